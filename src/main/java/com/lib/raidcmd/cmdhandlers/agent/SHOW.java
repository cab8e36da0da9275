package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class SHOW implements ICommand {

	// power-saving time index -> minutes
	String[] IdxToMin = {
			"", // default
			"1", // 1 min
			"5", // 5 mins
			"10", // 10 mins
			"30", // 30 mins
			"60" // 60 mins
	};
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy",
			Locale.ENGLISH);
	/**
	 * Static and never assigned here; it must be set before any method runs, or the calls fail
	 * with NullPointerException.
	 */
	static StdOutput stdOP;

	public SHOW() {
		// Dates format in GMT so output does not depend on the host's time zone.
		DATE_FMT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
	}

	public int getAccessMode(RaidCmd raidcmd, boolean rawOutput) {
		int pass = 1; // Device Level
		int code = 0; // normal
		String msg = "";
		ArrayList itemList = new ArrayList();
		itemList.add(new String("Mode"));
		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		
		try {
			// Success reading the agent config is taken to mean in-band access; an AgentException
			// means out-of-band.
			raidcmd.m_agent.getAgentConfig();
			valueList[0].add(new String("In-Band"));
		} catch(AgentException ae) {
			valueList[0].add(new String("Out-of-Band(Ethernet connection)"));
		}
			
		stdOP.setValues("", pass, code, msg, itemList, valueList);
		if (rawOutput)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());
		return code;
	}
	
	public String getChannelModeString(Channel ch) {
		String ret = "";
		int MODE_DRIVE=0x0000;  //Non ALT drive channel
		int MODE_HOST=0x0001; //Host channel
		int MODE_RCC=0x0201; //RCCOM channel
		int MODE_DriveRCC=0x0200; //Drive RCC channel
		
		// fixed RCCOM channel flag in the channel type
		int fixRcc = (ch.getChannelType() & 0x40) > 0 ? 1 : 0;
		int mode = ch.getChannelMode();
		// Only bits 0x0001 (host) and 0x0200 (RCC) of the mode matter; e.g. mode 0x0201 gives
		// RCCOM. Other combinations leave the result empty.
		int modeOfHostOrDrive = mode & 0x0201;
		if(fixRcc>0) {
			if((modeOfHostOrDrive & 0x01)==0x00)
				ret = "DriveRcc";
			else
				ret = "RCCOM";
		}         
		else {
			if(modeOfHostOrDrive == MODE_DRIVE)
				ret = "Drive";
			else if(modeOfHostOrDrive == MODE_HOST)
				ret = "Host";
			else if(modeOfHostOrDrive == MODE_DriveRCC)
				ret = "DriveRcc";
			else if(modeOfHostOrDrive == MODE_RCC)
				ret = "RCCOM";
		}
		
		return ret;
	}
	
	private int GetControllerAllChannels(RaidCmd raidcmd, boolean rawOutput) {
		int pass = 2; // Controller Level
		int code = 0; // normal
		String msg = "";
		Device device = raidcmd.m_device;
		ArrayList chls = device.dataManager.getEIObjects(10);
		String modestr = "";
		String strSyncTransCk = "";
		String sync = "";
		String chTypeString = "";
		
		boolean longStr = false;
		boolean isRedundant = false;
		boolean isAssignByLocation = false;
		
		isRedundant = raidcmd.m_device.isRedundantEnabled();
		isAssignByLocation = raidcmd.m_device.isAssignByLocation();

		// Pre-pass refreshes each listed channel and stops at the first clock string over 28
		// characters; longStr is not read later.
		for(Iterator iter = chls.iterator(); iter.hasNext(); ) {
			Channel ch = (Channel) iter.next();
			try {
				// Network channels with mode bit 0 clear are expander interfaces and are skipped
				// in every pass.
				if((ch.getChannelType() == Channel.Network) && ((ch.getChannelMode()& 1)==0x00))
					continue;
				device.refreshEIObjectData(ch);
				strSyncTransCk = raidcmd.getSyncTransferClockString(true, ch);
				if( strSyncTransCk.length() > 28) {
					longStr = true;
					break;
				}
			} catch (Exception e) {
				continue;
			}
		}
		
		// tol is the highest physical channel number, so valueList is indexed by physical number
		// and gaps stay null.
		int tol = 0;
		for(Iterator iter1 = chls.iterator(); iter1.hasNext(); ) {
			Channel ch = (Channel) iter1.next();
			if((ch.getChannelType() == Channel.Network) && ((ch.getChannelMode()& 1)==0x00))
				continue;
			if(ch.getPhysicalChannelNumber() > tol)
				tol = ch.getPhysicalChannelNumber();
		}		
		
		ArrayList[] valueList = new ArrayList[tol+1];
		
		String[] menuItems = new String[16];
		int i = 0;
		menuItems[i++] = "Ch";							// 0
		menuItems[i++] = "Mode";
		menuItems[i++] = "Type";
		menuItems[i++] = "defClock";
		menuItems[i++] = "curClock";
		menuItems[i++] = "Width";
		if(isAssignByLocation) {
			menuItems[i++] = "AID";
			menuItems[i++] = "BID";
		}
		else {
			menuItems[i++] = "PID";
			menuItems[i++] = "SID";
		}
		if (device.isISCSI())
			menuItems[i++] = "MCS";
		
		int itemNum = i;
		ArrayList<String> itemList = new ArrayList<String>();
		for (i = 0; i < itemNum; i++)
			itemList.add(new String(menuItems[i]));

		int index = 0;
		int totalChannel = 0;
		for (i = 0; i < chls.size(); i++) {
			Channel ch = (Channel) chls.get(i);
			try {
				//filter out the net expander interface
				if((ch.getChannelType() == Channel.Network) && ((ch.getChannelMode() & 1)==0x00))
					continue;
				totalChannel++;
				modestr = getChannelModeString(ch);
					
				String defSyncTransCk = raidcmd.getSyncTransferClockString(false, ch);
				strSyncTransCk = raidcmd.getSyncTransferClockString(true, ch);
				sync = RaidToolLib.getTransferWidthString(ch, ch.getCurrentXferWidth(),
						strSyncTransCk);
				chTypeString = RaidToolLib.getChannelTypeString(ch.getChannelType()&0x3F);
				index = ch.getPhysicalChannelNumber();//physical channel
				valueList[index] = new ArrayList();
				// For a drive channel with an active alternate, the Ch column shows
				// "physical(alternate physical)", e.g. "2(3)", when a matching channel of the same
				// type is found.
				if(ch.getAltChannelActive() && ch.isHost()!=true) {//isAltActive could only be used by drive
					// find the alternate channel by its logical channel number
					int logiChl = ch.getAltLogicalChannelNumber();
					boolean found = false;
					for (int j = 0; j < chls.size(); j++) {
						Channel cht = (Channel) chls.get(j);
						if (cht.getChannelType() == ch.getChannelType() &&
								cht.getLogicalChannelNumber() == logiChl && cht.getAltChannelActive()) {
							valueList[index].add(new String(ch.getPhysicalChannelNumber()+"("+cht.getPhysicalChannelNumber()+")"));
							found = true;
							break;
						}
					}
					if (!found)
						valueList[index].add(new String(String.valueOf(index)));
				}
				else 
					valueList[index].add(new String(String.valueOf(index)));
				
				valueList[index].add(new String(modestr));
				valueList[index].add(new String(chTypeString));
				valueList[index].add(new String(defSyncTransCk));
				valueList[index].add(new String(strSyncTransCk));
				valueList[index].add(new String(sync));
				
				if ((ch.getChannelMode() & 1) == Channel.HOST) {
					if (ch.getHostIdList(true).length != 0) {
						int[] ids = ch.getHostIdList(true);
						String tmp = "";
						for (int p = 0; p < ids.length; p++) {
							if (isRedundant)
								tmp += (p == 0 ? "" : ", ") + ids[p];									
							else
								tmp += (p == 0 ? "" : ", ") + ids[p];									
						}		
						valueList[index].add(new String(tmp));
					} else {
						if (isRedundant)
							valueList[index].add(new String("N/A"));
						else
							valueList[index].add(new String("N/A"));
					}
					
					// The secondary ID column is filled even when empty unless redundancy is on,
					// where an empty list shows "N/A".
					if (ch.getHostIdList(false).length != 0 || isRedundant == false) {
						int[] ids = ch.getHostIdList(false);
						String tmp = "";
						for (int p = 0; p < ids.length; p++) {
							if (isRedundant)
								tmp += (p == 0 ? "" : ", ") + ids[p];									
							else
								tmp += (p == 0 ? "" : ", ") + ids[p];									
						}		
						valueList[index].add(new String(tmp));
					} else {
						if (isRedundant)
							valueList[index].add(new String("N/A"));
						else
							valueList[index].add(new String("N/A"));
					}
					
					if (device.isISCSI()) {
						if (ch.isNetHost())
							valueList[index].add(Integer.toString(ch.getIscsiGroupIdx()));
						else
							valueList[index].add("N/A");
					}
				} else {
					if (ch.canChangeId()) {
						// Drive ID 0xFF means no ID is assigned and is shown as "N/A".
						if ( ch.getDriveId(true) == 0xFF) {
							if (isRedundant)
								valueList[index].add(new String("N/A"));
							else
								valueList[index].add(new String("N/A"));
						} else if (isRedundant)
							valueList[index].add(new String(String.valueOf(ch.getDriveId(true))));
						else
							valueList[index].add(new String(String.valueOf(ch.getDriveId(true))));
							
						if ( ch.getDriveId(false) == 0xFF) {
							if (isRedundant)
								valueList[index].add(new String("N/A"));
							else
								valueList[index].add(new String("N/A"));
						} else if (isRedundant)
							valueList[index].add(new String(String.valueOf(ch.getDriveId(false))));
						else
							valueList[index].add(new String(String.valueOf(ch.getDriveId(false))));
					}					
					else {
						valueList[index].add(new String(""));
						valueList[index].add(new String(""));
					}
					if (device.isISCSI())
						valueList[index].add("N/A");
				}
			} catch (Exception e) {
			}
		}
		stdOP.setValues("", pass, code, msg + ": " + totalChannel + " channel(s) shown", itemList, valueList);
		if (rawOutput)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());
	
		return code;
	}

	
	public int GetControllerDisks(RaidCmd raidcmd, String[] arrayParms,
			boolean rawOutput) {
		int code = 0;
		String retstr = "";
		int index = 0;
		int indexDisplay = 0;
		int[] diskList = null;
		int[] chList = null;
		boolean bSpareOnly = false;
		String param = null;
		
		Device device = raidcmd.m_device;
		
		if (arrayParms.length > 1) {
			for (int i = 1; i < arrayParms.length; i++) {
				try {
					if (arrayParms[i].startsWith("channel=")) {
						param = arrayParms[i].substring(8);
						String[] sChList = param.split(",");
						chList = new int[sChList.length];
						for (int j = 0; j < sChList.length; j++)
							chList[j] = Integer.parseInt(sChList[j]);
					} else if (arrayParms[i].startsWith("ch=")) {
						param = arrayParms[i].substring(3);
						String[] sChList = param.split(",");
						chList = new int[sChList.length];
						for (int j = 0; j < sChList.length; j++)
							chList[j] = Integer.parseInt(sChList[j]);
					} else if (arrayParms[i].equalsIgnoreCase("spare")) {
						bSpareOnly = true;
					} else {
						// Any argument that is not channel=, ch= or spare is read as a
						// comma-separated disk index list, e.g. "0,3,5"; a later list replaces an
						// earlier one.
						String[] sDiskList = arrayParms[i].split(",");
						diskList = new int[sDiskList.length];
						for (int j = 0; j < sDiskList.length; j++)
							diskList[j] = Integer.parseInt(sDiskList[j]);
					}
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					code = 5;
					return code;
				}
			}//for i
		}
		
		try {
			device.initAllDisks();
		} catch (Exception e) {}
		ArrayList<Object> disks = device.dataManager.getEIObjects(11);
		ArrayList<Object> itemList = null;
		Disk disk = null;

		if (disks.size() > 0) {
			itemList = new ArrayList<Object>();
			itemList.add("Index");
			itemList.add("JBOD");
			itemList.add("Slot");
			
			// Giving a disk list switches to a detail layout: separate Channel and ID columns,
			// plus Revision, S/N, Blocks and the power-saving Level1/Level2 columns.
			if (diskList != null) {
				itemList.add("Channel");
				itemList.add("ID");
			}
			else
				itemList.add(new String("Ch-ID"));
				
			itemList.add("Size");
			itemList.add("Speed");
			itemList.add("LD");
			itemList.add("Status");
			
			if (diskList == null) {
				itemList.add("Rev");
				itemList.add("Blocks");
			}
			
			itemList.add("Model");
			
			if (diskList != null) {
				itemList.add("Revision");
				itemList.add("S/N");
				itemList.add("Blocks");
				itemList.add("Level1");
				itemList.add("Level2");
			}
		}
		
		int foundId = -1;
		boolean foundCh = true;
		int failChl = -1;
		if (diskList != null) {
			for (int j = 0; j < diskList.length; j++) {
				// Disk indexes refer to positions in the disks list, so any value below 0 or at or
				// above its size is reported as not found before any output.
				if (diskList[j] < 0 || diskList[j] >= disks.size()) {
					foundId = diskList[j];
					break;
				}
			}
		}
		// foundCh ends false only if some requested channel matched no disk; the check below
		// relies on the loop breaking at the first such channel.
		foundCh = false;
		if (chList != null) {
			for (int j = 0; j < chList.length; j++) {
				foundCh = false;
				for (int i = 0; i < disks.size(); i++) {
					disk = (Disk) disks.get(i);
					// A disk with active alternate paths is matched on any of those physical
					// channels; otherwise only its own physical channel counts.
					int[] tmpChl = disk.getActiveAltPhysicalChl();
					if(tmpChl !=null) {
						for(int k=0;k<tmpChl.length;k++)
						{
							if(tmpChl[k] == chList[j]) {
								foundCh= true;
								break;
							}
						}
					}
					else {
						if(chList[j] == disk.getPhysicalChannelNumber()) {
							foundCh= true;
							break;
						}
					}
				}
				if(!foundCh) {
					failChl = chList[j];
					break;
				}
			}
		}
		
		if (foundId != -1) {
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_disk_not_found") + " '" + foundId + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			code = 11;
			return code;
		}

		if (chList != null && foundCh == false) {
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_map_no_such_ch") + " '" + failChl + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			code = 11;
			return code;
		}
		
		int tol = 0;
		int existingDiskCnt = 0;
		for (int i = 0; i < disks.size(); i++) {
			if (diskList != null) {
				boolean found = false;
				for (int j = 0; j < diskList.length; j++)
					if (diskList[j] == i) {
						found = true;
						break;
					}
				if (!found)
					continue;
			}

			disk = (Disk) disks.get(i);
			int slot = -1;
			slot = disk.getSlotNumberNoCumu();
			
			if (chList != null) {
				boolean found = false;
				for (int j = 0; j < chList.length; j++) {
					int[] tmpChl = disk.getActiveAltPhysicalChl();
					if(tmpChl !=null) {
						for(int k=0;k<tmpChl.length;k++)
						{
							if(tmpChl[k] == chList[j]) {
								found= true;
								break;
							}
						}
					}
					else {
						if(chList[j] == disk.getPhysicalChannelNumber()) {
							found= true;
							break;
						}
					}
				}
				if (!found)
					continue;
			}
			
			// Only drive status 3 or 9 passes the "spare" filter; disks with slot -1 are never
			// counted or shown.
			if (bSpareOnly &&
					((disk.getDriveStatus() != 3) &&
					 (disk.getDriveStatus() != 9)))
				continue;
			else {
				if (slot == -1)
					continue;
				
				int status = disk.getDriveStatus();
				// existingDiskCnt skips statuses 0x80-0x8F and 0x3F, so the "disk(s) shown"
				// message can be lower than the number of rows (tol) actually printed.
				if ((status < 0x80 || status > 0x8F) && status != 0x3F) {
					existingDiskCnt++;
				}
				tol++;
			}	
		}
		
		// Sized by tol from the counting pass; when tol is 0 the header list is passed as null
		// below.
		ArrayList[] valueList = new ArrayList[tol];
		
		// Second pass must apply exactly the same filters as the counting pass above, or index
		// runs past valueList (sized tol) or leaves trailing null rows.
		for (int i = 0; i < disks.size(); i++) {
			if (diskList != null) {
				boolean found = false;
				for (int j = 0; j < diskList.length; j++)
					if (diskList[j] == i) {
						found = true;
						break;
					}
				if (!found)
					continue;
			}

			disk = (Disk) disks.get(i);
			int slot = -1;
			slot = disk.getSlotNumberNoCumu();
			
			if (chList != null) {
				boolean found = false;
				for (int j = 0; j < chList.length; j++) {
					int[] tmpChl = disk.getActiveAltPhysicalChl();
					if(tmpChl !=null) {
						for(int k=0;k<tmpChl.length;k++)
						{
							if(tmpChl[k] == chList[j]) {
								found= true;
								break;
							}
						}
					}
					else {
						if(chList[j] == disk.getPhysicalChannelNumber()) {
							found= true;
							break;
						}
					}
					if (found)
						break;
				}
				if (!found)
					continue;
			}
			
			// A filtered-out non-spare disk still advances indexDisplay, so with "spare" the Index
			// column keeps each disk's position in the full list rather than renumbering 0..n.
			if (bSpareOnly &&
					((disk.getDriveStatus() != 3) &&
					 (disk.getDriveStatus() != 9)))
				indexDisplay++;
			else {
				if (slot == -1)
					continue;

				String strStatusProgress = null;
				String Ldid = null;
				String drvSize = null;
				try {
					device.refreshEIObjectData(disk);
				} catch(Exception e) {}
				
				strStatusProgress = "";
				strStatusProgress = RaidToolLib.getStatusAndProgress(device, disk);
				
				boolean isBad = false;
				if(disk.getDriveStatus() == 255 && disk.getDriveState() == 0)
					isBad = true;
				boolean isAbsent = false;
				if(disk.getDriveStatus() == 63)
					isAbsent = true;
					
				// Logical drive IDs 0 and 1 mean the disk belongs to no logical drive, so LD is
				// blank and the global power-saving indexes apply.
				if (disk.getLogicalDriveID() == 0 || disk.getLogicalDriveID() == 1)
					Ldid = "";
				else
					Ldid = Integer.toHexString(disk.getLogicalDriveID()).toUpperCase();
				
				if (disk.getDiskSize() == 0)
					drvSize = "";
				else
					drvSize = disk.getDiskSize() + "";
				
				// get power saving idle/sleep idx
				int idle = 0, sleep = 0;
				if (disk.getDiskSize() != 0) {
					if (disk.getLogicalDriveID() == 0 || disk.getLogicalDriveID() == 1) {
						idle = device.getPowerSavingGlobalIdleTimeIdx();
						sleep = device.getPowerSavingGlobalSleepIdx();
					} else {
						LogicalDrive ld = RaidToolLib.getDiskBelongLD(device, disk);
						if (ld != null) {
							idle = ld.getPowerSavingIdleTimeIndex();
							sleep = ld.getPowerSavingSleepTimeIndex();
						}
					}
				}
				try {
					valueList[index] = new ArrayList();
				} catch (Exception e) {
				}
				valueList[index].add(Integer.toString(indexDisplay));

				int tmp = -1;
				if ((tmp = device.getJBODIdByDisk(disk)) == -1)
					valueList[index].add("");
				else
					valueList[index].add(Integer.toString(tmp));

				if (slot == 0)
					valueList[index].add("");
				else
					valueList[index].add(Integer.toString(slot));

				if (diskList != null) {
					valueList[index].add(new String(raidcmd.m_device.isDrvChlSATA()?"":disk.getAltPhysicalChlString()));
					valueList[index].add(new String(raidcmd.m_device.isDrvChlSATA()?"":String.valueOf(disk.getScsiID())));
				} else {
					valueList[index].add(new String(raidcmd.m_device.isDrvChlSATA()?"":disk.getAltPhysicalChlString() + "-" + String.valueOf(disk.getScsiID())));
				}
				valueList[index].add(new String((drvSize == null || drvSize.equals("") || drvSize.length() == 0)?"":drvSize + "MB"));
				valueList[index].add(new String((disk.getDriveStatus() == 0x3f)?"":((isBad)?"":disk.getSpeedString())));
				valueList[index].add(new String(Ldid));
				valueList[index].add(new String(strStatusProgress));
				if (diskList == null) {
					valueList[index].add(new String((isAbsent)?"":disk.getFWString()));
					valueList[index].add((isAbsent)?"":disk.getUnformattedCap());
				}
				String vendorString = disk.getVendor();
				// From firmware 3.71 on, ATA disks show the model name read from the drive instead
				// of the vendor string alone.
				if ( (RaidToolLib.CheckFwVersion("3.71", device)) && vendorString.startsWith("ATA") ) {
					vendorString = "ATA     " + RaidToolLib.getDriveModelName(device, disk.getLogicalChannelNumber(), disk.getScsiID(), 0, true);
				}
				valueList[index].add(new String((isAbsent)?"":vendorString));

				if (diskList != null) {
					valueList[index].add(new String((isAbsent)?"":disk.getFWString()));
					valueList[index].add(new String((isAbsent)?"":disk.getSerialNumber()));
					valueList[index].add((isAbsent)?"":disk.getUnformattedCap());
					// idle and sleep index IdxToMin, so they must lie in 0..5 or this throws; e.g.
					// index 3 shows "10".
					valueList[index].add(IdxToMin[idle]);
					valueList[index].add(IdxToMin[sleep]);
				}
				index++;
				indexDisplay++;
			}
		}
		stdOP.setValues("", (diskList != null? 1 : 2), 0, existingDiskCnt + " disk(s) shown", (tol==0)?null:itemList, valueList);
		if (rawOutput)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());
		
		return code;
	}
	
}
