package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.PAGE21;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.Calendar;
import java.util.TimeZone;

public class SET implements ICommand
{	
	StdOutput stdOP;
	
	// SET CONTROLLER DISK-RAID PARAMS [NORMAL-VERIFY=<enable|disable>]
	//                                 [INIT-VERIFY=<enable|disable>]
	//                                 [REBUILD-VERIFY=<enable|disable>]
	//                                 [PRIORITY=<low|normal|improved|high>]
	//                                 [AV-OPTIMIZATION=<disable|default|fewer|multiple>]
	//                                 [MAX-RESPONSE=<value>[ms]|default|disable|0]
	//                                 [POST=<enable|disable>]
	//                                 [SNMP=<community>|""]
	//                                 [SNTP=<ip address>,<ip address>|""]
	//                                 [SNTP-POLL=<value>]
	private int setControllerDiskRaidParams(RaidCmd raidcmd, String[] arrayParms)
	{
		boolean failed = false;
		
		Device device = raidcmd.m_device;	
		SetPageData pageData = new SetPageData();
	
		long value = 0;
		long mask = 0;
		long priority = -1;
		long avValue = 0;
		long avMask = 0;
		long timeout = -1;
		boolean post = false;
				
		String param = "";
		if(arrayParms.length < 3)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}

		//parameter handle, get page04 page data		
		for (int i = 2; i < arrayParms.length; i++)
		{			
			param = "";			
			if (arrayParms[i].startsWith("normal-verify="))
			{
			    mask |= 0x1;							    
			    param = arrayParms[i].substring(14);
			    if (param.startsWith("enable"))
			    {
			        value |= 0x1;
			    }
			    else if (param.startsWith("disable"))
			    {
			        value |= 0x0;
			    }
			    else
			    {
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5; 
			    }			
			}
			else if (arrayParms[i].startsWith("init-verify="))
			{
			    mask |= 0x2;			    
			    param = arrayParms[i].substring(12);
			    if (param.startsWith("enable"))
			    {
			        value |= 0x2;
			    }
			    else if (param.startsWith("disable"))
			    {
			        value |= 0x0;
			    }
			    else
			    {	
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5; 
			    }				    	    	    
			}
			else if (arrayParms[i].startsWith("rebuild-verify="))
			{
			    mask |= 0x4;			    
			    param = arrayParms[i].substring(15);
			    if (param.startsWith("enable"))
			    {
			        value |= 0x4;
			    }
			    else if (param.startsWith("disable"))
			    {
			        value |= 0x0;
			    }
			    else
			    {
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5; 
			    }				    	
			}
			else if (arrayParms[i].startsWith("priority="))
			{			    	    
			    param = arrayParms[i].substring(9);
			    if (param.startsWith("low"))
			    {
			    	priority = 0;
			    }
			    else if (param.startsWith("normal"))
			    {
			    	priority = 1;
			    }
			    else if (param.startsWith("improved"))
			    {
			    	priority = 2;
			    }
			    else if (param.startsWith("high"))
			    {
			    	priority = 3;
			    }
			    else
			    {
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5; 
			    }				
			}
			else if(arrayParms[i].startsWith("av-optimization="))
			{
				// Checked before parsing, so on firmware without this support even a malformed
				// value reports code 14, not 5.
				String fwVersion = raidcmd.m_device.getFWVersion();
				boolean ret=raidcmd.m_device.isFwSupport("AV_Optimization_Setting", fwVersion);
				if(!ret){
			    	stdOP.setValues("", 1, 14, "av-optimization", null, null);
			    	raidcmd.println(stdOP.getOutput());
			    	return 14;
				}
				param = arrayParms[i].substring(16);
				avMask = 0x1;
				// "disable" and "default" both send 0; avMask marks that the option was given,
				// since avValue alone can be 0.
				if(param.startsWith("disable") || param.startsWith("default"))
				{ 
					avValue = 0x0;
				}
				else if(param.startsWith("fewer"))
				{
					avValue = 0x1;					
				}
				else if(param.startsWith("multiple"))
				{
					avValue = 0x2;
				}
				else
				{
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5; 
				}
			}
			else if(arrayParms[i].startsWith("max-response="))
			{
				ValidValueList vl = null;
				try {
					vl = device.getPageDataValueList(0x4, 1, 4);
					
					param = arrayParms[i].substring(13);
					if(param.endsWith("ms")){
						param = param.substring(0, param.length()-2);
					}
					
					int[] v = vl.getValueList();
					
					// "default", "disable" and "0" all map to list index 0; any other value is
					// sent as its position in the agent's value list, not as milliseconds.
					if (param.startsWith("default") || param.startsWith("disable") || param.equalsIgnoreCase("0")) {
						timeout = 0x0;
					}
					else {
						int iV = Integer.parseInt(param);
						boolean found = false;
						// 65535 is refused before the list lookup, even when the agent's list
						// contains it.
						if(iV == 0xFFFF)
						{
							stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_max_drv_response_timeout")+" '65535'", null, null);
							raidcmd.println(stdOP.getOutput());
					    	return 5;
						}
							
						// If a value occurs more than once in the list, the last matching index
						// wins.
						for(int j = 0; j < v.length; j++){
							if(iV == v[j])
							{
								found = true;							
								timeout = j;
							}
						}
										
						if(!found)
						{
							stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_max_drv_response_timeout")+" '"+iV+"'", null, null);
							raidcmd.println(stdOP.getOutput());
					    	return 5;
						}
					}
				} 
				catch (AgentException | EIException e1) {

				}
				catch(NumberFormatException e)
		        {
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5; 			    	
		        }
			}
			else if (arrayParms[i].startsWith("post="))				
			{
			    // POST is written at once, in its own page 0 write, unlike the page 4 options,
			    // which are gathered and written after the loop. A POST change therefore stays in
			    // effect even if a later argument is rejected.
			    post = device.getPage00().getPOST();
			
			    param = arrayParms[i].substring(5);
			    pageData.clearPageData();
			    pageData.setPageNumber(0, 0);
			    if (param.equalsIgnoreCase("enable"))
			    {
			        // Writes only when the state actually changes; a failure of this write is
			        // ignored, and the command can still report success.
			        if (!post) // if now it is disable
			        {
			            pageData.addDataBlock(4, 64, 255);
			            try {
							device.setPageData(pageData);
						} catch (Exception e) {							
						}	       
			        }
			    }
			    else if (param.equalsIgnoreCase("disable"))
			    {
			        if (post) // if now it is enable
			        {
			            pageData.addDataBlock(4, 64, 0);
		
			            try {
							device.setPageData(pageData);
						} catch (Exception e) {						
						}
			        }
			    }
			    else
			    {
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5; 		
			    }
			}
			else if (arrayParms[i].startsWith("snmp="))				
			{
			    //snmp=[<community>|""]
				raidcmd.m_device.initSNMPConfig();
				param = arrayParms[i].substring(5);
			    String community = "";
			    
			    // A literal pair of double quotes on the command line clears the community string.
			    if(param.equals("\"\""))
			    {
			    	community = "";
			    }
			    else 
			    {
			    	community = param;
			    }
			    
		    	// Community strings longer than 20 characters are rejected before anything is
		    	// sent.
		    	if(community.length() > 20)
		    	{
					stdOP.setValues("", 1, 5, "'"+param+"'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5;
		    	}
		    	
		    	// Skips the write when the value matches the current community.
		    	if(community.equals(raidcmd.m_device.agentConfig.getSNMPCommunity()))
		    	{
		    		//submit same value, do nothing 
		    	}
		    	else
		    	{
		    		if(!raidcmd.m_device.setSNMPCfg(community))
		    		{
		    			stdOP.setValues("", 1, 1, "", null, null);
						raidcmd.println(stdOP.getOutput());
		    			return 1;
		    		}
		    	}
			}
			else if(arrayParms[i].startsWith("sntp="))
			{
			    //sntp=[<ip address>,<ip address>|""]
				raidcmd.m_device.initSNTPConfig();
				// Keeps the current poll time so that setting the servers alone leaves it
				// unchanged.
				int pollTime = raidcmd.m_device.agentConfig.getSNTPPollTime();
			    String[] sntpIP = new String[0];


			    param = arrayParms[i].substring(5);
			    
			    if(param.equals("\"\""))
			    {
			    	sntpIP = new String[0];
			    }
			    else
			    {
			    	// check if user input is IP Address
					String[] IPlist = param.split(",");
					for(String ip : IPlist)
					{
						if(!RaidCmd.isValidIp(ip))
						{
							stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
							raidcmd.println(stdOP.getOutput());
					    	return 5;					
						}
					}
					sntpIP = IPlist;
			    }
		    	
		    	if(!raidcmd.m_device.setSNTPCfg(sntpIP,pollTime))
	    		{
	    			stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
	    			return 1;    			
	    		}
			}
			else if(arrayParms[i].startsWith("sntp-poll="))
			{
			    //sntp-poll=[<value>]
				raidcmd.m_device.initSNTPConfig();
				// Keeps the current server list so that changing the poll time alone leaves the
				// servers unchanged.
				String sntpIP[] = raidcmd.m_device.agentConfig.getSNTPIP();			    
			    int pollTime = -1;

			    param = arrayParms[i].substring(10);
			    
			    try
			    {
			    	pollTime = Integer.parseInt(param);
			    } 
			    catch (Exception e) 
			    {	
			    	stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5;
				}
			    
			    // Zero or a negative poll time is passed on as -1.
			    if(pollTime <= 0)
			    {
			    	pollTime = -1;
			    }
			    
		    	if(!raidcmd.m_device.setSNTPCfg(sntpIP,pollTime))
	    		{
	    			stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
	    			return 1;    			
	    		}
			}
			else
			{
				stdOP.setValues("", 1, 5, "'" + arrayParms[i] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
		    	return 5; 
			}
		} // for loop end		

		// Reused after any post= write, so it is cleared and pointed at page 4 before the gathered
		// blocks are added.
		pageData.clearPageData();
		pageData.setPageNumber(4, 1);
		boolean need = false;
		// mask holds one bit per verify option given (0x1 normal, 0x2 init, 0x4 rebuild), so only
		// those bits are written and the rest stay as they are. For example, init-verify=enable
		// with rebuild-verify=disable gives mask 0x6 and value 0x2.
		if(mask > 0){
			pageData.addDataBlock(3, mask, value);
			need = true;
		}
		// priority and timeout start at -1, meaning "not given", so a real value of 0 is still
		// written.
		if(priority >= 0){
			pageData.addDataBlock(2, 0, priority);
			need = true;
		}
		if(avMask > 0){
			pageData.addDataBlock(5, 0, avValue);
			need = true;
		}
		if(timeout >= 0){
			pageData.addDataBlock(4, 0, timeout);
			need = true;
		}

		try
		{
			// With no page 4 option given, for example only snmp=, nothing is written to page 4
			// and the command still reports success.
			if(need)
				device.setPageData(pageData);
		}
		catch( EIException eiEx )
		{
			failed = true;
		}
		catch( AgentException agEx )
		{
			failed = true;
		}
		
		if( failed )
		{
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
						
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}	
		
	// set controller trigger [controller-fail=<enable|disable>] 
	//	                      [power-loss=<enable|disable>]    	
	//	                      [power-fail=<enable|disable>]    	
	//	                      [battery-fail=<enable|disable>]  	
	//	                      [fan-fail=<enable|disable>]      	
	//	                      [temp-exceed-delay=<minutes>|enable|disable]
	private int setControllerTrigger(RaidCmd raidcmd, String[] arrayParms)
	{
		boolean failed = false;

		Device device = raidcmd.m_device;	
		SetPageData pageData = new SetPageData();
		long value = 0;
		long mask = 0x0;
		// 255 means no delay was chosen; any other value is a 1-based index into the agent's delay
		// list.
		char curIdx = (char)255;
		
		pageData.clearPageData();
		pageData.setPageNumber(5, 1);
		
		if(arrayParms.length <= 2)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		
		//parameter handle, get page05 page data
		for (int i = 2; i < arrayParms.length; i++)
		{			
			String param = null;
			if (arrayParms[i].startsWith("controller-fail="))
			{
				// judge if one controller fw can not redundant
				if(!RaidToolLib.isRedundantEnabled(raidcmd.m_device)) {					
					stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_no_redundant")+": 'controller-fail'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;
				}
			    mask |= 0x01;
			    param = arrayParms[i].substring(16);
			    if (param.equalsIgnoreCase("enable"))
			        value |= 0x01;
			    else if (param.equalsIgnoreCase("disable"))
			        value |= 0x00;
			    else
			    {
					stdOP.setValues("", 1, 5, " '" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
			    }
			}
			else if (arrayParms[i].startsWith("battery-fail="))
			{
			    mask |= 0x02;
			    param = arrayParms[i].substring(13);
			    if (param.equalsIgnoreCase("enable"))
			        value |= 0x02;
			    else if (param.equalsIgnoreCase("disable"))
			        value |= 0x00;
			    else
			    {
					stdOP.setValues("", 1, 5, " '" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
				    return 5;
			    }	
			}
			else if (arrayParms[i].startsWith("power-loss="))
			{
				// not supported by the firmware when only one RS-232 port is reported
				PAGE21 page21 = raidcmd.m_device.getPage21();
				int rs232Cnt = page21.getRs232Count();
				if(rs232Cnt == 1){
					return RaidToolLib.notSupportFW(raidcmd, "power-loss");
				}
			    mask |= 0x04;
			    param = arrayParms[i].substring(11);
			    if (param.equalsIgnoreCase("enable"))
			        value |= 0x04;
			    else if (param.equalsIgnoreCase("disable"))
			        value |= 0x00;
			    else
			    {
					stdOP.setValues("", 1, 5, " '" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
				    return 5;
			    }	
			}
			else if (arrayParms[i].startsWith("power-fail="))
			{
			    mask |= 0x08;
			    param = arrayParms[i].substring(11);
			    if (param.equalsIgnoreCase("enable"))
			        value |= 0x08;
			    else if (param.equalsIgnoreCase("disable"))
			        value |= 0x00;
			    else
			    {
					stdOP.setValues("", 1, 5, " '" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5;
			    }	
			}
			else if (arrayParms[i].startsWith("fan-fail="))
			{
				mask |= 0x10;
				param = arrayParms[i].substring(9);
			    if (param.equalsIgnoreCase("enable"))
			        value |= 0x10;
			    else if (param.equalsIgnoreCase("disable"))
			        value |= 0x00;
			    else
			    {
					stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
					raidcmd.println(stdOP.getOutput());
			    	return 5;
			    }	       	
			}
			else if (arrayParms[i].startsWith("temp-exceed-delay="))
			{
			    mask |= 0x20;
			    
			    // the delay is given in minutes; convert it to seconds and find it in the agent's delay list
			    
			    param = arrayParms[i].substring(18);
			    if (param.equalsIgnoreCase("disable") || param.equalsIgnoreCase("0"))
			    {
			        value |= 0x00;
			    }
			    else if (param.equalsIgnoreCase("enable"))
			    {
			        value |= 0x20;
			    }
			    else
			    {
			    	try{
			    		int iParam = Integer.parseInt(param);
			    		// Minutes are converted to seconds before the lookup, so 5 becomes 300.
			    		iParam = iParam * 60;
				    	ValidValueList valid = device.getPageDataValueList( 0x5, 1, 12 );
						int[] v = valid.getValueList();
						for(int j=0; j<v.length; j++){
							if(v[j] == iParam)
							{
								// Stored 1-based, so the first list entry is sent as 1.
								curIdx = (char)(j + 1);
							}
						}
	
						if(curIdx == (char)255)
						{
							stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
						else
						{
							value |= 0x20;
						}
				    } 
			    	catch(NumberFormatException e)
			        {
						stdOP.setValues("", 1, 5, "'" + param + "'", null, null);
						raidcmd.println(stdOP.getOutput());
				    	return 5; 			    	
			        }
			    	catch (AgentException | EIException e1) 
			    	{
			    		
					}
			    }			    	
			}
			else
			{
				stdOP.setValues("", 1, 5, "'" + arrayParms[i] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
		    	return 5;
			}
		} // for loop end
		
		// As in the page 4 write, the mask limits the write to the triggers that were given.
		if (mask > 0)
		{
			pageData.addDataBlock(0x08, mask, value);
		}
		
		//delay: for temp-exceed-delay
		if(curIdx != (char)255)
		{
		    pageData.addDataBlock(0x0C, 0x0F, curIdx);
		}
		
		try
		{
			// Unlike the page 4 write, this write always happens once the arguments are accepted,
			// even when no block was added.
			device.setPageData(pageData);
		}
		catch (EIException eiEx)
		{
			failed = true;
		}
		catch (AgentException agEx)
		{
			failed = true;
		}
		
		if( failed )
		{
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
							
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}	
	
	
	// parses a time zone such as +hh:mm into quarter-hour units,
	// returns -268435456 if it cannot be parsed or is out of range
	private int setControllerDateParseTimeZone(String timeZone) {
		int tz = 0x0 , sign = 0x1;	
		// The longest accepted form is a sign, two hour digits, a colon and two minute digits,
		// which is 6 characters.
		if(timeZone.length() > 6) {
			return -268435456; // error
		}
		if (timeZone.startsWith("+")) {
			sign = 1;
			timeZone = timeZone.substring(1, timeZone.length());
		}
		else if (timeZone.startsWith("-")) {
			sign = -1;
			timeZone = timeZone.substring(1, timeZone.length());
		}			
		String Hour = "", Min = "00";
		// An empty input splits to one empty part, which fails the hour-length check.
		String[] tmpTimeZone = timeZone.split(":");
		if (tmpTimeZone.length > 2 || tmpTimeZone.length == 0) {
			return -268435456;
		}
		try{
			// <hh>:<mm> or <hh>
			if(tmpTimeZone.length==2){
				if (tmpTimeZone[1].length() == 1) {
					Min = "0"+tmpTimeZone[1];
				}
				else if (tmpTimeZone[1].length() == 2) {
					Min = tmpTimeZone[1];
				}
				else {
					return -268435456;
				}
			}
			if(tmpTimeZone[0].length() == 1) {
				Hour = "0"+tmpTimeZone[0];
			}
			else if (tmpTimeZone[0].length() == 2) {
				Hour = tmpTimeZone[0];
			}
			else {
				return -268435456;
			}
		}catch(Exception ex){
			return -268435456;
		}
		try{
			tz = sign*(Integer.parseInt(Hour)*4 + Integer.parseInt(Min)/15);
		}
		catch(NumberFormatException e) {
			return -268435456;
		}
		if (tz < -51 || tz > 55)
			return -268435456;	
		return tz;
	}
	
	// YYYYMMDD HHMMSS
	public static long setControllerDateYYYYMMDDHHMMSS(RaidCmd raidcmd, String yyyymmdd, String hhmmss) {
		int yy = 0, mm = 0, dd = 0, hh = 0, min = 0, ss = 0;
		yy = Integer.parseInt(yyyymmdd.substring(0, 4));
		mm = Integer.parseInt(yyyymmdd.substring(4, 6)) -1;
		dd = Integer.parseInt(yyyymmdd.substring(6, 8));	
		hh = Integer.parseInt(hhmmss.substring(0, 2));		
		min = Integer.parseInt(hhmmss.substring(2, 4));
		ss = Integer.parseInt(hhmmss.substring(4, 6));
		
		int zone = 0;
		
		try {
			zone = (Integer) raidcmd.m_device.getTime().get(1);
		} catch (AgentException | EIException e1) {
			// do nothing
		}
			
		String tz = SHOW.getTimeZoneString(zone);
					
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"+tz));
		cal.set(yy, mm, dd, hh, min, ss);
		// Returns whole Unix seconds. The millisecond field is not cleared, so the leftover
		// milliseconds are dropped by the division.
		return (cal.getTimeInMillis()/1000);
	}
	
	// YYYYMMDD
	public static long setControllerDateYYYYMMDD(RaidCmd raidcmd, String yyyymmdd) {
		int yy = 0, mm = 0, dd = 0;
		yy = Integer.parseInt(yyyymmdd.substring(0, 4));
		mm = Integer.parseInt(yyyymmdd.substring(4, 6)) - 1;
		dd = Integer.parseInt(yyyymmdd.substring(6, 8));
		
		Calendar cal = Calendar.getInstance();
		TimeZone tz = null;
		try{
			tz = TimeZone.getTimeZone("GMT00:00");			
		}catch(Exception ex){
			
		}
		
		cal.setTimeZone(tz);		
		cal.set(yy, mm, dd, 0, 0, 0);
		return (cal.getTimeInMillis()/1000);
	}
	
	// HHMMSS
	public static int setControllerDateHHMMSS(String hhmmss) {		
		int hh = 0, mm = 0, ss = 0;
		hh = Integer.parseInt(hhmmss.substring(0, 2));		
		mm = Integer.parseInt(hhmmss.substring(2, 4));
		ss = Integer.parseInt(hhmmss.substring(4, 6));
		// Seconds since midnight; for example "013005" gives (1*60+30)*60+5 = 5405.
		return (((hh * 60) +mm) *60 + ss);
	}
	
	// YYYYMMDD
	public static boolean CheckDateYYYYMMDD(String yyyymmdd) {
		int yy = 0, mm = 0, dd = 0;
		yy = Integer.parseInt(yyyymmdd.substring(0, 4));
		if ( yy < 1970) {
			return false;
		}
		// mm is 0-based, Calendar style, so January is 0 in the month checks below.
		mm = Integer.parseInt(yyyymmdd.substring(4, 6)) - 1;
		if ( mm < 0 || mm > 11) {
			return false;
		}	
		dd = Integer.parseInt(yyyymmdd.substring(6, 8));
		if ( dd <= 0) {
			return false;
		}
		if (mm == 0 || mm == 2 || mm == 4 || mm == 6 || mm == 7 || mm == 9 || mm == 11) {
			if ( dd > 31) {
				return false;
			}
		}
		if (mm == 3 || mm == 5 || mm == 8 || mm == 10) {
			if ( dd > 30) {
				return false;
			}
		}	
		if (mm == 1) {
			// Gregorian leap years: 2000 is a leap year, 1900 is not.
			boolean leap = (yy % 4 == 0 && yy % 100 != 0) || yy % 400 == 0;
			if ( dd > (leap ? 29 : 28)) {
				return false;
			}
		}
		return true;
	}
	
	//HHMMSS
	public static boolean CheckDateHHMMSS(String hhmmss) {
		int hh = 0, mm = 0, ss = 0;
		hh = Integer.parseInt(hhmmss.substring(0, 2));
		if ( hh >= 0 && hh <= 23);
		else {
			return false;
		}	
		mm = Integer.parseInt(hhmmss.substring(2, 4));
		if (mm >= 0 && mm <= 59);
		else {
			return false;
		}	
		
		ss = Integer.parseInt(hhmmss.substring(4, 6));
		if (ss >= 0 && ss <= 59);
		else {
			return false;
		}
		return true;
	}
	
}
