package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse events of a table to the RemoteReplicationPane it was given.
 */
class RemoteReplicationPane_jTableMirrorPair_mouseAdapter extends MouseAdapter {
	RemoteReplicationPane adaptee;

	RemoteReplicationPane_jTableMirrorPair_mouseAdapter(RemoteReplicationPane adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		// Every click, single or double, is passed on; the pane's handler decides what to act on.
		adaptee.jTableSMP_mouseClicked(e);
	}
}
