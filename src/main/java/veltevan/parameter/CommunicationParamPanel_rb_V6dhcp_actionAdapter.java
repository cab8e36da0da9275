package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter class used to deal with the use of V6 dhcp on the communication parameter panel.
 *
 */
class CommunicationParamPanel_rb_V6dhcp_actionAdapter implements
    ActionListener {
  CommunicationParamPanel adaptee;

  /**
   * Passes the V6 dhcp radio button's action through to the panel's handler.
   */
  CommunicationParamPanel_rb_V6dhcp_actionAdapter(CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
      adaptee.rb_V6dhcp_actionPerformed(e);
  }
}
