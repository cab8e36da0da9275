/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * cloneFinBut_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_cloneFinBut_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_cloneFinBut_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cloneFinBut_actionPerformed(e);
  }
}
