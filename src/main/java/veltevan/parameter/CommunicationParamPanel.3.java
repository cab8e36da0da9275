package veltevan.parameter;

import com.borland.jbcl.control.GroupBox;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.tool.IPTextField;

public class CommunicationParamPanel extends JPanel implements
        SetTextCall {
    MainFrame parent;

    GroupBox networkBox = new GroupBox();

    boolean isNetProtEnable = false;
    GroupBox netProtGBox;

    boolean istgEnable = false;
    GroupBox tgGBox = new GroupBox();

    boolean isMcsGrpEnable = false;
    GroupBox mcsGrpGBox = new GroupBox();

    boolean isISNSEnable = false;
    GroupBox ISNSGroup = new GroupBox();

    JPanel jPanel12 = new JPanel();
    JPanel jPanel13 = new JPanel();
    JPanel jPanel14 = new JPanel();

    ButtonGroup groupNetwork, groupCommOpt;
    GroupBox lanPortBox = new GroupBox();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel10 = new JPanel();
    JPanel jPanel9 = new JPanel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel32 = new JPanel();
    JPanel jPanel20 = new JPanel();
    JPanel jPanel19 = new JPanel();
    JPanel jPanel18 = new JPanel();
    JPanel jPanel21 = new JPanel();
    JPanel jPanel22 = new JPanel();
    JPanel jPanel23 = new JPanel();
    JPanel jPanel24 = new JPanel();
    JPanel jPanel25 = new JPanel();
    JPanel jPanel26 = new JPanel();
    JTabbedPane tabPaneIPVer = new JTabbedPane();

    JRadioButton[] rbCommOpt = new JRadioButton[5];

    JRadioButton[] rbutLan;
    int lanCount;
    int[] curNetTypeOfLan;
    String[] strManagePort;
    JRadioButton rb_none = new JRadioButton();
    JRadioButton rb_bootp = new JRadioButton();
    JRadioButton rb_rarp = new JRadioButton();
    JRadioButton rb_dhcp = new JRadioButton();
    JRadioButton rb_static = new JRadioButton();
    JRadioButton rb_V6static = new JRadioButton();

    IPTextField tf_ipAddress = null;
    IPTextField tf_subnetMask = null;
    IPTextField tf_gateway = null;
    IPTextField tf_V6ipAddress = null;
    JTextField tf_V6subnetMask = new JTextField();
    IPTextField tf_V6gateway = null;

    IPTextField tf_ipAddress_R = null;
    IPTextField tf_subnetMask_R = null;
    IPTextField tf_gateway_R = null;
    IPTextField tf_V6ipAddress_R = null;
    JTextField tf_V6subnetMask_R = new JTextField();
    IPTextField tf_V6gateway_R = null;
    GroupBox rs232Box = new GroupBox();
    GroupBox rs232PortBox = new GroupBox();
    BaudRateComboBox cb_baudrate = new BaudRateComboBox();
    JComboBox cb_rs232Emulation = new JComboBox();
    JRadioButton rb_rs232_2 = new JRadioButton();
    JRadioButton rb_rs232_1 = new JRadioButton();
    JPanel jPanel11 = new JPanel();

    Icon rb, rbs, rbp, rbr, rbrs;
    int curEmulationOfCom1 = 0;
    int curEmulationOfCom2 = 0;
    int curBaudOfCom1 = 0;
    int curBaudOfCom2 = 0;

    CommunicationParamPanel_rb_lan_actionAdapter[] rb_lan_actionAdapters = null;

    void initValue() {

        // Parameters are loaded first, because the code below reads the counts, port names, net
        // types and COM settings that this sets.
        this.setParameter();

        rb_rs232_1.setSelected(true);
        cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
        cb_baudrate.setSelectedIndex(curBaudOfCom1);

        // Old buttons lose their listeners before new ones are built. Otherwise adapters still
        // attached to the replaced buttons would keep calling back with stale indexes.
        ActionListener[] ls;
        //移除所有的action Listener
        if (rbCommOpt != null) {
            for (int i = 0; i < rbCommOpt.length; i++) {
                if (rbCommOpt[i] != null) {
                    ls = rbCommOpt[i].getActionListeners();
                    for (int j = 0; j < ls.length; j++)
                        rbCommOpt[i].removeActionListener(ls[j]);
                }
            }
        }

        if (rbutLan != null) {
            for (int i = 0; i < rbutLan.length; i++) {
                if (rbutLan[i] != null) {
                    ls = rbutLan[i].getActionListeners();
                    for (int j = 0; j < ls.length; j++)
                        rbutLan[i].removeActionListener(ls[j]);
                }
            }
        }

        // The LAN buttons and both groups are rebuilt on every call. This way a changed lanCount
        // never leaves buttons from the previous device in a group.
        rbutLan = new JRadioButton[lanCount];
        groupCommOpt = new ButtonGroup();
        groupNetwork = new ButtonGroup();

        int j = 0;
        int k = 0;
        for (int i = 0; i < lanCount; i++) {
            rbutLan[i] = new JRadioButton();

            rbutLan[i].setBackground(MainFrame.secondBackground);
            rbutLan[i].setMaximumSize(new Dimension(70, 20));
            rbutLan[i].setMinimumSize(new Dimension(70, 20));
            rbutLan[i].setPreferredSize(new Dimension(70, 20));
            rbutLan[i].setIcon(rb);
            rbutLan[i].setPressedIcon(rbp);
            rbutLan[i].setRolloverIcon(rbr);
            rbutLan[i].setRolloverSelectedIcon(rbrs);
            rbutLan[i].setSelectedIcon(rbs);
            rbutLan[i].addActionListener(new CommunicationParamPanel_rb_lan_actionAdapter(this, i));

            // Ports with an empty management string are labelled as channels and the others as LAN
            // ports. Each kind has its own counter, so ["", "a", ""] gives CH 0, LAN 0, CH 1.
            // strManagePort needs at least lanCount entries.
            if(strManagePort[i].equals("")) {
                rbutLan[i].setText(parent.getProperty("CH") + " " + (j++));
            }
            else {
                rbutLan[i].setText(parent.getProperty("LAN") + " " + (k++));
            }

            jPanel4.add(rbutLan[i], null);

            groupNetwork.add(rbutLan[i]);
        }

        for (int i = 0; i < rbCommOpt.length; i++) {
            rbCommOpt[i] = new JRadioButton();
            rbCommOpt[i].setBackground(MainFrame.secondBackground);

            if (i == 0)
                rbCommOpt[i].setText(parent.getProperty("CommParameters_1"));
            else if (i == 1)
                rbCommOpt[i].setText(parent.getProperty("NetProtocal_Protocal")); //网络通道协议
            else if (i == 2)
                rbCommOpt[i].setText(parent.getProperty("CommParameters_2"));

            else if (i == 3)
                rbCommOpt[i].setText(parent.getProperty("trunkGroupRadioButton"));
            else if (i == 4)
                rbCommOpt[i].setText(parent.getProperty("hostChannelListPanelGroupTab"));
            rbCommOpt[i].setIcon(rb);
            rbCommOpt[i].setPressedIcon(rbp);
            rbCommOpt[i].setRolloverIcon(rbr);
            rbCommOpt[i].setRolloverSelectedIcon(rbrs);
            rbCommOpt[i].setSelectedIcon(rbs);
            rbCommOpt[i].addActionListener(new CommunicationParamPanel_rb_commOpt_actionAdapter(this, i));

            // Options 1-4 are only shown when their feature is enabled
            if (((i == 1 && isNetProtEnable == true) || i != 1) && ((i == 2 && isISNSEnable == true) || i != 2) &&
                    ((i == 3 && istgEnable == true) || i != 3) && ((i == 4 && isMcsGrpEnable == true) || i != 4)) {
                jPanel13.add(rbCommOpt[i], null);
                groupCommOpt.add(rbCommOpt[i]);
            }
        }

        // With no LAN ports, nothing is preselected and the field states are left as they were.
        if (lanCount > 0) {
            rbutLan[0].setSelected(true);
            if (tf_ipAddress.getText().equals("0.0.0.0"))
                rb_none.setSelected(true);
            else if (curNetTypeOfLan[0] == 0)
                rb_static.setSelected(true);
            else if (curNetTypeOfLan[0] == 1)
                rb_dhcp.setSelected(true);
            else if (curNetTypeOfLan[0] == 2)
                rb_bootp.setSelected(true);
            else if (curNetTypeOfLan[0] == 3)
                rb_rarp.setSelected(true);

            // Only a static strategy makes the address fields editable. The redundant fields are
            // touched only when the device supports a redundant IP, so they may stay null
            // otherwise.
            if (rb_static.isSelected()) {
                tf_gateway.setEnabled(true);
                tf_subnetMask.setEnabled(true);
                tf_ipAddress.setEnabled(true);
                if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
                    tf_gateway_R.setEnabled(true);
                    tf_subnetMask_R.setEnabled(true);
                    tf_ipAddress_R.setEnabled(true);
                }
            } else {
                tf_gateway.setEnabled(false);
                tf_subnetMask.setEnabled(false);
                tf_ipAddress.setEnabled(false);
                if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
                    tf_gateway_R.setEnabled(false);
                    tf_subnetMask_R.setEnabled(false);
                    tf_ipAddress_R.setEnabled(false);
                }
            }

            //以下为支持ipv6
            if (rb_V6static.isSelected()) {
                tf_V6gateway.setEnabled(true);
                tf_V6subnetMask.setEnabled(true);
                tf_V6ipAddress.setEnabled(true);
                if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
                    tf_V6gateway_R.setEnabled(true);
                    tf_V6subnetMask_R.setEnabled(true);
                    tf_V6ipAddress_R.setEnabled(true);
                }
            } else {
                tf_V6gateway.setEnabled(false);
                tf_V6subnetMask.setEnabled(false);
                tf_V6ipAddress.setEnabled(false);
                if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
                    tf_V6gateway_R.setEnabled(false);
                    tf_V6subnetMask_R.setEnabled(false);
                    tf_V6ipAddress_R.setEnabled(false);
                }
            }
        }

        // Revalidate and repaint are needed because components were added at run time and the
        // layout must be recomputed.
        this.revalidate();
        this.repaint();
    }

    void rb_rs232_1_actionPerformed(ActionEvent e) {
        if (e == null) {
            return;
        }
        // Only a click made while this button owns focus switches the COM view. Events with no
        // focus owner, or with a null event, leave the combos untouched.
        if (!rb_rs232_1.isFocusOwner()) {
            return;
        }
        // The combos show the stored settings of the chosen port. The cur* fields hold the
        // per-port values.
        rs232PortBox.setLabel(parent.getProperty("COM") + " 1");
        cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
        cb_baudrate.setSelectedIndex(curBaudOfCom1);

    }

    void rb_rs232_2_actionPerformed(ActionEvent e) {
        if (e == null) {
            return;
        }
        // Same rule as for COM 1: only a focused click switches to COM 2.
        if (!rb_rs232_2.isFocusOwner()) {
            return;
        }

        rs232PortBox.setLabel(parent.getProperty("COM") + " 2");
        cb_rs232Emulation.setSelectedIndex(curEmulationOfCom2);
        cb_baudrate.setSelectedIndex(curBaudOfCom2);

    }

    /**
     * Maps a rate index to the combo row whose number equals 300 * 2^rateIndex. For example, index
     * 5 gives 300 * 32 = 9600. If no row matches, row 0 is returned. Every item must parse as an
     * int, or parseInt throws.
     */
    int getBaudRateItem(int rateIndex) {
        int rc = 0;
        // The shift doubles the rate once per index step: 0 gives 300, 1 gives 600, 2 gives 1200.
        int baud = (1 << rateIndex) * 300;
        for (int i = 0; i < cb_baudrate.getItemCount(); i++) {

            int sel = Integer.parseInt(((cb_baudrate.getItemAt(i)).toString()));
            if (sel == baud) {
                rc = i;
                break;
            }
        }

        return rc;
    }


    public void rb_CommOpt_actionPerformed(ActionEvent e, int i) {

        // The content is cleared and rebuilt for the chosen option, so only one section is visible
        // at a time.
        this.removeAll();

        // The option bar is shown only when at least one optional feature is enabled. Otherwise
        // option 0 is the only possible view.
        if (isISNSEnable || istgEnable || isNetProtEnable || isMcsGrpEnable)
            this.add(jPanel13, null);

        // An index outside 0 to 4 leaves only the option bar, or an empty panel.
        if (i == 0) {
            this.add(rs232Box, null);
            this.add(networkBox, null);
            this.add(jPanel11, null);
        } else if (i == 1) {
            this.add(netProtGBox);

        } else if (i == 2) {
            this.add(ISNSGroup, null);

        } else if (i == 3) {
            this.add(tgGBox);
        } else if (i == 4) {
            this.add(mcsGrpGBox);
        }

        this.revalidate();
        this.repaint();

    }

    public void jTabbedPane_IPVer_stateChanged(ChangeEvent e) {
        // lanPortBox is shared by both tabs. A component can have only one parent, so both hosts
        // are cleared before it is placed under the selected tab.
        lanPortBox.removeAll();
        jPanel12.removeAll();
        jPanel14.removeAll();
        // Tab 0 is IPv4 and any other index is IPv6. Each row panel is re-added in display order.
        if (tabPaneIPVer.getSelectedIndex() == 0) //ipv4 config
        {
            jPanel12.add(lanPortBox, BorderLayout.CENTER);
            lanPortBox.add(jPanel2, null);
            lanPortBox.add(jPanel8, null); //strategy
            lanPortBox.add(jPanel9, null); //ip address
            lanPortBox.add(jPanel10, null); //subnetmask
            lanPortBox.add(jPanel18, null); //Gateway
            lanPortBox.add(jPanel19, null); //start IP
            lanPortBox.add(jPanel20, null); //count
        } else { //ipv6 config

            jPanel14.add(lanPortBox, BorderLayout.CENTER);
            lanPortBox.add(jPanel32, null);
            lanPortBox.add(jPanel21, null); //strategy
            lanPortBox.add(jPanel22, null); //ip address
            lanPortBox.add(jPanel23, null); //prefix length
            lanPortBox.add(jPanel24, null); //Gateway
            lanPortBox.add(jPanel25, null); //start IP
            lanPortBox.add(jPanel26, null); //count
        }
        this.revalidate();
        this.repaint();
    }


}
