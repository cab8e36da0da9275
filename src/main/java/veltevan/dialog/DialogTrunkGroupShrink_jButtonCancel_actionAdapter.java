/*
 * Forwards Cancel button clicks to the shrink dialog's cancel handler, which disposes the dialog
 * and leaves its status unchanged.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTrunkGroupShrink_jButtonCancel_actionAdapter implements
		ActionListener {
	DialogTrunkGroupShrink adaptee;

	DialogTrunkGroupShrink_jButtonCancel_actionAdapter(
			DialogTrunkGroupShrink adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}
