/*
 * Forwards the destination button's clicks to the dialog, which copies the list's selected entry
 * into the destination field.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSMPDialog_DestBut_actionAdapter implements ActionListener {
	CreateSMPDialog adaptee;

	CreateSMPDialog_DestBut_actionAdapter(CreateSMPDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.destSMS_actionPerformed(e);
	}
}
