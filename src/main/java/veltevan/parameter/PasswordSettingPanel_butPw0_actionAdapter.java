package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the first group's OK button to PasswordSettingPanel.butPw0_actionPerformed,
 * which handles password slot 0.
 */
class PasswordSettingPanel_butPw0_actionAdapter implements ActionListener {
  PasswordSettingPanel adaptee;

  PasswordSettingPanel_butPw0_actionAdapter(PasswordSettingPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butPw0_actionPerformed(e);
  }
}
