/*
 * Relays the window-closing request to KeyDialog.this_windowClosing, which disposes the dialog
 * without storing the key.
 */
package diplom.some;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyDialog_this_windowAdapter extends WindowAdapter {
  KeyDialog adaptee;

  KeyDialog_this_windowAdapter(KeyDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
