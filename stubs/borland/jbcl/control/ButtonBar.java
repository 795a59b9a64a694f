// Stand-in for Borland's JBCL (not available): written from the calls in this project.
package borland.jbcl.control;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of buttons, one per label, wrapped at the width of the parent; the label is also the button's action command. Button type 0
 * shows text only, any other type shows the button's image where its file exists, else its text.
 */
public class ButtonBar extends JPanel {
  JButton[] buttons = new JButton[0];
  String imageBase = ".";
  String[] imageNames = new String[0];
  int buttonType = 0;
  ActionListener listener;

  public ButtonBar() {
    super(new FlowLayout(FlowLayout.LEFT, 2, 2));
  }

  public void setButtonType(int type) {
    buttonType = type;
    updateFaces();
  }

  public void setLabels(String[] labels) {
    removeAll();
    buttons = new JButton[labels.length];
    for (int i = 0; i < labels.length; i++) {
      buttons[i] = new JButton();
      buttons[i].setActionCommand(labels[i]);
      buttons[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (listener != null) listener.actionPerformed(e);
        }
      });
      add(buttons[i]);
    }
    updateFaces();
  }

  public void setImageBase(String base) {
    imageBase = base;
    updateFaces();
  }

  public void setImageNames(String[] names) {
    imageNames = names;
    updateFaces();
  }

  public void addActionListener(ActionListener l) {
    listener = AWTEventMulticaster.add(listener, l);
  }

  public void setButtonEnabled(String label, boolean enabled) {
    for (int i = 0; i < buttons.length; i++)
      if (buttons[i].getActionCommand().equals(label)) buttons[i].setEnabled(enabled);
  }

  public Dimension getPreferredSize() {
    int width = getParent() == null ? 0 : getParent().getWidth();
    int x = 2, rows = 1, rowHeight = 0;
    for (int i = 0; i < buttons.length; i++) {
      Dimension d = buttons[i].getPreferredSize();
      rowHeight = Math.max(rowHeight, d.height);
      if (x > 2 && width > 0 && x + d.width + 2 > width) {
        rows++;
        x = 2;
      }
      x += d.width + 2;
    }
    return new Dimension(width > 0 ? width : x, rows * (rowHeight + 2) + 2);
  }

  void updateFaces() {
    for (int i = 0; i < buttons.length; i++) {
      File file = i < imageNames.length ? new File(imageBase, imageNames[i]) : null;
      boolean image = buttonType != 0 && file != null && file.isFile();
      buttons[i].setIcon(image ? new ImageIcon(file.getPath()) : null);
      buttons[i].setText(image ? null : buttons[i].getActionCommand());
    }
    revalidate();
  }
}
