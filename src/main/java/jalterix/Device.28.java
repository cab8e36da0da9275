package jalterix;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import tool.Tool;

/**
 * Issues data-service commands to one controller and keeps the DataManager cache in step. The
 * public command methods are synchronized on this object, so only one request runs at a time.
 */
public class Device implements Cloneable {

	CreateDataServiceCmd dcmd;
	 
	public DataManager dataManager = new DataManager();
	
	
	public int objInterfaceIdCode=-1;

	 
	 
	public synchronized void startSyncSplitExistingSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
    	
    	executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 3, 3);
 
    }
	
	public synchronized void syncExistingSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 10, 2);
		
		SMP smp = getSMPObject(SMPUid);
		
		// This only runs after the command has returned without chkStatus failing, so a failed
		// command leaves the counter alone. An SMP missing from the cache is skipped, and a
		// nonzero count is never changed.
		if( smp != null && smp.getRoleSwitchSyncTimes() == 0 ) {
			smp.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), "1");
		} 
 
    }
	
	public synchronized void syncAndContinueExistingSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 14, 2);
		
		SMP smp = getSMPObject(SMPUid);
		
		if( smp != null && smp.getRoleSwitchSyncTimes() == 0 ) {
			smp.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), "1");
		} 
    }
	
	/**
	 * objParams layout: 4-byte ints at offsets 0, 4, 8, 12, 16 and 20, then the 8-byte BAT uid at
	 * 24. 24 + 8 = 32 fills the buffer exactly, so adding a field means growing the array.
	 */
	public synchronized void startAsyncSMP(long SASUid, long srcSMSUid, long SMPUid, long srcBATUid) throws AgentException, EIException {
		
    	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		byte[] objParams = new byte[32];
		
		// start async
		Tool.setValue( objParams, 7 ,0 ,4);
		Tool.setValue( objParams, 27, 4 ,4);
		Tool.setValue( objParams, 3 ,8 ,4);
		Tool.setValue( objParams, 32 ,12 ,4);

		Tool.setValue( objParams, 0 ,16 ,4);
		Tool.setValue( objParams, 8 ,20 ,4);
		Tool.setValue( objParams, srcBATUid ,24 ,8);
		
		input = dcmd.setObjParams(
					head,
					34, 
					SASUid, 
					-1l, 
					srcSMSUid, 
					SMPUid, 
					objParams);
		
		getControllerConfiguration(1, 2, input, output);
		// The reply's first 16 bytes are skipped. The status that chkStatus examines starts at
		// offset 16 of output.
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
	}
	public synchronized void asyncExistingSMP(long SASUid, long srcSMSUid, long SMPUid, long srcBATUid) throws AgentException, EIException {
		
    	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		byte[] objParams = new byte[32];
		
		
		Tool.setValue( objParams, 7 ,0 ,4);
		// This layout is the same as in startAsyncSMP. Only the value at offset 4 differs: 27
		// there, 11 here, 15 in asyncAndContinueExistingSMP.
		Tool.setValue( objParams, 11 ,4 ,4);
		Tool.setValue( objParams,  3 ,8 ,4);
		Tool.setValue( objParams,  32 ,12 ,4);

		Tool.setValue( objParams, 0 ,16 ,4);
		Tool.setValue( objParams, 8 ,20 ,4);
		Tool.setValue( objParams, srcBATUid ,24 ,8);

		input = dcmd.setObjParams(
					head,
					34, 
					SASUid, 
					-1l, 
					srcSMSUid, 
					SMPUid, 
					objParams);
		
		getControllerConfiguration(1, 2, input, output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);

		SMP smp = getSMPObject(SMPUid);
		// Same counter rule as in syncExistingSMP, applied only once the reply status has passed.
		if( smp != null && smp.getRoleSwitchSyncTimes() == 0 ) {
			smp.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), "1");
		} 
	}
	
	public synchronized void asyncAndContinueExistingSMP(long SASUid, long srcSMSUid, long SMPUid, long srcBATUid) throws AgentException, EIException {
		
    	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		byte[] objParams = new byte[32];
		
		// async and continue
		Tool.setValue( objParams, 7 ,0 ,4);
		Tool.setValue( objParams, 15 ,4 ,4);
		
		Tool.setValue( objParams,  3 ,8 ,4);
		Tool.setValue( objParams,  32 ,12 ,4);

		Tool.setValue( objParams, 0 ,16 ,4);
		Tool.setValue( objParams, 8 ,20 ,4);
		Tool.setValue( objParams, srcBATUid ,24 ,8);
		
		input = dcmd.setObjParams(
					head,
					34, 
					SASUid, 
					-1l, 
					srcSMSUid, 
					SMPUid, 
					objParams);
		
		getControllerConfiguration(1, 2, input, output);
				
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);

		SMP smp = getSMPObject(SMPUid);
		if( smp != null && smp.getRoleSwitchSyncTimes() == 0 ) {
			smp.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), "1");
		} 
	}
	
	public synchronized void switchSMP(long SASUid, long srcSMSUid, long SMPUid, long SMSUid) throws AgentException, EIException {

    	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		// Layout: 4-byte ints at 0, 4 and 8, then the 8-byte target SMS uid at 12. 12 + 8 = 20
		// bytes.
		byte[] objParams = new byte[20];
		
		Tool.setValue( objParams, 2 ,0 ,4);
		Tool.setValue( objParams, 0 ,4 ,4);
		
		Tool.setValue( objParams, 8 ,8 ,4);
		Tool.setValue( objParams, SMSUid ,12 ,8);
		
		input = dcmd.setObjParams(
					head,
					34, 
					SASUid, 
					-1l, 
					srcSMSUid, 
					SMPUid, 
					objParams);
		
		getControllerConfiguration(1, 2, input, output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
	}

	public synchronized void startCopySMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 11);
	}

	/**
	 * Turning off the initial copy adds 16 to the bitmap. Here 11 becomes 27, and in
	 * startMirrorThenSplitSMP 3 becomes 19.
	 */
	public synchronized void startCopySMP(long SASUid, long srcSMSUid, long SMPUid, boolean enableInitCopy) throws AgentException, EIException {
    	if (enableInitCopy) {
    		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 11);
		} else {
			//not init
			executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 27); 
		}
	    
	} 
	
	public synchronized void startMirrorThenSplitSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 3);
	}
	
	public synchronized void startMirrorThenSplitSMP(long SASUid, long srcSMSUid, long SMPUid,boolean enableInitCopy) throws AgentException, EIException {
    	
		if(enableInitCopy)
		{
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 3);
		}
		else
		{
			executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 19);
		}
	}
	
	
	public synchronized void splitOffSMP(long SASUid, long srcSMSUid, long SMPUid ) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 1, 1);
	}
	
	public synchronized void pauseSyncSMP(long SASUid, long srcSMSUid, long SMPUid ) throws AgentException, EIException {
    	
		
		// pauseSyncSMP and continueSyncSMP send the same dsop 4 and differ only in the bitmap, 4
		// versus 0.
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 4, 4);
	    
	}
	
	
	public synchronized void continueSyncSMP(long SASUid, long srcSMSUid, long SMPUid ) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 4, 0);
	    
	}
	

	
	/**
	 * Sends one SMP operation and throws from chkStatus if the reply status fails. The local cache
	 * is not touched here.
	 */
	private synchronized void executeSMPCmd(long SASUid, long srcSMSUid, long SMPUid, 
			int idx, int dsop, int bitmap) throws AgentException, EIException {
		
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		
		input = dcmd.setObjParameter(
					head,
					34, 
					SASUid, 
					-1l, 
					srcSMSUid, 
					SMPUid, 
					idx,dsop,
					bitmap);
		getControllerConfiguration(1, 2, input, output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
	}
	
	private synchronized void executeSMPCmd(long SMPUid, int dsop, int bitmap) throws AgentException, EIException {
		
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		
		input = dcmd.setExecuteSMP(head, SMPUid, dsop, bitmap);
		getControllerConfiguration(1, 2, input, output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
	}
	
	/**
	 * The controller delete runs first. If chkStatus throws, nothing local is removed and no BAT
	 * or BAS delete is sent.
	 */
	public synchronized void deleteSMS(long SASUid, long SMSUid) throws AgentException, EIException {
		byte[] output = new byte[40];
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

		getControllerConfiguration(1, 2,
				dcmd.get_or_delObj(head, 34, 33, 
						SASUid, -1l, SMSUid,
						-1l), output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
		
		// Delete BAT & BAS
		SMS smsObj = getSMSObject(SMSUid);
		ArrayList<BAT> batList = new ArrayList<BAT>();
		ArrayList<BAS> basList = new ArrayList<BAS>();
		if ( smsObj != null ) {
			// The BATs are gathered before any BAS is deleted, because afterwards the BAS objects
			// can no longer be asked for their members.
			BAS bas1 =  getBASForAsyncByBATUid(smsObj.getAffLogicalMediaId());
			BAS bas2 = getBASForAsyncTakeSI(smsObj.getAffLogicalMediaId());
			if ( bas1 != null) {
				batList.addAll(bas1.getBelongBAT());
				basList.add(bas1);
			}
			if (bas2 != null ) {
				batList.addAll(bas2.getBelongBAT());
				basList.add(bas2);
			}
		}
		
		for (Iterator it = batList.iterator(); it.hasNext();) {
			BAT bat = (BAT)it.next();
			
			// send delete bat automatically
			boolean tryAgain = false;
			// Status 1 makes the delete retry every 250 ms, with no limit on the attempts. Any
			// other failure is logged and this BAT's delete is given up.
			do{
				tryAgain = false;
				try {
					bat.delMe();
				} catch ( EIException ei) {
					ei.printStackTrace();
					if ( ei.status == 1 ) {
						tryAgain = true;
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						Tool.printDebugMsg(ei);
						tryAgain = false;
					}
				}
			} while (tryAgain);
			
			// refresh the bat until it is no longer being created or deleted
			do{
				// Any exception, including an interrupted sleep, ends the wait for this BAT and
				// moves on to the next one.
				try {
					bat.device.updateBAT(bat, false);
					Thread.sleep(250);
				} catch (Exception e)  {
					break;
				}
			} while (bat.isCreatingOrDeleting());
			
			
		}
		
		// A BAS is only deleted after the loop above has worked through all its BATs.
		for (Iterator it = basList.iterator(); it.hasNext();) {
			BAS bas = (BAS)it.next();
			bas.delMe();
		}
		
		delAllBasBatForAsyncBySMS(smsObj);
		
		// Removes only the first cached SMS whose uid matches.
		ArrayList smss = dataManager.getEIObjects(31);
		
		if( smss != null ) {
			for( Iterator it=smss.iterator(); it.hasNext();) {
				SMS sms = (SMS)it.next();
				
				if( sms.getSMSUid() == SMSUid ) {
					it.remove();
					break;
				}
			}
		}
		
	}
	
	
	public synchronized void deleteSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {

		byte[] output = new byte[56];
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

		getControllerConfiguration(1, 2,
				dcmd.get_or_delObj(head, 162, 34, 
						SASUid, -1l, srcSMSUid,
						SMPUid), output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
		
		ArrayList smps = dataManager.getEIObjects(32);
		if( smps != null ) {
			for( Iterator it=smps.iterator(); it.hasNext();) {
				SMP smp = (SMP)it.next();
				if( smp.getSMPUid() == SMPUid ) {
					it.remove();
					break;
				}
			}
		}
	}
	

	public void initAllSMS() throws AgentException,EIException {
		// This iterates a copy because each per-SAS call replaces the cached lists. Each call
		// takes the lock separately, so other work can run between SAS entries.
		ArrayList saslist = new ArrayList(dataManager.getEIObjects(20));
		
		for (Iterator iter = saslist.iterator(); iter.hasNext();) {
			SAS sas = (SAS) iter.next();
			initAllSMS(sas.getSASUid());
		}
	}

	public synchronized void initAllSMS( long SASUid ) throws AgentException,EIException {
		byte[] output = new byte[144];
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		
		// fetch all SMS rows
		int rowcount = 0;
		long SMSUid = 0;
		byte[] dataArray = null;


		
		SMS rawSMS = null;
		ArrayList smsList = null;
		HashMap tmp = new HashMap();
		
		// The controller returns one row per call, starting after SMSUid. A rowcount of 0 means a
		// row came back and more may follow, so the loop resumes from that row's uid. A rowcount
		// of 1 means there are no more rows.
		while ( rowcount == 0 ) {
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(head,
							1, 33, 
							SASUid, -1l, SMSUid, -1l), output);
			dataArray = Tool.shiftByte(output, 16);
			
			Tool.printHexBytes(dataArray, "initAllSMS output ");
			// The row count is the 2-byte field at offset 6, and the row data begins at offset 8.
			rowcount = Tool.getInt(dataArray, 6, 2);
			chkStatus(dataArray);
			if ( rowcount != 1 ) {
				dataArray = Tool.shiftByte(dataArray, 8);
				rawSMS = new SMS(dataArray, SASUid, this);
				
				tmp.put(rawSMS.getSMSUid(), rawSMS);
				SMSUid = rawSMS.getSMSUid();
			}
		}
		
		smsList = dataManager.getEIObjects(31);
		
		
		if ( smsList == null ) {
			smsList = new ArrayList();
			dataManager.addData(31, smsList);
		}
		
		
		// Cached objects keep their identity. New ones are added, and existing ones get the fresh
		// source bytes and are re-mapped, so references held elsewhere see the update.
		Iterator titer = tmp.values().iterator();
		while (titer.hasNext()) {
			SMS oneNewSMS = (SMS) titer.next();
			if ( !smsList.contains(oneNewSMS) ) {
				smsList.add(oneNewSMS);
			}
		}
		
		for( Iterator it=smsList.iterator();it.hasNext(); ) {
			SMS oneOldSMS = (SMS)it.next();
			SMS oneNewSMS = (SMS)tmp.get(oneOldSMS.getSMSUid());
			if(oneNewSMS!= null ) {
				oneOldSMS.source = oneNewSMS.source;
				oneOldSMS.mapping();
			}
			
		}
		
		Tool.printDebugMsg("smsList " + smsList + ", count " + smsList.size() );
		
		ArrayList tmp2 = (ArrayList)smsList.clone();
		
		ArrayList tmpsmp = (ArrayList)dataManager.getEIObjects(32).clone();
		ArrayList tmpdstsmp = (ArrayList)dataManager.getEIObjects(44).clone();
		
		Tool.printDebugMsg("tmp " + tmp + ", count " + tmp.size() );
		Tool.printDebugMsg("tmp2 " + tmp2 + ", count " + tmp2.size() );
		
		// Only SMS entries of this SASUid that the controller no longer returned are dropped.
		// Entries of other SAS stay in the list.
		for (Iterator titer2 = tmp2.iterator(); titer2.hasNext();) {
			SMS smss = (SMS) titer2.next();
			SMS tmpRawSMS = (SMS) tmp.get(smss.getSMSUid());
			if ( tmpRawSMS == null && smss.getSASUid()==SASUid) {
				titer2.remove();	
			}
		}
		
		dataManager.addData(31, tmp2);
		ArrayList tmpsms = new ArrayList(dataManager.getEIObjects(31));
		
		Tool.printDebugMsg("tmpsms " + tmpsms + ", count " + tmpsms.size() );
		
		
		//remove SMP objects, if src SMS no exists, SMP delete;
		boolean iftmpsmprefresh = false; // check if tmpsmp update or not.
		// SMPs whose source SMS is gone are pruned from a copy. The copy is stored back only if
		// something was removed.
		for( Iterator smpIter = tmpsmp.iterator(); smpIter.hasNext() ;)
		{
				SMP smp = (SMP)smpIter.next();
				if( getSMSObject(smp.getSrcSMSUid()) == null ) {
					smpIter.remove();
					iftmpsmprefresh=true;
				}
		}
		
		if( iftmpsmprefresh )
			dataManager.addData( 32, tmpsmp);
			
		iftmpsmprefresh = false;
		//remove SMP objects, if , dst SMS no exists, SMP delete;
		for( Iterator smpIter = tmpdstsmp.iterator(); smpIter.hasNext() ;)
		{
				SMP smp = (SMP)smpIter.next();
				if( getSMSObject(smp.getDstSMSUid()) == null ) {
					smpIter.remove();
					iftmpsmprefresh=true;
				}
		}
		
		if( iftmpsmprefresh )
			dataManager.addData( 44, tmpdstsmp);
		
		
	}
	
	/*
	 * Update all SMP object
	 */
	public synchronized void refreshSMPs(long srcSMSUid) throws AgentException, EIException {
		this.refreshSMPs(srcSMSUid, true);
	}
	
	/**
	 * With srcOrDst true, list 32 is rebuilt from SMPs fetched for srcSMSUid. With false, list 44
	 * is rebuilt. Both lists use the same paging as initAllSMS, keyed by SMPUid.
	 */
	public synchronized void refreshSMPs(long srcSMSUid, boolean srcOrDst) throws AgentException, EIException {
		byte[] output = new byte[96];
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		
		// fetch all SMP rows
		int rowcount = 0;
		long SMPUid = 0;
		byte[] dataArray = null;
		
		SMP rawSMP = null;
		ArrayList smpList = null;
		HashMap hashSMPs = new HashMap();
		HashMap hashDstSMPs = new HashMap();

		// get all smp objects.
		while ( rowcount == 0 ) {
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(head,
									1, 34, 
									0l, -1l, srcSMSUid, SMPUid), output);
			dataArray = Tool.shiftByte(output, 16);
			rowcount = Tool.getInt(dataArray, 6, 2);
			chkStatus(dataArray);
			
			if ( rowcount != 1 ) {
				
				// In source mode, an SMP whose destination is srcSMSUid is not kept. In
				// destination mode, one whose source is srcSMSUid is not kept.
				rawSMP = new SMP(Tool.shiftByte(dataArray, 8), this);
				SMPUid = rawSMP.getSMPUid();
				// add hash
				
				if( srcOrDst && rawSMP.getDstSMSUid() != srcSMSUid )
					hashSMPs.put(rawSMP.getSMPUid(), rawSMP);
				else if( !srcOrDst && rawSMP.getSrcSMSUid() != srcSMSUid )
					hashDstSMPs.put(rawSMP.getSMPUid(), rawSMP);
				
			}
		}
		if ( srcOrDst ) {
			smpList = new ArrayList(dataManager.getEIObjects(32));
			
			if( smpList != null) {
				for( Iterator niter = hashSMPs.values().iterator(); niter.hasNext(); ) {
					SMP newsmmp=(SMP)niter.next();
					if(!smpList.contains(newsmmp))
						smpList.add(newsmmp);
				}
				
				// Existing SMP objects are updated in place rather than replaced, so other holders
				// keep a valid reference.
				for( Iterator oiter = smpList.iterator(); oiter.hasNext();) {
					SMP oldsmp = (SMP)oiter.next();
					SMP newvalue = (SMP)hashSMPs.get(oldsmp.getSMPUid());
					if( newvalue != null ) {
						oldsmp.source = newvalue.source;
						oldsmp.mapping(true);
					}
					
				}
				
				/*
				 * Drop SMP objects the controller no longer reports.
				 */
				ArrayList tmp2 = (ArrayList)smpList.clone();
				// After this step the stored list holds only SMPs returned by this call.
				for (Iterator titer2 = tmp2.iterator(); titer2.hasNext();) {
					SMP smp = (SMP) titer2.next();
					SMP tmpSMP = (SMP) hashSMPs.get(smp.getSMPUid());
					if(tmpSMP == null ) {
						titer2.remove();
					}
				}
				dataManager.addData(32, tmp2);
				
				return;
			}
			smpList = new ArrayList();
			dataManager.addData(32, smpList);
		} else {
			smpList = new ArrayList(dataManager.getEIObjects(44));
			
			if( smpList != null) {
				for( Iterator niter = hashDstSMPs.values().iterator(); niter.hasNext(); ) {
					SMP newsmmp=(SMP)niter.next();
					if(!smpList.contains(newsmmp))
						smpList.add(newsmmp);
				}
				
				for( Iterator oiter = smpList.iterator(); oiter.hasNext();) {
					SMP oldsmp = (SMP)oiter.next();
					SMP newvalue = (SMP)hashDstSMPs.get(oldsmp.getSMPUid());
					if( newvalue != null ) {
						oldsmp.source = newvalue.source;
						oldsmp.mapping(true);
					}
					
				}
				
				/*
				 * Drop SMP objects the controller no longer reports.
				 */
				ArrayList tmp2 = (ArrayList)smpList.clone();
				for (Iterator titer2 = tmp2.iterator(); titer2.hasNext();) {
					SMP smp = (SMP) titer2.next();
					SMP tmpSMP = (SMP) hashDstSMPs.get(smp.getSMPUid());
					if(tmpSMP == null ) {
						titer2.remove();
					}
				}
				dataManager.addData(44, tmp2);
				
				return;
			}
			smpList = new ArrayList();
			dataManager.addData(44, smpList);
		}
	}
	
}
