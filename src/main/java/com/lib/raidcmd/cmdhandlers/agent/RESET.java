/*
 * Resets the connected controller. The handler checks the argument count and takes the device
 * lock, then reads the optional "-y" and "flush=enable" or "flush=disable" switches. It may ask
 * for confirmation before giving the work to a ResetThread, then waits for that thread's
 * canBeReturn flag and prints a reconnect notice. Each early exit after forceLock releases the
 * lock itself; on the reset path, ResetThread.run unlocks.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;

/*
 * RESET execution menu.
 */
public class RESET implements ICommand 
{
	StdOutput	stdOP;
	
	public int execute(RaidCmd raidcmd, String strParams) 
	{
		stdOP = raidcmd.stdOP;
		Device	device	 = raidcmd.m_device;
        String	password = raidcmd.m_strPasswd;
        
        int 	    	retCode = 0;
        StringTokenizer     str;
        String              arrayParms[];
        
        ResetThread m_resetThread = null;
        
        str = new StringTokenizer(strParams," ");
        
        arrayParms = new String[str.countTokens()];
        int i=0;
        while (str.hasMoreTokens()) 
        {
            arrayParms[i] = str.nextToken();
            i++;
        }
                
        if(device == null)
        {
            retCode = RaidToolLib.DeviceNotConnected(raidcmd);
            return retCode;
        }
        // A target is required, and more than three tokens is rejected, naming the fourth token.
        if(arrayParms.length < 1)
        {
            retCode = RaidToolLib.IncompleteCmd(raidcmd);
            return retCode;
        }
        else if(arrayParms.length > 3)
        {
        	retCode = RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        	return retCode;
        }
        
        try 
        {
            device.forceLock(password, 0);
        } 
        catch (AgentException ae) 
        {
            retCode = 13;
            stdOP.setValues("",1,retCode,"",null,null);
            raidcmd.println(stdOP.getOutput());
            return retCode;
        }
        
		if(arrayParms[0].equalsIgnoreCase("ctlr") || arrayParms[0].equalsIgnoreCase("controller"))
		{
			// Switch only changes the prompt wording, while flush is what reaches the thread.
			String Switch = "with";
			boolean ask = false;
			boolean flush = true;
			boolean wrong = false;
			
			// "ctlr -y" skips the prompt and flushes, and "ctlr flush=disable" prompts with
			// "without" and skips the flush.
			if(arrayParms.length == 2)
			{
				if(arrayParms[1].equalsIgnoreCase("-y"))
				{
					ask = false;
				}
				else if(arrayParms[1].equalsIgnoreCase("flush=enable"))
				{
					Switch = "with";
					ask = true;
				}
				else if(arrayParms[1].equalsIgnoreCase("flush=disable"))
				{
					Switch = "without";
					ask = true;
					flush = false;
				}
				else
				{
					wrong = true;
				}
			}
			else if(arrayParms.length == 3)
			{
				// With three tokens, "-y" and a flush switch may come in either order and never
				// prompt.
				if(		(arrayParms[1].equalsIgnoreCase("-y") && arrayParms[2].equalsIgnoreCase("flush=enable"))
						||
						(arrayParms[1].equalsIgnoreCase("flush=enable") && arrayParms[2].equalsIgnoreCase("-y")) )
				{
					ask = false;
				}
				else if(		(arrayParms[1].equalsIgnoreCase("-y") && arrayParms[2].equalsIgnoreCase("flush=disable"))
						||
						(arrayParms[1].equalsIgnoreCase("flush=disable") && arrayParms[2].equalsIgnoreCase("-y")) )
				{
					ask = false;
					flush = false;
				}
				else
				{
					wrong = true;
				}
			}
			else
				ask = true;
			
			if(wrong)
			{
				try
			     {
			         // If unLock throws here, the catch still returns the usage error code.
			         stdOP.setValues("",1,3,raidcmd.getProperty("general_output_use_help"),null,null);
			         raidcmd.println(stdOP.getOutput());
			         device.unLock();
			         return 3;
			     }
			     catch(AgentException e)
			     {
			         return 3;
			     }
			}
			if(ask)
			{
		        PromptMessage	prompt = new PromptMessage(raidcmd, "Are you sure to reset controller " + Switch + " flush cache? (y or n)");
		        boolean resetCtlr = prompt.DoAsk("y","n");
		        if(!resetCtlr)
		        {
		            // Answering "n" prints cancel code 17 and releases the lock.
		            retCode = 17;
		            stdOP.setValues("",1,retCode,"",null,null);
		            raidcmd.println(stdOP.getOutput());
		            try
		            {
		                device.unLock();
		            }
		            catch(AgentException e)
		            {}
		            return retCode;
		        }
			}		
			//do reset
			m_resetThread = new ResetThread(raidcmd);
			m_resetThread.setFlush(flush);
			// Tstart itself blocks, sleeping ten seconds and then waiting up to ten more for run
			// to finish, before this loop starts polling.
			m_resetThread.Tstart();
			try	//wait until the reset thread reports completion
			{
				// The loop polls every 500 ms until run sets canBeReturn, which happens after the
				// reset or on the connection-loss errors it handles.
				while(m_resetThread.canBeReturn == false)
					Thread.sleep(500);
			}
			catch(Exception e){}
			
			stdOP.setValues("",1,retCode,raidcmd.getProperty("command_reset_re_connect_after_ready"),null,null);
			raidcmd.println(stdOP.getOutput());
			
			return retCode;
		}
		else
		{
            // An unrecognised target prints code 5 with the token in quotes and unlocks.
            retCode = 5;
            stdOP.setValues("",1,retCode,"'"+arrayParms[0]+"'",null,null);
            raidcmd.println(stdOP.getOutput());
            try
            {
                device.unLock();
            }
            catch(AgentException e)
            {}
            return 0;
		}
	}
}
