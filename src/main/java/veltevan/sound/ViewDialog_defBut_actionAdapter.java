/*
 * Forwards Default button clicks to the sound option dialog's defBut_actionPerformed, which
 * restores and applies the default filters.
 */
package veltevan.sound;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_defBut_actionAdapter implements ActionListener {
  SoundAlertOption adaptee;

  ViewDialog_defBut_actionAdapter(SoundAlertOption adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.defBut_actionPerformed(e);
  }
}
