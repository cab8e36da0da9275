/*
 * Relays each list selection change to ChannelListViewPane.list_valueChanged, which records the
 * index and forwards it by display type.
 */
package veltevan.view;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ChannelListViewPane_list_listSelectionAdapter implements ListSelectionListener
{
	ChannelListViewPane adaptee;

	ChannelListViewPane_list_listSelectionAdapter(ChannelListViewPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		adaptee.list_valueChanged(e);
	}

}
