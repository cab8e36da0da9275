/*
 * Relays each action event unchanged to rb_Manual_actionPerformed on the SnapshotPane held in its
 * adaptee field.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_rb_Manual_actionAdapter implements java.awt.event.ActionListener {
	SnapshotPane adaptee;

	SnapshotPane_rb_Manual_actionAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_Manual_actionPerformed(e);
	}
}
