/*
 * Imports a configuration file into the connected RAID device and can then reset the controller so
 * the change takes effect. execute splits the parameters into tokens, takes the first as the file
 * name and scans all of them for -r and -y. It then checks that the file exists, that a device is
 * connected and that the user confirms, before loading the tag and firmware resources and handing
 * the file to the InfoTreePanel configuration list. Each early exit prints through the shared
 * stdOP and returns its code: 11 for a missing file, 9 for no device, 17 when declined and 1 for a
 * failed import.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.agent.ResetThread;
import com.lib.xmlobject.InfoTreeNodeList;
import com.lib.xmlobject.InfoTreePanel;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tool.UnicodeProperties;

/**
 * read FILENAME <br>
 * read -r (do reset RAID controller, download CFG will take effect after RAID
 * controller reset)<br>
 * read -y (suppress all prompts, including yes or no question)
 */
public class READ implements ICommand {
	StdOutput stdOP;

	public READ() {

	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_read");
	}

	public String getManualString(RaidCmd raidcmd) {
		String result = "";
		result += raidcmd.getProperty("manuals_READ");
		return result;
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String result = "";
		result += raidcmd.getProperty("fullHelp_READ");
		return result;
	}

	public int execute(RaidCmd raidcmd, String strParams) {
		stdOP = raidcmd.stdOP;
		int retCode = 0;
		String status = null;
		boolean bReset = false;
		boolean skipPrompt = false;

		// default config.xml
		String xmlFileName = "config.xml";

		// Tokens are bare words ended by a space, key="value" or key='value' pairs, or quoted
		// strings; a space is appended so that a final bare word also matches. For "my cfg.xml" -r
		// the tokens are my cfg.xml, with only double quotes stripped, and -r.
		Pattern pat = Pattern
				.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		Matcher mat = pat.matcher(strParams + " ");

		int len = 0;
		int count = 0;
		// This pass only counts matches to size the array; a fresh matcher then fills it.
		while (mat.find()) {
			len++;
			count++;
		}
		String[] arrayParms = new String[len];
		mat.reset();
		mat = pat.matcher(strParams + " ");
		int index = 0;
		while (mat.find()) {
			arrayParms[index] = mat.group().trim();
			if (arrayParms[index].startsWith("\"")
					&& arrayParms[index].endsWith("\"")) {
				arrayParms[index] = arrayParms[index].substring(1,
						(arrayParms[index].length() - 1));
			}
			index++;
		}

		int paramIndex;
		for (paramIndex = 0; paramIndex < arrayParms.length; paramIndex++) {
			// With no tokens the name stays config.xml; -r and -y set their flags wherever they
			// appear.
			if (paramIndex == 0) {
				xmlFileName = arrayParms[paramIndex];
			}
			if (arrayParms[paramIndex].equals("-r")) {
				bReset = true;
			}
			if (arrayParms[paramIndex].equals("-y")) {
				skipPrompt = true;
			}
		}

		java.io.File file = new File(xmlFileName);
		if (!(file.exists() && file.isFile())) {
			stdOP.setValues("", 1, 11,
					raidcmd.getProperty("command_download_file_not_found")
							+ " '" + xmlFileName + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}

		if (raidcmd.m_device == null) {
			stdOP.setValues("", 1, 9, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 9;
		}

		if (skipPrompt == false) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to import configuration from file: '"
							+ xmlFileName + "'? (y or n)");
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", 1, 17,
						"", null, null);
				raidcmd.println(stdOP.getOutput());

				return 17;
			}
		}

		UnicodeProperties lang = new UnicodeProperties();
		UnicodeProperties fwDef = new UnicodeProperties();
		try {
			lang.clear();
			// Both property sets come from resources beside RaidCmd; a load, panel or import
			// failure lands in the catch and returns 1.
			lang.load(RaidCmd.class.getResourceAsStream("XMLTag.sets"));
			fwDef.clear();
			fwDef.load(RaidCmd.class
					.getResourceAsStream("firmware.support.def"));

			InfoTreePanel infotree = new InfoTreePanel(raidcmd.m_device,
					RaidCmd.cliSetsDef, lang, fwDef, InfoTreeNodeList.SWType.EonstorDS);

			infotree.cfgInfoList.readXmlAndSetting(xmlFileName);

		} catch (Exception e)
		{
			stdOP.setValues(
					"",
					1,
					1,
					raidcmd.getProperty("command_read_unable_to_parse")
							+ " '" + xmlFileName + "'", null, null);
			raidcmd.println(stdOP.getOutput());

			return 1;
		}

		// reset
		if (bReset == true && skipPrompt == false) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to reset controller ? (y or n)");
			if (prompt.DoAsk("y", "n")) {
				ResetThread m_resetThread = new ResetThread(
						raidcmd);

				m_resetThread.Tstart();
				try {
					// Polls every 500 ms until the reset thread sets canBeReturn; an exception
					// here leaves status null, which prints as an empty message.
					while (m_resetThread.canBeReturn != true) {
						Thread.currentThread().sleep(500);
					}
					status = raidcmd
							.getProperty("command_reset_re_connect_after_ready");
				} catch (Exception e) {

				}
			} else {
				status = raidcmd
						.getProperty("command_downlaod_take_effect_after_reset");
			}

		} else if (bReset == true && skipPrompt == true) {
			ResetThread m_resetThread = new ResetThread(raidcmd);

			m_resetThread.Tstart();
			try {
				while (m_resetThread.canBeReturn != true) {
					Thread.currentThread().sleep(500);
				}
				status = raidcmd
						.getProperty("command_reset_re_connect_after_ready");
			} catch (Exception e) {

			}
		} else {
			status = raidcmd
					.getProperty("command_downlaod_take_effect_after_reset");
		}

		stdOP.setValues("", 1, retCode, (status == null) ? "" : status, null,
				null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}
}
