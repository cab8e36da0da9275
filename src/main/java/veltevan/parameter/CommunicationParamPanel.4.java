package veltevan.parameter;
import jalterix.Device;
import jalterix.data.Channel;

import com.borland.jbcl.control.GroupBox;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.tool.IPTextField;
import veltevan.tool.ToolLib;

public class CommunicationParamPanel
    extends JPanel implements SetTextCall {

  MainFrame parent;
  boolean istgEnable = false;
  GroupBox lanPortBox = new GroupBox();	
  JPanel jPanel20 = new JPanel();
  JPanel jPanel19 = new JPanel();
  JPanel jPanel18 = new JPanel();
  JPanel jPanel24 = new JPanel();
  JPanel jPanel25 = new JPanel();
  JPanel jPanel26 = new JPanel();
  int lanCount, curLanIdx = 0;
  JRadioButton[] rbutLan ;
  JTabbedPane tabPaneIPVer = new JTabbedPane();

  int[] phyChNo;
  int[] curNetTypeOfLan;
  int[] selNetTypeOfLan;
  int[] selV6NetTypeOfLan;
  String[] curIpAddressOfLan;
  String[] curSubnetOfLan;
  String[] curGatewayOfLan;
  String[] selIpAddressOfLan;
  String[] selSubnetOfLan;
  String[] selGatewayOfLan;
  String[] curV6IpAddressOfLan;
  String[] curV6SubnetOfLan;
  String[] curV6GatewayOfLan;
  String[] selV6IpAddressOfLan;
  String[] selV6SubnetOfLan;
  String[] selV6GatewayOfLan;
  String[] curRedundantIpAddressOfLan;
  String[] curRedundantSubnetOfLan;
  String[] curRedundantGatewayOfLan;
  String[] selRedundantIpAddressOfLan;
  String[] selRedundantSubnetOfLan;
  String[] selRedundantGatewayOfLan;
  String[] curV6RedundantIpAddressOfLan;
  String[] curV6RedundantSubnetOfLan;
  String[] curV6RedundantGatewayOfLan;
  String[] selV6RedundantIpAddressOfLan;
  String[] selV6RedundantSubnetOfLan;
  String[] selV6RedundantGatewayOfLan;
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
  JButton bt_apply = new JButton();
  

  /**
   * Switches the panel to LAN port idx. With apply false the fields show the device's current
   * values (cur arrays); with apply true they show the user's pending choices (sel arrays).
   */
  void rb_lan_actionPerformed(ActionEvent e, int idx, boolean apply) {
    curLanIdx = idx;
    this.setText(apply);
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
    // The field text is saved into the pending arrays for idx before the fields are reloaded
    // below, so edits are not lost when moving between ports.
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
		// A non-empty strManagePort hides the six panels. This check only runs when the device
		// supports redundant IP.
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

	// IPv4 mode codes are 0 static, 1 DHCP, 2 BOOTP, 3 RARP and 4 none. If no button is selected,
	// the stored code is left unchanged.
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
	
	// IPv6 mode codes are 0 static, 1 DHCP and 2 disabled. They are read from the buttons only
	// when apply is true. Otherwise the stored code is used as it is.
	if(apply){
		if(rb_V6static.isSelected()){
		  selV6NetTypeOfLan[curLanIdx] = 0;
		}else if(rb_V6dhcp.isSelected()){
		  selV6NetTypeOfLan[curLanIdx] = 1;
		}else if(rb_V6disable.isSelected()){
		  selV6NetTypeOfLan[curLanIdx] = 2;
		}  	
    }
	// The label is the port name, " -- ", then the MAC address. When strManagePort is non-empty,
	// the management-port text follows in parentheses.
	lanPortBox.setLabel(rbutLan[idx].getText() + " -- " + macAddrOfLan[idx] + " "+ ((!strManagePort[idx].equals(""))?("(" + parent.getProperty("cfgParaPaneManagementPort") + ")"):strManagePort[idx]) );

	  // apply chooses the source for every field: pending values when true, device values when
	  // false.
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

    // On a fresh load of a device with IPv6 support, the first tab is selected.
    if(!apply)
      if((parent.getCurrentDevice()).realDevice.supportIPV6()) tabPaneIPVer.setSelectedIndex(0);

	// Only static mode (code 0) enables the IPv4 address fields. Any code other than 0 to 3
	// selects the none button.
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

	// The IPv6 fields are enabled only for static mode with at least one non-empty field.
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
  	// Apply is enabled by default. Only the trunk-group check below can disable it.
  	bt_apply.setEnabled(true);
	  if(istgEnable && strManagePort[idx].equals("")){
		    // In a trunk group only the port with the lowest physical channel number may be applied
		    ArrayList<Channel> tg = (parent.getCurrentDevice()).realDevice.getTrunkGroupByChNum(phyChNo[idx]);
		    // A port with no trunk group, or a group of one channel, keeps Apply enabled.
		    if( tg == null || tg.size() < 2) return;
		    Channel tmp;
		    // Finds the lowest physical channel number in the group. For members 5, 3 and 7 it is
		    // 3, so only the port on channel 3 keeps Apply enabled.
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
  
  void rb_static_actionPerformed(ActionEvent e) {
    // On iSCSI devices, a non-static port other than the first takes the first port's addresses
    Device temp_device = (parent.getCurrentDevice()).realDevice;
    try{
      if(temp_device.isISCSI()) {
        // The loop starts at 1, so port 0 is never filled from itself. The fill only applies to a
        // selected port whose device mode is non-static.
        for(int i=1; i<lanCount; i++){
          if( rbutLan[i].isSelected() && curNetTypeOfLan[i]> 0){
            // The copy is skipped when port 0 has no address or no mask.
            if( curIpAddressOfLan[0].length() > 0 && curSubnetOfLan[0].length() > 0){
              tf_ipAddress.setText(ToolLib.getMaskedIP(curIpAddressOfLan[0],curSubnetOfLan[0]));
              tf_subnetMask.setText(curSubnetOfLan[0]);
              // A gateway that is not valid IPv4 is cleared instead of copied.
              tf_gateway.setText( (MainFrame.isValidIPV4( curGatewayOfLan[0] ))?curGatewayOfLan[0]:"" );
            }
            if(temp_device.supportRedundantIP()){
            	// The redundant addresses come from port 0 under the same rule.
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
    // Sets the static code (0) for every port whose MAC address ends the group label.
    for(int i=0 ;i< lanCount ;i++){
      if(lanPortBox.getLabel().endsWith(macAddrOfLan[i]) ) selNetTypeOfLan[i] = 0;
    }
  }

  /**
   * Marks IPv6 as disabled (code 2) and greys out the IPv6 fields, including the redundant ones
   * when the device supports redundant IP.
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
    // Sets the code only for ports whose MAC address ends the group label.
    for(int i=0 ;i< lanCount ;i++){
      if(lanPortBox.getLabel().endsWith(macAddrOfLan[i]) ) selV6NetTypeOfLan[i] = 2;
    }

  }
  
  
}
