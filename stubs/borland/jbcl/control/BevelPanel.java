// Stand-in for Borland's JBCL (not available): written from the calls in this project.
package borland.jbcl.control;

import borland.jbcl.layout.XYLayout;

import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

/**
 * Lightweight panel with an outer and an inner bevel (0 flat, 1 raised, 2 lowered) and an inner
 * margin. Children are placed with XYConstraints unless another layout is set.
 */
public class BevelPanel extends JPanel {
  int bevelInner = 0;
  int bevelOuter = 1;
  boolean soft = false;
  Insets margins = new Insets(0, 0, 0, 0);

  public BevelPanel() {
    super(new XYLayout());
    updateBorder();
  }

  public void setBevelInner(int bevel) {
    bevelInner = bevel;
    updateBorder();
  }

  public void setBevelOuter(int bevel) {
    bevelOuter = bevel;
    updateBorder();
  }

  public void setSoft(boolean soft) {
    this.soft = soft;
    updateBorder();
  }

  public void setMargins(Insets margins) {
    this.margins = margins;
    updateBorder();
  }

  Border bevel(int type) {
    if (type == 0) return BorderFactory.createEmptyBorder();
    int kind = type == 1 ? BevelBorder.RAISED : BevelBorder.LOWERED;
    return soft ? new SoftBevelBorder(kind) : new BevelBorder(kind);
  }

  void updateBorder() {
    Border margin = BorderFactory.createEmptyBorder(margins.top, margins.left, margins.bottom, margins.right);
    setBorder(BorderFactory.createCompoundBorder(bevel(bevelOuter),
        BorderFactory.createCompoundBorder(bevel(bevelInner), margin)));
  }
}
