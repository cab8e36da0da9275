package veltevan.view.layout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on the progress panel's logo on to ProgressPanel.TopPane_mouseClicked.
 */
class TopPane_mouseAdapter extends MouseAdapter
{
	ProgressPanel adaptee;

	TopPane_mouseAdapter(ProgressPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Only clicks are forwarded; presses, releases and moves keep MouseAdapter's empty handlers.
	 */
	public void mouseClicked(MouseEvent e)
	{
		adaptee.TopPane_mouseClicked(e);
	}
}
