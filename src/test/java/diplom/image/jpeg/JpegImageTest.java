package diplom.image.jpeg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JpegImageTest {
  @TempDir
  Path dir;

  @Test
  void makeJpgKeepsTheSmoothPictureInEachMode() throws Exception {
    int w = 32, h = 24;
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        img.setRGB(x, y, (60 + 4 * x) << 16 | (40 + 5 * y) << 8 | (100 + 2 * x + 2 * y));
    File file = dir.resolve("a.jpg").toFile();
    ImageIO.write(img, "jpg", file);
    jpegImage jpg = new jpegImage(1, file.getPath(), "RGB");
    int[] in = new int[w * h];
    new PixelGrabber(jpg.getImage(), 0, 0, w, h, in, 0, w).grabPixels();

    for (String mode : new String[] {"RGB", "YUV", "BW"}) {
      jpg.makeJPG(1, jpg.getImage(), mode, w, h);
      int rows = h - 2;
      int[] out = new int[w * rows];
      assertTrue(new PixelGrabber(jpg.image_e, 0, 0, w, rows, out, 0, w).grabPixels());
      long error = 0, light = 0;
      for (int i = 0; i < out.length; i++) {
        int r = (in[i] >> 16) & 0xff, g = (in[i] >> 8) & 0xff, b = in[i] & 0xff;
        int ro = (out[i] >> 16) & 0xff, go = (out[i] >> 8) & 0xff, bo = out[i] & 0xff;
        light += ro + go + bo;
        error += mode.equals("BW") ? Math.abs(r - ro) + Math.abs(r - go) + Math.abs(r - bo)
                                   : Math.abs(r - ro) + Math.abs(g - go) + Math.abs(b - bo);
      }
      assertTrue(light > 0, mode + " is empty");
      assertTrue(error / (3.0 * out.length) < 2, mode + " mean error " + error / (3.0 * out.length));
    }
  }
}
