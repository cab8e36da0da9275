/*
 * Forwards every action event from its source to LunMapFrame.jButton4_actionPerformed, passing the
 * event along without changing it.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;

class LunMapFrame_jButton4_actionAdapter
    implements java.awt.event.ActionListener {
  LunMapFrame adaptee;

  LunMapFrame_jButton4_actionAdapter(LunMapFrame adaptee) {
    this.adaptee = adaptee;
  }
	@Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton4_actionPerformed(e);
  }
}
