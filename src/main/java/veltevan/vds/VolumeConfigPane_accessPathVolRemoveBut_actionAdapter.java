/*
 * Passes each ActionEvent, unchanged, to accessPathVolRemoveBut_actionPerformed on the
 * VolumeConfigPane given at construction, which must be set before events arrive.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeConfigPane_accessPathVolRemoveBut_actionAdapter implements ActionListener
{

	VolumeConfigPane adaptee;

	VolumeConfigPane_accessPathVolRemoveBut_actionAdapter(VolumeConfigPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.accessPathVolRemoveBut_actionPerformed(e);
	}
}
