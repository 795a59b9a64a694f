/*
 * Shows a colour table as a 16-column grid of swatches on a white background, and reports the
 * index and RGB of the swatch clicked. show() sizes the frame, keeps the table in lcTable and
 * builds the white image; leftMButtonClick turns a click into a grid cell and sets clicked, ccol
 * and crow; paintContent draws the swatches and, once clicked, a red frame around that cell.
 * show() has to run before painting or clicking, since both read lcTable.
 */
package diplom.tools;

import javax.swing.ImageIcon;

import diplom.some.Display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;

public class palette extends Display
{
  int          width, height;
  int []       Pres;
  int []       Pzoom;
  boolean []   PresN;
  int          zdepth;
  int []       lcTable;
  
  boolean      clicked = false;
  int          ccol, crow;

  public palette(String caption, boolean resizable, 
		     boolean closable, boolean maximizable, 
		     boolean iconifiable) 
    {
      super(caption, resizable, closable, maximizable, iconifiable);
      statusBar.setText("Displays the palette!");

      String   usrDir = 
	System.getProperty("user.dir") + "\\Images\\FT.gif";

      super.setFrameIcon(new ImageIcon(usrDir));
    }

  void setFrame(java.awt.Dimension measure)
    {
      // The frame is 12 wider and 45 taller than the drawing area, leaving room around the
      // content.
      setPreferredSize(new Dimension(measure.width+12, measure.height+45));
      show();
      bevelPanel1.setPreferredSize(measure);
      bevelPanel1.revalidate();
      setDesktop();
      
      // Stored after setFrame so show() can size the background image from them.
      width = measure.width;
      height = measure.height;
    }

  public void show(int [] cTable, java.awt.Dimension measures) 
    {
      FT = true;
      setFrame(measures);
      
      lcTable = cTable;

      int       [] Pix = new int[width * height];
      
      for(int i=0; i<width; i++)
	{
	  for(int j=0; j<height; j++)
	    {
	      int            m = j*width+i;

	      Pix[m] = 0xFFFFFFFF;
	    }
	}

      ColorModel       model = ColorModel.getRGBdefault();
      ImageProducer    producer;
      producer = new MemoryImageSource(width, height, model, Pix, 0, width);
      image = createImage(producer);
    }

  public void leftMButtonClick(MouseEvent e) 
    {
      int      dcol = e.getX();
      int      drow = e.getY();

      ccol = 0;
      crow = 0;
      
      // map the click position onto the 16x16 grid of 15 pixel cells
      while (drow > 24) { drow -= 15; crow++; }
      // Cells are 15 pixels wide with the first boundary at 24; e.g. y=40 loses 15 twice (40, 25,
      // 10), giving row 2, whose swatch is drawn at 39..49.
      while (dcol > 24) { dcol -= 15; ccol++; }
      // Clamping keeps cindex within 0..255. A cell past the last entry of a shorter table is
      // empty, and a click there does nothing.
      if (ccol > 15) ccol = 15;
      if (crow > 15) crow = 15;
      
      int    cindex = crow*16+ccol;
      if (cindex >= lcTable.length) return;

      int     v = lcTable[cindex];
      int     vr, vg, vb;

      // Drops alpha and splits the entry into its 0..255 red, green and blue bytes.
      v = v & 0x0FFFFFF;
      vr = v & 0x00FF0000;
      vr >>= 16;
      vg = v & 0x0000FF00;
      vg >>= 8;
      vb = v & 0x000000FF;

      statusBar.setText("Color index: "+String.valueOf(cindex)+
			" | "+
			"R:"+String.valueOf(vr)+" G:"+String.valueOf(vg)+
			" B:"+String.valueOf(vb));
      clicked = true;
      repaint();
    }

  public void paintContent(Graphics g)
    {
      g.drawImage(image, 0, 0, this);

      int     lengthPal = lcTable.length;
      // Full rows are drawn first, then the xCont entries of a last partial row; e.g. 20 entries
      // give one row of 16 and a row of 4.
      int     yCont = lengthPal/16;
      int     xCont = lengthPal%16;
      int     x, y;
      int     i, j;

      for(i=0; i<yCont; i++)
	for(j=0; j<16; j++)
	  {
	    g.setColor(new Color(lcTable[i*16+j]));
	    // Each 11-pixel swatch starts 9 pixels into its 15-pixel cell.
	    x = 15*j+9;
	    y = 15*i+9;
	    g.fillRoundRect(x, y, 11, 11, 1, 1);
	  }

      for(j=0; j<xCont; j++)
	{
	    g.setColor(new Color(lcTable[yCont*16+j]));
	    x = 15*j+9;
	    y = 15*yCont+9;
	    g.fillRoundRect(x, y, 11, 11, 1, 1);
	}
      
      if (clicked == true)
	{
	  g.setColor(Color.red);

	  // Four nested rectangles from 15*c+5 make a 4-pixel-thick red border just outside the swatch
	  // at 15*c+9.
	  x = 15*ccol+5;
	  y = 15*crow+5;

	  g.drawRect(x, y, 18, 18);
	  g.drawRect(x+1, y+1, 16, 16);
	  g.drawRect(x+2, y+2, 14, 14);
	  g.drawRect(x+3, y+3, 12, 12);
	}
    }
}
