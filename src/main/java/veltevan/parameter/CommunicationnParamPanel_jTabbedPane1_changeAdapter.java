/*
 * Keeps the panel given at construction and hands every change event, unchanged, to its
 * jTabbedPane_IPVer_stateChanged, with no other logic or state.
 */
package veltevan.parameter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards IPv4/IPv6 tab changes to CommunicationParamPanel's handler.
 */
class CommunicationnParamPanel_jTabbedPane1_changeAdapter implements ChangeListener {
  CommunicationParamPanel adaptee;

  CommunicationnParamPanel_jTabbedPane1_changeAdapter(CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jTabbedPane_IPVer_stateChanged(e);
  }
}
