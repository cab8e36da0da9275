package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.Channel;
import jalterix.data.LunPackage;
import jalterix.data.PAGE41;
import jalterix.data.ValidValueList;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SHOW implements ICommand {

	static StdOutput stdOP;

	public int getNetwork(RaidCmd raidcmd, String[] arrayParms, boolean bl) throws EIException, UnknownHostException {
		String retstr = "";
		if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		if (arrayParms.length < 1) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		boolean showList = false;
		// requested channel ids, set to true once a matching channel is found
		HashMap<Integer, Boolean> chIdMap = new HashMap<Integer, Boolean>();
		// Index 0 holds the command word, so options start at 1. More than three entries was
		// already rejected, so at most two options ("id=" list and "-l") are accepted in any
		// order.
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("id=")) {
				// Each comma-separated id must parse as an integer; a non-numeric entry such as
				// "id=1,x" fails the command naming "x". Duplicate ids collapse into one map key.
				String[] idList = arrayParms[i].substring("id=".length()).split("[,]");
				String[] ss = idList;
				int length = idList.length;
				for (int i1 = 0; i1 < length; i1++) {
					String id = ss[i1];
					try {
						chIdMap.put(Integer.parseInt(id), false);
					} catch (Exception e) {
						return RaidToolLib.invalidParamter(raidcmd, id);
					}
				}
			} else if (arrayParms[i].equalsIgnoreCase("-l")) {
				showList = true;
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		Device dev = raidcmd.m_device;
		try {
			dev.initAllChannels();
		} catch (AgentException e) {
		}
		Channel[] tmpChs = raidcmd.m_device.getNetworkChannel();
		ArrayList<Channel> chs = new ArrayList<Channel>();
		Channel[] channels = tmpChs;
		int length = tmpChs.length;
		for (int i = 0; i < length; i++) {
			Channel c = channels[i];
			chs.add(c);
		}
		if (chIdMap.size() > 0) {
			Channel[] channels1 = tmpChs;
			int length1 = tmpChs.length;
			for (int i = 0; i < length1; i++) {
				Channel ch = channels1[i];
				// Channels whose physical number was not requested are dropped from the output
				// list; requested ids that match are marked as found.
				if (chIdMap.get(ch.getPhysicalChannelNumber()) != null) {
					chIdMap.put(ch.getPhysicalChannelNumber(), true);
				} else {
					chs.remove(ch);
				}
			}
			// Any requested id still false matched no channel, and the whole command fails with
			// the first such id rather than printing a partial table.
			for (Integer chId : chIdMap.keySet()) {
				if (!chIdMap.get(chId)) {
					return RaidToolLib.notExist(raidcmd, "No such channel ID: '" + chId + "'");
				}
			}
		}
		boolean bRedundantEnabled = raidcmd.m_device.isRedundantEnabled();
		int cltrSlot = raidcmd.m_device.getControllerSlot();
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList;
		if (bRedundantEnabled) {
			// With redundancy on, a channel can produce a second row for the partner controller,
			// so room is reserved for two rows per channel; unused slots stay null.
			valueList = new ArrayList[chs.size() * 2];
		} else {
			valueList = new ArrayList[chs.size()];
		}
		itemList.add("ID");
		itemList.add("MAC");
		// Column headers must stay in step with the values added per row below: the short form has
		// ID, MAC, Mode, IPv4, Mode, IPv6, Slot; "-l" adds mask and gateway after each address.
		itemList.add(showList ? "IPv4-mode" : "Mode");
		itemList.add(showList ? "IPv4-address" : "IPv4");
		if (showList) {
			itemList.add("Net-mask");
			itemList.add("Gateway");
		}
		itemList.add(showList ? "IPv6-mode" : "Mode");
		itemList.add(showList ? "IPv6-address" : "IPv6");
		if (showList) {
			itemList.add(new String("Prefix-length"));
			itemList.add(new String("Route"));
		}
		itemList.add("Slot");
		int count = -1;
		for (Channel ch : chs) {
			count++;
			valueList[count] = new ArrayList();
			ArrayList mechList = new ArrayList();
			byte[] IPEntry = null;
			byte[] dynamicIPEntry = null;
			byte[] staticIPEntry = null;
			String strType = "Static";
			String strV6Type = "Disable";
			int iptype = 0;
			int v6iptype = 0;
			if (dev.supportNewIPStruc()) {
				iptype = ch.getV6ChannelType()[0];
				v6iptype = ch.getV6ChannelType()[1];
				dynamicIPEntry = ch.getV6IPEntry(mechList)[0];
				staticIPEntry = ch.getV6IPEntry(mechList)[1];
				switch (iptype) {
				case 0:
					strType = "Static";
					break;
				case 1:
					strType = "DHCP";
					break;
				case 2:
					strType = "BOOTP";
					break;
				case 3:
					strType = "RARP";
					break;
				default:
					strType = "DHCP";
					break;
				}
				switch (v6iptype) {
				case 0:
					// IPv6 counts as static only when address, mask and gateway in slot 1 of the
					// static entry are all non-empty; otherwise it is shown as disabled.
					if (ch.getIPStringArray(staticIPEntry)[1].length() != 0 && ch.getIPMaskStringArray(staticIPEntry)[1].length() != 0 && ch.getIPGateStringArray(staticIPEntry)[1].length() != 0) {
						strV6Type = "Static";
						break;
					} else {
						strV6Type = "Disabled";
					}
					break;
				case 1:
					strV6Type = "Auto";
					break;
				default:
					strV6Type = "Disabled";
					break;
				}
			} else {
				IPEntry = ch.getIPEntry(mechList);
				// With the old structure, more than one reported mechanism is shown as Static;
				// exactly one picks DHCP, BOOTP or RARP by its code; an empty list keeps the
				// Static default.
				if (mechList.size() > 1) {
					iptype = 0;
					strType = "Static";
				} else if (mechList.size() == 1) {
					int type = ((Integer)mechList.get(0)).intValue();
					if (type == 1) {
						iptype = 1;
						strType = "DHCP";
					} else if (type == 2) {
						iptype = 2;
						strType = "BOOTP";
					} else if (type == 3) {
						iptype = 3;
						strType = "RARP";
					}
				}
			}
			try {
				if (raidcmd.m_device.supportNewIPStruc()) {
					String[] IPs = new String[dev.supportRedundantIP() ? 4 : 2];
					String[] Masks = new String[dev.supportRedundantIP() ? 4 : 2];
					String[] Gates = new String[dev.supportRedundantIP() ? 4 : 2];
					String[] V6IPs = new String[dev.supportRedundantIP() ? 4 : 2];
					String[] V6Masks = new String[dev.supportRedundantIP() ? 4 : 2];
					String[] V6Gates = new String[dev.supportRedundantIP() ? 4 : 2];
					// A non-zero address type reads the dynamic entry when one exists, otherwise
					// the static entry. IPv4 and IPv6 choose independently by their own type.
					IPs = ch.getIPStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					Masks = ch.getIPMaskStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					Gates = ch.getIPGateStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6IPs = ch.getIPStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6Masks = ch.getIPMaskStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6Gates = ch.getIPGateStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
					valueList[count].add(new String(ch.getMacHexString()));
					valueList[count].add(new String(strType));
					// Slot 0 of each returned array holds this controller's IPv4 and slot 1 its
					// IPv6; slots 2 and 3 are read only for the partner row below.
					valueList[count].add(new String(IPs[0]));
					if (showList) {
						valueList[count].add(new String(Masks[0]));
						valueList[count].add(new String(Gates[0]));
					}
					valueList[count].add(strV6Type);
					valueList[count].add(new String(V6IPs[1]));
					if (showList) {
						valueList[count].add(new String(V6Masks[1]));
						valueList[count].add(new String(V6Gates[1]));
					}
					// A logical channel number of 255 gets an empty slot column and never gets a
					// partner row.
					if (ch.getLogicalChannelNumber() != 255) {
						if (cltrSlot == 0) {
							valueList[count].add(ArgString.slotA());
						} else {
							valueList[count].add(ArgString.slotB());
						}
					} else {
						valueList[count].add("");
					}
					// second row for the partner controller's addresses
					if (bRedundantEnabled && ch.getLogicalChannelNumber() != 255) {
						count++;
						valueList[count] = new ArrayList();
						valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
						valueList[count].add(new String(ch.getMacHexString()));
						valueList[count].add(new String(strType));
						valueList[count].add(new String(IPs[2]));
						if (showList) {
							valueList[count].add(new String(Masks[2]));
							valueList[count].add(new String(Gates[2]));
						}
						valueList[count].add(new String(strV6Type));
						valueList[count].add(new String(V6IPs[3]));
						if (showList) {
							valueList[count].add(new String(V6Masks[3]));
							valueList[count].add(new String(V6Gates[3]));
						}
						if (cltrSlot == 0) {
							valueList[count].add(ArgString.slotB());
						} else {
							valueList[count].add(ArgString.slotA());
						}
					}
				} else {
					valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
					valueList[count].add(new String(ch.getMacHexString()));
					valueList[count].add(new String(strType));
					valueList[count].add(new String(ch.getIPString(IPEntry)));
					if (showList) {
						valueList[count].add(new String(ch.getIPMaskString(IPEntry)));
						valueList[count].add(new String(ch.getIPGateString(IPEntry)));
					}
					valueList[count].add(new String(""));
					valueList[count].add(new String(""));
					if (showList) {
						valueList[count].add(new String(""));
						valueList[count].add(new String(""));
					}
					if (cltrSlot == 0) {
						valueList[count].add(ArgString.slotA());
					} else {
						valueList[count].add(ArgString.slotB());
					}
				}
			} catch (Exception e) {
			}
		}
		if (showList) {
			// The second argument selects the layout: 1 with "-l", 2 for the short table. The
			// record count is the number of channels, not the number of rows.
			stdOP.setValues("", 1, 0,
					new StringBuilder(String.valueOf(chs.size())).append(" ").append(raidcmd.getProperty("command_show_record_found")).toString(),
					itemList, valueList);
		} else {
			stdOP.setValues("", 2, 0,
					new StringBuilder(String.valueOf(chs.size())).append(" ").append(raidcmd.getProperty("command_show_record_found")).toString(),
					itemList, valueList);
		}
		if (bl) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	public int getDiskArrayParameter(RaidCmd raidcmd, boolean bl) {
		ArrayList itemList = new ArrayList();
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_rebuild_priority")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_init_write_verify")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_rebuild_write_verify")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_write_verify")));
		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		PAGE41 page41 = raidcmd.m_device.getPage41();
		try {
			page41.refreshData();
		} catch (AgentException e) {
		} catch (EIException e) {
		}
		String timeout = "";
		String rebuild = "";
		// Write-verify mode is a bit mask: bit 1 is initialisation, bit 2 is rebuild and bit 0 is
		// normal writes, matching the header order above.
		long mode = page41.getWriteVeriMode();
		// An index outside 0..3 leaves the rebuild priority column empty.
		switch (page41.getCurrentRebuildPriIndex()) {
		case 0:
			rebuild = "Low";
			break;
		case 1:
			rebuild = "Normal";
			break;
		case 2:
			rebuild = "Improved";
			break;
		case 3:
			rebuild = "High";
			break;
		}
		valueList[0].add(new String(rebuild));
		valueList[0].add(new String((mode & 2L) > 0L ? "Enabled" : "Disabled"));
		valueList[0].add(new String((mode & 4L) > 0L ? "Enabled" : "Disabled"));
		valueList[0].add(new String((mode & 1L) > 0L ? "Enabled" : "Disabled"));
			try
			{
				// The header is added before the lookup, so if the lookup throws or returns no
				// values the row ends up one value short of the headers.
				itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_max_drv_response")));
				ValidValueList vl = raidcmd.m_device.getPageDataValueList(4, 1, 4);
				int[] v = vl.getValueList();
				if (v.length > 0)
				{									
					// A stored timeout of 0 means disabled; any other value is an index into the
					// valid-value list, not a time in milliseconds.
					if (page41.getMaximumDriveResponseTimeout() == 0)
						timeout = "Disabled";
					else
						timeout = String.valueOf(v[page41.getMaximumDriveResponseTimeout()]) + " ms";
					valueList[0].add(new String(timeout));
				}	
			}
			catch (Exception ex)
			{				
			}				
		int avIndex = raidcmd.m_device.getPage41().getAVOptimizationValidOptionDescList();
		AvOptimizationDescriptor lst = null;
		try {
			itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_av_opt")));
			lst = raidcmd.m_device.getAvOptDescriptor(4, 1, 5);
			HashMap avOptMap = lst.getAvOpMap();
			Iterator i = avOptMap.keySet().iterator();
			Integer key;
			// Only the descriptor entry whose key equals the current index is shown; if none
			// matches, no value is added for this header.
			while (i.hasNext()) {
				key = (Integer) i.next();
				if (key.intValue() == avIndex) {
					valueList[0].add(new String((String) avOptMap.get(key)));
					break;
				}
			} // end while
		} catch (Exception e) {
		}
		itemList.add(new String(raidcmd.getProperty("command_show_disk_parm_post")));
		// POST status is read only on devices flagged for that firmware; otherwise the column
		// stays blank to keep the row aligned.
		if (raidcmd.m_device.support371FW) {
			valueList[0].add(new String(raidcmd.m_device.getPOSTSupport() ? raidcmd.getProperty("general_enabled") : raidcmd
					.getProperty("general_disabled")));
		} else {
			valueList[0].add("");
		}
		raidcmd.m_device.initSNMPConfig();
		itemList.add(new String("SNMP"));
		// An empty community string is shown as "--".
		if(raidcmd.m_device.agentConfig.getSNMPCommunity().equals("")){
			valueList[0].add("--");
		}else{
			valueList[0].add(raidcmd.m_device.agentConfig.getSNMPCommunity());
		}
		raidcmd.m_device.initSNTPConfig();
		itemList.add(new String("SNTP"));
		// Configured SNTP servers are joined with commas; an empty list, or entries that join to
		// an empty string, show as "--".
		if(raidcmd.m_device.agentConfig.getSNTPIP().length != 0){
			String[] ips = raidcmd.m_device.agentConfig.getSNTPIP();
			String concate_ips="";
			for(int i=0 ;i<ips.length;i++){
				concate_ips +=ips[i];
				if( i < ips.length-1){
					concate_ips+=",";
				}
			}
			if (concate_ips.equals("")){
				valueList[0].add("--");
			}else{
				valueList[0].add(concate_ips);
			}
		}else{
			valueList[0].add("--");
		}
		itemList.add(new String("SNTP-Poll"));
		// A poll time of -1 is shown as "0".
		if(raidcmd.m_device.agentConfig.getSNTPPollTime()==-1){
			valueList[0].add("0");
		}else{
			valueList[0].add(raidcmd.m_device.agentConfig.getSNTPPollTime());
		}
		stdOP.setValues("", 1, 0, "", itemList, valueList);
		if (bl) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	public int getRedundancyStatus(RaidCmd raidcmd, boolean bl) {
		String ret = "";
		try {
			raidcmd.m_device.initPeripheralDevice();
		} catch (AgentException e) {
		} catch (EIException e) {
		}
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		itemList.add(new String(raidcmd.getProperty("command_show_redundancy")));
		// Redundancy is reported as disabled when the configuration is zero or has all three low
		// bits set.
		if (raidcmd.m_device.getRedundantCfg() != 0 && (raidcmd.m_device.getRedundantCfg() & 7) != 7) {
			// Statuses 17 and 18 always print the device's own status string; among the others
			// only 0, 1 and 63 add a value, so any other status leaves the column empty.
			if (raidcmd.m_device.getRedundantStatus() != 17 && raidcmd.m_device.getRedundantStatus() != 18) {
				if (raidcmd.m_device.getRedundantStatus() == 0 || raidcmd.m_device.getRedundantStatus() == 1) {
					valueList[0].add(new String(raidcmd.m_device.getRedundantStatusString()));
				} else if (raidcmd.m_device.getRedundantStatus() == 63) {
					valueList[0].add(new String(raidcmd.getProperty("command_show_redundancy_degraded")));
				}
			} else {
				valueList[0].add(new String(raidcmd.m_device.getRedundantStatusString()));
			}
		} else {
			valueList[0].add(new String(raidcmd.getProperty("general_disabled")));
		}
		stdOP.setValues("", 1, 0, "", itemList, valueList);
		if (bl) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	public String getHostWWN(Device device) {
		String str = "Fibre channel does not exist!";
		Channel[] chs = device.getHostChannel();
		str = "";
		Vector wwns = null;
		try {
			// Passing 255 for all three arguments fetches the host LUN list used below to look up
			// symbolic names; on error it stays null and names are skipped.
			wwns = device.getHostLun(255, 255, 255);
		} catch (AgentException e) {
		} catch (EIException e) {
		}
		for (int i = 0; i < chs.length; i++) {
			Channel ch = chs[i];
			// Only fibre channels in host mode contribute lines; the initial message is
			// overwritten, so no matching channel yields an empty string.
			if (Channel.FIBER == ch.getChannelType() && ch.getDriveHostMode() == Channel.HOST) {
				String[][] ids = (String[][]) null;
				try {
					ids = device.getHostIdentifier(ch.getLogicalChannelNumber(), 1);
				} catch (AgentException e) {
				} catch (EIException e) {
				}
				// Column 2 of each identifier row is the port WWN; each WWN gets one line, with
				// the symbolic name of the first package of type 1 whose host id matches, ignoring
				// case.
				for (int j = 0; j < ids.length; j++) {
					str = new StringBuilder(String.valueOf(str)).append("[").append(ch.getPhysicalChannelNumber())
							.append("] Port_Name WWN: ").append(ids[j][2]).toString();
					if (wwns != null && wwns.size() > 0) {
						LunPackage lun = null;
						for (int k = 0; k < wwns.size(); k++) {
							lun = (LunPackage) wwns.get(k);
							if (lun.getPackageType() == 1 && lun.getHostId().equalsIgnoreCase(ids[j][2])) {
								str = new StringBuilder(String.valueOf(str)).append(" SymbolicName: ").append(lun.getName()).toString();
								break;
							}
						}
					}
					str = new StringBuilder(String.valueOf(str)).append("\n").toString();
				}
			}
		}
		return str;
	}

}
