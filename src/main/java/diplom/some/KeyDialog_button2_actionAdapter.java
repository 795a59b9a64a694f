/*
 * Relays Cancel-button clicks to KeyDialog.button2_actionPerformed, which clears the field and
 * disposes the dialog without storing.
 */
package diplom.some;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDialog_button2_actionAdapter implements ActionListener {
  KeyDialog adaptee;

  KeyDialog_button2_actionAdapter(KeyDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
