package veltevan;

import jalterix.NotifyHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import com.lib.xmlobject.InfoTreePanel;

import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.Installation.InstallWizardPane;
import veltevan.Installation.QuickInstallPane;
import veltevan.job.FreezedDialog;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.message.EvtPane;
import veltevan.message.JOptionPanel;
import veltevan.message.RootAgentLogDialog;
import veltevan.parameter.CfgParameterPane;
import veltevan.parameter.McsGrpPanel;
import veltevan.parameter.SystemInfoPane;
import veltevan.parameter.TrunkGroupPanel;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.snapshot.SnapshotAgentPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;
import veltevan.sound.AlertSound;
import veltevan.statistics.StatisticsPanel;
import veltevan.view.EnvironmentPane;

import tool.IftThread;
import xdr.XdrException;
import tool.SwingWorker;
import tool.Tool;

/**
 * The device window: one logged-in controller. It holds the navigation tree (information and
 * configuration branches) whose panes show themselves in actionViewPane, the event and
 * configuration tabs below, and the members the panes call back into.
 */
public class MainFrame extends JInternalFrame implements SetTextCall, NotifyHandler
{
	// Colours of the whole GUI; DesktopFrame.initProperty reads them from the sets.
	public static Color mainBackground = Color.white;
	public static Color secondBackground = new Color(0xee, 0xee, 0xee);
	public static Color mainForeground = Color.black;
	public static Color buttonColor = new Color(0xdd, 0xdd, 0xdd);
	public static Color selectedBackground = new Color(0x31, 0x6a, 0xc5);
	public static Color selectedForeground = Color.white;
	public static Color listSelectedForeground = Color.white;
	public static Color tableHeaderBackground = new Color(0xdd, 0xdd, 0xdd);
	public static Color tableHeaderForeground = Color.black;
	public static Color tableRowBackground = Color.white;
	public static Color tableRowForeground = Color.black;
	public static Color titleBackground = new Color(0x31, 0x6a, 0xc5);
	public static Color titleForeground = Color.white;
	public static Color frontViewBackground = Color.black;
	public static Color frontViewSelectedDrive = Color.yellow;
	public static String keyString = "";

	public DesktopFrame desk;
	public LoginDialog userLoginDlg;
	public boolean isApplet;
	/** true when the window runs on the built-in demo device (the login dialog's demo button) */
	public boolean dummyMode;
	/** 0 configuration, 1 maintenance, 2 information */
	public int UserLevel = 2;
	public JOptionPanel msg;
	public FreezedDialog m_freezeDlg;
	public FreezedDialog m_loadingDlg;
	public InternalDialog focusDialog;
	/** set by the panes after a change the controller keeps only until NVRAM is stored */
	public boolean toStoreNVRAM = false;
	public boolean userClose = false;
	public boolean bRefreshWithLoading = true;
	public boolean enableMixVCVMPane = false;
	public boolean customizeActive = false;
	public boolean support347FW = false;
	public boolean support348FW = false;
	public boolean support349FW = false;
	public boolean support361FW = false;

	DummyDevice device;
	QueueHandlerThread queueHandler;
	HashMap threads = new HashMap();
	ArrayList notifyListeners = new ArrayList();
	HashMap ledImageMap = new HashMap();
	AlertSound alertSound;

	// layout
	JSplitPane splitMain = new JSplitPane();
	JSplitPane splitTop = new JSplitPane();
	JScrollPane treeViewSP = new JScrollPane();
	public JScrollPane actionViewPane = new JScrollPane();
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel statusBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
	public JLabel labEventFresh = new JLabel();
	JLabel labDateTime = new JLabel();

	// menu items, put on the desktop's menus while this window is selected
	boolean addRemoveService;
	JMenuItem mnuSysRefresh = new JMenuItem();
	JMenuItem mnuSysLogout = new JMenuItem();
	JMenuItem mnuSysRemoveService = new JMenuItem();
	JMenuItem mnuSysAgentLog = new JMenuItem();
	JMenuItem mnuSoundOption = new JMenuItem();
	public JMenu mnuCmd = new JMenu();

	// navigation tree
	JTree naviTree;
	DefaultMutableTreeNode rootNode, infoNode, configNode;

	// panes
	public EnvironmentPane env;
	public SystemInfoPane sysInfoPane;
	public StatisticsPanel statisticsPane;
	public FibreChannelStatusPanel fcStatusPane;
	public LdInfoPane panLdInfo, ldPane, delLdPane, ldPane1, ldCfgPane1;
	public LvInfoPane lvPane, lvPane1;
	public QuickInstallPane quickInstallPane;
	public InstallWizardPane installWizardPane;
	public HostChannelPanel hostChannelPane;
	public McsGrpPanel mcsGrpPane;
	public HostLunPanel hostlunpanel;
	public DrivePane drivePane;
	public CfgParameterPane paramNode;
	public DataServicePane dataServicePane;
	public SnapshotPane snapshotCfgPane, snapshotMaintainPane;
	public VolumeCopyMirrorPane volumeCopyMirrorPane;
	public RemoteReplicationPane remoteReplicationPane;
	public ScheduleAgentPane scheduleAgentPane;
	public SnapshotAgentPane snapshotAgentPane;
	public EvtPane evtPane;
	public InfoTreePanel inforPane;
	ArrayList textPanes = new ArrayList();

	/**
	 * Connects to the device chosen in the login dialog (or builds the demo device), then builds
	 * the window. A refused login throws, and the caller shows its message.
	 */
	public MainFrame(DesktopFrame desk, LoginDialog dialog, boolean isApplet) throws Exception
	{
		// The frame is resizable, closable, maximizable and iconifiable; its title is set in
		// jbInit.
		super("", true, true, true, true);
		this.desk = desk;
		this.userLoginDlg = dialog;
		this.isApplet = isApplet;
		this.dummyMode = dialog.dummyMode;
		this.UserLevel = dialog.userLoginPanel.getUsetLevel();
		msg = new JOptionPanel(this);
		m_freezeDlg = new FreezedDialog(this, getProperty("message_Processing"));
		m_loadingDlg = new FreezedDialog(this, getProperty("message_Loading"));
		if (dummyMode) {
			device = new DummyDevice(this, getSets("demoModelName"));
		} else {
			device = new DummyDevice(this, dialog.ipTxt.getIp(), dialog.portTxt.getText(),
					dialog.SSLCheckBox.isSelected(), dialog.userLoginPanel.password,
					desk.codebase, dialog.uid, dialog.deviceId);
			// Only a real device has the queue thread. In demo mode the eight-argument notifyCall
			// does nothing.
			queueHandler = new QueueHandlerThread(this);
			queueHandler.setName("MainFrameQueueHandler");
			queueHandler.start();
			device.realDevice.setNotifyHandler(this);
		}
		jbInit();
		initPanel();
		// The queue thread is started last, because notifyOperation uses panLdInfo, lvPane1 and
		// drivePane, which exist only after initPanel.
		if (queueHandler != null)
			queueHandler.setStart();
	}

	void jbInit() throws Exception
	{
		setTitle(device.toString());
		// Closing disposes the frame, which fires internalFrameClosed; the agent is logged out
		// there.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent e) {
				this_internalFrameClosed(e);
			}

			// the window opens on the enclosure view; a controller without any licence key
			// then shows its licence information (DummyDevice.showLicenseINFO)
			public void internalFrameOpened(InternalFrameEvent e) {
				// Deferred until after the opened event; env's tree listener then reacts to the
				// selection.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						naviTree.setSelectionPath(new TreePath(env.getRootNode().getPath()));
					}
				});
				if (!dummyMode) {
					// asks the controller first, so not on the event thread
					new SwingWorker() {
						public Object construct() {
							device.showLicenseINFO();
							return this;
						}
					}.start();
				}
			}

			public void internalFrameActivated(InternalFrameEvent e) {
				setMenubarAndTitle();
				if (focusDialog != null && focusDialog.isVisible())
					focusDialog.toFront();
			}

			public void internalFrameDeactivated(InternalFrameEvent e) {
				MainFrame.this.desk.resetMenubarAndTilte();
			}
		});

		rootNode = new DefaultMutableTreeNode(device.toString());
		infoNode = new DefaultMutableTreeNode(getProperty("mainFrameInformationString"));
		configNode = new DefaultMutableTreeNode(getProperty("mainFrameConfigurationString"));
		rootNode.add(infoNode);
		rootNode.add(configNode);
		naviTree = new JTree(rootNode);
		naviTree.setCellRenderer(new NaviTreeRenderer());
		naviTree.setBackground(mainBackground);
		naviTree.setRowHeight(24);
		treeViewSP.getViewport().add(naviTree);
		treeViewSP.getViewport().setBackground(mainBackground);
		actionViewPane.getViewport().setBackground(mainBackground);

		evtPane = new EvtPane(this);
		inforPane = new InfoTreePanel(this);
		jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
		jTabbedPane1.setBackground(mainBackground);
		jTabbedPane1.add(evtPane, getProperty("mainFrameEventLogListTitle"));
		jTabbedPane1.add(inforPane, getProperty("mainFrameConfigInfoListTitle"));
		jTabbedPane1.addChangeListener(new MainFrame_jTabbedPane1_changeAdapter(this));

		splitTop.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		splitTop.add(treeViewSP, JSplitPane.LEFT);
		splitTop.add(actionViewPane, JSplitPane.RIGHT);
		splitTop.setDividerLocation(250);
		splitTop.setContinuousLayout(true);
		splitTop.setOneTouchExpandable(true);
		splitMain.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitMain.add(splitTop, JSplitPane.TOP);
		splitMain.add(jTabbedPane1, JSplitPane.BOTTOM);
		// The top half gets three quarters of any extra height. Growing the window by 100 px adds
		// 75 to the tree and panes and 25 to the tabs.
		splitMain.setResizeWeight(0.75);
		splitMain.setContinuousLayout(true);
		splitMain.setOneTouchExpandable(true);
		statusBar.setBackground(mainBackground);
		statusBar.add(labDateTime);
		statusBar.add(labEventFresh);
		getContentPane().add(splitMain, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		getContentPane().setBackground(mainBackground);

		mnuSysRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A refresh from the menu always shows the wait cursor, and the work runs off the
				// event thread.
				bRefreshWithLoading = true;
				new SwingWorker() {
					public Object construct() {
						refresh();
						return this;
					}
				}.start();
			}
		});
		mnuSysLogout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformed_MnuSysLogout(e);
			}
		});
		mnuSysRemoveService.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new RemoveServiceDialog(MainFrame.this);
			}
		});
		// Remove-service appears only for a real device with the sets' switch on;
		// setMenubarAndTitle reads this flag.
		addRemoveService = !dummyMode && getSets("supportRemoveService").equals("true");
		mnuSysAgentLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RootAgentLogDialog dlg = new RootAgentLogDialog(MainFrame.this.desk, device.realDevice.getAgent(),
						device.realDevice.deviceID, getProperty("mainFrameMenuAgentLog"));
				MainFrame.this.desk.addLogFrame(dlg);
				dlg.setVisible(true);
			}
		});
		mnuSoundOption.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainFrame.this.desk.soundOp.setSoundOptionFilter(alertSound);
			}
		});
		mnuCmd.setVisible(false);
		setMenuText();
		updateDateTime();
	}

	/**
	 * Creates every pane and hangs its node under the information or configuration branch. A
	 * pane whose licence or firmware check refuses shows its own message when its node opens.
	 */
	void initPanel()
	{
		env = new EnvironmentPane(this);
		addPane(infoNode, env, env.getRootNode(), env.getTreeSelectionListener());
		sysInfoPane = new SystemInfoPane(this);
		addPane(infoNode, sysInfoPane, sysInfoPane.getRootNode(), sysInfoPane.getTreeSelectionListener());
		statisticsPane = new StatisticsPanel(this);
		addPane(infoNode, statisticsPane, statisticsPane.getRootNode(), statisticsPane.getTreeSelectionListener());
		fcStatusPane = new FibreChannelStatusPanel(this);
		addPane(infoNode, fcStatusPane, fcStatusPane.getRootNode(), fcStatusPane.getTreeSelectionListener());

		quickInstallPane = new QuickInstallPane(this);
		addPane(configNode, quickInstallPane, quickInstallPane.getRootNode(), quickInstallPane.getTreeSelectionListener());
		installWizardPane = new InstallWizardPane(this);
		addPane(configNode, installWizardPane, installWizardPane.getRootNode(), installWizardPane.getTreeSelectionListener());
		panLdInfo = new LdInfoPane(this);
		// All these names refer to the one LD pane, so a change made through any of them is seen
		// through all.
		ldPane = delLdPane = ldPane1 = ldCfgPane1 = panLdInfo;
		addPane(configNode, panLdInfo, panLdInfo.getRootNode(), panLdInfo.getTreeSelectionListener());
		lvPane1 = new LvInfoPane(this);
		// lvPane and lvPane1 are the same object.
		lvPane = lvPane1;
		addPane(configNode, lvPane1, lvPane1.getRootNode(), lvPane1.getTreeSelectionListener());
		// iSCSI models with MCS groups configure their host channels in the MCS group pane
		if (!dummyMode && device.realDevice.supportIscsiGroup() && device.hasIscsiChl()) {
			mcsGrpPane = new McsGrpPanel(this);
			addPane(configNode, mcsGrpPane, mcsGrpPane.getRootNode(), mcsGrpPane.getTreeSelectionListener());
		} else {
			// The demo device always lands here. Only one of mcsGrpPane and hostChannelPane is
			// ever set; the other stays null.
			hostChannelPane = new HostChannelPanel(this);
			addPane(configNode, hostChannelPane, hostChannelPane.getRootNode(), hostChannelPane.getTreeSelectionListener());
		}
		hostlunpanel = new HostLunPanel(this);
		addPane(configNode, hostlunpanel, hostlunpanel.getRootNode(), hostlunpanel.getTreeSelectionListener());
		drivePane = new DrivePane(this);
		addPane(configNode, drivePane, drivePane.getRootNode(), drivePane.getTreeSelectionListener());
		paramNode = new CfgParameterPane(this);
		addPane(configNode, paramNode, paramNode.getRootNode(), paramNode.getTreeSelectionListener());

		// data services: each pane answers by the controller's licence
		if (getSets("supportDataService").equals("true")) {
			dataServicePane = new DataServicePane(this);
			addPane(configNode, dataServicePane, dataServicePane.getRootNode(), dataServicePane.getTreeSelectionListener());
			snapshotCfgPane = new SnapshotPane(this, 0);
			// snapshotMaintainPane is the same object as snapshotCfgPane.
			snapshotMaintainPane = snapshotCfgPane;
			addPane(dataServicePane.getRootNode(), snapshotCfgPane, snapshotCfgPane.getRootNode(), snapshotCfgPane.getTreeSelectionListener());
			volumeCopyMirrorPane = new VolumeCopyMirrorPane(this);
			addPane(dataServicePane.getRootNode(), volumeCopyMirrorPane, volumeCopyMirrorPane.getRootNode(), volumeCopyMirrorPane.getTreeSelectionListener());
			remoteReplicationPane = new RemoteReplicationPane(this);
			addPane(dataServicePane.getRootNode(), remoteReplicationPane, remoteReplicationPane.getRootNode(), remoteReplicationPane.getTreeSelectionListener());
			// the schedule and flush-agent panes work through an in-band (host) agent
			if (!dummyMode && device.realDevice.getAgent().inband && device.supportSnapshot) {
				try {
					scheduleAgentPane = new ScheduleAgentPane(this);
					addPane(dataServicePane.getRootNode(), scheduleAgentPane, scheduleAgentPane.getRootNode(), scheduleAgentPane.getTreeSelectionListener());
				} catch (XdrException e) {
					// If the schedule pane fails, scheduleAgentPane stays null; the flush-agent
					// pane is still added.
					Tool.printDebugMsg(e);
				}
				snapshotAgentPane = new SnapshotAgentPane(this);
				// its disk list and settings come from the host agent (DummyDevice.updateRAIDInfo)
				snapshotAgentPane.refresh();
				addPane(dataServicePane.getRootNode(), snapshotAgentPane, snapshotAgentPane.getRootNode(), snapshotAgentPane.getTreeSelectionListener());
			}
		}

		if (getSets("supportSound").equals("true")) {
			alertSound = new AlertSound(this);
			// Added to textPanes so that setText reaches it too.
			textPanes.add(alertSound);
		}
		naviTree.expandPath(new TreePath(infoNode.getPath()));
		naviTree.expandPath(new TreePath(configNode.getPath()));
	}

	void addPane(DefaultMutableTreeNode parentNode, Object pane, DefaultMutableTreeNode node,
			TreeSelectionListener listener)
	{
		// Only a node without a parent is attached. DefaultMutableTreeNode.add would take an
		// attached node away from its current parent.
		if (node != null && node.getParent() == null)
			parentNode.add(node);
		if (listener != null)
			naviTree.addTreeSelectionListener(listener);
		// Every pane is kept here, with or without a node; setText calls only those that implement
		// SetTextCall.
		textPanes.add(pane);
	}

	public DummyDevice getCurrentDevice()
	{
		return device;
	}

	public int getUserLevel()
	{
		return UserLevel;
	}

	/** Text of the current language; "#P#" becomes a blank line and "#BR#" a line break. */
	public String getProperty(String propName)
	{
		// For example, A#P#B#BR#C gives A, a blank line, B, a line break, then C.
		return desk.getProperty(propName).replaceAll("#P#", "\n\n").replaceAll("#BR#", "\n");
	}

	public String getSets(String propName)
	{
		return desk.getSets(propName);
	}

	public ImageIcon getImageIcon(String propName)
	{
		return desk.getImageIcon(propName);
	}

	public ImageIcon getImageIcon(String propName, String iconPath)
	{
		return desk.getImageIcon(propName, iconPath);
	}

	/** LED images shared by the model definitions of this device's views. */
	public HashMap getLedImageMap()
	{
		return ledImageMap;
	}

	public void setHelpId(Component component, String targetId)
	{
		desk.setHelpId(component, targetId);
	}

	/** Feature check against the controller's firmware version; the demo device has all. */
	public boolean isFwSupport(String propName)
	{
		// This is also true while realDevice is null, so checks made before the connection exists
		// pass.
		if (dummyMode || device.realDevice == null)
			return true;
		return device.realDevice.isFwSupport(propName, device.realDevice.getFWVersion());
	}

	public boolean isEISupport(String propName, String curFW)
	{
		if (dummyMode || device.realDevice == null)
			return true;
		return device.realDevice.isEISupport(propName, curFW);
	}

	/** A customised feature is on when the controller has its customisation page and the sets enable it. */
	public boolean isCustomizedActive(String propName)
	{
		return customizeActive && getSets(propName).equals("true");
	}

	/** Whether the licence key items are shown. */
	public boolean isKeyShowSupport()
	{
		return getSets("supportKeyShow").equals("true");
	}

	/** Controller assignment label of a logical drive or volume: full name or the short letter. */
	public String getCtlrAssignItem(int assign, boolean full)
	{
		int type = device.isAssignByLocation() ? 1 : 0;
		return full ? desk.getCtlrAssignItem(type, assign) : desk.getShortCtlrAssignItem(type, assign);
	}

	/** Good drives that belong to no logical drive, by slot. */
	public ArrayList getAvailableNonLdDisk()
	{
		ArrayList list = new ArrayList();
		for (Iterator i = device.drives.values().iterator(); i.hasNext();) {
			DummyDrive d = (DummyDrive) i.next();
			// Drives without a real drive are left out, so callers may call getRealDrive on every
			// entry.
			if (d.status == DummyDrive.STATUS_GOOD && d.logicalDriveID == 0 && d.getRealDrive() != null)
				list.add(d);
		}
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b) {
				// Sorts in ascending slot order.
				return ((DummyDrive) a).slot - ((DummyDrive) b).slot;
			}
		});
		return list;
	}

	/** Free drives that are ready for a new logical drive. */
	public ArrayList getAvailableDisk()
	{
		ArrayList list = getAvailableNonLdDisk();
		for (Iterator i = list.iterator(); i.hasNext();) {
			if (!((DummyDrive) i.next()).isReady())
				i.remove();
		}
		return list;
	}

	public ArrayList getAvailableNonLdDiskByType(String type)
	{
		ArrayList list = getAvailableNonLdDisk();
		for (Iterator i = list.iterator(); i.hasNext();) {
			if (!((DummyDrive) i.next()).getRealDrive().getTypeString().equalsIgnoreCase(type))
				i.remove();
		}
		return list;
	}

	public int getAvailableNonLdDiskCountByType(String type)
	{
		return getAvailableNonLdDiskByType(type).size();
	}

	/** The device window of the partner controller of a dual-single enclosure, if it is open. */
	public MainFrame getDualDevice()
	{
		if (dummyMode)
			return null;
		for (Iterator i = desk.allFrames.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof MainFrame && o != this) {
				MainFrame f = (MainFrame) o;
				// Windows are paired by equal serial number; the first other such window found is
				// returned.
				if (!f.dummyMode && f.device.realDevice != null
						&& f.device.getSerialNumber() == device.getSerialNumber())
					return f;
			}
		}
		return null;
	}

	public void changeDualDevice()
	{
		MainFrame f = getDualDevice();
		if (f == null)
			return;
		try {
			if (f.isIcon())
				f.setIcon(false);
			f.setSelected(true);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
	}

	public void createPreviousJob()
	{
		if (volumeCopyMirrorPane != null)
			volumeCopyMirrorPane.createPreviousJob();
	}

	/** Polling threads of the panes, kept so logout and controller reset can stop them. */
	public synchronized void registerThread(Thread t, String name)
	{
		// A new thread registered under a used name stops the old one. Registering the same thread
		// again does not stop it.
		Thread old = (Thread) threads.put(name, t);
		if (old != null && old != t)
			stopThread(old);
	}

	public synchronized void unregisterThread(Thread t)
	{
		if (t == null)
			return;
		// The same thread may be stored under several names. Each entry is removed, and the thread
		// is stopped once per entry.
		for (Iterator i = threads.values().iterator(); i.hasNext();) {
			if (i.next() == t) {
				i.remove();
				stopThread(t);
			}
		}
	}

	public synchronized void closeAllThreads()
	{
		for (Iterator i = threads.values().iterator(); i.hasNext();)
			stopThread((Thread) i.next());
		threads.clear();
		if (queueHandler != null)
			queueHandler.setStop();
	}

	static void stopThread(Thread t)
	{
		// An IftThread stops by its own flag; any other thread is only interrupted and must check
		// for that.
		if (t instanceof IftThread)
			((IftThread) t).setStop();
		else
			t.interrupt();
	}

	public synchronized void registerListenNotify(Object obj)
	{
		// A listener added twice is notified once.
		if (!notifyListeners.contains(obj))
			notifyListeners.add(obj);
	}

	public void setCursorStartWait()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setCursorStopWait()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/** Wait cursor on a dialog of this window as well. */
	public void setCursorStartWait(Component c)
	{
		setCursorStartWait();
		c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setCursorStopWait(Component c)
	{
		setCursorStopWait();
		c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/** Shows the controller's date and time in the status bar. */
	public void updateDateTime()
	{
		if (dummyMode || device.realDevice == null)
			return;
		try {
			// getTime answers seconds since 1970, the zone and the boot time
			java.util.Vector t = device.realDevice.getTime();
			long sec = ((Long) t.get(0)).longValue();
			labDateTime.setText(getProperty("mainFrameCtlrTime") + ": "
					+ device.realDevice.DATE_FMT.format(new java.util.Date(sec * 1000L)));
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
	}

	// ---- notifications from the controller --------------------------------------------------

	public void notifyCall(int notifyCode, int notifyType, int deviceUID, int dataUpdate1,
			int dataUpdate2, long dataUpdate3, int dataUpdate4, int cmdCode)
	{
		// The notice is handed to the queue thread. In demo mode there is none, and the notice is
		// dropped.
		if (queueHandler != null)
			queueHandler.setNotifyGot(notifyCode, notifyType, deviceUID, dataUpdate1, dataUpdate2,
					dataUpdate3, dataUpdate4, cmdCode);
	}

	/** Code 902: the connection to the controller is down; the user may close the window. */
	public void notifyCall(int notifyCode, int notifyType, int deviceUID, int cmdCode)
	{
		// userClose is checked here and again on the event thread, since the user may close the
		// window in between.
		if (notifyCode != 902 || userClose)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (userClose)
					return;
				if (msg.showConfirmDialog(getProperty("MessageCtlrDown"),
						getProperty("notificationDialogTitle_Warning"), 2, 2) == 0) {
					userClose = true;
					actionPerformed_MnuSysLogout(null);
				}
			}
		});
	}

	/**
	 * A data-update notice (run by QueueHandlerThread): the model has been re-read by the agent's
	 * notify thread, so the views are brought up to date. The update type is op[1]: 1 channels,
	 * 2 logical drives/volumes, 3 partitions, 5 drives.
	 */
	public void notifyOperation(long opCode, long updateType, long uid, long value1, long value2,
			long value3, long value4, long cmdCode)
	{
		// Only op code 114 is handled; other codes are ignored.
		if (opCode != 114)
			return;
		switch ((int) updateType) {
		case 1:
			// This runs on the calling thread, not the event thread.
			device.initChannelAndLun();
			break;
		case 2:
		case 3:
			// the rebuild empties the LD pane's table model, so it runs on the event thread; the
			// LUNs are read again so the new DummyLDs get their host LUN maps (as refreshSes does),
			// and the drive and the volume that were selected are selected again
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Selections are taken before initLDLV replaces the DummyLDs, then restored by
					// id string, because the new objects are not the old ones.
					DummyLD sel = panLdInfo.getSelectedLd();
					DummyLV lvSel = lvPane1.getSelectedLv();
					device.initLDLV();
					device.initChannelAndLun();
					device.updateFrontViewComponent();
					if (sel != null)
						panLdInfo.selectLd(sel.getIdString());
					if (lvSel != null)
						lvPane1.selectLv(lvSel.getIdString());
				}
			});
			break;
		case 5:
			// Drive state is re-read on this thread; only the pane refresh goes to the event
			// thread.
			device.updateAllDrive();
			device.updateFrontViewComponent();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					drivePane.refresh();
				}
			});
			break;
		default:
			break;
		}
		// A copy of the list is walked, so a listener may register while notices are being
		// handled.
		for (Iterator i = new ArrayList(notifyListeners).iterator(); i.hasNext();) {
			final Object o = i.next();
			if (o instanceof EnvironmentPane)
				((EnvironmentPane) o).refresh();
			else if (o instanceof TrunkGroupPanel && updateType == 1)
				// the trunk groups are read from the channel records this notice has re-read
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						((TrunkGroupPanel) o).refresh();
					}
				});
		}
		updateDateTime();
	}

	/** Re-reads the whole device and shows the selected pane again. */
	public void refresh()
	{
		// A caller clears bRefreshWithLoading to skip the wait cursor. The finally block sets it
		// back to true, so the skip lasts for one refresh only.
		if (bRefreshWithLoading)
			setCursorStartWait();
		try {
			if (!dummyMode) {
				// The demo device is not re-read; only the event and configuration lists are.
				device.initAllData();
				device.initDrivesAndView();
				device.reInitFrontViewComponent();
			}
			evtPane.refresh(false);
			inforPane.refresh();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		} finally {
			setCursorStopWait();
			bRefreshWithLoading = true;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TreePath sel = naviTree.getSelectionPath();
				// The selection is cleared first, so setting the same path fires the selection
				// listeners again and the pane redraws from the new data.
				naviTree.clearSelection();
				if (sel != null)
					naviTree.setSelectionPath(sel);
			}
		});
	}

	void jTabbedPane1_stateChanged(ChangeEvent e)
	{
		// The configuration list is re-read only when its tab becomes the selected one.
		if (jTabbedPane1.getSelectedComponent() == inforPane)
			inforPane.refresh();
	}

	// ---- menus, logout and close ------------------------------------------------------------

	/**
	 * Puts this window's items into the desktop's System menu (before its Exit), its command
	 * menu on the desktop's menu bar and its name in the desktop's title.
	 */
	public void setMenubarAndTitle()
	{
		desk.resetMenubarAndTilte();
		if (desk.getTitle().compareTo(getTitle()) != 0)
			desk.titleAppend(getTitle());
		// Items go before the last two items of the System menu. With 5 items, the first lands at
		// index 3; Math.max keeps a shorter menu at index 0.
		int at = Math.max(0, desk.sysMenu.getItemCount() - 2);
		desk.sysMenu.insert(mnuSysRefresh, at++);
		if (addRemoveService)
			desk.sysMenu.insert(mnuSysRemoveService, at++);
		if (!dummyMode)
			desk.sysMenu.insert(mnuSysAgentLog, at++);
		desk.sysMenu.insert(mnuSysLogout, at);
		if (alertSound != null) {
			desk.soundMenu.removeAll();
			desk.soundMenu.add(mnuSoundOption);
			// The sound menu goes before the bar's last menu; mnuCmd is then appended at the very
			// end.
			desk.sysMenuBar.add(desk.soundMenu, desk.sysMenuBar.getMenuCount() - 1);
		}
		desk.sysMenuBar.add(mnuCmd);
		desk.sysMenuBar.revalidate();
		desk.sysMenuBar.repaint();
	}

	/** Logout: closes the window; closing logs out of the agent (this_internalFrameClosed). */
	public void actionPerformed_MnuSysLogout(ActionEvent e)
	{
		// Set first, so a pending controller-down prompt does not ask again.
		userClose = true;
		dispose();
	}

	void this_internalFrameClosed(InternalFrameEvent e)
	{
		userClose = true;
		// The threads are stopped before the agent is closed.
		closeAllThreads();
		// device is still null when DummyDevice closes the window while it connects; its agent is
		// null when a job (a controller reset) has force-closed it already
		if (!dummyMode && device != null && device.realDevice != null && device.realDevice.getAgent() != null) {
			try {
				device.removeEvtListener();
				device.removeAllRegisterListenEvent();
				// The handler is cleared before close, so the agent no longer calls this window.
				device.realDevice.setNotifyHandler(null);
				device.realDevice.close();
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				// If the orderly close fails, forceClose is used instead.
				device.realDevice.forceClose();
			}
		}
		if (m_freezeDlg != null)
			m_freezeDlg.dispose();
		if (m_loadingDlg != null)
			m_loadingDlg.dispose();
		// The check keeps a second run from removing the window twice.
		if (desk.allFrames.contains(this))
			desk.removeMainFrame(this);
	}

	void setMenuText()
	{
		mnuSysRefresh.setText(getProperty("RefreshMenuItem"));
		mnuSysLogout.setText(getProperty("LogoutMenuItem"));
		mnuSysRemoveService.setText(getProperty("mainFrameMenuRemoveService"));
		mnuSysAgentLog.setText(getProperty("mainFrameMenuAgentLog"));
		mnuSoundOption.setText(getProperty("menuAlertSoundOption"));
		mnuCmd.setText(getProperty("mainFrameMenuCommand"));
	}

	public void setText()
	{
		setTitle(device.toString());
		rootNode.setUserObject(device.toString());
		infoNode.setUserObject(getProperty("mainFrameInformationString"));
		configNode.setUserObject(getProperty("mainFrameConfigurationString"));
		// Tab indexes 0 and 1 must follow the order in which jbInit adds the tabs.
		jTabbedPane1.setTitleAt(0, getProperty("mainFrameEventLogListTitle"));
		jTabbedPane1.setTitleAt(1, getProperty("mainFrameConfigInfoListTitle"));
		setMenuText();
		for (Iterator i = textPanes.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof SetTextCall)
				((SetTextCall) o).setText();
		}
		evtPane.setText();
		inforPane.setText();
		naviTree.repaint();
	}

	/** IPv4 dotted quad, or a host name that resolves. */
	public static boolean isValidIp(String ip)
	{
		if (ip == null || ip.trim().length() == 0)
			return false;
		ip = ip.trim();
		if (ip.matches("[0-9.]+"))
			return isValidIPV4(ip);
		try {
			java.net.InetAddress.getByName(ip);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isValidIPV4(String ip)
	{
		if (ip == null)
			return false;
		// Limit -1 keeps trailing empty parts, so 1.2.3.4. gives five parts and fails.
		String[] parts = ip.trim().split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (int i = 0; i < parts.length; i++) {
			// At most three digits are allowed, so parseInt cannot overflow; 010 is accepted as
			// 10.
			if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255)
				return false;
		}
		return true;
	}

	/** Icons of the branch nodes; the panes' own nodes keep the default look. */
	class NaviTreeRenderer extends DefaultTreeCellRenderer
	{
		NaviTreeRenderer()
		{
			setBackgroundNonSelectionColor(mainBackground);
			setBackgroundSelectionColor(selectedBackground);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			// super sets the default icon on every call, so the icons of branch nodes do not carry
			// over to other rows.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			setForeground(sel ? selectedForeground : mainForeground);
			ImageIcon icon = null;
			if (value == rootNode)
				icon = getImageIcon("iconDevice");
			else if (value == infoNode)
				icon = getImageIcon("iconInformation");
			else if (value == configNode)
				icon = getImageIcon("iconConfiguration");
			// An image that failed to load has width -1 and is not used; the default icon stays.
			if (icon != null && icon.getIconWidth() > 0)
				setIcon(icon);
			return this;
		}
	}
}
