/*
 * Accepts names ending in bmp, gif, jpg or jpeg in any case, printing a line on each call; no dot
 * is required before the suffix.
 */
package diplom;

import java.io.File;
import java.io.FilenameFilter;

public class Filter implements FilenameFilter{

 public Filter(){}

 public boolean accept(File dir, String f)
  {

    System.out.println("Filter invoced");
    if (f.toLowerCase().endsWith("bmp"))
    return true;
    if (f.toLowerCase().endsWith("gif"))
    return true;
    if (f.toLowerCase().endsWith("jpg"))
    return true;
    if (f.toLowerCase().endsWith("jpeg"))
    return true;
     return false;
  }
 }
