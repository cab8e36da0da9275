/*
 * Wraps a device-side SMP for the GUI, linking a source SMS or BAT to a destination SMS. It polls
 * the device until creation or deletion finishes, writing progress into the main frame's freeze
 * dialog. It keeps the owning DummyDevice's SMP table and volume-mirror table rows in step with
 * the SMP's state. Almost every read goes through getRealSMP, which looks up the device's current
 * object by uid each time. Split-off and copy both run through setOp, which on an inband agent
 * locks the source host LUN around the operation. getStatusString turns schedule and sync flags
 * into one display label.
 */
package veltevan;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SMP;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.awt.Color;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

import ndmp.data.Rule;
import ndmp.data.Schedule;

public class DummySMP 
{
	/**
	 * Owning device; supplies the main frame, both table models, the SMP registry and SMS lookups
	 * used throughout.
	 */
	DummyDevice 	dummyDevice;

	/**
	 * Read only by update(), where true makes it return at once without refreshing the device data
	 * or rebuilding table rows.
	 */
	boolean			dummyMode;

	/**
	 * Fallback for getRealSMP when the device lookup throws or returns null.
	 */
	private SMP		realSMP;
	/**
	 * Set true only when delMe's polling loop ends through an exception.
	 */
	public boolean	deleting = false;

    /**
     * Operation codes for setOp; its non-inband branch compares against the literals 1 and 2, so
     * these values must stay in step with it.
     */
    public static final int TYPE_OP_SPLIT_OFF = 1;
    public static final int TYPE_OP_SYNC_SPLIT_OFF = 2;

	public static final int STATUS_OK 							= 0;
	public static final int STATUS_SRC_SMS_TOO_LARGE 			= 1;
	public static final int STATUS_ROLLBACK_IN_PROGRESS 		= 2;

	/**
	 * Formats a scheduled copy's start time in getStatusString with English day and month names,
	 * whatever the default locale is.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy",Locale.ENGLISH);

	/**
	 * Any source other than a DummySMS or DummyBAT leaves the uid at -1, which is still passed to
	 * the device. The constructor blocks until the device reports a create time, so the
	 * destination is refreshed only after the SMP exists.
	 */
	public static DummySMP create(Object srcObj, DummySMS destSMS, DummyDevice dummyDevice) throws AgentException, EIException, Exception
	{
		long srcSMSUid = -1;
		
		if(srcObj instanceof DummySMS)
			srcSMSUid = ((DummySMS)srcObj).getRealSMS().getSMSUid(); 
		else if(srcObj instanceof DummyBAT)
			srcSMSUid = ((DummyBAT)srcObj).getRealBAT().getBATUid();

		DummySMP ret = new DummySMP
		(
			dummyDevice, 
			dummyDevice.realDevice.createAndGetSMP
			(
				srcSMSUid, 
				destSMS.getRealSMS().getSMSUid()
			)
		);		

		destSMS.update();

		return ret;
	}

	/**
	 * Blocks the calling thread, polling every 500 ms while the create time is -1. Then it fills
	 * the table rows and registers this wrapper in dummyDevice.SMPs under the hex uid, so uid 255
	 * is stored as "ff". A later wrapper for the same uid replaces the entry.
	 */
	public DummySMP(DummyDevice dummyDevice, SMP realSMP) throws AgentException, EIException
 	{
      	this.dummyDevice = dummyDevice;
      	setRealSMP(realSMP);
      	// Stays 0 if the first check already finds a create time, which suppresses the 100%
      	// message below.
      	int completePercent = 0;

		// Polling creation
		//
		while(getRealSMP().getCreateTime() == -1)
		{
			completePercent = getRealSMP().getCompletePercentage();

			dummyDevice.mainFrame.m_freezeDlg.setMsg
			( 
				dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSMP") +
				" (" + completePercent + "%)"
			);

			// An interrupt is only printed; polling carries on.
			try{Thread.sleep(500);}catch(InterruptedException e){e.printStackTrace();}

			System.out.println("polling smp creation ...");
			// Reloads the SMP's fields from the device so the next loop test reads the current
			// create time.
			dummyDevice.realDevice.refreshEIObjectData(getRealSMP());
		}

		// The final 100% text is shown only if some nonzero progress was seen while polling.
		if(completePercent != 0)
		{
			dummyDevice.mainFrame.m_freezeDlg.setMsg
			( 
				dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSMP") +
				" (100%)"
			);
		}

      	initModels();

		dummyDevice.SMPs.put(Long.toHexString(getRealSMP().getSMPUid()), this);      
    }

    /**
     * Matches rows by the SMP id string in column 3. Columns 1 and 2 hold this wrapper and a blue
     * color, columns 4 and 5 the source and destination ids, and columns 6 to 9 the create, split,
     * sync-commence and sync-complete times. The SMP table always gets a row. The volume-mirror
     * table keeps one only while update tracking is enabled, both SMS ends exist and no
     * volume-copy schedule is set.
     */
    public void initModels()
    {
       	int i, j;
      	String rowSMSId;
      	for(i=0;i<dummyDevice.tabmodSMP.getRowCount();i++)
      	{
         	// The cell is cast to String, so a non-String value throws ClassCastException and a
         	// null cell throws NullPointerException at equals.
         	rowSMSId = (String)(dummyDevice.tabmodSMP.getValueAt(i,3));
         	if(rowSMSId.equals(getRealSMP().getSMPIdString()))
         	{
            	dummyDevice.tabmodSMP.setValueAt(this, i, 1);
            	dummyDevice.tabmodSMP.setValueAt(new Color(0,0,255), i, 2);
            	dummyDevice.tabmodSMP.setValueAt(getRealSMP().getSrcSMSIdString(), i, 4);
            	dummyDevice.tabmodSMP.setValueAt(getRealSMP().getDstSMSIdString(), i, 5);
            	dummyDevice.tabmodSMP.setValueAt(getRealSMP().getCreateTime(), i, 6);
            	dummyDevice.tabmodSMP.setValueAt(getRealSMP().getSplitTime(), i, 7);
            	dummyDevice.tabmodSMP.setValueAt(getRealSMP().getSyncCommenceTime(), i, 8);
            	dummyDevice.tabmodSMP.setValueAt(getRealSMP().getSyncCompleteTime(), i, 9);
            	break;
         	}
      	}

      	// i equals the row count only when the loop finished without a break, so the new row is
      	// appended at the end.
      	if(i == dummyDevice.tabmodSMP.getRowCount())
      	{
        	Vector rowData = new Vector();
        
        	// Column 0 also holds this wrapper, matching what the update branch writes into column
        	// 1.
        	rowData.addElement(this);
        	rowData.addElement(this);
        	rowData.addElement(new Color(0,0,255));
        	rowData.addElement(getRealSMP().getSMPIdString());
        	rowData.addElement(getRealSMP().getSrcSMSIdString());
        	rowData.addElement(getRealSMP().getDstSMSIdString());
			rowData.addElement(getRealSMP().getCreateTime());
			rowData.addElement(getRealSMP().getSplitTime());
			rowData.addElement(getRealSMP().getSyncCommenceTime());
			rowData.addElement(getRealSMP().getSyncCompleteTime());
        
        	dummyDevice.tabmodSMP.insertRow(i, rowData);
      	}

      	for(j=0;j<dummyDevice.tabmodVolMirror.getRowCount();j++)
      	{
         	rowSMSId = (String)(dummyDevice.tabmodVolMirror.getValueAt(j,3));
         	if(rowSMSId.equals(getRealSMP().getSMPIdString()))
         	{
            	if
            	(
		  			getRealSMP().disableUpdateTracking()
		  			||
            		getRealSMP().getDestSMS() == null 
            		||
            		getRealSMP().getSrcSMS() == null
            		||
            		dummyDevice.isSMPVolumeCopySchedule(getRealSMP().getSMPUid()) != null
				)
            	{
            		// No break follows the removal, so the loop continues. The insert test below
            		// needs the exact opposite conditions, so a removed row is never added back in
            		// the same call.
            		dummyDevice.tabmodVolMirror.removeRow(j);
            	}
            	else
            	{
            		dummyDevice.tabmodVolMirror.setValueAt(this, j, 1);
            		dummyDevice.tabmodVolMirror.setValueAt(new Color(0,0,255), j, 2);
            		dummyDevice.tabmodVolMirror.setValueAt(getRealSMP().getSrcSMSIdString(), j, 4);
            		dummyDevice.tabmodVolMirror.setValueAt(getRealSMP().getDstSMSIdString(), j, 5);
            		dummyDevice.tabmodVolMirror.setValueAt(getRealSMP().getCreateTime(), j, 6);
            		dummyDevice.tabmodVolMirror.setValueAt(getRealSMP().getSplitTime(), j, 7);
            		dummyDevice.tabmodVolMirror.setValueAt(getRealSMP().getSyncCommenceTime(), j, 8);
            		dummyDevice.tabmodVolMirror.setValueAt(getRealSMP().getSyncCompleteTime(), j, 9);
            		break;
            	}
         	}
      	}

      	// The last four conditions are the negation of the removal test above. A row is inserted
      	// only when no row matched and the SMP qualifies.
      	if
      	(
			j == dummyDevice.tabmodVolMirror.getRowCount() 
			&&
			!getRealSMP().disableUpdateTracking()
			&&
        	getRealSMP().getDestSMS() != null
        	&&
        	getRealSMP().getSrcSMS() != null
        	&&
            dummyDevice.isSMPVolumeCopySchedule(getRealSMP().getSMPUid()) == null 
		)
      	{
         	Vector rowData = new Vector();
         
         	rowData.addElement(this);
         	rowData.addElement(this);
         	rowData.addElement(new Color(0,0,255));
         	rowData.addElement(getRealSMP().getSMPIdString());
         	rowData.addElement(getRealSMP().getSrcSMSIdString());
         	rowData.addElement(getRealSMP().getDstSMSIdString());
         	rowData.addElement(getRealSMP().getCreateTime());
         	rowData.addElement(getRealSMP().getSplitTime());
         	rowData.addElement(getRealSMP().getSyncCommenceTime());
         	rowData.addElement(getRealSMP().getSyncCompleteTime());
         
         	dummyDevice.tabmodVolMirror.insertRow(j, rowData);
      	}
    }    

    /**
     * Returns this so callers can chain. It refreshes through the device held by the SMP object
     * itself, not through dummyDevice.realDevice.
     */
    public DummySMP update() throws AgentException, EIException, Exception
    {
    	if(dummyMode)
    	{
    		return this;
    	}
    	else
    	{
    		getRealSMP().device.refreshEIObjectData(getRealSMP());
        	initModels();
    		return this;
    	}
    }

    /**
     * Asks the device to delete, then polls every 500 ms. While the create time is neither 0 nor
     * -1 the loop skips the dialog update. Otherwise it shows the device's completion percentage.
     * An exception from the delete request itself propagates before polling starts, leaving
     * deleting false.
     */
    public void delMe(boolean showMsg) throws AgentException, EIException
    {
    	if(showMsg)
    	{
			dummyDevice.mainFrame.m_freezeDlg.setMsg
			( 
				dummyDevice.mainFrame.getProperty("operateSnapShot_deletingSMPWithID").replaceAll("#VPID#", getRealSMP().getSMPIdString()) +
				" (0%)"
			);
    	}
    	
    	getRealSMP().delMe();
    	
        // Poll until refreshing the deleted SMP fails with an exception
        try
        {
	        while (true)
    		{
				// An interrupt is printed and the loop keeps polling.
				try{Thread.sleep(500);}catch(InterruptedException e){e.printStackTrace();}

				dummyDevice.realDevice.refreshEIObjectData(getRealSMP());

				if(getRealSMP().getCreateTime() != 0 && getRealSMP().getCreateTime() != -1)
				{
		    		continue;
				}

		    	if(showMsg)
		    	{
					dummyDevice.mainFrame.m_freezeDlg.setMsg
					( 
						dummyDevice.mainFrame.getProperty("operateSnapShot_deletingSMPWithID").replaceAll("#VPID#", getRealSMP().getSMPIdString()) +
						" (" + getRealSMP().getCompletePercentage() + "%)"
					);
		    	}
    		}
    	}
       	catch(Exception ex)
        {
            // Reaching here is the normal end of a deletion: the refresh failure is taken as the
            // SMP being gone.
            ex.printStackTrace();
			if(showMsg)
	    	{
				dummyDevice.mainFrame.m_freezeDlg.setMsg
				(
					dummyDevice.mainFrame.getProperty("operateSnapShot_deletingSMPWithID").replaceAll("#VPID#", getRealSMP().getSMPIdString()) +
					" (100%)"
				);
	    	}
			
			// Each pane is refreshed only when its feature flag is set, so a disabled pane is
			// never touched.
			if
			(
				dummyDevice.mainFrame.enableMixVCVMPane == true
			)
			{
		        dummyDevice.mainFrame.volumeCopyMirrorPane.refresh();
			}
	
			if
			(
				dummyDevice.realDevice.supportMediaExtentAccess == true
			)
			{
			    dummyDevice.mainFrame.remoteReplicationPane.refresh();
			}

	        dummyDevice.mainFrame.m_freezeDlg.setVisible(false);

			// Set after the dialog is hidden, so a caller checking it knows the wait finished.
			deleting = true;
			
	        return;
        }
    }

	/**
	 * Runs a split-off through setOp, with the same LUN locking and error dialogs.
	 */
	public void splitOff() throws AgentException, EIException,SnapshotException,IOException
    {
    	setOp(TYPE_OP_SPLIT_OFF);
    }

	/**
	 * Goes straight to the device with no freeze-dialog message and no LUN lock.
	 */
	public void startSync(boolean enableInitCopy) throws AgentException, EIException
    {
    	getRealSMP().startSync(enableInitCopy);
    }

	public void reSync() throws AgentException, EIException
    {
    	getRealSMP().reSync();
    }

    /**
     * The do-while performs at least one device update. It then blocks until the split time is
     * nonzero, and it also runs when setOp returned early after showing an error dialog. Only a
     * thrown exception ends the wait early.
     */
    public void startCopy() throws AgentException, EIException,SnapshotException,IOException
    {
		setOp(TYPE_OP_SYNC_SPLIT_OFF);
		
		do
		{
			try{Thread.currentThread().sleep(500);}catch(Exception e){}

			getRealSMP().device.updateSMP(getRealSMP());
		}
		while(getRealSMP().getSplitTime() == 0);
	}
	
	/**
	 * On an inband agent the source host LUN is locked, the operation runs, and the LUN is
	 * unlocked using the byte array the lock returned. A null return from the lock means no unlock
	 * is attempted. Without an inband agent the operation runs unlocked.
	 */
	public void setOp(int type) throws AgentException, EIException,SnapshotException,IOException
    {
        if(dummyDevice.realDevice.getAgent().inband)
        {
			Agent agent = dummyDevice.realDevice.getAgent();

			SnapshotCmd snap_cmd = new SnapshotCmd(agent);
			byte[] retVol = null;
			DummySMS srcSMS = null;
			
	        try
	        {
				System.out.println("Flush source volume....");
	            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_FlushSV"));
	            
                // The returned array is the token that must be passed back to unLockHostLunByBAS.
                retVol = snap_cmd.lockHostLunByBAS(
		   		getRealSMP().getSrcSMSUid(), getRealSMP().getSrcSMSLdLvUid(), getRealSMP().getSrcSMSLDLVPartTag(), 
		   		(byte)0x3);
		   		
		   		if(type == TYPE_OP_SPLIT_OFF)
		   		{
		   			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_SplitOff"));
		   			getRealSMP().splitOff();
		   		}
		   		else if(type == TYPE_OP_SYNC_SPLIT_OFF)
		   		{
		   			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_StartCopy"));
		 			getRealSMP().startCopy();
		 		}
		                    
		        if(retVol != null)
		        {
					System.out.println("Unlock volume ...");
		            snap_cmd.unLockHostLunByBAS(
		            getRealSMP().getSrcSMSUid(), getRealSMP().getSrcSMSLdLvUid(), getRealSMP().getSrcSMSLDLVPartTag(), 
		            retVol);
		        }
			}
            catch(IOException iEx)
            {
                // If the lock call threw, retVol is still null, so the operation runs without a
                // lock and no unlock is attempted.
                iEx.printStackTrace();

		   		if(type == TYPE_OP_SPLIT_OFF)
		   		{
		   			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_SplitOff"));
		   			getRealSMP().splitOff();
		   		}
		   		
		   		if(type == TYPE_OP_SYNC_SPLIT_OFF)
		   		{
		   			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_StartCopy"));
		   			getRealSMP().startCopy();
		   		}
		   		
		        if(retVol != null)
		        {
					System.out.println("Unlock volume ...");
		            try
		            {
		            // Unlock failures here are swallowed so the original IOException path
		            // finishes.
		            snap_cmd.unLockHostLunByBAS(
                    getRealSMP().getSrcSMSUid(), getRealSMP().getSrcSMSLdLvUid(), getRealSMP().getSrcSMSLDLVPartTag(),
                    retVol);
                    }
                    catch(Exception ignore)
                    {
                    }
		        }
            }
            catch(SnapshotException sEx)
            {
				// Each of these four snapshot status codes shows its own error dialog and skips
				// the operation. Any other status is dropped without a message.
				if(sEx.status == 65534)
				{
					dummyDevice.mainFrame.msg.showMessageDialog(
					dummyDevice.mainFrame.getProperty("configSnapshot_filterError"),
					dummyDevice.mainFrame.getProperty("MessageTitleError"),
					JOptionPane.ERROR_MESSAGE);				
					return;
				}
                else if(sEx.status == 65533)
                {
                	dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_flushFail"),
                    dummyDevice.mainFrame.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
					return;
                }
                else if(sEx.status == 65532)
                {
                	dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_fsLocked"),
                    dummyDevice.mainFrame.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
					return;
                }
                else if(sEx.status == 65531)
                {
                	dummyDevice.mainFrame.msg.showMessageDialog(
                	dummyDevice.mainFrame.getProperty("configSnapshot_flushTimeout"),
                    dummyDevice.mainFrame.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
					return;
                }
            }
            catch(Exception ex)
            {
		        if(retVol != null)
		        {
					System.out.println("Unlock volume ...");
		            try
		            {
		            snap_cmd.unLockHostLunByBAS(
                    getRealSMP().getSrcSMSUid(), getRealSMP().getSrcSMSLdLvUid(), getRealSMP().getSrcSMSLDLVPartTag(),
                    retVol);
                    }
                    catch(Exception ignore)
                    {
                    }
		        }

                if(ex instanceof AgentException)
                    throw (AgentException)ex;
                if(ex instanceof EIException)
                    throw (EIException)ex;
                if(ex instanceof RuntimeException)
                    throw (RuntimeException)ex;
                throw new RuntimeException(ex);
            }
        }
        else
        {
		   	// Uses the literals 1 and 2, equal to TYPE_OP_SPLIT_OFF and TYPE_OP_SYNC_SPLIT_OFF;
		   	// any other value does nothing.
		   	if(type == 1)
		    {
		   		dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_SplitOff"));
		   		getRealSMP().splitOff();
		   	}
		   	else if(type == 2)
		   	{
		   		dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_StartCopy"));
		   		getRealSMP().startCopy();
		   	}
		}
	}
	
    /**
     * Resolves the device's DummySMS wrapper by uid, so the result depends on that SMS already
     * being registered with the device.
     */
    public DummySMS getSrcSMS()
    {
    	return this.dummyDevice.getSMS(getRealSMP().getSrcSMSUid());
    }

    public DummySMS getDestSMS()
    {
    	return this.dummyDevice.getSMS(getRealSMP().getDstSMSUid());
    }

	/**
	 * True only when a volume-mirror schedule exists, sync is not in progress, paused or complete,
	 * and the volume has not been split.
	 */
	public boolean isScheduledVolMirror()
	{
		boolean hasJob = null != dummyDevice.isSMPVolumeMirrorSchedule(getRealSMP().getSMPUid());
		boolean started = (this.getRealSMP().syncIsInProgress() || this.getRealSMP().syncIsPaused() || this.getRealSMP().syncComplete());
		
		if(hasJob && (started==false) && (!getRealSMP().isVolSplit()) )
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Same test as isScheduledVolMirror but against the volume-copy schedule, and without the
	 * split check.
	 */
	public boolean isScheduledVolCopy()
	{
		boolean hasJob = null != dummyDevice.isSMPVolumeCopySchedule(getRealSMP().getSMPUid());
		boolean started = (this.getRealSMP().syncIsInProgress() || this.getRealSMP().syncIsPaused() || this.getRealSMP().syncComplete());
		
		if(hasJob && (started==false) )
			return true;
		else
			return false;
	}	
	
	/**
	 * True when none of the four state flags is set, meaning no sync has ever started or finished
	 * and no split has happened.
	 */
	public boolean notInit()
	{
		if
		(
   			!getRealSMP().syncComplete() 
   			&& 
			!getRealSMP().syncIsInProgress() 
			&&
			!getRealSMP().syncIsPaused() 
			&&
			!getRealSMP().isVolSplit() 
		)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

    /**
     * Checks in priority order: a volume-copy schedule, then the not-initialized state, then copy
     * states when a destination SMS exists and update tracking is disabled, then mirror states. In
     * the copy branch, completion overrides the copying or paused label. In the mirror branch, a
     * split suffix is appended after ", ". For example, complete and split gives "<Mirror>,
     * <Split>".
     */
    public String getStatusString()
    {
        String ret = "";
        DummySMS sms = null;

        Schedule sch = null;

		if((sch = dummyDevice.isSMPVolumeCopySchedule(getRealSMP().getSMPUid())) != null)
		{
			// Only the first rule's on_time is shown, read as milliseconds since the epoch. A
			// schedule with an empty rules list throws here.
			Rule rule = (Rule)sch.rules.get(0);
			ret = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_StartOn") + ": " + DATE_FMT.format(new Date(rule.on_time)).toString(); 
		}
		else if
		(
			notInit()
		)
		{
			ret = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_StatusNotInit");
		}
		else if((sms = getDestSMS()) != null && getRealSMP().disableUpdateTracking())
        {
        	if(getRealSMP().syncIsInProgress())
        	{
        		ret = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Copying");
        	}
  			else if(getRealSMP().syncIsPaused())
  			{
  				ret = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Pause");
  			}
  			
  			if(getRealSMP().syncComplete())
  			{
	  			ret = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_CopyCompleted");
  			}

        }
        else
        {
        	if(getRealSMP().syncComplete())
        	{
        		ret = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Mirror");
        	}
        	else if(getRealSMP().syncIsInProgress())
        	{
        		ret = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Syncing");
        	}
        	else if(getRealSMP().syncIsPaused())
        	{
        		ret = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Pause");
        	}

        	// If the SMP is split but has no sync flag set, ret is still empty, so the result
        	// starts with ", ".
        	if(getRealSMP().isVolSplit())
        	{
        		ret += ", " + dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Split");
        	}   
         }

        return ret;
    }

	public void setRealSMP(SMP realSMP)
	{
		this.realSMP = realSMP;
	}

	/**
	 * Every call asks the device for its current object by uid and does not replace the stored
	 * reference. A lookup that throws or returns null falls back to the stored object. If the
	 * stored reference is null, the caught exception makes this return null.
	 */
	public SMP getRealSMP()
	{
		SMP tmp = null;
		
		try
		{
			tmp = realSMP.device.getSMPObject(realSMP.getSMPUid());
		}
		catch(Exception e)
		{}

		return (tmp != null ? tmp : realSMP); 
	}
}
