/*
 * Forwards OK button clicks to the input dialog's handler, which clears the cancel flag and
 * disposes the dialog.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SMPDialogInput_jButtonOK_actionAdapter implements
		ActionListener {
	SMPDialogInput adaptee;

	SMPDialogInput_jButtonOK_actionAdapter(SMPDialogInput adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}
