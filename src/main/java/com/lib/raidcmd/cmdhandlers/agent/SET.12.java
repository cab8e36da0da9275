package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand
{
	StdOutput stdOP;

	/**
	 * This method sets disk format through sinlge-item set command.
	 *
	 * @param raidcmd RaidCmd
	 * @param arrayParms String[]
	 * @return int
	 */
	private int setControllerDiskFormat(RaidCmd raidcmd, String[] arrayParms)
	{
		Device device = raidcmd.m_device;
		
		if (!device.support347FW) 
			return RaidToolLib.notSupportFW(raidcmd, raidcmd.getProperty("command_set_disk_format_not_support"));
		if (device.support371FW)
			return RaidToolLib.notSupportFW(raidcmd, raidcmd.getProperty("command_set_disk_format_not_support"));
		
		if (arrayParms.length < 2)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());

			return 3;
		}
		else if (arrayParms.length > 3)
		{
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());

			return 5;
		}

		ArrayList aDisks = device.dataManager.getEIObjects(11);
		String[] ids = null;
		int[] diskIds = null;
		// Each later argument replaces diskIds, so only the last comma list is formatted; the
		// earlier lists are still parsed and range-checked.
		for (int i = 2; i < arrayParms.length; i++)
		{
			ids = arrayParms[i].split(",");
			diskIds = new int[ids.length];
			for (int j = 0; j < ids.length; j++)
			{
				try
				{
					diskIds[j] = Integer.parseInt(ids[j]);
					// Disk IDs are indexes into the disk list, so an ID must be below its size; a
					// negative number passes this check and is not caught here.
					if (diskIds[j] >= aDisks.size())
					{
						stdOP.setValues("", 1, 11, raidcmd.getProperty(
								"command_create_disk_not_found_specified") + " '" + diskIds[j] + "'", null, null);
						raidcmd.println(stdOP.getOutput());

						return 11;
					}
				}
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, " '" + ids[j] + "'", null, null);
					raidcmd.println(stdOP.getOutput());

					return 5;
				}
			}
			
		}
		
		// Reached when no disk list was given, with two parameters; an empty list such as "," also
		// yields a zero-length array.
		if (diskIds == null || diskIds.length <= 0)
		{
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_disk_not_found_specified"), null, null);
			raidcmd.println(stdOP.getOutput());

			return 11;
		}
		
		// ***************************************
		// 		Validate every disk before formatting:
		// 		channel type, SATA mixing, drive status,
		// 		logical drive membership and reserved space
		// ****************************************
		Disk disk = null;
		// Every listed disk is checked before any format starts, so one bad disk stops the command
		// with no disk touched.
		for (int i = 0; i < diskIds.length; i++)
		{
			disk = (Disk)aDisks.get(diskIds[i]);
	
			if (!disk.isFIBERChannel() && !disk.isSCSIChannel() && !disk.isSASChannel())
			{
				stdOP.setValues("", 1, 19, RaidToolLib.getChannelTypeString(disk.getChannelType()&0x3F) + 
							" disk not support low level format", null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			}

			if (disk.isSASMixedSATA2())
			{
				stdOP.setValues("", 1, 19, RaidToolLib.getChannelTypeString(disk.getChannelType()&0x3F) + 
							" disk is mixed with SATA", null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			}

			// Status 25 marks a disk already formatting; the read/write query only picks the
			// message, and if it fails the text has an empty status, but the command still returns
			// 16.
			if (disk.getDriveStatus() == 25)
			{
				//Disk is formatting, Check Read/Write Status
				String strStatus = "";
				try
				{
					int[] status = device.getFormatReadWriteStatus(disk.getLogicalChannelNumber(), 
													disk.getScsiID(), disk.getScsiLun(), 9, 0);

					if (status[0] == 0x01 && status[1] == 0x14)
						strStatus = "Read-only";
					else if (status[0] == 0x01 && status[1] == 0x17)
						strStatus = "Read-Write";
					else if (status[0] == 0x01 && status[1] == 0x11)
						strStatus = "Formating";

				}
				catch (AgentException ae)
				{
					//do nothing
					;
				}
				catch (EIException ee)
				{
					//do nothing
					;
				}

				if (strStatus.compareTo("Formating") == 0)
				{
					stdOP.setValues("", 1, 16, raidcmd.getProperty(
							"command_set_disk_format_formating") + ":  '" + diskIds[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
				}
				else
				{	
					stdOP.setValues("", 1, 16, 
							"Disk is " + strStatus + " :  '" + diskIds[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
				}
				return 16;

			}			
			
			// A disk in a logical drive is refused unless its status is 0x00 or 0x09.
			if (disk.getLogicalDriveID() != 0 && disk.getDriveStatus() != 0x00 && disk.getDriveStatus() != 0x09)
			{
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_disk_clear_belong_Ld") + ": " + diskIds[i], null, null);
				raidcmd.println(stdOP.getOutput());

				return 15;
			}

			//Check reserved space,
			if (disk.getDriveStatus() != 0x00 || disk.getReservedSpaceSize() > 0)
			{
				stdOP.setValues("", 1, 5, "Disk drive " + diskIds[i] + " status: " + RaidToolLib.getStatusAndProgress(device, disk) , null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		}

		// A failure here returns at once, so disks earlier in the list may already be formatted.
		for (int i = 0; i < diskIds.length; i++)
		{
			disk = (Disk)aDisks.get(diskIds[i]);
			try
			{
				//Format the disk...
				device.lowLevelFormatDrive(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(),
								9, 0x11);
				disk.refreshData();
			}
			catch (AgentException ae)
			{
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
			}
			catch (EIException ee)
			{
				stdOP.setValues("", 1, 21, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 21;
			}
		}
		// Success is reported only after every disk was formatted and refreshed.
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}

	private int setControllerChannelSetting(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = 0;
		String status = null;

		String dataRate = "";

		// Parameters are the command words, the physical channel number, then at most five
		// options; three to seven entries are accepted.
		if (arrayParms.length<=2)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());

			return 3;
		}
		else if (arrayParms.length>=8)
		{
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());

			return 5;
		}

		//Refresh channel data...
		try 
		{
			raidcmd.m_device.initControllerPagesData();
			raidcmd.m_device.initAllChannels();
		}catch (Exception e) 
		{}

		// ****************************************
		// Check channel parameter
		// ****************************************
		int phyId = -1;
		Channel ch = null;

		Device device = raidcmd.m_device;

		ArrayList chls = device.dataManager.getEIObjects(10);

		try
		{
			phyId = Integer.parseInt(arrayParms[1]);
			// The channel is found by its physical number; ch stays null when no channel matches.
			for (int i=0; i<chls.size(); i++)
			{
				ch = (Channel)chls.get(i);
				if (ch.getPhysicalChannelNumber()==phyId)
					break;
				else
					ch = null;
			}
			
			if (ch==null)
			{
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_map_no_such_ch") + " '" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());

				return 11;
			}

		}
		catch (NumberFormatException nfe)
		{
			stdOP.setValues("", 1, 5, " '" + arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());

			return 5;
		}

		int fibreIdBase = ch.getFiberHostIDBase();
		ch.getFibreConnectionMode();

		String[][] hostIdentifier = null;
		String[][] ctlrIdentifier = null;
		try{
			if (ch.getChannelType()==Channel.FIBER)
				hostIdentifier = device.getHostIdentifier(ch.getLogicalChannelNumber(), 0);
			ctlrIdentifier = device.getHostIdentifier(ch.getLogicalChannelNumber(), 1);
		}
		catch(Exception e){}

		// *******************************************
		// 		Channel Parameters:
		// ********************************************
		int []pids = null;
		int []sids = null;
		// pids and sids hold the current primary and secondary IDs; in drive mode a secondary ID
		// is read only on redundant controllers, so sids may be null.
		if ((ch.getChannelMode()&0x01)==0x01)
		{ //------------- host mode
			pids = ch.getHostIdList(true);
			sids = ch.getHostIdList(false);
		}
		else if (ch.isDrive())
		{//------------- drive mode
			pids = new int[1];
			pids[0] = ch.getDriveId(true);
			if (raidcmd.m_device.isRedundantEnabled())
			{
				sids = new int[1];
				sids[0] = ch.getDriveId(false);
			}
		}

		// Default ID window is 0..15; the fibre branches below move or widen it, and every aid=
		// and bid= value must fall inside idStart..idStart+idCount-1.
		int idStart = 0;
		int idCount = 16;
		if (ch.getChannelType()==Channel.FIBER)
		{
			// Host mode with no IDs on either controller means AL_PA addressing, which allows 126
			// IDs.
			if (pids.length==0 && sids!=null && sids.length==0)
			{
				//----------------- Enable AL_PA
				idCount = 126;
			}
			else if (ch.getChannelMode()*0x01==0 && pids.length>0 && pids[0]==0x7F)
			{
				//----------------- Drive Channel AL_PA
				idCount = 126;
			}
			else if ((ch.getChannelMode()&0x01)==0x01)
			{
				//----------------- enable Loop ID
				idStart =  fibreIdBase;
			}
			else
			{
				// pids[0]/16 is integer division, so Math.ceil has nothing to round; the result is
				// the start of the 16-ID block holding the first primary ID, e.g. pids[0]=37 gives
				// 16*2=32.
				idStart = 16 * (int)Math.ceil(pids[0]/16);
			}
		}
 		
		// A block starting at 112 holds only 112..125, so the count drops to 14 to keep the
		// highest ID at 125.
		if (idStart==112)
			idCount = 14;
		//Fibre drive channels use the whole ID range
		if (ch.isDrive() && ch.getChannelType()==Channel.FIBER)
		{
			idStart = 0;
			idCount = 126;
		}

		boolean bReset = false;
		boolean skipPrompt = false;  //-y: reset without prompting
		boolean bNoPid = false;
		boolean bNoSid = false;
		int mode = -1;
		int defTxClock = -1;
		int []pid=null;
		int []sid=null;
		int idbase = -1;
		int mcsID = -1; //iSCSI host channel multi-connection setting

		for (int i=2; i<arrayParms.length; i++)
		{
			String parm = null;
			if (arrayParms[i].equalsIgnoreCase("-r"))
			{
				bReset = true;
			}
			else if (arrayParms[i].equalsIgnoreCase("-y"))
			{
				skipPrompt = true;
			}
			else if (arrayParms[i].startsWith("mode="))
			{
				parm = arrayParms[i].substring("mode=".length());

				if (parm.equalsIgnoreCase("host"))
					mode = 1;
				else if (parm.equalsIgnoreCase("disk"))
					mode = 0;
				else
				{
					stdOP.setValues("", 1, 5, 
							raidcmd.getProperty("command_set_invalid_channel_mode") + " '" + parm + "'", null, null);
					raidcmd.println(stdOP.getOutput());

					return 5;
				}
			}
			else if (arrayParms[i].startsWith("aid="))
			{
				if (!ch.canChangeId() || (ch.getChannelType()==Channel.SAS && RaidCmd.getSets("canSASHostChangeID").equals("false")))
				{
					stdOP.setValues("", 1, 1, raidcmd.getProperty("command_set_can_change_channel_id"), null, null);
					raidcmd.println(stdOP.getOutput());

					return 1;
				}

				parm = arrayParms[i].substring("aid=".length());

				if (parm.equalsIgnoreCase("delete"))
					bNoPid = true;
				else
				{
					String[] ids = parm.split(",");
					pid = new int[ids.length];
					for (int j = 0; j < ids.length; j++)
					{
						try
						{
							pid[j] = Integer.parseInt(ids[j]);
							// Out-of-range IDs are refused before anything is written to the
							// controller.
							if (pid[j]<idStart || pid[j]>idStart+idCount-1)
							{
								stdOP.setValues("", 1, 5, 
										"ID should within the range " + idStart + " to " + (idStart+idCount-1), null, null);
								raidcmd.println(stdOP.getOutput());
			
								return 5;
							}

							if(ch.isHost())
							{
								// The first host ID seen, from aid= or bid=, fixes the block of 16
								// through idbase; each later ID must give the same pid/16, e.g. 20
								// and 31 both give 1, but 20 and 32 do not.
								if (idbase == -1)
									idbase = pid[j]/16;
								else
								{
									if (idbase == pid[j]/16)
										continue;
									else
									{
										//All host IDs must lie in the same block of 16
										stdOP.setValues("", 1, 5, 
												raidcmd.getProperty("command_set_aid_bid_not_in_the_same_range"), null, null);
										raidcmd.println(stdOP.getOutput());
										return 5;
									}
								}
							}

						}
						catch (NumberFormatException nfe)
						{
							stdOP.setValues("", 1, 5, " '" + ids[j] + "'", null, null);
							raidcmd.println(stdOP.getOutput());

							return 5;
						}
					}
				}
			}
			else if (arrayParms[i].startsWith("bid="))
			{
				if (!ch.canChangeId() || (ch.getChannelType()==Channel.SAS && RaidCmd.getSets("canSASHostChangeID").equals("false")))
				{
					stdOP.setValues("", 1, 1, raidcmd.getProperty("command_set_can_change_channel_id"), null, null);
					raidcmd.println(stdOP.getOutput());

					return 1;
				}

				//Avoiding to assgin BID in Single controller (mode = 0, 7)
				if ((device.getPage51().getRControllerConfig() & 0x07) == 0x00 ||
				   (device.getPage51().getRControllerConfig() & 0x07) == 0x07) 
				{
					stdOP.setValues("", 1, 19, raidcmd.getProperty("command_set_bid_in_single"), null, null);
					raidcmd.println(stdOP.getOutput());

					return 19;
				}

				parm = arrayParms[i].substring("bid=".length());

				if (parm.equalsIgnoreCase("delete"))
					bNoSid = true;
				else
				{
					String[] ids = parm.split(",");
					sid = new int[ids.length];
					for (int j = 0; j < ids.length; j++)
					{
						try
						{
							sid[j] = Integer.parseInt(ids[j]);
							if (sid[j]<idStart || sid[j]>idStart+idCount-1)
							{
								stdOP.setValues("", 1, 5, 
										"ID should within the range " + idStart + " to " + (idStart+idCount-1), null, null);
								raidcmd.println(stdOP.getOutput());
			
								return 5;
							}

							if(ch.isHost())
							{
								// idbase is shared with aid=, so primary and secondary IDs must
								// lie in the same block of 16.
								if (idbase == -1)
									idbase = sid[j]/16;
								else
								{
									if (idbase == sid[j]/16)
										continue;
									else
									{
										//All host IDs must lie in the same block of 16
										stdOP.setValues("", 1, 5, 
												raidcmd.getProperty("command_set_aid_bid_not_in_the_same_range"), null, null);
										raidcmd.println(stdOP.getOutput());
										return 5;
									}
								}
							}
						}
						catch (NumberFormatException nfe)
						{
							return RaidToolLib.invalidParamter(raidcmd, " '" + ids[j] + "'");
						}
					}
				}
			}
			else if (arrayParms[i].startsWith("maxrate="))
			{
				parm = arrayParms[i].substring("maxrate=".length());
				dataRate = parm;

				//The rate of a network host channel cannot be changed
				if (ch.getChannelType()==Channel.Network && (ch.getChannelMode() & 0x01) == Channel.HOST)
				{
					stdOP.setValues("", 1, 14, 
							raidcmd.getProperty("command_set_can_change_channel_rate"), null, null);
					raidcmd.println(stdOP.getOutput());

					return 14;
				}
				if (!ch.canChlChangeSyncClk())
				{
					return RaidToolLib.invalidParamter(raidcmd, 
							"argument 'maxrate' is not supported on this model");
				}
				// -1 means the rate string was not understood; 0 skips the min/max clock check.
				defTxClock = raidcmd.getPeriodFromClockString(parm, ch);
				if (defTxClock == -1)
					return RaidToolLib.invalidParamter(raidcmd,"'" + dataRate + "'");
				else if (defTxClock != 0 && (defTxClock < ch.getMinXferClock() || defTxClock > ch.getMaxXferClock()))
					return RaidToolLib.invalidConfig(raidcmd,"current channel does not support " + dataRate);
			}
			else if (arrayParms[i].startsWith("mcs="))
			{
				if (!device.isISCSI())
					return RaidToolLib.InvalidTarget(raidcmd, "The parameter only supported for iSCSI models");
				
				if (!ch.isNetHost())
					return RaidToolLib.InvalidTarget(raidcmd, "This parameter could be applied to iSCSI host channel only");

				try{
					mcsID = Integer.parseInt(arrayParms[i].substring(arrayParms[i].indexOf("=")+1));
					//Multi-connection class ID, bounded by the number of host channels
					if(mcsID >= device.getHostChannel().length || mcsID < 0)
					{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					}
				}catch(Exception e)
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			}
			else
				return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[i] + "'");
		}

		boolean changed = false;

		if (mode != -1)
		{
			if (!ch.canChangeMode())
			{
				stdOP.setValues("", 1, 1, raidcmd.getProperty("command_set_can_change_channel_mode"), null, null);
				raidcmd.println(stdOP.getOutput());

				return 1;
			}
	
			// The mode is written only when it differs from the current mode, so a repeated mode
			// alone leaves changed false.
			if (mode != (ch.getChannelMode() & 0x01))
			{
				try
				{
					// ***************** 
					// 	Set Channel Mode
					// *********************
					ch.setChannelParameter(1, 0x01, mode);
					device.refreshEIObjectData(ch);
					changed = true;
				}
				catch (Exception e)
				{
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				}
			}
		}

		// With only "delete" options, the side being kept is reloaded from the channel so
		// setScsiId gets it again; the deleted side goes as null, and deleting both sends two
		// nulls.
		if (pid==null && sid==null)
		{
			if (bNoPid || bNoSid)
			{
				try
				{
					if (ch.isDrive())
						return RaidToolLib.Fail(raidcmd,"cannot delete drive channel ID");

					if (bNoPid && !bNoSid)
						sid = ch.getHostIdList(false);
					else if (!bNoPid && bNoSid)
						pid = ch.getHostIdList(true);

					ch.setScsiId(pid, sid);
					device.refreshEIObjectData(ch);
					changed = true;
				}
				catch (Exception e)
				{
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				}
			}
		}
		else
		{
			int pl = pid==null?0:pid.length;
			int sl = sid==null?0:sid.length;

			try 
			{
				// For the point-to-point check, a side not given counts with its current ID count.
				if (pl==0) pl = ch.getHostIdList(true).length;
				if (sl==0) sl = ch.getHostIdList(false).length;
			}catch (Exception e) 
			{}

			// Mode bits 0x30 equal to 0x10 select the point-to-point case, where each controller
			// may hold one ID and, without 371 firmware, only one ID in total.
			if ((device.isHCFibre()) &&
			    (device.getPage61().getMode() & 0x30) == 0x10)
			{
				if (device.support371FW)
				{
					if ((pl > 1 || sl > 1 || (pl+sl)<0)) 
						return RaidToolLib.invalidStatus(raidcmd,"Each host channel can not allow multiple IDs for each controller");
				}
				else
				{
					if (pl > 1 || sl > 1 || (pl+sl)>1)
						return RaidToolLib.invalidStatus(raidcmd,"Fibre channel can only have one ID while it is point-to-point");
				}
			}

			// A side not given and not deleted keeps its current IDs, so setScsiId gets both
			// lists.
			if (pid!=null && sid==null && !bNoSid)
				sid = sids;
			if (pid==null && sid!=null && !bNoPid)
				pid = pids;
			
			//Reject an ID assigned to both controllers
			if (pid!=null && sid!=null)
			{
				// One ID on both controllers is refused before anything is written.
				for (int pp:pid)
				{
					for (int ss:sid)
					{
						if (pp == ss)
						{
							return RaidToolLib.invalidStatus(raidcmd, raidcmd.getProperty("command_set_channel_assigned_aid") + " '" + ss + "'");
						}
					}
				}
			}
			
			// A SAS host channel takes one ID per controller.
			if(ch.isSASHost() && pid!=null && pid.length>1)
			{
				stdOP.setValues("", 1, 19, 
						raidcmd.getProperty("command_set_sas_host_AID"), null, null);
				raidcmd.println(stdOP.getOutput());
				
				return 19;
			}
			if(ch.isSASHost() && sid!=null && sid.length>1)
			{
				stdOP.setValues("", 1, 19, 
						raidcmd.getProperty("command_set_sas_host_BID"), null, null);
				raidcmd.println(stdOP.getOutput());
				
				return 19;
			}
			try
			{
				// ***************** 
				// 	Set SCSI ID
				// *********************
				ch.setScsiId(pid, sid);
				device.refreshEIObjectData(ch);
				changed = true;
			}
			catch (Exception e)
			{
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
			}
		}

		// The rate is written last, after mode and ID changes were applied.
		if (defTxClock != -1)
		{
			try
			{
				// **************************
				// 	Set Channel transfer rate
				// **************************

				ch.setChannelParameter(15, 0x00, defTxClock);
				changed = true;
			}
			catch (Exception e)
			{
				stdOP.setValues("", 1, 5, 
						raidcmd.getProperty("command_set_date_rate_is_invalid") + " '" + dataRate + "'", null, null);
				raidcmd.println(stdOP.getOutput());

				return 5;
			}
		}
		
		if (mcsID != -1)
		{
			try
			{
				// 224 is 0xE0, the mask for bits 5 to 7, so mcsID is shifted by 5 into that field.
				device.setChannelIscsiGroup(ch.getPhysicalChannelNumber(), 0x03,
				  224, mcsID<<5); //bits 5~7
			}
			//status 0 with additional status 1 counts as a change
			catch(EIException es)
			{
				if (es.status == 0 && es.addStatus == 1)
					changed = true;
				else
					return RaidToolLib.Fail(raidcmd);
			}
			catch(Exception e)
			{
				return RaidToolLib.Fail(raidcmd);
			}
		}
		
		// Changes take effect only after a reset; -r resets now, asking first unless -y is given,
		// and without -r only the notice is printed.
		if (changed)
		{
			//Reset the controller when -r is given, asking first unless -y is given
			if(bReset && !skipPrompt)
			{
				PromptMessage pm = new PromptMessage(raidcmd, "Are you sure to " + "reset controller ? " + "(y or n)");
				if(pm.DoAsk("y", "n"))
				{
					ResetThread m_resetThread = new ResetThread(raidcmd);	
					m_resetThread.Tstart();
					try {
					    while (!m_resetThread.canBeReturn) Thread.currentThread().sleep(500);
					    status = raidcmd.getProperty("command_reset_re_connect_after_ready");
					} catch (Exception e) {}
                    
				}
				else
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			else if (bReset && skipPrompt)
			{
				ResetThread m_resetThread = new ResetThread(raidcmd);	
				m_resetThread.Tstart();
				try {
				    while (!m_resetThread.canBeReturn) Thread.currentThread().sleep(500);
				    status = raidcmd.getProperty("command_reset_re_connect_after_ready");
				} catch (Exception e) {}
				
			}
			else if (!bReset && skipPrompt)
			{
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			else
			{
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
		}

		// Success output; status stays null, giving an empty message, when nothing was changed.
		stdOP.setValues("", 1, 0, status==null?"":status, null, null);
		raidcmd.println(stdOP.getOutput());

		return retCode;
	}
}
