/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * cloneNextBut_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_cloneNextBut_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_cloneNextBut_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cloneNextBut_actionPerformed(e);
  }
}
