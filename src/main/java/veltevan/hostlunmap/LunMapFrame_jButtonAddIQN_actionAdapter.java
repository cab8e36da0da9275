/*
 * Forwards every action event from its source to LunMapFrame's IQN add handler, passing the event
 * unchanged.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;

class LunMapFrame_jButtonAddIQN_actionAdapter
    implements java.awt.event.ActionListener {
  LunMapFrame adaptee;

  LunMapFrame_jButtonAddIQN_actionAdapter(LunMapFrame adaptee) {
    this.adaptee = adaptee;
  }
	@Override
  public void actionPerformed(ActionEvent e) {
    adaptee.addIQN_actionPerformed(e);
  }
}
