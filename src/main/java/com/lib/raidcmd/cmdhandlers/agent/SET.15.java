package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

/**
 * Handlers of the SET command.
 */
public class SET implements ICommand
{
	/* Standard output message */
	StdOutput stdOP;

	// set logical drive scan [mode=one-pass|continues] [priority=high|improved|normal|low|default] [-a] <Ld Index,..>
	private int setLogicalDriveScan(RaidCmd raidcmd, String[] arrayParms)
	{
		// Two words ("set" and the object) come before the options, so at least one option or
		// drive list is required.
		if (arrayParms.length<3){			
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			return 3;			 
		}

		int[] lds = null;
		// The default mode is the same value that "one-pass" selects.
		int mode = 18;
		int priority =0;

		String parm = null;
		for (int i=2; i<arrayParms.length; i++){
			if (arrayParms[i].startsWith("mode=")){	
				parm = arrayParms[i].substring(5);
				if( parm.equalsIgnoreCase("one-pass") )
					mode = 18;
				else if( parm.equalsIgnoreCase("continues") )
					mode = 17;
				else{
					stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_ld_scan_invalid_mode")+": '"+parm+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}
			}else if (arrayParms[i].startsWith("priority=") ){
				parm = arrayParms[i].substring(9);
				// Priorities are matched by prefix and are case-sensitive, so "lowest" is read as
				// "low". Modes, in contrast, must match a whole word, though case is ignored.
				if(parm.startsWith("default")){
					priority =0;
				}else if( parm.startsWith("low") ){	
					priority =1;
				}else if( parm.startsWith("normal") ){	
					priority=2;
				}else if( parm.startsWith("improved") ){	
					priority=3;
				}else if( parm.startsWith("high") ){	
					priority=4;
				}else{
					stdOP.setValues("", 1, 5, " '"+parm+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}
			}else if( arrayParms[i].equalsIgnoreCase("-a") ){
				// "-a" replaces whatever mode was set before it. A "mode=" that comes after "-a"
				// replaces it again, because the last option on the line wins.
				mode = 145;
			}else
			{						
				// Each bare argument is read as a comma-separated list of drive indexes. A second
				// list replaces the first rather than adding to it, so only the last list on the
				// line is acted on.
				String[] ids = arrayParms[i].split(",");
				lds = new int[ids.length];
				for (int j=0; j<ids.length; j++){
					try{
						lds[j] = Integer.parseInt( ids[j] );					
					}catch( NumberFormatException nfe ){
						stdOP.setValues("", 1, 5, ": '"+ids[j]+"'", null, null);
						raidcmd.println( stdOP.getOutput() );
						return 5;
					}
				}			
			}
		}

		int retCode = 0;					
		if( lds != null && lds.length > 0 ){
			for( int i=0; i<lds.length; i++ ){
				// Priority is scaled by three before the scan is started, so "low" becomes 3,
				// "normal" 6, "improved" 9 and "high" 12, while "default" stays 0. Drives are
				// scanned in the order given, and the loop stops at the first nonzero return, so
				// later drives are not scanned after a failure.
				retCode = LdMediaScan(raidcmd, lds[i], mode, priority*3);
				if (retCode != 0)
					break;
			}			
			return retCode;
		}
		else
		{
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_set_ld_expand_no_specified_ld"), null, null);
			raidcmd.println( stdOP.getOutput());
			return 11;
		}	
	
	}

	// set logical drive parity [mode=check|regenerate] [-a] <Ld Index,..>
	private int setLogicalDriveParity(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = 0;
		if (arrayParms.length<3){				
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			return 3;
		}

		int[] lds = null;
		// The default mode is the same value that "check" selects.
		int mode = 9;

		String parm = null;
		for (int i=2; i<arrayParms.length; i++){
			if (arrayParms[i].startsWith("mode=")){	
				parm = arrayParms[i].substring(5);
				if( parm.equalsIgnoreCase("check") )
					mode = 9;
				else if( parm.equalsIgnoreCase("regenerate") )
					mode = 8;
				else{
					stdOP.setValues("", 1, 5, ": '"+parm+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}
			}else if( arrayParms[i].equalsIgnoreCase("-a")){
				// "-a" sets mode to -1, which replaces any "mode=" given before it.
				mode = -1;
			}else
			{						
				String[] ids = arrayParms[i].split(",");
				lds = new int[ids.length];
				for (int j=0; j<ids.length; j++){
					try{
						lds[j] = Integer.parseInt( ids[j] );					
					}catch( NumberFormatException nfe ){
						stdOP.setValues("", 1, 5, "Logical Drive: '"+ids[j]+"'", null, null);
						raidcmd.println( stdOP.getOutput() );
						return 5;
					}
				}			
			}
		}

		// Parity work also stops at the first nonzero return. The success line is printed only
		// after every listed drive has returned 0.
		if( lds != null && lds.length > 0 ){
			for( int i=0; i<lds.length; i++ ){
				retCode = LdRegenParity(raidcmd, lds[i], mode);
				if (retCode != 0)
					return retCode;					
			}
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.getRetCode();							
		} 
		else
		{
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_remove_ld_specified_not_find"), null, null);
			raidcmd.println( stdOP.getOutput() );
			return 11;
		}
	}
	
	// set rebuild [-y -a] <LD index>
	private int setLogicalDriveRebuild(RaidCmd raidcmd, String[] arrayParms){
		if( arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		// At most two flags may follow the index: "set rebuild <idx> -y -a".
		if( arrayParms.length > 5 )
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
		boolean bPrompt = true;
		boolean bAbort  = false;
				
		// All three lists are refreshed first so that the index below refers to current data.
		// Refresh errors are ignored, and the lists left from before are used.
		try{
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllDisks();
		}catch( Exception e ){			
		}

		int ldIdx = 0;
		try
		{
			ldIdx = Integer.parseInt( arrayParms[2] );			
		}catch( NumberFormatException nfe )
		{
			return RaidToolLib.invalidParamter(raidcmd, "Invalid logical drive index: '"+arrayParms[2]+"'");
		}			
		
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		
		for (int i=3; i<arrayParms.length; i++){
			if( arrayParms[i].equalsIgnoreCase("-y")){
				bPrompt = false;
			}else if( arrayParms[i].equalsIgnoreCase("-a") ){
				bAbort = true;				
			}else{
				RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}		
		
		// A negative index passes this size test, and the later get call then throws
		// IndexOutOfBoundsException, which is not caught here.
		if( aLDs.size() <= ldIdx )
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_ld_not_found")+": '"+ldIdx+"'");

		// The prompt is shown before the rebuild-state check. When aborting, a confirmed prompt
		// can still end in an invalid-status reply.
		if( bPrompt ){
			if( bAbort ){
				PromptMessage prompt = new PromptMessage(raidcmd,"Are you sure to abort rebuilding of specified logical drive ? (y or n)");	
				if( !prompt.DoAsk("y", "n") )					
					return RaidToolLib.userAbort(raidcmd);				
			}else
			{
				PromptMessage prompt = new PromptMessage(raidcmd,"Are you sure to rebuild specified logical drive ? (y or n)");	
				if( !prompt.DoAsk("y", "n") )			
					return RaidToolLib.userAbort(raidcmd);					
			}
		}
	
		if( bAbort ){
			try
			{
				// An abort is sent only for a drive that is currently rebuilding. Any other drive
				// gets an invalid-status reply.
				if( !((LogicalDrive)aLDs.get(ldIdx)).isRebuild() )
					return RaidToolLib.invalidStatus(raidcmd,raidcmd.getProperty("command_set_ld_rebuild_in_status_rebuilding") );
				raidcmd.m_device.setLogicalDriveRebuildAbort( (LogicalDrive)aLDs.get(ldIdx) );				
			}catch(AgentException ae)
			{
				return RaidToolLib.Fail(raidcmd);
			}catch(EIException ee)
			{
				return RaidToolLib.EIException(raidcmd);
			}
		}else
		{
			try
			{				
				raidcmd.m_device.setLogicalDriveRebuild( (LogicalDrive)aLDs.get(ldIdx) );
			}catch(AgentException ae)
			{
				return RaidToolLib.Fail(raidcmd);
			}catch(EIException ee)
			{
				return RaidToolLib.EIException(raidcmd);
			}									
		}		
		return RaidToolLib.Successful(raidcmd);
	}	

	// set logicaldrive <LD_ID> [name=<LD Name>] [assign=slot-a|slot-b] [write=default|write-back|write-through]
	private int setLogicalDriveParms(RaidCmd raidcmd, String[] arrayParms)
	{
		boolean failed=false;
		String status=null;
		int ldIdx = -1;
		int primary = -1;
		String name = null;
		int writePolicy = -1;
		
		String parm= new String();
		// With fewer than three arguments, the index in position 1 is still checked so that a
		// missing drive reports 11 instead of the usage message. Any failure in that check falls
		// through to the usage reply, code 3.
		if (arrayParms.length<3)
		{
			try
			{
				ldIdx = Integer.parseInt( arrayParms[1] );
				raidcmd.m_device.initAllLogicalDrives();
				ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
				if( aLDs.size() <= ldIdx)
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_ld_not_found")+" '"+ldIdx+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 11;
				}
			}catch (Exception ex)
			{						
			}
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			return 3;
		}
		
		// Parsing starts at index 1, so the drive index can sit in the same position the short
		// form reads.
		for (int i=1; i<arrayParms.length; i++)
		{				
			if ( arrayParms[i].startsWith("assign=") )
			{
				parm = arrayParms[i].substring(7);
				if( parm.equalsIgnoreCase(ArgString.slotA()) )
					primary = 0;
				else if (parm.equalsIgnoreCase(ArgString.slotB()))
					primary = raidcmd.m_device.support347FW ? 3 : 1;
				else
					return RaidToolLib.invalidParamter(raidcmd, parm);

				// Only the low three bits of the controller configuration are tested. When they
				// are all clear or all set, every "assign=" value is refused with 14, 1 or 5, so
				// the command goes no further.
				if( (raidcmd.m_device.getPage51().getRControllerConfig() & 0x07) == 0 ||
					(raidcmd.m_device.getPage51().getRControllerConfig() & 0x07) == 0x07){

					if (!raidcmd.m_device.support347FW && primary == 1)
					{
						stdOP.setValues("", 1, 14, "Not to use the option of 'assign'", null, null);
						raidcmd.println( stdOP.getOutput() );
						return 14;
					} 
					else if (raidcmd.m_device.support347FW && primary == 3) 					
					{
						stdOP.setValues("", 1, 1, raidcmd.getProperty("command_create_can_not_assign_secondary"), null, null);
						raidcmd.println( stdOP.getOutput() );
						return 1;
					}else					
					{
						stdOP.setValues("", 1, 5, " '"+parm+"'", null, null);
						raidcmd.println( stdOP.getOutput() );
						return 5;
					}	
				}				
			} else if ( arrayParms[i].startsWith("name=") )
			{
				name = arrayParms[i].substring(5);
				if( (name.startsWith("\"") && name.endsWith("\"")) ||
						(name.startsWith("'") && name.endsWith("'")) )
					name = name.substring(1, name.length()-1 ).trim();					
			}else if ( arrayParms[i].startsWith("write=") )
			{	
				parm = arrayParms[i].substring(6);
				if( parm.startsWith("default") )
					writePolicy = 0;
				else if( parm.startsWith("write-back") ) 
					writePolicy = 3;
				else if( parm.startsWith("write-through"))
					writePolicy = 2;			
				else
				{		
					stdOP.setValues("", 1, 5, " '"+parm+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 	5;										
				}
			}else
			{					
				String[] ids = arrayParms[i].split(",");
				// Only one index is allowed here. A comma list is refused with 5 before any
				// attempt to parse it.
				if (ids.length>1)
				{
					// This set command support set one logical drive one time, the ids should only contain one index.
					stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_ld_reassign_one_ld"), null, null);
					raidcmd.println( stdOP.getOutput() );
					return 	5;					
				}
					
				try
				{
					ldIdx = Integer.parseInt( arrayParms[i] );					
				} 
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, " '"+arrayParms[i]+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 	5;					
				}
			}			
		}
		
		// ldIdx stays -1 when no bare index argument was given. That case is reported as "not
		// found" with 11.
		if( ldIdx != -1 )
		{
			try
			{
				raidcmd.m_device.initAllLogicalDrives();
			} catch (Exception ex)
			{
			}
			ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
			if( aLDs.size() <= ldIdx )
			{
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_remove_ld_specified_not_find")+" '"+ldIdx+"'", null, null);
				raidcmd.println( stdOP.getOutput() );
				return 	11;					
			}

			LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);
			
			// A name equal to the current one is skipped without any write. A quoted name was
			// already unquoted during parsing, so these steps strip a second layer of quotes, and
			// a literal "" clears the name.
			if (name != null && !name.equals( ld.getLogicalDriveName() ))		
			{
				if( name.equals("\"\"") )
					name ="";
				
				if( name.startsWith("\"") && name.endsWith("\"") )
					name = name.substring(1, name.length()-1 ).trim();
				
				// Names longer than 32 characters (0x20) are rejected before any call to the
				// device.
				if( name.length() > 0x20 )
				{
				    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_ctlr_name_length_exceed")+": '"+name+"'", null, null);
				    raidcmd.println( stdOP.getOutput() );
					return	5;
				}
		    
				else{
					try
					{
						ld.setLogicalDriveName(name);
					}catch (Exception ex)
					{
						failed = true;
						status = "Set logical drive name failed";
					}	

				}				
			}

		    // The off-line initializing check runs after the name has already been written. A
		    // rename can therefore take effect even though the command returns 15.
		    if( ld.isInitOffline())
		    {
		    	status = "LD is off-line initializing";
				stdOP.setValues("", 1, 15, status, null, null);
				raidcmd.println( stdOP.getOutput() );
				return 15;		    	
		    }

			// writePolicy stays -1 when no "write=" was given. It then differs from the drive's
			// value, and that -1 is passed to setWritePolicy.
			if (writePolicy != ld.getWritePolicy() )
		    {
		    	try
		    	{
		    		ld.setWritePolicy(writePolicy);
		    	}catch (Exception ex)
				{
					failed = true;
					status = "Set logical drive write policy failed";
				}
		    }

		    if (primary != -1) 
		    {
		    	// The assignment is written only when it moves between 0 and nonzero. A drive
		    	// already on a nonzero controller does not switch between the two slot B values.
		    	if( (ld.getAssignController() == 0 && primary != 0) ||
				    (ld.getAssignController() != 0 && primary == 0) )
		    	{
		    		try
		    		{
		    			ld.setAssignController(primary);
		    		}catch(Exception ex)
					{
						failed = true;
						status = "Set logical drive assignment failed";
					}
		    	}
		    }
		    if( failed )
			{
				stdOP.setValues("", 1, 1, status.equals("") && status == null ? "" : status, null, null);
				raidcmd.println( stdOP.getOutput() );
				return 1;		
			}
			else
			{
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println( stdOP.getOutput() );
				return 0;				
			}
		}
		else
		{
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_remove_ld_specified_not_find"), null, null);
			raidcmd.println( stdOP.getOutput() );
			return 11;				
		}
	}	

	// set logicalvolume <LV_ID> [assign=slot-a|slot-b] [write=default|write-back|write-through]
	private int setLogicalVolumeParms(RaidCmd raidcmd, String[] arrayParms)
	{		
		boolean failed=false;
		String status=null;
		int lvIdx = -1;
		int primary = 0;
		int writePolicy = -1;
		
		if (arrayParms.length<3)
		{
			try
			{
				lvIdx = Integer.parseInt( arrayParms[1] );
				raidcmd.m_device.initAllLogicalDrives();
				ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
				if( aLVs.size() <= lvIdx ){
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_lv_not_found")+" '"+lvIdx+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 11;
				}
			}catch (Exception ex){						
			}							

			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			return 3;
		}
		
		String parm=null;
		for (int i=1; i<arrayParms.length; i++)
		{				
			if ( arrayParms[i].startsWith("assign=") )
			{
				parm = arrayParms[i].substring(7);
				// Unlike the drive version, an unknown "assign=" value is not rejected here. It
				// leaves primary unchanged at 0, which is the slot A value.
				if( parm.equalsIgnoreCase(ArgString.slotA()) )
					primary = 0;

				if( parm.equalsIgnoreCase(ArgString.slotB()) )
					primary = raidcmd.m_device.support347FW ? 3 : 1;

				if( (raidcmd.m_device.getPage51().getRControllerConfig() & 0x07) == 0 ||
					(raidcmd.m_device.getPage51().getRControllerConfig() & 0x07) == 0x07){
					if (!raidcmd.m_device.support347FW && primary == 1)
					{							
						stdOP.setValues("", 1, 14, "Not to use the option of 'assign'", null, null);
						raidcmd.println( stdOP.getOutput() );
						return 14;
					}
					else if (raidcmd.m_device.support347FW && primary == 3)
					{							
						stdOP.setValues("", 1, 1, raidcmd.getProperty("command_create_can_not_assign_secondary"), null, null);
						raidcmd.println( stdOP.getOutput() );
						return 1;
					}else
					{
						stdOP.setValues("", 1, 5, " '"+parm+"'", null, null);
						raidcmd.println( stdOP.getOutput() );
						return 5;						
					}
				}
			} else if ( arrayParms[i].startsWith("write=") ){	
				parm = arrayParms[i].substring(6);
				if( parm.equalsIgnoreCase("default"))
					writePolicy = 0;
				else if( parm.equalsIgnoreCase("write-back"))
					writePolicy = 3;
				else if( parm.equalsIgnoreCase("write-through"))
					writePolicy = 2;			
				else{					
					stdOP.setValues("", 1, 5, " '"+parm+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 	5;										
				}
			}else{		
				String[] ids = arrayParms[i].split(",");
				if (ids.length>1)
				{
					// This set command support set one logical volume one time, the ids should only contain one index.
					stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_ld_reassign_one_lv"), null, null);
					raidcmd.println( stdOP.getOutput() );
					return 	5;						
				}
					
				try
				{
					lvIdx = Integer.parseInt( arrayParms[i] );					
				} catch (NumberFormatException nfe)
				{
					stdOP.setValues("", 1, 5, " '"+arrayParms[i]+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 	5;					
				}
			}			
		}
				
		if( lvIdx != -1 )
		{
			try
			{
				raidcmd.m_device.initAllLogicalVolumes();
			} catch (Exception ex){									
			}
			// The volume list is reloaded after the refresh, so the size check sees current data.
			ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
			if( aLVs.size() <= lvIdx )
			{
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_lv_not_found")+": '"+lvIdx+"'", null, null);
				raidcmd.println( stdOP.getOutput() );
				return 	11;					
			}
			LogicalVolume lv = (LogicalVolume)aLVs.get(lvIdx);
			if ( lv.isInitOffline() ) {
				status = "LV is off-line initializing";
				stdOP.setValues("", 1, 15, status, null, null);
				raidcmd.println( stdOP.getOutput() );
				return 15;		    	
		    }
			if ( writePolicy != lv.getWritePolicy() ){
				try{
					lv.setWritePolicy(writePolicy);
		    	}catch (Exception ex)
				{
					failed = true;
					status = "Set logical volume write policy failed";
				}
		    }

		    // Because primary starts at 0 rather than -1, this test also runs when no "assign="
		    // was given. It writes 0 for any volume currently assigned to a nonzero controller.
		    if (primary != -1 && ((lv.getAssignController() == 0 && primary != 0) || 
				(lv.getAssignController() != 0 && primary == 0))  )
		    {
		    	try
		    	{
		    		lv.setAssignController(primary);
		    	}catch(Exception ex)
				{
					failed = true;
					status = "Set logical volume assignment failed";
				}
		    }

		    if( failed ){
				stdOP.setValues("", 1, 1, status==null || status.equals("") ? "" : status, null, null);
				raidcmd.println( stdOP.getOutput() );
				return 	1;		
			}else{
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println( stdOP.getOutput() );
				return 	0;				
			}
		}
		else
		{
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_lv_not_found"), null, null);
			raidcmd.println( stdOP.getOutput() );
			return 	11;				
		}

	}	
}
