/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * spareNextBut_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_spareNextBut_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_spareNextBut_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.spareNextBut_actionPerformed(e);
  }
}
