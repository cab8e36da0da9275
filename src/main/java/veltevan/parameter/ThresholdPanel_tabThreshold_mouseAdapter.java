package veltevan.parameter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards clicks on the threshold table to ThresholdPanel's handler.
 */
class ThresholdPanel_tabThreshold_mouseAdapter extends MouseAdapter {
  ThresholdPanel adaptee;

  ThresholdPanel_tabThreshold_mouseAdapter(ThresholdPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Only clicks are forwarded; presses and releases keep MouseAdapter's empty defaults.
   */
  public void mouseClicked(MouseEvent e) {
    adaptee.jTable1_mouseClicked(e);
  }
}
