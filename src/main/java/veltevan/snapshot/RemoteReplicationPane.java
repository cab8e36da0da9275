/*
 * A Swing panel that lists the current device's remote replication pairs in a table and shows the
 * source and target details of the pair that is clicked. Each table row stores only a key string.
 * The model resolves that key through ToolLib.getVirtualSMP on every cell read, so the displayed
 * values follow the live SMP objects. A right-click popup is rebuilt from the selected pair's
 * state each time it opens, and it sends create, delete, map, unmap, rename, sync, async, split,
 * pause/resume and switch actions to the inner Handler. A polling thread refreshes the listed
 * pairs every 30 seconds while the pane is in the window, and the tree listener loads the pane
 * into the main view.
 */
package veltevan.snapshot;

import jalterix.EIException;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotException;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.SMPDialogInput;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.tool.ToolLib;
import veltevan.view.layout.PanelTitle;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

/**
 * Implements JobCreater so that pairs still synchronizing can be posted to the device job pool.
 * Implements SetTextCall so that its labels can be re-read from the localized properties.
 */
public class RemoteReplicationPane extends JPanel implements
        JobCreater ,SetTextCall
{
	/**
	 * Main frame that supplies localized strings, the current device model, the shared freeze and
	 * loading dialogs and the host LUN panel; nearly every method here goes through it.
	 */
	MainFrame parent;
			
	/**
	 * Message helper taken from the main frame when the pane is built; used for most warnings and
	 * confirmations.
	 */
	JOptionPanel msg;
	
	/**
	 * Created with the pane; every popup menu item forwards its action to one of its methods.
	 */
	Handler handler = new Handler();
	
	/**
	 * Navigation tree node whose label is the same localized string that NaviTreeSelectionListener
	 * compares against to decide when to show this pane.
	 */
	DefaultMutableTreeNode rootNode;
	   
	NaviTreeSelectionListener treeListener;
   
	/**
	 * Title bars for the pair table and the two detail tables; jbInit creates them and setText
	 * refreshes their text.
	 */
	PanelTitle                panTitleVolumeCopyMirrorPairs;
	PanelTitle                panTitleSourceDetails;
	PanelTitle                panTitleTargetDetails;

	//Main Panel
    private JPanel jPanelVolumeCopyMirrorPairs = null;
    private JPanel jPanelSourceDetails = null;
    private JPanel jPanelTargetDetails = null;
    
    //child of Main Panel
    private GroupBox   groupBoxTop           = null;
    private GroupBox   groupBoxBottom1       = null;
    private GroupBox   groupBoxBottom2       = null;
    
    //child of groupBoxTop/1/2
    private JScrollPane         jTopPanel    = null;
    private JScrollPane         jBottomPanel1= null;
    private JScrollPane         jBottomPanel2= null;

    Vector colMirrorPair=null;
    Vector colSourceDetail=null;
    Vector colTargetDetail=null;
	private JTable jTableSMP = null;
  	private JTable jTableSourceDetail = null;
  	private JTable jTableTargetDetail = null;
  	private DefaultTableModel defaultTableModelSMP = null;
  	private DefaultTableModel defaultTableModelSourceDetail = null;
  	private DefaultTableModel defaultTableModelTargetDetail = null;
  	/**
  	 * Context menu for the pair table, created once and refilled by getJPopupMenu1 every time it
  	 * is shown.
  	 */
  	private JPopupMenu jPopupMenu1 = null;
  	private JMenuItem jMenuItemCreateVC = null;
  	private JMenuItem jMenuItemCreateVM = null;
  	private JMenuItem jMenuItemDelete = null;
   	private JMenuItem jMenuItemMapSourceA = null;
  	private JMenuItem jMenuItemMapSourceB = null;
   	private JMenuItem jMenuItemMapTargetA = null;
  	private JMenuItem jMenuItemMapTargetB = null;
   	private JMenuItem jMenuItemSetName = null;
  	private JMenuItem jMenuItemSync = null;
  	private JMenuItem jMenuItemAsync = null;
  	private JMenuItem jMenuItemSplit = null;
  	private JMenuItem jMenuItemPauseResume = null;
  	private JMenuItem jMenuItemSwitch = null;
	/**
	 * Submenu with one unmap entry per LUN mapping of the selected pair's source or target SMS,
	 * rebuilt on every popup.
	 */
	private JMenu jMenuUnmap = null;
	private JMenu jmenuLunMap_mnu = null;
  	
	/**
	 * Dialog opened by both create actions; built in jbInit with this pane and released by
	 * dialogDispose.
	 */
	CreateRemoteReplicationFrame createRemoteReplicationFrame;
	
	CreateSMPDialog createSMPDialog;
	
	/**
	 * Name and priority dialog, replaced by a new instance on every rename.
	 */
	SMPDialogInput dialogName;

	/**
	 * Background refresher; registered with the main frame and started in the constructor, paused
	 * and resumed as the pane leaves and rejoins the window.
	 */
	private RemoteReplicationPane_pollingThread pollingThread = new RemoteReplicationPane_pollingThread();
	
	/**
	 * One shared renderer for all visible pair columns; it colors each row by whether both SMS
	 * ends still exist.
	 */
	private SMPColorRenderer colorRender = new SMPColorRenderer();
	
    /**
     * Order matters here: jbInit creates the titles, tables and tree node that refresh and setText
     * use, and the polling thread starts only after the table holds rows. Any exception is only
     * printed, so a failure leaves a partly built pane, and the thread is not started if the
     * failure comes before it.
     */
    public RemoteReplicationPane(MainFrame p) {
    	parent = p;
    	msg = parent.msg;
        try{
            jbInit();
            refresh();
            setText();
            initValue();
   	        parent.registerThread(pollingThread, "RemoteVCVMPollingThread");

            pollingThread.setContinue();
            pollingThread.start();
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    }


    /**
     * Posts a job-pool entry for every pair of the current device whose sync is in progress; pairs
     * not syncing are skipped. Each job starts now and is predicted to end 20 seconds later (start
     * time plus 20*1000 ms). The job key carries the SMP uid, and the job is marked not abortable.
     * Called after a sync is paused or resumed.
     */
    public void createPreviousJob(){
    	Iterator iter = parent.getCurrentDevice().SMPs.values().iterator();
		while(iter.hasNext()){
			DummySMP dsmp = (DummySMP)iter.next();
			if(dsmp.getRealSMP().syncIsInProgress()){
				boolean abortable = true;
				JobKeyObject jobKey = null;
				String description = "";
				Date start = new Date();
				long sec = start.getTime() +20*1000 ;
				Date predict = new Date(sec);
				// The localized message holds the placeholder #SMP_ID#, which is replaced by the
				// pair's id string.
				description = parent.getProperty("SplitMirror_Msg_Syning")
					.replaceAll("#SMP_ID#",dsmp.getRealSMP().getSMPIdString());
				jobKey = new JobKeyObject(
					4,
					32,
					208,
					dsmp.getRealSMP().getSMPUid(),
					this);
				abortable = false;

				parent.getCurrentDevice().JobPool.addJob(4, description, start, predict, jobKey, abortable);					
			}
		}
    	
    }
	//required by JobCreater
	public void jobAbort(JobKeyObject jobKey){
	}
	/**
	 * Job pool callback; nothing is done when a job posted here finishes, and jobAbort above is
	 * empty as well.
	 */
	public void jobFinish(JobKeyObject jobKey){
	}	


    
    /**
     * Rebuilds the pair table from the device. It empties the pair table and both detail tables,
     * asks the device to rebuild its SMP wrappers, then adds one key row for each pair that passes
     * the filter. Because the detail tables are cleared too, nothing is shown in them until a row
     * is clicked again.
     */
    public void initValue()
    {
        int i;
  		// Rows are removed from the last index down so the remaining indices stay valid; removing
  		// upward would skip every other row.
  		for (i=getDefaultTableModelSMP().getRowCount()-1; i>=0; i--){
  			getDefaultTableModelSMP().removeRow(i);
  		}   	
  		for (i=((DefaultTableModel)getJTableSourceDetail().getModel()).getRowCount()-1; i>=0; i--){
  			((DefaultTableModel)getJTableSourceDetail().getModel()).removeRow(i);
  		}   	
  		for (i=((DefaultTableModel)getJTableTargetDetail().getModel()).getRowCount()-1; i>=0; i--){
  			((DefaultTableModel)getJTableTargetDetail().getModel()).removeRow(i);
  		}   	
  		
  		// Runs before the SMPs map is read so the loop below walks the device's rebuilt set of
  		// pairs.
  		parent.getCurrentDevice().initDummySMP();
  		
  		Iterator i1 = parent.getCurrentDevice().SMPs.values().iterator();
  		
  		while(i1.hasNext())
  		{
  			DummySMP smp = (DummySMP)i1.next();
  			// Only non-virtual pairs that ToolLib reports as involving a remote media extent, and
  			// whose source SMS does not satisfy isSrcSMSBAT, are listed.
  			if(!smp.getRealSMP().isVirtualSMP() &&
  					ToolLib.isSMPwithRemoteMe(parent,smp.getRealSMP())
  					&&!ToolLib.isSrcSMSBAT(parent,smp.getRealSMP())){
  				// The key is the device uid, agent IP and SMP uid joined by '/'. Every reader
  				// splits it back into three parts for ToolLib.getVirtualSMP; no other column is
  				// stored.
  				getDefaultTableModelSMP().addRow(
  						new Object[]{
  								new String(smp.getRealSMP().device.uid+"/"+smp.getRealSMP().device.getAgent().ip+"/"+smp.getRealSMP().getSMPUid())
  						});
  					
  			}
  		}
    }
    
    /**
     * Reloads the rows, then revalidates and repaints so the layout picks up a changed row count.
     */
    public void refresh()    {
        initValue();
    	revalidate();
    	repaint();
    }

    
    /**
     * Lays the pane out on a two-column GridBag. The pair table panel fills row 0 across both
     * columns, and the source and target detail panels share row 1 side by side. Vertical weights
     * of 0.5 split the height evenly between the two rows. The tree node, tree listener, create
     * dialogs and titles are also created here, before the panel getters that place the titles
     * run.
     */
    void jbInit() throws Exception
    {
    	
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.weightx = 0.5;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.insets = new Insets(-5,0,0,0);
        gridBagConstraints2.weighty = 0.5;               
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.5;
        // A right inset of -10 lets the source panel extend 10 pixels past its cell into the
        // target panel's column, and a top inset of -5 raises it toward the pair panel.
        gridBagConstraints1.insets = new Insets(-5,0,0,-10);
        gridBagConstraints1.gridy = 1;               
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 0.5;
        // Top and left insets of -10 and -5 push the pair panel beyond the top and left edges of
        // its cell.
        gridBagConstraints.insets = new Insets(-10,-5,0,0);
        gridBagConstraints.gridy = 0;               
        rootNode = new DefaultMutableTreeNode(parent.getProperty("configRemoteReplicationString"));
        treeListener = new NaviTreeSelectionListener();
        this.setLayout(new GridBagLayout());
	    this.setPreferredSize(new Dimension(300, 400));
	    this.setSize(new Dimension(407, 400));
        createRemoteReplicationFrame = new CreateRemoteReplicationFrame(parent,this);
   	    createSMPDialog = new CreateSMPDialog(parent);
	    
        panTitleVolumeCopyMirrorPairs = new PanelTitle(parent, parent.getProperty("RemoteReplication_table_remoteReplicationPair"));
        panTitleSourceDetails     = new PanelTitle(parent, parent.getProperty("volumeCopyMirrorPane_table_sourceDetail"));
        // The target title carries a leading space, and setText keeps the same form.
        panTitleTargetDetails     = new PanelTitle(parent, " "+parent.getProperty("volumeCopyMirrorPane_table_targetDetail"));      
         
        this.add(this.getPanelVolumeCopyMirrorPairs(), gridBagConstraints);
                
        this.add(this.getPanelSourceDetails(), gridBagConstraints1);
                
        this.add(this.getPanelTargetDetails(), gridBagConstraints2);

        revalidate();
        repaint();
        
    }

  	/**
  	 * Re-reads every label from the localized properties. The tree node label must equal the
  	 * string NaviTreeSelectionListener compares against, so both use
  	 * configRemoteReplicationString.
  	 */
  	public void setText(){
	    rootNode.setUserObject(parent.getProperty("configRemoteReplicationString"));
        panTitleVolumeCopyMirrorPairs.setTitle(parent.getProperty("RemoteReplication_table_remoteReplicationPair"));
        panTitleSourceDetails.setTitle(parent.getProperty("volumeCopyMirrorPane_table_sourceDetail"));
        panTitleTargetDetails.setTitle(" "+parent.getProperty("volumeCopyMirrorPane_table_targetDetail"));
  	}
    /**
     * Opens the shared LUN mapping frame for the SMS that mapActionPerformed stored with
     * setMapObj, listing host channels for the primary or secondary side per the argument. The
     * frame's LD/LV entry and partition are preselected from the SMS and locked, so the user picks
     * only the host side. The stored map object must be a DummySMS, or the casts throw.
     */
    public void lunMapWithSMS(boolean primary){
		Object mapObj = parent.hostlunpanel.lunframe.getMapObj();
		Object objLdLv = null;
		// Looks the id up as an LD first and falls back to an LV when no LD has it.
		objLdLv = parent.getCurrentDevice().getLd(((DummySMS)mapObj).getRealSMS().getLdLvId());
		if(objLdLv == null){
			objLdLv = parent.getCurrentDevice().getLv(((DummySMS)mapObj).getRealSMS().getLdLvId());		
		}
			
		parent.hostlunpanel.lunframe.setHostChannelList(parent.getCurrentDevice().HCs, primary,false);
		parent.hostlunpanel.lunframe.pack();
		// Modal, so the setVisible(true) call further down blocks until the user closes the frame.
		parent.hostlunpanel.lunframe.setModal(true);
		parent.hostlunpanel.lunframe.jButton6.setVisible(true);
		parent.hostlunpanel.lunframe.show(0, false);
		// Finds the LD or LV entry whose id equals the SMS's LD/LV id; the first match selects
		// that list row and the SMS's partition index, then ends the scan. Entries of any other
		// type are skipped.
		for(int i = 0; i < parent.hostlunpanel.lunframe.allLdLvListModel.size(); i++){
			Object obj = parent.hostlunpanel.lunframe.allLdLvListModel.elementAt(i);
			if(obj instanceof DummyLD){
				DummyLD dummyLd = (DummyLD)obj;
				if(mapObj instanceof DummySMS){
					DummySMS objSMS = (DummySMS)mapObj;
					if(dummyLd.getId() == objSMS.getRealSMS().getLdLvId()){
						parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
						parent.hostlunpanel.lunframe.partitionpanel.setPartition(dummyLd);
						parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummySMS)mapObj).getRealSMS().getPartitionIndex());
						break;
					}
				}
			}
			else if (obj instanceof DummyLV){
				DummyLV dummyLv = (DummyLV)obj;
				if(mapObj instanceof DummySMS){
					DummySMS objSMS = (DummySMS)mapObj;					
					if(dummyLv.getId() == objSMS.getRealSMS().getLdLvId()){
						parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
						parent.hostlunpanel.lunframe.partitionpanel.setPartition(dummyLv);					
						parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummySMS)mapObj).getRealSMS().getPartitionIndex());
						break;
					}
				}
			}
		}
		// Locks the LD list and partition panel so the preselected source cannot be changed while
		// the frame is open.
		parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(false);
		parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(false);
		parent.hostlunpanel.lunframe.partitionpanel.setModifiable(0);
		parent.hostlunpanel.lunframe.jButton5.setVisible(true);
		parent.hostlunpanel.lunframe.jButton6.setVisible((parent.getCurrentDevice().showFilterPanel()));
		String id = "";
		id = ((DummySMS)mapObj).getRealSMS().getSMSIdString();
		parent.hostlunpanel.lunframe.groupBox15.setLabel(parent.getProperty("configSnapshotPanel_lunFramMapping"));
		parent.hostlunpanel.lunframe.groupBox10.setLabel(parent.getProperty("configSnapshotPanel_SMSPartitionInfo")+" ID"+id.toUpperCase() +".");
		// Blocks here while the modal frame is shown. The three calls after it run once the frame
		// closes and re-enable the list and partition panel for other users of the shared frame.
		parent.hostlunpanel.lunframe.setVisible(true);				
		parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(true);
		parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(true);
		parent.hostlunpanel.lunframe.partitionpanel.setModifiable(1);
    }

    
    /**
     * Holds the action bodies of every popup menu item. Most of them return silently on an empty
     * pair table and warn when no row is selected, then check the pair's state before calling the
     * SMP.
     */
    class Handler{
    	
    	
    /**
     * Opens the create dialog only when the device has at least one LD or LV, and warns otherwise.
     * The VM variant below differs only in the last argument passed to show.
     */
    public void createVCActionPerformed(ActionEvent e) {
        if (parent.getCurrentDevice().lstmodLdLvAll.size() > 0){
        	createRemoteReplicationFrame.show(2,1,2);
        }else{
        	msg.showMessageDialog(parent.getProperty("RemoteReplication_Msg_noLDExist"), parent.getProperty("notificationDialogTitle_Warning"),
     			JOptionPane.WARNING_MESSAGE);
        }
    }

    public void createVMActionPerformed(ActionEvent e) {
        if (parent.getCurrentDevice().lstmodLdLvAll.size() > 0){
        	createRemoteReplicationFrame.show(2,1,1);
        }else{
        	msg.showMessageDialog(parent.getProperty("RemoteReplication_Msg_noLDExist"), parent.getProperty("notificationDialogTitle_Warning"),
     			JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * Deletes the selected pair after confirmation, then its SMS ends. The work runs in a
     * SwingWorker while the modal freeze dialog is shown. The worker is started before
     * setVisible(true) because that call blocks the event thread until the worker hides the
     * dialog.
     */
    public void deleteActionPerformed(ActionEvent e) {
        if(getJTableMirrorPair().getRowCount()==0)
        	return;
        
		if (msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_askDelVP") + " ?",
				parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			try {
				parent.m_freezeDlg.setModal(true);
				parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingSMP"));
                new SwingWorker() {
                    public Object construct() {
                    	try {
    						// The SMS references are saved before delMe so they can still be
    						// cleaned up once the pair itself is gone.
    						SMP smp = getSelectedSMP();    						
    						SMS tempSrcSMS = smp.sourceSMS;
    						SMS tempDstSMS = smp.destinationSMS;
							smp.delMe();    							
    							try {
									// poll until refreshing the SMP fails
									while (true) {
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// The loop has no break and ends only when this refresh
										// throws; the catch below takes that as the pair being
										// gone. An interrupted sleep is printed and polling goes
										// on every 500 ms.
										smp.device.refreshEIObjectData(smp);
										if (smp.getCreateTime() == 0
												|| smp.getCreateTime() == -1)
											continue;
									}
    							} catch (Exception ex) {// SMP is gone, clean up its SMSs
    								// Reloads all SMS and SMP objects so the list read next holds
    								// only the pairs that still exist.
    								parent.getCurrentDevice().realDevice.initAllSMSAndSMP();
									ArrayList SMPList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(32);
									boolean foundAnotherSrcSMS = false;
									if (tempSrcSMS != null) {
										// keep the source SMS if another SMP still uses it
										for (Iterator i = SMPList.iterator(); i.hasNext();) {
											SMP existedSMP = (SMP) i.next();
											// Sharing is judged by equal affiliated logical media
											// id values. Pairs whose source is null are ignored,
											// and the first match stops the scan.
											if (existedSMP.sourceSMS != null && (existedSMP.sourceSMS.getAffLogicalMediaId() == tempSrcSMS.getAffLogicalMediaId())) {
												foundAnotherSrcSMS = true;
												break;
											}
										}											
									}
									if (!foundAnotherSrcSMS && tempSrcSMS != null) {
										tempSrcSMS.delMe();
									}
									if (tempDstSMS != null) {
										// always delete the destination SMS
										tempDstSMS.delMe();
									}
									// Hidden here on success. An exception thrown by the SMS
									// deletions above propagates to the outer catches, which also
									// hide the dialog.
									parent.m_freezeDlg.setVisible(false);
    							}
					} catch (EIException ei) {
						parent.m_freezeDlg.setVisible(false);
						// Status 1 gets its own message; any other EIException only closes the
						// dialog without telling the user.
						if (ei.status == 1) {
							msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
									parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
						}
					} catch (Exception e) {
						Tool.printDebugMsg(e);
						e.printStackTrace();
						parent.m_freezeDlg.setVisible(false);
						msg.showMessageDialog(parent.getProperty("SplitMirror_DelSMPFailed") + " !",
								parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
					}
					return this;
				    }
                }.start();
				parent.m_freezeDlg.setVisible(true);
			} catch (Exception ex) {
				ex.printStackTrace();
				msg.showMessageDialog(parent.getProperty("SplitMirror_DelSMPFailed") + " !",
						parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
    }  
    
    /**
     * Maps the selected pair's source SMS (isSrc true) or target SMS to a host LUN through the
     * shared LUN frame; isPrimary picks the controller side offered. The DummySMS wrapper is
     * matched by identity against the pair's real SMS. When several wrappers match, the last one
     * wins; when none match, it stays null.
     */
    public void mapActionPerformed(ActionEvent e, boolean isPrimary, boolean isSrc) {
		if (getJTableMirrorPair().getRowCount() == 0)
			return;

		SMP smp = getSelectedSMP();
		if (smp == null) {
			msg.showMessageDialog(
					parent,
					parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
					parent.getProperty("MessageTitleInfo"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		DummySMS selectedSMS = null;
		if(isSrc){
			for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext();){
				DummySMS tempSMS = (DummySMS)i.next();
				if(tempSMS.getRealSMS() == smp.sourceSMS)
					selectedSMS = tempSMS;
			}
		}
		else{
			for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext();){
				DummySMS tempSMS = (DummySMS)i.next();
				if(tempSMS.getRealSMS() == smp.destinationSMS)
					selectedSMS = tempSMS;
			}
		}
		// Only the target of a remote pair puts the LUN frame into remote mode with that SMS.
		if (ToolLib.isSMPwithRemoteMe(parent, smp) && !isSrc){
			parent.hostlunpanel.lunframe.setMapFromRemoteMe(true);
			parent.hostlunpanel.lunframe.setRemoteSMS(selectedSMS);
		}
		parent.hostlunpanel.lunframe.setMapObj(selectedSMS);
		
		//===lunMap===
		parent.remoteReplicationPane.lunMapWithSMS(isPrimary);
		// Reached only after the modal LUN frame has closed. lunMapWithSMS above opens that frame,
		// and it is called through the main frame's reference to this pane, which must be this
		// instance.
		selectedSMS.initModels();
		
	}
	
	/**
	 * Removes one LUN mapping chosen from the Unmap submenu. The action command names the side and
	 * an index into that SMS's getLunMap vector; for example "UNMAP_Target 2" picks the target SMS
	 * and its entry 2. Each entry is {channel, SCSI id, LUN, filter}, with -1 as the filter for a
	 * plain mapping.
	 */
	public void unmapActionPerformed(ActionEvent e) {
		if (getJTableMirrorPair().getRowCount() == 0)
			return;

		SMP smp = getSelectedSMP();
		if (smp == null) {
			msg.showMessageDialog(
					parent,
					parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
					parent.getProperty("MessageTitleInfo"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (msg.showConfirmDialog(parent.getProperty("RemoteReplication_Msg_unmapFilter") + " ?", 
				parent.getProperty("notificationDialogTitle_Question"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
			return;
		}		
		
		DummySMS selectedSMS = null;
		// Any command that does not start with UNMAP_SRC is treated as the target side.
		if(e.getActionCommand().startsWith("UNMAP_SRC")){	
			for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext();){
				DummySMS tempSMS = (DummySMS)i.next();
				if(tempSMS.getRealSMS() == smp.sourceSMS)
					selectedSMS = tempSMS;
			}
		}
		else{
			for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext();){
				DummySMS tempSMS = (DummySMS)i.next();
				if(tempSMS.getRealSMS() == smp.destinationSMS)
					selectedSMS = tempSMS;
			}
		}
		
		// Parses the number after the first space: in "UNMAP_Target 2" the space is at index 12,
		// so substring(13) gives "2".
		int spaceIdx = e.getActionCommand().indexOf(" ");
		int idx = Integer.parseInt(e.getActionCommand().substring(spaceIdx + 1, e.getActionCommand().length()));
		
		//===unmap===
		Vector mapTo = selectedSMS.getLunMap();
		int[] data = (int[]) mapTo.get(idx);
		int chlNo = data[0]; int id = data[1]; int lunNo = data[2]; int filterNo = data[3];
		boolean got = false;
		// Searches host channels for the one with the mapped physical number that has any primary
		// or secondary SCSI ids. The got flag stops every nested loop after the first removal.
		for (Iterator chls = parent.getCurrentDevice().HCs.entrySet().iterator(); chls.hasNext() && !got;) {
			Map.Entry en = (Map.Entry) chls.next();
			DummyChannel chl = (DummyChannel) en.getValue();
			if ((chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) || chl.getChannelPhysicalNum() != chlNo)
				continue;
			DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
			DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
			chl.pscsiid.values().toArray(pids);
			chl.sscsiid.values().toArray(sids);
			// Primary and secondary ids are walked as one range. With 2 primary ids and 1
			// secondary id, j = 0 and 1 read pids and j = 2 reads sids[0].
			for (int j = 0; j < chl.pscsiid.size() + chl.sscsiid.size() && !got; j++) {
				DummySCSIID scsi ;
				if (j < chl.pscsiid.size()) 
					scsi = pids[j];
				else 
					scsi = sids[j - chl.pscsiid.size()];
				if (scsi.scsiid == id) {
					// Scans LUN slots from lowlun to maxlun for the mapped LUN number.
					for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun && !got; i++) {
						DummyLun lun = scsi.dummylun[i];
						if (lun.lunno == lunNo) {
							// A plain mapping is removed only from a non-extended LUN with filter
							// -1. A filtered mapping is removed only from an extended LUN, where
							// the filter is found by counting through lun.Filters up to position
							// filterNo. Any other combination removes nothing.
							if (!lun.extended && filterNo == -1) {
								scsi.removelun(lunNo, chl.logicalNum, lun.partitionno, parent);
								got = true;
								initValue();						
							} else if (lun.extended && filterNo >= 0) {
								int fIdx = 0;
								for (Iterator filters = lun.Filters.iterator(); filters.hasNext() && !got;) {
									DummyFilter filter = (DummyFilter)filters.next();
									if (fIdx == filterNo) {
										lun.removefilter(chl.logicalNum, id, fIdx, filter);
										got = true;
										initValue();
									}
									fIdx++;
								}
							}
						}
					}
				}
			}
		}
        
        // Runs whether or not a mapping was found, so the host LUN view always reloads.
        parent.hostlunpanel.refresh();
 	}
	
    /**
     * Edits the pair's name and priority in one dialog. The stored priority maps to the combo
     * index as (priority - 1) / 2, so priority 5 shows as index 2 and priority 1 as index 0.
     */
    public void setNameActionPerformed(ActionEvent e) {
        if(getJTableMirrorPair().getRowCount()==0)
        	return;
        
    	SMP smp = getSelectedSMP();
    	
    	SMS tempSrcSMS = smp.sourceSMS;
    	SMS tempDstSMS = smp.destinationSMS;
    	
   		dialogName = new SMPDialogInput(parent, 
   				parent.getProperty("txtDialogInput_Title_InputNamePriority"),
   				parent.getProperty("txtDialogInput_Label_InputName") + ":",
				parent.getProperty("txtDialogInput_Label_InputPriority") + ":");
   		
   		String originName = smp.getName();
		int originPriority = smp.getPriority();
		dialogName.InputField.setText(originName);
		dialogName.priorityComboBox.setSelectedIndex((originPriority-1)/2);
   		
		String s[] = new String[2];
		
		{
			// Names longer than 16 characters are rejected with a warning, and nothing is written.
			s = dialogName.Show();

			if(s[0].length()>16){
				msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_VMNaming2Long")+" !", parent.getProperty("notificationDialogTitle_Warning"),
	        			JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (dialogName.flagCancel)
				return;
			try {
				// Each field is written only when it changed; the name is set under the first
				// predefined attribute code.
				if(!s[0].equals(originName)){
					smp.setName(dataServiceCode.preDefinedObjAttribute[0], s[0]);
				}
				// The returned number n is stored as priority n * 2 + 1, so 0 gives 1 and 2 gives
				// 5. A non-numeric value throws and shows the naming failure message.
				if (Integer.valueOf(s[1]).intValue() * 2 + 1 != originPriority) {
					smp.setPriority(Integer.valueOf(s[1]).intValue() * 2 + 1);
				}
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_VMNamingFailed") + " !",
						parent.getProperty("MessageTitleError"),
	        			JOptionPane.ERROR_MESSAGE);
                return;
			}

		}
    }
  
    /**
     * Starts a resync of the selected mirror pair. canDoOp("reSync") returns 0 when the resync is
     * allowed, and each listed nonzero code picks its own warning text. An unlisted nonzero code
     * still blocks the operation but shows an empty warning.
     */
    public void syncActionPerformed(ActionEvent e) {
        if(getJTableMirrorPair().getRowCount()==0)
        	return;
          
    	SMP smp = getSelectedSMP();
    	if(smp == null){
    		msg.showMessageDialog(
    				parent,
    				parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
    				parent.getProperty("MessageTitleInfo"),
    				JOptionPane.INFORMATION_MESSAGE);
    		return;
    	}
    	
	  	int code = smp.canDoOp("reSync");
	  	
	  	String ret="";

	  	switch(code){
	  		case 0:
	  			break;
	  		case 8:
	          	ret = parent.getProperty("message_DestSMSMapped");
	          	break;       
	        case 2:
	          	ret = parent.getProperty("message_SyncingCannotSync");
	          	break;       
	        case 7:
	          	ret = parent.getProperty("message_VCCannotSync");
	          	break;       
	    	case 9:
	          	ret = parent.getProperty("message_SyncNotComplete");
	          	break;       
	        case 4:
	          	ret = parent.getProperty("message_SrcShutdownCannotSync");
	          	break;       
	        case 5:
	          	ret = parent.getProperty("message_TargetShutdownCannotSync");
	          	break;         
	        case 6:
	          	ret = parent.getProperty("message_SrcSMSSizeTooLarge");
	          	break;       
	        case 13:
	          	ret = parent.getProperty("message_ScheduledAsync");
	          	break;
	        default:
	      		break;
	  	}
	  	
		if (code != 0) {
			JOptionPane.showMessageDialog(
					parent,
					ret,
					parent.getProperty("MessageTitleWarning"),
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if(smp.isVolumeCopy()){//volume copies should never sync
			msg.showMessageDialog(
					parent,
					parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
					parent.getProperty("MessageTitleInfo"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
	
		try{
			// Runs on the event thread with no freeze dialog, so the UI waits until this call
			// returns.
			smp.setOp(6);

		}catch(Exception ex){
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			msg.showMessageDialog(parent,
					parent.getProperty("volumeCopyMirrorPane_Msg_StartSyncFailed")+" !",
					parent.getProperty("MessageTitleError"),
	  				JOptionPane.ERROR_MESSAGE);
		}
     
    }    

    
    /**
     * Starts asynchronous replication of the selected mirror pair, but only when
     * canDoOp("reAsync") returns 0 and the pair is not a volume copy; codes 15, 4 and 12 have
     * their own warnings.
     */
    public void asyncActionPerformed(ActionEvent e) {
        if(getJTableMirrorPair().getRowCount()==0)
        	return;

    	SMP smp = getSelectedSMP();
    	if(smp == null){
    		msg.showMessageDialog(
    				parent,
    				parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
    				parent.getProperty("MessageTitleInfo"),
    				JOptionPane.INFORMATION_MESSAGE);
    		return;
    	}
    	
	  	int code = smp.canDoOp("reAsync");
	  	String ret="";

	  	switch(code){
	  		case 0:
	  			break;	
	  		case 15:
	          	ret = parent.getProperty("message_NotSplitYetCannotAsync");
	          	break;       
	  		case 4:
	          	ret = parent.getProperty("message_SrcShutdownCannotSync");
	          	break;       
	  		case 12:
	          	ret = parent.getProperty("message_ScheduledSync");
	          	break;         
	  		default:
	  			break;

	  	}
	  	
		if (code != 0) {
			JOptionPane.showMessageDialog(
				parent,
				ret,
				parent.getProperty("MessageTitleWarning"),
				JOptionPane.WARNING_MESSAGE);
			return;
		}
				
		if(smp.isVolumeCopy()){
			msg.showMessageDialog(
					parent,
					parent.getProperty("RemoteDiskPane_Msg_VolumeCopySelectFirst"),
					parent.getProperty("MessageTitleInfo"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		

		// When either SMS has a SAS smaller than its own size, the user must confirm; only an
		// explicit No answer cancels.
		if (smp.sourceSMS.getSASSize() < smp.sourceSMS.getSize()
				|| smp.destinationSMS.getSASSize() < smp.destinationSMS.getSize()) {
    	if ((msg.showConfirmDialog(
    			parent.getProperty("RemoteReplication_Msg_continueAsync"),
    			parent.getProperty("notificationDialogTitle_Warning"),
    			JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) == JOptionPane.NO_OPTION) {
    		return;
    	}
		}

    	// Same freeze-dialog pattern as delete: the worker runs setOp(5) and hides the dialog,
    	// while setVisible(true) below blocks the event thread until then.
    	try{
    		parent.m_freezeDlg.setModal(true);
    		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_asyncingSMP"));
        	new SwingWorker() {
        		public Object construct() {
        			try {
        				smp.setOp(5);
        			} catch (Exception ex) {
        				parent.m_freezeDlg.setVisible(false);
        				ex.printStackTrace();
        				//0xFFFE filter error
        				//0xFFFD flush failed
        				//0xFFFC file system locked
        				//0xFFFB flush timeout
        				if(ex instanceof SnapshotException){
        					// A SnapshotException whose status is not one of these four shows no
        					// message. Exceptions of any other type show the generic async failure
        					// message.
        					if(((SnapshotException)ex).status == 0xFFFE){
        						JOptionPane.showMessageDialog(
      								parent,
      								parent.getProperty("RemoteDiskPane_Msg_flush_filterError"),
      								parent.getProperty("MessageTitleError"),
      								JOptionPane.ERROR_MESSAGE);
        					}
        					else if(((SnapshotException)ex).status == 0xFFFD){
        						JOptionPane.showMessageDialog(
      								parent,
      								parent.getProperty("RemoteDiskPane_Msg_flush_flushFail"),
      								parent.getProperty("MessageTitleError"),
      								JOptionPane.ERROR_MESSAGE);
        					}
        					else if(((SnapshotException)ex).status == 0xFFFC){
        						JOptionPane.showMessageDialog(
      								parent,
      								parent.getProperty("RemoteDiskPane_Msg_flush_fsLocked"),
      								parent.getProperty("MessageTitleError"),
      								JOptionPane.ERROR_MESSAGE);
        					}
        					else if(((SnapshotException)ex).status == 0xFFFB){
        						JOptionPane.showMessageDialog(
      								parent,
      								parent.getProperty("RemoteDiskPane_Msg_flush_flushTimeout"),
      								parent.getProperty("MessageTitleError"),
      								JOptionPane.ERROR_MESSAGE);
        					}
        				}
        				else{
        					JOptionPane.showMessageDialog(
      								parent,
      								parent.getProperty("SplitMirror_StartAsyncFailed")+" !",
      								parent.getProperty("MessageTitleError"),
      								JOptionPane.ERROR_MESSAGE);
        				}
        			}
        			// Hides the dialog on success as well; in the error path it was already hidden
        			// before the message.
        			parent.m_freezeDlg.setVisible(false);

        			return this;
        		}
        	}.start();

        	parent.m_freezeDlg.setVisible(true);
        } catch (Exception ex) {
			ex.printStackTrace();
			msg.showMessageDialog(parent.getProperty("SplitMirror_StartAsyncFailed") + " !",
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}    
        return;

    }    

    /**
     * Splits the selected mirror pair in a SwingWorker without a freeze dialog, so the event
     * thread is not blocked. The worker reads the selection again when it runs and shows an error
     * box if splitOff throws.
     */
    public void splitActionPerformed(ActionEvent e) {
        if(getJTableMirrorPair().getRowCount()==0)
	        	return;
        SMP smp = getSelectedSMP();
        if(smp == null)
        {
        	msg.showMessageDialog(
        		parent,
        		parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
        		parent.getProperty("MessageTitleInfo"),
        		JOptionPane.INFORMATION_MESSAGE);                          
		return;
        }           
        if(smp.isVolumeCopy()){
        	msg.showMessageDialog(
        			parent,
        			parent.getProperty("RemoteDiskPane_Msg_volumeCopySelectFirst"),
        			parent.getProperty("MessageTitleInfo"),
        			JOptionPane.INFORMATION_MESSAGE);
        	return;
        }
    	new SwingWorker() {
    		public Object construct() {
    			SMP smp = getSelectedSMP();
				try {
					smp.splitOff();
					
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
		        	msg.showMessageDialog(parent,
	        			parent.getProperty("message_SplitOffFailed")+" !",
	        			parent.getProperty("message_title_error"),
	    				JOptionPane.ERROR_MESSAGE);
				}
    			  return this;
    		  }
    	}.start();
    }    

    /**
     * Toggles the sync of the selected pair: it pauses a sync in progress, resumes a paused one,
     * and does nothing otherwise. After either change, createPreviousJob re-posts job entries for
     * every pair whose sync is in progress at that moment.
     */
    public void pauseResumeActionPerformed(ActionEvent e) {
		if (getJTableMirrorPair().getRowCount() == 0)
			return;

		SMP smp = getSelectedSMP();
		if (smp == null) {
			msg.showMessageDialog(parent,
					parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
					parent.getProperty("MessageTitleInfo"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

        if (smp.syncIsInProgress()) {   
			try {
				//only pause the synchronize
				smp.pauseSync();
				createPreviousJob();
			} catch (Exception ex) {
				ex.printStackTrace();
				msg.showMessageDialog(parent,
						parent.getProperty("message_mirrorPairPausedSyncFailed") + " !",
						parent.getProperty("message_title_error"),
						JOptionPane.ERROR_MESSAGE);
			}
		} else {
			if (smp.syncIsPaused()) {
				try {
					//only continue the synchronize
					smp.continueSync();
					createPreviousJob();
				} catch (Exception ex) {
					ex.printStackTrace();
					msg.showMessageDialog(
							parent,
							parent.getProperty("message_mirrorPairContiSyncFailed")
							+ " !",
							parent.getProperty("message_title_error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
    }    
    
    /**
     * Swaps the source and target of the selected pair. canDoOp("switch") returns 0 to switch at
     * once, or 14 to switch only after the user confirms. Codes 9, 10 and 11 show their own
     * warnings, and every other code stops without a message.
     */
    public void switchActionPerformed(ActionEvent e) {
    	if(getJTableMirrorPair().getRowCount()==0)
    		return;
    	SMP smp = getSelectedSMP();
    	if(smp == null){
    		msg.showMessageDialog(
    				parent,
    				parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
    				parent.getProperty("MessageTitleInfo"),
    				JOptionPane.INFORMATION_MESSAGE);
    		return;
    	}

    	int status = smp.canDoOp("switch");
    	switch(status)
    	{
    		case 0:
    		case 14:
    			break;
    		case 9:
    			msg.showMessageDialog(
    					parent,
    					parent.getProperty("volumeCopyMirrorPane_Msg_SyncNotComplete"),
    					parent.getProperty("MessageTitleWarning"),
    					JOptionPane.WARNING_MESSAGE);
    			break;
    		case 10:
				msg.showMessageDialog(
						parent,
						parent.getProperty("volumeCopyMirrorPane_Msg_SwitchSrcMapped"),
						parent.getProperty("MessageTitleWarning"),
						JOptionPane.WARNING_MESSAGE);
				break;
    		case 11:
    			msg.showMessageDialog(
    					parent,
    					parent.getProperty("volumeCopyMirrorPane_Msg_SwitchNotSplit"),
    					parent.getProperty("MessageTitleWarning"),
    					JOptionPane.WARNING_MESSAGE);
				break;
    		default:
    			break;
    	}
    	if(status != 0 && status != 14){
    		return;//cannot switch
    	}
        try
        {
        	if( status == 0){
        		smp.switchSrcTarget();
        	}else{
	        	if(msg.showConfirmDialog(parent.getProperty("RemoteDiskPane_Msg_askSwitchVP"), 
	        			parent.getProperty("notificationDialogTitle_Question"), 
	        			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION){
	        		smp.switchSrcTarget();
	        	}
        	}
        }catch(Exception ex){
        	ex.printStackTrace();
        	msg.showMessageDialog(parent,
        			parent.getProperty("volumeCopyMirrorPane_Msg_SwitchSrcTargetFailed"),
        			parent.getProperty("MessageTitleError"),
    				JOptionPane.ERROR_MESSAGE);
        }
    }

    } 
    
    /**
     * Releases the two create dialogs built in jbInit; each one is skipped if it was never
     * created.
     */
    public void dialogDispose(){
    	if(createRemoteReplicationFrame!=null)
    		createRemoteReplicationFrame.dispose();
    	if(createSMPDialog!=null)
    		createSMPDialog.dispose();    
    }
	//This method initializes jPanelVolumeCopyMirrorPairs			
	//@return javax.swing.JPanel					
	private JPanel getPanelVolumeCopyMirrorPairs() 
    {
        // Title bar on top, group box with the table in the centre; built on the first call and
        // returned as is afterwards.
        if(jPanelVolumeCopyMirrorPairs == null) 
        {
        	jPanelVolumeCopyMirrorPairs = new JPanel();
        	jPanelVolumeCopyMirrorPairs.setLayout(new BorderLayout());
        	jPanelVolumeCopyMirrorPairs.add(panTitleVolumeCopyMirrorPairs, java.awt.BorderLayout.NORTH);
        	jPanelVolumeCopyMirrorPairs.add(this.getGroupBoxTop(), java.awt.BorderLayout.CENTER);
        }
        return jPanelVolumeCopyMirrorPairs;
    }
	//This method initializes jPanelSourceDetails			
	//@return javax.swing.JPanel					
	private JPanel getPanelSourceDetails() 
	{
		if(jPanelSourceDetails == null) 
		{
			jPanelSourceDetails = new JPanel();
			jPanelSourceDetails.setLayout(new BorderLayout());
			jPanelSourceDetails.add(panTitleSourceDetails, java.awt.BorderLayout.NORTH);
			jPanelSourceDetails.add(this.getGroupBoxBottom1(), java.awt.BorderLayout.CENTER);
		}
		return jPanelSourceDetails;
	}
	//This method initializes jPanelTargetDetails			
	//@return javax.swing.JPanel					
	private JPanel getPanelTargetDetails()
	{
		if(jPanelTargetDetails == null) 
		{
			jPanelTargetDetails = new JPanel();
			jPanelTargetDetails.setLayout(new BorderLayout());
			jPanelTargetDetails.add(panTitleTargetDetails, java.awt.BorderLayout.NORTH);
			jPanelTargetDetails.add(this.getGroupBoxBottom2(), java.awt.BorderLayout.CENTER);
		}
		return jPanelTargetDetails;
	}

	//This method initializes groupBoxTop
    private GroupBox getGroupBoxTop() 
    {
        // All three group boxes share the same plain 13-point SansSerif font, black text and the
        // main frame's second background color, each with its scroll pane in the centre.
        if(groupBoxTop == null) 
        {
            groupBoxTop = new GroupBox();
            groupBoxTop.setLayout(new BorderLayout());
            groupBoxTop.setFont(new Font("SansSerif", 0, 13));
            groupBoxTop.setForeground(Color.black);
            groupBoxTop.setBackground(MainFrame.secondBackground);
            groupBoxTop.add(this.getJTopPanel(), java.awt.BorderLayout.CENTER);
        }
        return groupBoxTop;
    }
	//This method initializes groupBoxBottom1				
    private GroupBox getGroupBoxBottom1() 
    {
        if(groupBoxBottom1 == null) 
        {
        	groupBoxBottom1 = new GroupBox();
        	groupBoxBottom1.setLayout(new BorderLayout());
        	groupBoxBottom1.setFont(new Font("SansSerif", 0, 13));
        	groupBoxBottom1.setForeground(Color.black);
        	groupBoxBottom1.setBackground(MainFrame.secondBackground);
        	groupBoxBottom1.add(this.getJBottomPanel1(), java.awt.BorderLayout.CENTER);
        }
        return groupBoxBottom1;
    }
	//This method initializes groupBoxBottom2				
    private GroupBox getGroupBoxBottom2() 
    {
        if(groupBoxBottom2 == null) 
        {
           	groupBoxBottom2 = new GroupBox();
        	groupBoxBottom2.setLayout(new BorderLayout());  
        	groupBoxBottom2.setFont(new Font("SansSerif", 0, 13));
        	groupBoxBottom2.setForeground(Color.black);
        	groupBoxBottom2.setBackground(MainFrame.secondBackground);
        	groupBoxBottom2.add(this.getJBottomPanel2(), java.awt.BorderLayout.CENTER);
        }
        return groupBoxBottom2;
    }
   //This method initializes jTopPanel 				
    private JScrollPane getJTopPanel() 
    {
        if (jTopPanel == null) {
        	jTopPanel = new JScrollPane();
        	jTopPanel.setViewportView(this.getJTableMirrorPair());
        }
        return jTopPanel;
    }
	//This method initializes jBottomPanel1				
    private JScrollPane getJBottomPanel1() 
    {
        if (jBottomPanel1 == null) {
        	jBottomPanel1 = new JScrollPane();
        	jBottomPanel1.setViewportView(this.getJTableSourceDetail());
        }
        return jBottomPanel1;
    }
	//This method initializes jBottomPanel2				
    private JScrollPane getJBottomPanel2() 
    {
        if (jBottomPanel2 == null) 
        {
        	jBottomPanel2 = new JScrollPane();
        	jBottomPanel2.setViewportView(this.getJTableTargetDetail());
        }
        return jBottomPanel2;
    }

    /**
     * Builds the pair table once. Cells are read-only, and clicks reach jTableSMP_mouseClicked
     * through the mouse adapter. Column 0, which holds the key, is shrunk to zero width, and every
     * other column uses the color renderer.
     */
    public JTable getJTableMirrorPair(){
        if(jTableSMP==null){
            jTableSMP=new JTable(getDefaultTableModelSMP())
            {
            	public boolean isCellEditable(int rowIndex, int vColIndex) {
              		return false;
      			}
      		    // Returns true only when the enclosing viewport is taller than the table's
      		    // preferred height, so a short table stretches to fill the viewport; otherwise the
      		    // table keeps its height and scrolls. The detail tables below use the same rule.
      		    public boolean getScrollableTracksViewportHeight() 
      		    {
      		        Component parent = getParent(); 
      		        if (parent instanceof JViewport) 
      		        {
      		            if(parent.getHeight()>getPreferredSize().height)
      		            {
      		            	return true;
      		            }
      		            else
      		            {
      		            	return false;
      		            }
      		        }
      		        else
      		        {
      		        	return false;
      		        }
      		    }
            };
            
            jTableSMP.addMouseListener(new RemoteReplicationPane_jTableMirrorPair_mouseAdapter(this));
            
            // the key column stays hidden
            jTableSMP.getColumnModel().getColumn(0).setMinWidth(0);
            jTableSMP.getColumnModel().getColumn(0).setMaxWidth(0);
            jTableSMP.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTableSMP.getColumnModel().getColumn(0).setWidth(0);
            // Starts at 1 so the hidden key column keeps the default renderer; the column count
            // comes from ToolLib.getColSMP.
            for(int i = 1; i < jTableSMP.getColumnCount(); i++)
            	jTableSMP.getColumnModel().getColumn(i).setCellRenderer(colorRender);
        }
        return jTableSMP;
    }

    /**
     * The model's data vector holds only the key string per row, and getValueAt resolves the pair
     * again on every read. After the polling thread fires a data change, each visible cell
     * therefore shows the pair's current name, id, times, status and type.
     */
    public DefaultTableModel getDefaultTableModelSMP(){
		if(defaultTableModelSMP==null){
			defaultTableModelSMP=new DefaultTableModel(){
			
				public Object getValueAt(int row, int column) {
					Vector rowVector = (Vector) dataVector.elementAt(row);
					String key = (String)rowVector.elementAt(0);
					SMP smp = ToolLib.getVirtualSMP(parent,key.split("[/]"));
					// A key that no longer resolves appears only in column 0; all other cells read
					// null until initValue drops the row.
					if (smp == null) {						
						if(column == 0) return key;
						return null;
					}
					switch (column) {
					case 0: return key;
					case 1: return smp.getName();
					case 2: return smp.getSMPIdString();
					case 3: return ToolLib.getSMPCreateTime(smp);
		            case 4: return ToolLib.getSMPSyncCompleteTime(parent,smp);
		            case 5: return ToolLib.getSMPStatusString(parent,smp);
		            case 6: return ToolLib.getSMPSplitTime(parent,smp);
		            case 7: return ToolLib.getSMPSyncCommenceTime(parent,smp);
		            case 8: return ToolLib.getSMPType(parent,smp);
					// Any column past 8 echoes the key.
					default: return key;
					}
				}
            };
            // A null data vector starts the model empty, with the column names from
            // ToolLib.getColSMP.
            defaultTableModelSMP.setDataVector(null, ToolLib.getColSMP(parent));
		}
		return defaultTableModelSMP;
	}
  
    //for SourceDetail
   	private JTable getJTableSourceDetail(){
       // A read-only two-column item/value table filled by initDetail, drawn with vertical grid
       // lines only and the main frame's selection colors.
       if(jTableSourceDetail==null){
          jTableSourceDetail=new JTable(getDefaultTableModelSourceDetail()){
      		public boolean isCellEditable(int rowIndex, int vColIndex) {
          		return false;
      			}
      		    public boolean getScrollableTracksViewportHeight() 
      		    {
      		        Component parent = getParent(); 
      		        if (parent instanceof JViewport) 
      		        {
      		            if(parent.getHeight()>getPreferredSize().height)
      		            {
      		            	return true;
      		            }
      		            else
      		            {
      		            	return false;
      		            }
      		        }
      		        else
      		        {
      		        	return false;
      		        }
      		    }

          };
          jTableSourceDetail.setSelectionBackground(MainFrame.selectedBackground);
          jTableSourceDetail.setSelectionForeground(MainFrame.selectedForeground);
         jTableSourceDetail.setShowVerticalLines(true);
         jTableSourceDetail.setShowHorizontalLines(false);

       }
       return jTableSourceDetail;
   	}

 
 
    private DefaultTableModel getDefaultTableModelSourceDetail() {
		if (defaultTableModelSourceDetail == null) {
			defaultTableModelSourceDetail = new DefaultTableModel();
			defaultTableModelSourceDetail.setDataVector(null, colSourceDetail());
		}
		return defaultTableModelSourceDetail;
	}
    
  
	/**
	 * The column names are cached in the field on first use, so setText does not change them
	 * later.
	 */
	private Vector colSourceDetail(){
		if(colSourceDetail==null){
			colSourceDetail=new Vector();
			colSourceDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Item"));
			colSourceDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Desc"));
		}
       return colSourceDetail;
    }
    //for TargetDetail
   	private JTable getJTableTargetDetail(){
       if(jTableTargetDetail==null){
       	   jTableTargetDetail=new JTable(getDefaultTableModelTargetDetail()){
       		public boolean isCellEditable(int rowIndex, int vColIndex) {
           		return false;
       			}
       		    public boolean getScrollableTracksViewportHeight() 
       		    {
       		        Component parent = getParent(); 
       		        if (parent instanceof JViewport) 
       		        {
       		            if(parent.getHeight()>getPreferredSize().height)
       		            {
       		            	return true;
       		            }
       		            else
       		            {
       		            	return false;
       		            }
       		        }
       		        else
       		        {
       		        	return false;
       		        }
       		    }

           };
           	jTableTargetDetail.setSelectionBackground(MainFrame.selectedBackground);
        	jTableTargetDetail.setSelectionForeground(MainFrame.selectedForeground);
          	jTableTargetDetail.setShowVerticalLines(true);
        	jTableTargetDetail.setShowHorizontalLines(false);
         }
         return jTableTargetDetail;
   	}
 
 
    private DefaultTableModel getDefaultTableModelTargetDetail() {
		if (defaultTableModelTargetDetail == null) {
			defaultTableModelTargetDetail = new DefaultTableModel();
			defaultTableModelTargetDetail.setDataVector(null, colTargetDetail());
		}
		return defaultTableModelTargetDetail;
	}
    
    private Vector colTargetDetail(){
		if(colTargetDetail==null){
			colTargetDetail=new Vector();
			colTargetDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Item"));
			colTargetDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Desc"));
		}
       return colTargetDetail;
    }

	/**
	 * Rebuilds the menu from the selected pair's current state every time it opens. The create
	 * items are always present. A selected pair adds Delete, and unless its type reads as
	 * NotAvailible, also the source map items, Unmap, Set Name, the mirror-only items,
	 * Pause/Resume and Switch. Items are cached, so their enabled flags are set again on every
	 * build.
	 */
	private JPopupMenu getJPopupMenu1()
	{
		if (jPopupMenu1 == null) {
			jPopupMenu1 = new JPopupMenu();
		}
		jPopupMenu1.removeAll();

		jPopupMenu1.add(getJMenuItemCreateVC());
		jPopupMenu1.add(getJMenuItemCreateVM());

		SMP smp = getSelectedSMP();
		if (smp != null) {			
			jPopupMenu1.add(getJMenuItemDelete());
			// A pair whose type string equals the NotAvailible text gets Delete and nothing more.
			if(ToolLib.getSMPType(parent,smp).equalsIgnoreCase(parent.getProperty("NotAvailible"))){
	
			}else{
				jPopupMenu1.add(getJMenuItemMapSourceA());
				this.getJMenuItemMapSourceA().setEnabled(smp.sourceSMS != null);
				
				// The second-side source map item appears only when the device is redundant.
				if(parent.getCurrentDevice().realDevice.isRedundantEnabled()){
					jPopupMenu1.add(getJMenuItemMapSourceB());
					this.getJMenuItemMapSourceB().setEnabled(smp.sourceSMS != null);
				}
				
				// getJMenuUnmap reads getSelectedSMP again and needs a selected pair, which holds
				// inside this branch.
				jPopupMenu1.add(getJMenuUnmap());
				
				jPopupMenu1.add(getJMenuItemSetName());
				if (smp.isVolumeMirror()) {
					jPopupMenu1.add(getJMenuItemSync());
					jPopupMenu1.add(getJMenuItemAsync());
					// An async pair always allows async and allows sync only once its sync is
					// complete; a split pair allows both; any other mirror state allows neither.
					if (smp.isAsyncVolPair()) {
						this.getJMenuItemAsync().setEnabled(true);
						if(smp.syncComplete()){
							this.getJMenuItemSync().setEnabled(true);
						}else{
							this.getJMenuItemSync().setEnabled(false);
						}
					} else if (smp.isVolSplit()) {
						this.getJMenuItemSync().setEnabled(true);
						this.getJMenuItemAsync().setEnabled(true);
					} else {
						this.getJMenuItemSync().setEnabled(false);
						this.getJMenuItemAsync().setEnabled(false); 
					}
					
					jPopupMenu1.add(getJMenuItemSplit());
					// Split is enabled only when canDoOp reports 0 for splitOff.
					if(smp.canDoOp("splitOff") == 0){
						this.getJMenuItemSplit().setEnabled(true);
					}else{
						this.getJMenuItemSplit().setEnabled(false);
					}
				}
				jPopupMenu1.add(getJMenuItemPauseResume());
				if(!smp.syncComplete()){//when sync complete, can not pause/resume
					this.getJMenuItemPauseResume().setEnabled(true);
				}else{
					this.getJMenuItemPauseResume().setEnabled(false);
				}
				jPopupMenu1.add(getJMenuItemSwitch());
				if (smp.isVolumeCopy()|| ToolLib.isSMPSrcorDestMapped(parent,smp) //if src or dest SMS mapped then cannot switch
						|| !smp.syncComplete()){ //or not sync complete
					this.getJMenuItemSwitch().setEnabled(false);
				}
				else{
					this.getJMenuItemSwitch().setEnabled(true);
				}				
			}

		}
		// These two checks run last, so they override the enabled states set above. An expired
		// remote state disables everything except Delete, the map items and Unmap, including items
		// that were not added this time.
		if (parent.getCurrentDevice().isRemoteExpired()){
			getJMenuItemCreateVC().setEnabled(false);
			getJMenuItemCreateVM().setEnabled(false);
			getJMenuItemSetName().setEnabled(false);
			getJMenuItemSync().setEnabled(false);
			getJMenuItemAsync().setEnabled(false);
			getJMenuItemSplit().setEnabled(false);
			getJMenuItemPauseResume().setEnabled(false);
			getJMenuItemSwitch().setEnabled(false);
	
		}
		// Delete, the map items and Unmap keep the state they were given above.
		if(smp != null &&
				(smp.sourceSMS == null // smp is half deleted
						|| smp.destinationSMS == null)//smp is half deleted now take delete only
		){
			this.getJMenuItemSetName().setEnabled(false);
			this.getJMenuItemSync().setEnabled(false);
			this.getJMenuItemAsync().setEnabled(false);
			this.getJMenuItemSplit().setEnabled(false);
			this.getJMenuItemPauseResume().setEnabled(false);
			this.getJMenuItemSwitch().setEnabled(false);
		}
		return jPopupMenu1;
	}
    
	/**
	 * Returns null when no row is selected or when the row's key no longer resolves. The view row
	 * index is used directly as a model row, which matches only while the table has no sorter.
	 */
	public SMP getSelectedSMP(){
		SMP smp = null;
	    if(getJTableMirrorPair().getSelectedRow() != -1){
	    	String key = (String)getDefaultTableModelSMP().getValueAt(getJTableMirrorPair().getSelectedRow(),0);
			smp = ToolLib.getVirtualSMP(parent,key.split("[/]"));
	    }    
		return smp;
	}
	
	/**
	 * Each item getter builds its item on the first call, binds it to the matching Handler method
	 * and sets its localized text; later calls return the same item.
	 */
	private JMenuItem getJMenuItemCreateVC() {
		if (jMenuItemCreateVC == null) {
			jMenuItemCreateVC = new JMenuItem();
			jMenuItemCreateVC.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.createVCActionPerformed(e);
				}
			});
			jMenuItemCreateVC.setText(parent.getProperty("RemoteReplication_menuItem_CreateVC"));
		}
		return jMenuItemCreateVC;
	}
	
	private JMenuItem getJMenuItemCreateVM() {
		if (jMenuItemCreateVM == null) {
			jMenuItemCreateVM = new JMenuItem();
			jMenuItemCreateVM.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.createVMActionPerformed(e);
				}
			});
			jMenuItemCreateVM.setText(parent.getProperty("RemoteReplication_menuItem_CreateVM"));
		}
		return jMenuItemCreateVM;
	}
	
	private JMenuItem getJMenuItemDelete() {
		if (jMenuItemDelete == null) {
			jMenuItemDelete = new JMenuItem();
			jMenuItemDelete.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.deleteActionPerformed(e);
				}
			});
			jMenuItemDelete.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Del"));
		}
		return jMenuItemDelete;
	}
	
	/**
	 * The label depends on the device: a plain map label without redundancy; otherwise a
	 * primary-ID label, or a slot A label when assignment is by location.
	 */
	private JMenuItem getJMenuItemMapSourceA() {
		if (jMenuItemMapSourceA == null) {
			jMenuItemMapSourceA = new JMenuItem();
			jMenuItemMapSourceA.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.mapActionPerformed(e, true, true);
				}
			});
			if (!parent.getCurrentDevice().realDevice.isRedundantEnabled()){
				jMenuItemMapSourceA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapLun"));
			}
			else{
				if (!parent.getCurrentDevice().realDevice.isAssignByLocation())
					jMenuItemMapSourceA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapPidLun"));
				else
					jMenuItemMapSourceA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapSlotALun"));
			}	
		}
		return jMenuItemMapSourceA;
	}
	
	/**
	 * Uses the secondary-ID label, or the slot B label when assignment is by location;
	 * getJPopupMenu1 adds this item only on redundant devices.
	 */
	private JMenuItem getJMenuItemMapSourceB() {
		if (jMenuItemMapSourceB == null) {
			jMenuItemMapSourceB = new JMenuItem();
			jMenuItemMapSourceB.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.mapActionPerformed(e, false, true);
				}
			});
			if(!parent.getCurrentDevice().realDevice.isAssignByLocation())
			jMenuItemMapSourceB.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapSidLun"));
			else
				jMenuItemMapSourceB.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapSlotBLun"));
		}
		return jMenuItemMapSourceB;
	}
	
	/**
	 * Same labelling rules as the source A item, with target texts; it passes isSrc false so the
	 * destination SMS is the one mapped.
	 */
	private JMenuItem getJMenuItemMapTargetA() {
		if (jMenuItemMapTargetA == null) {
			jMenuItemMapTargetA = new JMenuItem();
			jMenuItemMapTargetA.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.mapActionPerformed(e, true, false);
				}
			});
			if (!parent.getCurrentDevice().realDevice.isRedundantEnabled()){
				jMenuItemMapTargetA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetLun"));
			}	
			else{
				if (!parent.getCurrentDevice().realDevice.isAssignByLocation())
					jMenuItemMapTargetA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetPidLun"));
				else
					jMenuItemMapTargetA.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetSlotALun"));
			}
		}
		return jMenuItemMapTargetA;
	}
	
	private JMenuItem getJMenuItemMapTargetB() {
		if (jMenuItemMapTargetB == null) {
			jMenuItemMapTargetB = new JMenuItem();
			jMenuItemMapTargetB.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.mapActionPerformed(e, false, false);
				}
			});
			if(!parent.getCurrentDevice().realDevice.isAssignByLocation())
				jMenuItemMapTargetB.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetSidLun"));
			else
				jMenuItemMapTargetB.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetSlotBLun"));
		}
		return jMenuItemMapTargetB;
	}
	
	/**
	 * Refills the Unmap submenu with one entry per LUN mapping of the selected pair's source SMS,
	 * then its target SMS. The submenu is hidden when neither side has any mapping, and the method
	 * requires a selected pair.
	 */
	private JMenu getJMenuUnmap() {
		if (jMenuUnmap == null)
			jMenuUnmap = new JMenu();
		
		DummySMS selectedSMS = null;
		// The DummySMS wrapper is matched by identity to the pair's real SMS; a missing end or an
		// unmatched wrapper gives an empty mapping list.
		if(getSelectedSMP().sourceSMS != null){
			for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext();){
				DummySMS tempSMS = (DummySMS)i.next();
				if(tempSMS.getRealSMS() == getSelectedSMP().sourceSMS)
					selectedSMS = tempSMS;
			}
		}
		
		Vector mappedSrc = new Vector();
		if(selectedSMS != null){
			mappedSrc = selectedSMS.getLunMap();
		}

		
		selectedSMS = null;
		if(getSelectedSMP().destinationSMS != null){
			for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext();){
				DummySMS tempSMS = (DummySMS)i.next();
				if(tempSMS.getRealSMS() == getSelectedSMP().destinationSMS)
					selectedSMS = tempSMS;
			}
		}
		
		Vector mappedTarget = new Vector();
		if(selectedSMS != null){
			mappedTarget = selectedSMS.getLunMap();
		}
		
		JMenu mnu = getJmenuLunMap_mnu();
		mnu.removeAll();
		mnu.setVisible(false);
		jMenuUnmap.removeAll();
		jMenuUnmap.setVisible(false);
		jMenuUnmap.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Unmap"));
		if (mappedSrc.size() > 0 || mappedTarget.size() > 0){
			for (int i = 0; i < mappedSrc.size(); i++){
				int[] data = (int[]) mappedSrc.get(i);
				JMenuItem unmap = new JMenuItem();
				if (data[3] == -1) { 								    // lun mapping without filter
					// The text lists channel, SCSI id and LUN from entries 0 to 2 of the mapping,
					// for example "Source: CHL 0 / ID 112 / LUN 3".
					unmap.setText("Source: CHL " + data[0] + " / ID " + data[1] + " / LUN " + data[2]);
					// The index i must stay the entry's position in mappedSrc, because the handler
					// reads getLunMap().get(i) again at click time.
					unmap.setActionCommand("UNMAP_SRC " + i);
					unmap.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handler.unmapActionPerformed(e);
						}
					});
				} else {                                           	    // with filter
					unmap.setText("Source: CHL " + data[0] + " / ID " + data[1] + " / LUN " + data[2] + " / FILTER " + data[3]);
					unmap.setActionCommand("UNMAP_SRC " + i);
					unmap.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handler.unmapActionPerformed(e);
						}
					});
				}
				jMenuUnmap.add(unmap);
			}
			for (int i = 0; i < mappedTarget.size(); i++){
				int[] data = (int[]) mappedTarget.get(i);
				JMenuItem unmap = new JMenuItem();
				if (data[3] == -1) { 								   	// lun mapping without filter
					unmap.setText("Target: CHL " + data[0] + " / ID " + data[1] + " / LUN " + data[2]);
					unmap.setActionCommand("UNMAP_Target " + i);
					unmap.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handler.unmapActionPerformed(e);
						}
					});
				} else {                                               // with filter
					unmap.setText("Target: CHL " + data[0] + " / ID " + data[1] + " / LUN " + data[2] + " / FILTER " + data[3]);
					unmap.setActionCommand("UNMAP_Target " + i);
					unmap.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							handler.unmapActionPerformed(e);
						}
					});
				}
				jMenuUnmap.add(unmap);
			}
			mnu.setVisible(true);
			jMenuUnmap.setVisible(true);
		} 
		return jMenuUnmap;
	}
	

	private JMenu getJmenuLunMap_mnu(){
		if (jmenuLunMap_mnu == null){
		    jmenuLunMap_mnu = new JMenu();
		}
		return jmenuLunMap_mnu;
	}
	
	private JMenuItem getJMenuItemSetName() {
		if (jMenuItemSetName == null) {
			jMenuItemSetName = new JMenuItem();
			jMenuItemSetName.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.setNameActionPerformed(e);
				}
			});
			jMenuItemSetName.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_SetName"));
		}
		return jMenuItemSetName;
	}
	
	private JMenuItem getJMenuItemSync() {
		if (jMenuItemSync == null) {
			jMenuItemSync = new JMenuItem();
			jMenuItemSync.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.syncActionPerformed(e);
				}
			});
			jMenuItemSync.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Sync"));
		}
		return jMenuItemSync;
	}
	
	private JMenuItem getJMenuItemAsync() {
		if (jMenuItemAsync == null) {
			jMenuItemAsync = new JMenuItem();
			jMenuItemAsync.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.asyncActionPerformed(e);
				}
			});
			jMenuItemAsync.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Async"));
		}
		return jMenuItemAsync;
	}
	
	private JMenuItem getJMenuItemSplit() {
		if (jMenuItemSplit == null) {
			jMenuItemSplit = new JMenuItem();
			jMenuItemSplit.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.splitActionPerformed(e);
				}
			});
			jMenuItemSplit.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Split"));
		}
		return jMenuItemSplit;
	}
	
	private JMenuItem getJMenuItemPauseResume() {
		if (jMenuItemPauseResume == null) {
			jMenuItemPauseResume = new JMenuItem();
			jMenuItemPauseResume.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.pauseResumeActionPerformed(e);
				}
			});
			jMenuItemPauseResume.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_PauseResume"));
		}
		return jMenuItemPauseResume;
	}
	
	private JMenuItem getJMenuItemSwitch() {
		if (jMenuItemSwitch == null) {
			jMenuItemSwitch = new JMenuItem();
			jMenuItemSwitch.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					handler.switchActionPerformed(e);
				}
			});
			jMenuItemSwitch.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Switch"));
		}
		return jMenuItemSwitch;
	}

	synchronized void this_ancestorAdded(AncestorEvent e) {
		// resume polling off the event thread
		new SwingWorker() {
			public Object construct() {
				pollingThread.setContinue();
				return this;
			}
		}.start();

	}

	/**
	 * Pauses polling when the pane is taken out of the window; this_ancestorAdded resumes it, so
	 * the 30-second refresh runs only while the pane is shown.
	 */
	void this_ancestorRemoved(AncestorEvent e) {
		pollingThread.setPause();
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	/**
	 * Puts this pane into the main view when its tree node is selected.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			JTree naviTree = (JTree) e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree
					.getLastSelectedPathComponent();
			// Ignores an empty selection, a user whose level is not 0, and a device without volume
			// copy support.
			if (node == null
					|| (parent.UserLevel != 0)
					|| !parent.getCurrentDevice().realDevice
							.isVolCopySupported_EI())
				return;
			// The node is recognized by its label, so its user object must equal the current
			// localized string; setText keeps the two in step.
			if (node.getUserObject().equals(parent.getProperty("configRemoteReplicationString"))) {
				parent.setCursorStartWait();
				parent.m_loadingDlg.setModal(true);
				parent.m_loadingDlg.setMyIcon(parent
						.getImageIcon("loadingGif"));
				// The worker reloads the rows and replaces the main view content. Its finally
				// block hides the loading dialog and restores the cursor even on failure. The
				// setVisible(true) call after start blocks the event thread until then.
				new SwingWorker() {
					public Object construct() {
						try {
							initValue();
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(
									RemoteReplicationPane.this);

						} catch (Exception e) {
							Tool.printDebugMsg(e);
						} finally {
							parent.m_loadingDlg.setVisible(false);
							parent.setCursorStopWait();
						}
						return this;
					}
				}.start();
				parent.m_loadingDlg.setVisible(true);

			}
		}
	} // end of NaviTreeSelectionListener

	/**
	 * Shows the popup on a popup trigger, a right click, or a left click on column 0. A left click
	 * with a selected row also fills the detail tables. A null event does nothing.
	 */
	public void jTableSMP_mouseClicked(MouseEvent e) {
		int col = 0;
		if(e != null){
			col = getJTableMirrorPair().columnAtPoint(new Point(e.getX(),e.getY()));
		}
		if ( (e != null &&
				(e.isPopupTrigger()
						|| e.getButton() == MouseEvent.BUTTON3 /*right*/
						||(col == 0
								&& e.getButton() == MouseEvent.BUTTON1)
				))
				) {
			getJPopupMenu1().show(getJTableMirrorPair(),e.getX(),e.getY());
		}
		if (e != null && e.getButton() == MouseEvent.BUTTON1					
		 && getJTableMirrorPair().getSelectedRow() != -1) { //just detail
			String key = (String)getDefaultTableModelSMP().getValueAt(getJTableMirrorPair().getSelectedRow(),0);
			// The key is resolved again here, and initDetail needs the result to be non-null.
			initDetail(ToolLib.getVirtualSMP(parent,key.split("[/]")));
		}	
	}
    
    /**
     * Rebuilds the two detail tables as item/value rows. Each side starts with the SMP id. When
     * that side's SMS exists, rows follow for its SMS id, its location, then size, mapped state
     * and SAS id. A missing SMS leaves only the SMP id row.
     */
    private void initDetail(SMP smp){
        int i;
        for (i=((DefaultTableModel)getJTableSourceDetail().getModel()).getRowCount()-1; i>=0; i--){
            ((DefaultTableModel)getJTableSourceDetail().getModel()).removeRow(i);
        }
        getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SMP_Id"), smp.getSMPIdString()});
        if (smp.sourceSMS != null){ //might have no source SMS attached
	        getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SMS_Id"), smp.sourceSMS.getSMSIdString()});
	        if(!ToolLib.isSMSRemoteMe(parent,smp.sourceSMS)){
                // A partition index of -1 shows the affiliated logical media id. Otherwise the LD
                // with the SMS's LD/LV id supplies its name, and the partition name is looked up
                // by partition tag.
                if (smp.sourceSMS.getPartitionIndex() == -1)
	                getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_VV_Id"), smp.sourceSMS.getAffLogicalMediaIdString()});
                else{
				// Requires an LD with this id to exist, since its name and partition names are
				// read from it directly.
				DummyLD dummyLd = parent.getCurrentDevice().getLd(smp.sourceSMS.getLdLvId());
                getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), smp.sourceSMS.getLdLvIdString()});
                getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_LDLV_Name"), dummyLd.getName()});
                getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"), smp.sourceSMS.getPartitionIndex()});
                getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_PartitionName"), dummyLd.getRealLD().partitionName[smp.sourceSMS.getPartitionTag()]});            	
                }
	        }else{
	        	// A remote source is described by the remote media extent for its LD/LV id and
	        	// partition tag; when none is found, these three rows are left out.
	        	RemoteMediaExtent sourceRemoteDisk =
	        			parent.getCurrentDevice().realDevice.getRemoteMe(smp.sourceSMS.getLdLvId(),smp.sourceSMS.getPartitionTag());
                if(sourceRemoteDisk != null){
        			getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_Device_Id"), sourceRemoteDisk.getDeviceUid()});
                    getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), sourceRemoteDisk.getLogicalVolumeIDString()});
                    getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"), sourceRemoteDisk.getPartIdx()});                
        		}
            }
	        getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_Size"), smp.sourceSMS.getSize()});        	
	        getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_Mapped"), ToolLib.getSrcSMSMapped(parent,smp)});        	
            getDefaultTableModelSourceDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SAS_Id"), smp.sourceSMS.getSASIdString()});        	
         }
        
        for (i=((DefaultTableModel)getJTableTargetDetail().getModel()).getRowCount()-1; i>=0; i--){
            ((DefaultTableModel)getJTableTargetDetail().getModel()).removeRow(i);
        }
        // The target side repeats the same row layout for the destination SMS.
        getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SMP_Id"), smp.getSMPIdString()});
        if (smp.destinationSMS != null){
        	getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SMS_Id"), smp.destinationSMS.getSMSIdString()});
		            if(!ToolLib.isSMSRemoteMe(parent,smp.destinationSMS)){
		                if (smp.destinationSMS.getPartitionIndex() == -1)
	                        getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_VV_Id"), smp.destinationSMS.getAffLogicalMediaIdString()});
		                else{
		                DummyLD dummyLd = parent.getCurrentDevice().getLd(smp.destinationSMS.getLdLvId());
	                        getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), smp.destinationSMS.getLdLvIdString()});
		                   getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_LDLV_Name"), dummyLd.getName()});
		                   getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"), smp.destinationSMS.getPartitionIndex()});
		                   getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_PartitionName"), dummyLd.getRealLD().partitionName[smp.destinationSMS.getPartitionTag()]});
		                }
		            }else{
		            	RemoteMediaExtent targetRemoteDisk =
		            		parent.getCurrentDevice().realDevice.getRemoteMe(smp.destinationSMS.getLdLvId(),smp.destinationSMS.getPartitionTag());
	                    if(targetRemoteDisk != null){
		        			getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_Device_Id"), targetRemoteDisk.getDeviceUid()});
		        	        getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), targetRemoteDisk.getLogicalVolumeIDString()});
		        	        getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"), targetRemoteDisk.getPartIdx()});
		        		}
		            }
	                getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_Size"), smp.destinationSMS.getSize()});
		        	getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_Mapped"), ToolLib.getDestSMSMapped(parent,smp)});        	
		            getDefaultTableModelTargetDetail().addRow(new Object[]{parent.getProperty("volumeCopyMirrorPane_table_SAS_Id"), smp.destinationSMS.getSASIdString()});        	
        }
           	
    }
	
     
    /**
     * A refresh loop driven by the status inherited from IftThread. While running, it updates
     * every listed pair and sleeps 30 seconds; while paused, it waits; on stop, it exits. An
     * interrupt prints and ends the loop.
     */
    class RemoteReplicationPane_pollingThread extends IftThread {
		public synchronized void run() {
			try {
				while (true) {
					if(status == STATUS_RUN){
						getTableVector();
						// Sleeps 30000 ms between passes. A stop request is seen right after the
						// sleep, and a pause on the next pass.
						sleep(30000);
					} else if(status == STATUS_PAUSE){
						// run is synchronized, so wait can release the monitor held here until the
						// thread is notified.
						wait();
					}
					if(status == STATUS_STOP) {
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Runs on the polling thread. It asks each listed pair's device to update that pair, then
		 * schedules the table refresh on the event thread. A row whose key cannot be read, or
		 * whose key no longer resolves, is skipped.
		 */
		private void getTableVector(){
			String tmp = null;
	    	for(int i=0; i<getJTableMirrorPair().getRowCount(); i++){
	    		String key = null;
	    		try{
	    			key = (String)getJTableMirrorPair().getValueAt(i,0);
	    		}catch(Exception e){
	    			
	    		}
	    		if(key != null){
    				SMP smp = null;
    				if((smp = ToolLib.getVirtualSMP(parent,key.split("[/]"))) != null){
    					try{
				        	smp.device.updateSMP(smp);
	    				} catch (Exception e) {
	    					// The stack trace is printed only when both SMS ends of the pair are
	    					// present.
	    					if(smp.sourceSMS != null &&
	    						smp.destinationSMS != null){
	    						e.printStackTrace();
	    					}
							if (e instanceof EIException && ((EIException) e).status == 65535) { // smp deleted
								// Only the fact that some pair vanished matters; a non-null tmp
								// triggers one full initValue below.
								tmp = key;
								continue;
							}
    	    				continue;
    	    			}
	    			}
	    		}
			}
			
			// The table models change on the event thread, not under the table being drawn or
			// clicked.
			if (tmp != null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						RemoteReplicationPane.this.initValue();
					}
				});
			}
			// Fired on every pass so that the computed columns re-read the updated pair values.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					RemoteReplicationPane.this.getDefaultTableModelSMP()
							.fireTableDataChanged();
				}
			});
		}
	}
	
    /**
     * Colors each pair row: black, or white when selected, for a complete pair, and red when
     * either SMS is missing. DefaultTableCellRenderer.setForeground also stores the color used for
     * unselected cells, so each resolved row sets its color explicitly.
     */
    class SMPColorRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    		// Reads the key from the model using the view row, which matches the model row only
    		// while the table has no sorter.
    		String key = (String)getDefaultTableModelSMP().getValueAt(row,0);
    		SMP smp = ToolLib.getVirtualSMP(parent,key.split("[/]"));
    		if (smp != null){
    			// half deleted pairs are shown in red
    			if (smp.sourceSMS != null && smp.destinationSMS != null) { 
    	        	if (isSelected) {
    	        		this.setForeground(Color.WHITE);
    	        	}
    	        	else
    	        		this.setForeground(Color.BLACK);
                }
    			else					
                	this.setForeground(Color.RED);
    		}
            return this;
        }

    } 
    
}
