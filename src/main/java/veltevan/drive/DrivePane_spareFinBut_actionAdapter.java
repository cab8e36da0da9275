/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * spareFinBut_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_spareFinBut_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_spareFinBut_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.spareFinBut_actionPerformed(e);
  }
}
