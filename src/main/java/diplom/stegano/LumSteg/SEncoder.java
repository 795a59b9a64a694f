package diplom.stegano.LumSteg;

import diplom.image.processing.Tools;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Random;

/** 
 * class for encoding our subliminal channel
 */
class SEncoder
{
  //width of the picture
  int width;
  //height of the picture
  int height;
  //array with the pixels in it for the cover picture
  int rgbPixels[];
  //array with the pixels in it for the steg picture
  int YPPPixels[];
  //our emb hashtable
  public Hashtable RefQuantTable;
  String ftype;
  //array for checking if pixel is already changed
  boolean PixelPositions[];

  //variables and Objects for generating psuedorandom pixel values
  long Key;
  Random PosGenerator;
  int PixelCounter = 0;
  boolean MI = true;
  int maxValue;

  private InputStream EmbInputStream = null;

  ValueMaker Emb;

  public int[] dictio;

  /** 
   * Constructor which takes the pixel array of the cover picture
   * @param height int height of the picture
   * @param width int width of the picture
   * @param RGBPixel int[] array with the pixels of the picture
   * @param YPPPixel int[] array with the pixelsof the picture to steg
   */
  public SEncoder(int width, int height, int[] RGBPixel, 
                  int [] YPPPixel, ValueMaker Info, String filetype)
  {
    this.width=width;
    this.height=height;

    this.rgbPixels = RGBPixel;
    this.YPPPixels = YPPPixel;
    Emb = Info;
    ftype = filetype;
  }

  /** 
   * generates the key for the pseudorandom pixel generator
   */
  public void setKey(String key)
  {
        Key = key.hashCode();
        PosGenerator = new Random(Key);
  }

  public void setMaxValue(int mV)
  {
    maxValue = mV;
  }

  /**
   * sets the InputStream
   */
  void setInputStream(InputStream f)
  {
    EmbInputStream = f;
  }

  /**
   * The filthy bastard-function to Steg the dirty data
   */
  public int[] encode(int EM) throws IOException
  {
    dictio = new int[256];
   //Arrays for tracking the position of the pixels
    PixelPositions = new boolean[width*height];
    int[] lpixel = new int[width*height];

    //work on the YPbPr pixels if there are any
    if (YPPPixels == null)
    {
      System.out.println("Something goes wrong while stegging");
    }
    else {
      lpixel = YPPPixels;
    }

    showMessage("-> Encoding the quantized image...");

    //variables to store the value of the steg pixel
    int vr; int vg; int vb;
    int v;
    //values to store the YPbPr-parts of the coded pixel
    int Y; int Pb; int Pr;
    int maxY = -1; int maxPb = -1; int maxPr = -1;
    int maxS = -1;
    int PbN; int PrN;
    int Sum;
    float fvr; float fvg; float fvb;
    float PbT; float PrT;

    boolean dict = false;
    boolean Org_Valenz = false;
    boolean Org_max_Value = false;
    boolean Org_max_Value2 = false;
    boolean Org_EM = false;

    vr = 0; vg = 0; vb = 0;
    v =0;
    Y =0; Pb=0; Pr=0;
    int dist = 0;
    int pixelIndex = 0;
    int maxPixel;
    Hashtable colors;
    Hashtable dictionary;
    String value;
    Integer V;
    int EncCounter;
    int badColorCount;
   
    maxPixel = (width*height);
    //hastable for steggable and non steggable colors
    colors = new Hashtable();
    //hastable for dictionary
    dictionary = new Hashtable();

    badColorCount = 0;
    PixelCounter = 0;
    EncCounter = 0;

    // runs until the last part is embedded; when every pixel is used before, the check below
    // gives up
    while (MI)
    {
      dict = false;
      if (PixelCounter > 10050) PixelCounter = PixelCounter;

      if (maxPixel<=PixelCounter)
      {
          System.out.println("No place left while stegging! Emb truncated");

          //change rgbPixels
          ColorModel.getRGBdefault();
          lpixel = rgbPixels;
          return null;
      }
      pixelIndex = getPixelPosition();
      //take v out of the mixed rgb value.
      v = lpixel[pixelIndex];
      V = new Integer(v);
      v &= 0x00FFFFFF;
      Y = v & 0x00FF0000;
      Y = (Y >> 16);
      Pb = v & 0x0000FF00;
      Pb = (Pb >> 8);
      Pr = v & 0x000000FF;
      //look in color-table whether partner is good/bad
      value = (String) colors.get(V);
      //if value null then color was never checked before
      if(value == null)
      {
        //if color is unstegable store it as bad
        if (!testColor(Y, Pb, Pr))
        {
          colors.put(V, "bad");
        }
        //else it is good stegable
        else {
          colors.put(V, "good");
        }
        value = (String) colors.get(V);
      }
      //go into stegging if color is good
      if (value.equals("good"))
      {
        // check checktable if color is really good(i.e. unique)
        value = (String)dictionary.get(V);
        if(value == null)
        {
          dict = true;
          dictionary.put(V, " ");
          int pos = dictionary.size()-1;
          dictio[pos] = V.intValue();
        }
        //else change color value according to embedding
        else dict = false;
        dist = 0;
        if (!dict)
        {
          //embed the next part, JPG files use their own coding
          if(!ftype.equals("JPG"))
          {
            if(Org_EM == true && Org_Valenz == true &&
            Org_max_Value == true && Org_max_Value2 == true)
            {
              switch (EM){
              //qq  quantisized color values with quantisized coding
                case 0:
                     v = encodeQQ(Y,Pb,Pr,rgbPixels[pixelIndex]);
                     break;
              //qr  quantisized color values with real coding
                case 1:
                     v = encodeQR(Y,Pb,Pr,rgbPixels[pixelIndex]);
                     break;
              //cq  color with quantisized coding
                case 2:
                     v = encodeCQ(Y,Pb,Pr);
                     break;
              //cr  color with real coding
                case 3:
                     v = encodeCR(Y,Pb,Pr);
                     break;
                default:
                    break;
                }
            }
            if(Org_EM == false && Org_Valenz == true &&
              Org_max_Value == true && Org_max_Value2 == true)
            {
              v = encode_Org_EM(Y, Pb, Pr, EM);
              Org_EM = true;
            }
            if(Org_max_Value2 == false && Org_max_Value == true
               && Org_Valenz == true)
            {
              v = encode_Org_max_Value2(Y, Pb, Pr, EM);
              Org_max_Value2 = true;
            }
            if(Org_max_Value == false && Org_Valenz == true)
            {
              v = encode_Org_max_Value(Y, Pb, Pr, EM);
              Org_max_Value = true;
            }
            if(Org_Valenz == false)
            {
              v = encode_Org_Valenz(Y, Pb, Pr, EM);
              Org_Valenz = true;
            }
          }
          else
          {
            v = encodeJPG(Y, Pb, Pr);
          }
          EncCounter++;
          // the channels of the embedded pixel, for the checks below
          vr = (v >> 16) & 0xFF; vg = (v >> 8) & 0xFF; vb = v & 0xFF;
        }
        else {
          fvr=(float)(Y + 1.402 * (Pr - 128));
          vr = Math.round(fvr);
          fvg= Y - 0.344136f * (Pb - 128) -
              0.714136f * (Pr - 128);
          vg = Math.round(fvg);
          fvb=(float)(Y + 1.772 * (Pb - 128));
          vb = Math.round(fvb);
          //put v together as the mixed rgb value.
          v= vr << 16 | vg << 8 | vb;
          v = v | (255<<24);
        }
        lpixel[pixelIndex] = v;

        if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
        {
          System.out.println("Boundary Error");
        }

        //for testing purposes look at distance of our changed pixel
        PbT = -0.168736f * vr - 0.331264f * vg + 0.5f * vb+128.0f;
        PbN= Math.round(PbT)-Pb;
        if(PbN < 0)PbN = PbN * -1;
        PrT = 0.5f * vr - 0.418688f * vg - 0.081312f * vb +128.0f;
        PrN= Math.round(PrT)-Pr;
        if(PrN < 0)PrN = PrN * -1;
        Sum = PbN + PrN;
        if(maxPb<PbN) maxPb = PbN;
        if(maxPr<PrN) maxPr = PrN;
        if(maxS<Sum) maxS = Sum;
        //end of testing block
      }
      //bad colors are changed according to famous YPbPr mapping to RGB
      //for visual reasons
      else 
      {
        badColorCount++;
        if (badColorCount > maxPixel/3)
          {
          System.out.println("Too much unstegable colors! Aborting!!!");
          //change rgbPixels
          ColorModel.getRGBdefault();
          lpixel = rgbPixels;
          return null;
          }
        fvr=(float)(Y + 1.402 * (Pr - 128));
        vr = Math.round(fvr);
        if (vr == -1) vr = 0;
        if (vr == 256) vr = 255;
        fvg= Y - 0.344136f * (Pb - 128) -
             0.714136f * (Pr - 128);
         vg = Math.round(fvg);
        if (vg == -1) vg = 0;
        if (vg == 256) vg = 255;
        fvb=(float)(Y + 1.772 * (Pb - 128));
        vb = Math.round(fvb);
        if (vb == -1) vb = 0;
        if (vb == 256) vb = 255;
        //put v together as the mixed rgb value.
        v= vr << 16 | vg << 8 | vb;
        lpixel[pixelIndex] = (255<<24) | v;
      }
      pixelIndex++;
    }

    System.out.println("Max Pb-distance: "+maxPb);
    System.out.println("Max Pr-distance: "+maxPr);
    System.out.println("Max Sum-distance: "+maxS);
    System.out.println("Pix coded: "+(EncCounter-1));
   //convert all pixels that were not used for stegging back to RGB
    for(int n=0; n<maxPixel; n++)
    {
      if(!PixelPositions[n])
      {
        v = lpixel[n];
        v &= 0x00FFFFFF;
        Y = v & 0x00FF0000;
        Y = (Y >> 16);
        Pb = v & 0x0000FF00;
        Pb = (Pb >> 8);
        Pr = v & 0x000000FF;
        fvr=(float)(Y + 1.402 * (Pr - 128));
        vr = Math.round(fvr);
        if (vr == -1) vr = 0;
        if (vr == 256) vr = 255;
        fvg= Y - 0.344136f * (Pb - 128) -
             0.714136f * (Pr - 128);
        vg = Math.round(fvg);
        if (vg == -1) vg = 0;
        if (vg == 256) vg = 255;
        fvb=(float)(Y + 1.772 * (Pb - 128));
        vb = Math.round(fvb);
        if (vb == -1) vb = 0;
        if (vb == 256) vb = 255;

        //put v together as the mixed rgb value.
        v= vr << 16 | vg << 8 | vb;
        lpixel[n] = (255<<24) | v;

      }
    }

    return lpixel;
  }

  /**
   * Coding of one pixel using Chessy function
   */
  int encodeCR (int Lum, int PB, int PR)throws IOException
  {
    int vr = 0;
    int vg = 0;
    int vb = 0;
    int Y = Lum;
    int Pb = PB;
    int Pr = PR;
    float fvr;
    float fvg;
    float fvb;

    int dist = Emb.getNextPart();
    //check for last part of Emb
    if (dist >= 99)
    {
      dist = dist-99;
      MI = false;
    }
    fvr=(float)(Y + 1.402 * (Pr - 128));
    vr = Math.round(fvr) + dist;
    fvg= Y - 0.344136f * (Pb - 128) -
        0.714136f * (Pr - 128);
    vg = Math.round(fvg) + dist;
    fvb=(float)(Y + 1.772 * (Pb - 128));
    vb = Math.round(fvb) + dist;
    //put v together as the mixed rgb value.
    int v= vr << 16 | vg << 8 | vb;
    v = v | (255<<24);

    if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
    {
      System.out.println("Boundary Error");
    }
    return v;
  }

  /**
   * Coding of one pixel using Quantisized function
   */
  int encodeQR (int Lum, int PB, int PR, int RGB_org)throws IOException
  {
    int Lum_org = (Tools.formY(RGB_org)&0x000000FF);

    int vr = 0;
    int vg = 0;
    int vb = 0;
    int Y = Lum;
    int Pb = PB;
    int Pr = PR;
    float fvr;
    float fvg;
    float fvb;

    int dist = Emb.getNextPart();
    //check for last part of Emb
    if (dist >= 99)
    {
      dist = dist-99;
      MI = false;
    }

    if(Y>Lum_org)
      dist = -1* dist;
    fvr=(float)(Y + 1.402 * (Pr - 128));
    vr = Math.round(fvr) + dist;
    fvg= Y - 0.344136f * (Pb - 128) -
        0.714136f * (Pr - 128);
    vg = Math.round(fvg) + dist;
    fvb=(float)(Y + 1.772 * (Pb - 128));
    vb = Math.round(fvb) + dist;
    //put v together as the mixed rgb value.
    int v= vr << 16 | vg << 8 | vb;
    v = v | (255<<24);

    if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
    {
      System.out.println("Boundary Error");
    }
    return v;
  }

 /**
   * Coding of one pixel using blueshift function
   */
  int encodeCQ (int Lum, int PB, int PR)throws IOException
  {
    int vr = 0;
    int vg = 0;
    int vb = 0;
    int Y = Lum;
    int Pb = PB;
    int Pr = PR;
    float fvr;
    float fvg;
    float fvb;

    int dist = Emb.getNextPart();
    //check for last part of Emb
    if (dist >= 99)
    {
      dist = dist-99;
      MI = false;
    }
    dist = dist*2;
    vb = dist;
    fvr=(float)(Y + 1.402 * (Pr - 128));
    vr = Math.round(fvr);
    fvg= Y - 0.344136f * (Pb - 128) -
        0.714136f * (Pr - 128);
    vg = Math.round(fvg);
    fvb=(float)(Y + 1.772 * (Pb - 128));
    vb = vb+Math.round(fvb);
    //put v together as the mixed rgb value.
    int v= vr << 16 | vg << 8 | vb;
    v = v | (255<<24);

    if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
    {
      System.out.println("Boundary Error");
    }
    return v;
  }

 /**
   * Coding of one pixel using quantisized function
   */
  int encodeQQ (int Lum, int PB, int PR, int RGB_org)throws IOException
  {
    int vr = 0;
    int vg = 0;
    int vb = 0;
    int Lum_org = (Tools.formY(RGB_org)&0x000000FF);
    int Y = Lum;
    int Pb = PB;
    int Pr = PR;
    float fvr;
    float fvg;
    float fvb;

    int dist = Emb.getNextPart();
    //check for last part of Emb
    if (dist >= 99)
    {
      dist = dist-99;
      MI = false;
    }
    if(Y>Lum_org)
      dist = -1* dist;
    dist = dist*2;
    vb = dist;
    fvr=(float)(Y + 1.402 * (Pr - 128));
    vr = Math.round(fvr);
    fvg= Y - 0.344136f * (Pb - 128) -
        0.714136f * (Pr - 128);
    vg = Math.round(fvg);
    fvb=(float)(Y + 1.772 * (Pb - 128));
    vb = vb+Math.round(fvb);
    //put v together as the mixed rgb value.
    int v= vr << 16 | vg << 8 | vb;
    v = v | (255<<24);

    if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
    {
      System.out.println("Boundary Error");
    }
    return v;
  }
  /**
   * Coding of one pixel using JPEG function
   */
  int encodeJPG (int Lum, int PB, int PR)throws IOException
  {
    int vr = 0;
    int vg = 0;
    int vb = 0;
    int Y = Lum;
    int Pb = PB;
    int Pr = PR;
    float fvr;
    float fvg;
    float fvb;

    int dist = Emb.getNextPart();
    //check for last part of Emb
    if (dist >= 99)
    {
      dist = dist-99;
      MI = false;
    }
    dist = dist*4;

    fvr=(float)(Y + 1.402 * (Pr - 128));
    vr = Math.round(fvr) + dist;
    fvg= Y - 0.344136f * (Pb - 128) -
        0.714136f * (Pr - 128);
    vg = Math.round(fvg) + dist;
    fvb=(float)(Y + 1.772 * (Pb - 128));
    vb = Math.round(fvb) + dist;
    //put v together as the mixed rgb value.
    int v= vr << 16 | vg << 8 | vb;
    v = v | (255<<24);
    if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
    {
      System.out.println("Boundary Error");
    }
    return v;
  }

 /**
   * Coding of first part of the class parts
   */
  int encode_Org_Valenz (int Lum, int PB, int PR, int EM)throws IOException
  {
    int vr = 0;
    int vg = 0;
    int vb = 0;
    int Y = Lum;
    int Pb = PB;
    int Pr = PR;
    float fvr;
    float fvg;
    float fvb;

    if(EM == 1 || EM == 3)
        vb = 2;
    else
        vb = -2;
    fvr=(float)(Y + 1.402 * (Pr - 128));
    vr = Math.round(fvr);
    fvg= Y - 0.344136f * (Pb - 128) -
        0.714136f * (Pr - 128);
    vg = Math.round(fvg);
    fvb=(float)(Y + 1.772 * (Pb - 128));
    vb = vb+Math.round(fvb);
    //put v together as the mixed rgb value.
    int v= vr << 16 | vg << 8 | vb;
    v = v | (255<<24);
    if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
    {
      System.out.println("Boundary Error");
    }
    return v;
  }

   /**
   * Coding of firstsecond part of the class parts
   */
  int encode_Org_max_Value (int Lum, int PB, int PR, int EM)throws IOException
  {
    int vr = 0;
    int vg = 0;
    int vb = 0;
    int Y = Lum;
    int Pb = PB;
    int Pr = PR;
    float fvr;
    float fvg;
    float fvb;

    if(EM == 1 || EM == 3)
    {
      switch (maxValue){
        case 1:  vr = 1; vg = 1; vb = 1; break;
        case 2:  vr = 1; vg = 1; vb = 1; break;
        case 4: vr = -1; vg = -1; vb = -1; break;
        case 8: vr = -1; vg = -1; vb = -1; break;
      }
    }
    else{
      switch (maxValue){
        case 1: vb = 2; break;
        case 2: vb = 2; break;
        case 4: vb = -2; break;
        case 8: vb = -2; break;
      }
    }

    fvr=(float)(Y + 1.402 * (Pr - 128));
    vr = vr+Math.round(fvr);
    fvg= Y - 0.344136f * (Pb - 128) -
        0.714136f * (Pr - 128);
    vg = vg+Math.round(fvg);
    fvb=(float)(Y + 1.772 * (Pb - 128));
    vb = vb+Math.round(fvb);
    //put v together as the mixed rgb value.
    int v= vr << 16 | vg << 8 | vb;
    v = v | (255<<24);
    if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
    {
      System.out.println("Boundary Error");
    }
    return v;
  }

   /**
   * Coding of secondsecond part of the class parts
   */
  int encode_Org_max_Value2 (int Lum, int PB, int PR, int EM)throws IOException
  {
    int vr = 0;
    int vg = 0;
    int vb = 0;
    int Y = Lum;
    int Pb = PB;
    int Pr = PR;
    float fvr;
    float fvg;
    float fvb;

    if(EM == 1 || EM == 3)
    {
      switch (maxValue){
        case 1: vr = 1; vg = 1; vb = 1; break;
        case 2: vr = -1; vg = -1; vb = -1; break;
        case 4: vr = -1; vg = -1; vb = -1; break;
        case 8: vr = 1; vg = 1; vb = 1; break;
      }
    }
    else{
      switch (maxValue){
         case 1: vb = 2; break;
        case 2: vb = -2; break;
        case 4: vb = -2; break;
        case 8: vb = 2; break;
      }
    }

    fvr=(float)(Y + 1.402 * (Pr - 128));
    vr = vr+Math.round(fvr);
    fvg= Y - 0.344136f * (Pb - 128) -
        0.714136f * (Pr - 128);
    vg = vg+Math.round(fvg);
    fvb=(float)(Y + 1.772 * (Pb - 128));
    vb = vb+Math.round(fvb);
    //put v together as the mixed rgb value.
    int v= vr << 16 | vg << 8 | vb;
    v = v | (255<<24);
    if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
    {
      System.out.println("Boundary Error");
    }
    return v;
  }

    /**
   * Coding of third part of the class parts
   */
  int encode_Org_EM (int Lum, int PB, int PR, int EM)throws IOException
  {
    int vr = 0;
    int vg = 0;
    int vb = 0;
    int Y = Lum;
    int Pb = PB;
    int Pr = PR;
    float fvr;
    float fvg;
    float fvb;

    if(EM ==0) vb = -2;
    if(EM ==1)
    {
      vr = -1; vg = -1; vb = -1;
    }
    if(EM ==2) vb = 2;
    if(EM ==3)
    {
      vr = 1; vg = 1; vb = 1;
    }

    fvr=(float)(Y + 1.402 * (Pr - 128));
    vr = vr+Math.round(fvr);
    fvg= Y - 0.344136f * (Pb - 128) -
        0.714136f * (Pr - 128);
    vg = vg+Math.round(fvg);
    fvb=(float)(Y + 1.772 * (Pb - 128));
    vb = vb+Math.round(fvb);
    //put v together as the mixed rgb value.
    int v= vr << 16 | vg << 8 | vb;
    v = v | (255<<24);
    if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
    {
      System.out.println("Boundary Error");
    }
    return v;
  }


  void showMessage(String message)
  {
    System.out.println(message);
  }

  int[] randomLum(int[] lpixel)
  {

    int m=0;
    int m_value;
    int random;
    int neven = 0;
    int nuneven = 0;
    boolean even=false;
    BigInteger mod_var = new BigInteger("6");
    BigInteger rand;
    Random RandGen = new Random(32457623L);
    Random RandGen2 = new Random();
    float Y; float Pb; float Pr; float Yn;
    int v; int vr; int vg; int vb;
    int help; float src_dst;
    float diffCounter = 0;

    for(int i=0; i<width;i++)
    {
      for(int j=0; j<height;j++)
      {
        m=((j*width)+i);
        random = RandGen.nextInt();
        if (random < 0) random = random * -1;
        help = RandGen2.nextInt();

        rand = new BigInteger(String.valueOf(help));
        rand = rand.mod(new BigInteger("2"));
        help = rand.intValue();

        switch (help){
          case 0: even = true; break;
          case 1: even = false; break;
        }

        rand = new BigInteger(String.valueOf(random));
        rand = rand.mod(mod_var);
        m_value = rand.intValue();

        v = lpixel[m];
        v &= 0x00FFFFFF;
        vr = v & 0x00FF0000;
        vr = (vr >> 16);
        vg = v & 0x0000FF00;
        vg = (vg >> 8);
        vb = v & 0x000000FF;
        Y = 0.299f * vr + 0.587f * vg + 0.114f * vb;
        Pb = -0.168736f * vr - 0.331264f * vg + 0.5f * vb;
        Pr = 0.5f * vr - 0.418688f * vg - 0.081312f * vb;

        if(even)
        {
          if(Y + m_value <= 255) Y = Y + m_value;
        }
        else
        {
          if(Y - m_value >= 0) Y = Y - m_value;
        }

        vr = (int)(Y + 1.402 * Pr);
        vg = (int)(Y - 0.344136f * Pb - 0.714136f * Pr);
        vb = (int)(Y + 1.772 * Pb);

        //check whether this value yields the right result when blueshifted
        Yn = 0.299f * vr + 0.587f * vg + 0.114f * vb;

        if (vr <0) vr = 0;
        if (vr >255) vr = 255;
        if (vg <0) vg = 0;
        if (vg >255) vg = 255;
        if (vb <0) vb = 0;
        if (vb >255) vb = 255;

      src_dst = Y - Yn;
      while((src_dst >= 0.22f) || (src_dst <= -0.22f))
      {
        if(src_dst >= 0.22f)
        {
          if(vr >=255 && vb>= 255) ++vg;
          else
          {
            if(vr < 255) ++vr;
            if(vb < 255) ++vb;
          }
          Yn = 0.299f * vr + 0.587f * vg + 0.114f * vb;
          if((Y - Yn >= 0.22f) && vg < 255)
          {
            ++vg;
            Yn = 0.299f * vr + 0.587f * vg + 0.114f * vb;
          }
        }
        else
        {
          if(vr <=0 && vb<= 0) --vg;
          else
          {
            if(vr > 0) --vr;
            if(vb > 0) --vb;
          }
          Yn = 0.299f * vr + 0.587f * vg + 0.114f * vb;
          if((Y - Yn >= 0.220f) && vg > 0)
          {
            --vg;

            Yn = 0.299f * vr + 0.587f * vg + 0.114f * vb;
          }
        }
        src_dst = Y - Yn;
      }
        if (src_dst > diffCounter)
          diffCounter = src_dst;
        if (-src_dst > diffCounter)
          diffCounter = -src_dst;
        if (m == 200) System.out.println("ENcSrc: "+Y+"DEcDst: "+Yn);
        //put v together as the mixed rgb value.
        v= vr << 16 | vg << 8 | vb;
        lpixel[m] = (255<<24) | v;

        //check if stegging was truely successful
        if(vr <0 || vg <0 || vb<0 || vr >255 || vg >255 || vb >255)
        {
          System.out.println("Boundary Error");
        }
      }
    }
    System.out.println("Maximum Diff: "+diffCounter);

    return lpixel;
  }

  /**
   * returns positions of pixels in Steg Picture
   */
  int getPixelPosition()
  {
    int Pos = PosGenerator.nextInt();
    int Pixel = width*height;
    BigInteger cPixel = new BigInteger(String.valueOf(Pixel));
    BigInteger Scale = new BigInteger(String.valueOf(Pos));
    Scale = Scale.mod(cPixel);
    Pos = Scale.intValue();
    while(PixelPositions[Pos])
    {
      Pos = PosGenerator.nextInt();
      Scale = new BigInteger(String.valueOf(Pos));
      Scale = Scale.mod(cPixel);
      Pos = Scale.intValue();
    }
    PixelPositions[Pos] = true;
    ++PixelCounter;
    if (PixelCounter == 40000) System.out.println("40000");

    return Pos;
  }
/**
 * Funtion for testing the Colors and see if they are suitable for embedding
 */
boolean testColor(int Y, int Pb, int Pr)
{
    int mod_r=0; int mod_g=0; int mod_b=0;
    float adjust_value= 0.0f;
    float fvr; float fvg; float fvb; int vr; int vg; int vb;

    fvr=(float)(Y + 1.402 * (Pr - 128));
    vr = Math.round(fvr);
    fvg= Y - 0.344136f * (Pb - 128) -
        0.714136f * (Pr - 128);
    vg = Math.round(fvg);
    fvb=(float)(Y + 1.772 * (Pb - 128));
    vb = Math.round(fvb);

    if (vr <0) vr = 0;
    if (vr >255) vr = 255;
    if (vg <0) vg = 0;
    if (vg >255) vg = 255;
    if (vb <0) vb = 0;
    if (vb >255) vb = 255;

    if(vr+maxValue<=255 && vr-maxValue>=0)
    {
      if (vg+maxValue<=255 && vg-maxValue>=0)
      {
        if (vb+maxValue<=255 && vb-maxValue>=0)
        {
          return true;
          }
          else{
            System.out.println("New B value cant be coded: "+vb);
            return false;
          }
        }
        else{
          System.out.println("New G value cant be coded: "+vg);
          return false;
        }
      }
      else{
        System.out.println("New R value cant be coded: "+vr);
        return false;
      }
}
  public void setDict(int[] d)
  {
    dictio = d;
  }
}
