/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * spareDeleteBut_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_spareDeleteBut_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_spareDeleteBut_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.spareDeleteBut_actionPerformed(e);
  }
}
