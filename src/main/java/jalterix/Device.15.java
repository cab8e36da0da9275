package jalterix;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.LunMap;
import jalterix.data.WWNLabel;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.data.wwnObject;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import tool.Tool;

public class Device implements Cloneable {
	Agent agent;
	CreateEICmd cmd;
	public int deviceID = 0;
	public String name = null;

	public DataManager dataManager = new DataManager();
	public boolean support371FW = false;
	public boolean isTestSupportNewFilter = false;
	public boolean isSupportNewFilter = false;
	private int numOfiLun = 1;
	/**
	 * hLunList is indexed by iLun, then by page, and gives the hLun assigned to that page.
	 */
	public ArrayList<Integer>[] hLunList = null;

	public synchronized ArrayList<Integer> getAvailableHLunNumVec(
			int logicalChlNum, int scsiID, int iLun, int isBootable,
			String hostID) {
		
		ArrayList<Integer> ret = new ArrayList<Integer>();

		if (isSimpleMapped(logicalChlNum, scsiID, iLun) == 1) {
			ret.add(-3);
			return ret;
		}
		if (isWildCardMapped(logicalChlNum, scsiID, iLun) == 1) {
			ret.add(-3);
			return ret;
		}

		boolean isWildCard = false;

		// An empty, null or all-zero hex host ID is treated as a wildcard. A null or non-hex ID
		// also makes parseLong throw; the trace is printed and the ID counts as a specific host.
		if (hostID == null || hostID.equalsIgnoreCase("")) {
			isWildCard = true;
		}
		try {
			long x = Long.parseLong(hostID, 16);
			if (x == 0) {
				isWildCard = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isWildCard) {

			int pageNo = -1;

			// In non-paged mode no page lookup is done, so pageNo stays -1 and every page counts
			// as unowned.
			if (!isVirtualLunNonPagedMode()) {
				pageNo = getHLunPageByHostID(logicalChlNum, scsiID, hostID);
			}

			// A host that already owns a page is held to that page's hLun. If it is taken or too
			// high for booting, the result is a single status code, not a list.
			if (pageNo >= 0) {
				int hLun = hLunList[iLun].get(pageNo);
				if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) != 0) {
					ret.add(-5);
					return ret;
				} else if ((isBootable == 1) && (hLun >= 0x20)) {
					ret.add(-6);
					return ret;
				} else {
					ret.add(hLun);
					return ret;
				}
			}

			for (int page = 0; page < hLunList[iLun].size(); page++) {
				String pageOwner = "";
				if (!isVirtualLunNonPagedMode()) {
					pageOwner = getHLunPageOwner(logicalChlNum, scsiID, page);
				}
				int hLun = hLunList[iLun].get(page);
				// Bootable requests consider only hLuns below 32. Non-bootable requests first look
				// at 32 and above, so the low numbers stay free for bootable mappings.
				if (((isBootable == 1) && (hLun >= 32))
						|| ((isBootable == 0) && (hLun < 32))) {
					continue;
				}
				if (pageOwner.equals("") || hostIDCompare(pageOwner, hostID)) {
				} else {
					continue;
				}

				if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) == 0) {
					ret.add(hLun);
				}
			}
			// also accept hLuns below 32 on free pages or pages of this host
			if (isBootable == 0) {
				// This second pass also admits hLuns below 32. The contains check keeps numbers
				// already added in the first pass from appearing twice.
				for (int page = 0; page < hLunList[iLun].size(); page++) {
					String pageOwner = "";
					if (!isVirtualLunNonPagedMode()) {
						pageOwner = getHLunPageOwner(logicalChlNum, scsiID,
								page);
					}
					int hLun = hLunList[iLun].get(page);
					if (pageOwner.equals("")
							|| hostIDCompare(pageOwner, hostID)) {
					} else {
						continue;
					}

					if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) == 0
							&& !ret.contains(hLun)) {
						ret.add(hLun);
					}
				}
			}

		} else {

			if (isFilterMapped(logicalChlNum, scsiID, iLun) == 1) {
				ret.add(-7);
				return ret;
			}

			// A wildcard mapping uses the iLun itself as the hLun, and only while no filter exists
			// for that iLun.
			ret.add(iLun);
			return ret;
		}

		return ret;
	}
	
	/**
	 * This returns the first usable hLun or a status: -3 for an existing simple or wildcard
	 * mapping, -5 if the host's own page hLun is taken, -6 if that hLun is 32 or above for a
	 * bootable request, -7 if a wildcard request finds a filter, -4 if none is free.
	 */
	public synchronized int getAvailableHLunNum(int logicalChlNum, int scsiID,
			int iLun, int isBootable, String hostID) {

		if (isSimpleMapped(logicalChlNum, scsiID, iLun) == 1) {
			return -3;
		}
		if (isWildCardMapped(logicalChlNum, scsiID, iLun) == 1) {
			return -3;
		}

		boolean isWildCard = false;

		if (hostID == null || hostID.equalsIgnoreCase("")) {
			isWildCard = true;
		}
		try {
			long x = Long.parseLong(hostID, 16);
			if (x == 0) {
				isWildCard = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isWildCard) {

			int pageNo = -1;

			if (!isVirtualLunNonPagedMode()) {
				pageNo = getHLunPageByHostID(logicalChlNum, scsiID, hostID);
			}

			if (pageNo >= 0) {
				int hLun = hLunList[iLun].get(pageNo);
				if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) != 0) {
					return -5;
				} else if ((isBootable == 1) && (hLun >= 0x20)) {
					return -6;
				} else {
					return hLun;
				}
			}

			for (int page = 0; page < hLunList[iLun].size(); page++) {
				String pageOwner = "";
				if (!isVirtualLunNonPagedMode()) {
					pageOwner = getHLunPageOwner(logicalChlNum, scsiID, page);
				}
				int hLun = hLunList[iLun].get(page);
				if (((isBootable == 1) && (hLun >= 32))
						|| ((isBootable == 0) && (hLun < 32))) {
					continue;
				}
				if (pageOwner.equals("") || hostIDCompare(pageOwner, hostID)) {
				} else {
					continue;
				}

				if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) == 0) {
					return hLun;
				}
			}
			// also accept hLuns below 32 on free pages or pages of this host
			if (isBootable == 0) {
				for (int page = 0; page < hLunList[iLun].size(); page++) {
					String pageOwner = "";
					if (!isVirtualLunNonPagedMode()) {
						pageOwner = getHLunPageOwner(logicalChlNum, scsiID,
								page);
					}
					int hLun = hLunList[iLun].get(page);
					if (pageOwner.equals("")
							|| hostIDCompare(pageOwner, hostID)) {
					} else {
						continue;
					}

					if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) == 0) {
						return hLun;
					}
				}
				// -4 means no page open to this host has an unmapped hLun in the allowed range.
				return -4;
			}
			return -4;
		} else {

			if (isFilterMapped(logicalChlNum, scsiID, iLun) == 1) {
				return -7;
			}

			return iLun;
		}
	}

	public synchronized ArrayList getAvailableHLunNumsSortedArrayList(
			int logicalChlNum, int scsiID, int iLun, int isBootable,
			String hostID) {
		// Reserved hLuns go after all others in descending order. For example, availables [31, 40,
		// 255, 33] become [33, 40, 255, 31].
		int reservedHLuns[] = { 255, 31 };
		ArrayList availables = getAvailableHLunNumVec(logicalChlNum, scsiID,
				iLun, isBootable, hostID);
		ArrayList reserves = new ArrayList();
		int r;
		for (r = 0; r < reservedHLuns.length; r++) {
			if (availables.contains(new Integer(reservedHLuns[r]))) {
				// move the reserved hlun from availables to reserves
				availables.remove(new Integer(reservedHLuns[r]));
				reserves.add(new Integer(reservedHLuns[r]));
			}
		}
		// sort the available
		Collections.sort(availables);
		if (reserves.size() > 0) {
			// sort the reserves
			Collections.sort(reserves);
			// in reverse order ordering, append reservs to availables
			for (r = reserves.size() - 1; r >= 0; r--)
				availables.add(reserves.get(r));
		}
		String strAvailables = " ";
		for (int idx = 0; idx < availables.size(); idx++) {
			strAvailables += ((Integer) availables.get(idx)).intValue() + ", ";
		}
		System.out.println("getAvailableHLunNumsSortedArrayList("
				+ logicalChlNum + ", " + scsiID + ", " + iLun + ", "
				+ isBootable + ", " + hostID + ")=" + strAvailables);
		return availables;
	}

	public synchronized int getAvailableHLunMinNum(int logicalChlNum,
			int scsiID, int iLun, int isBootable, String hostID) {
		ArrayList availables = getAvailableHLunNumsSortedArrayList(
				logicalChlNum, scsiID, iLun, isBootable, hostID);
		System.out.println("getAvailableHLunMinNum(" + logicalChlNum + ", "
				+ scsiID + ", " + iLun + ", " + isBootable + ", " + hostID
				+ ")="
				+ String.valueOf(((Integer) availables.get(0)).intValue()));
		// Element 0 is either the smallest usable hLun or a negative status. When a non-wildcard
		// host has nothing free, the list is empty and get(0) throws IndexOutOfBoundsException.
		return ((Integer) availables.get(0)).intValue();
	}

	public synchronized int getHLunPageByHostID(int logicalChlNum, int scsiID,
			String hostID) {
		ArrayList lunFilters = dataManager
				.getEIObjects(DataManager.LUN_FILTER);
		Iterator k = lunFilters.iterator();
		while (k.hasNext()) {

			filterObject lunFilter = (filterObject) k.next();
			if (lunFilter.getChannelNum() == logicalChlNum
					&& lunFilter.getScsiID() == scsiID) {
			} else {
				continue;
			}

			if (hostIDCompare(lunFilter.getHostId(), hostID)) {
			} else {
				continue;
			}

			int iLun = lunFilter.getLunNum();
			int hLun = lunFilter.getActualLun();
			ArrayList<Integer> hlist = hLunList[iLun];
			for (int page = 0; page < hlist.size(); page++) {
				if (hlist.get(page) == hLun) {
					return page;
				}
			}
			// The result comes from the first filter matching channel, SCSI ID and host. It
			// returns -2 if that filter's hLun is on no page of its iLun, and -1 if no filter
			// matches.
			return -2;
		}
		return -1;
	}

	/**
	 * Host IDs match as text ignoring case, or as equal hex values, so "00ab" matches "AB". Values
	 * too large for an int fail to parse and match only as text. A null x throws
	 * NullPointerException; a null y yields false.
	 */
	public boolean hostIDCompare(String x, String y) {
		if (x.equalsIgnoreCase(y)) {
			return true;
		}
		try {
			int xval = Integer.parseInt(x, 16);
			int yval = Integer.parseInt(y, 16);

			if (xval != yval) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized String getHLunPageOwner(int logicalChlNum, int scsiID,
			int pageNo) {

		ArrayList lunFilters = dataManager
				.getEIObjects(DataManager.LUN_FILTER);

		// Every hLunList[iLun] for iLun below numOfiLun must have an entry at pageNo.
		for (int iLun = 0; iLun < numOfiLun; iLun++) {
			int hLun = hLunList[iLun].get(pageNo);

			Iterator k = lunFilters.iterator();

			while (k.hasNext()) {

				filterObject lunFilter = (filterObject) k.next();

				// Wildcard filters own no page, so they never make a page belong to a host.
				if (lunFilter.isWildCard()) {
					continue;
				}

				if (lunFilter.getChannelNum() == logicalChlNum
						&& lunFilter.getScsiID() == scsiID) {
				} else {
					continue;
				}

				if (lunFilter.getLunNum() == iLun
						&& lunFilter.getActualLun() == hLun) {
					return lunFilter.getHostId();
				}
			}
		}
		return "";
	}

	/**
	 * Wildcard filters count here too, so an hLun they use is never offered.
	 */
	public synchronized int isHLunMapped(int logicalChlNum, int scsiID,
			int iLun, int hLun) {

		ArrayList lunFilters = dataManager
				.getEIObjects(DataManager.LUN_FILTER);

		Iterator k = lunFilters.iterator();

		while (k.hasNext()) {
			filterObject lunFilter = (filterObject) k.next();
			if (lunFilter.getChannelNum() == logicalChlNum
					&& lunFilter.getScsiID() == scsiID) {
			} else {
				continue;
			}
			if (lunFilter.getLunNum() == iLun
					&& lunFilter.getActualLun() == hLun) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isSimpleMapped(int logicalChlNum, int scsiID,
			int iLun) {

		ArrayList luns = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);

		Iterator k = luns.iterator();

		while (k.hasNext()) {
			lunObject lun = (lunObject) k.next();
			if (lun.getChannelNum() == logicalChlNum
					&& lun.getScsiID() == scsiID && lun.getLunNum() == iLun) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isWildCardMapped(int logicalChlNum, int scsiID,
			int iLun) {

		ArrayList lunFilters = dataManager
				.getEIObjects(DataManager.LUN_FILTER);

		Iterator k = lunFilters.iterator();

		while (k.hasNext()) {
			filterObject lunFilter = (filterObject) k.next();

			if (lunFilter.getChannelNum() == logicalChlNum
					&& lunFilter.getScsiID() == scsiID
					&& lunFilter.getLunNum() == iLun
					&& lunFilter.isWildCard()) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isFilterMapped(int logicalChlNum, int scsiID,
			int iLun) {

		ArrayList lunFilters = dataManager
				.getEIObjects(DataManager.LUN_FILTER);

		Iterator k = lunFilters.iterator();

		while (k.hasNext()) {
			filterObject lunFilter = (filterObject) k.next();

			if (lunFilter.getChannelNum() == logicalChlNum
					&& lunFilter.getScsiID() == scsiID
					&& lunFilter.getLunNum() == iLun) {
				return 1;
			}
		}
		return 0;
	}

	public synchronized Vector getHostLun_1(int logicalChlNum, int scsiID,
			int lun) throws AgentException, EIException {

		Vector rc = new Vector();
		byte[] output = new byte[24];
		if (isTestSupportNewFilter == false) {
			this.getHLunValueList();
		}
		if (isSupportLunMinorVersion2()) {
			// Channel 0xff, SCSI ID 0 and lun 0xff together address the dummy device.
			boolean isDummyDevice = (logicalChlNum == 0xff && scsiID == 0 && lun == 0xff);
			agent.ndPassThrough(cmd.getScsiLunDefMinor2(logicalChlNum, scsiID,
					lun, 0x0, 0x0, isDummyDevice), output, deviceID);
		} else if (this.isSupportNewFilter) {
			agent.ndPassThrough(cmd.getScsiLunDefNew(logicalChlNum, scsiID,
					lun, 0x0, 0x0), output, deviceID);
		} else {
			agent.ndPassThrough(cmd.getScsiLunDef(logicalChlNum, scsiID, lun,
					0x0, 0x0), output, deviceID);
		}
		chkStatus(output);

		// 0xFFFE in bytes 6 and 7 of the header marks a reply that cannot be used.
		if (Tool.getInt(output, 6, 2) == 0xFFFE)
			throw new EIException(89);

		Tool.getInt(output, 8, 2); // total size
		int count = Tool.getInt(output, 10, 2);
		// Descriptors are 20 bytes, except WWN label descriptors for lun 255, which are 12 bytes.
		int extendSize = 20;
		if (lun == 255) {
			extendSize = 12;
		}

		if (count != 0) {
			// has mapping.
			int acquireCount = count;
			int acquiredCount = 0;
			int start = 0;
			int needCount = 90;// entries requested per call
			int entryIndex = -1;
			// acquiredCount counts descriptor blocks, not entries. One entry spans several blocks
			// while its continuation bit (0x08) is set, so count is compared against blocks read,
			// while start advances by the entries each response reports.
			while (acquiredCount < acquireCount) {

				// The reply is a 12-byte header plus needCount descriptors. That is 12 + 20 * 90 =
				// 1812 bytes for filter entries, or 12 + 12 * 90 = 1092 for WWN labels.
				output = new byte[12 + extendSize * needCount];
				if (isSupportLunMinorVersion2()) {
					boolean isDummyDevice = (logicalChlNum == 0xff
							&& scsiID == 0 && lun == 0xff);
					agent.ndPassThrough(cmd.getScsiLunDefMinor2(logicalChlNum,
							scsiID, lun, start, needCount, isDummyDevice),
							output, deviceID);
				} else if (this.isSupportNewFilter) {
					agent.ndPassThrough(cmd.getScsiLunDefNew(logicalChlNum,
							scsiID, lun, start, needCount), output, deviceID);
				} else {
					agent.ndPassThrough(cmd.getScsiLunDef(logicalChlNum, scsiID,
							lun, start, needCount), output, deviceID);
				}
				chkStatus(output);
				entryIndex = 0;
				if (lun == 255) {

					int entries = Tool.getInt(output, 10, 2);
					output = Tool.shiftByte(output, 12);

					start = start + entries;
					int j = 0;
					for (int i = 0; i < entries; i++) {
						wwnObject wLabel = null;
						WWNLabel labelObject = null;
						String hostId = null;
						StringBuffer name = new StringBuffer();
						int block = 0;
						byte[] mediaWWN = null;
						do {
							mediaWWN = Tool.getByte(output, j * extendSize,
									extendSize);

							labelObject = new WWNLabel(mediaWWN, this);

							if (block == 0)
								hostId = Long.toHexString(Tool.getLong(
										labelObject.getHostIdBytes(), 0, 8));
							else {
								name.append(new String(labelObject
										.getNameBytes()));
							}
							block++;
							j++;
							acquiredCount++;
						} while (((Tool.getInt(mediaWWN, 0, 1) & 0x08) >> 3) == 1);

						wLabel = new wwnObject(Tool.getByte(output, entryIndex
								* extendSize, extendSize), hostId, name,
								entryIndex++, this);
						rc.add(wLabel);

					}
				} else {
					int entries = Tool.getInt(output, 10, 2);

					start = start + entries;
					output = Tool.shiftByte(output, 12);

					int j = 0;
					for (int i = 0; i < entries; i++) {
						LunMap lunmap = null;
						int lvId = -1;
						int partNo = -1;
						int mode = 0;
						int priority = -1;
						int actualLun = -1;
						long snapshotLVolId = -1;
						String hostId = null;
						String mask = null;
						StringBuffer name = new StringBuffer();
						int block = 0;
						do {
							byte[] scsiinq = null;
							try {
								scsiinq = Tool.getByte(output, j * extendSize,
										extendSize);
							} catch (Exception ex) {
								// Reading past the end of the buffer ends the current entry, not
								// the whole listing.
								break;
							}
							lunmap = new LunMap(scsiinq, this);
							if (block == 0) {
								// Bits above the low byte of bytes 4 to 7 select the data-service
								// path, where a snapshot volume ID replaces the volume and
								// partition IDs.
								if ((Tool.getInt(scsiinq, 4, 4) & ~0xFF) != 0) {
									if (lunmap.isDataServiceAlloc()) {
										snapshotLVolId = lunmap
												.getSnapShotLogicalVolID();
									} else {
										lvId = lunmap.getLogicalVolumeID();
										partNo = lunmap.getPartitionIndex();
									}
								} else {
									lvId = lunmap.getLogicalVolumeID();
									partNo = lunmap.getPartitionIndex();
								}
								actualLun = lunmap.getFlag() & 0xff;
								// A single entry with extra descriptors starts with an all-zero
								// mask. A later mask block with mode bit 0 clear overwrites it.
								if (count == 1 && lunmap.hasMoreDescriptor())
									mask = "0000000000000000";
								mode = lunmap.getMode();
								if (support371FW) {
									priority = lunmap.getPriority();
								}
								hostId = Long.toHexString(Tool.getLong(
										lunmap.getIdTemplateBytes(), 0, 8));
							} else if ((lunmap.getMode() & 0x01) == 0) {
								mask = Long.toHexString(Tool.getLong(lunmap
										.getIDMaskBytes(), 0, 8));
							} else
								name.append(new String(lunmap.getNameBytes())
										.trim());
							block++;
							j++;
							acquiredCount++;
						} while ((lunmap.getMode() & 0x08) > 0);
						// A priority of -1 means none was read (support371FW false), so the
						// constructor without priority is used.
						if (isSupportNewFilter) {
							if (priority != -1)
								rc.add(new filterObject(Tool.getByte(output,
										entryIndex * extendSize, extendSize),
										lvId, partNo, snapshotLVolId,
										logicalChlNum, scsiID, lun, mode,
										hostId, mask, name, entryIndex++,
										actualLun, this, priority));
							else
								rc
										.add(new filterObject(Tool.getByte(
												output, entryIndex
														* extendSize,
												extendSize), lvId, partNo,
												snapshotLVolId, logicalChlNum,
												scsiID, lun, mode, hostId,
												mask, name, entryIndex++,
												actualLun, this));
						} else {
							if (priority != -1)
								rc.add(new filterObject(Tool.getByte(output,
										entryIndex * extendSize, extendSize),
										lvId, partNo, snapshotLVolId,
										logicalChlNum, scsiID, lun, mode,
										hostId, mask, name, entryIndex++, this,
										priority));
							else
								rc.add(new filterObject(Tool.getByte(output,
										entryIndex * extendSize, extendSize),
										lvId, partNo, snapshotLVolId,
										logicalChlNum, scsiID, lun, mode,
										hostId, mask, name, entryIndex++, this));
						}
					}
				}
			}
			return rc;
		}

		// no mapping
		if ((Tool.getInt(output, 12, 4) != 0) && (lun != 255)) {
			// With no filter entries, the 24-byte header reply itself describes a simple mapping,
			// kept only when bytes 12 to 15 are non-zero.
			rc.add(new lunObject(output, logicalChlNum, scsiID, lun, this));
		}

		return rc;
	}

	public synchronized void clearScheduledTask(int identifier)
			throws AgentException, EIException {

		// get counter
		byte[] output = new byte[16];
		byte[] dataBlock = new byte[12];
		Tool.setValue(dataBlock, 0, 0, 4); // sequence number
		Tool.setValue(dataBlock, 0, 4, 4); // allocation length
		Tool.setValue(dataBlock, 0, 8, 4); // starting index
		agent.ndPassThrough(cmd.getScheduledTask(0x00, dataBlock), output,
				deviceID);
		chkStatus(output);
		// The disable request must carry the sequence number read from this query, so the query
		// always comes first.
		int seq = Tool.getInt(output, 8, 4);

		// disable a scheduled task
		byte[] dataBlock2 = new byte[8];
		byte[] output2 = new byte[8];
		Tool.setValue(dataBlock2, seq, 0, 4); // sequence number
		Tool.setValue(dataBlock2, identifier, 4, 4); // scheduled task
														// identifier
		agent.ndPassThrough(cmd.getScheduledTask(0x03, dataBlock2), output2,
				deviceID);
		chkStatus(output2);

	}

	public synchronized boolean clearInvalidPowerSavingScheduledTask()
			throws AgentException, EIException {

		// get counter
		byte[] output = new byte[16];
		byte[] dataBlock = new byte[12];
		Tool.setValue(dataBlock, 0, 0, 4); // sequence number
		Tool.setValue(dataBlock, 0, 4, 4); // allocation length
		Tool.setValue(dataBlock, 0, 8, 4); // starting index
		agent.ndPassThrough(cmd.getScheduledTask(0x00, dataBlock), output,
				deviceID);
		chkStatus(output);
		int seq = Tool.getInt(output, 8, 4);
		int count = Tool.getInt(output, 12, 4);

		// Descriptors are read in batches of at most 32 from starting index count minus
		// countNeedGet. For example, a count of 70 reads 32 from index 0, 32 from index 32, then 6
		// from index 64.
		for (int countNeedGet = count; countNeedGet > 0; countNeedGet -= (countNeedGet > 32 ? 32
				: countNeedGet)) {

			output = new byte[2048];
			dataBlock = new byte[12];

			Tool.setValue(dataBlock, seq, 0, 4); // sequence number

			if (countNeedGet > 32) {
				Tool.setValue(dataBlock, 32, 4, 4); // allocation length
			} else {
				Tool.setValue(dataBlock, countNeedGet, 4, 4); // allocation
															// length
			}

			Tool.setValue(dataBlock, (count - countNeedGet), 8, 4); // starting
			// index
			agent.ndPassThrough(cmd.getScheduledTask(0x00, dataBlock), output,
					deviceID);
			chkStatus(output);

			int offset = 20;
			for (int i = 0; i < (countNeedGet > 32 ? 32 : countNeedGet); i++) {
				// Descriptor fields are relative to the descriptor start. The length is one byte,
				// so each descriptor advances offset by at most 255.
				int length = Tool.getInt(output, offset + 2, 1); // length of a
																	// scheduled
																	// task
																	// descriptor
				int TISL = Tool.getInt(output, offset + 22, 2); // taskIdentifier
																// name string
																// length
				int TISO = Tool.getInt(output, offset + 24, 2); // taskIdentifier
																// name offset
				String taskIdentifier = new String(Tool.getByte(output, offset
						+ TISO, TISL));
				if (taskIdentifier.equalsIgnoreCase("DrivePowerSave")) {
					Tool.getInt(output, offset + 26, 2); // task
															// parameter
															// data
															// length
					int TPDO = Tool.getInt(output, offset + 28, 2); // task
																	// parameter
																	// data
																	// offset
					int commandNUM = Tool.getInt(output, (offset + TPDO) + 7,
							1);

					// Command 17 carries a logical drive ID at parameter offset 8. The task is
					// deleted only when that drive no longer exists.
					if (commandNUM == 17) {
						// LD may be deleted.Check this LD ref by this task
						// still exist.
						LogicalDrive selectedLD = this
								.getLogicalDriveObject(Tool.getInt(output,
										(offset + TPDO) + 8, 4));
						if (selectedLD == null) {// LD doesn't exist. so delete
							// this task
							byte[] output2 = new byte[16];
							byte[] dataBlock2 = new byte[12];
							Tool.setValue(dataBlock2, 0, 0, 4); // sequence number
							Tool.setValue(dataBlock2, 0, 4, 4); // allocation
																// length
							Tool.setValue(dataBlock2, 0, 8, 4);
							agent.ndPassThrough(cmd.getScheduledTask(0x00,
									dataBlock2), output2, deviceID);
							chkStatus(output2);
							Tool.getInt(output2, 8, 4); // command sequence
														// number

							byte[] dataBlock3 = new byte[8];
							byte[] output3 = new byte[8];
							// The disable request reuses the sequence number from the first
							// counter query, not one read by the query just above.
							int identifier = Tool.getInt(output, offset + 4, 4);
							Tool.setValue(dataBlock3, seq, 0, 4);// sequence
																	// number
							Tool.setValue(dataBlock3, identifier, 4, 4); // scheduled
																			// task
																			// identifier
							agent.ndPassThrough(cmd.getScheduledTask(0x03,
									dataBlock3), output3, deviceID);
							chkStatus(output3);
							// Only one stale task is removed per call. A false result means one
							// was deleted, so a caller that wants all of them removed must call
							// again until this returns true.
							return false;
						}
					}
				}

				offset += length; // offset of the next scheduled task
									// descriptor
			}
		}

		return true;
	}

}
