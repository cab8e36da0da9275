/*
 * Keeps a reference to the DesktopFrame and hands it every ActionEvent unchanged, leaving all
 * handling to that frame.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the hideWinMenuItem menu action on to DesktopFrame.hideWinMenuItem_actionPerformed.
 */
class DesktopFrame_hideWinMenuItem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_hideWinMenuItem_actionAdapter(DesktopFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.hideWinMenuItem_actionPerformed(e);
	}
}
