/*
 * Builds and shows an About dialog: a fixed-size window with an image on the left, a read-only
 * text block beside it and an OK button underneath. The constructor lays out the components in
 * jbInit and then sizes the window with pack. Any exception while building is printed, not thrown,
 * so the dialog can still appear partly filled. Both the OK button and a close request from the
 * window frame go through cancel, which disposes of the dialog.
 */
package diplom;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.control.ImageControl;

import javax.swing.JButton;
import javax.swing.JTextArea;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

public class AboutBox extends Dialog implements ActionListener {

  BevelPanel panel1 = new BevelPanel();
  BevelPanel panel2 = new BevelPanel();
  BevelPanel insetsPanel1 = new BevelPanel();
  BevelPanel insetsPanel2 = new BevelPanel();
  BevelPanel insetsPanel3 = new BevelPanel();
  ImageControl imageControl1 = new ImageControl();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  String product = "Stella";
  String version = "";
  String copyright = "Copyright (c) 1998";
  String comments = "My diploma - Computergest\u00fctzte Steganographie in digitalen Bildern";
  JTextArea jTextArea1 = new JTextArea();
  JButton button1 = new JButton();
  FlowLayout flowLayout3 = new FlowLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  BorderLayout borderLayout4 = new BorderLayout();

  public AboutBox(Frame parent) {
    super(parent);
    // Needed so processWindowEvent below receives window events even though no WindowListener is
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Runs after jbInit so the computed size covers every component that was added.
    pack();
  }

  private void jbInit() throws Exception {
    this.setTitle("About");
    this.setResizable(false);
    panel1.setLayout(borderLayout1);
    panel2.setLayout(borderLayout2);
    insetsPanel1.setBevelInner(0);
    insetsPanel1.setLayout(flowLayout3);
    insetsPanel2.setLayout(borderLayout3);
    insetsPanel2.setMargins(new Insets(10, 10, 10, 5));
    insetsPanel2.setBevelInner(0);
    insetsPanel3.setLayout(borderLayout4);
    insetsPanel3.setMargins(new Insets(10, 5, 10, 10));
    insetsPanel3.setBevelInner(0);
    // Resolved against the working directory the program was started from, so the image only shows
    // when an Images folder exists there.
    String ImgPath=System.getProperty("user.dir")+"\\Images\\stellas.jpg";

    imageControl1.setImageName(ImgPath);
    jTextArea1.setText("\n STELLA\n The STEganography ExpLoration LAb\n Version 1.0\n\n Part of the diploma thesis from Max Mustermann:\n Computer based steganography in digital images.\n\n Copyrigth(c)2000\n");
    jTextArea1.setEditable(false);
    button1.setText("OK");
    button1.addActionListener(this);
    panel2.add(insetsPanel2, "West");
    insetsPanel2.add(imageControl1, "West");
    // Dialog uses BorderLayout by default, where a null constraint places panel1 in the center.
    add(panel1, null);
    panel2.add(insetsPanel3, "Center");
    insetsPanel3.add(jTextArea1, "Center");
    panel1.add(insetsPanel1, "Center");
    insetsPanel1.add(button1, null);
    insetsPanel1.add(button1, null);
    // The image-and-text panel sits at the top of panel1 and the button panel fills the rest.
    panel1.add(panel2, "North");
  }

  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      cancel();
    }
    super.processWindowEvent(e);
  }

  void cancel() {
    dispose();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == button1) {
      cancel();
    }
  }
}
