/*
 * The constructor does all the work: it reads the 13 bytes of signature, version and logical
 * screen descriptor straight from the file into the header fields, then opens the file again
 * through ImageIO to count the frames and decode the first one. When that frame carries an
 * IndexColorModel its colours are copied to rgbPalette; otherwise rgbPalette stays null.
 */
package diplom.image.gif;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads a GIF file: the values of its header go to the public fields, getImage gives the first
 * image with its palette (an indexed picture).
 */
public class gifImage {
  public int GIFSize;
  public int GIFWidth;
  public int GIFHeight;
  public boolean GIFGlobalColorTab;
  public int GIFColorResolution;
  public boolean GIFSortBit;
  public int GIFBpp;
  public int GIFnumImgs;
  public int[] rgbPalette;
  BufferedImage image;

  public gifImage(String path) throws Exception {
    File file = new File(path);
    GIFSize = (int) file.length();
    byte[] head = new byte[13];
    FileInputStream in = new FileInputStream(file);
    int read = in.read(head);
    in.close();
    // Only the three signature bytes are checked, not the version.
    if (read < 13 || head[0] != 'G' || head[1] != 'I' || head[2] != 'F')
      throw new IOException("Not a GIF file: " + path);
    // logical screen descriptor: width and height little-endian, then the packed field
    GIFWidth = (head[6] & 0xFF) | (head[7] & 0xFF) << 8;
    GIFHeight = (head[8] & 0xFF) | (head[9] & 0xFF) << 8;
    int packed = head[10] & 0xFF;
    GIFGlobalColorTab = (packed & 0x80) != 0;
    // Bits 4 to 6 of the packed byte hold the colour resolution minus one; for 0xF7 the fields
    // come out as table present, resolution 8, not sorted, 8 bits.
    GIFColorResolution = ((packed >> 4) & 7) + 1;
    GIFSortBit = (packed & 0x08) != 0;
    GIFBpp = (packed & 7) + 1;

    ImageInputStream iis = ImageIO.createImageInputStream(file);
    try {
      Iterator readers = ImageIO.getImageReaders(iis);
      if (!readers.hasNext()) throw new IOException("No GIF reader for " + path);
      ImageReader reader = (ImageReader) readers.next();
      reader.setInput(iis);
      // Passing true makes the reader scan the whole file to count the frames.
      GIFnumImgs = reader.getNumImages(true);
      image = reader.read(0);
      reader.dispose();
    } finally {
      iis.close();
    }
    if (image.getColorModel() instanceof IndexColorModel) {
      IndexColorModel icm = (IndexColorModel) image.getColorModel();
      rgbPalette = new int[icm.getMapSize()];
      icm.getRGBs(rgbPalette);
    }
  }

  public Image getImage() {
    return image;
  }
}
