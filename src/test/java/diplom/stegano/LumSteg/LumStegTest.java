/*
 * Tests the luminance hiding chain. LumStegoEncoder hides SECRET under a key and reads it back,
 * and LumSteg writes the result as BMP, GIF or JPG, which is then re-read from disk. doSteg() runs
 * the full flow, with a daemon thread answering the key and adjust dialogs and FileAnswers giving
 * the paths. Further tests cover the hidden header, OctreeQuant, Tools.adjustValue,
 * EndsWithFilter, a failing write and a GIF that cannot load. One Main, built before all tests and
 * disposed after them, is shared, so the fields and status bar set by one test remain for the
 * next.
 */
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
  /**
   * The text is 54 bytes long, or 432 bits.
   */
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
        // Masking with 0xF8 clears the low three bits, so red and green move in steps of 8; for x
        // = 48 and w = 96, 48*200/96 = 100 becomes 96. Blue is the mean of the two.
        int r = (x * 200 / w) & 0xF8, g = (y * 200 / h) & 0xF8;
        pix[y * w + x] = 0xFF000000 | r << 16 | g << 8 | (r + g) / 2;
      }
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pix, 0, w));
  }

  static LumStegoEncoder hide(Image img, String qualCap, String qualRob, int colors, int bits, String type) throws Exception {
    // The null output and null FileInputStream are not used; the data to hide comes from
    // setInputStream below.
    LumStegoEncoder enc = new LumStegoEncoder(img, null, (FileInputStream) null, "key", type);
    enc.numColors = 1000;
    // These helpers use function 1 to hide and function 2 to find.
    enc.setFunction(1);
    enc.setInputStream(new ByteArrayInputStream(SECRET));
    enc.setEncVals(qualCap, qualRob, colors, bits);
    enc.encode();
    return enc;
  }

  static byte[] find(Image img, String key, String type) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The Hashtable overload is picked through the cast to null, and the found bytes go to out.
    LumStegoEncoder enc = new LumStegoEncoder(img, out, (Hashtable) null, key, type);
    enc.setFunction(2);
    enc.encode();
    return out.toByteArray();
  }

  // hides with LumSteg's own steps and writes the file as LumSteg.saveImage does
  File hideAndSave(String type, String qualCap, String qualRob, int colors, int bits) throws Exception {
    File cover = dir.resolve("cover.bmp").toFile();
    // The 4x4 black BMP only gives LumSteg an existing cover path; the picture that is hidden in
    // comes from cover(96, 64) through init.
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
    // ISO-8859-1 maps each byte to one char, so bmpImage gets the file bytes unchanged.
    FileReader in = new FileReader(f, java.nio.charset.StandardCharsets.ISO_8859_1);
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
    // Under a wrong key the found bytes must not contain the hidden text.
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
    // JPEG is lossy, so up to 54*8/20 = 21 bit errors are allowed in the first 54 bytes.
    assertTrue(found.length >= SECRET.length, "found " + found.length + " bytes");
    int errors = 0;
    for (int i = 0; i < SECRET.length; i++) errors += Integer.bitCount((SECRET[i] ^ found[i]) & 0xff);
    assertTrue(errors <= SECRET.length * 8 / 20, errors + " bit errors");
  }

  // answers the key dialog with "key" and each adjust dialog with the next bit depth
  static Thread answer(LumSteg lum, int... bits) {
    // Polls lum's owned windows every 100 ms, fills the fields each dialog would set and hides it.
    // Each Adjust takes the next value of bits, so 1, 3 answers the first with 1 bit and a second
    // with 3.
    Thread t = new Thread(() -> {
      try {
        int adjusted = 0;
        while (true) {
          Thread.sleep(100);
          for (java.awt.Window d : lum.getOwnedWindows())
            if (d.isShowing() && d instanceof diplom.some.KeyDialog) {
              lum.Key = "key";
              d.setVisible(false);
            } else if (d.isShowing() && d instanceof diplom.some.Adjust) {
              lum.QualCap = "Q";
              lum.QualRob = "Q";
              lum.maxColors = 32;
              lum.maxBits = bits[adjusted++];
              d.setVisible(false);
            }
        }
      } catch (InterruptedException e) {
      }
    });
    // As a daemon the thread cannot keep the JVM alive; doSteg also interrupts it once hiding
    // returns.
    t.setDaemon(true);
    t.start();
    return t;
  }

  // hides the file through doSteg, the dialogs answered as a user would
  Image doSteg(int w, int h, int[] pix, File secret, File out, int... bits) throws Exception {
    // doSteg reads the picture size from the shared Main, so it is set first.
    main.img_measures.width = w;
    main.img_measures.height = h;
    LumSteg lum = new LumSteg(main, "GIF", secret.getPath());
    lum.init(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pix, 0, w)), "GIF");
    // FileAnswers gets the secret path first and the output path second.
    new diplom.FileAnswers(secret.getPath(), out.getPath());
    Thread answering = answer(lum, bits);
    Image img = lum.doSteg();
    answering.interrupt();
    lum.dispose();
    return img;
  }

  File secret(byte[] data) throws Exception {
    File secret = dir.resolve("secret.txt").toFile();
    FileOutputStream out = new FileOutputStream(secret);
    out.write(data);
    out.close();
    return secret;
  }

  @Test
  void greyPictureSavedAsJpegIsHiddenOnTheRetryWithFewerColoursAndRetriedOnlyOnce() throws Exception {
    int w = 256, h = 40;
    int[] pix = new int[w * h];
    // Each row holds greys 0..127, each repeated for two columns.
    for (int i = 0; i < pix.length; i++) pix[i] = 0xFF000000 | (i % w) / 2 * 0x010101;
    File jpg = dir.resolve("steg.jpg").toFile();
    assertNotNull(doSteg(w, h, pix, secret(SECRET), jpg));
    Image img = Toolkit.getDefaultToolkit().getImage(jpg.getPath());
    MediaTracker tracker = new MediaTracker(main);
    tracker.addImage(img, 0);
    tracker.waitForID(0);
    byte[] found = find(img, "key", "JPG");
    // The whole text must be found at the start of what is read.
    assertTrue(found.length >= SECRET.length && new String(found).startsWith(new String(SECRET)));
    // greys too close for 16 reference colours as well
    for (int i = 0; i < pix.length; i++) pix[i] = 0xFF000000 | (i % w) / 4 * 0x010101;
    assertNull(doSteg(w, h, pix, secret(SECRET), dir.resolve("none.jpg").toFile()));
    assertEquals("Stegging failed: Try smaller values or a new cover", main.statusBar.getText());
  }

  @Test
  void fileTooLargeForOneBitIsHiddenWholeWithThreeBits() throws Exception {
    byte[] data = new byte[1000];
    new java.util.Random(1).nextBytes(data);
    int[] pix = new int[96 * 64];
    new java.awt.image.PixelGrabber(cover(96, 64), 0, 0, 96, 64, pix, 0, 96).grabPixels();
    File bmp = dir.resolve("steg.bmp").toFile();
    // 1000 bytes are 8000 bits, more than the 6144 pixels hold at one bit, so the first adjust
    // answer of 1 bit fails and the second of 3 bits is used.
    assertNotNull(doSteg(96, 64, pix, secret(data), bmp, 1, 3));
    assertArrayEquals(data, find(new bmpImage(read(bmp)).getImage(), "key", "BMP"));
  }

  @Test
  void aWriteThatFailsIsReported() throws Exception {
    File cover = dir.resolve("cover.bmp").toFile();
    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "bmp", cover);
    LumSteg lum = new LumSteg(main, "BMP", cover.getPath());
    lum.init(cover(8, 8), "BMP");
    // The stream throws on every write, and saveImage must return false for each format.
    java.io.OutputStream full = new java.io.OutputStream() {
      public void write(int b) throws java.io.IOException {
        throw new java.io.IOException("disk full");
      }
    };
    for (String type : new String[] {"BMP", "GIF", "JPG"}) assertFalse(lum.saveImage(cover(8, 8), full, type, null), type);
    lum.dispose();
  }

  @Test
  void gifWhoseLoadFailsIsNotWaitedForEndlessly() throws Exception {
    LumSteg lum = new LumSteg(main, "GIF", "none.gif");
    Image img = Toolkit.getDefaultToolkit().getImage(dir.resolve("none.gif").toString());
    // The file does not exist, and getImageStats must return within 10 seconds.
    assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> lum.getImageStats(img));
    lum.dispose();
  }

  @Test
  void filterAcceptsItsEndingAndFolders() throws Exception {
    dir.resolve("sub").toFile().mkdir();
    EndsWithFilter filter = new EndsWithFilter(".gif");
    // The ending is matched without regard to case, and a folder is accepted whatever its name.
    assertTrue(filter.accept(dir.toFile(), "a.GIF"));
    assertTrue(filter.accept(dir.toFile(), "sub"));
    assertFalse(filter.accept(dir.toFile(), "a.txt"));
  }

  @Test
  void octreeKeepsColoursApartDownToTheLastBitAndStopsAtTheRoot() {
    // Two colours that differ only in the lowest blue bit must stay apart when eight are wanted.
    Hashtable quant = quantise(new int[] {0xFF000000, 0xFF000001}, 8);
    assertEquals(0xFF000001, quant.get(0xFF000001));
    assertEquals(0xFF000000, quant.get(0xFF000000));
    // three colours in three corners of the cube, two wanted
    int[] corners = {0xFF000000, 0xFFFF0000, 0xFF0000FF};
    quant = quantise(corners, 2);
    for (int c : corners) assertEquals(c, quant.get(c));
  }

  static Hashtable quantise(int[] colors, int wanted) {
    // hash maps each index to its colour, and count gives each colour a count of 1.
    Hashtable hash = new Hashtable(), count = new Hashtable();
    for (int i = 0; i < colors.length; i++) {
      hash.put(i, colors[i]);
      count.put(colors[i], 1);
    }
    diplom.image.processing.OctreeQuant octree = new diplom.image.processing.OctreeQuant(hash, count, wanted, 2);
    octree.init();
    return octree.quantify();
  }

  @Test
  void referencesCrowdedInOneChromaAreRefused() {
    // nine colours of one Pb and Pr, Y a step apart
    Hashtable ref = new Hashtable();
    for (int i = 0; i < 9; i++) ref.put(i, 0xFF000000 | (100 + i) << 16 | 128 << 8 | 128);
    assertNull(diplom.image.processing.Tools.adjustValue(ref, 8, 1));
  }

  @Test
  void headerCarriesModeAndBitDepth() throws Exception {
    // The pair at index em must come back as encMode em, with its own bit depth.
    String[][] focus = {{"Q", "Q"}, {"Q", "R"}, {"C", "Q"}, {"C", "R"}};
    int[] bits = {3, 2, 4, 1};
    for (int em = 0; em < 4; em++) {
      LumStegoEncoder enc = hide(cover(96, 64), focus[em][0], focus[em][1], 32, bits[em], "BMP");
      int[] pix = new int[96 * 64];
      new java.awt.image.PixelGrabber(enc.getStegImgProd(), 0, 0, 96, 64, pix, 0, 96).grabPixels();
      // Each pixel is converted with formYPP before SDecoder reads it.
      for (int i = 0; i < pix.length; i++) pix[i] = diplom.image.processing.Tools.formYPP(pix[i]);
      // The ValueMaker collects the header values that the decoder reads.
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
    // Blue alone runs 128..146 in steps of 2, each value over four columns, so the ten colours
    // differ only in Pb.
    for (int i = 0; i < pix.length; i++) pix[i] = 0xFF808080 + 2 * ((i % 40) / 4);
    Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(40, 10, pix, 0, 40));
    assertNull(hide(img, "Q", "Q", 51, 3, "BMP").getStegImgProd());
  }
}
