package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class CREATE implements ICommand{

	StdOutput stdOP;

	/**
	 * Maps a snapshot or virtual-volume LUN for every host id that matches an alias, group, IQN or
	 * raw filter. When no id applies, the mapping is a single wildcard one.
	 */
	private int setMapNewFilterGroup(RaidCmd raidcmd, long basbatUid, int chPhyID, int chScsiId, int lunId,
			boolean isVV, boolean isSI, boolean bIsGroup, int primary, String filter, String iqn, String AliasOrGroupname, int bootable, int priority, int mode) {
		boolean bFlag = false;
		boolean bIsMapping = false;

		Channel chs[] = null;
		Channel ch = null;

		chs = raidcmd.m_device.getHostChannel();

		String iqnId = null;	
		
		IscsiIQN selIQN = null;

		try {
			// Refreshes iSCSI host attributes before the IQN list is read. A failure here is
			// ignored and the cached data is used.
			raidcmd.m_device.getAllISCSIHostAttribute();
		} catch (Exception e) {
		}

		ArrayList<IscsiIQN> aIQNs = null;
		if (raidcmd.m_device.supportIscsiIQN())
			aIQNs = raidcmd.m_device.dataManager.getEIObjects(30);
		HashSet<String> filters = new HashSet<String>();
		HashSet<String> iqnIds = new HashSet<String>();

		boolean	found = false;

		if(null != AliasOrGroupname) {
			if (!raidcmd.m_device.supportIscsiIQN()) {
				Vector v = new Vector();
				try {
					// The arguments 255, 0, 255 request the full host LUN list, which is searched
					// for alias and group names. If the call throws, v stays an empty Vector and
					// the lookup reports "no such name".
					v = raidcmd.m_device.getHostLun(255, 0, 255);
				} catch (Exception e) {
				}
				Iterator i = v.iterator();
				while (i.hasNext()) {
					LunPackage entry = (LunPackage) i.next();
					// A group may match many entries, so all matching host ids are collected. An
					// alias stops at its first match.
					if (AliasOrGroupname.equals( bIsGroup ? entry.getGroup() : entry.getAliasName() )) {
						found = true;
						filters.add(entry.getHostId().toString());
						if (!bIsGroup)
							break;
					}
				}
				if (!found)
					return RaidToolLib.notExist(raidcmd, raidcmd.getProperty(
							bIsGroup ? "command_create_map_no_such_group_name"
									: "command_create_map_no_such_alias_name")
							+ ": '" + AliasOrGroupname + "'" );
			} else {
				// aIQNs is filled only when supportIscsiIQN() is true, which is what this branch
				// checks.
				for (int i = 0; i < aIQNs.size(); i ++) {
					selIQN = (IscsiIQN)aIQNs.get(i);
					if (AliasOrGroupname.equals(bIsGroup ? selIQN.getGroup() : selIQN.getAliasName())) {
						iqnId = selIQN.getHexIdString();
						if (iqnId.length() == 0 || iqnId.equals(""))
							return RaidToolLib.invalidParamter(raidcmd, "The value of the " + (bIsGroup ? "group":"alias") + " name is invalid !");
						found = true;
						iqnIds.add(iqnId);
						if (!bIsGroup)
							break;
					}
				}
				if (!found)
					return RaidToolLib.notExist(raidcmd,
							raidcmd.getProperty(bIsGroup ? "command_create_map_no_such_group_name"
									: "command_create_map_no_such_alias_name")
							+ ": '" + AliasOrGroupname + "'" );
			}
		} else if(null != iqn) {
			// This branch assumes aIQNs is non-null, so it is reached only on devices that report
			// supportIscsiIQN().
			for (int i = 0; i < aIQNs.size(); i +=1) {
				selIQN = (IscsiIQN)aIQNs.get(i);
				if (iqn.equals(selIQN.getHostIQN())) {
					found = true;
					break;
				}
			}
			if (!found)
				return RaidToolLib.notExist(
						raidcmd, "Specified IQN does not exist : '" + iqn + "'");
			iqnId = selIQN.getHexIdString();
			if (iqnId.length() == 0 || iqnId.equals(""))
				return RaidToolLib.invalidParamter(raidcmd, "The value of this iqn is invalid !");
			iqnIds.add(iqnId);
		} else if(null != filter) {//actual host id
			filters.add(filter);
		}

		for (int i = 0; i < chs.length; i++) {
			if (chs[i].getPhysicalChannelNumber() == chPhyID) // request for exactly host channel physical id.
			{
				ch = chs[i];
				break;
			}
		}

		// check if the channel id exists
		if (ch == null)
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_map_no_such_ch") + ": '" + chPhyID + "'" );
		else if (ch.getDriveHostMode() != Channel.HOST)
			return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_not_host_ch"));

		// check if the target id exists
		int[] idList = (int[])null;
		if(primary == 0 || primary == 1){
			idList = ch.getHostIdList(true);

			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					if (primary == 0)
						primary = 1;
					bFlag = true;
					break;
				}
			}
		}

		// Reached only if the primary search did not match or was skipped. idList is replaced
		// here, so the mapping loop further down walks whichever list was searched last.
		if (!bFlag && (primary == 0 || primary == 2) ){
			idList = ch.getHostIdList(false);

			// When no slot was given (primary 0), the primary list is searched first and primary
			// becomes 1 if the id is found there; otherwise the secondary list is tried and
			// primary becomes 2. Slot 1 or 2 restricts the search to that list only.
			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					if (primary == 0)
						primary = 2;
					bFlag = true;
					break;
				}
			}
		}

		if(!bFlag)
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_map_no_such_target_id") + ": '" + chScsiId + "'" );

		boolean isWildCard = true;
		String zerox16 = "0000000000000000";

		HashSet<String> ids = new HashSet<String>();
		if (raidcmd.m_device.supportIscsiIQN())
			ids = iqnIds.isEmpty() ? ids : iqnIds;
		else
			ids = filters.isEmpty() ? ids : filters;
		
		// Any id other than sixteen zeros turns off wildcard mode for the whole set. An empty set
		// receives a single "" entry so that the mapping loop still runs once, as a wildcard
		// mapping.
		if (!ids.isEmpty())
			for (String id : ids) {
				if (!id.equalsIgnoreCase(zerox16)) {
					isWildCard = false;
					break;
				}
			}
		else {
			// add an empty name filter
			ids.add("");
		}

		int mapCount = 0;
		int oriTimeoutType = raidcmd.m_device.getAgent().getIOTimeoutType();
		int maxLun = ch.getMaxSupportLun();

		// Valid LUN numbers run from 0 to maxLun-1. For example, with maxLun 32, lunId 32 is
		// rejected here instead of the mapping loop falling through with no match.
		if (lunId >= maxLun)
		{
			stdOP.setValues("", 1, 20, "The LUN number is not available: '" + lunId + "'",null, null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.getRetCode();
		}
		
		if (idList != null && idList.length > 0) {
			int port, target, lun;
			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					try {
						for (String id : ids) {
							port = -1;
							target = -1;
							lun = -1;
							// Host LUN data is reloaded for each id, so the occupancy check for
							// the next id also sees the filter that was just added.
							raidcmd.m_device.initAllHostLuns();
							for (int j = 0; j < maxLun; j++) {
								Vector <LunPackage> v = null;
								v = raidcmd.m_device.getHostLun(ch
											.getLogicalChannelNumber(),chScsiId, j);
								if(v != null && v.size() > 0)
								{
									// Wildcard mappings skip the occupancy check and rely only on
									// getAvailableHLunNum to choose a free actual LUN.
									if(isWildCard)
										continue;
									if (v.size() == 1) {
										LunPackage Lun = (LunPackage)v.get(0);
										if(Lun.getPackageType() == 0)
											continue;
									}
									// check all are not ld & lv map lun info.
									for(LunPackage Lun1: v)
									{
										// A LUN number already used by any package whose type is
										// not 2 blocks this mapping. The check only sees slots
										// below lunId, because the loop breaks once j reaches
										// lunId.
										if(Lun1.getPackageType() != 2 && Lun1.getLunNo() == lunId)
											return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_can_not_mapped_again"));
									}
								}
								if (j == lunId) {
									port = ch.getLogicalChannelNumber();
									target = chScsiId;
									lun = j;				

									int actualLun = -1;
									if (isWildCard)
										actualLun = raidcmd.m_device.getAvailableHLunNum(port, target, lun, bootable, zerox16);
									else
										actualLun = raidcmd.m_device.getAvailableHLunNum(port, target, lun, bootable, id);
									if (actualLun < 0)
										return RaidToolLib.Fail(raidcmd, "No available Actual LUN");
										
									// A fixed I/O timeout is used while the filter is written. The
									// finally block restores the caller's timeout on success,
									// error or early return.
									raidcmd.m_device.getAgent().setIOTimeout(4);
									if(isWildCard)
										raidcmd.m_device.addSnapshotLunFilterNew(port, target, lun, actualLun, 0, 0, basbatUid, zerox16, zerox16, null, 0);
									else
										raidcmd.m_device.addSnapshotLunFilter_maskNew(port, target, lun, actualLun, 0, mode, basbatUid, "FFFFFFFFFFFFFFFF", id, null, priority);
									bIsMapping = true;
									mapCount++;
									break;
								}
							}
						}					
					} catch (AgentException ae) {
						return RaidToolLib.Fail(raidcmd);
					} catch (EIException ee) {
						return RaidToolLib.EIException(raidcmd);
					}					
					finally{
						raidcmd.m_device.getAgent().setIOTimeout(oriTimeoutType);
					}					
					break;
				}
			}
		}
		// Success needs one mapping per id. Any id whose LUN slot was never reached leaves
		// mapCount below ids.size(), and this is reported as an occupied LUN even though earlier
		// ids are already mapped.
		if(bIsMapping == true && mapCount >= ids.size())
			return RaidToolLib.Successful(raidcmd);
		else {
			stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_map_lun_num_is_occupied") + ": '" + lunId + "'", null, null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.getRetCode();
		}
	}

	/**
	 * Maps a logical drive or volume partition, or a snapshot/virtual-volume uid when isVV or isSI
	 * is set, to one channel, target and LUN. The mapping uses at most one host filter.
	 */
	private int setMapNewFilter(RaidCmd raidcmd, int ldlvIdx, long basbatUid, int partIdx, int chPhyID, int chScsiId, int lunId,
			boolean isVV, boolean isSI, boolean bIsLd, boolean bIsBAS, int primary, String filter, String mask, String name, int filterType, int accessMode, String iqnOrAliasname, int bootable, int priority) {
		boolean bFlag = false;
		boolean bIsMapping = false;

		Channel chs[] = null;
		Channel ch = null;

		chs = raidcmd.m_device.getHostChannel();

		String iqnId = null;
		IscsiIQN selIQN = null;
		
		boolean isBAT = isVV || isSI;
		try {
			raidcmd.m_device.getAllISCSIHostAttribute();
		} catch (Exception e) {
		}

		if(null != iqnOrAliasname) {
			boolean	found = false;
			Vector v = null;
			try {
				// Unlike the group variant, v starts as null here, so a failing getHostLun call
				// leads to a NullPointerException on the next line.
				v = raidcmd.m_device.getHostLun(255, 0, 255);
			} catch (Exception e) {
			}
			Iterator i = v.iterator();
			while (i.hasNext()) {
				LunPackage entry = (LunPackage) i.next();
				// A host-LUN alias match takes priority over the iSCSI IQN table. On IQN devices
				// the hex id is used instead of filter, which is ignored in that case.
				if (iqnOrAliasname.equals(entry.getAliasName())) {
					found = true;
					filter = entry.getHostId().toString();
					break;
				}
			}
			if (!found) {
				if (!raidcmd.m_device.supportIscsiIQN()) {
					return RaidToolLib.notExist(raidcmd,
							raidcmd.getProperty("command_create_map_no_such_alias_name")
							+ ": '" + iqnOrAliasname + "'" );
				} else {
					// The IQN table is searched by alias first and by host IQN only if no alias
					// matches.
					ArrayList aIQNs = raidcmd.m_device.dataManager.getEIObjects(30);
					for (int k = 0; k < aIQNs.size(); k +=1) {
						selIQN = (IscsiIQN)aIQNs.get(k);
						if (iqnOrAliasname.equals(selIQN.getAliasName())) {
							found = true;
							break;
						}
					}
					if (!found) {
						for (int k = 0; k < aIQNs.size(); k +=1) {
							selIQN = (IscsiIQN)aIQNs.get(k);
							if (iqnOrAliasname.equals(selIQN.getHostIQN())) {
								found = true;
								break;
							}
						}
					}
					if (!found)
							return RaidToolLib.notExist(raidcmd,
									raidcmd.getProperty("command_create_map_no_such_alias_name")
									+ ": '" + iqnOrAliasname + "'" );
					iqnId = selIQN.getHexIdString();
					if (iqnId.length() == 0 || iqnId.equals(""))
						return RaidToolLib.invalidParamter(raidcmd, "The value of alias name is invalid !");
				}
			}
		}

		for (int i = 0; i < chs.length; i++) {
			if (chs[i].getPhysicalChannelNumber() == chPhyID) { // request for exactly host channel physical id.
				ch = chs[i];
				break;
			}
		}

		// check if the channel id exists
		if (ch == null)
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_map_no_such_ch") + ": '" + chPhyID + "'" );

		//check if the partition index exists
		//check if ldlv is a member of vv.
		ArrayList partList = null;
		ArrayList LDorLV = null;
		int ldlvAssignment=0;
		int ldlvId = 0;

		// Partition checks apply only to plain LD/LV mappings, or when bIsBAS is set. If the LD or
		// LV is not found, ldlvId stays 0 and partitions are looked up for id 0.
		if(isBAT == false || bIsBAS){
			if(bIsLd)
			{
				//LD
				LDorLV = raidcmd.m_device.dataManager.getEIObjects(12);
				LogicalDrive ld = null;
				for(int i=0 ; i<LDorLV.size(); i++) {
					if(((LogicalDrive)LDorLV.get(i)).getLogicalDriveID() == ldlvIdx) {
						ld = (LogicalDrive)LDorLV.get(i);
						break;
					}
				}
				if(ld != null)
				{
					ldlvId = ld.getLogicalDriveID();
					// The +1 puts the controller index on the same scale as primary, which is 1 or
					// 2, for the cross-controller comparison below.
					ldlvAssignment = ld.getAssignController() + 1;
	
					// Check LV member, check if VV
					if(isBAT == false && ld.getLogicalVolumeID() != 0)
						return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_map_lv_member"));
				}
			}
			else
			{
				//LV
				LDorLV = raidcmd.m_device.dataManager.getEIObjects(13);
				LogicalVolume lv = null;
				for(int i=0 ; i<LDorLV.size(); i++) {
					if(((LogicalVolume)LDorLV.get(i)).getId() == ldlvIdx) {
						lv = (LogicalVolume)LDorLV.get(i);
						break;
					}
				}
				if(lv != null)
				{
					ldlvId = lv.getId();
					ldlvAssignment = lv.getAssignController() + 1;
				}
			}
	
			try {
				partList = raidcmd.m_device.getPartitionAllList(ldlvId);
			} catch (AgentException ae) {
				return RaidToolLib.Fail(raidcmd);
			} catch (EIException ee) {
				return RaidToolLib.EIException(raidcmd);
			}
	
			// Checking if partition exists with this partition number
			if (partIdx > partList.size()) 
				return RaidToolLib.notExist(raidcmd,raidcmd.getProperty("command_remove_part_not_found") + ": '" + partIdx + "'" );
		}

		if (ch.getDriveHostMode() != Channel.HOST) {
			return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_not_host_ch"));
		}

		// check if the target id exists
		int[] idList = (int[])null;

		if(primary == 0 || primary == 1){
			idList = ch.getHostIdList(true);
	
			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					if (primary == 0)
						primary = 1;
					bFlag = true;
					break;
				}
			}
		}

		if (!bFlag && (primary == 0 || primary == 2) ){
			idList = ch.getHostIdList(false);
	
			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					if (primary == 0)
						primary = 2;
					bFlag = true;
					break;
				}
			}
		}
		
		if(!bFlag)
			return RaidToolLib
					.notExist(
							raidcmd,
							raidcmd.getProperty("command_show_map_no_such_target_id")
									+ ": '" + chScsiId + "'" );

		if(raidcmd.m_device.isAssignByLocation() && primary != ldlvAssignment)
		{
			//Cross target !
			if(raidcmd.m_device.support348FW && !raidcmd.m_device.supportCrossCtlrMap())
			{
				return RaidToolLib.InvalidTarget(raidcmd, "Can't map to " + (primary==1 ? "Primary" : "Secondary"));
			}
		}

		boolean isWildCard = true;
		String zerox16 = "0000000000000000";

		String id = "";
		if (raidcmd.m_device.supportIscsiIQN()) {
			if (iqnId != null)
				if (!iqnId.equalsIgnoreCase(zerox16)) {
					isWildCard = false;
					id = iqnId;
				}
		} else if(filter != null) {
			if (!filter.equalsIgnoreCase(zerox16)) {
				isWildCard = false;
				id = filter;
			}
		}
		
		int oriTimeoutType = raidcmd.m_device.getAgent().getIOTimeoutType();
		int maxLun = ch.getMaxSupportLun();
				
		if (idList != null && idList.length > 0) {
			int port, target, lun;
			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					try {
						port = -1;
						target = -1;
						lun = -1;
						for (int j = 0; j < maxLun; j++) {
							Vector v = null;
							v = raidcmd.m_device.getHostLun(ch.getLogicalChannelNumber(),chScsiId, j);
							if(v != null && v.size() > 0)
							{
								LunPackage Lun = (LunPackage)v.get(0);
								// With no filter, occupied slots are ignored and only the slot at
								// lunId is considered.
								if(filter == null)
									continue;
								if(v.size() == 1){
									if(Lun.getPackageType() == 0)
										continue;
								}
								else if(Lun.getPackageType() != 2 && Lun.getLunNo() == lunId)
								{
									return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_can_not_mapped_again"));
								}
							}

							if (j == lunId) {
								port = ch.getLogicalChannelNumber();
								target = chScsiId;
								lun = j;				
			
								int actualLun = -1;			
								if (isWildCard)
									actualLun = raidcmd.m_device.getAvailableHLunNum(port, target, lun, bootable, zerox16);
								else
									actualLun = raidcmd.m_device.getAvailableHLunNum(port, target, lun, bootable, id);
								if (actualLun < 0)
									return RaidToolLib.Fail(raidcmd, "No available Actual LUN");

								raidcmd.m_device.getAgent().setIOTimeout(4);

								if (isBAT) {
									if(isWildCard)
										raidcmd.m_device.addSnapshotLunFilterNew(port, target, lun, actualLun, 0, 0, basbatUid, zerox16, zerox16, name, 0);
									else
										raidcmd.m_device.addSnapshotLunFilter_maskNew(port, target, lun, actualLun, 0, 0, basbatUid, "FFFFFFFFFFFFFFFF", id, name, priority);
							    } else if (isWildCard) {
										// Wildcard plain mappings use setHostLun, which takes no
										// actual LUN, so the value from getAvailableHLunNum only
										// serves as an availability check here.
										raidcmd.m_device.setHostLun(port, target, lun, -1/*no use*/,-1/*no use*/, ldlvId,partIdx);
								} else {
										raidcmd.m_device.addHostLunFilterNew(port, target, lun, actualLun, 0, 0, ldlvId,partIdx, "FFFFFFFFFFFFFFFF", id, name);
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
					finally{
						raidcmd.m_device.getAgent().setIOTimeout(oriTimeoutType);
					}					
					break;
				}
			}
		}
		if(bIsMapping == false)
		{
			stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_map_lun_num_is_occupied") + ": '" + lunId + "'", null, null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.getRetCode();
		}
		return RaidToolLib.Successful(raidcmd);
	}

}
