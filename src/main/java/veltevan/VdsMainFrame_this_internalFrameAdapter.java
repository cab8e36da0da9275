/*
 * Relays the internal frame's closed event to VdsMainFrame.this_internalFrameClosed; the adapter
 * passes on no other internal frame event.
 */
package veltevan;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Passes the VDS window's close on to VdsMainFrame.this_internalFrameClosed.
 */
class VdsMainFrame_this_internalFrameAdapter extends InternalFrameAdapter
{
	VdsMainFrame adaptee;

	VdsMainFrame_this_internalFrameAdapter(VdsMainFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void internalFrameClosed(InternalFrameEvent e)
	{
		adaptee.this_internalFrameClosed(e);
	}
}
