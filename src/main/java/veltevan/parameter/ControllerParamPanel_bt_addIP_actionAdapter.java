/*
 * Keeps the ControllerParamPanel given at construction and passes each action event, unchanged, to
 * its bt_addIP_actionPerformed.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to ControllerParamPanel's handler.
 */
class ControllerParamPanel_bt_addIP_actionAdapter implements ActionListener {
  ControllerParamPanel adaptee;

  ControllerParamPanel_bt_addIP_actionAdapter(ControllerParamPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.bt_addIP_actionPerformed(e);
  }
}
