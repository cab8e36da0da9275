/*
 * Looks up and prints help entries for a command. The parameter string is split with a regex that
 * keeps a quoted key=value together as one token. One token is accepted only if it is in a fixed
 * list of single-word commands, while two or more tokens are joined with single spaces and
 * searched as one phrase. searchHelp scans the shared RaidCmd.HelpArrayV2 table for rows whose
 * first column starts with the query, ignoring case. It prints every matching row, then a status
 * line, and reports an unknown parameter when nothing matches.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MANUAL implements ICommand 
{
	StdOutput	stdOP;
	RaidCmd		raidcmd = null;
	
	public int execute(RaidCmd raidcmd, String strParams)
    {
		stdOP = raidcmd.stdOP;
		String	password = raidcmd.m_strPasswd;
		this.raidcmd = raidcmd;
		
		@SuppressWarnings("unused")
        StringTokenizer     str = new StringTokenizer(strParams," ");
		int             	retCode = 0;
		String              arrayParms[];
		
		// Tokens are runs of non-quote characters ended by a space, or a lowercase key with an
		// optional '=' and a quoted value, so log file="a b" yields "log" and file="a b".
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].+?[\"])|([a-z]+=?['].+?['])");
		
		// The extra trailing space lets the last plain token satisfy the first alternative, which
		// needs a terminating space.
		Matcher mat = pat.matcher(strParams + " ");
		
		int len = 0,i=0;
		// This first pass only counts matches to size the array, and a fresh matcher fills it
		// below.
		while(mat.find())
		{
			len++;
			i++;
		}
		arrayParms = new String[len];
		
		mat.reset();
		mat = pat.matcher(strParams + " ");
		int i1 = 0;
		while(mat.find())
		{
			arrayParms[i1] = mat.group().trim();
			i1++;
		}
		
		String[] singleCmds = {"!", "?", "connect","select","disconnect", "help", "man", "runscript", "log", "exit"};
		
		// No tokens, or one token that is not in singleCmds, gives the missing-parameter message.
		if (arrayParms.length < 2)
		{
			if(arrayParms.length == 1)
			{
				boolean isSingle = false;
				for(int i2=0; i2<singleCmds.length; i2++)
					if(arrayParms[0].equalsIgnoreCase(singleCmds[i2]))
					{
						isSingle = true;
						break;
					}
				if(isSingle)
				{
					retCode = searchHelp(arrayParms[0]);
					return retCode;
				}
			}
			
			retCode = RaidToolLib.noRequiredParamter(raidcmd);
			return retCode;
		}
		if (arrayParms.length >= 2)
		{
			StringBuffer stbf = new StringBuffer();
			for(String s : arrayParms)
				stbf.append(s+" ");
			// Tokens are already trimmed, so rejoining them with one space normalises runs of
			// spaces before the prefix search.
			retCode = searchHelp(stbf.toString().trim());
		}
		else
		{
			retCode = RaidToolLib.unknownParamter(raidcmd);
		}
		return retCode;
    }
	
	private int searchHelp(String cmd)
	{
		StringBuffer outBuf = new StringBuffer();
		boolean found = false;
		// This is a prefix match, so "con" prints every entry starting with "con", not just the
		// first one.
		for(int i=0;i<RaidCmd.HelpArrayV2.size();i++)
		{
			if(		RaidCmd.HelpArrayV2.get(i).get(0)
				.toLowerCase().startsWith(cmd.toLowerCase()))
			{
				found = true;
				outBuf.append(RaidCmd.HelpArrayV2.get(i).get(0) + " - ");
				outBuf.append(RaidCmd.HelpArrayV2.get(i).get(1) + "\n");
				
				// Columns 2 to 4 are optional extra lines, and an empty one prints nothing.
				String str = RaidCmd.HelpArrayV2.get(i).get(2);
				if(!str.equalsIgnoreCase(""))
					outBuf.append(str + "\n");
				
				str = RaidCmd.HelpArrayV2.get(i).get(3);
				if(!str.equalsIgnoreCase(""))
					outBuf.append(str + "\n");
				
				str = RaidCmd.HelpArrayV2.get(i).get(4);
				if(!str.equalsIgnoreCase(""))
					outBuf.append(str + "\n");
			}
		}
		
		if(!found)
		{
			return RaidToolLib.unknownParamter(raidcmd);
		}
		
		raidcmd.print(outBuf.toString());
		stdOP.setValues("",1,0,"",null,null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}
}
