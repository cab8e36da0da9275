package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.Channel;
import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.LOG;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jalterix.data.Disk;
import tool.Tool;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;
import jalterix.data.RemoteMediaExtent;
import com.lib.raidcmd.cmdhandlers.misc.PASSWORD;
import jalterix.data.PAGE21;
import java.util.Calendar;
import java.util.TimeZone;
import jalterix.data.PAGE18;
import jalterix.dataService.SAS;
import jalterix.data.HostSideValidValueList;
import jalterix.data.PAGE61;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE110;
import jalterix.data.IscsiIQN;
import java.util.LinkedHashMap;
import java.util.Vector;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.DBFlushException;
import jalterix.snapshot.SnapshotException;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import java.util.Iterator;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.dataService.MediaExtentId;
import com.lib.raidcmd.cmdhandlers.RAIDlib.DeviceSession;
import jalterix.data.DataManager;
import jalterix.data.filterObject;
import jalterix.dataService.ExtendedHostInfo;
import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import jalterix.Agent;
import jalterix.snapshot.SnapshotCmd;
import jalterix.dataService.SASMediaExtent;
import java.util.HashMap;

public class SET implements ICommand
{
	StdOutput stdOP = null;
	
	/**
	 * Applies a network setting to the channel whose physical number is chId, for slot A or slot B
	 * as given by assign. Returns 0 on success, 1 when the device call fails or slot B is asked of
	 * a management port, 5 for a malformed address and 11 for an unknown channel.
	 */
	private int setNetwork(RaidCmd raidcmd, String assign, int chId, String option, String ip, String mask, String gw, boolean bPrompt, boolean bReset)
	{
		Device device = raidcmd.m_device;
		String status = null;
		
		Channel[] chs = device.getNetworkChannel();
		Channel net = null;
		// net is cleared on each miss so it stays null when no channel has the physical number
		// chId.
		for(int i = 0; i < chs.length; i++)
		{
			net = chs[i];
			if(net.getPhysicalChannelNumber() == chId)
				break;
			else
				net = null;
		}
		
		if(net == null)
		{
			String str = raidcmd.getProperty("command_set_net_no_such_channel") + " '"+chId+"'";
			stdOP.setValues("", 1, 11, str, null, null);
	      	raidcmd.println(stdOP.getOutput());
	      	return stdOP.getRetCode();
		}
		
		String aip = "";
  		String amask = "";
  		String agw = "";
  		String bip = "";
  		String bmask = "";
  		String bgw = "";
  		
  		String tmpip = "";
  		String tmpmask = "";
  		String tmpgw = "";
  		
  		// The temp value
  		ArrayList<String> tmp = RaidToolLib.getNetworkParamters(raidcmd, chId, (assign.equalsIgnoreCase(ArgString.slotA())?(ArgString.slotB()):ArgString.slotA()));
  		// 0: management port flag; 1: ip; 2: mask; 3: gateway
  		boolean isManagePort = tmp.get(0).equalsIgnoreCase("true")?true:false;
  		// Current settings of the other slot; an empty ip means that slot has no configuration
  		// yet.
  		tmpip = tmp.get(1); tmpmask = tmp.get(2); tmpgw = tmp.get(3);
  		
  		// The device call takes both slots at once, so the slot not being changed is filled from
  		// its current values or from defaults.
  		if (assign.equalsIgnoreCase(ArgString.slotB())) // Configure slot b
  		{
  			// A management port has no slot B setting, so the request ends with code 1.
  			if(isManagePort)
  			{// Management port don't support 
  				stdOP.setValues("", 1, 1, "", null, null);
		      	raidcmd.println(stdOP.getOutput());
  				return 1;
  			}
  			else
  			{
  				// We will use the old configuration this setting is old one or pre-configuration one; 
  				if(tmpip.length() != 0) {aip = tmpip; amask = tmpmask; agw = tmpgw;}
  				else {aip = "10.0.0.1"; amask = "0.0.0.0"; agw = "0.0.0.0";}
  				// For slot B, slot A keeps its existing values or gets placeholder defaults when
  				// it has none.
  				bip = ip; bmask = mask; bgw = gw;
  			}
  		}
  		else
  		{
  			// Always use new configuration for CH
  			aip = ip; amask = mask; agw = gw;
  			// Keep the existing slot B values if there are any
  			if(tmpip.length() != 0) {bip = tmpip; bmask = tmpmask; bgw = tmpgw;}
  			else if(raidcmd.m_device.isRedundantEnabled()) 
  			{
  				// With redundancy enabled slot B must be given values, so defaults are used when
  				// none exist.
  				bip = "10.0.0.1"; bmask = "0.0.0.0"; bgw = "0.0.0.0";
  			}
  			else {bip = null; bmask = null; bgw = null;}
  			
  			// Management ports never send slot B values, even if some were found above.
  			if(isManagePort) {bip = null; bmask = null; bgw = null;}
  		}
  		
  		boolean needReset = false;
  		

		// The original timeout type is kept so the finally block can restore it whatever path is
		// taken.
		final int oriTimeoutType = device.getAgent().getIOTimeoutType();
		
		try{
			
			// Timeout type 4 is used only for the duration of the network update.
			device.getAgent().setIOTimeout(4);
			
	        if (option.equalsIgnoreCase("dhcp"))
	        {
	        	try {
	        		
	        		// The last arguments mark DHCP with 1 here and static with 0 below; the return
	        		// value says whether a controller reset is needed to apply the change.
	        		needReset |= device.setNetworkChannel(aip, amask, agw, null, null, null, 
	        				bip, bmask, bgw, null, null, null, 
	        				net
	                .getPhysicalChannelNumber(), 1, 0);
	        		
	        		if(!needReset)
	        		{
	      	  			status = raidcmd.getProperty("general_output_successful");
	      	  		}
	      	  		else
	      	  		{
	      	  			// With bReset and no bPrompt the user is asked first; with bReset and
	      	  			// bPrompt the reset starts without asking; without bReset the user is only
	      	  			// told a reset is needed.
	      	  			if(bReset && bPrompt==false){
	      	  				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
	       	      	  		if (prompt.DoAsk("y","n"))
	     				  {
	     					  ResetThread m_resetThread = new ResetThread(raidcmd);
	     					  m_resetThread.Tstart();
	     					  try 
	     					  {
	     						  // Polls every 500 ms until the reset thread says the command may
	     						  // return.
	     						  while(m_resetThread.canBeReturn != true){Thread.sleep(500L);}
	     						  status = raidcmd.getProperty("command_reset_re_connect_after_ready");
	     					  } 
	         				  catch (Exception e) {}
	     				  }
	      	  			   else
	      	  			   {
	      	  			       status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
	      	  			   }
	      	  			}
	      	  			else if(bReset && bPrompt==true){
		      	  			ResetThread m_resetThread = new ResetThread(raidcmd);
			    			m_resetThread.Tstart();
			    			try {
			    				while(m_resetThread.canBeReturn != true){Thread.sleep(500L);}
			    				status = raidcmd.getProperty("command_reset_re_connect_after_ready");
			    			} catch (Exception e) {}
	      	  			}
	      	  			else if(!bReset && bPrompt==true){
		      	  			status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
	      	  			}
	      	  			else
	      	  			{
	      	  				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
	      	  			}
	      	  		}
	        		
	        		stdOP.setValues("", 1, 0, (status == null ? "" : status), null/* data */, null);
	      			raidcmd.println(stdOP.getOutput());
	            } 
	        	catch (Exception e) 
	            {
		      	  stdOP.setValues("", 1, 1, "", null, null);
		      	  raidcmd.println(stdOP.getOutput());
		  		return 1;
	            }
	        }
	        else
	        {

	        	// Static mode checks ip, then gateway, then mask, stopping at the first that fails
	        	// to parse, with code 5. These checks do not run in DHCP mode.
	        	if (RaidToolLib.getIpByte(ip) == null)
	      	    {
		      	  status = raidcmd.getProperty("command_set_net_invaild_ip");
		      	  stdOP.setValues("", 1, 5, status, null, null);
		      	  raidcmd.println(stdOP.getOutput());
		      	  return 5;
	      	    }
	      	  
	      	    if (RaidToolLib.getIpByte(gw) == null)
	      	    {
	      	  	  status = raidcmd.getProperty("command_set_net_invaild_gateway");
	      	  	  stdOP.setValues("", 1, 5, status, null, null);
	      	  	  raidcmd.println(stdOP.getOutput());
	      	  	  return 5;
	      	    }
	      	    
	      	    if (RaidToolLib.getIpByte(mask) == null)
	      	    {
	      	  	  status = raidcmd.getProperty("command_set_net_invaild_net_mask");
	      	  	  stdOP.setValues("", 1, 5, status, null, null);
	      	  	  raidcmd.println(stdOP.getOutput());
	      	  	  return 5;
	      	    }
	    	    
	    	    try {
	    	    	
	    	    	// Static mode passes chId directly; in DHCP mode the channel number comes from
	    	    	// the matched channel, which has the same value.
	    	    	needReset |= device.setNetworkChannel(aip, amask, agw, null, null, null, 
	    	    			bip, bmask, bgw, null, null, null, 
	    	    			chId, 0, 0);
	    	    	
	    	    	if(!needReset)
	    	    	{
	    	  	  			status = raidcmd.getProperty("general_output_successful");
	    	  	  	}
	    	  	  	else
	    	  	  	{
	    	  	  		if(bReset && bPrompt==false){
	    	  	  			PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
	    	  	      	  		if (prompt.DoAsk("y","n"))
	    				 {
	    					  ResetThread m_resetThread = new ResetThread(raidcmd);
	    					  m_resetThread.Tstart();
	    					  try 
	    					  {
	    						  while(m_resetThread.canBeReturn != true){Thread.sleep(500L);}
	    						  status = raidcmd.getProperty("command_reset_re_connect_after_ready");
	    					  } 
	    					  catch (Exception e) {}
	    				 }
	    	  			   else
	    	  			   {
	    	  			       status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
	    	  			   }
	    	  		}
	    	  		else if(bReset && bPrompt==true){
	    	  			ResetThread m_resetThread = new ResetThread(raidcmd);
	    				m_resetThread.Tstart();
	    				try {
	    					while(m_resetThread.canBeReturn != true){Thread.sleep(500L);}
	    					status = raidcmd.getProperty("command_reset_re_connect_after_ready");
	    				} catch (Exception e) {}
	    	  		}
	    	  		else if(!bReset && bPrompt==true){
	    	  			status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
	    	  		}
	    	  		else
	    	  		{
	    	  			status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
	    	  		}
	    	  	  }
	    	    	
					stdOP.setValues("", 1, 0, (status == null ? "" : status), null/* data */, null);
					raidcmd.println(stdOP.getOutput());
					
				} 
	    	    catch (Exception e) 
		    	{
		      	  stdOP.setValues("", 1, 1, "", null, null);
		      	  raidcmd.println(stdOP.getOutput());
      		  return 1;
		    	}
	        }
		}
		catch(Exception e)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		finally
		{
			// Runs on every return path, including the early error returns inside the try.
			device.getAgent().setIOTimeout(oriTimeoutType);
		}
		
		return 0;
	}
	
	public int execute(RaidCmd raidcmd, String strParams)
	{
		stdOP = raidcmd.stdOP;
		
		Device device       = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		StringTokenizer st = new StringTokenizer(strParams, " ");
		
		int retCode = 0;
		
		   //底下是分析命令, 變成收進來的參數.
	      Pattern pat=Pattern.compile("([^\"&&[^']]+? )|([\\w]+=?[\"].*?[\"])|([\\w]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
	      // The regex only matches text followed by a space, so a space is appended to let the
	      // last token match; quoted tokens keep their quotes and may contain spaces.
	      Matcher mat = pat.matcher(strParams+" ");
	      
	      //統計參數共有幾個 number of parameter
	    	int len = 0;
	    	// First pass only counts matches to size the array; the matcher is then recreated so
	    	// the second pass starts from the beginning again.
	    	for(int i=0;mat.find();i++)len++;
	      String[] arrayParms = new String[len];
	      mat.reset();
	      mat = pat.matcher(strParams+" ");
	      //存入參數並且去頭尾空白
	      for(int i=0;mat.find();){
				arrayParms[i] = mat.group().trim();
				i++;
	      		}
		
		// An empty or all-blank parameter string yields no tokens, so the command is reported as
		// incomplete before arrayParms[0] is read.
		if(arrayParms.length <=0)
		{
			return RaidToolLib.IncompleteCmd(raidcmd);
		}
		
		// interrupt, history and log are handled before the device check and without taking the
		// lock, so they work while no controller is connected.
		if(arrayParms[0].equalsIgnoreCase("interrupt"))
		{
			return setInterruptPort(raidcmd, arrayParms);
		}
		if(arrayParms[0].equalsIgnoreCase("history"))
		{
			if (arrayParms.length==2)
			{
				try {
				// History size must be from 0 to 255; non-numeric input is caught below and
				// reported with return code 5.
				if (Integer.parseInt(arrayParms[1])<=255 && Integer.parseInt(arrayParms[1])>=0)
					raidcmd.m_AllCommands.SetMaxHistoryCmd(Integer.parseInt(arrayParms[1]));
				else{
		      	  stdOP.setValues("", 1, 5, (raidcmd.getProperty("command_set_history_exceed_boundary")+" '"+arrayParms[1]+"'"), null/* data */, null);
		      	  raidcmd.println(stdOP.getOutput());
		      	return 5;
		      	  }
				} catch (NumberFormatException nfe) {
		      	  stdOP.setValues("", 1, 5, "", null, null);
		      	  raidcmd.println(stdOP.getOutput());
		      	  return 5;
				}
				stdOP.setValues("", 1, 0, "", null, null);
		      	  raidcmd.println(stdOP.getOutput());
				return 0;
			}
			else
			{
		    	  stdOP.setValues("", 1, 3, (raidcmd.getProperty("general_output_use_help")), null/* data */, null);
		      	  raidcmd.println(stdOP.getOutput());
		      	return 3;
			}
		}
		if(arrayParms[0].equalsIgnoreCase("log"))
		{
			// strParams must be longer than "log " (four characters) before substring(4) is taken;
			// otherwise help is shown with code 3.
			if(strParams.length() <=3)
			{
		    	  stdOP.setValues("", 1, 3, (raidcmd.getProperty("general_output_use_help")), null/* data */, null);
		      	  raidcmd.println(stdOP.getOutput());
		      	return 3;
			}
			LOG log=new LOG();
			//from index 4 to end are parameters
			return log.execute(raidcmd,strParams.substring(4,strParams.length()));
			
		}
		
		if (device == null)
			return RaidToolLib.DeviceNotConnected(raidcmd);

		try
      	{
			   // Every device command below runs under this lock; failure to get it returns 13
			   // without touching the device.
			   device.forceLock(password,0);
      	}
          catch(Exception e)
          {	  
        	  stdOP.setValues("", 1, 13, "", null, null);
        	  raidcmd.println(stdOP.getOutput());
        	  return 13;  
          }		
		
		try{
			
			// Parsing command 
			      if ((arrayParms[0].equalsIgnoreCase("controller")) ||
			          (arrayParms[0].equalsIgnoreCase("ctlr"))){
			         retCode = setControllerSetting(raidcmd, arrayParms);
			         device.unLock();
			         return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("password")){
					retCode = setControllerPassword(raidcmd, arrayParms);
					device.unLock();
					return retCode;			      	 
			      }else if (arrayParms[0].equalsIgnoreCase("cache")){
			         // Unlike the other branches, cache returns without unlocking here.
			         return setControllerCache(raidcmd, arrayParms);
			      }else if (arrayParms[0].equalsIgnoreCase("disk")){
			    	  if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("smtest"))
			    		  retCode = setDiskSMARTtest(raidcmd, arrayParms);
			    	  else if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("saving"))
			    		  retCode = setDiskSaving(raidcmd, arrayParms);
			    	  else if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("flash"))
			    		  retCode = setDiskFlash(raidcmd, arrayParms);
			    	  else
			    		  retCode = setControllerDiskSetting(raidcmd, arrayParms);
			    	  device.unLock();
			    	  return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("channel") ||
			                arrayParms[0].equalsIgnoreCase("ch")){
			    	 // A channel or host change may drop the connection and clear
			    	 // raidcmd.m_device, so unlock is only attempted while the device is still
			    	 // set.
			    	 retCode = setControllerChannelSetting(raidcmd, arrayParms);
			    	 // only unlock if still connected
			    	 if(raidcmd.m_device != null)
			         device.unLock();
			    	 return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("host")){
					 retCode = setControllerHostSideParameter(raidcmd, arrayParms);
					 // only unlock if still connected
					 if(raidcmd.m_device != null)
					 device.unLock();
					 return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("rs232")){
			    	  retCode = setRs232Port(raidcmd, arrayParms);
			          device.unLock();
			          return retCode; 
			      }else if (arrayParms[0].equalsIgnoreCase("nvram")){
			    	  retCode = setControllerNvram(raidcmd, arrayParms);
			    	  device.unLock();
			    	  return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("net")){
			    	 if (device.supportNewIPStruc())
			        		 retCode = setControllerNetworkChannelNew(raidcmd, arrayParms);
			    	 else
			    		 retCode = setControllerNetworkChannel(raidcmd, arrayParms);
			    	 device.unLock();
			         return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("task")){
			    	  retCode = setControllerTask(raidcmd, arrayParms);
			    	  device.unLock();
			    	  return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("ld") ||
			                arrayParms[0].equalsIgnoreCase("logical-drive")){
			    	 if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("saving"))
			    		 retCode = setLDSaving(raidcmd, arrayParms);
			    	 else if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("shutdown"))
			    		 retCode = setLDShutdown(raidcmd, arrayParms);
			    	 else if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("undelete"))
			    		 retCode = setLDUndelete(raidcmd, arrayParms);
			    	 else
			    		 retCode = setLogicalDriveSetting(raidcmd, arrayParms);
			    	 device.unLock();
			    	 return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("iqn")){
			    	 retCode = iqnSetting(raidcmd, arrayParms);
			    	 device.unLock();
			    	 return retCode;
			      }else if (raidcmd.supportSnapshot() && 
			    		  		(arrayParms[0].equalsIgnoreCase("si")||
			                    arrayParms[0].equalsIgnoreCase("snapshot-image"))){
			    	  	retCode = setBATSetting(raidcmd, arrayParms);
			    	  	 device.unLock();
			    	  	return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("session")){
			    	 retCode = setSession(raidcmd, arrayParms);
			    	 device.unLock();
			         return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("opid")){
			    	 retCode = setDevicePlaneID(raidcmd, arrayParms);
			    	 device.unLock();
			         return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("replica")){
			    	  retCode = setReplica(raidcmd,arrayParms);
			    	  device.unLock();
			    	  return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("remote")){
			    	  retCode = setRemote(raidcmd,arrayParms);
			    	  device.unLock();
			    	  return retCode;  
			      }else if (arrayParms[0].equalsIgnoreCase("part") ||
			                arrayParms[0].equalsIgnoreCase("partition")){
			    	 if (arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("expand"))
			    		 retCode = setVVExpand(raidcmd,arrayParms);
			    	 else if (arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("purge"))
			    		 retCode = setVVPurge(raidcmd,arrayParms);
			    	 else if (arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("reclaim"))
			    		 retCode = setVVReclaim(raidcmd,arrayParms);
			    	 else
			    		 retCode = setVV(raidcmd,arrayParms);
			    	 device.unLock();
			    	 return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("lv") || 
			                arrayParms[0].equalsIgnoreCase("logical-volume")){
			    	  if (arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("expand"))
			    		  retCode = setPoolLVExpand(raidcmd,arrayParms);
			    	  else if (arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("threshold"))
			    		  retCode = setPoolThreshold(raidcmd,arrayParms);
			    	  else
			    		  retCode = setPool(raidcmd,arrayParms);
			    	  device.unLock();
			    	  return retCode;
			      }else if (arrayParms[0].equalsIgnoreCase("device")){
			    	  if (arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("flash"))
			    		  retCode = setDeviceFlash(raidcmd,arrayParms);
			    	  else if (arrayParms.length>1)
			    		  retCode = RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			    	  else
			    		  retCode = RaidToolLib.noRequiredParamter(raidcmd);
			    	  device.unLock();
			    	  return retCode;
			      }
			      else
			      {
			         stdOP.setValues("", 1, 4, raidcmd.getProperty("command_set_no_such_command"), null, null); 
			         raidcmd.println(stdOP.getOutput());
			         device.unLock();
			         return 4;
			      }
		}
	      catch (NumberFormatException nfe) 
	      {	  
	      	  // Only the controller branch quotes arrayParms[2] in the message.
	      	  if ((arrayParms[0].equalsIgnoreCase("controller")) ||
	      	      (arrayParms[0].equalsIgnoreCase("ctlr")))
	      		  stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_net_param_must_be_numberic")+": '"+arrayParms[2]+"'", null, null);
	      	  else
	      		  stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_net_param_must_be_numberic"), null, null);      	  
	      	  raidcmd.println(stdOP.getOutput());
	      	  retCode = 5;  
	      }
	      catch (Exception nfe) 
	      {	  
	      	  // only while still connected: a reset clears m_device, and the unlock after it fails
	      	  if(raidcmd.m_device != null)
	      	  retCode = RaidToolLib.Fail(raidcmd);
	      }
	      // Reached only after an exception; unlock errors are ignored so the return code set
	      // above is kept.
	      try{device.unLock();}catch(Exception e){/*Do nothing*/}
	      return retCode;
	}

	/**
	 * The first argument is the port. A nonzero port starts the listener with the remaining
	 * arguments joined by spaces as the abort command; 0 stops the running listener.
	 */
	private int setInterruptPort(RaidCmd raidcmd, String[] arrayParms)
	{
		if(arrayParms.length < 2)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		int port = -1;
		try
		{
			port = Integer.parseInt(arrayParms[1]);
		}
		catch(Exception e)
		{ return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);}
		
		if(port != 0)
		{
			// Only one listener may run; a second start is rejected while the thread is alive.
			if(raidcmd.abortListenerThread != null && raidcmd.abortListenerThread.isAlive())
				 return RaidToolLib.invalidStatus(raidcmd, "Interrupt listener thread is already running");
			
			String abortCmd = "";
			try
			{
				// A missing abort command throws here and is reported as a failure.
				abortCmd = arrayParms[2];
				for(int i = 3; i < arrayParms.length; i++)
					abortCmd += " "+arrayParms[i];
				
				raidcmd.startInterruptHandler(port, abortCmd);
			}
			catch(Exception e)
			{ return RaidToolLib.Fail(raidcmd);}
		}
		else
		{
			if(raidcmd.abortListenerThread == null)
				return RaidToolLib.notExist(raidcmd, "No thread to turn off");
			
			// Each close is guarded on its own so a failure in one does not stop the next, and the
			// reference is always cleared at the end.
			try {raidcmd.abortListenerThread.intListener.close();} catch (Exception e) {/*Do nothing*/}
			try {raidcmd.abortListenerThread.client.close();} catch (Exception e) {/*Do nothing*/}
			try {raidcmd.abortListenerThread = null;} catch (Exception e) {/*Do nothing*/}
		}
		
		return RaidToolLib.Successful(raidcmd);
	}

    /**
     * Starts a SMART self-test on one disk, chosen by its position in the disk list. Before
     * starting, it prints the recommended polling time for the chosen test.
     */
    private int setDiskSMARTtest(RaidCmd raidcmd, String[] arrayParms)
    {
      Device device = raidcmd.m_device;
      // Accepts three or four arguments; the fourth, if present, must be "mode=<type>".
      if (arrayParms.length > 4) {
        return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
      }
      if (arrayParms.length < 3) {
        return RaidToolLib.noRequiredParamter(raidcmd);
      }
      // With no mode argument, the offline short self-test is used.
      String mode = "OfflineShortSelfTest";
      if (arrayParms.length == 4) {
        if (!arrayParms[3].startsWith("mode="))
          return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);

        if (arrayParms[3].substring(5).equals("offline-short"))
          mode = "OfflineShortSelfTest";
        else if (arrayParms[3].substring(5).equals("offline-extended"))
          mode = "OfflineExtendSelfTest";
        else if (arrayParms[3].substring(5).equals("captive-short"))
          mode = "CaptiveShortSelftTest";
        else if (arrayParms[3].substring(5).equals("captive-extended"))
          mode = "CaptiveExtendSelftTest";
        else {
          return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }
      }
      try
      {
        int diskIdx = 0; int chl = 0; int devid = 0;

        // Returns the disk list. A disk's position in this list is the index the user supplies.
        ArrayList disks = device.dataManager.getEIObjects(11);
       
        boolean driveFound = false;
        try
        {
          diskIdx = Integer.parseInt(arrayParms[2]);
        }
        catch (NumberFormatException nfe) {
          RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '").append(arrayParms[2]).append("'").toString());
          return 5;
        }
        // The loop only acts on the entry whose position equals diskIdx. A negative index, or one
        // at or past the list size, leaves driveFound false and reports "not found".
        for (int i = 0; i < disks.size(); i++) {
          if (i != diskIdx)
            continue;
          Disk disk = (Disk)disks.get(i);

          // A disk whose drive status is 63 is treated as absent. The loop still breaks on that
          // index, so no other disk is tried.
          if (disk.getDriveStatus() != 63)
          {
            driveFound = true;
            chl = disk.getLogicalChannelNumber();
            devid = disk.getScsiID();

            // SMART is enabled on demand, then checked again. If it is still off, the disk is
            // reported as not supporting SMART and no test is started.
            if (!RaidToolLib.isSMARTEnabled(device, chl, devid))
              RaidToolLib.setSMARTEnable(device, chl, devid, true);
            if (!RaidToolLib.isSMARTEnabled(device, chl, devid)) {
              stdOP.setValues("", 1, 19, new StringBuilder(String.valueOf(raidcmd.getProperty("command_show_disk_not_support"))).append(" '").append(diskIdx).append("'").toString(), null, null);

              raidcmd.println(stdOP.getOutput());return 19;
            }

            String infoString = "SMART self-test: ";
            if (mode.equalsIgnoreCase("OfflineShortSelfTest"))
              infoString = new StringBuilder(String.valueOf(infoString)).append("Offline Short ").toString();
            else if (mode.equalsIgnoreCase("OfflineExtendSelfTest"))
              infoString = new StringBuilder(String.valueOf(infoString)).append("Offline Extended ").toString();
            else if (mode.equalsIgnoreCase("CaptiveShortSelftTest"))
              infoString = new StringBuilder(String.valueOf(infoString)).append("Captive Short ").toString();
            else if (mode.equalsIgnoreCase("CaptiveExtendSelftTest")) {
              infoString = new StringBuilder(String.valueOf(infoString)).append("Captive Extended ").toString();
            }

            byte[] output = RaidToolLib.getDiskSMART(device, chl, devid, 0, false);
            int pollTime = 0;
            if ((mode.equalsIgnoreCase("OfflineShortSelfTest")) || (mode.equalsIgnoreCase("CaptiveShortSelftTest")))
            {
              // The short-test polling time is read from a single signed byte. Values of 128 and
              // above would therefore come out negative.
              pollTime = output[372]; } else {
              // 0xFF here means the polling time is taken from the two-byte field at 375
              if ((output[373] & 0xFF) == 255)
                pollTime = Tool.getInt(output, 375, 2); else
                pollTime = output[373];
            }
            infoString = new StringBuilder(String.valueOf(infoString)).append("mode, recommended polling time: ").append(pollTime).append(" min(s)").toString();
            raidcmd.println(infoString);
          
           
                // A nonzero result from starting the self-test is turned into an exception. The
                // outer handler catches it and the method ends with Fail.
                if (RaidToolLib.setSMARTSelfTest(device, chl, devid, mode) !=0)
                    	 {
                    	
                    throw  new Exception(); }
          
          }
          break;
        }

        if (!driveFound) {
          stdOP.setValues("", 1, 11, new StringBuilder(String.valueOf(raidcmd.getProperty("command_show_disk_not_found"))).append(" '").append(diskIdx).append("'").toString(), null, null);

          raidcmd.println(stdOP.getOutput());return 11;
        }

        
        stdOP.setValues("", 1, 0, new StringBuilder("Self-test took ").append(RaidToolLib.getRunningTime()).append(" sec(s) to finish").toString(), null, null);

        raidcmd.println(stdOP.getOutput());return 0;
      } catch (Exception e) {
      }
      return RaidToolLib.Fail(raidcmd);
    }

    /**
     * Configures the global idle (level1) and sleep (level2) power-saving timers. mode must be
     * 0..3, and each level must be one of 1, 5, 10, 30 or 60 minutes.
     */
    private int setDiskSaving(RaidCmd raidcmd, String[] arrayParms)
    {
      Device device = raidcmd.m_device;
      if (arrayParms.length > 5)
        return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
      if (arrayParms.length < 3) {
        return RaidToolLib.noRequiredParamter(raidcmd);
      }
      // Failures while refreshing the power-saving parameters and the disk list are ignored. The
      // command continues with whatever state the device already holds.
      try {
        device.initPowerSavingTaskParameter();
        device.initAllDisks();
      } catch (Exception localException1) {
      }
      int mode = 1; int idleIdx = 2; int sleepIdx = 3;
      try
      {
        // This is always true, because fewer than three arguments already returned. The defaults
        // of mode 1, idle index 2 and sleep index 3 are therefore always replaced by parsed
        // values.
        if (arrayParms.length != 2) {
          try {
            mode = Integer.parseInt(arrayParms[2]);
          } catch (NumberFormatException nfe) {
            RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '").append(arrayParms[2]).append("'").toString());
            return 5;
          }
          if ((mode < 0) || (mode > 3)) {
            return RaidToolLib.invalidParamter(raidcmd, new StringBuilder("Invalid power saving mode: '").append(mode).append("'").toString());
          }
          if (mode != 0)
          {
            int level1 = 5; int level2 = 10;
            for (int i = 3; i < arrayParms.length; i++) {
              if (arrayParms[i].startsWith("level1=")) {
                // The mode == 0 test can never be true inside this branch, because it only runs
                // when mode != 0. Only mode 3 rejects level1 and only mode 2 rejects level2.
                if ((mode == 0) || (mode == 3))
                  return RaidToolLib.invalidConfig(raidcmd, new StringBuilder("The parameter 'level1' could not be used for mode: '").append(mode).append("'").toString());
                // A non-numeric value after "level1=" or "level2=" throws NumberFormatException.
                // That exception is not caught here, so it reaches the outer handler and the
                // method returns Fail instead of an invalid-parameter code.
                level1 = Integer.valueOf(arrayParms[i].substring(7)).intValue();
              }
              else if (arrayParms[i].startsWith("level2=")) {
                if ((mode == 0) || (mode == 2))
                  return RaidToolLib.invalidConfig(raidcmd, new StringBuilder("The parameter 'level2' could not be used for mode: '").append(mode).append("'").toString());
                level2 = Integer.valueOf(arrayParms[i].substring(7)).intValue();
              } else {
                return RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '").append(arrayParms[i]).append("'").toString());
              }
            }
            if ((level1 != 1) && (level1 != 5) && (level1 != 10) && (level1 != 30) && (level1 != 60)) {
              return RaidToolLib.invalidParamter(raidcmd, new StringBuilder("Invalid time for level1: '").append(level1).append("'").toString());
            }
            if ((level2 != 1) && (level2 != 5) && (level2 != 10) && (level2 != 30) && (level2 != 60)) {
              return RaidToolLib.invalidParamter(raidcmd, new StringBuilder("Invalid time for level2: '").append(level2).append("'").toString());
            }
            
            // Maps each allowed minute value to an index: 1, 5, 10, 30, 60 become 1 through 5. The
            // checks just above guarantee one case always matches.
            switch (level1)
            {
            case 1:
              idleIdx = 1;
              break;
            case 5:
              idleIdx = 2;
              break;
            case 10:
              idleIdx = 3;
              break;
            case 30:
              idleIdx = 4;
              break;
            case 60:
              idleIdx = 5;
            }

            switch (level2) {
            case 1:
              sleepIdx = 1;
              break;
            case 5:
              sleepIdx = 2;
              break;
            case 10:
              sleepIdx = 3;
              break;
            case 30:
              sleepIdx = 4;
              break;
            case 60:
              sleepIdx = 5;
            }
             
          }
          else if (arrayParms.length > 3) {
            if (arrayParms[3].toLowerCase().indexOf("level1") != -1)
              return RaidToolLib.invalidConfig(raidcmd, new StringBuilder("The parameter 'level1' could not be used for mode: '").append(mode).append("'").toString());
            if (arrayParms[3].toLowerCase().indexOf("level2") != -1)
              return RaidToolLib.invalidConfig(raidcmd, new StringBuilder("The parameter 'level2' could not be used for mode: '").append(mode).append("'").toString());
            return RaidToolLib.invalidParamter(raidcmd, new StringBuilder("'").append(arrayParms[3]).append("'").toString());
          }
          else
          {
            // Mode 0 with no extra arguments disables both the idle and the sleep timers.
            idleIdx = 0; sleepIdx = 0;
          } }
        // This runs after any explicit level settings, so it overrides them. Mode 3 always zeroes
        // the idle index and mode 2 always zeroes the sleep index. Modes 1 and 0 keep whatever the
        // indices hold at this point.
        if (mode == 3)
          idleIdx = 0;
        else if (mode == 2) {
          sleepIdx = 0;
        }
        if (device.getScheduledTaskSeqNumber() != -1)
        {
          if (device.powerSavingGlobalIdleIdentifier !=-1)
            device.clearScheduledTask(device.powerSavingGlobalIdleIdentifier);
          // Idle is cleared and set first, and the task parameters are re-read before the sleep
          // step. The second sequence-number check therefore sees the state left by the first
          // call.
          device.setPowerSaving(0, 3, idleIdx, 18, new int[0]);
        }
        try
        {
          device.initPowerSavingTaskParameter();
        } catch (Exception localException2) {
        }
        if (device.getScheduledTaskSeqNumber() != -1)
        {
          if (device.powerSavingGlobalSleepIdentifier != -1)
            device.clearScheduledTask(device.powerSavingGlobalSleepIdentifier);
          device.setPowerSaving(0, 2, sleepIdx, 18, new int[0]);
        }

        return RaidToolLib.Successful(raidcmd);
      } catch (Exception e) {
      }
      return RaidToolLib.Fail(raidcmd);
    }

    private int setDiskFlash(RaidCmd raidcmd, String[] arrayParms)
    {
      Device dev = raidcmd.m_device;
      // With no index argument, -1 is passed to setIdentifyDisk.
      int idx = -1;
      if (arrayParms.length > 3) {
        return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
      }
      try
      {
        // A failed disk refresh is ignored, and identification is still attempted.
        dev.initAllDisks();
      } catch (Exception localException) {
      }
      try {
        try {
          if (arrayParms.length == 3) {
            idx = Integer.parseInt(arrayParms[2]);
          }
          RaidToolLib.setIdentifyDisk(dev, idx);
        } catch (NumberFormatException e) {
          // Only Integer.parseInt can throw NumberFormatException here, so arrayParms[2] is known
          // to exist when this message is built.
          return RaidToolLib.invalidParamter(raidcmd, new StringBuilder("Invalid Disk index: ").append(arrayParms[2]).toString());
        }
        return RaidToolLib.Successful(raidcmd);
      } catch (Exception e) {
      }
      return RaidToolLib.Fail(raidcmd);
    }

    private int setControllerDiskSetting(RaidCmd raidcmd, String[] arrayParms)
    {
      int retCode = 0;
      // Needs at least a subcommand in position 1. The handlers it routes to read their own
      // arguments from position 2 onward.
      if (arrayParms.length <= 1)
      {
        stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);

        raidcmd.println(stdOP.getOutput());return 3;
      }

      if (arrayParms[1].equalsIgnoreCase("parm"))
      {
        retCode = setControllerDriveSideParameter(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("spare"))
      {
        retCode = setControllerSpare(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("clone"))
      {
        retCode = setControllerDiskClone(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("copy"))
      {
        retCode = setControllerDiskCopy(raidcmd, arrayParms);
      }
      else if (arrayParms[1].equalsIgnoreCase("scan"))
      {
        retCode = setControllerDiskMediaScan(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("scrub"))
      {
        retCode = setControllerDiskScrub(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("clear"))
      {
        retCode = setControllerDiskClear(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("format"))
      {
        retCode = setControllerDiskFormat(raidcmd, arrayParms);
      }
      else if (arrayParms[1].equalsIgnoreCase("rwtest"))
      {
          retCode = setControllerDiskRWTest(raidcmd, arrayParms);
       }
      else
      {
        return RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '").append(arrayParms[1]).append("'").toString());
      }

      return retCode;
    }

    private int setControllerDiskMediaScan(RaidCmd raidcmd, String[] arrayParms)
    {
      if (arrayParms.length < 3)
      {
        stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);

        raidcmd.println(stdOP.getOutput());return 3;
      }

      if (arrayParms.length >= 6)
      {
        stdOP.setValues("", 1, 5, "", null, null);

        raidcmd.println(stdOP.getOutput());return 5;
      }

      // Defaults are a one-pass scan at priority 0. Giving "-a" sets opType to 145 whatever the
      // mode argument says, and a later mode= argument can override it again.
      int opType = 18; int priority = 0; int[] diskIds = (int[])null;
      for (int i = 2; i < arrayParms.length; i++) {
        String param = null;
        if (arrayParms[i].startsWith("mode=")) {
          param = arrayParms[i].substring(5);
          // The mode and priority values are matched by prefix, so for example "one-pass-x" is
          // accepted as "one-pass".
          if (param.startsWith("continues"))
            opType = 17;
          else if (param.startsWith("one-pass"))
            opType = 18;
          else {
            stdOP.setValues("", 1, 5, new StringBuilder("'").append(param).append("'").toString(), null, null);

            raidcmd.println(stdOP.getOutput());return 5;
          }
        }
        else if (arrayParms[i].startsWith("priority=")) {
          param = arrayParms[i].substring(9);
          if (param.startsWith("low"))
            priority = 1;
          else if (param.startsWith("normal"))
            priority = 2;
          else if (param.startsWith("improved"))
            priority = 3;
          else if (param.startsWith("high"))
            priority = 4;
          else {
            stdOP.setValues("", 1, 5, new StringBuilder("'").append(param).append("'").toString(), null, null);

            raidcmd.println(stdOP.getOutput());return 5;
          }
        }
        else if (arrayParms[i].equalsIgnoreCase("-a"))
          opType = 145;
        else {
          // A comma-separated list of disk indices. If more than one list is given, only the last
          // one is kept.
          String[] ids = arrayParms[i].split(",");
          diskIds = new int[ids.length];
          for (int j = 0; j < ids.length; j++)
            try {
              diskIds[j] = Integer.parseInt(ids[j]);
            } catch (NumberFormatException nfe) {
              stdOP.setValues("", 1, 5, new StringBuilder("'").append(ids[j]).append("'").toString(), null, null);

              raidcmd.println(stdOP.getOutput());return 5;
            }
        }
      }
      // At least one disk index is required. "-a" on its own does not count as selecting disks.
      if ((diskIds == null) || (diskIds.length <= 0)) {
        stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_disk_not_found_specified"), null, null);

        raidcmd.println(stdOP.getOutput());return 11;
      }

      // The priority level is scaled by three before it is passed on. Example: low gives 3, normal
      // 6, improved 9, high 12. When no priority= argument is given, 0 is passed.
      return DiskMediaScan(raidcmd, diskIds, opType, priority * 3);
    }

    private int setControllerDiskRWTest(RaidCmd raidcmd, String[] arrayParms)
    {
      if (arrayParms.length < 3)
      {
        stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);

        raidcmd.println(stdOP.getOutput());return 3;
      }

      if (arrayParms.length > 7)
      {
        stdOP.setValues("", 1, 5, "", null, null);

        raidcmd.println(stdOP.getOutput());return 5;
      }

      int[] diskIds = (int[])null;
      // By default the test is read-write with no error handling and no recovery.
      int action = 23; int modeFlag = 0; int err = 0; int recover = 0;

      for (int i = 2; i < arrayParms.length; i++) {
        String param = null;
        // Giving "-a" forces action 16. A mode= argument that comes later replaces it.
        if (arrayParms[i].equalsIgnoreCase("-a"))
          action = 16;
        else if (arrayParms[i].startsWith("mode="))
        {
          param = arrayParms[i].substring(5);
          if (param.startsWith("read-write"))
            action = 23;
          else if (param.startsWith("read-only"))
            action = 20;
          else if (param.startsWith("reset"))
            action = 1;
          else if (param.startsWith("force"))
            action = 24;
          else {
            stdOP.setValues("", 1, 5, new StringBuilder(" '").append(param).append("'").toString(), null, null);

            raidcmd.println(stdOP.getOutput());return 5;
          }
        }
        else if (arrayParms[i].startsWith("error="))
        {
          param = arrayParms[i].substring(6);
          if (param.startsWith("none"))
            err = 0;
          else if (param.startsWith("abort"))
            err = 1;
          else if (param.startsWith("critical"))
            err = 2;
          else {
            stdOP.setValues("", 1, 5, new StringBuilder(" '").append(param).append("'").toString(), null, null);

            raidcmd.println(stdOP.getOutput());return 5;
          }
        }
        else if (arrayParms[i].startsWith("recovery=")) {
          param = arrayParms[i].substring(9);
          if (param.startsWith("none"))
            recover = 0;
          else if (param.startsWith("mark"))
            recover = 1;
          else if (param.startsWith("auto"))
            recover = 2;
          else if (param.startsWith("attempt"))
            recover = 5;
          else {
            stdOP.setValues("", 1, 5, new StringBuilder(" '").append(param).append("'").toString(), null, null);

            raidcmd.println(stdOP.getOutput());return 5;
          }
        }
        else {
          String[] ids = arrayParms[i].split(",");
          diskIds = new int[ids.length];
          for (int j = 0; j < ids.length; j++)
            try {
              diskIds[j] = Integer.parseInt(ids[j]);
            } catch (NumberFormatException nfe) {
              stdOP.setValues("", 1, 5, new StringBuilder(" '").append(ids[j]).append("'").toString(), null, null);

              raidcmd.println(stdOP.getOutput());return 5;
            }
        }
      }
      // Packs error handling into the low four bits and recovery into the bits above. Example:
      // error=critical (2) with recovery=attempt (5) gives 2 + (5 << 4) = 82. Error values only
      // reach 0..2, so they never spill into the recovery bits.
      modeFlag = err + (recover << 4);
      if ((diskIds == null) || (diskIds.length <= 0)) {
        stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_disk_not_found_specified"), null, null);

        raidcmd.println(stdOP.getOutput());return 11;
      }

      return DiskRWTest(raidcmd, diskIds, action, modeFlag);
    }
	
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

	/**
	 * Applies cache options to page 3, sub-page 1 as one mask/value pair: each option sets its
	 * bits in lMask and its choice in lValue, so bits not named on the command line are left
	 * unchanged by the controller. Every return path releases the device lock first.
	 */
	private int setControllerCache(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;

		Device device = raidcmd.m_device;
		String status = null;
		int iResult = 1;
		boolean bReset = false; // no reset at first
		boolean bPrompt = false;
		if (arrayParms.length <= 1) {
			stdOP.setValues("", iResult, retCode = 3,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());

			try {
				// unlock target
				device.unLock();
			} catch (Exception e) {
				// do nothing
			}
			return retCode;
		}
		// Scrub only flushes the cache and always returns 14, whether or not the flush succeeded;
		// an AgentException is ignored and only an EIException prints the not-supported message.
		if (arrayParms[1].equalsIgnoreCase("scrub")) {
			try {
				device.miscFlushCache(0);
			} catch (AgentException abEx) {
			} catch (EIException eiEx) {
				stdOP.setValues("", iResult, 14,
						raidcmd.getProperty("command_set_srub_not_support"), null, null);
				raidcmd.println(stdOP.getOutput());
			}
			try {
				device.unLock();
			} catch (Exception e) {
				// do nothing
			}
			return 14;
		}

		long lMask = 0;
		long lValue = 0;

		String param = null;
		boolean bChangeCacheOptimize = false;

		for (int i = 1; i < arrayParms.length; i++) {
			param = null;
			if (arrayParms[i].startsWith("write=")) {
				param = arrayParms[i].substring(6);
				// Bit 0 selects write policy: set for write-back, clear for write-through.
				lMask |= 1;
				if (param.startsWith("write-back")) {
					lValue |= 1;
				} else if (param.startsWith("write-through")) {
					lValue |= 0;
				} else {
					stdOP.setValues("", iResult, retCode = 5,
							new StringBuilder(" '").append(param).append("'").toString(), null, null);
					raidcmd.println(stdOP.getOutput());

					try {
						device.unLock();
					} catch (Exception e) {
					}
					return retCode;
				}
			} else if (arrayParms[i].startsWith("access=")) {
				bChangeCacheOptimize = true;
				param = arrayParms[i].substring(7);
				// Bit 8 selects access pattern: clear for random, set for sequential. This change
				// only takes effect after a reset, tracked by bChangeCacheOptimize.
				lMask |= (1 << 8);
				if (param.startsWith("random")) {
					lValue |= 0;
				} else if (param.startsWith("sequential")) {
					lValue |= (1 << 8);
				} else {
					stdOP.setValues("", iResult, retCode = 5,
							new StringBuilder(" '").append(param).append("'").toString(), null, null);
					raidcmd.println(stdOP.getOutput());

					try {
						device.unLock();
					} catch (Exception e) {
					}
					return retCode;
				}
			} else if (arrayParms[i].startsWith("sync-period=")) {
				// Sync period uses a 3-bit field at bits 16-18. Value 0 in the field means
				// disable, 1 means a period of 0, and n+2 selects entry n+1 of the controller's
				// list; e.g. list entry index 2 gives (2+1)*0x10000 = 0x30000.
				lMask |= 0x70000;
				param = arrayParms[i].substring(12);
				if (param.equalsIgnoreCase("disable")) {
					lValue |= 0;
					continue;
				}
				// try to check sync period is correct
				try {
					if (Integer.parseInt(param) == 0) {
						lValue |= 0x10000;
						continue;
					}
					// Allowed periods come from the controller itself; if that query fails, the
					// agent and EI exceptions below are swallowed and the field keeps whatever was
					// ORed so far, so the mask still covers it.
					int[] t = raidcmd.m_device.getPageDataValueList(0x3, 1, 268435457).getValueList();
					boolean foundValue = false;
					for (int n = 0; n < t.length; n++) {
						// parseInt is repeated per entry; a non-numeric value already failed on
						// the zero check above, so a NumberFormatException here cannot occur for
						// new input.
						if (Integer.parseInt(param) == t[n]) {
							foundValue = true;
							lValue |= ((n + 1) * 0x10000);
							break;
						}
					}
					if (!foundValue) {
						stdOP.setValues("", iResult, retCode = 5,
								new StringBuilder(" '").append(param).append("'").toString(), null, null);
						raidcmd.println(stdOP.getOutput());

						try {
							device.unLock();
						} catch (Exception e) {
						}
						return retCode;
					}
				} catch (AgentException agEx) {
					// do nothing
				} catch (EIException eiEx) {
					// do nothing
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", iResult, retCode = 5,
							new StringBuilder(" '").append(param).append("'").toString(), null, null);
					raidcmd.println(stdOP.getOutput());

					try {
						device.unLock();
					} catch (Exception e) {
					}
					return retCode;
				}
			} else if (arrayParms[i].equalsIgnoreCase("-r")) {
				bReset = true;
				continue;
			} else if (arrayParms[i].equalsIgnoreCase("-y")) {
				bPrompt = true;
				continue;
			} else {
				stdOP.setValues("", iResult, retCode = 5,
						new StringBuilder(" '").append(arrayParms[i]).append(":").toString(), null, null);
				raidcmd.println(stdOP.getOutput());

				try {
					device.unLock();
				} catch (Exception e) {
				}
				return retCode;
			}
		}
		// arrayParms.length <= 1 already returned above, so this branch is not reached.
		if (arrayParms.length < 2) {
			stdOP.setValues("", iResult, retCode = 3,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());

			try {
				device.unLock();
			} catch (Exception e) {
				// do nothing
			}
			return retCode;
		}

		// Nothing is written when only -r or -y were given, since they add no bits to the mask.
		if (lMask > 0) {
			SetPageData pageData = new SetPageData();
			pageData.clearPageData();
			pageData.setPageNumber(3, 1);
			pageData.addDataBlock(1L, lMask, lValue);
			try {
				device.setPageData(pageData);

				// -y answers every prompt in advance, so -r with -y resets without asking and -y
				// alone just reports that a reset is needed.
				if (bReset && !bPrompt) {
					// ask user to reset or not
					PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
					// YES
					if (prompt.DoAsk("y", "n")) {
						ResetThread m_resetThread = new ResetThread(raidcmd);
						m_resetThread.Tstart();
						try {
							// Polls every 500 ms until the reset thread reports it may return;
							// there is no timeout, so a thread that never sets canBeReturn blocks
							// this command.
							while (!m_resetThread.canBeReturn) {
								Thread.currentThread();
								Thread.sleep(500);
							}
							status = raidcmd.getProperty("command_reset_re_connect_after_ready");
						} catch (Exception e) {
						}

					} else // NO
					{
						status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
					}

				} else if (bReset && bPrompt) // YES
				{
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread();
							Thread.sleep(500);
						}
						status = raidcmd.getProperty("command_reset_re_connect_after_ready");
					} catch (Exception e) {
					}
				} else if (!bReset && bPrompt) {
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
					try {
						device.unLock();
					} catch (Exception e) {
					}
				} else {
					// When the mask holds the sync-period bits (0x70000) no reset message is
					// shown, since lMask is then at least 0x70000.
					if (lMask < 0x70000)
						status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
					try {
						device.unLock();
					} catch (Exception e) {
					}
				}
			} catch (EIException eiEx) {
				stdOP.setValues("", iResult, 21, "", null, null);
				raidcmd.println(stdOP.getOutput());
				try {
					device.unLock();
				} catch (Exception e) {
				}
				return 1;
			} catch (AgentException agEx) {
				stdOP.setValues("", iResult, retCode = 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				try {
					device.unLock();
				} catch (Exception e) {
				}
				return retCode;
			}
			// Overrides any reset-confirmation status set above so an access change made without
			// -r always reports that a reset is needed.
			if (bChangeCacheOptimize && !bReset) {
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
		}

		try {
			// unlock target
			device.unLock();
		} catch (Exception e) {
			// do nothing
		}

		stdOP.setValues("", iResult, 0, status == null ? "" : status, null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}

	/**
	 * Accepts either no argument, which prompts interactively, or one "password=old,new" argument;
	 * anything beyond index 1 is rejected.
	 */
	private int setControllerPassword(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		if (arrayParms.length < 1)
			return RaidToolLib.noRequiredParamter(raidcmd);
		if (arrayParms.length > 2)
			return RaidToolLib.unknownParamter(raidcmd, arrayParms[2]);

		// change in interactive mode
		if (arrayParms.length == 1) {
			PASSWORD pass = new PASSWORD();
			retCode = pass.getPasswordPrompt(raidcmd);
		} else {

			if (arrayParms.length > 1) {
				// password=
				if (!arrayParms[1].toLowerCase().startsWith("password=")) {
					return RaidToolLib.unknownParamter(raidcmd, arrayParms[1]);
				} else {
					// A value without a comma is rejected, so both old and new parts are always
					// present in the split, though either may be empty.
					if (arrayParms[1].indexOf(",") < 0)
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
					String oldPass = "";
					String newPass = "";
					String originalPass = "";
					String[] pwds = arrayParms[1].substring(9).split("[,]");
					if (pwds.length >= 1)
						oldPass = pwds[0];
					if (pwds.length >= 2)
						newPass = pwds[1];

					// One pair of matching surrounding quotes is stripped so passwords can be
					// given quoted on the shell.
					if (newPass.startsWith("\"") && newPass.endsWith("\"") || newPass.startsWith("'") && newPass.endsWith("'")) {
						newPass = newPass.substring(1, newPass.length() - 1);
					}
					if (oldPass.startsWith("\"") && oldPass.endsWith("\"") || oldPass.startsWith("'") && oldPass.endsWith("'")) {
						oldPass = oldPass.substring(1, oldPass.length() - 1);
					}

					// The old password is checked twice: first against the one held by this
					// session, ignoring case, then by locking the controller with it.
					originalPass = raidcmd.m_strPasswd;
					// correct old password within host
					if (!oldPass.equalsIgnoreCase(originalPass))
						return RaidToolLib.authenticateFailed(raidcmd, "Old password incorrect");

					try {
						// test old pass correct or incorrect
						raidcmd.m_device.forceLock(oldPass, 0);
					} catch (Exception e) {
						return RaidToolLib.authenticateFailed(raidcmd, "Old password incorrect");
					}

					try {
						// try to set new controller password
						raidcmd.m_device.setPassword(0, newPass);
						// The session and the stored password list are updated only after the
						// controller accepted the new password.
						raidcmd.m_strPasswd = newPass;
						// update current password
						RaidToolLib.addPwd(raidcmd.m_device.getUID(), newPass);
					} catch (Exception e) {
						return RaidToolLib.Fail(raidcmd);
					}
				}
			} else {
				return RaidToolLib.noRequiredParamter(raidcmd);
			}
		}
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return retCode;

	}

	private int setControllerSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;

		if (arrayParms.length <= 1) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms[1].equalsIgnoreCase("name")) {
			retCode = setControllerName(raidcmd, arrayParms);

		} else if (arrayParms[1].equalsIgnoreCase("date")) {
			retCode = setControllerDate(raidcmd, arrayParms);

		} else if (arrayParms[1].equalsIgnoreCase("trigger")) {
			retCode = setControllerTrigger(raidcmd, arrayParms);

		} else if (arrayParms[1].equalsIgnoreCase("parm")) {
			retCode = setControllerDiskRaidParams(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("uid")) {
			retCode = setControllerUID(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("default")) {
			retCode = setControllerDefault(raidcmd, arrayParms);
		} else {
			stdOP.setValues("", 1, retCode = 5,
					new StringBuilder("'").append(arrayParms[1]).append("'").toString(), null, null);
			raidcmd.println(stdOP.getOutput());
		}

		return retCode;
	}

	private int setControllerDefault(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		boolean bPrompt = false;
		boolean bReset = false;
		String status = null;
		if (arrayParms.length >= 3) {
			for (int i = 2; i < arrayParms.length; i++) {
				if (arrayParms[i].equalsIgnoreCase("-r"))
					bReset = true;
				if (arrayParms[i].equalsIgnoreCase("-y"))
					bPrompt = true;
			}
		}

		// Restoring defaults asks for confirmation unless -y was given; declining returns 17
		// without touching the controller.
		if (arrayParms.length < 3 || (arrayParms.length >= 3 && !bPrompt)) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to restore NVRAM of controller to default ? (y or n)");
			// NO
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", 1, retCode = 17, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return retCode;
			}
		}

		try {
			// Any exception from the restore or the reset handling below is reported as return
			// code 1.
			raidcmd.m_device.miscRestoreFactoryDefault(0x12);

			// need to reset?
			if (bReset && !bPrompt) {
				// ask user to reset or not
				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
				// YES
				if (prompt.DoAsk("y", "n")) {
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread();
							Thread.sleep(500);
						}
						status = raidcmd.getProperty("command_reset_re_connect_after_ready");
					} catch (Exception e) {
					}

				} else // NO
				{
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}

			} else if (bReset && bPrompt) // YES
			{
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try {
					while (!m_resetThread.canBeReturn) {
						Thread.currentThread();
						Thread.sleep(500);
					}
					status = raidcmd.getProperty("command_reset_re_connect_after_ready");
				} catch (Exception e) {
				}
			} else if (!bReset && bPrompt) {
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			} else {
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}

			stdOP.setValues("", 1, 0, status == null ? "" : status, null, null);
			raidcmd.println(stdOP.getOutput());
		} catch (Exception e) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}

		return retCode;
	}

	/**
	 * Sets the controller unique ID, given in hex as arrayParms[2], with optional -y and -r flags
	 * at indexes 3 and 4.
	 */
	private int setControllerUID(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		int retCode = 0;
		boolean bPrompt = false;
		boolean bReset = false;
		String status = null;

		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		else if (arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);

		SetPageData pageData = new SetPageData();
		pageData.clearPageData();
		pageData.setPageNumber(0x1, 0x8);
		for (int i = 3; i < arrayParms.length; i++) {
			if (arrayParms[i].equalsIgnoreCase("-y"))
				bPrompt = true;
			if (arrayParms[i].equalsIgnoreCase("-r"))
				bReset = true;
		}

		int sn = -1;

		try {
			// Parsed as hexadecimal, so "1A" becomes 26.
			sn = Integer.parseInt(arrayParms[2], 16);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}

		// Only 20-bit values are accepted, 0x00000 to 0xFFFFF; a negative value such as "-1" is
		// also out of range.
		if (sn >= 0 && sn <= 1048575)// 000000h-0FFFFFh, 20 bits
		{
		} else {
			stdOP.setValues("", 1, retCode = 5,
					new StringBuilder(String.valueOf(raidcmd.getProperty("command_set_uid_range_is_exceeded")))
							.append(" '").append(arrayParms[2]).append("'").toString(),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return retCode;
		}

		if (!bPrompt) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					new StringBuilder("Are you sure to set controller unique ID to ").append(arrayParms[2])
							.append(" ? (y or n)").toString());
			// NO
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", 1, retCode = 17, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return retCode;
			}
		}

		// The ID is written as a 4-byte field at offset 9 of page 1, sub-page 8.
		pageData.addDataBlock(9L, 0L, 4L, sn);
		try {
			device.setPageData(pageData);

			// need to reset ?
			if (bReset && bPrompt) // YES
			{
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try {
					while (!m_resetThread.canBeReturn) {
						Thread.currentThread();
						Thread.sleep(500);
					}
					status = raidcmd.getProperty("command_reset_re_connect_after_ready");
				} catch (Exception e) {
				}
			} else if (bReset && !bPrompt) {
				// ask user to reset or not
				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
				// YES
				if (prompt.DoAsk("y", "n")) {
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread();
							Thread.sleep(500);
						}
						status = raidcmd.getProperty("command_reset_re_connect_after_ready");
					} catch (Exception e) {
					}

				} else // NO
				{
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}

			} else {
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			// check partitions become unassigned or not
			RemoteMediaExtent remote=null;
			ArrayList remoteParts = null;
			String remoteMsg="";
			
			// Host and remote extent data are refreshed so the check below sees assignments that
			// may have changed with the new ID; a failed refresh leaves the previously loaded list
			// in place.
			try
			{
				//initialize all extended host info
				device.initAllExtendedHostInfo();
				//initialize remote media extent list
				device.initRemoteMediaExtents();
			}
			catch(Exception ex)
			{
				//nothing to do
			}
			// Only the first remote extent decides which message is shown.
			remoteParts=device.dataManager.getEIObjects(41);			
			if(remoteParts.size()>0)
			{
				remote = (RemoteMediaExtent) remoteParts.get(0);
				if(remote.isBAT())
					remoteMsg="remote assignment was found in specific replication pair of subsystem, please re-assgin related partitions from remote subsystems!";
				else
					remoteMsg="LD from another subsystem was found, please re-assgin related LD from remote subsystems!";
			}
			if(remoteMsg.length()>0)
			{
				// status was set by every branch above, but getProperty may still return null
				// here, which this concatenation does not guard.
				if(status.length()>0)
					status = status + ", ";	
				status = status + remoteMsg;
			}

			stdOP.setValues("", 1, retCode, status == null ? "" : status, null, null);
			raidcmd.println(stdOP.getOutput());
		} catch (EIException eiEx) {
			stdOP.setValues("", 1, retCode = 21, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return retCode;
		} catch (AgentException agEx) {
			stdOP.setValues("", 1, retCode = 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return retCode;
		}

		return retCode;

	}
	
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

	/**
	 * Returns 0 on success, 3 when no date, time or zone follows the command words, 5 for a bad
	 * argument, 21 or 1 when the controller rejects the new time.
	 */
	private int setControllerDate(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		boolean failed = false;
		int retCode = 0;
		// set data
		do {
			if (arrayParms.length <= 2) {
				stdOP.setValues("",
						1,
						3,
						raidcmd
								.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}

			long YYYYMMDD = 0;
			long HHMMSS = 0;
			// 0xF0000000 marks "no time zone given"
			long gmt = 0xF0000000;

			// Arguments are told apart by form: "gmt=" prefix, 8 characters for a date, 6 for a
			// time; anything else is rejected. A repeated kind overwrites the earlier one.
			for (int i = 2; i < arrayParms.length; i++) // scan parameters
			{
				if (arrayParms[i].indexOf("gmt=") == 0) {
					// A bare "gmt=" is rejected here rather than passed on to the zone parser.
					if (arrayParms[i].substring(4).length() == 0) {
						stdOP.setValues("", 1, 5, "'gmt='",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					gmt = setControllerDateParseTimeZone(arrayParms[i]
							.substring(4));
					if (gmt == 0xF0000000) {
						stdOP.setValues("", 1, 5,
								"'" + arrayParms[i].substring(4) + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else if (arrayParms[i].length() == 8) {
					// parseInt only checks that the text is numeric; the calendar check follows.
					try {
						Integer.parseInt(arrayParms[i]);
						if (!SET.CheckDateYYYYMMDD(arrayParms[i])) {
							stdOP.setValues("", 1, 5,
									"Invalid date '" + arrayParms[i] + "'",
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						} else {
							// convert date to local gmt setting
							YYYYMMDD = SET.setControllerDateYYYYMMDD(raidcmd,
									arrayParms[i]);
							if (YYYYMMDD < 0) {
								stdOP.setValues("", 1,
										5,
										"Invalid date '" + arrayParms[i]
												+ "'", null, null);
								raidcmd.println(stdOP.getOutput());
								return 5;
							}
						}
					} catch (NumberFormatException e) {
						stdOP.setValues("", 1, 5,
								"Invalid date '" + arrayParms[i] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else if (arrayParms[i].length() == 6) {
					try {
						Integer.parseInt(arrayParms[i]);
						if (!SET.CheckDateHHMMSS(arrayParms[i])) {
							stdOP.setValues("", 1, 5,
									"Invalid time '" + arrayParms[i] + "'",
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						} else {
							HHMMSS = SET.setControllerDateHHMMSS(arrayParms[i]);
							if (HHMMSS < 0) {
								stdOP.setValues("", 1,
										5,
										"Invalid time '" + arrayParms[i] + "'",
										null, null);
								raidcmd.println(stdOP.getOutput());
								return 5;
							}
						}
					} catch (NumberFormatException e) {
						stdOP.setValues("", 1, 5,
								"Invalid time '" + arrayParms[i] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else {
					stdOP.setValues("", 1, 5,
							" '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}

			// The zone is written before the clock is read, so the read below sees the new zone.
			// Failures of this write are ignored and do not change the return code.
			if (gmt != 0xF0000000) // set controller time zone
			{
				byte[] dataBlock = new byte[12];
				Tool.setValue(dataBlock, 5, 0, 4); // set control code
				Tool.setValue(dataBlock, 0, 4, 4); // date format in seconds
				Tool.setValue(dataBlock, gmt, 8, 4); // gmt
				try {
					device.setDateTime(dataBlock);
				} catch (AgentException e) {
				} catch (EIException e) {
				}
			}

			// Both parts are 0 unless given, so a positive sum means a date, a time or both were
			// supplied; a zone-only call stops here.
			if ((YYYYMMDD + HHMMSS) > 0) {
				try {

					// get updated controller time
					long ctlr_epoch_time = ((Long) (raidcmd.m_device
							.getTime().get(0))).longValue() * 1000;
					
					// get diff
					long com_ctlr_diff = SHOW.getCtlrTimeDiff(raidcmd);
					
					ctlr_epoch_time = ctlr_epoch_time + com_ctlr_diff;

					String new_date = "";
					String new_time = "";

					// Only a time was given: today's date comes from the controller clock and is
					// rebuilt as an 8-digit string.
					if (YYYYMMDD == 0) // only change time
					{
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(ctlr_epoch_time);
						String YYYY = Integer.toString(cal
								.get(Calendar.YEAR)); // yyyy
						String MM = Integer
								.toString(cal.get(Calendar.MONTH) + 1); // mm
																		// 0 -
																		// 11
						String DD = Integer.toString(cal
								.get(Calendar.DAY_OF_MONTH)); // dd 1 - 31

						// Left-pad to fixed width: year 999 gives "0000999", and characters 3 to 7
						// give "0999".
						if (YYYY.length() < 4) {
							String iy = "0000";
							YYYY = iy.concat(YYYY).substring(YYYY.length(),
									YYYY.length() + 4);
						}
						// Month 7 gives "007", and characters 1 to 3 give "07"; Calendar months
						// run 0 to 11, hence the +1 above.
						if (MM.length() < 2) {
							String im = "00";
							MM = im.concat(MM).substring(MM.length(),
									MM.length() + 2);
						}
						if (DD.length() < 2) {
							String id = "00";
							DD = id.concat(DD).substring(DD.length(),
									DD.length() + 2);
						}
						new_date = YYYY + MM + DD;

						YYYYMMDD = SET.setControllerDateYYYYMMDD(raidcmd,
								new_date);
					} else if (HHMMSS == 0) // only change date
					{
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(ctlr_epoch_time);
						String hh = Integer.toString(cal
								.get(Calendar.HOUR_OF_DAY)); // HH
						String mm = Integer.toString(cal
								.get(Calendar.MINUTE)); // MM
						String ss = Integer.toString(cal
								.get(Calendar.SECOND)); // SS

						// Same padding as for the date: hour 5 gives "05".
						if (hh.length() < 2) {
							String ih = "00";
							hh = ih.concat(hh).substring(hh.length(),
									hh.length() + 2);
						}
						if (mm.length() < 2) {
							String im = "00";
							mm = im.concat(mm).substring(mm.length(),
									mm.length() + 2);
						}
						if (ss.length() < 2) {
							String is = "00";
							ss = is.concat(ss).substring(ss.length(),
									ss.length() + 2);
						}
						new_time = hh + mm + ss;
						HHMMSS = SET.setControllerDateHHMMSS(new_time);
					}

					// new controller time
					byte[] dataBlock = new byte[12];
					// Control code 4 sets the clock, as against code 5 above, which sets the zone.
					Tool.setValue(dataBlock, 4, 0, 4); // set control code
					Tool.setValue(dataBlock, 0, 4, 4); // date format

					// The date and time parts are summed into one 4-byte field at offset 8.
					Tool.setValue(dataBlock, (YYYYMMDD + HHMMSS), 8, 4); // controller
																			// time
					device.setDateTime(dataBlock);
				} catch (EIException e) {
					// A controller I/O failure returns 21; an agent failure returns 1.
					retCode = 21;
					failed = true;
				} catch (AgentException e) {
					retCode = 1;
					failed = true;
				}
			}

			if (failed) {
				stdOP.setValues("", 1, 1, "", null,
						null);
				raidcmd.println(stdOP.getOutput());
			} else {
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
			}

		} while (false);
		// end setting
		return retCode;
	}

	/**
	 * Expects exactly "set controller name <name>". A name wrapped in matching double or single
	 * quotes is unwrapped; a pair of bare quotes clears the name.
	 */
	private int setControllerName(RaidCmd raidcmd, String[] arrayParms) {
		// CONTROLLER NAME
		boolean failed = false;
		Device device = raidcmd.m_device;
		SetPageData pageData = new SetPageData();
		PAGE18 page18 = device.getPage18();
		pageData.clearPageData();
		// Page 1, subpage 8, which is PAGE18, the page the current name is read from.
		pageData.setPageNumber(1, 8); // PAGE18

		do {
			if (arrayParms.length < 3) { // "set controller name <name>"
				stdOP.setValues("",
						1,
						3,
						raidcmd
								.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			} else if (arrayParms.length > 3) // too many parameters
			{
				stdOP.setValues("", 1, 5, "'"
						+ arrayParms[3] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			if (arrayParms[2].equals("\"\"") || arrayParms[2].equals("''")) // empty data
			{
				// An empty block is sent so the stored name is cleared.
				pageData.addDataBlock(1L, 0L,
						"");
			} else // has data
			{
				String controllerName = arrayParms[2];
				if ((arrayParms[2].startsWith("\"") && arrayParms[2]
						.endsWith("\""))
						|| (arrayParms[2].startsWith("'") && arrayParms[2]
								.endsWith("'"))) {
					controllerName = arrayParms[2].substring(1,
							arrayParms[2].length() - 1);
				} else {
					controllerName = arrayParms[2];
				}

				// The limit of 31 applies after the quotes are removed; the message shows the
				// argument as typed.
				if (controllerName.length() > 31)
				{
					stdOP.setValues("",
							1,
							5,
							raidcmd.getProperty("command_set_ctlr_name_length_exceed") + " '"
									+ arrayParms[2] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}

				// The compare ignores case, so a change in case alone is not written. The page is
				// still sent below without a data block.
				if (!controllerName.equalsIgnoreCase(page18
						.getControllerName())) // only when changed
				{
					pageData.addDataBlock(
							1L, 0L,
							controllerName);
				}
			}
		} while (false);
		// end setting
		
		try {
			device.setPageData(pageData);
		} catch (EIException e) {
			failed = true;
		} catch (AgentException e) {
			failed = true;
		}

		if (failed) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} else {
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;
		}
	}
	
	/**
	 * The port comes from the second argument (com1 gives 0, com2 gives 1); the rest are "baud="
	 * and "term=" options in any order.
	 */
	private int setRs232Port(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		boolean changed = false;
		int retCode = 0;
		do {
			// set data
			if (arrayParms.length < 3) {
				stdOP.setValues("",
						1,
						3,
						raidcmd
								.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}

			// One page descriptor {2, 1, 0x18} used to re-read the controller pages after a
			// change.
			int cntl_pages[][] = new int[1][];
			cntl_pages[0] = new int[3];
			cntl_pages[0][0] = 2;
			cntl_pages[0][1] = 1;
			cntl_pages[0][2] = 0x18;

			// parameters
			int baud_rate = -1;
			int term_emu = -1;
			byte port = -1;

			if (arrayParms[1].equalsIgnoreCase("com1")) {
				port = 0;
			} else if (arrayParms[1].equalsIgnoreCase("com2")) {
				port = 1;
			} else {
				stdOP.setValues("", 1, 5,
						raidcmd.getProperty("command_set_rs232_invalid_port")
								+ " '" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			// supported baud rates and their controller values
			int rate_table[] = { 2400, 4800, 9600, 19200, 38400 };
			// Parallel to rate_table, same index: 9600 baud is sent as 5.
			int rate_val[] = { 3, 4, 5, 6, 7 };

			// scan parameters
			for (int i = 2; i < arrayParms.length; i++) {
				if (arrayParms[i].indexOf("baud=") == 0) {
					String baudsub = arrayParms[i].substring(5);
					baud_rate = Integer.parseInt(baudsub);
					boolean find = false;

					for (int j = 0; j < rate_table.length; j++) {
						if (baud_rate == rate_table[j]) {
							find = true;
							baud_rate = rate_val[j];
							break;
						}
					}

					// On no match baud_rate still holds the typed number, so the message shows
					// what the user entered.
					if (find == false) {
						stdOP.setValues("",
								1,
								5,
								raidcmd.getProperty("command_set_rs232_invalid_baud_rate")
										+ "'" + baud_rate + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else if (arrayParms[i].indexOf("term=") == 0) {
					if (arrayParms[i].substring(5).equalsIgnoreCase("enable")) {
						term_emu = 1;
					} else if (arrayParms[i].substring(5).equalsIgnoreCase(
							"disable")) {
						term_emu = 0;
					} else {
						stdOP.setValues("", 1,
								5,
										"'" + arrayParms[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else {
					// An unknown option returns 4, as against 5 for a bad value of a known option.
					stdOP.setValues("", 1,
							4,
							"'" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 4;
				}
			}

			// set terminal emulation
			if ((term_emu == 0) || (term_emu == 1)) {
				try {
					device.setRs232Termination(port, term_emu);
					changed = true;
				} catch (AgentException e) {
				} catch (EIException e) {
				}
			}

			// set baud rate
			if (baud_rate >= 0) {
				try {
					device.setRs232Baudrate(port, baud_rate);
					changed = true;
				} catch (AgentException e) {
				} catch (EIException e) {
				}
			}

			// settings changed, re-read the controller pages
			if (changed) {
				try {
					device.initControllerPagesData(cntl_pages);
				} catch (AgentException e) {
				} catch (EIException e) {
				}
			}

			// end setting
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
		} while (false);
		return retCode;
	}

	
	/**
	 * Every disk is checked first and nothing is sent until all pass, so one bad index leaves all
	 * disks untouched. Action 16 stops a test, 20 and 23 start one, and 24 sends 1 then 23.
	 */
	private int DiskRWTest(RaidCmd raidcmd, int[] diskIdx, int action,
			int modeFlag) {
		Device device = raidcmd.m_device;
		int retCode = 0;

		// get drive objects
		ArrayList aDisks = device.dataManager
				.getEIObjects(11);
		int diskcnt = aDisks.size();

		do {
			for (int i = 0; i < diskIdx.length; i++) { // check disk status
				try {
					if (diskIdx[i] >= diskcnt) {
						stdOP.setValues("", 1,
								11,
								raidcmd.getProperty("command_set_disk_rwtest_No_Such_Disk")
										+ ": '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 11;
					}

					Disk disk = (Disk) aDisks.get(diskIdx[i]);
					int driveStatus = disk.getDriveStatus();

					if (disk == null) {
						stdOP.setValues("", 1,
										11,
										raidcmd.getProperty("command_show_disk_not_found")
												+ " '" + diskIdx[i] + "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 11;
					}

					// Current operation state: element 0 is 1 while an operation runs, element 1
					// names it (17 format, 20 or 23 a test).
					int diskstatus[] = raidcmd
						.setScsiDeviceOperation(disk, 9,
								0, -1);
					// A disk in a logical drive may be tested only when its status is 0 or 9.
					if (disk.getLogicalDriveID() != 0
							&& driveStatus != 0
							&& driveStatus != 9) {
						stdOP.setValues(
								"",
								1,
								15,
								raidcmd.getProperty("command_set_disk_clear_belong_Ld")
										+ ": '" + diskIdx[i] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}

					// Status 25: a disk busy with a format always fails; a running test allows
					// only the stop action.
					if (driveStatus == 25)
					{
						if (diskstatus[0] == 1
								&& diskstatus[1] == 17) {
							stdOP.setValues(
									"",
									1,
									16,
									raidcmd.getProperty("command_set_disk_format_formating")
											+ ": '" + diskIdx[i] + "'", null,
									null);
							raidcmd.println(stdOP.getOutput());
							return 16;
						} else if (diskstatus[0] == 1
								&& diskstatus[1] == 20) {
							if (action != 16) {
								stdOP.setValues(
										"",
										1,
										16,
										raidcmd.getProperty("command_set_disk_rwtest_Testing")
												+ ": '" + diskIdx[i] + "'",
										null, null);
								raidcmd.println(stdOP.getOutput());
								return 16;
							}
						} else if (diskstatus[0] == 1
								&& diskstatus[1] == 23) {
							if (action != 16) {
								stdOP.setValues(
										"",
										1,
										16,
										raidcmd.getProperty("command_set_disk_rwtest_Testing")
												+ ": '" + diskIdx[i] + "'",
										null, null);
								raidcmd.println(stdOP.getOutput());
								return 16;
							}
						}
					} else {
						// Not busy: stopping has nothing to stop, and a new test is refused when
						// the last operation reported 0xFFFF.
						if (action == 16) {
							stdOP.setValues(
									"",
									1,
									15,
									raidcmd.getProperty("command_set_disk_rwtest_Not_Testing")
											+ ": '" + diskIdx[i] + "'", null,
									null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						} else if ((action == 20 || action == 23)
								&& diskstatus[0] == 0xFFFF) {
							stdOP.setValues(
									"",
									1,
									15,
									raidcmd.getProperty("command_set_disk_rwtest_Op_Complete_with_error"),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						}
					}

					// starting a test needs a disk in status 0 without reserved space
					if ((action == 23
							|| action == 20 || action == 24)
							&& !(driveStatus == 0 && disk.getReservedSpaceSize() == 0) ) {
						return RaidToolLib.invalidStatus(raidcmd, disk.
								getDriveStatusString());
					}

				} catch (Exception e) {
					stdOP.setValues(
							"",
							1,
							1,
							"",
							null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				}
			}

			for (int i = 0; i < diskIdx.length; i++) {
				Disk disk = (Disk) aDisks.get(diskIdx[i]);

				// Action 16 falls through to the chain below without a match, so only the stop is
				// sent.
				if (action == 16) { // stop test
					try {
						raidcmd
								.setScsiDeviceOperation(disk, 9,
										action, 0);
					} catch (Exception e) {
						stdOP.setValues("", 1, 1, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
				}
				if (action == 20) { // start read / write test
					try {
						raidcmd.setScsiDeviceOperation(disk,
								9, action, modeFlag);
					} catch (Exception e) {
						stdOP.setValues("", 1, 1, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
				} else if (action == 23) {
					try {
						raidcmd.setScsiDeviceOperation(disk,
								9, action, modeFlag);
					} catch (Exception e) {
						stdOP.setValues("", 1, 1, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
				} else if (action == 1) {
					try {
						raidcmd
								.setScsiDeviceOperation(disk, 9,
										action, modeFlag);
					} catch (Exception e) {
						// failure is ignored
					}
				} else if (action == 24) {
					// The first step's failure is ignored; only a failure of the following 23
					// aborts with code 1.
					try {
						raidcmd
								.setScsiDeviceOperation(disk, 9,
										1, modeFlag);
					} catch (Exception e) {
						// failure is ignored
					}
					try {
						raidcmd.setScsiDeviceOperation(disk,
								9,
								23, modeFlag);
					} catch (Exception e) {
						stdOP.setValues("", 1, 1, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
				}
			}

			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
		} while (false);
		return retCode;
	}
	
	/**
	 * Refresh drives, volumes and disks so the status checks below see current controller state;
	 * any failure returns 21.
	 */
	private int DiskMediaScan(RaidCmd raidcmd, int[] diskIdx, int opType,
			int priority) {
		Device device = raidcmd.m_device;
		// update disk information
		try {
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
			device.initAllDisks();
		} catch (Exception e) {
			stdOP.setValues("", 1, 21, "",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}

		int retCode = 0;
		// get drive objects
		ArrayList aDisks = device.dataManager
				.getEIObjects(11);
		int diskcnt = aDisks.size();
		// Indexes are checked up front. Status checks and the scan request then run together for
		// each disk, so earlier disks may already be scanning when a later one fails.
		do {
			// make sure disks are available
			for (int i = 0; i < diskIdx.length; i++) {
				if (diskIdx[i] >= diskcnt) {
					stdOP.setValues("", 1,
							11,
							" '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 11;
				}
			}
			for (int i = 0; i < diskIdx.length; i++) {
				Disk disk = (Disk) aDisks.get(diskIdx[i]);
				// Null entries are skipped without an error.
				if (disk != null) {
					int status = disk.getDriveStatus();
					int state = disk.getDriveState();
					int id = disk.getLogicalDriveID();
					// Only disks with status 9 may be scanned.
					if (status != 9) {
						stdOP.setValues(
								"",
								1,
								15,
								raidcmd.getProperty("command_set_scan_failed_not_global_spare")
										+ ": '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
					// under scanning
					if ((state & 0x01) == 0x01) {
						if(opType != 145) {
							stdOP.setValues(
									"",
									1,
									16,
									raidcmd.getProperty("command_set_scan_in_scanning")
											+ " '" + diskIdx[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 16;
						}
					}
					// The checks below refuse a disk whose logical drive ID is not 0 when it is
					// off-line (state bit 0x80), initializing, rebuilding, being added, bad, or
					// already scanning.
					if (id != 0 && (state & 0x80) > 0) {
						stdOP.setValues("",
								1,
								15,
								"Disk status: off-line",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
						
					if (id != 0
							&& (status == 4)) {
						stdOP.setValues("",
								1,
								15,
								raidcmd.getProperty("commnad_set_scan_disk_failed_init"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
					if (id != 0
							&& (status == 5)) {
						stdOP.setValues("",
								1,
								15,
								raidcmd.getProperty("command_set_scan_disk_failed_rebuilding"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
					if (id != 0
							&& (status == 6)) {
						stdOP.setValues("",
								1,
								15,
								raidcmd.getProperty("command_set_scan_disk_failed_adding"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
					if (id != 0
							&& (status == 63 || (status >= 0xFC && status <= 0xFF))) {
						stdOP.setValues("", 1,
								15,
								"Disk status: Bad", null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
					if (id != 0 && (state & 0x01) == 0x01) {
						if(opType != 145) {
							stdOP.setValues("",
									1,
									15,
									raidcmd.getProperty("command_set_scan_disk_failed_scanning"),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						}
					}
					
					// Aborting needs a scan in progress.
					if((state & 0x01) != 0x01) {
						if(opType == 145) {

							stdOP.setValues("",
									1,
									15,
									raidcmd.getProperty("command_set_abort_scan_disk_failed_not_scanning")
											+ " '" + diskIdx[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						}
					}
					
					try {
						if(opType == 145)
							device.setDiskMediaScanAbort(disk);
						else
							device.setDiskMediaScan(disk, opType, priority);
						// Refresh the cached disk object after each request, so its status is
						// current.
						device.refreshEIObjectData(disk);
					} catch (AgentException e1) {
						stdOP.setValues("", 1, 1, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}  catch (EIException e) {
						stdOP.setValues("", 1, 21,
								"", null, null);
						raidcmd.println(stdOP.getOutput());
						return 21;
					}
				}
			}
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			
		} while (false);
		return retCode;
	}


	/**
     * Change the network settings (dhcp or static ip/mask/gw) of one controller channel.
     */
	private int setControllerNetworkChannel(RaidCmd raidcmd, String[] arrayParms){
        int ret = 0;
		Device device = raidcmd.m_device;
		String ip = "", mask = "", gw = "", assign = ArgString.slotA();
		boolean isDHCP = false, bReset = false, bPrompt = false;
		int chlID = 0;

        if (arrayParms.length < 3){
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		try {
			chlID = Integer.parseInt(arrayParms[1]);
		} catch (NumberFormatException e){
			// 'channel ID' must be a numberic value.
			stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_net_param_must_be_numberic") + " '" + arrayParms[1] + "'" , null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

        // In DHCP mode only the -r and -y flags may follow, and the ip, mask and gw values stay
        // empty.
        if (arrayParms[2].equalsIgnoreCase("dhcp")){
        	isDHCP = true;
            for (int i = 3; i < arrayParms.length; i++){
                if(arrayParms[i].equalsIgnoreCase("-r")){
                	bReset = true;
                    continue;
                }
                if(arrayParms[i].equalsIgnoreCase("-y")){
                	bPrompt = true;
                    continue;
                }
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
            }
        }else{
            // Static mode needs the command word, channel ID and at least three settings, so fewer
            // than five arguments is rejected before any parsing.
            if (arrayParms.length < 5) {
                return RaidToolLib.noRequiredParamter(raidcmd);
            }
            // Options may come in any order, and a repeated key overwrites the earlier value; any
            // unrecognized token aborts the whole command.
            for (int i = 2; i < arrayParms.length; i++){
                if(arrayParms[i].startsWith("ip=")){
                	ip = arrayParms[i].substring(3);
                }else if(arrayParms[i].startsWith("mask=")){
                	mask = arrayParms[i].substring(5);
                }else if(arrayParms[i].startsWith("gw=")){
                	gw = arrayParms[i].substring(3);
                }else if(arrayParms[i].startsWith("assign=")){
                	assign = arrayParms[i].substring(7);
                	// Slot B is accepted only when the device reports redundancy enabled; anything
                	// other than slot A or B is rejected.
                	if (!assign.equalsIgnoreCase(ArgString.slotA())) {
                		if (!assign.equalsIgnoreCase(ArgString.slotB())) {
                    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    	} else {
                    		if (!device.isRedundantEnabled()) {
                    			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    		}
                    	}
                	}
                }else if(arrayParms[i].equalsIgnoreCase("-r")){
                    bReset = true;
                }else if(arrayParms[i].equalsIgnoreCase("-y")){
                    bPrompt = true;
                }else{
                	return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
            }//end for

        }//end if
        // For static mode the mode string is empty, and any of ip, mask or gw not supplied stay
        // empty.
        ret = this.setNetwork(raidcmd, assign, chlID, isDHCP ? "dhcp" : "", ip, mask, gw, bPrompt, bReset);
        return ret;
	}

	/**
     * Use specified characters as delimiters to split string.
     * Return a string array which have elements falling between the delimiters.
     */
    private String[] splitString(String input, String delim) {
    	String tmp[]; 
    	ArrayList<String> ret = new ArrayList<String>();
    	// The delimiter characters form a regex character class, so each one splits on its own;
    	// for example "a,,b;" with ",;" yields "a" and "b".
    	tmp = input.split("["+delim+"]");
    	for(int i = 0; i < tmp.length; i++){
    		// Adjacent or leading delimiters produce empty pieces, which are dropped here.
    		if(!tmp[i].equalsIgnoreCase("")){
    			ret.add(tmp[i]);    			
    		}
    	}
   		return ret.toArray(new String[ret.size()]);
    }

    /**
     * Expects arrayParms[1] to be the physical channel number and arrayParms[2..] to be options
     * (ip=, mask=, gw=, v6ip=, prefix=, route=, assign=, -r, -y). Returns the result of a
     * RaidToolLib status call.
     */
    private int setControllerNetworkChannelNew(RaidCmd raidcmd, String [] arrayParms){
        Device device = raidcmd.m_device;
        int chlID;
        // At least one option must follow the channel number.
        if(arrayParms.length<3){
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        // At most 9 options fit after index 2, so index 11 is the first surplus argument and is
        // the one reported.
        if(arrayParms.length>11){
            return RaidToolLib.invalidParamter(raidcmd,arrayParms[11]);
        }
        try{
            // Channels must be loaded before getNetworkChannel is read; any load failure ends the
            // command as a plain failure.
            device.initAllChannels();
        }catch(Exception e){
            return RaidToolLib.Fail(raidcmd);
        }
        try{
            chlID=Integer.parseInt(arrayParms[1]);
        }catch(NumberFormatException e){
            return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_set_net_param_must_be_numberic")+": '"+arrayParms[1]+"'");
        }
        Channel chls[]=device.getNetworkChannel();
        Channel ch=null;
        Channel master = null;
        // Match on the physical channel number, not on the array position.
        for (int i=0; i<chls.length;i++){
            if(chls[i].getPhysicalChannelNumber()==chlID){
                ch=chls[i];
                break;
            }
        }
        if(ch==null)//null for not exist
        {
            return RaidToolLib.notExist(raidcmd, "invalid channel!");
        }
        ArrayList<Channel> tg = null;
        // Only the lowest-numbered member of a trunk group may be set. Its settings are copied to
        // the other members further down.
        if (device.isSupportTrunkGroup()) {
            tg = device.getTrunkGroupByChNum(ch.getPhysicalChannelNumber());
            if (tg != null) {
                // a lower-numbered channel in the group means this one is a slave
                for (Channel c : tg)
                    if (c.getPhysicalChannelNumber() < chlID) {
                        master = c;
                        break;
                    }
                if (master != null) return RaidToolLib.InvalidTarget(raidcmd, "cannot apply to slave channels in trunk groups!");
            }
        }
        // reset is set by -r, and prom is cleared by -y to skip the confirmation prompt.
        boolean reset = false;
        boolean prom = true;
        // Saved so the finally block can restore the agent's I/O timeout on every exit from the
        // try, including early returns.
        int oriTimeoutType = device.getAgent().getIOTimeoutType();
        boolean needReset = false;
        String remoteMsg = "";
        try {
            String ipTxt = "ip=";
            String maskTxt = "mask=";
            String gwTxt = "gw=";
            String v6ipTxt = "v6ip=";
            String prefixTxt = "prefix=";
            String routeTxt = "route=";
            String assignTxt = "assign=";

            // Type codes: -1 means not given on this call, 0 static, 1 dhcp (or auto for IPv6),
            // and for IPv6 only, 2 disabled.
            int inIpv4Type = -1;
            int inIpv6Type = -1;
            String assignA = ArgString.slotA();
            String assignB = ArgString.slotB();
            String emptyV4 = "0.0.0.0";
            String defaultMask = "255.255.255.0";
            String emptyV6 = "0:0:0:0:0:0:0:0";
            String defaultPrefix = "64";
            String inIpP = null;
            String inMaskP = null;
            String inGwP = null;
            String inIpS = null;
            String inMaskS = null;
            String inGwS = null;
            String inV6ipP = null;
            String inPrefixP = null;
            String inRouteP = null;
            String inV6ipS = null;
            String inPrefixS = null;
            String inRouteS = null;
            // The slot defaults to assignA when no assign= option is given.
            String inAssign = assignA;

            String tmpIPs;
            String tmpMasks;
            String tmpGws;
            String tmpv6IPs;
            String tmpPrefixes;
            String tmpRoutes;

            boolean supportRIP = device.supportRedundantIP();

            // Options may come in any order. A repeated option overwrites the earlier value, and
            // the first bad or unknown option ends the command.
            for (int i = 2; i < arrayParms.length; i++) {

                if (arrayParms[i].startsWith(ipTxt)) {
                    tmpIPs = arrayParms[i].substring(ipTxt.length());
                    if (tmpIPs.equalsIgnoreCase("dhcp")) {
                        inIpv4Type = 1;
                    } else {
                        // Without redundant IP support, a value is a single primary address and a
                        // comma makes it invalid.
                        if (!supportRIP) {
                            if (!RaidCmd.isValidIp(tmpIPs))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inIpP = tmpIPs;
                        } else {
                            // With redundant IP support a value may be "primary",
                            // "primary,secondary", or ",secondary". A leading comma marks a lone
                            // value as the secondary. More than two parts is rejected. The same
                            // rule holds for mask, gw, v6ip, prefix and route.
                            String[] tmpIP = splitString(tmpIPs, ",");
                            if (tmpIP.length == 1) {
                                if (!RaidCmd.isValidIp(tmpIP[0]))
                                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                                if (tmpIPs.indexOf(",") != 0)
                                    inIpP = tmpIP[0];
                                else
                                    inIpS = tmpIP[0];
                            } else if (tmpIP.length == 2) {
                                if (!RaidCmd.isValidIp(tmpIP[0]) || !RaidCmd.isValidIp(tmpIP[1]))
                                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                                inIpP = tmpIP[0];
                                inIpS = tmpIP[1];
                            } else {
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            }
                        }
                        inIpv4Type = 0;
                    }
                } else if (arrayParms[i].startsWith(maskTxt)) {
                    tmpMasks = arrayParms[i].substring(maskTxt.length());
                    if (!supportRIP) {
                        if (!RaidCmd.isValidIp(tmpMasks))
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        inMaskP = tmpMasks;
                    } else {
                        String[] tmpMask = splitString(tmpMasks, ",");
                        if (tmpMask.length == 1) {
                            if (!RaidCmd.isValidIp(tmpMask[0]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            if (tmpMasks.indexOf(",") != 0)
                                inMaskP = tmpMask[0];
                            else
                                inMaskS = tmpMask[0];
                        } else if (tmpMask.length == 2) {
                            if (!RaidCmd.isValidIp(tmpMask[0]) || !RaidCmd.isValidIp(tmpMask[1]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inMaskP = tmpMask[0];
                            inMaskS = tmpMask[1];
                        } else {
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        }
                    }
                } else if (arrayParms[i].startsWith(gwTxt)) {
                    tmpGws = arrayParms[i].substring(gwTxt.length());
                    if (!supportRIP) {
                        if (!RaidCmd.isValidIp(tmpGws))
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        inGwP = tmpGws;
                    } else {
                        String[] tmpGw = splitString(tmpGws, ",");
                        if (tmpGw.length == 1) {
                            if (!RaidCmd.isValidIp(tmpGw[0]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            if (tmpGws.indexOf(",") != 0)
                                inGwP = tmpGw[0];
                            else
                                inGwS = tmpGw[0];
                        } else if (tmpGw.length == 2) {
                            if (!RaidCmd.isValidIp(tmpGw[0]) || !RaidCmd.isValidIp(tmpGw[1]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inGwP = tmpGw[0];
                            inGwS = tmpGw[1];
                        } else {
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        }

                    }
                } else if (arrayParms[i].startsWith(v6ipTxt)) {
                    tmpv6IPs = arrayParms[i].substring(v6ipTxt.length());
                    if (tmpv6IPs.equalsIgnoreCase("dhcp") || tmpv6IPs.equalsIgnoreCase("auto")) {
                        inIpv6Type = 1;
                    } else if (tmpv6IPs.equalsIgnoreCase("disable") || tmpv6IPs.equalsIgnoreCase("") || tmpv6IPs.equalsIgnoreCase("\"\"") || tmpv6IPs.equalsIgnoreCase("''")) {
                        inIpv6Type = 2;
                    } else {
                        if (!supportRIP) {
                            if (!RaidCmd.isValidIpGeneral(tmpv6IPs))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inV6ipP = tmpv6IPs;
                        } else {
                            String[] tmpv6IP = splitString(tmpv6IPs, ",");
                            if (tmpv6IP.length == 1) {
                                if (!RaidCmd.isValidIpGeneral(tmpv6IP[0]))
                                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                                if (tmpv6IPs.indexOf(",") != 0)
                                    inV6ipP = tmpv6IP[0];
                                else
                                    inV6ipS = tmpv6IP[0];
                            } else if (tmpv6IP.length == 2) {
                                if (!RaidCmd.isValidIpGeneral(tmpv6IP[0]) || !RaidCmd.isValidIpGeneral(tmpv6IP[1]))
                                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                                inV6ipP = tmpv6IP[0];
                                inV6ipS = tmpv6IP[1];
                            } else {
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            }
                        }
                        inIpv6Type = 0;
                    }
                } else if (arrayParms[i].startsWith(prefixTxt)) {
                    tmpPrefixes = arrayParms[i].substring(prefixTxt.length());
                    if (!supportRIP) {
                        if (!RaidCmd.isValidV6Prefix(tmpPrefixes))
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        inPrefixP = tmpPrefixes;
                    } else {
                        String[] tmpPrefix = splitString(tmpPrefixes, ",");
                        if (tmpPrefix.length == 1) {
                            if (!RaidCmd.isValidV6Prefix(tmpPrefix[0]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            if (tmpPrefixes.indexOf(",") != 0)
                                inPrefixP = tmpPrefix[0];
                            else
                                inPrefixS = tmpPrefix[0];
                        } else if (tmpPrefix.length == 2) {
                            if (!RaidCmd.isValidV6Prefix(tmpPrefix[0]) || !RaidCmd.isValidV6Prefix(tmpPrefix[1]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inPrefixP = tmpPrefix[0];
                            inPrefixS = tmpPrefix[1];
                        } else {
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        }
                    }
                } else if (arrayParms[i].startsWith(routeTxt)) {
                    tmpRoutes = arrayParms[i].substring(routeTxt.length());
                    if (!supportRIP) {
                        if (!RaidCmd.isValidIpGeneral(tmpRoutes))
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        inRouteP = tmpRoutes;
                    } else {
                        String[] tmpRoute = splitString(tmpRoutes, ",");
                        if (tmpRoute.length == 1) {
                            if (!RaidCmd.isValidIpGeneral(tmpRoute[0]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            if (tmpRoutes.indexOf(",") != 0)
                                inRouteP = tmpRoute[0];
                            else
                                inRouteS = tmpRoute[0];
                        } else if (tmpRoute.length == 2) {
                            if (!RaidCmd.isValidIpGeneral(tmpRoute[0]) || !RaidCmd.isValidIpGeneral(tmpRoute[1]))
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                            inRouteP = tmpRoute[0];
                            inRouteS = tmpRoute[1];
                        } else {
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        }
                    }
                } else if (arrayParms[i].startsWith(assignTxt)) {
                    inAssign = arrayParms[i].substring(assignTxt.length());
                    if (!inAssign.equalsIgnoreCase(assignA) && !inAssign.equalsIgnoreCase(assignB))
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    // Slot B needs redundant IP support and is refused on a management port.
                    if (inAssign.equalsIgnoreCase(assignB)) {
                        if (!supportRIP) {
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i] + " not support");
                        }
                        if (ch.isManagementPort())
                            return RaidToolLib.Fail(raidcmd, "This is management port channel, not allowed to assign controller!");
                    }
                } else if (arrayParms[i].equalsIgnoreCase("-r")) {
                    reset = true;
                } else if (arrayParms[i].equalsIgnoreCase("-y")) {
                    prom = false;
                } else {
                    return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
                }

            }
            // With assign=slotB a value given for one slot alone is slot B's (the secondary).
            if (inAssign.equalsIgnoreCase(assignB)) {
                if (inIpS == null) { inIpS = inIpP; inIpP = null; }
                if (inMaskS == null) { inMaskS = inMaskP; inMaskP = null; }
                if (inGwS == null) { inGwS = inGwP; inGwP = null; }
                if (inV6ipS == null) { inV6ipS = inV6ipP; inV6ipP = null; }
                if (inPrefixS == null) { inPrefixS = inPrefixP; inPrefixP = null; }
                if (inRouteS == null) { inRouteS = inRouteP; inRouteP = null; }
            }
            // Mask, gateway, prefix or route alone are not enough; ip= or v6ip= must be given so
            // that at least one address type is set.
            if (inIpv4Type == -1 && inIpv6Type == -1)
                return RaidToolLib.noRequiredParamter(raidcmd);

            ArrayList<Object> mech = new ArrayList<Object>();
            // The entries are indexed 0 for primary IPv4, 1 for primary IPv6, 2 for secondary IPv4
            // and 3 for secondary IPv6. The current values come from the static entry when the
            // channel is static (type 0), otherwise from the dynamic one.
            byte ivpEntry[][] = ch.getV6IPEntry(mech);
            byte dyIPv6En[] = ivpEntry[0];
            byte stIPv6En[] = ivpEntry[1];
            int chType[] = ch.getV6ChannelType();
            int ipv4Type = chType[0];
            int ipv6Type = chType[1];
            String ips[] = ch.getIPStringArray(stIPv6En);
            String masks[] = ch.getIPMaskStringArray(stIPv6En);
            String gates[] = ch.getIPGateStringArray(stIPv6En);
            String dyips[] = ch.getIPStringArray(dyIPv6En);
            String dymasks[] = ch.getIPMaskStringArray(dyIPv6En);
            String dygates[] = ch.getIPGateStringArray(dyIPv6En);
            String ipP = null, maskP = null, gateP = null, ipS = null, maskS = null, gateS = null;
            String v6IpP = null, v6PrefixP = null, v6RouteP = null, v6IpS = null, v6PrefixS = null, v6RouteS = null;
            if (ipv4Type == 0) {
                ipP = (ips[0] == "") ? null : ips[0];
                maskP = (masks[0] == "") ? null : masks[0];
                gateP = (gates[0] == "") ? null : gates[0];
            } else {
                ipP = (dyips[0] == "") ? null : dyips[0];
                maskP = (dymasks[0] == "") ? null : dymasks[0];
                gateP = (dygates[0] == "") ? null : dygates[0];
            }
            if (ipv6Type == 0) {
                v6IpP = (ips[1] == "") ? null : ips[1];
                v6PrefixP = (masks[1] == "") ? null : masks[1];
                v6RouteP = (gates[1] == "") ? null : gates[1];
            } else {
                v6IpP = (dyips[1] == "") ? null : dyips[1];
                v6PrefixP = (dymasks[1] == "") ? null : dymasks[1];
                v6RouteP = (dygates[1] == "") ? null : dygates[1];
            }

            // Secondary slots 2 and 3 are read only when redundant IP is supported. Otherwise the
            // secondary values stay null.
            if (supportRIP) {
                if (ipv4Type == 0) {
                    ipS = (ips[2] == "") ? null : ips[2];
                    maskS = (masks[2] == "") ? null : masks[2];
                    gateS = (gates[2] == "") ? null : gates[2];
                } else {
                    ipS = (dyips[2] == "") ? null : dyips[2];
                    maskS = (dymasks[2] == "") ? null : dymasks[2];
                    gateS = (dygates[2] == "") ? null : dygates[2];
                }
                if (ipv6Type == 0) {
                    v6IpS = (ips[3] == "") ? null : ips[3];
                    v6PrefixS = (masks[3] == "") ? null : masks[3];
                    v6RouteS = (gates[3] == "") ? null : gates[3];
                } else {
                    v6IpS = (dyips[3] == "") ? null : dyips[3];
                    v6PrefixS = (dymasks[3] == "") ? null : dymasks[3];
                    v6RouteS = (dygates[3] == "") ? null : dygates[3];
                }
            }

            // User values replace current ones only when this call sets the type to static. With
            // dhcp, the current values are passed through unchanged.
            if (inIpv4Type == 0) {
                if (inIpP != null) ipP = inIpP;
                if (inMaskP != null) maskP = inMaskP;
                if (inGwP != null) gateP = inGwP;
                if (supportRIP) {
                    if (inIpS != null) ipS = inIpS;
                    if (inMaskS != null) maskS = inMaskS;
                    if (inGwS != null) gateS = inGwS;
                }
            }
            if (inIpv6Type == 0) {
                if (inV6ipP != null) v6IpP = inV6ipP;
                if (inPrefixP != null) v6PrefixP = inPrefixP;
                if (inRouteP != null) v6RouteP = inRouteP;
                if (supportRIP) {
                    if (inV6ipS != null) v6IpS = inV6ipS;
                    if (inPrefixS != null) v6PrefixS = inPrefixS;
                    if (inRouteS != null) v6RouteS = inRouteS;
                }
            }
            // A type not given on this call keeps the channel's current type.
            if (inIpv4Type == -1)
                inIpv4Type = ipv4Type;
            if (inIpv6Type == -1)
                inIpv6Type = ipv6Type;
            if (tg != null && inIpv4Type > 0) {
                String id = device.getAvailableTrunkGroupId();
                if (id != null) {
                    inIpv4Type = 0;
                    ipP = id;
                    maskP = emptyV4;
                    gateP = emptyV4;
                    if (supportRIP) {
                        ipS = id;
                        maskS = emptyV4;
                        gateS = emptyV4;
                    }
                }
            }
            // Checked after merging, so a secondary value already stored on the device also blocks
            // a management port.
            if (ch.isManagementPort()) {
                if (ipS != null || maskS != null || gateS != null || v6IpS != null || v6PrefixS != null || v6RouteS != null)
                    return RaidToolLib.invalidConfig(raidcmd, "Management port has no redundant IP!");
            }
            if (ipP != null) {
                if (maskP == null) maskP = defaultMask;
                if (gateP == null) gateP = emptyV4;
            }
            if (ipS != null) {
                if (maskS == null) maskS = defaultMask;
                if (gateS == null) gateS = emptyV4;
            }
            // An IPv6 address defaults to prefix 64, but a route has no default and must exist,
            // either from input or from the device.
            if (v6IpP != null) {
                if (v6PrefixP == null) v6PrefixP = defaultPrefix;
                if (v6RouteP == null) {
                    return RaidToolLib.invalidConfig(raidcmd, "Please input a IPv6 route address!");
                }
            }
            if (v6IpS != null) {
                if (v6PrefixS == null) v6PrefixS = defaultPrefix;
                if (v6RouteS == null) {
                    return RaidToolLib.invalidConfig(raidcmd, "Please input a IPv6 route address!");
                }
            }
            // Lookup errors here are ignored. The only effect of this block is the warning
            // appended to the final status.
            if (ch.isHost() && !ch.isManagementPort()) {
                try {
                    device.initAllExtendedHostInfo();
                    device.initRemoteMediaExtents();
                } catch (Exception ei){}
                java.util.ArrayList remoteParts = device.dataManager.getEIObjects(41);
                if (remoteParts.size() > 0) {
                    RemoteMediaExtent mediaID = (RemoteMediaExtent) remoteParts.get(0);
                    if (mediaID.isBAT())
                        remoteMsg = "remote assignment was found in specific replication pair of subsystem, please re-assgin related partitions from remote subsystems!";
                    else
                        remoteMsg = "LD from another subsystem was found, please re-assgin related LD from remote subsystems!";
                }
            }
            // The longer timeout covers the channel writes, which may need more time than the
            // saved setting allows.
            device.getAgent().setIOTimeout(4);
            // needReset is true if any write, on this channel or on another group member, reports
            // that a reset is needed.
            needReset |= device.setNetworkChannel(ipP, maskP, gateP, v6IpP, v6PrefixP, v6RouteP, ipS, maskS, gateS, v6IpS, v6PrefixS, v6RouteS, chlID, inIpv4Type, inIpv6Type);
            // Every other member gets the same addresses and types as the master channel.
            if (tg != null) {
                for (Channel c : tg)
                    if (c.getPhysicalChannelNumber() != chlID)
                        needReset |= device.setNetworkChannel(ipP, maskP, gateP, v6IpP, v6PrefixP, v6RouteP, ipS, maskS, gateS, v6IpS, v6PrefixS, v6RouteS, c.getPhysicalChannelNumber(), inIpv4Type, inIpv6Type);
            }
        } catch (Exception e) {
            // Any exception during parsing or writing gives a generic failure, and the timeout is
            // still restored.
            return RaidToolLib.Fail(raidcmd);
        } finally {
            device.getAgent().setIOTimeout(oriTimeoutType);
        }
        String status = raidcmd.getProperty("general_output_successful");
        // Only a management port change that needs no reset reports plain success. All other cases
        // say the change takes effect after reset.
        if (!ch.isManagementPort() || needReset)
            status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
        if (reset) {
            // Unless -y was given, answering n cancels the reset but keeps the settings already
            // written.
            if (prom) {
                PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
                if (!prompt.DoAsk("y", "n"))
                    reset = false;
            }
            if (reset) {
                status = raidcmd.getProperty("command_reset_re_connect_after_ready");
                ResetThread m_resetThread = new ResetThread(raidcmd);
                m_resetThread.Tstart();
                // Poll every 500 ms until the reset thread allows the command to return. An
                // interrupt ends the wait early without error.
                try {
                    while (!m_resetThread.canBeReturn) Thread.currentThread().sleep(500);
                } catch (Exception e) {
                }
            }
        }
        // The remote assignment warning is appended after the status, separated by a comma.
        if (remoteMsg.length() > 0) {
            if (status.length() > 0)
                status += ", ";
            status += remoteMsg;
        }
        return RaidToolLib.Successful(raidcmd, status);
    }

	/**
	 * Expects exactly "set controller save|restore". Returns 3 for too few words, 5 for too many,
	 * 11 when no logical drive exists, 1 when the save or restore throws, and 0 otherwise.
	 */
	private int setControllerNvram( RaidCmd cmdObj, String[] arrayParms ) // set controller [ save | restore ]
	{
		Device device =	cmdObj.m_device;

		// check number of subcommands
		if (	arrayParms.length < 2 ) // must have 2 subcommands
		{
			stdOP.setValues( "", 1, 3,
				cmdObj.getProperty("general_output_use_help"), null, null );
			cmdObj.println( stdOP.getOutput() );
			return 3;
		}

		if ( arrayParms.length > 2 )
		{
			stdOP.setValues( "", 1, 5, "", null, null );
			cmdObj.println( stdOP.getOutput() );
			return 5;
		}


		// Save and restore are refused unless at least one logical drive is present.
		ArrayList aLDs = device.dataManager.getEIObjects( 12 );
		if ( aLDs.size() <= 0 )
		{
			stdOP.setValues( "", 1, 11,
				cmdObj.getProperty("command_download_no_ld"), null, null );
			cmdObj.println( stdOP.getOutput() );
			return 11;
		}

		try
		{
			// The subcommand is matched case-insensitively; any other word runs neither call but
			// still reports 0.
			if ( arrayParms[1].equalsIgnoreCase("save") )
				device.miscSaveRestoreCfgData( 17, false, 0 );
			else if ( arrayParms[1].equalsIgnoreCase("restore") )
				device.miscSaveRestoreCfgData( 18, false, 0 );

			stdOP.setValues( "", 1, 0, "", null, null );
			cmdObj.println( stdOP.getOutput() );
			return 0;
		}
		catch ( Exception e )
		{
			stdOP.setValues( "", 1, 1, "", null, null );
			cmdObj.println( stdOP.getOutput() );
			return 1;
		}
	}

	/**
	 * Needs exactly three words, with "-a" third, because setControllerTaskAbort reads the task id
	 * from arrayParms[1].
	 */
	private int setControllerTask( RaidCmd cmdObj, String[] arrayParms ) // set controller/task -a jobNo
	{
		if ( arrayParms.length <= 2 ) // must have 3 subcommands
		{
			stdOP.setValues( "", 1, 3,
				cmdObj.getProperty("general_output_use_help"), null, null );
			cmdObj.println( stdOP.getOutput() );
			return 3;
		}

		if ( arrayParms.length > 3 )
		{
			stdOP.setValues( "", 1, 5, "", null, null );
			cmdObj.println( stdOP.getOutput() );
			return 5;
		}

		if ( arrayParms[2].equalsIgnoreCase("-a") )
			return setControllerTaskAbort( cmdObj, arrayParms );

		stdOP.setValues( "", 1, 5, " '"+arrayParms[2]+"'", null, null );
		cmdObj.println( stdOP.getOutput() );
		return 5;
	}

	private int setControllerTaskAbortRebuild( RaidCmd cmdObj, int ldid )
	{
		int retCode = 0;

//rebuild
		Device device =	cmdObj.m_device;

		LogicalDrive ldObj = device.getLogicalDriveObject( ldid );

		int status = ldObj.getStatus();
		long ldState = ldObj.getState();
		// && binds tighter than ||, so a rebuild counts as running in three cases: status 1 alone,
		// status 3 with state bit 0 set, or status 0 on support347FW firmware with the two-bit
		// field at bits 4-5 equal to 1.
		if ( status == 1
			|| status == 3 && (ldState&1L) == 1L
			|| status == 0 && device.support347FW == true && ((ldState>>4)&3L) == 1L )
		{
			try
			{
				// Errors from the abort are swallowed, so the success message below is printed
				// whether or not this call throws.
				ldObj.setLogicalDriveRebuildAbort( );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_rebuild_ld"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_rebuild_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortParity( RaidCmd cmdObj, int ldid )
	{
		int retCode = 0;

//parity
		Device device =	cmdObj.m_device;

		LogicalDrive ldObj = device.getLogicalDriveObject( ldid );

		int status = ldObj.getStatus();
		long ldState = ldObj.getState();
		// Parity checking counts as running only when status is 0 and state bit 0 is set.
		if ( status == 0 && (ldState&1L) == 1L )
		{
			try
			{
				ldObj.abortRegenerateParity( );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_parity_checking"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_check_parity_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortOffExpand( RaidCmd cmdObj, int ldid )
	{
		int retCode = 0;

//expand
		Device device =	cmdObj.m_device;

		LogicalDrive ldObj = device.getLogicalDriveObject( ldid );

		int status = ldObj.getStatus();
		long ldState = ldObj.getState();
		// By precedence, state bit 1 alone is enough whatever the status. Otherwise status must be
		// 0 on support347FW firmware with the bits 2-3 field equal to 1.
		if ( status == 0 && device.support347FW == true && ((ldState>>2)&3L) == 1L ||
			(ldState&2L) == 2L )
		{
			try
			{
				ldObj.setLogicalDriveExpandAbort( );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_offLine_expand"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_expand_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortClone( RaidCmd cmdObj, int logChNo, int scsiId )
	{
		int retCode = 0;

//clone
		Device device =	cmdObj.m_device;

		Disk dvObj = device.getDiskObject( logChNo, scsiId );

		int state = dvObj.getDriveStatus();
		// Clone and copy-and-replace are aborted by the same call and differ only in the status
		// they require, 17 here and 19 for copy.
		if ( state == 17 )
		{
			try
			{
				dvObj.setCopyAndReplaceAbort( logChNo, scsiId, dvObj.getScsiLun() );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_clone"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_clone_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortCopy( RaidCmd cmdObj, int logChNo, int scsiId )
	{
		int retCode = 0;

//copy and replace
		Device device =	cmdObj.m_device;

		Disk dvObj = device.getDiskObject( logChNo, scsiId );

		int state = dvObj.getDriveStatus();
		if ( state == 19 )
		{
			try
			{
				dvObj.setCopyAndReplaceAbort( logChNo, scsiId, dvObj.getScsiLun() );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_copy"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_copy_replace_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortReadWriteFormat( RaidCmd cmdObj, int logChNo, int scsiId )
	{
		int retCode = 0;

//read write test
		Device device =	cmdObj.m_device;

		Disk dvObj = device.getDiskObject( logChNo, scsiId );

		int state = dvObj.getDriveStatus();
		if ( state == 25 )
		{
			try
			{
				// Aborting the read/write test goes through lowLevelFormatDrive rather than a
				// method on the Disk.
				device.lowLevelFormatDrive( logChNo, scsiId, dvObj.getScsiLun(),
					9, 16 );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_rw_test"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_rw_format_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortMediaScan( RaidCmd cmdObj, int logChNo, int scsiId )
	{
		int retCode = 0;

//media scan
		Device device =	cmdObj.m_device;

		Disk dvObj = device.getDiskObject( logChNo, scsiId );

		// Media scan is read from getDriveState, a bit field, not from getDriveStatus as the other
		// disk tasks are; bit 0 marks a running scan.
		int state = dvObj.getDriveState();
		if ( (state&1) == 1 ) // media scan
		{
			try
			{
				dvObj.setMediaScanAbort();
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_media_scan"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_media_scan_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	/**
	 * Return codes: 11 for an unparsable or unknown target, 5 for a task code outside both ranges,
	 * 20 for logical-drive tasks that cannot be aborted, and otherwise the result of the matching
	 * abort helper.
	 */
	private int setControllerTaskAbort( RaidCmd cmdObj, String[] arrayParms )
	{
		int retCode = 0;

		int funcCode = -1;

		// task id: two hex digits of task code, followed by the target in hex
		String param = arrayParms[1];

		try
		{
			// Fewer than two characters or non-hex digits throw here and are reported as "no such
			// task" (11).
			funcCode = Integer.parseInt( param.substring(0,2),16 );
		}
		catch ( Exception ex )
		{
			stdOP.setValues( "", 1, 11, cmdObj.getProperty("command_set_abort_no_such_task")+" '"+param+"'", null, null );
			cmdObj.println( stdOP.getOutput() );
			return 11;
		}

		// Logical-drive task codes lie in TASK_OFF_INIT..TASK_ADD_MIGRATE_PAUSE. Disk task codes
		// must lie in TASK_CLONE..TASK_READ_WRITE_FORMAT.
		if ( funcCode<RaidToolLib.TASK_OFF_INIT || funcCode>RaidToolLib.TASK_ADD_MIGRATE_PAUSE )
		{
			if ( funcCode<RaidToolLib.TASK_CLONE || funcCode>RaidToolLib.TASK_READ_WRITE_FORMAT ) // not a disk task
			{
				retCode = 5;
				stdOP.setValues( "", 1, 5, " '"+arrayParms[1]+"'", null, null );
				cmdObj.println( stdOP.getOutput() );
				return retCode;
			}
			else
			{
				int logChNo, scsiId;

				// Disk target is two hex digits of logical channel and two of SCSI id. For
				// example, characters 2-5 "0105" give channel 1 and id 5. Any characters after
				// position 6 are ignored.
				try
				{
					logChNo = Integer.parseInt( param.substring(2,4), 16 );
					scsiId = Integer.parseInt( param.substring(4,6), 16 );
				}
				catch ( Exception ex )
				{
					stdOP.setValues( "", 1, 11, cmdObj.getProperty("command_set_abort_no_such_task")+" '"+param+"'", null, null );
					cmdObj.println( stdOP.getOutput() );
					return 11;
				}

				// The disk must exist before a helper is called, since the helpers dereference the
				// Disk without a null check.
				if ( cmdObj.m_device.getDiskObject( logChNo, scsiId ) == null )
				{
					stdOP.setValues( "", 1, 11, cmdObj.getProperty("command_set_abort_no_such_task")+" '"+param+"'", null, null );
					cmdObj.println( stdOP.getOutput() );
					return 11;
				}

				if ( funcCode == RaidToolLib.TASK_CLONE ) // clone
					return setControllerTaskAbortClone( cmdObj, logChNo, scsiId );
				else if ( funcCode == RaidToolLib.TASK_COPY ) // copy and replace
					return setControllerTaskAbortCopy( cmdObj, logChNo, scsiId );
				else if ( funcCode == RaidToolLib.TASK_READ_WRITE_FORMAT ) // read write test
					return setControllerTaskAbortReadWriteFormat( cmdObj, logChNo, scsiId );
				else if ( funcCode == RaidToolLib.TASK_MEDIA_SCAN ) // media scan
					return setControllerTaskAbortMediaScan( cmdObj, logChNo, scsiId );
			}
		}
		else
		{
			String strLDID;

			// Everything after the task code is the logical drive id in hex, so a suffix "1F"
			// gives ldid 31.
			strLDID = param.substring(2);

			int ldid;
			try
			{
				ldid = Integer.parseInt(strLDID, 16);
			}
			catch ( Exception ex )
			{
				stdOP.setValues( "", 1, 11, cmdObj.getProperty("command_set_abort_no_such_task")+" '"+param+"'", null, null );
				cmdObj.println( stdOP.getOutput() );
				return 11;
			}

			LogicalDrive ldObj = cmdObj.m_device.getLogicalDriveObject(ldid);
			// Checked here because the abort helpers dereference the LogicalDrive without a null
			// check.
			if ( ldObj == null )
			{
				stdOP.setValues( "", 1, 11, cmdObj.getProperty("command_set_abort_no_such_task")+" '"+param+"'", null, null );
				cmdObj.println( stdOP.getOutput() );
				return 11;
			}

			// Initialization, online expansion, add drive, migrate and paused add/migrate are
			// refused with code 20 and nothing is sent to the controller.
			if ( funcCode == RaidToolLib.TASK_OFF_INIT || funcCode == RaidToolLib.TASK_ON_INIT ) // off line or on line init
			{
				stdOP.setValues( "", 1, 20, cmdObj.getProperty("command_set_abort_init_on_ld"), null, null );
				cmdObj.println( stdOP.getOutput() );
				return 20;
			}
			else if ( funcCode == RaidToolLib.TASK_REBUILD ) // rebuild
			{
				return setControllerTaskAbortRebuild( cmdObj, ldid );
			}
			else if ( funcCode == RaidToolLib.TASK_PARITY ) // parity
			{
				return setControllerTaskAbortParity( cmdObj, ldid );
			}
			else if ( funcCode == RaidToolLib.TASK_OFF_EXPAND ) // expand
			{
				return setControllerTaskAbortOffExpand( cmdObj, ldid );
			}
			else if ( funcCode == RaidToolLib.TASK_ON_EXPAND ) // on line expand
			{
				stdOP.setValues( "", 1, 20, cmdObj.getProperty("command_set_can_not_abort_on_ld"), null, null );
				cmdObj.println( stdOP.getOutput() );
				return 20;
			}
			else if ( funcCode == RaidToolLib.TASK_ADDDRIVE )  // add drive
			{
				stdOP.setValues( "", 1, 20, cmdObj.getProperty("command_set_abort_add_on_ld"), null, null );
				cmdObj.println( stdOP.getOutput() );
				return 20;
			}
			else if ( funcCode == RaidToolLib.TASK_MIGRATE )  // migrate
			{
				stdOP.setValues( "", 1, 20, cmdObj.getProperty("command_set_abort_add_on_ld"), null, null );
				cmdObj.println( stdOP.getOutput() );
				return 20;
			}
			else if ( funcCode == RaidToolLib.TASK_ADD_MIGRATE_PAUSE )  // add_migrate_pause
			{
				stdOP.setValues( "", 1, 20, cmdObj.getProperty("command_set_abort_migrate_on_ld"), null, null );
				cmdObj.println( stdOP.getOutput() );
				return 20;
			}
		}

		return retCode;
	}

    /**
     * Handles "set disk clone": with three arguments the third is "-l" (list clone tasks) or a
     * source disk id; with four it is a disk id followed by "-s" (start a clone, or replace it
     * once cloned) or "-a" (abort). A disk id with no flag falls through to the final branch
     * below. Returns 0 on success, 1 on AgentException, 21 on EIException, and 11, 15 or 16 for
     * the rejections below.
     */
    private int setControllerDiskClone( RaidCmd raidcmd, String[] arrayParms ) {
        boolean bList    = false;
        boolean bAbort   = false;
        // bType is never cleared here, so the "-s" path always asks setDiskClone for type true,
        // while the id-only path passes false explicitly.
        boolean bType    = true;
        boolean bReplace = false;
        boolean bId      = false;

        int     diskId     = -1;

        int     retCode = 0;

        // arrayParms[0] and arrayParms[1] are the command words; at least one argument after them
        // is required.
        if (arrayParms.length < 3) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        if (arrayParms.length > 4) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }

        if (arrayParms.length == 3) {
            // -l, -s, -a
            if (arrayParms[2].equalsIgnoreCase("-l")) {
                bList = true;
            }
            else {
                // Source Disk Id, type
                try {
                    // A numeric third argument selects the id-only start path, since neither
                    // bList, bAbort nor bReplace gets set.
                    diskId = Integer.parseInt(arrayParms[2]);
                    bId = true;
                } catch (NumberFormatException nfe) {
                    // -s, -a
                    if (arrayParms[2].equalsIgnoreCase("-s")
                            || arrayParms[2].equalsIgnoreCase("-a")) {
                        // "-s" or "-a" alone lacks the disk id they act on, so this reports a
                        // missing parameter rather than an invalid one.
                        return RaidToolLib.noRequiredParamter(raidcmd);
                    }
                    else {
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
                    }
                }
            }
        }
        else {
            // With four arguments the id must come first; "-l" in this position is rejected as an
            // invalid parameter.
            try {
                diskId = Integer.parseInt(arrayParms[2]);
                bId = true;
            } catch (NumberFormatException nfe) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
            }

            if (arrayParms[3].equalsIgnoreCase("-s")) {
                bReplace = true;
            }
            else if (arrayParms[3].equalsIgnoreCase("-a")) {
                bAbort = true;
            }
            else {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            }
        }

        Device device = raidcmd.m_device;

        // A failed refresh is only printed; the command goes on with whatever disk data the device
        // already holds.
        try {
            device.initAllLogicalDrives();
            device.initAllLogicalVolumes();
            device.initAllDisks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Spare detection below depends on whether the enclosure spare pool is supported. With it,
        // status 9 counts on logical drive 0 or 1; without it, only on 0. Status 3 counts in both
        // modes when the logical drive id is not 0.
        ArrayList disks       = device.dataManager.getEIObjects(11);
        Disk      drv         = null;

        ///
        /// Check whether the controller has a spare disk.
        ///
        boolean supportSparePool = raidcmd.m_device.isEISupport( "support_Enclosure_Spare", "" );

        boolean   hasSpare    = false;
        boolean   hasClonedDrv = false;
        boolean   hasCloningDrv = false;

        // The cloning and cloned flags are only recorded in this scan; from here on only hasSpare
        // is consulted.
        for ( int i = 0; i < disks.size(); i ++ ) {
            drv = (Disk)disks.get( i );

            // Status 17 is treated as cloning in progress and 18 as clone finished, matching the
            // "Progress" and "Cloned" cells in the listing below.
            if ( drv.getDriveStatus() == 18 ){
                hasClonedDrv = true;
            }
            else if ( drv.getDriveStatus() == 17 ){
                hasCloningDrv = true;
            }
            else if ( !supportSparePool && drv.getDriveStatus() == 3 &&
                    drv.getLogicalDriveID() != 0 ){
                hasSpare = true;
            }
            else if ( !supportSparePool && drv.getDriveStatus() == 9 &&
                    drv.getLogicalDriveID() == 0 ){
                hasSpare = true;
            }
            else if ( supportSparePool && drv.getDriveStatus() == 9 &&
                    drv.getLogicalDriveID() == 1 ){
                hasSpare = true;
            }
            else if ( supportSparePool && drv.getDriveStatus() == 3 &&
                    drv.getLogicalDriveID() != 0 ){
                hasSpare = true;
            }
            else if ( supportSparePool && drv.getDriveStatus() == 9 &&
                    drv.getLogicalDriveID() == 0 ){
                hasSpare = true;
            }
        }

        // Disk ids typed by the user are indexes into this list, so a listed source or target
        // number is the value to pass back as diskId.
        ArrayList  aDisks   = device.dataManager.getEIObjects( 11 );

        // For "-l", diskId stays -1 and bId is false, so only the upper bound applies and an empty
        // disk list still passes (-1 < 0). With an id, it must lie between 0 and size-1, e.g. 0..7
        // for eight disks; anything else gets code 11.
        if ( diskId < aDisks.size() && ( !bId || diskId >= 0 ) ) {
            try {
                Disk  sDisk = null;
                Disk  cDisk = null;

                // The loop below looks for a disk whose cloned-from channel, SCSI id and LUN match
                // the source, with status 17 or 18. The loop breaks with cDisk set to that clone
                // target, or ends with cDisk null.
                if ( bId ) {
                    sDisk  = (Disk)aDisks.get( diskId );
                    //to check whether the disk is cloned before

                    for ( int i = 0; i < aDisks.size(); i ++ ) {
                        cDisk = (Disk)aDisks.get( i );

                        if ( ( (cDisk.getDriveStatus() >= 17)
                            && (cDisk.getDriveStatus() <= 18) )
                            && (cDisk.getLdChannelNumOfCloned() == sDisk.getLogicalChannelNumber())
                            && (cDisk.getScsiIDOfCloned() == sDisk.getScsiID())
                            && (cDisk.getScsiLunOfCloned() == sDisk.getScsiLun()) ) {
                            break;
                        }
                        else {
                            cDisk = null;
                        }
                    }
                }

                ///////////////////////////////////////////////////////////////////////
                //  List All Disk Clone Info
                //
                if ( bList ) {
                    // The count sizes valueList, so it must use the same 17/18 test as the fill
                    // loop below.
                    int      cnt = 0;

                    for ( int i = 0; i < aDisks.size(); i++ ) {
                        Disk  disk  = (Disk)aDisks.get(i);

                        if ( disk.getDriveStatus() == 18
                          || disk.getDriveStatus() == 17  ) {
                            cnt++;
                        }
                    }

                    // With no clone tasks, having a spare is reported as success with "0 ...
                    // found"; without a spare, the same empty result returns code 11.
                    if ( cnt == 0 ) {
                        if ( hasSpare ) {
                            this.stdOP.setValues( "",
                                    1,
                                    0,
                                    cnt + " " + raidcmd.getProperty( "command_set_disk_clone_task_found" ),
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 0;
                        }
                        else {
                            this.stdOP.setValues( "",
                                    1,
                                    11,
                                    raidcmd.getProperty( "command_set_no_clone" ),
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 11;
                        }

                        return retCode;
                    }
                    else {
                        ArrayList  itemList    = new ArrayList();
                        itemList.add( new String( "Source" ) );
                        itemList.add( new String( "Target" ) );
                        itemList.add( new String( "LD" ) );
                        itemList.add( new String( "Progress" ) );

                        int        idx         = 0;
                        ArrayList  valueList[] = new ArrayList[cnt];

                        for ( int i = 0; i < aDisks.size(); i++ ) {
                            Disk  disk  = (Disk)aDisks.get(i);
                            // The disk is refreshed before its status is re-read, so the status
                            // used here can differ from the one counted above. A disk that changes
                            // to 17 or 18 in between would write past the end of valueList.
                            disk.refreshData();

                            if ( disk.getDriveStatus() == 18
                              || disk.getDriveStatus() == 17  ) {
                                // This finds the source disk of the clone target by matching its
                                // cloned-from channel, SCSI id and LUN. Row order follows the
                                // target disk index i; j becomes the "Source" column.
                                for ( int j = 0; j < aDisks.size(); j++ ) {
                                    Disk  tempDisk  = (Disk)aDisks.get(j);

                                    if ( disk.getLdChannelNumOfCloned() == tempDisk.getLogicalChannelNumber()
                                      && disk.getScsiIDOfCloned()    == tempDisk.getScsiID()
                                      && disk.getScsiLunOfCloned()   == tempDisk.getScsiLun() ) {
                                        if ( disk.getDriveStatus() == 18 ) {
                                            valueList[idx] = new ArrayList();
                                            valueList[idx].add( new String( String.valueOf( j ) ) );     // source id
                                            valueList[idx].add( new String( String.valueOf( i ) ) );   // target id
                                            valueList[idx].add( new String( tempDisk.getLogicalDriveIdString().toUpperCase() ) );
                                            valueList[idx++].add( new String( "Cloned" ) );
                                        }
                                        else if ( disk.getDriveStatus() == 17 ) {
                                            String strStatusProgress = RaidToolLib.getStatusAndProgress( device, disk );
                                            valueList[idx] = new ArrayList();
                                            valueList[idx].add( new String( String.valueOf( j ) ) );     // source id
                                            valueList[idx].add( new String( String.valueOf( i ) ) );   // target id
                                            valueList[idx].add( new String( tempDisk.getLogicalDriveIdString().toUpperCase() ) );
                                            // This keeps the text from the first space onward,
                                            // including the space. For example, "Cloning 45%"
                                            // would become " 45%". The call assumes the status
                                            // string contains a space; indexOf returns -1
                                            // otherwise and substring throws.
                                            valueList[idx++].add( new String( strStatusProgress.substring( strStatusProgress.indexOf( " " ), strStatusProgress.length() ) ) );
                                        }
                                    }
                                }
                            }
                        }

                        this.stdOP.setValues( "",
                                 2,
                                 0,
                                 cnt + " " + raidcmd.getProperty( "command_set_disk_clone_task_found" ),
                                 itemList,
                                 valueList );
                        raidcmd.println( this.stdOP.getOutput() );
                        retCode = 0;
                        return retCode;
                    }
                }

                ///////////////////////////////////////////////////////////////////////
                //  Stop Clone Process
                //
                if ( bAbort ) {
                    // Abort works on the disk given as the clone target (status 17 or 18) and
                    // calls deleteClone on it. A source disk that is merely being cloned has
                    // neither status and is refused with code 15.
                    if ( sDisk.getDriveStatus() == 17
                      || sDisk.getDriveStatus() == 18 ) {
                        sDisk.deleteClone();

                        this.stdOP.setValues( "",
                                1,
                                0,
                                "",
                                null,
                                null );
                        raidcmd.println( this.stdOP.getOutput() );
                        retCode = 0;
                    }
                    else {
                        this.stdOP.setValues( "",
                                1,
                                15,
                                raidcmd.getProperty( "command_set_clone_abort_not_cloning" ) + ": '" + diskId + "'",
                                null,
                                null );
                        raidcmd.println( this.stdOP.getOutput() );
                        retCode = 15;
                    }

                    return retCode;
                }

                ///////////////////////////////////////////////////////////////////////
                //  Start clone or replace clone
                //
                if ( bReplace ) {
                    // "-s" on a disk that already finished cloning (status 18) switches to replace
                    // mode instead of starting a new clone.
                    if ( sDisk.getDriveStatus() == 18 ) {   //replace clone
                        sDisk.setReplaceClone();
                        this.stdOP.setValues( "",
                                1,
                                0,
                                "",
                                null,
                                null );
                        raidcmd.println( this.stdOP.getOutput() );
                        retCode = 0;
                        return retCode;
                    }
                    else {
                        if ( sDisk.getDriveStatus() == 17 ) {
                            this.stdOP.setValues( "",
                                   1,
                                   16,
                                   raidcmd.getProperty( "general_output_op_in_progress" )
                                   + raidcmd.getProperty( "command_set_clone_in_cloning" ) + " '" + diskId + "'",
                                   null,
                                   null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 16;
                            return retCode;
                        }
                        else if (cDisk != null) {
                            if ( cDisk.getDriveStatus() == 17 ) {
                                this.stdOP.setValues( "",
                                        1,
                                        16,
                                        raidcmd.getProperty( "command_set_clone_in_cloning" ) + " '" + diskId + "'",
                                        null,
                                        null );
                                raidcmd.println( this.stdOP.getOutput() );
                                retCode = 16;
                                return retCode;
                            }

                            this.stdOP.setValues( "",
                                    1,
                                    16,
                                    raidcmd.getProperty( "command_set_clone_in_cloned" ) + " '" + diskId + "'",
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 16;
                            return retCode;
                        }

                        // A clone needs a spare to land on; the source must also belong to a
                        // logical drive (id not 0) and have status 1.
                        if ( hasSpare ) {
                            if ( sDisk.getLogicalDriveID() != 0 ) {
                                if ( sDisk.getDriveStatus() == 1 ) {
                                    LogicalDrive  ld = device.getLogicalDriveObject( sDisk.getLogicalDriveID() );

                                    if ( ld != null ) {
                                        ///
                                        /// Check the raid level
                                        ///
                                        if ( ld.getRaidLevel() < 2 ) {
                                            this.stdOP.setValues( "",
                                                    1,
                                                    15,
                                                    raidcmd.getProperty( "command_set_spare_with_raid_level" )
                                                    + " '" + RaidToolLib.getRaidLevelString( ld.getRaidLevel() ) + "'",
                                                    null,
                                                    null );
                                            raidcmd.println( this.stdOP.getOutput() );
                                            retCode = 15;
                                            return retCode;
                                        }

                                        ///
                                        /// Check if ld is in an offline expansion or offline init
                                        ///
                                        int  taskCode[] = RaidToolLib.getLdStatusAndProgressTaskCode( device, ld );

                                        // Any offline expansion or offline init task on the
                                        // logical drive blocks the clone. This "-s" path does not
                                        // check online expansion, unlike the id-only path below.
                                        for ( int i = 0; i < taskCode.length; i ++ ) {
                                            if ( taskCode[i] == RaidToolLib.TASK_OFF_EXPAND ) {
                                                this.stdOP.setValues( "",
                                                        1,
                                                        15,
                                                        raidcmd.getProperty( "command_set_can_not_clone_expand_offline" ),
                                                        null,
                                                        null );
                                                raidcmd.println( this.stdOP.getOutput() );
                                                retCode = 15;
                                                return retCode;
                                            }
                                            else if ( taskCode[i] == RaidToolLib.TASK_OFF_INIT ) {
                                                this.stdOP.setValues( "",
                                                        1,
                                                        15,
                                                        raidcmd.getProperty( "command_set_can_not_clone_init_offline" ),
                                                        null,
                                                        null );
                                                raidcmd.println( this.stdOP.getOutput() );
                                                retCode = 15;
                                                return retCode;
                                            }
                                        }
                                    }
                                    else {
                                        this.stdOP.setValues( "",
                                                1,
                                                11,
                                                raidcmd.getProperty( "command_create_disk_not_found_specified" ),
                                                null,
                                                null );
                                        raidcmd.println( this.stdOP.getOutput() );
                                        retCode = 11;
                                        return retCode;
                                    }
                                }
                                else {
                                    this.stdOP.setValues( "",
                                            1,
                                            15,
                                            "Disk status: " + sDisk.getDriveStatusString(),
                                            null,
                                            null );
                                    raidcmd.println( this.stdOP.getOutput() );
                                    retCode = 15;
                                    return retCode;
                                }

                                // The three trailing zeros are passed for the target address; only
                                // the source channel, SCSI id and LUN are supplied.
                                device.setDiskClone( bType,
                                                     sDisk.getLogicalChannelNumber(),
                                                     sDisk.getScsiID(),
                                                     sDisk.getScsiLun(),
                                                     0,
                                                     0,
                                                     0 );
                                this.stdOP.setValues( "",
                                        1,
                                        0,
                                        "",
                                        null,
                                        null );
                                raidcmd.println( this.stdOP.getOutput() );
                                retCode = 0;
                            }
                            else {
                                this.stdOP.setValues( "",
                                        1,
                                        15,
                                        raidcmd.getProperty( "command_set_source_not_ld_member" ) + " '" + diskId + "'",
                                        null,
                                        null );
                                raidcmd.println( this.stdOP.getOutput() );
                                retCode = 15;
                                return retCode;
                            }
                        }
                        else {
                            this.stdOP.setValues( "",
                                    1,
                                    11,
                                    raidcmd.getProperty( "command_set_no_spare_for_clone" ),
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 11;
                            return retCode;
                        }
                    }
                }
                else {
                    // The id-only path is reached for "set clone <id>" with no flag. It rejects an
                    // existing clone with code 16, whatever that clone's status.
                    if ( cDisk != null ) {
                        if ( cDisk.getDriveStatus() == 17 ) {
                            this.stdOP.setValues( "",
                                    1,
                                    16,
                                    raidcmd.getProperty( "command_set_clone_in_cloning" ) + " '" + diskId + "'",
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 16;
                        }
                        else {
                            this.stdOP.setValues( "",
                                    1,
                                    16,
                                    raidcmd.getProperty( "command_set_clone_in_cloned" ) + " '" + diskId + "'",
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 16;
                        }

                        return retCode;
                    }

                    if ( hasSpare ) {
                        if ( sDisk.getLogicalDriveID() != 0 ) {
                            if ( sDisk.getDriveStatus() == 1 ) {
                                LogicalDrive  ld = device.getLogicalDriveObject( sDisk.getLogicalDriveID() );

                                if ( ld != null ) {
                                    ///
                                    /// Check the raid level
                                    ///
                                    if ( ld.getRaidLevel() < 2 ) {
                                        this.stdOP.setValues( "",
                                                1,
                                                15,
                                                raidcmd.getProperty( "command_set_spare_with_raid_level" )
                                                + " '" + RaidToolLib.getRaidLevelString( ld.getRaidLevel() ) + "'",
                                                null,
                                                null );
                                        raidcmd.println( this.stdOP.getOutput() );
                                        retCode = 15;
                                        return retCode;
                                    }

                                    // hasSpare is already true inside this branch, so this check
                                    // never fires here.
                                    if (!hasSpare && !bType) {
                                        this.stdOP.setValues( "",
                                                1,
                                                11,
                                                raidcmd.getProperty( "command_set_no_spare_for_clone" ),
                                                null,
                                                null );
                                        raidcmd.println( this.stdOP.getOutput() );
                                        retCode = 11;
                                        return retCode;
                                    }

                                    ///
                                    /// Check if ld is in an expansion or offline init
                                    ///
                                    int  taskCode[] = RaidToolLib.getLdStatusAndProgressTaskCode( device, ld );

                                    // The id-only path also refuses a logical drive that is under
                                    // online expansion.
                                    for ( int i = 0; i < taskCode.length; i ++ ) {
                                        if ( taskCode[i] == RaidToolLib.TASK_OFF_EXPAND ) {
                                            this.stdOP.setValues( "",
                                                    1,
                                                    15,
                                                    raidcmd.getProperty( "command_set_can_not_clone_expand_offline" ),
                                                    null,
                                                    null );
                                            raidcmd.println( this.stdOP.getOutput() );
                                            retCode = 15;
                                            return retCode;
                                        }
                                        else if ( taskCode[i] == RaidToolLib.TASK_ON_EXPAND ) {
                                            this.stdOP.setValues( "",
                                                    1,
                                                    15,
                                                    raidcmd.getProperty( "command_set_can_not_clone_expand_online" ),
                                                    null,
                                                    null );
                                            raidcmd.println( this.stdOP.getOutput() );
                                            retCode = 15;
                                            return retCode;
                                        }
                                        else if ( taskCode[i] == RaidToolLib.TASK_OFF_INIT ) {
                                            this.stdOP.setValues( "",
                                                    1,
                                                    15,
                                                    raidcmd.getProperty( "command_set_can_not_clone_init_offline" ),
                                                    null,
                                                    null );
                                            raidcmd.println( this.stdOP.getOutput() );
                                            retCode = 15;
                                            return retCode;
                                        }
                                    }
                                }
                                else {
                                    this.stdOP.setValues( "",
                                            1,
                                            11,
                                            raidcmd.getProperty( "command_remove_ld_specified_not_find" ),
                                            null,
                                            null );
                                    raidcmd.println( this.stdOP.getOutput() );
                                    retCode = 11;
                                    return retCode;
                                }
                            }
                            else {
                                this.stdOP.setValues( "",
                                        1,
                                        15,
                                        "Source disk status: " + sDisk.getDriveStatusString(),
                                        null,
                                        null );
                                raidcmd.println( this.stdOP.getOutput() );
                                retCode = 15;
                                return retCode;
                            }

                            // The id-only start passes type false, while "-s" passes bType, which
                            // is true.
                            device.setDiskClone( false,
                                                 sDisk.getLogicalChannelNumber(),
                                                 sDisk.getScsiID(),
                                                 sDisk.getScsiLun(),
                                                 0,
                                                 0,
                                                 0 );
                            this.stdOP.setValues( "",
                                    1,
                                    0,
                                    "",
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 0;
                        }
                        else {
                            this.stdOP.setValues( "",
                                    1,
                                    15,
                                    raidcmd.getProperty( "command_set_source_not_ld_member" ) + " '" + diskId + "'",
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 15;
                            return retCode;
                        }
                    }
                    else {
                        this.stdOP.setValues( "",
                                1,
                                11,
                                raidcmd.getProperty( "command_set_clone_no_spare_for_cloning" ),
                                null,
                                null );
                        raidcmd.println( this.stdOP.getOutput() );
                        retCode = 11;
                        return retCode;
                    }
                }

                // Only the two start paths reach here; every other branch has already returned.
                // The refresh lets the next command see the new clone state, and a refresh failure
                // is ignored.
                try {
                    device.initAllDisks();
                } catch (Exception e) {
                }
            }
            catch ( AgentException ae ) {
                // Agent failures map to code 1 and EI failures to code 21. Both print an empty
                // message.
                this.stdOP.setValues( "",
                         1,
                         1,
                         "",
                         null,
                         null );
                raidcmd.println( this.stdOP.getOutput() );
                retCode = 1;
            }
            catch ( EIException ee ) {
                this.stdOP.setValues( "",
                        1,
                        21,
                        "",
                        null,
                        null );
                raidcmd.println( this.stdOP.getOutput() );
                retCode = 21;
            }
        }
        else {
            this.stdOP.setValues( "",
                    1,
                    11,
                    raidcmd.getProperty( "command_create_disk_not_found_specified" ) + " '" + diskId + "'",
                    null,
                    null );
            raidcmd.println( this.stdOP.getOutput() );
            retCode = 11;
        }

        return retCode;
    }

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

	private int setControllerHostSideParameter(RaidCmd raidcmd, String[] arrayParms) {
		String status = null;
		String parm = null;
		int value = 0;
		int mask = 0;
		int dataValue = 0;
		int pMask = 0;
		int pDataValue = 0;
		int mask69 = 0;
		int dataValue69 = 0;
		int def = 0;
		int max = 0;
		int min = 0;
		int i;
		boolean hasHostFibre4G = false;
		Device device;
		boolean bHaveFibre;
		boolean bHaveISCSI;
		Channel chs[];
		Channel chls[];
		int j;
		Channel ch;
		// This starts as true and is only ever ORed with more values, so every path that checks it
		// reports that a reset is needed.
		boolean cmdNeedReset = true;
		boolean promptTakeEffect = false;
		boolean bReset = false;
		boolean bPrompt = false;
		boolean paraJumbo = false;
		device = raidcmd.m_device;
		try {
			device.initAllChannels();
		} catch (Exception ex) {
		}

		
		SetPageData pageData = new SetPageData();
		SetPageData pageData69 = new SetPageData();
		chs = device.getHostChannel();
		for (i = 0; i < chs.length; i++) {
			Channel dch = chs[i];
			// The low 6 bits hold the channel type. Higher bits are dropped before comparing.
			int chType = dch.getChannelType() & 0x3f;
			if (chType == Channel.FIBER)
				if (dch.getMinXferClock() == 8) {
					hasHostFibre4G = true;
				}
		}
		pageData.clearPageData();
		pageData.setPageNumber(6, 1);
		pageData69.clearPageData();
		pageData69.setPageNumber(6, 9);
		if (arrayParms.length < 2) {
			stdOP.setValues("", 1,
					3, raidcmd
							.getProperty("general_output_use_help"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		PAGE61 page61 = device.getPage61();
		try {
			page61.refreshData();
		} catch (Exception ex2) {
		}
		chls = device.getHostChannel();
		bHaveFibre = false;
		bHaveISCSI = false;
		for (i = 0; i < chls.length; i++) {
			// 2 and 17 are compared here as the raw channel-type codes for fibre and iSCSI.
			if ((chls[i].getChannelType() & 0x3f) == 2 /* fiber */) {
				bHaveFibre = true;
				break;
			}
		}
		for (i = 0; i < chls.length; i++) {
			if ((chls[i].getChannelType() & 0x3f) == 17 /* iscsi */) {
				bHaveISCSI = true;
				break;
			}
		}
		// Arguments are handled in order, starting at index 1. The first error returns at once, so
		// no page data from earlier arguments is sent.
		for (j = 1; j < arrayParms.length; j++) {
			
			if (arrayParms[j].startsWith("queue-depth=")) {
				promptTakeEffect = true;
				def = page61.getDefaultHostQueCount();
				max = page61.getMaxHostQueCount();
				min = page61.getMinHostQueCount();
				// A minimum of 0 is raised to 1, because index 0 stands for "auto" and has no
				// power-of-two form in the search below.
				if (min == 0)
					min++;
				parm = arrayParms[j].substring(12);
				if (parm.equalsIgnoreCase("auto")) {
					value = 0; 
				} else if (parm.equalsIgnoreCase("0")) {
					value = 0;
				} else if(!parm.equalsIgnoreCase("default")){
					try {
						value = Integer.parseInt(parm);
						boolean bIsFound=false;
						for (i = min; i <= max; i++) {
							// The user gives the queue depth as a power of two, but the page
							// stores the exponent plus one. For example, 8 equals 1 << 3, so the
							// stored value is 4. Only exponents between min and max are accepted.
							if(i>0 && (1 << (i - 1)) == value ) {
								value = i;
								bIsFound=true;
								break;
							}
						}
						if(!bIsFound){
							stdOP.setValues(
									"",
									1,
									5,
									new StringBuilder(String.valueOf(raidcmd.getProperty("command_set_host_invalid_queie_io_count"))).append(" '").append(value).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
					} catch (NumberFormatException e) {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				}
				else
				{
					value = def; 
				}
				pageData.addDataBlock(2, 0, value);
				continue;
			}
			if (arrayParms[j].startsWith("max-lun=")) {
				promptTakeEffect = true;
					def = page61.getDefaultLuns();

					// Turns the default LUN count into its bit-position index, the same encoding
					// the loop below uses. For example, a default of 8 shifts down to 1 after
					// three steps, giving i = 4, and 1 << 3 = 8.
					for (i = 1; ((def >> ((i) - 1)) > 1); i++)
						;
					def = i;
					max = page61.getMaxLuns();

					for (i = 1; ((max >> ((i) - 1)) > 1); i++)
						;
					max = i;
					min = page61.getMinLuns();
					for (i = 1; ((min >> ((i) - 1)) > 1); i++)
						;
					min = i;
					parm = arrayParms[j].substring(8);
					if(!parm.equalsIgnoreCase("default")){
							try {
								value = Integer.parseInt(parm);
								boolean bIsFound=false;
								for (i = min; i <= max; i++) {
									if(i>0 && (1 << (i - 1)) == value ) {
										value = i;
										bIsFound=true;
										break;
									}
								}
								if(!bIsFound){
									stdOP.setValues(
											"",
											1,
											5,
											new StringBuilder(String.valueOf(raidcmd.getProperty("command_set_host_invalid_luns_for_scsiId"))).append(" '").append(value).append("'").toString(),
											null, null);
									raidcmd.println(stdOP.getOutput());
									return 5;
								}
							} catch (NumberFormatException e) {
								stdOP.setValues("", 1,
										5, 
										new StringBuilder(" '").append(parm).append("'").toString(),
										null, null);
								raidcmd.println(stdOP.getOutput());
								return 5;
							}
					}
					else
					{
						value = def; // default
					}
					pageData.addDataBlock(3, 0, value);
					continue;
			}

			if (arrayParms[j].startsWith("conn-mode=")) {
					if (!bHaveFibre) {
						stdOP.setValues("", 1,
								14, 
								raidcmd.getProperty("command_set_not_support_set_host_cconn_mode"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(10);
					// Bits 4-5 carry the connection mode: 0 for loop, 1 for point-to-point, 2 for
					// auto. Only this field is written, through the mask, when the flags are sent
					// after the loop.
					mask |= 0x30;
					if (parm.equalsIgnoreCase("loop")) {
						dataValue |= 0x00;
					} else if (parm.equalsIgnoreCase("point-to-point")) {

						boolean canNotDo = false;
						for (i = 0; i < chs.length; i++) {
							ch = chs[i];
							int chType = ch.getChannelType() & 0x3f;
							if (chType == Channel.FIBER) {
								int pl = ch.getHostIdList(true).length;
								int sl = ch.getHostIdList(false).length;
								if (device.support371FW) {
									// With the firmware flag set, the primary and secondary ID
									// lists may each hold one ID. Otherwise, only one ID in total
									// is allowed across both lists on each fibre channel.
									if (pl > 1 || sl > 1) {
										canNotDo = true;
										break;
									}
								} else if (pl + sl > 1) {
									canNotDo = true;
									break;
								}
							}
						}
						if (canNotDo)
							return RaidToolLib
									.invalidStatus(raidcmd,
											"Multiple IDs not Allowed in Point-to-Point Only Mode");

						// The bits are ORed in before the firmware check, but returning 14 means
						// nothing is sent in that case.
						dataValue |= (1 << 4);
						if (!device.support348FW) {
							stdOP.setValues(
									"",
									1,
									14, raidcmd
											.getProperty("command_set_not_support_p2p"),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 14;
						}
					} else if (parm.equalsIgnoreCase("auto")) {
						dataValue |= (2 << 4);
						// Auto mode is refused when any host fibre channel reports a minimum
						// transfer clock of 8, the condition set by the first scan.
						if (hasHostFibre4G) {
							stdOP.setValues("", 1,
									14, 
									raidcmd.getProperty("command_set_not_support_auto"),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 14;
						}
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;
				}

				if (arrayParms[j].startsWith("concurrent=")) {
					promptTakeEffect = true;
					

					if (!device.support347FW) {
						stdOP
								.setValues(
										"",
										1,
										14, 
										raidcmd.getProperty("command_set_not_support_host_concurrent_conn"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					try {
						ValidValueList vl = device.getPageDataValueList(6, 1, 4);
						parm = arrayParms[j].substring(11);
						if (parm.equalsIgnoreCase("default")) {
							// "default" writes the list's default index directly, with no number
							// parsing.
							pageData.addDataBlock(4, 0, vl.getDefaultIndex());
							continue;
						}
						
						try {
							value = Integer.parseInt(parm);
						} catch (NumberFormatException nex) {
							stdOP.setValues("", 1,
									5, 
									new StringBuilder(" '").append(parm).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
						int v[] = vl.getValueList();
						boolean found = false;
						for (i = 0; i < vl.getNumberOfValue(); i++) {
							if (v[i] == value) {
								
								found = true;
								// The page stores an index into the valid-value list, not the
								// number itself: base index plus the position of the match.
								pageData.addDataBlock(4, 0, vl.getBaseIndex()
										+ i);
								break;
							}
						}
						if (!found) {
							stdOP.setValues("", 1,
									5, 
									new StringBuilder(" '").append(parm).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
						continue;
					} catch (Exception ex3) {
						continue;
					}
				}

				if (arrayParms[j].startsWith("num-tag=")) {
					promptTakeEffect = true;
					
					if (!device.support347FW) {
						stdOP.setValues(
								"",
								1,
								14, raidcmd
										.getProperty("command_set_not_support_host_no_of_tag"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					try {
						ValidValueList vl = device.getPageDataValueList(6, 1, 5);
						parm = arrayParms[j].substring(8);
						if (parm.equalsIgnoreCase("default")) {
							pageData.addDataBlock(5, 0, vl.getDefaultIndex());
							continue;
						}
						
						try {
							value = Integer.parseInt(parm);
						} catch (NumberFormatException nex) {
							stdOP.setValues("", 1,
									5, 
									new StringBuilder(" '").append(parm).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
						int v[] = vl.getValueList();
						boolean found = false;
						for (i = 0; i < vl.getNumberOfValue(); i++)
							if (v[i] == value) {
								
								found = true;
								pageData.addDataBlock(5, 0, vl.getBaseIndex()
										+ i);
								break;
							}

						if (!found) {
							stdOP.setValues("", 1,
									5, 
									new StringBuilder(" '").append(parm).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
						continue;
					} catch (Exception ex4) {
						continue;
					}
				}

				if (arrayParms[j].startsWith("dev-type=")) {
					promptTakeEffect = true;
					
					if (!device.support347FW) {
						stdOP
								.setValues(
										"",
										1,
										14, raidcmd
												.getProperty("command_set_not_support_peripheral_dev"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(9);
					if (parm.equalsIgnoreCase("no-dev")) {
						value = 0;
					} else if (parm.equalsIgnoreCase("dir-acc")) {
						value = 1;
					} else if (parm.equalsIgnoreCase("seq-acc")) {
						value = 2;
					} else if (parm.equalsIgnoreCase("processor")) {
						value = 3;
					} else if (parm.equalsIgnoreCase("cdrom")) {
						value = 4;
					} else if (parm.equalsIgnoreCase("scanner")) {
						value = 5;
					} else if (parm.equalsIgnoreCase("mo")) {
						value = 6;
					} else if (parm.equalsIgnoreCase("storage")) {
						value = 7;
					} else if (parm.equalsIgnoreCase("enclosure")) {
						value = 8;
					} else if (parm.equalsIgnoreCase("unknown")) {
						value = 9;
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					pageData.addDataBlock(7, 0, value);
					continue;
				}

				if (arrayParms[j].startsWith("dev-qual=")) {
					if (!device.support347FW) {
						stdOP
								.setValues(
										"",
										1,
										14, raidcmd
												.getProperty("command_set_not_support_peripheral_dev_qualifier"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(9);
					// Device qualifier, removable media and LUN applicability share one masked
					// byte: bits 0x01, 0x02 and 0x10. They are sent together after the loop, so
					// later arguments can only add bits.
					pMask |= 0x01;
					if (parm.startsWith("connect")) {
						pDataValue |= 0x00;
					} else if (parm.startsWith("support")) {
						pDataValue |= 0x01;
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;
				}

				if (arrayParms[j].startsWith("remove-media=")) {
					if (!device.support347FW) {
						stdOP
								.setValues(
										"",
										1,
										14, raidcmd
												.getProperty("command_set_not_support_removeable_media_dev"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(13);
					pMask |= 0x02;
					if (parm.startsWith("disable")) {

						pDataValue |= 0x0000;
					} else if (parm.startsWith("enable")) {

						pDataValue |= 0x0002; 
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;
				}

				if (arrayParms[j].startsWith("lun-app=")) {
					if (!device.support347FW) {
						stdOP.setValues("", 1,
								14, raidcmd
										.getProperty("command_set_lun_applicability"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(8);
					pMask |= 0x10;
					if (parm.startsWith("all-lun")) {
						pDataValue |= 0x0000;
					} else if (parm.startsWith("lun-0")) {
						pDataValue |= 0x0010; 
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;
				}

				if (arrayParms[j].startsWith("chs=")) {
					promptTakeEffect = true;
					
					if (!device.support347FW) {
						stdOP.setValues("", 1,
								14, raidcmd
										.getProperty("command_set_not_support_CHS"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(4);
					try {
						value = Integer.parseInt(parm);
					} catch (NumberFormatException nex) {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(String.valueOf(raidcmd.getProperty("command_set_host_invalid_chs_value"))).append(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					HostSideValidValueList hvl;
					try {
						hvl = device.getHostSideValidValueList(6, 1, 8);
						// Only the upper bound is checked. Zero or negative numbers pass as long
						// as they are not more than the list's value count.
						if (value <= hvl.getNumberfValue()) {
							pageData.addDataBlock(8,0,value);
							continue;
						} else {
							stdOP.setValues("", 1,
									5, 
									new StringBuilder(String.valueOf(raidcmd.getProperty("command_set_host_invalid_chs_value"))).append(" '").append(parm).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}

					} catch (Exception ex5) {
					}
					continue;

				}

				// The prefix test ignores case for this argument only. The value counts as valid
				// if "enable" or "disable" appears anywhere in it, and "enable" is checked first.
				if (arrayParms[j].toLowerCase().startsWith("chap=")) {

					if (!bHaveISCSI) {
						stdOP.setValues("", 1,
								14, raidcmd
										.getProperty("command_set_chap_not_support"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}

					parm = arrayParms[j].substring(5);
					mask69 |= 0x0001;
					if (parm.indexOf("enable") >= 0) {
						dataValue69 |= 0x0001;
					}
					else if (parm.indexOf("disable") >= 0) {
						dataValue69 |= 0x0000;
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;

				}
				if (arrayParms[j].startsWith("jumbo-frame=")) {

					paraJumbo = true;
					if (!bHaveISCSI) {
						stdOP.setValues("", 1,
								14, raidcmd
										.getProperty("command_chap_not_support"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}

					parm = arrayParms[j].substring(12);
					// Bit 0x02 of the page 6/9 flags holds the jumbo-frame setting. Bit 0x01 holds
					// CHAP.
					mask69 |= 0x0002;
					if (parm.indexOf("enable") >= 0) {
						dataValue69 |= 0x0002;
					}
					else if (parm.indexOf("disable") >= 0) {
						dataValue69 |= 0x0000;
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;
				}				
				if (arrayParms[j].equalsIgnoreCase("-r")) {
					bReset = true;
					continue;
				}
				if (arrayParms[j].equalsIgnoreCase("-y")) {
					

					promptTakeEffect = true;
					continue;
				}
				// Any argument that matches none of the known prefixes or flags stops the whole
				// command before anything is written.
				stdOP.setValues("", 1,
						5, 
						new StringBuilder(" '").append(arrayParms[j]).append("'").toString(),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;

		}
		

		// Masked flag blocks are added only when a flag argument was given, so untouched bits keep
		// the controller's current values.
		if (mask > 0)
			pageData.addDataBlock(1, mask, dataValue); 
		if (pMask > 0)
			pageData.addDataBlock(6, pMask, pDataValue); 
		if (mask69>0) {
			pageData69.addDataBlock(1,mask69,dataValue69);
		}
		try {
			if (pageData.getDataBlock().length > 0
					|| pageData69.getDataBlock().length > 0) {
				// Reading the flag here clears any value left over from earlier calls, so the
				// reads after each write only reflect these writes.
				device.getAndClearShouldResetFlag(); 
				if (pageData.getDataBlock().length > 0) {
					device.setPageData(pageData);
					cmdNeedReset |= device.getAndClearShouldResetFlag();
				}
				if (pageData69.getDataBlock().length > 0) {
					device.setPageData(pageData69);	
					cmdNeedReset |= device.getAndClearShouldResetFlag();
				}
				// bPrompt is never set in this method, so "-r" always asks before resetting.
				if (bReset && !bPrompt ) {
					boolean forceReset = false;
					PromptMessage prompt = new PromptMessage(raidcmd,
							"Are you sure to reset controller ? (y or n)");
					forceReset = prompt.DoAsk("y", "n");
					if (forceReset) {
						ResetThread m_resetThread = new ResetThread(
								raidcmd);
						m_resetThread.Tstart();
						try {
							// Polls every 500 ms until the reset thread reports it can return.
							// There is no timeout.
							while (true) {
								if (m_resetThread.canBeReturn == true) {
									status = raidcmd
											.getProperty("command_reset_re_connect_after_ready");
									break;
								} else {
									Thread.currentThread();
									Thread.sleep(500);
								}
							}
						} catch (Exception ex) {
						}

					}
					if (!forceReset) {
						status = raidcmd
								.getProperty("command_downlaod_take_effect_after_reset");
					}
				} else if (bReset && bPrompt ) {
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (true) {
							if (m_resetThread.canBeReturn == true) {
								status = raidcmd
										.getProperty("command_reset_re_connect_after_ready");
								break;
							} else {
								Thread.currentThread();
								Thread.sleep(500);
							}
						}
					} catch (Exception ex) {
					}
				} else if(!bReset && bPrompt) {
					if(cmdNeedReset) 
						status = raidcmd
						.getProperty("command_downlaod_take_effect_after_reset");
					else 
						status = "";
				} else {
					if(cmdNeedReset)
						status = raidcmd
						.getProperty("command_downlaod_take_effect_after_reset");
					else 
						status = "";
				}
			}
		} catch (EIException ex) {
			stdOP.setValues("", 1,
					21, 
					"",null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		} catch (AgentException ex) {
			stdOP.setValues("", 1,
					1, 
					"",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}

		// Arguments that take effect only after a reset, or "-y", replace the status with the
		// reset notice unless "-r" was given.
		if (promptTakeEffect && !bReset) {
			
			if(cmdNeedReset)
				status = raidcmd
				.getProperty("command_downlaod_take_effect_after_reset");
			else 
				status = "";
		}
		if (paraJumbo ) {
			// Status is non-null here. Every path that sets paraJumbo and reaches this point has
			// assigned status in the write branch above.
			if(status.length()>0)
			status = new StringBuilder(String.valueOf(status)).append(". ").toString();
			status = new StringBuilder(String.valueOf(status)).append("For the Jumbo Frame option, please make sure the network equipments were already supported and properly configured").toString();		
		}
		stdOP.setValues("", 1, 0,
				status == null ? "" : status, null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}

	// type 0 expands a logical drive, any other type a logical volume
	private int expandLdLv(RaidCmd raidcmd, int type, int index, int expandSize, boolean online) {
		int retCode = 0;
		if (type == 0) {
			ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(12);
			// Only the upper bound is checked; a negative index reaches LDs.get and throws
			// IndexOutOfBoundsException.
			if (index >= LDs.size())
			{
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_remove_ld_specified_not_find") + " \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			LogicalDrive ld = (LogicalDrive)LDs.get(index);
			// Refresh failures are ignored, so the status checks below may run on the last cached
			// data.
			try {
				raidcmd.m_device.refreshEIObjectData(ld);
			} catch (Exception e) {
				
			}
			
			// Each busy state ends with code 15 before any size is computed; the first matching
			// state decides the message.
			if (ld.isMigrateDrive()) {
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_can_not_expand_migrate_in_progress"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;					
			}
			
			if(ld.isInitOnline()) {
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_ld_expand_in_status_online_init") + ": \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
						
			if(ld.isInitOffline()) {
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_ld_expand_in_status_offline_init") + ": \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
			
			if(ld.isExpand()) {
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_ld_expand_in_status_expanding") + ": \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
			
			if(ld.isAddingDrive()) {
				stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_can_not_expand_adding") + ": \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
			
			Disk disk = null;
			ArrayList disks = ld.getDiskList();
			for (int i = 0; i < disks.size(); i++)
			{
				disk = (Disk)disks.get(i);
				// Drive status 17 or 19 on any member disk blocks the expand with code 15.
				if (disk.getDriveStatus() == 17 || disk.getDriveStatus() == 19)
				{
					stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_can_not_expand_copying"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;
				}
			}
			
			if(ld.getRaidLevel() == 1)
			{
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_nr_not_support_expand"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 20;
			}
			
			long maxExpandSize = ld.getExpandableSize();
			if (expandSize == -1)
			{
				// -1 means no size was given, so the whole expandable size is requested; the cast
				// to int truncates a long larger than Integer.MAX_VALUE.
				expandSize = (int)maxExpandSize;
			}
			else
			{
				if (expandSize > maxExpandSize)
				{
					stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_size_to_large"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 20;
				}
			}
			
			// This runs after the size checks, so with no free capacity an explicit size fails
			// first as "too large", and only the default size of -1 reaches this message.
			if (maxExpandSize == 0)
			{
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_ld_expand_no_free_capacity"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 20;
			}
		
			try {
				ld.setLogicalDriveExpand(expandSize, online);
				raidcmd.m_device.refreshEIObjectData(ld);
			} catch (AgentException ae) {	
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
			} catch (EIException ee) {
				stdOP.setValues("", 1, 21, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 21;
			}
			
		}
		else
		{
			ArrayList LVs = raidcmd.m_device.dataManager.getEIObjects(13);
			if (index >= LVs.size())
			{
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_lv_not_found") + ": \'" + index + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(12);
			// Every logical drive is refreshed before the volume is read, so the volume's
			// expandable size reflects current drive data; refresh failures are ignored.
			for(int i = 0; i < LDs.size(); i++)
			{
				LogicalDrive ld = (LogicalDrive)LDs.get(i);
				try {
					raidcmd.m_device.refreshEIObjectData(ld);
				} catch (Exception e) {
						
				}
			}
			
			LogicalVolume lv = (LogicalVolume)LVs.get(index);
			long maxExpandSize = -1;
			maxExpandSize = lv.getExpandableSize();
			if (expandSize == -1)
			{
				expandSize = (int)maxExpandSize;
			}
			else
			{
				if (expandSize > maxExpandSize)
				{
					stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_size_to_large"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 20;
				}
			}
			
			if (maxExpandSize == 0)
			{
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_lv_expand_no_free_capacity"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 20;
			}
			
			// From here maxExpandSize holds the requested size, not the limit; it is widened to
			// long for setLogicalVolumeExpand.
			maxExpandSize = expandSize;
			
			try {
				// A logical volume expand is always requested with false, whatever mode the caller
				// parsed.
				lv.setLogicalVolumeExpand(maxExpandSize, false);
				raidcmd.m_device.refreshEIObjectData(lv);
			} catch (AgentException ae) {
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
			} catch (EIException ee) {
				stdOP.setValues("", 1, 21, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 21;
			}
			
		}
		
		return retCode;
	}	
	
	private int addDrive(RaidCmd raidcmd, int ldIdx, int[] drvIdx) {
	
		int retCode = 0;
		
		// look up the logical drive
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		// ldIdx+1 > size is the same test as ldIdx >= size; negative indexes are not rejected
		// here.
		if (ldIdx+1 > aLDs.size()) {
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_ld_not_found") + ": \'" + ldIdx + "\'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}
		LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);
		try {
			raidcmd.m_device.refreshEIObjectData(ld);
		} catch (Exception e) {
				
		}
		
		// check if the logical drive is available for add drive
		int[] code = RaidToolLib.getLdStatusAndProgressTaskCode(raidcmd.m_device, ld);
		// Any task other than parity or rebuild blocks adding disks; the first such task is
		// reported.
		for (int i=0; i<code.length; i++) {
			if ((code[i] != RaidToolLib.TASK_PARITY) && (code[i] != RaidToolLib.TASK_REBUILD)) {
				stdOP.setValues("", 1, 15, "Logical Drive is " + RaidToolLib.getLdTaskStatusAndProgress(raidcmd.m_device, ld, code[i]) + ": \'" + ldIdx + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
		}

		// check if raid level support add drive
		int raidLevel =ld.getRaidLevel();
		if (raidLevel == 1) {
			return RaidToolLib.invalidConfig(raidcmd, raidcmd.getProperty("command_set_nr_does_not_support_add"));
		}
		else if (raidLevel == 3) {
			// Raid level 3 takes disks only in pairs, e.g. 2 or 4 disks, never 3.
			if (drvIdx.length%2 != 0) {
				return RaidToolLib.invalidConfig(raidcmd, raidcmd.getProperty("command_set_r1_need_even_disks_to_add"));
			}
		}

		// check disk
		ArrayList aDisks = raidcmd.m_device.dataManager.getEIObjects(11);
		ArrayList aAddedDisks = new ArrayList();
		for (int d=0; d<drvIdx.length; d++) {
			if (drvIdx[d] >= aDisks.size()) {
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_disk_not_found") + ": ' "+drvIdx[d] + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			Disk disk = (Disk)aDisks.get(drvIdx[d]);
			// Only disks with status 0 or 2 may be added; one bad disk stops the whole list before
			// anything is sent, so no partial add happens.
			if ((disk.getDriveStatus() == 0) || (disk.getDriveStatus() == 2)) {
				// o.k.
			}
			else {
				stdOP.setValues("", 1, 15, "Disk is " + disk.getDriveStatusString() + ": \'" + drvIdx[d] + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;			
			}
			aAddedDisks.add(disk);
		}
		
		// add drive
		try {
			ld.AddDisks(aAddedDisks);
			for (int j=0; j<aAddedDisks.size(); j++) {
				Disk d = (Disk)aAddedDisks.get(j);
				// The added disks are refreshed before the drive so their new membership shows in
				// both objects.
				raidcmd.m_device.refreshEIObjectData(d);
			}
			raidcmd.m_device.refreshEIObjectData(ld);
		} catch (AgentException ae) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} catch (EIException ee) {
			stdOP.setValues("", 1, 21, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}
		stdOP.setValues("", 1, 0, "Add "+drvIdx.length + " disk(s) to logical drive "+ldIdx, null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();		
	}

	// opType 145 aborts the media scan
	private int LdMediaScan(RaidCmd raidcmd, int ldIdx, int opType, int priority) {
		try {
			raidcmd.m_device.initAllLogicalDrives();
		} catch (Exception e) {
		}		
		// check if ldIdx is right
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if (aLDs.size() <= ldIdx) {
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_ld_not_found") + ": \'" + ldIdx + "\'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}
		LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);

		// if the ld is not ok
		int ldstatus = ld.getStatus();
		long ldstate = ld.getState();
		String status = "";
		
		// check LD status 
		if (ldstatus == 1){
			status = raidcmd.getProperty("command_set_cannot_scan_rebuilding");
		}
		else if (opType!=145 && ldstatus == 3 && (ldstate & 1L) == 1L){
			status = raidcmd.getProperty("command_set_cannot_scan_rebuilding");
		}
		else if (ldstatus == 0 && (ldstate & 1L) == 1L){
			status = raidcmd.getProperty("command_set_cannot_scan_parity");
        }
		else if (ld.isAddingDrive()){
			status = raidcmd.getProperty("command_set_cannot_scan_adding");					
		}
		else if (ld.isMigrateDrive()){
			status = raidcmd.getProperty("command_set_cannot_scan_migrating");					
		}
		else if (ld.isInitOnline()) {
			status = raidcmd.getProperty("command_set_cannot_scan_online_init");
		}
		else if (ld.isExpand()) {
			status = raidcmd.getProperty("command_set_cannot_scan_expanding");
		}
		else if (opType!=145 && (ldstatus >=3 && ldstatus <=7)){
			status = "LD status: Bad";
		}
		if (!status.equals("")) {
			stdOP.setValues("", 1, 15, status, null, null);
			raidcmd.println(stdOP.getOutput());
			return 15;					
		}
		
		ArrayList aDisks = ld.getDiskList();
		for (int i=0; i<aDisks.size(); i++) {
			Disk disk = (Disk)aDisks.get(i);
			disk.getSparePoolId();
			try {
				raidcmd.m_device.refreshEIObjectData(disk);
			} catch (Exception e) {						
			}
			// Bit 0 of the drive state marks a scan already running on that disk, which blocks a
			// new scan.
			if (opType!=145 && (disk.getDriveState() & 1) == 1) {
				return RaidToolLib.opInProgress(raidcmd, raidcmd.getProperty("command_set_cannot_scan_scanning") + ": \'" + ldIdx + "\'");
			}
			else {
				// aborting needs a media scan in progress on the ld
				if (opType==145 && !ld.isMediaScan()) {
					stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_cannot_abort_scan_scanning") + ": \'" + ldIdx + "\'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;					
				}
			}
		}

		// run scan
		for (int i=0; i<aDisks.size(); i++) {
			// Disks are handled in order; an agent error stops at that disk and leaves earlier
			// disks already started or aborted, while EI errors are skipped.
			try {
				Disk disk = (Disk)aDisks.get(i);
				if (opType==145) {
					raidcmd.m_device.setDiskMediaScanAbort(disk);
				}
				else {
					raidcmd.m_device.setDiskMediaScan(disk, opType, priority);
				}
				disk.refreshData();
			} catch (AgentException ae) {
				if (opType==145) {
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				}
				else {
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;							
				}
			} catch (EIException e) {
			}
		}
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}

	// mode -1 aborts the parity regeneration
	private int LdRegenParity(RaidCmd raidcmd, int ldIdx, int mode) {
		// check if ldIdx is right
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if (aLDs.size() <= ldIdx) {
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_ld_not_found") + ": \'" + ldIdx + "\'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}
		LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);
		// check if the ld can do parity
		int ldstatus = ld.getStatus();
		long ldstate = ld.getState();
		// Both must hold to refuse: a drive that reports it can do parity passes even below raid
		// level 3.
		if (!ld.canDoOp("parity") && ld.getRaidLevel() < 3) {
			stdOP.setValues("", 1, 19, raidcmd.getProperty("command_set_cannot_parity_r1"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		}
		
		try {
			// run parity
			if (mode != -1) {
				if (ld.isParity())
				{
					return RaidToolLib.opInProgress(raidcmd, "Logical drive is checking parity: \'" + ldIdx + "\'");
				}
				else if (ldstatus == 1){
					stdOP.setValues("", 1, 19, raidcmd.getProperty("command_set_cannot_parity_rebuilding"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 19;
				}
				else if (ldstatus == 3 && (ldstate & 1L) == 1L){
					stdOP.setValues("", 1, 19, raidcmd.getProperty("command_set_cannot_parity_rebuilding"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 19;
				}
				else{
					raidcmd.m_device.setLogicalDriveRegenerateParity(ld, mode);
					ld.refreshData();
				}
			}
			// abort parity
			else {
				if (ld.isParity())
				{
					// Status 0 without bit 0 of the state set is treated as nothing to abort,
					// giving code 1 even though isParity was true.
					if (ldstatus == 0 && (ldstate & 1L) != 1L){
						// nothing to abort, report error
						stdOP.setValues("", 1, 1, "", null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
					else{
						raidcmd.m_device.setLogicalDriveRegenerateParityAbort(ld);
						ld.refreshData();
					}
				}
				else
				{
					stdOP.setValues("", 1, 15, raidcmd.getProperty("command_set_ld_parity_cannot_abort") + ": \'" + ldIdx + "\'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;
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
		return 0;
	}
	
	private int setLogicalDriveExpand(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		// Parameter 2 holds a comma separated list of logical drive indexes, e.g. "0,2"; options
		// start at parameter 3.
		if (arrayParms.length <= 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		boolean online = true;
		int size = -1;
		int[] lds = null;
		String parm = "";
		ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(12);
		String[] ids = arrayParms[2].split(",");
		lds = new int[ids.length];
		for (int j = 0; j < ids.length; j++)
		{
			try {
				lds[j] = Integer.parseInt(ids[j]);
				// All indexes are checked up front, so a bad one fails before any drive is
				// expanded.
				if ((lds[j]) >= LDs.size()) {
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_ld_not_found") + " '" + ids[j] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 11;							
				}
			} catch (NumberFormatException nfe) {
				stdOP.setValues("", 1, 5, " \'" + ids[j] + "\'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		}
		
		for (int i=3; i<arrayParms.length; i++) {
			if (arrayParms[i].startsWith("mode=")) {
				parm = arrayParms[i].substring("mode=".length());
				if (parm.equalsIgnoreCase("online")) {
					online = true;
				}
				else if (parm.equalsIgnoreCase("offline")) {
					online = false;
				}
				else {
					stdOP.setValues("", 1, 5, " \'" + parm + "\'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
			else if (arrayParms[i].toLowerCase().startsWith("size=")) {
				String strSize = arrayParms[i].substring("size=".length()).toLowerCase();
				if (strSize.indexOf("mb") >= 0) {
					parm = strSize.substring(0, strSize.indexOf("mb"));
					try {
						size = Integer.parseInt(parm);
						if (size <= 0) {
							return RaidToolLib.invalidParamter(raidcmd, parm);
						}						
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", 1, 5, " \'" + parm + "\'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}					
				}
				else if (strSize.indexOf("gb") >= 0) {
					parm = strSize.substring(0, strSize.indexOf("gb"));
					try {
						size = Integer.parseInt(parm);
						if (size <= 0) {
							return RaidToolLib.invalidParamter(raidcmd, parm);
						}		
						size *= 1024;
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", 1, 5, " \'" + parm + "\'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}					
				}
				else {
					// lds is always set by this point, so the bare number branch always runs.
					if (lds != null) {
						try {
							size = Integer.parseInt(strSize);
							if (size <= 0) {
								return RaidToolLib.invalidParamter(raidcmd, strSize);
							}
						} catch (NumberFormatException nfe) {
							stdOP.setValues("", 1, 5, "Expand size \'" + strSize + "\'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
					}
				}
			}
			else {
				return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
			}
		}
		
		if (lds != null && lds.length > 0) {
			if (lds != null && lds.length > 0) {
				// Drives are expanded one after another; a failure returns at once and leaves
				// earlier drives already expanded.
				for (int i=0; i<lds.length; i++) {
					retCode = expandLdLv(raidcmd, 0, lds[i], size, online);
					if (retCode != 0) {
						return retCode;
					}
				}
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
			}
			else {
				stdOP.setValues("", 1, 3, raidcmd.getProperty("command_set_ld_expand_no_specified_ld"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;			
			}
		}
		else {
			return RaidToolLib.noRequiredParamter(raidcmd, raidcmd.getProperty("command_set_ld_expand_no_specified_ld"));
		}
		return retCode;
	}

	/**
	 * 
	 * @param arrayParms
	 * @return	The retCode:
	 * 		0: O.K.
	 * 		3: invalid syntax
	 * 		5: invalid paramters
	 *		11: LD not found
	 *		15: The LD can not do atatch disks
	 */
	private int setLogicalDriveAdd(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		// Exactly four parameters are accepted: parameter 2 is the drive index, parameter 3 the
		// comma separated disk indexes.
		if (arrayParms.length <= 3) {
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		if (arrayParms.length >= 5) {
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		int index = -1;
		try {
			index = Integer.parseInt(arrayParms[2]);
		} catch (NumberFormatException nfe) {
			stdOP.setValues("", 1, 5, " \'" + arrayParms[2] + "\'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		
		int[] drvIdx = null;
		String[] ids = arrayParms[3].split(",");
		if (ids.length > 0) {
			drvIdx = new int[ids.length];
			// A bad id sets code 5 but parsing continues, so every bad id is printed before
			// returning without adding.
			for (int i = 0; i < ids.length; i++) {
				try {
					drvIdx[i] = Integer.parseInt(ids[i]);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", 1, 5, ": \'" + ids[i] + "\'", null, null);					
					raidcmd.println(stdOP.getOutput());
					retCode = 5;
				}
			}
			if (drvIdx.length > 0 && retCode == 0) {
				retCode = addDrive(raidcmd, index, drvIdx);
			}
		}		
		else {
			stdOP.setValues("", 1, 5, " \'" + arrayParms[3] + "\'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		return retCode;
	}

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
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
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

			// writePolicy stays -1 when no "write=" was given; the drive's policy is then kept.
			if (writePolicy != -1 && writePolicy != ld.getWritePolicy() )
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

	private int setNewLogicalDriveMigrate(RaidCmd raidcmd, String[] arrayParms)
	{
		Device device;
		int ldIdx;
		int size;
		int iRaidLvl;
		int migrateFlag;
		int nextLevel;
		int append[];
		LogicalDrive ld;
		ArrayList aLDs;

		device = raidcmd.m_device;
		iRaidLvl = -1;
		ldIdx = -1;
		size = -1;
		nextLevel = 0;
		migrateFlag = 0;
		append = null;

		String parm = null;
		if (!device.support347FW) {
			stdOP.setValues("", 1, 14,
							raidcmd.getProperty("command_set_migrate_not_support"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 14;
		}

		if (arrayParms.length <= 2) {
			stdOP.setValues("", 1, 3,
							raidcmd.getProperty("general_output_use_help") , null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		if (arrayParms.length >= 6) {
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		ArrayList disks = device.dataManager.getEIObjects(11);
		for (int i=2; i<arrayParms.length; i++)	{
			if (arrayParms[i].equalsIgnoreCase("r0")) {
				stdOP.setValues("", 1, 19,
							    raidcmd.getProperty("command_set_migrate_support_r5_to_r6") , null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} else if (arrayParms[i].equalsIgnoreCase("r1")) {
				stdOP.setValues("", 1, 19,
							    raidcmd.getProperty("command_set_migrate_support_r5_to_r6") , null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} else if (arrayParms[i].equalsIgnoreCase("r3")) {
				stdOP.setValues("", 1, 19,
							    raidcmd.getProperty("command_set_migrate_support_r5_to_r6") , null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} else if (arrayParms[i].equalsIgnoreCase("r4")) {
				stdOP.setValues("", 1, 19,
							    raidcmd.getProperty("command_set_migrate_support_r5_to_r6") , null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			} else if (arrayParms[i].equalsIgnoreCase("r5")) {
				// The "r5" and "r6" arguments are stored as internal levels 6 and 7. Every later
				// check compares against these internal numbers.
				iRaidLvl = 6;
			} else if (arrayParms[i].equalsIgnoreCase("r6")) {
				iRaidLvl = 7;
			} else if (arrayParms[i].startsWith("append=")) {
				parm = arrayParms[i].substring(7);
				String[] ids = parm.split(",");
				append = new int[ids.length];
				// Exactly one disk id is accepted after "append=". The array is created before
				// this check, so a list of several ids is rejected without being parsed.
				if (ids.length != 1) {
					return RaidToolLib.invalidConfig(raidcmd, raidcmd.getProperty("command_set_migrate_support_1_disk_append") + ": '" +parm+"'");
				}
				for (int j=0; j<ids.length; j++) {
					try {
						append[j] = Integer.parseInt(ids[j]);
						if (append[j] >= disks.size()) {
							stdOP.setValues("", 1, 11,
											"No such disk: '" + append[j] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 11;
						}
						Disk d = (Disk)disks.get(append[j]);
						// Status 1 means the disk is online, and status 63 is reported as not
						// existing. Only statuses 0 and 2 may be appended.
						if (d.getDriveStatus() == 1) {
							stdOP.setValues("", 1, 15,
											   raidcmd.getProperty("command_set_ld_migrate_append_online_disk") + ": '" +append[j]+"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						} else if (d.getDriveStatus() == 63) {
							return RaidToolLib.notExist(raidcmd, new StringBuilder("Specified disk: ").append(append[j]).append(" is ").
																	  append(RaidToolLib.getStatusAndProgress(device, d)).toString());
						} else if ((d.getDriveStatus() != 0) && (d.getDriveStatus() != 2)) {
							stdOP.setValues("", 1, 15,
											new StringBuilder("Specified disk: ").append(append[j]).
											append(" is ").append(RaidToolLib.getStatusAndProgress(device, d)).toString(), null, null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", 1, 5,
										 " '" + ids[j]+"'", null, null);
						raidcmd.println(stdOP.getOutput())	;
						return 5;
					}
				}
			} else if (arrayParms[i].startsWith("remove=")) {
				stdOP.setValues("", 1, 5,
				                " '" + arrayParms[i] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			} else {
				// Any argument that is not a level, append= or remove= is taken as the drive
				// index. When several are given, the last one wins.
				try {
					ldIdx = Integer.parseInt(arrayParms[i]);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", 1, 5,
								    " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
		}

		if (ldIdx == -1) {
			stdOP.setValues("", 1, 3, " 'LD index'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		// refresh static data
		try {
			device.initAllLogicalDrives();
			device.initAllDisks();
		} catch (Exception e) {}
		aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if (ldIdx >= aLDs.size()) {
			stdOP.setValues("", 1, 11,
						    raidcmd.getProperty("command_show_ld_not_found") + ": '" +ldIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}

		ld = (LogicalDrive)aLDs.get(ldIdx);
		// A drive already at level 7 may only go to level 6, without appending a disk; a drive at
		// level 6 may only go to level 7. When no level is given, the opposite level is assumed.
		if (ld.getRaidLevel() == 7) {
			if (iRaidLvl < 0)
				iRaidLvl = 6;
			if (iRaidLvl != 6) {
				stdOP.setValues("", 1, 19,
						    raidcmd.getProperty("command_set_migrate_support_r5_to_r6"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			}
			if (append != null && append.length != 0) {
				stdOP.setValues("", 1, 19,
						    raidcmd.getProperty("command_set_migrate_r5_can_append"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			}
		} else if (ld.getRaidLevel() == 6) {
			if (iRaidLvl < 0)
				iRaidLvl = 7;
			if (iRaidLvl != 7) {
				stdOP.setValues("", 1, 19,
						    raidcmd.getProperty("command_set_migrate_support_r5_to_r6"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			}
		}

		if (ld.isAddingDrive() == true){
			stdOP.setValues("", 1, 15,
					   			raidcmd.getProperty("command_set_migrate_failed_ld_adding") + ": '" +ldIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 15;
		}

		if (ld.isInitOnline() == true) {
			stdOP.setValues("", 1, 15,
					   		   raidcmd.getProperty("command_set_migrate_failed_ld_online_init") + ": '" +ldIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 15;
		}

		if (ld.isExpand() == true) {
			stdOP.setValues("", 1, 15,
				   		   raidcmd.getProperty("command_set_migrate_failed_ld_expanding") + ": '" +ldIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 15;
		}

		PAGE110 page110 = device.getPage110();
		if (page110.isSupportLDMigration()) {
			if ((iRaidLvl < 6) || (ld.getRaidLevel() < 6)) {
				stdOP.setValues("", 1, 19,
							    raidcmd.getProperty("command_set_migrate_support_r5_to_r6"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 19;
			}
		} else {
			if (page110.isSupportRAID6() == false) {
				stdOP.setValues("", 1, 14,
							    raidcmd.getProperty("command_set_migrate_not_support"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 14;
			}
		}

		if(ld.getRaidLevel() <= 1){
			stdOP.setValues("", 1, 19,
					   		   " '" + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		}

		// Only a migration to level 7 sets the flag and the next-level value 2; all other
		// migrations send 0 for both.
		migrateFlag = (iRaidLvl == 7) ? 1 : 0;
		nextLevel = (iRaidLvl == 7) ? 2 : 0;

		ArrayList disk = new ArrayList();
		ArrayList tdisk = ld.getDiskList();
		Disk d;
		Disk tmpDrv;
		// Members with status 3 are left out of the list that is passed on.
		for (int i=0; i<tdisk.size(); i++) {
			d = (Disk)tdisk.get(i);
			if (d.getDriveStatus() != 3)
				disk.add(d);
		}
		// Going to level 7 needs exactly one extra disk, and going to level 6 must not add one.
		// Because of this, append is always non-null inside the level-7 branch below.
		if ((append == null) && (iRaidLvl == 7)) {
			stdOP.setValues("", 1, 20,
						    raidcmd.getProperty("command_set_migrate_need_one_more_disk"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 20;
		} else if ((append != null) && iRaidLvl == 6) {
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		if (iRaidLvl == 7) {
			d = null;
			// This check uses ">" while the earlier parse check uses ">=". The earlier check
			// already limits append[0] to a valid index.
			if (append[0] > disks.size()) {
				stdOP.setValues("", 1, 11,
						    raidcmd.getProperty("command_create_disk_not_found_specified") + " '" + append[0] +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			d = (Disk)disks.get(append[0]);
			for (int i=0; i<disk.size(); i++) {
				tmpDrv = (Disk)disk.get(i);
				// Disks are compared by channel, SCSI id and LUN, not by object identity.
				if ((d.getLogicalChannelNumber() == tmpDrv.getLogicalChannelNumber()) &&
					(d.getScsiID() == tmpDrv.getScsiID()) && (d.getScsiLun() == tmpDrv.getScsiLun())) {
					stdOP.setValues("", 1, 19,
							   		   raidcmd.getProperty("command_set_migrate_shoud_not_within_source_ld"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 19;
				}
			}
			if (d == null) {
				stdOP.setValues("", 1, 11,
							    raidcmd.getProperty("command_create_disk_not_found_specified"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			if ((d.getLogicalDriveID() != ld.getLogicalDriveID())) {
				if ((d.getDriveStatus() != 0) && (d.getDriveStatus() != 2)) {
					stdOP.setValues("", 1, 15,
							    new StringBuilder("Specified disk: ").append(append[0]).
							    append(" is ").append(RaidToolLib.getStatusAndProgress(device, d)).toString(), null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;
				}
			}

			// The sorted source members come first and the appended disk goes last.
			disk = RaidToolLib.sortingDiskList(raidcmd.m_device, ld, disk);
			disk.add(d);
		} else if (iRaidLvl == 6) {
			d = null;
			ArrayList raid6List = RaidToolLib.sortingDiskList(raidcmd.m_device, ld, disk);
			// Going to level 6 drops the last disk of the sorted list. Its status is checked first
			// only when it belongs to a different drive.
			d = (Disk)raid6List.get(raid6List.size() - 1);
			if (d.getLogicalDriveID() != ld.getLogicalDriveID()) {
				if ((d.getDriveStatus() != 0) && (d.getDriveStatus() != 2)) {
					stdOP.setValues("", 1, 15,
							new StringBuilder("Slot: ").append(d.getSlotNumber()).append(" is ").
							append(RaidToolLib.getStatusAndProgress(device, d)).toString(), null, null);
					raidcmd.println(stdOP.getOutput());
					return 15;
				}
			}
			raid6List.remove(raid6List.size() - 1);
			disk = raid6List ;
		}

		long totalSize = ld.getSize();

		if (iRaidLvl == 7) {
			// Integer division: with the source set holding N members, the per-disk share for
			// level 7 is total / (N - 1), so 300 over 4 disks gives 100. The division is done in
			// long, so a total past the int range is divided before it is narrowed.
			size = (int)(totalSize / (ld.getDiskList().size() - 1));
		} else if (iRaidLvl == 6) {
			// For level 6 the share is total / (N - 2); 300 over 5 disks gives 100. A set with two
			// members divides by zero here, and the exception is not caught.
			size = (int)(totalSize / (ld.getDiskList().size() - 2));
		}

		int stripeSize = ld.getStripeSize();
		int stripeIdx = -1;

		ValidValueList[] raidLvList = null;
		try {
			if (iRaidLvl >= 2) {
				raidLvList = device.getLogicalDriveStripeValueList();
				// Stripe lists are indexed from level 2, so level 6 reads entry 4 and level 7
				// reads entry 5.
				ValidValueList v = raidLvList[iRaidLvl - 2];
				if (stripeSize != 0) {
					int[] vList = v.getValueList();
					for (int i = 0; i < vList.length; i++) {
						// List entries are exponents: an entry of 7 matches a stripe size of 1 <<
						// 6 = 64. The matching position is offset by the list's base index.
						if ((1 << (vList[i] - 1)) == stripeSize) {
							stripeIdx = v.getBaseIndex() + i;
							break;
						}
					}
				} else {
					// A stripe size of zero takes the list's default index instead of searching
					// for a match.
					stripeIdx = v.getDefaultIndex();
				}
			} else if (stripeSize >= 0) {
				stripeIdx = 0;
			}
			// No list entry matched the drive's current stripe size, so the migration is rejected
			// as an invalid parameter.
			if (stripeIdx < 0) {
				stdOP.setValues("", 1, 5, "Stripe size", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		} catch (Exception e) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}

		try {
			device.setLogicalDriveMigrate(ld, stripeIdx, iRaidLvl, migrateFlag, nextLevel, size, disk);
		} catch (AgentException ae)	{
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} catch (EIException ee) {
			stdOP.setValues("", 1, 21, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}

		// Cached objects are refreshed after the command succeeds. A failure here still reports
		// success.
		try {
			ld.refreshData();
			for (int i=0; i<disk.size(); i++)
				((Disk)disk.get(i)).refreshData();
		} catch (Exception e) {}
        stdOP.setValues("", 1, 0, "", null, null);
        raidcmd.println(stdOP.getOutput());
        return 0;
	}

	private int setLDSaving(RaidCmd raidcmd,String[] arrayParms)
	{
		Device device = raidcmd.m_device;
		// Accepted forms are: index, optional mode, and up to two level settings, which makes 4 to
		// 6 arguments in total.
		if (arrayParms.length > 6){
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[6]);
		} else if ((arrayParms.length < 4)){
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else {
			// refresh static data
			try {
				device.initAllLogicalDrives();
				device.initPowerSavingTaskParameter();
			} catch (Exception e) {}

			ArrayList lds = device.dataManager.getEIObjects(12);  // logicaldrive
			int ldID = 0,ldIdx=0;
			int LDIdleIdentifier = 0;
			int LDSleepIdentifier = 0;
			int level1 = 5;
			int level2 = 10;
			try {
				ldIdx = Integer.parseInt(arrayParms[2]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
			}

			if (ldIdx < lds.size()) {
				ldID = ((LogicalDrive)lds.get(ldIdx)).getId();
			} else {
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_set_ld_notExist"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}

			int mode = 1;
			int idleIdx = 2;
			int sleepIdx = 3;
			try {
				// Because arrayParms.length >= 4 is already guaranteed, this branch always runs,
				// and mode is always read from argument 3.
				if (arrayParms.length != 3) {
					try {
						mode = Integer.parseInt(arrayParms[3]);
					} catch (NumberFormatException nfe) {
						RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[3] + "'");
						return 5;
					}
					// Mode 0 turns both timers off. Mode 2 keeps only the idle timer (level1),
					// mode 3 keeps only the sleep timer (level2), and mode 1 keeps both.
					if (mode < 0 || mode > 3) {
						return RaidToolLib.invalidParamter(raidcmd, "Invalid power saving mode: '" + mode + "'");
					}

					if (mode != 0) {
						for (int i=4;i < arrayParms.length;i++) {
							if (arrayParms[i].startsWith("level1=")) {
								// The mode == 0 test can never be true here, because this block
								// runs only when mode != 0.
								if ((mode == 0) || (mode == 3)) {
									return RaidToolLib.invalidConfig(raidcmd, "The parameter 'level1' could not be used for mode: '" + mode + "'");
								} else {
									// Integer.valueOf throws on text that is not a number. The
									// outer catch turns that into a general failure instead of an
									// invalid-parameter result.
									level1 = Integer.valueOf(arrayParms[i].substring(7));
								}
							} else if (arrayParms[i].startsWith("level2=")) {
								if ((mode == 0) || (mode == 2)) {
									return RaidToolLib.invalidConfig(raidcmd, "The parameter 'level2' could not be used for mode: '" + mode + "'");
								} else {
									level2 = Integer.valueOf(arrayParms[i].substring(7));
								}
							} else {
								return RaidToolLib.invalidConfig(raidcmd, " '" + arrayParms[i] + "'");
							}
						}
						// Only the minute values 1, 5, 10, 30 and 60 are allowed. They map to
						// indexes 1 to 5 in the switches below; index 0 means the timer is off.
						if ((level1 == 1) || (level1 == 5) || (level1 == 10) || (level1 == 30) || (level1 == 60)) {

						} else {
							return RaidToolLib.invalidParamter(raidcmd, "Invalid time for level1: '" + level1 + "'");
						}

						if ((level2 == 1) || (level2 == 5) || (level2 == 10) || (level2 == 30) || (level2 == 60)) {

						} else {
							return RaidToolLib.invalidParamter(raidcmd, "Invalid time for level2: '" + level2 + "'");
						}

						switch (level1)	{
							case 1: idleIdx = 1; break;
							case 5: idleIdx = 2; break;
							case 10: idleIdx = 3; break;
							case 30: idleIdx = 4; break;
							case 60: idleIdx = 5; break;
						}
						switch (level2)	{
							case 1: sleepIdx = 1; break;
							case 5: sleepIdx = 2; break;
							case 10: sleepIdx = 3; break;
							case 30: sleepIdx = 4; break;
							case 60: sleepIdx = 5; break;
						}
					} else {
						if (arrayParms.length > 4) {
							if (arrayParms[4].toLowerCase().indexOf("level1") != -1) {
								return RaidToolLib.invalidConfig(raidcmd, "The parameter 'level1' could not be used for mode: '" + mode + "'");
							} else if (arrayParms[4].toLowerCase().indexOf("level2") != -1) {
								return RaidToolLib.invalidConfig(raidcmd, "The parameter 'level2' could not be used for mode: '" + mode + "'");
							} else {
								return RaidToolLib.invalidParamter(raidcmd, "'" + arrayParms[4] + "'");
							}
						}
						idleIdx = 0;
						sleepIdx = 0;
					}
				}

				int[] ldIds = new int[1];
				ldIds[0] = ldID;

				// The timer that the mode does not use is forced off, even if its default index
				// was left set.
				if (mode == 3) {
					idleIdx = 0;
				} else if (mode == 2) {
					sleepIdx = 0;
				}

				// The task parameters are reloaded before each timer is read, so each identifier
				// reflects the latest scheduled tasks. An existing task is cleared before its
				// replacement is set. A sequence number of -1 skips the update but still reports
				// success.
				device.initPowerSavingTaskParameter();
				LDIdleIdentifier = ((LogicalDrive)lds.get(ldIdx)).getPowerSavingIdleIdentifier();
				if(device.getScheduledTaskSeqNumber() != -1){
					if(LDIdleIdentifier != -1)
						device.clearScheduledTask(LDIdleIdentifier);
					device.setPowerSaving(0, 3, idleIdx, 17, ldIds);
				}
				device.initPowerSavingTaskParameter();
				LDSleepIdentifier = ((LogicalDrive)lds.get(ldIdx)).getPowerSavingSleepIdentifier();
				if(device.getScheduledTaskSeqNumber() != -1){
					if(LDSleepIdentifier != -1)
						device.clearScheduledTask(LDSleepIdentifier);
					device.setPowerSaving(0, 2, sleepIdx, 17, ldIds);
				}
				return RaidToolLib.Successful(raidcmd);
			} catch (Exception e) {
				return RaidToolLib.Fail(raidcmd);
			}
		}
	}		
		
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

	private int nonInteractiveIqnSetting(RaidCmd raidcmd, String[] arrayParms) {

		if (!raidcmd.m_device.isISCSI())
			return RaidToolLib.notSupportFW(raidcmd,
					raidcmd.getProperty("command_show_iqn_not_support"));

		if (!raidcmd.m_device.supportIscsiIQN())
			return RaidToolLib.notSupportFW(raidcmd,
					raidcmd.getProperty("command_set_chap_not_support"));

		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);

		// At most nine arguments are accepted; arrayParms[9] is the first extra one and is echoed
		// in the error.
		if (arrayParms.length > 9)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[9]);

		IscsiIQN iqn;
		String hostIQN = "";
		String aliasName = "";
		String userName = "";
		String userPwd = "";
		String targetName = "";
		String targetPwd = "";
		String ip = "0.0.0.0";
		String mask = "0.0.0.0";
		String identifier = "";

		// get identifier
		identifier = arrayParms[1];

		// Options start at index 2, after the identifier. An option given twice keeps its last
		// value. Any key=value with an empty value is rejected with code 5.
		for (int i = 2; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("name=")) {
				aliasName = arrayParms[i].substring(5);
				if (aliasName.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("user=")) {
				userName = arrayParms[i].substring(5);
				if (userName.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("password=")) {
				userPwd = arrayParms[i].substring(9);
				if (userPwd.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("target=")) {
				targetName = arrayParms[i].substring(7);
				if (targetName.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("target-password=")) {
				targetPwd = arrayParms[i].substring(16);
				if (targetPwd.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("ip=")) {
				ip = arrayParms[i].substring(3);
				if (ip.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("mask=")) {
				mask = arrayParms[i].substring(5);
				if (mask.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else
				return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
		}

		String retString = "";

		// These checks do not stop at the first failure; each one overwrites retString, so when
		// several fail only the last message is printed.
		if (!aliasName.equals("") && aliasName.length() != 0	&& aliasName.length() > 16)
			retString = raidcmd.getProperty("command_set_iqn_alias_name_too_long");

		if (!hostIQN.equals("") && hostIQN.length() != 0 && hostIQN.length() > 148)
			retString = raidcmd.getProperty("command_set_iqn_host_iqn_too_long");

		if (userName.length() != 0 && !userName.equals("")	&& userName.length() > 32)
			retString = raidcmd.getProperty("command_set_iqn_user_name_too_long");

		if (userPwd.length() != 0 && !userPwd.equals("") && userPwd.length() > 16)
			retString = raidcmd.getProperty("command_set_iqn_user_pwd_too_long");

		if (targetName.length() != 0 && !targetName.equals("") && targetName.length() > 32)
			retString = raidcmd.getProperty("command_set_iqn_target_name_too_long");

		if (targetPwd.length() != 0	&& !targetPwd.equals("") && targetPwd.length() > 16)
			retString = raidcmd.getProperty("command_set_iqn_target_pwd_too_long");

		if (!ip.equals("") && ip.length() != 0 && !RaidCmd.isValidIp(ip))
			retString = raidcmd.getProperty("command_set_iqn_ip_addr_invalid") + ":  '" + ip + "'";

		if (!mask.equals("")&& mask.length() != 0 && !RaidCmd.isValidIp(mask))
			retString = raidcmd.getProperty("command_set_iqn_mask_invalid");

		if (!retString.equals("") && retString != null) {
			stdOP.setValues("", 1, 5, retString, null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		Device device = raidcmd.m_device;
		// Errors while refreshing host attributes are ignored, so the list below is whatever
		// dataManager holds, possibly from an earlier read.
		try{
			device.getAllISCSIHostAttribute();
		}  catch (Exception e) {}

		ArrayList aIQNs = device.dataManager.getEIObjects(30);

		boolean found = false;
		iqn = null;
		// The loop breaks on the first entry whose alias equals the identifier, so once found is
		// true, iqn is that entry and the fallbacks below read from it.
		for (int i = 0; i < aIQNs.size(); i++) {
			iqn = (IscsiIQN) aIQNs.get(i);

			if (iqn.getAliasName().equals(identifier)) {
				found = true;
				break;
			}
		}
		if (!found) {
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_remove_iscsi_no_such_iqn") + "  '" + identifier
					+ "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}

		// Reject a host IQN or alias name already used by another entry
		for (int i = 0; i < aIQNs.size(); i++) {
			IscsiIQN tmpiqn = (IscsiIQN) aIQNs.get(i);

			if ((hostIQN.length() != 0) && tmpiqn.getHostIQN().equals(hostIQN)) {
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_iqn_exist") + "  '"	+ hostIQN + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 20;
			}

			if ((aliasName.length() != 0)	&& tmpiqn.getAliasName().equals(aliasName)) {
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_iqn_alias_name_exist") + "  '" + aliasName + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 20;
			}
		}

		// Options left blank fall back to the selected entry's current values, so setIQN always
		// sends a complete record and unspecified fields keep their settings.
		if (aliasName.equals("") || (aliasName.length() == 0))
			aliasName = iqn.getAliasName();

		if (hostIQN.equals("") || (hostIQN.length() == 0))
			hostIQN = iqn.getHostIQN();

		if (userName.length() == 0 || (userName.equals("")))
			userName = iqn.getUserName();

		if (userPwd.length() == 0 && (userPwd.equals("")))
			userPwd = iqn.getUserPassword();

		if (targetName.length() == 0 || (targetName.equals("")))
			targetName = iqn.getTargetName();

		if (targetPwd.length() == 0 || (targetPwd.equals("")))
			targetPwd = iqn.getTargetPassword();

		if (ip.equals("") || (ip.length() == 0))
			ip = iqn.getIp();

		if (mask.equals("") || (mask.length() == 0))
			mask = iqn.getNetMask();

		return setIQN(raidcmd, iqn, iqn.getId(), aliasName, hostIQN, userName, userPwd, targetName, targetPwd, ip, mask);

	}
	/**
	 *
	 *  Set iscsi initiator iqn
	 *
	 */
	private int setIQN(RaidCmd raidcmd, IscsiIQN selIQN, int Id, String aliasName, String hostIQN, String userName, String userPassword, String targetName, String targetPassword, String ip, String mask) {

		// Map keys are attribute ids passed to setAttriData, and the entry id is sent as a decimal
		// string. Insertion order is kept by LinkedHashMap.
		LinkedHashMap attriData = new LinkedHashMap();
		attriData.put(new Integer(1), new String(String.valueOf(Id)));
		attriData.put(new Integer(2), new String(hostIQN));
		attriData.put(new Integer(3), ip);
		attriData.put(new Integer(4), mask);
		attriData.put(new Integer(5), aliasName);

		attriData.put(new Integer(17), targetName);
		attriData.put(new Integer(18), targetPassword);
		attriData.put(new Integer(19), userName);
		attriData.put(new Integer(20), userPassword);

		// Any failure while applying the attributes maps to return code 1 with no message text.
		try {
			selIQN.setAttriData(attriData, raidcmd.m_device);
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;
		} catch (Exception ex) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
	}

	private int setSASExpand(RaidCmd raidcmd, String[] arrayParms) {

		RaidToolLib.initSnapshotValues(raidcmd.m_device);
		// Expanding a snapshot container requires a snapshot product level of exactly 2; any other
		// level returns 32.
		if(RaidToolLib.getSnapshotProductLevel() != 2)
		{
			stdOP.setValues("" ,1, 32, raidcmd.getProperty("command_create_snapshot_no_valid_license"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 32;
		}

		boolean bIsLD   = false, NoRequireParm = false;
		int idx         = 0, partIdx = 0, ldlvId = 0, MEOffset = 0;
		long SASUid     = 0, MESize = 0;

		// Four to six arguments are expected, and arguments 2 and 3 must be the keyword and the
		// index. With fewer than four, only the usage error is raised later; seven or more return
		// 5 at once.
		if (arrayParms.length < 4)
			NoRequireParm = true;
		else if (arrayParms.length >= 7){
			stdOP.setValues("",1, 5, arrayParms[6], null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		if(!NoRequireParm){
			// Any keyword other than "ld" is treated as a usage error, so the logical volume
			// branch below is never reached through this parser.
			if(arrayParms[2].equalsIgnoreCase("ld"))
				bIsLD = true;
			else
				NoRequireParm = true;
		}
		if(!NoRequireParm){
			try {
				idx = Integer.parseInt(arrayParms[3]);
			} catch (NumberFormatException nfe) {
				NoRequireParm = true;
			}
		}

		if (!NoRequireParm) {
			for (int i = 4; i < arrayParms.length; i++) {
				if (arrayParms[i].startsWith("part=")) {
					try {
						partIdx = Integer.parseInt(arrayParms[i].substring(5));
					} catch (NumberFormatException nfe) {
						NoRequireParm = true;
						break;
					}
				}
				else if (arrayParms[i].startsWith("scid=")) {
					try{
						// scid is read as hexadecimal, e.g. "1A2B" gives 6699. The error message
						// below prints it back in upper-case hex.
						SASUid = Long.valueOf(arrayParms[i].substring(5),16).longValue();
					} catch (NumberFormatException nfe) {
						NoRequireParm = true;
						break;
					}
				}
				else {
					NoRequireParm = true;
					break;
				}
			}
		}

		ArrayList<SAS> SASs;
		try {
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}
		SASs = raidcmd.m_device.dataManager.getEIObjects(20);
		// A zero uid means scid was not given. It defaults only when exactly one container exists;
		// zero or several return 3.
		if(SASUid == 0){
			if(SASs.size() == 1)
				SASUid = SASs.get(0).getSASUid();
			else{
				stdOP.setValues("" ,1, 20, raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}
		}
		boolean NotFound = true;
		for(int i=0; i<SASs.size(); i++)
		{
			if(SASs.get(i).getSASUid() == SASUid)
			{
				NotFound = false;
				break;
			}
		}

		if(NotFound)
		{
			stdOP.setValues("" ,1, 11, raidcmd.getProperty("command_set_snapshot_sc_not_found") + " '" + Long.toHexString(SASUid).toUpperCase() + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		// Argument errors are reported only after the container lookup, so a missing or unknown
		// container is reported first even when the other arguments are malformed.
		if (NoRequireParm) {
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}

		Device device = raidcmd.m_device;
		if(bIsLD)
		{
			ArrayList aLDs = device.dataManager.getEIObjects(12);
			// idx is a position in the object list, not a device id; only the upper bound is
			// checked here.
			if (idx >= aLDs.size()) {

				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_ld_not_found") + " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}

			LogicalDrive ld = (LogicalDrive) aLDs.get(idx);

			// partIdx is zero-based: a drive with 2 partitions accepts 0 and 1.
			if (ld.getPartitionCount() < partIdx + 1) {
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_part_not_found") + " '" +partIdx+ "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}

			if(ld.isShutdown())
			{
				stdOP.setValues("" ,1, 15, "Can not create with logical drive '"+idx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
			ldlvId = ld.getLogicalDriveID();
		}
		else
		{
			ArrayList aLVs = device.dataManager.getEIObjects(13);
			if (idx >= aLVs.size()) {

				stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_not_found") + " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			LogicalVolume lv = (LogicalVolume) aLVs.get(idx);

			if (lv.getPartitionCount() < partIdx + 1) {
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_part_not_found") + " '" +partIdx+ "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}

			if(lv.isShutdown())
			{
				stdOP.setValues("" ,1, 15, "Can not create with logical volume '"+idx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}

			ldlvId = lv.getId();
		}

		// A partition that is mapped, or already used as a snapshot source or container, is
		// rejected with code 19, checked in that order.
		if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvId, partIdx))
		{
			stdOP.setValues("" ,1, 19, raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		}

		if(RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvId, partIdx))
		{
			stdOP.setValues("" ,1, 19, raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		}

		if(RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvId, partIdx))
		{
			stdOP.setValues("" ,1, 19, raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		}

		// Element 1 of the partition's vector is parsed as its size. The whole partition is added,
		// starting at offset 0, since MEOffset is never changed. Agent errors return 1 and EI
		// errors return 21.
		ArrayList p;
		try {
			p = device.getPartitionAllList(ldlvId);
			Vector pVec = (Vector) p.get(partIdx);
			MESize = Long.parseLong(pVec.elementAt(1).toString());
		} catch (AgentException ae) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} catch (EIException ee) {
			stdOP.setValues("", 1, 21, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}

		return expandSAS(raidcmd, SASUid, ldlvId, partIdx, MEOffset, MESize);

	}

	private int expandSAS(RaidCmd raidcmd, long SASUid, long ldlvId, int partIdx, long MEOffset, long MESize) {

		try {
			// Any exception from the device call is reported as return code 2 without detail.
			raidcmd.m_device.setSASExtend(SASUid, ldlvId, partIdx, MEOffset, MESize);
			stdOP.setValues("",1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;
		} catch (Exception e) {
			stdOP.setValues("",1, 2, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 2;
		}

	}
	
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
			ArrayList<SAS>  SASs = raidcmd.m_device.dataManager.getEIObjects(20);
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
			ArrayList<SAS>  SASs = raidcmd.m_device.dataManager.getEIObjects(20);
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
			ArrayList<BAS>  BASs = raidcmd.m_device.dataManager.getEIObjects(22);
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
			ArrayList<BAS>  BASs = raidcmd.m_device.dataManager.getEIObjects(22);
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
		ArrayList<BAS>  BASs = raidcmd.m_device.dataManager.getEIObjects(22);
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
			ArrayList<BAS>  BASs = raidcmd.m_device.dataManager.getEIObjects(22);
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

    /**
     * Rolls the volume back to snapshot image arrayParms[2]: deletes later images, pairs the image
     * with its virtual volume and waits for the sync to finish. Expects three or four arguments.
     */
    private int setBATRollback( RaidCmd raidcmd, String[] arrayParms )
    {
        boolean debug = false;

        if ( arrayParms.length < 3 )
        {
            return RaidToolLib.noRequiredParamter( raidcmd );
        }
        if ( arrayParms.length > 4 )
        {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[4] );
        }

        long siid = -1;
        try
        {
            // The image ID is read as hexadecimal, so "1A" names image 26.
            siid = Long.parseLong( arrayParms[2], 16 );
        }
        catch ( Exception ex )
        {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[2] );
        }

        boolean prom = true;
        // The only accepted fourth argument is "-y", which skips the confirmation prompt.
        if ( arrayParms.length == 4 )
        {
            if ( arrayParms[3].equalsIgnoreCase( "-y" ) )
            {
                prom = false;
            }
            else
            {
                return RaidToolLib.invalidParamter( raidcmd, arrayParms[3] );
            }
        }

        Device device = raidcmd.m_device;
        // Loads SAS/BAS/BAT, SMS/SMP and host LUN data so the lookups below see current objects;
        // load failures are ignored and later lookups may then return null.
        try
        {
            device.initAllSASAndBASAndBAT();
            device.initAllSMSAndSMP();
            device.initAllHostLuns();
        }
        catch ( Exception e1 )
        {
        }

        BAT bat = device.getVirtualSnapshotObject( siid );
        if ( bat == null )
        {
            return RaidToolLib.notExist( raidcmd, "No such snapshot image: '" + arrayParms[2] + "'" );
        }
        BAS basForSI = bat.getOwnBAS();

        @SuppressWarnings ( "unchecked" )
        ArrayList<BAT> belongBATList = basForSI.getBelongSI();
        // Images at indices after the target within the same set; these are the ones a rollback
        // discards, e.g. target at index 2 of five images gives indices 3 and 4.
        ArrayList<BAT> delBATList = basForSI.getBelongSIFromIndex( bat.getIndexOfBAT() + 1 );

        /* check whether we can execute it */
        int code = bat.getCodeOfCanDoOp( 4 );
        switch ( code )
        {
            case 0 :
            {
                break;
            }
            case 6 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Rollback operation is in-progress." );
            }
            case 7 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Virtual Volume has mapped to host" );
            }
            case 8 :
            {
                return RaidToolLib.invalidStatus( raidcmd,
                        "Some Images have been mapped and its activated time is larger than the selected one which you want to execute rollback" );
            }
            case 9 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Virtual Volume has been allocated for a Source Volume Set." );
            }
            case 16 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Virtual Volume has been allocated for a Target Volume Set" );
            }
            case 25 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Source volume count has reached the limit in a pool" );
            }
            case 32 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Volume pair count has reached the limit in a pool" );
            }
            case 33 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Target Volume count has reached the source Volume limit" );
            }
        } // end switch

        // Check whether snapshot images after th target have been mapped to host
        BAT tmpBat;
        // Refuses the rollback if any image that would be discarded is still mapped to a host, so
        // mapped data is never deleted silently.
        Iterator<BAT> it = delBATList.iterator();
        while ( it.hasNext() )
        {
            tmpBat = it.next();
            if ( tmpBat.isMapped() )
            {
                return RaidToolLib.invalidStatus( raidcmd,
                        "Some snapshot images taken after target, are mapped to host" );
            }

        }

        if ( prom )
        {
            @SuppressWarnings ( "unchecked" )
            ArrayList<BAT> tmp = new ArrayList();
            tmp.add( bat );
            @SuppressWarnings ( "unchecked" )
            ArrayList<Device> devices = new ArrayList();
            devices.add( device );
            raidcmd.println( SHOW.getSIOutput( raidcmd, devices, tmp, false ).getOutput() );
            PromptMessage prompt = new PromptMessage( raidcmd, "Are you sure to rollback to this SI? (y or n)" );
            if ( !prompt.DoAsk( "y", "n" ) )
            {
                return RaidToolLib.userAbort( raidcmd );
            }
        }

        SMP smp = null;
        SMS destSMS = null, srcSMS = null;

        try
        {
            /* Start rollback */
            // first delete snapshot images later created
            try
            {
                // Images later than the target are removed before the pair is set up; with none,
                // this step is skipped and no progress polling happens.
                if ( delBATList.size() > 0 )
                {
                    device.setDelMultiplePercentComplete( 0 );
                    device.deleteMultipleObjects( bat.getSASUid(), bat.getBASUid(), 18, belongBATList, delBATList,
                            false );

                    // Polls every 1.5 s until the device reports 100 percent for the multi-delete;
                    // there is no timeout, so a delete that never reaches 100 keeps this command
                    // waiting indefinitely.
                    do
                    {
                        try
                        {
                            Thread.sleep( 1500 );
                        }
                        catch ( Exception e2 )
                        {
                        }
                    }
                    while ( device.getDelMultiplePercentComplete() != 100 );
                }
            }
            catch ( AgentException e2 )
            {
                if ( debug )
                    e2.printStackTrace( System.out );
                return RaidToolLib.Fail( raidcmd, "Rollback command failed!" );
            }
            catch ( EIException e2 )
            {
                if ( debug )
                    e2.printStackTrace( System.out );
                return RaidToolLib.Fail( raidcmd, "Rollback command failed!" );
            }

            // then perpare rollback
            BAT vv = bat.getOwnVirtualVol();
            // The destination of the rollback pair is the virtual volume that owns the image; an
            // existing SMS is reused before a new one is created.
            destSMS = device.getSMSByBATUid( vv.getBATUid() );
            if ( destSMS == null )
            {
                try
                {
                    destSMS = device.createAndGetSMS( vv.getSASUid(), vv.getBATUid(), 0, 0, 0 );
                    // A create/delete state of 0 means creation is still pending; refresh every
                    // 250 ms until the device reports otherwise, with no upper bound.
                    while ( destSMS.getCreateDeletState() == 0 )
                    {
                        Thread.sleep( 250L );
                        device.refreshEIObjectData( destSMS );
                    }

                }
                catch ( Exception e2 )
                {
                    if ( debug )
                        e2.printStackTrace( System.out );
                }
            }
            // The source of the pair is the selected image itself.
            srcSMS = device.getSMSByBATUid( bat.getBATUid() );
            if ( srcSMS == null )
            {
                try
                {
                    srcSMS = device.createAndGetSMS( bat.getSASUid(), bat.getBATUid(), 0, 0, 0 );
                    while ( srcSMS.getCreateDeletState() == 0 )
                    {
                        Thread.sleep( 250L );
                        device.refreshEIObjectData( srcSMS );
                    }

                }
                catch ( Exception e2 )
                {
                    if ( debug )
                        e2.printStackTrace( System.out );
                }
            }

            // One second pause after both SMS objects exist, before the pair is created from them.
            Thread.sleep( 1000 );

            // Throws if either SMS is still null, because a creation failure above is only logged;
            // that lands in the generic "Rollback command failed!" branch.
            smp = device.createAndGetSMP( srcSMS.getSMSUid(), destSMS.getSMSUid(), "Rollback from CLI" );

            RaidToolLibVirtual.isSMPCreateComplete( smp );
            smp.setOp( 2 );
        }
        catch ( Exception e )
        {
            // A SnapshotException whose status is not one of the four listed codes fails like
            // any other error.
            if ( e instanceof SnapshotException )
            {
                if ( ( (SnapshotException) e ).status == 65534 )
                {
                    return RaidToolLib.Fail( raidcmd,
                            "Filter driver is possibly not installed or running, it may cause data inconsistence." );
                }
                else if ( ( (SnapshotException) e ).status == 65533 )
                {
                    return RaidToolLib.Fail( raidcmd, "Flush file system failed" );
                }
                else if ( ( (SnapshotException) e ).status == 65532 )
                {
                    return RaidToolLib.Fail( raidcmd, "File system has been locked" );
                }
                else if ( ( (SnapshotException) e ).status == 65531 )
                {
                    return RaidToolLib.Fail( raidcmd, "Flush file system timeout" );
                }
                return RaidToolLib.Fail( raidcmd, "Rollback command failed!" );
            }
            else if ( e instanceof DBFlushException )
            {
                return RaidToolLib.Fail( raidcmd,
                        "DB Flush Exception, " + ( (DBFlushException) e ).getErrorStr() );
            }
            else
            {
                if ( debug )
                    e.printStackTrace( System.out );
                return RaidToolLib.Fail( raidcmd, "Rollback command failed!" );
            }
        }
        finally
        {
            // Runs even when setup threw; if createAndGetSMP never returned, smp is still null and
            // the resulting exception is swallowed by the catch below.
            try
            {
                // End of doing rollback operation
                smp.setAttribute( dataServiceCode.virtualObjAttribute[9], "Rollback:" + smp.getSMPIdString() );
            }
            catch ( Exception e )
            {
                if ( debug )
                    e.printStackTrace( System.out );
            }
        }

        // begin processing
        try
        {
            // Waits one second between refreshes until the pair reports sync complete; any
            // exception here skips the cleanup of the SMP and both SMS objects, and the command
            // fails.
            while ( !smp.syncComplete() )
            {
                Thread.sleep( 1000 );
                device.refreshEIObjectData( smp );
            }

            // delete SMS and SMP
            RaidToolLibVirtual.delSMPProcess( smp );
            // Only the SMS objects that were found or created are deleted; a null one means lookup
            // and creation both failed earlier.
            if ( srcSMS != null )
            {
                RaidToolLibVirtual.delSMSProcess( srcSMS, device );
            }
            if ( destSMS != null )
            {
                RaidToolLibVirtual.delSMSProcess( destSMS, device );
            }
        }
        catch ( Exception e )
        {
            if ( debug )
                e.printStackTrace( System.out );
            return RaidToolLib.Fail( raidcmd, "Rollback command failed!" );
        }

        return RaidToolLib.Successful( raidcmd );
    }

    /**
     * Sets the name and/or comment of the image whose hex ID is arrayParms[1]; later arguments
     * must be name=, comment= or desc=. At most two extra arguments are accepted, and a repeated
     * key keeps the last value.
     */
    private int setBATNameComment( RaidCmd raidcmd, String[] arrayParms )
    {
        /* set command SI_id name="xxx" */
        if ( arrayParms.length < 3 )
        {
            return RaidToolLib.noRequiredParamter( raidcmd );
        }
        if ( arrayParms.length > 4 )
        {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[4] );
        }

        long siid = -1;
        try
        {
            siid = Long.parseLong( arrayParms[1], 16 );
        }
        catch ( Exception ex )
        {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[1] );
        }

        Device device = raidcmd.m_device;

        BAT bat = device.getVirtualSnapshotObject( siid );
        if ( bat == null )
        {
            return RaidToolLib.invalidParamter( raidcmd, "Wrong snapshot image ID!" );
        }

        String name = null;
        String comment = null;
        for ( int j = 2; j < arrayParms.length; j++ )
        {
            // this is to set name
            if ( arrayParms[j].startsWith( "name=" ) )
            {
                // Takes everything after the first '=', so an '=' inside the value is kept; one
                // pair of enclosing double quotes is removed.
                name = arrayParms[j].substring( arrayParms[j].indexOf( "=" ) + 1 );
                // use " to avoid special characters
                if ( name.startsWith( "\"" ) && name.endsWith( "\"" ) )
                {
                    name = name.substring( 1, name.length() - 1 );
                }
            }
            // this is to set comment
            else if ( arrayParms[j].startsWith( "comment=" ) || arrayParms[j].startsWith( "desc=" ) )
            {
                comment = arrayParms[j].substring( arrayParms[j].indexOf( "=" ) + 1 );
                // use " to avoid special characters
                if ( comment.startsWith( "\"" ) && comment.endsWith( "\"" ) )
                {
                    comment = comment.substring( 1, comment.length() - 1 );
                }
            }
            else
            {
                return RaidToolLib.invalidParamter( raidcmd, arrayParms[j] );
            }
        }

        try
        {
            // Fields that were not given stay unchanged; with no options at all this still reports
            // success.
            if ( name != null )
                bat.setName( name );
            if ( comment != null )
                bat.setComment( comment );
        }
        catch ( Exception ex )
        {
            return RaidToolLib.Fail( raidcmd );
        }

        return RaidToolLib.Successful( raidcmd );
    }

    /**
     * Sets a recovery bypass mode on one SAS. Only codes 0, 8 and 9 are accepted and require
     * product level 2. Without scid= the device must hold exactly one SAS.
     */
    private int setSASRecovery( RaidCmd raidcmd, String[] arrayParms )
    {
        RaidToolLib.initSnapshotValues( raidcmd.m_device );

        final int mode_read_by_pass = 0;
        final int mode_read_suspect_by_pass = 8;
        final int mode_write_by_pass = 9;
        if ( RaidToolLib.getSnapshotProductLevel() != 2 )
        {
            stdOP.setValues( "", 1, 32,
                    raidcmd.getProperty( "command_create_snapshot_no_valid_license" ), null, null );
            raidcmd.println( stdOP.getOutput() );
            return 32;
        }
        boolean NoRequireParm = false;
        if ( arrayParms.length < 3 )
        {
            /*
             * need to return user list of supported operation code
             */
            NoRequireParm = true;
        }
        else if ( arrayParms.length > 4 )
        {
            stdOP.setValues( "", 1, 5, arrayParms[4], null, null );
            raidcmd.println( stdOP.getOutput() );
            return 5;
        }
        int opType = -1;
        long SASUid = 0;
        // To get operation type
        if ( !NoRequireParm )
        {
            try
            {
                opType = Integer.parseInt( arrayParms[2] );
                // Any other numeric code is rejected here, while a non-numeric one falls through
                // to the usage message.
                if ( !( opType == mode_read_by_pass || opType == mode_read_suspect_by_pass || opType == mode_write_by_pass ) )
                {
                    stdOP.setValues( "", 1, 5,
                            "Unknown operation code: '" + opType + "'", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 5;
                }
            }
            catch ( NumberFormatException nfe )
            {
                NoRequireParm = true;
            }
        }
        // To get SASUid
        if ( !NoRequireParm && arrayParms.length == 4 )
        {
            if ( arrayParms[3].startsWith( "scid=" ) )
            {
                try
                {
                    // Parses the hex value after the five-character "scid=" prefix.
                    SASUid = Long.valueOf( arrayParms[3].substring( 5 ), 16 );
                }
                catch ( NumberFormatException nfe )
                {
                    NoRequireParm = true;
                }
            }
            else
                NoRequireParm = true;
        }
        // To Check whether we have enough parameters
        if ( NoRequireParm )
        {
            stdOP.setValues( "", 1, 3,
                    raidcmd.getProperty( "general_output_use_help" ), null, null );
            raidcmd.println( stdOP.getOutput() );
            return 3;
        }
        SAS sas = null;
        ArrayList<SAS> SASs = raidcmd.m_device.dataManager.getEIObjects( 20 );
        // A SASUid of 0 means none was given; it is resolved only when exactly one SAS exists,
        // otherwise the user must name one.
        if ( SASUid == 0L )
        {
            if ( SASs.size() != 1 )
            { // need to specify 'scid'
                stdOP.setValues( "", 1, 20,
                        raidcmd.getProperty( "command_set_snapshot_sc_fail_nosc" ), null, null );
                raidcmd.println( stdOP.getOutput() );
                return 3;

            }
            SASUid = SASs.get( 0 ).getSASUid();
        }
        boolean NotFound = true;
        for ( int i = 0; i < SASs.size(); i++ )
        {
            if ( SASs.get( i ).getSASUid() == SASUid )
            {
                NotFound = false;
                sas = SASs.get( i );
                break;
            }
        }
        if ( NotFound )
        {
            stdOP.setValues(
                    "",
                    1,
                    11,
                    raidcmd.getProperty( "command_set_snapshot_sc_not_found" ) + " '"
                            + Long.toHexString( SASUid ).toUpperCase() + "'", null, null );
            raidcmd.println( stdOP.getOutput() );
            return stdOP.getRetCode();
        }
        /*
         * now we have the SAS and operation type
         */
        try
        {
            // Each mode maps to its own flag value passed with the same fixed code 8; failures are
            // swallowed and reported as return code 1 below.
            if ( opType == mode_read_by_pass )
            {
                raidcmd.m_device.setSAS_Online_Recover_ClearSuspectData( sas, 8, 0x01, 0 );
            }
            else if ( opType == mode_read_suspect_by_pass )
            {
                raidcmd.m_device.setSAS_Online_Recover_ClearSuspectData( sas, 8, 0x100, 0 );
            }
            else if ( opType == mode_write_by_pass )
            {
                raidcmd.m_device.setSAS_Online_Recover_ClearSuspectData( sas, 8, 0x200, 0 );
            }
            stdOP.setValues( "", 1, 0, "", null, null );
            raidcmd.println( stdOP.getOutput() );
            return stdOP.getRetCode();
        }
        catch ( Exception e )
        {
        }
        stdOP.setValues( "", 1, 1, "", null, null );
        raidcmd.println( stdOP.getOutput() );
        return stdOP.getRetCode();
    }

    /**
     * Deletes every snapshot image of the set given as a 0x-prefixed hex ID, prompting unless -y
     * is present. Other arguments are ignored, and if several IDs are given the first match is
     * kept.
     */
    private int setBASCeset( RaidCmd raidcmd, String[] arrayParms )
    {
        Device device = raidcmd.m_device;
        boolean bPrompt = true;
        boolean failed = false;
        int retCode = 0;

        long BASUid = -1;
        if ( arrayParms.length < 3 )
        {
            stdOP.setValues( "", 1, 3,
                    raidcmd.getProperty( "general_output_use_help" ), null, null );
            raidcmd.println( stdOP.getOutput() );
            return 3;
        }

        try
        {
            device.initAllSASAndBASAndBAT();
        }
        catch ( Exception e )
        {
        }
        ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects( 22 );
        ArrayList aBATs = raidcmd.m_device.dataManager.getEIObjects( 23 );
        ArrayList selBATs = new ArrayList();
        BAS bas = null;
        BAT bat = null;

        for ( int i = 2; i < arrayParms.length; i++ )
        {
            if ( arrayParms[i].equalsIgnoreCase( "-y" ) )
            {
                bPrompt = false;
            }
            else if ( arrayParms[i].toUpperCase().startsWith( "0X" ) )
            {
                boolean found = false;
                // A malformed hex ID throws NumberFormatException out of this method uncaught.
                BASUid = Long.parseLong( arrayParms[i].substring( 2 ), 16 );
                for ( int j = 0; j < aBASs.size(); j++ )
                {
                    if ( ( (BAS) aBASs.get( j ) ).getBASUid() == BASUid )
                    {
                        bas = (BAS) aBASs.get( j );
                        break;
                    }
                }
                // Once a set has been found, this check no longer catches a later ID that does not
                // exist.
                if ( bas == null )
                {
                    stdOP.setValues( "", 1, 11,
                            "Specified snapshot set : " + arrayParms[i] + " does not exist", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 11;
                }
            }
        }

        // no snapshot set was given
        if ( bas == null )
        {
            stdOP.setValues( "", 1, 3,
                    raidcmd.getProperty( "general_output_use_help" ), null, null );
            raidcmd.println( stdOP.getOutput() );
            return 3;
        }

        // Collects the images by matching set UID; an empty list deletes nothing and reports
        // success.
        for ( int i = 0; i < aBATs.size(); i++ )
        {
            bat = (BAT) aBATs.get( i );
            if ( bat.getBASUid() == bas.getBASUid() )
                selBATs.add( bat );
        }

        if ( bPrompt )
        {
            PromptMessage prompt = new PromptMessage( raidcmd,
                    "Are you sure to delete all snapshot images belong to specifoed snapshot vloume ? (y or n)" );
            if ( !prompt.DoAsk( "y", "n" ) )
            {
                stdOP.setValues( "", 1, 17, "", null, null );
                raidcmd.println( stdOP.getOutput() );
                return 17;
            }
        }

        // Keeps deleting after a failure; the return code records the last failure kind, 1 for
        // agent errors or 21 for EI errors, while the printed status is always 1 on any failure.
        for ( int i = 0; i < selBATs.size(); i++ )
        {
            bat = (BAT) selBATs.get( i );
            try
            {
                device.deleteBAT( bat );
            }
            catch ( AgentException ae )
            {
                failed = true;
                retCode = 1;
            }
            catch ( EIException ee )
            {
                failed = true;
                retCode = 21;
            }
        }

        if ( failed )
        {
            stdOP.setValues( "", 1, 1, "", null, null );
            raidcmd.println( stdOP.getOutput() );
        }
        else
        {
            stdOP.setValues( "", 1, 0, "", null, null );
            raidcmd.println( stdOP.getOutput() );
        }
        return retCode;
    }

	/**
	 * Appends one purge rule to three parallel arrays and returns them as a list: index 0 holds
	 * priorities, index 1 thresholds, index 2 types. tmpPurge[strIndex] names the unit,
	 * tmpPurge[strIndex+1] the threshold and tmpPurge[strIndex+2] the priority. A non-numeric
	 * value throws NumberFormatException to the caller.
	 */
	private ArrayList insertPurge(BAS bas, int[] purgePri,
			int[] purgeThres, int[] purgeType, int strIndex, String[] tmpPurge) {
		ArrayList rc = new ArrayList();
		// Each unit branch copies the old entries in order and puts the new rule last, so existing
		// rules keep their positions. A null purgePri means no rules exist yet, and a fresh
		// one-element set is built.
		if (tmpPurge[strIndex].endsWith("time")) {
			if (purgePri != null) {
				int newc = purgePri.length + 1;
				int[] newPurgePri = new int[newc];
				int[] newPurgeThres = new int[newc];
				int[] newPurgeType = new int[newc];
				for (int i = 0; i < newc; i++) {
					if (i == newc - 1) {
						newPurgePri[i] = Integer.valueOf(
								tmpPurge[strIndex + 2]).intValue();
						newPurgeThres[i] = Integer.valueOf(
								tmpPurge[strIndex + 1]).intValue();
						newPurgeType[i] = 0;
					} else {
						newPurgePri[i] = purgePri[i];
						newPurgeThres[i] = purgeThres[i];
						newPurgeType[i] = purgeType[i];
					}
				}
				purgePri = newPurgePri;
				purgeThres = newPurgeThres;
				purgeType = newPurgeType;
			} else {
				purgePri = new int[1];
				purgeThres = new int[1];
				purgeType = new int[1];
				purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2])
						.intValue();
				purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1])
						.intValue();
				purgeType[0] = 0;
			}
		}
		// Day thresholds are stored in seconds, for example 2 days gives 2*24*60*60 = 172800. The
		// int product overflows above 24855 days.
		if (tmpPurge[strIndex].endsWith("day")) {
			if (purgePri != null) {
				int newc = purgePri.length + 1;
				int[] newPurgePri = new int[newc];
				int[] newPurgeThres = new int[newc];
				int[] newPurgeType = new int[newc];
				for (int i = 0; i < newc; i++) {
					if (i == newc - 1) {
						newPurgePri[i] = Integer.valueOf(
								tmpPurge[strIndex + 2]).intValue();
						newPurgeThres[i] = Integer.valueOf(
								tmpPurge[strIndex + 1]).intValue()
								* 24
								* 60
								* 60;
						newPurgeType[i] = 0;
					} else {
						newPurgePri[i] = purgePri[i];
						newPurgeThres[i] = purgeThres[i];
						newPurgeType[i] = purgeType[i];
					}
				}
				purgePri = newPurgePri;
				purgeThres = newPurgeThres;
				purgeType = newPurgeType;
			} else {
				purgePri = new int[1];
				purgeThres = new int[1];
				purgeType = new int[1];
				purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2])
						.intValue();
				purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1])
						.intValue() * 24 * 60 * 60;
				purgeType[0] = 0;
			}
		}
		// Count rules get type 1, while time and day rules both get type 0. A unit ending in none
		// of the three suffixes leaves the arrays unchanged.
		if (tmpPurge[strIndex].endsWith("count")) {
			if (purgePri != null) {
				int newc = purgePri.length + 1;
				int[] newPurgePri = new int[newc];
				int[] newPurgeThres = new int[newc];
				int[] newPurgeType = new int[newc];
				for (int i = 0; i < newc; i++) {
					if (i == newc - 1) {
						newPurgePri[i] = Integer.valueOf(
								tmpPurge[strIndex + 2]).intValue();
						newPurgeThres[i] = Integer.valueOf(
								tmpPurge[strIndex + 1]).intValue();
						newPurgeType[i] = 1;
					} else {
						newPurgePri[i] = purgePri[i];
						newPurgeThres[i] = purgeThres[i];
						newPurgeType[i] = purgeType[i];
					}
				}
				purgePri = newPurgePri;
				purgeThres = newPurgeThres;
				purgeType = newPurgeType;
			} else {
				purgePri = new int[1];
				purgeThres = new int[1];
				purgeType = new int[1];
				purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2])
						.intValue();
				purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1])
						.intValue();
				purgeType[0] = 1;
			}
		}
		// Callers read the results by position, so this order must match what they expect.
		rc.add(0, purgePri);
		rc.add(1, purgeThres);
		rc.add(2, purgeType);
		return rc;
	}

	private int setSASSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		if (arrayParms.length < 2) {
			stdOP.setValues("", 1, 3, raidcmd
					.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = 3;
		} else {
			if (arrayParms[1].equalsIgnoreCase("expand")) {
				retCode = setSASExpand(raidcmd, arrayParms);
			} else if (arrayParms[1].equalsIgnoreCase("threshold")) {
				retCode = setSASThreshold(raidcmd, arrayParms);
			} else if (arrayParms[1].equalsIgnoreCase("recovery")) {
				retCode = setSASRecovery(raidcmd, arrayParms);
			} else {
				stdOP.setValues("", 1, 5, new StringBuilder(" '").append(
						arrayParms[1]).append("'").toString(), null, null);
				raidcmd.println(stdOP.getOutput());
				retCode = 5;
			}
		}
		return retCode;
	}

	private int setBASSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		if (arrayParms.length < 2) {
			stdOP.setValues("", 1, 3, raidcmd
					.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = 3;
		} else {
			if (arrayParms[1].equalsIgnoreCase("threshold")) {
				retCode = setBASThreshold(raidcmd, arrayParms);
			} else if (arrayParms[1].equalsIgnoreCase("policy")) {
				retCode = setBASPurgePolicy(raidcmd, arrayParms);
			} else if (arrayParms[1].equalsIgnoreCase("name")) {
				retCode = setBASNameComment(raidcmd, arrayParms);
			} else {
				stdOP.setValues("", 1, 5, new StringBuilder(" '").append(
						arrayParms[1]).append("'").toString(), null, null);
				raidcmd.println(stdOP.getOutput());
				retCode = 5;
			}
		}
		return retCode;
	}

	/**
	 * Anything other than "rollback" in the second slot, including a missing second argument,
	 * falls through to the name/comment handler.
	 */
	private int setBATSetting(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length >= 2
				&& arrayParms[1].equalsIgnoreCase("rollback")) {
			return setBATRollback(raidcmd, arrayParms);
		} else {
			return setBATNameComment(raidcmd, arrayParms);
		}
	}

	private int setDevicePlaneID(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 2) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}
		String id = arrayParms[1];
		// One matching pair of double or single quotes around the id is removed, so "abc" and
		// 'abc' both become abc.
		if (arrayParms[1].startsWith("\"") && arrayParms[1].endsWith("\"")) {
			id = arrayParms[1].substring(1, arrayParms[1].length() - 1);
		} else if (arrayParms[1].startsWith("'") && arrayParms[1].endsWith("'")) {
			id = arrayParms[1].substring(1, arrayParms[1].length() - 1);
		}
		// An empty id, such as one given as "", is replaced by a single space before it is sent.
		if (id.equalsIgnoreCase("")) {
			id = " ";
		}
		Device device = raidcmd.m_device;
		Iterator units;
		Iterator devs;
		SAFTEUnit unit = null;
		boolean foundID = false;
		try {
			// The SAFTE map is refreshed first so the loop sees current units.
			device.initAllSAFTEDevices();
			units = device.SAFTEDevices.keySet().iterator();
			while (units.hasNext()) {
				unit = (SAFTEUnit) units.next();
				if (unit.typeCode == 3) {
					devs = ((CopyOnWriteArrayList) device.SAFTEDevices
							.get(unit)).iterator();
					while (devs.hasNext()) {
						SAFTEDevice dev = (SAFTEDevice) devs.next();
						if (dev.typeCode == 15) {
							// Every matching device under every matching unit gets the id; the
							// loop does not stop at the first match.
							device.setDevicePlaneId(dev.descriptor, id
									.getBytes());
							foundID = true;
						}
					}
				}
			}
			// Code 14 is returned only when no device matched.
			if (foundID) {
				return RaidToolLib.Successful(raidcmd);
			} else {
				stdOP.setValues("", 1, 14, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 14;
			}
		} catch (EIException e) {
			return RaidToolLib.EIException(raidcmd);
		} catch (Exception e) {
			return RaidToolLib.Fail(raidcmd);
		}
	}

	private int setSession(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 2) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}
		long uid = 0;
		int devIdx = -1;
		try {
			devIdx = Integer.parseInt(arrayParms[1]);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		// The index also covers JBOD sessions.
		DeviceSession session = RaidToolLib.getDeviceByIdxIncludeJBOD(devIdx);
		if (session == null) {
			return RaidToolLib.notExist(raidcmd, new StringBuilder(
					"No such session index: '").append(arrayParms[1]).append(
					"'").toString());
		} else {
			// Agent, device and password are all switched together, so later commands in this
			// RaidCmd act on the selected session.
			raidcmd.m_agent = session.getDevice().getAgent();
			raidcmd.m_device = session.getDevice();
			raidcmd.m_strPasswd = RaidToolLib.getPwd(session.getDevice()
					.getUID());
			return RaidToolLib.Successful(raidcmd, raidcmd.m_device.toString());
		}
	}

	private int setSwitchSMP(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		// Refresh failures here are ignored; the refresh is retried inside the main try below.
		try {
			raidcmd.m_device.initAllSMSAndSMP();
		} catch (Exception e) {

		}
		long vmID = 0;
		try {
			// The id is parsed as hexadecimal, so "1f" gives 31.
			vmID = Long.parseLong(arrayParms[1], 16);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '")
					.append(arrayParms[1]).append("'").toString());
		}
		try {
			raidcmd.m_device.initAllSMSAndSMP();
			ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager
					.getEIObjects(32);
			boolean smpFound = false;
			for (int i = 0; i < tmpSMPs.size(); ++i) {
				if (tmpSMPs.get(i).getSMPUid() == vmID) {
					SMP smp = tmpSMPs.get(i);
					smpFound = true;
					// A nonzero canDoOp result blocks the switch and reports an invalid status.
					if (smp.canDoOp("switch") != 0) {
						return RaidToolLib.invalidStatus(raidcmd, "");
					}
					smp.switchSrcTarget();
					break;
				}
			}
			if (!smpFound) {
				stdOP
						.setValues("", 1, 5, new StringBuilder(String.valueOf(raidcmd
								.getProperty("command_set_vm_not_found")))
								.append("'").append(vmID).append("'")
								.toString(), null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
		} catch (Exception e) {
			return RaidToolLib.Fail(raidcmd, e.toString());
		}
		return RaidToolLib.Successful(raidcmd);
	}

	private int setVolumeMirrorPair(RaidCmd raidcmd, String[] arrayParms,
			boolean isRemote) {
		// The id must be followed by at least one option, and at most three options are accepted
		// after it.
		if (arrayParms.length < 3) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 5) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}
		try {
			if (isRemote) {
				raidcmd.m_device.initRemoteMediaExtents();
			}
			raidcmd.m_device.initAllSMSAndSMP();
		} catch (Exception e) {

		}
		long vmID = 0;
		boolean parameterExist = true;
		int op = -1;
		int priority = -1;
		String name = "";
		int i;
		try {
			vmID = Long.parseLong(arrayParms[1], 16);
			i = 2;
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '")
					.append(arrayParms[1]).append("'").toString());
		}

		// Options may come in any order. A repeated option overrides the earlier one, and any
		// unknown token aborts the whole command before anything is changed.
		for (; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("priority=")) {
				// Priority words map to 1 (low), 3 (normal) and 5 (high); -1 means leave the
				// priority unchanged.
				if (arrayParms[i].substring(9).equalsIgnoreCase("low")) {
					priority = 1;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("normal")) {
					priority = 3;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("high")) {
					priority = 5;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				parameterExist = true;
			} else if (arrayParms[i].startsWith("name=")) {
				name = arrayParms[i].substring(5);
				// Names longer than 16 characters are rejected. An empty name= leaves the name
				// unchanged.
				if (name.length() > 16) {
					return RaidToolLib.lengthTooLong(raidcmd, name);
				}
				parameterExist = true;
			} else if (arrayParms[i].startsWith("op=")) {
				if (arrayParms[i].substring(3).equalsIgnoreCase("pause")) {
					op = 0;
				} else if (arrayParms[i].substring(3).equalsIgnoreCase("resume")) {
					op = 1;
				} else if (arrayParms[i].substring(3).equalsIgnoreCase("split")) {
					op = 2;
				} else if (arrayParms[i].substring(3).equalsIgnoreCase("sync")) {
					op = 3;
				} else if (arrayParms[i].substring(3)
						.equalsIgnoreCase("syncsplit")) {
					op = 4;
				} else if (arrayParms[i].substring(3)
						.equalsIgnoreCase("switch")) {
					op = 5;
				} else if (arrayParms[i].substring(3).equalsIgnoreCase(
						"switchsync")) {
					op = 6;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				parameterExist = true;
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		if (!parameterExist) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else {

			try {
				raidcmd.m_device.initAllSMSAndSMP();
				ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager
						.getEIObjects(32);
				boolean smpFound = false;
				for (int i1 = 0; i1 < tmpSMPs.size(); ++i1) {
					// A pair matches only if both its uid and the remoteness of its destination
					// equal the request, so local and remote commands never touch each other's
					// pairs.
					if (tmpSMPs.get(i1).getSMPUid() == vmID
							&& tmpSMPs.get(i1).getDestSMS().isRemote() == isRemote) {
						SMP smp = tmpSMPs.get(i1);
						smpFound = true;
						// Priority and name are applied before the op runs. An op that then fails
						// its status check returns early, but these changes have already been
						// made.
						if (priority != -1) {
							smp.setPriority(priority);
						}
						if (!name.equalsIgnoreCase("")) {
							smp.setName(
									dataServiceCode.preDefinedObjAttribute[0],
									name);
						}
						if (op != -1) {
							// The destination media id and subsystem uid are read before the op,
							// while the pair still reflects its state before split or switch.
							long targetSMSMediaID = smp.getDestSMS()
									.getAffLogicalMediaId();
							long targetDevUID = smp.getDstSMSSubsytemUid();
							switch (op) {
							case 0:// pause
								smp.pauseSync();
								break;
							case 1:// resume
								smp.continueSync();
								break;
							case 2:// split
								smp.splitOff();
								break;
							case 3:// sync
								// Sync and syncsplit require the volume to be already split;
								// syncsplit resyncs first and then splits again.
								if (smp.isVolSplit()) {
									smp.reSync();
								} else {
									return RaidToolLib.invalidStatus(raidcmd,
											"Volume-set is not split.");
								}
								break;
							case 4:// syncsplit
								if (smp.isVolSplit()) {
									smp.reSync();
									smp.splitOff();
								} else {
									return RaidToolLib.invalidStatus(raidcmd,
											"Volume-set is not split.");
								}
								break;
							case 5:// switch
								if (smp.canDoOp("switch") != 0) {
									return RaidToolLib.invalidStatus(raidcmd,
											"");
								}
								smp.switchSrcTarget();
								break;
							case 6:// switchsync
								if (smp.canDoOp("switch") != 0) {
									return RaidToolLib.invalidStatus(raidcmd,
											"");
								}
								smp.switchSrcTarget();
								smp.reSync();
								break;
							}
							// After split, syncsplit, switch or switchsync, extended host info on
							// the target device is cleared for media extents belonging to the
							// affected volume.
							switch (op) {
							case 2:
							case 4:
							case 5:
							case 6:
								Device targetDev = null;
								if ((targetDev = RaidToolLib
										.getDeviceByUID(targetDevUID)) == null) {
									return RaidToolLib.Fail(raidcmd,
											"Target device unreachable!");
								} else {
									// The target's object lists are refreshed before the remote
									// extent and BAT lookups so that they see current state.
									targetDev.initAllSMSAndSMP();
									targetDev.initAllMediaExtentId();
									targetDev.initRemoteMediaExtents();
									targetDev.initAllExtendedHostInfo();
									RemoteMediaExtent remoteMe = null;
									remoteMe = targetDev
											.getRemoteMeByAffId(targetSMSMediaID);
									// When the target has no remote extent for that media id,
									// nothing is cleared.
									if (remoteMe != null) {
										BAT vv = targetDev
												.getBATObject(targetSMSMediaID);
										BAT batForCreateSAS = vv
												.getBelongBATForCreateSAS();
										ArrayList meIds = targetDev.dataManager
												.getEIObjects(42);
										Iterator list = meIds.iterator();
										while (list.hasNext()) {
											MediaExtentId meId = (MediaExtentId) list
													.next();
											// An extent is cleared if it belongs to the volume
											// itself or to its owning BAT used for SAS creation.
											if (meId.getMediaExtentVolumeId() == vv
													.getBATUid()
													|| meId
															.getMediaExtentVolumeId() == batForCreateSAS
															.getBATUid()) {
												targetDev
														.unSetMediaExtendedHostInfo(meId.source);
											}

										}
									}
								}
								break;
							}
						}
					}
				}
				if (!smpFound) {
					stdOP.setValues("", 1, 5, new StringBuilder(String.valueOf(raidcmd
							.getProperty("command_set_vm_not_found"))).append(
							"'").append(vmID).append("'").toString(), null,
							null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} catch (Exception e) {
				return RaidToolLib.Fail(raidcmd, e.toString());
			}
		}
		return RaidToolLib.Successful(raidcmd);
	}

	private int setVolumeCopyPair(RaidCmd raidcmd, String[] arrayParms,
			boolean isRemote) {
		if (arrayParms.length < 3) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 5) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}
		try {
			if (isRemote) {
				raidcmd.m_device.initRemoteMediaExtents();
			}
			raidcmd.m_device.initAllSMSAndSMP();
		} catch (Exception e) {

		}
		long vcID = 0;
		boolean parameterExist = true;
		int op = -1;
		int priority = -1;
		String name = "";
		int i;
		try {
			vcID = Long.parseLong(arrayParms[1], 16);
			i = 2;
		} catch (NumberFormatException nfe) {
			// The invalid-parameter message is printed, and 5 is returned directly.
			RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '")
					.append(arrayParms[1]).append("'").toString());
			return 5;
		}

		for (; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("priority=")) {
				if (arrayParms[i].substring(9).equalsIgnoreCase("low")) {
					priority = 1;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("normal")) {
					priority = 3;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("high")) {
					priority = 5;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				parameterExist = true;
			} else if (arrayParms[i].startsWith("name=")) {
				name = arrayParms[i].substring(5);
				if (name.length() > 16) {
					return RaidToolLib.lengthTooLong(raidcmd, name);
				}
				parameterExist = true;
			} else if (arrayParms[i].startsWith("op=")) {
				// Copy pairs accept only pause and resume; any other op value is rejected.
				if (arrayParms[i].substring(3).equalsIgnoreCase("pause")) {
					op = 0;
				} else if (arrayParms[i].substring(3).equalsIgnoreCase("resume")) {
					op = 1;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				parameterExist = true;
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		if (!parameterExist) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		} else {

			try {
				raidcmd.m_device.initAllSMSAndSMP();
				ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager
						.getEIObjects(32);
				boolean smpFound = false;
				for (int i1 = 0; i1 < tmpSMPs.size(); ++i1) {
					if (tmpSMPs.get(i1).getSMPUid() == vcID
							&& tmpSMPs.get(i1).getDestSMS().isRemote() == isRemote) {
						SMP smp = tmpSMPs.get(i1);
						smpFound = true;
						if (priority != -1) {
							smp.setPriority(priority);
						}
						if (!name.equalsIgnoreCase("")) {
							smp.setName(
									dataServiceCode.preDefinedObjAttribute[0],
									name);
						}
						if (op != -1) {
							switch (op) {
							case 0:// pause
								smp.pauseSync();
								break;
							case 1:// resume
								smp.continueSync();
								break;
							}
						}
					}
				}
				if (!smpFound) {
					stdOP.setValues("", 1, 5, new StringBuilder(String.valueOf(raidcmd
							.getProperty("command_set_vc_not_found"))).append(
							"'").append(vcID).append("'").toString(), null,
							null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} catch (Exception e) {
				return RaidToolLib.Fail(raidcmd, e.toString());
			}
		}
		return RaidToolLib.Successful(raidcmd);
	}


  /**
   * Set replication object's attribute or operation
   */
  private int setReplica(RaidCmd raidcmd, String[] arrayParms) {
    if (arrayParms.length < 2) return RaidToolLib.noRequiredParamter(raidcmd);
    // At most the object and five more settings are accepted in addition to the command word.
    if (arrayParms.length > 7) return RaidToolLib.invalidParamter(raidcmd, arrayParms[7]);
    
    // Load failures are ignored here; a missing pair is reported later by the lookup.
    try { raidcmd.m_device.initAllSMSAndSMP(); } catch (Exception e) {}
    //parse command, get object index and object uid
    long smpID = 0;
    int smpIdx = -1;
    boolean isEdit = false;
    boolean isOp = false;
    int op = -1;
    int priority = -1;
    String name = "";
    String description = "";
    Integer syncTimeout = null;

    try {
      // A leading "#" selects the pair by its position in the SMP list; anything else is read as a
      // hexadecimal uid, for example "1A" becomes 26.
      if (arrayParms[1].startsWith("#")) smpIdx = Integer.parseInt(arrayParms[1].substring(1));
      else smpID = Long.parseLong(arrayParms[1], 16);
    } catch (NumberFormatException nfe) {
      return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
    }

    //get parameters
    for (int i = 2; i < arrayParms.length; i++) {
      if (arrayParms[i].startsWith("name=")) {
        name = arrayParms[i].substring(5);
        // Names longer than 16 characters are refused before any change is made.
        if (name.length() > 16) return RaidToolLib.lengthTooLong(raidcmd, name);
        isEdit = true;
      } else if (arrayParms[i].startsWith("desc=") || arrayParms[i].startsWith("comment=")) {
        // Both "desc=" and "comment=" are cut at the first "=", so a description may itself
        // contain "=".
        description = arrayParms[i].substring(arrayParms[i].indexOf("=") + 1);
        // Only a value that both starts and ends with a quote has them stripped; a single lone
        // quote is kept.
        if (description.startsWith("\"") && description.endsWith("\"")) {
          description = description.substring(1, description.length() - 1);
        }
        isEdit = true;
      } else if (arrayParms[i].startsWith("priority=")) {
        if (arrayParms[i].substring(9).equalsIgnoreCase("low"))
          priority = 1;
        else if (arrayParms[i].substring(9).equalsIgnoreCase("normal"))
          priority = 3;
        else if (arrayParms[i].substring(9).equalsIgnoreCase("high"))
          priority = 5;
        else
          return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
          isEdit = true;
      } else if (arrayParms[i].startsWith("op=")) {
          if (arrayParms[i].substring(3).equalsIgnoreCase("pause")) op = 0;
          else if (arrayParms[i].substring(3).equalsIgnoreCase("resume")) op = 1;
          else if (arrayParms[i].substring(3).equalsIgnoreCase("split")) op = 2;
          else if (arrayParms[i].substring(3).equalsIgnoreCase("sync")) op = 3;
          else if (arrayParms[i].substring(3).equalsIgnoreCase("async")) op = 4;
          else if (arrayParms[i].substring(3).equalsIgnoreCase("switch")) op = 5;
            else
          return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
          isOp = true;
      } else if (arrayParms[i].toLowerCase().startsWith("timeout=")){
          try{
              String s = arrayParms[i].substring(8);
              if(s.equalsIgnoreCase("max"))
                  syncTimeout = 5;
              else {
                  int t = Integer.parseInt(s);
                  // Only 10, 30, 60, 90 and 120 are accepted, and the value is divided by 30 with
                  // integer division, so 60 becomes 2, 120 becomes 4 and 10 becomes 0; "max" is
                  // stored directly as 5.
                  if(t == 10
                          || t == 30 || t == 60
                          || t == 90 || t == 120){
                      // stored in units of 30 seconds
                      syncTimeout = t / 30;
                  }
                  else return  RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
              }
              isEdit = true;

          }catch(NumberFormatException e){
              return  RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
          }

      }
      else
        return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
    }
    try {
      Device dev = raidcmd.m_device;
      try { dev.initAllSMSAndSMP(); dev.initAllHostLuns(); } catch (Exception e) {}
        // An index outside 0 to count-1 falls back to a uid lookup with smpID still 0, and a
        // failed lookup reports the pair as missing.
        SMP smp = null;
      //get SMP object, check smp
      if (smpIdx >= 0 && smpIdx < dev.getSMPCount())
          smp = (SMP)(dev.dataManager.getEIObjects(32).get(smpIdx));
      else
          smp = dev.getSMPObject(smpID);
            if (smp == null) return RaidToolLib.notExist(raidcmd, "No such Volume Pair: '" + arrayParms[1] + "'");
      // The pair must resolve before this check, so an unknown pair is reported as missing even
      // when no attribute or operation was given.
      if (!isEdit && !isOp) return RaidToolLib.noRequiredParamter(raidcmd);

      //source and target check
        SMS srcSMS = smp.getSrcSMS();
        SMS dstSMS = smp.getDestSMS();
        // Every edit and operation needs both ends of the pair, so a pair without them fails even
        // for a plain rename.
        if (srcSMS == null || dstSMS == null) return RaidToolLib.Fail(raidcmd, "Re-assign target before setting operations!");
      if (smp.notInit()) return RaidToolLib.invalidStatus(raidcmd, "Volume Pair not initialized!");

      //target has been mapped checking
      boolean isDestMapped = false;
      if (isOp) {
          ArrayList<filterObject> filters = dev.dataManager.getEIObjects(DataManager.LUN_FILTER);
          for (filterObject filter : filters)
              if (filter.getSnapshotLVolId() == dstSMS.getAffLogicalMediaId()) {
                  isDestMapped = true;
                  break;
              }
          // Volume Copy pairs, whether flagged directly or through a virtual attribute starting
          // with "VolCopy", allow only pause (0) and resume (1); split, sync, async and switch
          // have op values above 1.
          if ((smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy")) && op > 1) {
              return RaidToolLib.invalidConfig(raidcmd, "Operation can't apply to Volume Copy pairs");
          }
      }
      // A timeout on a pair that is not a volume mirror is rejected before any edit is applied, so
      // nothing is changed.
      if(!smp.isVolumeMirror() && syncTimeout != null)   return RaidToolLib.invalidConfig(raidcmd, "'timeout' is for Sync Volume Mirror only");
      //edit parameters
      if (isEdit) {
          // Each field is written only when it was given: priority stays -1 and strings stay empty
          // when absent, so an empty name or description never clears the stored one.
          if (priority > 0) smp.setPriority(priority);
          if (name.length() > 0) smp.setName(name);
          if (description.length() > 0) smp.setComment(description);
          if(syncTimeout != null) smp.setAdaptiveSplitTimeout(syncTimeout);
      }

      //replication operations
      if (isOp) {
          switch (op) {
        case 0: //pause
          if (smp.syncIsInProgress()) {
              smp.pauseSync();
          } else if (smp.syncIsPaused()) {
                return RaidToolLib.invalidStatus(raidcmd, "Volume Pair is already paused");
          } else { // can't pause
                return RaidToolLib.invalidStatus(raidcmd, "Volume Pair is not in syncing status");
          }
          break;
        case 1: //resume
          if (smp.syncIsPaused()) {
              if (isDestMapped)
                  return RaidToolLib.invalidStatus(raidcmd, "Target volume has mapped to host");
              else
                  smp.continueSync();
          } else {
                return RaidToolLib.invalidStatus(raidcmd, "Target volume is not in paused status");
          }
          break;
        case 2: //split
          // A result of 0 from canDoOp means the split is allowed.
          if (smp.canDoOp("splitOff") == 0){
              smp.splitOff();
          }
          else {
                return RaidToolLib.invalidStatus(raidcmd, "Volume Pair cannot split");
          }
          break;
        case 3: //sync
          if (smp.isAsyncVolPair()) {
              // An async pair can be synced again only after the last sync has finished and none
              // is running.
              if (smp.syncComplete() && !smp.syncIsInProgress())
                  return RaidToolLibVirtual.syncSMP(raidcmd, smp);
              else
                  return RaidToolLib.invalidStatus(raidcmd, "Volume Pair syncing is in-progress");
          } else if (smp.isVolSplit() ) {
              if(!isDestMapped)
                  return RaidToolLibVirtual.syncSMP(raidcmd, smp);
            else
                  return RaidToolLib.invalidStatus(raidcmd, "Target volume has mapped to host");
          }
          else
              return RaidToolLib.invalidStatus(raidcmd, "Volume Pair is not in split status");
        case 4: //async
          try { dev.initRemoteMediaExtents(); } catch (Exception e) {}
          if (smp.isAsyncVolPair())
            return RaidToolLibVirtual.asyncSMP(raidcmd, smp);
          else if (smp.isVolSplit() ) {
              if(!isDestMapped)
                  return RaidToolLibVirtual.asyncSMP(raidcmd, smp);
            else
                  return RaidToolLib.invalidStatus(raidcmd, "Target has been mapped!");
          }
          else
              return RaidToolLib.invalidStatus(raidcmd, "Replication job is not in split status!");
        case 5:
            // A pair whose source and target share the same SAS uid is rejected for role switch.
            // Otherwise the SAS, BAS, BAT and remote extent data are loaded before the switch
            // call.
            if(srcSMS.getSASUid() == dstSMS.getSASUid()){
                //only mirror pair can do role switch,
                //or take-over operation
                return RaidToolLib.InvalidTarget(raidcmd, "Only Mirror Pairs and Pairs with incremental recovery enabled can do role-switch");
            }

            //role swap
            try { dev.initAllSASAndBASAndBAT(); dev.initRemoteMediaExtents();} catch (Exception e) {}
            return RaidToolLibVirtual.roleSwitchSMP(raidcmd, smp);
          default:
                return RaidToolLib.invalidParamter(raidcmd, "Invalid operation!");
          }
      }
    } catch (EIException eix) {
        return RaidToolLib.EIException(raidcmd);
    } catch (Exception e) {
        return RaidToolLib.Fail(raidcmd);
    }
    // Pause, resume and split fall through to here; sync, async and switch return their own
    // result.
    return RaidToolLib.Successful(raidcmd);
  }

	/**
	 * Handles "<ld|part> <index-or-hex-id> <controller-hex|-d> [ip=...]": arrayParms[1] picks a
	 * logical drive or a partition, arrayParms[3] is either "-d" to clear an existing remote
	 * assignment or the controller ID to assign to. Accepts 4 or 5 parameters; anything beyond
	 * index 4 is rejected by echoing arrayParms[5].
	 */
	private int setRemote(RaidCmd raidcmd, String[] arrayParms) {
		if(arrayParms.length >5){
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}
		if(arrayParms.length < 4){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		Device dev = raidcmd.m_device;
		try{
			dev.initAllSASAndBASAndBAT();
			dev.initAllLogicalDrives();
			dev.initAllMediaExtentId();
		}catch(Exception e){}
		ArrayList lds = dev.dataManager.getEIObjects(12);//get all logical drives; 
		dev.dataManager.getEIObjects(23);//get all VVs;
		dev.dataManager.getEIObjects(22);//get all SVVs;
		ArrayList<ExtendedHostInfo> hostInfos = dev.dataManager.getEIObjects(43);//get all extended host infos;
		boolean isPrompt = true;
		boolean isLD = true;
		// "-y" anywhere in the parameters, including the slot that would otherwise hold the
		// controller ID, suppresses every confirmation prompt below.
		for(String s : arrayParms){
			if(s.equalsIgnoreCase("-y")){
				isPrompt = false;
				break;
			}
		}
		if(arrayParms[1].equalsIgnoreCase("ld"))isLD =true;
		else if(arrayParms[1].equalsIgnoreCase("part"))isLD =false;
		else return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		int ldIdx = 0;
		long vvID = 0;
		try{
			if(isLD){
				// A logical drive is chosen by its decimal position in the logical-drive list,
				// while a partition is chosen by its hexadecimal volume ID, e.g. "1A2B" parses to
				// 6699.
				ldIdx = Integer.parseInt(arrayParms[2]);
			}else{
				vvID = Long.parseLong(arrayParms[2],16);
			}
		}catch(NumberFormatException nfe){
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
		}
		LogicalDrive ld = null;
		BAT vv = null;
		if(isLD){
			// The index must fall inside the list: with 3 logical drives only 0, 1 and 2 are
			// accepted.
			if(ldIdx<0 || lds.size()<= ldIdx){
				return RaidToolLib.notExist(raidcmd, "Logical drive index not exist: "+ldIdx);
			}
			ld = (LogicalDrive)lds.get(ldIdx);
		}else{
			vv = dev.getVirtualVolObject(vvID);
			if (vv == null) {
				// The partition no longer resolves to a volume object but is still assigned
				// remotely, so its stale assignment is cleared before reporting it missing; any
				// failure while clearing is ignored and the not-exist result is still returned.
				if(dev.isVVAssignedRemote(vvID)){
					ArrayList<MediaExtentId> meIds = dev.dataManager.getEIObjects(42);
					MediaExtentId mediaID=null;
					for(MediaExtentId meId : meIds){
						if(meId.getMediaExtentVolumeId() == vvID){
							mediaID = meId;
							break;
						}
					}
					try{dev.unSetMediaExtendedHostInfo(mediaID.source);}catch(Exception e){}
				}
				return RaidToolLib.notExist(raidcmd, "No such partition: '"+Long.toHexString(vvID).toUpperCase()+"'");
			}
		}
		// For a partition, ldid is the logical drive or volume that holds it, not the partition ID
		// itself.
		int ldid = isLD ? ld.getLogicalDriveID() : vv.getLdLvId();
		MediaExtentId mediaID = null;
		// Media extent IDs are only looked up when the device supports media extent access;
		// without it, the partition branch below always returns Fail.
		if(dev.supportMediaExtentAccess){
			ArrayList<MediaExtentId> meIds = dev.dataManager.getEIObjects(42);
			for(MediaExtentId meId : meIds){
				if(meId.getMediaExtentVolumeId() == vvID){
					mediaID = meId;
					break;
				}
			}
		}
		if(!isLD && mediaID == null){
			return RaidToolLib.Fail(raidcmd);
		}
		boolean exist = false;
		if(arrayParms.length >= 4 && arrayParms[3].equalsIgnoreCase("-d")){
			try{
				if(isLD){
					for(ExtendedHostInfo extHostInfo : hostInfos){
						if( extHostInfo.getLdLvId() == ldid){
							exist = true;
							break;
						}
					}
					if(!exist) return RaidToolLib.notExist(raidcmd, "No remote assignments for Logical Drive: '"+Integer.toHexString(ldid).toUpperCase()+"'");
					//check if the LD is used by a LV in any device of the pool
					for(int i = 0 ; i < RaidToolLib.getDevicePool().size() ; i++){
						Device dev2 = RaidToolLib.getDeviceByIdx(i);
						if(dev2.getSASMeObjectByLDID(ldid)!=null){
							return RaidToolLib.invalidStatus(raidcmd, "The remote disk is used by a LV");
						}
					}
					if(isPrompt){
						PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to clear the remote disk assignment? (y or n)");
						if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
					}
					dev.setUnassignLDFromController(ldid);
				}else{
					for(ExtendedHostInfo extHostInfo : hostInfos){
						if( extHostInfo.getMediaExtentVolumeId() == vvID){
							exist = true;
							break;
						}
					}
					if(!exist) return RaidToolLib.notExist(raidcmd, "No remote assignments for partition: '"+Long.toHexString(vvID).toUpperCase()+"'");
					
						long vvIDforCreateSAS = 0;
						MediaExtentId mediaIDforCreateSAS = null;
						// A partition may belong to a BAT used to create a SAS; that BAT's UID is
						// carried along so its own remote assignment can be cleared as well. When
						// there is none, vvIDforCreateSAS stays 0.
						if(vv.getBelongBATForCreateSAS() != null){
							vvIDforCreateSAS = vv.getBelongBATForCreateSAS().getBATUid();
						}
						ArrayList meIds = dev.dataManager.getEIObjects(42);
						Iterator list = meIds.iterator();
						while(list.hasNext()){
							MediaExtentId meId = (MediaExtentId)list.next();
							if(meId.getMediaExtentVolumeId() == vvIDforCreateSAS){
								mediaIDforCreateSAS = meId;
								break;
							}
						}
						if(mediaIDforCreateSAS != null){
							// Only the first host-info entry for this partition is checked; the
							// break at the end stops the loop whether or not the remote device
							// answered.
							for(ExtendedHostInfo extHostInfo : hostInfos){
								if( extHostInfo.getMediaExtentVolumeId() == vvID){
									Device srcSMPDevice = RaidToolLib.getDeviceByUID(extHostInfo.getHI_subsystemUid());
									if(srcSMPDevice == null){
										if(isPrompt){
											PromptMessage prompt = new PromptMessage(raidcmd, "Remote device unreachable, might be a target of replication " +
													"job, still want to un-assign? (y or n)");
											if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
										}
									}else{
										try{
											srcSMPDevice.initAllSMSAndSMP();
											SMS sms = srcSMPDevice.getSMSByBATUid(vvID);
											if(sms == null){
												if(isPrompt){
													PromptMessage prompt = new PromptMessage(raidcmd, "Might be a target of replication " +
															"job, still want to un-assign? (y or n)");
													if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
												}
											}else{
												ArrayList<SMP> smps = srcSMPDevice.getSMPsByDstBATUid(vvID);
												if(smps.size()>0){
													SMP smp = null;
													for(int x=0, y=smps.size() ; x < y ; x++){
														smp = smps.get(x);
														// Volume-copy pairs warn only while their copy has
														// not finished syncing; other replication pairs warn
														// only while they are not split.
														if(smp.isVolumeCopy()||smp.getVirtualPairAttribute().startsWith("VolCopy")){
															if(!smp.syncComplete()){
																if(isPrompt){
																	PromptMessage prompt = new PromptMessage(raidcmd, "Related Volume-Copy not completed yet, still want to un-assign? (y or n)");
																	if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
																}
															}
														}else if(!smp.isVolSplit()){
															if(isPrompt){
																PromptMessage prompt = new PromptMessage(raidcmd, "Related replication-job not split yet, still want to un-assign? (y or n)");
																if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
															}
														}
													}
												}else{
													if(isPrompt){
														PromptMessage prompt = new PromptMessage(raidcmd, "Might be a target of replication " +
																"job, still want to un-assign? (y or n)");
														if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
													}
												}
											}
										}catch (Exception e) {
											if(isPrompt){
												PromptMessage prompt = new PromptMessage(raidcmd, "Might be a target of replication " +
														"job, still want to un-assign? (y or n)");
												if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
											}
										}
									}
									break;
								}
							}
						}else{
							if(isPrompt){
								PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to clear the remote disk assignment? (y or n)");
								if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
							}
						}
						//firstly,check the VV-level disk assignment;
						if(dev.isVVAssignedRemote(vvID)){
							dev.unSetMediaExtendedHostInfo(mediaID.source);
						}
						//check the BAT-level disk assignment ;
						if(mediaIDforCreateSAS != null){
							//if true, the VV-CreateSAS level disk-assignment was set;
							if(dev.isVVAssignedRemote(vvIDforCreateSAS)){
								dev.unSetMediaExtendedHostInfo(mediaIDforCreateSAS.source);
							}
						}
						
						try {
							// Blocks for 120 seconds after unassigning a partition before
							// reporting success; an interrupt just ends the wait early.
							Thread.sleep(120000);
						} catch (InterruptedException e) {
						}
				}
			}catch(Exception e){
				return RaidToolLib.Fail(raidcmd);
			}
		}else{
			// Creating a new assignment is refused if one already exists or if the drive or
			// partition is already mapped to a host.
			if(isLD){
				for(ExtendedHostInfo extHostInfo : hostInfos){
					if( extHostInfo.getLdLvId() == ldid){
						exist = true;
						break;
					}
				}
				if(exist) return RaidToolLib.invalidStatus(raidcmd, "Remote assignment already exist for Logical Drive: '"+Integer.toHexString(ldid).toUpperCase()+"'");
				if(ld.isMapped()) return RaidToolLib.invalidConfig(raidcmd, "LD has mapped to host");
			}else{
				for(ExtendedHostInfo extHostInfo : hostInfos){
					if( extHostInfo.getMediaExtentVolumeId() == vvID){
						exist = true;
						break;
					}
				}
				if(exist) return RaidToolLib.invalidStatus(raidcmd, "Remote assignment already exist for partition: '"+Long.toHexString(vvID).toUpperCase()+"'");
				if(vv.isMapped()) return RaidToolLib.invalidConfig(raidcmd, "Partition has mapped to host");
			}
			int controllerID = 0;
			try{
				// The controller ID is read as hexadecimal and cast to int, so values above
				// 7FFFFFFF wrap to negative numbers.
				controllerID = (int)Long.parseLong(arrayParms[3],16) ;
			}catch(NumberFormatException nfe){
				return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[3] + "'");
			}
			try{
				// iSCSI models require a fifth "ip=" parameter with the target address; other
				// models must not receive one.
				if(!dev.isISCSI() && arrayParms.length == 5){
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
				}else if(dev.isISCSI() && arrayParms.length == 4){
					return RaidToolLib.invalidConfig(raidcmd, "Require IP address of target device for iSCSI model");
				}else{
					ArrayList<Long> vvIDs = new ArrayList<Long>();
					vvIDs.add(vvID);
					// The partition is assigned together with the BAT it was created from; if that
					// lookup fails, only the partition itself is sent.
					try{
						vvIDs.add(dev.getVirtualVolObject(vvID).getBelongBATForCreateSAS().getBATUid());
					}catch(Exception e){}
					if(arrayParms.length == 5){
						if(arrayParms[4].startsWith("ip=")){
							String[] ips = arrayParms[4].substring(3).split(",");
							for(int i=0 ; i<ips.length; i++){
								if(!RaidToolLib.isIPValid(ips[i], false))return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
							}
							if(isLD){
								dev.setAssignLDToController(ldid, ips, controllerID);
							}else{
								dev.setAssignVVToController(vvIDs, ips, controllerID);
							}
						}else return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
					}else{
						if(isLD){
							dev.setAssignLDToController(ldid, "", controllerID);
						}else{
							dev.setAssignVVToController(vvIDs, "", controllerID);
						}
					}
				}
			}catch(Exception e){
				return RaidToolLib.Fail(raidcmd);
			}
		}
		return RaidToolLib.Successful(raidcmd);
	}
	
	/**
	 * Handles "<hex-partition-id> [name=...] [min=...]". "min=" is accepted only when the device
	 * supports thin provisioning, which also allows one extra parameter.
	 */
	private int setVV(RaidCmd raidcmd, String[] arrayParms){
		Device dev = raidcmd.m_device;
		if(arrayParms.length < 3){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if(!dev.isThinProvisionSupport()){
			if(arrayParms.length > 3){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			}
		}else{
			if(arrayParms.length > 4){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
			}
		}
		long vvID = 0;
		boolean paraExist =true;
		String name = "";
		String description = "";
		// -1 marks that no minimum reserve size was given.
		long min = -1;
		try{
			vvID = Long.parseLong(arrayParms[1], 16);
		}catch(NumberFormatException nfe){
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
		}
		for(int i=2 ; i<arrayParms.length ; i++){
			if(arrayParms[i].startsWith("min=") && dev.isThinProvisionSupport()){
				try{
					// The minimum reserve size is stored in MB: "min=2g" or "min=2gb" becomes
					// 2048, while "min=500", "min=500m" and "min=500mb" all become 500. "mb" and
					// "gb" are tested before "m" and "g" so the two-letter suffixes are stripped
					// whole.
					if(arrayParms[i].toLowerCase().endsWith("mb")){
						min = Long.parseLong(arrayParms[i].substring(4, arrayParms[i].length()-2));
					}else if(arrayParms[i].toLowerCase().endsWith("m")){
						min = Long.parseLong(arrayParms[i].substring(4, arrayParms[i].length()-1));
					}else if(arrayParms[i].toLowerCase().endsWith("gb")){
						min = 1024 * Long.parseLong(arrayParms[i].substring(4, arrayParms[i].length()-2));
					}else if(arrayParms[i].toLowerCase().endsWith("g")){
						min = 1024 * Long.parseLong(arrayParms[i].substring(4, arrayParms[i].length()-1));
					}else {
						min = Long.parseLong(arrayParms[i].substring(4));
					}
				}catch(Exception e){
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				paraExist =true;
			}else if(arrayParms[i].startsWith("name=")){
				name = arrayParms[i].substring(5);
				// Names longer than 16 characters are rejected.
				if(name.length()>16){
					return RaidToolLib.lengthTooLong(raidcmd, name);
				}
				paraExist =true;
			}else{
				return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
			}
		}
		// paraExist starts as true, so this check never triggers.
		if(!paraExist){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		try {
			try{
				dev.initAllSASAndBASAndBAT();
				dev.initRemoteMediaExtents();
				dev.initAllHostLuns();
				dev.initAllSMSAndSMP();
			}catch(Exception e){}
			BAT vv = dev.getVirtualVolObject(vvID);
			if(vv==null){
				return RaidToolLib.notExist(raidcmd, "No such partition: '"+arrayParms[1]+"'");
			}
			else if(min!=-1 && min>vv.getSize()){
				return RaidToolLib.invalidConfig(raidcmd, "Minimal reserve size exceeds partition's size");
			}
			else if(min!=-1 && vv.isPreallocate()){
				return RaidToolLib.invalidStatus(raidcmd, "Partition is full-provisioned");
			}
			else if(min!=-1 && !IftLicense.isSupportThinProvision(vv.getOwnSAS())){
				return RaidToolLib.LicenseInvalid(raidcmd, "Thin-provisionsing not support");
			}
			// A minimum of 0 passes validation but is not applied.
			if(min!=-1 && min>0)vv.getOwnBAS().setMinVirtualVolumeSize(min, vv);
			if(!name.equalsIgnoreCase(""))vv.setName(name);
			// description is never assigned from the parameters, so the comment is never changed.
			if(!description.equalsIgnoreCase(""))vv.setComment(description);
		} catch (Exception e) {
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}
	private int setVVExpand(RaidCmd raidcmd, String[] arrayParms)
	{
		if(arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		if(arrayParms.length > 4)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		
		long vvID = 0;
		boolean parameterExist = true;
		String name = "";
		String description = "";
		long size = -1;
		int i;
		try {
			vvID = Long.parseLong(arrayParms[2], 16);
			i = 3;
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
		}
		try{
			for ( ; i < arrayParms.length; i++) {
				if(arrayParms[i].startsWith("size=")) {
					String sizeString=arrayParms[i].substring(5).toLowerCase();
					if (sizeString.endsWith("mb")) {
						size = Integer.parseInt(sizeString.substring(0, sizeString.length()-2));
					} else if (sizeString.endsWith("m")) {
						size = Integer.parseInt(sizeString.substring(0, sizeString.length()-1));
					} else if (sizeString.endsWith("gb")) {
						// Sizes are kept in MB, so gigabyte suffixes are multiplied by 1024. The
						// two-letter suffixes must be tested before the one-letter ones, or "mb"
						// would be parsed with a trailing "m".
						size = Integer.parseInt(sizeString.substring(0, sizeString.length()-2))*1024;
					} else if (sizeString.endsWith("g")) {
						size = Integer.parseInt(sizeString.substring(0, sizeString.length()-1))*1024;
					} else {
						size=Integer.parseInt(sizeString);
					}
					if(size <= 0)
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
				} else {
					return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
				}
			}
		} catch (Exception e) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		
		try
		{
			Device dev;
			dev = raidcmd.m_device;
			
			// Loading errors are ignored here; a missing object then shows up as the lookups below
			// returning null.
			try {
				dev.initAllSASAndBASAndBAT();
				dev.initRemoteMediaExtents();
				dev.initAllHostLuns();
				dev.initAllSMSAndSMP();
			} catch (Exception ex) {
			}
			
			BAT vv = dev.getVirtualVolObject(vvID);
			if(vv == null)
				return RaidToolLib.notExist(raidcmd, "No such partition: '" + arrayParms[2] + "'");
			
			if(dev.isVVAssignedRemote(vv.getBATUid()))
				return RaidToolLib.invalidStatus(raidcmd, "Partition has assigned to remote!");    
	        
	        // Without a size argument the increment is all free space left in the owning pool.
	        if ( size == -1 )
	        	size = vv.getOwnSAS().getPoolAvailableSize(); //set to max
        	
	        // The new size is the current size plus the increment. Example: a 2048 MB volume with
	        // size=1g gives 2048 + 1024 = 3072 MB.
	        long totalSize = size + vv.getSize();
	        
	        ArrayList<SMP> smps = dev.getSMPsBySrcBATUid(vvID);
        	// Every pair that uses this volume as its source is checked before anything changes;
        	// any single blocked pair stops the whole expansion.
        	for(SMP smp: smps) {
        		int desDeviceUid = smp.getDstSMSSubsytemUid();
        		boolean isRemote = (desDeviceUid != 0 && desDeviceUid != dev.getUID())? true : false;

        		if (smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy")) 
        			return RaidToolLib.invalidStatus(raidcmd, "Source of Volume Copy job!");
            	
        		if (smp.isVolumeMirror() && !smp.isVolSplit()) 
        			return RaidToolLib.invalidStatus(raidcmd, "Split-off related volume pair(s) first!"); 
           
				if(isRemote && smp.getDestSMS()!=null)
					return RaidToolLib.invalidStatus(raidcmd, "Un-assign the target of related volume pair(s) from remote device!");
        		
        		Device de = null;
                SMS sms = null;
                if(isRemote) {
                	// Remote targets are looked up on the device with that UID; an unreachable
                	// device leaves sms null and fails the command below.
                	de = RaidToolLib.getDeviceByUID(desDeviceUid);
                	if (de != null)
                		sms = de.getSMSObject(smp.getDstSMSUid());
                }else{
                	sms = dev.getSMSObject(smp.getDstSMSUid());
                }
                	
                if(sms==null)
                	return RaidToolLib.Fail(raidcmd, "Related volume pair's target unreachable!");
                
    			// the pair's target must hold the expanded size
                if(totalSize > sms.getSize())
                	return RaidToolLib.Fail(raidcmd, "Can't exceed volume pair's target size!");                
        	}	        
				
	        boolean isThinSupport = IftLicense.isSupportThinProvision(vv.getOwnSAS());
	        long poolSize = vv.getOwnSAS().getPoolAvailableSize();
	        // Without thin provisioning the increment may not be larger than the pool's free
	        // space; with it, the increment may exceed the pool.
	        if (!isThinSupport && size > poolSize)
				return RaidToolLib.Fail(raidcmd, "Cannot exceeds LV's size");

	        vv.setVirtualVolumeSize(totalSize);
	        // The owning container's minimum virtual size is raised to the same total after the
	        // volume itself.
	        vv.getOwnBAS().setMinVirtualVolumeSize(totalSize, vv);
		}
		catch(Exception ex)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}
	private int setVVPurge(RaidCmd raidcmd, String[] arrayParms)
    {
        if (arrayParms.length < 5)
            return RaidToolLib.noRequiredParamter(raidcmd);
        if (arrayParms.length > 5)
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);

        long vvID = 0;
        try
        {
            vvID = Long.parseLong(arrayParms[2], 16);
        }
        catch (NumberFormatException nfe)
        {
            return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
        }
		try
        {
            Device dev;
            dev = raidcmd.m_device;
            try
            {
                dev.initAllSASAndBASAndBAT();
            }
            catch (Exception ex)
            {
            }
            BAT vv = dev.getVirtualVolObject(vvID);

            if (vv == null)
                return RaidToolLib.notExist(raidcmd, "No such partition: '" + arrayParms[2] + "'");
            if (vv.getBelongBASs().size() < 1)
                return RaidToolLib.invalidStatus(raidcmd, "No snapshot container");

            SAS sas = dev.getBASForSnapshotByVVUid(vvID).getOwnSAS();
            boolean found = false;

            SpaceThresholdDes space = null;
            try
            {
                space = dev.getSpaceThreadHold(sas);
            }
            catch (Exception ex)
            {
                return RaidToolLib.Fail(raidcmd);
            }

            if (space != null)
            {
                for (int j = 0; j < space.levType.length; j++)
                {
                    // Purge settings are accepted only if the pool's space threshold already has a
                    // purge policy (code 4); otherwise the command fails before any argument after
                    // the volume ID is parsed.
                    if (space.policyCode[j] == 4)  //4 means purge
                    {
                        found = true;
                        break;
                    }
                }
            }
            if (!found)
                return RaidToolLib.invalidConfig(raidcmd, "No purge related LV space threshold policy");

            // purge policy
            int purgeType = 0;  // 0-time, 1-snapshot count
            int purgeValue = 0;
            int unit = 1;
            if (arrayParms[4].equalsIgnoreCase("count"))
                purgeType = 1;
            else if (arrayParms[4].equalsIgnoreCase("day"))
                unit = 24 * 60 * 60;
            else if (arrayParms[4].equalsIgnoreCase("week"))
                unit = 7 * 24 * 60 * 60;
            else if (arrayParms[4].equalsIgnoreCase("hour"))
                unit = 60 * 60;
            else
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);

            try
            {
                purgeValue = Integer.valueOf(arrayParms[3]);
                int maxSI = dev.maxSnapshotCountPerVolume();

                // Zero is rejected, but negative numbers pass this check and both limit checks.
                if (purgeValue == 0)
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);

                // For time purges the value becomes seconds, e.g. 3 days is 3 * 86400 = 259200;
                // count purges keep unit 1, so the value passes through unchanged.
                purgeValue = purgeValue * unit;

                // The time limit is seven weeks in seconds, 7 * 7 * 86400 = 4233600, checked after
                // the unit is applied, so "8 week" is rejected while "49 day" is accepted.
                if (purgeType == 0 && purgeValue > 7 * 7 * 24 * 60 * 60)
                    return RaidToolLib.invalidParamter(raidcmd, "value cannot exceed 7 weeks");

                if (purgeType == 1 && purgeValue > maxSI)
                    return RaidToolLib.invalidParamter(raidcmd, "value cannot exceed " + maxSI);
            }
            catch (NumberFormatException nfe)
            {
                return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[3] + "'");
            }

			// Only the first container the volume belongs to receives the schedule; the check
			// above guarantees at least one exists.
			BAS bas = (BAS) vv.getBelongBASs().get(0);
            try
            {
                BackupSchedule purgeOnly = null;
                purgeOnly = BackupSchedule.createEmpty();

                if (purgeType == 0) // purge hour/day/week
                    purgeOnly.setPruneOnly(purgeValue, purgeType);
                else // purge snapshot, last snapshot will be delete when count == purge value + 1
                    purgeOnly.setPruneOnly(purgeValue + 1, purgeType);

                ArrayList tmpList = new ArrayList();
                tmpList.add(purgeOnly);
                // The schedule list is replaced, not appended to, so any earlier schedules on this
                // container are dropped and only this purge-only entry is sent to the device.
                bas.backups.clear();
                bas.backups.addAll(tmpList);
                raidcmd.m_device.setBackupSchedule(bas);
            }
            catch (Exception ex)
            {
                // A failure to write the schedule is reported as unsupported firmware when
                // scheduling is not supported, and as a plain failure otherwise.
                if (RaidToolLib.isSnapshotSchedulingSupported())
                    return RaidToolLib.Fail(raidcmd);
                else
                    return RaidToolLib.notSupportFW(raidcmd);
            }
        }
        catch (Exception ex)
        {
            return RaidToolLib.Fail(raidcmd);
        }
        return RaidToolLib.Successful(raidcmd);
    }
	
	private int setVVReclaim(RaidCmd raidcmd, String[] arrayParms)
    {	   
        if (arrayParms.length < 3)
            return RaidToolLib.noRequiredParamter(raidcmd);
        if (arrayParms.length > 3)
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);

        long vvID = 0;
        
        String retStr = "";
        try
        {
            vvID = Long.parseLong(arrayParms[2], 16);
        }
        catch (NumberFormatException nfe)
        {
            return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
        }
        
        try
        {
            Device dev;
            dev = raidcmd.m_device;
            try
            {
                dev.initAllSASAndBASAndBAT();
            }
            catch (Exception ex)
            {
            }
            BAT vv = dev.getVirtualVolObject(vvID);

            if (vv == null)
                return RaidToolLib.notExist(raidcmd, "No such partition: '" + arrayParms[2] + "'");
            
            if (!vv.device.supportReclaim())
            	return RaidToolLib.notSupportFW(raidcmd);
            
            // A partition whose size equals its container's minimum virtual size is treated as not
            // thin-provisioned and cannot be reclaimed.
            if (vv.getOwnBAS() != null && vv.getVVSize() == vv.getOwnBAS().getMinVirtualVolSize())
        		return RaidToolLib.InvalidTarget(raidcmd, "Reclaim only support thin-provisioning partition");
            
            if (!vv.isMapped())
        		return RaidToolLib.InvalidTarget(raidcmd, "VV is not mapped to host");
            
            // Reclaim requires an in-band agent connection; the checks above run first so their
            // messages take priority.
            if(!vv.device.getAgent().inband)
        		return RaidToolLib.invalidConfig(raidcmd, "Reclaim must be operate under in-band connection");
            
            if(vv.isReclaiming())
            	return RaidToolLib.invalidStatus(raidcmd, "Reclaiming is already in-progress");
            
            SAS pool = vv.getOwnSAS();
	        int sectionSizeInSectorExp = pool.getDataAreaSectionSize();
	        
	        Agent agent = vv.device.getAgent();
	        
	        SnapshotCmd snap_cmd = new SnapshotCmd(agent);

	        try {
	        	snap_cmd.reclaim(null, vv.getSASUid(), vv.getBASUid(), vv.getBATUid(), sectionSizeInSectorExp);
	        	// The reclaim flag is set only after the request is accepted, which lets the
	        	// in-progress check above refuse a second request.
	        	vv.setReclaiming(true);
	        } catch (Exception ex) {
	        	if(ex instanceof SnapshotException){
	        		// Known snapshot status codes map to specific messages; other codes leave the
	        		// message empty and any other exception gives "Reclaim error".
	        		if(((SnapshotException)ex).status==65535)
	        			retStr = "Reclaim error";
	        		else if(((SnapshotException)ex).status==65534)
	        			retStr = "Partition not found";
	        		else if(((SnapshotException)ex).status==65533)
	        			retStr = "Cluster found";
	        	} else
	        		retStr = "Reclaim error";
	        	return RaidToolLib.Fail(raidcmd, retStr);
	        }
        }
        catch (Exception ex)
        {
            return RaidToolLib.Fail(raidcmd);
        }
        return RaidToolLib.Successful(raidcmd);
    }
	private int setPool(RaidCmd raidcmd, String[] arrayParms)
	{
		if(arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		if(arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
		long poolID = 0;
		boolean parameterExist = true;
		String name = null;
		int assign = -1;
		int writePolicy = -1;
		int i;
		try {
			// Here the pool ID is the second argument, not the third as in the volume commands.
			poolID = Long.parseLong(arrayParms[1], 16);
			i = 2;
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
		}
		for ( ; i < arrayParms.length; i++) {
			if(arrayParms[i].toLowerCase().startsWith("name=")) {
				name = arrayParms[i].substring(5);
				// Names longer than 16 characters are rejected.
				if(name.length() > 16)
					return RaidToolLib.lengthTooLong(raidcmd, name);
				parameterExist = true;
			} else if(arrayParms[i].toLowerCase().startsWith("assign=")) {
				String parm = arrayParms[i].substring(7);
				
				if(parm.equalsIgnoreCase(ArgString.slotA()))
					assign = 0;
				else if(parm.equalsIgnoreCase(ArgString.slotB()))
					assign = raidcmd.m_device.support347FW ? 3 : 1;	
				else
					return RaidToolLib.invalidParamter(raidcmd, parm);
				
				int redundantCfg= raidcmd.m_device.getPage51().getRControllerConfig();
				// When the low three bits of the redundant controller config are 0 or 7, every
				// assign option ends in an error, so assignment is only applied on other
				// configurations.
				if((redundantCfg&0x07)==0 || (redundantCfg&0x07)==7) {
					if(!raidcmd.m_device.support347FW && assign==1)
						return RaidToolLib.notSupportFW(raidcmd, "Not to use the option of 'assign'");
					else if(raidcmd.m_device.support347FW && assign==3) {
						return RaidToolLib.invalidConfig(raidcmd, "Option assign only support redundant models");
					} else
						return RaidToolLib.invalidParamter(raidcmd, parm);
				}
			} else if(arrayParms[i].toLowerCase().startsWith("write=")) {
				String parm = arrayParms[i].substring(6);
				
				if(parm.equalsIgnoreCase("default"))
					writePolicy = 0;
				else if(parm.equalsIgnoreCase("write-back"))
					writePolicy = 3;
				else if(parm.equalsIgnoreCase("write-through"))
					writePolicy = 2;
				else
					return RaidToolLib.invalidParamter(raidcmd, parm);
			} else {
				return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
			}
		}
		if(!parameterExist)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		try
		{
			Device dev;
			dev = raidcmd.m_device;
			try {
				dev.initAllSASs();
			} catch (Exception ex) {
			}
	        // Object type 33 is loaded before the pool lookup.
	        dev.dataManager.getEIObjects(33);
			SAS pool = dev.getPoolObject(poolID);
				
				if(pool == null)
					return RaidToolLib.invalidParamter(raidcmd, "No such Logical Volume: '" + arrayParms[1] + "'");
			if(name != null)
				pool.setName(name);
			if(assign!=-1) {
				for(LogicalDrive ld: (ArrayList<LogicalDrive>)pool.getBelongLds()) {
					try {
						// A drive is changed only when it moves between controller 0 and a
						// non-zero controller, so a drive already on any non-zero controller keeps
						// its value when assigning to slot B.
						if((ld.getAssignController()==0&&assign!=0)
							||(ld.getAssignController()!=0&&assign==0)) {
							ld.setAssignController(assign);
						}
					} catch (Exception ex) {
						// A failure stops at that drive; drives already changed stay changed.
						return RaidToolLib.Fail(raidcmd, "Set Logical Drive assignment failed");
					}
				}
			}
			if(writePolicy !=-1) {
				for(LogicalDrive ld: (ArrayList<LogicalDrive>)pool.getBelongLds()) {
					try {
						// Drives already using the requested write policy are skipped.
						if(writePolicy != ld.getWritePolicy()) {
							ld.setWritePolicy(writePolicy);
						}
					} catch (Exception ex) {
						return RaidToolLib.Fail(raidcmd, "Set Logical Drive write policy failed");
					}
				}
			}
		}
		catch(Exception ex)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}
	
	private int setDeviceFlash(RaidCmd raidcmd, String[] arrayParms)
	{
		try{
			if(arrayParms.length < 3)
				return RaidToolLib.noRequiredParamter(raidcmd);
			if(arrayParms.length > 4)
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
			
			Device dev = raidcmd.m_device;
			String[] ids = arrayParms[2].split(",");
			int[] idxs = new int[ids.length];
			// All device indexes are checked before any LED is changed, so one bad index changes
			// nothing.
			for(int j = 0; j < ids.length; j++) {
				try {
					idxs[j] = Integer.parseInt(ids[j]);
					if(idxs[j] >= RaidToolLib.getDeviceCountIncludeJBOD())
					return RaidToolLib.notExist(raidcmd, "No such session for device: '" + ids[j] + "'");
				} catch (NumberFormatException nfe) {
					return RaidToolLib.invalidParamter(raidcmd, "'" + ids[j] + "'");
				}
			}
			
			boolean setON = true;
			// The mode argument is optional, and the LED is set on when it is missing.
			if(arrayParms.length == 4)
				if(arrayParms[3].equalsIgnoreCase("mode=on"))
					setON = true;
				else if(arrayParms[3].equalsIgnoreCase("mode=off"))
					setON = false;
				else
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			
				for(int i = 0; i < idxs.length; i++)
				{
					DeviceSession session = RaidToolLib.getDeviceByIdxIncludeJBOD(idxs[i]);
					Device tmpDev = session.getDevice();
					int jbodIdx = session.getJBODIndex();
					try {
						tmpDev.setJBODAndEnclosure();
					} catch(Exception ex) {
					}
					int ledDesc = 0;
					// A JBOD index of -1 means the session is the controller device itself;
					// otherwise the index selects its JBOD record.
					if(jbodIdx == -1) {
						try {
							ledDesc = Integer.parseInt((String)tmpDev.enclosure.get(5));
							// Bit 0x40 is written as 0 to turn the setting on and as 0x40 to turn
							// it off; the LED descriptor comes from element 5 of the enclosure or
							// JBOD record.
							tmpDev.setDeviceConfigurationModeValue(1, ledDesc, 1, 0x40, setON?0:0x40);
						} catch (Exception ex) {
							return RaidToolLib.InvalidTarget(raidcmd, "The command is not support for device: '" + idxs[i] + "'");						}
					} else {
						Vector jbod = (Vector)tmpDev.dataManager.getEIObjects(DataManager.JBOD).get(jbodIdx);
						try {
							ledDesc = Integer.parseInt((String)jbod.get(5));
							tmpDev.setDeviceConfigurationModeValue(1, ledDesc, 1, 0x40, setON?0:0x40);
						} catch (Exception ex) {
							return RaidToolLib.InvalidTarget(raidcmd, "The command is not support for device: '" + idxs[i] + "'");
						}
					}
					tmpDev = null;
				}
		}
		catch(Exception ex)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}

    /**
     * Expected layout: arrayParms[2] is the hex pool id, [3] the member kind, [4] a comma list of
     * decimal indexes, and [5] an optional migrate-priority. So 5 or 6 tokens are accepted.
     */
    private int setPoolExpand(RaidCmd raidcmd, String[] arrayParms) {
        //poolid(hex) ld|rd|dev idx[,idx...] [migrate-priority=low|normal|high]
        if (arrayParms.length < 5)
            return RaidToolLib.noRequiredParamter(raidcmd);
        else if (arrayParms.length > 6)
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);

        long poolID = 0L;
        Integer migratePriority = null;

        int memberType = -1;
        ArrayList<Integer> idxs = new ArrayList<Integer>();

        try {
            // The pool id is read as hex, so "1a" matches a pool whose SAS uid is 26.
            poolID = Long.parseLong(arrayParms[2], 16);
        }
        catch (NumberFormatException nfe) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
        }

        if (arrayParms[3].equalsIgnoreCase("ld"))
            memberType = 0;
        else if (arrayParms[3].equalsIgnoreCase("rd"))
            memberType = 1;
        else if (arrayParms[3].equalsIgnoreCase("dev"))
            memberType = 2;
        else
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);

        try {
            // Splitting "2,5" gives indexes 2 and 5. A blank or non-numeric entry, as in "2,,5",
            // makes Integer.valueOf throw, and the whole list is rejected.
            String ss[] = arrayParms[4].split("[,]");
            for (String s : ss)
                idxs.add(Integer.valueOf(s));
        }
        catch (Exception e) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }

        for (int i = 5; i < arrayParms.length; i++)
        {
            // The match ignores case, and substring(17) drops the 17 characters of
            // "migrate-priority=". Only low, normal and high are mapped, to 0, 3 and 5.
            if (arrayParms[i].toLowerCase().startsWith("migrate-priority="))
            {
                String priority = arrayParms[i].substring(17);
                if (priority.equalsIgnoreCase("low"))
                    migratePriority = 0;
                else if (priority.equalsIgnoreCase("normal"))
                    migratePriority = 3;
                else if (priority.equalsIgnoreCase("high"))
                    migratePriority = 5;
                else
                {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
            }
            else
            {
                return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
            }
        }

        try {
            // The refreshes are best effort, and a failure here is swallowed. Later lookups then
            // run on whatever data the device already holds.
            Device dev = raidcmd.m_device;
            try {
                dev.initAllSASs();
                dev.initAllLogicalDrives();
                dev.initAllHostLuns();
                dev.initRemoteMediaExtents();
                dev.initAllMediaExtentId();
            } catch (Exception e) {}

            ArrayList<Object> members = new ArrayList<Object>();

            // The pool is found by exact uid. With no match the command stops before any member is
            // validated or created.
            ArrayList<SAS> pools = (ArrayList<SAS>)dev.dataManager.getEIObjects(33);
            SAS pool = null;
            for (SAS p : pools) {
                if (p.getSASUid() == poolID)
                {
                    pool = p;
                    break;
                }
            }
            if (pool == null) {
                return RaidToolLib.notExist(raidcmd, "No such pool '" + arrayParms[2] + "'");
            }

            ArrayList<Device> tmpDevList = new ArrayList<Device>();
            // Every device under the pool must be connected. That list seeds tmpDevList, so the
            // license checks below count the pool's devices as well as any new ones.
            if (RaidToolLib.isAllDeviceUnderPoolConnected(pool))
                tmpDevList.addAll(RaidToolLib.getDeviceUnderPool(pool));
            else
            {
                return RaidToolLib.invalidConfig(raidcmd, "Please connect to all devices contained in this Pool before expansion");
            }

            switch (memberType)
            {
                // Logical drive indexes are positions in the device's logical drive list, so valid
                // values run from 0 to size-1.
                case 0:
                    ArrayList<LogicalDrive> lds = (ArrayList<LogicalDrive>)dev.dataManager.getEIObjects(12);
                    LogicalDrive ld = null;

                    // A bad index ends the command. Indexes checked before it have only been
                    // collected, not applied, so nothing has changed yet.
                    for (int idx : idxs)
                    {
                        if (idx < 0 || idx >= lds.size()) {
                            return RaidToolLib.notExist(raidcmd, "No such Logical Drive with index:'" + idx + "'");
                        }
                        else
                        {
                            ld = lds.get(idx);
                            if (ld == null) {
                                return RaidToolLib.notExist(raidcmd, "No such Logical Drive with index:'" + idx + "'");
                            }
                            else
                            {
                                members.add(ld);
                            }
                        }
                    }

                    break;

                // Remote disks also add their source device to tmpDevList, without duplicates.
                // That device must be connected, or the command stops.
                case 1:
                    ArrayList<RemoteMediaExtent> rds = (ArrayList<RemoteMediaExtent>)dev.dataManager.getEIObjects(41);
                    RemoteMediaExtent rd = null;

                    for (int idx : idxs)
                    {
                        if (idx < 0 || idx >= rds.size()) {
                            return RaidToolLib.notExist(raidcmd, "Remote disk not exist:'" + idx + "'");
                        }
                        else
                        {
                            rd = rds.get(idx);
                            if (rd == null) {
                                return RaidToolLib.notExist(raidcmd, "Remote disk not exist:'" + idx + "'");
                            }
                            else
                            {
                                members.add(rd);
                                Device d = null;
                                if ((d = RaidToolLib.getDeviceByUID(rd.getDeviceUid())) != null)
                                {
                                    if (!tmpDevList.contains(d))
                                        tmpDevList.add(d);
                                }
                                else
                                {
                                    return RaidToolLib.invalidConfig(raidcmd, "Please connect to the source device of remote disk:'" + idx + "'");
                                }
                            }
                        }
                    }

                    // The license check runs over the pool's devices plus each remote source
                    // device. Codes 32, 33 and 34 map to invalid, expired and exceeded; any other
                    // value lets expansion go on.
                    int rv = IftLicense.canAddMediaExtent(tmpDevList);
                    if (rv == 32)
                    {
                        return RaidToolLib.LicenseInvalid(raidcmd);
                    }
                    else if (rv == 33)
                    {
                        return RaidToolLib.LicenseExpired(raidcmd);
                    }
                    else if (rv == 34)
                    {
                        return RaidToolLib.LicenseExceeded(raidcmd);
                    }

                    break;

                // Device members are turned into new logical drives built with the same RAID level
                // as the pool's first member LD. The fixed values here are passed straight to
                // createLD.
                case 2:
                    int size = -1, on_line = 1, primary = 0;
                    int stripe = 0;
                    int writePolicy = 0;

                    int raidLevel = 6;
                    try
                    {
                        // A pool with no member LDs makes get(0) throw, so device expansion needs
                        // at least one existing LD in the pool.
                        raidLevel = ((LogicalDrive) pool.getBelongLds().get(0)).getRaidLevel();
                    }
                    catch (Exception e)
                    {
                        return RaidToolLib.Fail(raidcmd, "Fail to get RAID-level of Pool elements");
                    }

                    ArrayList<ArrayList<ArrayList<Disk>>> classiDisksForPoolExp = new ArrayList<ArrayList<ArrayList<Disk>>>();
                    // Each index resolves to a device session that can name a JBOD. Disks are
                    // classified per device first, and every device must offer at least one group
                    // before anything is created.
                    for (int idx : idxs)
                    {
                        DeviceSession session = RaidToolLib.getDeviceByIdxIncludeJBOD(idx);
                        if (session == null)
                            return RaidToolLib.notExist(raidcmd, "Device '" + idx + "'");

                        Device tmpDev = session.getDevice();
                        int jbodIndex = session.getJBODIndex();
                        try {
                            tmpDev.setJBODAndEnclosure();
                        } catch (Exception e) {}

                        ArrayList<ArrayList<Disk>> cDisks = (ArrayList<ArrayList<Disk>>)RaidToolLibVirtual.getClassifiedDisksForPool(tmpDev, jbodIndex, 2, raidLevel, 1);
                        if (cDisks.size() == 0) {
                            return RaidToolLib.InvalidTarget(raidcmd, "No available drives on device '" + idx + "'");
                        }

                        classiDisksForPoolExp.add(cDisks);

                        if (!tmpDevList.contains(tmpDev))
                            tmpDevList.add(tmpDev);
                    }

                    // The license is checked again with the newly named devices added, and before
                    // any spare or LD is created.
                    rv = IftLicense.canAddMediaExtent(tmpDevList);
                    if (rv == 32) {
                        return RaidToolLib.LicenseInvalid(raidcmd);
                    } else if (rv == 33) {
                        return RaidToolLib.LicenseExpired(raidcmd);
                    } else if (rv == 34) {
                        return RaidToolLib.LicenseExceeded(raidcmd);
                    }

                    // A group with a single disk becomes a spare (addSpareDisk with 3, 1). Larger
                    // groups become a new LD that joins the members. If a later group fails,
                    // spares and LDs already made are left in place.
                    for (ArrayList<ArrayList<Disk>> enc : classiDisksForPoolExp) {
                        for (ArrayList<Disk> ddd : enc) {
                            if (ddd.size() == 1) {
                                try {
                                    Disk disk = (Disk) ddd.get(0);
                                    disk.device.addSpareDisk(3, 1, disk);
                                    disk.device.refreshEIObjectData(disk);
                                } catch (Exception e) {
                                    return RaidToolLib.Fail(raidcmd, "Add spare failed");
                                }
                            } else {
                                ld = null;
                                try {
                                    if ((ld = RaidToolLib.createLD(raidcmd, raidLevel, ddd, size, primary, writePolicy, on_line, stripe, "", 0)) == null) {
                                        return RaidToolLib.Fail(raidcmd, "Create Logical Drive failed");
                                    }
                                }
                                catch (Exception e)
                                {
                                    return RaidToolLib.Fail(raidcmd, "Create Logical Drive failed");
                                }

                                members.add(ld);
                            }
                        }
                    }
                    break;

                default:
                    return RaidToolLib.Fail(raidcmd, "Unknown type of pool member");
            }

            // The migration priority is set on the pool before expandPool runs. A priority change
            // is kept even if the expansion that follows fails.
            if (migratePriority != null) {
                try {
                    pool.setMigrationPriority(migratePriority);
                }
                catch (Exception e) {
                    return RaidToolLib.EIException(raidcmd, "Set migrate priority failure");
                }
            }

            return expandPool(raidcmd, pool, members);
        }
        catch (Exception e) {
            return RaidToolLib.Fail(raidcmd);
        }
    }

    /**
     * Expected layout: arrayParms[2] is the hex pool id and [3] an optional size=N with a unit.
     * Tokens that do not start with "size=" are skipped without any error.
     */
    private int setPoolLVExpand(RaidCmd raidcmd, String[] arrayParms) {
        //poolid(hex) [size=N[mb|m|gb|g]]
        if (arrayParms.length < 3)
            return RaidToolLib.noRequiredParamter(raidcmd);
        else if (arrayParms.length > 4)
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);

        long poolID = 0L;
        long size = -1;

        try {
            poolID = Long.parseLong(arrayParms[2], 16);
        } catch (NumberFormatException nfe) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
        }

        for (int i = 3; i < arrayParms.length; i++)
        {
            // Sizes are in MB. "size=2g" and "size=2gb" give 2048, "size=500m" gives 500, and a
            // bare number is taken as MB. The prefix check is case-sensitive, but the unit check
            // is not.
            if (arrayParms[i].startsWith("size="))
            {
                try
                {
                    String strSize = arrayParms[i].toLowerCase();
                    if (strSize.endsWith("mb"))
                    {
                        size = Long.parseLong(arrayParms[i].substring(5, arrayParms[i].length() - 2));
                    }
                    else if (strSize.endsWith("m"))
                    {
                        size = Long.parseLong(arrayParms[i].substring(5, arrayParms[i].length() - 1));
                    }
                    else if (strSize.endsWith("gb"))
                    {
                        size = Long.parseLong(arrayParms[i].substring(5, arrayParms[i].length() - 2)) * 1024;
                    }
                    else if (strSize.endsWith("g"))
                    {
                        size = Long.parseLong(arrayParms[i].substring(5, arrayParms[i].length() - 1)) * 1024;
                    }
                    else
                    {
                        size = Long.parseLong(arrayParms[i].substring(5));
                    }
                }
                catch (Exception e)
                {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
            }

        }

        try {
            Device dev = raidcmd.m_device;
            try {
                dev.initAllSASs();
                dev.initAllLogicalDrives();
                dev.initAllHostLuns();
                dev.initRemoteMediaExtents();
                dev.initAllMediaExtentId();
            } catch (Exception e) {}

            ArrayList<Object> members = new ArrayList<Object>();

            ArrayList<SAS> pools = (ArrayList<SAS>)dev.dataManager.getEIObjects(33);
            SAS pool = null;
            for (SAS p : pools) {
                if (p.getSASUid() == poolID)
                {
                    pool = p;
                    break;
                }
            }
            if (pool == null) {
                return RaidToolLib.notExist(raidcmd, "No such Logical Volume '" + arrayParms[2] + "'");
            }

            ArrayList<Device> tmpDevList = new ArrayList<Device>();
            if (RaidToolLib.isAllDeviceUnderPoolConnected(pool))
                tmpDevList.addAll(RaidToolLib.getDeviceUnderPool(pool));
            else
            {
                return RaidToolLib.invalidConfig(raidcmd, "Please connect to all devices contained in this Logical Volume before expansion");
            }

            int rv = IftLicense.canAddMediaExtent(tmpDevList);
            if (rv == 32)
            {
                return RaidToolLib.LicenseInvalid(raidcmd);
            }
            else if (rv == 33)
            {
                return RaidToolLib.LicenseExpired(raidcmd);
            }
            else if (rv == 34)
            {
                return RaidToolLib.LicenseExceeded(raidcmd);
            }

            // A missing size stays at -1 and is rejected here. The smallest accepted size is 1024
            // MB, and the largest is whatever the pool reports as expandable.
            if (size < 1024)
                return RaidToolLib.invalidConfig(raidcmd, "Expand Size must be larger than 1024 MB");
            else if (size > RaidToolLib.getVirtualLVExpandableSize(pool))
                return RaidToolLib.invalidConfig(raidcmd, "Maximum expandable size is " + RaidToolLib.getVirtualLVExpandableSize(pool) + " MB");
            else
                return expandVLV(raidcmd, pool, size);
        }
        catch (Exception e) {
            return RaidToolLib.Fail(raidcmd);
        }
    }

    /*=================================================================================================*/
    /* Expand Pool Virtual Logical Volume                                                              */
    /*=================================================================================================*/
    private int expandVLV(RaidCmd raidcmd, SAS sas, long size)
    {
        try
        {
            if (sas == null || size <= 0)
            {
                return RaidToolLib.Fail(raidcmd);
            }

            Device device = sas.device;

            ArrayList<Disk> disks = (ArrayList<Disk>)device.dataManager.getEIObjects(11);
            ArrayList<LogicalDrive> lds = sas.getBelongLds();
            for (LogicalDrive ld : lds)
            {
                for (Disk disk : disks)
                {
                    if (disk.getLogicalDriveID() == ld.getLogicalDriveID())
                    {
                        // A disk in status 17 or 19 on any member LD blocks the whole expansion
                        // before any partition is touched.
                        if (disk.getDriveStatus() == 17 || disk.getDriveStatus() == 19)
                        {
                            return RaidToolLib.invalidStatus(raidcmd, "Cannot expand member Logical Drive");
                        }
                    }
                }
            }

            ArrayList<Integer> partIdxs = new ArrayList<Integer>();

            for (LogicalDrive ld : lds)
            {
                try
                {
                    try {
                        device.updatePartitionData(ld, ld.getId());
                    } catch (Exception e) {}

                    // Free partitions of each LD are merged first. A null result ends the command,
                    // though LDs already handled keep their changes.
                    ArrayList part = RaidToolLib.mergeUnusedLDPartition(raidcmd, ld, true);
                    if (part == null)
                    {
                        return RaidToolLib.Fail(raidcmd, "Merge partition of LD(" + Integer.toHexString(ld.getLogicalDriveID()) + ") failed");
                    }

                    // When the last partition is larger than the requested size, it is split so
                    // the new size-MB partition becomes second to last. That is why its index is
                    // count-2 after the refresh. Otherwise the whole last partition is used.
                    if (size < device.getSizeByLdLvId(ld.getLogicalDriveID(), ld.getPartitionCount() - 1))
                    {
                        try {
                            device.setPartition(ld.getLogicalDriveID(), RaidToolLib.spilitPart(part, ld.getPartitionCount() - 1, size));
                            // Partition 0 is set again with an empty name, so the split does not
                            // leave a label on it.
                            device.setPartition(ld.getLogicalDriveID(), 0, "");
                        }
                        catch (Exception e)
                        {
                            return RaidToolLib.Fail(raidcmd, "Merge Logical Drive partition failed");
                        }

                        try {
                            device.updateLogicalDriveData(ld);
                        } catch (Exception e) {}

                        partIdxs.add(ld.getPartitionCount() - 2);
                    }
                    else
                    {
                        partIdxs.add(ld.getPartitionCount() - 1);
                    }
                }
                catch (Exception e)
                {
                    return RaidToolLib.Fail(raidcmd);
                }
            }

            LogicalDrive ld;
            int partIdx;

            try
            {
                // partIdxs is filled in the same order as lds, so entry i is the partition chosen
                // for LD i.
                int j = lds.size();
                for (int i = 0; i < j; i++)
                {
                    ld = lds.get(i);
                    partIdx = partIdxs.get(i);

                    // Each chosen partition is assigned to remote before it is added to the pool.
                    // A null result from the expand call ends the loop, and the LDs before it stay
                    // expanded.
                    RaidToolLibVirtual.assignLdToRemote(device, ld.device, ld, partIdx);

                    if (RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(sas, ld, partIdx, null) == null)
                    {
                        return RaidToolLib.Fail(raidcmd);
                    }
                }
            }
            catch (Exception e)
            {
                return RaidToolLib.Fail(raidcmd);
            }

            return RaidToolLib.Successful(raidcmd);
        }
        catch (Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }
    }

    /**
     * Adds each member in list order. An empty list fails. Members are not checked all at once, so
     * a later invalid member stops the command after earlier ones were already added.
     */
    private int expandPool(RaidCmd raidcmd, SAS pool, ArrayList<Object> members)
    {
        try
        {
            if (members.size() == 0)
            {
                return RaidToolLib.Fail(raidcmd);
            }

            for (Object member : members)
            {
                if (member instanceof LogicalDrive) {
                    LogicalDrive ld = (LogicalDrive) member;

                    // An LD can join only if its status is "good", it has exactly one partition,
                    // it is not mapped to a host, it is not assigned to remote, and it is not
                    // already a SAS or BAS partition.
                    if (!RaidToolLib.getLDStatusString(ld.device, ld).equalsIgnoreCase("good"))
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "LD(" + ld.getIdString() + ") status:'" + RaidToolLib.getLDStatusString(ld.device, ld) + "'");
                    }
                    else if (ld.getPartitionCount() != 1)
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "LD(" + ld.getIdString() + ") has more than one partition.");
                    }
                    else if (ld.isMapped())
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "LD(" + ld.getIdString() + ") has mapped to host");
                    }
                    else if (ld.isAssignedRemote())
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "LD(" + ld.getIdString() + ") has assigned to remote");
                    }
                    else if (ld.isPartitionSAS() || ld.isPartitionBAS())
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "LD(" + ld.getIdString() + ") is already in-use");
                    }

                    // Partition 0 of the LD is assigned to remote. The result replaces member, so
                    // the type checks below act on what this call returns.
                    member = RaidToolLibVirtual.assignLdToRemote(pool.device, ld.device, ld, 0);
                }

                SASMediaExtent sasME = null;
                if (member instanceof LogicalDrive) {
                    LogicalDrive ld = (LogicalDrive) member;

                    if (RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool, ld, 0, null) == null)
                    {
                        return RaidToolLib.Fail(raidcmd);
                    }
                }
                else if (member instanceof RemoteMediaExtent) {
                    RemoteMediaExtent rd = (RemoteMediaExtent) member;

                    // A remote disk that is already a virtual volume, or that is in a replication
                    // job, is rejected rather than added.
                    if (rd.isBAT())
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "Remote disk is already a Virtual volume.");
                    }
                    else if (rd.isSMS())
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "Remote disk is in a replication job.");
                    }

                    if (RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool, null, 0, rd) == null) {
                        return RaidToolLib.Fail(raidcmd);
                    }
                }
            }
        }
        catch (Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }

        return RaidToolLib.Successful(raidcmd);
    }
    /**
     * Removes elements from a pool, chosen either by device index or by element id, then deletes
     * their LDs. Arguments 0 and 1 are the command words, 2 is the pool id in hex, 3 is "dev" or
     * "element", 4 is the id list, and up to two options follow.
     */
    private int setPoolShrink(RaidCmd raidcmd, String[] arrayParms)
    {
        if(arrayParms.length < 5)
        {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }
        else if(arrayParms.length > 7)
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[7]);
        }
        
        Device device = raidcmd.m_device;
        SAS pool = null;
        Integer type = null;
        Integer migratePriority = null;
        boolean isPrompt = true;
        
        // Pool data is loaded first so the pool lookup below can find it; load errors are ignored
        // and show up as a missing pool.
        try
        {                      
            device.initAllSASAndBASAndBAT();
        }
        catch(Exception ei)
        {
        }
        
        try
        {
            // The pool id is hexadecimal.
            long poolID = Long.parseLong(arrayParms[2], 16);
           
            pool = device.getPoolObject(poolID);
            if(pool == null)
                return RaidToolLib.notExist(raidcmd, "No such pool '"+arrayParms[2]+"'");
        }
        catch(NumberFormatException nfe)
        {
            return RaidToolLib.invalidParamter(raidcmd, " "+arrayParms[2]);
        } 
            
        if(arrayParms[3].equalsIgnoreCase("dev"))
        {
            type = 0;
        }
        else if(arrayParms[3].equalsIgnoreCase("element"))
        {
            type = 1;
        }
        else
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }
            
            
        ArrayList<Long> ids = new ArrayList<Long>();
        try
        {
            // Ids are comma separated; device indexes are decimal and element ids hexadecimal,
            // e.g. "dev 1,2" or "element 1A,2B".
            String[] ii = arrayParms[4].split("[,]");
            
            if(type == 0)
            {
                for(String idx : ii)
                {
                    ids.add(Long.parseLong(idx));
                }
            }
            else if(type == 1)
            {
                for(String idx : ii)
                {
                    ids.add(Long.parseLong(idx,16));
                }
            }
            
            // Any repeated id rejects the whole list; the pairwise scan is quadratic but lists are
            // short.
            for(int i=0; i<ids.size(); i++)
            {
                for(int j=i+1; j<ids.size(); j++)
                {
                    if(ids.get(i).equals(ids.get(j)))
                    {
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
                    }
                }
            }
        }
        catch(Exception e)
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }
                  
        for(int i=5;i<arrayParms.length; i++)
        {
            // The option prefix is matched case-insensitively and the value starts after its 17
            // characters, so "Migrate-Priority=High" gives "High".
            if(arrayParms[i].toLowerCase().startsWith("migrate-priority="))
            {
                String priority = arrayParms[i].substring(17);
                if(priority.equalsIgnoreCase("low"))
                {
                     // Priorities map low to 0, normal to 3 and high to 5 before being passed to
                     // the pool.
                     migratePriority = 0;
                }
                else if(priority.equalsIgnoreCase("normal"))
                {
                     migratePriority = 3;
                }
                else if(priority.equalsIgnoreCase("high"))
                {
                    migratePriority = 5;
                }
                else
                {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
            }
            else if(arrayParms[i].equalsIgnoreCase("-y"))
            {
                isPrompt = false;
            }
            else
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
            }
        }
        
        // Host info and LUNs are loaded here because the mapped check below depends on them.
        try
        {
            device.initAllExtendedHostInfo();
            device.initAllHostLuns();
        }
        catch(Exception eie)
        {
        }
       
        ArrayList<SASMediaExtent> sasMEToRemove = new ArrayList<SASMediaExtent>();
        ArrayList<LogicalDrive> ldToRemove = new ArrayList<LogicalDrive>();             
        
        try
        {
            HashMap<Integer, LogicalDrive> ldMap = new HashMap<Integer, LogicalDrive>();
            if(type == 0)
            {
                for(long idx : ids)
                {
                    // Device indexes are decimal and narrowed to int; the session may point into a
                    // JBOD, whose index selects that enclosure's LDs.
                    DeviceSession session = RaidToolLib.getDeviceByIdxIncludeJBOD((int)idx);
                    Device tmpDev = session.getDevice();
                    int jbodIndex = session.getJBODIndex();
                    if(tmpDev == null)
                    {
                        return RaidToolLib.invalidParamter(raidcmd, "Device index '"+idx+"'");
                    }
                    else
                    {
                        // Elements on the device this command runs against cannot be removed
                        // through the dev form.
                        if(device == tmpDev)
                        {
                            return RaidToolLib.invalidConfig(raidcmd, "Cannot remove master device");
                        }
                    }

                    try
                    {
                        tmpDev.initAllLogicalDrives();
                    }
                    catch(Exception eie)
                    {
                    }
                  
                    ArrayList<LogicalDrive> deviceLds = RaidToolLibVirtual.getLDBySession(tmpDev, jbodIndex);
                    for(LogicalDrive ld : deviceLds)
                        ldMap.put(ld.getLogicalDriveID(), ld);  
                }
                     
                // For "dev", every pool element whose LD belongs to one of the named devices is
                // selected; a device that holds no pool elements adds nothing and is caught only
                // by the empty check below.
                ArrayList<SASMediaExtent> elements = pool.getBelongMediaExtent();
                for(SASMediaExtent sasme : elements)
                {
                    LogicalDrive ld = null;
                    if((ld = ldMap.get(sasme.getLdLvId())) != null)
                    {
                        sasMEToRemove.add(sasme);
                        ldToRemove.add(ld); 
                    }
                } 
            }
            else if(type == 1)
            {
                // The return value is not used; the call is kept ahead of the element lookups.
                pool.getBelongMediaExtent();
                for(long meID : ids)
                {
                    SASMediaExtent sasme = null;
                    if((sasme = device.getSASMeObject(meID)) != null && sasme.getSASUid() == pool.getSASUid())
                    {
                        LogicalDrive ld = null;
                        // The element's LD must be found among connected devices, otherwise its
                        // device is reported as not connected.
                        if((ld=RaidToolLibVirtual.getLD(sasme.getLdLvId())) != null)
                        {
                            sasMEToRemove.add(sasme);
                            ldToRemove.add(ld);
                           
                        }
                        else
                        {
                            return RaidToolLib.invalidConfig(raidcmd, "The device of LD "+Long.toHexString(sasme.getLdLvId()).toUpperCase()+" is not connected");
                        }
                    }
                    else
                    {
                        return RaidToolLib.notExist(raidcmd, "No such element: "+Long.toHexString(meID).toUpperCase());
                    }
                }
            }

            // Nothing matching in the pool is reported as an invalid target rather than as
            // success.
            if(sasMEToRemove.size() == 0)
            {
                return RaidToolLib.InvalidTarget(raidcmd, "Pool contains no pecified element(s) or device(s)");
            }
            // This check uses the pool's actual count, not the number being removed, so removing
            // every element of a multi-element pool is not rejected here.
            if(pool.getActualMECount() == 1)
            {
                return RaidToolLib.InvalidTarget(raidcmd, "Pool contains only one element");
            }
            
            for(int i=0; i< sasMEToRemove.size(); i++)
            {
                SASMediaExtent elementME = sasMEToRemove.get(i);
                // All selected elements are checked before anything is deleted, so one unmounted,
                // busy or mapped element aborts the command with nothing changed.
                if(elementME.isUnMountedOrOpIsInProgress()) 
                {
                    return RaidToolLib.invalidStatus(raidcmd, "Element is unmount or operation is in process");
                }
                else if(RaidToolLib.IsLdLvMapped(ldToRemove.get(i).device, elementME.getLdLvId(),elementME.getPartitionIndex()))
                {
                    return RaidToolLib.invalidStatus(raidcmd, "Element is mapped");
                }
            }

            if(isPrompt)
            {
                raidcmd.println(SHOW.getPoolElementOutput(raidcmd, sasMEToRemove, false).getOutput());
               
                PromptMessage prpt =  new PromptMessage(raidcmd, "Are you sure to delete specified pool element? (y or n)");
                if(!prpt.DoAsk( "y", "n"))
                {
                    return RaidToolLib.userAbort(raidcmd);
                }
            }
 

            // The priority is applied after confirmation and before any element is deleted, so it
            // stays set even if the removal fails later.
            if(migratePriority != null)
            {
                try
                {
                    pool.setMigrationPriority((int)migratePriority);
                }
                catch(Exception e)
                {
                    return RaidToolLib.EIException(raidcmd, "Set migration priority failure");
                }
            }
            
            for(SASMediaExtent sasME : sasMEToRemove)
            {
                
                int ret = 0;
                try
                {
                    boolean reTry = false;
                    do
                    {
                        reTry = false;
                        try
                        {
                            // An EIException with status 1 is treated as temporary: the deletion
                            // is retried every second with no retry limit, and any other status
                            // fails the whole command.
                            sasME.delMe();
                        }
                        catch(EIException ei)
                        {
                            if(ei.status == 1)
                            {
                                reTry = true;

                                try
                                {
                                    Thread.sleep(1000);
                                }
                                catch (InterruptedException ex)
                                {

                                }
                            }
                            else
                            {
                                reTry = false;
                                return RaidToolLib.Fail(raidcmd);
                            }
                        }

                    }while(reTry);

                    int progressPercent = 0;
                    // ret is never changed from 0, so this wait always runs after a successful
                    // delMe.
                    if(ret == 0)
                    {
                        // The timeout only counts down during the 30-second offline waits, so
                        // 180000 ms allows six such waits in total across all progress polls of
                        // this element; a pool that stays online never consumes it.
                        int timeout = 180000;
                        do
                        {
                            try
                            {
                                try 
                                {
                                    Thread.sleep(1000);
                                } 
                                catch (Exception e) 
                                {
                                }
                                // Refresh or read failures are ignored and the previous
                                // progressPercent is kept, so the loop just polls again a second
                                // later.
                                sasME.device.refreshEIObjectData(sasME);
                                progressPercent = sasME.getCompletePercentage();
                            }
                            catch(Exception eie)
                            {
                            }
                            do
                            {
                                pool.refreshData();
                                if(pool.isOnline())
                                {
                                    break;
                                }
                                else
                                {
                                    try
                                    {
                                        Thread.sleep(30000);
                                        timeout -= 30000;
                                    }
                                    catch(Exception e)
                                    {
                                    }
                                }
                            }while(timeout > 0);

                            // Reaching here offline means the timeout ran out, and the command
                            // fails with the remaining elements still in the pool.
                            if(!pool.isOnline())
                            {
                                return RaidToolLib.Fail(raidcmd);
                            }
                            // An operation status of 1 is taken as the removal having failed,
                            // which ends the command without waiting for 100 percent.
                            if(sasME.getOpStatus() == 1)
                                return RaidToolLib.Fail(raidcmd);

                        }while(progressPercent < 100);
                    } 
                }
                catch(Exception eie)
                {
                    return RaidToolLib.Fail(raidcmd);
                }
            }

            HashMap<Device,Boolean> devs = new HashMap<Device,Boolean>();   
            for(LogicalDrive ld : ldToRemove)
            {
                if(ld != null)
                {
                    if(devs.get(ld.device) == null)
                    {                        
                        devs.put(ld.device, true);
                        try
                        {
                            ld.device.initAllExtendedHostInfo();
                            ld.device.initAllLogicalDrives();
                        }
                        catch(Exception eie)
                        {
                        }
                    }
                    
                    // The same device is re-read only once per pass, tracked in devs, so several
                    // LDs on one device do not trigger repeated initialisation; the MediaExtentId
                    // list itself is still fetched for every LD.
                    ArrayList<MediaExtentId> meIds = (ArrayList<MediaExtentId>)ld.device.dataManager.getEIObjects(42);                      
                    for(MediaExtentId meId : meIds)
                    {
                        // Only the first matching entry is cleared, since the loop breaks after
                        // it; a failure to clear it is ignored and the LD is still deleted below.
                        if(meId.getLdLvId() == ld.getLogicalDriveID())
                        {
                            try
                            {
                                ld.device.unSetMediaExtendedHostInfo(meId.source);
                            }
                            catch(Exception eie)
                            {                              
                            } 
                            break;
                        }                      
                    }                   
                }
            }
            
            // The LDs are deleted only after this fixed two-minute pause following the host-info
            // clearing; the wait is unconditional, so the command takes at least two minutes once
            // any element was removed.
            try 
            {
                Thread.sleep(120 * 1000);
            } 
            catch (Exception e) 
            {
            }
            
            for(LogicalDrive ld : ldToRemove)
            {
                try
                {
                    // An LD deletion failure stops the loop at once, so LDs later in ldToRemove
                    // are left in place while their elements are already gone from the pool.
                    ld.device.deleteLogicalDrive(ld);
                    // This loop has no delay and no limit; it repeats the call until it returns
                    // true, and an exception leaves it through the catch below.
                    while(ld.device.clearInvalidPowerSavingScheduledTask() == false)
                    {
                        
                    }
                }
                catch(Exception eie)
                {
                    return RaidToolLib.Fail(raidcmd, "delete LD failure");
                }
            }
        }
        catch(Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }
        
        return RaidToolLib.Successful(raidcmd);
    }
    
    /**
     * Removes one pool element given by its hex media extent uid, waits for the removal to finish,
     * and clears the related host info. An optional fourth argument "-y" skips confirmation.
     */
    private int setPoolRemove(RaidCmd raidcmd, String[] arrayParms)
    {
        if(arrayParms.length < 3)
        {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }
        else if(arrayParms.length > 4)
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }
        
        long elementID = 0;
       
        boolean parameterExist = true;
        String name = "";
        String description = "";
        
        try
        {   
            elementID = Long.parseLong(arrayParms[2], 16);
        }
        catch(NumberFormatException nfe)
        {
            return RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[2]+"'");
        }
     
        boolean isPrompt = true;
        if(arrayParms.length == 4)
        {
            if(!arrayParms[3].equalsIgnoreCase("-y"))
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            }
            isPrompt = false;
        }
              
        try
        {
            Device dev = raidcmd.m_device;

            try
            {
                dev.initAllLogicalDrives();
                dev.initAllSASs();
                dev.initAllExtendedHostInfo();
                dev.initAllHostLuns();
            }
            catch(Exception ex)
            {
            }

            ArrayList<SAS> pools = (ArrayList<SAS>)dev.dataManager.getEIObjects(33);
            SAS pool = null;
            SASMediaExtent elementME = null;

            // Every pool is searched and the first element with this uid wins; the labelled break
            // ends both loops.
            L1:
            for(SAS tmpPool : pools)
            {
                ArrayList<SASMediaExtent> elements = tmpPool.getBelongMediaExtent();
                for(SASMediaExtent sasme: elements)
                {
                    if(elementID == sasme.getMediaExtentUid())
                    {
                        pool = tmpPool;
                        elementME = sasme;
                        break L1;
                    }
                }
            }

            if(elementME == null)
            {
                return RaidToolLib.notExist(raidcmd, "No such pool:'"+arrayParms[2]+"'");
            }
            else
            {
                ArrayList<LogicalDrive> belongLDs = pool.getBelongLds();
                if((0 != belongLDs.size()) && (belongLDs.get(0).getLogicalDriveID() == elementME.getLdLvId()))
                {
                    return RaidToolLib.invalidConfig(raidcmd, "Cannot remove master pool element");
                }
                else
                {
                    if(elementME.isUnMountedOrOpIsInProgress()) 
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "Element is umount or operation is in process");
                    }
                    else
                    {
                        if(RaidToolLib.IsLdLvMapped(dev, elementME.getLdLvId(), elementME.getPartitionIndex()))
                        {
                            return RaidToolLib.invalidStatus(raidcmd, "Element is mapped");
                        }
                        else
                        {
                            ArrayList<SASMediaExtent> poolElementArray = new ArrayList<SASMediaExtent>();
                            poolElementArray.add(elementME);
                        
                            if(isPrompt)
                            {
                                raidcmd.println(SHOW.getPoolElementOutput(raidcmd, poolElementArray, false).getOutput());

                                PromptMessage prpt =  new PromptMessage(raidcmd, "Are you sure to delete specified pool element? (y or n)");
                                if(!prpt.DoAsk( "y", "n"))
                                {
                                    return RaidToolLib.userAbort(raidcmd);
                                }
                            }

                            // The LD and partition tag are read before deletion because the
                            // element cannot be relied on for them afterwards.
                            LogicalDrive ld = dev.getLDObject(elementME.getLdLvId());
                            int partTag = elementME.getPartitionTag();
                            try
                            {
                                boolean reTry = false;
                                do
                                {
                                    reTry = false;
                                    try
                                    {
                                        elementME.delMe();
                                    }
                                    catch(EIException ei)
                                    {
                                        // Status 1 retries every second without limit; other
                                        // statuses are rethrown and become a failure below.
                                        if(ei.status == 1)
                                        {
                                            reTry = true;

                                            try
                                            {
                                                Thread.sleep(1000);
                                            }
                                            catch (InterruptedException ex)
                                            {

                                            }
                                        }
                                        else
                                        {
                                            reTry = false;
                                            throw ei;
                                        }
                                    }

                                }while(reTry);

                                int progressPercent = 0;
                                // The loop ends only at 100 percent or on operation status 1; it
                                // has no timeout.
                                do
                                {
                                    try 
                                    {
                                        Thread.sleep(1000);
                                    } 
                                    catch (Exception e) 
                                    {
                                    }

                                    try
                                    {
                                        elementME.device.refreshEIObjectData(elementME);
                                        progressPercent = elementME.getCompletePercentage();
                                    }
                                    catch(Exception eie)
                                    {
                                    }
                                    
                                    if(elementME.getOpStatus() == 1)
                                        return RaidToolLib.Fail(raidcmd);

                                }while(progressPercent < 100);
                            }
                            catch(Exception eie)
                            {
                                return RaidToolLib.Fail(raidcmd);
                            }

                            if(ld != null)
                            {
                                ArrayList<MediaExtentId> meIds = (ArrayList<MediaExtentId>)ld.device.dataManager.getEIObjects(42);                      
                                for(MediaExtentId meId : meIds)
                                {
                                    // Host info is cleared only for the entry matching both the LD
                                    // and the saved partition tag.
                                    if(meId.getLdLvId() == ld.getLogicalDriveID() && meId.getPartitionTag() == partTag)
                                    {
                                        try
                                        {
                                            ld.device.unSetMediaExtendedHostInfo(meId.source);
                                        }
                                        catch(Exception eie)
                                        {                              
                                        }
                                        break;
                                    }
                                }  

                                // The two-minute pause runs only when an LD was found for the
                                // element.
                                try 
                                {
                                    Thread.sleep(120 * 1000);
                                } 
                                catch (Exception e) 
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }
        
        return RaidToolLib.Successful(raidcmd);
    }
    
    /**
     * Shuts down one or more pools given as comma separated hex ids, shutting down every LD that
     * backs each pool, including LDs on other devices.
     */
    private int setPoolShutdown(RaidCmd raidcmd, String[] arrayParms)
    {
        if(arrayParms.length < 3)
        {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }
        else if(arrayParms.length > 4)
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }
               
        ArrayList<SAS> pools = new ArrayList<SAS>();
        Device device = raidcmd.m_device;
        try
        {                
            device.initAllLogicalDrives();
            device.initAllSASAndBASAndBAT();
            device.initAllSMSAndSMP();
            device.initAllExtendedHostInfo();
            device.initAllHostLuns();
        }
        catch(Exception eie)
        {
         
        }
        
        try
        {   
            String[] pas = arrayParms[2].split("[,]");
            for(String pa : pas)
            {
                Long id = Long.parseLong(pa, 16);
                SAS pool = null;
                if( (pool = device.getPoolObject(id)) != null)
                {              
                    // Naming the same pool twice rejects the whole argument.
                    if(pools.contains(pool))
                    {
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
                    }
                    pools.add(pool);
                }
                else
                {
                    return RaidToolLib.notExist(raidcmd, "No such Pool: '"+pa+"'");
                }
            }
            
        }
        catch(NumberFormatException nfe)
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
        }
     
        boolean isPrompt = true;
        if(arrayParms.length == 4)
        {
            if(!arrayParms[3].equalsIgnoreCase("-y"))
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            }
            isPrompt = false;
        }
        
        // An empty id list cannot reach here from split, but this guards against no pools being
        // collected.
        if(pools.size() == 0)
        {
             return RaidToolLib.noRequiredParamter(raidcmd);
        }
              
        try
        {
            // All pools are checked before any shutdown starts, so a syncing, migrating or broken
            // pool stops the command with nothing shut down.
            for(SAS pool : pools)
            {
                switch(RaidToolLibVirtual.canShutdownPool(raidcmd, pool))
                {
                    case 1:
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "Volume pair(s) syncing is in-prgress");
                    }
                    
                    case 2:
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "Pool migration is in-prgress");
                    }
                }
                
                if(RaidToolLibVirtual.isPoolBroken(raidcmd, pool))
                {
                    return RaidToolLib.invalidStatus(raidcmd, "");
                }
            }
            
            if(isPrompt)
            {
                raidcmd.println(SHOW.getPoolOutput(raidcmd, pools, false).getOutput());
               
                PromptMessage prpt =  new PromptMessage(raidcmd, "Are you sure to shutdown specified pool? (y or n)");
                if(!prpt.DoAsk( "y", "n"))
                {
                    return RaidToolLib.userAbort(raidcmd);
                }
            }

            
            for(SAS pool : pools)
            {
                ArrayList<SASMediaExtent>mes = pool.getBelongMediaExtent();
                ArrayList<Integer>ldIDs = new ArrayList<Integer>();
                for(SASMediaExtent sasme : mes)
                {
                    ldIDs.add(sasme.getLdLvId());
                }
                
                ArrayList<LogicalDrive> ldsToShutdown = new ArrayList<LogicalDrive>();
                ArrayList<Device> devicesToLight = new ArrayList<Device>();
                
                ArrayList<LogicalDrive> masterLdList = (ArrayList<LogicalDrive>)pool.device.dataManager.getEIObjects(12);
                
                L2:
                for(LogicalDrive ld : masterLdList)
                {
                    for(Integer ldId : ldIDs)
                    {
                        if(ld.getLogicalDriveID() == ldId)
                        {
                            // Removing a matched id is safe only because the loop continues with
                            // the next LD straight away, leaving ldIDs with ids not found on the
                            // master device.
                            ldIDs.remove(ldId);
                            if(!ldsToShutdown.contains(ld))
                            {
                                ldsToShutdown.add(ld);
                            }
                            if(!devicesToLight.contains(ld.device))
                            {
                                devicesToLight.add(ld.device);
                            }
                            
                            continue L2;
                        }
                    }
                }
                
                // LDs of the pool that live on other devices
                for(Integer ldId : new ArrayList<Integer>(ldIDs))
                {
                    LogicalDrive ld = null;
                    if((ld=RaidToolLibVirtual.getLD(ldId)) != null)
                    {
                        ldIDs.remove(ldId);
                        if(!ldsToShutdown.contains(ld))
                        {
                            ldsToShutdown.add(ld);
                        }
                        if(!devicesToLight.contains(ld.device))
                        {
                            devicesToLight.add(ld.device);
                        }
                    }
                    else
                    {
                        // One unreachable LD fails the command, though pools handled earlier have
                        // already been shut down.
                        return RaidToolLib.invalidConfig(raidcmd, "Some devices of Pool are not connected"); 
                    }
                }
                
                for(LogicalDrive ld : ldsToShutdown)
                {
                    // Each LD gets up to 180000 ms, polled every 500 ms; refresh errors are
                    // ignored and polling continues.
                    ld.shutdownLogicalDrive();  
                    long time = System.currentTimeMillis();
                    while((System.currentTimeMillis() - time) <= 180000)
                    {
                        try
                        {
                            Thread.sleep(500);
                            ld.refreshData();
                            if(ld.isShutdown())
                            {
                                break;
                            }
                        }
                        catch(Exception eie)
                        {
                        }              
                    }
                    
                    // A timeout fails the command and leaves the remaining LDs of this and later
                    // pools running.
                    if(!ld.isShutdown())
                    {
                        return RaidToolLib.Fail(raidcmd, "Logical drive'"+ld.getId()+"' shutdown failed");
                    }
                }
            }          
        }
        catch(Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }
        
        return RaidToolLib.Successful(raidcmd);
    }

	private int setPoolThreshold(RaidCmd cmd, String[] arrayParms) 
	{
		// Four or five arguments are accepted; more than five reports the first extra one as
		// invalid.
		if(arrayParms.length < 4)
		{
			return RaidToolLib.noRequiredParamter(cmd);
		}
		
		if(arrayParms.length > 5)
		{
			return RaidToolLib.invalidParamter(cmd, arrayParms[5]);
		}
		
		long poolID = 0;
		try {
			// pool id is given in hex
			poolID = Long.parseLong(arrayParms[2],16);
		} catch (NumberFormatException e) {
			return RaidToolLib.invalidParamter(cmd," '"+ arrayParms[2] +"'");
		}
		
		boolean isClear = false;
		String rule_1 = "";
		String rule_2 = "";
		// Four arguments clear only when the fourth is "-d"; any other single rule is rejected as
		// missing.
		if(arrayParms.length == 4 && arrayParms[3].equalsIgnoreCase("-d"))
		{
			isClear = true;
		}
		else if(arrayParms.length == 5)
		{
			rule_1 = arrayParms[3];
			rule_2 = arrayParms[4];
			isClear = false;
		}
		else
		{
			return RaidToolLib.noRequiredParamter(cmd);
		}
		
		int usage = 0;
		int policy = 0;
		if(!isClear)
		{
        	if(!rule_1.endsWith("%"))
        		return RaidToolLib.invalidParamter(cmd,rule_1);
				
        	try {
        	    // Strips the trailing '%', so "80%" gives 80; the range is 1 to 100 inclusive.
        	    usage = Integer.valueOf(rule_1.substring(0, rule_1.length()-1));
        	    if(usage <= 0 || usage > 100)
        	    	throw new NumberFormatException();
        	} catch (NumberFormatException e) {
        		return RaidToolLib.invalidParamter(cmd," '"+ rule_1 +"'");
        	}
			
			try {
				policy = Integer.valueOf(rule_2);
				// Policy must be 1 to 5; range failures reuse the parse-error path.
				if(policy < 1 || policy > 5)
					throw new NumberFormatException();
			} catch (NumberFormatException e) {
				return RaidToolLib.invalidParamter(cmd,rule_2);
			}
		}
		
		try {
			
			Device dev = cmd.m_device;
			// Failure here is ignored so the pool lookup below can still run.
			try {
				dev.initAllSASs();
			} catch (Exception e) {
				
			}
			dev.dataManager.getEIObjects(33);
			SAS pool=dev.getPoolObject(poolID);
			if (pool==null)
				return RaidToolLib.invalidParamter(cmd,"No such LV:'"+ arrayParms[2] +"'");
			if(isClear)
			{
				// Clearing a pool with no thresholds does nothing and still reports success.
				if(pool.getThresholdCount() != 0)
				{
					pool.spaceThres = pool.getThreshold();
					pool.spaceThres.clear();
					pool.device.setSpaceThreadHold(pool);
				}
			}
			else
			{
				// At 16 or more stored entries no more are added.
				if(pool.getThresholdCount()>=16)
					return RaidToolLib.Fail(cmd);
				SpaceThresholdDes obj=pool.getThreshold();
				if (obj==null)
					pool.spaceThres=new SpaceThresholdDes(9);
				else
					pool.spaceThres=obj;
				// Each call adds two entries with the same usage and policy, differing only in the
				// last argument, 0 and 1.
				pool.spaceThres.createNew(usage, 1, policy,0);
				pool.spaceThres.createNew(usage, 1, policy,1);
				pool.device.setSpaceThreadHold(pool);
			}
			
		} catch (Exception e) {
			return RaidToolLib.Fail(cmd);
		}
		
		return RaidToolLib.Successful(cmd);
	}//end splitString


}
