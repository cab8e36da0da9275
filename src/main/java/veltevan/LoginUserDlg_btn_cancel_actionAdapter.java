/*
 * ActionListener that forwards every action event it receives to btn_cancel_actionPerformed on the
 * LoginDialog given at construction.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginUserDlg_btn_cancel_actionAdapter implements ActionListener
{
    LoginDialog adaptee;

    LoginUserDlg_btn_cancel_actionAdapter(LoginDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.btn_cancel_actionPerformed(e);
    }

}
