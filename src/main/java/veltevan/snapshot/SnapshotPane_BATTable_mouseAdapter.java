package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse events of a table to the SnapshotPane it was given.
 */
class SnapshotPane_BATTable_mouseAdapter extends MouseAdapter {
	SnapshotPane adaptee;

	SnapshotPane_BATTable_mouseAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Only clicks are forwarded; presses and releases keep MouseAdapter's empty handlers.
	 */
	public void mouseClicked(MouseEvent e) {
		adaptee.BATTable_mouseClicked(e);
	}
}
