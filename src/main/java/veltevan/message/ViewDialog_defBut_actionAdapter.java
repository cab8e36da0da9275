/*
 * An ActionListener that hands every action event to defBut_actionPerformed on the EventOption it
 * holds.
 */
package veltevan.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewDialog_defBut_actionAdapter implements ActionListener {
	EventOption adaptee;

	ViewDialog_defBut_actionAdapter(EventOption adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.defBut_actionPerformed(e);
	}
}
