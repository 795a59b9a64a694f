package diplom.stegano.LumSteg;

import static org.junit.jupiter.api.Assertions.*;

import diplom.Main;
import diplom.image.bmp.bmpImage;
import diplom.image.gif.gifImage;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Path;
import java.util.Hashtable;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LumStegTest {
  static final byte[] SECRET = "The eagle lands at midnight; bring the map. 0123456789".getBytes();
  static Main main;
  @TempDir
  Path dir;

  @BeforeAll
  static void start() {
    main = new Main();
  }

  @AfterAll
  static void stop() {
    main.dispose();
  }

  // a smooth picture of many colours
  static Image cover(int w, int h) {
    int[] pix = new int[w * h];
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++) {
        int r = (x * 200 / w) & 0xF8, g = (y * 200 / h) & 0xF8;
        pix[y * w + x] = 0xFF000000 | r << 16 | g << 8 | (r + g) / 2;
      }
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pix, 0, w));
  }

  static LumStegoEncoder hide(Image img, String qualCap, String qualRob, int colors, int bits, String type) throws Exception {
    LumStegoEncoder enc = new LumStegoEncoder(img, null, (FileInputStream) null, "key", type);
    enc.numColors = 1000;
    enc.setFunction(1);
    enc.setInputStream(new ByteArrayInputStream(SECRET));
    enc.setEncVals(qualCap, qualRob, colors, bits);
    enc.encode();
    return enc;
  }

  static byte[] find(Image img, String key, String type) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    LumStegoEncoder enc = new LumStegoEncoder(img, out, (Hashtable) null, key, type);
    enc.setFunction(2);
    enc.encode();
    return out.toByteArray();
  }

  // hides with LumSteg's own steps and writes the file as LumSteg.saveImage does
  File hideAndSave(String type, String qualCap, String qualRob, int colors, int bits) throws Exception {
    File cover = dir.resolve("cover.bmp").toFile();
    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "bmp", cover);
    LumSteg lum = new LumSteg(main, type, cover.getPath());
    lum.init(cover(96, 64), type);
    LumStegoEncoder enc = hide(lum.image, qualCap, qualRob, colors, bits, type);
    File out = dir.resolve("steg." + type.toLowerCase()).toFile();
    FileOutputStream dst = new FileOutputStream(out);
    lum.saveImage(main.createImage(enc.getStegImgProd()), dst, type, enc);
    dst.close();
    lum.dispose();
    return out;
  }

  static String read(File f) throws Exception {
    FileReader in = new FileReader(f);
    char[] data = new char[(int) f.length()];
    int n = 0;
    while (in.ready()) n += in.read(data, n, data.length - n);
    in.close();
    return new String(data, 0, n);
  }

  @Test
  void hiddenInGifIsFoundInTheWrittenFile() throws Exception {
    File gif = hideAndSave("GIF", "Q", "Q", 51, 1);
    assertArrayEquals(SECRET, find(new gifImage(gif.getPath()).getImage(), "key", "GIF"));
  }

  @Test
  void hiddenInBmpIsFoundInTheWrittenFileButNotUnderAnotherKey() throws Exception {
    File bmp = hideAndSave("BMP", "C", "R", 64, 3);
    Image img = new bmpImage(read(bmp)).getImage();
    assertArrayEquals(SECRET, find(img, "key", "BMP"));
    assertFalse(new String(find(img, "other", "BMP")).contains("eagle"));
  }

  @Test
  void hiddenInJpegIsMostlyFoundInTheWrittenFile() throws Exception {
    File jpg = hideAndSave("JPG", "C", "R", 32, 4);
    Image img = Toolkit.getDefaultToolkit().getImage(jpg.getPath());
    MediaTracker tracker = new MediaTracker(main);
    tracker.addImage(img, 0);
    tracker.waitForID(0);
    byte[] found = find(img, "key", "JPG");
    assertTrue(found.length >= SECRET.length, "found " + found.length + " bytes");
    int errors = 0;
    for (int i = 0; i < SECRET.length; i++) errors += Integer.bitCount((SECRET[i] ^ found[i]) & 0xff);
    assertTrue(errors <= SECRET.length * 8 / 20, errors + " bit errors");
  }

  @Test
  void greyPictureSavedAsJpegIsHiddenOnTheRetryWithFewerColours() throws Exception {
    int w = 256, h = 40;
    int[] pix = new int[w * h];
    for (int i = 0; i < pix.length; i++) pix[i] = 0xFF000000 | (i % w) * 0x010101;
    File secret = dir.resolve("secret.txt").toFile();
    FileOutputStream out = new FileOutputStream(secret);
    out.write(SECRET);
    out.close();
    File jpg = dir.resolve("steg.jpg").toFile();
    main.img_measures.width = w;
    main.img_measures.height = h;
    LumSteg lum = new LumSteg(main, "GIF", secret.getPath());
    lum.init(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pix, 0, w)), "GIF");
    new diplom.FileAnswers(secret.getPath(), jpg.getPath());
    new Thread(() -> {
      try {
        while (true) {
          Thread.sleep(100);
          for (java.awt.Window d : java.awt.Window.getWindows())
            if (d instanceof diplom.some.KeyDialog && d.isShowing()) {
              lum.Key = "key";
              d.setVisible(false);
              return;
            }
        }
      } catch (InterruptedException e) {
      }
    }).start();
    assertNotNull(lum.doSteg());
    assertEquals(16, lum.maxColors);
    Image img = Toolkit.getDefaultToolkit().getImage(jpg.getPath());
    MediaTracker tracker = new MediaTracker(main);
    tracker.addImage(img, 0);
    tracker.waitForID(0);
    byte[] found = find(img, "key", "JPG");
    assertTrue(found.length >= SECRET.length && new String(found).startsWith(new String(SECRET)));
    lum.dispose();
  }

  @Test
  void headerCarriesModeAndBitDepth() throws Exception {
    String[][] focus = {{"Q", "Q"}, {"Q", "R"}, {"C", "Q"}, {"C", "R"}};
    int[] bits = {3, 2, 4, 1};
    for (int em = 0; em < 4; em++) {
      LumStegoEncoder enc = hide(cover(96, 64), focus[em][0], focus[em][1], 32, bits[em], "BMP");
      int[] pix = new int[96 * 64];
      new java.awt.image.PixelGrabber(enc.getStegImgProd(), 0, 0, 96, 64, pix, 0, 96).grabPixels();
      for (int i = 0; i < pix.length; i++) pix[i] = diplom.image.processing.Tools.formYPP(pix[i]);
      ValueMaker found = new ValueMaker(new ByteArrayOutputStream(), "BMP", false);
      SDecoder dec = new SDecoder(96, 64, pix, found, "BMP");
      dec.setKey("key");
      dec.decode();
      assertEquals(em, found.encMode);
      assertEquals(bits[em], found.maxBits);
    }
  }

  @Test
  void hidingFailsWhenNoReferenceColoursCanBeKeptApart() throws Exception {
    // ten colours that differ in Pb alone, a step apart
    int[] pix = new int[40 * 10];
    for (int i = 0; i < pix.length; i++) pix[i] = 0xFF808080 + 2 * ((i % 40) / 4);
    Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(40, 10, pix, 0, 40));
    assertNull(hide(img, "Q", "Q", 51, 3, "BMP").getStegImgProd());
  }
}
