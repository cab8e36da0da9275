/*
 * Relays every action event unchanged to jPopupMenu2_actionPerformed on the SnapshotPane held in
 * its adaptee field.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_jPopupMenu2_actionAdapter implements java.awt.event.ActionListener {
	SnapshotPane adaptee;

	SnapshotPane_jPopupMenu2_actionAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jPopupMenu2_actionPerformed(e);
	}
}
