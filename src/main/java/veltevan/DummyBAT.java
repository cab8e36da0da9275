/*
 * Wraps one snapshot image object (a BAT) from the storage device and drives the snapshot
 * operations on it from the GUI: creating, deleting, activating, rolling back, and checking
 * whether an operation may run. Most operations talk to the device through dummyDevice.realDevice
 * and show their progress in mainFrame.m_freezeDlg. Long device operations are followed by
 * polling: the code refreshes the BAT every 500 ms until its status changes. Each instance
 * registers itself in dummyDevice.BATs under its hex UID. It finds its owning BAS, source SMS,
 * volume pair and LUN mappings by scanning the device's shared maps. Rollback, delete and activate
 * read and change those shared maps, so they work on state that every other wrapper on the same
 * device also sees.
 */
package veltevan;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import tool.Tool;

public class DummyBAT {
	/**
	 * The BAT object as last stored; getRealBAT prefers a fresh copy looked up by its UID and only
	 * falls back to this one.
	 */
	private BAT realBAT;
	DummyDevice dummyDevice=null;
	/**
	 * When true, update returns without touching the device.
	 */
	boolean dummyMode=false;
	/**
	 * Set to true once duringMultiDelMe has finished issuing and polling the delete.
	 */
	public boolean deleting = false;
	/**
	 * Refreshes the wrapped BAT's data from the device and returns this, so calls can be chained,
	 * as in getOwnBAS().update() elsewhere.
	 */
	public DummyBAT update() throws AgentException, EIException {
		if (dummyMode) return this;
		
		getRealBAT().device.refreshEIObjectData(getRealBAT());
		return this;
	}

	/**
	 * Result codes returned by getCodeOfCanDoOp, one per reason an operation is allowed or
	 * refused.
	 */
	public static final int CODE_ALLOW                 = 1;     //operation can be allowed
	public static final int CODE_MAPPED                = 2;     //snapshot is mapped
	public static final int CODE_ACTIVATED             = 3;     //snapshot is activated
	public static final int CODE_REACH_MAX_BAT_CNT     = 4;     //can not create more BAT
	public static final int CODE_ROLLBACK_IN_PROGRESS  = 6;     //rollback operation running
	public static final int CODE_ROLLBACK_TARGET_MAPPED= 7;     //rollback target (BAS) is mapped
	public static final int CODE_ROLLBACK_BATS_UNMAP   = 8;     //a newer BAT is still mapped
	public static final int CODE_ROLLBACK_BAS_SRC_SMS = 9;     //BAS volume is the source of a mirror pair
	public static final int CODE_ROLLBACK_BAS_TARGET_SMS = 16;     //BAS volume is the target of a mirror pair
	public static final int CODE_SMP_SYSTEM_LIMIT	     = 17;
	public static final int CODE_DENY                  = 255;   //operation can not be allowed

	/**
	 * Asks the device to create and fetch the BAT for the given BAS and BAT UIDs. It then wraps
	 * the result with the two-argument constructor, which blocks until creation stops reporting
	 * status 1 and always shows progress. SASUid is not passed on.
	 */
	public static DummyBAT create(long SASUid,long BASUid,long BATUid, DummyDevice dummyDevice) throws AgentException, EIException {
		
		return new DummyBAT(dummyDevice,dummyDevice.realDevice.createAndGetBAT(BASUid,BATUid));
	}

	/*[Create] Snapshot: wait until the BAT is initialized*/
	public DummyBAT(DummyDevice dummyDevice,BAT realBAT,boolean showMsg) throws AgentException, EIException {
		this.dummyDevice=dummyDevice;
		this.dummyMode=this.dummyMode;
		setRealBAT(realBAT);
		int p = 0;
		// Polls every 500 ms while the status reads 1, showing the completion percentage each
		// time; an interrupted sleep is printed and the loop simply continues.
		while (getRealBAT().getStatus() == 1) {
		    p = getRealBAT().getCompletePercentage();
		    if(showMsg)
		    	dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingBAT") + " (" + p + "%)");
	                try {
        	                Thread.sleep(500);
                	} catch (InterruptedException e) {
                        	e.printStackTrace();
                	}
                	System.out.println("polling bat creation ...");
                	getRealBAT().device.refreshEIObjectData(realBAT);
		}
		// Shows the last percentage once more after the loop, but only if a non-zero value was
		// ever read; when the first status read is not 1, p stays 0 and nothing is shown.
		if (p != 0){
			if(showMsg)
				dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingBAT") + " (" + p + "%)");
		}
		
		// Registers this wrapper in the device map under the lowercase hex UID, for example UID
		// 255 becomes key "ff"; other methods look BATs up through this map.
		dummyDevice.BATs.put(Long.toHexString(getRealBAT().getBATUid()),this);
	}
	
	/**
	 * Blocks until the status is no longer 1, always updating the freeze dialog and printing the
	 * percentage on every poll.
	 */
	public DummyBAT(DummyDevice dummyDevice,BAT realBAT) throws AgentException, EIException {
		this.dummyDevice=dummyDevice;
		this.dummyMode=this.dummyMode;
		setRealBAT(realBAT);
		int p = 0;
		while (getRealBAT().getStatus() == 1) {
		    p = getRealBAT().getCompletePercentage();
			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingBAT") + " (" + p + "%)");
			System.out.println("creating " + p);
                	try {
                        	Thread.sleep(500);
                	} catch (InterruptedException e) {
                        	e.printStackTrace();
                	}
                	System.out.println("polling bat creation ...");
                	getRealBAT().device.refreshEIObjectData(realBAT);
		}
		if (p != 0){
			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingBAT") + " (" + p + "%)");
		}
		
		dummyDevice.BATs.put(Long.toHexString(getRealBAT().getBATUid()),this);
	}
	

	/*[Rollback] restore the source volume from this BAT*/
	public void rollback() throws AgentException, EIException, SnapshotException, IOException,Exception {

		DummySMS destSMS = null;
		DummySMS srcSMS = null;
		DummySMP dSMP = null;

		//remove existing volume pairs
		delVolPair();
		
		try {
		    // deleteAllBATs returns an initial percentage, which is shown before polling starts.
		    int p = dummyDevice.realDevice.deleteAllBATs(getRealBAT().getSASUid(), getRealBAT().getBASUid(), getRealBAT().getBATUid());
		    dummyDevice.realDevice.refreshEIObjectData(getRealBAT());
			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBAT") + " (" + p + "%)");
		    // Polls every 500 ms while the status reads 3. The percentage is only shown when this
		    // BAT is active or has a non-zero activation time.
		    while (getRealBAT().getStatus() == 3){
			p = getRealBAT().getCompletePercentage();
		    if(getRealBAT().isActive() || getRealBAT().getActActualTime() > 0 ) {
			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBAT") + " (" + p + "%)");
		    }			
		    Thread.sleep(500);
		    dummyDevice.realDevice.refreshEIObjectData(getRealBAT());
		}
		if (p != 0){
			// Reports 100% at the end instead of the last value read, and only if some non-zero
			// percentage was seen.
			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBAT") + " (100%)");
		    }
		} catch(AgentException e) {
			e.printStackTrace();
			Tool.printDebugMsg(e);
			throw e;
		}catch(EIException e) {
			e.printStackTrace();
			Tool.printDebugMsg(e);
			throw e;
		}
		
		// Rebuilds the snapshot table from the owning BAS after the deletions, before any mirror
		// objects are made.
		dummyDevice.mainFrame.snapshotMaintainPane.initBATTableModel(getOwnBAS().update());

		//create destination and source SMS if they do not exist yet
		if ((destSMS=dummyDevice.getSMS(getOwnBAS().getRealBAS().getLdLvId(), getOwnBAS().getRealBAS().getPartitionIndex()))==null)
			try {
				destSMS = DummySMS.create(getRealBAT().getSASUid(), getOwnBAS().getRealBAS().getLdLvId(), getOwnBAS().getRealBAS().getPartitionIndex(), 0,	0, 0,dummyDevice);
			} catch (Exception e) {
				e.printStackTrace();
				Tool.printDebugMsg(e);
			}

		// The BAT becomes the copy source, reusing an SMS already bound to its UID if there is
		// one.
		if ((srcSMS=dummyDevice.getSMSByBATUid(getRealBAT().getBATUid()))==null)
			try {
				srcSMS = DummySMS.create(getRealBAT().getSASUid(), getRealBAT().getBATUid(), 0,	0,  0,dummyDevice);
			} catch (Exception e) {
				e.printStackTrace();
				Tool.printDebugMsg(e);
			}
		
		dSMP = DummySMP.create(srcSMS, destSMS,dummyDevice);
		
		// The new pair is named from the current mirror-pair row count, for example the rollback
		// label followed by " 3" when the table has 3 rows. A naming failure is logged and does
		// not stop the copy.
		int cnt = dummyDevice.mainFrame.volumeCopyMirrorPane.getJTableMirrorPair().getRowCount();
		try{
		    dSMP.getRealSMP().setName(dataServiceCode.preDefinedObjAttribute[0], dummyDevice.mainFrame.getProperty("SplitMirror_RollbackName") + " " + String.valueOf(cnt));
		}catch(Exception ex){
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		// The freeze dialog is hidden before startCopy, so the dialog is closed by the time the
		// copy starts.
		dummyDevice.mainFrame.m_freezeDlg.setVisible(false);
		dSMP.startCopy();
	}
	
	/**
	 * Removes the volume pairs built on any BAT of the device, not only this one. For each BAT
	 * with a source SMS, a pair whose sync is complete is deleted together with its destination
	 * SMS. The source SMS is deleted in every case. Any exception ends the whole loop and is only
	 * logged.
	 */
	private void delVolPair() {
		
		DummySMS srcSms=null;
		DummySMS destSms=null;
		DummySMP smp=null;
		boolean copyComplete=false;
		
		try{
		   Iterator i=dummyDevice.BATs.values().iterator();
           while (i.hasNext()) {
              DummyBAT dBAT=(DummyBAT)i.next();
              if (null!=(srcSms=dummyDevice.getSMSByBATUid(dBAT.getRealBAT().getBATUid()))) {
            	  if (null!=(smp=srcSms.getSMP())) {
            	      copyComplete=smp.getRealSMP().syncComplete();
            	      if (copyComplete) {
            	    	  smp.delMe(false);
            	    	  if (null!=(destSms=smp.getDestSMS())) {
            	    		  destSms.delMe();
            	    	      // Deleted SMS objects are also removed from the shared SMSs map,
            	    	      // using the same hex-UID key format as the BATs map.
            	    	      dummyDevice.SMSs.remove(Long.toHexString(destSms.getRealSMS().getSMSUid()));
            	    	  }            	    	  
            	      }
                  }            	          	      
            	  srcSms.delMe();
            	  dummyDevice.SMSs.remove(Long.toHexString(srcSms.getRealSMS().getSMSUid()));
              }
           }		
		}catch(Exception ex) {
			ex.printStackTrace();
			Tool.printDebugMsg(ex);
	    }	
	}


	 /*[Delete] BAT*/
	 public void duringMultiDelMe(boolean multiple, boolean showMsg) throws AgentException, EIException {
		boolean reTry=false;
		int p = 0;
		delVolPair();
		if(showMsg)
			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBATWithID").replaceAll("#SIID#",
		    	getRealBAT().getBATIdString()) + " (" + p + "%)");
		    	// Retry rule for delMe: in multiple mode an EIException with status 1 waits 1500
		    	// ms and tries again. Any other status in multiple mode ends the retries without
		    	// an error. In single mode every EIException is rethrown.
		    	do{
			    reTry=false;
		    try {
			        getRealBAT().delMe();
		        }
		    catch(EIException ei) {
			    if(multiple && ei.status == 1) {
			        reTry=true;
			    try {
	       		    Thread.sleep(1500);
		            }
				    catch (InterruptedException e) {
				e.printStackTrace();
			        }
			    }
			        else if(!multiple)
				        throw ei;
			        else
				        reTry=false;
			    }
		    }while(reTry);
		// Errors while polling the deletion are logged and swallowed, so deleting is still set to
		// true afterwards.
		try {
			getRealBAT().device.refreshEIObjectData(getRealBAT());
		    while (getRealBAT().getStatus() == 3) {
		        p = getRealBAT().getCompletePercentage();
	            if(getRealBAT().isActive() || getRealBAT().getActActualTime() > 0 ) {
			        if(showMsg)
				        dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBATWithID").replaceAll("#SIID#",
                        	    getRealBAT().getBATIdString()) + " (" + p + "%)");
		        }
	            Thread.sleep(500);
			    System.out.println("polling bat deletion ...");
	            getRealBAT().device.refreshEIObjectData(getRealBAT());
		    }
	        if (p != 0){
			    if(showMsg)
				    dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBATWithID").replaceAll("#SIID#",
					    getRealBAT().getBATIdString()) + " (100%)");
		    }
		}
		catch(Exception e) {
			Tool.printDebugMsg("", e);
		}
	    deleting = true;
	}
	
	/**
	 * Finishes a delete batch: rebuilds the BAT table from the owning BAS, logging any failure,
	 * and always hides the freeze dialog.
	 */
	public void endMultiDelMe() {
	    try {
		dummyDevice.mainFrame.snapshotMaintainPane.initBATTableModel(getOwnBAS().update());
		}
		catch(Exception e){
		    e.printStackTrace();		
		}
		dummyDevice.mainFrame.m_freezeDlg.setVisible(false);
	}
    @Override
    public String toString() {
		return "BAT: " + Long.toString(getRealBAT().getBATUid(), 16).toUpperCase();
	}
    
    /*[Set Activate] - snapshot*/
    public long act(int purgeId) throws AgentException, EIException{
        long setActBATID=-1; 

        System.out.println("Take a snapshot of source volume...");
        dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_TakeSnapshotSV"));    //[show message box]
        setActBATID=dummyDevice.realDevice.setBASActive(getOwnBAS().getRealBAS().getSASUid(), getOwnBAS().getRealBAS().getBASUid(),
                0, purgeId);
        return setActBATID;
    }
    
    /**
     * Locks the host LUN of the owning BAS with mode 1 and returns the lock data that unlock
     * needs. It returns null on any exception from the lock call.
     */
    public byte[] lock() throws AgentException, SnapshotException, IOException {
    	DummyBAS dBAS=getOwnBAS();
    	Agent agent=dummyDevice.realDevice.getAgent();
		SnapshotCmd snap_cmd=new SnapshotCmd(agent);
		BAS ownBAS=dBAS.getRealBAS();
		System.out.println("Flush source volume....");
        dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_FlushSV"));//[show message box]
        try{
            byte[] sysLock = snap_cmd.lockHostLunByBAS(ownBAS, 1);
            return sysLock;
        }
        catch (Exception e){
            return null;
        }    	
        
    }
    
    /**
     * Releases the lock taken by lock, passing back its byte array; every exception from the
     * unlock call is ignored.
     */
    public void unlock(byte[] vol) throws AgentException, SnapshotException, IOException {
    	Agent agent=dummyDevice.realDevice.getAgent();
		SnapshotCmd snap_cmd=new SnapshotCmd(agent);
		System.out.println("Unlock volume ...");
		try{    	    	    	
			snap_cmd.unLockHostLunByBAS(getOwnBAS().getRealBAS(), vol);
		}catch (Exception ue){
		}
    }
    
    /**
     * Returns the activated BAT id, or -1 when refused or failed. It checks the activation limit
     * first, then sets the purge policy, then activates. In-band agents flush and lock the host
     * LUN around the activation; other agents activate directly.
     */
    public long setAct() throws AgentException, EIException{
            	
        long setActBATID=-1;
        
        DummyBAS dBAS=getOwnBAS();
        
        // When the device reports zero activations still available, a warning is shown and nothing
        // is sent to the device.
        if (dummyDevice.getAvailableActivatedBATCnt()==0) {
          dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_takeSnapshotFailed"), dummyDevice.mainFrame.getProperty("MessageTitleWarning"), JOptionPane.OK_OPTION);
	      return -1;  
        }  
    
        try {
        //when activating a BAT, check and set the purge policy
        int purgeId=0;
        try {
    	    if ((dummyDevice.getProductLevel()==2)&&(!dBAS.getRealBAS().isBATOpInProgress())) {
	        	ArrayList backs = dummyDevice.realDevice.getBackupSchedule(dBAS.getRealBAS());
	    	    if (backs.size() == 0) {
		        	BackupSchedule backup = BackupSchedule.createEmpty();
		        	// 49 days in seconds: 49 × 24 × 60 × 60 = 4,233,600.
		        	backup.setPruneOnly(49*24*60*60,0);//prune snapshots older than 49 days
			        dBAS.getRealBAS().backups.clear();
			        dBAS.getRealBAS().backups.add(backup);
			        System.out.println("Set purge policy ...");
			        dummyDevice.realDevice.setBackupSchedule(dBAS.getRealBAS());
		        }
		        // The schedule is read back from the device so the purge id comes from the stored
		        // first entry, not from the locally built one.
		        BackupSchedule sche=(BackupSchedule)dummyDevice.realDevice.getBackupSchedule(dBAS.getRealBAS()).get(0);
		        purgeId=sche.uid;
	    	}
       } catch (Exception ex) {
	        Tool.printDebugMsg("can't get purgeId!!! "+ex.toString());
	        System.out.println("can't get purgeId!!!");
	        ex.printStackTrace();
        }      	

        if (!dummyDevice.realDevice.getAgent().inband) {
        	dummyDevice.mainFrame.m_freezeDlg.setMsg("Take a snapshot of source volume...");    //[show message box]
  	        setActBATID=dummyDevice.realDevice.setBASActive(getOwnBAS().getRealBAS().getSASUid(), getOwnBAS().getRealBAS().getBASUid(),
  	                0, purgeId);
	        return setActBATID;
        }else {          
        	Agent agent=dummyDevice.realDevice.getAgent();
			SnapshotCmd snap_cmd=new SnapshotCmd(agent);
			BAS ownBAS=dBAS.getRealBAS();

	    	byte[] retVol=null;
    	    try {	    		
                System.out.println("Flush source volume....");
                dummyDevice.mainFrame.m_freezeDlg.setMsg("Flush source volume...");//[show message box]
    	        retVol = snap_cmd.lockHostLunByBAS(ownBAS, 1);
    	        System.out.println("Take a snapshot of source volume....");
    	        System.out.println("Set image activate");
    	        dummyDevice.mainFrame.m_freezeDlg.setMsg("Take a snapshot of source volume...");    //[show message box]
    	        // The finally block unlocks the LUN whether or not activation throws, as long as a
    	        // lock was obtained.
    	        try {
    	            setActBATID=dummyDevice.realDevice.setBASActive(ownBAS.getSASUid(), ownBAS.getBASUid(),
    	            		0, purgeId);
    	        } finally {
            	    if (retVol!=null){
	                    System.out.println("Unlock volume ...");
        	            snap_cmd.unLockHostLunByBAS(ownBAS, retVol);        
	                }
    	        }
	            return setActBATID;
    	    } catch(java.io.IOException iEx) {
    	    	iEx.printStackTrace();
    	    	dummyDevice.mainFrame.m_freezeDlg.setMsg("Take a snapshot of source volume...");    //[show message box]
    	    	setActBATID=dummyDevice.realDevice.setBASActive(ownBAS.getSASUid(), ownBAS.getBASUid(),
    	                0, purgeId);
	            if (retVol!=null){
	                System.out.println("Unlock volume ...");
        	        snap_cmd.unLockHostLunByBAS(ownBAS, retVol);        
            	}
            	return setActBATID;
            }catch(SnapshotException sEx){
            	// Each of these four statuses shows its own error message and returns -1. Any
            	// other SnapshotException status falls through and returns whatever setActBATID
            	// holds, which is -1 if activation never returned.
            	if (sEx.status==65534){
                    dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_filterError"), dummyDevice.mainFrame.getProperty("MessageTitleError"), JOptionPane.OK_OPTION);
		            return -1;
		        }else if (sEx.status==65533){
		            dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_flushFail"), dummyDevice.mainFrame.getProperty("MessageTitleError"), JOptionPane.OK_OPTION);
	            	return -1;
		        }else if (sEx.status==65532){
		            dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_fsLocked"), dummyDevice.mainFrame.getProperty("MessageTitleError"), JOptionPane.OK_OPTION);
			        return -1;
            	}else if (sEx.status==65531){
	            	dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_flushTimeout"), dummyDevice.mainFrame.getProperty("MessageTitleError"), JOptionPane.OK_OPTION);
        	    	return -1;
            	}
    	    }
    	    return setActBATID;
    		
        }
    	}catch(Exception ex){
    		Tool.printDebugMsg(ex);
    		ex.printStackTrace();
			dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_takeSnapshotFailed"), dummyDevice.mainFrame.getProperty("MessageTitleError"), JOptionPane.OK_OPTION);
	        return -1;
	    }    	    	
    }

	/**
	 * Same purge-policy step as inside setAct, but exceptions propagate. It returns 0 when the
	 * product level is not 2 or a BAT operation is in progress.
	 */
	public int ownBASSetPurge() throws AgentException, EIException {
		int purgeId=0;
		DummyBAS dBAS=getOwnBAS();
		 if ((dummyDevice.getProductLevel()==2)&&(!dBAS.getRealBAS().isBATOpInProgress())) {
			 ArrayList backs = dummyDevice.realDevice.getBackupSchedule(dBAS.getRealBAS());
		    if (backs.size() == 0) {
		        BackupSchedule backup = BackupSchedule.createEmpty();
		        backup.setPruneOnly(49*24*60*60,0);//prune snapshots older than 49 days
		        dBAS.getRealBAS().backups.clear();
		        dBAS.getRealBAS().backups.add(backup);
		        System.out.println("Set purge policy ...");
			    dummyDevice.realDevice.setBackupSchedule(dBAS.getRealBAS());
			 }
			 BackupSchedule sche=(BackupSchedule)dummyDevice.realDevice.getBackupSchedule(dBAS.getRealBAS()).get(0);
	         purgeId=sche.uid;
		 }
		return purgeId;		
	}
    
	/*[check] Volume Copy activated*/
    public boolean volCopy() {
    	boolean rc=false;    	
    	
    	DummySMP smp=null;
	    if ((smp=getVolPair())!=null) {
		    if ((smp.getRealSMP().isVolSplit()) && (smp.getRealSMP().disableUpdateTracking()) && ((smp.getRealSMP().syncIsInProgress())))
		        rc=true;		    
	    }
    	
    	return rc;
    }
    
    /*[search] volume pair according source bat*/
    public DummySMP getVolPair() {    
    	DummySMS src=null;
    	DummySMP ret=null;
    	
    	DummySMP tmp=null;
	    if ((src=dummyDevice.getSMSByBATUid(getRealBAT().getBATUid()))!=null) {
	        tmp=src.getSMP();
	        if (tmp!=null) ret=tmp;
	    }
    	
    	return ret;
    }
    
    /*[search] bas which include this bat*/
    public DummyBAS getOwnBAS() {
	    Iterator i=dummyDevice.BASs.values().iterator();
	    while (i.hasNext()) {
	        DummyBAS bas=(DummyBAS)i.next();
            if (bas.getRealBAS().getBASIdString().equals(getRealBAT().getBASIdString())) {
	        	return bas;
            }
	    }
	    return null;
    }
    
    /*[check] allow or deny for drawing*/
    public int getCodeOfCanDoOp(String op){
    	int code=-1;
    	
    	if (op.equalsIgnoreCase("delete")) {
        	// A mapped BAT takes priority over a rollback in progress.
        	if (getLunMap().size()>0)
        		code=CODE_MAPPED;
        	else if (getOwnBAS().rollBack())
        		code=CODE_ROLLBACK_IN_PROGRESS;
        	else
        	    code=CODE_ALLOW;
        	    
    	}
        else if (op.equalsIgnoreCase("map")) {
	        if (dummyDevice.getCanBATMap(getOwnBAS().getRealBAS().getBASUid())) {
	        	code=CODE_ALLOW;
	        }
	        else
	            code=CODE_DENY;
	    }
        else if (op.equalsIgnoreCase("activate")) {   
       	    code=CODE_ALLOW;
            DummyBAS ownBAS=getOwnBAS();
            ArrayList batListOfOwnBAS=ownBAS.getBelongBAT();
            // Starts at 28, so only unactivated BATs with an index below 28 can lower it.
            int smallIndex=28;
			
			//find the smallest index among the not yet activated BATs
			Iterator i=batListOfOwnBAS.iterator();
		    while (i.hasNext()) {
		        DummyBAT bat=(DummyBAT)i.next();
		        // A BAT counts as not yet activated only when it is inactive and its activation
		        // time is 0.
		        if (!bat.getRealBAT().isActive() && bat.getRealBAT().getActActualTime() == 0) {
		        	if (bat.getRealBAT().getIndexOfBAT() < smallIndex) {
		        		smallIndex = bat.getRealBAT().getIndexOfBAT();
		        	}
		        }
		    }
		    
	        // Precedence: already activated, then the BAS is at its BAT limit, then not the lowest
	        // unactivated index. Example: unactivated indexes 2 and 5 give smallIndex 2, so the
	        // BAT with index 5 gets CODE_DENY.
	        if ((getRealBAT().isActive()) || (getRealBAT().getActActualTime()>0)) {
			    code=CODE_ACTIVATED;
            }
	        else if (batListOfOwnBAS.size() >= ownBAS.getRealBAS().getMaximumNumOfBAT())
			    code=CODE_REACH_MAX_BAT_CNT;
	        else if(getRealBAT().getIndexOfBAT()!=smallIndex)
				code=CODE_DENY;
        }
        else if (op.equalsIgnoreCase("rollBack")) {
            // In the rollback branch, later checks overwrite earlier codes. The final precedence
            // is system limit, then BAS mapped, then rollback in progress, then BAS mirror role,
            // then a newer mapped BAT.
            code=CODE_ALLOW;
		    Iterator i=dummyDevice.BATs.values().iterator();
            while (i.hasNext()) {
        	    DummyBAT bat=(DummyBAT)i.next();
        	    // A BAT with a later activation time than this one that still has a LUN mapping
        	    // blocks the rollback; one such BAT is enough.
        	    if ((bat.getRealBAT().getActActualTime()>getRealBAT().getActActualTime()) && bat.getLunMap().size() >0) {
        		    code=CODE_ROLLBACK_BATS_UNMAP;
        		    break;//just need one lunmap
        	    }        	
            }  
            DummySMS dSMS = null;
            if ((dSMS = dummyDevice.getSMS(getOwnBAS().getRealBAS().getLdLvId(), getOwnBAS().getRealBAS().getPartitionIndex())) != null){
                if (dSMS.getSMP() != null && dSMS.isSrcSMS()){
                    code=CODE_ROLLBACK_BAS_SRC_SMS;
                }else if(dSMS.getSMP() != null && dSMS.isDestSMS()) {
                	code=CODE_ROLLBACK_BAS_TARGET_SMS;
                }
            }		        
            	
        	if (getOwnBAS().rollBack())
        	    code=CODE_ROLLBACK_IN_PROGRESS;
        	    
        	if (getOwnBAS().getLunMap().size()>0)
        		code=CODE_ROLLBACK_TARGET_MAPPED;
        		
        	// Sixteen or more pairs on the device refuse rollback before any other code is
        	// returned.
        	if (dummyDevice.SMPs.size()>=16)
    	        return CODE_SMP_SYSTEM_LIMIT;	
        }       	 

    	return code;
    }
    
    /*[search] lunmap of this bat*/
    public Vector getLunMap() {
    	Vector mapTo = new Vector();
    	
	    Iterator chls=dummyDevice.HCs.entrySet().iterator();
	    while (chls.hasNext()) {
	    	Map.Entry e=(Map.Entry) chls.next();
	    	DummyChannel chl=(DummyChannel) e.getValue();
	    	// Channels with no primary and no secondary SCSI ids are skipped.
	    	if(chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) continue;
			DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
			DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
			chl.pscsiid.values().toArray(pids);
			chl.sscsiid.values().toArray(sids);
	        // Walks primary then secondary ids as one index range. With 2 primary and 1 secondary,
	        // j = 0 and 1 read pids, and j = 2 reads sids[0].
	        for(int j = 0; j < chl.pscsiid.size() + chl.sscsiid.size(); ++j){
	            DummySCSIID scsi = null;
	            if(j < chl.pscsiid.size())
	                scsi = pids[j];
	            else
	                scsi = sids[j - chl.pscsiid.size()];
	            // Both LUN bounds are inclusive.
	            for(int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; ++i){
	                DummyLun lun = scsi.dummylun[i];
	            	if(lun.mapped && lun.extended) {
	    		        // fIdx counts every filter on the LUN, not only matching ones, so it gives
	    		        // the filter's position in the LUN's filter list.
	    		        int fIdx=0;
	    		        Iterator filters=lun.Filters.iterator();
	        	    	while(filters.hasNext()){
	                        DummyFilter filter = (DummyFilter)filters.next();
	                        if(filter.snapshotLVolId == getRealBAT().getBATUid()){
	                            int[] data = new int[4];
	                            data[0] = chl.getChannelPhysicalNum();
	                            data[1] = scsi.scsiid;
	                            data[2] = lun.lunno;
	                            data[3] = fIdx;                 	       
	                            mapTo.add(data);                    	        
	                        }		                
				            fIdx++;	    	    	   	        
	            		}		
    	    		}         
    	    	}    		
    		}
	    }	    
    	return mapTo;
    }

	public void setRealBAT(BAT realBAT) {
		this.realBAT = realBAT;
	}

	/**
	 * Looks the BAT up again by UID on each call so callers see the device's current object. If
	 * the lookup throws or returns null, the stored object is returned.
	 */
	public BAT getRealBAT() {
		BAT tmp=null;
		try {
			tmp=realBAT.device.getBATObject(realBAT.getBATUid());
		}catch(Exception e) {		
		}
		
		return (tmp!=null)?tmp:realBAT;
	}
}
