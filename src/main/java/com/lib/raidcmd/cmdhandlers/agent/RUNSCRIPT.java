/*
 * Runs a file of console commands line by line through raidcmd.executeCommand. The first token
 * that does not start with a dash names the file, with surrounding quotes stripped; without one,
 * the default "script.sc" is used. Every other token must be a dash followed by the flag letters
 * i, n or t in either case. Each non-comment line is echoed with a prompt, an optional line number
 * and an optional timestamp, and is then executed. A cancel flag on the agent or device ends the
 * run with a failure.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * RUNSCRIPT execution menu.
 */
public class RUNSCRIPT implements ICommand 
{
	StdOutput		    stdOP;
	
	/*
	 * usage:   runscript [file] [-i] [-n] [-t]
	 */
	public int execute(RaidCmd raidcmd, String strParams)
    {
		stdOP = raidcmd.stdOP;
		
        int                 retCode = 0;
        String              arrayParms[];
        
        // Unlike MANUAL's pattern, this one also accepts bare quoted strings, so file paths with
        // spaces work, and .*? allows empty quotes.
        Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		
		Matcher mat = pat.matcher(strParams + " ");
		
		int len = 0,i=0;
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
		
        String              file = "script.sc";
        String              command = null;
        FileInputStream     fin = null;
        BufferedReader      br = null;
		boolean             fileSpecified = false;
		
		boolean             stopOnErr = false;
		boolean             lineNumEnabled = false;
		boolean             timeEnabled = false;
		
		//get parameter file
		if (arrayParms.length > 0 && !arrayParms[0].startsWith("-"))
		{
			file = arrayParms[0];
			int len2 = file.length();
			if( (file.startsWith("\"") && file.endsWith("\"")) ||
				(file.startsWith("\'") && file.endsWith("\'")) )
				file = file.substring(1, len2 - 1);
			
			fileSpecified = true;
		}
		
		// Flags can be combined, so "-in" sets both. Any other letter or a non-dash token reports
		// the whole token as unknown.
		for(int i2 = (fileSpecified ? 1 : 0); i2 < arrayParms.length; i2++)
		{
			if(!arrayParms[i2].startsWith("-"))
			{
				retCode = RaidToolLib.unknownParamter(raidcmd, arrayParms[i2]);
				return retCode;
			}
			
			String argString = arrayParms[i2].substring(1);
			for(int j = 0; j<argString.length(); j++)
			{
				char arg = argString.charAt(j);
				switch(arg)
				{
					case 'i':
					case 'I':
						stopOnErr = true;
						break;
					case 'n':
					case 'N':
						lineNumEnabled = true;
						break;
					case 't':
					case 'T':
						timeEnabled = true;
						break;
					default:
						retCode = RaidToolLib.unknownParamter(raidcmd, arrayParms[i2]);
						return retCode;
				}
			}
		}
        
        try             //open the file
        {
            fin = new FileInputStream(file);
        }
		catch(FileNotFoundException ie)
		{
            // A missing file is reported with its name, and nothing runs.
            retCode = RaidToolLib.notExist(raidcmd,raidcmd.getProperty("command_runscript_cannot_find") + " '" + file + "'");
            return retCode;
		}
        br = new BufferedReader(new InputStreamReader(fin));
        
        try     //execute command
        {
        	int lineNum = 0;
            while((command = br.readLine()) != null)
            {
            	// The counter also counts skipped comment lines, so printed numbers match the
            	// file's line numbers.
            	lineNum++;
            	
            	// Lines starting with // or ** are skipped without being echoed.
            	if( command.startsWith("//") ||
            	    command.startsWith("**") )
            	{
            		continue;
            	}
            	
            	// message prompt
            	String lineMsg = "\nRAIDCmd:> ";
            	if(lineNumEnabled)
            		lineMsg += "[" + lineNum + "] ";
            	Calendar now = Calendar.getInstance();
            	if(timeEnabled)
            		lineMsg += String.format("[%04d/%02d/%02d-%02d:%02d:%02d] ",
            				now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
            				now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY),
            				now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
            	lineMsg += command + "\n";
        		
                raidcmd.print(lineMsg);
                
                if(command!=null)
                {
                	// Cancellation is checked before each command, so a cancel raised by the
                	// previous command stops the script.
                	if( (raidcmd.m_agent != null && raidcmd.m_agent.IO_CANCEL) ||
            			(raidcmd.m_device != null && raidcmd.m_device.getAgent().IO_CANCEL) )
                	{
            			retCode = RaidToolLib.Fail(raidcmd);
            			return retCode;
                	}
                	
                	retCode = raidcmd.executeCommand(command);
                	// With -i, the first non-zero return code ends the script, and the method
                	// still returns 0.
                	if(retCode != 0 && stopOnErr)
                		return 0;
                }
            }
        }
        catch(IOException ie)
        {
        	//ignore
        }
        finally
        {
        	// This finally block closes the reader on every exit, including the early returns
        	// inside the loop.
        	try
        	{
        		br.close();
        	}
        	catch(IOException e)
        	{}
        }
        
	    return 0;
    }
}
