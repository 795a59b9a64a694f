// Stand-in for Borland's JBCL (not available): written from the calls in this project.
package borland.jbcl.layout;

/**
 * Place and size of one child in an XYLayout; a width or height of -1 means the child's
 * preferred size.
 */
public class XYConstraints {
  int x, y, width, height;

  public XYConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
