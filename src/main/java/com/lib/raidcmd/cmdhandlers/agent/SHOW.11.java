package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE61;
import jalterix.data.PAGE69;
import jalterix.dataService.SMP;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.HashMap;

public class SHOW implements ICommand
{
	static StdOutput stdOP;
	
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
}
