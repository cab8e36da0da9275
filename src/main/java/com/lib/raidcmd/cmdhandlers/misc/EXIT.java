/*
 * Ends the session: it releases and deregisters the current device, prints success and closes
 * raidcmd.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import jalterix.AgentException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

public class EXIT implements ICommand {

	StdOutput stdOP;
	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return new String(raidcmd.getProperty("singleLineHelp_exit"));
	}

	public String getManualString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("manuals_EXIT");
		return str;
	}

	public String getFullHelpString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("fullHelp_EXIT");
		return str;
	}

	@Override
	public int execute(RaidCmd raidcmd, String strUID)
	{
		stdOP = raidcmd.stdOP;
		// If unLock throws AgentException, unRegister is skipped; the NullPointerException catch
		// covers having no device, so exit still prints success, closes and returns 0.
		try {
			raidcmd.m_device.unLock();
			raidcmd.m_device.unRegister();
		} catch (AgentException e) {
		} catch (NullPointerException npe){

		}
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		raidcmd.Close();
		
		return 0;
	}
}
