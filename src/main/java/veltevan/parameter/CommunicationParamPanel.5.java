package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;

import com.borland.jbcl.control.GroupBox;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.UnknownHostException;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.tool.IPTextField;
import tool.Tool;

public class CommunicationParamPanel extends JPanel implements SetTextCall {

  /* internal variables */
  MainFrame parent;
  NetworkProtocalPanel netProtPanel;

  TrunkGroupPanel tgPanel = null;
  public McsGrpPanel mcsGrpPanel = null;

  boolean isISNSEnable = false;
  JList ISNSIPs = new JList();

  /* Definition of respected Components */
  ButtonGroup groupNetwork;
  ButtonGroup groupCommOpt;

  GroupBox lanPortBox = new GroupBox();
  JPanel jPanel4 = new JPanel();

  int lanCount;
  JRadioButton rbutLan[];

  /**
   * One entry per LAN port, indexed like macAddrOfLan and rbutLan; IPv4 codes are 1 DHCP, 2 BootP,
   * 3 RARP, 4 none, as set by the radio handlers below.
   */
  int selNetTypeOfLan[];
  /**
   * IPv6 codes per LAN port: 0 static, 1 DHCP.
   */
  int selV6NetTypeOfLan[];

  String macAddrOfLan[];
  String strManagePort[];

  IPTextField tf_ipAddress = null;
  IPTextField tf_subnetMask = null;
  IPTextField tf_gateway = null;
  IPTextField tf_V6ipAddress = null;
  JTextField tf_V6subnetMask = new JTextField();
  IPTextField tf_V6gateway = null;

  // IPv4 redundant part
  IPTextField tf_ipAddress_R = null;
  IPTextField tf_subnetMask_R = null;
  IPTextField tf_gateway_R = null;

  // IPv6 redundant part
  IPTextField tf_V6ipAddress_R = null;
  JTextField tf_V6subnetMask_R = new JTextField();
  IPTextField tf_V6gateway_R = null;

  GroupBox rs232PortBox = new GroupBox();
  BaudRateComboBox cb_baudrate = new BaudRateComboBox();
  JComboBox cb_rs232Emulation = new JComboBox();
  JRadioButton rb_rs232_1 = new JRadioButton();

  int ctlrSlot = 0;

  Icon rb;
  Icon rbs;
  Icon rbp;
  Icon rbr;
  Icon rbrs;

  // Current setting of front port
  int curEmulationOfCom1 = 0;
  int curEmulationOfCom2 = 0;
  int curBaudOfCom1 = 0;
  int curBaudOfCom2 = 0;

  // Selected setting of front port
  int selEmulationOfCom1 = 0;
  int selEmulationOfCom2 = 0;
  int selBaudOfCom1 = 0;
  int selBaudOfCom2 = 0;

  JOptionPanel msg;

  // -----------------------------------------------------
  // Radio button ( for choosing network type )
  // -----------------------------------------------------
  void rb_V6static_actionPerformed(ActionEvent e) {
    // static IP address button is selected
    tf_V6gateway.setEnabled(true);
    tf_V6subnetMask.setEnabled(true);
    tf_V6ipAddress.setEnabled(true);
    if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
      tf_V6gateway_R.setEnabled(true);
      tf_V6subnetMask_R.setEnabled(true);
      tf_V6ipAddress_R.setEnabled(true);
    }
    // The selected LAN port is found by matching the end of the group box label against each
    // port's MAC address, so the label must end with the MAC of the port being edited; if no MAC
    // matches, the choice is not recorded.
    for (int i = 0; i < lanCount; i++)
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i]))
        selV6NetTypeOfLan[i] = 0;
  }

  /**
   * Every non-static IPv4 mode disables the address fields and records its own code for the port
   * shown in lanPortBox.
   */
  void rb_dhcp_actionPerformed(ActionEvent e) {
    // DHCP (v4) button is selected
    tf_gateway.setEnabled(false);
    tf_subnetMask.setEnabled(false);
    tf_ipAddress.setEnabled(false);
    if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
      tf_gateway_R.setEnabled(false);
      tf_subnetMask_R.setEnabled(false);
      tf_ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++)
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i]))
        selNetTypeOfLan[i] = 1;
  }

  void rb_V6dhcp_actionPerformed(ActionEvent e) {
    // DHCP (v6) button is selected
    tf_V6gateway.setEnabled(false);
    tf_V6subnetMask.setEnabled(false);
    tf_V6ipAddress.setEnabled(false);
    if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
      tf_V6gateway_R.setEnabled(false);
      tf_V6subnetMask_R.setEnabled(false);
      tf_V6ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++)
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i]))
        selV6NetTypeOfLan[i] = 1;
  }

  void rb_bootp_actionPerformed(ActionEvent e) {
    // BootP button is selected
    tf_gateway.setEnabled(false);
    tf_subnetMask.setEnabled(false);
    tf_ipAddress.setEnabled(false);
    if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
      tf_gateway_R.setEnabled(false);
      tf_subnetMask_R.setEnabled(false);
      tf_ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++)
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i]))
        selNetTypeOfLan[i] = 2;
  }

  void rb_rarp_actionPerformed(ActionEvent e) {
    // RARP button is selected
    tf_gateway.setEnabled(false);
    tf_subnetMask.setEnabled(false);
    tf_ipAddress.setEnabled(false);
    if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
      tf_gateway_R.setEnabled(false);
      tf_subnetMask_R.setEnabled(false);
      tf_ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++)
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i]))
        selNetTypeOfLan[i] = 3;
  }

  void rb_none_actionPerformed(ActionEvent e) {
    // None button is selected
    tf_gateway.setEnabled(false);
    tf_subnetMask.setEnabled(false);
    tf_ipAddress.setEnabled(false);
    if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
      tf_gateway_R.setEnabled(false);
      tf_subnetMask_R.setEnabled(false);
      tf_ipAddress_R.setEnabled(false);
    }
    for (int i = 0; i < lanCount; i++)
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i]))
        selNetTypeOfLan[i] = 4;
  }

  // -----------------------------------------------------
  // Combobox ( for choosing RS232 emulation )
  // -----------------------------------------------------
  void cb_rs232Emulation_actionPerformed(ActionEvent e) {
    // The group box label tells which COM port is being edited; any label other than "COM 1"
    // (ignoring case) is treated as COM2.
    if (rs232PortBox.getLabel().equalsIgnoreCase(parent.getProperty("COM") + " 1"))
      selEmulationOfCom1 = cb_rs232Emulation.getSelectedIndex();
    else
      selEmulationOfCom2 = cb_rs232Emulation.getSelectedIndex();
  }

  // -----------------------------------------------------
  // Combobox ( for choosing RS232 baudrate )
  // -----------------------------------------------------
  void cb_baudrate_actionPerformed(ActionEvent e) {
    if (rs232PortBox.getLabel().equalsIgnoreCase(parent.getProperty("COM") + " 1"))
      selBaudOfCom1 = cb_baudrate.getSelectedIndex();
    else
      selBaudOfCom2 = cb_baudrate.getSelectedIndex();
  }

  // ---- Button action ----
  void bt_apply_actionPerformed(ActionEvent e) {

    // Changes are written only when the user answers the confirm dialog with the first option
    // (return value 0).
    if (msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent.getProperty("MessageTitleQuestion"),
        0) == 0) {

      // COM port settings are sent only when the parent reports key-show support.
      if (parent.isKeyShowSupport())
        CfgCOMPort();

      // ret[1] false means the entered addresses were rejected and an error is shown; ret[0] true
      // means the IP settings were configured, which shows the success notice.
      boolean[] ret = CfgIP();
      if (ret[1] == false) {
        msg.showMessageDialog(parent.getProperty("addIPAddrInvalid") + " !", parent.getProperty("MessageTitleError"),
            0);
      } else if (ret[0] == true) {
        msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
      }
      // Set after every confirmed apply, even when the IP input was rejected.
      parent.toStoreNVRAM = true;
    }
  }

  // ---- Display panel contents ----
  public void refresh() {

    // 1. Get parameter from MW.
    parent.getCurrentDevice().ctlrParameter.update();
    ctlrSlot = parent.getCurrentDevice().realDevice.getControllerSlot();

    // 2. Set panel contens with values from MW.
    setParameter();
    // Each refresh starts on COM1, so the combo boxes are loaded from the COM1 values.
    rb_rs232_1.setSelected(true);

    // Set current of selected port combo box
    cb_baudrate.setSelectedIndex(curBaudOfCom1);
    cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);

    // The LAN radio buttons are rebuilt from scratch on each refresh because lanCount may change
    // after setParameter.
    jPanel4.removeAll();

    groupCommOpt = new ButtonGroup();
    groupNetwork = new ButtonGroup();
    rbutLan = new JRadioButton[lanCount];
    int i, j = 0, k = 0;
    for (i = 0; i < lanCount; i++) {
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
      // Ports with an empty management-port string are labelled as channels and the rest as LAN;
      // each kind is numbered from 0 on its own counter.
      if (strManagePort[i].equals(""))
        rbutLan[i].setText(parent.getProperty("CH") + " " + j++);
      else // lan
        rbutLan[i].setText(parent.getProperty("LAN") + " " + k++);
      jPanel4.add(rbutLan[i], null);
      groupNetwork.add(rbutLan[i]);
    }
    rb_rs232_1.setSelected(true);

    // Clicking the first port loads its settings into the fields; this needs lanCount of at least
    // 1, or the array access fails.
    rbutLan[0].doClick();

    // iSNS service ID list
    if (isISNSEnable) {
      Vector tmpVector=null;
	try {
		// If the address lookup fails, tmpVector stays null and that null is passed to
		// setListData.
		tmpVector = new Vector(parent.getCurrentDevice().realDevice.getPage69().getIPs(true));
	} catch (UnknownHostException e1) {
		e1.printStackTrace();
	}
      ISNSIPs.setListData(tmpVector);
      tmpVector = null;
    }
    // Failures in the sub-panel refreshes are printed and skipped, so the rest of this panel is
    // still laid out and repainted.
    try {
      tgPanel.refresh();
      netProtPanel.refresh();
      if (isMcsGrp())
        mcsGrpPanel.refresh();
    } catch (Exception e) {
      e.printStackTrace();
    }

    revalidate();
    repaint();
  }

  // ---- functions ----
  void CfgCOMPort() {
    // Change the parameter of emulation of COM1
    if (curEmulationOfCom1 != selEmulationOfCom1) {
      curEmulationOfCom1 = selEmulationOfCom1;

      // In dummy mode only the stored values change and nothing is sent to the device.
      if (!parent.dummyMode) {
                try {
                      parent.getCurrentDevice().realDevice.setRs232Termination(0, selEmulationOfCom1);
        }
                  catch (EIException eiEx) {
                      Tool.printDebugMsg(eiEx);
            eiEx.printStackTrace();
                  }
                  catch(AgentException agEx) {
                      Tool.printDebugMsg(agEx);
            agEx.printStackTrace();
        }
      }
    }

    // Change the parameter of emulation of COM2
    if (curEmulationOfCom2 != selEmulationOfCom2) {
      curEmulationOfCom2 = selEmulationOfCom2;

      if (!parent.dummyMode) {
                try {
                      parent.getCurrentDevice().realDevice.setRs232Termination(1, selEmulationOfCom2);
        }
                  catch (EIException eiEx) {
                      Tool.printDebugMsg(eiEx);
                      eiEx.printStackTrace();
                  }
                  catch(AgentException agEx) {
                      Tool.printDebugMsg(agEx);
                      agEx.printStackTrace();
        }
      }
    }

    // Change the parameter of baud rate of COM1
    if (curBaudOfCom1 != selBaudOfCom1) {
      curBaudOfCom1 = selBaudOfCom1;

      if (!parent.dummyMode) {
                try {
                      // The device takes a baud code, not the combo index: the combo index is
                      // shifted by 3, so index 0 is sent as code 3 and index 2 as code 5.
                      // Reordering or trimming the BaudRateComboBox entries changes which code is
                      // sent.
                      parent.getCurrentDevice().realDevice.setRs232Baudrate(0, selBaudOfCom1 + 3);
        }
                  catch (EIException eiEx) {
                      Tool.printDebugMsg(eiEx);
                      eiEx.printStackTrace();
                  }
                  catch(AgentException agEx) {
                      Tool.printDebugMsg(agEx);
                      agEx.printStackTrace();
        }
      }
    }

    // Change the parameter of baud rate of COM2
    if (curBaudOfCom2 != selBaudOfCom2) {
      curBaudOfCom2 = selBaudOfCom2;

      if (!parent.dummyMode) {
        try {
              parent.getCurrentDevice().realDevice.setRs232Baudrate(1, selBaudOfCom2 + 3);
        }
          catch (EIException eiEx) {
              Tool.printDebugMsg(eiEx);
              eiEx.printStackTrace();
          }
          catch(AgentException agEx) {
              Tool.printDebugMsg(agEx);
              agEx.printStackTrace();
        }
      }
    }

    // Reload the combo boxes for whichever COM port is shown, so they show the stored values.
    if (rb_rs232_1.isSelected()) {
      cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
      cb_baudrate.setSelectedIndex(curBaudOfCom1);
    } else {
      cb_rs232Emulation.setSelectedIndex(curEmulationOfCom2);
      cb_baudrate.setSelectedIndex(curBaudOfCom2);
    }
  }

  /**
   * Accepts only an integer prefix length from 0 to 128; text that is not a number also returns
   * false.
   */
  public boolean isValidV6PrefixLen(String pl) {
    int ipl = -1;
    try {
      ipl = Integer.parseInt(pl);
      if (ipl < 0 || ipl > 128)
        return false;
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Results of CfgIP: [0] set when the IP was configured, [1] set when the entered values were
   * usable.
   */
  boolean[] cfgIPRetVal = new boolean[3]; // [0]: configuring IP success,
											// [1]: inputting value is
											// available
}
