package veltevan.message;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards clicks and releases on the information table to InfoPanel's handlers.
 */
class InfoPanel_jTable1_mouseAdapter extends MouseAdapter {
	InfoPanel adaptee;

	InfoPanel_jTable1_mouseAdapter(InfoPanel adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Only clicks and releases are forwarded. Presses, enters and exits keep MouseAdapter's empty
	 * defaults.
	 */
	public void mouseClicked(MouseEvent e) {
		adaptee.jTable1_mouseClicked(e);
	}

	public void mouseReleased(MouseEvent e) {
		adaptee.jTable1_mouseReleased(e);
	}
}
