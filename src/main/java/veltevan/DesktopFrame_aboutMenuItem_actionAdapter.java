/*
 * Keeps a reference to the DesktopFrame and hands it every ActionEvent unchanged, leaving all
 * handling to that frame.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the aboutMenuItem menu action on to DesktopFrame.aboutMenuItem_actionPerformed.
 */
class DesktopFrame_aboutMenuItem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_aboutMenuItem_actionAdapter(DesktopFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.aboutMenuItem_actionPerformed(e);
	}
}
