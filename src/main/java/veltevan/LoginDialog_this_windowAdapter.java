package veltevan;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the login dialog's close on to LoginDialog.this_windowClosed.
 */
class LoginDialog_this_windowAdapter extends WindowAdapter
{
	LoginDialog adaptee;

	LoginDialog_this_windowAdapter(LoginDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * This fires after the window is disposed, not when the user asks to close it.
	 */
	public void windowClosed(WindowEvent e)
	{
		adaptee.this_windowClosed(e);
	}
}
