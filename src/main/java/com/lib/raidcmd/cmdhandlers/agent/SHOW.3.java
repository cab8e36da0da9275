package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Vector;

public class SHOW implements ICommand {
	static StdOutput stdOP;

	/**
	 * Power-saving idle and sleep time index mapped to minutes. Index 0 has no minutes and prints
	 * as an empty cell.
	 */
	String[] IdxToMin = { "", "1", "5", "10", "30", "60" };

	private int showLicense(RaidCmd raidcmd, String[] arrayParms,
			boolean printOutput) {

		// The license listing takes no arguments beyond the command word.
		if (arrayParms.length > 1) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}

		Device dev = raidcmd.m_device;

		boolean isEonPath = dev.isEonpathSupport();
		boolean isScaleOut = dev.isScaleOutSupport();
		boolean isSnapshot = dev.isSnapshotSupport();
		boolean isLocalVC = dev.isVolCopySupport();
		boolean isLocalVM = dev.isVolMirrorSupport();
		boolean isSyncRemoteMirror = dev.isRemoteSyncSupport();
		boolean isAsyncRemoteMirror = dev.isRemoteAsyncSupport();
		boolean isCompression = dev.isAsyncCompressionSupport();
		boolean isThinProvision = dev.isThinProvisionSupport();
		boolean isStorageTier = dev.isStorageTieringSupport();
		boolean isDeDuplication = dev.isDataDeduplicationSupport();
		boolean isMaxJBOD = dev.isJBODSupport();

		int scaleOutAmount = dev.maxScaleOutCount();
		int snapshotAmountPool = dev.maxSnapshotCountPerPool();
		int snapshotAmountVV = dev.maxSnapshotCountPerVolume();
		int localVCAmountPool = dev.maxVolCopyCountPerPool();
		int localVCAmountVV = dev.maxVolCopyCountPerVolume();
		int localVMAmountPool = dev.maxVolMirrorCountPerPool();
		int localVMAmountVV = dev.maxVolMirrorCountPerVolume();
		int syncRemoteMirrorAmountPool = dev.maxRemoteSyncPairCountPerPool();
		int syncRemoteMirrorAmountVV = dev.maxRemoteSyncPairCountPerVolume();
		int asyncRemoteMirrorAmountPool = dev.maxRemoteAsyncPairCountPerPool();
		int asyncRemoteMirrorAmountVV = dev.maxRemoteAsyncPairCountPerVolume();
		int maxJBODAmount = dev.maxJBODCount();

		int EonPathDay = dev.getEonpathExpireDay();
		int ScaleOutDay = dev.getScaleOutExpireDay();
		int SnapshotDay = dev.getSnapshotExpireDay();
		// Local copy and local mirror share one expiry value, and so do sync and async remote
		// mirror.
		int LocalVCDay = dev.getVolCopyMirrorExpireDay();
		int LocalVMDay = dev.getVolCopyMirrorExpireDay();
		int SyncRemoteMirrorDay = dev.getRemoteReplicationExpireDay();
		int AsyncRemoteMirrorDay = dev.getRemoteReplicationExpireDay();
		int CompressionDay = dev.getAsyncCompressionExpireDay();
		int ThinProvisionDay = dev.getThinProvisionExpireDay();
		int StorageTierDay = dev.getStorageTieringExpireDay();
		int DeDuplicationDay = dev.getDataDeduplicationExpireDay();
		int MaxJBODDay = dev.getJBODExpireDay();

		// Each row holds name, amount and expiry, in that order. Rows appear only for features the
		// device supports, in fixed order.
		ArrayList<Vector> tmpList = new ArrayList<Vector>();

		if (isEonPath) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("EonPath");
			tmpVec.add("--");
			tmpVec.add(getExpireDayString(EonPathDay));

			tmpList.add(tmpVec);
		}

		if (isScaleOut) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Scale-out");
			tmpVec.add(Integer.toString(scaleOutAmount));
			tmpVec.add(getExpireDayString(ScaleOutDay));

			tmpList.add(tmpVec);
		}

		if (isSnapshot) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Snapshot");
			// Amount is shown as per-volume/per-pool, matching the "Partition/LV" header.
			tmpVec.add(snapshotAmountVV + "/" + snapshotAmountPool);
			tmpVec.add(getExpireDayString(SnapshotDay));

			tmpList.add(tmpVec);
		}

		if (isLocalVC) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Local Volume Copy");
			tmpVec.add(localVCAmountVV + "/" + localVCAmountPool);
			tmpVec.add(getExpireDayString(LocalVCDay));

			tmpList.add(tmpVec);
		}

		if (isLocalVM) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Local volume Mirror");
			tmpVec.add(localVMAmountVV + "/" + localVMAmountPool);
			tmpVec.add(getExpireDayString(LocalVMDay));

			tmpList.add(tmpVec);
		}

		if (isSyncRemoteMirror) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Synchronous Remote Mirror");
			tmpVec
					.add(syncRemoteMirrorAmountVV + "/"
							+ syncRemoteMirrorAmountPool);
			tmpVec.add(getExpireDayString(SyncRemoteMirrorDay));

			tmpList.add(tmpVec);
		}

		if (isAsyncRemoteMirror) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Asynchronous Remote Mirror");
			tmpVec.add(asyncRemoteMirrorAmountVV + "/"
					+ asyncRemoteMirrorAmountPool);
			tmpVec.add(getExpireDayString(AsyncRemoteMirrorDay));

			tmpList.add(tmpVec);
		}

		if (isCompression) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Compression");
			tmpVec.add("--");
			tmpVec.add(getExpireDayString(CompressionDay));

			tmpList.add(tmpVec);
		}

		if (isThinProvision) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Thin Provisioning");
			tmpVec.add("--");
			tmpVec.add(getExpireDayString(ThinProvisionDay));

			tmpList.add(tmpVec);
		}

		if (isStorageTier) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Storage Tiering");
			tmpVec.add("--");
			tmpVec.add(getExpireDayString(StorageTierDay));

			tmpList.add(tmpVec);
		}

		if (isDeDuplication) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("De-duplication");
			tmpVec.add("--");
			tmpVec.add(getExpireDayString(DeDuplicationDay));

			tmpList.add(tmpVec);
		}

		if (isMaxJBOD) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Max JBOD");
			tmpVec.add(Integer.toString(maxJBODAmount));
			tmpVec.add(getExpireDayString(MaxJBODDay));

			tmpList.add(tmpVec);
		}

		ArrayList itemList = new ArrayList();
		itemList.add("License");
		itemList.add("Amount(Partition/LV)");
		itemList.add("Expired");

		int arraycnt = tmpList.size();
		ArrayList valueList[] = new ArrayList[arraycnt];

		for (int i = 0; i < arraycnt; i++) {
			valueList[i] = new ArrayList();
			valueList[i].add(tmpList.get(i).get(0));
			valueList[i].add(tmpList.get(i).get(1));
			valueList[i].add(tmpList.get(i).get(2));
		}

		stdOP.setValues("", 2, 0, "", itemList, valueList);
		if (printOutput) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	private int showISNS(RaidCmd raidcmd, String[] arrayParms,
			boolean printOutput) {

		if (arrayParms.length > 1) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}

		Device dev = raidcmd.m_device;
		ArrayList isnsIPs = new ArrayList();
		// A failure reading the iSNS page is ignored, and the command reports 0 servers.
		try {
			isnsIPs = dev.getPage69().getIPs(true);
		} catch (Exception e) {

		}

		int size = isnsIPs.size();
		ArrayList itemList = new ArrayList();
		ArrayList valueList[] = new ArrayList[size];

		for (int i = 0; i < size; i++) {
			valueList[i] = new ArrayList();
			valueList[i].add(String.valueOf(i));
			valueList[i].add(isnsIPs.get(i));
		}

		itemList.add("Index");
		itemList.add("IP");

		stdOP.setValues("", 2, 0, size + " iSNS server(s) shown",
				size == 0 ? null : itemList, valueList);
		if (printOutput) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	private int GetControllerLogicalDrive(RaidCmd raidcmd,
			String[] arrayParms, boolean printOutput) {
		boolean nonRetCode = false;
		String[] tmp = arrayParms.clone();
		for (int i = 0; i < tmp.length; i++) {
			if(tmp[i].equalsIgnoreCase("-status"))
			{
				nonRetCode = true;
			}
		}

		if (nonRetCode) {
			// Dropping "-status" keeps only the first length-1 entries, so the flag is expected
			// last. For "show ld 0 -status" this gives {show, ld}, and for "show ld -status 1" the
			// kept array ends in "-status" and is still parsed as an id list below.
			arrayParms = new String[tmp.length - 1];
			for (int j = 0; j < arrayParms.length; j++) {
				arrayParms[j] = tmp[j];
			}
		}

		// Device data is refreshed before argument checks. Refresh failures are ignored and the
		// listing uses whatever data is already cached.
		try {
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllDisks();
			raidcmd.m_device.initPowerSavingTaskParameter();
		} catch (Exception e) {
		}

		// Runs after "-status" is dropped, so "show ld 1,2 -status" is accepted while three or
		// more other arguments return code 5.
		if (arrayParms.length >= 3) {

			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		int[] ids = null;
		ArrayList aLDs = raidcmd.m_device.dataManager
				.getEIObjects(12);
		// 1: detailed view of the given LD ids
		// 2: summary view (no ids given, or "-status")
		int presentType = -1;

		// A second argument selects the detailed view. With "-status" the ids are still checked
		// below but the summary columns are used.
		if (arrayParms.length == 2 && !nonRetCode) {
			presentType = 1;
			String[] idsStr = arrayParms[1].split(",");
			ids = new int[idsStr.length];
			for (int j = 0; j < idsStr.length; j++) {
				try {
					ids[j] = Integer.parseInt(idsStr[j]);
					// Ids are positions in the logical-drive list, not controller LD ids. The
					// first out-of-range id stops the command with code 11, and a non-numeric
					// token stops it with code 5.
					if (ids[j] >= 0 && ids[j] < aLDs.size()) {
						continue;
					}

					stdOP.setValues("", 1, 11,
							raidcmd.getProperty("command_show_ld_not_found")
									+ " '" + ids[j] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 11;
				} catch (NumberFormatException nfe) {

					stdOP.setValues("", 1, 5, " '" + idsStr[j] + "'", null,
							null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
		} else {
			// Same id check as the detailed view, so an invalid id fails even in summary mode.
			if (arrayParms.length == 2) {

				String[] idsStr = arrayParms[1].split(",");
				ids = new int[idsStr.length];
				for (int j = 0; j < idsStr.length; j++) {
					try {
						ids[j] = Integer.parseInt(idsStr[j]);
						if (ids[j] >= 0 && ids[j] < aLDs.size()) {
							continue;
						}

						stdOP.setValues("", 1, 11,
								raidcmd.getProperty("command_show_ld_not_found")
										+ " '" + ids[j] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 11;
					} catch (NumberFormatException nfe) {

						stdOP.setValues("", 1, 5, " '" + idsStr[j] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				}
			}
			presentType = 2;
		}

		// With ids given, one row is built per listed id in the order typed, and a repeated id
		// yields a repeated row. Otherwise every logical drive is listed by its position.
		int cnt = (ids != null && ids.length > 0) ? ids.length : aLDs.size();

		ArrayList itemList = new ArrayList();
		ArrayList valueList[] = new ArrayList[cnt];
		itemList.add(new String("LD"));
		itemList.add(new String("ID"));
		itemList.add(new String("LV"));
		itemList.add(new String("RAID"));
		itemList.add(new String("Size"));
		// Header columns must match, in order, the values appended per row below for the same
		// presentType.
		if (presentType == 2) {
			itemList.add(new String("Stripe"));
		} else {
			itemList.add(new String("MAX"));
		}
		itemList.add(new String("Assigned"));
		itemList.add(new String("Disk"));
		if (presentType == 2) {
			itemList.add(new String("Spare"));
			itemList.add(new String("Status"));
			itemList.add(new String("Name"));
		} else if (presentType == 1) {
			itemList.add(new String("Member-disk"));
			itemList.add(new String("Spare"));
			itemList.add(new String("Spare-disk"));
			itemList.add(new String("Status"));
			itemList.add(new String("Name"));
			itemList.add(new String("Failed"));
			itemList.add(new String("Stripe"));
			itemList.add(new String("Policy"));
			itemList.add(new String("Level1"));
			itemList.add(new String("Level2"));
			
		}

		if (cnt > 0) {
			for (int j = 0; j < cnt; j++) {
				LogicalDrive ld = null;
				if (ids != null && ids.length > 0) {
					ld = (LogicalDrive) aLDs.get(ids[j]);
				} else {
					ld = (LogicalDrive) aLDs.get(j);
				}
				String lvid = "";
				
				valueList[j] = new ArrayList();
				
				if (ids != null && ids.length > 0) {
					valueList[j].add(String.valueOf(ids[j]));
				} else {
					valueList[j].add(String.valueOf(j));
				}
				
				valueList[j].add(new String(Integer.toHexString(
						ld.getLogicalDriveID()).toUpperCase()));
				ArrayList<SAS> sass = ld.device.getPoolsByLdId(ld.getId());
				// The first pool holding this LD gives the LV column. With no pool, the cell is
				// empty.
				if (sass.size() > 0) {
					SAS sas = sass.get(0);
					lvid = sas.getSASIdString();
				}
				valueList[j].add(lvid);
				valueList[j].add(new String(RaidToolLib.getRaidLevelString(ld
						.getRaidLevel())));
				valueList[j].add(new String(String.valueOf(ld
						.getLogicalDriveSize())));
				if (presentType == 1) {
					valueList[j].add(new String(String.valueOf(RaidToolLib.getLdMaxCap(ld, raidcmd.m_device))));
				}
				if (presentType == 2) {
					// getStripeIndex() is a power-of-two exponent of the stripe size in bytes,
					// shown in KB by subtracting 10. For example, index 16 gives 1 << 6 = 64KB. An
					// index below 10 yields a negative shift count, which Java masks to the low
					// five bits.
					valueList[j].add(new String(String.valueOf((1 << (ld
							.getStripeIndex() - 10))) + "KB"));
				}
				// Assignment is labelled by slot when the device assigns by location, otherwise by
				// controller role. Controller 0 is Primary or Slot A.
				valueList[j].add(new String(!raidcmd.m_device.isAssignByLocation() ?
						ld.getAssignController() == 0 ? "Primary": "Secondary" :
						ld.getAssignController() == 0 ? "Slot A" : "Slot B"));
				valueList[j].add(new String(String.valueOf(ld.getDiskList()
						.size())));
				if (presentType == 2) {
					valueList[j].add(new String(String.valueOf(ld
							.getSpareDriveCount())));
					// status
					valueList[j].add(new String(RaidToolLib
							.getLdStatusAndProgress(raidcmd.m_device, ld)));
					// name
					valueList[j].add(new String(ld.getLogicalDriveName()));
				} else if (presentType == 1) {

					String spareDisk = "";

					ArrayList memberList = ld.getMemberDisk();
					String strId = "";
					for (int k = 0; k < memberList.size(); k++) {
						Disk disk = (Disk) memberList.get(k);

						// Member disks with drive status 3 are collected as this LD's spare slots,
						// before the missing-disk filter, so they are listed even with size 0.
						if (disk.getDriveStatus() == 3) {
							if (spareDisk.equalsIgnoreCase(""))
								spareDisk = String.valueOf(disk.getSlotNumber());
							else
								spareDisk = spareDisk + ", "
									+ String.valueOf(disk.getSlotNumber());
						}

						// if there some disk is missing or removed
						if (disk.getDiskSize() == 0
								&& !(disk.getDriveState() == 0 && disk.getDriveStatus() == 0xFF))
							continue;

						// Only disks still reporting this LD's id go into the Member-disk column,
						// as comma-separated slot numbers.
						if (disk.getLogicalDriveID() == ld.getLogicalDriveID()) {
							try {
								raidcmd.m_device.refreshEIObjectData(disk);
							} catch (Exception e) {
							}
							// status
							String strStatusProgress = "";
							strStatusProgress = RaidToolLib
									.getStatusAndProgress(raidcmd.m_device,
											disk);
							boolean isBad = false;
							if (disk.getDriveStatus() == 0xFF
									&& disk.getDriveState() == 0) {
								isBad = true;
							}
							if (!strId.equalsIgnoreCase(""))
								strId = strId + "," + disk.getSlotNumber();
							else
								strId = Integer.toString(disk.getSlotNumber());

						}
					}

					valueList[j].add(new String(strId));

					valueList[j].add(new String(String.valueOf(ld
							.getSpareDriveCount())));

					valueList[j].add(spareDisk);

					valueList[j].add(new String(RaidToolLib
							.getLdStatusAndProgress(raidcmd.m_device, ld)));

					valueList[j].add(new String(ld.getLogicalDriveName()));
					valueList[j].add(new String(String.valueOf(ld
							.getFailedDriveCount())));
					// Same stripe conversion as the summary view. For example, index 17 gives
					// 128KB.
					valueList[j].add(new String(String.valueOf((1 << (ld
							.getStripeIndex() - 10))) + "KB"));
					String policy = "";
					// Write policies other than 0, 2 and 3 print an empty cell.
					switch (ld.getWritePolicy()) {
					case 0:
						policy = "Default";
						break;
					case 2:
						policy = "Write-through";
						break;
					case 3:
						policy = "Write-back";
						break;
					}
					valueList[j].add(new String(policy));
					// The power-saving indices select entries of IdxToMin, so they must lie in
					// 0..5. Index 0 shows an empty cell, and a larger value throws
					// ArrayIndexOutOfBoundsException.
					valueList[j].add(IdxToMin[ld.getPowerSavingIdleTimeIndex()]);
					valueList[j].add(IdxToMin[ld.getPowerSavingSleepTimeIndex()]);
				}

				ArrayList adisks = ld.getDiskList();
				for (int k = 0; k < adisks.size(); k++) {
					Disk disk = (Disk) adisks.get(k);
					// if there some disk is missing or removed
					if (disk.getDiskSize() == 0
							&& !(disk.getDriveState() == 0 && disk
									.getDriveStatus() == 0xFF))
						continue;

					if (disk.getLogicalDriveID() == ld.getLogicalDriveID()) {
						try {
							raidcmd.m_device.refreshEIObjectData(disk);
						} catch (Exception e) {
						}
						// status
						String strStatusProgress = "";
						strStatusProgress = RaidToolLib.getStatusAndProgress(
								raidcmd.m_device, disk);
						boolean isBad = false;
						if (disk.getDriveStatus() == 0xFF
								&& disk.getDriveState() == 0) {
							isBad = true;
						}
					}
				}
				int globalSpareCount = 0;
				// Global spares (status 9, non-zero size) are counted and refreshed only for RAID
				// level codes above 2.
				if (ld.getRaidLevel() > 2) {
					ArrayList adisks2 = raidcmd.m_device.dataManager
							.getEIObjects(11);
					for (int k = 0; k < adisks2.size(); k++) {
						Disk disk = (Disk) adisks2.get(k);

						if (disk.getDiskSize() != 0
								&& disk.getDriveStatus() == 9) {
							globalSpareCount += 1;

							try {
								raidcmd.m_device.refreshEIObjectData(disk);
							} catch (Exception e) {
							}
							// status
							String strStatusProgress = "";
							strStatusProgress = RaidToolLib
									.getStatusAndProgress(raidcmd.m_device,
											disk);
						}
					}
				}
			}

			// "-status" forces summary layout and passes -1 where the plain command passes 0. The
			// method returns stdOP.getRetCode(), so its result follows what StdOutput makes of
			// these settings.
			stdOP.setValues("", nonRetCode ? 2 : presentType, nonRetCode ? -1 : 0, cnt + " "
					+ raidcmd.getProperty("command_show_ld_shown"), itemList,
					valueList);
		} else {

			stdOP.setValues("", nonRetCode ? 2 : 1, nonRetCode ? -1 : 0, "0 "
					+ raidcmd.getProperty("command_show_ld_shown"), null, null);
		}

		if (printOutput) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}

		return stdOP.getRetCode();
	}


}
