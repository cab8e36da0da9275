package veltevan.snapshot;
import jalterix.AgentException;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JTable;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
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
   JTable BATTable;
   public DummyBAS selectedBAS = null;
   public DummyBAT selectedBAT = null;

   JOptionPanel msg;

   int typeToUse;


void resetBAS() {
	final DummyBAS bas = selectedBAS;
	String retMsg = "";
	// Only code 1 allows the reset; every other code shows a warning, and codes without their own
	// text show it with an empty message.
	switch (bas.getCodeOfCanDoOp("reset")) {
	case 1: // Can do reset
		if (bas != null) {
			parent.m_freezeDlg.setModal(true);
			parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));
			// The reset runs on a worker thread while the modal freeze dialog blocks input;
			// setVisible(true) is called after start so the worker can hide it when done.
			new SwingWorker() {
				public Object construct() {
					try {
						bas.setBASReset();
					} catch (Exception e) {
						Tool.printDebugMsg(e);
						parent.m_freezeDlg.setVisible(false);
						e.printStackTrace();
						msg.showMessageDialog(parent.getProperty("configSnapshot_resetBASFailed"),
								parent.getProperty("notificationDialogTitle_Error"),
								0);
					}
					parent.m_freezeDlg.setVisible(false);
					return this;
				}
			}.start();
			parent.m_freezeDlg.setVisible(true);
		}
		return;
	case 2: // Cause of image mapped
		retMsg = parent.getProperty("configSnapshot_Msg_ResetSnapshotSet_ImageMapped");
		break;
	case 3: // Cause of no image
		retMsg = parent.getProperty("configSnapshot_Msg_ResetSnapshotSet_NoImage");
		break;
	case 4: // Cause of creating fail
		retMsg = parent.getProperty("configSnapshot_Msg_ResetSnapshotSet_Fail");
		break;
	case 8: // Cause image is rollbacking
		 retMsg = parent.getProperty("SplitMirror_RollbackCannotDelBAS")+" .";
		break;
	default:
		break;
	}
	msg.showMessageDialog(retMsg,
			parent.getProperty("notificationDialogTitle_Warning"),
			2);
}

//map bas or bat
public void lunMapWithBASOrBAT(int type, boolean isPrimary)
{
		// type 0 means the map object is a BAS and type 1 means it is a BAT; a BAT is mapped
		// through the LD or LV and partition of the BAS that owns it.
		Object target = parent.hostlunpanel.lunframe.getMapObj();
		Object objLdLv = null;

		if(type == 0){
			objLdLv = ((DummyBAS)target).getLdLv(((DummyBAS)target).getRealBAS().getLdLvId());
		}
		else if(type == 1){
			objLdLv = ((DummyBAT)target).getOwnBAS().getLdLv(((DummyBAT)target).getOwnBAS().getRealBAS().getLdLvId());
		}

		parent.hostlunpanel.lunframe.setHostChannelList(parent.getCurrentDevice().HCs, isPrimary, false);
		parent.hostlunpanel.lunframe.pack();

		parent.hostlunpanel.lunframe.setModal(true);
		parent.hostlunpanel.lunframe.jButton6.setVisible(true);
		parent.hostlunpanel.lunframe.show(0,false);


		// Preselects the LD or LV whose id matches the source of the BAS, and its partition, so
		// the user only chooses host channel, ID and LUN.
		for (int i = 0; i<parent.hostlunpanel.lunframe.allLdLvListModel.size();i++)
		{
			Object obj=parent.hostlunpanel.lunframe.allLdLvListModel.elementAt(i);
			if(obj instanceof DummyLD){
				DummyLD ldLv = (DummyLD)obj;
				if (target instanceof DummyBAS)
				{
					DummyBAS objBAS = (DummyBAS)target;
					if (ldLv.getId() ==  objBAS.getRealBAS().getLdLvId()){
						parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
						parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);

						if (target instanceof DummyBAS)
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAS)target).getRealBAS().getPartitionIndex());
						else
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAT)target).getOwnBAS().getRealBAS().getPartitionIndex());

						break;
					}
				}
				else
				{
					DummyBAT objBAT = (DummyBAT)target;

					if (ldLv.getId() ==  objBAT.getOwnBAS().getRealBAS().getLdLvId()){
						parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);


						parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);
						if (target instanceof DummyBAS)
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAS)target).getRealBAS().getPartitionIndex());
						else
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAT)target).getOwnBAS().getRealBAS().getPartitionIndex());

						break;
					}
				}
			}
			else if(obj instanceof DummyLV){
				DummyLV ldLv = (DummyLV)obj;
				if (target instanceof DummyBAS)
				{
					DummyBAS objBAS = (DummyBAS)target;
					if (ldLv.getId() ==  objBAS.getRealBAS().getLdLvId()){
						parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
						parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);

						if (target instanceof DummyBAS)
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAS)target).getRealBAS().getPartitionIndex());
						else
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAT)target).getOwnBAS().getRealBAS().getPartitionIndex());

						break;
					}
				}
				else
				{
					DummyBAT objBAT = (DummyBAT)target;

					if (ldLv.getId() ==  objBAT.getOwnBAS().getRealBAS().getLdLvId()){
						parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);


						parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);
						if (target instanceof DummyBAS)
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAS)target).getRealBAS().getPartitionIndex());
						else
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAT)target).getOwnBAS().getRealBAS().getPartitionIndex());

						break;
					}
				}
			}

		}
		// The LD or LV list and partition panel are locked while the modal frame is open and
		// unlocked again after it closes, because setVisible(true) blocks until then.
		parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(false);
		parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(false);
		parent.hostlunpanel.lunframe.partitionpanel.setModifiable(0);

		if (type == 0)
		{
			parent.hostlunpanel.lunframe.jButton5.setVisible(true);
			// For a BAS, the filter button appears only if the device shows a filter panel; for a
			// BAT it always appears.
			parent.hostlunpanel.lunframe.jButton6.setVisible(
					parent.getCurrentDevice().showFilterPanel());
		}
		else
		{
			parent.hostlunpanel.lunframe.jButton5.setVisible(false);
			parent.hostlunpanel.lunframe.jButton6.setVisible(true);
		}

		String id = "";
		if (type == 0) id = ((DummyBAS)target).getRealBAS().getBASIdString();
		else if (type == 1) id = ((DummyBAT)target).getRealBAT().getBATIdString();

		parent.hostlunpanel.lunframe.groupBox15.setLabel(parent.getProperty("configSnapshotPanel_lunFramMapping"));
		if (type == 0)
			parent.hostlunpanel.lunframe.groupBox10.setLabel(parent.getProperty("configSnapshotPanel_SSPartitionInfo")+" ID"+id.toUpperCase()+".");
		else
			parent.hostlunpanel.lunframe.groupBox10.setLabel(parent.getProperty("configSnapshotPanel_SIPartitionInfo")+" ID"+id.toUpperCase()+".");
		parent.hostlunpanel.lunframe.setVisible(true);

		parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(true);
		parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(true);
		parent.hostlunpanel.lunframe.partitionpanel.setModifiable(1);
}

void rb_AllBAT_actionPerformed(ActionEvent e) {
	// The BAT table is rebuilt for the selected BAS only when typeToUse is 0.
	if (typeToUse == 0 ) {
		if (selectedBAS != null) {
			initBATTableModel(selectedBAS);
		}
	}
}

void rb_Manual_actionPerformed(ActionEvent e) {
	if (typeToUse == 0) {
		if (selectedBAS != null) {
			initBATTableModel(selectedBAS);
		}
	}
}

void rb_Scheduling_actionPerformed(ActionEvent e) {
	if (typeToUse == 0 ) {
		if (selectedBAS != null) {
			initBATTableModel(selectedBAS);
		}
	}
}

void jPopupMenu3_actionPerformed(ActionEvent e) {
	if (e.getActionCommand().equals("clearSuspectDataSAS")) {
		clearSuspectDataSAS();
	}
	else if (e.getActionCommand().equals("recoverSAS")) {
		recoverSAS();
	}
	else if (e.getActionCommand().equals("bringOnlineSAS")) {
		bringOnlineSAS();
	}
	else if (e.getActionCommand().equals("createSAS")) {
		createSAS();
	}
	else if (e.getActionCommand().equals("del")) {
		int confirmed = msg.showConfirmDialog(
				parent.getProperty("configSnapshotPanel_askDelSC"),
				parent.getProperty("notificationDialogTitle_Question"),
				0,
				3);

		// 0 is the first (confirm) option of the dialog; any other answer, including closing it,
		// leaves the item in place.
		if (confirmed == 0) {
			delSAS();
		}
	}
	else if (e.getActionCommand().equals("extend")) {
		extendSAS();
	}
	else if (e.getActionCommand().equals("space")) {
		spaceSAS();
	}
	else if (e.getActionCommand().equals("createBAS")) {
		createBAS();
	}
	else if (e.getActionCommand().equals("deleteSMS"))
    {
		deleteSMS();
    }
}

void jPopupMenu1_actionPerformed(ActionEvent e) {
	if (e.getActionCommand().equals("delBAT")) {


		int confirmed = msg.showConfirmDialog(
				parent.getProperty("configSnapshotPanel_askDelSI"),
				parent.getProperty("notificationDialogTitle_Question"),
				0,
				3);

			if (confirmed == 0) {
				delBAT();
			}
	}
	else if (e.getActionCommand().equals("hostLunMap")) {
		// Mapping is refused unless the image reports code 1 for "map".
		if (selectedBAT.getCodeOfCanDoOp("map") != 1) {
    		msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgOnlyOneCanMap"),
          		   parent.getProperty("notificationDialogTitle_Error"),
          		   0);
    		return;
    	}
		DummyBAT dBAT = selectedBAT;

		if(dBAT==null)
			return;

		parent.hostlunpanel.lunframe.setMapObj(dBAT);
		lunMapWithBASOrBAT(1,true);
		initBATTableModel(dBAT.getOwnBAS());

	}
	else if (e.getActionCommand().equals("hostLunMapB")) {
		if (selectedBAT.getCodeOfCanDoOp("map") != 1) {
    		msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgOnlyOneCanMap"),
          		   parent.getProperty("notificationDialogTitle_Error"),
          		   0);
    		return;
    	}
		DummyBAT dBAT = selectedBAT;

		if(dBAT==null)
			return;
		// The map object must be set before lunMapWithBASOrBAT, which reads it back from the
		// frame.
		parent.hostlunpanel.lunframe.setMapObj(dBAT);
		lunMapWithBASOrBAT(1,false);
		initBATTableModel(dBAT.getOwnBAS());
	}
	else if (e.getActionCommand().equals("hostLunUnmap")) {
		// no action for this command
	}
	else if (e.getActionCommand().equals("setName")) {
		// Renaming is allowed only when UserLevel is 0.
		if(parent.UserLevel != 0) return;
		DialogInput dlipt = new DialogInput(parent,
										    parent.getProperty("txtDialogInput_Title_InputLabel"),
										    parent.getProperty("txtDialogInput_Label_InputName"),
										    parent.getProperty("txtDialogInput_Label_InputComment"));
		int index = BATTable.getSelectedRow();
		try{
			// Column 5 holds the image name; an empty name starts the dialog with blank fields,
			// otherwise it is filled with the current name and comment.
			if(BATTable.getValueAt(index, 5) == null || BATTable.getValueAt(index, 5) ==""){
			dlipt.InputField.setText("");
			dlipt.InputArea.setText("");}
			else{
			dlipt.InputField.setText(selectedBAT.getRealBAT().getName());
			dlipt.InputArea.setText(selectedBAT.getRealBAT().getComment());}
			}catch(Exception e2){
			Tool.printDebugMsg(e2);
			e2.printStackTrace();
		}
		String[] s = new String[2];
		s = dlipt.Show();
		if (dlipt.flagCancel) return;
		if (selectedBAT != null) {
			// Name and comment are each limited to 32 characters; a longer value is rejected
			// before anything is written to the device.
			if(s[0].length()>32)
			{
				msg.showMessageDialog(parent.getProperty("configSnapshot_setSINameExceed32"),
				        parent.getProperty("EvtOptSeverityWarning"),
				        2);
				return;
			}else if(s[1].length()>32)
			{
				msg.showMessageDialog(parent.getProperty("configSnapshot_setSICommentExceed32"),
				        parent.getProperty("EvtOptSeverityWarning"),
				        2);
				return;
			}else
			try {
				selectedBAT.getRealBAT().setName(s[0]);
				selectedBAT.getRealBAT().setComment(s[1]);
				// The table is updated only after both device writes succeed, using column 5 for
				// the name and column 9 for the comment.
				BATTable.setValueAt(s[0], index, 5);
				BATTable.setValueAt(s[1], index, 9);
			}
			catch (Exception ex) {
				Tool.printDebugMsg( ex );
				ex.printStackTrace();
				msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgSetNameCommentFail"),
									  parent.getProperty("MessageTitleError"),
									  0);
				return;
			}
		}
	}else if(e.getActionCommand().startsWith("UNMAP_BAT ")){
		int confirmed = msg.showConfirmDialog(
				parent.getProperty("hostLunMapFrameTitle_UnmapLun"),
				parent.getProperty("notificationDialogTitle_Question"),
				0);
			if (confirmed == 0) {
				DummyBAT bat = selectedBAT;
				int spaceIdx = e.getActionCommand().indexOf(" ");
				// The index after the first space in the "UNMAP_BAT <n>" command selects an entry
				// of this image's LUN map; each entry is {channel, SCSI ID, LUN, filter}, with
				// filter -1 for a plain LUN mapping.
				int idx = Integer.parseInt(e.getActionCommand().substring(spaceIdx + 1, e.getActionCommand().length()));
				Vector mapTo = bat.getLunMap();
				int[] data = (int [])mapTo.get(idx);
				int chlNo = data[0];
				int id = data[1];
				int lunNo = data[2];
				int filterNo = data[3];
				boolean got = false;
				// find the LUN or filter this image is mapped to and remove it
				for(Iterator chls = parent.getCurrentDevice().HCs.entrySet().iterator(); chls.hasNext() && !got; ){
					Map.Entry en = (Map.Entry)chls.next();
					DummyChannel chl = (DummyChannel)en.getValue();
					// Channels with no primary or secondary IDs, or whose physical number differs
					// from the mapped channel, cannot hold this mapping and are skipped.
					if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty() || chl.getChannelPhysicalNum() != chlNo)
						continue;
					DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
					DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
					chl.pscsiid.values().toArray(pids);
					chl.sscsiid.values().toArray(sids);
					DummySCSIID scsi;
					// Primary and secondary IDs are walked as one sequence: with 3 primary and 2
					// secondary IDs, j runs 0 to 4, where j 0 to 2 reads pids and j 3 and 4 read
					// sids[0] and sids[1].
					for (int j = 0; j < chl.pscsiid.size()+chl.sscsiid.size() && !got; j++)
					{
						if (j < chl.pscsiid.size()) {
							scsi = pids[j];
						} else {
							scsi = sids[j-chl.pscsiid.size()];
						}
						if (scsi.scsiid == id) {
							DummyLun lun;
							for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun && !got; i++)
							{
								lun = scsi.dummylun[i];
								if (lun.lunno == lunNo)
								{
									// A plain mapping matches only a LUN that is not extended; a
									// filter mapping matches only an extended LUN, and the filter
									// is found by its position in the LUN's filter list.
									if(!lun.extended && filterNo == -1){
											scsi.removelun(lunNo, chl.logicalNum, lun.partitionno, parent);
											got = true;
											reinit();
									}
									else if (lun.extended && filterNo >= 0) {
										int fIdx = 0;
										DummyFilter filter;
										for (Iterator filters = lun.Filters.iterator(); filters.hasNext() && !got;) {
											filter = (DummyFilter)filters.next();
											if (fIdx == filterNo) {
													lun.removefilter(chl.logicalNum, id, fIdx, filter);
													got = true;
													reinit();
											}
											fIdx++;
										}
									}
								}
							}
						}
					}
				}
				// The host LUN view is refreshed even when no matching mapping was found.
				parent.hostlunpanel.refresh();
			}
	}else if(e.getActionCommand().equals("rollback")){
		 int status = selectedBAT.getCodeOfCanDoOp("rollBack");
		 // Rollback status codes other than 1 each have their own warning and stop here; any code
		 // not listed falls through to the rollback.
		 if (status == 6) {
			 msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgRollBackInProgress")+" .",
	    			 			   parent.getProperty("MessageTitleWarning"), //Warning
	    			  	  		  2);
    		return;
		 }

		 else if (status == 7) {
			 msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgRollBackSSMapped")+" .",
	    			 			   parent.getProperty("MessageTitleWarning"),
	    			  	  		   2);
    		return;
		 }
		 else if (status == 8) {
			 msg.showMessageDialog( parent.getProperty("configSnapshotPanel_msgRollbackUnmapFirst")+" .",
	    			 				parent.getProperty("MessageTitleWarning"), //Warning
	    			 				2);
				return;
		}
		else if (status == 9) {
			 msg.showMessageDialog( parent.getProperty("configSnapshotPanel_msgRollBackSSasSrcVS")+" .",
	    			 				parent.getProperty("MessageTitleWarning"), //Warning
	    			 				2);
				return;
		}
		else if (status == 16) {
			 msg.showMessageDialog( parent.getProperty("configSnapshotPanel_msgRollBackSSasDestVS")+" .",
	    			 				parent.getProperty("MessageTitleWarning"), //Warning
	    			 				2);
				return;
		}

		else if (status == 17) {
			 msg.showMessageDialog( parent.getProperty("configSnapshotPanel_msgRollBackSMPLimit")+" .",
					 				parent.getProperty("MessageTitleWarning"),
					 				2);
				return;
		}
		 // A lock-check failure is only printed, and the rollback still goes ahead.
		 try {
			 parent.getCurrentDevice().realDevice.getAgent().checkLocked(parent.getCurrentDevice().realDevice.deviceID);
		 } catch (AgentException e1) {
			 e1.printStackTrace();
		 }
		 parent.m_freezeDlg.setModal(true);
		 parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_SMPTable_RollBackInProgress") + ": " + selectedBAT.getRealBAT().getBATIdString());
		 // The rollback runs on a worker thread while the modal freeze dialog blocks the UI; the
		 // worker hides the dialog both on failure and when it finishes.
		 new SwingWorker() {
			 public Object construct() {
				 try {
					 selectedBAT.rollback();
				 } catch (Exception e) {
					 e.printStackTrace();
					 Tool.printDebugMsg(e);
					 parent.m_freezeDlg.setVisible(false);
					 msg.showMessageDialog(parent.getProperty("SplitMirror_RollbackFailed")+" !",
							 parent.getProperty("MessageTitleError"),
							 0);
				 }
				 parent.m_freezeDlg.setVisible(false);
				 return this;
			 }
		 }.start();
		 parent.m_freezeDlg.setVisible(true);

    }
	else if (e.getActionCommand().equals("volcpy")) {
		// at most 16 split mirror pairs
		if (parent.getCurrentDevice().SMPs.size() >= 16) {
			msg.showMessageDialog( (parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit")).replaceAll("#VP_LIMIT#", String.valueOf(16)) + "!",
					parent.getProperty("MessageTitleWarning"),//warning
					2);
			return;
	    }

    	try{
    		parent.volumeCopyMirrorPane.createSMSFrame.createSrcDataStep1( selectedBAT );
	    }catch (Exception ex) {
	      msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgVolcpySASFail"),
	    		         parent.getProperty("MessageTitleError"),
	    		         0);
	    }
	    // The mirror frame is shown even when preparing the source data failed.
	    parent.volumeCopyMirrorPane.createSMSFrame.show(3, 2, 2);
    }
}

}
