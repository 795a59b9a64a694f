/*
 * The constructor grabs the pixels as default ARGB ints in row order. getChannel splits one byte
 * out into an [x][y] plane, and combine forms the linear mix used for RGB to YCbCr. toChannel and
 * convertRGBtoArray lead back to packed opaque pixels.
 */
package diplom.image.jpeg;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Pixels of a picture as channel arrays indexed [x][y], and the conversions between RGB and
 * YCbCr (0..255, Cb and Cr centred on 128) that the block codec works on.
 */
public class Grafixs {
  public int imageWidth;
  public int imageHeight;
  int[] pixels;

  public Grafixs(Image image) {
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
    try {
      grabber.grabPixels();
    } catch (InterruptedException e) {
      System.out.println("PixelGrabbing went wrong:" + e);
    }
    // A failed grab leaves -1, which is clamped here to an empty 0x0 picture.
    imageWidth = Math.max(grabber.getWidth(), 0);
    imageHeight = Math.max(grabber.getHeight(), 0);
    pixels = grabber.getPixels() instanceof int[] ? (int[]) grabber.getPixels() : new int[0];
  }

  int[][] getChannel(int shift) {
    int[][] channel = new int[imageWidth][imageHeight];
    for (int x = 0; x < imageWidth; x++)
      for (int y = 0; y < imageHeight; y++)
        channel[x][y] = (pixels[y * imageWidth + x] >> shift) & 0xFF;
    return channel;
  }

  public int[][] getRedArray() {
    return getChannel(16);
  }

  public int[][] getGreenArray() {
    return getChannel(8);
  }

  public int[][] getBlueArray() {
    return getChannel(0);
  }

  // weighted sum of the three channels plus an offset
  float[][] combine(int[][] a, int[][] b, int[][] c, float fa, float fb, float fc, float offset) {
    // The height is taken from the first column, so all columns must have the same length.
    int w = a.length, h = w > 0 ? a[0].length : 0;
    float[][] out = new float[w][h];
    for (int x = 0; x < w; x++)
      for (int y = 0; y < h; y++)
        out[x][y] = fa * a[x][y] + fb * b[x][y] + fc * c[x][y] + offset;
    return out;
  }

  public float[][] convertRGBtoY(int[][] r, int[][] g, int[][] b) {
    // The weights sum to 1, so a grey v gives Y = v.
    return combine(r, g, b, 0.299f, 0.587f, 0.114f, 0);
  }

  public float[][] convertRGBtoCb(int[][] r, int[][] g, int[][] b) {
    // The three weights sum to 0, so any grey gives Cb = 128; pure blue gives 127.5 + 128 = 255.5.
    return combine(r, g, b, -0.168736f, -0.331264f, 0.5f, 128);
  }

  public float[][] convertRGBtoCr(int[][] r, int[][] g, int[][] b) {
    return combine(r, g, b, 0.5f, -0.418688f, -0.081312f, 128);
  }

  // rounded and clamped to 0..255
  int[][] toChannel(float[][] f) {
    int w = f.length, h = w > 0 ? f[0].length : 0;
    int[][] out = new int[w][h];
    for (int x = 0; x < w; x++)
      for (int y = 0; y < h; y++)
        out[x][y] = Math.min(255, Math.max(0, Math.round(f[x][y])));
    return out;
  }

  public int[][] convertYCbCrtoR(int[][] y, int[][] cb, int[][] cr) {
    return toChannel(combine(y, cb, cr, 1, 0, 1.402f, -1.402f * 128));
  }

  public int[][] convertYCbCrtoG(int[][] y, int[][] cb, int[][] cr) {
    return toChannel(combine(y, cb, cr, 1, -0.344136f, -0.714136f, (0.344136f + 0.714136f) * 128));
  }

  public int[][] convertYCbCrtoB(int[][] y, int[][] cb, int[][] cr) {
    return toChannel(combine(y, cb, cr, 1, 1.772f, 0, -1.772f * 128));
  }

  public int[] convertRGBtoArray(int[][] r, int[][] g, int[][] b) {
    int w = r.length, h = w > 0 ? r[0].length : 0;
    int[] out = new int[w * h];
    for (int x = 0; x < w; x++)
      for (int y = 0; y < h; y++)
        out[y * w + x] = 0xFF000000 | r[x][y] << 16 | g[x][y] << 8 | b[x][y];
    return out;
  }

  public int[] convertGrayToArray(int[][] gray) {
    return convertRGBtoArray(gray, gray, gray);
  }
}
