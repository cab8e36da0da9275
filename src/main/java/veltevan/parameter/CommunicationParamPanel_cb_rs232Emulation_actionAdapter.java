package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter class used to deal with the RS232 emulation mode event in the communication parameter panel.
 *
 */
class CommunicationParamPanel_cb_rs232Emulation_actionAdapter implements
    ActionListener {
  CommunicationParamPanel adaptee;

  /**
   * Passes RS232 emulation combo box changes through to the communication panel's handler.
   */
  CommunicationParamPanel_cb_rs232Emulation_actionAdapter(
      CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
      adaptee.cb_rs232Emulation_actionPerformed(e);
  }
}
