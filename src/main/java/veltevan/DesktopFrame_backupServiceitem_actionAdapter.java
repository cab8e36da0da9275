/*
 * Keeps a reference to the DesktopFrame and hands each ActionEvent unchanged to that frame's
 * handler method, which does all the work.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the backupServiceitem menu action on to DesktopFrame.initbackupServiceMenuItem_actionPerformed.
 */
class DesktopFrame_backupServiceitem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_backupServiceitem_actionAdapter(DesktopFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.initbackupServiceMenuItem_actionPerformed(e);
	}
}
