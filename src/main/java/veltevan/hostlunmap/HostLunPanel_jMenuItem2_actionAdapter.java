/*
 * Forwards every action event from its source, unchanged, to HostLunPanel's remove handler, which
 * takes no extra argument.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;

class HostLunPanel_jMenuItem2_actionAdapter implements java.awt.event.ActionListener {

  HostLunPanel adaptee;

  HostLunPanel_jMenuItem2_actionAdapter(HostLunPanel adaptee) {
    this.adaptee = adaptee;
  }
	@Override
  public void actionPerformed(ActionEvent e) {
    adaptee.remove_actionPerformed(e);
  }
}
