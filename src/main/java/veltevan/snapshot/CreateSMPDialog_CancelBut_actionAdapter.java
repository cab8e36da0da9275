/*
 * Forwards the cancel button's action events to cancel_actionPerformed, which resets the dialog
 * and then hides it.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSMPDialog_CancelBut_actionAdapter implements ActionListener {
	CreateSMPDialog adaptee;

	CreateSMPDialog_CancelBut_actionAdapter(CreateSMPDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.cancel_actionPerformed(e);
	}
}
