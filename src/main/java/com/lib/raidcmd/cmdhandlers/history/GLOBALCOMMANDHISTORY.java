/*
 * Shows or clears the command history kept in raidcmd.m_AllCommands. With no argument it prints
 * the whole history joined by the platform line separator. With one argument it either clears the
 * history or passes the argument to getHistory as a second parameter and prints the result. More
 * than one argument prints nothing, and every path returns 0.
 */
package com.lib.raidcmd.cmdhandlers.history;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.utils.IHistory;

import java.util.StringTokenizer;

public class GLOBALCOMMANDHISTORY implements ICommand {

	StdOutput stdOP;
	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return new String(raidcmd.getProperty("singleLineHelp_global_command_history"));
	}

	public String getManualString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("manuals_GLOBAL_COMMAND_HISTORY");
		return str;
	}

	public String getFullHelpString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("fullHelp_GLOBAL_COMMAND_HISTORY");
		return str;
	}

	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		stdOP = raidcmd.stdOP;
		// Parse the parameters.
		StringTokenizer st = new StringTokenizer(strParams);
		int iNumTokens = st.countTokens();
		IHistory commands = raidcmd.m_AllCommands;

		String strText = null;
		if (iNumTokens == 0){
			strText = commands.getHistory(System.getProperty("line.separator"));
			raidcmd.println(strText);
		}
		else if(iNumTokens == 1){
			String strToken = st.nextToken();
			if (strToken.equalsIgnoreCase("REMOVEALL")) {
				// REMOVEALL matches in any case; both m_AllCommands and m_Commands are emptied,
				// and only m_AllCommands is saved afterwards.
				raidcmd.m_AllCommands.removeAll();
				raidcmd.m_Commands.removeAll();
				raidcmd.m_AllCommands.save(RaidCmd.HISTORY_FILE_NAME);
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
			}
			else {
				strText = commands.getHistory(System.getProperty("line.separator"), strToken);
				raidcmd.println(strText);
			}

		}
		return 0;
	}
}
