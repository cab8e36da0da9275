/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * butScanNew_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_butScanNew_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_butScanNew_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butScanNew_actionPerformed(e);
  }
}
