/*
 * Selects one controller from the connected agent as the session's current device. The parameters
 * are split into tokens that keep quoted values whole, the -sesOff, -notiOff and -dsInitOff
 * switches are removed, and the target is resolved by 1-based index, by hexadecimal UID, or as the
 * only device when exactly one exists. A fresh Device session is built and populated, turned away
 * unless IftLicense.isDS accepts it, and stored in raidcmd.m_device together with snapshot and
 * iSCSI support flags. The agent lock is then taken with the given or prompted password, and on
 * success the device and password go into the RaidToolLib pool.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.EraserThread;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SELECT implements ICommand
{
	/**
	 * Output formatter copied from raidcmd on each execute; setValues fills it and getOutput
	 * renders the text that is printed.
	 */
	StdOutput stdOP ;
	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
        this.stdOP = raidcmd.stdOP ;
        int retCode = 0;
        Agent agent = raidcmd.m_agent;
        if (agent == null)
        {
            // Returns before any parsing when no agent is connected.
            return RaidToolLib.DeviceNotConnected(raidcmd);
        }

        // Each match is one token: a run of non-quote characters ended by a space, a lowercase key
        // with a quoted value, or a bare quoted string. For example, index=2 password="a b" yields
        // index=2 and password="a b". The space appended below gives the last unquoted token the
        // space it needs to match.
        Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
        Matcher mat = pat.matcher(strParams + " ");
        int len = 0, count = 0;
        while (mat.find())
        {
            len++;
            count++;
        }

        // The first pass only counts matches so the array can be sized, and the matcher is rebuilt
        // so the second pass fills it in the same order.
        String[] arrayParms = new String[len];
        mat.reset();
        mat = pat.matcher(strParams + " ");
        int matchIdx = 0;
        while (mat.find())
        {
            // trim removes the trailing space that the first alternative includes in its match.
            arrayParms[matchIdx] = mat.group().trim();
            matchIdx++;
        }

        // These switches are consumed here and used later by the Device constructor and the SAS
        // initialization step; every other token stays as an argument.
        boolean isSESEnable = true;
        boolean isNotifyEnable = false;
        boolean isDSInitEnable = true; // internal switch to skip SAS initialization
        ArrayList<String> args = new ArrayList<String>();
        for (int idx = 0; idx < arrayParms.length; idx++)
        {
            String str = arrayParms[idx];
            if (str.equalsIgnoreCase("-sesOff"))
            {
                isSESEnable = false;
            }
            else if (str.equalsIgnoreCase("-notiOff"))
            {
                isNotifyEnable = false;
            }
            else if (str.equalsIgnoreCase("-dsInitOff")) // skip SAS initialization
            {
                isDSInitEnable = false;
            }
            else
            {
                args.add(str);
            }
        }

        arrayParms = args.toArray(new String[0]);
        // Any argument left beyond the third is rejected, and the error names the fourth one.
        if(arrayParms.length > 3)
        {
        	return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }

        String strRet = new String("");
        String passwd = new String("");
        boolean noPrompt = false;
        int devIdx = -1;
        long devUid = -1;

        if (arrayParms.length > 0)
        {
        	boolean indexExist = false;
        	boolean uidExist = false;
        	
        	for (int idx = 0; idx < arrayParms.length; idx++)
            {
                try
                {
                    // Keys are matched case-insensitively. Any other token, including a bare
                    // quoted string, is reported as an unknown parameter.
                    if (arrayParms[idx].toLowerCase().startsWith("index="))
                    {
                        indexExist = true;
                        // substring(6) drops the "index=" prefix. A value that is not a number
                        // throws and is reported by the catch below as an invalid parameter.
                        devIdx = Integer.parseInt(arrayParms[idx].substring(6));
                        if (devIdx <= 0) // input index <= 0, maybe not exist
                        {
                        	return RaidToolLib.notExist(raidcmd, "No such device: '" + devIdx + "'");
                        }
                    }
                    else if (arrayParms[idx].toLowerCase().startsWith("uid="))
                    {
                        uidExist = true;
                        // The UID is read as hexadecimal, so uid=1A2B gives 6699.
                        devUid = Long.parseLong(arrayParms[idx].substring(4), 16);
                    }
                    else if (arrayParms[idx].toLowerCase().startsWith("password="))
                    {
                        // The value keeps any surrounding quotes at this point; they are stripped
                        // after the device is selected.
                        passwd = arrayParms[idx].substring(9);
                        noPrompt = true;
                    }
                    else
                    {
                    	return RaidToolLib.unknownParamter(raidcmd, arrayParms[idx]);
                    }
                }
                catch (Exception e)
                {
                	return RaidToolLib.invalidParamter(raidcmd, "'" + arrayParms[idx] + "'");
                }
            }

        	// Repeating index= or uid= is allowed and the last value wins; only giving both kinds
        	// together is rejected.
        	if(indexExist && uidExist)
        	{
        		return RaidToolLib.invalidConfig(raidcmd, "Cannot specify both UID and index");
        	}
        }

        // With neither index nor UID given and several devices, the device list is printed and the
        // command fails. With exactly one device, index 1 is used. With none, devIdx stays -1 and
        // the UID search below reports 'ffffffffffffffff' as not found.
        if (devIdx < 0 && devUid < 0)
        {
            if (agent.devices.size() > 1)
            {
                String devStr = CONNECT.testGetAllComm(agent);
                raidcmd.println(devStr);
                return RaidToolLib.noRequiredParamter(raidcmd,
                		raidcmd.getProperty("command_connect_no_sepcify_controller"));
            }
            else if (agent.devices.size() == 1)
            {
                devIdx = 1;
            }
        }

        Device device = null;
        // Here devIdx below 1 means a UID selection, because index 0 or below was already
        // rejected. The list is scanned for a matching uid, and if several match, the last one
        // wins.
        if (devIdx < 1)
        {
            // To check whether the device exists -- by uid
            for (int idx = 0; idx < agent.devices.size(); idx++)
            {
                if (((Device) agent.devices.get(idx)).uid == devUid)
                {
                    device = (Device) agent.devices.get(idx);
                }
            }

            if (device == null)
            {
            	return RaidToolLib.notExist(raidcmd, "No such controller UID: '"
                                             + Long.toHexString(devUid) + "'");
            }
        }
        else
        {
            if (devIdx > agent.devices.size())
            {
                return RaidToolLib.notExist(raidcmd, "No such device: '" + devIdx + "'");
            }
            // The index is 1-based: index=1 maps to devices.get(0).
            device = (Device) agent.devices.get(devIdx - 1);
            if (device == null)
            {
                return RaidToolLib.notExist(raidcmd, "No such device: '" + devIdx + "'");
            }
        }

        try
        {
            // The session uses the port the agent was reached on (58632, or 58630 with SSL, unless
            // connect named another).
            int port = agent.port;

            // Clear enclosure list before reselecting
            raidcmd.enclosure.clear();

            // A new Device session is opened at the agent's address for the chosen entry's uid and
            // deviceID, carrying the SSL, SES and notify settings. The list entry itself is used
            // later for locking.
            Device newDevice = new Device(agent.ip, port, device.uid, device.deviceID,
                                                              (byte) 4, agent.useSSL, isSESEnable, isNotifyEnable);

            // These calls fill the session's configuration data in order, and an exception from
            // any of them ends the command through the outer catch with Fail.
            newDevice.initControllerPagesData();

            newDevice.chkEIVersion(newDevice.getEISpecVersion());
            newDevice.initLDOpProperty(false);
            newDevice.initAllChannels();
            newDevice.initPeripheralDevice();
            newDevice.initAllSAFTEDevices();
            newDevice.initAllDisks();
            newDevice.initAllLogicalDrives();
            newDevice.initAllLogicalVolumes();
            newDevice.initAllHostLuns();
            try
            {
            	// Failure is ignored, so a controller that cannot supply this data can still be
            	// selected.
            	newDevice.initObjInterfaceIdentifierCode();  	
            }
            catch(Exception ex)
            {
            	
            }
            
            // Only DS subsystems are supported
            try
            {
            	if(IftLicense.isLicenseDisabled())
            	{
					System.out.println("[DummyKey]:" + newDevice.dummyKeyType);
            	}
            	
            	if(!IftLicense.isDS(newDevice))
            	{
            		// The new session and its agent are closed, raidcmd.m_agent is taken back from
            		// the current m_device, and m_device itself is not replaced.
            		newDevice.getAgent().close();
            		newDevice.close();
            		
            		raidcmd.m_agent = raidcmd.m_device.getAgent();
                    return RaidToolLib.notSupportFW(raidcmd, "The CLI only support DS subsystems");
            	}
            	
            	// The new session becomes the current device only after the DS check passes; from
            	// here on raidcmd.m_device refers to it.
            	raidcmd.m_device = newDevice;
            	
            }
            catch(Exception ex)
            {
            	return RaidToolLib.notSupportFW(raidcmd, "The CLI only support DS subsystems");
            }
            
            // Support Snapshot
            try
            {
            	// Snapshot-related SAS, BAS and BAT data is loaded only when snapshots are
            	// supported and -dsInitOff was not given. Errors here are ignored.
            	raidcmd.supportSnapshot = raidcmd.m_device.isSnapshotSupport();
            	if(raidcmd.supportSnapshot() && isDSInitEnable)
            	{
            	   raidcmd.m_device.initAllSASAndBASAndBAT();
            	}
            }
            catch(Exception ex)
            {
  
            }

            // Check iSCSI IQN support
            try
            {
            	// The flag is set only when this query succeeds; nothing in this command sets it
            	// back to false.
            	raidcmd.m_device.getAllISCSIHostAttribute();
            	raidcmd.supportIscsiIQN = true;
            }
            catch(Exception ex)
            {
            	
            }
            
    		raidcmd.m_device.register();
            raidcmd.setJBODAndEnclosure();

            // Set view model
            raidcmd.setUpViewByModelName();
            
            // The "selected" message is built now, but it is printed only after the lock step, or
            // just before returning 1.
            stdOP.setValues("", 1, 0, raidcmd.m_device.toString() + " selected.", null, null);
            strRet = stdOP.getOutput();
        }
        catch (Exception e)
        {
        	return RaidToolLib.Fail(raidcmd);
        }

        
        
        if (passwd.length() > 0)
            noPrompt = true;
        // Matching outer quotes are removed, so password='x y' becomes x y.
        if ((passwd.startsWith("\"") && passwd.endsWith("\""))
            || (passwd.startsWith("'") && passwd.endsWith("'")))
            passwd = passwd.substring(1, passwd.length() - 1);
        raidcmd.m_strPasswd = passwd;

        try
        {
            // The lock is taken on the listed device's deviceID through the original agent and
            // released again below. A rejected password is handled as the 0x159 status case.
            agent.forceLock(passwd, 0, device.deviceID);
        }
        catch (AgentException ae)
        {
            // This case prints the selected message and a status line and returns 1, leaving the
            // new device selected.
            if (ae.opcode == 0x3A && ae.status == 0x158)
            {
            	raidcmd.println(strRet);
                stdOP.setValues("", 1, 1, "", null, null);
                raidcmd.println(stdOP.getOutput());
                return 1;
            }
            else if ((ae.opcode == 0x36 || ae.opcode == 0x37 || ae.opcode == 0x3A) && ae.status == 0x159)
            {
                // When the password came from the command line there is no retry: the selection is
                // dropped and 10 is returned.
                if (noPrompt)
                {
                    raidcmd.m_device = null;
                    raidcmd.m_strPasswd = null;
                    stdOP.setValues("", 1, 10, raidcmd.getProperty("command_connect_pwd_incorrect"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 10;
                }

                EraserThread et = null;
                // EraserThread masks the typed characters while readLine reads the password from
                // raidcmd.buf, and stopMasking ends the masking.
                et = new EraserThread("\rPassword: ", raidcmd);
                Thread mask1 = new Thread(et);
                mask1.start();
                try
                {
                    passwd = raidcmd.buf.readLine();
                    et.stopMasking();
                }
                catch (IOException ioe)
                {
                    stdOP.setValues("", 1, 1, raidcmd.getProperty("command_connect_read_pwd_error"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    // If reading fails, retCode becomes 1 and the retry still runs with the
                    // previous password, so even a later success returns 1.
                    retCode = 1;
                }

                try
                {
                    raidcmd.m_strPasswd = passwd;
                    // A single retry with the typed password uses the same error cases as the
                    // first attempt, and there is no further prompt.
                    agent.forceLock(passwd, 0, device.deviceID);
                    device.unLock();
                }
                catch (AgentException aae)
                {

                    if (aae.opcode == 0x3A && aae.status == 0x158)
                    {
                    	raidcmd.println(strRet);
                        stdOP.setValues("", 1, 1, "", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 1;
                    }
                    else if ((aae.opcode == 0x36 || aae.opcode == 0x37 || aae.opcode == 0x3A)
                        && aae.status == 0x159)
                    {
                        raidcmd.m_device = null;
                        raidcmd.m_strPasswd = null;
                        stdOP.setValues("", 1, 10, raidcmd.getProperty("command_connect_pwd_incorrect"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 10;
                    }
                    else
                    {
                        raidcmd.m_device = null;
                        raidcmd.m_strPasswd = null;
                        return RaidToolLib.Fail(raidcmd);
                    }
                }
            }
            else
            {
                // Any other lock error drops the new selection and the stored password.
                raidcmd.m_device = null;
                raidcmd.m_strPasswd = null;
                return RaidToolLib.Fail(raidcmd);
            }
        }

        try
        {
            // The lock is released here and failures are ignored; on the prompted path the device
            // has already been unlocked once.
            device.unLock();
        }
        catch (AgentException e)
        {
            ;
        }

        // Save current device's uid and password to pool
        if (raidcmd.m_device != null)
        {
            // The pool keeps the selected device, and its password is stored under the device's
            // UID.
            RaidToolLib.addDeviceToPool(raidcmd.m_device);
            if (raidcmd.m_strPasswd != null)
            {
                RaidToolLib.addPwd(raidcmd.m_device.getUID(), raidcmd.m_strPasswd);
            }
        }

        raidcmd.println(strRet);
		return retCode;
	}

}
