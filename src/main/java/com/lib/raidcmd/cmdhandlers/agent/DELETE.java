/*
 * Implements the delete command. execute splits the parameter string on spaces and uses the first
 * token as the object kind, then routes to a handler for logical drives, LUN maps, iSCSI IQNs, SAS
 * or BAS objects, snapshot images, the event log, WWN entries, schedules, pools, partitions, iSNS
 * servers, trunk groups or replica pairs. Most handlers follow the same path: check the argument
 * count, reload and look up the target, refuse when it is mapped, paired or busy, show it and ask
 * y/n unless -y was given, then call the device deletion methods. Output goes through the shared
 * stdOP field or RaidToolLib helpers, and the int returned is the command status. Within this
 * class stdOP is assigned only in execute, which also force-locks the device and unlocks it again
 * after the handler returns.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.ScheduleDescriptor;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import com.lib.raidcmd.cmdhandlers.history.GLOBALCOMMANDHISTORY;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class DELETE implements ICommand {

	/**
	 * Output builder shared by all handlers, copied from raidcmd.stdOP at the start of execute.
	 * Handlers call setValues with a status code and message, then print getOutput(); the public
	 * delete methods use it too, so it must be assigned before they run.
	 */
	StdOutput stdOP;

	/**
	 * Deletes the logical drives at the given positions of the data manager's list 12; these are
	 * list indexes, not drive IDs. It works in three passes so that nothing is deleted until every
	 * drive has passed. The first pass rejects any drive that reports shutdown. The second rejects
	 * a drive that belongs to a logical volume or has any partition mapped, used by a BAS or used
	 * by a SAS. The third prompts and deletes. It returns 0 on success or the first error code it
	 * meets; if a failure happens midway, the drives already deleted stay deleted.
	 */
	public int deleteLD(RaidCmd raidcmd, int[] ldList, boolean bPrompt) {
		Device device = raidcmd.m_device;
		ArrayList aLDs = device.dataManager.getEIObjects(12);
		LogicalDrive ld = null;
		String ldListStr = "";
		// Builds the comma list that is passed to the nested show command, e.g. ldList {0,2,5}
		// gives "0,2,5".
		for (int i = 0; i < ldList.length; i++) {
			if (i != 0)
				ldListStr += "," + String.valueOf(ldList[i]);
			else
				ldListStr += String.valueOf(ldList[i]);
		}
		// With no drives on the device, no index can be valid, so the method reports 11 before
		// indexing into the empty list.
		if (aLDs.size() == 0) {
			stdOP.setValues("", 1, 11,
					raidcmd.getProperty("command_download_no_ld"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		} // end if
		else {
			LogicalDrive[] lds = new LogicalDrive[ldList.length];
			for (int i = 0; i < ldList.length; i++) {
				// Each ldList entry indexes aLDs directly; DeleteLogicalDrive has already
				// range-checked it against the size of the same list.
				lds[i] = (LogicalDrive) aLDs.get(ldList[i]);
				if (lds[i].isShutdown()) {
					stdOP.setValues("", 1, 15,
							"Can not delete logical drive '" + ldList[i] + "'", null,
							null);
					raidcmd.println(stdOP.getOutput());
					return 15;
				}
			}
			for (int i = 0; i < ldList.length; i++) {
				ld = lds[i];

				// a logical drive that is a member of a logical volume cannot be deleted
				if (ld.getLogicalVolumeID() != 0) {
					raidcmd.stdOP.setValues("", 1, 15,
							raidcmd.getProperty("command_remove_part_lv_member")
									+ " '" + ldList[i] + "'", null, null);
					raidcmd.println(raidcmd.stdOP.getOutput());
					return 15;
				}

				// Every partition j of the drive is tested in turn. The first one that is mapped,
				// BAS-used or SAS-used aborts the whole request; the printed status is 15 but the
				// value returned is 1.
				for (int j = 0; j < ld.getPartitionCount(); j++) {
					if (RaidToolLib.IsLdLvMapped(device, ld
							.getLogicalDriveID(), j)) {
						stdOP.setValues("", 1, 15,
								raidcmd
										.getProperty("command_remove_ld_mapped")
										+ ": '" + ldList[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					} else if (RaidToolLib.isPartitionBAS(device, ld
							.getLogicalDriveID(), j)) {
						stdOP
								.setValues(
										"",
										1,
										15,
										raidcmd
												.getProperty("command_remove_ld_alreadySS")
												+ ": '" + ldList[i] + "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					} else if (RaidToolLib.isPartitionSAS(device, ld
							.getLogicalDriveID(), j)) {
						stdOP
								.setValues(
										"",
										1,
										15,
										raidcmd
												.getProperty("command_remove_ld_alreadySC")
												+ ": '" + ldList[i] + "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
				}
			}
			// While the nested "show ld ... -status" command runs, the device is unlocked, and
			// afterwards it is force-locked again with the stored password. Errors in this display
			// step are swallowed so they cannot prevent the confirmation prompt.
			if (bPrompt) {
				try {
					raidcmd.m_device.unLock();
					raidcmd.executeCommand("show ld " + ldListStr
							+ " -status");
					raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
				} catch (Exception e) {

				}
				PromptMessage prompt = new PromptMessage(
						raidcmd,
						"This Operation will result in the LOSS OF ALL DATA on the logical drive(s)!\nAre you sure to delete specified logical drive(s) ? (y or n)");
				if (!prompt.DoAsk("y", "n"))
					return RaidToolLib.userAbort(raidcmd);
			}

			// The disk list is read before deleteLogicalDrive so that the member disks can still
			// be found and refreshed once the drive is gone. The power-saving settings for the
			// drive are cleared last.
			for (int i = 0; i < ldList.length; i++) {
				ld = lds[i];
				try {

					ArrayList disks = ld.getDiskList();
					device.deleteLogicalDrive(ld);

					for (int k = 0; k < disks.size(); k++) {
						Disk disk = (Disk) disks.get(k);

						device.refreshEIObjectData(disk); // Refresh disk status
					} // for
					RaidToolLib.deleteLDPowerSaving(device, ld);
				} catch (AgentException ae) { // Error handle
					// An AgentException maps to code 1 and an EIException to 21. Drives deleted in
					// earlier iterations are not restored.
					stdOP.setValues("", 1, 1, "", null,
							null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				} catch (EIException ee) {
					stdOP.setValues("", 1, 21,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return 21;
				}
			} // end for(int i=0;i<ldList.length;i++){
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;
		}

	}

	/**
	 * Uses the same three-pass scheme as deleteLD, for logical volumes chosen by their position in
	 * list 13. Before the mapping checks it refreshes every logical drive whose getLogicalVolumeID
	 * matches a selected volume, so that member state is current. After each volume is deleted it
	 * refreshes the drives named by getLdsId. It checks shutdown, mapping, BAS use and SAS use for
	 * each partition of the volume.
	 */
	public int deleteLV(RaidCmd raidcmd, int[] lvList, boolean bPrompt) {
		Device device = raidcmd.m_device;
		ArrayList aLVs = device.dataManager.getEIObjects(13);
		LogicalVolume lv = null;
		String lvListStr = "";
		for (int i = 0; i < lvList.length; i++) {
			if (i != 0)
				lvListStr += "," + String.valueOf(lvList[i]);
			else
				lvListStr += String.valueOf(lvList[i]);
		}
		@SuppressWarnings("unchecked")
		ArrayList newLVs = new ArrayList(aLVs);
		ArrayList aLDs = device.dataManager.getEIObjects(12);
		if (aLVs.size() == 0) {
			stdOP.setValues("", 1, 11, raidcmd
					.getProperty("command_download_no_lv"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		} // end if
		LogicalVolume[] lvs = new LogicalVolume[lvList.length];
		for (int i = 0; i < lvList.length; i++) {
			lvs[i] = (LogicalVolume) newLVs.get(lvList[i]);
			if (lvs[i].isShutdown()) {
				stdOP.setValues("", 1, 15,
						"Can not delete logical volume '" + lvList[i] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
		}
		for (int i = 0; i < lvList.length; i++) {
			lvs[i] = (LogicalVolume) newLVs.get(lvList[i]);
			// Errors from refreshing a member drive are ignored; the checks below then work with
			// the cached drive data.
			for (int j = 0; j < aLDs.size(); j++) {
				LogicalDrive ld = (LogicalDrive) aLDs.get(j);
				if (lvs[i].getId() == ld.getLogicalVolumeID()) {
					try {
						device.refreshEIObjectData(ld);
					} catch (Exception e) {
					}
				}
			}
		}
		for (int i = 0; i < lvList.length; i++) {

			lv = (LogicalVolume) newLVs.get(lvList[i]);
			for (int k = 0; k < lv.getPartitionCount(); k++) {
				if (RaidToolLib.IsLdLvMapped(device, lv.getId(), k)) {
					stdOP.setValues("", 1, 15, raidcmd
							.getProperty("command_remove_lv_mapped")
							+ ": '" + lvList[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				} else if (RaidToolLib.isPartitionBAS(device, lv.getId(), k)) {
					stdOP.setValues("", 1, 15, raidcmd
							.getProperty("command_remove_lv_alreadySS")
							+ ": '" + lvList[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				} else if (RaidToolLib.isPartitionSAS(device, lv.getId(), k)) {
					stdOP.setValues("", 1, 15, raidcmd
							.getProperty("command_remove_lv_alreadySC")
							+ ": '" + lvList[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				}
			}

		}

		if (bPrompt) {

			try {
				raidcmd.m_device.unLock();
				raidcmd.executeCommand("show lv " + lvListStr + " -status");
				raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
			} catch (Exception e) {

			}

			PromptMessage prompt = new PromptMessage(
					raidcmd,
					"This Operation will result in the LOSS OF ALL DATA on the logical volume(s)!\nAre you sure to delete specified logical volume(s) (y or n)?");

			if (!prompt.DoAsk("y", "n"))
				return RaidToolLib.userAbort(raidcmd);
		}

		for (int i = 0; i < lvList.length; i++) {
			lv = (LogicalVolume) newLVs.get(lvList[i]);
			try {

				// The member drive IDs are captured before deleteLogicalVolume runs. Each ID is
				// then looked up again through getLogicalDriveObject and refreshed.
				int[] lds = lv.getLdsId();
				device.deleteLogicalVolume(lv);
				for (int k = 0; k < lds.length; k++) {
					LogicalDrive ld = device.getLogicalDriveObject(lds[k]);
					device.refreshEIObjectData(ld);
				} // for
			} catch (AgentException ae) { // Error handle
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
			} catch (EIException ee) {
				stdOP.setValues("", 1, 21, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return 21;
			}
		} // end for(int i=0;i<lvList.length;i++){

		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;

	}

	/**
	 * Deletes one SAS after an optional display-and-confirm step. The prompt comes before the
	 * dependency check, so a user can confirm and still get code 1 with the hasSS message while
	 * getBelongBAS is non-empty.
	 */
	public int deleteSAS(RaidCmd raidcmd, SAS sas, boolean bPrompt) {
		Device device = raidcmd.m_device;

		if (bPrompt) {
			ArrayList tmp = new ArrayList();
			tmp.add(sas);
			raidcmd.println(SHOW.getSASOutput(raidcmd, tmp).getOutput());
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified SC ? (y or n)");
			if (!prompt.DoAsk("y", "n"))
				return RaidToolLib.userAbort(raidcmd);
		}// end if( bPrompt ){

		// Only a SAS with no BAS objects in getBelongBAS is handed to device.deleteSAS. An
		// AgentException gives 1 and an EIException gives 21.
		if (sas.getBelongBAS().size() == 0) {
			try {
				device.deleteSAS(sas);
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 0;
			} // try
			catch (AgentException ae) { // Error handle
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
			} catch (EIException ee) {
				stdOP.setValues("", 1, 21, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return 21;
			} // catch
		} // if( sas.getBelongBAS().size() == 0 ){
		else {
			stdOP.setValues("", 1, 1, raidcmd
					.getProperty("command_remove_snapshot_container_hasSS"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} // else
	}

	/**
	 * Writes the BAS back with setBackupSchedule. The caller, DeleteBASSchedule, has already
	 * removed the chosen entries from bas.backups, so this method only confirms and pushes the
	 * edited list to the device. Any exception becomes code 1.
	 */
	public int deleteBASSchedule(RaidCmd raidcmd, BAS bas, boolean bPrompt) {

		if (bPrompt) {
			// Prompt
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified SS Policy ? (y or n)");
			if (!prompt.DoAsk("y", "n"))
				return RaidToolLib.userAbort(raidcmd);
		} // end prompt
		bas.backups.addAll(new ArrayList());
		try {
			raidcmd.m_device.setBackupSchedule(bas);
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;
		} catch (Exception ex) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
	}

	/**
	 * Deletes a BAS, but only when getCurrentActivatedAndValidBATCnt is 0; otherwise it prints the
	 * hasSI property message and returns 1. Each BAT from getBelongBAT is removed first with
	 * delMe, and the BAT is polled every 500 ms while its status reads 3. Only after all BATs are
	 * processed is the BAS itself deleted with delMe.
	 */
	public int deleteBAS(RaidCmd raidcmd, BAS bas, boolean bPrompt) {

		if (bPrompt) {
			ArrayList<BAS> tmp = new ArrayList<BAS>();
			tmp.add(bas);
			raidcmd.println(SHOW.getBASOutput(raidcmd, tmp).getOutput());
			// Prompt
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified SS ? (y or n)");
			if (!prompt.DoAsk("y", "n"))
				return RaidToolLib.userAbort(raidcmd);
		} // end prompt
		if (bas.getCurrentActivatedAndValidBATCnt() == 0) {
			try {

				BAT bat = null;
				ArrayList tmpBats = bas.getBelongBAT();
				for (int i = 0; i < tmpBats.size(); i++) {
					bat = (BAT) bas.getBelongBAT().get(i);
					bat.delMe();
					try {
						raidcmd.m_device.refreshEIObjectData(bat);
						// wait until the BAT is no longer being deleted
						while (bat.getStatus() == 3) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
							}
							raidcmd.m_device.refreshEIObjectData(bat);
						}
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				} // end for

				bas.delMe();
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 0;
			} // try
			catch (AgentException ae) { // Error handle
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
			} catch (EIException ee) {
				stdOP.setValues("", 1, 21, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return 21;
			} // catch
		} // if( bas.getCurrentActivatedAndValidBATCnt() == 0 ){
		else {
			stdOP.setValues("", 1, 1, raidcmd
					.getProperty("command_remove_snapshot_set_hasSI"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} // else
	}

	/**
	 * Deletes one BAT that the caller has already found. It first requires list 23 to be non-empty
	 * and returns 11 otherwise. When prompting, the BAT is shown through SHOW.getSIOutput for this
	 * single device before the question is asked.
	 */
	public int deleteBAT(RaidCmd raidcmd, BAT bat, boolean bPrompt) {
		Device device = raidcmd.m_device;
		ArrayList aBATs = device.dataManager
				.getEIObjects(23);

		if (aBATs.size() == 0) {
			stdOP.setValues("", 1, 11, raidcmd
					.getProperty("command_remove_snapshot_image_not_find"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		} // if( aBATs.size() == 0 ){

		if (bPrompt) {
			ArrayList<BAT> tmp = new ArrayList<BAT>();
			tmp.add(bat);
			ArrayList<Device> devices = new ArrayList<Device>();
			devices.add(device);
			raidcmd.println(SHOW.getSIOutput(raidcmd, devices, tmp, false)
					.getOutput());

			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified snapshot image ? (y or n)");
			if (!prompt.DoAsk("y", "n"))
				return RaidToolLib.userAbort(raidcmd);
		}// end if( bPrompt ){

		try {
			device.deleteBAT(bat);
		} // try
		catch (AgentException ae) { // Error handle
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} catch (EIException ee) {
			stdOP.setValues("", 1, 21, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		} // catch
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}

	/**
	 * Parses "ld <i,j,...> [-y]". arrayParms[1] is a comma list of indexes into the current drive
	 * list, and each must parse as an int within 0..size-1. For example, with 3 drives "0,2"
	 * passes, "3" fails with 11 and "x" fails with 5. More than three tokens fails with 5. The
	 * only accepted third token is -y, which turns off the prompt.
	 */
	private int DeleteLogicalDrive(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		boolean bDelAll = false;
		int[] ldList = null;

		if (arrayParms.length <= 1) {
			stdOP.setValues("", 1, 3, raidcmd
					.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		} // end if( arrayParms.length <= 1 ){
		else if (arrayParms.length > 3) {
			stdOP
					.setValues("", 1, 5, "",
							null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		} // end if( arrayParms.length > 3 ){

		ArrayList aLDs = raidcmd.m_device.dataManager
				.getEIObjects(12);
		String[] lds = arrayParms[1].split(",");
		ldList = new int[lds.length];
		for (int j = 0; j < lds.length; j++) {

			try {
				ldList[j] = Integer.parseInt(lds[j]);
				if (ldList[j] < aLDs.size() && ldList[j] >= 0) {
					// setting => ok
				} // end if
				else {
					stdOP.setValues("", 1, 11, raidcmd
							.getProperty("command_show_ld_not_found")
							+ ": '" + lds[j] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 11;
				} // end else
			} // try
			catch (NumberFormatException nfe) {
				stdOP.setValues("", 1, 5,
						" '" + lds[j] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			} // catch
		} // end for(int j=0;j<lds.length;j++){

		// The -y test is case-insensitive, so "-Y" is also accepted. Any other third token is
		// echoed back with code 5.
		if (arrayParms.length == 3) {
			if (arrayParms[2].equalsIgnoreCase("-y") == true) {
				bPrompt = false;
			} // end if
			else {
				stdOP.setValues("", 1, 5, "'"
						+ arrayParms[2] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			} // else
		} // end if( arrayParms.length == 3 ){
		if (!bDelAll && ldList == null) {
			stdOP
					.setValues(
							"",
							1,
							11,
							raidcmd
									.getProperty("command_remove_ld_specified_not_find"),
							null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		} // if( ldList == null ){

		if (bDelAll)
			ldList = new int[0];

		// Delete logical drive
		return deleteLD(raidcmd, ldList, bPrompt);

	}

	/**
	 * Parses "<kind> <i,j,...> [-y]" for logical volumes with the same rules as
	 * DeleteLogicalDrive, checked against list 13, then calls deleteLV.
	 */
	private int DeleteLogicalVolume(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		boolean bDelAll = false;
		int[] lvList = null;

		if (arrayParms.length <= 1) {
			stdOP.setValues("", 1, 3, raidcmd
					.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		} // end if( arrayParms.length <= 1 ){
		else if (arrayParms.length > 3) {
			stdOP
					.setValues("", 1, 5, "",
							null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		} // end if( arrayParms.length > 3 ){

		ArrayList aLVs = raidcmd.m_device.dataManager
				.getEIObjects(13);
		String[] lvs = arrayParms[1].split(",");
		lvList = new int[lvs.length];
		for (int j = 0; j < lvs.length; j++) {

			try {
				lvList[j] = Integer.parseInt(lvs[j]);
				if (lvList[j] < aLVs.size() && lvList[j] >= 0) {
					// setting => ok
				} // end if
				else {
					stdOP.setValues("", 1, 11, raidcmd
							.getProperty("command_show_ld_not_found")
							+ ": '" + lvs[j] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 11;
				} // end else
			} // try
			catch (NumberFormatException nfe) {
				stdOP.setValues("", 1, 5, "'"
						+ lvs[j] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			} // catch
		} // end for(int j=0;j<lvs.length;j++){

		if (arrayParms.length == 3) {
			if (arrayParms[2].equalsIgnoreCase("-y") == true) {
				bPrompt = false;
			} // end if
			else {
				stdOP.setValues("", 1, 5, "'"
						+ arrayParms[2] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			} // else
		} // end if( arrayParms.length == 3 ){
		if (!bDelAll && lvList == null) {
			stdOP
					.setValues(
							"",
							1,
							11,
							raidcmd
									.getProperty("command_remove_lv_specified_not_find"),
							null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		} // if( lvList == null ){

		if (bDelAll)
			lvList = new int[0];

		// Delete logical volume
		return deleteLV(raidcmd, lvList, bPrompt);

	}

	/**
	 * Handles "<kind> ld|lv <index> [part=<n>] [-y]". The chosen list is reloaded through
	 * initAllLogicalDrives or initAllLogicalVolumes, and the index and the optional partition are
	 * range-checked. If the partition is mapped, BAS-used or SAS-used, the method stops with 19.
	 * Otherwise, after confirmation, it writes back the partition list built by
	 * RaidToolLib.mergePart(parts, partIdx) through setLDLVPartition and returns that call's
	 * result.
	 */
	private int DeletePartition(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 3) {
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			return 3;
		} // end if
		else if (arrayParms.length > 5) {
			stdOP.setValues("", 1, 5, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		} // if
			// parameter check
		boolean isLD = true;
		int idx = -1;
		int partIdx = -1;
		boolean bPrompt = true;
		Device device = raidcmd.m_device;
		ArrayList aLDs =null, aLVs=null;
		// Exceptions from the init calls are ignored. Only the "ld"/"lv" keyword decides which
		// branch is taken.
		try {
			if (arrayParms[1].equalsIgnoreCase("ld")) {
				raidcmd.m_device.initAllLogicalDrives();
				aLDs = device.dataManager.getEIObjects(12);
				isLD = true;
			} else if (arrayParms[1].equalsIgnoreCase("lv")) {
				raidcmd.m_device.initAllLogicalVolumes();
				aLVs = device.dataManager.getEIObjects(13);

				isLD = false;
			} else {
				stdOP.setValues("", 1, 3, raidcmd
						.getProperty("command_remove_ldlv_not_specified"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;

			}
		} catch (Exception e) {
		}

		try {
			idx = Integer.parseInt(arrayParms[2]);

			if (isLD) {
				if (idx >= aLDs.size()) {
					stdOP.setValues("", 1, 11, raidcmd
							.getProperty("command_show_ld_not_found")
							+ " '" + idx + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 11;
				}

			} else {
				if (idx >= aLVs.size()) {
					stdOP.setValues("", 1, 11, raidcmd
							.getProperty("command_show_lv_not_found")
							+ " '" + idx + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 11;
				}
			}

		} catch (NumberFormatException nfe) {
			stdOP.setValues("", 1, 5, " '"
					+ arrayParms[2] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		for (int j = 3; j < arrayParms.length; j++) {
			if (arrayParms[j].startsWith("part=")) {
				String parm = arrayParms[j].substring(5);
				try {
					partIdx = Integer.parseInt(parm);

					if (isLD) {
						// The test getPartitionCount() >= partIdx + 1 together with partIdx >= 0
						// means 0 <= partIdx < count. For example, with 3 partitions part=2 passes
						// and part=3 fails with 11.
						if (((LogicalDrive) aLDs.get(idx)).getPartitionCount() >= partIdx + 1 && (partIdx >= 0)) {

						} // end if
						else {
							stdOP
									.setValues(
											"",
											1,
											11,
											raidcmd
													.getProperty("command_create_part_not_found")
													+ " '" + partIdx + "'",
											null, null);
							raidcmd.println(stdOP.getOutput());
							return 11;
						} // end else
					} else {
						if (((LogicalVolume) aLVs.get(idx)).getPartitionCount() >= partIdx + 1
								&& (partIdx >= 0)) {

						} // end if
						else {
							stdOP
									.setValues(
											"",
											1,
											11,
											raidcmd
													.getProperty("command_create_part_not_found")
													+ " '" + partIdx + "'",
											null, null);
							raidcmd.println(stdOP.getOutput());
							return 11;
						} // end else
					}
				} // try
				catch (NumberFormatException nfe) {
					stdOP.setValues("", 1, 5,
							parm, null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				} // catch
			} else if (arrayParms[j].equalsIgnoreCase("-y")) {
				bPrompt = false;
			} // end if
			else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[j]);
			} // else
		} // end for(int j=3;j<arrayParms.length;j++){

		int ldlvID = -1;
		try {
			ArrayList parts = new ArrayList();
			if (isLD) {
				ldlvID = ((LogicalDrive) aLDs.get(idx)).getLogicalDriveID();
				parts = ((LogicalDrive) aLDs.get(idx)).getPartitionList();
			} else {
				ldlvID = ((LogicalVolume) aLVs.get(idx)).getId();
				parts = ((LogicalVolume) aLVs.get(idx)).getPartitionList();
			}

			// When no part= token was given, partIdx is still -1, and the mapped, BAS and SAS
			// checks are made against partition 0.
			if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvID, (partIdx == -1) ? 0 : partIdx)) {
				stdOP.setValues("", 1, 19,
						raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} // if
			else if (RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvID, (partIdx == -1) ? 0 : partIdx)) {
				stdOP.setValues("", 1, 19, raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} // else if
			else if (RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvID, (partIdx == -1) ? 0 : partIdx)) {
				stdOP.setValues("", 1, 19, raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} // else if
			if (bPrompt) {
				PromptMessage prompt = new PromptMessage(raidcmd,
						"This Operation will result in the LOSS OF ALL DATA on the partition(s)!\nAre you sure to delete partition of specified logical drive/logical volume ? (y or n)");
				if (!prompt.DoAsk("y", "n"))
					return RaidToolLib.userAbort(raidcmd);
			} // end if
			// partIdx is passed to mergePart unchanged, so -1 reaches it when no part= token was
			// given.
			return RaidToolLib.setLDLVPartition(raidcmd, ldlvID,
					RaidToolLib.mergePart(parts, partIdx));
		} // try
		catch (Exception ae) { // Error handle
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} // catch
	}

	/**
	 * Deletes an iSCSI IQN entry chosen by alias name: "iqn <alias>". The device must be iSCSI
	 * (else 19) and must support IQN objects (else 14). After refreshing the host attributes, the
	 * method searches list 30 for an entry whose getAliasName equals the alias exactly
	 * (case-sensitive) and calls delMe on the first match. Any exception from delMe gives code 1.
	 */
	private int DeleteIscsiIQN(RaidCmd raidcmd, String[] arrayParms) {

		if (!raidcmd.m_device.isISCSI()) {
			stdOP.setValues("", 1, 19,
					raidcmd.getProperty("command_show_iqn_not_support"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		} else if (!raidcmd.m_device.supportIscsiIQN()) {
			stdOP.setValues("", 1, 14, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return 14;
		}
		if (arrayParms.length < 1) {
			stdOP.setValues("", 1, 3, raidcmd
					.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		} // end if( arrayParms.length < 1 ){

		Device device = raidcmd.m_device;
		String aliasName = null;
		String hostIQN = null;
		// check parameter
		for (int i = 1; i < arrayParms.length; i++) {
			if (i != 1) {
				stdOP
						.setValues(
								"",
								1,
								5,
								raidcmd
										.getProperty("command_remove_iscsi_assign_two_parameters"),
								null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			aliasName = arrayParms[i];

		}

		try {
			device.getAllISCSIHostAttribute();
		} catch (Exception e) {
		}
		ArrayList aIQNs = device.dataManager.getEIObjects(30);
		IscsiIQN iqn = null;
		boolean found = false;
		if (aliasName != null) {
			for (int i = 0; i < aIQNs.size(); i++) {
				iqn = (IscsiIQN) aIQNs.get(i);
				if (aliasName.equals(iqn.getAliasName())) {
					found = true;
					break;
				}
			}

		}
		if (!found && hostIQN != null) {
			for (int i = 0; i < aIQNs.size(); i++) {
				iqn = (IscsiIQN) aIQNs.get(i);
				if (hostIQN.equals(iqn.getHostIQN())) {
					found = true;
					break;
				}
			}

		}

		if (aliasName != null && hostIQN != null) {
			stdOP.setValues("", 1, 5, raidcmd
					.getProperty("command_remove_iscsi_assign_two_parameters"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		} // if
		// With no alias token, aliasName stays null and the help text with code 3 is printed. An
		// alias that matches nothing gives 11 and quotes the alias.
		if (!found) {
			if (aliasName == null && hostIQN == null) {

				stdOP.setValues("", 1, 3, raidcmd
						.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			} // if
			else if (aliasName != null) {
				stdOP.setValues("", 1, 11,
						raidcmd
								.getProperty("command_remove_iscsi_no_such_alias")
								+ " '" + aliasName + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			} // else if
			else if (hostIQN != null) {
				stdOP.setValues("", 1, 11,
						raidcmd.getProperty("command_remove_iscsi_no_such_iqn")
								+ " '" + hostIQN + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			} // else if
		} // end if
		try {
			iqn.delMe();
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;
		} // try
		catch (Exception ex) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} // catch

	}

	/**
	 * Removes host LUN mappings: "map part|si <hexId> [<channel> <scsiId> <lun>] [-y]". The ID
	 * must name an existing partition (getVirtualVolObject) or snapshot image
	 * (getVirtualSnapshotObject). The optional triple narrows the scan. Every host channel,
	 * primary and secondary host ID and LUN slot is scanned. Entries with package type 2 whose
	 * getSnapshotLVolId equals the ID are collected, then shown, confirmed and cleared through
	 * setHostLun.
	 */
	private int deleteHostLunMap(RaidCmd raidcmd, String[] arrayParms) {
		boolean isPrompt = true;
		if (arrayParms.length < 3) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else if (arrayParms.length > 7) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[7]);
		}

		// These maps act as sets, and their Boolean values are never read. An empty map disables
		// that filter in the scan, so a command without a triple matches every channel, ID and
		// LUN.
		HashMap<Long, Boolean> vvIDs = new HashMap<Long, Boolean>();
		HashMap<Integer, Boolean> chIDs = new HashMap<Integer, Boolean>();
		HashMap<Integer, Boolean> scsiIDs = new HashMap<Integer, Boolean>();
		HashMap<Integer, Boolean> lunIDs = new HashMap<Integer, Boolean>();

		boolean isVV = true;
		Device device = raidcmd.m_device;

		if (arrayParms[1].equalsIgnoreCase("part")) {
			isVV = true;
		} else if (arrayParms[1].equalsIgnoreCase("si")) {
			isVV = false;
		} else {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		try {
			// The ID is parsed as hexadecimal, so "1A" becomes 26. After this step vvIDs holds
			// exactly that one ID.
			long id = Long.parseLong(arrayParms[2], 16);
			if (isVV) {
				if (device.getVirtualVolObject(id) == null) {
					return RaidToolLib.notExist(raidcmd,
							"No such partition: '" + arrayParms[2] + "'");
				}
			} else {
				if (device.getVirtualSnapshotObject(id) == null) {
					return RaidToolLib.notExist(raidcmd,
							"No such Snapshot image: '" + arrayParms[2] + "'");
				}
			}
			vvIDs.put(id, false);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}
		if (arrayParms.length == 3) {

		} else if (arrayParms.length == 4) { // [ -y ]
			if (arrayParms[3].equalsIgnoreCase("-y")) {
				isPrompt = false;
			} else {
				try {
					Integer.parseInt(arrayParms[3]);
					return RaidToolLib.noRequiredParamter(raidcmd); // lack of
																	// channel
																	// id,
																	// scsi id,
																	// lun
				} catch (NumberFormatException nfe) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
				}
			}
		} else if (arrayParms.length == 6 || arrayParms.length == 7) {
			try {

				try {
					chIDs.put(Integer.parseInt(arrayParms[3]), false);
				} catch (NumberFormatException nfe) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
				}
				try {
					scsiIDs.put(Integer.parseInt(arrayParms[4]), false);
				} catch (NumberFormatException nfe) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
				}
				try {
					lunIDs.put(Integer.parseInt(arrayParms[5]), false);
				} catch (NumberFormatException nfe) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
				}
			} catch (IndexOutOfBoundsException e) {
				return RaidToolLib.noRequiredParamter(raidcmd);
			}
			if (arrayParms.length == 7) {
				if (arrayParms[6].equalsIgnoreCase("-y")) {
					isPrompt = false;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
				}
			} // end 7
		} else {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}

		// Channel, host LUN and SAS/BAS/BAT data are reloaded so the scan sees current mappings.
		// Failures here are ignored, and the scan then uses whatever data is cached.
		try {
			device.initAllChannels();
			device.initAllHostLuns();
			device.initAllSASAndBASAndBAT();
		} catch (Exception ne) {

		}

		try {
			Channel[] chs = device.getHostChannel();
			ArrayList<LunPackage> mapToDel = new ArrayList<LunPackage>();
			for (Channel ch : chs) {
				// first : check filter
				if (!(chIDs.size() > 0) || (chIDs.get(ch.getPhysicalChannelNumber()) != null)) {// start chID if
					int lunCnt = ch.getMaxSupportLun();

					int[] pids = ch.getHostIdList(true);
					int[] sids = ch.getHostIdList(false);
					// Scans the primary host IDs; the loop over sids below repeats the same LUN
					// scan for the secondary IDs, so a mapping on either side is collected.
					for (Integer pid : pids) {
						if (!(scsiIDs.size() > 0) || (scsiIDs.get(pid) != null)) {// start scsi id if
							for (Integer lun = 0; lun < lunCnt; lun++) {
								if (!(lunIDs.size() > 0)
										|| (lunIDs.get(lun) != null)) {// start lun if
									Vector<LunPackage> lunPacks = device
											.getHostLun(ch
													.getLogicalChannelNumber(),
													pid, lun);
									if (vvIDs.size() > 0) {
										for (LunPackage lunPack : lunPacks) {
											if (lunPack.getPackageType() == 2
													&& vvIDs
															.get(lunPack
																	.getSnapshotLVolId()) != null) { // for vv ID
												mapToDel.add(lunPack);
											} // if
										}
									}
								}// end lun if
							}// end lun for
						}// end scsi id if
					}// end pids for

					for (Integer sid : sids) {
						if (!(scsiIDs.size() > 0) || (scsiIDs.get(sid) != null)) {// start scsi id if
							for (Integer lun = 0; lun < lunCnt; lun++) {
								if (!(lunIDs.size() > 0)
										|| (lunIDs.get(lun) != null)) {// start lun if
									Vector<LunPackage> lunPacks = device
											.getHostLun(ch
													.getLogicalChannelNumber(),
													sid, lun);
									if (vvIDs.size() > 0) {
										for (LunPackage lunPack : lunPacks) {
											if (lunPack.getPackageType() == 2
													&& vvIDs
															.get(lunPack
																	.getSnapshotLVolId()) != null) { // for vv ID
												mapToDel.add(lunPack);
											} // if
										}
									}
								}// end lun if
							}// end lun for
						}// end scsi id if
					}// end sids for

				}// end chid if
			}// end ch for
			// When nothing was collected, the not-exist message is generic if a triple was given;
			// otherwise it names the partition or snapshot image ID as typed.
			if (mapToDel.size() == 0) {
				if (chIDs.size() > 0) {

					return RaidToolLib.notExist(raidcmd, "No such mapping");
				} else {
					if (isVV) {
						return RaidToolLib.notExist(raidcmd,
								"No mapping for this patition: '"
										+ arrayParms[2] + "'");
					} else {
						return RaidToolLib.notExist(raidcmd,
								"No mapping for this Snapshot Image: '"
										+ arrayParms[2] + "'");
					}
				}
			} else {
				{// Prompt
					if (isPrompt) {

						try {
							int tmpretCode = -1;
							// With a triple, the nested show map command repeats the same filter.
							// A show result of 1 aborts with Fail. Exceptions while showing are
							// ignored and the prompt still appears.
							if (chIDs.size() > 0) {

								int chID = chIDs.keySet().iterator().next();
								int scsiID = scsiIDs.keySet().iterator()
										.next();
								int lunID = lunIDs.keySet().iterator().next();
								tmpretCode = raidcmd
										.executeCommand("show map "
												+ arrayParms[1] + "="
												+ arrayParms[2] + " channel="
												+ chID + " id=" + scsiID
												+ " lun=" + lunID + " -status");
							} else {
								tmpretCode = raidcmd
										.executeCommand("show map "
												+ arrayParms[1] + "="
												+ arrayParms[2] + " -status");
							}
							if (tmpretCode == 1)
								return RaidToolLib.Fail(raidcmd);
						} catch (Exception e) {

						}

						PromptMessage prompt = new PromptMessage(raidcmd,
								"Are you sure to Un-Map lun ? (y or n)");
						if (!prompt.DoAsk("y", "n"))
							return RaidToolLib.userAbort(raidcmd);
					}// end Prompt
					// delete mappings in descending entry index order
					Collections.sort(mapToDel, new Comparator<LunPackage>() {

						@Override
						public int compare(LunPackage arg0, LunPackage arg1) {
							// For example, entries 3, 7 and 5 are processed as 7, 5, 3. If
							// getEntryIndex throws, the pair is treated as equal.
							try {
								if (arg0.getEntryIndex() > arg1
										.getEntryIndex()) {
									return -1;
								} else if (arg0.getEntryIndex() < arg1
										.getEntryIndex()) {
									return 1;
								} else {
									return 0;
								}
							} catch (Exception e) {
							}
							return 0;
						}
					});
					// Each mapping is cleared by rewriting its slot (logical channel, SCSI ID,
					// LUN, entry index) with -1 as the next argument, keeping its volume ID and
					// partition number. An exception here ends the loop; an EIException gives the
					// EIException result and any other exception gives Fail.
					for (LunPackage lunPack : mapToDel) {
						device.setHostLun(lunPack.getLogicalChlNum(), lunPack
								.getScsiID(), lunPack.getLunNo(), lunPack
								.getEntryIndex(), -1, lunPack
								.getLogicalVolumeId(), lunPack.getPartitionNo());
					} // for

				} // else
			}
		} catch (EIException ee) {
			return RaidToolLib.EIException(raidcmd);
		} // catch
		catch (Exception ae) { // Error handle
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}

	/**
	 * Returns the logical number of the first channel in list 10 whose getDriveHostMode equals
	 * Channel.HOST and whose physical number matches. It returns -1 when no channel matches.
	 */
	public int getChannelLogicalFromPhysicalNumber(RaidCmd raidcmd,
			int physical) {
		int ret = -1;
		ArrayList chls = raidcmd.m_device.dataManager
				.getEIObjects(10);
		int i = 0;
		for (Iterator iter = chls.iterator(); iter.hasNext();) {
			Channel ch = (Channel) iter.next();
			if (ch.getDriveHostMode() == Channel.HOST
					&& ch.getPhysicalChannelNumber() == physical) {
				ret = ch.getLogicalChannelNumber();
				break;
			}
			i++;
		}
		return ret;

	}

	/**
	 * Handles "<kind> <hexUid> [-y]" for a SAS. It reloads SAS/BAS/BAT data (a failure is only
	 * printed), finds the SAS in list 20 whose getSASUid equals the UID, and hands it to
	 * deleteSAS. The not-found message prints the UID back with Long.toHexString, so the input
	 * "0A" is echoed as "a".
	 */
	private int DeleteSectionAllocSystem(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		long SASUid = 0;

		try {
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (arrayParms.length < 2) {
			stdOP.setValues("", 1, 3, raidcmd
					.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		} // end if( arrayParms.length < 2 ){
		else if (arrayParms.length >= 3) {
			if (arrayParms.length == 3 && arrayParms[2].equalsIgnoreCase("-y")) {
				bPrompt = false;
			} else {
				stdOP.setValues("", 1, 5,
						arrayParms[2], null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		} // end else if( arrayParms.length >= 3 ){

		try {
			// The UID is parsed as hexadecimal without a 0x prefix, e.g. "1a" is 26; "0x1a" fails
			// the parse and returns 5.
			SASUid = Long.parseLong(arrayParms[1], 16);
		} // try
		catch (NumberFormatException nfe) {
			stdOP
					.setValues("", 1, 5, "'"
							+ arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		} // catch

		// check snapshot container is existing.
		ArrayList SASs = raidcmd.m_device.dataManager
				.getEIObjects(20);
		boolean NotFound = true;
		SAS sas = null;
		for (int i = 0; i < SASs.size(); i++) {
			if (((SAS) SASs.get(i)).getSASUid() == SASUid) {
				sas = (SAS) SASs.get(i);
				NotFound = false;
				break;
			}
		}
		if (NotFound) {

			stdOP.setValues("", 1, 11, raidcmd
					.getProperty("command_show_SC_sc_not_found")
					+ " '" + java.lang.Long.toHexString(SASUid) + "'", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		} // if
		return deleteSAS(raidcmd, sas, bPrompt);

	}

	/**
	 * Removes backup schedule policies from a BAS. The tokens are -y, "policyid=0x..,0x.." and a
	 * BAS UID with a 0x prefix. The chosen policy IDs are removed from bas.backups, or every
	 * policy when no policyid= token is given, and the edited BAS is passed to deleteBASSchedule.
	 * The device needs scheduling support and at least one BAS.
	 */
	private int DeleteBASSchedule(RaidCmd raidcmd, String[] arrayParms) {

		boolean bPrompt = true;
		boolean found = false;
		long BASUid = -1;
		BAS bas = null;
		long[] IDs = null;
		if (RaidToolLib.isSnapshotSchedulingSupported() == false) {
			return RaidToolLib.notSupportFW(raidcmd);
		}
		ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(22);
		if (aBASs.size() == 0) {
			return RaidToolLib.notExist(raidcmd,
					raidcmd.getProperty("command_remove_no_snapshot_set"));
		} // if

		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].equalsIgnoreCase("-y")) {
				bPrompt = false;
			} // if
			else if (arrayParms[i].startsWith("policyid=")) {

				String idString = "";
				// Every token from policyid= to the end is concatenated. For example,
				// "policyid=0x1," and "0x2", split apart by the tokenizer, become
				// "policyid=0x1,0x2" and are then split on commas.
				for (int j = i; j < arrayParms.length; j++) {

					idString += arrayParms[j];
				}
				idString.replaceAll(" ", "");
				String[] tmpIDs = idString.split(",");
				IDs = new long[tmpIDs.length];
				for (int j = 0; j < IDs.length; j++) {
					IDs[j] = -1;
				}
				for (int j = 0; j < tmpIDs.length; j++) {
					// The first piece keeps its "policyid=0x" prefix, which is 11 characters; the
					// other pieces need a 0x or 0X prefix, which is 2 characters. For example,
					// "policyid=0x1f" gives 31 and "0x20" gives 32. A piece without the prefix
					// returns invalid-parameter with the policy_start text.
					if (tmpIDs[j].startsWith("policyid=0x")) {
						IDs[j] = Long.parseLong(tmpIDs[j].substring(11), 16);
					} else {
						if (!tmpIDs[j].toUpperCase().startsWith("0X") ) {

							return RaidToolLib
									.invalidParamter(
											raidcmd,
											raidcmd
													.getProperty("command_remove_snapshot_policy_start"));
						}
						IDs[j] = Long.parseLong(tmpIDs[j].substring(2), 16);
					}

				}
				continue;
			} // else if
			else if( arrayParms[i].toUpperCase().startsWith("0X") ) {
				BASUid = Long.parseLong(arrayParms[i].substring(2), 16);

				// find BAS.
				for (int j = 0; j < aBASs.size(); j++) {
					if (((BAS) aBASs.get(j)).getBASUid() == BASUid) {
						bas = (BAS) aBASs.get(j);
						found = true;
						break;
					}
				}
				if (!found) {
					return RaidToolLib.notExist(raidcmd, raidcmd
							.getProperty("command_show_SS_ss_not_found")
							+ " '" + arrayParms[i] + "'");
				}
			} // else if
		} // for -- check parameters.

		// specified by policy ID.
		if (IDs != null) {
			for (int j = 0; j < IDs.length; j++) {
				boolean foundBackup = false;
				if (IDs[j] != -1) {
					// Every backup whose uid matches is removed from the in-memory list. A policy
					// ID with no match returns not-exist, printing the ID in hex, before anything
					// is written to the device.
					for (int i = 0; i < bas.backups.size(); i++) {

						BackupSchedule backup = (BackupSchedule) bas.backups.get(i);
						if (backup.uid == IDs[j]) {
							foundBackup = true;
							bas.backups.remove(backup);
						} // if
					} // for
				}
				if (!foundBackup) {
					return RaidToolLib
							.notExist(
									raidcmd,
									raidcmd
											.getProperty("command_remove_policy_specified_not_find")
											+ " '"
											+ java.lang.Long.toHexString(IDs[j])
											+ "'");

				}
			} // for

		} // if
		else {
			bas.backups.clear();
		} // else
		return deleteBASSchedule(raidcmd, bas, bPrompt);

	}

	/**
	 * Handles "<kind> <hexUid> [-y]" for a BAS with the same argument rules as
	 * DeleteSectionAllocSystem. The BAS is looked up in list 22 after SAS/BAS/BAT data is
	 * reloaded, and the result comes from deleteBAS.
	 */
	private int DeleteBlockAssocSet(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		long BASUid = 0;

		if (arrayParms.length < 2) {
			stdOP.setValues("", 1, 3, raidcmd
					.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		} // end if( arrayParms.length < 2 ){
		else if (arrayParms.length >= 3) {
			if (arrayParms.length == 3 && arrayParms[2].equalsIgnoreCase("-y")) {
				bPrompt = false;
			} else {
				stdOP.setValues("", 1, 5,
						arrayParms[2], null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		} // end else if( arrayParms.length >= 3 ){

		try {
			BASUid = Long.parseLong(arrayParms[1], 16);
		} // try
		catch (NumberFormatException nfe) {
			stdOP
					.setValues("", 1, 5, " '"
							+ arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		} // catch

		// check snapshot set is existing.
		try {
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
		}
		ArrayList BASs = raidcmd.m_device.dataManager.getEIObjects(22);
		boolean NotFound = true;
		BAS bas = null;
		for (int i = 0; i < BASs.size(); i++) {

			if (((BAS) BASs.get(i)).getBASUid() == BASUid) {
				bas = (BAS) BASs.get(i);
				NotFound = false;
				break;
			}
		}
		if (NotFound) {

			stdOP.setValues("", 1, 11, raidcmd
					.getProperty("command_remove_ss_specified_not_find")
					+ " '" + java.lang.Long.toHexString(BASUid) + "'", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		} // if

		return deleteBAS(raidcmd, bas, bPrompt);

	}

	/**
	 * Handles "<kind> <hexUid> [-y]" for a BAT and passes it to deleteBAT. No reload is done
	 * first, so the UID is searched in the BAT list already cached in list 23.
	 */
	private int DeleteBlockAssocTable(RaidCmd raidcmd, String[] arrayParms) {

		boolean bPrompt = true;
		long BATUid = 0;

		if (arrayParms.length < 2) {
			stdOP.setValues("", 1, 3, raidcmd
					.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		} // end if( arrayParms.length < 2 ){
		else if (arrayParms.length >= 3) {
			if (arrayParms.length == 3 && arrayParms[2].equalsIgnoreCase("-y")) {
				bPrompt = false;
			} else {
				stdOP.setValues("", 1, 5,
						arrayParms[2], null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		} // end else if( arrayParms.length >= 3 ){

		try {
			BATUid = Long.parseLong(arrayParms[1], 16);
		} // try
		catch (NumberFormatException nfe) {
			stdOP
					.setValues("", 1, 5, " '"
							+ arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		} // catch

		// check snapshot image is existing.
		ArrayList<BAT> BATs = raidcmd.m_device.dataManager
				.getEIObjects(23);
		boolean NotFound = true;
		BAT bat = null;
		for (int i = 0; i < BATs.size(); i++) {
			if (BATs.get(i).getBATUid() == BATUid) {
				bat = BATs.get(i);
				NotFound = false;
				break;
			}
		}
		if (NotFound) { // if we cannot find the BAT. ==> error.
			stdOP
					.setValues(
							"",
							1,
							11,
							raidcmd
									.getProperty("command_remove_snapshot_image_specified_not_find")
									+ " '" + java.lang.Long.toHexString(BATUid) + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		} // if( NotFound ){

		return deleteBAT(raidcmd, bat, bPrompt);

	}

	/**
	 * Handles "schedule <n>", where n is a 1-based position among the ScheduleDescriptor items of
	 * getScheduledTaskList. Entry n-1 supplies the identifier that is passed to
	 * clearScheduledTask. Values above 20 are rejected with 5. An AgentException gives 1 and an
	 * EIException gives 21.
	 */
	private int DeleteTaskSchedule(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			stdOP.setValues("", 1, 3, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		} else if (arrayParms.length > 2) {
			stdOP
					.setValues("", 1, 5, "",
							null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		} // end if( arrayParms.length > 2 ){

		Vector v = null;
		int idx = -1;
		try {
			idx = Integer.parseInt(arrayParms[1]);
		} // try
		catch (NumberFormatException nfe) {
			stdOP.setValues("", 1, 5, "'"
					+ arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		} // catch

		try {
			v = raidcmd.m_device.getScheduledTaskList();
			ArrayList<ScheduleDescriptor> schDess = new ArrayList<ScheduleDescriptor>();
			// Only ScheduleDescriptor items are kept, so n counts descriptors. For example,
			// "schedule 1" clears the identifier of the first descriptor found.
			for(Object o:v){
				if(o instanceof ScheduleDescriptor){
					schDess.add((ScheduleDescriptor) o);
				}
			}

			if (idx > 20) {
				stdOP
						.setValues(
								"",
								1,
								5,
								" '"
										+ idx
										+ "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}

			// n must be above 0 and below v.size(), which is the size of the unfiltered vector.
			// Other values report the job as not found with 11.
			if (v != null && idx > 0 && idx < v.size()) {
				int seqNum = schDess.get(idx - 1).getIdentifier();
				raidcmd.m_device.clearScheduledTask(seqNum);

			} // end if
			else {
				stdOP.setValues("", 1, 11,
						raidcmd.getProperty("command_remove_schedule_job") + " '"
								+ idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		} catch (AgentException ae) { // Error handle
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} catch (EIException ee) {
			stdOP.setValues("", 1, 21, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		} // catch

		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}

	/**
	 * Handles "<kind> <hexUid> [-y]" for an SMS. It reloads SMS/SMP data, finds the entry in list
	 * 31 whose getSMSUid equals the UID, shows it, confirms and calls delMe. The not-found message
	 * prints the UID in decimal, so the input "ff" appears as "255".
	 */
	private int deleteVS(RaidCmd raidcmd, String[] arrayParms) {

		if (arrayParms.length < 2) { // volume set ID is not exist.
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		} // else

		long vsID = 0;
		try {
			vsID = Long.parseLong(arrayParms[1], 16);
		} // try
		catch (java.lang.NumberFormatException nfe) {
			RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
			return 5;
		} // catch

		try {

			raidcmd.m_device.initAllSMSAndSMP();
			ArrayList<SMS> tmpSMSs = raidcmd.m_device.dataManager.getEIObjects(31);
			boolean smsFound = false;
			SMS targetSMS = null;
			for (int i = 0; i < tmpSMSs.size(); i++) {
				if (tmpSMSs.get(i).getSMSUid() == vsID) {
					targetSMS = tmpSMSs.get(i);
					smsFound = true;
					break;
				}
			}
			if (!smsFound) {
				stdOP.setValues(
						"",
						1,
						5,
						(raidcmd
								.getProperty("command_set_vc_not_found") + "'"
								+ vsID + "'"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			boolean needPrompt = true;
			// The -y check is made only after the lookup, so a bad third token is reported only
			// when the SMS exists.
			if (arrayParms.length == 3) {
				if (arrayParms[2].equalsIgnoreCase("-y")) {
					needPrompt = false;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
				}
			} else if (needPrompt) {
				ArrayList<SMS> tmpArray = new ArrayList<SMS>();
				tmpArray.add(targetSMS);
				raidcmd.println(SHOW.getVolumeSetOutput(raidcmd, tmpArray)
						.getOutput());
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to stop specified volume set above ? (y or n)");
				if (!prompt.DoAsk("y", "n"))
					return RaidToolLib.userAbort(raidcmd);
			}
			try {
				targetSMS.delMe();
			} catch (Exception e) {
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
			} // catch
		} catch (Exception e) {

			stdOP.setValues("", 1, 21, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}
		// Output finish
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;

	}

	/**
	 * Deletes a replication pair given as a hex SMP UID or as "#<index>" into list 32, with
	 * optional -y and -wake. It resolves the device that holds the destination SMS's volume,
	 * deletes this SMP and its twin on that device, and deletes the source SMS when no other pair
	 * uses its volume. It then deletes the target SMS and unassigns the target volume's media
	 * extents. For a remote target it waits for the remote media extent to disappear unless -wake
	 * was given.
	 */
	@SuppressWarnings("unchecked")
	private int deleteReplica(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) { // pair ID is not exist.
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else if (arrayParms.length > 3
				&& !arrayParms[3].equalsIgnoreCase("-y")
				 && !arrayParms[3].equalsIgnoreCase("-wake")) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		} // else
		Device srcDevice = raidcmd.m_device;

		try {
			srcDevice.initAllSMSAndSMP();
			srcDevice.initAllMediaExtentId();
		    srcDevice.initRemoteMediaExtents();
			srcDevice.initAllExtendedHostInfo();
		} catch (Exception ex) {
		}

		long smpId = 0;
		int smpIdx = -1;
		boolean needPrompt = true;
		boolean sleep = true;
		// sleepTime is in milliseconds: 120000 is 2 minutes. The polling loop below checks every
		// 5000 ms, which allows at most 24 checks.
		int sleepTime = 120000;
		try {
			// "#3" parses as index 3; anything else is parsed as hex, e.g. "1f" is UID 31.
			if(arrayParms[1].startsWith("#")){
				smpIdx= Integer.parseInt(arrayParms[1].substring(1));
			}else {
				smpId= Long.parseLong(arrayParms[1], 16);
			}
		} // try
		catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		} // catch

		if (arrayParms.length > 2) {
			for (int i = 2; i < arrayParms.length; i++) {
				if (arrayParms[i].equalsIgnoreCase("-y"))
					needPrompt = false;
				else if(arrayParms[i].equalsIgnoreCase("-wake"))
					sleep = false;
				else
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}

		try {
			SMP smp = null;
			// The index is used only when it is in range. Otherwise getSMPObject is called with
			// smpId, which is still 0 when the "#" form was used.
			if(smpIdx>=0&&smpIdx<srcDevice.getSMPCount()){
				smp = (SMP)srcDevice.dataManager.getEIObjects(32).get(smpIdx);
			}else{
				smp = srcDevice.getSMPObject(smpId);
			}
			if (smp == null) {
				return RaidToolLib.notExist(raidcmd,
						"No such Pair: '" + arrayParms[1] + "'");
			}
			Device targetDevice = null;
			try {
				// The target is this device when the destination SMS's volume is local; otherwise
				// it is the device that owns the remote media extent with that volume ID. Errors
				// while resolving it are ignored and leave targetDevice null.
				SMS dstSMS = srcDevice.getSMSObject(smp.getDstSMSUid());
				if (dstSMS != null) {
					if (srcDevice.getVirtualVolObject(dstSMS.getAffLogicalMediaId()) != null) {
						targetDevice = srcDevice;
					} else {
						RemoteMediaExtent rME = srcDevice.getRemoteMeByAffId(dstSMS.getAffLogicalMediaId());
						if (rME != null) {
							  targetDevice = RaidToolLib.getDeviceByUID(rME.getDeviceUid());
						}
					}
				}
			} catch (Exception e) {
			}
			// When the target cannot be resolved, the user is asked whether to continue. With -y
			// the deletion goes ahead against this device only.
			if (targetDevice == null && needPrompt) {
				PromptMessage prompt = new PromptMessage(
						raidcmd,
						"Can't reach the target device, are you sure to continue? (y or n)");
				if (!prompt.DoAsk("y", "n")) {
					return RaidToolLib.userAbort(raidcmd);
				}
			}

			SMP dsmp = null;
			boolean isRemote = false;
			// The twin SMP is looked up by the same UID only when the target has a different uid.
			// This is also what marks the deletion as remote, which enables the wait at the end.
			if (targetDevice != null && targetDevice.uid != srcDevice.uid) {
				targetDevice.initAllSMSAndSMP();
				targetDevice.initAllMediaExtentId();
				targetDevice.initRemoteMediaExtents();
				targetDevice.initAllExtendedHostInfo();
				dsmp = targetDevice.getSMPObject(smp.getSMPUid());
				isRemote = true;
			}

			SMS srcSMS = smp.getSrcSMS();
			SMS targetSMS = smp.getDestSMS();

			// SMS references missing on the local SMP are filled in from the remote twin.
			if (srcSMS == null && dsmp != null)
				srcSMS = dsmp.getSrcSMS();
			if( targetSMS == null && dsmp != null )
				targetSMS = dsmp.getDestSMS();
			if (needPrompt) {
				ArrayList<SMP> tmpArray = new ArrayList<SMP>();
				tmpArray.add(smp);
				raidcmd.println(SHOW.getReplicaOutput(raidcmd, tmpArray, false)
						.getOutput());
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to delete specified Pair? (y or n)");
				if (!prompt.DoAsk("y", "n"))
					return RaidToolLib.userAbort(raidcmd);
			}

			// The target volume ID is saved before the SMS objects are deleted, because it is
			// needed afterwards to find the remote media extent and the target BAT.
			long targetSMSMediaID = 0L;
			if (targetSMS != null)
				targetSMSMediaID = targetSMS.getAffLogicalMediaId();

			// First delete SMP
			RaidToolLibVirtual.delSMPProcess(smp);
			if(dsmp != null)
				RaidToolLibVirtual.delSMPProcess(dsmp);

			// SMS/SMP data is reloaded after the pair is deleted, so that isSrcSMS and isTargetSMS
			// see only the remaining pairs.
			try {
				srcDevice.initAllSMSAndSMP();
			} catch (Exception ex1) {
			}

			try {
				// delete the source SMS only when it is no longer used by another pair
				if (srcSMS != null
						&& !RaidToolLibVirtual.isSrcSMS(srcDevice, srcSMS.getAffLogicalMediaId())
						&& !RaidToolLibVirtual.isTargetSMS(srcDevice, srcSMS.getAffLogicalMediaId())) {
					RaidToolLibVirtual.delSMSProcess(srcSMS, srcSMS.device);
				} // if
			} // try
			catch (Exception ex2) {
			} // catch

			try {
				if (targetSMS != null) {
					RaidToolLibVirtual.delSMSProcess(targetSMS, targetSMS.device);
				}
			}
			catch (Exception ex3) { }

			// When the target is reachable and a remote media extent exists for the saved volume,
			// every media extent ID on the target whose volume ID matches the target BAT, or the
			// BAT from getBelongBATForCreateSAS, is unassigned.
			RemoteMediaExtent remoteMe =srcDevice.getRemoteMeByAffId(targetSMSMediaID);
			if(targetDevice != null && remoteMe != null){
				BAT vv = targetDevice.getBATObject(targetSMSMediaID);
				BAT batForCreateSAS = vv.getBelongBATForCreateSAS();
				ArrayList<MediaExtentId> meIds = (ArrayList<MediaExtentId>)targetDevice.dataManager.getEIObjects(42);
				for(MediaExtentId meId:meIds){
					if((vv != null && meId.getMediaExtentVolumeId()==vv.getBATUid())
						||(batForCreateSAS!=null && meId.getMediaExtentVolumeId() ==batForCreateSAS.getBATUid()))
						targetDevice.unSetMediaExtendedHostInfo(meId.source);
				}
			}
			try{
				if(isRemote && sleep){
					if(targetDevice != null){
						// wait until the remote media extent disappears
						BAT vv = targetDevice.getBATObject(targetSMSMediaID);
						RemoteMediaExtent rMe = srcDevice.getRemoteMeByAffId(vv.getBATUid());
						// Polls the source device's remote media extents every 5 s until none
						// refers to the target BAT's UID, or until the 120000 ms budget is used
						// up. Errors during the wait are ignored.
						for(int timeout = sleepTime;rMe != null  &&timeout>0;timeout-=5000){
							srcDevice.initRemoteMediaExtents();
							rMe = srcDevice.getRemoteMeByAffId(vv.getBATUid());
							try{
								Thread.sleep(5000);
							}catch(Exception ex){}
						}
					}else{
						Thread.sleep(sleepTime);
					}
				}
			}catch (Exception ex3) { }

		} catch (EIException e) {

			return RaidToolLib.EIException(raidcmd);
		} catch (Exception e) {

			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}

	/**
	 * Removes a device session from the pool by hex UID. A UID of 0 is rejected, a UID not in the
	 * pool gives invalid target, and the session of raidcmd.m_device cannot be removed. The stored
	 * password is dropped with rmPwd only if the UID is really gone from the pool after removal.
	 * Declining the prompt prints and returns 17 directly instead of using userAbort.
	 */
	private int deleteSession(RaidCmd raidcmd, String[] arrayParms) {

		if (arrayParms.length < 2) { // session ID is not exist.
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		} // else

		long uid = 0;
		try {
			uid = Long.valueOf(arrayParms[1], 16);
			if (uid == 0) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			}

		} // try
		catch (java.lang.NumberFormatException nfe) {
			RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
			return 5;
		} // catch

		boolean prompt = true;
		if (arrayParms.length == 3) {
			if (!arrayParms[2].equalsIgnoreCase("-y")) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			} else {
				prompt = false;
			}
		}

		if (prompt) {
			PromptMessage pt = new PromptMessage(raidcmd,
					"Are you sure to delete the session ? (y or n)");
			if (!pt.DoAsk("y", "n")) {
				stdOP.setValues("", 1, 17, "", null,
						null);
				raidcmd.println(stdOP.getOutput());
				return 17;
			}
		}

		Device dev = raidcmd.m_device;
		if ((!RaidToolLib.isDevicePoolContains(uid))) {
			return RaidToolLib.InvalidTarget(raidcmd, String.valueOf(uid));
		}
		if (dev.uid == uid) {
			return RaidToolLib.Fail(raidcmd, "The session is in use");
		}
		try {
			RaidToolLib.removeDeviceInPoolByUID(uid);
			if (!RaidToolLib.isDevicePoolContains(uid)) {
				RaidToolLib.rmPwd(uid);
			}
		}
		catch (Exception e) {
			return RaidToolLib.EIException(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);

	}

	/**
	 * delete lv
	 *
	 * @param raidcmd
	 * @param arrayParms
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private int deletePool(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) { // lv ID is not exist.
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		} // else

		long poolID = 0;
		int poolIdx = -1;
		try {
			if (arrayParms[1].startsWith("#")) {
				poolIdx = Integer.parseInt(arrayParms[1].substring(1));
			} else {
				poolID = Long.parseLong(arrayParms[1], 16);
			}
			// A UID of 0 without the "#" form is rejected. For example, "lv 0" is invalid while
			// "lv #0" selects the first sorted pool.
			if (poolID == 0 && poolIdx == -1) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			}
		} // try
		catch (java.lang.NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
		} // catch

		boolean prompt = true;
		if (arrayParms.length == 3) {
			if (!arrayParms[2].equalsIgnoreCase("-y")) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			} else {
				prompt = false;
			}
		}

		Device dev = raidcmd.m_device;
		try {
			dev.initAllSASAndBASAndBAT();
			dev.initRemoteMediaExtents();
			dev.initAllMediaExtentId();
			dev.initAllHostLuns();
		} catch (Exception e) {

		}
		// "#n" indexes the pools in the order that RaidToolLibVirtual.getSortedPoolLV returns
		// them. Otherwise the first pool whose getSASUid equals poolID is chosen.
		ArrayList<SAS> pools = RaidToolLibVirtual.getSortedPoolLV(dev);
		ArrayList<SAS> poolArray = new ArrayList<SAS>();
		boolean showList = false;

		SAS sas = null;
		if(poolIdx >= 0 && poolIdx < pools.size())
			{
				poolArray.add(pools.get(poolIdx));
			}else{
				for (int i = 0; i < pools.size(); i++) {
					SAS pool = pools.get(i);
					if (poolID == pool.getSASUid()) {
						poolArray.add(pool);
						break;
					}
			}
		}
		if(poolArray.size() == 0){
			return RaidToolLib.notExist(raidcmd, "No such Logical Volume: '" + arrayParms[1] + "'");
		}
		sas = poolArray.get(0);

		ArrayList<BAT> belongBATs = sas.getBelongBAT();
		for(BAT bat:belongBATs){
			BAS ownbas = bat.getOwnBAS();
			// A BAT blocks deletion when isOpInProgress is true, it is not a virtual snapshot,
			// virtual volume or async BAT, and its own BAS has affiliated media ID 0.
			if (!bat.isVirtualSnapshot() && !bat.isVirtualVolume() && !bat.isBATForAsync() && ownbas != null	&&
				ownbas.getAffLogicalMediaId() == 0
						&& bat.isOpInProgress()) {
					return RaidToolLib.invalidStatus(raidcmd,
							"Partition are busy or operation in-progress");
			}
		}

		// An SMP under any contained SAS, or under the pool itself, blocks deletion.
		ArrayList<SAS> belongSASs = sas.getBelongSAS();
		for(SAS sas2:belongSASs){
			if (sas2.getBelongSMP().size() != 0) {
				return RaidToolLib.invalidStatus(raidcmd, "Logical Volume contatins Volume Pair(s)");
			}
		}
		if (sas.getBelongSMP().size() != 0) { // check the lv doesn't have any
												// async replication.
				return RaidToolLib.invalidStatus(raidcmd,
						"Logical Volume contatins Volume Pair(s)");
		}

		// Each virtual volume is checked for a host mapping and then for a remote assignment on
		// its own device.
		if(sas.getBelongVirtualVol().size() != 0){
			for(BAT vv:(ArrayList<BAT>)sas.getBelongVirtualVol()){
				if(vv.isMapped())
					return RaidToolLib.invalidStatus(raidcmd, "Logical Volume partition(s) has mapped to host");
				if(vv.device.isVVAssignedRemote(vv.getBATUid())){
					return RaidToolLib.invalidStatus(raidcmd, "Logical Volume partition(s) has assigned to remote");
				}
			}
		}

		if(sas.getBelongVirtualSnapshot().size()!= 0){
			return RaidToolLib.invalidStatus(raidcmd, "Logical Volume contatins Snapshot Image(s)");
		}

		if (prompt) {
			raidcmd.println(SHOW.getPoolOutput(raidcmd, poolArray, showList).getOutput());
			PromptMessage prpt = new PromptMessage(
					raidcmd,
					"This Operation will result in the LOSS OF ALL DATA on the Logical Volume!\nAre you sure to delete? (y or n)");
			if (!prpt.DoAsk("y", "n")) {
				return RaidToolLib.userAbort(raidcmd);
			}
		}
		// Reachability is checked only when prompting; with -y this question is skipped.
		if(!RaidToolLib.isMediaExtentDeviceInSession(dev, sas.getBelongMediaExtent()) && prompt){
			PromptMessage prpt = new PromptMessage(raidcmd,
					"Can't reach the device of the element(s), are you sure to delete? (y or n)");
			if (!prpt.DoAsk("y", "n")) {
				return RaidToolLib.userAbort(raidcmd);
			}

		}

		try {

			// Must to clear the SMS before delete
			for (Iterator iter = sas.getBelongSMS().iterator(); iter.hasNext();) {
				SMS sms = (SMS) iter.next();
				if( sms.getSASUid() == 0 || sms.isMountFailed() || sms.getAffLogicalMediaId() == 0 || sms.getSMP() == null )
				{
					try {
						sms.delMe(); // Error handle
					} // try
					catch (Exception ex) { }
				}
			}
			// The media extent ID list 42 from the pool's device is read once and scanned several
			// times below, to clear remote host assignments before the objects they point to are
			// deleted.
			ArrayList<MediaExtentId> meIds = (ArrayList<MediaExtentId>)sas.device.dataManager.getEIObjects(42);

			// For each contained SAS that owns a BAT which is not a virtual volume, this clears
			// media extent host info for that BAT and for its virtual volume where they are
			// assigned remote. It then deletes the BAT's BAS unless that BAS serves a virtual
			// volume. Every contained SAS is deleted with delMe.
			for (SAS tmpsas : belongSASs){
				BAT tmpbat = null;
				BAT vv = null;
				BAS tmpbas=null;
				if ((tmpbat = tmpsas.getOwnBATBySASMe()) != null) {
					if (!tmpbat.isVirtualVolume()) {
						tmpbas = tmpbat.getOwnBAS();
						vv = tmpbat.getOwnVirtualVol();
						boolean isBATAssigned =	sas.device.isVVAssignedRemote(tmpbat.getBATUid());
						boolean isVVAssigned = vv != null && sas.device.isVVAssignedRemote(vv.getBATUid());
						for(Iterator<MediaExtentId> list = meIds.iterator();list.hasNext();){
							MediaExtentId meId = list.next();
							if( isBATAssigned && meId.getMediaExtentVolumeId()==tmpbat.getBATUid() ){
									sas.device.unSetMediaExtendedHostInfo(meId.source);
							}
							if( vv!=null && isVVAssigned && meId.getMediaExtentVolumeId()==vv.getBATUid() ){
								sas.device.unSetMediaExtendedHostInfo(meId.source);
							}
						}
						if (tmpbas!= null && !tmpbas.isBASForVirtualVolume()) {
							RaidToolLibVirtual.delBASProcess(tmpbas);
						}
					}
				}
				tmpsas.delMe();
			}
				// These UID sets stop a BAT or BAS from being deleted twice when it is reached by
				// more than one path: directly, through a virtual volume's BAS, or in the
				// remaining-BAS pass.
				HashSet<Long> deletedBATs = new HashSet<Long>();
				HashSet<Long> deletedBASs = new HashSet<Long>();
				HashSet<BAT> vvs = new HashSet<BAT>();//for delete vv
				for( BAT bat : belongBATs ) {
					bat.getOwnBAS();

					// Virtual volumes are set aside and handled in the next loop. Other BATs first
					// lose any remote media extent assignment and are then deleted once each.
					if(bat.isVirtualVolume()){
						vvs.add(bat);
					}else{
						if(bat.device.isVVAssignedRemote(bat.getBATUid())){
							for(Iterator<MediaExtentId> l = meIds.iterator();l.hasNext();){
								MediaExtentId meId = l.next();
								if(meId.getMediaExtentVolumeId() == bat.getBATUid())
								try {
									bat.device.unSetMediaExtendedHostInfo(meId.source);

								} catch (Exception ep) {}
							}
						}

						if( !deletedBATs.contains(bat.getBATUid())){

							RaidToolLibVirtual.delBATProcess(bat);

							deletedBATs.add(bat.getBATUid() );
						}
					}

				} // for
				// For each virtual volume: delete every BAT of each BAS it owns, then that BAS,
				// then clear host info for each media extent ID whose volume is assigned remote,
				// and finally delete the volume BAT.
				for(BAT vv:vvs){
					ArrayList<BAS> belongbas = vv.getBelongBASs();
					for (BAS belongBAS : belongbas) {
						ArrayList<BAT> batBelongVV = belongBAS.getBelongBAT();
						for (BAT belongBAT : batBelongVV) {
							if( !deletedBATs.contains(belongBAT.getBATUid() ) ) {
								RaidToolLibVirtual.delBATProcess(belongBAT);
								deletedBATs.add(belongBAT.getBATUid() );
							} // if
						}
						if(!deletedBASs.contains(belongBAS.getBASUid())){
							RaidToolLibVirtual.delBASProcess(belongBAS);
							deletedBASs.add(belongBAS .getBASUid());
						}
					}
					if(vv.device.isVVAssignedRemote(vv.getBATUid())){
						for(MediaExtentId meId :meIds){
							if(vv.device.isVVAssignedRemote(meId.getMediaExtentVolumeId())){
								try {
									vv.device.unSetMediaExtendedHostInfo(meId.source);
								} catch (Exception e1) {
								}
							}
						}
					}
					if( !deletedBATs.contains(vv.getBATUid())){
						RaidToolLibVirtual.delBATProcess(vv);
						deletedBATs.add(vv.getBATUid());
					}

				}

				// Delete remaining BASs
				ArrayList<BAS> baslist = new ArrayList<BAS>(sas.getBelongBAS());
				// Iterates over a copy of getBelongBAS, so the deletions cannot disturb the
				// iteration. Each BAS not already deleted is removed.
				for(Iterator<BAS> i = baslist.iterator();i.hasNext();){
					BAS bas = i.next();

					if( !deletedBASs.contains(bas.getBASUid() ) )
					{
						RaidToolLibVirtual.delBASProcess(bas);

						deletedBASs.add(bas.getBASUid());
					}
				}
				ArrayList<LogicalDrive> lds = new ArrayList<LogicalDrive>();
				ArrayList<SASMediaExtent> meList = sas.getBelongMediaExtent();
				ArrayList<RemoteMediaExtent> remoteMEs = (ArrayList<RemoteMediaExtent>) dev.dataManager
						.getEIObjects(41);
				// Collects the distinct logical drives behind the pool's media extents before
				// deleteSAS. An extent whose drive is not on its own device is resolved through
				// the remote media extent with the same volume ID and the device owning that
				// extent.
				for (SASMediaExtent me : meList) {
					LogicalDrive ld = me.device.getLDObject(me.getLdLvId());
					if (ld == null) {

						for (RemoteMediaExtent rME : remoteMEs) {
							if (rME.getLogicalVolumeID() == me.getLdLvId()) {
								Device tempDev = RaidToolLib.getDeviceByUID(rME.getDeviceUid());
								if (tempDev != null)
									ld = tempDev.getLDObject(me.getLdLvId());

							}

						} // for
					} // if
					if (ld != null && !lds.contains(ld)) {
						lds.add(ld);

					}
				} // for
				try {
					dev.deleteSAS(sas);
				}catch (Exception e) {
					return RaidToolLib.Fail(raidcmd);
				}
				// Drives are unassigned only after the SAS is gone. If deleteSAS fails, the method
				// returns Fail and leaves them assigned.
				for(LogicalDrive ld:lds){
					if(ld!= null)
						RaidToolLibVirtual.unassignLd(ld);
				}



			}// try
			catch (EIException ee) {

				return RaidToolLib.EIException(raidcmd);
			} // catch
			catch (Exception ae) { // Error handle

				return RaidToolLib.Fail(raidcmd);
			}

		return RaidToolLib.Successful(raidcmd);

	}

	/**
	 * delete vv
	 * @param raidcmd
	 * @param arrayParms
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private int deleteVV(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) { // partition ID is not exist.
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		} // else

		long vvID = 0;
		int index = -1;
		boolean isDelAll = false;
		boolean isInit = true;
		try {
			// "all" selects every entry of list 35, and "all-noinit" does the same but skips the
			// reload. "#n" selects by position; anything else is parsed as a hex UID.
			if (arrayParms[1].equalsIgnoreCase("all")) {
				isDelAll = true;
			} else if (arrayParms[1].equalsIgnoreCase("all-noinit")) {
				isDelAll = true;
				isInit = false;
			} else if (arrayParms[1].startsWith("#")) {
				index = Integer.parseInt(arrayParms[1].substring(1));
			} else {
				vvID = Long.parseLong(arrayParms[1], 16);
			}
		} // try
		catch (java.lang.NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
		} // catch

		Device dev = raidcmd.m_device;
		try {
			try {
				if (isInit) {
					dev.initAllSASAndBASAndBAT();
					dev.initRemoteMediaExtents();
					dev.initAllHostLuns();
					dev.initAllSMSAndSMP();
				}
			} catch (Exception e) {
			}
			ArrayList<BAT> vvs = (ArrayList<BAT>) dev.dataManager.getEIObjects(35);

			ArrayList<BAT> vvArray = new ArrayList<BAT>();
			if (isDelAll) {
				for (Iterator<BAT> iter = vvs.iterator(); iter.hasNext();) {
					vvArray.add(iter.next());
				}
			} else if (index >= 0 && index < vvs.size()) {
				vvArray.add(vvs.get(index));
			} else {
				for (int i = 0; i < vvs.size(); i++) {
					BAT vv = vvs.get(i);
					if (vv.getBATUid() == vvID) {
						vvArray.add(vv);
						break;
					}
				}
			}
			// The not-found text prints vvID in hex. For an out-of-range "#n" it shows "0", since
			// vvID was never set.
			if (vvArray.size() == 0)// if the vv is not exist.
				return RaidToolLib.notExist(raidcmd,	"No such partition: '" + java.lang.Long.toHexString(vvID) + "'");

			boolean needPrompt = true;
			if (arrayParms.length == 3) {
				if (arrayParms[2].equalsIgnoreCase("-y")) {
					needPrompt = false;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
				}
			} else if (needPrompt) {
				raidcmd.println(SHOW.getVVOutput(raidcmd, vvArray, false).getOutput());
				PromptMessage prompt = new PromptMessage(raidcmd,
						"This Operation will result in the LOSS OF ALL DATA on the partition!\nAre you sure to delete virtual volume above ? (y or n)");
				if (!prompt.DoAsk("y", "n"))
					return RaidToolLib.userAbort(raidcmd);
			}

			int idx = 0;
			int count = vvArray.size();
			for (Iterator<BAT> iter = vvArray.iterator(); iter.hasNext();) {
				BAT vv = iter.next();
				// A banner such as "PART 2/5, <id>" is printed only when more than one volume is
				// being deleted.
				if (count > 1) {
					RaidToolLib.printDbgAndStd("==================== PART "
							+ (++idx) + "/" + count + ", " + vv.getBATIdString()
							+ "====================");
				}
				// get code
				int code = vv.getCodeOfCanDoOp(1);
				if (code != 1) {
					// Codes other than the four listed fall through to default, and deletion goes
					// ahead.
					switch (code) {
					case 2:
						return RaidToolLib.invalidStatus(raidcmd, "Partition has mapped to host");
					case 5:
						return RaidToolLib.invalidStatus(raidcmd, "Partition has snapshot image(s)");
					case 6:
						return RaidToolLib.invalidStatus(raidcmd, "Partition roll-back is in-progress!");
					case 18:
						return RaidToolLib.invalidStatus(raidcmd, "Partition is the source of a Pair");
					default:
						break;
					} // end switch
				}

				// Any SMP whose source or destination SMS is affiliated with this volume's UID
				// blocks deletion, even when getCodeOfCanDoOp did not report it.
				ArrayList<SMP> smps = dev.dataManager.getEIObjects(32);
				for (SMP smp : smps) {
					SMS srcSMS = smp.getSrcSMS();
					SMS dstSMS = smp.getDestSMS();
					if ((srcSMS != null && srcSMS.getAffLogicalMediaId() == vv.getBATUid())
						|| (dstSMS != null && dstSMS.getAffLogicalMediaId() == vv.getBATUid())) {
						return RaidToolLib.invalidStatus(raidcmd, "Partition is the source/target of a Pair");
					}
				}

				// unassign the partition
				ArrayList meIds = vv.device.dataManager.getEIObjects(42);
				// Media extent IDs for the volume, or for its getBelongBATForCreateSAS BAT, are
				// unassigned. A single failure stops the command with "Unassign partition fail."
				// before anything is deleted for this volume.
				for (Iterator list = meIds.iterator(); list.hasNext();) {
					MediaExtentId meId = (MediaExtentId) list.next();
					if (meId.getMediaExtentVolumeId() == vv.getBATUid()
							|| (vv.getBelongBATForCreateSAS() != null
									&& meId.getMediaExtentVolumeId() == vv.getBelongBATForCreateSAS().getBATUid())) {
						try {
							RaidToolLib.printDbg("Unassign vv " + vv.getBATIdString());
							vv.device.unSetMediaExtendedHostInfo(meId.source);
						} catch (Exception e) {
							return RaidToolLib.Fail(raidcmd, "Unassign partition fail.");
						}
					}
				}

				ArrayList belongBATs = vv.getBelongBATs();
				boolean reTry = false;
				if (belongBATs.size() != 0) {
					for (int vbatcnt = 0; vbatcnt < belongBATs.size(); vbatcnt++) {
						BAT snapshot = (BAT) belongBATs.get(vbatcnt);
						RaidToolLib.printDbg("Del belong BATs: " + snapshot.getBATIdString());
						// delMe is retried every 250 ms while it throws EIException with status 1.
						// Any other status is rethrown and ends the command through the outer
						// EIException catch.
						do
						{
							reTry = false;
							try
							{
								snapshot.delMe();
							}
							catch(EIException ei)
							{
								// retry while the operation is still ongoing
								if( ei.status != 1 ){
									reTry = false;
									throw ei;
								}
								reTry = true;
								Thread.sleep(250);
							}
						}while( reTry );
						// After delMe, the code polls every 250 ms until isDeleteComplete. An
						// exception during refresh or sleep ends the wait early instead of failing
						// the command.
						do
						{
							try
							{
								dev.refreshEIObjectData(snapshot);
								Thread.sleep(250);
							}
							catch(Exception ex)
							{
								break;
							}
						}while( !snapshot.isDeleteComplete() );
					}
				}

				// The BAS and SMS lists are read after the snapshot BATs are gone. BAS deletion
				// uses the same status-1 retry; SMS deletion is not retried.
				ArrayList belongBASs = vv.getBelongBASs();
				ArrayList belongSMSs = vv.getBelongSMSs();
				if (belongBASs.size() != 0) {
					for (Iterator i = belongBASs.iterator(); i.hasNext();) {
						BAS basForSnapshot = (BAS) i.next();
						RaidToolLib.printDbg("Del belong BASs: " + basForSnapshot.getBASIdString());
						do
						{
							reTry = false;
							try
							{
								basForSnapshot.delMe();
							}
							catch(EIException ei)
							{
								if( ei.status != 1 ){
									reTry = false;
									throw ei;
								}
								reTry = true;
								Thread.sleep(250);
							}
						}while( reTry );
					}
				}
				if (belongSMSs.size() != 0) {
					for (Iterator i = belongSMSs.iterator(); i.hasNext();) {
						SMS sms = (SMS) i.next();
						sms.delMe();
					}
				}

				// Finds each BAS whose getVVForCreateSASAttribute equals this volume's ID string,
				// ignoring case. For each of its BATs, any SAS owned by that BAT is deleted first,
				// then the BAT with the same retry and wait, and finally the BAS.
				ArrayList addbas = dev.dataManager.getEIObjects(22);
				ArrayList addsas = dev.dataManager.getEIObjects(20);
				for (int k = 0; k < addbas.size(); k++) {
					BAS bas = (BAS) addbas.get(k);
					if (bas.getVVForCreateSASAttribute().equalsIgnoreCase(vv.getBATIdString())) {
						for (int l = 0; l < bas.getBelongBAT().size(); l++) {
							BAT bat = (BAT) bas.getBelongBAT().get(l);
							for (int m = 0; m < addsas.size(); m++) {
								SAS sas = (SAS) addsas.get(m);
								if (sas.getOwnBATBySASMe() != null
										&& sas.getOwnBATBySASMe().getBATUid() == bat.getBATUid()) {
									sas.delMe();
								}
							}
							do
							{
								reTry = false;
								try
								{
									bat.delMe();
								}
								catch(EIException ei)
								{
									if( ei.status != 1 ){
										reTry = false;
										throw ei;
									}
									reTry = true;
									Thread.sleep(250);
								}
							}while( reTry );
							do
							{
								try
								{
									dev.refreshEIObjectData(bat);
									Thread.sleep(250);
								}
								catch(Exception ex)
								{
									break;
								}
							}while( !bat.isDeleteComplete() );
						}
						bas.delMe();
					}
				}

				// The volume's own BAS is read before vv.delMe and deleted only after the volume
				// reports that deletion is complete.
				BAS bas = vv.getOwnBAS();
				RaidToolLib.printDbg("Del VV BAT: " + vv.getBATIdString());
				do
				{
					reTry = false;
					try
					{
						vv.delMe();
					}
					catch(EIException ei)
					{
						if( ei.status != 1 ){
							reTry = false;
							throw ei;
						}
						reTry = true;
						Thread.sleep(250);
					}
				}while( reTry );
				RaidToolLib.printDbg("Del VV BAS: " + (bas != null ? bas.getBASIdString() : ""));
				do
				{
					try
					{
						vv.device.refreshEIObjectData(vv);
						Thread.sleep(250);
					}
					catch(Exception ex)
					{
						break;
					}
				}while( !vv.isDeleteComplete() );
				if (bas != null)
					bas.delMe();

			} // for
		} // try
		catch (EIException e) {
			RaidToolLib.printDbg("delete vv",e);
			return RaidToolLib.EIException(raidcmd);
		}catch (Exception e) { // Error handle
			RaidToolLib.printDbg("delete vv",e);
			return RaidToolLib.Fail(raidcmd);

		}

		return RaidToolLib.Successful(raidcmd);

	}

	// main method
	@Override
	public int execute(RaidCmd raidcmd, String strParams) {
		// stdOP must be copied from raidcmd before any handler runs, since every handler writes
		// its result through it.
		stdOP = raidcmd.stdOP;
		int retCode = 0;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		// extract parameters
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];
		int i = 0;

		while (st.hasMoreTokens()) {
			arrayParms[i] = st.nextToken();
			i++;
		}

		if (arrayParms.length > 0) {

			// "history" is handled before the device check, so it works without a connected
			// device.
			if (arrayParms[0].equalsIgnoreCase("history")) {
				if (arrayParms.length > 1) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
				}
				GLOBALCOMMANDHISTORY cmd = new GLOBALCOMMANDHISTORY();
				cmd.execute(raidcmd, "REMOVEALL");
				return 0;
			}

			if (device == null) {
				return RaidToolLib.DeviceNotConnected(raidcmd);
			}

			// If locking fails, code 13 is printed but dispatch continues, and retCode is then
			// replaced by the handler's result.
			try {
				device.forceLock(password, 0); // Lock the device
			} catch (AgentException e) {
				stdOP.setValues("", 1, 13, "", null, null);
				raidcmd.println(stdOP.getOutput());
				retCode = 13;
			} // catch

			if ((arrayParms[0].equalsIgnoreCase("ld") || arrayParms[0]
					.equalsIgnoreCase("logical-drive"))) {
				// Each branch unlocks right after its handler. The unlock after the dispatch then
				// runs again for every path that reaches it.
				retCode = DeleteLogicalDrive(raidcmd, arrayParms);

				// Unlock the device
				try {
					device.unLock();
				} catch (Exception e) {
				}

			} else if (arrayParms[0].equalsIgnoreCase("map")) {
				retCode = deleteHostLunMap(raidcmd, arrayParms);
				try {
					device.unLock();
				} catch (Exception e) {

				} // catch


			} else if (arrayParms[0].equalsIgnoreCase("iqn")) {
				retCode = DeleteIscsiIQN(raidcmd, arrayParms);
				try {
					device.unLock();
				} catch (Exception ne) {
				}

			} else if ((raidcmd.supportSnapshot() && arrayParms[0]
					.equalsIgnoreCase("bartsc"))
					|| (arrayParms[0].equalsIgnoreCase("bartsnapshot-container"))) {
				// "bartsc" and "bartss" are recognised only when supportSnapshot() is true, while
				// the long forms "bartsnapshot-container" and "bartsnapshot-set" are accepted in
				// any case.
				retCode = DeleteSectionAllocSystem(raidcmd, arrayParms);
				try {
					device.unLock();
				} catch (Exception ex) {
				}

			} else if ((raidcmd.supportSnapshot() && arrayParms[0]
					.equalsIgnoreCase("bartss"))
					|| (arrayParms[0].equalsIgnoreCase("bartsnapshot-set"))) {
				retCode = DeleteBlockAssocSet(raidcmd, arrayParms);
				try {
					device.unLock();
				} catch (Exception ex) {
				}

			}
			else if (arrayParms[0].equalsIgnoreCase("si")
					|| arrayParms[0].equalsIgnoreCase("snapshot-image")) {
				retCode = deleteSnapShot(raidcmd, arrayParms);
				try {
					device.unLock();
				} catch (Exception ex) {
				}

			} else if (arrayParms[0].equalsIgnoreCase("event")) {

				boolean isClearAll = false;
				try {

					// "event" takes no further token. On its own it calls clearAgentEventLog(0);
					// with any extra token it unlocks and returns 5 at once.
					if (arrayParms.length == 1) {
						device.clearAgentEventLog(0);
						isClearAll = true;
						stdOP.setValues("", 1, 0, "", null,
								null);
						raidcmd.println(stdOP.getOutput());
						retCode = 0;
					} else {

						stdOP.setValues("", 1, 5,
								"", null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return 5;
					}

				} catch (AgentException ae) { // Error handle
					stdOP.setValues("", 1, 1, "", null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = 1;
				} // catch
			} else if (arrayParms[0].equalsIgnoreCase("wwn")
					&& RaidToolLib.isFilterEnabled(raidcmd)) {
				// "wwn" is matched only while RaidToolLib.isFilterEnabled is true; otherwise the
				// token falls through to unknown parameter.
				retCode = deleteWWN(raidcmd, arrayParms);
				try {
					device.unLock();
				} catch (Exception ne) {
				}
			} else if (arrayParms[0].equalsIgnoreCase("schedule")) {
				retCode = DeleteTaskSchedule(raidcmd, arrayParms);
				try {
					device.unLock();
				} catch (Exception e) {

				}
			} else if (arrayParms[0].equalsIgnoreCase("lv")) {
				retCode = deletePool(raidcmd, arrayParms);
				try {
					device.unLock();
				} catch (Exception e) {

				}
			} else if ((arrayParms[0].equalsIgnoreCase("part") || arrayParms[0]
					.equalsIgnoreCase("partition"))) {
				retCode = deleteVV(raidcmd, arrayParms);
				// Unlock the device
				try {
					device.unLock();
				} catch (Exception e) {
				}

			} else if (arrayParms[0].equalsIgnoreCase("isns")) {
				retCode = deleteISNS(raidcmd, arrayParms);
				// Unlock the device
				try {
					device.unLock();
				} catch (Exception e) {
				}

			} else if (arrayParms[0].equalsIgnoreCase("trunk")) {
				retCode = deleteTrunkGroup(raidcmd, arrayParms);
				// Unlock the device
				try {
					device.unLock();
				} catch (Exception e) {
				}

			} else if (arrayParms[0].equalsIgnoreCase("replica")) {
				retCode = deleteReplica(raidcmd, arrayParms);
				// Unlock the device
				try {
					device.unLock();
				} catch (Exception e) {
				}

			} else {
				retCode = RaidToolLib.unknownParamter(raidcmd);
			}
		} // end if( arrayParms.length > 0 ){
		else {
			// An empty parameter string returns before any lock is taken.
			return RaidToolLib.IncompleteCmd(raidcmd);
		} // end else

		try {
			// For the event and unknown-kind paths this is the only unlock. An AgentException here
			// is ignored.
			device.unLock(); // Unlock the device
		} catch (AgentException e) {
		}
		return retCode;
	} // end main method

	/**
	 * Deletes every WWN entry whose alias equals arrayParms[1], ignoring case. The entries come
	 * from getHostLun(255, 255, 255), and those with package type 1 and a matching alias are
	 * removed by entry index. Several entries with the same alias are all deleted; if none
	 * matches, the method returns not-exist.
	 */
	private int deleteWWN(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2)
			return RaidToolLib.noRequiredParamter(raidcmd);
		else if (arrayParms.length > 2)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		try {
			Device device = raidcmd.m_device;
			Vector<LunPackage> wwns = device.getHostLun(
					255,
					255,
					255);
			boolean found = false;
			if(wwns != null && wwns.size()>0){
				for (LunPackage lun : wwns) {
					if (lun.getPackageType() == 1
							&& lun.getAliasName().equalsIgnoreCase(arrayParms[1])) {

						device.deleteWwn(lun.getEntryIndex());
						found = true;
					}
				}
			}
			if (!found) {
				return RaidToolLib.notExist(raidcmd, "'" + arrayParms[1] + "'");
			}

		} catch (EIException e) {

			return RaidToolLib.EIException(raidcmd);
		}
		catch (Exception e) {
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}

	/**
	 * Routes on the token after the kind: "policy" goes to DeleteBASSchedule and anything else to
	 * DeleteBlockAssocSet, with the same array. Inside DeleteBASSchedule the "policy" token
	 * matches no branch and is skipped.
	 */
	private int DeleteBASObject(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			stdOP.setValues("", 1, 3, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		else if (arrayParms[1].equalsIgnoreCase("policy")) {
			return DeleteBASSchedule(raidcmd, arrayParms);
		} else {
			return DeleteBlockAssocSet(raidcmd, arrayParms);
		}
	}

	/**
	 * Reports whether any host LUN on any host channel points at LdLvId. For each logical channel
	 * number below the host channel count, it takes the channel from list 10 with that number and
	 * the lowest bit of getChannelMode set. It then queries every primary and secondary host ID
	 * and every LUN slot. Any exception, including a channel that was not found, makes it return
	 * true.
	 */
	public boolean checkLdLvMapped(Device device, int LdLvId) {
		try {
			int chCnt = device.getPage00().getHostChannelCount();

			for (int i = 0; i < chCnt; i++) {
				Channel ch = null;
				for (Channel tt : (ArrayList<Channel>) device.dataManager
						.getEIObjects(10)) {
					if (tt.getLogicalChannelNumber() == i && ((tt.getChannelMode() & 1)) == 1) {
						ch = tt;
						break;
					}
				}
				int lunCnt = ch.getMaxSupportLun();

				int[] pids = ch.getHostIdList(true);
				int[] sids = ch.getHostIdList(false);
				for (int j = 0; j < pids.length; j++) {
					for (int k1 = 0; k1 < lunCnt; k1++) {
						Vector v = device.getHostLun(i, pids[j], k1);
						for (int s = 0; s < v.size(); s++) {
							LunPackage lun = (LunPackage) v.elementAt(s);
							if (lun.getLogicalVolumeId() == LdLvId) {
								return true;
							}
						}
					}
				}

				for (int j = 0; j < sids.length; j++) {
					for (int k1 = 0; k1 < lunCnt; k1++) {
						Vector v = device.getHostLun(i, sids[j], k1);
						for (int s = 0; s < v.size(); s++) {
							LunPackage lun = (LunPackage) v.elementAt(s);
							if (lun.getLogicalVolumeId() == LdLvId) {
								return true;
							}
						}
					}

				}
			} // end i for
		} // try
		catch (Exception E) {
			return true; // any errors occur assume it is mapped to host
		} // catch

		return false;
	} // end check method

	/**
	 * Removes iSNS server addresses chosen by their position in getPage69().getIPs(true). The
	 * tokens are comma lists of indexes, -r (reset) and -y. Each index must be a valid position
	 * holding an IP that passes isValidIp; the IP is removed by writing getDelIPPageData through
	 * setPageData. The reset flag is cleared before each write and read back after it, so
	 * cmdNeedReset reflects the last write; with no index token it stays true.
	 */
	private int deleteISNS(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		Device device = raidcmd.m_device;
		boolean reset = false;
		boolean noPrompt = false;
		boolean cmdNeedReset = true;
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (!device.supportISNS()) {

			return RaidToolLib.notSupportFW(raidcmd, "");
		}
		ArrayList<String> isnsIps;
		try {
			isnsIps = new ArrayList<String>( device
					.getPage69().getIPs(true));
		}
		catch (UnknownHostException e1){
			return RaidToolLib.Fail(raidcmd);
		}
		if (isnsIps.size() == 0)
			return RaidToolLib.Fail(raidcmd, "No existing iSNS servers.");
		for (int i = 1; i < arrayParms.length; i++) {
			// Spaces are stripped and the token is split on commas. For example, "0,2" removes the
			// IPs at positions 0 and 2 of the list read before any deletion, since the list is not
			// re-read.
			String[] idxs = arrayParms[i].replace(" ", "").split("[,]");
			if (idxs[0].equalsIgnoreCase("-r")) {
				reset = true;
			} else if (idxs[0].equalsIgnoreCase("-y")) {
				noPrompt = true;
			} else {

				for (int j = 0; j < idxs.length; j++) {

					int idx = -1;
					String ip = null;
					try {
						idx = Integer.parseInt(idxs[j]);
						ip = isnsIps.get(idx);
					} catch (Exception e) {
						return RaidToolLib.invalidParamter(raidcmd, idxs[j]);
					}
					if (RaidCmd.isValidIp(ip)) {
						try {
							device.getAndClearShouldResetFlag();
							device.setPageData(device.getPage69()
									.getDelIPPageData(false, ip));
							cmdNeedReset = device.getAndClearShouldResetFlag();
						} catch (Exception e) {
							return RaidToolLib.Fail(raidcmd);
						}
					} else
						return RaidToolLib.invalidParamter(raidcmd, idxs[j]);
				}

			}
		}
		String status = cmdNeedReset ? raidcmd
				.getProperty("command_downlaod_take_effect_after_reset")
				: "";
		// With -r and -y the reset thread starts at once; with -r alone it starts only after
		// confirmation. In both cases the method polls canBeReturn every 500 ms and then reports
		// the reconnect message.
		if (reset) {
			if (noPrompt) {
				status = raidcmd
						.getProperty("command_reset_re_connect_after_ready");
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try {
					while (!m_resetThread.canBeReturn) {
						Thread.currentThread().sleep(500);
					}
				} catch (Exception e) {
				}
			} else {
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to reset controller ? (y or n)");
				if (prompt.DoAsk("y", "n")) {
					status = raidcmd
							.getProperty("command_reset_re_connect_after_ready");
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread().sleep(500);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		return RaidToolLib.Successful(raidcmd, status);

	}

	/**
	 * Deletes trunk groups by their index in getAllTrunkGroups. For each index token, the physical
	 * channel numbers of that group's channels are passed to device.deleteTrunkGroup. The status
	 * of the last call decides the message: positive means the change takes effect after reset, 0
	 * means done and cancels any -r reset, and negative leaves the status empty.
	 */
	private int deleteTrunkGroup(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		boolean reset = false;
		boolean noPrompt = false;
		int addStatus=1;
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}else if(arrayParms.length >4){
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}

		// get trunk group
		try {
			device.initAllChannels();
		} catch (Exception e) {
			return RaidToolLib.Fail(raidcmd, "Get trunk group data failed!");
		}
		if(!device.isSupportTrunkGroup()){
			return RaidToolLib.notSupportFW(raidcmd, "");
		}
		ArrayList<ArrayList<Channel>> tgs;
		try {
			tgs = device.getAllTrunkGroups();
		}  catch (Exception e1){
			return RaidToolLib.Fail(raidcmd);
		}
		if (tgs == null || tgs.size() == 0)
			return RaidToolLib.Fail(raidcmd, "No existing trunk groups");
		int idx=-1;
		for (int i = 1; i < arrayParms.length; i++) {


			if (arrayParms[i].equalsIgnoreCase("-r")) {
				reset = true;
			} else if (arrayParms[i].equalsIgnoreCase("-y")) {
				noPrompt = true;
			} else {
				ArrayList<Channel> tg = null;
				{

					try {
						idx= Integer.parseInt(arrayParms[i]);
					} catch (Exception e) {
						return RaidToolLib.invalidParamter(raidcmd,
								arrayParms[i]);
					}
					try {
						// An out-of-range index is caught from get and reported as "No trunk group
						// with index".
						tg = tgs.get(idx);
					} catch (Exception e) {
						return RaidToolLib.Fail(raidcmd, "No trunk group with index '"+arrayParms[i]+"'");
					}
					try {
						int[] candi = new int[tg.size()];
						for (int k = 0; k < candi.length; k++) {
							candi[k] = tg.get(k).getPhysicalChannelNumber();
						} // end k
						addStatus = device.deleteTrunkGroup(candi);
					} catch (Exception e) {
						return RaidToolLib.Fail(raidcmd);
					}
				}

			}
		}
		// If idx is still -1 here, only -r or -y were given, so nothing has been deleted and an
		// index is requested.
		if( idx <0 ){
			return RaidToolLib.noRequiredParamter(raidcmd, "Please specify a trunk group index");
		}
		String status = "";
		if(addStatus > 0)
			status = raidcmd
			.getProperty("command_downlaod_take_effect_after_reset");
		else if(addStatus == 0){
			status = raidcmd
			.getProperty("general_output_successful");
			reset = false;
		}

		if (reset) {
			if (noPrompt) {
				status = raidcmd
						.getProperty("command_reset_re_connect_after_ready");
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try {
					while (!m_resetThread.canBeReturn) {
						Thread.currentThread().sleep(500);
					}
				} catch (Exception e) {
				}
			} else {
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to reset controller ? (y or n)");
				if (prompt.DoAsk("y", "n")) {
					status = raidcmd
							.getProperty("command_reset_re_connect_after_ready");
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread().sleep(500);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		return RaidToolLib.Successful(raidcmd,status);


	}

	/**
	 * Deletes one snapshot image by hex UID through getVirtualSnapshotObject, after reloading
	 * SAS/BAS/BAT and host LUN data; a failed reload returns Fail. getCodeOfCanDoOp(2) must return
	 * 1: code 2 gives the mapped-to-host message, 6 gives the rollback message, and any other code
	 * gives Fail.
	 */
	private int deleteSnapShot(RaidCmd raidcmd, String[] arrayParms) {

		if (arrayParms.length < 2) { // snapshot image ID is not exist.
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		} // else
		Device device = raidcmd.m_device;
		long batid = -1;

		try {
			device.initAllSASAndBASAndBAT();
			device.initAllHostLuns();
		} catch (Exception e1) {
			return RaidToolLib.Fail(raidcmd);
		} // catch

		try {
			batid = Long.parseLong(arrayParms[1], 16);
		} // try
		catch (java.lang.NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		} // catch
		boolean isPrompt = true;
		if (arrayParms.length == 3) {
			if (!arrayParms[2].equalsIgnoreCase("-y")) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			} else {
				isPrompt = false;
			}
		}
		BAT bat = device.getVirtualSnapshotObject(batid);
		if (bat == null) {
			return RaidToolLib.notExist(raidcmd, "No such snapshot image: '" + arrayParms[1] + "'");
		}
		// A single-element list, so the check loop and the delete loop each run exactly once.
		ArrayList<BAT> batList = new ArrayList<BAT>();
		batList.add(bat);

		for (BAT si : batList) {

			int code = 1;

			code = si.getCodeOfCanDoOp(2);

			if (code != 1) {
				switch (code) {
					case 2: {
						return RaidToolLib.invalidStatus(raidcmd,
								"The snapshot image has mapped to host: '"
								+ arrayParms[1] + "'");
					}
					case 6: {
						return RaidToolLib.invalidStatus(raidcmd, "Rollback operation is in-progress");
					}
					default:
						return RaidToolLib.Fail(raidcmd);
				} // switch
			}
		}
		if (isPrompt) {
			ArrayList<BAT> tmp = new ArrayList<BAT>();
			tmp.add(bat);
			ArrayList<Device> devices = new ArrayList<Device>();
			devices.add(device);
			raidcmd.println(SHOW.getSIOutput(raidcmd, devices, tmp, false)
					.getOutput());
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete this SI? (y or n)");
			if (!prompt.DoAsk("y", "n"))
				return RaidToolLib.userAbort(raidcmd);
		}
		Iterator<BAT> iBAT = batList.iterator();

		while (iBAT.hasNext()) {

			BAT VirtualSnapshot = iBAT.next();

			try {
				boolean reTry = false;
				// delMe is retried every 1500 ms while EIException status is 1; any other status
				// returns the EIException result straight away.
				do
				{
					reTry = false;
					try{
						VirtualSnapshot.delMe();
					}catch(EIException ei){
						// retry while the operation is still ongoing
						if(ei.status == 1){
							reTry = true;
							Thread.sleep(1500);
						} else {
							reTry = false;
							return RaidToolLib.EIException(raidcmd);
						}
					}
				}while(reTry);
				// After the deletion is accepted, the image is refreshed every 1500 ms until
				// isDeleteComplete. An exception during the wait ends it early, and the method
				// still reports success.
				do{
					try{
						Thread.sleep(1500);
						VirtualSnapshot.device.refreshEIObjectData(VirtualSnapshot);
					}catch(Exception e){
						break;
					}
				}while(!VirtualSnapshot.isDeleteComplete());

			} catch (Exception ex) {
				return RaidToolLib.Fail(raidcmd);
			}

		}
		return RaidToolLib.Successful(raidcmd);

	}

}
