package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.PAGE18;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Calendar;

import tool.Tool;

public class SET implements ICommand {

	StdOutput stdOP;

	/**
	 * Returns 0 on success, 3 when no date, time or zone follows the command words, 5 for a bad
	 * argument, 21 or 1 when the controller rejects the new time.
	 */
	private int setControllerDate(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		boolean failed = false;
		int retCode = 0;
		// set data
		do {
			if (arrayParms.length <= 2) {
				stdOP.setValues("",
						1,
						3,
						(String) raidcmd
								.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}

			long YYYYMMDD = 0;
			long HHMMSS = 0;
			// 0xF0000000 marks "no time zone given"
			long gmt = 0xF0000000;

			// Arguments are told apart by form: "gmt=" prefix, 8 characters for a date, 6 for a
			// time; anything else is rejected. A repeated kind overwrites the earlier one.
			for (int i = 2; i < arrayParms.length; i++) // scan parameters
			{
				if (arrayParms[i].indexOf("gmt=") == 0) {
					// A bare "gmt=" is rejected here rather than passed on to the zone parser.
					if (arrayParms[i].substring(4).length() == 0) {
						stdOP.setValues("", 1, 5, "'gmt='",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
					gmt = setControllerDateParseTimeZone(arrayParms[i]
							.substring(4));
					if (gmt == 0xF0000000) {
						stdOP.setValues("", 1, 5,
								"'" + arrayParms[i].substring(4) + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else if (arrayParms[i].length() == 8) {
					// parseInt only checks that the text is numeric; the calendar check follows.
					try {
						Integer.parseInt(arrayParms[i]);
						if (!SET.CheckDateYYYYMMDD(arrayParms[i])) {
							stdOP.setValues("", 1, 5,
									"Invalid date '" + arrayParms[i] + "'",
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						} else {
							// convert date to local gmt setting
							YYYYMMDD = SET.setControllerDateYYYYMMDD(raidcmd,
									arrayParms[i]);
							if (YYYYMMDD < 0) {
								stdOP.setValues("", 1,
										5,
										"Invalid date '" + arrayParms[i]
												+ "'", null, null);
								raidcmd.println(stdOP.getOutput());
								return 5;
							}
						}
					} catch (NumberFormatException e) {
						stdOP.setValues("", 1, 5,
								"Invalid date '" + arrayParms[i] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else if (arrayParms[i].length() == 6) {
					try {
						Integer.parseInt(arrayParms[i]);
						if (!SET.CheckDateHHMMSS(arrayParms[i])) {
							stdOP.setValues("", 1, 5,
									"Invalid time '" + arrayParms[i] + "'",
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 5;
						} else {
							HHMMSS = SET.setControllerDateHHMMSS(arrayParms[i]);
							if (HHMMSS < 0) {
								stdOP.setValues("", 1,
										5,
										"Invalid time '" + arrayParms[i] + "'",
										null, null);
								raidcmd.println(stdOP.getOutput());
								return 5;
							}
						}
					} catch (NumberFormatException e) {
						stdOP.setValues("", 1, 5,
								"Invalid time '" + arrayParms[i] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else {
					stdOP.setValues("", 1, 5,
							" '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}

			// The zone is written before the clock is read, so the read below sees the new zone.
			// Failures of this write are ignored and do not change the return code.
			if (gmt != 0xF0000000) // set controller time zone
			{
				byte[] dataBlock = new byte[12];
				Tool.setValue(dataBlock, 5, 0, 4); // set control code
				Tool.setValue(dataBlock, 0, 4, 4); // date format in seconds
				Tool.setValue(dataBlock, gmt, 8, 4); // gmt
				try {
					device.setDateTime(dataBlock);
				} catch (AgentException e) {
				} catch (EIException e) {
				}
			}

			// Both parts are 0 unless given, so a positive sum means a date, a time or both were
			// supplied; a zone-only call stops here.
			if ((YYYYMMDD + HHMMSS) > 0) {
				try {

					// get updated controller time
					long ctlr_epoch_time = ((Long) (raidcmd.m_device
							.getTime().get(0))).longValue() * 1000;
					
					// get diff
					long com_ctlr_diff = SHOW.getCtlrTimeDiff(raidcmd);
					
					ctlr_epoch_time = ctlr_epoch_time + com_ctlr_diff;

					String new_date = "";
					String new_time = "";

					// Only a time was given: today's date comes from the controller clock and is
					// rebuilt as an 8-digit string.
					if (YYYYMMDD == 0) // only change time
					{
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(ctlr_epoch_time);
						String YYYY = Integer.toString(cal
								.get(Calendar.YEAR)); // yyyy
						String MM = Integer
								.toString(cal.get(Calendar.MONTH) + 1); // mm
																		// 0 -
																		// 11
						String DD = Integer.toString(cal
								.get(Calendar.DAY_OF_MONTH)); // dd 1 - 31

						// Left-pad to fixed width: year 999 gives "0000999", and characters 3 to 7
						// give "0999".
						if (YYYY.length() < 4) {
							String iy = "0000";
							YYYY = iy.concat(YYYY).substring(YYYY.length(),
									YYYY.length() + 4);
						}
						// Month 7 gives "007", and characters 1 to 3 give "07"; Calendar months
						// run 0 to 11, hence the +1 above.
						if (MM.length() < 2) {
							String im = "00";
							MM = im.concat(MM).substring(MM.length(),
									MM.length() + 2);
						}
						if (DD.length() < 2) {
							String id = "00";
							DD = id.concat(DD).substring(DD.length(),
									DD.length() + 2);
						}
						new_date = YYYY + MM + DD;

						YYYYMMDD = SET.setControllerDateYYYYMMDD(raidcmd,
								new_date);
					} else if (HHMMSS == 0) // only change date
					{
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(ctlr_epoch_time);
						String hh = Integer.toString(cal
								.get(Calendar.HOUR_OF_DAY)); // HH
						String mm = Integer.toString(cal
								.get(Calendar.MINUTE)); // MM
						String ss = Integer.toString(cal
								.get(Calendar.SECOND)); // SS

						// Same padding as for the date: hour 5 gives "05".
						if (hh.length() < 2) {
							String ih = "00";
							hh = ih.concat(hh).substring(hh.length(),
									hh.length() + 2);
						}
						if (mm.length() < 2) {
							String im = "00";
							mm = im.concat(mm).substring(mm.length(),
									mm.length() + 2);
						}
						if (ss.length() < 2) {
							String is = "00";
							ss = is.concat(ss).substring(ss.length(),
									ss.length() + 2);
						}
						new_time = hh + mm + ss;
						HHMMSS = SET.setControllerDateHHMMSS(new_time);
					}

					// new controller time
					byte[] dataBlock = new byte[12];
					// Control code 4 sets the clock, as against code 5 above, which sets the zone.
					Tool.setValue(dataBlock, 4, 0, 4); // set control code
					Tool.setValue(dataBlock, 0, 4, 4); // date format

					// The date and time parts are summed into one 4-byte field at offset 8.
					Tool.setValue(dataBlock, (YYYYMMDD + HHMMSS), 8, 4); // controller
																			// time
					device.setDateTime(dataBlock);
				} catch (EIException e) {
					// A controller I/O failure returns 21; an agent failure returns 1.
					retCode = 21;
					failed = true;
				} catch (AgentException e) {
					retCode = 1;
					failed = true;
				}
			}

			if (failed) {
				stdOP.setValues("", 1, 1, "", null,
						null);
				raidcmd.println(stdOP.getOutput());
			} else {
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
			}

		} while (false);
		// end setting
		return retCode;
	}

	/**
	 * Expects exactly "set controller name <name>". A name wrapped in matching double or single
	 * quotes is unwrapped; a pair of bare quotes clears the name.
	 */
	private int setControllerName(RaidCmd raidcmd, String[] arrayParms) {
		// CONTROLLER NAME
		boolean failed = false;
		Device device = raidcmd.m_device;
		SetPageData pageData = new SetPageData();
		PAGE18 page18 = device.getPage18();
		pageData.clearPageData();
		// Page 1, subpage 8, which is PAGE18, the page the current name is read from.
		pageData.setPageNumber(1, 8); // PAGE18

		do {
			if (arrayParms.length < 3) { // "set controller name <name>"
				stdOP.setValues("",
						1,
						3,
						(String) raidcmd
								.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			} else if (arrayParms.length > 3) // too many parameters
			{
				stdOP.setValues("", 1, 5, "'"
						+ arrayParms[3] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			if (arrayParms[2].equals("\"\"") || arrayParms[2].equals("''")) // empty data
			{
				// An empty block is sent so the stored name is cleared.
				pageData.addDataBlock(1L, 0L,
						"");
			} else // has data
			{
				String controllerName = arrayParms[2];
				if ((arrayParms[2].startsWith("\"") && arrayParms[2]
						.endsWith("\""))
						|| (arrayParms[2].startsWith("'") && arrayParms[2]
								.endsWith("'"))) {
					controllerName = arrayParms[2].substring(1,
							arrayParms[2].length() - 1);
				} else {
					controllerName = arrayParms[2];
				}

				// The limit of 31 applies after the quotes are removed; the message shows the
				// argument as typed.
				if (controllerName.length() > 31)
				{
					stdOP.setValues("",
							1,
							5,
							raidcmd.getProperty("command_set_ctlr_name_length_exceed") + " '"
									+ arrayParms[2] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}

				// The compare ignores case, so a change in case alone is not written. The page is
				// still sent below without a data block.
				if (!controllerName.equalsIgnoreCase(page18
						.getControllerName())) // only when changed
				{
					pageData.addDataBlock(
							1L, 0L,
							controllerName);
				}
			}
		} while (false);
		// end setting
		
		try {
			device.setPageData(pageData);
		} catch (EIException e) {
			failed = true;
		} catch (AgentException e) {
			failed = true;
		}

		if (failed) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} else {
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;
		}
	}
	
	/**
	 * The port comes from the second argument (com1 gives 0, com2 gives 1); the rest are "baud="
	 * and "term=" options in any order.
	 */
	private int setRs232Port(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		boolean changed = false;
		int retCode = 0;
		do {
			// set data
			if (arrayParms.length < 3) {
				stdOP.setValues("",
						1,
						3,
						(String) raidcmd
								.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}

			// One page descriptor {2, 1, 0x18} used to re-read the controller pages after a
			// change.
			int cntl_pages[][] = new int[1][];
			cntl_pages[0] = new int[3];
			cntl_pages[0][0] = 2;
			cntl_pages[0][1] = 1;
			cntl_pages[0][2] = 0x18;

			// parameters
			int baud_rate = -1;
			int term_emu = -1;
			byte port = -1;

			if (arrayParms[1].equalsIgnoreCase("com1")) {
				port = 0;
			} else if (arrayParms[1].equalsIgnoreCase("com2")) {
				port = 1;
			} else {
				stdOP.setValues("", 1, 5,
						raidcmd.getProperty("command_set_rs232_invalid_port")
								+ " '" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			// supported baud rates and their controller values
			int rate_table[] = { 2400, 4800, 9600, 19200, 38400 };
			// Parallel to rate_table, same index: 9600 baud is sent as 5.
			int rate_val[] = { 3, 4, 5, 6, 7 };

			// scan parameters
			for (int i = 2; i < arrayParms.length; i++) {
				if (arrayParms[i].indexOf("baud=") == 0) {
					String baudsub = arrayParms[i].substring(5);
					baud_rate = Integer.parseInt(baudsub);
					boolean find = false;

					for (int j = 0; j < rate_table.length; j++) {
						if (baud_rate == rate_table[j]) {
							find = true;
							baud_rate = rate_val[j];
							break;
						}
					}

					// On no match baud_rate still holds the typed number, so the message shows
					// what the user entered.
					if (find == false) {
						stdOP.setValues("",
								1,
								5,
								raidcmd.getProperty("command_set_rs232_invalid_baud_rate")
										+ "'" + baud_rate + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else if (arrayParms[i].indexOf("term=") == 0) {
					if (arrayParms[i].substring(5).equalsIgnoreCase("enable")) {
						term_emu = 1;
					} else if (arrayParms[i].substring(5).equalsIgnoreCase(
							"disable")) {
						term_emu = 0;
					} else {
						stdOP.setValues("", 1,
								5,
										"'" + arrayParms[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 5;
					}
				} else {
					// An unknown option returns 4, as against 5 for a bad value of a known option.
					stdOP.setValues("", 1,
							4,
							"'" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 4;
				}
			}

			// set terminal emulation
			if ((term_emu == 0) || (term_emu == 1)) {
				try {
					device.setRs232Termination(port, term_emu);
					changed = true;
				} catch (AgentException e) {
				} catch (EIException e) {
				}
			}

			// set baud rate
			if (baud_rate >= 0) {
				try {
					device.setRs232Baudrate(port, baud_rate);
					changed = true;
				} catch (AgentException e) {
				} catch (EIException e) {
				}
			}

			// settings changed, re-read the controller pages
			if (changed) {
				try {
					device.initControllerPagesData(cntl_pages);
				} catch (AgentException e) {
				} catch (EIException e) {
				}
			}

			// end setting
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
		} while (false);
		return retCode;
	}

	
	/**
	 * Every disk is checked first and nothing is sent until all pass, so one bad index leaves all
	 * disks untouched. Action 16 stops a test, 20 and 23 start one, and 24 sends 1 then 23.
	 */
	private int DiskRWTest(RaidCmd raidcmd, int[] diskIdx, int action,
			int modeFlag) {
		Device device = raidcmd.m_device;
		int retCode = 0;

		// get drive objects
		ArrayList aDisks = device.dataManager
				.getEIObjects(11);
		int diskcnt = aDisks.size();

		do {
			for (int i = 0; i < diskIdx.length; i++) { // check disk status
				try {
					if (diskIdx[i] >= diskcnt) {
						stdOP.setValues("", 1,
								11,
								raidcmd.getProperty("command_set_disk_rwtest_No_Such_Disk")
										+ ": '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 11;
					}

					Disk disk = (Disk) aDisks.get(diskIdx[i]);
					int driveStatus = disk.getDriveStatus();

					if (disk == null) {
						stdOP.setValues("", 1,
										11,
										raidcmd.getProperty("command_show_disk_not_found")
												+ " '" + diskIdx[i] + "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return 11;
					}

					// Current operation state: element 0 is 1 while an operation runs, element 1
					// names it (17 format, 20 or 23 a test).
					int diskstatus[] = raidcmd
						.setScsiDeviceOperation(disk, 9,
								0, -1);
					// A disk in a logical drive may be tested only when its status is 0 or 9.
					if (disk.getLogicalDriveID() != 0
							&& driveStatus != 0
							&& driveStatus != 9) {
						stdOP.setValues(
								"",
								1,
								15,
								raidcmd.getProperty("command_set_disk_clear_belong_Ld")
										+ ": '" + diskIdx[i] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}

					// Status 25: a disk busy with a format always fails; a running test allows
					// only the stop action.
					if (driveStatus == 25)
					{
						if (diskstatus[0] == 1
								&& diskstatus[1] == 17) {
							stdOP.setValues(
									"",
									1,
									16,
									raidcmd.getProperty("command_set_disk_format_formating")
											+ ": '" + diskIdx[i] + "'", null,
									null);
							raidcmd.println(stdOP.getOutput());
							return 16;
						} else if (diskstatus[0] == 1
								&& diskstatus[1] == 20) {
							if (action != 16) {
								stdOP.setValues(
										"",
										1,
										16,
										raidcmd.getProperty("command_set_disk_rwtest_Testing")
												+ ": '" + diskIdx[i] + "'",
										null, null);
								raidcmd.println(stdOP.getOutput());
								return 16;
							}
						} else if (diskstatus[0] == 1
								&& diskstatus[1] == 23) {
							if (action != 16) {
								stdOP.setValues(
										"",
										1,
										16,
										raidcmd.getProperty("command_set_disk_rwtest_Testing")
												+ ": '" + diskIdx[i] + "'",
										null, null);
								raidcmd.println(stdOP.getOutput());
								return 16;
							}
						}
					} else {
						// Not busy: stopping has nothing to stop, and a new test is refused when
						// the last operation reported 0xFFFF.
						if (action == 16) {
							stdOP.setValues(
									"",
									1,
									15,
									raidcmd.getProperty("command_set_disk_rwtest_Not_Testing")
											+ ": '" + diskIdx[i] + "'", null,
									null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						} else if ((action == 20 || action == 23)
								&& diskstatus[0] == 0xFFFF) {
							stdOP.setValues(
									"",
									1,
									15,
									raidcmd.getProperty("command_set_disk_rwtest_Op_Complete_with_error"),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						}
					}

					// starting a test needs a disk in status 0 without reserved space
					if ((action == 23
							|| action == 20 || action == 24)
							&& !(driveStatus == 0 && disk.getReservedSpaceSize() == 0) ) {
						return RaidToolLib.invalidStatus(raidcmd, disk.
								getDriveStatusString());
					}

				} catch (Exception e) {
					stdOP.setValues(
							"",
							1,
							1,
							"",
							null, null);
					raidcmd.println(stdOP.getOutput());
					return 1;
				}
			}

			for (int i = 0; i < diskIdx.length; i++) {
				Disk disk = (Disk) aDisks.get(diskIdx[i]);

				// Action 16 falls through to the chain below without a match, so only the stop is
				// sent.
				if (action == 16) { // stop test
					try {
						raidcmd
								.setScsiDeviceOperation(disk, 9,
										action, 0);
					} catch (Exception e) {
						stdOP.setValues("", 1, 1, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
				}
				if (action == 20) { // start read / write test
					try {
						raidcmd.setScsiDeviceOperation(disk,
								9, action, modeFlag);
					} catch (Exception e) {
						stdOP.setValues("", 1, 1, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
				} else if (action == 23) {
					try {
						raidcmd.setScsiDeviceOperation(disk,
								9, action, modeFlag);
					} catch (Exception e) {
						stdOP.setValues("", 1, 1, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
				} else if (action == 1) {
					try {
						raidcmd
								.setScsiDeviceOperation(disk, 9,
										action, modeFlag);
					} catch (Exception e) {
						// failure is ignored
					}
				} else if (action == 24) {
					// The first step's failure is ignored; only a failure of the following 23
					// aborts with code 1.
					try {
						raidcmd
								.setScsiDeviceOperation(disk, 9,
										1, modeFlag);
					} catch (Exception e) {
						// failure is ignored
					}
					try {
						raidcmd.setScsiDeviceOperation(disk,
								9,
								23, modeFlag);
					} catch (Exception e) {
						stdOP.setValues("", 1, 1, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}
				}
			}

			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
		} while (false);
		return retCode;
	}
	
	/**
	 * Refresh drives, volumes and disks so the status checks below see current controller state;
	 * any failure returns 21.
	 */
	private int DiskMediaScan(RaidCmd raidcmd, int[] diskIdx, int opType,
			int priority) {
		Device device = raidcmd.m_device;
		// update disk information
		try {
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
			device.initAllDisks();
		} catch (Exception e) {
			stdOP.setValues("", 1, 21, "",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}

		int retCode = 0;
		// get drive objects
		ArrayList aDisks = device.dataManager
				.getEIObjects(11);
		int diskcnt = aDisks.size();
		// Indexes are checked up front. Status checks and the scan request then run together for
		// each disk, so earlier disks may already be scanning when a later one fails.
		do {
			// make sure disks are available
			for (int i = 0; i < diskIdx.length; i++) {
				if (diskIdx[i] >= diskcnt) {
					stdOP.setValues("", 1,
							11,
							" '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 11;
				}
			}
			for (int i = 0; i < diskIdx.length; i++) {
				Disk disk = (Disk) aDisks.get(diskIdx[i]);
				// Null entries are skipped without an error.
				if (disk != null) {
					int status = disk.getDriveStatus();
					int state = disk.getDriveState();
					int id = disk.getLogicalDriveID();
					// Only disks with status 9 may be scanned.
					if (status != 9) {
						stdOP.setValues(
								"",
								1,
								15,
								raidcmd.getProperty("command_set_scan_failed_not_global_spare")
										+ ": '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
					// under scanning
					if ((state & 0x01) == 0x01) {
						if(opType != 145) {
							stdOP.setValues(
									"",
									1,
									16,
									raidcmd.getProperty("command_set_scan_in_scanning")
											+ " '" + diskIdx[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 16;
						}
					}
					// The checks below refuse a disk whose logical drive ID is not 0 when it is
					// off-line (state bit 0x80), initializing, rebuilding, being added, bad, or
					// already scanning.
					if (id != 0 && (state & 0x80) > 0) {
						stdOP.setValues("",
								1,
								15,
								"Disk status: off-line",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
						
					if (id != 0
							&& (status == 4)) {
						stdOP.setValues("",
								1,
								15,
								raidcmd.getProperty("commnad_set_scan_disk_failed_init"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
					if (id != 0
							&& (status == 5)) {
						stdOP.setValues("",
								1,
								15,
								raidcmd.getProperty("command_set_scan_disk_failed_rebuilding"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
					if (id != 0
							&& (status == 6)) {
						stdOP.setValues("",
								1,
								15,
								raidcmd.getProperty("command_set_scan_disk_failed_adding"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
					if (id != 0
							&& (status == 63 || (status >= 0xFC && status <= 0xFF))) {
						stdOP.setValues("", 1,
								15,
								"Disk status: Bad", null, null);
						raidcmd.println(stdOP.getOutput());
						return 15;
					}
					if (id != 0 && (state & 0x01) == 0x01) {
						if(opType != 145) {
							stdOP.setValues("",
									1,
									15,
									raidcmd.getProperty("command_set_scan_disk_failed_scanning"),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						}
					}
					
					// Aborting needs a scan in progress.
					if((state & 0x01) != 0x01) {
						if(opType == 145) {

							stdOP.setValues("",
									1,
									15,
									raidcmd.getProperty("command_set_abort_scan_disk_failed_not_scanning")
											+ " '" + diskIdx[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 15;
						}
					}
					
					try {
						if(opType == 145)
							device.setDiskMediaScanAbort(disk);
						else
							device.setDiskMediaScan(disk, opType, priority);
						// Refresh the cached disk object after each request, so its status is
						// current.
						device.refreshEIObjectData(disk);
					} catch (AgentException e1) {
						stdOP.setValues("", 1, 1, "",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return 1;
					}  catch (EIException e) {
						stdOP.setValues("", 1, 21,
								"", null, null);
						raidcmd.println(stdOP.getOutput());
						return 21;
					}
				}
			}
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			
		} while (false);
		return retCode;
	}
}
