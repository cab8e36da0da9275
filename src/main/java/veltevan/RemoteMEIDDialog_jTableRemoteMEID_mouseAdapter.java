package veltevan;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on the remote media extent table on to RemoteMEIDDialog.
 */
class RemoteMEIDDialog_jTableRemoteMEID_mouseAdapter extends MouseAdapter
{
	RemoteMEIDDialog adaptee;

	RemoteMEIDDialog_jTableRemoteMEID_mouseAdapter(RemoteMEIDDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e)
	{
		// Only clicks are forwarded; presses and releases keep MouseAdapter's empty defaults.
		adaptee.jTableRemoteMEID_mouseClicked(e);
	}
}
