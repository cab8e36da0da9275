/*
 * Forwards each mouse press to HostLunPanel's filter scroll pane handler; it fires on press rather
 * than on a completed click.
 */
package veltevan.hostlunmap;

import java.awt.event.MouseEvent;

class HostLunPanel_jScrollPaneFilter_mouseAdapter extends
		java.awt.event.MouseAdapter {

	HostLunPanel adaptee;

	HostLunPanel_jScrollPaneFilter_mouseAdapter(HostLunPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		adaptee.jScrollPaneFilter_mouseClicked(e);
	}
}
