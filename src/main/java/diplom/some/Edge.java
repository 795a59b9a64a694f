/*
 * Shows an image run through an edge-detection filter in a desktop frame: show sizes the frame
 * from the image and a given panel size, then stores the filtered result in the inherited image
 * field.
 */
package diplom.some;

import diplom.some.Filters.EdgeDetect;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.FilteredImageSource;

/**
 * <p>Description: changes presentation of the image to e dge detection</p>
 */

public class Edge extends Display {
  int width,height;
  int[] Pres,Pzoom;
  boolean[] PresN;
  int zdepth;
  public Edge(String caption, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
    super(caption, resizable, closable, maximizable, iconifiable);
    statusBar.setText("Edge filter");
	jPopupMenu1.setEnabled(false);
  }
// ===================================================================================
  void setFrame(final Image img, Dimension measure) {
    // The frame is 12 pixels wider and 45 taller than the image; getWidth(null) gives -1 for an
    // image not yet loaded.
    this.setPreferredSize(new Dimension(img.getWidth(null) + 12 , img.getHeight(null) + 45));
    this.show();
    bevelPanel1.setPreferredSize(measure);
    bevelPanel1.revalidate();
    setDesktop();
  }
// ===================================================================================
  public void show(Image img, Dimension measures) {
	setFrame(img,measures);
    EdgeDetect ed = new EdgeDetect( img.getSource() );
    image = createImage(new FilteredImageSource(ed.getSource(), ed));
  }
}
