/*
 * Forwards tab-change events from a tabbed pane to jTabbedPane1_stateChanged on the
 * RootAgentLogDialog given at construction.
 */
package veltevan.message;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RootAgentLogDialog_jTabbedPane1_changeAdapter implements
		ChangeListener {
	RootAgentLogDialog adaptee;

	RootAgentLogDialog_jTabbedPane1_changeAdapter(RootAgentLogDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.jTabbedPane1_stateChanged(e);
	}
}
