/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * butScanDevice_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_butScanDevice_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_butScanDevice_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butScanDevice_actionPerformed(e);
  }
}
