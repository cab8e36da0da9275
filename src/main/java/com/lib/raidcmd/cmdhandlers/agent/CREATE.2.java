package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.PAGE110;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

/**
 * Handles the "create" command for logical drives and logical volumes; each handler prints its own
 * error and returns a nonzero status code.
 */
public class CREATE implements ICommand {
    StdOutput stdOP;

    /**
     * parms[0] is the command word, parms[1] the RAID level, and options from index 2 on; returns
     * 3 for missing input, 5 for a bad value, 14 for an unsupported request, or createLD's result.
     */
    private int CreateLogicalDrive(RaidCmd raidcmd, String parms[])
    {
        int raidLevel = 0;
        int owner = 0;
        int size = -1;
        int on_line = 1; /* Default(On line) */
        int startidx = 2;
        int stripeSize = 0;
        int sizeMB = 0;
        Device device = raidcmd.m_device;
        String tmp = null;
        String logicalDriveName = null;
        int[] ary = null;
        int writePolicy = 0;
        PAGE110 pg110;
        int x, end;

        try
        {
            // Refreshes the disk and logical drive lists before parsing; any failure here is
            // ignored and parsing still goes on.
            device.initAllDisks();
            device.initAllLogicalDrives();
        }
        catch (Exception e)
        {
        }

        // Needs at least the command word, a level and one more argument, so "create nr" alone is
        // rejected with code 3.
        if (parms.length < 3)
        {
            stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return 3;
        }

        // Level words map to internal codes: nr=1, r0=2, r1=3, r3=4, r4=5, r5=6, r6=7.
        if (parms[1].equalsIgnoreCase("nr"))
            raidLevel = 1;
        else if (parms[1].equalsIgnoreCase("r0"))
            raidLevel = 2;
        else if (parms[1].equalsIgnoreCase("r1"))
            raidLevel = 3;
        else if (parms[1].equalsIgnoreCase("r3"))
            raidLevel = 4;
        else if (parms[1].equalsIgnoreCase("r4"))
            raidLevel = 5;
        else if (parms[1].equalsIgnoreCase("r5"))
            raidLevel = 6;
        else if (parms[1].equalsIgnoreCase("r6"))
        {
            pg110 = device.getPage110();
            // RAID 6 needs the 347 firmware flag, and page 110 must not deny it; a null page 110
            // does not block it.
            if (!device.support347FW || (pg110 != null && !pg110.isSupportRAID6()))
            {
                stdOP.setValues("", 1, 14, raidcmd.getProperty("command_creat_not_support_raid6"), null, null);
                raidcmd.println(stdOP.getOutput());
                return 14;
            }
            raidLevel = 7;
        }
        else
        {
            stdOP.setValues("", 1, 5, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 5;
        }

        // The default owner is 2 with the 347 firmware flag and 0 without it, so omitting
        // "assign=" keeps this value.
        if (device.support347FW == true)
            owner = 2;
        else
            owner = 0;

        for (x = startidx, end = parms.length; x < end; x++)
        {
            if (parms[x].startsWith("assign="))
            {
                tmp = parms[x].substring(7);
                // slotA keeps the default owner rather than setting one; only slotB changes it (3
                // with the 347 flag, 1 without).
                if (tmp.equalsIgnoreCase(ArgString.slotA()))
                {
                }
                else if (tmp.equalsIgnoreCase(ArgString.slotB()))
                    owner = device.support347FW ? 3 : 1;
                else
                    return RaidToolLib.invalidParamter(raidcmd, parms[x]);
                // The low three bits of the controller config set to 0 or 7 mean a secondary
                // assignment is refused; this is checked only when "assign=" is given.
                if ((device.getPage51().getRControllerConfig() & 0x7) == 0 || ((device.getPage51().getRControllerConfig() & 0x7) == 7))
                {
                    if (device.support347FW == false && owner == 1)
                    {
                        stdOP.setValues("", 1, 14, raidcmd.getProperty("command_create_can_not_assign_secondary"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 14;
                    }
                    else if (device.support347FW == true && owner == 3)
                    {
                        stdOP.setValues("", 1, 14, raidcmd.getProperty("command_create_can_not_assign_secondary"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 14;
                    }
                }
            }
            else if (parms[x].startsWith("size="))
            {
                tmp = parms[x].substring(5);
                try
                {
                    // Checked in order lowercase then uppercase; a mixed-case suffix such as "Gb"
                    // reaches parseInt and fails with code 5. Example: "2gb" gives 2 * 1024 = 2048
                    // MB, and "500" with no suffix is read as MB.
                    if (tmp.indexOf("mb") >= 0)
                    {
                        sizeMB = Integer.parseInt(tmp.substring(0, tmp.indexOf("mb")));
                    }
                    else if (tmp.indexOf("gb") >= 0)
                    {
                        sizeMB = Integer.parseInt(tmp.substring(0, tmp.indexOf("gb")));
                        sizeMB *= 1024;
                    }
                    else if (tmp.indexOf("MB") >= 0)
                    {
                        sizeMB = Integer.parseInt(tmp.substring(0, tmp.indexOf("MB")));
                    }
                    else if (tmp.indexOf("GB") >= 0)
                    {
                        sizeMB = Integer.parseInt(tmp.substring(0, tmp.indexOf("GB")));
                        sizeMB *= 1024;
                    }
                    else
                        sizeMB = Integer.parseInt(tmp);
                    // Size stays -1 when no "size=" option is given.
                    size = sizeMB;
                }
                catch (NumberFormatException nfe)
                {
                    stdOP.setValues("", 1, 5, "'" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else if (parms[x].startsWith("stripe="))
            {
                tmp = parms[x].substring(7);
                try
                {
                    // The stripe is passed through as given; 0 is used when absent.
                    stripeSize = Integer.parseInt(tmp);
                }
                catch (NumberFormatException nfe)
                {
                    stdOP.setValues("", 1, 5, "'" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else if (parms[x].startsWith("mode="))
            {
                tmp = parms[x].substring(5);
                // Mode defaults to online (1); only "online" and "offline" are accepted.
                if (tmp.equalsIgnoreCase("online"))
                    on_line = 1;
                else if (tmp.equalsIgnoreCase("offline"))
                    on_line = 0;
                else
                {
                    stdOP.setValues("", 1, 5, "'" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else if (parms[x].startsWith("name="))
            {
                // The name is taken verbatim and may be empty; without the option it stays null.
                logicalDriveName = parms[x].substring(5);
            }
            else if (parms[x].startsWith("write="))
            {
                tmp = parms[x].substring(6);
                // Write policy codes are default=0, write-through=2, write-back=3.
                if (tmp.equalsIgnoreCase("default"))
                    writePolicy = 0;
                else if (tmp.equalsIgnoreCase("write-through"))
                    writePolicy = 2;
                else if (tmp.equalsIgnoreCase("write-back"))
                    writePolicy = 3;
                else
                {
                    stdOP.setValues("", 1, 5, "'" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else
            {
                // Any other argument is a comma-separated list of disk indexes
                String[] dlds = parms[x].split(",");
                // Each disk-list argument replaces the previous array, so only the last list given
                // is used.
                ary = new int[dlds.length];
                for (int z = 0; z < dlds.length; z++)
                    try
                    {
                        ary[z] = Integer.parseInt(dlds[z]);
                    }
                    catch (NumberFormatException ex)
                    {
                        raidcmd.println("Invalid Disk index: " + dlds[z] + " !\n");
                        stdOP.setValues("", 1, 5, "'" + dlds[z] + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 5;
                    }
            }
        }
        // At least one disk list is required; options alone give code 3.
        if (ary == null)
        {
            stdOP.setValues("", 1, 3, raidcmd.getProperty("command_specify_disk_indexes"), null, null);
            raidcmd.println(stdOP.getOutput());
            return 3;
        }
        return createLD(raidcmd, raidLevel, ary, size, owner, writePolicy, on_line, stripeSize, logicalDriveName, 0);
    }

    /**
     * parms[1] must be the comma-separated logical drive list, followed by up to three options;
     * returns 1 for a bad index, 3, 5, 14 or 20 on error, or createLV's result.
     */
    private int CreateLogicalVolume(RaidCmd raidcmd, String[] parms)
    {
        boolean bRAID1 = raidcmd.m_device.support349FW;
        String tmp = null;
        int raidLevel = 0;
        int owner = 0;
        int[] ary = null;
        int mode = 0;

        // Fewer than two arguments means no drive list was given.
        if (parms.length < 2)
        {
            stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return 3;
        }

        // More than five arguments cannot fit the list plus the three option kinds, so code 5 is
        // returned.
        if (parms.length > 5)
        {
            stdOP.setValues("", 1, 5, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 5;
        }

        Device device = raidcmd.m_device;
        try
        {
            // Refreshes the logical drive and array lists; failures are ignored.
            device.initAllLogicalDrives();
            device.initAllSASAndBASAndBAT();
        }
        catch (Exception e)
        {

        }
        // Owner 2 here only marks that "assign=" was not given; it is turned into 0 before
        // createLV.
        if (device.support351FW)
            owner = 2;
        else
            owner = 0;

        // The drive list is fixed at position 1; an empty entry such as "1,,2" fails to parse and
        // returns code 1.
        String[] dlds = parms[1].split(",");
        ary = new int[dlds.length];
        for (int z = 0; z < dlds.length; z++)
        {
            try
            {
                ary[z] = Integer.parseInt(dlds[z]);
            }
            catch (NumberFormatException ex)
            {
                stdOP.setValues("", 1, 1, ": '" + dlds[z] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return 1;
            }
        }

        for (int x = 2; x < parms.length; x++)
        {
            if (parms[x].startsWith("assign="))
            {
                tmp = parms[x].substring(7);
                // Unlike the drive path, slot letters map straight to 0 and 1 whatever the
                // firmware flags are.
                if (tmp.equalsIgnoreCase(ArgString.slotA()))
                {
                    owner = 0;
                }
                else if (tmp.equalsIgnoreCase(ArgString.slotB()))
                {
                    owner = 1;
                }
                else
                {
                    stdOP.setValues("", 1, 5, ": '" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                // The same controller config check as for drives refuses owner 1 when the low
                // three bits are 0 or 7.
                if (((device.getPage51().getRControllerConfig() & 0x7) == 0) || ((device.getPage51().getRControllerConfig() & 0x7) == 7))
                {
                    if (owner == 1)
                    {
                        stdOP.setValues("", 1, 14, raidcmd.getProperty("command_create_can_not_assign_secondary"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 14;
                    }
                }
            }
            else if (parms[x].startsWith("write="))
            {
                tmp = parms[x].substring(6);
                // Uses the same write policy codes as for logical drives.
                if (tmp.equalsIgnoreCase("default"))
                    mode = 0;
                else if (tmp.equalsIgnoreCase("write-through"))
                    mode = 2;
                else if (tmp.equalsIgnoreCase("write-back"))
                    mode = 3;
                else
                {
                    stdOP.setValues("", 1, 5, ": '" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else if (parms[x].startsWith("raid="))
            {
                // Any "raid=" option, even r0, is refused with code 14 when the 349 firmware flag
                // is absent.
                if (!bRAID1)
                {
                    stdOP.setValues("", 1, 14, raidcmd.getProperty("command_create_lv_raid_1_not_support"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 14;
                }
                tmp = parms[x].substring(5);
                // Only r0 (code 2) and r1 (code 3) are allowed for volumes; known but unsupported
                // levels get a specific message.
                if (tmp.equalsIgnoreCase("r0"))
                {
                    raidLevel = 2;
                }
                else if (tmp.equalsIgnoreCase("r1"))
                {
                    raidLevel = 3;
                }
                else if (tmp.equalsIgnoreCase("nr"))
                {
                    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_raid_level_not_support") + ": 'nr'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                else if (tmp.equalsIgnoreCase("r3"))
                {
                    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_raid_level_not_support") + ": 'r3'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                else if (tmp.equalsIgnoreCase("r4"))
                {
                    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_raid_level_not_support") + ": 'r4'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                else if (tmp.equalsIgnoreCase("r5"))
                {
                    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_raid_level_not_support") + ": 'r5'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                else if (tmp.equalsIgnoreCase("r6"))
                {
                    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_raid_level_not_support") + ": 'r6'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                else
                {
                    stdOP.setValues("", 1, 5, "'" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else
            {
                // Any unrecognised option ends the command; volumes accept only assign, write and
                // raid.
                stdOP.setValues("", 1, 5, "'" + parms[x] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return 5;
            }
        }
        // Turns "no assign given" into owner 0.
        if (owner == 2)
            owner = 0;
        // Without "raid=" the level stays 0 and neither count check below applies.
        if (raidLevel == 2)
        {
            // RAID 0 across volumes needs at least two logical drives.
            if (ary.length < 2)
            {
                stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_lv_raid_0_need_more_ld"), null, null);
                raidcmd.println(stdOP.getOutput());
                return 20;
            }
        }
        if (raidLevel == 3)
        {
            // RAID 1 pairs the drives, so an odd count such as 3 is refused with code 20.
            if (ary.length % 2 != 0)
            {
                stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_lv_raid_1_need_even_ld"), null, null);
                raidcmd.println(stdOP.getOutput());
                return 20;
            }
        }
        return createLV(raidcmd, ary, owner, raidLevel, mode);
    }

}
