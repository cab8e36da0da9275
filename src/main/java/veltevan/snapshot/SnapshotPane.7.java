package veltevan.snapshot;
import jalterix.EIException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLun;
import veltevan.DummySAS;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.DialogInput;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import tool.SwingWorker;
import tool.Tool;

public class SnapshotPane extends JPanel implements JobCreater,SetTextCall{

	MainFrame parent;


	JTable BASTable;
	public DummySAS selectedSAS=null;
	public DummyBAS selectedBAS=null;
	JOptionPanel msg;
	int typeToUse;


	ArrayList NeedDelBAT=new ArrayList();

    void jPopupMenu2_actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("resetBAS") == true) {
            // nothing to do
        } else if (e.getActionCommand().equals("del") == true) {
            //if user press del to delete a BAS
            if (msg.showConfirmDialog(parent.getProperty(
                    "configSnapshotPanel_askDelSS"),
                                      parent.getProperty(
                                              "notificationDialogTitle_Question"),
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.
                                      QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                delBAS();
            }

        } else if (e.getActionCommand().equals("space") == true) {

            spaceBAS();
        } else if (e.getActionCommand().equals("backup") == true) {
            this.purgeBAS();


        } else if (e.getActionCommand().equals("prune") == true) {
            this.purgeBAS();
            System.out.println("prune");

        } else if (e.getActionCommand().equals("clearSuspectDataBAS")) {
            this.clearSuspectDataBAS();
        } else if (e.getActionCommand().equals("recoverBAS")) {
            this.recoverBAS();
        } else if (e.getActionCommand().equals("bringOnlineBAS")) {
            this.bringOnlineBAS();
        }

        else if (e.getActionCommand().equals("clearSuspectDataBASOwnedSAS")) {
            this.clearSuspectDataBASOwnedSAS();
        } else if (e.getActionCommand().equals("recoverBASOwnedSAS")) {
            this.recoverBASOwnedSAS();
        }

        else if (e.getActionCommand().equals("takeSnapshot")) {
            this.takeSnapshot();
        } else if (e.getActionCommand().startsWith("setGroupLun") == true) {
            this.setGroupLun();

        } else if (e.getActionCommand().equals("hostLunMapA") == true) {

            long BASUid = selectedBAS.getRealBAS().getBASUid();
            // The menu item holds a BAS; it is looked up again by UID on the current device so the
            // map target is the live device object, and nothing is mapped if it is gone.
            DummyBAS dBAS = parent.getCurrentDevice().getBAS(BASUid);
            if (dBAS == null) {
            	return;
            }
            parent.hostlunpanel.lunframe.setMapObj(dBAS);
            // The boolean is the only difference from the "hostLunMapB" branch; both map with 0 as
            // the first argument.
            this.lunMapWithBASOrBAT(0, true);
            // Rebuild the BAS models after mapping so its LUN map shown in the tables reflects the
            // change.
            dBAS.initModels();
            if (selectedSAS != null) {
            	initBasBelongSasTableModel(selectedSAS);
            }
        } else if (e.getActionCommand().equals("hostLunMapB") == true) {

            long BASUid = selectedBAS.getRealBAS().getBASUid();
            DummyBAS dBAS = parent.getCurrentDevice().getBAS(BASUid);
            if (dBAS == null) {
            	return;
            }
            parent.hostlunpanel.lunframe.setMapObj(dBAS);
            this.lunMapWithBASOrBAT(0, false);
            dBAS.initModels();
            if (selectedSAS != null) {
            	initBasBelongSasTableModel(selectedSAS);
            }
        }
        else if (e.getActionCommand().equals("hostLunUnmap") == true) {
            // nothing to do
        } else if (e.getActionCommand().equals("setName")) {
            // A typeToUse of 0 disables renaming from this pane.
            if (typeToUse == 0) {
                return;
            }

            int index = BASTable.getSelectedRow();
            DialogInput dlipt = new DialogInput(parent,
                  parent.getProperty("txtDialogInput_Title_InputLabel"),
                  parent.getProperty("txtDialogInput_Label_InputName"),
                  parent.getProperty("txtDialogInput_Label_InputComment"));


            // Reselect the row so the table and selectedBAS point at the same entry while the
            // dialog is open.
            BASTable.changeSelection(index, 0, false, false);

            DummyBAS bas = this.selectedBAS;

            try {
                // Column 4 holds the name; an empty cell means no name is set yet, so the dialog
                // opens blank instead of with the stored name and comment.
                if (BASTable.getValueAt(index, 4) == null ||
                    BASTable.getValueAt(index, 4) == "") {
                    dlipt.InputField.setText("");
                    dlipt.InputArea.setText("");
                } else {
                    dlipt.InputField.setText(bas.getRealBAS().getName());
                    dlipt.InputArea.setText(bas.getRealBAS().getComment());
                }

            }
            catch (Exception e2) {Tool.printDebugMsg(e2);
                e2.printStackTrace();
            }
            String[] s = new String[2];
            s = dlipt.Show();
            if (dlipt.flagCancel == true) {
                return;
            }

            if (bas != null) {
                // Name and comment are each limited to 32 characters; a longer value shows a
                // warning and nothing is written.
                if (s[0].length() > 32) {
                    msg.showMessageDialog(parent.getProperty(
                            "configSnapshot_setNameExceed32"),
                                          parent.getProperty(
                                                  "EvtOptSeverityWarning"),
                                          JOptionPane.
                                          WARNING_MESSAGE);
                    return;
                }
                if (s[1].length() > 32) {
                    msg.showMessageDialog(parent.getProperty(
                            "configSnapshot_setCommentExceed32"),
                                          parent.getProperty(
                                                  "EvtOptSeverityWarning"),
                                          JOptionPane.
                                          WARNING_MESSAGE);
                    return;
                }

                try {
                    // The name is written before the comment, so if setComment throws, the new
                    // name may already be stored while the failure dialog shows.
                    bas.getRealBAS().setName(s[0]);
                    bas.getRealBAS().setComment(s[1]);
                    if (selectedSAS != null) {
                    	initBasBelongSasTableModel(selectedSAS);
                    }
                    bas.initModels();
                    // Columns 4 and 9 hold name and comment; they are updated in place so the row
                    // shows the new values before reinit runs.
                    BASTable.setValueAt(s[0], index, 4);
                    BASTable.setValueAt(s[1], index, 9);

                }
                catch (Exception ex) {Tool.printDebugMsg(ex);
                    ex.printStackTrace();
                    msg.showMessageDialog(parent.getProperty(
                            "configSnapshot_setNameFail"),
                                          parent.getProperty(
                                                  "EvtOptSeverityCritical"),
                                          JOptionPane.ERROR_MESSAGE);

                }

            }
            reinit();

        } else if (e.getActionCommand().startsWith("UNMAP_BAS ")) {

            int ret = msg.showConfirmDialog(parent.getProperty(
            		"hostLunMapFrameTitle_UnmapLun"),
                    					    parent.getProperty(
                    					    		"notificationDialogTitle_Question"),
                    					    JOptionPane.YES_NO_OPTION);

            if (ret != JOptionPane.YES_OPTION) {
                return;
            }

            DummyBAS bas = this.selectedBAS;
            // The command has the form "UNMAP_BAS <n>", where n indexes the BAS LUN map; for
            // "UNMAP_BAS 2" the entry at index 2 is read.
            int a = e.getActionCommand().indexOf(" ");
            int idx = Integer.parseInt(e.getActionCommand().substring(a + 1,
                    e.getActionCommand().length()));
            Vector mapTo = bas.getLunMap();
            // Each map entry is {channel physical number, SCSI ID, LUN number, filter number}; a
            // filter number of -1 marks a plain LUN mapping, 0 or more an extended LUN filter.
            int[] data = (int[]) mapTo.get(idx);
            int chlNo = data[0];
            int id = data[1];
            int lunNo = data[2];
            int filterNo = data[3];
            DummyChannel chl;
            boolean got = false;
            Iterator chls = parent.getCurrentDevice().HCs.entrySet().
                            iterator();
            // The search stops at the first match through the shared "got" flag, so at most one
            // mapping is removed per command.
            while (chls.hasNext() && !got) {
                Map.Entry en = (Map.Entry) chls.next();
                chl = (DummyChannel) en.getValue();
                // Channels with no primary and no secondary SCSI IDs cannot hold the mapping and
                // are skipped.
                if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
                    continue;
                }
                if (chl.getChannelPhysicalNum() != chlNo) {
                    continue;
                }
                DummySCSIID scsi;
                DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
                DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
                chl.pscsiid.values().toArray(pids);
                chl.sscsiid.values().toArray(sids);
                // Primary IDs are visited first, then secondary IDs, using a single index: with 3
                // primary and 2 secondary IDs, j from 3 to 4 reads sids[0] and sids[1].
                for (int j = 0;
                             j < (chl.pscsiid.size() + chl.sscsiid.size()) && !got;
                             j++) {
                    if (j < chl.pscsiid.size()) {
                        scsi = pids[j];
                    }
                    else {
                        scsi = sids[j - chl.pscsiid.size()];
                    }
                    if (scsi.scsiid != id) {
                        continue;
                    }
                    DummyLun lun;
                    for (int i = DummySCSIID.lowlun;
                                 i <= DummySCSIID.maxlun && !got; i++) {
                        lun = scsi.dummylun[i];
                        if (lun.lunno != lunNo) {
                            continue;
                        }
                        // A plain LUN must match filter -1, and an extended LUN must match a
                        // non-negative filter; any other combination leaves the LUN untouched.
                        if (!lun.extended && filterNo == -1) {
                            scsi.removelun(lunNo, chl.logicalNum,
                                           lun.partitionno, parent);
                            got = true;
                            reinit();

                        }
                        else if (lun.extended && filterNo >= 0) {
                            // find the filter at the mapped index
                            Iterator filters = lun.Filters.iterator();
                            // The filter number counts positions in the LUN filter list in
                            // iteration order, so filter 2 is the third filter returned.
                            int fIdx = 0;
                            DummyFilter filter;
                            while (filters.hasNext() && !got) {
                                filter = (DummyFilter) filters.next();
                                if (fIdx == filterNo) {
                                    lun.removefilter(chl.logicalNum, id,
                                          fIdx, filter);
                                    got = true;
                                    reinit();

                                }
                                fIdx++;
                            }
                        }
                    }
                }
            }

            // The host LUN panel is refreshed even when no matching mapping was found.
            parent.hostlunpanel.refresh();
        }
    }


	     

	    /**
	     * Deletes every BAT in NeedDelBAT. The checks run for all BATs first; if any one cannot be
	     * deleted, a warning is shown and none are deleted.
	     */
	    private void delBAT() {
	        DummyBAT bat = null;
	           int code = 1;
	        String retMsg = "";
	        for (Iterator i = NeedDelBAT.iterator(); i.hasNext(); ) {

	               bat = (DummyBAT) i.next();
	               code = bat.getCodeOfCanDoOp("delete");
	               // A code of 1 means the BAT may be deleted.
	               if (code == 1) {
	                continue;
	            }

	            if (bat == null) {
	                continue;
	            }

	            // Codes 2 (still mapped) and 6 (rollback in progress) have their own messages; any
	            // other blocking code shows the message of the last matched case, or an empty one.
	            switch (code) {
	                case 2:
	                    retMsg = parent.getProperty(
	                            "hostLunMapFrameMsg_HasMapped");
	                    break;

	                case 6:
	                    retMsg = parent.getProperty(
	                            "configSnapshotPanel_msgRollBackInProgress");
	                    break;
	            }

	            msg.showMessageDialog(retMsg,
	                                  parent.getProperty(
	                                          "notificationDialogTitle_Warning"),
	                                  JOptionPane.
	                                  WARNING_MESSAGE);
	            return;
	        }
	        // The count is captured before the worker starts so the worker can tell a single
	        // delete from a batch.
	        int batssize = NeedDelBAT.size();
	        if (NeedDelBAT.size() >= 1) {
	            try {

	                parent.m_freezeDlg.setModal(true);
	                parent.m_freezeDlg.setMsg(parent.getProperty(
	                        "operateSnapShot_deletingBAT"));
	                // The delete runs on a worker thread while the modal freeze dialog blocks the
	                // UI; the worker hides the dialog on success or failure.
	                new SwingWorker() {
	                    public Object construct() {
	                        try {
	                            DummyBAS dBAS;
	                            DummyBAT bat = null;

	                            for (Iterator i = NeedDelBAT.iterator();
	                                   i.hasNext(); ) {
	                                     bat = (DummyBAT) i.next();

	                            boolean needCreateOneBAT = false;
	                                     dBAS = bat.getOwnBAS();
	                                     ArrayList belongBATs = null;
	                                     int belongBATCnt = 0;
	                                     // A BAT counts as activated if it is active now or has a
	                                     // recorded activation time greater than 0.
	                                     int belongActivatedBATCnt = 0;
	                                     belongBATs = dBAS.getBelongBAT();
	                                     belongBATCnt = belongBATs.size();
	                                     belongActivatedBATCnt = 0;
	                                     for (Iterator ii = belongBATs.iterator(); ii.hasNext(); ) {
	                                         DummyBAT dbat = (DummyBAT) ii.next();
	                                         if (dbat.getRealBAT().isActive()) {
	                                             belongActivatedBATCnt++;
	                                        } else {
	                                           if (dbat.getRealBAT().getActActualTime()>0) {
	                                               belongActivatedBATCnt++;
	                                          }
	                                      }
	                               }
	                               // When the activated BATs already reach the BAS maximum, a new
	                               // BAT is created after the delete so the BAS is left with one
	                               // to use.
	                               if (belongActivatedBATCnt ==
	                                      dBAS.getRealBAS().getMaximumNumOfBAT()) {
	                                       needCreateOneBAT = true;
	                                  }

	                                // The first flag tells the BAT whether it is part of a batch
	                                // delete of more than one BAT.
	                                if ( batssize >1){
	                                  bat.duringMultiDelMe(true,true);
	                                  }else {
	                                 bat.duringMultiDelMe(false,true);
	                                  }

	                                   if ( needCreateOneBAT) {
	                                      dBAS.createBAT();
	                                      dBAS.update();
	                                  }

	               }
	                             // Only the last BAT iterated gets endMultiDelMe, once after the
	                             // loop completes.
	                             bat.endMultiDelMe();



	                            parent.dataServicePane.basTreePane.refresh();
	                            parent.dataServicePane.basTreePane.revalidate();
	                            parent.dataServicePane.basTreePane.repaint();
	                        }
	                        catch (EIException ei) {
	                            parent.m_freezeDlg.setVisible(false);
	                            // Status 1 means another operation is already running; other
	                            // EIException statuses show no message.
	                            if (ei.status == 1) {
	                                msg.showMessageDialog(parent.getProperty(
	                                        "configSnapshot_operationIsInProgress"),
	                                    parent.getProperty(
	                                            "notificationDialogTitle_Error"),
	                                    JOptionPane.ERROR_MESSAGE);
	                            }
	                        }
	                        catch (Exception e) {Tool.printDebugMsg(e);
	                            e.printStackTrace();
	                            parent.m_freezeDlg.setVisible(false);
	                            msg.showMessageDialog(parent.getProperty(
	                                    "configSnapshot_deleteBATFailed") +
	                                                  " while deleting...",
	                                                  parent.getProperty(
	                                                          "notificationDialogTitle_Error"),
	                                                  JOptionPane.ERROR_MESSAGE);
	                        }
	                        parent.m_freezeDlg.setVisible(false);
	                        return this;
	                    }
	                }.start();
	                // Showing the modal dialog blocks here until the worker hides it.
	                parent.m_freezeDlg.setVisible(true);

	            }
	            catch (Exception e) {Tool.printDebugMsg(e);
	                e.printStackTrace();
	                parent.m_freezeDlg.setVisible(false);
	                msg.showMessageDialog(parent.getProperty(
	                    "configSnapshot_deleteBATFailed"),
	                                      parent.getProperty(
	                                              "notificationDialogTitle_Error"),
	                                      JOptionPane.ERROR_MESSAGE);
	            }
	        }
	    }

	}
