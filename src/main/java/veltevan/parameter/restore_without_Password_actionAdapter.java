package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SystemFunctionDlg's handler.
 */
class restore_without_Password_actionAdapter implements ActionListener {
  SystemFunctionDlg adaptee;

  restore_without_Password_actionAdapter(SystemFunctionDlg adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Each click is passed unchanged to btn_withoutPassword_actionPerformed; nothing is filtered
   * here.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_withoutPassword_actionPerformed(e);
  }
}
