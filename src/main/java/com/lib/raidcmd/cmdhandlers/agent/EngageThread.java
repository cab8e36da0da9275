package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.EIException;

import com.lib.raidcmd.RaidCmd;

/*
 * Engages downloaded firmware on a redundant controller pair (rolling firmware upgrade): the
 * controllers restart one after the other, so the session to the device ends.
 */
class EngageThread extends Thread
{
	protected RaidCmd m_raidcmd = null;
	/** Set when the engage request has been handed to the controller (or the link dropped). */
	public boolean canBeReturn = false;

	public EngageThread(RaidCmd raidcmd)
	{
		m_raidcmd = raidcmd;
		setDaemon(true);
	}

	public void Tstart()
	{
		start();
	}

	public void run()
	{
		// Reset on each run, so a caller polling it sees true only after this run has handed off
		// the request.
		canBeReturn = false;
		// Without a device the thread ends with canBeReturn still false, so a caller waiting on it
		// must also check isAlive.
		if(m_raidcmd == null || m_raidcmd.m_device == null)
			return;
		try
		{
			// A short I/O timeout keeps the calls below from waiting long on a controller that
			// stops answering while it restarts.
			m_raidcmd.m_device.getAgent().setIOTimeout(1);
			// operation 1: engage the downloaded firmware
			m_raidcmd.m_device.miscResetShutdownController(1);
			try
			{
				// Unlock errors are ignored because the session ends anyway, and canBeReturn must
				// still be set.
				m_raidcmd.m_device.unLock();
			}
			catch(Exception e) {}
			canBeReturn = true;
		}
		catch(AgentException ae)
		{
			// the controller dropped the link while restarting
			canBeReturn = true;
		}
		catch(EIException ee)
		{
			canBeReturn = true;
		}
	}
}
