/*
 * A settings dialog where the user weighs capacity against quality and robustness against quality,
 * and sets a colour count and a bit count on two vertical sliders. OK copies the choices into the
 * owning LumSteg frame's QualCap, QualRob, maxColors and maxBits fields, while Cancel only sets
 * QualCap to null. The Capacity and Quality radio buttons reshape the sliders according to ftype.
 * For non-GIF files they switch the bit slider's maximum between 4 and 3. For GIF files they go
 * through adjust4GIF, which caps the colour slider via setMaxColors or sets the bit maximum via
 * setBPP. setFtype has to be called before those buttons are clicked.
 */
package diplom.some;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.control.StatusBar;
import borland.jbcl.layout.XYConstraints;
import borland.jbcl.layout.XYLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import diplom.stegano.LumSteg.LumSteg;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Dictionary;
import java.util.Hashtable;

public class Adjust extends Dialog {
  public StatusBar statusBar = new StatusBar();
  BevelPanel bevelPanel1 = new BevelPanel();
  /**
   * Colour-count slider, 0 to 256, starting at 256. Its value becomes parent.maxColors on OK, and
   * setMaxColors lowers its maximum and rebuilds its labels for GIF files.
   */
  public JSlider jSliderQual = new JSlider(SwingConstants.VERTICAL,0,256,256);
  XYLayout xYLayout1 = new XYLayout();
  /**
   * Bit slider, 1 to 3, starting at 1. Its value becomes parent.maxBits on OK. Its maximum moves
   * to 4 when Capacity is chosen for a non-GIF file, and setBPP sets it directly for GIF files.
   */
  JSlider jSliderCap = new JSlider(SwingConstants.VERTICAL,1,3,1);
  JRadioButton jRadioButton1 = new JRadioButton();
  JRadioButton jRadioButton2 = new JRadioButton();
  JPanel jPanel1 = new JPanel();
  JRadioButton jRadioButton3 = new JRadioButton();
  XYLayout xYLayout2 = new XYLayout();
  JRadioButton jRadioButton4 = new JRadioButton();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel2 = new JPanel();
  XYLayout xYLayout3 = new XYLayout();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  /**
   * Each group makes its pair of radio buttons mutually exclusive: Capacity/Quality here,
   * Robustness/Quality in QualRob.
   */
  ButtonGroup QualCap = new ButtonGroup();
  ButtonGroup QualRob = new ButtonGroup();
  LumSteg parent;
  Hashtable labelTableQ;
  Hashtable labelTableC1;
  Hashtable labelTableC2;
  /**
   * The Capacity and Quality click handlers call ftype.equals, so this must be set before the user
   * can click them.
   */
  public String ftype;


  public Adjust(Frame frame, String title, boolean modal, int NumUColors) {
    super(frame, title, modal);
    // The owner must be a LumSteg because OK and Cancel write their results into its fields; any
    // other Frame makes this cast throw ClassCastException.
    parent = (LumSteg)frame;
    try {
      // A failure while building the UI is only printed, and the dialog is still constructed.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
   jSliderCap.setBackground(new Color(163,163,163));
    jSliderCap.addChangeListener(new SliderListener(this));
    jSliderCap.setMajorTickSpacing(1);
    jSliderCap.setMinorTickSpacing(1);
    jSliderCap.setPaintTicks(true);
    // With major spacing 1 and no table of its own, turning labels on makes Swing build a standard
    // label table for 1, 2 and 3. The radio handlers and setBPP later edit that same table in
    // place.
    jSliderCap.setPaintLabels(true);

    jSliderQual.setBackground(new Color(163,163,163));
    jSliderQual.addChangeListener(new SliderListener(this));
    jSliderQual.setMajorTickSpacing(64);
    jSliderQual.setMinorTickSpacing(1);
    // Custom labels at 16, 64, 128, 192 and 256. setMaxColors removes those above a new maximum
    // and adds one at the maximum itself.
    labelTableQ = new Hashtable();
    labelTableQ.put( new Integer( 16 ), new JLabel("  16") );
    labelTableQ.put( new Integer( 64 ), new JLabel("  64") );
    labelTableQ.put( new Integer( 128 ), new JLabel("128") );
    labelTableQ.put( new Integer(192), new JLabel("192") );
    labelTableQ.put( new Integer(256), new JLabel("256") );
    jSliderQual.setLabelTable(labelTableQ);
    jSliderQual.setPaintTicks(true);
    jSliderQual.setPaintLabels(true);

    statusBar.setAlignment(49);
    statusBar.setText("Adjust the algo to your focus");
    bevelPanel1.setSoft(true);
    xYLayout1.setHeight(280);
    xYLayout1.setWidth(390);
    jRadioButton1.setText("Capacity or");
    // The handlers listen for mouse clicks, so selecting a radio button with the keyboard does not
    // reshape the sliders.
    jRadioButton1.addMouseListener(new RadioCapListener(this));
    jRadioButton2.setText("Quality");
    // Quality is the default in both pairs, which matches the bit slider's initial maximum of 3.
    jRadioButton2.setSelected(true);
    jRadioButton2.addMouseListener(new RadioQualListener(this));
    jPanel1.setBackground(new Color(163,163,163));
    jPanel1.setLayout(xYLayout2);
    jRadioButton3.setText("Robustness or");
    jRadioButton4.setText("Quality");
    jRadioButton4.setSelected(true);
    jLabel1.setText("Choice your mainfocus:");
    jPanel2.setBackground(new Color(163,163,163));
    jLabel2.setText("Quality:");
    jLabel3.setText("Capacity:");
    jLabel4.setText("Adjustment (fine): ");
    jButton1.setText("OK");
    jButton1.addMouseListener(new OkListener(this));
    jButton2.setText("Cancel");
    jButton2.addMouseListener(new CancelListener(this));
    jPanel2.setLayout(xYLayout3);
    this.setLayout(xYLayout1);
    setResizable(false);
    this.add(statusBar, new XYConstraints(1, 263, 394, -1));
    this.add(jPanel1, new XYConstraints(11, 29, 367, 67));
    jPanel1.add(jRadioButton3, new XYConstraints(224, 15, -1, -1));
    jPanel1.add(jRadioButton2, new XYConstraints(15, 38, 119, 15));
    jPanel1.add(jRadioButton1, new XYConstraints(15, 15, 126, 18));
    jPanel1.add(jRadioButton4, new XYConstraints(224, 38, 129, 18));
    this.add(jLabel1, new XYConstraints(26, 6, 139, 28));
    this.add(jPanel2, new XYConstraints(11, 121, 263, 129));
    jPanel2.add(jSliderQual, new XYConstraints(71, 13, 53, 103));
    jPanel2.add(jSliderCap, new XYConstraints(200, 13, 40, 103));
    jPanel2.add(jLabel2, new XYConstraints(14, 13, 61, 16));
    jPanel2.add(jLabel3, new XYConstraints(138, 13, 65, 20));
    this.add(jLabel4, new XYConstraints(26, 103, 150, 17));
    this.add(jButton1, new XYConstraints(293, 121, 86, 27));
    this.add(jButton2, new XYConstraints(293, 158, 86, 27));
    QualCap.add(jRadioButton1);
    QualCap.add(jRadioButton2);
    QualRob.add(jRadioButton3);
    QualRob.add(jRadioButton4);
  }

  static class RadioCapListener extends MouseAdapter {
    final Adjust adjust;

    public void mouseClicked(MouseEvent e) {
      adjust.jRadioButton1_mouseClicked(e);
    }
    RadioCapListener(Adjust adaptee) {
      this.adjust = adaptee;
    }
  }

  static class RadioQualListener extends MouseAdapter {
    final Adjust adjust;

    public void mouseClicked(MouseEvent e) {
      adjust.jRadioButton2_mouseClicked(e);
    }
    RadioQualListener(Adjust adaptee) {
      this.adjust = adaptee;
    }
  }

  static class OkListener extends MouseAdapter {
    final Adjust adjust;

    public void mouseClicked(MouseEvent e) {
      adjust.jButton1_mouseClicked(e);
    }
    OkListener(Adjust adaptee) {
      this.adjust = adaptee;
    }
  }

  static class CancelListener extends MouseAdapter {
    final Adjust adjust;

    public void mouseClicked(MouseEvent e) {
      adjust.jButton2_mouseClicked(e);
    }
    CancelListener(Adjust adaptee) {
      this.adjust = adaptee;
    }
  }

  public void setFtype(String s) {
  ftype = s;
  }

  /**
   * Resets the colour slider's maximum to newmaxColors and restores the value old, which JSlider
   * clamps into the new range; values above 256 are ignored. Labels above the new maximum are
   * stripped, tick spacing narrows as the range shrinks, and a label is put at the new maximum.
   * Example: setMaxColors(84, 200) removes 256, 192 and 128, sets spacing 32/2, clamps the value
   * to 84 and leaves labels 16, 64 and 84. setMaxColors(51, ...) also drops 64 and adds 32 with
   * spacing 16, leaving 16, 32 and 51.
   */
  public void setMaxColors(int newmaxColors, int old) {
    if (newmaxColors < 257) {
      Dictionary LT = jSliderQual.getLabelTable();
      LT.remove( new Integer( 256 ) );
      // The previous maximum's label is removed only when the range shrinks; when it grows, that
      // label stays.
      if (newmaxColors < jSliderQual.getMaximum())
        LT.remove(new Integer( jSliderQual.getMaximum() ));
      jSliderQual.setMaximum(newmaxColors);
      jSliderQual.setValue(old);
      if (newmaxColors < 192)
        LT.remove(new Integer( 192 ) );
      if (newmaxColors < 128) {
        LT.remove(new Integer( 128 ));
        jSliderQual.setMajorTickSpacing(32);
        jSliderQual.setMinorTickSpacing(2);
      }
      if (newmaxColors < 64)
       {LT.remove(new Integer(64));
        // Below 64 the 128 and 64 labels are gone, so 32 is added to keep an intermediate mark.
        LT.put( new Integer( 32 ), new JLabel("  "+32));
        jSliderQual.setMajorTickSpacing(16);
        jSliderQual.setMinorTickSpacing(1);
        }
      if (newmaxColors < 16) {
        LT.remove( new Integer( 16 ) );
        LT.remove(new Integer(32));
        jSliderQual.setMajorTickSpacing(newmaxColors);
      }
      // Two leading spaces pad labels under 100, matching the "  16" and "  64" labels set in
      // jbInit.
      if (newmaxColors < 100) {
        LT.put(new Integer(newmaxColors), new JLabel("  "+newmaxColors));
      }
      else LT.put(new Integer(newmaxColors), new JLabel(String.valueOf(newmaxColors)));
      jSliderQual.setLabelTable(LT);
      jSliderQual.setPaintTicks(true);
      jSliderQual.setPaintLabels(true);
      jSliderQual.repaint();
    }
  }


  /**
   * Closing this dialog's window ends the whole application, not just the dialog.
   */
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      System.exit(0);
  }
  /**
   * Reads both radio pairs into the parent's QualCap ("C" or "Q") and QualRob ("R" or "Q"), and
   * both slider values into maxColors and maxBits, then disposes the dialog.
   */
  void jButton1_mouseClicked(MouseEvent e) {
    if (jRadioButton1.isSelected())
      parent.QualCap = "C";
    else if (jRadioButton2.isSelected())
      parent.QualCap = "Q";
    if (jRadioButton3.isSelected())
      parent.QualRob = "R";
    else if (jRadioButton4.isSelected())
      parent.QualRob = "Q";
    parent.maxColors = jSliderQual.getValue();
    parent.maxBits = jSliderCap.getValue();
    this.dispose();
  }

  void jButton2_mouseClicked(MouseEvent e) {
    // A null QualCap tells the parent the dialog was cancelled; QualRob, maxColors and maxBits
    // keep their previous values.
    parent.QualCap = null;
    this.dispose();
  }
  /**
   * For non-GIF files, choosing Capacity raises the bit slider's maximum to 4 and adds a label for
   * it. For GIF files it caps the colour slider at 84 instead.
   */
  void jRadioButton1_mouseClicked(MouseEvent e) {
    if (jRadioButton1.isSelected()) {
     if (!ftype.equals("GIF")) {
      jSliderCap.setMaximum(4);
      Dictionary LT = jSliderCap.getLabelTable();
      LT.put( new Integer( 4 ), new JLabel("4") );
      jSliderCap.setLabelTable(LT);
      jSliderCap.setPaintTicks(true);
      jSliderCap.setPaintLabels(true);
      jSliderCap.repaint();
     }
     else
     adjust4GIF("Kap");
    }
}
  /**
   * Reverses the Capacity handler. For non-GIF files the bit maximum drops back to 3, clamping a
   * value of 4 down to 3, and the 4 label goes. For GIF files the colour slider is capped at 51.
   */
  void jRadioButton2_mouseClicked(MouseEvent e) {
    if (jRadioButton2.isSelected()) {
       if (!ftype.equals("GIF")) {
      jSliderCap.setMaximum(3);
      Dictionary LT = jSliderCap.getLabelTable();
      LT.remove( new Integer( 4 ) );
      jSliderCap.setLabelTable(LT);
      jSliderCap.setPaintTicks(true);
      jSliderCap.setPaintLabels(true);
      jSliderCap.repaint();

    }
    else adjust4GIF("Qual");
  }
}

  /**
   * "Kap" and "Qual" cap the colour slider at 84 or 51, keeping the current colour count as its
   * value. "REF" instead picks a bit maximum from 256 / colours with integer division, giving more
   * bits for fewer colours. With Capacity selected, 64 colours gives 4 and 1 bit, 40 gives 6 and 2
   * bits, and 20 gives 12 and 3 bits. With Quality selected, 51 gives 5 and 1 bit, and any ratio
   * outside 5 to 8 gives 2 bits.
   */
  void adjust4GIF(String action) {
    int Colors = jSliderQual.getValue();
    jSliderCap.getValue();
    boolean Kap;
    if (jRadioButton1.isSelected()) Kap = true; else Kap = false;
    if (action.equals("Kap")) setMaxColors(84,Colors);
    if (action.equals("Qual")) setMaxColors(51,Colors);
    if (action.equals("REF")) {
      int tmp = 256 / Colors;
      if (Kap) {
        switch (tmp) {
          case 3:
          case 4: setBPP(1); break;
          case 5:
          case 6:
          case 7:
          case 8: setBPP(2); break;
          default: setBPP(3);
        }
      }
      else {
        switch (tmp){
          case 5:
          case 6:
          case 7:
          case 8: setBPP(1); break;
          default: setBPP(2);
        }

      }
    }
  }

 /**
  * Removes the labels 2 to 4 that the current maximum allows, adds those up to maxBits, and only
  * then sets the maximum. Label 1 is never touched. Example: from maximum 4, setBPP(2) removes 4,
  * 3 and 2, puts 2 back, and a value of 3 or 4 is clamped to 2.
  */
 void setBPP(int maxBits) {
   int max = jSliderCap.getMaximum();
   Dictionary LT = jSliderCap.getLabelTable();
   // fall through on purpose: drop every label from the old maximum down to 2
   switch (max) {
     case 4: LT.remove(new Integer(4));
     case 3: LT.remove(new Integer(3));
     case 2: LT.remove(new Integer(2));
   }
   // fall through on purpose: add every label from the new maximum down to 2
   switch(maxBits) {
     case 4: LT.put( new Integer( 4 ), new JLabel("4") );
     case 3: LT.put( new Integer( 3 ), new JLabel("3") );
     case 2: LT.put( new Integer( 2 ), new JLabel("2") );
   }
   jSliderCap.setMaximum(maxBits);
   jSliderCap.setLabelTable(LT);
   jSliderCap.setPaintTicks(true);
   jSliderCap.setPaintLabels(true);
   jSliderCap.repaint();
 }

  }
