/*
 * Relays OK-button clicks to KeyDialog.button1_actionPerformed, which stores the key and closes
 * the dialog.
 */
package diplom.some;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDialog_button1_actionAdapter implements ActionListener {
  KeyDialog adaptee;

  KeyDialog_button1_actionAdapter(KeyDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
