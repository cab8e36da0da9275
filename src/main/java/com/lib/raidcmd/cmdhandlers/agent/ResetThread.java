/*
 * Performs a controller reset on a separate thread for callers that poll canBeReturn. setFlush
 * must be called before Tstart. Tstart sleeps ten seconds, starts run, and interrupts the thread
 * if it is still alive after 20 polls of 500 ms. run shortens the agent IO timeout and issues the
 * reset calls. When the reset finishes, or on the connection errors it handles, it clears
 * m_raidcmd.m_device, so later commands see no connected device, and sets canBeReturn.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;

import com.lib.raidcmd.RaidCmd;

/*
 * RESET thread to execute reset (used by RESET, READ and ResetAction)
 */
public class ResetThread extends Thread
{
	protected RaidCmd m_raidcmd = null;
	protected boolean FLUSH;
	public boolean canBeReturn = false;

	public ResetThread(RaidCmd raidcmd)
	{
		m_raidcmd = raidcmd;
	}
	
	public void setFlush(boolean flush)
	{
		FLUSH = flush;
	}
	
	public void Tstart() 
	{
		try{Thread.sleep(10000);}catch(Exception e){}
		start();	//execute run()
		
		// wait up to 10s for the reset to finish, then interrupt
		int i=0;
		for(i=0; i<20 && isAlive();i++)
		{
			try{Thread.sleep(500);}catch(Exception e){}
		}
		// i reaches 20 only if the thread was still alive at every poll.
		if(i>=20)
		{
			try{this.interrupt();}
			catch(Exception e){}
		}
	}
	
	public void run() 
	{
		canBeReturn = false;
		if(m_raidcmd == null)
			return;
		
		try 
		{
			Agent agent = m_raidcmd.m_device.getAgent();
			
			m_raidcmd.m_device.getAgent().setIOTimeout(1);		//IO timeout
			if(FLUSH)
			{
				// With flush, call 4 is issued first, followed by 0 if it returned status 3 and by
				// 2 otherwise.
				int status = m_raidcmd.m_device.miscResetShutdownController(4);
				if (status == 3) 
				{
					m_raidcmd.m_device.miscResetShutdownController(0);
				}
				else 
				{
					m_raidcmd.m_device.miscResetShutdownController(2);
				}
			}
			else
			{
				m_raidcmd.m_device.miscResetShutdownController(0);
			}
			
			this.interrupt();
			m_raidcmd.m_device.unLock();
			m_raidcmd.m_device = null;
			canBeReturn = true;
		}
		catch(AgentException ae)
		{
			// Only statuses 900 to 902 clear the device and set canBeReturn. Any other
			// AgentException leaves the flag false.
			if(		ae.status == 900
				|| 	ae.status == 901
				||	ae.status == 902)
			{
				m_raidcmd.m_device = null;
				canBeReturn = true;
			}
		}
		catch(EIException ee)
		{
			// An EIException is handled like success, with a best-effort unlock.
			this.interrupt();
			try 
			{
				m_raidcmd.m_device.unLock();
			} 
			catch (Exception e) {}
			m_raidcmd.m_device = null;
			canBeReturn = true;
		}
	}
}
