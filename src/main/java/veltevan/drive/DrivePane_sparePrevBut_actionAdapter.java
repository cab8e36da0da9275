/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * sparePrevBut_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_sparePrevBut_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_sparePrevBut_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.sparePrevBut_actionPerformed(e);
  }
}
