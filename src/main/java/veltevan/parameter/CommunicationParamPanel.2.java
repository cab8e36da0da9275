package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.DialogInput;
import veltevan.tool.IPTextField;
import tool.Tool;

/**
 * This is the configuration panel for RS-232, LAN addressing (IPv4, IPv6 and redundant slot
 * addresses) and optional iSCSI-related groups. Which sections appear depends on what the current
 * device reports it supports.
 */
public class CommunicationParamPanel extends JPanel implements SetTextCall {
	MainFrame parent;

	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();	
	
	GroupBox networkBox = new GroupBox();
	
	boolean isNetProtEnable=false;
	GroupBox netProtGBox;
	NetworkProtocalPanel netProtPanel;
	
	boolean istgEnable = false;
	GroupBox tgGBox = new GroupBox();
	TrunkGroupPanel tgPanel=null;
	
	//iSCSI group
	boolean isMcsGrpEnable=false;
	GroupBox mcsGrpGBox=new GroupBox();
	public McsGrpPanel mcsGrpPanel=null;
	
	//ISNS iSCSI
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
	ButtonGroup groupNetworkType = new ButtonGroup();
	ButtonGroup groupV6NetworkType = new ButtonGroup();
	
	BorderLayout borderLayout2 = new BorderLayout();
	GroupBox lanPortBox = new GroupBox();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	JPanel jPanel4 = new JPanel();
	VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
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
	JPanel jPanel2 = new JPanel();
	int curLanIdx = 0;
	JTabbedPane tabPaneIPVer = new JTabbedPane();
	JRadioButton rbCommOpt[] = new JRadioButton[5];
	String[] strManagePort;
	JRadioButton rb_none = new JRadioButton();
	JRadioButton rb_bootp = new JRadioButton();
	JRadioButton rb_rarp = new JRadioButton();
	JRadioButton rb_dhcp = new JRadioButton();
	JRadioButton rb_static = new JRadioButton();
	JRadioButton rb_V6dhcp = new JRadioButton();
	JRadioButton rb_V6static = new JRadioButton();
	JRadioButton rb_V6disable = new JRadioButton();
	JLabel l_ipAddress = new JLabel();
	JLabel l_subnetMask = new JLabel();
	JLabel l_gateway = new JLabel();
	JLabel l_V6ipAddress = new JLabel();
	JLabel l_V6subnetMask = new JLabel();
	JLabel l_V6gateway = new JLabel();
	JLabel l_ipAddress_R = new JLabel();
	JLabel l_subnetMask_R = new JLabel();
	JLabel l_gateway_R = new JLabel();
	JLabel l_V6ipAddress_R = new JLabel();
	JLabel l_V6subnetMask_R = new JLabel();
	JLabel l_V6gateway_R = new JLabel();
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
	int ctlrSlot = 0;
	
	/**
	 * jbInit builds the whole panel from parent and the current device, so parent and the device
	 * must be set before it is called. Changes are sent to the device by the action handlers,
	 * which set parent.toStoreNVRAM after a change.
	 */
	void jbInit() throws Exception {
		// Constructing a field with 4 or 6 picks an IPv4 or IPv6 address field. The IPv6 prefix
		// length uses a plain JTextField instead. These fields need parent, so they are created
		// here rather than at declaration, where parent has not yet been set.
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
		// The radio icons are loaded before any button uses them. The same five icons are shared
		// by every radio button in this panel.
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
		// BOOTP is shown but starts out disabled.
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
		// With redundant IP, every address label gets a slot prefix so the primary and redundant
		// rows can be told apart. Without it, both sets share the plain wording. Only the
		// redundant rows are hidden in that case; see the setVisible calls further down.
		if((parent.getCurrentDevice().realDevice.supportRedundantIP())){
			String primarySlot = null, secondarySlot = null;
			// ctlrSlot picks the label order. Slot 0 puts slot A first and slot B on the redundant
			// rows; any other value swaps them. The same mapping is repeated further down and both
			// copies must stay in step.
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
		cb_rs232Emulation.addItem(parent.getProperty("Disabled"));
		cb_rs232Emulation.addItem(parent.getProperty("Enabled"));
		cb_baudrate.makeItemStrings();
		// The baud rate combo must be given its item strings before an index is selected, or
		// curBaudOfCom1 would point past an empty list.
		cb_baudrate.setSelectedIndex(curBaudOfCom1);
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

		jPanel2.add( rb_static, null );
		jPanel2.add( rb_dhcp, null );
		jPanel2.add( rb_rarp, null );
		jPanel2.add( rb_bootp, null );
		jPanel2.add( rb_none, null );
		jPanel32.add( rb_V6static, null );
		jPanel32.add( rb_V6dhcp, null );
		jPanel32.add( rb_V6disable, null );
		// The "none" option is kept in the button group but hidden, so code can select it to clear
		// the visible choices.
		rb_none.setVisible(false);
		this.setLayout( verticalFlowLayout1 );
		
		//init network(network interface)
		networkBox.setLabel(parent.getProperty("cfgParaPaneNetInterface"));
		networkBox.setLayout(borderLayout2);
		
		// The network protocol box is offered only when the 361 firmware flag is set and the
		// device reports that it shows this protocol. The panel is still built either way.
		if(parent.support361FW &&
				(parent.getCurrentDevice().showNetProtocal())){
			isNetProtEnable  = true;
		}else{
			isNetProtEnable = false;
		}
		
		netProtGBox = new GroupBox();
		netProtGBox.setLayout(new VerticalFlowLayout());
		netProtGBox.setLabel(parent.getProperty("NetProtocal_Protocal"));
		netProtPanel = new NetworkProtocalPanel(parent);
		netProtGBox.add(netProtPanel);		
		
		ISNSGroup.setLayout(new FlowLayout(FlowLayout.LEFT));
		ISNSGroup.setLabel(parent.getProperty("cfgParaPaneISNS"));
		ISNSIPs.setModel( new DefaultListModel());
		ISNSIPs.setBorder(BorderFactory.createTitledBorder(
				parent.getProperty("cfgParaPaneISNS_ServerList")));
		ISNSIPs.setMinimumSize(new Dimension(150,100));
		ISNSIPs.setPreferredSize(new Dimension(150,100));
		ISNSIPs.setMaximumSize(new Dimension(150,100));
		ISNSIPs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ISNSIPs.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				// The handler reacts only while the list has focus, so selection changes made by
				// code do not toggle the delete button. The single | evaluates both operands,
				// which works here because isFocusOwner() has no side effects.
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
		ISNSDelBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				
				// The user confirms first, and the selection is checked afterwards. If nothing is
				// selected after a yes, the handler returns before the NVRAM flag is set. A "no"
				// answer still falls through and sets it.
				if (msg.showConfirmDialog(parent
						.getProperty("cfgParaPaneISNS_askAServerIP"), parent
						.getProperty("notificationDialogTitle_Question"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					
					if(ISNSIPs.getSelectedIndex() <0){
						return ;
					}
					String IP=(String)ISNSIPs.getSelectedValue();
					try {
						// An IPv4 test runs first, since a general validity check would also
						// accept IPv4. A value that passes neither test sends nothing, yet the
						// success message is still shown.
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
				// This flag is set even when the user declined or a request threw, because it sits
				// outside both the confirm branch and the try block.
				parent.toStoreNVRAM=true;
			}
		});
		ISNSAddBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				DialogInput dlg = new DialogInput(parent,parent.getProperty("cfgParaPaneISNS_AddAServerIP")
						,parent.getProperty("cfgParaPaneISNS_IPAddress"));
				// The dialog result is read before the cancel flag is checked, so Show() must
				// return an array with at least one element even when the user cancels.
				String IP=dlg.Show()[0];
				if(dlg.flagCancel) return ;
				// A general validity check rejects bad input before any device call is made. The
				// IPv4-first branch below then chooses the address family for the request.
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
					Tool.printDebugMsg(ee);
					msg.showMessageDialog(parent.getProperty("cfgParaPaneISNS_Msg_AddIPFail")
							+ "!", parent
							.getProperty("MessageTitleError"),
							JOptionPane.ERROR_MESSAGE);
					// On failure the handler returns early, so toStoreNVRAM is set only after a
					// successful add request.
					return;
				}			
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
		
		ISNSDelBtn.setEnabled(false);
		
		ISNSBtns.add(ISNSAddBtn,null);
		ISNSBtns.add(ISNSDelBtn,null);
		ISNSGroup.add(new JScrollPane(ISNSIPs),null);
		
		ISNSGroup.add(ISNSBtns,null); 
		
		// Trunk Group 
		if(parent.getCurrentDevice().realDevice.isSupportTrunkGroup()){
			istgEnable = true;
		}else{
			istgEnable = false;
		}
		// The trunk group panel is always constructed. istgEnable only records whether this
		// feature is available.
		tgPanel = new TrunkGroupPanel(parent);
		tgGBox.setLayout(new VerticalFlowLayout());
		tgGBox.setLabel(parent.getProperty("trunkGroupRadioButton"));// Trunk Group
		tgGBox.add(tgPanel);
		
		//iSCSI group
		if(parent.getCurrentDevice().supportIscsiIQN() 
				&& (!parent.isKeyShowSupport()) && parent.getCurrentDevice().realDevice.supportIscsiGroup()){
			isMcsGrpEnable = true;
		}else{
			isMcsGrpEnable = false;
		}
		mcsGrpGBox.setLayout(new VerticalFlowLayout());
		mcsGrpGBox.setLabel(parent.getProperty("hostChannelListPanelGroupTab"));
		// McsGrpPanel is created only when enabled, so mcsGrpPanel stays null otherwise. Any
		// outside reader of this public field must check for null first.
		if(isMcsGrpEnable){
			mcsGrpPanel = new McsGrpPanel(parent);
			mcsGrpGBox.add(mcsGrpPanel);
		}
		
		// jPanel13 is added only when at least one optional feature is enabled, so it takes no
		// space when none applies.
		if((isISNSEnable)||istgEnable ||isNetProtEnable||isMcsGrpEnable){
			add( jPanel13, null );
		}
		add( rs232Box, null );//rs232
		add(networkBox,null);
		networkBox.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add( jPanel4, BorderLayout.WEST );
		// The tabs are cleared before being re-added, so calling jbInit again does not duplicate
		// the IPv4 and IPv6 tabs.
		tabPaneIPVer.removeAll();
		// With IPv6 support, the IPv4 and IPv6 fields sit on separate tabs. Without it, jPanel12
		// takes the tab pane's place directly and the IPv6 panel is never shown.
		if(parent.getCurrentDevice().realDevice.supportIPV6()){
			jPanel3.add(tabPaneIPVer,BorderLayout.CENTER);
			tabPaneIPVer.add(jPanel12,"IPV4");
			tabPaneIPVer.add(jPanel14,"IPV6");
			jPanel12.add( lanPortBox, BorderLayout.CENTER );//LAN port
		}else{
			jPanel3.add( jPanel12, BorderLayout.CENTER );
			jPanel12.add( lanPortBox, BorderLayout.CENTER );//LAN port
		}
		
		// The redundant-address rows are visible only on devices that support redundant IP. Their
		// labels and fields are still filled in either way.
		jPanel18.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		jPanel19.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		jPanel20.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		jPanel24.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		jPanel25.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		jPanel26.setVisible(parent.getCurrentDevice().realDevice.supportRedundantIP());
		
		// Only the IPv4 rows are placed in lanPortBox here. The IPv6 rows (jPanel21 to jPanel26)
		// are filled below, but they are not attached to a container anywhere in this method.
		lanPortBox.add( jPanel2, null );
		lanPortBox.add( jPanel8, null );
		lanPortBox.add( jPanel9, null );
		lanPortBox.add( jPanel10, null );
		lanPortBox.add( jPanel18, null );
		lanPortBox.add( jPanel19, null );
		lanPortBox.add( jPanel20, null );
		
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
		
		add( jPanel11, null );
		jPanel11.add( bt_apply, null );
		
		groupNetworkType.add( rb_static );
		groupNetworkType.add( rb_dhcp );
		groupNetworkType.add( rb_rarp );
		groupNetworkType.add( rb_bootp );
		groupNetworkType.add( rb_none );
		groupV6NetworkType.add( rb_V6static );
		groupV6NetworkType.add( rb_V6dhcp );
		groupV6NetworkType.add( rb_V6disable );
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
		// initValue() runs only after every component is built, laid out and added, so any values
		// it loads land on widgets that already exist.
		initValue();
		// Clicking the first communication option runs its action handler, so the panel starts in
		// that option's state instead of showing every group at once. rbCommOpt must be filled by
		// initValue() before this point; the array starts with five null slots and this call
		// throws if slot 0 is still null.
		rbCommOpt[0].doClick();
		// The slot-prefixed labels are applied again only when redundant IP is supported and the
		// current LAN entry in strManagePort is empty; otherwise plain labels replace the ones set
		// earlier. This runs after initValue() and the first option click, so it overrides
		// whatever labels those calls leave behind. strManagePort must be filled and curLanIdx in
		// range by now, or this line throws.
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
		// When isKeyShowSupport() is false, the second communication option and all RS-232
		// controls are disabled. The null check covers an option slot that initValue() may have
		// left empty.
		if(!parent.isKeyShowSupport()){
			if(rbCommOpt[1] != null) rbCommOpt[1].setEnabled(false);
			cb_rs232Emulation.setEnabled(false);
			cb_baudrate.setEnabled(false);
			rb_rs232_1.setEnabled(false);
			rb_rs232_2.setEnabled(false);
		}
		this.revalidate();
		this.repaint();
	}


}
