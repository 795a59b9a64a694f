/*
 * Loads an image file, then for a chosen colour mode pushes each channel through a compress,
 * run-length and Hufmann encode step and straight back through the matching decode steps, and
 * builds a displayable image from the rebuilt channels. The constructor must run first: it waits
 * for the file to load and sets GT and the dimensions that makeJPG reads. The fields RLE, HUF,
 * IHUF, IRLE and compImage are reused for every channel, so after makeJPG they hold the data of
 * the last channel processed.
 */
package diplom.image.jpeg;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.util.Stack;

/**
 * Extending Canvas gives this object a component to hand to MediaTracker and to call createImage
 * on.
 */
public class jpegImage extends Canvas {

	/**
	 * image is the source picture; image_e is the rebuilt result set at the end of makeJPG.
	 */
	public Image image;                            
	public Image image_e;

	/**
	 * Size in bytes of the source file, narrowed to int.
	 */
	public int JPGFlength;                      
	

	Grafixs GT;                              
	RLE Rle;                     
	Hufmann Huf;
	/**
	 * Per-channel stage outputs: the run-length result, its Hufmann-encoded form and the decoded
	 * form fed back into IRLE.
	 */
	Stack[] RLE;
	Stack[] HUF;
	Stack[] IHUF;
    public int imageHeight;

    public int imageWidth;
	/**
	 * Kept from the constructor; makeJPG uses its own quality argument instead.
	 */
	int Quality; 

	
	int[][] IRLE;

	/**
	 * Channel planes indexed [x][y], sized imageWidth by imageHeight.
	 */
	int[][] Red_image;
	int[][] Blue_image;
	int[][] Green_image;
	String code;
	int outputArray[][];
	int compImage[][];
	/**
	 * Packed pixels handed to MemoryImageSource, read row after row.
	 */
	int one[];


	public jpegImage(int Quality, String image_load, String code) {

		this.Quality = Quality;
		// File.length gives 0 for a missing file, so JPGFlength is 0 then.
		JPGFlength = getFileLength(image_load);


		image = Toolkit.getDefaultToolkit().getImage(image_load);
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(image, 0);
		// The wait blocks until the file is loaded so GT sees real dimensions; if it is
		// interrupted the constructor returns with GT null and both dimensions 0.
		try {
			mt.waitForID(0);
		} catch (Exception e) {
			return;
		}

		GT = new Grafixs(image);
		imageHeight = GT.imageHeight;
		imageWidth = GT.imageWidth;

	}

	/**
	 * Mode must equal "RGB", "YUV" or "BW" exactly; any other value skips all three branches, and
	 * image_e is then built from whatever one held before, null on a first call.
	 */
	public void makeJPG(int quality, Image nimage, String mode, int width, int height) {

		image = nimage;
		imageWidth = width;
		imageHeight = height;

		// One RLE instance serves every channel in both directions.
		Rle = new RLE(imageWidth, imageHeight);

		if (mode.compareTo("RGB") == 0) {

			Red_image = new int[imageWidth][imageHeight];
			Blue_image = new int[imageWidth][imageHeight];
			Green_image = new int[imageWidth][imageHeight];
            outputArray = new int[imageWidth][imageHeight];
			DCT_RGB Trans_DCT = new DCT_RGB(quality, imageWidth, imageHeight);

			// Each channel runs compress, RLE, encode, decode, IRLE, decompress in that order, and
			// decode runs on the same Hufmann instance that encoded.
			outputArray = GT.getRedArray();
			compImage = Trans_DCT.compressImage(outputArray, imageWidth, imageHeight);

			RLE = Rle.RLE(compImage);

			Huf = new Hufmann(0, imageWidth, imageHeight);   

			HUF = Huf.Hufmann_encode(RLE);
			IHUF = Huf.Hufmann_decode(HUF);

			IRLE = Rle.IRLE(IHUF);
            Red_image = Trans_DCT.decompressImage(IRLE, imageWidth, imageHeight);

			outputArray = GT.getBlueArray();
			compImage = Trans_DCT.compressImage(outputArray, imageWidth, imageHeight);

			RLE = Rle.RLE(compImage);

			Huf = new Hufmann(0, imageWidth, imageHeight);   

			HUF = Huf.Hufmann_encode(RLE);
			IHUF = Huf.Hufmann_decode(HUF);

			IRLE = Rle.IRLE(IHUF);
        	Blue_image = Trans_DCT.decompressImage(IRLE, imageWidth, imageHeight);

			outputArray = GT.getGreenArray();
			compImage = Trans_DCT.compressImage(outputArray, imageWidth, imageHeight);
			RLE = Rle.RLE(compImage);

			Huf = new Hufmann(0, imageWidth, imageHeight);

			HUF = Huf.Hufmann_encode(RLE);
			IHUF = Huf.Hufmann_decode(HUF);

			IRLE = Rle.IRLE(IHUF);
			Green_image = Trans_DCT.decompressImage(IRLE, imageWidth, imageHeight);

			System.out.println("Constructing the image converting RGB to Array ..");

		    one = new int[imageHeight * imageWidth];

			// The planes are passed red, green, blue, unlike the red, blue, green order they were
			// processed in.
			one = GT.convertRGBtoArray(Red_image, Green_image, Blue_image);

		}

		if (mode.compareTo("YUV") == 0) {

			  Red_image = new int[imageWidth][imageHeight];
			  Blue_image = new int[imageWidth][imageHeight];
			  Green_image = new int[imageWidth][imageHeight];

			  float Yn_image2[][] = new float[imageWidth][imageHeight];
			  float Cr_image2[][] = new float[imageWidth][imageHeight];
			  float Cb_image2[][] = new float[imageWidth][imageHeight];

			  int Yn_image1[][];
			  int Cr_image1[][];
			  int Cb_image1[][];
			                     
			  outputArray = new int[imageWidth][imageHeight];
			  compImage = new int[imageWidth][imageHeight];

			  DCT_YUV Trans_DCT = new DCT_YUV(quality, imageWidth, imageHeight);



			  // All three planes are read first because each of Y, Cr and Cb is computed from all
			  // of them.
			  Red_image = GT.getRedArray();
			  Blue_image = GT.getBlueArray();
			  Green_image = GT.getGreenArray();

			  Yn_image2 = GT.convertRGBtoY(Red_image, Green_image, Blue_image);
			  Cr_image2 = GT.convertRGBtoCr(Red_image, Green_image, Blue_image);
			  Cb_image2 = GT.convertRGBtoCb(Red_image, Green_image, Blue_image);

			System.out.println("Y component");


            // The trailing 1 marks the Y pass for both compressImage and decompressImage and pairs
            // with Hufmann(1, ...); Cb and Cr use 0 throughout.
            compImage = Trans_DCT.compressImage(Yn_image2, imageWidth, imageHeight, 1);

			RLE = Rle.RLE(compImage);

			Huf = new Hufmann(1, imageWidth, imageHeight);  

			  HUF = Huf.Hufmann_encode(RLE);
			  IHUF = Huf.Hufmann_decode(HUF);
			  IRLE = Rle.IRLE(IHUF);
            Yn_image1 = Trans_DCT.decompressImage(IRLE, imageWidth, imageHeight, 1);

			System.out.println("Cb component");

		    compImage = Trans_DCT.compressImage(Cb_image2, imageWidth, imageHeight, 0);

					 RLE = Rle.RLE(compImage);
					 Huf = new Hufmann(0, imageWidth, imageHeight);  
					 HUF = Huf.Hufmann_encode(RLE);
			IHUF = Huf.Hufmann_decode(HUF);
			IRLE = Rle.IRLE(IHUF);
            Cb_image1 = Trans_DCT.decompressImage(IRLE, imageWidth, imageHeight, 0);

            System.out.println("Cr component");

		    compImage = Trans_DCT.compressImage(Cr_image2, imageWidth, imageHeight, 0);

			RLE = Rle.RLE(compImage);

			Huf = new Hufmann(0, imageWidth, imageHeight);  
			 HUF = Huf.Hufmann_encode(RLE);
			IHUF = Huf.Hufmann_decode(HUF);

			IRLE = Rle.IRLE(IHUF);
            Cr_image1 = Trans_DCT.decompressImage(IRLE, imageWidth, imageHeight, 0);

			System.out.println("Convert YCbCr to RGB");

		    // Each output channel is derived from all three rebuilt planes, so every decode must
		    // finish first.
		    Red_image = GT.convertYCbCrtoR(Yn_image1, Cb_image1, Cr_image1);
			Blue_image = GT.convertYCbCrtoB(Yn_image1, Cb_image1, Cr_image1);
   			Green_image = GT.convertYCbCrtoG(Yn_image1, Cb_image1, Cr_image1);

			System.out.println("Constructing the image converting RGB to Array ..");

			one = new int[imageHeight * imageWidth];

			one = GT.convertRGBtoArray(Red_image, Green_image, Blue_image);

		}
		if (mode.compareTo("BW") == 0) {

			// Only the red plane is encoded; its rebuilt plane becomes the gray output.
			int[][] Gray_image = new int[imageWidth][imageHeight];

			outputArray = new int[imageWidth][imageHeight];
			compImage = new int[imageWidth][imageHeight];
		    DCT_RGB Trans_DCT = new DCT_RGB(quality, imageWidth, imageHeight);

			outputArray = GT.getRedArray();
			compImage = Trans_DCT.compressImage(outputArray, imageWidth, imageHeight);

			  RLE = Rle.RLE(compImage);
			  Huf = new Hufmann(0, imageWidth, imageHeight);

		    HUF = Huf.Hufmann_encode(RLE);

		  	IHUF = Huf.Hufmann_decode(HUF);
			IRLE = Rle.IRLE(IHUF);

			Gray_image = Trans_DCT.decompressImage(IRLE, imageWidth, imageHeight);

			System.out.println("Constructing the image converting Gray to Array ..");

			one = new int[imageHeight * imageWidth];

			one = GT.convertGrayToArray(Gray_image);

		}

		// MemoryImageSource reads one from offset 0 with scan width imageWidth, so it needs at
		// least imageWidth * imageHeight entries.
		image_e = createImage(
				new MemoryImageSource(imageWidth, imageHeight, one, 0, imageWidth));
        MediaTracker mte = new MediaTracker(this);
		mte.addImage(image_e, 1);

	}

	public Image getImage() {
		return image;
	}

	/**
	 * The long length is cast to int, so sizes above Integer.MAX_VALUE wrap to a wrong value.
	 */
	int getFileLength(String path) {
		File f = new File(path); 
		int l = (int) f.length();  
		return l;                     
	}

}
