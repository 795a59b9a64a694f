package diplom.image.bmp;

import diplom.image.processing.Tools;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Reads a BMP file given as a string of one char per byte: the header values go to the public
 * fields (little-endian on disk), the picture is decoded by getImage.
 */
public class bmpImage {
  public int BMPsize;
  public int BMPreserved;
  public int BMPimageoffset;
  public int BMPheadersize;
  public int BMPwidth;
  public int BMPheight;
  public int BMPplanes;
  public int BMPbitsPerPixel;
  public int BMPcompression;
  public int BMPsizeOfBitmap;
  public int BMPhorzResolution;
  public int BMPvertResolution;
  public int BMPcolorsUsed;
  public int BMPcolorsImportant;
  byte[] data;

  public bmpImage(String bmpString) {
    data = new byte[bmpString.length()];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) bmpString.charAt(i);
    // file header: "BM", size, reserved, offset of the pixel data
    BMPsize = readLong(2);
    BMPreserved = readLong(6);
    BMPimageoffset = readLong(10);
    // info header
    BMPheadersize = readLong(14);
    BMPwidth = readLong(18);
    BMPheight = readLong(22);
    BMPplanes = readInt(26);
    BMPbitsPerPixel = readInt(28);
    BMPcompression = readLong(30);
    BMPsizeOfBitmap = readLong(34);
    BMPhorzResolution = readLong(38);
    BMPvertResolution = readLong(42);
    BMPcolorsUsed = readLong(46);
    BMPcolorsImportant = readLong(50);
  }

  // the 4 bytes at off, little-endian; 0 past the end of a short file
  int readLong(int off) {
    byte[] b = new byte[4];
    for (int i = 0; i < 4 && off + i < data.length; i++) b[i] = data[off + i];
    b = Tools.flipLong(b);
    return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
  }

  int readInt(int off) {
    byte[] b = new byte[2];
    for (int i = 0; i < 2 && off + i < data.length; i++) b[i] = data[off + i];
    b = Tools.flipInt(b);
    return (b[0] & 0xFF) << 8 | (b[1] & 0xFF);
  }

  /**
   * The decoded picture, or null when the data is no readable BMP.
   */
  public Image getImage() {
    try {
      return ImageIO.read(new ByteArrayInputStream(data));
    } catch (IOException e) {
      System.out.println("Error decoding BMP: " + e);
      return null;
    }
  }
}
