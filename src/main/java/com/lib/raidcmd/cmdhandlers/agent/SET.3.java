package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

/**
 * Handles "set" subcommands against the controller held in RaidCmd.m_device; each handler prints
 * its result and returns a status code.
 */
public class SET implements ICommand
{
	StdOutput stdOP;
	
	/**
	 * Assigns the listed disks as spares; a disk id is its index in the device's disk list. "-d"
	 * as the only option calls addSpareDisk with type 0 and id -1 for each disk. Otherwise the
	 * type is local with ld=, global by default, or enclosure.
	 */
	private int setControllerSpare(RaidCmd raidcmd, String[] arrayParms)
	{
		/*
		 * syntax : set spare diskid1,id2... type=local ld=ldid
		 * 			set spare diskid1,id2... [type=global]
		 * 			set spare diskid1,id2... type=enclosure
		 * 			set spare diskid1,id2... -d
		 */
		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
		Device dev = raidcmd.m_device;
		
		// Errors from refreshing disks and logical drives are ignored, so the lists may be stale
		// or empty and then every index is rejected.
		try
		{
			dev.initAllDisks();
			dev.initAllLogicalDrives();	
		}catch (Exception e){}
		

		ArrayList<Disk> disk = dev.dataManager.getEIObjects(11);
				
		ArrayList<Disk> spareDisks = new ArrayList<Disk>();
		
		String idx[] = arrayParms[2].split(",");
		
		int[] diskIdx = new int[idx.length];
		
		
		for(int j=0; j<idx.length; j++)
		{
			try
			{
				diskIdx[j] = Integer.parseInt(idx[j]);
				if (diskIdx[j] >= 0 && diskIdx[j] < disk.size())
					spareDisks.add(disk.get(diskIdx[j]));
				else
					return RaidToolLib.invalidParamter(raidcmd, " '" + idx[j] + "'");
			}
			catch (NumberFormatException nfe)
			{
				return RaidToolLib.invalidParamter(raidcmd, " '" + idx[j] + "'");
			}
		}
		
		// The "-d" path skips the check that a disk is outside any logical drive.
		if (arrayParms.length == 4 && arrayParms[3].equalsIgnoreCase("-d"))
		{
			for (int i=0; i<spareDisks.size(); i++)
			{
				Disk disk1 = spareDisks.get(i);
				try
				{
					dev.addSpareDisk(0, -1, disk1);
					dev.refreshEIObjectData(disk1);
				}catch(Exception ex)
				{
					return RaidToolLib.Fail(raidcmd);
				}
			}
			return RaidToolLib.Successful(raidcmd);
		}
		for(int i=0; i<spareDisks.size(); i++)
		{
			Disk disk1 = spareDisks.get(i);
			// Only disks not in a logical drive (id 0) can become spares; a single bad disk
			// rejects the whole command before anything is changed.
			if (disk1.getLogicalDriveID() != 0)
			{
				return RaidToolLib.invalidStatus(raidcmd, "Disk '" + diskIdx[i] + "' is in status '" +  RaidToolLib.getDiskStatusString(disk1) + "'");		
			}
		}	
		
		String type = "global";
		long ldid = 0;
		boolean ldidAssinged = false;
		String ldidString = "";
		for(int i=3; i<arrayParms.length; i++) 
		{
			if (arrayParms[i].startsWith("type="))
			{	
				type = arrayParms[i].substring(5);
			}
			else if (arrayParms[i].toLowerCase().startsWith("ld="))
			{
				try
				{
					// ld= is parsed as hexadecimal, so ld=1A gives 26; the raw text is kept for
					// the not-found message.
					ldid = Long.valueOf(arrayParms[i].substring(3),16).longValue();
					ldidString = arrayParms[i].substring(3);
					ldidAssinged = true;
				}
				catch(Exception ex)
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			}
			else
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
		}
		
		if (type.equalsIgnoreCase("local"))
		{
			// A local spare needs a non-zero ld; ld=0 counts as missing.
			if (ldid == 0)
				return RaidToolLib.noRequiredParamter(raidcmd);
		}
		else if (type.equalsIgnoreCase("global") || type.equalsIgnoreCase("enclosure"))
		{
			if (ldidAssinged)
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		
		boolean found = false;
		
		try
		{
			dev.initAllDisks();
		}catch (Exception e){}
        
		int aType = 1;
        
		ArrayList lds = raidcmd.m_device.dataManager.getEIObjects(12);

		
		if (type.equalsIgnoreCase("global"))
		{
			aType = 1;
			ldid = 0;
		}
		else if (type.equalsIgnoreCase("enclosure"))
		{
			aType = 3;
			// Enclosure spares are sent with type 3 and id 1, global spares with type 1 and id 0.
			ldid = 1;
		}
		else
		{
			LogicalDrive ld = null;
			for (int i=0; i<lds.size(); i++)
			{
				if (((LogicalDrive)lds.get(i)).getLogicalDriveID() == ldid)
				{
					ld = (LogicalDrive)lds.get(i);
					found = true;
					break;
				}
			}
			if (!found)
				return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_ld_not_found") + ": '" + ldidString +"'");
			else
			{
				// Logical drives with RAID level code 1 or 2 cannot take a local spare.
				if (ld.getRaidLevel() == 1 || ld.getRaidLevel() == 2)
				{
					return RaidToolLib.invalidStatus(raidcmd, "Logical drive with RAID level '" + RaidToolLib.getRaidLevelString(ld.getRaidLevel())+ "'");
				}
			}
		}
		
		// Disks are assigned one at a time; if one fails, the disks already assigned stay
		// assigned.
		for (int i=0; i<spareDisks.size(); i++)
		{
			Disk disk1 = spareDisks.get(i);
			try
			{
				dev.addSpareDisk(aType, (int)ldid, disk1);
				dev.refreshEIObjectData(disk1);
			}catch(Exception ex)
			{
				return RaidToolLib.Fail(raidcmd);
			}
		}
		return RaidToolLib.Successful(raidcmd);
	}
	
	
	/**
	 * Builds one page 6/2 write from "name=value" arguments; returns 0 on success, 3 when no
	 * setting is given, 5 for a bad value, 14 when the device does not support the setting, and 1
	 * or 21 when the agent or device call fails.
	 */
	private int setControllerDriveSideParameter(RaidCmd raidcmd, String[] arrayParms)
	{
		Device device = raidcmd.m_device;
		boolean failed = false;
		int retCode = 0;
		if (arrayParms.length < 3)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		
		int mask = 0;
		int value = 0;
		boolean changeOptimize = false;
		SetPageData pageData = new SetPageData();
		pageData.clearPageData();
		pageData.setPageNumber(6, 2);

		String param = null;
		boolean hasSATA = false;
		boolean hasScsi = false;
		boolean hasFibre = false;
		boolean hasSAS = false;
		Channel[] chs = device.getDriveChannel();
		for (int i=0; i<chs.length; i++)
		{
			Channel dch = chs[i];
			// Only the low 6 bits hold the channel type.
			int chType = dch.getChannelType() & 0x3F;
			if (chType == Channel.FIBER)
				hasFibre = true;
			else if (chType == Channel.SCSI)
				hasScsi = true;
			else if (chType == Channel.SATA)
				hasSATA = true;
			else if (chType == Channel.SAS)
			{
				hasSAS = true;
				// Once a SAS channel is seen the scan stops, so channels after it do not set the
				// other flags.
				break;
			}
		}
		for (int i=2; i<arrayParms.length; i++)
		{
			param = null;
			if (arrayParms[i].startsWith("spin="))
			{
				// Motor spin-up is refused on any SATA drive channel or when the firmware check
				// against 3.31A fails.
				if (hasSATA || !RaidToolLib.CheckFwVersion("3.31A", device))
				{
 					stdOP.setValues("", 1, 14, raidcmd.getProperty("command_set_motor_spin_up_not_support"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 14;
				}
				mask |= 0x01;
				param = arrayParms[i].substring(5);
				if (param.startsWith("enable"))
					value |= 0x01;
				else if (param.startsWith("disable"))
					value |= 0x00;
				else
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
			else if (arrayParms[i].startsWith("power="))
			{
				mask |= 0x02;
				param = arrayParms[i].substring(6);
				if (param.startsWith("enable"))
					value |= 0x02;
				else if (param.startsWith("disable"))
					value |= 0x00;
				else
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
			else if (arrayParms[i].startsWith("smart="))
			{
				if (!RaidToolLib.CheckFwVersion("3.42F", device) && !hasScsi && !hasFibre)
				{
 					stdOP.setValues("", 1, 14, raidcmd.getProperty("command_set_smart_not_support"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 14;
				}
				// The mask covers both the 0x30000 field and the 0x80000 fail-drive bit, so
				// selecting one SMART mode clears the others.
				mask |= 0xb0000;
				param = arrayParms[i].substring(6);
				if (param.startsWith("disable"))
					value |= 0x00;
				else if (param.startsWith("detect-only"))
					value |= 0x00010000;
				else if (param.startsWith("detect-perpetual-clone"))
					value |= 0x00020000;
				else if (param.startsWith("detect-clone-replace"))
					value |= 0x00030000;
				else if (param.startsWith("fail-drive") && device.isSupportSMARTSafeFail())
					value |= 0x00080000;
				else
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
			else if (arrayParms[i].startsWith("autospare="))
			{
				mask |= 0x40000;
				param = arrayParms[i].substring(10);
				if (param.startsWith("enable"))
					value |= 0x00040000;
				else if (param.startsWith("disable"))
					value |= 0x00000000;
				else
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
			else if (arrayParms[i].startsWith("delay="))
			{
				param = arrayParms[i].substring(6);
				int delay = -1;
				try
				{
					delay = Integer.parseInt(param);
				}
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;			
				}
				
				if (delay%5 != 0)
				{
					stdOP.setValues("", 1, 5, "'" + delay + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
				else
				{
					// The delay must be a multiple of 5 and is sent in units of 5, so delay=25 is
					// sent as 5.
					pageData.addDataBlock(2L, 0L, delay/5);
				}
			}
			else if (arrayParms[i].startsWith("tag="))
			{
				changeOptimize = true;
				if (!RaidToolLib.CheckFwVersion("3.42F", device) && !hasScsi && !hasFibre)
				{
 					stdOP.setValues("", 1, 14, raidcmd.getProperty("command_set_max_tag_count_not_support"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 14;
				}
				param = arrayParms[i].substring(4);
				int tagCount = -1;
				try
				{
					tagCount = Integer.parseInt(param);
					boolean bIsFound = false;
					// a power-of-two tag count (1..128) is sent as its exponent plus one
					for (int k=1, j=1; k<=128; k=(k<<1), j++)
					{
						if (tagCount == k)
						{
							tagCount = j;
							bIsFound = true;
							break;
						}
					}
					if (!bIsFound && 0 != tagCount)
					{
						stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
						raidcmd.println(stdOP.getOutput());				
						return 5;
					}
				}
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());				
					return 5;
				}
				pageData.addDataBlock(3L, 0L, tagCount);
			}
			else if (arrayParms[i].startsWith("io="))
			{
				changeOptimize = true;
				param = arrayParms[i].substring(3);
				int io = -1;
				try
				{
					// The value is scaled by 100 to match the device's value list, for example
					// io=0.5 gives 50. A match is replaced by its 1-based position in the list. A
					// value with no match stays scaled and is then rejected by the range check
					// unless it happens to fall in 0..10.
					io = (int)(Float.parseFloat(param)*100);		
					int[] v = device.getPageDataValueList(6, 2, 4).getValueList();
					for (int j=0; j<v.length; j++)
					{
						if (io == v[j])
						{
							io = j+1;
							break;
						}
					}
				}
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());				
					return 5;
				}
				catch (AgentException ae)
				{
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					retCode = 1;
					return 1;
				}
				catch (EIException ee)
				{
					stdOP.setValues("", 1, 21, "", null, null);
					raidcmd.println(stdOP.getOutput());
					retCode = 21;
					return 21;
				}
								
				if (io < 0 || io > 10)
				{					
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
				else
				{
					pageData.addDataBlock(4L, 0L, io);
				}
			}
			else if (arrayParms[i].startsWith("check="))
			{
				param = arrayParms[i].substring(6);
				int check = -1;
				try
				{
					check = (int)(Float.parseFloat(param)*100);		
					int[] v = device.getPageDataValueList(6, 2, 5).getValueList();
					for (int j=0; j<v.length; j++)
					{
						if (check == v[j])
						{
							check = j+1;
							break;
						}
					}
				}
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());				
					return 5;
				}
				catch (AgentException ae)
				{
					failed = true;
					retCode = 1;
				}
				catch (EIException ee)
				{
					failed = true;
					retCode = 21;
				}
								
				if (check < 0 || check > 6)
				{					
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
				else
				{
					pageData.addDataBlock(5L, 0L, check);
				}
			}	
			else if (arrayParms[i].startsWith("poll="))
			{
				param = arrayParms[i].substring(5);
				int poll = -1;
				try
				{
					ValidValueList v = device.getPageDataValueList(6, 2, 6);
					if (raidcmd.m_device.support347FW && v.getNumberOfValue() == 0)
					{
						stdOP.setValues("", 1, 14, raidcmd.getProperty("command_set_safte_polling_period_not_support"), null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}					
					// Whole numbers and decimals both end up scaled by 100, so poll=1 and poll=1.0
					// each give 100.
					if(param.indexOf(".") == -1)
						poll = Integer.valueOf(param).intValue() * 100;
					else
						poll = (int)(Float.parseFloat(param)*100);		
					int[] iv = device.getPageDataValueList(6, 2, 6).getValueList();
					for (int j=0; j<iv.length; j++)
					{
						if (poll == iv[j])
						{
							poll = j+1;
							break;
						}
					}
				}
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());				
					return 5;
				}
				catch (AgentException ae)
				{
					failed = true;
					retCode = 1;
				}
				catch (EIException ee)
				{
					failed = true;
					retCode = 21;
				}
				if (poll < 0 || poll > 11)
				{					
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);					
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
				else					
				{
					pageData.addDataBlock(6L, 0L, poll);
				}

			}	
			else if (arrayParms[i].startsWith("swap="))
			{
				param = arrayParms[i].substring(5);
				int swap = -1;
				try
				{
					swap = (int)(Float.parseFloat(param)*100);		
					int[] v = device.getPageDataValueList(6, 2, 7).getValueList();
					for (int j=0; j<v.length; j++)
					{
						if (swap == v[j])
						{
							swap = j+1;
							break;
						}
					}
				}
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());				
					return 5;
				}
				catch (AgentException ae)
				{
					failed = true;
					retCode = 1;
				}
				catch (EIException ee)
				{
					failed = true;
					retCode = 21;
				}
				if (swap < 0 || swap > 5)				
				{
					stdOP.setValues("", 1, 5, "Swapped check period '" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
				else
				{
					pageData.addDataBlock(7L, 0L, swap);
				}
			}	
			else if (arrayParms[i].startsWith("autodown="))
			{
				changeOptimize = true;
				if (device.support348FW)
				{
					try
					{
						ValidValueList v1 = device.getPageDataValueList(6, 2, 8);
						if (v1.getNumberOfValue() == 0)
						{
							stdOP.setValues("", 1, 14, raidcmd.getProperty("command_set_drv_spindown_idle_delay_not_support"), null, null);
							raidcmd.println(stdOP.getOutput());
							return 14;
						}
					}catch(Exception ex){}
				}
				else if ((!hasSAS && !hasSATA) || !RaidToolLib.CheckFwVersion("3.47A", device))
				{
					stdOP.setValues("", 1, 14, raidcmd.getProperty("command_set_drv_spindown_idle_delay_not_support"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 14;
					
				}
				
				param = arrayParms[i].substring(9);
				int idle = -1;
				try
				{
					// This value is in quarters, for example autodown=0.5 gives 2 before it is
					// looked up in the valid-value list.
					idle = (int)(Float.parseFloat(param)*4);		
					int[] v = device.getPageDataValueList(6, 2, 8).getValueList();
					for (int j=0; j<v.length; j++)
					{
						if (idle == v[j])
						{
							idle = j+1;
							break;
						}
					}
				}
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);					
					raidcmd.println(stdOP.getOutput());				
					return 5;
				}
				catch (AgentException ae)
				{
					failed = true;
					retCode = 1;
				}
				catch (EIException ee)
				{
					failed = true;
					retCode = 21;
				}
				if (idle < 0 || idle > 3)
				{
					stdOP.setValues("", 1, 5, " '" + param +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
				else	
					pageData.addDataBlock(8L, 0L, idle);
			}	
			else if (arrayParms[i].startsWith("cache="))
			{
				changeOptimize = true;
				if (!device.support348FW && !(hasSATA && device.support347FW))
				{
					stdOP.setValues("", 1, 14, raidcmd.getProperty("command_set_drv_cache_delay_write_not_support"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 14;
				}
				mask |= 0x4;
				param = arrayParms[i].substring(6);
				// The bit is inverted, so enable clears 0x4 and disable sets it.
				if (param.startsWith("enable"))
					value |= 0x0;
				else if (param.startsWith("disable"))
					value |= 0x4;
				else
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());				
					return 5;
				}
			}
			else
			{
				stdOP.setValues("", 1, 5, "'" + arrayParms[i] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
			
		}
		// Spin, power, SMART, autospare and cache all share block 1; their bits are collected
		// first and sent together with one combined mask.
		if (mask > 0)
		{
			pageData.addDataBlock(1L, mask, value);
		}
		
		try
		{
			if (pageData.getDataBlock().length > 0)
			{
				device.setPageData(pageData);
				// Optimisation and cache settings take effect only after a controller reset, so a
				// notice is printed instead of the plain success line.
				if (changeOptimize)
				{
					stdOP.setValues("", 1, 0, raidcmd.getProperty("command_downlaod_take_effect_after_reset"), null, null);
					raidcmd.println(stdOP.getOutput());
				}
			}
			else
			{
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
			}
		}catch (EIException eiEx){
			failed = true;
			retCode = 21;
		} catch (AgentException agEx) {
			failed = true;
			retCode = 1;
		}
		if (failed)
		{
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
		}
		else if (!changeOptimize)
		{
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
		}
		return retCode;
	}

}
