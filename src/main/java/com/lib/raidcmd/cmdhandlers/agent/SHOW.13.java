package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;
import jalterix.dataService.BAS;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class SHOW implements ICommand {
	static StdOutput stdOP;
	
	/**
	 * Show the partitions of the logical drives or logical volumes.
	 * 
	 * @param raidcmd
	 *            Current session object
	 * @param arrayParms
	 *            The String array contain the command and its parameters, for example
	 *            "ld 0 part=1", "lv 0,1" or "-status".
	 * @param bl
	 * 			  true to print the formatted output, false to print the plain result.
	 * 
	 * @return 0 for success and others for faild conditions
	 */
	private int GetPartition(RaidCmd raidcmd, String[] arrayParms, boolean bl) {
		int[] lds = (int[]) null;
		int[] lvs = (int[]) null;
		Device device = raidcmd.m_device;
		try {
			// A failure part way through loading is ignored, so the lists below may hold only the
			// objects loaded before the exception.
			device.initAllDisks();
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
		} catch (Exception e) {
			// go on with whatever has been loaded
		}
		ArrayList aLVs = device.dataManager.getEIObjects(13);
		ArrayList aLDs = device.dataManager.getEIObjects(12);
		
		boolean nonRetCode = false;
		for (int i = 0; i < arrayParms.length; i++) {
			if (arrayParms[i].equalsIgnoreCase("-status")) {
				nonRetCode = true;
			}
		}
		
		int partIdx = -1;
		// A missing or unknown argument after the command leaves both lds and lvs null, and all
		// drives and all volumes are listed.
		if (arrayParms.length >= 2) {
			if (arrayParms[1].equalsIgnoreCase("ld")) {
				if (arrayParms.length >= 4) {
					/* ld <id> part=<index> */
					try {
						lds = new int[1];
						lds[0] = Integer.parseInt(arrayParms[2]);
						// When the fourth argument does not start with "part=", partIdx stays -1
						// and the whole drive is listed. In this form the id is not checked
						// against the drive count.
						if (arrayParms[3].startsWith("part=")) {
							String parm = arrayParms[3].substring(5);
							try {
								partIdx = Integer.parseInt(parm);
							} catch (NumberFormatException nfe) {
								stdOP.setValues("", 1, 5, "'" + parm + "'", null, null);
								raidcmd.println(stdOP.getOutput());
								return 5;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", 1, 5, "'" + arrayParms[2] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else if (arrayParms.length == 3) {
					/* ld <id>[,<id>...] */
					String[] ids = arrayParms[2].split(",");
					lds = new int[ids.length];
					for (int i = 0; i < ids.length; i++) {
						try {
							lds[i] = Integer.parseInt(ids[i]);
							// Only the upper bound is checked against the number of loaded drives,
							// so a negative id passes through here.
							if (lds[i] < aLDs.size()) {
								continue;
							}
							stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_ld_not_found") + " '" + ids[i] + "'", 
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 11;
						} catch (NumberFormatException nfe) {
							stdOP.setValues("", 1, 5, "'" + ids[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
					}
				} else if (arrayParms.length <= 2) {
					lds = new int[0];
				}
			} else if (arrayParms[1].equalsIgnoreCase("lv")) {
				if (arrayParms.length >= 4) {
					/* lv <id> part=<index> */
					try {
						lvs = new int[1];
						lvs[0] = Integer.parseInt(arrayParms[2]);
						if (arrayParms[3].startsWith("part=")) {
							String parm = arrayParms[3].substring(5);
							try {
								partIdx = Integer.parseInt(parm);
							} catch (NumberFormatException nfe) {
								stdOP.setValues("", 1, 5, "'" + parm + "'", null, null);
								raidcmd.println(stdOP.getOutput());
								return 5;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", 1, 5, "'" + arrayParms[2] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else if (arrayParms.length == 3) {
					/* lv <id>[,<id>...] */
					String[] ids = arrayParms[2].split(",");
					lvs = new int[ids.length];
					for (int i = 0; i < ids.length; i++) {
						try {
							lvs[i] = Integer.parseInt(ids[i]);
							if (lvs[i] < aLVs.size()) {
								continue;
							}
							stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_lv_not_found") + " '" + ids[i] + "'", 
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 11;
						} catch (NumberFormatException nfe) {
							stdOP.setValues("", 1, 5, "'" + ids[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
					}
				} else if (arrayParms.length <= 2) {
					lvs = new int[0];
				}
			} else if (arrayParms[1].indexOf("ld") == -1 || arrayParms[1].indexOf("lv") == -1) {
				stdOP.setValues("", 1, 5, "'" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		}
		
		/* Collect the partitions of the chosen drives or volumes */
		ArrayList outArrayList = new ArrayList();
		ArrayList itemList = null;
		if (lds == null && lvs == null) {
			if (aLDs.size() != 0) {
				// In the "all" form the count is passed where a single id goes, with false for the
				// fourth argument. The shown code cannot settle how getPartitions reads that
				// pairing.
				StdOutput out = getPartitions(raidcmd, -1, aLDs.size(), nonRetCode, false, partIdx);
				if (out.getRetCode() != 0) {
					raidcmd.println(out.getOutput());
					return out.getRetCode();
				}
				// Each value list is cloned before it is stored, so the next call cannot overwrite
				// rows already collected. itemList keeps only the headers from the last call.
				outArrayList.add(out.getValueList().clone());
				itemList = out.getItemList();
			}
			if (aLVs.size() != 0) {
				StdOutput out = getPartitions(raidcmd, aLVs.size(), -1, nonRetCode, false, partIdx);
				if (out.getRetCode() != 0) {
					raidcmd.println(out.getOutput());
					return out.getRetCode();
				}
				outArrayList.add(out.getValueList().clone());
				itemList = out.getItemList();
			}
		} else if (lds != null && lvs == null) {
			if (lds.length != 0) {
				for (int i = 0; i < lds.length; i++) {
					StdOutput out = getPartitions(raidcmd, -1, lds[i], nonRetCode, true, partIdx);
					if (out.getRetCode() != 0) {
						raidcmd.println(out.getOutput());
						return out.getRetCode();
					}
					outArrayList.add(out.getValueList().clone());
					itemList = out.getItemList();
				}
			} else if (aLDs.size() != 0) {
				StdOutput out = getPartitions(raidcmd, -1, aLDs.size(), nonRetCode, false, partIdx);
				if (out.getRetCode() != 0) {
					raidcmd.println(out.getOutput());
					return out.getRetCode();
				}
				outArrayList.add(out.getValueList().clone());
				itemList = out.getItemList();
			}
		} else if (lds == null && lvs != null) {
			if (lvs.length != 0) {
				for (int i = 0; i < lvs.length; i++) {
					StdOutput out = getPartitions(raidcmd, lvs[i], -1, nonRetCode, true, partIdx);
					if (out.getRetCode() != 0) {
						raidcmd.println(out.getOutput());
						return out.getRetCode();
					}
					outArrayList.add(out.getValueList().clone());
					itemList = out.getItemList();
				}
			} else if (aLVs.size() != 0) {
				StdOutput out = getPartitions(raidcmd, aLVs.size(), -1, nonRetCode, false, partIdx);
				if (out.getRetCode() != 0) {
					raidcmd.println(out.getOutput());
					return out.getRetCode();
				}
				outArrayList.add(out.getValueList().clone());
				itemList = out.getItemList();
			}
		}
		
		/* Merge all rows into one value list */
		int cnt = 0;
		for (int i = 0; i < outArrayList.size(); i++) {
			ArrayList[] tmp = (ArrayList[]) outArrayList.get(i);
			cnt += tmp.length;
		}
		ArrayList[] valueList = new ArrayList[cnt];
		int index = 0;
		for (int i = 0; i < outArrayList.size(); i++) {
			ArrayList[] tmp = (ArrayList[]) outArrayList.get(i);
			for (int j = 0; j < tmp.length; j++) {
				// The new ArrayList is replaced at once by tmp[j], so the merged array shares row
				// objects with the clones.
				valueList[index] = new ArrayList();
				valueList[index] = tmp[j];
				index++;
			}
		}
		
		// When nothing was collected, cnt is 0 and an empty table is printed with a return of 0.
		stdOP.setValues("", 2, 0, cnt + " " + raidcmd.getProperty("command_show_part_shown"), 
				itemList, valueList);
		if (bl) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	
	/**
	 * Get the string format of time period of task scheduling.
	 * 
	 * @param period
	 *            Time period in seconds.
	 * 
	 * @return String Return a readable time period string in day/week/hour/min/sec.
	 */
	private String GetTaskSchedulePeriodString(int period) {
		String ret = "";

		if (period == 0) {
			ret = "Once";
		} else if ((period % (1 * 7 * 24 * 3600)) == 0) {
			if (period == (1 * 7 * 24 * 3600)) {
				ret = "1 Week";
			} else if (period == (8 * 7 * 24 * 3600)) {
				ret = "";
			} else {
				ret = "" + (period / (1 * 7 * 24 * 3600)) + " Weeks";
			}
		} else if ((period % (1 * 24 * 3600)) == 0) {
			if (period == (1 * 24 * 3600)) {
				ret = "1 Day";
			} else {
				ret = "" + (period / (1 * 24 * 3600)) + " Days";
			}
		} else if ((period % (1 * 3600)) == 0) {
			if (period == (1 * 3600)) {
				ret = "1 Hour";
			} else {
				ret = "" + (period / (1 * 3600)) + " Hours";
			}
		} else if ((period % (1 * 60)) == 0) {
			if (period == (1 * 60)) {
				ret = "1 Min";
			} else {
				ret = "" + (period / (1 * 60)) + " Mins";
			}
		} else {
			if (period == 1) {
				ret = "1 Sec";
			} else {
				ret = "" + (period) + " Secs";
			}
		}

		return ret;
	}


	/**
	 * Show all task scheduling that have been set to the controller modules. See the explanation of the related
	 * command parameter in the description of the command property file.
	 * 
	 * @param raidcmd
	 *            Current session object.
	 * 
	 * @return retCode 0 for success and other for faild conditions.
	 */
	private int GetControllerTaskSchedule(RaidCmd raidcmd, boolean retVal) {
		Device device = raidcmd.m_device;

		ArrayList itemList = new ArrayList(); //for output item list
		ArrayList[] valueList = (ArrayList[]) null;
		Vector v = null;

		ScheduleDescriptor s = null;

		try {
			v = device.getScheduledTaskList();

			// Entry 0 of the task list is never shown; both loops below start at index 1. With one
			// entry or fewer, a table with one empty row and the count "0" is printed.
			if (v.size() <= 1) {
				valueList = new ArrayList[1];
				valueList[0] = new ArrayList();
				
				stdOP.setValues("", 1, 0, "0 " + raidcmd.getProperty("command_show_schedule_found"), 
							itemList, valueList);
				if(retVal) {
					raidcmd.println(stdOP.getOutput());
				} else {
					raidcmd.println(stdOP.getResult());
				}	
				return 0;	
			}
			
			// only media scan tasks are listed
			int total = 0;
			for (int i = 1; i < v.size(); i++) {
				s = (ScheduleDescriptor) v.get(i);
				String str;
				str = s.getIdentifierString();

				if (str.equalsIgnoreCase("MediaScan")) {
					total++;
				}
			}
			
			// When entries exist but none is a media scan, valueList stays null and the
			// valueList.length used in the summary below throws a NullPointerException.
			if (total != 0) {
				valueList = new ArrayList[total];
			}
			
			int idx = 0;
			for (int i = 1; i < v.size(); i++) {
				s = (ScheduleDescriptor) v.get(i);
				String str;
				str = s.getIdentifierString();

				// media scan
				if (str.equalsIgnoreCase("MediaScan")) {
					valueList[idx] = new ArrayList();
					// The ID column holds the index of the task in the full list, not its position
					// among the media scan rows, so the IDs can have gaps.
					valueList[idx].add(String.valueOf(i));
					
					String job = "";
					job = job + "Media Scan";
					// The cast assumes every "MediaScan" identifier carries a
					// MediaScanScheduleDescriptor; any other parameter object throws
					// ClassCastException, which neither catch clause handles.
					MediaScanScheduleDescriptor ms = (MediaScanScheduleDescriptor) s
							.getParameterObj();
	
					// A destination type that matches none of these branches leaves the job text
					// without a target.
					if (ms.getDestinationIdentifierType() == 0x00) {
						job = job + ", Disk CHL: " + ms.getLogicalChannelNumber();
						job = job + " ID: " + ms.getDriveId() + " LUN: " + ms.getLun();
					} else if (ms.getDestinationIdentifierType() == 0x11) {
						if (ms.getLogicalDriveId() == 0x0000) {
							job = job + ", All logical drives";
						} else {
							job = job + ", Logical drive " + Integer.toHexString(ms.getLogicalDriveId()).toUpperCase();
						}
					} else if (ms.getDestinationIdentifierType() == 0x12) {
						job = job + ", All global spares";
					} else if (ms.getDestinationIdentifierType() == 0x19) {
						job = job + ", Assigned drives";
					} else if (ms.getDestinationIdentifierType() == 0x1a) {
						job = job + ", Eligible drives";
					}
					
					String pri = "";
					// Priority bands are 0-9 Low, 10-39 Normal, 40-69 Improved and 70-99 High. A
					// value above 99 adds no priority text.
					if (ms.getPriority() <= 9){
						pri = " Priority: Low";
					}else if (ms.getPriority() <= 39){
						pri = " Priority: Normal";
					}else 	if (ms.getPriority() <= 69){
						pri = " Priority: Improved";
					}else 	if (ms.getPriority() <= 99){
						pri = " Priority: High";
					}
					
					job = job + pri;
					valueList[idx].add( new String(job));
					
					valueList[idx].add(new String(GetTaskSchedulePeriodString(s.getPeriod())));
					
					// The device time zone is read again for every row. It is turned into a
					// "GMT..." zone ID so the start time appears in device-local time, and the
					// English locale keeps the day and month names stable.
					int zone = (Integer) raidcmd.m_device.getTime().get(1);
			        String tz = new String(getTimeZoneString(zone));
			        SimpleDateFormat df  = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
		        	df.setTimeZone(TimeZone.getTimeZone("GMT" + tz));
		            // The starting time is in seconds; the 1000L factor makes the product a long
		            // before it becomes milliseconds, so it cannot overflow int.
		            valueList[idx].add(df.format(new Date(s.getStartingTime() * 1000L)));
		            
					idx++;
				}
			}			
		} catch (AgentException ae) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} catch (EIException ee) {
			stdOP.setValues("", 1, 21, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}

		if (v.size() > 0) {
			itemList.add(new String("ID"));
			itemList.add(new String("Job"));
			itemList.add(new String("Period"));
			itemList.add(new String("Start-time"));
		}
		
		stdOP.setValues("", 1, 0, Integer.toString(valueList.length) + " " + raidcmd.getProperty("command_show_schedule_found"), 
				itemList, valueList);

		if(retVal) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}	
		return 0;	
		
	}
	
	/*
	 * get the output of the sas
	 */
	private StdOutput getSASDetialOutput(SAS sas) {
		ArrayList sasItemList = new ArrayList(); //(item list)
		// This always fills exactly one row, and the values are added in the same order as the 14
		// headers above.
		ArrayList[] sasValueList = new ArrayList[1];
		sasValueList[0] = new ArrayList();
		
		sasItemList.add(new String("SC-ID"));
		sasItemList.add(new String("Status"));
		sasItemList.add(new String("Mount-status"));
		sasItemList.add(new String("Current/Max-media-extent"));
		
		sasItemList.add(new String("Inode-table-entry"));
		sasItemList.add(new String("All-extent-inode"));
		sasItemList.add(new String("Allocated-inode"));
		sasItemList.add(new String("Data-area-section"));		
		sasItemList.add(new String("All-data-area-section"));		
		sasItemList.add(new String("Allocated-data-area-section"));
	
		sasItemList.add(new String("Usage"));
	    sasItemList.add(new String("Threshold"));   
	    
	    sasItemList.add(new String("SS"));
	    sasItemList.add(new String("SI"));		
		
		sasValueList[0].add(new String(sas.getSASIdString()));
		sasValueList[0].add(new String(sas.getStatusString()));
		sasValueList[0].add(new String(sas.getMountStateString()));		
		sasValueList[0].add(new String(String.valueOf(sas.getActualMECount()) + " / " + String.valueOf(sas.getMaxMECount())));
		
		
		sasValueList[0].add(new String(String.valueOf(sas.getInodeTableSize()) + "bytes"));
		sasValueList[0].add(new String(String.valueOf(sas.getInodesCountMECombined())));
		sasValueList[0].add(new String(String.valueOf(sas.getInodesCountAllocated())));
		sasValueList[0].add(new String(String.valueOf(sas.getDASsize()) + "K"));
		sasValueList[0].add(new String(String.valueOf(sas.getDataAreaSectionsCountMECombined())));
		sasValueList[0].add(new String(String.valueOf(sas.getDataAreaSectionsAllocatedCount())));
		
		
		int totalSI = 0;
		double basSize = 0;
		double totalBasSize = 0;
		// The shift applies to int, so it only holds while the section size index stays below 31.
		double sasSize = sas.getDataAreaSectionsCountMECombined() * (1 << sas.getDataAreaSectionSize());
		double allocSize = sas.getDataAreaSectionsAllocatedCount() * (1 << sas.getDataAreaSectionSize());
		ArrayList tmpBASs = sas.getBelongBAS();
		BAS bas = null;
		java.util.Iterator it = tmpBASs.iterator();
		while (it.hasNext()) {
			bas = (BAS) it.next();
			totalSI += bas.getCurrentActivatedBATCnt();
			basSize = bas.getTotalNumOfDataBlocksAllocated() * (1 << bas.getDataBlockSizeIndex());
			totalBasSize += basSize;
		}
		
		// basSize holds only the last BAS from the loop, not totalBasSize, so the ratio shows that
		// BAS alone. An empty BAS list gives 0%, and a sasSize of 0 gives NaN or Infinity. The
		// subSequence result is thrown away, so ratioStr keeps every digit.
		double ratio = basSize * 100 / sasSize;
		String ratioStr = String.valueOf(ratio);
		ratioStr.subSequence(0, ratioStr.indexOf('.') + 2);
		
		
		ArrayList belongMEs = sas.getBelongMediaExtent();
		belongMEs.size();
		
		int spaceListLength = 0;
		
		spaceListLength = sas.getThresholdCount();
		
		ArrayList belongBASs = sas.getBelongBAS();
		belongBASs.size();
		
		sasValueList[0].add(new String(ratioStr + "%")); 
		sasValueList[0].add(new String(String.valueOf(spaceListLength)));
		sasValueList[0].add(new String(String.valueOf(sas.getBelongBAS().size())));
		sasValueList[0].add(new String(String.valueOf(totalSI)));
		
	    // The result is written into the shared static stdOP and that same object is returned, so
	    // a later setValues call overwrites it.
	    stdOP.setValues("", 1, -1, "", 
						sasItemList, sasValueList);
	    
		return stdOP;
	}
	
	/*
	 * get the output of the sas
	 */
	public static StdOutput getSASOutput(RaidCmd raidcmd, ArrayList<SAS> aSASs) {
		// One row is built for each SAS, in list order. An empty list gives a table with headers
		// and no rows.
		ArrayList[] sasValueList = new ArrayList[aSASs.size()];
		
		int SASCnt = aSASs.size();
		ArrayList sasItemList = new ArrayList(); //(item list)
		sasItemList.add(new String("SC-ID"));
		sasItemList.add(new String("Status"));
	    sasItemList.add(new String("Usage"));
	    sasItemList.add(new String("Threshold"));   
	    sasItemList.add(new String("Extent"));
	    sasItemList.add(new String("SS"));
	    sasItemList.add(new String("SI"));	
	    
		for (int i = 0; i < SASCnt; i++)
		{
			sasValueList[i] = new ArrayList();
			SAS sas = (SAS) aSASs.get(i);
			
			int totalSI = 0;
			double basSize = 0;
			double totalBasSize = 0;
			double sasSize = sas.getDataAreaSectionsCountMECombined() * (1 << sas.getDataAreaSectionSize());
			double allocSize = sas.getDataAreaSectionsAllocatedCount() * (1 << sas.getDataAreaSectionSize());
			ArrayList tmpBASs = sas.getBelongBAS();
			BAS bas = null;
			java.util.Iterator it = tmpBASs.iterator();
			while (it.hasNext()) {
				bas = (BAS) it.next();
				totalSI += bas.getCurrentActivatedBATCnt();
				basSize = bas.getTotalNumOfDataBlocksAllocated() * (1 << bas.getDataBlockSizeIndex());
				totalBasSize += basSize;
			}
			
			// As in the detail view, only the last BAS size is used and the truncated string is
			// thrown away.
			double ratio = basSize * 100 / sasSize;
			String ratioStr = String.valueOf(ratio);
			ratioStr.subSequence(0, ratioStr.indexOf('.') + 2);
			
			
			ArrayList belongMEs = sas.getBelongMediaExtent();
			int SASMeCnt = belongMEs.size();
			
			int spaceListLength = 0;
			
			spaceListLength = sas.getThresholdCount();
			
			ArrayList belongBASs = sas.getBelongBAS();
			belongBASs.size();
			
			sasValueList[i] = new ArrayList();
			
			sasValueList[i].add(new String(sas.getSASIdString().toUpperCase()));
			sasValueList[i].add(new String(sas.getStatusString()));
		    
			sasValueList[i].add(new String(ratioStr + "%")); 
			sasValueList[i].add(new String(String.valueOf(spaceListLength)));
			sasValueList[i].add(new String(String.valueOf(SASMeCnt)));
			sasValueList[i].add(new String(String.valueOf(sas.getBelongBAS().size())));
			sasValueList[i].add(new String(String.valueOf(totalSI)));
		}
		
		// The static method cannot use the static stdOP field without setting it, so it writes
		// into the session's stdOP and returns that object.
		raidcmd.stdOP.setValues("", 2, -1, "", 
						sasItemList, sasValueList);
	    
		return raidcmd.stdOP;
	}

}
