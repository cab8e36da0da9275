package jalterix;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import jalterix.message.CreateEICmd;
import jalterix.snapshot.DBFlushException;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import tool.Tool;

/**
 * Wraps one controller: it creates, extends, queries and deletes BAS/BAT objects through
 * controller configuration commands, and serializes all of this on the instance lock.
 */
public class Device implements Cloneable {

	Agent agent;
	CreateEICmd cmd;
	CreateDataServiceCmd dcmd;
	public int  deviceID;


	public int objInterfaceIdCode = -1;
	public static int extendCode;

	/**
	 * Deletes every non-virtual-snapshot BAS on the source or destination media of smp, deleting
	 * its BATs first. Both smp SMS objects must be non-null here.
	 */
	public synchronized void delAllBasBatForAsync (SMP smp)  throws AgentException,EIException 
	{
		// A copy is iterated, so changes to the manager's list during deletion do not affect this
		// loop.
		ArrayList tmpBasList   = new ArrayList();
		tmpBasList.addAll(dataManager.getEIObjects(40));
		Tool.printDebugMsg("tmpBasList " + tmpBasList);
		BAT srcVV = (BAT)getBATObject(smp.getSrcSMS().getAffLogicalMediaId());
		Tool.printDebugMsg("basForSI " + srcVV.getBelongBASForVirtualSnapshot());
		Iterator i = tmpBasList.iterator();
		
		while (i.hasNext()) {
			
			BAS bas = (BAS)i.next();
			if (bas.isBASForVirtualSnapshot())
				continue;
			if (bas.getAffLogicalMediaId()==smp.getSrcSMS().getAffLogicalMediaId()||
				bas.getAffLogicalMediaId()==smp.getDestSMS().getAffLogicalMediaId() ) {
				
				Tool.printDebugMsg("Delet src bas For Async " + bas.getBASIdString());
				Iterator j = bas.getBelongBAT().iterator();
				while (j.hasNext()) {
					
					BAT bat = ((BAT)j.next());

					Tool.printDebugMsg("Delet bat For Async " + bat.getBATIdString());
					
					boolean reTry = false , delOk = true;
					do {
						reTry = false;
						try {
							bat.delMe();
							delOk = true;
						} catch (EIException ei) {
							Tool.printDebugMsg("Del bat fail " , ei);
							// Status 1 is retried every 250 ms with no limit. Any other failure
							// stops the retry and skips the wait below.
							if (ei.status == 1){
								reTry = true;
								try {
									Thread.sleep(250);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else { 
								Tool.printDebugMsg(ei);
								reTry = false;
								delOk = false;
							}
						}
					}while(reTry);
					
					if (delOk) {
						// updateBAT is polled until the BAT is no longer creating or deleting. Any
						// exception ends the polling.
						do {
							try {
								bat.device.updateBAT(bat,false);
								Thread.sleep(250);
							} catch (Exception ex) {
						
								break;
							}
						} while(bat.isCreatingOrDeleting());
					}
					
				}
				
				Tool.printDebugMsg("Delet bas For Async " + bas.getBASIdString());
				// Failure to delete the BAS is only logged, so the loop continues with the next
				// BAS.
				try {
					bas.delMe();
				} catch (Exception ex) {
					Tool.printDebugMsg("Del bas fail " , ex);
				}
			}


		}

	}

	/**
	 * Deletes BAS and BAT objects on the smp media except those named by the smp async attributes.
	 * Either SMS may be null.
	 */
	public synchronized void deleteOldBasBatForAsync (SMP smp)  throws AgentException,EIException 
	{
		String srcBAS_Async = smp.getSourceBASForAsyncAttribute();
		String srcBAT_Async = smp.getSourceBATForAsyncAttribute();
		String dstBAS_Async = smp.getTargetBASForAsyncAttribute();
		String dstBAT_Async = smp.getTargetBATForAsyncAttribute();
		Tool.printDebugMsg("srcBAS_Async " + srcBAS_Async + ", srcBAT_Async " + srcBAT_Async 
						+ ", dstBAS_Async " + dstBAS_Async + ", dstBAT_Async " + dstBAT_Async);
		if (smp.getSrcSMS()!=null)
			Tool.printDebugMsg("src MediaId " + smp.getSrcSMS().getAffLogicalMediaId());
		if (smp.getDestSMS()!=null)
			Tool.printDebugMsg("dst MediaId " + smp.getDestSMS().getAffLogicalMediaId());

		
		ArrayList basList   = new ArrayList();
		ArrayList batList   = new ArrayList();
		basList.addAll(dataManager.getEIObjects(40));
	
		batList.addAll(dataManager.getEIObjects(37));
	
		Tool.printDebugMsg("basList " + basList);
		Tool.printDebugMsg("batList " + batList);
		ArrayList tmpBAS = new ArrayList();
		ArrayList tmpBAT = new ArrayList();
		
		Iterator j  = basList.iterator();
		while(j.hasNext()) {
			BAS bas = (BAS)j.next();
			if (((smp.getSrcSMS()!=null && bas.getAffLogicalMediaId()==smp.getSrcSMS().getAffLogicalMediaId())||
				 (smp.getDestSMS()!=null && bas.getAffLogicalMediaId()==smp.getDestSMS().getAffLogicalMediaId()))
				&&(!bas.getBASIdString().equals(dstBAS_Async))
				&&(!bas.getBASIdString().equals(srcBAS_Async))
				) {
				if (bas.isBASForVirtualSnapshot())
					continue;
				
				// The contains checks keep each BAS and BAT from being queued, and deleted, twice.
				if (!tmpBAS.contains(bas))
					tmpBAS.add(bas);
				else continue;
				
				Iterator i = bas.getBelongBAT().iterator();
				while (i.hasNext()) {
					BAT bat = ((BAT)i.next());
					if (!tmpBAT.contains(bat)&&
						(!bat.getBATIdString().equals(srcBAT_Async)&&
						 !bat.getBATIdString().equals(dstBAT_Async))) {
						tmpBAT.add(bat);
					}
				}
			}
		}
		Tool.printDebugMsg("del bats " + tmpBAT);
		Tool.printDebugMsg("del bass " + tmpBAS);
		// All BATs are deleted before any BAS, so each BAS is emptied before its own deletion.
		Iterator i = tmpBAT.iterator();
		while (i.hasNext()) {
			BAT bat = ((BAT)i.next());
			Tool.printDebugMsg("Delet src bat For Async " + bat.getBATIdString());
			boolean reTry = false,  delOk = true;
			do {
				reTry = false;
				try {
					bat.delMe();
					delOk = true;
				} catch (EIException ei) {
					Tool.printDebugMsg("Del bat fail " , ei);
					Tool.printDebugMsg("bat is src bat " + (bat.getBATIdString().equals(srcBAT_Async)));
					ei.printStackTrace();
					if (ei.status == 1){
						reTry = true;
						try {
							Thread.sleep(250);
						} catch (InterruptedException e1) {
						}
					}  else { 
						Tool.printDebugMsg("Del BAT ",ei);
						reTry = false;
						delOk = false;
					}
				}

			}while(reTry);
			
			if (delOk) {
				do {
					try {
						bat.device.updateBAT(bat,false);
						Thread.sleep(250);
					} catch (Exception ex) {
						
						break;
					}
				} while(bat.isCreatingOrDeleting());
			}
		}
		Iterator i1 = tmpBAS.iterator();
		while (i1.hasNext()) {
			BAS bas = (BAS)i1.next();
			Tool.printDebugMsg("bas.getBelongBAT() " + bas.getBelongBAT());
			Tool.printDebugMsg("Delet src bas For Async " + bas.getBASIdString());
			try {
				bas.delMe();
			} catch (Exception ex) {
				ex.printStackTrace();
				Tool.printDebugMsg("Del bas fail ", ex );
			}
		}
	}


	public synchronized BAT createAndGetBATForAsync(SMS sms, BAS bas
			,boolean setActBAT) throws AgentException, EIException{
			
			return createAndGetBATForAsync( sms.getAffLogicalMediaId() ,bas
						 ,setActBAT);
	}

	public synchronized BAT createAndGetBATForAsync(long logicalMediaID, BAS bas
			,boolean setActBAT) throws AgentException, EIException{
		SnapshotCmd snap_cmd = null;
		byte[] retVol = null;
		
		long setActBATID = 0L;
		int purgeId = 0;
		BAT bat = null;
		BAT actBAT = null;
		// When every BAT of the BAS is already active, a new one is created and polled until it
		// settles. Otherwise the first inactive BAT that was never activated (actual time 0) is
		// reused. If none qualifies, bat stays null.
		if (bas.getActivedBATCount()==bas.getBelongBAT().size()) {
			bat = createAndGetBAT(bas.getBASUid(), 0l, 0L);
			while (bat.isCreatingOrDeleting()) {
				
				try { 
					Thread.sleep(250);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				updateBAT(bat,false);
				Tool.printDebugMsg("bat operation status " + bat.getOperationStatusMap());
				
			}
		} else {
			ArrayList batList = bas.getBelongBAT();
			
			for (int i = 0 ; i< batList.size() ; i++) {
				
				BAT tmpBAT = (BAT)batList.get(i);
				
				if (!tmpBAT.isActive()
					&& tmpBAT.getActActualTime()==0) {
					bat = tmpBAT;
					break;
				}
				
			}
		}
		// With setActBAT set, the BAT returned by setBASActive replaces bat as the result and is
		// tagged with the logical media id in hex.
		if (setActBAT) {
			setActBATID = bas.device.setBASActive( bas.getSASUid()
												,bas.getBASUid()
												,0L
					,purgeId);
			actBAT = getBATObject(setActBATID);
			actBAT.setAttribute(dataServiceCode.virtualObjAttribute[17], Long.toHexString(logicalMediaID));
			Tool.printDebugMsg("create bat For Async " + Long.toHexString(setActBATID).toUpperCase( ));
			
			
		} 
		
		return setActBAT ? actBAT: bat;
		
		
	}


	public synchronized BAS createAndGetBASForAsyncTakeSI(
				long SASUid, long SMSUid,long AffLogicalMediaId, int dataBlkIndex,
				int maxBATBlocksForCreate, boolean createBAT)
				throws AgentException, EIException {
	
		// The 64-bit logical media id is split into its low and high 32-bit halves. For example,
		// 0x0000000200000005 gives 5 and 2.
		BAS bas =  (BAS)createAndGetBAS(SASUid,(int)(AffLogicalMediaId&0xffffffffl),
				(int)((AffLogicalMediaId>>32)&0xffffffffl)
				,dataBlkIndex
				,maxBATBlocksForCreate);
		do {
			
			// A create/delete state of 0 is polled every 250 ms until it changes. There is no
			// upper limit on the wait.
			if (bas.getCreateDeletState()==0) {
				
				try { 
					Thread.sleep(250);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				updateBAS(bas, false);
			} else break;
		} while (true);
		Tool.printDebugMsg("create bas For Async Take SI "+bas.getBASIdString());
		
		bas.setAttribute(dataServiceCode.virtualObjAttribute[14], Long.toHexString(SMSUid).toUpperCase( ));
		
		bas.setAttribute(dataServiceCode.virtualObjAttribute[5], Long.toHexString(AffLogicalMediaId));
		
		BAT bat = null;
		if (createBAT&&bas.getActivedBATCount()==0) {
		
			bat = createAndGetBAT(bas.getBASUid(), 0l, 0L);
			while (bat.isCreatingOrDeleting()) {
				
				try { 
					Thread.sleep(250);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				updateBAT(bat,false);
				Tool.printDebugMsg("bat operation status " + bat.getOperationStatusMap());
				
			}

			Tool.printDebugMsg("create bat For Take SI " + bat.getBATIdString( ));
			
			
		} 
		
		
		return bas;

	}

	public synchronized BAS createAndGetBASForAsyncTakeSI(SMS targetSMS, int dataBlkIndex, int maxBATBlocksForCreate
			,boolean activate) throws AgentException, EIException, SnapshotException, IOException {
	    
		BAS bas =  (BAS)createAndGetBAS(targetSMS.getSASUid(),(int)(targetSMS.getAffLogicalMediaId()&0xffffffffl),
				(int)((targetSMS.getAffLogicalMediaId()>>32)&0xffffffffl)
				,dataBlkIndex
				,maxBATBlocksForCreate);
		do {
			
			if (bas.getCreateDeletState()==0) {
				
				try { 
					Thread.sleep(250);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				updateBAS(bas, false);
			} else break;
		} while (true);
		Tool.printDebugMsg("create bas For Async Take SI "+bas.getBASIdString());
		
		bas.setAttribute(dataServiceCode.virtualObjAttribute[14], targetSMS.getSMSIdString());
		
		bas.setAttribute(dataServiceCode.virtualObjAttribute[5], targetSMS.getAffLogicalMediaIdString());
		
		BAT bat = null;
		if (bas.getActivedBATCount()==0) {
			
			SnapshotCmd snap_cmd = null;
			byte[] retVol = null;
			
			long setActBATID = 0L;
			int purgeId = 0;
		
			bat = createAndGetBAT(bas.getBASUid(), 0l, 0L);
			while (bat.isCreatingOrDeleting()) {
				
				try { 
					Thread.sleep(250);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				updateBAT(bat,false);
				Tool.printDebugMsg("bat operation status " + bat.getOperationStatusMap());
				
			}

				Tool.printDebugMsg("created bat For Take SI " + bat.getBATIdString( ));
			
			try {
				
                                // At product level 2 a BAS must have a backup schedule. An empty
                                // prune-only schedule is added when none exists, and the uid of
                                // the first schedule becomes the purge id used on activation.
                                if (getSnapshotProductLevel()==2
                                	&&!bas.isBATOpInProgress())
                                {
                               
					ArrayList backs = getBackupSchedule( bas );
					
					if (backs.size()==0)
					{
						
						BackupSchedule backup = BackupSchedule.createEmpty();
						
						backup.setPruneOnly(4233600, 0);
						bas.backups.clear();
						bas.backups.add(backup);
						
						setBackupSchedule(bas);
					}
					BackupSchedule sche = (BackupSchedule)getBackupSchedule( bas ).get(0);
					purgeId = sche.uid;
				}  

				Agent agent = getAgent();
				
				// The host LUN is locked only when the agent is inband and activation is
				// requested. The unlock below runs only when this lock returned data.
				if (agent.inband&&activate) {		
					snap_cmd = new SnapshotCmd(agent);
					retVol = snap_cmd.lockHostLunByBAS(bas.getBASUid(), 
	                   (int)(targetSMS.getAffLogicalMediaId()&0xffffffffl),
	                       (int)((targetSMS.getAffLogicalMediaId()>>32)&0xffffffffl),
										1);
					
					
				}
				
				

			} catch (Exception ex) {
				if ((ex instanceof IOException)==false) {
					setActBATID = (long)(-1L);
				}
				Tool.printDebugMsg( ex );
				ex.printStackTrace();
				
			} finally {
				// Activation sits in finally, so it runs even when the schedule or lock step above
				// threw.
				if (activate) {
					long actId = setBASActive( bas.getSASUid()
												,bas.getBASUid()
												,0L,purgeId);
					Tool.printDebugMsg("Activate bat For Take SI " + Long.toHexString(actId).toUpperCase( ));
				
					if (getAgent().inband&&retVol!=null) {
	                                	try {
				                         snap_cmd.unLockHostLunByBAS(bas.getBASUid(), 
				                                        (int)(targetSMS.getAffLogicalMediaId()&0xffffffffl),
						(int)((targetSMS.getAffLogicalMediaId()>>32)&0xffffffffl),retVol);
						} catch (DBFlushException e) {
							Tool.printDebugMsg( "",e );
						}
					}
				}
			}
			
			
		} 
		
		
		return bas;

}


	public synchronized BAT createAndGetBAT(long BASUid, long BATUid ) throws AgentException, EIException{
		return createAndGetBAT(  BASUid,  BATUid,  0L, "");
	}

	public synchronized BAT createAndGetBAT(long BASUid, long BATUid,long size) throws AgentException, EIException{
		return createAndGetBAT(  BASUid,  BATUid,  size, "");
	}


	public synchronized BAT createAndGetBAT(long BASUid, long BATUid,long size, String batName) throws AgentException, EIException {
		byte[] out =new byte[56];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		// A nonzero size is shifted left by 11, which multiplies it by 2048. If size is in MB, the
		// same unit getBATMaxSize returns, this gives 512-byte units: 10 becomes 20480. Zero is
		// passed through unchanged.
		getControllerConfiguration(0x1,0x2,dcmd.createBAT(head,BASUid,BATUid,size==0L?0L :size<<11,batName),out);

		// The reply payload starts after a 16-byte header, so every offset below is relative to
		// that shift.
		byte[] output = Tool.shiftByte(out,16);
		chkStatus(output);
		// A zero uid in the reply means the BAT was not created; bytes 2-3 carry the status
		// reported in the exception.
		if(Tool.getLong(output,24,8) == 0){  //Get bat_Uid(create BAT got)
			throw new EIException(Tool.getInt(output,2,2),"Create BAT return id is zero");
		}else{
			byte[] data = new byte[120];

			getControllerConfiguration(0x1,0x2,dcmd.get_or_deleteObjById(head,17,18,Tool.getByte(output,8,24)),data);
			chkStatus(Tool.shiftByte(data, 16));
			BAT bat = new BAT(Tool.shiftByte(data,24),this,false);
			ArrayList list = dataManager.getEIObjects(23) ;
			if(list == null){
				list = new ArrayList();
			}
			list.add(bat);
			return bat;
		}
	}
	public synchronized void setBATExtend(long BASUid,long BATUid, int capacity) throws AgentException, EIException{ 
		byte[] out =new byte[32];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(0x1,0x2,dcmd.extendBAT(head,extendCode,BASUid,BATUid,capacity),out);

		byte[] output = Tool.shiftByte(out,16);
		
		Tool.printHexBytes(output, "setBATExtend o");
		chkStatus(output);

	}
	public synchronized long getBATMaxSize(long BASUid,long BATUid) throws AgentException, EIException{   //return with MB unit
		byte[] out =new byte[32];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(0x1,0x2,dcmd.extendBAT(head,35,BASUid,BATUid,0L),out);

		byte[] output = Tool.shiftByte(out,16);
		
		Tool.printHexBytes(output, "setBATMaxSize o");
		
		chkStatus(output);
		Tool.printDebugMsg("Return size " + Tool.getLong(output,8,8));
		
		// The controller reports the size in 512-byte units; multiplying by 512 gives bytes and
		// shifting right by 20 gives MB. For example, 4194304 units become 2147483648 bytes, which
		// is 2048 MB.
		return (Tool.getLong(output,8,8) * 512l )>> 20;

	}  

	public synchronized void addSnapshotLunFilter(int chlLogicalNum, int scsiId, int lun, int filterType, int writeMode,
			long VolId, String strMask, String strId,String strName,int priority)
			throws AgentException, EIException {
		// An all-f mask needs no second descriptor, so the block is 20 bytes. Any other mask adds
		// a second 20-byte descriptor and sets flag bit 8 below.
		int descriptor = strMask.toLowerCase().equals("ffffffffffffffff")?0:1;
		byte[] dataBlock = new byte[20 * (descriptor+1)];
		
		byte[] outputData = new byte[8];
		Tool.setValue(dataBlock,filterType<<1|writeMode<<2|(descriptor==0?0:8),0,1);
		
		
		// A priority of -1 means no priority was given; the overload without a priority passes -1.
		// In that case the layout without a priority field is written.
		if (support371FW&&priority!=-1) {
			Tool.setValue(dataBlock,priority,1,1);
			Tool.setValue(dataBlock,0x8000,2,2);
		} else {
			Tool.setValue(dataBlock,0,1,2);
			
			Tool.setValue(dataBlock,128,3,1);
		}
				
		
		Tool.setValue(dataBlock,VolId,4,8);
		if (isLogicalChannelNumFibreSCSISAS(chlLogicalNum)) {
			byte[] id = new byte[8];
			// This reverses the byte order of a 16-hex-digit id: "0011223344556677" gives
			// id[0]=0x77 through id[7]=0x00. strId must hold at least 16 characters or substring
			// throws.
			for(int i=7;i>=0;i--)
				id[7-i] = (byte)Integer.parseInt(strId.substring(2*i,2*(i+1)),16);
			Tool.setValue(dataBlock, id,12,8);
		}
		else Tool.setValue(dataBlock, Integer.parseInt(strId, 16),12,8);
		int idx =isSupportLunMinorVersion2()?2:1;
	
		agent.ndPassThrough(cmd.setScsiLunDef(chlLogicalNum, scsiId, lun, 65535,
				descriptor+1,
				idx, dataBlock),outputData, deviceID);
	
		chkStatus(outputData);
		
	}

	public synchronized void addSnapshotLunFilter(int chlLogicalNum, int scsiId, int lun, int filterType, int writeMode,
			long VolId, String strMask, String strId,String strName)
	throws AgentException, EIException {
		
		addSnapshotLunFilter(chlLogicalNum, scsiId, lun, filterType, writeMode,
				VolId, strMask, strId,strName,-1);
	}

	public DataManager dataManager = new DataManager();

	public boolean support371FW = false;
	
}
