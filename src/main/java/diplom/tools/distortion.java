/*
 * Compares an original image with a modified copy in a Swing internal frame and shows distortion
 * figures: mean and peak absolute difference, mean-square error, SNR as a ratio and in dB, PSNR in
 * dB, and normalized color entropy of both images. init turns both images into per-channel short
 * arrays and per-color count tables, and every metric reads that shared state, so init has to run
 * before calculate, any check-box handler or computeNumberOfColors. calculate fills all result
 * labels in turn with pauses between groups, while each check box recomputes just its own figure
 * when ticked and shows "..." again when cleared. Moving the frame keeps it at non-negative
 * coordinates and resizes the desktop pane to cover every frame.
 */
package diplom.tools;

import borland.jbcl.layout.XYConstraints;
import borland.jbcl.layout.XYLayout;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public class distortion extends JInternalFrame {
  JPanel jPanel1 = new JPanel();
  XYLayout xYLayout1 = new XYLayout();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  /**
   * Starts below any possible difference so the first pixel compared in getAbsDiff replaces it;
   * nothing here resets it, so it keeps the largest value seen across every getAbsDiff call on
   * this frame.
   */
  float absdiff_max = Integer.MIN_VALUE;
  Image image_o,image_m;
  int width,height;
  /**
   * Channel values 0..255 indexed [x][y]; the o arrays come from image_o (image2Short with org
   * true) and the m arrays from image_m.
   */
  public short[][] ro,rm,go,gm,bo,bm;
  /**
   * Maps each distinct Color to an Integer count of the pixels having it; the entropy and
   * color-count methods read these.
   */
  Hashtable ColorCount_o,ColorCount_m;
  JLabel jLabel7 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel10 = new JLabel();
  JLabel jLabel12 = new JLabel();
  JLabel jLabel13 = new JLabel();
  JLabel jLabel14 = new JLabel();
  JCheckBox jCheckBox1 = new JCheckBox();
  JCheckBox jCheckBox2 = new JCheckBox();
  JCheckBox jCheckBox3 = new JCheckBox();
  JCheckBox jCheckBox4 = new JCheckBox();
  JCheckBox jCheckBox5 = new JCheckBox();
  JLabel jLabel1 = new JLabel();

  public distortion(String caption, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) 
  {
    super(caption, resizable, closable, maximizable, iconifiable); 
    // The icon path is built from the working directory with backslash separators.
    String usrDir =System.getProperty("user.dir")+ "\\Images\\Distort.gif";
    super.setFrameIcon(new ImageIcon(usrDir));
    try {
        // Any failure while building the controls is printed and the frame is still created.
        jbInit();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
  }
  private void jbInit() throws Exception
  {
	  
	jPanel1.setLayout(xYLayout1);
	setTitle("distortion measures");
	setPreferredSize(new Dimension(292, 398));
	addComponentListener(new ComponentMovedListener(this));
	jPanel1.addMouseMotionListener(new PanelMouseMotionListener(this));
	jLabel2.setText("...");
	jLabel4.setText(" ...");
	jLabel7.setText("...");
	jLabel9.setText("...");
	jLabel10.setText("...");
	jLabel12.setText("...");
	jLabel13.setText("(Peak)");
	jLabel13.setFont(new Font("Dialog", Font.BOLD, 12));
	jLabel14.setText("...");
	jCheckBox1.setText("jCheckBox1");
	jCheckBox1.setText("norm. Entropy:  (src)");
	jCheckBox1.setFont(new Font("Dialog", Font.BOLD, 12));
	jCheckBox1.addItemListener(new CheckBox1Listener());
	jCheckBox2.setText("jCheckBox2");
	jCheckBox2.setText("absolute Difference:");
	jCheckBox2.setFont(new Font("Dialog", Font.BOLD, 12));
	jCheckBox2.addItemListener(new CheckBox2Listener());
	jCheckBox3.setText("jCheckBox3");
	jCheckBox3.setText("Mean-Square Error:");
	jCheckBox3.setFont(new Font("Dialog", Font.BOLD, 12));
	jCheckBox3.addItemListener(new CheckBox3Listener());
	jCheckBox4.setText("jCheckBox4");
	jCheckBox4.setText("Signal to Noise Ratio:");
	jCheckBox4.setFont(new Font("Dialog", Font.BOLD, 12));
	jCheckBox4.addItemListener(new CheckBox4Listener());
	jCheckBox5.setText("jCheckBox5");
	jCheckBox5.setText("Peak Signal to Noise:");
	jCheckBox5.setFont(new Font("Dialog", Font.BOLD, 12));
	jCheckBox5.addItemListener(new CheckBox5Listener());
	jLabel1.setText("(dst)");
	jLabel1.setFont(new Font("Dialog", Font.BOLD, 12));
	this.getContentPane().add(jPanel1, BorderLayout.CENTER);
	// Absolute positions pair each check box with the labels on its row: absolute difference at y
	// 14 to 19, MSE at 49 to 52, SNR ratio and dB at 84 to 87, PSNR at 119 to 122, source and
	// destination entropy at 154 to 159.
	jPanel1.add(jLabel2, new XYConstraints(180, 52, 75, 20));
	jPanel1.add(jLabel4, new XYConstraints(180, 87, 132, 20));
	jPanel1.add(jLabel5, new XYConstraints(320, 87, 75, 20));
	jPanel1.add(jLabel7, new XYConstraints(180, 122, 75, 20));
	jPanel1.add(jLabel9, new XYConstraints(180, 157, 75, 20));
	jPanel1.add(jLabel10, new XYConstraints(320, 157, 75, 20));
	jPanel1.add(jLabel12, new XYConstraints(180, 17, 75, 20));
	jPanel1.add(jLabel13, new XYConstraints(264, 19, -1, -1));
	jPanel1.add(jLabel14, new XYConstraints(320, 17, 75, 20));
	jPanel1.add(jCheckBox1, new XYConstraints(14, 154, -1, -1));
	jPanel1.add(jCheckBox2, new XYConstraints(14, 14, -1, -1));
	jPanel1.add(jCheckBox3, new XYConstraints(14, 49, -1, -1));
	jPanel1.add(jCheckBox4, new XYConstraints(14, 84, -1, -1));
	jPanel1.add(jCheckBox5, new XYConstraints(14, 119, -1, -1));
	jPanel1.add(jLabel1, new XYConstraints(263, 159, -1, -1));
  }

  /**
   * The static adapters hold an explicit reference to the frame, while the check-box listeners
   * below are inner classes that reach it implicitly.
   */
  static class ComponentMovedListener extends ComponentAdapter {
    final distortion outer;

    public void componentMoved(ComponentEvent e) {
      outer.this_componentMoved(e);
    }

    ComponentMovedListener(distortion outer) {
      this.outer = outer;
    }
  }

  static class PanelMouseMotionListener extends MouseMotionAdapter {
    final distortion outer;

    public void mouseMoved(MouseEvent e) {
      outer.jPanel1_mouseMoved(e);
    }

    PanelMouseMotionListener(distortion outer) {
      this.outer = outer;
    }
  }

  class CheckBox1Listener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      jCheckBox1_itemStateChanged(e);
    }
  }

  class CheckBox2Listener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      jCheckBox2_itemStateChanged(e);
    }
  }

  class CheckBox3Listener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      jCheckBox3_itemStateChanged(e);
    }
  }

  class CheckBox4Listener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      jCheckBox4_itemStateChanged(e);
    }
  }

  class CheckBox5Listener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      jCheckBox5_itemStateChanged(e);
    }
  }
  /**
   * width and height must be stored first, because image2Short sizes its arrays and the pixel grab
   * from them.
   */
  public void init(Image img_o,Image img_m,int w,int h)
   {
     image_o=img_o;
	 image_m=img_m;
	 width=w;
	 height=h;
	 image2Short(image_o,true);
	 image2Short(image_m,false);
	 } 
   /**
    * synchronized is needed because wait(1000) requires the frame's monitor, and calling it
    * without the monitor throws IllegalMonitorStateException. Each result string is cut to 8
    * characters, so "12.345678901" shows as "12.34567".
    */
   public synchronized void calculate()
    {
    String SNR=String.valueOf(getSNR());
    if(SNR.length()>8) SNR=SNR.substring(0,8);
    String SNRdb=String.valueOf(getSNRinDb());
    	if(SNRdb.length()>8) SNRdb=SNRdb.substring(0,8);
	jLabel4.setText(SNR);
	jLabel5.setText(SNRdb+" db");
	repaint();			
	try { wait(1000);
	}catch(InterruptedException e){}		
	String MSE;
	MSE=String.valueOf(getMSE());
	if(MSE.length()>8) MSE=MSE.substring(0,8);
	jLabel2.setText(MSE);
	repaint();
	try { wait(1000);
	// Sending the frame back and then forward re-stacks it on top after the pause.
	moveToBack();
	moveToFront();
	}catch(InterruptedException e){}
	String PSNR=String.valueOf(getPSNRinDb());
	if(PSNR.length()>8) PSNR=PSNR.substring(0,8);
	jLabel7.setText(PSNR+" db");
	repaint();
	validate();
	String ENT;
	ENT=String.valueOf(getEntropy(true));
	if(ENT.length()>8) ENT=ENT.substring(0,8);
	jLabel9.setText(ENT+" bit");
	ENT=String.valueOf(getEntropy(false));
	if(ENT.length()>8) ENT=ENT.substring(0,8);
	jLabel10.setText(ENT+" bit");
	validate();
	repaint();
	String Diff;
	// getAbsDiff must run before absdiff_max is read, since it is the call that updates the
	// maximum.
	Diff=String.valueOf(getAbsDiff());
	if(Diff.length()>8) Diff=Diff.substring(0,8);
	jLabel12.setText(Diff);
	Diff=String.valueOf(absdiff_max);
	if(Diff.length()>8) Diff=Diff.substring(0,8);
	jLabel14.setText(Diff);
	jLabel14.validate();
	}
  void jPanel1_mouseMoved(MouseEvent e)
   {
  	// Hovering over the panel brings an unselected frame forward and selects it; a veto is only
  	// printed.
  	if (!this.isSelected()) {
      this.moveToFront();
        try {
        this.setSelected(true);
        } catch (PropertyVetoException e2) {
          System.out.println(e2);
        }
      }
    }
  public void printSNR() {
    System.out.println("SNR, in dB = " + getSNRinDb());
    System.out.println("There are " + (width * height) + " pixels");
  }
  /**
   * Uses log(x)/log(10) for log10; signal 1000 over noise 10 gives 100, which is 20 dB. Zero noise
   * makes the float division infinite.
   */
  public double getSNRinDb() {
      // 10*log10(signal/noise)
      return 10 * Math.log(getSNR()) / Math.log(10.0);
    }
  /**
   * Signal and noise are both measured on the per-pixel sum r+g+b, ranging 0..765.
   */
  public float getSNR() {
      return getTotalSignalPower()  / getTotalNoisePower();
    }
 public double getPSNRinDb() {
      // Finds the largest channel sum over the modified image, 0..765.
      int Psignal=Integer.MIN_VALUE;
      int signal;
      for (int x = 0; x < width; x++) {
        for (int y = 0; y < height; y++) {
          signal=(rm[x][y] + gm[x][y] + bm[x][y]);
          if(signal>Psignal) Psignal=signal;
        }
      }
      // Peak power is the squared peak times the pixel count, all multiplied in float.
      float PeakPower=(float)Psignal * Psignal * width;
      PeakPower=PeakPower*height;
      // Negating the log of noise/peak equals 10*log10(peak/noise). A peak of 765 on 100x100
      // pixels gives 765*765*10000 = 5.85225e9, and noise of 5.85225e7 gives a ratio of 0.01, so
      // 20 dB. In int arithmetic 765 squared times more than about 3669 pixels would overflow.
      float PSNR=getTotalNoisePower()  / PeakPower;
      return -10 * Math.log(PSNR) / Math.log(10.0);
    }
  public float getTotalSignalPower() {
      float sum = 0;
      float signal=0;
      for (int x = 0; x < width; x++) {
        for (int y = 0; y < height; y++) {
          signal=(rm[x][y] + gm[x][y] + bm[x][y]);
          sum += (signal * signal);
        }
      }
      return sum;
    }
  public float getTotalNoisePower() {
      float sum = 0;
      float error=0;
      for (int x = 0; x < width; x++) {
        for (int y = 0; y < height; y++) {
          // Compares channel sums, so opposite channel changes cancel: r+10 with g-10 counts as
          // zero error.
          error=(rm[x][y] + gm[x][y] + bm[x][y]) -(ro[x][y] + go[x][y] + bo[x][y]);
          sum += (error * error);
        }
      }
      return sum;
    }
 /**
  * Computes Shannon entropy, the sum of -p*log2(p) over the distinct colors of the chosen image,
  * divided by log2 of the pixel count. With 4 pixels split 2 and 2 between two colors, entropy is
  * 1 and the maximum is 2, giving 0.5. A single-pixel image gives 0/0, which is NaN.
  */
 public double getEntropy(boolean org) {
      Hashtable table;
      short[][] r=new short[width][height];
      short[][] g=new short[width][height];
      short[][] b=new short[width][height];
      if(org){
	        table=ColorCount_o;
			r=ro;
       g=go;
       b=bo;}
      else{
	       table=ColorCount_m;
	       r=rm;
       g=gm;
       b=bm;}

      int CountOverAll=width*height;
      double count;
      double Entropy=0,Prob,Info;
      Integer value;
      Color color;
      Enumeration keys = table.keys();
      try
       { 
      while (keys.hasMoreElements() ) 
         {
            color = (Color)keys.nextElement();
            value = (Integer)table.get(color);
            // Converts the pixel count to double so the probability division is not integer
            // division.
            count=value.floatValue();
	    Prob=count/CountOverAll;
            Info=-(Math.log(Prob)/Math.log(2));
            Entropy=Entropy+(Info*Prob);     
          }
       } catch (NoSuchElementException e) {}
       
       // normalized by the entropy of an image whose pixels all have distinct colors
       double MaxEntropy=0;
       // MaxEntropy equals N*(1/N)*log2(N), which reduces to log2(N).
       Prob=(double)1/CountOverAll;
       Info=-(Math.log(Prob)/Math.log(2));
       MaxEntropy=MaxEntropy+(Info*Prob); 
       MaxEntropy=MaxEntropy*CountOverAll;
       return (Entropy/MaxEntropy); 
    }
    /**
     * Grabs pixels as default-model ARGB into a row-major buffer whose scan width equals width, so
     * pixel (x, y) sits at x + y*width.
     */
    public void image2Short(Image image,boolean org) {
    Hashtable table = new Hashtable();
    short[][] r=new short[width][height];
    short[][] g=new short[width][height];
    short[][] b=new short[width][height];
    int[] pels = new int[width * height];
    ColorModel cm = ColorModel.getRGBdefault();
    PixelGrabber grabber = new PixelGrabber(image,0,0,width,height,pels,0,width);
    try { grabber.grabPixels(); } catch (InterruptedException e) {}
    int index=0,count=0;
    Color color;
    Integer value = new Integer(0);
    for (int x = 0; x < width; x++) {
        for (int y = 0; y < height; y++) {
          index=x+y*width;
          // ColorModel returns 0..255 per channel, which fits in a short; alpha is not kept, so
          // colors differing only in alpha share one table key.
          b[x][y] = (short) cm.getBlue(pels[index]);
          g[x][y] = (short) cm.getGreen(pels[index]);
          r[x][y] = (short) cm.getRed(pels[index]);
          color=new Color(r[x][y],g[x][y],b[x][y]);
          // A missing key means this is the first pixel of the color; otherwise the count is
          // replaced by a new Integer one higher.
          value = (Integer) table.get(color);
          if (value==null) table.put(color,new Integer(1));
           else { 
             count = value.intValue();
             count++;
             table.put(color,new Integer(count));
             
            }
          }
      }
    // The fields are assigned only after the whole image is read, replacing any arrays from an
    // earlier init.
    if(org) {
     ro=r;
     go=g;
     bo=b;
     ColorCount_o=table;}
    else{
      rm=r;
     gm=g;
     bm=b;
     ColorCount_m=table;}
    }
      public void printNumberOfColors() {
    System.out.println("Computing Colors");
    System.out.flush();
    System.out.println("There are " + computeNumberOfColors(true) + " colors in this image");
    }
  /**
   * Before init the tables are null and size() throws NullPointerException.
   */
  public int computeNumberOfColors(boolean org) {
      if (org){
	     return ColorCount_o.size();}
      else {
	     return ColorCount_m.size();}
    }
   /**
    * Divides total noise by the pixel count; noise 500 over 100 pixels gives 5.
    */
   public float getMSE() {
      float MSE=getTotalNoisePower();
      MSE=MSE/(width*height);
      return MSE;
    }
    /**
     * Averages the absolute difference of channel sums; sums of 300 and 290 at one pixel give 10
     * there, and absdiff_max grows to it if larger.
     */
    public float getAbsDiff() {
      float sum = 0;
      float error=0;
      for (int x = 0; x < width; x++) {
        for (int y = 0; y < height; y++) {
          error=(rm[x][y] + gm[x][y] + bm[x][y]) -(ro[x][y] + go[x][y] + bo[x][y]);
          if(error<0) error=error*-1;
          if(error>absdiff_max) absdiff_max=error;
          sum += error;
        }
      }
      sum=sum/(width*height);
      return sum;
    }
    /**
     * Two separate setLocation calls clamp each axis in turn; the second reads the X already fixed
     * by the first.
     */
    void this_componentMoved(ComponentEvent e)
    {
    	if(this.getX()<0)
    	this.setLocation(0,this.getY());
		if(this.getY()<0)
    	this.setLocation(this.getX(),0); 
	setDesktop();
   }
   /**
    * Sets the desktop's preferred size to the farthest right and bottom frame edges, but never
    * less than its parent's size.
    */
   public void setDesktop()
   {
   
		JDesktopPane desktop=this.getDesktopPane();
    int x_new=0,x;
	int y_new=0,y;
		JInternalFrame[] frameSet=desktop.getAllFrames();
		
    for (int i=0;i<frameSet.length;i++)
    {
	x=frameSet[i].getX()+frameSet[i].getWidth();
	y=frameSet[i].getY()+frameSet[i].getHeight();
	if(x_new<x) x_new=x;
	if(y_new<y) y_new=y;
    }
    	int frame_x=desktop.getParent().getSize().width;
	int frame_y=desktop.getParent().getSize().height;
    	if(frame_x>x_new) x_new=frame_x;
	if(frame_y>y_new) y_new=frame_y;
    	 desktop.setPreferredSize(new Dimension(x_new, y_new));
	 desktop.setSize(x_new,y_new);
	desktop.revalidate();
    }
     /**
      * Unticking resets only the peak label; the mean label keeps its last value.
      */
     void jCheckBox2_itemStateChanged(ItemEvent e) {
		if(jCheckBox2.isSelected()){
		String Diff;
		Diff=String.valueOf(getAbsDiff());
		if(Diff.length()>8) Diff=Diff.substring(0,8);
		jLabel12.setText(Diff);
		Diff=String.valueOf(absdiff_max);
		if(Diff.length()>8) Diff=Diff.substring(0,8);
		jLabel14.setText(Diff);
		}
		else {jLabel14.setText("...");}
    }

    void jCheckBox3_itemStateChanged(ItemEvent e) {
	if(jCheckBox3.isSelected()){
		String MSE;
		MSE=String.valueOf(getMSE());
		if(MSE.length()>8) MSE=MSE.substring(0,8);
		jLabel2.setText(MSE);
		}
		else {
		jLabel2.setText("...");
		}
    }

    /**
     * Shows the full-length ratio without truncation and leaves the dB label unchanged.
     */
    void jCheckBox4_itemStateChanged(ItemEvent e) {
		if(jCheckBox4.isSelected()){
		String SNR=String.valueOf(getSNR());
		jLabel4.setText(SNR);
		}
		else {jLabel4.setText("...");};
    }

    void jCheckBox5_itemStateChanged(ItemEvent e) {
	if(jCheckBox5.isSelected()){
		String PSNR=String.valueOf(getPSNRinDb());
		if(PSNR.length()>8) PSNR=PSNR.substring(0,8);
		jLabel7.setText(PSNR+" db");}
		else{jLabel7.setText("...");}
    }

    /**
     * Unlike calculate, these entropy labels get no " bit" suffix.
     */
    void jCheckBox1_itemStateChanged(ItemEvent e) {
		if(jCheckBox1.isSelected()){
		String ENT;
		ENT=String.valueOf(getEntropy(true));
		if(ENT.length()>8) ENT=ENT.substring(0,8);
		jLabel9.setText(ENT);
		ENT=String.valueOf(getEntropy(false));
		if(ENT.length()>8) ENT=ENT.substring(0,8);
		jLabel10.setText(ENT); }
		else{jLabel9.setText("...");
		jLabel10.setText("...");} 
    }
}
