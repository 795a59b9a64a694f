/*
 * Checks that ZandO.init, given a file path, sets maxOne and maxZero to the longest runs of 1 and
 * 0 bits, with a run expected to carry on across byte boundaries.
 */
package diplom.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileToolsTest {
  @TempDir
  Path dir;

  /**
   * Writes the low byte of each int to a new file in the JUnit temp directory and returns the
   * file's path.
   */
  String write(String name, int... bytes) throws Exception {
    File file = dir.resolve(name).toFile();
    FileOutputStream out = new FileOutputStream(file);
    for (int b : bytes) out.write(b);
    out.close();
    return file.getPath();
  }

  @Test
  void zerosAndOnesFindTheLongestRuns() throws Exception {
    ZandO zo = new ZandO();
    // 1111 1111 1110 0000 | 0000 0011
    zo.init(write("c", 0xFF, 0xE0, 0x03));
    assertEquals(11, zo.maxOne);
    assertEquals(11, zo.maxZero);
    ZandO high = new ZandO();
    // 1000 0000, 0000 0000, 0000 0001: the seven, eight and seven zeros join into one run of 22.
    high.init(write("d", 0x80, 0x00, 0x01));
    assertEquals(22, high.maxZero);
    assertEquals(1, high.maxOne);
    ZandO zeros = new ZandO();
    zeros.init(write("e", 0x00));
    assertEquals(8, zeros.maxZero);
    assertEquals(0, zeros.maxOne);
  }
}
