/*
 * Forwards an OK button's action events to jButtonOK_actionPerformed of the DialogTrunkGroupCreate
 * instance given at construction.
 */
package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTrunkGroup_jButtonOK_actionAdapter implements
		ActionListener {
	DialogTrunkGroupCreate adaptee;

	DialogTrunkGroup_jButtonOK_actionAdapter(DialogTrunkGroupCreate adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}
