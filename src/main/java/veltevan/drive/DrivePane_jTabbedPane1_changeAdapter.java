/*
 * A Swing ChangeListener that passes each change event unchanged to its DrivePane's
 * jTabbedPane1_stateChanged.
 */
package veltevan.drive;

import javax.swing.event.ChangeEvent;

class DrivePane_jTabbedPane1_changeAdapter implements javax.swing.event.ChangeListener {
  DrivePane adaptee;

  DrivePane_jTabbedPane1_changeAdapter(DrivePane adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    adaptee.jTabbedPane1_stateChanged(e);
  }
}
