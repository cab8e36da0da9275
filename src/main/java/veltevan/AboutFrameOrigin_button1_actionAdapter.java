/*
 * Forwards action events from a button to AboutFrameOrigin.button1_actionPerformed, so the frame
 * handles the click itself.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutFrameOrigin_button1_actionAdapter implements ActionListener
{
	AboutFrameOrigin adaptee;

	AboutFrameOrigin_button1_actionAdapter(AboutFrameOrigin adaptee)
	{
		this.adaptee=adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.button1_actionPerformed(e);
	}
}
