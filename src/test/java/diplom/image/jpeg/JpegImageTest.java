/*
 * Checks the project's own JPEG code. A smooth gradient written by ImageIO is read with jpegImage,
 * then re-encoded by makeJPG in RGB, YUV and BW modes, and each result in image_e must stay close
 * to the read pixels. A second test sends one DC value and one run of zeros through Hufmann
 * encoding and decoding in both table sets and checks that the run and amplitudes come back.
 */
package diplom.image.jpeg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.nio.file.Path;
import java.util.Stack;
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
    // The pixels of the read picture, not those of img, are the reference, so only makeJPG's own
    // loss is measured.
    new PixelGrabber(jpg.getImage(), 0, 0, w, h, in, 0, w).grabPixels();

    for (String mode : new String[] {"RGB", "YUV", "BW"}) {
      jpg.makeJPG(1, jpg.getImage(), mode, w, h);
      int[] out = new int[w * h];
      assertTrue(new PixelGrabber(jpg.image_e, 0, 0, w, h, out, 0, w).grabPixels());
      assertEquals(h, jpg.image_e.getHeight(null));
      long error = 0, light = 0;
      for (int i = 0; i < out.length; i++) {
        int r = (in[i] >> 16) & 0xff, g = (in[i] >> 8) & 0xff, b = in[i] & 0xff;
        int ro = (out[i] >> 16) & 0xff, go = (out[i] >> 8) & 0xff, bo = out[i] & 0xff;
        light += ro + go + bo;
        // In BW mode each output channel is compared with the input red value.
        error += mode.equals("BW") ? Math.abs(r - ro) + Math.abs(r - go) + Math.abs(r - bo)
                                   : Math.abs(r - ro) + Math.abs(g - go) + Math.abs(b - bo);
      }
      assertTrue(light > 0, mode + " is empty");
      // The mean absolute error per channel must stay below 2 levels.
      assertTrue(error / (3.0 * out.length) < 2, mode + " mean error " + error / (3.0 * out.length));
    }
  }

  @Test
  void huffmanStageGivesBackRunsAndSizes() {
    // DC 1500 (size 11), then 15 zeros before a 1; table set 1 is used for Y in YUV mode
    for (int set = 0; set < 2; set++) {
      Hufmann huf = new Hufmann(set, 8, 8);
      Stack s = new Stack();
      // 1500 lies between 1024 and 2047, so it needs 11 bits.
      s.push(new RLEdata(0, 1500));
      s.push(new RLEdata(15, 1));
      Stack coded = huf.Hufmann_encode_64(s);
      coded.pop();
      Stack back = huf.Hufmann_decode_64(coded);
      // Decoding gives a stack, so the AC entry pushed last comes off first and the DC entry after
      // it.
      RLEdata ac = (RLEdata) back.pop();
      assertEquals(15, ac.number_zero());
      assertEquals(1, ac.amplitude());
      assertEquals(1500, ((RLEdata) back.pop()).amplitude());
    }
  }
}
