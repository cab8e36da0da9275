package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.RemoteMediaExtent;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PASSWORD;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand {
	StdOutput stdOP;

	/**
	 * Applies cache options to page 3, sub-page 1 as one mask/value pair: each option sets its
	 * bits in lMask and its choice in lValue, so bits not named on the command line are left
	 * unchanged by the controller. Every return path releases the device lock first.
	 */
	private int setControllerCache(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;

		Device device = raidcmd.m_device;
		String status = null;
		int iResult = 1;
		boolean bReset = false; // no reset at first
		boolean bPrompt = false;
		if (arrayParms.length <= 1) {
			stdOP.setValues("", iResult, retCode = 3,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());

			try {
				// unlock target
				device.unLock();
			} catch (Exception e) {
				// do nothing
			}
			return retCode;
		}
		// Scrub only flushes the cache and always returns 14, whether or not the flush succeeded;
		// an AgentException is ignored and only an EIException prints the not-supported message.
		if (arrayParms[1].equalsIgnoreCase("scrub")) {
			try {
				device.miscFlushCache(0);
			} catch (AgentException abEx) {
			} catch (EIException eiEx) {
				stdOP.setValues("", iResult, 14,
						raidcmd.getProperty("command_set_srub_not_support"), null, null);
				raidcmd.println(stdOP.getOutput());
			}
			try {
				device.unLock();
			} catch (Exception e) {
				// do nothing
			}
			return 14;
		}

		long lMask = 0;
		long lValue = 0;

		String param = null;
		boolean bChangeCacheOptimize = false;

		for (int i = 1; i < arrayParms.length; i++) {
			param = null;
			if (arrayParms[i].startsWith("write=")) {
				param = arrayParms[i].substring(6);
				// Bit 0 selects write policy: set for write-back, clear for write-through.
				lMask |= 1;
				if (param.startsWith("write-back")) {
					lValue |= 1;
				} else if (param.startsWith("write-through")) {
					lValue |= 0;
				} else {
					stdOP.setValues("", iResult, retCode = 5,
							new StringBuilder(" '").append(param).append("'").toString(), null, null);
					raidcmd.println(stdOP.getOutput());

					try {
						device.unLock();
					} catch (Exception e) {
					}
					return retCode;
				}
			} else if (arrayParms[i].startsWith("access=")) {
				bChangeCacheOptimize = true;
				param = arrayParms[i].substring(7);
				// Bit 8 selects access pattern: clear for random, set for sequential. This change
				// only takes effect after a reset, tracked by bChangeCacheOptimize.
				lMask |= (1 << 8);
				if (param.startsWith("random")) {
					lValue |= 0;
				} else if (param.startsWith("sequential")) {
					lValue |= (1 << 8);
				} else {
					stdOP.setValues("", iResult, retCode = 5,
							new StringBuilder(" '").append(param).append("'").toString(), null, null);
					raidcmd.println(stdOP.getOutput());

					try {
						device.unLock();
					} catch (Exception e) {
					}
					return retCode;
				}
			} else if (arrayParms[i].startsWith("sync-period=")) {
				// Sync period uses a 3-bit field at bits 16-18. Value 0 in the field means
				// disable, 1 means a period of 0, and n+2 selects entry n+1 of the controller's
				// list; e.g. list entry index 2 gives (2+1)*0x10000 = 0x30000.
				lMask |= 0x70000;
				param = arrayParms[i].substring(12);
				if (param.equalsIgnoreCase("disable")) {
					lValue |= 0;
					continue;
				}
				// try to check sync period is correct
				try {
					if (Integer.parseInt(param) == 0) {
						lValue |= 0x10000;
						continue;
					}
					// Allowed periods come from the controller itself; if that query fails, the
					// agent and EI exceptions below are swallowed and the field keeps whatever was
					// ORed so far, so the mask still covers it.
					int[] t = raidcmd.m_device.getPageDataValueList(0x3, 1, 268435457).getValueList();
					boolean foundValue = false;
					for (int n = 0; n < t.length; n++) {
						// parseInt is repeated per entry; a non-numeric value already failed on
						// the zero check above, so a NumberFormatException here cannot occur for
						// new input.
						if (Integer.parseInt(param) == t[n]) {
							foundValue = true;
							lValue |= ((n + 1) * 0x10000);
							break;
						}
					}
					if (!foundValue) {
						stdOP.setValues("", iResult, retCode = 5,
								new StringBuilder(" '").append(param).append("'").toString(), null, null);
						raidcmd.println(stdOP.getOutput());

						try {
							device.unLock();
						} catch (Exception e) {
						}
						return retCode;
					}
				} catch (AgentException agEx) {
					// do nothing
				} catch (EIException eiEx) {
					// do nothing
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", iResult, retCode = 5,
							new StringBuilder(" '").append(param).append("'").toString(), null, null);
					raidcmd.println(stdOP.getOutput());

					try {
						device.unLock();
					} catch (Exception e) {
					}
					return retCode;
				}
			} else if (arrayParms[i].equalsIgnoreCase("-r")) {
				bReset = true;
				continue;
			} else if (arrayParms[i].equalsIgnoreCase("-y")) {
				bPrompt = true;
				continue;
			} else {
				stdOP.setValues("", iResult, retCode = 5,
						new StringBuilder(" '").append(arrayParms[i]).append(":").toString(), null, null);
				raidcmd.println(stdOP.getOutput());

				try {
					device.unLock();
				} catch (Exception e) {
				}
				return retCode;
			}
		}
		// arrayParms.length <= 1 already returned above, so this branch is not reached.
		if (arrayParms.length < 2) {
			stdOP.setValues("", iResult, retCode = 3,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());

			try {
				device.unLock();
			} catch (Exception e) {
				// do nothing
			}
			return retCode;
		}

		// Nothing is written when only -r or -y were given, since they add no bits to the mask.
		if (lMask > 0) {
			SetPageData pageData = new SetPageData();
			pageData.clearPageData();
			pageData.setPageNumber(3, 1);
			pageData.addDataBlock(1L, lMask, lValue);
			try {
				device.setPageData(pageData);

				// -y answers every prompt in advance, so -r with -y resets without asking and -y
				// alone just reports that a reset is needed.
				if (bReset && !bPrompt) {
					// ask user to reset or not
					PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
					// YES
					if (prompt.DoAsk("y", "n")) {
						ResetThread m_resetThread = new ResetThread(raidcmd);
						m_resetThread.Tstart();
						try {
							// Polls every 500 ms until the reset thread reports it may return;
							// there is no timeout, so a thread that never sets canBeReturn blocks
							// this command.
							while (!m_resetThread.canBeReturn) {
								Thread.currentThread();
								Thread.sleep(500);
							}
							status = raidcmd.getProperty("command_reset_re_connect_after_ready");
						} catch (Exception e) {
						}

					} else // NO
					{
						status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
					}

				} else if (bReset && bPrompt) // YES
				{
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread();
							Thread.sleep(500);
						}
						status = raidcmd.getProperty("command_reset_re_connect_after_ready");
					} catch (Exception e) {
					}
				} else if (!bReset && bPrompt) {
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
					try {
						device.unLock();
					} catch (Exception e) {
					}
				} else {
					// When the mask holds the sync-period bits (0x70000) no reset message is
					// shown, since lMask is then at least 0x70000.
					if (lMask < 0x70000)
						status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
					try {
						device.unLock();
					} catch (Exception e) {
					}
				}
			} catch (EIException eiEx) {
				stdOP.setValues("", iResult, 21, "", null, null);
				raidcmd.println(stdOP.getOutput());
				try {
					device.unLock();
				} catch (Exception e) {
				}
				return 1;
			} catch (AgentException agEx) {
				stdOP.setValues("", iResult, retCode = 1, "", null, null);
				raidcmd.println(stdOP.getOutput());
				try {
					device.unLock();
				} catch (Exception e) {
				}
				return retCode;
			}
			// Overrides any reset-confirmation status set above so an access change made without
			// -r always reports that a reset is needed.
			if (bChangeCacheOptimize && !bReset) {
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
		}

		try {
			// unlock target
			device.unLock();
		} catch (Exception e) {
			// do nothing
		}

		stdOP.setValues("", iResult, 0, status == null ? "" : status, null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}

	/**
	 * Accepts either no argument, which prompts interactively, or one "password=old,new" argument;
	 * anything beyond index 1 is rejected.
	 */
	private int setControllerPassword(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		if (arrayParms.length < 1)
			return RaidToolLib.noRequiredParamter(raidcmd);
		if (arrayParms.length > 2)
			return RaidToolLib.unknownParamter(raidcmd, arrayParms[2]);

		// change in interactive mode
		if (arrayParms.length == 1) {
			PASSWORD pass = new PASSWORD();
			retCode = pass.getPasswordPrompt(raidcmd);
		} else {

			if (arrayParms.length > 1) {
				// password=
				if (!arrayParms[1].toLowerCase().startsWith("password=")) {
					return RaidToolLib.unknownParamter(raidcmd, arrayParms[1]);
				} else {
					// A value without a comma is rejected, so both old and new parts are always
					// present in the split, though either may be empty.
					if (arrayParms[1].indexOf(",") < 0)
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
					String oldPass = "";
					String newPass = "";
					String originalPass = "";
					String[] pwds = arrayParms[1].substring(9).split("[,]");
					if (pwds.length >= 1)
						oldPass = pwds[0];
					if (pwds.length >= 2)
						newPass = pwds[1];

					// One pair of matching surrounding quotes is stripped so passwords can be
					// given quoted on the shell.
					if (newPass.startsWith("\"") && newPass.endsWith("\"") || newPass.startsWith("'") && newPass.endsWith("'")) {
						newPass = newPass.substring(1, newPass.length() - 1);
					}
					if (oldPass.startsWith("\"") && oldPass.endsWith("\"") || oldPass.startsWith("'") && oldPass.endsWith("'")) {
						oldPass = oldPass.substring(1, oldPass.length() - 1);
					}

					// The old password is checked twice: first against the one held by this
					// session, ignoring case, then by locking the controller with it.
					originalPass = raidcmd.m_strPasswd;
					// correct old password within host
					if (!oldPass.equalsIgnoreCase(originalPass))
						return RaidToolLib.authenticateFailed(raidcmd, "Old password incorrect");

					try {
						// test old pass correct or incorrect
						raidcmd.m_device.forceLock(oldPass, 0);
					} catch (Exception e) {
						return RaidToolLib.authenticateFailed(raidcmd, "Old password incorrect");
					}

					try {
						// try to set new controller password
						raidcmd.m_device.setPassword(0, newPass);
						// The session and the stored password list are updated only after the
						// controller accepted the new password.
						raidcmd.m_strPasswd = newPass;
						// update current password
						RaidToolLib.addPwd(raidcmd.m_device.getUID(), newPass);
					} catch (Exception e) {
						return RaidToolLib.Fail(raidcmd);
					}
				}
			} else {
				return RaidToolLib.noRequiredParamter(raidcmd);
			}
		}
		stdOP.setValues("", 1, 0, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return retCode;

	}

	private int setControllerSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;

		if (arrayParms.length <= 1) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms[1].equalsIgnoreCase("name")) {
			retCode = setControllerName(raidcmd, arrayParms);

		} else if (arrayParms[1].equalsIgnoreCase("date")) {
			retCode = setControllerDate(raidcmd, arrayParms);

		} else if (arrayParms[1].equalsIgnoreCase("trigger")) {
			retCode = setControllerTrigger(raidcmd, arrayParms);

		} else if (arrayParms[1].equalsIgnoreCase("parm")) {
			retCode = setControllerDiskRaidParams(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("uid")) {
			retCode = setControllerUID(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("default")) {
			retCode = setControllerDefault(raidcmd, arrayParms);
		} else {
			stdOP.setValues("", 1, retCode = 5,
					new StringBuilder("'").append(arrayParms[1]).append("'").toString(), null, null);
			raidcmd.println(stdOP.getOutput());
		}

		return retCode;
	}

	private int setControllerDefault(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = 0;
		boolean bPrompt = false;
		boolean bReset = false;
		String status = null;
		if (arrayParms.length >= 3) {
			for (int i = 2; i < arrayParms.length; i++) {
				if (arrayParms[i].equalsIgnoreCase("-r"))
					bReset = true;
				if (arrayParms[i].equalsIgnoreCase("-y"))
					bPrompt = true;
			}
		}

		// Restoring defaults asks for confirmation unless -y was given; declining returns 17
		// without touching the controller.
		if (arrayParms.length < 3 || (arrayParms.length >= 3 && !bPrompt)) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to restore NVRAM of controller to default ? (y or n)");
			// NO
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", 1, retCode = 17, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return retCode;
			}
		}

		try {
			// Any exception from the restore or the reset handling below is reported as return
			// code 1.
			raidcmd.m_device.miscRestoreFactoryDefault(0x12);

			// need to reset?
			if (bReset && !bPrompt) {
				// ask user to reset or not
				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
				// YES
				if (prompt.DoAsk("y", "n")) {
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread();
							Thread.sleep(500);
						}
						status = raidcmd.getProperty("command_reset_re_connect_after_ready");
					} catch (Exception e) {
					}

				} else // NO
				{
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}

			} else if (bReset && bPrompt) // YES
			{
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try {
					while (!m_resetThread.canBeReturn) {
						Thread.currentThread();
						Thread.sleep(500);
					}
					status = raidcmd.getProperty("command_reset_re_connect_after_ready");
				} catch (Exception e) {
				}
			} else if (!bReset && bPrompt) {
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			} else {
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}

			stdOP.setValues("", 1, 0, status == null ? "" : status, null, null);
			raidcmd.println(stdOP.getOutput());
		} catch (Exception e) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}

		return retCode;
	}

	/**
	 * Sets the controller unique ID, given in hex as arrayParms[2], with optional -y and -r flags
	 * at indexes 3 and 4.
	 */
	private int setControllerUID(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		int retCode = 0;
		boolean bPrompt = false;
		boolean bReset = false;
		String status = null;

		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		else if (arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);

		SetPageData pageData = new SetPageData();
		pageData.clearPageData();
		pageData.setPageNumber(0x1, 0x8);
		for (int i = 3; i < arrayParms.length; i++) {
			if (arrayParms[i].equalsIgnoreCase("-y"))
				bPrompt = true;
			if (arrayParms[i].equalsIgnoreCase("-r"))
				bReset = true;
		}

		int sn = -1;

		try {
			// Parsed as hexadecimal, so "1A" becomes 26.
			sn = Integer.parseInt(arrayParms[2], 16);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}

		// Only 20-bit values are accepted, 0x00000 to 0xFFFFF; a negative value such as "-1" is
		// also out of range.
		if (sn >= 0 && sn <= 1048575)// 000000h-0FFFFFh, 20 bits
		{
		} else {
			stdOP.setValues("", 1, retCode = 5,
					new StringBuilder(String.valueOf(raidcmd.getProperty("command_set_uid_range_is_exceeded")))
							.append(" '").append(arrayParms[2]).append("'").toString(),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return retCode;
		}

		if (!bPrompt) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					new StringBuilder("Are you sure to set controller unique ID to ").append(arrayParms[2])
							.append(" ? (y or n)").toString());
			// NO
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", 1, retCode = 17, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return retCode;
			}
		}

		// The ID is written as a 4-byte field at offset 9 of page 1, sub-page 8.
		pageData.addDataBlock(9L, 0L, 4L, sn);
		try {
			device.setPageData(pageData);

			// need to reset ?
			if (bReset && bPrompt) // YES
			{
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try {
					while (!m_resetThread.canBeReturn) {
						Thread.currentThread();
						Thread.sleep(500);
					}
					status = raidcmd.getProperty("command_reset_re_connect_after_ready");
				} catch (Exception e) {
				}
			} else if (bReset && !bPrompt) {
				// ask user to reset or not
				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
				// YES
				if (prompt.DoAsk("y", "n")) {
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread();
							Thread.sleep(500);
						}
						status = raidcmd.getProperty("command_reset_re_connect_after_ready");
					} catch (Exception e) {
					}

				} else // NO
				{
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}

			} else {
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			// check partitions become unassigned or not
			RemoteMediaExtent remote=null;
			ArrayList remoteParts = null;
			String remoteMsg="";
			
			// Host and remote extent data are refreshed so the check below sees assignments that
			// may have changed with the new ID; a failed refresh leaves the previously loaded list
			// in place.
			try
			{
				//initialize all extended host info
				device.initAllExtendedHostInfo();
				//initialize remote media extent list
				device.initRemoteMediaExtents();
			}
			catch(Exception ex)
			{
				//nothing to do
			}
			// Only the first remote extent decides which message is shown.
			remoteParts=device.dataManager.getEIObjects(41);			
			if(remoteParts.size()>0)
			{
				remote = (RemoteMediaExtent) remoteParts.get(0);
				if(remote.isBAT())
					remoteMsg="remote assignment was found in specific replication pair of subsystem, please re-assgin related partitions from remote subsystems!";
				else
					remoteMsg="LD from another subsystem was found, please re-assgin related LD from remote subsystems!";
			}
			if(remoteMsg.length()>0)
			{
				// status was set by every branch above, but getProperty may still return null
				// here, which this concatenation does not guard.
				if(status.length()>0)
					status = status + ", ";	
				status = status + remoteMsg;
			}

			stdOP.setValues("", 1, retCode, status == null ? "" : status, null, null);
			raidcmd.println(stdOP.getOutput());
		} catch (EIException eiEx) {
			stdOP.setValues("", 1, retCode = 21, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return retCode;
		} catch (AgentException agEx) {
			stdOP.setValues("", 1, retCode = 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return retCode;
		}

		return retCode;

	}

}
