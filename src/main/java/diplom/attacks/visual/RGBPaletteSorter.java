package diplom.attacks.visual;

import diplom.image.processing.Tools;

	/*
	* class RGBPaletteSorter
	*
	* orders a palette by luminance, so that neighbours look alike
	*/
public class RGBPaletteSorter
	{
	private int[] palette;

	public RGBPaletteSorter(int[] palette)
		{
		this.palette = palette.clone();
		}

	/**
	 * Dark to light; equal luminances keep their order (insertion sort is stable).
	 */
	public void orderPalette()
		{
		for (int i = 1; i < palette.length; i++)
			{
			int rgb = palette[i];
			int lum = Tools.formY(rgb);
			int j = i - 1;
			while (j >= 0 && Tools.formY(palette[j]) > lum)
				{
				palette[j + 1] = palette[j];
				j--;
				}
			palette[j + 1] = rgb;
			}
		}

	public int[] getPalette()
		{
		return palette;
		}
	}
