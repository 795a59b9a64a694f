// Stand-in for Borland's JBCL (not available): written from the calls in this project.
package borland.jbcl.control;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Transparent panel framed by an etched border that carries its label.
 */
public class GroupBox extends JPanel {

  public GroupBox() {
    setOpaque(false);
    setLabel("");
  }

  public void setLabel(String label) {
    setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), label));
  }
}
