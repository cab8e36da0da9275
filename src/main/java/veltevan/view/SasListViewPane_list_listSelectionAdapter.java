/*
 * Routes JList selection events to SasListViewPane.list_valueChanged, which records the selected
 * index.
 */
package veltevan.view;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SasListViewPane_list_listSelectionAdapter implements
		ListSelectionListener {
	SasListViewPane adaptee;

	SasListViewPane_list_listSelectionAdapter(SasListViewPane adaptee) {
		this.adaptee = adaptee;
	}

	public void valueChanged(ListSelectionEvent e) {
		adaptee.list_valueChanged(e);
	}
}
