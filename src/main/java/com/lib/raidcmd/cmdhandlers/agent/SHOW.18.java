package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import com.lib.raidcmd.cmdhandlers.misc.SpinProgressThread;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class SHOW implements ICommand {

	static StdOutput stdOP;

	private int getVolumeCopyOrMirrorPairsDetialOutput(RaidCmd raidcmd,
			ArrayList<SMP> tmpSMPs, int type) {
		ArrayList<String> itemList = new ArrayList<String>();

		ArrayList<String>[] valueList = null;

		String[] priority = { "Very-Low", "Low", "Normal-Low", "Normal",
				"Normal-High", "High", "Very-High" };
		SimpleDateFormat DATE_FMT = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm aa", Locale.ENGLISH);
		SMP smp;
		int cnt = 0;
		// One slot per input pair, but only rows matching the requested type are filled; rows of
		// the other kind stay null.
		valueList = new ArrayList[tmpSMPs.size()];
		smp = null;
		for (int i = 0; i < tmpSMPs.size(); i++) {
			smp = (SMP) tmpSMPs.get(i);
			if (smp.isVolumeMirror() && type == 1) {
				valueList[i] = new ArrayList<String>();
				valueList[i].add(smp.getName());
				valueList[i].add(smp.getSMPIdString());
				valueList[i].add(smp.getSrcSMSLdLvUidString());
				// A partition index of -1 means no index, so the partition tag is shown in the
				// Part column instead.
				valueList[i].add(Integer.toString((smp.getSrcSMSLDLVPartIdx() != -1 ? smp
						.getSrcSMSLDLVPartIdx() : smp.getSrcSMSLDLVPartTag())));
				valueList[i].add(smp.getSrcSMSIdString());
				valueList[i].add(smp.getDestSMSLdLvUidString());
				valueList[i].add(Integer.toString((smp.getDestSMSLDLVPartIdx() != -1 ? smp
						.getDestSMSLDLVPartIdx() : smp.getDestSMSLDLVPartTag())));
				valueList[i].add(smp.getDestSMSLdLvUidString());// VS ID
				// The priority value indexes the seven names above, so it must lie between 0 and
				// 6.
				valueList[i].add(priority[smp.getPriority()]);
				// Device times are seconds counted from Device.BASETIME; adding it and scaling by
				// 1000 gives the epoch milliseconds Date expects.
				valueList[i].add(DATE_FMT
						.format(new Date(
								((smp.getCreateTime() + Device.BASETIME) * 1000L))));// Creation-time
				// A split time of zero means the pair has never been split, so text is shown
				// instead of a base-time date.
				if (smp.getSplitTime() == 0) {
					valueList[i].add("Not split yet");
				} else {
					valueList[i].add(DATE_FMT.format(new Date(
							((smp.getSplitTime() + Device.BASETIME) * 1000L))));// Split-time
				}
				valueList[i].add(DATE_FMT.format(new Date(
						((smp.getSyncCommenceTime() + Device.BASETIME) * 1000L))));// Sync-commence-time
				if (smp.getSyncCompleteTime() == 0) {
					valueList[i].add("Not complete yet");
				} else {
					valueList[i].add(DATE_FMT.format(new Date(
							((smp.getSyncCompleteTime() + Device.BASETIME) * 1000L))));// Sync-complete-time
				}

				StringBuffer status = new StringBuffer();
				if (!smp.syncComplete() && !smp.syncIsInProgress()
						&& !smp.syncIsPaused() && !smp.isVolSplit()) {
					status.append("Not initialized");
				} else {
					if (smp.syncComplete()) {
						status.append("Mirror, ");
					}

					if (smp.syncIsInProgress()) {
						status.append("Syncing, ");
					}

					if (smp.syncIsPaused()) {
						status.append("Pause, ");
					}

					if (smp.isVolSplit()) {
						status.append("Split, ");
					}
					// Drops the trailing ", " left by the last flag, so "Mirror, Split, " becomes
					// "Mirror, Split". Only the comma-space pair is removed by the range used
					// here.
					status.delete(status.length() - 2,
							status.length() - 1);
				}
				valueList[i].add(status.toString());
				cnt++;
			} else if ((smp.isVolumeCopy() || smp.getVirtualPairAttribute()
					.startsWith("VolCopy")) && type == 0) {
				valueList[i] = new ArrayList<String>();
				valueList[i].add(smp.getName());
				valueList[i].add(smp.getSMPIdString());
				// check the source smss single BAT
				long id = smp.getSrcSMS().getAffLogicalMediaId();
				boolean isBAT = false;
				try {
					// Loads SAS, BAS and BAT data so the BAT lookup below sees current objects. A
					// failure is ignored and the lookup runs on whatever is already loaded.
					raidcmd.m_device.initAllSASAndBASAndBAT();
				} catch (Exception ex) {
				}
				ArrayList tmpBATs = raidcmd.m_device.dataManager.getEIObjects(23);
				for (int k = 0; k < tmpBATs.size(); k++) {
					BAT bat = (BAT) tmpBATs.get(k);
					// A BAT counts only if it is active or has run, was created, and its UID
					// matches the source media ID.
					if ((bat.isActive() || bat.getActActualTime() > 0)
							&& bat.getCreateTime() > 0 && bat.getBATUid() == id) {
						isBAT = true;
						break;
					}
				}

				// A single-BAT source has no LD/LV partition, so the media ID is shown and the
				// Part cell is left empty to keep the column count.
				if (isBAT) {
					// Single BAT
					valueList[i].add(smp.getSrcSMS().getAffLogicalMediaIdString());
					valueList[i].add("");
				} else {
					// LDLV partition
					valueList[i].add(smp.getSrcSMSLdLvUidString());
					valueList[i].add(Integer.toString((smp.getSrcSMSLDLVPartIdx())));
				}
				valueList[i].add(smp.getSrcSMSIdString());
				valueList[i].add(smp.getDestSMSLdLvUidString());
				valueList[i].add(Integer.toString(((smp.getDestSMSLDLVPartIdx() != -1) ? smp
						.getDestSMSLDLVPartIdx() : smp.getDestSMSLDLVPartTag())));
				valueList[i].add(smp.getDestSMSLdLvUidString()); // VS ID
				valueList[i].add(priority[smp.getPriority()]);
				valueList[i].add(DATE_FMT.format(new Date(
						((smp.getSyncCommenceTime() + Device.BASETIME) * 1000L))));// Sync
																					// commence
																					// time
				if (smp.getSyncCompleteTime() == 0) {// Sync complete time
					valueList[i].add("Not complete yet");
				} else {
					valueList[i].add(DATE_FMT.format(new Date(
							((smp.getSyncCompleteTime() + Device.BASETIME) * 1000L))));// Sync
																						// complete
																						// time
				}

				// "Error" stays only if some state flag is set but none of the three checked below
				// is, which is the split-only case.
				String status = "Error";
				if (smp.syncComplete() || smp.syncIsInProgress()
						|| smp.syncIsPaused() || smp.isVolSplit()) {

					if (smp.syncComplete()) {
						status = "Completed";
					} else if (smp.syncIsInProgress()) {
						status = "Copying";
					} else if (smp.syncIsPaused()) {
						status = "Pause";
					}
				} else {
					status = "Not initialized";
				}
				valueList[i].add(status);
				cnt++;
			}
		}
		// Get columns
		if (cnt > 0) {
			itemList.add("Name");
			itemList.add("Pair ID");
			if (type == 0) {
				itemList.add("Source-Media-ID");
			} else {
				itemList.add("Source-LD/LV-ID");
			}
			itemList.add("Part");
			itemList.add("Source-VS-ID");
			itemList.add("Target-LD/LV-ID");
			itemList.add("Part");
			itemList.add("Target-VS-ID");
			itemList.add("Priority");

			// Copy rows carry 12 cells and mirror rows 14, so these headers must keep the same
			// order as the cells added above.
			if (type == 0) {
				itemList.add("Start-time");
				itemList.add("Complete-time");
				itemList.add("Status");
			} else if (type == 1) {
				itemList.add("Creation-time");
				itemList.add("Split-time");
				itemList.add("Sync-commence-time");
				itemList.add("Sync-complete-time");
				itemList.add("Status");
			}
		}

		if (type == 0) {
			stdOP.setValues("", 1, 0,
					cnt + " " + raidcmd.getProperty("command_show_vc"),
					itemList, valueList);
		} else if (type == 1) {
			stdOP.setValues("", 1, 0,
					cnt + " " + raidcmd.getProperty("command_show_vm"),
					itemList, valueList);
		}
		raidcmd.println(stdOP.getOutput());
		return 0;
	}
	
	/**
	 * Builds the replica table into the shared raidcmd.stdOP and returns it. The long form has 28
	 * columns and the short form 5; the trailing index comments on each cell must match the header
	 * list.
	 */
	public static StdOutput getReplicaOutput(RaidCmd raidcmd,
			ArrayList<SMP> tmpSMPs, boolean showList) {

		ArrayList<String> itemList = new ArrayList<String>();

		ArrayList<String>[] valueList = null;

		int cnt = 0;
		valueList = new ArrayList[tmpSMPs.size()];
		SMP smp = null;
		int itemLength = 0;

		if (showList) {
			itemList.add("Pair-ID"); // 0
			itemList.add("Name"); // 1
			itemList.add("Source-Device"); // 2
			itemList.add("Source"); // 3
			itemList.add("Source-Type"); // 4
			itemList.add("Source-Name"); // 5
			itemList.add("Source-LV"); // 6
			itemList.add("Source-VS"); // 7
			itemList.add("Source-Mapped"); // 8

			itemList.add("Target-Device"); // 9
			itemList.add("Target"); // 10
			itemList.add("Target-Type"); // 11
			itemList.add("Target-Name"); // 12
			itemList.add("Target-LV"); // 13
			itemList.add("Target-VS"); // 14
			itemList.add("Target-Mapped"); // 15

			itemList.add("Type"); // 16
			itemList.add("Priority"); // 17
			itemList.add("Timeout"); // 18
			itemList.add("Incremental"); // 19
			itemList.add("Compression"); // 20
			itemList.add("Status"); // 21
			itemList.add("Progress"); // 22
			itemList.add("Created-time"); // 23
			itemList.add("Sync-commence-time"); // 24
			itemList.add("Split-time"); // 25
			itemList.add("Completed-time"); // 26
			itemList.add("Description"); //27
			// Used when a row fails part-way, to pad it to the full column count.
			itemLength = 28;
		} else {
			itemList.add("Pair-ID"); // 0
			itemList.add("Name"); // 1
			itemList.add("Source"); // 2
			itemList.add("Target"); // 3
			itemList.add("Status"); // 4
			itemLength = 5;
		}
		for (int i = 0; i < tmpSMPs.size(); i++) {
			smp = (SMP) tmpSMPs.get(i);
			try {
				valueList[i] = new ArrayList<String>();
				SMS srcSMS = smp.getSrcSMS();
				SMS dstSMS = smp.getDestSMS();

				BAT srcBAT = (srcSMS == null ? null : srcSMS.getSrcBAT());

				Device targetDevice = null;
				// A pair whose target UID matches no known device is treated as local, so the
				// target falls back to the current device.
				targetDevice = RaidToolLib.getDeviceByUID(smp.getDstSMSSubsytemUid());
				if (targetDevice == null) {
					targetDevice = raidcmd.m_device;
				}

				BAT dstBAT = (targetDevice == null || dstSMS == null) ? null
						: targetDevice.getVirtualVolObject(dstSMS
								.getAffLogicalMediaId());

				if (showList) {
					valueList[i].add(smp.getSMPIdString()); // 0
					valueList[i].add(smp.getName()); // 1
					valueList[i].add(smp.device != null ? Long.toHexString(
							smp.device.getUID()).toUpperCase() : ""); // 2
					valueList[i].add(srcSMS != null ? srcSMS
							.getAffLogicalMediaIdString() : ""); // 3
					valueList[i].add(srcBAT != null ? (srcBAT.isVirtualVolume() ? "LV-Partition"
							: "SI")
							: ""); // 4
					valueList[i].add(srcBAT != null ? srcBAT.getName() : ""); // 5
					valueList[i].add(srcBAT != null ? srcBAT.getSASIdString()
							: ""); // 6
					valueList[i].add(srcSMS != null ? srcSMS.getSMSIdString()
							: ""); // 7
					valueList[i].add(srcBAT != null ? (srcBAT.isMapped() ? "Yes"
							: "No") : ""); // 8

					valueList[i].add(targetDevice != null ? Long.toHexString(
							targetDevice.getUID()).toUpperCase() : ""); // 9
					valueList[i].add(dstSMS != null ? dstSMS
							.getAffLogicalMediaIdString() : ""); // 10
					valueList[i].add(dstBAT != null ? (dstBAT.isVirtualVolume() ? "LV-Partition"
							: "RD")
							: ""); // 11
					valueList[i].add(dstBAT != null ? dstBAT.getName() : ""); // 12
					valueList[i].add(dstBAT != null ? dstBAT.getSASIdString()
							: ""); // 13
					valueList[i].add(dstSMS != null ? dstSMS.getSMSIdString()
							: ""); // 14
					valueList[i].add(dstBAT != null ? (dstBAT.isMapped() ? "Yes"
							: "No") : ""); // 15

					String type = "Copy";
					if (smp.isAsyncVolPair()) {
						type = "Async";
					} else if (smp.isVolumeMirror()) {
						type = "Mirror";
					}
					valueList[i].add(type); // 16
					valueList[i].add(smp.getPriorityString()); // 17

					if (smp.isVolumeCopy()
							|| smp.getVirtualPairAttribute().startsWith(
									"VolCopy") || smp.isAsyncVolPair()) {
						valueList[i].add(""); // 18
					} else {
						// Timeout codes: 0 is 10 s, 1 to 4 are steps of 30 s (3 gives 90 s), 5 is
						// max, and anything else is left blank.
						int t = smp.getAdaptiveSplitTimeout();
						String s = "";
						if (t == 5) {
							s = "max";
						} else if (t == 0) {
							s = "10 s";
						} else if (t >= 1 && t <= 4) {
							s = Integer.toString(t * 30) + " s";
						}
						valueList[i].add(s); // 18
					}

					if (smp.isAsyncVolPair()) {
						if (srcSMS == null || dstSMS == null) {
							valueList[i].add("Disable");
						} else {
							// Incremental is on when the target is this device, or when the source
							// and target SMS have different SAS UIDs.
							if (targetDevice.getUID() == raidcmd.m_device
									.getUID()) {
								valueList[i].add("Enable");
							} else if (srcSMS.getSASUid() == dstSMS.getSASUid()) {
								valueList[i].add("Disable");
							} else {
								valueList[i].add("Enable");
							}
						}

						if (smp.getDataCompType() == 1) {
							valueList[i].add("Enable");
						} else {
							valueList[i].add("Disable");
						}
					} else {
						valueList[i].add(""); // 19
						valueList[i].add(""); // 20
					}

					// A missing source or target SMS marks the pair as broken.
					valueList[i].add(smp.getActionStatus()
							+ ((srcSMS != null && dstSMS != null) ? "" : ", Broken")); // 21
					valueList[i].add(RaidToolLibVirtual
							.getSMPProgressString(smp)); // 22
					valueList[i].add(smp.getCreateTimeString());// 23
					valueList[i].add(smp.getSyncCommenceTimeString());// 24
					valueList[i].add(smp.getSplitTimeString()); // 25
					valueList[i].add(smp.getSyncCompleteTimeString());// 26
					valueList[i].add(smp.getComment()); //27
				} else {
					valueList[i].add(smp.getSMPIdString()); // 0
					valueList[i].add(smp.getName()); // 1

					valueList[i]
							.add((srcBAT != null ? (srcBAT.isVirtualVolume() ? "(PART) "
									: "(SI) ")
									: "")
									+ (srcSMS != null ? srcSMS
											.getAffLogicalMediaIdString() : "")); // 2
					valueList[i]
							.add((dstBAT != null ? (dstBAT.isVirtualVolume() ? "(PART) "
									: "(RD) ")
									: "")
									+ (dstSMS != null ? dstSMS
											.getAffLogicalMediaIdString() : "")); // 3

					valueList[i].add(smp.getActionStatus()
							+ ((srcSMS != null && dstSMS != null) ? "" : ", Broken")); // 4
				}
			} catch (Exception ex) {
				// pad the row so it still has one cell per column
				int k = itemLength - valueList[i].size();
				for (int j = 0; j < k; j++) {
					valueList[i].add("");
				}
			}
		}

		if (showList) {
			raidcmd.stdOP.setValues("", 1, -1, "", itemList, valueList);
		} else {
			raidcmd.stdOP.setValues("", 2, -1, "", itemList, valueList);
		}

		return raidcmd.stdOP;
	}

	private int showReplica(RaidCmd raidcmd, String[] arrayParms,
			boolean useOutput) {
		// At most three options follow the subcommand: -l, id=... and -a.
		if (arrayParms.length > 4) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}

		boolean showList = false;
		String parm = "";
		boolean showAll = false;
		HashMap<Long, Boolean> parmIds = new HashMap<Long, Boolean>();

		for (int i = 1; i < arrayParms.length; i++) {
			try {
				if (arrayParms[i].equalsIgnoreCase("-l")) {
					showList = true;
					continue;
				}

				if (arrayParms[i].startsWith("id=")) {
					parm = arrayParms[i].substring(3);
					StringTokenizer st = new StringTokenizer(parm, ",");
					while (st.hasMoreTokens()) {
						// IDs are hex and comma-separated, for example "id=1A,2B". A token that
						// does not parse makes the whole parameter invalid.
						Long id = new Long(Long.parseLong(st.nextToken(), 16));
						parmIds.put(id, false); // false means has not been
												// shown
					}
					continue;
				}

				// A second -a is not accepted here and falls through to the invalid-parameter
				// return.
				if (arrayParms[i].startsWith("-a") && !showAll) {
					showAll = true;
					continue;
				}

				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			} catch (Exception ex) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}

		// Get all SMP objects
		ArrayList<SMP> smps = new ArrayList<SMP>();
		ArrayList<SMP> tmpSMPs;
		SpinProgressThread spThread = null;

		ArrayList<Device> devices = new ArrayList<Device>();
		devices.add(raidcmd.m_device);

		for (Device dev : devices) {
			spThread = null;

			try {
				spThread = new SpinProgressThread(raidcmd, true);
				dev.initAllSASAndBASAndBAT();
				dev.initAllSMSAndSMP();
			} catch (Exception ex) {
			} finally {
				// Stops the spinner even when loading fails, so the listing goes on with whatever
				// data was loaded.
				spThread.setRun(false);
			}

			tmpSMPs = dev.dataManager.getEIObjects(32);
			dev.dataManager.getEIObjects(44);

			// Get SMP objects
			if (parm.equalsIgnoreCase("")) {
				for (SMP smp : tmpSMPs) {
					if (smp.isRollBack() && !showAll) {
						continue;
					}

					smps.add(smp);
				}
			} else {
				for (SMP smp : tmpSMPs) {
					if (parmIds.get(smp.getSMPUid()) == null) {
						// Not in the list
						continue;
					}

					if (smp.isRollBack() && !showAll) {
						continue;
					}

					smps.add(smp);

					// Marks the ID as found so the check below does not report it.
					parmIds.put(smp.getSMPUid(), true);
				}
			}
		}
		
		// Detect not found objects
		for (Long id : parmIds.keySet()) {
			// Any requested ID that was never matched makes the command fail, even when other IDs
			// were found.
			if (!parmIds.get(id))
				return RaidToolLib.notExist(raidcmd,
						"No such replication job: '"
								+ Long.toHexString(id).toUpperCase() + "'");
		}

		// Output to raidcmd
		if (useOutput) {
			raidcmd.println(getReplicaOutput(raidcmd, smps, showList)
					.getOutput(0, smps.size() + " replication job(s) shown"));
		} else {
			raidcmd.println(getReplicaOutput(raidcmd, smps, showList)
					.getResult());
		}

		return 0;
	}
	
	private int showTrunkGroups(RaidCmd raidcmd, String[] arrayParms, boolean useOutput) {
		Device device = raidcmd.m_device;
		// This command takes no options.
		if (arrayParms.length > 1) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}

		try {
			device.initAllChannels();
		} catch (Exception ex) {
			return RaidToolLib.Fail(raidcmd, "Get trunk group data failed!");
		}

		// Checked after the channels load, because the support flag depends on that data.
		if (!device.isSupportTrunkGroup()) {
			return RaidToolLib.notSupportFW(raidcmd, "");
		}

		ArrayList<ArrayList<Channel>> tgs = device.getAllTrunkGroups();
		ArrayList<String> itemList = null;
		ArrayList<String>[] valueList = null;
		if (tgs != null && tgs.size() > 0) {
			itemList = new ArrayList<String>();

			valueList = new ArrayList[tgs.size()];

			itemList.add("Index");
			itemList.add("Channel-IDs");
			itemList.add("IPv4");
			itemList.add("IPv6");

			int index = 0;
			for (Iterator<ArrayList<Channel>> i = tgs.iterator(); i.hasNext();) {
				valueList[index] = new ArrayList<String>();

				ArrayList<Channel> tmp = i.next();
				String channels = "";
				String ipv4 = "";
				String ipv6 = "";

				new Vector<Short[]>();
				for (Iterator<Channel> j = tmp.iterator(); j.hasNext();) {
					Channel c = j.next();
					channels += Integer.toString(c.getPhysicalChannelNumber());

					if (j.hasNext()) {
						channels += ", ";
					}
				}

				// Every channel in a trunk group shares one address setup, so the first channel's
				// settings stand for the group.
				Channel cc = tmp.get(0);

				int ipv4Type = cc.getV6ChannelType()[0];
				int ipv6Type = cc.getV6ChannelType()[1];

				byte[] stIPv4En;
				byte[] dyIPv6En;
				byte[][] IPEntry;
				ArrayList<Object> mechList = new ArrayList<Object>();

				IPEntry = cc.getV6IPEntry(mechList);

				// Type 0 means a static address from entry 1; any other type is shown as DHCP
				// using entry 0.
				if (ipv4Type == 0) {
					stIPv4En = IPEntry[1];
					try {
						ipv4 = cc.getIPStringArray(stIPv4En)[0];
					} catch (EIException ex) {
					}
				} else {
					ipv4 = "DHCP";
					dyIPv6En = IPEntry[0];
					try {
						String ipDHCP = cc.getIPStringArray(dyIPv6En)[0];
						if (ipDHCP.length() != 0) {
							ipv4 = ipDHCP + " (" + ipv4 + ")";
						}
					} catch (EIException ex) {
					}
				}

				if (ipv6Type == 0) {
					stIPv4En = IPEntry[1];
					try {
						// Static IPv6 is shown only if address, mask and gateway are all set;
						// otherwise it reads "Disabled".
						if (cc.getIPStringArray(stIPv4En)[1].length() != 0
								&& cc.getIPMaskStringArray(stIPv4En)[1].length() != 0
								&& cc.getIPGateStringArray(stIPv4En)[1].length() != 0) {
							ipv6 = cc.getIPStringArray(stIPv4En)[1];
						} else {
							ipv6 = "Disabled";
						}
					} catch (EIException ex) {
					}
				} else if (ipv6Type == 1) {
					ipv6 = "Auto";
					dyIPv6En = IPEntry[0];
					try {
						String ipDHCP = cc.getIPStringArray(dyIPv6En)[1];
						if (ipDHCP.length() != 0) {
							ipv6 = ipDHCP + " (" + ipv6 + ")";
						}
					} catch (EIException ex) {
					}
				} else {
					ipv6 = "Disabled";
				}

				valueList[index].add(Integer.toString(index));
				valueList[index].add(channels);
				valueList[index].add(ipv4);
				valueList[index].add(ipv6);

				index++;
			}
		}
		stdOP.setValues("", 2, 0,
				Integer.toString(tgs == null ? 0 : tgs.size())
						+ " trunk group(s) shown", itemList, valueList);
		if (useOutput) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}
	
	/**
	 * Returns one asterisk per character, so only the length of the password is shown.
	 */
	private String passwordDisplay(String pwd) {
		String ret = "";
		int length = pwd.length();

		for (int i = 0; i < length; i++) {
			ret = ret.concat("*");
		}

		return ret;
	}
}
