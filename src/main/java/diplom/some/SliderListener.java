/*
 * Listens to sliders of an Adjust window and shows both slider values in its status bar after
 * every change.
 */
package diplom.some;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

  /**
   * <p>Description: just for usability</p>
  */
class SliderListener implements ChangeListener {
  Adjust adjust;
  SliderListener(Adjust d) {
  adjust = d;
  }
  // ===========================================================================
  public void stateChanged(ChangeEvent e) {
  JSlider source = (JSlider)e.getSource();
    // Only sliders with a maximum above 11 are held at 16 or more, and for GIF type they call
    // adjust4GIF; moving one to 8 sets it to 16, which fires a second change that passes.
    if (source.getMaximum()>11) {
      if (source.getValue()<16) source.setValue(16);
      if (adjust.ftype.equals("GIF")) adjust.adjust4GIF("REF");
    }
    adjust.statusBar.setText("Reference colors: " + adjust.jSliderQual.getValue()
      + "| bits per pixel: " + adjust.jSliderCap.getValue());
    if (!source.getValueIsAdjusting()) {    // if changed
    }
  }
}
