// Stand-in for Borland's JBCL (not available): written from the calls in this project.
package borland.jbcl.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import javax.swing.JComponent;

/**
 * Draws an image whose pixels of the edge colour are left transparent. The alignment packs the
 * horizontal place in the low four bits (1 left, 2 centre, 3 right) and the vertical one in the
 * next four (1 top, 2 middle, 3 bottom).
 */
public class TransparentImage extends JComponent {
  Image image;
  Image shown;
  Color edgeColor;
  int alignment = 0x22;

  public void setImage(Image image) {
    this.image = image;
    update();
  }

  public void setEdgeColor(Color edgeColor) {
    this.edgeColor = edgeColor;
    update();
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
    repaint();
  }

  void update() {
    shown = image;
    if (image != null && edgeColor != null) {
      final int edge = edgeColor.getRGB() & 0xFFFFFF;
      shown = createImage(new FilteredImageSource(image.getSource(), new RGBImageFilter() {
        { canFilterIndexColorModel = true; }
        public int filterRGB(int x, int y, int rgb) {
          return (rgb & 0xFFFFFF) == edge ? 0 : rgb;
        }
      }));
    }
    revalidate();
    repaint();
  }

  public Dimension getPreferredSize() {
    if (shown == null) return new Dimension(0, 0);
    return new Dimension(Math.max(shown.getWidth(this), 0), Math.max(shown.getHeight(this), 0));
  }

  public void paint(Graphics g) {
    if (shown == null) return;
    int w = shown.getWidth(this), h = shown.getHeight(this);
    if (w < 0 || h < 0) return;
    int x = 0, y = 0;
    switch (alignment & 3) {
      case 2: x = (getWidth() - w) / 2; break;
      case 3: x = getWidth() - w; break;
    }
    switch ((alignment >> 4) & 3) {
      case 0: case 2: y = (getHeight() - h) / 2; break;
      case 3: y = getHeight() - h; break;
    }
    g.drawImage(shown, x, y, this);
  }
}
