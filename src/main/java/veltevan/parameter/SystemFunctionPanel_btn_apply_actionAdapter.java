/*
 * Each action event it receives is relayed to btn_apply_actionPerformed on the SystemFunctionPanel
 * given to the constructor, which handles the apply click.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SystemFunctionPanel_btn_apply_actionAdapter
    implements ActionListener {
  SystemFunctionPanel adaptee;

  SystemFunctionPanel_btn_apply_actionAdapter(SystemFunctionPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btn_apply_actionPerformed(e);
  }
}
