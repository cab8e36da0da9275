/*
 * Keeps a reference to the DesktopFrame and hands it every ActionEvent unchanged; the handler it
 * calls has a different name from the item.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the closeWinMenuItem menu action on to DesktopFrame.closeWinMenuItem1_actionPerformed.
 */
class DesktopFrame_closeWinMenuItem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_closeWinMenuItem_actionAdapter(DesktopFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.closeWinMenuItem1_actionPerformed(e);
	}
}
