/*
 * Passes each ChangeEvent it receives, unchanged, to funTabPane_stateChanged on the
 * VolumeConfigPane stored when the adapter is built.
 */
package veltevan.vds;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VolumeConfigPane_funTabPane_changeAdapter implements ChangeListener
{

	VolumeConfigPane adaptee;

	VolumeConfigPane_funTabPane_changeAdapter(VolumeConfigPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e)
	{
		adaptee.funTabPane_stateChanged(e);
	}
}
