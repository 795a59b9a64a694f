/*
 * Feeds tiny images built from ARGB arrays to the histogram, difference, palette and distortion
 * windows, then checks their fields and labels. JUnit makes a new instance for each test, so each
 * test gets its own visible frame holding a JDesktopPane, and that frame is disposed afterwards.
 */
package diplom.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ToolsTest {
  JFrame frame = new JFrame();
  JDesktopPane desktop = new JDesktopPane();

  ToolsTest() {
    frame.getContentPane().add(desktop);
    frame.setSize(800, 600);
    frame.setVisible(true);
  }

  @AfterEach
  void close() {
    frame.dispose();
  }

  /**
   * MemoryImageSource with offset 0 and scan width w reads pix row by row, so pix needs at least
   * w·h ints.
   */
  static Image image(int w, int h, int[] pix) {
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pix, 0, w));
  }

  // 4x2: two black, two white, two red, two (10,20,30)
  static final int[] PIX = {0xFF000000, 0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF,
                            0xFFFF0000, 0xFFFF0000, 0xFF0A141E, 0xFF0A141E};

  @Test
  void histogramCountsThePlaneChosen() {
    histogramm h = new histogramm("Histogramm (SRC)", true, false, false, true);
    h.setBounds(0, 0, 300, 300);
    desktop.add(h);
    h.show(image(4, 2, PIX), 4, 2);
    // the pointer over the bar of bin 76, in the group box's coordinates
    h.groupBox1.dispatchEvent(new MouseEvent(h.groupBox1, MouseEvent.MOUSE_MOVED, 0, 0,
        h.histo_X - h.groupBox1.getX() + 76, h.histo_Y - h.groupBox1.getY() + 100, 0, false));
    // The event point is shifted into groupBox1's coordinates, so the pointer sits 76 pixels right
    // of histo_X and bin 76 is the one reported.
    assertEquals("76", h.value);
    assertEquals("2", h.quantity);
    // Black lands in bin 0, white in 255, red in 76 and (10,20,30) in 18. The average is (2·0 +
    // 2·255 + 2·76 + 2·18)/8 = 698/8 = 87.25, which is expected as 87.
    assertEquals(2, h.hist[0]);
    assertEquals(2, h.hist[255]);
    assertEquals(2, h.hist[76]);
    assertEquals(2, h.hist[18]);
    assertEquals(4, h.ColorCount);
    assertEquals("87", h.avg);
    // Index 1 switches to the red plane. White and red both have R=255, which gives 4 in bin 255,
    // (10,20,30) falls in bin 10, and pover_all is the 8 pixels.
    h.jComboBox1.setSelectedIndex(1);
    assertEquals(4, h.hist[255]);
    assertEquals(2, h.hist[10]);
    assertEquals("8", h.pover_all);
    // another picture has its own colours counted
    h.show(image(2, 1, new int[] {0xFF000000, 0xFF000000}), 2, 1);
    assertEquals(1, h.ColorCount);
  }

  @Test
  void differenceIsBlackWhereThePicturesAgree() {
    int[] changed = PIX.clone();
    changed[1] = 0xFF323232;
    changed[2] = 0xFFCDCDCD;
    difference d = new difference("Difference picture", true, false, false, true);
    desktop.add(d);
    d.show(image(4, 2, PIX), image(4, 2, changed), new Dimension(4, 2));
    // Where the pictures agree, the result is opaque black. Pixel 1 is brighter by 0x32 = 50 per
    // channel, so 50 goes in red with PresN true. Pixel 2 is darker by 50, so 50 goes in green
    // with PresN false.
    assertEquals(0xFF000000, d.Pres[0]);
    assertEquals(0xFF320000, d.Pres[1]);
    assertTrue(d.PresN[1]);
    assertEquals(0xFF003200, d.Pres[2]);
    assertFalse(d.PresN[2]);
    for (int i = 3; i < 8; i++) assertEquals(0xFF000000, d.Pres[i]);
  }

  @Test
  void paletteReportsTheColourClicked() {
    int[] pal = new int[256];
    for (int i = 0; i < 256; i++) pal[i] = 0xFF000000 | i << 16 | (255 - i) << 8 | 7;
    palette p = new palette("Palette view (SRC)", false, false, false, true);
    desktop.add(p);
    p.show(pal, new Dimension(256, 256));
    // row 2, column 3 of the 16x16 grid
    p.leftMButtonClick(new MouseEvent(p.bevelPanel1, MouseEvent.MOUSE_PRESSED, 0, 0, 15 * 3 + 12, 15 * 2 + 12, 1, false));
    // With 15-pixel cells, x = 57 and y = 42 fall in column 3 of row 2, which is index 2·16 + 3 =
    // 35. Entry 35 is R=35, G=255−35=220, B=7.
    assertEquals("Color index: 35 | R:35 G:220 B:7", p.statusBar.getText());
    // a 16-colour table leaves the cells from the second row on empty
    p.show(java.util.Arrays.copyOf(pal, 16), new Dimension(256, 256));
    p.leftMButtonClick(new MouseEvent(p.bevelPanel1, MouseEvent.MOUSE_PRESSED, 0, 0, 12, 15 * 2 + 12, 1, false));
    // Index 32 lies past the 16 entries, so the status text is expected to stay as it was.
    assertEquals("Color index: 35 | R:35 G:220 B:7", p.statusBar.getText());
  }

  @Test
  void distortionMeasuresAgainstItselfAndAChangedCopy() {
    distortion d = new distortion("Distortion measures", false, false, false, true);
    d.init(image(4, 2, PIX), image(4, 2, PIX), 4, 2);
    assertEquals(0f, d.getMSE());
    assertEquals(0f, d.getAbsDiff());
    assertEquals(Float.POSITIVE_INFINITY, d.getSNR());

    int[] changed = PIX.clone();
    changed[0] = 0xFF010203;
    changed[3] = 0xFFFFFFFC;
    // Pixel 0's channel sum goes from 0 to 6, and pixel 3's from 765 to 762. That gives an MSE of
    // (36 + 9)/8 and a mean absolute error of (6 + 3)/8.
    d.init(image(4, 2, PIX), image(4, 2, changed), 4, 2);
    // channel-sum errors 6 and -3 over 8 pixels
    assertEquals(45f / 8, d.getMSE(), 1e-6);
    assertEquals(9f / 8, d.getAbsDiff(), 1e-6);
    assertEquals(6f, d.absdiff_max);
    // signal: the squared channel sums of the changed copy
    assertEquals(1303155f / 45, d.getSNR(), 1e-2);
    assertEquals(10 * Math.log10(1303155.0 / 45), d.getSNRinDb(), 1e-4);
    assertTrue(d.getPSNRinDb() > d.getSNRinDb());
    assertEquals(1.0, d.getEntropy(true) * Math.log(8) / Math.log(2) / 2, 1e-9);
    d.calculate();
    assertEquals(String.valueOf(45f / 8), d.jLabel2.getText());

    // a white row 4000 pixels wide, one pixel of it darker by 1 in each channel
    int[] white = new int[4000];
    java.util.Arrays.fill(white, 0xFFFFFFFF);
    int[] darker = white.clone();
    darker[0] = 0xFFFEFEFE;
    d.init(image(4000, 1, white), image(4000, 1, darker), 4000, 1);
    // The peak total 765·765·4000 = 2,340,900,000 is above Integer.MAX_VALUE, so this value holds
    // only if that product is not formed in int arithmetic.
    assertEquals(10 * Math.log10(765.0 * 765 * 4000 / 9), d.getPSNRinDb(), 1e-3);
  }
}
