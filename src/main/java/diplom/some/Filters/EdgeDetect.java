/*
 * The filter sits between a producer and a consumer: setDimensions allocates a luminance buffer,
 * and both setPixels overloads convert each delivered pixel through its own colour model and store
 * it there. Nothing goes out until imageComplete computes the Sobel magnitude and sends the whole
 * picture in one setPixels call. setDimensions has to come before any setPixels, since the buffer
 * is made there.
 */
package diplom.some.Filters;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

import diplom.image.processing.Tools;

/**
 * <p>Description: image filter that hands on the edges of a picture as a grey picture of the
 * same size (Sobel gradient of the luminance), once the whole picture has arrived</p>
 */
public class EdgeDetect extends ImageFilter {
  ImageProducer source;
  int width, height;
  int[] lum;

  public EdgeDetect(ImageProducer source) {
    this.source = source;
  }

  public ImageProducer getSource() {
    return source;
  }

  public void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
    lum = new int[width * height];
    consumer.setDimensions(width, height);
  }

  public void setColorModel(ColorModel model) {
    // Output is always default ARGB, whatever model the source uses.
    consumer.setColorModel(ColorModel.getRGBdefault());
  }

  public void setHints(int hints) {
    consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME);
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
    for (int j = 0; j < h; j++)
      for (int i = 0; i < w; i++)
        store(x + i, y + j, model.getRGB(pixels[off + j * scansize + i] & 0xff));
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
    for (int j = 0; j < h; j++)
      for (int i = 0; i < w; i++)
        store(x + i, y + j, model.getRGB(pixels[off + j * scansize + i]));
  }

  void store(int x, int y, int rgb) {
    lum[y * width + x] = Tools.formY(rgb);
  }

  public void imageComplete(int status) {
    // On error or abort no pixels are sent and only the status is passed on.
    if (status != IMAGEERROR && status != IMAGEABORTED) {
      int[] edges = new int[width * height];
      for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++) {
          int gx = at(x + 1, y - 1) + 2 * at(x + 1, y) + at(x + 1, y + 1)
                 - at(x - 1, y - 1) - 2 * at(x - 1, y) - at(x - 1, y + 1);
          int gy = at(x - 1, y + 1) + 2 * at(x, y + 1) + at(x + 1, y + 1)
                 - at(x - 1, y - 1) - 2 * at(x, y - 1) - at(x + 1, y - 1);
          // A vertical step from 0 to 100 gives gx = 100 + 200 + 100 = 400 and gy = 0, which is
          // clamped to 255; a flat area gives 0.
          int g = Math.min(255, (int) Math.sqrt(gx * gx + gy * gy));
          edges[y * width + x] = 0xFF000000 | g << 16 | g << 8 | g;
        }
      consumer.setPixels(0, 0, width, height, ColorModel.getRGBdefault(), edges, 0, width);
    }
    consumer.imageComplete(status);
  }

  // luminance with the border pixels repeated
  int at(int x, int y) {
    x = Math.max(0, Math.min(width - 1, x));
    y = Math.max(0, Math.min(height - 1, y));
    return lum[y * width + x];
  }
}
