package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to jButtonCancel_actionPerformed of the CreateRemoteReplicationFrame it was given.
 */
class CreateRemoteReplicationFrame_jButtonCancel_actionAdapter implements ActionListener {
	CreateRemoteReplicationFrame adaptee;

	CreateRemoteReplicationFrame_jButtonCancel_actionAdapter(CreateRemoteReplicationFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// Runs for every action event of the component it is registered on; the frame's handler
		// decides what follows.
		adaptee.jButtonCancel_actionPerformed(e);
	}
}
