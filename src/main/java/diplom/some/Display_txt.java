/*
 * Shows a text file's contents in a scrollable text area inside an internal frame on a desktop
 * pane, with a status bar below. show(loc) reads the whole file, displays it from its start, shows
 * the frame and calls setDesktop, which grows the desktop to cover every frame's right and bottom
 * edges. Two adapter classes route frame moves and mouse motion over the text back here, so a
 * moved frame stays at non-negative coordinates and hovering selects the frame.
 */
package diplom.some;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.control.StatusBar;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

                                                                    // this class displays formated information
public class Display_txt extends JInternalFrame {
  BorderLayout borderLayout1 = new BorderLayout();
  StatusBar statusBar = new StatusBar();
  BevelPanel bevelPanel1 = new BevelPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea TextArea = new JTextArea();
  String usrDir = System.getProperty("user.dir") + "\\some\\Icons\\DecTXT.gif";
  protected ImageIcon icon = new ImageIcon(usrDir);

  public Display_txt(String caption, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
    super(caption, resizable, closable, maximizable, iconifiable);
    try {
      // A failure while building the layout is only printed, so the frame is still created,
      // possibly incomplete.
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
// init ======================================================================================
  private void jbInit() throws Exception {
    setFrameIcon(icon);
    setResizable(true);
    this.setMinimumSize(new Dimension(50, 50));
    this.addComponentListener(new diplom.some.Display_txt_this_componentAdapter(this));
    statusBar.setText("displayed as text");
    bevelPanel1.setLayout(borderLayout2);
    bevelPanel1.setSoft(true);
    TextArea.setText("jTextArea1");
    TextArea.addMouseMotionListener(new diplom.some.Display_txt_TextArea_mouseMotionAdapter(this));
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    getContentPane().add(bevelPanel1, BorderLayout.CENTER);
    bevelPanel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(TextArea, null);
  }

  // ================================================================================
  public void show(String loc) { // read file into the TextArea
    try {
      File file = new File(loc);
      // The buffer is sized in bytes, so chars_read rather than size bounds the text, since
      // multi-byte characters decode to fewer chars than the byte length.
      int size = (int)file.length();
      int chars_read = 0;

      FileReader in = new FileReader(file);
      char[] data = new char[size];

      // Reads again while the reader reports ready, each call filling the buffer from where the
      // previous one stopped.
      while(in.ready())
        chars_read += in.read(data, chars_read, size - chars_read);

      in.close();
      TextArea.setText(new String(data, 0, chars_read));
      // shown from its start
      TextArea.setCaretPosition(0);
    } catch(IOException e) {
      // A missing or unreadable file only changes the status bar; the text area keeps its previous
      // contents and the frame is still shown.
      statusBar.setText("Error opening " + loc);
    }
    // setDesktop expects this frame to already sit in a desktop pane that has a parent.
    this.show();
	setDesktop();
  }
  // ===========================================================================
  // set caption text
  void updateCaption(String caption, String Path, boolean dirty) {

    String dialog = new String();
    // The title ends up as the plain or starred caption on both sides of " - ", e.g. dirty "a.txt"
    // gives "* a.txt - * a.txt".
    if (dirty) caption="* " + caption;  // add '*' if dirty
    dialog = this.getTitle().substring(0,1);       // get position of the document
    dialog = caption; // take only file name
	caption = dialog + " - " + caption;
    this.setTitle(caption);              //set caption
    statusBar.setText(Path);            //set status
  }

  // ==========================================================================
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }
 /**
  * Called through the component adapter after each move; keeps the top-left corner inside the
  * desktop, then refits the desktop size.
  */
 void this_componentMoved(ComponentEvent e) {    // position on the desktop should be > 0
    // Each axis is clamped separately, so a frame dragged to (-5, -8) ends at (0, 0) after both
    // calls.
    if (this.getX()<0) this.setLocation(0,this.getY());
    if (this.getY()<0) this.setLocation(this.getX(),0);
    this.setDesktop();
  }
// set Desktop to actual frame size
  public void setDesktop() {        // Set the desktop size to maximum of frames and dialog
    JDesktopPane desktop = this.getDesktopPane();
    int x_new = 0; int y_new = 0; int x,y;
    JInternalFrame[] frameSet = desktop.getAllFrames();
    for (int i = 0; i<frameSet.length; i++){
      x = frameSet[i].getX()+frameSet[i].getWidth();
      y = frameSet[i].getY()+frameSet[i].getHeight();
      if (x_new<x) x_new=x;
      if (y_new<y) y_new=y;
    }
    int frame_x = desktop.getParent().getSize().width;
    int frame_y = desktop.getParent().getSize().height;
    if (frame_x>x_new) x_new=frame_x;
    if (frame_y>y_new) y_new=frame_y;
    desktop.setPreferredSize(new Dimension(x_new, y_new));
    desktop.setSize(x_new, y_new);
    desktop.revalidate();
  }
void TextArea_mouseMoved(MouseEvent e) {
	// Hovering over the text of an unselected frame brings it to the front and selects it; a
	// vetoed selection is only printed.
	if(!this.isSelected()) {
	  this.moveToFront();
	  try { this.setSelected(true); } catch(PropertyVetoException e2) { System.out.println(e2); }
	}
  }
}


/**
 * Forwards frame-move events to Display_txt.this_componentMoved.
 */
class Display_txt_this_componentAdapter extends ComponentAdapter {
  Display_txt adaptee;

  Display_txt_this_componentAdapter(Display_txt adaptee) {
    this.adaptee = adaptee;
  }
  public void componentMoved(ComponentEvent e) {
    adaptee.this_componentMoved(e);
  }
}

/**
 * Forwards mouse moves over the text area to Display_txt.TextArea_mouseMoved.
 */
class Display_txt_TextArea_mouseMotionAdapter extends MouseMotionAdapter {
  Display_txt adaptee;

  Display_txt_TextArea_mouseMotionAdapter(Display_txt adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseMoved(MouseEvent e) {
    adaptee.TextArea_mouseMoved(e);
  }
}
