/*
 * Adapter that routes an internal frame's closed event to the EonPathMainFrame it was built with.
 */
package veltevan;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Passes the multipath window's close on to EonPathMainFrame.this_internalFrameClosed.
 */
class MPIOMainFrame_this_internalFrameAdapter extends InternalFrameAdapter
{
	EonPathMainFrame adaptee;

	MPIOMainFrame_this_internalFrameAdapter(EonPathMainFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Every other internal-frame event falls to InternalFrameAdapter's empty methods and is
	 * ignored.
	 */
	public void internalFrameClosed(InternalFrameEvent e)
	{
		adaptee.this_internalFrameClosed(e);
	}
}
