package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the login dialog's OK button on to LoginDialog.okBut_actionPerformed.
 */
class AddHostDialog_okBut_actionAdapter implements ActionListener
{
	LoginDialog adaptee;

	AddHostDialog_okBut_actionAdapter(LoginDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Swing calls this on the event dispatch thread, once per button press.
		adaptee.okBut_actionPerformed(e);
	}
}
