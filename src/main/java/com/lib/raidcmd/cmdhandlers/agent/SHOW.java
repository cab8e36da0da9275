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
import jalterix.EIException;
import jalterix.data.PAGE62;
import jalterix.data.ValidValueList;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.SAS;
import jalterix.event.Event;
import com.lib.raidcmd.cmdhandlers.misc.SpinProgressThread;
import java.util.LinkedList;
import java.util.Vector;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE21;
import jalterix.SAFTE.Fan;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.SafteFruId;
import jalterix.data.IscsiIQN;
import jalterix.data.LunPackage;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.PAGE41;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import java.net.UnknownHostException;
import jalterix.data.PAGE00;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.PAGE51;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.SASMediaExtent;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import java.util.Date;
import java.util.StringTokenizer;
import jalterix.Agent;
import jalterix.data.PAGE31;
import jalterix.data.filterObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.snapshot.SnapshotCmd;
import jalterix.data.PAGE61;
import jalterix.data.PAGE69;
import jalterix.dataService.SMP;
import com.lib.raidcmd.cmdhandlers.history.GLOBALCOMMANDHISTORY;
import com.lib.raidcmd.cmdhandlers.misc.VERSION;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;
import jalterix.data.DataManager;
import jalterix.dataService.SMS;
import tool.Tool;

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
	static StdOutput stdOP=null;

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
				if (!found) {
					indexDisplay++;
					continue;
				}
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
				if (!found) {
					indexDisplay++;
					continue;
				}
			}
			
			// The Index column shows i, each disk's position in the full list, rather than
			// renumbering 0..n.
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
				valueList[index].add(Integer.toString(i));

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

    // Drive-side controller parameters.
    public int GetControllerDriveSideParameters(RaidCmd cmd, boolean text)
    {
        Device dev = cmd.m_device;
        String detectFailStr = "";
        String SMARTSettingStr = "";
        PAGE62 controllerParams = dev.getPage62();
        ArrayList<String> itemList = new ArrayList<String>();
        ArrayList<String>[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList<String>();

        // A failed refresh is ignored, and the page's previously held values are shown instead.
        try {
            controllerParams.refreshData();
        } catch (AgentException _ex) {
        } catch (EIException _ex) {
        }

        if (controllerParams.getCurrentAutoDetectFailedDrivePeriod() == 0)
            detectFailStr = cmd.getProperty("general_disabled");
        else
            detectFailStr = String.valueOf((float)(controllerParams.getCurrentAutoDetectFailedDrivePeriod() / 100)) + " sec";
        long mode = controllerParams.getMode();
        // The upper 16 bits of the mode word carry the SMART and detect fields, so it is shifted
        // down first; the later checks on bits 0, 2 and 18 re-read the unshifted mode.
        mode >>= 16;
        // This packs bits 0-1 and bit 3 of the shifted mode into a 0..4 code, with bit 3 landing
        // in bit 2. For example, shifted bits 1000b give 4 (fail drive) and 0011b gives 3. Any
        // other value leaves the setting string empty.
        long smart_value = (mode & 3L) | ((mode & 8L) >> 1);
        if (smart_value == 0L)
            SMARTSettingStr = cmd.getProperty("general_disabled");
        else
        if (smart_value == 1L)
            SMARTSettingStr = cmd.getProperty("command_show_disk_parm_detect_only");
        else
        if (smart_value == 2L)
            SMARTSettingStr = cmd.getProperty("command_show_disk_parm_clone_drv");
        else
        if (smart_value == 3L)
            SMARTSettingStr = cmd.getProperty("command_show_disk_parm_clone_replace");
        else
        if (smart_value == 4L)
            SMARTSettingStr = cmd.getProperty("command_show_disk_parm_fail_drive");
        itemList.add(new String(cmd.getProperty("command_show_disk_parm_disk_access_delay")));
        itemList.add(new String(cmd.getProperty("command_show_disk_parm_scsi_io_timeout")));
        try {
            // Re-reads the unshifted mode because the SMART decoding above shifted the local copy
            // right by 16.
            mode = controllerParams.getMode();
            // The access delay is stored in 5-second units and the I/O timeout in 10 ms units. For
            // example, 3 gives "15 sec" and 50 gives "500 ms".
            valueList[0].add(new String((new StringBuilder(String.valueOf(controllerParams.getCurrentTimeDelayToAccess() * 5))).append(" sec").toString()));
            valueList[0].add(new String((new StringBuilder(String.valueOf(controllerParams.getCurrentSCSIIOTimeout() * 10))).append(" ms").toString()));
            ValidValueList vList = dev.getPageDataValueList(6, 2, 6);
            // On 3.47 firmware the SAF-TE row is shown only when the device reports valid values
            // for it. Older firmware always shows it.
            if (!dev.support347FW || vList.getNumberOfValue() != 0)
            {
                itemList.add(new String(cmd.getProperty("command_show_disk_parm_safte_check_time")));
                // The polling period is in 10 ms units. Values of 100 or more print as whole
                // seconds (250 gives "2 sec"), smaller values print in ms (5 gives "50 ms"), and 0
                // means disabled.
                if (controllerParams.getCurrentSAFTEPollingPeriod() == 0)
                    valueList[0].add(new String(cmd.getProperty("general_disabled")));
                else
                if (controllerParams.getCurrentSAFTEPollingPeriod() >= 100)
                    valueList[0].add(new String((new StringBuilder(String.valueOf(controllerParams.getCurrentSAFTEPollingPeriod() / 100))).append(" sec").toString()));
                else
                    valueList[0].add(new String((new StringBuilder(String.valueOf(controllerParams.getCurrentSAFTEPollingPeriod() * 10))).append(" ms").toString()));
            }
            itemList.add(new String(cmd.getProperty("command_show_disk_parm_drv_swap_chk_time")));
            valueList[0].add(new String(detectFailStr));
            itemList.add(new String(cmd.getProperty("command_show_disk_parm_auto_assign_global_spare")));
            // Bit 18 of the full mode word holds the auto-assign global spare flag.
            valueList[0].add(new String((mode >> 18 & 1L) == 1L ? cmd.getProperty("general_enable") : cmd.getProperty("general_disable")));
            Channel driveChannel[] = dev.getDriveChannel();
            boolean hasSATA = false;
            boolean hasSCSI = false;
            boolean hasFC = false;
            boolean hasiSCSI = false;
            boolean hasSAS = false;
            for (int i = 0; i < driveChannel.length; i++)
            {
                Channel ch = driveChannel[i];
                // Only the low 6 bits hold the channel type, so the upper flag bits are masked off
                // before comparing.
                int type = ch.getChannelType() & 0x3f;
                if (type == Channel.FIBER)
                    hasFC = true;
                else
                if (type == Channel.SCSI)
                    hasSCSI = true;
                else
                if (type == Channel.SATA)
                    hasSATA = true;
                else
                if (type == Channel.SAS)
                    hasSAS = true;
            }

            if (hasSATA || hasSCSI || hasFC || hasSAS)
            {
                // Motor spin-up is not listed when any SATA channel is present.
                if (!hasSATA && RaidToolLib.CheckFwVersion("3.31A", dev))
                {
                    itemList.add(new String(cmd.getProperty("command_show_disk_parm_motor_spinup")));
                    valueList[0].add(new String((mode & 1L) == 1L ? cmd.getProperty("general_enable") : cmd.getProperty("general_disable")));
                }
                if (RaidToolLib.CheckFwVersion("3.42F", dev) || hasSCSI || hasFC)
                {
                    itemList.add(new String(cmd.getProperty("command_show_disk_parm_max_tag_count")));
                    itemList.add(new String(cmd.getProperty("command_show_disk_parm_smart")));
                    // The tag count is stored as an exponent plus one. For example, 5 gives 1 << 4
                    // = 16, and 0 means disabled.
                    valueList[0].add(new String(controllerParams.getCurrentGlobalSCSITags() == 0 ? cmd.getProperty("general_disabled") : (new StringBuilder()).append(1 << controllerParams.getCurrentGlobalSCSITags() - 1).toString()));
                    valueList[0].add(new String(SMARTSettingStr));
                }
            }
            if (dev.support348FW)
            {
                itemList.add(new String(cmd.getProperty("command_show_disk_parm_drv_delay_write")));
                // Bit 2 set means delayed write is disabled, so this bit reads inverted against
                // the label.
                valueList[0].add(new String((mode & 4L) > 0L ? cmd.getProperty("general_disabled") : cmd.getProperty("general_enabled")));
            } else
            if (hasSATA && dev.support347FW)
            {
                itemList.add(new String(cmd.getProperty("command_show_disk_parm_drv_delay_write")));
                valueList[0].add(new String((mode & 4L) > 0L ? cmd.getProperty("general_disabled") : cmd.getProperty("general_enabled")));
            }
        } catch (Exception _ex) { }
        stdOP.setValues("", 1, 0, "", itemList, valueList);
        if (text)
            cmd.println(stdOP.getOutput());
        else
            cmd.println(stdOP.getResult());
        return 0;
    }

    // Controller event viewer.
    public int getEvents(RaidCmd cmd, int lastCount, boolean text)
    {
        String output = "";
        ArrayList<String> itemList = new ArrayList<String>();
        itemList.add(new String(cmd.getProperty("command_show_event_no")));
        itemList.add(new String(cmd.getProperty("command_show_event_Time")));
        itemList.add(new String(cmd.getProperty("command_show_event_Event")));
        ArrayList<String>[] valueList = (ArrayList<String>[])null;
        Device dev = cmd.m_device;
        int totalEvent = 0;
        try {
            Event evt = null;
            // Registration is paired with the unRegister call below, but an AgentException thrown
            // in between skips the unRegister.
            dev.register();
            LinkedList<Event> Events = (LinkedList<Event>)dev.getAllEvents();
            int begin = 0;
            // With lastCount of 0 or less, or one at least the list size, every event is shown.
            // Otherwise only the newest lastCount entries are shown.
            if (lastCount > 0 && lastCount < Events.size())
                begin = Events.size() - lastCount;
            // The first pass counts valid events so the row array can be sized exactly. The second
            // pass must apply the same isValid filter, or the rows would overrun or leave nulls.
            for (int i = begin; i < Events.size(); i++)
            {
                evt = Events.get(i);
                if (!evt.isValid())
                    continue;
                totalEvent++;
            }

            valueList = new ArrayList[totalEvent];
            int count = 0;
            for (int i = begin; i < Events.size(); i++)
            {
                evt = Events.get(i);
                if (!evt.isValid())
                    continue;
                valueList[count] = new ArrayList<String>();
                String time = (new StringBuilder()).append(evt.getDate()).append(" ").append(evt.getTime()).toString();
                valueList[count].add(new String(String.valueOf(evt.index)));
                valueList[count].add(new String(time));
                valueList[count++].add(new String(evt.evtString));
                // output is built up here but is never printed; only stdOP output is printed.
                output = (new StringBuilder(String.valueOf(output))).append("<").append(evt.index).append(", ").append(time).append(">: ").append(evt.evtString).append("\n").toString();
            }

            dev.unRegister();
        } catch (AgentException _ex) { }
        stdOP.setValues("", 1, 0, (new StringBuilder(String.valueOf(String.valueOf(totalEvent)))).append(" ").append(cmd.getProperty("command_show_events_shown")).toString(), itemList, valueList);
        if (text)
            cmd.println(stdOP.getOutput());
        else
            cmd.println(stdOP.getResult());
        return 0;
    }

    // Display per-LD power saving settings.
    private int showLDSaving(RaidCmd cmd, String[] arrayParms, boolean text)
    {
        Device dev = cmd.m_device;
        // Exactly two tokens are accepted: the command and its subcommand.
        if (arrayParms.length > 2)
            return RaidToolLib.invalidParamter(cmd, arrayParms[2]);
        if (arrayParms.length < 2)
            return RaidToolLib.noRequiredParamter(cmd);
        try {
            // Init failures are ignored, so whatever LD data is already cached gets listed.
            try {
                dev.initAllLogicalDrives();
                dev.initPowerSavingTaskParameter();
            } catch (Exception _ex) { }
            ArrayList<LogicalDrive> allLDs = dev.dataManager.getEIObjects(12);
            ArrayList<String> itemList = null;
            // With no LDs, itemList stays null, which tells the output to print no header.
            if (allLDs.size() > 0)
            {
                itemList = new ArrayList<String>();
                itemList.add(new String("LD"));
                itemList.add(new String("ID"));
                itemList.add(new String("LV"));
                itemList.add(new String("Size"));
                itemList.add(new String("Disk"));
                itemList.add(new String("Status"));
                itemList.add(new String("Mode"));
                itemList.add(new String("Level1"));
                itemList.add(new String("Level2"));
            }
            ArrayList[] valueList = new ArrayList[allLDs.size()];
            for (int i = 0; i < allLDs.size(); i++)
            {
                LogicalDrive ld = allLDs.get(i);
                valueList[i] = new ArrayList<String>();
                valueList[i].add(String.valueOf(i));
                valueList[i].add(ld.getIdString().toUpperCase());
                if (ld.getLogicalVolumeID() != 0L)
                    valueList[i].add(String.valueOf(ld.getLogicalVolumeID()).toUpperCase());
                else
                    valueList[i].add("");
                valueList[i].add(new String((new StringBuilder()).append(ld.getSize()).append("MB").toString()));
                // This adds an Integer to the row through the raw list, unlike the String cells
                // elsewhere.
                valueList[i].add(Integer.valueOf(ld.getDiskList().size()));
                valueList[i].add(RaidToolLib.getLDStatusString(ld));
                int idleIndex = 0;
                int sleepIndex = 0;
                idleIndex = ld.getPowerSavingIdleTimeIndex();
                sleepIndex = ld.getPowerSavingSleepTimeIndex();
                int mode = 0;
                // The mode is 0 for both timers off, 1 for both on, 2 for idle only, and 3 for
                // sleep only.
                if (idleIndex == 0 && sleepIndex == 0)
                    mode = 0;
                else
                if (idleIndex != 0 && sleepIndex != 0)
                    mode = 1;
                else
                if (idleIndex != 0 && sleepIndex == 0)
                    mode = 2;
                else
                    mode = 3;
                valueList[i].add(String.valueOf(mode));
                // The indexes select entries of IdxToMin, where 1..5 map to 1, 5, 10, 30 and 60
                // minutes and 0 maps to blank. An index above 5 throws, and the command then
                // reports Fail.
                valueList[i].add(IdxToMin[idleIndex]);
                valueList[i].add(IdxToMin[sleepIndex]);
            }

            stdOP.setValues("", 2, 0, (new StringBuilder(String.valueOf(allLDs.size()))).append(" ").append(cmd.getProperty("command_show_ld_shown")).toString(), itemList, valueList);
            if (text)
                cmd.println(stdOP.getOutput());
            else
                cmd.println(stdOP.getResult());
            return 0;
        } catch (Exception _ex) {
            return RaidToolLib.Fail(cmd);
        }
    }

    // Display deleted logical drives.
    private int showLDDeleted(RaidCmd cmd, String[] arrayParms, boolean text)
    {
        Device dev = cmd.m_device;
        if (arrayParms.length > 2)
            return RaidToolLib.invalidParamter(cmd, arrayParms[2]);
        if (arrayParms.length < 2)
            return RaidToolLib.noRequiredParamter(cmd);
        try
        {
            try
            {
                dev.initAllLogicalDrives();
                dev.initPowerSavingTaskParameter();
                dev.initAllDeletedLDs();
            }
            catch (Exception _ex) { }
            // Data type 15 is the list of deleted LDs filled by initAllDeletedLDs.
            Object ldsInfo[] = dev.dataManager.getEIObjects(15).toArray();
            ArrayList<String> itemList = new ArrayList<String>();
            itemList.add(new String("LD"));
            itemList.add(new String("ID"));
            itemList.add(new String("RAID"));
            itemList.add(new String("Size"));
            itemList.add(new String("Stripe"));
            itemList.add(new String("Assigned"));
            itemList.add(new String("Disk"));
            itemList.add(new String("Spare"));
            itemList.add(new String("Status"));
            itemList.add(new String("Name"));
            int cnt = ldsInfo.length;
            ArrayList<String>[] valueList = new ArrayList[cnt];
            for (int i = 0; i < cnt; i++)
            {
                LogicalDrive ld = (LogicalDrive)ldsInfo[i];
                valueList[i] = new ArrayList<String>();
                valueList[i].add(String.valueOf(i));
                valueList[i].add(new String(Integer.toHexString(ld.getLogicalDriveID()).toUpperCase()));
                valueList[i].add(new String(RaidToolLib.getRaidLevelString(ld.getRaidLevel())));
                valueList[i].add(new String(String.valueOf(ld.getLogicalDriveSize())));
                // The stripe index is a power of two in bytes, shifted down by 10 to give KB. For
                // example, an index of 17 gives 128KB.
                valueList[i].add(new String((new StringBuilder(String.valueOf(1 << ld.getStripeIndex() - 10))).append("KB").toString()));
                // The labels depend on the controller's setting: it names slots when assigning by
                // location, and otherwise primary/secondary roles.
                valueList[i].add(new String(!(cmd.m_device.isAssignByLocation()) ? ld.getAssignController() != 0 ? "Secondary" : "Primary" : ld.getAssignController() != 0 ? "Slot B" : "Slot A"));
                valueList[i].add(new String(String.valueOf(ld.getDiskList().size())));
                valueList[i].add(new String(String.valueOf(ld.getSpareDriveCount())));
                valueList[i].add(new String("Deleted"));
                valueList[i].add(new String(ld.getLogicalDriveName()));
            }

            // A null header is passed when there are no rows.
            stdOP.setValues("", 2, 0, (new StringBuilder(String.valueOf(ldsInfo.length))).append(" ").append(cmd.getProperty("command_show_ld_shown")).toString(), ldsInfo.length == 0 ? null : itemList, valueList);
            if (text)
                cmd.println(stdOP.getOutput());
            else
                cmd.println(stdOP.getResult());
            return 0;
        }
        catch (Exception _ex)
        {
            return RaidToolLib.Fail(cmd);
        }
    }

    // Remote disk assignment summary.
    private int showRemote(RaidCmd cmd, String[] arrayParms, boolean text)
    {
        boolean showAll = false;
        if (arrayParms.length > 1)
        {
            if (!arrayParms[1].equalsIgnoreCase("-a"))
                return RaidToolLib.invalidParamter(cmd, arrayParms[1]);
            showAll = true;
        }
        Device dev = cmd.m_device;
        SpinProgressThread spin = null;
        try
        {
            // If the constructor throws, spin stays null and the finally block throws a
            // NullPointerException.
            spin = new SpinProgressThread(cmd, true);
            dev.initAllSASAndBASAndBAT();
            dev.initAllMediaExtentId();
            dev.initAllLogicalDrives();
        }
        catch (Exception _ex) { }
        finally
        {
            spin.setRun(false);
        }
        ArrayList<ExtendedHostInfo> hostInfos = dev.dataManager.getEIObjects(43);
        ExtendedHostInfo hostinfo = null;
        ArrayList<String> itemList = new ArrayList<String>();
        // The array is sized for every host entry, but skipped entries leave null slots. cnt
        // counts only the filled rows.
        ArrayList<String>[] valueList = new ArrayList[hostInfos.size()];
        int cnt = 0;
        try
        {
            for (int i = 0; i < hostInfos.size(); i++)
            {
                ExtendedHostInfo extHostInfo = hostInfos.get(i);
                // A host entry whose ID resolves to an LD is listed as LD. Otherwise it is looked
                // up as a BAT volume.
                LogicalDrive ld = dev.getLDObject(extHostInfo.getLdLvId());
                int partTag = 0;
                long partSize = 0L;
                if (ld != null)
                {
                    valueList[i] = new ArrayList<String>();
                    partTag = extHostInfo.getPartitionTag();
                    partSize = RaidToolLib.getPartitionSize(dev, ld.getLogicalDriveID(), partTag);
                    valueList[i].add("LD");
                    valueList[i].add(Long.toHexString(extHostInfo.getLdLvId()).toUpperCase());
                    valueList[i].add(String.valueOf(partTag));
                    valueList[i].add(String.valueOf(partSize));
                    valueList[i].add(RaidToolLib.getLdStatusAndProgress(cmd.m_device, ld));
                    long deviceID = 0L;
                    String IP = "";
                    // The device and IP come from the first entry matching this LD and partition,
                    // which may be a different entry from the current one.
                    for (int j = 0; j < hostInfos.size(); j++)
                    {
                        ExtendedHostInfo info = hostInfos.get(j);
                        if (info.getLdLvId() != ld.getLogicalDriveID() || info.getPartitionTag() != partTag)
                            continue;
                        deviceID = info.getHI_subsystemUid();
                        IP = RaidToolLib.getIpString(info.getIP_ipAddress());
                        break;
                    }

                    valueList[i].add(Long.toHexString(deviceID).toUpperCase());
                    valueList[i].add(IP);
                } else
                {
                    BAT bat = dev.getBATObject(extHostInfo.getMediaExtentVolumeId());
                    // Without -a, only virtual-volume BATs are listed. With -a, every BAT found is
                    // listed, and non-virtual ones are labelled BAT.
                    if (bat == null || !showAll && !bat.isVirtualVolume())
                        continue;
                    valueList[i] = new ArrayList<String>();
                    if (showAll && !bat.isVirtualVolume())
                        valueList[i].add("BAT");
                    else
                        valueList[i].add("PART");
                    valueList[i].add(Long.toHexString(extHostInfo.getMediaExtentVolumeId()).toUpperCase());
                    valueList[i].add("--");
                    valueList[i].add(Long.toString(bat.getSize()));
                    valueList[i].add("Good");
                    valueList[i].add(Long.toHexString(extHostInfo.getHI_subsystemUid()).toUpperCase());
                    valueList[i].add(RaidToolLib.getIpString(extHostInfo.getIP_ipAddress()));
                }
                cnt++;
            }

        }
        catch (Exception _ex)
        {
            return RaidToolLib.Fail(cmd);
        }
        itemList.add("Type");
        itemList.add("ID");
        itemList.add("Part");
        itemList.add("Size");
        itemList.add("Status");
        itemList.add("Device");
        itemList.add("Assigned-IP");
        // Rows are emitted with a null header when cnt is 0.
        stdOP.setValues("", 2, 0, (new StringBuilder(String.valueOf(cnt))).append(" assigned remote disk(s) shown").toString(), cnt == 0 ? null : itemList, valueList);
        if (text)
            ((RaidCmd) cmd).println(stdOP.getOutput());
        else
            ((RaidCmd) cmd).println(stdOP.getResult());
        return 0;
    }

    private String getExpireDayString(int expireDays)
    {
        // The codes 0, -1, -2 and -3 are special states, positive values are day counts, and any
        // other negative value gives an empty string.
        if (expireDays == 0)
            return "No due Day";
        if (expireDays == -1)
            return "Not Available";
        if (expireDays == -2)
            return "Expired";
        if (expireDays == -3)
            return "Not expired until reset";
        if (expireDays > 0)
            return (new StringBuilder(String.valueOf(String.valueOf(expireDays)))).append(" Days").toString();
        else
            return "";
    }

	private int showLicense(RaidCmd raidcmd, String[] arrayParms,
			boolean printOutput) {

		// The license listing takes no arguments beyond the command word.
		if (arrayParms.length > 1) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}

		Device dev = raidcmd.m_device;

		boolean isEonPath = dev.isEonpathSupport();
		boolean isScaleOut = dev.isScaleOutSupport();
		boolean isSnapshot = dev.isSnapshotSupport();
		boolean isLocalVC = dev.isVolCopySupport();
		boolean isLocalVM = dev.isVolMirrorSupport();
		boolean isSyncRemoteMirror = dev.isRemoteSyncSupport();
		boolean isAsyncRemoteMirror = dev.isRemoteAsyncSupport();
		boolean isCompression = dev.isAsyncCompressionSupport();
		boolean isThinProvision = dev.isThinProvisionSupport();
		boolean isStorageTier = dev.isStorageTieringSupport();
		boolean isDeDuplication = dev.isDataDeduplicationSupport();
		boolean isMaxJBOD = dev.isJBODSupport();

		int scaleOutAmount = dev.maxScaleOutCount();
		int snapshotAmountPool = dev.maxSnapshotCountPerPool();
		int snapshotAmountVV = dev.maxSnapshotCountPerVolume();
		int localVCAmountPool = dev.maxVolCopyCountPerPool();
		int localVCAmountVV = dev.maxVolCopyCountPerVolume();
		int localVMAmountPool = dev.maxVolMirrorCountPerPool();
		int localVMAmountVV = dev.maxVolMirrorCountPerVolume();
		int syncRemoteMirrorAmountPool = dev.maxRemoteSyncPairCountPerPool();
		int syncRemoteMirrorAmountVV = dev.maxRemoteSyncPairCountPerVolume();
		int asyncRemoteMirrorAmountPool = dev.maxRemoteAsyncPairCountPerPool();
		int asyncRemoteMirrorAmountVV = dev.maxRemoteAsyncPairCountPerVolume();
		int maxJBODAmount = dev.maxJBODCount();

		int EonPathDay = dev.getEonpathExpireDay();
		int ScaleOutDay = dev.getScaleOutExpireDay();
		int SnapshotDay = dev.getSnapshotExpireDay();
		// Local copy and local mirror share one expiry value, and so do sync and async remote
		// mirror.
		int LocalVCDay = dev.getVolCopyMirrorExpireDay();
		int LocalVMDay = dev.getVolCopyMirrorExpireDay();
		int SyncRemoteMirrorDay = dev.getRemoteReplicationExpireDay();
		int AsyncRemoteMirrorDay = dev.getRemoteReplicationExpireDay();
		int CompressionDay = dev.getAsyncCompressionExpireDay();
		int ThinProvisionDay = dev.getThinProvisionExpireDay();
		int StorageTierDay = dev.getStorageTieringExpireDay();
		int DeDuplicationDay = dev.getDataDeduplicationExpireDay();
		int MaxJBODDay = dev.getJBODExpireDay();

		// Each row holds name, amount and expiry, in that order. Rows appear only for features the
		// device supports, in fixed order.
		ArrayList<Vector> tmpList = new ArrayList<Vector>();

		if (isEonPath) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("EonPath");
			tmpVec.add("--");
			tmpVec.add(getExpireDayString(EonPathDay));

			tmpList.add(tmpVec);
		}

		if (isScaleOut) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Scale-out");
			tmpVec.add(Integer.toString(scaleOutAmount));
			tmpVec.add(getExpireDayString(ScaleOutDay));

			tmpList.add(tmpVec);
		}

		if (isSnapshot) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Snapshot");
			// Amount is shown as per-volume/per-pool, matching the "Partition/LV" header.
			tmpVec.add(snapshotAmountVV + "/" + snapshotAmountPool);
			tmpVec.add(getExpireDayString(SnapshotDay));

			tmpList.add(tmpVec);
		}

		if (isLocalVC) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Local Volume Copy");
			tmpVec.add(localVCAmountVV + "/" + localVCAmountPool);
			tmpVec.add(getExpireDayString(LocalVCDay));

			tmpList.add(tmpVec);
		}

		if (isLocalVM) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Local volume Mirror");
			tmpVec.add(localVMAmountVV + "/" + localVMAmountPool);
			tmpVec.add(getExpireDayString(LocalVMDay));

			tmpList.add(tmpVec);
		}

		if (isSyncRemoteMirror) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Synchronous Remote Mirror");
			tmpVec
					.add(syncRemoteMirrorAmountVV + "/"
							+ syncRemoteMirrorAmountPool);
			tmpVec.add(getExpireDayString(SyncRemoteMirrorDay));

			tmpList.add(tmpVec);
		}

		if (isAsyncRemoteMirror) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Asynchronous Remote Mirror");
			tmpVec.add(asyncRemoteMirrorAmountVV + "/"
					+ asyncRemoteMirrorAmountPool);
			tmpVec.add(getExpireDayString(AsyncRemoteMirrorDay));

			tmpList.add(tmpVec);
		}

		if (isCompression) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Compression");
			tmpVec.add("--");
			tmpVec.add(getExpireDayString(CompressionDay));

			tmpList.add(tmpVec);
		}

		if (isThinProvision) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Thin Provisioning");
			tmpVec.add("--");
			tmpVec.add(getExpireDayString(ThinProvisionDay));

			tmpList.add(tmpVec);
		}

		if (isStorageTier) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Storage Tiering");
			tmpVec.add("--");
			tmpVec.add(getExpireDayString(StorageTierDay));

			tmpList.add(tmpVec);
		}

		if (isDeDuplication) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("De-duplication");
			tmpVec.add("--");
			tmpVec.add(getExpireDayString(DeDuplicationDay));

			tmpList.add(tmpVec);
		}

		if (isMaxJBOD) {
			Vector<String> tmpVec = new Vector<String>();
			tmpVec.add("Max JBOD");
			tmpVec.add(Integer.toString(maxJBODAmount));
			tmpVec.add(getExpireDayString(MaxJBODDay));

			tmpList.add(tmpVec);
		}

		ArrayList itemList = new ArrayList();
		itemList.add("License");
		itemList.add("Amount(Partition/LV)");
		itemList.add("Expired");

		int arraycnt = tmpList.size();
		ArrayList valueList[] = new ArrayList[arraycnt];

		for (int i = 0; i < arraycnt; i++) {
			valueList[i] = new ArrayList();
			valueList[i].add(tmpList.get(i).get(0));
			valueList[i].add(tmpList.get(i).get(1));
			valueList[i].add(tmpList.get(i).get(2));
		}

		stdOP.setValues("", 2, 0, "", itemList, valueList);
		if (printOutput) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	private int showISNS(RaidCmd raidcmd, String[] arrayParms,
			boolean printOutput) {

		if (arrayParms.length > 1) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}

		Device dev = raidcmd.m_device;
		ArrayList isnsIPs = new ArrayList();
		// A failure reading the iSNS page is ignored, and the command reports 0 servers.
		try {
			isnsIPs = dev.getPage69().getIPs(true);
		} catch (Exception e) {

		}

		int size = isnsIPs.size();
		ArrayList itemList = new ArrayList();
		ArrayList valueList[] = new ArrayList[size];

		for (int i = 0; i < size; i++) {
			valueList[i] = new ArrayList();
			valueList[i].add(String.valueOf(i));
			valueList[i].add(isnsIPs.get(i));
		}

		itemList.add("Index");
		itemList.add("IP");

		stdOP.setValues("", 2, 0, size + " iSNS server(s) shown",
				size == 0 ? null : itemList, valueList);
		if (printOutput) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	private int GetControllerLogicalDrive(RaidCmd raidcmd,
			String[] arrayParms, boolean printOutput) {
		boolean nonRetCode = false;
		String[] tmp = arrayParms.clone();
		for (int i = 0; i < tmp.length; i++) {
			if(tmp[i].equalsIgnoreCase("-status"))
			{
				nonRetCode = true;
			}
		}

		if (nonRetCode) {
			// Dropping "-status" keeps only the first length-1 entries, so the flag is expected
			// last. For "show ld 0 -status" this gives {show, ld}, and for "show ld -status 1" the
			// kept array ends in "-status" and is still parsed as an id list below.
			arrayParms = new String[tmp.length - 1];
			for (int j = 0; j < arrayParms.length; j++) {
				arrayParms[j] = tmp[j];
			}
		}

		// Device data is refreshed before argument checks. Refresh failures are ignored and the
		// listing uses whatever data is already cached.
		try {
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllDisks();
			raidcmd.m_device.initPowerSavingTaskParameter();
		} catch (Exception e) {
		}

		// Runs after "-status" is dropped, so "show ld 1,2 -status" is accepted while three or
		// more other arguments return code 5.
		if (arrayParms.length >= 3) {

			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		int[] ids = null;
		ArrayList aLDs = raidcmd.m_device.dataManager
				.getEIObjects(12);
		// 1: detailed view of the given LD ids
		// 2: summary view (no ids given, or "-status")
		int presentType = -1;

		// A second argument selects the detailed view. With "-status" the ids are still checked
		// below but the summary columns are used.
		if (arrayParms.length == 2 && !nonRetCode) {
			presentType = 1;
			String[] idsStr = arrayParms[1].split(",");
			ids = new int[idsStr.length];
			for (int j = 0; j < idsStr.length; j++) {
				try {
					ids[j] = Integer.parseInt(idsStr[j]);
					// Ids are positions in the logical-drive list, not controller LD ids. The
					// first out-of-range id stops the command with code 11, and a non-numeric
					// token stops it with code 5.
					if (ids[j] >= 0 && ids[j] < aLDs.size()) {
						continue;
					}

					stdOP.setValues("", 1, 11,
							raidcmd.getProperty("command_show_ld_not_found")
									+ " '" + ids[j] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 11;
				} catch (NumberFormatException nfe) {

					stdOP.setValues("", 1, 5, " '" + idsStr[j] + "'", null,
							null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
		} else {
			// Same id check as the detailed view, so an invalid id fails even in summary mode.
			if (arrayParms.length == 2) {

				String[] idsStr = arrayParms[1].split(",");
				ids = new int[idsStr.length];
				for (int j = 0; j < idsStr.length; j++) {
					try {
						ids[j] = Integer.parseInt(idsStr[j]);
						if (ids[j] >= 0 && ids[j] < aLDs.size()) {
							continue;
						}

						stdOP.setValues("", 1, 11,
								raidcmd.getProperty("command_show_ld_not_found")
										+ " '" + ids[j] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 11;
					} catch (NumberFormatException nfe) {

						stdOP.setValues("", 1, 5, " '" + idsStr[j] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				}
			}
			presentType = 2;
		}

		// With ids given, one row is built per listed id in the order typed, and a repeated id
		// yields a repeated row. Otherwise every logical drive is listed by its position.
		int cnt = (ids != null && ids.length > 0) ? ids.length : aLDs.size();

		ArrayList itemList = new ArrayList();
		ArrayList valueList[] = new ArrayList[cnt];
		itemList.add(new String("LD"));
		itemList.add(new String("ID"));
		itemList.add(new String("LV"));
		itemList.add(new String("RAID"));
		itemList.add(new String("Size"));
		// Header columns must match, in order, the values appended per row below for the same
		// presentType.
		if (presentType == 2) {
			itemList.add(new String("Stripe"));
		} else {
			itemList.add(new String("MAX"));
		}
		itemList.add(new String("Assigned"));
		itemList.add(new String("Disk"));
		if (presentType == 2) {
			itemList.add(new String("Spare"));
			itemList.add(new String("Status"));
			itemList.add(new String("Name"));
		} else if (presentType == 1) {
			itemList.add(new String("Member-disk"));
			itemList.add(new String("Spare"));
			itemList.add(new String("Spare-disk"));
			itemList.add(new String("Status"));
			itemList.add(new String("Name"));
			itemList.add(new String("Failed"));
			itemList.add(new String("Stripe"));
			itemList.add(new String("Policy"));
			itemList.add(new String("Level1"));
			itemList.add(new String("Level2"));
			
		}

		if (cnt > 0) {
			for (int j = 0; j < cnt; j++) {
				LogicalDrive ld = null;
				if (ids != null && ids.length > 0) {
					ld = (LogicalDrive) aLDs.get(ids[j]);
				} else {
					ld = (LogicalDrive) aLDs.get(j);
				}
				String lvid = "";
				
				valueList[j] = new ArrayList();
				
				if (ids != null && ids.length > 0) {
					valueList[j].add(String.valueOf(ids[j]));
				} else {
					valueList[j].add(String.valueOf(j));
				}
				
				valueList[j].add(new String(Integer.toHexString(
						ld.getLogicalDriveID()).toUpperCase()));
				ArrayList<SAS> sass = ld.device.getPoolsByLdId(ld.getId());
				// The first pool holding this LD gives the LV column. With no pool, the cell is
				// empty.
				if (sass.size() > 0) {
					SAS sas = sass.get(0);
					lvid = sas.getSASIdString();
				}
				valueList[j].add(lvid);
				valueList[j].add(new String(RaidToolLib.getRaidLevelString(ld
						.getRaidLevel())));
				valueList[j].add(new String(String.valueOf(ld
						.getLogicalDriveSize())));
				if (presentType == 1) {
					valueList[j].add(new String(String.valueOf(RaidToolLib.getLdMaxCap(ld, raidcmd.m_device))));
				}
				if (presentType == 2) {
					// getStripeIndex() is a power-of-two exponent of the stripe size in bytes,
					// shown in KB by subtracting 10. For example, index 16 gives 1 << 6 = 64KB. An
					// index below 10 yields a negative shift count, which Java masks to the low
					// five bits.
					valueList[j].add(new String(String.valueOf((1 << (ld
							.getStripeIndex() - 10))) + "KB"));
				}
				// Assignment is labelled by slot when the device assigns by location, otherwise by
				// controller role. Controller 0 is Primary or Slot A.
				valueList[j].add(new String(!raidcmd.m_device.isAssignByLocation() ?
						ld.getAssignController() == 0 ? "Primary": "Secondary" :
						ld.getAssignController() == 0 ? "Slot A" : "Slot B"));
				valueList[j].add(new String(String.valueOf(ld.getDiskList()
						.size())));
				if (presentType == 2) {
					valueList[j].add(new String(String.valueOf(ld
							.getSpareDriveCount())));
					// status
					valueList[j].add(new String(RaidToolLib
							.getLdStatusAndProgress(raidcmd.m_device, ld)));
					// name
					valueList[j].add(new String(ld.getLogicalDriveName()));
				} else if (presentType == 1) {

					String spareDisk = "";

					ArrayList memberList = ld.getMemberDisk();
					String strId = "";
					for (int k = 0; k < memberList.size(); k++) {
						Disk disk = (Disk) memberList.get(k);

						// Member disks with drive status 3 are collected as this LD's spare slots,
						// before the missing-disk filter, so they are listed even with size 0.
						if (disk.getDriveStatus() == 3) {
							if (spareDisk.equalsIgnoreCase(""))
								spareDisk = String.valueOf(disk.getSlotNumber());
							else
								spareDisk = spareDisk + ", "
									+ String.valueOf(disk.getSlotNumber());
						}

						// if there some disk is missing or removed
						if (disk.getDiskSize() == 0
								&& !(disk.getDriveState() == 0 && disk.getDriveStatus() == 0xFF))
							continue;

						// Only disks still reporting this LD's id go into the Member-disk column,
						// as comma-separated slot numbers.
						if (disk.getLogicalDriveID() == ld.getLogicalDriveID()) {
							try {
								raidcmd.m_device.refreshEIObjectData(disk);
							} catch (Exception e) {
							}
							// status
							String strStatusProgress = "";
							strStatusProgress = RaidToolLib
									.getStatusAndProgress(raidcmd.m_device,
											disk);
							boolean isBad = false;
							if (disk.getDriveStatus() == 0xFF
									&& disk.getDriveState() == 0) {
								isBad = true;
							}
							if (!strId.equalsIgnoreCase(""))
								strId = strId + "," + disk.getSlotNumber();
							else
								strId = Integer.toString(disk.getSlotNumber());

						}
					}

					valueList[j].add(new String(strId));

					valueList[j].add(new String(String.valueOf(ld
							.getSpareDriveCount())));

					valueList[j].add(spareDisk);

					valueList[j].add(new String(RaidToolLib
							.getLdStatusAndProgress(raidcmd.m_device, ld)));

					valueList[j].add(new String(ld.getLogicalDriveName()));
					valueList[j].add(new String(String.valueOf(ld
							.getFailedDriveCount())));
					// Same stripe conversion as the summary view. For example, index 17 gives
					// 128KB.
					valueList[j].add(new String(String.valueOf((1 << (ld
							.getStripeIndex() - 10))) + "KB"));
					String policy = "";
					// Write policies other than 0, 2 and 3 print an empty cell.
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
					valueList[j].add(new String(policy));
					// The power-saving indices select entries of IdxToMin, so they must lie in
					// 0..5. Index 0 shows an empty cell, and a larger value throws
					// ArrayIndexOutOfBoundsException.
					valueList[j].add(IdxToMin[ld.getPowerSavingIdleTimeIndex()]);
					valueList[j].add(IdxToMin[ld.getPowerSavingSleepTimeIndex()]);
				}

				ArrayList adisks = ld.getDiskList();
				for (int k = 0; k < adisks.size(); k++) {
					Disk disk = (Disk) adisks.get(k);
					// if there some disk is missing or removed
					if (disk.getDiskSize() == 0
							&& !(disk.getDriveState() == 0 && disk
									.getDriveStatus() == 0xFF))
						continue;

					if (disk.getLogicalDriveID() == ld.getLogicalDriveID()) {
						try {
							raidcmd.m_device.refreshEIObjectData(disk);
						} catch (Exception e) {
						}
						// status
						String strStatusProgress = "";
						strStatusProgress = RaidToolLib.getStatusAndProgress(
								raidcmd.m_device, disk);
						boolean isBad = false;
						if (disk.getDriveStatus() == 0xFF
								&& disk.getDriveState() == 0) {
							isBad = true;
						}
					}
				}
				int globalSpareCount = 0;
				// Global spares (status 9, non-zero size) are counted and refreshed only for RAID
				// level codes above 2.
				if (ld.getRaidLevel() > 2) {
					ArrayList adisks2 = raidcmd.m_device.dataManager
							.getEIObjects(11);
					for (int k = 0; k < adisks2.size(); k++) {
						Disk disk = (Disk) adisks2.get(k);

						if (disk.getDiskSize() != 0
								&& disk.getDriveStatus() == 9) {
							globalSpareCount += 1;

							try {
								raidcmd.m_device.refreshEIObjectData(disk);
							} catch (Exception e) {
							}
							// status
							String strStatusProgress = "";
							strStatusProgress = RaidToolLib
									.getStatusAndProgress(raidcmd.m_device,
											disk);
						}
					}
				}
			}

			// "-status" forces summary layout and passes -1 where the plain command passes 0. The
			// method returns stdOP.getRetCode(), so its result follows what StdOutput makes of
			// these settings.
			stdOP.setValues("", nonRetCode ? 2 : presentType, nonRetCode ? -1 : 0, cnt + " "
					+ raidcmd.getProperty("command_show_ld_shown"), itemList,
					valueList);
		} else {

			stdOP.setValues("", nonRetCode ? 2 : 1, nonRetCode ? -1 : 0, "0 "
					+ raidcmd.getProperty("command_show_ld_shown"), null, null);
		}

		if (printOutput) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}

		return stdOP.getRetCode();
	}
	
	/**
	 * This function used to show the logical volume list or specified.
	 * @param raidcmd RaidCmd reference
	 * @param arrayParms the parameters of command
	 * @param useOutput print the full output instead of the result only
	 * @return int : return code
	 */
	@SuppressWarnings("unchecked")
	public int GetControllerLogicalVolume(RaidCmd raidcmd, String[] arrayParms, boolean useOutput)
	{
		boolean nonRetCode = false;
		String[] tmp = arrayParms.clone();
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i].equalsIgnoreCase("-status"))
				nonRetCode = true;
		}
		if (nonRetCode)
		{
			// Once "-status" is seen, the last parameter is dropped. This assumes "-status" was
			// given last; if it came earlier, a real parameter is cut and "-status" stays in the
			// array.
			arrayParms = new String[tmp.length - 1];
			for (int i = 0; i < arrayParms.length; i++)
				arrayParms[i] = tmp[i];
		}
		
		try {
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllDisks();
		} catch (Exception e) {
		}
		//check command parameter
		if (arrayParms.length >= 3)
		{
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		ArrayList itemList = new ArrayList();
		itemList.add(new String("LV"));
		itemList.add(new String("ID"));
		itemList.add(new String("RAID"));
		itemList.add(new String("Size"));
		itemList.add(new String("Assigned"));
		itemList.add(new String("LD"));
		itemList.add(new String("Member-LD"));
		
		int[] ids = null;//index in DataManager LVInfo list
		ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
		int presentType = -1;
		// A single LV list is only parsed when "-status" is absent. With "-status" the length is
		// checked after trimming, so "show lv 1 -status" still shows all LVs.
		if (arrayParms.length == 2 && !nonRetCode)
		{
			presentType = 1;//only show one LV's information;
			String[] idsStr = arrayParms[1].split(",");
			ids = new int[idsStr.length];
			for (int i = 0; i < idsStr.length; i++)
			{
				try {
					ids[i] = Integer.parseInt(idsStr[i]);
					// Only the upper bound is checked. A negative id passes here and then fails in
					// aLVs.get.
					if (ids[i] >= aLVs.size())
					{
						stdOP.setValues("", 1, 
								11, 
								raidcmd.getProperty("command_show_lv_not_found")+" '"+idsStr[i]+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 11;
					}
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", 1, 5, 
							" '"+idsStr[i]+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
			itemList.add(new String("Policy"));
		}
		else
			presentType = 2;//show all LV's information

		int cnt = 0;
		if (ids != null && ids.length > 0)
			cnt = ids.length;
		else
			cnt = aLVs.size();
		int index = 0;
		ArrayList valueList[] = new ArrayList[cnt];

		if (cnt > 0)
		{
			ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
			// The loop runs over aLVs.size(), but in id mode it stops once i reaches ids.length.
			// So a list with more ids than there are LVs is cut off at aLVs.size().
			for (int i = 0; i < aLVs.size(); i++)
			{
				LogicalVolume lv = null;
				if (ids != null && ids.length > 0)
				{
					if (i < ids.length)
					{
						lv = (LogicalVolume)aLVs.get(ids[i]);
						valueList[index] = new ArrayList();
						valueList[index].add(new String(String.valueOf(ids[i])));//Index
						valueList[index].add(new String(lv.getIdString().toUpperCase()));//ID
						valueList[index].add(new String(""));//RAID
						valueList[index].add(new String(String.valueOf(lv.getSize())));//size;
						String assSelected = "";
						if (!raidcmd.m_device.isAssignByLocation())
						{
							assSelected = lv.getAssignController() == 0 ? "Primary" : "Secondary";
						}
						else
						{
							String strTemp = (lv.getAssignController()==0)?"A":"B";
							assSelected = "Slot "+strTemp;
						}
						valueList[index].add(new String(assSelected));//Assigned;
						valueList[index].add(new String(String.valueOf(lv.getLdCount())));//LD
					}
					else
						break;
				}
				else
				{
					lv = (LogicalVolume)aLVs.get(i);
					valueList[index] = new ArrayList();
					// ids is always null here, because a non-empty ids takes the branch above.
					// This branch is reached only in show-all mode.
					valueList[index].add(new String(ids == null ? Integer.toString(i) : Integer.toString(ids[0])));//Index
					valueList[index].add(new String(lv.getIdString().toUpperCase()));//ID
					valueList[index].add(new String(""));//RAID
					valueList[index].add(new String(String.valueOf(lv.getSize())));//size;
					String assSelected = "";
					if (!raidcmd.m_device.isAssignByLocation())
					{
						assSelected = lv.getAssignController() == 0 ? "Primary" : "Secondary";
					}
					else
					{
						String strTemp = (lv.getAssignController()==0)?"A":"B";
						assSelected = "Slot "+strTemp;
					}
					valueList[index].add(new String(assSelected));//Assigned;
					valueList[index].add(new String(String.valueOf(lv.getLdCount())));//LD
				}
				
				// lv stays null only when the id-mode branch breaks out. That branch already
				// breaks, so this check only guards against a future path.
				if (lv == null)
					break;
				//Member-LD
				String ldList = "";
				boolean bFirst = false;
				// Member LDs are listed by their position in the LD list, not by id. For example,
				// "0,2" means the first and third LDs point at this LV.
				for (int j = 0; j < aLDs.size(); j++)
				{
					LogicalDrive ld = (LogicalDrive)aLDs.get(j);
					if (lv.getId() == ld.getLogicalVolumeID())
					{
						try {
							raidcmd.m_device.refreshEIObjectData(ld);
						} catch (Exception e) {
						}
						if (bFirst)
							ldList += ",";
						ldList += String.valueOf(j);
						bFirst = true;
					}
				}
				valueList[index].add(new String(ldList));
				// In show-all mode the row index moves forward here. In single mode it moves
				// forward only after the Policy column is added, so the Policy cell lands on the
				// same row.
				if (presentType == 2)
					index++;
				
				if (presentType == 1)
				{
					String policy = "";
					// Write-policy codes map to labels: 0 is Default, 2 is Write-through and 3 is
					// Write-back. Any other code, 1 included, leaves the cell empty.
					switch (lv.getWritePolicy()) {
						case 0:
							policy = "Default";
							break;
						case 2:
							policy = "Write-through";
							break;
						case 3:
							policy = "Write-back";
							break;
						default:
							break;
					}
					valueList[index++].add(new String(policy));
				}
			}
			// With "-status" the output type is forced to 2 and the return code to -1, so the
			// caller reads a status listing and not a result code.
			stdOP.setValues("", nonRetCode ? 2 :presentType, 
					nonRetCode ? -1 : 0, "", itemList, valueList);
		}	    
		else
			stdOP.setValues("", nonRetCode ? 2 : 1, 
					nonRetCode ? -1 : 0, 
					"0 "+raidcmd.getProperty("command_show_lv_shown"), null, null);
		if (useOutput)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());
		return stdOP.getRetCode();
	}
	
	/**
	 * Builds a partition table for either LD or LV objects, selected by index with -1 meaning
	 * unused. The table is returned in the shared stdOP and is not printed here. When bSpecified
	 * is false, logicalDrv and logicalVol act as counts: every object below that index is listed,
	 * not the object at it.
	 */
	@SuppressWarnings("unchecked")
	public StdOutput getPartitions(RaidCmd raidcmd, int logicalVol, 
			int logicalDrv, boolean nonRetCode, boolean bSpecified, int partIdx)
	{
		ArrayList aPartList = null;
		ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if (logicalVol == -1 &&
			logicalDrv == -1)
		{
			stdOP.setValues("", 1, 11, "", null, null);
			return stdOP;
		}
		else if (logicalVol != -1 && logicalDrv == -1)
		{
			// As a count logicalVol may equal size; in specified mode it is an index and must be
			// below it.
			if (bSpecified ? logicalVol >= aLVs.size() : logicalVol > aLVs.size())
			{
				stdOP.setValues("", 1, 
						11, 
						raidcmd.getProperty("command_show_lv_not_found")+" '"+logicalVol+"'", null, null);
				return stdOP;
			}
		}
		else if (logicalVol == -1 && logicalDrv != -1)
		{
			if (bSpecified ? logicalDrv >= aLDs.size() : logicalDrv > aLDs.size())
			{
				stdOP.setValues("", 1, 
						11, 
						raidcmd.getProperty("command_show_ld_not_found")+" '"+logicalDrv+"'", null, null);
				return stdOP;
			}
		}
		
		// A flag is 1 when its index was given. The count and list loops run only when the other
		// kind was not given, so they read as "LD only" or "LV only".
		int lvFlag = 0, ldFlag = 0;
		if (logicalVol != -1)
			lvFlag = 1;
		if (logicalDrv != -1)
			ldFlag = 1;
		ArrayList itemList = new ArrayList();
		itemList.add(new String("LD/LV"));
		itemList.add(new String("Index"));
		itemList.add(new String("ID"));
		itemList.add(new String("Part-index"));
		itemList.add(new String("Size"));
		itemList.add(new String("Mapped"));
		itemList.add(new String("Name"));
		//Get number of elements of ValueList
		int tol = 0;
		// The first pass only counts rows so that valueList can be sized. The second pass must
		// walk the same objects in the same order, or index will not match tol.
		for (int i = 0; i < logicalDrv && lvFlag == 0; i++)
		{
			LogicalDrive ld = (LogicalDrive)aLDs.get(i);
			try {
				raidcmd.m_device.refreshEIObjectData(ld);
				aPartList = raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());
				tol += aPartList.size();
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < logicalVol && ldFlag == 0; i++)
		{
			LogicalVolume lv = (LogicalVolume)aLVs.get(i);
			try {
				raidcmd.m_device.refreshEIObjectData(lv);
				aPartList = raidcmd.m_device.getPartitionAllList(lv.getId());
				tol += aPartList.size();
			} catch (Exception e) {
			}
		}
		// If partitions change between the counting pass and the filling pass, index can pass tol.
		// The ArrayIndexOutOfBounds is then swallowed by the catch below, leaving a short table.
		ArrayList[] valueList = new ArrayList[tol];
		int index = 0;
		if (!bSpecified)
		{
			for (int i = 0; i < logicalDrv && lvFlag == 0; i++)
			{
				LogicalDrive ld = (LogicalDrive)aLDs.get(i);
				try {
					raidcmd.m_device.refreshEIObjectData(ld);
					aPartList = raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());
					// In this path the size comes from partitionData[j][1] on the object. The
					// specified-object paths read it from element 1 of getPartitionData's vector
					// instead.
					long[][] partitionData = ld.partitionData;
					for (int j = 0; j < aPartList.size(); j++)
					{
						Vector v = raidcmd.m_device.getPartitionData(ld.getLogicalDriveID(), j);
						valueList[index] = new ArrayList();
						valueList[index].add(new String("LD"));
						valueList[index].add(new String(String.valueOf(i)));
						valueList[index].add(new String(Long.toString(ld.getLogicalDriveID(), 16).toUpperCase()));//LD ID
						valueList[index].add(new String(String.valueOf(j)));//Part-index
						valueList[index].add(new String(String.valueOf(partitionData[j][1])));//Partition size
						String map = "";
						if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ld.getLogicalDriveID(), j))
							map = "Mapped";
						else
							map = "Not";
						valueList[index].add(new String(map));//Mapped
						if (raidcmd.m_device.supportPartitionName())
							valueList[index].add(new String((String)v.get(2)));//partition name
						else
							valueList[index].add("");
						index++;
					}
				} catch (Exception e) {}
			}
			for (int i = 0; i < logicalVol && ldFlag == 0; i++)
			{
				LogicalVolume lv = (LogicalVolume)aLVs.get(i);
				try {
					raidcmd.m_device.refreshEIObjectData(lv);
					aPartList = raidcmd.m_device.getPartitionAllList(lv.getId());
					long[][] partitionData = lv.partitionData;
					for (int j = 0; j < aPartList.size(); j++)
					{
						Vector v = raidcmd.m_device.getPartitionData(lv.getId(), j);
						valueList[index] = new ArrayList();
						valueList[index].add(new String("LV"));
						valueList[index].add(new String(String.valueOf(i)));
						valueList[index].add(new String(Long.toString(lv.getId(), 16).toUpperCase()));//LV ID
						valueList[index].add(new String(String.valueOf(j)));//Part-index
						valueList[index].add(new String(String.valueOf(partitionData[j][1])));//Partition size
						String map = "";
						if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, lv.getId(), j))
							map = "Mapped";
						else
							map = "Not";
						valueList[index].add(new String(map));//Mapped
						if (raidcmd.m_device.supportPartitionName())
							valueList[index].add(new String((String)v.get(2)));//partition name
						else
							valueList[index].add("");
						index++;
					}
				} catch (Exception e) {}
			}
		}
		else if (lvFlag == 0)//specified LD
		{
			LogicalDrive ld = (LogicalDrive)aLDs.get(logicalDrv);
			try {
				raidcmd.m_device.refreshEIObjectData(ld);
				aPartList = raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());
				if (partIdx == -1)
				{
					// valueList is re-created to fit just this object, replacing the one sized
					// from the counting pass. That pass is zero here whenever the listed object's
					// index is 0.
					valueList = new ArrayList[aPartList.size()];
					for (int j = 0; j < aPartList.size(); j++)
					{
						Vector v = raidcmd.m_device.getPartitionData(ld.getLogicalDriveID(), j);
						valueList[index] = new ArrayList();
						valueList[index].add(new String("LD"));
						valueList[index].add(new String(String.valueOf(logicalDrv)));//ld index
						valueList[index].add(new String(Long.toString(ld.getLogicalDriveID(), 16).toUpperCase()));//ld id
						valueList[index].add(new String(String.valueOf(j)));//index
						valueList[index].add(new String(String.valueOf(((Long)v.get(1)).longValue())));//size
						String map = "";
						if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ld.getLogicalDriveID(), j))
							map = "Mapped";
						else
							map = "Not";
						valueList[index].add(new String(map));//Mapped
						if (raidcmd.m_device.supportPartitionName())
							valueList[index].add((String)v.get(2));
						else
							valueList[index].add("");
						index++;
					}
				}
				else
				{
					// A single partition gives a one-row table. partIdx is not checked against the
					// partition count, and a failure is swallowed, leaving a row of null.
					Vector v = raidcmd.m_device.getPartitionData(ld.getLogicalDriveID(), partIdx);
					valueList = new ArrayList[1];
					valueList[index] = new ArrayList();
					valueList[index].add(new String("LD"));
					valueList[index].add(new String(String.valueOf(logicalDrv)));//ld index
					valueList[index].add(new String(Long.toString(ld.getLogicalDriveID(), 16).toUpperCase()));//ld id
					valueList[index].add(new String(String.valueOf(partIdx)));//index
					valueList[index].add(new String(String.valueOf(((Long)v.get(1)).longValue())));//size
					String map = "";
					if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ld.getLogicalDriveID(), partIdx))
						map = "Mapped";
					else
						map = "Not";
					valueList[index].add(new String(map));//Mapped
					
					if (raidcmd.m_device.supportPartitionName())
						valueList[index].add((String)v.get(2));
					else
						valueList[index].add("");
					index++;
				}
			} catch (Exception e) {
			}
		}
		else if (ldFlag == 0)//Specified LV
		{
			LogicalVolume lv = (LogicalVolume)aLVs.get(logicalVol);
			try {
				raidcmd.m_device.refreshEIObjectData(lv);
				aPartList = raidcmd.m_device.getPartitionAllList(lv.getId());
				if (partIdx == -1)
				{
					valueList = new ArrayList[aPartList.size()];
					for (int j = 0; j < aPartList.size(); j++)
					{
						Vector v = raidcmd.m_device.getPartitionData(lv.getId(), j);
						valueList[index] = new ArrayList();
						valueList[index].add(new String("LV"));
						valueList[index].add(new String(String.valueOf(logicalVol)));//lv index
						valueList[index].add(new String(Long.toString(lv.getId(), 16).toUpperCase()));//lv id
						valueList[index].add(new String(String.valueOf(j)));//index
						valueList[index].add(new String(String.valueOf(((Long)v.get(1)).longValue())));//size
						String map = "";
						if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, lv.getId(), j))
							map = "Mapped";
						else
							map = "Not";
						valueList[index].add(new String(map));//Mapped
						if (raidcmd.m_device.supportPartitionName())
							valueList[index].add((String)v.get(2));
						else
							valueList[index].add("");
						index++;
					}
				}
				else
				{
					Vector v = raidcmd.m_device.getPartitionData(lv.getId(), partIdx);
					valueList = new ArrayList[1];
					valueList[index] = new ArrayList();
					valueList[index].add(new String("LV"));
					valueList[index].add(new String(String.valueOf(logicalVol)));//lv index
					valueList[index].add(new String(Long.toString(lv.getId(), 16).toUpperCase()));//lv id
					valueList[index].add(new String(String.valueOf(partIdx)));//index
					valueList[index].add(new String(String.valueOf(((Long)v.get(1)).longValue())));//size
					String map = "";
					if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, lv.getId(), partIdx))
						map = "Mapped";
					else
						map = "Not";
					valueList[index].add(new String(map));//Mapped
					if (raidcmd.m_device.supportPartitionName())
						valueList[index].add((String)v.get(2));
					else
						valueList[index].add("");
					index++;
				}
			} catch (Exception e) {
			}
		}
		// Every path reports output type 2, even when the table is empty or a swallowed exception
		// left null rows.
		stdOP.setValues("", 2, nonRetCode ? -1 : 0, "", itemList, valueList);
		return stdOP;
	}
	
	
    @SuppressWarnings("unchecked")
	private int getRS232Parameters(RaidCmd raidcmd, boolean useOutput)
	{
    	String emptyText = "";
		PAGE21 page21 = raidcmd.m_device.getPage21();
		int rs232Cnt = page21.getRs232Count();
		ArrayList itemList = new ArrayList();
		itemList.add(new String(raidcmd.getProperty("command_show_rs232_port")));//rs232 port id
		itemList.add(new String(raidcmd.getProperty("command_show_baud_rate")));//baud rate
		itemList.add(new String(raidcmd.getProperty("command_show_terminal_emu")));//	terminal status
		ArrayList valueList[] = new ArrayList[rs232Cnt];
		int baudRate;
		int i = 0;
		long mode; 
		int terEmuStatus;
		int PPPStatus;	
		for (i = 0; i < rs232Cnt; i++)
		{	
			valueList[i] = new ArrayList();
			baudRate = page21.getCurrentBaudRateIndex(i);
			// Each baud-rate index doubles from a 300 base: index 0 gives 300, index 5 gives 9600
			// and index 7 gives 38400. The index must stay below 31 for the shift to fit in an
			// int.
			baudRate = (1 << baudRate) * 300;
			mode = page21.getMode(i);
			// Bit 0 of the port mode is terminal emulation and bit 4 (0x10) is PPP. The PPP bit is
			// read here but not shown in any column.
			terEmuStatus = (mode & 1) > 0 ? 1 : 0;
			PPPStatus = (mode & 0x10) > 0 ? 1 : 0;
			valueList[i].add(new String(raidcmd.getProperty("command_show_rs232_port_id")+String.valueOf(i+1)));//port id
			valueList[i].add(new String(String.valueOf(baudRate)));
			valueList[i].add(new String(terEmuStatus == 1 ? raidcmd.getProperty("general_enable") 
					: raidcmd.getProperty("general_disable")));
		}
		// The "records found" count is the port count from page 21, so a count of zero prints an
		// empty table with "0".
		stdOP.setValues("", 2, 0, 
				String.valueOf(rs232Cnt)+" "+raidcmd.getProperty("command_show_record_found"), itemList, valueList);
		if (useOutput)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());
		return 0;
	}

	/**
	 * Maps a device's typeCode and raw status byte to one text line. Within each type the bits are
	 * tested in a fixed order (0x80, then 0x40, then 0x01), so a higher bit hides the lower ones;
	 * for example 0xC1 reports only "not present".
	 */
	private String detectSafteStatus(SAFTEDevice sdev) {
		String ret = "";
		
		int typeCode = sdev.typeCode;
		int status = sdev.getStatus();
		if (typeCode == 1) { //Power supply
			switch (status) {
			// Unlike most types here, the switch is on the whole status value and not on status &
			// 0xff, so only an exact 0xFF reads as unknown.
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80)
					ret += "Power supply is not present";
				else if ((status & 0x40) == 0x40) 
					ret += "Power supply is OFF";
				else if ((status & 0x01) == 0x01) 
					ret += "Power supply malfunctioning";
				else 
					ret += "Power supply functioning normally";
				break;
			}
		} else if (typeCode == 2) { //Fan
			Fan fan = (Fan) sdev;
			float rpm = fan.getRPM();

			switch ((status & 0xff)) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80) 
					ret += "Fan is not present";
				else if ((status & 0x40) == 0x40) 
					ret += "Fan is OFF";
				else if ((status & 0x01) == 0x01) 
					ret += "Fan malfunctioning";
				else {
					if (rpm > 0)
						ret += "Fan functioning normally (" + rpm + " rpm)";
					else
						ret += "Fan functioning normally";
				}
				break;
			}
		} else if (typeCode == 3) { //Temperature sensor
			switch ((status & 0xff)) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80) 
					ret += "Temperature Sensor is not present";
				else if ((status & 0x40) == 0x40) 
					ret += "Temperature Sensor is OFF";
				else if ((status & 0x01) == 0x01) 
					ret += "Temperature Sensor malfunctioning";
				else {
					ret += "Temperature Sensor functioning normally";
				}
				break;
			}
		} else if (typeCode == 4) { //UPS
			switch ((status & 0xff)) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80)
					ret += "UPS is not present";
				else{
					// Appended on its own test, so it can precede any of the OFF, malfunction or
					// battery texts below.
					if((status & 0x02) == 0x02)
						ret += "AC Power NOT present. ";
					if ((status & 0x40) == 0x40) 
						ret += "UPS is OFF";
				    else if ((status & 0x01) == 0x01)
					    ret += "UPS malfunctioning";
				    else {
					   // Bits 2-3 give the battery level, and this runs after any "AC Power NOT
					   // present." prefix set from bit 1. The mask leaves only 0-3, so the default
					   // branch is never taken.
					   switch ((status >> 2) & 0x03) {
					   case 0:
						ret += "Battery fully charged";
						break;
					case 1:
						ret += "Battery not fully charged";
						break;
					case 2:
						ret += "Battery charge critically low";
						break;
					case 3:
						ret += "Battery completely drained";
						break;
					default:
						ret += "UPS functioning normally";
						break;
					  }
				    }
				}
				break;
			}
		} else if (typeCode == 5) { //Voltage sensor
			
			switch (status & 0xff) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80) 
					ret += "Voltage Sensor is not present";
				else if ((status & 0x40) == 0x40) 
					ret += "Voltage Sensor is OFF";
				else if ((status & 0x01) == 0x01)
					ret += "Voltage Sensor malfunctioning";
				else {
					// Only bits 1-3 decide the voltage message, and the result replaces ret rather
					// than appending to it. Values 1, 6 and 7 fall to the default text; for
					// example status 0x08 gives (0x08 >> 1) & 7 = 4, "Low Voltage Limit Exceeded".
					switch((status >> 1) & 0x07){
					case 0:
						ret = "Voltage within acceptable range";
							break;
					case 2:
						ret = "Low Voltage Warning";
							break;
					case 3:
						ret = "High Voltage Warning";
							break;
					case 4:
						ret = "Low Voltage Limit Exceeded";
							break;
					case 5:
						ret = "High Voltage Limit Exceeded";
							break;
					default:
						ret = "Voltage Sensor functioning normally";
							break;
					}
				}
				break;
			}
		} else if (typeCode == 6) { //Current sensor
			switch (status & 0xff) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80) 
					ret += "Current Sensor is not present";
				else if ((status & 0x40) == 0x40) 
					ret += "Current Sensor is OFF";
				else if ((status & 0x01) == 0x01)
					ret += "Current Sensor malfunctioning";
				else {
					// Same field as the voltage case, but only 0, 3 and 5 have their own text;
					// every other value reads as functioning normally.
					switch((status >> 1) & 0x07){
					case 0:
						ret = "Current within acceptable range";
							break;
					case 3:
						ret = "Over Current Warning";
							break;
					case 5:
						ret = "Over Current Limit Exceeded";
							break;
					default:
						ret = "Current Sensor functioning normally";
							break;
					}
				}
				break;
			}
		} else if (typeCode == 8) {
		    ret += "Not implement now";
		} else if (typeCode == 9) {//Door Lock
			switch (status & 0xff) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80) 
					ret += "Current Sensor is not present.";
				else if((status & 0x40) == 0x40)
					ret += "Door is NOT engaged.";
				else if ((status & 0x02) == 0x02) 
					ret += "Door is open.";
				else if ((status & 0x01) == 0x01) 
					ret += "Door lock, or door sensor malfunctioning.";
				else 
					ret += "Door OK.";
				break;
			}
		} else if (typeCode == 10) { //Speaker
			switch (status) {
			case 0xff:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80)
					ret += "Speaker is NOT present";
				else if ((status & 0x40) == 0x40)
					ret += "Speaker is off";
				else if ((status & 0x01) == 0x01)
					ret += "Speaker malfunctioning";
				else
					ret += "Speaker functioning normally";
				break;
			}
		} else if (typeCode == 11) { //Battery
			switch (status) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80)
					ret += "Battery is not present";
				else if ((status & 0x40) == 0x40)
					ret += "Battery charging off";
				else if ((status & 0x01) == 0x01)
					ret += "Battery malfunctioning";
				else {
					switch ((status >> 2) & 0x03) {
					case 0:
						ret += "Battery fully charged";
						break;
					case 1:
						ret += "Battery not fully charged";
						break;
					case 2:
						ret += "Battery charge critically low";
						break;
					case 3:
						ret += "Battery completely drained";
						break;
					default:
						ret += "Battery functioning normally";
						break;
					}
				}
				break;
			}

		} else
			ret += "This device not be implemented now!";

		return ret;
	}

	/**
	 * Prints one table per SAF-TE unit: device name, value and status. Any exception stops all
	 * remaining units silently, and the last return code from stdOP is returned.
	 */
	private int getSafteDevice(RaidCmd raidcmd, boolean printOutput) {
		Device device = raidcmd.m_device;
		SAFTEUnit unit = null;
		SAFTEDevice dev = null;

		int jbodIdx = 0;
		int enclosureID = -1;

		ArrayList<String> itemList = new ArrayList<String>();
		itemList.add(new String(raidcmd.getProperty("command_show_enclosure_dev")));
		itemList.add(new String(raidcmd.getProperty("command_show_elclosure_Value")));
		itemList.add(new String(raidcmd.getProperty("command_show_elclosure_status")));
		ArrayList<String>[] valueList = null;

		String cbmStr = "";
		try {
			if(device.isCBMDeviceExist())
				cbmStr = device.getCBMDevice().deviceString;
			Iterator<SAFTEUnit> it = device.SAFTEDevices.keySet().iterator();
			while (it.hasNext()) {

				unit = it.next();
				String jbodEntry = "";
				// Only these units get a JBOD label: those with type 4 and a non-empty logical
				// unit ID, and those with type 3 and a positive I2C index.
				if ((unit.typeCode == 4 && unit.logicalUnitIDString != null
						&& unit.logicalUnitIDString.length() > 0)
						|| (unit.typeCode == 3 && unit.I2CIndex > 0)) {
					// jbodIdx is looked up again only when the enclosure changes from the previous
					// unit. Tabs 1..numOfTab-1 map to JBODs entries i-1, and column 4 holds the
					// enclosure ID. If no entry matches, the previous jbodIdx is kept.
					if (unit.enclosureID != enclosureID) {
						enclosureID = unit.enclosureID;
						for (int i = 1; i < raidcmd.numOfTab; i++) {
							int enID = Integer.parseInt(((Vector) raidcmd.JBODs.get(i - 1)).get(4).toString());
							if (enID == enclosureID)
								jbodIdx = i;
						}
					}
					
					jbodEntry = (enclosureID == -1 ? "" : "JBOD" + jbodIdx + " (" + enclosureID + ")") + ", ";
				}
				
				int cnt = 0;
				((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).iterator();
				// The first pass counts the rows to keep, so the array size matches the second
				// pass, which skips the same types 17 and 12.
				int total =0;
				for(int i = 0; i <  ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).size(); i++)
				{
					dev = (SAFTEDevice) ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).get(i);
					if (dev.typeCode != 17 && dev.typeCode != 12)
						total++;
				}
				valueList = new ArrayList[total];
				int	len = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).size();
				String pad="";
				for(int i = 0; i <  ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).size(); i++)
				{
					dev = (SAFTEDevice) ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).get(i);
			
					if (dev.typeCode != 17 && dev.typeCode != 12) {
						try{
							device.getDeviceStatus(dev);
							String devName = dev.deviceString;
							devName = devName.replaceAll("Redundant Controller", "RC");
							len = devName.length();
							if (len < 16)
								if (len < 8)
									pad = "\t\t\t";
								else
									pad = "\t\t";
							else
								pad = "\t";
							String fruIdStr = null;
							String fruOP = "";
							if (!((fruIdStr = dev.getFruIdString()).equalsIgnoreCase("")) && dev.safteFruId != null) {
								SafteFruId FruId = dev.safteFruId;
								fruOP += ", Vender Version: " + FruId.getVendorVersion() + 
										", IFT Version: "  + FruId.getIFTVersion() + 
										", Capacity: " + FruId.getCapacity() +
										", Cell Source: " + FruId.getCellSource() +
										", Cell Qty: " + FruId.getCellQty() +
										", Cell Mfg Date: " + FruId.getCellMfgDate() +
										(FruId.getIFTDataOffset() == 0 ? "" : 
										"****IFT Information****  , Serial Number: " + FruId.getSNString() + " (" + FruId.getSN() + ") " + 
										", Part Number: " + FruId.getPartNumberString() + "\n" +
										", Mfg Date: " + FruId.getMfgDate() + " ");
							}
								
							// Devices named "Cache..." are counted in total but get no row. Their
							// slots, and those of devices whose status call throws, stay null at
							// the end of valueList.
							if(!dev.deviceString.startsWith("Cache")){
								valueList[cnt] = new ArrayList<String>();
								valueList[cnt].add(new String(dev.deviceString));
								valueList[cnt].add(new String(dev.getDeviceValueString()));
								valueList[cnt++].add(new String(dev.getStatusString()));
							}
						}catch(Exception e){}
					}
					
				}

				String jbod = "";
				// Keeps only "JBODn (id)", the text before the first comma.
				if(!jbodEntry.equalsIgnoreCase(""))
					jbod = ": " + jbodEntry.substring(0, jbodEntry.indexOf(","));
				else
					jbod = ":";
				// When a CBM device exists, the first row whose name starts with "Battery" is
				// shown under the CBM device name. Null rows are skipped.
				if(device.isCBMDeviceExist())//check CBM Battery 
				{
					
					for (ArrayList<String> value1 : valueList) {
						if(value1!= null && value1.get(0).toString().startsWith("Battery"))
						{
							value1.set(0,cbmStr);
							break;
						}
					}
				}	
				// The third argument is -1 for every unit except the last, which gets 0.
				stdOP.setValues(unit.toString() + jbod, 2, (it.hasNext() ? -1 : 0),
						"", itemList, valueList);

				if (printOutput)
					raidcmd.println(stdOP.getOutput());
				else
					raidcmd.println(stdOP.getResult());
			}
		} catch (Exception e) {
		}

		return stdOP.getRetCode();
	}

	/**
	 * Builds a FRU report for every device of every unit and prints it at once. Returns 1 only if
	 * an exception escapes the outer block; a failure on one device only skips that device.
	 */
	private int getSafteDeviceFruId(RaidCmd raidcmd, boolean printOutput) {
		String text = "", result="";
		SAFTEUnit unit = null;
		SAFTEDevice dev = null;
		Device device = raidcmd.m_device;
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String>[] valueList = null;
		
		int couple = 0, len = 0;
		String	pad = "";
		
		try{
			// Device lists are refreshed here before reading, which getSafteDevice does not do.
			device.initAllSAFTEDevices();
			Iterator<SAFTEUnit> it = device.SAFTEDevices.keySet().iterator();			
			
			while(it.hasNext()){
				unit = it.next();
				Iterator<SAFTEDevice> it2 = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).iterator();
					
				while(it2.hasNext()){
					dev = it2.next();
					SafteFruId FruId = dev.safteFruId;
							
					try{
						device.getDeviceStatus(dev);
						String devName = dev.deviceString;
						devName = devName.replaceAll("Redundant Controller", "RC");
						// Bit 1 of controllerState marks a redundant type-2 unit, and its device
						// names get a suffix.
						if (unit.typeCode == 2 && (unit.controllerState >> 1 & 0x01) == 1)
							devName += "(Redundant)";
						len = devName.length();
						if (len < 16)
							if (len < 8)
								pad = "\t\t\t";
							else
								pad = "\t\t";
						else
							pad = "\t";
						
						text += "ObjId: " + dev.descriptor + "\n" +
								"Device: " + devName + pad + "\n" +
								"Status: " + detectSafteStatus(dev) + "\n" +
								"****Verder Information**** \n" +
								"Vender Version: " + FruId.getVendorVersion() + "\n" + 
								"IFT Version: "  + FruId.getIFTVersion() + "\n" + 
								"Capacity: " + FruId.getCapacity() + "\n" +
								"Cell Source: " + FruId.getCellSource() + "\n" +
								"Cell Qty: " + FruId.getCellQty() + "\n" +
								"Cell Mfg Date: " + FruId.getCellMfgDate() + "\n" +
								(FruId.getIFTDataOffset() == 0 ? "\n" : 
									"****IFT Information**** \nSerial Number: " + FruId.getSNString() + " (" + FruId.getSN() + ")\n" + 
									"Part Number: " + FruId.getPartNumberString() + "\n" +
									"Mfg Date: " + FruId.getMfgDate() + "\n\n");
						// Counted only after the whole entry was built; a device that throws adds
						// no text.
						couple += 1;
					}catch (Exception e) {}
				}
				result += text;
				text   = "";
			}
			// With no device reported, a "no FRU" message is shown instead. The report goes
			// straight to System.out, while the status line goes through raidcmd.
			if(couple >0 ){
				System.out.print(result);
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
			}
			else{
				stdOP.setValues("", 1, 0, raidcmd.getProperty("command_show_no_fru"), null, null);
				raidcmd.println(stdOP.getOutput());
			}
		}catch(Exception ex) {
			return 1;
		}			
		return 0;
	}

    /**
     * Returns the StdOutput return code; any option it cannot parse returns the invalid-parameter
     * result at once, and a failure while collecting mappings returns the Fail result.
     */
    public int getHostLunMaps(RaidCmd rcmd, String[] parms, boolean run) {
        Device device = rcmd.m_device;

        boolean bFindFlag = false;
        ArrayList CommandResult[] = null;
        ArrayList chBlock = null;
        int tol = 0;

        HashMap<Long, Boolean> vvIDs = new HashMap<Long, Boolean>();
        HashMap<Integer, Boolean> chIDs = new HashMap<Integer, Boolean>();
        HashMap<Integer, Boolean> scsiIDs = new HashMap<Integer, Boolean>();
        HashMap<Integer, Boolean> lunIDs = new HashMap<Integer, Boolean>();
        boolean showList = false;
        boolean noRetCode = false;
        boolean screenArgExist = false;

        // Looks ahead for "-status" before the main parse, so the one-selector rule below is
        // already relaxed when "part=", "si=" or "ch=" comes before "-status" on the line.
        for(int i = 0; i < parms.length; i++){
            if( parms[i].equalsIgnoreCase("-status") ){
                noRetCode = true;
                break;
            }
        }

        SpinProgressThread spThread = null;
        try {
            spThread = new SpinProgressThread(rcmd, true);
            device.initAllChannels();
            device.initAllHostLuns();
            // Load errors are swallowed here, so the listing goes on with whatever state the
            // device already held.
            device.initAllSASAndBASAndBAT();
        } catch (Exception ignored) {
        } finally {
            spThread.setRun(false);
        }

        // Starts at 1 because parms[0] is not an option and would otherwise be rejected by the
        // final else branch.
        for (int i = 1; i < parms.length; i++) {

            // Only one of "part=", "si=" or "ch=" may appear unless "-status" was given; a second
            // one is rejected.
            if (parms[i].toLowerCase().startsWith("part=") ) {
                if(noRetCode)
                    ;
                else if(screenArgExist == false)
                   screenArgExist = true;
                else
                    return RaidToolLib.invalidParamter(rcmd, parms[i]);

                String partIDs[] = parms[i].substring(5).split(",");
                for (int j = 0; j < partIDs.length; j++) {
                    try {
                        // IDs are hexadecimal, e.g. "part=1A,2F" gives 26 and 47; a bad hex digit
                        // falls into the catch and reports the whole option as invalid.
                        long id = Long.parseLong(partIDs[j], 16);
                        if (device.getVirtualVolObject(id) != null) {
                            vvIDs.put(id, Boolean.FALSE);
                        } else
                            return RaidToolLib.notExist(rcmd, "No such partition'" + partIDs[j] + "'");
                    } catch (Exception e) {
                        return RaidToolLib.invalidParamter(rcmd, parms[i]);
                    }
                }
            } else if (parms[i].toLowerCase().startsWith("si=")) {
                if(noRetCode)
                    ;
                else if(screenArgExist == false)
                    screenArgExist = true;
                else
                    return RaidToolLib.invalidParamter(rcmd, parms[i]);

                String SIID[] = parms[i].substring(3).split(",");
                for (int j = 0; j < SIID.length; j++) {
                    try {
                        long id = Long.parseLong(SIID[j], 16);
                        if (device.getVirtualSnapshotObject(id) != null) {
                            // Snapshot image IDs share the vvIDs map with partitions, so both
                            // kinds later filter mappings the same way.
                            vvIDs.put(id, Boolean.FALSE);
                        } else
                            return RaidToolLib.notExist(rcmd, "No such Snapshot Image'" + SIID[j] + "'");
                    } catch (Exception e) {
                        return RaidToolLib.invalidParamter(rcmd, parms[i]);
                    }
                }
            } else if (parms[i].toLowerCase().startsWith("ch=") || parms[i].toLowerCase().startsWith("channel=")) {
                if(noRetCode)
                    ;
                else if(screenArgExist == false)
                    screenArgExist = true;
                else
                    return RaidToolLib.invalidParamter(rcmd, parms[i]);

                // Cuts at the first '=' so both "ch=" and "channel=" work; channel numbers are
                // decimal and match physical channel numbers.
                String chid[] = parms[i].substring(parms[i].indexOf("=") + 1).split(",");
                for (int j = 0; j < chid.length; j++) {
                    try {
                        chIDs.put(Integer.parseInt(chid[j]), Boolean.FALSE);
                    } catch (Exception e) {
                        return RaidToolLib.invalidParamter(rcmd, parms[i]);
                    }
                }
            } else if (parms[i].toLowerCase().startsWith("id=")) {
                // Target IDs and LUNs are decimal and can be combined with any other filter; they
                // need no one-selector check.
                String scsi[] = parms[i].substring(3).split(",");
                for (int j = 0; j < scsi.length; j++) {
                    try {
                        scsiIDs.put(Integer.parseInt(scsi[j]), Boolean.FALSE);
                    } catch (Exception e) {
                        return RaidToolLib.invalidParamter(rcmd, parms[i]);
                    }
                }
            } else if (parms[i].toLowerCase().startsWith("lun=")) {
                String lun[] = parms[i].substring(4).split(",");
                for (int j = 0; j < lun.length; j++) {
                    try {
                        lunIDs.put(Integer.parseInt(lun[j]), Boolean.FALSE);
                    } catch (Exception e) {
                        return RaidToolLib.invalidParamter(rcmd, parms[i]);
                    }
                }
            } else if (parms[i].equalsIgnoreCase("-l")) {
                showList = true;
            } else if (parms[i].equalsIgnoreCase("-status") ){
                noRetCode = true;
            }else {
                return RaidToolLib.invalidParamter(rcmd, parms[i]);
            }
        }

        boolean argVV = vvIDs.size() > 0;
        boolean argCh = chIDs.size() > 0;
        boolean argScsi = scsiIDs.size() > 0;
        boolean argLun = lunIDs.size() > 0;

        // This still passes "si=" together with "ch=" in the same run if both were accepted; only
        // the vvIDs/chIDs pair is checked, and only without "-status".
        if(    !noRetCode
             && argVV
             && argCh
          ){
            return RaidToolLib.invalidParamter(rcmd, "specify only one of 'part=' or 'channel='" );
        }

        Channel[] chs;

        try {

            spThread = new SpinProgressThread(rcmd, true);
            chs = device.getHostChannel();

            // Sorts by physical channel number so rows come out in channel order; ties keep their
            // relative order because Arrays.sort on objects is stable.
            Arrays.sort(chs, new Comparator<Channel>() {
                public int compare(Channel ch1, Channel ch2) {
                    int chNum1 = ch1.getPhysicalChannelNumber();
                    int chNum2 = ch2.getPhysicalChannelNumber();
                    if (chNum1 > chNum2)
                        return 1;
                    else if (chNum1 < chNum2)
                        return -1;
                    else
                        return 0;
                }
            });

            // count the matching mappings to size the result array
            for (Channel ch : chs) {
                if (argCh && chIDs.get(ch.getPhysicalChannelNumber()) == null) {
                    continue;
                }
                // LUN numbers run from 0 to getMaxSupportLun() - 1 for every target ID.
                int lunCnt = ch.getMaxSupportLun();

                int pids[] = ch.getHostIdList(true);// primary slot / controller A
                int sids[] = ch.getHostIdList(false);

                Integer k;
                Vector<LunPackage> lunPacks;
                for (Integer pid : pids) {
                    if (argScsi && scsiIDs.get(pid) == null) {
                        continue;	// skip
                    }
                    for (k = 0; k < lunCnt; k++) {
                        if (argLun && lunIDs.get(k) == null) continue;	// skip
                        lunPacks = device.getHostLun(ch.getLogicalChannelNumber(), pid, k);
                        if (argVV) {
                            for (LunPackage lunPack : lunPacks) {
                                // Only package type 2 entries are counted when a volume filter is
                                // set, matching the fill pass.
                                if (lunPack.getPackageType() == 2
                                    && vvIDs.get(lunPack.getSnapshotLVolId()) != null) {

                                    tol++;
                                }
                            }
                        } else {
                            // Without a volume filter every type 2 package is counted, as the
                            // fill pass skips the others.
                            for (LunPackage lunPack : lunPacks) if (lunPack.getPackageType() == 2) tol++;
                        }
                    }
                }
                for (Integer sid : sids) {
                    if (argScsi && scsiIDs.get(sid) == null) {
                        continue;	// skip
                    }
                    for (k = 0; k < lunCnt; k++) {
                        if (argLun && lunIDs.get(k) == null) continue;	// skip
                        lunPacks = device.getHostLun(ch.getLogicalChannelNumber(), sid, k);
                        if (argVV) {
                            for (LunPackage lunPack : lunPacks) {
                                if (lunPack.getPackageType() == 2
                                    && vvIDs.get(lunPack.getSnapshotLVolId()) != null) {

                                    tol++;
                                }
                            }
                        } else {
                            for (LunPackage lunPack : lunPacks) if (lunPack.getPackageType() == 2) tol++;
                        }
                    }
                }

            }

            // With no matches CommandResult stays null and itemList below stays null too.
            if (tol != 0) {
                CommandResult = new ArrayList[tol];
            }
            int index = 0;

            boolean isAssignByLocation = rcmd.m_device.isAssignByLocation();
            boolean isRedundant = rcmd.m_device.isRedundantEnabled();

            Channel[] channels = chs;
            for (Channel ch : channels) {
                if (argCh && chIDs.get(ch.getPhysicalChannelNumber()) == null) {
                    continue;
                }
                int lunCnt = ch.getMaxSupportLun();

                int pids[] = ch.getHostIdList(true);// primary slot / controller A
                int sids[] = ch.getHostIdList(false);

                Integer k;
                IscsiIQN iqn;
                BAT bat;
                Vector<LunPackage> lunPacks;
                for (Integer pid : pids) {
                    if (argScsi && scsiIDs.get(pid) == null) {
                        continue;	// skip
                    }
                    for (k = 0; k < lunCnt; k++) {
                        if (argLun && lunIDs.get(k) == null) continue;	// skip
                        lunPacks = device.getHostLun(ch.getLogicalChannelNumber(), pid, k);
                        for (LunPackage lunPack : lunPacks) {
                            // Skips non-type-2 packages, and with a volume filter also packages
                            // whose volume ID was not requested.
                            if (lunPack.getPackageType() != 2
                                            || argVV && vvIDs.get(lunPack.getSnapshotLVolId()) == null) {
                                continue;
                            }
                            bat = device.getBATObject(lunPack.getSnapshotLVolId());

                            // Each row is a list of columns in the same order as the headers built
                            // after the loops; adding or removing a column must change both.
                            CommandResult[index] = new ArrayList();
                            chBlock = CommandResult[index++];

                            chBlock.add(Integer.valueOf(ch.getPhysicalChannelNumber()));
                            chBlock.add(pid);
                            chBlock.add(k);

                            if (showList){
                                chBlock.add(Integer.valueOf( lunPack.getActualLun() ) );
                            }

                            // A BAT that is neither volume nor snapshot adds no Media cell,
                            // shifting every later column of that row one place left.
                            if (bat != null) {
                                if (bat.isVirtualVolume()) {
                                    chBlock.add("PART");
                                } else if (bat.isVirtualSnapshot()) {
                                    chBlock.add("SI");
                                }
                            } else {
                                chBlock.add("");
                            }

                            iqn = null;
                            if (device.supportIscsiIQN()) {
                                iqn = RaidToolLib.getIQNByID(device, lunPack.getHostId());
                            }

                            chBlock.add(bat == null ? "" : bat.getName());
                            chBlock.add(Long.toHexString(lunPack.getSnapshotLVolId()).toUpperCase());
                            // Rows from primary host IDs are labelled SlotA/Primary; secondary IDs
                            // below get SlotB/Secondary; without redundancy the cell is empty.
                            chBlock.add(isRedundant ? (isAssignByLocation ? "SlotA" : "Primary") : "");


                            if (RaidToolLib.isFilterEnabled(rcmd)) {

                                if ( showList ) {

                                    // Wildcard mappings have no single host, so their host columns
                                    // stay blank but still hold their place.
                                    if (lunPack.isWildcard()) {
                                        chBlock.add("");
                                        chBlock.add("");
                                    } else {
                                        if( device.supportIscsiIQN() ){
                                            try {
                                                // iqn can be null when no IQN matches; the resulting
                                                // exception is caught and becomes blank cells.
                                                chBlock.add(iqn.getHostIQN());
                                                chBlock.add(iqn.getAliasName());
                                            } catch (Exception e) {
                                                chBlock.add("");
                                                chBlock.add("");
                                            }
                                        } else {
                                            chBlock.add(lunPack.getHostId());
                                            chBlock.add(lunPack.getAliasName());
                                        }
                                    }

                                    chBlock.add(lunPack.isBootable().toString());
                                    chBlock.add(lunPack.getPriorityString());
                                    chBlock.add(lunPack.getProtectMode() == 1 ? "Read-Only" : "Read-Write");

                                } else {

                                    if (lunPack.isWildcard()) {
                                        chBlock.add("");
                                    } else {
                                        // This path checks iqn for null, so when iSCSI is
                                        // supported but no IQN matches, the plain host ID is shown
                                        // instead of a blank; the secondary branch below shows a
                                        // blank.
                                        if ( device.supportIscsiIQN() && iqn!=null ) {
                                            try {
                                                chBlock.add(iqn.getHostIQN());
                                            } catch (Exception e) {
                                                chBlock.add("");
                                            }
                                        } else
                                            chBlock.add(lunPack.getHostId());
                                    }
                                }
                            }
                        }
                    }
                }
                // Same row layout as the primary loop above; only the Assigned label differs.
                for (Integer sid : sids) {
                    if (argScsi && scsiIDs.get(sid) == null) {
                        continue;	// skip
                    }
                    for (k = 0; k < lunCnt; k++) {
                        if (argLun && lunIDs.get(k) == null) {
                            continue;
                        }
                        lunPacks = device.getHostLun(ch.getLogicalChannelNumber(), sid, k);
                        for (LunPackage lunPack : lunPacks) {
                            if (lunPack.getPackageType() != 2
                                            || argVV && vvIDs.get(lunPack.getSnapshotLVolId()) == null) {
                                continue;
                            }
                            bat = device.getBATObject(lunPack.getSnapshotLVolId());

                            CommandResult[index] = new ArrayList();
                            chBlock = CommandResult[index++];

                            chBlock.add(Integer.valueOf(ch.getPhysicalChannelNumber()));
                            chBlock.add(Integer.valueOf(sid));
                            chBlock.add(Integer.valueOf(k));

                            if (showList) {
                                chBlock.add(Integer.valueOf(lunPack.getActualLun()));
                            }

                            if (bat != null) {
                                if (bat.isVirtualVolume()) {
                                    chBlock.add("PART");
                                } else if (bat.isVirtualSnapshot()) {
                                    chBlock.add("SI");
                                }
                            } else {
                                chBlock.add("");
                            }

                            iqn = null;
                            if (device.supportIscsiIQN()) {
                                iqn = RaidToolLib.getIQNByID(device, lunPack.getHostId());
                            }

                            chBlock.add(bat == null ? "" : bat.getName());
                            chBlock.add(Long.toHexString(lunPack.getSnapshotLVolId()).toUpperCase());
                            chBlock.add(isRedundant ? (isAssignByLocation ? "SlotB" : "Secondary") : "");
                            if (RaidToolLib.isFilterEnabled(rcmd)) {

                                if (showList) {

                                    if (lunPack.isWildcard()) {
                                        chBlock.add("");
                                        chBlock.add("");
                                    } else {
                                        if ( device.supportIscsiIQN() ) {
                                            try {
                                                chBlock.add(iqn.getHostIQN());
                                                chBlock.add(iqn.getAliasName());
                                            } catch (Exception e) {
                                                chBlock.add("");
                                                chBlock.add("");
                                            }
                                        } else {
                                            chBlock.add(lunPack.getHostId());
                                            chBlock.add(lunPack.getAliasName());
                                        }
                                    }

                                    chBlock.add(lunPack.isBootable().toString());
                                    chBlock.add(lunPack.getPriorityString());
                                    chBlock.add(lunPack.getProtectMode() == 1 ? "Read-Only" : "Read-Write");

                                } else {

                                    if (lunPack.isWildcard()) {
                                        chBlock.add("");
                                    } else {
                                        if ( device.supportIscsiIQN()) {
                                            try {
                                                chBlock.add(iqn.getHostIQN());
                                            } catch (Exception e) {
                                                chBlock.add("");
                                            }
                                        } else
                                            chBlock.add(lunPack.getHostId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception E) {
            // setRun(false) is called here and again in finally; calling it twice has to be
            // harmless.
            spThread.setRun(false);
            return RaidToolLib.Fail(rcmd);
        } finally {
            spThread.setRun(false);
        }

        ArrayList itemList = null;
        if (tol > 0) {
            itemList = new ArrayList();
            itemList.add("Ch");
            itemList.add("Target");
            itemList.add("LUN");

            if (showList) {
                itemList.add("LUN-number");
            }

            itemList.add("Media");
            itemList.add("Name");
            itemList.add("ID");
            itemList.add("Assigned");

            if (RaidToolLib.isFilterEnabled(rcmd)) {
                if (showList) {
                    String itemHostId = "";
                    // The host column header reflects the transport: "WWN", "IQN", "WWN/IQN", or
                    // "Host-ID" when neither applies.
                    if (device.isHCFibre()) {
                        itemHostId += "WWN";
                    }
                    if (device.supportIscsiIQN()) {
                        if (itemHostId.length() > 0) {
                            itemHostId += "/";
                        }
                        itemHostId += "IQN";
                    }
                    itemList.add(itemHostId.length() > 0 ? itemHostId : "Host-ID");
                    itemList.add("Alias Name");
                    itemList.add("Bootable");
                    itemList.add("Priority");
                    itemList.add("mode");
                } else {
                    itemList.add("Host-ID");
                }
            }
        }

        // Presentation type 1 is used for the long "-l" layout and 2 otherwise; "-status" always
        // forces 2.
        int presentType = (showList ? 1 : 2);

        // "-status" forces return code -1 instead of 0; the summary line starts with the match
        // count, e.g. "3 " followed by the localized text.
        stdOP.setValues("",
                ( noRetCode ? 2 : presentType ),
                ( noRetCode ? -1 : 0 ),
                tol + " " + rcmd.getProperty("command_show_map_shown"), itemList, CommandResult);
        // run selects formatted output for display; otherwise the raw result form is printed.
        if (run) {
            rcmd.println(stdOP.getOutput());
        } else {
            rcmd.println(stdOP.getResult());
        }

        return stdOP.getRetCode();
    }

	public int getNetwork(RaidCmd raidcmd, String[] arrayParms, boolean bl) throws EIException, UnknownHostException {
		String retstr = "";
		if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		if (arrayParms.length < 1) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		boolean showList = false;
		// requested channel ids, set to true once a matching channel is found
		HashMap<Integer, Boolean> chIdMap = new HashMap<Integer, Boolean>();
		// Index 0 holds the command word, so options start at 1. More than three entries was
		// already rejected, so at most two options ("id=" list and "-l") are accepted in any
		// order.
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("id=")) {
				// Each comma-separated id must parse as an integer; a non-numeric entry such as
				// "id=1,x" fails the command naming "x". Duplicate ids collapse into one map key.
				String[] idList = arrayParms[i].substring("id=".length()).split("[,]");
				String[] ss = idList;
				int length = idList.length;
				for (int i1 = 0; i1 < length; i1++) {
					String id = ss[i1];
					try {
						chIdMap.put(Integer.parseInt(id), false);
					} catch (Exception e) {
						return RaidToolLib.invalidParamter(raidcmd, id);
					}
				}
			} else if (arrayParms[i].equalsIgnoreCase("-l")) {
				showList = true;
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		Device dev = raidcmd.m_device;
		try {
			dev.initAllChannels();
		} catch (AgentException e) {
		}
		Channel[] tmpChs = raidcmd.m_device.getNetworkChannel();
		ArrayList<Channel> chs = new ArrayList<Channel>();
		Channel[] channels = tmpChs;
		int length = tmpChs.length;
		for (int i = 0; i < length; i++) {
			Channel c = channels[i];
			chs.add(c);
		}
		if (chIdMap.size() > 0) {
			Channel[] channels1 = tmpChs;
			int length1 = tmpChs.length;
			for (int i = 0; i < length1; i++) {
				Channel ch = channels1[i];
				// Channels whose physical number was not requested are dropped from the output
				// list; requested ids that match are marked as found.
				if (chIdMap.get(ch.getPhysicalChannelNumber()) != null) {
					chIdMap.put(ch.getPhysicalChannelNumber(), true);
				} else {
					chs.remove(ch);
				}
			}
			// Any requested id still false matched no channel, and the whole command fails with
			// the first such id rather than printing a partial table.
			for (Integer chId : chIdMap.keySet()) {
				if (!chIdMap.get(chId)) {
					return RaidToolLib.notExist(raidcmd, "No such channel ID: '" + chId + "'");
				}
			}
		}
		boolean bRedundantEnabled = raidcmd.m_device.isRedundantEnabled();
		int cltrSlot = raidcmd.m_device.getControllerSlot();
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList;
		if (bRedundantEnabled) {
			// With redundancy on, a channel can produce a second row for the partner controller,
			// so room is reserved for two rows per channel; unused slots stay null.
			valueList = new ArrayList[chs.size() * 2];
		} else {
			valueList = new ArrayList[chs.size()];
		}
		itemList.add("ID");
		itemList.add("MAC");
		// Column headers must stay in step with the values added per row below: the short form has
		// ID, MAC, Mode, IPv4, Mode, IPv6, Slot; "-l" adds mask and gateway after each address.
		itemList.add(showList ? "IPv4-mode" : "Mode");
		itemList.add(showList ? "IPv4-address" : "IPv4");
		if (showList) {
			itemList.add("Net-mask");
			itemList.add("Gateway");
		}
		itemList.add(showList ? "IPv6-mode" : "Mode");
		itemList.add(showList ? "IPv6-address" : "IPv6");
		if (showList) {
			itemList.add(new String("Prefix-length"));
			itemList.add(new String("Route"));
		}
		itemList.add("Slot");
		int count = -1;
		for (Channel ch : chs) {
			count++;
			valueList[count] = new ArrayList();
			ArrayList mechList = new ArrayList();
			byte[] IPEntry = null;
			byte[] dynamicIPEntry = null;
			byte[] staticIPEntry = null;
			String strType = "Static";
			String strV6Type = "Disable";
			int iptype = 0;
			int v6iptype = 0;
			if (dev.supportNewIPStruc()) {
				iptype = ch.getV6ChannelType()[0];
				v6iptype = ch.getV6ChannelType()[1];
				dynamicIPEntry = ch.getV6IPEntry(mechList)[0];
				staticIPEntry = ch.getV6IPEntry(mechList)[1];
				switch (iptype) {
				case 0:
					strType = "Static";
					break;
				case 1:
					strType = "DHCP";
					break;
				case 2:
					strType = "BOOTP";
					break;
				case 3:
					strType = "RARP";
					break;
				default:
					strType = "DHCP";
					break;
				}
				switch (v6iptype) {
				case 0:
					// IPv6 counts as static only when address, mask and gateway in slot 1 of the
					// static entry are all non-empty; otherwise it is shown as disabled.
					if (ch.getIPStringArray(staticIPEntry)[1].length() != 0 && ch.getIPMaskStringArray(staticIPEntry)[1].length() != 0 && ch.getIPGateStringArray(staticIPEntry)[1].length() != 0) {
						strV6Type = "Static";
						break;
					} else {
						strV6Type = "Disabled";
					}
					break;
				case 1:
					strV6Type = "Auto";
					break;
				default:
					strV6Type = "Disabled";
					break;
				}
			} else {
				IPEntry = ch.getIPEntry(mechList);
				// With the old structure, more than one reported mechanism is shown as Static;
				// exactly one picks DHCP, BOOTP or RARP by its code; an empty list keeps the
				// Static default.
				if (mechList.size() > 1) {
					iptype = 0;
					strType = "Static";
				} else if (mechList.size() == 1) {
					int type = ((Integer)mechList.get(0)).intValue();
					if (type == 1) {
						iptype = 1;
						strType = "DHCP";
					} else if (type == 2) {
						iptype = 2;
						strType = "BOOTP";
					} else if (type == 3) {
						iptype = 3;
						strType = "RARP";
					}
				}
			}
			try {
				if (raidcmd.m_device.supportNewIPStruc()) {
					String[] IPs = new String[dev.supportRedundantIP() ? 4 : 2];
					String[] Masks = new String[dev.supportRedundantIP() ? 4 : 2];
					String[] Gates = new String[dev.supportRedundantIP() ? 4 : 2];
					String[] V6IPs = new String[dev.supportRedundantIP() ? 4 : 2];
					String[] V6Masks = new String[dev.supportRedundantIP() ? 4 : 2];
					String[] V6Gates = new String[dev.supportRedundantIP() ? 4 : 2];
					// A non-zero address type reads the dynamic entry when one exists, otherwise
					// the static entry. IPv4 and IPv6 choose independently by their own type.
					IPs = ch.getIPStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					Masks = ch.getIPMaskStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					Gates = ch.getIPGateStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6IPs = ch.getIPStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6Masks = ch.getIPMaskStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6Gates = ch.getIPGateStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
					valueList[count].add(new String(ch.getMacHexString()));
					valueList[count].add(new String(strType));
					// Slot 0 of each returned array holds this controller's IPv4 and slot 1 its
					// IPv6; slots 2 and 3 are read only for the partner row below.
					valueList[count].add(new String(IPs[0]));
					if (showList) {
						valueList[count].add(new String(Masks[0]));
						valueList[count].add(new String(Gates[0]));
					}
					valueList[count].add(strV6Type);
					valueList[count].add(new String(V6IPs[1]));
					if (showList) {
						valueList[count].add(new String(V6Masks[1]));
						valueList[count].add(new String(V6Gates[1]));
					}
					// A logical channel number of 255 gets an empty slot column and never gets a
					// partner row.
					if (ch.getLogicalChannelNumber() != 255) {
						if (cltrSlot == 0) {
							valueList[count].add(ArgString.slotA());
						} else {
							valueList[count].add(ArgString.slotB());
						}
					} else {
						valueList[count].add("");
					}
					// second row for the partner controller's addresses
					if (bRedundantEnabled && ch.getLogicalChannelNumber() != 255) {
						count++;
						valueList[count] = new ArrayList();
						valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
						valueList[count].add(new String(ch.getMacHexString()));
						valueList[count].add(new String(strType));
						valueList[count].add(new String(IPs[2]));
						if (showList) {
							valueList[count].add(new String(Masks[2]));
							valueList[count].add(new String(Gates[2]));
						}
						valueList[count].add(new String(strV6Type));
						valueList[count].add(new String(V6IPs[3]));
						if (showList) {
							valueList[count].add(new String(V6Masks[3]));
							valueList[count].add(new String(V6Gates[3]));
						}
						if (cltrSlot == 0) {
							valueList[count].add(ArgString.slotB());
						} else {
							valueList[count].add(ArgString.slotA());
						}
					}
				} else {
					valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
					valueList[count].add(new String(ch.getMacHexString()));
					valueList[count].add(new String(strType));
					valueList[count].add(new String(ch.getIPString(IPEntry)));
					if (showList) {
						valueList[count].add(new String(ch.getIPMaskString(IPEntry)));
						valueList[count].add(new String(ch.getIPGateString(IPEntry)));
					}
					valueList[count].add(new String(""));
					valueList[count].add(new String(""));
					if (showList) {
						valueList[count].add(new String(""));
						valueList[count].add(new String(""));
					}
					if (cltrSlot == 0) {
						valueList[count].add(ArgString.slotA());
					} else {
						valueList[count].add(ArgString.slotB());
					}
				}
			} catch (Exception e) {
			}
		}
		if (showList) {
			// The second argument selects the layout: 1 with "-l", 2 for the short table. The
			// record count is the number of channels, not the number of rows.
			stdOP.setValues("", 1, 0,
					new StringBuilder(String.valueOf(chs.size())).append(" ").append(raidcmd.getProperty("command_show_record_found")).toString(),
					itemList, valueList);
		} else {
			stdOP.setValues("", 2, 0,
					new StringBuilder(String.valueOf(chs.size())).append(" ").append(raidcmd.getProperty("command_show_record_found")).toString(),
					itemList, valueList);
		}
		if (bl) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	public int getDiskArrayParameter(RaidCmd raidcmd, boolean bl) {
		ArrayList itemList = new ArrayList();
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_rebuild_priority")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_init_write_verify")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_rebuild_write_verify")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_write_verify")));
		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		PAGE41 page41 = raidcmd.m_device.getPage41();
		try {
			page41.refreshData();
		} catch (AgentException e) {
		} catch (EIException e) {
		}
		String timeout = "";
		String rebuild = "";
		// Write-verify mode is a bit mask: bit 1 is initialisation, bit 2 is rebuild and bit 0 is
		// normal writes, matching the header order above.
		long mode = page41.getWriteVeriMode();
		// An index outside 0..3 leaves the rebuild priority column empty.
		switch (page41.getCurrentRebuildPriIndex()) {
		case 0:
			rebuild = "Low";
			break;
		case 1:
			rebuild = "Normal";
			break;
		case 2:
			rebuild = "Improved";
			break;
		case 3:
			rebuild = "High";
			break;
		}
		valueList[0].add(new String(rebuild));
		valueList[0].add(new String((mode & 2L) > 0L ? "Enabled" : "Disabled"));
		valueList[0].add(new String((mode & 4L) > 0L ? "Enabled" : "Disabled"));
		valueList[0].add(new String((mode & 1L) > 0L ? "Enabled" : "Disabled"));
			try
			{
				// The header is added before the lookup, so if the lookup throws or returns no
				// values the row ends up one value short of the headers.
				itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_max_drv_response")));
				ValidValueList vl = raidcmd.m_device.getPageDataValueList(4, 1, 4);
				int[] v = vl.getValueList();
				if (v.length > 0)
				{									
					// A stored timeout of 0 means disabled; any other value is the list's base index
					// plus a position in the valid-value list, not a time in milliseconds.
					if (page41.getMaximumDriveResponseTimeout() == 0)
						timeout = "Disabled";
					else
						timeout = String.valueOf(v[page41.getMaximumDriveResponseTimeout() - vl.getBaseIndex()]) + " ms";
					valueList[0].add(new String(timeout));
				}	
			}
			catch (Exception ex)
			{				
			}				
		int avIndex = raidcmd.m_device.getPage41().getAVOptimizationValidOptionDescList();
		AvOptimizationDescriptor lst = null;
		try {
			itemList.add(new String(raidcmd.getProperty("command_show_ctlr_parm_av_opt")));
			lst = raidcmd.m_device.getAvOptDescriptor(4, 1, 5);
			HashMap avOptMap = lst.getAvOpMap();
			Iterator i = avOptMap.keySet().iterator();
			Integer key;
			// Only the descriptor entry whose key equals the current index is shown; if none
			// matches, no value is added for this header.
			while (i.hasNext()) {
				key = (Integer) i.next();
				if (key.intValue() == avIndex) {
					valueList[0].add(new String((String) avOptMap.get(key)));
					break;
				}
			} // end while
		} catch (Exception e) {
		}
		itemList.add(new String(raidcmd.getProperty("command_show_disk_parm_post")));
		// POST status is read only on devices flagged for that firmware; otherwise the column
		// stays blank to keep the row aligned.
		if (raidcmd.m_device.support371FW) {
			valueList[0].add(new String(raidcmd.m_device.getPOSTSupport() ? raidcmd.getProperty("general_enabled") : raidcmd
					.getProperty("general_disabled")));
		} else {
			valueList[0].add("");
		}
		raidcmd.m_device.initSNMPConfig();
		itemList.add(new String("SNMP"));
		// An empty community string is shown as "--".
		if(raidcmd.m_device.agentConfig.getSNMPCommunity().equals("")){
			valueList[0].add("--");
		}else{
			valueList[0].add(raidcmd.m_device.agentConfig.getSNMPCommunity());
		}
		raidcmd.m_device.initSNTPConfig();
		itemList.add(new String("SNTP"));
		// Configured SNTP servers are joined with commas; an empty list, or entries that join to
		// an empty string, show as "--".
		if(raidcmd.m_device.agentConfig.getSNTPIP().length != 0){
			String[] ips = raidcmd.m_device.agentConfig.getSNTPIP();
			String concate_ips="";
			for(int i=0 ;i<ips.length;i++){
				concate_ips +=ips[i];
				if( i < ips.length-1){
					concate_ips+=",";
				}
			}
			if (concate_ips.equals("")){
				valueList[0].add("--");
			}else{
				valueList[0].add(concate_ips);
			}
		}else{
			valueList[0].add("--");
		}
		itemList.add(new String("SNTP-Poll"));
		// A poll time of -1 is shown as "0".
		if(raidcmd.m_device.agentConfig.getSNTPPollTime()==-1){
			valueList[0].add("0");
		}else{
			valueList[0].add(raidcmd.m_device.agentConfig.getSNTPPollTime());
		}
		stdOP.setValues("", 1, 0, "", itemList, valueList);
		if (bl) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	public int getRedundancyStatus(RaidCmd raidcmd, boolean bl) {
		String ret = "";
		try {
			raidcmd.m_device.initPeripheralDevice();
		} catch (AgentException e) {
		} catch (EIException e) {
		}
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		itemList.add(new String(raidcmd.getProperty("command_show_redundancy")));
		// Redundancy is reported as disabled when the configuration is zero or has all three low
		// bits set.
		if (raidcmd.m_device.getRedundantCfg() != 0 && (raidcmd.m_device.getRedundantCfg() & 7) != 7) {
			// Statuses 17 and 18 always print the device's own status string; among the others
			// only 0, 1 and 63 add a value, so any other status leaves the column empty.
			if (raidcmd.m_device.getRedundantStatus() != 17 && raidcmd.m_device.getRedundantStatus() != 18) {
				if (raidcmd.m_device.getRedundantStatus() == 0 || raidcmd.m_device.getRedundantStatus() == 1) {
					valueList[0].add(new String(raidcmd.m_device.getRedundantStatusString()));
				} else if (raidcmd.m_device.getRedundantStatus() == 63) {
					valueList[0].add(new String(raidcmd.getProperty("command_show_redundancy_degraded")));
				}
			} else {
				valueList[0].add(new String(raidcmd.m_device.getRedundantStatusString()));
			}
		} else {
			valueList[0].add(new String(raidcmd.getProperty("general_disabled")));
		}
		stdOP.setValues("", 1, 0, "", itemList, valueList);
		if (bl) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		return 0;
	}

	public String getHostWWN(Device device) {
		String str = "Fibre channel does not exist!";
		Channel[] chs = device.getHostChannel();
		str = "";
		Vector wwns = null;
		try {
			// Passing 255 for all three arguments fetches the host LUN list used below to look up
			// symbolic names; on error it stays null and names are skipped.
			wwns = device.getHostLun(255, 255, 255);
		} catch (AgentException e) {
		} catch (EIException e) {
		}
		for (int i = 0; i < chs.length; i++) {
			Channel ch = chs[i];
			// Only fibre channels in host mode contribute lines; the initial message is
			// overwritten, so no matching channel yields an empty string.
			if (Channel.FIBER == ch.getChannelType() && ch.getDriveHostMode() == Channel.HOST) {
				String[][] ids = (String[][]) null;
				try {
					ids = device.getHostIdentifier(ch.getLogicalChannelNumber(), 1);
				} catch (AgentException e) {
				} catch (EIException e) {
				}
				// Column 2 of each identifier row is the port WWN; each WWN gets one line, with
				// the symbolic name of the first package of type 1 whose host id matches, ignoring
				// case.
				for (int j = 0; j < ids.length; j++) {
					str = new StringBuilder(String.valueOf(str)).append("[").append(ch.getPhysicalChannelNumber())
							.append("] Port_Name WWN: ").append(ids[j][2]).toString();
					if (wwns != null && wwns.size() > 0) {
						LunPackage lun = null;
						for (int k = 0; k < wwns.size(); k++) {
							lun = (LunPackage) wwns.get(k);
							if (lun.getPackageType() == 1 && lun.getHostId().equalsIgnoreCase(ids[j][2])) {
								str = new StringBuilder(String.valueOf(str)).append(" SymbolicName: ").append(lun.getName()).toString();
								break;
							}
						}
					}
					str = new StringBuilder(String.valueOf(str)).append("\n").toString();
				}
			}
		}
		return str;
	}
	
	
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
				continue;
			} catch (EIException ee) {
				continue;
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
				continue;
			} catch (EIException ee) {
				continue;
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
					continue;
				} catch (EIException ee) {
					continue;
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
					continue;
				} catch (EIException ee) {
					continue;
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

		Vector v = new Vector();
		boolean first = true;
		try {
			// This list feeds the symbolic name table. A lookup failure leaves v empty.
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
			valueList[i].add(Integer.toHexString(mediaID.getLogicalVolumeID()).toUpperCase());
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
	
	private int GetControllerChannelSetting(RaidCmd raidcmd,String []arrayParms)
	{
		int retCode = 0;
		
		// Only the bare "Channel" form is handled. Any argument after it is echoed back with
		// result code 5.
		if(arrayParms.length == 1) 
		{ //Show Channel		
			retCode = GetControllerAllChannels(raidcmd);
		}
		else 
		{//Show Channel N
			stdOP.setValues("", 1, 5, " '" + arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = 5;
		}
		return retCode;
	}
	
	private String GetControllerPeripheralDeviceTypeTypeString(int type) 
	{
		if (type == 0) 
		{
            return "No Device Present (Type=0x7f)";
        } 
		else if (type == 1)
		{
            return "Direct-access Device (Type=0)";
        }
		else if (type == 2) 
		{
            return "Sequential-access Device (Type=1)";
        } 
		else if (type == 3) 
		{
            return "Processor Device (Type=3)";
        }
		else if (type == 4) 
		{
            return "CD-ROM Device (Type=5)";
        }
		else if (type == 5) 
		{
            return "Scanner Device (Type=6)";
        }
		else if (type == 6) 
		{
            return "MO Device (Type=7)";
        } 
		else if (type == 7) 
		{
            return "Storage Array Controller Device (Type=0xc)";
        } 
		else if (type == 8)
		{
            return "Enclosure Services Device (Type=0xd)";
        } 
		else if (type == 9)
		{
            return "Unknown Device (Type=0x1f)";
        } 
		else
		{
            // Input codes 0-9 are table indices, not SCSI peripheral types. The real type appears
            // in the text, and any other index is printed as-is.
            return "Unknown Device (Type=" + type + ")";
        }
    }
	
	private int GetControllerHostSideCHS(RaidCmd raidcmd)
	{
		Device device = raidcmd.m_device;
		HashMap valueCountMap = null;
		String stringTemp = "";
		ArrayList<String> vectName = new ArrayList<String>();
		vectName.add(new String("Index"));
		vectName.add(new String("Cylinder"));
		vectName.add(new String("Head"));
		vectName.add(new String("Sector"));
		ArrayList valueList[] = null; 
		
		try
		{
	    	// If the lookup throws, valueList stays null and an empty table with only headers is
	    	// printed. stringTemp is built here but never printed.
	    	valueCountMap = device.getHostSideValidValueList(6,1,8).getvalueCountMap();
	    	
			stringTemp += ("Index\tCylinder Head\t  Sector\n");
			stringTemp += ("---------------------------------------------\n");
			String	stringSplit[]=null;
			
			valueList = new ArrayList[valueCountMap.size()];
			// The map is read with keys 0..size-1, so it assumes the keys are contiguous from 0. A
			// missing key gives a row of "Variable".
			for(int index = 0; index < valueCountMap.size();index++)
			{
				Integer count = new Integer(index);
				stringSplit = (String[])valueCountMap.get(count);
				valueList[index] = new ArrayList();				
				valueList[index].add(new String(count.toString()));
				valueList[index].add(new String((stringSplit != null && stringSplit[0].compareTo("0") != 0) ? ("<"+ stringSplit[0]):"Variable"));
				valueList[index].add(new String((stringSplit != null && stringSplit[1].compareTo("0") != 0) ? ("<"+ stringSplit[1]):"Variable"));
				valueList[index].add(new String((stringSplit != null && stringSplit[2].compareTo("0") != 0) ? ("<"+ stringSplit[2]):"Variable"));
				stringTemp += (count.intValue() + "\t" 				
				+ ((stringSplit != null && stringSplit[0].compareTo("0") != 0) ? ("< "+ stringSplit[0] +"\t"):"Variable") + " " 				
             	+((stringSplit != null && stringSplit[1].compareTo("0") != 0) ? (stringSplit[1] +"\t"):"Variable") + "  " 
             	+((stringSplit != null && stringSplit[2].compareTo("0") != 0) ? (stringSplit[2]):"Variable") +  "\n");	                         
			}
		}
		catch(AgentException ex)
		{
		}
		catch(EIException ex)
		{
		}
		stdOP.setValues("", 2, 0, "", vectName, valueList);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}
	
	private int GetControllerHostSideParameters(RaidCmd raidcmd, boolean fullOutput)
	{
		Device device = raidcmd.m_device;
		PAGE61 page61 = device.getPage61();
		PAGE69	page69=device.getPage69();
		Channel[] chls = device.getHostChannel();
		try
		{
			// If the refresh fails, the rest of the method prints whatever page 61 already held.
			page61.refreshData();
		}
		catch (AgentException e)
		{
		}
		catch (EIException e)
		{
		}
		long mode = page61.getMode();
		boolean bHaveFibre = false;
		boolean bHaveISCSI = false;
		// channel type 2: fibre
		for (int i = 0; i < chls.length; i++)		
			if ((chls[i].getChannelType() & 0x3f) == 2)				
   			{
					bHaveFibre = true;				
					break;			
			}
		// channel type 17: iSCSI
		for (int i = 0; i < chls.length; i++)
		{
			if ((chls[i].getChannelType() & 0x3f) == 17)
			{
				bHaveISCSI = true;
				break;
			}
		}
		
		ArrayList<String> vectName = new ArrayList<String>();
		ArrayList valueList[] = new ArrayList[1];		
		valueList[0] = new ArrayList();
		if (bHaveFibre)
		{
			vectName.add(new String(raidcmd.getProperty("command_show_host_fibre_opt")));
			// Bits 4-5 of the page 61 mode select the fibre topology: 0x00 is loop only, 0x10 is
			// point to point, 0x20 is loop preferred. The value 0x30 adds no row, which leaves the
			// names and values misaligned.
			if((mode & 0x30L) == 0L)
			{
				valueList[0].add(new String("Loop only"));
			}
			else if((mode & 0x30L) == 16L)
			{	
				valueList[0].add(new String("Point to point only"));
			}
			else if((mode & 0x30L) == 32L)
			{
				valueList[0].add(new String("Loop preferred"));
			}
		}		
			
		vectName.add(new String(raidcmd.getProperty("command_show_host_max_queue_count")));
		if(page61.getCurrentHostQueCount() == 0)
		{			
			valueList[0].add(new String("Auto"));
		}
		else
		{
			// The stored queue count is an exponent plus one. For example, 5 is shown as 1<<4 =
			// 16, and 0 means Auto.
			valueList[0].add(new String(String.valueOf(1<<(page61.getCurrentHostQueCount()-1))));
		}	
		
		vectName.add(new String(raidcmd.getProperty("command_show_host_max_lun_per_id")));
		valueList[0].add(new String(String.valueOf(page61.getCurrentLuns())));
		
		if(bHaveISCSI)
		{
			int		curLoginAuth=0;
			int		curJumboFrameEn=0;
			// When page 69 is absent, CHAP and jumbo frames are reported as disabled. Bit 0 of the
			// mode is login authentication and bit 1 is jumbo frames.
			if (device.getPage69() != null)
			{
				int	mode69=page69.getMode();
				curLoginAuth = mode69 & 1;
				curJumboFrameEn = (mode69 & 2) >> 1;
			}
			vectName.add(new String(raidcmd.getProperty("command_show_host_chap")));
		    vectName.add(new String(raidcmd.getProperty("command_show_host_jumbo_frame")));
			
		    valueList[0].add(new String(curLoginAuth == 0 ? raidcmd.getProperty("general_disabled") : raidcmd.getProperty("general_enabled")));
		    valueList[0].add(new String(curJumboFrameEn == 0 ? raidcmd.getProperty("general_disabled") : raidcmd.getProperty("general_enabled")));
		}
		
		if(device.support347FW)
		{
			vectName.add(new String(raidcmd.getProperty("command_show_host_max_concurrent_lun")));
			vectName.add(new String(raidcmd.getProperty("command_show_host_lun_connection_reserved")));
			valueList[0].add(new String(String.valueOf(page61.getMaximumConcurrentHostLUNConnections())));
			valueList[0].add(new String(String.valueOf(page61.getNumberOfReservedIOResourcesperHostLUNConnection())));
			
			int pmode = page61.getPeripheralDeviceModesFlags();
			vectName.add(new String(raidcmd.getProperty("command_show_host_peripheral_dev_type")));
			valueList[0].add(new String(GetControllerPeripheralDeviceTypeTypeString(page61.getPeripheralDeviceType())));
			vectName.add(new String(raidcmd.getProperty("command_show_host_peripheral_dev_qualifier")));
			valueList[0].add(new String(((pmode&1) == 0) ? "Connected": "Supported"));
			vectName.add(new String(raidcmd.getProperty("command_show_host_removable_media")));
			valueList[0].add(new String(((pmode&2) == 0) ?raidcmd.getProperty("general_disabled") : raidcmd.getProperty("general_enabled")));
			vectName.add(new String(raidcmd.getProperty("command_show_host_lun_applicability")));
			valueList[0].add(new String(((pmode&0x10) == 0) ? "First Undefined LUN" : "Undefined LUN-0's Only"));
            
			HashMap valueCountMap = null;
			try
			{
				// The CHS rows are only added if the lookup succeeds. On an exception, the earlier
				// rows are still printed without them.
				valueCountMap = device.getHostSideValidValueList(6,1,8).getvalueCountMap();
				
				String	stringSplit[]=(String[])valueCountMap.get(new Integer(page61.getCylinderHeadSectorMappingIndex()));    	
				
				vectName.add(new String(raidcmd.getProperty("command_show_host_Cylinder")));
				vectName.add(new String(raidcmd.getProperty("command_show_host_Head")));
				vectName.add(new String(raidcmd.getProperty("command_show_host_Sector")));
				// A missing entry, or a field equal to "0", is shown as "Variable". Otherwise the
				// cylinder limit is shown prefixed with "< ".
				valueList[0].add(new String((stringSplit != null && stringSplit[0].compareTo("0") != 0) ? ("< "+ stringSplit[0]):"Variable"));
				valueList[0].add(new String((stringSplit != null && stringSplit[1].compareTo("0") != 0) ? (stringSplit[1]):"Variable"));
				valueList[0].add(new String((stringSplit != null && stringSplit[2].compareTo("0") != 0) ? (stringSplit[2]):"Variable"));   					
			}
			catch(AgentException ex)
			{
			}
			catch(EIException ex)
			{
			}
		}		
		stdOP.setValues("", 1, 0, "", vectName, valueList);	
		// fullOutput prints the formatted table, and otherwise only the result.
		if(fullOutput)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());
		return 0;
	}
	
	private int GetControllerTaskList(RaidCmd raidcmd,boolean fullOutput)
	{
		Device device = raidcmd.m_device;
		int taskCount = 0;
		int[] taskCode = null;
		ArrayList disks;
		ArrayList aLDs;
		int smpCnt = 0;
		if (raidcmd.supportVolumeCM())
		{
			try
			{
				device.initAllSASs();
				device.initAllSMSAndSMP();
			}
			catch(Exception e)
			{
			}
			ArrayList<SMP> tmpSMPs = device.dataManager.getEIObjects(32);
			smpCnt = tmpSMPs.size();
		}
		try
		{
			device.initAllDisks();
			device.initAllLogicalDrives();
		}
		catch (AgentException e1)
		{
		}
		catch (EIException e1)
		{
		}
		disks     = device.dataManager.getEIObjects(11);
		aLDs = device.dataManager.getEIObjects(12);
		for (int i = 0; i < disks.size(); i++)
		{
			Disk disk = (Disk)disks.get(i);
			taskCode = RaidToolLib.getStatusAndProgressTaskCode(device,disk);
			int slot = -1;
			// Disks whose slot is -1 or 0 are left out of the count. The second pass must apply
			// the same test.
			slot = raidcmd.getDriveSlotNum(disk);
			if(slot == -1 || slot == 0)
				continue;
			for (int j = 0; j < taskCode.length; j++)				
				if (taskCode[j] > 0)
					taskCount++;				
		}
        for (int i = 0; i < aLDs.size(); i++)
		{
			LogicalDrive ld = (LogicalDrive)aLDs.get(i);
			taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device,ld);
			for (int j = 0; j < taskCode.length; j++)
				if (taskCode[j] > 0)
					taskCount++;
		}
		
	// The array is sized from the first pass, so both passes must skip the same disks (slot -1 or
	// 0) and count the same task codes. If they differ, the writes below overrun or leave null
	// rows. With no tasks and no SMPs it stays null, and nothing writes into it.
	ArrayList valueList[] = null; 
    int index = 0;
    // Each volume copy/mirror SMP reserves one row on top of the disk and LD tasks. If the SMP
    // list grows between this count and the later loop, the writes go past the end of the array.
    taskCount += smpCnt;
    if (taskCount != 0)
    {
        valueList = new ArrayList[taskCount];
    }

    for (int i = 0; i < disks.size(); i++)
    {
		Disk disk = (Disk)disks.get(i);
		taskCode = RaidToolLib.getStatusAndProgressTaskCode(device,disk);
		int slot = -1;
		slot = raidcmd.getDriveSlotNum(disk);
		if(slot == -1 || slot == 0)
			continue;
		for (int j = 0; j < taskCode.length; j++)		
			if (taskCode[j] > 0)			
			{
				// <idbyte1><idbyte2><idbyte3><idbyte4>: <taskname hex id><ch><id><lun>
				String id = "";
				String temp = Integer.toHexString(disk.getLogicalChannelNumber()).toUpperCase();
				// Builds the disk task ID from the task code in hex with no padding, then channel,
				// SCSI ID and LUN, each padded to two uppercase hex digits. For example, task 0x3
				// on channel 1, ID 10, LUN 0 gives "301" + "0A" + "00" = "3010A00". Values above
				// 0xFF take more than two digits, so the ID is no longer fixed width.
				id += (Integer.toHexString(taskCode[j]) + (temp.length() == 1 ? "0" : "") + temp);
				temp = Integer.toHexString(disk.getScsiID()).toUpperCase();
				id += ((temp.length() == 1 ? "0" : "") + temp);
				temp = Integer.toHexString(disk.getScsiLun()).toUpperCase();
				id += ((temp.length() == 1 ? "0" : "") + temp);
				valueList[index] = new ArrayList();
				valueList[index].add(new String(id));	
				valueList[index].add(new String("Disk Slot: "+slot  + ", " 
					+ RaidToolLib.getDiskTaskStatusAndProgress(device,disk,taskCode[j])));	
				index++;
			}
    }
    for (int i = 0; i < aLDs.size(); i++)
	{
		LogicalDrive ld = (LogicalDrive)aLDs.get(i);
		taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device,ld);
		for (int j = 0; j < taskCode.length; j++)
		{
			if (taskCode[j] > 0)
			{
				// <idbyte1><idbyte2><idbyte3><idbyte4>: <taskname hex id><LDID>
				String temp = Integer.toHexString(ld.getLogicalDriveID()).toUpperCase();		
				valueList[index] = new ArrayList();
				// The LD task ID is the task code in hex followed by the LD ID in uppercase hex,
				// with no padding between them.
				valueList[index].add(new String((Integer.toHexString(taskCode[j]) + temp)));
				valueList[index].add(new String("LD: "	+ ld.getIdString() + ", "
						+ RaidToolLib.getLdTaskStatusAndProgress(device,ld,taskCode[j])));	
				
				index++;
			}
		}
	}
    if (raidcmd.supportVolumeCM())
	{
    	ArrayList<SMP> tmpSMPs = device.dataManager.getEIObjects(32);
		for(int i =0;i<tmpSMPs.size();i++)
		{
			SMP smp = tmpSMPs.get(i);
			String temp = smp.getSMPIdString();
			valueList[index] = new ArrayList();
			valueList[index].add(new String((Integer.toHexString(RaidToolLib.TASK_SMP_COPY) + temp)));
			try
			{
				valueList[index].add(new String("Volume-copy/mirror: " + smp.getSMPIdString() + ", " + RaidToolLib.getVolumeCMProgress(raidcmd.m_device,smp) + "%"));
				// index only advances when the progress call succeeds. On failure the next SMP
				// reuses this row, so the trailing reserved rows can stay null while taskCount
				// still counts them.
				index++;
			}
			catch(Exception e)
			{
			}
		}
	}

    ArrayList<String> vectName = new ArrayList<String>();

	if (taskCount > 0)
	{
		vectName.add(new String("ID"));
		vectName.add(new String("Status"));
		// The header reports taskCount, which includes every SMP, even ones whose progress lookup
		// failed.
		stdOP.setValues("", 2, 0, taskCount + " " + raidcmd.getProperty("command_show_task_found"), vectName, valueList);
	}
	else
	{
		// The zero-task case uses layout 1 with an empty name list and a null valueList.
		stdOP.setValues("", 1, 0, "0" + " " + raidcmd.getProperty("command_show_task_found"), vectName, valueList);
	}
	if(fullOutput)
		raidcmd.println(stdOP.getOutput());
	else
		raidcmd.println(stdOP.getResult());
	return 0;
	}
	public int execute(RaidCmd raidcmd, String strParams) {
		stdOP = raidcmd.stdOP;
		Agent agent = raidcmd.m_agent;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		String[] arrayParms;
		String retstr = "";
		StringTokenizer st;
		int retCode = 0;		
		// StringTokenizer skips runs of spaces, so "disk  parm" gives two tokens. An empty or
		// all-space string gives zero tokens and falls to IncompleteCmd.
		st = new StringTokenizer(strParams, " ");
		int index = 0;
		arrayParms = new String[st.countTokens()];
		while (st.hasMoreTokens()) {
			arrayParms[index] = st.nextToken();
			index++;
		}
		if (arrayParms.length <= 0)
			return RaidToolLib.IncompleteCmd(raidcmd);
		// The cli, array and history commands are handled before the device check and the lock.
		// They work with no device connected and never touch the lock.
		if (arrayParms[0].equalsIgnoreCase("cli")) {
			VERSION v = new VERSION();
			return v.execute(raidcmd, "");
		} else if (arrayParms[0].equalsIgnoreCase("array")) {
			return raidcmd.executeCommand("scan show");
		} else if (arrayParms[0].equalsIgnoreCase("history")) {
			GLOBALCOMMANDHISTORY cmd = new GLOBALCOMMANDHISTORY();
			if(arrayParms.length==1)
				retCode = cmd.execute(raidcmd, "");
			else if(arrayParms.length==2)
				retCode = cmd.execute(raidcmd, arrayParms[1]);
			else {
				// More than two history arguments is an error and returns code 5. The third token
				// is echoed only when there are exactly three tokens; with four or more the detail
				// is empty.
				stdOP.setValues("",1,5,(arrayParms.length==3)? arrayParms[2]:"",null,null);
				raidcmd.println(stdOP.getOutput());
				return 5;				
			}
			return retCode;
		}
		
		if(device == null)
			return RaidToolLib.DeviceNotConnected(raidcmd);
		try {
			// Every command below reads or changes the controller, so the device lock is taken
			// first. If it cannot be taken, the code reports 13 and returns at once.
			device.forceLock(password, 0);
		} catch (AgentException aE) {
			stdOP.setValues("",1,13,"",null,null);
			raidcmd.println(stdOP.getOutput());
			return 13;
		}
		if( arrayParms[0].equalsIgnoreCase("controller")
			|| arrayParms[0].equalsIgnoreCase("ctlr") )
	    {
			retCode = GetControllerSetting(raidcmd, arrayParms);
	    }
		else if( arrayParms[0].equalsIgnoreCase("cache") )
	    {
			retCode = GetControllerCacheParameter(raidcmd);
	    }
		else if( arrayParms[0].equalsIgnoreCase("shutdown-status")){
			retCode = GetControllerShutdownStatus(raidcmd, true);			
	    }
		else if( arrayParms[0].equalsIgnoreCase("disk") ) {

			// Subcommands are matched in order: parm, smart, saving. Anything else, including no
			// subcommand, shows the disk list with the full argument array.
			if( arrayParms.length >=2 && arrayParms[1].equalsIgnoreCase("parm") ){
				retCode = GetControllerDriveSideParameters(raidcmd);
			}else if( arrayParms.length >=2 && arrayParms[1].equalsIgnoreCase("smart") ){
				retCode = showDiskSMART(raidcmd, arrayParms);
			}
			else if( arrayParms.length >=2 && arrayParms[1].equalsIgnoreCase("saving") ){
				retCode = showDiskSaving(raidcmd, arrayParms, true);
			}
			else{
				retCode = GetControllerDisks(raidcmd, arrayParms);
			}
	    }
		else if( arrayParms[0].equalsIgnoreCase("channel")
			|| arrayParms[0].equalsIgnoreCase("ch") )
	    {
			retCode = GetControllerChannelSetting(raidcmd,arrayParms);
	    }
		else if( arrayParms[0].equalsIgnoreCase("host") )
	    {
			if( arrayParms.length==1) 
				retCode = GetControllerHostSideParameters(raidcmd);
			else if ( arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("chs") ){
				// CHS output needs the support347FW flag. Without it the command reports code 14
				// and returns.
				if(device.support347FW){
					GetControllerHostSideCHS(raidcmd);
				}else{
					stdOP.setValues("",1,14,raidcmd.getProperty("command_show_not_support_cylinder_head_sector"),null,null);
					raidcmd.println(stdOP.getOutput());
					return 14;
				}
	    	}
			else {
				// Any host subcommand other than chs is echoed in quotes with code 5.
				stdOP.setValues("",1,5,"'"+ arrayParms[1]+"'",null,null);
				raidcmd.println(stdOP.getOutput());
			}
	    }
		else if( arrayParms[0].equalsIgnoreCase("task") ){
			retCode = GetControllerTaskList(raidcmd,true);
		}
		else if(arrayParms[0].equalsIgnoreCase("rs232")){
			try { retCode = getRS232Parameters(raidcmd);} catch(Exception e){}			
		}
		else if(arrayParms[0].equalsIgnoreCase("event")){
			try {
				int nLast = 0;
				// The optional second token is the number of events to list. 0 is passed when it
				// is absent. A non-numeric value throws and is silently dropped by the catch.
				if( arrayParms.length>1 ) nLast = Integer.parseInt(arrayParms[1]);
				retCode = getEvents(raidcmd,nLast,true);
			} catch(Exception e){}			
		}
		else if(arrayParms[0].equalsIgnoreCase("ld") || arrayParms[0].equalsIgnoreCase("logical-drive")){
			if( arrayParms.length >=2 && arrayParms[1].equalsIgnoreCase("saving") ){
				retCode = showLDSaving(raidcmd, arrayParms, true);
			}
			else if( arrayParms.length >=2 && arrayParms[1].equalsIgnoreCase("deleted") ){
				retCode = showLDDeleted(raidcmd, arrayParms, true);
			}
			else
				retCode = GetControllerLogicalDrive(raidcmd, arrayParms);
		}
		else if(arrayParms[0].equalsIgnoreCase("map")){
			retCode = getHostLunMaps(raidcmd,arrayParms);
		}
		else if( arrayParms[0].equalsIgnoreCase("ldpart")
			|| arrayParms[0].equalsIgnoreCase("ldpartition") )
	    {
			retCode = GetPartition(raidcmd, arrayParms);
		}
		else if(arrayParms[0].equalsIgnoreCase("enclosure")){
			try {
				if (arrayParms.length == 3){
					// Exactly three tokens sets a value instead of showing one. The first argument
					// is parsed as an int id and the second is passed as raw bytes. A non-numeric
					// id throws, the catch below drops it, and nothing is printed.
					device.setDeviceConfigurationFruId(Integer.parseInt(arrayParms[1]), arrayParms[2].getBytes());
				}else{
					retCode = getSafteDevice(raidcmd);
				}
			} catch(Exception e){}
		}
		else if(arrayParms[0].equalsIgnoreCase("fru")){
			try {
				// fru takes no arguments. Any extra token is reported as an invalid parameter with
				// code 5.
				if (arrayParms.length >= 2) {
					stdOP.setValues("",1,5,"'"+ arrayParms[1]+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					retCode = 5;
				}
				else {
					retCode = getSafteDeviceFruId(raidcmd);
				}
			} catch(Exception e){}
		}
		else if(arrayParms[0].equalsIgnoreCase("wwn")){
			try { retCode = getHostHBAWWN(raidcmd);} catch(Exception e){}
		}
		else if(arrayParms[0].equalsIgnoreCase("stripe")){
			retCode =  getLdStripesizeList(raidcmd, arrayParms, true);

		}
		else if(arrayParms[0].equalsIgnoreCase("access-mode")){
			retCode =  getAccessMode(raidcmd);
		}
		else if( arrayParms[0].equalsIgnoreCase("schedule") )
	    {
	    	retCode = GetControllerTaskSchedule(raidcmd,true);
	    }
		else if( raidcmd.supportSnapshot() &&
			(arrayParms[0].equalsIgnoreCase("bartsc") || arrayParms[0].equalsIgnoreCase("bartsnapshot-container")) )
	    {
			if( arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("extent"))
				retCode = GetControllerSectionAllocSystemExtent(raidcmd,arrayParms);
			else if( arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("threshold"))
				retCode = GetControllerSectionAllocSystemThreshold(raidcmd,arrayParms);
			else
				retCode = GetControllerSectionAllocSystem(raidcmd,arrayParms);
	    }
		else if( raidcmd.supportSnapshot() &&
			(arrayParms[0].equalsIgnoreCase("bartss") || arrayParms[0].equalsIgnoreCase("bartsnapshot-set")) )
	    {
			if( arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("threshold"))
				retCode = GetControllerBlockAllocSetThreshold(raidcmd, arrayParms);
			else
				retCode = GetControllerBlockAllocSet(raidcmd, arrayParms);
	    }
		else if( arrayParms[0].equalsIgnoreCase("si")|| arrayParms[0].equalsIgnoreCase("snapshot-image") ){
			retCode = showSI(raidcmd,arrayParms,true);
	    }
		else if(arrayParms[0].equalsIgnoreCase("iqn")){
			// These early returns come after forceLock, so each one unlocks the device before
			// reporting that the target or firmware does not support IQN.
			if(!raidcmd.m_device.isISCSI()){
				try {device.unLock();} catch(Exception e){}					
				return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_show_iqn_not_support"));
			}		
			if(!raidcmd.m_device.supportIscsiIQN()){
				try {device.unLock();} catch(Exception e){}					
				return RaidToolLib.notSupportFW(raidcmd);
			}
			retCode = GetControllerIscsiIQN(raidcmd,arrayParms);
		}
		else if(arrayParms[0].equalsIgnoreCase("net")){
			// From here on, any exception thrown by a show routine is reported through EIException
			// and returned directly.
			try{
				retCode = getNetwork(raidcmd, arrayParms, true);
			}
			catch(Exception e){
				return RaidToolLib.EIException(raidcmd);}			
		}
		else if(arrayParms[0].equalsIgnoreCase("configuration")||arrayParms[0].equalsIgnoreCase("config")){
			try{
				retCode = getConfigInfo(raidcmd);
			}
			catch(Exception e){
				return RaidToolLib.EIException(raidcmd);}	
		}
		else if(arrayParms[0].equalsIgnoreCase("disksn")){
			try{
				retCode = showDiskSN(raidcmd, arrayParms);
			}
			catch(Exception e){
				return RaidToolLib.EIException(raidcmd);}			
		}else if(arrayParms[0].equalsIgnoreCase("device")){
			try{
				retCode = showDeviceSession(raidcmd, true);
			}
			catch(Exception e){
				return RaidToolLib.EIException(raidcmd);}
        }
		
			else if(arrayParms[0].equalsIgnoreCase("opid")){
			try{
				retCode = getDevicePlaneID(raidcmd);
			}
			catch(Exception e){
				return RaidToolLib.EIException(raidcmd);}
        }
		else if( arrayParms[0].equalsIgnoreCase("rd") ||
				 arrayParms[0].equalsIgnoreCase("remote-disk")){
			try{
		        retCode = showRemoteDisks(raidcmd, arrayParms, true);
	    	}
	    	catch(Exception e){
				return RaidToolLib.EIException(raidcmd);}
		} 
        else if( arrayParms[0].equalsIgnoreCase("lv") ){
			try{
				// lv is tested for ld first, then threshold. Anything else shows the pool itself.
				if (arrayParms.length > 1 && arrayParms[1].equalsIgnoreCase("ld")) {
					retCode = showPoolElement(raidcmd, arrayParms, true);
				} else if (arrayParms.length > 1 && arrayParms[1].equalsIgnoreCase("threshold")) {
					retCode = showPoolThreshold(raidcmd, arrayParms, true);
				} 
				else{
					    retCode = showPool(raidcmd, arrayParms, true);
				}

		    }
		    catch(Exception e){
		        return RaidToolLib.EIException(raidcmd);
		    }
		}        
        else if( arrayParms[0].equalsIgnoreCase("part") || arrayParms[0].equalsIgnoreCase("partition")) {
	        try{
	        	if ( arrayParms.length > 1 && arrayParms[1].equalsIgnoreCase("purge")) {
					retCode = showVirtualVolumePurge(raidcmd, arrayParms, true);
				} else{
					retCode = showVirtualVolume(raidcmd, arrayParms, true);
				}
	    	}
	    	catch(Exception e){
				return RaidToolLib.EIException(raidcmd);
			}
        }else if(arrayParms[0].equalsIgnoreCase("remote")){
        	try{
        		retCode = showRemote(raidcmd, arrayParms, true);
	    	}
	    	catch(Exception e){
				return RaidToolLib.EIException(raidcmd);
			}
        }else if(arrayParms[0].equalsIgnoreCase("license")){
        	try{
        		retCode = showLicense(raidcmd, arrayParms, true);
	    	}
	    	catch(Exception e){
				return RaidToolLib.EIException(raidcmd);
			}
        }else if(arrayParms[0].equalsIgnoreCase("isns")){
        	try{
        		retCode = showISNS(raidcmd, arrayParms, true);
	    	}
	    	catch(Exception e){
				return RaidToolLib.EIException(raidcmd);
			}
        }else if(arrayParms[0].equalsIgnoreCase("trunk")){
        	try{
        		retCode = showTrunkGroups(raidcmd, arrayParms, true);
	    	}
	    	catch(Exception e){
				return RaidToolLib.EIException(raidcmd);
			}
        } else if(arrayParms[0].equalsIgnoreCase("replica")){
            try{
          	retCode = showReplica(raidcmd, arrayParms, true);
  	    	}
  	    	catch(Exception e){
  				return RaidToolLib.EIException(raidcmd);
  			}
          
        }  
		else{
			try{
				// An unrecognised first keyword is echoed in quotes and reported with code 6.
				stdOP.setValues("",1,6,"'"+arrayParms[0]+"'",null,null);
				raidcmd.println(stdOP.getOutput());
				retCode = 6;
			}catch(Exception e){}
		}
		
		// Release the lock taken above once the subcommand finishes. Any failure while unlocking
		// is ignored.
		try {
			device.unLock();
		} catch (Exception e) {
		}
		// This always returns 0, whatever retCode holds after the dispatch.
		return 0;
	}
	
	/**
	 * This is a full configuration dump. Each section header is printed straight to System.out,
	 * and then the matching show routine is called with false as its last argument. The argument
	 * arrays mimic what the user would have typed for that section.
	 */
	public int getConfigInfo(RaidCmd raidcmd) throws EIException,UnknownHostException {
		
		System.out.println("Device:");
		showDeviceSession(raidcmd, false);		
		System.out.println("Network:");
		getNetwork(raidcmd,new String[]{"net"},false);		
		System.out.println("RS232:");
		getRS232Parameters(raidcmd,false);
		System.out.println("Access Mode:");
		getAccessMode(raidcmd,false);
		System.out.println("Enclosure:");
		getSafteDevice(raidcmd,false);

		System.out.println("Controller:");
		GetControllerInformation(raidcmd, false);	
		System.out.println("Controller Date:");
		GetControllerDateTime(raidcmd, false);
        System.out.println("Controller Parameter:");		
		GetControllerDiskRaidParams(raidcmd, false);
        System.out.println("Controller Redundancy:");		
		GetControllerRedundancyStatus(raidcmd, false);
		System.out.println("Controller Trigger:");
		GetControllerEventTrigger(raidcmd, false);
		System.out.println("Controller UID:");
		GetControllerUniqueIdentifier(raidcmd, false);
		
		System.out.println("Cache:");
		GetControllerCacheParameter(raidcmd, false);
		System.out.println("Shutdown Status:");
		GetControllerShutdownStatus(raidcmd, false);
		System.out.println("Task:");
		GetControllerTaskList(raidcmd,false);
		System.out.println("Schedule:");
		GetControllerTaskSchedule(raidcmd,false);

		System.out.println("Disk:");
		GetControllerDisks(raidcmd,new String[]{"disk"},false);
		System.out.println("Disk Parameter:");
		GetControllerDriveSideParameters(raidcmd,false);
		System.out.println("Disk Saving:");
		showDiskSaving(raidcmd,new String[]{"disk","saving"},false);
		System.out.println("Spare Disk:");
		GetControllerDisks(raidcmd,new String[]{"disk","spare"},false);

		System.out.println("Channel:");
		GetControllerAllChannels(raidcmd, false);
		
		System.out.println("Host:");
		GetControllerHostSideParameters(raidcmd, false);
		// only for HC
		if(raidcmd.m_device.isHCFibre() || raidcmd.m_device.isHCSAS()){
			System.out.println("WWN:");
			getHostHBAWWN(raidcmd, false);
		}
		// These are the same two conditions the iqn command checks. The IQN section is skipped
		// rather than reported as an error.
		if(raidcmd.m_device.isISCSI() && raidcmd.m_device.supportIscsiIQN()){
			System.out.println("IQN:");
			GetControllerIscsiIQN(raidcmd,new String[]{"iqn"},false);	
		}
		System.out.println("ISNS:");
		showISNS(raidcmd,new String[]{"isns"},false);
		System.out.println("Trunk Group:");
		showTrunkGroups(raidcmd,new String[]{"trunk"},false);
		System.out.println("Logical-Drive:");
		GetControllerLogicalDrive(raidcmd, new String[]{"ld"},false);	
		System.out.println("Logical-Drive Deleted:");
		showLDDeleted(raidcmd,new String[]{"ld","deleted"},false);//for deleted
		System.out.println("Logical-Drive Saving:");
		showLDSaving(raidcmd,new String[]{"ld","saving"},false);//for saving
		System.out.println("Stripe:");
		getLdStripesizeList(raidcmd, new String[]{"stripe"}, false);
		System.out.println("License:");
		showLicense(raidcmd,new String[]{"license"},false);
		System.out.println("Pool:");
		showPool(raidcmd,new String[]{"pool"},false);
		System.out.println("Pool Element:");
		showPoolElement(raidcmd,new String[]{"pool","element"},false);
		System.out.println("Pool Threshold:");
		showPoolThreshold(raidcmd,new String[]{"pool","threshold"},false);
		System.out.println("Virtual Volume:");
		showVirtualVolume(raidcmd,new String[]{"vv"},false);
		System.out.println("Virtual Volume Purge:");
		showVirtualVolumePurge(raidcmd,new String[]{"vv","purge"},false);
		System.out.println("Mapping:");
		getHostLunMaps(raidcmd,new String[]{"map"},false);
		System.out.println("Remote Disk:");
		showRemoteDisks(raidcmd,new String[]{"remote"},false);
		System.out.println("Remote Assignment:");
		showRemote(raidcmd,new String[]{"remote"},false);

		System.out.println("Snapshot Imags:");
		showSI(raidcmd,new String[]{"si"},false);

        System.out.println("Volume Pair:");
		showReplica(raidcmd,new String[]{"replica"},false);

		System.out.println("Event:");
		// 0 is the same count the event command uses when no number is given.
		getEvents(raidcmd,0,false);
		return RaidToolLib.Successful(raidcmd);
	}
	/**
	 * Labels the cache size in MB with the memory type. mtype 0 to 3 map to FPG, EDO, SDRAM and
	 * ECC SDRAM; any other value gives the bare size. For example, (512, 2) gives "512MB (SDRAM)"
	 * and (512, 9) gives "512MB".
	 */
	private String getCacheSize(long cacheSize, int mtype) {
		if(mtype == 0) {
			return cacheSize + "MB (FPG)";
		} else if(mtype == 1) {
			return cacheSize + "MB (EDO)";
		} else if(mtype == 2) {
			return cacheSize + "MB (SDRAM)";
		} else if(mtype == 3) {
			return cacheSize + "MB (ECC SDRAM)";
		} else {
			return cacheSize + "MB";
		}
	}
	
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
			SAS sas = aSASs.get(i);
			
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
	
	/**
	 * This builds a one-row table of an extent's details. The values are added in the same order
	 * as the item names, so a column added to one list must be added to the other at the same
	 * position.
	 */
	private StdOutput getSASMEDetialOutput(SASMediaExtent sasMe) {
		ArrayList meItemList = new ArrayList();
		ArrayList meValueList[] = new ArrayList[1];
		meValueList[0] = new ArrayList();
		
		meItemList.add(new String("Extent-ID"));
		meItemList.add(new String("Index"));
		meItemList.add(new String("Status"));
		meItemList.add(new String("LD/LV"));
		meItemList.add(new String("ID"));
		meItemList.add(new String("Part"));
		
		meItemList.add(new String("Logical-offset"));
		meItemList.add(new String("Base-offset"));
		meItemList.add(new String("Size"));
		meItemList.add(new String("Logical-media-ID"));
		meItemList.add(new String("Mount-status"));
		
		meItemList.add(new String("Inode-table-entry")); 
		meItemList.add(new String("All-extent-inode"));
		meItemList.add(new String("Allocated-inode"));
		
		meItemList.add(new String("Data-area-section"));
		meItemList.add(new String("Data-data-area-section"));
		meItemList.add(new String("Allocated-data-area-section"));
		meItemList.add(new String("SC-ID"));
	
				
		meValueList[0].add (new String(sasMe.getMediaExtendIdString().toUpperCase()));
		meValueList[0].add (new String(String.valueOf(sasMe.getMediaExtentIndexInSAS())));
		meValueList[0].add (new String(sasMe.getStatusString()));
		meValueList[0].add (new String(sasMe.getPartitionType()==0? "LD" :"LV"));
		meValueList[0].add (String.valueOf(sasMe.getLdLvIdString()));
		meValueList[0].add (String.valueOf(sasMe.getPartitionTag()));
		
		meValueList[0].add (new String(String.valueOf(sasMe.getLogicalOffsetOfBaseOfMediaExtent())));
		meValueList[0].add (new String(String.valueOf(sasMe.getMediaExtendBaseOffset())));
		meValueList[0].add (new String(String.valueOf(sasMe.getMediaExtentSize())));
		meValueList[0].add (new String(String.valueOf(sasMe.getLogicalMediaID())));
		meValueList[0].add (new String(sasMe.getMountStateString()));
		
		meValueList[0].add (new String(String.valueOf(sasMe.getInodeTableSize())+"bytes"));
		meValueList[0].add (new String(String.valueOf(sasMe.getTotalNumberofInodesinMediaExtent())));
		meValueList[0].add (new String(String.valueOf(sasMe.getNumberOfInodesAlreadyAllocated())));
		meValueList[0].add (new String(String.valueOf(sasMe.getDASsize())+"K"));
		meValueList[0].add (new String(String.valueOf(sasMe.getTotalNumberOfDataAreaSectionsInMediaExtent())));
		meValueList[0].add (new String(String.valueOf(sasMe.getDataAreaSectionsAlreadyAllocatedCount())));
		meValueList[0].add (new String(sasMe.getSASIdString()));
		// The tables are written into the shared static stdOP. The returned object is overwritten
		// by the next setValues call, so it has to be printed before another table is built.
		stdOP.setValues("",1,-1,"",meItemList,meValueList);
		return stdOP;
	}
	/**
	 * This builds one row per extent in belongBMEs; an empty list gives a table with headers and
	 * no rows. The second argument 2 appears to select the multi-row layout, as opposed to 1 for
	 * the single-record detail views.
	 */
	public static StdOutput getSASMEOutput(RaidCmd raidcmd, ArrayList belongMEs) {
		int SASMECnt = belongMEs.size();
		ArrayList meItemList = new ArrayList();
		ArrayList meValueList[] = new ArrayList[SASMECnt];
		meItemList.add(new String("Index"));
		meItemList.add(new String("Extent-ID"));
		meItemList.add(new String("SC-ID"));
		meItemList.add(new String("LD/LV"));
		meItemList.add(new String("ID"));
		meItemList.add(new String("Part"));
		
		for (int j = 0; j < SASMECnt; j++) {
			SASMediaExtent sasMe  = (SASMediaExtent)belongMEs.get(j);
			meValueList[j] = new ArrayList();
			meValueList[j].add (new String(String.valueOf(sasMe.getMediaExtentIndexInSAS())));
			meValueList[j].add (new String(sasMe.getMediaExtendIdString().toUpperCase()));
			meValueList[j].add (new String(sasMe.getSASIdString()));
			meValueList[j].add (new String(sasMe.getPartitionType()==0? "LD" :"LV"));
			meValueList[j].add (String.valueOf(sasMe.getLdLvIdString()));
			meValueList[j].add (String.valueOf(sasMe.getPartitionTag()));	
		}
		
		raidcmd.stdOP.setValues("",2,-1,"",meItemList,meValueList);
		
		return raidcmd.stdOP;
	}
	
	/**
	 * This is the single-record detail view of a snapshot set. Its values follow the item order
	 * exactly, including the two purge columns, which are always filled with either real values or
	 * "--".
	 */
	private StdOutput getBASDetailOutput(BAS bas) {
		ArrayList basItemList = new ArrayList();
		ArrayList basValueList[] = new ArrayList[1];
		basValueList[0] = new ArrayList();
		
		basItemList.add(new String("SS-ID"));
		basItemList.add(new String("Status"));
		basItemList.add(new String("LD/LV"));  // start of LDLV info
		basItemList.add(new String("ID"));
		basItemList.add(new String("Part"));
		
		basItemList.add(new String("Current/Max-image"));
		basItemList.add(new String("Mount-status"));
		basItemList.add(new String("Activated"));
		/**
		 * start of BAS consistency information.
		 */
		basItemList.add(new String("Unrecovered-inconsistencies"));
		basItemList.add(new String("SC-unrecovered-inconsistencies"));
		
		/**
		 * basic information of BAS
		 */
		basItemList.add(new String("Block-size"));
		basItemList.add(new String("Data-block"));
		basItemList.add(new String("SI-allocated-data-block"));
		basItemList.add(new String("Activated-Si-ID"));
		basItemList.add(new String("SC-ID"));
		basItemList.add(new String("Name"));
		basItemList.add(new String("Comment"));
		basItemList.add(new String("Purge-type"));
		basItemList.add(new String("Purge-value"));
		basItemList.add(new String("SI"));
		
		basValueList[0].add (new String(bas.getBASIdString()));
		basValueList[0].add (new String(bas.getStatusString()));
		basValueList[0].add (new String(bas.getPartitionType()==0? "LD" :"LV"));
		basValueList[0].add (new String(bas.getLdLvIdString()));
		basValueList[0].add (new String(String.valueOf(bas.getPartitionTag())));
		// This is shown as "active-valid count/maximum", for example "3/32".
		basValueList[0].add (new String(String.valueOf(bas.getCurrentActivatedAndValidBATCnt())+"/"+String.valueOf(bas.getMaximumNumOfBAT())));// get the count of current activated BAT on the BAS.
		basValueList[0].add (new String(bas.getMountStateString()));
		basValueList[0].add (new String(bas.isActive()?"Yes":"No"));
		/**
		 * values of inconsistences found information. 
		 */
		basValueList[0].add (new String(bas.isInconsistencies()?"Found":"Not-Found"));
		basValueList[0].add (new String(bas.isInconsistenciesOwnedSAS()?"Found":"Not-Found"));
	
		/**
		 * values of basic information of BAS
		 */
		basValueList[0].add (new String(String.valueOf(bas.getBlockSizeString())));
		basValueList[0].add (new String(String.valueOf(bas.getDataBlockSize())));
		basValueList[0].add (new String(String.valueOf(bas.getTotalNumOfDataBlocksAllocated())));
		StringBuffer siBuf = new StringBuffer();
		int j=0,i=0;
		// Only valid, active images are listed, each followed by ", ". After the fifth one, a line
		// break and an indent are inserted so a long list wraps once; later entries stay on the
		// second line.
		for (i=0; i< bas.getBelongBAT().size();i++) {
			
			BAT bat = (BAT) bas.getBelongBAT().get(i);
			
			if (bat.isValidActive()) {
				siBuf.append(bat.getBATIdString() + ", ");
				j++;
				if (j==5) {
					siBuf.append("\n ");
				}
			}
		}
		// No valid, active image gives "--", matching the placeholder used for missing purge
		// values.
		if (siBuf.length()==0) {
			siBuf.append("--");
		}else {
			// a line break may follow the last separator
			if (siBuf.toString().endsWith("\n ")) {
				siBuf.delete(siBuf.length()-2, siBuf.length());
			}
			// This drops the trailing ", " of the last entry. The list is not empty here, so at
			// least one entry, and with it that separator, exists.
			siBuf.delete(siBuf.length()-2, siBuf.length());
		}
		basValueList[0].add (new String(siBuf));
		basValueList[0].add (new String(bas.getSASIdString()));
		basValueList[0].add (new String(bas.getName()));
		basValueList[0].add (new String(bas.getComment()));
		/**
		 * get the backup schedule for the BAS
		 */
		BackupSchedule purgeOnly = null;
		// The schedule is read only when the controller supports snapshot scheduling. Otherwise
		// both purge columns show "--", which keeps the value list aligned with the two purge
		// headers.
		if(RaidToolLib.isSnapshotSchedulingSupported())
			purgeOnly = bas.getBackupSchedule(0);
		
		if (purgeOnly!=null) {
			int timeCount = purgeOnly.purgeThres[0];
			String timeUnit = null;
			
			// purge type 0 is time based, the threshold is in seconds
			if (purgeOnly.purgeType[0] == 0) {
				// The value is shown in the largest whole unit that divides it exactly. For
				// example, 1209600 seconds is 336 hours, 14 days and finally 2 Week(s); 90000
				// seconds is 25 hours and stays 25 Hour(s). Any remainder below one hour is
				// dropped by integer division.
				timeCount = timeCount / 3600;
				if ((timeCount%24)==0) {
					timeCount = timeCount/24;
					if ((timeCount%7)==0) {
						timeCount = timeCount/7;
						timeUnit = "Week(s)";
					} else {
						timeUnit = "Day(s)";
					}
				} else {
					timeUnit = "Hour(s)";
				}
			}
			basValueList[0].add (new String(purgeOnly.purgeType[0]==0?"Time":"Count"));
			// The unit text is appended only for time-based purging, because timeUnit is null
			// otherwise and would print as "null".
			basValueList[0].add (new StringBuilder(String.valueOf(new String(String.valueOf(timeCount)))).append(purgeOnly.purgeType[0]==0?timeUnit:"").toString());
		} else {
			basValueList[0].add (new String("--"));
			basValueList[0].add (new String("--"));
		}
	
		
		// This fills the "SI" column with the count of active, valid images, not with the ID list
		// built above.
		basValueList[0].add (new String(String.valueOf(bas.getCurrentActivatedAndValidBATCnt())));// get the count of current activated BAT on the BAS.

		stdOP.setValues("",1,-1,"",basItemList,basValueList);
		return stdOP;
		
	}
	
	/**
	 * In this list view the LD/LV ID is printed as upper-case hexadecimal from the raw integer,
	 * unlike the detail view, which uses getLdLvIdString.
	 */
	public static StdOutput getBASOutput(RaidCmd raidcmd, ArrayList<BAS> belongBASs) {
		int BelongBASCnt = belongBASs.size();
		ArrayList basItemList = new ArrayList();
		
		
		basItemList.add(new String("SS-ID"));
		basItemList.add(new String("Name"));
		basItemList.add(new String("SC-ID"));
		basItemList.add(new String("LD/LV"));
		basItemList.add(new String("ID"));
		basItemList.add(new String("Part"));
		basItemList.add(new String("SI"));
		
		ArrayList basValueList[] = new ArrayList[BelongBASCnt];

		for(int j=0;j<BelongBASCnt;j++) {
			BAS bas = belongBASs.get(j);
			
			int ldlvid = bas.getLdLvId();
			int partTag = bas.getPartitionTag();
			
			basValueList[j] = new ArrayList();
			basValueList[j].add (new String(bas.getBASIdString().toUpperCase()));
			basValueList[j].add (new String(bas.getName()));
			basValueList[j].add (new String(bas.getSASIdString()));
			basValueList[j].add (new String(bas.getPartitionType()==0 ?"LD":"LV"));
			
			basValueList[j].add (new String(Integer.toHexString(ldlvid).toUpperCase()));
			basValueList[j].add (new String(String.valueOf(partTag)));
			basValueList[j].add (new String(String.valueOf(bas.getCurrentActivatedAndValidBATCnt())));// get the count of current activated BAT on the BAS.
			
		}
		
		raidcmd.stdOP.setValues("",2,-1,"",basItemList,basValueList);
		return raidcmd.stdOP;
	}
	
	/**
	 * This is the detail view of one snapshot image, so the value array holds exactly one row.
	 */
	private StdOutput getBATDetialOutput(BAT bat) {
		ArrayList basValueList[] = new ArrayList[1]; // there is only one SI to show in this case.
		ArrayList batItemList = new ArrayList();
		
		batItemList.add(new String("SI-ID"));
		batItemList.add(new String("Index"));
		batItemList.add(new String("Activated-sequence"));
		batItemList.add(new String("Created-time"));
		batItemList.add(new String("Activated-time"));
		batItemList.add(new String("Last-modification-time"));
		batItemList.add(new String("Activation-schedule-time"));
		batItemList.add(new String("Data-blcok"));
		batItemList.add(new String("Filled-block"));
		batItemList.add(new String("Valid-filled-block"));
		batItemList.add(new String("SC-ID"));
		batItemList.add(new String("SS-ID"));
		batItemList.add(new String("Name"));
		batItemList.add(new String("Comment"));
		
		basValueList[0] = new ArrayList();
		basValueList[0].add(new String(bat.getBATIdString()));
		basValueList[0].add(new String(String.valueOf(bat.getIndexOfBAT())));
		basValueList[0].add(new String(String.valueOf(bat.getActSeqNum())));
		basValueList[0].add(new String(bat.getCreateTimeString()));
		basValueList[0].add(new String(bat.getActActualTimeString()));
		basValueList[0].add(new String(bat.getLastModifyTimeString()));
		basValueList[0].add(new String(bat.getActScheduleTimeString()));
		basValueList[0].add(new String(String.valueOf(bat.getTotalDataBlockEntrySize())));
		basValueList[0].add(new String(String.valueOf(bat.getNumOfDataBlockFilled())));	
		basValueList[0].add(new String(String.valueOf(bat.getNumOfBATFilled())));
		
		basValueList[0].add (new String(bat.getSASIdString()));
		basValueList[0].add (new String(bat.getBASIdString()));
		basValueList[0].add (new String(bat.getName()));
		basValueList[0].add (new String(bat.getComment()));
		
		stdOP.setValues("",1,-1,"",batItemList,basValueList);
		return stdOP;
	}
	
	/**
	 * showList selects the wide table layout (14 columns, mode 1) or the short one (6 columns,
	 * mode 2). With no images, the item list is passed as null so no header is printed.
	 */
	public static StdOutput getSIOutput(RaidCmd raidcmd, ArrayList<Device> devices, ArrayList<BAT> belongBATs,boolean showList) {
		int belongBATCnt = belongBATs.size();
		belongBATCnt = belongBATs.size();

		ArrayList[] batValueList = new ArrayList[belongBATCnt];

		ArrayList batItemList = new ArrayList();
		// Host LUN data is loaded for the mapping column. If loading fails, the failure is ignored
		// and the table is still printed with whatever mapping information the images already
		// hold.
		try{
			for(Device device: devices){
				device.initAllHostLuns();
			}
		}catch(Exception e){
			//do nothing
		}
		
		if(showList){
			batItemList.add("ID");
			batItemList.add("Index");
			batItemList.add("Name");
			batItemList.add("Partition-ID");
			batItemList.add("LV-ID");
			batItemList.add("Created-time");
			batItemList.add("Last-modification-time");
			batItemList.add("Activation-schedule-time");
			batItemList.add("Used");
			batItemList.add("Valid-filled-block");
			batItemList.add("Total-filled-block");
			batItemList.add("Description");
			batItemList.add("Mapped");
			batItemList.add("Mapping");
			
			for (int k = 0; k< belongBATCnt;k++) {

				BAT bat = belongBATs.get(k);
				batValueList[k] = new ArrayList();
				batValueList[k].add (new String(bat.getBATIdString().toUpperCase()));
				batValueList[k].add (new String(String.valueOf(bat.getIndexOfBAT())));
				batValueList[k].add (new String(bat.getName()));
				batValueList[k].add (new String(bat.getOwnVirtualVolumeUID()));
				batValueList[k].add (new String(bat.getOwnSAS().getSASIdString()));
				batValueList[k].add(new String(bat.getCreateTimeString()));
				batValueList[k].add(new String(bat.getLastModifyTimeString()));
				batValueList[k].add(new String(bat.getActScheduleTimeString()));
				batValueList[k].add(String.valueOf(bat.getVVUsedSize()));
				batValueList[k].add(String.valueOf(bat.getNumOfDataBlockFilled()));
				batValueList[k].add(String.valueOf(bat.getNumOfBATFilled()));
				batValueList[k].add (new String(bat.getComment()));
				batValueList[k].add (new String(bat.isMapped()?"Yes":"No"));
				ArrayList filters = bat.getMapInfo();
				StringBuffer sb = new StringBuffer();
				// Mappings are joined as "CH:n/ID:n/LUN:n" entries separated by ", ", with no
				// separator after the last one; an unmapped image gives an empty string.
				for (int fi = 0; fi < filters.size(); fi++) {
					filterObject filter = (filterObject) filters.get(fi);
					sb.append("CH:"+filter.getChannelNum()+"/ID:"+filter.getScsiID()+"/LUN:"+filter.getLunNum());
					if (fi != filters.size() - 1) {
						sb.append(", ");
					}
				}
				String lunmapStr = (sb.length()==0) ? "" : sb.toString();
				batValueList[k].add(lunmapStr);
			}
		}else{
			batItemList.add("Index");
			batItemList.add("SI-ID");
			batItemList.add("Name");
			batItemList.add("Partition-ID");
			batItemList.add("Map");
			batItemList.add("Activated-time");

			for (int k = 0; k< belongBATCnt;k++) {

				BAT bat = belongBATs.get(k);
				batValueList[k] = new ArrayList();
				batValueList[k].add (new String(String.valueOf(bat.getIndexOfBAT())));
				batValueList[k].add (new String(bat.getBATIdString().toUpperCase()));
				batValueList[k].add (new String(bat.getName()));
				batValueList[k].add (bat.getOwnVirtualVolumeUID());
				batValueList[k].add(new String(bat.isMapped()? "Yes":"No"));
				batValueList[k].add (new String(bat.getActActualTimeString()));											
			}
		}			

		if(showList){
			raidcmd.stdOP.setValues("",1,-1,"",belongBATCnt==0?null:batItemList,batValueList);
		}else{
			raidcmd.stdOP.setValues("",2,-1,"",belongBATCnt==0?null:batItemList,batValueList);
		}
		
		return raidcmd.stdOP;
	}
	
	/**
	 * If the snapshot values cannot be initialized, stdOP is returned unchanged, so the caller
	 * prints whatever table it last held.
	 */
	public static StdOutput getGlobalAttribute(Device device) {
		boolean res = RaidToolLib.initSnapshotValues(device);
		
		if (res) {
			ArrayList globalAttriItemList= new ArrayList();
			ArrayList globalAttriValueList[]= new ArrayList[1];
			
			
			globalAttriValueList[0] = new ArrayList();
			
			globalAttriItemList.add(new String("Data-service-level"));
			globalAttriItemList.add(new String("Container-expansion-support"));
			globalAttriItemList.add(new String("Max-container"));
			globalAttriItemList.add(new String("Max-active-image-per-set"));
			globalAttriItemList.add(new String("Max-active-image-per-system"));
			globalAttriItemList.add(new String("Max-mapped-image"));
			globalAttriItemList.add(new String("Max-source-volume-per-system"));
			globalAttriItemList.add(new String("Snapshot-policy-support"));
			
			// Product level 0 means snapshots are not supported, and all eight attributes read
			// "Not Support".
			if (RaidToolLib.getSnapshotProductLevel()==0) {
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
			} else {
				globalAttriValueList[0].add (RaidToolLib.getSnapshotProductLevelString());
				globalAttriValueList[0].add (RaidToolLib.isSnapshotSASExtendSupported()? "Yes":"No");	
				globalAttriValueList[0].add ("128");	
				globalAttriValueList[0].add (Integer.toString(RaidToolLib.getSnapshotMaxBATPerBAS()));	
				globalAttriValueList[0].add (Integer.toString(RaidToolLib.getSnapshotMaxBATPerSys()));	
				globalAttriValueList[0].add (Integer.toString(RaidToolLib.getSnapshotMaxBATcanMap()));	
				globalAttriValueList[0].add (Integer.toString(RaidToolLib.getSnapshotMaxBASPerSys()));	
				globalAttriValueList[0].add (RaidToolLib.isSnapshotSchedulingSupported()? "Yes":"No");	
			}
			
			stdOP.setValues("",1,-1,"",globalAttriItemList,globalAttriValueList);		
		}
			
		return stdOP;		
	}

	
	
	/**
	 * The command takes at most two tokens; more than that returns code 5 after printing the
	 * error.
	 */
	private int GetControllerSnapshot(RaidCmd raidcmd, String[] arrayParms) {
		long tmpUid = -1L;
		boolean showObject=false,showAllObjects=false;
		Device device = raidcmd.m_device;
		int SASCnt = -1;
		int SASMeCnt = -1;
		int spaceListLength = -1;
		int BelongBASCnt = -1;
		int BelongBATCnt = -1;
		
		if (arrayParms.length > 2) {
			stdOP.setValues("",1, 5,"",null,null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		
		/**
		 * get all SAS under SC and then get all SASMedia extents
		 * under the SAS, along with all BAS and BAT under that as well
		 */
		try {
			// A failure while loading is ignored. The following reads then report whatever objects
			// the data manager already holds, possibly none.
			device.initAllSASAndBASAndBAT();
		}catch (Exception ex) {
		    //do nothing
		}
		
		// Object types 20 to 23 are read in the same order as the sections printed below:
		// containers, extents, sets and images.
		ArrayList SASs =  device.dataManager.getEIObjects(20);
		
		ArrayList MEs = device.dataManager.getEIObjects(21);
		
		ArrayList BASs =device.dataManager.getEIObjects(22);
		
		ArrayList tmpBATs = device.dataManager.getEIObjects(23);
		ArrayList BATs = new ArrayList();
		
		for (int k = 0; k < tmpBATs.size(); k++) {
			BAT bat = (BAT)tmpBATs.get(k);
			
			// Only images that have been created (create time above 0) and that are either active
			// or were activated at some point are listed and counted in the summary.
			if ((bat.isActive() || bat.getActActualTime() > 0) && bat.getCreateTime()>0) {
				BATs.add(bat);
			}
		}	
		// Each section is printed right after it is built, because all of them share one output
		// object.
		raidcmd.println(getGlobalAttribute(device).getOutput("Glbal-attributes:"));
		raidcmd.println(getSASOutput(raidcmd, SASs).getOutput("Snapshot-container:"));
		raidcmd.println(getSASMEOutput(raidcmd, MEs).getOutput("Extent:"));
		raidcmd.println(getBASOutput(raidcmd, BASs).getOutput("Snapshot-set:"));	
		ArrayList<Device> devices=new ArrayList();
	    devices.add(device);
		raidcmd.println(getSIOutput(raidcmd, devices, BATs,false).getOutput("Snapshot-image:"));

		ArrayList summaryItem = new ArrayList();
		ArrayList summaryValue[] = new ArrayList[1];
		
		summaryValue[0] = new ArrayList();
		
		summaryItem.add (new String("SC"));
		summaryItem.add (new String("Extent"));
		summaryItem.add (new String("SS"));
		summaryItem.add (new String("SI"));
				
		summaryValue[0].add (new String(String.valueOf(SASs.size())));
		summaryValue[0].add (new String(String.valueOf(MEs.size())));
		summaryValue[0].add (new String(String.valueOf(BASs.size())));	
		summaryValue[0].add (new String(String.valueOf(BATs.size())));
				
		// The summary counts match the sections printed above; the SI count is the count after the
		// filter, not the raw number of objects.
		stdOP.setValues("Snapshot-summary:",1,0,"",summaryItem,summaryValue);		
		raidcmd.println(stdOP.getOutput());	
		
		return stdOP.getRetCode();
		
	}

	/**
	 * @return the error code
	 * */
	private int GetControllerSectionAllocSystem(RaidCmd raidcmd, String [] arrayParms) {

		Device m_device = raidcmd.m_device;
		long tmpUid = 0;
		int i;
		ArrayList tmpSASs;
		ArrayList SASs = null;			 //objects to shown


		// Code 5 is the syntax error result, returned directly rather than read back from stdOP.
		if( arrayParms.length > 2 )
		{	
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return 5;
		}

		try { 
			// Load failures are ignored; the lists below are then whatever the data manager
			// already holds, possibly empty.
			m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}
		tmpSASs = m_device.dataManager.getEIObjects(20);		

		boolean NotFound = true;
		//show the given ids
		if( arrayParms.length == 2)
		{
			SASs = new ArrayList();
			StringTokenizer st = new StringTokenizer( arrayParms[1], "," );	
			// Ids are checked in order, so output stops at the first unknown id and nothing is
			// shown for earlier matches.
			for( int index = 0 ; st.hasMoreTokens() ; ++index )
			{
				try{
					// Ids are hex, e.g. "1a,ff" selects uids 26 and 255; a duplicated id adds the
					// same entry twice.
					tmpUid = new Long( Long.parseLong( st.nextToken(), 16 ) );
				}catch( NumberFormatException nfe )
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[1] + "'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}

				NotFound = true;
				for( int i1 = 0 ; i1 < tmpSASs.size() ; ++i1 )
				{
					if(  ((SAS)(tmpSASs.get(i1))).getSASUid() == tmpUid )
					{
						SASs.add( tmpSASs.get(i1) );
						NotFound = false;
					}
				}
				if(NotFound)
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_SC_sc_not_found") + " '"+Long.toHexString(tmpUid)+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.getRetCode();
				}
			}	

			for( i = 0 ; i < SASs.size() ; ++i)
			{
				// The last entry is printed with println and a trailer counting all entries shown,
				// e.g. "3 …shown"; earlier ones use print with no trailer.
				if( i == SASs.size()  - 1 )
				{
					raidcmd.println( getSASDetialOutput( (SAS)SASs.get(i) ).getOutput( 0, SASs.size()+" "+raidcmd.getProperty("command_show_SC_sc_shown") ) );				
				}
				else
				{
					raidcmd.print( getSASDetialOutput( (SAS)SASs.get(i) ).getOutput() );				
				}
			}
		}
		//show all 
		else
		{
			raidcmd.println( getSASOutput(raidcmd , tmpSASs).getOutput(0, tmpSASs.size()+" "+raidcmd.getProperty("command_show_SC_sc_shown") ) );
		}

		return stdOP.getRetCode();
	}

	/**
	 * @return the error code
	 * */
	private int GetControllerBlockAllocSetThreshold(RaidCmd raidcmd, String [] arrayParms) {

		if( arrayParms.length > 3 )
		{	
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return 5;
		}

		Device m_device = raidcmd.m_device;
		try { 
			m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}
		ArrayList tmpBASs = m_device.dataManager.getEIObjects(22);
		long tmpUid = 0;

		boolean NotFound = true;
		ArrayList BASs = new ArrayList();			 //objects to shown

		ArrayList thresItem, values[], thresValue, thresValueTmp;			//in "threshold" view mode, "show" 's threshold and policy code
		int i,j,k;

		//show the given ids
		if( arrayParms.length == 3 )
		{
			StringTokenizer st = new StringTokenizer( arrayParms[2], "," );	
			for( int index = 0 ; st.hasMoreTokens() ; ++index )
			{
				try{
					tmpUid = new Long( Long.parseLong( st.nextToken(), 16 ) );
				}catch( NumberFormatException nfe )
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[2] + "'", null, null );
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}
				NotFound = true;
				for( int i1 = 0 ; i1 < tmpBASs.size() ; ++i1 )
				{
					if(  ((BAS)(tmpBASs.get(i1))).getBASUid() == tmpUid )
					{
						BASs.add(tmpBASs.get(i1));
						NotFound = false;
					}
				}
				if(NotFound)
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_SS_ss_not_found")+" '"+Long.toHexString(tmpUid)+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.getRetCode();
				}
			}
		}
		else
		{
			BASs.addAll(tmpBASs);
		}

		thresItem = new ArrayList();
		thresValueTmp = new ArrayList();
		thresValue = new ArrayList();

		thresItem.add(new String("SS-ID"));
		thresItem.add(new String("Name"));
		thresItem.add(new String("SC-ID"));
		thresItem.add(new String("Threshold"));
		thresItem.add(new String("Policy-code"));

		BAS bas;
		for( i = 0; i < BASs.size(); ++i)
		{
			bas = (BAS)BASs.get(i);

			// One row per threshold level, so an entry with 3 levels gives 3 rows and an entry
			// with none gives no row.
			for( j = 0; j < bas.getThresholdCount();++j)
			{
				thresValue = new ArrayList();
				thresValue.add(new String(bas.getBASIdString()));
				thresValue.add(new String(bas.getName()));
				thresValue.add(new String(bas.getSASIdString()));
				thresValue.add(new String(bas.getThreshold().getUsedSpacePercentage(j)+"%"));
				thresValue.add(new String(bas.getThreshold().getPolicyCode(j)+""));
				thresValueTmp.add(thresValue);
			}
		}

		values = new ArrayList[thresValueTmp.size()];
		for( k = 0 ; k < thresValueTmp.size() ; ++k)
		{
			values[k] = (ArrayList)thresValueTmp.get(k);
		}

		stdOP.setValues("", 2 , -1, "", thresItem, values );
		// The count in the trailer is rows, not entries: 2 entries with 3 levels each report 6.
		raidcmd.println( stdOP.getOutput(0, values.length + " " + raidcmd.getProperty("command_show_space_threshold_shown")));
		return stdOP.getRetCode();
	}

	/**
	 * @return the error code
	 * */
	private int GetControllerSectionAllocSystemThreshold(RaidCmd raidcmd, String [] arrayParms) {
		if( arrayParms.length > 3 )
		{	
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return 5;
		}

		Device m_device = raidcmd.m_device;
		try { 
			m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}
		ArrayList tmpSASs = m_device.dataManager.getEIObjects(20);
		long tmpUid = 0;

		boolean NotFound = true;
		ArrayList SASs = new ArrayList();			 //objects to shown

		ArrayList thresItem, values[], thresValue, thresValueTmp;			//in "threshold" view mode, "show" 's threshold and policy code
		int i,j,k;

		//show the given ids
		if( arrayParms.length == 3 )
		{
			StringTokenizer st = new StringTokenizer( arrayParms[2], "," );	
			for( int index = 0 ; st.hasMoreTokens() ; ++index )
			{
				try{
					tmpUid = new Long( Long.parseLong( st.nextToken(), 16 ) );
				}catch( NumberFormatException nfe )
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[2] + "'", null, null );
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}
				NotFound = true;
				for( int i1 = 0 ; i1 < tmpSASs.size() ; ++i1 )
				{
					if(  ((SAS)(tmpSASs.get(i1))).getSASUid() == tmpUid )
					{
						SASs.add( tmpSASs.get(i1) );
						NotFound = false;
					}
				}
				if(NotFound)
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_SC_sc_not_found") + " '"+Long.toHexString(tmpUid)+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.getRetCode();
				}
			}
		}
		else
		{
			SASs.addAll(tmpSASs);
		}

		thresItem = new ArrayList();
		thresValueTmp = new ArrayList();
		thresValue = new ArrayList();

		thresItem.add(new String("SC-ID"));
		thresItem.add(new String("Threshold"));
		thresItem.add(new String("Policy-code"));

		SAS sas;
		for( i = 0; i < SASs.size(); ++i)
		{
			sas = (SAS)SASs.get(i);

			for( j = 0; j < sas.getThresholdCount();++j)
			{
				thresValue = new ArrayList();
				thresValue.add(new String(sas.getSASIdString()));
				thresValue.add(new String(sas.getThreshold().getUsedSpacePercentage(j)+"%"));
				thresValue.add(new String(sas.getThreshold().getPolicyCode(j)+""));
				thresValueTmp.add(thresValue);
			}
		}

		// Rows are copied into an array because the table output takes an array of rows, one
		// ArrayList each, in column order.
		values = new ArrayList[thresValueTmp.size()];
		for( k = 0 ; k < thresValueTmp.size() ; ++k)
		{
			values[k] = (ArrayList)thresValueTmp.get(k);
		}

		stdOP.setValues("", 2 , -1, "", thresItem, values );
		raidcmd.println( stdOP.getOutput(0, values.length + " " + raidcmd.getProperty("command_show_space_threshold_shown")));
		return stdOP.getRetCode();
	}

	/**
	 * The first token after the subcommand decides the mode: a "scid=" token selects by section
	 * id, any other token is read as a comma-separated list of hex extent ids.
	 */
	private int GetControllerSectionAllocSystemExtent(RaidCmd raidcmd, String [] arrayParms) {
		Device m_device = raidcmd.m_device;
		if( arrayParms.length  > 4 )
		{	
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return 5;
		}

		try { 
			m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}

		ArrayList tmpSASs = m_device.dataManager.getEIObjects(20);		
		ArrayList tmpMEs = m_device.dataManager.getEIObjects(21);		

		long scID = -1;
		long extentID = -1;

		//parse parms. to determine what should be the return result		
		for( int i = 2 ; i < arrayParms.length  ; ++i )
		{
			if( arrayParms[i].startsWith( "scid=") )
			{
				// A scid value that is not valid hex throws NumberFormatException here, which this
				// method does not catch.
				scID = Long.valueOf( arrayParms[i].substring( 5 , arrayParms[i].length() ) , 16 ).longValue();
			}
			else 
			{
				// extentID holds only the argument index here, as a "given" flag; the ids
				// themselves are parsed later from the id argument and overwrite it.
				extentID = i;
			}
		}	

		if( scID == -1 && extentID == -1 )
		{
			// With no arguments after the subcommand, every media extent is listed.
			raidcmd.println( getSASMEOutput(raidcmd, tmpMEs).getOutput( 0, tmpMEs.size()+" "+raidcmd.getProperty("command_show_ME_me_shown") ) );				
			return stdOP.getRetCode();
		}

		ArrayList MEs = new ArrayList();
		//find objects
		int i;
		// Stays true once any id matches; a later id that matches nothing is only reported if no
		// earlier id matched.
		boolean extentIDNotFound = true;
		//show the given extent ids
		if( extentID != -1 )
		{
			// After a leading "scid=…" the id list is the next argument.
			String ids = arrayParms[arrayParms[2].startsWith( "scid=" ) ? 3 : 2];
			StringTokenizer st = new StringTokenizer( ids , "," );	
			while( st.hasMoreTokens() )
			{
				try{
					extentID = new Long( Long.parseLong( st.nextToken(), 16 ) );
				}catch( NumberFormatException nfe )
				{
					stdOP.setValues("", 1, 5, " '" + ids + "'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}

				for( i = 0; i < tmpMEs.size(); i++ )
				{
					if( ((SASMediaExtent)(tmpMEs.get(i))).getMediaExtentUid() == extentID )
					{
						extentIDNotFound = false;
						MEs.add( tmpMEs.get( i ) );
					}
				}
				if( extentIDNotFound)
				{
					stdOP.setValues( "", 1, 11, raidcmd.getProperty("command_show_ME_me_not_found") + " '"+Long.toHexString( extentID ) + "'" , null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.getRetCode();
				}
			}	
		}

		boolean scIDNotFound = true;
		if( scID != -1 )
		{
			for( i = 0; i < tmpSASs.size(); i++ )
			{
				if(  ((SAS)(tmpSASs.get( i ))).getSASUid() == scID )
				{
					MEs.addAll(((SAS)(tmpSASs.get( i ))).getBelongMediaExtent() );
					scIDNotFound = false;
				}
			}
			if( scIDNotFound)
			{
				stdOP.setValues( "", 1, 11, raidcmd.getProperty( "command_show_SC_sc_not_found" ) + " '"+Long.toHexString( scID ) + "'", null, null );
				raidcmd.println( stdOP.getOutput() );
				return stdOP.getRetCode();
			}
		}

		//print out
		if( extentIDNotFound != true)
		{
			for( i = 0 ; i < MEs.size() ; ++i )
			{
				if( i == MEs.size()  - 1 )
				{
					raidcmd.println( getSASMEDetialOutput( (SASMediaExtent)MEs.get(i) ).getOutput(0, MEs.size()+" "+raidcmd.getProperty("command_show_ME_me_shown"))  );				
				}
				else
				{
					raidcmd.print( getSASMEDetialOutput( (SASMediaExtent)MEs.get(i) ).getOutput()  );				
				}
			}
		}
		else
		{
			ArrayList showME = new ArrayList();
			for( i = 0; i < MEs.size(); ++i)
				showME.add(MEs.get(i));

			raidcmd.println( getSASMEOutput(raidcmd, showME).getOutput(0, MEs.size()+" "+raidcmd.getProperty("command_show_ME_me_shown")) );
		}

		return stdOP.getRetCode();
	}

	private int GetControllerBlockAllocSet(RaidCmd raidcmd, String [] arrayParms) {
		Device m_device = raidcmd.m_device;
		if( arrayParms.length  > 3 )
		{	
			stdOP.setValues("", 1, 5, "", null, null );
			raidcmd.println( stdOP.getOutput() );
			return 5;
		}

		try { 
			m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}

		ArrayList tmpSASs = m_device.dataManager.getEIObjects(20);		
		ArrayList tmpBASs = m_device.dataManager.getEIObjects(22);		

		long scID = -1;
		long ssID = -1;

		//parse parms. to determine what should be the return result		
		for( int i = 1 ; i < arrayParms.length  ; ++i )
		{
			if( arrayParms[i].startsWith( "scid=") )
			{
				// A bad hex value after "scid=" throws NumberFormatException out of the method.
				scID = Long.valueOf( arrayParms[i].substring( 5 , arrayParms[i].length() ) , 16 ).longValue();
			}
			else 
			{
				// Holds the argument index only as a flag; the hex ids are parsed from
				// the id argument below.
				ssID = i;
			}
		}	

		if( scID == -1 && ssID == -1 )
		{
			raidcmd.println( getBASOutput(raidcmd, tmpBASs).getOutput( 0 , tmpBASs.size()+" "+raidcmd.getProperty("command_show_SS_ss_shown") ) );				
			return stdOP.getRetCode();
		}

		ArrayList BASs = new ArrayList();
		//find objects
		int i;
		// Despite the name this flags whether any SS id matched; it stays true until the first
		// match, so one found id hides a later missing one.
		boolean extentIDNotFound = true;
		//show the given ids
		if( ssID != -1 )
		{
			// After a leading "scid=…" the id list is the next argument.
			String ids = arrayParms[arrayParms[1].startsWith( "scid=" ) ? 2 : 1];
			StringTokenizer st = new StringTokenizer( ids , "," );	
			while( st.hasMoreTokens() )
			{
				try{
					ssID = new Long( Long.parseLong( st.nextToken(), 16 ) );
				}catch( NumberFormatException nfe )
				{
					stdOP.setValues("", 1, 5, " '" + ids + "'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}

				for( i = 0; i < tmpBASs.size(); i++ )
				{
					if(  ((BAS)(tmpBASs.get(i))).getBASUid() == ssID  )
					{
						extentIDNotFound = false;
						BASs.add(tmpBASs.get(i));
					}
				}
				if( extentIDNotFound)
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_SS_ss_not_found") + " '"+Long.toHexString(ssID)+"'", null, null );
					raidcmd.println( stdOP.getOutput() );
					return stdOP.getRetCode();
				}
			}	
		}

		// SS entries from the scid are appended after those matched by id, so an entry can appear
		// twice.
		boolean scIDNotFound = true;
		if( scID != -1 )
		{
			for( i = 0; i < tmpSASs.size(); i++ )
			{
				if(  ((SAS)(tmpSASs.get( i ))).getSASUid() == scID )
				{
					BASs.addAll( ((SAS)(tmpSASs.get( i ))).getBelongBAS() );
					scIDNotFound = false;
				}
			}
			if( scIDNotFound)
			{
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_SC_sc_not_found")+" '"+Long.toHexString( scID )+"'", null, null);
				raidcmd.println( stdOP.getOutput() );
				return stdOP.getRetCode();
			}
		}

		//print out
		if( extentIDNotFound != true)
		{
			for( i = 0 ; i < BASs.size() ; ++i )
			{
				if( i == BASs.size()  - 1 )
				{
					raidcmd.println( getBASDetailOutput((BAS)BASs.get(i)).getOutput(0, BASs.size()+" "+raidcmd.getProperty("command_show_SS_ss_shown") ) );				
				}
				else
				{
					raidcmd.print( getBASDetailOutput((BAS)BASs.get(i) ).getOutput() );				
				}
			}
		}
		else
		{
			ArrayList showBAS = new ArrayList();
			for( i = 0; i < BASs.size(); ++i)
				showBAS.add(BASs.get(i));

			raidcmd.println( getBASOutput(raidcmd, showBAS).getOutput(0, BASs.size()+" "+raidcmd.getProperty("command_show_SS_ss_shown")) );
		}

		return stdOP.getRetCode();
	}
	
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
		
	// SHOW ISCSI IQN
	private int GetControllerIscsiIQN(RaidCmd raidcmd, String[] arrayParms, boolean useOutput) {
		Device device = raidcmd.m_device;
		try {
			device.getAllISCSIHostAttribute();
		} catch (Exception e) {}
		String discoveryOutput = "";
		String listOutput = "";
		
		// Two or more parameters are rejected with code 5 before anything is listed.
		if(arrayParms!=null && arrayParms.length>=2) {
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		ArrayList aIscsiIQNs = device.dataManager.getEIObjects(30);
		boolean longStr = false;
		int cnt = aIscsiIQNs.size();
		for(int i=0; i<cnt; i++) {
			IscsiIQN iqn = (IscsiIQN)aIscsiIQNs.get(i);
			if(iqn.getHostIQN().length() > 30) {
				longStr = true;
				break;
			}
		}
		
		Vector iscsiDiscoveryList = null; 
		try {
			iscsiDiscoveryList = device.getCurrentDiscoveryList();
		} catch (Exception e) {
			iscsiDiscoveryList = null;
		}
		
		ArrayList itemListDis = null;
		ArrayList[] valueListDis = (ArrayList[])null;
		ArrayList valueListDisStr = new ArrayList();
		if(iscsiDiscoveryList!=null) {
			int disCnt = iscsiDiscoveryList.size();
			int disCnt2 = 0;
			for(int i=0; i<disCnt; i++) {
				String val = (String)iscsiDiscoveryList.get(i);
				// Discovered entries containing this marker string are dropped, so disCnt2 counts
				// only the kept ones and sizes the table to match.
				if(val.indexOf("com.infortrend:raid") < 0) {
					disCnt2++;
					valueListDisStr.add(val);
				}
			}
			valueListDis = new ArrayList[disCnt2];
			for(int i=0; i<disCnt2; i++) {
				valueListDis[i] = new ArrayList();
				valueListDis[i].add(valueListDisStr.get(i));
			}
			
			itemListDis = new ArrayList();
			itemListDis.add("IQN");
		}
		
		// The discovery section appears only when the list was read; if reading threw, it is left
		// empty and the printed output starts with a bare newline.
		if(iscsiDiscoveryList!=null) {
			stdOP.setValues("Detected host IQN:", 2, -1, "", itemListDis, valueListDis);
			if(useOutput) discoveryOutput = stdOP.getOutput();
			else discoveryOutput = stdOP.getResult();
		}
		
		ArrayList itemList = null;
		ArrayList[] valueList = (ArrayList[])null;
		if(cnt>0) {
			itemList = new ArrayList();
			valueList = new ArrayList[cnt];
			itemList.add(new String("Name"));
			itemList.add(new String("IQN"));
			itemList.add(new String("User"));
			itemList.add(new String("Password"));
			itemList.add(new String("Target"));
			itemList.add(new String("Target-Password"));
			itemList.add(new String("IP"));
			itemList.add(new String("Mask"));
			int idx = 0;
			for(int i=0; i<cnt; i++) {
				valueList[idx] = new ArrayList();
	
				IscsiIQN iqn = (IscsiIQN)aIscsiIQNs.get(i);
				String aliasName = iqn.getAliasName().equals("") ? "     " : iqn.getAliasName();
				String hostIQN = iqn.getHostIQN().equals("") ? "     " : iqn.getHostIQN();
				String userName = iqn.getUserName().equals("") ? "     " : iqn.getUserName();
				String userPwd = iqn.getUserPassword().equals("") ? "     " : passwordDisplay(iqn.getUserPassword());
				String targetName = iqn.getTargetName().equals("") ? "     " : iqn.getTargetName();
				String targetPwd = iqn.getTargetPassword().equals("") ? "     " : passwordDisplay(iqn.getTargetPassword());
				String ip = iqn.getIp().equals("0.0.0.0") ? "     " : iqn.getIp();
				String mask = iqn.getNetMask().equals("0.0.0.0") ? "     " : iqn.getNetMask();

				valueList[idx].add(new String(iqn.getAliasName()));
				valueList[idx].add(new String(iqn.getHostIQN()));
				valueList[idx].add(new String(iqn.getUserName()));
				// Passwords always go through passwordDisplay rather than being printed as stored.
				valueList[idx].add(new String(passwordDisplay(iqn.getUserPassword())));
				valueList[idx].add(new String(iqn.getTargetName()));
				valueList[idx].add(new String(passwordDisplay(iqn.getTargetPassword())));
				valueList[idx].add(new String(iqn.getIp()));
				valueList[idx++].add(new String(iqn.getNetMask()));
			}
		}
		// The list header and count are printed even when cnt is 0, with null item and value
		// lists.
		stdOP.setValues("List of initiator IQN(s):\n--------------------------", 1, 0, cnt+" "+raidcmd.getProperty("command_show_iqn_show") , itemList, valueList);
		if(useOutput) listOutput = stdOP.getOutput();
		else listOutput = stdOP.getResult();
		
		raidcmd.println(discoveryOutput+"\n"+listOutput);
		return 0;
	}
	
	private int showDiskSN(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		
		try {
				//get disk information by disk index
				int chl = 0;
				int id = 0;
				int diskIdx = 0;
			try {
					// The disk index is the second parameter; a missing or non-numeric value is
					// reported as an invalid parameter.
					diskIdx = Integer.parseInt(arrayParms[1]);
			} catch(Exception eone) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
				}
				
				try {
					raidcmd.m_device.initAllDisks();
					ArrayList disks = raidcmd.m_device.dataManager.getEIObjects(11);
					if(diskIdx >= disks.size() ) {
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
				}
					//check drive status
					Disk disk = (Disk)disks.get(diskIdx);
					// Disks with any of these status values are refused.
					if( disk.getDriveStatus()==0x3F || disk.getDriveStatus()==0xFF || disk.getDriveStatus()==0xFE ) {
						return RaidToolLib.invalidStatus(raidcmd, "Disk:'"+diskIdx+"'");
					}
					chl = disk.getLogicalChannelNumber();
					id = disk.getScsiID();
				} catch(Exception e) {}
				
				byte[] snBytes = RaidToolLib.getDiskSN( device, chl, id, 0, false );
				if (snBytes==null) {
					raidcmd.println( "return null of get disk firmware command" );
					return 0;
				}
				else {
					raidcmd.println( Tool.getBytesString(snBytes) );
					return 0;
				}
		} catch (Exception eq) {
			raidcmd.println(eq.toString());
		}
		return 0;
	}
	
	//----------------------------------- Show Device Session ------------------------------------------------------	
	private int showDeviceSession(RaidCmd raidcmd, boolean useOutput) {
		try {
			Device currentDev = raidcmd.m_device;
			
			ArrayList<String> itemList = new ArrayList<String>();
			ArrayList<String>[] valueList = (ArrayList<String>[])null;
			
			// With no devices, a message is printed and the method returns 0.
			if( RaidToolLib.getDeviceCount() == 0) {
				stdOP.setValues("", 2, 0, "No exist agent", itemList, valueList);
				raidcmd.println(stdOP.getOutput());
				return 0;
			}
			
			RaidToolLib.getDevicePool();
			
			itemList.add("Index");
			itemList.add("ID");
			itemList.add("Model");
			itemList.add("Name");
			itemList.add("Connected-IP");
			itemList.add("JBOD-ID");
			itemList.add("Capacity");
			itemList.add("Service-ID");
			
			// Sized for devices plus JBODs. The inner JBOD loop advances i itself, so each JBOD
			// row directly follows its device. For example, with device A having two JBODs and
			// device B none, rows are 0 = A, 1 and 2 = A's JBODs, 3 = B.
			valueList = new ArrayList[RaidToolLib.getDeviceCountIncludeJBOD()];
			for (int i = 0, j = RaidToolLib.getDeviceCountIncludeJBOD(); i < j; i++) {
				Device device = RaidToolLib.getDeviceByIdxIncludeJBOD(i).getDevice();
				long capacity = 0;
				
				ArrayList<Disk> disks = device.dataManager.getEIObjects(11);
				// Only disks with JBOD ID -1 count toward the device row; JBOD disks are summed on
				// their own rows.
				for(Disk disk : disks)
					if(device.getJBODIdByDisk(disk) == -1) // belong to device
						capacity += disk.getDiskSize();
				
				String controllerName = "";
				try{
					PAGE18 page18 = device.getPage18();
					page18.refreshData();
					controllerName = page18.getControllerName();
				}catch(Exception eControllerName) {
				}
				
				valueList[i] = new ArrayList<String>();
				// An asterisk marks the device the command is currently working on.
				valueList[i].add(String.valueOf(i) + (device == currentDev ? "*" : ""));
				valueList[i].add(Long.toHexString(device.uid).toUpperCase());
				valueList[i].add(device.getModelName());
				valueList[i].add(controllerName);
				valueList[i].add(device.getAgent().getIP());
				valueList[i].add(""); // JBOD ID
				valueList[i].add(Tool.getSizeUnitString(capacity));
				// backplaneSN is parsed as hexadecimal and shown in decimal, e.g. "1A" is shown as
				// 26.
				valueList[i].add( new StringBuilder().append(Long.parseLong(device.backplaneSN, 16)).toString() );
			
				ArrayList<Vector> JBODs = device.dataManager.getEIObjects(DataManager.JBOD);
				
				// each JBOD of the device takes the next row
				for(Vector JBOD : JBODs) {
					i++;
					capacity = 0;
					Integer JBOD_ID = (Integer)JBOD.get(4);
					
					for(Disk disk : disks) {
						if(device.getJBODIdByDisk(disk) == JBOD_ID.intValue())
							capacity += disk.getDiskSize();
					}
					
					valueList[i] = new ArrayList<String>();
					valueList[i].add(String.valueOf(i)); // Index
					valueList[i].add("");
					valueList[i].add("");
					valueList[i].add("");
					valueList[i].add("");
					valueList[i].add(JBOD_ID.toString());
					valueList[i].add(Tool.getSizeUnitString(capacity));
					
					String servID = "";
					
					for(Iterator units = device.SAFTEDevices.keySet().iterator(); units.hasNext();) {
						SAFTEUnit unit = (SAFTEUnit)units.next();
						
						if(unit.SN != "" && unit.deviceID == ((Integer)JBOD.get(1)).intValue()) {
							int numDecimal = 0;
							
							try {
								// The unit SN is read as hexadecimal; if parsing fails the
								// Service-ID shows 0. Only the first matching unit is used.
								numDecimal = Integer.parseInt(unit.SN, 16);
							}catch(Exception ex) {
								
							}
							
							servID += numDecimal;
							break;
						}
					}
					
					valueList[i].add(servID);
				}
			}
			
			stdOP.setValues("", 2, 0, RaidToolLib.getDeviceCountIncludeJBOD()+" device(s) found", itemList, valueList);
			if(useOutput) {
				raidcmd.println(stdOP.getOutput());
			} else {
				raidcmd.println(stdOP.getResult());
			}
		} catch(Exception eone) {
			RaidToolLib.printDbg("show device fail", eone);
			return RaidToolLib.Fail(raidcmd);
		}
		return 0;
	}	
	//----------------------------------- Show Disk save ------------------------------------------------------	
	private int showDiskSaving(RaidCmd raidcmd, String[] arrayParms, boolean useOutput) {
		Device device = raidcmd.m_device;

		// Exactly two parameters are accepted.
		if (arrayParms.length > 2)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);

		if (arrayParms.length < 2)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		try {
			int diskIdx = 0;
			
			try {
				// force to reload all disks info
				device.initAllDisks();
				device.initPowerSavingTaskParameter();
			} catch(Exception eq) {	} 		
	
			ArrayList disks = device.dataManager.getEIObjects(11);
			
			ArrayList<String> itemList = null;
			if(disks.size() > 0) {
				itemList = new ArrayList<String>();
				itemList.add(new String("Index"));	//0
				itemList.add(new String("Slot"));	//1
				itemList.add(new String("Ch-ID"));	//2
				itemList.add(new String("Size"));	//3
				itemList.add(new String("LD"));	//4
				itemList.add(new String("Status"));	//5
				itemList.add(new String("Mode"));	//6
				itemList.add(new String("Level1"));	//7
				itemList.add(new String("Level2"));	//8
			}
			
			ArrayList<String>[] valueList = new ArrayList[disks.size()];
			
			for(int i=0;i<disks.size();i++) {
				Disk disk = (Disk)disks.get(i);
				
				valueList[i] = new ArrayList<String>();
				valueList[i].add(String.valueOf(i));
				valueList[i].add(String.valueOf(disk.getSlotNumber()));
				valueList[i].add( new String(raidcmd.m_device.isDrvChlSATA() ? "": disk.getAltPhysicalChlString()+"-"+disk.getScsiID()) );
				//get drive size
				String drvSize = "";
				if(disk.getDiskSize()!=0)
					drvSize = new StringBuilder().append((disk.getDiskSize()+(disk.getReservedSpaceSize()<=1 && disk.getReservedSpaceSize()!=0?0:256))).toString();
				valueList[i].add( new String(drvSize!=null && !drvSize.equals("") && drvSize.length()!=0? drvSize+"MB":""));
				String LDID = "";
				// Logical drive IDs 0 and 1 are shown blank and treated as no logical drive, so
				// those disks take the global levels below.
				if(disk.getLogicalDriveID() == 0 || disk.getLogicalDriveID() == 1)
					LDID = "";
				else
					LDID = Integer.toHexString(disk.getLogicalDriveID()).toUpperCase();
				valueList[i].add(LDID);	//LDID
				valueList[i].add(disk.getDriveStatusString());
				int mode = 0;
				int idle = 0;
				int sleep = 0;
				
				// disks without a logical drive use the global power saving levels
				if(LDID.equalsIgnoreCase("")) {
					idle = device.getPowerSavingGlobalIdleTimeIdx();
					sleep = device.getPowerSavingGlobalSleepIdx();
				} else {
					LogicalDrive ld = RaidToolLib.getDiskBelongLD(device, disk);
					idle = ld.getPowerSavingIdleTimeIndex();
					sleep = ld.getPowerSavingSleepTimeIndex();
				}
				
				// Mode 0 means neither level is set, 1 both, 2 idle only and 3 sleep only.
				if(idle == 0 && sleep == 0)
					mode = 0;
				else if(idle != 0 && sleep != 0)
					mode = 1;
				else if(idle != 0 && sleep == 0)
					mode = 2;
				else
					mode = 3;
				
				valueList[i].add(String.valueOf(mode));
				// An index beyond 5 throws here, and the catch below then reports failure for the
				// whole command.
				valueList[i].add(IdxToMin[idle]);
				valueList[i].add(IdxToMin[sleep]);
			}

			stdOP.setValues("", 2, 0, disks.size()+" "+raidcmd.getProperty("command_show_disk_count_shown"), itemList, valueList);
			if(useOutput) raidcmd.println(stdOP.getOutput());
			else raidcmd.println(stdOP.getResult());
		} catch(Exception eq) {
			return RaidToolLib.Fail(raidcmd);
		}
		return 0;
	}

	//----------------------------------- Show Disk SMART ------------------------------------------------------	
	private int showDiskSMART(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;

		// The disk list is the third parameter, comma separated, e.g. "0,2,5".
		if (arrayParms.length > 3)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);

		if (arrayParms.length <= 2)
			return RaidToolLib.noRequiredParamter(raidcmd);

		try {
			int diskIdx = 0;
			int chl = 0;
			int devid = 0;
			int lun = 0;
			ArrayList disks = device.dataManager.getEIObjects(11);
			// The first pass checks every index before any drive is touched, so one bad index
			// stops the command before SMART is enabled anywhere.
			StringTokenizer st = new StringTokenizer(arrayParms[2], ",");
			while(st.hasMoreTokens()) {
				try {
					diskIdx = Integer.parseInt(st.nextToken());
					boolean driveFound = false;

					for(int i=0; i<disks.size(); i++) {
						if(i==diskIdx) {
							Disk disk = (Disk)disks.get(i);
							// An index beyond the disk list, or a disk with status 0x3F, counts as
							// not found.
							if(disk.getDriveStatus() != 0x3F) {
								driveFound = true;
							}
							break;
						}
					}
					if(!driveFound) {
						stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_disk_not_found")+" '"+diskIdx+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 11;
					}
				} catch(NumberFormatException nfe) {
					RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[2]+"'");
					return 5;
				}
			}
			
			ArrayList<ArrayList> SMARTContainer = new ArrayList<ArrayList>();
			ArrayList<Integer> DiskContainer = new ArrayList<Integer>();
			// The second pass tokenizes again, since the first pass used up the tokenizer.
			st = new StringTokenizer(arrayParms[2], ",");
			while(st.hasMoreTokens()) {
				diskIdx = Integer.parseInt(st.nextToken());
				for(int i=0; i<disks.size(); i++) {
					if(i==diskIdx) {
						Disk disk = (Disk)disks.get(i);
						if(disk.getDriveStatus() == 0x3F)
							break;
						chl = disk.getLogicalChannelNumber();
						devid = disk.getScsiID();
						if(!RaidToolLib.isSMARTEnabled(device, chl, devid)) {
							// Showing SMART data turns SMART on for a drive where it is off, which
							// changes the drive's setting.
							RaidToolLib.setSMARTEnable(device, chl, devid, true);
						}
						
						ArrayList<RaidToolLib.SMART> smart = RaidToolLib.getSMARTFromSeagateSASDrive(device, chl, devid);
						// The first unsupported drive ends the command with code 19, and nothing
						// collected for earlier drives is printed.
						if(smart == null) {
							stdOP.setValues("", 1, 19, raidcmd.getProperty("command_show_disk_not_support")+" '"+diskIdx+"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 19;
						}
						// From Seagate SAS Drive
						SMARTContainer.add(smart);
						DiskContainer.add(diskIdx);
						break;
					}
				}
			}
			
			ArrayList<String> itemList = new ArrayList<String>();
			itemList.add("ID");
			itemList.add("Name");
			itemList.add("Value");
			itemList.add("Worst");
			itemList.add("Threshold"); 
			for(int i=0; i<SMARTContainer.size(); i++) {
				ArrayList<RaidToolLib.SMART> smart = SMARTContainer.get(i);
				ArrayList[] valueList = new ArrayList[smart.size()];
				
				raidcmd.println("Index "+DiskContainer.get(i)+":");
				
				for(int j=0; j<smart.size(); j++) {
					RaidToolLib.SMART s = smart.get(j);
					
					valueList[j] = new ArrayList();
					valueList[j].add(Integer.toHexString(s.getAttributIdx()).toUpperCase());
					
					// Status 0 keeps the attribute name but leaves the value columns blank.
					if(s.getStatus() != 0) {
						valueList[j].add(s.getAttributString());
						valueList[j].add(Integer.valueOf(s.getNominal()));
						valueList[j].add(Integer.valueOf(s.getWorst()));
						valueList[j].add(Integer.valueOf(s.getThreshold()));
					} else {
						valueList[j].add(s.getAttributString());
						valueList[j].add("");
						valueList[j].add("");
						valueList[j].add("");
					}
				}
				
				stdOP.setValues("", 2, -1, "", itemList, valueList);
				raidcmd.println(stdOP.getOutput());
			}
			stdOP.setValues("", 1, 0, SMARTContainer.size()+" "+raidcmd.getProperty("command_show_disk_count_shown"), null, null);
			raidcmd.println(stdOP.getOutput());
		} catch(Exception eq) {
			return RaidToolLib.Fail(raidcmd);
		}
		return 0;
	}
	
	public static StdOutput getVolumeSetOutput(RaidCmd raidcmd, ArrayList<SMS> tmpSMSs) {
		Device device = raidcmd.m_device;
		
		ArrayList<String> itemList = new ArrayList<String>();
		ArrayList<String>[] valueList = (ArrayList<String>[])null;
		
		valueList = new ArrayList[tmpSMSs.size()];

		int cnt = 0;
		
		for(int i=0; i<tmpSMSs.size(); i++) {
			SMS sms = tmpSMSs.get(i);
			
			valueList[i] = new ArrayList<String>();
			valueList[i].add(sms.getSMSIdString());
			valueList[i].add(RaidToolLib.isLD(device, sms.getLdLvId()) ? "LD" : "LV");
			valueList[i].add(sms.getLdLvIdString());
			valueList[i].add(Integer.toString(sms.getPartitionIndex()));
			valueList[i].add(sms.getSASIdString());
			
			StringBuffer ids = new StringBuffer();
			StringBuffer idxs = new StringBuffer();
			
			for(int j=0; j<sms.getSASLDLVInfo().size(); j++) {
				ids.append(((Vector<Object>)sms.getSASLDLVInfo().get(j)).get(0) + ", ");
				idxs.append(((Vector<Object>)sms.getSASLDLVInfo().get(j)).get(1) + ", ");
			}
			
			if(ids.length() > 0) {
				// Deleting from length - 2 to length - 1 removes only the last comma and keeps the
				// trailing space, e.g. "3, 5, " becomes "3, 5 ".
				ids.delete(ids.length() - 2, ids.length() - 1);
				idxs.delete(idxs.length() - 2, idxs.length() - 1);
			}
			
			valueList[i].add(ids.toString());
			valueList[i].add(idxs.toString());
			
			cnt++;
		}
		
		// Column headers are added only when there is at least one entry; otherwise the value
		// array has length 0.
		if(cnt > 0) {
			itemList.add("VS-ID");
			itemList.add("LD/LV");
			itemList.add("ID");
			itemList.add("Part");
			itemList.add("Container-ID");
			itemList.add("Ld/LV-ID");
			itemList.add("Part");
		}
		
		// This fills and returns raidcmd's own stdOP, not the static stdOP of this class.
		raidcmd.stdOP.setValues("", 2, -1, "", itemList, valueList);
		return raidcmd.stdOP;		
	}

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
			smp = tmpSMPs.get(i);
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
			smp = tmpSMPs.get(i);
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
	// </editor-fold>

}
