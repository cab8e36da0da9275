/*
 * Keeps a reference to the DesktopFrame and hands it every ActionEvent unchanged, leaving all
 * handling to that frame.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the initVdsMenuItem menu action on to DesktopFrame.initVdsMenuItem_actionPerformed.
 */
class DesktopFrame_initVdsMenuItem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_initVdsMenuItem_actionAdapter(DesktopFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.initVdsMenuItem_actionPerformed(e);
	}
}
