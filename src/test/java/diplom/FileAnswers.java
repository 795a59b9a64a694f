/*
 * The constructor starts a daemon thread that, for each path in turn, polls every 100 ms for a
 * showing FileDialog. It fills in that dialog's directory and file name, waits 200 ms and hides
 * it, which returns a modal show().
 */
package diplom;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Answers the next file dialogs in turn with the given files, as a user picking them would.
 */
public class FileAnswers extends Thread {
  final String[] paths;
  /**
   * Dialogs already handled, so that one still closing is not answered twice.
   */
  final Set answered = new HashSet();

  public FileAnswers(String... paths) {
    this.paths = paths;
    setDaemon(true);
    start();
  }

  public void run() {
    try {
      for (String path : paths) {
        FileDialog dialog = null;
        while (dialog == null) {
          Thread.sleep(100);
          for (Window w : Window.getWindows())
            if (w instanceof FileDialog && w.isShowing() && !answered.contains(w)) dialog = (FileDialog) w;
        }
        answered.add(dialog);
        File file = new File(path);
        dialog.setDirectory(file.getParent() + File.separator);
        dialog.setFile(file.getName());
        Thread.sleep(200);
        dialog.setVisible(false);
      }
    } catch (InterruptedException e) {
    }
  }
}
