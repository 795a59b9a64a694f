/*
 * The constructor grabs the picture once and leaves width, height, the index bytes and the palette
 * in the fields, and write only reads them, so it can be called again for another stream. An
 * indexed source arrives from PixelGrabber as bytes with its IndexColorModel and is taken over as
 * it is; otherwise the packed RGB ints go through makePalette. write packs the indices into a
 * byte-indexed BufferedImage with that palette and hands it to the GIF writer of ImageIO.
 */
package diplom.image.gif;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes a picture as GIF with its exact colours. An indexed picture keeps its palette and
 * indices; any other is given a palette of its colours, and more than 256 of them fail.
 */
public class GifEncoder {
  int width, height;
  byte[] indices;
  IndexColorModel palette;

  public GifEncoder(Image image) throws IOException {
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, false);
    try {
      grabber.grabPixels();
    } catch (InterruptedException e) {
      throw new IOException("Grabbing the pixels was interrupted");
    }
    width = grabber.getWidth();
    height = grabber.getHeight();
    if (width < 0 || height < 0) throw new IOException("Image could not be read");
    if (grabber.getPixels() instanceof byte[] && grabber.getColorModel() instanceof IndexColorModel) {
      indices = (byte[]) grabber.getPixels();
      palette = (IndexColorModel) grabber.getColorModel();
    } else
      makePalette((int[]) grabber.getPixels());
  }

  // numbers the colours in scan order
  void makePalette(int[] pixels) throws IOException {
    Hashtable colors = new Hashtable();
    int[] rgb = new int[256];
    indices = new byte[pixels.length];
    for (int i = 0; i < pixels.length; i++) {
      // Alpha is masked off, so colours that differ only in transparency share one index.
      Integer color = new Integer(pixels[i] & 0xFFFFFF);
      Integer index = (Integer) colors.get(color);
      if (index == null) {
        // The check comes before adding, so exactly 256 colours still fit and the 257th fails.
        if (colors.size() == 256) throw new IOException("More than 256 colours for a GIF");
        index = new Integer(colors.size());
        colors.put(color, index);
        rgb[index.intValue()] = color.intValue();
      }
      indices[i] = (byte) index.intValue();
    }
    // The table size is the smallest power of two, at least 2, that holds all colours: 3 colours
    // give bits 2 and 4 entries, and the unused entries are black from the zeroed rgb array.
    int bits = 1;
    while ((1 << bits) < colors.size()) bits++;
    palette = new IndexColorModel(bits, 1 << bits, rgb, 0, false, -1, DataBuffer.TYPE_BYTE);
  }

  public void write(OutputStream out) throws IOException {
    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, palette);
    img.getRaster().setDataElements(0, 0, width, height, indices);
    // not interlaced, so that readers get each row once and in order
    ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
    ImageOutputStream ios = ImageIO.createImageOutputStream(out);
    writer.setOutput(ios);
    writer.write(null, new IIOImage(img, null, null), param);
    // The stream is flushed but not closed, so out stays open for the caller.
    ios.flush();
    writer.dispose();
  }
}
