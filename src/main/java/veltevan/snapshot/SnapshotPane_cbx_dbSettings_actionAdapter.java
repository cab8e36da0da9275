/*
 * Passes every action event straight to cbx_dbSettings_actionPerformed on the SnapshotAgentPane
 * stored when this listener is built.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_cbx_dbSettings_actionAdapter implements java.awt.event.ActionListener {

	private SnapshotAgentPane adaptee;
	
	SnapshotPane_cbx_dbSettings_actionAdapter(SnapshotAgentPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cbx_dbSettings_actionPerformed(e);
	}
}
