/*
 * Forwards OK button clicks to the shrink dialog's OK handler, which runs the master check and the
 * device shrink.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTrunkGroupShrink_jButtonOK_actionAdapter implements
		ActionListener {
	DialogTrunkGroupShrink adaptee;

	DialogTrunkGroupShrink_jButtonOK_actionAdapter(DialogTrunkGroupShrink adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}
