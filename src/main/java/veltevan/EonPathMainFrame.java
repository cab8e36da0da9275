/*
 * An internal frame for managing multipath devices, with a task pane of links on the left and a
 * scroll pane on the right that shows one of four panels. The constructor registers with the
 * desktop to get the code it passes to every panel, builds the layout and reads the session from
 * the login dialog. It then optionally builds per-device slot maps, probes host support through
 * the agent, creates the panels and starts the view pane's polling. Refresh re-fetches data in a
 * background worker and repaints the panels, while setText rebuilds the panels in the current
 * language and restores the panel last chosen. Closing the frame stops polling, drops the agent
 * listeners, unregisters from the desktop and closes the session.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EonPath.EonPathException;
import jalterix.EonPath.EonPathMain;
import jalterix.NotifyHandler;
import jalterix.data.Disk;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import veltevan.eonpath.EonPathCreatePane;
import veltevan.eonpath.EonPathInfoPane;
import veltevan.eonpath.EonPathViewPane;
import veltevan.eonpath.StatisticsPanel;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;

/**
 * Implements SetTextCall so the desktop can re-localize it, and NotifyHandler so the agent can
 * deliver events to notifyCall.
 */
public class EonPathMainFrame extends JInternalFrame implements SetTextCall, NotifyHandler {

    // init current frame context, and public needed prop
    private static Color defaultColor = new Color(255, 255, 255);
    /**
     * Static, so one value is shared by every frame; it starts as white (RGB 255, 255, 255).
     */
    public static Color secondBackground = defaultColor;

    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Owner desktop that supplies localized strings, icons, help ids and the registration code.
     */
    public DesktopFrame desk;
    LoginDialog dialog;
    /**
     * Session taken from the login dialog's mpio field; its agent is used for the host probe,
     * notifications, the IO timeout and shutdown.
     */
    public EonPathMain eonpath;
    JSplitPane jSplitPane1 = new JSplitPane();
    JSplitPane jSplitPane2 = new JSplitPane();
    public JScrollPane contentViewSP = new JScrollPane();
    public L2FPanel_TaskPane contentTaskPane;
    /**
     * Property key of the panel now shown, set by the task actions and read by setText to restore
     * the view; it stays null until the first link is clicked, and then setText leaves the
     * viewport empty.
     */
    public String currentTitleproperty = null;
    JMenuItem refresh = new JMenuItem();
    public JOptionPanel msg;
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu sysMenu = new JMenu();
    JMenuItem logoutMenuItem = new JMenuItem();
    JPanel evtViewPane = new JPanel();
    boolean userClose = false;
    public InitScreenPanel initscreenpanel;
    /**
     * Code returned by desk.registerContainerObject, passed to every panel and DummyDrive this
     * frame creates.
     */
    public int thisHashCode = 0;

    EonPathInfoPane eonPathInfoPane;
    public EonPathViewPane eonPathViewPane;
    EonPathCreatePane createEonPathPane;
    StatisticsPanel statisticsPane;

    /**
     * One map per entry of raid_devices, keyed by Integer slot numbers starting at 1; each call to
     * initDrivesAndView replaces the whole array.
     */
    public HashMap[] drives; // drives in the cmnd device stored as HashMap

    /**
     * Registration comes first because initValue hands thisHashCode to the panels, and eonpath
     * must be set before jbInit, which reads its title and agent. Any exception during setup is
     * printed and swallowed, so the frame can exist with some panels never created.
     */
    public EonPathMainFrame(DesktopFrame desk, LoginDialog dialog) {
        super("", false, false, false, false);
        this.desk = desk;
        this.thisHashCode = this.desk.registerContainerObject(this);
        this.dialog = dialog;
        this.eonpath = dialog.mpio;
        this.msg = new JOptionPanel(this);
        this.initscreenpanel = new InitScreenPanel(this.desk);

        // Build all container panel...
        this.contentTaskPane = new L2FPanel_TaskPane();

        try {
            jbInit();
            initValue();
            // Cleared only when jbInit and initValue both finish without throwing.
            this.dialog.initShow = false;

            Dimension screenSize = desk.getContentPane().getSize();

            this.setSize(screenSize);
        } catch (Exception ex) {
            tool.Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
        setThisHelp();
    }

    /**
     * Order matters: the probe sets the static isOSSupport before initPanel reads it to enable or
     * disable the create pane. Drive maps are built only when the frame setting
     * "supportMPIOFrontView" equals "true".
     */
    private void initValue() {
        if (dialog.frame.getSets("supportMPIOFrontView").equals("true")) {
            initDrivesAndView();
        }
        EonPathMain.isOSSupport = !(isHostServer2008(thisHashCode)); // the host OS must support Multipath too
        initPanel();
    }
    /**
     * Calls EonPathMakeMD(-1) on the agent and reads the outcome: only an EonPathException with
     * status -1 returns true, while an AgentException, any other status or a normal return gives
     * false.
     */
    private boolean isHostServer2008(int MPIOMainFrameCode) {
        try {
            this.eonpath.agent.EonPathMakeMD(-1);
        } catch (AgentException aex) {
            return false;
        } catch (EonPathException eex) {
            switch (eex.status) {
                case -1:
                    return true;
                case 1:
                    return false;
                case 2:
                    return false;
                case 3:
                    return false;
                default:
                    return false;
            }

        }
        return false;
    }

    /**
     * An AgentException from the fetch propagates and skips the repaint; the refresh worker calls
     * this off the event thread.
     */
    public void reInitAll() throws AgentException {
        this.reFetchData();
        this.rePaintAll();
    }

    /**
     * Every component shares one help id; the panel checks are there because the panels are
     * missing if setup threw before initPanel.
     */
    void setThisHelp() {
        setHelpId(jSplitPane2, "NaviTree.cfg.EonPathMain");
        if (this.eonPathInfoPane != null) {
            setHelpId(this.eonPathInfoPane, "NaviTree.cfg.EonPathMain");
        }
        if (this.eonPathViewPane != null) {
            setHelpId(this.eonPathViewPane, "NaviTree.cfg.EonPathMain");
        }
        if (this.createEonPathPane != null) {
            setHelpId(this.createEonPathPane, "NaviTree.cfg.EonPathMain");
        }
        if (this.statisticsPane != null) {
            setHelpId(this.statisticsPane, "NaviTree.cfg.EonPathMain");
        }
    }

    public void setHelpId(Component component, String targetId) {
        this.desk.setHelpId(component, targetId);
    }

    /**
     * Each step runs in order, so an AgentException stops the rest, leaving the drive maps and the
     * IO timeout of 5 unchanged.
     */
    public void reFetchData() throws AgentException {
        System.err.println("=============================initLuns==================================");
        eonpath.initLuns();
        System.err.println("=============================initMDs==================================");
        eonpath.initMDs();
        System.err.println("=============================init Available Luns==================================");
        eonpath.initAvailableLuns();
        System.err.println("=============================init Not Used LUNs==================================");
        eonpath.initNotUsedLUNs();
        if (dialog.frame.getSets("supportMPIOFrontView").equals("true")) {
            initDrivesAndView();
        }
        eonpath.agent.setIOTimeout(5);
    }

    /**
     * Needs initPanel to have run, since none of the four panels is null-checked.
     */
    public void rePaintAll() {
        this.eonPathInfoPane.rePaintOnly();
        this.eonPathViewPane.rePaintOnly();
        this.createEonPathPane.rePaintOnly();
        this.statisticsPane.rePaintOnly();
    }

    void jbInit() throws Exception {

        this.setTitle(eonpath.toString());
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(borderLayout1);
        // Closing events reach this_internalFrameClosed through this adapter; DISPOSE_ON_CLOSE
        // makes a close, or dispose, fire that event.
        addInternalFrameListener(new MPIOMainFrame_this_internalFrameAdapter(this));

        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setDividerSize(1);
        jSplitPane2.setDividerSize(1);
        jSplitPane2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

        getContentPane().add(jSplitPane2, BorderLayout.CENTER);

        jSplitPane1.add(jTabbedPane1, JSplitPane.BOTTOM);

        // The left task pane starts 250 pixels wide.
        jSplitPane2.setDividerLocation(250);
        jSplitPane1.setDividerLocation(650);
        jSplitPane1.setLastDividerLocation(650);

        jSplitPane2.setContinuousLayout(true);
        jSplitPane1.setContinuousLayout(true);
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane2.setOneTouchExpandable(true);

        // In a horizontal split, TOP places a component on the left and BOTTOM on the right.
        jSplitPane2.add(this.contentTaskPane, JSplitPane.TOP);
        jSplitPane2.add(this.contentViewSP, JSplitPane.BOTTOM);
        sysMenu.setText(this.desk.getProperty("SystemMenu"));
        logoutMenuItem.setText(this.desk.getProperty("LogoutMenuItem"));
        // Logout only disposes the frame; the cleanup happens in this_internalFrameClosed.
        logoutMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                actionPerformed_logoutMenuItem(e);
            }
        });
        this.refresh.setText(this.desk.getProperty("RefreshMenuItem"));
        this.refresh.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The agent calls run in a SwingWorker so the menu does not block; any exception
                // is printed, and the cursor is reset either way.
                SwingWorker worker = new SwingWorker() {

                    public Object construct() {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        try {
                            reInitAll();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return this;
                    }
                };
                worker.start();

            }
        });

        jMenuBar1.add(sysMenu);

        // init system menu
        sysMenu.add(this.refresh);
        sysMenu.addSeparator();
        sysMenu.add(logoutMenuItem);

        evtViewPane.setLayout(new BorderLayout());
        jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
        jTabbedPane1.setBackground(MainFrame.mainBackground);
        // This fixed title is replaced by the localized one in setText, which assumes it stays at
        // tab index 0.
        jTabbedPane1.add(evtViewPane, "Event Log List");

        getContentPane().setBackground(MainFrame.mainBackground);

        contentViewSP.getViewport().setBackground(MainFrame.mainBackground);

        evtViewPane.setBackground(MainFrame.mainBackground);

        // From here on, agent events are delivered to notifyCall on this frame.
        this.eonpath.agent.setNotifyHandler(this);
    }

    /**
     * Builds one slot-keyed map per device in raid_devices, indexed like that list. A device with
     * driveCount 0 keeps an empty map and the remaining devices are still processed.
     */
    public void initDrivesAndView() {
        // Sized from raid_devices so that drives[m] and device m share an index.
        drives = new HashMap[eonpath.raid_devices.size()];

        ArrayList devs = this.eonpath.raid_devices;

        for (int m = 0; m < devs.size(); m++) {
            drives[m] = new HashMap();

            Device dev = (Device) devs.get(m);
            ArrayList disks;

            // The disk list is fetched before the zero-count check; a device with driveCount 0
            // keeps an empty map.
            disks = dev.dataManager.getEIObjects(11);
            if (dev.driveCount == 0) {
                continue;
            }

            // Indexed by slot minus one, so slot 3 lands in rc[2].
            DummyDrive[] rc = new DummyDrive[dev.driveCount];
            int k;
            int slot;
            for (Iterator ii = disks.iterator(); ii.hasNext();) {
                Disk disk = (Disk) ii.next();
                // A slot of 0 means unresolved; it is tried first from the disk, then by physical
                // channel and SCSI ID, then through the alternate paths.
                slot = disk.getSlotNumber();
                if (slot == 0) {
                    slot = dev.getSlotByScsiID(disk.getPhysicalChannelNumber(), disk.getScsiID());
                }
                if (slot == 0) {
                    // For each entry whose first value is 0, the second is mapped from a logical
                    // to a physical channel and looked up with the disk's SCSI ID; the slot check
                    // keeps only the first match.
                    int[][] altLogiChlNo = disk.getAltPathLogicalChlNo();
                    if (altLogiChlNo != null) {
                        for (k = 0; k < altLogiChlNo.length; k++) {
                            if (slot == 0) {
                                if (altLogiChlNo[k][0] == 0) {
                                    slot = dev.getSlotByScsiID(dev.getDrivePhyChByLogiCh(altLogiChlNo[k][1]), disk.getScsiID());
                                }
                            }
                        }
                    }
                }
                // Disks still at slot 0 are skipped. Any exception, including a slot larger than
                // driveCount, ends the disk loop for this device, and the empty slots are then
                // filled with placeholders below.
                if (slot > 0) {
                    try {
                        rc[slot - 1] = new DummyDrive(disk, slot, this.desk, this.thisHashCode, m);
                    } catch (Exception ex) {
                        tool.Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                        break;
                    }
                }
            }

            // Counts entries of every idMap row and column whose id is negative.
            int notUsed = 0;
            for (int i = 0; i < dev.idMap.length; i++) {

                for (int j = 0; j < dev.idMap[i].length; j++) {

                    for (k = 0; k < dev.idMap[i][j].length; k++) {
                        if (dev.idMap[i][j][k].id < 0) {
                            notUsed++;
                        }
                    }
                }
            }

        /*
             *  Transform drives to a map keyed by the slot number integer
         */
            int i;
            // Example: with driveCount 8 and notUsed 2, slots 1 to 6 are all put in the map, and
            // an empty one gets a DummyDrive built from the slot, desk, code and device index.
            // Slots 7 and 8 get a DummyDrive(slot, -1) entry only where rc is still empty.
            for (i = 0; i < dev.driveCount - notUsed; i++) {
                if (rc[i] == null) {
                    rc[i] = new DummyDrive(i + 1, this.desk, this.thisHashCode, m);
                }
                drives[m].put(new Integer(i + 1), rc[i]);
            }
            for (; i < dev.driveCount; i++) {
                if (rc[i] == null) {
                    rc[i] = new DummyDrive(i + 1, -1);
                    drives[m].put(new Integer(i + 1), rc[i]);
                }
            }
        }
    }

    /**
     * Builds new panel instances on every call, and setText calls it again, so each call also
     * starts a new poller on the new view pane.
     */
    public void initPanel() {
        this.eonPathInfoPane = new EonPathInfoPane(this.desk, this.thisHashCode);
        this.eonPathViewPane = new EonPathViewPane(this.desk, this.thisHashCode);
        this.createEonPathPane = new EonPathCreatePane(this.desk, this.thisHashCode);
        if (!EonPathMain.isOSSupport) {
            this.createEonPathPane.setEnabled(false);
        } else {
            this.createEonPathPane.setEnabled(true);
        }
        this.statisticsPane = new StatisticsPanel(this.desk, this.thisHashCode);
        this.eonPathViewPane.polling.startPolling();

    }

    /**
     * Returns the static flag in EonPathMain, which the last probe of any frame has set.
     */
    public boolean isOSSupport() {
        return EonPathMain.isOSSupport;
    }

    /**
     *
     * @brief Re-applies all localized texts and rebuilds the panels
     */
    public void setText() {
        this.setTitle(this.eonpath.toString());
        this.sysMenu.setText(this.desk.getProperty("SystemMenu"));
        this.logoutMenuItem.setText(this.desk.getProperty("LogoutMenuItem"));
        this.refresh.setText(this.desk.getProperty("RefreshMenuItem"));
        this.jTabbedPane1.setTitleAt(0, this.desk.getProperty("EonPathMainFrame_EvtList"));
        this.setMenubarAndTitle();

        if (this.eonPathViewPane != null) {
            // Stops the old view pane's poller before initPanel replaces that pane and starts a
            // new one.
            this.eonPathViewPane.polling.interrupt();
        }
        initPanel();
        // Both groups are emptied and refilled so the links carry the new localized titles, which
        // makeAction compares when clicked.
        this.contentTaskPane.taskPane.removeAll();

        this.contentTaskPane.systemGroup.removeAll();
        this.contentTaskPane.systemGroup.setTitle(this.desk.getProperty("MultiPathTitle"));
        this.contentTaskPane.systemGroup.add(this.contentTaskPane.makeAction(this.desk.getProperty("MultiPathInformation"), "", "MPIO-information.gif"));
        this.contentTaskPane.taskPane.add(this.contentTaskPane.systemGroup);

        this.contentTaskPane.officeGroup.removeAll();
        this.contentTaskPane.officeGroup.setTitle(this.desk.getProperty("MultiPathConfiguration"));

        this.contentTaskPane.officeGroup.add(this.contentTaskPane.makeAction(this.desk.getProperty("MultiPathCreateMD"), "", "Create.gif"));
        this.contentTaskPane.officeGroup.add(this.contentTaskPane.makeAction(this.desk.getProperty("MultiPathListMD"), "", "list.gif"));
        this.contentTaskPane.officeGroup.add(this.contentTaskPane.makeAction(this.desk.getProperty("MultiPathStatistic"), "", "Multipathstatic.gif"));
        this.contentTaskPane.taskPane.add(this.contentTaskPane.officeGroup);
        // Emptied because the old panel instances were just replaced; the new panel matching
        // currentTitleproperty is added below.
        this.contentViewSP.getViewport().removeAll();
        this.rePaintAll();

        // Compares property keys, not localized text, so the chosen view survives a language
        // change.
        if ("MultiPathInformation".equalsIgnoreCase(this.currentTitleproperty)) {
            this.contentViewSP.getViewport().add(this.eonPathInfoPane);
        } else if ("MultiPathCreateMD".equalsIgnoreCase(this.currentTitleproperty)) {
            this.contentViewSP.getViewport().add(this.createEonPathPane);
        } else if ("MultiPathListMD".equalsIgnoreCase(this.currentTitleproperty)) {
            this.contentViewSP.getViewport().add(this.eonPathViewPane);
        } else if ("MultiPathStatistic".equalsIgnoreCase(this.currentTitleproperty)) {
            this.contentViewSP.getViewport().add(statisticsPane);
        }

        this.jSplitPane2.revalidate();
        this.jSplitPane2.repaint();

    }

    /**
     *
     * @brief Releases resources and unregisters this frame once it is closed
     */
    void this_internalFrameClosed(InternalFrameEvent e) {
        // Polling and the operation frame are stopped before the agent listeners are removed and
        // the session is closed.
        this.eonPathViewPane.eonpathMDOpFrame.dispose();
        this.eonPathViewPane.polling.interrupt();
        userClose = true;
        if (this.eonpath.agent != null) {
            this.eonpath.agent.removeAllEvtListener();
        }

        if (this.desk != null) {
            this.desk.removeEonPathMainFrame(this);
        }
        this.eonpath.close();

        // Only asks the JVM for a collection after the frame's references are released.
        System.gc();
    }

    public void actionPerformed_logoutMenuItem(ActionEvent e) {
        dispose();
    }

    /**
     * Wraps an inner task pane in a border-less scroll pane; setText reaches taskPane and both
     * groups directly to refill them.
     */
    class L2FPanel_TaskPane extends JTaskPane {

        JTaskPane taskPane = new JTaskPane();
        JTaskPaneGroup systemGroup = new JTaskPaneGroup();
        JTaskPaneGroup officeGroup = new JTaskPaneGroup();

        public L2FPanel_TaskPane() {
            /**
             * center info group
             */
            systemGroup.setTitle(EonPathMainFrame.this.desk.getProperty("MultiPathTitle"));
            // The information group gets the special style, while the configuration group below
            // starts collapsed.
            systemGroup.setSpecial(true);
            systemGroup.setIcon(EonPathMainFrame.this.desk.getImageIcon("eonpath/MPIO.gif", "eonpath/MPIO.gif"));
            systemGroup.add(makeAction(EonPathMainFrame.this.desk.getProperty("MultiPathInformation"), "", "MPIO-information.gif"));
            this.taskPane.add(systemGroup);

            /**
             * center configuration group
             */
            officeGroup.setTitle(EonPathMainFrame.this.desk.getProperty("MultiPathConfiguration"));
            officeGroup.setIcon(EonPathMainFrame.this.desk.getImageIcon("eonpath/Configuration.gif",
                    "eonpath/Configuration.gif"));
            officeGroup.add(this.makeAction(EonPathMainFrame.this.desk.getProperty("MultiPathCreateMD"), "", "Create.gif"));
            officeGroup.add(this.makeAction(EonPathMainFrame.this.desk.getProperty("MultiPathListMD"), "", "list.gif"));
            officeGroup.add(this.makeAction(EonPathMainFrame.this.desk.getProperty("MultiPathStatistic"), "", "Multipathstatic.gif"));
            officeGroup.setExpanded(false);
            officeGroup.setScrollOnExpand(true);
            this.taskPane.add(officeGroup);

            //scroll
            final JScrollPane scroll = new JScrollPane(this.taskPane);
            scroll.setBorder(null);
            this.setLayout(new BorderLayout());
            this.add(BorderLayout.CENTER, scroll);
            this.setBorder(null);
        }

        /**
         * The action is known only by its localized title. On a click it compares the title with
         * the current property values, records the matching key in currentTitleproperty and swaps
         * that panel into the viewport; a title that matches none leaves the viewport empty. The
         * icon is looked up with the bare name and with an "eonpath/" prefix.
         */
        Action makeAction(final String title, final String tooltiptext, final String iconName) {
            final Action action = new AbstractAction(title) {

                public void actionPerformed(ActionEvent e) {
                    EonPathMainFrame.this.contentViewSP.getViewport().removeAll();
                    if (title.equalsIgnoreCase(EonPathMainFrame.this.desk.getProperty("MultiPathInformation"))) {
                        EonPathMainFrame.this.currentTitleproperty = "MultiPathInformation";
                        EonPathMainFrame.this.contentViewSP.getViewport().add(EonPathMainFrame.this.eonPathInfoPane);
                    } else if (title.equalsIgnoreCase(EonPathMainFrame.this.desk.getProperty("MultiPathCreateMD"))) {
                        EonPathMainFrame.this.currentTitleproperty = "MultiPathCreateMD";
                        EonPathMainFrame.this.contentViewSP.getViewport().add(EonPathMainFrame.this.createEonPathPane);
                    } else if (title.equalsIgnoreCase(EonPathMainFrame.this.desk.getProperty("MultiPathListMD"))) {
                        EonPathMainFrame.this.currentTitleproperty = "MultiPathListMD";
                        EonPathMainFrame.this.contentViewSP.getViewport().add(EonPathMainFrame.this.eonPathViewPane);
                    } else if (title.equalsIgnoreCase(EonPathMainFrame.this.desk.getProperty("MultiPathStatistic"))) {
                        EonPathMainFrame.this.currentTitleproperty = "MultiPathStatistic";
                        EonPathMainFrame.this.contentViewSP.getViewport().add(EonPathMainFrame.this.statisticsPane);
                    }
                    EonPathMainFrame.this.contentViewSP.revalidate();
                    EonPathMainFrame.this.contentViewSP.repaint();

                }
            };
            action.putValue(Action.SMALL_ICON, EonPathMainFrame.this.desk.getImageIcon(iconName,
                    "eonpath/" + iconName));
            action.putValue(Action.SHORT_DESCRIPTION, tooltiptext);
            return action;
        }
    }

    /**
     * The extended notification is accepted and ignored.
     */
    public void notifyCall(int notifyCode, int notifyType, int deviceUID, int dataUpdate1, int dataUpdate2, long dataUpdate3, int dataUpdate4, int cmdCode) {
    }

    /**
     * Only codes 350, 362 and 902 are handled, and any other code is ignored. For 902 the user is
     * asked only while the frame is visible; answering yes (0) closes the agent and disposes the
     * frame, which runs the close cleanup. Exceptions are printed.
     */
    public void notifyCall(int notifyCode, int notifyType, int deviceUID, int cmdCode) {
        try {
            switch (notifyCode) {
                case 350: // agent ok
                    tool.Tool.printDebugMsg("notifyCall agent_ok");
                    break;
                case 362: // agent not in active mode
                    tool.Tool.printDebugMsg("notifyCall agent_not_in_active_mode!!");
                    break;
                case 902: // agent connection down
                    if (this.isVisible()) {
                        System.out.println("AgentConnectDown!!");
                        if (JOptionPane.showConfirmDialog(desk, desk.getProperty("MessageCtlrDown"), desk.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == 0) {
                            this.eonpath.agent.close();
                            this.dispose();
                        }
                    }
                    break;
                default:
            }
        } catch (Exception ex) {
            tool.Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * After each repaint the title bar and border are removed so the frame sits flat in the
     * desktop; the cast requires a BasicInternalFrameUI.
     */
    public void repaint() {
        super.repaint();
        ((BasicInternalFrameUI) this.getUI()).setNorthPane(null);
        this.setBorder(null);
    }

    /**
     * The title is appended only when it differs from the desktop's title. Refresh goes two places
     * before the end of the desktop's system menu, so with 5 items it lands at index 3; a Swing
     * component has one parent, so this moves it out of this frame's menu.
     */
    public void setMenubarAndTitle() {
        //init or re-init menubar
        if (this.desk.getTitle().compareTo(this.getTitle()) != 0) {
            this.desk.titleAppend(this.getTitle());
        }

        this.desk.sysMenu.add(this.refresh, this.desk.sysMenu.getItemCount() - 2);
    }

}
