/*
 * Turns zig-zag coefficient blocks into stacks of RLEdata entries, each a zero count and an
 * amplitude, and back again. Each block's DC value is stored as the difference from the previous
 * block's DC. Blocks must therefore be encoded and decoded in order, with block 0 measured against
 * 0.
 */
package diplom.image.jpeg;

import java.util.Stack;

public class RLE {
  public int ImageHeight;
  public int ImageWidth;
  
  public RLE(int Width, int Height) {
    ImageHeight = Height;
    ImageWidth = Width;
  }
  
  // Encodes one zig-zag block as (zero run, amplitude) pairs; the DC value is stored as the difference to prec
  public Stack RLE_64(int[] zigzag, int prec) {
    Stack s = new Stack();
    int[][] current = new int[64][2];
    current[0][1] = zigzag[0] - prec;
    current[0][0] = 0;
    int comp = 0;
    int i;
    int nbre = 1;
    for(i = 1; i < 64; i++) {
      // At the last position, a zero emits (0,0) and drops any pending run, because the decoder
      // starts from all zeros. A nonzero value emits the pending run with it.
      if(i == 63) {
        if(zigzag[i] == 0) {
          current[nbre][0] = 0;
          current[nbre][1] = 0;
          nbre++;
        }
        else {
          current[nbre][0] = comp;
          current[nbre][1] = zigzag[i];
          nbre++;
        }
      }
      else {
      if(zigzag[i] == 0) {
        // A sixteenth zero emits (15,0), which stands for 15 skipped zeros plus a zero amplitude,
        // 16 positions in all, and this matches how IRLE_64 expands it.
        if(comp == 15) {
          current[nbre][0] = 15;
          current[nbre][1] = 0;
          comp = 0;
          nbre++;
        }
        else {
          comp++;
        }
      }
      else {
        current[nbre][0] = comp;
        current[nbre][1] = zigzag[i];
        comp = 0;
        nbre++;
        }
      }
    }
    for(i = 0; i < nbre; i++) {
      RLEdata value = new RLEdata(current[i][0], current[i][1]);
      s.push(value);
    }
    return s;    
  }
  
  /**
   * Empties the stack it is given, so each stack can be decoded only once.
   */
  public int[] IRLE_64(Stack s, int prec) {
    int comp = 63;
    int[] output = new int[64];
    comp = 0;
    RLEdata[] value = new RLEdata[64];
    int j;
    int i;
    for(j = 0; j < 64; j++) {
      output[j] = 0;
    }
    int nbre_stack = 0;
    // popping reverses the order, so the first pushed entry ends up last
    while(s.empty() != true) {
      Object obj = s.pop();
      value[nbre_stack] = (RLEdata) obj;
      nbre_stack++;
    }
    for(j = 0; j < nbre_stack; j++) {
      if(j == 0) {
        output[0] = value[nbre_stack - 1].amplitude() + prec;
        comp = 1;
      }
      else {
        int nbre_zero = value[nbre_stack - j - 1].number_zero();
        for(i = 0; i < nbre_zero; i++) {
          output[comp] = 0;
          comp++;
        }
        output[comp] = value[nbre_stack - j - 1].amplitude();
        comp++;
      }
    }
    return output;
  }
  
  public Stack[] RLE(int[][] input) {
    int max = (ImageWidth * ImageHeight)/64;
    Stack[] s = new Stack[max];
    System.out.println("RLE");
    s[0] = RLE_64(input[0], 0);
    for(int i = 1; i < max; i++){
      // Uses the previous block's original DC; IRLE rebuilds the same value from the already
      // decoded previous block.
      s[i] = RLE_64(input[i],input[i - 1][0]);
    }
    return s;
  }
  
  public int[][] IRLE(Stack[] input) {
    int max = (ImageWidth * ImageHeight)/64;
    int[][] output = new int[max][64];
    System.out.println("IRLE");
    output[0] = IRLE_64(input[0], 0);
    for(int i = 1; i < max; i++){
      output[i]= IRLE_64(input[i],output[i-1][0]);
    }
    return output;
  }  
  
}
