package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SMP;
import jalterix.dataService.dataServiceCode;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.DeviceSession;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Iterator;

public class SET implements ICommand {

	StdOutput stdOP;

	/**
	 * Appends one purge rule to three parallel arrays and returns them as a list: index 0 holds
	 * priorities, index 1 thresholds, index 2 types. tmpPurge[strIndex] names the unit,
	 * tmpPurge[strIndex+1] the threshold and tmpPurge[strIndex+2] the priority. A non-numeric
	 * value throws NumberFormatException to the caller.
	 */
	private ArrayList insertPurge(BAS bas, int[] purgePri,
			int[] purgeThres, int[] purgeType, int strIndex, String[] tmpPurge) {
		ArrayList rc = new ArrayList();
		// Each unit branch copies the old entries in order and puts the new rule last, so existing
		// rules keep their positions. A null purgePri means no rules exist yet, and a fresh
		// one-element set is built.
		if (tmpPurge[strIndex].endsWith("time")) {
			if (purgePri != null) {
				int newc = purgePri.length + 1;
				int[] newPurgePri = new int[newc];
				int[] newPurgeThres = new int[newc];
				int[] newPurgeType = new int[newc];
				for (int i = 0; i < newc; i++) {
					if (i == newc - 1) {
						newPurgePri[i] = Integer.valueOf(
								tmpPurge[strIndex + 2]).intValue();
						newPurgeThres[i] = Integer.valueOf(
								tmpPurge[strIndex + 1]).intValue();
						newPurgeType[i] = 0;
					} else {
						newPurgePri[i] = purgePri[i];
						newPurgeThres[i] = purgeThres[i];
						newPurgeType[i] = purgeType[i];
					}
				}
				purgePri = newPurgePri;
				purgeThres = newPurgeThres;
				purgeType = newPurgeType;
			} else {
				purgePri = new int[1];
				purgeThres = new int[1];
				purgeType = new int[1];
				purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2])
						.intValue();
				purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1])
						.intValue();
				purgeType[0] = 0;
			}
		}
		// Day thresholds are stored in seconds, for example 2 days gives 2*24*60*60 = 172800. The
		// int product overflows above 24855 days.
		if (tmpPurge[strIndex].endsWith("day")) {
			if (purgePri != null) {
				int newc = purgePri.length + 1;
				int[] newPurgePri = new int[newc];
				int[] newPurgeThres = new int[newc];
				int[] newPurgeType = new int[newc];
				for (int i = 0; i < newc; i++) {
					if (i == newc - 1) {
						newPurgePri[i] = Integer.valueOf(
								tmpPurge[strIndex + 2]).intValue();
						newPurgeThres[i] = Integer.valueOf(
								tmpPurge[strIndex + 1]).intValue()
								* 24
								* 60
								* 60;
						newPurgeType[i] = 0;
					} else {
						newPurgePri[i] = purgePri[i];
						newPurgeThres[i] = purgeThres[i];
						newPurgeType[i] = purgeType[i];
					}
				}
				purgePri = newPurgePri;
				purgeThres = newPurgeThres;
				purgeType = newPurgeType;
			} else {
				purgePri = new int[1];
				purgeThres = new int[1];
				purgeType = new int[1];
				purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2])
						.intValue();
				purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1])
						.intValue() * 24 * 60 * 60;
				purgeType[0] = 0;
			}
		}
		// Count rules get type 1, while time and day rules both get type 0. A unit ending in none
		// of the three suffixes leaves the arrays unchanged.
		if (tmpPurge[strIndex].endsWith("count")) {
			if (purgePri != null) {
				int newc = purgePri.length + 1;
				int[] newPurgePri = new int[newc];
				int[] newPurgeThres = new int[newc];
				int[] newPurgeType = new int[newc];
				for (int i = 0; i < newc; i++) {
					if (i == newc - 1) {
						newPurgePri[i] = Integer.valueOf(
								tmpPurge[strIndex + 2]).intValue();
						newPurgeThres[i] = Integer.valueOf(
								tmpPurge[strIndex + 1]).intValue();
						newPurgeType[i] = 1;
					} else {
						newPurgePri[i] = purgePri[i];
						newPurgeThres[i] = purgeThres[i];
						newPurgeType[i] = purgeType[i];
					}
				}
				purgePri = newPurgePri;
				purgeThres = newPurgeThres;
				purgeType = newPurgeType;
			} else {
				purgePri = new int[1];
				purgeThres = new int[1];
				purgeType = new int[1];
				purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2])
						.intValue();
				purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1])
						.intValue();
				purgeType[0] = 1;
			}
		}
		// Callers read the results by position, so this order must match what they expect.
		rc.add(0, purgePri);
		rc.add(1, purgeThres);
		rc.add(2, purgeType);
		return rc;
	}

	private int setSASSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		if (arrayParms.length < 2) {
			stdOP.setValues("", 1, 3, raidcmd
					.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = 3;
		} else {
			if (arrayParms[1].equalsIgnoreCase("expand")) {
				retCode = setSASExpand(raidcmd, arrayParms);
			} else if (arrayParms[1].equalsIgnoreCase("threshold")) {
				retCode = setSASThreshold(raidcmd, arrayParms);
			} else if (arrayParms[1].equalsIgnoreCase("recovery")) {
				retCode = setSASRecovery(raidcmd, arrayParms);
			} else {
				stdOP.setValues("", 1, 5, new StringBuilder(" '").append(
						arrayParms[1]).append("'").toString(), null, null);
				raidcmd.println(stdOP.getOutput());
				retCode = 5;
			}
		}
		return retCode;
	}

	private int setBASSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		if (arrayParms.length < 2) {
			stdOP.setValues("", 1, 3, raidcmd
					.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = 3;
		} else {
			if (arrayParms[1].equalsIgnoreCase("threshold")) {
				retCode = setBASThreshold(raidcmd, arrayParms);
			} else if (arrayParms[1].equalsIgnoreCase("policy")) {
				retCode = setBASPurgePolicy(raidcmd, arrayParms);
			} else if (arrayParms[1].equalsIgnoreCase("name")) {
				retCode = setBASNameComment(raidcmd, arrayParms);
			} else {
				stdOP.setValues("", 1, 5, new StringBuilder(" '").append(
						arrayParms[1]).append("'").toString(), null, null);
				raidcmd.println(stdOP.getOutput());
				retCode = 5;
			}
		}
		return retCode;
	}

	/**
	 * Anything other than "rollback" in the second slot, including a missing second argument,
	 * falls through to the name/comment handler.
	 */
	private int setBATSetting(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length >= 2
				&& arrayParms[1].equalsIgnoreCase("rollback")) {
			return setBATRollback(raidcmd, arrayParms);
		} else {
			return setBATNameComment(raidcmd, arrayParms);
		}
	}

	private int setDevicePlaneID(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 2) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}
		String id = arrayParms[1];
		// One matching pair of double or single quotes around the id is removed, so "abc" and
		// 'abc' both become abc.
		if (arrayParms[1].startsWith("\"") && arrayParms[1].endsWith("\"")) {
			id = arrayParms[1].substring(1, arrayParms[1].length() - 1);
		} else if (arrayParms[1].startsWith("'") && arrayParms[1].endsWith("'")) {
			id = arrayParms[1].substring(1, arrayParms[1].length() - 1);
		}
		// An empty id, such as one given as "", is replaced by a single space before it is sent.
		if (id.equalsIgnoreCase("")) {
			id = " ";
		}
		Device device = raidcmd.m_device;
		Iterator units;
		Iterator devs;
		SAFTEUnit unit = null;
		boolean foundID = false;
		try {
			// The SAFTE map is refreshed first so the loop sees current units.
			device.initAllSAFTEDevices();
			units = device.SAFTEDevices.keySet().iterator();
			while (units.hasNext()) {
				unit = (SAFTEUnit) units.next();
				if (unit.typeCode == 3) {
					devs = ((CopyOnWriteArrayList) device.SAFTEDevices
							.get(unit)).iterator();
					while (devs.hasNext()) {
						SAFTEDevice dev = (SAFTEDevice) devs.next();
						if (dev.typeCode == 15) {
							// Every matching device under every matching unit gets the id; the
							// loop does not stop at the first match.
							device.setDevicePlaneId(dev.descriptor, id
									.getBytes());
							foundID = true;
						}
					}
				}
			}
			// Code 14 is returned only when no device matched.
			if (foundID) {
				return RaidToolLib.Successful(raidcmd);
			} else {
				stdOP.setValues("", 1, 14, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 14;
			}
		} catch (EIException e) {
			return RaidToolLib.EIException(raidcmd);
		} catch (Exception e) {
			return RaidToolLib.Fail(raidcmd);
		}
	}

	private int setSession(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 2) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}
		long uid = 0;
		int devIdx = -1;
		try {
			devIdx = Integer.parseInt(arrayParms[1]);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		// The index also covers JBOD sessions.
		DeviceSession session = RaidToolLib.getDeviceByIdxIncludeJBOD(devIdx);
		if (session == null) {
			return RaidToolLib.notExist(raidcmd, new StringBuilder(
					"No such session index: '").append(arrayParms[1]).append(
					"'").toString());
		} else {
			// Agent, device and password are all switched together, so later commands in this
			// RaidCmd act on the selected session.
			raidcmd.m_agent = session.getDevice().getAgent();
			raidcmd.m_device = session.getDevice();
			raidcmd.m_strPasswd = RaidToolLib.getPwd(session.getDevice()
					.getUID());
			return RaidToolLib.Successful(raidcmd, raidcmd.m_device.toString());
		}
	}

	private int setSwitchSMP(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		// Refresh failures here are ignored; the refresh is retried inside the main try below.
		try {
			raidcmd.m_device.initAllSMSAndSMP();
		} catch (Exception e) {

		}
		long vmID = 0;
		try {
			// The id is parsed as hexadecimal, so "1f" gives 31.
			vmID = Long.parseLong(arrayParms[1], 16);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '")
					.append(arrayParms[1]).append("'").toString());
		}
		try {
			raidcmd.m_device.initAllSMSAndSMP();
			ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager
					.getEIObjects(32);
			boolean smpFound = false;
			for (int i = 0; i < tmpSMPs.size(); ++i) {
				if (((SMP) tmpSMPs.get(i)).getSMPUid() == vmID) {
					SMP smp = (SMP) tmpSMPs.get(i);
					smpFound = true;
					// A nonzero canDoOp result blocks the switch and reports an invalid status.
					if (smp.canDoOp("switch") != 0) {
						return RaidToolLib.invalidStatus(raidcmd, "");
					}
					smp.switchSrcTarget();
					break;
				}
			}
			if (!smpFound) {
				stdOP
						.setValues("", 1, 5, new StringBuilder(String.valueOf(raidcmd
								.getProperty("command_set_vm_not_found")))
								.append("'").append(vmID).append("'")
								.toString(), null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		} catch (Exception e) {
			raidcmd.println(e.toString());
		}
		return RaidToolLib.Successful(raidcmd);
	}

	private int setVolumeMirrorPair(RaidCmd raidcmd, String[] arrayParms,
			boolean isRemote) {
		// The id must be followed by at least one option, and at most three options are accepted
		// after it.
		if (arrayParms.length < 3) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 5) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}
		try {
			if (isRemote) {
				raidcmd.m_device.initRemoteMediaExtents();
			}
			raidcmd.m_device.initAllSMSAndSMP();
		} catch (Exception e) {

		}
		long vmID = 0;
		boolean parameterExist = true;
		int op = -1;
		int priority = -1;
		String name = "";
		int i;
		try {
			vmID = Long.parseLong(arrayParms[1], 16);
			i = 2;
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '")
					.append(arrayParms[1]).append("'").toString());
		}

		// Options may come in any order. A repeated option overrides the earlier one, and any
		// unknown token aborts the whole command before anything is changed.
		for (; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("priority=")) {
				// Priority words map to 1 (low), 3 (normal) and 5 (high); -1 means leave the
				// priority unchanged.
				if (arrayParms[i].substring(9).equalsIgnoreCase("low")) {
					priority = 1;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("normal")) {
					priority = 3;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("high")) {
					priority = 5;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				parameterExist = true;
			} else if (arrayParms[i].startsWith("name=")) {
				name = arrayParms[i].substring(5);
				// Names longer than 16 characters are rejected. An empty name= leaves the name
				// unchanged.
				if (name.length() > 16) {
					return RaidToolLib.lengthTooLong(raidcmd, name);
				}
				parameterExist = true;
			} else if (arrayParms[i].startsWith("op=")) {
				if (arrayParms[i].substring(3).equalsIgnoreCase("pause")) {
					op = 0;
				} else if (arrayParms[i].substring(3).equalsIgnoreCase("resume")) {
					op = 1;
				} else if (arrayParms[i].substring(3).equalsIgnoreCase("split")) {
					op = 2;
				} else if (arrayParms[i].substring(3).equalsIgnoreCase("sync")) {
					op = 3;
				} else if (arrayParms[i].substring(3)
						.equalsIgnoreCase("syncsplit")) {
					op = 4;
				} else if (arrayParms[i].substring(3)
						.equalsIgnoreCase("switch")) {
					op = 5;
				} else if (arrayParms[i].substring(3).equalsIgnoreCase(
						"switchsync")) {
					op = 6;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				parameterExist = true;
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		if (!parameterExist) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else {

			try {
				raidcmd.m_device.initAllSMSAndSMP();
				ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager
						.getEIObjects(32);
				boolean smpFound = false;
				for (int i1 = 0; i1 < tmpSMPs.size(); ++i1) {
					// A pair matches only if both its uid and the remoteness of its destination
					// equal the request, so local and remote commands never touch each other's
					// pairs.
					if (tmpSMPs.get(i1).getSMPUid() == vmID
							&& tmpSMPs.get(i1).getDestSMS().isRemote() == isRemote) {
						SMP smp = (SMP) tmpSMPs.get(i1);
						smpFound = true;
						// Priority and name are applied before the op runs. An op that then fails
						// its status check returns early, but these changes have already been
						// made.
						if (priority != -1) {
							smp.setPriority(priority);
						}
						if (!name.equalsIgnoreCase("")) {
							smp.setName(
									dataServiceCode.preDefinedObjAttribute[0],
									name);
						}
						if (op != -1) {
							// The destination media id and subsystem uid are read before the op,
							// while the pair still reflects its state before split or switch.
							long targetSMSMediaID = smp.getDestSMS()
									.getAffLogicalMediaId();
							long targetDevUID = smp.getDstSMSSubsytemUid();
							switch (op) {
							case 0:// pause
								smp.pauseSync();
								break;
							case 1:// resume
								smp.continueSync();
								break;
							case 2:// split
								smp.splitOff();
								break;
							case 3:// sync
								// Sync and syncsplit require the volume to be already split;
								// syncsplit resyncs first and then splits again.
								if (smp.isVolSplit()) {
									smp.reSync();
								} else {
									return RaidToolLib.invalidStatus(raidcmd,
											"Volume-set is not split.");
								}
								break;
							case 4:// syncsplit
								if (smp.isVolSplit()) {
									smp.reSync();
									smp.splitOff();
								} else {
									return RaidToolLib.invalidStatus(raidcmd,
											"Volume-set is not split.");
								}
								break;
							case 5:// switch
								if (smp.canDoOp("switch") != 0) {
									return RaidToolLib.invalidStatus(raidcmd,
											"");
								}
								smp.switchSrcTarget();
								break;
							case 6:// switchsync
								if (smp.canDoOp("switch") != 0) {
									return RaidToolLib.invalidStatus(raidcmd,
											"");
								}
								smp.switchSrcTarget();
								smp.reSync();
								break;
							}
							// After split, syncsplit, switch or switchsync, extended host info on
							// the target device is cleared for media extents belonging to the
							// affected volume.
							switch (op) {
							case 2:
							case 4:
							case 5:
							case 6:
								Device targetDev = null;
								if ((targetDev = RaidToolLib
										.getDeviceByUID(targetDevUID)) == null) {
									return RaidToolLib.Fail(raidcmd,
											"Target device unreachable!");
								} else {
									// The target's object lists are refreshed before the remote
									// extent and BAT lookups so that they see current state.
									targetDev.initAllSMSAndSMP();
									targetDev.initAllMediaExtentId();
									targetDev.initRemoteMediaExtents();
									targetDev.initAllExtendedHostInfo();
									RemoteMediaExtent remoteMe = null;
									remoteMe = targetDev
											.getRemoteMeByAffId(targetSMSMediaID);
									// When the target has no remote extent for that media id,
									// nothing is cleared.
									if (remoteMe != null) {
										BAT vv = targetDev
												.getBATObject(targetSMSMediaID);
										BAT batForCreateSAS = vv
												.getBelongBATForCreateSAS();
										ArrayList meIds = targetDev.dataManager
												.getEIObjects(42);
										Iterator list = meIds.iterator();
										while (list.hasNext()) {
											MediaExtentId meId = (MediaExtentId) list
													.next();
											// An extent is cleared if it belongs to the volume
											// itself or to its owning BAT used for SAS creation.
											if (meId.getMediaExtentVolumeId() == vv
													.getBATUid()
													|| meId
															.getMediaExtentVolumeId() == batForCreateSAS
															.getBATUid()) {
												targetDev
														.unSetMediaExtendedHostInfo(meId.source);
											}

										}
									}
								}
								break;
							}
						}
					}
				}
				if (!smpFound) {
					stdOP.setValues("", 1, 5, new StringBuilder(String.valueOf(raidcmd
							.getProperty("command_set_vm_not_found"))).append(
							"'").append(vmID).append("'").toString(), null,
							null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} catch (Exception e) {
				raidcmd.println(e.toString());
			}
		}
		return RaidToolLib.Successful(raidcmd);
	}

	private int setVolumeCopyPair(RaidCmd raidcmd, String[] arrayParms,
			boolean isRemote) {
		if (arrayParms.length < 3) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 5) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}
		try {
			if (isRemote) {
				raidcmd.m_device.initRemoteMediaExtents();
			}
			raidcmd.m_device.initAllSMSAndSMP();
		} catch (Exception e) {

		}
		long vcID = 0;
		boolean parameterExist = true;
		int op = -1;
		int priority = -1;
		String name = "";
		int i;
		try {
			vcID = Long.parseLong(arrayParms[1], 16);
			i = 2;
		} catch (NumberFormatException nfe) {
			// The invalid-parameter message is printed, and 5 is returned directly.
			RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '")
					.append(arrayParms[1]).append("'").toString());
			return 5;
		}

		for (; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("priority=")) {
				if (arrayParms[i].substring(9).equalsIgnoreCase("low")) {
					priority = 1;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("normal")) {
					priority = 3;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("high")) {
					priority = 5;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				parameterExist = true;
			} else if (arrayParms[i].startsWith("name=")) {
				name = arrayParms[i].substring(5);
				if (name.length() > 16) {
					return RaidToolLib.lengthTooLong(raidcmd, name);
				}
				parameterExist = true;
			} else if (arrayParms[i].startsWith("op=")) {
				// Copy pairs accept only pause and resume; any other op value is rejected.
				if (arrayParms[i].substring(3).equalsIgnoreCase("pause")) {
					op = 0;
				} else if (arrayParms[i].substring(3).equalsIgnoreCase("resume")) {
					op = 1;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				parameterExist = true;
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		if (!parameterExist) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else {

			try {
				raidcmd.m_device.initAllSMSAndSMP();
				ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager
						.getEIObjects(32);
				boolean smpFound = false;
				for (int i1 = 0; i1 < tmpSMPs.size(); ++i1) {
					if (tmpSMPs.get(i1).getSMPUid() == vcID
							&& tmpSMPs.get(i1).getDestSMS().isRemote() == isRemote) {
						SMP smp = (SMP) tmpSMPs.get(i1);
						smpFound = true;
						if (priority != -1) {
							smp.setPriority(priority);
						}
						if (!name.equalsIgnoreCase("")) {
							smp.setName(
									dataServiceCode.preDefinedObjAttribute[0],
									name);
						}
						if (op != -1) {
							switch (op) {
							case 0:// pause
								smp.pauseSync();
								break;
							case 1:// resume
								smp.continueSync();
								break;
							}
						}
					}
				}
				if (!smpFound) {
					stdOP.setValues("", 1, 5, new StringBuilder(String.valueOf(raidcmd
							.getProperty("command_set_vc_not_found"))).append(
							"'").append(vcID).append("'").toString(), null,
							null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} catch (Exception e) {
				raidcmd.println(e.toString());
			}
		}
		return RaidToolLib.Successful(raidcmd);
	}
}
