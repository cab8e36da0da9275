package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.Disk;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

import tool.Tool;

/**
 * Handles the "set" commands for disks and controllers. Each handler returns a numeric status and
 * prints its result through stdOP.
 */
public class SET implements ICommand {
	StdOutput stdOP = null;

    /**
     * Starts a SMART self-test on one disk, chosen by its position in the disk list. Before
     * starting, it prints the recommended polling time for the chosen test.
     */
    private int setDiskSMARTtest(RaidCmd raidcmd, String[] arrayParms)
    {
      Device device = raidcmd.m_device;
      // Accepts three or four arguments; the fourth, if present, must be "mode=<type>".
      if (arrayParms.length > 4) {
        return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
      }
      if (arrayParms.length < 3) {
        return RaidToolLib.noRequiredParamter(raidcmd);
      }
      // With no mode argument, the offline short self-test is used.
      String mode = "OfflineShortSelfTest";
      if (arrayParms.length == 4) {
        if (!arrayParms[3].startsWith("mode="))
          return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);

        if (arrayParms[3].substring(5).equals("offline-short"))
          mode = "OfflineShortSelfTest";
        else if (arrayParms[3].substring(5).equals("offline-extended"))
          mode = "OfflineExtendSelfTest";
        else if (arrayParms[3].substring(5).equals("captive-short"))
          mode = "CaptiveShortSelftTest";
        else if (arrayParms[3].substring(5).equals("captive-extended"))
          mode = "CaptiveExtendSelftTest";
        else {
          return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }
      }
      try
      {
        int diskIdx = 0; int chl = 0; int devid = 0;

        // Returns the disk list. A disk's position in this list is the index the user supplies.
        ArrayList disks = device.dataManager.getEIObjects(11);
       
        boolean driveFound = false;
        try
        {
          diskIdx = Integer.parseInt(arrayParms[2]);
        }
        catch (NumberFormatException nfe) {
          RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '").append(arrayParms[2]).append("'").toString());
          return 5;
        }
        // The loop only acts on the entry whose position equals diskIdx. A negative index, or one
        // at or past the list size, leaves driveFound false and reports "not found".
        for (int i = 0; i < disks.size(); i++) {
          if (i != diskIdx)
            continue;
          Disk disk = (Disk)disks.get(i);

          // A disk whose drive status is 63 is treated as absent. The loop still breaks on that
          // index, so no other disk is tried.
          if (disk.getDriveStatus() != 63)
          {
            driveFound = true;
            chl = disk.getLogicalChannelNumber();
            devid = disk.getScsiID();

            // SMART is enabled on demand, then checked again. If it is still off, the disk is
            // reported as not supporting SMART and no test is started.
            if (!RaidToolLib.isSMARTEnabled(device, chl, devid))
              RaidToolLib.setSMARTEnable(device, chl, devid, true);
            if (!RaidToolLib.isSMARTEnabled(device, chl, devid)) {
              stdOP.setValues("", 1, 19, new StringBuilder(String.valueOf(raidcmd.getProperty("command_show_disk_not_support"))).append(" '").append(diskIdx).append("'").toString(), null, null);

              raidcmd.println(stdOP.getOutput());return 19;
            }

            String infoString = "SMART self-test: ";
            if (mode.equalsIgnoreCase("OfflineShortSelfTest"))
              infoString = new StringBuilder(String.valueOf(infoString)).append("Offline Short ").toString();
            else if (mode.equalsIgnoreCase("OfflineExtendSelfTest"))
              infoString = new StringBuilder(String.valueOf(infoString)).append("Offline Extended ").toString();
            else if (mode.equalsIgnoreCase("CaptiveShortSelftTest"))
              infoString = new StringBuilder(String.valueOf(infoString)).append("Captive Short ").toString();
            else if (mode.equalsIgnoreCase("CaptiveExtendSelftTest")) {
              infoString = new StringBuilder(String.valueOf(infoString)).append("Captive Extended ").toString();
            }

            byte[] output = RaidToolLib.getDiskSMART(device, chl, devid, 0, false);
            int pollTime = 0;
            if ((mode.equalsIgnoreCase("OfflineShortSelfTest")) || (mode.equalsIgnoreCase("CaptiveShortSelftTest")))
            {
              // The short-test polling time is read from a single signed byte. Values of 128 and
              // above would therefore come out negative.
              pollTime = output[372]; } else {
              // 0xFF here means the polling time is taken from the two-byte field at 375
              if ((output[373] & 0xFF) == 255)
                pollTime = Tool.getInt(output, 375, 2); else
                pollTime = output[373];
            }
            infoString = new StringBuilder(String.valueOf(infoString)).append("mode, recommended polling time: ").append(pollTime).append(" min(s)").toString();
            raidcmd.println(infoString);
          
           
                // A nonzero result from starting the self-test is turned into an exception. The
                // outer handler catches it and the method ends with Fail.
                if (RaidToolLib.setSMARTSelfTest(device, chl, devid, mode) !=0)
                    	 {
                    	
                    throw  new Exception(); }
          
          }
          break;
        }

        if (!driveFound) {
          stdOP.setValues("", 1, 11, new StringBuilder(String.valueOf(raidcmd.getProperty("command_show_disk_not_found"))).append(" '").append(diskIdx).append("'").toString(), null, null);

          raidcmd.println(stdOP.getOutput());return 11;
        }

        
        stdOP.setValues("", 1, 0, new StringBuilder("Self-test took ").append(RaidToolLib.getRunningTime()).append(" sec(s) to finish").toString(), null, null);

        raidcmd.println(stdOP.getOutput());return 0;
      } catch (Exception e) {
      }
      return RaidToolLib.Fail(raidcmd);
    }

    /**
     * Configures the global idle (level1) and sleep (level2) power-saving timers. mode must be
     * 0..3, and each level must be one of 1, 5, 10, 30 or 60 minutes.
     */
    private int setDiskSaving(RaidCmd raidcmd, String[] arrayParms)
    {
      Device device = raidcmd.m_device;
      if (arrayParms.length > 5)
        return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
      if (arrayParms.length < 3) {
        return RaidToolLib.noRequiredParamter(raidcmd);
      }
      // Failures while refreshing the power-saving parameters and the disk list are ignored. The
      // command continues with whatever state the device already holds.
      try {
        device.initPowerSavingTaskParameter();
        device.initAllDisks();
      } catch (Exception localException1) {
      }
      int mode = 1; int idleIdx = 2; int sleepIdx = 3;
      try
      {
        // This is always true, because fewer than three arguments already returned. The defaults
        // of mode 1, idle index 2 and sleep index 3 are therefore always replaced by parsed
        // values.
        if (arrayParms.length != 2) {
          try {
            mode = Integer.parseInt(arrayParms[2]);
          } catch (NumberFormatException nfe) {
            RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '").append(arrayParms[2]).append("'").toString());
            return 5;
          }
          if ((mode < 0) || (mode > 3)) {
            return RaidToolLib.invalidParamter(raidcmd, new StringBuilder("Invalid power saving mode: '").append(mode).append("'").toString());
          }
          if (mode != 0)
          {
            int level1 = 5; int level2 = 10;
            for (int i = 3; i < arrayParms.length; i++) {
              if (arrayParms[i].startsWith("level1=")) {
                // The mode == 0 test can never be true inside this branch, because it only runs
                // when mode != 0. Only mode 3 rejects level1 and only mode 2 rejects level2.
                if ((mode == 0) || (mode == 3))
                  return RaidToolLib.invalidConfig(raidcmd, new StringBuilder("The parameter 'level1' could not be used for mode: '").append(mode).append("'").toString());
                // A non-numeric value after "level1=" or "level2=" throws NumberFormatException.
                // That exception is not caught here, so it reaches the outer handler and the
                // method returns Fail instead of an invalid-parameter code.
                level1 = Integer.valueOf(arrayParms[i].substring(7)).intValue();
              }
              else if (arrayParms[i].startsWith("level2=")) {
                if ((mode == 0) || (mode == 2))
                  return RaidToolLib.invalidConfig(raidcmd, new StringBuilder("The parameter 'level2' could not be used for mode: '").append(mode).append("'").toString());
                level2 = Integer.valueOf(arrayParms[i].substring(7)).intValue();
              } else {
                return RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '").append(arrayParms[i]).append("'").toString());
              }
            }
            if ((level1 != 1) && (level1 != 5) && (level1 != 10) && (level1 != 30) && (level1 != 60)) {
              return RaidToolLib.invalidParamter(raidcmd, new StringBuilder("Invalid time for level1: '").append(level1).append("'").toString());
            }
            if ((level2 != 1) && (level2 != 5) && (level2 != 10) && (level2 != 30) && (level2 != 60)) {
              return RaidToolLib.invalidParamter(raidcmd, new StringBuilder("Invalid time for level2: '").append(level2).append("'").toString());
            }
            
            // Maps each allowed minute value to an index: 1, 5, 10, 30, 60 become 1 through 5. The
            // checks just above guarantee one case always matches.
            switch (level1)
            {
            case 1:
              idleIdx = 1;
              break;
            case 5:
              idleIdx = 2;
              break;
            case 10:
              idleIdx = 3;
              break;
            case 30:
              idleIdx = 4;
              break;
            case 60:
              idleIdx = 5;
            }

            switch (level2) {
            case 1:
              sleepIdx = 1;
              break;
            case 5:
              sleepIdx = 2;
              break;
            case 10:
              sleepIdx = 3;
              break;
            case 30:
              sleepIdx = 4;
              break;
            case 60:
              sleepIdx = 5;
            }
             
          }
          else if (arrayParms.length > 3) {
            if (arrayParms[3].toLowerCase().indexOf("level1") != -1)
              return RaidToolLib.invalidConfig(raidcmd, new StringBuilder("The parameter 'level1' could not be used for mode: '").append(mode).append("'").toString());
            if (arrayParms[3].toLowerCase().indexOf("level2") != -1)
              return RaidToolLib.invalidConfig(raidcmd, new StringBuilder("The parameter 'level2' could not be used for mode: '").append(mode).append("'").toString());
            return RaidToolLib.invalidParamter(raidcmd, new StringBuilder("'").append(arrayParms[3]).append("'").toString());
          }
          else
          {
            // Mode 0 with no extra arguments disables both the idle and the sleep timers.
            idleIdx = 0; sleepIdx = 0;
          } }
        // This runs after any explicit level settings, so it overrides them. Mode 3 always zeroes
        // the idle index and mode 2 always zeroes the sleep index. Modes 1 and 0 keep whatever the
        // indices hold at this point.
        if (mode == 3)
          idleIdx = 0;
        else if (mode == 2) {
          sleepIdx = 0;
        }
        if (device.getScheduledTaskSeqNumber() != -1)
        {
          if (device.powerSavingGlobalIdleIdentifier !=-1)
            device.clearScheduledTask(device.powerSavingGlobalIdleIdentifier);
          // Idle is cleared and set first, and the task parameters are re-read before the sleep
          // step. The second sequence-number check therefore sees the state left by the first
          // call.
          device.setPowerSaving(0, 3, idleIdx, 18, new int[0]);
        }
        try
        {
          device.initPowerSavingTaskParameter();
        } catch (Exception localException2) {
        }
        if (device.getScheduledTaskSeqNumber() != -1)
        {
          if (device.powerSavingGlobalSleepIdentifier != -1)
            device.clearScheduledTask(device.powerSavingGlobalSleepIdentifier);
          device.setPowerSaving(0, 2, sleepIdx, 18, new int[0]);
        }

        return RaidToolLib.Successful(raidcmd);
      } catch (Exception e) {
      }
      return RaidToolLib.Fail(raidcmd);
    }

    private int setDiskFlash(RaidCmd raidcmd, String[] arrayParms)
    {
      Device dev = raidcmd.m_device;
      // With no index argument, -1 is passed to setIdentifyDisk.
      int idx = -1;
      if (arrayParms.length > 3) {
        return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
      }
      try
      {
        // A failed disk refresh is ignored, and identification is still attempted.
        dev.initAllDisks();
      } catch (Exception localException) {
      }
      try {
        try {
          if (arrayParms.length == 3) {
            idx = Integer.parseInt(arrayParms[2]);
          }
          RaidToolLib.setIdentifyDisk(dev, idx);
        } catch (NumberFormatException e) {
          // Only Integer.parseInt can throw NumberFormatException here, so arrayParms[2] is known
          // to exist when this message is built.
          return RaidToolLib.invalidParamter(raidcmd, new StringBuilder("Invalid Disk index: ").append(arrayParms[2]).toString());
        }
        return RaidToolLib.Successful(raidcmd);
      } catch (Exception e) {
      }
      return RaidToolLib.Fail(raidcmd);
    }

    private int setControllerDiskSetting(RaidCmd raidcmd, String[] arrayParms)
    {
      int retCode = 0;
      // Needs at least a subcommand in position 1. The handlers it routes to read their own
      // arguments from position 2 onward.
      if (arrayParms.length <= 1)
      {
        stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);

        raidcmd.println(stdOP.getOutput());return 3;
      }

      if (arrayParms[1].equalsIgnoreCase("parm"))
      {
        retCode = setControllerDriveSideParameter(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("spare"))
      {
        retCode = setControllerSpare(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("clone"))
      {
        retCode = setControllerDiskClone(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("copy"))
      {
        retCode = setControllerDiskCopy(raidcmd, arrayParms);
      }
      else if (arrayParms[1].equalsIgnoreCase("scan"))
      {
        retCode = setControllerDiskMediaScan(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("scrub"))
      {
        retCode = setControllerDiskScrub(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("clear"))
      {
        retCode = setControllerDiskClear(raidcmd, arrayParms);
      } else if (arrayParms[1].equalsIgnoreCase("format"))
      {
        retCode = setControllerDiskFormat(raidcmd, arrayParms);
      }
      else if (arrayParms[1].equalsIgnoreCase("rwtest"))
      {
          retCode = setControllerDiskRWTest(raidcmd, arrayParms);
       }
      else
      {
        return RaidToolLib.invalidParamter(raidcmd, new StringBuilder(" '").append(arrayParms[1]).append("'").toString());
      }

      return retCode;
    }

    private int setControllerDiskMediaScan(RaidCmd raidcmd, String[] arrayParms)
    {
      if (arrayParms.length < 3)
      {
        stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);

        raidcmd.println(stdOP.getOutput());return 3;
      }

      if (arrayParms.length >= 6)
      {
        stdOP.setValues("", 1, 5, "", null, null);

        raidcmd.println(stdOP.getOutput());return 5;
      }

      // Defaults are a one-pass scan at priority 0. Giving "-a" sets opType to 145 whatever the
      // mode argument says, and a later mode= argument can override it again.
      int opType = 18; int priority = 0; int[] diskIds = (int[])null;
      for (int i = 2; i < arrayParms.length; i++) {
        String param = null;
        if (arrayParms[i].startsWith("mode=")) {
          param = arrayParms[i].substring(5);
          // The mode and priority values are matched by prefix, so for example "one-pass-x" is
          // accepted as "one-pass".
          if (param.startsWith("continues"))
            opType = 17;
          else if (param.startsWith("one-pass"))
            opType = 18;
          else {
            stdOP.setValues("", 1, 5, new StringBuilder("'").append(param).append("'").toString(), null, null);

            raidcmd.println(stdOP.getOutput());return 5;
          }
        }
        else if (arrayParms[i].startsWith("priority=")) {
          param = arrayParms[i].substring(9);
          if (param.startsWith("low"))
            priority = 1;
          else if (param.startsWith("normal"))
            priority = 2;
          else if (param.startsWith("improved"))
            priority = 3;
          else if (param.startsWith("high"))
            priority = 4;
          else {
            stdOP.setValues("", 1, 5, new StringBuilder("'").append(param).append("'").toString(), null, null);

            raidcmd.println(stdOP.getOutput());return 5;
          }
        }
        else if (arrayParms[i].equalsIgnoreCase("-a"))
          opType = 145;
        else {
          // A comma-separated list of disk indices. If more than one list is given, only the last
          // one is kept.
          String[] ids = arrayParms[i].split(",");
          diskIds = new int[ids.length];
          for (int j = 0; j < ids.length; j++)
            try {
              diskIds[j] = Integer.parseInt(ids[j]);
            } catch (NumberFormatException nfe) {
              stdOP.setValues("", 1, 5, new StringBuilder("'").append(ids[j]).append("'").toString(), null, null);

              raidcmd.println(stdOP.getOutput());return 5;
            }
        }
      }
      // At least one disk index is required. "-a" on its own does not count as selecting disks.
      if ((diskIds == null) || (diskIds.length <= 0)) {
        stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_disk_not_found_specified"), null, null);

        raidcmd.println(stdOP.getOutput());return 11;
      }

      // The priority level is scaled by three before it is passed on. Example: low gives 3, normal
      // 6, improved 9, high 12. When no priority= argument is given, 0 is passed.
      return DiskMediaScan(raidcmd, diskIds, opType, priority * 3);
    }

    private int setControllerDiskRWTest(RaidCmd raidcmd, String[] arrayParms)
    {
      if (arrayParms.length < 3)
      {
        stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);

        raidcmd.println(stdOP.getOutput());return 3;
      }

      if (arrayParms.length > 7)
      {
        stdOP.setValues("", 1, 5, "", null, null);

        raidcmd.println(stdOP.getOutput());return 5;
      }

      int[] diskIds = (int[])null;
      // By default the test is read-write with no error handling and no recovery.
      int action = 23; int modeFlag = 0; int err = 0; int recover = 0;

      for (int i = 2; i < arrayParms.length; i++) {
        String param = null;
        // Giving "-a" forces action 16. A mode= argument that comes later replaces it.
        if (arrayParms[i].equalsIgnoreCase("-a"))
          action = 16;
        else if (arrayParms[i].startsWith("mode="))
        {
          param = arrayParms[i].substring(5);
          if (param.startsWith("read-write"))
            action = 23;
          else if (param.startsWith("read-only"))
            action = 20;
          else if (param.startsWith("reset"))
            action = 1;
          else if (param.startsWith("force"))
            action = 24;
          else {
            stdOP.setValues("", 1, 5, new StringBuilder(" '").append(param).append("'").toString(), null, null);

            raidcmd.println(stdOP.getOutput());return 5;
          }
        }
        else if (arrayParms[i].startsWith("error="))
        {
          param = arrayParms[i].substring(6);
          if (param.startsWith("none"))
            err = 0;
          else if (param.startsWith("abort"))
            err = 1;
          else if (param.startsWith("critical"))
            err = 2;
          else {
            stdOP.setValues("", 1, 5, new StringBuilder(" '").append(param).append("'").toString(), null, null);

            raidcmd.println(stdOP.getOutput());return 5;
          }
        }
        else if (arrayParms[i].startsWith("recovery=")) {
          param = arrayParms[i].substring(9);
          if (param.startsWith("none"))
            recover = 0;
          else if (param.startsWith("mark"))
            recover = 1;
          else if (param.startsWith("auto"))
            recover = 2;
          else if (param.startsWith("attempt"))
            recover = 5;
          else {
            stdOP.setValues("", 1, 5, new StringBuilder(" '").append(param).append("'").toString(), null, null);

            raidcmd.println(stdOP.getOutput());return 5;
          }
        }
        else {
          String[] ids = arrayParms[i].split(",");
          diskIds = new int[ids.length];
          for (int j = 0; j < ids.length; j++)
            try {
              diskIds[j] = Integer.parseInt(ids[j]);
            } catch (NumberFormatException nfe) {
              stdOP.setValues("", 1, 5, new StringBuilder(" '").append(ids[j]).append("'").toString(), null, null);

              raidcmd.println(stdOP.getOutput());return 5;
            }
        }
      }
      // Packs error handling into the low four bits and recovery into the bits above. Example:
      // error=critical (2) with recovery=attempt (5) gives 2 + (5 << 4) = 82. Error values only
      // reach 0..2, so they never spill into the recovery bits.
      modeFlag = err + (recover << 4);
      if ((diskIds == null) || (diskIds.length <= 0)) {
        stdOP.setValues("", 1, 11, raidcmd.getProperty("command_create_disk_not_found_specified"), null, null);

        raidcmd.println(stdOP.getOutput());return 11;
      }

      return DiskRWTest(raidcmd, diskIds, action, modeFlag);
    }

  }
