/*
 * Holds two ints, a code and its appended bits, set by the constructor and read back through
 * getters.
 */
package diplom.image.jpeg;

public class Hufmanndata {
  
  int huf_code;
  int append_bit;
  int len;
  
  public Hufmanndata(int huf, int bits){
    huf_code = huf;
    append_bit = bits;
  }
  
  public int hufcode(){
    return huf_code;
  }
  
  public int appendbit(){
    return append_bit;
  }
  
}
