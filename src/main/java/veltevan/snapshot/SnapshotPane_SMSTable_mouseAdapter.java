package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse events of a table to the SnapshotPane it was given.
 */
class SnapshotPane_SMSTable_mouseAdapter extends MouseAdapter {
	SnapshotPane adaptee;

	SnapshotPane_SMSTable_mouseAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Only clicks are forwarded; presses and releases keep MouseAdapter's empty handlers.
	 */
	public void mouseClicked(MouseEvent e) {
		adaptee.SMSTable_mouseClicked(e);
	}
}
