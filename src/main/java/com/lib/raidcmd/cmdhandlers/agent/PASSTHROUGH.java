/*
 * Runs a pass-through SCSI/ATA command on one physical disk as a session of steps: start sends a
 * CDB and keeps the returned command tag, data posts write payload at an offset, get reads back up
 * to 512 bytes, and end fetches the response/sense data and clears the tag. execute splits a
 * command line into tokens, locks the device and hands the tokens to passATACmd, which routes each
 * step through RaidToolLib. passthroughATACmd takes the same tokens but routes each step through
 * this class's helpers, which wrap an EI command in a SEND DIAGNOSTIC page and read the reply with
 * RECEIVE DIAGNOSTIC RESULTS. The static fields diskFWTag, getCmd and senseData carry the session
 * from one call to the next, so steps must come in start, data, get, end order, and both entry
 * points share one tag. The helpers are synchronized on the class and retry while a reply reports
 * busy or command-in-progress.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.IssueScsiCmdException;
import jalterix.data.Disk;
import jalterix.message.CreateEICmd;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tool.Tool;

/**
 * Implements ICommand through execute; the public static methods take an already split token array
 * and can be called without going through execute.
 */
public class PASSTHROUGH implements ICommand
{

	StdOutput stdOP;
	RaidCmd m_raidcmd = null;
	
	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		m_raidcmd = raidcmd;
		int retCode = 0;
		
		// Alternatives, tried in order: a lazy run of non-quote characters ending at a space (one
		// word), a lowercase key with optional '=' followed by a double- or single-quoted value,
		// or a bare quoted string. For example, "0 start 120000002400 36 read" yields the tokens
		// 0, start, 120000002400, 36 and read.
		Pattern pat = Pattern.compile("([^\"&&[^\']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		// The appended space lets the last unquoted word end in a space, so the first alternative
		// can match it.
		Matcher mat = pat.matcher(strParams+" ");
		int len = 0;
		int i = 0;
		// The first pass only counts matches, so the token array can be sized exactly before it is
		// filled.
		while(mat.find()){
			len++;
			i++;
		}
		
		String[] 	arrayParms = new String[len]; 

		mat.reset();
		// A fresh matcher on the same input restarts from the beginning, so the second pass yields
		// the same tokens in the same order as the count.
		mat = pat.matcher(strParams+" ");
		
		int i1 = 0;
		while(mat.find())
		{
			// trim drops the trailing space that the first alternative captures. Only a token that
			// both starts and ends with a double quote is unwrapped, so single-quoted tokens and
			// key="..." tokens keep their quotes.
			arrayParms[i1] = mat.group().trim();
			/* A quoted parameter has its surrounding quote pair removed.*/
			/* eg: text="ABCD EFG", the result will just like ABCD EFG.*/
			if(arrayParms[i1].startsWith("\"") && arrayParms[i1].endsWith("\"")){
				arrayParms[i1] = arrayParms[i1].substring(1, arrayParms[i1].length()-1);
			}
			i1++;
		}
		
		// The device check comes after tokenizing, and no lock is taken when there is no device.
		if(device == null)
			return RaidToolLib.DeviceNotConnected(raidcmd);
		/* Lock device */
		try{
			// The lock is held while the step runs. If locking fails, code 13 is printed through
			// stdOP and returned, and the step is not run.
			device.forceLock(password,0);
		}catch(AgentException ae){
			stdOP.setValues("",1,13,"",null,null);
			raidcmd.println(stdOP.getOutput());
			return 13;
		}

		try
		{
			// init is true here, so the disk list is re-read before the lookup. The step reports
			// its own result through RaidToolLib, and its return value is not kept, so execute
			// returns 0 whenever the step does not throw.
			passATACmd(raidcmd, arrayParms);
		}
		catch(Exception e)	
		{
			return RaidToolLib.EIException(raidcmd);
		}

		/* Free Lock */
		try{
			// Unlock failures are ignored, so the outcome already printed by the step stands.
			device.unLock();
		}catch(AgentException e){}
		
		return retCode;
	}
	
	/**
	 * Tag of the command opened by start. 0 means no command is open, and the data, get and end
	 * steps check for it or clear it.
	 */
	static long diskFWTag = 0;
	/**
	 * Set by get and cleared by data and end. end uses it to decide whether a zero-length post
	 * must go out before asking for the response.
	 */
	static boolean getCmd = false;
	/**
	 * Response/sense bytes from the last successful end. They stay here after the call returns.
	 */
	static byte[] senseData= null;
	/**
	 * Re-initializes all disks before the index lookup.
	 */
	public static int passATACmd(RaidCmd raidcmd, String[] arrayParms)
	{
		return passATACmd(raidcmd, arrayParms, null, true);
	}
	/**
	 * Skips initAllDisks and uses the disk list already loaded on the device.
	 */
	public static int passATACmdDirect(RaidCmd raidcmd, String[] arrayParms)
	{
		return passATACmd(raidcmd, arrayParms, null, false);
	}

	public static int passATACmdDirect(RaidCmd raidcmd, String[] arrayParms, byte[] output)
	{
		return passATACmd(raidcmd, arrayParms, output, false);
	}

	/**
	 * Token [0] is an index into the objects returned by getEIObjects(11), token [1] is the step
	 * name, and the remaining tokens depend on the step. Two to six tokens are accepted, and a
	 * seventh is reported as invalid. The return value comes from the RaidToolLib reporting call
	 * that ends the step.
	 */
	public static int passATACmd(RaidCmd raidcmd, String[] arrayParms, byte[] output, boolean init)
	{
		if(arrayParms.length < 2)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}

		if(arrayParms.length > 6)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
		}

		int chl = 0;
		int id = 0;
		int lun = 0;
		int idx = 0;
		int diskIdx = 0;
		String op;
		try
		{
			// The index must parse as a decimal int. A negative index fails in disks.get and is
			// reported through the inner catch, the same as an index past the end of the list.
			diskIdx = Integer.parseInt(arrayParms[idx++]);
			try
			{
				if(init)
					raidcmd.m_device.initAllDisks();
				ArrayList disks = raidcmd.m_device.dataManager.getEIObjects(11);	
				if(diskIdx >= disks.size())
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
				}
				Disk disk = (Disk)disks.get(diskIdx);
				// A disk whose drive status is one of these three codes is refused before any
				// command is sent.
				if (  disk.getDriveStatus() == 0x3f || disk.getDriveStatus() == 0xff || disk.getDriveStatus() == 0xfe )
				{
					return RaidToolLib.invalidStatus(raidcmd,"Disk:'"+diskIdx+"'");
				}	
				// Channel and SCSI ID come from the disk object, and the LUN is fixed at 0 for
				// every step.
				chl = disk.getLogicalChannelNumber();
				id = disk.getScsiID();
			}
			catch(Exception e)
			{
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
			}
			lun = 0;
			
			op = arrayParms[idx++];
		}
		catch(Exception e)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[idx]);
		}

			byte[] transferData = null;
			boolean isWrite=false;
			// start takes [2] the CDB as hex, [3] the decimal transfer byte count, [4] read or
			// write, and an optional [5] SATA.
			if(op.equalsIgnoreCase("start"))
			{
				if(arrayParms.length < 5)
					return RaidToolLib.noRequiredParamter(raidcmd);

					// The tag is cleared before any check that can fail, so a failed start leaves
					// no tag for data, get or end to use.
					diskFWTag = 0;
					boolean isSATA = false;
				
					if(arrayParms[4].equalsIgnoreCase("read"))
							isWrite=false;
					else if(arrayParms[4].equalsIgnoreCase("write"))
							isWrite=true;
					else
							return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);

					if(arrayParms.length == 6)
					{
						if(arrayParms[5].equalsIgnoreCase("SATA"))
								isSATA = true;
						else		
								return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
					}
					// CDB given as a hex string, two characters per byte
					int len = arrayParms[2].length()/2;
					byte[] data = new byte[len];
					try
					{
					// An odd trailing hex digit is dropped: "12000" gives the two bytes 0x12 and
					// 0x00. A pair that is not hex makes parseInt throw and is reported as
					// invalid.
					for(int i=0;i<len;i++)
						data[i] = (byte)Integer.parseInt(arrayParms[2].substring(i*2, i*2+2), 16);
					}
					catch(Exception ex)
					{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
					}
					int totalLength = 0;
					try
					{
					totalLength = Integer.parseInt(arrayParms[3]);
					}
					catch(Exception ex)
					{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
					}
					// The returned tag opens the session, and 0 is treated as failure.
					diskFWTag = RaidToolLib.issueSimpleCmd(raidcmd.m_device, chl, id, lun, totalLength, data, isSATA, isWrite);
					if(diskFWTag == 0)
					{
						return RaidToolLib.Fail(raidcmd);
					}
			}
			else if (op.equalsIgnoreCase("data"))
			{
				// data needs exactly four tokens: [2] a decimal offset and [3] the payload as hex.
				if(arrayParms.length < 4)
					return RaidToolLib.noRequiredParamter(raidcmd);
				if(arrayParms.length > 4)
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
				// Clearing getCmd makes a later end post zero-length data before it requests the
				// response.
				getCmd = false;
				if(diskFWTag == 0)
				{
					return RaidToolLib.Fail(raidcmd);
				}
				int offset = 0;
				try
				{
					offset = Integer.parseInt(arrayParms[2]);
				}
				catch(Exception ex)
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
				}
				int len = arrayParms[3].length()/2;
				transferData = new byte[len];
				try
				{
				for(int i=0;i<len;i++)
					transferData[i] = (byte)Integer.parseInt(arrayParms[3].substring(i*2, i*2+2), 16);
				}
				catch(Exception ex)
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
				}

				if(!RaidToolLib.issueSCSISendCmd(raidcmd.m_device, diskFWTag, offset, transferData))
					{
						return RaidToolLib.Fail(raidcmd);
					}
			}
			else if(op.equalsIgnoreCase("get"))
			{
				// get checks no token count beyond the limit of six, so extra tokens are ignored.
				if(diskFWTag == 0)
				{
					return RaidToolLib.Fail(raidcmd);
				}
				// With no output buffer, the received bytes are formatted and printed through
				// RaidToolLib.formatOutput.
				if(output == null)
				{
					byte[] out = RaidToolLib.issueSCSIRecvCmd(raidcmd.m_device, diskFWTag, 0);
					RaidToolLib.formatOutput(raidcmd, out);
				}
				else
					output = RaidToolLib.issueSCSIRecvCmd(raidcmd.m_device, diskFWTag, 0);
				// Marks that data was read back, so end skips the zero-length post.
				getCmd = true;
			}
			else if(op.equalsIgnoreCase("end"))
			{
				// end accepts only the disk and step tokens.
				if(arrayParms.length >= 3)
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);

				// Without a get since the last start or data, a zero-length post is sent before
				// the response is requested.
				if(!getCmd && !RaidToolLib.issueSCSISendCmd(raidcmd.m_device, diskFWTag, 0, null))
					{
						return RaidToolLib.Fail(raidcmd, "Send Zero Command");
					}
				senseData = RaidToolLib.issueSCSIResponseCmd(raidcmd.m_device, diskFWTag);
				if(senseData == null)
				{
					return RaidToolLib.Fail(raidcmd, "Get Response");
				}
				// The tag is cleared only after the response arrives, so a failed end keeps the
				// tag and end can be issued again.
				diskFWTag = 0;
				getCmd = false;
			}
			else
			{
				return RaidToolLib.invalidParamter(raidcmd, op);
			}
		return RaidToolLib.Successful(raidcmd);
	}



	public static int passthroughATACmd(RaidCmd raidcmd, String[] arrayParms)
	{
		return passthroughATACmd(raidcmd, arrayParms, null, false);
	}

	/**
	 * Uses the same token grammar and static session state as passATACmd. Each step instead goes
	 * through this class's synchronized helpers, addressed by channel, ID and LUN. The
	 * two-argument form passes init false.
	 */
	public static int passthroughATACmd(RaidCmd raidcmd, String[] arrayParms, byte[] output, boolean init)
	{
		if(arrayParms.length < 2)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}

		if(arrayParms.length > 6)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
		}

		int chl = 0;
		int id = 0;
		int lun = 0;
		int idx = 0;
		int diskIdx = 0;
		String op;
		try
		{
			diskIdx = Integer.parseInt(arrayParms[idx++]);
			try
			{
				if(init)
					raidcmd.m_device.initAllDisks();
				ArrayList disks = raidcmd.m_device.dataManager.getEIObjects(11);	
				if(diskIdx >= disks.size())
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
				}
				Disk disk = (Disk)disks.get(diskIdx);
				if (  disk.getDriveStatus() == 0x3f || disk.getDriveStatus() == 0xff || disk.getDriveStatus() == 0xfe )
				{
					return RaidToolLib.invalidStatus(raidcmd,"Disk:'"+diskIdx+"'");
				}	
				chl = disk.getLogicalChannelNumber();
				id = disk.getScsiID();
			}
			catch(Exception e)
			{
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
			}
			lun = 0;
			
			op = arrayParms[idx++];
		}
		catch(Exception e)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[idx]);
		}

			byte[] transferData = null;
			boolean isWrite=false;
			if(op.equalsIgnoreCase("start"))
			{
				if(arrayParms.length < 5)
					return RaidToolLib.noRequiredParamter(raidcmd);

					diskFWTag = 0;
					boolean isSATA = false;
				
					if(arrayParms[4].equalsIgnoreCase("read"))
							isWrite=false;
					else if(arrayParms[4].equalsIgnoreCase("write"))
							isWrite=true;
					else
							return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);

					if(arrayParms.length == 6)
					{
						if(arrayParms[5].equalsIgnoreCase("SATA"))
								isSATA = true;
						else		
								return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
					}
					// CDB given as a hex string, two characters per byte
					int len = arrayParms[2].length()/2;
					byte[] data = new byte[len];
					try
					{
					for(int i=0;i<len;i++)
						data[i] = (byte)Integer.parseInt(arrayParms[2].substring(i*2, i*2+2), 16);
					}
					catch(Exception ex)
					{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
					}
					int totalLength = 0;
					try
					{
					totalLength = Integer.parseInt(arrayParms[3]);
					}
					catch(Exception ex)
					{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
					}
					// A timeout of 0 asks for the default timeout.
					diskFWTag = issueSimpleCmd(raidcmd.m_device, chl, id, lun, totalLength, data, 0, isSATA, isWrite);
					if(diskFWTag == 0)
					{
						return RaidToolLib.Fail(raidcmd);
					}
			}
			else if (op.equalsIgnoreCase("data"))
			{
				if(arrayParms.length < 4)
					return RaidToolLib.noRequiredParamter(raidcmd);
				if(arrayParms.length > 4)
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
				getCmd = false;
				if(diskFWTag == 0)
				{
					return RaidToolLib.Fail(raidcmd);
				}
				int offset = 0;
				try
				{
					offset = Integer.parseInt(arrayParms[2]);
				}
				catch(Exception ex)
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
				}
				int len = arrayParms[3].length()/2;
				transferData = new byte[len];
				try
				{
				for(int i=0;i<len;i++)
					transferData[i] = (byte)Integer.parseInt(arrayParms[3].substring(i*2, i*2+2), 16);
				}
				catch(Exception ex)
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
				}

				// The reply's offset and copied-length values are not used; only success or
				// failure matters here.
				if(!issueSCSISendCmd(raidcmd.m_device, chl, id, lun, diskFWTag, offset, transferData))
					{
						return RaidToolLib.Fail(raidcmd);
					}
			}
			else if(op.equalsIgnoreCase("get"))
			{
				if(diskFWTag == 0)
				{
					return RaidToolLib.Fail(raidcmd);
				}
				if(output == null)
				{
					byte[] out = issueSCSIRecvCmd(raidcmd.m_device, chl, id, lun, diskFWTag, 0);
					RaidToolLib.formatOutput(raidcmd, out);
				}
				else
					output = issueSCSIRecvCmd(raidcmd.m_device, chl, id, lun, diskFWTag, 0);
				getCmd = true;
			}
			else if(op.equalsIgnoreCase("end"))
			{
				if(arrayParms.length >= 3)
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);

				// A null payload makes issueSCSISendCmd post zero bytes.
				if(!getCmd && !issueSCSISendCmd(raidcmd.m_device, chl, id, lun, diskFWTag, 0, null))
					{
						return RaidToolLib.Fail(raidcmd, "Send Zero Command");
					}
				senseData = issueSCSIResponseCmd(raidcmd.m_device, chl, id, lun, diskFWTag);
				if(senseData == null)
				{
					return RaidToolLib.Fail(raidcmd, "Get Response");
				}
				diskFWTag = 0;
				getCmd = false;
			}
			else
			{
				return RaidToolLib.invalidParamter(raidcmd, op);
			}
		return RaidToolLib.Successful(raidcmd);
	}

	
	/**
	 * Builds a SEND DIAGNOSTIC request whose parameter list is an 8-byte page header followed by
	 * the EI command, and returns writeDisk's result.
	 */
	private static boolean writeAEICmd(Device dev, int chl, int id, int lun, byte[] eicmd, boolean issata) throws Exception
	{
		byte senddiag[];
		byte [] cdb;
		int length = 8 + eicmd.length;
		senddiag = new byte[8 + eicmd.length];
		for(int i=0; i<eicmd.length; i++)
		{
			senddiag[i+8] = eicmd[i];
		}
		// 8-byte diagnostic page header followed by the EI command
		senddiag[0] = (byte)0xc1;
		senddiag[1] = 0x00;
		// Bytes 2 and 3 hold length minus 2, high byte first. A 40-byte EI command gives a length
		// of 48, so the bytes are 0x00 and 0x2E.
		senddiag[2] = (byte)(((length -3 +1)/0x100) % 0x100);
		senddiag[3] = (byte)((length -3 +1) % 0x100);
		senddiag[4] = 0x01;
		senddiag[5] = 0;
		senddiag[6] = 0;
		senddiag[7] = 0;
		
		cdb=new byte[6];
		// Opcode 0x1d is SEND DIAGNOSTIC, and 0x10 in byte 1 sets the page-format bit. Bytes 3 and
		// 4 carry the list length high byte first, so 48 gives 0x00 and 0x30.
		cdb[0] = (byte)0x1d;
		cdb[1] = (byte)0x10;
		cdb[2] = (byte)0x00;
		cdb[3] = (byte)((length/0x100)%0x100);
		cdb[4] = (byte)(length%0x100);
		cdb[5] = (byte)0x00;

		return RaidToolLib.writeDisk(dev, chl, id, lun, cdb, senddiag);
	}

	/**
	 * Reads the reply page with RECEIVE DIAGNOSTIC RESULTS. The result is whatever
	 * RaidToolLib.readDisk returns.
	 */
	private static byte[] readAEICmd(Device dev, int chl, int id, int lun, boolean issata) throws Exception
	{
		byte[] buffer = new byte[512];
		byte[] recvdiag = new byte[8 + buffer.length];
		int length = 8 + buffer.length;

		recvdiag[0] = (byte)0xc1;
		recvdiag[1] = 0;
		recvdiag[2] = (byte)(((length - 3 +1)/256) % 256);
		recvdiag[3] = (byte)((length - 3 +1)%256);
		recvdiag[4] = 0x01;
		recvdiag[5] = 0;
		recvdiag[6] = 0;
		recvdiag[7] = 0;

		byte[] cdb = new byte[6];
		// Opcode 0x1c is RECEIVE DIAGNOSTIC RESULTS. The allocation length is 520 (0x02, 0x08 in
		// bytes 3 and 4), while readDisk is asked for 512 bytes.
		cdb[0] = (byte)0x1c;
		cdb[1] = (byte)0x00;
		cdb[2] = (byte)0x00;
		cdb[3] = (byte)((length / 256) % 256);
		cdb[4] = (byte)(length % 256);
		cdb[5] = (byte)0x00;
		byte[] output = RaidToolLib.readDisk(dev, chl, id, lun, cdb, 512);
		return output;
	}
	/**
	 * Writes the EI command, reads the reply only if the write returned true, and returns the
	 * reply without its 8-byte header. The offsets the private helpers read (4, 12, 20, 24, 28)
	 * index into this stripped copy.
	 */
	public static byte[] passthroughAEICmd(Device dev, int chl, int id, int lun, byte[] eicmd)
	{
		byte[] output = null;
		try{
			if(writeAEICmd(dev, chl, id, lun, eicmd, true)) {
				output = readAEICmd(dev, chl, id, lun, true);
			}
			// A refused write leaves output null, so null is returned.
			if (output == null)
					return null;
			// strip the 8-byte diagnostic page header
			byte[] tmp = new byte[output.length - 8];
			for ( int i = 0; i < (output.length - 8); ++i )
				tmp[i] = output[i + 8];
			return tmp;
		}catch(Exception e){
			// An exception returns whatever output held. That is null if the failure came before
			// the read finished, or the raw unstripped reply if stripping failed, for example on a
			// reply shorter than 8 bytes.
			return output;
		}
	}

	/**
	 * Every synchronized static method here locks the class object, so while one thread sits in a
	 * retry loop, other threads wait for any helper in this class.
	 */
	public synchronized static long issueSimpleCmd(Device device, int chl, int id, int lun,
			int totalLength, byte []data, int timetick, boolean isSATA, boolean isWrite)
	{
		byte[] cdb = null;
		while (true)
    	{
		try
		{
			int direction = isWrite?1:0;
			int options;
			if (isSATA)
			{
				// (byte)0x92 is -110. Adding the direction gives -110 or -109, which dataBlock[12]
				// stores as 0x92 or 0x93. The non-SATA path gives 0x90 or 0x91.
				options = (byte)(((byte)0x92) + direction);
			}
			else
			{
				options = 0x90 + direction;
			}
			// The caller's CDB array is passed on as is and copied into the data block.
			cdb = data;
			long commandtag = issueSimpleCmd(device, chl, id, lun, 
					options,	//Options
					64,	//Sense Data length (bytes)
					totalLength,	//Data transfer length (bytes)
					timetick,	//Timeout (specified in seconds, use 0 for default)
					cdb);
			return commandtag;
		}
		catch(IssueScsiCmdException e)
		{
			// Busy status, or an io-op status of 65535 (command in progress, as decoded by
			// chkIssueScsiCmdStatus), sleeps 100 ms and retries. There is no retry count, so the
			// loop runs until a different result arrives.
			if(e.status == 1 || e.ioOpStatus == 65535)
			{
					try{ Thread.sleep(100); }catch(Exception ex){}
				continue;
			}
			// Any other failure returns tag 0, which start treats as failure.
			return 0;
		}
		catch(Exception e)
		{
			return 0;
		}
		}
	}


	/**
	 * Asks for up to 512 bytes from data offset 0 and returns the static buffer that
	 * issueScsiCmdRecv filled.
	 */
	public synchronized static byte[] issueSCSIRecvCmd(Device device, int chl, int id, int lun,
			long cmdtag, int offset)
	{				
		byte[] output = null;
		while (true)
    	{
		try
		{
			issueScsiCmdRecv(device, chl, id, lun, 
					cmdtag, 
					0,		//Data offset from end of diag page header (bytes)
					512);	//Maximum amount of data to retrieve (bytes)
			// Holding the class lock across both calls keeps another thread from replacing
			// issuerecvData between the receive and this read.
			output = getIssueRecvData();
			return output;
		}
		catch(IssueScsiCmdException e)
		{
			if(e.status == 1 || e.ioOpStatus == 65535)
			{
					try{ Thread.sleep(100); }catch(Exception ex){}
				continue;
			}
			// Other status errors, and exceptions such as a reply too short to copy from, return
			// null.
			return null;

		}
		catch(Exception e)
		{
			return null;					
		}
		}
	}

	/**
	 * A null payload posts zero bytes, which end uses. Only busy status (1) is retried here; the
	 * io-op status is not checked.
	 */
	public synchronized static boolean issueSCSISendCmd(Device device, int chl, int id, int lun,
			long cmdtag, int offset, byte[] data)
	{
		while (true)
    	{
		try
		{
			int len = 0;
			if(data != null)
				len = data.length;
			issueScsiCmdSend(device, chl, id, lun, 
					cmdtag,
					offset,		//Data offset from end of diag page header (bytes)
					len,	//Amount of data being sent (bytes)
					data,	//The data to send
					0);		//Offset into buffer being sent in this message (bytes)
			 return true;		 				 
		}
		catch(IssueScsiCmdException e)
		{
			if(e.status == 1)
			{
					try{ Thread.sleep(100); }catch(Exception ex){}
				continue;
			}
			return false;
		}
		catch(Exception e)
		{
			return false;					
		}
		}
	}

	

	
	/**
	 * Requests the response with a timeout of 0 (the default) and up to 64 sense bytes. It retries
	 * on the same conditions as issueSimpleCmd.
	 */
	public synchronized static byte[] issueSCSIResponseCmd(Device device, int chl, int id, int lun,
			long cmdtag)
	{
		byte[] senseBuf = null;
		int timeout = 0;
		while (true)
    	{
		try{				 
			senseBuf = issueScsiCmdGetResp(device, chl, id, lun, 
					cmdtag, 
					timeout,//Timeout (seconds)
					64);	//Maximum amount of sense data to retrieve (bytes)
			return senseBuf;
		}
		catch(IssueScsiCmdException e)
		{
			if(e.status == 1 || e.ioOpStatus == 65535)
			{
					try{ Thread.sleep(100); }catch(Exception ex){}
				continue;
			}
			return null;
		}
		catch(Exception e)
		{
			return null;				
		}
		}
	}
	
	/**
	 * Bytes from the last receive that had a nonzero maximum length. All callers share it, and
	 * each such receive replaces it.
	 */
	private static byte[] issuerecvData = null;
	//Issue Simple Command
    //CDB_data holds the CDB; it is copied after the 24-byte data block header
    private synchronized static long issueSimpleCmd(Device dev,	//[Device Type]. Device object
                           int logChlNo, //[Integer]. Logical-Channel Number
    					   int deviceId, //[Integer]. SCSI ID
    					   int deviceLUN, //[Integer]. LUN number
    					   int Options,	//[Integer]. Option flags
    					   int senseDataLen,	//[Integer]. Maximum number of sense data bytes to return
    					   int dataTransferLen,	//[Integer]. Number of bytes of data transfer
    					   int cmdTomeout,	//[Integer]. Timeout in seconds. Use 0 for default value
    					   byte[] CDB_data	//[byte array]. CDB
    					   ) throws IssueScsiCmdException
    {
       // The data block is 24 header bytes plus the CDB. Bytes 8, 9 and 10 hold channel, ID and
       // LUN, byte 12 holds the options, byte 14 the CDB length and byte 15 the sense length. A
       // 6-byte CDB gives a 30-byte block with byte 14 = 6 and the CDB in bytes 24 to 29.
       CreateEICmd cmd = new CreateEICmd();
       byte []dataBlock = new byte[24 + CDB_data.length];
       Arrays.fill(dataBlock, (byte)0);
       dataBlock[8] = (byte)logChlNo;//channel
       dataBlock[9] = (byte)deviceId;//id
       dataBlock[10] = (byte)deviceLUN;
       dataBlock[12] = (byte)Options;
       dataBlock[14] = (byte)CDB_data.length;//cdb length
       dataBlock[15] = (byte)senseDataLen;
       // Bytes 16 to 19 take the transfer length and bytes 20 to 23 the timeout, each written as 4
       // bytes by Tool.setValue.
       Tool.setValue(dataBlock, dataTransferLen, 16, 4);
       Tool.setValue(dataBlock, cmdTomeout, 20, 4);
       System.arraycopy(CDB_data, 0, dataBlock, 24, CDB_data.length);
       // Sub-operation 1 issues the command. 2 posts data, 3 receives data and 4 gets the
       // response.
       byte[] eicmd = cmd.setIssueSCSICmd(1, dataBlock);
       byte[] outputData = passthroughAEICmd(dev, logChlNo, deviceId, deviceLUN, eicmd);
       // A non-success status throws before the tag is read, so no tag is returned from a failed
       // reply.
       chkIssueScsiCmdStatus(outputData);
       // The command tag is the 8 bytes at offset 12 of the stripped reply.
       long cmdTag = Tool.getLong(outputData, 12, 8);
       return cmdTag;
    }
    
    /**
     * Sub-operation 2 block: tag in bytes 8 to 15, offset in 16 to 19, length in 20 to 23, and
     * dataLen bytes of data, taken from dataOffset onward, placed from byte 24. Bytes 0 to 7 stay
     * zero. Returns the two ints at reply bytes 20 and 24.
     */
    private synchronized static int[] issueScsiCmdSend(Device dev,	//[Device Type]. Device object
   					   int logChlNo, //[Integer]. Logical-Channel Number
   					   int deviceId, //[Integer]. SCSI ID
   					   int deviceLUN, //[Integer]. LUN number
       				   long cmdTag,//[Integer]. command tag
       				   int offset,//[Integer]. offset in file
     				   int dataLen,//[Integer]. copied data length
     				   byte[] data, //[byte array]. writing data
                       int dataOffset //[Integer]. offset in copied data buffer
     				   ) throws IssueScsiCmdException
     {
       CreateEICmd cmd = new CreateEICmd();
       byte []dataBlock = new byte[24 + dataLen];
       Tool.setValue(dataBlock, cmdTag, 8, 8);
       Tool.setValue(dataBlock, offset, 16, 4);
       Tool.setValue(dataBlock, dataLen, 20, 4);
       if(dataLen != 0 && data != null)
          System.arraycopy(data, dataOffset, dataBlock, 24, dataLen);

       byte[] eicmd = cmd.setIssueSCSICmd(2, dataBlock);
       byte[] outputData = passthroughAEICmd(dev, logChlNo, deviceId, deviceLUN, eicmd);
       chkIssueScsiCmdStatus(outputData);
	   int[] offsetAndCopiedLen = new int[2];
	   offsetAndCopiedLen[0] = Tool.getInt(outputData, 20, 4);
	   offsetAndCopiedLen[1] = Tool.getInt(outputData, 24, 4);
	   return offsetAndCopiedLen;
     }

     /**
      * Sub-operation 3 block: tag in bytes 8 to 15, offset in 16 to 19 and maximum length in 20 to
      * 23. The received data starts at reply byte 28.
      */
     private synchronized static int[] issueScsiCmdRecv(Device dev,	//[Device Type]. Device object
   					   int logChlNo, //[Integer]. Logical-Channel Number
   					   int deviceId, //[Integer]. SCSI ID
   					   int deviceLUN, //[Integer]. LUN number
              	       long cmdTag,//[Integer]. command tag
              	       int offset, //[Integer]. offset in file
                       int maxLength//[Integer]. maximum length to read
              		   ) throws IssueScsiCmdException
     {
         CreateEICmd cmd = new CreateEICmd();
	     byte[] dataBlock = new byte[24];
	     Tool.setValue(dataBlock, cmdTag, 8, 8);
	     Tool.setValue(dataBlock, offset, 16, 4);
	     Tool.setValue(dataBlock, maxLength, 20, 4);
	     byte []eicmd = cmd.setIssueSCSICmd(3, dataBlock);

	     byte[] outputData = passthroughAEICmd(dev, logChlNo, deviceId, deviceLUN, eicmd);
	     chkIssueScsiCmdStatus(outputData);
	     int[] offsetAndCopiedLen = new int[2];
	     offsetAndCopiedLen[0] = Tool.getInt(outputData, 20, 4);
	     offsetAndCopiedLen[1] = Tool.getInt(outputData, 24, 4);
	     // A maximum length of 0 leaves issuerecvData holding the previous receive. A reply
	     // shorter than 28 + maxLength makes arraycopy throw, and issueSCSIRecvCmd turns that into
	     // null.
	     if(maxLength != 0)
	     {
	    	 issuerecvData = new byte[maxLength];
	         System.arraycopy(outputData, 28, issuerecvData, 0, maxLength);
	     }
	     return offsetAndCopiedLen;
      }

      private synchronized static byte[] getIssueRecvData()
      {
    	  return issuerecvData;
      }
    /**
     * Sub-operation 4 block: tag in bytes 8 to 15 and timeout in 16 to 19. senseLen bytes are
     * copied from reply byte 24, and a senseLen of 0 returns an empty array.
     */
    private synchronized static byte[] issueScsiCmdGetResp(Device dev,	//[Device Type]. Device object
   					   int logChlNo, //[Integer]. Logical-Channel Number
   					   int deviceId, //[Integer]. SCSI ID
   					   int deviceLUN, //[Integer]. LUN number
               		   long cmdTag,//[Integer]. command tag
               		   int timeout,//[Integer]. Timeout before checking in seconds. Use 0 for default value
            		   int senseLen //[Integer]. Maximum bytes of sense data to return
               		   ) throws AgentException, IssueScsiCmdException
    {

       CreateEICmd cmd = new CreateEICmd();
     byte[] senseData = new byte[senseLen];
    	
       byte []dataBlock = new byte[20];
       Tool.setValue(dataBlock, cmdTag, 8, 8);
       Tool.setValue(dataBlock, timeout, 16, 4);
       byte[] eicmd = cmd.setIssueSCSICmd(4, dataBlock);

       byte[] outputData = passthroughAEICmd(dev, logChlNo, deviceId, deviceLUN, eicmd);
       chkIssueScsiCmdStatus(outputData);
       if(senseLen != 0)
         System.arraycopy(outputData, 28-4, senseData, 0, senseLen);

       return senseData;
    }

    
    
    //0	Command/operation completed successfully.
    //1 Busy.
    //0xFFFF Invalid parameters:  Additional status field contains additional info.
    //0xFFFD Insufficient resources:  Additional status field contains more information.
    //0xFFFC Not ready
    private static void chkIssueScsiCmdStatus(byte[] source) throws IssueScsiCmdException
    {
		// Status is read from reply bytes 4 and 5 and the additional status from bytes 6 and 7.
		// The op code is byte 8, read as a signed byte.
		int status = Tool.getInt(source, 4, 2);
		int addStatusCode = Tool.getInt(source, 6, 2);
		int ioOpStatus = 0;
		int targetStatus = 0;
		int opCode = source[4+4];
		String strStatus = "";
		if(status == 0)
		{
			strStatus = "Command/Operation completed successfully.";
		}
		else if(status == 1)
		{
			if(opCode == 3)
				strStatus = "Command-in-progress.";
			else 
				strStatus = "Busy";
			
		}
		else if(status == 0xFFFF)
		{
			switch(addStatusCode)
			{
				case 0:
					strStatus = "General invalid parameter.";
					break;
				case 1:
					strStatus = "Command tag not found (may hava timed out).";
					break;
				case 2:
					strStatus = "Invalid Operation. Command tag was found but current command inconsistent with operation corresponding to command tag.";
					break;
				case 3:
					strStatus = "Command parameter error.";
					break;
				default:
					strStatus = "Not defined, status: "+status+" additional status: "+addStatusCode;
				    break;					
			}
		}
		else if(status == 0xFFFD)
		{
			// An additional status outside 0 to 2 leaves the message empty.
			if(addStatusCode == 0)
				strStatus = "General insufficient resources.";
			else if(addStatusCode == 1)
				strStatus = "Maximum number of concurrent operations exceeded.";
			else if(addStatusCode == 2)
				strStatus = "For \"Issue Simple Command\" or \"Post Data\" Set data length exceeds maximum supported length.";

		}
		else if(status == 0xFFFC)
			strStatus = "Not ready.";
		else
			strStatus = "Unknown issue";
		
		// For op code 4, the io-op status at bytes 20 and 21 and the target status at byte 22
		// replace the message built from the status.
		if(opCode == 4)
		{
			ioOpStatus = Tool.getInt(source, 20, 2);
			targetStatus = source[22] & 0xFF;
			switch(ioOpStatus)
			{
				case 0:
					strStatus = "OK";
					if(targetStatus != 255)
						strStatus += ", and Target Status is "+targetStatus;
					if(targetStatus == 2){
						IssueScsiCmdException excp =  new IssueScsiCmdException(strStatus);
						excp.status = status;
						excp.addStatus = addStatusCode;
						excp.ioOpStatus = ioOpStatus;
						excp.targetStatus = targetStatus;
					}
					break;
				case 1:
					strStatus = "Select timeout";
					break;
				case 2:
					strStatus = "Gross Target Error";
					break;
				case 3:
					strStatus = "Unexpected Disconnet";
					break;
				case 9:
					strStatus = "Parity Error";
					break;
				case 17:
					strStatus = "Command Timeout";
					break;
				case 18:
					strStatus = "Command Abort";
					break;
				case 24:
					strStatus = "Command Should be retried";
					break;
				case 31:
					strStatus = "Command was cleared from queue (e.q., due to other command failure). Can be retried.";
					break;
				case 33:
					strStatus = "Data Underrun encountered";
					break;
				case 34:
					strStatus = "Data Overrun encountered";
					break;
				case 35 :
					strStatus = "Data Under/Overrun encountered";
					break;
				case 127:
					strStatus = "Undefined error";
					break;
				case 65535:
					strStatus = "Command in progress.";
					break;
			}
		}
		
		// The method returns normally only when both status and io-op status are 0. Other op codes
		// leave ioOpStatus at 0, so status alone decides for them. For example, status 0 with op
		// code 4 and io-op status 65535 throws "Command in progress.", which the retry loops wait
		// on.
		if(status == 0 && ioOpStatus == 0)
		   return;
		IssueScsiCmdException excp =  new IssueScsiCmdException(strStatus);
		excp.status = status;
		excp.addStatus = addStatusCode;
		// The io-op and target fields are set on the exception only for op code 4 replies.
		if(opCode == 4)
		{
			excp.ioOpStatus = ioOpStatus;
			excp.targetStatus = targetStatus;
		}
		throw excp;
	}
}
