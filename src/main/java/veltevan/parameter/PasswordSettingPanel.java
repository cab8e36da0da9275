/*
 * Lets the user change two device passwords, index 0 and index 1, each in its own group of old,
 * new and confirm fields. Group 1 is shown only when the firmware supports "Maintenance_Password".
 * Each group's OK button checks the old password with realDevice.chkPassword. Either exception it
 * throws counts as a wrong password and clears that group's fields. After a passing check,
 * setPassword requires the new and confirm fields to match and the new password to be at most 31
 * characters. In real mode it then writes the password and refreshes ctlrParameter. All six fields
 * are cleared after any attempt that reaches setPassword. The two adapter classes forward each
 * button's clicks.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

public class PasswordSettingPanel extends JPanel implements SetTextCall {
    MainFrame parent;

    /**
     * labPw0 and labPw1 are added at the top of each group but never given text.
     */
    JLabel labPw0 = new JLabel();
    JLabel labPw1 = new JLabel();
    JButton butPw0 = new JButton();
    JButton butPw1 = new JButton();
    JPasswordField txtPw0_old = new JPasswordField();
    JPasswordField txtPw0_new = new JPasswordField();
    JPasswordField txtPw0_confirm = new JPasswordField();
    JPasswordField txtPw1_old = new JPasswordField();
    JPasswordField txtPw1_new = new JPasswordField();
    JPasswordField txtPw1_confirm = new JPasswordField();
    GroupBox gbxPw0 = new GroupBox();
    GroupBox gbxPw1 = new GroupBox();
    FlowLayout flayThis = new FlowLayout();
    VerticalFlowLayout vlayPw0 = new VerticalFlowLayout();
    VerticalFlowLayout vlayPw1 = new VerticalFlowLayout();
    JPanel panPw0_old = new JPanel();
    JPanel panPw0_new = new JPanel();
    JPanel panPw0_confirm = new JPanel();
    JLabel labPw0_old = new JLabel();
    JLabel labPw0_new = new JLabel();
    JLabel labPw0_confirm = new JLabel();
    JPanel panPw1_old = new JPanel();
    JPanel panPw1_new = new JPanel();
    JPanel panPw1_confirm = new JPanel();
    JLabel labPw1_old = new JLabel();
    JLabel labPw1_new = new JLabel();
    JLabel labPw1_confirm = new JLabel();
    /**
     * Dialog helper shared from the parent frame, used for every message this panel shows.
     */
    JOptionPanel msg;

    public PasswordSettingPanel(MainFrame parent) {
        this.parent = parent;
        msg = this.parent.msg;
        jbInit();
    }

    private void jbInit() {
        try {
            this.setLayout(flayThis);
            this.setVerifyInputWhenFocusTarget(true);
            gbxPw0.setLayout(vlayPw0);
            // These labels are set here and again in setText, which redoes them when the language
            // changes.
            gbxPw0.setLabel(parent.getProperty("cfgParaPanePassword_titleU0"));
            labPw0_old.setPreferredSize(new Dimension(165, 17));
            labPw0_old.setText(parent.getProperty("cfgParaPanePassword_oldPw") +
                               ": ");

            labPw0_new.setPreferredSize(new Dimension(165, 17));
            labPw0_new.setText(parent.getProperty("cfgParaPanePassword_newPw") +
                               ": ");
            labPw0_confirm.setPreferredSize(new Dimension(165, 17));
            labPw0_confirm.setText(parent.getProperty(
                "cfgParaPanePassword_confirmPw") + ": ");
            butPw0.setText(parent.getProperty("ButOk"));
            // Separate adapter classes route each button to its own handler.
            butPw0.addActionListener(new
                                     PasswordSettingPanel_butPw0_actionAdapter(this));
            gbxPw1.setLayout(vlayPw1);
            gbxPw1.setLabel(parent.getProperty("cfgParaPanePassword_titleU1"));
            labPw1_old.setPreferredSize(new Dimension(165, 17));
            labPw1_old.setText(parent.getProperty("cfgParaPanePassword_oldPw") +
                               ": ");
            labPw1_new.setPreferredSize(new Dimension(165, 17));
            labPw1_new.setText(parent.getProperty("cfgParaPanePassword_newPw") +
                               ": ");
            labPw1_confirm.setPreferredSize(new Dimension(165, 17));
            labPw1_confirm.setText(parent.getProperty(
                    "cfgParaPanePassword_confirmPw") + ": ");
            butPw1.setText(parent.getProperty("ButOk"));
            butPw1.addActionListener(new
                                     PasswordSettingPanel_butPw1_actionAdapter(this));
            flayThis.setAlignment(FlowLayout.LEFT);
            txtPw1_old.setPreferredSize(new Dimension(120, 25));
            txtPw1_new.setPreferredSize(new Dimension(120, 25));
            txtPw1_confirm.setPreferredSize(new Dimension(120, 25));
            txtPw0_new.setOpaque(true);
            txtPw0_old.setPreferredSize(new Dimension(120, 25));
            txtPw0_new.setPreferredSize(new Dimension(120, 25));
            txtPw0_confirm.setPreferredSize(new Dimension(120, 25));
            txtPw0_old.enableInputMethods(true);
            txtPw0_new.enableInputMethods(true);
            txtPw0_confirm.enableInputMethods(true);
            txtPw1_old.enableInputMethods(true);
            txtPw1_new.enableInputMethods(true);
            txtPw1_confirm.enableInputMethods(true);
            gbxPw1.add(labPw1, null);
            gbxPw1.add(panPw1_old, null);
            gbxPw1.add(panPw1_new, null);
            gbxPw1.add(panPw1_confirm, null);
            panPw1_old.add(labPw1_old, null);
            panPw1_old.add(txtPw1_old, null);
            panPw1_new.add(labPw1_new, null);
            panPw1_new.add(txtPw1_new, null);
            panPw1_confirm.add(labPw1_confirm, null);
            panPw1_confirm.add(txtPw1_confirm, null);
            gbxPw0.add(labPw0, null);
            gbxPw0.add(panPw0_old, null);
            gbxPw0.add(panPw0_new, null);
            gbxPw0.add(panPw0_confirm, null);
            panPw0_old.add(labPw0_old, null);
            panPw0_old.add(txtPw0_old, null);
            panPw0_new.add(labPw0_new, null);
            panPw0_new.add(txtPw0_new, null);
            panPw0_confirm.add(labPw0_confirm, null);
            panPw0_confirm.add(txtPw0_confirm, null);
            // When supported, gbxPw1 is added before gbxPw0, so under the left-aligned FlowLayout
            // group 1 sits to the left of group 0.
            if (parent.isFwSupport("Maintenance_Password"))
                this.add(gbxPw1, null);
            // butPw1 is added to gbxPw1 even when the group itself is not shown.
            gbxPw1.add(butPw1, null);
            this.add(gbxPw0, null);
            gbxPw0.add(butPw0, null);

            this.setBackground(MainFrame.secondBackground);

            gbxPw0.setBackground(MainFrame.secondBackground);
            panPw0_old.setBackground(MainFrame.secondBackground);
            panPw0_new.setBackground(MainFrame.secondBackground);
            panPw0_confirm.setBackground(MainFrame.secondBackground);
            butPw0.setBackground(MainFrame.buttonColor);
            gbxPw1.setBackground(MainFrame.secondBackground);
            panPw1_old.setBackground(MainFrame.secondBackground);
            panPw1_new.setBackground(MainFrame.secondBackground);
            panPw1_confirm.setBackground(MainFrame.secondBackground);
            butPw1.setBackground(MainFrame.buttonColor);

        } catch (Exception e) {
            // A failure is logged and the panel is left only partly built.
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void butPw0_actionPerformed(ActionEvent e) {
        boolean checkOldPassword = false;
        try {
            // chkPassword signals a wrong password by throwing; if it returns normally, the check
            // passed.
            parent.getCurrentDevice().realDevice.chkPassword(0,
                    new String(txtPw0_old.getPassword()));
            checkOldPassword=true;
        } catch (AgentException e1) {
            msg.showMessageDialog(parent.getProperty(
                    "cfgParaPanePassword_MsgOldPasswordWrong"),
                                  parent.getProperty("cfgParaPanePassword_MsgTitle"),
                                  JOptionPane.ERROR_MESSAGE);
            txtPw0_old.setText("");
            txtPw0_new.setText("");
            txtPw0_confirm.setText("");
        } catch (EIException e2) {
            msg.showMessageDialog(parent.getProperty(
                    "cfgParaPanePassword_MsgOldPasswordWrong"),
                                  parent.getProperty("cfgParaPanePassword_MsgTitle"),
                                  JOptionPane.ERROR_MESSAGE);
            txtPw0_old.setText("");
            txtPw0_new.setText("");
            txtPw0_confirm.setText("");
        }

        // Set on every click, whether or not the old password passed the check.
        parent.toStoreNVRAM = true;
        // Only a passing check goes on to validation and the device write.
        if(checkOldPassword)
            setPassword(new String(txtPw0_new.getPassword()),new String(txtPw0_confirm.getPassword()),0);
    }

    /**
     * Mirrors butPw0_actionPerformed for password index 1 and the txtPw1 fields.
     */
    void butPw1_actionPerformed(ActionEvent e) {
        boolean checkOldPassword=false;

        try {
            // Uses index 1, so the old password is checked against the second password slot.
            parent.getCurrentDevice().realDevice.chkPassword(1,
                    new String(txtPw1_old.getPassword()));
            checkOldPassword=true;
        } catch (AgentException e1) {
            msg.showMessageDialog(parent.getProperty(
                    "cfgParaPanePassword_MsgOldPasswordWrong"),
                                  parent.getProperty("cfgParaPanePassword_MsgTitle"),
                                  JOptionPane.ERROR_MESSAGE);
            txtPw1_old.setText("");
            txtPw1_new.setText("");
            txtPw1_confirm.setText("");
        } catch (EIException e2) {
            msg.showMessageDialog(parent.getProperty(
                    "cfgParaPanePassword_MsgOldPasswordWrong"),
                                  parent.getProperty("cfgParaPanePassword_MsgTitle"),
                                  JOptionPane.ERROR_MESSAGE);
            txtPw1_old.setText("");
            txtPw1_new.setText("");
            txtPw1_confirm.setText("");
        }

        // Set on every click, whether or not the old password passed the check.
        parent.toStoreNVRAM = true;
        // Only a passing check goes on to validation and the device write.
        if(checkOldPassword)
            setPassword(new String(txtPw1_new.getPassword()),new String(txtPw1_confirm.getPassword()),1);
    }

    /**
     * idx selects the device password slot, 0 or 1. The checks run in order: mismatch first, then
     * length, then the device write.
     */
    private void setPassword(String newPw,String cnfPw,int idx){
        if(!newPw.equals(cnfPw))
        msg.showMessageDialog(parent.getProperty("cfgParaPanePassword_MsgReconfirm"),
                                 parent.getProperty("cfgParaPanePassword_MsgTitle"),
                                 JOptionPane.ERROR_MESSAGE);
        else if(newPw.length()>31)
             msg.showMessageDialog(parent.getProperty("cfgParaPanePassword_MsgTooLong"),
                                      parent.getProperty("cfgParaPanePassword_MsgTitle"),
                                      JOptionPane.ERROR_MESSAGE);
             else if(!parent.dummyMode){
                 try{
                    parent.getCurrentDevice().realDevice.setPassword(idx,newPw);
                    // Reloads controller parameters after the write so cached values match the
                    // device.
                    parent.getCurrentDevice().ctlrParameter.update();
                    msg.showMessageDialog(parent.getProperty("cfgParaPanePassword_MsgSuccess"),
                                             parent.getProperty("cfgParaPanePassword_MsgTitle"),
                                             JOptionPane.INFORMATION_MESSAGE);
                 }catch(Exception ex){
                    Tool.printDebugMsg(ex);
                    ex.printStackTrace();
                    msg.showMessageDialog(parent.getProperty("cfgParaPanePassword_MsgFail"),
                                          parent.getProperty("cfgParaPanePassword_MsgTitle"),
                                          JOptionPane.ERROR_MESSAGE);
                 }
             }
             // All six fields are cleared after every outcome here, including the other group's
             // fields and a failed write.
             txtPw0_old.setText("");
             txtPw0_new.setText("");
             txtPw0_confirm.setText("");
             txtPw1_old.setText("");
             txtPw1_new.setText("");
             txtPw1_confirm.setText("");

    }
    /**
     * Reapplies every localized caption; the password fields and the group layout are left
     * untouched.
     */
    public void setText() {
        gbxPw0.setLabel(parent.getProperty("cfgParaPanePassword_titleU0"));
        labPw0_old.setText(parent.getProperty("cfgParaPanePassword_oldPw") +
                           ": ");

        labPw0_new.setText(parent.getProperty("cfgParaPanePassword_newPw") +
                           ": ");
        labPw0_confirm.setText(parent.getProperty(
                "cfgParaPanePassword_confirmPw") + ": ");
        butPw0.setText(parent.getProperty("ButOk"));
        gbxPw1.setLabel(parent.getProperty("cfgParaPanePassword_titleU1"));
        labPw1_old.setText(parent.getProperty("cfgParaPanePassword_oldPw") +
                           ": ");
        labPw1_new.setText(parent.getProperty("cfgParaPanePassword_newPw") +
                           ": ");
        labPw1_confirm.setText(parent.getProperty(
            "cfgParaPanePassword_confirmPw") + ": ");
        butPw1.setText(parent.getProperty("ButOk"));
    }
}
