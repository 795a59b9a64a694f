package diplom.stegano.EzStego;

import diplom.attacks.visual.RGBPaletteSorter;
import diplom.image.gif.GifEncoder;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//
// palette method: the place of each pixel's colour in the palette ordered by luminance carries
// one bit in its lowest bit, pixel after pixel from the first; the length of the file goes first
//
public class EzStego
{
   public String StegObj;      // the written stego GIF
   public int[] rgbPalette;    // palette of the written GIF
   public String outputfile;   // where unSteg wrote what it found

   Image image;                // the picture to hide in or to read from
   int width, height;
   byte[] indices;
   IndexColorModel palette;
   int[] place;                // palette index -> place in the ordered palette
   int[] index;                // place in the ordered palette -> palette index

   public void init(Image img)
   {
      image = img;
   }

   //
   // grabs the indices and the palette of the picture and orders the palette
   //
   boolean grab()
   {
      PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, false);
      try
      {
         grabber.grabPixels();
      }
      catch (InterruptedException e)
      {
         return false;
      }
      if (!(grabber.getPixels() instanceof byte[]) || !(grabber.getColorModel() instanceof IndexColorModel))
      {
         System.out.println("EzStego needs a palette image.");
         return false;
      }
      width = grabber.getWidth();
      height = grabber.getHeight();
      indices = (byte[]) grabber.getPixels();
      palette = (IndexColorModel) grabber.getColorModel();
      int size = palette.getMapSize();
      int[] rgbs = new int[size];
      palette.getRGBs(rgbs);
      RGBPaletteSorter sorter = new RGBPaletteSorter(rgbs);
      sorter.orderPalette();
      int[] ordered = sorter.getPalette();
      // equal colours get their places in index order
      place = new int[size];
      index = new int[size];
      boolean[] taken = new boolean[size];
      for (int p = 0; p < size; p++)
         for (int i = 0; i < size; i++)
            if (!taken[i] && rgbs[i] == ordered[p])
            {
               taken[i] = true;
               place[i] = p;
               index[p] = i;
               break;
            }
      return true;
   }

   // a pixel carries a bit if its place has a partner (2k with 2k+1)
   boolean carries(int pixel)
   {
      return (place[indices[pixel] & 0xff] | 1) < place.length;
   }

   //
   // hides data after its length; null when the picture is no palette image or too small
   //
   public Image hide(byte[] data)
   {
      if (!grab()) return null;
      byte[] steg = indices.clone();
      long bits = (data.length + 4L) * 8;
      int bit = 0;
      for (int i = 0; i < steg.length && bit < bits; i++)
      {
         if (!carries(i)) continue;
         int value = bit < 32 ? (data.length >>> (31 - bit)) & 1
                              : (data[(bit - 32) / 8] >> (7 - bit % 8)) & 1;
         steg[i] = (byte) index[(place[steg[i] & 0xff] & ~1) | value];
         bit++;
      }
      if (bit < bits)
      {
         System.out.println("The file is too large for this picture.");
         return null;
      }
      BufferedImage stego = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, palette);
      stego.getRaster().setDataElements(0, 0, width, height, steg);
      image = stego;
      return stego;
   }

   //
   // writes the hidden data to out; false when no length fitting the picture is found
   //
   public boolean find(OutputStream out) throws IOException
   {
      if (!grab()) return false;
      int length = 0;
      int count = 0;
      byte[] data = null;
      for (int i = 0; i < indices.length; i++)
      {
         if (!carries(i)) continue;
         int value = place[indices[i] & 0xff] & 1;
         if (count < 32)
         {
            length = length << 1 | value;
            if (++count == 32)
            {
               if (length < 0 || (length + 4L) * 8 > indices.length) return false;
               data = new byte[length];
            }
         }
         else if (count - 32 < length * 8L)
         {
            data[(count - 32) / 8] |= value << (7 - (count - 32) % 8);
            count++;
         }
      }
      if (data == null || count - 32 < length * 8L) return false;
      out.write(data);
      return true;
   }

   public Image doSteg()
   {
      FileDialog dialog = new FileDialog((Frame) null, "Select a file to hide...", FileDialog.LOAD);
      dialog.show();
      if (dialog.getFile() == null) return null;
      byte[] data;
      try
      {
         File file = new File(dialog.getDirectory() + dialog.getFile());
         InputStream in = new FileInputStream(file);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         byte[] buffer = new byte[4096];
         int n;
         while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
         in.close();
         data = bytes.toByteArray();
      }
      catch (IOException e)
      {
         System.out.println("Could not read the file to hide: " + e);
         return null;
      }
      Image stego = hide(data);
      if (stego == null) return null;

      dialog = new FileDialog((Frame) null, "Save Stegged Image As", FileDialog.SAVE);
      dialog.setFile("StegImg.gif");
      dialog.show();
      if (dialog.getFile() == null) return null;
      StegObj = dialog.getDirectory() + dialog.getFile();
      try
      {
         OutputStream out = new FileOutputStream(StegObj);
         new GifEncoder(stego).write(out);
         out.close();
      }
      catch (IOException e)
      {
         System.out.println("Could not write " + StegObj + ": " + e);
         return null;
      }
      rgbPalette = new int[palette.getMapSize()];
      palette.getRGBs(rgbPalette);
      return stego;
   }

   public boolean unSteg()
   {
      FileDialog dialog = new FileDialog((Frame) null, "Save Output File As...", FileDialog.SAVE);
      dialog.setFile("output.txt");
      dialog.show();
      if (dialog.getFile() == null) return false;
      outputfile = dialog.getDirectory() + dialog.getFile();
      try
      {
         OutputStream out = new FileOutputStream(outputfile);
         boolean found = find(out);
         out.close();
         return found;
      }
      catch (IOException e)
      {
         System.out.println("Could not write " + outputfile + ": " + e);
         return false;
      }
   }
}
