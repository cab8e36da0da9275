/*
 * Forwards Cancel button clicks to the input dialog's handler, which sets the cancel flag and
 * disposes the dialog.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SMPDialogInput_jButtonCancel_actionAdapter implements
		ActionListener {
	SMPDialogInput adaptee;

	SMPDialogInput_jButtonCancel_actionAdapter(SMPDialogInput adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}
