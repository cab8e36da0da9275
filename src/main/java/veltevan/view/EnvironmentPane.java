/*
 * Builds the array-environment page: a title, a front view of the device, and a two-column
 * read-only summary table. The table's rows describe the controller, each channel in mode 1, the
 * logical drives, the logical volumes and the mapped LUNs of the main frame's current device.
 * jbInit creates the components; setText reloads the labels from the parent's properties and then
 * calls refresh, which rebuilds every table row and redraws the front view. A tree selection
 * listener shows this page when the navigation tree's root label is selected, refreshing it on a
 * SwingWorker while a modal loading dialog blocks input.
 */
package veltevan.view;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;

public class EnvironmentPane
        extends JPanel implements SetTextCall {

    /**
     * Tree root labelled with the arrayEnvironmentString property; the navigation listener
     * recognises a click on it by comparing user objects with that same text, so setText keeps
     * both in step.
     */
    DefaultMutableTreeNode rootNode;
    NaviTreeSelectionListener treeListener;

    /**
     * Holder for frontView; the tree listener empties it and re-adds frontView each time the root
     * is selected.
     */
    JPanel frontviewPane = new JPanel();
    MainFrame parent;
    public FrontViewPane frontView;
    MouseListenerOnDrives drivesListener;


    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    FlowLayout flayFrontView = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();

    JScrollPane scpanSumMsg = new JScrollPane();
    JTable tabSummary;
    /**
     * Summary rows are two-element vectors: a type label in column 0, which also picks the icon,
     * and a description built from a property template in column 1.
     */
    MyTableModel tableModel;
    MyTableCellRender tableCellRenderer = new MyTableCellRender();
    PanelTitle panTitle;
    PanelTitle panSumTitle;

    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    JPanel panSumMsg = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JTableHeader tHeadSum;
    TitledBorder titledBorder4;


    /**
     * jbInit must run before setText, because setText writes to the tree node, titles and table
     * that jbInit creates and then calls refresh. Any exception is only logged, so the pane may be
     * returned half built.
     */
    public EnvironmentPane(MainFrame parent) {
        try {
            this.parent = parent;
            jbInit();
            setText();
        }
        catch (Exception ex) {
            tool.Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }


    }

    /**
     * Rebuilds the summary from scratch on each call, reading the current device through parent,
     * then redraws the front view and this panel.
     */
    public void refresh() {
        frontView.reInit();
        // Removing from the end means no remaining row changes index during the loop; counting
        // upward would skip every other row.
        for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
            tableModel.removeRow(i);
        }

        // add controller
        Vector rowData = new Vector();
        rowData.addElement(parent.getProperty("environmentPaneSumDevCtlr"));
        // In dummy mode a fixed description is shown instead of reading the device's controller
        // parameters.
        if (parent.dummyMode) {
            rowData.addElement("CPU:PPC750, Cache:256MB, Firmware:3.34B, Bootrecord:1.31K, SN:12345");

        } else {
            // Each #NAME# placeholder in the property template is replaced by the matching
            // controller value; replaceAll reads the placeholder as a regex, and these contain no
            // special characters, so they match literally.
            rowData.addElement(parent.getProperty("environmentPaneSumCtlr")
                               .replaceAll("#CPU#",
                                           parent.getCurrentDevice().ctlrParameter.
                                           controllerParam.getCputype())
                               .replaceAll("#CACHE#",
                                           parent.getCurrentDevice().ctlrParameter.
                                           controllerParam.getCacheSize())
                               .replaceAll("#FIRMWARE#",
                                           parent.getCurrentDevice().ctlrParameter.
                                           controllerParam.getFwVersion())
                               .replaceAll("#BOOTRECORD#",
                                           parent.getCurrentDevice().ctlrParameter.
                                           controllerParam.getBrVersion())
                               .replaceAll("#SN#",
                                           parent.getCurrentDevice().ctlrParameter.
                                           controllerParam.getSerialNumber()));
        }
        tableModel.addRow(rowData);
        // add channel

        java.util.ArrayList luns = new ArrayList();
        for (int i = 0; i < parent.getCurrentDevice().lstmodChannelList.size(); i++) {
            rowData = new Vector();
            DummyChannel chl = (DummyChannel) parent.getCurrentDevice().
                               lstmodChannelList.elementAt(i);
            // Only channels whose mode is 1 get a row, and only their SCSI IDs are scanned for
            // mapped LUNs.
            if (chl.getChannelMode() == 1) {
                rowData.addElement(parent.getProperty(
                        "environmentPaneSumDevChannel"));
                rowData.addElement(parent.getProperty(
                        "environmentPaneSumChannel")
                                   .replaceAll("#PID#",
                                               Integer.toString(chl.
                        getChannelPhysicalNum()))
                                   .replaceAll("#MODE#",
                                               chl.getChannelModeString())
                                   .replaceAll("#TYPE#",
                                               chl.getChannelTypeString())
                                   .replaceAll("#CLOCK#",
                        chl.getSyncTransferClockString()));
                tableModel.addRow(rowData);

                // collect each mapped lun; they are added after the LDs and LVs
                DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
                DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
                chl.pscsiid.values().toArray(pids);
                chl.sscsiid.values().toArray(sids);
                // One index walks both arrays: for a channel with 2 primary and 1 secondary ID, j
                // = 0 and 1 read pids[0] and pids[1], and j = 2 reads sids[2 - 2] = sids[0].
                for (int j = 0; j < chl.pscsiid.size() + chl.sscsiid.size();
                             j++) {
                    DummySCSIID scsi = null;
                    if (j < chl.pscsiid.size()) {
                        scsi = pids[j];
                    } else {
                        scsi = sids[j - chl.pscsiid.size()];
                    }
                    // Both bounds are inclusive, so every LUN slot from lowlun through maxlun is
                    // checked, and only mapped ones produce a row.
                    for (int k = DummySCSIID.lowlun;
                                 k <= DummySCSIID.maxlun; k++) {
                        DummyLun lun = scsi.dummylun[k];
                        if (lun.mapped) {
                            rowData = new Vector();
                            rowData.addElement(parent.getProperty(
                                    "environmentPaneSumDevLun"));
                            rowData.addElement(parent.getProperty(
                                    "environmentPaneSumLun")
                                               .replaceAll("#CHL#",
                                                           Integer.toString(chl.
                                    getChannelPhysicalNum()))
                                               .replaceAll("#SCSI#",
                                                           Integer.toString(scsi.
                                    scsiid))
                                               .replaceAll("#LUN#",
                                                           Integer.toString(lun.
                                    lunno)));
                            luns.add(rowData);
                        }
                    }
                }

            }
        }
        // add LD
        java.util.ArrayList lds = new ArrayList(parent.getCurrentDevice().LDs.values());
        // LD and LV rows follow the iteration order of the device maps' values.
        for (int i = 0; i < lds.size(); i++) {
            DummyLD ld = (DummyLD) lds.get(i);
            rowData = new Vector();
            rowData.addElement(parent.getProperty("environmentPaneSumDevLd"));
            rowData.addElement(parent.getProperty("environmentPaneSumLd")
                               .replaceAll("#ID#", ld.getIdString())
                               .replaceAll("#RAIDLV#", ld.getRaidLvString())
                               .replaceAll("#SIZE#", Long.toString(ld.getSize())));

            tableModel.addRow(rowData);
        }
        // add LV
        java.util.ArrayList lvs = new ArrayList(parent.getCurrentDevice().LVs.values());
        for (int i = 0; i < lvs.size(); i++) {
            DummyLV lv = (DummyLV) lvs.get(i);
            rowData = new Vector();
            rowData.addElement(parent.getProperty("environmentPaneSumDevLv"));
            rowData.addElement(parent.getProperty("environmentPaneSumLv")
                               .replaceAll("#ID#", lv.getIdString())
                               .replaceAll("#SIZE#", Long.toString(lv.getSize())));

            tableModel.addRow(rowData);
        }
        // add lun
        for (int i = 0; i < luns.size(); i++) {
            // The LUN rows gathered during the channel scan are appended last, giving the order
            // controller, channels, LDs, LVs, LUNs.
            rowData = (Vector) luns.get(i);
            tableModel.addRow(rowData);
        }

        // Column 0 is pinned to 120 pixels so the type label and its icon keep a constant width,
        // and gets the icon renderer.
        tabSummary.getColumnModel().getColumn(0).setMaxWidth(120);
        tabSummary.getColumnModel().getColumn(0).setMinWidth(120);
        tabSummary.getColumnModel().getColumn(0).
                setPreferredWidth(120);
        tabSummary.getColumnModel().getColumn(0).
                setCellRenderer(tableCellRenderer);

        tabSummary.setRowHeight(24);

        tHeadSum = tabSummary.getTableHeader();
        tHeadSum.setBackground(MainFrame.tableHeaderBackground);
        tHeadSum.setReorderingAllowed(false);
        // Hands this pane, as a SetTextCall, to the current device and to the main frame; this
        // happens on every refresh.
        parent.getCurrentDevice().registerListenEvent(this);
        parent.registerListenNotify(this);
        // Tells the table its whole data set changed before the front view and this panel are
        // redrawn.
        tableModel.fireTableDataChanged();
        frontView.refresh();
        revalidate();
        repaint();
    }

    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * The returned listener casts the event source to JTree, so it must only be added to a JTree.
     */
    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    public void removeHardwareFailTableList() {
    }

    /**
     * Re-reads the root label, both titles and the column headers from the parent's properties,
     * then rebuilds the rows through refresh.
     */
    @Override
    public void setText() {
        rootNode.setUserObject(parent.getProperty("arrayEnvironmentString"));

        panTitle.setTitle(parent.getProperty("environmentPaneTitle"));
        panSumTitle.setTitle(parent.
                             getProperty("environmentPaneHwFailListTitle"));

        String[] column = {
                parent.getProperty("environmentPaneHwFailColumnType"),
                parent.getProperty("environmentPaneHwFailColumnStatus")};
        // setColumnIdentifiers makes DefaultTableModel fire a structure change, and the JTable
        // then recreates its columns, dropping column 0's width limits and renderer; the following
        // lines restore them.
        tableModel.setColumnIdentifiers(column);

        tabSummary.getColumnModel().getColumn(0).setMaxWidth(120);
        tabSummary.getColumnModel().getColumn(0).setMinWidth(120);
        tabSummary.getColumnModel().getColumn(0).
                setPreferredWidth(120);
        tabSummary.getColumnModel().getColumn(0).
                setCellRenderer(tableCellRenderer);

        tabSummary.setRowHeight(24);

        tHeadSum = tabSummary.getTableHeader();
        tHeadSum.setBackground(MainFrame.tableHeaderBackground);
        tHeadSum.setReorderingAllowed(false);
        refresh();
        revalidate();
        repaint();
    }

    /**
     * Builds the component tree once; the table model starts with the header texts and no rows,
     * and refresh fills it later.
     */
    void jbInit() throws Exception {
        //Create Tree Nodes
        rootNode = new DefaultMutableTreeNode(parent.getProperty(
                "arrayEnvironmentString"));
        frontView = new FrontViewPane(parent, true);
        drivesListener = new MouseListenerOnDrives();
        treeListener = new NaviTreeSelectionListener();
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        titledBorder4 = new TitledBorder("");
        setLayout(verticalFlowLayout1);

        frontviewPane.setLayout(flayFrontView);

        scpanSumMsg.getViewport().setBackground(MainFrame.mainBackground);
        scpanSumMsg.setBorder(BorderFactory.createRaisedBevelBorder());
        this.setBackground(MainFrame.mainBackground);
        this.setBorder(null);

        frontviewPane.setBackground(MainFrame.mainBackground);
        frontviewPane.setAlignmentY( (float) 0.5);
        flayFrontView.setAlignment(FlowLayout.LEFT);
        panTitle = new PanelTitle(parent,
                parent.getProperty("environmentPaneTitle"));
        panSumTitle = new PanelTitle(parent,
                parent.getProperty("environmentPaneHwFailListTitle"));

        panSumMsg.setBackground(MainFrame.mainBackground);
        panSumMsg.setLayout(borderLayout1);
        // With horizontal fill each child stretches to the pane's width while the layout stacks
        // them top to bottom.
        verticalFlowLayout1.setHorizontalFill(true);

        this.add(panTitle, null);
        this.add(frontviewPane, null);
        this.add(panSumTitle, null);
        this.add(panSumMsg, null);
        // Container.add takes panSumTitle out of this pane, where it was added two lines above, so
        // it ends up only at the top of panSumMsg, above the table.
        panSumMsg.add(panSumTitle, BorderLayout.NORTH);
        panSumMsg.add(scpanSumMsg, BorderLayout.CENTER);
        String[] column = {
                parent.getProperty("environmentPaneHwFailColumnType"),
                parent.getProperty("environmentPaneHwFailColumnStatus")};
        // A null data array gives DefaultTableModel zero rows.
        String[][] data = null;
        tableModel = new MyTableModel(data, column);
        tableModel.fireTableDataChanged();
        tabSummary = new JTable(tableModel);
        scpanSumMsg.getViewport().add(tabSummary, null);

        tabSummary.setSelectionBackground(MainFrame.selectedBackground);
        tabSummary.setSelectionForeground(MainFrame.selectedForeground);
        tabSummary.setBackground(MainFrame.tableRowBackground);
        tabSummary.setForeground(MainFrame.tableRowForeground);
        tabSummary.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Acts only when the selected node's user object equals the root label; a cleared selection
     * (null node) and any other node do nothing.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            JTree naviTree = (JTree) e.getSource();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                    naviTree.getLastSelectedPathComponent();
            if (node == null) {
                return;
            }
            // user click root..
            else if (node.getUserObject().equals(parent.getProperty(
                    "arrayEnvironmentString"))) {
                // Resets the front view to mode 0 with nothing selected before it is placed back
                // into frontviewPane.
                frontView.setViewMode(0);
                frontView.unSelectedAllDrives();
                frontView.multiSelected = false;
                frontView.showSelected = false;
                frontviewPane.removeAll();
                frontviewPane.add(frontView,
                                  new PaneConstraints("frontView", "frontView",
                        "Root", (float) 0.5));
                parent.setCursorStartWait();
                // The dialog is made modal so its setVisible(true) below blocks the event thread
                // and user input until the worker hides it.
                parent.m_loadingDlg.setModal(true);
                parent.m_loadingDlg.setMyIcon(parent.getImageIcon(
                        "loadingGif"));
                // The worker is started before the dialog is shown, because the modal setVisible
                // call does not return until the worker's finally block hides the dialog; the
                // worker refreshes and then swaps this pane into the action view's viewport.
                new SwingWorker() {
                    public Object construct() {
                        try {
                            refresh();
                            parent.actionViewPane.getViewport().removeAll();

                            parent.actionViewPane.getViewport().add(EnvironmentPane.this);
                        }
                        catch (Exception e) {
                            tool.Tool.printDebugMsg(e);
                        }
                        finally {
                            // Runs even when refresh throws, so the modal dialog is always closed
                            // and the wait cursor cleared.
                            parent.m_loadingDlg.setVisible(false);
                            parent.setCursorStopWait();
                        }
                        return this;
                    }
                }.start();
                parent.m_loadingDlg.setVisible(true);
            }

        }

    }


    class MouseListenerOnDrives extends MouseInputAdapter {
        public void mouseClicked(MouseEvent e) {
            JTable table = (JTable) e.getSource();
            int button = e.getButton();
        }
    }

    void jComboBox1_actionPerformed(ActionEvent e) {
        frontView.repaint();
    }

    /**
     * Chooses column 0's icon by comparing the cell text with each type-label property; refresh
     * writes those same labels into column 0, so each row type gets its own icon.
     */
    class MyTableCellRender
            extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // The superclass call sets the text, colours and selection look; only the icon is
            // added here.
            super.getTableCellRendererComponent(table, value, isSelected,
                                                hasFocus, row, column);
            switch (column) {
            case 0:
                if (value.toString().equals(
                        parent.getProperty("environmentPaneSumDevCtlr"))) {
                    setIcon(parent.getImageIcon(
                            "arrayLdInfoIcon"));
                } else if (value.toString().equals(parent.getProperty(
                        "environmentPaneSumDevChannel"))) {
                    setIcon(parent.getImageIcon(
                            "configHostChannelIcon"));
                }
                else if (value.toString().equals(parent.getProperty(
                        "environmentPaneSumDevLd"))) {
                    setIcon(parent.getImageIcon(
                            "maintainLogicalDriveIcon"));
                }
                else if (value.toString().equals(parent.getProperty(
                        "environmentPaneSumDevLv"))) {
                    setIcon(parent.getImageIcon(
                            "maintainLogicalVolumeIcon"));
                }
                else if (value.toString().equals(parent.getProperty(
                        "environmentPaneSumDevLun"))) {
                    setIcon(parent.getImageIcon(
                            "configHostLunMapIcon"));
                }

                break;
            }
            return this;

        }
    }

    /**
     * Every cell reports not editable, so the summary table is read-only while rows are still
     * added and removed through the model.
     */
    class MyTableModel extends DefaultTableModel {
        public MyTableModel(Object[][] hardwareFailList, Object[] column) {
            super(hardwareFailList, column);
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }

}
