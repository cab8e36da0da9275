/*
 * Shuts down or resets the current controller after locking it with the session password. Nothing
 * is done unless the first space-separated argument is ctlr or controller, and -y as the second
 * argument skips the y/n confirmation. Once the lock is held it is released before every return.
 * Controller errors are printed but the command still returns 0, so only a missing argument, no
 * device, a failed lock (13) or a declined prompt (17) give another result.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;

public class SHUTDOWN implements ICommand
{
    StdOutput stdOP ;

	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
        this.stdOP = raidcmd.stdOP ;
        
        Device device = raidcmd.m_device;
        String password = raidcmd.m_strPasswd;

        // Splits on spaces only; quoted values are not kept together here.
        StringTokenizer st = new StringTokenizer(strParams, " ");
        String[] arrayParms = new String[st.countTokens()];
        {
            int idx = 0;
            while (st.hasMoreTokens())
            {
                arrayParms[idx] = st.nextToken();
                idx++;
            }
        }

        // The argument check runs before the device check, so a bare shutdown reports an
        // incomplete command even when no device is selected.
        if (arrayParms.length < 1)
        {
            return RaidToolLib.IncompleteCmd(raidcmd);
        }

        if (device == null)
        {
        	return RaidToolLib.DeviceNotConnected(raidcmd);
        }

        try
        {
            // Locks with the password stored by SELECT; any failure returns 13 without an unlock.
            device.forceLock(password, 0);
        }
        catch (Exception e)
        {

            stdOP.setValues("", 1, 13, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 13;
        }

        // Any other first argument skips straight to the unlock and returns 0.
        if (arrayParms[0].equalsIgnoreCase("ctlr") || arrayParms[0].equalsIgnoreCase("controller"))
        {
            try
            {
                if (arrayParms.length >= 2 && arrayParms[1].equalsIgnoreCase("-y"))
                {
                }
                else
                {
                    PromptMessage prompt = new PromptMessage(raidcmd, raidcmd.getProperty("command_shutdown_q") + " ? (y or n)");
                    if (prompt.DoAsk("y", "n") == false)
                    {
                        stdOP.setValues("", 1, 17, "", null, null);
                        raidcmd.println(stdOP.getOutput());
                        device.unLock();
                        return 17;
                    }
                }

                try
                {
                    // Success and each error below only print a status line; the method still
                    // returns 0.
                    device.miscResetShutdownController(3);

                    stdOP.setValues("", 1, 0, raidcmd.getProperty("command_shutdown_reset_ctlr"), null, null);
                    raidcmd.println(stdOP.getOutput());
                }
                catch (AgentException ae)
                {
                    stdOP.setValues("", 1, 1, "", null, null);
                    raidcmd.println(stdOP.getOutput());
                }
                catch (EIException ee)
                {
                    // Status 1 or 2 prints the message for a shutdown already in progress, and any
                    // other status prints a status line with code 21 and no message.
                    if (ee.status == 0x01 || ee.status == 0x02)
                    {
                        stdOP.setValues("", 1, 21, raidcmd.getProperty("command_shutdown_another_shutdown_in_progress"), null, null);
                        raidcmd.println(stdOP.getOutput());
                    }
                    else
                    {
                        stdOP.setValues("", 1, 21, "", null, null);
                        raidcmd.println(stdOP.getOutput());
                    }
                }
            }
            catch (Exception e)
            {
                // Exceptions from the prompt or the unlock above are swallowed so the final unlock
                // still runs.
                ;
            }
        }

        try
        {
            device.unLock();
        }
        catch (Exception e)
        {
            ;
        }
		return 0;
	}

}
