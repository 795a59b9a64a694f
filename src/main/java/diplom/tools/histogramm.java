/*
 * Draws a 256-bin histogram of a source image's intensity or single RGB plane as an internal
 * frame, with a grey or colour scale strip under it and text for average, pixel count and distinct
 * colours. show() grabs the pixels through renderHistogram, which fills the shared hist array and
 * the avg/pover_all strings and counts colours once per image, then renderScale builds the strip
 * for the same Plane. The combo box re-renders from the stored src, and mouse motion over the
 * group box reads hist at the hovered column. bevelPanel1's paint draws the images and strings
 * these steps leave in the fields.
 */
package diplom.tools;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.control.GroupBox;
import borland.jbcl.layout.XYConstraints;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

public class histogramm extends JInternalFrame
{
  Image               histogram;
  Image               scale;
  Image               src;
  int                 src_width;
  int                 src_height;
  String              avg, value, quantity, pover_all;
  int                 histo_X = 22;
  int                 histo_Y = 55;
  int                 histo_width = 256, histo_height = 130;
  /**
   * One counter per 0..255 value; filled by renderHistogram and read by the mouse handler for the
   * hovered column.
   */
  int []              hist = new int [256];
  /**
   * Histogram origin in the group box's coordinates, since mouse events arrive from groupBox1
   * rather than the panel.
   */
  int                 convertedX, convertedY;

  /**
   * Zero means the colours of the current image are not yet counted; renderHistogram only counts
   * when it finds zero.
   */
  int                 ColorCount = 0;
                      
  BevelPanel          bevelPanel1 = new BevelPanel() 
    {
      public void paint(Graphics g) 
	{
	  super.paint(g);               
	  // Null until show() receives a non-null image, so the text strings are only drawn once
	  // renderHistogram has set them.
	  if (histogram != null)
	    {
	      g.drawImage(histogram, histo_X, histo_Y, this);
	      g.drawImage(scale, 
			  histo_X, histo_Y + histo_height + 3, 
			  this);

	      g.setColor(Color.black);
	      g.drawString("Average: ", 30, 215);
	      g.drawString(avg, 85, 215);
	      g.drawString("Value: ", 30, 235);
	      g.drawString(value, 85, 235);
	      g.drawString("Pixel:", 30, 255);
	      g.drawString(pover_all, 85, 255);
	      
	      g.drawString("Quantity:", 170, 235);
	      g.drawString(quantity, 225, 235);
	      g.drawString("Colors:", 170, 255);
	      g.drawString(String.valueOf(ColorCount), 225, 255);
	    }
	  else g.drawString("No image loaded!", 100, 130);
	}           
    };

  String []           itemStrings = { "Intensity plane", "R plane", 
					   "G plane", "B plane" };
  JComboBox           jComboBox1 = new JComboBox(itemStrings);
  /**
   * 1, 2 and 3 select the R, G and B planes and 4 the intensity; the default 4 matches combo index
   * 0.
   */
  int                 Plane = 4;
  GroupBox            groupBox1 = new GroupBox();
  String              usrDir = 
    System.getProperty("user.dir") + "\\Images\\Histo.gif";
    
  ImageIcon           icon = new ImageIcon(usrDir);

  public histogramm(String caption, boolean resizable, 
		    boolean closable, boolean maximizable, 
		    boolean iconifiable) 
    {
      super(caption, resizable, closable, maximizable, iconifiable);
      try 
	{
	  jbInit();
	}
      catch(Exception e) 
	{
	  e.printStackTrace();
	}   
    }

  private void jbInit() throws Exception 
    {                    
      setFrameIcon(icon);
      setResizable(false);
      addComponentListener(new ComponentAdapter() 
	{
	  public void componentMoved(ComponentEvent e) 
	    {
	      this_componentMoved(e);
	    }
	});
      
      bevelPanel1.setSoft(true);
      groupBox1.setLabel("Pane:");
      jComboBox1.setSelectedIndex(0);
      jComboBox1.addActionListener(new ActionListener() 
	{
	  public void actionPerformed(ActionEvent e) 
	    {
	      jComboBox1_actionPerformed(e);
	    }
	});
      getContentPane().add(bevelPanel1, BorderLayout.CENTER);
      bevelPanel1.add(jComboBox1, new XYConstraints(68, 17, 128, -1));
      bevelPanel1.add(groupBox1, new XYConstraints(8, 19, 283, 250));
      avg = new String();
      value = new String();
      quantity = new String();
      pover_all = new String();
      // Stays disabled until an image exists, because the combo handler re-renders from src.
      jComboBox1.setEnabled(false);
      
      groupBox1.addMouseMotionListener(new MouseMotionAdapter() 
	{
	  public void mouseMoved(MouseEvent e) 
	    {
	      groupBox1_mouseMoved(e);
	    }
	});
    }
  
  public void show(Image source, int width, int height)
    {
      if (source != null)
	{
	  // a new image has its colours counted anew
	  ColorCount = 0;
	  // Must run before the src fields are set, since it takes the image and size as arguments; it
	  // also refills hist and the text fields.
	  histogram = renderHistogram(source, width, height);
	  scale = renderScale(Plane);

	  src = source;
	  src_width = width;
	  src_height = height;
	  
	  jComboBox1.setEnabled(true);
	}
      // Recomputed on each call because the group box position is only known after layout.
      convertedX = histo_X - groupBox1.getX();
      convertedY = histo_Y - groupBox1.getY();
		  
      show();
      setDesktop();
    }

  void updateCaption(String caption, String Path, boolean dirty)
    {
      String         dialog = new String();
      
      if (dirty) caption = "* "+caption;
      // The current title's first letter decides the prefix: a title starting with "S" keeps
      // "Source", any other gives "Destination".
      dialog = getTitle().substring(0,1);
      if (dialog.equals("S")) dialog = "Source";
      else dialog = "Destination";
      caption = dialog+" - "+caption;
      setTitle(caption);
    }

  protected void processWindowEvent(WindowEvent e) 
    {
      if (e.getID() == WindowEvent.WINDOW_CLOSING) System.exit(0);
    }
  
  void this_componentMoved(ComponentEvent e) 
    {
      // Clamps a frame dragged past the left or top edge back to zero on that axis.
      if (getX() < 0)
	{
	  setLocation(0, getY());
	}
      if (getY() < 0)
	{
	  setLocation(getX(), 0);
	}
      setDesktop();
    }

  public void setDesktop()
    {
      // Grows the desktop to the far right and bottom edges of all its frames, but never below its
      // parent's size, e.g. a frame ending at x=900 in an 800-wide parent gives a width of 900.
      JDesktopPane  desktop = getDesktopPane();
      int           x_new = 0, y_new = 0;
     
      JInternalFrame[] frameSet = desktop.getAllFrames();
      
      for(int i=0; i<frameSet.length; i++)
	{
	  int  x = frameSet[i].getX() + frameSet[i].getWidth();
	  int  y = frameSet[i].getY() + frameSet[i].getHeight();
	  
	  if ( x_new < x ) x_new = x;
	  if ( y_new < y ) y_new = y;
	}

      int frame_x = desktop.getParent().getSize().width; 
      int frame_y = desktop.getParent().getSize().height; 
      
      if (frame_x > x_new) x_new = frame_x;
      if (frame_y > y_new) y_new = frame_y;
      
      desktop.setPreferredSize(new Dimension(x_new, y_new));
      desktop.setSize(x_new, y_new);
      desktop.revalidate();
    }

  Image renderHistogram(Image src, int width, int height)
    {
      int    dst_w = histo_width;
      int    dst_h = histo_height;
      int    Pln = Plane;
      int    average_help = 0;
      int    range = hist.length;

      // Cleared first, because the same array is reused for every render.
      for(int i=0; i<range; i++) hist[i] = 0;
      
      int [] histoPixels = new int[dst_w * dst_h];
      int [] pix = new int[width * height];
      
      pover_all = String.valueOf(pix.length);
      
      PixelGrabber p;
      // Scan width equals the image width, so pixel (i, j) sits at j*width+i.
      p = new PixelGrabber(src, 0, 0, width, height, pix, 0, width);
      try
	{
	  p.grabPixels();
	}
      catch (InterruptedException ie)
	{
	  System.out.print("This went wrong:" + ie);
	}

      for(int i=0; i<width; i++)
	{
	  for(int j=0; j<height; j++)
	    {
	      int     m = j*width+i;
	      int     vr, vg, vb, v;
	      int     intens;
	      
	      v = pix[m];
	      v = v & 0x0FFFFFF;
	      vr = v & 0x00FF0000;
	      vr >>= 16;
	      vg = v & 0x0000FF00;
	      vg >>= 8;
	      vb = v & 0x000000FF;
	      
	      try
		{
		  switch(Pln)
		    {
		    case 1:     hist[vr]++; average_help+=vr; break;
		    case 2:     hist[vg]++; average_help+=vg; break;
		    case 3:     hist[vb]++; average_help+=vb; break;
		    // Luma weights on 0..255 channels; e.g. R=200, G=100, B=50 gives 59.8+58.7+5.7 =
		    // 124.2, truncated to bin 124.
		    case 4:     intens = (int) (0.299*vr + 
						 0.587*vg +
						 0.114*vb);
		                hist[intens]++; 
				average_help+=intens;
				break;
		    }
		}
	      catch(ArrayIndexOutOfBoundsException e)
		{
		  System.out.println("red "+vr);
		  System.out.println("grn "+vg);
		  System.out.println("blu "+vb);
		}
	    }
	}
      Integer pixelCount = new Integer(pover_all);
      // Integer division of the plane sum by the pixel count, so the shown average is rounded
      // down.
      avg = String.valueOf(average_help/pixelCount.intValue());
      
      int max = 0;
      for(int i=0; i<range; i++)
	{
	  if ( max < hist[i] )
	    max = hist[i];
	}
      // white background above each bar, black bar below
      for(int i=0; i<range; i++)
	{
	  // Scales each bin so the largest one is dst_h-1 = 129 rows tall; e.g. max 1000 and hist[i]
	  // 500 give 129*500/1000 = 64 black rows under 66 white ones.
	  int     v = ((dst_h-1) * hist[i])/max;

	  for(int k=0; k<(dst_h - v); k++)
	    histoPixels[k*dst_w+i] = 0xFFFFFFFF;
	  for(int k=dst_h - v; k<dst_h; k++)
	    histoPixels[k*dst_w+i] = 0xFF000000;
	}
      ColorModel         model = ColorModel.getRGBdefault();
      ImageProducer      producer;

      producer = new MemoryImageSource(dst_w, dst_h, model, histoPixels, 0, dst_w);
      Image         histo = createImage(producer);

      // Only a fresh image (ColorCount reset in show) is counted, so switching planes leaves the
      // colour count as it was.
      if (ColorCount == 0)
	 countColors(pix, width, height);			

      
      return histo;
    }
  
  /**
   * Builds a 256 by 10 strip whose column i has value i in the chosen plane, lined up under the
   * histogram's bins.
   */
  Image renderScale(int Plane)
    { 
      int    height = 10;
      int [] pix = new int[histo_width * height];


      for(int i=0; i<histo_width; i++)
	{
	  for(int j=0; j<height; j++)
	    {
	      // Column i becomes a channel value of 0..255; e.g. i=128 gives 0xFF800000 for plane 1
	      // and 0xFF808080 for plane 4.
	      int     shift = i & 0x000000FF;
	      
	      switch(Plane)
		{
		case 1: 
		  shift <<= 16;
		  pix[j*histo_width+i] = shift | 0xFF000000;
		  break;
		case 2:
		  shift <<= 8;
		  pix[j*histo_width+i] = shift | 0xFF000000;
		  break;
		case 3:
		  pix[j*histo_width+i] = shift | 0xFF000000;
		  break;
		case 4:
		  shift = shift | 
		              (shift << 8) |
			      (shift << 16);
		  pix[j*histo_width+i] =  shift | 0xFF000000;
		  break;
		}
	    }
	}

      ColorModel         model = ColorModel.getRGBdefault();
      ImageProducer      producer;

      producer = new MemoryImageSource(histo_width, height, model, pix, 0, histo_width);
      Image         image = createImage(producer);
      
      return image;
    }
  
  void jComboBox1_actionPerformed(ActionEvent e) 
    {
      String     itemName = (String) jComboBox1.getSelectedItem();
      
      if (itemName == "Intensity plane") Plane = 4;
      else if (itemName == "R plane") Plane = 1;
      else if (itemName == "G plane") Plane = 2;
      else if (itemName == "B plane") Plane = 3;

      // Re-renders from the src, width and height stored by show().
      histogram = renderHistogram(src, src_width, src_height);
      scale = renderScale(Plane);
      bevelPanel1.repaint();
    }

  void countColors(int [] pix, int width, int height)
    {
      Hashtable         Table = new Hashtable();

      // Keys are whole ARGB ints, so pixels that differ only in alpha count as separate colours.
      for(int i=0; i<width; i++)
	{
	  for(int j=0; j<height; j++)
	    {
	      int          m = j*width+i;
	      Integer      pixel = new Integer(pix[m]);
	      Integer      val;
	      
	      val = (Integer) Table.get(pixel);
	      if ( val == null ) Table.put(pixel, pixel);
	    }
	  
	}
      ColorCount = Table.size();
    }

  void groupBox1_mouseMoved(MouseEvent e) 
    {
      // Hovering brings the frame forward and selects it, so it takes focus without a click.
      if (!isSelected())
	{
	  moveToFront();
	  try
	    {
	      setSelected(true);
	    }
	  catch(PropertyVetoException e2) { System.out.println(e2); }
	}

      // Only points inside the 256 by 130 histogram area update the text; the x offset is the bin,
      // e.g. 100 pixels in shows value 100 and hist[100].
      if (e.getX() >= convertedX && e.getX() < convertedX+histo_width &&  
	  e.getY() >= convertedY && e.getY() < convertedY+histo_height )
	{
	  int        Position = e.getX() - convertedX;

	  value = String.valueOf(Position);
	  quantity = String.valueOf(hist[Position]);

	  bevelPanel1.repaint();
	}
    }
}
