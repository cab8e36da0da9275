/*
 * Forwards Apply button clicks to the sound option dialog's applyBut_actionPerformed, which writes
 * and applies the filter selection.
 */
package veltevan.sound;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_applyBut_actionAdapter implements ActionListener {
  SoundAlertOption adaptee;

  ViewDialog_applyBut_actionAdapter(SoundAlertOption adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.applyBut_actionPerformed(e);
  }
}
