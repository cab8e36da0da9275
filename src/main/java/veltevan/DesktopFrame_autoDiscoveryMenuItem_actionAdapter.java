/*
 * Keeps a reference to the DesktopFrame and hands it each ActionEvent unchanged; the frame's
 * handler alone decides what the item does.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the autoDiscoveryMenuItem menu action on to DesktopFrame.autoDiscoveryMenuItem_actionPerformed.
 */
class DesktopFrame_autoDiscoveryMenuItem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_autoDiscoveryMenuItem_actionAdapter(DesktopFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.autoDiscoveryMenuItem_actionPerformed(e);
	}
}
