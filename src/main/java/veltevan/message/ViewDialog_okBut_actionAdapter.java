/*
 * An ActionListener that hands every action event to okBut_actionPerformed on the EventOption it
 * holds.
 */
package veltevan.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_okBut_actionAdapter implements ActionListener {
	EventOption adaptee;

	ViewDialog_okBut_actionAdapter(EventOption adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.okBut_actionPerformed(e);
	}
}
