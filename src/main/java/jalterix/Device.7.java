package jalterix;
import jalterix.data.DataManager;
import jalterix.data.EIObject;
import jalterix.data.HostDriveStatisticsPage_RWCount;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LogicalVolume347;
import jalterix.data.LogicalVolume349;
import jalterix.data.PAGE31;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.Iterator;
import tool.Tool;

/**
 * Per-device command wrapper; every public operation is synchronized, so calls on one Device run
 * one at a time and share the cmd builder and dataManager cache.
 */
public class Device implements Cloneable {
	Agent agent;
	public int deviceID;

	public DataManager dataManager = new DataManager();
	public boolean support348FW = false, support349FW = false;

	CreateEICmd cmd;

	public synchronized void initAllLogicalVolumes() throws AgentException,
			EIException {
		ArrayList logicalVolumes = new ArrayList();
		long[] list = getLogicalVolumeList();
		
		// Batch mode sends one request per listed id in a single call; result i is assumed to
		// answer request i.
		if(isSupportBatchEICmd()) {
			byte[][] EICmds = new byte[list.length][];
			if(!support349FW) {
				for (int i = 0; i < EICmds.length; i++) {
					EICmds[i] = cmd.getLogicalVolume(list[i]);
				}	
			} else {
				for (int i = 0; i < EICmds.length; i++) {
					EICmds[i] = cmd.getLogicalDrive347(list[i]);
				}	
			}
			
			// Each result is passed through shiftByte with 8, the same header length after which
			// getLogicalVolumeList reads its data.
			byte[][] ResultEICmds = executeBatchEICmd(EICmds);
			
			for (int i = 0; i < ResultEICmds.length; i++) {
				EIObject lv;
				try {
					// A failing status drops only that entry; the remaining results are still
					// processed.
					chkStatus(ResultEICmds[i]);
				} catch (EIException e) {
					continue;
				}

				if (!support349FW) {
					lv = new LogicalVolume347(Tool.shiftByte(ResultEICmds[i], 8), this);
				} else {
					lv = new LogicalVolume349(Tool.shiftByte(ResultEICmds[i], 8), this);
					// On 349 firmware each reply must have bit 7 of byte 3 set; one entry without
					// it aborts the whole scan with error 98, and key 13 is left unchanged because
					// addData is never reached.
					if ((Tool.getInt(lv.source, 3, 1) & 0x80) != 0x80) {
						throw new EIException(98,
								"Get Logical Volume 349, the return entry is LD !");
					}
				}

				// A failed partition update is logged and the volume is still added to the list.
				try {
					updatePartitionData(lv, ((LogicalVolume) lv).getId());
				} catch (Exception ex) {
					ex.printStackTrace();
					Tool.printDebugMsg(ex);
				}

				logicalVolumes.add(lv);
			}
		} else {
			byte[] data;
			for (int i = 0; i < list.length; i++) {
				data = null;
				EIObject lv;

				try {
					if (!support349FW) {
						// Reply sizes differ by format: 108 bytes before 349 firmware, 132 bytes
						// with it.
						data = new byte[108];
						getLogicalVolume(list[i], data);
					} else {
						data = new byte[132];
						getLogicalDrive347(list[i], data);
					}
				} catch (EIException e) {
					continue;
				}

				if (!support349FW) {
					lv = new LogicalVolume347(Tool.shiftByte(data, 8), this);
				} else {
					lv = new LogicalVolume349(Tool.shiftByte(data, 8), this);
					// Same bit 7 check as the batch path; a single failing entry throws out of the
					// loop, so no volumes from this scan are stored.
					if ((Tool.getInt(lv.source, 3, 1) & 0x80) != 0x80) {
						throw new EIException(98,
								"Get Logical Volume 349, the return entry is LD !");
					}
				}

				try {
					updatePartitionData(lv, ((LogicalVolume) lv).getId());
				} catch (Exception ex) {
					ex.printStackTrace();
					Tool.printDebugMsg(ex);
				}

				logicalVolumes.add(lv);
			}
		}

		// The collected volumes are stored under key 13 only after every id has been handled.
		dataManager.addData(13, logicalVolumes);
	}

	public synchronized byte[] getDiskReserveSpaceValueList(int chlLogicalNumber,
			int scsiId, int scsiLun) throws AgentException, EIException {
		byte[] outputData = new byte[512];
		byte[] dataBlock = new byte[] { 0x12, (byte) 0x00, (byte) 0x00,
				(byte) 0x00 };
		agent.ndPassThrough(cmd.setDisk(chlLogicalNumber, scsiId, scsiLun,
				dataBlock), outputData, deviceID);
		chkStatus(outputData);
		// The whole 512-byte reply, header included, is returned after the status check.
		return outputData;
	}

	public synchronized void setStatistics(boolean enable) throws AgentException,
			EIException {
		int mode = 66;
		if (enable) {
			// Bit 7 switches statistics on: 66 (0x42) becomes 194 (0xC2) when enabled.
			mode |= 0x80;
		}
		setResetStatistics(0, mode);
	}

	public synchronized void setStatistics(boolean enable, byte PrimaryorSecondary)
			throws AgentException, EIException {
		int mode = 66;
		if (enable) {
			mode |= 0x80;
		}
		setResetStatistics(0, mode, PrimaryorSecondary);
	}

	public synchronized HostDriveStatisticsPage_RWCount getHostDriveStatisticPages_RWCount(
			boolean isHost) throws AgentException, EIException {
		byte[] outputData = new byte[276];

		byte[] parameterTargetQualifier = new byte[8];
		byte[] dataQualifier;
		int pageNum;
		// Host statistics use page 2 with the first four qualifier bytes set; drive statistics use
		// page 3 with the last four set.
		if (isHost) {
			pageNum = 2;
			parameterTargetQualifier = new byte[] { (byte) 0xff, (byte) 0xff,
					(byte) 0xff, (byte) 0xff,

					(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, };

			dataQualifier = new byte[] { (byte) 0xe0, (byte) 0x01,

			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, };
		} else {
			pageNum = 3;
			parameterTargetQualifier = new byte[] { (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00,

					(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, };

			dataQualifier = new byte[] { (byte) 0xf0,

			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00, };
		}

		getStatistics(pageNum, 8,
				1, parameterTargetQualifier,
				dataQualifier, outputData);

		// The page data is taken after the first 20 bytes of the 276-byte reply.
		HostDriveStatisticsPage_RWCount tmp = new HostDriveStatisticsPage_RWCount(
				Tool.shiftByte(outputData, 20), isHost);

		return tmp;
	}

	public synchronized HostDriveStatisticsPage_RWCount getHostDriveStatisticPages_RWCount(
			boolean isHost, boolean toPrimary) throws AgentException,
			EIException {
		byte[] outputData = new byte[276];

		byte[] parameterTargetQualifier = new byte[8];
		byte[] dataQualifier;
		int pageNum;
		if (isHost) {
			pageNum = 2;
			parameterTargetQualifier = new byte[] { (byte) 0xff, (byte) 0xff,
					(byte) 0xff, (byte) 0xff,

					(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, };

			dataQualifier = new byte[] { (byte) 0xe0, (byte) 0x01,

			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, };
		} else {
			pageNum = 3;
			parameterTargetQualifier = new byte[] { (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00,

					(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, };

			dataQualifier = new byte[] { (byte) 0xf0,

			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00, };
		}

		// destination 0 for the primary controller, 2 otherwise
		if (toPrimary) {
			getStatistics(pageNum, 8,
					1, parameterTargetQualifier,
					dataQualifier, outputData, (byte) 0);
		} else {
			getStatistics(pageNum, 8,
					1, parameterTargetQualifier,
					dataQualifier, outputData, (byte) 2);
		}

		HostDriveStatisticsPage_RWCount tmp = new HostDriveStatisticsPage_RWCount(
				Tool.shiftByte(outputData, 20), isHost);

		return tmp;
	}

	public synchronized int getDirtyCacheBlock() throws AgentException,
			EIException {
		byte[] outputData = new byte[32];
		getControllerConfiguration(3, 1, outputData);
		// Page data is taken after the first 12 bytes of the 32-byte reply.
		PAGE31 page31 = new PAGE31(Tool.shiftByte(outputData, 12), this);
		int rc = page31.getDirtyCacheBlock();
		return rc;
	}

	public synchronized long[] getLogicalVolumeList() throws AgentException,
			EIException {
		byte[] outputData = new byte[1024];
		agent.ndPassThrough(cmd.getLogicalVolumeList(), outputData, deviceID);
		chkStatus(outputData);
		// The count is a single byte at offset 8, and each id is 4 bytes from offset 12; a count
		// of 3 puts ids at 12, 16 and 20.
		int count = Tool.getInt(outputData, 8, 1);
		long[] lv_id = new long[count];
		for (int i = 0; i < count; i++) {
			lv_id[i] = Tool.getLong(outputData, 12 + i * 4, 4);
		}
		return lv_id;
	}

	public synchronized void getLogicalVolume(long logicalVolumeId,
			byte[] outputData) throws AgentException, EIException {
		// Id 0 is rejected before any command is sent.
		if (logicalVolumeId == 0) {
			throw new EIException(98);
		}

		agent.ndPassThrough(cmd.getLogicalVolume(logicalVolumeId), outputData,
				deviceID);

		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveName(Object ld_lv,
			String logicalDriveName) throws AgentException, EIException {
		boolean isLd = false;

		int maxLen = -1;
		if (ld_lv instanceof LogicalDrive) {
			maxLen = ((LogicalDrive) ld_lv).getIntValue("LogicalDriveNameMaximumLength");
			isLd = true;
		} else {
			maxLen = ((LogicalVolume) ld_lv).getIntValue("LogicalDriveNameMaximumLength");
		}

		// A name exactly maxLen characters long is accepted.
		if (logicalDriveName.length() > maxLen) {
			throw new AgentException(
					51,
					"Size of LogicalDrive Name has exceeds " + maxLen
					+ " characters.");
		}

		// Layout is three 4-byte words then the name bytes; for "DATA" the block is 16 bytes and
		// the word at offset 8 holds 4.
		byte[] dataBlock = new byte[12 + logicalDriveName.length()];
		byte[] outputData = new byte[8];

		Tool.setValue(dataBlock, 8, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, logicalDriveName.length(), 8, 4);
		Tool.setValue(dataBlock, logicalDriveName.getBytes(), 12,
				logicalDriveName.length());

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1,
								isLd ? ((LogicalDrive) ld_lv).getLogicalDriveID()
										: ((LogicalVolume) ld_lv).getId(), dataBlock),
										outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveWritePolicy(Object ld_lv,
			int writePolicy) throws AgentException, EIException {
		boolean isLd = false;
		if (ld_lv instanceof LogicalDrive) {
			isLd = true;
		}

		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		if (!support348FW) {
			Tool.setValue(dataBlock,
					4, 0, 4);
			Tool.setValue(
					dataBlock,
					32800, 4, 4);
			// The policy is shifted into bit 5 and up; policy 1 becomes 0x20.
			Tool.setValue(dataBlock, (writePolicy << 5), 8, 4);
		} else {
			Tool.setValue(dataBlock, 11, 0,
					4);
			Tool.setValue(dataBlock, 3,
					4, 4);
			Tool.setValue(dataBlock, writePolicy, 8, 4);
		}

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1,
								isLd ? ((LogicalDrive) ld_lv).getLogicalDriveID()
										: ((LogicalVolume) ld_lv).getId(), dataBlock),
										outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized int undeleteLogicalDrive(LogicalDrive ld)
			throws AgentException, EIException {
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];
		Tool.setValue(dataBlock, 17, 0, 4);
		Tool.setValue(dataBlock, 4,
				4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1,
								ld.getId(), dataBlock), outputData, deviceID);

		// The entry under key 15 is removed whatever the reply says, since no chkStatus is made.
		ArrayList ldList = dataManager.getEIObjects(15);
		ldList.remove(ld);
		
		// The two-byte status word at offset 4 is returned instead of being checked, so callers
		// must test it.
		return Tool.getInt(outputData, 4, 2);
	}

	public synchronized int setLogicalDriveOffline(int id)
			throws AgentException, EIException {
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		Tool.setValue(dataBlock, 17, 0, 4);
		Tool.setValue(dataBlock, 2, 4, 4);
		Tool.setValue(dataBlock,
				2, 8, 4);

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1, id, dataBlock),
								outputData, deviceID);

		// Returns the status word at offset 4 without raising an error; the caller decides what
		// counts as failure.
		return Tool.getInt(outputData, 4, 2);
	}

	public synchronized int setLogicalDriveOnline(int id)
			throws AgentException, EIException {
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		Tool.setValue(dataBlock, 17, 0, 4);
		Tool.setValue(dataBlock, 3, 4,
				4);
		Tool.setValue(dataBlock, 0, 8, 4);

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1, id, dataBlock),
								outputData, deviceID);

		return Tool.getInt(outputData, 4, 2);
	}

	public synchronized int clearLogicalDriveState(int id)
			throws AgentException, EIException {
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		Tool.setValue(dataBlock, 17, 0, 4);
		Tool.setValue(dataBlock, 3, 4,
				4);
		Tool.setValue(dataBlock, 3, 8,
				4);

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1, id, dataBlock),
								outputData, deviceID);

		return Tool.getInt(outputData, 4, 2);
	}

	public synchronized void deleteLogicalDrive(LogicalDrive LD)
			throws AgentException, EIException {
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.deleteLogicalDrive(LD.getLogicalDriveID()),
				outputData, deviceID);
		chkStatus(outputData);
		// The cached entry under key 12 is removed only after chkStatus succeeds, matched by getId
		// although the command used getLogicalDriveID; only the first match is removed.
		Iterator ite = dataManager.getEIObjects(12)
				.iterator();
		while (ite.hasNext()) {
			LogicalDrive tmpRealLD = (LogicalDrive) ite.next();
			if (tmpRealLD.getId() == LD.getId()) {
				ite.remove();
				break;
			}
		}
	}

	public synchronized void deleteLogicalDrive(int LDID) throws AgentException,
			EIException {
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.deleteLogicalDrive(LDID), outputData, deviceID);
		chkStatus(outputData);
		Iterator ite = dataManager.getEIObjects(12)
				.iterator();
		while (ite.hasNext()) {
			LogicalDrive tmpRealLD = (LogicalDrive) ite.next();
			if (tmpRealLD.getId() == LDID) {
				ite.remove();
				break;
			}
		}
	}

	public synchronized void abortLogicalDrive(LogicalDrive LD)
			throws AgentException, EIException {
		byte[] outputData = new byte[8];

		agent.ndPassThrough(cmd.abortLogicalDrive(LD.getLogicalDriveID()),
				outputData, deviceID);
		chkStatus(outputData);

		// Removal here relies on the list's equals matching LD itself.
		dataManager.getEIObjects(12).remove(LD);

	}

	public synchronized void shutdownLogicalDrive(int logicalDriveId)
			throws AgentException, EIException {

		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		Tool.setValue(dataBlock, 5, 0, 4);
		// The same value 128 is written into both the second and third words.
		Tool.setValue(dataBlock, 128, 4,
				4);
		Tool.setValue(dataBlock, 128, 8,
				4);

		agent.ndPassThrough(cmd.shutdownLogicalDrive(logicalDriveId, dataBlock),
				outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setDiskMediaScanAbort(int logicalDriveId)
			throws AgentException, EIException {
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.deleteLogicalDrive(logicalDriveId), outputData,
				deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveAssignController(Object ld_lv,
			int assign) throws AgentException, EIException {
		boolean isLd = false;
		if (ld_lv instanceof LogicalDrive) {
			isLd = true;
		}

		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		if (!support348FW) {
			Tool.setValue(dataBlock,
					4, 0, 4);
			Tool.setValue(dataBlock, 128, 4,
					4);
			// assign 1 becomes 0x80, the same value written in the word at offset 4.
			Tool.setValue(dataBlock, (assign << 7), 8, 4);
		} else {
			Tool.setValue(dataBlock,
					11, 0, 4);
			Tool.setValue(
					dataBlock,
					12, 4, 4);
			// On 348 firmware, assign 0 sends 0x08 and any other value sends 0x0C.
			Tool.setValue(dataBlock, assign == 0 ? 0x08 : 0x0c, 8, 4);
		}

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1,
								isLd ? ((LogicalDrive) ld_lv).getLogicalDriveID()
										: ((LogicalVolume) ld_lv).getId(), dataBlock),
										outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveExpand(LogicalDrive ld, long expand,
			boolean online) throws AgentException, EIException {
		byte[] outputData = new byte[8];
		int id = -1;
		long size = -1;

		id = ld.getId();
		// Shifting by 11 multiplies by 2048; expand 3 becomes 6144.
		size = expand << 11;

		agent.ndPassThrough(cmd.expandLogicalDrive(true, id, size, online),
				outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveExpandAbort(Object ld_lv)
			throws AgentException, EIException {
		boolean isLd = false;
		if (ld_lv instanceof LogicalDrive) {
			isLd = true;
		}
		byte[] outputData = new byte[8];
		agent.ndPassThrough(
				cmd.LogicalDriveExpandAbort(isLd ? ((LogicalDrive) ld_lv)
						.getLogicalDriveID()
						: ((LogicalVolume) ld_lv).getId()), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized int getLogicalDriveExpandCompletedStatus(LogicalDrive ld)
			throws AgentException, EIException {
		byte[] outputData = new byte[32];

		agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()),
				outputData, deviceID);

		if (Tool.getInt(outputData, 4, 2) == 1) {
			return -1;
		}
		chkStatus(outputData);

		int offset = 8;
		// Only bit 0 of byte 7 moves the counters here (offset 8 or 16); bit 1 is not consulted.
		if ((Tool.getInt(outputData, 7, 1) & 0x1) > 0) {
			offset += 8;
		}

		int total = Tool.getInt(outputData, offset, 4);
		int completed = Tool.getInt(outputData, offset + 4, 4);
		int percentage = (int) Math.floor(100f * ((float) completed / total));
		return percentage;
	}

	public synchronized void setLogicalDriveAddDisks(LogicalDrive ld, ArrayList disks)
			throws AgentException, EIException {
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.LogicalDriveAddDisks(ld.getLogicalDriveID(), disks),
				outputData, deviceID);
		Tool.printHexBytes(outputData, "setLogicalDriveAddDisks o");
		chkStatus(outputData);
	}

	public synchronized void setLogicalVolumeMigrate(LogicalVolume lv,
			int variation, int raidNLevel, ArrayList LDs) throws AgentException,
			EIException {
		
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.LogicalVolumeMigrate(lv.getId(),
				lv.getStripeIndex(), lv.getLvRaidLev(), variation, raidNLevel,
				lv.getSize(), LDs), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveMigrateConti(LogicalDrive ld)
			throws AgentException, EIException {
		
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.LogicalDriveRebuildMigrateConti(ld
				.getLogicalDriveID()), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveMigrate(LogicalDrive ld, int stripIdx,
			int raidLev, int variation, int raidNLevel, long drvSize,
			ArrayList disks) throws AgentException, EIException {

		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.LogicalDriveMigrate(ld.getLogicalDriveID(),
				stripIdx, raidLev, variation, raidNLevel, drvSize, disks),
				outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized int getLogicalDriveAddDisksCompletedStatus(LogicalDrive ld)
			throws AgentException, EIException {
		byte[] outputData = new byte[32];

		agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()),
				outputData, deviceID);
		// A status word of 1 at offset 4 means there is no progress to report; it is tested before
		// chkStatus so the method returns -1 instead of throwing.
		if (Tool.getInt(outputData, 4, 2) == 1) {
			return -1;
		}
		chkStatus(outputData);

		// Bit 0 and bit 1 of byte 7 each push the counters 8 bytes further, giving offset 8, 16 or
		// 24; at 24 the two counters end exactly at byte 32 of the buffer.
		int offset = 8;
		if ((Tool.getInt(outputData, 7, 1) & 0x1) > 0) {
			offset += 8;
		}
		if ((Tool.getInt(outputData, 7, 1) & 0x2) > 0) {
			offset += 8;
		}

		int total = Tool.getInt(outputData, offset, 4);
		// A total of 0 is read as 1, so a reply with no work yet gives 0 percent rather than a
		// float division by zero.
		total = total == 0 ? 1 : total;

		int completed = Tool.getInt(outputData, offset + 4, 4);
		// For example, completed 250 of total 1000 gives floor(25.0) = 25.
		int percentage = (int) Math.floor(100f * ((float) completed / total));

		return percentage;
	}

	public synchronized int getLogicalVolumeAddLDCompletedStatus(LogicalVolume lv)
			throws AgentException, EIException {
		byte[] outputData = new byte[32];

		agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), outputData,
				deviceID);
		if (Tool.getInt(outputData, 4, 2) == 1) {
			return -1;
		}
		chkStatus(outputData);

		int offset = 8;
		if ((Tool.getInt(outputData, 7, 1) & 0x1) > 0) {
			offset += 8;
		}
		if ((Tool.getInt(outputData, 7, 1) & 0x2) > 0) {
			offset += 8;
		}

		int total = Tool.getInt(outputData, offset, 4);
		total = total == 0 ? 1 : total;

		int completed = Tool.getInt(outputData, offset + 4, 4);
		int percentage = (int) Math.floor(100f * ((float) completed / total));

		return percentage;
	}

	public synchronized int getLogicalDriveInitializationCompletedStatus(
			LogicalDrive ld) throws AgentException, EIException {
		byte[] outputData = new byte[32];
		agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()),
				outputData, deviceID);

		if (Tool.getInt(outputData, 4, 2) == 1) {
			return -1;
		}
		chkStatus(outputData);

		int offset = 8;
		if ((Tool.getInt(outputData, 7, 1) & 0x1) > 0) {
			offset += 8;
		}
		int total = Tool.getInt(outputData, offset, 4);
		total = total == 0 ? 1 : total;
		int completed = Tool.getInt(outputData, offset + 4, 4);
		int percentage = (int) Math.floor(100f * ((float) completed / total));

		return percentage;
	}

	public synchronized int getLogicalVolumeInitializationCompletedStatus(
			LogicalVolume lv) throws AgentException, EIException {
		byte[] outputData = new byte[32];
		agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), outputData,
				deviceID);

		if (Tool.getInt(outputData, 4, 2) == 1) {
			return -1;
		}
		chkStatus(outputData);

		int offset = 8;
		if ((Tool.getInt(outputData, 7, 1) & 0x1) > 0) {
			offset += 8;
		}
		int total = Tool.getInt(outputData, offset, 4);
		total = total == 0 ? 1 : total;
		int completed = Tool.getInt(outputData, offset + 4, 4);
		int percentage = (int) Math.floor(100f * ((float) completed / total));

		return percentage;
	}

}
