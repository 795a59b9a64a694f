// Stand-in for Borland's JBCL (not available): written from the calls in this project.
package borland.jbcl.control;

import java.io.File;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Shows the image file it is given; nothing when the file is absent.
 */
public class ImageControl extends JLabel {

  public void setImageName(String name) {
    setIcon(new File(name).isFile() ? new ImageIcon(name) : null);
  }
}
