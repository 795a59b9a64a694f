/*
 * Dialog asking for a key in a masked text field and handing it to the owning frame. The owner
 * must be a LumSteg frame, whose Key field receives the text when OK is pressed; Cancel and
 * closing the window dispose the dialog without touching that field. Button and window events
 * reach this class through three small adapter classes.
 */
package diplom.some;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.control.TransparentImage;

import diplom.stegano.LumSteg.LumSteg;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

/**
*
*<p>Steganografy key input</p>
*
*/

public class KeyDialog extends Dialog {
  Panel panel1 = new Panel();
  Panel panel2 = new Panel();
  Panel dialogPanel = new Panel();
  BevelPanel bevelPanel1 = new BevelPanel();
  Button button1 = new Button();
  Button button2 = new Button();
  Label label1 = new Label();
  TextField textField1 = new TextField(24);
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  GridLayout gridLayout1 = new GridLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  LumSteg parent;
  String usrDir = System.getProperty("user.dir") + "\\Images\\Keys.gif";
  Image KIcon = Toolkit.getDefaultToolkit().getImage(usrDir);
  TransparentImage transparentImage1 = new TransparentImage();


  public KeyDialog(Frame frame, String title, boolean modal) {
	super(frame, title, modal);
	// The cast throws ClassCastException unless the owner frame is a LumSteg.
	parent = (LumSteg)frame;
	try {
	  jbInit();
	} catch(Exception e) {
	  e.printStackTrace();
	}
	add(dialogPanel, BorderLayout.CENTER);
  }

  /**
   * Both shorter constructors create a non-modal dialog, this one with the given title and the
   * next with an empty one.
   */
  public KeyDialog(Frame frame, String title) {
	this(frame, title, false);
  }

  public KeyDialog(Frame frame) {
	this(frame, "", false);
  }

  private void jbInit() throws Exception {
	dialogPanel.setLayout(borderLayout2);

	bevelPanel1.setLayout(borderLayout1);

	button1.setLabel("OK");
	button1.addActionListener(new diplom.some.KeyDialog_button1_actionAdapter(this));
	button2.setLabel("Cancel");

	label1.setText("  Enter the key");
	// Each typed character is echoed as '*', so the key is not shown on screen.
	textField1.setEchoChar('*');
	gridLayout1.setVgap(4);
	transparentImage1.setAlignment(17);
	transparentImage1.setEdgeColor(Color.lightGray);
	transparentImage1.setImage(KIcon);
	gridLayout1.setHgap(6);
	button2.addActionListener(new diplom.some.KeyDialog_button2_actionAdapter(this));
	this.addWindowListener(new diplom.some.KeyDialog_this_windowAdapter(this));
	panel1.add(panel2);
	bevelPanel1.setMargins(new Insets(4, 4, 4, 4));
	panel2.setLayout(gridLayout1);
	panel1.setLayout(flowLayout1);

	dialogPanel.setSize(new Dimension(400, 100));
	bevelPanel1.setBevelInner(1);
	bevelPanel1.setBevelOuter(2);
	bevelPanel1.add(label1, BorderLayout.CENTER);
	bevelPanel1.add(textField1, BorderLayout.SOUTH);
	bevelPanel1.add(transparentImage1, BorderLayout.WEST);
	dialogPanel.add(panel1, BorderLayout.SOUTH);
	panel2.add(button1);
	panel2.add(button2);
	dialogPanel.add(bevelPanel1, BorderLayout.CENTER);
	pack();
	textField1.requestFocus();


  }

  void button1_actionPerformed(ActionEvent e) {
	// Copies the typed key into the owner, then clears the field so the dialog keeps no copy after
	// closing.
	parent.Key=textField1.getText();
	textField1.setText("");
	this.setVisible(false);
	dispose();
  }

  void button2_actionPerformed(ActionEvent e) {
	// The field is cleared but parent.Key stays as it was.
	textField1.setText("");
	dispose();
  }

  void this_windowClosing(WindowEvent e) {
	// Closing the window acts like Cancel except that the field is not cleared.
	dispose();
  }
}
