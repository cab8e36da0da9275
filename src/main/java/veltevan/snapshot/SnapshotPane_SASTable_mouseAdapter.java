package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse events of a table to the SnapshotPane it was given.
 */
class SnapshotPane_SASTable_mouseAdapter extends MouseAdapter {
	SnapshotPane adaptee;

	SnapshotPane_SASTable_mouseAdapter(SnapshotPane adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.SASTable_mouseClicked(e);
	}

	/**
	 * Presses and releases reach the pane as well as clicks, so all three handlers must exist in
	 * SnapshotPane.
	 */
	public void mousePressed(MouseEvent e) {
		adaptee.SASTable_mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		adaptee.SASTable_mouseReleased(e);
	}
}
