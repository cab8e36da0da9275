package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE21;
import jalterix.data.PAGE51;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.ValidValueList;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SHOW implements ICommand {
	static StdOutput stdOP=null;

	/**
	 * @return return the time difference
	 * (controller_timezone - local_timezone) unit is millisecond
	 */
	public static int getCtlrTimeDiff(RaidCmd raidcmd){
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("GMT");
			// Element 1 of getTime() is taken to be an Integer zone code that getTimeZoneString
			// turns into a suffix for a "GMT..." ID. An ID TimeZone cannot parse falls back to GMT
			// silently.
			sb.append(getTimeZoneString(((Integer) raidcmd.m_device.getTime().get(1)).intValue()));
			TimeZone tzRemote = TimeZone.getTimeZone(sb.toString());
			TimeZone tzLocal = TimeZone.getDefault();
			// Offset of the controller zone minus the local zone, in ms. The remote zone is read
			// at epoch 0, and the local zone at an instant equal to its own DST savings in ms (a
			// moment in January 1970), so both offsets usually come out as standard time. Example:
			// controller "GMT+08:00" against a local zone of GMT+01:00 gives 28800000 - 3600000 =
			// 25200000.
			int deffVal = tzRemote.getOffset(0) - tzLocal.getOffset(tzLocal.getDSTSavings());
			return deffVal;
		} catch (Exception e) {
			// Any failure, including a non-Integer element at index 1, yields 0, which callers
			// cannot tell apart from "same zone".
			return 0;
		}
	}

	/**
	 * Controller zone offset from GMT in ms, taken at epoch 0 so it ignores daylight saving.
	 * Returns 0 on any failure.
	 */
	public static int getCtlrTimeOffset(RaidCmd raidcmd){
		try {
			StringBuilder sb= new StringBuilder();
			sb.append("GMT");
			sb.append(getTimeZoneString(((Integer) raidcmd.m_device.getTime().get(1)).intValue()));
			TimeZone tzRemote = TimeZone.getTimeZone(sb.toString());
			int deffVal = tzRemote.getOffset(0);
			return deffVal;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Prints the controller zone, current time and uptime as one row. Returns 1 on AgentException
	 * and 0x15 on EIException, and prints nothing in either case.
	 */
	private int GetControllerDateTime(RaidCmd raidcmd, boolean outputMode){
		int retCode = 0;
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_date_timezone")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_date_current")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_date_uptime")));
		try {
			SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
			// getTime() element 0 is in seconds, so it is multiplied by 1000 for Date. The Long
			// multiply cannot overflow for realistic values.
			Date date = new Date(((Long) raidcmd.m_device.getTime().get(0)).longValue() * 1000);
			int zone =((Integer) raidcmd.m_device.getTime().get(1)).intValue();
			String tz= new String(getTimeZoneString(zone));
			// The value order must match itemList: zone, current, uptime.
			valueList[0].add(tz);
			df.setTimeZone(TimeZone.getTimeZone("GMT"+tz));
			valueList[0].add(df.format(date));
			// The same Date is reused for element 2, which is formatted as an absolute date in the
			// controller zone rather than as a duration.
			date.setTime(((Long) raidcmd.m_device.getTime().get(2)).longValue() * 1000);
			valueList[0].add(df.format(date));
			stdOP.setValues("", 1, 0, "", itemList, valueList);
			if (outputMode) {
				raidcmd.println(stdOP.getOutput());
			}else{
				raidcmd.println(stdOP.getResult());
			}
		} catch (AgentException ae) {
			retCode = 1;
		} catch (EIException ee) {
			retCode = 0x15;
		}
		return retCode;
	}

	/**
	 * Builds one row of event-trigger states. Any failure while reading page 51 is swallowed, and
	 * the shutdown column then prints an empty string.
	 */
	private int GetControllerEventTrigger(RaidCmd raidcmd, boolean outputMode) {
		PAGE51 page51 = raidcmd.m_device.getPage51();
		String triggerState="";
		int temp=0;
		try{
			page51.refreshData();
			temp = page51.getIntValue("ForceControllerShutdownConditions");
			// Only the low 4 bits select the shutdown delay. 0 means immediate, and n picks entry
			// n-1 of the valid-value list.
			temp = temp & 0x0F;
			if (page51.getEventTrigger(5)){
				ValidValueList tempValueList = raidcmd.m_device.getPageDataValueList(5, 1, 12);
				if (temp == 0){
					triggerState = raidcmd.getProperty("general_enabled");
				}else{
					// The entry is in seconds. Example: 7200 prints "2 Hours" and 300 prints "5
					// Mins". A value divisible by neither 3600 nor 60 leaves triggerState empty.
					temp = tempValueList.getValueList()[temp-1];
					if (temp%3600 == 0){
						if (temp == 3600){
							triggerState="1 Hour";
						}else{
							triggerState=new StringBuilder(String.valueOf(temp/3600)).append(" Hours").toString();
						}
					}else if (temp%60 == 0){
						if (temp == 60){
							triggerState="1 Min";
						}else{
							triggerState=new StringBuilder(String.valueOf(temp/60)).append(" Mins").toString();
						}
					}
				}
			}else{
				triggerState = raidcmd.getProperty("general_disabled");
			}
		}catch(Exception e){}

		PAGE21 page21 = raidcmd.m_device.getPage21();
		int rs232Cnt = page21.getRs232Count();
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		if (RaidToolLib.isRedundantEnabled(raidcmd.m_device)){
			itemList.add(new String(raidcmd.getProperty("command_show_ctlr_trigger_ctlr")));
			valueList[0].add(new String(page51.getEventTrigger(0) ? raidcmd.getProperty("general_enabled") : raidcmd.getProperty("general_disabled")));
		}
		itemList.add(new String(raidcmd.getProperty( (RaidToolLib.isCBM(raidcmd.m_device)) ? "command_show_ctlr_trigger_cbm" : "command_show_ctlr_trigger_bbu")));
		valueList[0].add(new String(page51.getEventTrigger(1) ? raidcmd.getProperty("general_enabled") : raidcmd.getProperty("general_disabled")));
		// The UPS row is shown unless there is exactly one RS-232 port. Its value is added only
		// inside this branch, so the columns stay aligned.
		if (rs232Cnt != 1)
		{
			itemList.add(new String(raidcmd.getProperty("command_show_ctlr_trigger_ups")));
			valueList[0].add(new String(page51.getEventTrigger(2) ? raidcmd.getProperty("general_enabled") : raidcmd.getProperty("general_disabled")));
		}
		// The labels power, fan and temp are all added before their values. The next two lines
		// therefore supply values for power and fan, and the shutdown state at the end fills the
		// temp column. Reordering either list misaligns columns.
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_trigger_pow")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_trigger_fan")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_trigger_temp")));
		valueList[0].add(new String(page51.getEventTrigger(3) ? raidcmd.getProperty("general_enabled") : raidcmd.getProperty("general_disabled")));
		valueList[0].add(new String(page51.getEventTrigger(4) ? raidcmd.getProperty("general_enabled") : raidcmd.getProperty("general_disabled")));

		// This must be appended last, because every row before it has already added its value.
		valueList[0].add(new String(triggerState));

		stdOP.setValues("", 1, 0, "", itemList, valueList);
		if (outputMode) {
			raidcmd.println(stdOP.getOutput());
		}else{
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	private int GetControllerDiskRaidParams(RaidCmd raidcmd, boolean outputMode) {
		return getDiskArrayParameter(raidcmd, outputMode);
	}

	private int GetControllerUniqueIdentifier(RaidCmd raidcmd, boolean outputMode) {
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[1];
		valueList[0]=new ArrayList();

		itemList.add(new String(raidcmd.getProperty("command_show_uid")));
		valueList[0].add(new String(Long.toHexString(raidcmd.m_device.getUID()).toUpperCase()));

		stdOP.setValues("" ,1, 0, "", itemList, valueList);
		if (outputMode) {
			raidcmd.println(stdOP.getOutput());
		}else{
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	private int GetControllerRedundancyStatus(RaidCmd raidcmd, boolean outputMode) {
		return getRedundancyStatus(raidcmd, outputMode);
	}


	// <editor-fold defaultstate="collapsed" desc="showRemoteDisks">
	private int showRemoteDisks(RaidCmd raidcmd, String[] arrayParms, boolean outputMode) {
		// Only arrayParms[0..1] are allowed, and a third token is reported as an invalid file.
		if (arrayParms.length > 2) {
			return RaidToolLib.invalidFile(raidcmd, arrayParms[2]);
		}

		Device dev = raidcmd.m_device;

		// Init failures are ignored, and the listing then shows whatever object 41 entries are
		// cached.
		try {
			dev.initAllExtendedHostInfo();
			dev.initRemoteMediaExtents();
			dev.initAllLogicalDrives();
		} catch (Exception e) {}

		ArrayList remoteParts = dev.dataManager.getEIObjects(41);

		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[remoteParts.size()];
		int idx = 0;
		for (int i = 0; i < remoteParts.size(); i++) {
			valueList[i] = new ArrayList();
			RemoteMediaExtent mediaID = (RemoteMediaExtent) remoteParts.get(i);
			// idx always equals i and is only a display index.
			valueList[i].add(Integer.toString(idx));
			valueList[i].add(Long.toHexString(mediaID.getDataServiceVolumeID()).toUpperCase());
			valueList[i].add(Long.toHexString(mediaID.getDeviceUid()).toUpperCase());
			// BAT extents are shown as "VV" with partition 0, and others as "LD" with their
			// partition index.
			valueList[i].add((mediaID.isBAT())? "VV" : "LD" );
			valueList[i].add(Integer.toHexString((int) mediaID.getLogicalVolumeID()).toUpperCase());
			valueList[i].add(String.valueOf((mediaID.isBAT())? 0 : mediaID.getPartIdx() ));
			valueList[i].add(new StringBuilder(String.valueOf(String.valueOf(mediaID.getCapacity()))).append("MB").toString());
			idx++;
		}

		itemList.add("Index");
		itemList.add("ID");
		itemList.add("Device");
		itemList.add("LD/VV");
		itemList.add("LD ID");
		itemList.add("Partition");
		itemList.add("Size");
		// When the list is empty, the header is passed as null so that only the "0 partition(s)
		// shown" footer remains.
		stdOP.setValues("", 2, 0, new StringBuilder(String.valueOf(remoteParts.size())).append(" partition(s) shown").toString(), ((remoteParts.size() == 0) ? null : itemList), valueList);
		if (outputMode) {
			raidcmd.println(stdOP.getOutput());
		}else{
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}
	// </editor-fold>

	public static StdOutput getPoolOutput(RaidCmd raidcmd, ArrayList poolArray, boolean showList) {
		ArrayList itemList;
		ArrayList[] valueList;

		Device dev = raidcmd.m_device;

		itemList = new ArrayList();
		valueList = new ArrayList[poolArray.size()];
		for (int i = 0;i < poolArray.size();++i) {
			SAS pool = (SAS) poolArray.get(i);
			valueList[i] = new ArrayList();
			valueList[i].add(pool.getSASIdString());
			valueList[i].add(pool.getName());

			valueList[i].add(pool.getBelongLds().size());

			valueList[i].add(new StringBuilder(String.valueOf(pool.getPoolSize())).append(" MB").toString());
			valueList[i].add(new StringBuilder(String.valueOf(pool.getPoolAvailableSize())).append(" MB").toString());

			if (showList) {
				valueList[i].add(new StringBuilder(String.valueOf(RaidToolLib.getVirtualLVExpandableSize(pool))).append(" MB").toString());
				// "Assigned"
				LogicalDrive ld = (LogicalDrive) pool.getBelongLds().get(0);
				if (!raidcmd.m_device.isAssignByLocation()) {
					valueList[i].add(((ld.getAssignController() == 0)? "Primary" : "Secondary"));
				} else {
					valueList[i].add(((ld.getAssignController() == 0)? "Slot A" : "Slot B"));
				}
				// "Policy"
				String policy = "";
				// Write-policy codes other than 0, 2 and 3 print an empty policy.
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
				valueList[i].add(policy);
			}

			valueList[i].add(new StringBuilder(String.valueOf(pool.getStatusString())).append(pool.isLDLVFail()? " (LD fatal fail)" : "").toString());
		}
		itemList.add("ID");
		itemList.add("Name");
		itemList.add("LD-amount");
		itemList.add("Size");
		itemList.add("Available");
		if (showList) {
			itemList.add("Expandable-size");
			itemList.add("Assigned");
			itemList.add("Policy");
		}
		itemList.add("Status");
		if (showList) {
			raidcmd.stdOP.setValues("", 1, -1, "", ((poolArray.size() == 0) ? null : itemList), valueList);
		} else {
			raidcmd.stdOP.setValues("", 2, -1, "", ((poolArray.size() == 0) ? null : itemList), valueList);
		}

		return raidcmd.stdOP;
	}

	// <editor-fold defaultstate="collapsed" desc="showPool">
	private int showPool(RaidCmd raidcmd, String[] arrayParms, boolean outputMode) {
		// <editor-fold defaultstate="collapsed" desc="basic checking">
		if (arrayParms.length > 3) {
			// Accepts at most two arguments after the verb: one "lv=" list and "-l".
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		// </editor-fold>

		ArrayList poolArray = new ArrayList();
		boolean showList = false;
		String parm = "";
		HashMap<Long, Boolean> poolIds = new HashMap();
		for (int num = 1; num < arrayParms.length; num++) {
			if (arrayParms[num].startsWith("lv=")) {
				try {
					parm = arrayParms[num].substring(3);
					if (!parm.equalsIgnoreCase("")){
						StringTokenizer st = new StringTokenizer(parm, ",");
						String tmpSt = "";
						while (st.hasMoreTokens()) {
							tmpSt = st.nextToken();
							// IDs are hex and comma separated. Duplicates collapse in the map, and
							// an empty "lv=" means all pools.
							Long poolid = Long.parseLong(tmpSt, 16);
							poolIds.put(poolid, false);
						}
					}
				} catch (NumberFormatException e) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[num]);
				}
			} else if (arrayParms[num].equalsIgnoreCase("-l")){
				showList = true;
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[num]);
			}

		}

		// <editor-fold defaultstate="collapsed" desc="get ld list">
		ArrayList<Device> devices = new ArrayList();
		devices.add(raidcmd.m_device);

		for (Device dev : devices) {

			try {
				dev.initAllSASs();
				dev.initAllLogicalDrives();
			} catch (Exception e) {}

			ArrayList<SAS> pools = RaidToolLibVirtual.getSortedPoolLV(dev);

			try {
				if (poolIds.size() > 0) {
					for (SAS pool : pools) {
						if (poolIds.get(pool.getSASUid()) != null) {
							poolArray.add(pool);
							// Marks the requested ID as found, and the loop after the device scan
							// reports the first one still false.
							poolIds.put(pool.getSASUid(), Boolean.TRUE);
						}
					}
				} else {
					poolArray.addAll(pools);
				}
			} catch (Exception e) {
				// Any failure during matching is reported against arrayParms[1], whatever argument
				// caused it.
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			}
		}
		// </editor-fold>
		for (Long id : poolIds.keySet()) {
			if (!poolIds.get(id)) {
				return RaidToolLib.notExist(raidcmd, new StringBuilder("No such Logical Volume: '")
					.append(Long.toHexString(id).toUpperCase()).append("'").toString());
			}
		}

		if (outputMode)
			raidcmd.println(
				getPoolOutput(raidcmd, poolArray, showList).getOutput(0, new StringBuilder(String.valueOf(poolArray.size())).append(" Logical Volumes(s) shown").toString()));
		else
			raidcmd.println(getPoolOutput(raidcmd, poolArray, showList).getResult());
		return 0;
	}
	// </editor-fold>

	public static StdOutput getPoolElementOutput(RaidCmd raidcmd, ArrayList elementArray, boolean showList) {
		ArrayList itemList;
		ArrayList[] valueList;

		Device dev = raidcmd.m_device;
		ArrayList remoteParts = dev.dataManager.getEIObjects(41);

		int elementsize = elementArray.size();
		valueList = new ArrayList[elementsize];
		int h;
		for (int j = 0; j < elementsize; j++) {
			SASMediaExtent sasme = (SASMediaExtent) elementArray.get(j);
			valueList[j] = new ArrayList();
			valueList[j].add(sasme.getLdLvIdString());
			valueList[j].add(sasme.getSASIdString());
			valueList[j].add(String.valueOf(sasme.getPartitionTag()));
			valueList[j].add(new StringBuilder(String.valueOf(String.valueOf(sasme.getMediaExtentSize()))).append("MB").toString());

			boolean found = false;
			for (h = 0; h < remoteParts.size(); h++) {
				RemoteMediaExtent mediaID = (RemoteMediaExtent) remoteParts.get(h);
				if (mediaID.getLogicalVolumeID() == sasme.getLdLvId()) {
					// Unlike the other ID columns, this one is printed with Integer.toHexString.
					valueList[j].add(Integer.toHexString(mediaID.getDeviceUid()).toUpperCase());
					found = true;
					break;
				}
			}
			if(!found) {
				valueList[j].add(Long.toHexString(sasme.device.getUID()).toUpperCase());
			}

			if (showList) {
				valueList[j].add(sasme.getStatusString());
				valueList[j].add(sasme.getLogicalOffsetOfBaseOfMediaExtent());
				// base offset
				valueList[j].add(sasme.getMediaExtendBaseOffset());
			}
		}

		itemList = new ArrayList();
		itemList.add("LD-ID");
		itemList.add("LV-ID");
		itemList.add("Part");
		itemList.add("Size");
		itemList.add("Device");
		if (showList) {
			itemList.add("Status");
			itemList.add("Logical-offset");
			itemList.add("Base-offset");
		}
		if (showList) {
			raidcmd.stdOP.setValues("", 1, -1, "", ((elementArray.size() == 0) ? null : itemList), valueList);
		} else {
			raidcmd.stdOP.setValues("", 2, -1, "", ((elementArray.size() == 0) ? null : itemList), valueList);
		}

		return raidcmd.stdOP;
	}

	// <editor-fold defaultstate="collapsed" desc="showPoolElement">
	private int showPoolElement(RaidCmd raidcmd, String[] arrayParms, boolean outputMode) {

		// <editor-fold defaultstate="collapsed" desc="basic checking">
		if (arrayParms.length > 4) {
			// Arguments start at index 2, allowing "lv=", "ld=" and "-l", with at most three of
			// them.
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		// </editor-fold>

		String parm = "";
		boolean isElement= false, isPool=false;
		boolean showList= false;
		ArrayList elementArray = new ArrayList();
		HashMap<Long, Boolean> parm_Idxs_Ids = new HashMap();
		for (int i = 2; i < arrayParms.length; i++) {
			try {
				if (arrayParms[i].startsWith("lv=")) {
					// When both "lv=" and "ld=" are given, the last one decides isElement, yet
					// both sets of keys share one map, so lv IDs get treated as LD indexes or the
					// other way round.
					isElement = false;
					parm = arrayParms[i].substring(3);
					StringTokenizer st = new StringTokenizer(parm, ",");
					String tmpSt = "";
					while (st.hasMoreTokens()) {
						tmpSt = st.nextToken();
						Long id= Long.parseLong(tmpSt, 16);
						parm_Idxs_Ids.put(id, Boolean.FALSE);
					}
				} else if (arrayParms[i].startsWith("ld=")) {
					isElement = true;
					parm = arrayParms[i].substring(3);
					StringTokenizer st = new StringTokenizer(parm, ",");
					String tmpSt = "";
					while (st.hasMoreTokens()) {
						tmpSt = st.nextToken();
						// "ld=" values are decimal indexes into the LD list, not hex IDs.
						long idx= Long.parseLong(tmpSt);
						parm_Idxs_Ids.put(idx, Boolean.FALSE);
					}
				} else if (arrayParms[i].equalsIgnoreCase("-l")) {
					showList= true;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			} catch (NumberFormatException e) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}

		// <editor-fold defaultstate="collapsed" desc="get pool element list">
		ArrayList<Device> devices = new ArrayList();
		devices.add(raidcmd.m_device);

		for (Device dev : devices) {
			ArrayList<LogicalDrive> lds;
			try {
				dev.initAllSASs();
				dev.initRemoteMediaExtents();
				dev.refreahAllMediaExtents();
				dev.initAllLogicalDrives();
			} catch (Exception e) {}

			ArrayList<SAS> pools = dev.dataManager.getEIObjects(33);
			ArrayList<SASMediaExtent> sasMEs = dev.dataManager.getEIObjects(21);
			lds = dev.dataManager.getEIObjects(12);

			try {
				if (parm_Idxs_Ids.size() > 0) {
					if (isElement) {
						HashMap<Integer, Long> mapLdIds = new HashMap();
						for (long idx : parm_Idxs_Ids.keySet()) {
							try {
								// The index is mapped to the LD's real ID, and an index that does
								// not exist is reported immediately. Casting a large long to int
								// can wrap.
								LogicalDrive ld= lds.get((int)idx);
								mapLdIds.put(ld.getLogicalDriveID(), idx);
							} catch (IndexOutOfBoundsException e) {
								return RaidToolLib.notExist(raidcmd, new StringBuilder("No such Logical Drive index: '").append(idx).append("'").toString());
							}
						}

						for (SASMediaExtent sasme : sasMEs) {
							if (mapLdIds.get(sasme.getLdLvId()) != null) {
								elementArray.add(sasme);
								// The entry is marked through the original index, so that the
								// later check reports by index.
								parm_Idxs_Ids.put(mapLdIds.get(sasme.getLdLvId()), Boolean.TRUE);
							}
						}
					} else {
						for (SAS pool : pools) {
							if (parm_Idxs_Ids.get(pool.getSASUid()) != null) {
								elementArray.addAll(pool.getBelongMediaExtent());
								parm_Idxs_Ids.put(pool.getSASUid(), Boolean.TRUE);
							}
						}
					}
				}
			} catch (Exception e) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			}

			// With no filter, meaning no arguments or only "-l", every pool's members are listed.
			// An empty "lv=" or "ld=" also leaves the map empty, but because the argument count
			// then differs, nothing is listed.
			if (arrayParms.length == 2 || (arrayParms.length == 3 && showList)) {
				for (SAS pool : pools) {
					elementArray.addAll(pool.getBelongMediaExtent());
				}
			}
		}
		// </editor-fold>
		for (Long id : parm_Idxs_Ids.keySet()) {
			if (!parm_Idxs_Ids.get(id)) {
				if (isElement)
					return RaidToolLib.notExist(raidcmd, new StringBuilder("LV contains no LD with index: '").append(id).append("'").toString());
				else
					return RaidToolLib.notExist(raidcmd, new StringBuilder("No such LV: '").append(Long.toHexString(id).toUpperCase()).append("'").toString());
			}
		}

		int elementsize = elementArray.size();
		if (outputMode)
			raidcmd.println(getPoolElementOutput(raidcmd, elementArray, showList).getOutput(0, new StringBuilder(String.valueOf(elementsize)).append(" Logical Volume element(s) shown").toString()));
		else
			raidcmd.println(getPoolElementOutput(raidcmd, elementArray, showList).getResult());
		return 0;
	}
	// </editor-fold>
}
