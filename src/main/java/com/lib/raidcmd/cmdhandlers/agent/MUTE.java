/*
 * Silences the controller beeper on the connected device. A device must be connected. The handler
 * takes the device lock with the session password, calls the mute, prints a status line, and
 * releases the lock. The parameters are tokenized but not used otherwise.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;

public class MUTE implements ICommand 			//mutes the controller beeper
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
        
        try 
        {
            device.forceLock(password, 0);
        } 
        catch (AgentException ae) 
        {
            // If the lock fails, the handler reports code 13 and returns before any unlock.
            retCode = 13;
            stdOP.setValues("",1,retCode,"",null,null);
            raidcmd.println(stdOP.getOutput());
            return retCode;
        }
        
        try
        {
        	device.miscMuteBeeper();
        	stdOP.setValues("",1,0,"",null,null);
        	raidcmd.println(stdOP.getOutput());
        }
        catch(Exception e)
        {
            // A mute failure prints status code 1, but execution still falls through to release
            // the lock.
            retCode = 1;
            stdOP.setValues("",1,retCode,"",null,null);
            raidcmd.println(stdOP.getOutput());
        }
        
        try
        {
            // Unlock errors are ignored because the mute result has already been printed.
            device.unLock();
        }
        catch(AgentException e)
        {}
        
        return 0;
	}
}
