package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import java.util.ArrayList;

public class CREATE implements ICommand {

    /**
     * Maps a partition ("part") or snapshot image ("si"), given by its hex id, to a host LUN.
     * Options after channel, SCSI id and LUN may narrow the mapping to one filter. Accepts 3 to 11
     * arguments, and returns the status code from RaidToolLib.
     */
    private int CreateHostLunMapNewFilter(RaidCmd raidcmd, String[] arrayParms) {
        Device device = raidcmd.m_device;
        if (arrayParms.length < 3) return RaidToolLib.noRequiredParamter(raidcmd);
        if (arrayParms.length > 11) return RaidToolLib.invalidParamter(raidcmd, arrayParms[11]);
        try {
			if (raidcmd.supportSnapshot()) {
				// Refresh failures are ignored. The lookups below then see whatever data is
				// already loaded, and a missing object is reported as not existing.
				device.initAllSASAndBASAndBAT();
			}
			device.initAllDisks();
			device.initAllHostLuns();
		} catch (Exception e) {}
        ArrayList<BAT> vvs = device.dataManager.getEIObjects(35);
        ArrayList<BAT> bats = device.dataManager.getEIObjects(23);
        boolean isVV = false;
        boolean isSI = false;
		boolean isLD = false;
        if (arrayParms[1].equalsIgnoreCase("part")) {
        	isVV = true; 
        }
        else if (arrayParms[1].equalsIgnoreCase("si")) {
        	isSI = true;
        }
		else {
           	return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
        }        
		int ldlvIdx = -1;
		int ldlvID = -1;
		int partIdx = 0;
		long batid = 0;
		BAT bat = null;
		LogicalDrive ld = null;
		if (isVV || isSI) {
			try {
				// The id is read as hexadecimal, so "1F" selects id 31. The loop below keeps the
				// last match if ids repeat.
				batid = Long.valueOf(arrayParms[2], 16);						
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			} 
			if (isVV) {
				for (int i=0; i<vvs.size(); i++) {
					if (batid == vvs.get(i).getBATUid()) {
						bat = vvs.get(i);
					}
				}
				// A match of the wrong kind counts as not found, so the caller sees the same "not
				// exist" message.
				if (bat != null && bat.isVirtualVolume() == false)
					bat = null;
				if (bat == null) {
					return RaidToolLib.notExist(raidcmd, "Partition not exist: " + arrayParms[2]);
				}														
			}
			else {
				for (int i=0; i<bats.size(); i++) {
					if (batid == bats.get(i).getBATUid()) {
						bat = bats.get(i);
					}
				}
				if (bat != null && bat.isVirtualSnapshot() == false)
					bat = null;
				if (bat == null) {
					return RaidToolLib.notExist(raidcmd, "Snapshot image not exist: " + arrayParms[2]);
				}	
			}
		}		 
		// With only type and id given, the volume gets the default mapping and no channel, target
		// or LUN is parsed.
		if (arrayParms.length == 3) {	//Default mapping		
			if (RaidToolLib.createDefaultMap(device, batid, null))
				return RaidToolLib.Successful(raidcmd);
			else
				return RaidToolLib.Fail(raidcmd);
		}
        // Past the default case, channel, SCSI id and LUN in positions 3 to 5 are all required.
        if (arrayParms.length < 6) return RaidToolLib.noRequiredParamter(raidcmd);   
        String[] params = {"wwn=", "iqn=", "host=", "group=", "bootable=", "priority=", "assign=", "mode="};
        int chId = -1;
        int scsiId = -1;
        int lunId = -1;
        Channel ch = null;
        Channel[] chs = device.getHostChannel();
        try {
        	chId = Integer.parseInt(arrayParms[3]);
            for (int i=0; i<chs.length; i++) {
            	if (chs[i].getPhysicalChannelNumber() == chId) {
            		ch = chs[i];
            		break;
            	}
            }
            if (ch == null)
            	return RaidToolLib.notExist(raidcmd, "No such channel '" + arrayParms[3] + "'");
        } catch (NumberFormatException nfe) {
        	// A non-numeric channel that looks like a filter option means the channel/scsi/lun
        	// triple was left out. All prefixes except the last, mode=, are reported as
        	// extended-LUN options; mode= gets its own message.
        	for (int j=0; j<params.length-1; j++) {
        		if (arrayParms[3].startsWith(params[j]))
        			return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: '" + arrayParms[3] + "'");
        	}
        	if (arrayParms[3].startsWith(params[params.length-1]))
        		return RaidToolLib.invalidConfig(raidcmd, "The parameter can\u2019t be used for default mapping: '" + arrayParms[3] + "'");
        	return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }
        // Host attributes are loaded to match the channel type: iSCSI attributes for network
        // hosts, WWNs otherwise.
        try {
			if (ch.isNetHost()) device.getAllISCSIHostAttribute();
			else device.initWWNs();
        } catch (Exception e) {}
		try {
        	scsiId = Integer.parseInt(arrayParms[4]);
        	if (scsiId < 0)
        		return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        } catch (NumberFormatException nfe) {
        	for (int j=0; j<params.length-1; j++) {
        		if (arrayParms[4].startsWith(params[j]))
        			return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: '" + arrayParms[4] + "'");
        	}
        	if (arrayParms[4].startsWith(params[params.length-1]))
        		return RaidToolLib.invalidConfig(raidcmd, "The parameter can\u2019t be used for default mapping: '" + arrayParms[4] + "'");	           	
        	return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }        
        try {
        	lunId = Integer.parseInt(arrayParms[5]);
        	if (lunId < 0)
        		return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
        } catch (NumberFormatException nfe) {
        	for (int j=0; j<params.length-1; j++) {
        		if (arrayParms[5].startsWith(params[j]))
        			return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: '" + arrayParms[5] + "'");
        	}
        	if (arrayParms[5].startsWith(params[params.length-1]))
        		return RaidToolLib.invalidConfig(raidcmd, "The parameter can\u2019t be used for default mapping: '" + arrayParms[5] + "'");
        	return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
        }
        int primary = 0;
        // Mask stays all ones; it is never changed here.
        String wwn = null, mask = "FFFFFFFFFFFFFFFF";
        String name = null, AliasOrGroupname = null;
        String iqn = null;
        int bootable = 0;
        int priority = 3;
        int mode = -1;
        boolean bWwn = false, bIqn = false, bHost = false, bGroup = false;
        int iBootable = -1, iPriority = -1;
        String parm = null;
        for (int i=6; i< arrayParms.length; i++) {
    		if (arrayParms[i].startsWith("wwn=")) {
            	if (!RaidToolLib.isFilterEnabled(raidcmd))
        			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
        		// Only one of wwn, iqn, host and group may appear, and each only once. The first
        		// filter sets its flag, and any later filter is rejected.
        		if (bWwn || bIqn || bHost || bGroup) 
        			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
        		bWwn = true;
        		if (ch.isFibreHost() == false) 
        			return RaidToolLib.InvalidTarget(raidcmd, "The parameter is only used for Fibre channel: wwn");            	       		
        		wwn = arrayParms[i].substring(4);
        		if (wwn.length() < 16) 
        			wwn = ("0000000000000000" + wwn).substring(wwn.length(), 16+wwn.length());
        		wwn = wwn.toUpperCase();
				if (RaidToolLib.checkIsValidFilterHexID(wwn) == false)
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i].substring(4));
        	}        		
    		else if (arrayParms[i].startsWith("iqn=")) {
            	if (!RaidToolLib.isFilterEnabled(raidcmd))
        			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			if (bWwn || bIqn || bHost || bGroup) 
    				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			if (ch.isNetHost() == false)  
    				return RaidToolLib.InvalidTarget(raidcmd, "The parameter is only used for iSCSI channel: iqn");
        		bIqn = true;
        		iqn = arrayParms[i].substring(4);
    		}
    		else if (arrayParms[i].startsWith("host=")) {
            	if (!RaidToolLib.isFilterEnabled(raidcmd))
        			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			if (bWwn || bIqn || bHost || bGroup) 
    				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
        		bHost = true;
        		AliasOrGroupname = arrayParms[i].substring(5);
    		}
    		else if (arrayParms[i].startsWith("group=")) {
            	if (!RaidToolLib.isFilterEnabled(raidcmd))
        			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			if (bWwn || bIqn || bHost || bGroup) 
    				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
        		bGroup = true;
        		AliasOrGroupname = arrayParms[i].substring(6);
    		}
			else if (arrayParms[i].startsWith("mode=")) {
				parm = arrayParms[i].substring(5).toLowerCase();
				if (isSI) {
					// Matched by prefix after lowercasing, so "READ-ONLY" or "read-onlyx" also
					// select read-only.
					if (parm.startsWith("read-write")) mode = 0;
					else if (parm.startsWith("read-only")) mode = 1;
					else return RaidToolLib.invalidParamter(raidcmd, parm);					
				}
				else return RaidToolLib.invalidConfig(raidcmd, "The paramter is used for snapshot image(s) only: 'mode'");
			}
			else if (arrayParms[i].startsWith("assign=")) {
				// 0 leaves the controller unassigned, 1 assigns slot A, 2 assigns slot B.
				if (arrayParms[i].substring(7).equalsIgnoreCase(ArgString.slotA())) primary = 1;
				else if (arrayParms[i].substring(7).equalsIgnoreCase(ArgString.slotB())) primary = 2;
				else return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
			else if (arrayParms[i].startsWith("bootable=")) {
				String strBoot = null;
				if (!RaidToolLib.isFilterEnabled(raidcmd))
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				strBoot = arrayParms[i].substring(arrayParms[i].indexOf("=") + 1);
				iBootable = i;
				if (strBoot.equalsIgnoreCase("disable"))
					bootable = 0;
				else if (strBoot.equalsIgnoreCase("enable"))
					bootable = 1;
				else return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
			else if (arrayParms[i].startsWith("priority=")) {
				String strPriority = null;	
				if (!RaidToolLib.isFilterEnabled(raidcmd))
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				strPriority = arrayParms[i].substring(arrayParms[i].indexOf("=") + 1);
				iPriority = i;
	    		// Codes: 1 is high, 2 is low, 3 is normal, and 3 is also the default.
	    		if (strPriority.equalsIgnoreCase("high"))
	    			priority = 1;
	    		else if (strPriority.equalsIgnoreCase("low"))
	    			priority = 2;
	    		else if (strPriority.equalsIgnoreCase("normal"))
	    			priority = 3;
				else return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);	    
			}
			else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		// Priority, bootable and mode only take effect together with a wwn, iqn, host or group
		// filter, so without one they are rejected. The index checks use > 0 because filter
		// options start at position 6.
		if (!(bWwn || bIqn || bHost ||bGroup)) {
			if (iPriority > 0) return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: '" + arrayParms[iPriority] + "'");
			if (iBootable > 0) return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: '" + arrayParms[iBootable] + "'");
			if (mode >= 0) return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: 'mode'");
		}

		try {
			if (null != bat) {
				BAT batForCreateSAS = bat.getBelongBATForCreateSAS();
				ArrayList<ExtendedHostInfo> hostInfos = raidcmd.m_device.dataManager.getEIObjects(43);
				ArrayList<ExtendedHostInfo> hostInfosToRemove = new ArrayList<ExtendedHostInfo>();
				for (int j = 0; j < hostInfos.size(); j++) {
					ExtendedHostInfo meHostInfo = hostInfos.get(j);
					// A host entry pointing at this volume, or at the volume its SAS is created
					// from, means a remote assignment exists; mapping is refused until it is
					// removed.
					if (meHostInfo.getMediaExtentVolumeId() == bat.getBATUid() ||
							(null != batForCreateSAS && meHostInfo.getMediaExtentVolumeId() == batForCreateSAS.getBATUid())){
						hostInfosToRemove.add(meHostInfo);
					}
				}
				if (hostInfosToRemove.size() > 0) {
					return RaidToolLib.Fail(raidcmd, "Target assigned to remote, please un-assign first!");
				}
				SAS belongSAS = bat.getBelongSAS();
				if (null != belongSAS) {
					// Wait up to 120 seconds for the target to come back online
					boolean online = false;
					// Polls once a second for up to 120 tries, refreshing the SAS each time. Only
					// if it never comes online is the user asked whether to map anyway.
					for (int j=120; j>0; j--) {
						raidcmd.m_device.refreshEIObjectData(belongSAS);
						if (belongSAS.isOnline()) 
							{online=true;break;}
						try {Thread.sleep(1000);} catch(Exception e) {}
					}
					if (!online) {
						PromptMessage prompt = new PromptMessage(raidcmd, "Target might still be in the progress of un-assigning, still want to map? (y or n)");
						if (!prompt.DoAsk("y", "n"))
							return RaidToolLib.userAbort(raidcmd);						
					}
				}				
			}
        } catch (Exception e) {
            return RaidToolLib.Fail(raidcmd);
        }  
		return setMapNewFilterGroup(raidcmd, batid, chId, scsiId, lunId, isVV, isSI, bGroup, primary, wwn, iqn, AliasOrGroupname, bootable, priority, mode);
	}

}
