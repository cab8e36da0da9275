package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.LunPackage;
import jalterix.data.PAGE00;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.ValidValueList;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class SHOW implements ICommand{
	
	static StdOutput stdOP;
	
	
	/**
	 * Prints up to three tables: the fibre host channel IDs with their WWNN and WWPN, the host HBA
	 * WWNs detected on host-mode channels, and the symbolic names for host WWNs. Only fibre and
	 * SAS host controllers are supported.
	 */
	public int getHostHBAWWN(RaidCmd raidcmd, boolean useOutput) {
		if(!raidcmd.m_device.isHCFibre() &&
				!raidcmd.m_device.isHCSAS() )
			return RaidToolLib.notSupportFW(raidcmd,"support fibre or SAS host channels only");

		ArrayList<Channel> chs = new ArrayList<Channel>();	
		for (Channel ch : raidcmd.m_device.getHostChannel()) {
			if (ch.isFibreHost()) {
				chs.add(ch);
			}
        }
		
		// In redundant mode, IDs are labelled by controller. They read AID and BID when assigned
		// by location, and PID and SID otherwise.
		boolean isRedundant = raidcmd.m_device.isRedundantEnabled();
		boolean isAssignByLocation = raidcmd.m_device.isAssignByLocation();
		
		String hostChannelOutput = "";
		String detectedOutput = "";
		String symbolicOutput = "";
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList;

		int hostIdCnt = 0;
		itemList.add(new String(raidcmd.getProperty("command_show_wwn_ch")));
		itemList.add(new String(raidcmd.getProperty("command_show_wwn_id")));
		itemList.add("WWNN");
		itemList.add("WWPN");

		Vector wwns = null;
		try {
			// Lookup failures are ignored here. A null result only skips the alias matching below.
			wwns = raidcmd.m_device.getHostLun(255, 0, 255);
		} catch (AgentException ae) {
		} catch (EIException ee) {
		}

		for ( Channel ch : chs ) {
			String[][] ids = null;
			try {
				ids = raidcmd.m_device.getHostIdentifier(ch.getLogicalChannelNumber(), 1);
			} catch (AgentException ae) {
			} catch (EIException ee) {
			}

			// This first pass only counts identifier rows, to size valueList. The LUN scan inside
			// it stores nothing.
			for(int j = 0; j < ids.length; j++) {
				if(wwns!=null && wwns.size() > 0) {
					LunPackage lun = null;
					for(int k = 0; k < wwns.size(); k++) {
						lun = (LunPackage)wwns.get(k);
						if(lun.getPackageType() == 1) {
							if(lun.getHostId().equalsIgnoreCase(ids[j][2]))
								break;
						}
					}
				}
				hostIdCnt++;
			}
		}

		valueList = null;
		// The second pass below must add no more rows than this count, or indexing past the array
		// fails.
		valueList = new ArrayList[hostIdCnt];
		String idStr;
		int valueId = 0;
		for ( Channel ch : chs ) {
			String[][] wwnn = null;
			int wwnnC = 0;
			try {
				wwnn = raidcmd.m_device.getHostIdentifier(ch.getLogicalChannelNumber(), 1);
			} catch (AgentException ae) {
			} catch (EIException ee) {
			}

			idStr = "";
			// Primary IDs use the identifier rows in order. wwnnC carries on into the secondary
			// IDs, so each host ID takes the next WWNN and WWPN pair.
			if(ch.getHostIdList(true).length != 0) {
				int[] ids = ch.getHostIdList(true);
				String tmp = "";
				for(int p = 0; p < ids.length; p++) {
					if (isRedundant)
						tmp = "" + ((isAssignByLocation) ? "AID:" : "PID:") + ids[p];
					else
						tmp = "ID:" + ids[p];
					idStr = tmp;				
					valueList[valueId] = new ArrayList();
					valueList[valueId].add(String.valueOf(ch.getPhysicalChannelNumber()));
					valueList[valueId].add(idStr);
					valueList[valueId].add(wwnn[wwnnC][1]);
					valueList[valueId].add(wwnn[wwnnC][2]);
					if(wwns!=null && wwns.size() > 0) {
						LunPackage lun = null;
						for(int k = 0; k < wwns.size(); k++) {
							lun = (LunPackage)wwns.get(k);
							if(lun.getPackageType() == 1) {
								if(lun.getHostId().equalsIgnoreCase(wwnn[wwnnC][1]))
									break;
							}
						}
					}
					valueId++;
					wwnnC++;
				}
			} else {
				if (isRedundant)
					idStr = "" + ((isAssignByLocation) ? "AID:" : "PID:") + "N/A";
				else
					idStr = "ID:N/A";
			}

			// Without redundancy this branch is always taken, even when the secondary list is
			// empty. In that case the loop simply adds nothing.
			if(ch.getHostIdList(false).length == 0 && isRedundant) {
				if (isRedundant)
					idStr = "" + ((isAssignByLocation) ? "BID:" : "SID:") + "N/A";
				else
					idStr = "ID:N/A";
			} else {				
				int[] ids = ch.getHostIdList(false);
				String tmp = "";
				for(int p = 0; p < ids.length; p++) {
					if (isRedundant)
						tmp = "" + ((isAssignByLocation) ? "BID:" : "SID:") + ids[p];
					else
						tmp = "ID:" + ids[p];
					idStr = tmp;
					valueList[valueId] = new ArrayList();
					valueList[valueId].add(String.valueOf(ch.getPhysicalChannelNumber()));
					valueList[valueId].add(idStr);
					valueList[valueId].add(wwnn[wwnnC][1]);
					valueList[valueId].add(wwnn[wwnnC][2]);
					if(wwns!=null && wwns.size() > 0) {
						LunPackage lun = null;
						for(int k = 0; k < wwns.size(); k++) {
							lun = (LunPackage)wwns.get(k);
							if(lun.getPackageType() == 1) {
								if(lun.getHostId().equalsIgnoreCase(wwnn[wwnnC][1]))
									break;
							}
						}
					}
					valueId++;
					wwnnC++;
				}
			}
		}

		// If no identifiers were found, the headers are cleared so that no empty table is printed.
		if (hostIdCnt == 0) {
			itemList.clear();
			valueList = null;
		}
		
		if (valueId > 0 ) {
			stdOP.setValues(raidcmd.getProperty("command_show_wwn_fibre_host_channel") + ":", 2, -1, "", itemList, valueList);
			if(useOutput)
				hostChannelOutput = stdOP.getOutput();
			else
				hostChannelOutput = stdOP.getResult();
		}
		
		
		itemList.clear();
		itemList.add(new String(raidcmd.getProperty("command_show_wwn_ch")));
		itemList.add("Attached");
		itemList.add(new String(raidcmd.getProperty("command_show_wwn_wwn")));

		wwns = null;
		try {
			// This refetch reports lookup errors to the user, unlike the first query.
			wwns = raidcmd.m_device.getHostLun(255, 0, 255);
		} catch (AgentException ae) {
			raidcmd.println(ae.toString());
		} catch (EIException ee) {
			raidcmd.println(ee.toString());
		}

		int valCnt = 0;     

		for ( Channel ch : chs ) {
			if ( ch.getDriveHostMode() == Channel.HOST ) {
				String[][] ids = null;
				try {
					ids = raidcmd.m_device.getHostIdentifier(ch.getLogicalChannelNumber(), 0);
				} catch (AgentException ae) {
				} catch (EIException ee) {
				}
				// Only channels in host mode are counted, and the fill loop below applies the same
				// test so the array size matches.
				if(ids.length != 0)
				valCnt += ids.length;		
			}
		}
		valueList = null;
		valueList = new ArrayList[valCnt];

		valueId = 0;
		for ( Channel ch : chs ) {
			if ( ch.getDriveHostMode() == Channel.HOST ) {
				String[][] ids = null;
				try {
					ids = raidcmd.m_device.getHostIdentifier(ch.getLogicalChannelNumber(), 0);
				} catch (AgentException ae) {
				} catch (EIException ee) {
				}

				for(int j = 0; j < ids.length; j++) {
					valueList[valueId] = new ArrayList();
					valueList[valueId].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
					// Column 3 names the controller slot that saw the HBA. A value other than A or
					// B leaves the Attached column out of that row.
					if("A".equals(ids[j][3])) {
						valueList[valueId].add("SlotA");
					} else if ("B".equals(ids[j][3]))
						valueList[valueId].add("SlotB");

					valueList[valueId].add(new String(ids[j][2]));
					if(wwns!=null && wwns.size() > 0) {
						LunPackage lun = null;
						for(int k = 0; k < wwns.size(); k++) {
							lun = (LunPackage)wwns.get(k);
							if(lun.getPackageType() == 1) {
								if(lun.getHostId().equalsIgnoreCase(ids[j][2]))
									break;
							}
						}
					}
					// A row holding only the channel number is padded so that it still has two
					// columns.
					if(valueList[valueId].size() == 1)
						valueList[valueId].add(new String(""));
					valueId++;
					
				}
			}
		}

		Vector v = null;
		boolean first = true;
		try {
			// This list feeds the symbolic name table. A lookup failure leaves v null.
			v = raidcmd.m_device.getHostLun(255, 0, 255);
		} catch(Exception ex) {}
		
		if (valCnt == 0) {
			itemList.clear();
			valueList = null;
		}
		if(valueId > 0 ) {
			stdOP.setValues(raidcmd.getProperty("command_show_detected_host_hba_wwn") + ":", 2, -1, "", itemList, valueList);
			if(useOutput)
				detectedOutput = stdOP.getOutput();
			else
				detectedOutput = stdOP.getResult();
		}


		itemList.clear();
		itemList.add(raidcmd.getProperty("command_show_wwn_host_id"));
		itemList.add(raidcmd.getProperty("command_show_wwn_name"));
		
		valueList = null;
		// There is one row per host LUN entry, holding its host ID and alias name.
		valueList = new ArrayList[v.size()];
		int cnt = 0;
		Iterator i = v.iterator();
		for ( ; i.hasNext();) {
			LunPackage entry = (LunPackage)i.next();
			valueList[cnt] = new ArrayList();
			valueList[cnt].add(entry.getHostId());
			valueList[cnt].add(entry.getAliasName());
			cnt++;
			first = false;	
		}

		if (cnt != 0) {
			stdOP.setValues("Symbolic names for host WWN:", 2, 0, "", itemList, valueList);
			if(useOutput)
				symbolicOutput = stdOP.getOutput();
			else
				symbolicOutput = stdOP.getResult();
		} else {
			itemList.clear();
			valueList = null;
			// When there are no symbolic names, an empty table is still set up so that the result
			// code comes from this call.
			stdOP.setValues("", 2, 0, "", itemList, valueList);
			if(useOutput)
				symbolicOutput = stdOP.getOutput();
			else
				symbolicOutput = stdOP.getResult();
		}

		raidcmd.println(hostChannelOutput + detectedOutput + symbolicOutput);
		
		// The return code comes from the last table that was set up.
		return stdOP.getRetCode();
	}

	public int getLdStripesizeList(RaidCmd raidcmd, String[] arrayParms, boolean asOutput) {
		String[] ids;
		int lvl[] = null;

		// If user input is valid, then create lvl array first. Lvl array is use
		// to check if the raid level is supported by current controller.
		if (arrayParms.length == 2) {
			// Levels are given as one comma-separated argument, such as "r0,r5". Any unknown token
			// makes the whole command fail before the device is queried.
			ids = arrayParms[1].split(",");
			lvl = new int[ids.length];
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i].toLowerCase();
				if (id.equalsIgnoreCase("nr"))
					lvl[i] = -1;
				else if (id.equalsIgnoreCase("r0"))
					lvl[i] = 0;
				else if (id.equalsIgnoreCase("r1"))
					lvl[i] = 1;
				else if (id.equalsIgnoreCase("r3"))
					lvl[i] = 2;
				else if (id.equalsIgnoreCase("r5"))
					lvl[i] = 4;
				else if (id.equalsIgnoreCase("r6"))
					lvl[i] = 5;
				else
					return RaidToolLib.invalidParamter(raidcmd,
							"Invalid RAID-level '" + ids[i] + "'");
			}
		}

		ArrayList[] valueList = null;
		ArrayList itemList = null;
		int tol = 0;

		try {
			ValidValueList[] stripeList = raidcmd.m_device.getLogicalDriveStripeValueList();
			// With no filter there is one row more than there are stripe lists, because NRAID gets
			// its own row ahead of RAID0.
			int cnt = (lvl == null) ? stripeList.length + 1 : lvl.length;

			int i = 0;
			// Get the number of supported raid level.
			for (int k = 0; k < cnt; k++) {
				// With no level filter, k walks every stripe list index. Otherwise it takes the
				// level codes parsed above, where r3 maps to 2, r5 to 4 and r6 to 5.
				i = ((lvl == null) ? k : lvl[k]);
				// Index 3 has no RAID level, so it never gets a row.
				if (i == 3)
					continue;
				tol++;
			}

			// When every requested level is skipped, the item and value lists stay null. The
			// summary then reports zero levels.
			if (tol != 0) {
				valueList = new ArrayList[tol];
				itemList = new ArrayList();
				itemList.add(new String("RAID-level"));
				itemList.add(new String("Available-stripe-size-in-KB"));
			}

			int index = 0;
			for (int k = 0; k < tol; k++) {
				valueList[index] = new ArrayList();
				i = ((lvl == null) ? k : lvl[k]);
				// Special case 1! There's no 'rx' parameter, so the index will
				// need to be plus one to match the stripsize list.
				if ((lvl == null && i == 0) || i == -1){
					valueList[index].add("NRAID");
					valueList[index].add("128(default)");
					index++;
					if (i == -1)continue;
					valueList[index] = new ArrayList();
				}
				// Special case 2! There's no raid4.
				if (i == 0)
					valueList[index].add(new String("RAID0"));
				else if (i == 1)
					valueList[index].add(new String("RAID1"));
				else if (i == 2)
					valueList[index].add(new String("RAID3"));
				else if (i == 3)
					continue;
				else if (i == 4)
					valueList[index].add(new String("RAID5"));
				else if (i == 5)
					valueList[index].add(new String("RAID6"));

				int value[] = stripeList[i].getValueList();
				String val = "";
				for (int j = 0; j < value.length; j++) {
					if (j != 0)
						val += ", ";
					// Each stripe value is a power-of-two exponent offset by one. A value of 8 is
					// shown as 1<<7 = 128 KB.
					val += (1<<(value[j]-1));
					if (value[j] == stripeList[i].getDefaultValue())
						val += "(default)";
				}
				valueList[index].add(new String(val));
				index++;
			}
		} catch (AgentException ae) {
			return RaidToolLib.Fail(raidcmd);
		} catch (EIException ex) {
			return RaidToolLib.EIException(raidcmd);
		}

		stdOP.setValues("", 2, 0, tol + " "
				+ raidcmd.getProperty("command_show_stripe_support_raid_level"),
				itemList, valueList);
		if (asOutput)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());

		return stdOP.getRetCode();
	}
	
	// Overloads that call the full handlers with output mode on

	private int GetControllerInformation(RaidCmd raidcmd) {
		return GetControllerInformation(raidcmd, true);
	}

	private int GetControllerEventTrigger(RaidCmd raidcmd) {
		return GetControllerEventTrigger(raidcmd, true);
	}

	private int GetControllerDiskRaidParams(RaidCmd raidcmd) {
		return GetControllerDiskRaidParams(raidcmd, true);
	}

	private int GetControllerDateTime(RaidCmd raidcmd) {
		return GetControllerDateTime(raidcmd, true);
	}

	private int GetControllerRedundancyStatus(RaidCmd raidcmd) {
		return GetControllerRedundancyStatus(raidcmd, true);
	}

	private int GetControllerCacheParameter(RaidCmd raidcmd) {
		return GetControllerCacheParameter(raidcmd, true);
	}
	
	private int getAccessMode(RaidCmd raidcmd) {
		return getAccessMode(raidcmd, true);
	}

	private int getRS232Parameters(RaidCmd raidcmd) {
		return getRS232Parameters(raidcmd, true);
	}

	private int GetControllerHostSideParameters(RaidCmd raidcmd) {
		return GetControllerHostSideParameters(raidcmd, true);
	}

	private int getHostHBAWWN(RaidCmd raidcmd) {
		return getHostHBAWWN(raidcmd, true);
	}

	private int GetControllerIscsiIQN(RaidCmd raidcmd, String[] parms) {
		return GetControllerIscsiIQN(raidcmd, parms, true);
	}

	private int GetControllerAllChannels(RaidCmd raidcmd) {
		return GetControllerAllChannels(raidcmd, true);
	}

	private int GetControllerDriveSideParameters(RaidCmd raidcmd) {
		return GetControllerDriveSideParameters(raidcmd, true);
	}

	private int GetControllerDisks(RaidCmd raidcmd, String[] arrayParms) {
		return GetControllerDisks(raidcmd, arrayParms, true);
	}

	private int GetControllerLogicalDrive(RaidCmd raidcmd, String[] arrayParms) {
		return GetControllerLogicalDrive(raidcmd, arrayParms, true);
	}

	private int GetControllerLogicalVolume(RaidCmd raidcmd, String[] arrayParms) {
		return GetControllerLogicalVolume(raidcmd, arrayParms, true);
	}

	private int GetPartition(RaidCmd raidcmd, String[] arrayParms) {
		return GetPartition(raidcmd, arrayParms, true);
	}

	private int getHostLunMaps(RaidCmd raidcmd, String[] arrayParms) {
		return getHostLunMaps(raidcmd, arrayParms, true);
	}

	private int getSafteDevice(RaidCmd raidcmd) {
		return getSafteDevice(raidcmd, true);
	}

	private int getSafteDeviceFruId(RaidCmd raidcmd) {
		return getSafteDeviceFruId(raidcmd, true);
	}

	/**
	 * Reads the plane ID from the first type-15 device found in any type-3 SAFTE unit. The scan
	 * stops at that unit as well, because foundID is left set.
	 */
	private int getDevicePlaneID(RaidCmd raidcmd) {
		String str = "";
		String result = "";
		Device device = raidcmd.m_device;
		SAFTEDevice dev;
		SAFTEUnit unit = null;
		Iterator units, devs;
		byte[] id;
		StringBuffer stringBuf;
		String planeID;
		boolean foundID = false;
		try {
			device.initAllSAFTEDevices();
			planeID = "";
			for (units = device.SAFTEDevices.keySet().iterator(); units
					.hasNext();) {
				unit = (SAFTEUnit) units.next();
				if (unit.typeCode != 3)
					continue;
				devs = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).iterator();
				// Only the first device of type 15 in each unit is read
				while (devs.hasNext()) {
					dev = (SAFTEDevice) devs.next();
					if (dev.typeCode != 15)
						continue;
					id = device.getDevicePlaneID(dev.descriptor);
					stringBuf = new StringBuffer();
					// Each byte is widened to a char on its own, with no charset decoding.
					for (int i = 0; i < id.length; i++)
						stringBuf.append((char) id[i]);
					planeID = stringBuf.toString();
					foundID = true;
					break;
				}
			}
			if (foundID) {
				{

					ArrayList itemList = new ArrayList();
					ArrayList[] valueList = new ArrayList[1];
					valueList[0] = new ArrayList();

					itemList.add(new String("Optional Product ID"));
					// A single-space ID is shown as empty.
					if (planeID.equalsIgnoreCase(" ")) {
						planeID = "";
					}
					valueList[0].add(new String(planeID));

					stdOP.setValues("", 1, 0, "", itemList,
							valueList);
					raidcmd.println(stdOP.getOutput());
					return 0;
				}
			} else {
				// When no plane ID is found, code 14 is both printed and returned. Any exception
				// returns 1 with no output.
				stdOP.setValues("", 1, 14, "", null, null);
				raidcmd.println(stdOP.getOutput());

				return 14;
			}
		} catch (Exception ex) {
			return 1;
		}
	}

	/**
	 * This method uses the StdOutput held by the command, not the static field, for its output.
	 */
	private int GetControllerInformation(RaidCmd raidcmd, boolean useOutput) {

		Device device = raidcmd.m_device;
		StdOutput stdOP = raidcmd.stdOP;
		int retCode = 0;

		PAGE00 page00 = device.getPage00();
		PAGE18 page18 = device.getPage18();
		PAGE19 page19 = device.getPage19();

		// A refresh failure is ignored, so the page data may be older than the device state.
		try {
			page00.refreshData();
			page18.refreshData();
		} catch (Exception ex) {
		}

		try {
			ArrayList itemList = new ArrayList();
			ArrayList[] valueList = new ArrayList[1];
			valueList[0] = new ArrayList();

			itemList.add(new String("Name"));
			itemList.add(new String("Logo"));
			itemList.add(new String("Vendor"));
			itemList.add(new String("Unique-ID"));
			itemList.add(new String("Model"));
			itemList.add(new String("CPU-Type"));
			itemList.add(new String("Cache"));
			itemList.add(new String("FW-version"));
			itemList.add(new String("BR-version"));
			itemList.add(new String("S/N"));
			itemList.add(new String("NVRAM-ID"));
			itemList.add(new String("Location"));

			valueList[0].add(new String(((page18.getControllerName() == null) || page18
					.getControllerName().equalsIgnoreCase("")) ? ""
					: page18.getControllerName()));
			valueList[0].add(new String(page18.getLogoName()));
			valueList[0].add(new String(page18.getVendorName()));
			// A UID of 0 is shown as empty. Any other UID is shown as uppercase hex.
			valueList[0].add(new String((page18.getUID() == 0) ? ""
					: (new String(Long.toHexString(page18.getUID())))
							.toUpperCase()));
			valueList[0].add(new String(page18.getModelName()));
			valueList[0].add(new String(page00.getCPUType()));
			valueList[0].add(new String(getCacheSize(page00.getCacheSize(), device.getMemoryType())));
			valueList[0].add(new String(page19.getExFwVersion()));
			valueList[0].add(new String(page00.getBRVersion()));
			valueList[0].add(new String(page00.getSerialNum() + ""));
			valueList[0].add(new String(((page18.getAppendFileId() == null) || page18
					.getAppendFileId().equalsIgnoreCase("")) ? "" : page18
					.getAppendFileId()));
			// Slot 0 is shown as Slot A, and any other slot as Slot B.
			valueList[0].add(device.getControllerSlot() == 0 ? "Slot A" : "Slot B");

			stdOP.setValues("", 1, 0, "", itemList, valueList);
			if (useOutput) raidcmd.println(raidcmd.stdOP.getOutput() + "\n");
			else raidcmd.println(raidcmd.stdOP.getResult() + "\n");

		} catch (Exception ex) {
			return RaidToolLib.Fail(raidcmd);
		}
		return retCode;
	}

	/**
	 * Formats a time zone held in quarter-hour units as "+HH:MM" or "-HH:MM". For example, -22
	 * gives "-05:30", since 22/4 = 5 hours and 22%4 = 2 quarters, which is 30 minutes.
	 */
	public static String getTimeZoneString(int tz) {
		String timeZone;

		if (tz < 0) {
			timeZone = "-";
			tz = tz * (-1);
		} else
			timeZone = "+";

		timeZone += ((tz / 4) < 10) ? "0" : "";
		timeZone += Integer.toString(tz / 4);
		timeZone += ":";
		// A remainder of 1, 2 or 3 quarters becomes "15", "30" or "45". A whole hour gives "00".
		timeZone += ((tz % 4) == 0) ? "00" : Integer.toString((tz % 4) * 15);

		return timeZone;
	}
}
