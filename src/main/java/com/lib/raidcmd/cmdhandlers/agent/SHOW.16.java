package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.SpinProgressThread;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SHOW implements ICommand{

	SimpleDateFormat DATE_FMT;
	static StdOutput stdOP;
	
	private int GetControllerBASSchedule(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;

		// Six or more tokens is rejected before any device work, printing return code 5 with no
		// message.
		if (arrayParms.length >= 6) {
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		
		if(!RaidToolLib.isSnapshotSchedulingSupported()){
			return RaidToolLib.notSupportFW(raidcmd);
		}

		try {
			device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
		}

		ArrayList aBASs = device.dataManager
				.getEIObjects(22);
		
		int basCnt = aBASs.size();
		int totalScheCnt = 0;

		if (basCnt > 0) {

			for (int i = 0; i < basCnt; i++) {
				BAS bas = (BAS) aBASs.get(i);
				// A failed schedule read is swallowed; the list stays empty after clear(), so that
				// set counts as zero schedules.
				try {
					bas.backups.clear();
					bas.backups.addAll(device.getBackupSchedule(bas));
								
				} catch (Exception e) {
				}
				
				totalScheCnt +=bas.backups.size();
				
			}
			
			// The schedules are fetched again here after the counting pass above, so the printed
			// rows come from a second read and may not match totalScheCnt if the device changed in
			// between.
			for (int i = 0; i < basCnt; i++) {
				BAS bas = (BAS) aBASs.get(i);
				try {
					bas.backups.clear();
					bas.backups.addAll(device.getBackupSchedule(bas));
								
				} catch (Exception e) {
				}
				
				
				int scheduleCnt = bas.backups.size();
				if (scheduleCnt > 0) {
										
					ArrayList basItemList = new ArrayList();
					basItemList.add(new String("SS UID"));
					basItemList.add(new String("Schedule UID"));
					basItemList.add(new String("Name"));	
					basItemList.add(new String("Policy count"));
					basItemList.add(new String("Repeat Count"));
					
					ArrayList purgeThresItemList = new ArrayList();
					purgeThresItemList.add(new String("Index"));
					purgeThresItemList.add(new String("Priority"));
					purgeThresItemList.add(new String("Type"));
					purgeThresItemList.add(new String("Value"));

					ArrayList repeatItemList = new ArrayList();
					repeatItemList.add(new String("Index"));
					repeatItemList.add(new String("Interval"));
					repeatItemList.add(new String("Base Time Count"));
					

					ArrayList baseTimeItemList = new ArrayList();
					baseTimeItemList.add(new String("Base Time"));

									
					for (int a = 0; a < scheduleCnt; a++) {
						BackupSchedule backup = (BackupSchedule)bas.backups.get(a);
						
						
						ArrayList[] basValueList = new ArrayList[1];
						basValueList[0] = new ArrayList();						
						basValueList[0].add(new String(bas.getBASIdString()));
						basValueList[0].add(new String("0x" +Integer.toHexString(backup.uid).toUpperCase()));						
						basValueList[0].add(new String((backup.name == null) ? "" : backup.name));
						basValueList[0].add(new String(Integer.toString(backup.purgePri.length)));
						basValueList[0].add(new String(Integer.toString(backup.interval.length)));
						
						stdOP.setValues("[Snapshot Set List]", 2, -1, "",
								basItemList, basValueList);
						raidcmd.println(stdOP.getOutput());
						
						
						int[] purgePri = backup.purgePri;
						int[] purgeThres = backup.purgeThres;
						int[] purgeType = backup.purgeType;
						
						if(purgePri.length > 0)
						{
							// purgeType and purgeThres are indexed by the same b, so they must be
							// at least as long as purgePri.
							ArrayList[] purgeThresValueList = new ArrayList[purgePri.length];
							for(int b = 0;b < purgePri.length;b++)
							{
								purgeThresValueList[b] = new ArrayList();

								purgeThresValueList[b].add(new String(Integer.toString(b+1)));
								purgeThresValueList[b].add(new String(getPurgePriority(purgePri[b])));
								purgeThresValueList[b].add(new String(getPurgeType(purgeType[b])));
								// Type 0 thresholds are shown in seconds and any other type as a
								// snapshot image count, matching getPurgeType.
								purgeThresValueList[b].add(new String(purgeThres[b]+ (purgeType[b]==0?"(sec)":"SI")));
								
								
							}
							stdOP.setValues("Purge Policy:", 2, -1, "",
									purgeThresItemList, purgeThresValueList);
							raidcmd.println(stdOP.getOutput());
							
						}
						
						int[] interval = backup.interval;
						int[][]  baseTimes = backup.baseTimes;
						if(interval.length > 0)
						{
							
							for(int b = 0;b < interval.length;b++)
							{
								ArrayList[] repeatValueList = new ArrayList[1];
								repeatValueList[0] = new ArrayList();
								
								repeatValueList[0].add(new String(Integer.toString(b+1)));
								repeatValueList[0].add(new String(interval[b] + "(sec)"));
								// baseTimes must have one row per interval entry; each row holds
								// the start times printed below it.
								repeatValueList[0].add(new String(String.valueOf(baseTimes[b].length)));
								stdOP.setValues("", 2, -1, "",
										repeatItemList, repeatValueList);
								
								raidcmd.println(stdOP.getOutput());
								
								if(baseTimes[b].length > 0)
								{
									
									ArrayList[] baseTimeValueList = new ArrayList[baseTimes[b].length];
									for(int c = 0;c < baseTimes[b].length;c++)
									{
										baseTimeValueList[c] = new ArrayList();
										baseTimeValueList[c].add(new String(getBaseTime(baseTimes[b][c])));										
									}
									stdOP.setValues("", 2, -1, "",
											baseTimeItemList, baseTimeValueList);
									
									raidcmd.println(stdOP.getOutput());
								}
								
							}
							
						}
						
					}
					
				}
				
				
			}			
			// The summary counts schedules from the first pass, across every set, including sets
			// that print nothing.
			stdOP.setValues("", 1, 0, (new StringBuilder(String.valueOf(totalScheCnt))).append(" ").append(raidcmd.getProperty("command_show_ss_policy_shown")).toString(), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();

		} 
		else {
			
			// With no snapshot sets at all the command reports return code 11 and the no-SS
			// message instead of an empty table.
			stdOP.setValues("", 1, 11,raidcmd.getProperty("command_show_policy_no_SS"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

	
	}

	/**
	 * Maps the purge priority code 0 to 3 to a label; any other code yields null.
	 */
	private String getPurgePriority(int pri) {

		String ret = null;
		
		switch(pri)
		{
		case 0:
		{
			ret = "Low";
			break;
		}
		case 1:
		{
			ret = "Normal";
			break;
		}
		case 2:
		{
			ret = "Improved";
			break;
		}
		case 3:
		{
			ret = "High";
			break;
		}
		
		default:
		{
			break;
		}
		}		
		return ret;
	}
	
	/**
	 * Maps the purge type code 0 or 1 to a label; any other code yields null.
	 */
	private String getPurgeType(int type) {

		String ret = null;
		
		switch(type)
		{
		case 0:
		{
			ret = "In time(sec)";
			break;
		}
		case 1:
		{
			ret = "In SI count";
			break;
		}		
		default:
		{
			break;
		}
		}		
		return ret;
	}
	
	private String getBaseTime(int input)
	{
		
		String ret = null;
		// Device base times are seconds offset by clockTimeBase; the sum is scaled to milliseconds
		// for Date. For example, input 100 with a base of 1000 gives 1100000 ms.
		long time = (Long.parseLong(Integer.toString(input))+RaidToolLib.clockTimeBase)*1000L;
		Date d = new Date(time);		
		ret = DATE_FMT.format(d);
		return ret;
		
	}

	private int GetControllerMediaExtent(RaidCmd raidcmd, String[] arrayParms) {
		String retstr = "";
		long tmpUid = -1;
		boolean showObject = false;
		Device device = raidcmd.m_device;

		if (arrayParms.length >= 6) {
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		try {
			device.initAllSASAndBASAndBAT();

		} catch (Exception e) {
		}

		ArrayList aMEs = device.dataManager
				.getEIObjects(21);

		// The first token starting with 0x, in either case, is taken as a hex media extent UID;
		// later ones are ignored. A malformed hex value throws out of this method.
		for (int i = 0; i < arrayParms.length; i++) {
			if (arrayParms[i].toUpperCase().startsWith("0X")) {
				tmpUid = Long.parseLong((arrayParms[i]).substring(2), 16);

				break;

			}
		}

		// -1 is the sentinel for no UID given; without a UID both lists stay null and only the
		// return code line is printed.
		if (tmpUid != -1) {
			showObject = true;
		}

		ArrayList itemList = null;
		ArrayList[] valueList = null;

		if (showObject) {
			SASMediaExtent SASMe = null;
			boolean found = false;
			for (int i = 0; i < aMEs.size(); i++) {
				if (tmpUid == ((SASMediaExtent) aMEs.get(i))
						.getMediaExtentUid()) {
					found = true;
					SASMe = (SASMediaExtent) aMEs.get(i);
					break;
				}
			}

			// An unknown UID returns 11 without printing anything.
			if (!found) {				
				return 11;
			}

			itemList = new ArrayList();
			valueList = new ArrayList[1];
			valueList[0] = new ArrayList();

			itemList.add(new String("Media Extent UID"));
			itemList.add(new String("Index"));
			itemList.add(new String("Status"));
			itemList.add(new String("Logical Offset from Head"));
			itemList.add(new String("Media Extent Size"));
			itemList.add(new String("Logical Media ID"));
			itemList.add(new String("Mount Status"));
			itemList.add(new String("Data Area Section Size"));
			itemList.add(new String("Inode Table Entry Size"));
			itemList.add(new String("Total Number of Inodes"));
			itemList.add(new String("Number of Inode Allocated"));
			itemList.add(new String("Total Number of Data Area Sections"));
			itemList.add(new String("Number of Data Area Section Allocated"));

			valueList[0].add(new String(SASMe.getMediaExtendIdString()));
			valueList[0].add(new String(String.valueOf(SASMe.getMediaExtentIndexInSAS())));
			valueList[0].add(new String(SASMe.getStatusString()));
			valueList[0].add(new String(String.valueOf(SASMe.getLogicalOffsetOfBaseOfMediaExtent())));
			valueList[0].add(new String(String.valueOf(SASMe.getMediaExtentSize())));
			valueList[0].add(new String(SASMe.getLogicalMediaIDString()));
			valueList[0].add(new String(SASMe.getMountStateString()));

			valueList[0].add(new String(String.valueOf(SASMe.getDASsize())));
			valueList[0].add(new String(String.valueOf(SASMe.getInodeTableSize())));
			valueList[0].add(new String(String.valueOf(SASMe.getTotalNumberofInodesinMediaExtent())));
			valueList[0].add(new String(String.valueOf(SASMe.getNumberOfInodesAlreadyAllocated())));
			valueList[0].add(new String(String.valueOf(SASMe.getTotalNumberOfDataAreaSectionsInMediaExtent())));
			valueList[0].add(new String(String.valueOf(SASMe.getDataAreaSectionsAlreadyAllocatedCount())));

			// Mount detail fields are only present after a mount attempt, so the extra rows are
			// appended only when that record exists.
			if (SASMe.mountExtraInfor != null) {
				itemList.add(new String("Mount Completion Status"));
				itemList.add(new String("Media Extent mount failure encountered"));
				itemList.add(new String("SC consistency check result"));
				itemList.add(new String("Data is suspect due to potentially unreliable corrections"));				
				itemList.add(new String("Consistency check extra information"));

				valueList[0].add(new String(String.valueOf(SASMe.mountExtraInfor.getMountCompStatusCode())));
				valueList[0].add(new String(SASMe.mountExtraInfor.getFailureEncounteredString()));
				valueList[0].add(new String(SASMe.mountExtraInfor.getConsCheckResultString()));
				valueList[0].add(new String(SASMe.mountExtraInfor.getDataSuspectedString()));				
				valueList[0].add(new String(SASMe.mountExtraInfor.getDataSuspectedString()));

				if (SASMe.mountExtraInfor.checkExtraInfor != null) {
					itemList.add(new String("Consistency check extra information"));
					valueList[0].add(new String(SASMe.mountExtraInfor.checkExtraInfor.getSCEIString()));
				}
			}
		}

		stdOP.setValues("", 1, 0, "", itemList, valueList);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}
	
	private int showSI(RaidCmd raidcmd, String[] arrayParms, boolean force)
	{
		// Only the command word plus at most two filter tokens are accepted; the fourth token is
		// named as the invalid one.
		if(arrayParms.length > 3)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		long siID = 0L;
		long vvID = 0L;
		long poolID = 0L;
		boolean showList = false;
		String parm = "";
		HashMap<Long, Boolean> siIds = new HashMap<Long, Boolean>();
		HashMap<Long, Boolean> vvIds = new HashMap<Long, Boolean>();
		HashMap<Long, Boolean> poolIds = new HashMap<Long, Boolean>();
		// Each filter takes a comma separated list of hex IDs. The map value starts false and is
		// set true once the ID is matched, so unmatched IDs can be reported afterwards.
		for(int i=1; i< arrayParms.length; i++) 
		{
			try
			{
				if(arrayParms[i].startsWith("si="))
				{
					parm = arrayParms[i].substring(3, arrayParms[i].length());
					StringTokenizer st = new StringTokenizer(parm, ",");
					while(st.hasMoreTokens())
					{
						Long id = new Long(Long.parseLong(st.nextToken(), 16));
						siIds.put(id, false);
					}
				}
				else if(arrayParms[i].startsWith("part="))
				{
					parm = arrayParms[i].substring(5, arrayParms[i].length());
					StringTokenizer st = new StringTokenizer(parm, ",");
					while(st.hasMoreTokens())
					{
						Long id = new Long(Long.parseLong(st.nextToken(), 16));
						vvIds.put(id, false);
					}
				}
				else if(arrayParms[i].startsWith("lv="))
				{
					parm = arrayParms[i].substring(3, arrayParms[i].length());
					StringTokenizer st = new StringTokenizer(parm, ",");
					while(st.hasMoreTokens())
					{
						Long id = new Long(Long.parseLong(st.nextToken(), 16));
						poolIds.put(id, false);
					}
				} 
				else if(arrayParms[i].equalsIgnoreCase("-l"))
				{
					showList = true;
				}
				else
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			}
			catch(Exception e)
			{
				// Any parse failure, such as a non-hex ID, is reported against the token that
				// caused it.
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}

		ArrayList sis = new ArrayList();
		ArrayList<Device> devices = new ArrayList<Device>();
		devices.add(raidcmd.m_device);

		for(Device dev: devices) {
			SpinProgressThread spThread = null;
			try
			{
				// The spinner runs while the device data is loaded; load failures are ignored and
				// whatever was loaded is used.
				spThread = new SpinProgressThread(raidcmd, true);
				dev.initAllSASAndBASAndBAT();
				dev.initRemoteMediaExtents();
				dev.initAllHostLuns();	
			}
			catch(Exception e) {}
			finally
			{
				// spThread is assigned first inside try, so it is set here unless its constructor
				// itself threw.
				spThread.setRun(false);
			}
			
			ArrayList<SAS> pools = dev.dataManager.getEIObjects(33);
			ArrayList<BAT> vvs = dev.dataManager.getEIObjects(35);
			
			// Only one filter applies, in the order si, part, lv; when several are given, the
			// others are neither used nor checked for existence.
			if(siIds.size() > 0)
			{
				for(BAT vv: vvs)
				{
					for(BAT si: (ArrayList<BAT>) vv.getBelongVirtualSnapshot())
					{
						// Only active snapshot images count; an inactive image with a requested ID
						// stays false and is reported as not existing.
						if(si.isValidActive() && siIds.get(si.getBATUid()) != null)
						{
							sis.add(si);
							siIds.put(si.getBATUid(), true);
						}
					}
				}
			}
			else if(vvIds.size() > 0)
			{
				for(BAT vv: vvs)
				{
					if(vvIds.get(vv.getBATUid()) != null)
					{
						vvIds.put(vv.getBATUid(), true);
						for(BAT si: (ArrayList<BAT>) vv.getBelongVirtualSnapshot())
						{
							if(si.isValidActive())
							{
								sis.add(si);
							}
						}
					}
				}
			}
			else if(poolIds.size() > 0)
			{
				for(SAS pool: pools)
				{
					if(poolIds.get(pool.getSASUid()) != null)
					{
						poolIds.put(pool.getSASUid(), true);
						for(BAT vv: (ArrayList<BAT>) pool.getBelongVirtualVol())
						{
							for(BAT si: (ArrayList<BAT>) vv.getBelongVirtualSnapshot())
							{
								if(si.isValidActive())
								{
									sis.add(si);
								}
							}
						}
					}
				}
			}
			else
			{
				for(BAT vv:vvs)
				{
					for(BAT si: (ArrayList<BAT>) vv.getBelongVirtualSnapshot())
					{
						if(si.isValidActive())
						{
							sis.add(si);
						}
					}
				}
			}
		}
		// The first unmatched ID ends the command with a not-exist error and nothing is listed;
		// HashMap order decides which ID is named.
		if(siIds.size() > 0)
		{
			for(Long id:siIds.keySet())
			{
				if(!siIds.get(id))
				{
					return RaidToolLib.notExist(raidcmd, "No such snapshot image:'"+Long.toHexString(id).toUpperCase()+"'");
				}
			}
		}
		else if(vvIds.size() > 0)
		{
			for(Long id:vvIds.keySet())
			{
				if(!vvIds.get(id))
				{
					return RaidToolLib.notExist(raidcmd, "No such partition:'"+Long.toHexString(id).toUpperCase()+"'");
				}
			}
		}
		else if(poolIds.size() > 0)
		{
			for(Long id:poolIds.keySet())
			{
				if(!poolIds.get(id))
				{
					return RaidToolLib.notExist(raidcmd, "No such LV:'"+Long.toHexString(id).toUpperCase()+"'");
				}
			}
		}
		
		// force selects the form with a trailing count line; otherwise the plain result is
		// printed. Both paths return 0.
		if(force)
		{
			raidcmd.println(getSIOutput(raidcmd,devices, sis, showList)
					.getOutput(0, sis.size()+" "+raidcmd.getProperty("command_show_SI_si_shown")));
		}
		else
		{
			raidcmd.println(getSIOutput(raidcmd,devices, sis, showList)
				.getResult());
		}

		return 0;

	}

}
