/*
 * Keeps a reference to the DesktopFrame and hands it each ActionEvent unchanged, leaving all
 * handling to that frame.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the extMenuItem menu action on to DesktopFrame.extMenuItem_actionPerformed.
 */
class DesktopFrame_extMenuItem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_extMenuItem_actionAdapter(DesktopFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.extMenuItem_actionPerformed(e);
	}
}
