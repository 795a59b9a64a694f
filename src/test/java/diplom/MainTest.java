/*
 * Drives the Main window through loading, opening, tool views, closing, file comparison and help,
 * and checks its fields and status bar text after each step. start() builds and shows a Main on
 * the Swing event thread and keeps it in the field main, which close() disposes after each test.
 * open() creates a FileAnswers for a path and then runs fileOpen(false) on the event thread. Test
 * pictures are written with ImageIO into a temporary folder for each test, and most checks read
 * Main's fields directly.
 */
package diplom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.Menu;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
  @TempDir
  Path dir;
  Main main;

  @AfterEach
  void close() {
    // main stays null when a test fails before a window is built, or when
    // startShowsMenusToolbarAndStatus finds no showing Main.
    if (main != null) main.dispose();
  }

  // a picture whose pixels tell their place
  static BufferedImage picture(int w, int h, int type) {
    BufferedImage img = new BufferedImage(w, h, type);
    // Red is x*10, green y*20, and blue is 0 or 255 in a checkerboard, so pixel (3,2) is
    // 0xFF1E28FF.
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        img.setRGB(x, y, 0xFF000000 | (x * 10) << 16 | (y * 20) << 8 | ((x + y) % 2) * 255);
    return img;
  }

  static BufferedImage palettePicture(int w, int h) {
    // The 16 entries form a 4-bit IndexColorModel; entry 1 is 0xFF10EF05 (red 16, green 239, blue
    // 5), the value loadReadsGifHeaderPaletteAndPixels expects.
    int[] rgb = new int[16];
    for (int i = 0; i < 16; i++) rgb[i] = 0xFF000000 | (i * 16) << 16 | (255 - i * 16) << 8 | (i * 5);
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED,
        new IndexColorModel(4, 16, rgb, 0, false, -1, java.awt.image.DataBuffer.TYPE_BYTE));
    // The index (x + 2y) % 16 runs through the whole palette along each row.
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        img.getRaster().setSample(x, y, 0, (x + 2 * y) % 16);
    return img;
  }

  String write(BufferedImage img, String format, String name) throws Exception {
    File file = dir.resolve(name).toFile();
    // ImageIO.write returns false when no writer exists for the format, so a missing writer fails
    // here and not later in load.
    assertTrue(ImageIO.write(img, format, file));
    return file.getPath();
  }

  /**
   * The tests compare this result with getRGB over the whole picture, so they expect ARGB values
   * row by row.
   */
  static int[] pixels(Main m, Image img) {
    return m.getPixel(img);
  }

  Main start() throws Exception {
    // invokeAndWait builds the window on the event thread and returns only after main is set.
    SwingUtilities.invokeAndWait(() -> {
      main = new Main();
      main.show();
    });
    return main;
  }

  void open(String path) throws Exception {
    new FileAnswers(path);
    SwingUtilities.invokeAndWait(() -> main.fileOpen(false));
  }

  @Test
  void startShowsMenusToolbarAndStatus() throws Exception {
    // Main.main builds its own window, so the test looks for a showing Main among all frames.
    SwingUtilities.invokeAndWait(() -> Main.main(new String[0]));
    for (java.awt.Frame f : java.awt.Frame.getFrames())
      if (f instanceof Main && f.isShowing()) main = (Main) f;
    assertNotNull(main);
    String[] labels = {"File", "Steg's", "UnSteg's", "Tools", "Something", "Help"};
    assertEquals(labels.length, main.getMenuBar().getMenuCount());
    for (int i = 0; i < labels.length; i++) assertEquals(labels[i], main.getMenuBar().getMenu(i).getLabel());
    assertTrue(main.toolBar.isShowing());
    assertEquals(14, main.toolBar.getComponentCount());
    assertEquals("Ready!", main.statusBar.getText());
  }

  @Test
  void loadReadsBmpHeaderAndPixels() throws Exception {
    start();
    BufferedImage img = picture(7, 5, BufferedImage.TYPE_INT_RGB);
    String path = write(img, "bmp", "a.bmp");
    assertTrue(main.load(path));
    assertEquals("BMP", main.type);
    assertEquals(7, main.img_measures.width);
    assertEquals(5, main.img_measures.height);
    assertEquals(new File(path).length(), main.img_size.intValue());
    // 54 is the 14-byte BMP file header plus the 40-byte info header checked on the next line,
    // with no palette between them and the pixels.
    assertEquals(54, main.img_BMPimageoffset.intValue());
    assertEquals(40, main.img_headersize.intValue());
    // ImageIO writes a TYPE_INT_RGB picture as a 24-bit BMP.
    assertEquals(24, main.img_bpp.intValue());
    assertEquals(1, main.img_BMPplanes.intValue());
    assertEquals(0, main.img_compression.intValue());
    // Just after loading, the original and the modified image hold the same pixels.
    assertArrayEquals(img.getRGB(0, 0, 7, 5, null, 0, 7), pixels(main, main.image_o));
    assertArrayEquals(img.getRGB(0, 0, 7, 5, null, 0, 7), pixels(main, main.image_m));
  }

  @Test
  void loadReadsGifHeaderPaletteAndPixels() throws Exception {
    start();
    BufferedImage img = palettePicture(9, 6);
    String path = write(img, "gif", "a.gif");
    assertTrue(main.load(path));
    assertEquals("GIF", main.type);
    assertEquals(9, main.img_measures.width);
    assertEquals(6, main.img_measures.height);
    assertEquals(new File(path).length(), main.img_size.intValue());
    assertTrue(main.GIFGlobalColTab);
    // 4 bits per pixel matches the 16-entry palette that palettePicture builds.
    assertEquals(4, main.GIFBpp.intValue());
    assertEquals(1, main.GIFnumImgs.intValue());
    assertEquals(0xFF10EF05, main.srcRGBpalette[1]);
    assertArrayEquals(img.getRGB(0, 0, 9, 6, null, 0, 9), pixels(main, main.image_o));
  }

  @Test
  void loadReadsJpegSize() throws Exception {
    start();
    String path = write(picture(24, 16, BufferedImage.TYPE_INT_RGB), "jpg", "a.jpg");
    assertTrue(main.load(path));
    assertEquals("JPG", main.type);
    assertEquals(24, main.img_measures.width);
    assertEquals(16, main.img_measures.height);
    // Only size is checked because JPEG is lossy and the pixels differ from those written.
    assertEquals(new File(path).length(), main.img_size.intValue());
  }

  @Test
  void loadRefusesOtherFormats() throws Exception {
    start();
    File text = dir.resolve("a.txt").toFile();
    FileWriter out = new FileWriter(text);
    out.write("no picture");
    out.close();
    assertFalse(main.load(text.getPath()));
    assertEquals("Error: Unsupported image format (!BMP !GIF !JPG)", main.statusBar.getText());
  }

  @Test
  void openShowsBothWindowsAndDestinationTakesOnlySameSize() throws Exception {
    start();
    String gif = write(palettePicture(20, 10), "gif", "a.gif");
    open(gif);
    assertEquals("Source - a.gif", main.source.getTitle());
    assertEquals("Destination - a.gif", main.destination.getTitle());
    assertEquals("File a.gif opened", main.statusBar.getText());
    assertTrue(main.menuItem_LSB.isEnabled());

    String same = write(picture(20, 10, BufferedImage.TYPE_INT_RGB), "bmp", "b.bmp");
    String other = write(palettePicture(10, 10), "gif", "c.gif");
    // b.bmp has the same 20x10 measures as the source, so it is taken even though its format
    // differs.
    Image kept = main.loadOnlyDst(same);
    assertNotNull(kept);
    int[] palette = main.dstRGBpalette;
    // c.gif is 10x10, so it is refused, and the two checks after the message show that image_m and
    // dstRGBpalette are the same objects as before.
    assertNull(main.loadOnlyDst(other));
    assertEquals("Can't load destination! Images haven't the same measures!", main.statusBar.getText());
    assertSame(kept, main.image_m);
    assertSame(palette, main.dstRGBpalette);

    // a new file starts without the luminance method of the former one
    main.Lstego = new diplom.stegano.LumSteg.LumSteg(main, "JPG", gif);
    open(gif);
    assertNull(main.Lstego);
  }

  @Test
  void pictureShownAsInformationKeepsTheSourceFormat() throws Exception {
    start();
    open(write(palettePicture(20, 10), "gif", "a.gif"));
    main.outputfile = write(picture(6, 4, BufferedImage.TYPE_INT_RGB), "bmp", "found.bmp");
    // With true, fileOpen reads outputfile as an information picture; the source's type and
    // extension must not change.
    SwingUtilities.invokeAndWait(() -> main.fileOpen(true));
    assertEquals(6, main.info.getWidth(null));
    assertEquals("GIF", main.type);
    assertEquals("gif89", main.currFileEx);
    // Drawing on an off-screen Graphics only has to finish without an exception.
    main.displayData(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
  }

  @Test
  void toolWindowsToggleAndCloseDisablesTheMenus() throws Exception {
    start();
    open(write(palettePicture(20, 10), "gif", "a.gif"));
    // The whole sequence runs inside one invokeAndWait, and a failed assertion there still fails
    // the test because invokeAndWait rethrows it wrapped.
    SwingUtilities.invokeAndWait(() -> {
      main.displayHistogramm();
      assertNotNull(main.histosrc);
      assertEquals("Histogramm enabled", main.statusBar.getText());
      main.displayDifference();
      assertNotNull(main.diff);
      main.displayPalette();
      assertNotNull(main.paldst);
      // Null events are passed because these handlers are called here without a real menu click.
      main.checkboxMenuItemDist_itemStateChanged(null);
      assertNotNull(main.dist);
      main.displayED();
      assertNotNull(main.ed);
      main.checkboxMenuItemInfo_itemStateChanged(null);
      assertEquals("Image information enabled", main.statusBar.getText());
      main.displayData(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
      // A second call turns the information view off again.
      main.checkboxMenuItemInfo_itemStateChanged(null);
      assertEquals("Image information disabled", main.statusBar.getText());

      // the menu's checkboxes stand as the clicks that opened the views left them
      main.checkboxMenuItem_histo.setState(true);
      main.checkboxMenuItem_diff.setState(true);
      main.checkboxMenuItemDist.setState(true);
      main.checkboxMenuItemFT.setState(true);
      main.checkboxMenuItemED.setState(true);
      // Close must drop every view, empty the desktop and disable the menus that need an open
      // file.
      main.menuItem_Close_actionPerformed(null);
      assertNull(main.source);
      assertNull(main.histosrc);
      assertNull(main.diff);
      assertNull(main.dist);
      assertNull(main.paldst);
      assertNull(main.ed);
      assertEquals(0, main.desktop.getAllFrames().length);
      assertEquals("File closed", main.statusBar.getText());
      assertFalse(main.menuItem_Close.isEnabled());
      assertFalse(main.menuItem_Lum.isEnabled());
      assertFalse(main.checkboxMenuItem_histo.isEnabled());
    });
  }

  @Test
  void compareAndZerosOnesReportInTheStatusLine() throws Exception {
    start();
    String a = dir.resolve("a.bin").toString(), b = dir.resolve("b.bin").toString();
    // 0x5A^0x4B is 0x11 (2 bits) and 0xFF^0xFE is 0x01 (1 bit), so 3 of the 16 bits differ.
    Files.write(Path.of(a), new byte[] {0x5A, (byte) 0xFF});
    Files.write(Path.of(b), new byte[] {0x4B, (byte) 0xFE});
    new FileAnswers(a, b);
    SwingUtilities.invokeAndWait(() -> main.menuItemComp_actionPerformed(null));
    assertEquals("BER: 3 / 16", main.statusBar.getText());
    // b is 01001011 11111110: the longest zero run is 2, and the ones run 11 at the end of the
    // first byte continues into seven more, giving 9 across the byte boundary.
    new FileAnswers(b);
    SwingUtilities.invokeAndWait(() -> main.menuItem01_actionPerformed(null));
    assertEquals("Max.0: 2 | Max.1: 9", main.statusBar.getText());
  }

  @Test
  void aboutOpensAndCloses() throws Exception {
    start();
    // The event thread is busy inside helpAbout while invokeAndWait waits, so another thread polls
    // every 100 ms for a showing AboutBox and clicks its button1.
    Thread closer = new Thread(() -> {
      try {
        while (true) {
          Thread.sleep(100);
          for (Window w : Window.getWindows())
            if (w instanceof AboutBox && w.isShowing()) {
              ((AboutBox) w).button1.doClick();
              return;
            }
        }
      } catch (InterruptedException e) {
      }
    });
    closer.start();
    SwingUtilities.invokeAndWait(() -> main.helpAbout());
    assertEquals("Help dialog displayed", main.statusBar.getText());
  }
}
