package diplom;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Message dialog of the main frame.
 */
public class MsgDialog extends Dialog {

  public MsgDialog(Frame frame, String title) {
    super(frame, title, true);
  }
}
