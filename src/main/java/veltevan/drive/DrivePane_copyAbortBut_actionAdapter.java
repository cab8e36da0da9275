/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * copyAbortBut_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_copyAbortBut_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_copyAbortBut_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.copyAbortBut_actionPerformed(e);
  }
}
