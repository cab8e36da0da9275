/*
 * Keeps a reference to the DesktopFrame and hands it every ActionEvent unchanged, leaving all
 * handling to that frame.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the initMPIOMenuItem menu action on to DesktopFrame.initMPIOMenuItem_actionPerformed.
 */
class DesktopFrame_initMPIOMenuItem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_initMPIOMenuItem_actionAdapter(DesktopFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.initMPIOMenuItem_actionPerformed(e);
	}
}
