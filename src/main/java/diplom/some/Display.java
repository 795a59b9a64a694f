/*
 * An internal frame that shows one image in a scrollable panel with a status bar below. show()
 * stores the image and the owning Main, sizes the frame and enlarges the desktop via setDesktop.
 * PanelPainter then draws whatever image currently holds, so updateImage or the Load action change
 * the picture at the next repaint. A frame titled "Destination" gets a popup with one Load item
 * that asks Main for a new destination image. Moving, resizing and hovering keep frames inside the
 * desktop's scrollable area, fitted to their image and selected, and getDecoder is a static helper
 * that names an image format from a file's first bytes.
 */
package diplom.some;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.control.StatusBar;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import diplom.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Display extends JInternalFrame implements ActionListener{
  Main dad;
  BorderLayout borderLayout1 = new BorderLayout();
  public StatusBar statusBar = new StatusBar();
  JScrollPane jScrollPane1 = new JScrollPane();
  public java.awt.Image image;
  boolean painted = false;
  /**
   * When true, a left-button press on the image goes to leftMButtonClick instead of the popup
   * check.
   */
  public boolean FT=false ;
  public BevelPanel bevelPanel1 = new PanelPainter(this);
  public JPopupMenu jPopupMenu1 = new JPopupMenu();
  public JMenuItem zIn;
  public JMenuItem zOut;
  public JMenuItem zNorm;
  public JMenuItem Load;
  /**
   * Set only for frames titled exactly "Destination". It decides which items the popup gets,
   * whether the popup is enabled, and whether actionPerformed does anything.
   */
  boolean showPopUp = false;
  /**
   * Chooses which icon file show() puts on the frame.
   */
  public boolean StegImg = false;

  public Display(String title, boolean resiz, boolean clos, boolean max, boolean icons) {
     super(title,resiz, clos, max, icons);
     if (title.equals("Destination")) showPopUp = true;
       try {
       jbInit();
     }
     catch(Exception e) {
       e.printStackTrace();
     }

   }

   private void jbInit() throws Exception {
     this.setResizable(true);
     this.setMinimumSize(new Dimension(50, 50));
     addComponentListener(new Display_centerListener(this));
     statusBar.setText("statusBar1");
     jScrollPane1.setMinimumSize(new Dimension(30, 30));
     bevelPanel1.setSoft(true);
     bevelPanel1.addMouseListener(new PopupListener(this));
     jPopupMenu1.setInvoker(this);
     jPopupMenu1.setLabel("Zoom");
     this.getContentPane().add(jPopupMenu1);
     zIn = new JMenuItem("Zoom In (2x)");
      zIn.addActionListener(this);
     zOut = new JMenuItem("Zoom Out");
      zOut.addActionListener(this);
     zNorm = new JMenuItem("Normalized");
      zNorm.addActionListener(this);
     Load = new JMenuItem("Load file in destination");
      Load.addActionListener(this);
    // As set up here, only Destination frames enable the popup. For other frames maybeShowPopup
    // finds it disabled, so the zoom items added below are not shown.
    jPopupMenu1.setEnabled(false);
     zOut.setEnabled(false);
     if (showPopUp) {jPopupMenu1.add(Load); jPopupMenu1.setEnabled(true);}
     else  {     jPopupMenu1.add(zIn);   jPopupMenu1.add(zOut);   jPopupMenu1.add(zNorm);}
     bevelPanel1.addMouseMotionListener(new Display_bevelPanel1_mouseMotionAdapter(this));
     this.getContentPane().setLayout(borderLayout1);
     this.getContentPane().add(statusBar, BorderLayout.SOUTH);
     this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
     jScrollPane1.getViewport().add(bevelPanel1, null);
     }
static class Display_centerListener extends ComponentAdapter {
           Display d;
           public Display_centerListener (Display d) { this.d = d; };
            public void componentMoved(ComponentEvent e) {
                  d.this_componentMoved(e);
                }
                public void componentResized(ComponentEvent e) {
                 d.this_componentResized(e);
                }
             };


 static class Display_bevelPanel1_mouseMotionAdapter extends MouseMotionAdapter {
   Display adaptee;
   public Display_bevelPanel1_mouseMotionAdapter (Display d) { adaptee = d; }
  public void mouseMoved(MouseEvent e) {
    adaptee.bevelPanel1_mouseMoved(e);
  }
 }

  /**
   * The frame must already sit in a JDesktopPane, because setDesktop dereferences getDesktopPane.
   * The icon path is built from user.dir with backslash separators. The panel's preferred size is
   * the image size minus 12 and 45, the same offsets this_componentResized adds to get a frame
   * size.
   */
  public void show(java.awt.Image image_s,Dimension measures, Main daddy) {
    String usrDir;
	    if (StegImg)
	    	usrDir = System.getProperty("user.dir")+"\\Images\\DecIMG.gif";
	    else
		    usrDir = System.getProperty("user.dir")+"\\Images\\Stella.gif";
    ImageIcon icon = new ImageIcon(usrDir);
    setFrameIcon(icon);
    dad = daddy;
    image=image_s;
    this.setPreferredSize(measures);
    this.show();
    bevelPanel1.setPreferredSize(new Dimension(image.getWidth(null)-12, image.getHeight(null)-45));
    bevelPanel1.revalidate();
    this.setDesktop();

  }
  /**
   * The current title's first letter picks the prefix: "S" gives "Source - ", "D" gives
   * "Destination - ", and any other letter leaves the bare caption. Example: title "Source -
   * a.gif" with caption "b.gif" and dirty true becomes "Source - * b.gif". Path goes to the status
   * bar.
   */
  public void updateCaption(String caption, String Path, boolean dirty){
    String dialog = new String();
	 if(dirty)
	  caption = "* " + caption;
	 dialog = this.getTitle().substring(0,1);
	 if (dialog.equals("S")) {
		  dialog = "Source";
		  caption = dialog + " - " + caption;
	  }
	  else if (dialog.equals("D")) {
		  dialog = "Destination";
		  caption = dialog + " - " + caption;
	 }
    this.setTitle(caption);
    statusBar.setText(Path);
  }

  /**
   * Only swaps the reference. The panel shows the new image at its next repaint, which the caller
   * has to trigger.
   */
  public void updateImage(java.awt.Image img) {
    image=img;

  }
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      System.exit(0);
  }
  /**
   * A frame dragged past the top or left edge is pushed back to 0 on that axis. The desktop is
   * then resized so frames past the bottom or right edge stay reachable.
   */
  void this_componentMoved(ComponentEvent e) {
   if (this.getX() < 0)
    this.setLocation(0,this.getY());
   if (this.getY() < 0)
     this.setLocation(this.getX(),0);

   this.setDesktop();
  }

 // grows the desktop so that every internal frame stays reachable by scrolling
 public void setDesktop() {
  // Takes the furthest right and bottom edges over all internal frames, but never less than the
  // size of the desktop's parent. Example: frames reaching 900 by 500 inside an 800 by 600 parent
  // give a desktop of 900 by 600.
  JDesktopPane desktop = this.getDesktopPane();
  int x_new = 0;
  int y_new = 0;
  JInternalFrame frameSet[] = desktop.getAllFrames();
   for (int i = 0; i < frameSet.length; i++) {
    int x = (frameSet[i].getX()+frameSet[i].getWidth());
    int y = (frameSet[i].getY()+frameSet[i].getHeight());
       if (x_new < x)
          x_new = x;
       if (y_new < y)
          y_new = y;
    }
 int frame_x = desktop.getParent().getSize().width;
 int frame_y = desktop.getParent().getSize().height;

   if (frame_x > x_new)
      x_new = frame_x;
   if (frame_y > y_new)
      y_new = frame_y;

      // Both preferred and actual size are set, and revalidate lays the container out again with
      // the new extent.
      desktop.setPreferredSize(new Dimension(x_new,y_new));
      desktop.setSize(x_new,y_new);
      desktop.revalidate();

}
 public void bevelPanel1_mouseMoved(MouseEvent e) {

    // Hovering over the image brings an unselected frame to the front and selects it; a vetoed
    // selection is only printed.
    if (!this.isSelected()) {

   this.moveToFront();
   try {this.setSelected(true);}
   catch (PropertyVetoException e2) {System.out.println(e2);}
  }

 }

  /**
   * Keeps the panel at the image's size and stops the frame from growing past the image plus 12 by
   * 45. Example: with a 300 by 200 image, a frame dragged to 400 wide is set back to 312 wide and
   * packed. A frame smaller than 300 by 200 keeps the panel at 300 by 200, so the scroll pane
   * scrolls.
   */
  void this_componentResized(ComponentEvent e) {

    Dimension XY = new Dimension(image.getWidth(null), image.getHeight(null));
    Dimension XYframe = new Dimension(image.getWidth(null)+12, image.getHeight(null)+45);
    if (this.getWidth()<XY.width || this.getHeight()<XY.height) {
     bevelPanel1.setPreferredSize(XY);
     bevelPanel1.setSize(XY);
      bevelPanel1.revalidate();
    }
    if (this.getWidth()>XYframe.width) {
     bevelPanel1.setPreferredSize(XY);
     bevelPanel1.setSize(XY);
      bevelPanel1.revalidate();
     this.setPreferredSize(new Dimension(XYframe.width,this.getHeight()));
     this.setSize(XYframe.width,this.getHeight());
     this.pack();
    }
    if (this.getHeight()>XYframe.height) {
     bevelPanel1.setPreferredSize(XY);
     bevelPanel1.setSize(XY);
      bevelPanel1.revalidate();
     this.setPreferredSize(new Dimension(this.getWidth(),XYframe.height));
     this.setSize(this.getWidth(),XYframe.height);
     this.pack();
    }
  }

 // identifies the image format from the first bytes of the file
 public static String getDecoder (String fileloc) {
  FileReader in;
  File file;
  char[] data;
 		 try{
				file = new File(fileloc);
				// Reads at most five characters. ISO-8859-1 maps each byte to the char of the same
				// value, 0 to 255, so the checks below compare raw bytes. A shorter file leaves
				// the rest of data as '\0'.
				int size = 5;
				in = new FileReader(file, StandardCharsets.ISO_8859_1);
				data = new char[size];
				in.read(data, 0, size);
				in.close();
				}
			catch (IOException e) {
				System.out.println("Error opening "+fileloc + "");
				return null;
				}

  // "GIF87" and "GIF89" give the two GIF variants, FF D8 FF is the JPEG start marker, and "BM"
  // alone is enough for BMP. Anything else yields null, as does a read error.
  if(data[0]=='G' && data[1]=='I' && data[2]=='F' && data[3]=='8' && data[4]=='7') return "gif87";
  if(data[0]=='G' && data[1]=='I' && data[2]=='F' && data[3]=='8' && data[4]=='9') return "gif89";
	if(data[0]==(char)255 && data[1]==(char)216 && data[2]==(char)255) return "jpg";
	if(data[0]=='B' && data[1]=='M') return "bmp";
  else return null;

 }
public void leftMButtonClick(MouseEvent e) {

 }
 /**
  * The popup is checked on both press and release because platforms differ on which of the two
  * events is the popup trigger.
  */
 static class PopupListener extends MouseAdapter {
  Display display;
  PopupListener(Display d) { display = d; };
        public void mousePressed(MouseEvent e) {
            if (((e.getModifiers() & InputEvent.BUTTON1_MASK)
                    == InputEvent.BUTTON1_MASK) && display.FT)
            display.leftMButtonClick(e);
            else maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger() && display.jPopupMenu1.isEnabled()) {
                display.jPopupMenu1.show(e.getComponent(),
                           e.getX(), e.getY());
            }
        }
    }

 /**
  * Every popup item lands here, but only Destination frames act, and only by loading. A non-null
  * image from dad.loadOnlyDst replaces the shown one, is repainted and is reported in the status
  * bar; a null result changes nothing. show() must have set dad first.
  */
 public void actionPerformed(ActionEvent e) {
  Image img = null;
   if (showPopUp) {
     img = dad.loadOnlyDst(null);
     if (img != null) {
       image = img;
       dad.statusBar.setText("new destination file loaded!");
       this.repaint();
       dad.dedicateTools(true);
     }
   }



 }

/**
 * Draws the image unscaled at the panel's origin. Passing this as the observer repaints the frame
 * once an image that is still loading arrives.
 */
public void paintContent(Graphics g) {
    g.drawImage(image,0,0,this);
  }
/**
 * Paints only the Display's current image in place of BevelPanel's own painting.
 */
static class PanelPainter extends BevelPanel {
 final Display display;
  public void paint(Graphics g)
    { display.paintContent(g); }

  PanelPainter(Display d) {
    display = d;
  }

}
}
