package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import com.lib.raidcmd.cmdhandlers.RAIDlib.DeviceSession;
import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.ArrayList;
import java.util.Vector;

public class SET implements ICommand
{
	private int setVVExpand(RaidCmd raidcmd, String[] arrayParms)
	{
		if(arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		if(arrayParms.length > 4)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		
		long vvID = 0;
		boolean parameterExist = true;
		String name = "";
		String description = "";
		long size = -1;
		int i;
		try {
			vvID = Long.parseLong(arrayParms[2], 16);
			i = 3;
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
		}
		try{
			for ( ; i < arrayParms.length; i++) {
				if(arrayParms[i].startsWith("size=")) {
					String sizeString=arrayParms[i].substring(5).toLowerCase();
					if (sizeString.endsWith("mb")) {
						size = Integer.parseInt(sizeString.substring(0, sizeString.length()-2));
					} else if (sizeString.endsWith("m")) {
						size = Integer.parseInt(sizeString.substring(0, sizeString.length()-1));
					} else if (sizeString.endsWith("gb")) {
						// Sizes are kept in MB, so gigabyte suffixes are multiplied by 1024. The
						// two-letter suffixes must be tested before the one-letter ones, or "mb"
						// would be parsed with a trailing "m".
						size = Integer.parseInt(sizeString.substring(0, sizeString.length()-2))*1024;
					} else if (sizeString.endsWith("g")) {
						size = Integer.parseInt(sizeString.substring(0, sizeString.length()-1))*1024;
					} else {
						size=Integer.parseInt(sizeString);
					}
					if(size <= 0)
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
				} else {
					return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
				}
			}
		} catch (Exception e) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		
		try
		{
			Device dev;
			dev = raidcmd.m_device;
			
			// Loading errors are ignored here; a missing object then shows up as the lookups below
			// returning null.
			try {
				dev.initAllSASAndBASAndBAT();
				dev.initRemoteMediaExtents();
				dev.initAllHostLuns();
				dev.initAllSMSAndSMP();
			} catch (Exception ex) {
			}
			
			BAT vv = dev.getVirtualVolObject(vvID);
			if(vv == null)
				return RaidToolLib.notExist(raidcmd, "No such partition: '" + arrayParms[2] + "'");
			
			if(dev.isVVAssignedRemote(vv.getBATUid()))
				return RaidToolLib.invalidStatus(raidcmd, "Partition has assigned to remote!");    
	        
	        // Without a size argument the increment is all free space left in the owning pool.
	        if ( size == -1 )
	        	size = vv.getOwnSAS().getPoolAvailableSize(); //set to max
        	
	        // The new size is the current size plus the increment. Example: a 2048 MB volume with
	        // size=1g gives 2048 + 1024 = 3072 MB.
	        long totalSize = size + vv.getSize();
	        
	        ArrayList<SMP> smps = dev.getSMPsBySrcBATUid(vvID);
        	// Every pair that uses this volume as its source is checked before anything changes;
        	// any single blocked pair stops the whole expansion.
        	for(SMP smp: smps) {
        		int desDeviceUid = smp.getDstSMSSubsytemUid();
        		boolean isRemote = (desDeviceUid != 0 && desDeviceUid != dev.getUID())? true : false;

        		if (smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy")) 
        			return RaidToolLib.invalidStatus(raidcmd, "Source of Volume Copy job!");
            	
        		if (smp.isVolumeMirror() && !smp.isVolSplit()) 
        			return RaidToolLib.invalidStatus(raidcmd, "Split-off related volume pair(s) first!"); 
           
				if(isRemote && smp.getDestSMS()!=null)
					return RaidToolLib.invalidStatus(raidcmd, "Un-assign the target of related volume pair(s) from remote device!");
        		
        		Device de = null;
                SMS sms = null;
                if(isRemote) {
                	// Remote targets are looked up on the device with that UID; an unreachable
                	// device leaves sms null and fails the command below.
                	de = RaidToolLib.getDeviceByUID(desDeviceUid);
                	if (de != null)
                		sms = de.getSMSObject(smp.getDstSMSUid());
                }else{
                	sms = dev.getSMSObject(smp.getDstSMSUid());
                }
                	
                if(sms==null)
                	return RaidToolLib.Fail(raidcmd, "Related volume pair's target unreachable!");
                
    			// the pair's target must hold the expanded size
                if(totalSize > sms.getSize())
                	return RaidToolLib.Fail(raidcmd, "Can't exceed volume pair's target size!");                
        	}	        
				
	        boolean isThinSupport = IftLicense.isSupportThinProvision(vv.getOwnSAS());
	        long poolSize = vv.getOwnSAS().getPoolAvailableSize();
	        // Without thin provisioning the increment may not be larger than the pool's free
	        // space; with it, the increment may exceed the pool.
	        if (!isThinSupport && size > poolSize)
				return RaidToolLib.Fail(raidcmd, "Cannot exceeds LV's size");

	        vv.setVirtualVolumeSize(totalSize);
	        // The owning container's minimum virtual size is raised to the same total after the
	        // volume itself.
	        vv.getOwnBAS().setMinVirtualVolumeSize(totalSize, vv);
		}
		catch(Exception ex)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}
	private int setVVPurge(RaidCmd raidcmd, String[] arrayParms)
    {
        if (arrayParms.length < 5)
            return RaidToolLib.noRequiredParamter(raidcmd);
        if (arrayParms.length > 5)
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);

        long vvID = 0;
        try
        {
            vvID = Long.parseLong(arrayParms[2], 16);
        }
        catch (NumberFormatException nfe)
        {
            return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
        }
		try
        {
            Device dev;
            dev = raidcmd.m_device;
            try
            {
                dev.initAllSASAndBASAndBAT();
            }
            catch (Exception ex)
            {
            }
            BAT vv = dev.getVirtualVolObject(vvID);

            if (vv == null)
                return RaidToolLib.notExist(raidcmd, "No such partition: '" + arrayParms[2] + "'");
            if (vv.getBelongBASs().size() < 1)
                return RaidToolLib.invalidStatus(raidcmd, "No snapshot container");

            SAS sas = dev.getBASForSnapshotByVVUid(vvID).getOwnSAS();
            boolean found = false;

            SpaceThresholdDes space = null;
            try
            {
                space = dev.getSpaceThreadHold(sas);
            }
            catch (Exception ex)
            {
                return RaidToolLib.Fail(raidcmd);
            }

            if (space != null)
            {
                for (int j = 0; j < space.levType.length; j++)
                {
                    // Purge settings are accepted only if the pool's space threshold already has a
                    // purge policy (code 4); otherwise the command fails before any argument after
                    // the volume ID is parsed.
                    if (space.policyCode[j] == 4)  //4 means purge
                    {
                        found = true;
                        break;
                    }
                }
            }
            if (!found)
                return RaidToolLib.invalidConfig(raidcmd, "No purge related LV space threshold policy");

            // purge policy
            int purgeType = 0;  // 0-time, 1-snapshot count
            int purgeValue = 0;
            int unit = 1;
            if (arrayParms[4].equalsIgnoreCase("count"))
                purgeType = 1;
            else if (arrayParms[4].equalsIgnoreCase("day"))
                unit = 24 * 60 * 60;
            else if (arrayParms[4].equalsIgnoreCase("week"))
                unit = 7 * 24 * 60 * 60;
            else if (arrayParms[4].equalsIgnoreCase("hour"))
                unit = 60 * 60;
            else
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);

            try
            {
                purgeValue = Integer.valueOf(arrayParms[3]);
                int maxSI = dev.maxSnapshotCountPerVolume();

                // Zero is rejected, but negative numbers pass this check and both limit checks.
                if (purgeValue == 0)
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);

                // For time purges the value becomes seconds, e.g. 3 days is 3 * 86400 = 259200;
                // count purges keep unit 1, so the value passes through unchanged.
                purgeValue = purgeValue * unit;

                // The time limit is seven weeks in seconds, 7 * 7 * 86400 = 4233600, checked after
                // the unit is applied, so "8 week" is rejected while "49 day" is accepted.
                if (purgeType == 0 && purgeValue > 7 * 7 * 24 * 60 * 60)
                    return RaidToolLib.invalidParamter(raidcmd, "value cannot exceed 7 weeks");

                if (purgeType == 1 && purgeValue > maxSI)
                    return RaidToolLib.invalidParamter(raidcmd, "value cannot exceed " + maxSI);
            }
            catch (NumberFormatException nfe)
            {
                return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[3] + "'");
            }

			// Only the first container the volume belongs to receives the schedule; the check
			// above guarantees at least one exists.
			BAS bas = (BAS) vv.getBelongBASs().get(0);
            try
            {
                BackupSchedule purgeOnly = null;
                purgeOnly = BackupSchedule.createEmpty();

                if (purgeType == 0) // purge hour/day/week
                    purgeOnly.setPruneOnly(purgeValue, purgeType);
                else // purge snapshot, last snapshot will be delete when count == purge value + 1
                    purgeOnly.setPruneOnly(purgeValue + 1, purgeType);

                ArrayList tmpList = new ArrayList();
                tmpList.add(purgeOnly);
                // The schedule list is replaced, not appended to, so any earlier schedules on this
                // container are dropped and only this purge-only entry is sent to the device.
                bas.backups.clear();
                bas.backups.addAll(tmpList);
                raidcmd.m_device.setBackupSchedule(bas);
            }
            catch (Exception ex)
            {
                // A failure to write the schedule is reported as unsupported firmware when
                // scheduling is not supported, and as a plain failure otherwise.
                if (RaidToolLib.isSnapshotSchedulingSupported())
                    return RaidToolLib.Fail(raidcmd);
                else
                    return RaidToolLib.notSupportFW(raidcmd);
            }
        }
        catch (Exception ex)
        {
            return RaidToolLib.Fail(raidcmd);
        }
        return RaidToolLib.Successful(raidcmd);
    }
	
	private int setVVReclaim(RaidCmd raidcmd, String[] arrayParms)
    {	   
        if (arrayParms.length < 3)
            return RaidToolLib.noRequiredParamter(raidcmd);
        if (arrayParms.length > 3)
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);

        long vvID = 0;
        
        String retStr = "";
        try
        {
            vvID = Long.parseLong(arrayParms[2], 16);
        }
        catch (NumberFormatException nfe)
        {
            return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
        }
        
        try
        {
            Device dev;
            dev = raidcmd.m_device;
            try
            {
                dev.initAllSASAndBASAndBAT();
            }
            catch (Exception ex)
            {
            }
            BAT vv = dev.getVirtualVolObject(vvID);

            if (vv == null)
                return RaidToolLib.notExist(raidcmd, "No such partition: '" + arrayParms[2] + "'");
            
            if (!vv.device.supportReclaim())
            	return RaidToolLib.notSupportFW(raidcmd);
            
            // A partition whose size equals its container's minimum virtual size is treated as not
            // thin-provisioned and cannot be reclaimed.
            if (vv.getOwnBAS() != null && vv.getVVSize() == vv.getOwnBAS().getMinVirtualVolSize())
        		return RaidToolLib.InvalidTarget(raidcmd, "Reclaim only support thin-provisioning partition");
            
            if (!vv.isMapped())
        		return RaidToolLib.InvalidTarget(raidcmd, "VV is not mapped to host");
            
            // Reclaim requires an in-band agent connection; the checks above run first so their
            // messages take priority.
            if(!vv.device.getAgent().inband)
        		return RaidToolLib.invalidConfig(raidcmd, "Reclaim must be operate under in-band connection");
            
            if(vv.isReclaiming())
            	return RaidToolLib.invalidStatus(raidcmd, "Reclaiming is already in-progress");
            
            SAS pool = vv.getOwnSAS();
	        int sectionSizeInSectorExp = pool.getDataAreaSectionSize();
	        
	        Agent agent = vv.device.getAgent();
	        
	        SnapshotCmd snap_cmd = new SnapshotCmd(agent);

	        try {
	        	snap_cmd.reclaim(null, vv.getSASUid(), vv.getBASUid(), vv.getBATUid(), sectionSizeInSectorExp);
	        	// The reclaim flag is set only after the request is accepted, which lets the
	        	// in-progress check above refuse a second request.
	        	vv.setReclaiming(true);
	        } catch (Exception ex) {
	        	if(ex instanceof SnapshotException){
	        		// Known snapshot status codes map to specific messages; other codes leave the
	        		// message empty and any other exception gives "Reclaim error".
	        		if(((SnapshotException)ex).status==65535)
	        			retStr = "Reclaim error";
	        		else if(((SnapshotException)ex).status==65534)
	        			retStr = "Partition not found";
	        		else if(((SnapshotException)ex).status==65533)
	        			retStr = "Cluster found";
	        	} else
	        		retStr = "Reclaim error";
	        	return RaidToolLib.Fail(raidcmd, retStr);
	        }
        }
        catch (Exception ex)
        {
            return RaidToolLib.Fail(raidcmd);
        }
        return RaidToolLib.Successful(raidcmd);
    }
	private int setPool(RaidCmd raidcmd, String[] arrayParms)
	{
		if(arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		if(arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
		long poolID = 0;
		boolean parameterExist = true;
		String name = null;
		int assign = -1;
		int writePolicy = -1;
		int i;
		try {
			// Here the pool ID is the second argument, not the third as in the volume commands.
			poolID = Long.parseLong(arrayParms[1], 16);
			i = 2;
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
		}
		for ( ; i < arrayParms.length; i++) {
			if(arrayParms[i].toLowerCase().startsWith("name=")) {
				name = arrayParms[i].substring(5);
				// Names longer than 16 characters are rejected.
				if(name.length() > 16)
					return RaidToolLib.lengthTooLong(raidcmd, name);
				parameterExist = true;
			} else if(arrayParms[i].toLowerCase().startsWith("assign=")) {
				String parm = arrayParms[i].substring(7);
				
				if(parm.equalsIgnoreCase(ArgString.slotA()))
					assign = 0;
				else if(parm.equalsIgnoreCase(ArgString.slotB()))
					assign = raidcmd.m_device.support347FW ? 3 : 1;	
				else
					return RaidToolLib.invalidParamter(raidcmd, parm);
				
				int redundantCfg= raidcmd.m_device.getPage51().getRControllerConfig();
				// When the low three bits of the redundant controller config are 0 or 7, every
				// assign option ends in an error, so assignment is only applied on other
				// configurations.
				if((redundantCfg&0x07)==0 || (redundantCfg&0x07)==7) {
					if(!raidcmd.m_device.support347FW && assign==1)
						return RaidToolLib.notSupportFW(raidcmd, "Not to use the option of 'assign'");
					else if(raidcmd.m_device.support347FW && assign==3) {
						return RaidToolLib.invalidConfig(raidcmd, "Option assign only support redundant models");
					} else
						return RaidToolLib.invalidParamter(raidcmd, parm);
				}
			} else if(arrayParms[i].toLowerCase().startsWith("write=")) {
				String parm = arrayParms[i].substring(6);
				
				if(parm.equalsIgnoreCase("default"))
					writePolicy = 0;
				else if(parm.equalsIgnoreCase("write-back"))
					writePolicy = 3;
				else if(parm.equalsIgnoreCase("write-through"))
					writePolicy = 2;
				else
					return RaidToolLib.invalidParamter(raidcmd, parm);
			} else {
				return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
			}
		}
		if(!parameterExist)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		try
		{
			Device dev;
			dev = raidcmd.m_device;
			try {
				dev.initAllSASs();
			} catch (Exception ex) {
			}
	        // Object type 33 is loaded before the pool lookup.
	        dev.dataManager.getEIObjects(33);
			SAS pool = dev.getPoolObject(poolID);
				
				if(pool == null)
					return RaidToolLib.invalidParamter(raidcmd, "No such Logical Volume: '" + arrayParms[1] + "'");
			if(name != null)
				pool.setName(name);
			if(assign!=-1) {
				for(LogicalDrive ld: (ArrayList<LogicalDrive>)pool.getBelongLds()) {
					try {
						// A drive is changed only when it moves between controller 0 and a
						// non-zero controller, so a drive already on any non-zero controller keeps
						// its value when assigning to slot B.
						if((ld.getAssignController()==0&&assign!=0)
							||(ld.getAssignController()!=0&&assign==0)) {
							ld.setAssignController(assign);
						}
					} catch (Exception ex) {
						// A failure stops at that drive; drives already changed stay changed.
						return RaidToolLib.Fail(raidcmd, "Set Logical Drive assignment failed");
					}
				}
			}
			if(writePolicy !=-1) {
				for(LogicalDrive ld: (ArrayList<LogicalDrive>)pool.getBelongLds()) {
					try {
						// Drives already using the requested write policy are skipped.
						if(writePolicy != ld.getWritePolicy()) {
							ld.setWritePolicy(writePolicy);
						}
					} catch (Exception ex) {
						return RaidToolLib.Fail(raidcmd, "Set Logical Drive write policy failed");
					}
				}
			}
		}
		catch(Exception ex)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}
	
	private int setDeviceFlash(RaidCmd raidcmd, String[] arrayParms)
	{
		try{
			if(arrayParms.length < 3)
				return RaidToolLib.noRequiredParamter(raidcmd);
			if(arrayParms.length > 4)
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
			
			Device dev = raidcmd.m_device;
			String[] ids = arrayParms[2].split(",");
			int[] idxs = new int[ids.length];
			// All device indexes are checked before any LED is changed, so one bad index changes
			// nothing.
			for(int j = 0; j < ids.length; j++) {
				try {
					idxs[j] = Integer.parseInt(ids[j]);
					if(idxs[j] >= RaidToolLib.getDeviceCountIncludeJBOD())
					return RaidToolLib.notExist(raidcmd, "No such session for device: '" + ids[j] + "'");
				} catch (NumberFormatException nfe) {
					return RaidToolLib.invalidParamter(raidcmd, "'" + ids[j] + "'");
				}
			}
			
			boolean setON = true;
			// The mode argument is optional, and the LED is set on when it is missing.
			if(arrayParms.length == 4)
				if(arrayParms[3].equalsIgnoreCase("mode=on"))
					setON = true;
				else if(arrayParms[3].equalsIgnoreCase("mode=off"))
					setON = false;
				else
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			
				for(int i = 0; i < idxs.length; i++)
				{
					DeviceSession session = RaidToolLib.getDeviceByIdxIncludeJBOD(idxs[i]);
					Device tmpDev = session.getDevice();
					int jbodIdx = session.getJBODIndex();
					try {
						tmpDev.setJBODAndEnclosure();
					} catch(Exception ex) {
					}
					int ledDesc = 0;
					// A JBOD index of -1 means the session is the controller device itself;
					// otherwise the index selects its JBOD record.
					if(jbodIdx == -1) {
						try {
							ledDesc = Integer.parseInt((String)tmpDev.enclosure.get(5));
							// Bit 0x40 is written as 0 to turn the setting on and as 0x40 to turn
							// it off; the LED descriptor comes from element 5 of the enclosure or
							// JBOD record.
							tmpDev.setDeviceConfigurationModeValue(1, ledDesc, 1, 0x40, setON?0:0x40);
						} catch (Exception ex) {
							return RaidToolLib.InvalidTarget(raidcmd, "The command is not support for device: '" + idxs[i] + "'");						}
					} else {
						Vector jbod = (Vector)tmpDev.dataManager.getEIObjects(DataManager.JBOD).get(jbodIdx);
						try {
							ledDesc = Integer.parseInt((String)jbod.get(5));
							tmpDev.setDeviceConfigurationModeValue(1, ledDesc, 1, 0x40, setON?0:0x40);
						} catch (Exception ex) {
							return RaidToolLib.InvalidTarget(raidcmd, "The command is not support for device: '" + idxs[i] + "'");
						}
					}
					tmpDev = null;
				}
		}
		catch(Exception ex)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}
}
