package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SystemFunctionDlg's handler.
 */
class rollingFwUpgrade_Reset_actionAdapter implements ActionListener {
  SystemFunctionDlg adaptee;

  rollingFwUpgrade_Reset_actionAdapter(SystemFunctionDlg adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Runs for every action event of the button it is registered on; nothing is filtered here.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_Reset_actionPerformed(e);
  }
}
