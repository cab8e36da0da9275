/*
 * Handles the export command: execute splits the parameter string into tokens, locks the connected
 * device with the stored password, dispatches on the first token to config, nvram, file or support
 * handling, and then tries to unlock the device whatever the handler returned. The instance
 * handlers report through the shared stdOP output object, which execute assigns from the console,
 * so they depend on execute having set it first. Config exports reload the device's cached state
 * and hand it to the writer as text or XML. Nvram exports go to device reserved space or are
 * pulled record by record into a local file, and file exports copy one agent file locally. The
 * support export gathers event logs, configuration files and the agent's log directory into local
 * files, zips them and deletes the copies.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.event.Event;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.cmdhandlers.misc.WRITE;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tool.Tool;

/**
 * The export command handler.
 *
 */
public class EXPORT implements ICommand{

	/**
	 * Output formatter used by the instance handlers to report results; execute assigns it from
	 * the console before dispatching.
	 */
	StdOutput stdOP;
	static final int BUFFER = 2048;
	
	/* (non-Javadoc)
	 * @see com.lib.raidcmd.ICommand#execute(com.lib.raidcmd.RaidCmd, java.lang.String)
	 */
	@Override
	public int execute( RaidCmd raidcmd, String strParams){
		
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		
		int retCode = 0;
		
		// format the parameters
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		// A trailing space is appended so the last bare word also ends in the space the first
		// alternative needs. Tokens are bare words ended by a space, key=quoted values, or whole
		// quoted strings, so file "my log.txt" out.txt yields file, "my log.txt" and out.txt.
		Matcher mat = pat.matcher(strParams+" ");
		int len = 0;
		int i = 0;
		
		// This first pass only counts matches to size the array; the matcher is then rebuilt for a
		// second pass that fills it.
		while(mat.find()) {
			len++;
			i++;
		}
		
		String[] arrayParms = new String[len];
		mat.reset();
		mat = pat.matcher(strParams+" ");
		int u = 0; //index for arrayparms
		while(mat.find()) {
			arrayParms[u] =mat.group().trim();
			// Only a token wrapped in double quotes loses its quotes, giving my log.txt above;
			// single-quoted and key="value" tokens keep theirs.
			if(arrayParms[u].startsWith("\"") && arrayParms[u].endsWith("\"")){
				arrayParms[u] = arrayParms[u].substring(1, arrayParms[u].length()-1);
			}
			u=u+1;
		}
		
		// Empty input gives no tokens and is reported as incomplete before any device access.
		if( arrayParms.length < 1)
			return RaidToolLib.IncompleteCmd(raidcmd);
		else if (device==null)
			return RaidToolLib.DeviceNotConnected(raidcmd);
		
		try
		{
			// If the lock cannot be taken, code 13 is reported and no subcommand runs.
			device.forceLock(password, 0);
		}	
		catch(Exception e)
		{ 
			stdOP.setValues("", 1, 13, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 13;
		}
		
		try
		{
			// Subcommand names match case-insensitively; an unknown one is reported with code 5.
			if (arrayParms[0].equalsIgnoreCase("config")) 
			{	
				
				retCode = exportConfig(raidcmd,arrayParms);
			}
			else if (arrayParms[0].equalsIgnoreCase("nvram")) 
			{
				retCode = exportNvram(raidcmd,arrayParms);
			}
			
			else if (arrayParms[0].equalsIgnoreCase("file"))
			{
				retCode = GetFileFromAgent(raidcmd,arrayParms);
			}	
			
			else if(arrayParms[0].equalsIgnoreCase("support"))
			{
				retCode = getSupportFile(raidcmd,arrayParms);
			}
			else
			{
				stdOP.setValues("", 1, 5, "", null, null);
				raidcmd.println(stdOP.getOutput());
				retCode = 5;
			}
		} catch(Exception e){}
		// Unlock runs even when a handler threw, because that exception is swallowed above and
		// retCode keeps its last value, 0 if the handler never returned.
		try 
		{
			device.unLock();
		} catch(Exception e){}
		return retCode;
	}		
	/**
	 * Get a file from agent(device) to local.
	 * @param raidcmd the rc console
	 * @param arrayParms the parameters
	 * @return the result code
	 */
	public int GetFileFromAgent(RaidCmd raidcmd, String[] arrayParms)
	{
		String sourceFile = "";
		String destFile = "";
		BufferedOutputStream out = null;

		
		// Accepts a source and an optional destination; a fourth token is echoed back as the
		// unexpected parameter with code 5.
		if (arrayParms.length < 2)
		{
			//no source file given
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		if (arrayParms.length > 3)
		{
			//there is more parameter.
			stdOP.setValues("", 1, 5, arrayParms[3], null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		
		sourceFile = arrayParms[1];
		// Without a destination the source path is reused as the local path, resolved against the
		// working directory when relative.
		if (arrayParms.length == 3)
			destFile = arrayParms[2];
		else
			destFile = sourceFile;
		
		try{
			// The local file is created before anything is read from the agent, so a failed read
			// can leave an empty or partial file.
			out = new BufferedOutputStream(new FileOutputStream(new File(destFile)));
		}	
		catch(Exception e)
		{ 
			stdOP.setValues("", 1, 18, "Open output file failed: '" + destFile + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 18;	
		}

		try
		{
			byte[] b = null;
			try
			{
				raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
			}
			catch(Exception ae){}	
			// In-band agents are read in chunks; otherwise the whole file comes back in one call.
			if( raidcmd.m_device.getAgent().inband )
			{
				byte data[] = new byte[4];
				// The first four bytes returned here are taken as the file size.
				data = raidcmd.m_device.getAgent().readFileExt2( 4, sourceFile, 0, 4);
				int fileSize = Tool.getInt(data, 0, 4);
				int writeSize = 0;
				int sizeAlreadyRead = 0;
				int BufferSize = 3*1024;
				// Each pass reads at most 3072 bytes at the running offset, so a 7000-byte file is
				// read as 3072, 3072 and 856. The do-while still makes one read when the size is
				// zero.
				do{
					if (fileSize-BufferSize<0)
						writeSize = fileSize;
					else
						writeSize = BufferSize;
					b = raidcmd.m_device.getAgent().readFile( writeSize, sourceFile, sizeAlreadyRead, writeSize);
					out.write( b, 0, writeSize);
					sizeAlreadyRead += writeSize; 
					fileSize -= writeSize;
				} while(fileSize > 0);
			}
			else
			{
				b = raidcmd.m_device.getAgent().readFileExt3( sourceFile, raidcmd.m_device.deviceID);
				// Files under a log directory are stored with every bit inverted; XOR with all
				// ones flips each byte back, for example 0xBE to 0x41.
				if( sourceFile.indexOf("log/") != -1 || sourceFile.indexOf("log\\") != -1 )
				{
					for (int i = 0; i < b.length; ++i)
						b[i] ^= 0xFFFFFFFF;
				}
				out.write(b);
			}
		}
		catch( AgentException ae )
		{
			// This agent status is reported as a missing source with code 11; any other agent
			// error is reported as an open failure with code 18.
			if (ae.status == 0x166)
			{
				stdOP.setValues("", 1, 11, "Source file not found: '" + sourceFile + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			
			stdOP.setValues("", 1, 18, "Open file failed: '" + sourceFile + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return 18;
			
		} catch (Exception e)
		{
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
		finally{
			// The output stream is closed on every path, including the error returns above.
			try
			{
				out.close();
			} catch( IOException ioe){}
		}
		stdOP.setValues("", 1, 0, "Save file to local: '" + destFile + "'", null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}
	
	/**
	 * Save the NVRAM data to reserved space on the target devices.
	 * @param raidcmd the rc console
	 * @return the result code
	 */

	public int SaveNvramToReservedSpace(RaidCmd raidcmd)
	{
		Device device = raidcmd.m_device;
		// The save runs only when this data-manager list is non-empty; otherwise code 11 is
		// returned with the matching message.
		ArrayList aLDs = device.dataManager.getEIObjects(12);
		
		try
		{
			if (aLDs.size() > 0)
			{
				device.miscSaveRestoreCfgData(17, false, 0);
				stdOP.setValues("", 1, 0, raidcmd.getProperty("command_upload_nvram_success"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 0;
			}
			else
			{
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_upload_nvram_no_ld"), null, null);
				raidcmd.println(stdOP.getOutput());
				device.unLock();
				return 11;
			}
		} catch(Exception e)
		{
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1; 
		}
	}
	
	/** Save the NVRAM of device to a TXT file.
	 * @param raidcmd the rc console
	 * @param file the file name
	 * @param isRetMsg whether return msg string
	 * @return the result code
	 */
	
	public static int SaveNvramToTXT(RaidCmd raidcmd, String file, boolean isRetMsg)
	{
		Device device = raidcmd.m_device;
		int retCode = 0;
		WRITE write = new WRITE();
		try{
			// refresh, then the config file is the same with controller.
			
			raidcmd.enclosure.clear();			
			// These loads run in this order, and a failure in any of them skips the write and goes
			// to the catch below.
			raidcmd.m_device.initControllerPagesData();					
			raidcmd.m_device.initLDOpProperty( false);			
			raidcmd.m_device.initAllChannels();						
			raidcmd.m_device.initAllDisks();			
			raidcmd.m_device.initAllLogicalDrives();			
			raidcmd.m_device.initAllLogicalVolumes();			
			raidcmd.m_device.initAllSAFTEDevices();			
			raidcmd.m_device.initPeripheralDevice();
			
			try
			{
				// Snapshot-related objects are loaded only when the device reports snapshot
				// support; errors in this block are ignored and the export continues.
				raidcmd.m_device.initObjInterfaceIdentifierCode();
				raidcmd.supportSnapshot = raidcmd.m_device.isSnapshotSupport();
				if (raidcmd.supportSnapshot())
					raidcmd.m_device.initAllSASAndBASAndBAT();
			}catch (Exception e){}
			
			try
			{
				// supportIscsiIQN is set only when the host-attribute query returns without
				// throwing.
				raidcmd.m_device.getAllISCSIHostAttribute();
				raidcmd.supportIscsiIQN = true;
			}catch (Exception e){}			
			
			// Releases the device lock before the file is written.
			device.unLock();
			
			// The return code comes from the writer; an exception anywhere above is reported as a failure.
			retCode = write.saveToFile(raidcmd, file,false, false, false,isRetMsg);
		}catch(Exception e){
			// isRetMsg chooses between RaidToolLib.Fail's result and a plain 1.
			retCode = isRetMsg ? RaidToolLib.Fail(raidcmd) : 1;
		}
		return retCode;
	}

	
	/** Save the NVRAM of device to a XML file.
	 * @param raidcmd the rc console
	 * @param file the file name
	 * @param lunOnly whether export lun only
	 * @param isRetMsg whether return msg string
	 * @return the result code
	 */
	public static int SaveNvramToXML(RaidCmd raidcmd, String file, boolean lunOnly, boolean isRetMsg)
	{
		Device device = raidcmd.m_device;
		int retCode = 0;
		WRITE write = new WRITE();
		try{
			// refresh, then config.xml is the same with controller.
			
			raidcmd.enclosure.clear();			
			raidcmd.m_device.initControllerPagesData();					
			raidcmd.m_device.initLDOpProperty( false);			
			raidcmd.m_device.initAllChannels();						
			raidcmd.m_device.initAllDisks();			
			raidcmd.m_device.initAllLogicalDrives();			
			raidcmd.m_device.initAllLogicalVolumes();			
			raidcmd.m_device.initAllSAFTEDevices();			
			raidcmd.m_device.initPeripheralDevice();
			
			try
			{
				raidcmd.m_device.initObjInterfaceIdentifierCode();
				raidcmd.supportSnapshot = raidcmd.m_device.isSnapshotSupport();
				if (raidcmd.supportSnapshot())
					raidcmd.m_device.initAllSASAndBASAndBAT();
			}catch (Exception e){}
			
			try
			{
				raidcmd.m_device.getAllISCSIHostAttribute();
				raidcmd.supportIscsiIQN = true;
			}catch (Exception e){}
			
			// lunOnly selects the writer overload with the flags true, true, false; otherwise the
			// overload taking only the name and isRetMsg is used.
			if( lunOnly )
				retCode = write.saveToFile(raidcmd, file,true, true, false,isRetMsg);
			else
				retCode = write.saveToFile(raidcmd, file,isRetMsg);
			
		}catch(Exception e){
			retCode = isRetMsg ? RaidToolLib.Fail(raidcmd) : 1;
		}
		return retCode;
	}
	
	/**
	 * Export configuration to file in agent.
	 * @param raidcmd the rc console
	 * @param arrayParms the parameters
	 * @return the result code
	 */
	public int exportConfig(RaidCmd raidcmd,String[] arrayParms)
	{
		int retCode = 0;
		
		// At most two tokens may follow config; a third is echoed as the unexpected parameter with
		// code 5.
		if( arrayParms.length > 3)
		{
			stdOP.setValues("", 1, 5, arrayParms[3], null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		
		String filename = "";
		boolean requirePlain = false;
		boolean lunOnly = false;
		
		if( arrayParms.length > 1)
		{
			// -f and -l exclude each other in either order, any other dash token is rejected, and
			// when several names are given the last one wins.
			for( int i=1; i<arrayParms.length; ++i )
			{
				if( arrayParms[i].equalsIgnoreCase("-f"))
				{
					if( lunOnly )
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					requirePlain = true;
				}
				else if( arrayParms[i].equalsIgnoreCase("-l"))
				{
					if( requirePlain )
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					lunOnly = true;
				}
				else
				{
					if( arrayParms[i].startsWith("-") )
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					filename = arrayParms[i]; 
				}				
			}
		}
		
		// Defaults are lun.xml for -l, config.txt for -f and config.xml otherwise; a given name
		// gets the matching extension appended, so -f backup becomes backup.txt.
		if( filename.equalsIgnoreCase("") )
		{
			if( lunOnly )
				filename = "lun.xml";
			else if( requirePlain )
				filename = "config.txt";
			else
				filename = "config.xml";
		}
		else
		{
			if( lunOnly )
			{
				if( !filename.endsWith(".xml") )
					filename += ".xml";
			}
			else if( requirePlain )
			{
				if( !filename.endsWith(".txt") )
					filename += ".txt";
			}
			else
			{
				if( !filename.endsWith(".xml") )
					filename += ".xml";
			}
		}
		
		if( requirePlain )
			retCode = SaveNvramToTXT(raidcmd, filename, true);
		else if( lunOnly )
			retCode = SaveNvramToXML(raidcmd, filename, true, true);
		else
			retCode = SaveNvramToXML(raidcmd, filename, false, true);
		
		return retCode;
	}

	/**
	 * Export nvram to reserved space in agent, or to a local file when a file name is given.
	 * @param raidcmd the rc console
	 * @param arrayParms the parameters
	 * @return the result code
	 */
	public int exportNvram(RaidCmd raidcmd,String[] arrayParms)
	{
		int retCode = 0;
		
		// Only one optional name may follow nvram; a second token is echoed with code 5.
		if( arrayParms.length > 2)
		{
			stdOP.setValues("", 1, 5, arrayParms[2], null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		
		String filename = "";
		if( arrayParms.length == 2)
			filename = arrayParms[1];
		
		// No name writes to reserved space on the device, a name writes a local file, and a
		// dash-prefixed token is rejected as an option.
		if( filename.startsWith("-") )
			return RaidToolLib.invalidParamter(raidcmd, filename);
		else if( filename.equalsIgnoreCase("") )
			retCode = SaveNvramToReservedSpace(raidcmd);
		else
			retCode = SaveNvramToFile(raidcmd, filename);
		
		return retCode;
	}
	
	/**
	 * Export nvram to a local file.
	 * @param raidcmd the rc console
	 * @param file the file name
	 * @return the result code
	 */
	public int SaveNvramToFile(RaidCmd raidcmd, String file)
	{
		Device device = raidcmd.m_device;
		FileOutputStream nvos;
		byte[] rc;
		int nvLen, fileOffset=0;
		try 
		{
			// Returns the total length to upload; a non-positive length is reported as failure and
			// no file is created.
			nvLen = device.miscInitUploadCfgData();
			if( nvLen > 0)
			{
				nvos = new FileOutputStream( file);
				// Records are requested 512 bytes at a time and the offset advances by the bytes
				// actually returned; with full records, 1200 bytes take reads at offsets 0, 512
				// and 1024.
				while(fileOffset < nvLen)
				{
					rc = device.miscGetUploadCfgDataRecord( (short)512, fileOffset);
					nvos.write( rc, 0, rc.length);
					fileOffset += rc.length;
				} 
				nvos.flush();
				nvos.close();
				stdOP.setValues("", 1, 0, raidcmd.getProperty("command_upload_nvramToFile_success")+" :'"+file+"'", null, null);
				raidcmd.println(stdOP.getOutput());
			}
			else
				return RaidToolLib.Fail(raidcmd);
		}
		catch(Exception Ex)
		{ 
			// Any exception, from the device or the file, is reported as an invalid file.
			return RaidToolLib.invalidFile(raidcmd, file);
		}
		return 0;
	}


	private int UploadSnMcodeFruId(RaidCmd raidcmd,String filename, int type)
	{
		int retCode = 0;
		HashMap buf = null;
		int len = 0;

		String data = null;
			
		try
		{		
			// The length query comes first because its result bounds the upload call.
			len = raidcmd.m_device.miscGetSnOrMcOrFruId(type, 3);
			buf = raidcmd.m_device.miscUploadSnOrMcOrFruId(type, 3, 2*1024, 0, len);
		}
		catch(Exception Ex)
		{ 
			stdOP.setValues("", 1, 1, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
		// Each type reads its value from a different map key: type 1 an Integer under 0, type 2
		// bytes under 1, type 4 bytes under 2; any other type prints data as null.
		if( type == 1 )
		{
			Integer i = (Integer)buf.get(new Integer(0));
			data = i.intValue()+"";
		}
		else if( type == 2 )
		{
			byte[] i = (byte[])buf.get(new Integer(1));
			data = new String( i);
		}
		else if( type == 4 )
		{
			byte[] i = (byte[])buf.get(new Integer(2));
			data = new String( i);
		}
		stdOP.setValues("", 1, 0, "type: "+type+", data: " + data, null, null);
		raidcmd.println(stdOP.getOutput());
			
		return 0;
	

	}

	private int getSupportFile(RaidCmd raidcmd,String[] arrayParms) {
	    	Device tempDevice = raidcmd.m_device;
	        BufferedInputStream origin = null;
	        FileOutputStream dest = null;
	        CheckedOutputStream checksum = null;
	        ZipOutputStream out = null;
	        // Default archive name; .zip is appended when missing, checked case-insensitively.
	        String name = "config.zip";
	        if( arrayParms.length > 1)
	        	name = arrayParms[1];
	        if( !name.toLowerCase().endsWith(".zip") )
	        	name += ".zip";
	        // Slots 0 to 4 hold the fixed files and slot 5+i the i-th entry of the agent's /log
	        // listing; empty slots are skipped when zipping. If the listing fails, the array stays
	        // at five slots.
	        File[] files = new File[5];
	        try {
	        	String[][] logFile = tempDevice.getAgent().getFileList(tempDevice.deviceID, "/log");
	        	files = new File[5+logFile.length];
				for (int i=0;i<logFile.length;i++)
				{
					// Entries marked F are copied; entries marked D are passed over.
					if (logFile[i][0].equalsIgnoreCase("F"))
					{
						BufferedOutputStream out2;
						try {
							// Log contents are bit-inverted back before saving, as in
							// GetFileFromAgent.
							byte[] tempData = tempDevice.getAgent().readFileExt3("/log/"+logFile[i][1], tempDevice.deviceID);
							files[5+i] = localLogFile(logFile[i][1]);
							out2 = new BufferedOutputStream(new FileOutputStream(files[5+i]));
							for (int k=0; k<tempData.length; k++)
						    	  tempData[k] = (byte)(tempData[k]^0xFFFFFFFF);
							out2.write(tempData);
							out2.close();
						} 
						catch (AgentException e) 
						{					
							// A failed read still leaves an empty local file, so the archive gets
							// an entry of that name.
							files[5+i] = localLogFile(logFile[i][1]);
							out2 = new BufferedOutputStream(new FileOutputStream(files[5+i]));
							byte[] tempData = new byte[0];							
							out2.write(tempData);
							out2.close();
							// These opcode and status values print a short not-found line; other
							// agent errors print a stack trace.
							if( e.opcode == 0x012D || e.status == 0x0166 )
								System.err.println("File Not Exist! (" +logFile[i][1]+ ")");
							else
								e.printStackTrace();
							
						} 
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (logFile[i][0].equalsIgnoreCase("D"))
					{
						
					}
				}
			} catch (AgentException e1) 
			{
				e1.printStackTrace();
			} 
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
	
			try
			{
				// event log
				BufferedOutputStream out2;
				// The event log text is bit-inverted before being written, the same transform
				// applied to the device's log files.
				files[0] = new File(tempDevice.getUID()+"_Log.txt");
				out2 = new BufferedOutputStream(new FileOutputStream(files[0]));
				byte[] tmp = getEventLog(raidcmd).getBytes();
				for (int k=0; k<tmp.length; k++)
					  tmp[k] = (byte)(tmp[k]^0xFFFFFFFF);
					
				out2.write(tmp);
				out2.close();
			}
	        catch(IOException ee)
	        {
	            Tool.printDebugMsg( ee);
	        } 
			
	        try
	        {
	        	// The configuration exports pass isRetMsg false and their codes are ignored; if
	        	// one fails to create its file, the slot still names it and the zip loop skips it
	        	// when opening fails.
	        	SaveNvramToTXT(raidcmd, tempDevice.getUID()+"_Conf.txt",false);
	            files[1] = new File( tempDevice.getUID()+"_Conf.txt");
	        }
	        catch(Exception ee)
	        {
	            Tool.printDebugMsg( ee);
	        } 
	        
	        try
	        {
	        	SaveNvramToXML(raidcmd, tempDevice.getUID()+"_Conf.xml",false,false);
	            files[2] = new File( tempDevice.getUID()+"_Conf.xml");
	        }
	        catch(Exception ee)
	        {
	            Tool.printDebugMsg( ee);
	        }
	        
	        try
	        {
	        	SaveNvramToXML(raidcmd, tempDevice.getUID()+"_HostLun.xml",true,false);
	            files[3] = new File( tempDevice.getUID()+"_HostLun.xml");
	        }
	        catch(Exception ee)
	        {
	            Tool.printDebugMsg( ee);
	        }
	        
	        try {
				getInternalEvent(raidcmd.m_device, tempDevice.getUID()+"_InternalEvent.txt");
				files[4] = new File( tempDevice.getUID()+"_InternalEvent.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}
				 
	        try
	        {	        	
	            int BUFFER = 2048;	 
				// Bytes pass through buffering and an Adler32 checksum stream before reaching the
				// archive file.
				dest = new FileOutputStream( name);
				checksum = new CheckedOutputStream(  dest, new Adler32() );
				out = new ZipOutputStream( new BufferedOutputStream(  checksum ) );
	            byte data[] = new byte[BUFFER];
	            // zip the collected files and remove the temporary copies
	                            
	            for(int i=0; i<files.length; i++) 
	            {
	            	if( files[i] == null )
	            		continue;
	                try 
	                {
	                	FileInputStream fi = new FileInputStream(files[i].getPath());
	                	origin = new BufferedInputStream(fi, BUFFER);
	                    
	                    ZipEntry entry = new ZipEntry( files[i].getName() );
	                    out.putNextEntry(entry);
	                    int count;
	                            
	                    // Copies in 2048-byte blocks; a file is deleted only after its entry is
	                    // fully written, and a failing file is skipped without stopping the rest.
	                    while((count = origin.read(data, 0, BUFFER)) != -1)
	                    {
	                    	out.write(data, 0, count);
	                    }
	                    origin.close();
	                    files[i].delete();
	                } catch (Exception e) {}
	            }
	            out.close();
	 
	        }
	        catch (Exception ex)
	        {
	            Tool.printDebugMsg( ex);
	        }
	        
	        // Success is reported with the archive name whenever this point is reached; steps that
	        // failed earlier were only logged.
	        return RaidToolLib.Successful(raidcmd, "Save to '" + name + "'");	        
	}	
	 
	// local copy of a device log file, kept in the working directory
	private static File localLogFile(String name)
	{
		// Keeps only the last path element, so sub/a.log becomes a.log in the working directory.
		return new File(new File(name).getName());
	}

	// builds the event log text for the support file
	private String getEventLog(RaidCmd raidcmd)
	{				
		String retstr="";
		ArrayList itemList = new ArrayList();
		// Column headings for the event table: number, time and event text.
		itemList.add(new String(raidcmd.getProperty("command_show_event_no")));
		itemList.add(new String(raidcmd.getProperty("command_show_event_Time")));
		itemList.add(new String(raidcmd.getProperty("command_show_event_Event")));
		ArrayList[] valueList = (ArrayList[]) null;
		int tol = 0;
		try
		{
			// refresh event
			raidcmd.m_device.register();
			// The first pass counts valid events to size the value array; the second fills one row
			// of index, date-time and text per valid event.
			LinkedList evtList = (LinkedList) raidcmd.m_device.getAllEvents();
			int start = 0;
			for(int i=start; i<evtList.size(); i++){
				Event evt = (Event)evtList.get(i);
				if( evt.isValid() )
					tol+=1;
			}
			valueList = new ArrayList[tol];			
			int index=0;
						
			for(int i=start; i<evtList.size(); i++){
						Event evt = (Event)evtList.get(i);
						if( evt.isValid() ){
							valueList[index] = new ArrayList();
							String timeText = evt.getDate()+" "+evt.getTime();
							valueList[index].add(new String( String.valueOf(evt.index)) );
							valueList[index].add(new String( timeText ));
							valueList[index++].add(new String( evt.evtString ));
							retstr+= "<"+evt.index+", "+timeText+">: "+evt.evtString+"\n"; 
						}
			}
			raidcmd.m_device.unRegister();
			
		} catch (AgentException e) {}
		// If an agent call failed, the table is built from the count and rows reached so far,
		// possibly with no rows.
		stdOP.setValues("", 1, 0, tol+" "+raidcmd.getProperty("command_show_events_shown"), itemList, valueList);
		// Returns the formatted table text from stdOP instead of printing it.
		return stdOP.getResult();
	}

	
	/**
	* Get Internal Event
	* @param device the device
	* @param fileName result file name
	* @throws AgentException
	* @throws IOException
	*/
	private void getInternalEvent(Device device, String fileName) throws AgentException, IOException
	{
		// Uses the UID-based default name when fileName is null or empty.
		String name = device.getUID()+"_InternalEvent.txt";
		if( fileName != null && fileName.length() > 0)
			name = fileName;
		File file = new File( name );		
		LinkedList eventList = new LinkedList();		
				
		// The output file is created before events are fetched; agent and I/O errors propagate to
		// the caller.
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream( file ));
		StringBuffer sBuf = new StringBuffer();
		device.getAgent().getAllEvent(device.deviceID, eventList, true);
		SimpleDateFormat stf2_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sBuf.append("Time: "+stf2_.format(new Date())+"\r\n");
		sBuf.append("Model Name: "+device.getModelName()+"\r\n");
		// The serial number is written in hex, for example 255 as ff.
		sBuf.append("Serial Number: "+Long.toHexString(device.getPage00().getSerialNum())+"\r\n");
		// An empty controller name is written as Not Set.
		sBuf.append("Controller Name: "+((device.getControllerName().equalsIgnoreCase(""))? "Not Set": device.getControllerName())+"\r\n\r\n");
		
		// Columns are left-aligned to widths 10, 15 and 25 with the description last; an event
		// index of 0 prints blank.
		String format2 = "%-10s %-15s %-25s %s\r\n";
		sBuf.append(String.format(format2, "Index", "Severity", "Time", "Description"));
		Event evt;
		for(Iterator j = eventList.iterator(); j.hasNext();) 
		{
			evt = (Event)j.next();			
		    sBuf.append(String.format(format2, (evt.index==0)? "" : evt.index, evt.getSeverity(), evt.getDate()+" "+evt.getTime(), evt.evtString));
		}		
		// The text is encoded with the platform default charset and bit-inverted like the other
		// support-file logs.
		byte[] encBytes = sBuf.toString().getBytes();
		for( int i =0 ; i < encBytes.length; ++i )
			encBytes[i] = (byte) (encBytes[i] ^ 0xFFFFFFFF);
		out.write( encBytes );
		out.flush();
		out.close();
	}
	
}
