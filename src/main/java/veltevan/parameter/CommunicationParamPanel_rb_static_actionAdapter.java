/*
 * Keeps the panel given at construction and hands every action event, unchanged, to its
 * rb_static_actionPerformed, with no other logic or state.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the rb_static radio button's action to CommunicationParamPanel's handler.
 */
class CommunicationParamPanel_rb_static_actionAdapter implements ActionListener {
  CommunicationParamPanel adaptee;

  CommunicationParamPanel_rb_static_actionAdapter(CommunicationParamPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.rb_static_actionPerformed(e);
  }
}
