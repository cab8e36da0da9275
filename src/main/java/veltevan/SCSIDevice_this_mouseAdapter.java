/*
 * Relays clicks, presses and releases on a component to the matching SCSIDevice handler methods;
 * the adapter keeps no state beyond that target.
 */
package veltevan;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse clicks, presses and releases on to SCSIDevice.
 */
class SCSIDevice_this_mouseAdapter extends MouseAdapter
{
	SCSIDevice adaptee;

	SCSIDevice_this_mouseAdapter(SCSIDevice adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e)
	{
		adaptee.this_mouseClicked(e);
	}

	public void mousePressed(MouseEvent e)
	{
		adaptee.this_mousePressed(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		adaptee.this_mouseReleased(e);
	}
}
