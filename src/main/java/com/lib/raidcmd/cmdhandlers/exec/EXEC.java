/*
 * Sends a raw command, given as one hex string, to the current device and reports the outcome
 * through the shared StdOutput. execute first decodes the string into a byte array and checks that
 * a device is attached. It then takes the device lock with the session password, runs the
 * pass-through into an 80-byte output buffer, reads a status field from that buffer and releases
 * the lock. Each failing stage prints and returns its own code (3, 5, 1, 9 or 13), and
 * printHexBytes is a standalone console helper.
 */
package com.lib.raidcmd.cmdhandlers.exec;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;

import tool.Tool;

public class EXEC implements ICommand {
	/**
	 * Replaced with raidcmd.stdOP at the start of every execute call.
	 */
	StdOutput stdOP;

	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return raidcmd.getProperty("singleLineHelp_exec");
	}

	public String getManualString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("manuals_EXEC");
		return str;
	}

	public String getFullHelpString(RaidCmd raidcmd)
	{
		String str = "";
		
		str += raidcmd.getProperty("fullHelp_EXEC");
		return str;
	}

	@Override
	public int execute(RaidCmd raidcmd, String strUID)
	{
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		int retCode = 0;

		String password = raidcmd.m_strPasswd;
		StringTokenizer st = new StringTokenizer(strUID, " ");
		String[] arrayParms = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			arrayParms[i] = st.nextToken();
			i++;
		}

		if (arrayParms.length <= 0)
		{
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		/* check the cmd byte array */
		if (arrayParms[0].length() % 2 !=0 )
		{
			// Each byte needs two hex digits, so an odd length such as "ABC" is rejected with code
			// 5; only the first token is decoded and any later tokens are ignored.
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		/* translate into byte array for passthru: IPB */
		int len = arrayParms[0].length()/2;
		byte[] IPB = new byte[len];
		byte[] OPB = new byte[80];
		try{
			for (int i1 = 0; i1<len; i1++){
				// Pair i1 covers characters 2*i1 and 2*i1+1, so "0A1F" gives len 2 and bytes 0x0A,
				// 0x1F; a non-hex pair makes parseInt throw and the command ends with code 1
				// before the device is touched.
				IPB[i1] = (byte)Integer.parseInt(arrayParms[0].substring(i1*2, i1*2+2),16);
			}
		}catch(Exception ex){
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}

		if (device == null)
		{
			stdOP.setValues("", 1, 9, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 9;
		}

		// The lock must be held before the pass-through; from here on every exit path calls
		// unLock, and failures to unlock are ignored.
		try { device.forceLock(password, 0); }
		catch (Exception e)
		{
			stdOP.setValues("", 1, 13, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 13;
		}

		/* begin to passthru */
		try{
			device.getAgent().ndPassThrough(IPB, OPB, device.deviceID);
		}catch(AgentException ae){
			/* show err status */
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			// The lock is released even though the pass-through failed, so the device is not left
			// locked.
			try { device.unLock(); }
			catch (Exception e){}
			return 1;
		}

		/* show exec status */
		retCode = chkStatus(raidcmd, OPB);

		try { device.unLock(); }
		catch (Exception e)
		{
		}

		// A non-zero status is printed as code 1 but is returned unchanged to the caller.
		if (retCode == 0){
			stdOP.setValues("", 1, 0, "", null, null);
			raidcmd.println(stdOP.getOutput());
		}
		else {
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
		}
		
		return retCode;
	}
	//   print bytes by hex format
	public static void printHexBytes(byte[] b) {
		StringBuffer sb = new StringBuffer();
		// Walking backwards and appending the low nibble before the high one, then reversing the
		// whole buffer, gives normal order: {0x1A, 0x2B} builds "B2A1", which reverses to "1A2B".
		for (int i = b.length - 1; i >= 0; i--) {
			// mask each nibble to drop the sign bits
			sb.append(Integer.toHexString(b[i] & 0xF));
			sb.append(Integer.toHexString((b[i] & 0xF0) >> 4));
		}
		sb.reverse();
		System.out.println(sb.toString().toUpperCase());
	}
	/* return the status field of the output buffer */
	private int chkStatus(RaidCmd raidcmd, byte[] source)
	{
		// Tool.getInt is given offset 4 and length 2, so the status comes from OPB bytes 4 and 5.
		return Tool.getInt(source, 4 , 2);

	}
}
