// Stand-in for Borland's JBCL (not available): written from the calls in this project.
package borland.jbcl.control;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.FilenameFilter;

/**
 * Modal file chooser on the frame given to setFrame; mode 0 opens, mode 1 saves. getFile is null
 * after a cancel. The directory chosen last is offered again.
 */
public class Filer {
  Frame frame;
  int mode = 0;
  String title = "";
  FilenameFilter filter;
  String file;
  String directory;

  public void setFrame(Frame frame) {
    this.frame = frame;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setFilenameFilter(FilenameFilter filter) {
    this.filter = filter;
  }

  public void show() {
    FileDialog dialog = new FileDialog(frame, title, mode == 1 ? FileDialog.SAVE : FileDialog.LOAD);
    dialog.setFilenameFilter(filter);
    if (directory != null) dialog.setDirectory(directory);
    dialog.setVisible(true);
    file = dialog.getFile();
    if (file != null) directory = dialog.getDirectory();
    dialog.dispose();
  }

  public String getFile() {
    return file;
  }

  public String getDirectory() {
    return directory;
  }
}
