/*
 * Re-runs a command taken from the shared history m_AllCommands. With no argument it asks
 * getCommand for index -1, and with one numeric argument it asks for that index. It then echoes
 * the command after the CLI prompt and runs it through raidcmd.executeCommand, whose code it
 * returns.
 */
package com.lib.raidcmd.cmdhandlers.history;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.utils.IHistory;

import java.util.StringTokenizer;

public class COMMANDHISTORY implements ICommand {
	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return raidcmd.getProperty("singleLineHelp_command_history");
	}

	public String getManualString(RaidCmd raidcmd)
	{
		return raidcmd.getProperty("singleLineHelp_command_history");
	}
	
	public String getFullHelpString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("fullHelp_COMMAND_HISTORY");
		return str;
	}

	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		StdOutput stdOP = raidcmd.stdOP;
		int retCode = 0;

		// Parse the parameters.
		StringTokenizer st = new StringTokenizer(strParams);
		int iNumTokens = st.countTokens();
		IHistory commands = raidcmd.m_AllCommands;

		String strText = null;
		String strCmd = null;
		// Stays -1 unless exactly one token parses as a number; its value picks the error that is
		// printed.
		int index = -1;
		if(iNumTokens == 0){
			strCmd = commands.getCommand(-1);
		}
		else{
			if(iNumTokens == 1){
				try{
					index = Integer.parseInt(st.nextToken());
					strCmd = commands.getCommand(index);
				}
				catch (NumberFormatException nfe)
				{
					strCmd = null;
				}
				
			}
		}
		if(strCmd != null){
			raidcmd.print(raidcmd.getProperty("general_command_prompt_cli") +":>" + strCmd + "\n");
			retCode = raidcmd.executeCommand(strCmd);
		}
		else{
			String status = null;
			if (index < 256){
				status = raidcmd.getProperty("command_exe_history_no_such_cmd");
			}
			// An index below 256, including -1 from no argument, a bad number or extra tokens,
			// prints code 11 with the no-such-command text, while 256 and above print code 5. The
			// index is appended only when it is non-negative, so "9" adds " '9'". Every failure
			// returns 5.
			raidcmd.stdOP.setValues("", 1, (status != null)? 11 : 5, (status != null? status : "") + (index >= 0? (" '" + index + "'"): ""), null, null);
			raidcmd.println(raidcmd.stdOP.getOutput());
			retCode = 5;
		}
		return retCode;
	}
}
