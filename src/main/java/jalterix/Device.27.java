package jalterix;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.dataService.BAT;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import tool.Tool;

/**
 * Holds one device's cached objects in dataManager and sends it configuration and SCSI commands;
 * the command methods are synchronized on the instance.
 */
public class Device implements Cloneable {

	/**
	 * Has no initializer here. Every configuration method dereferences it, so it must be assigned
	 * first.
	 */
	CreateDataServiceCmd dcmd;

	public int uid;

	public DataManager dataManager = new DataManager();

	/**
	 * Stays -1 until set; it is passed to getObjIdentifierKnow to build each request head.
	 */
	public int objInterfaceIdCode = -1;

	/** Send a command and its data buffer to a target device.
	 *
	 * Only type 0x01 (write to target) is handled; any other type returns -1.
	 *
	 * Input::
	 *      type: command type
	 *      cdb: Command Data Block
	 *      inputbuf: input buffer
	 *      offset: starting offset
	 *
	 * @return the final offset, -2 on a target status of 2, -1 on other errors
	 */
	public synchronized int SendCommandtoTarget(int type, int logChlNo,
			int deviceId, int deviceLun, byte[] cdb, byte[] inputbuf, int offset) {

		int[] offsetAndCopiedLen = new int[2];
		offsetAndCopiedLen[0] = offset;
		int Dataoffset = 0;
		try {
			if (type == 1) {
				long commandtag;
				int options;
				// Status 1 is retried with no limit or delay; any other failure returns -1.
				while (true) {
					try {
						options = 0x91;
						commandtag = issueSimpleCmd(logChlNo, deviceId, deviceLun,
								options, 32, inputbuf.length, 0, cdb);
						break;
					} catch (IssueScsiCmdException e) {
						if (e.status == 1) {
							continue;
						} else {
							return -1;
						}
					}
				}

				// Each pass sends the rest of the buffer from Dataoffset and moves both offsets by
				// the length actually copied. Status 1 retries the same chunk, because the advance
				// is skipped.
				do {
					try {
						offsetAndCopiedLen = issueScsiCmdSend(commandtag,
								offsetAndCopiedLen[0], inputbuf.length - Dataoffset, inputbuf,
								Dataoffset);
					} catch (IssueScsiCmdException e) {
						if (e.status == 1) {
							continue;
						} else {
							return -1;
						}
					}
					offsetAndCopiedLen[0] = offsetAndCopiedLen[0] + offsetAndCopiedLen[1];
					Dataoffset += offsetAndCopiedLen[1];
				} while (Dataoffset < inputbuf.length);

				// After the data, one zero-length send with no buffer is made at the final offset
				// before the response is read.
				while (true) {
					try {
						issueScsiCmdSend(commandtag,
								offsetAndCopiedLen[0], 0, null, 0);
					} catch (IssueScsiCmdException e) {
						if (e.status == 1) {
							continue;
						}else {
							return -1;
						}
					}
					break;
				}

				while (true) {
					try {
						issueScsiCmdGetResp(commandtag, 0, 32);
						break;
					} catch (IssueScsiCmdException e) {
						// Target status 2 is checked before the retry cases, so it returns -2 even
						// when status is 1. An ioOpStatus of 0xffff is retried like status 1.
						if (e.targetStatus == 2) {
							return -2;
						} else if (e.status == 1 || e.ioOpStatus == 0xffff) {
							continue;
						} else {
							return -1;
						}
					}
				}

				// This is the starting offset plus all bytes copied: offset 0 with a 128-byte
				// buffer returns 128.
				return offsetAndCopiedLen[0];
			} else {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
	}

	public short sdp_checksum(byte[] pBuffer, int nBuffer) {
		// running key, rotated right by one bit per 16-bit word
		int bits = 0xb956;
		int sum = 0;
		int pcurr;
		int i, j, bits1, bits2;
		// The word count rounds up: 128 bytes give 64 words. The sum wraps at 16 bits.
		for (i = 0, j = 0; i < (nBuffer + 1) >> 1; ++i, j += 2) {
			pcurr = (int) (Tool.getShort(pBuffer, j));
			int sum1 = (pcurr ^ bits) & 0xffff;
			sum += sum1;
			sum = sum & 0xffff;
			// Bit 0 moves into bit 15. For example, 0xb956 has bit 0 clear and becomes 0x5cab.
			if ((bits & 0x0001) == 0x0001)
				bits1 = 0x8000;
			else
				bits1 = 0x0000;
			bits2 = bits & 0xffff;
			bits2 = (bits2 >> 1) ;
			bits = (bits2 | bits1) & 0xffff;
		}
		return (short) sum;
	}

	/**
	 * reset JBOD device
	 *
	 * @return true if successful
	 *
	 */
	public boolean resetJBOD(int logChlNo, int scsiid, int lunid,
			boolean includeRed) {
		boolean rc = true;
		byte[] cdb = new byte[10];
		cdb[0] = (byte) (0x3b);
		cdb[1] = (byte) (0x81);
		Tool.setValue(cdb, 0, 2, 2);
		// Bytes 4-5 carry 128, the length of the buffer sent below, so the two must change
		// together.
		Tool.setValue(cdb, 128, 4, 2);

		byte[] buffer = new byte[128];
		Tool.setValue(buffer, 0xface, 0, 2);
		Tool.setValue(buffer, 0x0101, 2, 2);
		Tool.setValue(buffer, 0x0080, 4, 2);
		Tool.setValue(buffer, 0x008b, 6, 2);
		Tool.setValue(buffer, 0x00000000, 12, 4);
		Tool.setValue(buffer, 0x0bad2bad, 16, 4);
		// The checksum is taken while bytes 8-9 are still zero and is then stored there. A field
		// set after this line would not be covered by it.
		Tool.setValue(buffer, sdp_checksum(buffer, buffer.length), 8, 2);

		int[] chls = { logChlNo };

		if (includeRed) {
			Disk disk = getDiskObject(logChlNo, scsiid);
			chls = disk.getActiveAltLogicalChl();
		}

		// Each channel gets up to three attempts, and a result of 0 or less counts as a failure.
		// With no channels, rc stays true.
		for (int i = 0; i < chls.length; i++) {
			int retry = 3;
			while (retry > 0) {
				int result = SendCommandtoTarget(1, chls[i], scsiid, lunid,
						cdb, buffer, 0);

				if (result > 0) {
					rc = true;
					break;
				} else {
					retry--;
					rc = false;
				}
			}
		}

		return rc;
	} /* resetJBOD */

	static String DISCOVERY_ADDRESS_FILE;

	public void unRegisterDiscovery(String hostip) {
		// A set, so duplicate entries collapse and the rewritten order may differ from the file's.
		HashSet ips = new HashSet();
		byte[] prov_data = null;
		boolean needsave = false;
		try {
			prov_data = getAgent().readFileExt3(DISCOVERY_ADDRESS_FILE);
			if (prov_data != null && prov_data.length > 0) {
				// The file holds packed 4-byte addresses.
				for (int i = 0; i < prov_data.length; i += 4) {
					String ip = Tool.getIPString(prov_data, i);
					if (ip.equals(hostip)) {
						needsave = true;
					} else {
						ips.add(ip);
					}
				}
			}
		} catch (Exception e) {
		}

		// needsave is true only if hostip was found. A failed read leaves it false and the file
		// untouched.
		try {
			if (needsave) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				for (Iterator i = ips.iterator(); i.hasNext();) {
					bout.write(Tool.getIpByte(i.next().toString()));
				}
				bout.close();
				if (bout.size() > 0)
					getAgent().writeFileExt3(DISCOVERY_ADDRESS_FILE,
							bout.toByteArray());
				else
					getAgent().writeFileExt2(DISCOVERY_ADDRESS_FILE,
							bout.toByteArray(), 0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerDiscovery(String hostip) {
		byte[] prov_data = null;
		boolean needadd = true;
		try {
			prov_data = getAgent().readFileExt3(DISCOVERY_ADDRESS_FILE);
			if (prov_data != null && prov_data.length > 0) {
				for (int i = 0; i < prov_data.length; i += 4) {
					String ip = Tool.getIPString(prov_data, i);
					if (ip.equals(hostip)) {
						needadd = false;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		// If readFileExt3 throws, prov_data stays null and needadd stays true, so the file is
		// rewritten with this address alone.
		try {
			if (needadd) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				if (prov_data != null)
					bout.write(prov_data);
				bout.write(Tool.getIpByte(hostip));
				bout.close();
				getAgent().writeFileExt3(DISCOVERY_ADDRESS_FILE,
						bout.toByteArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized int deleteAllBATs(long SASUid, long BASUid,
			long AllBATUid) throws AgentException, EIException {
		byte[] out = new byte[48];

		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

		getControllerConfiguration(0x01, 0x02, dcmd.get_or_delObj(head, 0xaa,
				0x12, SASUid, -1, BASUid, AllBATUid), out);

		byte[] output = Tool.shiftByte(out, 16);
		int sts = Tool.getInt(output, 4, 2);
		// Status 2 returns the single byte at offset 6. Any other status goes to chkStatus, and
		// 100 is returned when that does not throw.
		if (sts == 2) {
			return Tool.getInt(output, 6, 1);
		} else
			chkStatus(output);
		return 100;
	}

	class DataServiceComparator implements Comparator {
		String physical;

		public DataServiceComparator() {
			super();
		}

		/**
		 * BATs are ordered by BAT index and media extents by their index in the SAS. Any other
		 * pairing compares equal.
		 */
		public int compare(Object o1, Object o2) {
			if ((o1 instanceof BAT) && (o2 instanceof BAT))
				return ((BAT) o1).getIndexOfBAT()
						- ((BAT) o2).getIndexOfBAT();
			if ((o1 instanceof SASMediaExtent)
					&& (o2 instanceof SASMediaExtent)) {
				return ((SASMediaExtent) o1).getMediaExtentIndexInSAS()
						- ((SASMediaExtent) o2).getMediaExtentIndexInSAS();
			}
			return 0;
		}

		public boolean equals(Object obj) {
			throw new UnsupportedOperationException(
					"Method equals() not yet implemented.");
		}
	}

	private int deleteMultiplePercentComplete = 0;

	public synchronized void deleteMultipleObjects(long SASUid, long BASUid,
			int type, ArrayList belongObjects, ArrayList delObjects,
			boolean forceCancel) throws AgentException, EIException {
		Tool.printDebugMsg("belongObjects " + belongObjects);
		Tool.printDebugMsg("delObjects " + delObjects);
		long tmp[];
		long uid[];
		deleteMultiplePercentComplete = 0;
		byte[] out = new byte[52];

		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		DataServiceComparator c = new DataServiceComparator();
		ArrayList listForSort = new ArrayList();
		// Both arrays are indexed by object index, so indexes must lie in 0..belongObjects.size().
		// An entry left at 0 means no match.
		tmp = new long[belongObjects.size() + 1];
		uid = new long[belongObjects.size() + 1];
		for (int i = 0; i < belongObjects.size() + 1; i++) {
			tmp[i] = 0;
			uid[i] = 0;
		}
		ArrayList idx = new ArrayList();
		int i, j;

		switch (type) {
		case 0x02:
			for (i = 0; i < delObjects.size(); i++) {
				listForSort.add(((SASMediaExtent) delObjects.get(i)));
			}
			Collections.sort(listForSort, c);
			for (i = 0; i < belongObjects.size(); i++) {
				SASMediaExtent belong = (SASMediaExtent) belongObjects.get(i);
				for (j = 0; j < listForSort.size(); j++) {
					SASMediaExtent del = (SASMediaExtent) listForSort.get(j);
					if (belong.getMediaExtentIndexInSAS() == del
							.getMediaExtentIndexInSAS() && belong.getMediaExtentIndexInSAS()<=tmp.length+1)
						tmp[belong.getMediaExtentIndexInSAS()] = del
								.getMediaExtentUid();
				}
			}
			break;
		case 0x12:
			for (i = 0; i < delObjects.size(); i++) {
				listForSort.add(((BAT) delObjects.get(i)));
			}
			Collections.sort(listForSort, c);
			for (i = 0; i < belongObjects.size(); i++) {
				BAT belong = (BAT) belongObjects.get(i);
				for (j = 0; j < listForSort.size(); j++) {
					BAT del = (BAT) listForSort.get(j);
					if (belong.getIndexOfBAT() == del.getIndexOfBAT() && belong.getIndexOfBAT()<=tmp.length+1)
						tmp[belong.getIndexOfBAT()] = del.getBATUid();
				}
				// Filled for every owning BAT, matched or not, as the fallback when tmp holds 0.
				uid[belong.getIndexOfBAT()] = belong.getBATUid();
			}
			break;
		default:
			break;
		}
		Tool.printDebugMsg("listForSort " + listForSort);
		for (i = 0; i < tmp.length; i++)
			Tool.printDebugMsg(Long.valueOf(tmp[i]));

		int id = 0;
		if (listForSort.size() > 0 && type == 0x12)
			id = ((BAT) listForSort.get(0)).getIndexOfBAT();

		// Requests go out as id-1, then -1, then 0. For type 0x02, id stays 0, so the first
		// request also uses -1.
		idx.add(Integer.valueOf(id - 1));
		idx.add(Integer.valueOf(-1));
		idx.add(Integer.valueOf(0));

		int opHandle = 0;
		long tmpSASUid = -1;
		long tmpSASMeUid = -1;
		long tmpBASUid = -1;
		long tmpBATUid = -1;
		int index;
		boolean busy = false, polling = false;
		// Requests run through idx in order. Once index 0 has been sent, polling pins i to the
		// last entry, so the index 0 request repeats until status 0 arrives or the percentage
		// reaches 100.
		for (i = 0; i < idx.size() || polling; i++) {

			if (polling)
				i = idx.size() - 1;

			index = ((Integer) idx.get(i)).intValue();

			Tool.printDebugMsg("index " + index);

			tmpSASUid = tmpSASUid == -1 ? SASUid : tmpSASUid;
			tmpBASUid = tmpBASUid == -1 ? BASUid : tmpBASUid;
			if (type == 0x2) {
				// For a nonzero index, the uid comes from the deleted object if one matched,
				// otherwise from the owning object. Indexes 0 and -1 are sent as the uid itself.
				tmpSASMeUid = (index == 0 || index == -1) ? ((tmpSASMeUid == -1) ? (long) index
						: tmpSASMeUid)
						: ((tmpSASMeUid == -1) ? (long) (tmp[index] == 0 ? uid[index]
								: tmp[index])
								: tmpSASMeUid);

				tmpBATUid = -1;
				tmpBASUid = -1;

				getControllerConfiguration(0x01, 0x02, dcmd.delMultipleObj(head,
						opHandle, index, type, tmpSASUid, tmpSASMeUid,
						tmpBASUid, tmpBATUid), out);
			} else if (type == 0x12) {
				tmpBATUid = (index == 0 || index == -1) ? ((tmpBATUid == -1) ? (long) index
						: tmpBATUid)
						: ((tmpBATUid == -1) ? (long) (tmp[index] == 0 ? uid[index]
								: tmp[index])
								: tmpBATUid);

				tmpSASMeUid = -1;

				getControllerConfiguration(0x01, 0x02, dcmd.delMultipleObj(head,
						opHandle, index, type, tmpSASUid, tmpSASMeUid,
						tmpBASUid, tmpBATUid), out);
			}

			tmpSASUid = -1;
			tmpBASUid = -1;
			tmpSASMeUid = -1;
			tmpBATUid = -1;

			byte[] output = Tool.shiftByte(out, 16);
			Tool.printHexBytes(output, "deleteMultipleBATs ");

			int sts = Tool.getInt(output, 4, 2);
			Tool.getInt(output, 6, 2);
			// Status 2 keeps the previous handle; every other status replaces it with the one in
			// bytes 8-9.
			if (sts != 2)
				opHandle = Tool.getInt(output, 8, 2);
			Tool.getInt(output, 6, 2);
			Tool.printDebugMsg("sts" + sts);

			if (sts == 1) { // Busy
				busy = true;
				opHandle = 0;
				// Busy on the first request with forceCancel set. The uids read from the reply
				// survive into the next pass because the reset above has already run, and setting
				// i to 0 makes the loop resume at the -1 entry. Setting index to -1 also keeps
				// polling from starting here.
				if (i == 0 && forceCancel) {
					index = -1;

					if (type == 0x02) {
						tmpSASUid = Tool.getInt(output, 12, 8);
						tmpSASMeUid = Tool.getInt(output, 20, 8);
					} else if (type == 0x12) {
						tmpSASUid = Tool.getInt(output, 12, 8);
						tmpBASUid = Tool.getInt(output, 20, 8);
						tmpBATUid = Tool.getInt(output, 28, 8);
					}
					i = 0;
				} else {
					chkStatus(output);
				}
			} else if (sts == 2) {
				if (polling) {
					deleteMultiplePercentComplete = Tool.getInt(output, 6, 2);
				}
				Tool.printDebugMsg("deleteMultiplePercentComplete "
						+ deleteMultiplePercentComplete);
			} else
				chkStatus(output);

			if ((sts == 0 && polling)
					|| deleteMultiplePercentComplete == 100) {
				break;
			}

			if (index == 0)
				polling = true;
		}

		// Reached only when chkStatus did not throw, so a failure leaves the last reported
		// percentage in place.
		deleteMultiplePercentComplete = 100;
	}

	public void setDelMultiplePercentComplete(int p) {
		this.deleteMultiplePercentComplete = p;
	}

	/**
	 * Not synchronized, so another thread can read progress while deleteMultipleObjects holds the
	 * lock.
	 */
	public int getDelMultiplePercentComplete() {
		return this.deleteMultiplePercentComplete;
	}

	public synchronized SMS createAndGetSMSfromRemoteMe(long SASUid,
			long BlockDevId, int dataBlkIndex, int numOfVBUT,
			int maxOfVlt) throws AgentException, EIException {
		// The cast keeps the low 32 bits as ldID, and the shift gives the high 32 as partIdx:
		// 0x0000000200000005 gives ldID 5 and partIdx 2.
		return createAndGetSMSfromRemoteMe(SASUid, (int) (BlockDevId & 0xffffffff), (int) (BlockDevId >> 32), dataBlkIndex, numOfVBUT, maxOfVlt);
	}

	public synchronized SMS createAndGetSMSfromRemoteMe(long SASUid,
			int ldID, int partIdx, int dataBlkIndex, int numOfVBUT,
			int maxOfVlt) throws AgentException, EIException {
		byte[] out = new byte[40];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		// partIdx is passed as is, whereas the ldID/partIdx overload of createAndGetSMS runs it
		// through getPartitionTag.
		getControllerConfiguration(0x01, 0x02, dcmd.createSMS(head, SASUid, 0,
				ldID, partIdx, dataBlkIndex, numOfVBUT, maxOfVlt), out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		// A zero id is treated as failure even when chkStatus passes. The 16 bytes from offset 8
		// then identify the new object for the fetch.
		if (Tool.getLong(output, 16, 8) == 0)
			throw new EIException(Tool.getInt(output, 2, 2),
					"Create SMS return id is zero");

		byte[] data = new byte[0x90];

		getControllerConfiguration(0x01, 0x02, dcmd.get_or_deleteObjById(head,
				0x11, 0x21, Tool.getByte(output, 8, 16)), data);
		chkStatus(Tool.shiftByte(data, 16));
		SMS sms = new SMS(Tool.shiftByte(data, 24), SASUid, this);

		// The list under key 31 is created on first use, and every created SMS is appended to it.
		ArrayList list = (ArrayList) dataManager
				.getEIObjects(31);
		if (list == null) {
			list = new ArrayList();
			dataManager.addData(31, list);
		}
		list.add(sms);
		return sms;
	}

	public synchronized SMS createAndGetSMS(long SASUid, int ldID,
			int partIdx, int dataBlkIndex, int numOfVBUT, int maxOfVlt)
			throws AgentException, EIException {
		byte[] out = new byte[40];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(0x01, 0x02, dcmd.createSMS(head, SASUid, 0,
				ldID, getPartitionTag(ldID, partIdx), dataBlkIndex,
				numOfVBUT, maxOfVlt), out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		if (Tool.getLong(output, 16, 8) == 0)
			throw new EIException(Tool.getInt(output, 2, 2),
					"Create SMS return id is zero");

		byte[] data = new byte[0x90];

		getControllerConfiguration(0x01, 0x02, dcmd.get_or_deleteObjById(head,
				0x11, 0x21, Tool.getByte(output, 8, 16)), data);
		chkStatus(Tool.shiftByte(data, 16));
		SMS sms = new SMS(Tool.shiftByte(data, 24), SASUid, this);

		ArrayList list = (ArrayList) dataManager
				.getEIObjects(31);
		if (list == null) {
			list = new ArrayList();
			dataManager.addData(31, list);
		}
		list.add(sms);
		return sms;

	}

	public synchronized SMS createAndGetSMS(long SASUid, long BlockDevId,
			int blkIndex, int numOfVBUT, int maxOfVlt) throws AgentException,
			EIException {
		byte[] out = new byte[40];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(0x01, 0x02, dcmd.createSMS(head, SASUid, 0,
				(int) (BlockDevId & 0xffffffff), ((int) (BlockDevId >> 32)),
				blkIndex, numOfVBUT, maxOfVlt), out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		if (Tool.getLong(output, 16, 8) == 0)
			throw new EIException(Tool.getInt(output, 2, 2),
					"Create SMS return id is zero");

		byte[] data = new byte[0x90];

		getControllerConfiguration(0x01, 0x02, dcmd.get_or_deleteObjById(head,
				0x11, 0x21, Tool.getByte(output, 8, 16)), data);
		chkStatus(Tool.shiftByte(data, 16));
		SMS sms = new SMS(Tool.shiftByte(data, 24), SASUid, this);

		ArrayList list = (ArrayList) dataManager
				.getEIObjects(31);
		if (list == null) {
			list = new ArrayList();
			dataManager.addData(31, list);
		}
		list.add(sms);
		return sms;

	}

	public synchronized SMP createAndGetSMPForAsync(long srcSMSUid,
			long desSMSUid, String[] BasBatIdString, String smpName)
			throws AgentException, EIException {
		SMP smp = createAndGetSMP(srcSMSUid, desSMSUid, smpName);
		// Polls every 500 ms with no time limit until 100 percent or opStatus 1 or 2. An interrupt
		// is printed and polling continues.
		while (smp.isOpInProgress()) {

			try {
				Thread.sleep(500);		//	500 ms
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			smp.device.updateSMP(smp, false);
			Tool.printDebugMsg("SMP percentage " + smp.getCompletePercentage() + ", opStatus " + smp.getOpStatus());
			if (smp.getCompletePercentage() == 100
					|| smp.getOpStatus() == 1
					|| smp.getOpStatus() == 2) {
				break;
			}
		}

		// BasBatIdString needs at least five entries; null or empty ones leave that attribute
		// unset.
		if (BasBatIdString[0] != null && BasBatIdString[0].length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[11], BasBatIdString[0]);
		if (BasBatIdString[1] != null && BasBatIdString[1].length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[18], BasBatIdString[1]);
		if (BasBatIdString[2] != null && BasBatIdString[2].length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[15], BasBatIdString[2]);

		if (BasBatIdString[3] != null && BasBatIdString[3].length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[19], BasBatIdString[3]);

		if (BasBatIdString[4] != null && BasBatIdString[4].length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[16], BasBatIdString[4]);

		return smp;
	}

	public synchronized SMP createAndGetSMP(long srcSMSUid, long desSMSUid)
			throws AgentException, EIException {
		return createAndGetSMP(srcSMSUid, desSMSUid, "");
	}

	public synchronized SMP createAndGetSMP(long srcSMSUid, long desSMSUid,
			String smpName) throws AgentException, EIException {
		byte[] out = new byte[48];

		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(0x01, 0x02, dcmd.createSMP(head, srcSMSUid,
				desSMSUid, smpName), out);

		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		// Same pattern as SMS creation, but the id sits at offset 24 and the identifier spans 24
		// bytes from offset 8. Results are cached under key 32.
		if (Tool.getLong(output, 24, 8) == 0)
			throw new EIException(Tool.getInt(output, 2, 2),
					"Create SMP return id is zero");

		byte[] data = new byte[0x60];
		getControllerConfiguration(0x01, 0x02, dcmd.get_or_deleteObjById(head,
				0x11, 0x22, Tool.getByte(output, 8, 24)), data);
		chkStatus(Tool.shiftByte(data, 16));
		SMP smp = new SMP((Tool.shiftByte(data, 24)), this, false);

		ArrayList list = (ArrayList) dataManager
				.getEIObjects(32);
		if (list == null) {
			list = new ArrayList();
			dataManager.addData(32, list);
		}
		list.add(smp);
		return smp;
	}

	public synchronized void startSyncSMP(long SASUid, long srcSMSUid,
			long SMPUid, boolean enableInitCopy) throws AgentException,
			EIException {
		if (enableInitCopy)
			executeSMPCmd(SASUid, srcSMSUid, SMPUid, 0x7, 0x1a, 0x2);
		else
			executeSMPCmd(SASUid, srcSMSUid, SMPUid, 0x7, 0x1a, 0x12);
	}
}
