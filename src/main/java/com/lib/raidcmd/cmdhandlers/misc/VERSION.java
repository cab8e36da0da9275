package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.util.ArrayList;

public class VERSION implements ICommand {
	StdOutput stdOP;

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_version");
	}

	public String getManualString(RaidCmd raidcmd) {
		String result;
		result = raidcmd.getProperty("manuals_VERSION");
		return result;
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String result;
		result = raidcmd.getProperty("fullHelp_VERSION");
		return result;
	}

	public int execute(RaidCmd raidcmd, String strParams) {
		stdOP = raidcmd.stdOP;
		String productName = RaidCmd.getSets("ProductName");
		String copyRight = RaidCmd.getSets("Copyright");
		String version = RaidCmd.getSets("Version");
		String revision = RaidCmd.getSets("Revision");
		String build = RaidCmd.getSets("BuildNumber");

		try {
			ArrayList itemList = new ArrayList();
			ArrayList[] valueList;
			valueList = new ArrayList[1];

			itemList.add(new String(raidcmd
					.getProperty("command_show_cli_name")));
			itemList.add(new String(raidcmd
					.getProperty("command_show_cli_copyright")));
			itemList.add(new String(raidcmd
					.getProperty("command_show_cli_version")));
			itemList.add(new String(raidcmd
					.getProperty("command_show_cli_build")));

			// One row of values in the same order as itemList; version and revision are joined
			// with a dot, so Version 2 and Revision 10 show as 2.10.
			valueList[0] = new ArrayList();// one set of value
			valueList[0].add(new String(productName));
			valueList[0].add(new String(copyRight));
			valueList[0].add(new String(version + "." + revision));
			valueList[0].add(new String(build));

			stdOP.setValues("", 1, 0, "", itemList, valueList);
			raidcmd.println(stdOP.getOutput());

		} catch (Exception e) {

		}
		// Returns 0 even when building the output threw, in which case nothing is printed.
		return 0;
	}
}
