// Stand-in for Borland's JBCL (not available): written from the calls in this project.
package borland.jbcl.control;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * One-line text bar. The alignment packs the horizontal place in the low four bits (1 left, 2
 * centre, 3 right) and the vertical one in the next four (1 top, 2 middle, 3 bottom).
 */
public class StatusBar extends JLabel {

  public StatusBar() {
    setBorder(BorderFactory.createLoweredBevelBorder());
  }

  public void setAlignment(int alignment) {
    int[] horizontal = {LEFT, LEFT, CENTER, RIGHT};
    int[] vertical = {CENTER, TOP, CENTER, BOTTOM};
    setHorizontalAlignment(horizontal[alignment & 3]);
    setVerticalAlignment(vertical[(alignment >> 4) & 3]);
  }
}
