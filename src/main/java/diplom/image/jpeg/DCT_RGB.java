package diplom.image.jpeg;

/**
 * The block codec of DCT_YUV for one int channel (R, G, B or gray), with the luminance table.
 */
public class DCT_RGB extends DCT_YUV {

  public DCT_RGB(int QUALITY, int ROW, int COL) {
    super(QUALITY, ROW, COL);
  }

  public int[][] compressImage(int[][] inputArray, int imageWidth, int imageHeight) {
    float[][] channel = new float[imageWidth][imageHeight];
    for (int i = 0; i < imageWidth; i++)
      for (int j = 0; j < imageHeight; j++)
        channel[i][j] = inputArray[i][j];
    return compressImage(channel, imageWidth, imageHeight, 1);
  }

  public int[][] decompressImage(int[][] inputArray, int imageWidth, int imageHeight) {
    return decompressImage(inputArray, imageWidth, imageHeight, 1);
  }
}
