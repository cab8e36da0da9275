package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter class used to deal with the selection of None on the communication parameter panel.
 *
 */
class CommunicationParamPanel_rb_none_actionAdapter implements ActionListener {
  CommunicationParamPanel adaptee;

  /**
   * Passes the None radio button's action through to the panel's handler.
   */
  CommunicationParamPanel_rb_none_actionAdapter(CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.rb_none_actionPerformed(e);
  }
}
