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

public class SET implements ICommand
{
	StdOutput stdOP;
	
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
  		ArrayList<String> tmp = RaidToolLib.getNetworkParamters(raidcmd, chId, (assign.equalsIgnoreCase(ArgString.slotA())?(ArgString.slotA()):ArgString.slotB()));
  		// 0: management port flag; 1: ip; 2: mask; 3: gateway
  		boolean isManagePort = tmp.get(0).equalsIgnoreCase("true")?true:false;
  		// Current settings of the chosen slot; an empty ip means that slot has no configuration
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
}
