package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.dataService.BAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CREATE implements ICommand
{
    StdOutput stdOP;

    /**
     * This checks the license, then the system-wide limit, then the argument count, then resolves
     * the target BAS and checks its per-BAS limit before creating the BAT. Each failure prints a
     * result and returns its code.
     */
    private int CreateBlockAssocTable(RaidCmd raidcmd, String[] arrayParms)
    {
        String str = "";

        RaidToolLib.initSnapshotValues(raidcmd.m_device);

        // An expired data service stops the command before any arguments are parsed; it returns
        // 32.
        if (RaidToolLib.isDataServiceExpired())
        {
            str = raidcmd.getProperty("command_create_snapshot_license_expired");
            stdOP.setValues("", 1, 32, str, null, null);
            raidcmd.println(stdOP.getOutput());
            return (32);
        }

        // The system-wide count is checked before the target set is known, so it fails with 20
        // even when the arguments are invalid.
        if (RaidToolLib.getActivedBATCount(raidcmd.m_device) >= RaidToolLib.getSnapshotMaxBATPerSys())
        {
            str = raidcmd.getProperty("command_create_snapshot_sc_exceed_sys_limit") + "'"
                    + RaidToolLib.getSnapshotMaxBATPerSys() + "'";
            stdOP.setValues("", 1, 20, str, null, null);

            raidcmd.println(stdOP.getOutput());
            return (20);
        }

        long BASUid = 0;

        if (arrayParms.length < 1) {
            stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return (3);
        }
        // Three or more arguments are rejected, and only the third one is echoed back.
        if (arrayParms.length >= 3) {
            stdOP.setValues("", 1, 5, arrayParms[2], null, null);
            raidcmd.println(stdOP.getOutput());
            return (5);
        }

        if (arrayParms.length != 1)
        {
            try
            {
                if (!arrayParms[1].startsWith("ssid=")) {
                    stdOP.setValues("", 1, 5, "'" + arrayParms[1] + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return (5);
                }

                // The ssid value after "ssid=" is parsed as hexadecimal, for example ssid=1A gives
                // 26.
                BASUid = Long.parseLong(arrayParms[1].substring(5), 16);
            } catch (NumberFormatException nfe) {
                stdOP.setValues("", 1, 5, "'" + arrayParms[1] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return (5);
            }
        } else {
            try {
                // Failures while refreshing are ignored, and the object list below is read from
                // whatever data is already cached.
                raidcmd.m_device.initAllSASAndBASAndBAT();
            }
            catch (Exception e) {
            }
            ArrayList<BAS> BASs = (ArrayList)raidcmd.m_device.dataManager.getEIObjects(0x16);

            // With no ssid given, exactly one BAS must exist; none, or more than one, is an error.
            // The message uses code 20 but the method returns 3.
            if (BASs.size() != 1) {
                stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_snapshot_ss_fail_noss"), null, null);
                raidcmd.println(stdOP.getOutput());
                return (3);
            }

            BASUid = BASs.get(0).getBASUid();
        }

        // The list is read again, so both branches look up the BAS by uid in the same way.
        ArrayList BASs = (ArrayList)raidcmd.m_device.dataManager.getEIObjects(0x16);
        boolean NotFound = true;
        BAS bas = null;

        for (int i = 0; i < BASs.size(); i++)
        {
            if (((BAS)BASs.get(i)).getBASUid() == BASUid)
            {
                NotFound = false;
                bas = (BAS)BASs.get(i);

                break;
            }
        }

        if (NotFound) {
            stdOP.setValues("", 1, 11, 
                    raidcmd.getProperty("command_create_snapshot_set_specified_not_find") + " '" + Long.toHexString(BASUid).toUpperCase() + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.getRetCode();
        }

        // The per-set limit counts only BATs that are activated and valid.
        if (bas.getCurrentActivatedAndValidBATCnt() >= RaidToolLib.getSnapshotMaxBATPerBAS()) {
            str = raidcmd.getProperty("command_create_snapshot_sc_exceed_ss_limit") + "'"
                    + RaidToolLib.getSnapshotMaxBATPerBAS() + "'";
            stdOP.setValues("", 1, 20, str, null, null);

            raidcmd.println(stdOP.getOutput());
            return (20);
        }

        return createAndActiveBAT(raidcmd, bas);
    }

    /**
     * This prints result code 0 on success and 1 on any exception, and returns the same code.
     */
    private int createBASSchedule(RaidCmd raidcmd, BAS bas) {
        try {
            raidcmd.m_device.setBackupSchedule(bas);
            stdOP.setValues("", 1, 0x0, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 0;
        } catch (Exception ex) {
            stdOP.setValues("", 1, 0x1, "", null, null);
            raidcmd.println(stdOP.getOutput());
        }return 1;
    }

    /**
     * This returns {value, type}. Type 0 is seconds ("time", or "day" x 86400) and type 1 is a
     * count. A token matching none of these returns {0, 0}.
     */
    private int[] insertPrune(int strIndex, String[] tmpPrune)
    {
        int[] rc = new int[2];

        if (tmpPrune[strIndex].endsWith("time")) {
            rc[1] = 0;
            rc[0] = Integer.valueOf(tmpPrune[(strIndex + 1)]).intValue();
        }
        if (tmpPrune[strIndex].endsWith("day")) {
            rc[1] = 0;
            // For example, 2 days gives 2 x 86400 = 172,800 seconds.
            rc[0] = (Integer.valueOf(tmpPrune[(strIndex + 1)]).intValue() * 24 * 60 * 60);
        }
        if (tmpPrune[strIndex].endsWith("count")) {
            rc[1] = 1;
            rc[0] = Integer.valueOf(tmpPrune[(strIndex + 1)]).intValue();
        }

        return rc;
    }

    /**
     * This appends one purge rule taken from tmpPurge[strIndex] and the next two tokens:
     * strIndex+1 is the threshold and strIndex+2 is the priority. The input arrays are copied, not
     * mutated, and null means no rules yet. The result is [priorities, thresholds, types].
     */
    private ArrayList insertPurge(BAS bas, int[] purgePri, int[] purgeThres, int[] purgeType, int strIndex, String[] tmpPurge)
    {
        ArrayList rc = new ArrayList();
        if (tmpPurge[strIndex].endsWith("time")) {
            if (purgePri != null) {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];

                for (int i = 0; i < newc; i++) {
                    if (i == newc - 1) {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                        newPurgeThres[i] = Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue();
                        newPurgeType[i] = 0;
                    } else {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }

                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];

                purgePri[0] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                purgeThres[0] = Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue();
                purgeType[0] = 0;
            }
        }
        if (tmpPurge[strIndex].endsWith("day")) {
            if (purgePri != null) {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];

                for (int i = 0; i < newc; i++) {
                    if (i == newc - 1) {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                        // Days are converted to seconds, for example 7 days gives 604,800. Large
                        // day values overflow int.
                        newPurgeThres[i] = (Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue() * 24 * 60 * 60);
                        newPurgeType[i] = 0;
                    } else {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }

                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];

                purgePri[0] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                purgeThres[0] = (Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue() * 24 * 60 * 60);
                purgeType[0] = 0;
            }
        }
        if (tmpPurge[strIndex].endsWith("count")) {
            if (purgePri != null) {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];

                for (int i = 0; i < newc; i++) {
                    if (i == newc - 1) {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                        newPurgeThres[i] = Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue();
                        // Type 1 marks a count threshold and type 0 marks a time threshold in
                        // seconds.
                        newPurgeType[i] = 1;
                    } else {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }

                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];

                purgePri[0] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                purgeThres[0] = Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue();
                purgeType[0] = 1;
            }

        }

        rc.add(0, purgePri);
        rc.add(1, purgeThres);
        rc.add(2, purgeType);

        return rc;
    }

    /**
     * This parses one schedule token at tmpSche[strIndex] with its following arguments and returns
     * new arrays. The arrays passed in are never modified in place.
     */
    private ArrayList insertRepeat(RaidCmd raidcmd, int[] interval, int[][] baseTimes, int strIndex, String[] tmpSche)
    {
        String retString = null;
        ArrayList rc = new ArrayList();
        Date curDate = null;

        long startDate = 0L;
        int zone = 0;
        try
        {
            // curDate is the controller clock in seconds from getTime() index 0, plus the
            // controller time difference in millis. If the read fails, curDate stays null and the
            // daily and weekly branches throw at curDate.getTime().
            curDate = new Date(((Long)raidcmd.m_device.getTime().get(0)).longValue() * 1000L + SHOW.getCtlrTimeDiff(raidcmd));
            zone = ((Integer)raidcmd.m_device.getTime().get(1)).intValue();
        } catch (Exception e) {
        }
        if (tmpSche[strIndex].endsWith("period")) {
            startDate = SET.setControllerDateYYYYMMDD(raidcmd, tmpSche[(strIndex + 2)]) + SET.setControllerDateHHMMSS(tmpSche[(strIndex + 3)]);
            // Start times are stored relative to RaidToolLib.clockTimeBase and not to the Unix
            // epoch, and are then narrowed to int.
            startDate -= RaidToolLib.clockTimeBase;

            // zone counts 15-minute steps, so each step adds 900 seconds. For example, zone 8 adds
            // 7200 s, which is 2 hours.
            startDate += zone * 900;

            if (interval != null) {
                int scheIndex = -1;
                int baseTimesCnt = 0;

                for (int i = 0; i < interval.length; i++) {
                    // Interval and baseTimes are parallel arrays. A period with an interval that
                    // is already present appends a start time to that row instead of adding a new
                    // interval.
                    if (Integer.parseInt(tmpSche[(strIndex + 1)]) == interval[i]) {
                        scheIndex = i;
                        break;
                    }
                }

                if (scheIndex == -1) {
                    int newc = interval.length + 1;
                    int[] newinterval = new int[newc];
                    int[][] newbaseTimes = new int[newc][];

                    for (int i = 0; i < newc; i++) {
                        if (i == newc - 1) {
                            int[] newbaseTimeValue = new int[1];
                            newbaseTimeValue[0] = (int)startDate;
                            newinterval[i] = Integer.parseInt(tmpSche[(strIndex + 1)]);
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newinterval[i] = interval[i];
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }

                    interval = newinterval;
                    baseTimes = newbaseTimes;
                } else {
                    // This counts the existing start times of the matching row; the result equals
                    // baseTimes[scheIndex].length.
                    for (int i = 0; i < baseTimes[scheIndex].length; i++) baseTimesCnt++;

                    int[][] newbaseTimes = new int[interval.length][];
                    for (int i = 0; i < newbaseTimes.length; i++) {
                        if (i == scheIndex) {
                            int[] newbaseTimeValue = new int[baseTimesCnt + 1];
                            for (int j = 0; j < newbaseTimeValue.length; j++) {
                                if (j < baseTimes[i].length)
                                    newbaseTimeValue[j] = baseTimes[i][j];
                                else {
                                    newbaseTimeValue[j] = (int)startDate;
                                }
                            }
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }

                    baseTimes = newbaseTimes;
                }
            } else {
                interval = new int[1];
                baseTimes = new int[1][1];

                interval[0] = Integer.parseInt(tmpSche[(strIndex + 1)]);

                baseTimes[0][0] = (int)startDate;
            }
        }

        // The format errors below only set retString and do not stop the branch, so
        // setControllerDateHHMMSS still runs on the input that was rejected.
        if (tmpSche[strIndex].endsWith("daily")) {
            if (tmpSche[(strIndex + 1)].length() != 6) {
                retString = "Invalid hhmmss date format !\n";
            }

            try
            {
                Integer.parseInt(tmpSche[(strIndex + 1)]);

                if (!SET.CheckDateHHMMSS(tmpSche[(strIndex + 1)])) {
                    retString = "Invalid hhmmss date value: " + tmpSche[(strIndex + 1)] + " !\n";
                }

            }
            catch (NumberFormatException nfe)
            {
                retString = "Invalid hhmmss date format !\n";
            }

            // Midnight of the current day in seconds: millis / 86400000 truncates to whole days,
            // times 86400 gives seconds, then hh:mm:ss is added. For example, 1,000,000,000,000 ms
            // gives 11574 days, or 999,993,600 s.
            startDate = curDate.getTime() / 86400000L * 86400L + SET.setControllerDateHHMMSS(tmpSche[(strIndex + 1)]);
            startDate -= RaidToolLib.clockTimeBase;

            // If the chosen time of day is already at or before now, the first run moves to the
            // same time tomorrow. Now is taken without the controller time difference that was
            // added to curDate.
            if (startDate <= (curDate.getTime() - RaidToolLib.clockTimeBase - SHOW.getCtlrTimeDiff(raidcmd)) / 1000L) {
                startDate += 86400L;
            }

            if (interval != null) {
                int scheIndex = -1;
                int baseTimesCnt = 0;

                for (int i = 0; i < interval.length; i++) {
                    // The daily schedule always uses an interval of 86400 seconds, so repeated
                    // daily entries share one row of start times.
                    if (interval[i] == 86400) {
                        scheIndex = i;
                        break;
                    }
                }

                if (scheIndex == -1) {
                    int newc = interval.length + 1;
                    int[] newinterval = new int[newc];
                    int[][] newbaseTimes = new int[newc][];

                    for (int i = 0; i < newc; i++) {
                        if (i == newc - 1) {
                            int[] newbaseTimeValue = new int[1];
                            newbaseTimeValue[0] = (int)startDate;
                            newinterval[i] = 86400;
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newinterval[i] = interval[i];
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }

                    interval = newinterval;
                    baseTimes = newbaseTimes;
                } else {
                    for (int i = 0; i < baseTimes[scheIndex].length; i++) baseTimesCnt++;

                    int[][] newbaseTimes = new int[interval.length][];
                    for (int i = 0; i < newbaseTimes.length; i++) {
                        if (i == scheIndex) {
                            int[] newbaseTimeValue = new int[baseTimesCnt + 1];
                            for (int j = 0; j < newbaseTimeValue.length; j++) {
                                if (j < baseTimes[i].length)
                                    newbaseTimeValue[j] = baseTimes[i][j];
                                else {
                                    newbaseTimeValue[j] = (int)startDate;
                                }
                            }
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }
                    baseTimes = newbaseTimes;
                }
            } else {
                interval = new int[1];
                baseTimes = new int[1][1];

                interval[0] = 86400;

                baseTimes[0][0] = (int)startDate;
            }

        }

        if (tmpSche[strIndex].endsWith("weekly")) {
            if (tmpSche[(strIndex + 2)].length() != 6) {
                retString = "Invalid hhmmss date format !\n";
            }

            try
            {
                Integer.parseInt(tmpSche[(strIndex + 2)]);

                if (!SET.CheckDateHHMMSS(tmpSche[(strIndex + 2)])) {
                    retString = "Invalid hhmmss date value: " + tmpSche[(strIndex + 2)] + " !\n";
                }

            }
            catch (NumberFormatException nfe)
            {
                retString = "Invalid hhmmss date format !\n";
            }

            int weekday = 0;

            try {
                weekday = Integer.parseInt(tmpSche[(strIndex + 1)]);

                if ((weekday < 1) || (weekday > 7))
                    retString = "Invalid week-day value !\n";
            }
            catch (NumberFormatException nfe)
            {
                retString = "Invalid week-day value !\n";
            }

            Calendar cal = Calendar.getInstance();
            // The time is built as seconds and converted back to milliseconds for Calendar. It is
            // the midnight of today plus hh:mm:ss, shifted by clockTimeBase.
            cal.setTimeInMillis((curDate.getTime() / 86400000L * 86400L + SET.setControllerDateHHMMSS(tmpSche[(strIndex + 2)]) - RaidToolLib.clockTimeBase) * 1000L);

            if (weekday == 7)
                weekday = 0;
            weekday++;

            // Calendar.DAY_OF_WEEK (field 7) counts Sunday as 1 through Saturday as 7. Input 1..7
            // with 7 is mapped to 0 and then incremented, so input 7 becomes 1 and input n becomes
            // n+1 for n from 1 to 6.
            if (weekday == cal.get(7)) {
                // The requested weekday is today. If the time has passed, the first run is a week
                // later; otherwise it is today.
                if (curDate.getTime() - RaidToolLib.clockTimeBase - SHOW.getCtlrTimeDiff(raidcmd) >= cal.getTimeInMillis())
                    weekday = 7;
                else
                    weekday = 0;
            }
            else if (weekday < cal.get(7))
                weekday = 6;
            else if (weekday >= cal.get(7)) {
                // The requested weekday is later in the week, so the offset in days is the plain
                // difference, for example Thursday(5) - Monday(2) = 3.
                weekday -= cal.get(7);
            }

            startDate = cal.getTimeInMillis() / 1000L;
            startDate += 86400 * weekday;

            if (interval != null) {
                int scheIndex = -1;
                int baseTimesCnt = 0;

                for (int i = 0; i < interval.length; i++) {
                    // The weekly schedule always uses an interval of 604800 seconds (7 x 86400).
                    if (interval[i] == 604800) {
                        scheIndex = i;
                        break;
                    }
                }

                if (scheIndex == -1) {
                    int newc = interval.length + 1;
                    int[] newinterval = new int[newc];
                    int[][] newbaseTimes = new int[newc][];

                    for (int i = 0; i < newc; i++) {
                        if (i == newc - 1) {
                            int[] newbaseTimeValue = new int[1];
                            newbaseTimeValue[0] = (int)startDate;
                            newinterval[i] = 604800;
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newinterval[i] = interval[i];
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }

                    interval = newinterval;
                    baseTimes = newbaseTimes;
                } else {
                    for (int i = 0; i < baseTimes[scheIndex].length; i++) baseTimesCnt++;

                    int[][] newbaseTimes = new int[interval.length][];
                    for (int i = 0; i < newbaseTimes.length; i++) {
                        if (i == scheIndex) {
                            int[] newbaseTimeValue = new int[baseTimesCnt + 1];
                            for (int j = 0; j < newbaseTimeValue.length; j++) {
                                if (j < baseTimes[i].length)
                                    newbaseTimeValue[j] = baseTimes[i][j];
                                else {
                                    newbaseTimeValue[j] = (int)startDate;
                                }
                            }
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }
                    baseTimes = newbaseTimes;
                }
            } else {
                interval = new int[1];
                baseTimes = new int[1][1];

                interval[0] = 604800;

                baseTimes[0][0] = (int)startDate;
            }

        }

        // Monthly only reports an error and leaves interval and baseTimes unchanged.
        if (tmpSche[strIndex].endsWith("monthly")) {
            retString = "Currently not support monthly policy !\n";
        }

        // The result list holds, in order, [0] interval int[], [1] baseTimes int[][], and [2] an
        // error String or null.
        rc.add(0, interval);
        rc.add(1, baseTimes);
        rc.add(2, retString);

        return rc;
    }
}
