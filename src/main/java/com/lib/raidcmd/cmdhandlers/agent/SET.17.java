package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET
implements com.lib.raidcmd.ICommand
{	
	StdOutput stdOP = null;		
		
	/**
	 * Function used to handle the assign LD command. 
	 * 
	 * @param raidcmd 
	 * @param arrayParms 
	 */	
	private int setLDExport(RaidCmd raidcmd, String[] arrayParms)
	{		
		// Accepted forms have four or five arguments: LD ID, then "clear" or a controller ID, then
		// an optional "ip=" list.
		Device device = raidcmd.m_device;
		
		// Check input parameter.
		if(arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		else if(arrayParms.length < 4)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		// Get LDs
		ArrayList lds = null;
		boolean found = false;
		int ldID = 0;
		
		// Refresh failures are ignored on purpose; the lookup below then works on whatever objects
		// the data manager already holds.
		try
		{
			device.initAllLogicalDrives();
			device.initAllMediaExtentId();
		}
		catch(Exception ex) {}
		
		lds = device.dataManager.getEIObjects(12);
		try
		{
			// The LD ID is read as hexadecimal, so "1f" selects ID 31; values above the int range
			// are parsed as long and then truncated by the cast.
			ldID = (int)Long.parseLong(arrayParms[2], 16);
		}
		catch(NumberFormatException nfe)
		{
			return RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[2]+"'");
		}		
		for(int i = 0; i < lds.size(); i++)
		{
			// Matching is by LD ID, not by list position, so this loop must run to the matching
			// entry; with an empty list found stays false.
			found = (((LogicalDrive)lds.get(i)).getId() == ldID); 
			
			if(found) break;
		}		
		
		if(found == false)
		{
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_set_ld_notExist"), null, null);
			raidcmd.println(stdOP.getOutput());
			
			return 11;
		}	

		// Un-export LD parameter.
		if(arrayParms.length == 4 && arrayParms[3].equalsIgnoreCase("clear"))
		{
			try
			{
				device.setUnassignLDFromController(ldID);
			}
			catch(Exception ex)
			{
				return RaidToolLib.Fail(raidcmd);				
			}			
			return RaidToolLib.Successful(raidcmd);
		}
		else
		{
			int controllerID = 0;
			
			try
			{
				// The controller ID is hexadecimal too, so "10" means controller 16.
				controllerID = (int)Long.parseLong(arrayParms[3], 16);
			}
			catch(NumberFormatException nfe)
			{
				return RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[3]+"'");
			}
			
			try
			{
				// An IP list is accepted for iSCSI devices only, and required for them.
				if(!device.isISCSI() && arrayParms.length == 5)
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
				}
				else if(device.isISCSI() && arrayParms.length == 4)
				{
					return RaidToolLib.noRequiredParamter(raidcmd);
				}
				else if(arrayParms.length != 5)
				{
					device.setAssignLDToController(ldID, "", controllerID);
				}
				else
				{
					// Parse IP input for iSCSI only.
					if(arrayParms[4].startsWith("ip="))
					{
						// Each comma-separated address is checked before any assignment is sent,
						// so one bad entry rejects the whole list; "ip=" alone yields one empty
						// entry for the validity check.
						String[] ips = arrayParms[4].substring(3).split(",");
						for(int i = 0; i < ips.length; i++)
						{
							if(RaidToolLib.isIPValid(ips[i], false) == false)
								return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
						}
						
						device.setAssignLDToController(ldID, ips, controllerID);
					}
					else
					{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
					}	
				}					
			}
			catch(Exception ex)
			{
				return RaidToolLib.Fail(raidcmd);
			}
					
			
			return RaidToolLib.Successful(raidcmd);			
		}		
	}

	/**
	 * Function used to handle the shutdown command for LDs. 
	 * 
	 * @param raidcmd 
	 * @param arrayParms 
	 */
	private int setLDShutdown(RaidCmd raidcmd, String[] arrayParms)
	{
		Device device = raidcmd.m_device;
		
		// Check input parameter.
		if(arrayParms.length > 4)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		else if(arrayParms.length < 3)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		// Get input LD index.
		int ldIdx = 0;
		boolean needPrompt = true;		
		try
		{			
			try
			{
				ldIdx = Integer.parseInt(arrayParms[2]);
			}
			catch(NumberFormatException nfe)
			{
				return RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[2]+"'");
			}
			
			// Parse the -y option.
			if(arrayParms.length == 4)
			{
				if(!arrayParms[3].equalsIgnoreCase("-y"))
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
				}
				else
				{
					needPrompt = false;
				}
			}
			
			// Get the specified LD object.
			Device dev = raidcmd.m_device;
			
			try
			{				
				dev.initAllLogicalDrives();
			}
			catch(Exception ex) {}
			
			ArrayList lds = device.dataManager.getEIObjects(12);
			LogicalDrive ld = null;			
			// The LD is chosen by list position, not by ID; a negative index passes this check and
			// makes get throw, which the outer catch reports as a failure.
			if(ldIdx >= lds.size())
			{
				return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_set_ld_notExist"));
			}
			else
			{
				ld = (LogicalDrive)lds.get(ldIdx);
			}			
			
			if(needPrompt)
			{
				String msg = "";
				if(ld.isShutdown())
				{
					msg = "Are you sure to restart LD ";
				}
				else
				{
					msg = "Are you sure to shutdown LD ";
				}
				
				PromptMessage prompt = new PromptMessage(raidcmd, msg+ldIdx+"? (y or n)");
				if(!prompt.DoAsk("y", "n"))
					return RaidToolLib.userAbort(raidcmd);
			}
			
			// The same command toggles the state: a shut-down LD is restarted, any other LD is
			// shut down, and the prompt text above follows the same test.
			if(ld.isShutdown())
				ld.restartMe();
			else
				ld.shutdownLogicalDrive();
		}
		catch(Exception ex)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		
		return RaidToolLib.Successful(raidcmd);
	}
		
	/**
	 * Function used to undelete LDs. 
	 * 
	 * @param raidcmd 
	 * @param arrayParms 
	 */
	private int setLDUndelete(RaidCmd raidcmd, String[] arrayParms)
	{
		Device device = raidcmd.m_device;
		
		// Check input parameter.
		if(arrayParms.length > 4)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		else if(arrayParms.length < 3)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		// Get input LD index.
		int ldIdx = 0;
		boolean needPrompt = true;		
		try
		{			
			try
			{
				ldIdx = Integer.parseInt(arrayParms[2]);
			}
			catch(NumberFormatException nfe)
			{
				return RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[2]+"'");
			}
			
			// Parse the -y option.
			if(arrayParms.length == 4)
			{
				if(!arrayParms[3].equalsIgnoreCase("-y"))
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
				}
				else
				{
					needPrompt = false;
				}
			}
			
			// Get the specified LD object.
			Device dev = raidcmd.m_device;
			
			try
			{				
				dev.initAllLogicalDrives();
				// Both refreshes share one catch, so if the first throws, the deleted-LD list is
				// not refreshed.
				dev.initAllDeletedLDs();
			}
			catch(Exception ex) {}
			
			// Deleted LDs are indexed from their own list, so this index is independent of the
			// index used by the shutdown command.
			ArrayList lds = device.dataManager.getEIObjects(15);
			LogicalDrive ld = null;			
			if(ldIdx >= lds.size())
			{
				return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_set_ld_notExist"));
			}
			else
			{
				ld = (LogicalDrive)lds.get(ldIdx);
			}			
			
			if(needPrompt)
			{
				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to undelete spcified logical drive? (y or n)");
				if(!prompt.DoAsk("y", "n"))
					return RaidToolLib.userAbort(raidcmd);
			}
			dev.undeleteLogicalDrive(ld);			
		}
		catch(Exception ex)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		
		return RaidToolLib.Successful(raidcmd);
	}
	
	/**
	 * Function used to handle the 'expand', 'add', 'scan', 'parity', 'rebuild',
	 * 'migrate' & parameter settings for logical drive.
	 * 
	 * @param raidcmd 
	 * @param arrayParms 
	 */		
	private int setLogicalDriveSetting(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = 0;
		
		if(arrayParms.length < 2)
		{
			stdOP.setValues("", 1, 3, 
								   raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = 3;
		}
		else
		{
			// Sub-commands are matched case-insensitively; any other word falls through to the
			// generic parameter handler, which therefore sees every unknown keyword.
			if(arrayParms[1].equalsIgnoreCase("expand"))
			{
				retCode = setLogicalDriveExpand(raidcmd, arrayParms);
			}
			else if(arrayParms[1].equalsIgnoreCase("add"))
			{
				retCode = setLogicalDriveAdd(raidcmd, arrayParms);
			}
			else if(arrayParms[1].equalsIgnoreCase("scan"))
			{
				retCode = setLogicalDriveScan(raidcmd, arrayParms);
			}
			else if(arrayParms[1].equalsIgnoreCase("parity"))
			{
				retCode = setLogicalDriveParity(raidcmd, arrayParms);
			}
			else if(arrayParms[1].equalsIgnoreCase("rebuild"))
			{
				retCode = setLogicalDriveRebuild(raidcmd, arrayParms);
			}
			else if(arrayParms[1].equalsIgnoreCase("migrate"))
			{
				retCode = setNewLogicalDriveMigrate(raidcmd, arrayParms);
			}
			else
			{
				retCode = setLogicalDriveParms(raidcmd, arrayParms);
			}
		}
		
		return retCode;
	}

	/**
	 * Function used to handle the parameter settings for logical volume.
	 * 
	 * @param raidcmd 
	 * @param arrayParms 
	 */		
	private int setLogicalVolumeSetting(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = 0;
	
		if(arrayParms.length < 2)
		{
			stdOP.setValues("", 1, 3, 
								   raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = 3;			
		}
		else if(arrayParms[1].equalsIgnoreCase("expand"))
		{
			retCode = setLogicalVolumeExpand(raidcmd, arrayParms);	
		}
		else
		{
			retCode = setLogicalVolumeParms(raidcmd, arrayParms);
		}		
		
		return retCode;
	}

	/**
	 * Function used to handle the logical volume expansion.
	 * 
	 * @param raidcmd 
	 * @param arrayParms 
	 */		
	private int setLogicalVolumeExpand(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = 0;
		
		if(arrayParms.length <= 2)
		{
			stdOP.setValues("", 1, 3, 
								   raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			
			return 3;
		}
		
		// Specify the default value.
		boolean online = true;
		// A size of -1 is passed to the expansion when no size was given.
		int size = -1;
		int[] lvs = null;
		String parm = "";
		
		// Pre-process parameters.
		for(int i = 2; i < arrayParms.length; i++)
		{
			// Unit suffixes are found anywhere in the argument and matched in lower case only, so
			// "10MB" is not a size; "mb" is tested before "gb".
			if(arrayParms[i].indexOf("mb")>=0)
			{
				parm = arrayParms[i].substring(0,arrayParms[i].indexOf("mb"));
				try
				{
					size = Integer.parseInt(parm);
				}
				catch(NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, 
							                  " '"+parm+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					
					return 5;
				}
			}
			else if(arrayParms[i].indexOf("gb")>=0)
			{
				parm = arrayParms[i].substring(0,arrayParms[i].indexOf("gb"));
				try
				{
					size = Integer.parseInt(parm);
					// Gigabytes are stored as megabytes, so "2gb" becomes 2048; values above
					// 2097151 overflow the int.
					size = size*1024;
				}
				catch(NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, 
							                  " '"+parm+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					
					return 5;
				}
			}
			else 
			{
				// LV range.
				if(i == 2)
				{
					// LV objects are not refreshed here, so the bounds check relies on the data
					// manager's current list; a negative index passes this check.
					ArrayList LVs = raidcmd.m_device.dataManager.getEIObjects(13);
					String[] ids = arrayParms[i].split(",");
					lvs = new int[ids.length];
					
					for(int j = 0; j < ids.length; j++)
					{
						try
						{
							lvs[j] = Integer.parseInt(ids[j]);
							
							// Check if the LV index is valid or not.
							if(lvs[j] >= LVs.size())
							{
								// Not found the specified LV
								stdOP.setValues("", 1, 11, 
										  raidcmd.getProperty("command_show_lv_not_found")+": '"+lvs[j]+"'", null, null);
								raidcmd.println(stdOP.getOutput());
								
								return 11;
							}
						}
						catch(NumberFormatException nfe)
						{
							stdOP.setValues("", 1, 5, 
							                  ": '"+ids[j]+"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
					}
				}
				else
				{
					
					// A bare number before any LV list would leave lvs null; that case is rejected
					// instead of being read as a size.
					if(lvs == null)
					{
						stdOP.setValues("", 1, 5, 
				                  " '"+arrayParms[i]+"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
					}
					
					try
					{
						size = Integer.parseInt(arrayParms[i]);
					}
					catch(NumberFormatException nfe)
					{
						stdOP.setValues("", 1, 5, 
				                  ": '"+arrayParms[i]+"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
					}
				}
			}
		}
		
		if(lvs == null || lvs.length <= 0)
		{
			stdOP.setValues("", 1, 3, 
							       "LV", null, null);
			raidcmd.println(stdOP.getOutput());
			
			return 3;
		}
		
		// Expansion stops at the first LV that fails, so earlier LVs in the list stay expanded.
		for(int i =0 ; i < lvs.length; i++)
		{
			retCode = expandLdLv(raidcmd, 1, lvs[i], size, online);
			if(retCode != 0) return retCode;
		}
		
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}

	/**
	 * Function used to handle the iSCSI related settings.
	 * 
	 * @param raidcmd 
	 * @param arrayParms 
	 */
	private int iqnSetting(RaidCmd raidcmd, String[] arrayParms)
	{
		// Only the argument count is checked here; all other validation is left to the
		// non-interactive handler.
		if(arrayParms.length < 2)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		else 
			return nonInteractiveIqnSetting(raidcmd, arrayParms);
	}

	/**
	 * Function used to set the name of a partition of an LD or LV.
	 * 
	 * @param raidcmd 
	 * @param arrayParms 
	 */
	private int setPartName(RaidCmd raidcmd, String[] arrayParms)
	{
		// Arg1     Arg2    Arg3        Arg4
		// <ld|lv>  <index> <partition> [name=xxxxxx]
		Device device = raidcmd.m_device;
		int ldlvID = 0;
		int partIdx = 0;
		int ldlvidx = 0;
		String partName = "";
		
		// Make sure there is at least four parameters.
		if(arrayParms.length < 4)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		else if(arrayParms.length > 5)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}
		
		// Check if the first parameter is ok.
		if(!arrayParms[1].equalsIgnoreCase("ld") && 
		   !arrayParms[1].equalsIgnoreCase("lv"))
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		else
		{
			try
			{
				ldlvidx = Integer.parseInt(arrayParms[2]);
			}
			catch(NumberFormatException nfe)
			{
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
		}		
		
		// Get ID of specified LD/LV according to the input parameter.
		try
		{
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
		}
		catch(Exception ex) {}
		ArrayList lds = device.dataManager.getEIObjects(12);
		ArrayList lvs = device.dataManager.getEIObjects(13);
		if(arrayParms[1].equalsIgnoreCase("ld"))
		{
			if(ldlvidx >= lds.size())
			{
				return RaidToolLib.invalidParamter(raidcmd, String.valueOf(ldlvidx));
			}			
			// The partition request uses the object's ID, while the user gives a list position.
			ldlvID = ((LogicalDrive)lds.get(ldlvidx)).getId();
		}
		else
		{
			if(ldlvidx >= lvs.size())
			{
				return RaidToolLib.invalidParamter(raidcmd, String.valueOf(ldlvidx));
			}			
			ldlvID = ((LogicalVolume)lvs.get(ldlvidx)).getId();
		}
		
		try
		{
			partIdx = Integer.parseInt(arrayParms[3]);
			if(arrayParms[1].equalsIgnoreCase("ld"))
			{
				// Re-reading the list by the same index is valid because the index was
				// bounds-checked above; a negative partition index is not rejected here.
				if(partIdx >= ((LogicalDrive)lds.get(ldlvidx)).getPartitionCount())
					return RaidToolLib.invalidParamter(raidcmd, String.valueOf(partIdx));
			}
			else
			{
				if(partIdx >= ((LogicalVolume)lvs.get(ldlvidx)).getPartitionCount())
					return RaidToolLib.invalidParamter(raidcmd, String.valueOf(partIdx));
			}
		}
		catch(NumberFormatException nfe)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}

		// Parse the input name
		if(arrayParms.length == 5)
		{
			if(arrayParms[4].startsWith("name="))
			{
				// With no name argument, or "name=" alone, an empty name is sent.
				partName = arrayParms[4].substring(5);
			}
			else
			{
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
			}
		}
		
		// Send request to set partition name.
		try
		{
			device.setPartition(ldlvID, partIdx, partName);
		}
		catch(Exception ex)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}

}
