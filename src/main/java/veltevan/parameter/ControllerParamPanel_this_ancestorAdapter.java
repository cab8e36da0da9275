package veltevan.parameter;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Forwards the panel's shown and hidden events to ControllerParamPanel; moves are ignored.
 */
class ControllerParamPanel_this_ancestorAdapter implements AncestorListener {
  ControllerParamPanel adaptee;

  ControllerParamPanel_this_ancestorAdapter(ControllerParamPanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Fires when the panel or an ancestor is made visible or is added to a shown hierarchy.
   */
  public void ancestorAdded(AncestorEvent e) {
    adaptee.this_ancestorAdded(e);
  }

  /**
   * Left empty: moving the panel does nothing.
   */
  public void ancestorMoved(AncestorEvent e) {
  }

  public void ancestorRemoved(AncestorEvent e) {
    adaptee.this_ancestorRemoved(e);
  }
}
