/*
 * Passes each ActionEvent it receives, unchanged, to cancelBut_actionPerformed on the
 * VolumeConfigPane stored when the adapter is built.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeConfigPane_cancelBut_actionAdapter implements ActionListener
{

	VolumeConfigPane adaptee;

	VolumeConfigPane_cancelBut_actionAdapter(VolumeConfigPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.cancelBut_actionPerformed(e);
	}
}
