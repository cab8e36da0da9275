/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * butFormat_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_butFormat_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_butFormat_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butFormat_actionPerformed(e);
  }
}
