/*
 * Splits the parameter string into tokens with a regular expression and prints help text from two
 * static lists on RaidCmd. With no token it prints every line of the first list. With one token it
 * prints each entry of the second list whose name starts with that token. More than one token is
 * rejected. Each success ends with a status line built through the shared StdOutput.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is to print the help information for function command
 */
public class HELP implements ICommand {
    StdOutput stdOP;
    RaidCmd raidcmd = null;

    /**
     * Implement ICommand interface
     * 
     * @param raidcmd
     *            RaidCmd instance
     * @param strParams
     *            parameters
     * @return exit code
     */
    public int execute(RaidCmd raidcmd, String strParams) {
        stdOP = raidcmd.stdOP;
        String password = raidcmd.m_strPasswd;
        this.raidcmd = raidcmd;
        StringTokenizer strTokParams = new StringTokenizer(strParams, " ");
        int retCode = 0;

        // The first alternative is a shortest run of non-quote characters ending in a space. The
        // others are a lowercase key, an optional "=", then a quoted value. A space is appended to
        // the input so the last bare word also ends in a space: "ld 1" yields "ld " and "1 ". An
        // empty string gives " ", which matches nothing, so the array is empty.
        Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].+?[\"])|([a-z]+=?['].+?['])");
        Matcher mat = pat.matcher(strParams + " ");
        int len = 0, i = 0;
        // This pass only counts matches so the array can be sized exactly. The matcher is then
        // rebuilt and run again to fill it.
        while (mat.find()) {
            len++;
            i++;
        }

        String[] arrayParms = new String[len];
        mat.reset();
        mat = pat.matcher(strParams + " ");
        int index = 0;
        while (mat.find()) {
            arrayParms[index] = mat.group().trim();
            index++;
        }

        if (arrayParms.length == 0) {
            retCode = searchHelp("");
        } else if (arrayParms.length == 1) {
            retCode = searchHelp(arrayParms[0]);
        } else {
            return RaidToolLib.unknownParamter(raidcmd);
        }
        return retCode;
    }

    /**
     * Display man page of function commands
     * 
     * @param cmd
     *            keyword want to know(Can be empty)
     * @return exit code
     */
    private int searchHelp(String cmd) {

        if (cmd.equalsIgnoreCase("")) {
            for (int i = 0; i < RaidCmd.HelpArrayV1.size(); i++) {
                raidcmd.print(RaidCmd.HelpArrayV1.get(i) + "\n");
            }
        } else {
            StringBuffer outBuf = new StringBuffer();
            boolean found = false;
            for (int i = 0; i < RaidCmd.HelpArrayV2.size(); i++) {
                // Matching is a case-sensitive prefix test on item 0, so one token can select
                // several entries. Each entry supplies its name, summary and body as items 0, 1
                // and 2.
                if (RaidCmd.HelpArrayV2.get(i).get(0).startsWith(cmd)) {
                    found = true;
                    outBuf.append(RaidCmd.HelpArrayV2.get(i).get(0));
                    outBuf.append(" - ");
                    outBuf.append(RaidCmd.HelpArrayV2.get(i).get(1));
                    outBuf.append("\n");
                    outBuf.append(RaidCmd.HelpArrayV2.get(i).get(2));
                    outBuf.append("\n");
                }

            }
            // When no entry matches, the library's unknown-parameter result is returned and no
            // status line is printed.
            if (!found) {
                return RaidToolLib.unknownParamter(raidcmd);
            } else {
                raidcmd.print(outBuf.toString());
            }
        }
        // Status code 0 is printed after either the full listing or the matched entries.
        stdOP.setValues("", 1, 0, "", null, null);
        raidcmd.println(stdOP.getOutput());
        return 0;

    }
}
