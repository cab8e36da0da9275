package veltevan.snapshot;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyDevice;
import veltevan.DummySAS;
import veltevan.DummySMP;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import tool.SwingWorker;
import tool.Tool;

public class SnapshotPane extends  JPanel implements  JobCreater, SetTextCall
{

    MainFrame parent;
    JTable BASTable;
    public DummyBAS selectedBAS=null;
    ArrayList selectedBASs=new ArrayList();
    SchedulePane purgeFrame;

    JOptionPanel msg;

    /**
     * Creates a BAT where needed for every BAS in selectedBASs, then activates them all in one
     * batch on a worker thread. The modal freeze dialog is shown only after worker.start(),
     * because setVisible(true) on a modal dialog blocks the caller.
     */
    private void setGroupLun()
    {
        parent.m_freezeDlg.setModal(true);
        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingBAT"));
        SwingWorker worker=new SwingWorker() {
            public Object construct()
            {

                    // With an empty selection the whole body is skipped and the method returns
                    // without hiding the freeze dialog.
                    if(selectedBASs.size()>0)
                    {
                        Iterator iter = selectedBASs.iterator();
                        while(iter.hasNext())
                        {
                           DummyBAS bas=(DummyBAS)iter.next();
                           int code = -1;
                           int belongBATCnt = bas.getBelongBAT().size();
                           int canCreateCnt = 0;
                           long activateID = -1;

                           DummySAS sas = parent.getCurrentDevice().getSAS(bas.getRealBAS().getSASUid());
                           code = sas.getCodeOfCanDoOp("takeSnapshot");
                           // Code 5 from the SAS is checked before the BAS codes. Each refusal
                           // aborts the whole batch, including BASs later in the list.
                           if (code == 5)
                           {
                               msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateMEFail"),
                                     parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                               parent.m_freezeDlg.setVisible(false);
                               return this;
                           }

                           code = bas.getCodeOfCanDoOp("takeSnapshot");
                           canCreateCnt = bas.getRealBAS().getMaximumNumOfBAT();
                           if (code == 8)
                          {
                            msg.showMessageDialog(parent.getProperty("SplitMirror_RollbackCannotTakeSnapshot"),
                                  	parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                            parent.m_freezeDlg.setVisible(false);
                            return this;
                          }
                          if (code == 4)
                          {
                                    msg.showMessageDialog(parent.getProperty("configSnapshot_createBATExceedLtd"),
                                        parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                                    parent.m_freezeDlg.setVisible(false);
                                    return this;
                          }
                          if (code == 5)
                          {
                            msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSSFail"),
                                   		  parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                            parent.m_freezeDlg.setVisible(false);
                            return this;
                          }

                        // A BAT is created only while the count is below the maximum. At or above
                        // the limit the existing BATs are used as they are.
                        if(belongBATCnt<bas.getRealBAS().getMaximumNumOfBAT())
                        {// below the BAT limit
                            try {
                                    bas.createBAT();

                            }
                            catch (Exception ex) {
                                Tool.printDebugMsg(ex);
                                ex.printStackTrace();
                              if (ex instanceof EIException)
                              {
                                EIException ex2 = (EIException) ex;
                                // EIException status 1 gets its own message; all other failures
                                // share the generic one.
                                if (ex2.status == 1)
                                {
                                    msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
                                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);

                                }
                                else
                                {
                                    msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                        parent.getProperty("notificationDialogTitle_Error"),	JOptionPane.ERROR_MESSAGE);
                                 }
                             }
                             else
                             {
                                 msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                        parent.getProperty("notificationDialogTitle_Error"),	JOptionPane.ERROR_MESSAGE);

                             }


                                    parent.m_freezeDlg.setVisible(false);

                                    return this;


                            }



                        }
                    }

                // This check runs after the per-BAS loop, so any BATs that loop created stay in
                // place even when the take is then refused here.
                if(parent.getCurrentDevice().getAvailableActivatedBATCnt()==0) //check available space before take
                {
                    msg.showMessageDialog(parent.getProperty("configSnapshot_takeSnapshotFailed"),
					parent.getProperty("MessageTitleWarning"),JOptionPane.ERROR_MESSAGE);
                    // This path returns -1 instead of this and leaves the freeze dialog visible,
                    // unlike the other exits.
                    return -1;
                }

                // purgeId stays 0 for a BAS when the product level is not 2, or when reading the
                // schedule fails. setBASActive then receives 0 as the purge id.
                int purgeId[] = new int[selectedBASs.size()];
                byte retVol[][] = new byte[selectedBASs.size()][];

                for (int i = 0; i<selectedBASs.size(); i++)
                {
                  DummyBAS bas = (DummyBAS)selectedBASs.get(i);
                  if (parent.getCurrentDevice().getProductLevel() == 2)
                  {
                    try
                    {
                        //purging
                        ArrayList backs = parent.getCurrentDevice().realDevice.getBackupSchedule(bas.getRealBAS());
                        // When no backup schedule exists yet, a prune-only schedule is installed
                        // first, so there is always a schedule whose uid can be read back below.
                        if (backs.size() == 0)
                        {
                                 BackupSchedule backup = BackupSchedule.createEmpty();
                                 // 4233600 seconds is 49 days (49 * 86400).
                                 backup.setPruneOnly(4233600,0);

                                 bas.getRealBAS().backups.clear();
                                 bas.getRealBAS().backups.add(backup);

                                System.out.println("Set purge policy ...");
                                 parent.getCurrentDevice().realDevice.setBackupSchedule(bas.getRealBAS());
                       }

                        // The uid is read back from the device after setBackupSchedule, not taken
                        // from the local object, so the id passed to setBASActive is the one the
                        // device actually holds.
                        BackupSchedule sche =  ((BackupSchedule)parent.getCurrentDevice().realDevice.getBackupSchedule(bas.getRealBAS()).get(0));
                        purgeId[i] = sche.uid;

                    }
                    catch (Exception ex) {
                      Tool.printDebugMsg("can't get purgeId!!! "+ex.toString());
                      System.out.println("can't get purgeId!!!");
                      ex.printStackTrace();
                  }
                }
            }
            // Inband agents get a three-pass sequence: lock and flush every host LUN first, then
            // activate every BAS, then unlock. Every volume is quiesced before any snapshot is
            // taken, so the set is taken at one consistent point; interleaving lock, activate and
            // unlock per BAS would lose that.
            if (parent.getCurrentDevice().realDevice.getAgent().inband)
            {
                  for (int i = 0; i<selectedBASs.size(); i++)
                  {
                      DummyBAS bas = (DummyBAS)selectedBASs.get(i);
                      Agent agent = parent.getCurrentDevice().realDevice.getAgent();
                      SnapshotCmd snap_cmd = new SnapshotCmd(agent);
                      BAS ownBAS = bas.getRealBAS();

                      try
                      {
                          System.out.println("Flush source volume....");
                          parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_FlushSV"));
                        // The lock result is kept per index in retVol and handed back to
                        // unLockHostLunByBAS in the third pass, so retVol[i] must stay aligned
                        // with selectedBASs.get(i).
                        retVol[i] = snap_cmd.lockHostLunByBAS(ownBAS, 1);
                      }

                      catch (SnapshotException sEx)
                      {
                            // The status values 65534 down to 65531 each pick their own message.
                            // Any other SnapshotException status shows no dialog but still hides
                            // the freeze dialog and returns.
                            if (sEx.status == 65534)
                            {
                              msg.showMessageDialog(parent.getProperty("configSnapshot_filterError"),
                              parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);

                            }
                            else if(sEx.status== 65533 )
                            {
                              msg.showMessageDialog(parent.getProperty("configSnapshot_flushFail"),
                              parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);

                            }
                            else if(sEx.status== 65532 )
                            {
                              msg.showMessageDialog(parent.getProperty("configSnapshot_fsLocked"),
                              parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);

                            }
                            else if (sEx.status == 65531 )
                            {
                              msg.showMessageDialog(parent.getProperty("configSnapshot_flushTimeout"),
                              parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);

                            }
                            
                            parent.m_freezeDlg.setVisible(false);
                            // An early return here leaves the LUNs already locked in earlier
                            // iterations of this loop still locked, because the unlock pass is
                            // never reached.
                            return this;
                      }
                      catch (Exception ex)
                      {
                            // Exceptions other than AgentException are swallowed, so the loop goes
                            // on and retVol[i] stays null for that BAS.
                            if (ex instanceof AgentException)
                            {
                              Tool.printDebugMsg(ex);
                              ex.printStackTrace();
                              msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                 parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                              parent.m_freezeDlg.setVisible(false);
                              return this;
                            }
                      }
                  }

                 for (int i = 0; i<selectedBASs.size(); i++)
                 {
                     DummyBAS bas = (DummyBAS)selectedBASs.get(i);
                     try
                     {
                         System.out.println("Take a snapshot of source volume...");
                         parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_TakeSnapshotSV"));
                         parent.getCurrentDevice().realDevice.setBASActive(bas.getRealBAS().getSASUid(), bas.getRealBAS().getBASUid(), 0L, purgeId[i]);
                     }
                     catch (Exception ex)
                     {
                       Tool.printDebugMsg(ex);
                       ex.printStackTrace();
                       msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                           parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                        parent.m_freezeDlg.setVisible(false);
                        // A failed activation returns before the unlock pass, so every host LUN
                        // locked in the first pass stays locked.
                        return this;
                     }

                 }


                 for (int i = 0; i<selectedBASs.size(); i++)
                 {
                      DummyBAS bas = (DummyBAS)selectedBASs.get(i);
                      try
                      {
                          Agent agent  = parent.getCurrentDevice().realDevice.getAgent();
                          SnapshotCmd snap_cmd = new SnapshotCmd(agent);
                          System.out.println("Unlock volume ...");
                          snap_cmd.unLockHostLunByBAS(bas.getRealBAS(), retVol[i]);
                      }
                      catch (Exception ex)
                      {
                          // Only AgentException and SnapshotException end the unlock pass. Other
                          // exceptions are ignored and the next volume is still unlocked.
                          if (ex instanceof AgentException ||
                              ex instanceof SnapshotException)
                          {
                              Tool.printDebugMsg(ex);
                              ex.printStackTrace();
                              msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                              parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                              parent.m_freezeDlg.setVisible(false);
                              return this;
                           }
                      }
                }

            }
            else
            {
                 for (int i = 0; i<selectedBASs.size(); i++)
                 {
                     DummyBAS bas = (DummyBAS)selectedBASs.get(i);
                     try
                     {
                           System.out.println("Take a snapshot of source volume...");
                           parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_TakeSnapshotSV"));
                        parent.getCurrentDevice().realDevice.setBASActive(bas.getRealBAS().getSASUid(), bas.getRealBAS().getBASUid(), 0L, purgeId[i]);
                    }
                    catch (Exception ex)
                    {
                      Tool.printDebugMsg(ex);
                      ex.printStackTrace();

                      msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                              parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                      parent.m_freezeDlg.setVisible(false);
                      return this;


                    }
                }
            }

            parent.m_freezeDlg.setVisible(false);

             return this;
         }
         return this;
        }
        };
        worker.start();

                        parent.m_freezeDlg.setVisible(true);


    }


  /**
   * Takes a snapshot of the single selectedBAS: creates a BAT if below the limit, then activates
   * the first BAT. When selectedBAS is null, only the delay and the dialog hide run.
   */
  void takeSnapshot()
 {
     parent.m_freezeDlg.setModal(true);
    parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingBAT"));
    SwingWorker worker=new SwingWorker() {

        public Object construct()
        {

          DummyBAS bas =selectedBAS;
          int code = -1;
          ArrayList belongBATs = null;
          int belongBATCnt = 0;
          int canCreateCnt = 0;
          long activateID = -1;

          if(bas!=null)
          {
              DummySAS sas = parent.getCurrentDevice().getSAS( bas.getRealBAS().getSASUid());
              code = sas.getCodeOfCanDoOp("takeSnapshot");
              if (code == 5)
              {
                  msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateMEFail"),
                        parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                  parent.m_freezeDlg.setVisible(false);
                  return this;
              }
              code = bas.getCodeOfCanDoOp("takeSnapshot");
              canCreateCnt = bas.getRealBAS().getMaximumNumOfBAT();
              belongBATs = bas.getBelongBAT();
              belongBATCnt = belongBATs.size();

            if (code == 8)
              {
                msg.showMessageDialog(parent.getProperty("SplitMirror_RollbackCannotTakeSnapshot"),
                      	parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                parent.m_freezeDlg.setVisible(false);
                return this;
              }
              if (code == 4)
              {
                        msg.showMessageDialog(parent.getProperty("configSnapshot_createBATExceedLtd"),
                            parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                        parent.m_freezeDlg.setVisible(false);
                        return this;
              }
              if (code == 5)
              {
                msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSSFail"),
                       		  parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                parent.m_freezeDlg.setVisible(false);
                return this;
              }

              try {


                if(belongBATCnt<canCreateCnt) {// below the BAT limit
                   try {
                            bas.createBAT();
                   }
                   catch(Exception ex) {
                       Tool.printDebugMsg(ex);
                       ex.printStackTrace();
                        msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                               parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                        parent.m_freezeDlg.setVisible(false);

                     return this;





                          }
                  }
                  belongBATs =bas.getBelongBAT();
                  // Always activates the BAT at index 0 of the refreshed list. An empty list
                  // throws here and lands in the generic error handler.
                  DummyBAT dBAT=(DummyBAT)belongBATs.get(0);

                  // setAct returns the activation id. It stays -1 when any step fails, and that
                  // suppresses the confirmation message below.
                  activateID= dBAT.setAct();

                } catch (Exception ex) {
                  Tool.printDebugMsg(ex);
                  ex.printStackTrace();
                 if (ex instanceof EIException)
		{
	 		EIException ex2 = (EIException)ex;
         	 	if(ex2.status == 1 )
                	{
			msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
			parent.getProperty("notificationDialogTitle_Error"),	JOptionPane.ERROR_MESSAGE);
			}
			else
			{
		         	msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
	                    	 parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

	 		}
		}
		else
		{
                    msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                          parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

		}

	}


  }

	try
	{
	        // The 2000 ms pause keeps the freeze dialog up for at least two seconds even when the
	        // work finishes at once.
	        Thread.currentThread().sleep(2000);
	}
        catch (Exception e){}
	parent.m_freezeDlg.setVisible(false);

          if (activateID != -1)
          {
              // The "2000," prefix is passed to setMessageWithTime together with the text. The id
              // is shown as uppercase hex, for example 255 becomes "FF".
              parent.desk.m_dlgMsg.setMessageWithTime("2000,"+
                                  parent.getProperty("configSnapshot_setActiveWithID")+" "+
                                  Long.toHexString(activateID).toUpperCase());

          }

          return this;

    }
    };

    worker.start();

    parent.m_freezeDlg.setVisible(true);
  }
 void purgeBAS() {
                DummyDevice device=parent.getCurrentDevice();
                DummyBAS bas=selectedBAS;
                try {
                    // Works only when a table row is selected; otherwise nothing happens. The
                    // local backups list is reloaded from the device before purgeFrame is shown,
                    // so the frame starts from the device's current schedules.
                    if(BASTable.getSelectedRow()>=0){//check if row is selected

                        bas.getRealBAS().backups.clear();
                        bas.getRealBAS().backups.addAll(device.realDevice.getBackupSchedule(bas.getRealBAS()));

                        purgeFrame.setReadWrite();
                        purgeFrame.show(bas);
                    }
                } catch (Exception e) {
                    Tool.printDebugMsg(e);
                    e.printStackTrace();
                }
          }

    /**
     * delBAS is dereferenced by getCodeOfCanDoOp before the null check below, so a null
     * selectedBAS throws here rather than being skipped.
     */
    void delBAS() {
        final DummyBAS delBAS =selectedBAS;
         int code = delBAS.getCodeOfCanDoOp("delete");
         String retMsg = "";
         // Only code 1 allows the delete. Unlisted codes show a warning with an empty message.
         if (code != 1)
         {
             switch (code)
             {
                 case 8:
                     retMsg  = parent.getProperty("SplitMirror_RollbackCannotDelBAS")+" .";
                     break;

                 case 2:
                     retMsg = parent.getProperty("hostLunMapFrameMsg_HasMapped");
                     break;

                 case 6:
                     retMsg = parent.getProperty("configSnapshotPanel_msgSelBATTryAgain");
                     break;
                 default:
                     break;
             }
              msg.showMessageDialog(retMsg,
                         parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

             return;
         }

        if(delBAS !=null){
                try {
                        parent.m_freezeDlg.setModal(true);
                        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));

            SwingWorker worker=new SwingWorker() {

              public Object construct()
              {
                try {
                        delBAS.delMe();
                        // After the delete the dummy BAS list is rebuilt and the tree refreshed,
                        // so the view drops the removed BAS. These calls are skipped if delMe
                        // throws.
                        parent.getCurrentDevice().initDummyBAS();

                        parent.dataServicePane.basTreePane.refresh();
                        parent.dataServicePane.basTreePane.revalidate();
                        parent.dataServicePane.basTreePane.repaint();

                              }
                 catch (Exception e)
                 {
                     Tool.printDebugMsg(e);
                      parent.m_freezeDlg.setVisible(false);
                      msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBASFailed"),
                                        parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                      e.printStackTrace();
                 }
                 parent.m_freezeDlg.setVisible(false);

                 return this;
                 }
              };
            worker.start();

             parent.m_freezeDlg.setVisible(true);
            } catch (Exception ex) {
                Tool.printDebugMsg(ex);
                 ex.printStackTrace();

                msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBASFailed")+" !",
                     parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

            }                           						
         }
    }
 /**
  * Unlike delBAS, a successful delete here does not rebuild the dummy BAS list or refresh the
  * tree. Code 6 maps to a member-image message instead of the select-BAT one.
  */
 void delBASWithChild() {
        final DummyBAS delBAS =selectedBAS;

 		int code = delBAS.getCodeOfCanDoOp("delete");
 		String retMsg = "";

 		if (code != 1)
 		{
 			switch (code)
 			{
 				case 6:
 						retMsg = parent.getProperty("hostLunMapFrameMsg_delMemberImage");
 						break;

 				case 8:
 					retMsg = parent.getProperty("SplitMirror_RollbackCannotDelBAS")+" .";
 					break;

 				case 2:
 					retMsg = parent.getProperty("hostLunMapFrameMsg_HasMapped");
 					break;

 				default:
 					break;
 			}

         	msg.showMessageDialog(retMsg,
                   parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
 			return;
 		}

        if(delBAS !=null){
                        parent.m_freezeDlg.setModal(true);
                        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));

            SwingWorker worker=new SwingWorker() {

              public Object construct()
              {
                try {
                      delBAS.delMe();
                  }
                 catch (Exception e)
                 {
                     Tool.printDebugMsg(e);
                      parent.m_freezeDlg.setVisible(false);
                      msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBASFailed"),
                            parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                      e.printStackTrace();
                 }
                 parent.m_freezeDlg.setVisible(false);

              return this;
              }
              };

            worker.start();

            parent.m_freezeDlg.setVisible(true);
        }
 }
////////////for JobCreator /////////////
 public void createPreviousJob() { // recover jobs
     Iterator iter =parent.getCurrentDevice().SMPs.values().iterator();
     while(iter.hasNext())
     {
         DummySMP dSMP = (DummySMP) iter.next();

         if(dSMP.getRealSMP().syncIsInProgress())
         {
             boolean abortable = true;
             JobKeyObject jobKey = null;
             String description = "";
             Date start =new Date();
             long sec=start.getTime()+(20*1000);
             Date predict = new Date(sec);
             description = parent.getProperty("SplitMirror_Msg_Syning").replaceAll("#SMP_ID#", dSMP.getRealSMP().getSMPIdString());
             // The numeric arguments 4, 32 and 208 together with the SMP uid make up the job key,
             // and this pane is passed as the key's creator.
             jobKey = new JobKeyObject(4, 32, 208, dSMP.getRealSMP().getSMPUid(), this);
             abortable = false;
             parent.getCurrentDevice().JobPool.addJob(4, description, start,predict, jobKey, abortable);


         }

     }



 }

 /**
  * Nothing is done on finish or abort of recovered jobs.
  */
 public void jobFinish(JobKeyObject jobKey) {
    ;
 }

 public void jobAbort(JobKeyObject jobKey) {
    ;
 }

}
