/*
 * Forwards every action event from its source to HostLunPanel's add handler, passing false as the
 * second argument.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;

class HostLunPanel_jMenuItem1_actionAdapter implements java.awt.event.ActionListener {

  HostLunPanel adaptee;

  HostLunPanel_jMenuItem1_actionAdapter(HostLunPanel adaptee) {
    this.adaptee = adaptee;
  }
	@Override
  public void actionPerformed(ActionEvent e) {
    adaptee.add_actionPerformed(e, false);
  }
}
