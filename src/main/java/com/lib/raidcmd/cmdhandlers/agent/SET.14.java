package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

/**
 * Command handler for "set" operations on logical drives and volumes; every failure prints through
 * stdOP and returns its code (1 agent error, 5 bad parameter, 11 not found, 15 busy, 19 or 20
 * unsupported, 21 EI error).
 */
public class SET implements ICommand {
	StdOutput stdOP;

	// type 0 expands a logical drive, any other type a logical volume
	private int expandLdLv(RaidCmd raidcmd, int type, int index, int expandSize, boolean online) {
		int retCode = 0;
		if (type == 0) {
			ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(12);
			// Only the upper bound is checked; a negative index reaches LDs.get and throws
			// IndexOutOfBoundsException.
			if (index >= LDs.size())
			{
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_remove_ld_specified_not_find") + " \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			LogicalDrive ld = (LogicalDrive)LDs.get(index);
			// Refresh failures are ignored, so the status checks below may run on the last cached
			// data.
			try {
				raidcmd.m_device.refreshEIObjectData(ld);
			} catch (Exception e) {
				
			}
			
			// Each busy state ends with code 15 before any size is computed; the first matching
			// state decides the message.
			if (ld.isMigrateDrive()) {
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_can_not_expand_migrate_in_progress"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;					
			}
			
			if(ld.isInitOnline()) {
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_ld_expand_in_status_online_init") + ": \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
						
			if(ld.isInitOffline()) {
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_ld_expand_in_status_offline_init") + ": \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
			
			if(ld.isExpand()) {
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_ld_expand_in_status_expanding") + ": \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
			
			if(ld.isAddingDrive()) {
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_can_not_expand_adding") + ": \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
			
			Disk disk = null;
			ArrayList disks = ld.getDiskList();
			for (int i = 0; i < disks.size(); i++)
			{
				disk = (Disk)disks.get(i);
				// Drive status 17 or 19 on any member disk blocks the expand with code 15.
				if (disk.getDriveStatus() == 17 || disk.getDriveStatus() == 19)
				{
					stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_can_not_expand_copying"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;
				}
			}
			
			if(ld.getRaidLevel() == 1)
			{
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_nr_not_support_expand"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 20;
			}
			
			long maxExpandSize = ld.getExpandableSize();
			if (expandSize == -1)
			{
				// -1 means no size was given, so the whole expandable size is requested; the cast
				// to int truncates a long larger than Integer.MAX_VALUE.
				expandSize = (int)maxExpandSize;
			}
			else
			{
				if (expandSize > maxExpandSize)
				{
					stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_size_to_large"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 20;
				}
			}
			
			// This runs after the size checks, so with no free capacity an explicit size fails
			// first as "too large", and only the default size of -1 reaches this message.
			if (maxExpandSize == 0)
			{
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_ld_expand_no_free_capacity"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 20;
			}
		
			try {
				ld.setLogicalDriveExpand(expandSize, online);
				raidcmd.m_device.refreshEIObjectData(ld);
			} catch (AgentException ae) {	
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
			} catch (EIException ee) {
				stdOP.setValues("", 1, 21, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 21;
			}
			
		}
		else
		{
			ArrayList LVs = raidcmd.m_device.dataManager.getEIObjects(13);
			if (index >= LVs.size())
			{
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_lv_not_found") + ": \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(12);
			// Every logical drive is refreshed before the volume is read, so the volume's
			// expandable size reflects current drive data; refresh failures are ignored.
			for(int i = 0; i < LDs.size(); i++)
			{
				LogicalDrive ld = (LogicalDrive)LDs.get(i);
				try {
					raidcmd.m_device.refreshEIObjectData(ld);
				} catch (Exception e) {
						
				}
			}
			
			LogicalVolume lv = (LogicalVolume)LVs.get(index);
			long maxExpandSize = -1;
			maxExpandSize = lv.getExpandableSize();
			if (expandSize == -1)
			{
				expandSize = (int)maxExpandSize;
			}
			else
			{
				if (expandSize > maxExpandSize)
				{
					stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_size_to_large"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 20;
				}
			}
			
			if (maxExpandSize == 0)
			{
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_lv_expand_no_free_capacity"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 20;
			}
			
			// From here maxExpandSize holds the requested size, not the limit; it is widened to
			// long for setLogicalVolumeExpand.
			maxExpandSize = expandSize;
			
			try {
				// A logical volume expand is always requested with false, whatever mode the caller
				// parsed.
				lv.setLogicalVolumeExpand(maxExpandSize, false);
				raidcmd.m_device.refreshEIObjectData(lv);
			} catch (AgentException ae) {
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
			} catch (EIException ee) {
				stdOP.setValues("", 1, 21, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 21;
			}
			
		}
		
		return retCode;
	}	
	
	private int addDrive(RaidCmd raidcmd, int ldIdx, int[] drvIdx) {
	
		int retCode = 0;
		
		// look up the logical drive
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		// ldIdx+1 > size is the same test as ldIdx >= size; negative indexes are not rejected
		// here.
		if (ldIdx+1 > aLDs.size()) {
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_ld_not_found") + ": \'" + ldIdx + "\'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}
		LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);
		try {
			raidcmd.m_device.refreshEIObjectData(ld);
		} catch (Exception e) {
				
		}
		
		// check if the logical drive is available for add drive
		int[] code = RaidToolLib.getLdStatusAndProgressTaskCode(raidcmd.m_device, ld);
		// Any task other than parity or rebuild blocks adding disks; the first such task is
		// reported.
		for (int i=0; i<code.length; i++) {
			if ((code[i] != RaidToolLib.TASK_PARITY) && (code[i] != RaidToolLib.TASK_REBUILD)) {
				stdOP.setValues("", 1, 15, "Logical Drive is " + RaidToolLib.getLdTaskStatusAndProgress(raidcmd.m_device, ld, code[i]) + ": \'" + ldIdx + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
		}

		// check if raid level support add drive
		int raidLevel =ld.getRaidLevel();
		if (raidLevel == 1) {
			return RaidToolLib.invalidConfig(raidcmd, raidcmd.getProperty("command_set_nr_does_not_support_add"));
		}
		else if (raidLevel == 3) {
			// Raid level 3 takes disks only in pairs, e.g. 2 or 4 disks, never 3.
			if (drvIdx.length%2 != 0) {
				return RaidToolLib.invalidConfig(raidcmd, raidcmd.getProperty("command_set_r1_need_even_disks_to_add"));
			}
		}

		// check disk
		ArrayList aDisks = raidcmd.m_device.dataManager.getEIObjects(11);
		ArrayList aAddedDisks = new ArrayList();
		for (int d=0; d<drvIdx.length; d++) {
			if (drvIdx[d] >= aDisks.size()) {
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_disk_not_found") + ": ' "+drvIdx[d] + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			Disk disk = (Disk)aDisks.get(drvIdx[d]);
			// Only disks with status 0 or 2 may be added; one bad disk stops the whole list before
			// anything is sent, so no partial add happens.
			if ((disk.getDriveStatus() == 0) || (disk.getDriveStatus() == 2)) {
				// o.k.
			}
			else {
				stdOP.setValues("", 1, 15, "Disk is " + disk.getDriveStatusString() + ": \'" + drvIdx[d] + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;			
			}
			aAddedDisks.add(disk);
		}
		
		// add drive
		try {
			ld.AddDisks(aAddedDisks);
			for (int j=0; j<aAddedDisks.size(); j++) {
				Disk d = (Disk)aAddedDisks.get(j);
				// The added disks are refreshed before the drive so their new membership shows in
				// both objects.
				raidcmd.m_device.refreshEIObjectData(d);
			}
			raidcmd.m_device.refreshEIObjectData(ld);
		} catch (AgentException ae) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} catch (EIException ee) {
			stdOP.setValues("", 1, 21, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}
		stdOP.setValues("", 1, 0, "Add "+drvIdx.length + " disk(s) to logical drive "+ldIdx, null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();		
	}

	// opType 145 aborts the media scan
	private int LdMediaScan(RaidCmd raidcmd, int ldIdx, int opType, int priority) {
		try {
			raidcmd.m_device.initAllLogicalDrives();
		} catch (Exception e) {
		}		
		// check if ldIdx is right
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if (aLDs.size() <= ldIdx) {
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_ld_not_found") + ": \'" + ldIdx + "\'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}
		LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);

		// if the ld is not ok
		int ldstatus = ld.getStatus();
		long ldstate = ld.getState();
		String status = "";
		
		// check LD status 
		if (ldstatus == 1){
			status = raidcmd.getProperty("command_set_cannot_scan_rebuilding");
		}
		else if (opType!=145 && ldstatus == 3 && (ldstate & 1L) == 1L){
			status = raidcmd.getProperty("command_set_cannot_scan_rebuilding");
		}
		else if (ldstatus == 0 && (ldstate & 1L) == 1L){
			status = raidcmd.getProperty("command_set_cannot_scan_parity");
        }
		else if (ld.isAddingDrive()){
			status = raidcmd.getProperty("command_set_cannot_scan_adding");					
		}
		else if (ld.isMigrateDrive()){
			status = raidcmd.getProperty("command_set_cannot_scan_migrating");					
		}
		else if (ld.isInitOnline()) {
			status = raidcmd.getProperty("command_set_cannot_scan_online_init");
		}
		else if (ld.isExpand()) {
			status = raidcmd.getProperty("command_set_cannot_scan_expanding");
		}
		else if (opType!=145 && (ldstatus >=3 && ldstatus <=7)){
			status = "LD status: Bad";
		}
		if (!status.equals("")) {
			stdOP.setValues("", 1, 15, status, null, null);
			raidcmd.println(stdOP.getOutput());
			return 15;					
		}
		
		ArrayList aDisks = ld.getDiskList();
		for (int i=0; i<aDisks.size(); i++) {
			Disk disk = (Disk)aDisks.get(i);
			disk.getSparePoolId();
			try {
				raidcmd.m_device.refreshEIObjectData(disk);
			} catch (Exception e) {						
			}
			// Bit 0 of the drive state marks a scan already running on that disk, which blocks a
			// new scan.
			if (opType!=145 && (disk.getDriveState() & 1) == 1) {
				return RaidToolLib.opInProgress(raidcmd, raidcmd.getProperty("command_set_cannot_scan_scanning") + ": \'" + ldIdx + "\'");
			}
			else {
				// aborting needs a media scan in progress on the ld
				if (opType==145 && !ld.isMediaScan()) {
					stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_cannot_abort_scan_scanning") + ": \'" + ldIdx + "\'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;					
				}
			}
		}

		// run scan
		for (int i=0; i<aDisks.size(); i++) {
			// Disks are handled in order; an agent error stops at that disk and leaves earlier
			// disks already started or aborted, while EI errors are skipped.
			try {
				Disk disk = (Disk)aDisks.get(i);
				if (opType==145) {
					raidcmd.m_device.setDiskMediaScanAbort(disk);
				}
				else {
					raidcmd.m_device.setDiskMediaScan(disk, opType, priority);
				}
				disk.refreshData();
			} catch (AgentException ae) {
				if (opType==145) {
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				}
				else {
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;							
				}
			} catch (EIException e) {
			}
		}
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}

	// mode -1 aborts the parity regeneration
	private int LdRegenParity(RaidCmd raidcmd, int ldIdx, int mode) {
		// check if ldIdx is right
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if (aLDs.size() <= ldIdx) {
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_ld_not_found") + ": \'" + ldIdx + "\'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}
		LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);
		// check if the ld can do parity
		int ldstatus = ld.getStatus();
		long ldstate = ld.getState();
		// Both must hold to refuse: a drive that reports it can do parity passes even below raid
		// level 3.
		if (!ld.canDoOp("parity") && ld.getRaidLevel() < 3) {
			stdOP.setValues("", 1, 19, raidcmd.getProperty("command_set_cannot_parity_r1"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		}
		
		try {
			// run parity
			if (mode != -1) {
				if (ld.isParity())
				{
					return RaidToolLib.opInProgress(raidcmd, "Logical drive is checking parity: \'" + ldIdx + "\'");
				}
				else if (ldstatus == 1){
					stdOP.setValues("", 1, 19, raidcmd.getProperty("command_set_cannot_parity_rebuilding"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 19;
				}
				else if (ldstatus == 3 && (ldstate & 1L) == 1L){
					stdOP.setValues("", 1, 19, raidcmd.getProperty("command_set_cannot_parity_rebuilding"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 19;
				}
				else{
					raidcmd.m_device.setLogicalDriveRegenerateParity(ld, mode);
					ld.refreshData();
				}
			}
			// abort parity
			else {
				if (ld.isParity())
				{
					// Status 0 without bit 0 of the state set is treated as nothing to abort,
					// giving code 1 even though isParity was true.
					if (ldstatus == 0 && (ldstate & 1L) != 1L){
						// nothing to abort, report error
						stdOP.setValues("", 1, 1, "", null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
					else{
						raidcmd.m_device.setLogicalDriveRegenerateParityAbort(ld);
						ld.refreshData();
					}
				}
				else
				{
					stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_ld_parity_cannot_abort") + ": \'" + ldIdx + "\'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;
				}
			}
		} catch (AgentException ae) {
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
		} catch (EIException ee) {
			stdOP.setValues("", 1, 21, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}
		return 0;
	}
	
	private int setLogicalDriveExpand(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		// Parameter 2 holds a comma separated list of logical drive indexes, e.g. "0,2"; options
		// start at parameter 3.
		if (arrayParms.length <= 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		boolean online = true;
		int size = -1;
		int[] lds = null;
		String parm = "";
		ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(12);
		String[] ids = arrayParms[2].split(",");
		lds = new int[ids.length];
		for (int j = 0; j < ids.length; j++)
		{
			try {
				lds[j] = Integer.parseInt(ids[j]);
				// All indexes are checked up front, so a bad one fails before any drive is
				// expanded.
				if ((lds[j]) >= LDs.size()) {
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_ld_not_found") + " '" + ids[j] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 11;							
				}
			} catch (NumberFormatException nfe) {
				stdOP.setValues("", 1, 5, " \'" + ids[j] + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		}
		
		for (int i=3; i<arrayParms.length; i++) {
			if (arrayParms[i].startsWith("mode=")) {
				parm = arrayParms[i].substring("mode=".length());
				if (parm.equalsIgnoreCase("online")) {
					online = true;
				}
				else if (parm.equalsIgnoreCase("offline")) {
					online = false;
				}
				else {
					stdOP.setValues("", 1, 5, " \'" + parm + "\'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
			else if (arrayParms[i].toLowerCase().startsWith("size=")) {
				String strSize = arrayParms[i].substring("size=".length()).toLowerCase();
				if (strSize.indexOf("mb") >= 0) {
					parm = strSize.substring(0, strSize.indexOf("mb"));
					try {
						size = Integer.parseInt(parm);
						if (size <= 0) {
							return RaidToolLib.invalidParamter(raidcmd, parm);
						}						
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", 1, 5, " \'" + parm + "\'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}					
				}
				else if (strSize.indexOf("gb") >= 0) {
					parm = strSize.substring(0, strSize.indexOf("gb"));
					try {
						size = Integer.parseInt(parm);
						if (size <= 0) {
							return RaidToolLib.invalidParamter(raidcmd, parm);
						}		
						size *= 1024;
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", 1, 5, " \'" + parm + "\'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}					
				}
				else {
					// lds is always set by this point, so the bare number branch always runs.
					if (lds != null) {
						try {
							size = Integer.parseInt(strSize);
							if (size <= 0) {
								return RaidToolLib.invalidParamter(raidcmd, strSize);
							}
						} catch (NumberFormatException nfe) {
							stdOP.setValues("", 1, 5, "Expand size \'" + strSize + "\'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
					}
				}
			}
			else {
				return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
			}
		}
		
		if (lds != null && lds.length > 0) {
			if (lds != null && lds.length > 0) {
				// Drives are expanded one after another; a failure returns at once and leaves
				// earlier drives already expanded.
				for (int i=0; i<lds.length; i++) {
					retCode = expandLdLv(raidcmd, 0, lds[i], size, online);
					if (retCode != 0) {
						return retCode;
					}
				}
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
			}
			else {
				stdOP.setValues("", 1, 3, raidcmd.getProperty("command_set_ld_expand_no_specified_ld"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;			
			}
		}
		else {
			return RaidToolLib.noRequiredParamter(raidcmd, raidcmd.getProperty("command_set_ld_expand_no_specified_ld"));
		}
		return retCode;
	}

	/**
	 * 
	 * @param arrayParms
	 * @return	The retCode:
	 * 		0: O.K.
	 * 		3: invalid syntax
	 * 		5: invalid paramters
	 *		11: LD not found
	 *		15: The LD can not do atatch disks
	 */
	private int setLogicalDriveAdd(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		// Exactly four parameters are accepted: parameter 2 is the drive index, parameter 3 the
		// comma separated disk indexes.
		if (arrayParms.length <= 3) {
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		if (arrayParms.length >= 5) {
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		int index = -1;
		try {
			index = Integer.parseInt(arrayParms[2]);
		} catch (NumberFormatException nfe) {
			stdOP.setValues("", 1, 5, " \'" + arrayParms[2] + "\'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		
		int[] drvIdx = null;
		String[] ids = arrayParms[3].split(",");
		if (ids.length > 0) {
			drvIdx = new int[ids.length];
			// A bad id sets code 5 but parsing continues, so every bad id is printed before
			// returning without adding.
			for (int i = 0; i < ids.length; i++) {
				try {
					drvIdx[i] = Integer.parseInt(ids[i]);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", 1, 5, ": \'" + ids[i] + "\'", null, null);					
					raidcmd.println(stdOP.getOutput());
					retCode = 5;
				}
			}
			if (drvIdx.length > 0 && retCode == 0) {
				retCode = addDrive(raidcmd, index, drvIdx);
			}
		}		
		else {
			stdOP.setValues("", 1, 5, " \'" + arrayParms[3] + "\'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		return retCode;
	}
}
