package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards OK button clicks to DialogInput.jButtonOK_actionPerformed on the dialog given at
 * construction.
 */
class DialogInput_jButtonOK_actionAdapter implements ActionListener {
	DialogInput adaptee;

	DialogInput_jButtonOK_actionAdapter(DialogInput adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}
