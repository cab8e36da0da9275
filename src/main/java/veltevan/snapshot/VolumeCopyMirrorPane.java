/*
 * Shows the current device's mirror pairs in a top table and the source and target details of the
 * clicked pair in two lower tables, and carries the right-click actions that create, delete, map,
 * unmap, rename, sync, split and pause or resume a pair. Each table row stores only a
 * "uid/ip/SMPUid" key, and every other cell is looked up again through ToolLib.getVirtualSMP each
 * time it is read, so a repaint always shows the SMP's latest state. The popup menu is rebuilt on
 * every click from the selected SMP, and each item hands off to one Handler method, which calls
 * the SMP or SMS operation and then reloads or redraws the tables. A background thread refreshes
 * every listed SMP every 30 seconds and queues the table reload and redraw on the Swing event
 * thread. The constructor builds the components first, then loads the rows, then starts polling,
 * and each later step needs the earlier ones.
 */
package veltevan.snapshot;

import jalterix.Device;
import jalterix.EIException;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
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
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAT;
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
 * Implements JobCreater so that the sync jobs this pane adds to the device job pool carry the pane
 * in their JobKeyObject. Implements SetTextCall through setText, which puts the localized strings
 * back on the tree root and the three panel titles.
 */
public class VolumeCopyMirrorPane extends JPanel implements JobCreater, SetTextCall
{
    /**
     * Main window that supplies the current device, the localized strings through getProperty, the
     * shared LUN frame, the freeze and loading dialogs and the thread registry. Handlers read the
     * device through it when they run, not when the pane is built.
     */
    MainFrame parent;
    JOptionPanel msg;
    /**
     * The one Handler that every popup menu item's action passes its event to.
     */
    Handler handler = new Handler();
    /**
     * Navigation tree node whose label is the same property string that NaviTreeSelectionListener
     * compares the clicked node against before it swaps this pane into view.
     */
    DefaultMutableTreeNode rootNode;
    NaviTreeSelectionListener treeListener;
    PanelTitle panTitleVolumeCopyMirrorPairs;
    PanelTitle panTitleSourceDetails;
    PanelTitle panTitleTargetDetails;

    private JPanel jPanelVolumeCopyMirrorPairs = null;
    private JPanel jPanelSourceDetails = null;
    private JPanel jPanelTargetDetails = null;
    private GroupBox groupBoxTop = null;
    private GroupBox groupBoxBottom1 = null;
    private GroupBox groupBoxBottom2 = null;
    private JScrollPane jTopPanel = null;
    private JScrollPane jBottomPanel1 = null;
    private JScrollPane jBottomPanel2 = null;

    /**
     * Column header vectors for the detail tables, built from localized strings by colSourceDetail
     * and colTargetDetail the first time they are needed.
     */
    Vector colMirrorPair = null;
    Vector colSourceDetail = null;
    Vector colTargetDetail = null;

    /**
     * The pair table's model keeps only the composite key per row. initDetail clears and refills
     * the two detail models for the clicked pair.
     */
    private JTable jTableSMP = null;
    private JTable jTableSourceDetail = null;
    private JTable jTableTargetDetail = null;
    private DefaultTableModel defaultTableModelSMP = null;
    private DefaultTableModel defaultTableModelSourceDetail = null;
    private DefaultTableModel defaultTableModelTargetDetail = null;

    /**
     * The popup and its items are created once and reused. getJPopupMenu1 empties the menu and
     * adds the items again on each show, so which items appear and whether they are enabled always
     * follow the current selection.
     */
    private JPopupMenu jPopupMenu1 = null;
    private JMenuItem jMenuItemCreateVC, jMenuItemCreateVM, jMenuItemDelete, jMenuItemMapSourceA, jMenuItemMapSourceB,
    	jMenuItemMapTargetA, jMenuItemMapTargetB, jMenuItemSetName, jMenuItemSync, jMenuItemSplit, jMenuItemPauseResume;
    private JMenu jMenuUnmap = null;
    private JMenu jmenuLunMap_mnu = null;

    /**
     * createSMSFrame and createSMPDialog are built once in jbInit. dialogName is replaced on every
     * set-name action. dialogDispose releases whichever of them exist.
     */
    CreateSplitMirrorFrame createSMSFrame;
    CreateSMPDialog createSMPDialog;
    SMPDialogInput dialogName;
    /**
     * Uses an English locale so the weekday and month names in "EEE, MMM dd HH:mm:ss yyyy" do not
     * change with the default locale, e.g. "Mon, Jan 05 14:03:09 ...".
     */
    SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

    /**
     * Built with the pane but only registered and started at the end of the constructor, once the
     * tables it reads exist.
     */
    private VolumeCopyMirrorPane_pollingThread pollingThread = new VolumeCopyMirrorPane_pollingThread();
    /**
     * One renderer instance shared by every visible column of the pair table. It colors each row
     * from that row's SMP.
     */
    private SMPColorRenderer colorRender = new SMPColorRenderer();

    /**
     * The order matters: jbInit must create rootNode, the titles and the tables before refresh
     * fills rows and setText relabels them. The polling thread starts only after the table holds
     * rows for it to walk.
     */
    public VolumeCopyMirrorPane(MainFrame parent) {
        this.parent = parent;
        msg = this.parent.msg;
        try {
            jbInit();
            refresh();
            setText();
            // refresh has already run initValue once. This call clears and reloads all three
            // tables again after the titles are set.
            initValue();

            // add polling thread
            parent.registerThread(pollingThread, "LocalVCVMPollingThread");
            pollingThread.setContinue();
            pollingThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through every SMP of the current device, not only the selected one, and adds a
     * non-abortable job to the device job pool for each SMP whose sync is in progress. Every
     * action that starts, pauses or resumes a sync calls it, so in-progress syncs show up in the
     * pool.
     */
    public void createPreviousJob() {
        Iterator iter = (parent.getCurrentDevice().SMPs.values()).iterator();
        while (iter.hasNext()) {
            DummySMP dSMP = (DummySMP) iter.next();
            if (dSMP.getRealSMP().syncIsInProgress()) {
                boolean abortable = true;
                JobKeyObject jobKey = null;
                long sec;
                String description = "";
                Date start = new Date();
                // The predicted finish is a flat 20000 ms after now: a start at t ms gives a
                // prediction of t + 20000 ms, whatever the size of the pair.
                sec = start.getTime() + 20000;
                Date predict = new Date(sec);
                // The localized message must contain the #SMP_ID# placeholder. replaceAll puts the
                // pair's id string in its place, and a message without the placeholder is used
                // unchanged.
                description = parent.getProperty("SplitMirror_Msg_Syning").
                        replaceAll("#SMP_ID#", dSMP.getRealSMP().getSMPIdString());
                // The numeric arguments are passed as they are. The key also carries the SMP uid
                // and this pane, which tie the job to this pair and to this JobCreater.
                jobKey = new JobKeyObject(4, 32, 208, dSMP.getRealSMP().getSMPUid(), this);
                abortable = false;
                // Add job to Pool
                parent.getCurrentDevice().JobPool.addJob(4, description, start, predict, jobKey, abortable);
            }
        }
    }

    /**
     * Empty: the pool's abort and finish callbacks leave this pane unchanged. The displayed state
     * is updated by the polling thread instead.
     */
    public void jobAbort(JobKeyObject jobKey) {
    }

    public void jobFinish(JobKeyObject jobKey) {
    }

//	Initial the table values
    public void initValue() {
        // Rows are removed from the last index down, so removing one row never shifts the index of
        // a row still waiting to be removed.
        for (int i = getDefaultTableModelSMP().getRowCount() - 1; i >= 0; i--) {
            getDefaultTableModelSMP().removeRow(i);
        }
        for (int i = ((DefaultTableModel) getJTableSourceDetail().getModel()).getRowCount() - 1; i >= 0; i--) {
            ((DefaultTableModel) getJTableSourceDetail().getModel()).removeRow(i);
        }
        for (int i = ((DefaultTableModel) getJTableTargetDetail().getModel()).getRowCount() - 1; i >= 0; i--) {
            ((DefaultTableModel) getJTableTargetDetail().getModel()).removeRow(i);
        }
        // Rebuilt before iterating, so SMPs holds current wrappers rather than those from the
        // previous load.
        parent.getCurrentDevice().initDummySMP();
        Iterator i = (parent.getCurrentDevice().SMPs.values()).iterator();
        while (i.hasNext()) {
            DummySMP smp = (DummySMP) i.next();
            // Virtual SMPs are never listed. Any other SMP is listed when
            // ToolLib.isSMPwithRemoteMe is false, or when ToolLib.isSrcSMSBAT is true and
            // ToolLib.isRollBack is false.
            if (!smp.getRealSMP().isVirtualSMP()) {
                if (!ToolLib.isSMPwithRemoteMe(parent, smp.getRealSMP()) || (ToolLib.isSrcSMSBAT(parent, smp.getRealSMP()) && !ToolLib.isRollBack(parent, smp.getRealSMP()))) {
                    // The row's only stored value is the key: device uid 7 and SMP uid 42 give
                    // "7/" + agent ip + "/42". getVirtualSMP later splits it on "/" to find the
                    // SMP again.
                    getDefaultTableModelSMP().addRow(new Object[]{new String(
                                String.valueOf(smp.getRealSMP().device.uid) + "/" +
                                smp.getRealSMP().device.getAgent().ip + "/" +
                                String.valueOf(smp.getRealSMP().getSMPUid()))});
                }
            }
        }
    }

    /**
     * Reloads the rows, then revalidates and repaints so the layout and the table contents are
     * refreshed together.
     */
    public void refresh() {
        initValue();
        this.revalidate();
        this.repaint();
    }

    /**
     * Builds the fixed layout. The mirror-pair panel fills row 0 across both columns with weightx
     * 1.0, and the source and target detail panels share row 1 with weightx 0.5 each, so they
     * split the width evenly.
     */
    void jbInit() throws Exception {
        java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.weightx = 0.5;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.insets = new Insets( -5, 0, 0, 0);
        gridBagConstraints2.weighty = 0.5;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.5;
        // The negative insets pull each panel over its neighbours' edges: the source panel runs 10
        // pixels into the target panel and both run 5 pixels up into the top panel.
        gridBagConstraints1.insets = new Insets( -5, 0, 0, -10);
        gridBagConstraints1.gridy = 1;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets( -10, -5, 0, 0);
        gridBagConstraints.gridy = 0;

        // The label set here is the string NaviTreeSelectionListener compares the clicked node
        // against, so both must come from the same property key.
        rootNode = new DefaultMutableTreeNode(parent.getProperty("configVolumeCopyMirrorString"));
        treeListener = new NaviTreeSelectionListener();

        this.setLayout(new GridBagLayout());
        this.setPreferredSize(new Dimension(300, 400));
        this.setSize(new Dimension(407, 400));

        // Both dialogs are built once here and reused. createSMSFrame receives this pane as well
        // as the main frame.
        createSMSFrame = new CreateSplitMirrorFrame(parent, this);
        createSMPDialog = new CreateSMPDialog(parent);

        // The titles must exist before the getPanel methods below run, because those add the
        // titles to their panels and Container.add does not accept null.
        panTitleVolumeCopyMirrorPairs = new PanelTitle(parent, parent.getProperty("volumeCopyMirrorPane_table_volumeCopyMirrorPair"));

        panTitleSourceDetails = new PanelTitle(parent, parent.getProperty("volumeCopyMirrorPane_table_sourceDetail"));
        panTitleTargetDetails = new PanelTitle(parent, " " + parent.getProperty("volumeCopyMirrorPane_table_targetDetail"));
        // Each getPanel call also builds, on first use, the group box, the scroll pane and the
        // table inside it, so this line creates the pair table and its model.
        this.add(getPanelVolumeCopyMirrorPairs(), gridBagConstraints);
        this.add(getPanelSourceDetails(), gridBagConstraints1);
        this.add(getPanelTargetDetails(), gridBagConstraints2);
        this.revalidate();
        this.repaint();
    }

    /**
     * Applies the localized strings again to the tree root and the three titles. The target title
     * keeps the leading space that jbInit gives it, so the layout does not change when strings are
     * reloaded.
     */
    public void setText() {
        rootNode.setUserObject(parent.getProperty("configVolumeCopyMirrorString"));
        panTitleVolumeCopyMirrorPairs.setTitle(parent.getProperty("volumeCopyMirrorPane_table_volumeCopyMirrorPair"));
        panTitleSourceDetails.setTitle(parent.getProperty("volumeCopyMirrorPane_table_sourceDetail"));
        panTitleTargetDetails.setTitle(" " + parent.getProperty("volumeCopyMirrorPane_table_targetDetail"));
    }

    /* This method is to map logical drive or virtual volume to host channel
     * for the SMS set as map object of the LUN frame
     */
    public void lunMapWithSMS(boolean primary) {
        // The caller must have set a DummySMS as the LUN frame's map object. Every cast below
        // assumes it, and the value is read once here, before any changes to the frame.
        Object mapObj = parent.hostlunpanel.lunframe.getMapObj();
        Object objLdLv = null;
        DummyLD ldLd;
        DummyLV ldLv;
        DummySMS objSMS;

        // The SMS's LD/LV id is looked up first as a logical drive, then as a logical volume when
        // no drive matches.
        objLdLv = parent.getCurrentDevice().getLd(((DummySMS) mapObj).getRealSMS().getLdLvId());

        if (objLdLv == null)
            objLdLv = parent.getCurrentDevice().getLv(((DummySMS) mapObj).getRealSMS().getLdLvId());

        // Prepares the shared LUN frame with the device's host channels, with primary choosing the
        // controller side, before the list of drives and volumes is searched.
        parent.hostlunpanel.lunframe.setHostChannelList(parent.getCurrentDevice().HCs, primary, false);
        parent.hostlunpanel.lunframe.pack();
        parent.hostlunpanel.lunframe.setModal(true);
        parent.hostlunpanel.lunframe.jButton6.setVisible(true);
        parent.hostlunpanel.lunframe.show(0, false);

        // Finds the entry in the frame's drive/volume list whose id equals the SMS's LD/LV id,
        // selects it, and points the partition panel at the SMS's partition index. LD and LV
        // entries are handled the same way.
        for (int i = 0; i < parent.hostlunpanel.lunframe.allLdLvListModel.size(); i++) {
            Object obj = parent.hostlunpanel.lunframe.allLdLvListModel.elementAt(i);
            if (obj instanceof DummyLD) {
                ldLd = (DummyLD) obj;
                if (mapObj instanceof DummySMS) {
                    objSMS = (DummySMS) mapObj;
                    if (ldLd.getId() == objSMS.getRealSMS().getLdLvId()) {
                        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
                        parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLd);
                        parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummySMS) mapObj).getRealSMS().getPartitionIndex());
                        // Stops at the first entry whose id matches, so if several entries share
                        // an id the earliest one is selected.
                        break;
                    }
                }
            } else if (obj instanceof DummyLV) {
                ldLv = (DummyLV) obj;
                if (mapObj instanceof DummySMS) {
                    objSMS = (DummySMS) mapObj;
                    if (ldLv.getId() == objSMS.getRealSMS().getLdLvId()) {
                        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
                        parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);
                        parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummySMS) mapObj).getRealSMS().getPartitionIndex());
                        break;
                    }
                }
            }
        }

        // The drive list and partition panel are locked while the dialog is open, so the user can
        // map only the selected SMS's partition.
        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(false);
        parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(false);
        parent.hostlunpanel.lunframe.partitionpanel.setModifiable(0);
        parent.hostlunpanel.lunframe.jButton5.setVisible(true);
        // jButton6 was made visible above, and this overrides it: it stays shown only when the
        // device's showFilterPanel is true.
        if (parent.getCurrentDevice().showFilterPanel()) {
            parent.hostlunpanel.lunframe.jButton6.setVisible(true);
        } else {
            parent.hostlunpanel.lunframe.jButton6.setVisible(false);
        }

        String id = "";
        id = ((DummySMS) mapObj).getRealSMS().getSMSIdString();

        parent.hostlunpanel.lunframe.groupBox15.setLabel(parent.getProperty("configSnapshotPanel_lunFramMapping"));
        // The partition box label ends with " ID", the SMS id in upper case and a period: an id
        // string "ab12" shows as " IDAB12.".
        parent.hostlunpanel.lunframe.groupBox10.setLabel(parent.getProperty("configSnapshotPanel_SMSPartitionInfo") + " ID" + id.toUpperCase() + ".");

        // Shows the prepared frame. The lines after it restore the editable state that was
        // switched off above.
        parent.hostlunpanel.lunframe.setVisible(true);

        // Sets the drive list and partition panel back to editable, undoing the lock applied for
        // this mapping.
        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(true);
        parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(true);
        parent.hostlunpanel.lunframe.partitionpanel.setModifiable(1);
    }

    /**
     * Holds the action bodies behind the popup menu items. Each reads the selection from the pair
     * table when it runs. All except the create actions return at once when the table has no rows.
     */
    class Handler {
        /**
         * Opens the create frame for a volume copy. It differs from createVMActionPerformed only
         * in the last argument passed to show.
         */
        public void createVCActionPerformed(ActionEvent e) {
            createSMSFrame.show(2, 1, 2);
        }

        public void createVMActionPerformed(ActionEvent e) {
            createSMSFrame.show(2, 1, 1);
        }

        /**
         * Asks for confirmation, then deletes the selected pair on a worker thread while a modal
         * freeze dialog blocks the window. After the pair is gone it removes the source SMS unless
         * another pair still uses it, and removes the target SMS.
         */
        public void deleteActionPerformed(ActionEvent e) {
            if (getJTableMirrorPair().getRowCount() == 0) {
                return;
            }
            int ret = msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_askDelVP") + " ?",
                    parent.getProperty("notificationDialogTitle_Question"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (ret == JOptionPane.YES_OPTION) {
                try {
                    // The freeze dialog is made modal here but shown only after the worker starts,
                    // because showing a modal dialog blocks this thread until the worker hides it.
                    parent.m_freezeDlg.setModal(true);
                    parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingSMP"));
                    SwingWorker worker = new SwingWorker() {
                        public Object construct() {
                            try {

                                // The selection is read on the worker thread when the deletion
                                // starts, not when the menu item was clicked.
                                SMP smp = getSelectedSMP();

                                // save for afterwards use
                                SMS tempSrcSMS = smp.sourceSMS;
                                SMS tempDstSMS = smp.destinationSMS;

                                // delMe only starts the deletion. The loop below polls every 500
                                // ms and is left only when refreshing the SMP throws. Only status
                                // 65535, as getTableVector reads it, means the SMP is gone; any
                                // other failure goes to the failure handling below. The empty
                                // branch on the create time does not end the loop.
                                smp.delMe();
                                // Polling until delete success
                                // Refresh data
                                try {
                                    while (true) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        smp.device.refreshEIObjectData(smp);
                                        if (smp.getCreateTime() == 0 || smp.getCreateTime() == -1) {

                                        }
                                    }
                                } catch (EIException e) { // Delete complete
                                    // Rethrowing sends any other status to the outer EIException
                                    // handler, which hides the freeze dialog and reports status 1
                                    // only.
                                    if (e.status != 65535) {
                                        throw e;
                                    }
                                    // Initialize EIObjects

                                    parent.getCurrentDevice().realDevice.initAllSMSAndSMP();
                                    ArrayList SMPList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(32);
                                    SMP existedSMP = null;
                                    // search to see if other SMP(s) has same source SMS, if not, del source SMS
                                    boolean foundAnotherSrcSMS = false;
                                    // A source SMS is kept if any remaining SMP has a source with
                                    // the same affected logical media id. For example, two pairs
                                    // copying one volume share it, so deleting one pair keeps the
                                    // source SMS.
                                    if (tempSrcSMS != null) {
                                        for (Iterator i = SMPList.iterator(); i.hasNext(); ) {
                                            existedSMP = (SMP) i.next();
                                            if (existedSMP.sourceSMS != null && existedSMP.sourceSMS.getAffLogicalMediaId() == tempSrcSMS.getAffLogicalMediaId()) {
                                                foundAnotherSrcSMS = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!foundAnotherSrcSMS && tempSrcSMS != null) {
                                        tempSrcSMS.delMe(); // Remove Dependency
                                    }
                                    // The target SMS is deleted whenever the deleted pair had one.
                                    // No other pair is checked for it.
                                    if (tempDstSMS != null) {
                                        tempDstSMS.delMe(); // Remove Dependency
                                    }
                                    // Reached only when the device reports status 65535 for the
                                    // pair. Every other outcome hides the dialog in the handlers
                                    // below.
                                    parent.m_freezeDlg.setVisible(false);
                                }
                            } catch (EIException ei) {
                                // Status 1 shows the in-progress message. Any other status only
                                // closes the freeze dialog and shows no message.
                                parent.m_freezeDlg.setVisible(false);
                                if (ei.status == 1) {
                                    // another operation is already in progress
                                    msg.showMessageDialog(
                                            parent.getProperty("configSnapshot_operationIsInProgress"),
                                            parent.getProperty("notificationDialogTitle_Error"),
                                            JOptionPane.ERROR_MESSAGE);
                                }
                            } catch (Exception e) {
                                // Failures other than EIException are logged, the freeze dialog is
                                // closed and a generic delete failure is shown.
                                Tool.printDebugMsg(e);
                                e.printStackTrace();
                                parent.m_freezeDlg.setVisible(false);
                                msg.showMessageDialog(
                                        parent.getProperty("SplitMirror_DelSMPFailed") +
                                        " !",
                                        parent.getProperty("notificationDialogTitle_Error"),
                                        JOptionPane.ERROR_MESSAGE
                                        );
                            }
                            return this;
                        }
                    };
                    // Starts the worker before showing the modal freeze dialog, so the deletion
                    // runs while the dialog blocks user input.
                    worker.start();
                    parent.m_freezeDlg.setVisible(true);

                } catch (Exception ex) {
                    // Covers only failures while setting up the dialog or starting the worker.
                    // Errors during the deletion itself are handled inside construct.
                    ex.printStackTrace();
                    msg.showMessageDialog(
                            parent.getProperty("SplitMirror_DelSMPFailed") +
                            " !",
                            parent.getProperty("notificationDialogTitle_Error"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        /**
         * @param e ActionEvent
         * @param isPrimary boolean
         * @param isSrc boolean
         * This method is used to map Source SMS or Target SMS to Host channel
         */
        public void mapSourceActionPerformed(ActionEvent e, boolean isPrimary, boolean isSrc) {
            // Maps the pair's source (isSrc true) or target (isSrc false) to a host channel on the
            // primary (isPrimary true) or secondary side. It uses the shared LUN frame, then
            // refreshes the detail tables.
            if (getJTableMirrorPair().getRowCount() == 0) {
                return;
            }
            // With rows but no selection, getSelectedSMP returns null and the user is told to pick
            // a pair first.
            SMP smp = getSelectedSMP();
            if (smp == null) {
                msg.showMessageDialog(parent,
                        parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
                        parent.getProperty("MessageTitleInfo"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            DummySMS tempSMS = null;
            DummySMS selectedSMS = null;
            DummyBAT dBAT = null;

            // Finds the DummySMS wrapper whose real SMS is the same object as the pair's source or
            // target. It compares references, not ids, and the last match in iteration order wins.
            if (isSrc) {
                for (Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext(); ) {
                    tempSMS = (DummySMS) i.next();
                    if (tempSMS.getRealSMS() == smp.sourceSMS) {
                        selectedSMS = tempSMS;
                    }
                }
            } else {
                for (Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext(); ) {
                    tempSMS = (DummySMS) i.next();
                    if (tempSMS.getRealSMS() == smp.destinationSMS) {
                        selectedSMS = tempSMS;
                    }
                }
            }
            // if source SMS is only a BAT, map it
            if (isSrc && smp.sourceSMS.getPartitionIndex() == -1) {
                // get baT and do map
                dBAT = parent.getCurrentDevice().getBAT(smp.sourceSMS.getAffLogicalMediaId());
                parent.hostlunpanel.lunframe.setMapObj(dBAT);
                parent.snapshotMaintainPane.lunMapWithBASOrBAT(
                        1, isPrimary);
                parent.snapshotMaintainPane.initBATTableModel(dBAT.getOwnBAS());
            } else {
                // Sets the wrapper as the frame's map object before calling lunMapWithSMS, which
                // reads it back and casts it to DummySMS.
                parent.hostlunpanel.lunframe.setMapObj(selectedSMS);
                parent.volumeCopyMirrorPane.lunMapWithSMS(isPrimary);
                selectedSMS.initModels();
            }
            // Refreshes the detail tables so the Mapped row shows the result of the mapping.
            parent.volumeCopyMirrorPane.initDetail(smp);
        }

        /**
         * Removes one LUN mapping of the pair's source or target. The choice comes from the menu
         * item's action command, which names the side and gives an index into that SMS's LUN map
         * vector.
         */
        public void unmapActionPerformed(ActionEvent e) {
            if (getJTableMirrorPair().getRowCount() == 0) {
                return;
            }
            SMP smp = getSelectedSMP();
            if (smp == null) {
                msg.showMessageDialog(parent,
                        parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
                        parent.getProperty("MessageTitleInfo"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Asks before anything is searched or changed. Answering No leaves every mapping as it
            // is.
            int ret = msg.showConfirmDialog(parent.getProperty("RemoteReplication_Msg_unmapFilter") +
                    " ?",
                    parent.getProperty("notificationDialogTitle_Question"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (ret == JOptionPane.YES_OPTION) {
                DummySMS tempSMS = null;
                DummySMS selectedSMS = null;
                // Commands built by getJMenuUnmap start with "UNMAP_SRC" for the source and
                // "UNMAP_Target" for the target, so any command not starting with "UNMAP_SRC" is
                // treated as the target.
                if (e.getActionCommand().startsWith("UNMAP_SRC")) {
                    for (Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext(); ) {
                        tempSMS = (DummySMS) i.next();
                        if (tempSMS.getRealSMS() == smp.sourceSMS) {
                            selectedSMS = tempSMS;
                        }
                    }
                } else {
                    for (Iterator i = parent.getCurrentDevice().SMSs.values().iterator(); i.hasNext(); ) {
                        tempSMS = (DummySMS) i.next();
                        if (tempSMS.getRealSMS() == smp.destinationSMS) {
                            selectedSMS = tempSMS;
                        }
                    }
                }

                // Takes the number after the first space as the index: "UNMAP_SRC 3" has its space
                // at position 9, so substring(10) gives "3" and idx is 3.
                int spaceIdx = e.getActionCommand().indexOf(" ");
                int idx = Integer.parseInt(e.getActionCommand().substring(spaceIdx + 1, e.
                        getActionCommand().length()));
                // The LUN map is read again here and indexed by the number recorded when the menu
                // was built. Each entry is {channel, SCSI id, LUN, filter}, where filter -1 means
                // a plain LUN mapping.
                Vector mapTo = selectedSMS.getLunMap();
                int[] data = (int[]) mapTo.get(idx);
                int chlNo = data[0];
                int id = data[1];
                int lunNo = data[2];
                int filterNo = data[3];
                // search filter
                DummyLun lun;
                DummyFilter filter;
                DummySCSIID scsi;
                DummyChannel chl;
                boolean got = false;
                Map.Entry entry;
                // Searches the host channels for the one whose physical number equals the entry's
                // channel. got ends every loop below after the first removal.
                Iterator chls = parent.getCurrentDevice().HCs.entrySet().iterator();
                while (chls.hasNext() && !got) {
                    entry = (Map.Entry) chls.next();
                    chl = (DummyChannel) entry.getValue();
                    // Channels with no primary and no secondary SCSI ids, or with another physical
                    // number, are skipped.
                    if ( (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) || chl.getChannelPhysicalNum() != chlNo) {
                        continue;
                    }
                    DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
                    DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
                    chl.pscsiid.values().toArray(pids);
                    chl.sscsiid.values().toArray(sids);
                    // One index walks the primary ids and then the secondary ids. With 2 primary
                    // and 3 secondary ids, i runs from 0 to 4 and i = 3 picks sids[3 - 2] =
                    // sids[1].
                    for (int i = 0; i < chl.pscsiid.size() + chl.sscsiid.size() && !got; i++) {
                        if (i < chl.pscsiid.size()) {
                            scsi = pids[i];
                        } else {
                            scsi = sids[i - chl.pscsiid.size()];
                        }

                        if (scsi.scsiid == id) {
                            // Goes through every LUN slot from DummySCSIID.lowlun to maxlun of the
                            // matching id and compares each slot's lunno with the entry's LUN.
                            for (int j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun && !got; j++) {
                                lun = scsi.dummylun[j];
                                if (lun.lunno == lunNo) {
                                    // A plain entry (filter -1) removes the LUN only when it is
                                    // not extended. A filter entry removes a filter only from an
                                    // extended LUN. Any other combination removes nothing.
                                    if (!lun.extended &&
                                        filterNo == -1) {
                                        scsi.removelun(lunNo, chl.logicalNum, lun.partitionno,
                                                parent);
                                        got = true;
                                        // Reloads the pair table after the removal, which also
                                        // clears the detail tables.
                                        initValue();
                                    } else if (lun.extended &&
                                               filterNo >= 0) {
                                        // The filter number is treated as a position in the LUN's
                                        // filter list. The filter at that position in iteration
                                        // order is removed.
                                        int fIdx = 0;
                                        for (Iterator filters = lun.Filters.
                                                                      iterator(); filters.
                                                   hasNext() && !got; ) {
                                            filter = (DummyFilter) filters.next();
                                            if (fIdx == filterNo) {
                                                lun.removefilter(chl.logicalNum,
                                                        id, fIdx, filter);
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
                // The host LUN panel is refreshed even when no matching mapping was found.
                parent.hostlunpanel.refresh();
            }
        }

        /**
         * Edits the selected pair's name and priority in one dialog. Each value is sent to the
         * device only if it differs from the current one.
         */
        public void setNameActionPerformed(ActionEvent e) {
            if (getJTableMirrorPair().getRowCount() == 0) {
                return;
            }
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
            // The combo index is (priority - 1) / 2, so priorities 1, 3, 5 select indexes 0, 1, 2.
            // A priority of 5 selects index 2.
            dialogName.priorityComboBox.setSelectedIndex( (originPriority - 1) / 2);
            String[] s = new String[2];
            s = dialogName.Show();

            // A name longer than 16 characters is rejected with a warning before the cancel flag
            // is checked: a 17-character name is refused and nothing is saved.
            if (s[0].length() > 16) {
                msg.showMessageDialog(
                        parent.getProperty("SplitMirror_Msg_VMNaming2Long") +
                        " !",
                        parent.getProperty("notificationDialogTitle_Warning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            // On cancel the dialog's returned values are ignored.
            if (dialogName.flagCancel) {
                return;
            }
            try {
                // The name is sent with the first predefined attribute code only when it changed,
                // so saving an unchanged name makes no device call.
                if (!s[0].equals(originName)) {
                    smp.setName(dataServiceCode.preDefinedObjAttribute[0],
                                s[0]);
                }
                // The chosen index maps back as index * 2 + 1: index 2 gives priority 5, the
                // reverse of the mapping used to fill the combo. A non-numeric s[1] fails here and
                // is reported as a naming failure.
                if ( (Integer.valueOf(s[1]).intValue() * 2 + 1) != originPriority) {
                    smp.setPriority(Integer.valueOf(s[1]).intValue() * 2 + 1);
                }
            }

            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
                msg.showMessageDialog(
                        parent.getProperty("SplitMirror_Msg_VMNamingFailed") +
                        " !",
                        parent.getProperty("MessageTitleError"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Starts a resync of the selected pair and registers jobs for in-progress syncs. Volume
         * copy pairs are refused with an information message.
         */
        public void syncActionPerformed(ActionEvent e) {
            if (getJTableMirrorPair().getRowCount() == 0) {
                return;
            }
            SMP smp = getSelectedSMP();
            if (smp == null) {
                msg.showMessageDialog(parent,
                        parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
                        parent.getProperty("MessageTitleInfo"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (smp.isVolumeCopy()) {
                msg.showMessageDialog(parent,
                        parent.getProperty("message_volumeCopySelectFirst"),
                        parent.getProperty("MessageTitleInfo"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            try {
                // createPreviousJob runs after reSync returns, so a sync that reports itself in
                // progress gets a pool job. If reSync throws, no job is added.
                smp.reSync();
                createPreviousJob();

            } catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
                msg.showMessageDialog(parent,
                        parent.getProperty("volumeCopyMirrorPane_Msg_StartSyncFailed") +
                        " !",
                        parent.getProperty("MessageTitleError"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Splits off the selected mirror pair on a worker thread. The no-selection and volume copy
         * checks run on the calling thread first.
         */
        public void splitActionPerformed(ActionEvent e) {
            if (getJTableMirrorPair().getRowCount() == 0) {
                return;
            }
            SMP smp = getSelectedSMP();
            if (smp == null) {
                msg.showMessageDialog(parent,
                        parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
                        parent.getProperty("MessageTitleInfo"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (smp.isVolumeCopy()) {
                msg.showMessageDialog(parent,
                        parent.getProperty("message_volumeCopySelectFirst"),
                        parent.getProperty("MessageTitleInfo"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            SwingWorker worker = new SwingWorker() {
                public Object construct() {
                    // The worker reads the selection again when it runs and does not reuse the SMP
                    // checked above.
                    SMP smp = getSelectedSMP();
                    try {
                        smp.splitOff();
                    } catch (Exception ex) {
                        Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                        // The failure dialog is opened from the worker thread, not from the event
                        // thread.
                        msg.showMessageDialog(parent,
                                parent.getProperty("message_SplitOffFailed") + " !",
                                parent.getProperty("message_title_error"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    return this;
                }
            };
            worker.start();
        }

        /**
         * Pauses a running sync or resumes a paused one, then registers jobs for syncs in
         * progress. A pair that is doing neither is left as it is.
         */
        public void pauseResumeActionPerformed(ActionEvent e) {
            if (getJTableMirrorPair().getRowCount() == 0) {
                return;
            }
            SMP smp = getSelectedSMP();
            if (smp == null) {
                msg.showMessageDialog(parent,
                        parent.getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
                        parent.getProperty("MessageTitleInfo"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Checking in-progress first means a pair reporting both states is paused, not
            // resumed.
            if (smp.syncIsInProgress()) {
                try {
                    smp.pauseSync();
                    createPreviousJob();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg.showMessageDialog(parent,
                            parent.getProperty("message_mirrorPairPausedSyncFailed") +
                            " !",
                            parent.getProperty("message_title_error"),
                            JOptionPane.ERROR_MESSAGE);
                }
            } else if (smp.syncIsPaused()) {
                try {
                    smp.continueSync();
                    createPreviousJob();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg.showMessageDialog(parent,
                            parent.getProperty("message_mirrorPairContiSyncFailed") +
                            " !",
                            parent.getProperty("message_title_error"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Disposes whichever of the three dialogs exist. dialogName is null until the first set-name
     * action.
     */
    public void dialogDispose() {
        if (createSMSFrame != null)
            createSMSFrame.dispose();
        if (createSMPDialog != null)
            createSMPDialog.dispose();
        if (dialogName != null)
            dialogName.dispose();
    }

    /**
     * The panel, group box and scroll pane getters below each build their component on first call
     * and then return the same instance. Each panel places its title at NORTH and its group box at
     * CENTER.
     */
    private JPanel getPanelVolumeCopyMirrorPairs() {
        if (jPanelVolumeCopyMirrorPairs == null) {
            jPanelVolumeCopyMirrorPairs = new JPanel();
            jPanelVolumeCopyMirrorPairs.setLayout(new BorderLayout());
            jPanelVolumeCopyMirrorPairs.add(panTitleVolumeCopyMirrorPairs, BorderLayout.NORTH);
            jPanelVolumeCopyMirrorPairs.add(getGroupBoxTop(), BorderLayout.CENTER);
        }
        return jPanelVolumeCopyMirrorPairs;
    }

    private JPanel getPanelSourceDetails() {
        if (jPanelSourceDetails == null) {
            jPanelSourceDetails = new JPanel();
            jPanelSourceDetails.setLayout(new BorderLayout());
            jPanelSourceDetails.add(panTitleSourceDetails, BorderLayout.NORTH);
            jPanelSourceDetails.add(getGroupBoxBottom1(), BorderLayout.CENTER);
        }
        return jPanelSourceDetails;
    }

    private JPanel getPanelTargetDetails() {
        if (jPanelTargetDetails == null) {
            jPanelTargetDetails = new JPanel();
            jPanelTargetDetails.setLayout(new BorderLayout());
            jPanelTargetDetails.add(panTitleTargetDetails, BorderLayout.NORTH);
            jPanelTargetDetails.add(getGroupBoxBottom2(), BorderLayout.CENTER);
        }
        return jPanelTargetDetails;
    }

    /**
     * The three group boxes share one style, a SansSerif 13 font, black text and the main frame's
     * second background, and each wraps one scroll pane.
     */
    private GroupBox getGroupBoxTop() {
        if (groupBoxTop == null) {
            groupBoxTop = new com.borland.jbcl.control.GroupBox();
            groupBoxTop.setLayout(new BorderLayout());
            groupBoxTop.setFont(new java.awt.Font("SansSerif", 0, 13));
            groupBoxTop.setForeground(Color.black);
            groupBoxTop.setBackground(MainFrame.secondBackground);
            groupBoxTop.add(getJTopPanel(), BorderLayout.CENTER);
        }
        return groupBoxTop;
    }

    private GroupBox getGroupBoxBottom1() {
        if (groupBoxBottom1 == null) {
            groupBoxBottom1 = new com.borland.jbcl.control.GroupBox();
            groupBoxBottom1.setLayout(new BorderLayout());
            groupBoxBottom1.setFont(new java.awt.Font("SansSerif", 0, 13));
            groupBoxBottom1.setForeground(Color.black);
            groupBoxBottom1.setBackground(MainFrame.secondBackground);
            groupBoxBottom1.add(getJBottomPanel1(), BorderLayout.CENTER);
        }
        return groupBoxBottom1;
    }

    private GroupBox getGroupBoxBottom2() {
        if (groupBoxBottom2 == null) {
            groupBoxBottom2 = new com.borland.jbcl.control.GroupBox();
            groupBoxBottom2.setLayout(new BorderLayout());
            groupBoxBottom2.setFont(new java.awt.Font("SansSerif", 0, 13));
            groupBoxBottom2.setForeground(Color.black);
            groupBoxBottom2.setBackground(MainFrame.secondBackground);
            groupBoxBottom2.add(getJBottomPanel2(), BorderLayout.CENTER);
        }
        return groupBoxBottom2;
    }

    /**
     * Each scroll pane holds one table, built on first use through the table getter.
     */
    private JScrollPane getJTopPanel() {
        if (jTopPanel == null) {
            jTopPanel = new JScrollPane();
            jTopPanel.setViewportView(getJTableMirrorPair());
        }
        return jTopPanel;
    }

    private JScrollPane getJBottomPanel1() {
        if (jBottomPanel1 == null) {
            jBottomPanel1 = new JScrollPane();
            jBottomPanel1.setViewportView(getJTableSourceDetail());
        }
        return jBottomPanel1;
    }

    private JScrollPane getJBottomPanel2() {
        if (jBottomPanel2 == null) {
            jBottomPanel2 = new JScrollPane();
            jBottomPanel2.setViewportView(getJTableTargetDetail());
        }
        return jBottomPanel2;
    }

    /**
     * Builds the pair table once: it cannot be edited, fills its viewport height, hides the key
     * column and uses the shared color renderer for every other column.
     */
    public JTable getJTableMirrorPair() {
        if (jTableSMP == null) {
            jTableSMP = new JTable(getDefaultTableModelSMP()) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }

                // Returns true when the viewport is taller than the table's preferred height, so a
                // short table is stretched to fill the viewport instead of leaving empty space
                // below the rows.
                public boolean getScrollableTracksViewportHeight() {
                    Component parent = getParent();
                    if (parent instanceof JViewport) {
                        if (parent.getHeight() > getPreferredSize().height) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            };
            jTableSMP.addMouseListener(new VolumeCopyMirrorPane_jTableMirrorPair_mouseAdapter(this));
            // Setting min, max, preferred and current width all to 0 hides the key column, while
            // getSelectedSMP and the renderers can still read it.
            jTableSMP.getColumnModel().getColumn(0).setMinWidth(0);
            jTableSMP.getColumnModel().getColumn(0).setMaxWidth(0);
            jTableSMP.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTableSMP.getColumnModel().getColumn(0).setWidth(0);
            // Renderers are attached by index to the columns present now, so column 0 keeps the
            // default renderer.
            for (int i = 1; i < jTableSMP.getColumnCount(); i++)
                jTableSMP.getColumnModel().getColumn(i).setCellRenderer(colorRender);
        }
        return jTableSMP;
    }

    /**
     * Model whose only stored cell per row is the key. getValueAt works out every other column
     * from the live SMP on each call, so firing a data change is enough to show new states.
     */
    public DefaultTableModel getDefaultTableModelSMP() {
        if (defaultTableModelSMP == null) {
            defaultTableModelSMP = new DefaultTableModel() {
                // dataVector is DefaultTableModel's row storage, so the key is read directly and
                // this override does not call itself again.
                public Object getValueAt(int row, int column) {

                    // composite => sysId/IP/SMPUid
                    Vector rowVector = (Vector) dataVector.elementAt(row);
                    String key = (String) rowVector.elementAt(0);

                    // Splitting "uid/ip/SMPUid" on "/" gives the three parts getVirtualSMP uses to
                    // find the pair.
                    SMP smp = ToolLib.getVirtualSMP(parent, key.split("[/]"));

                    // When the pair can no longer be found, only the key column has a value. Every
                    // other cell returns null and is drawn empty.
                    if (smp == null) {
                        if (column == 0) {
                            return key;
                        } else {
                            return null;
                        }
                    }

                    // Columns 1 to 8 are name, id string, create time, sync complete time, status,
                    // split time, sync commence time and type, each formatted by ToolLib. Any
                    // column past 8 returns the key.
                    switch (column) {
                        case 0:
                            return key;
                        case 1:
                            return smp.getName();
                        case 2:
                            return smp.getSMPIdString();
                        case 3:
                            return ToolLib.getSMPCreateTime(smp);
                        case 4:
                            return ToolLib.getSMPSyncCompleteTime(parent, smp);
                        case 5:
                            return ToolLib.getSMPStatusString(parent, smp);
                        case 6:
                            return ToolLib.getSMPSplitTime(parent, smp);
                        case 7:
                            return ToolLib.getSMPSyncCommenceTime(parent, smp);
                        case 8:
                            return ToolLib.getSMPType(parent, smp);
                        default:
                            return key;
                    }
                }
            };
            // Passing null data gives an empty model whose headers come from ToolLib.getColSMP.
            defaultTableModelSMP.setDataVector(null, ToolLib.getColSMP(parent));
        }
        return defaultTableModelSMP;
    }

    /**
     * Builds the read-only source detail table. It has the same viewport-filling rule as the pair
     * table, the main frame's selection colors, and vertical grid lines only.
     */
    private JTable getJTableSourceDetail() {
        if (jTableSourceDetail == null) {
            jTableSourceDetail = new JTable(getDefaultTableModelSourceDetail()) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }

                public boolean getScrollableTracksViewportHeight() {
                    Component parent = getParent();
                    if (parent instanceof JViewport) {
                        if (parent.getHeight() > getPreferredSize().height) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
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

    /**
     * Starts empty with Item and Description headers. initDetail fills it.
     */
    private DefaultTableModel getDefaultTableModelSourceDetail() {
        if (defaultTableModelSourceDetail == null) {
            defaultTableModelSourceDetail = new DefaultTableModel();
            defaultTableModelSourceDetail.setDataVector(null, colSourceDetail());
        }
        return defaultTableModelSourceDetail;
    }

    /**
     * Builds the two localized headers on first use and then returns the same vector.
     */
    private Vector colSourceDetail() {
        if (colSourceDetail == null) {
            colSourceDetail = new Vector();
            colSourceDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Item"));
            colSourceDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Desc"));
        }
        return colSourceDetail;
    }

    /**
     * The target detail table is configured exactly like the source one.
     */
    private JTable getJTableTargetDetail() {
        if (jTableTargetDetail == null) {
            jTableTargetDetail = new JTable(getDefaultTableModelTargetDetail()) {
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }

                public boolean getScrollableTracksViewportHeight() {
                    Component parent = getParent();
                    if (parent instanceof JViewport) {
                        if (parent.getHeight() > getPreferredSize().height) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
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

    /**
     * Empty model with Item and Description headers, filled by initDetail.
     */
    private DefaultTableModel getDefaultTableModelTargetDetail() {
        if (defaultTableModelTargetDetail == null) {
            defaultTableModelTargetDetail = new DefaultTableModel();
            defaultTableModelTargetDetail.setDataVector(null, colTargetDetail());
        }
        return defaultTableModelTargetDetail;
    }

    /**
     * Builds the target headers once, from the same two property keys as the source headers.
     */
    private Vector colTargetDetail() {
        if (colTargetDetail == null) {
            colTargetDetail = new Vector();
            colTargetDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Item"));
            colTargetDetail.add(parent.getProperty("volumeCopyMirrorPane_table_Desc"));
        }
        return colTargetDetail;
    }

    /**
     * Rebuilds the popup for the current selection. The create items are always present. The pair
     * actions are added only when a pair is selected, and the map, unmap, rename and sync items
     * only when its type is not the not-available string.
     */
    private JPopupMenu getJPopupMenu1() {
        if (jPopupMenu1 == null) {
            jPopupMenu1 = new JPopupMenu();
        }
        // Get Selected SMP
        SMP smp;
        // The menu is emptied first, so items added for the previous selection do not stay.
        jPopupMenu1.removeAll();
        jPopupMenu1.add(getJMenuItemCreateVC());
        jPopupMenu1.add(getJMenuItemCreateVM());
        if ( (smp = getSelectedSMP()) != null) { // An SMP is selected
            jPopupMenu1.add(getJMenuItemDelete());
            // The type is compared ignoring case with the localized "NotAvailible" string. A pair
            // of that type gets only the delete item.
            if (!ToolLib.getSMPType(parent, smp).
                equalsIgnoreCase(parent.getProperty("NotAvailible"))) {
                jPopupMenu1.add(getJMenuItemMapSourceA());
                // Map items are added but stay disabled when that side's SMS is null.
                getJMenuItemMapSourceA().setEnabled(smp.sourceSMS != null);

                // Secondary side (B) map items appear only when the device has redundancy enabled.
                if (parent.getCurrentDevice().realDevice.isRedundantEnabled()) {
                    jPopupMenu1.add(getJMenuItemMapSourceB());
                    getJMenuItemMapSourceB().setEnabled(smp.sourceSMS != null);
                }
                // Target mapping is offered only for pairs that are split.
                if (smp.isVolSplit()) {
                    jPopupMenu1.add(getJMenuItemMapTargetA());
                    getJMenuItemMapTargetA().setEnabled(smp.destinationSMS !=
                            null);
                    if (parent.getCurrentDevice().realDevice.isRedundantEnabled()) {
                        jPopupMenu1.add(getJMenuItemMapTargetB());
                        getJMenuItemMapTargetB().setEnabled(smp.destinationSMS !=
                                null);
                    }
                }
                jPopupMenu1.add(this.getJMenuUnmap());
                jPopupMenu1.add(getJMenuItemSetName());
                // Sync and split appear only for volume mirrors. Sync is enabled only when the
                // pair is split, and split only when canDoOp("splitOff") returns 0.
                if (smp.isVolumeMirror()) {
                    jPopupMenu1.add(getJMenuItemSync());
                    if (smp.isVolSplit()) {
                        getJMenuItemSync().setEnabled(true);
                    } else {
                        getJMenuItemSync().setEnabled(false);
                    }
                    jPopupMenu1.add(getJMenuItemSplit());
                    if (smp.canDoOp("splitOff") == 0) {
                        getJMenuItemSplit().setEnabled(true);
                    } else {
                        getJMenuItemSplit().setEnabled(false);
                    }
                }
                jPopupMenu1.add(getJMenuItemPauseResume());
                // Pause/resume is enabled for any pair whose sync is not complete. The handler
                // then picks pause or resume from the pair's current state.
                if (!smp.syncComplete()) {
                    getJMenuItemPauseResume().setEnabled(true);
                } else {
                    getJMenuItemPauseResume().setEnabled(false);
                }
            }
        }
        // When the device's volume copy is expired, these items are disabled, and this overrides
        // the enabling above. The getters also build items that were not added, so disabling them
        // is harmless.
        if (parent.getCurrentDevice().isVolCopyExpired()) {
            getJMenuItemCreateVC().setEnabled(false);
            getJMenuItemCreateVM().setEnabled(false);
            getJMenuItemSetName().setEnabled(false);
            getJMenuItemSync().setEnabled(false);
            getJMenuItemSplit().setEnabled(false);
            getJMenuItemPauseResume().setEnabled(false);
        }

        // cannot do operation if either side is unavailable
        if (smp != null && (smp.sourceSMS == null || smp.destinationSMS == null)) {
            // This runs last, so a pair missing either side keeps these items disabled whatever
            // was decided above.
            getJMenuItemSetName().setEnabled(false);
            getJMenuItemSync().setEnabled(false);
            getJMenuItemSplit().setEnabled(false);
            getJMenuItemPauseResume().setEnabled(false);
        }

        return jPopupMenu1;
    }

    /**
     * Returns the SMP of the selected row, or null when no row is selected or the key no longer
     * resolves. The selected view row is used as the model row, and no sorter is installed on this
     * table.
     */
    public SMP getSelectedSMP() {
        SMP smp = null;
        if (getJTableMirrorPair().getSelectedRow() != -1) {
            String key = (String) getDefaultTableModelSMP().getValueAt(
                    getJTableMirrorPair().getSelectedRow(), 0);
            smp = ToolLib.getVirtualSMP(parent, key.split("[/]"));
        }
        return smp;
    }

    /**
     * Each menu item getter builds its item once, attaches an action that forwards to the matching
     * Handler method, and sets its localized text. Because the action is set first, the setText
     * call afterwards takes effect.
     */
    private JMenuItem getJMenuItemCreateVC() {
        if (jMenuItemCreateVC == null) {
            jMenuItemCreateVC = new JMenuItem();
            jMenuItemCreateVC.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    handler.createVCActionPerformed(e);
                }
            });
            jMenuItemCreateVC.setText(parent.getProperty(
                    "volumeCopyMirrorPane_menuItem_CreateVC"));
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
            jMenuItemCreateVM.setText(parent.getProperty(
                    "volumeCopyMirrorPane_menuItem_CreateVM"));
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
            jMenuItemDelete.setText(parent.getProperty(
                    "volumeCopyMirrorPane_menuItem_Del"));
        }
        return jMenuItemDelete;
    }

    /**
     * Primary-side source mapping. Without redundancy the text is the plain LUN mapping label.
     * With redundancy it names the primary id, or slot A when the device assigns by location.
     */
    private JMenuItem getJMenuItemMapSourceA() {
        if (jMenuItemMapSourceA == null) {
            jMenuItemMapSourceA = new JMenuItem();
            jMenuItemMapSourceA.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    handler.mapSourceActionPerformed(e, true, true);

                }
            });
            if (!parent.getCurrentDevice().realDevice.isRedundantEnabled()) {
                jMenuItemMapSourceA.setText(
                    parent.getProperty("volumeCopyMirrorPane_menuItem_MapLun"));
            } else {
                if (!parent.getCurrentDevice().realDevice.isAssignByLocation()) {
                    jMenuItemMapSourceA.setText(
                        parent.getProperty("volumeCopyMirrorPane_menuItem_MapPidLun"));
                } else {
                    jMenuItemMapSourceA.setText(
                        parent.getProperty("volumeCopyMirrorPane_menuItem_MapSlotALun"));
                }
            }
        }
        return jMenuItemMapSourceA;
    }

    /**
     * Secondary-side source mapping, only added when redundancy is enabled. The text names the
     * secondary id or slot B depending on assign-by-location.
     */
    private JMenuItem getJMenuItemMapSourceB() {
        if (jMenuItemMapSourceB == null) {
            jMenuItemMapSourceB = new JMenuItem();
            jMenuItemMapSourceB.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    handler.mapSourceActionPerformed(e, false, true);
                }
            });
            if (!parent.getCurrentDevice().realDevice.isAssignByLocation()) {
                jMenuItemMapSourceB.setText(
                    parent.getProperty("volumeCopyMirrorPane_menuItem_MapSidLun"));
            } else {
                jMenuItemMapSourceB.setText(
                    parent.getProperty("volumeCopyMirrorPane_menuItem_MapSlotBLun"));
            }
        }
        return jMenuItemMapSourceB;
    }

    /**
     * Primary-side target mapping. Its text follows the same three-way choice as the source A
     * item.
     */
    private JMenuItem getJMenuItemMapTargetA() {
        if (jMenuItemMapTargetA == null) {
            jMenuItemMapTargetA = new JMenuItem();
            jMenuItemMapTargetA.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    handler.mapSourceActionPerformed(e, true, false);
                }
            });
            if (!parent.getCurrentDevice().realDevice.isRedundantEnabled()) {
                jMenuItemMapTargetA.setText(
                    parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetLun"));
            } else {
                if (!parent.getCurrentDevice().realDevice.isAssignByLocation()) {
                    jMenuItemMapTargetA.setText(parent.getProperty(
                        "volumeCopyMirrorPane_menuItem_MapTargetPidLun"));
                } else {
                    jMenuItemMapTargetA.setText(parent.getProperty(
                        "volumeCopyMirrorPane_menuItem_MapTargetSlotALun"));
                }
            }
        }
        return jMenuItemMapTargetA;
    }

    /**
     * Secondary-side target mapping, using the secondary id or slot B text like the source B item.
     */
    private JMenuItem getJMenuItemMapTargetB() {
        if (jMenuItemMapTargetB == null) {
            jMenuItemMapTargetB = new JMenuItem();
            jMenuItemMapTargetB.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    handler.mapSourceActionPerformed(e, false, false);
                }
            });
            if (!parent.getCurrentDevice().realDevice.isAssignByLocation()) {
                jMenuItemMapTargetB.setText(
                    parent.getProperty("volumeCopyMirrorPane_menuItem_MapTargetSidLun"));
            } else {
                jMenuItemMapTargetB.setText(parent.getProperty(
                    "volumeCopyMirrorPane_menuItem_MapTargetSlotBLun"));
            }
        }
        return jMenuItemMapTargetB;
    }

    /**
     * Builds the Unmap submenu from the current LUN maps of the selected pair's source and target
     * SMS. It stays hidden when neither side has a mapping.
     */
    private JMenu getJMenuUnmap() {
        if (jMenuUnmap == null) {
            jMenuUnmap = new JMenu();
        }
        DummySMS tempSMS = null;
        DummySMS selectedSMS = null;

        // Finds the wrapper of the source SMS by reference and takes its LUN map. It stays an
        // empty vector when there is no source or no wrapper.
        if (getSelectedSMP().sourceSMS != null) {
            for (Iterator i = parent.getCurrentDevice().SMSs.values().iterator();
                          i.hasNext(); ) {
                tempSMS = (DummySMS) i.next();
                if (tempSMS.getRealSMS() == getSelectedSMP().sourceSMS) {
                    selectedSMS = tempSMS;
                }
            }
        }
        Vector mappedSrc = new Vector();
        if (selectedSMS != null) {
            mappedSrc = selectedSMS.getLunMap();
        }
        selectedSMS = null; // reused for target SMS
        if (getSelectedSMP().destinationSMS != null) {
            for (Iterator i = parent.getCurrentDevice().SMSs.values().iterator();
                          i.hasNext(); ) {
                tempSMS = (DummySMS) i.next();
                if (tempSMS.getRealSMS() == getSelectedSMP().destinationSMS) {
                    selectedSMS = tempSMS;
                }
            }
        }
        Vector mappedTarget = new Vector();
        if (selectedSMS != null) {
            mappedTarget = selectedSMS.getLunMap();
        }

        // This submenu is cleared and hidden or shown together with Unmap, but this method never
        // adds it to the popup.
        JMenu mnu = this.getJmenuLunMap_mnu();
        mnu.removeAll();
        mnu.setVisible(false);

        // Old items are removed and the menu hidden before the rebuild, so it becomes visible only
        // if some mapping exists.
        jMenuUnmap.removeAll();
        jMenuUnmap.setVisible(false);
        jMenuUnmap.setText(parent.getProperty("volumeCopyMirrorPane_menuItem_Unmap"));

        if (mappedSrc.size() > 0 || mappedTarget.size() > 0) {
            for (int i = 0; i < mappedSrc.size(); i++) {
                int[] data = (int[]) mappedSrc.get(i);
                JMenuItem unmap = new JMenuItem();
                // Entry {1, 0, 3, -1} is labeled "Source: CHL 1 / ID 0 / LUN 3". A filter value of
                // 2 adds " / FILTER 2". The action command stores the entry's index in the vector,
                // which unmapActionPerformed reads back.
                if (data[3] == -1) {
                    unmap.setText("Source" + ": CHL " + data[0] + " / ID " + data[1] + " / LUN " + data[2]);
                    unmap.setActionCommand("UNMAP_SRC " + i);
                    unmap.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            handler.unmapActionPerformed(e);
                        }
                    });
                } else {
                    unmap.setText("Source" + ": CHL " + data[0] + " / ID " +
                                  data[1] + " / LUN " + data[2] + " / FILTER " +
                                  data[3]);
                    unmap.setActionCommand("UNMAP_SRC " + i);
                    unmap.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            handler.unmapActionPerformed(e);
                        }
                    });
                }
                jMenuUnmap.add(unmap);
            }

            for (int i = 0; i < mappedTarget.size(); i++) {
                int[] data = (int[]) mappedTarget.get(i);
                JMenuItem unmap = new JMenuItem();
                if (data[3] == -1) {
                    unmap.setText("Target" + ": CHL " + data[0] + " / ID " + data[1] + " / LUN " + data[2]);
                    // Target entries use the prefix "UNMAP_Target", which the handler tells apart
                    // from "UNMAP_SRC" by the prefix.
                    unmap.setActionCommand("UNMAP_Target " + i);
                    unmap.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            handler.unmapActionPerformed(e);
                        }
                    });
                } else {
                    unmap.setText("Target" + ": CHL " + data[0] + " / ID " +
                                  data[1] + " / LUN " + data[2] + " / FILTER " +
                                  data[3]);
                    unmap.setActionCommand("UNMAP_Target " + i);
                    unmap.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            handler.unmapActionPerformed(e);
                        }
                    });
                }
                jMenuUnmap.add(unmap);
            }
            // Shown only after at least one source or target mapping was added.
            mnu.setVisible(true);
            jMenuUnmap.setVisible(true);
        }

        return jMenuUnmap;
    }

    /**
     * Returns the one instance, creating it on first use.
     */
    private JMenu getJmenuLunMap_mnu() {
        if (jmenuLunMap_mnu == null) {
            jmenuLunMap_mnu = new JMenu();
        }
        return jmenuLunMap_mnu;
    }

    /**
     * The remaining item getters (set name, sync, split, pause/resume) follow the same build-once
     * pattern. Their enabled state is set each time by getJPopupMenu1.
     */
    private JMenuItem getJMenuItemSetName() {
        if (jMenuItemSetName == null) {
            jMenuItemSetName = new JMenuItem();
            jMenuItemSetName.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    handler.setNameActionPerformed(e);
                }
            });
            jMenuItemSetName.setText(parent.getProperty(
                    "volumeCopyMirrorPane_menuItem_SetName"));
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

    private JMenuItem getJMenuItemSplit() {
        if (jMenuItemSplit == null) {
            jMenuItemSplit = new JMenuItem();
            jMenuItemSplit.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    handler.splitActionPerformed(e);
                }
            });
            jMenuItemSplit.setText(parent.getProperty(
                    "volumeCopyMirrorPane_menuItem_Split"));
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
            jMenuItemPauseResume.setText(parent.getProperty(
                    "volumeCopyMirrorPane_menuItem_PauseResume"));
        }
        return jMenuItemPauseResume;
    }

    /**
     * Puts the polling thread back in the run state from a worker thread when the pane is added to
     * a visible hierarchy. The method is synchronized on the pane.
     */
    synchronized void this_ancestorAdded(AncestorEvent e) {
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                pollingThread.setContinue();
                return this;
            }
        };
        worker.start();
    }

    /**
     * Pauses polling when the pane leaves the hierarchy, so SMP refreshes stop while it is not
     * shown.
     */
    void this_ancestorRemoved(AncestorEvent e) {
        pollingThread.setPause();
    }

    /**
     * Node and listener that the main frame's navigation tree uses to show this pane.
     */
    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }

    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    /**
     * When the clicked tree node carries this pane's label, it reloads the pair table and puts
     * this pane into the main view. This happens on a worker thread behind a modal loading dialog.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            JTree naviTree = (JTree) e.getSource();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.
                    getLastSelectedPathComponent();
            if (node != null) {
                // Nothing happens for a user level other than 0 or when the device does not
                // support volume copy, so such users never reach this pane from the tree.
                if (parent.UserLevel != 0) {
                    return;
                }
                if (!parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                    return;
                }
                // Compares the node's user object with the localized label. setText keeps the root
                // node's label the same as this string.
                if (node.getUserObject().equals(parent.getProperty("configVolumeCopyMirrorString"))) {
                    parent.setCursorStartWait();
                    parent.m_loadingDlg.setModal(true);
                    parent.m_loadingDlg.setMyIcon(parent.getImageIcon(
                            "loadingGif"));
                    // The finally block always hides the loading dialog and restores the cursor,
                    // even when loading fails, so the modal dialog shown below cannot stay open.
                    SwingWorker worker = new SwingWorker() {
                        public Object construct() {
                            try {
                                initValue();
                                parent.actionViewPane.getViewport().removeAll();
                                parent.actionViewPane.getViewport().add(
                                        VolumeCopyMirrorPane.this);
                            } catch (Exception e) {
                                Tool.printDebugMsg(e);
                            } finally {
                                parent.m_loadingDlg.setVisible(false);
                                parent.setCursorStopWait();
                            }
                            return this;
                        }
                    };
                    // Started before the modal dialog is shown, because showing it blocks this
                    // thread until the worker hides it.
                    worker.start();
                    parent.m_loadingDlg.setVisible(true);
                }
            }
        }
    }

    /**
     * Handles mouse clicks on the pair table: it opens the popup and, on a left click with a
     * selected row, refills the detail tables.
     */
    public void jTableSMP_mouseClicked(MouseEvent e) {
        int col = 0;
        if (e != null) {
            col = getJTableMirrorPair().columnAtPoint(new Point(e.getX(),
                    e.getY()));
        }
        // The popup opens on the platform popup trigger, on a right click, or on a left click that
        // lands in column 0, the hidden key column.
        if (e != null && (e.isPopupTrigger() || e.getButton() == e.BUTTON3 ||
                          (col == 0 && e.getButton() == e.BUTTON1))) {
            getJPopupMenu1().show(getJTableMirrorPair(), e.getX(), e.getY());
        }

        // The detail tables are rebuilt from the pair that is selected after the click.
        if (e != null && e.getButton() == MouseEvent.BUTTON1 && getJTableMirrorPair().getSelectedRow() != -1) {
            String key = (String) getDefaultTableModelSMP().getValueAt(
                    getJTableMirrorPair().getSelectedRow(), 0);
            this.initDetail(ToolLib.getVirtualSMP(parent, key.split("[/]")));
        }
    }

    /**
     * Clears and refills both detail tables for the pair. The SMP id row is always added. The SMS
     * rows are added only when that side exists, so a pair without a target shows only the id row
     * on the right.
     */
    private void initDetail(SMP smp) {
        for (int i = ((DefaultTableModel) getJTableSourceDetail().getModel()).getRowCount() - 1; i >= 0; i--) {
            ((DefaultTableModel) getJTableSourceDetail().getModel()).removeRow(i);
        }
        getDefaultTableModelSourceDetail().addRow(new Object[] {
            parent.getProperty("volumeCopyMirrorPane_table_SMP_Id"), smp.getSMPIdString()});
        if (smp.sourceSMS != null) {
            getDefaultTableModelSourceDetail().addRow(new Object[] {
                parent.getProperty("volumeCopyMirrorPane_table_SMS_Id"), smp.sourceSMS.getSMSIdString()});
            // Partition index -1 means there is no partition, so only the affected logical media
            // id is shown. Otherwise the logical drive rows are shown, found with getLd only.
            if (smp.sourceSMS.getPartitionIndex() == -1) {
                getDefaultTableModelSourceDetail().addRow(new Object[] {
                    parent.getProperty("volumeCopyMirrorPane_table_VV_Id"), smp.sourceSMS.getAffLogicalMediaIdString()});
            } else {
                DummyLD dummyLd = parent.getCurrentDevice().getLd(smp.sourceSMS.getLdLvId());
                getDefaultTableModelSourceDetail().addRow(new Object[] {
                    parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), smp.sourceSMS.getLdLvIdString()});
                getDefaultTableModelSourceDetail().addRow(new Object[] {
                    parent.getProperty("volumeCopyMirrorPane_table_LDLV_Name"), dummyLd.getName()});
                getDefaultTableModelSourceDetail().addRow(new Object[] {
                    parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"), Integer.valueOf(smp.sourceSMS.getPartitionTag())});
                // The partition name is read from the drive's partitionName array, indexed by the
                // SMS's partition tag.
                getDefaultTableModelSourceDetail().addRow(new Object[] {
                    parent.getProperty("volumeCopyMirrorPane_table_PartitionName"), dummyLd.getRealLD().partitionName[smp.sourceSMS.getPartitionTag()]});
            }
            getDefaultTableModelSourceDetail().addRow(new Object[] {
                parent.getProperty("volumeCopyMirrorPane_table_Size"), Long.valueOf(smp.sourceSMS.getSize())});
            // The Mapped row's text comes from ToolLib for the source or target side of this pair.
            getDefaultTableModelSourceDetail().addRow(new Object[] {
                parent.getProperty("volumeCopyMirrorPane_table_Mapped"), ToolLib.getSrcSMSMapped(parent, smp)});
            getDefaultTableModelSourceDetail().addRow(new Object[] {
                parent.getProperty("volumeCopyMirrorPane_table_SAS_Id"), smp.sourceSMS.getSASIdString()});
        }

        // The target table is rebuilt in the same order as the source, so both tables list their
        // rows in the same sequence.
        for (int i = ((DefaultTableModel) getJTableTargetDetail().getModel()).getRowCount() - 1; i >= 0; i--) {
            ((DefaultTableModel) getJTableTargetDetail().getModel()).removeRow(i);
        }
        getDefaultTableModelTargetDetail().addRow(new Object[] {
            parent.getProperty("volumeCopyMirrorPane_table_SMP_Id"), smp.getSMPIdString()});
        if (smp.destinationSMS != null) {
            getDefaultTableModelTargetDetail().addRow(new Object[] {
                parent.getProperty("volumeCopyMirrorPane_table_SMS_Id"), smp.destinationSMS.getSMSIdString()});

            if (smp.destinationSMS.getPartitionIndex() == -1) {
                getDefaultTableModelTargetDetail().addRow(new Object[] {
                    parent.getProperty("volumeCopyMirrorPane_table_VV_Id"), smp.destinationSMS.getAffLogicalMediaIdString()});
            } else {
                DummyLD dummyLd = parent.getCurrentDevice().getLd(smp.destinationSMS.getLdLvId());
                getDefaultTableModelTargetDetail().addRow(new Object[] {
                    parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"), smp.destinationSMS.getLdLvIdString()});
                getDefaultTableModelTargetDetail().addRow(new Object[] {
                    parent.getProperty("volumeCopyMirrorPane_table_LDLV_Name"), dummyLd.getName()});
                getDefaultTableModelTargetDetail().addRow(new Object[] {
                    parent.getProperty("volumeCopyMirrorPane_table_PartitionIdx"), Integer.valueOf(smp.destinationSMS.getPartitionIndex())});
                getDefaultTableModelTargetDetail().addRow(new Object[] {
                    parent.getProperty("volumeCopyMirrorPane_table_PartitionName"), dummyLd.getRealLD().partitionName[smp.destinationSMS.getPartitionTag()]});
            }
            getDefaultTableModelTargetDetail().addRow(new Object[] {
                parent.getProperty("volumeCopyMirrorPane_table_Size"), Long.valueOf(smp.destinationSMS.getSize())});
            getDefaultTableModelTargetDetail().addRow(new Object[] {
                parent.getProperty("volumeCopyMirrorPane_table_Mapped"), ToolLib.getDestSMSMapped(parent, smp)});
            getDefaultTableModelTargetDetail().addRow(new Object[] {
                parent.getProperty("volumeCopyMirrorPane_table_SAS_Id"), smp.destinationSMS.getSASIdString()});
        }
    }

    /**
     * Background refresher: in the run state it refreshes every listed SMP from its device and
     * then sleeps 30 seconds. In the pause state it waits, and in the stop state it ends.
     */
    class VolumeCopyMirrorPane_pollingThread extends IftThread {
        /**
         * Runs holding this thread object's own monitor, which wait() needs. Status changes are
         * read at each pass of the loop.
         */
        public synchronized void run() {
            try {
                while (true) {
                    if (status == STATUS_RUN) {
                        getTableVector();
                        sleep(30000);
                    } else if (status == STATUS_PAUSE) {
                        // Blocks until the thread is notified, then checks the status again.
                        wait();
                    }

                    if (status == STATUS_STOP) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop and the thread after printing.
                e.printStackTrace();
            }
        }

        /**
         * Refreshes each listed SMP through its device. If any refresh fails with status 65535, it
         * queues a full table reload. It always queues a data-changed event so every row is
         * recomputed.
         */
        private void getTableVector() {
            String key = null;
            SMP smp = null;
            String tmp = null;
            for (int i = 0; i < getJTableMirrorPair().getRowCount(); i++) {
                // get smp key, sysId/IP/SMPUid
                key = (String) getJTableMirrorPair().getValueAt(i, 0);
                // Rows whose key does not resolve to an SMP are skipped without a device call.
                if (key != null) {
                    smp = null;
                    if ( (smp = ToolLib.getVirtualSMP(parent, key.split("[/]"))) != null) {
                        // refresh
                        try {
                            smp.device.updateSMP(smp);
                        } catch (Exception e) {
                            // Failures are printed only for pairs that have both sides. A pair
                            // missing a side fails quietly.
                            if (smp.sourceSMS != null && smp.destinationSMS !=
                                null) {
                                e.printStackTrace();
                            }
                            // Status 65535 on refresh marks the pair as gone. Only the fact that
                            // some key failed is used, so one reload covers any number of such
                            // pairs.
                            if (e instanceof EIException &&
                                ( (EIException) e).status ==
                                65535) {
                                tmp = key;
                            }
                        }
                    }
                }
            }
            // The table models change on the event thread, not under the table being drawn or
            // clicked.
            if (tmp != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        initValue();
                    }
                });
            }
            // Queued after the optional reload, so the repaint runs on the event thread after any
            // rows were rebuilt.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getDefaultTableModelSMP().fireTableDataChanged();
                }
            });
        }
    }

    /**
     * Draws a cell whose value is a Color as a background swatch. With borders on, it creates a
     * selected or unselected matte border from the table's colors on first use and sets the
     * pause-sync icon.
     */
    public class ColorRenderer
            extends JLabel implements TableCellRenderer {
        Border unselectedBorder = null;
        Border selectedBorder = null;
        boolean isBordered = true;

        public ColorRenderer(boolean isBordered) {
            this.isBordered = isBordered;
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(
                JTable table, Object color,
                boolean isSelected, boolean hasFocus,
                int row, int column) {
            // The cell value must be a Color. Any other type fails the cast.
            Color newColor = (Color) color;
            setBackground(newColor);
            if (isBordered) {
                if (isSelected) {
                    if (selectedBorder == null) {
                        selectedBorder = BorderFactory.createMatteBorder(
                                2, 3, 2, 3,
                                table.getSelectionBackground());
                    }
                } else {
                    if (unselectedBorder == null) {
                        unselectedBorder = BorderFactory.createMatteBorder(2, 3, 2, 3,
                                table.getBackground());
                    }

                }

                setIcon(parent.getImageIcon("listViewPauseSyncIcon"));
            }
            return this;
        }
    }

//-----------------------------------------------------------------------------
    class TimeRenderer extends DefaultTableCellRenderer {
        /**
         * Formats time cells from the value's string form as a number of seconds, turned into a
         * date as (time + Device.BASETIME) * 1000 ms. Column 1 must hold the row's DummySMP for
         * the split-state checks.
         */
        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected,
                                                hasFocus, row, column);
            DummySMP dSMP = (DummySMP) table.getValueAt(row, 1);
            long time = Long.parseLong(value.toString());
            // Split time: 0 shows an empty cell, and any other value is formatted with DATE_FMT.
            if (column == 6) { // Split Time
                if (time == 0) {
                    setText("");
                } else {
                    // A value of 100 becomes new Date((100 + Device.BASETIME) * 1000L), printed as
                    // "EEE, MMM dd HH:mm:ss yyyy".
                    setText(DATE_FMT.format(new Date((time +
                            Device.BASETIME) * 1000L)));
                }
            } else if (column == 7 || column == 4) { //Last Complete & Commence Time
                // Columns 7 and 4 show the not-split text when the pair is not split, even if a
                // time is stored.
                if (!dSMP.getRealSMP().isVolSplit()) {
                    setText(parent.getProperty("SplitMirror_SMPTable_NotSplit"));
                } else {
                    setText(DATE_FMT.format(new Date((time +
                            Device.BASETIME) * 1000L)));
                }
            } else if (column == 8) {
                // Column 8: both 0 and -1 mean not initialised and show the has-not-been-init text
                // instead of a date.
                if (time == 0 || time == -1) {
                    setText(parent.getProperty("SplitMirror_SMPTable_HasNotBeenInit"));
                } else {
                    setText(DATE_FMT.format(new Date((time +
                            Device.BASETIME) * 1000L)));
                }
            } else if (column == 9) {
                // Column 9: 0 shows sync in progress or no sync started, depending on the pair. A
                // non-zero time gets the "Paused Time: " prefix while the sync is paused.
                if (time == 0) {
                    if (dSMP.getRealSMP().syncIsInProgress()) {
                        setText(parent.getProperty("SplitMirror_SMPTable_SyncInProgress"));
                    } else {
                        setText(parent.getProperty("SplitMirror_SMPTable_NoSyncOpHasBeenInit"));
                    }
                } else {
                    if (dSMP.getRealSMP().syncIsPaused()) {
                        setText("Paused Time: " + DATE_FMT.format(new Date(
                                (time + Device.BASETIME) * 1000L)));
                    } else {
                        setText(DATE_FMT.format(new Date((time +
                                Device.BASETIME) * 1000L)));
                    }
                }
            }
            return this;
        }
    }

//-----------------------------------------------------------------------------
    class SMPColorRenderer extends DefaultTableCellRenderer {
        /**
         * Colors the text of every column but the key from the row's pair: red when either side's
         * SMS is missing, otherwise white when selected and black when not.
         */
        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected,
                                                hasFocus, row, column);
            // Reads the key from the model by the given row index. This table has no sorter, so
            // the view row and the model row are the same.
            String key = (String) getDefaultTableModelSMP().getValueAt(row, 0);
            SMP smp = ToolLib.getVirtualSMP(parent, key.split("[/]"));

            // When the key no longer resolves, the default colors from the superclass call are
            // left unchanged.
            if (smp != null) {
                if (smp.sourceSMS == null || smp.destinationSMS == null) {
                    setForeground(Color.red);
                } else {
                    if (isSelected) {
                        setForeground(Color.white);
                    } else {
                        setForeground(Color.black);
                    }
                }
            }
            return this;
        }
    }
}
