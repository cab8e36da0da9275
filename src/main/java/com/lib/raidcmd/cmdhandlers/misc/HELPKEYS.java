/*
 * Prints help for keys by looking up command classes through reflection. Without arguments,
 * execute prints the text built by getAllHelpString. With one argument it adds a not-found line
 * when getHelpString yields no text. getHelpString loads a class by name, creates an instance and
 * calls a named help method on it.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

public class HELPKEYS implements ICommand {

	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return new String(raidcmd.getProperty("singleLineHelp_help_keys"));
	}

	public String getManualString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("manuals_HELP_KEYS");
		return str;
	}
	
	public String getFullHelpString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("fullHelp_HELP_KEYS");
		return str;
	}
	
	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		StringBuffer sbHelp = new StringBuffer(1000);
		String strCurParam = null;
		String strCurClass = null;

		// Parse the parameters.
		StringTokenizer st = new StringTokenizer(strParams);
		int iNumTokens = st.countTokens();

		if (iNumTokens == 0)
		{
			sbHelp.append(HELPKEYS.getAllHelpString("getSingleLineHelpString"));
		}
		else
		{
			if(iNumTokens == 1)
			{
				strCurParam = st.nextToken();
				// The key is normalized to upper case with a KEY_ prefix, and the prefix is then
				// stripped again for display: "foo" becomes "KEY_FOO" and is shown as "FOO".
				strCurParam = strCurParam.toUpperCase();
				if(!strCurParam.startsWith("KEY_"))
					strCurParam = "KEY_" + strCurParam;
				strCurClass = null;
				String strHelpText = HELPKEYS.getHelpString(strCurClass, "getFullHelpString");
				if(strCurParam.startsWith("KEY_"))
					strCurParam = strCurParam.substring(4);
				// With two or more arguments no branch runs and sbHelp stays empty.
				if(strHelpText == null)
					sbHelp.append(strCurParam + " - Key does not exist, no help is provided or missing dependant classes" + System.getProperty("line.separator"));
			}
		}

		// The help built in sbHelp is printed; the method always returns 0.
		StdOutput stdOP = raidcmd.stdOP;
		raidcmd.print(sbHelp.toString());
		return 0;
	}

	protected static String getAllHelpString(String strMethod)
	{
		StringBuffer sbRet = new StringBuffer(1000);
		String strCur = null;
		String strCurClass = null;
		String strHelpText = null;

		String[] strArray = new String[0];
		// Only entries starting with KEY_ are considered; each produces one line "NAME - text", or
		// a fixed no-help line when getHelpString returns null.
		for(int i = 0; i < strArray.length; i++)
		{
			strCur = strArray[i];
			if(!strCur.startsWith("KEY_"))
				continue;
			strCurClass = null;
			strHelpText = HELPKEYS.getHelpString(strCurClass, strMethod);
			if(strCur.startsWith("KEY_"))
				strCur = strCur.substring(4);
			if(strHelpText == null)
				sbRet.append(strCur + " - No help provided or missing dependant classes" + System.getProperty("line.separator"));
			else
				sbRet.append(strCur + " - " + strHelpText + System.getProperty("line.separator"));
		}

		return sbRet.toString();
	}

	protected static String getHelpString(String strClass, String strMethod)
	{
		// Every failure returns null instead of throwing: a missing name, an unloadable class, no
		// public no-argument constructor, no matching method, an exception from the call or a
		// non-String result.
		if(strClass == null || strMethod == null)
			return null;

		Class cls = null;

		try {
			// Throwable is caught so that linkage errors from missing dependent classes also give
			// null rather than ending the command.
			cls = Class.forName(strClass);
		} catch (Throwable t) {
			return null;
		}
		if(cls == null)
			return null;

		Method singleLineHelpStringMethod = null;
		ICommand command = null;
		try {
			// A fresh instance is built for each lookup through the public no-argument constructor
			// and cast to ICommand; getMethod is asked for a public method of that name with no
			// parameters.
			Constructor aConstructor  = cls.getConstructor(null);
			command = (ICommand)aConstructor.newInstance(null);
			singleLineHelpStringMethod = cls.getMethod(strMethod, null);
		}
		catch(Exception e)
		{
			return null;
		}

		if(singleLineHelpStringMethod == null || command == null)
			return null;

		Object objRet = null;

		try
		{
			objRet = singleLineHelpStringMethod.invoke(command, null);
		}
		catch(Exception e)
		{
			return null;
		}

		if(objRet == null)
			return null;
		if(objRet instanceof String)
			return (String)objRet;
		else
			return null;
	}
}
