package veltevan;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses on the user panel on to LoginDialog.this_keyPressed.
 */
class LoginUserDlg_this_keyAdapter extends KeyAdapter
{
	LoginDialog adaptee;

	LoginUserDlg_this_keyAdapter(LoginDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Every key pressed on the panel is passed on; key releases and typed keys are not.
	 */
	public void keyPressed(KeyEvent e)
	{
		adaptee.this_keyPressed(e);
	}
}
