/*
 * Builds the configuration-parameter view: a title above a tabbed pane in which each tab is a
 * scroll pane wrapping one parameter sub-panel. The constructor creates every sub-panel first,
 * then runs jbInit to lay them out, refresh to load values and setText to apply localized titles;
 * setText clears and rebuilds the tab set, so it also decides the final tab list. The threshold,
 * redundant, trigger and disk-array tabs appear only when the parent frame reports the matching
 * support, yet their sub-panels are always placed in their scroll panes so they can still be
 * refreshed and translated. The class also supplies a tree root node and a selection listener;
 * selecting that node refreshes this pane and swaps it into the parent's action view behind a
 * loading dialog.
 */
package veltevan.parameter;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 *
 * Title: CfgParameterPane
 *
 * Description: Class Designed for Configuration is a main frame
 * over all in the action panel, and it has a TreeSelectionListener for the tree in the Config Select node.
 *
 */
public class CfgParameterPane extends JPanel implements SetTextCall {
    /**
     * Its user object is the localized config-parameter string, which the tree listener compares
     * against on each selection; setText resets it so the match keeps working after a language
     * change.
     */
    DefaultMutableTreeNode rootNode;
    /**
     * Created in jbInit, so it stays null if jbInit throws before reaching that step.
     */
    NaviTreeSelectionListener treeListener;
    MainFrame parent;
    TitledBorder titledBorder1;

    // Password Setting -----------------------------
    PasswordSettingPanel passwordPanel;

    public ThresholdPanel thresholdPanel;

    // SES2C Trigger Action -------------------------
    public TriggerPanel triggerPanel;


    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    BorderLayout borderLayout2 = new BorderLayout();


    GroupBox systemParamBox = new GroupBox();

    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JScrollPane tabHostSidePanel = new JScrollPane();
    JScrollPane tabDriveSidePanel = new JScrollPane();
    JScrollPane tabDskArrayPanel = new JScrollPane();
    JScrollPane tabSystemPanel = new JScrollPane();
    JScrollPane tabPasswordPanel = new JScrollPane();
    JScrollPane tabTriggerPanel = new JScrollPane();
    JScrollPane tabThresholdPanel = new JScrollPane();
    JScrollPane tabControllerPanel = new JScrollPane();
    JScrollPane tabRedundantPanel = new JScrollPane();

    GridLayout gridLayout2 = new GridLayout();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

    public HostSideParamPanel hostSidePanel;
    public DiskArrayParamPanel dskArrayPanel;
    public DriveSideParamPanel drvSidePanel;
    public ControllerParamPanel ctlrParamPanel;
    JScrollPane tabCommunicationPanel = new JScrollPane();
    public CommunicationParamPanel commParamPanel;
    SystemFunctionPanel systemFuncPanel;
    RedundantParameterPanel redundantParamPanel;

    FlowLayout flowLayout3 = new FlowLayout();

    PanelTitle panTitle;



    /**
     * Holds only the tabbed pane; its grid layout lets the tabbed pane take the whole panel, which
     * sits below the title in this pane's vertical flow.
     */
    JPanel jPanel5 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();

    JOptionPanel msg;

    NetworkProtocalPanel netProtocalPanel;
    JScrollPane tabNetProtocalPanel = new JScrollPane();

/**********************************************************************************/

    /**
     * Constructor method, invoked when generating the config parameter panel.
     * It will build the whole GUI for Configuration Parameters.
     * It handles refresh and translation issues.
     * It also invokes initial step for Password Setting panel,
     * Threshold panel, Trigger panel, and Redundant panel.
     * It initiates the corresponding panels in the order of preference:
     *      Communication, Controller, System, Password,
     *      Threshold, Redundant, Trigger, Host Side,
     *      Drive Side, and Disk Array.
     *
     * @param parent (MainFrame): parent frame.
     */
    public CfgParameterPane(MainFrame parent) {
        // The parent must be set before anything else, because every sub-panel and every label in
        // jbInit reads settings, colors and localized strings from it.
        this.parent = parent;
        msg = this.parent.msg;
        commParamPanel = new CommunicationParamPanel(parent);
        ctlrParamPanel = new ControllerParamPanel(parent);
        drvSidePanel = new DriveSideParamPanel(parent);
        dskArrayPanel = new DiskArrayParamPanel(parent);
        hostSidePanel = new HostSideParamPanel(parent);
        systemFuncPanel = new SystemFunctionPanel(parent);
        passwordPanel = new PasswordSettingPanel(parent);
        redundantParamPanel = new RedundantParameterPanel(parent);

        //SES2C Trigger Action
        triggerPanel = new TriggerPanel(parent);
        thresholdPanel = new ThresholdPanel(parent);

        // Order matters: jbInit builds the tabs, refresh loads values and may insert the redundant
        // tab, then setText rebuilds all tabs with translated titles. An exception is only logged,
        // so the pane can still be constructed with a partly built UI.
        try {
            jbInit();
            refresh();
            setText();
        }
        catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
        // Help ids are assigned outside applet mode, or inside it only when the
        // "supportAppletHelp" setting is "true".
        if (!parent.isApplet || parent.getSets("supportAppletHelp").equals("true"))
            setTabPanelHelp();
    }
    /**********************************************************************************/

    /**
     * Init method to generate the whole config parameter panel.
     *
     * @throws Exception
     */
    void jbInit() throws Exception {

        // The root node's label is the same localized string that NaviTreeSelectionListener
        // matches on.
        rootNode = new DefaultMutableTreeNode(parent.
                                              getProperty(
                "configParameterString"));


        panTitle = new PanelTitle(parent,
                                  parent.getProperty(
                "configurationParameterPanelTitle"));

        treeListener = new NaviTreeSelectionListener();
        titledBorder1 = new TitledBorder("");

        // Vertical flow stacks the title panel above jPanel5 in the order they are added at the
        // end of this method.
        this.setLayout(verticalFlowLayout3);
        systemParamBox.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
        systemParamBox.setForeground(SystemColor.activeCaption);
        systemParamBox.setLabel(parent.getProperty("configParameterString"));
        systemParamBox.setLayout(gridLayout2);

        // The scroll panes' viewports use the parent's second background, except the controller
        // tab, which uses the main background.
        tabHostSidePanel.getViewport().setBackground(this.parent.
                secondBackground);
        tabHostSidePanel.setBorder(BorderFactory.createEtchedBorder());
        tabDriveSidePanel.getViewport().setBackground(this.parent.
                secondBackground);
        tabDriveSidePanel.setBorder(BorderFactory.createEtchedBorder());
        tabDskArrayPanel.getViewport().setBackground(this.parent.
                secondBackground);
        tabDskArrayPanel.setBorder(BorderFactory.createEtchedBorder());
        tabControllerPanel.getViewport().setBackground(this.parent.
                mainBackground);
        tabControllerPanel.setBorder(BorderFactory.createEtchedBorder());

        jTabbedPane1.setBackground(this.parent.secondBackground);

        jTabbedPane1.setFont(new java.awt.Font("Dialog", Font.BOLD, 13));
        jTabbedPane1.setForeground(SystemColor.textHighlight);
        jTabbedPane1.setBorder(null);
        // Drive-side and disk-array panels get fixed minimum and preferred sizes so their scroll
        // panes show scrollbars once the tab is smaller than 650 pixels wide (430 high for drive
        // side, 225 for disk array).
        drvSidePanel.setMinimumSize(new Dimension(650, 430));
        drvSidePanel.setPreferredSize(new Dimension(650, 430));
        dskArrayPanel.setMinimumSize(new Dimension(650, 225));
        dskArrayPanel.setPreferredSize(new Dimension(650, 225));
        tabCommunicationPanel.getViewport().setBackground(this.parent.
                secondBackground);
        tabCommunicationPanel.setBorder(BorderFactory.createEtchedBorder());
        tabCommunicationPanel.setMinimumSize(new Dimension(511, 385));
        tabCommunicationPanel.setPreferredSize(new Dimension(511, 385));
        flowLayout3.setHgap(0);
        flowLayout3.setVgap(0);


        tabSystemPanel.getViewport().setBackground(this.parent.secondBackground);
        tabSystemPanel.setBorder(BorderFactory.createEtchedBorder());
        tabPasswordPanel.getViewport().setBackground(this.parent.
                secondBackground);
        tabPasswordPanel.setBorder(BorderFactory.createEtchedBorder());
        jPanel5.setLayout(gridLayout1);
        this.setBackground(this.parent.mainBackground);
        jPanel5.setBackground(this.parent.mainBackground);

        tabTriggerPanel.setBorder(BorderFactory.createEtchedBorder());
        tabHostSidePanel.setBorder(BorderFactory.createEtchedBorder());
        tabDriveSidePanel.setBorder(BorderFactory.createEtchedBorder());
        tabDskArrayPanel.setBorder(BorderFactory.createEtchedBorder());
        tabRedundantPanel.setBorder(BorderFactory.createEtchedBorder());
        this.add(panTitle, null);
        jPanel5.add(jTabbedPane1, null);

        // Each tab's title is looked up from the parent's properties when the tab is added, so
        // changing language later requires setText to re-add the tabs.
        jTabbedPane1.add(tabCommunicationPanel,
                         parent.getProperty("cfgParaPaneCommunicate"));
        tabCommunicationPanel.getViewport().add(commParamPanel, null);

        jTabbedPane1.add(tabControllerPanel,
                         parent.getProperty("cfgParaPaneController"));
        tabControllerPanel.getViewport().add(ctlrParamPanel, null);

        jTabbedPane1.add(tabSystemPanel,
                         parent.getProperty("cfgParaPaneSystem"));
        tabSystemPanel.getViewport().add(systemFuncPanel, null);

        jTabbedPane1.add(tabPasswordPanel,
                         parent.getProperty("cfgParaPanePassword"));
        tabPasswordPanel.getViewport().add(passwordPanel, null);

        // The threshold tab needs both firmware support for "Threshold_Setting" and key-show
        // support.
        if(parent.isFwSupport("Threshold_Setting") && parent.isKeyShowSupport()) {
		   jTabbedPane1.add(tabThresholdPanel,
		                    parent.getProperty("cfgParaPaneThreshold"));
        }
        // The panel is put in its scroll pane even when the tab is hidden, so refresh and setText
        // can still work on it and the tab can be shown later without re-adding the panel.
        tabThresholdPanel.getViewport().add(thresholdPanel, null);

        // This check uses the current device's redundancy state at build time; refresh re-checks
        // it each time it runs.
        if (parent.getCurrentDevice().isRedundantEnabled() && parent.isKeyShowSupport()) {
            jTabbedPane1.add(tabRedundantPanel,
                             parent.getProperty("cfgParaPaneRedundant"));
        }
        tabRedundantPanel.getViewport().add(redundantParamPanel, null);

        // Trigger
        if (parent.isKeyShowSupport()) {
            jTabbedPane1.add(tabTriggerPanel,
                             parent.getProperty("cfgParaPaneTrigger"));
        }
        tabTriggerPanel.getViewport().add(triggerPanel, null);

        jTabbedPane1.add(tabHostSidePanel,
                         parent.getProperty("cfgParaPaneHostSide"));
        tabHostSidePanel.getViewport().add(hostSidePanel, null);
        jTabbedPane1.add(tabDriveSidePanel,
                         parent.getProperty("cfgParaPaneDrvSide"));
        tabDriveSidePanel.getViewport().add(drvSidePanel, null);

        if (parent.isKeyShowSupport()) {
            jTabbedPane1.add(tabDskArrayPanel,
                             parent.getProperty("cfgParaPaneDiskArray"));
        }
        tabDskArrayPanel.getViewport().add(dskArrayPanel, null);

        this.add(jPanel5, null);

        // Trigger and redundant viewports get their background here, at the end, after their
        // panels have been added.
        tabTriggerPanel.getViewport().setBackground(parent.secondBackground);
        tabRedundantPanel.getViewport().setBackground(parent.secondBackground);

    }

    /**
     * Assigns help ids to the sub panels contained within the Config Parameter panel.
     */
    void setTabPanelHelp() {
        // Help ids go on the scroll panes, so each id applies to a whole tab, including tabs that
        // are currently hidden.
        parent.setHelpId(tabCommunicationPanel, "configParameter.communicationPanel");
        parent.setHelpId(tabControllerPanel, "configParameter.controllerPanel");
        parent.setHelpId(tabSystemPanel, "configParameter.systemPanel");
        parent.setHelpId(tabPasswordPanel, "configParameter.passwordPanel");
        parent.setHelpId(tabHostSidePanel, "configParameter.tabHostSidePanel");
        parent.setHelpId(tabDriveSidePanel, "configParameter.tabDriveSidePanel");
        parent.setHelpId(tabDskArrayPanel, "configParameter.tabDiskArrayPanel");
        parent.setHelpId(tabRedundantPanel, "configParameter.redundantPanel");
        parent.setHelpId(tabTriggerPanel, "configParameter.triggerPanel");
        parent.setHelpId(tabThresholdPanel, "configParameter.tabThresholdPanel");
    }

    /**
     * Returns the root node of the navigation tree.
     * @return the root node of the navigation tree (DefaultMutableTreeNode).
     */
    public DefaultMutableTreeNode getRootNode() {
        // Null if jbInit failed before creating the node.
        return rootNode;
    }

    /**
     * Returns the navigation tree node selection listener.
     * @return the navigation tree node selection listener (TreeSelectionListener).
     */
    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }


    /**
     * This is a node selection listener of the navigation tree.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {

        /**
         * Runs on each selection change in the tree; it reacts only when the last selected node's
         * user object equals the current localized config-parameter string.
         */
        public void valueChanged(TreeSelectionEvent e) {
            JTree naviTree = (JTree) e.getSource();
            // getLastSelectedPathComponent returns null when the selection is cleared, which the
            // null check below handles.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                          naviTree.getLastSelectedPathComponent();
            if (node != null &&
                node.getUserObject().equals(parent.getProperty("configParameterString"))) {
                // The wait cursor is set here and cleared in the worker's finally block, so it is
                // reset even when refresh throws.
                parent.
                        setCursorStartWait();
                // The loading dialog is made modal so the user can't interact while the pane
                // reloads.
                parent.m_loadingDlg.setModal(true);
                parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
                // construct does no work and returns null, so the whole reload happens in
                // finished.
                new SwingWorker() {

                    public Object construct() {
                        return null;
                    }

                    public void finished() {
                        try {
                            // The viewport is emptied first so that this pane is the only view
                            // after re-adding it.
                            parent.
                                    actionViewPane.getViewport().
                                    removeAll();
                            // Values are reloaded before the pane is shown again, so the user sees
                            // current data.
                            CfgParameterPane.this.refresh();
                            parent.
                                    actionViewPane.getViewport().
                                    add(CfgParameterPane.this);
                            CfgParameterPane.this.repaint();
                        }
                        catch (Exception e) {
                            Tool.printDebugMsg(e);
                        }
                        finally {
                            // Hiding the dialog in finally releases the blocked setVisible(true)
                            // call below even if the reload fails.
                            parent.
                                    m_loadingDlg.setVisible(false);
                            parent.setCursorStopWait();
                        }

                    }

                }.start();
                // setVisible on a modal dialog blocks until the dialog is hidden, so the worker
                // must be started before this call, and finished is what ends the wait.
                parent.m_loadingDlg.setVisible(true);
            }
        }
    }

    /**
     * Sets text for Config Parameter panel.
     * It translates all the text related to the panel and its subpanels.
     *
     */
    public void setText() {

        // Node, title and group-box label are reset first so that they, too, show the current
        // language.
        rootNode.setUserObject(this.parent.getProperty("configParameterString"));
        panTitle.setTitle(this.parent.
                          getProperty("configurationParameterPanelTitle"));
        systemParamBox.setLabel(this.parent.getProperty("configParameterString"));

        // Removing all tabs and re-adding them is how titles get translated, because each title is
        // fixed when its tab is added; the feature checks are evaluated again here, so the visible
        // tabs can change.
        jTabbedPane1.removeAll();

        jTabbedPane1.add(tabCommunicationPanel,
                         this.parent.getProperty("cfgParaPaneCommunicate"));
        // Setting each scroll pane's view again puts the same sub-panel back in it.
        tabCommunicationPanel.getViewport().add(commParamPanel, null);

        jTabbedPane1.add(tabControllerPanel,
                         this.parent.getProperty("cfgParaPaneController"));
        tabControllerPanel.getViewport().add(ctlrParamPanel, null);

        jTabbedPane1.add(tabSystemPanel,
                         this.parent.getProperty("cfgParaPaneSystem"));
        tabSystemPanel.getViewport().add(systemFuncPanel, null);

        jTabbedPane1.add(tabPasswordPanel,
                         this.parent.getProperty("cfgParaPanePassword"));
        tabPasswordPanel.getViewport().add(passwordPanel, null);

        // Same conditions and order as in jbInit, so the tab order stays: communication,
        // controller, system, password, threshold, redundant, trigger, host side, drive side, disk
        // array.
        if (parent.isFwSupport("Threshold_Setting")
                && parent.isKeyShowSupport()) {
            jTabbedPane1.add(tabThresholdPanel,
                             this.parent.getProperty("cfgParaPaneThreshold"));
        }
        tabThresholdPanel.getViewport().add(thresholdPanel, null);

        if (parent.getCurrentDevice().isRedundantEnabled()
                && parent.isKeyShowSupport()) {
            jTabbedPane1.add(tabRedundantPanel,
                             this.parent.getProperty("cfgParaPaneRedundant"));
        }
        tabRedundantPanel.getViewport().add(redundantParamPanel, null);

        if (parent.isKeyShowSupport()) {
            jTabbedPane1.add(tabTriggerPanel,
                             this.parent.getProperty("cfgParaPaneTrigger"));
        }
        tabTriggerPanel.getViewport().add(triggerPanel, null);

        jTabbedPane1.add(tabHostSidePanel,
                         this.parent.getProperty("cfgParaPaneHostSide"));
        tabHostSidePanel.getViewport().add(hostSidePanel, null);

        jTabbedPane1.add(tabDriveSidePanel,
                         this.parent.getProperty("cfgParaPaneDrvSide"));

        tabDriveSidePanel.getViewport().add(drvSidePanel, null);

        if (parent.isKeyShowSupport()) {
        	jTabbedPane1.add(tabDskArrayPanel,
                             this.parent.getProperty("cfgParaPaneDiskArray"));
        }

        tabDskArrayPanel.getViewport().add(dskArrayPanel, null);
        // After the tab titles, each sub-panel translates its own text, including panels whose
        // tabs are hidden.
        commParamPanel.setText();
        ctlrParamPanel.setText();
        systemFuncPanel.setText();
        passwordPanel.setText();

        thresholdPanel.setText();

        redundantParamPanel.setText();

        triggerPanel.setText();

        drvSidePanel.setText();

        hostSidePanel.setText();

        dskArrayPanel.setText();
    }

    /**
     * Refreshes the values of the included tables and panels.
     * The redundant tab is shown only when redundancy is enabled.
     */
    public void refresh() {
        // Sub-panels reload their values in turn; each call is independent of the others' results.
        commParamPanel.refresh();
        ctlrParamPanel.refresh();
        systemFuncPanel.refresh();

        thresholdPanel.refresh();

        // With communication, controller, system, password and threshold present at indexes 0 to
        // 4, inserting at index 5 puts the redundant tab right after threshold, matching the order
        // in jbInit and setText. If the tab is already there, it is moved rather than duplicated.
        if (parent.getCurrentDevice().isRedundantEnabled()
                && parent.isKeyShowSupport()) {
            jTabbedPane1.add(tabRedundantPanel,
                             this.parent.getProperty("cfgParaPaneRedundant"), 5);
            // The redundant panel is refreshed only while its tab is shown.
            redundantParamPanel.refresh();
        }
        else { //if not support, just retract.
            // Hides the tab when redundancy is off or key-show support is missing; if the tab is
            // not present, nothing is removed.
            jTabbedPane1.remove(tabRedundantPanel);
        }

        // SES2C Trigger Action -------------------------
        triggerPanel.refresh();

        drvSidePanel.refresh();
        hostSidePanel.refresh();
        dskArrayPanel.refresh();
    }

}
