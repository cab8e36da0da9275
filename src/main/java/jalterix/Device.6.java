package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE21;
import jalterix.data.PeripheralDevice;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.data.wwnObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import tool.Tool;

/**
 * Cached device objects are refreshed in place by the synchronized update methods below; the
 * supportNNNFW flags pick buffer sizes and command variants.
 */
public class Device implements Cloneable {
	CreateEICmd cmd;
	public int uid;

	public DataManager dataManager = new DataManager();

	public boolean support347FW = false;
	public boolean support348FW = false;
	public boolean support349FW = false;
	public boolean support381FW = false;


	/**
	 * Refresh the given EI Object in place with the latest data.
	 * 
	 * @param oldOne
	 *            old EI Object
	 * @return the same EI Object holding the latest data
	 */
	public synchronized EIObject refreshEIObjectData(EIObject oldOne)
			throws AgentException, EIException {
		EIObject obj = null;
		// Maps each object's dataIndex to its refresh routine. Page objects map to a (page,
		// subpage) pair, and an unlisted index throws EIException.
		switch (oldOne.dataIndex) {
		case 1:
			obj = updatePageData(oldOne, 0, 0);
			break;
		case 2:
			obj = updatePageData(oldOne, 1, 8);
			break;
		case 3:
			obj = updatePageData(oldOne, 2, 1);
			break;
		case 4:
			obj = updatePageData(oldOne, 3, 1);
			break;
		case 5:
			obj = updatePageData(oldOne, 4, 1);
			break;
		case 6:
			obj = updatePageData(oldOne, 5, 1);
			break;
		case 7:
			obj = updatePageData(oldOne, 5, 2);
			break;
		case 8:
			obj = updatePageData(oldOne, 6, 1);
			break;
		case 9:
			obj = updatePageData(oldOne, 6, 2);
			break;
		case 10:
			obj = updateChannelData((Channel) oldOne);
			break;
		// Falls through, so indexes 11 and 32 are both refreshed as Disk.
		case 11:
			// update disk
		case 32:
			obj = updateDiskData((Disk) oldOne);
			break;
		case 12:
			obj = updateLogicalDriveData((LogicalDrive) oldOne);
			break;
		case 13:
			obj = updateLogicalVolumeData((LogicalVolume) oldOne);
			break;
		case 14:
			obj = updatePeripheralDeviceData((PeripheralDevice) oldOne);
			break;
		case 15:
			obj = updateLogicalDriveData((LogicalDrive) oldOne);
			break;
		case 17:
			obj = updatePageData(oldOne, 2, 4);
			break;
		case 19:
			obj = updatePageData(oldOne, 6, 9);
			break;
		case 28:
			obj = updateLogicalVolumeData((LogicalVolume) oldOne);
			break;
		case 300:
			// SAS
			obj = updateSAS((SAS) oldOne);
			break;
		case 301:
			// SAS MediaExtent
			obj = updateSASMediaExtent((SASMediaExtent) oldOne);
			break;
		case 302:
			// BAS
			obj = updateBAS((BAS) oldOne);
			break;
		case 303:
			// BAT
			obj = updateBAT((BAT) oldOne);
			break;
		case 306:
			obj = updateSMS((SMS) oldOne);
			break;
		case 307:
			obj = updateSMP((SMP) oldOne);
			break;
		case 410:
			obj = updateIscsiIQN((IscsiIQN) oldOne);
			break;
		default:
			throw new EIException(0,
					"Unknown EI Object Type");
		}
		return obj;
	}

	/**
	 * Basic method of update page data, it only need page and subpage code
	 * 
	 * @param oldPage
	 *            old page object
	 * @param pageCode
	 *            page code
	 * @param subPageCode
	 *            subpage code
	 * @return page object with latest data
	 */
	private synchronized EIObject updatePageData(EIObject oldPage,
			int pageCode, int subPageCode) throws AgentException, EIException {
		// The reply carries a 12-byte header ahead of the page body, so the buffer is the page
		// size plus 12, and the header is stripped with shiftByte(..., 12).
		byte[] recvData = new byte[getPageSize(pageCode, subPageCode) + 12];
		if (pageCode == 2
				&& subPageCode == 1) {
			// page 2, subpage 1 is read in two blocks, selected by inBlock[0]
			for (int c = 0; c < 2; c++) {
				byte[] inBlock = new byte[4];
				inBlock[0] = (byte) c;
				getControllerConfiguration(pageCode, subPageCode, inBlock,
						recvData);
				if (c == 0) {
					((PAGE21) oldPage).source = Tool.shiftByte(recvData,
							12);
				} else {
					((PAGE21) oldPage).setSource2(Tool.shiftByte(
							recvData, 12));
				}
			}
			return oldPage;
		}

		getControllerConfiguration(pageCode, subPageCode, recvData);
		oldPage.source = Tool.shiftByte(recvData, 12);
		return oldPage;
	}

	/**
	 * Update disk data
	 * 
	 * @param olddisk
	 *            old disk
	 * @return disk with latest data
	 */
	private synchronized Disk updateDiskData(Disk olddisk)
			throws AgentException, EIException {
		byte[] recvData = null;

		// With 381 firmware the drive record is 8 bytes longer, 160 against 152. Either way the
		// first 8 bytes are a header and are stripped.
		if (support381FW) {
			recvData = new byte[160];
		} else {
			recvData = new byte[152];
		}

		getSCSIDriveDevice(olddisk.getLogicalChannelNumber(), olddisk
				.getScsiID(), olddisk.getScsiLun(), recvData);
		// With LG host onlining, deleteLDs is rebuilt from scratch. The disk is taken out of list
		// 16 and added back for each deleted LD whose member list holds a drive in the same slot.
		if (this.supportLGHostOnlining()) {
			olddisk.deleteLDs.clear();
			olddisk.source = Tool.shiftByte(recvData, 8);
			ArrayList dlds = dataManager.getEIObjects(15);

			ArrayList delldmembers;
			delldmembers = dataManager
					.getEIObjects(16);
			if (delldmembers.contains(olddisk)) {
				delldmembers.remove(olddisk);
			}
			Iterator i = dlds.iterator();
			while (i.hasNext()) {
				LogicalDrive ld = (LogicalDrive) i.next();
				// A failure on one deleted LD is printed and the loop goes on with the rest.
				try {
					int devlist[][] = this.getSCSIDriveDeviceList(
							255, 0, ld.getId());
					for (int j = 0; j < devlist.length; j++) {
						Disk drv = this.getDiskObject(devlist[j][0],
								devlist[j][1]);
						if (drv.getSlotNumber() == olddisk.getSlotNumber()) {
							olddisk.deleteLDs.put(new Integer(ld.getId()), ld);
							delldmembers.add(olddisk);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return olddisk;
		} else {
			olddisk.source = Tool.shiftByte(recvData, 8);
			return olddisk;
		}
	}

	/**
	 * Update channel data
	 * 
	 * @param oldchannel
	 *            old channel
	 * @return channel with latest data
	 */
	private synchronized Channel updateChannelData(Channel oldchannel)
			throws AgentException, EIException {
		int verMaj = 0;
		// The request version is 0.2, raised to 0.3 with 348 firmware. It is raised to 0.4 with
		// the new IP structure, and that check runs last, so 0.4 wins when both apply.
		int verMin = 2;

		if (this.support348FW) {
			verMin = 3;
		}

		if (this.supportNewIPStruc()) {
			verMin = 4;
		}

		byte[] recvData = new byte[252]; // 244+8;

		// Only the low 6 bits carry the channel type.
		if ((oldchannel.getChannelType() & 0x3f) == Channel.Network) {
			// Host network channels are read by logical number with type 2. Other network channels
			// are read by physical number with type 0.
			if (oldchannel.isHost()) {
				this.getChannelData(oldchannel.getLogicalChannelNumber(), 2,
						verMaj, verMin, recvData);
			} else {
				this.getChannelData(oldchannel.getPhysicalChannelNumber(), 0,
						verMaj, verMin, recvData);
				Channel chl = new Channel(Tool.shiftByte(recvData, 8), this);
				int ipType = -1;
				int V6IpType = -1;

				if (this.supportNewIPStruc()) {
					ipType = chl.getV6ChannelType()[0];
					V6IpType = chl.getV6ChannelType()[1];
				} else {
					ipType = chl.getLANType();
				}

				// The partner's address data is merged in only for a non-host iSCSI port with
				// redundancy enabled and an IPv4 or IPv6 type from 1 to 3.
				if (!chl.isNetHost()
						&& isISCSI()
						&& supportNewIPStruc()
						&& isRedundantEnabled()
						&& (((ipType > 0 && ipType <= 3) || (V6IpType > 0 && V6IpType <= 3)))) {

					try {
						byte[] recvData2 = new byte[252]; // 244+8;
						this.getChannelData(oldchannel
								.getPhysicalChannelNumber(), 0, verMaj,
								verMin, recvData2,
								(byte) 2);

						Channel rchl = new Channel(
								Tool.shiftByte(recvData2, 8), this);

						// AO and AL are offsets into source, which starts after the 8-byte header,
						// so 8 is added when writing into recvData.
						int shift = 8;
						// When this channel already has address data, the partner's bytes are
						// placed right after it and the length at 48 becomes the sum. For example,
						// AO=60, AL=16 and partner AL=16 gives a copy at 84 in recvData and a
						// length of 32.
						if (chl.getAL() != 0 && chl.getAO() != 0) {
							Tool.setValue(recvData, Tool.getByte(rchl
									.source, rchl.getAO(), rchl.getAL()),
									chl.getAO() + chl.getAL() + shift,
									rchl.getAL());
							Tool.setValue(recvData, chl.getAL() + rchl.getAL(),
									48 + shift, 2);
						} else {
							Tool.setValue(recvData, Tool.getByte(rchl
									.source, rchl.getAO(), rchl.getAL()),
									rchl.getAO() + shift, rchl.getAL());
							Tool.setValue(recvData, rchl.getAL(), 48 + shift, 2);
							Tool.setValue(recvData, rchl.getAO(), 50 + shift, 2);
						}

					} catch (EIException e) {
						e.printStackTrace();
					}
				}

			}
		} else if (!oldchannel.isDrive() && !oldchannel.isDriveRCC()) {
			this.getChannelData(oldchannel.getPhysicalChannelNumber(), 0,
					verMaj, verMin, recvData);
		} else {
			this.getChannelData(oldchannel.getLogicalChannelNumber(), 1, verMaj,
					verMin, recvData);
		}

		// source must be replaced before initChannelIdentifier and updateChannelGemini, which work
		// from the new data.
		oldchannel.source = Tool.shiftByte(recvData, 8);
		oldchannel.initChannelIdentifier();
		this.updateChannelGemini(oldchannel);

		return oldchannel;
	}

	/**
	 * Update logical drive data
	 * 
	 * @param oldLd
	 *            old logical drive
	 * @return logical with latest data
	 */
	public synchronized LogicalDrive updateLogicalDriveData(LogicalDrive oldLd)
			throws AgentException, EIException {
		byte[] recvData = new byte[256];
		if (support347FW) {
			getLogicalDrive347(oldLd.getId(), recvData);
		} else {
			getLogicalDrive342(oldLd.getId(), recvData);
		}
		// Partition data is refreshed after source, using the same id.
		oldLd.source = Tool.shiftByte(recvData, 8);
		updatePartitionData(oldLd, oldLd.getId());
		return oldLd;
	}

	/**
	 * Update logical volume data
	 * 
	 * @param oldLv
	 *            old logical volume
	 * @return logical volume with latest data
	 */
	private synchronized LogicalVolume updateLogicalVolumeData(
			LogicalVolume oldLv) throws AgentException, EIException {
		byte[] recvData = null;
		// With 349 firmware, volumes are read with the 347 logical drive command.
		if (!support349FW) {
			recvData = new byte[256];
			getLogicalVolume(oldLv.getId(), recvData);
		} else {
			recvData = new byte[256];
			getLogicalDrive347(oldLv.getId(), recvData);
		}
		oldLv.source = Tool.shiftByte(recvData, 8);

		updatePartitionData(oldLv, oldLv.getId());

		return oldLv;
	}

	/**
	 * Update peripheral device data
	 * 
	 * @param oldPeri
	 *            old peripheral device
	 * @return peripheral device with latest data
	 */
	private synchronized PeripheralDevice updatePeripheralDeviceData(
			PeripheralDevice oldPeri) throws AgentException, EIException {
		byte[] temp = new byte[28];
		getPeripheralStatusStructure(temp);
		oldPeri.source = Tool.shiftByte(temp, 8);
		return oldPeri;
	}

	private synchronized IscsiIQN updateIscsiIQN(IscsiIQN oldIQN)
			throws AgentException, EIException {
		byte[] temp = new byte[512];
		getISCSIHostAttribute(oldIQN.getId(), 1, temp);
		// This reply has a 28-byte header, not the 8 bytes used elsewhere.
		oldIQN.source = Tool.shiftByte(temp, 28);
		return oldIQN;
	}

	public synchronized void initPeripheralDevice() throws AgentException,
			EIException {
		byte[] temp = new byte[28];
		getPeripheralStatusStructure(temp);
		PeripheralDevice peri = new PeripheralDevice(Tool
				.shiftByte(temp, 8), this);
		dataManager.addData(14, peri);
	}

	public synchronized void initWWNs() throws AgentException, EIException {
		Vector wwns = getHostLun_1(255, 0,
				255);

		ArrayList WWNs = new ArrayList();

		// Every entry must be a wwnObject, or the cast throws.
		Iterator i = wwns.iterator();
		while (i.hasNext()) {
			wwnObject entry = (wwnObject) i.next();
			WWNs.add(entry);
		}

		dataManager.addData(DataManager.WWN, WWNs);
	}

	public synchronized void deleteAllWWN() {
		// If reloading fails, the loop runs over whatever WWN list dataManager already holds.
		try {
			this.initWWNs();
		} catch (AgentException e1) {
			e1.printStackTrace();
		} catch (EIException e1) {
			e1.printStackTrace();
		}
		ArrayList<wwnObject> wwns = dataManager
				.getEIObjects(DataManager.WWN);
		// Index 0 is deleted once per loaded entry. A failed delete is printed and the next
		// iteration still runs.
		for (wwnObject wwnObject1 : wwns) {
			try {
				deleteWwn(0);
			} catch (AgentException e) {
				e.printStackTrace();
			} catch (EIException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queries every id on the channel for each LUN from 0 to lunCnt-1. lunObjects go to luns, and
	 * filterObjects go to filters with no duplicates.
	 */
	private synchronized void setParamOnLunObjs(int logicalChlNum, int ids[],
			int lunCnt, boolean primary, ArrayList luns, ArrayList filters)
			throws AgentException, EIException {
		for (int j = 0; j < ids.length; j++) {
			for (int k = 0; k < lunCnt; k++) {
				Vector v = getHostLun_1(logicalChlNum, ids[j], k);
				for (int s = 0; s < v.size(); s++) {
					if (v.elementAt(s) instanceof lunObject) {
						lunObject lunObj = (lunObject) v.elementAt(s);

						// If the id is not a logical drive it is looked up as a logical volume.
						// Size is column 1 of that partition's row.
						LogicalDrive ld = getLogicalDriveObject(lunObj
								.getLogicalVolumeId());
						long size = -1;
						if (ld != null) {
							size = ld.partitionData[lunObj
									.getPartitionNo()][1];
							lunObj.setParams(primary, true, size);
						} else {
							LogicalVolume lv = this
									.getLogicalVolumeObject(lunObj
											.getLogicalVolumeId());
							size = lv.partitionData[lunObj
									.getPartitionNo()][1];
							lunObj.setParams(primary, false, size);
						}

						luns.add(lunObj);
					} else if (v.elementAt(s) instanceof filterObject) {
						int ldlvid = -1, partIdx = -1, partTag = -1;
						filterObject filterObj = (filterObject) v
								.elementAt(s);

						ldlvid = filterObj.getLogicalVolumeId();
						partIdx = filterObj.getPartitionNo();

						// A filter with no LD/LV id but a snapshot id is resolved through BAT to
						// BAS to reach its source LD/LV and partition tag. It is kept in filters
						// even when no match is found.
						if ((ldlvid == 0 || ldlvid == -1)
								&& (filterObj.getSnapshotLVolId() != 0 &&
										filterObj.getSnapshotLVolId() != -1)) {
							long bat_id = filterObj.getSnapshotLVolId();

							// resolve the snapshot's BAT to its BAS to find the source LD/LV
							Iterator ii = dataManager.getEIObjects(
									23).iterator();
							l2: while (ii.hasNext()) {
								BAT bat = (BAT) ii.next();
								if (bat.getBATUid() == bat_id) {
									Iterator i2 = dataManager.getEIObjects(
											22).iterator();
									while (i2.hasNext()) {
										BAS bas = (BAS) i2.next();
										if (bas.getBASUid() == bat
												.getBASUid()) {
											ldlvid = bas.getLdLvId();
											partTag = bas.getPartitionTag();
											// Leaves both loops at the first BAS match.
											break l2;
										}
									}
								}
							}
							if (!filters.contains(filterObj)) {
								filters.add(filterObj);
							}
						}

						if (ldlvid != -1 && ldlvid != 0) {
							LogicalDrive ld = getLogicalDriveObject(ldlvid);
							long size = -1;

							if (ld != null) {
								// A partition index of -1 means the filter gave only a tag, so the
								// index comes from partTag2partIdx.
								if (partIdx == -1) {
									partIdx = ld.partTag2partIdx(partTag);
								}

								// An index past the partition table gives size 0 instead of
								// failing.
								if (partIdx < ld.partitionData.length) {
									size = ld.partitionData[partIdx][1];
								} else {
									size = 0;
								}
								filterObj.setParams(primary, true, size);
							} else {
								LogicalVolume lv = getLogicalVolumeObject(ldlvid);

								// A filter whose id matches neither an LD nor an LV is skipped
								// here.
								if (lv == null) {
									continue;
								}

								if (partIdx == -1) {
									partIdx = lv.partTag2partIdx(partTag);
								}

								if (partIdx < lv.partitionData.length) {
									size = lv.partitionData[partIdx][1];
								} else {
									size = 0;
								}
								filterObj.setParams(primary, false, size);
							}

							if (!filters.contains(filterObj)) {
								filters.add(filterObj);
							}
						}
					}
				}
			}
		}
	}

	public synchronized void initAllHostLuns() throws AgentException,
			EIException {
		int[] iaId = null;
		ArrayList luns = new ArrayList();
		ArrayList filters = new ArrayList();

		// Failures while loading the host LUN value list are ignored, and mapping goes on.
		try {
			this.getHLunValueList();
		} catch (Exception e) {
		}

		try {

			int chCnt = this.getPage00().getHostChannelCount();
			int i = 0;
			boolean bIdFound = false;
			Iterator kk = dataManager.getEIObjects(10)
					.iterator();
			// Only channels with mode bit 0 set are processed, and i stops the scan after chCnt of
			// them.
			while (kk.hasNext() && i < chCnt) {
				Channel ch = (Channel) kk.next();
				if ((ch.getChannelMode() & 1) != 1) {
					continue;
				}

				if (iaId != null) {
					bIdFound = false;
					for (int id = 0; id < iaId.length; id++) {
						if (ch.getPhysicalChannelNumber() == iaId[id]) {
							bIdFound = true;
							break;
						}
					}
					if (!bIdFound) {
						continue;
					}
				}
				int lunCnt = ch.getMaxSupportLun();
				int[] pids = ch.getHostIdList(true);
				int[] sids = ch.getHostIdList(false);
				try {
					setParamOnLunObjs(ch.getLogicalChannelNumber(), pids,
							lunCnt, true, luns, filters);
					setParamOnLunObjs(ch.getLogicalChannelNumber(), sids,
							lunCnt, false, luns, filters);
				} catch (Exception qq) {
					qq.printStackTrace();
				}
				i++;
			}
		} catch (Exception E) {
			E.printStackTrace();
		}
		dataManager.addData(DataManager.HOST_LUN_MAP, luns);
		dataManager.addData(DataManager.LUN_FILTER, filters);
	}

	private boolean isRefresh = false;

	public void setRefresh(boolean b) {
		isRefresh = b;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	/**
	 * Load all the information that is need in application
	 */
	public void initAllData() throws AgentException, EIException {
		// Channels and disks are loaded before logical drives, and logical drives before volumes
		// and register(). The later, optional steps each catch their own exceptions so one failure
		// does not stop the rest.
		initControllerPagesData();
		initLDOpProperty(false);
		initAllChannels();
		initPeripheralDevice();
		initAllSAFTEDevices();
		initAllDisks();
		initAllLogicalDrives();
		if (this.supportLGHostOnlining()) {
			initAllDeletedLDs();
		}
		initAllLogicalVolumes();
		register();

		try {
			initObjInterfaceIdentifierCode();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			initAllSASAndBASAndBAT();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (this.isVolCopySupported_EI()) {
			initAllSMSAndSMP();
		}

		try {
			preLoadPageDataValueList();
			preLoadHostSideValueList();
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		try {
			this.initAllHostLuns();
			this.initWWNs();
			this.getAllISCSIHostAttribute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			this.initAllMediaExtentId();
			this.initRemoteMediaExtents();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",LDs: "
				+ new ArrayList(this.dataManager
						.getEIObjects(12)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",SASs: "
				+ new ArrayList(this.dataManager
						.getEIObjects(20)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",SAS_MEs: "
				+ new ArrayList(this.dataManager
						.getEIObjects(21)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",BASs: "
				+ new ArrayList(this.dataManager
						.getEIObjects(22)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",BATs: "
				+ new ArrayList(this.dataManager
						.getEIObjects(23)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",SMS: "
				+ new ArrayList(this.dataManager
						.getEIObjects(31)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",SMP: "
				+ new ArrayList(this.dataManager
						.getEIObjects(32)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",DEST SMP: "
				+ new ArrayList(this.dataManager
						.getEIObjects(44)));
	}

	public synchronized void initAllDeletedLDs() throws AgentException,
			EIException {
		if (!this.supportLGHostOnlining()) {
			return;
		}

		ArrayList deletedLDs = new ArrayList();
		// The list is fetched with -1 here, against 0 for live drives. Entries are always read
		// with the 347 command.
		long list[] = getLogicalDriveList(-1);
		byte[] data = new byte[256];
		if (this.isSupportBatchEICmd()) {
			byte[][] EICmds = new byte[list.length][];
			for (int i = 0; i < EICmds.length; i++) {
				EICmds[i] = cmd.getLogicalDrive347(list[i]);
			}

			byte[][] ResultEICmds = executeBatchEICmd(EICmds);

			// Entries whose status check fails are skipped, not reported.
			for (int i = 0; i < ResultEICmds.length; i++) {
				try {
					this.chkStatus(ResultEICmds[i]);
				} catch (EIException ex) {
					continue;
				}
				EIObject logicaldrive = new LogicalDrive347(Tool.shiftByte(
						ResultEICmds[i], 8), this);
				deletedLDs.add(logicaldrive);
			}
		} else {
			for (int i = 0; i < list.length; i++) {
				try {
					getLogicalDrive347(list[i], data);
				} catch (EIException ex) {
					continue;
				}
				EIObject logicaldrive = new LogicalDrive347(Tool.shiftByte(
						data, 8), this);
				deletedLDs.add(logicaldrive);
			}
		}
		// Members of deleted LDs are computed only after the deleted LD list is stored.
		dataManager.addData(15, deletedLDs);
		initDeletedLdMember();
	}

	/**
	 * Load all the Logical Drive to register
	 */
	public synchronized void initAllLogicalDrives() throws AgentException,
			EIException {
		ArrayList logicalDrives = new ArrayList();
		long list[] = getLogicalDriveList(0);
		byte[] data = new byte[256];
		// The array is sized to the full list. When zero entries are skipped, the trailing slots
		// stay null.
		byte[][] EICmds = new byte[list.length][];
		if (this.isSupportBatchEICmd()) {
			if (this.support347FW) {
				int cmdindex = 0;
				for (int i = 0; i < EICmds.length; i++) {
					if (list[i] != 0x00) { // skip zero entries
						EICmds[cmdindex] = cmd.getLogicalDrive347(list[i]);
						cmdindex++;
					}
				}
			} else {
				int cmdindex = 0;
				for (int i = 0; i < EICmds.length; i++) {
					if (list[i] != 0x00) { // skip zero entries
						EICmds[cmdindex] = cmd.getLogicalDrive342(list[i]);
						cmdindex++;
					}
				}
			}
			byte[][] ResultEICmds = executeBatchEICmd(EICmds);
			for (int i = 0; i < ResultEICmds.length; i++) {
				try {
					this.chkStatus(ResultEICmds[i]);
				} catch (EIException ex) {
					continue;
				}
				EIObject logicaldrive;
				if (this.support347FW) {
					logicaldrive = new LogicalDrive347(Tool.shiftByte(
							ResultEICmds[i], 8), this);
				} else {
					logicaldrive = new LogicalDrive342(Tool.shiftByte(
							ResultEICmds[i], 8), this);
				}

				// A partition read failure is logged, but the drive is still kept.
				try {
					this.updatePartitionData(logicaldrive,
							((LogicalDrive) logicaldrive).getId());
				} catch (Exception ex) {
					ex.printStackTrace();
					Tool.printDebugMsg(ex);
				}
				logicalDrives.add(logicaldrive);
			}
		} else {
			for (int i = 0; i < list.length; i++) {
				try {
					if (this.support347FW) {
						getLogicalDrive347(list[i], data);
					} else {
						getLogicalDrive342(list[i], data);
					}
				} catch (EIException ex) {
					continue;
				}
				EIObject logicaldrive;
				if (this.support347FW) {
					logicaldrive = new LogicalDrive347(Tool.shiftByte(data, 8),
							this);
				} else {
					logicaldrive = new LogicalDrive342(Tool.shiftByte(data, 8),
							this);
				}

				try {
					this.updatePartitionData(logicaldrive,
							((LogicalDrive) logicaldrive).getId());
				} catch (Exception ex) {
					ex.printStackTrace();
					Tool.printDebugMsg(ex);
				}
				logicalDrives.add(logicaldrive);
			}
		}

		dataManager.addData(12, logicalDrives);
		// Deleted LDs are loaded after live ones are stored. That method returns at once without
		// LG host onlining.
		initAllDeletedLDs();
	}

}
