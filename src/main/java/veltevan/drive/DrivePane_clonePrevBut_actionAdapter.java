/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * clonePrevBut_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_clonePrevBut_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_clonePrevBut_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.clonePrevBut_actionPerformed(e);
  }
}
