/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * butIdentify_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

class DrivePane_butIdentify_actionAdapter implements java.awt.event.ActionListener {
  DrivePane adaptee;

  DrivePane_butIdentify_actionAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butIdentify_actionPerformed(e);
  }
}
