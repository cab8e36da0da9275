package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

public class SET implements ICommand {
	StdOutput stdOP;

	private int nonInteractiveIqnSetting(RaidCmd raidcmd, String[] arrayParms) {

		if (!raidcmd.m_device.isISCSI())
			return RaidToolLib.notSupportFW(raidcmd,
					raidcmd.getProperty("command_show_iqn_not_support"));

		if (!raidcmd.m_device.supportIscsiIQN())
			return RaidToolLib.notSupportFW(raidcmd,
					raidcmd.getProperty("command_set_chap_not_support"));

		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);

		// At most nine arguments are accepted; arrayParms[9] is the first extra one and is echoed
		// in the error.
		if (arrayParms.length > 9)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[9]);

		IscsiIQN iqn;
		String hostIQN = "";
		String aliasName = "";
		String userName = "";
		String userPwd = "";
		String targetName = "";
		String targetPwd = "";
		String ip = "0.0.0.0";
		String mask = "0.0.0.0";
		String identifier = "";

		// get identifier
		identifier = arrayParms[1];

		// Options start at index 2, after the identifier. An option given twice keeps its last
		// value. Any key=value with an empty value is rejected with code 5.
		for (int i = 2; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("name=")) {
				aliasName = arrayParms[i].substring(5);
				if (aliasName.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("user=")) {
				userName = arrayParms[i].substring(5);
				if (userName.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("password=")) {
				userPwd = arrayParms[i].substring(9);
				if (userPwd.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("target=")) {
				targetName = arrayParms[i].substring(7);
				if (targetName.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("target-password=")) {
				targetPwd = arrayParms[i].substring(16);
				if (targetPwd.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("ip=")) {
				ip = arrayParms[i].substring(3);
				if (ip.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else if (arrayParms[i].startsWith("mask=")) {
				mask = arrayParms[i].substring(5);
				if (mask.length() == 0) {
					stdOP.setValues("", 1, 5, " '" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			} else
				return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
		}

		String retString = "";

		// These checks do not stop at the first failure; each one overwrites retString, so when
		// several fail only the last message is printed.
		if (!aliasName.equals("") && aliasName.length() != 0	&& aliasName.length() > 16)
			retString = raidcmd.getProperty("command_set_iqn_alias_name_too_long");

		if (!hostIQN.equals("") && hostIQN.length() != 0 && hostIQN.length() > 148)
			retString = raidcmd.getProperty("command_set_iqn_host_iqn_too_long");

		if (userName.length() != 0 && !userName.equals("")	&& userName.length() > 32)
			retString = raidcmd.getProperty("command_set_iqn_user_name_too_long");

		if (userPwd.length() != 0 && !userPwd.equals("") && userPwd.length() > 16)
			retString = raidcmd.getProperty("command_set_iqn_user_pwd_too_long");

		if (targetName.length() != 0 && !targetName.equals("") && targetName.length() > 32)
			retString = raidcmd.getProperty("command_set_iqn_target_name_too_long");

		if (targetPwd.length() != 0	&& !targetPwd.equals("") && targetPwd.length() > 16)
			retString = raidcmd.getProperty("command_set_iqn_target_pwd_too_long");

		if (!ip.equals("") && ip.length() != 0 && !RaidCmd.isValidIp(ip))
			retString = raidcmd.getProperty("command_set_iqn_ip_addr_invalid") + ":  '" + ip + "'";

		if (!mask.equals("")&& mask.length() != 0 && !RaidCmd.isValidIp(mask))
			retString = raidcmd.getProperty("command_set_iqn_mask_invalid");

		if (!retString.equals("") && retString != null) {
			stdOP.setValues("", 1, 5, retString, null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

		Device device = raidcmd.m_device;
		// Errors while refreshing host attributes are ignored, so the list below is whatever
		// dataManager holds, possibly from an earlier read.
		try{
			device.getAllISCSIHostAttribute();
		}  catch (Exception e) {}

		ArrayList aIQNs = device.dataManager.getEIObjects(30);

		boolean found = false;
		iqn = null;
		// The loop breaks on the first entry whose alias equals the identifier, so once found is
		// true, iqn is that entry and the fallbacks below read from it.
		for (int i = 0; i < aIQNs.size(); i++) {
			iqn = (IscsiIQN) aIQNs.get(i);

			if (iqn.getAliasName().equals(identifier)) {
				found = true;
				break;
			}
		}
		if (!found) {
			stdOP.setValues("", 1, 11, raidcmd.getProperty("command_remove_iscsi_no_such_iqn") + "  '" + identifier
					+ "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 11;
		}

		// Reject a host IQN or alias name already used by another entry
		for (int i = 0; i < aIQNs.size(); i++) {
			IscsiIQN tmpiqn = (IscsiIQN) aIQNs.get(i);

			if ((hostIQN.length() != 0) && tmpiqn.getHostIQN().equals(hostIQN)) {
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_iqn_exist") + "  '"	+ hostIQN + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 20;
			}

			if ((aliasName.length() != 0)	&& tmpiqn.getAliasName().equals(aliasName)) {
				stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_iqn_alias_name_exist") + "  '" + aliasName + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 20;
			}
		}

		// Options left blank fall back to the selected entry's current values, so setIQN always
		// sends a complete record and unspecified fields keep their settings.
		if (aliasName.equals("") || (aliasName.length() == 0))
			aliasName = iqn.getAliasName();

		if (hostIQN.equals("") || (hostIQN.length() == 0))
			hostIQN = iqn.getHostIQN();

		if (userName.length() == 0 || (userName.equals("")))
			userName = iqn.getUserName();

		if (userPwd.length() == 0 && (userPwd.equals("")))
			userPwd = iqn.getUserPassword();

		if (targetName.length() == 0 || (targetName.equals("")))
			targetName = iqn.getTargetName();

		if (targetPwd.length() == 0 || (targetPwd.equals("")))
			targetPwd = iqn.getTargetPassword();

		if (ip.equals("") || (ip.length() == 0))
			ip = iqn.getIp();

		if (mask.equals("") || (mask.length() == 0))
			mask = iqn.getNetMask();

		return setIQN(raidcmd, iqn, iqn.getId(), aliasName, hostIQN, userName, userPwd, targetName, targetPwd, ip, mask);

	}
	/**
	 *
	 *  Set iscsi initiator iqn
	 *
	 */
	private int setIQN(RaidCmd raidcmd, IscsiIQN selIQN, int Id, String aliasName, String hostIQN, String userName, String userPassword, String targetName, String targetPassword, String ip, String mask) {

		// Map keys are attribute ids passed to setAttriData, and the entry id is sent as a decimal
		// string. Insertion order is kept by LinkedHashMap.
		LinkedHashMap attriData = new LinkedHashMap();
		attriData.put(new Integer(1), new String(String.valueOf(Id)));
		attriData.put(new Integer(2), new String(hostIQN));
		attriData.put(new Integer(3), ip);
		attriData.put(new Integer(4), mask);
		attriData.put(new Integer(5), aliasName);

		attriData.put(new Integer(17), targetName);
		attriData.put(new Integer(18), targetPassword);
		attriData.put(new Integer(19), userName);
		attriData.put(new Integer(20), userPassword);

		// Any failure while applying the attributes maps to return code 1 with no message text.
		try {
			selIQN.setAttriData(attriData, raidcmd.m_device);
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;
		} catch (Exception ex) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
	}

	private int setSASExpand(RaidCmd raidcmd, String[] arrayParms) {

		RaidToolLib.initSnapshotValues(raidcmd.m_device);
		// Expanding a snapshot container requires a snapshot product level of exactly 2; any other
		// level returns 32.
		if(RaidToolLib.getSnapshotProductLevel() != 2)
		{
			stdOP.setValues("" ,1, 32, raidcmd.getProperty("command_create_snapshot_no_valid_license"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 32;
		}

		boolean bIsLD   = false, NoRequireParm = false;
		int idx         = 0, partIdx = 0, ldlvId = 0, MEOffset = 0;
		long SASUid     = 0, MESize = 0;

		// Four to six arguments are expected, and arguments 2 and 3 must be the keyword and the
		// index. With fewer than four, only the usage error is raised later; seven or more return
		// 5 at once.
		if (arrayParms.length < 4)
			NoRequireParm = true;
		else if (arrayParms.length >= 7){
			stdOP.setValues("",1, 5, arrayParms[6], null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		if(!NoRequireParm){
			// Any keyword other than "ld" is treated as a usage error, so the logical volume
			// branch below is never reached through this parser.
			if(arrayParms[2].equalsIgnoreCase("ld"))
				bIsLD = true;
			else
				NoRequireParm = true;
		}
		if(!NoRequireParm){
			try {
				idx = Integer.parseInt(arrayParms[3]);
			} catch (NumberFormatException nfe) {
				NoRequireParm = true;
			}
		}

		if (!NoRequireParm) {
			for (int i = 4; i < arrayParms.length; i++) {
				if (arrayParms[i].startsWith("part=")) {
					try {
						partIdx = Integer.parseInt(arrayParms[i].substring(5));
					} catch (NumberFormatException nfe) {
						NoRequireParm = true;
						break;
					}
				}
				else if (arrayParms[i].startsWith("scid=")) {
					try{
						// scid is read as hexadecimal, e.g. "1A2B" gives 6699. The error message
						// below prints it back in upper-case hex.
						SASUid = Long.valueOf(arrayParms[i].substring(5),16).longValue();
					} catch (NumberFormatException nfe) {
						NoRequireParm = true;
						break;
					}
				}
				else {
					NoRequireParm = true;
					break;
				}
			}
		}

		ArrayList<SAS> SASs;
		try {
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}
		SASs = raidcmd.m_device.dataManager.getEIObjects(20);
		// A zero uid means scid was not given. It defaults only when exactly one container exists;
		// zero or several return 3.
		if(SASUid == 0){
			if(SASs.size() == 1)
				SASUid = SASs.get(0).getSASUid();
			else{
				stdOP.setValues("" ,1, 20, raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 3;
			}
		}
		boolean NotFound = true;
		for(int i=0; i<SASs.size(); i++)
		{
			if(SASs.get(i).getSASUid() == SASUid)
			{
				NotFound = false;
				break;
			}
		}

		if(NotFound)
		{
			stdOP.setValues("" ,1, 11, raidcmd.getProperty("command_set_snapshot_sc_not_found") + " '" + Long.toHexString(SASUid).toUpperCase() + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		// Argument errors are reported only after the container lookup, so a missing or unknown
		// container is reported first even when the other arguments are malformed.
		if (NoRequireParm) {
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}

		Device device = raidcmd.m_device;
		if(bIsLD)
		{
			ArrayList aLDs = device.dataManager.getEIObjects(12);
			// idx is a position in the object list, not a device id; only the upper bound is
			// checked here.
			if (idx >= aLDs.size()) {

				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_ld_not_found") + " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}

			LogicalDrive ld = (LogicalDrive) aLDs.get(idx);

			// partIdx is zero-based: a drive with 2 partitions accepts 0 and 1.
			if (ld.getPartitionCount() < partIdx + 1) {
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_part_not_found") + " '" +partIdx+ "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}

			if(ld.isShutdown())
			{
				stdOP.setValues("" ,1, 15, "Can not create with logical drive '"+idx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}
			ldlvId = ld.getLogicalDriveID();
		}
		else
		{
			ArrayList aLVs = device.dataManager.getEIObjects(13);
			if (idx >= aLVs.size()) {

				stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_not_found") + " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			LogicalVolume lv = (LogicalVolume) aLVs.get(idx);

			if (lv.getPartitionCount() < partIdx + 1) {
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_part_not_found") + " '" +partIdx+ "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}

			if(lv.isShutdown())
			{
				stdOP.setValues("" ,1, 15, "Can not create with logical volume '"+idx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 15;
			}

			ldlvId = lv.getId();
		}

		// A partition that is mapped, or already used as a snapshot source or container, is
		// rejected with code 19, checked in that order.
		if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvId, partIdx))
		{
			stdOP.setValues("" ,1, 19, raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		}

		if(RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvId, partIdx))
		{
			stdOP.setValues("" ,1, 19, raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		}

		if(RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvId, partIdx))
		{
			stdOP.setValues("" ,1, 19, raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 19;
		}

		// Element 1 of the partition's vector is parsed as its size. The whole partition is added,
		// starting at offset 0, since MEOffset is never changed. Agent errors return 1 and EI
		// errors return 21.
		ArrayList p;
		try {
			p = device.getPartitionAllList(ldlvId);
			Vector pVec = (Vector) p.get(partIdx);
			MESize = Long.parseLong(pVec.elementAt(1).toString());
		} catch (AgentException ae) {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		} catch (EIException ee) {
			stdOP.setValues("", 1, 21, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 21;
		}

		return expandSAS(raidcmd, SASUid, ldlvId, partIdx, MEOffset, MESize);

	}

	private int expandSAS(RaidCmd raidcmd, long SASUid, long ldlvId, int partIdx, long MEOffset, long MESize) {

		try {
			// Any exception from the device call is reported as return code 2 without detail.
			raidcmd.m_device.setSASExtend(SASUid, ldlvId, partIdx, MEOffset, MESize);
			stdOP.setValues("",1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 0;
		} catch (Exception e) {
			stdOP.setValues("",1, 2, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 2;
		}

	}
}
