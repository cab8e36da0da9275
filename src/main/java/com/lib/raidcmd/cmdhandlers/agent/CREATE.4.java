package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.SAS;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.dataService.dataServiceCode;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import com.lib.raidcmd.cmdhandlers.RAIDlib.DeviceSession;
import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CREATE implements ICommand {

	/**
	 * Creates a pool (LV) from existing logical drives.
	 * arrayParms[1]: comma separated LD indexes, arrayParms[2]: pool name,
	 * followed by optional assign= and write= options.
	 */
	private int createPoolFromLD(RaidCmd raidcmd, String arrayParms[]){
		if(arrayParms.length < 3) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if(arrayParms.length > 5) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}

		Device dev = raidcmd.m_device;
		int i, assign = 0;
		ArrayList<Integer> ldIdxs = new ArrayList<Integer>();
		ArrayList<LogicalDrive> memberLds = new ArrayList<LogicalDrive> ();
		String parm;
		String name = "";
		String des = "";
		LogicalDrive ld;
		long minLDSize;
		int writePolicy = 0;
		int maxSizeOption = 2;

		try{
			for(String s : arrayParms[1].split("[,]")){
				ldIdxs.add(Integer.parseInt(s));
			}
		}catch(Exception nfe){
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		name = arrayParms[2];

		// Options may appear in any order; a repeated option overwrites the earlier value.
		for(i=3; i<arrayParms.length; i++){
			if(arrayParms[i].toLowerCase().startsWith("assign=")){
				parm = arrayParms[i].substring(7);
				if(parm.equalsIgnoreCase(ArgString.slotA())){
					assign = 0;
				}
				else if(parm.equalsIgnoreCase(ArgString.slotB())){
					// Slot B maps to controller 3 on 347 firmware and to 1 otherwise.
					assign = raidcmd.m_device.support347FW ? 3 : 1;
				}
				else{
					return RaidToolLib.invalidParamter(raidcmd, parm);
				}
				// single or normal (non-redundant) controller configuration
				int redundantCfg = raidcmd.m_device.getPage51().getRControllerConfig();
				// Values 0 or 7 in the low three bits reject any assign= option, including slotA,
				// with the firmware, config or parameter message chosen by the assign value.
				if(  (redundantCfg&7) == 0
				  || (redundantCfg&7) == 7
				){
					if(!raidcmd.m_device.support347FW && assign==1){
						return RaidToolLib.notSupportFW(raidcmd, "Not to use the option of 'assign'");
					}else if(raidcmd.m_device.support347FW && assign==3){
						return RaidToolLib.invalidConfig(raidcmd, "Option assign only support redundant models");
					}
					else {
						return RaidToolLib.invalidParamter(raidcmd, parm);
					}
				}
			}
			else if(arrayParms[i].toLowerCase().startsWith("write=")){
				parm = arrayParms[i].substring(6);
				if(parm.equalsIgnoreCase("default")){
					writePolicy = 0;
				}
				else if(parm.equalsIgnoreCase("write-back")){
					writePolicy = 3;
				}
				else if(parm.equalsIgnoreCase("write-through")){
					writePolicy = 2;
				}
				else{
					return RaidToolLib.invalidParamter(raidcmd, parm);
				}
			}
			else{
				return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
			}
		}
		try{
			dev.initAllLogicalDrives();
			dev.initAllSASs();
			dev.initRemoteMediaExtents();
			dev.initAllMediaExtentId();
		}catch(Exception e){}

		ArrayList<Device> tmpDevList = new ArrayList<Device>();
		tmpDevList.add(dev);
		// Only 32, 33 and 34 stop the command; any other return lets creation go ahead.
		int rv = IftLicense.canAddMediaExtent(tmpDevList);
		if(rv == 32){
			return RaidToolLib.LicenseInvalid(raidcmd);
		}else if(rv == 33){
			return RaidToolLib.LicenseExpired(raidcmd);
		}
		else if(rv == 34){
			return RaidToolLib.LicenseExceeded(raidcmd);
		}

		ArrayList<LogicalDrive> lds = dev.dataManager.getEIObjects(12);
		// Indexes refer to positions in the device's LD list, not LD IDs; a repeated index adds
		// the LD once.
		for(int idx : ldIdxs){
			if(idx<0 || idx>=lds.size()){
				return RaidToolLib.notExist(raidcmd, "Logical Drive index:" + idx);
			}
			if(!memberLds.contains(lds.get(idx))){
				memberLds.add(lds.get(idx));	// skip duplicated LD
			}
		}
		if(memberLds.size() ==0 ) {
			return RaidToolLib.notExist(raidcmd, "Please specify available Logical Drive(s)");
		}

		// A size read failure compares as equal, so such an LD keeps an arbitrary position and may
		// end up as the first member.
		Collections.sort(memberLds, new Comparator<LogicalDrive>() {
            public int compare(LogicalDrive o1, LogicalDrive o2) {
                try {
                    if (o1.getSize() < o2.getSize()) {
                        return -1;
                    } else if (o1.getSize() > o2.getSize()) {
                        return 1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    return 0;
                }
            }
        });

		// The list is sorted ascending by size, so this checks the smallest member; the 16GB label
		// assumes getSize() is in MB (16384).
		if(memberLds.get(0).getSize() < 16384L){
			return RaidToolLib.invalidConfig(raidcmd, "LV must contain an LD larger than 16GB");
		}
		for(LogicalDrive ldT : memberLds) {
			if(!RaidToolLib.getLDStatusString(dev, ldT).equalsIgnoreCase("good")){
				return RaidToolLib.invalidStatus(raidcmd, "LD(" + ldT.getIdString() + ") status:'" + RaidToolLib.getLDStatusString(dev, ldT) + "'");
			}
			if(ldT.isMapped()){
				return RaidToolLib.invalidStatus(raidcmd, "LD(" + ldT.getIdString() + ") has mapped to host");
			}
			if(ldT.isPartitionSAS()){
				return RaidToolLib.invalidStatus(raidcmd, "LD(" + ldT.getIdString() + ") is already in-use");
			}
			// An LD assigned to a remote is unassigned before any member is changed.
			if(ldT.isAssignedRemote()){
				RaidToolLibVirtual.unassignLd(ldT);
			}
		}

		// Taken after the status checks; every larger member is later split down to this size.
		minLDSize = memberLds.get(0).getSize();

		for (LogicalDrive ldT : memberLds) {
			try{
				// The assignment is written only when it moves between controller 0 and a non-zero
				// controller; a change between two non-zero controllers is not applied.
				if((ldT.getAssignController() == 0 && assign != 0)||
				   (ldT.getAssignController() != 0 && assign == 0)){
					ldT.setAssignController(assign);
				}
			}catch(Exception e){
				return RaidToolLib.Fail(raidcmd, "Set Logical Drive assignment failed");
			}

			try{
				if(writePolicy != ldT.getWritePolicy()){
					ldT.setWritePolicy(writePolicy);
				}
			}catch(Exception e){
				return RaidToolLib.Fail(raidcmd, "Set Logical Drive write policy failed");
			}

			// Unused partitions are merged first so the split below starts from one whole
			// partition.
			ArrayList parts = RaidToolLib.mergeUnusedLDPartition(raidcmd, ldT, true);
			if(parts == null){
				return RaidToolLib.Fail(raidcmd, "Merge Logical Drive partition failed");
			}

			//split ld
			try{
				// The smallest LD (and any of equal size) is left unsplit, so it also skips the
				// size refresh below.
				if(ldT.getSize() == minLDSize) {
					continue;
				}
				// Cuts the LD down to the smallest member's size so every member contributes equal
				// capacity; partition 0 is then cleared.
				dev.setPartition(ldT.getLogicalDriveID(), RaidToolLib.spilitPart(parts, 0, minLDSize));
				dev.setPartition(ldT.getLogicalDriveID(), 0, "");
			}catch(Exception e1){
				return RaidToolLib.Fail(raidcmd, "Merge Logical Drive partition failed");
			}

			try {
				dev.updateLogicalDriveData(ldT);
			}catch(AgentException | EIException e){
			}
		}


		SAS pool = null;
		Object member = null;
		try{
			// The smallest LD becomes the member that creates the pool; it is removed so the loop
			// below only expands with the rest.
			ld = memberLds.remove(0);
			member = RaidToolLibVirtual.assignLdToRemote(dev, ld.device, ld, 0);


			pool = raidcmd.m_device.createAndGetSAS(0L,0L, ld.getLogicalDriveID(), 0, 0L, ld.getSize(), 0,
					Device.maxSectionCount[maxSizeOption][0], name);

			// Pool creation is asynchronous; polls every 500 ms until the create state leaves 0,
			// with no timeout.
			while(pool.getCreateDeleteState()==0){
				Thread.sleep(500);
				pool.device.refreshEIObjectData(pool);
			}

			//set VLv index
			try{
				// The new pool takes the next index after the highest existing one on this device.
				pool.setAttribute(dataServiceCode.EonstorDSAttribute.VLvIndex.getAttributeKey(), String.valueOf(pool.device.getMaxVLvIndex()+1));
			}catch(Exception ex){}

			pool.setVirtualAttribute(pool.getSASIdString());

			try{
				pool.setComment(des);
			}catch(Exception e){}

			try{
				pool.setDistributeDataSection(1);
			}catch(Exception e){}
		}catch(Exception e){
			return RaidToolLib.Fail(raidcmd, "Create LV failure");
		}

		try{
			// Each remaining LD joins as an LD or as a remote media extent, depending on what the
			// assignment returns; a failure here leaves the pool already created.
			for(LogicalDrive ldT : memberLds){
				member = RaidToolLibVirtual.assignLdToRemote(dev, ldT.device, ldT, 0);
				if(member instanceof LogicalDrive){
					RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,(LogicalDrive)member,0, null);
				}else if(member instanceof RemoteMediaExtent){
					RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,null,0,(RemoteMediaExtent)member);
				}
			}
		}catch(Exception e){
			return RaidToolLib.Fail(raidcmd, "Expand LV failure");
		}
		return RaidToolLib.Successful( raidcmd);
	}

	/**
	 * Creates a pool from the disks of the given devices.
	 * arrayParms[1]: "dev", arrayParms[2]: comma separated device indexes,
	 * arrayParms[3]: pool name, followed by optional desc=, raid= and max-size= options.
	 */
	private int createPoolFromDisk(RaidCmd raidcmd, String[] arrayParms){
		if(arrayParms.length<4) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if(arrayParms.length > 7) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[7]);
		}

		Device dev = raidcmd.m_device;
		String[] parmss;
		int i, raidLevel = 6;
		String parm;
		String name = "";
		ArrayList<Integer> idxs = null;
		DeviceSession session = null;
		Device dev1 = null;
		LogicalDrive ld;
		int jbodIndex = -1;
		ArrayList<ArrayList<Disk>> classiDisksForPool = null;
		ArrayList<ArrayList<ArrayList<Disk>>> classiDisksForPoolExp = new ArrayList<ArrayList<ArrayList<Disk>>>();
		ArrayList<ArrayList<Disk>> cDisks = null;
		int size = -1;
		int on_line = 1;
		int stripe = 0;
		int writePolicy = 0;
		int slot = 0;
		ArrayList<LogicalDrive> lds = null;
		String ldName = "";
		Disk disk = null;
		String desc = "";
		int maxSizeOption = 1;
		SAS pool = null;
		Object member = null;

		// The second argument must be the literal "dev".
		if(!(arrayParms[1].equalsIgnoreCase("dev"))){
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		parmss = arrayParms[2].split(",");
		idxs = new ArrayList<Integer>();
		for(i=0; i<parmss.length; i++){
			try{
				int idx = Integer.parseInt(parmss[i]);
				// Only the upper bound is checked here; a negative index passes parsing.
				if(idx >= RaidToolLib.getDeviceCountIncludeJBOD()){
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
				}

				// Duplicate device indexes are rejected rather than skipped, unlike the LD path
				// above.
				for(int k : idxs){
					if(k==idx) {
						return RaidToolLib.invalidParamter(raidcmd, "'" + arrayParms[2] + "', index repeated");
					}
				}
				idxs.add(Integer.valueOf(idx));
			}
			catch(NumberFormatException nfe){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
		}

		name = arrayParms[3];

		for(i=4; i<arrayParms.length; i++){
			try{
				if(arrayParms[i].toLowerCase().startsWith("desc=")){
					desc = arrayParms[i].substring(5);
				}else if(arrayParms[i].toLowerCase().startsWith("raid=")){
					parm = arrayParms[i].substring(5);
					if(parm.equalsIgnoreCase("r1")){
						raidLevel = 3;
					}else if(parm.equalsIgnoreCase("r5")){
						raidLevel = 6;
					}else if(parm.equalsIgnoreCase("r6")){
						raidLevel = 7;
					}
					else{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					}
				}else if(arrayParms[i].toLowerCase().startsWith("max-size=")){
					parm = arrayParms[i].substring(9);
					if(parm.equalsIgnoreCase("64tb")){
						maxSizeOption = 1;
					}else if(parm.equalsIgnoreCase("256tb")){
						maxSizeOption = 2;
					}else if(parm.equalsIgnoreCase("2pb")){
						maxSizeOption = 3;
					}
					else{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					}
				}
				else{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			}
			catch(Exception e){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}

		ArrayList<Device> tmpDevList = new ArrayList<Device>();
		boolean isMaster = false;
		for(int idx : idxs){
			dev1 = RaidToolLib.getDeviceByIdxIncludeJBOD(idx).getDevice();

			// Identity comparison: the session's own device must be among the selected ones.
			if(dev1 == dev){
				isMaster = true;
			}
			// All devices must match the master in whether they are iSCSI.
			if(   dev1 == null
				|| dev.isISCSI() != dev1.isISCSI()
			) {
				return RaidToolLib.invalidConfig(raidcmd, "Please select devices with the same host channel interfaces");
			}
			if(!tmpDevList.contains(dev1)){
				tmpDevList.add(dev1);
			}
		}

		int rv = IftLicense.canAddMediaExtent(tmpDevList);
		if(rv == 32){
			return RaidToolLib.LicenseInvalid(raidcmd);
		}else if(rv == 33){
			return RaidToolLib.LicenseExpired(raidcmd);
		}
		else if(rv == 34){
			return RaidToolLib.LicenseExceeded(raidcmd);
		}
		// Checked after the license so licensing errors are reported first.
		if(!isMaster){
			return RaidToolLib.invalidConfig(raidcmd, "Pool must contain disks in master device (current session)");
		}



		try{
			dev.initAllDisks();
			dev.initAllLogicalDrives();
			dev.initAllSASs();
			dev.initRemoteMediaExtents();
			dev.initAllMediaExtentId();
		}catch(Exception e){}

		// classify the disks of each device; the master device's disks create the pool, the rest expand it
		Collections.sort(idxs);

		for(int idx : idxs){
			session = RaidToolLib.getDeviceByIdxIncludeJBOD(idx);
			dev1 = session.getDevice();
			jbodIndex = session.getJBODIndex();

			try{
				dev1.setJBODAndEnclosure();
			}catch(Exception e){}
			cDisks = RaidToolLibVirtual.getClassifiedDisksForPool(dev1, jbodIndex, 2, raidLevel, 1);
			if(cDisks.size() == 0){
				return RaidToolLib.invalidStatus(raidcmd, "the device is in-use: '" + idx + "'");
			}

			// Only the first group from the master device creates the pool; any later one is
			// treated as an expansion.
			if(dev1 == dev && classiDisksForPool == null){
				classiDisksForPool = cDisks;
			}else {
				classiDisksForPoolExp.add(cDisks);
			}
		}

		try{
			for(ArrayList<Disk> ddd : classiDisksForPool){
				// A single leftover disk cannot form an LD, so it is added as a spare instead.
				if(ddd.size()==1){
					try{
						disk = ddd.get(0);
						disk.device.addSpareDisk(3, 1, disk);
						disk.device.refreshEIObjectData(disk);
					}catch(Exception e){
						return RaidToolLib.Fail(raidcmd, "Add spare drive failure for device " + Long.toHexString(disk.device.getUID()).toUpperCase());
					}
					continue;
				}

				if(dev.isRedundantEnabled()){
					lds = dev.dataManager.getEIObjects(12);
					if(lds.size()>0){
						// Alternates controllers: a new LD goes to the opposite of the last LD's
						// controller (0 becomes 1, 1 becomes 0).
						slot = 1 - lds.get(lds.size()-1).getAssignController();
					}
				}else {
					slot = 0;
				}

				ld = null;
				if((ld = RaidToolLib.createLD(raidcmd, raidLevel,
						 ddd, size, slot, writePolicy, on_line, stripe, ldName,
						 0)) ==null){
					return RaidToolLib.Fail(raidcmd, "Create Logical Drive failed on device " + Long.toHexString(dev.getUID()).toUpperCase());
				}

				try{
					ld.device.initRemoteMediaExtents();
					ld.device.initAllMediaExtentId();
				}catch(Exception e){}

				member = RaidToolLibVirtual.assignLdToRemote(dev, ld.device, ld, 0);
				if(member instanceof LogicalDrive){
					// The first master-device LD creates the pool; every later one expands it.
					if(pool == null){
						// An LD that already holds a pool partition cannot start a new pool.
						if(RaidToolLib.isPartitionSAS(dev, ld.getLogicalDriveID(), 0)){
							return RaidToolLib.invalidStatus(raidcmd, "LD " + Long.toHexString(ld.getLogicalDriveID()).toUpperCase() + " is a container");
						}

						pool = dev.createAndGetSAS(0L,0L, ld.getLogicalDriveID(), 0, 0L, ld.getSize(), 0,
								Device.maxSectionCount[maxSizeOption][0], name);
						while(pool.getCreateDeleteState()==0){
							Thread.sleep(500);
							pool.device.refreshEIObjectData(pool);
						}

						pool.setVirtualAttribute(pool.getSASIdString());
						// Builds twelve thresholds in pairs (i1%2 gives 0 or 1): levels 70, 70,
						// then 95, 95, 96, 96, 97, 97, 98, 98, 99, 99; the first pair uses type 1,
						// the rest type 2.
						pool.spaceThres = new SpaceThresholdDes(9);
						int val = 70;
						for(int i1=0; i1<12; i1++){
							pool.spaceThres.createNew(val, 1,
									i1<2 ? 1 : 2, i1%2
							);

							if(i1==1) {
								val = 95;
							}else if(i1>1 && (i1%2==1)) {
								val ++;
							}
						}
						try{
							dev.setSpaceThreadHold(pool);
						}catch(Exception e){}

						try{
							pool.setComment(desc);
						}catch(Exception e){}

						try{
							pool.setDistributeDataSection(1);
						}catch(Exception e){}

						// Skips expansion because this LD is already the pool's first member.
						continue;
					}
					RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,(LogicalDrive)member,0, null);
				}else if(member instanceof RemoteMediaExtent){
					RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,null,0,(RemoteMediaExtent)member);
				}
			}
			for(ArrayList<ArrayList<Disk>> enc :  classiDisksForPoolExp){
				for(ArrayList<Disk> ddd : enc){
					if(ddd.size()==1){
						try{
							disk = ddd.get(0);
							disk.device.addSpareDisk(3, 1, disk);
							disk.device.refreshEIObjectData(disk);
						}catch(Exception e){
							return RaidToolLib.Fail(raidcmd, "Add spare drive failure for device " + Long.toHexString(disk.device.getUID()).toUpperCase());
						}
						continue;
					}
					// Expansion LDs are created on the device that owns the disks, but still
					// assigned to the master device.
					dev1 =  ddd.get(0).device;
					if(dev1.isRedundantEnabled()){
						lds = dev1.dataManager.getEIObjects(12);
						if(lds.size()>0){
							slot = 1 - lds.get(lds.size()-1).getAssignController();
						}
					}else {
						slot = 0;
					}

					ld = null;
					if((ld = RaidToolLib.createLD(raidcmd, raidLevel,
							 ddd, size, slot, writePolicy, on_line, stripe, ldName,
							 0)) ==null){
						return RaidToolLib.Fail(raidcmd, "Create Logical Drive failed on device " + Long.toHexString(ddd.get(0).device.getUID()).toUpperCase());
					}

					member = RaidToolLibVirtual.assignLdToRemote(dev, ld.device, ld, 0);
					if(member instanceof LogicalDrive){
						RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,(LogicalDrive)member,0, null);
					}else if(member instanceof RemoteMediaExtent){
						RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,null,0,(RemoteMediaExtent)member);
					}
				}
			}
		}catch(EIException e){
			return RaidToolLib.EIException(raidcmd);
		}catch(Exception e){
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful( raidcmd);
	}



}
