/*
 * Tests EzStego hiding and finding with GIF covers made here. cover() and writeGif() are public
 * and static because EzTestTest uses them too. Data hidden by hide() is written with GifEncoder,
 * read back through gifImage, and must be found byte for byte by a second EzStego. Data too large
 * for the cover makes hide() return null, and DynamicFilterInputStream must load a filter class
 * given by name.
 */
package diplom.stegano.EzStego;

import static org.junit.jupiter.api.Assertions.*;

import diplom.image.gif.GifEncoder;
import diplom.image.gif.gifImage;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class EzStegoTest {
  @TempDir
  Path dir;

  // a noisy 256-colour GIF cover
  public static BufferedImage cover(int w, int h, long seed) {
    Random random = new Random(seed);
    int[] rgb = new int[256];
    // Each of the 256 palette entries is a random opaque colour, so neighbouring indices have
    // unrelated colours.
    for (int i = 0; i < 256; i++) rgb[i] = 0xFF000000 | random.nextInt(0x1000000);
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED,
        new IndexColorModel(8, 256, rgb, 0, false, -1, DataBuffer.TYPE_BYTE));
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        img.getRaster().setSample(x, y, 0, (x / 8 * 16 + y / 8 + random.nextInt(3)) & 0xff);
    return img;
  }

  public static File writeGif(Image img, File file) throws Exception {
    FileOutputStream out = new FileOutputStream(file);
    new GifEncoder(img).write(out);
    out.close();
    return file;
  }

  @Test
  void hiddenBytesAreFoundInTheWrittenGif() throws Exception {
    byte[] data = new byte[500];
    new Random(3).nextBytes(data);
    EzStego ez = new EzStego();
    ez.init(cover(80, 60, 1));
    Image stego = ez.hide(data);
    File gif = writeGif(stego, dir.resolve("steg.gif").toFile());

    EzStego reader = new EzStego();
    // A new EzStego reads the written file, so the data must survive GIF encoding and decoding.
    reader.init(new gifImage(gif.getPath()).getImage());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertTrue(reader.find(out));
    assertArrayEquals(data, out.toByteArray());
  }

  @Test
  void fileTooLargeForThePictureIsRefused() {
    EzStego ez = new EzStego();
    ez.init(cover(20, 20, 1));
    // 100 bytes are 800 bits, twice the 400 pixels of a 20x20 cover.
    assertNull(ez.hide(new byte[100]));
  }

  @Test
  void namedFilterReadsThroughTheStream() throws Exception {
    // The filter class is named by a string and loaded at run time.
    InputStream in = DynamicFilterInputStream.newFilter("diplom.stegano.EzStego.ToUpperFilterInputStream",
        new ByteArrayInputStream("key abc".getBytes()));
    byte[] buf = new byte[7];
    assertEquals(7, in.read(buf, 0, 7));
    assertEquals("KEY ABC", new String(buf));
  }
}
