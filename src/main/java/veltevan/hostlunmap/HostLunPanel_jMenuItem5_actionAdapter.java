/*
 * Forwards every action event to HostLunPanel's add handler with true, the same call the
 * jMenuItem4 adapter makes.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;

class HostLunPanel_jMenuItem5_actionAdapter implements java.awt.event.ActionListener {

  HostLunPanel adaptee;

  HostLunPanel_jMenuItem5_actionAdapter(HostLunPanel adaptee) {
    this.adaptee = adaptee;
  }
	@Override
  public void actionPerformed(ActionEvent e) {
    adaptee.add_actionPerformed(e, true);
  }
}
