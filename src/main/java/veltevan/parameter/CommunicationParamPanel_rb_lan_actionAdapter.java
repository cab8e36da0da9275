package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter class used to deal with the selection of a LAN on the communication parameter panel.
 *
 */
class CommunicationParamPanel_rb_lan_actionAdapter implements ActionListener {
  CommunicationParamPanel adaptee;
  /**
   * The LAN index is fixed at creation; the handler is always called with false as its third
   * argument.
   */
  int idxLan = 0;

  CommunicationParamPanel_rb_lan_actionAdapter(CommunicationParamPanel adaptee, int idxLan) {
    this.adaptee = adaptee;
    this.idxLan = idxLan;
  }
  public void actionPerformed(ActionEvent e) {
      adaptee.rb_lan_actionPerformed(e,idxLan,false);
  }
}
