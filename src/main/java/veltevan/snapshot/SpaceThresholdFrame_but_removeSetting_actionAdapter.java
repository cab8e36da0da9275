/*
 * Forwards remove-button clicks to SpaceThresholdFrame, whose handler deletes the selected
 * threshold and pushes the updated set to the device.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpaceThresholdFrame_but_removeSetting_actionAdapter implements
    ActionListener {
  private SpaceThresholdFrame adaptee;
  SpaceThresholdFrame_but_removeSetting_actionAdapter(SpaceThresholdFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_removeSetting_actionPerformed(e);
  }
}
