package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter class used to deal with the baud rate event on the communication parameter panel.
 *
 */
class CommunicationParamPanel_cb_baudrate_actionAdapter implements
    ActionListener {
  CommunicationParamPanel adaptee;

  /**
   * Passes baud rate combo box changes through to the communication panel's handler.
   */
  CommunicationParamPanel_cb_baudrate_actionAdapter(CommunicationParamPanel adaptee) {
      this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
      adaptee.cb_baudrate_actionPerformed(e);
  }
}
