/*
 * Exports the connected RAID device's configuration to a local file. Both the CLI entry point
 * execute and saveToFile follow the same sequence: require a device, take the device lock with the
 * session password, build an InfoTreePanel from the device and the bundled tag and firmware
 * property resources, create any missing parent folders and the file, write the configuration
 * bytes, then release the lock. Each path that fails after the lock was taken unlocks the device
 * first. Codes are 9 for no device, 13 for a lock failure, 18 for a file error, 1 for any other
 * failure and 0 for success.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.xmlobject.InfoTreeNodeList;
import com.lib.xmlobject.InfoTreePanel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

import tool.UnicodeProperties;

public class WRITE implements ICommand {
	StdOutput stdOP;

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_write");
	}

	public String getManualString(RaidCmd raidcmd) {
		String result = "";
		result += raidcmd.getProperty("manuals_WRITE");
		return result;
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String result = "";
		result += raidcmd.getProperty("fullHelp_WRITE");
		return result;
	}

	/**
	 * Writes the XML for the whole tree, or only its HostLunSetting part when lunOnly is set, or
	 * the text form when isXML is false; isRetMsg only controls printing, since stdOP is filled on
	 * every path.
	 */
	public int saveToFile(RaidCmd raidcmd, String filename, boolean lunOnly,
			boolean isXML, boolean isEncrypt, boolean isRetMsg) {
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		if (device == null) {
			stdOP.setValues("", 1, 9, "", null, null);
			if (isRetMsg == true)
				raidcmd.println(stdOP.getOutput());
			return 9;
		}

		try {
			// The lock must be held before the configuration is read; if it cannot be taken,
			// nothing is written and 13 is returned without an unlock.
			device.forceLock(password, 0);
		} catch (Exception e) {
			stdOP.setValues("", 1, 13, "", null, null);
			if (isRetMsg == true)
				raidcmd.println(stdOP.getOutput());
			return 13;
		}

		try {

			raidcmd.m_device
					.getDataServiceStatusByLicenseType("VirtualVolumeSupportLevel");

			UnicodeProperties lang = new UnicodeProperties();
			UnicodeProperties fwDef = new UnicodeProperties();
			lang.clear();
			lang.load(RaidCmd.class.getResourceAsStream("XMLTag.sets"));
			fwDef.clear();
			fwDef.load(RaidCmd.class
					.getResourceAsStream("firmware.support.def"));

			InfoTreePanel infotree = new InfoTreePanel(device,
					RaidCmd.cliSetsDef, lang, fwDef, InfoTreeNodeList.SWType.EonstorDS);

			BufferedOutputStream out;

			// Create the folder before exporting the config to file.
			try {
				File f = new File(filename);
				if ((filename != f.getAbsolutePath()) && (filename != f.getName())) {
					throw new Exception();
				}
				// mkdirs creates every missing folder above the file; a bare file name has no
				// parent and resolves against the working directory.
				String parentPath = f.getParent();
				if(parentPath!=null){
					File directory = new File(f.getParent()); 
					directory.mkdirs();
				}
				f.createNewFile();
				// FileOutputStream replaces any existing content of the file.
				out = new BufferedOutputStream(new FileOutputStream(f));
				byte[] opdata = new byte[0];
				if (isXML == true) {
					if (lunOnly == true) {
						out.write(infotree.cfgInfoList
								.outputAsByteArray_XML("HostLunSetting"));
					} else {
						out.write(infotree.cfgInfoList
								.outputAsByteArray_XML("rootNode"));
					}
				} else {
					out.write(infotree.cfgInfoList.outputAsByteArray_Text());
				}
				if (isEncrypt) {
					for (int k = 0; k < opdata.length; k++) {
						opdata[k] ^= 0xffffffff;
					}
				}
				out.write(opdata);

			} catch (Exception ioe) {
				try {
					device.unLock();
				} catch (Exception ue) {
				}
				// Failures while creating or writing the file report 18 with the file name, and
				// also print the exception text when isRetMsg is set.
				stdOP.setValues("", 1, 18,
						" '" + filename + "'", null, null);
				if (isRetMsg == true) {
					raidcmd.println(stdOP.getOutput());
					raidcmd.println(ioe.toString());
				}
				return 18;
			}
			out.close();

		} catch (Exception e) {
			try {
				device.unLock();
			} catch (Exception ue) {
			}
			// Errors outside the file step, such as a failed resource load, report the XML or
			// plain-file failure message according to isXML, with code 1.
			if (isXML == true) {
				stdOP.setValues("", 1, 1, raidcmd
						.getProperty("command_write_xml_failed"), null, null);
				if (isRetMsg == true) {
					raidcmd.println(stdOP.getOutput());
					raidcmd.println(e.toString());
				}
				return 1;
			} else {
				stdOP.setValues("", 1, 1, raidcmd
						.getProperty("command_write_file_failed"), null, null);
				if (isRetMsg == true) {
					raidcmd.println(stdOP.getOutput());
					raidcmd.println(e.toString());
				}
				return 1;
			}
		}

		if (isXML == true) {
			stdOP.setValues("", 1, 0, raidcmd
					.getProperty("command_write_xml_success")
					+ " '" + filename + "'", null, null);
			if (isRetMsg == true)
				raidcmd.println(stdOP.getOutput());
		} else {
			stdOP.setValues("", 1, 0, raidcmd
					.getProperty("command_write_file_success")
					+ " '" + filename + "'", null, null);
			if (isRetMsg == true)
				raidcmd.println(stdOP.getOutput());
		}
		try {
			// The lock is released only after the success message, and unlock errors are ignored.
			device.unLock();
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Shortcut for a full XML export without LUN filtering or encryption.
	 */
	public int saveToFile(RaidCmd raidcmd, String filename, boolean isRetMsg) {
		return saveToFile(raidcmd, filename, false, true, false, isRetMsg);
	}

	public int execute(RaidCmd raidcmd, String strParams) {
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		String writefile = "config.xml";
		// Splits on spaces only, so a file name cannot contain spaces; only the first token is
		// used, and config.xml is the default.
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];
		int index = 0;
		while (st.hasMoreTokens()) {
			arrayParms[index] = st.nextToken();
			index++;
		}
		if (arrayParms.length > 0) {
			writefile = arrayParms[0];
		}

		if (device == null) {
			stdOP.setValues("", 1, 9, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 9;
		}

		try {
			device.forceLock(password, 0);
		} catch (Exception e) {
			stdOP.setValues("", 1, 13, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 13;
		}

		try {
			UnicodeProperties lang = new UnicodeProperties();
			UnicodeProperties fwDef = new UnicodeProperties();
			lang.clear();
			// Unlike saveToFile, both resources are read with an explicit UTF-16 encoding.
			lang.load(RaidCmd.class.getResourceAsStream("XMLTag.sets"),"UTF-16");
			fwDef.clear();
			fwDef.load(
					RaidCmd.class
							.getResourceAsStream("firmware.support.def"),
					"UTF-16");

			InfoTreePanel infotree = new InfoTreePanel(device,
					RaidCmd.cliSetsDef, lang, fwDef, InfoTreeNodeList.SWType.EonstorDS);

			BufferedOutputStream out;

			// Create the folder before exporting the config to file.
			try {
				File f = new File(writefile);
				if ((writefile != f.getAbsolutePath())&& (writefile != f.getName())) {
					throw new Exception();
				}
				String parentPath = f.getParent();
				if(parentPath!=null){
					File directory = new File(f.getParent()); 
					directory.mkdirs();
				}
				f.createNewFile();
				out = new BufferedOutputStream(new FileOutputStream(f));
				// Always writes the full XML tree; any failure here unlocks and returns 18 without
				// printing the exception.
				out.write(infotree.cfgInfoList.outputAsByteArray_XML("rootNode"));

			} catch (Exception ioe) {
				try {
					device.unLock();
				} catch (Exception ue) {
				}
				stdOP.setValues("", 1, 18,
						" '" + writefile + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 18;
			}
			out.close();

		} catch (Exception e) {
			try {
				device.unLock();
			} catch (Exception ue) {
			}

			stdOP.setValues("", 1, 1, raidcmd
					.getProperty("command_write_xml_failed"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}

		stdOP.setValues("", 1, 0, raidcmd
				.getProperty("command_write_xml_success")
				+ " '" + writefile + "'", null, null);
		raidcmd.println(stdOP.getOutput());

		try {
			device.unLock();
		} catch (Exception e) {
		}
		return 0;
	}

}
