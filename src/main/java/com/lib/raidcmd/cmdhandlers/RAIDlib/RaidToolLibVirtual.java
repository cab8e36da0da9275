/*
 * Static helpers that drive SMS, SMP, SAS, BAS, BAT, media-extent, logical-drive and disk objects
 * through the Device API. They look objects up, create and delete them, move volumes and logical
 * drives between devices, and group disks for pools. Most mutating helpers send a request and then
 * poll, using Thread.sleep with refreshEIObjectData or an init* rescan, until a state flag changes
 * or a millisecond budget runs out. That means they block the calling thread, and some polls have
 * no time limit. The command-level methods take a RaidCmd and return whatever
 * RaidToolLib.Successful, Fail, invalidStatus or InvalidTarget returns. The lower-level helpers
 * return an object, null, or 1/-1 style codes. Several lookups walk RaidToolLib's device pool by
 * index and stop at the first device that answers.
 */
package com.lib.raidcmd.cmdhandlers.RAIDlib;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.DBFlushException;
import jalterix.snapshot.SnapshotException;

import com.lib.raidcmd.RaidCmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

public class RaidToolLibVirtual
{
	
    /**
     * Measured in seconds. unassignVV multiplies it by 1000 to get a 120000 ms polling budget and
     * spends 1000 ms per pass, so it makes at most 120 rescans.
     */
    public static final int SCAN_TIME_OUT = 120; 
	
	//get SMS by using BATUid
	public static SMS getSMS(Device dev, long batid)
	{
		// A null device gives null here instead of a NullPointerException.
		if (dev == null) return null;
		return dev.getSMSByBATUid(batid);
	}
	
	/**
	 * Needs a non-null dev. Returns true exactly when getSMSByBATUid finds an SMS for the BAT uid.
	 */
	public static boolean isSMS(Device dev, long batid)
	{
		SMS sms = dev.getSMSByBATUid(batid);
		if (sms != null)
			return true;
		return false;
	}
	
	/**
	 * Returns the new SAS only after getCreateDeleteState() leaves 0. It checks about once a
	 * second and has no upper time limit, so a creation that never leaves state 0 blocks this call
	 * for good.
	 */
	public static SAS createSCByVV(Device dev, long SASUid, long SASUidForFileId, long BASUidOrSASFileId, 
			long MEOffset, long MESize, String sasName) throws Exception
	{
		SAS sas = null;
		try {
			// Cache-refresh failures are ignored, so creation goes ahead even if the caches could
			// not be reloaded.
			dev.initAllSASAndBASAndBAT();
			dev.initAllMediaExtentId();
		} catch (Exception e1) {}
		
		try
		{	
			dev.forceLock("", 0);
			sas = dev.createAndGetSAS(SASUid, 0, SASUidForFileId, BASUidOrSASFileId, 
					MEOffset, MESize, 0, 0, sasName);			
			// wait while creation is in progress
			while(sas.getCreateDeleteState() == 0)
			{	
				Thread.sleep(1000);
				dev.refreshEIObjectData(sas);
			}
			return sas;
		}
		catch (Exception e) 
		{
			// The exception from forceLock, createAndGetSAS or the polling loop is rethrown
			// unchanged to the caller.
			throw e;
		}
			
	}
	
	/**
	 * Returns nothing. It only blocks, polling every 500 ms until getOpStatus() reports 1. Any
	 * exception from the status read or the refresh ends the wait silently, so returning normally
	 * does not prove the status reached 1. There is no timeout.
	 */
	public static void isSMPCreateComplete(SMP smp) throws AgentException, EIException
	{
		try {
			// wait until the operation status reports complete
			while(smp.getOpStatus()!=1)
			{
				try{ Thread.sleep(500); }
				catch(InterruptedException ie){}
				smp.device.refreshEIObjectData(smp);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * delMe runs outside the try, so its exceptions reach the caller. After that the method waits
	 * for op status 1 the same way isSMPCreateComplete does, and ends silently on any refresh
	 * error.
	 */
	public static void delSMPProcess(SMP smp) throws AgentException, EIException
	{
		smp.delMe();
		try {
			while(smp.getOpStatus()!=1)
			{
				try{ Thread.sleep(500); }
				catch(InterruptedException ie){}
				smp.device.refreshEIObjectData(smp);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Deletes the SMS, then cleans up the async containers that slaveDevice keeps for the same
	 * media id. Each BAT of the async BAS is deleted and waited on. The BAS itself is deleted only
	 * if no BATs remain under it. Last, delAllBasBatForAsyncByMediaId runs for the media id.
	 */
	public static void delSMSProcess(SMS sms, Device slaveDevice) throws AgentException, EIException
	{
		// Read before delMe, and used for the slave-device lookup. The final cleanup call reads
		// the id again from the SMS after deletion.
		long mediaId = sms.getAffLogicalMediaId();
		Device srcDevice = sms.device;
		sms.delMe();
		ArrayList batList = new ArrayList();
		ArrayList basList = new ArrayList();
    	// If no async BAS is found, both lists stay empty and only the final
    	// delAllBasBatForAsyncByMediaId call does any work.
    	BAS basForAsync = slaveDevice.getBASForAsyncByBATUid(mediaId);
    	if (basForAsync != null)
    	{
    		batList.addAll(basForAsync.getBelongBAT());
    		basList.add(basForAsync);
    	}
    	Iterator batIterator = batList.iterator();
    	while (batIterator.hasNext())
    	{
	    	BAT bat = (BAT)batIterator.next();
			// EIException status 1 makes the delete retry every 250 ms with no retry limit. Any
			// other status is logged and the loop goes on to the completion wait.
			boolean reTry = false;
			do
			{
				reTry = false;
				
				try{
					bat.delMe();
				} catch(EIException ei) {
					ei.printStackTrace();
					if (ei.status == 1)
					{
						reTry = true;
						try { Thread.sleep(250); }
						catch (InterruptedException ie) { ie.printStackTrace(); }
					}
					else
					{
						Tool.printDebugMsg(ei);
						reTry = false;
					}
				}
			}
			while(reTry);
			
			// Polls every 250 ms until isDeleteComplete(). Any exception from the refresh or the
			// sleep also ends the wait, for example when the object can no longer be refreshed.
			while(true)
			{
				try{
					bat.device.refreshEIObjectData(bat);
					Thread.sleep(250);
				} catch(Exception e) {break;};
				if (bat.isDeleteComplete())
					break;
			}
    	}
    	
    	Iterator basIterator = basList.iterator();
    	while (basIterator.hasNext())
    	{
    		BAS bas = (BAS)basIterator.next();
    		ArrayList belongBATs = bas.getBelongBAT();
    		// A BAS that still owns BATs is kept. Delete failures are ignored.
    		if (belongBATs.size() == 0)
    		{
    			try{ bas.delMe(); }
    			catch (Exception e) {}
    		}
    	}
    	slaveDevice.delAllBasBatForAsyncByMediaId(sms.getAffLogicalMediaId());
	}
	
	/**
	 * Devices are checked in pool order and the first remote media extent found for affId is
	 * returned. Returns null if no device has one.
	 */
	public static RemoteMediaExtent getRemoteMeByAffId(long affId)
    {
    	RemoteMediaExtent ret = null;
    	
        for (int i=0; i<RaidToolLib.getDevicePool().size(); i++)
        {
            Device dev = RaidToolLib.getDeviceByIdx(i);
            if ((ret = dev.getRemoteMeByAffId(affId)) != null)
            	return ret;
        }
        return ret;
    }
	
	public static boolean isSrcSMS(Device dev, long batid){
		try{
			// The SMS/SMP cache is reloaded first, ignoring failures. The result is true as soon
			// as at least one SMP lists batid as its source BAT uid.
			dev.initAllSMSAndSMP();
		}catch(Exception e){}
		if(dev.getSMPsBySrcBATUid(batid).size()>0)
			return true;
		else
			return false;

	}
	
	public static boolean isTargetSMS(Device dev, long batid){
		// The list is cast to SMS. The first SMS whose affected media id equals batid decides the
		// answer: no SMP gives false, and a matching destination uid gives true. Otherwise the
		// scan moves on to the next SMS.
		ArrayList smss = dev.dataManager.getEIObjects(31);
		for(int i=0;i<smss.size();i++){
			SMS sms = (SMS)smss.get(i);
			if(sms.getAffLogicalMediaId()==batid){
				if(sms.getSMP()==null)
					return false;
				
				if(sms.getSMP().getDstSMSUid()==sms.getSMSUid())
		    	  return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns 1 if the BAT may be used as an SMP source (isSrc true) or target. Otherwise it
	 * returns -1 (target is not a virtual volume), -2 (already a target), -3 (target candidate is
	 * already a source), -4 (assigned to a remote device) or -5 (target is mapped). Sources skip
	 * the -1, -3 and -5 checks.
	 */
	public static int isValidVVforSMPSourceOrTarget(Device dev, BAT bat, boolean isSrc){
			if(!bat.isVirtualVolume() && !isSrc)
				return -1;

			if(isSMS(dev, bat.getBATUid())){
				if(isTargetSMS(dev, bat.getBATUid()))
					return -2;
				
				if(!isSrc && isSrcSMS(dev, bat.getBATUid()))
					return -3;
					
				if(bat.device.isVVAssignedRemote(bat.getBATUid()))
					return -4;
			}else{
				// With no local SMS, the target and source checks run against the device that
				// exposes the BAT as a remote extent. In that branch -4 is tested only when no
				// such device is found.
				RemoteMediaExtent remoteMe = getRemoteMeByAffId(bat.getBATUid());
				if(remoteMe!=null){
					if(isTargetSMS(remoteMe.device, bat.getBATUid()))
						return -2;

					if(!isSrc && isSrcSMS(remoteMe.device, bat.getBATUid()))
						return -3;
		
				}else{		
					if(bat.device.isVVAssignedRemote(bat.getBATUid()))
						return -4;
				}	
			}	
    	  
    	  if(!isSrc && bat.isMapped()){
   		  return -5;
    	  }

		return 1;
	}

	/**
	 * Starts a resync on the SMP (shown to users as a Volume Pair). Each canDoOp("reSync") code
	 * listed below maps to its own invalidStatus message. Any code not listed falls through and
	 * the sync is started.
	 */
	public static int syncSMP(RaidCmd raidcmd, SMP smp){
        
		if(smp==null){
    		return RaidToolLib.InvalidTarget(raidcmd, "Replication job doesn't exist!");
    	}

        int code = smp.canDoOp("reSync");
        switch (code)
        {
	        case 4:
	        	return RaidToolLib.invalidStatus(raidcmd, "Source Volume is shutdown!");
	        case 5:	
	        	return RaidToolLib.invalidStatus(raidcmd, "Target Volume is shutdown!");
	        case 6:	
	        	return RaidToolLib.invalidStatus(raidcmd, "Source Volume block size is larger than the Target, cannot execute Volume Mirror sync!");
	        case 7:	
	        	return RaidToolLib.invalidStatus(raidcmd, "Volume Copy can not Resync!");
	        case 8:	
	        	return RaidToolLib.invalidStatus(raidcmd, "Please unmap the target volume from the host.");
	        case 13:	
	        	return RaidToolLib.invalidStatus(raidcmd, "The volume pair already setup a Async schedule!");
        }
        try{
        	// For async pairs the adaptive split timeout is set to 1 before setOp(6) starts the
        	// operation. Attribute 9 then gets the label "VolMirror Sync:" plus the SMP id. Any
        	// exception returns Fail.
        	if(smp.isAsyncVolPair()) 
        	{
        			smp.setAdaptiveSplitTimeout(1);
        	}
        	smp.setOp(6);
        	smp.setAttribute(dataServiceCode.virtualObjAttribute[9], "VolMirror Sync:"+smp.getSMPIdString());
        }catch(Exception ex){ return RaidToolLib.Fail(raidcmd); } 
        
        return RaidToolLib.Successful(raidcmd);
    }
	
    /**
     * Switches an SMP to async mode. The checks run in this order: source pool space, Volume Copy
     * exclusion, canDoOp("reAsync"), then target resolution and mapping. After that the target's
     * async containers are rebuilt, sync is paused, the source async BAT is activated and reAsync
     * is started.
     */
    public static int asyncSMP(RaidCmd raidcmd, SMP smp)
    {
  	  if(smp==null)
  	  {
	  		return RaidToolLib.InvalidTarget(raidcmd, "No such Volume Pair");
  	  }
  	  
  	  ArrayList<Device> hostList = new ArrayList<Device>();
  	  hostList.add(raidcmd.m_device);
  	  if(hostList==null){
  	  	return RaidToolLib.Fail(raidcmd);
  	  }
  	  
  	  // The pool is found through the SAS uid of the source SMS's BAT. A missing pool, or one with
  	  // zero available size, is rejected before anything changes.
  	  SAS pool = smp.device.getPoolObject(smp.getSrcSMS().getSrcBAT().getSASUid());
  	  if(pool==null || pool.getPoolAvailableSize()==0)
  	  {
  		  return RaidToolLib.invalidStatus(raidcmd, "Pool has no available size for storing Async meta data");
  	  }    	  
  	  
	  // A pair counts as Volume Copy either by its flag or by an attribute value that starts with
	  // "VolCopy".
	  if(smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy"))
	  {
		  return RaidToolLib.InvalidTarget(raidcmd, "Operation cannot apply to Volume Copy!");
	  }
	  
	  int code = smp.canDoOp("reAsync");
	  switch (code)
	  {
		    case 4:
		    	return RaidToolLib.invalidStatus(raidcmd, "Source Volume is shutdown");
		    case 5:	
		    	return RaidToolLib.invalidStatus(raidcmd, "Target Volume is shutdown");

		    case 6:	
		    	return RaidToolLib.invalidStatus(raidcmd, "Source Volume block size is larger than the Target, cannot execute async!");
		    case 8:	
		    	return RaidToolLib.invalidStatus(raidcmd, "Please unmap the target volume from the host");
	        case 12:	
	        	return RaidToolLib.invalidStatus(raidcmd, "Volume Pair already setup a Sync schedule");
	        case 15:	
	        	return RaidToolLib.invalidStatus(raidcmd, "Can not async, please split-off Volume Pair first");
	        default:
	        	break;
	  }
	  
	  Device srcDevice = smp.device;
	  Device dstDevice = null;
	  SMS dstSMS = srcDevice.getSMSObject(smp.getDstSMSUid());
	  // The target VV is on this same device if srcDevice owns it. Otherwise the device is the one
	  // whose uid the remote media extent reports. A lookup exception leaves dstDevice null, which
	  // is later reported as "Target device not connected".
	  try{
			  if(dstSMS!=null){
				  if(srcDevice.getVirtualVolObject(dstSMS.getAffLogicalMediaId())!=null){
					  dstDevice = srcDevice;
				  }else{
					  RemoteMediaExtent rME = srcDevice.getRemoteMeByAffId(dstSMS.getAffLogicalMediaId());
					  if(rME!=null){
						  dstDevice = RaidToolLib.getDeviceByUID(rME.getDeviceUid());
					  }
				  }
			  }
  	  }catch(Exception ex){
  		  
  	  }
  	  if(dstDevice!=null){
  		  BAT dstVV = null;
  		  if(dstSMS!=null && (dstVV=dstDevice.getBATObject(dstSMS.getAffLogicalMediaId()))!=null && dstVV.isMapped()){
  			  return RaidToolLib.invalidStatus(raidcmd, "Target Volume is mapped!");
  		  }
  	  }
  	  
  	  try{
  		    if(dstSMS == null){
	  			  return RaidToolLib.Fail(raidcmd, "Volume Pair might be broken, reassign target if this is a remote Volume Pair");
	  		  }else if(dstDevice == null){
	  			  return RaidToolLib.Fail(raidcmd, "Target device not connected");
	  		  }else{          	
	            	BAT targetVV = dstDevice.getBATObject(dstSMS.getAffLogicalMediaId());
	            	if(targetVV == null)
	            		return RaidToolLib.Fail(raidcmd, "Can't find target Volume");
	            		
	            	//==========================remove original async bas bat in target array
	              	BAS targetBAS_Async = null;
	              	// If the target VV already has an async BAT, its BAS is reused, and each BAT
	              	// in it that is active or has a positive actual time is deleted, with errors
	              	// ignored. If there is no async BAT, a new async BAS is created. A fresh async
	              	// BAT is then created in that BAS either way.
	              	BAT targetBAT_Async = targetVV.getBelongBATForVolPairAsync();
	              	// Needs at least one snapshot BAS on the target VV. An empty list throws, and
	              	// the generic catch turns that into Fail.
	              	BAS targetBASForSnapshot = (BAS)targetVV.getBelongBASForVirtualSnapshot().get(0);
	              	if (targetBAT_Async != null) 
	              		targetBAS_Async = targetBAT_Async.getOwnBAS();
	              	if (targetBAS_Async != null){
	              		ArrayList<BAT> batList = targetBAS_Async.getBelongBAT();
	              		for (BAT bat : batList) {
							try {
								if (bat.isActive() || bat.getActActualTime() > 0)
									delBATProcess(bat);
							} catch (Exception e) {
							}
						}
	              	}
	              	else {
	              		targetBAS_Async = dstDevice.createAndGetBASForAsync(dstSMS.getAffLogicalMediaId(),
						  			9, dstDevice.getMaxBATPerBAS(), false, false);
	              	}
	              	if(targetBAS_Async!=null){
		              	targetBAT_Async = dstDevice.createAndGetBATForAsync(dstSMS.getAffLogicalMediaId(), targetBAS_Async, true);
	              	}
	              	
	            	// The target async BAS and BAT ids and the snapshot BAS id are stored on the
	            	// SMP in attributes 15, 19 and 16. roleSwitchSMP later reads and swaps the
	            	// async ones.
	            	if(targetBAS_Async!=null)
	            		smp.setAttribute(dataServiceCode.virtualObjAttribute[15], targetBAS_Async.getBASIdString());
	            	if(targetBAT_Async!=null)
	            		smp.setAttribute(dataServiceCode.virtualObjAttribute[19], targetBAT_Async.getBATIdString());
	            	if(targetBASForSnapshot!=null)
	            		smp.setAttribute(dataServiceCode.virtualObjAttribute[16], targetBASForSnapshot.getBASIdString());
	            	
	            	// Sync is paused before the source-side async containers are created and
	            	// activated.
	            	smp.pauseSync();
	            	
	            	BAS srcBAS_Async = smp.getSrcBASForAsync();
	            	BAT srcBAT_Async = null;
	            	// The two flag arrays differ only in their first element, which is true when
	            	// no source async BAS exists yet.
	            	if(srcBAS_Async == null){
	            		boolean[] zs = {true, true, false, false, false, false};
	            		smp.createBasBatForAsync(zs);
	            	}
	            	else
	            	{
	            		boolean[] zs = {false, true, false, false, false, false};
	            		smp.createBasBatForAsync(zs);
	            	}
	            	
	            	srcBAS_Async = smp.getSrcBASForAsync();
	            	if(srcBAS_Async!=null){
		            	// setBASActive returns an Object, and the code treats it as the new BAT
		            	// id. That id locates the source async BAT, which is recorded in attribute
		            	// 18. reAsync runs only when the id is not -1.
		            	Long srcBATId_Async = (Long)smp.device.setBASActive(srcBAS_Async.getSASUid(), srcBAS_Async.getBASUid(), 0, 0);
		            	srcBAT_Async = smp.device.getBATObject(srcBATId_Async);
		            	if(srcBAT_Async!=null){
		            		smp.setAttribute(dataServiceCode.virtualObjAttribute[18], srcBAT_Async.getBATIdString());
		            	}
		            	smp.initAttribute();
		            	if(srcBATId_Async!=-1)
		            		smp.reAsync(srcBAT_Async, null, true);
	            	}else{
	            		return RaidToolLib.Fail(raidcmd, "Source Volume container for Async is missing");
	            	}
	                
	            	smp.setAttribute(dataServiceCode.virtualObjAttribute[9], "VolMirror Async:"+smp.getSMPIdString());
			  	}	                            	
        }catch(Exception ex){
        	// Exceptions map to results like this: SnapshotException gives "Flush fail!",
        	// DBFlushException gives its own error string, and any other non-IO exception gives
        	// Fail. An IOException is not reported, so control reaches Successful.
        	if(ex instanceof SnapshotException)
        		return RaidToolLib.Fail(raidcmd, "Flush fail!");
        	else if(ex instanceof DBFlushException)
        		return RaidToolLib.Fail(raidcmd, ((DBFlushException)ex).getErrorStr());
        	else if(ex instanceof IOException){
        		
        	}else
        		return RaidToolLib.Fail(raidcmd);	
        }
		return RaidToolLib.Successful(raidcmd);
    }
    /**
     * Swaps the source and target of a split SMP. If the target lives on another device, the
     * target VV's remote assignment is then removed. The method waits for that VV's SAS to come
     * back online on the target device, then assigns the old source VV's media extents to the
     * target device.
     */
    public static int roleSwitchSMP(RaidCmd raidcmd, SMP smp)
    {
  	  if(smp==null){
	  		return RaidToolLib.InvalidTarget(raidcmd, "No such Volume Paie");
  	  }
  	  Device srcDevice = smp.device;
  	  
  	  Device targetDevice = RaidToolLib.getDeviceByUID(smp.getDstSMSSubsytemUid());
  	  boolean isRemote = false;
  	  // A missing target device, or one with the same uid, is treated as a local pair on
  	  // srcDevice.
  	  if(targetDevice==null || targetDevice.uid==srcDevice.uid){
  		  targetDevice = srcDevice;
  	  }else{
  		try {
  			targetDevice.initAllSASAndBASAndBAT();
  			targetDevice.initAllSMSAndSMP();
        	targetDevice.initAllMediaExtentId();
        	targetDevice.initRemoteMediaExtents();
        	targetDevice.initAllExtendedHostInfo();
  	  	// isRemote becomes true only if all five init calls succeed. Any failure leaves it false,
  	  	// and the remote re-pointing section is skipped.
  	  	isRemote = true;
        } catch (Exception e) {}
  	  }
  	  
  	  SMS srcSMS = smp.getSrcSMS();
  	  SMS targetSMS = smp.getDestSMS();
  	  if(srcSMS==null || targetSMS==null){
  		  return RaidToolLib.invalidStatus(raidcmd, "Target Volume unreachable, please re-assign target to source device");
  	  }
  	  // The preconditions, in order: both SMS present, neither side mapped, pair split off, equal
  	  // sizes, and no other SMP using the same source VV.
  	  if(srcSMS.isSrcMapped()){
  		  return RaidToolLib.invalidStatus(raidcmd, "Source Volume mapped to host");
  	  }
  	  
  	  if(targetSMS.isSrcMapped()){
  		  return RaidToolLib.invalidStatus(raidcmd, "Target Volume has mapped to host");
  	  }
  	  if(!smp.isVolSplit()){
  		  return RaidToolLib.invalidStatus(raidcmd, "Volume Pair not in split-off status");
  	  }
  	  if(!smp.isVolSplit() && smp.syncIsInProgress()){
  		  return RaidToolLib.invalidStatus(raidcmd, "Volume Pair is still syncing");
  	  }
  	  if(smp.getSrcSMS().getSize()!=smp.getDestSMS().getSize()){
  		  return RaidToolLib.invalidStatus(raidcmd, "Source and target volume's sizes are different");
  	  }
  	  
  	  if(isSMPOneToMany(smp)){
  		  return RaidToolLib.invalidStatus(raidcmd, "Source Volume is the source of other Volume Pairs");
  	  }
  	  
      try{
    	  // Attribute 21 records the uid of the device that owned the pair before the switch.
    	  smp.setAttribute(dataServiceCode.virtualObjAttribute[21], Integer.toString(srcDevice.uid));
    	  
	  		// For async pairs the stored container ids are crossed over. For example, the target's
	  		// async BAS id moves to attribute 11 and the old source's async BAS id moves to
	  		// attribute 15. Errors here are ignored and the switch still goes ahead.
	  		if(smp.isAsyncVolPair()){
	  			String srcBASForAsync = smp.getSourceBASForAsyncAttribute();
	  			String srcBATForAsync = smp.getSourceBATForAsyncAttribute();
	  			String targetBASForAsync = smp.getTargetBASForAsyncAttribute();
	  			String targetBATForAsync = smp.getTargetBATForAsyncAttribute();
  			
	  			smp.setAttribute(dataServiceCode.virtualObjAttribute[11], targetBASForAsync);
	  			smp.setAttribute(dataServiceCode.virtualObjAttribute[18], targetBATForAsync);
	  			smp.setAttribute(dataServiceCode.virtualObjAttribute[15], srcBASForAsync);
	  			smp.setAttribute(dataServiceCode.virtualObjAttribute[19], srcBATForAsync);
	  		}
      }catch(Exception ex){
    	  
      }
  	  
  	  try{
  		  smp.switchSrcTarget();
  	  }catch(Exception ex){
  		  return RaidToolLib.Fail(raidcmd, "Switch source and target failed!");
  	  }
  	  
  	  try{
  		  BAT srcVV = srcDevice.getBATObject(srcSMS.getAffLogicalMediaId());
  		  BAT targetVV = (isRemote)?targetDevice.getBATObject(targetSMS.getAffLogicalMediaId()):srcDevice.getBATObject(targetSMS.getAffLogicalMediaId());
  		  // Local pairs, and devices without media-extent access, finish with Successful straight
  		  // after the switch.
  		  if(isRemote && targetDevice.supportMediaExtentAccess && srcDevice.supportMediaExtentAccess){
  			  if(targetDevice.isVVAssignedRemote(targetSMS.getAffLogicalMediaId())){
  				  Long targetBatId = targetVV.getBATUid();
  				  Long targetBelongBatIdForCreateSAS = targetVV.getBelongBATForCreateSAS().getBATUid();
  				  
  				  // Extents whose volume id equals the target VV uid or its create-SAS BAT uid are
  				  // unassigned from their remote host.
  				  ArrayList meIds = targetDevice.dataManager.getEIObjects(42);
				  for(int i=0;i<meIds.size();i++){
						MediaExtentId meId = (MediaExtentId)meIds.get(i);
						if(meId.getMediaExtentVolumeId()==targetBatId.longValue() || meId.getMediaExtentVolumeId()==targetBelongBatIdForCreateSAS.longValue()){
							targetDevice.unSetMediaExtendedHostInfo(meId.source);
						}
				   }
  			  }
  			      			  
			  // Each pass sleeps 10000 ms before rescanning, and the finally block always
			  // subtracts it. So 300000 ms allows at most 30 rescans. An exception from
			  // initAllSASs ends the call at once with the reassign message.
			  boolean sasIsBack = false; 
			  int timeout = 300000;
			  int sleepTime = 10000;
  			  SAS sas = null;
  			  while(timeout >0 && !(sas!=null &&sas.isOnline()))
  			  {
  				try { 
  					try { Thread.sleep(sleepTime); }
  					catch(Exception e) {}
  					targetDevice.initAllSASs();
  					sas = targetVV.getBelongSAS();
  			    }
  				catch(Exception ex) 
  				{
  					return RaidToolLib.Fail(raidcmd, "Please unassign target and assign source volume to target device!");
  				}
  				finally{
  					timeout -= sleepTime;
  				}
  				  			    
  			  }
  			  
  			  if(timeout > 0 && sas!=null && sas.isOnline()){
  				sasIsBack = true;
  			  }
  			  
  			  if(!sasIsBack){
				return RaidToolLib.Fail(raidcmd, "Please unassign target and assign source volume to target device!");

  			  }
  			  
  		  		// Matching source extents are first unassigned if they are currently assigned
  		  		// remotely. They are then assigned to the target device uid, with its host channel
  		  		// IP address when the source device is iSCSI.
  		  		srcDevice.initAllMediaExtentId();
	  			ArrayList meIds = srcDevice.dataManager.getEIObjects(42);
	  			
				  Long srcBatId = srcVV.getBATUid();
				  Long srcBatIdForCreateSAS = srcVV.getBelongBATForCreateSAS().getBATUid();
				  for(Object meIdObj:meIds){
						MediaExtentId meId = (MediaExtentId)meIdObj;
						if(meId.getMediaExtentVolumeId()==srcBatId.longValue() || meId.getMediaExtentVolumeId()==srcBatIdForCreateSAS.longValue()){
							if(srcDevice.isVVAssignedRemote(meId.getMediaExtentVolumeId())){
								srcDevice.unSetMediaExtendedHostInfo(meId.source);	
							}
						
							if(srcDevice.isISCSI()){
								srcDevice.setMediaExtendedHostInfo(meId.source, targetDevice.uid, targetDevice.getHostChlIpAddress(), null);	
							}else{
								srcDevice.setMediaExtendedHostInfo(meId.source, targetDevice.uid, null, null);	
							}
						}
				   }
  	  		}
  	  }catch(Exception ex){
  		  // Any failure during re-pointing returns Fail with an empty message.
  		  return RaidToolLib.Fail(raidcmd, ""); 
  	  }
  	   
  	 return RaidToolLib.Successful(raidcmd);
    }
    
    public static String getSMPProgressString(SMP smp)
    {
    	String ret = "";
		// Returns an empty string unless the sync is running or paused. A 42 percent completion
		// gives "42 %".
		if(smp.syncIsInProgress() || smp.syncIsPaused()){
			int percent = smp.getSyncCompletePercentage();
			ret = percent+" %";
		}
		return ret;
    }
	
	public static Device getDeviceByVVID(long vvID)
	{
		// Returns the first device whose virtual-volume lookup finds vvID, or null.
		for (int i=0; i<RaidToolLib.getDeviceCount(); i++)
			if (RaidToolLib.getDeviceByIdx(i).getVirtualVolObject(vvID) != null)
				return RaidToolLib.getDeviceByIdx(i);
		
		return null;
	}
	
	/**
	 * Deletes a BAT, retrying every 250 ms while EIException status is 1. Any other status is
	 * rethrown. The method then polls every 250 ms until isDeleteComplete(), and returns silently
	 * if a refresh throws.
	 */
	public static void delBATProcess(BAT bat) throws AgentException, EIException
	{
		boolean reTry = false;
		do
		{
			reTry = false;
			
			try{
				bat.delMe();
			} catch(EIException ei) {
				if (ei.status == 1)
				{
					reTry = true;
					try { Thread.sleep(250); }
					catch (InterruptedException ie) { ie.printStackTrace(); }
				}
				else
				{
					reTry = false;
					throw ei;
				}
			}
		}
		while(reTry);
		
		while(true)
		{
			try{
				bat.device.refreshEIObjectData(bat);
				Thread.sleep(250);
			} catch(Exception e) {return;}
			if (bat.isDeleteComplete())
				break;
		}		
	}

	/**
	 * True when at least two SMPs in this device's list have a source SMS on the same VV. The
	 * count stops at 2. A null source SMS on smp gives false.
	 */
	public static boolean isSMPOneToMany(SMP smp)
	{
		int count = 0;
		
		SMS srcSMS = smp.getSrcSMS();
		if(srcSMS!=null){
			long vvUid = srcSMS.getAffLogicalMediaId();
			ArrayList<SMP> smps = smp.device.dataManager.getEIObjects(32);
			for(SMP tmpSMP : smps)
			{
				if(tmpSMP.getSrcSMS()!=null && tmpSMP.getSrcSMS().getAffLogicalMediaId()==vvUid)
					count++;
			
				if(count>1)
					break;
			}
		}
		if(count>1)
			return true;
		else
			return false;
	}

	/**
	 * Same retry rule as delBATProcess, but it returns right after delMe succeeds, without waiting
	 * for deletion to complete.
	 */
	public static void delBASProcess(BAS bas) throws EIException, AgentException
	{
		boolean reTry = false;
        do
		{
        	reTry = false;

        	try{
        		bas.delMe();
        	} catch(EIException ei) {
				if (ei.status == 1)
				{
					reTry = true;
					try { Thread.sleep(250); }
					catch (InterruptedException ie) {}
				}
				else
				{
					reTry = false;
					throw ei;
				}
        	}
 		}
		while(reTry);
	}
	
	public static int unassignVV(Device dev, long vvUID)
	{
		// Same as calling with polling set to true.
		return unassignVV(dev, vvUID, true);
	}
	
	/**
	 * Returns -1 only when the VV is not on dev, and returns 1 in every other case, even if
	 * unassign calls fail or polling times out. Work is done only when the device supports
	 * media-extent access and the VV is assigned remotely.
	 */
	public static int unassignVV(Device dev, long vvUID, boolean polling)
	{
		BAT vv = dev.getVirtualVolObject(vvUID);
		if(vv==null)
		{
			return -1;
		}
		if(dev.supportMediaExtentAccess && dev.isVVAssignedRemote(vvUID))
		{
			try { dev.initAllMediaExtentId(); }
			catch (Exception e) {}

			ArrayList<MediaExtentId> meIds = dev.dataManager.getEIObjects(42);
			BAT batForCreateSAS = vv.getBelongBATForCreateSAS();
			// With no create-SAS BAT the id is 0, and extents are matched against the VV uid or
			// that value.
			long batIDForCreateSAS = batForCreateSAS == null ? 0 : batForCreateSAS.getBATUid();
			for (Iterator<MediaExtentId> iter=meIds.iterator(); iter.hasNext(); )
			{
				MediaExtentId meID = iter.next();
				if (meID.getMediaExtentVolumeId() == vvUID || meID.getMediaExtentVolumeId() == batIDForCreateSAS)
				{
					try
					{
						dev.unSetMediaExtendedHostInfo(meID.source);
					}
					catch (Exception e) {}
				}
			}
			
			// Polls once a second until the VV's SAS shows up again, for up to SCAN_TIME_OUT
			// seconds. The outcome does not change the return value.
			if (polling && batForCreateSAS != null)
			{
				SAS sas = null;
				int timeout = SCAN_TIME_OUT * 1000;
				
				while(sas== null && timeout > 0)
				{
					try { dev.initAllSASs(); }
					catch (Exception e) {}
					
					sas = vv.getBelongSAS();

					try { Thread.sleep(1000); }
					catch (Exception e) {}
					timeout -= 1000;
				}
			}
		}
		return 1;
	}

	/**
	 * Assigns one partition of a logical drive on devSlave to devMaster. Returns the matching
	 * RemoteMediaExtent seen by devMaster, the ld itself when both devices are the same, or null
	 * on bad input, an assignment failure, a partition held by another device, or a timeout.
	 */
	public static Object assignLdToRemote(Device devMaster, Device devSlave, LogicalDrive ld, int partIdx)
											throws AgentException, EIException
	{
		if (devMaster == null || devSlave == null || ld == null)
			return null;
		if (!devMaster.supportMediaExtentAccess || !devSlave.supportMediaExtentAccess)
			return null;
		
		RemoteMediaExtent remoteMe = null;
		long mediaId = ld.getLogicalDriveID();
		int partTag = devSlave.getPartitionTag(mediaId, partIdx);
		devSlave.initAllMediaExtentId();
		// The media-extent list is copied into a new ArrayList, and the loop walks that copy.
		ArrayList<MediaExtentId> mes = new ArrayList<MediaExtentId>(devSlave.dataManager.getEIObjects(42));
		
		for (Iterator iMes=mes.iterator(); iMes.hasNext(); )
		{
			MediaExtentId meId = (MediaExtentId)iMes.next();
			
			// release the partition unless it is assigned to another device
			if( meId.getLdLvId() == mediaId &&
					meId.getPartitionTag() == partTag &&
					meId.canDoOp(1) != 0 ) 
			{
				ArrayList<ExtendedHostInfo> his = new ArrayList<ExtendedHostInfo>(meId.getMeHostInfo());
				for (Iterator iHostInfo=his.iterator(); iHostInfo.hasNext(); )
				{
					ExtendedHostInfo extHostInfo = (ExtendedHostInfo)iHostInfo.next();
					// If any host info on a releasable extent belongs to a device other than
					// devMaster, the whole call returns null and nothing is reassigned.
					if (extHostInfo.getHI_subsystemUid() != devMaster.uid)
						return null;
				}

				try { devSlave.unSetMediaExtendedHostInfo(meId.source); }
				catch (Exception ex) { ex.printStackTrace(); }
			}
			
			// Only the first extent matching the drive id and partition tag is assigned to
			// devMaster; the loop breaks after it. iSCSI slaves also pass devMaster's host channel
			// IP address.
			if( mediaId == meId.getLdLvId() && partTag == meId.getPartitionTag())
			{
				try{
					if (devSlave.isISCSI())
						devSlave.setMediaExtendedHostInfo(meId.source, devMaster.uid, devMaster.getHostChlIpAddress(), null);
					else
						devSlave.setMediaExtendedHostInfo(meId.source, devMaster.uid, null, null);
				}catch(Exception ex){
					return null;
				}
				break;
			}
		}
		
		// Each pass sleeps 500 ms and the finally block subtracts 500. A pass that finds no remote
		// extents subtracts another 500. So 90000 ms allows 180 passes while extents are listed,
		// but only 90 if the list stays empty.
		int time = 90000;
		int sleepMS = 500;

		boolean isAssignToRemote = devMaster.uid != devSlave.uid;
		if (isAssignToRemote)
		{
			while (true)
			{
				boolean foundMatch = false;
				try
				{
					Thread.sleep(sleepMS); // 0.5 second
					devMaster.initRemoteMediaExtents();

					ArrayList<RemoteMediaExtent> rmes = new ArrayList<RemoteMediaExtent>(devMaster.dataManager.getEIObjects(41));

					Tool.printDebugMsg("Polling Src " + devMaster.uid + ", MEDIA_EXTENT=" + rmes);

					if (rmes != null && rmes.size() != 0)
					{
						for (RemoteMediaExtent rme : rmes)
						{
							if (rme.getDeviceUid() == devSlave.uid && rme.getLogicalVolumeID() == ld.getLogicalDriveID())
							{
								// assigned to another device: part index is always 0
								if (rme.getPartIdx() == 0)
								{
									Tool.printDebugMsg("Scan success ! RemoteMe: " + rme);
									remoteMe = rme;
									foundMatch = true;
									break;
								} 
							}
						}
					}
					else
					{
						// an empty scan uses up an extra interval
						time -= sleepMS;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					time -= sleepMS;
				}
				
				// Polling continues until a match is found or the budget reaches 0. After the loop
				// the method returns the match, or null on timeout.
				if ((!foundMatch) && time > 0) {
					continue;
				}

				Tool.printDebugMsg("Scan Remote Me Finished, Remote Mes: "
						+ devMaster.dataManager.getEIObjects(41));

				if (remoteMe == null)
				{
					Tool.printDebugMsg("Scan time-out ! RemoteMe id: " + ld.getLogicalDriveID());
					return null;
				}
				return remoteMe;
			}
		}
		
		int appID = 0;
		
		try {
			int dotIdx = ld.device.getPage18().getAppendFileId().lastIndexOf(".");
			appID = Integer.parseInt(ld.device.getPage18().getAppendFileId().substring(dotIdx + 1).trim());
	
		} catch(NumberFormatException nfe) {
			appID = 0;
		}
		// When master and slave are the same device there is no remote extent to wait for, so the
		// logical drive itself is returned.
		return ld;
	}

	/**
	 * Returns -1 when either device is null, their iSCSI modes differ, the VV is missing, or an
	 * assignment call fails. Each extent of the VV, or of its create-SAS BAT, is assigned to
	 * tgtDevice. The method then waits for tgtDevice to see the volume.
	 */
	public static int assignVV(Device srcDev, Device tgtDevice, long vvUID)
	{
		if(srcDev == null || tgtDevice == null)return -1;
		if(srcDev.isISCSI() != tgtDevice.isISCSI())
		{
			return -1;
		}
		try
		{
			srcDev.initAllMediaExtentId();
			srcDev.initAllSASAndBASAndBAT();
			tgtDevice.initAllMediaExtentId();
			tgtDevice.initAllSASAndBASAndBAT();
		}
		catch (Exception e) {}

		BAT vv = srcDev.getVirtualVolObject(vvUID);
		if(vv==null)
		{
			return -1;
		}
		
		BAT batForCreateSAS = vv.getBelongBATForCreateSAS();
		long batIDForCreateSAS = batForCreateSAS == null ? 0 : batForCreateSAS.getBATUid();
		SAS belongSAS = vv.getBelongSAS();
		long belongSASUID = belongSAS == null ? 0 : belongSAS.getSASUid();

		try
		{
			ArrayList<MediaExtentId> meIds = srcDev.dataManager.getEIObjects(42);
			for (MediaExtentId meId : meIds)
			{
				if (meId.getMediaExtentVolumeId() == vvUID || meId.getMediaExtentVolumeId() == batIDForCreateSAS)
				{
					try
					{
						srcDev.setMediaExtendedHostInfo(meId.source, tgtDevice.uid, 
								tgtDevice.isISCSI()?tgtDevice.getHostChlIpAddress():null, null);
					}
					catch (Exception e) {return -1;}
				}
			}
			
			// With no create-SAS BAT or no owning SAS, the method only waits for tgtDevice to list
			// a remote extent for the VV. It rescans every 5000 ms, up to 12 times in 60000 ms,
			// and returns 1 even if none appears.
			if (batIDForCreateSAS == 0 || belongSASUID == 0)
			{// remote
			    int timeout = 60000;
			    RemoteMediaExtent remoteMe = tgtDevice.getRemoteMeByAffId(vvUID);
				while(remoteMe==null && timeout > 0)
				{
					tgtDevice.initRemoteMediaExtents();
					remoteMe = tgtDevice.getRemoteMeByAffId(vvUID);
					
					try { Thread.sleep(5000); }
					catch (Exception e) {}
					timeout -= 5000;
				}
				return 1;
			}
			
			// mirror local
			SAS sas = tgtDevice.getSASObject(belongSASUID);
			int timeout = 300000;
			
			// Otherwise it needs both the same SAS uid online on tgtDevice and a remote extent for
			// the VV. That is checked for up to 60 passes of 5000 ms, and the final check picks 1
			// or -1.
			while((sas == null || !sas.isOnline() || tgtDevice.getRemoteMeByAffId(vvUID)==null ) && timeout > 0)
			{
				try {
					tgtDevice.initAllSASs();
					tgtDevice.initRemoteMediaExtents();
				} catch (Exception e) {}
				
				sas = tgtDevice.getSASObject(belongSASUID);

				try { Thread.sleep(5000); }
				catch (Exception e) {}
				timeout -= 5000;
			}
			
			if(sas!=null && sas.isOnline() && tgtDevice.getRemoteMeByAffId(vvUID)!=null)
			{
				return 1;
			}
			else
			{
				return -1;
			}
		}
		catch(Exception ex)
		{
			return -1;
		}
	}

	/**
	 * Adds either a remote extent, which takes priority, or a local partition to the pool. It then
	 * waits for the new extent and the pool. Returns the pool, or null if an exception occurs or
	 * the pool stays offline. Passing neither source returns the pool unchanged.
	 */
	public static SAS expandPoolByLdOrRemoteMediaExtent(SAS pool, LogicalDrive ld, int partIdx, RemoteMediaExtent remoteMe)
	{
		try
		{
			Device devMaster = pool.device;
			SASMediaExtent realSASMediaExtent = null;
			int timeout = 180000;
			
			if (remoteMe != null)
			{
				//remote
				realSASMediaExtent = devMaster.setSASExtendFromRemoteMe(pool.getSASUid(), remoteMe.getLogicalVolumeID(), remoteMe.getPartIdx(), 0, remoteMe.getCapacity());
			}
			else if (ld != null && partIdx >= 0)
			{
				//local
				long meOffset = ld.partitionData[partIdx][0];
    	        // Element [1] of the partition row is the size passed to setSASExtend. The row's
    	        // [0] value is read but not used in the call.
    	        long meSize = ld.partitionData[partIdx][1];
    	        Tool.printDebugMsg("[Debug] ToolLib.expandPoolByLdOrRemoteMediaExtent(): partag="+ld.partIdx2partTag(partIdx)+",mesize="+meSize+",ldID="+ld.getLogicalDriveID());
    	        realSASMediaExtent = devMaster.setSASExtend(pool.getSASUid(), 0, ld.getLogicalDriveID(), ld.partIdx2partTag(partIdx), 0, 0, 0, meSize);
			}
			if(realSASMediaExtent!=null && realSASMediaExtent.isOnline()){
				// While the extent is in state 0 and below 100 percent, each outer pass waits one
				// second and then waits for the pool to be online. The 180000 ms budget is
				// declared once and shared across all passes, not reset, so it covers at most six
				// 30000 ms sleeps in total.
				while(realSASMediaExtent.getCreateDeleteState() == 0
					&& realSASMediaExtent.getCompletePercentage()<100){
					Thread.sleep(1000);
					realSASMediaExtent.refreshData();
					
					while(true){//wait for expand finish	                   		
							Tool.printDebugMsg("Polling SAS if online" + ", timeout" + timeout);
	            	        pool.refreshData();
	            	        if(pool.isOnline() == true )
	            	        	break;
	            	        try { Thread.sleep(30000); timeout-=30000; }
	            	        catch (Exception e) {}
	            	        if(timeout <= 0)
	            	        	break;
					}
					if(pool.isOnline() == false)
					{
						throw new Exception("Add element fail");
					}

				}
			}
			return pool;	          	
		}
		catch (Exception e1) 
		{
			Tool.printDebugMsg("Add Pool element fail ", e1);
			return null;
		}
	}
	
	/**
	 * Returns disk groups for building a pool from one enclosure: single-disk spare groups first,
	 * then one group per logical drive. It returns an empty list when there are too few candidates
	 * or when no group holds more than one disk.
	 */
	public static ArrayList<ArrayList<Disk>> getClassifiedDisksForPool(Device device,int jbodIndex, int ldCount, int raidLevel, int spareCount)
	{
		try {
			device.initAllDisks();
		} catch (Exception e) {}

		ArrayList<ArrayList<Disk>> ret = new ArrayList<ArrayList<Disk>>();
		int jbodId = -1;
		// With jbodIndex -1, jbodId stays -1 and disks whose JBOD id is -1 are chosen. Otherwise
		// the id is element 4 of the selected JBOD entry's vector.
		if(jbodIndex!=-1){
			jbodId = ((Integer)((Vector)device.dataManager.getEIObjects(DataManager.JBOD).get(jbodIndex)).get(4)).intValue();
		}
		ArrayList<Disk> allDisks = device.dataManager.getEIObjects(11);
		ArrayList<Disk> curEncDisks = new ArrayList<Disk>();
		int diskCount = 0;
		int allLDDiskCount = 0;
		for(Disk disk : allDisks){
			if(device.getJBODIdByDisk(disk) == jbodId){
				if(disk.isSESDevice())
					continue;
				// A candidate is a non-SES disk that can create an LD or has drive status 9. A
				// non-candidate with a nonzero logical drive id counts toward allLDDiskCount.
				// Every non-SES disk counts toward diskCount.
				if(disk.canCreateLd() || disk.getDriveStatus() == 9){
					curEncDisks.add(disk);
				}else if (disk.getLogicalDriveID() != 0)
					allLDDiskCount++;
				diskCount++;
			}
		}
		// For a specific JBOD, diskCount is replaced by its slot count (columns × rows). The
		// arrays are indexed at jbodIndex + 1.
		if (jbodIndex != -1) diskCount = device.numOfCol[jbodIndex + 1]*device.numOfRow[jbodIndex + 1];
		// Integer division. For example, 12 disks and 5 LDs need at least 2 candidates.
		if(curEncDisks.size()<spareCount || curEncDisks.size()<(diskCount/ldCount))
			return ret;
		// Sorted from largest to smallest, so spares and early groups take the biggest disks. A
		// size read that throws counts as equal.
		Collections.sort(curEncDisks, new Comparator<Disk>() {
            public int compare(Disk o1, Disk o2) {
                try
				{
                    if (o1.getDiskSize() > o2.getDiskSize())
                    {
                    	return -1;
                    }
                    else if (o1.getDiskSize() < o2.getDiskSize())
                    {
                    	return 1;
                    }
                    else
                    {
                    	return 0;
                    }
				}
				catch (Exception e) {  return 0;  }
            }
        });

		// Spares are taken only when the LD disks plus the candidates fill the enclosure. RAID
		// level 3 with an odd remainder takes one extra spare and raises spareCount.
		boolean isFull = (allLDDiskCount+curEncDisks.size() == diskCount); 
		if(isFull){
			for(int i=0;i<spareCount;i++){
				ArrayList<Disk> spare = new ArrayList<Disk>();
				spare.add(curEncDisks.remove(0));
				ret.add(spare);
			}
			if (raidLevel == 3 && (curEncDisks.size() % 2) == 1)
			{
            	ArrayList<Disk> spare = new ArrayList<Disk>();
            	spare.add(curEncDisks.remove(0));
            	ret.add(spare);
            	spareCount++;
			}
		}
		
		int tmpSpareCount = 0; 
		//classify
		for(int i=0;i<ldCount;i++){
			ArrayList<Disk> ldDisk = new ArrayList<Disk>();
					
			if(i+1==ldCount)//last var
				tmpSpareCount = spareCount;
					
			if(raidLevel == 3)
			{
				while(curEncDisks.size()>=2 && ldDisk.size()+2<=(diskCount/ldCount)-tmpSpareCount){
					ldDisk.add(curEncDisks.remove(0));
					ldDisk.add(curEncDisks.remove(0));
				}
				// A RAID 3 group fills in pairs and is kept only if it has more than one disk and
				// exactly hits its target. RAID 6 and 7 groups need more than two disks. Other
				// levels never form groups.
				if(ldDisk.size()>1 && ldDisk.size()==(diskCount/ldCount)-tmpSpareCount){
					ret.add(ldDisk);
				}			
			}
			else if(raidLevel == 6 || raidLevel == 7)					
			{
				while(curEncDisks.size()>0 && ldDisk.size()+1<=(diskCount/ldCount)-tmpSpareCount){
					ldDisk.add(curEncDisks.remove(0));
				}
				if(ldDisk.size()>2 && ldDisk.size()==(diskCount/ldCount)-tmpSpareCount){
					ret.add(ldDisk);
				}			
			}
		}
		// Once any group has more than one disk, every status-9 disk in all groups, spares
		// included, is registered with addSpareDisk, with errors ignored. Results that contain
		// only spares are discarded.
		for(ArrayList<Disk> dd:ret){
			if(dd.size()>1){
				for(ArrayList<Disk> dd1:ret){
					for(Disk disk:dd1){//register spare disks
						if(disk.getDriveStatus()==9)
						{
								try{
									device.addSpareDisk(0, -1, disk);
									device.refreshEIObjectData(disk);
								}catch(Exception ex){}
							
						}
					}
				}
				
				return ret;
			}
		}
		return new ArrayList<ArrayList<Disk>>();
	}
	/**
	 * Returns the logical drives that have at least one non-SES disk whose JBOD id equals jbodId.
	 * The map is used only as a set of drive ids.
	 */
	public static ArrayList<LogicalDrive> getLDBySession(Device device, int jbodId)
	{
        try {
			device.initAllDisks();
			device.initAllLogicalDrives();
			
		} catch (Exception e) {}

		ArrayList<LogicalDrive> ret = new ArrayList<LogicalDrive>();
		ArrayList<Disk> allDisks = device.dataManager.getEIObjects(11);
		ArrayList<LogicalDrive> allLDs = device.dataManager.getEIObjects(12);
		HashMap<Integer, Boolean> mapDisk = new HashMap<Integer, Boolean>();
		for(Disk disk : allDisks){
			if(device.getJBODIdByDisk(disk) == jbodId){
				if(disk.isSESDevice())
				{
					continue;
				}
				
				if(disk.getLogicalDriveID()!=0){
					mapDisk.put(disk.getLogicalDriveID(), true);
				}
			}
		}
		for(LogicalDrive ld : allLDs){
			if(mapDisk.get(ld.getLogicalDriveID())!=null){
				ret.add(ld);
			}
		}
		return ret;
	}
	public static LogicalDrive getLD(int ldID){
		try {
			// Devices are reloaded one at a time, and the search stops at the first device holding
			// ldID. Any failure outside the per-device reload gives null.
			for (int i=0; i<RaidToolLib.getDeviceCount(); i++)
			{
			    Device device = RaidToolLib.getDeviceByIdx(i);
			    try { device.initAllLogicalDrives(); }
			    catch (Exception e) {}
		    	LogicalDrive ld = null;
			    if ((ld = device.getLogicalDriveObject(ldID)) != null)
			    	return ld;
			}
		}
		catch (Exception e) {return null;}
		
		return null;
	}
	
	/**
	 * Creates a BAS in the VV's own SAS and tags it (attribute 23) with the target BAT id. It then
	 * creates a BAT of the target's size and activates the BAS. Each create is polled every 250 ms
	 * with no timeout. Any exception returns null.
	 */
	public static BAT createBATForContainer(BAT vv, BAT target)
	{
		BAS bas = null;
		BAT bat = null;
		Device dev = vv.device;
		long sasID = vv.getOwnSAS().getSASUid();
		int purgeId = 0;
		try
		{
			bas = dev.createAndGetBAS(sasID, purgeId, 0, 9, dev.getMaxBATPerBAS());
			while(bas.getCreateDeletState() == 0)
			{
				Thread.sleep(250);
				dev.refreshEIObjectData(bas);
			}
			try{
				bas.setAttribute(dataServiceCode.virtualObjAttribute[23], target.getBATIdString());
			}catch(Exception e){}
			RaidToolLib.printDbg(bas);
	
			bat = dev.createAndGetBAT(bas.getBASUid(), 0, target.getSize());
			
			while (!bat.isCreateComplete()) {		
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
				}

				dev.refreshEIObjectData(bat);
			}

			try{dev.refreshEIObjectData(bat);}catch (Exception e) {}
			dev.setBASActive(bas.getSASUid(), bas.getBASUid(), 0, purgeId);
		}
		catch(Exception e)
		{
			return null;
		}
		return bat;
	}
		
	public static SASMediaExtent getSASMe(long meID) {
		try
		{
			// Returns the first device's SAS media extent for meID, or null.
			for (int i=0; i<RaidToolLib.getDeviceCount(); i++) {
			    SASMediaExtent sasme = null;
			    if ((sasme = RaidToolLib.getDeviceByIdx(i).getSASMeObject(meID))!= null)
			    	return sasme;
			}
		}
		catch (Exception e) {return null;}
		
		return null;
	}
	
	/**
	 * Returns 1 when a VV in the pool is the source of an SMP that is not complete or is syncing,
	 * or the target of a syncing SMP. Returns 2 when an online extent is still being created below
	 * 100 percent. Returns 0 otherwise. The SMP list is read again for every VV.
	 */
	public static int canShutdownPool(RaidCmd raidcmd, SAS pool){
		ArrayList<BAT> vvList = pool.getBelongVirtualVol();
		for(BAT vv : vvList){
 	  		ArrayList<SMP> pairs = pool.device.dataManager.getEIObjects(32);
 	  		for(SMP smp : pairs){
 	  			if(smp.getSrcSMS()!=null && smp.getSrcSMS().getAffLogicalMediaId()==vv.getBATUid()){
 	  				if(!smp.syncComplete() || smp.syncIsInProgress()){
 	  					return 1;
 	  				}
 	  			}
 	  			if(smp.getDestSMS()!=null && smp.getDestSMS().getAffLogicalMediaId()==vv.getBATUid()){
 	  				if(smp.syncIsInProgress()){
	  					return 1;
	  				}
 	  			}
 	  		}
		}		
  	  	ArrayList<SASMediaExtent> meList = pool.getBelongMediaExtent();
  	  	for(SASMediaExtent realSASMediaExtent : meList){
				if(realSASMediaExtent!=null && realSASMediaExtent.isOnline()){
					if(realSASMediaExtent.getCreateDeleteState() == 0
						&& realSASMediaExtent.getCompletePercentage()<100){
						return 2;
					}
				}
 	  	}
  	  	return 0;
   }
	
	/**
	 * True when any extent of the pool is offline. A pool with no extents is not broken.
	 */
	public static boolean isPoolBroken(RaidCmd raidcmd, SAS pool){
  	  	ArrayList<SASMediaExtent> meList = pool.getBelongMediaExtent();
  	  	for(SASMediaExtent me : meList){
				if(!me.isOnline()){
					return true;
				}
 	  	}
  	  	return false;
   }
	
	/**
	 * Keeps SMPs whose destination SMS and its VV are both on this device. The contains check
	 * drops duplicate entries.
	 */
	public static ArrayList<SMP> getLocalSMP(Device device)
	{
		ArrayList<SMP> ret = new ArrayList<SMP>();
		ArrayList<SMP> smps = (ArrayList<SMP>)device.dataManager.getEIObjects(32);
		
		for (SMP smp : smps)
		{
			SMS dstSMS = device.getSMSObject(smp.getDstSMSUid());
			if (dstSMS == null)
				continue;
			
			if (device.getVirtualVolObject(dstSMS.getAffLogicalMediaId()) == null)
				continue;
			
			if (ret.contains(smp))
				continue;

			ret.add(smp);
		}
		
		return ret;
	}
	
	/**
	 * The complement of getLocalSMP: SMPs whose destination SMS is missing here, or whose VV is
	 * not on this device.
	 */
	public static ArrayList<SMP> getRemoteSMP(Device device)
	{
		ArrayList<SMP> ret = new ArrayList<SMP>();
		ArrayList<SMP> smps = (ArrayList<SMP>)device.dataManager.getEIObjects(32);
		
		for (SMP smp : smps)
		{
			SMS dstSMS = device.getSMSObject(smp.getDstSMSUid());
			if (dstSMS != null && device.getVirtualVolObject(dstSMS.getAffLogicalMediaId()) != null)
			{
				continue;
			}
			
			if (ret.contains(smp))
			continue;

			ret.add(smp);
		}
		
		return ret;
	}
	
	/**
	 * Like getLocalSMP, but also requires the source SMS to sit on this BAT.
	 */
	public static ArrayList<SMP> getLocalSMPBySrcBAT(BAT bat)
	{
		ArrayList<SMP> ret = new ArrayList<SMP>();
		ArrayList<SMP> smps = null;
		Device device = bat.device;
		smps = (ArrayList<SMP>)device.dataManager.getEIObjects(32);
		
		for (SMP smp : smps)
		{
			SMS srcSMS = smp.getSrcSMS();
			SMS dstSMS = device.getSMSObject(smp.getDstSMSUid());
			
			if (dstSMS == null)
				continue;
			if (device.getVirtualVolObject(dstSMS.getAffLogicalMediaId()) == null)
				continue;
			if (srcSMS == null)
				continue;
			if (srcSMS.getAffLogicalMediaId() != bat.getBATUid())
				continue;
			if (ret.contains(smp))
				continue;

			ret.add(smp);
		}
		
		return ret;
	}
	
	/**
	 * Like getRemoteSMP, but also requires a non-null source SMS on this BAT.
	 */
	public static ArrayList<SMP> getRemoteSMPBySrcBAT(BAT bat)
	{
		ArrayList<SMP> ret = new ArrayList<SMP>();
		ArrayList<SMP> smps = null;
		Device device = bat.device;
		smps = (ArrayList<SMP>)device.dataManager.getEIObjects(32);
		
		for (SMP smp : smps)
		{
			SMS srcSMS = smp.getSrcSMS();
			SMS dstSMS = device.getSMSObject(smp.getDstSMSUid());
			
			if (dstSMS != null && device.getVirtualVolObject(dstSMS.getAffLogicalMediaId()) != null)
				continue;
			if (srcSMS == null)
				continue;
			if (srcSMS.getAffLogicalMediaId() != bat.getBATUid())
				continue;
			if (ret.contains(smp))
				continue;

			ret.add(smp);
		}
		
		return ret;
	}
	
	/**
	 * Unassigns every extent of the drive, whatever its partition. The first failure returns false
	 * and leaves the extents already processed unassigned.
	 */
	public static boolean unassignLd(LogicalDrive ld)
	{
		ArrayList<MediaExtentId> meIds =  ld.device.dataManager.getEIObjects(42);		
		for(MediaExtentId meId:meIds)
		{
			if(meId.getLdLvId() == ld.getLogicalDriveID())
			{
				try{
					ld.device.unSetMediaExtendedHostInfo(meId.source);
				}catch(Exception ex){
					return false;
				}	
			}				
		}
		
		return true;
	}
	
	public static ArrayList<SAS> getSortedPoolLV(Device device)
	{
		// Sorts the list returned by getEIObjects(33) in ascending VLv index order and returns
		// that same list. A comparison that throws counts as equal.
		ArrayList<SAS> pools = (ArrayList<SAS>)device.dataManager.getEIObjects(33);

		Collections.sort(pools, new Comparator<SAS>() {
            public int compare(SAS o1, SAS o2) {
                try
				{
                    if (o1.getVLvIndexValue()<o2.getVLvIndexValue())
                    {
                    	return -1;
                    }
                    else if (o1.getVLvIndexValue()>o2.getVLvIndexValue())
                    {
                    	return 1;
                    }
                    else
                    {
                    	return 0;
                    }
				}
				catch (Exception e) {  return 0;  }
            }
        });
		
		return pools;
	}

}
