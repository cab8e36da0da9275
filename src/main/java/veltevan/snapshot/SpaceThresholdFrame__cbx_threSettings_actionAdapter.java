/*
 * Forwards action events of the threshold row combo to SpaceThresholdFrame, whose handler loads
 * the chosen row's threshold into the form.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpaceThresholdFrame__cbx_threSettings_actionAdapter implements
    ActionListener {
  private SpaceThresholdFrame adaptee;
  SpaceThresholdFrame__cbx_threSettings_actionAdapter(SpaceThresholdFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cbx_threSettings_actionPerformed(e);
  }
}
