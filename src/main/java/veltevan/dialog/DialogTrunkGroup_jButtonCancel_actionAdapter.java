/*
 * Forwards a Cancel button's action events to jButtonCancel_actionPerformed of the
 * DialogTrunkGroupCreate instance given at construction.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTrunkGroup_jButtonCancel_actionAdapter implements
		ActionListener {
	DialogTrunkGroupCreate adaptee;

	DialogTrunkGroup_jButtonCancel_actionAdapter(
			DialogTrunkGroupCreate adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}
