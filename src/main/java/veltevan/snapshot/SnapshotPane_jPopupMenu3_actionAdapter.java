/*
 * Passes each action event straight to jPopupMenu3_actionPerformed on the SnapshotPane held in its
 * adaptee field.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_jPopupMenu3_actionAdapter implements java.awt.event.ActionListener {
	SnapshotPane adaptee;

	SnapshotPane_jPopupMenu3_actionAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jPopupMenu3_actionPerformed(e);
	}
}
