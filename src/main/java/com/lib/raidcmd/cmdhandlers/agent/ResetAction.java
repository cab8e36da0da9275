package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

/*
 * Resets the controller after a firmware download (asking first unless -y): runs a ResetThread
 * and waits until it is done.
 */
class ResetAction
{
	public static final int RESULT_RESET = 0;
	public static final int RESULT_NOT_RESET = 1;

	RaidCmd raidcmd;
	boolean needPrompt;

	public ResetAction(RaidCmd raidcmd, boolean needPrompt)
	{
		this.raidcmd = raidcmd;
		this.needPrompt = needPrompt;
	}

	/** RESULT_RESET when the controller was reset, RESULT_NOT_RESET when the user declined. */
	public int startExecute()
	{
		if(needPrompt)
		{
			PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
			if(!prompt.DoAsk("y", "n"))
				return RESULT_NOT_RESET;
		}
		ResetThread resetThread = new ResetThread(raidcmd);
		resetThread.Tstart();
		// Tstart returns when the reset ended or timed out
		for(int i = 0; i < 120 && !resetThread.canBeReturn && resetThread.isAlive(); i++)
		{
			// Polls every 500 ms, at most 120 times (about 60 s). It stops early once the thread
			// sets canBeReturn or ends. An interrupt only cuts one sleep short.
			try { Thread.sleep(500); } catch(InterruptedException e) {}
		}
		// Returned after the wait, whether the thread finished or the 60 s ran out.
		return RESULT_RESET;
	}
}
