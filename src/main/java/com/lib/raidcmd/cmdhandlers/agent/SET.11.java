package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand{

	StdOutput stdOP;

    //Disk copy and replace
	private int setControllerDiskCopy(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = 0;
		
		if (arrayParms.length < 4)
		{
			stdOP.setValues("",1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
        	raidcmd.println(stdOP.getOutput());
            return 3;
		}
		
		if(arrayParms.length > 5)
		{
			stdOP.setValues("",1, 5, "", null, null);
        	raidcmd.println(stdOP.getOutput());
        	return 5;
		}
				
		Device device = raidcmd.m_device;
		
		try{
			device.initAllLogicalDrives();
	        device.initAllLogicalVolumes();
	        device.initAllDisks();
		}catch(Exception e) {
	        e.printStackTrace();
	    }
		
		ArrayList aDisks = device.dataManager.getEIObjects(11);
		
		int srcIdx = -1;
		int desIdx = -1;
		boolean bAbort = false;				
		
		// "-a" anywhere from index 2 onward selects the abort path, so argument 2 is then taken as
		// the disk being copied to, not a source.
		for(int i = 2; i < arrayParms.length; i++)
		{
			if(arrayParms[i].equalsIgnoreCase("-a"))
			{
				bAbort = true;
				break;
			}				
		}		
		
		if(!bAbort)
		{
			//find the source drive and make sure it exists
			try
			{
				srcIdx = Integer.parseInt(arrayParms[2]);
				// Only the upper bound is checked; a negative index parses and fails later in
				// aDisks.get instead of being reported as code 11.
				if(srcIdx >= aDisks.size())				
				{
					stdOP.setValues("",1, 11, raidcmd.getProperty("command_create_disk_not_found_specified") + " '" + srcIdx + "'", null, null);				
					raidcmd.println(stdOP.getOutput());
					
			        return 11;
				}
			}
			catch(NumberFormatException nfe)
			{
				stdOP.setValues("",1, 5, " '" + arrayParms[2] + "'", null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 5;
			}
			
			try{
				desIdx = Integer.parseInt(arrayParms[3]);
				if(desIdx >= aDisks.size())				
				{
					stdOP.setValues("",1, 11, raidcmd.getProperty("command_create_disk_not_found_specified") + " '" + desIdx + "'", null, null);				
					raidcmd.println(stdOP.getOutput());
					
			        return 11;
				}
			}
			catch(NumberFormatException nfe)
			{
				stdOP.setValues("",1, 5, " '" + arrayParms[3] + "'", null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 5;
			}
			
			int priority = 0;
			// The value after "priority=" is matched by prefix, so "priority=highest" is read as
			// high (4) and any unlisted word returns 5.
			if(arrayParms.length >= 5 && arrayParms[4].startsWith("priority="))
			{
				String param = arrayParms[4].substring(9);
				if(param.startsWith("default"))	
					priority=0;
				else if(param.startsWith("low"))
					priority=1;
				else if(param.startsWith("normal"))
					priority=2;
				else if(param.startsWith("improved"))
					priority=3;
				else if(param.startsWith("high"))
					priority=4;
				else
				{
					stdOP.setValues("",1, 5, " '" + param + "'", null, null);				
		        	raidcmd.println(stdOP.getOutput());
		        	return 5;				
				}
			}
			
			//validate paramters
			if(srcIdx == -1 || desIdx == -1 ||	priority == -1)	
			{
				stdOP.setValues("",1, 5, "", null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 5;
			}
			
			//the source disk must not already be in a copy operation to another disk
			Disk sDisk = (Disk)aDisks.get(srcIdx);
			
			// Status 19 marks a disk that is the target of a copy; a match on the cloned channel,
			// ID and LUN means the source is already being copied elsewhere, so code 16 names that
			// target.
			for(int i = 0; i < aDisks.size(); i++)
	    	{
				Disk dDisk = (Disk)aDisks.get(i);
				
				if(dDisk.getDriveStatus() == 19 &&
				   dDisk.getLdChannelNumOfCloned() == sDisk.getLogicalChannelNumber() &&
				   dDisk.getScsiIDOfCloned() == sDisk.getScsiID() &&
				   dDisk.getScsiLunOfCloned() == sDisk.getScsiLun())
				{
					stdOP.setValues("",1, 16, raidcmd.getProperty("general_output_op_in_progress") + ": from '" + srcIdx + "' to '" + i + "'", null, null);				
		        	raidcmd.println(stdOP.getOutput());
		        	return 16;
				}
			}
						
			//the destination disk must have a usable status and not already be in a copy from a source
			Disk dDisk = (Disk)aDisks.get(desIdx);
			
			// Statuses 0 and 2 are accepted as destinations; 19 means the disk is already a copy
			// target, and any other status returns 15 with the status text.
			if(dDisk.getDriveStatus() != 0 &&
			   dDisk.getDriveStatus() != 2)
			{
				if(dDisk.getDriveStatus() != 19)
				{
					stdOP.setValues("",1, 15, dDisk.getDriveStatusString() + " '" + desIdx + "'", null, null);				
		        	raidcmd.println(stdOP.getOutput());
		        	return 15;
				}
				else
				{
					// Finds which disk the destination is copying from so the message can name
					// both ends. This loop reassigns sDisk, but every path through it returns, so
					// the checks below still see the original source.
					for(int i = 0; i < aDisks.size(); i++)
			    	{
						sDisk = (Disk)aDisks.get(i);
						
						if(dDisk.getDriveStatus() == 19 &&
								dDisk.getLdChannelNumOfCloned() == sDisk.getLogicalChannelNumber() &&
								dDisk.getScsiIDOfCloned() == sDisk.getScsiID() &&
								dDisk.getScsiLunOfCloned() == sDisk.getScsiLun())
						{
							stdOP.setValues("",1, 16, raidcmd.getProperty("general_output_op_in_progress") + ": from '" + i + "' to '" + desIdx + "'", null, null);				
				        	raidcmd.println(stdOP.getOutput());
				        	return 16;
						}
					}
					
					// Reached when no listed disk matches the clone address of the destination.
					stdOP.setValues("",1, 16, raidcmd.getProperty("general_output_op_in_progress"), null, null);				
	        		raidcmd.println(stdOP.getOutput());
	        		return 16;
				}
			}
			else if(dDisk.getLogicalDriveID() != 0)
			{
				//make sure destination disk is not a member disk of an LD already
				stdOP.setValues("",1, 15, raidcmd.getProperty("command_set_dest_ld_member") + " '" + desIdx + "'", null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 15;
			}		
			
			// The source must belong to a logical drive and have status 1; the copy takes its
			// place in that drive.
			if(sDisk.getLogicalDriveID() == 0)
	        {
				stdOP.setValues("",1, 15, raidcmd.getProperty("command_set_source_not_ld_member") + " '" + srcIdx + "'", null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 15;        	
	        }
			else if (sDisk.getDriveStatus() != 1)
	        {
				stdOP.setValues("",1, 15, "Source disk status: " + sDisk.getDriveStatusString(), null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 15;
	        }
			
			//make sure the RAID level of the source drive's parent LD allows copy and replace
	    	LogicalDrive ld = device.getLogicalDriveObject(sDisk.getLogicalDriveID());
	    	if(ld == null)
	    	{
	    		stdOP.setValues("",1, 11, raidcmd.getProperty("command_remove_ld_specified_not_find"), null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 11;
	    	}
			
			// RAID levels below 2 are rejected with code 19 for copy and replace.
			if(ld.getRaidLevel()<2)
			{
				stdOP.setValues("",1, 19, RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " cannot copy and replace", null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 19;
			}
			
			//Check whether source LD Expansion/Offline-init is running						
			int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);		
			// An offline expansion or offline initialization on the source's logical drive blocks
			// the copy; the first such task found sets the message.
			for(int i = 0; i < taskCode.length; i++)
			{
				if(taskCode[i] == RaidToolLib.TASK_OFF_EXPAND)
				{
					stdOP.setValues("",1, 15, raidcmd.getProperty("command_set_can_not_copy_replace"), null, null);				
		        	raidcmd.println(stdOP.getOutput());
		        	return 15;
				}
				else if(taskCode[i] == RaidToolLib.TASK_OFF_INIT)
				{
					stdOP.setValues("",1, 15, raidcmd.getProperty("command_set_can_not_copy_replace_offline_init"), null, null);				
		        	raidcmd.println(stdOP.getOutput());
		        	return 15;
				}
			}					
			
			//begin copy and replace operation
			try
			{
				// The destination is told the source's channel, SCSI ID and LUN. It is refreshed
				// afterwards so its status reflects the new operation.
				dDisk.setCopyAndReplace(sDisk.getLogicalChannelNumber(),sDisk.getScsiID(), sDisk.getScsiLun());
				dDisk.refreshData();
			}
			catch (AgentException ae)
	        {
				stdOP.setValues("",1, 1, "", null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 1;
	        }
	    	catch (EIException ee)
	    	{
	    		stdOP.setValues("",1, 21, "", null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 21;
	    	}			
		}
		else
		{
			//find the destination drive and make sure it exists
			try
			{
				srcIdx = Integer.parseInt(arrayParms[2]);
				if(srcIdx >= aDisks.size())				
				{
					stdOP.setValues("",1, 11, raidcmd.getProperty("command_create_disk_not_found_specified") + " '" + srcIdx + "'", null, null);				
					raidcmd.println(stdOP.getOutput());
					
			        return 11;				
				}
				else //abort the operation
				{
					Disk dDisk = (Disk)aDisks.get(srcIdx);
					
					// Only a disk with status 19, one that is a copy target, can be aborted.
					if(dDisk.getDriveStatus() != 19)
					{
						stdOP.setValues("",1, 15, raidcmd.getProperty("command_set_disk_copy_not_in_copy") + " '" + srcIdx + "'", null, null);				
			        	raidcmd.println(stdOP.getOutput());
			        	return 15;
					}
					else
					{
						try
						{
							// The abort takes the cloned channel but the disk's own SCSI ID and
							// LUN.
							dDisk.setCopyAndReplaceAbort(dDisk.getLdChannelNumOfCloned(),dDisk.getScsiID(), dDisk.getScsiLun());
							dDisk.refreshData();
						}
						catch (AgentException ae)
				        {
							stdOP.setValues("",1, 1, "", null, null);				
				        	raidcmd.println(stdOP.getOutput());
				        	return 1;
				        }
				    	catch (EIException ee)
				    	{
				    		stdOP.setValues("",1, 21, "", null, null);				
				        	raidcmd.println(stdOP.getOutput());
				        	return 21;
				    	}
					}
				}
			}
			catch(NumberFormatException nfe)
			{
				stdOP.setValues("",1, 5, " '" + arrayParms[2] + "'", null, null);				
	        	raidcmd.println(stdOP.getOutput());
	        	return 5;
			}
		}
		
        // Reached only after a started or aborted copy; every error path has already returned.
        stdOP.setValues("",1, 0, "", null, null);
        raidcmd.println(stdOP.getOutput());
        return retCode;
	}
	
	//Set Disk DiskScrub
	private int setControllerDiskScrub(RaidCmd raidcmd, String[] arrayParms)
	{
		Device device = raidcmd.m_device;
		boolean failed = false;
		int retCode = 0;
		
		// Disk scrub needs firmware flagged by support347FW; without it the command stops before
		// any argument checks.
		if(!device.support347FW)
		{
			stdOP.setValues("",1, 14, raidcmd.getProperty("command_set_disk_scrub_not_support"), null, null);				
        	raidcmd.println(stdOP.getOutput());
        	return 14;
		}
		
		if (arrayParms.length < 3)
		{
			stdOP.setValues("",1, 3, raidcmd.getProperty("general_output_use_help"), null, null);				
        	raidcmd.println(stdOP.getOutput());
            return 3;
		}
		
		if(arrayParms.length > 4)
		{
			stdOP.setValues("",1, 5, "", null, null);				
        	raidcmd.println(stdOP.getOutput());
        	return 5;
		}
		
		ArrayList aDisks = device.dataManager.getEIObjects(11);
        String[] ids = null;
        int[]    diskIds=null;
        boolean bAbort = false;
        
        // Each non "-a" argument replaces ids and diskIds, so with two lists only the last is
        // used.
        for(int i = 2; i < arrayParms.length; i++)
        {
        	if(arrayParms[i].equalsIgnoreCase("-a"))
        	{
        		bAbort = true;        		
        	}
        	else
        	{
        		ids = arrayParms[i].split(",");
        		diskIds = new int[ids.length];
        		
        		for (int j = 0; j < ids.length; j++)
                {
        			try {
                        diskIds[j] = Integer.parseInt(ids[j]);
                        // Indices are checked only against the upper bound; a negative index such
                        // as "-1" parses and reaches aDisks.get, which throws
                        // IndexOutOfBoundsException.
                        if (diskIds[j]>= aDisks.size())
                        {
                        	stdOP.setValues("",1, 11, raidcmd.getProperty("command_create_disk_not_found_specified") + " '" + diskIds[j] + "'", null, null);				
                        	raidcmd.println(stdOP.getOutput());
                            return 11;
                        }
                    } catch (NumberFormatException nfe) {

                    	stdOP.setValues("",1, 5, " '" + ids[j] + "'", null, null);				
                    	raidcmd.println(stdOP.getOutput());
                        return 5;
                    }
                }
        	}
        }
        		
        if (diskIds != null && diskIds.length > 0)
        {
        	int[] status = null;
        	Disk disk = null;
		
        	//check item
			for (int i = 0; i < diskIds.length; i++)
    		{
    			// Abort needs status 25 together with format/read-write status[0] == 1 and test
    			// code 0x17 or 0x14. Starting needs status 0 with no reserved space.
    			disk = (Disk) aDisks.get(diskIds[i]);
    			try
    			{
    				status = device.getFormatReadWriteStatus(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(),9,0);
    				if(bAbort)
    				{
    					if(disk.getDriveStatus() != 25 || 
    					   status[0] != 1 || 
    					   (status[1] != 0x17 && status[1] != 0x14))
    					{
    						stdOP.setValues("",1, 15, "Disk drive " + diskIds[i] + " read-write test not in progress", null, null);				
    	                	raidcmd.println(stdOP.getOutput());
    	                	return 15;
    					}
    				}
    				else if (disk.getDriveStatus() != 0 || disk.getReservedSpaceSize() > 0)
                    {
						stdOP.setValues("",1, 15, "Disk drive " + diskIds[i] + " status: " + RaidToolLib.getStatusAndProgress(device, disk), null, null);				 
	                	raidcmd.println(stdOP.getOutput());
	                	return 15;
                    }
    			}
    			catch (AgentException ae) {continue;}
    			catch (EIException ee) {continue;}
    		}
        	// All disks are validated before any is started, so one bad disk stops the whole
        	// command before anything runs. Failures here do not stop the loop; the last failure's
        	// code is returned.
        	for (int i = 0; i < diskIds.length; i++)
    		{
    			disk = (Disk) aDisks.get(diskIds[i]);
    			try
    			{
    				if(bAbort)
    				{
    					// An abort is issued through lowLevelFormatDrive with code 16 rather than
    					// a dedicated abort call.
    					device.lowLevelFormatDrive(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(),9,16);
    				}
    				else
    				{
    					//read-write test 347
	    				device.readWriteTestDrive(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(),9, 0x17, 80);
    				}
                    disk.refreshData();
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
    		}
    		if(failed)
    		{
    			// The output line uses code 1 even when the returned code is 21.
    			stdOP.setValues("",1, 1, "", null, null);				
            	raidcmd.println(stdOP.getOutput());
            	return retCode;
    		}
    		else
    		{
    			stdOP.setValues("",1, 0, "", null, null);				
            	raidcmd.println(stdOP.getOutput());
            	return retCode;
    		}
        }
        else
        {
        	// Reached when no disk list was given, for example when only "-a" was passed.
        	stdOP.setValues("",1, 11, raidcmd.getProperty("command_create_disk_not_found_specified"), null, null);				
        	raidcmd.println(stdOP.getOutput());
            return 11;
        }
	}
	
	//Set Disk Clear
	private int setControllerDiskClear(RaidCmd raidcmd, String[] arrayParms)
	{
		Device device = raidcmd.m_device;
		
		// Only one list is accepted after the subcommand; a third argument is the list, and with
		// just two arguments diskIds stays null and code 11 is returned.
		if (arrayParms.length < 2)
		{
			stdOP.setValues("",1, 3, raidcmd.getProperty("general_output_use_help"), null, null);				
        	raidcmd.println(stdOP.getOutput());
            return 3;
		}
		
		if(arrayParms.length > 3)
		{
			stdOP.setValues("",1, 5, "", null, null);				
        	raidcmd.println(stdOP.getOutput());
        	return 5;
		}
		
		ArrayList aDisks = device.dataManager.getEIObjects(11);
        String[] ids = null;
        int[]    diskIds=null;
        
        for(int i = 2; i < arrayParms.length; i++)
        {
        	ids = arrayParms[i].split(",");
    		diskIds = new int[ids.length];
    		
    		for (int j = 0; j < ids.length; j++)
            {
    			try {
                    diskIds[j] = Integer.parseInt(ids[j]);
                    if (diskIds[j]>= aDisks.size())
                    {
                    	stdOP.setValues("",1, 11, raidcmd.getProperty("command_create_disk_not_found_specified") + " '" + diskIds[j] + "'", null, null);				
                    	raidcmd.println(stdOP.getOutput());
                        return 11;
                    }
                } catch (NumberFormatException nfe) {

                	stdOP.setValues("",1, 5, " '" + ids[j] + "'", null, null);				
                	raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
        }        		
        if (diskIds != null && diskIds.length > 0)
        {        	
        	Disk disk = null;		
        	//check item
			for (int i = 0; i < diskIds.length; i++)
    		{
    			disk = (Disk) aDisks.get(diskIds[i]);
    			// Statuses 3 and 9 are rejected as spares. Logical drive members and disks under
    			// format or read-write test (25) are also refused, all before any disk is changed.
    			if(disk.getDriveStatus() == 3 || disk.getDriveStatus() == 9)
				{
    				stdOP.setValues("",1, 19, raidcmd.getProperty("command_set_disk_clear_is_spare") + ": " + diskIds[i], null, null);				
                	raidcmd.println(stdOP.getOutput());
                	return 19;
				}
				else if(disk.getLogicalDriveID() != 0)
				{
					stdOP.setValues("",1, 15, raidcmd.getProperty("command_set_disk_clear_belong_Ld") + ": " + diskIds[i], null, null);				
                	raidcmd.println(stdOP.getOutput());
                	return 15;
				}
				else if(disk.getDriveStatus() == 25)
				{
					stdOP.setValues("",1, 19, raidcmd.getProperty("command_set_disk_clear_formating_rwtesting") + ": " + diskIds[i], null, null);				
                	raidcmd.println(stdOP.getOutput());
                	return 19;
				}
    		}
        	
        	for (int i = 0; i < diskIds.length; i++)
    		{
    			disk = (Disk) aDisks.get(diskIds[i]);
    			try
    			{
    				// Only disks that have reserved space are changed; others are just refreshed,
    				// yet still counted as success.
    				if(disk.getReservedSpaceSize() > 0)
    					disk.setReservedSpace(true);
                    disk.refreshData();
    			}
    			catch (AgentException ae) 
    			{
    				stdOP.setValues("",1, 1, "", null, null);				
                	raidcmd.println(stdOP.getOutput());
                	return 1;
    			}
                catch (EIException ee)
                {
                	stdOP.setValues("",1, 21, "", null, null);				
                	raidcmd.println(stdOP.getOutput());
                	return 21;
                }
    		}
        	stdOP.setValues("",1, 0, "", null, null);				
        	raidcmd.println(stdOP.getOutput());
        	// Returns the code stored by the setValues call just above, which is 0.
        	return stdOP.getRetCode();
        }
        else
        {
        	stdOP.setValues("",1, 11, raidcmd.getProperty("command_create_disk_not_found_specified"), null, null);				
        	raidcmd.println(stdOP.getOutput());
            return 11;
        }
	}
}
