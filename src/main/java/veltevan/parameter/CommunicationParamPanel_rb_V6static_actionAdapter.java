package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter class used to deal with the use of V6 static mode on the communication parameter panel.
 *
 */
class CommunicationParamPanel_rb_V6static_actionAdapter implements
    ActionListener {
  CommunicationParamPanel adaptee;

  /**
   * Passes the V6 static radio button's action through to the panel's handler.
   */
  CommunicationParamPanel_rb_V6static_actionAdapter(
      CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
      adaptee.rb_V6static_actionPerformed(e);
  }
}
