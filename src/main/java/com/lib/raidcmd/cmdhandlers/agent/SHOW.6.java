package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.IscsiIQN;
import jalterix.data.LunPackage;
import jalterix.dataService.BAT;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.SpinProgressThread;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * Command handler that lists host LUN mappings, filtered by partition/snapshot IDs, channel,
 * target ID and LUN, and formats them through the shared StdOutput.
 */
public class SHOW implements ICommand {

    static StdOutput stdOP;

    /**
     * Returns the StdOutput return code; any option it cannot parse returns the invalid-parameter
     * result at once, and a failure while collecting mappings returns the Fail result.
     */
    public int getHostLunMaps(RaidCmd rcmd, String[] parms, boolean run) {
        Device device = rcmd.m_device;

        boolean bFindFlag = false;
        ArrayList CommandResult[] = null;
        ArrayList chBlock = null;
        int tol = 0;

        HashMap<Long, Boolean> vvIDs = new HashMap<Long, Boolean>();
        HashMap<Integer, Boolean> chIDs = new HashMap<Integer, Boolean>();
        HashMap<Integer, Boolean> scsiIDs = new HashMap<Integer, Boolean>();
        HashMap<Integer, Boolean> lunIDs = new HashMap<Integer, Boolean>();
        boolean showList = false;
        boolean noRetCode = false;
        boolean screenArgExist = false;

        // Looks ahead for "-status" before the main parse, so the one-selector rule below is
        // already relaxed when "part=", "si=" or "ch=" comes before "-status" on the line.
        for(int i = 0; i < parms.length; i++){
            if( parms[i].equalsIgnoreCase("-status") ){
                noRetCode = true;
                break;
            }
        }

        SpinProgressThread spThread = null;
        try {
            spThread = new SpinProgressThread(rcmd, true);
            device.initAllChannels();
            device.initAllHostLuns();
            // Load errors are swallowed here, so the listing goes on with whatever state the
            // device already held.
            device.initAllSASAndBASAndBAT();
        } catch (Exception ignored) {
        } finally {
            spThread.setRun(false);
        }

        // Starts at 1 because parms[0] is not an option and would otherwise be rejected by the
        // final else branch.
        for (int i = 1; i < parms.length; i++) {

            // Only one of "part=", "si=" or "ch=" may appear unless "-status" was given; a second
            // one is rejected.
            if (parms[i].toLowerCase().startsWith("part=") ) {
                if(noRetCode)
                    ;
                else if(screenArgExist == false)
                   screenArgExist = true;
                else
                    return RaidToolLib.invalidParamter(rcmd, parms[i]);

                String partIDs[] = parms[i].substring(5).split(",");
                for (int j = 0; j < partIDs.length; j++) {
                    try {
                        // IDs are hexadecimal, e.g. "part=1A,2F" gives 26 and 47; a bad hex digit
                        // falls into the catch and reports the whole option as invalid.
                        long id = Long.parseLong(partIDs[j], 16);
                        if (device.getVirtualVolObject(id) != null) {
                            vvIDs.put(id, Boolean.FALSE);
                        } else
                            return RaidToolLib.notExist(rcmd, "No such partition'" + partIDs[j] + "'");
                    } catch (Exception e) {
                        return RaidToolLib.invalidParamter(rcmd, parms[i]);
                    }
                }
            } else if (parms[i].toLowerCase().startsWith("si=")) {
                if(noRetCode)
                    ;
                else if(screenArgExist == false)
                    screenArgExist = true;
                else
                    return RaidToolLib.invalidParamter(rcmd, parms[i]);

                String SIID[] = parms[i].substring(3).split(",");
                for (int j = 0; j < SIID.length; j++) {
                    try {
                        long id = Long.parseLong(SIID[j], 16);
                        if (device.getVirtualSnapshotObject(id) != null) {
                            // Snapshot image IDs share the vvIDs map with partitions, so both
                            // kinds later filter mappings the same way.
                            vvIDs.put(id, Boolean.FALSE);
                        } else
                            return RaidToolLib.notExist(rcmd, "No such Snapshot Image'" + SIID[j] + "'");
                    } catch (Exception e) {
                        return RaidToolLib.invalidParamter(rcmd, parms[i]);
                    }
                }
            } else if (parms[i].toLowerCase().startsWith("ch=") || parms[i].toLowerCase().startsWith("channel=")) {
                if(noRetCode)
                    ;
                else if(screenArgExist == false)
                    screenArgExist = true;
                else
                    return RaidToolLib.invalidParamter(rcmd, parms[i]);

                // Cuts at the first '=' so both "ch=" and "channel=" work; channel numbers are
                // decimal and match physical channel numbers.
                String chid[] = parms[i].substring(parms[i].indexOf("=") + 1).split(",");
                for (int j = 0; j < chid.length; j++) {
                    try {
                        chIDs.put(Integer.parseInt(chid[j]), Boolean.FALSE);
                    } catch (Exception e) {
                        return RaidToolLib.invalidParamter(rcmd, parms[i]);
                    }
                }
            } else if (parms[i].toLowerCase().startsWith("id=")) {
                // Target IDs and LUNs are decimal and can be combined with any other filter; they
                // need no one-selector check.
                String scsi[] = parms[i].substring(3).split(",");
                for (int j = 0; j < scsi.length; j++) {
                    try {
                        scsiIDs.put(Integer.parseInt(scsi[j]), Boolean.FALSE);
                    } catch (Exception e) {
                        return RaidToolLib.invalidParamter(rcmd, parms[i]);
                    }
                }
            } else if (parms[i].toLowerCase().startsWith("lun=")) {
                String lun[] = parms[i].substring(4).split(",");
                for (int j = 0; j < lun.length; j++) {
                    try {
                        lunIDs.put(Integer.parseInt(lun[j]), Boolean.FALSE);
                    } catch (Exception e) {
                        return RaidToolLib.invalidParamter(rcmd, parms[i]);
                    }
                }
            } else if (parms[i].equalsIgnoreCase("-l")) {
                showList = true;
            } else if (parms[i].equalsIgnoreCase("-status") ){
                noRetCode = true;
            }else {
                return RaidToolLib.invalidParamter(rcmd, parms[i]);
            }
        }

        boolean argVV = vvIDs.size() > 0;
        boolean argCh = chIDs.size() > 0;
        boolean argScsi = scsiIDs.size() > 0;
        boolean argLun = lunIDs.size() > 0;

        // This still passes "si=" together with "ch=" in the same run if both were accepted; only
        // the vvIDs/chIDs pair is checked, and only without "-status".
        if(    !noRetCode
             && argVV
             && argCh
          ){
            return RaidToolLib.invalidParamter(rcmd, "specify only one of 'part=' or 'channel='" );
        }

        Channel[] chs;

        try {

            spThread = new SpinProgressThread(rcmd, true);
            chs = device.getHostChannel();

            // Sorts by physical channel number so rows come out in channel order; ties keep their
            // relative order because Arrays.sort on objects is stable.
            Arrays.sort(chs, new Comparator<Channel>() {
                public int compare(Channel ch1, Channel ch2) {
                    int chNum1 = ch1.getPhysicalChannelNumber();
                    int chNum2 = ch2.getPhysicalChannelNumber();
                    if (chNum1 > chNum2)
                        return 1;
                    else if (chNum1 < chNum2)
                        return -1;
                    else
                        return 0;
                }
            });

            // count the matching mappings to size the result array
            for (Channel ch : chs) {
                if (argCh && chIDs.get(ch.getPhysicalChannelNumber()) == null) {
                    continue;
                }
                // LUN numbers run from 0 to getMaxSupportLun() - 1 for every target ID.
                int lunCnt = ch.getMaxSupportLun();

                int pids[] = ch.getHostIdList(true);// primary slot / controller A
                int sids[] = ch.getHostIdList(false);

                Integer k;
                Vector<LunPackage> lunPacks;
                for (Integer pid : pids) {
                    if (argScsi && scsiIDs.get(pid) == null) {
                        continue;	// skip
                    }
                    for (k = 0; k < lunCnt; k++) {
                        if (argLun && lunIDs.get(k) == null) continue;	// skip
                        lunPacks = device.getHostLun(ch.getLogicalChannelNumber(), pid, k);
                        if (argVV) {
                            for (LunPackage lunPack : lunPacks) {
                                // Only package type 2 entries are counted when a volume filter is
                                // set, matching the fill pass.
                                if (lunPack.getPackageType() == 2
                                    && vvIDs.get(lunPack.getSnapshotLVolId()) != null) {

                                    tol++;
                                }
                            }
                        } else {
                            // Without a volume filter every package is counted, while the fill
                            // pass skips packages whose type is not 2, so non-type-2 packages
                            // would leave null slots at the end of the array.
                            tol += lunPacks.size();
                        }
                    }
                }
                for (Integer sid : sids) {
                    if (argScsi && scsiIDs.get(sid) == null) {
                        continue;	// skip
                    }
                    for (k = 0; k < lunCnt; k++) {
                        if (argLun && lunIDs.get(k) == null) continue;	// skip
                        lunPacks = device.getHostLun(ch.getLogicalChannelNumber(), sid, k);
                        if (argVV) {
                            for (LunPackage lunPack : lunPacks) {
                                if (lunPack.getPackageType() == 2
                                    && vvIDs.get(lunPack.getSnapshotLVolId()) != null) {

                                    tol++;
                                }
                            }
                        } else {
                            tol += lunPacks.size();
                        }
                    }
                }

            }

            // With no matches CommandResult stays null and itemList below stays null too.
            if (tol != 0) {
                CommandResult = new ArrayList[tol];
            }
            int index = 0;

            boolean isAssignByLocation = rcmd.m_device.isAssignByLocation();
            boolean isRedundant = rcmd.m_device.isRedundantEnabled();

            Channel[] channels = chs;
            for (Channel ch : channels) {
                if (argCh && chIDs.get(ch.getPhysicalChannelNumber()) == null) {
                    continue;
                }
                int lunCnt = ch.getMaxSupportLun();

                int pids[] = ch.getHostIdList(true);// primary slot / controller A
                int sids[] = ch.getHostIdList(false);

                Integer k;
                IscsiIQN iqn;
                BAT bat;
                Vector<LunPackage> lunPacks;
                for (Integer pid : pids) {
                    if (argScsi && scsiIDs.get(pid) == null) {
                        continue;	// skip
                    }
                    for (k = 0; k < lunCnt; k++) {
                        if (argLun && lunIDs.get(k) == null) continue;	// skip
                        lunPacks = device.getHostLun(ch.getLogicalChannelNumber(), pid, k);
                        for (LunPackage lunPack : lunPacks) {
                            // Skips non-type-2 packages, and with a volume filter also packages
                            // whose volume ID was not requested.
                            if (lunPack.getPackageType() != 2
                                            || argVV && vvIDs.get(lunPack.getSnapshotLVolId()) == null) {
                                continue;
                            }
                            bat = device.getBATObject(lunPack.getSnapshotLVolId());

                            // Each row is a list of columns in the same order as the headers built
                            // after the loops; adding or removing a column must change both.
                            CommandResult[index] = new ArrayList();
                            chBlock = CommandResult[index++];

                            chBlock.add(Integer.valueOf(ch.getPhysicalChannelNumber()));
                            chBlock.add(pid);
                            chBlock.add(k);

                            if (showList){
                                chBlock.add(Integer.valueOf( lunPack.getActualLun() ) );
                            }

                            // A BAT that is neither volume nor snapshot adds no Media cell,
                            // shifting every later column of that row one place left.
                            if (bat != null) {
                                if (bat.isVirtualVolume()) {
                                    chBlock.add("PART");
                                } else if (bat.isVirtualSnapshot()) {
                                    chBlock.add("SI");
                                }
                            } else {
                                chBlock.add("");
                            }

                            iqn = null;
                            if (device.supportIscsiIQN()) {
                                iqn = RaidToolLib.getIQNByID(device, lunPack.getHostId());
                            }

                            chBlock.add(bat == null ? "" : bat.getName());
                            chBlock.add(Long.toHexString(lunPack.getSnapshotLVolId()).toUpperCase());
                            // Rows from primary host IDs are labelled SlotA/Primary; secondary IDs
                            // below get SlotB/Secondary; without redundancy the cell is empty.
                            chBlock.add(isRedundant ? (isAssignByLocation ? "SlotA" : "Primary") : "");


                            if (RaidToolLib.isFilterEnabled(rcmd)) {

                                if ( showList ) {

                                    // Wildcard mappings have no single host, so their host columns
                                    // stay blank but still hold their place.
                                    if (lunPack.isWildcard()) {
                                        chBlock.add("");
                                        chBlock.add("");
                                    } else {
                                        if( device.supportIscsiIQN() ){
                                            try {
                                                // iqn can be null when no IQN matches; the resulting
                                                // exception is caught and becomes blank cells.
                                                chBlock.add(iqn.getHostIQN());
                                                chBlock.add(iqn.getAliasName());
                                            } catch (Exception e) {
                                                chBlock.add("");
                                                chBlock.add("");
                                            }
                                        } else {
                                            chBlock.add(lunPack.getHostId());
                                            chBlock.add(lunPack.getAliasName());
                                        }
                                    }

                                    chBlock.add(lunPack.isBootable().toString());
                                    chBlock.add(lunPack.getPriorityString());
                                    chBlock.add(lunPack.getProtectMode() == 1 ? "Read-Only" : "Read-Write");

                                } else {

                                    if (lunPack.isWildcard()) {
                                        chBlock.add("");
                                    } else {
                                        // This path checks iqn for null, so when iSCSI is
                                        // supported but no IQN matches, the plain host ID is shown
                                        // instead of a blank; the secondary branch below shows a
                                        // blank.
                                        if ( device.supportIscsiIQN() && iqn!=null ) {
                                            try {
                                                chBlock.add(iqn.getHostIQN());
                                            } catch (Exception e) {
                                                chBlock.add("");
                                            }
                                        } else
                                            chBlock.add(lunPack.getHostId());
                                    }
                                }
                            }
                        }
                    }
                }
                // Same row layout as the primary loop above; only the Assigned label differs.
                for (Integer sid : sids) {
                    if (argScsi && scsiIDs.get(sid) == null) {
                        continue;	// skip
                    }
                    for (k = 0; k < lunCnt; k++) {
                        if (argLun && lunIDs.get(k) == null) {
                            continue;
                        }
                        lunPacks = device.getHostLun(ch.getLogicalChannelNumber(), sid, k);
                        for (LunPackage lunPack : lunPacks) {
                            if (lunPack.getPackageType() != 2
                                            || argVV && vvIDs.get(lunPack.getSnapshotLVolId()) == null) {
                                continue;
                            }
                            bat = device.getBATObject(lunPack.getSnapshotLVolId());

                            CommandResult[index] = new ArrayList();
                            chBlock = CommandResult[index++];

                            chBlock.add(Integer.valueOf(ch.getPhysicalChannelNumber()));
                            chBlock.add(Integer.valueOf(sid));
                            chBlock.add(Integer.valueOf(k));

                            if (showList) {
                                chBlock.add(Integer.valueOf(lunPack.getActualLun()));
                            }

                            if (bat != null) {
                                if (bat.isVirtualVolume()) {
                                    chBlock.add("PART");
                                } else if (bat.isVirtualSnapshot()) {
                                    chBlock.add("SI");
                                }
                            } else {
                                chBlock.add("");
                            }

                            iqn = null;
                            if (device.supportIscsiIQN()) {
                                iqn = RaidToolLib.getIQNByID(device, lunPack.getHostId());
                            }

                            chBlock.add(bat == null ? "" : bat.getName());
                            chBlock.add(Long.toHexString(lunPack.getSnapshotLVolId()).toUpperCase());
                            chBlock.add(isRedundant ? (isAssignByLocation ? "SlotB" : "Secondary") : "");
                            if (RaidToolLib.isFilterEnabled(rcmd)) {

                                if (showList) {

                                    if (lunPack.isWildcard()) {
                                        chBlock.add("");
                                        chBlock.add("");
                                    } else {
                                        if ( device.supportIscsiIQN() ) {
                                            try {
                                                chBlock.add(iqn.getHostIQN());
                                                chBlock.add(iqn.getAliasName());
                                            } catch (Exception e) {
                                                chBlock.add("");
                                                chBlock.add("");
                                            }
                                        } else {
                                            chBlock.add(lunPack.getHostId());
                                            chBlock.add(lunPack.getAliasName());
                                        }
                                    }

                                    chBlock.add(lunPack.isBootable().toString());
                                    chBlock.add(lunPack.getPriorityString());
                                    chBlock.add(lunPack.getProtectMode() == 1 ? "Read-Only" : "Read-Write");

                                } else {

                                    if (lunPack.isWildcard()) {
                                        chBlock.add("");
                                    } else {
                                        if ( device.supportIscsiIQN()) {
                                            try {
                                                chBlock.add(iqn.getHostIQN());
                                            } catch (Exception e) {
                                                chBlock.add("");
                                            }
                                        } else
                                            chBlock.add(lunPack.getHostId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception E) {
            // setRun(false) is called here and again in finally; calling it twice has to be
            // harmless.
            spThread.setRun(false);
            return RaidToolLib.Fail(rcmd);
        } finally {
            spThread.setRun(false);
        }

        ArrayList itemList = null;
        if (tol > 0) {
            itemList = new ArrayList();
            itemList.add("Ch");
            itemList.add("Target");
            itemList.add("LUN");

            if (showList) {
                itemList.add("LUN-number");
            }

            itemList.add("Media");
            itemList.add("Name");
            itemList.add("ID");
            itemList.add("Assigned");

            if (RaidToolLib.isFilterEnabled(rcmd)) {
                if (showList) {
                    String itemHostId = "";
                    // The host column header reflects the transport: "WWN", "IQN", "WWN/IQN", or
                    // "Host-ID" when neither applies.
                    if (device.isHCFibre()) {
                        itemHostId += "WWN";
                    }
                    if (device.supportIscsiIQN()) {
                        if (itemHostId.length() > 0) {
                            itemHostId += "/";
                        }
                        itemHostId += "IQN";
                    }
                    itemList.add(itemHostId.length() > 0 ? itemHostId : "Host-ID");
                    itemList.add("Alias Name");
                    itemList.add("Bootable");
                    itemList.add("Priority");
                    itemList.add("mode");
                } else {
                    itemList.add("Host-ID");
                }
            }
        }

        // Presentation type 1 is used for the long "-l" layout and 2 otherwise; "-status" always
        // forces 2.
        int presentType = (showList ? 1 : 2);

        // "-status" forces return code -1 instead of 0; the summary line starts with the match
        // count, e.g. "3 " followed by the localized text.
        stdOP.setValues("",
                ( noRetCode ? 2 : presentType ),
                ( noRetCode ? -1 : 0 ),
                tol + " " + rcmd.getProperty("command_show_map_shown"), itemList, CommandResult);
        // run selects formatted output for display; otherwise the raw result form is printed.
        if (run) {
            rcmd.println(stdOP.getOutput());
        } else {
            rcmd.println(stdOP.getResult());
        }

        return stdOP.getRetCode();
    }
}
