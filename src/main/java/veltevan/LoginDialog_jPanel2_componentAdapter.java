package veltevan;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Passes the address panel being shown on to LoginDialog.jPanel2_componentShown.
 */
class LoginDialog_jPanel2_componentAdapter extends ComponentAdapter
{
	LoginDialog adaptee;

	LoginDialog_jPanel2_componentAdapter(LoginDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Only componentShown is forwarded; hiding, moving and resizing the panel are ignored.
	 */
	public void componentShown(ComponentEvent e)
	{
		adaptee.jPanel2_componentShown(e);
	}
}
