/*
 * Forwards OK button events to create_actionPerformed, which checks the chosen pair before
 * starting creation in the background.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSMPDialog_OkBut_actionAdapter implements ActionListener {
	CreateSMPDialog adaptee;

	CreateSMPDialog_OkBut_actionAdapter(CreateSMPDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.create_actionPerformed(e);
	}
}
