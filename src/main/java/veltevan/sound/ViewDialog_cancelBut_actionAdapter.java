/*
 * Forwards Cancel button clicks to the sound option dialog's cancelBut_actionPerformed, which only
 * hides the dialog without saving anything.
 */
package veltevan.sound;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_cancelBut_actionAdapter implements ActionListener {
  SoundAlertOption adaptee;

  ViewDialog_cancelBut_actionAdapter(SoundAlertOption adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}
