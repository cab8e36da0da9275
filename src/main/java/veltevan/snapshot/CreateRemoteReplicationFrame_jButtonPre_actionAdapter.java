package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to jButtonPre_actionPerformed of the CreateRemoteReplicationFrame it was given.
 */
class CreateRemoteReplicationFrame_jButtonPre_actionAdapter implements ActionListener {
	CreateRemoteReplicationFrame adaptee;

	CreateRemoteReplicationFrame_jButtonPre_actionAdapter(CreateRemoteReplicationFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// Runs for every action event of the component it is registered on; the frame's handler
		// decides what follows.
		adaptee.jButtonPre_actionPerformed(e);
	}
}
