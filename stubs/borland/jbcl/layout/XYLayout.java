// Stand-in for Borland's JBCL (not available): written from the calls in this project.
package borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Puts each child at the place its XYConstraints give. setWidth and setHeight fix the
 * container's preferred size; otherwise it is the extent of the children.
 */
public class XYLayout implements LayoutManager2 {
  Hashtable constraints = new Hashtable();
  int width = -1;
  int height = -1;

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void addLayoutComponent(Component comp, Object constr) {
    if (constr instanceof XYConstraints)
      constraints.put(comp, constr);
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  // bounds of a child, -1 taken from its preferred size
  Dimension childSize(Component c, XYConstraints xy) {
    Dimension pref = c.getPreferredSize();
    return new Dimension(xy.width < 0 ? pref.width : xy.width, xy.height < 0 ? pref.height : xy.height);
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    int w = 0, h = 0;
    Component[] comps = parent.getComponents();
    for (int i = 0; i < comps.length; i++) {
      XYConstraints xy = (XYConstraints) constraints.get(comps[i]);
      if (xy == null) continue;
      Dimension d = childSize(comps[i], xy);
      w = Math.max(w, xy.x + d.width);
      h = Math.max(h, xy.y + d.height);
    }
    if (width > 0) w = width;
    if (height > 0) h = height;
    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    Component[] comps = parent.getComponents();
    for (int i = 0; i < comps.length; i++) {
      XYConstraints xy = (XYConstraints) constraints.get(comps[i]);
      if (xy == null) continue;
      Dimension d = childSize(comps[i], xy);
      comps[i].setBounds(in.left + xy.x, in.top + xy.y, d.width, d.height);
    }
  }

  public float getLayoutAlignmentX(Container parent) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container parent) {
    return 0.5f;
  }

  public void invalidateLayout(Container parent) {
  }
}
