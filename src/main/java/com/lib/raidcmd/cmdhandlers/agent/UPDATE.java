/*
 * Runs the firmware update command. execute tokenizes the parameters, checks the device and
 * argument count, and force-locks the device with the session password. It then dispatches on the
 * first token, fw or fwbr, validating the file paths and the -y, -u and -r flags. After
 * confirmation, DownloadFirmwareBootRecord streams the boot record and then the firmware to the
 * device in 1024-byte chunks and reports the outcome from the returned status. execute stores
 * stdOP and m_raidcmd in fields that both helpers use, so it must run before them. Results are
 * printed through stdOP with a matching return code.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UPDATE implements ICommand
{
	/**
	 * Taken from the RaidCmd on every execute call; the private helpers write their results
	 * through this field.
	 */
	StdOutput stdOP;
	/**
	 * Set by execute; DownloadFirmwareBootRecord uses it for progress output, prompts, the engage
	 * thread and the relock password.
	 */
	RaidCmd m_raidcmd = null;

	@Override
    public int execute(RaidCmd raidcmd, String strParams)
	{
		// ----- 取得共用的參數 -----
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		boolean bPrompt = true;
		m_raidcmd = raidcmd;
		int retCode = 0;

		// ----- 解參數 -----
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		// The first alternative needs a trailing space, so one is appended to let the last
		// unquoted token match.
		Matcher mat = pat.matcher(strParams + " ");
		int len = 0;
		int i = 0;
		// The first pass only counts matches to size the array; a fresh matcher then repeats the
		// scan to fill it.
		while (mat.find())
		{
			len++;
			i++;
		}

		String arrayParms[] = new String[len];
		mat.reset();
		mat = pat.matcher(strParams + " ");
		int index = 0;
		while (mat.find())
		{
			arrayParms[index] = mat.group().trim();
			// Only double quotes are removed. Single-quoted tokens and key="..." forms keep their
			// quote characters.
			if (arrayParms[index].startsWith("\"")
					&& arrayParms[index].endsWith("\""))
				arrayParms[index] = arrayParms[index].substring(1, arrayParms[index].length() - 1);
			index++;
		}

		// An empty parameter string plus the appended space matches nothing, so len is 0 and
		// IncompleteCmd is returned. The device check comes first.
		if (device == null) {
			return RaidToolLib.DeviceNotConnected(raidcmd);
		} else if (arrayParms.length < 1) {
			return RaidToolLib.IncompleteCmd(raidcmd);
		}
		
		// If the lock fails, the method returns 13 without calling unLock.
		try
		{
			device.forceLock(password, 0);
		}
		catch (AgentException ae)
		{
			stdOP.setValues("", 1, 13, "",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 13;
		}
		
		try
		{
			if (arrayParms.length < 1)
			{
				stdOP.setValues("",
						1,
						3,
						raidcmd.getProperty("general_output_use_help"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				device.unLock();
				return 3;
			}
			
			// fw needs the firmware path at index 1; any options start at index 2.
			if (arrayParms[0].equalsIgnoreCase("fw"))
			{
				if (arrayParms.length < 2)
				{
					stdOP.setValues(
							"",
							1,
							3,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					// Early returns after forceLock, such as this one and the 14, 5, 17
					// and 11 paths, unlock the device first.
					device.unLock();
					return 3;
				}
				File fw = new File(arrayParms[1]);
				File br = null;
				File biosrom = null;
				
				boolean bRoll = false;
				boolean bReset = false;
				// Every extra token must be -y, -u or -r. Anything else unlocks the device and
				// reports it as an invalid parameter. -y also becomes needPrompt false, which
				// later suppresses the helper's prompts.
				for (int j = 2; j < arrayParms.length; ++j)
				{
					if (arrayParms[j].equalsIgnoreCase("-y"))
					{
						bPrompt = false;
					}
					else if (arrayParms[j].equalsIgnoreCase("-u"))
					{
						bRoll = true;
					}
					else if (arrayParms[j].equalsIgnoreCase("-r"))
					{
						bReset = true;
					}
					else
					{
						device.unLock();
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[j]);
					}
				}
				// The customization check runs before the -u -r conflict check. So -u -r on a
				// device without Rolling_FW_Upgrade returns 14, not 5.
				if (bRoll && !raidcmd.m_device.isCustomizedActive("Rolling_FW_Upgrade"))
				{
					stdOP.setValues("", 1, 14,
							" -u", null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return 14;
				}
				else if (bRoll && bReset)
				{
					stdOP.setValues(
							"",
							1,
							5,
							raidcmd.getProperty("command_download_fwbr_parameter_same_time") + ":  '-u -r'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return 5;
				}
				else if (fw.exists() && fw.isFile())
				{
					if (bPrompt)
					{
						PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to upgrade firmware? (y or n)");
						if (!prompt.DoAsk("y", "n"))
						{
							stdOP.setValues("", 1, 17, "", null, null);
							raidcmd.println(stdOP.getOutput());
							device.unLock();
							return 17;
						}
					}
					if (fw.exists() && fw.isFile() )
					{
						// The helper returns only 0 or 1, and that value is passed through after
						// unlocking.
						if(DownloadFirmwareBootRecord(raidcmd, fw, br, biosrom, bRoll, bReset, bPrompt) == 1 ){
							device.unLock();
							return 1;
						}
						else
						{
							device.unLock();
							return 0;
						}
					}
					else
					{
						stdOP.setValues("", 1, 11, raidcmd.getProperty("command_download_file_not_found") ,
								null, null);
						stdOP.setValues("", 1, 11, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return 11;
					}
				}
				else
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_download_fw_not_found") + ":  '" + arrayParms[1] + "'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return 11;
				}
			}
			else if (arrayParms[0].equalsIgnoreCase("fwbr"))
			{
				// fwbr needs the firmware path at index 1 and the boot-record path at index 2,
				// with options from index 3. An unknown option here returns 3 with the help hint,
				// not the invalid-parameter result.
				if (arrayParms.length < 3)
				{
					stdOP.setValues(
							"",
							1,
							3,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return 3;
				}
				File fw = new File(arrayParms[1]);
				File br = new File(arrayParms[2]);
				File biosrom = null;
				boolean bRoll = false;
				boolean bReset = false;
				for (int j = 3; j < arrayParms.length; ++j)
				{
					if (arrayParms[j].equalsIgnoreCase("-y"))
					{
						bPrompt = false;
					}
					else if (arrayParms[j].equalsIgnoreCase("-u"))
					{
						bRoll = true;
					}
					else if (arrayParms[j].equalsIgnoreCase("-r"))
					{
						bReset = true;
					}
					else
					{
						stdOP.setValues(
								"",
								1,
								3,
								raidcmd.getProperty("general_output_use_help"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return 3;
					}
				}
				if (bRoll && !raidcmd.m_device.isCustomizedActive("Rolling_FW_Upgrade"))
				{
					stdOP.setValues("", 1, 14,
							" -u", null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return 14;
				}
				else if (bRoll && bReset)
				{
					stdOP.setValues(
							"",
							1,
							5,
							raidcmd.getProperty("command_download_fwbr_parameter_same_time") + ":  '-u -r'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return 5;
				}
				else if (fw.exists() && fw.isFile() )
				{
					// The firmware file is checked before the boot record, so if both are missing,
					// the firmware is reported.
					if (br.exists() && br.isFile())
					{
						if (bPrompt)
						{
							PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to upgrade array firmware and boot record? (y or n)");
							if (!prompt.DoAsk("y", "n"))
							{
								stdOP.setValues("", 1, 17, "", null, null);
								raidcmd.println(stdOP.getOutput());
								device.unLock();
								return 17;
							}
						}
						if (fw.exists() && fw.isFile() && br.exists() && br.isFile() )
						{
							if(DownloadFirmwareBootRecord(raidcmd, fw, br, biosrom, bRoll, bReset, bPrompt) == 1 ){
								device.unLock();
								return 1;
							}
							else
							{
								device.unLock();
								return 0;
							}
						}
						else
						{
							stdOP.setValues("", 1, 11, raidcmd.getProperty("command_download_fw_br_not_found"),
									null, null);
							raidcmd.println(stdOP.getOutput());
							device.unLock();
							return 11;
						}
					}
					else
					{
						stdOP.setValues("", 1, 11, raidcmd.getProperty("command_download_br_not_found") + ":  '" + arrayParms[2] + "'",
								null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return 11;
					}
				}
				else
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_download_fw_not_found") + ":  '" + arrayParms[1] + "'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return 11;
				}
			}
			else if (arrayParms[0].equalsIgnoreCase("diskfw"))
			{
				
			}
			else
			{
				// An unrecognized subcommand returns 5, with the token shown in quotes.
				stdOP.setValues("", 1, 5, " '" + arrayParms[0] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				device.unLock();
				return 5;
			}
		}
		catch (AgentException ae)
		{
		}
		catch (Exception ae)
		{
			// Any non-Agent exception is turned into the result of RaidToolLib.EIException, which
			// is returned directly.
			return RaidToolLib.EIException(raidcmd);
		}
	
		// Paths that do not return earlier reach this unlock, including an AgentException raised
		// inside the branches. They then return retCode, which is still 0.
		try
		{
			device.unLock();
		}
		catch (AgentException e)
		{
		}
		return retCode;
	}

	long diskFWTag = 0;
	boolean getCmd = false;
	// 通用的 fw / br 處理方式結合
	private int DownloadFirmwareBootRecord(RaidCmd raidcmd, File fw, File br, File bios, boolean bRoll, boolean bReset, boolean needPrompt)
	{
		// A null file counts as length 0, so that part is skipped in the streaming below.
		long fwLen = (fw == null) ? 0 : fw.length();
		long brLen = (br == null) ? 0 : br.length();
		long biosLen = (bios == null) ? 0 : bios.length();
		FileInputStream fwis = null;
		
		int dlOffset = 0;

		int fileOffset = 0;
		int len = -1;
		byte[] data = new byte[1024];
		int[] status = null;
		try {
			Agent agent = raidcmd.m_device.getAgent();
			raidcmd.m_device.getAgent();
			// The agent I/O timeout is set to 0 for the transfer. It is set back to 1 after the
			// firmware loop and in both catch blocks.
			agent.setIOTimeout(0);
			// The first record announces the three lengths, cast to int, before any data is sent.
			status = raidcmd.m_device.systemFunction.DownloadFirmwareBootRecordFirstRecord((int) brLen, (int) fwLen, (int) biosLen);
			if (biosLen > 0) {
				fwis = new FileInputStream(bios);
			}
				
			if (brLen > 0) {
				FileInputStream bris = new FileInputStream(br);
				// fileOffset and dlOffset run on across both files, so the firmware is sent right
				// after the boot record on the device. The percentage uses the combined size. For
				// example, with a boot record of 1024 bytes and firmware of 3072, the first chunk
				// shows 1024*100/4096 = 25%.
				while (fileOffset < brLen) {
					len = bris.read(data);
					m_raidcmd.print("\rDownloading....." + ((fileOffset+len)*100/(brLen+fwLen)) +"%");
					status = raidcmd.m_device.systemFunction.DownloadFirmwareBootRecordSubsequentRecord(data, dlOffset, len);
					fileOffset += len;
					dlOffset += len;
				}	
			}
			
			if (fwLen > 0) {
				fwis = new FileInputStream(fw);
				
				String tmp= "";
				// The bound is fwLen + brLen because fileOffset already includes the boot-record
				// bytes.
				while (fileOffset < (fwLen + brLen)) {
					len = fwis.read(data);
					// The chunk that reaches the total prints the flash-programming line instead
					// of a percentage. For example, with 3072 bytes of firmware and no boot
					// record, the chunks start at 0, 1024 and 2048, and the third gives 2048 +
					// 1024 >= 3072.
					if (fileOffset + len >= (brLen+fwLen)) {
						// Finish downloads FW/BR file, please wait for programming flash memory.....
						m_raidcmd.print("\rFlash Programming.......");
					}
					else {
						m_raidcmd.print("\rDownloading....." + ((fileOffset+len)*100/(brLen+fwLen)) +"%");
					}
					status = raidcmd.m_device.systemFunction.DownloadFirmwareBootRecordSubsequentRecord(data, dlOffset, len);
					fileOffset += len;
					dlOffset += len;
				}
				

				// downloading check revision, need timeout value.
				Agent agent2 = raidcmd.m_device.getAgent();
				raidcmd.m_device.getAgent();
				agent2.setIOTimeout(1);
				
				
				m_raidcmd.println("\n");
				
				// status holds what the last chunk returned. status[0] of 0 is treated as success,
				// and status[1] of 1 selects the rolling path.
				if (bRoll) {
					if (status[0] == 0 && status[1] == 1) // for Rolling FW upgrade
					{
						PromptMessage prompt = new PromptMessage( m_raidcmd, "Do you want rolling firmware upgrade with redundant controller? (y or n)");
						// Because of short-circuiting, DoAsk is only called when needPrompt is
						// true. A "no" prints code 0 and returns without starting the engage
						// thread.
						if (needPrompt && !prompt.DoAsk("y", "n")) {
							stdOP.setValues( "", 1, 0, "",null, null);
							raidcmd.println(stdOP.getOutput());
							return 0;
						}
					
						// An EngageThread is started, and this thread waits one second before
						// printing the result.
						EngageThread m_eT = new EngageThread(m_raidcmd);
						m_eT.Tstart();
						
						Thread.currentThread().sleep(1000);
						stdOP.setValues("", 1, 0, "",null, null);
						raidcmd.println(stdOP.getOutput());
					}
					else if (status[0] == 0  && status[1] != 1) // not support rolling fw upgrade
					{
						stdOP.setValues("", 1, 0, raidcmd.getProperty("command_download_fw_take_effect_after_reset"),null, null);
						raidcmd.println(stdOP.getOutput());
					}
					else if (status[0] != 0) {
						stdOP.setValues("", 1, 1, raidcmd.getProperty("command_download_fwbr_file_format_incorrect") + ":  '" + fw.getName() + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
					return 0;
				}
				else // no rolling fw upgrade
				{
					// Without -u, a nonzero status[0] reports the file format as incorrect and
					// returns 1.
					if (status[0] != 0) {
						stdOP.setValues("", 1, 1, raidcmd.getProperty("command_download_fwbr_file_format_incorrect") + ":  '" + fw.getName() + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					} else if (status[0] == 0) {
						if (bReset) {
							// With -r, a ResetAction runs. RESULT_RESET prints the reset-applied
							// message; any other result prints the take-effect-after-reset
							// message. Both return 0.
							ResetAction resetaction = new ResetAction( raidcmd, needPrompt);
							int reset_status = resetaction.startExecute();
							if (reset_status == ResetAction.RESULT_RESET) {
								stdOP.setValues("", 1, 0, raidcmd.getProperty("command_download_fw_setting_reset_applied"), null, null);
								raidcmd.println(stdOP.getOutput());
								return 0;
							} else {
								stdOP.setValues("", 1, 0, raidcmd.getProperty("command_download_fw_take_effect_after_reset"), null, null);
								raidcmd.println(stdOP.getOutput());
								return 0;
							}
						}
						else
						{
							stdOP.setValues("", 1, 0, raidcmd.getProperty("command_download_fw_take_effect_after_reset"), null, null);
							raidcmd.println(stdOP.getOutput());
							return 0;
						}
					} else if (br != null) {
						stdOP.setValues("", 1, 0, raidcmd.getProperty("command_downlaod_take_effect_after_reset"), null, null);
						raidcmd.println(stdOP.getOutput());
						return 0;
					}
					stdOP.setValues("", 1, 0, raidcmd.getProperty("command_downlaod_take_effect_after_reset"), null, null);
					raidcmd.println(stdOP.getOutput());
					return 0;
				}
			} 
			else // no fw, just br
			{
				// With an empty firmware file, nothing is printed and 0 is returned.
				return 0;
			}
			
						
		} catch (AgentException ex) {
			Agent agent = raidcmd.m_device.getAgent();
			raidcmd.m_device.getAgent();
			agent.setIOTimeout(1);
			int estatus = ex.status;
			System.out.println("status = "+estatus);
			// Any other agent status is reported as code 1.
			if (estatus != 0x384) {
				stdOP.setValues("", 1, 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
			}
			// Target dead
			while (estatus == 0x384) {
				// The loop keeps trying to lock with the session password. It ends when the lock
				// succeeds, which prints the take-effect-after-reset message and sets estatus to
				// 0, or when the lock throws a different status. A non-Agent exception leaves
				// estatus unchanged, so the loop retries. The method returns 0 in both cases.
				try {
					// Try to connect
					raidcmd.m_device.lock(m_raidcmd.m_strPasswd, 0);
					
					estatus = 0;
					stdOP.setValues("", 1, 0, raidcmd.getProperty("command_downlaod_take_effect_after_reset"), null, null);
					raidcmd.println(stdOP.getOutput());
				} 
				catch (AgentException ex2) {
					estatus = ex2.status;
				} 
				catch (Exception e) {
				}
			}			
			return 0;
		} 
    
		catch (Exception e) {
			Agent agent = raidcmd.m_device.getAgent();
			raidcmd.m_device.getAgent();
			agent.setIOTimeout(1);
			// Other failures, such as an IOException while reading a file, restore the timeout and
			// return 1.
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
	}

	// downlaod serial number, machine code, FRU ID
	private int DownloadSnMcodeFruId(RaidCmd raidcmd, String data,	boolean isfile, int type)
	{
		int ret = 0;
		byte[] buf = null;
		int len = 0;

		// When isfile is true, data is a path. A missing path or a directory returns 11, and the
		// content is taken from a single read of up to 2048 bytes. When isfile is false, the
		// string's own bytes are sent.
		if (isfile)
		{
			File file = new File(data);
			if (!file.exists() || file.isDirectory())
			{
				stdOP.setValues("", 1, 11,
						"'" + data + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			else
			{
				try
				{
					FileInputStream fis = new FileInputStream(file);
					buf = new byte[2048];
					len = fis.read(buf);
				}
				catch (FileNotFoundException e)
				{
					stdOP.setValues("", 1, 11,
							"'" + data + "'", null, null);

					raidcmd.println(stdOP.getOutput());
					return 11;
				}
				catch (IOException e)
				{
					stdOP.setValues("", 1, 1, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				}
			}
		}
		else
		{
			buf = data.getBytes();
			len = buf.length;
		}

		try
		{
			// The first call announces the length and type. Then type 1 sends data parsed as an
			// int, type 2 sends buf in the fifth argument, and type 4 sends it in the sixth. For
			// any other type, only the first call is made. Any exception, including a
			// NumberFormatException from the parse, returns 1.
			raidcmd.m_device.miscDownloadSnOrMcOrFruId(len, type);

			if (type == 1)// set SN
			{
				raidcmd.m_device.miscDownloadSnOrMcOrFruId(type, 0, len, Integer.parseInt(data), null,	null);
			}
			else if (type == 2)// set machine code
			{
				raidcmd.m_device.miscDownloadSnOrMcOrFruId(type, 0, len, 0, buf, null);
			}
			else if (type == 4)// set FRU ID
			{
				raidcmd.m_device.miscDownloadSnOrMcOrFruId(type, 0, len, 0, null,buf);
			}

		}
		catch (Exception ex)
		{
			return 1;
		}
		return ret;
	}
	// end of downlaod serial number, machine code, FRU ID

}
