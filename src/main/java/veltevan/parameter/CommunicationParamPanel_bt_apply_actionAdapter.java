package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter class used to deal with the applying event on the communication parameter panel.
 *
 */
class CommunicationParamPanel_bt_apply_actionAdapter implements
    ActionListener {
  /**
   * Forwards the apply button's action to the panel it was created for.
   */
  CommunicationParamPanel adaptee;

  CommunicationParamPanel_bt_apply_actionAdapter(CommunicationParamPanel
                                                 adaptee) {
      this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
      adaptee.bt_apply_actionPerformed(e);
  }
}
