package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.history.GLOBALCOMMANDHISTORY;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.cmdhandlers.misc.VERSION;

import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class SHOW implements ICommand {
	
	/**
	 * This is static, so every SHOW instance shares it. It is reassigned from raidcmd on each
	 * execute call.
	 */
	static StdOutput stdOP = null;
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
}
