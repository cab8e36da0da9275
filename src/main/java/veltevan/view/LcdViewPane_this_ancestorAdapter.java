/*
 * Forwards ancestorAdded and ancestorRemoved events to the matching this_ancestor methods of an
 * LcdViewPane, and ignores ancestorMoved.
 */
package veltevan.view;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class LcdViewPane_this_ancestorAdapter implements AncestorListener {
  LcdViewPane adaptee;
  LcdViewPane_this_ancestorAdapter(LcdViewPane adaptee) {
    this.adaptee = adaptee;
  }

  public void ancestorAdded(AncestorEvent e) {
    adaptee.this_ancestorAdded(e);
  }

  public void ancestorMoved(AncestorEvent e) {
  }

  public void ancestorRemoved(AncestorEvent e) {
    adaptee.this_ancestorRemoved(e);
  }
}
