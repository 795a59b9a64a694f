/*
 * Runs EdgeDetect as an image filter on a picture whose left half is dark and right half light.
 * Only the two columns beside the step may turn white (255); every other pixel, the border rows
 * included, must stay black.
 */
package diplom.some.Filters;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import org.junit.jupiter.api.Test;

class EdgeDetectTest {

  @Test
  void verticalStepGivesABrightLine() throws Exception {
    int w = 20, h = 10;
    int[] pix = new int[w * h];
    // Columns 0..9 are 0x20 grey and columns 10..19 are 0xE0 grey.
    for (int i = 0; i < pix.length; i++) pix[i] = i % w < 10 ? 0xFF202020 : 0xFFE0E0E0;
    Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pix, 0, w));
    EdgeDetect ed = new EdgeDetect(img.getSource());
    // EdgeDetect serves both as the filter and as the source of the filtered image.
    Image edges = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(ed.getSource(), ed));
    int[] out = new int[w * h];
    assertTrue(new PixelGrabber(edges, 0, 0, w, h, out, 0, w).grabPixels());
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++) {
        // Only the low (blue) byte is checked.
        int grey = out[y * w + x] & 0xff;
        if (x == 9 || x == 10) assertEquals(255, grey);
        else assertEquals(0, grey);
      }
  }
}
