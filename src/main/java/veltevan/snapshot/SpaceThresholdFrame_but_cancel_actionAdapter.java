/*
 * Forwards cancel-button clicks to SpaceThresholdFrame, whose handler just hides the dialog
 * without writing any threshold back.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpaceThresholdFrame_but_cancel_actionAdapter implements ActionListener
{
  SpaceThresholdFrame adaptee;
  SpaceThresholdFrame_but_cancel_actionAdapter(SpaceThresholdFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.but_cancel_actionPerformed(e);
  }
}
