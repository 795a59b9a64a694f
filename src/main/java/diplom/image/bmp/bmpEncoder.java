package diplom.image.bmp;

import diplom.image.processing.Tools;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * BMPEncoder.java
 * 
 * Class publique
 */
public class bmpEncoder extends Canvas{

  private OutputStream OS;
  private Image img;
  private int ISlength;
  private byte[] bytebuffer;
  private DataInputStream IS;
  int[] pixels;
  int colorIndex;
  int bytesPerLine;
  byte[] scanline;
  int BMPwidth;
  int BMPheight;
  int fill=0;

 /**
  * 
  * bmpEncoder Constructeur public
  */
  public bmpEncoder(Image image, String OldbmpString, OutputStream dst) throws IOException {
  OS = dst;
  img = image;
  
  BMPwidth = img.getWidth(null);
  BMPheight = img.getHeight(null);

  ISlength = OldbmpString.length();
  ByteArrayInputStream byteInput = null;
  byte[] bytePicture = OldbmpString.getBytes();
  byteInput = new ByteArrayInputStream(bytePicture);

  try {
  IS = new DataInputStream(byteInput);
  writeOrgFine();
  writeData();
  // The constructor closes the destination stream. IOExceptions are printed and rethrown.
  OS.close();
  } catch(IOException ex)
  {
  System.out.println("Error Creating Bitmap Image");
  throw ex;
  }
  } // end constructeur
  

  public bmpEncoder(Image image, OutputStream dst) throws IOException {

  OS     = dst;
  img    = image;
  BMPwidth  = img.getWidth(null);
  BMPheight = img.getHeight(null);

  try {
  writeOrgFine();
  writeData();
  OS.close();
  } catch(IOException ex)
  {
  System.out.println("Error Creating Bitmap Image");
  throw ex;
  }
  } // end constructeur

  public synchronized void writeOrgRAW() throws IOException { 
  writePart(54); 
  } 

 /**
  * 
  * Writes the 14-byte file header and the 40-byte info header of a 24-bit BMP.
  *
  * @throws IOException
  */
  public synchronized void writeOrgFine() throws IOException {
  // Rows are padded to a multiple of 4 bytes. A width of 5 gives 15 bytes per line and fill 1, so
  // each row takes 16 bytes.
  bytesPerLine = 3 * BMPwidth;
  // each row is padded to a multiple of 4 bytes
  while ((bytesPerLine + fill) % 4 != 0) fill++;
  writeString("BM");
  // The file size is the padded rows plus 54 header bytes. A 5x2 image gives 2*16+54 = 86.
  writeInt(BMPheight*(bytesPerLine + fill) + 54);
  // A reserved field, then the pixel data offset 0x36 (54 = 14 + 40), then the info header size
  // 0x28.
  writeInt(0); writeInt(0x36); writeInt(0x28);
  writeInt(BMPwidth); writeInt(BMPheight);
  writeShort((short)1); writeShort((short)24);
  // No compression, then the size of the padded pixel data.
  writeInt(0); writeInt(BMPheight*(bytesPerLine + fill));
  // Resolution in pixels per metre.
  writeInt(2834); writeInt(2834);
  writeInt(0); writeInt(0);
  } //end writeOrgFine

 /**
  * 
  * Writes the pixel rows bottom-up in BGR order.
  *
  * @throws IOException
  */
  public synchronized void writeData() throws IOException {
  int BMPwidth = img.getWidth(null);
  int BMPheight = img.getHeight(null);
  pixels = new int[BMPwidth * BMPheight];
  PixelGrabber grabber = new PixelGrabber(img,0,0,BMPwidth,BMPheight,pixels,0,BMPwidth);
  
  try {
  // If interrupted, no pixels are written, the thread keeps its interrupt and the error goes to
  // the caller.
  grabber.grabPixels();
  } catch(InterruptedException ie) {
    System.out.print("This went wrong:"+ie);
    Thread.currentThread().interrupt();
    throw new IOException("Grabbing the pixels was interrupted");
  }
  int vr,vg,vb;
  // The padding bytes past bytesPerLine are never assigned, so they stay zero.
  scanline = new byte[bytesPerLine + fill];
   
  // A positive height in the header means rows run bottom-up, so the last image row is written
  // first.
  for(int i=BMPheight-1;i>=0;i--) {
  for(int j=0;j<bytesPerLine;j+=3) {
  int m = (i)*BMPwidth + j/3;

    //  get the 24 bits

  int pix = pixels[m]; 
  // Drops the alpha byte.
  pix&=0x00FFFFFF;
  vr = pix&0x00FF0000;     // cut r
  vr>>=16;
  vg = pix&0x0000FF00;     // cut g
  vg>>=8;
  vb = pix&0x000000FF;     // cut b

  // BMP stores each pixel as blue, green, red.
  scanline[j  ]=(byte)(vb);      // fill bytes
  scanline[j+1]=(byte)(vg);      // in order
  scanline[j+2]=(byte)(vr);

  }
  OS.write(scanline);
  }
  }

  void writePart(int length) throws IOException {
  byte[] buf = new byte[length];
  IS.read(buf);
  OS.write(buf);
  }

  public void writeInt(int value) throws IOException {
  byte[] IntBuf = new byte[4];
  int tmp = value & 0xFF000000;
  tmp >>=24;
  IntBuf[0] = (byte) tmp;
  tmp = value & 0x00FF0000;
  tmp >>=16;
  IntBuf[1] = (byte) tmp;
  tmp = value & 0x0000FF00;
  tmp >>=8;
  IntBuf[2] = (byte) tmp;
  tmp = value & 0x000000FF;
  IntBuf[3] = (byte) tmp;

  try{
  OS.write(Tools.flipLong(IntBuf));
  } catch(IOException e)
  {
  System.err.println(e); //the file OS has to be opened
  throw e;
  }
  }// end method writeInt(...)

  public void writeString(String val) throws IOException {
  byte[] longBuf = new byte[val.length()];
  longBuf = val.getBytes();
  try{OS.write(longBuf);} catch(IOException e){System.err.println(e); throw e;}
  }// end method writeString(...)

  public void writeShort(short value) throws IOException {
  byte[] IntBuf = new byte[2];
  int tmp = value & 0x0000FF00;
  tmp >>=8;
  IntBuf[0] = (byte) tmp;
  tmp = value & 0x000000FF;
  IntBuf[1] = (byte) tmp;

  try{
  OS.write(Tools.flipInt(IntBuf));
  } catch(IOException e)
  {
  System.err.println(e); //the file OS has to be opened
  throw e;
  }
  }// endmethod writeShort(...)

 }//end class bmpEncoder
