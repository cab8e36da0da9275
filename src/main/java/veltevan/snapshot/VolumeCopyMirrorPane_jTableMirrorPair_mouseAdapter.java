package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse events of a table to the VolumeCopyMirrorPane it was given.
 */
class VolumeCopyMirrorPane_jTableMirrorPair_mouseAdapter extends MouseAdapter {
	VolumeCopyMirrorPane adaptee;

	VolumeCopyMirrorPane_jTableMirrorPair_mouseAdapter(VolumeCopyMirrorPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * The click goes to jTableSMP_mouseClicked, not to a handler named after jTableMirrorPair.
	 */
	public void mouseClicked(MouseEvent e) {
		adaptee.jTableSMP_mouseClicked(e);
	}
}
