/*
 * The constructor only keeps the picture, the quality and the stream. Compress grabs the pixels,
 * copies them into an RGB BufferedImage and takes the first JPEG writer of ImageIO with an
 * explicit quality. It then edits that writer's default metadata tree and writes to the stream,
 * which it flushes but does not close.
 */
package diplom.image.jpeg;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a picture as JPEG at a quality of 0 to 100.
 */
public class JpegEncoder {
  Image image;
  int quality;
  OutputStream out;

  public JpegEncoder(Image image, int quality, OutputStream out) {
    this.image = image;
    this.quality = quality;
    this.out = out;
  }

  /**
   * Writes the picture; errors are reported on the console and thrown to the caller.
   */
  public void Compress() throws IOException {
    try {
      PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
      grabber.grabPixels();
      int w = grabber.getWidth(), h = grabber.getHeight();
      BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      // TYPE_INT_RGB has no alpha, so transparency in the source is dropped.
      img.setRGB(0, 0, w, h, (int[]) grabber.getPixels(), 0, w);
      ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
      ImageWriteParam param = writer.getDefaultWriteParam();
      param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      // Quality 75 becomes 0.75; a value outside 0 to 100 lands outside 0 to 1, so
      // setCompressionQuality throws, and that is caught below.
      param.setCompressionQuality(quality / 100f);
      // full colour resolution: every component sampled 1x1
      IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), param);
      Node tree = meta.getAsTree("javax_imageio_jpeg_image_1.0");
      NodeList specs = ((Element) tree).getElementsByTagName("componentSpec");
      for (int i = 0; i < specs.getLength(); i++) {
        ((Element) specs.item(i)).setAttribute("HsamplingFactor", "1");
        ((Element) specs.item(i)).setAttribute("VsamplingFactor", "1");
      }
      // The edited tree has to be set back before the change reaches the metadata passed to write.
      meta.setFromTree("javax_imageio_jpeg_image_1.0", tree);
      ImageOutputStream ios = ImageIO.createImageOutputStream(out);
      writer.setOutput(ios);
      writer.write(null, new IIOImage(img, null, meta), param);
      ios.flush();
      writer.dispose();
    } catch (Exception e) {
      System.out.println("Error writing JPEG: " + e);
      // Only the text of the first exception is kept, not the exception itself.
      throw new IOException("Error writing JPEG: " + e);
    }
  }
}
