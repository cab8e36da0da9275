package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.message.CreateEICmd;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import tool.Tool;

public class Device implements Cloneable {

	private SAFTEDevice CBMDev = null;
	private SAFTEDevice CBMDevRed = null;

	private boolean scanCBM = false;
	private boolean existCBM = false;

	// All object pointer
	Agent agent;
	CreateEICmd cmd;

	public int deviceID;

	public DataManager dataManager = new DataManager();

	public boolean isControllerShutdown = false;

	/*
	 * Adds channels to a trunk group. Returns 1 if a reset is needed, 0 if
	 * not, -1 on failure.
	 */
	public synchronized int expandTrunkGroup(int[] phyChNumsOri,
			int[] phyChNumsToAdd) {

		boolean needReset = false;

		int majVer = 0;
		int minVer = 4;
		int ipv4Type, ipv6Type;
		byte[] dyIPv6En, stIPv6En;
		boolean reset;

		if (phyChNumsOri == null || phyChNumsOri.length < 2
				|| phyChNumsToAdd == null) {
			return -1;
		}

		// An add list whose channels are all already in the group, including an empty list, is
		// rejected.
		if (isSubset(phyChNumsOri, phyChNumsToAdd)) {
			return -1;
		}

		// The lowest physical channel number in the group is the master. Its settings are copied
		// to the new channels.
		int mPhyChNum = phyChNumsOri[0];
		for (int i = 0; i < phyChNumsOri.length; i++) {
			if (phyChNumsOri[i] < mPhyChNum) {
				mPhyChNum = phyChNumsOri[i];
			}
		}

		if (mPhyChNum < 0) {
			return -1;
		}

		Channel[] chls = getNetworkChannel();

		Channel mCh = null;
		for (int i = 0; i < chls.length; i++) {
			if (chls[i].getPhysicalChannelNumber() == mPhyChNum) {
				mCh = chls[i];
				break;
			}
		}

		if (mCh == null) {
			return -1;
		}

		// When the master is mapped, every added channel must be numbered no higher than the
		// master.
		if (mCh.isMapped()) {
			for (int i = 0; i < phyChNumsToAdd.length; i++) {
				if (phyChNumsToAdd[i] > mPhyChNum) {
					return -1;
				}
			}
		}

		ArrayList mech = new ArrayList();
		byte[][] IPv6En = mCh.getV6IPEntry(mech);
		dyIPv6En = IPv6En[0];
		stIPv6En = IPv6En[1];
		int[] chType = mCh.getV6ChannelType();
		ipv4Type = chType[0];
		ipv6Type = chType[1];
		reset = false;
		// Channels are changed one by one, so a failure partway leaves the earlier channels
		// already reconfigured.
		try {
			// IP string
			String[] ips;
			String[] masks;
			String[] gates;

			ips = mCh.getIPStringArray(stIPv6En);
			masks = mCh.getIPMaskStringArray(stIPv6En);
			gates = mCh.getIPGateStringArray(stIPv6En);

			String mIp = null, mMask = null, mGate = null, mIpR = null, mMaskR = null, mGateR = null, mV6Ip = null, mV6Mask = null, mV6Gate = null, mV6IpR = null, mV6MaskR = null, mV6GateR = null;
			String emptyV4 = "0.0.0.0", emptyV6 = "0::0", emptyPrefix = "64";
			byte[] outputData;
			int mMCSGroupId = -1;
			int[] mHostIdListPr = null, mHostIdListSl = null;

			outputData = new byte[12];

			ArrayList<Channel> chs = this.dataManager
					.getEIObjects(10);
			Channel cHost = null;
			for (Iterator i = chs.iterator(); i.hasNext();) {
				cHost = (Channel) i.next();
				if (cHost.isNetHost()
						&& cHost.getPhysicalChannelNumber() == mPhyChNum) {
					mMCSGroupId = cHost.getIscsiGroupIdx();
					mHostIdListPr = cHost.getHostIdList(true);
					mHostIdListSl = cHost.getHostIdList(false);
					break;
				}
			}
			// The master's host-mode entry is needed for both its group id and its host id lists,
			// so without it nothing is changed.
			if (mMCSGroupId == -1) {
				return -1;
			}

			// Set ipv4
			mIp = ips[0] == "" ? null : ips[0];
			mMask = masks[0] == "" ? null : masks[0];
			mGate = gates[0] == "" ? null : gates[0];

			// Set ipv6
			mV6Ip = ips[1] == "" ? null : ips[1];
			mV6Mask = masks[1] == "" ? null : masks[1];
			mV6Gate = gates[1] == "" ? null : gates[1];

			// Check redundant ip
			if (supportRedundantIP()) {

				// Set ipv4
				if (mIp != null || mMask != null || mGate != null) {
					mIpR = ips[2] == "" ? emptyV4 : ips[2];
					mMaskR = masks[2] == "" ? emptyV4 : masks[2];
					mGateR = gates[2] == "" ? emptyV4 : gates[2];
				}
				// Set ipv6
				if (mV6Ip != null || mV6Mask != null || mV6Gate != null) {
					mV6IpR = ips[3] == "" ? emptyV6 : ips[3];
					mV6MaskR = masks[3] == "" ? emptyPrefix : masks[3];
					mV6GateR = gates[3] == "" ? emptyV6 : gates[3];
				}
			}

			if (ipv4Type == 0) {
				for (int i = 0; i < phyChNumsToAdd.length; i++) {
					needReset |= setNetworkChannel(mIp, mMask, mGate, mV6Ip,
							mV6Mask, mV6Gate, mIpR, mMaskR, mGateR, mV6IpR,
							mV6MaskR, mV6GateR, phyChNumsToAdd[i], ipv4Type,
							ipv6Type);
					try {
						setChannelIscsiGroup(phyChNumsToAdd[i], 3, 224,
								mMCSGroupId << 5); // mask 0xE0: group id in bits 5-7
					} catch (EIException e) {
						Tool.printDebugMsg(e);
						if (e.status == 0 && e.addStatus == 1) {
							reset = true;
							// When the group write reports status 0 and add status 1, the master's
							// host ids are applied instead and the loop goes on.
							setChannelScsiIds(phyChNumsToAdd[i], mHostIdListPr,
									mHostIdListSl);
						} else {
							return -1;
						}
					}
				}
			} else {
				// In this branch the trunk group id is used as each channel's IPv4 address, with a
				// zero mask and gateway.
				String id = mCh.getTrunkGroupId(stIPv6En);
				if (id == null) {
					return -1;
				}

				for (int i = 0; i < phyChNumsToAdd.length; i++) {
					String empty = "0.0.0.0";
					if (supportRedundantIP()) {
						needReset |= setNetworkChannel(id, empty, empty, mV6Ip,
								mV6Mask, mV6Gate, id, empty, empty, mV6IpR,
								mV6MaskR, mV6GateR, phyChNumsToAdd[i], 0,
								ipv6Type);
					} else {
						needReset |= setNetworkChannel(id, empty, empty, mV6Ip,
								mV6Mask, mV6Gate, null, null, null, mV6IpR,
								mV6MaskR, mV6GateR, phyChNumsToAdd[i], 0,
								ipv6Type);
					}

					try {
						setChannelIscsiGroup(phyChNumsToAdd[i], 3, 224,
								mMCSGroupId << 5); // mask 0xE0: group id in bits 5-7
					} catch (EIException e) {
						Tool.printDebugMsg(e);
						if (e.status == 0 && e.addStatus == 1) {
							reset = true;
							setChannelScsiIds(phyChNumsToAdd[i], mHostIdListPr,
									mHostIdListSl);
						} else {
							return -1;
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		if (needReset) {
			return 1;
		} else {
			return 0;
		}

	}

	/**
	 * Returns true when every value in tgt occurs in src. Duplicates are allowed, and an empty tgt
	 * yields true.
	 */
	public boolean isSubset(int[] src, int[] tgt) {
		HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < src.length; i++) {
			map.put(new Integer(src[i]), new Boolean(true));
		}
		Boolean value = null;
		for (int i = 0; i < tgt.length; i++) {
			value = map.get(new Integer(tgt[i]));
			if (value == null) {
				return false;
			}
		}
		return true;
	}

	public ArrayList<Integer> getAvailableMCSGroupid() {
		ArrayList<Integer> ret = new ArrayList<Integer>();

		// Initialize
		boolean[] MCSids = new boolean[this.getISCSI_Channel().size()];
		for (int i = 0; i < MCSids.length; i++) {
			MCSids[i] = false;
		}

		// Get mcs channel from device
		ArrayList<Channel> chls = this.dataManager
				.getEIObjects(10);
		for (Iterator iterator = chls.iterator(); iterator.hasNext();) {
			Channel channel = (Channel) iterator.next();
			if (channel.isNetHost()) {
				MCSids[channel.getIscsiGroupIdx()] = true;
			}
		}

		// Get available ids
		for (int i = 0; i < MCSids.length; i++) {
			if (MCSids[i] != true) {
				ret.add(new Integer(i));
			}
		}
		return ret;
	}

	/*
	 * Returns 1 if a reset is needed, 0 if not, -1 on failure.
	 */
	public synchronized int deleteTrunkGroup(int[] phyChNums) {

		boolean needReset = false;

		int majVer = 0;
		int minVer = 4;
		int ipv4Type, ipv6Type;
		byte[] dyIPv6En, stIPv6En;
		boolean reset;

		if (phyChNums == null || phyChNums.length < 2) {
			return -1;
		}

		int mPhyChNum = phyChNums[0];
		for (int i = 0; i < phyChNums.length; i++) {
			if (phyChNums[i] < mPhyChNum) {
				mPhyChNum = phyChNums[i];
			}
		}

		if (mPhyChNum < 0) {
			return -1;
		}

		Channel[] chls = getNetworkChannel();

		Channel mCh = null;
		for (int i = 0; i < chls.length; i++) {
			if (chls[i].getPhysicalChannelNumber() == mPhyChNum) {
				mCh = chls[i];
				break;
			}
		}

		if (mCh == null) {
			return -1;
		}

		// A mapped master blocks the split entirely.
		if (mCh.isMapped()) {
			return -1;
		}

		ArrayList mech = new ArrayList();
		byte[][] IPv6En = mCh.getV6IPEntry(mech);
		dyIPv6En = IPv6En[0];
		stIPv6En = IPv6En[1];
		int[] chType = mCh.getV6ChannelType();
		ipv4Type = chType[0];
		ipv6Type = chType[1];
		reset = false;

		// Free group ids are handed out lowest first, one per channel, by remove(0).
		ArrayList<Integer> MCSids = getAvailableMCSGroupid();
		boolean ignoreMCS = false;
		// With no free ids, group assignment is skipped and channels keep their current group ids.
		if (MCSids.size() == 0) {
			ignoreMCS = true;
		}

		try {
			// IP string
			String[] ips;
			String[] masks;
			String[] gates;
			String mIp = null, mMask = null, mGate = null, mIpR = null, mMaskR = null, mGateR = null, mV6Ip = null, mV6Mask = null, mV6Gate = null, mV6IpR = null, mV6MaskR = null, mV6GateR = null;
			String emptyV4 = "0.0.0.0", emptyV6 = "0::0", emptyPrefix = "64";
			byte[] outputData;
			outputData = new byte[12];

			boolean changeAll = false;
			// With enough free ids for every channel, the master also moves to a new group.
			// Otherwise it keeps its current one.
			if (MCSids.size() >= phyChNums.length) {
				changeAll = true;
			}

			ips = mCh.getIPStringArray(stIPv6En);
			masks = mCh.getIPMaskStringArray(stIPv6En);
			gates = mCh.getIPGateStringArray(stIPv6En);

			// Set ipv4
			mIp = ips[0] == "" ? null : ips[0];
			mMask = masks[0] == "" ? null : masks[0];
			mGate = gates[0] == "" ? null : gates[0];

			// Set ipv6
			mV6Ip = ips[1] == "" ? null : ips[1];
			mV6Mask = masks[1] == "" ? null : masks[1];
			mV6Gate = gates[1] == "" ? null : gates[1];

			// Check redundant ip
			if (supportRedundantIP()) {

				// Set ipv4
				if (mIp != null) {
					mIpR = ips[2] == "" ? emptyV4 : ips[2];
					mMaskR = masks[2] == "" ? emptyV4 : masks[2];
					mGateR = gates[2] == "" ? emptyV4 : gates[2];
				}
				// Set ipv6
				if (mV6Ip != null) {
					mV6IpR = ips[3] == "" ? emptyV6 : ips[3];
					mV6MaskR = masks[3] == "" ? emptyPrefix : masks[3];
					mV6GateR = gates[3] == "" ? emptyV6 : gates[3];
				}
			}

			if (ipv4Type == 0) {
				for (int i = 0; i < phyChNums.length; i++) {

					// Every channel except the master is taken offline with all addresses null.
					if (phyChNums[i] != mPhyChNum) {

						// set offline
						needReset |= setNetworkChannel(null, null, null, null,
								null, null, null, null, null, null, null, null,
								phyChNums[i], 1, 1);

					}
					if (phyChNums[i] != mPhyChNum || changeAll) {
						if (!ignoreMCS) {
							try {
								int mId = MCSids.remove(0).intValue();
								setChannelIscsiGroup(phyChNums[i], 3, 224,
										mId << 5);
							} catch (EIException e) {
								if (e.status == 0 && e.addStatus == 1) {
									reset = true;
								} else {
									return -1;
								}
							}
						}
					}
				}
			} else {
				for (int i = 0; i < phyChNums.length; i++) {
					if (phyChNums[i] != mPhyChNum) {
						// set offline
						needReset |= setNetworkChannel(null, null, null, null,
								null, null, null, null, null, null, null, null,
								phyChNums[i], 1, 1);

					} else {

						needReset |= setNetworkChannel(null, null, null, mV6Ip,
								mV6Mask, mV6Gate, null, null, null, mV6IpR,
								mV6MaskR, mV6GateR, phyChNums[i], 1, ipv6Type);

					}

					if (phyChNums[i] != mPhyChNum || changeAll) {
						if (!ignoreMCS) {
							try {
								int mId = MCSids.remove(0).intValue();
								setChannelIscsiGroup(phyChNums[i], 3, 224,
										mId << 5);
							} catch (EIException e) {
								if (e.status == 0 && e.addStatus == 1) {
									reset = true;
								} else {
									return -1;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		if (needReset) {
			return 1;
		} else {
			return 0;
		}
	}

	public synchronized int shrinkTrunkGroup(int[] phyChNumsOri,
			int[] phyChNumsToRem) {
		boolean needReset = false;

		int majVer = 0;
		int minVer = 4;
		int ipv4Type, ipv6Type;
		boolean reset;

		// At least two channels must stay in the group: removing 2 of 4 passes, removing 3 of 4
		// fails.
		if (phyChNumsOri == null
				|| phyChNumsOri.length < 2
				|| phyChNumsToRem == null
				|| (phyChNumsOri.length - phyChNumsToRem.length) < 2) {
			return -1;
		}

		// Every channel to remove must already belong to the group.
		if (!isSubset(phyChNumsOri, phyChNumsToRem)) {
			return -1;
		}

		int mPhyChNum = phyChNumsOri[0];
		for (int i = 0; i < phyChNumsOri.length; i++) {
			if (phyChNumsOri[i] < mPhyChNum) {
				mPhyChNum = phyChNumsOri[i];
			}
		}

		if (mPhyChNum < 0) {
			return -1;
		}

		Channel[] chls = getNetworkChannel();

		Channel mCh = null;
		for (int i = 0; i < chls.length; i++) {
			if (chls[i].getPhysicalChannelNumber() == mPhyChNum) {
				mCh = chls[i];
				break;
			}
		}

		if (mCh == null) {
			return -1;
		}

		int[] chType = mCh.getV6ChannelType();
		ipv4Type = chType[0];
		ipv6Type = chType[1];
		reset = false;

		ArrayList<Integer> MCSids = getAvailableMCSGroupid();
		if (MCSids.size() == 0) {
			return -1;
		}

		try {
			String mIp = null, mMask = null, mGate = null, mIpR = null, mMaskR = null, mGateR = null, mV6Ip = null, mV6Mask = null, mV6Gate = null, mV6IpR = null, mV6MaskR = null, mV6GateR = null;
			byte[] outputData;

			outputData = new byte[12];

			for (int i = 0; i < phyChNumsToRem.length; i++) {

				// Each removed channel must exist in host mode (mode bit 1) and be unmapped.
				// Earlier channels in the list may already have been changed when this fails.
				Channel ch = getChannelObjectByPhy(phyChNumsToRem[i], 1);
				if (ch == null) {
					return -1;
				}

				if (ch.isMapped()) {
					return -1;
				}

				setNetworkChannel(mIp, mMask, mGate, mV6Ip,
						mV6Mask, mV6Gate, mIpR, mMaskR, mGateR, mV6IpR,
						mV6MaskR, mV6GateR, phyChNumsToRem[i], 1, 1);

				try {
					int mId = MCSids.remove(0).intValue();
					setChannelIscsiGroup(phyChNumsToRem[i], 3, 224,
							mId << 5); // mask 0xE0: group id in bits 5-7
				} catch (EIException e) {
					if (e.status == 0 && e.addStatus == 1) {
						reset = true;
					} else {
						return -1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		if (needReset) {
			return 1;
		} else {
			return 0;
		}
	}

	public synchronized String getAvailableTrunkGroupId(){
		String ret = null;
		boolean[] tgIdInUse = new boolean[15];
		for (int i = 0; i < tgIdInUse.length; i++) {
			tgIdInUse[i] = false;
		}
		
		Channel[] chls = this.getNetworkChannel();
		for (int i = 0; i < chls.length; i++) {
			// Channels with logical number 255 are left out of the in-use scan.
			if (chls[i].getLogicalChannelNumber() == 255) {
				continue;
			}

			ArrayList mech = new ArrayList();
			byte[] dyIPv6En = chls[i].getV6IPEntry(mech)[0];
			byte[] stIPv6En = chls[i].getV6IPEntry(mech)[1];
			int[] chType = chls[i].getV6ChannelType();
			int ipv4Type = chType[0];
			try {
				String tgId = chls[i].getTrunkGroupId(stIPv6En);
				if (tgId != null) {
					// trunk group id is kept in the high nibble of the last octet
					byte id = (byte) ((InetAddress
							.getByName(tgId).getAddress()[3] & 0xFF) >> 4);
					if (id >= 0 && id <= 14) {
						tgIdInUse[id] = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		for (int j = 0; j < tgIdInUse.length; j++) {
			if (!tgIdInUse[j]) {
				ret = "255.255.255." + Integer.toString(0xF + (j << 4));
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * The iSCSI group is sent as index, mask and value words. Callers pass index 3 and mask 224
	 * (0xE0) with the group id shifted left by 5, e.g. group 3 gives 96.
	 */
	public synchronized void setChannelIscsiGroup(int phyChNum, int index,
			int mask, int value) throws AgentException, EIException {
		int maj = 0;
		int min = 2;
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];
		Tool.setValue(dataBlock, index, 0, 4); // iSCSI group index
		Tool.setValue(dataBlock, mask, 4, 4); // iSCSI group mask
		Tool.setValue(dataBlock, value, 8, 4); // iSCSI group value
		agent.ndPassThrough(
				cmd.setChannelData(phyChNum, 0, maj, min, dataBlock),
				outputData, deviceID);
		// get Addstatus and Status
		int op = Tool.getInt(outputData, 2, 2);
		int status = Tool.getInt(outputData, 4, 2);
		int addstatus = Tool.getInt(outputData, 6, 2);

		if (status == 0 && addstatus == 1) {
			throw new EIException(status, addstatus, op);
		}

		chkStatus(outputData);
	}

	public synchronized void setChannelScsiIds(int phyChNum, int[] pids,
			int[] sids) throws AgentException, EIException {
		int pidMap = 0;
		int sidMap = 0;
		int base = 0;
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[12];

		// map pid
		for (int i = 0; pids != null && i < pids.length; i++) {
			// The subtraction below leaves the id modulo 16 for non-negative ids, so each map
			// covers 16 bit positions; id 18 sets bit 2, the same bit as id 2.
			base = (int) Math.ceil(pids[i] / 16);
			pidMap |= (1 << (pids[i] - base * 16));
		}

		// map sid
		for (int i = 0; sids != null && i < sids.length; i++) {
			base = (int) Math.ceil(sids[i] / 16);
			sidMap |= (1 << (sids[i] - base * 16));
		}

		// Both 16-bit maps go into the last four bytes of the 12-byte block, primary at offset 8
		// and secondary at offset 10.
		Tool.setValue(dataBlock, 0x04, 0, 4); // host ids count and 40 bits
		Tool.setValue(dataBlock, 0, 4, 4); // drive ids count and 40 bits
		Tool.setValue(dataBlock, pidMap, 8, 2); // map of primary ids
		Tool.setValue(dataBlock, sidMap, 10, 2); // map of secondary ids
		agent.ndPassThrough(
				cmd.setChannelData(phyChNum, 0, 0x01, 0x01, dataBlock),
				outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized Channel getChannelObjectByPhy(int phyChNum,
			int driveOrhostMode) {
		Channel chl = null;
		ArrayList chls;
		chls = this.dataManager.getEIObjects(10);

		for (Iterator i = chls.iterator(); i.hasNext();) {
			Channel tt = (Channel) i.next();
			if ((tt.getPhysicalChannelNumber() == phyChNum)
					&& (tt.getChannelType() == Channel.Network)
					&& ((tt.getChannelMode() & 0x01) == driveOrhostMode)) {
				chl = tt;
				break;
			}
		}

		return chl;
	}

	public boolean isNewSystem() {
		ArrayList lds = this.dataManager.getEIObjects(12);
		if (lds.size() != 0) {
			return false;
		} else {
			return true;
		}
	}

	public synchronized boolean isDeviceMapped() {
		ArrayList luns;
		ArrayList lunFilters;
		luns = this.dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
		lunFilters = this.dataManager.getEIObjects(DataManager.LUN_FILTER);
		if (luns.size() != 0 || lunFilters.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	public synchronized void setStatusControllerShutdown(boolean isDown) {
		isControllerShutdown = isDown;
	}

	public long getVVContainerReqSize(BAT vv) {
		long req;
		SAS pool = vv.getOwnSAS();
		long PoolMaxSize = (pool.getMaxSize()) << 10;
		long PoolSectionSize = pool.getDASsize();
		// Shift binds looser than +, so the whole sum is shifted right by 10. Example:
		// getMaxSize() 1024 and DAS size 1024 give 1048576 / 1024 = 1024, then >> 10 = 1, << 13 =
		// 8192, + 4096 = 12288, >> 10 = 12. A DAS size of 0 throws ArithmeticException.
		req = ((PoolMaxSize / PoolSectionSize >> 10) << 13)
				+ (PoolSectionSize * 4) >> 10;
		return req;
	}

	public ArrayList<SMP> getSMPsBySrcBATUid(long vvID) {
		ArrayList<SMP> rc = new ArrayList<SMP>();
		SMP smp;
		SMS sms;
		ArrayList<SMP> SMPs = this.dataManager
				.getEIObjects(32);
		for (int x = 0, y = SMPs.size(); x < y; x++) {
			smp = SMPs.get(x);
			sms = smp.getSrcSMS();
			// SMPs without a source SMS are skipped.
			if (sms == null) {
				continue;
			}
			if (sms.getAffLogicalMediaId() == vvID) {
				rc.add(smp);
			}
		}

		return rc;
	}

	public ArrayList<SMP> getSMPsByDstBATUid(long vvID) {
		ArrayList<SMP> rc = new ArrayList<SMP>();
		SMP smp;
		SMS sms;
		ArrayList<SMP> SMPs = this.dataManager
				.getEIObjects(32);
		for (int x = 0, y = SMPs.size(); x < y; x++) {
			smp = SMPs.get(x);
			sms = smp.getDestSMS();
			// SMPs without a destination SMS are skipped.
			if (sms == null) {
				continue;
			}
			if (sms.getAffLogicalMediaId() == vvID) {
				rc.add(smp);
			}
		}

		return rc;
	}

	public int getMaxVLvIndex() {
		SAS sas = null;
		int vlvindex = 0;
		int largest = 0;
		ArrayList<SAS> sasList = this.dataManager
				.getEIObjects(20);
		for (int i = 0; i < sasList.size(); i++) {
			sas = sasList.get(i);
			vlvindex = sas.getVLvIndexValue();
			if (vlvindex > largest) {
				largest = vlvindex;
			}
		}

		// Returns 0 when there are no entries or none has a positive index.
		return largest;
	}

	public String getHashMapValue(HashMap<String, String> map, String key,
			String defaultValue) {
		String rc;
		rc = map.get(key);
		// A key mapped to null also yields the default.
		if (rc == null) {
			return defaultValue;
		}

		return rc;
	}

	public BAT getBATForCreateSAS(long targetId) {
		// Iterates over a copy of the list held by dataManager.
		ArrayList<BAT> batList = new ArrayList<BAT>(
				dataManager.getEIObjects(23));
		Iterator it = batList.iterator();
		BAT bat = null;
		BAS bas = null;
		while (it.hasNext()) {
			try {
				bat = (BAT) it.next();
				if (bat.isBATForVVCreateSAS()) {
					bas = bat.getOwnBAS();
					if (bas != null) {
						// The attribute is read as hexadecimal. Entries that fail to parse or cast
						// are skipped, and the first match is returned.
						if (Long.parseLong(bas.getVVForCreateSASAttribute(),
								16) == targetId) {

							return bat;
						}
					}
				}
			} catch (Exception ex) {
				continue;
			}
		}
		return null;
	}
}
