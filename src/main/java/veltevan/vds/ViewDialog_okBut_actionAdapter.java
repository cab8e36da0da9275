package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends okBut clicks of the VDS event option dialog to VdsEventOption.
 */
class ViewDialog_okBut_actionAdapter implements ActionListener {
	VdsEventOption adaptee;

	ViewDialog_okBut_actionAdapter(VdsEventOption adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * The event is passed on as received; VdsEventOption does all the handling.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.okBut_actionPerformed(e);
	}
}
