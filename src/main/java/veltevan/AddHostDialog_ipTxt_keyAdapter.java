package veltevan;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses in the address and port fields on to LoginDialog.ipTxt_keyPressed.
 */
class AddHostDialog_ipTxt_keyAdapter extends KeyAdapter
{
	LoginDialog adaptee;

	AddHostDialog_ipTxt_keyAdapter(LoginDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void keyPressed(KeyEvent e)
	{
		// Only key presses are passed on; key typed and key released events are dropped.
		adaptee.ipTxt_keyPressed(e);
	}
}
