/*
 * Shows a console spinner: once started, run prints \, / and - in turn through RaidCmd, each after
 * a carriage return and 500 ms apart, until setRun(false) is seen at the end of a full cycle, then
 * ends with a carriage return.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

public class SpinProgressThread extends Thread {
	private boolean run = true;
	protected RaidCmd m_raidcmd = null;

	public SpinProgressThread(RaidCmd raidcmd, boolean start) {
		this.m_raidcmd = raidcmd;
		if (start == true)
			this.start();
	}

	@Override
	public void run() {
		super.run();
		if (this.m_raidcmd == null) {
			return;
		}

		final int sleepTime = 500;
		while (this.run) {
			this.m_raidcmd.print("\r\\");
			try {
				sleep(sleepTime);
			} catch (InterruptedException e) {
			}
			this.m_raidcmd.print("\r/");
			try {
				sleep(sleepTime);
			} catch (InterruptedException e) {
			}
			this.m_raidcmd.print("\r-");
			try {
				sleep(sleepTime);
			} catch (InterruptedException e) {
			}
		}
		System.out.print("\r");
	}

	public void setRun(boolean b) {
		this.run = b;
	}

}
