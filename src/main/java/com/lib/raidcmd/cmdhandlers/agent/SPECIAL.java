/*
 * Runs a recovery pass over pair records stored as files in ./dat/recover and remaps each pair's
 * target volume on its target device. execute splits the parameter string into tokens and sends
 * the "mainPair" subcommand to mainPair2. mainPair2 parses each record, asks an external program
 * which target volumes need mapping, and groups them by target device. For each volume it
 * unassigns it, maps it, rescans, and deletes its record file. mainPair is a variant that finds
 * orphaned pairs by comparing records with the volumes a local agent reports. execute stores the
 * RaidCmd in g_raidcmd, which printTime and getMapTargetInfo read, so execute must run first. In
 * daemon mode a pass repeats until the stop file asks it to end.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.SnapVol;
import jalterix.snapshot.SnapshotCmd;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Command handler for the special pair-recovery subcommand. stdOP and g_raidcmd are set on each
 * execute call and hold the current command host.
 */
public class SPECIAL implements ICommand {
	StdOutput stdOP;
	RaidCmd g_raidcmd =null;
	/**
	 * Entry point of this command.
	 * 
	 * @param raidcmd
	 *            The host to communicate with Agent.
	 * @param strParams
	 *            Parameters pass to this command.
	 */
	public int execute(RaidCmd raidcmd, String strParams) {
		// These must be set before dispatch: getMapTargetInfo prints through g_raidcmd without a
		// null check.
		stdOP = raidcmd.stdOP;
		RaidToolLib.setRaidCmd(raidcmd);
		g_raidcmd = raidcmd;
		int retCode = 0;
		// Each token is one of: a run of characters with no quotes ending in a space, name="..."
		// or name='...', or a bare quoted string. The unquoted alternative is lazy and needs a
		// trailing space, which is why a space is appended when matching.
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		// First pass only counts matches, so the array can be sized exactly. Example: "mainPair
		// -daemon" matches "mainPair " and "-daemon ", which gives length 2.
		Matcher mat = pat.matcher(strParams + " ");
		int len = 0, i = 0;
		while (mat.find()) {
			len++;
			i++;
		}
		String arrayParms[] = new String[len];
		mat.reset();
		// A fresh matcher restarts the scan for the second pass that fills the array.
		mat = pat.matcher(strParams + " ");
		len = 0;
		for (i = 0; mat.find(); i++) {
			arrayParms[len] = mat.group().trim();
			// Only double quotes are stripped, so "a b" becomes a b, while 'a b' keeps its single
			// quotes.
			if (arrayParms[len].startsWith("\"") && arrayParms[len].endsWith("\""))
				arrayParms[len] = arrayParms[len].substring(1, arrayParms[len].length() - 1);
			len++;
		}

		// An empty or blank parameter string produces no tokens and is reported as an incomplete
		// command.
		if (arrayParms.length < 1) {
			retCode = RaidToolLib.IncompleteCmd(raidcmd);
			return retCode;
		}

		try {

			// The subcommand name is matched ignoring case. retCode stays 0 on this path, and any
			// exception thrown out of mainPair2 is turned into the EIException result.
			if (arrayParms[0].equalsIgnoreCase("mainPair")) {
				mainPair2(raidcmd, arrayParms);
			} else {
				retCode = RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
				return retCode;
			}
		} catch (Exception sle) {
			retCode = RaidToolLib.EIException(raidcmd);
		}
		return retCode;
	}

    
    /**
     * Takes 1 or 2 tokens, where token 0 is the subcommand and token 1 may be -daemon. Each pass
     * connects to a local agent, reads the pair records, and handles only records whose source
     * volume the agent no longer reports. A record is handled by unassigning and remapping its
     * target volume and then deleting its record file.
     */
    public int mainPair(RaidCmd raidcmd,String[] arrayParms) throws Exception
    {
        if (arrayParms.length < 1) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }else if (arrayParms.length > 2) {
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
    	}
    	boolean RunAsDaemon = false;
    	if(arrayParms.length == 2){
    		if(arrayParms[1].equalsIgnoreCase("-daemon")){
    			RunAsDaemon = true;
    		}else
    			RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
    	}
    	String killfn = ".4";
    	// Deletes any leftover stop file first, so an old stop request cannot end a new daemon run
    	// at once.
    	checkIfStop(killfn,true);
    	boolean running = true;
    	while(running)
    	{
	    	File dir=null;
	    	try{dir = new File("./dat/recover/");}
	    	catch(Exception e){}
	    	Agent agent = null;
	    	
	        try
	        {
	            // Tries port 58632 first and falls back to 58630. If both fail, the IOException
	            // reaches the outer catch, the pass is reported as failed, and in daemon mode it
	            // is retried after the wait.
	            try{
	                agent = new Agent("127.0.0.1",58632,(byte) 4,false,false,false);
	            }catch(IOException ie)
	            {
	                try{
	                    agent = new Agent("127.0.0.1",58630,(byte) 4,false,false,false);
	                }catch(IOException ie2)
	                 {
	                    if(agent!=null)   
	                        agent.close();
	                    agent=null;
	                    throw ie2;
	                }
	            }
	
	        	if (dir == null || dir.exists() == false)
	        		raidcmd.println("recover file not exist!");
	            else if(agent ==null)
	                raidcmd.println("In-band Agent not exist!");
	            else
	            {
	            	// The agent's device list is read only after login and getAllComm have run.
	            	agent.login();
	            	agent.getAllComm();
	            	if(agent.devices.size()==0)
	            	{
	            		
	            	}
	            	else
	            	{
	            		// Later device connections reuse the agent's SSL setting, so the port is
	            		// chosen to match it.
	            		int port = agent.useSSL? 58630:58632;
		        		ArrayList<pairInfo> InfoList = new ArrayList<pairInfo>();
		        		File file=null;
		        		// Lists the pool devices for logging only; the list is not used for
		        		// matching.
		        		for (int i=0;i<RaidToolLib.getDeviceCount();i++)
		        		{
		        			Device dev=RaidToolLib.getDevicePool().get(i);
		        			int uid=dev.uid;
		        			raidcmd.println("pool device="+Long.toHexString(uid));
		        		}
		        		String[] filenames = dir.list();
		        			
		        		for (int i=0;i<filenames.length;i++)
		        		{
		        			file = new File("./dat/recover/" + filenames[i]);
		        			BufferedReader buf = new BufferedReader(new FileReader(file));
		        			String line = buf.readLine();
		        			// Each record file's first line holds space-separated hex fields:
		        			// source volume, target volume, pair ID, source device, target device,
		        			// and an optional host ID. A file with fewer than five fields is skipped.
		        			String[] vals = line == null ? new String[0] : line.split(" ");
		        			if(vals.length < 5)
		        			{
		        				buf.close();
		        				continue;
		        			}
		        			// A sixth field becomes the host ID; otherwise the host is empty.
		        			// Fields are parsed as hex, so a malformed field throws
		        			// NumberFormatException and ends the whole pass in the outer catch.
		        			pairInfo d = new pairInfo (vals[0], vals[1], vals[2], vals[3], vals[4], vals.length==6?vals[5]:"");
		        			InfoList.add(d);
		        			file = null;
		        			buf.close();
		        		}
		        		for (int i=0;i<InfoList.size();i++)
		        			raidcmd.println("vvid from file:"+Long.toHexString(InfoList.get(i).SourceVolID));
		        			
		        		SnapshotCmd snapcmd;
		        		ArrayList<SnapVol> SnapVolListTmp = new ArrayList<SnapVol>();
		        		ArrayList<SnapVol> SnapVolList = new ArrayList<SnapVol>();
		        		// Labeled block: if fetching volumes fails, break compare skips all
		        		// comparison and remapping for this pass.
		        		compare:
		        		{
		        		try{
		            		raidcmd.println("Get Volume");
		            		
		            		snapcmd = new SnapshotCmd(agent);
		            		SnapVolListTmp = snapcmd.getVols2();
		        		}catch(Exception e){
		        			raidcmd.println("Get Volume Failed!");
		        			break compare;
		        		}
		        		// Only volumes of type 1 take part in the comparison.
		        		for(int i = 0;i<SnapVolListTmp.size();i++)
		        			if(SnapVolListTmp.get(i).getVolType() == 1)
		        				SnapVolList.add(SnapVolListTmp.get(i));
	        			for (int i=0;i<SnapVolList.size();i++)
		        			raidcmd.println("vvid from vol:"+Long.toHexString(SnapVolList.get(i).getUId()));
		        		boolean found = false;
		        		// A record is handled only when no listed volume has a UId equal to its
		        		// source volume ID. Records whose source volume still exists are left
		        		// alone.
		        		for (int i=0;i<InfoList.size();i++)
		        		{
		        			pairInfo pairinfo = InfoList.get(i);
		        			found = false;
		        			raidcmd.println("Comparing...");
		        			for(int j = 0;j<SnapVolList.size();j++)
		        			{
		        				
		        				if(SnapVolList.get(j).getUId() == pairinfo.SourceVolID)
		        				{
		        					found = true;
		        					break;
		        				}
		        			}
		        			if(!found)
		        			{
		        				long tarvvid = pairinfo.TargetVolID;
		        				String pairid = Long.toHexString(pairinfo.PaireID).toUpperCase();
		        				String host = pairinfo.hostID;
		        				Device tarDev = null;
		        				// Finds the agent device whose uid equals the record's target
		        				// device, then opens a separate Device connection to it on the
		        				// same agent address.
		        				for(int idx = 0; idx < agent.devices.size(); idx++)
		        				{
		        					Device dev =(Device)agent.devices.get(idx);
		        					raidcmd.println("tarDev uid" + pairinfo.TargetDev+ " agentuid="+dev.uid);
		        					if(dev.uid == pairinfo.TargetDev)
		        					{
		        						tarDev = new Device(agent.ip,port,dev.uid,dev.deviceID,(byte) 4,agent.useSSL,false,false);
		        						break;
		        					}
		        				}
		        				
		        				if(tarDev==null)
		        				{
		        					raidcmd.println("srcDev or tarDev disconnect.");
		        					RaidToolLib.Fail(raidcmd, "Target Device not connected.");
		        				}
		        				else
		        				{
		        					// Failures while loading controller data are ignored, and
		        					// unassign and map are still attempted.
		        					try{
			    	                tarDev.initControllerPagesData();
			    	                tarDev.initAllChannels();
			    	                tarDev.initObjInterfaceIdentifierCode();}catch(Exception e){}
		        					try{
		        						raidcmd.println("unassignVV");
		    	        				RaidToolLibVirtual.unassignVV(tarDev, tarvvid, false);
		                 	    
		                 	    		if(tarDev != null)
		                 	    		{
		                 	    			raidcmd.println("Map target");
		    	        					try{
		                 	    			tarDev.initAllHostLuns();
		                 	    			tarDev.initAllMediaExtentId();
		    	        					}catch(Exception e){}
		                 	    			// Maps the target volume using the host ID taken from
		                 	    			// the record, then closes the device connection.
		                 	    			RaidToolLib.createDefaultMap(tarDev, tarvvid, host);
						                    tarDev.forceClose();
		                 	    		}
		        					}catch(Exception e){}
		        					try{
		        						raidcmd.println("Delete File");
		        						// Record files are named by the pair ID as 16 uppercase
		        						// hex digits. For example, pair ID 0x1A2B gives 1A2B,
		        						// which is padded to 0000000000001A2B.
		        						while(pairid.length()<16)
		        							pairid = "0"+pairid;
		    	        				raidcmd.println("File name = ./dat/recover/" + pairid);
		    	        				file = new File("./dat/recover/" + pairid);
	        							file.delete();
		        					}catch(Exception e){e.printStackTrace();}
		        				}
		        			}
		        		}
		        		}
	            	}
	        	}
	    
	        } catch (Exception e) {
	        	raidcmd.println("exception occured, retry.");
	        }
	        // The agent session is logged out and closed after every pass, whether it succeeded or
	        // failed.
	        if(agent!=null)
	        {
	            agent.logout();
	            agent.close();
	        }
	        // In daemon mode it waits up to 30 one-second steps and checks the stop file at each
	        // step. Without -daemon a single pass runs.
	        if(RunAsDaemon)
	        {
	        	raidcmd.println("Waiting 30Sec...");
	        	for(int slp = 0; slp < 30; slp++)
	        		if(checkIfStop(killfn,false))
	        		{
	        			running = false;
	        			break;
	        		}
	        		else
	        		{
	        			try{Thread.sleep(1000);}catch(Exception sle){}
	        		}
	        }
	        else
	        	break;
    	}
        return RaidToolLib.Successful(raidcmd);
    }
	
    /**
     * One pair record. The constructor parses every field as hex, and device IDs must fit in an
     * int or parsing throws.
     */
    class pairInfo
    {
    	public pairInfo (String s, String t, String p, String sd, String td, String h)
    	{
    		SourceVolID = Long.valueOf(s,16);
    		TargetVolID = Long.valueOf(t,16);
    		PaireID = Long.valueOf(p,16);
    		SrcDev = Integer.valueOf(sd, 16);
    		TargetDev = Integer.valueOf(td, 16);
    		hostID = h;
    	}
    	public long SourceVolID;
    	public long TargetVolID;
    	public long PaireID;
    	public int SrcDev;
    	public int TargetDev;
    	public String hostID;
    	
    	/**
    	 * The getters return lowercase hex with no zero padding; getMapTargetInfo pads these
    	 * strings itself.
    	 */
    	public String getSrcVolIDString()
    	{
    		return Long.toHexString(this.SourceVolID);
    	}
    	public String getTargetVolIDString()
    	{
    		return Long.toHexString(this.TargetVolID);
    	}
    	public String getSrcDevString()
    	{
    		return Integer.toHexString(this.SrcDev);
    	}
    	public String getTargetDevString()
    	{
    		return Integer.toHexString(this.TargetDev);
    	}
    	public String getPairIDString()
    	{
    		return Long.toHexString(this.PaireID);
    	}
    	public String getHost()
    	{
    		return this.hostID;
    	}
    }
    /**
     * Prefixes the message with the wall-clock time. For example, at 9:05:03 it prints "[09:05:03]
     * msg". Does nothing until execute has set g_raidcmd.
     */
    void printTime(String msg)
    {
    	if (g_raidcmd ==null)
    		return;
    	Calendar rightNow = Calendar.getInstance();
    	g_raidcmd.println(String.format("[%02d:%02d:%02d] ",rightNow.get(Calendar.HOUR_OF_DAY),rightNow.get(Calendar.MINUTE),rightNow.get(Calendar.SECOND))+msg);
    }
    void printTime()
    {
    	printTime("");
    }
    /**
     * Takes the same arguments as mainPair, but it does not consult an agent to decide which pairs
     * need work. Instead, the external program returns the target device and volume pairs to map.
     * These are grouped per device so that each device is opened once per pass.
     */
    public int mainPair2(RaidCmd raidcmd,String[] arrayParms) throws Exception
    {
        if (arrayParms.length < 1) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }else if (arrayParms.length > 2) {
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
    	}
    	boolean RunAsDaemon = false;
    	if(arrayParms.length == 2){
    		if(arrayParms[1].equalsIgnoreCase("-daemon")){
    			RunAsDaemon = true;
    		}else
    			RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
    	}
    	String killfn = ".4";
    	checkIfStop(killfn,true);
    	boolean running = true;
    	while(running)
    	{
    		printTime("Looping");
    		File dir=null;
	    	try{dir = new File("./dat/recover/");}
	    	catch(Exception e){}
	        try
	        {
	        	Agent agent = null;
	        	if (dir == null || dir.exists() == false)
	        		raidcmd.println("recover file not exist!");
	            else
	            {
	                // A fixed port is used, and target devices are opened without SSL.
	                int port = 58632;
	        		ArrayList<pairInfo> InfoList = new ArrayList<pairInfo>();
	        		File file=null;
	        		for (int i=0;i<RaidToolLib.getDeviceCount();i++)
	        		{
	        			Device dev=RaidToolLib.getDevicePool().get(i);
	        			int uid=dev.uid;
	        			raidcmd.println("pool device="+Long.toHexString(uid));
	        		}
	        		String[] filenames = dir.list();
	        			
	        		for (int i=0;i<filenames.length;i++)
	        		{
	        			file = new File("./dat/recover/" + filenames[i]);
	        			BufferedReader buf = new BufferedReader(new FileReader(file));
	        			String line = buf.readLine();
	        			String[] vals = line == null ? new String[0] : line.split(" ");
	        			if(vals.length < 5)
	        			{
	        				buf.close();
	        				continue;
	        			}
	        			pairInfo d = new pairInfo (vals[0], vals[1], vals[2], vals[3], vals[4], vals.length==6?vals[5]:"");
	        			InfoList.add(d);
	        			file = null;
	        			buf.close();
	        		}
	        		for (int i=0;i<InfoList.size();i++)
	        			raidcmd.println("vvid from file:"+Long.toHexString(InfoList.get(i).SourceVolID));
	        		ArrayList<targetInfo> targetList = new ArrayList<targetInfo>();
	        		// Builds the list of volumes to map from all the records read. It returns an
	        		// empty list if the external program gives nothing usable.
	        		targetList = getMapTargetInfo(InfoList);
	        		for(int i=0;i<targetList.size();i++)
	        		{
	        			raidcmd.println("Target need to be mapped:"+Integer.toHexString(targetList.get(i).getDevID())+" " + Long.toHexString(targetList.get(i).getVVID()));
	        		}
	        		// Groups target volumes by device. VVIDList and PairIDList are parallel lists,
	        		// so index j in each refers to the same target.
	        		class TargetDev_VVID
	        		{
	        			int DeviceID;
	        			ArrayList<Long> VVIDList = new ArrayList<Long>();
	        			ArrayList<Long> PairIDList = new ArrayList<Long>();
	        			
	        			public TargetDev_VVID(int devid)
	        			{
	        				DeviceID = devid;
	        			}
	        			
	        			public void addVVID(long vvid)
	        			{
	        				VVIDList.add(vvid);
	        			}

	        			public void addPairID(long pairid)
	        			{
	        				PairIDList.add(pairid);
	        			}
	        			
	        			public int getDevID()
	        			{
	        				return DeviceID;
	        			}
	        			
	        			public ArrayList<Long> getVVIDList()
	        			{
	        				return VVIDList;
	        			}
	        			public ArrayList<Long> getPairIDList()
	        			{
	        				return PairIDList;
	        			}
	        			
	        			public boolean isContain(int devid)
	        			{
	        				if(DeviceID == devid)
	        					return true;
	        				else
	        					return false;
	        			}
	        		}
	        		ArrayList<TargetDev_VVID> tardevvvid = new ArrayList<TargetDev_VVID>();
	        		// Puts each target into the group with the same device, or starts a new group.
	        		// For example, (5,A), (7,B) and (5,C) give 5:[A,C] and 7:[B].
	        		for(int i=0;i<targetList.size();i++)
	        		{
	        			boolean found = false;
	        			TargetDev_VVID tmp = null;
	        			for(int j=0;j<tardevvvid.size();j++)
	        			{
	        				tmp = tardevvvid.get(j);
	        				
	        				if(tmp.isContain(targetList.get(i).getDevID()))
	        				{
	        					tmp.addVVID(targetList.get(i).getVVID());
	        					tmp.addPairID(targetList.get(i).getPairID());
	        					found = true;
	        					break;
	        				}
	        			}
	        			if(!found)
	        			{
	        				tmp = new TargetDev_VVID(targetList.get(i).getDevID());
	        				tmp.addVVID(targetList.get(i).getVVID());
	        				tmp.addPairID(targetList.get(i).getPairID());
	        				tardevvvid.add(tmp);
	        			}
	        				
	        			
	        		}
	        		for(int i=0;i<tardevvvid.size();i++)
	        		{
	        			raidcmd.println("Target need to be mapped:"+Integer.toHexString(tardevvvid.get(i).getDevID()));
	        			for(int j=0;j<tardevvvid.get(i).getVVIDList().size();j++)
	        			{
	        				raidcmd.println("                     VVID:" + Long.toHexString(tardevvvid.get(i).getVVIDList().get(j)));
	        				raidcmd.println("                     PairID:" + Long.toHexString(tardevvvid.get(i).getPairIDList().get(j)));
	        			}
	        		}
	        		for(int i=0;i<tardevvvid.size();i++)
	        		{
	        			TargetDev_VVID tmptarget = tardevvvid.get(i);
	        			int devid = tmptarget.getDevID();
        				Device tarDev = null;
        				// the pair target's agent address is the "SpecialPairAgentIP" setting (default.sets / product.sets)
        				tarDev = new Device(RaidCmd.getSets("SpecialPairAgentIP"),port,devid,devid,(byte) 4,false,false,false);
        				if(tarDev==null)
        				{
        					raidcmd.println("tarDev disconnect.");
        					RaidToolLib.Fail(raidcmd, "Target Device not connected.");
        					break;
        				}
        				// Pauses SCSI scanning while volumes are remapped; it is set back to 0
        				// after all volumes of this device are done.
        				tarDev.getAgent().pauseScanScsi(50);
        				try{
                 	    tarDev.initControllerPagesData();
                 	    tarDev.initAllChannels();
                 	    // Initialization failures are ignored so that unassign and map are still
                 	    // tried.
                 	    tarDev.initObjInterfaceIdentifierCode();}catch(Exception e){}
        				
	        			for(int j=0;j<tmptarget.getVVIDList().size();j++)
	        			{
	        				
	        				// The pair ID is 0 when no record matched this volume, which gives the
	        				// file name 0000000000000000.
	        				long tarvvid = tmptarget.getVVIDList().get(j);
	        				String pairid = Long.toHexString(tmptarget.getPairIDList().get(j)).toUpperCase();
	        				try{
	        					raidcmd.println("unassignVV");
		        				RaidToolLibVirtual.unassignVV(tarDev, tarvvid, false);
		        				
		         	    		if(tarDev != null)
		         	    		{
		         	    			raidcmd.println("Map target");
			     	    			try{
			         	    			tarDev.initAllHostLuns();
			         	    			tarDev.initAllMediaExtentId();}catch(Exception e){}
		                 	    	try{
		                 	    		// Maps with an empty host. The 3-second sleep comes before
		                 	    		// the rescan, and a failure in mapping still leads to the
		                 	    		// rescan.
		                 	    		RaidToolLib.createDefaultMap(tarDev, tarvvid, "");
		                 	    		Thread.sleep(3000);
		                 	    	}catch(Exception e){}
		                 	    		raidcmd.println("rescan()");
		                 	    		reScan();
		         	    		}
	        				}catch(Exception e){}
	    	        		
	    	        		try{
	    	        			// The record file name is the pair ID as 16 uppercase hex digits,
	    	        			// the same form mainPair uses.
	    	        			while(pairid.length()<16)
	    	        				pairid = "0" + pairid;
	    	        				raidcmd.println("Delete File:"+pairid);
	    	        				file = new File("./dat/recover/" + pairid);
	    	        				file.delete();
	    	        			}catch(Exception e){e.printStackTrace();}
	    	        				
	        			}
	    	        	tarDev.getAgent().pauseScanScsi(0);
	        			tarDev.forceClose();
	        		}
					        
	            }
	        } catch (Exception e) {
	        	raidcmd.println("exception occured, retry.");
				e.printStackTrace();
	        }
	        // In daemon mode it waits up to 10 one-second steps between passes, checking for the
	        // stop request at each step.
	        if(RunAsDaemon)
	        {
	        	printTime("Waiting()");
	        	raidcmd.println("Waiting...");
	        	for(int slp = 0; slp < 10; slp++)
	        		if(checkIfStop(killfn,false))
	        		{
	        			running = false;
	        			break;
	        		}
	        		else
	        		{
	        			try{Thread.sleep(1000);}catch(Exception sle){}
	        		}
		      	printTime("Start retry");
	        }
	        else
	        	break;
    	}
        return RaidToolLib.Successful(raidcmd);
    }
    /**
     * One volume to map, returned by the external program. Both constructors parse the device and
     * volume as hex. pairID stays 0 unless a record with the same target volume was found.
     */
    class targetInfo
    {
    	public targetInfo (String td, String tvv)
    	{
    		devID = Integer.valueOf(td, 16);
    		vvID = Long.valueOf(tvv, 16);
    		pairID = 0;
    	}
    	public targetInfo (String td, String tvv, String p)
    	{
    		devID = Integer.valueOf(td, 16);
    		vvID = Long.valueOf(tvv, 16);
    		pairID = Long.valueOf(p, 16);
    	}
    	int devID;
    	long vvID;
    	long pairID;
    	public int getDevID()
    	{
    		return devID;
    	}
    	public long getVVID()
    	{
    		return vvID;
    	}
    	public void setPairID(long p)
    	{
    		 pairID = p;
    	}
    	public long getPairID()
    	{
    		return pairID;
    	}
    }
    /**
     * Runs the external rescan command and blocks until it exits. Its exit code and any start
     * failure are ignored.
     */
    void reScan()
    {
    	String cmd = "verifylb.exe rescan"; 
        try {  
            Process p = Runtime.getRuntime().exec(cmd);
            p.waitFor();
        } catch (Exception e) {    
        }  
    }
    /**
     * Sends every record to the external polling program and reads back the targets to map. Each
     * record becomes 44 hex digits followed by a space: source device padded to 6, source volume
     * to 16, target device to 6, target volume to 16. For example, devices 0x12 and 0x34 with
     * volumes 0xab and 0xcd give 000012 00000000000000ab 000034 00000000000000cd, written without
     * the spaces.
     */
    ArrayList<targetInfo> getMapTargetInfo(ArrayList<pairInfo> infolist)
    {
    	ArrayList<targetInfo> info = new ArrayList<targetInfo>();
    	String sdev="",svv="",tdev = "",tvv="";
    	String arg="";
    	for (int i=0;i<infolist.size();i++)
    	{
    		pairInfo tmp = infolist.get(i);
    		sdev = tmp.getSrcDevString();
    		svv = tmp.getSrcVolIDString();
    		tdev = tmp.getTargetDevString();
    		tvv = tmp.getTargetVolIDString();
    		for(int fit=sdev.length();fit<6;fit++)
    			sdev="0"+sdev;
    		for(int fit=tdev.length();fit<6;fit++)
    			tdev="0"+tdev;
    		for(int fit=svv.length();fit<16;fit++)
    			svv="0"+svv;
    		for(int fit=tvv.length();fit<16;fit++)
    			tvv="0"+tvv;
    		arg += sdev+svv+tdev+tvv+" ";
    	}
    	// Runtime.exec(String) splits on whitespace, so the double space does not create an empty
    	// argument. With no records the program still runs, with no pair arguments.
    	String cmd = "verifylb.exe polling  " + arg; 
    	g_raidcmd.println("cmd="+cmd);
        try {  
            Process p = Runtime.getRuntime().exec(cmd);
            BufferedReader is= new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Only the first output line is read. Its space-separated tokens are the targets.
            String line = is.readLine();
            g_raidcmd.println("return : " + line);
            if( line!= null)
            {
	            String[] tmpStrings = line.split(" ");
	            for (int i=0;i<tmpStrings.length;i++)
	            {
	            	String tmp = tmpStrings[i];
	            	// Each token must be exactly 22 characters. At the first token of any other
	            	// length, the targets collected so far are returned.
	            	if(tmp.length()!=22)
	            		return info;
	            	// The first character is skipped. The next 5 characters are the device and the
	            	// last 16 are the volume ID.
	            	String tarDev = tmp.substring(1, 6);
	            	String tarVV = tmp.substring(6);
	            	
	            	targetInfo infotmp=null;
	            	// The match compares hex strings ignoring case. The recorded volume ID is
	            	// zero-padded to 16 digits, the same form as the volume ID in the reply.
	            	for(int j=0;j<infolist.size();j++)
	            	{
	            		// The loop does not stop at the first match, so if several records share
	            		// the target volume, the last one's pair ID is used.
	            		if(String.format("%016x", infolist.get(j).TargetVolID).equalsIgnoreCase(tarVV))
	            		{	
	            			infotmp = new targetInfo(tarDev,tarVV,infolist.get(j).getPairIDString());
	            			g_raidcmd.println("found pair id");
	            		}
	            	}
	            	if(infotmp==null)
	            		infotmp = new targetInfo(tarDev,tarVV);
	            	g_raidcmd.println("dev : "+infotmp.getDevID());
	            	g_raidcmd.println("vv : "+infotmp.getVVID());
	            	g_raidcmd.println("pair : "+infotmp.getPairID());
	            	info.add(infotmp);	            
	            }
            }
            
        } catch (IOException e) {    
        	e.printStackTrace();
        }
    	return info;	
    }
    /**
     * With isInit set, it deletes the stop file and returns false. Otherwise it returns true only
     * when the file exists and its first line equals "kill yourself", ignoring case; in that case
     * it also deletes the file so the request is used once. An empty file has no first line, which
     * causes an exception that is caught, so the result is false and the file is kept.
     */
    boolean checkIfStop(String filename, boolean isInit)
    {
    	if(isInit)
	    	try{
	        	File f = new File(filename);
	        	f.delete();
	        	return false;
	    	}catch(Exception e){}
    	
    	try{
    		File f;
        	if((f=new File(filename)).exists())
        	{
				BufferedReader in = new BufferedReader(new FileReader(f));
        		String key = in.readLine();
        		in.close();
        		if(key.equalsIgnoreCase("kill yourself"))
        		{
        			f.delete();
        			return true;
        		}
        		else
        			return false;
        	}
        	else
        		return false;
    	}catch(Exception e){}
    	return false;
    }
}
