package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter class used to deal with the RS232 event in the communication parameter panel.
 *
 */
class CommunicationParamPanel_rb_rs232_1_actionAdapter implements
    ActionListener {
  CommunicationParamPanel adaptee;

  /**
   * Passes the RS232 radio button's action through to the panel's handler.
   */
  CommunicationParamPanel_rb_rs232_1_actionAdapter(CommunicationParamPanel
                                                   adaptee) {
      this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
      adaptee.rb_rs232_1_actionPerformed(e);
  }
}
