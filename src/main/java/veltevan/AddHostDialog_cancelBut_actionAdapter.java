package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the login dialog's cancel button on to LoginDialog.cancelBut_actionPerformed.
 */
class AddHostDialog_cancelBut_actionAdapter implements ActionListener
{
	LoginDialog adaptee;

	AddHostDialog_cancelBut_actionAdapter(LoginDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Swing calls this on the event dispatch thread, once per button press.
		adaptee.cancelBut_actionPerformed(e);
	}
}
