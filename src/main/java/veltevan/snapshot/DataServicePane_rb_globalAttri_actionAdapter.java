package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to rb_globalAttri_actionPerformed of the DataServicePane it was given.
 */
class DataServicePane_rb_globalAttri_actionAdapter implements ActionListener {
	DataServicePane adaptee;

	DataServicePane_rb_globalAttri_actionAdapter(DataServicePane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// Runs for every action event of the component it is registered on; nothing is filtered
		// here.
		adaptee.rb_globalAttri_actionPerformed(e);
	}
}
