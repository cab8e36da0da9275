package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite its name, forwards Cancel clicks to DialogTrunkGroupExpand.jButtonCancel_actionPerformed
 * on the dialog given at construction.
 */
class DialogTrunkGroupAdd_jButtonCancel_actionAdapter implements
		ActionListener {
	
	DialogTrunkGroupExpand adaptee;

	DialogTrunkGroupAdd_jButtonCancel_actionAdapter(DialogTrunkGroupExpand adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonCancel_actionPerformed(e);
	}
}
