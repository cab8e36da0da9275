package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.PAGE31;
import jalterix.data.filterObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.snapshot.SnapshotCmd;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.SpinProgressThread;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

// Handles the show commands for logical volumes, virtual volumes and
// controller settings.
public class SHOW implements ICommand {
	static StdOutput stdOP;

	private int showPoolThreshold(RaidCmd raidcmd, String[] arrayParms,
			boolean output) {
		if (arrayParms.length > 4) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		Device dev = raidcmd.m_device;
		try {
			// A failed refresh is ignored; the listing then uses whatever pools the data manager
			// already holds.
			dev.initAllSASs();
		} catch (Exception e) {
		}
		
		ArrayList pools = (ArrayList<SAS>) dev.dataManager
				.getEIObjects(33);

		long poolid = 0;
		ArrayList poolArray = new ArrayList<SAS>();
		boolean showHidden = false;
		try {
			for (int i = 2; i < arrayParms.length; i++) {
				// Only the first lv= argument is taken; a second one fails the size check and
				// falls through to the invalid-parameter branch, just like a repeated -a.
				if (arrayParms[i].startsWith("lv=") && poolArray.size() == 0) {
					String parm = arrayParms[i].substring(3);
					StringTokenizer st = new StringTokenizer(parm, ",");
					if (st.countTokens() == 0) {
						return RaidToolLib.invalidParamter(raidcmd,
								"No specified Logical Volume");
					}
					String tmpSt = "";
					while (st.hasMoreTokens()) {
						tmpSt = st.nextToken();
						// IDs are hexadecimal, and 0 is rejected as a volume ID. A non-hex token
						// throws and is reported against arrayParms[1] by the outer catch.
						poolid = Long.parseLong(tmpSt, 16);
						if (poolid == 0)
							return RaidToolLib.invalidParamter(raidcmd, tmpSt);
						boolean found = false;
						for (int j = 0; j < pools.size(); j++) {
							SAS pool = (SAS) pools.get(j);
							if (poolid == pool.getSASUid()) {
								poolArray.add(pool);
								found = true;
								break;
							}
						}
						if (!found) {
							return RaidToolLib.notExist(raidcmd,
									"No such Logical Volume: '" + tmpSt + "'");
						}
					}
				} else if (arrayParms[i].equalsIgnoreCase("-a")
						&& !showHidden) {
					showHidden = true;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			}
			// With no lv= argument every logical volume is shown.
			if(poolArray.size()==0){
				poolArray.addAll(pools);
			}
		} catch (Exception e) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		
		int poolsize = poolArray.size();
		int thresholdSize=0;
		for(int i=0;i<poolsize;i++){
			SAS pool =  (SAS) poolArray.get(i);
			int count=0;
			// Thresholds with a nonzero type modifier are counted only when -a is given. This
			// filter must match the fill loop below exactly, since the array is sized from this
			// count and a mismatch would leave null rows or overflow it.
			for(int j=0;j<pool.getThresholdCount();j++){
				if(pool.getThreshold().getTypeMofifier(j)==0 || showHidden)
				{
					count++;
				}
			}
			thresholdSize+=count;
		}
		
		ArrayList[] valueList = new ArrayList[thresholdSize];
		
		int k=0;
		for(int i=0;i<poolsize;i++){
			SAS pool =  (SAS) poolArray.get(i);
			for(int j=0;j<pool.getThresholdCount();j++){
				if(pool.getThreshold().getTypeMofifier(j)==0 || showHidden)
				{
					valueList[k] = new ArrayList<String>();
					valueList[k].add(pool.getSASIdString());
					valueList[k].add(pool.getThreshold().getUsedSpacePercentage(j)+"%");
					valueList[k].add(pool.getThreshold().getPolicyCode(j)+" ("+pool.getThreshold().getPolicyString(j)+")");
					k++;
				}
			}
		}
		
		ArrayList itemList = new ArrayList<String>();
		itemList.add("LV-ID");
		itemList.add("Threshold");
		itemList.add("Policy-code");
		stdOP.setValues("", 2, 0, thresholdSize
				+ " LV threshold(s) shown", thresholdSize==0?null:itemList, valueList);

		if (output) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}

		return 0;
	}

	public static StdOutput getVVOutput(RaidCmd raidcmd, ArrayList vvs,
			boolean showList) {
		int vvsize = vvs.size();
		Device dev = raidcmd.m_device;
		ArrayList itemList = new ArrayList<String>();
		ArrayList[] valueList = new ArrayList[vvsize];
		for (int i = 0; i < vvsize; i++) {
			BAT vv = (BAT) vvs.get(i);
			valueList[i] = new ArrayList<String>();

			valueList[i].add(vv.getBATIdString());
			valueList[i].add(vv.getName());
			valueList[i].add(vv.getOwnSAS().getSASIdString());

			valueList[i].add(vv.getSize());

			// Columns are added here in the same order and under the same conditions as the
			// headers in itemList below; any change must be made in both places or the values will
			// sit under the wrong headers.
			if (dev.isThinProvisionSupport()) {
				valueList[i].add(vv.getVVUsedSize());
				valueList[i].add(vv.getOwnBAS().getMinVirtualVolSize());
			}

			if (showList) {
				valueList[i].add(vv.getCreateTimeString());
				valueList[i].add(vv.getLastModifyTimeString());
				valueList[i].add(vv.getNumOfDataBlockFilled());
				valueList[i].add(vv.getNumOfBATFilled());
			
				String strProg = "";
				
				try{
					Agent agent=vv.device.getAgent();
					SnapshotCmd snap_cmd = new SnapshotCmd(agent);		    
				    Vector val = snap_cmd.reclaim_info(null,vv.getBATUid());
				    long val1=Long.parseLong(val.elementAt(0).toString());
				   	long val2=Long.parseLong(val.elementAt(1).toString());
				    long val3=Long.parseLong(val.elementAt(2).toString());
				    
				    // Any of the three reclaim values being -1 means no reclaim is running. A
				    // failed query or an unparsable value clears the flag and leaves the progress
				    // column empty, so one volume's error does not stop the listing.
				    if(val1!=-1 && val2!=-1 && val3!=-1){
				    	vv.setReclaiming(true);
				    	vv.setReclaimInfo(val);
				    	if(vv.isReclaiming()){
				    		if(strProg.length()>0){
				    			strProg+=", ";
				    		}
				    		strProg+="Space reclaiming ("+vv.getReclaimPercentage()+" %)";
				    	}
					}else{
						vv.setReclaiming(false);
					}
				}catch(Exception e){					
					vv.setReclaiming(false);
					strProg = "";
				}
					
				valueList[i].add(strProg);
				valueList[i].add(Boolean.valueOf(vv
						.isMapped()));

				ArrayList filters = vv.getMapInfo();
				StringBuffer sb = new StringBuffer();
				// Each LUN mapping prints as CH:c/ID:s/LUN:l, and entries are separated by ", "
				// with none after the last.
				for (int fi = 0; fi < filters.size(); fi++) {
					filterObject filter = (filterObject) filters.get(fi);
					sb
							.append("CH:" + filter.getChannelNum() + "/" + "ID:"
									+ filter.getScsiID() + "/" + "LUN:"
									+ filter.getLunNum());
					if (fi != filters.size() - 1) {
						sb.append(", ");
					}
				}

				String lunmapStr = sb.length() == 0 ? "" : sb.toString();
				valueList[i].add(lunmapStr);
			}
		}
		itemList.add("ID");
		itemList.add("Name");
		itemList.add("LV-ID");
		itemList.add("Size");
		if (dev.isThinProvisionSupport()) {
			itemList.add("Used");
			itemList.add("Min-reserve");
		}
		if (showList) {
			itemList.add("Creation-time");
			itemList.add("Last-modification-time");
			itemList.add("Valid-filled-block");
			itemList.add("Total-filled-block");
			itemList.add("Progress");
			itemList.add("Mapped");
			itemList.add("Mapping");
		}

		if (showList) {
			// With no rows the header list is passed as null so that no table header is printed.
			raidcmd.stdOP.setValues("", 1, -1, "", vvs.size() == 0 ? null
					: itemList, valueList);
		} else {
			raidcmd.stdOP.setValues("", 2, -1, "",
					vvs.size() == 0 ? null : itemList, valueList);
		}
		return raidcmd.stdOP;
	}

	public static StdOutput getVVPurgeOutput(RaidCmd raidcmd, ArrayList vvs,
			boolean showList) {
		int vvsize = vvs.size();

		ArrayList itemList = new ArrayList<String>();
		ArrayList[] valueList = new ArrayList[vvsize];
		for (int i = 0; i < vvsize; i++) {
			BAT vv = (BAT) vvs.get(i);
			valueList[i] = new ArrayList<String>();

			valueList[i].add(vv.getBATIdString());
			valueList[i].add(vv.getName());
			valueList[i].add(vv.getOwnSAS().getSASIdString());

			BackupSchedule purgeOnly = null;

			// Only the first BAS a volume belongs to is read, and only its schedule 0; a volume
			// with no BAS, or no scheduling support, shows "--" in both columns.
			if (vv.getBelongBASs().size() > 0) {
				BAS bas = (BAS) vv.getBelongBASs().get(0);
				if (RaidToolLib.isSnapshotSchedulingSupported()) {
					purgeOnly = bas.getBackupSchedule(0);
				}
			}
			if(purgeOnly!=null)
			{
				int purgeValue=purgeOnly.purgeThres[0];
				String unit="";
				if(purgeOnly.purgeType[0]==0)
				{
					// For time-based purges (type 0) the threshold is in seconds and is shown in
					// the largest whole unit. Example: 1209600 s is 336 h, then 14 days, then 2
					// weeks; 90000 s is 25 h and stays in hours. Any leftover below one hour is
					// dropped by integer division.
					purgeValue =purgeValue/3600;
					if(purgeValue%24 ==0)
					{
						purgeValue=purgeValue/24;
						if(purgeValue%7 ==0){
							purgeValue=purgeValue/7;
							unit="Week(s)";
						}else{
							unit="Day(s)";
						}							
					}else{					
						unit="Hour(s)";
					}
				}
	
				// Count-based purges (nonzero type) store one more than the number shown, so 1 is
				// taken off for display.
				valueList[i].add(new String(String.valueOf(purgeOnly.purgeType[0] == 0 ? purgeValue : purgeValue - 1)));
				valueList[i].add(new String(purgeOnly.purgeType[0] == 0 ? unit : "Count"));
			}
			else
			{
				valueList[i].add(new String("--"));
				valueList[i].add(new String("--"));
			}
		}
		itemList.add("ID");
		itemList.add("Name");
		itemList.add("LV-ID");
		itemList.add("Number");
		itemList.add("Purge-type");
		

		if (showList) {
			raidcmd.stdOP.setValues("", 1, -1, "", vvs.size() == 0 ? null
					: itemList, valueList);
		} else {
			raidcmd.stdOP.setValues("", 2, -1, "",
					vvs.size() == 0 ? null : itemList, valueList);
		}
		return raidcmd.stdOP;
	}

	private int showVirtualVolumePurge(RaidCmd raidcmd, String[] arrayParms,
			boolean output) {
		if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}

		boolean showList = false;
		ArrayList<Long> poolList = new ArrayList<Long>();

		// No argument lists every volume. lv= takes comma-separated hex IDs, and a non-hex ID
		// throws out of this method because nothing here catches it.
		if (arrayParms.length == 3) {
			if (!arrayParms[2].startsWith("lv=")) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			} else {
				String[] ids = arrayParms[2].substring(
						arrayParms[2].indexOf("=") + 1).split("[,]");
				for (int j = 0; j < ids.length; j++) {
					poolList.add(Long.parseLong(ids[j], 16));
				}
			}
		}

		ArrayList vvList = new ArrayList<BAT>();
		ArrayList<Device> devices = new ArrayList<Device>();

		devices.add(raidcmd.m_device);
	
		boolean poolExist = false;
		ArrayList<SAS> checkPoolList = new ArrayList<SAS>();
		for (Device dev : devices) {
			poolExist = false;
			SpinProgressThread spThread = null;
			try {
				spThread = new SpinProgressThread(raidcmd, true);
				dev.initAllSASAndBASAndBAT();
			} catch (Exception e) {} 
			finally {
				// spThread is assigned before anything that can throw, so it is set here; stopping
				// it in finally ends the spinner even when loading fails.
				spThread.setRun(false);
			}
			ArrayList<SAS> pools = (ArrayList<SAS>) dev.dataManager
					.getEIObjects(33);
			checkPoolList.addAll(pools);
		}
		// check availability of specified logical volume
		poolExist = false;
		for (int j = 0; j < poolList.size(); j++) {
			poolExist = false;
			for (int i = 0; i < checkPoolList.size(); i++) {
				SAS pool = checkPoolList.get(i);
				// Both sides of == are unboxed to long, so this compares values, not Long
				// references.
				if (pool.getSASUid()==poolList.get(j)) {
					poolExist = true;
				}
			}
			if (!poolExist) {
				return RaidToolLib.notExist(raidcmd, "No such LV:"
						+ Long.toHexString(poolList.get(j)));
			}
		}

		for (Device dev : devices) {
			SpinProgressThread spThread = null;
			try {
				spThread = new SpinProgressThread(raidcmd, true);
				dev.initRemoteMediaExtents();
				dev.initAllHostLuns();
			} catch (Exception e) {
			} finally {
				spThread.setRun(false);
			}
			
			ArrayList<BAT> vvs = (ArrayList<BAT>) dev.dataManager
					.getEIObjects(35);
			
			if (poolList.size() == 0)
				vvList.addAll(vvs);
			else {
				ArrayList<BAT> tmpvvs = vvs;
				for (BAT vv : tmpvvs) {
						// contains() works on Long values because getSASUid() is autoboxed to a
						// Long, which then equals the parsed IDs.
						if (poolList.contains(vv.getOwnSAS().getSASUid())) {
						vvList.add(vv);
					}
				}
			}
		}

		if (output) {
			raidcmd.println(getVVPurgeOutput(raidcmd, vvList, showList)
					.getOutput(
							0,
							vvList.size()
									+ " virtual volume(s) shown"));
		} else {
			raidcmd.println(getVVPurgeOutput(raidcmd, vvList, showList)
					.getResult());
		}

		return 0;
	}

	private int showVirtualVolume(RaidCmd raidcmd, String[] arrayParms,
			boolean output) {
		if (arrayParms.length > 4) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}

		boolean showList = false;
		boolean showAll = true;
		HashMap<Long, Boolean> vvIds = new HashMap<Long, Boolean>();
		HashMap<Long, Boolean> poolIds = new HashMap<Long, Boolean>();
		// Parsing starts at index 1 here, whereas the other handlers start at 2. part= and lv= may
		// both appear, and a volume is chosen if either matches; duplicate IDs collapse into a
		// single map key.
		for (int i = 1; i < arrayParms.length; i++) {
			try {
				if (arrayParms[i].startsWith("part=")) {
					showAll = false;
					String[] ids = arrayParms[i].substring(
							arrayParms[i].indexOf("=") + 1).split("[,]");
					for (int j = 0; j < ids.length; j++) {
						vvIds.put(Long.parseLong(ids[j], 16), false);
					}
				} else if (arrayParms[i].startsWith("lv=")) {
					showAll = false;
					String[] ids = arrayParms[i].substring(
							arrayParms[i].indexOf("=") + 1).split("[,]");
					for (int j = 0; j < ids.length; j++) {
						poolIds.put(Long.parseLong(ids[j], 16), false);
					}
				} else if (arrayParms[i].equalsIgnoreCase("-l")) {
					showList = true;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			} catch (Exception e) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}

		ArrayList vvsOut = new ArrayList<BAT>();
		ArrayList<Device> devices = new ArrayList<Device>();
		devices.add(raidcmd.m_device);
		for (Device dev : devices) {

			SpinProgressThread spThread = null;

			try {
				spThread = new SpinProgressThread(raidcmd, true);
				dev.initAllSASAndBASAndBAT();
				dev.initRemoteMediaExtents();
				dev.initAllHostLuns();
			} catch (Exception e) {
			}

			finally {
				spThread.setRun(false);
			}
			
			ArrayList<BAT> vvs = (ArrayList<BAT>) dev.dataManager
					.getEIObjects(35);
			
			if (showAll) {
				vvsOut.addAll(vvs);
			} else {
				ArrayList<BAT> tmpvvs = vvs;
				for (BAT vv : tmpvvs) {
					// Each map value turns true once a volume matches its ID; any key still false
					// after the scan is reported below as not existing. A volume matched by part=
					// is not credited to its LV, so an LV that only matches such volumes is
					// reported as missing.
					if (vvIds.get(vv.getBATUid()) != null) {
						vvsOut.add(vv);
						vvIds.put(vv.getBATUid(), true);
					} else if (poolIds.get(vv.getOwnSAS().getSASUid()) != null) {
						vvsOut.add(vv);
						poolIds.put(vv.getOwnSAS().getSASUid(), true);
					}
				}
			}
		}

		Iterator iterator = vvIds.keySet().iterator();
		Long id = 0L;

		while (iterator.hasNext()) {
			id = (Long) iterator.next();

			if (!vvIds.get(id)) {
				return RaidToolLib
						.notExist(raidcmd, "No such partition '"
								+ Long.toHexString(id).toUpperCase() + "'");
			}
		}

		iterator = poolIds.keySet().iterator();
		id = 0L;

		while (iterator.hasNext()) {
			id = (Long) iterator.next();

			if (!poolIds.get(id)) {
				return RaidToolLib.notExist(raidcmd, "No such LV '"
						+ Long.toHexString(id).toUpperCase() + "'");
			}
		}

		if (output) {
			raidcmd.println(getVVOutput(raidcmd, vvsOut, showList).getOutput(
					0, vvsOut.size() + " partition(s) shown"));
		} else {
			raidcmd.println(getVVOutput(raidcmd, vvsOut, showList).getResult());
		}

		return 0;
	}

	private int GetControllerSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;

		// With no sub-option the general controller information is shown; an unknown sub-option is
		// echoed and returns code 5.
		if (arrayParms.length == 1) {
			retCode = GetControllerInformation(raidcmd);
		} else if (arrayParms[1].equalsIgnoreCase("date")) {
			retCode = GetControllerDateTime(raidcmd);
		} else if (arrayParms[1].equalsIgnoreCase("trigger")) {
			retCode = GetControllerEventTrigger(raidcmd);
		} else if (arrayParms[1].equalsIgnoreCase("parm")) {
			retCode = GetControllerDiskRaidParams(raidcmd);
		} else if (arrayParms[1].equalsIgnoreCase("uid")) {
			retCode = GetControllerUniqueIdentifier(raidcmd, true);
		} else if (arrayParms[1].equalsIgnoreCase("redundancy")) {
			retCode = GetControllerRedundancyStatus(raidcmd);
		} else {
			stdOP.setValues("", 1,
					5, "'" + arrayParms[1]
							+ "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		return retCode;
	}

	private int GetControllerCacheParameter(RaidCmd raidcmd, boolean output) {
		Device device = raidcmd.m_device;
		PAGE31 page31 = device.getPage31();

		int retCode = 0;

		ArrayList itemList = new ArrayList<String>();
		itemList
				.add(new String(
						raidcmd.getProperty("command_show_cache_write_back")));
		itemList.add(new String(
				raidcmd.getProperty("command_show_cache_periodic_flush")));

		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();

		try {
			page31.refreshData();

			// Bit 0 of the mode word is the write-back cache flag.
			valueList[0].add(new String((page31.getMode() & 0x1) == 1 ? "Enable"
					: "Disable"));
			String str = "";
			str += "WriteBack cache: "
					+ ((page31.getMode() & 0x1) == 1 ? "Enable" : "Disable")
					+ "\n";

			str += "Periodic Cache Flush Time: ";
			// Bits 16-18 of the mode word hold the periodic flush setting: 0 is disabled, 1 is
			// continuous sync, higher values index a table of seconds. Example: mode 0x20001 gives
			// flush mode 2 with write-back enabled.
			int mode = (int) ((page31.getMode() & 0x70000) >> 16);

			if (mode == 0) {
				str += "Disabled (Default)";
				valueList[0].add(new String(raidcmd
						.getProperty("general_disabled")
						+ " ("
						+ raidcmd.getProperty("general_default") + ")"));
			} else if (mode == 1) {
				str += "Continuous Sync";
				valueList[0].add(new String(raidcmd
						.getProperty("command_show_continuous_sync")));
			} else {
				str += raidcmd.m_device.getPageDataValueList(3,
						1, 268435457).getValueList()[mode - 1]
						+ " seconds";
				valueList[0].add(new String(raidcmd.m_device
						.getPageDataValueList(3, 1,
								268435457).getValueList()[mode - 1]
						+ " seconds"));
			}

			stdOP.setValues("", 1, 0, "", itemList, valueList);

			if (output) {
				raidcmd.println(stdOP.getOutput());
			} else {
				raidcmd.println(stdOP.getResult());
			}
		} catch (Exception e) {
			retCode = 1;
		}
		return retCode;
	}

	private int GetControllerShutdownStatus(RaidCmd raidcmd,boolean retVal) {
		Device device = raidcmd.m_device;

		int retCode = 0;

		ArrayList itemList = new ArrayList<String>();

		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();

		try {
			// The argument 4 asks for the shutdown status, not a reset or shutdown. Any status
			// outside 0-3 leaves the value row empty.
			int status = device.miscResetShutdownController(4);

			itemList
					.add(new String(
							raidcmd
									.getProperty("command_show_shutdown_status")));
			if (status == 0) { // 0 == no pre cmd.
				valueList[0]
						.add(new String(
								raidcmd
										.getProperty("command_show_shutdown_no_pre_cmd")));
			} else if (status == 1) { // 1 == busy
				valueList[0]
						.add(new String(
								raidcmd
										.getProperty("command_show_shutdown_busy")));
			} else if (status == 2) { // 2 == in progress
				valueList[0]
						.add(new String(
								raidcmd
										.getProperty("command_show_shutdown_in_progress")));
			} else if (status == 3) { // 3 == complete
				valueList[0]
						.add(new String(
								raidcmd
										.getProperty("command_show_shutdown_complete")));
			}
		} catch (AgentException ae) {
			// Agent failures return 1 and device (EI) failures return 21, but the partly built
			// table is still printed in both cases.
			retCode = 1;
		} catch (EIException ee) {
			retCode = 21;
		}

		stdOP.setValues("", 1, 0, "", itemList, valueList);
		if (retVal) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return retCode;
	}

}
