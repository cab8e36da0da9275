/*
 * ActionListener that forwards every action event it receives to btn_ok_actionPerformed on the
 * LoginDialog given at construction.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginUserDlg_btn_ok_actionAdapter implements ActionListener
{
    LoginDialog adaptee;

    LoginUserDlg_btn_ok_actionAdapter(LoginDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.btn_ok_actionPerformed(e);
    }

}
