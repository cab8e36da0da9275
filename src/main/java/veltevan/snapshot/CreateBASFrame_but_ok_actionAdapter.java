package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to but_ok_actionPerformed of the CreateBASFrame it was given.
 */
class CreateBASFrame_but_ok_actionAdapter implements ActionListener {
	CreateBASFrame adaptee;

	CreateBASFrame_but_ok_actionAdapter(CreateBASFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// Passes each action event to the frame's OK handler unchanged; nothing is filtered here.
		adaptee.but_ok_actionPerformed(e);
	}
}
