package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on a remote media extent row of the frame takes that extent, as the OK button
 * does.
 */
class CreateRemoteReplicationFrame_jTableRemoteME_mouseAdapter extends MouseAdapter {
	CreateRemoteReplicationFrame adaptee;

	CreateRemoteReplicationFrame_jTableRemoteME_mouseAdapter(CreateRemoteReplicationFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		// Acts only on a double click with a row chosen and OK enabled, so a double click cannot
		// do what a disabled OK would refuse.
		if (e.getClickCount() == 2 && adaptee.getSelectedRemoteME() != null && adaptee.jButtonOK.isEnabled()) {
			adaptee.jButtonOK.doClick();
		}
	}
}
