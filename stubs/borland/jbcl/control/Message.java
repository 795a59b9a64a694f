// Stand-in for Borland's JBCL (not available): written from the calls in this project.
package borland.jbcl.control;

import java.awt.Frame;
import javax.swing.JOptionPane;

/**
 * Modal message box on the frame given to setFrame. The button set is a sum of bits (1 OK, 2 Yes,
 * 4 No, 8 Cancel); getResult gives the bit of the button pressed, 0 when the box was closed.
 */
public class Message {
  static final String[] NAMES = {"OK", "Yes", "No", "Cancel"};
  Frame frame;
  String title = "";
  String message = "";
  int buttonSet = 1;
  int result;

  public void setFrame(Frame frame) {
    this.frame = frame;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setButtonSet(int buttonSet) {
    this.buttonSet = buttonSet;
  }

  public void show() {
    int count = 0;
    String[] labels = new String[4];
    int[] bits = new int[4];
    for (int i = 0; i < 4; i++)
      if ((buttonSet & (1 << i)) != 0) {
        labels[count] = NAMES[i];
        bits[count++] = 1 << i;
      }
    Object[] options = new Object[count];
    System.arraycopy(labels, 0, options, 0, count);
    int chosen = JOptionPane.showOptionDialog(frame, message, title, JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, options, options.length > 0 ? options[0] : null);
    result = chosen < 0 ? 0 : bits[chosen];
  }

  public int getResult() {
    return result;
  }
}
