package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.HostSideValidValueList;
import jalterix.data.PAGE61;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

/**
 * Handles the host-side "set" command: parses name=value arguments, collects them into page 6/1
 * and page 6/9 writes, sends them, then reports whether a controller reset is needed. Returns 0 on
 * success, 3 on too few arguments, 5 on a bad value, 14 when the device lacks the feature, 21 or 1
 * when the write fails.
 */
public class SET implements ICommand {

	StdOutput stdOP;

	private int setControllerHostSideParameter(RaidCmd raidcmd, String[] arrayParms) {
		String status = null;
		String parm = null;
		int value = 0;
		int mask = 0;
		int dataValue = 0;
		int pMask = 0;
		int pDataValue = 0;
		int mask69 = 0;
		int dataValue69 = 0;
		int def = 0;
		int max = 0;
		int min = 0;
		int i;
		boolean hasHostFibre4G = false;
		Device device;
		boolean bHaveFibre;
		boolean bHaveISCSI;
		Channel chs[];
		Channel chls[];
		int j;
		Channel ch;
		// This starts as true and is only ever ORed with more values, so every path that checks it
		// reports that a reset is needed.
		boolean cmdNeedReset = true;
		boolean promptTakeEffect = false;
		boolean bReset = false;
		boolean bPrompt = false;
		boolean paraJumbo = false;
		device = raidcmd.m_device;
		try {
			device.initAllChannels();
		} catch (Exception ex) {
		}

		
		SetPageData pageData = new SetPageData();
		SetPageData pageData69 = new SetPageData();
		chs = device.getHostChannel();
		for (i = 0; i < chs.length; i++) {
			Channel dch = chs[i];
			// The low 6 bits hold the channel type. Higher bits are dropped before comparing.
			int chType = dch.getChannelType() & 0x3f;
			if (chType == Channel.FIBER)
				if (dch.getMinXferClock() == 8) {
					hasHostFibre4G = true;
				}
		}
		pageData.clearPageData();
		pageData.setPageNumber(6, 1);
		pageData69.clearPageData();
		pageData69.setPageNumber(6, 9);
		if (arrayParms.length < 2) {
			stdOP.setValues("", 1,
					3, raidcmd
							.getProperty("general_output_use_help"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		PAGE61 page61 = device.getPage61();
		try {
			page61.refreshData();
		} catch (Exception ex2) {
		}
		chls = device.getHostChannel();
		bHaveFibre = false;
		bHaveISCSI = false;
		for (i = 0; i < chls.length; i++) {
			// 2 and 17 are compared here as the raw channel-type codes for fibre and iSCSI.
			if ((int) (chls[i].getChannelType() & 0x3f) == 2 /* fiber */) {
				bHaveFibre = true;
				break;
			}
		}
		for (i = 0; i < chls.length; i++) {
			if ((int) (chls[i].getChannelType() & 0x3f) == 17 /* iscsi */) {
				bHaveISCSI = true;
				break;
			}
		}
		// Arguments are handled in order, starting at index 1. The first error returns at once, so
		// no page data from earlier arguments is sent.
		for (j = 1; j < arrayParms.length; j++) {
			
			if (arrayParms[j].startsWith("queue-depth=")) {
				promptTakeEffect = true;
				def = page61.getDefaultHostQueCount();
				max = page61.getMaxHostQueCount();
				min = page61.getMinHostQueCount();
				// A minimum of 0 is raised to 1, because index 0 stands for "auto" and has no
				// power-of-two form in the search below.
				if (min == 0)
					min++;
				parm = arrayParms[j].substring(12);
				if (parm.equalsIgnoreCase("auto")) {
					value = 0; 
				} else if (parm.equalsIgnoreCase("0")) {
					value = 0;
				} else if(!parm.equalsIgnoreCase("default")){
					try {
						value = Integer.parseInt(parm);
						boolean bIsFound=false;
						for (i = min; i <= max; i++) {
							// The user gives the queue depth as a power of two, but the page
							// stores the exponent plus one. For example, 8 equals 1 << 3, so the
							// stored value is 4. Only exponents between min and max are accepted.
							if(i>0 && (1 << (i - 1)) == value ) {
								value = i;
								bIsFound=true;
								break;
							}
						}
						if(!bIsFound){
							stdOP.setValues(
									"",
									1,
									5,
									new StringBuilder(String.valueOf(raidcmd.getProperty("command_set_host_invalid_queie_io_count"))).append(" '").append(value).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
					} catch (NumberFormatException e) {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				}
				else
				{
					value = def; 
				}
				pageData.addDataBlock(2, 0, value);
				continue;
			}
			if (arrayParms[j].startsWith("max-lun=")) {
				promptTakeEffect = true;
					def = page61.getDefaultLuns();

					// Turns the default LUN count into its bit-position index, the same encoding
					// the loop below uses. For example, a default of 8 shifts down to 1 after
					// three steps, giving i = 4, and 1 << 3 = 8.
					for (i = 1; ((def >> ((i) - 1)) > 1); i++)
						;
					def = i;
					max = page61.getMaxLuns();

					for (i = 1; ((max >> ((i) - 1)) > 1); i++)
						;
					max = i;
					min = page61.getMinLuns();
					for (i = 1; ((min >> ((i) - 1)) > 1); i++)
						;
					min = i;
					parm = arrayParms[j].substring(8);
					if(!parm.equalsIgnoreCase("default")){
							try {
								value = Integer.parseInt(parm);
								boolean bIsFound=false;
								for (i = min; i <= max; i++) {
									if(i>0 && (1 << (i - 1)) == value ) {
										value = i;
										bIsFound=true;
										break;
									}
								}
								if(!bIsFound){
									stdOP.setValues(
											"",
											1,
											5,
											new StringBuilder(String.valueOf(raidcmd.getProperty("command_set_host_invalid_luns_for_scsiId"))).append(" '").append(value).append("'").toString(),
											null, null);
									raidcmd.println(stdOP.getOutput());
									return 5;
								}
							} catch (NumberFormatException e) {
								stdOP.setValues("", 1,
										5, 
										new StringBuilder(" '").append(parm).append("'").toString(),
										null, null);
								raidcmd.println(stdOP.getOutput());
								return 5;
							}
					}
					else
					{
						value = def; // default
					}
					pageData.addDataBlock(3, 0, value);
					continue;
			}

			if (arrayParms[j].startsWith("conn-mode=")) {
					if (!bHaveFibre) {
						stdOP.setValues("", 1,
								14, 
								raidcmd.getProperty("command_set_not_support_set_host_cconn_mode"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(10);
					// Bits 4-5 carry the connection mode: 0 for loop, 1 for point-to-point, 2 for
					// auto. Only this field is written, through the mask, when the flags are sent
					// after the loop.
					mask |= 0x30;
					if (parm.equalsIgnoreCase("loop")) {
						dataValue |= 0x00;
					} else if (parm.equalsIgnoreCase("point-to-point")) {

						boolean canNotDo = false;
						for (i = 0; i < chs.length; i++) {
							ch = chs[i];
							int chType = ch.getChannelType() & 0x3f;
							if (chType == Channel.FIBER) {
								int pl = ch.getHostIdList(true).length;
								int sl = ch.getHostIdList(false).length;
								if (device.support371FW) {
									// With the firmware flag set, the primary and secondary ID
									// lists may each hold one ID. Otherwise, only one ID in total
									// is allowed across both lists on each fibre channel.
									if (pl > 1 || sl > 1) {
										canNotDo = true;
										break;
									}
								} else if (pl + sl > 1) {
									canNotDo = true;
									break;
								}
							}
						}
						if (canNotDo)
							return RaidToolLib
									.invalidStatus(raidcmd,
											"Multiple IDs not Allowed in Point-to-Point Only Mode");

						// The bits are ORed in before the firmware check, but returning 14 means
						// nothing is sent in that case.
						dataValue |= (1 << 4);
						if (!device.support348FW) {
							stdOP.setValues(
									"",
									1,
									14, raidcmd
											.getProperty("command_set_not_support_p2p"),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 14;
						}
					} else if (parm.equalsIgnoreCase("auto")) {
						dataValue |= (2 << 4);
						// Auto mode is refused when any host fibre channel reports a minimum
						// transfer clock of 8, the condition set by the first scan.
						if (hasHostFibre4G) {
							stdOP.setValues("", 1,
									14, 
									raidcmd.getProperty("command_set_not_support_auto"),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 14;
						}
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;
				}

				if (arrayParms[j].startsWith("concurrent=")) {
					promptTakeEffect = true;
					

					if (!device.support347FW) {
						stdOP
								.setValues(
										"",
										1,
										14, 
										raidcmd.getProperty("command_set_not_support_host_concurrent_conn"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					try {
						ValidValueList vl = device.getPageDataValueList(6, 1, 4);
						parm = arrayParms[j].substring(11);
						if (parm.equalsIgnoreCase("default")) {
							// "default" writes the list's default index directly, with no number
							// parsing.
							pageData.addDataBlock(4, 0, vl.getDefaultIndex());
							continue;
						}
						
						try {
							value = Integer.parseInt(parm);
						} catch (NumberFormatException nex) {
							stdOP.setValues("", 1,
									5, 
									new StringBuilder(" '").append(parm).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
						int v[] = vl.getValueList();
						boolean found = false;
						for (i = 0; i < vl.getNumberOfValue(); i++) {
							if (v[i] == value) {
								
								found = true;
								// The page stores an index into the valid-value list, not the
								// number itself: base index plus the position of the match.
								pageData.addDataBlock(4, 0, vl.getBaseIndex()
										+ i);
								break;
							}
						}
						if (!found) {
							stdOP.setValues("", 1,
									5, 
									new StringBuilder(" '").append(parm).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
						continue;
					} catch (Exception ex3) {
						continue;
					}
				}

				if (arrayParms[j].startsWith("num-tag=")) {
					promptTakeEffect = true;
					
					if (!device.support347FW) {
						stdOP.setValues(
								"",
								1,
								14, raidcmd
										.getProperty("command_set_not_support_host_no_of_tag"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					try {
						ValidValueList vl = device.getPageDataValueList(6, 1, 5);
						parm = arrayParms[j].substring(8);
						if (parm.equalsIgnoreCase("default")) {
							pageData.addDataBlock(5, 0, vl.getDefaultIndex());
							continue;
						}
						
						try {
							value = Integer.parseInt(parm);
						} catch (NumberFormatException nex) {
							stdOP.setValues("", 1,
									5, 
									new StringBuilder(" '").append(parm).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
						int v[] = vl.getValueList();
						boolean found = false;
						for (i = 0; i < vl.getNumberOfValue(); i++)
							if (v[i] == value) {
								
								found = true;
								pageData.addDataBlock(5, 0, vl.getBaseIndex()
										+ i);
								break;
							}

						if (!found) {
							stdOP.setValues("", 1,
									5, 
									new StringBuilder(" '").append(parm).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}
						continue;
					} catch (Exception ex4) {
						continue;
					}
				}

				if (arrayParms[j].startsWith("dev-type=")) {
					promptTakeEffect = true;
					
					if (!device.support347FW) {
						stdOP
								.setValues(
										"",
										1,
										14, raidcmd
												.getProperty("command_set_not_support_peripheral_dev"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(9);
					if (parm.equalsIgnoreCase("no-dev")) {
						value = 0;
					} else if (parm.equalsIgnoreCase("dir-acc")) {
						value = 1;
					} else if (parm.equalsIgnoreCase("seq-acc")) {
						value = 2;
					} else if (parm.equalsIgnoreCase("processor")) {
						value = 3;
					} else if (parm.equalsIgnoreCase("cdrom")) {
						value = 4;
					} else if (parm.equalsIgnoreCase("scanner")) {
						value = 5;
					} else if (parm.equalsIgnoreCase("mo")) {
						value = 6;
					} else if (parm.equalsIgnoreCase("storage")) {
						value = 7;
					} else if (parm.equalsIgnoreCase("enclosure")) {
						value = 8;
					} else if (parm.equalsIgnoreCase("unknown")) {
						value = 9;
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					pageData.addDataBlock(7, 0, value);
					continue;
				}

				if (arrayParms[j].startsWith("dev-qual=")) {
					if (!device.support347FW) {
						stdOP
								.setValues(
										"",
										1,
										14, raidcmd
												.getProperty("command_set_not_support_peripheral_dev_qualifier"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(9);
					// Device qualifier, removable media and LUN applicability share one masked
					// byte: bits 0x01, 0x02 and 0x10. They are sent together after the loop, so
					// later arguments can only add bits.
					pMask |= 0x01;
					if (parm.startsWith("connect")) {
						pDataValue |= 0x00;
					} else if (parm.startsWith("support")) {
						pDataValue |= 0x01;
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;
				}

				if (arrayParms[j].startsWith("remove-media=")) {
					if (!device.support347FW) {
						stdOP
								.setValues(
										"",
										1,
										14, raidcmd
												.getProperty("command_set_not_support_removeable_media_dev"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(13);
					pMask |= 0x02;
					if (parm.startsWith("disable")) {

						pDataValue |= 0x0000;
					} else if (parm.startsWith("enable")) {

						pDataValue |= 0x0002; 
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;
				}

				if (arrayParms[j].startsWith("lun-app=")) {
					if (!device.support347FW) {
						stdOP.setValues("", 1,
								14, raidcmd
										.getProperty("command_set_lun_applicability"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(8);
					pMask |= 0x10;
					if (parm.startsWith("all-lun")) {
						pDataValue |= 0x0000;
					} else if (parm.startsWith("lun-0")) {
						pDataValue |= 0x0010; 
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;
				}

				if (arrayParms[j].startsWith("chs=")) {
					promptTakeEffect = true;
					
					if (!device.support347FW) {
						stdOP.setValues("", 1,
								14, raidcmd
										.getProperty("command_set_not_support_CHS"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}
					parm = arrayParms[j].substring(4);
					try {
						value = Integer.parseInt(parm);
					} catch (NumberFormatException nex) {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(String.valueOf(raidcmd.getProperty("command_set_host_invalid_chs_value"))).append(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					HostSideValidValueList hvl;
					try {
						hvl = device.getHostSideValidValueList(6, 1, 8);
						// Only the upper bound is checked. Zero or negative numbers pass as long
						// as they are not more than the list's value count.
						if (value <= hvl.getNumberfValue()) {
							pageData.addDataBlock(8,0,value);
							continue;
						} else {
							stdOP.setValues("", 1,
									5, 
									new StringBuilder(String.valueOf(raidcmd.getProperty("command_set_host_invalid_chs_value"))).append(" '").append(parm).append("'").toString(),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						}

					} catch (Exception ex5) {
					}
					continue;

				}

				// The prefix test ignores case for this argument only. The value counts as valid
				// if "enable" or "disable" appears anywhere in it, and "enable" is checked first.
				if (arrayParms[j].toLowerCase().startsWith("chap=")) {

					if (!bHaveISCSI) {
						stdOP.setValues("", 1,
								14, raidcmd
										.getProperty("command_set_chap_not_support"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}

					parm = arrayParms[j].substring(5);
					mask69 |= 0x0001;
					if (parm.indexOf("enable") >= 0) {
						dataValue69 |= 0x0001;
					}
					else if (parm.indexOf("disable") >= 0) {
						dataValue69 |= 0x0000;
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;

				}
				if (arrayParms[j].startsWith("jumbo-frame=")) {

					paraJumbo = true;
					if (!bHaveISCSI) {
						stdOP.setValues("", 1,
								14, raidcmd
										.getProperty("command_chap_not_support"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 14;
					}

					parm = arrayParms[j].substring(12);
					// Bit 0x02 of the page 6/9 flags holds the jumbo-frame setting. Bit 0x01 holds
					// CHAP.
					mask69 |= 0x0002;
					if (parm.indexOf("enable") >= 0) {
						dataValue69 |= 0x0002;
					}
					else if (parm.indexOf("disable") >= 0) {
						dataValue69 |= 0x0000;
					} else {
						stdOP.setValues("", 1,
								5, 
								new StringBuilder(" '").append(parm).append("'").toString(),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					continue;
				}				
				if (arrayParms[j].equalsIgnoreCase("-r")) {
					bReset = true;
					continue;
				}
				if (arrayParms[j].equalsIgnoreCase("-y")) {
					

					promptTakeEffect = true;
					continue;
				}
				// Any argument that matches none of the known prefixes or flags stops the whole
				// command before anything is written.
				stdOP.setValues("", 1,
						5, 
						new StringBuilder(" '").append(arrayParms[j]).append("'").toString(),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;

		}
		

		// Masked flag blocks are added only when a flag argument was given, so untouched bits keep
		// the controller's current values.
		if (mask > 0)
			pageData.addDataBlock(1, mask, dataValue); 
		if (pMask > 0)
			pageData.addDataBlock(6, pMask, pDataValue); 
		if (mask69>0) {
			pageData69.addDataBlock(1,mask69,dataValue69);
		}
		try {
			if (pageData.getDataBlock().length > 0
					|| pageData69.getDataBlock().length > 0) {
				// Reading the flag here clears any value left over from earlier calls, so the
				// reads after each write only reflect these writes.
				device.getAndClearShouldResetFlag(); 
				if (pageData.getDataBlock().length > 0) {
					device.setPageData(pageData);
					cmdNeedReset |= device.getAndClearShouldResetFlag();
				}
				if (pageData69.getDataBlock().length > 0) {
					device.setPageData(pageData69);	
					cmdNeedReset |= device.getAndClearShouldResetFlag();
				}
				// bPrompt is never set in this method, so "-r" always asks before resetting.
				if (bReset && !bPrompt ) {
					boolean forceReset = false;
					PromptMessage prompt = new PromptMessage(raidcmd,
							"Are you sure to reset controller ? (y or n)");
					forceReset = prompt.DoAsk("y", "n");
					if (forceReset) {
						ResetThread m_resetThread = new ResetThread(
								(RaidCmd) raidcmd);
						m_resetThread.Tstart();
						try {
							// Polls every 500 ms until the reset thread reports it can return.
							// There is no timeout.
							while (true) {
								if (m_resetThread.canBeReturn == true) {
									status = raidcmd
											.getProperty("command_reset_re_connect_after_ready");
									break;
								} else {
									Thread.currentThread();
									Thread.sleep(500);
								}
							}
						} catch (Exception ex) {
						}

					}
					if (!forceReset) {
						status = raidcmd
								.getProperty("command_downlaod_take_effect_after_reset");
					}
				} else if (bReset && bPrompt ) {
					ResetThread m_resetThread = new ResetThread((RaidCmd) raidcmd);
					m_resetThread.Tstart();
					try {
						while (true) {
							if (m_resetThread.canBeReturn == true) {
								status = raidcmd
										.getProperty("command_reset_re_connect_after_ready");
								break;
							} else {
								Thread.currentThread();
								Thread.sleep(500);
							}
						}
					} catch (Exception ex) {
					}
				} else if(!bReset && bPrompt) {
					if(cmdNeedReset) 
						status = raidcmd
						.getProperty("command_downlaod_take_effect_after_reset");
					else 
						status = "";
				} else {
					if(cmdNeedReset)
						status = raidcmd
						.getProperty("command_downlaod_take_effect_after_reset");
					else 
						status = "";
				}
			}
		} catch (EIException ex) {
			stdOP.setValues("", 1,
					21, 
					"",null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		} catch (AgentException ex) {
			stdOP.setValues("", 1,
					1, 
					"",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}

		// Arguments that take effect only after a reset, or "-y", replace the status with the
		// reset notice unless "-r" was given.
		if (promptTakeEffect && !bReset) {
			
			if(cmdNeedReset)
				status = raidcmd
				.getProperty("command_downlaod_take_effect_after_reset");
			else 
				status = "";
		}
		if (paraJumbo ) {
			// Status is non-null here. Every path that sets paraJumbo and reaches this point has
			// assigned status in the write branch above.
			if(status.length()>0)
			status = new StringBuilder(String.valueOf(status)).append(". ").toString();
			status = new StringBuilder(String.valueOf(status)).append("For the Jumbo Frame option, please make sure the network equipments were already supported and properly configured").toString();		
		}
		stdOP.setValues("", 1, 0,
				status == null ? "" : status, null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}

}
