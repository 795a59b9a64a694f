/*
 * Runs the lossy block stage of a JPEG-style codec on one channel: an 8x8 discrete cosine
 * transform with a level shift of 128, quantization by a quality-scaled table, and zig-zag
 * readout, plus the reverse of each step. The constructor must build the zig-zag table, the two
 * quantization tables and the DCT matrices before any transform is called. compressImage cuts the
 * image into 8x8 blocks and passes each through forwardDCT and quantitizeImage, storing one 64-int
 * row per block. decompressImage walks the blocks in the same order and uses dequantitizeImage and
 * inverseDCT. Both directions read the same shared tables, so they must use the same quality and
 * code.
 */
package diplom.image.jpeg;

public class DCT_YUV {
  
  /**
   * Block edge; every table is sized from it, but the cosine formula below hard-codes the divisor
   * 16 (that is, 2·8), so the code assumes 8.
   */
  public int N = 8;
  public int QUALITY;
  public int ROWS;
  public int COLS;
  // (row, col) positions of the 64 coefficients in zig-zag order
  public int[][] zigZag =  new int[64][2];
  /**
   * Orthonormal DCT basis with one cosine per row; cT is its transpose and therefore its inverse,
   * so the pair serves both the forward and the inverse transform.
   */
  public double[][] c = new double[N][N];
  public double[][] cT = new double[N][N];
  /**
   * Each table holds a base table times the quality factor, so a larger factor divides
   * coefficients more coarsely: quality 2 makes luminance[0][0] = 32.
   */
  public float[][] quantum_luminance = new float[N][N];
  public float[][] quantum_chrominance = new float[N][N];
  public int[][] resultDCT = new int[ROWS][COLS];
  
  /**
   * ROW and COL only set ROWS and COLS; none of the transforms here read them, and the tables are
   * filled before they are set.
   */
  public DCT_YUV(int QUALITY, int ROW, int COL){
    initZigZag();
    initMatrix(QUALITY);
    ROWS = ROW;
    COLS = COL;
  }
  
  // Fills the scaled quantization tables and the DCT basis matrix with its transpose
  private void initMatrix(int quality) {
    quantum_luminance[0][0] = quality * 16;
    quantum_luminance[0][1] = quality * 11;
    quantum_luminance[0][2] = quality * 10;
    quantum_luminance[0][3] = quality * 16;
    quantum_luminance[0][4] = quality * 24;
    quantum_luminance[0][5] = quality * 40;
    quantum_luminance[0][6] = quality * 51;
    quantum_luminance[0][7] = quality * 61;
    quantum_luminance[1][0] = quality * 12;
    quantum_luminance[1][1] = quality * 12;
    quantum_luminance[1][2] = quality * 14;
    quantum_luminance[1][3] = quality * 19;
    quantum_luminance[1][4] = quality * 26;
    quantum_luminance[1][5] = quality * 58;
    quantum_luminance[1][6] = quality * 60;
    quantum_luminance[1][7] = quality * 55;
    quantum_luminance[2][0] = quality * 14;
    quantum_luminance[2][1] = quality * 13;
    quantum_luminance[2][2] = quality * 16;
    quantum_luminance[2][3] = quality * 24;
    quantum_luminance[2][4] = quality * 40;
    quantum_luminance[2][5] = quality * 57;
    quantum_luminance[2][6] = quality * 69;
    quantum_luminance[2][7] = quality * 56;
    quantum_luminance[3][0] = quality * 14;
    quantum_luminance[3][1] = quality * 17;
    quantum_luminance[3][2] = quality * 22;
    quantum_luminance[3][3] = quality * 29;
    quantum_luminance[3][4] = quality * 51;
    quantum_luminance[3][5] = quality * 87;
    quantum_luminance[3][6] = quality * 80;
    quantum_luminance[3][7] = quality * 62;
    quantum_luminance[4][0] = quality * 18;
    quantum_luminance[4][1] = quality * 22;
    quantum_luminance[4][2] = quality * 37;
    quantum_luminance[4][3] = quality * 56;
    quantum_luminance[4][4] = quality * 68;
    quantum_luminance[4][5] = quality * 109;
    quantum_luminance[4][6] = quality * 103;
    quantum_luminance[4][7] = quality * 77;
    quantum_luminance[5][0] = quality * 24;
    quantum_luminance[5][1] = quality * 35;
    quantum_luminance[5][2] = quality * 55;
    quantum_luminance[5][3] = quality * 64;
    quantum_luminance[5][4] = quality * 81;
    quantum_luminance[5][5] = quality * 104;
    quantum_luminance[5][6] = quality * 113;
    quantum_luminance[5][7] = quality * 92;
    quantum_luminance[6][0] = quality * 49;
    quantum_luminance[6][1] = quality * 64;
    quantum_luminance[6][2] = quality * 78;
    quantum_luminance[6][3] = quality * 87;
    quantum_luminance[6][4] = quality * 103;
    quantum_luminance[6][5] = quality * 121;
    quantum_luminance[6][6] = quality * 120;
    quantum_luminance[6][7] = quality * 101;
    quantum_luminance[7][0] = quality * 72;
    quantum_luminance[7][1] = quality * 92;
    quantum_luminance[7][2] = quality * 95;
    quantum_luminance[7][3] = quality * 98;
    quantum_luminance[7][4] = quality * 112;
    quantum_luminance[7][5] = quality * 100;
    quantum_luminance[7][6] = quality * 103;
    quantum_luminance[7][7] = quality * 99;
    
    quantum_chrominance[0][0] = quality * 17;
    quantum_chrominance[0][1] = quality * 18;
    quantum_chrominance[0][2] = quality * 24;
    quantum_chrominance[0][3] = quality * 47;
    quantum_chrominance[0][4] = quality * 99;
    quantum_chrominance[0][5] = quality * 99;
    quantum_chrominance[0][6] = quality * 99;
    quantum_chrominance[0][7] = quality * 99;
    quantum_chrominance[1][0] = quality * 18;
    quantum_chrominance[1][1] = quality * 21;
    quantum_chrominance[1][2] = quality * 26;
    quantum_chrominance[1][3] = quality * 66;
    quantum_chrominance[1][4] = quality * 99;
    quantum_chrominance[1][5] = quality * 99;
    quantum_chrominance[1][6] = quality * 99;
    quantum_chrominance[1][7] = quality * 99;
    quantum_chrominance[2][0] = quality * 24;
    quantum_chrominance[2][1] = quality * 26;
    quantum_chrominance[2][2] = quality * 56;
    quantum_chrominance[2][3] = quality * 99;
    quantum_chrominance[2][4] = quality * 99;
    quantum_chrominance[2][5] = quality * 99;
    quantum_chrominance[2][6] = quality * 99;
    quantum_chrominance[2][7] = quality * 99;
    quantum_chrominance[3][0] = quality * 47;
    quantum_chrominance[3][1] = quality * 66;
    quantum_chrominance[3][2] = quality * 99;
    quantum_chrominance[3][3] = quality * 99;
    quantum_chrominance[3][4] = quality * 99;
    quantum_chrominance[3][5] = quality * 99;
    quantum_chrominance[3][6] = quality * 99;
    quantum_chrominance[3][7] = quality * 99;
    quantum_chrominance[4][0] = quality * 99;
    quantum_chrominance[4][1] = quality * 99;
    quantum_chrominance[4][2] = quality * 99;
    quantum_chrominance[4][3] = quality * 99;
    quantum_chrominance[4][4] = quality * 99;
    quantum_chrominance[4][5] = quality * 99;
    quantum_chrominance[4][6] = quality * 99;
    quantum_chrominance[4][7] = quality * 99;
    quantum_chrominance[5][0] = quality * 99;
    quantum_chrominance[5][1] = quality * 99;
    quantum_chrominance[5][2] = quality * 99;
    quantum_chrominance[5][3] = quality * 99;
    quantum_chrominance[5][4] = quality * 99;
    quantum_chrominance[5][5] = quality * 99;
    quantum_chrominance[5][6] = quality * 99;
    quantum_chrominance[5][7] = quality * 99;
    quantum_chrominance[6][0] = quality * 99;
    quantum_chrominance[6][1] = quality * 99;
    quantum_chrominance[6][2] = quality * 99;
    quantum_chrominance[6][3] = quality * 99;
    quantum_chrominance[6][4] = quality * 99;
    quantum_chrominance[6][5] = quality * 99;
    quantum_chrominance[6][6] = quality * 99;
    quantum_chrominance[6][7] = quality * 99;
    quantum_chrominance[7][0] = quality * 99;
    quantum_chrominance[7][1] = quality * 99;
    quantum_chrominance[7][2] = quality * 99;
    quantum_chrominance[7][3] = quality * 99;
    quantum_chrominance[7][4] = quality * 99;
    quantum_chrominance[7][5] = quality * 99;
    quantum_chrominance[7][6] = quality * 99;
    quantum_chrominance[7][7] = quality * 99;
    int i;
    int j;
    // Row 0 uses 1/sqrt(8) ≈ 0.3536 instead of the 0.5 used by the other rows, which keeps every
    // row at unit length so that cT is the exact inverse of c.
    for(j = 0; j < N; j++){
      c[0][j] = 1.0/ Math.sqrt(N);
      cT[j][0] = c[0][j];
    }
    for(i = 1; i < N; i++){
      for(j = 0; j < N; j++){
        // c[i][j] = 0.5·cos((2j+1)·i·π/16); for i = 1, j = 0 this is 0.5·cos(π/16) ≈ 0.4904.
        c[i][j] = Math.sqrt(0.25) * Math.cos((2.0 * j + 1.0) * i * Math.PI/16);
        cT[j][i] = c[i][j];
      }
    }
  }
  
  /**
   * Entries are (row, col) and walk the anti-diagonals in alternating directions, so low
   * frequencies come first: index 3 is (2,0), index 35 is (7,0) and index 63 is (7,7).
   */
  private void initZigZag(){
    zigZag[0][0] = 0 ;
    zigZag[0][1] = 0 ;
    zigZag[1][0] = 0 ;
    zigZag[1][1] = 1 ;
    zigZag[2][0] = 1 ;
    zigZag[2][1] = 0 ;
    zigZag[3][0] = 2 ;
    zigZag[3][1] = 0 ;
    zigZag[4][0] = 1 ;
    zigZag[4][1] = 1 ;
    zigZag[5][0] = 0 ;
    zigZag[5][1] = 2 ;
    zigZag[6][0] = 0 ;
    zigZag[6][1] = 3 ;
    zigZag[7][0] = 1 ;
    zigZag[7][1] = 2 ;
    zigZag[8][0] = 2 ;
    zigZag[8][1] = 1 ;
    zigZag[9][0] = 3 ;
    zigZag[9][1] = 0 ;
    zigZag[10][0] = 4 ;
    zigZag[10][1] = 0 ;
    zigZag[11][0] = 3 ;
    zigZag[11][1] = 1 ;
    zigZag[12][0] = 2 ;
    zigZag[12][1] = 2 ;
    zigZag[13][0] = 1 ;
    zigZag[13][1] = 3 ;
    zigZag[14][0] = 0 ;
    zigZag[14][1] = 4 ;
    zigZag[15][0] = 0 ;
    zigZag[15][1] = 5 ;
    zigZag[16][0] = 1 ;
    zigZag[16][1] = 4 ;
    zigZag[17][0] = 2 ;
    zigZag[17][1] = 3 ;
    zigZag[18][0] = 3 ;
    zigZag[18][1] = 2 ;
    zigZag[19][0] = 4 ;
    zigZag[19][1] = 1 ;
    zigZag[20][0] = 5 ;
    zigZag[20][1] = 0 ;
    zigZag[21][0] = 6 ;
    zigZag[21][1] = 0 ;
    zigZag[22][0] = 5 ;
    zigZag[22][1] = 1 ;
    zigZag[23][0] = 4 ;
    zigZag[23][1] = 2 ;
    zigZag[24][0] = 3 ;
    zigZag[24][1] = 3 ;
    zigZag[25][0] = 2 ;
    zigZag[25][1] = 4 ;
    zigZag[26][0] = 1 ;
    zigZag[26][1] = 5 ;
    zigZag[27][0] = 0 ;
    zigZag[27][1] = 6 ;
    zigZag[28][0] = 0 ;
    zigZag[28][1] = 7 ;
    zigZag[29][0] = 1 ;
    zigZag[29][1] = 6 ;
    zigZag[30][0] = 2 ;
    zigZag[30][1] = 5 ;
    zigZag[31][0] = 3 ;
    zigZag[31][1] = 4 ;
    zigZag[32][0] = 4 ;
    zigZag[32][1] = 3 ;
    zigZag[33][0] = 5 ;
    zigZag[33][1] = 2 ;
    zigZag[34][0] = 6 ;
    zigZag[34][1] = 1 ;
    zigZag[35][0] = 7 ;
    zigZag[35][1] = 0 ;
    zigZag[36][0] = 7 ;
    zigZag[36][1] = 1 ;
    zigZag[37][0] = 6 ;
    zigZag[37][1] = 2 ;
    zigZag[38][0] = 5 ;
    zigZag[38][1] = 3 ;
    zigZag[39][0] = 4 ;
    zigZag[39][1] = 4 ;
    zigZag[40][0] = 3 ;
    zigZag[40][1] = 5 ;
    zigZag[41][0] = 2 ;
    zigZag[41][1] = 6 ;
    zigZag[42][0] = 1 ;
    zigZag[42][1] = 7 ;
    zigZag[43][0] = 2 ;
    zigZag[43][1] = 7 ;
    zigZag[44][0] = 3 ;
    zigZag[44][1] = 6 ;
    zigZag[45][0] = 4 ;
    zigZag[45][1] = 5 ;
    zigZag[46][0] = 5 ;
    zigZag[46][1] = 4 ;
    zigZag[47][0] = 6 ;
    zigZag[47][1] = 3 ;
    zigZag[48][0] = 7 ;
    zigZag[48][1] = 2 ;
    zigZag[49][0] = 7 ;
    zigZag[49][1] = 3 ;
    zigZag[50][0] = 6 ;
    zigZag[50][1] = 4 ;
    zigZag[51][0] = 5 ;
    zigZag[51][1] = 5 ;
    zigZag[52][0] = 4 ;
    zigZag[52][1] = 6 ;
    zigZag[53][0] = 3 ;
    zigZag[53][1] = 7 ;
    zigZag[54][0] = 4 ;
    zigZag[54][1] = 7 ;
    zigZag[55][0] = 5 ;
    zigZag[55][1] = 6 ;
    zigZag[56][0] = 6 ;
    zigZag[56][1] = 5 ;
    zigZag[57][0] = 7 ;
    zigZag[57][1] = 4 ;
    zigZag[58][0] = 7 ;
    zigZag[58][1] = 5 ;
    zigZag[59][0] = 6 ;
    zigZag[59][1] = 6 ;
    zigZag[60][0] = 5 ;
    zigZag[60][1] = 7 ;
    zigZag[61][0] = 6 ;
    zigZag[61][1] = 7 ;
    zigZag[62][0] = 7 ;
    zigZag[62][1] = 6 ;
    zigZag[63][0] = 7 ;
    zigZag[63][1] = 7 ;
  }
  
  /**
   * Computes c · (input − 128) · cT: the first pass multiplies each level-shifted row by cT, and
   * the second applies c down the columns. Only the top-left 8x8 of input is read. Example: a
   * uniform block of 200 gives output[0][0] = 72·64/8 = 576, and every other coefficient is 0
   * apart from floating-point error.
   */
  public double[][] forwardDCT(float[][] input)
  {
    double[][] output = new double[N][N];
    double[][] temp = new double[N][N];
    int i;
    int j;
    int k;
    for(i = 0; i < N; i++){
      for(j = 0; j < N; j++){
        temp[i][j] = 0;
        for(k = 0; k < N; k++){
          temp[i][j] += (input[i][k] - 128) * cT[k][j];
        }
      }
    }
    // Second pass of the separable transform; it needs the complete temp matrix, so it cannot be
    // merged into the first loop.
    for(i = 0; i < N; i++){
      for(j = 0; j < N; j++){
        double temp1 = 0;
        for(k = 0; k < N; k++){
          temp1 += c[i][k] * temp[k][j];
        }
        output[i][j] = temp1;
      }
    }
    return output;
  }
  
  /**
   * Undoes forwardDCT as cT · input · c. Because c is orthonormal, an unquantized block returns to
   * its original pixels after rounding; quantized input gives an approximation.
   */
  public int[][] inverseDCT(double[][] input) {
    int[][] output = new int[N][N];
    double[][] temp = new double[N][N];
    int i;
    int j;
    int k;
    for(i = 0; i < N; i++){
      for(j = 0; j < N; j++){
        temp[i][j] = 0;
        for(k = 0; k < N; k++){
          temp[i][j] += (input[i][k] * c[k][j]);
        }
      }
    }
    for(i = 0; i < N; i++){
      for(j = 0; j < N; j++){
        double temp1 = 0;
        for(k = 0; k < N; k++){
          temp1 += cT[i][k] * temp[k][j];
        }
        // Adds back the 128 that forwardDCT subtracted, so values return to the 0..255 pixel
        // scale.
        temp1+= 128;
        // clamp to the 0..255 pixel range
        if(temp1 < 0){
          output[i][j] = 0;
        } else if(temp1 > 255){
          output[i][j] = 255;
        } else {
          // Math.round returns a long; the cast cannot lose data here because temp1 lies between 0
          // and 255.
          output[i][j] = (int)Math.round(temp1);
        }
      }
    }
    return output;
  }
  
  // Quantizes the block and reads it out in zig-zag order
  public int[] quantitizeImage(double[][] inputData, float[][] quantum) {
    int[] outputData = new int[N * N];
    int i = 0;
    int j = 0;
    int a = 0;
    int b = 0;
    for(i = 0; i < N * N; i++) {
      int row = zigZag[i][0];
      int col = zigZag[i][1];
      double result = 20*inputData[row][col] / quantum[row][col];
      outputData[i] = (int) Math.round(result);
    }
    return outputData;    
  }
  
  /**
   * Places entry i back at block position zigZag[i] and multiplies it by q/20, so 720 becomes
   * 720·16/20 = 576. The rounding done in quantitizeImage cannot be undone, and the error is at
   * most q/40 per coefficient.
   */
  public double[][] dequantitizeImage(int[] inputData, float[][] quantum) {
    int i = 0;
    int j = 0;
    int a = 0;
    int b = 0;
    double[][] outputData = new double[N][N];
    for(i = 0; i < N * N; i++) {
      int row = zigZag[i][0];
      int col = zigZag[i][1];
      double result = (double)inputData[i] * quantum[row][col] / 20;
      outputData[row][col] = result;
    }
    return outputData;
  }
  
  // code == 1 selects the luminance table, anything else the chrominance table
  public int[][] compressImage(float[][] inputArray, int imageWidth, int imageHeight, int code) {
    int i = 0;
    int j = 0;
    int a = 0;
    int b = 0;
    int[] dctArray3 = new int[64];
    float[][] dctArray1 = new float[8][8];
    double[][] dctArray2 = new double[8][8];
    // One row per 8x8 block, sized (w·h)/64. Blocks are visited with i (first index) outer and j
    // inner, so block (i, j) lands in row i·(imageHeight/8)+j. For 16×24 this gives 2·3 = 6 rows,
    // and block (1,0) is row 3. When a dimension is not a multiple of 8, pixels past the last full
    // block are not read, and any spare rows stay zero.
    int[][] compressedImage = new int[(imageWidth*imageHeight)/64][64];
    System.out.println("Initializing compression - DCT & Quantification");
    int place = 0;
    for(i = 0; i < imageWidth / 8; i++) {
      for(j = 0; j < imageHeight / 8; j++) {
        int xpos = i * 8;
        int ypos = j * 8;
        for(a = 0; a < 8; a++) {
          for(b = 0; b < 8; b++) {
            // inputArray is indexed [x][y], with the first index running up to imageWidth;
            // dctArray1 is reused because every block overwrites all 64 cells.
            dctArray1[a][b] = inputArray[xpos + a][ypos + b];
          }
        }
        dctArray2 = forwardDCT(dctArray1);
        // Any code other than 1 selects chrominance; decompressImage must be given the same code.
        if(code == 1){
          dctArray3 = quantitizeImage(dctArray2, quantum_luminance);
        } else {
          dctArray3 = quantitizeImage(dctArray2, quantum_chrominance);
        }
        // place counts blocks in visiting order, which decompressImage repeats to find each
        // block's row.
        for(a = 0; a < 64; a++){
          compressedImage[place][a] = dctArray3[a];
        }
        place++;
      }
    }
    return compressedImage;
  }
  
  /**
   * Reverses compressImage. It needs the same width, height, code and quality-scaled tables,
   * because a block's position is known only from the shared i-outer, j-inner visiting order.
   * Pixels outside full blocks stay 0 in reconstImage.
   */
  public int[][] decompressImage(int[][] inputArray, int imageWidth, int imageHeight, int code) {
    int i = 0;
    int j = 0;
    int a = 0;
    int b = 0;
    int[][] dctArray1 = new int[8][8];
    double[][] dctArray2 = new double[8][8];
    int[] dctArray3 = new int[64];
    int[][] reconstImage = new int[imageWidth][imageHeight];
    int place = 0;
    System.out.println("Initializing Decompression");
    for(i = 0; i < imageWidth / 8; i++) {
      for(j = 0; j < imageHeight / 8; j++) {
        int xpos = i * 8;
        int ypos = j * 8;
        for(a = 0; a < 64; a++){
          dctArray3[a] = inputArray[place][a];
        }
        place++;
        if(code == 1){
          dctArray2 = dequantitizeImage(dctArray3, quantum_luminance);
        } else {
          dctArray2 = dequantitizeImage(dctArray3, quantum_chrominance);
        }
        dctArray1 = inverseDCT(dctArray2);
        for(a = 0; a < 8; a++) {
          for(b = 0; b < 8; b++) {
           // Values arrive already clamped to 0..255 by inverseDCT.
           reconstImage[xpos + a][ypos + b] = dctArray1[a][b];
          }
        }
      }
    }
    return reconstImage;    
  }
  
}
