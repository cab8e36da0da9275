/*
 * Forwards every action event from its source to LunMapFrame's filter add handler, passing the
 * event unchanged.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;

class LunMapFrame_jButton3_actionAdapter
    implements java.awt.event.ActionListener {
  LunMapFrame adaptee;

  LunMapFrame_jButton3_actionAdapter(LunMapFrame adaptee) {
    this.adaptee = adaptee;
  }
	@Override
  public void actionPerformed(ActionEvent e) {
    adaptee.addFilter_actionPerformed(e);
  }
}
