/*
 * Passes every action event, unchanged, to the pane's systemCbx_actionPerformed method. It adds no
 * state or checks of its own.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards systemCbx actions to ViewConfigPane, which handles them.
 */
class ViewConfigPane_systemCbx_actionAdapter implements ActionListener
{

	ViewConfigPane adaptee;

	ViewConfigPane_systemCbx_actionAdapter(ViewConfigPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.systemCbx_actionPerformed(e);
	}
}
