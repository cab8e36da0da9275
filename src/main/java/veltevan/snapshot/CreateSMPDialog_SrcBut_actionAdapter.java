/*
 * Forwards the source button's clicks to the dialog, which copies the list's selected entry into
 * the source field.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSMPDialog_SrcBut_actionAdapter implements ActionListener {
	CreateSMPDialog adaptee;

	CreateSMPDialog_SrcBut_actionAdapter(CreateSMPDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.srcSMS_actionPerformed(e);
	}
}
