/*
 * Forwards every action event it receives to the okBut_actionPerformed method of the
 * SoundAlertOption given to its constructor.
 */
package veltevan.sound;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_okBut_actionAdapter implements ActionListener {
  SoundAlertOption adaptee;

  ViewDialog_okBut_actionAdapter(SoundAlertOption adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.okBut_actionPerformed(e);
  }
}
