/*
 * Converts packed RGB ints into packed Y/Pb/Pr ints (Y in bits 16–23, Pb in 8–15, Pr in 0–7, top
 * byte forced to 0xFF), and nudges such values away from channel limits and away from each other.
 * The Hashtable adjustValue compares every entry of a key-to-YPbPr table with all others, collects
 * neighbours that collide under an EM-specific rule, and passes them to adjustYPr, adjustChrom or
 * adjustJPG. Those methods move each neighbour by one step and write it back into the same table.
 * Passes repeat until a pass changes nothing or a pass limit is reached. The remaining methods
 * test and set bits counted from a byte's top bit, measure distances between packed values,
 * extract red, and reverse byte order.
 */
package diplom.image.processing;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public class Tools {

////////////////////////////////////////////////////////
//  Overflow Problem Adjustments
////////////////////////////////////////////////////////

public static Integer adjustValue(Integer value, int max_value, int EM) {
  // Convert YPbPr to RGB, keep the channels away from the boundaries, convert back to YPbPr

  boolean modified = false;
  int v = value.intValue();
  int vr,vg,vb;
  
  // Ranging
  v = v & 0x00FFFFFF;  
  
  // Unpack Y, Pb and Pr from the masked value; the mask above removed any top byte, so each shift
  // yields 0..255.
  int Y = v & 0x00FF0000;
  Y = Y >> 16;

  int Pb = v & 0x0000FF00;
  Pb = Pb >> 8;

  int Pr = v & 0x000000FF;
  
   // This is the inverse of formYPP's weights, and its results can fall outside 0..255 (Y=0 with
   // Pr=0 gives vr ≈ -179); the clamps below absorb that.
   float fvr = (float) (Y + 1.402 * (Pr - 128));
   vr = Math.round(fvr);
   float fvg = (Y - 0.344136f * (Pb - 128) - 0.714136f * (Pr - 128));
   vg = Math.round(fvg);
   float fvb = (float) (Y + 1.772 * (Pb - 128));
   vb = Math.round(fvb);

   // EM 1, 3 and 99 hold every RGB channel within [max_value+2, 253-max_value], which is [6, 249]
   // for max_value 4.
   if (EM == 1 || EM == 3 || EM == 99) {
     if (vr < max_value+2)
       { vr = max_value+2; modified = true; }
      if (vr > 255-(max_value+2))
        {  vr=255-(max_value+2); modified = true; }
      if (vg < max_value+2)
        { vg = max_value+2; modified = true; }
      if (vg > 255-(max_value+2))
        {  vg=255-(max_value+2); modified = true; }
      if (vb < max_value+2)
        { vb = max_value+2; modified = true; }
      if (vb > 255-(max_value+2))
        {  vb=255-(max_value+2); modified = true; }
   }
   // EM 0 and 2 hold red and green within [2, 253] but widen blue's margin to 2*max_value+1 on
   // each side, for example [9, 246] for max_value 4.
   if (EM == 0 || EM == 2) {
    if (vr <2)
      { vr = 2; modified = true; }
    if (vr>253)
      {  vr=253; modified = true; }
    if (vg < 2)
      { vg = 2; modified = true; }
    if (vg>253)
      {  vg=253; modified = true; }
    int dmax_value = 2 * max_value;
    if (vb < dmax_value+1)
      { vb = dmax_value+1; modified = true; }
    if (vb>255-(dmax_value+1))
      {  vb=255-(dmax_value+1); modified = true; }
   }

   // EM 99 runs after the first band and tightens the margin to max_value+3, so it ends inside the
   // narrower band.
   if (EM == 99) {
     if (vr < max_value+3)
       { vr = max_value+3; modified = true; }
      if (vr > 255-(max_value+3))
        {  vr=255-(max_value+3); modified = true; }
      if (vg < max_value+3)
        { vg = max_value+3; modified = true; }
      if (vg > 255-(max_value+3))
        {  vg=255-(max_value+3); modified = true; }
      if (vb < max_value+3)
        { vb = max_value+3; modified = true; }
      if (vb > 255-(max_value+3))
        {  vb=255-(max_value+3); modified = true; }
   }
   
   // Only a clamped value is re-encoded. Example: Y=3, Pb=Pr=128 gives RGB (3,3,3); EM 1 with
   // max_value 4 lifts this to (6,6,6), which re-encodes to 0xFF068080.
   if (modified) {
    float Yf = 0.299f * vr + 0.587f * vg + 0.114f * vb;
    int YN = Math.round(Yf);
    if (YN == 256) { YN = 255; }
    if (YN == -1) { YN = 0; }
    float Pbf = -0.168736f * vr - .331264f * vg + 0.5f * vb + 128;
    int PbN = Math.round(Pbf);
    if (PbN == 256) { PbN = 255; }
    if (PbN == -1) { PbN = 0; }
    float Prf = .5f * vr - 0.418688f * vg - .081312f * vb + 128;
    int PrN = Math.round(Prf);
    if (PrN == 256) { PrN = 255; }
    if (PrN == -1) { PrN = 0; }
    v = YN << 16 | PbN << 8 | PrN;
    int YPP = v | 0xff000000;
    if (!(YN >= 0 && YN <= 255) || !(PrN >= 0 && PrN <= 255) || !(PbN >= 0 && PbN <= 255))
     System.out.println("Boundary Error");      // if coordinates fluctuate outside of bounds
    System.out.println("Value against boundary violation adjusted!");
    return new Integer(YPP);
   }

  // An untouched input comes back as the same object with its original top byte, whereas a clamped
  // one always carries 0xFF.
  return value;
}


/**
 * Mutates REF in place and returns it. Returns null when a pass finds more than seven conflicting
 * neighbours (EM 0 to 3 and 99), or when conflicts are still found on the fourth pass (EM 1, 3)
 * or the sixth pass (EM 0, 2, 99). For any other EM nothing matches, and REF comes back unchanged
 * after one pass.
 */
public static Hashtable adjustValue(Hashtable REF, int max_value, int EM) {

 // Cyclic Run until there are no problems left
 
  boolean valfound = false, modified = false;
  int v = 0, vt = 0, Index = 0;
  // max2 is the window on the comparison channel within which two entries can conflict under EM 0
  // to 3.
  int max2 = (2*max_value);
  Enumeration keys = REF.keys();
  Integer adjustVals[] = new Integer[8];     // even though right now, only 7 max
  // Slot 0 of adjustVals holds the entry under test, and slots 1..ValIndex hold its neighbours;
  // adjustCase is filled at the same slots, and stale slots beyond ValIndex are never read.
  int adjustCase[] = new int[8];
  // Keys are snapshotted once, so the outer loop walks a fixed order while the table's values are
  // rewritten in place.
  Integer ValKeys[] = new Integer[REF.size()];

  try {
    for(Index=0; keys.hasMoreElements();){
      ValKeys[Index] = (Integer) keys.nextElement();
      Index++;
    }
  } catch(NoSuchElementException e) { };
 
  int comp1, comp2, ADJCounter=0;
  // range is the tolerance on the two compared channels: ±2, or ±3 once max_value reaches 4.
  int range = 2;
  if (max_value >= 4)
    range = 3;

  do {  
   modified = false;
   // Slot to Adjust
  try {
  
  for (int i=0; i < REF.size(); i++) {

   // The count restarts for each entry, so the seven-neighbour limit applies per entry, not per
   // pass.
   int ValIndex = 0;     // counter for the number of values needing adjustment
   Integer key = ValKeys[i];
   Integer value = (Integer) REF.get(key);   // For first point to be compared
   v=value.intValue();
   
   
   // comp1 is Pb for EM 0 and 2 and Y otherwise; since a match needs comp1 != comp2, an entry
   // never counts itself.
   if (EM == 0 || EM == 2) {
    comp1 = v & 0x0000FF00;        // ignore y
    comp1 = comp1 >> 8;
   } else {
    comp1 = v & 0x00FF0000;
    comp1 = comp1 >> 16;
   }
  
   adjustVals[0] = key;
  // now find where inference problems

   keys = REF.keys();
   while(keys.hasMoreElements()) {
   
    Integer keyt = (Integer) keys.nextElement();
    value = (Integer) REF.get(keyt);
    vt = value.intValue();
    if (EM == 0 || EM == 2) {
     comp2 = vt & 0x0000FF00;
     comp2 = comp2 >> 8;
    } else {
     comp2 = vt & 0x00FF0000;
     comp2 = comp2 >> 16;
    }
 
   // EM 0 and 2 flag a neighbour whose Pb differs but lies within ±max2 and whose Y and Pr each
   // lie within ±range; with max_value 1, (Y 100, Pb 50, Pr 60) and (101, 51, 58) conflict.
   if (EM == 0 || EM == 2) {
     // Y with Pr
     if ((comp2 >= comp1-max2) && (comp2 <= comp1+max2)) {
                                                                                                          
      int Y = v & 0x00FF0000;
      Y = Y >> 16;
      int Pr = v & 0x000000FF;
     
      int Yt = vt & 0x00FF0000;
      Yt = Yt >> 16;
      int Prt = vt & 0x000000FF;
     
       if ((Yt >= Y-range && Yt <= Y+range) && (Prt >= Pr-range && Prt <= Pr+range)) {
        if (comp1 != comp2 ) {
         if (++ValIndex > 7) {
          System.out.println("More than 7 val to adjust!!");
          return null;
         } else {
         adjustVals[ValIndex] = keyt;
         // getCase records which way the neighbour lies from the entry under test in Y and Pr, so
         // adjustYPr can push it one step further away.
         adjustCase[ValIndex] = getCase(Y, Yt, Pr, Prt);
         }
        valfound = true;
        modified = true; }
       }
      }
    } else if (EM == 1 || EM == 3) {
      // Pb with Pr
      if ((comp2 >= comp1-max2) && (comp2 <= comp1+max2)) {
          int Pb = v & 0x0000FF00;
         Pb = Pb >> 8;

          int Pr = v & 0x000000FF;

         int Pbt = vt & 0x0000FF00;
        Pbt = Pbt >> 8;

         int Prt = vt & 0x000000FF;

         // EM 1 and 3 need identical Pb and Pr with Y differing within ±max2; adjustChrom picks
         // the shift from the slot number, so no case is stored.
         if (Pbt == Pb && Prt == Pr) {
           if (comp1 != comp2) {
            if (++ValIndex > 7) {
             System.out.println("More than 7 val to adjust!!");
             return null;
            } else {
             adjustVals[ValIndex] = keyt;
            }
         valfound = true;
         modified = true; }
        } 
      }
     } else if (EM == 99) {    // JPG
     // Pb with Pr
      if ((comp2 >= comp1-16) && (comp2 <= comp1+16)) {
          int Pb = v & 0x0000FF00;
         Pb = Pb >> 8;

          int Pr = v & 0x000000FF;

         int Pbt = vt & 0x0000FF00;
        Pbt = Pbt >> 8;

         int Prt = vt & 0x000000FF;

         if ((Pbt >= Pb-range && Pbt <= Pb+range) && (Prt >= Pr-range && Prt <= Pr+range)) {
           if (comp1 != comp2) {
            if (++ValIndex > 7) {
             System.out.println("More than 7 val to adjust!!");
             return null;
            } else {
             adjustVals[ValIndex] = keyt;
            adjustCase[ValIndex] = getCase(Pb, Pbt, Pr, Prt);
            }
         valfound = true;
         modified = true; }
        } 
      }
     }  // end of else if search PbPr
      } // end of while
     // Initial color invisible, because it fails an inference check 
   if (valfound) {
   // set new values in Hash Table
    System.out.println("Adjusting against encoding inferences! "+ValIndex);
    // Each adjust method writes into REF and returns it, so later comparisons in the same pass
    // already see the moved values.
    switch (EM) {
     case 0:
     case 2:
         REF = adjustYPr(REF, adjustVals, ValIndex, adjustCase);
         break;
     case 1:
     case 3:
       REF = adjustChrom(REF, adjustVals, ValIndex);
         break;
     case 99:
       REF = adjustJPG(REF, adjustVals, ValIndex, adjustCase);
         break;
     default:
        //out of bounds...
     break;
    }
   valfound = false;
  }

 }      // end of for
  } catch(NoSuchElementException e) { };
 
      // ADJCounter, if never ends, return as empty handed
       ++ADJCounter;

       // The counter is checked after every pass and before the loop test, so reaching a fifth
       // pass (EM 1, 3) or a seventh (EM 0, 2, 99) returns null even if that pass changed nothing.
       if (ADJCounter > 4 && (EM == 1 || EM == 3))       // if problems with subcycles in YPP encoding
        return null;
        
       if (ADJCounter > 6 && (EM == 0 || EM == 2 || EM ==99))
        return null;
       if (modified)
        System.out.println("Once again!"+ADJCounter);

  } while (modified);

  return REF;

}

  /**
   * Gives each neighbour in slots 1..index a fixed chroma shift chosen by its slot, so up to seven
   * neighbours that shared Pb and Pr get distinct pairs. The shifts are: 1 Pr−1, 2 Pb−1, 3 both −1
   * through fall-through, 4 Pr+1, 5 Pb+1, 6 both +1, 7 Pb−1 and Pr+1.
   */
  static Hashtable adjustChrom(Hashtable Ref, Integer Vals[], int index) {

   int Y, v, Pr, Pb;
   Integer value;

    for (int i=1; i<=index; i++) {

      // The value is read fresh from the table, so a change already made to this key in the same
      // pass is built upon.
      value = (Integer)Ref.get(Vals[i]);     // Init Key

      v = value.intValue();
      v = v & 0x00FFFFFF;         // Only for YPP

      // Ranging
      Y  = v & 0x00FF0000;

      Pb = v & 0x0000FF00;
      Pb = Pb >> 8;

      Pr = v & 0x000000FF;

       switch (i) {
        case 1: --Pr;
                System.out.println("adjusting Pr-: "+Pr);
                break;
        case 3: --Pr;
        case 2: --Pb;
                System.out.println("adjusting Pb-: "+Pb);
                break;
        case 4: ++Pr;
                System.out.println("adjusting Pr+: "+Pr);
                break;
        case 6: ++Pr;
        case 5: ++Pb;
                break;
        case 7: --Pb; ++Pr;
       }
   
       // Y was never shifted down, so it is ORed back in place, while Pb is shifted back up.
       v = 0xFF000000 | Y | Pb << 8 | Pr;    // note, 11111111 is used
       Ref.put(Vals[i], new Integer(v));
  }

    return Ref;
}


/**
 * Moves each neighbour one step further from the entry under test, using its getCase result. Lower
 * Y (cases 1, 5, 6) lowers Y, and higher Y (3, 7, 8) raises it; with equal Y, lower or higher Pr
 * (2, 4) moves Pr away; identical Y and Pr (0) gives Y−1 and Pr+1.
 */
static Hashtable adjustYPr(Hashtable Ref, Integer Vals[], int index, int Cases[]) {

   int Y, v, Pr, Pb;
   Integer value;

    for (int i=1; i<=index; i++) {

      value = (Integer)Ref.get(Vals[i]);     // Init Key

      v = value.intValue();
      v = v & 0x00FFFFFF;         // Only for YPP

      // Ranging
      Y  = v & 0x00FF0000;
      Y = Y >> 16;

      Pb = v & 0x0000FF00;

      Pr = v & 0x000000FF;

       switch (Cases[i]) {
        case 0:
                ++Pr; --Y;
                 System.out.println("adjusting Y-/Pr++: "+Y);
                break;
        case 1: 
        case 5: 
        case 6: --Y;
                 System.out.println("adjusting Y-: "+Y);
                break;
        case 2: --Pr;
                 System.out.println("adjusting Pr--: "+Pr);
                break;
        case 3: 
        case 7: 
        case 8: ++Y;
                 System.out.println("adjusting Y+: "+Y);
                break;
        case 4: ++Pr;
                 System.out.println("adjusting Pr+: "+Pr);
                break;
       }
   
       // Pb was never shifted, so it is ORed back at bits 8–15 as read.
       v = 0xFF000000 | Y << 16 | Pb | Pr;    // note, 11111111 is used
       Ref.put(Vals[i], new Integer(v));
  }

    return Ref;
}               // end of adjust


/**
 * Follows the same step rules as adjustYPr, with Pb taking Y's role, because EM 99 records its
 * cases from Pb and Pr.
 */
static Hashtable adjustJPG(Hashtable Ref, Integer Vals[], int index, int Cases[]) {

   int Y, v, Pr, Pb;
   Integer value;

    for (int i=1; i<=index; i++) {

      value = (Integer)Ref.get(Vals[i]);     // Init Key

      v = value.intValue();
      v = v & 0x00FFFFFF;         // Only for YPP

      // Ranging
      Y  = v & 0x00FF0000;

      Pb = v & 0x0000FF00;
      Pb = Pb >> 8;

      Pr = v & 0x000000FF;

       switch (Cases[i]) {
        case 0:
                ++Pr; --Pb;
                 System.out.println("adjusting Pb-/Pr++: "+Pb);
                break;
        case 1: 
        case 5: 
        case 6: --Pb;
                 System.out.println("adjusting Pb-: "+Pb);
                break;
        case 2: --Pr;
                 System.out.println("adjusting Pr--: "+Pr);
                break;
        case 3: 
        case 7: 
        case 8: ++Pb;
                 System.out.println("adjusting Pb+: "+Pb);
                break;
        case 4: ++Pr;
                 System.out.println("adjusting Pr+: "+Pr);
                break;
       }
   
       v = 0xFF000000 | Y | Pb << 8 | Pr;    // note, 11111111 is used
       Ref.put(Vals[i], new Integer(v));
  }

    return Ref;
}


 /**
  * Packs three flags into 0..7: 4 when vr is 1, plus 2 when vg is 1, plus 1 when vb is 1, so (1,
  * 0, 1) gives 5.
  */
 static int leafCase(int vr, int vg, int vb) {
  int Case;
          
   if (vr==1) {
    if (vg==1) {
     if (vb==1)
      Case=7;
    else
      Case=6;
    } else {
     if (vb==1)
      Case=5;
     else
      Case=4;
  } 
 } else {
   if (vg==1) {
    if (vb==1)
     Case=3;
    else
     Case=2; 
    } else {
     if (vb==1)
      Case=1;
     else
      Case=0;
    }
  }
   return Case;
 }


////////////////////////////////////////////////////////////////////////
// Transformation Functions
////////////////////////////////////////////////////////////////////////

public static short formY(int v) {

  // The argument is read as packed RGB with red in bits 16–23; rounding that lands one past either
  // end is snapped back to 0 or 255.
  v=v&0x00FFFFFF;
  int vr = v & 0x00FF0000;
  vr = vr >> 16;

  int vg = v & 0x0000FF00;
  vg = vg >> 8;

  int vb = v & 0x000000FF;

  float Y = 0.299f * vr + 0.587f * vg + 0.114f * vb;

  short YN = (short) Math.round(Y);

  if (YN == 256) {
    YN = 255;
  }
  if (YN == -1) {
    YN = 0;
  }

  if (YN<0 || YN>255)
   System.out.println("Boundary Error");
  return YN;
}

public static short formPb(int v) {

  v=v&0x00FFFFFF;
  int vr = v & 0x00FF0000;
  vr = vr >> 16;

  int vg = v & 0x0000FF00;
  vg = vg >> 8;

  int vb = v & 0x000000FF;

  // Pure blue gives 0.5*255+128 = 255.5, which rounds to 256 and is clamped to 255.
  float Pb = -0.168736f * vr - .331264f * vg + 0.5f * vb + 128;

  short PbN = (short) Math.round(Pb);
  if (PbN == 256) {
    PbN = 255;
  }
    
  if (PbN == -1) {
    PbN = 0;
  }

  if (PbN<0 || PbN>255)
   System.out.println("Boundary Error");
 return PbN;
}

public static short formPr(int v) {

  v=v&0x00FFFFFF;
  int vr = v & 0x00FF0000;
  vr = vr >> 16;

  int vg = v & 0x0000FF00;
  vg = vg >> 8;

  int vb = v & 0x000000FF;

  // Pure red likewise gives 255.5, which rounds to 256 and is clamped to 255.
  float Pr = .5f * vr - 0.418688f * vg - .081312f * vb + 128;

  short PrN = (short) Math.round(Pr);
  if (PrN == 256) {
    PrN = 255;
  }

  if (PrN == -1) {
    PrN = 0;
  }
  if (PrN<0 || PrN>255)
   System.out.println("Boundary Error");

  return PrN;
}

/**
 * Combines formY, formPb and formPr into one packed value with top byte 0xFF; pure blue gives Y
 * 29, Pb 255, Pr 107, which is 0xFF1DFF6B.
 */
public static int formYPP(int v) {

  v=v&0x00FFFFFF;         // Only for YPP
  int vr = v & 0x00FF0000;
  vr = vr >> 16;

  int vg = v & 0x0000FF00;
  vg = vg >> 8;

  int vb = v & 0x000000FF;

  float Y = 0.299f * vr + 0.587f * vg + 0.114f * vb;
  int YN = Math.round(Y);

  if (YN == 256) {
    YN = 255;
  }
  if (YN == -1) {
    YN = 0;
  }

  float Pb = -0.168736f * vr - .331264f * vg + 0.5f * vb + 128;
  int PbN = Math.round(Pb);

  if (PbN == 256) {
    PbN = 255;
  }
  if (PbN == -1) {
    PbN = 0;
  }

  float Pr = .5f * vr - 0.418688f * vg - .081312f * vb + 128;
  int PrN = Math.round(Pr);

  if (PrN == 256) {
    PrN = 255;
  }
  if (PrN == -1) {
    PrN = 0;
  }

  v = YN << 16 | PbN << 8 | PrN;
  int YPP = v | 0xff000000;
  
  if (!(YN >= 0 && YN <= 255) || !(PrN >= 0 && PrN <= 255) || !(PbN >= 0 && PbN <= 255))
    System.out.println("Boundary Error");      // if coordinates fluctuate outside of bounds

  return YPP;
}

public static boolean bitTest(int tbyte, int bitnum) {

  // Bits are counted from the top of a byte: bitnum 0 tests 0x80 and bitnum 7 tests 0x01; bitnum 8
  // or more leaves a zero mask and so returns false.
  int mybyte = 128;

  mybyte = mybyte >>> bitnum;
  mybyte = mybyte & tbyte;
  if (mybyte != 0)
   return true;
  else
   return false;
}

public static byte bitSet(int tbyte, int bitnum) { 

  int mybyte = 128;
  mybyte = mybyte >>> bitnum;
  // Uses the same numbering as bitTest; the byte cast keeps the low eight bits, so setting bit 0
  // of 0 returns -128.
  mybyte = mybyte | tbyte;

 return (byte) mybyte;
}

public static byte bitClear(int tbyte, int bitnum) { 

  int mybyte = 255;
  // XOR with 255 yields a mask with only the chosen bit off (bitnum 2 gives 0xDF); the mask and
  // the cast also drop anything above tbyte's low byte.
  mybyte = mybyte ^ (128 >>> bitnum) ;
  mybyte = mybyte & tbyte;

 return (byte) mybyte;
}

public static int Distance3D(int value1, int value2) {

  // Masked fields are subtracted before shifting, and the arithmetic shift keeps the sign: Y 10
  // against 13 gives -3·65536 >> 16 = -3.
  int dY = ((value1 & 0x00FF0000)-(value2 & 0x00FF0000)) >> 16;
  int dPb = ((value1 & 0x0000FF00)-(value2 & 0x0000FF00)) >> 8;
  int dPr = (value1 & 0x000000FF)-(value2 & 0x000000FF);
 
  // This is the squared distance with no root taken, so field differences (3, 4, 0) give 25.
  return dY*dY + dPb*dPb + dPr*dPr;
} 

public static double DistancePb(int value1, int value2) {

  int dPb = ((value1 & 0x0000FF00)-(value2 & 0x0000FF00)) >> 8;
 
  // The root of the square equals |dPb|, returned as a double.
  return Math.sqrt(dPb*dPb);
} 


 /**
  * Places the second point relative to the first in one of nine cases. 0 means both are equal; 2
  * and 4 mean equal val1 with val2 greater or smaller. 1, 6 and 5 mean val1 > val1n with val2
  * equal, greater or smaller, and 3, 8 and 7 mean val1 < val1n with the same three val2 outcomes.
  */
 static int getCase(int val1, int val1n, int val2, int val2n) {
   int Case;
          
   if (val1 >= val1n) {
    if (val1 == val1n) {
     if (val2 >= val2n) {
      if (val2 == val2n)
       Case = 0;
      else
       Case = 2;
      } else  
       Case = 4;
    } else {
      if (val2 >= val2n) {
       if (val2 == val2n)
        Case = 1;
       else
        Case = 6;
       } else {
       Case = 5;
      }
     }
  } else {
     if (val2 >= val2n) {
      if (val2 == val2n)
       Case = 3;
      else
       Case = 8;
    } else {
      Case = 7;
     }
   }
   
   return Case;
 } // end of fun


static boolean isInRange(int comp1, int comp2, int maxValue) {

 boolean inRange = false;

 int Pb = comp1 & 0x0000FF00;
 Pb = Pb >> 8;
 int Y = comp1 & 0x00FF0000;
 Y = Y >> 16;
 int Pr = comp1 & 0x000000FF;
            
 int Pbn = comp2 & 0x0000FF00;
 Pbn = Pbn >> 8;
 int Yn = comp2 & 0x00FF0000;
 Yn = Yn >> 16;
 int Prn = comp2 & 0x000000FF;

 for (int i=1; i<=maxValue; i++){
  
 }
          
 return inRange;
} 



////////////////////////////////////////////////////////
// Additional Stuff
////////////////////////////////////////////////////////

public static byte[] getRGBRed(int[] rgbPix) { 

  byte[] red = new byte[rgbPix.length];

  int pixel;
  for(int i=0; i<rgbPix.length; i++){
   pixel = rgbPix[i];
   pixel = pixel & 0x00FF0000;         // Only for Red
   pixel = pixel >> 16;
   // The cast is signed, so a red of 200 (0xC8) is stored as -56, and reading it back as 0..255
   // needs & 0xFF.
   red[i] = (byte) pixel;
  }
 
 return red; 
}


// Little endian to big endian and vice versa conversions
 
public static byte[] flipLong(byte[] byteFlip) { 
  // Reverses the first four bytes into a new array; shorter input throws
  // ArrayIndexOutOfBoundsException, and longer input is cut to four bytes.
  byte[] bytebuffer = new byte[4];

  bytebuffer[0] = byteFlip[3];
  bytebuffer[1] = byteFlip[2];
  bytebuffer[2] = byteFlip[1];
  bytebuffer[3] = byteFlip[0];
 
  return bytebuffer; 

}

public static byte[] flipInt(byte[] byteFlip) { 
  // Swaps the first two bytes into a new two-byte array under the same length rule.
  byte[] bytebuffer = new byte[2];

  bytebuffer[0] = byteFlip[1];
  bytebuffer[1] = byteFlip[0];

  return bytebuffer;
}

}   // End of Tools Class
