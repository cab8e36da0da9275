/*
 * Hands each action event unchanged to jPopupMenu1_actionPerformed on the SnapshotPane held in its
 * adaptee field.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_jPopupMenu1_actionAdapter implements java.awt.event.ActionListener {
	SnapshotPane adaptee;

	SnapshotPane_jPopupMenu1_actionAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jPopupMenu1_actionPerformed(e);
	}
}
