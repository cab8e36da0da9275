package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the second group's OK button to PasswordSettingPanel.butPw1_actionPerformed,
 * which handles password slot 1.
 */
class PasswordSettingPanel_butPw1_actionAdapter implements ActionListener {
  PasswordSettingPanel adaptee;

  PasswordSettingPanel_butPw1_actionAdapter(PasswordSettingPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butPw1_actionPerformed(e);
  }
}
