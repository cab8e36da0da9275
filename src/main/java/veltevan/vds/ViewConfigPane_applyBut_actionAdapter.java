/*
 * Passes every action event, unchanged, to the pane's applyBut_actionPerformed method. It adds no
 * state or checks of its own.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards applyBut actions to ViewConfigPane, which handles them.
 */
class ViewConfigPane_applyBut_actionAdapter implements ActionListener
{

	ViewConfigPane adaptee;

	ViewConfigPane_applyBut_actionAdapter(ViewConfigPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.applyBut_actionPerformed(e);
	}
}
