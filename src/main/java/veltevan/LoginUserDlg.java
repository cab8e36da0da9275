/*
 * Login panel where the user picks an access level from a combo box and types a password, which
 * are then checked against a built-in table. userInfo holds one row per level: the localized level
 * name, the expected password and the level number, ordered so that the combo index equals the
 * level number. Both constructors build this table, lay out the controls through jbInit and show
 * the panel; the variant taking a type hides the input row for types 1 and 2. checkPassword
 * matches username against the level names and, on success, stores the level in userLevel.
 */
package veltevan;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import tool.Tool;

public class LoginUserDlg extends JPanel
{
    JPanel jPanel1=new JPanel();
    VerticalFlowLayout verticalFlowLayout1=new VerticalFlowLayout();
    GridBagLayout gBagLayout1=new GridBagLayout();
    JLabel l_username=new JLabel();
    JLabel l_password=new JLabel();
    JPasswordField txt_password=new JPasswordField();
    JPanel jPanel4=new JPanel();
    JPanel jPanel5=new JPanel();
    JButton btn_cancel=new JButton();
    JButton btn_ok=new JButton();
    JOptionPane msg=new JOptionPane();
    DesktopFrame frame;
    String username="root";
    String password="";
    int userLevel=-1;
    /**
     * Rows are {name, password, level}, and all three passwords start empty.
     */
    String[][] userInfo;
    JComboBox cbxUserName=new JComboBox();

    public LoginUserDlg(DesktopFrame frame)
    throws HeadlessException
    {
        this.frame=frame;
        userInfo=new String[][]{
                {frame.getProperty("LoginUserLevel_Configuration"),"","0"},
                {frame.getProperty("LoginUserLevel_Maintenance"),"","1"},
                {frame.getProperty("LoginUserLevel_Information"),"","2"}
        };
        try
        {
            jbInit();
            setVisible(true);
        }
        catch(Exception ex)
        {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    public LoginUserDlg(DesktopFrame frame,int type)
    throws HeadlessException
    {
        this.frame=frame;
        userInfo=new String[][]{
                {frame.getProperty("LoginUserLevel_Configuration"),"","0"},
                {frame.getProperty("LoginUserLevel_Maintenance"),"","1"},
                {frame.getProperty("LoginUserLevel_Information"),"","2"}
        };
        try
        {
            jbInit();
            // jPanel5 holds the name and password rows, so types 1 and 2 leave no visible inputs,
            // since the button row is hidden as well.
            if(type==1||type==2)
                jPanel5.setVisible(false);
            setVisible(true);
        }
        catch(Exception ex)
        {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        
        jPanel1.setBackground(MainFrame.mainBackground);
        jPanel5.setBackground(MainFrame.mainBackground);
        jPanel5.setLayout(gBagLayout1);
        jPanel1.setLayout(verticalFlowLayout1);
        l_username.setBackground(MainFrame.mainBackground);
        l_username.setText(frame.getProperty("userLoginDialogUsername")+":");
        l_password.setBackground(MainFrame.mainBackground);
        l_password.setText(frame.getProperty("userLoginDialogPassword")+":");
        txt_password.enableInputMethods(true);
        txt_password.setMaximumSize(new Dimension(120,26));
        txt_password.setMinimumSize(new Dimension(120,26));
        txt_password.setPreferredSize(new Dimension(120,26));
        txt_password.setSelectionStart(0);
        txt_password.setText("");
        btn_cancel.setText(frame.getProperty("userLoginDialogCancelButton"));
        btn_ok.setText(frame.getProperty("ButtonOk"));
        cbxUserName.setPreferredSize(new Dimension(120,26));
        setBackground(MainFrame.mainBackground);


        for(int i=0;i<userInfo.length;i++)
        {
            cbxUserName.addItem(userInfo[i][0]);
        }
        // Defaults to the third row, whose level number is 2.
        cbxUserName.setSelectedIndex(2);

        // gridx and gridy of -1 place each control after the previous one, and a gridwidth of 0 on
        // the second control ends the row, giving two label-and-field rows.
        jPanel5.add(l_username,
                new GridBagConstraints(-1,-1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,0,1,5),0,0));
        jPanel5.add(cbxUserName,
                new GridBagConstraints(-1,-1,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,0,1,0),0,0));
        jPanel5.add(l_password,
                new GridBagConstraints(-1,-1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,0,1,5),0,0));
        jPanel5.add(txt_password,
                new GridBagConstraints(-1,-1,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,0,1,0),0,0));

        jPanel1.add(jPanel5,null);
        jPanel1.add(jPanel4,null);
        jPanel4.add(btn_ok,null);
        jPanel4.add(btn_cancel,null);
        // OK and Cancel stay hidden, but setEnabled still toggles them.
        jPanel4.setVisible(false);

        add(jPanel1,null);

    }
    public void setPanelSize(Dimension d)
    {
        this.setSize(d);
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * The combo index doubles as the level because row i carries level number i. It is separate
     * from userLevel, which only checkPassword sets.
     */
    public int getUsetLevel()
    {
        return cbxUserName.getSelectedIndex();
    }

    public void setUsetLevel(int lev)
    {
        // lev must lie between 0 and 2, because JComboBox rejects other indexes with
        // IllegalArgumentException.
        cbxUserName.setSelectedIndex(lev);
    }

    public void setPassword(String pw)
    {
        password=pw;
        txt_password.setText(pw);
    }

    public boolean checkPassword()
    {
        for(int i=0;i<userInfo.length;i++)
        {
            // The name comparison ignores case, while the password comparison is exact.
            if(userInfo[i][0].compareToIgnoreCase(username)==0)
            {
                if(userInfo[i][1].compareTo(password)==0)
                {
                    userLevel=Integer.parseInt(userInfo[i][2]);
                    return true;
                }
                else
                {
                    // A known name with the wrong password clears the field and puts focus back on
                    // it for another try.
                    JOptionPane.showInternalMessageDialog(this,frame.getProperty("userLoginDialogPasswordIncorrect"),frame.getProperty("notificationDialogTitle_Error"),JOptionPane.WARNING_MESSAGE);
                    txt_password.setText("");
                    txt_password.requestFocus();
                    return false;
                }
            }
        }

        JOptionPane.showInternalMessageDialog(this,frame.getProperty("userLoginDialogUserNotExist"),frame.getProperty("notificationDialogTitle_Error"),JOptionPane.WARNING_MESSAGE);
        txt_password.setText("");
        return false;
    }

    /**
     * Only the child controls change; super.setEnabled is not called, so the panel's own enabled
     * flag stays as it was.
     */
    public void setEnabled(boolean enabled)
    {
        btn_ok.setEnabled(enabled);
        btn_cancel.setEnabled(enabled);
        l_password.setEnabled(enabled);
        l_username.setEnabled(enabled);
        txt_password.setEnabled(enabled);
        cbxUserName.setEnabled(enabled);
    }



}
