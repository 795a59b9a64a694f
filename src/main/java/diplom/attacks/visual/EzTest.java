/*
 * Estimates how much of a paletted GIF carries embedded data with a chi-square test over pairs of
 * neighbouring palette colours. The constructor starts image production with itself as consumer,
 * and the producer then supplies dimensions, colour model, pixel rows and completion.
 * setColorModel maps raw indices to positions in the palette order from RGBPaletteSorter,
 * setPixels counts those positions and samples the test every graduation pixels, and imageComplete
 * prints the result. The static nPending rises per started image and falls in cleanUp, and main
 * polls it.
 */
package diplom.attacks.visual;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.Hashtable;

	/*
	* class EzTest
	*
	* Chi-Quadrat-Test auf GIF-Bildern
	*/
public class EzTest implements ImageConsumer

	{
	/**
	 * Incremented by each constructor and decremented in cleanUp; main sleeps while it is above
	 * zero.
	 */
	private static volatile int nPending;
	private static final int nMarks = 100;
	private ImageProducer producer;
	private Image image;
	/**
	 * Raw palette index to its position in the sorted palette, filled by setColorModel before any
	 * pixels arrive.
	 */
	private int[] sIdx;
	private int[] hist;
	private double[] embPDist;
	private int[] xExactHist;
	private int nPixels;
	private int nPixelsDone;
	private int graduation;
	private int iGraduation;
	/**
	 * Index of the last sample whose p-value exceeded 0.998; with nMarks samples each covers about
	 * one percent of the pixels, so -1 is printed as 0 %.
	 */
	private int nEmbedded = -1;
	private int width;
	private int height;
	private int mapSize;
	private String output;
	private String title;

	/**
	 * Exponent and divisor of the chi-square density, set by setDegreeOfFreedom and read by
	 * chiDist.
	 */
	double degreeDependendExponent;
	double degreeDependendCoefficient;

	public EzTest()
		{
		}

	public EzTest(String path, String filename, int i)
		{
		nPending++;
		sIdx = new int[256];
		hist = new int[256];
		embPDist = new double[nMarks];
		// Keeps this value only if fewer than nMarks samples are taken, as when the image has
		// under 100 pixels and graduation becomes 0.
		embPDist[nMarks - 1] = -0.01;
		xExactHist = new int[256];
		output = new String (""+(i + 1) + ". " + filename + ": ");
		title = filename;
		analyseImage(""+ path + filename);
		}
	public void setDimensions(int width, int height)
		{
		this.width = width;
		this.height = height;
		nPixels = width * height;
		nPixelsDone = 0;
		// Pixels per sample, e.g. 200 x 150 = 30000 pixels gives a sample every 300 pixels.
		graduation = nPixels / nMarks;
		}
	public void setProperties(Hashtable props)
		{
		}
	public void setColorModel (ColorModel model)
		{
		IndexColorModel im = null;
		if (model instanceof IndexColorModel)
			{
			im=(IndexColorModel)model;
			mapSize = im.getMapSize();
			int[] pal = new int[mapSize];
			for (int i = 0; i < mapSize; i++)
				{
				pal[i] = im.getRGB(i);
				}
			RGBPaletteSorter sorter = new RGBPaletteSorter(pal);
			sorter.orderPalette(); // Sort Palette
			for (int i = 0; i < mapSize; i++)
				{
				sIdx[i] = getIdxFromRGB(im.getRGB(i), sorter.getPalette());
				}
			} // end if instanceof IndexColorModel
		else
			{
			System.out.println (output + "not a gif.");
			cleanUp();
			}
		}
	public void setHints(int hintflags)
		{
		}
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize)
		{
		try
		{
		System.out.println("x="+x+"y="+y+"w="+w+"h="+h+"scansize="+scansize+":"+((IndexColorModel)model).getMapSize());

		for (int line = 0; line < h; line++)
			{
			int idx = off + line * scansize;

			// Primary Attack
			for (int i = 0; i < w; i++)
				{
				hist[sIdx[pixels[idx + i] & 0xff]]++;
				// The post-increment fires once every graduation pixels, then the counter
				// restarts. At most nMarks samples are kept, however the pixel count divides.
				if (nPixelsDone++ >= graduation - 1 && iGraduation < nMarks)
					{
					nPixelsDone = 0;
					embPDist[iGraduation++] = chi2();
					}
				}
			
			
			// Embedded Color Run
			int emiIdx = sIdx[pixels[idx] & 0xff];
			int len = 0;
			for (int i =1; i < w; i++)
				{
				int ti = sIdx[pixels[idx + i] & 0xff];
				// Clearing the low bit makes sorted positions 2k and 2k+1, the pairs chi2
				// compares, count as one colour; runs are capped at 255.
				if ((ti & 0xfe) == (emiIdx & 0xfe) )
					{
					if (len < 255)
						{
						len++;
						}
					}
				else
					{
					len = 0;
					emiIdx = ti;
					}
				}
						// Exact Color Run
			len = 0;
			// Counts runs of identical sorted positions; each finished run adds one to xExactHist
			// at its length, which the cap keeps below 256.
			for (int i = 1; i < w; i++)
				{
				int ti = sIdx[pixels[idx + i] & 0xff];
				if (ti == emiIdx)
					{
					if (len < 255)
						{
						len++;
						}
					}
				else
					{
					xExactHist[len]++;
					len = 0;
					emiIdx = ti;
					}
				}

			}

		}
	catch (Exception e)
		{
			e.printStackTrace();
		}
		}
	public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize)
		{
		System.out.println("setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize)");
		}
	public void imageComplete(int status)
		{
		// A final test over the whole histogram can still move nEmbedded, e.g. to 99 after all 100
		// samples, printed as 100 %.
		chi2();
		output = output + ":" + (nEmbedded + 1) + " % eingebettet.";
		System.out.println(output);

		int xw, yw;
		if (width > height)
			{
			xw = 100;
			yw = 100 * height / width;
			}
		else if (height > 0)
			{
			xw = 100 * width / height;
			yw = 100;
			}
		for (int i = 0; i < embPDist.length; i++){System.out.println(100 * embPDist[i]);};
		cleanUp();
		}
	/**
	 * Reached from imageComplete or from a non-indexed colour model; lowering nPending lets main
	 * start the next file.
	 */
	private void cleanUp()
		{
		producer.removeConsumer(this);
		producer = null;
		nPending--;
		}
	/**
	 * Simpson's rule with 2n steps of width h = (b - a) / 2n, weighting points 1, 4, 2, ..., 2, 4,
	 * 1; n = 1024 evaluates chiDist 2049 times.
	 */
	private double integriere(double a, double b, int n)
		{
		// Simpsonregel
		double h, s, xi;
		h = 0.5 * (b - a) / n;
		s = chiDist(a) + chiDist(b);
		xi = a + h;
		for (int i = 1; i < n; i++)
			{
			s = s + 4 * chiDist(xi);
			xi = xi + h;
			s = s + 2 * chiDist(xi);
			xi = xi + h;
			}
		s = s + 4 * chiDist(xi);
		return s * h / 3;
		}
	public double chi(double c)
		{
		if (c <= 0)
			{
			return c;
			}
		else
			{
			return Math.sqrt(2 * Math.PI) / (Math.sqrt(c) * Math.exp(c / 2));
			}
		}
	/**
	 * Even n multiplies 2 .. n/2 - 1, e.g. n = 8 gives 6; odd n multiplies sqrt(pi) by n/2 - 1,
	 * n/2 - 2, ..., e.g. n = 5 gives sqrt(pi) * 1.5 * 0.5.
	 */
	private double gammaOfHalf(int n) // Gamma(n/2) für n Freiheitsgrade
		{
		double erg;
		int i;
		if (n % 2 == 0)
			{ // if n gerade
			erg = 1;
			for (i = 2; i < n / 2; i++)
				{
				erg = erg * i;
				}
			}
		else
			{ // if n ungerade
			double neu = n / 2.0 - 1;
			n = n / 2;
			erg = Math.sqrt(Math.PI);
			for (i = 0; i < n; i++)
				{
				erg = erg * neu;
				neu = neu - 1;
				}
			}
		return erg;
		}
	private void setDegreeOfFreedom (int n)
		{
			degreeDependendCoefficient = Math.pow(2, n / 2.0) * gammaOfHalf(n);
			degreeDependendExponent = n / 2.0 - 1;
		}
	/**
	 * Integrates the density from 0 to x and returns the upper tail, clamped to 0 or 1 at the
	 * extremes; setDegreeOfFreedom must run first because chiDist reads its fields.
	 */
	public double chiQuant(double x, int n)
		{
		double retval = 0;
		if (n < 1)
			{
			return 0;
			}
		else
			{
			setDegreeOfFreedom(n);
			retval = integriere(0, x, 1024);
			if (retval > 0.99995)
				{
				return 0;
				}
			else
				{
				if (retval < 0.00005)
					{
					return 1;
					}
				else
					{
					return 1 - retval;
					}
				}
			}
		}
	public double chiDist(double x)
		{
		double retval;
		if (x <= 0)
			{
			retval = 0;
			}
		else
			{
			retval = Math.pow(x, degreeDependendExponent) * Math.exp(-x / 2) / degreeDependendCoefficient;
			}
		return retval;
		}

	/**
	 * Each colour pair with more than 5 pixels adds (a - b)^2 / (2(a + b)), e.g. a = 30, b = 10
	 * adds 5; equal counts add nothing, pushing the p-value toward 1. Degrees of freedom are
	 * qualifying pairs minus one.
	 */
	private double chi2()
		{
		// Chi-Quadrat-Test über benachbarte Farbpaare
		double z_dach = 0.0;
		int n1i = 0;
		int n2i = 0;
		int i, n = 0;
		int a,b,m = 5;
		double n1, n2;
		for (i = 0; i < (mapSize - 1); i = i+2)
			{
			a = hist[i];
			b = hist[i+1];
			if (a+b > m)
				{
				n1 = (a - b) / 2.0;
				n2 = (a + b) / 2.0;
				z_dach = z_dach + n1 * n1 / n2;
				n++;
				}
			}
		double retval = chiQuant(z_dach, n - 1);
		// The sample being taken is already counted in iGraduation.
		if (retval > 0.998) nEmbedded = iGraduation - 1;
		return retval;
		}

	private int getIdxFromRGB(int rgb, int[] palette)
		{
		int index = -1;
		for (int n = 0; n < palette.length; n++)
			{
			if (palette[n] == rgb)
				{
				index = n;
				break;
				}
			}
		if (index == -1) System.err.println("Color " + rgb + " not found!");
		return index;
		}
	/**
	 * Toolkit loading is asynchronous, so the consumer callbacks may run on another thread after
	 * this returns.
	 */
	private void analyseImage(String s)
		{
		try
		{
		image = Toolkit.getDefaultToolkit().getImage(s);
		producer = image.getSource();
		producer.startProduction(this);
		}
	catch (Exception e)
		{
			e.printStackTrace();
		}
		}
	/**
	 * Tests every .gif in the folder named by the first argument; list returns null when that path
	 * is not a directory.
	 */
	public static void main(String args[])
	{
	File f;
	if (args.length > 0){
	f = new File(args[0]);
	} else {
	f = new File("D:/DiplomSRC/Pictures/steged/EzStego/");
	}
	String[] l = f.list(new FileType(".gif"));
	if (l == null)
		{
		System.out.println(f.getPath() + ": not a folder.");
		System.exit(1);
		}
	for (int i = 0; i < l.length; i++)
		{
		EzTest test = new EzTest(f.getPath() + File.separator, l[i], i);
		// Waits in 100 ms steps until this image's consumer has finished, so images are analysed
		// one after another.
		while (nPending > 0)
			{
			try
			{
			Thread.sleep(100);
			}
			catch (Exception e)
			{e.printStackTrace();}
			}
		}
	while (nPending > 0)
		{
		try
		{
		Thread.sleep(100);
		}
		catch (Exception e)
		{e.printStackTrace();}
		}
	System.out.println("fertig.");
	System.gc();
	System.exit(0);
	}
}
