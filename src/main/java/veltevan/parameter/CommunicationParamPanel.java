/*
 * Builds a Swing panel that shows and changes a device controller's communication settings: RS232
 * emulation and baud rate per COM port, IPv4, IPv6 and redundant addresses per LAN port, and
 * optional ISNS server, network protocol, trunk group and McsGrp views. The constructor runs
 * jbInit, which lays out the widgets and calls initValue; initValue calls setParameter, which
 * copies device values into parallel per-port cur* arrays (what the device reports) and sel*
 * arrays (the user's edits). The constructor then calls refresh, which re-reads the device and
 * rebuilds the LAN buttons. Radio buttons and combo boxes write choices into sel* state, and
 * rb_lan_actionPerformed moves text fields to and from those arrays for the shown port. Apply runs
 * CfgCOMPort for changed serial values and CfgIP, whose worker validates the shown port, checks
 * curIPList for duplicate addresses and sends changes with setNetworkChannel, repeating them for
 * other trunk group members.
 */
package veltevan.parameter;
import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.net.UnknownHostException;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.tool.IPTextField;
import jalterix.AgentException;
import jalterix.EIException;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import veltevan.dialog.DialogInput;
import tool.Tool;
import javax.swing.event.ChangeEvent;
import jalterix.Device;
import jalterix.data.Channel;
import java.util.ArrayList;
import java.util.Iterator;
import veltevan.tool.ToolLib;
import tool.SwingWorker;
import jalterix.data.MyComboBox;

/**
 * Implements SetTextCall so setText() can relabel the whole panel from parent.getProperty.
 * Per-port state lives in arrays that setParameter sizes from the device's LAN count, and every
 * handler indexes them with the position of a button in rbutLan. rbutLan and the arrays must
 * therefore be rebuilt together whenever lanCount can change, as initValue and refresh do after
 * calling setParameter.
 */
public class CommunicationParamPanel extends JPanel implements
		SetTextCall {
    /**
     * Source of the current device, localized strings via getProperty, icons, the message helper
     * and flags such as dummyMode, support361FW and toStoreNVRAM; methods fetch the device through
     * parent.getCurrentDevice() each time rather than keeping a reference.
     */
    MainFrame parent;

    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    GroupBox networkBox = new GroupBox();    
    GroupBox mcsGrpGBox = new GroupBox();
    /**
     * Built in jbInit only when isMcsGrpEnable is true and left null otherwise, which is why
     * isMcsGrp checks both the flag and the reference before refresh calls it.
     */
    public McsGrpPanel mcsGrpPanel = null;
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    JPanel jPanel2 = new JPanel();
    JRadioButton[] rbutLan;
    /**
     * Holds an IPv4 tab at index 0 and an IPv6 tab at index 1, and is added to the layout only
     * when the device supports IPv6; switching tabs moves the single lanPortBox between jPanel12
     * and jPanel14 and swaps its rows.
     */
    JTabbedPane tabPaneIPVer = new JTabbedPane();
    
    JPanel jPanel5= new JPanel();

    
    //V4
    JRadioButton rb_none = new JRadioButton();
    JRadioButton rb_bootp = new JRadioButton();
    JRadioButton rb_rarp = new JRadioButton();
    JRadioButton rb_dhcp = new JRadioButton();
    JRadioButton rb_static = new JRadioButton();
    
    //V6
    JRadioButton rb_V6dhcp = new JRadioButton();
    /**
     * IPv6 type buttons map to the codes in curV6NetTypeOfLan and selV6NetTypeOfLan: static 0,
     * auto (rb_V6dhcp) 1 and disabled 2.
     */
    JRadioButton rb_V6static = new JRadioButton();
    JRadioButton rb_V6disable = new JRadioButton();
    
    
    /**
     * Label text is assigned three times: in jbInit before and after initValue, and again in
     * setText. With redundant IP support each label is prefixed with a slot name picked from
     * ctlrSlot, primary slot for the plain labels and the other slot for the _R ones.
     */
    JLabel l_ipAddress = new JLabel();
    JLabel l_subnetMask = new JLabel();
    JLabel l_gateway = new JLabel();
    //V6
    JLabel l_V6ipAddress = new JLabel();
    JLabel l_V6subnetMask = new JLabel();
    JLabel l_V6gateway = new JLabel();
    //Redundant
    JLabel l_ipAddress_R = new JLabel();
    /**
     * The _R labels and fields hold the second slot's addresses; their rows (jPanel18 to jPanel20
     * and jPanel24 to jPanel26) are visible only with redundant IP support and are hidden again
     * for management ports by rb_lan_actionPerformed.
     */
    JLabel l_subnetMask_R = new JLabel();
    JLabel l_gateway_R = new JLabel();
    JLabel l_V6ipAddress_R = new JLabel();
    JLabel l_V6subnetMask_R = new JLabel();
    JLabel l_V6gateway_R = new JLabel();

    
    /**
     * Created in jbInit, not here, because IPTextField takes parent, and field initializers run
     * before the constructor body assigns parent. IPv4 fields get the argument 4 and IPv6 fields
     * 6; nothing may read them before jbInit runs.
     */
    IPTextField tf_ipAddress = null;
    IPTextField tf_subnetMask = null;
    IPTextField tf_gateway = null;
    //V6
    IPTextField tf_V6ipAddress = null;
    /**
     * Plain text field because it holds an IPv6 prefix length rather than an address; CfgIP checks
     * it with isValidV6PrefixLen and sends "0" when the text is not a number from 0 to 128.
     */
    JTextField tf_V6subnetMask =new JTextField();
    
    IPTextField tf_V6gateway = null;
    //Redundant
    IPTextField tf_ipAddress_R = null;
    IPTextField tf_subnetMask_R = null;
    IPTextField tf_gateway_R = null;
    IPTextField tf_V6ipAddress_R = null;
    /**
     * Redundant slot's prefix length, handled the same way as tf_V6subnetMask and only sent when
     * the device supports redundant IP.
     */
    JTextField tf_V6subnetMask_R = new JTextField();
    IPTextField tf_V6gateway_R = null;

    /**
     * Each layout object serves one panel; jbInit gives most of the flow layouts left alignment
     * with zero gaps so every label and field row starts at the same column.
     */
    FlowLayout flowLayout5 = new FlowLayout();
    FlowLayout flowLayout6 = new FlowLayout();
    FlowLayout flowLayout7 = new FlowLayout();
    FlowLayout flowLayout8 = new FlowLayout();
    FlowLayout flowLayout10 = new FlowLayout();
    FlowLayout flowLayout14 = new FlowLayout();
    FlowLayout flowLayout15 = new FlowLayout();
    FlowLayout flowLayout16 = new FlowLayout();
    FlowLayout flowLayout17 = new FlowLayout();
    FlowLayout flowLayout18 = new FlowLayout();
    FlowLayout flowLayout19 = new FlowLayout();
    FlowLayout flowLayout20 = new FlowLayout();
    FlowLayout flowLayout21 = new FlowLayout();
    FlowLayout flowLayout22 = new FlowLayout();
    FlowLayout flowLayout23 = new FlowLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    BorderLayout borderLayout5 = new BorderLayout();
    BorderLayout borderLayout6 = new BorderLayout();
    JPanel jPanel7 = new JPanel();

    JRadioButton rb_rs232_2 = new JRadioButton();
    VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
    JRadioButton rb_rs232_1 = new JRadioButton();
    int baudRate1 = -1;
    int baudRate2 = -1;
    int emu1 = -1;
    int emu2 = -1;
    /**
     * Controller slot stored by refresh. A value of 0 makes slot A the primary label prefix and
     * slot B the secondary; any other value swaps them. jbInit runs before refresh on
     * construction, so its labelling sees the initial 0.
     */
    int ctlrSlot = 0;
    /**
     * Non-empty addresses currently configured on the ports, covering primary and redundant, IPv4
     * and IPv6. setParameter rebuilds it from device data and CfgIP removes a port's old addresses
     * and adds its new ones, so a new static address already in the list is reported as a
     * conflict.
     */
    Vector<String> curIPList = new Vector<String>();
 
    JPanel jPanel11 = new JPanel();
    JButton bt_apply = new JButton();

    FlowLayout flowLayout2 = new FlowLayout();
    
    /**
     * Icons loaded in jbInit and set on every radio button, including the LAN and option buttons
     * that initValue and refresh recreate, so they must be loaded before those methods run.
     */
    Icon rb ;
    Icon rbs ;
    Icon rbp ;
    Icon rbr ;
    Icon rbrs ;
        
    /**
     * cur* values are what the device reports for each COM port and sel* values what the combo
     * boxes last selected; CfgCOMPort writes only the settings where the two differ. Baud values
     * are stored as the device value minus 3 and used directly as combo box indices.
     */
    int curEmulationOfCom1 = 0;
    int curEmulationOfCom2 = 0;
    int curBaudOfCom1 = 0;
    int curBaudOfCom2 = 0;
    int selEmulationOfCom1 = 0;
    int selEmulationOfCom2 = 0;
    int selBaudOfCom1 = 0;
    int selBaudOfCom2 = 0;
    
    /**
     * Dialog helper taken from parent; used for the apply confirmation and the ISNS dialogs, while
     * CfgIP's worker uses JOptionPane directly.
     */
    JOptionPanel msg;
        
    public CommunicationParamPanel(MainFrame parent) {
        this.parent = parent;
        this.msg = this.parent.msg;
        // jbInit builds the widgets and loads initial values, then refresh re-reads the device,
        // stores the controller slot and rebuilds the LAN buttons. An exception from either is
        // only printed, so the panel can be left partly built.
        try {
            jbInit();
            refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Copies the device's RS232 and network parameters into the panel's fields. Called from
     * initValue, refresh and the start of CfgIP's worker; each call reallocates every per-port
     * array, resets sel* to the device values and rebuilds curIPList, so edits not yet captured
     * from the text fields are discarded.
     */
    void setParameter() {
    	int[][] temp;
        // Each element is an int[] whose [0] is the emulation index and [1] the baud value;
        // element 0 describes COM 1 and an optional element 1 describes COM 2.
        Vector params = parent.getCurrentDevice().ctlrParameter.getRs232Parameter();
        // With a single entry the COM 2 button is hidden, so the user cannot switch the combos to
        // COM 2.
        if(params.size() < 2)
              this.rb_rs232_2.setVisible(false);
        temp = new int[params.size()][];
     //COM 1
        temp[0] = (int[]) params.elementAt(0);
        curEmulationOfCom1 = temp[0][0];
        // Subtracts 3 in place in the int[] taken from the vector, turning the device's baud value
        // into a combo index; CfgCOMPort adds 3 back when sending. Example: a device value of 5 is
        // shown as index 2.
        temp[0][1] -= 3;
        curBaudOfCom1 = temp[0][1];
        selEmulationOfCom1 = curEmulationOfCom1;
        selBaudOfCom1 = curBaudOfCom1;
      //COM 2
        if( params.size()>1 ){
                temp[1] = (int[]) params.elementAt(1);
                curEmulationOfCom2 = temp[1][0];
                temp[1][1] -= 3;
                curBaudOfCom2 = temp[1][1];
                selEmulationOfCom2 = curEmulationOfCom2;
                selBaudOfCom2 = curBaudOfCom2;
            }
                                 
        // Clamps the current values to 0 so they are usable as combo box indices; for example a
        // baud value of 2 becomes -1 after the offset and is shown as index 0.
        if (curEmulationOfCom1 < 0)
             curEmulationOfCom1 = 0; //avoid index out of bound
        if (curBaudOfCom1 < 0)
             curBaudOfCom1 = 0;
        if (curEmulationOfCom2 < 0)
             curEmulationOfCom2 = 0;
        if (curBaudOfCom2 < 0)
             curBaudOfCom2 = 0;
        
       
       
                
        // Each element is a String[] for one LAN port: [0] IPv4 type, [1] MAC, [2] physical
        // channel number, [3] management-port marker, [5] IPv6 type, [11..13] IPv4 address, subnet
        // and gateway, [14..16] the same for IPv6, [17..19] redundant IPv4 and [20..22] redundant
        // IPv6.
        params = parent.getCurrentDevice().ctlrParameter.getNetworkParameter();

        // lanCount sizes every per-port array below; they are all reallocated on each call, so
        // their length equals the port count the device last reported.
        lanCount = params.size();
        phyChNo = new int [lanCount]; 
        curNetTypeOfLan = new int[lanCount];
        selNetTypeOfLan = new int[lanCount];
        curV6NetTypeOfLan= new int[lanCount];
        selV6NetTypeOfLan= new int[lanCount];
        curIpAddressOfLan = new String [lanCount];
        curSubnetOfLan = new String [lanCount];
        curGatewayOfLan = new String [lanCount];        
        //V6
        curV6IpAddressOfLan = new String [lanCount];
        curV6SubnetOfLan = new String [lanCount];
        curV6GatewayOfLan = new String [lanCount];   
        
        curRedundantIpAddressOfLan = new String [lanCount];
        curRedundantSubnetOfLan = new String [lanCount];
        curRedundantGatewayOfLan = new String [lanCount];  
        //V6
        curV6RedundantIpAddressOfLan = new String [lanCount];
        curV6RedundantSubnetOfLan = new String [lanCount];
        curV6RedundantGatewayOfLan = new String [lanCount]; 
        
        selIpAddressOfLan = new String [lanCount];
        selSubnetOfLan = new String [lanCount];
        selGatewayOfLan = new String [lanCount];        
        //V6
        selV6IpAddressOfLan = new String [lanCount];
        selV6SubnetOfLan = new String [lanCount];
        selV6GatewayOfLan = new String [lanCount];   
        
        selRedundantIpAddressOfLan = new String [lanCount];
        selRedundantSubnetOfLan = new String [lanCount];
        selRedundantGatewayOfLan = new String [lanCount];  
        //V6
        selV6RedundantIpAddressOfLan = new String [lanCount];
        selV6RedundantSubnetOfLan = new String [lanCount];
        selV6RedundantGatewayOfLan = new String [lanCount];   
        
        
        macAddrOfLan = new String [lanCount];
        strManagePort = new String [lanCount];
        // curIPList is rebuilt here, so addresses that CfgIP added during an earlier apply are
        // replaced by what the device now reports.
        curIPList = new Vector<String>();
        for(int i=0; i<params.size(); i++) {
             String[] lan = (String[])params.elementAt(i);
             // Integer.parseInt throws NumberFormatException on a non-numeric type or channel
             // field, which ends setParameter for every remaining port.
             curNetTypeOfLan[i] = Integer.parseInt(lan[0]);
             curV6NetTypeOfLan[i] = Integer.parseInt(lan[5]);
             // no V6 address, subnet or gateway: treat V6 as disabled
             if(curV6NetTypeOfLan[i] ==0)
            	 if(lan[14].equals(""))
            		 if(lan[15].equals(""))
                    	 if(lan[16].equals(""))
                            	curV6NetTypeOfLan[i] = 2;
           
             // An empty strManagePort marks a host channel labelled CH n; any other value marks a
             // management LAN port labelled LAN n.
             macAddrOfLan[i] = lan[1];
             phyChNo[i] = Integer.parseInt(lan[2]);
             strManagePort[i] = lan[3];
             curIpAddressOfLan[i] = lan[11];
             curSubnetOfLan[i] = lan[12];
             curGatewayOfLan[i] = lan[13];
            //Selected
            selNetTypeOfLan[i] = curNetTypeOfLan[i];
            selIpAddressOfLan[i] = curIpAddressOfLan[i];
            selSubnetOfLan[i] = curSubnetOfLan[i];
            selGatewayOfLan[i] = curGatewayOfLan[i];
           //V6
            selV6NetTypeOfLan[i] = curV6NetTypeOfLan[i];
            curV6IpAddressOfLan[i] = lan[14];
            curV6SubnetOfLan[i] = lan[15];
            curV6GatewayOfLan[i] = lan[16];
            selV6IpAddressOfLan[i] = curV6IpAddressOfLan[i];
            selV6SubnetOfLan[i] = curV6SubnetOfLan[i];
            selV6GatewayOfLan[i] = curV6GatewayOfLan[i];
            //Redundant v4
            curRedundantIpAddressOfLan[i] = lan[17];
            curRedundantSubnetOfLan[i] = lan[18];
            curRedundantGatewayOfLan[i] = lan[19];             
            selRedundantIpAddressOfLan[i] = curRedundantIpAddressOfLan[i];
            selRedundantSubnetOfLan[i] = curRedundantSubnetOfLan[i];
            selRedundantGatewayOfLan[i] = curRedundantGatewayOfLan[i]; 
            //Redundant V6
            curV6RedundantIpAddressOfLan[i] = lan[20];
            curV6RedundantSubnetOfLan[i] = lan[21];
            curV6RedundantGatewayOfLan[i] = lan[22]; 
            selV6RedundantIpAddressOfLan[i] = curV6RedundantIpAddressOfLan[i];
            selV6RedundantSubnetOfLan[i] = curV6RedundantSubnetOfLan[i];
            selV6RedundantGatewayOfLan[i] = curV6RedundantGatewayOfLan[i]; 
             // Only non-empty addresses enter curIPList, so blank fields are never counted as
             // conflicts.
             if (!"".equals(curIpAddressOfLan[i]))
            	 curIPList.add(curIpAddressOfLan[i]);
          
            if (!"".equals(curV6IpAddressOfLan[i]))
                curIPList.add(curV6IpAddressOfLan[i]);
            if (!"".equals(curRedundantIpAddressOfLan[i]))
            	 curIPList.add(curRedundantIpAddressOfLan[i]);
            if (!"".equals(curV6RedundantIpAddressOfLan[i]))
               curIPList.add(curV6RedundantIpAddressOfLan[i]);
        }
        
       
     
        
        Vector tmpVector = new Vector<String>();
        try {
            // If the address lookup throws UnknownHostException, tmpVector stays empty and the list
            // is given that empty vector.
            tmpVector = new Vector <String> (parent.getCurrentDevice().realDevice.getPage69().getIPs(true));
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        // setListData installs a new list model built from the vector, replacing the
        // DefaultListModel set in jbInit.
        ISNSIPs.setListData(tmpVector);
        tmpVector = null;
        // After the reload no entry is selected, so Delete starts disabled until the selection
        // listener enables it.
        ISNSDelBtn.setEnabled(false);
    
    }

    /**
     * Feature flags set once in jbInit from device capabilities; initValue uses them to decide
     * which option buttons appear, and jbInit and rb_CommOpt_actionPerformed add the option row
     * jPanel13 only when at least one flag is true.
     */
    boolean isNetProtEnable = false;
    GroupBox netProtGBox;
    NetworkProtocalPanel netProtPanel;

    /**
     * Also gates the trunk group check in rb_lan_actionPerformed and the lookup of the port's
     * trunk group and a free group id in CfgIP.
     */
    boolean istgEnable = false;
    GroupBox tgGBox = new GroupBox();
    TrunkGroupPanel tgPanel = null;
    boolean isMcsGrpEnable = false;

    boolean isISNSEnable = false;
    GroupBox ISNSGroup = new GroupBox();
    JPanel ISNSBtns = new JPanel();
    /**
     * Lists ISNS server addresses read from getPage69().getIPs(true); adding and deleting write
     * pages to the device immediately instead of waiting for Apply.
     */
    JList ISNSIPs = new JList();
    JButton ISNSAddBtn = new JButton();
    JButton ISNSDelBtn = new JButton();

    JPanel jPanel12 = new JPanel();
    JPanel jPanel13 = new JPanel();
    JPanel jPanel14 = new JPanel();
    JPanel jPanel3 = new JPanel();

    /**
     * groupNetwork and groupCommOpt are recreated whenever their buttons are rebuilt, so each
     * group holds only the current buttons.
     */
    ButtonGroup groupRs232 = new ButtonGroup();
    ButtonGroup groupNetwork;
    ButtonGroup groupCommOpt;
    ButtonGroup groupNetworkType = new ButtonGroup();
    //V6
    ButtonGroup groupV6NetworkType = new ButtonGroup();
  

    BorderLayout borderLayout2 = new BorderLayout();
    
    /**
     * Single box holding the address rows; tab changes move it between jPanel12 and jPanel14. Its
     * label carries the shown port's button text and MAC, and the type handlers compare the
     * label's ending with each port's MAC to decide which port's sel type to change.
     */
    GroupBox lanPortBox = new GroupBox();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    JPanel jPanel4 = new JPanel();
    
    JPanel jPanel10 = new JPanel();
    JPanel jPanel9 = new JPanel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel20 = new JPanel();
    JPanel jPanel19 = new JPanel();
    JPanel jPanel18 = new JPanel();
    JPanel jPanel21 = new JPanel();
    JPanel jPanel22 = new JPanel();
    
    
    JPanel jPanel23 = new JPanel();
    JPanel jPanel24 = new JPanel();
    JPanel jPanel25 = new JPanel();
    JPanel jPanel26 = new JPanel();
    
    JPanel jPanel32 = new JPanel();


    GroupBox rs232Box = new GroupBox();
    BorderLayout borderLayout1 = new BorderLayout();
    FlowLayout flowLayout3 = new FlowLayout();
    GroupBox rs232PortBox = new GroupBox();
    JPanel jPanel6 = new JPanel();
    VerticalFlowLayout verticalFlowLayout6 = new VerticalFlowLayout();
    /**
     * Item list comes from BaudRateComboBox.makeItemStrings in jbInit; the selected index is what
     * curBaudOfCom1/2 and selBaudOfCom1/2 hold.
     */
    BaudRateComboBox cb_baudrate = new BaudRateComboBox();
    FlowLayout flowLayout4 = new FlowLayout();
    JLabel l_baudrate = new JLabel();
    /**
     * Items are "Disabled" at index 0 and "Enabled" at index 1; the emulation values of both COM
     * ports are used directly as these indices.
     */
    JComboBox cb_rs232Emulation = new JComboBox();
    JLabel l_rs232Emulation = new JLabel();
    JPanel jPanel1 = new JPanel();
    int lanCount;
    /**
     * Index of the port last passed to rb_lan_actionPerformed; jbInit and setText read
     * strManagePort at this index to decide whether the labels get slot prefixes.
     */
    int curLanIdx = 0;
    /**
     * Physical channel number of each port, passed to setNetworkChannel and used to find the
     * port's trunk group and the lowest-numbered member.
     */
    int phyChNo[];
    /**
     * Per-port cur* arrays mirror the device and sel* arrays hold the edits for each port; CfgIP
     * copies sel* into cur* for a changed port before validating and sending.
     */
    int curNetTypeOfLan[];
    int selNetTypeOfLan[];
    //V6
    int curV6NetTypeOfLan[];
    int selV6NetTypeOfLan[];
    String curIpAddressOfLan[];
    String curSubnetOfLan[];
    String curGatewayOfLan[];
    String selIpAddressOfLan[];
    String selSubnetOfLan[];
    String selGatewayOfLan[];
    
    String curV6IpAddressOfLan[];
    String curV6SubnetOfLan[];
    String curV6GatewayOfLan[];
    String selV6IpAddressOfLan[];
    String selV6SubnetOfLan[];
    String selV6GatewayOfLan[];
    
    String curRedundantIpAddressOfLan[];
    String curRedundantSubnetOfLan[];
    String curRedundantGatewayOfLan[];
    String selRedundantIpAddressOfLan[];
    String selRedundantSubnetOfLan[];
    String selRedundantGatewayOfLan[];
    
    String curV6RedundantIpAddressOfLan[];
    String curV6RedundantSubnetOfLan[];
    String curV6RedundantGatewayOfLan[];
    String selV6RedundantIpAddressOfLan[];
    String selV6RedundantSubnetOfLan[];
    String selV6RedundantGatewayOfLan[];
    
    String macAddrOfLan[];
    /**
     * Empty for a host channel, non-empty for a management port. Management ports hide the
     * redundant rows, skip the trunk group check in rb_lan_actionPerformed, and in CfgIP take the
     * second branch on IPv6 devices or the IPv4-only branch otherwise.
     */
    String strManagePort[];
    
    /**
     * Five option buttons, created in initValue: 0 shows RS232, network and Apply, 1 the network
     * protocol box, 2 the ISNS box, 3 trunk groups and 4 McsGrp. The index is handed to
     * rb_CommOpt_actionPerformed through the adapter to pick the view; entries are null until
     * initValue runs.
     */
    JRadioButton rbCommOpt[] = new JRadioButton[5];
	
	/**
	 * Builds the whole widget tree. It needs a usable parent.getCurrentDevice(), because
	 * capability checks (redundant IP, IPv6, ISNS, trunk group, McsGrp) decide labels, tabs and
	 * which views exist. Near the end it calls initValue and clicks option 0 so the RS232 and
	 * network view appears first.
	 */
	void jbInit() throws Exception {
		tf_ipAddress = new IPTextField(4, parent);
		tf_subnetMask = new IPTextField(4, parent);
		tf_gateway = new IPTextField(4, parent);
		tf_V6ipAddress = new IPTextField(6, parent);
		tf_V6gateway = new IPTextField(6, parent);
		tf_ipAddress_R = new IPTextField(4, parent);
		tf_subnetMask_R = new IPTextField(4, parent);
		tf_gateway_R = new IPTextField(4, parent);
		tf_V6ipAddress_R = new IPTextField(6, parent);
		tf_V6gateway_R = new IPTextField(6, parent);
		tabPaneIPVer.setTabPlacement(SwingConstants.TOP);
		tabPaneIPVer.setBackground(MainFrame.secondBackground);
		tabPaneIPVer.setFont(new Font("Dialog", 1, 13));
		tabPaneIPVer.setForeground(SystemColor.textHighlight);
		tabPaneIPVer.addChangeListener(new CommunicationnParamPanel_jTabbedPane1_changeAdapter(this));
		// Icons must be loaded before initValue, which sets them on the buttons it creates.
		rb=parent.getImageIcon("radioButton_none");
		rbs=parent.getImageIcon("radioButton_select");
		rbp=parent.getImageIcon("radioButton_press");
		rbr=parent.getImageIcon("radioButton_mouseIn");
		rbrs=parent.getImageIcon("radioButton_mouseInAndSelect");
		
		jPanel13.setLayout( flowLayout10 );
		flowLayout10.setAlignment( FlowLayout.LEFT );

		jPanel3.setLayout( borderLayout3 );
		jPanel12.setLayout( borderLayout4 );
		jPanel14.setLayout( borderLayout6 );
		borderLayout4.setVgap(0);
		borderLayout3.setVgap(0);
		borderLayout6.setVgap(0);
		jPanel4.setLayout( verticalFlowLayout2 );
		jPanel7.setLayout( borderLayout5 );
		jPanel8.setLayout( flowLayout7 );
		jPanel9.setLayout( flowLayout5 );
		jPanel10.setLayout( flowLayout6 );
		jPanel18.setLayout( flowLayout14 );
		jPanel19.setLayout( flowLayout15 );
		jPanel20.setLayout( flowLayout16 );
		jPanel21.setLayout( flowLayout17 );
		jPanel22.setLayout( flowLayout18 );
		jPanel23.setLayout( flowLayout19 );
		jPanel24.setLayout( flowLayout20 );
		jPanel25.setLayout( flowLayout21 );
		jPanel26.setLayout( flowLayout22 );
		lanPortBox.setLayout( verticalFlowLayout3 );
		verticalFlowLayout2.setHgap(10);
		verticalFlowLayout2.setVgap(0);
		jPanel4.setBackground(MainFrame.secondBackground);
		jPanel4.setDebugGraphicsOptions(0);
		jPanel4.setMaximumSize(new Dimension(95, 110));
		jPanel4.setMinimumSize(new Dimension(95, 110));
		jPanel4.setPreferredSize(new Dimension(95, 110));
		rb_none.setBackground(MainFrame.secondBackground);
		rb_none.setText(parent.getProperty("None"));
		rb_none.addActionListener( new CommunicationParamPanel_rb_none_actionAdapter( this ) );
		rb_bootp.setBackground(MainFrame.secondBackground);
		// BOOTP cannot be chosen by the user, yet initValue and rb_lan_actionPerformed still
		// select this button for a port whose type is 2.
		rb_bootp.setEnabled(false);
		rb_bootp.setText(parent.getProperty("BOOTP"));
		rb_bootp.addActionListener( new CommunicationParamPanel_rb_bootp_actionAdapter( this ) );
		rb_rarp.setBackground(MainFrame.secondBackground);
		rb_rarp.setText(parent.getProperty("RARP"));
		rb_rarp.addActionListener( new CommunicationParamPanel_rb_rarp_actionAdapter( this ) );
		rb_dhcp.setBackground(MainFrame.secondBackground);
		rb_dhcp.setText(parent.getProperty("DHCP"));
		rb_dhcp.addActionListener( new CommunicationParamPanel_rb_dhcp_actionAdapter( this ) );
		rb_static.setBackground(MainFrame.secondBackground);
		rb_static.setText(parent.getProperty("Static"));
		rb_static.addActionListener( new CommunicationParamPanel_rb_static_actionAdapter( this ) );
		rb_V6dhcp.setBackground(MainFrame.secondBackground);
		rb_V6dhcp.setText(parent.getProperty("Auto"));
		rb_V6dhcp.addActionListener( new CommunicationParamPanel_rb_V6dhcp_actionAdapter( this ) );
		rb_V6static.setBackground(MainFrame.secondBackground);
		rb_V6static.setText(parent.getProperty("Static"));
		rb_V6static.addActionListener( new CommunicationParamPanel_rb_V6static_actionAdapter( this ) );
		rb_V6disable.setBackground(MainFrame.secondBackground);
		rb_V6disable.setText(parent.getProperty("Disabled"));
		rb_V6disable.addActionListener( new CommunicationParamPanel_rb_V6disable_actionAdapter( this ) );
		// With redundant IP support the labels get slot prefixes, and ctlrSlot is still 0 here on
		// first construction; for example l_ipAddress becomes the cfgParaPaneIpSlotA text, a
		// space, the address text and ": ".
		if((parent.getCurrentDevice().realDevice.supportRedundantIP())){
			String primarySlot = null, secondarySlot = null;
			if(ctlrSlot == 0){
				primarySlot = parent.getProperty("cfgParaPaneIpSlotA");
				secondarySlot = parent.getProperty("cfgParaPaneIpSlotB");
			}else{
				primarySlot = parent.getProperty("cfgParaPaneIpSlotB");
				secondarySlot = parent.getProperty("cfgParaPaneIpSlotA");
			}
			l_ipAddress.setText(primarySlot + " " + parent.getProperty("cfgParaPaneIpAddr") + ": ");
			l_subnetMask.setText(primarySlot + " " + parent.getProperty("cfgParaPaneIpSubMask") + ": ");
			l_gateway.setText(primarySlot + " " + parent.getProperty("cfgParaPaneIpGeteway") + ": ");
			l_V6ipAddress.setText(primarySlot + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ": ");
			l_V6subnetMask.setText(primarySlot + " " + parent.getProperty("cfgParaPanePrefixLen") + ": ");
			l_V6gateway.setText(primarySlot + " " + parent.getProperty("cfgParaPaneIpV6Route") + ": ");
			l_ipAddress_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPaneIpAddr") + ": ");
			l_subnetMask_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPaneIpSubMask") + ": ");
			l_gateway_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPaneIpGeteway") + ": ");
			l_V6ipAddress_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ": ");
			l_V6subnetMask_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPanePrefixLen") + ": ");
			l_V6gateway_R.setText(secondarySlot +" " + parent.getProperty("cfgParaPaneIpV6Route") + ": ");
		}else{
			// Without redundant IP the labels have no prefix; the _R labels get the same text, but
			// their rows are hidden further down.
			l_ipAddress.setText( parent.getProperty("cfgParaPaneIpAddr") + ": ");
			l_subnetMask.setText( parent.getProperty("cfgParaPaneIpSubMask") + ": ");
			l_gateway.setText( parent.getProperty("cfgParaPaneIpGeteway") + ": ");
			l_V6ipAddress.setText( parent.getProperty("cfgParaPaneIpv6Addr") + ": ");
			l_V6subnetMask.setText( parent.getProperty("cfgParaPanePrefixLen") + ": ");
			l_V6gateway.setText( parent.getProperty("cfgParaPaneIpV6Route") + ": ");
			l_ipAddress_R.setText( parent.getProperty("cfgParaPaneIpAddr") + ": ");
			l_subnetMask_R.setText( parent.getProperty("cfgParaPaneIpSubMask") + ": ");
			l_gateway_R.setText( parent.getProperty("cfgParaPaneIpGeteway") + ": ");
			l_V6ipAddress_R.setText( parent.getProperty("cfgParaPaneIpv6Addr") + ": ");
			l_V6subnetMask_R.setText( parent.getProperty("cfgParaPanePrefixLen") + ": ");
			l_V6gateway_R.setText( parent.getProperty("cfgParaPaneIpV6Route") + ": ");
		}
		// Fixed minimum, preferred and maximum sizes keep every label column equally wide, 230 for
		// IPv4 rows and 250 for IPv6 rows, so the fields line up.
		l_ipAddress.setMaximumSize(new Dimension(230, 20));
		l_ipAddress.setMinimumSize(new Dimension(230, 20));
		l_ipAddress.setPreferredSize(new Dimension(230, 20));
		l_subnetMask.setMaximumSize(new Dimension(230, 20));
		l_subnetMask.setMinimumSize(new Dimension(230, 20));
		l_subnetMask.setPreferredSize(new Dimension(230, 20));
		l_gateway.setMaximumSize(new Dimension(230, 20));
		l_gateway.setMinimumSize(new Dimension(230, 20));
		l_gateway.setPreferredSize(new Dimension(230, 20));
		l_V6ipAddress.setMaximumSize(new Dimension(250, 20));
		l_V6ipAddress.setMinimumSize(new Dimension(250, 20));
		l_V6ipAddress.setPreferredSize(new Dimension(250, 20));
		l_V6subnetMask.setMaximumSize(new Dimension(250, 20));
		l_V6subnetMask.setMinimumSize(new Dimension(250, 20));
		l_V6subnetMask.setPreferredSize(new Dimension(250, 20));
		l_V6gateway.setMaximumSize(new Dimension(250, 20));
		l_V6gateway.setMinimumSize(new Dimension(250, 20));
		l_V6gateway.setPreferredSize(new Dimension(250, 20));
		l_ipAddress_R.setMaximumSize(new Dimension(230, 20));
		l_ipAddress_R.setMinimumSize(new Dimension(230, 20));
		l_ipAddress_R.setPreferredSize(new Dimension(230, 20));
		l_subnetMask_R.setMaximumSize(new Dimension(230, 20));
		l_subnetMask_R.setMinimumSize(new Dimension(230, 20));
		l_subnetMask_R.setPreferredSize(new Dimension(230, 20));
		l_gateway_R.setMaximumSize(new Dimension(230, 20));
		l_gateway_R.setMinimumSize(new Dimension(230, 20));
		l_gateway_R.setPreferredSize(new Dimension(230, 20));
		l_V6ipAddress_R.setMaximumSize(new Dimension(250, 20));
		l_V6ipAddress_R.setMinimumSize(new Dimension(250, 20));
		l_V6ipAddress_R.setPreferredSize(new Dimension(250, 20));
		l_V6subnetMask_R.setMaximumSize(new Dimension(250, 20));
		l_V6subnetMask_R.setMinimumSize(new Dimension(250, 20));
		l_V6subnetMask_R.setPreferredSize(new Dimension(250, 20));
		l_V6gateway_R.setMaximumSize(new Dimension(250, 20));
		l_V6gateway_R.setMinimumSize(new Dimension(250, 20));
		l_V6gateway_R.setPreferredSize(new Dimension(250, 20));
		flowLayout7.setAlignment(FlowLayout.LEFT);
		flowLayout7.setHgap(0);
		flowLayout7.setVgap(0);
		flowLayout5.setAlignment(FlowLayout.LEFT);
		flowLayout5.setHgap(0);
		flowLayout5.setVgap(0);
		flowLayout6.setAlignment(FlowLayout.LEFT);
		flowLayout6.setHgap(0);
		flowLayout6.setVgap(0);
		jPanel32.setLayout( flowLayout23 );
		jPanel2.setLayout( flowLayout8 );
		flowLayout8.setAlignment(FlowLayout.LEFT);
		flowLayout8.setHgap(0);
		flowLayout8.setVgap(0);
		flowLayout14.setAlignment(FlowLayout.LEFT);
		flowLayout14.setHgap(0);
		flowLayout14.setVgap(0);
		flowLayout15.setAlignment(FlowLayout.LEFT);
		flowLayout15.setHgap(0);
		flowLayout15.setVgap(0);
		flowLayout16.setAlignment(FlowLayout.LEFT);
		flowLayout16.setHgap(0);
		flowLayout16.setVgap(0);
		flowLayout17.setAlignment(FlowLayout.LEFT);
		flowLayout17.setHgap(0);
		flowLayout17.setVgap(0);
		flowLayout18.setAlignment(FlowLayout.LEFT);
		flowLayout18.setHgap(0);
		flowLayout18.setVgap(0);
		flowLayout19.setAlignment(FlowLayout.LEFT);
		flowLayout19.setHgap(0);
		flowLayout19.setVgap(0);
		flowLayout20.setAlignment(FlowLayout.LEFT);
		flowLayout20.setHgap(0);
		flowLayout20.setVgap(0);
		flowLayout21.setAlignment(FlowLayout.LEFT);
		flowLayout21.setHgap(0);
		flowLayout21.setVgap(0);
		flowLayout22.setAlignment(FlowLayout.LEFT);
		flowLayout22.setHgap(0);
		flowLayout22.setVgap(0);
		flowLayout23.setAlignment(FlowLayout.LEFT);
		flowLayout23.setHgap(0);
		flowLayout23.setVgap(0);
		// IPv6 address fields are wider (250) than IPv4 fields (120), and the prefix length field
		// needs only 40.
		tf_ipAddress.setMinimumSize(new Dimension(120, 24));
		tf_ipAddress.setPreferredSize(new Dimension(120, 24));
		tf_subnetMask.setMinimumSize(new Dimension(120, 24));
		tf_subnetMask.setPreferredSize(new Dimension(120, 24));
		tf_gateway.setMinimumSize(new Dimension(120, 24));
		tf_gateway.setPreferredSize(new Dimension(120, 24));
		tf_V6ipAddress.setMinimumSize(new Dimension(250, 24));
		tf_V6ipAddress.setPreferredSize(new Dimension(250, 24));
		tf_V6subnetMask.setMinimumSize(new Dimension(40, 24));
		tf_V6subnetMask.setPreferredSize(new Dimension(40, 24));
		tf_V6gateway.setMinimumSize(new Dimension(250, 24));
		tf_V6gateway.setPreferredSize(new Dimension(250, 24));
		tf_ipAddress_R.setMinimumSize(new Dimension(120, 24));
		tf_ipAddress_R.setPreferredSize(new Dimension(120, 24));
		tf_subnetMask_R.setMinimumSize(new Dimension(120, 24));
		tf_subnetMask_R.setPreferredSize(new Dimension(120, 24));
		tf_gateway_R.setMinimumSize(new Dimension(120, 24));
		tf_gateway_R.setPreferredSize(new Dimension(120, 24));
		tf_V6ipAddress_R.setMinimumSize(new Dimension(250, 24));
		tf_V6ipAddress_R.setPreferredSize(new Dimension(250, 24));
		tf_V6subnetMask_R.setMinimumSize(new Dimension(40, 24));
		tf_V6subnetMask_R.setPreferredSize(new Dimension(40, 24));
		tf_V6gateway_R.setMinimumSize(new Dimension(250, 24));
		tf_V6gateway_R.setPreferredSize(new Dimension(250, 24));
		verticalFlowLayout3.setHgap(0);
		jPanel7.setBackground(MainFrame.secondBackground);
		// Group box titles come from parent.getProperty, so setText can reapply them when the
		// language changes.
		rs232Box.setLabel(parent.getProperty("cfgParaPaneIpRs232Port"));
		rs232Box.setLayout( borderLayout1 );
		jPanel12.setBackground(MainFrame.secondBackground);
		jPanel14.setBackground(MainFrame.secondBackground);
		jPanel3.setBackground(MainFrame.secondBackground);
		jPanel13.setBackground(MainFrame.secondBackground);
		flowLayout3.setVgap(0);
		flowLayout3.setHgap(0);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		rs232PortBox.setLayout( verticalFlowLayout6);
		rs232PortBox.setLabel(parent.getProperty("COM")+" 1");
		jPanel6.setLayout( flowLayout4 );
		jPanel6.setBackground(MainFrame.secondBackground);
		jPanel6.setMinimumSize(new Dimension(345, 26));
		jPanel6.setPreferredSize(new Dimension(345, 26));
		verticalFlowLayout6.setHgap(0);
		verticalFlowLayout6.setVgap(0);
		cb_baudrate.setPreferredSize(new Dimension(120, 26));
		cb_baudrate.setMinimumSize(new Dimension(120, 26));
		// Emulation items are added before the listener is attached, so these calls do not reach
		// cb_rs232Emulation_actionPerformed.
		cb_rs232Emulation.addItem(parent.getProperty("Disabled"));
		cb_rs232Emulation.addItem(parent.getProperty("Enabled"));
		// Items must exist before setSelectedIndex. curBaudOfCom1 is still 0 here because
		// setParameter has not run yet; initValue sets the real index later.
		cb_baudrate.makeItemStrings();
		cb_baudrate.setSelectedIndex(curBaudOfCom1);
		// The listener is attached after the initial selection, so that selection is not recorded
		// as a user choice for COM 1.
		cb_baudrate.addActionListener( new CommunicationParamPanel_cb_baudrate_actionAdapter( this ) );
		flowLayout4.setVgap(0);
		flowLayout4.setHgap(0);
		flowLayout4.setAlignment(FlowLayout.LEFT);
		l_baudrate.setText(parent.getProperty("cfgParaPaneBaudRate") + ": ");
		l_baudrate.setPreferredSize(new Dimension(150, 20));
		l_baudrate.setMinimumSize(new Dimension(150, 20));
		l_baudrate.setMaximumSize(new Dimension(150, 20));
		jPanel5.setLayout( flowLayout3 );
		jPanel5.setBackground(MainFrame.secondBackground);
		jPanel5.setMinimumSize(new Dimension(345, 26));
		jPanel5.setPreferredSize(new Dimension(345, 26));
		cb_rs232Emulation.setPreferredSize(new Dimension(120, 26));
		cb_rs232Emulation.setMinimumSize(new Dimension(120, 26));
		cb_rs232Emulation.addActionListener( new CommunicationParamPanel_cb_rs232Emulation_actionAdapter( this ) );
		l_rs232Emulation.setText(parent.getProperty("cfgParaPaneTermEmu") + ": ");
		l_rs232Emulation.setPreferredSize(new Dimension(150, 20));
		l_rs232Emulation.setMinimumSize(new Dimension(150, 20));
		l_rs232Emulation.setMaximumSize(new Dimension(150, 20));
		jPanel1.setLayout( verticalFlowLayout5 );
		jPanel1.setBackground(MainFrame.secondBackground);
		jPanel1.setMaximumSize(new Dimension(95, 80));
		jPanel1.setMinimumSize(new Dimension(95, 80));
		jPanel1.setPreferredSize(new Dimension(95, 80));
		rb_rs232_2.setBackground(MainFrame.secondBackground);
		rb_rs232_2.setPreferredSize(new Dimension(70, 20));
		rb_rs232_2.setMinimumSize(new Dimension(70, 20));
		rb_rs232_2.setMaximumSize(new Dimension(70, 20));
		rb_rs232_2.setText(parent.getProperty("COM")+" 2");
		rb_rs232_2.addActionListener( new CommunicationParamPanel_rb_rs232_2_actionAdapter( this ) );
		verticalFlowLayout5.setHgap(10);
		verticalFlowLayout5.setVgap(0);
		rb_rs232_1.setBackground(MainFrame.secondBackground);
		rb_rs232_1.setPreferredSize(new Dimension(70, 20));
		rb_rs232_1.setMinimumSize(new Dimension(70, 20));
		rb_rs232_1.setMaximumSize(new Dimension(70, 20));
		// COM 1 starts selected; the combo handlers decide which port they edit by comparing
		// rs232PortBox's label, which also starts as COM 1.
		rb_rs232_1.setSelected(true);
		rb_rs232_1.setText(parent.getProperty("COM")+" 1");
		rb_rs232_1.addActionListener( new CommunicationParamPanel_rb_rs232_1_actionAdapter( this ) );
		bt_apply.setBackground(MainFrame.buttonColor);
		bt_apply.setActionCommand(parent.getProperty("ButApply"));
		bt_apply.setText(parent.getProperty("ButApply"));
		bt_apply.addActionListener( new CommunicationParamPanel_bt_apply_actionAdapter( this ) );
		
		jPanel11.setLayout( flowLayout2 );
		flowLayout2.setAlignment(FlowLayout.CENTER);
		flowLayout2.setHgap(0);
		flowLayout2.setVgap(0);
		setBackground(MainFrame.secondBackground);
		setEnabled(true);
		setMinimumSize(new Dimension(489, 320));
		jPanel32.setBackground(MainFrame.secondBackground);
		jPanel32.setDebugGraphicsOptions(0);
		jPanel32.setMinimumSize(new Dimension(345, 24));
		jPanel32.setPreferredSize(new Dimension(345, 24));
		jPanel2.setBackground(MainFrame.secondBackground);
		jPanel2.setDebugGraphicsOptions(0);
		jPanel2.setMinimumSize(new Dimension(345, 24));
		jPanel2.setPreferredSize(new Dimension(345, 24));
		jPanel8.setBackground(MainFrame.secondBackground);
		jPanel8.setDebugGraphicsOptions(0);
		jPanel8.setMinimumSize(new Dimension(400, 24));
		jPanel8.setPreferredSize(new Dimension(400, 24));
		jPanel9.setBackground(MainFrame.secondBackground);
		jPanel9.setDebugGraphicsOptions(0);
		jPanel9.setMinimumSize(new Dimension(400, 24));
		jPanel9.setPreferredSize(new Dimension(400, 24));
		jPanel10.setBackground(MainFrame.secondBackground);
		jPanel10.setDebugGraphicsOptions(0);
		jPanel10.setMinimumSize(new Dimension(400, 24));
		jPanel10.setPreferredSize(new Dimension(400, 24));
		jPanel18.setBackground(MainFrame.secondBackground);
		jPanel18.setDebugGraphicsOptions(0);
		jPanel18.setMinimumSize(new Dimension(400, 24));
		jPanel18.setPreferredSize(new Dimension(400, 24));
		jPanel19.setBackground(MainFrame.secondBackground);
		jPanel19.setDebugGraphicsOptions(0);
		jPanel19.setMinimumSize(new Dimension(400, 24));
		jPanel19.setPreferredSize(new Dimension(400, 24));
		jPanel20.setBackground(MainFrame.secondBackground);
		jPanel20.setDebugGraphicsOptions(0);
		jPanel20.setMinimumSize(new Dimension(400, 24));
		jPanel20.setPreferredSize(new Dimension(400, 24));
		jPanel21.setBackground(MainFrame.secondBackground);
		jPanel21.setDebugGraphicsOptions(0);
		jPanel21.setMinimumSize(new Dimension(400, 24));
		jPanel21.setPreferredSize(new Dimension(400, 24));
		jPanel22.setBackground(MainFrame.secondBackground);
		jPanel22.setDebugGraphicsOptions(0);
		jPanel22.setMinimumSize(new Dimension(400, 24));
		jPanel22.setPreferredSize(new Dimension(400, 24));
		jPanel23.setBackground(MainFrame.secondBackground);
		jPanel23.setDebugGraphicsOptions(0);
		jPanel23.setMinimumSize(new Dimension(400, 24));
		jPanel23.setPreferredSize(new Dimension(400, 24));
		jPanel24.setBackground(MainFrame.secondBackground);
		jPanel24.setDebugGraphicsOptions(0);
		jPanel24.setMinimumSize(new Dimension(400, 24));
		jPanel24.setPreferredSize(new Dimension(400, 24));
		jPanel25.setBackground(MainFrame.secondBackground);
		jPanel25.setDebugGraphicsOptions(0);
		jPanel25.setMinimumSize(new Dimension(400, 24));
		jPanel25.setPreferredSize(new Dimension(400, 24));
		jPanel26.setBackground(MainFrame.secondBackground);
		jPanel26.setDebugGraphicsOptions(0);
		jPanel26.setMinimumSize(new Dimension(400, 24));
		jPanel26.setPreferredSize(new Dimension(400, 24));
		jPanel11.setBackground(MainFrame.secondBackground);

		// IPv4 type buttons are placed in jPanel2 and IPv6 ones in jPanel32; the tab handler adds
		// one of these panels as the first row of lanPortBox.
		jPanel2.add( rb_static, null );
		jPanel2.add( rb_dhcp, null );
		jPanel2.add( rb_rarp, null );
		jPanel2.add( rb_bootp, null );
		jPanel2.add( rb_none, null );
		jPanel32.add( rb_V6static, null );
		jPanel32.add( rb_V6dhcp, null );
		jPanel32.add( rb_V6disable, null );
		rb_none.setVisible(false);
		// The panel stacks its sections vertically; rb_CommOpt_actionPerformed later removes and
		// re-adds them in this order.
		this.setLayout( verticalFlowLayout1 );
		
		//init network(network interface)
		networkBox.setLabel(parent.getProperty("cfgParaPaneNetInterface"));
		// networkBox contains jPanel3, which puts the LAN buttons on the west side and the address
		// rows or tabs in the centre.
		networkBox.setLayout(borderLayout2);
		
		// The network protocol option needs both parent.support361FW and the device's
		// showNetProtocal().
		if(parent.support361FW &&
				(parent.getCurrentDevice().showNetProtocal())){
			isNetProtEnable  = true;
		}else{
			isNetProtEnable = false;
		}
		
		// netProtGBox and netProtPanel are built unconditionally; refresh and setText call
		// netProtPanel without checking isNetProtEnable, so it must exist.
		netProtGBox = new GroupBox();
		netProtGBox.setLayout(new VerticalFlowLayout());
		netProtGBox.setLabel(parent.getProperty("NetProtocal_Protocal"));
		netProtPanel = new NetworkProtocalPanel(parent);
		netProtGBox.add(netProtPanel);		
		
		ISNSGroup.setLayout(new FlowLayout(FlowLayout.LEFT));
		ISNSGroup.setLabel(parent.getProperty("cfgParaPaneISNS"));
		// The list uses single selection, so Delete acts on exactly one address.
		ISNSIPs.setModel( new DefaultListModel());
		ISNSIPs.setBorder(BorderFactory.createTitledBorder(
				parent.getProperty("cfgParaPaneISNS_ServerList")));
		ISNSIPs.setMinimumSize(new Dimension(150,100));
		ISNSIPs.setPreferredSize(new Dimension(150,100));
		ISNSIPs.setMaximumSize(new Dimension(150,100));
		ISNSIPs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Delete is enabled only while an entry is selected. Events are ignored unless the list
		// owns the focus, so reloading the list from code leaves the button as setParameter set
		// it.
		ISNSIPs.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				if(e == null | !ISNSIPs.isFocusOwner())return;
				if(ISNSIPs.getSelectedIndex() >=0){
					ISNSDelBtn.setEnabled(true);
				}else{
					ISNSDelBtn.setEnabled(false);
				}
			}
		});
		ISNSBtns.setLayout(new VerticalFlowLayout());
		ISNSBtns.setBackground(MainFrame.secondBackground);
		ISNSAddBtn.setText(parent.getProperty("cfgParaPaneISNS_AddAServerIP"));
		ISNSDelBtn.setText(parent.getProperty("cfgParaPaneISNS_DelAServerIP"));
		// After the user confirms, builds a delete page for the selected address with
		// getPage69().getDelIPPageData and writes it with setPageData, passing false for an
		// address that passes isValidIPV4 and true for one that only passes isValidIp. Device
		// errors are printed and not shown to the user.
		ISNSDelBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				
				if (msg.showConfirmDialog(parent
						.getProperty("cfgParaPaneISNS_askAServerIP"), parent
						.getProperty("notificationDialogTitle_Question"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					
					// Returns without touching the device when nothing is selected; the check runs
					// after the confirmation dialog.
					if(ISNSIPs.getSelectedIndex() <0){
						return ;
					}
					String IP=(String)ISNSIPs.getSelectedValue();
					try {
						if(MainFrame.isValidIPV4(IP)){//ipv4
							parent.getCurrentDevice().realDevice.setPageData(parent.getCurrentDevice().realDevice.getPage69().getDelIPPageData(false,IP));
						}else if ( MainFrame.isValidIp(IP)){//ipv6
							parent.getCurrentDevice().realDevice.setPageData(parent.getCurrentDevice().realDevice.getPage69().getDelIPPageData(true,IP));
						}
						msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
						
					} catch (AgentException e1) {
						e1.printStackTrace();
					} catch (EIException e1) {
						e1.printStackTrace();
					} catch (UnknownHostException e1) {
						e1.printStackTrace();
					}
				}
				parent.toStoreNVRAM=true;
			}
		});
		// Asks for an address with DialogInput, rejects text that fails isValidIp with an error
		// dialog, then writes an add page from getAddIPPageData with false for IPv4 and true for
		// IPv6. Any exception shows cfgParaPaneISNS_Msg_AddIPFail and returns before toStoreNVRAM
		// is set.
		ISNSAddBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				DialogInput dlg = new DialogInput(parent,parent.getProperty("cfgParaPaneISNS_AddAServerIP")
						,parent.getProperty("cfgParaPaneISNS_IPAddress"));
				String IP=dlg.Show()[0];
				// A cancelled dialog ends the handler before any validation or device call.
				if(dlg.flagCancel) return ;
				if (!MainFrame.isValidIp( IP)) {
					msg.showMessageDialog(parent
							.getProperty("Msg_Error_InvalidIP")
							+ "!", parent
							.getProperty("MessageTitleError"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				try {
					if(MainFrame.isValidIPV4(IP)){//ipv4
						parent.getCurrentDevice().realDevice.setPageData(parent.getCurrentDevice().realDevice.getPage69().getAddIPPageData(false,IP));
					}					
					else if ( MainFrame.isValidIp(IP)){//ipv6
						parent.getCurrentDevice().realDevice.setPageData(parent.getCurrentDevice().realDevice.getPage69().getAddIPPageData(true,IP));
					}
					
					msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
					
				} catch (Exception ee) {
					// Debug output plus an error dialog; the list is not reloaded here, so a
					// reload comes from setParameter or refresh.
					Tool.printDebugMsg(ee);
					msg.showMessageDialog(parent.getProperty("cfgParaPaneISNS_Msg_AddIPFail")
							+ "!", parent
							.getProperty("MessageTitleError"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}			
				// toStoreNVRAM is set only on the success path of an add.
				parent.toStoreNVRAM=true;
			}
		});
		
		// ISNS is only offered on iSCSI devices
		if(parent.getCurrentDevice().realDevice.isISCSI() &&
				(parent.getCurrentDevice().realDevice.supportISNS())){
			isISNSEnable = true;
		}else{
			isISNSEnable = false;
		}
		
		// Delete starts disabled; setParameter disables it again each time the list is reloaded.
		ISNSDelBtn.setEnabled(false);
		
		ISNSBtns.add(ISNSAddBtn,null);
		ISNSBtns.add(ISNSDelBtn,null);
		// The list sits in a scroll pane so more addresses than its fixed 150 by 100 size can be
		// scrolled.
		ISNSGroup.add(new JScrollPane(ISNSIPs),null);
		
		ISNSGroup.add(ISNSBtns,null); 
		
		// Trunk Group 
		if(parent.getCurrentDevice().realDevice.isSupportTrunkGroup()){
			// Besides choosing whether the trunk group option is offered, this flag enables trunk
			// group lookups in rb_lan_actionPerformed and CfgIP.
			istgEnable = true;
		}else{
			istgEnable = false;
		}
		// tgPanel is built whatever istgEnable says, because refresh and setText call it without
		// checking the flag.
		tgPanel = new TrunkGroupPanel(parent);
		tgGBox.setLayout(new VerticalFlowLayout());
		tgGBox.setLabel(parent.getProperty("trunkGroupRadioButton"));// Trunk Group
		tgGBox.add(tgPanel);
		
		//iSCSI group
		if(parent.getCurrentDevice().supportIscsiIQN() 
				&& (!parent.isKeyShowSupport()) && parent.getCurrentDevice().realDevice.supportIscsiGroup()){
			// The McsGrp option needs IQN support, iSCSI group support and
			// parent.isKeyShowSupport() returning false; mcsGrpPanel is created only in that case.
			isMcsGrpEnable = true;
		}else{
			isMcsGrpEnable = false;
		}
		mcsGrpGBox.setLayout(new VerticalFlowLayout());
		mcsGrpGBox.setLabel(parent.getProperty("hostChannelListPanelGroupTab"));
		if(isMcsGrpEnable){
			mcsGrpPanel = new McsGrpPanel(parent);
			mcsGrpGBox.add(mcsGrpPanel);
		}
		
		// The option row is added only when at least one extra view can be chosen; otherwise the
		// main view is shown alone.
		if((isISNSEnable)||istgEnable ||isNetProtEnable||isMcsGrpEnable){
			add( jPanel13, null );
		}
		add( rs232Box, null );//rs232
		add(networkBox,null);
		networkBox.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add( jPanel4, BorderLayout.WEST );
		// Clears any tabs first, so the pane holds exactly IPv4 at index 0 and IPv6 at index 1,
		// which jTabbedPane_IPVer_stateChanged and rb_lan_actionPerformed rely on.
		tabPaneIPVer.removeAll();
		// Without IPv6 support the tab pane is not added and jPanel12 shows the IPv4 rows directly
		// in jPanel3's centre.
		if(parent.getCurrentDevice().realDevice.supportIPV6()){
			jPanel3.add(tabPaneIPVer,BorderLayout.CENTER);
			tabPaneIPVer.add(jPanel12,"IPV4");
			tabPaneIPVer.add(jPanel14,"IPV6");
			jPanel12.add( lanPortBox, BorderLayout.CENTER );//LAN port
		}else{
			jPanel3.add( jPanel12, BorderLayout.CENTER );
			jPanel12.add( lanPortBox, BorderLayout.CENTER );//LAN port
		}
		
		// Redundant rows are shown only with redundant IP support; rb_lan_actionPerformed later
		// hides them for management ports and shows them for host channels.
		jPanel18.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		jPanel19.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		jPanel20.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		jPanel24.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		jPanel25.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		jPanel26.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		
		// The initial rows are the IPv4 set, in the same order the tab handler uses for tab 0:
		// type buttons, address, subnet, gateway, then the three redundant rows.
		lanPortBox.add( jPanel2, null );
		lanPortBox.add( jPanel8, null );
		lanPortBox.add( jPanel9, null );
		lanPortBox.add( jPanel10, null );
		lanPortBox.add( jPanel18, null );
		lanPortBox.add( jPanel19, null );
		lanPortBox.add( jPanel20, null );
		
		// Each row panel pairs one label with its field; the row panels, not the fields, are what
		// the tab handler and rb_lan_actionPerformed add or hide.
		jPanel8.add( l_ipAddress, null );
		jPanel8.add( tf_ipAddress, null );
		jPanel9.add( l_subnetMask, null );
		jPanel9.add( tf_subnetMask, null );
		jPanel10.add( l_gateway, null );
		jPanel10.add( tf_gateway, null );
		jPanel21.add( l_V6ipAddress, null );
		jPanel21.add( tf_V6ipAddress, null );
		jPanel22.add( l_V6subnetMask, null );
		jPanel22.add( tf_V6subnetMask, null );
		jPanel23.add( l_V6gateway, null );
		jPanel23.add( tf_V6gateway, null );
		jPanel18.add( l_ipAddress_R, null );
		jPanel18.add( tf_ipAddress_R, null );
		jPanel19.add( l_subnetMask_R, null );
		jPanel19.add( tf_subnetMask_R, null );
		jPanel20.add( l_gateway_R, null );
		jPanel20.add( tf_gateway_R, null );
		jPanel24.add( l_V6ipAddress_R, null );
		jPanel24.add( tf_V6ipAddress_R, null );
		jPanel25.add( l_V6subnetMask_R, null );
		jPanel25.add( tf_V6subnetMask_R, null );
		jPanel26.add( l_V6gateway_R, null );
		jPanel26.add( tf_V6gateway_R, null );
		
		// The Apply button sits in its own row after the network box; rb_CommOpt_actionPerformed
		// re-adds jPanel11 only for option 0.
		add( jPanel11, null );
		jPanel11.add( bt_apply, null );
		
		// Each family's buttons share a ButtonGroup so choosing one deselects the others; the IPv4
		// and IPv6 groups are independent of each other.
		groupNetworkType.add( rb_static );
		groupNetworkType.add( rb_dhcp );
		groupNetworkType.add( rb_rarp );
		groupNetworkType.add( rb_bootp );
		groupNetworkType.add( rb_none );
		groupV6NetworkType.add( rb_V6static );
		groupV6NetworkType.add( rb_V6dhcp );
		groupV6NetworkType.add( rb_V6disable );
		// The RS232 box places the COM buttons on the west and the emulation and baud rows in
		// rs232PortBox in the centre.
		rs232Box.add( jPanel7, BorderLayout.CENTER );
		jPanel1.add( rb_rs232_1, null );
		jPanel1.add( rb_rs232_2, null );
		jPanel7.add( jPanel1, BorderLayout.WEST );
		jPanel7.add( rs232PortBox, BorderLayout.CENTER );
		jPanel5.add( l_baudrate, null );
		jPanel5.add( cb_baudrate, null );
		rs232PortBox.add( jPanel6, null );
		rs232PortBox.add( jPanel5, null );
		jPanel6.add( l_rs232Emulation, null );
		jPanel6.add( cb_rs232Emulation, null );
		groupRs232.add( rb_rs232_1 );
		groupRs232.add( rb_rs232_2 );
		// Custom icons for each state are set on the fixed buttons here; initValue and refresh set
		// the same five icons on the buttons they create.
		rb_rs232_1.setIcon( rb );
		rb_rs232_1.setPressedIcon( rbp );
		rb_rs232_1.setRolloverIcon( rbr );
		rb_rs232_1.setRolloverSelectedIcon( rbrs );
		rb_rs232_1.setSelectedIcon( rbs );
		rb_rs232_2.setIcon( rb );
		rb_rs232_2.setPressedIcon( rbp );
		rb_rs232_2.setRolloverIcon( rbr );
		rb_rs232_2.setRolloverSelectedIcon( rbrs );
		rb_rs232_2.setSelectedIcon( rbs );
		rb_none.setIcon( rb );
		rb_none.setPressedIcon( rbp );
		rb_none.setRolloverIcon( rbr );
		rb_none.setRolloverSelectedIcon( rbrs );
		rb_none.setSelectedIcon( rbs );
		rb_bootp.setIcon( rb );
		rb_bootp.setPressedIcon( rbp );
		rb_bootp.setRolloverIcon( rbr );
		rb_bootp.setRolloverSelectedIcon( rbrs );
		rb_bootp.setSelectedIcon( rbs );
		rb_rarp.setIcon( rb );
		rb_rarp.setPressedIcon( rbp );
		rb_rarp.setRolloverIcon( rbr );
		rb_rarp.setRolloverSelectedIcon( rbrs );
		rb_rarp.setSelectedIcon( rbs );
		rb_dhcp.setIcon( rb );
		rb_dhcp.setPressedIcon( rbp );
		rb_dhcp.setRolloverIcon( rbr );
		rb_dhcp.setRolloverSelectedIcon( rbrs );
		rb_dhcp.setSelectedIcon( rbs );
		rb_static.setIcon( rb );
		rb_static.setPressedIcon( rbp );
		rb_static.setRolloverIcon( rbr );
		rb_static.setRolloverSelectedIcon( rbrs );
		rb_static.setSelectedIcon( rbs );
		rb_V6dhcp.setIcon( rb );
		rb_V6dhcp.setPressedIcon( rbp );
		rb_V6dhcp.setRolloverIcon( rbr );
		rb_V6dhcp.setRolloverSelectedIcon( rbrs );
		rb_V6dhcp.setSelectedIcon( rbs );
		rb_V6static.setIcon( rb );
		rb_V6static.setPressedIcon( rbp );
		rb_V6static.setRolloverIcon( rbr );
		rb_V6static.setRolloverSelectedIcon( rbrs );
		rb_V6static.setSelectedIcon( rbs );
		rb_V6disable.setIcon( rb );
		rb_V6disable.setPressedIcon( rbp );
		rb_V6disable.setRolloverIcon( rbr );
		rb_V6disable.setRolloverSelectedIcon( rbrs );
		rb_V6disable.setSelectedIcon( rbs );
		// initValue loads device data and builds the LAN and option buttons; rbCommOpt[0] exists
		// only after it returns. initValue selects port 0 without clicking it, so the address
		// fields are filled later when refresh clicks rbutLan[0].
		initValue();
		// doClick fires the option button's listener, which shows the RS232 and network view.
		rbCommOpt[0].doClick();
		// Relabels after the data has loaded; besides redundant IP support this now also requires
		// the shown port (curLanIdx, 0 at construction) to be a host channel before adding slot
		// prefixes.
		if((parent.getCurrentDevice().realDevice.supportRedundantIP()) && (strManagePort[curLanIdx].equals(""))){
			String primarySlot = null, secondarySlot = null;
			if(ctlrSlot == 0){//A controller
				primarySlot = parent.getProperty("cfgParaPaneIpSlotA");
				secondarySlot = parent.getProperty("cfgParaPaneIpSlotB");
			}else{
				primarySlot = parent.getProperty("cfgParaPaneIpSlotB");
				secondarySlot = parent.getProperty("cfgParaPaneIpSlotA");
			}
			l_ipAddress.setText(primarySlot + " " + parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask.setText(primarySlot + " " + parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway.setText(primarySlot + " " + parent.getProperty("cfgParaPaneIpGeteway") + ":");
			l_V6ipAddress.setText(primarySlot + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask.setText(primarySlot + " " + parent.getProperty("cfgParaPanePrefixLen") + ":");
			l_V6gateway.setText(primarySlot + " " + parent.getProperty("cfgParaPaneIpV6Route") + ":");
			l_ipAddress_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPaneIpGeteway") + ":");
			l_V6ipAddress_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPanePrefixLen") + ": ");
			l_V6gateway_R.setText(secondarySlot + " " + parent.getProperty("cfgParaPaneIpV6Route") + ":");
		}else{
			l_ipAddress.setText( parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask.setText( parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway.setText( parent.getProperty("cfgParaPaneIpGeteway") + ":");
			l_V6ipAddress.setText( parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask.setText( parent.getProperty("cfgParaPanePrefixLen") + ":");
			l_V6gateway.setText( parent.getProperty("cfgParaPaneIpV6Route") + ":");
			l_ipAddress_R.setText( parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask_R.setText( parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway_R.setText( parent.getProperty("cfgParaPaneIpGeteway") + ":");
			l_V6ipAddress_R.setText( parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask_R.setText( parent.getProperty("cfgParaPanePrefixLen") + ":");
			l_V6gateway_R.setText( parent.getProperty("cfgParaPaneIpV6Route") + ":");
		}
		// Without key show support the serial controls and the network protocol option are
		// disabled, and bt_apply_actionPerformed skips CfgCOMPort in that case too.
		if(!parent.isKeyShowSupport()){
			if(rbCommOpt[1] != null) rbCommOpt[1].setEnabled(false);
			cb_rs232Emulation.setEnabled(false);
			cb_baudrate.setEnabled(false);
			rb_rs232_1.setEnabled(false);
			rb_rs232_2.setEnabled(false);
		}
		// revalidate and repaint are needed because components were added after the panel may
		// already have been laid out.
		this.revalidate();
		this.repaint();
	}

    CommunicationParamPanel_rb_lan_actionAdapter[] rb_lan_actionAdapters = null;

    /**
     * Loads device values through setParameter, rebuilds the LAN and option buttons from scratch,
     * then sets the IPv4 type buttons and field enablement for port 0. Called from jbInit.
     */
    void initValue() {

        this.setParameter();

        // COM 1 is the port shown first, so the combos take COM 1's current values.
        rb_rs232_1.setSelected(true);
        cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
        cb_baudrate.setSelectedIndex(curBaudOfCom1);

        ActionListener[] ls;
        //移除所有的action Listener
        if (rbCommOpt != null) {
            // Listeners are removed from the previous option buttons before the array slots are
            // replaced, since each adapter holds this panel and a fixed index.
            for (int i = 0; i < rbCommOpt.length; i++) {
                if (rbCommOpt[i] != null) {
                    ls = rbCommOpt[i].getActionListeners();
                    for (int j = 0; j < ls.length; j++)
                        rbCommOpt[i].removeActionListener(ls[j]);
                }
            }
        }

        // The previous LAN buttons lose their listeners the same way before rbutLan is reallocated
        // for the new lanCount.
        if (rbutLan != null) {
            for (int i = 0; i < rbutLan.length; i++) {
                if (rbutLan[i] != null) {
                    ls = rbutLan[i].getActionListeners();
                    for (int j = 0; j < ls.length; j++)
                        rbutLan[i].removeActionListener(ls[j]);
                }
            }
        }

        // The LAN buttons, the option buttons and both groups are rebuilt on every call. This way a
        // changed lanCount never leaves buttons from the previous device in a panel or a group.
        jPanel4.removeAll();
        // Both button panels are emptied so only the buttons created below are shown.
        jPanel13.removeAll();
        rbutLan = new JRadioButton[lanCount];
        groupCommOpt = new ButtonGroup();
        groupNetwork = new ButtonGroup();

        // j counts host channels and k management ports, so each kind is numbered from 0; for
        // example markers "", "x", "" give CH 0, LAN 0, CH 1.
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
            // The adapter carries the port index i, which rb_lan_actionPerformed uses to index
            // every per-port array.
            rbutLan[i].addActionListener(new CommunicationParamPanel_rb_lan_actionAdapter(this, i));

            if(strManagePort[i].equals("")) {
                rbutLan[i].setText(parent.getProperty("CH") + " " + (j++));
            }
            else {
                rbutLan[i].setText(parent.getProperty("LAN") + " " + (k++));
            }

            jPanel4.add(rbutLan[i], null);

            groupNetwork.add(rbutLan[i]);
        }

        // All five option buttons are created, but only those whose feature is enabled join
        // jPanel13 and groupCommOpt; hidden ones still exist so setText can relabel every index.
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

            // Address fields are editable only for static; the redundant fields follow when the
            // device supports redundant IP.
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
                // initValue does not set an IPv6 button from curV6NetTypeOfLan;
                // rb_lan_actionPerformed does that when a port is clicked, so here the fields
                // follow whatever IPv6 button is already selected.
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

        this.revalidate();
        this.repaint();
    }

    /**
     * Shows COM 1's current values in the shared combos. A null event, or an event while the
     * button does not own the focus, is ignored, so selecting it from code changes nothing.
     */
    void rb_rs232_1_actionPerformed(ActionEvent e) {
        if (e == null) {
            return;
        }
        if (!rb_rs232_1.isFocusOwner()) {
            return;
        }
        // The label is changed before the combo indices, so any action events raised by
        // setSelectedIndex are recorded against COM 1 by the combo handlers.
        rs232PortBox.setLabel(parent.getProperty("COM") + " 1");
        cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
        cb_baudrate.setSelectedIndex(curBaudOfCom1);

    }

    /**
     * Same as the COM 1 handler but for COM 2; after this, combo changes are stored in
     * selEmulationOfCom2 and selBaudOfCom2.
     */
    void rb_rs232_2_actionPerformed(ActionEvent e) {
        if (e == null) {
            return;
        }
        if (!rb_rs232_2.isFocusOwner()) {
            return;
        }

        rs232PortBox.setLabel(parent.getProperty("COM") + " 2");
        cb_rs232Emulation.setSelectedIndex(curEmulationOfCom2);
        cb_baudrate.setSelectedIndex(curBaudOfCom2);

    }

    /**
     * Returns the combo index whose item text equals 300 × 2^rateIndex, or 0 when no item matches.
     * Example: rateIndex 5 gives (1 << 5) * 300 = 9600, which is index 2 in the dummy list.
     */
    int getBaudRateItem(int rateIndex) {
        int rc = 0;
        int baud = (1 << rateIndex) * 300;
        for (int i = 0; i < cb_baudrate.getItemCount(); i++) {

            // Item text must parse as a whole number; BaudRateComboBox only adds decimal rates, so
            // the parse succeeds for its items.
            int sel = Integer.parseInt(((cb_baudrate.getItemAt(i)).toString()));
            if (sel == baud) {
                rc = i;
                break;
            }
        }

        return rc;
    }


    /**
     * Replaces the panel's content with the view for option i: 0 adds the RS232 box, network box
     * and Apply row, 1 the network protocol box, 2 the ISNS box, 3 the trunk group box and 4 the
     * McsGrp box.
     */
    public void rb_CommOpt_actionPerformed(ActionEvent e, int i) {

        this.removeAll();

        // The option row is re-added first so it stays at the top above whichever view is chosen.
        if (isISNSEnable || istgEnable || isNetProtEnable || isMcsGrpEnable)
            this.add(jPanel13, null);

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

    /**
     * Rebuilds lanPortBox for the selected tab: index 0 gets the IPv4 rows (jPanel2 type buttons,
     * jPanel8 address, jPanel9 subnet, jPanel10 gateway, jPanel18 to jPanel20 redundant), any
     * other index the IPv6 rows (jPanel32, jPanel21 to jPanel23, jPanel24 to jPanel26).
     */
    public void jTabbedPane_IPVer_stateChanged(ChangeEvent e) {
        // The box and both tab panels are cleared first, so lanPortBox ends up in one tab panel
        // holding one set of rows.
        lanPortBox.removeAll();
        jPanel12.removeAll();
        jPanel14.removeAll();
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
  

  /**
   * Shows port idx and records edits for it. With apply false (a click) setText(false) first
   * reloads the fields from idx's device values, so sel* for idx is reset to what the device
   * reports. With apply true (from CfgIP) the fields keep the user's text, which becomes idx's
   * sel* values, and the IPv6 type is read from the buttons too.
   */
  void rb_lan_actionPerformed(ActionEvent e, int idx, boolean apply) {
    curLanIdx = idx;
    // setText with apply true only relabels; with apply false it also writes the selected port's
    // cur* values into the fields.
    this.setText(apply);
    // On a click the IPv4 type buttons are set from the device value; codes outside 0 to 3 leave
    // the previous button selected.
    if(!apply){
			if (curNetTypeOfLan[curLanIdx] == 0 ) {
			    rb_static.setSelected(true);
			}else if(curNetTypeOfLan[curLanIdx] == 1){
			  rb_dhcp.setSelected(true);
			}else if(curNetTypeOfLan[curLanIdx] == 2){
			  rb_bootp.setSelected(true);
			}else if(curNetTypeOfLan[curLanIdx] == 3){
			  rb_rarp.setSelected(true);
			}    	
    }
    // Captures the field text into sel* for the current port; after a click these equal the device
    // values just loaded, after an apply they are the user's edits.
    selGatewayOfLan[curLanIdx] = tf_gateway.getText();
    selSubnetOfLan[curLanIdx] = tf_subnetMask.getText();
    selIpAddressOfLan[curLanIdx] = tf_ipAddress.getText();
    selV6GatewayOfLan[curLanIdx] = tf_V6gateway.getText();
    selV6SubnetOfLan[curLanIdx] = tf_V6subnetMask.getText();
    selV6IpAddressOfLan[curLanIdx] = tf_V6ipAddress.getText();
    if((parent.getCurrentDevice()).realDevice.supportRedundantIP()){
      selRedundantGatewayOfLan[curLanIdx] = tf_gateway_R.getText();
      selRedundantSubnetOfLan[curLanIdx] = tf_subnetMask_R.getText();
      selRedundantIpAddressOfLan[curLanIdx] = tf_ipAddress_R.getText();
      selV6RedundantGatewayOfLan[curLanIdx] = tf_V6gateway_R.getText();
      selV6RedundantSubnetOfLan[curLanIdx] = tf_V6subnetMask_R.getText();
      selV6RedundantIpAddressOfLan[curLanIdx] = tf_V6ipAddress_R.getText();
		// Management ports hide the redundant rows and host channels show them, on devices with
		// redundant IP.
		if( !strManagePort[idx].equals("") ){
	    	  jPanel18.setVisible(false);
	    	  jPanel19.setVisible(false);
	    	  jPanel20.setVisible(false);
	    	  jPanel24.setVisible(false);
	    	  jPanel25.setVisible(false);
	    	  jPanel26.setVisible(false);	
        }else{
      	  jPanel18.setVisible(true);
    	  jPanel19.setVisible(true);
    	  jPanel20.setVisible(true);
    	  jPanel24.setVisible(true);
    	  jPanel25.setVisible(true);
    	  jPanel26.setVisible(true);	
        }
    }

	// Maps the selected IPv4 button back to its code; if no button is selected the previous sel
	// type stays.
	if(rb_static.isSelected()){
		selNetTypeOfLan[curLanIdx] = 0;
	}else if(rb_dhcp.isSelected()){
		selNetTypeOfLan[curLanIdx] = 1;
	}else if(rb_bootp.isSelected()){
		selNetTypeOfLan[curLanIdx] = 2;
	}else if(rb_rarp.isSelected()){
		selNetTypeOfLan[curLanIdx] = 3;
	}else if(rb_none.isSelected()){
		selNetTypeOfLan[curLanIdx] = 4;
	}
	
	// The IPv6 type is read from the buttons only when applying; a click leaves selV6NetTypeOfLan
	// as setParameter or an IPv6 handler set it.
	if(apply){
		if(rb_V6static.isSelected()){
		  selV6NetTypeOfLan[curLanIdx] = 0;
		}else if(rb_V6dhcp.isSelected()){
		  selV6NetTypeOfLan[curLanIdx] = 1;
		}else if(rb_V6disable.isSelected()){
		  selV6NetTypeOfLan[curLanIdx] = 2;
		}  	
    }
	// The label holds the button text, " -- ", the MAC and a space, then the management-port text
	// for management ports or the empty marker for host channels.
	lanPortBox.setLabel(rbutLan[idx].getText() + " -- " + macAddrOfLan[idx] + " "+ ((!strManagePort[idx].equals(""))?("(" + parent.getProperty("cfgParaPaneManagementPort") + ")"):strManagePort[idx]) );

	  // A click shows device values (cur*); an apply shows the sel* values, which after the copies
	  // above are the same text the fields already held.
	  tf_gateway.setText((apply)?(selGatewayOfLan[idx]):(curGatewayOfLan[idx]));
	  tf_subnetMask.setText((apply)?(selSubnetOfLan[idx]):(curSubnetOfLan[idx]));
	  tf_ipAddress.setText((apply)?(selIpAddressOfLan[idx]):(curIpAddressOfLan[idx]));
	  tf_V6gateway.setText((apply)?(selV6GatewayOfLan[idx]):(curV6GatewayOfLan[idx]));
	  tf_V6subnetMask.setText((apply)?(selV6SubnetOfLan[idx]):(curV6SubnetOfLan[idx]));
	  tf_V6ipAddress.setText((apply)?(selV6IpAddressOfLan[idx]):(curV6IpAddressOfLan[idx]));
    if((parent.getCurrentDevice()).realDevice.supportRedundantIP()){
      tf_gateway_R.setText((apply)?(selRedundantGatewayOfLan[idx]):(curRedundantGatewayOfLan[idx]));
      tf_subnetMask_R.setText((apply)?(selRedundantSubnetOfLan[idx]):(curRedundantSubnetOfLan[idx]));
      tf_ipAddress_R.setText((apply)?(selRedundantIpAddressOfLan[idx]):(curRedundantIpAddressOfLan[idx]));
      tf_V6gateway_R.setText((apply)?(selV6RedundantGatewayOfLan[idx]):(curV6RedundantGatewayOfLan[idx]));
      tf_V6subnetMask_R.setText((apply)?(selV6RedundantSubnetOfLan[idx]):(curV6RedundantSubnetOfLan[idx]));
      tf_V6ipAddress_R.setText((apply)?(selV6RedundantIpAddressOfLan[idx]):(curV6RedundantIpAddressOfLan[idx]));
    }

    // On a click with IPv6 support the IPv4 tab is selected, which fires the tab handler if the
    // tab changes and rebuilds lanPortBox with the IPv4 rows.
    if(!apply)
      if((parent.getCurrentDevice()).realDevice.supportIPV6()) tabPaneIPVer.setSelectedIndex(0);

	// Field enablement and the IPv4 button follow sel type: 0 enables the static fields, 1 to 3
	// select DHCP, BOOTP or RARP, and any other value, such as 4, selects none.
	if(selNetTypeOfLan[idx] == 0){
		  tf_gateway.setEnabled(true);
		  tf_subnetMask.setEnabled(true);
		  tf_ipAddress.setEnabled(true);
      if((parent.getCurrentDevice()).realDevice.supportRedundantIP()){
          tf_gateway_R.setEnabled(true);
          tf_subnetMask_R.setEnabled(true);
          tf_ipAddress_R.setEnabled(true);
      }
		  rb_static.setSelected(true);
	}else{
		  tf_gateway.setEnabled(false);
		  tf_subnetMask.setEnabled(false);
		  tf_ipAddress.setEnabled(false);
		  if((parent.getCurrentDevice()).realDevice.supportRedundantIP()){
		  tf_gateway_R.setEnabled(false);
		  tf_subnetMask_R.setEnabled(false);
		  tf_ipAddress_R.setEnabled(false);
		  }
		  if(selNetTypeOfLan[idx] == 1)
			  rb_dhcp.setSelected(true);
		  else if(selNetTypeOfLan[idx] == 2)
			  rb_bootp.setSelected(true);
		  else if(selNetTypeOfLan[idx] == 3)
			  rb_rarp.setSelected(true);
		  else 
			  rb_none.setSelected(true);
	}

	// IPv6 state follows selV6NetTypeOfLan: 0 static, 1 auto with fields locked, 2 disabled; other
	// values leave the IPv6 buttons and fields as they were.
	if(selV6NetTypeOfLan[idx] == 0){
	  // A static IPv6 setting with no addresses is shown as disabled
	  if( tf_V6ipAddress.getText().equals("") &&  tf_V6subnetMask.getText().equals("") && tf_V6gateway.getText().equals("") ){
        rb_V6static.setSelected(false);
        rb_V6disable.setSelected(true);
        tf_V6gateway.setEnabled(false);
        tf_V6subnetMask.setEnabled(false);
        tf_V6ipAddress.setEnabled(false);
				if((parent.getCurrentDevice()).realDevice.supportRedundantIP()){
		    	tf_V6gateway_R.setEnabled(false);
		        tf_V6subnetMask_R.setEnabled(false);
		        tf_V6ipAddress_R.setEnabled(false);
				}  	
	  }else{
		    rb_V6static.setSelected(true);
		    rb_V6disable.setSelected(false);
		    tf_V6gateway.setEnabled(true);
		    tf_V6subnetMask.setEnabled(true);
		    tf_V6ipAddress.setEnabled(true);
				if((parent.getCurrentDevice()).realDevice.supportRedundantIP()){
   		        tf_V6gateway_R.setEnabled(true);
   		        tf_V6subnetMask_R.setEnabled(true);
   		        tf_V6ipAddress_R.setEnabled(true);  
				}  	
	  }
	}else if(selV6NetTypeOfLan[idx] == 1){
	    // Auto leaves the IPv6 fields read-only; CfgIP validates IPv6 addresses only for type 0.
	    rb_V6dhcp.setSelected(true);
	    tf_V6gateway.setEnabled(false);
	    tf_V6subnetMask.setEnabled(false);
	    tf_V6ipAddress.setEnabled(false);
		if((parent.getCurrentDevice()).realDevice.supportRedundantIP()){
			tf_V6gateway_R.setEnabled(false);
			tf_V6subnetMask_R.setEnabled(false);
			tf_V6ipAddress_R.setEnabled(false);		  	
		}
	}else if(selV6NetTypeOfLan[idx] == 2){
        rb_V6static.setSelected(false);
        rb_V6disable.setSelected(true);
        tf_V6gateway.setEnabled(false);
        tf_V6subnetMask.setEnabled(false);
        tf_V6ipAddress.setEnabled(false);
		if((parent.getCurrentDevice()).realDevice.supportRedundantIP()){
		    	tf_V6gateway_R.setEnabled(false);
		        tf_V6subnetMask_R.setEnabled(false);
		        tf_V6ipAddress_R.setEnabled(false);
				}  	
		  }
  	// Apply is enabled for each shown port, then the check below may disable it for a host channel
  	// on a trunk group device.
  	bt_apply.setEnabled(true);
	  if(istgEnable && strManagePort[idx].equals("")){
		    // In a trunk group only the port with the lowest physical channel number may be applied
		    ArrayList<Channel> tg = (parent.getCurrentDevice()).realDevice.getTrunkGroupByChNum(phyChNo[idx]);
		    // A missing group or one with a single member has no other member to defer to, so
		    // Apply stays enabled.
		    if( tg == null || tg.size() < 2) return;
		    Channel tmp;
		    // Finds the lowest physical channel number in the group; example: members 3, 1 and 2
		    // give 1, so only the port whose phyChNo is 1 keeps Apply enabled.
		    int phyChNum = tg.get(0).getPhysicalChannelNumber();
		    for(Iterator<Channel> pChRank= tg.iterator() ;pChRank.hasNext( );){
		      tmp = pChRank.next();
		      if( tmp.getPhysicalChannelNumber() < phyChNum) phyChNum = tmp.getPhysicalChannelNumber();
		    }
		    if( phyChNo[idx] != phyChNum ) bt_apply.setEnabled(false);
      return;
      }
    return;
  }
  
  /**
   * Static IPv4 was chosen: prefills fields on iSCSI devices, enables the address fields and sets
   * the sel type of the port whose MAC the box label ends with to 0.
   */
  void rb_static_actionPerformed(ActionEvent e) {
    // On iSCSI devices, a non-static port other than the first takes the first port's addresses
    Device temp_device = (parent.getCurrentDevice()).realDevice;
    try{
      if(temp_device.isISCSI()) {
        for(int i=1; i<lanCount; i++){
          // Prefill applies only to a selected port other than port 0 whose device type is above
          // 0, and only when port 0 has both an address and a subnet.
          if( rbutLan[i].isSelected() && curNetTypeOfLan[i]> 0){
            if( curIpAddressOfLan[0].length() > 0 && curSubnetOfLan[0].length() > 0){
              // The address is ToolLib.getMaskedIP of port 0's address and subnet, the subnet is
              // copied, and the gateway is copied only if it passes isValidIPV4, otherwise left
              // blank.
              tf_ipAddress.setText(ToolLib.getMaskedIP(curIpAddressOfLan[0],curSubnetOfLan[0]));
              tf_subnetMask.setText(curSubnetOfLan[0]);
              tf_gateway.setText( (MainFrame.isValidIPV4( curGatewayOfLan[0] ))?curGatewayOfLan[0]:"" );
            }
            // The redundant fields are prefilled the same way from port 0's redundant values, when
            // the device supports redundant IP.
            if(temp_device.supportRedundantIP()){
            	if( curRedundantIpAddressOfLan[0].length() > 0 && curRedundantSubnetOfLan[0].length() > 0) {
            	  tf_ipAddress_R.setText(ToolLib.getMaskedIP(curRedundantIpAddressOfLan[0],curRedundantSubnetOfLan[0]));
            	  tf_subnetMask_R.setText(curRedundantSubnetOfLan[0]);
            	  tf_gateway_R.setText((MainFrame.isValidIPV4( curRedundantGatewayOfLan[0] ))?curRedundantGatewayOfLan[0]:"");
            	}
            }
          }
        }
      }
    }catch(Exception ee) {
      // A failure in the prefill is printed, and the fields are still enabled below.
      ee.printStackTrace();
    }

    tf_gateway.setEnabled(true);
    tf_subnetMask.setEnabled(true);
    tf_ipAddress.setEnabled(true);
    if((parent.getCurrentDevice()).realDevice.supportRedundantIP()){
      tf_gateway_R.setEnabled(true);
      tf_subnetMask_R.setEnabled(true);
      tf_ipAddress_R.setEnabled(true);
    }
    // If no MAC matches the label ending, no sel type changes here; CfgIP still reads the buttons
    // into sel type through rb_lan_actionPerformed with apply true.
    for(int i=0 ;i< lanCount ;i++){
      if(lanPortBox.getLabel().endsWith(macAddrOfLan[i]) ) selNetTypeOfLan[i] = 0;
    }
  }

  /**
   * Locks the IPv6 fields and records type 2 for the matching port; CfgIP then sends null for
   * every IPv6 value of that port.
   */
  void rb_V6disable_actionPerformed(ActionEvent e) {
    tf_V6gateway.setEnabled(false);
    tf_V6subnetMask.setEnabled(false);
    tf_V6ipAddress.setEnabled(false);
    if((parent.getCurrentDevice()).realDevice.supportRedundantIP()){
      tf_V6gateway_R.setEnabled(false);
      tf_V6subnetMask_R.setEnabled(false);
      tf_V6ipAddress_R.setEnabled(false);
    }
    for(int i=0 ;i< lanCount ;i++){
      if(lanPortBox.getLabel().endsWith(macAddrOfLan[i]) ) selV6NetTypeOfLan[i] = 2;
    }

  }

  // -----------------------------------------------------
  // Radio button ( for choosing network type )
  // -----------------------------------------------------
  void rb_V6static_actionPerformed(ActionEvent e) {
    // static IP address button is selected
    tf_V6gateway.setEnabled(true);
    // Unlocks the IPv6 fields and records type 0; CfgIP still treats a static port whose three
    // IPv6 fields are empty as disabled.
    tf_V6subnetMask.setEnabled(true);
    tf_V6ipAddress.setEnabled(true);
    if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
      tf_V6gateway_R.setEnabled(true);
      tf_V6subnetMask_R.setEnabled(true);
      tf_V6ipAddress_R.setEnabled(true);
    }
    for (int i = 0; i < lanCount; i++)
      if (lanPortBox.getLabel().endsWith(macAddrOfLan[i]))
        selV6NetTypeOfLan[i] = 0;
  }

  /**
   * DHCP is IPv4 code 1. Its fields are locked because the CfgIP branches that check types send
   * null IPv4 values for any type above 0.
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

  /**
   * Auto is IPv6 code 1; the fields are locked and CfgIP does not validate them for this type.
   */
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

  /**
   * BOOTP is IPv4 code 2; fields are locked and only the type code is recorded.
   */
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

  /**
   * RARP is IPv4 code 3; fields are locked and only the type code is recorded.
   */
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

  /**
   * None is IPv4 code 4; rb_lan_actionPerformed selects this button for any sel type other than 0
   * to 3.
   */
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
    // Stores the emulation index for the port named by the box label; the COM radio handlers set
    // that label, and setText resets it to COM 1.
    if (rs232PortBox.getLabel().equalsIgnoreCase(parent.getProperty("COM") + " 1"))
      selEmulationOfCom1 = cb_rs232Emulation.getSelectedIndex();
    else
      selEmulationOfCom2 = cb_rs232Emulation.getSelectedIndex();
  }

  // -----------------------------------------------------
  // Combobox ( for choosing RS232 baudrate )
  // -----------------------------------------------------
  void cb_baudrate_actionPerformed(ActionEvent e) {
    // Stores the baud index for the port named by the box label; CfgCOMPort adds 3 back before
    // sending it.
    if (rs232PortBox.getLabel().equalsIgnoreCase(parent.getProperty("COM") + " 1"))
      selBaudOfCom1 = cb_baudrate.getSelectedIndex();
    else
      selBaudOfCom2 = cb_baudrate.getSelectedIndex();
  }

  // ---- Button action ----
  void bt_apply_actionPerformed(ActionEvent e) {

    // Index 0 of the confirm result is taken as yes. Serial settings are applied only with key
    // show support, then CfgIP applies the network settings of the shown port.
    if (msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent.getProperty("MessageTitleQuestion"),
        0) == 0) {

      if (parent.isKeyShowSupport())
        CfgCOMPort();

      boolean[] ret = CfgIP();
      // A false [1] shows the invalid-address error; otherwise a true [0] shows the success
      // message, and no message appears when nothing was sent.
      if (ret[1] == false) {
        msg.showMessageDialog(parent.getProperty("addIPAddrInvalid") + " !", parent.getProperty("MessageTitleError"),
            0);
      } else if (ret[0] == true) {
        msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
      }
      // toStoreNVRAM is set after any confirmed apply, whatever the outcome.
      parent.toStoreNVRAM = true;
    }
  }

  // ---- Display panel contents ----
  public void refresh() {

    // 1. Get parameter from MW.
    parent.getCurrentDevice().ctlrParameter.update();
    // Reloads from the device: ctlrParameter.update() runs first so setParameter reads fresh data,
    // the controller slot is stored for the label prefixes, and the LAN buttons are rebuilt with
    // the same numbering as initValue.
    ctlrSlot = parent.getCurrentDevice().realDevice.getControllerSlot();

    // 2. Set panel contens with values from MW.
    setParameter();
    // COM 1 becomes the shown port, so the combos take COM 1's current values.
    rb_rs232_1.setSelected(true);

    // Set current of selected port combo box
    cb_baudrate.setSelectedIndex(curBaudOfCom1);
    cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);

    // Only the LAN buttons are rebuilt here; the option buttons created by initValue are kept in
    // jPanel13.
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
      // Same numbering as initValue: host channels count as CH from 0, management ports as LAN
      // from 0.
      if (strManagePort[i].equals(""))
        rbutLan[i].setText(parent.getProperty("CH") + " " + j++);
      else // lan
        rbutLan[i].setText(parent.getProperty("LAN") + " " + k++);
      jPanel4.add(rbutLan[i], null);
      groupNetwork.add(rbutLan[i]);
    }
    rb_rs232_1.setSelected(true);

    // doClick fires the listener added above for index 0, so the fields and type buttons show port
    // 0's device values.
    rbutLan[0].doClick();

    // iSNS service ID list
    if (isISNSEnable) {
      Vector tmpVector=new Vector();
	try {
		// If the address lookup fails, tmpVector stays empty and that empty vector is passed to
		// setListData.
		tmpVector = new Vector(parent.getCurrentDevice().realDevice.getPage69().getIPs(true));
	} catch (UnknownHostException e1) {
		e1.printStackTrace();
	}
      // The list is reloaded only when ISNS is enabled; setParameter above already reloaded it in
      // any case.
      ISNSIPs.setListData(tmpVector);
      tmpVector = null;
    }
    // Sub-panels refresh last; an exception in one is printed and skips the rest, for example a
    // netProtPanel failure skips mcsGrpPanel.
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
      // Each of the four serial settings is sent only when its selection differs from the current
      // value; cur is updated first, and in dummy mode no device call is made.
      curEmulationOfCom1 = selEmulationOfCom1;

      if (!parent.dummyMode) {
                try {
                      // Port 0 is COM 1 and port 1 is COM 2 in the device calls; errors are
                      // printed and not shown.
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
      // COM 2 emulation is compared even when the device has one port; both values stay 0 in that
      // case, so nothing is sent.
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
                      // 3 is added back to undo the offset applied in setParameter; example: combo
                      // index 2 is sent as 5.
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
              // Same offset for COM 2's baud value.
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

    // The combos are reset to the shown port's current values, which now equal the selections just
    // applied.
    if (rb_rs232_1.isSelected()) {
      cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
      cb_baudrate.setSelectedIndex(curBaudOfCom1);
    } else {
      cb_rs232Emulation.setSelectedIndex(curEmulationOfCom2);
      cb_baudrate.setSelectedIndex(curBaudOfCom2);
    }
  }

  /**
   * Accepts decimal integers from 0 to 128; empty, non-numeric or out-of-range text returns false.
   * Example: "64" passes, "129" and "" fail.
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
   * Result array reused by every CfgIP call and returned to bt_apply_actionPerformed by reference,
   * so each call overwrites the previous result.
   */
  boolean[] cfgIPRetVal = new boolean[3];
    /**
     * Applies the shown port's edits. A SwingWorker reloads device data, captures the fields as
     * sel values, and picks one of four branches: host channel with redundant IP and IPv6, IPv6
     * device with a management port or non-redundant host channel, host channel with redundant IP
     * but no IPv6, and IPv4 only for everything else.
     */
    boolean [] CfgIP(){
        //Configure IPv4 and IPv6 for the selected LANs

        //The device was configured or not
        cfgIPRetVal[0] = false;
        //The input IP address is valid or not
        cfgIPRetVal[1] = true;
        //IP conflict or not
        cfgIPRetVal[2] = false;

        // The agent's IO timeout type is set to 4 while applying and restored after the freeze
        // dialog's setVisible(true) returns.
        int originalTimeout = parent.getCurrentDevice().realDevice.getAgent().getIOTimeoutType();
        parent.getCurrentDevice().realDevice.getAgent().setIOTimeout( 4 );

        // The freeze dialog gets its message before the worker starts; construct hides it when the
        // loop ends.
        parent.m_freezeDlg.setMsg(parent.getProperty("message_IPSettingInProgress"));
        // construct holds the apply loop; its conflict and failure dialogs use JOptionPane with
        // parent as owner.
        SwingWorker worker = new SwingWorker() {
            public Object construct() {

                // Reloads first so cur* reflect the device and sel* start from them;
                // rb_lan_actionPerformed with apply true then replaces port i's sel values with
                // the field text and button state.
                setParameter();
                for (int i = 0; i < lanCount; i++) {
                    // Unselected ports are skipped; the LAN buttons share one group, so at most
                    // the shown port is applied.
                    if (!rbutLan[i].isSelected()) continue;
                    rb_lan_actionPerformed(null, i, true);
                    //****---- initialize the variables before the devices are configured
                    String emptyv4     = "0.0.0.0";
                    // Replacement values sent for an invalid IPv6 gateway or prefix length.
                    String emptyv6      = "0000:0000:0000:0000:0000:0000:0000:0000";
                    String emptyv6MaskLen = "0";
                    ArrayList<Channel> tg=null;
                    String id=null;
                    boolean V6ToDisable = false;
                    // The trunk group and a free group id are looked up only with trunk group
                    // support; tg stays null otherwise and every group step below is skipped.
                    if(istgEnable)
                    {
                        tg = parent.getCurrentDevice().realDevice.getTrunkGroupByChNum(phyChNo[i]);
                        id = parent.getCurrentDevice().realDevice.getAvailableTrunkGroupId();

                    }
                    // Host channel on a device with both redundant IP and IPv6: compares and sends
                    // all four address sets.
                    if ( parent.getCurrentDevice().realDevice.supportRedundantIP() && (strManagePort[i].equals("") ) &&  (parent.getCurrentDevice().realDevice.supportIPV6()))
                    {
                        //IPv4
                        boolean isIpMod = !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]);
                        boolean isReIpMod = !curRedundantIpAddressOfLan[i].equals(selRedundantIpAddressOfLan[i]);
                        //IPv6
                        boolean isV6IpMod = !curV6IpAddressOfLan[i].equals(selV6IpAddressOfLan[i]);
                        boolean isV6ReIpMod = !curV6RedundantIpAddressOfLan[i].equals(selV6RedundantIpAddressOfLan[i]);

                        // Any difference in type, address, subnet or gateway of any set counts as
                        // a change; with no change nothing is validated or sent for this port.
                        if (curNetTypeOfLan[i] != selNetTypeOfLan[i] ||
                            isIpMod ||
                            !curSubnetOfLan[i].equals(selSubnetOfLan[i]) ||
                            !curGatewayOfLan[i].equals(selGatewayOfLan[i]) ||
                            curV6NetTypeOfLan[i] != selV6NetTypeOfLan[i] ||
                            isV6IpMod ||
                            !curV6SubnetOfLan[i].equals(selV6SubnetOfLan[i]) ||
                            !curV6GatewayOfLan[i].equals(selV6GatewayOfLan[i]) ||
                            //****----redundant ip
                            isReIpMod ||
                            !curRedundantSubnetOfLan[i].equals(selRedundantSubnetOfLan[i]) ||
                            !curRedundantGatewayOfLan[i].equals(selRedundantGatewayOfLan[i]) ||

                            isV6ReIpMod ||
                            !curV6RedundantSubnetOfLan[i].equals(selV6RedundantSubnetOfLan[i]) ||
                            !curV6RedundantGatewayOfLan[i].equals(selV6RedundantGatewayOfLan[i]))
                        {

                            //****---- remove all in set parameters from the global list curIPList for conflict detection
                            curIPList.remove(curIpAddressOfLan[i]);
                            curIPList.remove(curV6IpAddressOfLan[i]);
                            curIPList.remove(curRedundantIpAddressOfLan[i]);
                            curIPList.remove(curV6RedundantIpAddressOfLan[i]);
                            // For a group of n members the removals repeat n-1 more times;
                            // Vector.remove(Object) drops only the first match, so copies added
                            // once per member by an earlier apply are removed.
                            if (tg != null)
                                if(tg.size()>=2)
                                    for (int k=1;k<tg.size();k++)
                                    {
                                        curIPList.remove(curIpAddressOfLan[i]);
                                        curIPList.remove(curV6IpAddressOfLan[i]);
                                        curIPList.remove(curRedundantIpAddressOfLan[i]);
                                        curIPList.remove(curV6RedundantIpAddressOfLan[i]);
                                    }
                                //****---- checking settings before the application of the parameters
                                curNetTypeOfLan[i] = selNetTypeOfLan[i];
                                // sel values become cur values before validation, so cur* hold the
                                // edits even when validation fails below.
                                curIpAddressOfLan[i] = selIpAddressOfLan[i];
                                curSubnetOfLan[i] = selSubnetOfLan[i];
                                curGatewayOfLan[i] = selGatewayOfLan[i];

                                curV6NetTypeOfLan[i] = selV6NetTypeOfLan[i];
                                V6ToDisable = false;
                                // IPv6 counts as disabled for type 2, or for type 0 with address,
                                // prefix and gateway all empty; then every IPv6 value is sent as
                                // null.
                                if ((curV6NetTypeOfLan[i] == 0 && selV6IpAddressOfLan[i].equals("")
                                    && selV6SubnetOfLan[i].equals("") && selV6GatewayOfLan[i]. equals("") )
                                    || curV6NetTypeOfLan[i] == 2)
                                       V6ToDisable = true;
                                curV6IpAddressOfLan[i] = selV6IpAddressOfLan[i];
                                curV6SubnetOfLan[i] = selV6SubnetOfLan[i];
                                curV6GatewayOfLan[i] = selV6GatewayOfLan[i];


                                curRedundantIpAddressOfLan[i] = selRedundantIpAddressOfLan[i];
                                curRedundantSubnetOfLan[i] = selRedundantSubnetOfLan[i];
                                curRedundantGatewayOfLan[i] = selRedundantGatewayOfLan[i];

                                curV6RedundantIpAddressOfLan[i] = selV6RedundantIpAddressOfLan[i];
                                curV6RedundantSubnetOfLan[i] = selV6RedundantSubnetOfLan[i];
                                curV6RedundantGatewayOfLan[i] = selV6RedundantGatewayOfLan[i];



                                // Addresses are checked only for static IPv4: an invalid address
                                // clears flag [1], a valid one already in curIPList sets flag [2],
                                // and a new one is added.
                                if (curNetTypeOfLan[i] == 0)
                                {
                                    if (!MainFrame.isValidIPV4(curIpAddressOfLan[i]))
                                            cfgIPRetVal[1] = false;
                                    else
                                    {
                                            if(!curIPList.contains(curIpAddressOfLan[i]))
                                            {
                                                  if (curIpAddressOfLan[i] != "")
                                                     curIPList.add(curIpAddressOfLan[i]);

                                            }
                                            else
                                                  cfgIPRetVal[2] = true;

                                            if (!MainFrame.isValidIPV4(curSubnetOfLan[i]))
                                                  curSubnetOfLan[i] = emptyv4;
                                            if (!MainFrame.isValidIPV4(curGatewayOfLan[i]))
                                                  curGatewayOfLan[i] = emptyv4;
                                    }
                                    // The redundant IPv4 address goes through the same checks
                                    // against curIPList.
                                    if (parent.getCurrentDevice().realDevice.supportRedundantIP())
                                    {
                                           if (!MainFrame.isValidIPV4(curRedundantIpAddressOfLan[i]))
                                                 cfgIPRetVal[1] = false;
                                           else
                                           {
                                                 if(!curIPList.contains(curRedundantIpAddressOfLan[i]))
                                                 {
                                                       if (curRedundantIpAddressOfLan[i] != "")
                                                          curIPList.add(curRedundantIpAddressOfLan[i]);
                                                 }
                                                 else
                                                       cfgIPRetVal[2] = true;

                                                 if (!MainFrame.isValidIPV4(curRedundantSubnetOfLan[i]))
                                                       curRedundantSubnetOfLan[i] = emptyv4;
                                                 if (!MainFrame.isValidIPV4(curRedundantGatewayOfLan[i]))
                                                       curRedundantGatewayOfLan[i] = emptyv4;
                                           }
                                    }
                                }

                                // IPv6 addresses are checked only when IPv6 is enabled and static,
                                // using isValidIp; an invalid prefix length becomes "0" and an
                                // invalid gateway emptyv6.
                                if (!V6ToDisable && (curV6NetTypeOfLan[i] == 0))
                                {
                                    if (!MainFrame.isValidIp(curV6IpAddressOfLan[i]))
                                       cfgIPRetVal[1] = false;
                                    else
                                    {
                                          if(!curIPList.contains(curV6IpAddressOfLan[i]))
                                          {
                                                if (curV6IpAddressOfLan[i] != "")
                                                 curIPList.add(curV6IpAddressOfLan[i]);
                                          }
                                          else
                                              cfgIPRetVal[2] = true;

                                          if (!isValidV6PrefixLen(curV6SubnetOfLan[i]))
                                              curV6SubnetOfLan[i] = emptyv6MaskLen;
                                          if (!MainFrame.isValidIp(curV6GatewayOfLan[i]))
                                              curV6GatewayOfLan[i] = emptyv6;
                                    }
                                    if (parent.getCurrentDevice().realDevice.supportRedundantIP())
                                    {
                                            if (!MainFrame.isValidIp(curV6RedundantIpAddressOfLan[i]))
                                                   cfgIPRetVal[1] = false;
                                            else
                                            {
                                                   if(!curIPList.contains(curV6RedundantIpAddressOfLan[i]))
                                                   {
                                                         if (curV6RedundantIpAddressOfLan[i] != "")
                                                             curIPList.add(curV6RedundantIpAddressOfLan[i]);
                                                   }
                                                   else
                                                       cfgIPRetVal[2] = true;

                                                   if (!isValidV6PrefixLen(curV6RedundantSubnetOfLan[i]))
                                                          curV6RedundantSubnetOfLan[i] = emptyv6MaskLen;
                                                   if (!MainFrame.isValidIp(curV6RedundantGatewayOfLan[i]))
                                                          curV6RedundantGatewayOfLan[i] = emptyv6;
                                            }
                                    }
                                }
                                //conflict confirm
                                if(cfgIPRetVal[2])
                                {
                                   // A conflict asks the user; Yes clears flag [2] and the values
                                   // are sent anyway, No keeps it set.
                                   int ninput = JOptionPane.showConfirmDialog(parent,
                                                                        parent.getProperty("addIPAddrConflictConfirm"),
                                                                        parent.getProperty("MessageTitleWarning"),
                                                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                                   if(ninput == JOptionPane.YES_OPTION)
                                        cfgIPRetVal[2] = false;
                                }

                                // With an invalid address or a refused conflict, the else branch
                                // breaks out of the port loop.
                                if(cfgIPRetVal[1] && !cfgIPRetVal[2]){
                                   if (!parent.dummyMode)
                                          try{
                                                 // Passes IPv4 address, subnet and gateway, IPv6
                                                 // address, prefix and gateway, the same six for the
                                                 // redundant slot, then physical channel, IPv4 type
                                                 // and IPv6 type. IPv4 values are null for any type
                                                 // above 0 and IPv6 values null when disabled.
                                                 cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                                 (curNetTypeOfLan[i]>0)?null:curIpAddressOfLan[i],
                                                 (curNetTypeOfLan[i]>0)?null:curSubnetOfLan[i],
                                                 (curNetTypeOfLan[i]>0)?null:curGatewayOfLan[i],
                                                 (V6ToDisable)?null:curV6IpAddressOfLan[i],
                                                 (V6ToDisable)?null:curV6SubnetOfLan[i],
                                                 (V6ToDisable)?null:curV6GatewayOfLan[i],
                                                 (curNetTypeOfLan[i]>0)?null:curRedundantIpAddressOfLan[i],
                                                 (curNetTypeOfLan[i]>0)?null:curRedundantSubnetOfLan[i],
                                                 (curNetTypeOfLan[i]>0)?null:curRedundantGatewayOfLan[i],
                                                 (V6ToDisable)?null:curV6RedundantIpAddressOfLan[i],
                                                 (V6ToDisable)?null:curV6RedundantSubnetOfLan[i],
                                                 (V6ToDisable)?null:curV6RedundantGatewayOfLan[i],
                                                 phyChNo[i],curNetTypeOfLan[i],curV6NetTypeOfLan[i]);

                                                 //apply the same settings to the other channels of the trunk group
                                                 if (tg != null)
                                                    if(tg.size()>=2)
                                                   {
                                                        for(Channel channel : tg)
                                                           if(curNetTypeOfLan[i]==0)
                                                           {
                                                                // The port itself was configured just above, so it
                                                                // is skipped.
                                                                if(channel.getPhysicalChannelNumber()!=phyChNo[i])
                                                                {
                                                                    if (curIpAddressOfLan[i] != "")
                                                                        curIPList.add(curIpAddressOfLan[i]);
                                                                    if (curV6IpAddressOfLan[i] != "")
                                                                        curIPList.add(curV6IpAddressOfLan[i]);
                                                                    if (curRedundantIpAddressOfLan[i] != "")
                                                                        curIPList.add(curRedundantIpAddressOfLan[i]);
                                                                    if (curV6RedundantIpAddressOfLan[i] != "")
                                                                        curIPList.add(curV6RedundantIpAddressOfLan[i]);

                                                                    cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                                                    (curNetTypeOfLan[i]>0)?null:curIpAddressOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curSubnetOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curGatewayOfLan[i],
                                                                    (V6ToDisable)?null:curV6IpAddressOfLan[i],
                                                                    (V6ToDisable)?null:curV6SubnetOfLan[i],
                                                                    (V6ToDisable)?null:curV6GatewayOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curRedundantIpAddressOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curRedundantSubnetOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curRedundantGatewayOfLan[i],
                                                                    (V6ToDisable)?null:curV6RedundantIpAddressOfLan[i],
                                                                    (V6ToDisable)?null:curV6RedundantSubnetOfLan[i],
                                                                    (V6ToDisable)?null:curV6RedundantGatewayOfLan[i],
                                                                    channel.getPhysicalChannelNumber(),curNetTypeOfLan[i],curV6NetTypeOfLan[i]);
                                                                }
                                                            }
                                                            else if(id!=null )
                                                            {

                                                                cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                                                id,
                                                                emptyv4,
                                                                emptyv4,
                                                                (V6ToDisable)?null:curV6IpAddressOfLan[i],
                                                                (V6ToDisable)?null:curV6SubnetOfLan[i],
                                                                (V6ToDisable)?null:curV6GatewayOfLan[i],
                                                                id,
                                                                emptyv4,
                                                                emptyv4,
                                                                (V6ToDisable)?null:curV6RedundantIpAddressOfLan[i],
                                                                (V6ToDisable)?null:curV6RedundantSubnetOfLan[i],
                                                                (V6ToDisable)?null:curV6RedundantGatewayOfLan[i],
                                                                channel.getPhysicalChannelNumber(),0,curV6NetTypeOfLan[i]);

                                                            }
                                                   }

                                          }
                                           catch(Exception ee)
                                           {
                                                // A failure is printed and shown as
                                                // cfgParaPaneIPFaied; flag [0] keeps its last value.
                                                Tool.printDebugMsg(ee);
                                                ee.printStackTrace();
                                                JOptionPane.showMessageDialog(parent,
                                                            parent.getProperty("cfgParaPaneIPFaied")+" !",
                                                            parent.getProperty("MessageTitleError"),
                                                            JOptionPane.ERROR_MESSAGE);
                                          }
                                }
                                else
                                {
                                        // Leaves the port loop for an invalid address or an
                                        // unconfirmed conflict.
                                        break;
                                }

                        }
                    }
                    else if( (parent.getCurrentDevice().realDevice.supportIPV6() ) && ( (!strManagePort[i].equals(""))  || ( (parent.getCurrentDevice().realDevice.supportRedundantIP()== false) &&  (strManagePort[i].equals("") ) ) ) )
                    {
                        //IPv4
                        boolean isIpMod = !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]);
                        //IPv6
                        boolean isV6IpMod = !curV6IpAddressOfLan[i].equals(selV6IpAddressOfLan[i]);

                        // IPv6 device and either a management port or a host channel without
                        // redundant IP: same steps as the first branch without the redundant set.
                        if (curNetTypeOfLan[i] != selNetTypeOfLan[i] ||
                            isIpMod ||
                           !curSubnetOfLan[i].equals(selSubnetOfLan[i]) ||
                           !curGatewayOfLan[i].equals(selGatewayOfLan[i]) ||
                           curV6NetTypeOfLan[i] != selV6NetTypeOfLan[i] ||
                           isV6IpMod ||
                           !curV6SubnetOfLan[i].equals(selV6SubnetOfLan[i]) ||
                           !curV6GatewayOfLan[i].equals(selV6GatewayOfLan[i]))
                        {

                            //****---- remove all in set parameters from the global list curIPList for conflict detection
                            curIPList.remove(curIpAddressOfLan[i]);
                            curIPList.remove(curV6IpAddressOfLan[i]);
                            // One extra removal per additional trunk group member, as in the first
                            // branch.
                            if (tg != null)
                                if(tg.size()>=2)
                                    for (int k=1;k<tg.size();k++)
                                    {
                                        curIPList.remove(curIpAddressOfLan[i]);
                                        curIPList.remove(curV6IpAddressOfLan[i]);
                                    }
                            //****---- checking settings before the application of the parameters
                            curNetTypeOfLan[i] = selNetTypeOfLan[i];
                            curIpAddressOfLan[i] = selIpAddressOfLan[i];
                            curSubnetOfLan[i] = selSubnetOfLan[i];
                            curGatewayOfLan[i] = selGatewayOfLan[i];

                            curV6NetTypeOfLan[i] = selV6NetTypeOfLan[i];
                            V6ToDisable = false;
                            // Same IPv6 disabled rule as the first branch: type 2, or static with
                            // all three fields empty.
                            if ((curV6NetTypeOfLan[i] == 0 && selV6IpAddressOfLan[i].equals("")
                               && selV6SubnetOfLan[i].equals("") && selV6GatewayOfLan[i]. equals("") )
                               || curV6NetTypeOfLan[i] == 2)
                                   V6ToDisable = true;

                            curV6IpAddressOfLan[i] = selV6IpAddressOfLan[i];
                            curV6SubnetOfLan[i] = selV6SubnetOfLan[i];
                            curV6GatewayOfLan[i] = selV6GatewayOfLan[i];

                            // Only a static IPv4 address is validated and checked for conflicts;
                            // subnet and gateway fall back to 0.0.0.0.
                            if (curNetTypeOfLan[i] == 0)
                            {
                                if (!MainFrame.isValidIPV4(curIpAddressOfLan[i]))
                                        cfgIPRetVal[1] = false;
                                else
                                {
                                        if(!curIPList.contains(curIpAddressOfLan[i]))
                                        {
                                                if (curIpAddressOfLan[i] != "")
                                                    curIPList.add(curIpAddressOfLan[i]);
                                        }
                                        else
                                                cfgIPRetVal[2] = true;

                                        if (!MainFrame.isValidIPV4(curSubnetOfLan[i]))
                                                curSubnetOfLan[i] = emptyv4;
                                        if (!MainFrame.isValidIPV4(curGatewayOfLan[i]))
                                                curGatewayOfLan[i] = emptyv4;
                                }
                            }

                            // IPv6 is validated only when enabled and static, using the same
                            // replacements for prefix and gateway.
                            if (!V6ToDisable && (curV6NetTypeOfLan[i] == 0))
                            {
                                if (!MainFrame.isValidIp(curV6IpAddressOfLan[i]))
                                    cfgIPRetVal[1] = false;
                                else
                                {
                                      if(!curIPList.contains(curV6IpAddressOfLan[i]))
                                      {
                                            if (curV6IpAddressOfLan[i] != "")
                                             curIPList.add(curV6IpAddressOfLan[i]);
                                      }
                                      else
                                          cfgIPRetVal[2] = true;

                                      if (!isValidV6PrefixLen(curV6SubnetOfLan[i]))
                                          curV6SubnetOfLan[i] = emptyv6MaskLen;
                                      if (!MainFrame.isValidIp(curV6GatewayOfLan[i]))
                                          curV6GatewayOfLan[i] = emptyv6;
                                }
                            }
                            //conflict confirm
                            if(cfgIPRetVal[2])
                            {
                                // Yes on the conflict dialog clears flag [2] so the values are
                                // sent.
                                int ninput = JOptionPane.showConfirmDialog(parent,
                                                                    parent.getProperty("addIPAddrConflictConfirm"),
                                                                    parent.getProperty("MessageTitleWarning"),
                                                                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                                if(ninput == JOptionPane.YES_OPTION)
                                        cfgIPRetVal[2] = false;
                            }

                            // Redundant positions are all null in this branch.
                            if(cfgIPRetVal[1] && !cfgIPRetVal[2]){
                                if (!parent.dummyMode)
                                    try{
                                        cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                        (curNetTypeOfLan[i]>0)?null:curIpAddressOfLan[i],
                                        (curNetTypeOfLan[i]>0)?null:curSubnetOfLan[i],
                                        (curNetTypeOfLan[i]>0)?null:curGatewayOfLan[i],
                                        (V6ToDisable)?null:curV6IpAddressOfLan[i],
                                        (V6ToDisable)?null:curV6SubnetOfLan[i],
                                        (V6ToDisable)?null:curV6GatewayOfLan[i],
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        phyChNo[i],curNetTypeOfLan[i],curV6NetTypeOfLan[i]);
                                        //apply the same settings to the other channels of the trunk group
                                        if (tg != null)
                                            if(tg.size()>=2)
                                            {
                                                   for(Channel channel : tg)
                                                   {
                                                       if(curNetTypeOfLan[i]==0)
                                                       {
                                                               if(channel.getPhysicalChannelNumber()!=phyChNo[i])
                                                               {
                                                                    if (curIpAddressOfLan[i] != "")
                                                                    curIPList.add(curIpAddressOfLan[i]);
                                                                    if (curV6IpAddressOfLan[i] != "")
                                                                    curIPList.add(curV6IpAddressOfLan[i]);

                                                                    cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                                                    (curNetTypeOfLan[i]>0)?null:curIpAddressOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curSubnetOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curGatewayOfLan[i],
                                                                    (V6ToDisable)?null:curV6IpAddressOfLan[i],
                                                                    (V6ToDisable)?null:curV6SubnetOfLan[i],
                                                                    (V6ToDisable)?null:curV6GatewayOfLan[i],
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    channel.getPhysicalChannelNumber(),curNetTypeOfLan[i],curV6NetTypeOfLan[i]);
                                                               }
                                                       }
                                                       else if(id!=null )
                                                       {
                                                                // Group id mode here also sends null for the
                                                                // redundant positions.
                                                                cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                                                id,
                                                                emptyv4,
                                                                emptyv4,
                                                                (V6ToDisable)?null:curV6IpAddressOfLan[i],
                                                                (V6ToDisable)?null:curV6SubnetOfLan[i],
                                                                (V6ToDisable)?null:curV6GatewayOfLan[i],
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                channel.getPhysicalChannelNumber(),0,curV6NetTypeOfLan[i]);
                                                       }
                                                  }
                                            }


                                      }
                                       catch(Exception ee)
                                       {
                                            Tool.printDebugMsg(ee);
                                            ee.printStackTrace();
                                            JOptionPane.showMessageDialog(parent,
                                                        parent.getProperty("cfgParaPaneIPFaied")+" !",
                                                      parent.getProperty("MessageTitleError"),
                                                      JOptionPane.ERROR_MESSAGE);
                                      }
                            }
                        else
                        {
                            // Leaves the port loop when validation failed or the conflict was not
                            // confirmed.
                            break;
                        }
                    }
                    }

                     else if((parent.getCurrentDevice().realDevice.supportRedundantIP() && parent.getCurrentDevice().realDevice.supportIPV6()== false) && (strManagePort[i].equals("") ))
                    {
                        //IPv4
                        boolean isIpMod = !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]);
                        boolean isReIpMod = !curRedundantIpAddressOfLan[i].equals(selRedundantIpAddressOfLan[i]);


                        // Host channel with redundant IP but no IPv6: only IPv4 and redundant IPv4
                        // are compared, checked and sent, and every IPv6 position is null.
                        if (curNetTypeOfLan[i] != selNetTypeOfLan[i] ||
                            isIpMod ||
                           !curSubnetOfLan[i].equals(selSubnetOfLan[i]) ||
                           !curGatewayOfLan[i].equals(selGatewayOfLan[i]) ||
                            //****----redundant ip
                            isReIpMod ||
                            !curRedundantSubnetOfLan[i].equals(selRedundantSubnetOfLan[i]) ||
                            !curRedundantGatewayOfLan[i].equals(selRedundantGatewayOfLan[i]))
                        {

                            //****---- remove all in set parameters from the global list curIPList for conflict detection
                            curIPList.remove(curIpAddressOfLan[i]);
                            curIPList.remove(curRedundantIpAddressOfLan[i]);
                            // The removals repeat once per extra trunk group member, for primary
                            // and redundant addresses.
                            if (tg != null)
                            {
                                if(tg.size()>=2)
                                {
                                    for (int k=1;k<tg.size();k++)
                                    {
                                        curIPList.remove(curIpAddressOfLan[i]);
                                        curIPList.remove(curRedundantIpAddressOfLan[i]);
                                    }
                                }
                            }
                            //****---- checking settings before the application of the parameters
                            curNetTypeOfLan[i] = selNetTypeOfLan[i];
                            curIpAddressOfLan[i] = selIpAddressOfLan[i];
                            curSubnetOfLan[i] = selSubnetOfLan[i];
                            curGatewayOfLan[i] = selGatewayOfLan[i];


                            curRedundantIpAddressOfLan[i] = selRedundantIpAddressOfLan[i];
                            curRedundantSubnetOfLan[i] = selRedundantSubnetOfLan[i];
                            curRedundantGatewayOfLan[i] = selRedundantGatewayOfLan[i];

                            // Primary and redundant IPv4 addresses are checked only for static
                            // type, each against curIPList.
                            if (curNetTypeOfLan[i] == 0)
                            {
                                if (!MainFrame.isValidIPV4(curIpAddressOfLan[i]))
                                        cfgIPRetVal[1] = false;
                                else
                                {
                                        if(!curIPList.contains(curIpAddressOfLan[i]))
                                        {
                                                if (curIpAddressOfLan[i] != "")
                                                    curIPList.add(curIpAddressOfLan[i]);
                                        }
                                        else
                                                cfgIPRetVal[2] = true;

                                        if (!MainFrame.isValidIPV4(curSubnetOfLan[i]))
                                                curSubnetOfLan[i] = emptyv4;
                                        if (!MainFrame.isValidIPV4(curGatewayOfLan[i]))
                                                curGatewayOfLan[i] = emptyv4;
                                }
                                //**** redundant ip
                                if (parent.getCurrentDevice().realDevice.supportRedundantIP())
                                {
                                       // An invalid redundant address clears flag [1] just as an
                                       // invalid primary one does.
                                       if (!MainFrame.isValidIPV4(curRedundantIpAddressOfLan[i]))
                                             cfgIPRetVal[1] = false;
                                       else
                                       {
                                             if(!curIPList.contains(curRedundantIpAddressOfLan[i]))
                                             {
                                                   if (curRedundantIpAddressOfLan[i] != "")
                                                      curIPList.add(curRedundantIpAddressOfLan[i]);
                                             }
                                             else
                                                   cfgIPRetVal[2] = true;

                                             if (!MainFrame.isValidIPV4(curRedundantSubnetOfLan[i]))
                                                   curRedundantSubnetOfLan[i] = emptyv4;
                                             if (!MainFrame.isValidIPV4(curRedundantGatewayOfLan[i]))
                                                   curRedundantGatewayOfLan[i] = emptyv4;
                                       }
                                }
                            }

                            //conflict confirm
                            if(cfgIPRetVal[2])
                            {
                                int ninput = JOptionPane.showConfirmDialog(parent,
                                                                    parent.getProperty("addIPAddrConflictConfirm"),
                                                                    parent.getProperty("MessageTitleWarning"),
                                                                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                                if(ninput == JOptionPane.YES_OPTION)
                                        cfgIPRetVal[2] = false;
                            }

                            if(cfgIPRetVal[1] && !cfgIPRetVal[2]){
                                if (!parent.dummyMode)
                                    try{
                                        // IPv6 and redundant IPv6 positions are null in this
                                        // branch.
                                        cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                        (curNetTypeOfLan[i]>0)?null:curIpAddressOfLan[i],
                                        (curNetTypeOfLan[i]>0)?null:curSubnetOfLan[i],
                                        (curNetTypeOfLan[i]>0)?null:curGatewayOfLan[i],
                                        null,
                                        null,
                                        null,
                                        (curNetTypeOfLan[i]>0)?null:curRedundantIpAddressOfLan[i],
                                        (curNetTypeOfLan[i]>0)?null:curRedundantSubnetOfLan[i],
                                        (curNetTypeOfLan[i]>0)?null:curRedundantGatewayOfLan[i],
                                        null,
                                        null,
                                        null,
                                        phyChNo[i],curNetTypeOfLan[i],curV6NetTypeOfLan[i]);
                                        //apply the same settings to the other channels of the trunk group
                                        if (tg != null)
                                            if(tg.size()>=2)
                                            {
                                                   for(Channel channel : tg)
                                                   {
                                                       // Static ports copy both address sets to the other
                                                       // members; non-static ports with a group id send id
                                                       // in both address positions.
                                                       if(curNetTypeOfLan[i]==0)
                                                       {
                                                               if(channel.getPhysicalChannelNumber()!=phyChNo[i])
                                                               {
                                                                    if (curIpAddressOfLan[i] != "")
                                                                    curIPList.add(curIpAddressOfLan[i]);
                                                                    if (curRedundantIpAddressOfLan[i] != "")
                                                                    curIPList.add(curRedundantIpAddressOfLan[i]);

                                                                    cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                                                    (curNetTypeOfLan[i]>0)?null:curIpAddressOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curSubnetOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curGatewayOfLan[i],
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    (curNetTypeOfLan[i]>0)?null:curRedundantIpAddressOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curRedundantSubnetOfLan[i],
                                                                    (curNetTypeOfLan[i]>0)?null:curRedundantGatewayOfLan[i],
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    channel.getPhysicalChannelNumber(),curNetTypeOfLan[i],curV6NetTypeOfLan[i]);
                                                               }
                                                       }
                                                       else if(id!=null )
                                                       {
                                                                cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                                                id,
                                                                emptyv4,
                                                                emptyv4,
                                                                null,
                                                                null,
                                                                null,
                                                                id,
                                                                emptyv4,
                                                                emptyv4,
                                                                null,
                                                                null,
                                                                null,
                                                                channel.getPhysicalChannelNumber(),0,curV6NetTypeOfLan[i]);
                                                       }
                                                  }
                                            }


                                      }
                                       catch(Exception ee)
                                       {
                                            Tool.printDebugMsg(ee);
                                            ee.printStackTrace();
                                            JOptionPane.showMessageDialog(parent,
                                                        parent.getProperty("cfgParaPaneIPFaied")+" !",
                                                      parent.getProperty("MessageTitleError"),
                                                      JOptionPane.ERROR_MESSAGE);
                                      }
                            }
                        else
                        {
                            // Leaves the port loop after a failed check or an unconfirmed
                            // conflict.
                            break;
                        }
                    }
                    }

                    else
                    {
                         //ipv4
                            boolean isIpMod = !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]);
                            // Every other case, IPv4 only. Unlike the other branches this one
                            // sends the IPv4 values whatever the type, not null for non-static
                            // types.
                            if (curNetTypeOfLan[i] != selNetTypeOfLan[i] ||
                            isIpMod ||
                            !curSubnetOfLan[i].equals(selSubnetOfLan[i]) ||
                            !curGatewayOfLan[i].equals(selGatewayOfLan[i]))
                            {
                                //remove all in set parameters from the global list curIPList for conflict detection
                                curIPList.remove(curIpAddressOfLan[i]);
                                // One removal per extra trunk group member, then one more before
                                // it, as in the other branches.
                                if (tg != null)
                                      if(tg.size()>=2)
                                        for (int k=1;k<tg.size();k++)
                                            curIPList.remove(curIpAddressOfLan[i]);

                                //****---- checking settings before the application of the parameters
                                curNetTypeOfLan[i] = selNetTypeOfLan[i];
                                curIpAddressOfLan[i] = selIpAddressOfLan[i];
                                curSubnetOfLan[i] = selSubnetOfLan[i];
                                curGatewayOfLan[i] = selGatewayOfLan[i];
                                // Only static addresses are validated; subnet and gateway fall
                                // back to 0.0.0.0.
                                if (curNetTypeOfLan[i] == 0)
                                {
                                    if (!MainFrame.isValidIPV4(curIpAddressOfLan[i]))
                                            cfgIPRetVal[1] = false;
                                    else
                                    {
                                            if(!curIPList.contains(curIpAddressOfLan[i]))
                                            {
                                                  if (curIpAddressOfLan[i] != "")
                                                     curIPList.add(curIpAddressOfLan[i]);

                                            }
                                            else
                                                  cfgIPRetVal[2] = true;

                                            if (!MainFrame.isValidIPV4(curSubnetOfLan[i]))
                                                  curSubnetOfLan[i] = emptyv4;
                                            if (!MainFrame.isValidIPV4(curGatewayOfLan[i]))
                                                  curGatewayOfLan[i] = emptyv4;
                                    }
                                }
                                //conflict confirm
                                if(cfgIPRetVal[2])
                                {
                                   int ninput = JOptionPane.showConfirmDialog(parent,
                                                                        parent.getProperty("addIPAddrConflictConfirm"),
                                                                        parent.getProperty("MessageTitleWarning"),
                                                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                                   if(ninput == JOptionPane.YES_OPTION)
                                        cfgIPRetVal[2] = false;

                                }
                                if(cfgIPRetVal[1] && !cfgIPRetVal[2])
                                {
                                    if (!parent.dummyMode)

                                        try{
                                      // The IPv6 and redundant positions are null, and the IPv6
                                      // type is still passed from curV6NetTypeOfLan.
                                      cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                                 curIpAddressOfLan[i],
                                                 curSubnetOfLan[i],
                                                 curGatewayOfLan[i],
                                                 null,
                                                 null,
                                                 null,
                                                 null,
                                                 null,
                                                 null,
                                                 null,
                                                 null,
                                                 null,
                                                 phyChNo[i],curNetTypeOfLan[i],curV6NetTypeOfLan[i]);
                                      //apply the same settings to the other channels of the trunk group
                                      if (tg != null)
                                            if(tg.size()>=2)
                                            {
                                                   for(Channel channel : tg)
                                                   {
                                                       if(curNetTypeOfLan[i]==0)
                                                       {
                                                               if(channel.getPhysicalChannelNumber()!=phyChNo[i])
                                                               {
                                                                    if (curIpAddressOfLan[i] != "")
                                                                    curIPList.add(curIpAddressOfLan[i]);
                                                                    cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                                                    curIpAddressOfLan[i],
                                                                    curSubnetOfLan[i],
                                                                    curGatewayOfLan[i],
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                     channel.getPhysicalChannelNumber(),curNetTypeOfLan[i],curV6NetTypeOfLan[i]);
                                                               }
                                                       }
                                                       else if(id!=null)
                                                       {

                                                                cfgIPRetVal[0] = parent.getCurrentDevice().realDevice.setNetworkChannel(
                                                                id,
                                                                emptyv4,
                                                                emptyv4,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                channel.getPhysicalChannelNumber(),0,curV6NetTypeOfLan[i]);

                                                       }
                                                  }
                                            }


                                    }
                                    catch(Exception ee)
                                    {
                                            Tool.printDebugMsg(ee);
                                            ee.printStackTrace();
                                            JOptionPane.showMessageDialog(parent,
                                                        parent.getProperty("cfgParaPaneIPFaied")+" !",
                                                        parent.getProperty("MessageTitleError"),
                                                        JOptionPane.ERROR_MESSAGE);
                                      }

                                }
                                else
                                {
                                     // Leaves the port loop after a failed check or an unconfirmed
                                     // conflict.
                                     break;
                                }

                        }
                    }
                }


                // Hides the freeze dialog once the loop has finished or broken out.
                parent.m_freezeDlg.setVisible(false);
                return this;
            }
        };
        // The worker starts before the freeze dialog is shown.
        worker.start();

        parent.m_freezeDlg.setVisible(true);
        // The timeout type is restored only after setVisible(true) returns.
        parent.getCurrentDevice().realDevice.getAgent().setIOTimeout( originalTimeout );
        // Returns the shared array; bt_apply_actionPerformed reads its flags right away.
        return cfgIPRetVal;
    }

/******************* Network parameter field helpers ********************/
	
	public boolean isMcsGrp()
	{
		// Lets refresh call mcsGrpPanel only when the feature is enabled and the panel was built
		// in jbInit.
		if( isMcsGrpEnable && mcsGrpPanel != null )
			return true;
		else
			return false;
	}
	
	@Override
	public void setText()
	{
		// SetTextCall entry point: relabels everything and reloads the selected port's device
		// values into the fields, replacing any edits still in them.
		setText(false);
	}
	
	/**
	 * Reads every label again from parent.getProperty. With apply false the selected port's cur*
	 * values are also written to the fields; with apply true, the call from CfgIP through
	 * rb_lan_actionPerformed, the fields are left alone so their edits can be captured.
	 */
	public void setText(boolean apply)
	{
		int i=0;
		
		i = 0;
		// When not applying, show the selected LAN port's addresses
		if (!apply)
		{
			// Only the selected LAN button matches, so only that port's values are loaded.
			for ( i=0;i<rbutLan.length;i++)
			{
				if (rbutLan[i].isSelected())
				{
					// Same label as rb_lan_actionPerformed builds, with the condition written the
					// other way round: an empty marker appends the marker, otherwise the
					// management-port text.
					lanPortBox.setLabel(rbutLan[i].getText()+ " -- " + macAddrOfLan[i]+
							" " + (strManagePort[i].equals("")? strManagePort[i] : "(" + parent.getProperty("cfgParaPaneManagementPort")+")"));
					tf_gateway.setText( curGatewayOfLan[i]  );
					tf_subnetMask.setText(curSubnetOfLan[i] );
					tf_ipAddress.setText( curIpAddressOfLan[i] );
					tf_V6gateway.setText( curV6GatewayOfLan[i]  );
					tf_V6subnetMask.setText( curV6SubnetOfLan[i] );
					tf_V6ipAddress.setText( curV6IpAddressOfLan[i]  );
					if( parent.getCurrentDevice().realDevice.supportRedundantIP() )
					{
						tf_gateway_R.setText( curRedundantGatewayOfLan[i]  );
						tf_subnetMask_R.setText( curRedundantSubnetOfLan[i]  );
						tf_ipAddress_R.setText( curRedundantIpAddressOfLan[i]  );
						tf_V6gateway_R.setText( curV6RedundantGatewayOfLan[i]  );
						tf_V6subnetMask_R.setText( curV6RedundantSubnetOfLan[i]  );
						tf_V6ipAddress_R.setText( curV6RedundantIpAddressOfLan[i]  );
					}
				}
			}
		}
		// Relabels all five option buttons, including hidden ones; they exist only after initValue
		// has run.
		for ( i=0;i<rbCommOpt.length;i++ )
		{
			if (i == 0) 
				rbCommOpt[i].setText(parent.getProperty("CommParameters_1"));
			else if (i == 1) 
			{
				rbCommOpt[i].setText(parent.getProperty("NetProtocal_Protocal"));
			}
			else if (i == 2) 
				rbCommOpt[i].setText(parent.getProperty("CommParameters_2"));
			else if (i == 3) 
			{
				rbCommOpt[i].setText(parent.getProperty("trunkGroupRadioButton"));
			}
			else if (i == 4) 
				rbCommOpt[i].setText(parent.getProperty("hostChannelListPanelGroupTab"));
		}
		
		// Renumbers the LAN buttons per kind as initValue does; for example markers "", "", "x"
		// give CH 0, CH 1, LAN 0.
		int cnt1 = 0;
		int cnt2 = 0;
		for ( i=0;i<lanCount;i++)
		{
			if ( strManagePort[i].equals("") )
			{
				rbutLan[i].setText(parent.getProperty("CH")+" "+(cnt1++));
			}
			else
			{
				rbutLan[i].setText(parent.getProperty("LAN")+" "+(cnt2++));
			}
		}
		// rb_V6dhcp, rb_V6static and rb_V6disable are labelled again further down with the same
		// keys.
		rb_none.setText( parent.getProperty("None") );
		rb_bootp.setText( parent.getProperty("BOOTP") );
		rb_rarp.setText( parent.getProperty("RARP") );
		rb_dhcp.setText( parent.getProperty("DHCP") );
		rb_static.setText( parent.getProperty("Static") );
		rb_V6dhcp.setText( parent.getProperty("Auto") );
		rb_V6static.setText( parent.getProperty("Static") );
		rb_V6disable.setText( parent.getProperty("Disabled") );
		// Slot prefixes need redundant IP support and a host channel at curLanIdx; ctlrSlot
		// decides which slot comes first.
		if( parent.getCurrentDevice().realDevice.supportRedundantIP() && strManagePort[curLanIdx].equals("") )
		{
			String sp = null, ss = null;
			if( ctlrSlot == 0 )
			{
				sp = parent.getProperty("cfgParaPaneIpSlotA");
				ss = parent.getProperty("cfgParaPaneIpSlotB");
			}
			else
			{
				sp = parent.getProperty("cfgParaPaneIpSlotB");
				ss = parent.getProperty("cfgParaPaneIpSlotA");
			}
			l_ipAddress.setText( sp + " " + parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask.setText( sp + " " + parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway.setText( sp + " " + parent.getProperty("cfgParaPaneIpGeteway") + ":");
			l_V6ipAddress.setText( sp + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask.setText( sp + " " + parent.getProperty("cfgParaPanePrefixLen") + ":");
			l_V6gateway.setText( sp + " " + parent.getProperty("cfgParaPaneIpV6Route") + ":");
			l_ipAddress_R.setText( ss + " " + parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask_R.setText( ss + " " + parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway_R.setText( ss + " " + parent.getProperty("cfgParaPaneIpGeteway") + ":");
			l_V6ipAddress_R.setText( ss + " " + parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask_R.setText( ss + " " + parent.getProperty("cfgParaPanePrefixLen") + ": ");
			l_V6gateway_R.setText( ss + " " + parent.getProperty("cfgParaPaneIpV6Route") + ":");
		}
		else
		{
			l_ipAddress.setText( parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask.setText( parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway.setText( parent.getProperty("cfgParaPaneIpGeteway")+ ":");
			l_V6ipAddress.setText( parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask.setText( parent.getProperty("cfgParaPanePrefixLen") + ":");
			l_V6gateway.setText( parent.getProperty("cfgParaPaneIpV6Route") + ":");
			l_ipAddress_R.setText( parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask_R.setText( parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway_R.setText( parent.getProperty("cfgParaPaneIpGeteway")+ ":");
			l_V6ipAddress_R.setText( parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask_R.setText( parent.getProperty("cfgParaPanePrefixLen") + ":");
			l_V6gateway_R.setText( parent.getProperty("cfgParaPaneIpV6Route") + ":");
		}
		// Box titles and row labels are reapplied so a language change reaches every visible
		// string.
		rs232Box.setLabel( parent.getProperty("cfgParaPaneIpRs232Port") );
		// The port box label is set to COM 1 text here; the combo handlers compare against this
		// label to pick which port's sel values to update.
		rs232PortBox.setLabel( parent.getProperty("COM")+" 1");
		l_baudrate.setText( parent.getProperty("cfgParaPaneBaudRate") + ": ");
		l_rs232Emulation.setText( parent.getProperty("cfgParaPaneTermEmu") + ": ");
		l_baudrate.setToolTipText(parent.getProperty("cfgParaPaneBaudRate"));
		l_rs232Emulation.setToolTipText(parent.getProperty("cfgParaPaneTermEmu"));
		rb_rs232_2.setText( parent.getProperty("COM")+" 2");
		rb_rs232_1.setText( parent.getProperty("COM")+" 1");
		rb_V6dhcp.setText( parent.getProperty("Auto") );
		rb_V6static.setText( parent.getProperty("Static") );
		rb_V6disable.setText( parent.getProperty("Disabled") );
		bt_apply.setActionCommand(parent.getProperty("ButApply"));
		bt_apply.setText(parent.getProperty("ButApply"));
		
		networkBox.setLabel( parent.getProperty("cfgParaPaneNetInterface") );
		// Emulation items are rebuilt in the current language, then the index is restored from the
		// current value of whichever COM button is selected.
		cb_rs232Emulation.removeAllItems();
		cb_rs232Emulation.addItem( parent.getProperty("Disabled") );
		cb_rs232Emulation.addItem( parent.getProperty("Enabled") );
		cb_rs232Emulation.setSelectedIndex(rb_rs232_1.isSelected() ? curEmulationOfCom1 : curEmulationOfCom2);
		ISNSGroup.setLabel( parent.getProperty("cfgParaPaneISNS") );
		netProtGBox.setLabel( parent.getProperty("NetProtocal_Protocal") );
		tgGBox.setLabel( parent.getProperty("trunkGroupRadioButton") );
		mcsGrpGBox.setLabel( parent.getProperty("hostChannelListPanelGroupTab") );
		// netProtPanel and tgPanel are built unconditionally in jbInit, so they can be relabelled
		// without checking their feature flags.
		netProtPanel.setText();
		tgPanel.setText();
		revalidate();
		repaint();
	}
	
/******************* Rs232 Port field helpers ********************/	
    
    class BaudRateComboBox extends MyComboBox
    {
    	/**
    	 * Fills the combo and the itemStrings and valueList arrays from MyComboBox in parallel:
    	 * item k holds the rate 300 × 2^(min + k) and valueList[k] holds min + k.
    	 */
    	@Override
    	public void makeItemStrings()
    	{
            if(!parent.dummyMode )
            {
            	// The device reports the supported range as rate indices on page 21.
            	int maxBaseRateIndex = parent.getCurrentDevice().realDevice.getPage21().getMaxBaudRateIndex();
            	int minBaseRateIndex = parent.getCurrentDevice().realDevice.getPage21().getMinBaudRateIndex();
                // Inclusive range, so max - min + 1 items; example: min 3 and max 8 give 6 items,
                // from 2400 to 76800.
                int itemNumber = maxBaseRateIndex - minBaseRateIndex + 1;
                
                itemStrings = new String[itemNumber];
    			valueList = new int[itemNumber];
                
                // index i stands for a baud rate of 300 * 2^i
                for(int i=minBaseRateIndex;i<=maxBaseRateIndex;i++)
                {
    			   // Example: i = 5 gives 1 << 5 = 32, and 32 × 300 = 9600.
    			   itemStrings[i-minBaseRateIndex] = Integer.toString((1 << i)*300);                	
                   addItem( Integer.toString((1 << i)*300) );
                   valueList[i-minBaseRateIndex] = i;
                }
            }
            else
            {
            	// In dummy mode a fixed six-entry list is used with value indices 3 to 8, so the
            	// combo index is the value index minus 3, matching the offset setParameter
            	// subtracts.
            	itemStrings = new String[6];
            	valueList = new int[6];
                addItem("2400");
                addItem("4800");
                addItem("9600");
                addItem("19200");
                addItem("38400");
                addItem("115200");
                
                itemStrings[0] = "2400";
                itemStrings[1] = "4800";
                itemStrings[2] = "9600";
                itemStrings[3] = "19200";
                itemStrings[4] = "38400";
                itemStrings[5] = "115200";
                
                valueList[0] = 3;
                valueList[1] = 4;
                valueList[2] = 5;
                valueList[3] = 6;
                valueList[4] = 7;
                valueList[5] = 8;
            }    		
    	}    	
    }

}
