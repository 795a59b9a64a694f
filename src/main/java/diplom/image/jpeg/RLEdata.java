/*
 * Holds one run-length entry: how many zeros precede a coefficient, and that coefficient's
 * amplitude.
 */
package diplom.image.jpeg;

public class RLEdata {
  
  int number_of_zero;
  int amplitude;
  
  public RLEdata(int zero, int amp){
    number_of_zero = zero;
    amplitude = amp;    
  }
  
  public int amplitude(){
    return amplitude;
  }
  
  public int number_zero(){
    return number_of_zero;
  }
  
}
