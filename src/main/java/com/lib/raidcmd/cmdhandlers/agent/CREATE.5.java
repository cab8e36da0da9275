package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class CREATE implements ICommand {
	StdOutput stdOP;

	/**
	 * arrayParms[1] is the host IQN and arrayParms[2] the alias. Up to six optional key=value
	 * entries may follow, for at most 9 in all; any other key is rejected.
	 */
	private int nonInteractiveIqnCreation(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		
		if (!device.isISCSI())
			return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_show_iqn_not_support"));
		
		if (!device.supportIscsiIQN())
			return RaidToolLib.notSupportFW(raidcmd);
		
		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 9)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[9]);
		
		// Host attributes are refreshed before the IQN list is read. A failure is ignored, and the
		// cached list is used.
		try {
			device.getAllISCSIHostAttribute();
		}
		catch (Exception e) {
		}
		
		ArrayList<IscsiIQN> aIscsiIQNs;
		aIscsiIQNs = device.dataManager.getEIObjects(30);
		
		String hostIQN = arrayParms[1];
		String aliasName = arrayParms[2];
		String userName = "";
		String userPwd = "";
		String targetName = "";
		String targetPwd = "";
		String ip = "0.0.0.0";
		String mask = "0.0.0.0";
		
		for (int i=3; i<arrayParms.length; i++) {
			// Keys are matched without regard to case, and the value is kept as given. A value of
			// "" or '' in quotes means an empty string, which clears a default such as ip 0.0.0.0.
			if (arrayParms[i].toLowerCase().startsWith("user=")) {
				userName = arrayParms[i].substring(5);
				if (userName.equals("\"\"") || userName.equals("''")) {
					userName = "";
				}
				continue;
			}
			
			if (arrayParms[i].toLowerCase().startsWith("password=")) {
				userPwd = arrayParms[i].substring(9);
				if (userPwd.equals("\"\"") || userPwd.equals("''")) {
					userPwd = "";
				}
				continue;
			}
			
			if (arrayParms[i].toLowerCase().startsWith("target=")) {
				targetName = arrayParms[i].substring(7);
				if (targetName.equals("\"\"") || targetName.equals("''")) {
					targetName = "";
				}
				continue;
			}
			
			if (arrayParms[i].toLowerCase().startsWith("target-password=")) {
				targetPwd = arrayParms[i].substring(16);
				if (targetPwd.equals("\"\"") || targetPwd.equals("''")) {
					targetPwd = "";
				}
				continue;
				
			}
			
			if (arrayParms[i].toLowerCase().startsWith("ip=")) {
				ip = arrayParms[i].substring(3);
				if (ip.equals("\"\"") || ip.equals("''")) {
					ip = "";
				}
				continue;
			}
			
			if (arrayParms[i].toLowerCase().startsWith("mask=")) {
				mask = arrayParms[i].substring(5);
				if (mask.equals("\"\"") || mask.equals("''")) {
					mask = "";
				}
				continue;
			}
			
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
		}
		
		// The length limits here are alias 16, IQN 148, user and target names 32, and passwords
		// 16.
		if (aliasName.equals("") || aliasName.length()==0)
			return RaidToolLib.noRequiredParamter(raidcmd, " 'IQN-alias-name'");
		
		if (aliasName.length() > 16)
			return RaidToolLib.invalidStatus(raidcmd, raidcmd.getProperty("command_create_iqn_alias_too_long"));
		
		
		if (hostIQN.equals("") || hostIQN.length()==0)
			return RaidToolLib.noRequiredParamter(raidcmd, " 'IQN'");
		
		if (hostIQN.length() > 148)
			return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_create_iqn_iqn_too_long"));
		
		// Both the alias and the host IQN must be unique among the existing IQN entries, and the
		// comparison is case-sensitive.
		for (IscsiIQN iqn : aIscsiIQNs) {
			if (aliasName.equals(iqn.getAliasName()))
				return RaidToolLib.invalidConfig(raidcmd, raidcmd.getProperty("command_create_iqn_alias_name_exist") + " '" + aliasName + "'");
			
			if (hostIQN.equals(iqn.getHostIQN()))
				return RaidToolLib.invalidConfig(raidcmd, raidcmd.getProperty("command_create_iqn_exist") + " '" + hostIQN + "'");
		}
		
		if (userName.length()>32)
			return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_create_user_name_too_long"));
		
		if (userPwd.length()>16)
			return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_create_user_pwd_too_long"));
		
		if (targetName.length()>32)
			return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_create_target_name_too_long"));
		
		if (targetPwd.length()>16)
			return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_create_target_pwd_too_long"));
		
		// An empty IP or mask skips validation and is passed on as empty.
		if ( ip.length() != 0 && !RaidCmd.isValidIp(ip) )
			return RaidToolLib.invalidParamter(raidcmd, "invalid IP address");
		
		if ( mask.length() != 0 && !RaidCmd.isValidIp(mask) )
			return RaidToolLib.invalidParamter(raidcmd, "invalid mask");
		
		return createIQN(raidcmd, aliasName, hostIQN, userName, userPwd, targetName, targetPwd, ip, mask);
	}
	
	private int setMap(RaidCmd raidcmd, int ldlvIdx, long basbatUid, int partIdx, int chPhyID, int chScsiId, int lunId, boolean bSnapshotAlloc, boolean bIsLd, boolean bIsBAS, 
			int primary, String filter, String mask, String name, int filterType, int accessMode, String iqnOrAliasname) {
		
		Device device = raidcmd.m_device;
		boolean bFlag = false;//set once the target id is found on the channel
		boolean bIsMapping = false;
		
		Channel[] chs = device.getHostChannel();
		Channel  ch = null;
		String iqnId = null;
		IscsiIQN selIQN = null;
		
		try {
			device.getAllISCSIHostAttribute();
		} catch (Exception e) {
		}
		
		// The name is matched first against names on the existing host LUN entries, and the host
		// id of a match is reused as the filter. After that it is matched against IQN alias names,
		// then against host IQNs.
		if (iqnOrAliasname != null) {
			boolean found = false;
			Vector v = null;
			try {
				v = device.getHostLun(255, 0, 255);
			}
			catch (Exception e) {}
			
			Iterator i = v.iterator();
			LunPackage entry;
			while (i.hasNext()) {
				entry = (LunPackage)i.next();
				if (iqnOrAliasname.equals(entry.getName().toString())) {
					found = true;
					filter = entry.getHostId().toString();
					break;
				}
			}
			
			if (!found) {
				if (!device.supportIscsiIQN())
					return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_create_map_no_such_alias_name") + ": '" + iqnOrAliasname + "'");
				
				ArrayList aIQNs = device.dataManager.getEIObjects(30);
				for (int k=0; k<aIQNs.size(); k++) {
					selIQN = (IscsiIQN) aIQNs.get(k);
					
					if (iqnOrAliasname.equals(selIQN.getAliasName())) {
						found = true;
						break;
					}
				}
				
				if (!found) {
					for (int k=0; k<aIQNs.size(); k++) {
						selIQN = (IscsiIQN) aIQNs.get(k);
						
						if (iqnOrAliasname.equals(selIQN.getHostIQN())) {
							found = true;
							break;
						}
					}
				}
				
				if (!found)
					return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_create_map_no_such_alias_name") + ": '" + iqnOrAliasname + "'");
				
				// An IQN resolved here is used only through its hex id, which later takes the
				// place of the filter.
				iqnId = selIQN.getHexIdString();
				
				if (iqnId.length() == 0 || iqnId.equals("")) {
					return RaidToolLib.invalidParamter(raidcmd, "The value of alias name is invalid !");
				}
			}
		}
		
		for (int i=0; i<chs.length; i++) {
			if (chs[i].getPhysicalChannelNumber() == chPhyID) {
				ch = chs[i];
				break;
			}
		}
		
		if (ch == null) {
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_map_no_such_ch") + ": '" + chPhyID + "'");
		}
		
		ArrayList partList = null;
		ArrayList LDorLV = null;
		int ldlvAssignment = 0;
		int ldlvId = 0;
		
		// Partition lookup is skipped only for a snapshot allocation that is not a BAS. ldlvId
		// stays 0 if no drive or volume matches ldlvIdx.
		if (!bSnapshotAlloc || bIsBAS) {
			if (bIsLd) {
				LDorLV = device.dataManager.getEIObjects(12);
				LogicalDrive ld = null;
				
				for (int i=0; i<LDorLV.size(); i++) {
					if (((LogicalDrive)LDorLV.get(i)).getLogicalDriveID() == ldlvIdx) {
						ld = (LogicalDrive)LDorLV.get(i);
						break;
					}
				}
				
				if (ld != null) {
					ldlvId = ld.getLogicalDriveID();
					ldlvAssignment = ld.getAssignController() + 1;
					
					// A logical drive that belongs to a logical volume cannot be mapped directly.
					// A snapshot allocation on a BAS may still use it.
					if (!bSnapshotAlloc && ld.getLogicalVolumeID() != 0)
						return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_map_lv_member"));
				}
			}
			else {
				LDorLV = device.dataManager.getEIObjects(13);
				LogicalVolume lv = null;
				
				for (int i=0; i<LDorLV.size(); i++) {
					if (((LogicalVolume)LDorLV.get(i)).getId() == ldlvIdx) {
						lv = (LogicalVolume)LDorLV.get(i);
						break;
					}
				}
				
				if (lv != null) {
					ldlvId = lv.getId();
					ldlvAssignment = lv.getAssignController() + 1;
				}
			}
			
			try {
				partList = device.getPartitionAllList(ldlvId);
			} catch (AgentException ae) {
				return RaidToolLib.Fail(raidcmd);
			} catch (EIException ee) {
				return RaidToolLib.EIException(raidcmd);
			}
			
			// partIdx is checked only against the upper bound. Negative values are not rejected
			// here.
			if (partIdx > partList.size())
				return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_remove_part_not_found") + ": '" + partIdx + "'");
		}
		
		// Only channels in host mode can carry LUN mappings. The channel is first looked up by
		// physical number, while the LUN calls use the logical number.
		if (ch.getDriveHostMode() != Channel.HOST)
			return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_not_host_ch"));
			
		int idList[] = (int[]) null;
		
		// primary 0 means either side: the primary ID list is searched first, then the secondary,
		// and primary becomes 1 or 2 for whichever side holds chScsiId. A value of 1 or 2 limits
		// the search to that side.
		if (primary==0 || primary==1)
		{
			idList = ch.getHostIdList(true);
			
			for (int i=0; i<idList.length; i++)
			{
				if (idList[i] == chScsiId)
				{
					if (primary==0)
						primary = 1;
					bFlag= true;//found
					break;
				}
			}
		}
		
		if (bFlag==false && (primary==0 || primary==2))
		{
			idList = ch.getHostIdList(false);
			
			for (int i=0; i<idList.length; i++)
			{
				if (idList[i] == chScsiId)
				{
					if (primary==0)
						primary = 2;
					bFlag = true;//found
					break;
				}
			}
		}
		
		if (bFlag==false) {
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_map_no_such_target_id") + ": '" + chScsiId + "'");
		}
		
		// When the controller assigns by location, the resolved primary (1 or 2) must match the
		// owning controller of the logical drive or volume, which is stored zero-based and shifted
		// by one at 256 and 275. Only firmware that has support348FW set and lacks
		// cross-controller mapping rejects a mismatch.
		if (device.isAssignByLocation() && primary != ldlvAssignment) {
			if (device.support348FW && !device.supportCrossCtlrMap()) {
				return RaidToolLib.InvalidTarget(raidcmd, "Can't map to " + (primary==1 ? "Primary" : "Secondary"));
			}
		}
		
		int maxLun = ch.getMaxSupportLun();
		
		// idList is the list in which chScsiId was last found, so this outer loop only locates
		// that ID again before walking LUN numbers 0 to maxLun-1.
		if (idList != null && idList.length > 0) {
			for (int i=0; i<idList.length; i++) {
				if (idList[i] == chScsiId) {
					try {
						for (int j=0; j<maxLun; j++) {//check LunBindInfo
							Vector v = null;
							v = device.getHostLun(ch.getLogicalChannelNumber(), chScsiId, j);
							
							if (v != null && v.size() > 0) {
								LunPackage Lun = (LunPackage) v.get(0);
							
								// With no host filter, LUN slots already in use are skipped over
								// without further checks, and only the slot equal to lunId is
								// written.
								if (filter == null)
									continue;
								
								//check if mapped lun, we do not support
								if (v.size() == 1) {
									if (Lun.getPackageType() == 0)
										continue;
								}
								else if (Lun.getPackageType() != 2 && Lun.getLunNo() == lunId)
										return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_can_not_mapped_again"));
							}
							
							// The write happens only when the loop reaches lunId. If maxLun is not
							// above lunId, nothing is mapped and the occupied message at 415 is
							// printed instead.
							if (j==lunId) {
								if (bSnapshotAlloc) {
									if (!bIsBAS) {
										if (device.supportIscsiIQN()) {
											filter = iqnId;
										}
										
										// When no filter value is known, a snapshot LUN filter
										// still needs one, so sixteen zero hex digits are sent.
										if (filter == null || filter.equals("")) {
											filter = "0000000000000000";
										}
										
										//for maps whether filter = null or not, we still use this command 
										device.addSnapshotLunFilter_mask(ch.getLogicalChannelNumber(), chScsiId, j, filterType, accessMode, 
												basbatUid, mask, filter, name);
									}
									else {
										// A filter from the host LUN list takes precedence over
										// the IQN id. With neither, a plain LUN mapping with no
										// filter is written.
										if (filter == null && iqnId == null)
											device.setHostLun(ch.getLogicalChannelNumber(), chScsiId, j, -1, -1, ldlvId, partIdx);
										else if (filter != null)
											device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType, accessMode,
													ldlvId, partIdx, mask, filter, name);
										else if (iqnId != null)
											device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType, accessMode,
													ldlvId, partIdx, mask, iqnId, name);
									}
								}
								else {						
									if (filter == null && iqnId == null)
										device.setHostLun(ch.getLogicalChannelNumber(), chScsiId, j, -1, -1, ldlvId, partIdx);
									else if (filter != null)
										device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType, accessMode,
												ldlvId, partIdx, mask, filter, name);
									else if (iqnId != null)
										device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType, accessMode,
												ldlvId, partIdx, mask, iqnId, name);
								}
								
								bIsMapping = true;
								break;
							}
						}
					} catch (AgentException ae) {
						return RaidToolLib.Fail(raidcmd);
					} catch (EIException ee) {
						return RaidToolLib.EIException(raidcmd);
					}
					
					break;//this is to break the for check each id
				}
			}
		}
		
		if (!bIsMapping)
		{
			stdOP.setValues("", 1, 20,
					            raidcmd.getProperty("command_create_map_lun_num_is_occupied") + ": '" + lunId + "'", 
					            null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
		
		return RaidToolLib.Successful(raidcmd);
	}
	
	/**
	 * The argument may be a BAS id or a BAT id, compared without regard to case. It returns the
	 * logical drive or volume id of the matching BAS, or -1 when nothing matches.
	 */
	private int getLdLvIdFromBasBat(RaidCmd raidcmd, String BasBatIdString) {
		int rc = -1;
		
		ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(22);
		ArrayList aBATs = raidcmd.m_device.dataManager.getEIObjects(23);
		BAS bas = null;
		BAT bat = null;
		
		for (int i=0; i<aBASs.size(); i++) {
			if (BasBatIdString.equalsIgnoreCase(((BAS) aBASs.get(i)).getBASIdString())) {
				bas = (BAS) aBASs.get(i);
				break;
			}
		}
		
		if (bas == null) {
			// not a BAS id: look it up as a BAT id and use the BAS it belongs to
			for (int i=0; i<aBATs.size(); i++) {
				if (BasBatIdString.equalsIgnoreCase(((BAT) aBATs.get(i)).getBATIdString())) {
					bat = (BAT) aBATs.get(i);
					break;
				}
			}
			
			if (bat == null)
				return rc;
			
			// A BAT resolves to its parent BAS. If that BAS is missing from the list, the result
			// is -1.
			for (int i=0; i<aBASs.size(); i++) {
				if (bat.getBASIdString().equalsIgnoreCase(((BAS) aBASs.get(i)).getBASIdString())) {
					bas = (BAS) aBASs.get(i);
					break;
				}
			}
			
			if (bas == null)
				return rc;
			
			rc = bas.getLdLvId();
			
			return rc;
		}
		else {
			rc = bas.getLdLvId();
			
			return rc;
		}
	}
}
