/*
 * Relays only the ancestor-added event to HostLunPanel.this_ancestorAdded; ancestorRemoved and
 * ancestorMoved have empty bodies, so those events are dropped.
 */
package veltevan.hostlunmap;

import javax.swing.event.AncestorEvent;

class HostLunPanel_this_ancestorAdapter
    implements javax.swing.event.AncestorListener {
  HostLunPanel adaptee;

  HostLunPanel_this_ancestorAdapter(HostLunPanel adaptee) {
    this.adaptee = adaptee;
  }
	@Override
  public void ancestorAdded(AncestorEvent e) {
    adaptee.this_ancestorAdded(e);
  }
	@Override
  public void ancestorRemoved(AncestorEvent e) {
  }
	@Override
  public void ancestorMoved(AncestorEvent e) {
  }
}
