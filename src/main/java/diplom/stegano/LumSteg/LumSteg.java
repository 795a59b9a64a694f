/*
 * Drives hiding a file inside an image and getting it back, using AWT dialogs and a
 * LumStegoEncoder. doSteg asks for the file to hide, the save name and the key, counts the image's
 * colours, then takes capacity and robustness values from the adjust dialog (or fixed values for
 * JPG). It encodes with function 1 and writes the result as GIF, JPG or BMP, chosen by the save
 * name's ending. unSteg asks for an output name and key, runs the encoder with function 2 and,
 * when a hidden file from an earlier embedding is known, prints a BER comparison against it. The
 * frame is also its own ImageConsumer, so getImageStats can read the palette. Key and QualCap are
 * checked for null after the modal dialogs return, and null counts as cancel.
 */
package diplom.stegano.LumSteg;

import diplom.Main;
import diplom.image.bmp.bmpEncoder;
import diplom.image.gif.GifEncoder;
import diplom.image.jpeg.JpegEncoder;
import diplom.some.Adjust;
import diplom.some.KeyDialog;
import diplom.stegano.EzStego.DynamicFilterInputStream;
import diplom.tests.BER;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import sun.awt.image.FileImageSource;

/**
 * Being a Frame provides createImage, a Component for MediaTracker and an owner for the key and
 * adjust dialogs; being an ImageConsumer lets it receive an image's colour model.
 */
public class LumSteg extends Frame implements ImageConsumer {


   Image image = null;                       // the image to work with

   /**
    * Upper-case format name; doSteg replaces it with the format taken from the save name, which is
    * an empty string when that name has none of the known endings.
    */
   String type; 		//GIF, JPG, BMP
   /**
    * Set only through init(Image, String); saveImage tests it for empty to choose which bmpEncoder
    * constructor to use.
    */
   String SRCtype;
   Main main; 		    //Connection to Main
   /**
    * True only during the retry that doSteg makes after a failed encode; that pass skips the file
    * and key dialogs and keeps maxColors at 16.
    */
   boolean repeat = false;  // to repeat Stegged encoding/preperation

   InputStream myFileInputStream; // Input file
   OutputStream destination; // Output file
   DynamicFilterInputStream cDynamicFilterInputStream;
   EndsWithFilter cEndsWithFilter;
   private static boolean UNSTEG = false; // if stegged image should be unstegged

   public String Emb; // Name of the file the recovered data is written to
   public String StegObj; // name of the destination file
   public String Key; // key for embedding and recovery
   public String StegPath;
   public String StegFile;

   public BER ber;

   /**
    * Path of the last file chosen for hiding. It is static, so it outlives this instance; unSteg
    * compares the recovered file with it, and the retry reopens it.
    */
   static String inputfile;
   static String imagefile;
   /**
    * When not null, getFiletoHide wraps the stream of the hidden file in the filter class with
    * this name.
    */
   static String filtername = null; // dynamic filter

   String FileLoc; // File to be loaded

   KeyDialog Passdlg;
   Adjust adjdlg; // Adjust dialog for GIF/BMP


   private  String imageDirString; // The Directory of the loaded Image
   private  String imageFileString; //  Name of the loaded Image

   ImageProducer pro;
   public int[] rgbPalette;
   Hashtable QuantrgbTable;
   int [] dictio;
   /**
    * Set to the palette size by setColorModel, or to 99 for a non-indexed model; volatile so that
    * the value written during production is seen by the wait loop in getImageStats.
    */
   volatile int numRGBvalues; // Number of colours contained within the image
   volatile boolean produced; // the producer has delivered the image or failed

   private LumStegoEncoder enc;
   public String QualCap;
   public String QualRob;

   public int maxColors;
   public int maxBits;


   /**
    * Keeps the owner, the format and the file path that saveImage reads back for BMP output; a
    * failure while building the dialogs is only printed.
    */
   public LumSteg(Main p, String filetype, String FileLocation){
      main = p;
      type = filetype;
      FileLoc = FileLocation;

   try {
     jbInit();
   } catch (Exception e) {
     e.printStackTrace();
   }
  }

  private void jbInit() throws Exception
  {

   String dfltFont = "TimesRoman";


   //Easy way to write fileName Filter
   cEndsWithFilter =  new EndsWithFilter();

   Passdlg = new KeyDialog(this,"Key entry",true);

   // set the position of the dialogs
     {
         // Both dialogs are placed relative to the centre of the main window: the key dialog 100
         // pixels left of it, the adjust dialog 200 left and 100 up.
         Dimension dim = main.getSize();
         Point PA = main.getLocation();
         int PassX = PA.x + dim.width / 2;
         int PassY = PA.y + dim.height / 2;

         Passdlg.setLocation(PassX - 100, PassY);
         Passdlg.pack();

         adjdlg = new Adjust(this,"Adjust the algo to your focus",true,256);
         adjdlg.setLocation(PassX - 200, PassY - 100);
         adjdlg.pack();

     }
  }

  // Displays errors
  public void setStatus(String s, boolean error_State){

      System.out.println(s);
      // Error messages therefore appear twice, once on standard output and once on standard error.
      if (error_State)
      {
         System.err.println(s);
      }
  }

  //**************************************************************************

  public Image loadImage(File thisImage)
   {
      // get the file name (entry) from the the current directory and
      // then load the image.

      imageFileString = thisImage.getPath();

      Image theImage = null;

      try
      {
         // The image is decoded straight from the file path; waitForImage then blocks until it has
         // loaded or failed.
         theImage = createImage( new FileImageSource(imageFileString) );
         waitForImage(this, theImage);
      }
      catch(Throwable e)
      {
         setStatus(" Could not load image", true);
         // On any failure this returns null and the stats step is skipped.
         return null;
      }

      // On success the palette and colour count are read before the image is returned.
      getImageStats(theImage);

      return(theImage);
   }

  //--------------------------------------------------------------------------

   public void getImageStats(Image theImage)    // colors for GIF , resolution
   {

       try
      {
          // Now that image is loaded, use ImageProducer to get stats.
         pro = theImage.getSource();
         // Registering as consumer makes setColorModel fill numRGBvalues and rgbPalette, which the
         // loop below waits for until imageComplete reports the end of the production.
         produced = false;
         pro.addConsumer(this);
         pro.startProduction(this);
      }
       catch(Throwable e)
      {
         // On failure this returns before the wait, so rgbPalette and numRGBvalues keep their
         // earlier values.
         setStatus(" Could not load image ", true);
         return;
      }


      // for GIF images wait until the color model has been delivered or the production has ended
      while ((numRGBvalues==0) && (type == "GIF") && !produced);

   }

  //--------------------------------------------------------------------------

   void waitForImage(Component component, Image myImage)
   {

      MediaTracker tracker = new MediaTracker(component);
      boolean getError = false;

      try
      {
         tracker.addImage(myImage, 0);
         // Blocks until the image with ID 0 has finished loading or has failed; isErrorAny then
         // reports whether it failed.
         tracker.waitForID(0);

         getError = tracker.isErrorAny();
      }

      catch (Throwable anyDamnThing)
      {
         // An interruption or other throwable is only reported; getError stays false in that case.
         setStatus(" Could not load image: " + imageFileString, true);
      }

      // A load error clears this frame's image field; the Image passed in is left as it is.
      if(getError)
      {
         setStatus(" Could not load image: " + imageFileString, true);

         image = null;
      }
   }

  //--------------------------------------------------------------------------


   public void imageComplete(int status)

   {
      // The producer calls this once production ends, whatever the status; setting produced
      // releases the wait in getImageStats, and removing the consumer stops any further callbacks.
      produced = true;
      pro.removeConsumer(this);
   }

   private void notifyObservers(int flags)
   {
      //for now nothing gets announced.
   }

  // ----------------------------------------------------------------

  public void setColorModel(ColorModel model)
   {
      // Only an indexed model gives a real count; any other model sets the nonzero marker 99,
      // which is enough to end the GIF wait in getImageStats.
      if (model instanceof IndexColorModel)
			{
         //
         // A GIF image has an IndexColorModel.
         //

         IndexColorModel im = (IndexColorModel)model;

         // Every palette entry is copied as a default-RGB int; for example, a 4-entry palette
         // gives numRGBvalues 4 and rgbPalette[0..3].
         numRGBvalues = im.getMapSize();

         rgbPalette = new int[numRGBvalues];
         for (int ii = 0; ii < numRGBvalues; ii++)
         {
            rgbPalette[ii] = im.getRGB(ii);
         }
		}
      else
      {
         //
         // A JPEG image has an DirectColorModel.
         //
         numRGBvalues = 99;
      }
   }

  /**
   * Pixels, dimensions, hints and properties are ignored, because only the colour model is needed
   * from the producer.
   */
  public void setDimensions(int width, int height)
   {}

  public void setHints(int hintflags)
   {}

  public void setPixels(int x, int y, int w, int h,
                         ColorModel model, byte pixels[], int off,
                         int scansize)
   {}

  public void setPixels(int x, int y, int w, int h,
                         ColorModel model, int pixels[], int off,
                         int scansize)
   {}

  public void setProperties(Hashtable props)
   {}


  InputStream getFiletoHide()
   {
      InputStream myFileInputStream;
      // The file dialog is modal, so show() returns once the user picks a file or cancels; a null
      // file name means cancel.
      FileDialog myfileDialog = new FileDialog(main,"Select a file to hide...",FileDialog.LOAD);
      myfileDialog.setFile("aa.txt");

      myfileDialog.show();
      repaint();
      if (myfileDialog.getFile()==null)
      {
         return null;
      }

      inputfile = myfileDialog.getDirectory() + myfileDialog.getFile();
      // strip a trailing wildcard extension
      if (inputfile.endsWith(".*.*")) {
         inputfile = inputfile.substring(0, inputfile.length() - 4);
      }
      File source_file = new File( inputfile );
      myFileInputStream = null;

      try
      {
         // If the chosen file cannot be opened, null is returned and nothing stays open.
         myFileInputStream = new FileInputStream( source_file );
      }
      catch (Exception e)
      {
         setStatus("Could not open input stream.", true);
         return null;
      }

      DynamicFilterInputStream _Filter = null;

      if (filtername != null)
      {
         try
         {
            // A thrown failure aborts and returns null; a null filter leaves the plain file stream
            // in use.
            _Filter = DynamicFilterInputStream.newFilter( filtername, myFileInputStream );
         }
         catch (Exception e)
         {
            setStatus("Could not open specified filter class.", true);
            return null;
         }

         if (_Filter != null)
         {
            myFileInputStream = _Filter;
         }
      }
      // The caller owns the returned stream and must close it.
      return myFileInputStream;

   }

  // ---------------------------------------------------------------------------
  //				Embedd Code
  // ---------------------------------------------------------------------------

  public void init(Image img, String type)
   {
      // Records the source format for saveImage's BMP branch before loading the image.
      SRCtype = type;
      init(img);
   }

  public void init(Image img)
   {
      image = img;
      // Blocks until the image is loaded; on a load error the image field becomes null.
      waitForImage(this,image);
   }


  public Image doSteg()
   {

      // On the retry pass, the streams, key and type from the first pass are reused unchanged.
      if (!repeat)
      {

	      getImageStats(image);
	      
	      	      
	      setStatus("Opening input file stream. ", false);
         
	      // opening the input and output streams

	      
	      myFileInputStream = getFiletoHide();
	      if (myFileInputStream == null)
	      {
	        return null;
	      }

	      //open the new file
	      FileDialog myfileDialog = new FileDialog(
	                             main,"Save Stegged Image As",FileDialog.SAVE);
	      myfileDialog.getAlignmentX();
	      myfileDialog.getAlignmentY();

	      // Default save name; its ending later decides the output format.
	      myfileDialog.setFile("StegImg.gif");
	      myfileDialog.show();
	      repaint();
	      if (myfileDialog.getFile()==null)
	      {
	        close(myFileInputStream);
	        return null;
	      }

	      StegPath = myfileDialog.getDirectory();
	      StegFile = myfileDialog.getFile();

	      StegObj = StegPath + StegFile;

	      // The same trimming as for the hidden file: "out.gif.*.*" becomes "out.gif".
	      if (StegObj.endsWith(".*.*"))
	      {
	        StegObj = StegObj.substring(0, StegObj.length() - 4);
	      }


	      if (myFileInputStream==null)
	      {
	        return null;
	      }


	      setStatus("Opening output file stream. ", false);
	      // Standard output is the fallback unless the chosen save file opens.
	      destination = System.out;

	      File destination_file = null;
	      if (StegObj != null)
	      {
	        destination_file = new File(StegObj);
	        try
	        {
	          destination = new FileOutputStream(destination_file);
	        }
	        catch (Exception e)
	        {
	          setStatus("Could not open output file. " + e.getMessage(), true);
	          close(myFileInputStream);
	          return null;
	        }
	      }

	      // Modal key dialog; if Key is still null afterwards, both streams are closed and the run
	      // stops.
	      Passdlg.show();
	      main.toFront();
    	      if (Key == null)
    	      {
               setStatus("Key for stegging the image needed!",true);
               close(myFileInputStream);
               close(destination);
               return null;
    	      }

          // The format follows the save name: for example, "img.JPEG" upper-cases to "IMG.JPEG"
          // and gives "JPG".
          type = getType(StegObj);
      }

      setStatus("Initizialing image encoder. ", false);
      try
      {
         // Casting null to FileInputStream selects the encoder constructor without a palette
         // table; the data to hide is passed later through setInputStream.
         enc = new LumStegoEncoder(image, destination, (FileInputStream) null, Key, type);
      }
      catch (Exception e)
      {
         setStatus("Could not initialize image encoder." + e.getMessage(), true);
         close(myFileInputStream);
         close(destination);
         return null;
      }

      // Counts distinct pixel colours over the whole image and passes the count to the encoder
      // before the adjust dialog opens.
      int count = CountColors();
      enc.numColors = count;
      if (!type.equals("JPG"))
      {
          // For BMP, both limits given to the dialog are the image's own count (200 distinct
          // colours gives 200, 200); GIF is given a fixed 51, 51.
          adjdlg.setFtype(type);

          if (!type.equals("GIF"))
          {
             // Set max colors to find in image
             adjdlg.setMaxColors(count, count);
          }
          else
          {
             adjdlg.setMaxColors(51,51);
          }
          //adjust the max no of colors
         adjdlg.show();
         main.toFront();

      }
      else
      {
         // JPG output skips the adjust dialog and uses these fixed settings (16 colours on a retry).
         QualRob = "R";
         QualCap = "C";
         if (!repeat) maxColors = 32;
         maxBits = 4;
      }


      // For JPG, QualCap was set just above, so this check only stops GIF or BMP runs.
      if (QualCap == null)
      {
         setStatus("Adjustment dialog canceled!",true);
         close(myFileInputStream);
         close(destination);
         return null;
      }
	  // Clears main's repaint flag and spins until main.painted() returns true, so the main window
	  // is redrawn before encoding starts.
	  main.repainted = false;
      while (!main.painted()) ;
      // call the encoder
      enc.setFunction(1);
      // Function 1 is used for embedding here (unSteg uses 2); the data stream and the chosen
      // values must be set before encode runs.
      enc.setInputStream(myFileInputStream);

      enc.setEncVals(QualCap,QualRob,maxColors,maxBits);

      try
      {
         // Any Throwable, errors included, aborts the run and closes both streams.
         enc.encode();
      }
      catch (Throwable e)
      {
         setStatus("Stegging failed. Please try a different image file. " + e.getMessage(), true);
         close(myFileInputStream);
         close(destination);
         return null;
      }

      // A null producer from the encoder is treated as a failed embedding; a non-null one becomes
      // the new image.
      if (enc.getStegImgProd() != null)
      {
         setStatus("Loading new image file. ", false);
         image = createImage( enc.getStegImgProd() );
         repeat = false;
      }
      else
      {
         main.setStatusbar("Stegging failed: Try smaller values or a new cover");
	   // The retry lowers the colour limit to 16 and calls doSteg again with repeat set, which
	   // skips the file and key dialogs; the retry saves the picture itself. JPG, which has no
	   // adjust dialog to choose other values, is retried only once.
         if (repeat && type.equals("JPG"))
         {
            close(myFileInputStream);
            close(destination);
            return null;
         }
	   // For JPG, the first pass uses 32 colours and the single retry uses 16; GIF and BMP show
	   // the adjust dialog again on each retry.
	   maxColors = 16;
         repeat = true;
         // the retry hides the file from its start again
         close(myFileInputStream);
         try
         {
            myFileInputStream = new FileInputStream(inputfile);
         }
         catch (IOException e)
         {
            setStatus("Could not open input stream.", true);
            close(destination);
            return null;
         }
         // Returns the retry's image, or null, without saving a second time in this pass.
         return doSteg();
      }
           

      // Writes the image in the format chosen from the save name; the streams are closed afterwards.
      if (!saveImage(image, destination, type, enc))
      {
         setStatus("Could not write the stegged image.", true);
         // Clearing the image makes doSteg return null, as on the other failures.
         image = null;
      }

      try
      {
         myFileInputStream.close();
         destination.close();
	 // Dropping the encoder means the next run builds a new one.
	 enc = null;
      }
      catch (IOException e)
      {
         System.out.println("Error closing Output stream");
      }
      return image;

  }

 // ---------------------------------------------------------------------------
  //				UnEmbedd Code
  // ---------------------------------------------------------------------------


  public boolean unSteg()
   {
      // Reads the palette stats of the stegged image before any dialog opens.
      getImageStats(image);
      FileDialog myfileDialog = new FileDialog(main,"Save Output File As...",FileDialog.SAVE);
      myfileDialog.setFile("output.txt");
      myfileDialog.setLocation(100,100);
      myfileDialog.show();
      repaint();
      if (myfileDialog.getFile()==null)
      {
         return false;
      }


      Emb = myfileDialog.getDirectory() + myfileDialog.getFile();


      if (Emb.endsWith(".*.*"))
      {
         Emb = Emb.substring(0, Emb.length() - 4);
      }

      // This local stream hides the destination field used by doSteg; it falls back to standard
      // output unless the chosen file opens.
      OutputStream destination = System.out;

      File destination_file = null;
      if (Emb != null)
      {

         destination_file = new File( Emb );
         try
         {
            destination = new FileOutputStream( destination_file );
         }
         catch (IOException e)
         {
            setStatus("Error while saving file. " + e.getMessage(), true);
            return false;
         }
      }

      // Start the action
      Key = null;
      // Key was cleared just before, so a key from an earlier run cannot pass the null check
      // below.
      Passdlg.show();
      main.toFront();
      main.repainted = false;
      while (!main.painted()) ;
      if (Key == null)
      {
         setStatus("Key for stegging the image needed!",true);
         close(destination);
         return false;
      }
      try
      {
         // Recovery passes the QuantrgbTable field and the current type instead of a data stream.
         enc = new LumStegoEncoder(image,destination, QuantrgbTable, Key, type);
      }
      catch (Exception e)
      {
         setStatus("Could not initialize image encoder." + e.getMessage(), true);
         close(destination);
         return false;
      }

      // Function 2 writes the recovered data to the chosen output file.
      enc.setFunction(2);

      try
      {
         enc.encode();
      }
      catch (Exception e)
      {
         setStatus("Stego recovery  failed: " + e.getMessage(), true);
         close(destination);
         return false;
      }
   

      // Runs only if a file was hidden earlier in this process (inputfile is static); for example,
      // a file with FSize 100 prints "/ 800" after the bit error count.
      if (inputfile != null)
      {
	      
         ber = new BER();
         ber.init(inputfile, Emb);
         System.out.println("BER: " + ber.bitErr + " / " + ber.FSize * 8);
      }
      return true;
  }



   public int CountColors()
   {
      // The grab covers the width and height recorded by main, not sizes read from the image
      // itself.
      int w = main.img_measures.width;
      int h = main.img_measures.height;
	  int [] pix = new int[w*h];
      int m,i,j;
      // Pixels arrive as default-RGB ints, row by row with scan width w, so pixel (i, j) sits at
      // j*w+i; with w = 4, pixel (1, 2) is at 9.
      PixelGrabber p = new PixelGrabber(image,0,0,w,h,pix,0,w);
      try
      {
         // An interrupted grab is only printed; the count then runs over whatever pix holds, zeros
         // included.
         p.grabPixels();
      }
      catch (InterruptedException ie)
      {
         System.out.print("This went wrong:"+ie);
      }
      // Each distinct ARGB value is stored once as a key, so the map's size is the colour count
      // and alpha differences count as separate colours.
      Hashtable colors = new Hashtable();
      for (i=0;i<w;i++)
      {
           for (j=0;j<h;j++)
           {
	             m=j*w+i;
		      Integer pixel = new Integer (pix[m]);
            	      Integer value = (Integer)colors.get(pixel);

                      if (value == null)
                      {
                            colors.put(pixel, pixel);
                      }

           }
      }
	return colors.size();
	
   }


   // false when writing failed
   boolean saveImage( Image img, OutputStream dst, String type, LumStegoEncoder pix)
   {
      // Each format is tested on its own; a type matching none of the three branches writes
      // nothing and returns true.
      if (type.equals("JPG"))
      {
         JpegEncoder jpg;
	    
          // The JPEG encoder is built with quality argument 100, and Compress runs the encoding.
          jpg = new JpegEncoder(img,100,dst);
          
         try
         {
          jpg.Compress();
         }
         catch (IOException e)
         {
            return false;
         }
	       
      }

      if (type.equals("GIF"))
      {
         try
         {
            GifEncoder encoder = new GifEncoder(img);
            encoder.write(dst);
         }
         catch (IOException e)
	 {
            System.out.println("Error writing GIF: " + e);
            return false;
         }
      }


      if (type.equals("BMP"))
      {
         try
         {
            bmpEncoder bmp;
            // Reads the whole source file named in the constructor as ISO-8859-1, one char per
            // byte; the loop stops once the reader reports nothing ready.
            File file = new File(FileLoc);
            int  chars_read=0;
		      int size = (int) file.length();

		      FileReader in = new FileReader(file, StandardCharsets.ISO_8859_1);
		      char the_data []= new char[size];
		      while(in.ready())
		      {
		         chars_read += in.read(the_data, chars_read, size-chars_read);
		      }
		      in.close();

		      // With an empty SRCtype, the raw source bytes go to bmpEncoder together with the
		      // image; otherwise only the image is passed.
		      if (SRCtype.equals(""))
		         bmp = new bmpEncoder (img, new String(the_data, 0,
                chars_read), dst);
                 else
                 bmp = new bmpEncoder (img, dst);
         }
         catch (IOException e)
         {
           System.out.println("Error opening BMP-File");
           return false;
         }
      }
      return true;
   }

   // closes a stream of this run; a failure to close is only reported
   void close(Closeable stream)
   {
      try
      {
         stream.close();
      }
      catch (IOException e)
      {
         System.out.println("Error closing a stream");
      }
   }

   String getType(String file)
   {
       String ftype="";

       // Only the ending is tested, with no dot, so "XGIF" counts as GIF; any other ending gives
       // an empty string.
       file = file.toUpperCase();

       if (file.endsWith("GIF")) ftype="GIF";
       if (file.endsWith("BMP")) ftype="BMP";
       if (file.endsWith("JPG")) ftype="JPG";
       if (file.endsWith("JPEG")) ftype="JPG";

       return ftype;
   }
}
