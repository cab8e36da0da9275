/*
 * Passes ancestor-added and ancestor-removed events to the matching RootAgentLogDialog handlers.
 * Ancestor-moved events are dropped by the empty method.
 */
package veltevan.message;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class RootAgentLogDialog_this_ancestorAdapter implements AncestorListener {
	RootAgentLogDialog adaptee;

	RootAgentLogDialog_this_ancestorAdapter(RootAgentLogDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void ancestorAdded(AncestorEvent e) {
		adaptee.this_ancestorAdded(e);
	}

	public void ancestorMoved(AncestorEvent e) {
	}

	public void ancestorRemoved(AncestorEvent e) {
		adaptee.this_ancestorRemoved(e);
	}
}
