package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite its name, forwards OK clicks to DialogTrunkGroupExpand.jButtonOK_actionPerformed on the
 * dialog given at construction.
 */
class DialogTrunkGroupAdd_jButtonOK_actionAdapter implements
		ActionListener {
	
	DialogTrunkGroupExpand adaptee;

	DialogTrunkGroupAdd_jButtonOK_actionAdapter(DialogTrunkGroupExpand adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}
