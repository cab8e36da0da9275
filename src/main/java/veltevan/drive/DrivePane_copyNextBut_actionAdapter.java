/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * copyNextBut_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_copyNextBut_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_copyNextBut_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.copyNextBut_actionPerformed(e);
  }
}
