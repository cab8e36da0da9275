/*
 * Restores controller settings or copies a host file to the agent, driven by an "nvram" or "file"
 * subcommand. execute tokenizes the parameters, checks for a connected device and force-locks it
 * with the session password. It then dispatches and unlocks in a finally block. An NVRAM restore
 * either asks the controller to restore from reserved space or streams a binary file in 512-byte
 * records. It may then start a ResetThread and poll its canBeReturn flag every 500 ms. Every path
 * reports through the shared StdOutput and returns the same numeric code. stdOP and m_raidcmd are
 * set only in execute, so the other methods need it to have run first.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.READ;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is for restoring Controller Properties configuration
 */
public class IMPORT implements ICommand {

    /**
     * Taken from RaidCmd in execute and used by every method here to format the result line before
     * it is printed.
     */
    StdOutput stdOP;

    /**
     * Set in execute; SaveFileToAgent reads the session password from it when it locks the device
     * again.
     */
    RaidCmd m_raidcmd = null;

    /**
     * Restore NVRAM from XML
     * 
     * @param raidcmd
     *            RaidCmd instance
     * @param arrayParms
     *            parameters
     * @return exit code
     */
    private int RestoreControllerNvramUsingXML(RaidCmd raidcmd, String[] arrayParms) {

        // Token 0 is the subcommand, so options start at index 1. "-y" skips prompts and "-r"
        // requests a controller reset. Any other dash token is rejected. A bare token becomes the
        // file name, a later one replacing an earlier one, and "config.xml" is used when none is
        // given.
        boolean skipPrompt = false, autoReset = false;
        String filename = "config.xml";
        int retCode = 0;

        if (arrayParms.length > 4) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }

        for (int i = 1; i < arrayParms.length; i++) {
            if (arrayParms[i].equalsIgnoreCase("-y")) {
                skipPrompt = true;
            } else if (arrayParms[i].equalsIgnoreCase("-r")) {
                autoReset = true;
            } else if (arrayParms[i].startsWith("-")) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
            } else {
                filename = arrayParms[i];
            }
        }

        // A missing path or a directory gives code 11 with a literal "File not found" message.
        if ((new File(filename)).exists() && (new File(filename)).isFile()) {
            retCode = RestoreNvramFromXML(raidcmd, filename, skipPrompt, autoReset);
        } else {
            stdOP.setValues("", 1, 11, "File not found: '" + filename + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return 11;
        }

        return retCode;

    }

    /**
     * Restore NVRAM from .BIN
     * 
     * @param raidcmd
     *            RaidCmd instance
     * @param arrayParms
     *            parameters
     * @return exit code
     */
    private int RestoreControllerNvramUsingBIN(RaidCmd raidcmd, String[] arrayParms) {

        // "-n" is accepted in addition to "-y" and "-r". An empty file name selects a restore from
        // the controller's reserved space instead of a host file.
        boolean skipPrompt = false, autoReset = false, noNeedPasswd = false;
        String filename = "";
        int retCode = 0;

        if (arrayParms.length > 4) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
        }

        for (int i = 1; i < arrayParms.length; i++) {
            if (arrayParms[i].equalsIgnoreCase("-y")) {
                skipPrompt = true;
            } else if (arrayParms[i].equalsIgnoreCase("-r")) {
                autoReset = true;
            } else if (arrayParms[i].equalsIgnoreCase("-n")) {
                noNeedPasswd = true;
            } else if (arrayParms[i].startsWith("-")) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
            } else {
                filename = arrayParms[i];
            }
        }

        // With "-n", restorePassWord is passed as 1, but only when RaidToolLib.CheckFwVersion
        // returns true for "3.47A". Otherwise the command stops with code 14 and a property
        // message. Without "-n", 0 is passed.
        if (filename.equalsIgnoreCase("")) {
            if (noNeedPasswd) {
                if (RaidToolLib.CheckFwVersion("3.47A", raidcmd.m_device)) {
                    retCode = RestoreNvramFromReservedSpace(raidcmd, skipPrompt, 1, autoReset);
                } else {
                    stdOP
                            .setValues("",
                                    1,
                                    14,
                                    raidcmd
                                            .getProperty("command_download_not_support_restore_pwd"),
                                    null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 14;
                }
            } else {
                retCode = RestoreNvramFromReservedSpace(raidcmd, skipPrompt, 0, autoReset);
            }
        } else {
            // A host file must exist and be a regular file before RestoreNvramFromFile is called;
            // otherwise code 11 is returned.
            if ((new File(filename)).exists() && (new File(filename)).isFile()) {
                retCode = RestoreNvramFromFile(raidcmd, filename, skipPrompt, autoReset);
            } else {
                stdOP.setValues("", 1, 11, "File not found: '" + filename + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return 11;
            }
        }

        return retCode;

    }

    /**
     * Returns the handler's code, or 5 for an unknown subcommand, 13 when the lock fails, or the
     * library's codes for missing or extra tokens and a missing device.
     */
    public int execute(RaidCmd raidcmd, String strParams) {
        stdOP = raidcmd.stdOP;

        Device device = raidcmd.m_device;
        String password = raidcmd.m_strPasswd;
        m_raidcmd = raidcmd;

        int retCode = 0;

        // Like HELP's pattern, except that quoted values may be empty and a quoted string without
        // a key is also a token. This keeps a quoted path with spaces whole. Example: nvram "my
        // cfg.bin" -y gives nvram, "my cfg.bin" and -y.
        Pattern pat = Pattern
                .compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
        Matcher mat = pat.matcher(strParams + " ");
        int len = 0, i = 0;
        while (mat.find()) {
            len++;
            i++;
        }

        String[] arrayParms = new String[len];
        mat.reset();
        mat = pat.matcher(strParams + " ");
        int index = 0;
        while (mat.find()) {
            // Only double quotes are stripped. A single-quoted token and a key="value" token keep
            // their quotes.
            arrayParms[index] = mat.group().trim();

            // strip surrounding double quotes
            if (arrayParms[index].startsWith("\"") && arrayParms[index].endsWith("\"")) {
                arrayParms[index] =
                        arrayParms[index].substring(1, (arrayParms[index].length() - 1));
            }
            index++;
        }

        // no parameters given
        if (arrayParms.length < 1) {
            return RaidToolLib.IncompleteCmd(raidcmd);
        }

        // At most four tokens are accepted: the subcommand plus up to three arguments, as in file
        // SRC DEST -y.
        if (arrayParms.length > 4) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
        }

        // check if device is connected
        if (device == null) {
            return RaidToolLib.DeviceNotConnected(raidcmd);
        }

        try {
            // The lock is taken before dispatch and held until the finally block. If it throws,
            // nothing is dispatched and code 13 is returned.
            device.forceLock(password, 0);
        } catch (AgentException ae) {
            stdOP.setValues("", 1, 13, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 13;
        }

        try {

            // Subcommand names are compared case-insensitively.
            if (arrayParms[0].equalsIgnoreCase("nvram")) {
                retCode = RestoreControllerNvramUsingBIN(raidcmd, arrayParms);
            } else if (arrayParms[0].equalsIgnoreCase("file")) {
                retCode = SaveFileToAgent(raidcmd, arrayParms);
            } else {
                stdOP.setValues("", 1, 5, " '" + arrayParms[0] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                // unLock runs here and again in the finally block below.
                device.unLock();
                return 5;
            }

            return retCode;

        } catch (Exception e) {
            // Any exception thrown by a handler becomes the library's EIException result.
            return RaidToolLib.EIException(raidcmd);
        } finally {
            try {
                // Errors from unLock are swallowed, so the code chosen in the try or catch stands.
                device.unLock();
            } catch (Exception e) {
            }
        }

    }

    /**
     * save file to agent
     * 
     * @param raidcmd
     *            RaidCmd instance
     * @param arrayParms
     *            parameters
     * @return exit code
     */
    public int SaveFileToAgent(RaidCmd raidcmd, String[] arrayParms) {
        String sourceFile = "";
        String destFile = "";
        boolean needPrompt = true;
        // Accepted forms are file SRC, file SRC DEST, file SRC -y and file SRC DEST -y. Fewer than
        // two tokens gives code 3 with a hint to use help. With three tokens where the third is
        // "-y", the destination is the source name and no prompt is shown. With four tokens, the
        // third must not be "-y" and the fourth must be "-y".
        if (arrayParms.length < 2) {
            stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return 3;
        } else if (arrayParms.length > 4) {
            stdOP.setValues("", 1, 5, arrayParms[3], null, null);
            raidcmd.println(stdOP.getOutput());
            return 5;
        } else {
            sourceFile = arrayParms[1];

            if (arrayParms.length == 3) {
                destFile = arrayParms[2];
                if (destFile.equalsIgnoreCase("-y")) {
                    destFile = sourceFile;
                    needPrompt = false;

                }
            } else if (arrayParms.length == 4) {
                destFile = arrayParms[2];
                if (destFile.equalsIgnoreCase("-y")) {
                    return RaidToolLib.invalidParamter(raidcmd, destFile);
                } else if (arrayParms[3].equalsIgnoreCase("-y")) {
                    needPrompt = false;
                } else {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
                }

            } else {
                destFile = sourceFile;
            }
        }

        // The destination name may be at most 12 characters; "abcdefgh.bin" (12) passes and
        // "abcdefgh.bin1" gives code 5.
        if (destFile.length() > 12) {
            stdOP.setValues("", 1, 5, "The length of name is exceeded:'" + destFile + "'", null,
                    null);
            raidcmd.println(stdOP.getOutput());
            return 5;
        }

        File inFile = null;
        BufferedInputStream in;
        try {
            inFile = new File(sourceFile);
            // A missing path or a directory gives code 11. A FileNotFoundException, an
            // IOException, from opening the stream gives code 18.
            if (!inFile.isFile()) {
                stdOP.setValues("", 1, 11, "Source file not found: '" + sourceFile + "'", null,
                        null);
                raidcmd.println(stdOP.getOutput());
                return 11;
            }
            in = new BufferedInputStream(new FileInputStream(inFile));
        } catch (IOException e) {
            stdOP.setValues("", 1, 18, "Open file failed: '" + sourceFile + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return 18;
        }

        int promptRet = -1;

        if (needPrompt) {
            // The question is asked again while PromptMessage reports NO_INPUT.
            do {
                PromptMessage prompt =
                        new PromptMessage(raidcmd, "Are you sure to restore this file? (y or n)");
                promptRet = prompt.DoAsk("y", "n", "");
            } while (promptRet == PromptMessage.NO_INPUT);

            // Any result other than 0, the first choice "y", cancels with code 17 after closing
            // the stream and unlocking the device.
            if (promptRet != 0) {
                try {
                    in.close();
                    raidcmd.m_device.unLock();
                } catch (Exception e) {
                }
                stdOP.setValues("", 1, 17, "", null, null);
                raidcmd.println(stdOP.getOutput());
                return 17;

            }
        }

        try {

            byte[] readBuf = null;
            try {
                // The device is locked again with the session password. A failure here is ignored
                // and the write still proceeds.
                raidcmd.m_device.forceLock(m_raidcmd.m_strPasswd, 0);
            } catch (Exception e) {

            }
            // The file length is cast to int. An empty file fails here before anything is written,
            // and the finally block still closes and unlocks.
            int length = (int) inFile.length(), writeSize = 0, sizeAlreadyWrite = 0;
            if (length == 0) {
                return RaidToolLib.Fail(raidcmd, "Empty file!");
            }
            // write in chunks of at most 3072 bytes
            do {
                // Each chunk is the smaller of the bytes left and 3072, and sizeAlreadyWrite is
                // the offset given to writeFile. Example, 7000 bytes: 3072 at 0, 3072 at 3072,
                // then 856 at 6144.
                writeSize = (((length - 3072) < 0) ? length : 3072);
                readBuf = new byte[writeSize];
                in.read(readBuf, 0, writeSize);
                raidcmd.m_device.getAgent().writeFile(destFile, readBuf, sizeAlreadyWrite);
                sizeAlreadyWrite += writeSize;
                length -= writeSize;
            } while (length > 0);

        } catch (AgentException ae) {

            // Agent status 359 maps to code 18 naming the destination, and 357 maps to an "Invalid
            // data content!" failure. Any other status gives the library's generic failure.
            if (ae.status == 359) {
                stdOP.setValues("", 1, 18, "'" + destFile + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return 18;
            } else if (ae.status == 357) {
                return RaidToolLib.Fail(raidcmd, "Invalid data content!");
            } else {
                return RaidToolLib.Fail(raidcmd);
            }

        } catch (Exception e) {
            // Any other exception during the write gives code 1.
            stdOP.setValues("", 1, 1, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 1;
        } finally {
            // If closing or unlocking throws, this return of 1 replaces whatever the try or catch
            // returned, because a return in finally takes precedence in Java.
            try {
                in.close();
                raidcmd.m_device.unLock();
            } catch (Exception e1) {
                stdOP.setValues("", 1, 1, "", null, null);
                raidcmd.println(stdOP.getOutput());
                return 1;
            }
        }

        // Code 0 is reported only after every chunk has been written and the finally block has
        // completed without error.
        stdOP.setValues("", 1, 0, "Restore file to system/host: '" + destFile + "'", null, null);
        raidcmd.println(stdOP.getOutput());
        return 0;
    }

    /**
     * Download NVRAM data from a file whose format is binary.
     * 
     * @param device
     *            the agent object.
     * @param nvram
     *            the controller properties file.
     * @return true if the data are downloaded successfully.
     */
    private boolean DownloadNVRAM(Device device, File nvram) {
        // A null file counts as length 0. The controller is initialised with the length cast to
        // int. For length 0, nothing more is sent and true is returned.
        long nvLen = (nvram == null) ? 0 : nvram.length();
        int fileOffset = 0;
        int[] status = null;
        int len = -1;
        byte[] data = new byte[512];

        try {
            device.miscInitDownloadCfgData((int) nvLen);

            if (nvLen > 0) {
                FileInputStream nvis = new FileInputStream(nvram);

                // Each record carries up to 512 bytes and its file offset, and the offset advances
                // by the bytes actually read. Example, 1300 bytes: records at 0 (512), 512 (512)
                // and 1024 (276). The buffer keeps its size of 512, and len tells the device how
                // much of it is valid.
                while (fileOffset < nvLen) {
                    len = nvis.read(data);
                    status = device.miscDownloadCfgDataRecord(data, fileOffset, len);
                    fileOffset += len;
                }
                return true;
            }
        } catch (Exception Ex) {
            // Any exception yields false, which RestoreNvramFromFile reports as code 1.
            return false;
        }
        return true;
    }

    /**
     * This function is to restore NVRAM from RAID reserved space
     * 
     * @param raidcmd
     *            RaidCmd instance
     * @param skipPrompt
     *            prompt confirm
     * @param restorePassWord
     *            switch for ignoring password
     * @param bReset
     *            switch for reset process
     * @return exit code
     */
    public int RestoreNvramFromReservedSpace(RaidCmd raidcmd, boolean skipPrompt,
            int restorePassWord, boolean bReset) {

        String status = null;
        int promptRet = -1;

        // Unless "-y" was given, the user must confirm before the controller is asked to restore.
        if (!skipPrompt) {
            PromptMessage prompt =
                    new PromptMessage(raidcmd,
                            "Are you sure to restore NVRAM from reserved space ? (y or n)");

            do {
                promptRet = prompt.DoAsk("y", "n", "");
            } while (promptRet == PromptMessage.NO_INPUT);

            // As with the file prompt, any answer other than the first choice ("y") cancels here.
            if (promptRet != 0) {
                stdOP.setValues("", 1, 17, "", null, null);
                raidcmd.println(stdOP.getOutput());
                return 17;
            }
        }

        Device device = raidcmd.m_device;

        // object type 12: logical drives
        ArrayList aLDs = device.dataManager.getEIObjects(12);
        try {
            // The restore is issued only when at least one object of that type exists. The second
            // argument is the firmware check for "3.47A", and the third is the restorePassWord
            // flag (0 or 1). With no such objects, code 11 is returned after unlocking.
            if (aLDs.size() > 0) {
                // operation 18: restore configuration from reserved space
                device.miscSaveRestoreCfgData(18, RaidToolLib.CheckFwVersion("3.47A", device),
                        restorePassWord);
            } else {
                stdOP.setValues("", 1, 11,
                        raidcmd.getProperty("command_download_no_ld"), null, null);
                raidcmd.println(stdOP.getOutput());
                device.unLock();
                return 11;
            }

            // Without "-r", success is reported with a message saying the change takes effect
            // after a reset.
            if (!bReset) {
                status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
            } else {
                // This confirmation uses the boolean DoAsk form, which has no retry loop. On yes,
                // or when prompts are skipped, a ResetThread is started and polled every 500 ms
                // until canBeReturn is set. If the wait throws, status stays null and code 0 is
                // still reported with an empty message.
                if (!skipPrompt) {
                    PromptMessage prompt =
                            new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
                    if (prompt.DoAsk("y", "n")) {
                        ResetThread m_resetThread = new ResetThread(raidcmd);
                        m_resetThread.Tstart();
                        try {
                            while (!m_resetThread.canBeReturn) {
                                Thread.currentThread().sleep(500);
                            }
                            status = raidcmd.getProperty("command_download_fw_setting_reset_applied");
                        } catch (Exception e) {
                        }
                    } else {
                        status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                    }
                } else {
                    ResetThread m_resetThread = new ResetThread(raidcmd);
                    m_resetThread.Tstart();
                    try {
                        while (!m_resetThread.canBeReturn) {
                            Thread.currentThread().sleep(500);
                        }
                        status = raidcmd.getProperty("command_download_fw_setting_reset_applied");
                    } catch (Exception e) {
                    }
                }
            }

            // A null status is printed as an empty message alongside code 0.
            stdOP.setValues("", 1, 0, (status == null) ? "" : status, null, null);
            raidcmd.println(stdOP.getOutput());
            return 0;
        } catch (Exception e) {
            // An exception from the restore request or the reset path yields code 1.
            stdOP.setValues("", 1, 1, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 1;
        }
    }

    /**
     * This function is to restore NVRAM from a host file
     * 
     * @param raidcmd
     *            RaidCmd instance
     * @param file
     *            the name of file to restore
     * @param skipPrompt
     *            prompt confirm
     * @param bReset
     *            switch for reset process
     * @return exit code
     */
    public int RestoreNvramFromFile(RaidCmd raidcmd, String file, boolean skipPrompt, boolean bReset) {

        String status = null;
        Device device = raidcmd.m_device;

        File nvram = new File(file);

        // check file exist
        if (!nvram.exists() || !nvram.isFile()) {
            // The message is a property text followed by the quoted file name, with code 11.
            stdOP.setValues("", 1, 11, raidcmd
                    .getProperty("command_download_file_not_found")
                    + " '" + file + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return 11;
        }

        // prompt
        if (!skipPrompt) {
            PromptMessage prompt =
                    new PromptMessage(raidcmd,
                            "Are you sure to import NVRAM data from file: '" + file
                                    + "'? (y or n)");
            // Declining gives code 17 before anything is sent to the controller.
            if (!prompt.DoAsk("y", "n")) {
                stdOP.setValues("", 1, 17, "", null, null);
                raidcmd.println(stdOP.getOutput());
                return 17;
            }
        }

        // The reset handling matches the reserved-space path, except that a completed reset
        // reports the property asking the user to reconnect once the controller is ready.
        if (DownloadNVRAM(device, nvram)) {
            if (bReset) {
                if (!skipPrompt) {
                    PromptMessage prompt =
                            new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
                    if (prompt.DoAsk("y", "n")) {
                        ResetThread m_resetThread = new ResetThread(raidcmd);
                        m_resetThread.Tstart();
                        try {
                            while (!m_resetThread.canBeReturn) {
                                Thread.currentThread().sleep(500);
                            }
                            status = raidcmd.getProperty("command_reset_re_connect_after_ready");
                        } catch (Exception e) {
                        }
                    } else {
                        status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                    }
                } else {
                    ResetThread m_resetThread = new ResetThread(raidcmd);
                    m_resetThread.Tstart();
                    try {
                        while (!m_resetThread.canBeReturn) {
                            Thread.currentThread().sleep(500);
                        }
                        status = raidcmd.getProperty("command_reset_re_connect_after_ready");
                    } catch (Exception e) {
                    }
                }
            } else {
                if (!skipPrompt) {
                    status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                } else {
                    status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                }
            }
        } else {
            // A failed download gives code 1, and no reset is attempted.
            stdOP.setValues("", 1, 1, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 1;
        }

        stdOP.setValues("", 1, 0, (status == null) ? "" : status, null, null);
        raidcmd.println(stdOP.getOutput());

        return 0;

    }

    /**
     * This function is to restore NVRAM from an XML file
     * 
     * @param raidcmd
     *            RaidCmd instance
     * @param file
     *            xml file to restore
     * @param skipPrompt
     *            prompt confirm
     * @param autoReset
     *            switch for reset process
     * @return exit code
     */
    public int RestoreNvramFromXML(RaidCmd raidcmd, String file, boolean skipPrompt, boolean autoReset) {
        int retCode = 0;
        File config = new File(file);

        // The file is checked again here because this method is public and may be called directly.
        if (config.exists() && config.isFile()) {

            READ read = new READ();

            // The name is wrapped in double quotes, and "-r" then "-y" are appended, so cfg.xml
            // with both flags becomes "cfg.xml" -r -y. That string is passed to READ.execute, and
            // READ's exit code is returned unchanged.
            file = "\"" + file + "\"";
            if (autoReset) {
                file += " -r";
            }
            if (skipPrompt) {
                file += " -y";
            }
            retCode = read.execute(raidcmd, file);

            return retCode;
        } else {
            // The file name in this message is unquoted, because the quoting above happens only in
            // the other branch.
            stdOP.setValues("", 1, 11, raidcmd
                    .getProperty("command_download_file_not_found")
                    + " '" + file + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return 11;
        }

    }
}
