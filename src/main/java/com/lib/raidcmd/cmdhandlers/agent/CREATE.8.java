package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;

/**
 * Handles the agent-side create command; the body shown builds a host LUN map from the arguments
 * and hands it to setMap.
 */
public class CREATE implements ICommand {
    StdOutput stdOP;

    /**
     * Expects at least: [1] target kind (ld, lv, part or si), [2] target id, [3] channel, [4] SCSI
     * id, [5] LUN; later entries are key=value options. Returns the status code from whichever
     * RaidToolLib helper ends the command.
     */
    private int CreateHostLunMap(RaidCmd raidcmd, String[] arrayParms) {
        if (arrayParms.length < 6) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        try {
            // Snapshot objects are loaded only when the device supports snapshots, so on other
            // devices the BAS and BAT lists below can be empty.
            if (raidcmd.supportSnapshot())
            {
                raidcmd.m_device.initAllSASAndBASAndBAT();
            }
            // Any failure while loading is swallowed; lookups below then run against whatever
            // lists the data manager already holds.
            raidcmd.m_device.initAllLogicalDrives();
            raidcmd.m_device.initAllLogicalVolumes();
            raidcmd.m_device.initAllDisks();
        } catch (Exception e) {
            // do nothing
        }

        ArrayList aBASs = raidcmd.m_device.dataManager
                .getEIObjects(22);
        ArrayList aBATs = raidcmd.m_device.dataManager
                .getEIObjects(23);
        ArrayList aLDs = raidcmd.m_device.dataManager
                .getEIObjects(12);
        ArrayList aLVs = raidcmd.m_device.dataManager
                .getEIObjects(13);

        boolean bIsLd = false;
        boolean bIsBAS = false;
        boolean bSnapshotAlloc = false;

        // Both part and si select the snapshot path; bIsBAS is never set here, so that path always
        // looks the id up among BATs.
        if (arrayParms[1].equalsIgnoreCase("part")) // snapshot resource
            // (part / si)
        {
            bSnapshotAlloc = true;
        } else if (arrayParms[1].equalsIgnoreCase("si")) {
            bSnapshotAlloc = true;
        }

        // An unrecognised kind keeps bIsLd false and is treated as a logical volume.
        if (arrayParms[1].equalsIgnoreCase("ld")) {
            bIsLd = true;
        } else if (arrayParms[1].equalsIgnoreCase("lv")) {
            bIsLd = false;
        }

        int ldlvIdx = -1;
        int partIdx = 0;
        long basbatUid = -1;
        BAS bas = null;
        BAT bat = null;

        if (bSnapshotAlloc) {
            long basbatid = 0;
            try {
                // Snapshot ids are read as hexadecimal, for example "1a" gives 26; ld and lv
                // indexes below are decimal.
                basbatid = Long.valueOf(arrayParms[2], 16);
            } catch (NumberFormatException nfe) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
            }

            if (bIsBAS) {
                for (int i = 0; i < aBASs.size(); i++) {
                    if (basbatid == ((BAS) aBASs.get(i)).getBASUid()) {
                        bas = (BAS) aBASs.get(i);
                    }
                }
                if (bas == null) {
                    return RaidToolLib.notExist(raidcmd, " '" + basbatid + "'");
                }

                basbatUid = bas.getBASUid();
                ldlvIdx = bas.getLdLvId();

                // base is ld or lv
                for (int i = 0; i < aLDs.size(); i++) {
                    if (((LogicalDrive) aLDs.get(i)).getLogicalDriveID() == bas
                            .getLdLvId()) {
                        bIsLd = true;
                    }
                }
                partIdx = bas.getPartitionTag();
                // only the first logical drive is compared here
                if (aLDs.size() > 0 && ldlvIdx == ((LogicalDrive) aLDs.get(0))
                        .getLogicalDriveID()) {
                    bIsLd = true;
                }
            } else {
                // If several BATs share the id, the last match wins.
                for (int i = 0; i < aBATs.size(); i++) {
                    if (basbatid == ((BAT) aBATs.get(i)).getBATUid()) {
                        bat = (BAT) aBATs.get(i);
                    }
                }
                if (bat == null) {
                    return RaidToolLib
                            .notExist(
                                    raidcmd,
                                    raidcmd
                                            .getProperty("command_create_map_si_not_exist")
                                            + ": '" + basbatid + "'");
                }

                basbatUid = bat.getBATUid();

                // Inherits the drive or volume id and partition from the BAS the BAT belongs to;
                // with no matching BAS, ldlvIdx stays -1 and partIdx stays 0.
                BAS tmpBas = null;
                for (int i = 0; i < aBASs.size(); i++) {
                    if (bat.getBASUid() == ((BAS) aBASs.get(i)).getBASUid()) {
                        tmpBas = (BAS) aBASs.get(i);
                        ldlvIdx = tmpBas.getLdLvId(); // BAS belong to LD/LV
                        partIdx = tmpBas.getPartitionTag();
                        break;
                    }
                }
            }
            // basbatUid is still -1 only when the matched object itself reports -1 as its uid.
            if (basbatUid == -1) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
            }
        }// end of for snapshot resource --------------------
        else { // for ld, lv --------------------
            try {
                // Here the argument is a position in the LD or LV list, not a device id; it is
                // converted to the real id once checked.
                ldlvIdx = Integer.parseInt(arrayParms[2]);
            } catch (NumberFormatException nfe) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
            }

            if (bIsLd) {
                // Only the upper bound is checked, so a negative index reaches get() and throws
                // IndexOutOfBoundsException.
                if (ldlvIdx >= aLDs.size()) {
                    return RaidToolLib.notExist(raidcmd, ""
                            + raidcmd.getProperty("command_show_ld_not_found")
                            + " '" + ldlvIdx + "'");
                } else {
                    LogicalDrive ld = ((LogicalDrive) aLDs.get(ldlvIdx));
                    if (!ld.canMap()) {
                        return RaidToolLib.invalidStatus(raidcmd,
                                "Can not create map to logical drive '"
                                        + ldlvIdx + "'");
                    }
                }
                // From here on ldlvIdx holds the logical drive id rather than the list position.
                ldlvIdx = ((LogicalDrive) aLDs.get(ldlvIdx)).getLogicalDriveID();
            } else {
                if (ldlvIdx >= aLVs.size()) {
                    return RaidToolLib.notExist(raidcmd, ""
                            + raidcmd.getProperty("command_show_lv_not_found")
                            + " '" + ldlvIdx + "'");
                } else {
                    LogicalVolume lv = ((LogicalVolume) aLVs.get(ldlvIdx));
                    if (!lv.canMap()) {
                        return RaidToolLib.invalidStatus(raidcmd,
                                "Can not create logical volume '" + ldlvIdx
                                        + "'");
                    }
                }
                ldlvIdx = ((LogicalVolume) aLVs.get(ldlvIdx)).getId();
            }
        }

        int chId = -1;
        int scsiId = -1;
        int lunId = -1;

        try {
            chId = Integer.parseInt(arrayParms[3]);
        } catch (NumberFormatException nfe) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }
        try {
            scsiId = Integer.parseInt(arrayParms[4]);
        } catch (NumberFormatException nfe) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }
        try {
            lunId = Integer.parseInt(arrayParms[5]);
        } catch (NumberFormatException nfe) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
        }

        final int FILTER_TYPE_INCLUDE = 0;
        final int FILTER_TYPE_EXCLUDE = 1;
        final int FILTER_MODE_RW = 0;
        final int FILTER_MODE_RO = 1;

        boolean primary = true;
        boolean bMode = false;
        boolean bMask = false;
        boolean bWwn = false;
        boolean bName = false;
        boolean bType = false;
        boolean bIqn = false;
        boolean bHost = false;
        String wwn = null;
        // With no mask= option the mask is all ones, 16 hex digits.
        String mask = "FFFFFFFFFFFFFFFF";
        String iqnOrNickname = null;
        String name = null;

        int type = FILTER_TYPE_INCLUDE;
        int mode = FILTER_MODE_RW;
        // Options start after the five fixed arguments.
        int i = 6;
        String parm = null;

        for (; i < arrayParms.length; i++) {
            if (arrayParms[i].startsWith("wwn=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bWwn = true;
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.notSupportFW(
                            raidcmd,
                            raidcmd.getProperty("command_create_sys_not_support_filter"));
                }
                wwn = arrayParms[i].substring(4);
                // Short WWNs are left-padded with zeros to 16 digits, for example "abc" becomes
                // 0000000000000ABC.
                if (wwn.length() < 16) {
                    wwn = ("0000000000000000" + wwn).substring(wwn.length(),
                            wwn.length() + 16);
                }
                wwn = wwn.toUpperCase();

                if (!RaidToolLib.checkIsValidFilterHexID(wwn)){
                    return RaidToolLib.invalidParamter(raidcmd,
                            arrayParms[i].substring(4));
                }

            } else if (arrayParms[i].startsWith("iqn=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bIqn = true;

                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.notSupportFW(
                            raidcmd,
                            raidcmd.getProperty("command_create_sys_not_support_filter"));
                }
                iqnOrNickname = arrayParms[i].substring(4);
            } else if (arrayParms[i].startsWith("host=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bHost = true;

                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.notSupportFW(
                            raidcmd,
                            raidcmd.getProperty("command_create_sys_not_support_filter"));
                }
                // Shares iqnOrNickname with iqn=, so whichever of the two options comes last wins.
                iqnOrNickname = arrayParms[i].substring(5);// alias name given with "host="
            } else if (arrayParms[i].startsWith("mask=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bMask = true;
                mask = arrayParms[i].substring(5);
                // A mask must be exactly 16 hex digits; it is not padded like a WWN.
                if (mask.length() != 16 || !RaidToolLib.CheckIsValidFilterHexID(mask, 16)) {
                    return RaidToolLib.invalidParamter(raidcmd, mask);
                }

            } else if (arrayParms[i].startsWith("name=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bName = true;
                name = arrayParms[i].substring(5);

            } else if (arrayParms[i].startsWith("type=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bType = true;
                parm = arrayParms[i].substring(5);
                // Only the prefix is compared, so "includeX" is accepted as include.
                if (parm.startsWith("include")) {
                    type = FILTER_TYPE_INCLUDE;
                } else if (parm.startsWith("exclude")) {
                    type = FILTER_TYPE_EXCLUDE;
                } else {
                    return RaidToolLib.invalidParamter(raidcmd, parm);
                }

            } else if (arrayParms[i].startsWith("mode=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bMode = true;
                parm = arrayParms[i].substring(5);
                // Both branches give the same result; only the order of the checks differs.
                if (!bSnapshotAlloc) {
                    if (parm.startsWith("read-write")) {
                        mode = FILTER_MODE_RW;
                    } else if (parm.startsWith("read-only")) {
                        mode = FILTER_MODE_RO;
                    } else {
                        return RaidToolLib.invalidParamter(raidcmd, parm);
                    }
                } else {
                    if (parm.startsWith("read-only")) {
                        mode = FILTER_MODE_RO;
                    } else if (parm.startsWith("read-write")) {
                        mode = FILTER_MODE_RW;
                    } else {
                        return RaidToolLib.invalidParamter(raidcmd, parm);
                    }
                }

            } else if (arrayParms[i].startsWith("part=") && !bSnapshotAlloc) {
                try {
                    partIdx = Integer.parseInt(arrayParms[i].substring(5));
                } catch (NumberFormatException nfe) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
            } else if (arrayParms[i].startsWith("assign=")) {
                // Slot A is the default; slot B sets primary to false, which is sent as 2 instead
                // of 1.
                if (arrayParms[i].substring(7).equalsIgnoreCase(ArgString.slotB())) {
                    primary = false;
                } else if (!arrayParms[i].substring(7).equalsIgnoreCase(ArgString.slotA())) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

            } else {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
            }
        }// end of analyze
        // filters----------------------------------------

        if ((bType || bMask || bName || bMode) && !(bWwn || bIqn || bHost)) {
            stdOP
                    .setValues(
                            "",
                            1,
                            20,
                            raidcmd
                                    .getProperty("command_create_map_miss_filter_parameter"),
                            null, null);
            raidcmd.println(stdOP.getOutput());
            return 20;
        }

        try {
            // Checks that run only when the map target is a BAT.
            if (bat != null) {
                BAT batForCreateSAS = bat.getBelongBATForCreateSAS();
                ArrayList<ExtendedHostInfo> hostInfos = raidcmd.m_device.dataManager.getEIObjects(43);
                ArrayList<ExtendedHostInfo> hostInfosToRemove = new ArrayList<ExtendedHostInfo>();
        		for (int j = 0; j < hostInfos.size(); j++) {
        			ExtendedHostInfo meHostInfo = hostInfos.get(j);
        			// A BAT, or the BAT it uses when creating a SAS, that still appears in the
        			// extended host info list is treated as assigned to a remote host, and the map
        			// is refused.
        			if (meHostInfo.getMediaExtentVolumeId() == bat.getBATUid() || 
        					(batForCreateSAS != null && meHostInfo.getMediaExtentVolumeId() == batForCreateSAS.getBATUid())) {
        				hostInfosToRemove.add(meHostInfo);
        			}
        		}
        		if (hostInfosToRemove.size() > 0) {
        			return RaidToolLib.Fail(raidcmd,
        					"Target assigned to remote, please un-assign first!");
        		}

                SAS belongSAS = bat.getBelongSAS();
                if (belongSAS != null) {
                    boolean online = false;
                    // wait up to about 120 seconds for the target to come online,
                    // then prompt if it is still un-assigning
                    for (int loop = 120; loop > 0; --loop) {
                        raidcmd.m_device.refreshEIObjectData(belongSAS);
                        if (belongSAS.isOnline()) {
                            online = true;
                            break;
                        }
                        try {
                            // Interruption is ignored; the loop just moves to its next check.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }

                    if (online == false) {
                        // Answering n aborts; y maps even though the target is still offline.
                        PromptMessage prompt = new PromptMessage(raidcmd, "Target might be un-assigning, still want to map? (y or n)");
                        if (!prompt.DoAsk("y", "n")) {
                            return RaidToolLib.userAbort(raidcmd);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during these checks, including a failed refresh, ends the command as a
            // plain failure.
            return RaidToolLib.Fail(raidcmd);
        }

        // The slot is passed as 1 for A and 2 for B; snapshot targets pass the BAT uid, other
        // targets pass -1.
        return setMap(raidcmd, ldlvIdx, basbatUid, partIdx, chId, scsiId,
                lunId, bSnapshotAlloc, bIsLd, bIsBAS, primary ? 1 : 2, wwn, mask, name, type, mode,
                iqnOrNickname);
    }
}
