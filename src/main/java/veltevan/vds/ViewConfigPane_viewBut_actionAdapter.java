/*
 * Passes every action event, unchanged, to the pane's viewBut_actionPerformed method. It adds no
 * state or checks of its own.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards viewBut actions to ViewConfigPane, which handles them.
 */
class ViewConfigPane_viewBut_actionAdapter implements ActionListener
{

	ViewConfigPane adaptee;

	ViewConfigPane_viewBut_actionAdapter(ViewConfigPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.viewBut_actionPerformed(e);
	}
}
