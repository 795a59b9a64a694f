package diplom.some;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisplayTxtTest {
  @TempDir
  Path dir;

  @Test
  void foundTextIsShownFromItsStart() throws Exception {
    File file = dir.resolve("found.txt").toFile();
    StringBuffer text = new StringBuffer("The eagle lands.\n");
    for (int i = 0; i < 200; i++) text.append("\u00e4\u00ff\u0001 tail of the found bytes ").append(i).append('\n');
    FileWriter out = new FileWriter(file);
    out.write(text.toString());
    out.close();
    JFrame frame = new JFrame();
    JDesktopPane desktop = new JDesktopPane();
    frame.getContentPane().add(desktop);
    frame.setSize(600, 400);
    frame.setVisible(true);
    Display_txt shown = new Display_txt("Information", true, true, false, true);
    shown.setBounds(10, 10, 300, 300);
    desktop.add(shown);
    SwingUtilities.invokeAndWait(() -> shown.show(file.getPath()));
    assertEquals(text.toString(), shown.TextArea.getText());
    assertEquals(0, shown.TextArea.getCaretPosition());
    frame.dispose();
  }
}
