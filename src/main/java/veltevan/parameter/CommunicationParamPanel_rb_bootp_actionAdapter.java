package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter class used to deal with the bootp on the communication parameter panel.
 *
 */
class CommunicationParamPanel_rb_bootp_actionAdapter implements
    ActionListener {
  CommunicationParamPanel adaptee;

  /**
   * Passes the bootp radio button's action through to the panel's handler.
   */
  CommunicationParamPanel_rb_bootp_actionAdapter(CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
      adaptee.rb_bootp_actionPerformed(e);
  }
}
