/*
 * Keeps a reference to the DesktopFrame and hands it every ActionEvent unchanged, leaving all
 * handling to that frame.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the casWinMenuItem menu action on to DesktopFrame.casWinMenuItem_actionPerformed.
 */
class DesktopFrame_casWinMenuItem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_casWinMenuItem_actionAdapter(DesktopFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.casWinMenuItem_actionPerformed(e);
	}
}
