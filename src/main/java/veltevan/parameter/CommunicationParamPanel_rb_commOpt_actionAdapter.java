package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter class used to deal with the specific communication options on the communication parameter panel.
 *
 */
class CommunicationParamPanel_rb_commOpt_actionAdapter implements
    ActionListener {
  CommunicationParamPanel adaptee;
  /**
   * The LAN index is fixed when the adapter is created, so one adapter is needed for each LAN's
   * option buttons.
   */
  int idxLan = 0;

  CommunicationParamPanel_rb_commOpt_actionAdapter(CommunicationParamPanel adaptee,
                                      int idxLan) {
      this.adaptee = adaptee;
      this.idxLan = idxLan;
  }
  public void actionPerformed(ActionEvent e) {
      adaptee.rb_CommOpt_actionPerformed(e, idxLan);
  }
}
