/*
 * Handles the switch command: it splits the parameters on spaces, echoes the requested index, and
 * force-locks the shared device with the session password. It then prints a standard result
 * through stdOP and releases the lock. If the lock fails, it prints code 13 and returns 13 without
 * unlocking. Otherwise it returns 0, and any failure to unlock is ignored.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;

public class SWITCH implements ICommand
{
	StdOutput stdOP;
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lib.raidcmd.ICommand#execute(com.lib.raidcmd.RaidCmd,
	 * java.lang.String)
	 */
	@Override
    public int execute(RaidCmd raidcmd, String strParams)
	{
		
		// ----- 取得共用的參數 -----
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		
		
		// ----- 解參數字串 -----
		StringTokenizer st = new StringTokenizer(strParams, " ");
		// Tokens are split on spaces only, so at least one is required. With an empty string,
		// reading arrayParms[0] throws ArrayIndexOutOfBoundsException before any lock is taken.
		String arrayParms[] = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); ++i)
			arrayParms[i] = st.nextToken();
 
		raidcmd.println("ready to switch--------------------");
		raidcmd.println("switch Index:" + arrayParms[0]);
		
		// the index must be numeric; the lock itself always uses index 0
		Integer.valueOf(arrayParms[0]).intValue();
		
		try
		{

			device.forceLock(password, 0);
			
		}
		catch (AgentException ae)
		{
			stdOP.setValues("", 1, 13, "",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 13;
		}
		try
		{
			stdOP.setValues("", 1, 0, "",	null, null);
		    raidcmd.println(stdOP.getOutput());
		}
		catch (Exception e)
		{
			stdOP.setValues("", 1, 1, "",
					null, null);
			raidcmd.println(stdOP.getOutput());

		}

		try
		{
			device.unLock();
		}
		catch (AgentException e)
		{
		}
		return 0;
	}
	
}
