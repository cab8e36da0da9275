/*
 * Turns the session's output log on and off through raidcmd.m_isLog, m_isLogDateTime and the
 * m_pwLogFile writer. The first argument, compared without regard to case, selects one of three
 * actions. enable opens the file fresh and takes an optional file name and a -t timestamp flag,
 * append opens the file for appending, and disable closes the writer. A missing argument returns
 * 3, an unknown subcommand 5 and a file that cannot be opened 18.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class LOG implements ICommand {
	StdOutput stdOP;
	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return raidcmd.getProperty("singleLineHelp_log");
	}

	public String getManualString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("manuals_LOG");
		return str;
	}

	public String getFullHelpString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("fullHelp_LOG");
		return str;
	}

	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		stdOP = raidcmd.stdOP;
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];
		int retCode = 0;

		int i = 0;
		while (st.hasMoreTokens()) {
			arrayParms[i] = st.nextToken();
			i++;
		}

		// Used when no name is given; FileWriter resolves this relative name against the working
		// directory.
		String logFile = "output.log";
		if (arrayParms.length <= 0)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		else if (arrayParms[0].equalsIgnoreCase("enable"))
		{
			if (arrayParms.length > 1)
			{
				// Each later argument other than the exact string -t is taken as the file name, so
				// the last one wins: "enable a.log b.log -t" opens b.log with timestamps.
				for( int i1 = 1; i1 < arrayParms.length; i1++)
				{
					if (arrayParms[i1].equals("-t"))
					{
						// When logging and timestamps are both already on, -t returns 0 at once.
						// Otherwise the flag is set before m_isLog is checked, so -t also turns on
						// timestamps for a log that is already open.
						if (raidcmd.m_isLog && raidcmd.m_isLogDateTime)
						{
							stdOP.setValues("", 1, 0, raidcmd.getProperty("command_set_log_timestamp_enabled"), null, null);
							raidcmd.println(stdOP.getOutput());
							return 0;
						}
						raidcmd.m_isLogDateTime = true;
					}
					else
					{
						logFile = arrayParms[i1];
					}
				}
			}

			// A second enable keeps the existing writer and returns 0, while append in the same
			// state returns 1.
			if (raidcmd.m_isLog)
			{	
				stdOP.setValues("", 1, 0, raidcmd.getProperty("command_set_log_has_enabled"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 0;
			}	
			try
			{
				// FileWriter without the append flag empties an existing file.
				raidcmd.m_pwLogFile = new FileWriter(logFile);
			}
			catch (Exception e)
			{
				stdOP.setValues("", 1, 18, "'" + logFile + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 18;
			}
			// m_isLog is set only after the writer opened, so a failed open leaves logging off.
			raidcmd.m_isLog = true;
			stdOP.setValues("", 1, 0, raidcmd.m_isLogDateTime?raidcmd.getProperty("command_set_log_enable_time_stamp"):"", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;		
		}

		else if (arrayParms[0].equalsIgnoreCase("append"))
		{
			if (arrayParms.length > 1)
			{	
				logFile = arrayParms[1];

			}
			if (raidcmd.m_isLog)
			{	
				stdOP.setValues("", 1, 1, raidcmd.getProperty("command_set_log_has_enabled"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
			}	
			try
			{
				raidcmd.m_pwLogFile = new FileWriter(logFile, true);
			}
			catch (Exception e)
			{
				stdOP.setValues("", 1, 18, " '" + logFile + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 18;
			}

			raidcmd.m_isLog = true;
			// CmdPrintln is called only after m_isLog is true and the writer is open.
			raidcmd.CmdPrintln("\n");

			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;
		}

		else if (arrayParms[0].equalsIgnoreCase("disable"))
		{
			if (!raidcmd.m_isLog)
			{	
				stdOP.setValues("", 1, 1, raidcmd.getProperty("command_set_log_does_not_enable"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
			}
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			// Success is printed before the flags are cleared and the writer closed; a close
			// failure prints a stack trace, but the command still returns 0.
			raidcmd.m_isLog = false;
			raidcmd.m_isLogDateTime = false;
			try
			{
				raidcmd.m_pwLogFile.close();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			return retCode;
		}
		else
		{	
			// Any other first word, such as "start", prints code 5 with the word quoted.
			stdOP.setValues("", 1, 5, " '" + arrayParms[0] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
	}
}
