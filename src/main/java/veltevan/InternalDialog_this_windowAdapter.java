/*
 * Adapter that lets an InternalDialog receive its own window-deactivated event through a
 * WindowListener registration.
 */
package veltevan;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the dialog losing focus on to InternalDialog.this_windowDeactivated.
 */
class InternalDialog_this_windowAdapter extends WindowAdapter
{
	InternalDialog adaptee;

	InternalDialog_this_windowAdapter(InternalDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Only this event is overridden; every other window event stays one of WindowAdapter's empty
	 * methods.
	 */
	public void windowDeactivated(WindowEvent e)
	{
		adaptee.this_windowDeactivated(e);
	}
}
