/*
 * Forwards each mouse press to HostLunPanel's WWN scroll pane handler; all other mouse events fall
 * through to MouseAdapter's empty methods.
 */
package veltevan.hostlunmap;

import java.awt.event.MouseEvent;

class HostLunPanel_jScrollPaneWWN_mouseAdapter
    extends java.awt.event.MouseAdapter {
  HostLunPanel adaptee;

  HostLunPanel_jScrollPaneWWN_mouseAdapter(HostLunPanel adaptee) {
    this.adaptee = adaptee;
  }
 	@Override
  public void mousePressed(MouseEvent e) {
    adaptee.jScrollPaneWWN_mouseClicked(e);
  }
}
