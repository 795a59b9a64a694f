package diplom.stegano.LumSteg;

import diplom.image.processing.OctreeQuant;
import diplom.image.processing.Tools;

import java.awt.Image;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hides a file in the luminance of a picture (function 1) or finds it again (function 2). The
 * colours are quantised to reference colours kept off the bounds; SEncoder and SDecoder do the
 * coding along the pixel order that the key gives.
 */
public class LumStegoEncoder
{
   public int numColors; // colours of the cover, counted by the caller

   Image image;
   OutputStream destination; // the found bytes go here
   InputStream input; // the file to hide
   String key;
   String type; // GIF, BMP or JPG
   int function;
   String QualCap, QualRob;
   int maxColors, maxBits;
   int width, height;
   ImageProducer stegImgProd;

   public LumStegoEncoder(Image img, OutputStream dst, FileInputStream src, String key, String type)
   {
      image = img;
      destination = dst;
      input = src;
      this.key = key;
      this.type = type;
   }

   // the table is not needed to find: SDecoder rebuilds the reference colours from the picture
   public LumStegoEncoder(Image img, OutputStream dst, Hashtable quantTable, String key, String type)
   {
      this(img, dst, (FileInputStream) null, key, type);
   }

   public void setFunction(int f)
   {
      function = f;
   }

   public void setInputStream(InputStream is)
   {
      input = is;
   }

   public void setEncVals(String qualCap, String qualRob, int maxCol, int maxB)
   {
      QualCap = qualCap;
      QualRob = qualRob;
      maxColors = maxCol;
      maxBits = maxB;
   }

   public void encode() throws IOException
   {
      PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
      try
      {
         grabber.grabPixels();
      }
      catch (InterruptedException e)
      {
         throw new IOException("Grabbing the pixels was interrupted");
      }
      width = grabber.getWidth();
      height = grabber.getHeight();
      if (width < 0 || height < 0) throw new IOException("Image could not be read");
      int[] pixels = (int[]) grabber.getPixels();
      if (function == 1) hide(pixels);
      if (function == 2) find(pixels);
   }

   /**
    * The encoding mode: 0 qq, 1 qr, 2 cq, 3 cr (capacity or quality, then robustness or quality).
    */
   int getEncMode()
   {
      int EM = QualCap.equals("C") ? 2 : 0;
      if (QualRob.equals("R")) EM++;
      return EM;
   }

   /**
    * The largest difference: 1, 2, 4, 8 for 1 to 4 bits in modes 2 and 3, 2, 4, 8 for 1 to 3 bits
    * in modes 0 and 1.
    */
   int getMaxValue(int EM)
   {
      if (EM == 2 || EM == 3) return 1 << (maxBits - 1);
      return 1 << maxBits;
   }

   void hide(int[] pixels) throws IOException
   {
      stegImgProd = null;
      int EM = getEncMode();
      int maxValue = getMaxValue(EM);
      int adjustEM = type.equals("JPG") ? 99 : EM;

      // the distinct colours keyed 0..n-1 and the pixel count of each colour
      Hashtable colorHash = new Hashtable();
      Hashtable colorCount = new Hashtable();
      for (int i = 0; i < pixels.length; i++)
      {
         Integer color = new Integer(pixels[i]);
         Integer count = (Integer) colorCount.get(color);
         if (count == null)
         {
            colorHash.put(new Integer(colorHash.size()), color);
            colorCount.put(color, new Integer(1));
         }
         else colorCount.put(color, new Integer(count.intValue() + 1));
      }

      // old colour -> quantised colour
      Hashtable quant = new Hashtable();
      if (numColors > maxColors)
      {
         OctreeQuant octree = new OctreeQuant(colorHash, colorCount, maxColors, maxValue);
         octree.init();
         quant = octree.quantify();
      }
      else
      {
         for (Enumeration e = colorHash.elements(); e.hasMoreElements();)
         {
            Object color = e.nextElement();
            quant.put(color, color);
         }
      }

      // quantised colour -> YPbPr reference, off the bounds and apart from each other
      Hashtable ref = new Hashtable();
      for (Enumeration e = quant.elements(); e.hasMoreElements();)
      {
         Integer color = (Integer) e.nextElement();
         if (!ref.containsKey(color))
            ref.put(color, Tools.adjustValue(new Integer(Tools.formYPP(color.intValue())), maxValue, adjustEM));
      }
      ref = Tools.adjustValue(ref, maxValue, adjustEM);
      if (ref == null)
      {
         System.out.println("No reference colours could be kept apart!");
         return;
      }

      int[] yppPixels = new int[pixels.length];
      for (int i = 0; i < pixels.length; i++)
         yppPixels[i] = ((Integer) ref.get(quant.get(new Integer(pixels[i])))).intValue();

      SEncoder enc = new SEncoder(width, height, pixels, yppPixels,
                                  new ValueMaker(input, EM, maxBits, type, false), type);
      enc.setKey(key);
      enc.setMaxValue(maxValue);
      int[] steg = enc.encode(EM);
      if (steg != null)
         stegImgProd = new MemoryImageSource(width, height, steg, 0, width);
   }

   void find(int[] pixels) throws IOException
   {
      int[] yppPixels = new int[pixels.length];
      for (int i = 0; i < pixels.length; i++)
         yppPixels[i] = Tools.formYPP(pixels[i]);
      SDecoder dec = new SDecoder(width, height, yppPixels, new ValueMaker(destination, type, false), type);
      dec.setKey(key);
      try
      {
         dec.decode();
      }
      finally
      {
         destination.close();
      }
   }

   /**
    * The stego picture, null when hiding failed.
    */
   public ImageProducer getStegImgProd()
   {
      return stegImgProd;
   }
}
