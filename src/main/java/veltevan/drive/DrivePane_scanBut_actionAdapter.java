/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * scanBut_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_scanBut_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_scanBut_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.scanBut_actionPerformed(e);
  }
}
