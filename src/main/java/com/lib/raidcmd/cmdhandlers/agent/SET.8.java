package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.RemoteMediaExtent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.ArrayList;

/**
 * Handles the agent SET command that changes the network settings of one controller channel and,
 * for trunk groups, of every member.
 */
public class SET implements ICommand {

    /**
     * Expects arrayParms[1] to be the physical channel number and arrayParms[2..] to be options
     * (ip=, mask=, gw=, v6ip=, prefix=, route=, assign=, -r, -y). Returns the result of a
     * RaidToolLib status call.
     */
    private int setControllerNetworkChannelNew(RaidCmd raidcmd, String [] arrayParms){
        Device device = raidcmd.m_device;
        int chlID;
        // At least one option must follow the channel number.
        if(arrayParms.length<3){
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        // At most 9 options fit after index 2, so index 11 is the first surplus argument and is
        // the one reported.
        if(arrayParms.length>11){
            return RaidToolLib.invalidParamter(raidcmd,arrayParms[11]);
        }
        try{
            // Channels must be loaded before getNetworkChannel is read; any load failure ends the
            // command as a plain failure.
            device.initAllChannels();
        }catch(Exception e){
            return RaidToolLib.Fail(raidcmd);
        }
        try{
            chlID=Integer.parseInt(arrayParms[1]);
        }catch(NumberFormatException e){
            return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_set_net_param_must_be_numberic")+": '"+arrayParms[1]+"'");
        }
        Channel chls[]=device.getNetworkChannel();
        Channel ch=null;
        Channel master = null;
        // Match on the physical channel number, not on the array position.
        for (int i=0; i<chls.length;i++){
            if(chls[i].getPhysicalChannelNumber()==chlID){
                ch=chls[i];
                break;
            }
        }
        if(ch==null)//null for not exist
        {
            return RaidToolLib.notExist(raidcmd, "invalid channel!");
        }
        ArrayList<Channel> tg = null;
        // Only the lowest-numbered member of a trunk group may be set. Its settings are copied to
        // the other members further down.
        if (device.isSupportTrunkGroup()) {
            tg = device.getTrunkGroupByChNum(ch.getPhysicalChannelNumber());
            if (tg != null) {
                // a lower-numbered channel in the group means this one is a slave
                for (Channel c : tg)
                    if (c.getPhysicalChannelNumber() < chlID) {
                        master = c;
                        break;
                    }
                if (master != null) return RaidToolLib.InvalidTarget(raidcmd, "cannot apply to slave channels in trunk groups!");
            }
        }
        // reset is set by -r, and prom is cleared by -y to skip the confirmation prompt.
        boolean reset = false;
        boolean prom = true;
        // Saved so the finally block can restore the agent's I/O timeout on every exit from the
        // try, including early returns.
        int oriTimeoutType = device.getAgent().getIOTimeoutType();
        boolean needReset = false;
        String remoteMsg = "";
        try {
            String ipTxt = "ip=";
            String maskTxt = "mask=";
            String gwTxt = "gw=";
            String v6ipTxt = "v6ip=";
            String prefixTxt = "prefix=";
            String routeTxt = "route=";
            String assignTxt = "assign=";

            // Type codes: -1 means not given on this call, 0 static, 1 dhcp (or auto for IPv6),
            // and for IPv6 only, 2 disabled.
            int inIpv4Type = -1;
            int inIpv6Type = -1;
            String assignA = ArgString.slotA();
            String assignB = ArgString.slotB();
            String emptyV4 = "0.0.0.0";
            String defaultMask = "255.255.255.0";
            String emptyV6 = "0:0:0:0:0:0:0:0";
            String defaultPrefix = "64";
            String inIpP = null;
            String inMaskP = null;
            String inGwP = null;
            String inIpS = null;
            String inMaskS = null;
            String inGwS = null;
            String inV6ipP = null;
            String inPrefixP = null;
            String inRouteP = null;
            String inV6ipS = null;
            String inPrefixS = null;
            String inRouteS = null;
            // The slot defaults to assignA when no assign= option is given.
            String inAssign = assignA;

            String tmpIPs;
            String tmpMasks;
            String tmpGws;
            String tmpv6IPs;
            String tmpPrefixes;
            String tmpRoutes;

            boolean supportRIP = device.supportRedundantIP();

            // Options may come in any order. A repeated option overwrites the earlier value, and
            // the first bad or unknown option ends the command.
            for (int i = 2; i < arrayParms.length; i++) {

                if (arrayParms[i].startsWith(ipTxt)) {
                    tmpIPs = arrayParms[i].substring(ipTxt.length());
                    if (tmpIPs.equalsIgnoreCase("dhcp")) {
                        inIpv4Type = 1;
                    } else {
                        // Without redundant IP support, a value is a single primary address and a
                        // comma makes it invalid.
                        if (!supportRIP) {
                            if (!RaidCmd.isValidIp(tmpIPs))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inIpP = tmpIPs;
                        } else {
                            // With redundant IP support a value may be "primary",
                            // "primary,secondary", or ",secondary". A leading comma marks a lone
                            // value as the secondary. More than two parts is rejected. The same
                            // rule holds for mask, gw, v6ip, prefix and route.
                            String[] tmpIP = splitString(tmpIPs, ",");
                            if (tmpIP.length == 1) {
                                if (!RaidCmd.isValidIp(tmpIP[0]))
                                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                                if (tmpIPs.indexOf(",") != 0)
                                    inIpP = tmpIP[0];
                                else
                                    inIpS = tmpIP[0];
                            } else if (tmpIP.length == 2) {
                                if (!RaidCmd.isValidIp(tmpIP[0]) || !RaidCmd.isValidIp(tmpIP[1]))
                                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                                inIpP = tmpIP[0];
                                inIpS = tmpIP[1];
                            } else {
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            }
                        }
                        inIpv4Type = 0;
                    }
                } else if (arrayParms[i].startsWith(maskTxt)) {
                    tmpMasks = arrayParms[i].substring(maskTxt.length());
                    if (!supportRIP) {
                        if (!RaidCmd.isValidIp(tmpMasks))
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        inMaskP = tmpMasks;
                    } else {
                        String[] tmpMask = splitString(tmpMasks, ",");
                        if (tmpMask.length == 1) {
                            if (!RaidCmd.isValidIp(tmpMask[0]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            if (tmpMasks.indexOf(",") != 0)
                                inMaskP = tmpMask[0];
                            else
                                inMaskS = tmpMask[0];
                        } else if (tmpMask.length == 2) {
                            if (!RaidCmd.isValidIp(tmpMask[0]) || !RaidCmd.isValidIp(tmpMask[1]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inMaskP = tmpMask[0];
                            inMaskS = tmpMask[1];
                        } else {
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        }
                    }
                } else if (arrayParms[i].startsWith(gwTxt)) {
                    tmpGws = arrayParms[i].substring(gwTxt.length());
                    if (!supportRIP) {
                        if (!RaidCmd.isValidIp(tmpGws))
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        inGwP = tmpGws;
                    } else {
                        String[] tmpGw = splitString(tmpGws, ",");
                        if (tmpGw.length == 1) {
                            if (!RaidCmd.isValidIp(tmpGw[0]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            if (tmpGws.indexOf(",") != 0)
                                inGwP = tmpGw[0];
                            else
                                inGwS = tmpGw[0];
                        } else if (tmpGw.length == 2) {
                            if (!RaidCmd.isValidIp(tmpGw[0]) || !RaidCmd.isValidIp(tmpGw[1]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inGwP = tmpGw[0];
                            inGwS = tmpGw[1];
                        } else {
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        }

                    }
                } else if (arrayParms[i].startsWith(v6ipTxt)) {
                    tmpv6IPs = arrayParms[i].substring(v6ipTxt.length());
                    if (tmpv6IPs.equalsIgnoreCase("dhcp") || tmpv6IPs.equalsIgnoreCase("auto")) {
                        inIpv6Type = 1;
                    } else if (tmpv6IPs.equalsIgnoreCase("disable") || tmpv6IPs.equalsIgnoreCase("") || tmpv6IPs.equalsIgnoreCase("\"\"") || tmpv6IPs.equalsIgnoreCase("''")) {
                        inIpv6Type = 2;
                    } else {
                        if (!supportRIP) {
                            if (!RaidCmd.isValidIpGeneral(tmpv6IPs))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inV6ipP = tmpv6IPs;
                        } else {
                            String[] tmpv6IP = splitString(tmpv6IPs, ",");
                            if (tmpv6IP.length == 1) {
                                if (!RaidCmd.isValidIpGeneral(tmpv6IP[0]))
                                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                                if (tmpv6IPs.indexOf(",") != 0)
                                    inV6ipP = tmpv6IP[0];
                                else
                                    inV6ipS = tmpv6IP[0];
                            } else if (tmpv6IP.length == 2) {
                                if (!RaidCmd.isValidIpGeneral(tmpv6IP[0]) || !RaidCmd.isValidIpGeneral(tmpv6IP[1]))
                                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                                inV6ipP = tmpv6IP[0];
                                inV6ipS = tmpv6IP[1];
                            } else {
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            }
                        }
                        inIpv6Type = 0;
                    }
                } else if (arrayParms[i].startsWith(prefixTxt)) {
                    tmpPrefixes = arrayParms[i].substring(prefixTxt.length());
                    if (!supportRIP) {
                        if (!RaidCmd.isValidV6Prefix(tmpPrefixes))
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        inPrefixP = tmpPrefixes;
                    } else {
                        String[] tmpPrefix = splitString(tmpPrefixes, ",");
                        if (tmpPrefix.length == 1) {
                            if (!RaidCmd.isValidV6Prefix(tmpPrefix[0]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            if (tmpPrefixes.indexOf(",") != 0)
                                inPrefixP = tmpPrefix[0];
                            else
                                inPrefixS = tmpPrefix[0];
                        } else if (tmpPrefix.length == 2) {
                            if (!RaidCmd.isValidV6Prefix(tmpPrefix[0]) || !RaidCmd.isValidV6Prefix(tmpPrefix[1]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inPrefixP = tmpPrefix[0];
                            inPrefixS = tmpPrefix[1];
                        } else {
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        }
                    }
                } else if (arrayParms[i].startsWith(routeTxt)) {
                    tmpRoutes = arrayParms[i].substring(routeTxt.length());
                    if (!supportRIP) {
                        if (!RaidCmd.isValidIpGeneral(tmpRoutes))
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        inRouteP = tmpRoutes;
                    } else {
                        String[] tmpRoute = splitString(tmpRoutes, ",");
                        if (tmpRoute.length == 1) {
                            if (!RaidCmd.isValidIpGeneral(tmpRoute[0]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            if (tmpRoutes.indexOf(",") != 0)
                                inRouteP = tmpRoute[0];
                            else
                                inRouteS = tmpRoute[0];
                        } else if (tmpRoute.length == 2) {
                            if (!RaidCmd.isValidIpGeneral(tmpRoute[0]) || !RaidCmd.isValidIpGeneral(tmpRoute[1]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inRouteP = tmpRoute[0];
                            inRouteS = tmpRoute[1];
                        } else {
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        }
                    }
                } else if (arrayParms[i].startsWith(assignTxt)) {
                    inAssign = arrayParms[i].substring(assignTxt.length());
                    if (!inAssign.equalsIgnoreCase(assignA) && !inAssign.equalsIgnoreCase(assignB))
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    // Slot B needs redundant IP support and is refused on a management port.
                    if (inAssign.equalsIgnoreCase(assignB)) {
                        if (!supportRIP) {
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i] + " not support");
                        }
                        if (ch.isManagementPort())
                            return RaidToolLib.Fail(raidcmd, "This is management port channel, not allowed to assign controller!");
                    }
                } else if (arrayParms[i].equalsIgnoreCase("-r")) {
                    reset = true;
                } else if (arrayParms[i].equalsIgnoreCase("-y")) {
                    prom = false;
                } else {
                    return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
                }

            }
            // Mask, gateway, prefix or route alone are not enough; ip= or v6ip= must be given so
            // that at least one address type is set.
            if (inIpv4Type == -1 && inIpv6Type == -1)
                return RaidToolLib.noRequiredParamter(raidcmd);

            ArrayList<Object> mech = new ArrayList<Object>();
            // The entries are indexed 0 for primary IPv4, 1 for primary IPv6, 2 for secondary IPv4
            // and 3 for secondary IPv6. The current values come from the static entry when the
            // channel is static (type 0), otherwise from the dynamic one.
            byte ivpEntry[][] = ch.getV6IPEntry(mech);
            byte dyIPv6En[] = ivpEntry[0];
            byte stIPv6En[] = ivpEntry[1];
            int chType[] = ch.getV6ChannelType();
            int ipv4Type = chType[0];
            int ipv6Type = chType[1];
            String ips[] = ch.getIPStringArray(stIPv6En);
            String masks[] = ch.getIPMaskStringArray(stIPv6En);
            String gates[] = ch.getIPGateStringArray(stIPv6En);
            String dyips[] = ch.getIPStringArray(dyIPv6En);
            String dymasks[] = ch.getIPMaskStringArray(dyIPv6En);
            String dygates[] = ch.getIPGateStringArray(dyIPv6En);
            String ipP = null, maskP = null, gateP = null, ipS = null, maskS = null, gateS = null;
            String v6IpP = null, v6PrefixP = null, v6RouteP = null, v6IpS = null, v6PrefixS = null, v6RouteS = null;
            if (ipv4Type == 0) {
                ipP = (ips[0] == "") ? null : ips[0];
                maskP = (masks[0] == "") ? null : masks[0];
                gateP = (gates[0] == "") ? null : gates[0];
            } else {
                ipP = (dyips[0] == "") ? null : dyips[0];
                maskP = (dymasks[0] == "") ? null : dymasks[0];
                gateP = (dygates[0] == "") ? null : dygates[0];
            }
            if (ipv6Type == 0) {
                v6IpP = (ips[1] == "") ? null : ips[1];
                v6PrefixP = (masks[1] == "") ? null : masks[1];
                v6RouteP = (gates[1] == "") ? null : gates[1];
            } else {
                v6IpP = (dyips[1] == "") ? null : dyips[1];
                v6PrefixP = (dymasks[1] == "") ? null : dymasks[1];
                v6RouteP = (dygates[1] == "") ? null : dygates[1];
            }

            // Secondary slots 2 and 3 are read only when redundant IP is supported. Otherwise the
            // secondary values stay null.
            if (supportRIP) {
                if (ipv4Type == 0) {
                    ipS = (ips[2] == "") ? null : ips[2];
                    maskS = (masks[2] == "") ? null : masks[2];
                    gateS = (gates[2] == "") ? null : gates[2];
                } else {
                    ipS = (dyips[2] == "") ? null : dyips[2];
                    maskS = (dymasks[2] == "") ? null : dymasks[2];
                    gateS = (dygates[2] == "") ? null : dygates[2];
                }
                if (ipv6Type == 0) {
                    v6IpS = (ips[3] == "") ? null : ips[3];
                    v6PrefixS = (masks[3] == "") ? null : masks[3];
                    v6RouteS = (gates[3] == "") ? null : gates[3];
                } else {
                    v6IpS = (dyips[3] == "") ? null : dyips[3];
                    v6PrefixS = (dymasks[3] == "") ? null : dymasks[3];
                    v6RouteS = (dygates[3] == "") ? null : dygates[3];
                }
            }

            // User values replace current ones only when this call sets the type to static. With
            // dhcp, the current values are passed through unchanged.
            if (inIpv4Type == 0) {
                if (inIpP != null) ipP = inIpP;
                if (inMaskP != null) maskP = inMaskP;
                if (inGwP != null) gateP = inGwP;
                if (supportRIP) {
                    if (inIpS != null) ipS = inIpS;
                    if (inMaskS != null) maskS = inMaskS;
                    if (inGwS != null) gateS = inGwS;
                }
            }
            if (inIpv6Type == 0) {
                if (inV6ipP != null) v6IpP = inV6ipP;
                if (inPrefixP != null) v6PrefixP = inPrefixP;
                if (inRouteP != null) v6RouteP = inRouteP;
                if (supportRIP) {
                    if (inV6ipS != null) v6IpS = inV6ipS;
                    if (inPrefixS != null) v6PrefixS = inPrefixS;
                    if (inRouteS != null) v6RouteS = inRouteS;
                }
            }
            // A type not given on this call keeps the channel's current type.
            if (inIpv4Type == -1)
                inIpv4Type = ipv4Type;
            if (inIpv6Type == -1)
                inIpv6Type = ipv6Type;
            if (tg != null && inIpv4Type > 0) {
                String id = device.getAvailableTrunkGroupId();
                if (id != null) {
                    inIpv4Type = 0;
                    ipP = id;
                    maskP = emptyV4;
                    gateP = emptyV4;
                    if (supportRIP) {
                        ipS = id;
                        maskS = emptyV4;
                        gateS = emptyV4;
                    }
                }
            }
            // Checked after merging, so a secondary value already stored on the device also blocks
            // a management port.
            if (ch.isManagementPort()) {
                if (ipS != null || maskS != null || gateS != null || v6IpS != null || v6PrefixS != null || v6RouteS != null)
                    return RaidToolLib.invalidConfig(raidcmd, "Management port has no redundant IP!");
            }
            if (ipP != null) {
                if (maskP == null) maskP = defaultMask;
                if (gateP == null) gateP = emptyV4;
            }
            if (ipS != null) {
                if (maskS == null) maskS = defaultMask;
                if (gateS == null) gateS = emptyV4;
            }
            // An IPv6 address defaults to prefix 64, but a route has no default and must exist,
            // either from input or from the device.
            if (v6IpP != null) {
                if (v6PrefixP == null) v6PrefixP = defaultPrefix;
                if (v6RouteP == null) {
                    return RaidToolLib.invalidConfig(raidcmd, "Please input a IPv6 route address!");
                }
            }
            if (v6IpS != null) {
                if (v6PrefixS == null) v6PrefixS = defaultPrefix;
                if (v6RouteS == null) {
                    return RaidToolLib.invalidConfig(raidcmd, "Please input a IPv6 route address!");
                }
            }
            // Lookup errors here are ignored. The only effect of this block is the warning
            // appended to the final status.
            if (ch.isHost() && !ch.isManagementPort()) {
                try {
                    device.initAllExtendedHostInfo();
                    device.initRemoteMediaExtents();
                } catch (Exception ei){}
                java.util.ArrayList remoteParts = device.dataManager.getEIObjects(41);
                if (remoteParts.size() > 0) {
                    RemoteMediaExtent mediaID = (RemoteMediaExtent) remoteParts.get(0);
                    if (mediaID.isBAT())
                        remoteMsg = "remote assignment was found in specific replication pair of subsystem, please re-assgin related partitions from remote subsystems!";
                    else
                        remoteMsg = "LD from another subsystem was found, please re-assgin related LD from remote subsystems!";
                }
            }
            // The longer timeout covers the channel writes, which may need more time than the
            // saved setting allows.
            device.getAgent().setIOTimeout(4);
            // needReset is true if any write, on this channel or on another group member, reports
            // that a reset is needed.
            needReset |= device.setNetworkChannel(ipP, maskP, gateP, v6IpP, v6PrefixP, v6RouteP, ipS, maskS, gateS, v6IpS, v6PrefixS, v6RouteS, chlID, inIpv4Type, inIpv6Type);
            // Every other member gets the same addresses and types as the master channel.
            if (tg != null) {
                for (Channel c : tg)
                    if (c.getPhysicalChannelNumber() != chlID)
                        needReset |= device.setNetworkChannel(ipP, maskP, gateP, v6IpP, v6PrefixP, v6RouteP, ipS, maskS, gateS, v6IpS, v6PrefixS, v6RouteS, c.getPhysicalChannelNumber(), inIpv4Type, inIpv6Type);
            }
        } catch (Exception e) {
            // Any exception during parsing or writing gives a generic failure, and the timeout is
            // still restored.
            return RaidToolLib.Fail(raidcmd);
        } finally {
            device.getAgent().setIOTimeout(oriTimeoutType);
        }
        String status = raidcmd.getProperty("general_output_successful");
        // Only a management port change that needs no reset reports plain success. All other cases
        // say the change takes effect after reset.
        if (!ch.isManagementPort() || needReset)
            status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
        if (reset) {
            // Unless -y was given, answering n cancels the reset but keeps the settings already
            // written.
            if (prom) {
                PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
                if (!prompt.DoAsk("y", "n"))
                    reset = false;
            }
            if (reset) {
                status = raidcmd.getProperty("command_reset_re_connect_after_ready");
                ResetThread m_resetThread = new ResetThread(raidcmd);
                m_resetThread.Tstart();
                // Poll every 500 ms until the reset thread allows the command to return. An
                // interrupt ends the wait early without error.
                try {
                    while (!m_resetThread.canBeReturn) Thread.currentThread().sleep(500);
                } catch (Exception e) {
                }
            }
        }
        // The remote assignment warning is appended after the status, separated by a comma.
        if (remoteMsg.length() > 0) {
            if (status.length() > 0)
                status += ", ";
            status += remoteMsg;
        }
        return RaidToolLib.Successful(raidcmd, status);
    }

}
