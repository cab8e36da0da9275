package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE110;
import jalterix.data.ValidValueList;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand
{
	StdOutput stdOP;

	private int setNewLogicalDriveMigrate(RaidCmd raidcmd, String[] arrayParms)
	{
		Device device;
		int ldIdx;
		int size;
		int iRaidLvl;
		int migrateFlag;
		int nextLevel;
		int append[];
		LogicalDrive ld;
		ArrayList aLDs;

		device = raidcmd.m_device;
		iRaidLvl = -1;
		ldIdx = -1;
		size = -1;
		nextLevel = 0;
		migrateFlag = 0;
		append = null;

		String parm = null;
		if (!device.support347FW) {
			stdOP.setValues("", 1, 14,
							raidcmd.getProperty("command_set_migrate_not_support"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 14;
		}

		if (arrayParms.length <= 2) {
			stdOP.setValues("", 1, 3,
							raidcmd.getProperty("general_output_use_help") , null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		if (arrayParms.length >= 6) {
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		ArrayList disks = device.dataManager.getEIObjects(11);
		for (int i=2; i<arrayParms.length; i++)	{
			if (arrayParms[i].equalsIgnoreCase("r0")) {
				stdOP.setValues("", 1, 19,
							    raidcmd.getProperty("command_set_migrate_support_r5_to_r6") , null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} else if (arrayParms[i].equalsIgnoreCase("r1")) {
				stdOP.setValues("", 1, 19,
							    raidcmd.getProperty("command_set_migrate_support_r5_to_r6") , null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} else if (arrayParms[i].equalsIgnoreCase("r3")) {
				stdOP.setValues("", 1, 19,
							    raidcmd.getProperty("command_set_migrate_support_r5_to_r6") , null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} else if (arrayParms[i].equalsIgnoreCase("r4")) {
				stdOP.setValues("", 1, 19,
							    raidcmd.getProperty("command_set_migrate_support_r5_to_r6") , null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} else if (arrayParms[i].equalsIgnoreCase("r5")) {
				// The "r5" and "r6" arguments are stored as internal levels 6 and 7. Every later
				// check compares against these internal numbers.
				iRaidLvl = 6;
			} else if (arrayParms[i].equalsIgnoreCase("r6")) {
				iRaidLvl = 7;
			} else if (arrayParms[i].startsWith("append=")) {
				parm = arrayParms[i].substring(7);
				String[] ids = parm.split(",");
				append = new int[ids.length];
				// Exactly one disk id is accepted after "append=". The array is created before
				// this check, so a list of several ids is rejected without being parsed.
				if (ids.length != 1) {
					return RaidToolLib.invalidConfig(raidcmd, raidcmd.getProperty("command_set_migrate_support_1_disk_append") + ": '" +parm+"'");
				}
				for (int j=0; j<ids.length; j++) {
					try {
						append[j] = Integer.parseInt(ids[j]);
						if (append[j] >= disks.size()) {
							stdOP.setValues("", 1, 11,
											"No such disk: '" + append[j] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 11;
						}
						Disk d = (Disk)disks.get(append[j]);
						// Status 1 means the disk is online, and status 63 is reported as not
						// existing. Only statuses 0 and 2 may be appended.
						if (d.getDriveStatus() == 1) {
							stdOP.setValues("", 1, 15,
											   raidcmd.getProperty("command_set_ld_migrate_append_online_disk") + ": '" +append[j]+"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						} else if (d.getDriveStatus() == 63) {
							return RaidToolLib.notExist(raidcmd, new StringBuilder("Specified disk: ").append(append[j]).append(" is ").
																	  append(RaidToolLib.getStatusAndProgress(device, d)).toString());
						} else if ((d.getDriveStatus() != 0) && (d.getDriveStatus() != 2)) {
							stdOP.setValues("", 1, 15,
											new StringBuilder("Specified disk: ").append(append[j]).
											append(" is ").append(RaidToolLib.getStatusAndProgress(device, d)).toString(), null, null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", 1, 5,
										 " '" + ids[j]+"'", null, null);
						raidcmd.println(stdOP.getOutput())	;
						return 5;
					}
				}
			} else if (arrayParms[i].startsWith("remove=")) {
				stdOP.setValues("", 1, 5,
				                " '" + arrayParms[i] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			} else {
				// Any argument that is not a level, append= or remove= is taken as the drive
				// index. When several are given, the last one wins.
				try {
					ldIdx = Integer.parseInt(arrayParms[i]);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", 1, 5,
								    " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
		}

		if (ldIdx == -1) {
			stdOP.setValues("", 1, 3, " 'LD index'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		// refresh static data
		try {
			device.initAllLogicalDrives();
			device.initAllDisks();
		} catch (Exception e) {}
		aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if (ldIdx >= aLDs.size()) {
			stdOP.setValues("", 1, 11,
						    raidcmd.getProperty("command_show_ld_not_found") + ": '" +ldIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}

		ld = (LogicalDrive)aLDs.get(ldIdx);
		// A drive already at level 7 may only go to level 6, without appending a disk; a drive at
		// level 6 may only go to level 7. When no level is given, the opposite level is assumed.
		if (ld.getRaidLevel() == 7) {
			if (iRaidLvl < 0)
				iRaidLvl = 6;
			if (iRaidLvl != 6) {
				stdOP.setValues("", 1, 19,
						    raidcmd.getProperty("command_set_migrate_support_r5_to_r6"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			}
			if (append != null && append.length != 0) {
				stdOP.setValues("", 1, 19,
						    raidcmd.getProperty("command_set_migrate_r5_can_append"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			}
		} else if (ld.getRaidLevel() == 6) {
			if (iRaidLvl < 0)
				iRaidLvl = 7;
			if (iRaidLvl != 7) {
				stdOP.setValues("", 1, 19,
						    raidcmd.getProperty("command_set_migrate_support_r5_to_r6"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			}
		}

		if (ld.isAddingDrive() == true){
			stdOP.setValues("", 1, 15,
					   			raidcmd.getProperty("command_set_migrate_failed_ld_adding") + ": '" +ldIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 15;
		}

		if (ld.isInitOnline() == true) {
			stdOP.setValues("", 1, 15,
					   		   raidcmd.getProperty("command_set_migrate_failed_ld_online_init") + ": '" +ldIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 15;
		}

		if (ld.isExpand() == true) {
			stdOP.setValues("", 1, 15,
				   		   raidcmd.getProperty("command_set_migrate_failed_ld_expanding") + ": '" +ldIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 15;
		}

		PAGE110 page110 = device.getPage110();
		if (page110.isSupportLDMigration()) {
			if ((iRaidLvl < 6) || (ld.getRaidLevel() < 6)) {
				stdOP.setValues("", 1, 19,
							    raidcmd.getProperty("command_set_migrate_support_r5_to_r6"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			}
		} else {
			if (page110.isSupportRAID6() == false) {
				stdOP.setValues("", 1, 14,
							    raidcmd.getProperty("command_set_migrate_not_support"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 14;
			}
		}

		if(ld.getRaidLevel() <= 1){
			stdOP.setValues("", 1, 19,
					   		   " '" + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		}

		// Only a migration to level 7 sets the flag and the next-level value 2; all other
		// migrations send 0 for both.
		migrateFlag = (iRaidLvl == 7) ? 1 : 0;
		nextLevel = (iRaidLvl == 7) ? 2 : 0;

		ArrayList disk = new ArrayList();
		ArrayList tdisk = ld.getDiskList();
		Disk d;
		Disk tmpDrv;
		// Members with status 3 are left out of the list that is passed on.
		for (int i=0; i<tdisk.size(); i++) {
			d = (Disk)tdisk.get(i);
			if (d.getDriveStatus() != 3)
				disk.add(d);
		}
		// Going to level 7 needs exactly one extra disk, and going to level 6 must not add one.
		// Because of this, append is always non-null inside the level-7 branch below.
		if ((append == null) && (iRaidLvl == 7)) {
			stdOP.setValues("", 1, 20,
						    raidcmd.getProperty("command_set_migrate_need_one_more_disk"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 20;
		} else if ((append != null) && iRaidLvl == 6) {
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		if (iRaidLvl == 7) {
			d = null;
			// This check uses ">" while the earlier parse check uses ">=". The earlier check
			// already limits append[0] to a valid index.
			if (append[0] > disks.size()) {
				stdOP.setValues("", 1, 11,
						    raidcmd.getProperty("command_create_disk_not_found_specified") + " '" + append[0] +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			d = (Disk)disks.get(append[0]);
			for (int i=0; i<disk.size(); i++) {
				tmpDrv = (Disk)disk.get(i);
				// Disks are compared by channel, SCSI id and LUN, not by object identity.
				if ((d.getLogicalChannelNumber() == tmpDrv.getLogicalChannelNumber()) &&
					(d.getScsiID() == tmpDrv.getScsiID()) && (d.getScsiLun() == tmpDrv.getScsiLun())) {
					stdOP.setValues("", 1, 19,
							   		   raidcmd.getProperty("command_set_migrate_shoud_not_within_source_ld"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 19;
				}
			}
			if (d == null) {
				stdOP.setValues("", 1, 11,
							    raidcmd.getProperty("command_create_disk_not_found_specified"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			if ((d.getLogicalDriveID() != ld.getLogicalDriveID())) {
				if ((d.getDriveStatus() != 0) && (d.getDriveStatus() != 2)) {
					stdOP.setValues("", 1, 15,
							    new StringBuilder("Specified disk: ").append(append[0]).
							    append(" is ").append(RaidToolLib.getStatusAndProgress(device, d)).toString(), null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;
				}
			}

			// The sorted source members come first and the appended disk goes last.
			disk = RaidToolLib.sortingDiskList(raidcmd.m_device, ld, disk);
			disk.add(d);
		} else if (iRaidLvl == 6) {
			d = null;
			ArrayList raid6List = RaidToolLib.sortingDiskList(raidcmd.m_device, ld, disk);
			// Going to level 6 drops the last disk of the sorted list. Its status is checked first
			// only when it belongs to a different drive.
			d = (Disk)raid6List.get(raid6List.size() - 1);
			if (d.getLogicalDriveID() != ld.getLogicalDriveID()) {
				if ((d.getDriveStatus() != 0) && (d.getDriveStatus() != 2)) {
					stdOP.setValues("", 1, 15,
							new StringBuilder("Slot: ").append(d.getSlotNumber()).append(" is ").
							append(RaidToolLib.getStatusAndProgress(device, d)).toString(), null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;
				}
			}
			raid6List.remove(raid6List.size() - 1);
			disk = raid6List ;
		}

		long totalSize = ld.getSize();

		if (iRaidLvl == 7) {
			// Integer division: with the source set holding N members, the per-disk share for
			// level 7 is total / (N - 1), so 300 over 4 disks gives 100. The cast applies to
			// totalSize before dividing, so a size past the int range wraps first.
			size = (int)totalSize / (ld.getDiskList().size() - 1);
		} else if (iRaidLvl == 6) {
			// For level 6 the share is total / (N - 2); 300 over 5 disks gives 100. A set with two
			// members divides by zero here, and the exception is not caught.
			size = (int)totalSize / (ld.getDiskList().size() - 2);
		}

		int stripeSize = ld.getStripeSize();
		int stripeIdx = -1;

		ValidValueList[] raidLvList = null;
		try {
			if (iRaidLvl >= 2) {
				raidLvList = device.getLogicalDriveStripeValueList();
				// Stripe lists are indexed from level 2, so level 6 reads entry 4 and level 7
				// reads entry 5.
				ValidValueList v = raidLvList[iRaidLvl - 2];
				if (stripeSize != 0) {
					int[] vList = v.getValueList();
					for (int i = 0; i < vList.length; i++) {
						// List entries are exponents: an entry of 7 matches a stripe size of 1 <<
						// 6 = 64. The matching position is offset by the list's base index.
						if (((int)1 << (vList[i] - 1)) == stripeSize) {
							stripeIdx = v.getBaseIndex() + i;
							break;
						}
					}
				} else {
					// A stripe size of zero takes the list's default index instead of searching
					// for a match.
					stripeIdx = v.getDefaultIndex();
				}
			} else if (stripeSize >= 0) {
				stripeIdx = 0;
			}
			// No list entry matched the drive's current stripe size, so the migration is rejected
			// as an invalid parameter.
			if (stripeIdx < 0) {
				stdOP.setValues("", 1, 5, "Stripe size", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		} catch (Exception e) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}

		try {
			device.setLogicalDriveMigrate(ld, stripeIdx, iRaidLvl, migrateFlag, nextLevel, size, disk);
		} catch (AgentException ae)	{
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} catch (EIException ee) {
			stdOP.setValues("", 1, 21, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}

		// Cached objects are refreshed after the command succeeds. A failure here still reports
		// success.
		try {
			ld.refreshData();
			for (int i=0; i<disk.size(); i++)
				((Disk)disk.get(i)).refreshData();
		} catch (Exception e) {}
        stdOP.setValues("", 1, 0, "", null, null);
        raidcmd.println(stdOP.getOutput());
        return 0;
	}

	private int setLDSaving(RaidCmd raidcmd,String[] arrayParms)
	{
		Device device = raidcmd.m_device;
		// Accepted forms are: index, optional mode, and up to two level settings, which makes 4 to
		// 6 arguments in total.
		if (arrayParms.length > 6){
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[6]);
		} else if ((arrayParms.length < 4)){
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else {
			// refresh static data
			try {
				device.initAllLogicalDrives();
				device.initPowerSavingTaskParameter();
			} catch (Exception e) {}

			ArrayList lds = device.dataManager.getEIObjects(12);  // logicaldrive
			int ldID = 0,ldIdx=0;
			int LDIdleIdentifier = 0;
			int LDSleepIdentifier = 0;
			int level1 = 5;
			int level2 = 10;
			try {
				ldIdx = Integer.parseInt(arrayParms[2]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
			}

			if (ldIdx < lds.size()) {
				ldID = ((LogicalDrive)lds.get(ldIdx)).getId();
			} else {
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_set_ld_notExist"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}

			int mode = 1;
			int idleIdx = 2;
			int sleepIdx = 3;
			try {
				// Because arrayParms.length >= 4 is already guaranteed, this branch always runs,
				// and mode is always read from argument 3.
				if (arrayParms.length != 3) {
					try {
						mode = Integer.parseInt(arrayParms[3]);
					} catch (NumberFormatException nfe) {
						RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[3] + "'");
						return 5;
					}
					// Mode 0 turns both timers off. Mode 2 keeps only the idle timer (level1),
					// mode 3 keeps only the sleep timer (level2), and mode 1 keeps both.
					if (mode < 0 || mode > 3) {
						return RaidToolLib.invalidParamter(raidcmd, "Invalid power saving mode: '" + mode + "'");
					}

					if (mode != 0) {
						for (int i=4;i < arrayParms.length;i++) {
							if (arrayParms[i].startsWith("level1=")) {
								// The mode == 0 test can never be true here, because this block
								// runs only when mode != 0.
								if ((mode == 0) || (mode == 3)) {
									return RaidToolLib.invalidConfig(raidcmd, "The parameter 'level1' could not be used for mode: '" + mode + "'");
								} else {
									// Integer.valueOf throws on text that is not a number. The
									// outer catch turns that into a general failure instead of an
									// invalid-parameter result.
									level1 = Integer.valueOf(arrayParms[i].substring(7));
								}
							} else if (arrayParms[i].startsWith("level2=")) {
								if ((mode == 0) || (mode == 2)) {
									return RaidToolLib.invalidConfig(raidcmd, "The parameter 'level2' could not be used for mode: '" + mode + "'");
								} else {
									level2 = Integer.valueOf(arrayParms[i].substring(7));
								}
							} else {
								return RaidToolLib.invalidConfig(raidcmd, " '" + arrayParms[i] + "'");
							}
						}
						// Only the minute values 1, 5, 10, 30 and 60 are allowed. They map to
						// indexes 1 to 5 in the switches below; index 0 means the timer is off.
						if ((level1 == 1) || (level1 == 5) || (level1 == 10) || (level1 == 30) || (level1 == 60)) {

						} else {
							return RaidToolLib.invalidParamter(raidcmd, "Invalid time for level1: '" + level1 + "'");
						}

						if ((level2 == 1) || (level2 == 5) || (level2 == 10) || (level2 == 30) || (level2 == 60)) {

						} else {
							return RaidToolLib.invalidParamter(raidcmd, "Invalid time for level2: '" + level2 + "'");
						}

						switch (level1)	{
							case 1: idleIdx = 1; break;
							case 5: idleIdx = 2; break;
							case 10: idleIdx = 3; break;
							case 30: idleIdx = 4; break;
							case 60: idleIdx = 5; break;
						}
						switch (level2)	{
							case 1: sleepIdx = 1; break;
							case 5: sleepIdx = 2; break;
							case 10: sleepIdx = 3; break;
							case 30: sleepIdx = 4; break;
							case 60: sleepIdx = 5; break;
						}
					} else {
						if (arrayParms.length > 4) {
							if (arrayParms[4].toLowerCase().indexOf("level1") != -1) {
								return RaidToolLib.invalidConfig(raidcmd, "The parameter 'level1' could not be used for mode: '" + mode + "'");
							} else if (arrayParms[4].toLowerCase().indexOf("level2") != -1) {
								return RaidToolLib.invalidConfig(raidcmd, "The parameter 'level2' could not be used for mode: '" + mode + "'");
							} else {
								return RaidToolLib.invalidParamter(raidcmd, "'" + arrayParms[4] + "'");
							}
						}
						idleIdx = 0;
						sleepIdx = 0;
					}
				}

				int[] ldIds = new int[1];
				ldIds[0] = ldID;

				// The timer that the mode does not use is forced off, even if its default index
				// was left set.
				if (mode == 3) {
					idleIdx = 0;
				} else if (mode == 2) {
					sleepIdx = 0;
				}

				// The task parameters are reloaded before each timer is read, so each identifier
				// reflects the latest scheduled tasks. An existing task is cleared before its
				// replacement is set. A sequence number of -1 skips the update but still reports
				// success.
				device.initPowerSavingTaskParameter();
				LDIdleIdentifier = ((LogicalDrive)lds.get(ldIdx)).getPowerSavingIdleIdentifier();
				if(device.getScheduledTaskSeqNumber() != -1){
					if(LDIdleIdentifier != -1)
						device.clearScheduledTask(LDIdleIdentifier);
					device.setPowerSaving(0, 3, idleIdx, 17, ldIds);
				}
				device.initPowerSavingTaskParameter();
				LDSleepIdentifier = ((LogicalDrive)lds.get(ldIdx)).getPowerSavingSleepIdentifier();
				if(device.getScheduledTaskSeqNumber() != -1){
					if(LDSleepIdentifier != -1)
						device.clearScheduledTask(LDSleepIdentifier);
					device.setPowerSaving(0, 2, sleepIdx, 17, ldIds);
				}
				return RaidToolLib.Successful(raidcmd);
			} catch (Exception e) {
				return RaidToolLib.Fail(raidcmd);
			}
		}
	}
}
