/*
 * Checks that EzTest reports a higher percentage for GIFs that carry EzStego data than for their
 * plain covers. It does this both in-process, with standard output captured, and in a separate JVM
 * run on a folder that also holds a broken GIF. The covers and the GIF writer come from
 * EzStegoTest. A last test checks the order that RGBPaletteSorter gives a small palette.
 */
package diplom.attacks.visual;

import static org.junit.jupiter.api.Assertions.*;

import diplom.stegano.EzStego.EzStego;
import diplom.stegano.EzStego.EzStegoTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EzTestTest {
  @TempDir
  Path dir;

  // the percentage EzTest prints for one file
  int percentage(File gif) throws Exception {
    // System.out is swapped for a buffer and restored in finally, so later tests print normally
    // even if EzTest throws.
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      new EzTest(gif.getParent() + File.separator, gif.getName(), 0);
      // Waits up to 100 polls of 100 ms for the result line rather than assuming it is printed
      // before the constructor returns.
      for (int i = 0; i < 100 && !out.toString().contains("eingebettet"); i++) Thread.sleep(100);
    } finally {
      System.setOut(stdout);
    }
    // The group captures a possibly negative whole number just before " % ".
    Matcher m = Pattern.compile(":(-?\\d+) % eingebettet").matcher(out.toString());
    assertTrue(m.find(), out.toString());
    return Integer.parseInt(m.group(1));
  }

  @Test
  void gifFilledByEzStegoScoresHigherThanItsCover() throws Exception {
    BufferedImage cover = EzStegoTest.cover(100, 80, 7);
    EzStego ez = new EzStego();
    ez.init(cover);
    // 100*80/8 - 4 = 996 bytes: one bit for each of the 8000 pixels, less 4 bytes.
    byte[] data = new byte[100 * 80 / 8 - 4];
    new Random(5).nextBytes(data);
    File stego = EzStegoTest.writeGif(ez.hide(data), dir.resolve("stego.gif").toFile());
    File plain = EzStegoTest.writeGif(cover, dir.resolve("cover.gif").toFile());
    int filled = percentage(stego);
    assertTrue(filled > 50, "stego " + filled);
    assertTrue(percentage(plain) < filled);
  }

  // the command line attack on a path, as the README runs it: its output and exit code
  String run(String path) throws Exception {
    // The child JVM comes from the same Java home and runs the classes compiled into
    // target/classes, so they must be built first.
    Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", "target/classes", "diplom.attacks.visual.EzTest", path).redirectErrorStream(true).start();
    assertTrue(p.waitFor(60, TimeUnit.SECONDS), "still running");
    return new String(p.getInputStream().readAllBytes()) + "exit " + p.exitValue();
  }

  @Test
  void commandLineEndsAfterAnUnreadableGifAndScoresAtMostAHundred() throws Exception {
    EzStego ez = new EzStego();
    // 8080 pixels, 80 a sample: room for a 101st sample
    ez.init(EzStegoTest.cover(101, 80, 7));
    // 101*80/8 - 4 = 1006 bytes.
    byte[] data = new byte[101 * 80 / 8 - 4];
    new Random(5).nextBytes(data);
    EzStegoTest.writeGif(ez.hide(data), dir.resolve("filled.gif").toFile());
    // A file holding only the 6-byte signature must not stop the run, which still has to end with
    // exit 0.
    Files.write(dir.resolve("broken.gif"), "GIF89a".getBytes());
    String out = run(dir.toString());
    assertTrue(out.endsWith("fertig.\nexit 0"), out);
    Matcher m = Pattern.compile("filled.gif: :(-?\\d+) % eingebettet").matcher(out);
    assertTrue(m.find(), out);
    int filled = Integer.parseInt(m.group(1));
    assertTrue(filled > 50 && filled <= 100, out);
    // A file path instead of a folder ends with exit 1.
    assertTrue(run(dir.resolve("filled.gif").toString()).endsWith("not a folder.\nexit 1"));
  }

  @Test
  void sorterOrdersDarkToLight() {
    // The expected order runs black, blue, red, green, white, which fits the usual luma weights
    // where blue counts least and green most.
    RGBPaletteSorter sorter = new RGBPaletteSorter(new int[] {0xFFFFFFFF, 0xFF000000, 0xFF00FF00, 0xFF0000FF, 0xFFFF0000});
    sorter.orderPalette();
    assertArrayEquals(new int[] {0xFF000000, 0xFF0000FF, 0xFFFF0000, 0xFF00FF00, 0xFFFFFFFF}, sorter.getPalette());
  }
}
