package veltevan;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses in the password field on to LoginDialog.txt_password_keyPressed.
 */
class LoginUserDlg_txt_password_keyAdapter extends KeyAdapter
{
	LoginDialog adaptee;

	LoginUserDlg_txt_password_keyAdapter(LoginDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Only key presses are forwarded; the adaptee decides which keys matter.
	 */
	public void keyPressed(KeyEvent e)
	{
		adaptee.txt_password_keyPressed(e);
	}
}
