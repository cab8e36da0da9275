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

/**
 * Panel for the controller's communication settings: RS-232 emulation and baud rate, and for each
 * LAN port its IPv4, IPv6 and redundant addresses. Each setting is kept twice, as a cur value read
 * from the device and a sel value the user edits.
 */
public class CommunicationParamPanel extends JPanel implements
		SetTextCall {
    MainFrame parent;

    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    GroupBox networkBox = new GroupBox();    
    GroupBox mcsGrpGBox = new GroupBox();
    public McsGrpPanel mcsGrpPanel = null;
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    JPanel jPanel2 = new JPanel();
    JRadioButton[] rbutLan;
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
    JRadioButton rb_V6static = new JRadioButton();
    JRadioButton rb_V6disable = new JRadioButton();
    
    
    JLabel l_ipAddress = new JLabel();
    JLabel l_subnetMask = new JLabel();
    JLabel l_gateway = new JLabel();
    //V6
    JLabel l_V6ipAddress = new JLabel();
    JLabel l_V6subnetMask = new JLabel();
    JLabel l_V6gateway = new JLabel();
    //Redundant
    JLabel l_ipAddress_R = new JLabel();
    JLabel l_subnetMask_R = new JLabel();
    JLabel l_gateway_R = new JLabel();
    JLabel l_V6ipAddress_R = new JLabel();
    JLabel l_V6subnetMask_R = new JLabel();
    JLabel l_V6gateway_R = new JLabel();

    
    IPTextField tf_ipAddress = null;
    IPTextField tf_subnetMask = null;
    IPTextField tf_gateway = null;
    //V6
    IPTextField tf_V6ipAddress = null;
    JTextField tf_V6subnetMask =new JTextField();
    
    IPTextField tf_V6gateway = null;
    //Redundant
    IPTextField tf_ipAddress_R = null;
    IPTextField tf_subnetMask_R = null;
    IPTextField tf_gateway_R = null;
    IPTextField tf_V6ipAddress_R = null;
    JTextField tf_V6subnetMask_R = new JTextField();
    IPTextField tf_V6gateway_R = null;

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
    /**
     * Set to -1 here and not changed by setParameter.
     */
    int baudRate1 = -1;
    int baudRate2 = -1;
    int emu1 = -1;
    int emu2 = -1;
    int ctlrSlot = 0;
    Vector<String> curIPList = new Vector<String>();
 
    JPanel jPanel11 = new JPanel();
    JButton bt_apply = new JButton();

    FlowLayout flowLayout2 = new FlowLayout();
    
    Icon rb ;
    Icon rbs ;
    Icon rbp ;
    Icon rbr ;
    Icon rbrs ;
        
    int curEmulationOfCom1 = 0;
    int curEmulationOfCom2 = 0;
    int curBaudOfCom1 = 0;
    int curBaudOfCom2 = 0;
    int selEmulationOfCom1 = 0;
    int selEmulationOfCom2 = 0;
    int selBaudOfCom1 = 0;
    int selBaudOfCom2 = 0;
    
    JOptionPanel msg;
        
    /**
     * Builds the layout and then loads the device settings; an exception from either step is only
     * printed, so the panel can be left partly built or partly filled.
     */
    public CommunicationParamPanel(MainFrame parent) {
        this.parent = parent;
        this.msg = this.parent.msg;
        try {
            jbInit();
            refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Loads the RS-232 and network settings of the current device into the cur and sel fields and
     * fills the iSNS address list. The first RS-232 entry is always read, so the device must
     * report at least one port.
     */
    void setParameter() {
    	int[][] temp;
        Vector params = parent.getCurrentDevice().ctlrParameter.getRs232Parameter();
        // With fewer than two RS-232 entries the second port button is hidden; COM 2 values then
        // keep their previous or default 0, and an empty vector fails at elementAt(0).
        if(params.size() < 2)
              this.rb_rs232_2.setVisible(false);
        temp = new int[params.size()][];
     //COM 1
        temp[0] = (int[]) params.elementAt(0);
        curEmulationOfCom1 = temp[0][0];
        // The stored baud value is shifted down by 3 here and written back into the array taken
        // from the RS-232 parameter vector, so the rest of the panel works with the shifted value;
        // a stored 7 becomes 4, and a stored value below 3 goes negative and is clamped to 0
        // further down.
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
                                 
        // The emulation and baud values are clamped only after the sel copies have been taken, so
        // a negative value stays negative in the sel fields and only the cur fields are forced to
        // 0 before use as indexes.
        if (curEmulationOfCom1 < 0)
             curEmulationOfCom1 = 0; //avoid index out of bound
        if (curBaudOfCom1 < 0)
             curBaudOfCom1 = 0;
        if (curEmulationOfCom2 < 0)
             curEmulationOfCom2 = 0;
        if (curBaudOfCom2 < 0)
             curBaudOfCom2 = 0;
        
       
       
                
        params = parent.getCurrentDevice().ctlrParameter.getNetworkParameter();

        // Every per-port array is reallocated to the current port count, which discards any
        // selections made before this call.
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
        // The list of addresses in use is rebuilt on every call, so it holds only addresses from
        // the latest network parameters; empty strings are skipped and a duplicate address is
        // added once per occurrence.
        curIPList = new Vector<String>();
        for(int i=0; i<params.size(); i++) {
             // Each LAN entry is a String array read by fixed index: 0 IPv4 type, 1 MAC, 2 channel
             // number, 3 manage port, 5 V6 type, 11 to 13 IPv4 address, subnet and gateway, 14 to
             // 16 V6, 17 to 19 redundant IPv4, 20 to 22 redundant V6; a shorter array throws
             // ArrayIndexOutOfBoundsException and a non-numeric type throws NumberFormatException.
             String[] lan = (String[])params.elementAt(i);
             curNetTypeOfLan[i] = Integer.parseInt(lan[0]);
             curV6NetTypeOfLan[i] = Integer.parseInt(lan[5]);
             // no V6 address, subnet or gateway: treat V6 as disabled
             if(curV6NetTypeOfLan[i] ==0)
            	 if(lan[14].equals(""))
            		 if(lan[15].equals(""))
                    	 if(lan[16].equals(""))
                            	curV6NetTypeOfLan[i] = 2;
           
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
             if (!"".equals(curIpAddressOfLan[i]))
            	 curIPList.add(curIpAddressOfLan[i]);
          
            if (!"".equals(curV6IpAddressOfLan[i]))
                curIPList.add(curV6IpAddressOfLan[i]);
            if (!"".equals(curRedundantIpAddressOfLan[i]))
            	 curIPList.add(curRedundantIpAddressOfLan[i]);
            if (!"".equals(curV6RedundantIpAddressOfLan[i]))
               curIPList.add(curV6RedundantIpAddressOfLan[i]);
        }
        
       
     
        
        Vector tmpVector = null;
        try {
            // If the address lookup throws UnknownHostException, tmpVector stays null and the list
            // is still given that null.
            tmpVector = new Vector <String> (parent.getCurrentDevice().realDevice.getPage69().getIPs(true));
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        ISNSIPs.setListData(tmpVector);
        tmpVector = null;
        // The delete button starts disabled because the list was just replaced and nothing in it
        // is selected.
        ISNSDelBtn.setEnabled(false);
    
    }

    boolean isNetProtEnable = false;
    GroupBox netProtGBox;
    NetworkProtocalPanel netProtPanel;

    boolean istgEnable = false;
    GroupBox tgGBox = new GroupBox();
    TrunkGroupPanel tgPanel = null;
    boolean isMcsGrpEnable = false;

    boolean isISNSEnable = false;
    GroupBox ISNSGroup = new GroupBox();
    JPanel ISNSBtns = new JPanel();
    JList ISNSIPs = new JList();
    JButton ISNSAddBtn = new JButton();
    JButton ISNSDelBtn = new JButton();

    JPanel jPanel12 = new JPanel();
    JPanel jPanel13 = new JPanel();
    JPanel jPanel14 = new JPanel();
    JPanel jPanel3 = new JPanel();

    ButtonGroup groupRs232 = new ButtonGroup();
    ButtonGroup groupNetwork;
    ButtonGroup groupCommOpt;
    ButtonGroup groupNetworkType = new ButtonGroup();
    //V6
    ButtonGroup groupV6NetworkType = new ButtonGroup();
  

    BorderLayout borderLayout2 = new BorderLayout();
    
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
    BaudRateComboBox cb_baudrate = new BaudRateComboBox();
    FlowLayout flowLayout4 = new FlowLayout();
    JLabel l_baudrate = new JLabel();
    JComboBox cb_rs232Emulation = new JComboBox();
    JLabel l_rs232Emulation = new JLabel();
    JPanel jPanel1 = new JPanel();
    int lanCount;
    /**
     * Index into the per-port arrays of the LAN port being shown.
     */
    int curLanIdx = 0;
    int phyChNo[];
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
    String strManagePort[];
    
    /**
     * Holds five radio buttons; only the array is created here, and the buttons are assigned
     * elsewhere.
     */
    JRadioButton rbCommOpt[] = new JRadioButton[5];

}
