/*
 * Builds a Swing panel for viewing and changing a device's host channels, with a channel list on
 * the left and tabs for parameters, host IDs and iSCSI group on the right. Clicking a channel
 * calls SetSelectedChannelIndex, which stores it in selChl and refills every tab through the init*
 * methods, setChannelIdPanel and setChannelGroup. The list listeners then edit the shared
 * check-box models and combos in place. Apply asks for confirmation, then ApplySetting runs on a
 * SwingWorker, reads only the widgets of the currently selected tab, writes changed values to the
 * channel and uses the shared reset flag to choose the closing notice. A tree-selection listener
 * refreshes channels of type 2 and 5 in the background before showing this panel, and setText
 * relabels every widget from parent's properties.
 */
package veltevan.channel;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Channel;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.ChannelListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * Shows one selected channel at a time in selChl; every init* and set*Panel method reads that
 * field, so SetSelectedChannelIndex assigns it before calling any of them.
 */
public class HostChannelPanel extends JPanel implements SetTextCall {

	/**
	 * Each button group makes its pair of radio buttons (termination, parity, issue LIP)
	 * exclusive; ApplySetting derives the value it writes from which button of the pair is
	 * selected.
	 */
	ButtonGroup groupTerm;
	ButtonGroup groupParity;
	ButtonGroup groupIssueLip;
	/**
	 * Navigation tree node labelled with the configChannelString property;
	 * NaviTreeSelectionListener recognises a click on it by comparing the node's user object to
	 * that same property, so setText updates the node whenever it relabels the panel.
	 */
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	MyCellRenderer cellRenderer;

	MainFrame parent;
	ChannelListViewPane chlView;
	GridLayout gridLayout1;
	MouseListenerOnChannelList channelListListener;

	JTabbedPane tabPaneChannelInfo;

	// Parameter panels
	JPanel paramPane;
	JPanel pidPane;
	JPanel sidPane;

	JPanel nNamePane;
	JPanel pNamePane;

	VerticalFlowLayout verticalFlowLayout1;
	JPanel jPanel1;
	JPanel jPanel2;
	JPanel panDefTxClock;
	JPanel jPanel3;
	JPanel panIssueLip;
	JPanel panDefTxWidth;
	JPanel panTermination;
	JLabel l_curTxClock;
	FlowLayout flowLayout2;
	FlowLayout flowLayout3;
	FlowLayout flowLayout4;
	FlowLayout flowLayout5;
	FlowLayout flowLayout6;
	FlowLayout flayIssueLip;
	JLabel l_defTxClock;
	JComboBox cbb_defTxClock;
	JLabel l_curTxWidth;
	JLabel l_defTxWidth;
	JLabel labIssueLip;

	JLabel[] labChipInfor;
	JPanel[] panChipInfor;
	FlowLayout[] flowLayoutChipInfor;
	JComboBox cbb_defTxWidth;
	JRadioButton rb_termDisable;
	JRadioButton rb_termEnable;
	JLabel l_termination;
	JComboBox cboxSidAuto;
	
	/**
	 * Icons for each radio-button state, loaded at the end of jbInit and shared by all six radio
	 * buttons so every pair looks alike in every state.
	 */
	Icon rb;
	Icon rbs;
	Icon rbp;
	Icon rbr;
	Icon rbrs;		

	JScrollPane jScrollGroup;
	JScrollPane jScrollPane1;
	JScrollPane jScrollPane2;
	JScrollPane nNameScroll;
	JScrollPane pNameScroll;
	

	/**
	 * Holds one JCheckBox per host channel index, numbered 0 to HCs.size()-1; the group list shows
	 * them and MouseListenerOnGroupList leaves only the clicked one checked.
	 */
	DefaultListModel grouplistModel = new DefaultListModel();
	JList list_group = new JList(grouplistModel);
	/**
	 * Check boxes whose text is the decimal ID they stand for; setChannelIdPanel fills them,
	 * MouseListenerOnIDList reorders and toggles them, and ApplySetting parses each checked box's
	 * text back into an ID, so the text must stay a plain number.
	 */
	public DefaultListModel pidListModel = new DefaultListModel();
	public DefaultListModel sidListModel = new DefaultListModel();
	JList list_pid = new JList(pidListModel);
	JList list_sid = new JList(sidListModel);
	/**
	 * Created in jbInit; initWpnn swaps in the selected channel's node and port name models on
	 * every selection.
	 */
	JList pNameList = null;
	JList nNameList = null;
	
	FlowLayout flowLayout8;
	MyIdCellRenderer idListRenderer;
	MouseListenerOnIDList idListListener;
	MouseListenerOnGroupList groupListListener;

	// Chip information panel
	JPanel chipInforPane;

	// ID panels
	JPanel groupPane;
	JPanel jPanel6;
	JPanel nNamepNamePane;
	GroupBox groupBox1;
	GroupBox groupBox2;
	GroupBox groupBox3;
	GroupBox nNameGroupBox;
	GroupBox pNameGroupBox;
	FlowLayout flowLayout9;
	FlowLayout flowLayout10;
	FlowLayout flowLayout11;
	FlowLayout flowLayout15;
	FlowLayout nNameFLayout;
	FlowLayout pNameFLayout;
	FlowLayout npNameflowLayout;
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;

	BorderLayout borderLayout1;
	JPanel panWnn;
	JPanel panWpn;
	FlowLayout flowLayout12;
	FlowLayout flowLayout13;
	JLabel l_nodeName;
	JLabel l_portName;
	JLabel l_fibreNodeName;
	JLabel l_fibrePortName;

	PanelTitle panTitle;
	JPanel jPanel10;
	FlowLayout flowLayout14;
	VerticalFlowLayout verticalFlowLayout2;
	JPanel jPanel11;
	BorderLayout borderLayout2;
	JButton btn_apply;
	JPanel jPanel7;
	JPanel panParity;
	JLabel jLabel1;
	FlowLayout flowLayout1;
	JRadioButton rbutParityDisable;
	JRadioButton rbutParityEnable;
	JRadioButton rbIssueLipNo;
	JRadioButton rbIssueLipYes;
	JPanel panChlMode;
	FlowLayout flayChlMode;
	JLabel labChlMode;
	JOptionPanel msg;
	JComboBox cboxChlMode;

	/**
	 * The channel whose details are shown; null until the first successful
	 * SetSelectedChannelIndex, and setParameterPanel returns early while it is still null.
	 */
	public DummyChannel selChl;
	/**
	 * Both start at -1 and are read from page 52 of the real device in jbInit, so they stay -1 in
	 * dummy mode.
	 */
	int supportRccType;
	int rccCount;
	/**
	 * HTML font colour inserted around the current-value text in the labels built by initXferClock
	 * and initXferWidth.
	 */
	String color;

	/**
	 * Recomputed by initChlMode for each selected channel; when false the channel-mode row is
	 * hidden, so ApplySetting never writes a mode for that channel.
	 */
	boolean canChangeChlMode = true;
	boolean noReset = false;
	/**
	 * Set by ApplySetting's worker when a write needs a device reset; a run that ends without
	 * error shows the reset notice when it is true and then clears it. A parity write sets noReset
	 * and clears this flag.
	 */
	boolean reset = false;

	/**
	 * Single-ID pickers used for channels whose mode bit 0 is clear, which ApplySetting calls
	 * drive mode, and for type 5 channels; setChannelIdPanel rebuilds their items and selection,
	 * and ApplySetting reads either the selected item text or the selected index.
	 */
	public JComboBox cmbPidDrvId = new JComboBox();
	public JComboBox cmbSidDrvId = new JComboBox();

	/**
	 * Initialised with the fields so they exist before jbInit assigns them to pidPane, sidPane and
	 * the two name panels.
	 */
	VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
	VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
	VerticalFlowLayout nNameVerticalFlowLayout = new VerticalFlowLayout();
	VerticalFlowLayout pNameVerticalFlowLayout = new VerticalFlowLayout();
	VerticalFlowLayout vFloeLayoutChipInfor = new VerticalFlowLayout();
	BorderLayout borderLayout3 = new BorderLayout();

	/**
	 * Creates every widget before running init and jbInit, because jbInit configures and nests
	 * widgets created here. msg is borrowed from parent, so parent must already hold its message
	 * panel. Failures in init or jbInit are printed and swallowed, which can leave the panel
	 * partly built.
	 */
	public HostChannelPanel(MainFrame parent) {
		this.groupTerm = new ButtonGroup();
		this.groupParity = new ButtonGroup();
		this.groupIssueLip = new ButtonGroup();
		this.cellRenderer = new MyCellRenderer();

		this.parent = parent;
		this.gridLayout1 = new GridLayout();
		this.channelListListener = new MouseListenerOnChannelList();
		this.tabPaneChannelInfo = new JTabbedPane();
		this.paramPane = new JPanel();
		this.pidPane = new JPanel();
		this.sidPane = new JPanel();
		this.nNamePane = new JPanel();
		this.pNamePane = new JPanel();
		this.verticalFlowLayout1 = new VerticalFlowLayout();
		this.jPanel1 = new JPanel();
		this.jPanel2 = new JPanel();
		this.panDefTxClock = new JPanel();
		this.jPanel3 = new JPanel();
		this.panIssueLip = new JPanel();
		this.panDefTxWidth = new JPanel();
		this.panTermination = new JPanel();
		this.l_curTxClock = new JLabel();
		this.flowLayout2 = new FlowLayout();
		this.flowLayout3 = new FlowLayout();
		this.flowLayout4 = new FlowLayout();
		this.flowLayout5 = new FlowLayout();
		this.flowLayout6 = new FlowLayout();
		this.flayIssueLip = new FlowLayout();
		this.l_defTxClock = new JLabel();
		this.cbb_defTxClock = new JComboBox();
		this.l_curTxWidth = new JLabel();
		this.l_defTxWidth = new JLabel();
		this.labIssueLip = new JLabel();
		this.cbb_defTxWidth = new JComboBox();
		this.rb_termDisable = new JRadioButton();
		this.rb_termEnable = new JRadioButton();
		this.l_termination = new JLabel();
		this.cboxSidAuto = new JComboBox();
		this.jScrollGroup = new JScrollPane();
		this.jScrollPane1 = new JScrollPane();
		this.jScrollPane2 = new JScrollPane();
		this.nNameScroll = new JScrollPane();
		this.pNameScroll = new JScrollPane();
		this.flowLayout8 = new FlowLayout();
		this.idListRenderer = new MyIdCellRenderer();
		this.idListListener = new MouseListenerOnIDList();
		this.groupListListener = new MouseListenerOnGroupList();

		this.chipInforPane = new JPanel();
		this.groupPane = new JPanel();
		this.jPanel6 = new JPanel();
		this.nNamepNamePane = new JPanel();
		this.groupBox1 = new GroupBox();
		this.groupBox2 = new GroupBox();
		this.groupBox3 = new GroupBox();
		this.nNameGroupBox = new GroupBox();
		this.pNameGroupBox = new GroupBox();
		this.flowLayout9 = new FlowLayout();
		this.flowLayout10 = new FlowLayout();
		this.flowLayout11 = new FlowLayout();
		this.flowLayout15 = new FlowLayout();
		this.nNameFLayout = new FlowLayout();
		this.pNameFLayout = new FlowLayout();
		this.npNameflowLayout = new FlowLayout();
		this.borderLayout1 = new BorderLayout();
		this.panWnn = new JPanel();
		this.panWpn = new JPanel();
		this.flowLayout12 = new FlowLayout();
		this.flowLayout13 = new FlowLayout();
		this.l_nodeName = new JLabel();
		this.l_portName = new JLabel();
		this.l_fibreNodeName = new JLabel();
		this.l_fibrePortName = new JLabel();
		this.jPanel10 = new JPanel();
		this.flowLayout14 = new FlowLayout();
		this.verticalFlowLayout2 = new VerticalFlowLayout();
		this.jPanel11 = new JPanel();
		this.borderLayout2 = new BorderLayout();
		this.btn_apply = new JButton();
		this.jPanel7 = new JPanel();
		this.panParity = new JPanel();
		this.jLabel1 = new JLabel();
		this.flowLayout1 = new FlowLayout();
		this.rbutParityDisable = new JRadioButton();
		this.rbutParityEnable = new JRadioButton();
		this.rbIssueLipNo = new JRadioButton();
		this.rbIssueLipYes = new JRadioButton();
		this.panChlMode = new JPanel();
		this.flayChlMode = new FlowLayout();
		this.labChlMode = new JLabel();
		this.msg = this.parent.msg;
		this.cboxChlMode = new JComboBox();
		this.selChl = null;
		this.supportRccType = -1;
		this.rccCount = -1;
		this.color = "blue";

		// init must run first: jbInit adds a renderer to chlView, places it in the layout and
		// finally selects channel 0 from chlView's list model.
		try {
			init();
			jbInit();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/**
	 * Creates the channel list view from parent and this panel; the list model returned by
	 * getListModel is not kept.
	 */
	private void init() {
		chlView = new ChannelListViewPane(this.parent, this);
		chlView.getListModel();
	}

	/**
	 * Configures sizes, colours and localised labels, nests the widgets, wires listeners, loads
	 * radio icons and RCC data, then selects channel 0 so the detail area is filled at start. The
	 * nesting is panTitle above jPanel10, which holds chlView on the west and jPanel11 in the
	 * centre; jPanel11 holds the tab pane above the Apply button row.
	 */
	private void jbInit() throws Exception {
		this.nNameList = new JList();
		this.pNameList = new JList();
		this.rootNode = new DefaultMutableTreeNode(parent.getProperty("configChannelString"));
		this.panTitle = new PanelTitle(this.parent, parent.getProperty("configChannelString"));
		this.treeListener = new NaviTreeSelectionListener();
		this.titledBorder1 = new TitledBorder("");
		this.titledBorder2 = new TitledBorder("");
		this.chlView.addCellRenderer(this.cellRenderer);
		setLayout(verticalFlowLayout2);
		chlView.setBorder(BorderFactory.createEtchedBorder());
		chlView.setMinimumSize(new Dimension(350, 360));
		chlView.setPreferredSize(new Dimension(350, 360));
		// Placement 1 is SwingConstants.TOP, so the channel tabs sit above their content.
		tabPaneChannelInfo.setTabPlacement(1);
		tabPaneChannelInfo.setBackground(MainFrame.secondBackground);
		tabPaneChannelInfo.setFont(new java.awt.Font("Dialog", 1, 13));
		tabPaneChannelInfo.setForeground(SystemColor.textHighlight);
		tabPaneChannelInfo.setMinimumSize(new Dimension(660, 300));
		tabPaneChannelInfo.setPreferredSize(new Dimension(660, 300));
		// paramPane stacks its rows vertically in the order they are added below, from the
		// channel-mode row down to the node and port name panel.
		paramPane.setLayout(verticalFlowLayout1);
		paramPane.setBackground(MainFrame.secondBackground);
		paramPane.setBorder(BorderFactory.createEtchedBorder());
		paramPane.setMinimumSize(new Dimension(660, 900));
		paramPane.setPreferredSize(new Dimension(660, 900));
		this.pidPane.setLayout(this.verticalFlowLayout3);
		this.sidPane.setLayout(this.verticalFlowLayout4);
		this.nNamePane.setLayout(this.nNameVerticalFlowLayout);
		this.pNamePane.setLayout(this.pNameVerticalFlowLayout);

		l_curTxClock.setMaximumSize(new Dimension(370, 17));
		l_curTxClock.setMinimumSize(new Dimension(370, 17));
		l_curTxClock.setPreferredSize(new Dimension(370, 17));
		l_curTxClock.setText(parent.getProperty("hostChannelListPanelCurTxClockLabel_scsi") + ":");
		jPanel1.setLayout(flowLayout2);
		// Alignment 0 is FlowLayout.LEFT; every row layout in this method uses it so labels start
		// at the left edge of their row.
		flowLayout2.setAlignment(0);
		flowLayout2.setHgap(5);
		
		panDefTxClock.setLayout(flowLayout3);
		flowLayout3.setAlignment(0);
		flowLayout3.setHgap(5);
		jPanel3.setLayout(flowLayout4);
		panIssueLip.setLayout(flayIssueLip);
		panIssueLip.setBackground(MainFrame.secondBackground);
		flowLayout4.setAlignment(0);
		flayIssueLip.setAlignment(0);
		flowLayout4.setHgap(5);
		flayIssueLip.setHgap(5);
		panDefTxWidth.setLayout(flowLayout5);
		flowLayout5.setAlignment(0);
		flowLayout5.setHgap(5);
		panTermination.setLayout(flowLayout6);
		flowLayout6.setAlignment(0);
		flowLayout6.setHgap(5);
		l_defTxClock.setMaximumSize(new Dimension(150, 17));
		l_defTxClock.setMinimumSize(new Dimension(150, 17));
		l_defTxClock.setPreferredSize(new Dimension(150, 17));
		l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_scsi") + ":");
		cbb_defTxClock.setMinimumSize(new Dimension(80, 26));
		cbb_defTxClock.setPreferredSize(new Dimension(80, 26));
		l_curTxWidth.setMaximumSize(new Dimension(280, 17));
		l_curTxWidth.setMinimumSize(new Dimension(280, 17));
		l_curTxWidth.setPreferredSize(new Dimension(280, 17));
		l_curTxWidth.setIconTextGap(4);
		l_curTxWidth.setText(parent.getProperty("hostChannelListPanelCurTxWidthLabel") + ":");
		labIssueLip.setMaximumSize(new Dimension(280, 17));
		labIssueLip.setMinimumSize(new Dimension(280, 17));
		labIssueLip.setPreferredSize(new Dimension(280, 17));
		labIssueLip.setIconTextGap(4);
		labIssueLip.setText(parent.getProperty("hostChannelListPanelIssueLipLabel") + ":");
		l_defTxWidth.setMaximumSize(new Dimension(150, 17));
		l_defTxWidth.setMinimumSize(new Dimension(150, 17));
		l_defTxWidth.setPreferredSize(new Dimension(150, 17));
		l_defTxWidth.setText(parent.getProperty("hostChannelListPanelDefTxWidthLabel") + ":");
		cbb_defTxWidth.setMinimumSize(new Dimension(80, 26));
		cbb_defTxWidth.setPreferredSize(new Dimension(80, 26));
		cbb_defTxWidth.setEditable(false);
		rb_termDisable.setBackground(MainFrame.secondBackground);
		rb_termDisable.setAlignmentY((float) 0.5);
		rb_termDisable.setText(parent.getProperty("Disabled"));
		rb_termEnable.setBackground(MainFrame.secondBackground);
		rb_termEnable.setAlignmentY((float) 0.5);
		rb_termEnable.setSelected(true);
		rb_termEnable.setText(parent.getProperty("Enabled"));
		l_termination.setMaximumSize(new Dimension(150, 17));
		l_termination.setMinimumSize(new Dimension(150, 17));
		l_termination.setPreferredSize(new Dimension(150, 17));
		// cboxSidAuto holds only the localised auto entry; setChannelIdPanel shows it in place of
		// cmbSidDrvId when the PID is auto and the SID is disabled, and setText rebuilds its
		// single item.
		cboxSidAuto.removeAllItems();
		cboxSidAuto.addItem(parent.getProperty("hostChannelListPanelIdAuto"));
		l_termination.setHorizontalAlignment(SwingConstants.LEADING);
		l_termination.setText(parent.getProperty("hostChannelListPanelTerminationLabel") + ":");

		jScrollGroup.getViewport().setBackground(MainFrame.mainBackground);
		jScrollGroup.setBorder(BorderFactory.createLineBorder(Color.black));
		jScrollGroup.setMinimumSize(new java.awt.Dimension(80, 220));
		jScrollGroup.setPreferredSize(new java.awt.Dimension(80, 220));
		jScrollPane1.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPane1.setBorder(BorderFactory.createLineBorder(Color.black));
		jScrollPane1.setMinimumSize(new java.awt.Dimension(80, 220));
		jScrollPane1.setPreferredSize(new java.awt.Dimension(80, 220));
		nNameScroll.getViewport().setBackground(MainFrame.mainBackground);
		nNameScroll.setBorder(BorderFactory.createLineBorder(Color.black));
		nNameScroll.setMinimumSize(new java.awt.Dimension(200, 60));
		nNameScroll.setPreferredSize(new java.awt.Dimension(200, 60));
		pNameScroll.getViewport().setBackground(MainFrame.mainBackground);
		pNameScroll.setBorder(BorderFactory.createLineBorder(Color.black));
		pNameScroll.setMinimumSize(new java.awt.Dimension(200, 60));
		pNameScroll.setPreferredSize(new java.awt.Dimension(200, 60));
		list_sid.setBackground(MainFrame.secondBackground);
		list_sid.setBorder(null);
		jScrollPane2.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPane2.setBorder(BorderFactory.createLineBorder(Color.black));
		jScrollPane2.setMinimumSize(new java.awt.Dimension(80, 220));
		jScrollPane2.setPreferredSize(new java.awt.Dimension(80, 220));
		flowLayout8.setAlignment(0);
		groupBox3.setLayout(this.flowLayout15);
		groupBox3.setLabel("");
		// The ID group boxes are titled PID/SID or slot A/slot B depending on whether IDs are
		// assigned by location; setChannelIdPanel and setText make the same choice again.
		if (parent.getCurrentDevice().isAssignByLocation() == false) {
			groupBox1.setLabel(parent.getProperty("hostChannelListPanelPidLabel"));
			groupBox2.setLabel(parent.getProperty("hostChannelListPanelSidLabel"));
		} else {
			groupBox1.setLabel(parent.getProperty("hostChannelListPanelSlotALabel"));
			groupBox2.setLabel(parent.getProperty("hostChannelListPanelSlotBLabel"));
		}

		nNameGroupBox.setLabel(parent.getProperty("hostChannelListPanelFibreNodeNameLabel"));
		pNameGroupBox.setLabel(parent.getProperty("hostChannelListPanelFibrePortNameLabel"));
		
		
		groupBox1.setLayout(flowLayout10);
		groupBox2.setLayout(flowLayout11);
		nNameGroupBox.setLayout(nNameFLayout);
		pNameGroupBox.setLayout(pNameFLayout);
		this.chipInforPane.setBackground(MainFrame.secondBackground);
		this.groupPane.setBackground(MainFrame.secondBackground);
		this.jPanel6.setBackground(MainFrame.secondBackground);
		this.jPanel2.setBackground(MainFrame.secondBackground);
		this.panChlMode.setBackground(MainFrame.secondBackground);
		this.labChlMode.setBackground(MainFrame.secondBackground);
		
		this.chipInforPane.setBorder(BorderFactory.createEtchedBorder());
		this.chipInforPane.setDebugGraphicsOptions(0);
		this.chipInforPane.setLayout(this.vFloeLayoutChipInfor);
		
		this.groupPane.setDebugGraphicsOptions(0);
		this.groupPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.jPanel2.setBorder(BorderFactory.createEtchedBorder());
		this.jPanel2.setDebugGraphicsOptions(0);
		this.jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.jPanel6.setBorder(BorderFactory.createEtchedBorder());
		this.jPanel6.setDebugGraphicsOptions(0);
		this.jPanel6.setLayout(this.flowLayout9);
		this.nNamepNamePane.setBackground(MainFrame.secondBackground);
		this.nNamepNamePane.setDebugGraphicsOptions(0);
		this.nNamepNamePane.setLayout(this.npNameflowLayout);

		this.flowLayout9.setAlignment(0);
		this.npNameflowLayout.setAlignment(0);
		this.flowLayout10.setHgap(0);
		this.flowLayout10.setVgap(0);
		this.flowLayout11.setHgap(0);
		this.flowLayout11.setVgap(0);
		this.flowLayout15.setHgap(0);
		this.flowLayout15.setVgap(0);
		nNameFLayout.setHgap(0);
		nNameFLayout.setVgap(0);
		pNameFLayout.setVgap(0);
		pNameFLayout.setHgap(0);
		pidPane.setBackground(MainFrame.secondBackground);
		pidPane.setBorder(null);
		sidPane.setBackground(MainFrame.secondBackground);
		sidPane.setBorder(null);
		nNamePane.setBackground(MainFrame.secondBackground);
		nNamePane.setBorder(null);
		pNamePane.setBackground(MainFrame.secondBackground);
		pNamePane.setBorder(null);
		pNameList.setBackground(MainFrame.secondBackground);
		pNameList.setBorder(null);
		nNameList.setBackground(MainFrame.secondBackground);
		nNameList.setBorder(null);
		list_group.setBackground(MainFrame.secondBackground);
		list_group.setBorder(null);
		// All three ID lists share one renderer, which draws each JCheckBox element itself, so the
		// boxes' checked state is what the user sees.
		this.list_group.setCellRenderer(this.idListRenderer);
		list_pid.setBackground(MainFrame.secondBackground);
		list_pid.setBorder(null);
		panWpn.setLayout(flowLayout12);
		panWnn.setLayout(flowLayout13);
		l_nodeName.setText("");
		flowLayout13.setAlignment(0);
		flowLayout13.setHgap(5);
		flowLayout13.setVgap(5);
		flowLayout12.setAlignment(0);
		flowLayout12.setHgap(5);
		flowLayout12.setVgap(5);
		l_fibreNodeName.setMaximumSize(new java.awt.Dimension(80, 20));
		l_fibreNodeName.setMinimumSize(new java.awt.Dimension(80, 20));
		l_fibreNodeName.setPreferredSize(new java.awt.Dimension(80, 20));
		l_fibreNodeName.setText(parent.getProperty("hostChannelListPanelFibreNodeNameLabel") + ":");
		l_fibrePortName.setMaximumSize(new java.awt.Dimension(80, 20));
		l_fibrePortName.setMinimumSize(new java.awt.Dimension(80, 20));
		l_fibrePortName.setPreferredSize(new java.awt.Dimension(80, 20));
		l_fibrePortName.setText(parent.getProperty("hostChannelListPanelFibrePortNameLabel") + ":");

		this.jPanel10.setLayout(this.borderLayout3);
		this.setBackground(MainFrame.mainBackground);
		this.flowLayout14.setAlignment(0);
		this.jPanel11.setLayout(this.borderLayout2);
		jPanel11.setBackground(MainFrame.mainBackground);
		jPanel11.setMinimumSize(new java.awt.Dimension(660, 360));
		jPanel11.setPreferredSize(new java.awt.Dimension(660, 360));
		jPanel1.setBackground(MainFrame.secondBackground);
		panDefTxClock.setBackground(MainFrame.secondBackground);
		jPanel3.setBackground(MainFrame.secondBackground);
		jPanel3.setPreferredSize(new Dimension(281, 27));
		panIssueLip.setPreferredSize(new Dimension(281, 33));
		panDefTxWidth.setBackground(MainFrame.secondBackground);
		panTermination.setBackground(MainFrame.secondBackground);
		panWnn.setBackground(MainFrame.secondBackground);
		panWpn.setBackground(MainFrame.secondBackground);
		jPanel10.setBackground(MainFrame.mainBackground);

		btn_apply.setBackground(MainFrame.buttonColor);
		btn_apply.setText(parent.getProperty("applyButtonString"));

		btn_apply.addActionListener(new HostChannelPanel_btn_apply_actionAdapter(this));

		jPanel7.setPreferredSize(new java.awt.Dimension(77, 40));
		this.jPanel7.setBackground(MainFrame.mainBackground);
		jPanel7.setMinimumSize(new Dimension(45, 35));
		jPanel7.setPreferredSize(new Dimension(45, 35));
		jLabel1.setMaximumSize(new Dimension(150, 17));
		jLabel1.setMinimumSize(new Dimension(150, 17));
		jLabel1.setOpaque(false);
		jLabel1.setPreferredSize(new Dimension(150, 17));
		jLabel1.setText(parent.getProperty("hostChannelListPanelParityCheckLabel") + ":");
		panParity.setLayout(this.flowLayout1);
		this.flowLayout1.setAlignment(0);
		rbutParityDisable.setText(parent.getProperty("Disabled"));
		rbutParityEnable.setText(parent.getProperty("Enabled"));
		rbutParityDisable.setBackground(MainFrame.secondBackground);
		rbutParityEnable.setBackground(MainFrame.secondBackground);
		rbIssueLipNo.setText(parent.getProperty("hostChannelListPanelIssueLipNoBut"));
		rbIssueLipYes.setText(parent.getProperty("hostChannelListPanelIssueLipYesBut"));
		rbIssueLipNo.setBackground(MainFrame.secondBackground);
		rbIssueLipYes.setBackground(MainFrame.secondBackground);
		
		panChlMode.setLayout(this.flayChlMode);
		this.flayChlMode.setAlignment(0);
		this.labChlMode.setMaximumSize(new Dimension(150, 17));
		this.labChlMode.setMinimumSize(new Dimension(150, 17));
		this.labChlMode.setPreferredSize(new Dimension(150, 17));
		this.labChlMode.setRequestFocusEnabled(true);
		
		this.labChlMode.setText(parent.getProperty("ChannelMode")+ ":");
		this.cboxChlMode.setPreferredSize(new java.awt.Dimension(120, 26));
				
		this.groupParity.add(rbutParityDisable);
		this.groupParity.add(rbutParityEnable);
		
		this.groupIssueLip.add(rbIssueLipNo);
		this.groupIssueLip.add(rbIssueLipYes);
		
		panParity.setBackground(MainFrame.secondBackground);
		this.add(panTitle, null);
		this.jPanel10.add(this.chlView, BorderLayout.WEST);
		this.jPanel10.add(jPanel11, BorderLayout.CENTER);
		this.jPanel11.add(this.tabPaneChannelInfo, BorderLayout.CENTER);
		this.panChlMode.add(labChlMode, null);
		this.panChlMode.add(cboxChlMode, null);
		
		// Rows are added top to bottom here; the init* methods later hide rows that do not apply
		// to the selected channel type.
		this.paramPane.add(this.panChlMode, null);
		this.paramPane.add(this.jPanel1, null);
		jPanel1.add(this.l_curTxClock, null);
		this.paramPane.add(this.panDefTxClock, null);
		this.paramPane.add(this.jPanel3, null);
		jPanel3.add(this.l_curTxWidth, null);
		panIssueLip.add(this.labIssueLip, null);
		this.paramPane.add(this.panDefTxWidth, null);
		this.panDefTxWidth.add(this.l_defTxWidth, null);
		this.panDefTxWidth.add(this.cbb_defTxWidth, null);
		this.paramPane.add(this.panTermination, null);
		this.panTermination.add(this.l_termination, null);
		this.panTermination.add(this.rb_termEnable, null);
		this.panTermination.add(this.rb_termDisable, null);
		this.paramPane.add(this.panParity, null);
		this.panParity.add(this.jLabel1, null);
		this.panParity.add(this.rbutParityEnable, null);
		this.panParity.add(this.rbutParityDisable, null);
		panIssueLip.add(rbIssueLipNo, null);
		panIssueLip.add(rbIssueLipYes, null);

		this.panWnn.add(l_fibreNodeName, null);
		this.panWnn.add(l_nodeName, null);

		// The issue-LIP row is added here only with support347FW set, the supportIssueLip setting
		// equal to "true" and dummy mode off; initIssueLip re-adds the row for every selected
		// channel and sets its visibility itself, so this only governs the state before the first
		// selection.
		if(parent.support347FW == true && parent.getSets("supportIssueLip").equals("true") && parent.dummyMode == false) {
			this.paramPane.add(this.panIssueLip, null);
			rbIssueLipNo.setSelected(true);
		}

		this.paramPane.add(this.nNamepNamePane, null);
		this.panWpn.add(l_fibrePortName, null);
		this.panWpn.add(l_portName, null);

		this.jPanel6.add(this.groupBox1, null);
		this.jPanel6.add(this.groupBox2, null);

		this.nNamepNamePane.add(this.nNameGroupBox, null);
		this.nNamepNamePane.add(this.pNameGroupBox, null);

		groupBox3.add(groupPane, null);
		groupBox1.add(pidPane, null);
		nNameGroupBox.add(nNamePane, null);
		pNameGroupBox.add(pNamePane, null);
		groupPane.add(jScrollGroup, null);
		pidPane.add(this.cmbPidDrvId, null);
		pidPane.add(jScrollPane1, null);
		jScrollPane1.getViewport().add(list_pid, null);
		jScrollGroup.getViewport().add(list_group, null);
		nNamePane.add(nNameScroll, null);
		nNameScroll.getViewport().add(nNameList, null);
		pNamePane.add(pNameScroll, null);
		pNameScroll.getViewport().add(pNameList, null);
		groupBox2.add(sidPane, null);
		sidPane.add(this.cmbSidDrvId, null);
		sidPane.add(this.cboxSidAuto, null);
		sidPane.add(jScrollPane2, null);
		// Both ID combos start visible and the SID auto box hidden; setChannelIdPanel resets these
		// same flags again for each channel.
		this.cmbPidDrvId.setVisible(true);
		this.cmbSidDrvId.setVisible(true);
		this.cboxSidAuto.setVisible(false);
		jScrollPane2.setVisible(true);		
		jScrollPane2.getViewport().add(list_sid, null);
		
		this.jPanel11.add(this.jPanel7, BorderLayout.SOUTH);
		this.jPanel7.add(this.btn_apply, null);
		this.panDefTxClock.add(this.l_defTxClock, null);
		this.panDefTxClock.add(this.cbb_defTxClock, null);

		// Clicks on the channel list go to MouseListenerOnChannelList, which passes the clicked
		// index on to SetSelectedChannelIndex.
		this.chlView.addMouseListenerOnChannelList(this.channelListListener);
		this.groupTerm.add(rb_termEnable);
		this.groupTerm.add(rb_termDisable);
		this.add(jPanel10, null);

		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
		
		rb_termEnable.setIcon(rb);
		rb_termEnable.setPressedIcon(rbp);
		rb_termEnable.setRolloverIcon(rbr);
		rb_termEnable.setRolloverSelectedIcon(rbrs);
		rb_termEnable.setSelectedIcon(rbs);

		rb_termDisable.setIcon(rb);
		rb_termDisable.setPressedIcon(rbp);
		rb_termDisable.setRolloverIcon(rbr);
		rb_termDisable.setRolloverSelectedIcon(rbrs);
		rb_termDisable.setSelectedIcon(rbs);

		rbutParityEnable.setIcon(rb);
		rbutParityEnable.setPressedIcon(rbp);
		rbutParityEnable.setRolloverIcon(rbr);
		rbutParityEnable.setRolloverSelectedIcon(rbrs);
		rbutParityEnable.setSelectedIcon(rbs);

		rbutParityDisable.setIcon(rb);
		rbutParityDisable.setPressedIcon(rbp);
		rbutParityDisable.setRolloverIcon(rbr);
		rbutParityDisable.setRolloverSelectedIcon(rbrs);
		rbutParityDisable.setSelectedIcon(rbs);
		
		rbIssueLipNo.setIcon(rb);
		rbIssueLipNo.setPressedIcon(rbp);
		rbIssueLipNo.setRolloverIcon(rbr);
		rbIssueLipNo.setRolloverSelectedIcon(rbrs);
		rbIssueLipNo.setSelectedIcon(rbs);

		rbIssueLipYes.setIcon(rb);
		rbIssueLipYes.setPressedIcon(rbp);
		rbIssueLipYes.setRolloverIcon(rbr);
		rbIssueLipYes.setRolloverSelectedIcon(rbrs);
		rbIssueLipYes.setSelectedIcon(rbs);		
		
		this.list_pid.setCellRenderer(this.idListRenderer);
		this.list_sid.setCellRenderer(this.idListRenderer);
		this.list_group.addMouseListener(this.groupListListener);

		// The names pid and sid let the shared MouseListenerOnIDList tell which list was clicked
		// when it enforces the one-ID-per-list rule.
		this.list_pid.setName("pid");
		this.list_sid.setName("sid");
		this.list_pid.addMouseListener(this.idListListener);
		this.list_sid.addMouseListener(this.idListListener);

		// The detail area stays hidden until SetSelectedChannelIndex gets a valid index; with an
		// empty channel list the call below leaves it hidden.
		jPanel11.setVisible(false);

		if(parent.dummyMode == false) {
			this.supportRccType = parent.getCurrentDevice().realDevice.getPage52().getRccBitmap();
			this.rccCount = parent.getCurrentDevice().realDevice.getPage52().getNumOfRcc();
		}

		this.cmbPidDrvId.setBackground(MainFrame.mainBackground);
		this.cmbSidDrvId.setBackground(MainFrame.mainBackground);
		
		jPanel2.add(groupBox3);

		// Selecting channel 0 fills every tab for the first channel, provided the list is not
		// empty.
		this.SetSelectedChannelIndex(0);

	}

	/**
	 * Rebuilds chipInforPane with one row per chip-information entry, pairing
	 * getChipInformation(0) with getChipInformation(1) by position, so the second array must be at
	 * least as long as the first. Example: [A, B] and [x, y] give rows "A: x" and "B: y" with the
	 * value in blue. The pane is removed from the tab pane first and not re-added here; when
	 * support348FW is false it keeps its old rows.
	 */
	private void setChipInforPanel(int selectedIdx) {		
		this.tabPaneChannelInfo.remove(this.chipInforPane);
		if(parent.getCurrentDevice().realDevice.support348FW == true) {
			this.chipInforPane.removeAll();
			String[] strIdentifier = this.selChl.getRealChannel().getChipInformation(0);
			String[] strContent = this.selChl.getRealChannel().getChipInformation(1);
			int cnt = strIdentifier.length;
			labChipInfor = new JLabel[cnt];
			panChipInfor = new JPanel[cnt];
			flowLayoutChipInfor = new FlowLayout[cnt];
			
			for (int i = 0; i < cnt; i++) {
				labChipInfor[i] = new JLabel();
				panChipInfor[i] = new JPanel();
				flowLayoutChipInfor[i] = new FlowLayout();
				labChipInfor[i].setMaximumSize(new Dimension(370, 17));
				labChipInfor[i].setMinimumSize(new Dimension(370, 17));
				labChipInfor[i].setPreferredSize(new Dimension(370, 17));
				labChipInfor[i].setText("<html>" + strIdentifier[i] + ": <font color=\"blue\">" + strContent[i] + "</font></html>");

				panChipInfor[i].add(labChipInfor[i]);
				flowLayoutChipInfor[i].setAlignment(0);
				flowLayoutChipInfor[i].setHgap(5);
				panChipInfor[i].setLayout(flowLayoutChipInfor[i]);
				panChipInfor[i].setBackground(MainFrame.secondBackground);
				
				chipInforPane.add(panChipInfor[i]);
			}
		}
	
		chipInforPane.revalidate();
		chipInforPane.repaint();
	}
	
	/**
	 * Returns false as soon as any host channel in the list holds more than one PID or more than
	 * one SID, and true otherwise, including for an empty list. Each channel is fetched through
	 * chlView.setSelectedIndex, the same call SetSelectedChannelIndex uses. Example: host channels
	 * with PIDs [0] and [0, 1] give false because the second has two.
	 */
	public boolean canApplyFibreP2P() {
		DefaultListModel chlModel = this.chlView.getListModel();

		for (int i = 0; i < chlModel.getSize(); i++) {
			DummyChannel chl = this.chlView.setSelectedIndex(i);

			if (chl.isHostChannel()) {
				int[] pids = chl.getPID();
				int[] sids = chl.getSID();

				if (pids.length > 1 || sids.length > 1) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Refills the group list with one check box per host channel index and checks only the one
	 * equal to the channel's iSCSI group index. Example: three host channels and group index 1
	 * give boxes 0, 1 and 2 with box 1 checked.
	 */
	private void setChannelGroup(int selectedIdx) {
		DefaultListModel chlModel = this.chlView.getListModel();
		DummyChannel chl = (DummyChannel) chlModel.getElementAt(selectedIdx);
		int grpCount =  parent.getCurrentDevice().HCs.size();
		grouplistModel.removeAllElements(); // clear before refilling, this may be called repeatedly
		for(int i = 0; i < grpCount; i++) {
			grouplistModel.addElement(new JCheckBox(Integer.toString(i)));
			((JCheckBox) grouplistModel.elementAt(i)).setSelected(chl.getIscsiGroupIdx() == i);
			((JCheckBox) grouplistModel.elementAt(i)).setEnabled(true);
		}
		// Failures while selecting the group row are printed and ignored, so the rest of the
		// selection refresh still completes.
		try { 
			list_group.setSelectedIndex(chl.getIscsiGroupIdx());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the ID tab: when mode bit 0 is clear it fills the single-ID combos, otherwise it
	 * rebuilds the PID and SID check-box lists as idCount consecutive IDs from idStart and checks
	 * the channel's current IDs. It reads both the list entry at selectedIdx and selChl, which
	 * SetSelectedChannelIndex makes the same channel. It ends by rebuilding the tabs.
	 */
	private void setChannelIdPanel(int selectedIdx) {
		DefaultListModel chlModel = this.chlView.getListModel();
		DummyChannel chl = (DummyChannel) chlModel.getElementAt(selectedIdx);

		int[] pids = chl.getPID();
		int[] sids = chl.getSID();
		// Defaults show IDs 0 to 15; only type 2 channels change this window before the mode
		// branches below.
		int idStart = 0;
		int idCount = 16;

		// For type 2, a channel with no IDs gets the full 0-125 range, host mode starts at the
		// fibre ID base, and otherwise the window is the 16-ID block holding the first PID.
		// Integer division happens before Math.ceil, so PID 37 gives 37/16 = 2 and idStart 32,
		// showing 32 to 47.
		if (chl.getChannelType() == 2) {
			if ((pids.length == 0 && sids != null && sids.length == 0) ||
					((selChl.getChannelMode() * 1) == 0) && pids.length > 0 && pids[0] == 127) {
				idCount = 126;
			}
			else if ((selChl.getChannelMode() & 1) == 1) { //Host mode
				idStart = chl.getFibreIdBase();
			}
			else {
				idStart = (16 * (int) Math.ceil(pids[0] / 16));
			}
		}

		// The block at 112 holds only 14 IDs, 112 to 125, so the top ID stays 125, the same limit
		// as the 126-entry list.
		if(idStart == 112) {
			idCount = 14;
		}
		
		// Every call first resets titles, visibility, list models and enabled state to one known
		// state, which the mode branches below then adjust; groupBox2 reappears only when
		// redundancy is enabled.
		this.groupBox1.setLabel("ID");
		this.groupBox2.setVisible(false);
		this.pidListModel.removeAllElements();
		this.sidListModel.removeAllElements();

		this.cmbPidDrvId.setVisible(true);
		this.cmbSidDrvId.setVisible(true);
		this.cboxSidAuto.setVisible(false);
		this.jScrollPane2.setVisible(true);

		this.cmbPidDrvId.setEnabled(true);
		this.cmbSidDrvId.setEnabled(true);
		this.btn_apply.setEnabled(true);

		// Combo branch: the window computed above is dropped and replaced by 0-15, or 0-125 for
		// type 2, and one PID and optionally one SID are picked from the combos instead of from
		// check boxes.
		if((selChl.getChannelMode() & 1) == 0) {
			this.cmbPidDrvId.removeAllItems();
			cmbPidDrvId.setVisible(true);
			groupBox1.setVisible(true);
			cmbSidDrvId.removeAllItems();
			cmbSidDrvId.setVisible(true);
			this.cmbSidDrvId.setEnabled(true);
			groupBox2.setVisible(false);

			idStart = 0;
			idCount = 16;
			
			if(selChl.getChannelType() == 2) {
				idCount = 126;
			}

			// selId is the text matched against combo items: the localised auto for PID 127,
			// otherwise the number; with no PIDs nothing matches.
			String selId = "";
			if (pids != null && pids.length > 0) {
				if(pids[0] == 127) {
					selId = parent.getProperty("hostChannelListPanelIdAuto");
				}
				else {
					selId = Integer.toString(pids[0]);
				}
			}

			// For type 2 an auto item goes first, so j = 1 shifts each number by one: PID 5
			// selects item 6. With PID 127 no number matches and the combo keeps auto, because a
			// JComboBox selects the first item added to an empty model.
			int j = 0;
			if(selChl.getChannelType() == 2) {
				this.cmbPidDrvId.addItem(parent.getProperty("hostChannelListPanelIdAuto"));
				j = 1;
			}
			for(int i = 0; i < idCount; i++) {
				this.cmbPidDrvId.addItem(Integer.toString(i));
				if(Integer.toString(i).equals(selId)) {
					this.cmbPidDrvId.setSelectedIndex(i + j);
				}
			}
			// With redundancy enabled the SID combo is filled the same way and shown; SID 255 maps
			// to the localised disable text.
			if(parent.getCurrentDevice().isRedundantEnabled()) {
				if(parent.getCurrentDevice().isAssignByLocation() == false) {
					groupBox1.setLabel(parent.getProperty("hostChannelListPanelPidLabel"));
					groupBox2.setLabel(parent.getProperty("hostChannelListPanelSidLabel"));
				}
				else {
					groupBox1.setLabel(parent.getProperty("hostChannelListPanelSlotALabel"));
					groupBox2.setLabel(parent.getProperty("hostChannelListPanelSlotBLabel"));
				}

				groupBox2.setVisible(true);
				
				if(sids !=null && sids.length != 0) {
					if(sids[0] == 255) {
						selId = parent.getProperty("hostChannelListPanelIdDisable");
					}
					else {
						selId = Integer.toString(sids[0]);
					}
				}


				// Only type 2 gets the disable item, placed first; the offset j from the PID combo
				// fits here too, because for type 2 both combos carry one leading non-numeric item
				// and for other types neither does.
				if(selChl.getChannelType() == 2) {
					this.cmbSidDrvId.addItem(parent.getProperty("hostChannelListPanelIdDisable"));
				}

				if(sids !=null && sids.length != 0) {
					for(int i = 0; i < idCount; i++) {
						this.cmbSidDrvId.addItem(Integer.toString(i));
						if(Integer.toString(i).equals(selId)) {
							this.cmbSidDrvId.setSelectedIndex(i + j);
						}
					}
				}
				else {
					// With no SIDs the combo is left with no selection.
					this.cmbSidDrvId.setSelectedIndex( -1);
				}
			}

			// When the PID is "auto" and the SID is "disable", the SID combo is replaced with the
			// fixed "auto" box; an SID combo with no selection (no partner) is not "disable".
			if(this.cmbPidDrvId.getSelectedItem().toString().equals(parent.getProperty("hostChannelListPanelIdAuto"))
					&&parent.getProperty("hostChannelListPanelIdDisable").equals(this.cmbSidDrvId.getSelectedItem())){

				this.cmbSidDrvId.setVisible(false);
				this.cboxSidAuto.setVisible(true);
				this.jScrollPane2.setVisible(true);
			}
		}
		else {
			// Type 5: the combos hold 0..idCount-1 with no auto or disable items, so each item's
			// index equals its ID; both are then disabled, and the loop below adds no check boxes
			// for this type.
			if (selChl.getChannelType() == 5) {
				this.cmbPidDrvId.removeAllItems();
				
				String selId = "";
				if (pids != null && pids.length > 0) {
					if(pids[0] == 127) {
						selId = parent.getProperty("hostChannelListPanelIdAuto");
					}
					else {
						selId = Integer.toString(pids[0]);
					}
				}
				
				int j = 0;
				for(int i = 0; i < idCount; i++) {
					this.cmbPidDrvId.addItem(Integer.toString(i));
					if(Integer.toString(i).equals(selId)) {
						this.cmbPidDrvId.setSelectedIndex(i + j);
					}
				}
				
				if(parent.getCurrentDevice().isRedundantEnabled()) {
					this.cmbSidDrvId.removeAllItems();
					if(parent.getCurrentDevice().isAssignByLocation() == false) {
						groupBox1.setLabel(parent.getProperty("hostChannelListPanelPidLabel"));
						groupBox2.setLabel(parent.getProperty("hostChannelListPanelSidLabel"));
					}
					else {
						groupBox1.setLabel(parent.getProperty("hostChannelListPanelSlotALabel"));
						groupBox2.setLabel(parent.getProperty("hostChannelListPanelSlotBLabel"));
					}

					groupBox2.setVisible(true);
					
					if(sids !=null && sids.length != 0) {
						if(sids[0] == 255) {
							selId = parent.getProperty("hostChannelListPanelIdDisable");
						}
						else {
							selId = Integer.toString(sids[0]);
						}
						
						for(int i = 0; i < idCount; i++) {
							this.cmbSidDrvId.addItem(Integer.toString(i));
							if(Integer.toString(i).equals(selId)) {
								this.cmbSidDrvId.setSelectedIndex(i + j);
							}
						}
					}
					else {
						this.cmbSidDrvId.setSelectedIndex( -1);
					}
					
				}
				this.cmbPidDrvId.setEnabled(false);
				this.cmbSidDrvId.setEnabled(false);
			}
			else {
				// Other types use the check-box lists only, so both combos are hidden.
				cmbPidDrvId.setVisible(false);
				cmbSidDrvId.setVisible(false);
			}
			
			groupBox1.setVisible(true);
			groupBox2.setVisible(false);

			// PID box i and SID box i always stand for the same ID, idStart + i, which is what
			// lets the passes below disable one list's box when its twin in the other list is
			// checked. Example: idStart 32 and i = 3 make both boxes read 35.
			for(int i = 0; i < idCount; i++) {
				if(selChl.getChannelType() != 5) {
					pidListModel.addElement(new JCheckBox(Integer.toString(i + idStart)));
					((JCheckBox) pidListModel.elementAt(i)).setSelected(false);
					((JCheckBox) pidListModel.elementAt(i)).setEnabled(true);
				}
		
				if (parent.getCurrentDevice().isRedundantEnabled()) {
					if(parent.getCurrentDevice().isAssignByLocation() == false) {
						groupBox1.setLabel(parent.getProperty("hostChannelListPanelPidLabel"));
						groupBox2.setLabel(parent.getProperty("hostChannelListPanelSidLabel"));
					}
					else {
						groupBox1.setLabel(parent.getProperty("hostChannelListPanelSlotALabel"));
						groupBox2.setLabel(parent.getProperty("hostChannelListPanelSlotBLabel"));
					}
				
					groupBox2.setVisible(true);
				
					if(selChl.getChannelType() != 5) {
						sidListModel.addElement(new JCheckBox(Integer.toString(i + idStart)));
						((JCheckBox) sidListModel.elementAt(i)).setSelected(false);
						((JCheckBox) sidListModel.elementAt(i)).setEnabled(true);
					}
					
					// SID pass: a checked SID disables the PID box at the same position.
					if (selChl.getChannelType() != 5) {
						for(int j = 0; sids != null && j < sids.length; j++) {
							if(Integer.parseInt( ( (JCheckBox) sidListModel.elementAt(i)).getText()) == sids[j]) {
								((JCheckBox) sidListModel.elementAt(i)).setSelected(true);
								((JCheckBox) pidListModel.elementAt(i)).setEnabled(false);
							}
						}
					}
				}
				
				// PID pass: a checked PID is enabled, and with redundancy in host mode its SID
				// twin is disabled.
				if(selChl.getChannelType() != 5) {
					for(int j = 0; j < pids.length; j++) {
						if(Integer.parseInt( ( (JCheckBox) pidListModel.elementAt(i)).getText()) == pids[j]) {
							((JCheckBox) pidListModel.elementAt(i)).setSelected(true);
							((JCheckBox) pidListModel.elementAt(i)).setEnabled(true);
							if (parent.getCurrentDevice().isRedundantEnabled()
									&& ((selChl.getChannelMode() & 1) == 1)) {
								((JCheckBox) sidListModel.elementAt(i)).setEnabled(false);
							}
						}
					}
				}
				
				// This SID pass runs after the PID pass, so an ID listed in both arrays ends with
				// its SID box checked and enabled and its PID box disabled.
				if(selChl.getChannelType() != 5 && parent.getCurrentDevice().isRedundantEnabled()) {
					for(int j = 0; j < sids.length; j++) {
						if(Integer.parseInt( ( (JCheckBox) sidListModel.elementAt(i)).getText()) == sids[j]) {
							((JCheckBox) sidListModel.elementAt(i)).setSelected(true);
							((JCheckBox) sidListModel.elementAt(i)).setEnabled(true);
							((JCheckBox) pidListModel.elementAt(i)).setEnabled(false);
						}
					}
				}
			}
		}

		// Revalidating the scroll panes lays out the rebuilt lists; setTabbedPanel then decides
		// which tabs this channel gets.
		this.nNameScroll.revalidate();
		this.nNameScroll.repaint();
		this.pNameScroll.revalidate();
		this.pNameScroll.repaint();
		this.jScrollPane1.revalidate();
		this.jScrollPane1.repaint();
		this.jScrollPane2.revalidate();
		this.jScrollPane2.repaint();
		this.setTabbedPanel();
	}

	/**
	 * Rebuilds the tabs from scratch: Parameters, plus IDs when the channel can change IDs, unless
	 * the device supports iSCSI IQN and key show is off; and Group for type 32 channels on devices
	 * with iSCSI groups. ApplySetting and btn_apply_actionPerformed find tabs by these localised
	 * titles. Example: an iSCSI-IQN device without key show and a type 32 channel gets only the
	 * Group tab.
	 */
	private void setTabbedPanel() {
		this.tabPaneChannelInfo.removeAll();
		if (!this.parent.getCurrentDevice().supportIscsiIQN() || parent.isKeyShowSupport()) {
			if (this.selChl.getRealChannel().canChangeId()) {
				this.tabPaneChannelInfo.add(this.paramPane, parent.getProperty("hostChannelListPanelParameterTab"));
				this.tabPaneChannelInfo.add(this.jPanel6, parent.getProperty("hostChannelListPanelIdTab"));
			} else {
				this.tabPaneChannelInfo.add(this.paramPane, parent.getProperty("hostChannelListPanelParameterTab"));
			}
		}
		if(this.parent.getCurrentDevice().realDevice.supportIscsiGroup() && (selChl.getChannelType() == 32) ) {
			this.tabPaneChannelInfo.add(this.jPanel2, parent.getProperty("hostChannelListPanelGroupTab"));
		}

		this.tabPaneChannelInfo.setSelectedIndex(0);
	}

	/**
	 * Runs each row initialiser for selChl; each sets its own row's visibility and values, and
	 * initIssueLip re-adds its row, moving it to the end of paramPane.
	 */
	private void setParameterPanel(int selectedIdx) {
		if(selChl == null) {
			return;
		}
		this.initChlMode();
		this.initXferClock();
		this.initXferWidth();
		this.initTerminator();
		this.initParity();
		this.initWpnn();
		this.initIssueLip();
	}

	/**
	 * An out-of-range index, including -1 from refresh, hides the detail area and leaves selChl as
	 * it was. A valid index selects the channel in the view, stores it in selChl, then fills
	 * parameters, IDs (which also rebuilds the tabs) and group in that order. Apply is re-enabled
	 * and then disabled again for a trunk-group member that is not the master.
	 */
	public void SetSelectedChannelIndex(int selectedIdx) {
		if (selectedIdx >= 0 && selectedIdx < this.chlView.getListModel().size()) {
			this.selChl = this.chlView.setSelectedIndex(selectedIdx);
			this.jPanel11.setVisible(true);
			this.setParameterPanel(selectedIdx);
			this.setChannelIdPanel(selectedIdx);
			this.setChannelGroup(selectedIdx);
			
			// only the master channel of a trunk group can be applied
			DefaultListModel chlModel = this.chlView.getListModel();
			DummyChannel chl = (DummyChannel) chlModel.getElementAt(selectedIdx);
			btn_apply.setEnabled(true);
			if(parent.getCurrentDevice().realDevice.isSupportTrunkGroup()){
				ArrayList<Channel> tg = parent.getCurrentDevice().realDevice.getTrunkGroupByChNum(chl.getChannelPhysicalNum());
				if ( (tg != null) && (tg.size() >= 2) ) {
					// Example: a trunk of channels 3, 1 and 2 starts from 3 and ends with master
					// 1, so selecting 3 or 2 disables Apply while 1 keeps it.
					int masterPhyChNum = tg.get(0).getPhysicalChannelNumber();

					for (Channel channel : tg) {
						if (channel.getPhysicalChannelNumber() < masterPhyChNum) {
							masterPhyChNum = channel.getPhysicalChannelNumber(); // the smallest channel number is the master
						}
					}

					if (chl.getChannelPhysicalNum() != masterPhyChNum) {
						btn_apply.setEnabled(false);
					}
				}
			}
		} else {
			this.jPanel11.setVisible(false);
		}
	}

	/**
	 * Runs the writes on a SwingWorker and returns at once with whatever reset holds at that
	 * moment; btn_apply_actionPerformed ignores it. Inside construct() the selected tab's title
	 * picks the one group of settings that is written, so switching tabs before Apply changes what
	 * is applied. A failed write shows a dialog and returns at once, skipping later steps, the
	 * notice and selChl.update().
	 */
	private boolean ApplySetting() {
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				boolean err = false;
				// Writes go to chl, taken from the view's selection, while the unchanged-value
				// checks below compare against selChl.
				DummyChannel chl = HostChannelPanel.this.chlView.getSelectedChannel();
				HostChannelPanel.this.chlView.getSelectedIndex();

				if (HostChannelPanel.this.tabPaneChannelInfo.getTitleAt(HostChannelPanel.this.tabPaneChannelInfo.getSelectedIndex()).
				    equalsIgnoreCase(HostChannelPanel.this.parent.getProperty("hostChannelListPanelGroupTab"))) {

					// Acts only when the chosen group differs from the current one. First, any
					// mapped channel with a higher physical number that is already in the target
					// group blocks the change with a warning naming that channel.
					if (HostChannelPanel.this.jPanel2.isVisible()) {
						int idx = Integer.parseInt(((JCheckBox) HostChannelPanel.this.list_group.getSelectedValue()).getText());
				    
						if(idx != chl.getIscsiGroupIdx()) {
							for (Iterator i = parent.getCurrentDevice().HCs.values().iterator(); i.hasNext(); ) {
								DummyChannel dCh = (DummyChannel) i.next();
								if (dCh.getChannelPhysicalNum() > chl.getChannelPhysicalNum() && dCh.getIscsiGroupIdx() == idx && dCh.isMapped()) {
									err = true;

									msg.showMessageDialog(
											parent.getProperty("MSG_SetISCSIChlGroupUnmapFirst").replaceAll("#CH#", String.valueOf(dCh.getChannelPhysicalNum())) + "!",
											parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
									return this;
								}
							}
							
							// For a trunk of two or more channels, every member is moved, and each
							// gets the host ID lists of the first host channel already in the
							// target group, if one exists. The index is shifted left by five, so
							// group 2 is passed as 64, together with 3 and 0xE0.
							ArrayList<Channel> tg = null;
							if(parent.getCurrentDevice().realDevice.isSupportTrunkGroup())
								tg = parent.getCurrentDevice().realDevice.getTrunkGroupByChNum(chl.getChannelPhysicalNum());
								
							if ( (tg != null) && (tg.size() >= 2) ) {
								int[] mHostIdListPr = null;
								int[] mHostIdListSl = null;
								Channel[] hChls = parent.getCurrentDevice().realDevice.getHostChannel();
								for (int i = 0; i < hChls.length; i++) {
									if ( hChls[i].getIscsiGroupIdx() == idx) {
										mHostIdListPr = hChls[i].getHostIdList(true);
										mHostIdListSl = hChls[i].getHostIdList(false);
										break;
									}
								}
								
								for (Channel channel : tg) {
									try {
										// An EIException only sets reset and the loop goes on; an
										// AgentException is printed and does not stop the loop
										// either.
										channel.setChannelIscsiGroup(3, 0xE0, idx<<5);
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (EIException e) {
										HostChannelPanel.this.reset = true;
										e.printStackTrace();
									}
									
									if (mHostIdListPr != null) {
										try {
											parent.getCurrentDevice().realDevice.setChannelScsiIds(channel.getPhysicalChannelNumber(), mHostIdListPr, mHostIdListSl);
										} catch (AgentException e) {
											e.printStackTrace();
										} catch (EIException e) {
											e.printStackTrace();
										}
									}
								}
							}
							else {
								// Without a trunk the channel's own setIscsiGroup is used. An
								// EIException with status 0x00 and addStatus 0x01 sets reset and,
								// if this channel may change IDs, copies the PID and SID lists of
								// the first other channel already in the target group. Any other
								// failure shows an error and ends the run.
								try {
									chl.setIscsiGroup(idx);
								} catch (Exception ex) {
									ex.printStackTrace();
									Tool.printDebugMsg(ex);

									if ((ex instanceof EIException) && (((EIException) ex).status == 0x00) && (((EIException) ex).addStatus == 0x01)) {
										HostChannelPanel.this.reset = true;
										if (chl.canChangeId()) {
											for (Iterator i = parent.getCurrentDevice().HCs.values().iterator(); i.hasNext(); ) {
												DummyChannel it = (DummyChannel) i.next();
												if (it.getChannelPhysicalNum() != chl.getChannelPhysicalNum() && it.getIscsiGroupIdx() == idx) {
													try {
														chl.setScsiId(it.getRealChannel().getHostIdList(true), it.getRealChannel().getHostIdList(false));
													} catch (Exception Ex) {
														Ex.printStackTrace();
													}
													break; //only need the first one in group
												}
											}
										}
									} else {
										err = true;
										msg.showMessageDialog(parent.getProperty("MSG_SetISCSIChlGroupFailed") + "!", parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
										return this;
									}
								}							
							}
						}
					}
				} else if (HostChannelPanel.this.tabPaneChannelInfo.getTitleAt(HostChannelPanel.this.tabPaneChannelInfo.getSelectedIndex()).
				    equalsIgnoreCase(HostChannelPanel.this.parent.getProperty("hostChannelListPanelParameterTab"))) {
					// Each row is applied only while visible, so rows the init* methods hid for
					// this channel type are never written; rows go top to bottom and the first
					// failure stops the rest.
					if ( HostChannelPanel.this.panChlMode.isVisible()) {
						// chlMode starts as the combo index and is replaced by the code matching
						// the selected label. Example: the third item, RCC, writes 513 rather than
						// 2. After a mode write the real channel is refreshed.
						int chlMode = HostChannelPanel.this.cboxChlMode.getSelectedIndex();
						
						try {
							if((HostChannelPanel.this.cboxChlMode.getSelectedItem().toString()).equals(HostChannelPanel.this.parent.getProperty("ChannelModeDrive"))) {
								chlMode = 0; // drive mode
							}else if((HostChannelPanel.this.cboxChlMode.getSelectedItem().toString()).equals(HostChannelPanel.this.parent.getProperty("ChannelModeHost"))) {
								chlMode = 1; // host mode
							}else if((HostChannelPanel.this.cboxChlMode.getSelectedItem().toString()).equals(HostChannelPanel.this.parent.getProperty("ChannelModeRcc"))) {
								chlMode = 513; // RCC mode
							}else if((HostChannelPanel.this.cboxChlMode.getSelectedItem().toString()).equals(HostChannelPanel.this.parent.getProperty("ChannelModeRccDrive"))) {
								chlMode = 512; // RCC drive mode
							}
							
							if (HostChannelPanel.this.selChl.getChannelMode() != chlMode) {
								chl.setChannelMode(chlMode);
								chl.getRealChannel().refreshData();
								HostChannelPanel.this.reset = true;
							}
						}catch(Exception ex) {
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
							err = true;
							msg.showMessageDialog(HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter") + ":"
									+ HostChannelPanel.this.parent.getProperty("ChannelMode") + " " + HostChannelPanel.this.parent.getProperty("Fail")
									+ "!", HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter"), JOptionPane.ERROR_MESSAGE);
							return this;		
						}
					}
					if (HostChannelPanel.this.panDefTxClock.isVisible()) {
						// The default clock is written only when the combo text differs from
						// selChl's current default string; the channel turns that text into the
						// period value that is written.
						int defTxClock = chl.getPeriodFromClockString(HostChannelPanel.this.cbb_defTxClock.getSelectedItem().toString());

						try {
							if (!HostChannelPanel.this.selChl.getDefSyncTransferClockString()
									.equals(HostChannelPanel.this.cbb_defTxClock.getSelectedItem().toString())) {
								chl.setSyncTransferClock(defTxClock);
								HostChannelPanel.this.reset = true;
							}
						} catch(Exception ex) {
							err = true;
							msg.showMessageDialog(HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter") + ":"
									+ HostChannelPanel.this.parent.getProperty("ChannelSyncClock") + " " + HostChannelPanel.this.parent.getProperty("Fail")
									+ "!", HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter"), JOptionPane.ERROR_MESSAGE);
							return this;
						}
					}
	
					if (HostChannelPanel.this.panDefTxWidth.isVisible()) {
						// The width written is the combo index, for example 1 for the second
						// entry, and only when the selected label differs from the current default
						// width string.
						int defTxWidth = HostChannelPanel.this.cbb_defTxWidth.getSelectedIndex();
						try {
							if(!HostChannelPanel.this.cbb_defTxWidth.getSelectedItem().toString().equals(HostChannelPanel.this.selChl.getDefTransferWidthString())) {
								chl.setTransferWidth(defTxWidth);
								HostChannelPanel.this.reset = true;
							}
						} catch(Exception ex) {
							err = true;
							msg.showMessageDialog(HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter") + ":"
									+ HostChannelPanel.this.parent.getProperty("ChannelXferWide") + " " + HostChannelPanel.this.parent.getProperty("Fail")
									+ "!", HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter"), JOptionPane.ERROR_MESSAGE);
							return this;
						}
					}
	
					if (HostChannelPanel.this.panTermination.isVisible()) {
						// termination is 1 unless Disable is checked; it is written only when the
						// Enable button disagrees with the channel's current state.
						int termination = 1;
						boolean checked = HostChannelPanel.this.rb_termDisable.isSelected();
						if (checked) {
							termination = 0;
						}
						
						try {
							if (HostChannelPanel.this.selChl.isTermEnable() != HostChannelPanel.this.rb_termEnable.isSelected()) {
								chl.setTermination(termination);
								HostChannelPanel.this.reset = true;
							}
						} catch(Exception ex) {
							err = true;
							msg.showMessageDialog(HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter") + ":"
									+ HostChannelPanel.this.parent.getProperty("ChannelTerminator")+ " " + HostChannelPanel.this.parent.getProperty("Fail")
									+ "!", HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter"), JOptionPane.ERROR_MESSAGE);
							return this;
						}
					}
	
					if (HostChannelPanel.this.panParity.isVisible()) {
						// parity is 1 unless Disable is checked. A parity write sets noReset and
						// clears reset, so when parity changes, a reset need flagged by earlier
						// rows in this run is dropped and no reset notice follows.
						int parity = 1;
						boolean checked = HostChannelPanel.this.rbutParityDisable.isSelected();
						if (checked) {
							parity = 0;
						}
						
						try {
							if (HostChannelPanel.this.selChl.getParity() != parity) {
								chl.setParity(parity);
								HostChannelPanel.this.noReset = true;
								HostChannelPanel.this.reset = false;
							}
						} catch(Exception ex) {
							err = true;
							msg.showMessageDialog(HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter") + ":"
									+ HostChannelPanel.this.parent.getProperty("ChannelParity") + " " + HostChannelPanel.this.parent.getProperty("Fail") 
									+ "!", HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter"), JOptionPane.ERROR_MESSAGE);
							return this;
						}
					}
					// A LIP is issued on every Apply while the row is visible and Yes is chosen,
					// with no change check; failures are only logged and do not count as errors.
					if(HostChannelPanel.this.panIssueLip.isVisible() && HostChannelPanel.this.rbIssueLipYes.isSelected()) {
						try {
							HostChannelPanel.this.parent.getCurrentDevice().realDevice.scanScsiDevice(chl.logicalNum, 255, 255, 1);
						} catch(Exception ex) {
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
						}
					}
				} else if (HostChannelPanel.this.tabPaneChannelInfo.getTitleAt(HostChannelPanel.this.tabPaneChannelInfo.getSelectedIndex()).
				    equalsIgnoreCase(HostChannelPanel.this.parent.getProperty("hostChannelListPanelIdTab"))) {
					// Collects the checked PIDs and, while the SID box is shown, the checked SIDs,
					// as integers parsed from the box texts.
					Vector pidList = new Vector();

					for (int i = 0; i < HostChannelPanel.this.pidListModel.getSize(); i++) {
						JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.pidListModel.getElementAt(i);
						if (tmpChk.isSelected()) {
							pidList.add(new Integer(Integer.parseInt(tmpChk.getText())));
						}
					}

					Vector sidList = new Vector();
					if (HostChannelPanel.this.groupBox2.isVisible() == true) {
						for(int i = 0; i < HostChannelPanel.this.sidListModel.getSize(); i++) {
							JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.sidListModel.getElementAt(i);
							if(tmpChk.isSelected()) {
								sidList.add(new Integer(Integer.parseInt(tmpChk.getText())));
							}
						}
					}

					// Type 5 host channels take their IDs from the combos instead; their item
					// index equals the ID, so index 4 means ID 4, and index -1 adds nothing.
					if(chl.getChannelType() == 5 && chl.isHostChannel()) {
						pidList = new Vector();
						if(HostChannelPanel.this.cmbPidDrvId.getSelectedIndex() != -1) {
							pidList.add(new Integer(HostChannelPanel.this.cmbPidDrvId.getSelectedIndex()));
						}

						sidList = new Vector();
						if(HostChannelPanel.this.groupBox2.isVisible() && HostChannelPanel.this.cmbSidDrvId.getSelectedIndex() != -1){
							sidList.add(new Integer(HostChannelPanel.this.cmbSidDrvId.getSelectedIndex()));
						}
					}
					
					// Mode bit 0 clear: both lists are replaced by the combo texts, with auto sent
					// as PID 127 and disable as SID 255, the same codes setChannelIdPanel reads
					// back.
					if((chl.getChannelMode() & 1) == 0) {
						pidList.removeAllElements();

						if(HostChannelPanel.this.cmbPidDrvId.getSelectedItem().toString().equals(HostChannelPanel.this.parent.getProperty("hostChannelListPanelIdAuto"))) {
							pidList.add(new Integer(127));
						}
						else {
							pidList.add(new Integer(Integer.parseInt(HostChannelPanel.this.cmbPidDrvId.getSelectedItem().toString())));
						}

						if(HostChannelPanel.this.groupBox2.isVisible()) {
							sidList.removeAllElements();

							if(HostChannelPanel.this.cmbSidDrvId.getSelectedItem().toString().equals(HostChannelPanel.this.parent.getProperty("hostChannelListPanelIdDisable"))) {
								sidList.add(new Integer(255));
							}
							else {
								sidList.add(new Integer(Integer.parseInt(HostChannelPanel.this.cmbSidDrvId.getSelectedItem().toString())));
							}
						}
					}
					
					// Empty lists become null arrays rather than zero-length ones, and setScsiId
					// receives them that way.
					int[] setPids = null;
					if (pidList.size() > 0) {
						setPids = new int[pidList.size()];
						for (int i = 0; i < pidList.size(); i++) {
							setPids[i] = ((Integer) pidList.get(i)).intValue();
						}
					}

					int[] setSids = null;
					if (sidList.size() > 0) {
						setSids = new int[sidList.size()];
						for (int i = 0; i < sidList.size(); i++) {
							setSids[i] = ((Integer) sidList.get(i)).intValue();
						}
					}

					// An ID may not be both PID and SID: any overlap shows a warning (type 2 is
					// WARNING_MESSAGE) worded for the assignment mode, and nothing is written.
					// Example: PIDs [0, 1] with SIDs [1] stop at 1.
					if (setSids != null && setPids != null) {
						
						// Every PID is compared with every SID.
						for (int i = 0; i < setPids.length; i++) {
							for (int j = 0; j < setSids.length; j++) {
								if (setPids[i] == setSids[j]) {
									if (parent.getCurrentDevice().isAssignByLocation())
										HostChannelPanel.this.msg.showMessageDialog(HostChannelPanel.this.parent.getProperty("MSG_SetChlScsiId_Equals_PID"), HostChannelPanel.this.parent.getProperty("MSG_SetChlScsiId"), 2);
									else
										HostChannelPanel.this.msg.showMessageDialog(HostChannelPanel.this.parent.getProperty("MSG_SetChlScsiId_Equals_AID"), HostChannelPanel.this.parent.getProperty("MSG_SetChlScsiId"), 2);

									return this;
								}
							}
						}
					}

					// Channels that cannot change IDs are refused here, after the overlap check,
					// with an error and no write.
					if (!HostChannelPanel.this.selChl.getRealChannel().canChangeId()) {
						HostChannelPanel.this.msg.showMessageDialog(HostChannelPanel.this.parent.getProperty("MSG_SASHostCantModifyID"), HostChannelPanel.this.parent.getProperty("MSG_SetChlScsiId"), JOptionPane.ERROR_MESSAGE);
						return this;
					}

					// Writes are made one by one on iSCSI devices, so a failure part-way leaves
					// the channels already written changed while the rest keep their old IDs.
					try {
						chl.setScsiId(setPids, setSids);
						
						if( HostChannelPanel.this.parent.getCurrentDevice().realDevice.isISCSI() ) {
							// keep the IDs of all channels in the same iSCSI group in sync
							for (Iterator i = HostChannelPanel.this.parent.getCurrentDevice().HCs.values().iterator(); i.hasNext(); ) {
								DummyChannel c = (DummyChannel) i.next();
								if (c.getIscsiGroupIdx() == chl.getIscsiGroupIdx() && c.getChannelPhysicalNum() != chl.getChannelPhysicalNum()) {
									c.setScsiId(setPids, setSids);
								}
							}
						}
						HostChannelPanel.this.reset = true;
					} catch (Exception ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();					
						err = true;
						// Type 0 is JOptionPane.ERROR_MESSAGE.
						msg.showMessageDialog(HostChannelPanel.this.parent.getProperty("MSG_SetChlScsiId") + " "
								+ HostChannelPanel.this.parent.getProperty("Fail") + "!",
								HostChannelPanel.this.parent.getProperty("MSG_SetChlScsiId"), 0);
						return this;
					}
				}

				// Reached only when no step returned early; reset decides whether the reset notice
				// is shown and is then cleared. selChl.update() follows, and its failures are only
				// printed.
				if (!err) {
					if (HostChannelPanel.this.reset == true)
						msg.showMessageDialog(HostChannelPanel.this.parent.getProperty("notificationResetAfterOperation")
								+ " " + HostChannelPanel.this.parent.getProperty("Success") + "!", HostChannelPanel.this.parent.getProperty("MSG_SetChlParameter"), JOptionPane.INFORMATION_MESSAGE);
					HostChannelPanel.this.reset = false;
				}

				try {
					HostChannelPanel.this.selChl.update();
				} catch ( Exception ex ) {
					ex.printStackTrace();
				}

				return this;
			}
		};
		
		// start() returns at once; the revalidate and repaint below run without waiting for
		// construct() to finish.
		worker.start();
		
		this.chlView.spanMain.revalidate();
		this.chlView.spanMain.repaint();

		return reset;

	}

	public TreeSelectionListener getTreeSelectionListener() {
		return this.treeListener;
	}

	public DefaultMutableTreeNode getRootNode() {
		return this.rootNode;
	}

	//*****************************************************************************
	// Inner Class Definition
	//*****************************************************************************

	class NaviTreeSelectionListener implements TreeSelectionListener {
		/**
		 * Reacts only to the channel-configuration node and only outside dummy mode; any other
		 * node, or no selection, does nothing. The loading dialog is made modal and given its icon
		 * before the worker starts.
		 */
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			JTree naviTree = (JTree) e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
			if (node == null) {
				return;
			}

			if (node.getUserObject().equals(HostChannelPanel.this.parent.getProperty("configChannelString"))
			    && !HostChannelPanel.this.parent.dummyMode) {
				HostChannelPanel.this.parent.setCursorStartWait();
				HostChannelPanel.this.parent.m_loadingDlg.setModal(true);
				HostChannelPanel.this.parent.m_loadingDlg.setMyIcon(HostChannelPanel.this.parent.getImageIcon("loadingGif"));

				// In the background, each channel of type 2 or 5 refreshes its real data, with
				// errors printed before mapping() and initModels() still run; then this panel
				// replaces the view pane's content and channel 0 is selected. The finally block
				// hides the dialog and restores the cursor even when something throws.
				SwingWorker worker = new SwingWorker() {
					public Object construct() {
						try {
							for (Iterator i = HostChannelPanel.this.parent.getCurrentDevice().HCs.values().iterator(); i.hasNext(); ) {
								DummyChannel hChl = (DummyChannel) i.next();
								if (hChl.getChannelType() == 2 || hChl.getChannelType() == 5) {
									try {
										hChl.getRealChannel().refreshData();
									} catch (Exception ex) {
										Tool.printDebugMsg(ex);
										ex.printStackTrace();
									}
									hChl.mapping();
									hChl.initModels();
								}
							}
							HostChannelPanel.this.parent.actionViewPane.getViewport().removeAll();
							HostChannelPanel.this.parent.actionViewPane.getViewport().add(HostChannelPanel.this);
							HostChannelPanel.this.SetSelectedChannelIndex(0);
							HostChannelPanel.this.repaint();
							HostChannelPanel.this.parent.setHelpId(HostChannelPanel.this, "hostChannelPanel");
						} catch (Exception e) {
							Tool.printDebugMsg(e);
						} finally {
							HostChannelPanel.this.parent.m_loadingDlg.setVisible(false);
							HostChannelPanel.this.parent.setCursorStopWait();
						}

						return this;
					}
				};
				// The worker starts before the modal dialog is shown because setVisible(true) on a
				// modal dialog does not return until the dialog is hidden, and the worker's
				// finally block is what hides it.
				worker.start();
				HostChannelPanel.this.parent.m_loadingDlg.setVisible(true);

			}
		}
	}

	/**
	 * Renders each channel as its localised label and physical number, the redundant partner in
	 * parentheses when getRedundantPhyChl is not -1, then mode, type and speed. Example: channel 2
	 * with partner 3 reads "<label> 2(3) (<mode>, <type>, <speed label>: <clock>)". One JLabel is
	 * reused for every row, so a non-channel value keeps the previous row's text and icon.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		                                              boolean cellHasFocus) {
			DummyChannel chl = null;
			String text = "";
			if (value != null && value instanceof DummyChannel) {
				chl = (DummyChannel) value;
				text = HostChannelPanel.this.parent.getProperty("hostChannelListChannelLabel") + " " + chl.getChannelPhysicalNum() +
				    ( (chl.getRedundantPhyChl() == -1) ? "" : "(" + chl.getRedundantPhyChl() + ")");
				text += " (" + chl.getChannelModeString() + ", " + chl.getChannelTypeString() + ", ";
				text += HostChannelPanel.this.parent.getProperty("hostChannelListSpeedLabel") + ": " + chl.getSyncTransferClockString();
				text += ")";
				setText(text);
			}

			if (isSelected) {
				if (value instanceof DummyChannel) {
					setIcon(HostChannelPanel.this.parent.getImageIcon("channelListSelectedIcon"));
				}
				setOpaque(true);
				setBackground(MainFrame.selectedBackground);
				setForeground(MainFrame.selectedForeground);
				setFont(getFont().deriveFont(Font.BOLD));
			} else {
				if (value instanceof DummyChannel) {
					setIcon(HostChannelPanel.this.parent.getImageIcon("channelListIcon"));
				}
				setBackground(HostChannelPanel.this.chlView.getUnselectionBackground());
				setForeground(HostChannelPanel.this.chlView.getUnselectionForeground());
				setFont(getFont().deriveFont(Font.PLAIN));
			}

			return (Component) this;
		}
	}

	/**
	 * Returns the model's JCheckBox itself as the cell, so colours follow the check mark, not the
	 * list selection; deriveFont(3) is Font.BOLD | Font.ITALIC for checked boxes.
	 */
	class MyIdCellRenderer extends JLabel implements ListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		                                              boolean cellHasFocus) {
			JCheckBox chk = (JCheckBox) value;
			chk.setBackground(MainFrame.mainBackground);

			if (chk.isSelected()) {
				chk.setForeground(MainFrame.selectedForeground);
				chk.setBackground(MainFrame.selectedBackground);
				chk.setFont(getFont().deriveFont(3));
			}
			else {
				chk.setForeground(MainFrame.mainForeground);
				chk.setBackground(MainFrame.secondBackground);
				chk.setFont(getFont().deriveFont(Font.PLAIN));
			}

			return (JComponent) value;
		}
	}

	/**
	 * Only left clicks change the channel, using the index the list has already selected; a click
	 * with no selected row is ignored.
	 */
	class MouseListenerOnChannelList extends MouseInputAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			int selectedIdx = -1;
			JList list = (JList) e.getSource();

			if (e.getButton() == MouseEvent.BUTTON1) {
				if ( (selectedIdx = list.getSelectedIndex()) >= 0) {
					HostChannelPanel.this.SetSelectedChannelIndex(selectedIdx);
				}
			}
		}
	}

	/**
	 * Makes the group list behave like radio buttons: the box whose text matches the clicked row
	 * is checked and every other box is cleared. Texts are unique because setChannelGroup numbers
	 * the boxes 0 to n-1.
	 */
	class MouseListenerOnGroupList extends MouseInputAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			JList list = (JList) e.getSource();

			for (int i = 0; i < grouplistModel.getSize(); i++) {
				if ( ( (JCheckBox) grouplistModel.elementAt(i)).getText().equals(( (JCheckBox) list.getSelectedValue()).getText())) {
					( (JCheckBox) grouplistModel.elementAt(i)).setSelected(true);
				} else {
					( (JCheckBox) grouplistModel.elementAt(i)).setSelected(false);
				}
			}

			list.revalidate();
			list.repaint();
		}
	}

	/**
	 * Toggles the clicked ID box and then works out again which boxes may still be clicked. Mapped
	 * IDs refuse the click with a warning, and disabled boxes ignore it. Under fibre connection
	 * option 1, a list that already holds a checked ID refuses another. Type 2 channels then
	 * narrow or widen the visible range, and the enable rules for mode bit 0 clear, host mode and
	 * type 5 follow.
	 */
	class MouseListenerOnIDList extends MouseInputAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			JList list = (JList) e.getSource();
			if(list.getSelectedValue() == null) {
				return;
			}

			// The mapping check comes before the button check, so a click with any mouse button on
			// a mapped ID shows the warning.
			if (selChl.isChlIDMapped(Integer.parseInt( ( (JCheckBox) list.getSelectedValue()).getText()))) {
				msg.showMessageDialog(parent.getProperty("MSG_CHMapped"), parent.getProperty("MSG_SetChlScsiId"), JOptionPane.WARNING_MESSAGE);
				return;
			}

			if (e.getButton() == MouseEvent.BUTTON1) {
				int selectedIdx = list.getSelectedIndex();
				int selectedId = Integer.parseInt( ( (JCheckBox) list.getSelectedValue()).getText());

				boolean checked = false;

				if (selectedIdx >= 0) {
					JCheckBox chk = (JCheckBox) list.getSelectedValue();
					if (!chk.isEnabled()) {
						return;
					}

					// These counts are taken before the toggle, so they describe the lists as they
					// were when the user clicked.
					int count = 0;
					int pidCount = 0;
					int sidCount = 0;
					for (int i = 0; i < HostChannelPanel.this.pidListModel.getSize(); i++) {
						JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.pidListModel.getElementAt(i);
						if (tmpChk.isSelected() == true) {
							count++;
							pidCount++;
						}
					}

					for (int i = 0; i < HostChannelPanel.this.sidListModel.getSize(); i++) {
						JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.sidListModel.getElementAt(i);
						if (tmpChk.isSelected() == true) {
							count++;
							sidCount++;
						}
					}
					
					// && binds tighter than ||, so the test reads: option 1, and either a PID is
					// checked and this is the pid list or an SID is checked and this is the sid
					// list, and the clicked box is unchecked. Example: with PID 3 checked, a click
					// on PID 5 is refused, while a click on PID 3 passes and unchecks it.
					int curFibreOpt = parent.getCurrentDevice().realDevice.getPage61().getFibreConnOpt();
					
					// only one ID per list is allowed for this fibre connection option
					if((curFibreOpt == 1) && (pidCount >= 1 && list.getName().equals("pid") || sidCount >= 1 && list.getName().equals("sid")) && (((JCheckBox) list.getSelectedValue()).isSelected() != true)) {
						msg.showMessageDialog(parent.getProperty("HostSideFibreMultipleIDError"), parent.getProperty("MSG_SetChlScsiId"), JOptionPane.WARNING_MESSAGE);
						return;
					}

					
					DummyChannel chl = HostChannelPanel.this.chlView.getSelectedChannel();
					chk.setSelected(!chk.isSelected());		
					checked = chk.isSelected();
					
					// After the toggle, pHasChecked and sHasChecked are 0 or 1 flags, since each
					// loop stops at the first checked box.
					int pHasChecked = 0;
					for (int i = 0; i < HostChannelPanel.this.pidListModel.getSize(); i++) {
						JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.pidListModel.getElementAt(i);
						if (tmpChk.isSelected() == true) {
							pHasChecked++;
							break;
						}
					}
					
					int sHasChecked = 0;
					for (int i = 0; i < HostChannelPanel.this.sidListModel.getSize(); i++) {
						JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.sidListModel.getElementAt(i);
						if (tmpChk.isSelected() == true) {
							sHasChecked++;
							break;
						}
					}
					
					// Type 2: unchecking the last ID restores the full 0-125 list, and checking
					// the first ID shrinks the lists to the 16-ID block around it, or 14 IDs for
					// the block at 112. Example: checking 37 gives 37/16 = 2 and idStart 32. Any
					// other click leaves idCount 0 and the lists untouched.
					if(chl.getChannelType() == 2 ) {
						int idStart = 0;
						int idCount = 0;
						if((checked == false) && ( (pHasChecked + sHasChecked) == 0)) {
							idStart = 0;
							idCount = 126;
						}
						else if((checked == true) && ( (pHasChecked + sHasChecked) == 1)) {
							idStart = 16 * (int) Math.ceil(selectedId / 16);
							idCount = 16;
							
							if(idStart == 112) {
								idCount = 14;
							}
						}

						// Each position i takes the box from i + idStart when the list is longer
						// than 16, or keeps its own box otherwise; add(i, box) then
						// removeElementAt(i + 1) replaces in place without changing the size.
						// Example: with idStart 32, positions 0 to 15 get boxes 32 to 47, keeping
						// their checked state, and the trailing loop trims the list to idCount.
						if((idCount > 0) && (idCount < 126)) {              
							for(int i = 0; i < idCount; i++) {
								JCheckBox tmpChk = null;
								
								if(HostChannelPanel.this.pidListModel.size() > 16) {
									tmpChk = (JCheckBox) HostChannelPanel.this.pidListModel.getElementAt(i + idStart);
								}
								else {
									tmpChk = (JCheckBox) HostChannelPanel.this.pidListModel.getElementAt(i);
								}
								
								HostChannelPanel.this.pidListModel.add(i, tmpChk);
								HostChannelPanel.this.pidListModel.removeElementAt(i + 1);
								if((HostChannelPanel.this.selChl.getChannelMode() & 1) == 0 && (pHasChecked > 0)) {
									tmpChk.setEnabled(false);
								}

								if(HostChannelPanel.this.groupBox2.isVisible() == true) {
									if(HostChannelPanel.this.sidListModel.size() > 16) {
										tmpChk = (JCheckBox) HostChannelPanel.this.sidListModel.getElementAt(i + idStart);
									}
									else {
										tmpChk = (JCheckBox) HostChannelPanel.this.sidListModel.getElementAt(i);
									}                      
									
									if((HostChannelPanel.this.selChl.getChannelMode() & 1) == 0) {
										tmpChk.setEnabled(false);
									}

									HostChannelPanel.this.sidListModel.add(i, tmpChk);
									HostChannelPanel.this.sidListModel.removeElementAt(i + 1);
								}
							}
							
							for(int i = HostChannelPanel.this.pidListModel.size() - 1; i >= idCount ; i--) {
								HostChannelPanel.this.pidListModel.removeElementAt(i);
								if(HostChannelPanel.this.groupBox2.isVisible() == true) {
									HostChannelPanel.this.sidListModel.removeElementAt(i);
								}
							}
							
							selectedIdx = selectedIdx % 16;
						}
						else if (idCount == 126) {
							HostChannelPanel.this.pidListModel.removeAllElements();
							HostChannelPanel.this.sidListModel.removeAllElements();
							
							for(int i = 0; i < idCount; i++) {
								HostChannelPanel.this.pidListModel.addElement(new JCheckBox(Integer.toString(i)));
								((JCheckBox) HostChannelPanel.this.pidListModel.elementAt(i)).setSelected(false);
								((JCheckBox) HostChannelPanel.this.pidListModel.elementAt(i)).setEnabled(true);
					
								if(HostChannelPanel.this.groupBox2.isVisible() == true) {
									HostChannelPanel.this.sidListModel.addElement(new JCheckBox(Integer.toString(i)));
									((JCheckBox) HostChannelPanel.this.sidListModel.elementAt(i)).setSelected(false);
									((JCheckBox) HostChannelPanel.this.sidListModel.elementAt(i)).setEnabled(true);
								}
							}
						}
					}
					
					// Mode bit 0 clear: with no PID checked every PID box is enabled, otherwise
					// only checked ones are, which limits the choice to one PID.
					if((HostChannelPanel.this.selChl.getChannelMode() & 1) == 0) {
						for (int i = 0; i < HostChannelPanel.this.pidListModel.size(); i++) {
							JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.pidListModel.elementAt(i);
							if (pHasChecked == 0) {
								tmpChk.setEnabled(true);
							}
							else {
								tmpChk.setEnabled(tmpChk.isSelected());
							}
						}
					} else {
						// Host mode for types other than 5: the PID and SID boxes at each position
						// exclude each other, so a checked PID disables its SID twin and a checked
						// SID disables its PID twin.
						if (HostChannelPanel.this.selChl.getChannelType() != 5) {
							for (int i = 0; i < HostChannelPanel.this.pidListModel.size(); i++) {
								JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.pidListModel.elementAt(i);
								tmpChk.setEnabled(true);
								
								if (HostChannelPanel.this.groupBox2.isVisible()) {
									JCheckBox sChk = (JCheckBox) HostChannelPanel.this.sidListModel.elementAt(i);
									sChk.setEnabled(true);
									if (tmpChk.isSelected()) {
										sChk.setEnabled(false);
									}
									else if (sChk.isSelected()) {
										tmpChk.setEnabled(false);
									}
								}
							}
						} else {
							// Type 5: the first checked PID, or failing that the first checked
							// SID, becomes the only enabled box in both lists, which limits the
							// channel to a single ID.
							int pChecked = -1;
							int sChecked = -1;
							for (int i = 0; i < HostChannelPanel.this.pidListModel.size(); i++) {
								JCheckBox pChk = (JCheckBox) HostChannelPanel.this.pidListModel.elementAt(i);
								if (pChk.isSelected()) {
									pChecked = i;
									break;
								}
							}

							if (pChecked == -1) {
								for (int i = 0; i < HostChannelPanel.this.sidListModel.size(); i++) {
									JCheckBox sChk = (JCheckBox) HostChannelPanel.this.sidListModel.elementAt(i);
									if (sChk.isSelected()) {
										sChecked = i;
										break;
									}
								}
							}

							if (pChecked == -1 && sChecked == -1) { // nothing checked, enable the items again
								for (int i = 0; i < HostChannelPanel.this.pidListModel.size(); i++) {
									JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.pidListModel.elementAt(i);
									tmpChk.setEnabled(true);
									
									if (HostChannelPanel.this.groupBox2.isVisible()) {
										JCheckBox sChk = (JCheckBox) HostChannelPanel.this.sidListModel.elementAt(i);
										sChk.setEnabled(true);
										if (tmpChk.isSelected()) {
											sChk.setEnabled(false);
										}
										else if (sChk.isSelected()) {
											tmpChk.setEnabled(false);
										}
									}
								}
							} else if (pChecked == -1){ // only an SID checked, disable all others
								for (int i = 0; i < HostChannelPanel.this.pidListModel.size(); i++) {
									JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.pidListModel.elementAt(i);
									tmpChk.setEnabled(false);	
								}
								
								for (int i = 0; i < HostChannelPanel.this.sidListModel.size(); i++) {
									JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.sidListModel.elementAt(i);
									tmpChk.setEnabled(false);
									if (i == sChecked) {
										tmpChk.setEnabled(true);
									}
								}
							} else if (sChecked == -1) { // only a PID checked, disable all others
								for (int i = 0; i < HostChannelPanel.this.pidListModel.size(); i++) {
									JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.pidListModel.elementAt(i);
									tmpChk.setEnabled(false);
									if (i == pChecked) {
										tmpChk.setEnabled(true);
									}
								}
								
								for (int i = 0; i < HostChannelPanel.this.sidListModel.size(); i++) {
									JCheckBox tmpChk = (JCheckBox) HostChannelPanel.this.sidListModel.elementAt(i);
									tmpChk.setEnabled(false);
								}
							}
						}
					}
					HostChannelPanel.this.jScrollPane1.repaint();
					HostChannelPanel.this.jScrollPane2.repaint();
				}
			}
		}
	}
	
	/**
	 * After the view reloads its channels, index -1 hides the detail area, so the user must click
	 * a channel again; selChl keeps the previous channel until then.
	 */
	public void refresh() {
		chlView.refresh();
		SetSelectedChannelIndex( -1);
		revalidate();
		repaint();
	}

	
	/**
	 * After a yes on the confirmation, a group change on a mapped channel is refused whenever the
	 * Group tab exists, even if another tab is the one being applied, because only the tab's
	 * presence is checked. Exceptions raised while starting ApplySetting are printed.
	 */
	void btn_apply_actionPerformed(ActionEvent e) {
		if(msg.showConfirmDialog(parent.getProperty("hostChannelListPanelApplyConfirmMsg"),
				parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			if(this.tabPaneChannelInfo.indexOfTab(parent.getProperty("hostChannelListPanelGroupTab")) != -1) {
				DummyChannel chl = this.chlView.getSelectedChannel();
				int idx = Integer.parseInt( ( (JCheckBox) list_group.getSelectedValue()).getText());
				if(idx != chl.getIscsiGroupIdx() && chl.isMapped()) {
					msg.showMessageDialog(parent.getProperty("MSG_SetChlGroupMapped") + "!", parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			try {
				ApplySetting();
			}
			catch(Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}			
		}
	}

	/**
	 * Re-adding panIssueLip moves it to the end of paramPane, since Swing removes a component from
	 * its current parent before adding it. Visibility then follows the real channel's
	 * enableIssueLip, and No is preselected, so Apply issues a LIP only after Yes is picked.
	 */
	void initIssueLip() {
		this.paramPane.add(this.panIssueLip, null);
		panIssueLip.setVisible(false);
		panIssueLip.setVisible(selChl.getRealChannel().enableIssueLip());
		if(panIssueLip.isVisible() && rbIssueLipNo.isVisible()) {
			rbIssueLipNo.setSelected(true);
		}
	}
		
	/**
	 * Shows the node and port name rows only for type 2 channels in mode 1 whose
	 * getFixedRedundantCommChannel is 0, or for type 5 channels whose real channel is a host, and
	 * in both cases only when both name strings are non-empty. The name models are cleared first
	 * and attached to the lists at the end, so the lists show whatever the models hold after
	 * setCtlrNodeNames and setCtlrPortNames run.
	 */
	void initWpnn() {
		panWnn.setVisible(false);
		panWpn.setVisible(false);
		nNamepNamePane.setVisible(false);

		this.selChl.nNameListMod.clear();
		this.selChl.pNameListMod.clear();

		switch(selChl.getChannelType()) {
			case 0:
				break;
			case 2:

				if(selChl.getFixedRedundantCommChannel() == 0 && (selChl.getChannelMode() == 1)) {
					if(selChl.getCtlrNodeNames().compareTo("") != 0 && selChl.getCtlrPortNames().compareTo("") != 0) {
						l_nodeName.setText("<html><font color=\"blue\">" + selChl.getCtlrNodeNames() + "</font></html>");
						l_portName.setText("<html><font color=\"blue\">" + selChl.getCtlrPortNames() + "</font></html>");

						selChl.setCtlrNodeNames();
						selChl.setCtlrPortNames();

						panWnn.setVisible(true);
						panWpn.setVisible(true);
						nNamepNamePane.setVisible(true);
					}
				}
				break ;
			case 5:
				if(selChl.getRealChannel().isHost() &&
						selChl.getCtlrNodeNames().compareTo("") != 0 &&
						selChl.getCtlrPortNames().compareTo("") != 0) {
					l_nodeName.setText("<html><font color=\"blue\">" + selChl.getCtlrNodeNames() + "</font></html>");
					l_portName.setText("<html><font color=\"blue\">" + selChl.getCtlrPortNames() + "</font></html>");

					selChl.setCtlrNodeNames();
					selChl.setCtlrPortNames();

					panWnn.setVisible(true);
					panWpn.setVisible(true);
					nNamepNamePane.setVisible(true);
				}
				break ;
			default:
				break;
		}
		
		this.nNameList.setModel(this.selChl.nNameListMod);
		this.pNameList.setModel(this.selChl.pNameListMod);
	}
		
	/**
	 * Decides whether the mode row is shown and fills its combo. If the real channel answered the
	 * change-mode query, that answer is used; otherwise && binds tighter than ||, so type 32 is
	 * refused in any mode and types 3, 4 and 5 only when mode bit 0 is clear. A change still
	 * allowed must then pass initChangeChlModeFunc.
	 */
	void initChlMode() {	
		// the channel mode can't be changed while the channel is mapped
		canChangeChlMode = true;
		
		if(selChl.getRealChannel().queryChangeModeSuccess) {
			canChangeChlMode = selChl.getRealChannel().canChangeChlMode;
		} else {
			if((selChl.getChannelMode() & 1) == 0 &&
					(selChl.getChannelType() == 3 || selChl.getChannelType() == 4 || selChl.getChannelType() == 5) || selChl.getChannelType() == 32) {
				canChangeChlMode = false;
			}
		} 
		
		selChl.getRealChannel();
		if(canChangeChlMode) {
			canChangeChlMode = selChl.getRealChannel().initChangeChlModeFunc();  	
		}
		
		if(selChl.isMapped() ) {
			canChangeChlMode = false;
		}
		
		if(canChangeChlMode) {
			panChlMode.setVisible( true );

			int mode = selChl.getChannelMode();

			// The items are drive, host, then RCC and RCC drive when supported, so indexes 0-3
			// match modes 0, 1, 513 and 512 as ApplySetting maps them. Any other mode leaves the
			// first item selected, because the combo selects the first item added.
			cboxChlMode.removeAllItems();
			cboxChlMode.addItem(parent.getProperty("ChannelModeDrive"));
			
			cboxChlMode.addItem(parent.getProperty("ChannelModeHost"));
			if (mode == 0) {
				cboxChlMode.setSelectedIndex(0);
			}
			else if (mode == 1) {
				cboxChlMode.setSelectedIndex(1);
			}
			
			if(selChl.isSupportRCC()){
				cboxChlMode.addItem(parent.getProperty("ChannelModeRcc"));
				cboxChlMode.addItem(parent.getProperty("ChannelModeRccDrive"));
				if(mode == 513){
					cboxChlMode.setSelectedIndex(2);
				}else if (mode == 512){
					cboxChlMode.setSelectedIndex(3);
				}
			}
			

		}
		else {
			panChlMode.setVisible( false );
		}
	}	
	
	
	/**
	 * The termination row appears only for type 0 channels whose getFixedRedundantCommChannel is 0
	 * or less, and its two buttons mirror isTermEnable.
	 */
	void initTerminator() {
		panTermination.setVisible(false);
		if(selChl.getFixedRedundantCommChannel() > 0) return ;

		switch(selChl.getChannelType()) {
		case 0:
			panTermination.setVisible(true);
			if (selChl.isTermEnable()) {
				rb_termEnable.setSelected(true);
				rb_termDisable.setSelected(false);
			} else {
				rb_termDisable.setSelected(true);
				rb_termEnable.setSelected(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Labels use the SCSI wording for type 0, the fibre wording for types 2, 3, 4, 5 and 18, and
	 * the iSCSI wording for type 32, which has no default-clock row; other types keep the label
	 * text last set. For non-iSCSI types the combo model is replaced by the channel's clock list,
	 * with the current default selected, and it is disabled when the device refuses clock changes
	 * or offers one choice or none.
	 */
	void initXferClock() {
		panDefTxClock.setVisible( true );

		switch(selChl.getChannelType()) {
		case 0:
			l_curTxClock.setText("<html>" + parent.getProperty("hostChannelListPanelCurTxClockLabel_scsi") + ": <font color=\"" + color + "\">" + selChl.getSyncTransferClockString() + "</font></html>");
			l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_scsi") + ":");
			break;
		case 2:
			l_curTxClock.setText("<html>" + parent.getProperty("hostChannelListPanelCurTxClockLabel_fibre") + ": <font color=\"" + color + "\">" + selChl.getSyncTransferClockString() + "</font></html>");
			l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_fibre") + ":");
			break;
		case 3:
		case 4:
		case 5:
		case 18:
			l_curTxClock.setText("<html>" + parent.getProperty("hostChannelListPanelCurTxClockLabel_fibre") + ": <font color=\"" + color + "\">" + selChl.getSyncTransferClockString() + "</font></html>");
			l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_fibre") + ":");
			break;
		case 32:
			l_curTxClock.setText("<html>" + parent.getProperty("hostChannelListPanelCurTxClockLabel_iScsi") + ": <font color=\"" + color + "\">" + selChl.getSyncTransferClockString() + "</font></html>");
			panDefTxClock.setVisible(false);
			break;
		default:
			break;
		}

		if(selChl.getChannelType() != 32) {
			this.cbb_defTxClock.setEditable(false);
			this.cbb_defTxClock.removeAllItems();
			this.cbb_defTxClock.setModel(new JComboBox(selChl.getTransferClockList(parent)).getModel());
			cbb_defTxClock.setEnabled(selChl.getRealChannel().canChlChangeSyncClk());
			if(cbb_defTxClock.getItemCount() <= 1) {
				cbb_defTxClock.setEnabled(false);
			}
			this.cbb_defTxClock.setSelectedItem(selChl.getDefSyncTransferClockString());
		}
	}

	/**
	 * Only type 0 shows the default-width combo, built like the clock combo and disabled when it
	 * has one choice or none; every other type only shows the current width, and type 32 shows the
	 * literal iSCSI instead of a width string.
	 */
	void initXferWidth() {
		panDefTxWidth.setVisible( false );
		jPanel3.setVisible(false);

		switch(selChl.getChannelType()) {
		case 0:
			jPanel3.setVisible(true);
			l_curTxWidth.setText("<html>" + parent.getProperty("hostChannelListPanelCurTxWidthLabel") +
					": <font color=\"" + color + "\">" + selChl.getTransferWidthString() + "</font></html>");
			panDefTxWidth.setVisible( true );
			this.cbb_defTxWidth.removeAllItems();
			this.cbb_defTxWidth.setModel(new JComboBox(selChl.getTransferWideList(parent)).getModel());
			if( cbb_defTxWidth.getItemCount() <= 1 ) cbb_defTxWidth.setEnabled(false);
			this.cbb_defTxWidth.setSelectedItem(selChl.getDefTransferWidthString());
			break;
		case 2:
			jPanel3.setVisible(true);
			l_curTxWidth.setText("<html>" + parent.getProperty("hostChannelListPanelCurTxWidthLabel") + ": <font color=\"" + color + "\">" + selChl.getTransferWidthString() + "</font></html>");
			break;
		case 3:
			jPanel3.setVisible(true);
			l_curTxWidth.setText("<html>" + parent.getProperty("hostChannelListPanelCurTxWidthLabel") + ": <font color=\"" + color + "\">" + selChl.getTransferWidthString() + "</font></html>");
			break;
		case 4:
		case 5:
			jPanel3.setVisible(true);
			l_curTxWidth.setText("<html>" + parent.getProperty("hostChannelListPanelCurTxWidthLabel") +
					": <font color=\"" + color + "\">" + selChl.getTransferWidthString() + "</font></html>");
			break;
		case 32:
			jPanel3.setVisible(true);
			l_curTxWidth.setText("<html>" + parent.getProperty("hostChannelListPanelCurTxWidthLabel") +
					": <font color=\"" + color + "\">" + "iSCSI" + "</font></html>");
			break;
		default:
			jPanel3.setVisible(true);
			l_curTxWidth.setText("<html>" + parent.getProperty("hostChannelListPanelCurTxWidthLabel") +
					": <font color=\"" + color + "\">" + selChl.getTransferWidthString() + "</font></html>");
			break;
		}
	}

	/**
	 * The parity row appears only for type 0 channels whose getFixedRedundantCommChannel is 0 or
	 * less; parity 0 selects Disable and any other value selects Enable.
	 */
	void initParity() {
		panParity.setVisible( false );
		if(selChl.getFixedRedundantCommChannel() > 0) return ;

		switch(selChl.getChannelType()) {
		case 0:
			panParity.setVisible(true);
			if (selChl.getParity() == 0) {
				rbutParityDisable.setSelected(true);
				rbutParityEnable.setSelected(false);
			} else {
				rbutParityEnable.setSelected(true);
				rbutParityDisable.setSelected(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Relabels every static widget from parent's properties, including the tree node and title, so
	 * NaviTreeSelectionListener's label match keeps working. The clock labels get the SCSI wording
	 * here; when the list has a channel, the closing SetSelectedChannelIndex(0) rewrites them for
	 * channel 0's type through initXferClock and discards any edits not yet applied.
	 */
	public void setText() {
		this.labChlMode.setText(parent.getProperty("hostChannelListChannelModeLabel") + ":");
		this.labChlMode.setToolTipText(parent.getProperty("hostChannelListChannelModeLabel"));
		this.rootNode.setUserObject(parent.getProperty("configChannelString"));
		this.panTitle.setTitle(parent.getProperty("configChannelString"));
		this.labIssueLip.setText(parent.getProperty("hostChannelListPanelIssueLipLabel") + ":");
		this.l_curTxClock.setText(parent.getProperty("hostChannelListPanelCurTxClockLabel_scsi") + ":");
		this.l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_scsi") + ":");
		this.l_curTxWidth.setText(parent.getProperty("hostChannelListPanelCurTxWidthLabel") + ":");
		this.l_defTxWidth.setText(parent.getProperty("hostChannelListPanelDefTxWidthLabel") + ":");
		l_curTxClock.setToolTipText(parent.getProperty("hostChannelListPanelCurTxClockLabel_scsi"));
		l_defTxClock.setToolTipText(parent.getProperty("hostChannelListPanelDefTxClockLabel_scsi"));
		l_curTxWidth.setToolTipText(parent.getProperty("hostChannelListPanelCurTxWidthLabel"));
		l_defTxWidth.setToolTipText(parent.getProperty("hostChannelListPanelDefTxWidthLabel"));
		this.cboxSidAuto.removeAllItems();
		this.cboxSidAuto.addItem(parent.getProperty("hostChannelListPanelIdAuto"));
		this.rb_termDisable.setText(parent.getProperty("Disabled"));
		this.rb_termEnable.setText(parent.getProperty("Enabled"));
		this.l_termination.setText(parent.getProperty("hostChannelListPanelTerminationLabel") + ":");
		l_termination.setToolTipText(parent.getProperty("hostChannelListPanelTerminationLabel"));
		if (parent.getCurrentDevice().isAssignByLocation() == false) {
			groupBox1.setLabel(parent.getProperty("hostChannelListPanelPidLabel"));
			groupBox2.setLabel(parent.getProperty("hostChannelListPanelSidLabel"));
		} else {
			groupBox1.setLabel(parent.getProperty("hostChannelListPanelSlotALabel"));
			groupBox2.setLabel(parent.getProperty("hostChannelListPanelSlotBLabel"));
		}
		this.l_fibreNodeName.setText(parent.getProperty("hostChannelListPanelFibreNodeNameLabel") + ":");
		this.l_fibrePortName.setText(parent.getProperty("hostChannelListPanelFibrePortNameLabel") + ":");
		l_fibreNodeName.setToolTipText(parent.getProperty("hostChannelListPanelFibreNodeNameLabel"));
		l_fibrePortName.setToolTipText(parent.getProperty("hostChannelListPanelFibrePortNameLabel"));
		this.btn_apply.setText(parent.getProperty("applyButtonString"));
		this.jLabel1.setText(parent.getProperty("hostChannelListPanelParityCheckLabel") + ":");
		jLabel1.setToolTipText(parent.getProperty("hostChannelListPanelParityCheckLabel"));
		this.rbutParityDisable.setText(parent.getProperty("Disabled"));
		this.rbutParityEnable.setText(parent.getProperty("Enabled"));
		this.rbIssueLipNo.setText(parent.getProperty("hostChannelListPanelIssueLipNoBut"));
		this.rbIssueLipYes.setText(parent.getProperty("hostChannelListPanelIssueLipYesBut"));
		this.nNameGroupBox.setLabel(parent.getProperty("hostChannelListPanelFibreNodeNameLabel"));
		this.pNameGroupBox.setLabel(parent.getProperty("hostChannelListPanelFibrePortNameLabel"));

		SetSelectedChannelIndex(0);
	}
}
