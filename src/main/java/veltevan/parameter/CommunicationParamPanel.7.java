package veltevan.parameter;
import jalterix.data.MyComboBox;

import com.borland.jbcl.control.GroupBox;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.tool.IPTextField;

// Communication parameter panel: the fields for its network, serial port and
// trunk/MCS group controls, and the code that refreshes their captions, tooltips
// and values from the localized properties. It also contains the baud rate combo
// box, which fills its items from the device's baud rate range, or from a fixed
// list in dummy mode.
public class CommunicationParamPanel extends JPanel implements SetTextCall
{
	MainFrame parent;
	GroupBox networkBox = new GroupBox();
	GroupBox netProtGBox;
	NetworkProtocalPanel netProtPanel;
	GroupBox tgGBox = new GroupBox();
	TrunkGroupPanel tgPanel = null;
	boolean isMcsGrpEnable = false;
	GroupBox mcsGrpGBox = new GroupBox();
	public McsGrpPanel mcsGrpPanel = null;
	GroupBox ISNSGroup = new GroupBox();
	GroupBox lanPortBox = new GroupBox();
	int lanCount;
	/**
	 * Index into the per-LAN arrays used to pick the captions; it must be below lanCount.
	 */
	int curLanIdx = 0;
	JRadioButton[] rbutLan;
	JRadioButton[] rbCommOpt = new JRadioButton[5];
	String[] curIpAddressOfLan;
	String[] curSubnetOfLan;
	String[] curGatewayOfLan;
	String[] curV6IpAddressOfLan;
	String[] curV6SubnetOfLan;
	String[] curV6GatewayOfLan;
	String[] curRedundantIpAddressOfLan;
	String[] curRedundantSubnetOfLan;
	String[] curRedundantGatewayOfLan;
	String[] curV6RedundantIpAddressOfLan;
	String[] curV6RedundantSubnetOfLan;
	String[] curV6RedundantGatewayOfLan;
	String[] macAddrOfLan;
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
	GroupBox rs232Box = new GroupBox();
	GroupBox rs232PortBox = new GroupBox();
	JLabel l_baudrate = new JLabel();
	JComboBox cb_rs232Emulation = new JComboBox<>();
	JLabel l_rs232Emulation = new JLabel();
	JRadioButton rb_rs232_2 = new JRadioButton();
	JRadioButton rb_rs232_1 = new JRadioButton();
	/**
	 * 0 means this controller sits in slot A, which decides which slot prefix goes on the primary
	 * address captions.
	 */
	int ctlrSlot = 0;
	JButton bt_apply = new JButton();
	/**
	 * Stored emulation choice per COM port, used as an index into the two-item emulation combo.
	 */
	int curEmulationOfCom1 = 0;
	int curEmulationOfCom2 = 0;

/******************* Network parameter field helpers ********************/
	
	public boolean isMcsGrp()
	{
		// The MCS group counts as active only when it is enabled and its panel has been created.
		if( isMcsGrpEnable && mcsGrpPanel != null )
			return true;
		else
			return false;
	}
	
	@Override
	public void setText()
	{
		// A plain language refresh also reloads the field values from the stored per-LAN arrays.
		setText(false);
	}
	
	/**
	 * With apply set to true the field values are left as the user typed them and only captions,
	 * tooltips and combo items are refreshed.
	 */
	public void setText(boolean apply)
	{
		int i=0;
		
		i = 0;
		// When not applying, show the selected LAN port's addresses
		if (!apply)
		{
			// Only the selected LAN button's values are copied into the fields, and the redundant
			// fields are written only when the device supports redundant IP. All per-LAN arrays
			// must be at least as long as rbutLan.
			for ( i=0;i<rbutLan.length;i++)
			{
				if (rbutLan[i].isSelected())
				{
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
		// The order of rbCommOpt is fixed: 0 communication, 1 network protocol, 2 second
		// communication option, 3 trunk group, 4 MCS group. Every element must already exist,
		// since each one is given text here.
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
		
		// Two separate counters number the entries: ones with an empty management port string
		// become CH 0, CH 1 and so on, and the rest become LAN 0, LAN 1 and so on, each counted in
		// array order.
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
		rb_none.setText( parent.getProperty("None") );
		rb_bootp.setText( parent.getProperty("BOOTP") );
		rb_rarp.setText( parent.getProperty("RARP") );
		rb_dhcp.setText( parent.getProperty("DHCP") );
		rb_static.setText( parent.getProperty("Static") );
		rb_V6dhcp.setText( parent.getProperty("Auto") );
		rb_V6static.setText( parent.getProperty("Static") );
		rb_V6disable.setText( parent.getProperty("Disabled") );
		// The slot-prefixed captions appear only when the device supports redundant IP and the
		// current LAN entry has an empty management port string; otherwise both address sets share
		// the plain captions.
		if( parent.getCurrentDevice().realDevice.supportRedundantIP() && strManagePort[curLanIdx].equals("") )
		{
			String sp = null, ss = null;
			// Slot 0 puts slot A on the primary fields and slot B on the redundant ones; any other
			// slot swaps them.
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
		rs232Box.setLabel( parent.getProperty("cfgParaPaneIpRs232Port") );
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
		// The items are cleared first because their text is localized; without this each language
		// refresh would append another Disabled/Enabled pair.
		cb_rs232Emulation.removeAllItems();
		cb_rs232Emulation.addItem( parent.getProperty("Disabled") );
		cb_rs232Emulation.addItem( parent.getProperty("Enabled") );
		// The emulation combo is rebuilt with only two items, so the stored emulation value for
		// the selected port has to be 0 or 1, or setSelectedIndex throws.
		cb_rs232Emulation.setSelectedIndex(rb_rs232_1.isSelected() ? curEmulationOfCom1 : curEmulationOfCom2);
		ISNSGroup.setLabel( parent.getProperty("cfgParaPaneISNS") );
		netProtGBox.setLabel( parent.getProperty("NetProtocal_Protocal") );
		tgGBox.setLabel( parent.getProperty("trunkGroupRadioButton") );
		mcsGrpGBox.setLabel( parent.getProperty("hostChannelListPanelGroupTab") );
		// The child panels refresh their own captions; netProtPanel, tgPanel and netProtGBox must
		// be created before this runs, or it throws a NullPointerException.
		netProtPanel.setText();
		tgPanel.setText();
		// Caption lengths change with the language, so the layout is recomputed before repainting.
		revalidate();
		repaint();
	}
	
/******************* Rs232 Port field helpers ********************/	
    
    class BaudRateComboBox extends MyComboBox
    {
    	@Override
    	public void makeItemStrings()
    	{
            if(!parent.dummyMode )
            {
            	// The range comes from the current device every time the items are built, so a
            	// device with a different range changes the list.
            	int maxBaseRateIndex = parent.getCurrentDevice().realDevice.getPage21().getMaxBaudRateIndex();
            	int minBaseRateIndex = parent.getCurrentDevice().realDevice.getPage21().getMinBaudRateIndex();
                // Both ends of the range are inclusive, so a device reporting min 3 and max 8
                // yields 8 - 3 + 1 = 6 items; if max is below min the count is zero or negative,
                // and a negative size makes the array allocation throw.
                int itemNumber = maxBaseRateIndex - minBaseRateIndex + 1;
                
                itemStrings = new String[itemNumber];
    			valueList = new int[itemNumber];
                
                // index i stands for a baud rate of 300 * 2^i
                for(int i=minBaseRateIndex;i<=maxBaseRateIndex;i++)
                {
    			   // The item text is 300 shifted left by the index, so index 5 gives 300 * 32 =
    			   // 9600 and index 3 gives 2400; the shift stays within int range for any index
    			   // below 23.
    			   itemStrings[i-minBaseRateIndex] = Integer.toString((1 << i)*300);                	
                   addItem( Integer.toString((1 << i)*300) );
                   // The value stored is the index itself, not the rate, so itemStrings and
                   // valueList must stay parallel, with slot i - minBaseRateIndex in both.
                   valueList[i-minBaseRateIndex] = i;
                }
            }
            else
            {
            	// Dummy mode needs no device, so a fixed six-entry list is used; the three arrays
            	// filled below must keep the same order.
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
                
                // These are baud rate indexes in the same form the device range produces, not the
                // rates themselves.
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
