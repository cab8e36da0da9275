package veltevan.parameter;
import jalterix.data.Channel;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.SwingWorker;
import tool.Tool;

/*
 * Reads the selected and current network settings of each LAN, validates them, and
 * writes the changed IP configuration to the device in a background worker.
 */
public class CommunicationParamPanel extends JPanel implements SetTextCall {

    int[] phyChNo;

    int[] curNetTypeOfLan;
    int[] selNetTypeOfLan;

    int[] curV6NetTypeOfLan;
    int[] selV6NetTypeOfLan;

    String[] curIpAddressOfLan;
    String[] curSubnetOfLan;
    String[] curGatewayOfLan;
    String[] selIpAddressOfLan;
    String[] selSubnetOfLan;
    String[] selGatewayOfLan;

    String[] curV6IpAddressOfLan;      //currently LAN IP address  (IPv6)
    String[] curV6SubnetOfLan;         //currently LAN Subnet mask of address  (IPv6)
    String[] curV6GatewayOfLan;        //currently LAN Gateway address (IPv6)
    String[] selV6IpAddressOfLan;      //selected LAN IP address       (IPv6)
    String[] selV6SubnetOfLan;         //selected LAN Subnet mask of address   (IPv6)
    String[] selV6GatewayOfLan;        //selected LAN Gateway address  (IPv6)

    String[] curRedundantIpAddressOfLan;
    String[] curRedundantSubnetOfLan;
    String[] curRedundantGatewayOfLan;
    String[] selRedundantIpAddressOfLan;
    String[] selRedundantSubnetOfLan;
    String[] selRedundantGatewayOfLan;

    String[] curV6RedundantIpAddressOfLan;      //currently LAN redundant IP address  (IPv6)
    String[] curV6RedundantSubnetOfLan;         //currently LAN redundant Subnet mask of address  (IPv6)
    String[] curV6RedundantGatewayOfLan;        //currently LAN redundant Gateway address (IPv6)
    String[] selV6RedundantIpAddressOfLan;      //selected LAN redundant IP address       (IPv6)
    String[] selV6RedundantSubnetOfLan;         //selected LAN redundant Subnet mask of address   (IPv6)
    String[] selV6RedundantGatewayOfLan;        //selected LAN redundant Gateway address  (IPv6)

    String [] strManagePort;

    Vector<String> curIPList = new Vector<String>();


    /**
     * Shared result array that is reused and overwritten on every call. Index 0 holds the result
     * of the last setNetworkChannel call, index 1 is cleared by any invalid address, and index 2
     * is set by an address conflict the user did not accept.
     */
    boolean [] cfgIPRetVal = new boolean[3];
    /**
     * Applies the selected IPv4 and IPv6 settings of every LAN whose radio button is selected. The
     * returned array is the same instance the worker writes into, so its contents are only final
     * once the worker has finished.
     */
    boolean [] CfgIP(){
        //Configure IPv4 and IPv6 for the selected LANs

        //The device was configured or not
        cfgIPRetVal[0] = false;
        //The input IP address is valid or not
        cfgIPRetVal[1] = true;
        //IP conflict or not
        cfgIPRetVal[2] = false;

        // The agent's I/O timeout is lowered for the configuration run, and this saved value is
        // put back after the freeze dialog returns.
        int originalTimeout = parent.getCurrentDevice().realDevice.getAgent().getIOTimeoutType();
        parent.getCurrentDevice().realDevice.getAgent().setIOTimeout( 4 );

        parent.m_freezeDlg.setMsg(parent.getProperty("message_IPSettingInProgress"));
        SwingWorker worker = new SwingWorker() {
            public Object construct() {

                // Refreshes the parameter arrays before the loop compares current and selected
                // values.
                setParameter();
                for (int i = 0; i < lanCount; i++) {
                    if (!rbutLan[i].isSelected()) continue;
                    // Runs for LAN i with the flag true so the selected values for this LAN are in
                    // place before they are compared below.
                    rb_lan_actionPerformed(null, i, true);
                    //****---- initialize the variables before the devices are configured
                    String emptyv4     = "0.0.0.0";
                    String emptyv6      = "0000:0000:0000:0000:0000:0000:0000:0000";
                    String emptyv6MaskLen = "0";
                    ArrayList<Channel> tg=null;
                    String id=null;
                    boolean V6ToDisable = false;
                    // The trunk group is only looked up when trunking is enabled. Otherwise tg
                    // stays null and all the trunk-group propagation below is skipped.
                    if(istgEnable)
                    {
                        // A group with two or more channels gets the same address set on every
                        // member, which is why the conflict list holds one copy of each address
                        // per member.
                        tg = parent.getCurrentDevice().realDevice.getTrunkGroupByChNum(phyChNo[i]);
                        id = parent.getCurrentDevice().realDevice.getAvailableTrunkGroupId();

                    }
                    // Branch for devices that support both redundant IP and IPv6 on a LAN without
                    // a management port. All four addresses, primary and redundant for each
                    // family, are checked and sent.
                    if ( parent.getCurrentDevice().realDevice.supportRedundantIP() && (strManagePort[i].equals("") ) &&  (parent.getCurrentDevice().realDevice.supportIPV6()))
                    {
                        //IPv4
                        boolean isIpMod = !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]);
                        boolean isReIpMod = !curRedundantIpAddressOfLan[i].equals(selRedundantIpAddressOfLan[i]);
                        //IPv6
                        boolean isV6IpMod = !curV6IpAddressOfLan[i].equals(selV6IpAddressOfLan[i]);
                        boolean isV6ReIpMod = !curV6RedundantIpAddressOfLan[i].equals(selV6RedundantIpAddressOfLan[i]);

                        // Nothing is removed, validated or sent for this LAN unless at least one
                        // current value differs from the selected one.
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
                            // Vector.remove(Object) drops only the first match, so one extra
                            // removal is made per additional trunk member. For a group of 3 that
                            // is 1 + 2 = 3 removals, matching the copies added for the other
                            // members below.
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
                                curIpAddressOfLan[i] = selIpAddressOfLan[i];
                                curSubnetOfLan[i] = selSubnetOfLan[i];
                                curGatewayOfLan[i] = selGatewayOfLan[i];

                                curV6NetTypeOfLan[i] = selV6NetTypeOfLan[i];
                                V6ToDisable = false;
                                // IPv6 is treated as disabled when type 0 is chosen with address,
                                // prefix and gateway all blank, or when type 2 is chosen. In that
                                // case every IPv6 argument is passed as null.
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



                                // Addresses are only validated for type 0. For other types the
                                // IPv4 arguments are passed as null, so their content does not
                                // matter.
                                if (curNetTypeOfLan[i] == 0)
                                {
                                    // An invalid address clears index 1. The flag is never set
                                    // back inside the loop, so the first invalid LAN stops
                                    // processing at the break.
                                    if (!MainFrame.isValidIPV4(curIpAddressOfLan[i]))
                                            cfgIPRetVal[1] = false;
                                    else
                                    {
                                            // An address already present in the list marks a
                                            // conflict. A blank address is never added, so blanks
                                            // cannot conflict with each other.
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

                                // The IPv6 checks run only when IPv6 stays enabled and uses type
                                // 0, mirroring the IPv4 rule.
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

                                          // An invalid prefix length is sent as "0" rather than
                                          // failing.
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
                                   int ninput = JOptionPane.showConfirmDialog(parent,
                                                                        parent.getProperty("addIPAddrConflictConfirm"),
                                                                        parent.getProperty("MessageTitleWarning"),
                                                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                                   if(ninput == JOptionPane.YES_OPTION)
                                        cfgIPRetVal[2] = false;
                                }

                                // The device is written only when every address so far is valid
                                // and no conflict is pending. Any other outcome stops the loop.
                                if(cfgIPRetVal[1] && !cfgIPRetVal[2]){
                                   // In dummy mode nothing is sent, but the current arrays and
                                   // conflict list have already been updated above.
                                   if (!parent.dummyMode)
                                          try{
                                                 // Addresses are passed as null when the IPv4 type is
                                                 // not 0, and the IPv6 ones when IPv6 is disabled.
                                                 // The physical channel number selects the port.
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
                                                        // Each other member of the trunk group is given the
                                                        // same settings. Its addresses are added back to the
                                                        // conflict list once per member.
                                                        for(Channel channel : tg)
                                                           if(curNetTypeOfLan[i]==0)
                                                           {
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

                                                                    // Index 0 is overwritten by each call, so it
                                                                    // reflects only the last channel written.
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
                                                // A device failure is reported for this LAN only.
                                                // The loop then continues with the next selected
                                                // LAN, and index 0 keeps its earlier value.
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
                                        // Leaves the LAN loop, so later LANs are not configured
                                        // after an invalid address or a declined conflict.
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

                        // Only the primary IPv4 and IPv6 fields are compared. Redundant fields are
                        // ignored in this branch.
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
                            // One extra removal per additional trunk member, for example 2 for a
                            // group of 3, matching the per-member adds below.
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
                            // Same disable rule as above: type 0 with all fields blank, or type 2.
                            if ((curV6NetTypeOfLan[i] == 0 && selV6IpAddressOfLan[i].equals("")
                               && selV6SubnetOfLan[i].equals("") && selV6GatewayOfLan[i]. equals("") )
                               || curV6NetTypeOfLan[i] == 2)
                                   V6ToDisable = true;

                            curV6IpAddressOfLan[i] = selV6IpAddressOfLan[i];
                            curV6SubnetOfLan[i] = selV6SubnetOfLan[i];
                            curV6GatewayOfLan[i] = selV6GatewayOfLan[i];

                            // IPv4 validation applies only to type 0.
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

                            // IPv6 validation is skipped when IPv6 is disabled or not type 0.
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

                                      // An invalid prefix length falls back to "0".
                                      if (!isValidV6PrefixLen(curV6SubnetOfLan[i]))
                                          curV6SubnetOfLan[i] = emptyv6MaskLen;
                                      if (!MainFrame.isValidIp(curV6GatewayOfLan[i]))
                                          curV6GatewayOfLan[i] = emptyv6;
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

                            // Writes only on valid input with no pending conflict, otherwise the
                            // loop ends.
                            if(cfgIPRetVal[1] && !cfgIPRetVal[2]){
                                if (!parent.dummyMode)
                                    try{
                                        // The six redundant arguments are null because this branch
                                        // has no redundant addresses.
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
                                                   // The primary values are copied to every other trunk
                                                   // member. With a non-zero IPv4 type, the trunk id
                                                   // form is used instead.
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
                                            // The failure is shown and processing moves on to the
                                            // next LAN.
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
                            // Stops configuring the remaining LANs.
                            break;
                        }
                    }
                    }

                     else if((parent.getCurrentDevice().realDevice.supportRedundantIP() && parent.getCurrentDevice().realDevice.supportIPV6()== false) && (strManagePort[i].equals("") ))
                    {
                        //IPv4
                        boolean isIpMod = !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]);
                        boolean isReIpMod = !curRedundantIpAddressOfLan[i].equals(selRedundantIpAddressOfLan[i]);


                        // IPv6 fields are not compared here, so an IPv6-only change makes no
                        // write.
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
                            // Removes one extra copy of each address per additional trunk member.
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

                            // The primary and redundant IPv4 addresses are validated and
                            // conflict-checked only for type 0.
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

                            // Writes only when the input is valid and no conflict is pending.
                            if(cfgIPRetVal[1] && !cfgIPRetVal[2]){
                                if (!parent.dummyMode)
                                    try{
                                        // The IPv6 arguments are null, and the IPv4 arguments are
                                        // null too when the type is not 0.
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
                                                   // The same IPv4 and redundant values are copied to
                                                   // each other trunk member.
                                                   for(Channel channel : tg)
                                                   {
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
                                            // The failure is reported and the loop continues with
                                            // the next LAN.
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
                            // Stops the loop after invalid input or a declined conflict.
                            break;
                        }
                    }
                    }

                    else
                    {
                         //ipv4
                            boolean isIpMod = !curIpAddressOfLan[i].equals(selIpAddressOfLan[i]);
                            // IPv4-only path. Only the primary IPv4 fields decide whether anything
                            // is written.
                            if (curNetTypeOfLan[i] != selNetTypeOfLan[i] ||
                            isIpMod ||
                            !curSubnetOfLan[i].equals(selSubnetOfLan[i]) ||
                            !curGatewayOfLan[i].equals(selGatewayOfLan[i]))
                            {
                                //remove all in set parameters from the global list curIPList for conflict detection
                                curIPList.remove(curIpAddressOfLan[i]);
                                // One removal for each additional trunk member, matching the
                                // per-member adds below.
                                if (tg != null)
                                      if(tg.size()>=2)
                                        for (int k=1;k<tg.size();k++)
                                            curIPList.remove(curIpAddressOfLan[i]);

                                //****---- checking settings before the application of the parameters
                                curNetTypeOfLan[i] = selNetTypeOfLan[i];
                                curIpAddressOfLan[i] = selIpAddressOfLan[i];
                                curSubnetOfLan[i] = selSubnetOfLan[i];
                                curGatewayOfLan[i] = selGatewayOfLan[i];
                                // A non-zero type skips validation, but here the address strings
                                // are still passed to the device as they are.
                                if (curNetTypeOfLan[i] == 0)
                                {
                                    if (!MainFrame.isValidIPV4(curIpAddressOfLan[i]))
                                            cfgIPRetVal[1] = false;
                                    else
                                    {
                                            // An address already listed is a conflict. A blank
                                            // address is not listed.
                                            if(!curIPList.contains(curIpAddressOfLan[i]))
                                            {
                                                  if (curIpAddressOfLan[i] != "")
                                                     curIPList.add(curIpAddressOfLan[i]);

                                            }
                                            else
                                                  cfgIPRetVal[2] = true;

                                            // An invalid subnet or gateway becomes 0.0.0.0.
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
                                // The device is written only for valid input with no pending
                                // conflict.
                                if(cfgIPRetVal[1] && !cfgIPRetVal[2])
                                {
                                    if (!parent.dummyMode)

                                        try{
                                      // Unlike the other branches, the IPv4 values are passed
                                      // without a type check, and all IPv6 and redundant arguments
                                      // are null.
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
                                                   // Copies the settings to the other trunk members. A
                                                   // non-zero type uses the trunk id form.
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
                                                       else
                                                       {

                                                                // Here the id is not tested for null before use,
                                                                // unlike the other branches.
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
                                            // The failure is shown and processing moves on to the
                                            // next LAN.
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
                                     // Stops configuring the remaining LANs.
                                     break;
                                }

                        }
                    }
                }


                // Hides the freeze dialog from the worker once all LANs are processed or the loop
                // breaks.
                parent.m_freezeDlg.setVisible(false);
                return this;
            }
        };
        worker.start();

        // The freeze dialog is shown while the worker runs. The timeout restore and the return
        // happen only after this call comes back.
        parent.m_freezeDlg.setVisible(true);
        // Restores the timeout saved before the worker started.
        parent.getCurrentDevice().realDevice.getAgent().setIOTimeout( originalTimeout );
        return cfgIPRetVal;
    }

    MainFrame parent;
    /**
     * When false, no trunk group is looked up and only the channel of each LAN itself is written.
     */
    boolean istgEnable=false;
    /**
     * Number of LANs walked by the loop. The per-LAN arrays and rbutLan are indexed from 0 to
     * lanCount - 1.
     */
    int lanCount;
    JRadioButton [] rbutLan;


}
