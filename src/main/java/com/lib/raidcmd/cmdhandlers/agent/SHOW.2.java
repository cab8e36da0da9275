package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE62;
import jalterix.data.ValidValueList;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.SAS;
import jalterix.event.Event;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.SpinProgressThread;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.LinkedList;

public class SHOW implements ICommand
{
    static StdOutput stdOP;
    String[] IdxToMin = new String[] {
        "",
        "1",
        "5",
        "10",
        "30",
        "60"
    };

    // Drive-side controller parameters.
    public int GetControllerDriveSideParameters(RaidCmd cmd, boolean text)
    {
        Device dev = ((RaidCmd) cmd).m_device;
        String detectFailStr = "";
        String SMARTSettingStr = "";
        PAGE62 controllerParams = dev.getPage62();
        ArrayList<String> itemList = new ArrayList<String>();
        ArrayList<String>[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList<String>();

        // A failed refresh is ignored, and the page's previously held values are shown instead.
        try {
            controllerParams.refreshData();
        } catch (AgentException _ex) {
        } catch (EIException _ex) {
        }

        if (controllerParams.getCurrentAutoDetectFailedDrivePeriod() == 0)
            detectFailStr = ((RaidCmd) cmd).getProperty("general_disabled");
        else
            detectFailStr = String.valueOf((float)(controllerParams.getCurrentAutoDetectFailedDrivePeriod() / 100)) + " sec";
        long mode = controllerParams.getMode();
        // The upper 16 bits of the mode word carry the SMART and detect fields, so it is shifted
        // down first; the later checks on bits 0, 2 and 18 re-read the unshifted mode.
        mode >>= 16;
        // This packs bits 0-1 and bit 3 of the shifted mode into a 0..4 code, with bit 3 landing
        // in bit 2. For example, shifted bits 1000b give 4 (fail drive) and 0011b gives 3. Any
        // other value leaves the setting string empty.
        long smart_value = (mode & 3L) | ((mode & 8L) >> 1);
        if (smart_value == 0L)
            SMARTSettingStr = ((RaidCmd) cmd).getProperty("general_disabled");
        else
        if (smart_value == 1L)
            SMARTSettingStr = ((RaidCmd) cmd).getProperty("command_show_disk_parm_detect_only");
        else
        if (smart_value == 2L)
            SMARTSettingStr = ((RaidCmd) cmd).getProperty("command_show_disk_parm_clone_drv");
        else
        if (smart_value == 3L)
            SMARTSettingStr = ((RaidCmd) cmd).getProperty("command_show_disk_parm_clone_replace");
        else
        if (smart_value == 4L)
            SMARTSettingStr = ((RaidCmd) cmd).getProperty("command_show_disk_parm_fail_drive");
        itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_disk_parm_disk_access_delay")));
        itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_disk_parm_scsi_io_timeout")));
        try {
            // Re-reads the unshifted mode because the SMART decoding above shifted the local copy
            // right by 16.
            mode = controllerParams.getMode();
            // The access delay is stored in 5-second units and the I/O timeout in 10 ms units. For
            // example, 3 gives "15 sec" and 50 gives "500 ms".
            valueList[0].add(new String((new StringBuilder(String.valueOf(controllerParams.getCurrentTimeDelayToAccess() * 5))).append(" sec").toString()));
            valueList[0].add(new String((new StringBuilder(String.valueOf(controllerParams.getCurrentSCSIIOTimeout() * 10))).append(" ms").toString()));
            ValidValueList vList = dev.getPageDataValueList(6, 2, 6);
            // On 3.47 firmware the SAF-TE row is shown only when the device reports valid values
            // for it. Older firmware always shows it.
            if (!dev.support347FW || vList.getNumberOfValue() != 0)
            {
                itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_disk_parm_safte_check_time")));
                // The polling period is in 10 ms units. Values of 100 or more print as whole
                // seconds (250 gives "2 sec"), smaller values print in ms (5 gives "50 ms"), and 0
                // means disabled.
                if (controllerParams.getCurrentSAFTEPollingPeriod() == 0)
                    valueList[0].add(new String(((RaidCmd) cmd).getProperty("general_disabled")));
                else
                if (controllerParams.getCurrentSAFTEPollingPeriod() >= 100)
                    valueList[0].add(new String((new StringBuilder(String.valueOf(controllerParams.getCurrentSAFTEPollingPeriod() / 100))).append(" sec").toString()));
                else
                    valueList[0].add(new String((new StringBuilder(String.valueOf(controllerParams.getCurrentSAFTEPollingPeriod() * 10))).append(" ms").toString()));
            }
            itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_disk_parm_drv_swap_chk_time")));
            valueList[0].add(new String(detectFailStr));
            itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_disk_parm_auto_assign_global_spare")));
            // Bit 18 of the full mode word holds the auto-assign global spare flag.
            valueList[0].add(new String((mode >> 18 & 1L) == 1L ? ((RaidCmd) cmd).getProperty("general_enable") : ((RaidCmd) cmd).getProperty("general_disable")));
            Channel driveChannel[] = dev.getDriveChannel();
            boolean hasSATA = false;
            boolean hasSCSI = false;
            boolean hasFC = false;
            boolean hasiSCSI = false;
            boolean hasSAS = false;
            for (int i = 0; i < driveChannel.length; i++)
            {
                Channel ch = driveChannel[i];
                // Only the low 6 bits hold the channel type, so the upper flag bits are masked off
                // before comparing.
                int type = ch.getChannelType() & 0x3f;
                if (type == Channel.FIBER)
                    hasFC = true;
                else
                if (type == Channel.SCSI)
                    hasSCSI = true;
                else
                if (type == Channel.SATA)
                    hasSATA = true;
                else
                if (type == Channel.SAS)
                    hasSAS = true;
            }

            if (hasSATA || hasSCSI || hasFC || hasSAS)
            {
                // Motor spin-up is not listed when any SATA channel is present.
                if (!hasSATA && RaidToolLib.CheckFwVersion("3.31A", dev))
                {
                    itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_disk_parm_motor_spinup")));
                    valueList[0].add(new String((mode & 1L) == 1L ? ((RaidCmd) cmd).getProperty("general_enable") : ((RaidCmd) cmd).getProperty("general_disable")));
                }
                if (RaidToolLib.CheckFwVersion("3.42F", dev) || hasSCSI || hasFC)
                {
                    itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_disk_parm_max_tag_count")));
                    itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_disk_parm_smart")));
                    // The tag count is stored as an exponent plus one. For example, 5 gives 1 << 4
                    // = 16, and 0 means disabled.
                    valueList[0].add(new String(controllerParams.getCurrentGlobalSCSITags() == 0 ? ((RaidCmd) cmd).getProperty("general_disabled") : (new StringBuilder()).append(1 << controllerParams.getCurrentGlobalSCSITags() - 1).toString()));
                    valueList[0].add(new String(SMARTSettingStr));
                }
            }
            if (dev.support348FW)
            {
                itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_disk_parm_drv_delay_write")));
                // Bit 2 set means delayed write is disabled, so this bit reads inverted against
                // the label.
                valueList[0].add(new String((mode & 4L) > 0L ? ((RaidCmd) cmd).getProperty("general_disabled") : ((RaidCmd) cmd).getProperty("general_enabled")));
            } else
            if (hasSATA && dev.support347FW)
            {
                itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_disk_parm_drv_delay_write")));
                valueList[0].add(new String((mode & 4L) > 0L ? ((RaidCmd) cmd).getProperty("general_disabled") : ((RaidCmd) cmd).getProperty("general_enabled")));
            }
        } catch (Exception _ex) { }
        stdOP.setValues("", 1, 0, "", itemList, valueList);
        if (text)
            ((RaidCmd) cmd).println(stdOP.getOutput());
        else
            ((RaidCmd) cmd).println(stdOP.getResult());
        return 0;
    }

    // Controller event viewer.
    public int getEvents(RaidCmd cmd, int lastCount, boolean text)
    {
        String output = "";
        ArrayList<String> itemList = new ArrayList<String>();
        itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_event_no")));
        itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_event_Time")));
        itemList.add(new String(((RaidCmd) cmd).getProperty("command_show_event_Event")));
        ArrayList<String>[] valueList = (ArrayList<String>[])null;
        Device dev = ((RaidCmd) cmd).m_device;
        int totalEvent = 0;
        try {
            Event evt = null;
            // Registration is paired with the unRegister call below, but an AgentException thrown
            // in between skips the unRegister.
            dev.register();
            LinkedList<Event> Events = (LinkedList<Event>)dev.getAllEvents();
            int begin = 0;
            // With lastCount of 0 or less, or one at least the list size, every event is shown.
            // Otherwise only the newest lastCount entries are shown.
            if (lastCount > 0 && lastCount < Events.size())
                begin = Events.size() - lastCount;
            // The first pass counts valid events so the row array can be sized exactly. The second
            // pass must apply the same isValid filter, or the rows would overrun or leave nulls.
            for (int i = begin; i < Events.size(); i++)
            {
                evt = (Event)Events.get(i);
                if (!evt.isValid())
                    continue;
                totalEvent++;
            }

            valueList = new ArrayList[totalEvent];
            int count = 0;
            for (int i = begin; i < Events.size(); i++)
            {
                evt = (Event)Events.get(i);
                if (!evt.isValid())
                    continue;
                valueList[count] = new ArrayList<String>();
                String time = (new StringBuilder()).append(evt.getDate()).append(" ").append(evt.getTime()).toString();
                valueList[count].add(new String(String.valueOf(evt.index)));
                valueList[count].add(new String(time));
                valueList[count++].add(new String(evt.evtString));
                // output is built up here but is never printed; only stdOP output is printed.
                output = (new StringBuilder(String.valueOf(output))).append("<").append(evt.index).append(", ").append(time).append(">: ").append(evt.evtString).append("\n").toString();
            }

            dev.unRegister();
        } catch (AgentException _ex) { }
        stdOP.setValues("", 1, 0, (new StringBuilder(String.valueOf(String.valueOf(totalEvent)))).append(" ").append(((RaidCmd) cmd).getProperty("command_show_events_shown")).toString(), itemList, valueList);
        if (text)
            ((RaidCmd) cmd).println(stdOP.getOutput());
        else
            ((RaidCmd) cmd).println(stdOP.getResult());
        return 0;
    }

    // Display per-LD power saving settings.
    private int showLDSaving(RaidCmd cmd, String[] arrayParms, boolean text)
    {
        Device dev = ((RaidCmd) cmd).m_device;
        // Exactly two tokens are accepted: the command and its subcommand.
        if (arrayParms.length > 2)
            return RaidToolLib.invalidParamter(cmd, arrayParms[2]);
        if (arrayParms.length < 2)
            return RaidToolLib.noRequiredParamter(cmd);
        try {
            // Init failures are ignored, so whatever LD data is already cached gets listed.
            try {
                dev.initAllLogicalDrives();
                dev.initPowerSavingTaskParameter();
            } catch (Exception _ex) { }
            ArrayList<LogicalDrive> allLDs = dev.dataManager.getEIObjects(12);
            ArrayList<String> itemList = null;
            // With no LDs, itemList stays null, which tells the output to print no header.
            if (allLDs.size() > 0)
            {
                itemList = new ArrayList<String>();
                itemList.add(new String("LD"));
                itemList.add(new String("ID"));
                itemList.add(new String("LV"));
                itemList.add(new String("Size"));
                itemList.add(new String("Disk"));
                itemList.add(new String("Status"));
                itemList.add(new String("Mode"));
                itemList.add(new String("Level1"));
                itemList.add(new String("Level2"));
            }
            ArrayList[] valueList = new ArrayList[allLDs.size()];
            for (int i = 0; i < allLDs.size(); i++)
            {
                LogicalDrive ld = (LogicalDrive)allLDs.get(i);
                valueList[i] = new ArrayList<String>();
                valueList[i].add(String.valueOf(i));
                valueList[i].add(ld.getIdString().toUpperCase());
                if (ld.getLogicalVolumeID() != 0L)
                    valueList[i].add(String.valueOf(ld.getLogicalVolumeID()).toUpperCase());
                else
                    valueList[i].add("");
                valueList[i].add(new String((new StringBuilder()).append(ld.getSize()).append("MB").toString()));
                // This adds an Integer to the row through the raw list, unlike the String cells
                // elsewhere.
                valueList[i].add(Integer.valueOf(ld.getDiskList().size()));
                valueList[i].add(RaidToolLib.getLDStatusString(ld));
                int idleIndex = 0;
                int sleepIndex = 0;
                idleIndex = ld.getPowerSavingIdleTimeIndex();
                sleepIndex = ld.getPowerSavingSleepTimeIndex();
                int mode = 0;
                // The mode is 0 for both timers off, 1 for both on, 2 for idle only, and 3 for
                // sleep only.
                if (idleIndex == 0 && sleepIndex == 0)
                    mode = 0;
                else
                if (idleIndex != 0 && sleepIndex != 0)
                    mode = 1;
                else
                if (idleIndex != 0 && sleepIndex == 0)
                    mode = 2;
                else
                    mode = 3;
                valueList[i].add(String.valueOf(mode));
                // The indexes select entries of IdxToMin, where 1..5 map to 1, 5, 10, 30 and 60
                // minutes and 0 maps to blank. An index above 5 throws, and the command then
                // reports Fail.
                valueList[i].add(IdxToMin[idleIndex]);
                valueList[i].add(IdxToMin[sleepIndex]);
            }

            stdOP.setValues("", 2, 0, (new StringBuilder(String.valueOf(allLDs.size()))).append(" ").append(((RaidCmd) cmd).getProperty("command_show_ld_shown")).toString(), itemList, valueList);
            if (text)
                ((RaidCmd) cmd).println(stdOP.getOutput());
            else
                ((RaidCmd) cmd).println(stdOP.getResult());
            return 0;
        } catch (Exception _ex) {
            return RaidToolLib.Fail(cmd);
        }
    }

    // Display deleted logical drives.
    private int showLDDeleted(RaidCmd cmd, String[] arrayParms, boolean text)
    {
        Device dev = ((RaidCmd) cmd).m_device;
        if (arrayParms.length > 2)
            return RaidToolLib.invalidParamter(cmd, arrayParms[2]);
        if (arrayParms.length < 2)
            return RaidToolLib.noRequiredParamter(cmd);
        try
        {
            try
            {
                dev.initAllLogicalDrives();
                dev.initPowerSavingTaskParameter();
                dev.initAllDeletedLDs();
            }
            catch (Exception _ex) { }
            // Data type 15 is the list of deleted LDs filled by initAllDeletedLDs.
            Object ldsInfo[] = ((ArrayList)dev.dataManager.getEIObjects(15)).toArray();
            ArrayList<String> itemList = new ArrayList<String>();
            itemList.add(new String("LD"));
            itemList.add(new String("ID"));
            itemList.add(new String("RAID"));
            itemList.add(new String("Size"));
            itemList.add(new String("Stripe"));
            itemList.add(new String("Assigned"));
            itemList.add(new String("Disk"));
            itemList.add(new String("Spare"));
            itemList.add(new String("Status"));
            itemList.add(new String("Name"));
            int cnt = ldsInfo.length;
            ArrayList<String>[] valueList = new ArrayList[cnt];
            for (int i = 0; i < cnt; i++)
            {
                LogicalDrive ld = (LogicalDrive)ldsInfo[i];
                valueList[i] = new ArrayList<String>();
                valueList[i].add(String.valueOf(i));
                valueList[i].add(new String(Integer.toHexString(ld.getLogicalDriveID()).toUpperCase()));
                valueList[i].add(new String(RaidToolLib.getRaidLevelString(ld.getRaidLevel())));
                valueList[i].add(new String(String.valueOf(ld.getLogicalDriveSize())));
                // The stripe index is a power of two in bytes, shifted down by 10 to give KB. For
                // example, an index of 17 gives 128KB.
                valueList[i].add(new String((new StringBuilder(String.valueOf(1 << ld.getStripeIndex() - 10))).append("KB").toString()));
                // The labels depend on the controller's setting: it names slots when assigning by
                // location, and otherwise primary/secondary roles.
                valueList[i].add(new String(!(((RaidCmd) cmd).m_device.isAssignByLocation()) ? ld.getAssignController() != 0 ? "Secondary" : "Primary" : ld.getAssignController() != 0 ? "Slot B" : "Slot A"));
                valueList[i].add(new String(String.valueOf(ld.getDiskList().size())));
                valueList[i].add(new String(String.valueOf(ld.getSpareDriveCount())));
                valueList[i].add(new String("Deleted"));
                valueList[i].add(new String(ld.getLogicalDriveName()));
            }

            // A null header is passed when there are no rows.
            stdOP.setValues("", 2, 0, (new StringBuilder(String.valueOf(ldsInfo.length))).append(" ").append(((RaidCmd) cmd).getProperty("command_show_ld_shown")).toString(), ldsInfo.length == 0 ? null : itemList, valueList);
            if (text)
                ((RaidCmd) cmd).println(stdOP.getOutput());
            else
                ((RaidCmd) cmd).println(stdOP.getResult());
            return 0;
        }
        catch (Exception _ex)
        {
            return RaidToolLib.Fail(cmd);
        }
    }

    // Remote disk assignment summary.
    private int showRemote(RaidCmd cmd, String[] arrayParms, boolean text)
    {
        boolean showAll = false;
        if (arrayParms.length > 1)
        {
            if (!arrayParms[1].equalsIgnoreCase("-a"))
                return RaidToolLib.invalidParamter(cmd, arrayParms[1]);
            showAll = true;
        }
        Device dev = ((RaidCmd) cmd).m_device;
        SpinProgressThread spin = null;
        try
        {
            // If the constructor throws, spin stays null and the finally block throws a
            // NullPointerException.
            spin = new SpinProgressThread(cmd, true);
            dev.initAllSASAndBASAndBAT();
            dev.initAllMediaExtentId();
            dev.initAllLogicalDrives();
        }
        catch (Exception _ex) { }
        finally
        {
            spin.setRun(false);
        }
        ArrayList<ExtendedHostInfo> hostInfos = dev.dataManager.getEIObjects(43);
        ExtendedHostInfo hostinfo = null;
        ArrayList<String> itemList = new ArrayList<String>();
        // The array is sized for every host entry, but skipped entries leave null slots. cnt
        // counts only the filled rows.
        ArrayList<String>[] valueList = new ArrayList[hostInfos.size()];
        int cnt = 0;
        try
        {
            for (int i = 0; i < hostInfos.size(); i++)
            {
                ExtendedHostInfo extHostInfo = (ExtendedHostInfo)hostInfos.get(i);
                // A host entry whose ID resolves to an LD is listed as LD. Otherwise it is looked
                // up as a BAT volume.
                LogicalDrive ld = dev.getLDObject((int)extHostInfo.getLdLvId());
                int partTag = 0;
                long partSize = 0L;
                if (ld != null)
                {
                    valueList[i] = new ArrayList<String>();
                    partTag = (int)extHostInfo.getPartitionTag();
                    partSize = RaidToolLib.getPartitionSize(dev, ld.getLogicalDriveID(), partTag);
                    valueList[i].add("LD");
                    valueList[i].add(Long.toHexString(extHostInfo.getLdLvId()).toUpperCase());
                    valueList[i].add(String.valueOf(partTag));
                    valueList[i].add(String.valueOf(partSize));
                    valueList[i].add(RaidToolLib.getLdStatusAndProgress(((RaidCmd) cmd).m_device, ld));
                    long deviceID = 0L;
                    String IP = "";
                    // The device and IP come from the first entry matching this LD and partition,
                    // which may be a different entry from the current one.
                    for (int j = 0; j < hostInfos.size(); j++)
                    {
                        ExtendedHostInfo info = (ExtendedHostInfo)hostInfos.get(j);
                        if (info.getLdLvId() != ld.getLogicalDriveID() || info.getPartitionTag() != partTag)
                            continue;
                        deviceID = info.getHI_subsystemUid();
                        IP = RaidToolLib.getIpString(info.getIP_ipAddress());
                        break;
                    }

                    valueList[i].add(Long.toHexString(deviceID).toUpperCase());
                    valueList[i].add(IP);
                } else
                {
                    BAT bat = dev.getBATObject(extHostInfo.getMediaExtentVolumeId());
                    // Without -a, only virtual-volume BATs are listed. With -a, every BAT found is
                    // listed, and non-virtual ones are labelled BAT.
                    if (bat == null || !showAll && !bat.isVirtualVolume())
                        continue;
                    valueList[i] = new ArrayList<String>();
                    if (showAll && !bat.isVirtualVolume())
                        valueList[i].add("BAT");
                    else
                        valueList[i].add("PART");
                    valueList[i].add(Long.toHexString(extHostInfo.getMediaExtentVolumeId()).toUpperCase());
                    valueList[i].add("--");
                    valueList[i].add(Long.toString(bat.getSize()));
                    valueList[i].add("Good");
                    valueList[i].add(Long.toHexString(extHostInfo.getHI_subsystemUid()).toUpperCase());
                    valueList[i].add(RaidToolLib.getIpString(extHostInfo.getIP_ipAddress()));
                }
                cnt++;
            }

        }
        catch (Exception _ex)
        {
            return RaidToolLib.Fail(cmd);
        }
        itemList.add("Type");
        itemList.add("ID");
        itemList.add("Part");
        itemList.add("Size");
        itemList.add("Status");
        itemList.add("Device");
        itemList.add("Assigned-IP");
        // Rows are emitted with a null header when cnt is 0.
        stdOP.setValues("", 2, 0, (new StringBuilder(String.valueOf(cnt))).append(" assigned remote disk(s) shown").toString(), cnt == 0 ? null : itemList, valueList);
        if (text)
            ((RaidCmd) cmd).println(stdOP.getOutput());
        else
            ((RaidCmd) cmd).println(stdOP.getResult());
        return 0;
    }

    private String getExpireDayString(int expireDays)
    {
        // The codes 0, -1, -2 and -3 are special states, positive values are day counts, and any
        // other negative value gives an empty string.
        if (expireDays == 0)
            return "No due Day";
        if (expireDays == -1)
            return "Not Available";
        if (expireDays == -2)
            return "Expired";
        if (expireDays == -3)
            return "Not expired until reset";
        if (expireDays > 0)
            return (new StringBuilder(String.valueOf(String.valueOf(expireDays)))).append(" Days").toString();
        else
            return "";
    }
}
