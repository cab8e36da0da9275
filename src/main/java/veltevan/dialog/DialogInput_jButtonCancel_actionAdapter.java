package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Cancel button clicks to DialogInput.jButtonCancel_actionPerformed on the dialog given
 * at construction.
 */
class DialogInput_jButtonCancel_actionAdapter implements
		ActionListener {
	DialogInput adaptee;

	DialogInput_jButtonCancel_actionAdapter(DialogInput adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}
