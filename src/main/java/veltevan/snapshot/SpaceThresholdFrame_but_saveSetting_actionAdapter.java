/*
 * Forwards save-button clicks to SpaceThresholdFrame, whose handler validates the form, creates or
 * modifies a threshold and pushes it to the device.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpaceThresholdFrame_but_saveSetting_actionAdapter implements
    ActionListener {
  private SpaceThresholdFrame adaptee;
  SpaceThresholdFrame_but_saveSetting_actionAdapter(SpaceThresholdFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_saveSetting_actionPerformed(e);
  }
}
