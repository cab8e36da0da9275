package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SpaceThresholdDes;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand
{
	StdOutput stdOP;
	
	/**
	 * Sets or clears the space threshold of an SAS. Forms: "clear [scid=hex]" or "N% code
	 * [scid=hex]". Returns 0 on success, 3 for usage errors, 5 for a bad argument, and the
	 * output's code otherwise.
	 */
	private int setSASThreshold(RaidCmd raidcmd, String[] arrayParms)
	{
		// Clear function
		if(arrayParms.length >= 3 && arrayParms.length <= 4 && arrayParms[2].equalsIgnoreCase("clear"))
		{
			SAS sas = null;
			ArrayList<SAS>  SASs = (ArrayList)raidcmd.m_device.dataManager.getEIObjects(20);
			long scid = 0;

			if(arrayParms.length == 3)
			{
				if(SASs.size() != 1)
				{
					stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 3;
				}
				else
				{
					scid = SASs.get(0).getSASUid();
				}
			}
			else
			{
				if(arrayParms[3].startsWith("scid="))
				{
					try{
						scid = Long.valueOf(arrayParms[3].substring(5), 16);
					}
					catch(NumberFormatException nfe)
					{
						stdOP.setValues("", 1, 5, " '" + arrayParms[3] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				}
				else
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[3] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}

			boolean NotFound = true;
			for(int i=0; i < SASs.size(); i++)
			{
				if(SASs.get(i).getSASUid() == scid)
				{
					NotFound = false;
					sas = SASs.get(i);
					break;
				}
			}

			if(NotFound)
			{
				stdOP.setValues("", 1, 11, 
						raidcmd.getProperty("command_create_snapshot_set_specified_not_find") +" '"+ Long.toHexString(scid).toUpperCase() +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}

			try
			{
				sas.spaceThres = sas.getThreshold();
				sas.spaceThres.clear();
				raidcmd.m_device.setSpaceThreadHold(sas);
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			catch(Exception ex)
			{	
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		}

		// With clear handled above, a threshold needs at least a percentage and a policy code.
		if(arrayParms.length < 4)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}

		if(arrayParms.length > 5)
		{
			stdOP.setValues("", 1, 5, " '" + arrayParms[5] +"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		boolean NoRequireParm = false;
		int policyCode = 0;
		int policyValue= 0;
		if(arrayParms[2].endsWith("%"))
		{
			try {
				// The trailing "%" is stripped and the rest parsed, so "80%" gives 80. Only the
				// upper bound of 100 is checked, so a negative value such as "-5%" passes.
				policyValue= Integer.valueOf(arrayParms[2].substring(0, arrayParms[2].length() - 1));
				if(policyValue> 100)
				{
					stdOP.setValues("", 1, 5, "Invalid percentage:  '" + policyValue +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}catch(NumberFormatException nfe)
			{
				stdOP.setValues("", 1, 5, " '" + arrayParms[2] +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			if(NoRequireParm == false)
			{
				try{ 
					policyCode = Integer.valueOf(arrayParms[3]);
					// SAS accepts policy codes 1 to 5; anything else is rejected before any device
					// call.
					if(policyCode<= 0 || policyCode>= 6)
					{
						stdOP.setValues("", 1, 5, "Unknown policy code: '" + policyCode + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				}catch(NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[3] +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}

			long scid  = 0;
			if(NoRequireParm == false)
			{
				if(arrayParms.length == 5)
				{
					if(arrayParms[4].startsWith("scid="))
					{
						try{
							scid = Long.valueOf(arrayParms[4].substring(5), 16);
						}
						catch(NumberFormatException nfe)
						{
							stdOP.setValues("", 1, 5, " '" + arrayParms[4] +"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
					}
					else
					{
						// A fifth argument that is not "scid=..." is not an error by itself; it
						// turns into the usage message below.
						NoRequireParm = true;
					}
				}
			}

			if(NoRequireParm == true)
			{
				stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}

			SAS sas = null;
			ArrayList<SAS>  SASs = (ArrayList)raidcmd.m_device.dataManager.getEIObjects(20);
			// A scid of 0 means none was given, so an explicit "scid=0" is treated the same as
			// omitting it.
			if(scid == 0)
			{
				if(SASs.size() != 1)
				{
					stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 3;
				}
				else
				{
					scid = SASs.get(0).getSASUid();
				}
			}

			boolean NotFound = true;
			for(int i=0; i < SASs.size(); i++)
			{
				if(SASs.get(i).getSASUid() == scid)
				{
					NotFound = false;
					sas = SASs.get(i);
					break;
				}
			}

			if(NotFound)
			{
				stdOP.setValues("", 1, 11, 
						raidcmd.getProperty("command_create_snapshot_set_specified_not_find") +" '"+ Long.toHexString(scid).toUpperCase() +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}

			try 
			{
				sas.spaceThres = sas.getThreshold();
				if(sas.spaceThres == null)
					sas.spaceThres = new SpaceThresholdDes(9);			
				sas.spaceThres.createNew(policyValue, 1, policyCode);
				raidcmd.m_device.setSpaceThreadHold(sas);
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			catch(Exception ex)
			{
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();			
			}
		}
		else
		{
			stdOP.setValues("", 1, 5, "'" + arrayParms[2] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
	}
	/**
	 * Same as setSASThreshold but for BAS objects, selected by "ssid=" and with a narrower policy
	 * code range.
	 */
	private int setBASThreshold(RaidCmd raidcmd, String[] arrayParms)
	{
		// Clear function
		if(arrayParms.length >= 3 && arrayParms.length <= 4 && arrayParms[2].equalsIgnoreCase("clear"))
		{
			BAS bas = null;
			ArrayList<BAS>  BASs = (ArrayList)raidcmd.m_device.dataManager.getEIObjects(22);
			long ssid = 0;

			if(arrayParms.length == 3)
			{
				if(BASs.size() != 1)
				{
					stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_snapshot_ss_fail_noss"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 3;
				}
				else
				{
					ssid = BASs.get(0).getBASUid();
				}
			}
			else
			{
				if(arrayParms[3].startsWith("ssid="))
				{
					try{
						// The id after "ssid=" is read as hexadecimal, so "ssid=1A" selects uid
						// 26; a value past the signed long range fails to parse and is rejected.
						ssid = Long.valueOf(arrayParms[3].substring(5), 16);
					}
					catch(NumberFormatException nfe)
					{
						stdOP.setValues("", 1, 5, " '" + arrayParms[3] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				}
				else
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[3] +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}

			boolean NotFound = true;
			for(int i=0; i < BASs.size(); i++)
			{
				if(BASs.get(i).getBASUid() == ssid)
				{
					NotFound = false;
					bas = BASs.get(i);
					break;
				}
			}

			if(NotFound)
			{
				// The unmatched id is echoed back in upper-case hex, the same base the user typed
				// it in.
				stdOP.setValues("", 1, 11, 
						raidcmd.getProperty("command_create_snapshot_set_specified_not_find") +" '"+ Long.toHexString(ssid).toUpperCase() +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}

			try
			{
				// Clearing assumes the set already holds a threshold; with none, the call throws
				// and the generic failure code 1 is returned.
				bas.spaceThres = bas.getThreshold();
				bas.spaceThres.clear();
				raidcmd.m_device.setSpaceThreadHold(bas);
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			catch(Exception ex)
			{	
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		}

		if(arrayParms.length < 4)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}

		if(arrayParms.length > 5)
		{
			stdOP.setValues("", 1, 5, " '" + arrayParms[5] +"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		boolean NoRequireParm = false;
		int policyCode = 0;
		int policyValue= 0;
		if(arrayParms[2].endsWith("%"))
		{
			try {
				policyValue= Integer.valueOf(arrayParms[2].substring(0, arrayParms[2].length() - 1));
				if(policyValue> 100)
				{
					stdOP.setValues("", 1, 5, "Invalid percentage:  '" + policyValue +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}catch(NumberFormatException nfe)
			{
				stdOP.setValues("", 1, 5, " '" + arrayParms[2] +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			if(NoRequireParm == false)
			{
				try{ 
					policyCode = Integer.valueOf(arrayParms[3]);
					// BAS accepts policy codes 1 to 4, one fewer than the SAS range of 1 to 5.
					if(policyCode<= 0 || policyCode>= 5)
					{
						stdOP.setValues("", 1, 5, "Unknown policy code: '" + policyCode + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				}catch(NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[3] +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}

			long ssid  = 0;
			if(NoRequireParm == false)
			{
				if(arrayParms.length == 5)
				{
					if(arrayParms[4].startsWith("ssid="))
					{
						try{
							ssid = Long.valueOf(arrayParms[4].substring(5), 16);
						}
						catch(NumberFormatException nfe)
						{
							stdOP.setValues("", 1, 5, " '" + arrayParms[4] +"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
					}
					else
					{
						NoRequireParm = true;
					}
				}
			}

			if(NoRequireParm == true)
			{
				stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}

			BAS bas = null;
			ArrayList<BAS>  BASs = (ArrayList)raidcmd.m_device.dataManager.getEIObjects(22);
			if(ssid == 0)
			{
				if(BASs.size() != 1)
				{
					stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_snapshot_ss_fail_noss"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 3;
				}
				else
				{
					ssid = BASs.get(0).getBASUid();
				}
			}

			boolean NotFound = true;
			for(int i=0; i < BASs.size(); i++)
			{
				if(BASs.get(i).getBASUid() == ssid)
				{
					NotFound = false;
					bas = BASs.get(i);
					break;
				}
			}

			if(NotFound)
			{
				stdOP.setValues("", 1, 11, 
						raidcmd.getProperty("command_create_snapshot_set_specified_not_find") +" '"+ Long.toHexString(ssid).toUpperCase() +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}

			try 
			{
				// Unlike the clear path, a missing threshold is created here, so setting a first
				// threshold on a fresh set works.
				bas.spaceThres = bas.getThreshold();
				if(bas.spaceThres == null)
					bas.spaceThres = new SpaceThresholdDes(9);			
				bas.spaceThres.createNew(policyValue, 1, policyCode);
				raidcmd.m_device.setSpaceThreadHold(bas);
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			catch(Exception ex)
			{
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();			
			}
		}
		else
		{
			stdOP.setValues("", 1, 5, "'" + arrayParms[2] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
	}
	/**
	 * Replaces a BAS's backup schedules with one purge-only entry, either "time hours" or "count
	 * n", with an optional ssid.
	 */
	private int setBASPurgePolicy(RaidCmd raidcmd, String[] arrayParms)
	{
		if(arrayParms.length < 4)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}

		if(arrayParms.length > 5)
		{
			stdOP.setValues("", 1, 5, " '" + arrayParms[5] +"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		int  purgeType = 0;
		int purgeValue= 0;
		if(arrayParms[2].equalsIgnoreCase("time"))
		{
			purgeType = 0;
		}
		else if(arrayParms[2].equalsIgnoreCase("count"))
		{
			purgeType = 1;
		}
		else
		{
			stdOP.setValues("", 1, 5, " '" + arrayParms[2] +"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		try
		{
			purgeValue= Integer.valueOf(arrayParms[3]);
			// time is given in hours and stored in seconds
			if(purgeType == 0)
			{
				// Hours become seconds: 1176 hours is 1176 * 3600 = 4233600, the largest accepted
				// value, matching the message below. A large input can overflow int during the
				// multiply.
				purgeValue = purgeValue * 60 * 60;
			} 

			// Only time-based purges are capped; a count purge accepts any parsed integer.
			if(purgeValue > 4233600 && purgeType == 0)
			{
				stdOP.setValues("", 1, 20, "Maximun Value is 1176", null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}
		}
		catch(NumberFormatException nfe)
		{
			stdOP.setValues("", 1, 5, " '" + arrayParms[3] +"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		long ssid = 0;
		if(arrayParms.length == 5)
		{
			if(arrayParms[4].startsWith("ssid="))
			{
				try{
					ssid = Long.valueOf(arrayParms[4].substring(5), 16);
				}
				catch(NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[4] +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
			else
			{
				stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}
		}


		BAS bas = null;
		ArrayList<BAS>  BASs = (ArrayList)raidcmd.m_device.dataManager.getEIObjects(22);
		if(ssid == 0)
		{
			if(BASs.size() != 1)
			{
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_snapshot_ss_fail_noss"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}
			else
			{
				ssid = BASs.get(0).getBASUid();
			}
		}

		boolean NotFound = true;
		for(int i=0; i < BASs.size(); i++)
		{
			if(BASs.get(i).getBASUid() == ssid)
			{
				NotFound = false;
				bas = BASs.get(i);
				break;
			}
		}

		if(NotFound)
		{
			stdOP.setValues("", 1, 11, 
					raidcmd.getProperty("command_create_snapshot_set_specified_not_find") +" '"+ Long.toHexString(ssid).toUpperCase() +"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		try
		{
			// create a backup policy
			BackupSchedule purgeOnly = null;
			purgeOnly = BackupSchedule.createEmpty();
			if(purgeType == 0)
			{
				purgeOnly.setPruneOnly(purgeValue, purgeType);
			} else
			{
				purgeOnly.setPruneOnly(purgeValue, purgeType);
			}

			// add into set
			ArrayList tmpList = new ArrayList();
			tmpList.add(purgeOnly);
			// The whole schedule list is replaced by the single purge-only entry, so any existing
			// backup schedules on the set are dropped.
			bas.backups.clear();
			bas.backups.addAll(tmpList);
			raidcmd.m_device.setBackupSchedule(bas);
			return RaidToolLib.Successful(raidcmd);
		}
		catch(Exception ex)
		{	
			// A failed write is reported as unsupported firmware when snapshot scheduling is not
			// available, otherwise as a plain failure.
			if(RaidToolLib.isSnapshotSchedulingSupported())
			{
				return RaidToolLib.Fail(raidcmd);
			}
			else
			{
				return RaidToolLib.notSupportFW(raidcmd);				
			}
		}
	}
	/**
	 * Sets the name and optional comment of a BAS, with an optional ssid; each is limited to 32
	 * characters.
	 */
	private int setBASNameComment(RaidCmd raidcmd, String[] arrayParms)
	{
		if(arrayParms.length < 3)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}

		if(arrayParms.length > 5)
		{
			stdOP.setValues("", 1, 5, " '" + arrayParms[5] +"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		long ssid = 0;
		String name = "";
		String comment = "";
		// The first argument must be the name; if it starts with "comment=" or "ssid=" the name is
		// taken as missing and usage is printed.
		if((arrayParms[2].startsWith("comment=") == false) && (arrayParms[2].startsWith("ssid=") == false))
		{

			// name
			if(arrayParms[2].startsWith("\"") && arrayParms[2].endsWith("\""))
			{
				// One pair of matching double or single quotes around the name is removed, so
				// "\"db\"" becomes "db"; a lone quote is kept as part of the name.
				name = arrayParms[2].substring(1, arrayParms[2].length() - 1);
			}
			else if(arrayParms[2].startsWith("'") && arrayParms[2].endsWith("'"))
			{
				name = arrayParms[2].substring(1, arrayParms[2].length() - 1);
			}
			else
			{
				name = arrayParms[2];
			}

			// comment
			for(int j = 3; j < arrayParms.length; j++)
			{
				// Comment and ssid may come in either order after the name; a repeated key keeps
				// the last value seen.
				if(arrayParms[j].startsWith("comment="))
				{
					// Skips the eight characters of "comment=", leaving the raw value to be
					// unquoted below.
					comment = arrayParms[j].substring(8);

					if(comment.startsWith("\"") && comment.endsWith("\""))
					{
						comment = comment.substring(1, comment.length() - 1);
					}
					else if(comment.startsWith("'") && comment.endsWith("'"))
					{
						comment = comment.substring(1, comment.length() - 1);
					}
				}
				else 
				{
					if(arrayParms[j].startsWith("ssid="))
					{
						try{
							ssid = Long.valueOf(arrayParms[j].substring(5), 16);
						}
						catch(NumberFormatException nfe)
						{
							stdOP.setValues("", 1, 5, " '" + arrayParms[j] +"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
					}
					else
					{
						stdOP.setValues("", 1, 5, " '" + arrayParms[j] +"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				}
			}

			// The 32-character limits apply after quote stripping.
			if(name.length() > 32)
			{
				stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_snapshot_name_too_long") + ": '" + name + "'"  , null, null);
				raidcmd.println(stdOP.getOutput());		
				return 5;
			}

			if(comment.length() > 32)
			{
				stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_snapshot_comment_too_long") + ": '" + comment + "'"  , null, null);
				raidcmd.println(stdOP.getOutput());		
				return 5;
			}

			BAS bas = null;
			ArrayList<BAS>  BASs = (ArrayList)raidcmd.m_device.dataManager.getEIObjects(22);
			if(ssid == 0)
			{
				if(BASs.size() != 1)
				{
					stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_snapshot_ss_fail_noss"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 3;
				}
				else
				{
					ssid = BASs.get(0).getBASUid();
				}
			}

			boolean NotFound = true;
			for(int i=0; i < BASs.size(); i++)
			{
				if(BASs.get(i).getBASUid() == ssid)
				{
					NotFound = false;
					bas = BASs.get(i);
					break;
				}
			}

			if(NotFound)
			{
				stdOP.setValues("", 1, 11, 
						raidcmd.getProperty("command_create_snapshot_set_specified_not_find") +" '"+ Long.toHexString(ssid).toUpperCase() +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}

			try
			{
				// Name and comment are only set on the local object here; no device call follows
				// in this method.
				bas.setName(name);
				bas.setComment(comment);
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			catch(Exception ex)
			{	
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		}
		else
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
	}

}
