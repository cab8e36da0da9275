/*
 * Runs a modal three-step wizard that pairs a local source partition with a partition exported by
 * a remote device, then creates the replication pair on the local device. show() rebuilds jPanel1
 * for each step of TYPE_CREATE_SMP: step 1 lists local LDs and LVs with their partitions, step 2
 * lists remote media extents in a table, and step 3 shows a read-only property sheet filled from a
 * Bean. Each OK press goes to createSAS_actionPerformed, which checks the current step's
 * selection, records it in the SMPParams held in params and moves on; at step 3 it calls createSMP
 * on a SwingWorker behind the parent's freeze dialog. Step 1 must fill row 0 of params before step
 * 2 can add row 1, and step 3 reads both rows. The steps and mouse listeners also share step,
 * mirror_option, usedPart, sasPart0Exist and the create* flags.
 */
package veltevan.snapshot;

import jalterix.Device;
import jalterix.EIException;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.tool.ToolLib;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

public class CreateRemoteReplicationFrame extends InternalDialog implements SetTextCall {

	/**
	 * Supplies every localized string through getProperty, plus the icons, the current device, the
	 * freeze dialog and the message panel; the wizard reads device state through
	 * parent.getCurrentDevice() at each use.
	 */
	MainFrame parent;
	JPanel jPanel1 = new JPanel();
	JLabel jLabStep=new JLabel();
	GroupBox grpBoxSMS=new GroupBox();
	GroupBox grpBoxSAS=new GroupBox();
	GroupBox grpBoxRemoteSMS=new GroupBox();
	GroupBox grpBoxRemoteSAS=new GroupBox();
	GroupBox grpBoxSummary=new GroupBox();

	JPanel sasPane=new JPanel();
	JPanel copyRadioPane=new JPanel();
	JPanel cboxPane=new JPanel();
	JPanel smpCfgPane=new JPanel();
	JPanel summaryPane=new JPanel();
	JPanel remoteMePane=new JPanel();

	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	int channelid = -1;
	int pscsiid = -1;
	int lunno = -1;
	JButton jButtonPre=new JButton();
	JButton jButtonOK=new JButton();
	JButton jButtonCancel=new JButton();
	GridBagLayout gridBagLayout7 = new GridBagLayout();

	/**
	 * Source and container lists; both are built over allLdLvListModel, so they always hold the
	 * same entries and differ only in which one is selected.
	 */
	LdListViewPane SMSLDLVPane;
	LdListViewPane SASLDLVPane;

	/**
	 * Partition views for the selected source volume and the selected container volume;
	 * reInitLdLvListModel detaches them and the list mouse listeners add them back once a volume
	 * is pressed.
	 */
	PartitionPanel SMSPartitionPane;
	PartitionPanel SASPartitionPane;

	/**
	 * Created on the first call to getJTableRemoteME and reused on every later visit to step 2;
	 * reInitRemoteMeListModel only refills its model.
	 */
	JTable jTableExistingRemoteME = null;
	JScrollPane scrollerPaneExistingRemoteME = new JScrollPane();
	DefaultTableModel defaultTableModelExistingRemoteME = null;
	/**
	 * Set at step 2 from the chosen remote extent's device uid as a decimal string and shown as
	 * the target Device ID in the summary; reset to an empty string at the start of each step-2
	 * check.
	 */
	String selectedRemoteDeviceID;
	RemoteReplicationPane remoteReplicationPane;

	ButtonGroup buttonGroup1 = new ButtonGroup();
	PriorityComboBox priorityComboBox;
	JTextField txtFildName = new JTextField();
	JCheckBox chkEnableInitCopy = new JCheckBox();
	JCheckBox chkAsyncVolumeMirror = new JCheckBox();
	JLabel labPriority = new JLabel();
	JLabel labName = new JLabel();

	HashMap hostchannelidlist;

	FlowLayout flowLayout1 = new FlowLayout();
	JPanel butPanel = new JPanel();
	
	
	JPanel jPanelOption = new JPanel(new VerticalFlowLayout());
	JPanel jPanel3 = new JPanel();
	JPanel jPaneTextFields = new JPanel();
	FlowLayout TextFieldsLayout = new FlowLayout();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	FlowLayout flowLayout4 = new FlowLayout();

	/**
	 * One renderer instance is added to both list panes; it is a single JLabel reconfigured for
	 * each cell it paints.
	 */
	MyCellRenderer cellRenderer = new MyCellRenderer();


	/**
	 * Created in jbInit and attached to the source and container list panes; their handlers act
	 * only while step is 1.
	 */
	MouseListenerOnSMSLdLv smsLdLvListener;
	MouseListenerOnSMSLdLv remoteMeForSMSListener;
	MouseListenerOnSASLdLv sasListener;
	MouseListenerOnSASLdLv remoteMeForSASListener;

	DummyChannel selectedChannel;

	/**
	 * Refilled by reInitLdLvListModel each time step 1 is shown, so both lists follow the device's
	 * current lstmodLdLvAll.
	 */
	DefaultListModel allLdLvListModel=new DefaultListModel();

	DefaultListModel primaryLdLvListModel=new DefaultListModel();
	DefaultListModel secondaryLdLvListModel=new DefaultListModel();

	/**
	 * Message panel taken from parent; every warning, error and confirmation in the wizard goes
	 * through it.
	 */
	JOptionPanel msg;

	boolean mapToPrimary=true;
	VerticalFlowLayout vflowLayout1 = new VerticalFlowLayout();
	JLabel lab_pruneUnit = new JLabel();
	JLabel lab_purgeUnit = new JLabel();

	int[] rv=null;

	// Create type : source or target
	public static final int TYPE_CREATE_SMS = 1;
	/**
	 * Only TYPE_CREATE_SMP has a layout branch in show(); TYPE_COPY_BAT changes how createSMP
	 * obtains the source SMS and which source fields the summary shows.
	 */
	public static final int TYPE_CREATE_SMP = 2;
	public static final int TYPE_COPY_BAT = 3;
	/**
	 * Static, so it is shared by all instances and visible to the static BeanBeanInfo, which picks
	 * its summary properties from the value left by the last show() call.
	 */
	static int showType = 0;
	/**
	 * Current wizard step, 1 to 3; createSAS_actionPerformed, the Pre button, isSASGroupVisible
	 * and the check methods all branch on it.
	 */
	int step = 0;
	/**
	 * A value of 1 selects the mirror path and 2 the copy path, matching the summary labels
	 * TypeMirror and TypeCopy. The value is also passed to createSMP as sync_copy and to canDoOp.
	 */
	int mirror_option = 0;
	/**
	 * Set by MouseListenerOnSMSPartition and cleared by each show(). If it is still false at step
	 * 1, the source gets params built from one volume id, with partition 0 as both container and
	 * source, and a new container is always created.
	 */
	boolean usedPart = false;
	/**
	 * True when partition 0 of the selected source volume is already a SAS; step 1 then uses that
	 * partition as the container instead of the user's container choice.
	 */
	boolean sasPart0Exist = false;

	//Create SMP
	SMPParams params = null;	// (src sas ld, src sas part, src ld, src part) ...

	PropertySheetPanel sheet;
	/**
	 * Rebuilt by initSummaryPanel on every visit to step 3; binder is unbound before a new one
	 * replaces it, so the old sheet loses its listener and properties.
	 */
	Bean data = null;
	BeanBinder binder = null;
	/**
	 * Attached only to SMSPartitionPane; a click there recomputes usedPart and sasPart0Exist and
	 * decides whether the container group is shown.
	 */
	MouseListenerOnSMSPartition smslistener = new MouseListenerOnSMSPartition();//listen to SMS partitions
	/**
	 * Schedule dialog for a scheduled copy. Its name and start time appear in the summary, and it
	 * receives the created pair's id before doAddSchedule.
	 */
	public	RuleDialogVCSch ruleDialogVCSch;

	/**
	 * Formats the schedule start time for the summary with English day and month names, whatever
	 * the default locale is.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy",Locale.ENGLISH);

	/**
	 * Decided during steps 1 and 2 and read by createSMP: each flag says whether that side's SMS
	 * or SAS must be created or an existing one looked up.
	 */
	boolean createSrcSMS = false;
	boolean createSrcSAS = false;
	boolean createTargetSMS = false;
	boolean createTargetSAS = false;

	/**
	 * createSAS_actionPerformed refuses every step once the device already has this many pairs,
	 * and the same value replaces #VP_LIMIT# in the warning text.
	 */
	public static final int SMP_SYSTEM_LIMIT = 16;

	/**
	 * Index 0 is immediate and index 1 scheduled; the scheduled choice only takes effect when the
	 * device reports connectedNdmpServer.
	 */
	JRadioButton[] rbutCopy;	//Copy trigger type: immediate or scheduled
	ButtonGroup groupRbut = new ButtonGroup();
	ButtonGroup groupRbutCpy = new ButtonGroup();
	Icon rb, rbs, rbp, rbr, rbrs;
	
	public static final int SRC_TO_DEST_LIMIT = 8;
	/**
	 * Partition size used in three places. It is the size split off by splitPartition when source
	 * and container are the same partition, the minimum container size checked in SMPParams, and
	 * the amount taken off the source size at step 2 after such a split.
	 */
	public static final int vc_container = 512;

	/**
	 * Builds the components once; the dialog is then reused through show() for every run of the
	 * wizard. Any exception from jbInit or setText is only printed, and construction still
	 * completes.
	 */
	public CreateRemoteReplicationFrame(MainFrame parent, RemoteReplicationPane remoteReplicationPane) {
	     super(parent, "", true, false);
			this.parent = parent;
			ruleDialogVCSch = new RuleDialogVCSch(parent, 1, 2);
			this.remoteReplicationPane = remoteReplicationPane;
		    msg = this.parent.msg;

		    try  {
				jbInit();
				setText();
		    }
		    catch(Exception e) {
		    	Tool.printDebugMsg(e);
		    	e.printStackTrace();
		    }
	}
	/**
	 * Centres the dialog before showing it and then locks its size.
	 */
	public void setVisible(boolean visible) {

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height)
		    frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
		    frameSize.width = screenSize.width;
		// getSize returns a copy, so the clamping only affects the position. A 786 by 324 dialog
		// on a 1920 by 1080 screen is placed at (567, 378), and a dialog wider than the screen is
		// placed at x 0.
		setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
		super.setVisible(visible);
		setResizable(false);
	}
	/**
	 * Creates and styles every component once; show() and the mouse listeners later decide which
	 * group boxes sit in jPanel1 for a given step.
	 */
	private void jbInit() throws Exception
	  {


		summaryPane.setBackground(MainFrame.mainBackground);
		summaryPane.setLayout(new BorderLayout());
		priorityComboBox = new PriorityComboBox();
		labPriority.setText(parent.getProperty("SplitMirror_LabelPriority")+" :");
		labName.setText(parent.getProperty("SplitMirror_LabelName")+" :");

		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");

		copyRadioPane.setOpaque(true);
		copyRadioPane.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
		copyRadioPane.setBackground(MainFrame.secondBackground);

		cboxPane.setOpaque(true);
		cboxPane.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		cboxPane.setBackground(MainFrame.secondBackground);

		// Both radio buttons share groupRbutCpy, so at most one is selected; show() reselects the
		// immediate one on every step-2 visit.
		rbutCopy = new JRadioButton[2];
		for (int i = 0; i < rbutCopy.length; i++) {
			rbutCopy[i] = new JRadioButton();
			rbutCopy[i].setBackground(MainFrame.secondBackground);
			rbutCopy[i].setIcon(rb);
			rbutCopy[i].setPressedIcon(rbp);
			rbutCopy[i].setRolloverIcon(rbr);
			rbutCopy[i].setRolloverSelectedIcon(rbrs);
			rbutCopy[i].setSelectedIcon(rbs);
			groupRbutCpy.add(rbutCopy[i]);
			copyRadioPane.add(rbutCopy[i]);
		}
		rbutCopy[0].setText(parent.getProperty("SplitMirror_RadioImmediate"));
		rbutCopy[1].setText(parent.getProperty("SplitMirror_RadioSchedule"));

	    jLabStep.setText(parent.getProperty("SplitMirror_Step1"));
	    jLabStep.setFont(new java.awt.Font("SansSerif", 1, 13));
	    jPanel1.setLayout(verticalFlowLayout2);
	    jPanel1.setBackground(MainFrame.mainBackground);

	    // Both partition panels are fixed at width 440 and editable; only the source panel gets
	    // smslistener.
	    SMSPartitionPane = new PartitionPanel(parent, 440);
	    SMSPartitionPane.setBackground(MainFrame.mainBackground);
	    SMSPartitionPane.setModifiable(1);
	    SMSPartitionPane.addMouseListenerOnDrives(smslistener);

	    SASPartitionPane = new PartitionPanel(parent, 440);
	    SASPartitionPane.setBackground(MainFrame.mainBackground);
	    SASPartitionPane.setModifiable(1);
	    // Closing only hides the dialog, which keeps the instance and its lazily built table for
	    // the next show() call.
	    this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	    // The source and container panes share one model, so refilling it at step 1 updates both
	    // lists together.
	    SMSLDLVPane = new LdListViewPane(parent,allLdLvListModel);
	    SMSLDLVPane.setBackground(MainFrame.mainBackground);
	    SMSLDLVPane.setMaximumSize(new Dimension(265, 150));
	    SMSLDLVPane.setMinimumSize(new Dimension(265, 150));
	    SMSLDLVPane.setOpaque(true);
	    SMSLDLVPane.setPreferredSize(new Dimension(265, 150));
	    SMSLDLVPane.addCellRenderer(cellRenderer);
	    smsLdLvListener = new MouseListenerOnSMSLdLv();
	    SMSLDLVPane.addMouseListenerOnDrives(smsLdLvListener);

	    SASLDLVPane = new LdListViewPane(parent,allLdLvListModel);
	    SASLDLVPane.setBackground(MainFrame.mainBackground);
	    SASLDLVPane.setMaximumSize(new Dimension(265, 150));
	    SASLDLVPane.setMinimumSize(new Dimension(265, 150));
	    SASLDLVPane.setOpaque(true);
	    SASLDLVPane.setPreferredSize(new Dimension(265, 150));
	    SASLDLVPane.addCellRenderer(cellRenderer);
	    sasListener =  new MouseListenerOnSASLdLv();
	    SASLDLVPane.addMouseListenerOnDrives(sasListener);
	    jButtonOK.addActionListener(new CreateRemoteReplicationFrame_createSAS_actionAdapter(this));

	    grpBoxSMS.setFont(new java.awt.Font("SansSerif", 0, 11));
	    grpBoxSAS.setFont(new java.awt.Font("SansSerif", 0, 11));
	    grpBoxSummary.setFont(new java.awt.Font("SansSerif", 0, 11));
	    grpBoxRemoteSMS.setFont(new java.awt.Font("SansSerif", 0, 11));
	    flowLayout1.setAlignment(FlowLayout.LEFT);
	    flowLayout1.setHgap(5);
	    butPanel.setLayout(flowLayout4);
	    flowLayout4.setAlignment(FlowLayout.RIGHT);
	    jPanel3.setLayout(new BorderLayout());

	    butPanel.setBackground(MainFrame.secondBackground);
	    jPanelOption.setBackground(MainFrame.secondBackground);
	    jPanel3.setBackground(MainFrame.secondBackground);

	    flowLayout4.setAlignment(FlowLayout.RIGHT);

	    this.getContentPane().setBackground(MainFrame.mainBackground);
	    jButtonPre.setBackground(MainFrame.buttonColor);
	    jButtonOK.setBackground(MainFrame.buttonColor);
	    jButtonCancel.setBackground(MainFrame.buttonColor);

	    getContentPane().add(jPanel1, BorderLayout.CENTER);

	    sasPane.setOpaque(true);
	    sasPane.setLayout(new BorderLayout());
	    sasPane.setBackground(MainFrame.mainBackground);

	    remoteMePane.setOpaque(true);
	    remoteMePane.setLayout(new BorderLayout());
	    remoteMePane.setBackground(MainFrame.mainBackground);

	    grpBoxRemoteSMS.setPreferredSize(new Dimension(770, 200));
	    grpBoxSMS.setPreferredSize(new Dimension(770, 200));
		grpBoxSMS.setLabel(parent.getProperty("SplitMirror_LDLVForSMS"));
		grpBoxSMS.setOpaque(true);
		grpBoxSMS.setLayout(new BorderLayout());
		grpBoxSMS.add(SMSLDLVPane, BorderLayout.WEST);
		grpBoxSMS.add(SMSPartitionPane, BorderLayout.CENTER);

		grpBoxSAS.setPreferredSize(new Dimension(770, 200));
		grpBoxSAS.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
		grpBoxSAS.setOpaque(true);
		grpBoxSAS.setLayout(new BorderLayout());
		grpBoxSAS.add(sasPane, BorderLayout.CENTER);

		sasPane.add(SASLDLVPane, BorderLayout.WEST);
		sasPane.add(SASPartitionPane, BorderLayout.CENTER);

		grpBoxRemoteSMS.setLabel(parent.getProperty("RemoteReplication_FrameTitle_SelectMeForSV"));
		grpBoxRemoteSMS.setOpaque(true);
		grpBoxRemoteSMS.setLayout(new BorderLayout());


		jPanel1.add(jLabStep,  null);
		jPanel1.add(grpBoxSMS, null);
		jPanel1.add(jPanelOption, null);

		grpBoxSummary.setOpaque(true);
		grpBoxSummary.setLayout(new BorderLayout());
		cboxPane.add(labPriority);
		cboxPane.add(priorityComboBox);
		txtFildName.setPreferredSize(new Dimension(120, 23));
		cboxPane.add(labName);
		cboxPane.add(txtFildName);
		cboxPane.add(chkEnableInitCopy);
		cboxPane.add(chkAsyncVolumeMirror);
		// Both boxes stay hidden until step 2 of the mirror path shows them. Initial copy starts
		// selected and async starts unselected, and createSMP reads both.
		chkEnableInitCopy.setVisible(false);
		chkEnableInitCopy.setText(parent.getProperty("SplitMirror_ChkBoxEnableInitCopy"));
		chkEnableInitCopy.setBackground(MainFrame.secondBackground);
		chkEnableInitCopy.setSelected(true);
		chkAsyncVolumeMirror.setVisible(false);
		chkAsyncVolumeMirror.setText(parent.getProperty("SplitMirror_ChkBoxAsyncVolumeMirror"));
		chkAsyncVolumeMirror.setBackground(MainFrame.secondBackground);
		chkAsyncVolumeMirror.setSelected(false);

		smpCfgPane.setOpaque(true);
		smpCfgPane.setLayout(vflowLayout1);
		smpCfgPane.setBackground(MainFrame.mainBackground);


	    jButtonPre.setText("< "+parent.getProperty("SplitMirror_ButtonPre"));
	    jButtonPre.addActionListener(new CreateRemoteReplicationFrame_jButtonPre_actionAdapter(this));
	    jButtonCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
	    jButtonCancel.addActionListener(new CreateRemoteReplicationFrame_jButtonCancel_actionAdapter(this));
		// Hidden on step 1 because there is no earlier step; show() makes it visible on steps 2
		// and 3.
		jButtonPre.setVisible(false);

		jPanel3.add(butPanel,BorderLayout.EAST);
		jPanel3.add(cboxPane,BorderLayout.WEST);

		jPanelOption.add(copyRadioPane, null);
		jPanelOption.add(jPanel3, null);
		// Shown only at step 2 of the copy path, and only when the device has connectedNdmpServer.
		copyRadioPane.setVisible(false);
		JPanel gap = new JPanel();
		gap.setSize(new Dimension(30,10));
		gap.setBackground(MainFrame.secondBackground);
		butPanel.add(gap,  null);
		butPanel.add(jButtonPre,  null);
		butPanel.add(jButtonOK, null);
		butPanel.add(jButtonCancel, null);
		TextFieldsLayout.setAlignment(FlowLayout.CENTER);
		
		// Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it works from any
		// focused child. Unlike Cancel, it only hides the dialog and leaves params as they were.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 
	            0, false); 
		Action escapeAction = new AbstractAction() { 
	        public void actionPerformed(ActionEvent e) { 
	                setVisible(false); 
	        } 
		}; 
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE"); 
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction); 

		this.setResizable(false);
	  }

	// Build the source params from the SAS that owns the given BAT
	public void createSrcDataStep1(DummyBAT dBAT) throws Exception {
		// Scans the device's SASs for the one whose uid equals the BAT's SAS uid, then takes the
		// volume id and partition index of that SAS's first media extent; if none matches, both
		// stay 0. The BAT constructor of SMPParams then sets the source volume and partition to
		// -1.
		int sasld = 0;
		int sasldpart = 0;
		Iterator i = parent.getCurrentDevice().SASs.values().iterator();
		while(i.hasNext()) {
			DummySAS dSAS = (DummySAS) i.next();
			if (dSAS.getRealSAS().getSASUid()==dBAT.getRealBAT().getSASUid()) {
				DummySASMediaExtent dMe = (DummySASMediaExtent)dSAS.getBelongMediaExtent().get(0);
				sasld = dMe.getRealSASMediaExtent().getLdLvId();
				sasldpart = dMe.getRealSASMediaExtent().getPartitionIndex();
				break;
			}
		}
		params = new SMPParams(sasld, sasldpart, dBAT.getRealBAT().getBATUid());
	}

	/**
	 * Fills the step-3 summary sheet from params, the device and the step-2 choices; each call
	 * builds a new Bean and sheet and binds them again.
	 */
	private void initSummaryPanel() {
		// opt stays empty when mirror_option is neither 1 nor 2.
		String opt = "";
		if (mirror_option==1) {
			opt = parent.getProperty("RemoteReplication_Summary_TypeMirror");
		}
		else if (mirror_option==2) {
			opt = parent.getProperty("RemoteReplication_Summary_TypeCopy");
		}

		DefaultProperty mirrorOpt = new DefaultProperty();
		mirrorOpt.setDisplayName(parent.getProperty("SplitMirror_Summary_Type"));
		mirrorOpt.setValue(opt);

		// Row 0 holds the source and row 1 the destination, each as {container volume id,
		// container partition, volume id, partition}.
		int[][] params = this.params.getParams();
		long srcSize=0;
		long targetSize=0;
		String srcLdLvName="";
		String srcPartitionName="";
		// An id is looked up as an LD first, and as an LV only when no LD has it; the same order
		// is used throughout this class.
		Object ldlvObj = parent.getCurrentDevice().getLd(params[0][2]);
		if (ldlvObj == null)
			ldlvObj = parent.getCurrentDevice().getLv(params[0][2]);

		if (ldlvObj != null && ldlvObj instanceof DummyLD) {
			srcLdLvName=((DummyLD)ldlvObj).getName();
			// Column 1 of the partitionData row for the chosen partition is read as that
			// partition's size.
			srcSize = ((DummyLD)ldlvObj).getRealLD().partitionData[params[0][3]][1];
			srcPartitionName= ((DummyLD)ldlvObj).getRealLD().partitionName[params[0][3]];
		}
		else if (ldlvObj != null &&  ldlvObj instanceof DummyLV) {
			srcSize = ((DummyLV)ldlvObj).getRealLV().partitionData[params[0][3]][1];
			srcPartitionName= ((DummyLV)ldlvObj).getRealLV().partitionName[params[0][3]];
		}

		ldlvObj = parent.getCurrentDevice().getLd(params[1][2]);
		if (ldlvObj == null)
			ldlvObj = parent.getCurrentDevice().getLv(params[1][2]);
		if (ldlvObj != null && ldlvObj instanceof DummyLD) {
			targetSize = ((DummyLD)ldlvObj).getRealLD().partitionData[params[1][3]][1];
		}
		else if (ldlvObj != null &&  ldlvObj instanceof DummyLV) {
			targetSize = ((DummyLV)ldlvObj).getRealLV().partitionData[params[1][3]][1];
		}
		else { // Remote me
			RemoteMediaExtent me = parent.getCurrentDevice().realDevice.getRemoteMe(params[1][2], params[1][3]);
			if (me != null) targetSize = me.getCapacity();
		}

		data = null;
		data = new Bean();
		data.setType(opt);
		data.setPairName(txtFildName.getText());
		// The copy type shows the BAT media id in upper-case hex, so media id 6699 appears as
		// 1A2B; the other types show the source volume fields instead.
		if (showType == TYPE_COPY_BAT) {
			data.setMediaId(Long.toHexString(this.params.srcMediaId).toUpperCase());
		}
		else {
			// Volume ids are shown in upper-case hex, so id 10 appears as A, while partition
			// numbers and sizes stay decimal.
			data.setSrcLdLvId(Integer.toHexString(params[0][2]).toUpperCase());
			data.setSrcLdLvName(srcLdLvName);
			data.setSrcPartition(String.valueOf(params[0][3]));
			data.setSrcPartitionName(srcPartitionName);
			data.setSrcSize(String.valueOf(srcSize));
		}

		data.setDestDeviceId(selectedRemoteDeviceID);
		data.setDestLdLvId(Integer.toHexString(params[1][2]).toUpperCase());
		data.setDestPartition(String.valueOf(params[1][3]));
		data.setDestSize(String.valueOf(targetSize));
		// Schedule fields are filled only for a copy with connectedNdmpServer and the scheduled
		// radio selected; every other case shows N/A.
		if (mirror_option == 2 && this.parent.getCurrentDevice().connectedNdmpServer && rbutCopy[1].isSelected()) {
			data.setScheName(ruleDialogVCSch.getScheduleName());
			data.setScheStart(DATE_FMT.format(ruleDialogVCSch.getOnTime()));
		}
		else {
			data.setScheName("N/A");
			data.setScheStart("N/A");
		}

		// Neither categories nor properties are sorted, so the sheet keeps the order in which
		// BeanBeanInfo adds them.
		sheet=new PropertySheetPanel();
		sheet.setMode(PropertySheet.VIEW_AS_CATEGORIES);
		sheet.setSortingCategories(false);
		sheet.setSortingProperties(false);
		sheet.setRestoreToggleStates(true);
		sheet.setToolBarVisible(false);
		sheet.setDescriptionVisible(false);

		// summaryPane is emptied first so that repeated visits to step 3 do not stack sheets.
		summaryPane.removeAll();
		summaryPane.add( sheet, BorderLayout.CENTER);

		// Unbinding removes the previous listener and properties, so the old Bean is no longer
		// written to.
		if( binder != null ){
			binder.unbind();
			binder = null;
		}
		// The BeanInfo is resolved from the Bean class, which yields BeanBeanInfo and its property
		// list.
		binder = new BeanBinder( data, sheet );
		grpBoxSummary.add(summaryPane, BorderLayout.CENTER);
	}

	//
	// Input : type, step, mirror option
	// Showing steps
	// 1. Source
	// 2. Target
	// 3. Confirmation
	//
	public void show(int type, int step, int mirrorOption) {
		// Clears usedPart so that a partition click from an earlier run cannot decide the next
		// step 1; MouseListenerOnSMSPartition sets it again.
		usedPart = false;
		showType = type;
		this.step = step;
		mirror_option = mirrorOption;
		String tmp = "";
		int cnt = 0;
		// Steps 1 and 2 use a wide minimum size for the list panes, while step 3 uses a narrower,
		// taller one for the property sheet.
		if (this.step != 3) {
			this.setMinimumSize( new Dimension(786, 324) );
		}else{
			this.setMinimumSize( new Dimension(506, 564) );
		}

		grpBoxSMS.setPreferredSize(new Dimension(770, 200));
		grpBoxSummary.setPreferredSize(new Dimension(490, 440));

		// Both list selections are cleared and the source partition view is hidden on every call,
		// so each step starts without a selected volume.
		SMSPartitionPane.setVisible(false);
		SMSLDLVPane.unSelectLdLv();
		SASLDLVPane.unSelectLdLv();
		// Only TYPE_CREATE_SMP rearranges the panels; any other type falls to default and just
		// packs and shows the current layout.
		switch (showType) {
		case TYPE_CREATE_SMP:
			jLabStep.setVisible(true);
			switch (this.step) {
				case 1://Source step
					if (mirrorOption == 1)
						setTitle(parent.getProperty("RemoteReplication_FrameTitle_VMStep1"));
					else if (mirrorOption == 2)
						setTitle(parent.getProperty("RemoteReplication_FrameTitle_VCStep1"));
					// Step 1 refills the volume lists and hides the container list until a source
					// volume is pressed.
					reInitLdLvListModel();
					jLabStep.setText(parent.getProperty("SplitMirror_Step1"));
					jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext")+" >");
					copyRadioPane.setVisible(false);
					jButtonPre.setVisible(false);
					SASLDLVPane.setVisible(false);
					cboxPane.setVisible(false);

					// jPanel1 is rebuilt in the same order on every step: step label, then the
					// step's group box, then the option bar, which keeps the buttons at the
					// bottom.
					jPanel1.removeAll();
					jPanel1.add(jLabStep,null);
					jPanel1.add(grpBoxSMS, null);
					jPanel1.add(jPanelOption, null);
					break;
				case 2://Destination step
					// The default pair name ends with the number of rows in the existing pair
					// table; with 3 pairs, the mirror path proposes the RemoteMirrorName text
					// followed by 3.
					cnt = parent.remoteReplicationPane.getJTableMirrorPair().getRowCount();
					if (mirror_option == 1) {
						tmp = (parent.getProperty("RemoteReplication_RemoteMirrorName")+" "+ cnt);
						chkEnableInitCopy.setSelected(true);
						chkEnableInitCopy.setVisible(true);
						chkAsyncVolumeMirror.setSelected(false);
						chkAsyncVolumeMirror.setVisible(true);
						setTitle(parent.getProperty("RemoteReplication_FrameTitle_VMStep2"));
					}
					else if (mirror_option == 2) {
						tmp = (parent.getProperty("RemoteReplication_RemoteCopyName")+" "+ cnt);
						// The second call overrides the first, so the copy radios are visible only
						// when the device has connectedNdmpServer.
						copyRadioPane.setVisible(true);
						copyRadioPane.setVisible(parent.getCurrentDevice().connectedNdmpServer);
						chkEnableInitCopy.setVisible(false);
						chkAsyncVolumeMirror.setSelected(false);
						chkAsyncVolumeMirror.setVisible(false);
						setTitle(parent.getProperty("RemoteReplication_FrameTitle_VCStep2"));
					}
					// Step 2 reads the remote extents from the device again and rebuilds the
					// table, so it shows their current state.
					reInitRemoteMeListModel();
					jLabStep.setText(parent.getProperty("SplitMirror_Step2"));
					jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext")+" >");

					txtFildName.setText(tmp);
					// Index 1 is the middle priority entry; createSMP turns index i into priority
					// 2*i+1, so this default gives 3.
					priorityComboBox.setSelectedIndex(1);
					// Immediate copy is reselected each time step 2 is shown, so a schedule choice
					// must be made again after going back.
					rbutCopy[0].setSelected(true);
					jButtonPre.setVisible(true);
					cboxPane.setVisible(true);

					jPanel1.removeAll();

					jPanel1.add(jLabStep,null);
					jPanel1.add(grpBoxRemoteSMS, null);
					jPanel1.add(jPanelOption, null);
					break;

				case 3://Summary step
					// init summary panel
					if (mirror_option == 1)
						setTitle(parent.getProperty("RemoteReplication_FrameTitle_VMSummary"));
					else if (mirror_option == 2)
						setTitle(parent.getProperty("RemoteReplication_FrameTitle_VCSummary"));
					jLabStep.setText(parent.getProperty("SplitMirror_StepSummary"));
					jButtonOK.setText(parent.getProperty("SplitMirror_ButtonOK"));
					jButtonPre.setVisible(true);
					cboxPane.setVisible(false);
					copyRadioPane.setVisible(false);
					// The sheet is built before grpBoxSummary is placed in jPanel1, so pack()
					// sizes the dialog around it.
					initSummaryPanel();

					jPanel1.removeAll();

					jPanel1.add(jLabStep,null);
					jPanel1.add(grpBoxSummary, null);
					jPanel1.add(jPanelOption, null);
					break;
			}
			break;
		default:
			break;
	}

	// Packing after the panels are swapped sizes the dialog to the new step before it is shown
	// again.
	pack();
	validate();
	repaint();
	setVisible(true);
  }

	private void reInitLdLvListModel(){

		// Empties the shared model and detaches both partition views; MouseListenerOnSMSLdLv adds
		// them back when a source volume is pressed.
		allLdLvListModel.removeAllElements();
		sasPane.remove(SASPartitionPane);
		grpBoxSMS.remove(SMSPartitionPane);
		for(int i=0;i<parent.getCurrentDevice().lstmodLdLvAll.size();i++){
			Object obj = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
			if (obj instanceof DummyLD) {
				DummyLD ld = (DummyLD) obj;
				// An LD is listed only when it is not bad or getRaidLv() returns 0, it canOperate,
				// and its logicalVolumeId is 0; LVs are listed without any filter.
				if((!ld.isBad()||ld.getRaidLv() == 0) && ld.canOperate() && ld.logicalVolumeId == 0)	{
					allLdLvListModel.addElement(ld);
				}
			}
			else if (obj instanceof DummyLV) {
				DummyLV lv = (DummyLV) obj;
					allLdLvListModel.addElement(lv);
			}
		}
	}

	private void reInitRemoteMeListModel(){
			try {
				// Refreshes the device's remote extents, SASs and their wrappers. A failure is
				// only printed, and the table is then built from whatever the device already
				// holds.
				parent.getCurrentDevice().realDevice.initRemoteMediaExtents();
				parent.getCurrentDevice().realDevice.initAllSASs();
				parent.getCurrentDevice().initDummySAS();
			} catch(Exception e) {e.printStackTrace();}

			// Rows are removed from last to first so the remaining indexes stay valid while
			// deleting.
			for(int i=getDefaultTableModelRemoteME().getRowCount()-1;i>=0;i--){
				getDefaultTableModelRemoteME().removeRow(i);
			}

			Device device = parent.getCurrentDevice().realDevice;
			// Each object returned here is cast to RemoteMediaExtent and becomes one table row.
			ArrayList meList = device.dataManager.getEIObjects(41);
			RemoteMediaExtent remoteMe = null;
			Iterator list = meList.iterator();
			while (list.hasNext()) {
				remoteMe = (RemoteMediaExtent)list.next();
				// A row stores only a key made of device uid, id string and partition index joined
				// by slashes, such as 7/X/2. The model splits this key on the slash to look the
				// extent up again whenever a cell is read.
				getDefaultTableModelRemoteME().addRow(new Object[]{
						new String(remoteMe.getDeviceUid()+"/"+remoteMe.getLogicalVolumeIDString()+"/"+remoteMe.getPartIdx()
				)});
			}

		// The table is placed in a fixed 700 by 180 scroller, which replaces whatever
		// grpBoxRemoteSMS held before.
		scrollerPaneExistingRemoteME.setViewportView(getJTableRemoteME());
		scrollerPaneExistingRemoteME.setPreferredSize(new Dimension(700, 180));
		grpBoxRemoteSMS.removeAll();
		grpBoxRemoteSMS.add(scrollerPaneExistingRemoteME,null);
	}


	public JTable getJTableRemoteME() {
		// Built once. Cells cannot be edited, and the table stretches to the viewport height
		// whenever the viewport is taller than the rows need, so empty space stays part of the
		// table.
		if(jTableExistingRemoteME == null){
			jTableExistingRemoteME = new JTable(getDefaultTableModelRemoteME()) {
				public boolean isCellEditable(int rowIndex, int vColIndex) {
					return false;   //Disallow the editing of any cell
				}
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof JViewport) {
						if(parent.getHeight() > getPreferredSize().height)
							return true;
						else
							return false;
					} else
						return false;
				}
			};

			jTableExistingRemoteME.addMouseListener(new CreateRemoteReplicationFrame_jTableRemoteME_mouseAdapter(this));
 			// Column 0 carries the lookup key; setting all its widths to 0 hides it, while
 			// getSelectedRemoteME still reads it.
 			jTableExistingRemoteME.getColumnModel().getColumn(0).setMinWidth(0);
 			jTableExistingRemoteME.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableExistingRemoteME.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableExistingRemoteME.getColumnModel().getColumn(0).setWidth(0);
		}
		return jTableExistingRemoteME;
	}

	public DefaultTableModel getDefaultTableModelRemoteME(){
		if(defaultTableModelExistingRemoteME == null){
			// Rows hold only keys. getValueAt resolves each key through ToolLib.getRemoteDisk on
			// every read, so cells show the extent's current device uid, id string, partition and
			// capacity.
			defaultTableModelExistingRemoteME= new DefaultTableModel() {
				public Object getValueAt(int row, int column)	{
					Vector rowVector = (Vector)dataVector.elementAt(row);
					String key=(String)rowVector.elementAt(0);
					RemoteMediaExtent remoteME = ToolLib.getRemoteDisk(parent, key.split("[/]"));
					// When a key no longer resolves, column 0 still returns the key and every
					// other column is blank.
					if(remoteME == null){
						if(column==0)
							return key;
						else
							return null;
					}
					switch (column) {
						case 0:
							return key;
						case 1:
							return remoteME.getDeviceUid();
						case 2:
							return remoteME.getLogicalVolumeIDString();
						case 3:
							return remoteME.getPartIdx();
						case 4:
							return remoteME.getCapacity();
						default:
							return key;
					}
				}
			};
			// The column headers come from ToolLib; passing null data leaves the model empty until
			// reInitRemoteMeListModel adds rows.
			defaultTableModelExistingRemoteME.setDataVector(null, ToolLib.getColRemoteDisk(parent));
		}
		return defaultTableModelExistingRemoteME;
	}

	public RemoteMediaExtent getSelectedRemoteME(){
		RemoteMediaExtent remoteME = null;
		// Returns null when no row is selected. Otherwise the hidden key in column 0 of the
		// selected row is split and resolved again, so the result is also null when the extent has
		// gone.
		if(this.getJTableRemoteME().getSelectedRow() != -1){
			String key=(String)this.getDefaultTableModelRemoteME().getValueAt(this.getJTableRemoteME().getSelectedRow(), 0);
			remoteME = ToolLib.getRemoteDisk(parent, key.split("[/]"));
		}
		return remoteME;
	}




	/**
	 * Create the SMSs and the SMP according to user options.
	 * Find a defined SAS or create new SAS or divide partition if necessary.
	 * @param actMode 1 when the copy is started by a schedule
	 * @param priorityIdx low, medium or high
	 * @param name mirror pair name
	 * @param sync_copy EC for VM or copy op for VC
	 * @param initCopy whether the mirror starts with an initial copy
	 * @param async whether the mirror is asynchronous
	 * @return the created SMP, or null on failure
	 */
	private SMP createSMP(int actMode, int priorityIdx, String name, int sync_copy, boolean initCopy, boolean async){
		// getParams returns the live array, so index changes made here after a split also change
		// this.params and anything that reads it later.
		int[][] params = this.params.getParams();
		DummySAS[] newSAS = new DummySAS[params.length];
		DummySMS[] newSMS = new DummySMS[params.length];
		BAS srcBAS_Async = null;
		BAS targetBAS_Async = null;
		BAS targetBAS_TakeSI = null;
		BAT srcBAT_Async = null;
		BAT targetBAT_Async = null;

		// The freeze dialog shown by the caller displays progress text, updated when the SAS and
		// SMS stage begins and again when the SMP stage begins.
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMS"));

		// The loop body runs only for p equal to 0, the local source side; the remote target's SMS
		// is created after the loop from the chosen remote extent.
		for(int p=0;p<1;p++){
			// find the SAS
			newSAS[p]=null;	//this new SAS is related to params
			int partIndexSAS = 0;
			Object sasldlvObj = null;
			sasldlvObj = parent.getCurrentDevice().getLd(params[p][0]);
			if (sasldlvObj == null)
				sasldlvObj = parent.getCurrentDevice().getLv(params[p][0]);

			// A split is needed when the container and the source are the same partition of the
			// same volume, as with the row {5,0,5,0} that step 1 builds for an unpartitioned
			// volume 5.
			boolean needSplitPart = ( params[p][0]==params[p][2] && params[p][1]==params[p][3] );

			long MEOffset = 0;
			long MESize = 0;
			long SASUid = 0;
			long SASMEUid = 0;

			partIndexSAS = params[p][1];

			try {
				parent.m_freezeDlg.setModal(true);
				// create device size data each SAS
				if (sasldlvObj instanceof DummyLD) {
					DummyLD ld = (DummyLD)sasldlvObj;

					// On success the indexes are rewritten: container partition 0 and source
					// partition 1. If the split throws, an error is shown and creation stops.
					if (needSplitPart) {
						try {
							// split at first
							ld.splitPartition(0, vc_container);
							ld.update();
							// After splitting, partition 0 is the container and partition 1 the
							// source, so {5,0,5,0} becomes {5,0,5,1}.
							params[p][1] = 0;
							params[p][3] = 1;
							partIndexSAS = params[p][1];
						}
						catch (Exception ex) {
							ex.printStackTrace();
							Tool.printDebugMsg(ex.toString());
							parent.m_freezeDlg.setVisible(false);
							msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
							return null;
						}
					}

					// MESize is the container partition's size after any split; it is later passed
					// to DummySAS.create and used to pick the error text.
					MESize = (Long) ld.getPartition().get(partIndexSAS);
				}
				else if (sasldlvObj instanceof DummyLV) {
					DummyLV lv = (DummyLV)sasldlvObj;

					if (needSplitPart) {
						try {
							// split at first
							lv.splitPartition(0, vc_container);
							lv.update();
							params[p][1] = 0;
							params[p][3] = 1;
							partIndexSAS = params[p][1];
						}
						catch (Exception ex) {
							ex.printStackTrace();
							Tool.printDebugMsg(ex.toString());
							parent.m_freezeDlg.setVisible(false);
							msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
							return null;
						}
					}

					MESize = (Long) lv.getPartition().get(partIndexSAS);
				}

				//find the SAS if this SAS is already defined
				int ldId_tmp=0,partIndex_tmp=0;
				// Looks for an existing SAS that owns the container partition, refreshing each
				// SAS's extent list first; the labelled break leaves both loops at the first
				// match.
				Iterator i = parent.getCurrentDevice().SASs.values().iterator();
				search:
				while(i.hasNext()){
					DummySAS dSAS = (DummySAS) i.next();
					dSAS.initBelongMediaExtent();
					ArrayList belongMes=dSAS.getBelongMediaExtent();
					for(Iterator j=belongMes.iterator();j.hasNext();){
						DummySASMediaExtent dMe=(DummySASMediaExtent)j.next();
						ldId_tmp=dMe.getRealSASMediaExtent().getLdLvId();
						partIndex_tmp=dMe.getRealSASMediaExtent().getPartitionIndex();
						if(params[p][0]==ldId_tmp && params[p][1]==partIndex_tmp){
							newSAS[p]=dSAS;
							break search;
						}
					}
				}

				//if not, create this SAS
				setVisible(false);
				// Hides the wizard and sets the device I/O timeout to 4 for the creation calls;
				// the non-async branch sets it to 2 after the pair is created.
				parent.getCurrentDevice().setIOTimeout(4);

				// A new SAS is created only when none was found or the found one is being deleted,
				// and only when step 1 set the create flag for this side; uids and offset are
				// passed as 0.
				if ( (newSAS[p] == null || newSAS[p].deleting) && (p==0&&createSrcSAS || p==1&&createTargetSAS)) {
						newSAS[p] = DummySAS.create(SASUid, SASMEUid, params[p][0], params[p][1], MEOffset, MESize, parent.getCurrentDevice());
					Tool.printDebugMsg("SAS create complete");
				}
				// With the create flag clear, the SAS is always looked up by container id and
				// partition, which replaces the search result.
				if( 0==p && !createSrcSAS || 1==p && !createTargetSAS){
					newSAS[p] = parent.getCurrentDevice().getSAS(params[p][0], params[p][1]);
				}

				// waiting and check if this SAS is not online
				boolean isSASOnline = false;
				// Checks the SAS up to 6 times, sleeping 10 seconds after each offline result, so
				// it waits about 60 seconds at most. This runs on the SwingWorker thread, not the
				// event thread.
				int retry = 6;
				while( retry > 0 ){
					if (!newSAS[p].getRealSAS().isOnline()) {
						retry--;
						try{
							Thread.sleep(10000L);
						}catch(Exception e){e.printStackTrace();}
					}else{
						isSASOnline = true;
						break;
					}
				}
				// If the SAS never came online, the method gives up before any SMS is created.
				if (!isSASOnline) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_SASisNotOnline")+" !",parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
					return null;
				}

				parent.m_freezeDlg.setModal(true);
				try{
					// if copy, do not create SMS for source
					if (showType==TYPE_COPY_BAT  && p==0) {
						// For a copy from a BAT, the source SMS is looked up by the BAT uid and is
						// created from the media id only when none exists.
						if (parent.getCurrentDevice().getSMSByBATUid(this.params.srcMediaId) == null)
							newSMS[p] = DummySMS.create(newSAS[p].getRealSAS().getSASUid(), this.params.srcMediaId, 0, 0, 0, parent.getCurrentDevice());
						else
							newSMS[p] = parent.getCurrentDevice().getSMSByBATUid(this.params.srcMediaId);
					}

					// if create, always set destination, if copy, only set destination
					if ((showType==TYPE_COPY_BAT  && p==1) || showType!=TYPE_COPY_BAT) {
						// For other types, and for the destination of a copy, the SMS is created
						// when the flag is set and looked up by volume and partition otherwise.
						if((p==0&&createSrcSMS || p==1&&createTargetSMS)) {
							newSMS[p] = DummySMS.create(newSAS[p].getRealSAS().getSASUid(), params[p][2], params[p][3],0,0,0, parent.getCurrentDevice());
						}
						if (0==p && !createSrcSMS || 1==p && !createTargetSMS){
							newSMS[p] = parent.getCurrentDevice().getSMS(params[p][2], params[p][3]);
						}
					}
				}catch(Exception e){
					Tool.printDebugMsg(e);
					e.printStackTrace();
					parent.m_freezeDlg.setVisible(false);
					// An EIException with status 1 is reported as an operation already in
					// progress; any other failure is reported as an SMS creation failure.
					if(e instanceof EIException && ((EIException)e).status == 1){
						msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
						return null;
					}
						msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed") + " !", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
						return null;
				}
				Tool.printDebugMsg("SMS create complete");
				// The container volume's mapping is refreshed once the SMS exists; an LD passes
				// false, while an LV takes no argument.
				if (sasldlvObj instanceof DummyLD) {
					DummyLD ld = (DummyLD)sasldlvObj;
					ld.mapping(false);
				}
				else if (sasldlvObj instanceof DummyLV) {
					DummyLV lv = (DummyLV)sasldlvObj;
					lv.mapping();
				}
			}catch(EIException ei){
				parent.m_freezeDlg.setVisible(false);
				// Status 1 means an operation is already in progress; other EIExceptions choose
				// between two messages by MESize.
				if(ei.status == 1){
					msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
				}
				else{
					ei.printStackTrace();
					if(MESize < 16){
					msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
					}else{
					msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
					}
				}
				return null;
			}catch(Exception e){
				Tool.printDebugMsg(e);
				e.printStackTrace();
				parent.m_freezeDlg.setVisible(false);
				// A container partition smaller than 16 gets its own message, both for
				// EIExceptions and for other exceptions.
				if(MESize < 16){
					msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
				}else{
					msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
				}
				return null;
			}
		}

		// newSMS[1] is the remote SMS
		//find the MS
		SMS targetSMS = null;
	        // The remote target SMS is built on the container found for row 1; a uid of 0 from
	        // getSelectedSASUid means no container matched.
	        try{
			if(getSelectedSASUid(params[1][0],params[1][1])==0){
				msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed (Can't Find Snapshot Container)"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// waiting and check if this SAS is not online
			boolean isSASOnline = false;
			int retry = 6;
			// Same wait as for the source: up to 6 checks, 10 seconds apart, for the row-1
			// container.
			while( retry > 0 ){
				if (!parent.getCurrentDevice().getSAS(params[1][0], params[1][1]).getRealSAS().isOnline()) {
					retry--;
					try{
						Thread.sleep(10000L);
					}catch(Exception e){e.printStackTrace();}
				}else{
					isSASOnline = true;
					break;
				}
			}
			if (!isSASOnline) {
				msg.showMessageDialog(parent.getProperty("SplitMirror_SASisNotOnline")+" !",parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
				return null;
			}
	                // Creates the SMS on the remote extent given by row 1's volume id and
	                // partition. It then polls every 250 ms, refreshing the object from the
	                // device, until getCreateDeletState is no longer 0; this loop has no retry
	                // limit.
	                targetSMS = parent.getCurrentDevice().
	                		realDevice.createAndGetSMSfromRemoteMe(getSelectedSASUid(params[1][0],params[1][1]), params[1][2],params[1][3], 0, 0, 0);
	                	    while (targetSMS.getCreateDeletState() == 0) {
			    			try {Thread.sleep(250);}catch(InterruptedException e) {e.printStackTrace();}
	      					targetSMS.device.refreshEIObjectData(targetSMS);
			    		}

			// The wrapper list is rebuilt and matched by identity against targetSMS, so newSMS[1]
			// refers to the wrapper of the new SMS.
			try {
				parent.getCurrentDevice().initDummySMS();
			} catch(Exception e){}
			Iterator i = parent.getCurrentDevice().SMSs.values().iterator();
			while(i.hasNext()){
				DummySMS tempSMS=(DummySMS)i.next();
				if(tempSMS.getRealSMS()==targetSMS){
					newSMS[1]=tempSMS;
				}
			}
	        }catch(Exception e){
			e.printStackTrace();
			msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMSFailed"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
	        }

		Tool.printDebugMsg("All SMS create complete");

		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMP"));
		// create SMP
		DummySMP newSMP = null;
		Device localDevice = parent.getCurrentDevice().realDevice;
		SMP createdSMP = null;
		// The async path creates a BAS and a BAT for each side, plus a take-SI BAS on the target.
		// It then passes their id strings in the fixed order source BAS, source BAT, target BAS,
		// target BAT, take-SI BAS; any failure stops before a pair exists.
		if(async){
			try{
				// init the BAS for Async
				srcBAS_Async = localDevice.createAndGetBASForAsync(newSMS[0].getRealSMS(), 9,
					localDevice.getMaxBATPerBAS(), false, false);

				// init the BAT for Async source and target
				srcBAT_Async = localDevice.createAndGetBATForAsync(newSMS[0].getRealSMS(), srcBAS_Async, false);

				// init the BAS for Async
				targetBAS_Async = localDevice.createAndGetBASForAsync(targetSMS, 9,
					localDevice.getMaxBATPerBAS(), false, false);


				// for target Async
				targetBAT_Async= localDevice.createAndGetBATForAsync(targetSMS, targetBAS_Async,true);
				targetBAS_TakeSI=localDevice.createAndGetBASForAsyncTakeSI(targetSMS, 9,
						localDevice.getMaxBATPerBAS(), true);

				createdSMP=localDevice.createAndGetSMPForAsync(newSMS[0].getRealSMS().getSMSUid(), targetSMS.getSMSUid(),
						new String[] {srcBAS_Async.getBASIdString(), srcBAT_Async.getBATIdString(),
						targetBAS_Async.getBASIdString(), targetBAT_Async.getBATIdString(), targetBAS_TakeSI.getBASIdString()}, "Pool 1");
			}
			catch(Exception e) {
				Tool.printDebugMsg(e);
				e.printStackTrace();
				parent.m_freezeDlg.setVisible(false);
				msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed") + " !", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

		}else{
		    	try{

		    		// The sync path creates the pair directly from the two SMS uids; a status-1
		    		// EIException is reported as an operation in progress.
		    		createdSMP=localDevice.createAndGetSMP(newSMS[0].getRealSMS().getSMSUid(), targetSMS.getSMSUid());
				parent.getCurrentDevice().setIOTimeout(2);

		    	}catch(Exception e){
		    		Tool.printDebugMsg(e);
					e.printStackTrace();
					parent.m_freezeDlg.setVisible(false);
					if(e instanceof EIException && ((EIException)e).status == 1){
						msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
		    		}
		    		else{
					msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed") + " !", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		    		}
				return null;
		    	}
		}

		// Once a pair exists, later failures are only printed or shown, and the created pair is
		// still returned.
		if(createdSMP!=null){
			//setting the priority
			try{
				// Combo index 0, 1 or 2 becomes priority 1, 3 or 5.
				createdSMP.setPriority(priorityIdx*2+1);
			}catch(Exception e){
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}
			//setting the name
			try{
			// The pair gets the user's name and the Volume_Pair_Remote attribute; failures here
			// are only printed.
			createdSMP.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			createdSMP.setAttribute(dataServiceCode.SMPObjCommonAttribute[0],"Volume_Pair_Remote");
			}catch(Exception e){
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}

			// sync_copy carries mirror_option: 1 starts mirroring and 2 starts a copy.
			if(sync_copy==1){
				// setting the EC op
				try{
					// An async mirror sets op 4 when an initial copy is wanted and op 8 when not;
					// a sync mirror calls startSync with the same choice.
					if(async) {
						if (initCopy)
							createdSMP.setOp(4);
						else
							createdSMP.setOp(8);
					}
					else {
						createdSMP.startSync(initCopy);
					}
			  	}catch(Exception e){
			  		Tool.printDebugMsg(e);
					e.printStackTrace();
					parent.m_freezeDlg.setVisible(false);
					msg.showMessageDialog(parent.getProperty("SplitMirror_StartSyncFailed")+" !",parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
				}
			}
			else if(sync_copy==2){
				// a scheduled copy is started later by the schedule
				if (actMode==1) return createdSMP;

					try{
						// An immediate copy sets op 2, then polls every 500 ms until the device
						// reports a non-zero split time; this wait has no retry limit.
						createdSMP.setOp(2);
				    			do {
              					try {Thread.currentThread().sleep(500);} catch (Exception e){}
				            			createdSMP.device.updateSMP(createdSMP);
				          	} while( createdSMP.getSplitTime()==0 );


					}catch(Exception e){
						Tool.printDebugMsg(e);
						e.printStackTrace();
						msg.showMessageDialog(parent.getProperty("SplitMirror_StartCopyFailed")+" !",parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
					}
			}
		}
		// Returns null on any failure before the pair is created, otherwise the new pair.
		return createdSMP;
	}


	/**
	 * Goes back one step, except on the summary of a scheduled copy, where it reopens the schedule
	 * dialog instead.
	 */
	void jButtonPre_actionPerformed(ActionEvent e) {
		// The schedule dialog starts one minute from now; a ready schedule returns to the summary,
		// and anything else returns to step 2.
		if(step == 3 && this.rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer){
			setVisible(false);
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, 1);
			ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
			if (ruleDialogVCSch.isReady2Create()) {
				show(showType, 3, mirror_option);
			} else {
				show(showType, 2, mirror_option);
			}
			return;
		}
		else show(showType, step-1, mirror_option);
	}


	/**
	 * Dropping params forces step 1 to rebuild them on the next run; Escape hides the dialog
	 * without clearing them.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e) {
		params = null;
		setVisible(false);
	}


	/**
	 * Tests whether the step's container group is currently a child of jPanel1, not whether it is
	 * visible: grpBoxSAS for step 1 and grpBoxRemoteSAS for step 2. It returns false on step 3.
	 */
	private boolean isSASGroupVisible(){
		boolean flag = false;
		for(int i=0;i<jPanel1.getComponentCount();i++){
			if(step == 1&&jPanel1.getComponent(i) == grpBoxSAS){
				flag = true;
				break;
			}
			else if(step == 2&&jPanel1.getComponent(i) == grpBoxRemoteSAS){
				flag = true;
				break;
			}
		}
		return flag;
	}

	// Search BAS for SMS partition
	private long getSelectedSASUid(int LdLvId, int partIdx){
		//find the SAS uid
		Iterator i = parent.getCurrentDevice().SASs.values().iterator();
		// Matches on the extent's partition tag rather than its partition index, and returns the
		// first matching SAS uid, or 0 when none matches; it uses each SAS's cached extent list.
		while(i.hasNext()){
			DummySAS tempSAS = (DummySAS) i.next();
			for(int j=0;j<tempSAS.getBelongMediaExtent().size();j++){
				DummySASMediaExtent sasMEs = (DummySASMediaExtent) tempSAS.getBelongMediaExtent().get(j);
				if(sasMEs.getRealSASMediaExtent().getLdLvId()==LdLvId
						&& sasMEs.getRealSASMediaExtent().getPartitionTag()==partIdx){
					return tempSAS.getRealSAS().getSASUid();
				}
			}
		}
		return 0;
	}


	/**
	 * Handles every OK press. Step 1 checks the source and builds params, step 2 checks the remote
	 * target and adds row 1, and step 3 creates the pair.
	 */
	void createSAS_actionPerformed(ActionEvent e) {
		// The pair limit is checked before anything else on every step.
		if(parent.getCurrentDevice().SMPs.size() >= SMP_SYSTEM_LIMIT) {
			msg.showMessageDialog(
				parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit").replaceAll("#VP_LIMIT#", (String.valueOf(SMP_SYSTEM_LIMIT)))+"!",
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The container checks apply only when the container group is in jPanel1; outside step 1,
		// both check methods return values that let the step pass.
		if(isSASGroupVisible()&&!checkSASCreateInput()){
			msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_samePartition")+".",
					parent.getProperty("MessageTitleWarning"),JOptionPane.WARNING_MESSAGE);
			return;
		}

		if(isSASGroupVisible()&&SASPartitionPane.getSelectedIndex()==-1){
			msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_msg_1"),
					parent.getProperty("MessageTitleWarning"),JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Refuses a source partition that is already a SAS.
		if (checkSMSSelectedSAS()) {
			msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_AllocatedForSAS")+".", parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		long[][] List = null;
		if (showType == TYPE_CREATE_SMP || showType==TYPE_COPY_BAT) {
			if (step==1) {
				// params is cleared first, so a failed check leaves no half-built source from an
				// earlier attempt.
				this.params = null;
				Object smsldlvObj = SMSLDLVPane.listLd.getSelectedValue();
				Object sasldlvObj = SASLDLVPane.listLd.getSelectedValue();
				// Continues if either list has a selection; pressing a source volume also selects
				// it in the container list.
				if (smsldlvObj == null && sasldlvObj == null) {
					msg.showMessageDialog(parent.getProperty("RemoteReplication_Msg_chooseSourceVolumeFirst"),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
					return;
				}
				int sasldId = 0;
				int srcldId=0;
				if (smsldlvObj instanceof DummyLD) {
					DummyLD ld = (DummyLD)smsldlvObj;
					srcldId = ld.getId();
					List = ld.getRealLD().partitionData;
				}
				else if (smsldlvObj instanceof DummyLV) {
					DummyLV lv = (DummyLV)smsldlvObj;
					srcldId = lv.getId();
					List = lv.getRealLV().partitionData;
				}

				if (sasldlvObj instanceof DummyLD) {
					DummyLD ld = (DummyLD)sasldlvObj;
					sasldId = ld.getId();
				}
				else if (sasldlvObj instanceof DummyLV) {
					DummyLV lv = (DummyLV)sasldlvObj;
					sasldId = lv.getId();
				}

				DummySMS sms = null;
				// check if already destination SMS
				if(showType==TYPE_CREATE_SMP && (sms = parent.getCurrentDevice().getSMS(srcldId, SMSPartitionPane.getSelectedIndex())) != null && sms.isDestSMS()) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadyDestSMS"),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Check if already Snapshot Container
				if (isSASGroupVisible() && parent.getCurrentDevice().isSMSPart(sasldId, SASPartitionPane.getSelectedIndex())) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadySMS"),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Neither the source partition nor the container partition may already be assigned
				// to a remote device.
				if (parent.getCurrentDevice().realDevice.isLDAssignedRemote(srcldId, SMSPartitionPane.getSelectedIndex())) {
					msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_SourceVolumeAlreadyExported"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					return;
				}

				if (parent.getCurrentDevice().realDevice.isLDAssignedRemote(sasldId, SASPartitionPane.getSelectedIndex())) {
					msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_SourceContainerAlreadyExported"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Check if source SMS exists
				createSrcSMS = (parent.getCurrentDevice().getSMS(srcldId, SMSPartitionPane.getSelectedIndex()) == null);
				// Check if source Snapshot Container exists
				if (isSASGroupVisible())
					createSrcSAS = (parent.getCurrentDevice().getSAS(sasldId, SASPartitionPane.getSelectedIndex()) == null);
				else
					createSrcSAS = false;

				// An unpartitioned source always gets a new Snapshot Container
				if (!usedPart)
					createSrcSAS = true;

				// Save parameter
				if (!usedPart) {
					// An unused source volume 5 gives params {5,0,5,0}: container and source are
					// both partition 0, which createSMP later splits.
					this.params = new SMPParams(sasldId);
				}
				else if (createSrcSAS) {
					// A new container is built from the user's two selections.
					this.params = new SMPParams(sasldId, SASPartitionPane.getSelectedIndex(), srcldId, SMSPartitionPane.getSelectedIndex());
				}
				else {
					// find the source SAS
					DummySMS srcSMS = null;
					DummySAS sas = null;
					// When the source partition already has an SMS, the first extent of its SAS
					// gives the container, so the existing container is reused.
					if((srcSMS = parent.getCurrentDevice().getSMS(srcldId, SMSPartitionPane.getSelectedIndex())) != null) {
						sas = parent.getCurrentDevice().getSAS(srcSMS.getRealSMS().getSASUid());
						if (sas != null) {
							int sasld = 0;
							int sasldpart = 0;
							DummySASMediaExtent dMe = (DummySASMediaExtent)sas.getBelongMediaExtent().get(0);
							sasld = dMe.getRealSASMediaExtent().getLdLvId();
							sasldpart = dMe.getRealSASMediaExtent().getPartitionIndex();

							this.params = new SMPParams(sasld, sasldpart, srcldId, SMSPartitionPane.getSelectedIndex());
						}
					}
					else if(sasPart0Exist){
						// When partition 0 of the source volume is already a SAS, that partition
						// becomes the container.
						this.params = new SMPParams(srcldId, 0, srcldId, SMSPartitionPane.getSelectedIndex());
					}
					else {
						this.params = new SMPParams(sasldId, SASPartitionPane.getSelectedIndex(), srcldId, SMSPartitionPane.getSelectedIndex());
					}
				}

				//check the source
				if(!createSrcSAS&&	this.params.getStatus()== SMPParams.STATUS_SAS_2_SMALL){
					// The size check is skipped when a new container will be created; only a
					// reused container can be refused as too small.
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SASPartSize2Small")+" .", parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params=null;
					return;
				}

				// Each status check shows its own warning, clears params and stays on step 1.
				if(this.params.getStatus()==SMPParams.STATUS_SAS_ALREADY_SMS){
					msg.showMessageDialog(parent.getProperty("configSnapshot_createSASUsingSMS")+" .", parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params=null;
					return;
				}
				if(this.params.getStatus()==SMPParams.STATUS_SRC_SHUTDOWN){
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown")+" .", parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params=null;
					return;
				}
				if(this.params.getStatus()==SMPParams.STATUS_SAS_SHUTDOWN){
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SASLdLvShutdown")+" .", parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params=null;
					return;
				}

				if (isSASGroupVisible() && this.params.getStatus()== SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame")+" .", parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params=null;
					return;
				}

				if (this.params.getStatus()== SMPParams.STATUS_SRC_SAS_PART_MAPPED) {
					msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_PartMapped")+" .", parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params=null;
					return;
				}

				// The mirror path moves to step 2 at once. The copy path first asks for
				// confirmation when source and container are the same partition, because createSMP
				// will split it, and stays on step 1 if the answer is No.
				int[][] vals = params.getParams();
				if (mirror_option==1) {
					show(showType, 2, mirror_option);
				}
				else {
					// source part and sas part are the same
					if (vals[0][0] == vals[0][2] && vals[0][1] == vals[0][3]) {
						if (msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_NeedSplitConfirm")+" ?", parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION) == 0) {
							show(showType, 2, mirror_option);
						}
					}
					else{
						show(showType, 2, mirror_option);
					}
				}
			}
			else if (step==2) {
				// For a copy from a BAT, the source SMS is always created.
				if (showType == TYPE_COPY_BAT)
					createSrcSMS = true;

				selectedRemoteDeviceID="";
				int destSMSldId=0;
				int sasldId = 0;
				long srcSize = 0;
				long destSize = 0;
				int destSMSPartIdx = 0;
				int destSASPartIdx = 0;
				Device device = parent.getCurrentDevice().realDevice;
				ArrayList meList = device.dataManager.getEIObjects(41);
				RemoteMediaExtent remoteMe = null;
				// The selected row is resolved once here and again in the null test below; both
				// calls return the same extent.
				remoteMe = getSelectedRemoteME();
				if(getSelectedRemoteME()==null){
					msg.showMessageDialog(parent.getProperty("RemoteReplication_Msg_chooseRemoteMediaFirst"),parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Refuses an extent that is already an SMS.
				selectedRemoteDeviceID=Integer.toString(remoteMe.getDeviceUid());
				if( remoteMe.isSMS() ){
					msg.showMessageDialog(parent.getProperty("RemoteDiskPane_Msg_AlreadySMS") + " !", parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Only a non-zero partition can be a target; partition 0 falls through to the
				// warning at the end of this step.
				if(remoteMe.getPartIdx() !=0){
					destSMSldId=remoteMe.getLogicalVolumeID();
					destSMSPartIdx=remoteMe.getPartIdx();
					destSize = remoteMe.getCapacity();

					//find the SAS
					boolean foundTargetSAS=false;
					// Takes the first extent with the same logical volume id and partition 0 as
					// the target container, and accepts it only when the device reports that
					// partition as a SAS partition.
					for(Iterator list=meList.iterator();list.hasNext();){
						remoteMe=(RemoteMediaExtent)list.next();
						if(remoteMe.getLogicalVolumeID()==destSMSldId && remoteMe.getPartIdx()==0){
							sasldId=remoteMe.getLogicalVolumeID();
							destSASPartIdx=remoteMe.getPartIdx();
							if (parent.getCurrentDevice().isSASPartition(sasldId, destSASPartIdx)){
								foundTargetSAS=true;
							}
							break;
						}
					}
					if(!foundTargetSAS){
						msg.showMessageDialog("Can not find suitable Snapshot Container!",parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
						return;
					}

					// The source size is read from the local volume's partitionData, using the
					// source ids recorded at step 1.
					Object src = parent.getCurrentDevice().getLd(params.getSrcLdLvId());
					if (src == null)
						src = parent.getCurrentDevice().getLv(params.getSrcLdLvId());
					if (src instanceof DummyLD) {
						DummyLD ld = (DummyLD)src;
						srcSize = ld.getRealLD().partitionData[params.getSrcPartIdx()][1];
					}
					else if (src instanceof DummyLV) {
						DummyLV lv = (DummyLV)src;
						srcSize = lv.getRealLV().partitionData[params.getSrcPartIdx()][1];
					}

					// Check source SMS size and destination SMS size
					int[][] vals = params.getParams();
					// When a new container will be split out of the source partition, the source
					// shrinks by 512, so a 2048 source is compared as 1536.
					if (vals[0][0] == vals[0][2] && vals[0][1] == vals[0][3] && createSrcSAS)
						srcSize = srcSize - vc_container;

					// The remote target must be at least as large as the remaining source.
					if (destSize < srcSize) {
						msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge")+" !",parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
						return;
					}

					int code = 0;
					// setDestParams stores row 1 only on STATUS_OK; any other code is mapped to
					// its warning text, and the wizard stays on step 2.
					code = params.setDestParams(sasldId, destSASPartIdx, destSMSldId, destSMSPartIdx);
					String ret = "";
					if (code == SMPParams.STATUS_ALREADY_TARGET_SMS)
						ret = parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
					else if (code==SMPParams.STATUS_SAS_2_SMALL)
						ret = parent.getProperty("SplitMirror_Msg_SASPartSize2Small") + " .";
					else if (code == SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV)
						ret = parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame");
					else if (code == SMPParams.STATUS_DEST_SHUTDOWN)
						ret = parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown")+ " .";
					else if (code == SMPParams.STATUS_SAS_SHUTDOWN)
						ret = parent.getProperty("SplitMirror_Msg_SASLdLvShutdown")+ " .";
					else if (code == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SAS)
						ret = parent.getProperty("SplitMirror_Msg_DestSASSameAsSrc");
					else if (code == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SMS)
						ret = parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrc");
					else if (code == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SMS)
						ret = parent.getProperty("SplitMirror_Msg_DestSASSameAsSrcSMS");
					else if (code == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SAS)
						ret = parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrcSAS");
					else if (code==SMPParams.STATUS_SRC_PART_MAPPED)
						ret = parent.getProperty("SplitMirror_Msg_PartMapped")+" !";
					else if (code==SMPParams.STATUS_SRC_SAS_PART_MAPPED)
						ret = parent.getProperty("SplitMirror_Msg_PartMapped")+" !";
					else if (code==SMPParams.STATUS_ALREADY_TARGET_SMS)
						ret = parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
					else if (code == SMPParams.STATUS_SAS_ALREADY_SMS)
						ret = parent.getProperty("configSnapshot_createSASUsingSMS");
					else if (code == SMPParams.STATUS_DEST_ALREADY_SRC)
						ret = parent.getProperty("configSnapshot_createTargetUsingSrc");

					if (code != SMPParams.STATUS_OK) {
						msg.showMessageDialog(ret,parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
						return;
					}

					// A target SMS is created later only when the device has none for the target
					// volume and partition.
					createTargetSMS = (parent.getCurrentDevice().getSMS(destSMSldId, destSMSPartIdx) == null);
					// Check params
					int[][] params = this.params.getParams();
					DummySMS[] newSMS = new DummySMS[params.length];
					// For each side whose SMS already exists, the source SMS is asked whether
					// createPairAndSync is allowed for this mirror option before the wizard moves
					// on.
					for(int p=0; p<params.length; p++) {
						Object volObj = null;

						volObj = parent.getCurrentDevice().getLd(params[p][0]);
						if (volObj == null)
							volObj = parent.getCurrentDevice().getLv(params[p][0]);

						// SMS already exists
						if (0==p && !createSrcSMS || 1==p && !createTargetSMS){
							newSMS[p] = parent.getCurrentDevice().getSMS(params[p][2], params[p][3]);
							DummySMP newSMP = null;

							// check if the SMP can still be created
							if (newSMS[0] != null) {
								// if SMP exist, then
								if ((newSMP = newSMS[0].getSMP()) != null) {
									// When the source SMS already belongs to a pair, status 1 is
									// refused with its own message.
									int status = newSMS[0].canDoOp("createPairAndSync", mirror_option);
										if (status==1) {
											msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_CrateVMFailed")+" !",parent.getProperty("MessageTitleWarning"),JOptionPane.WARNING_MESSAGE);
											return;
										}
								}

								// Status 2 means the pair limit and status 3 the destination
								// limit. Any non-zero status stops the step, and other codes give
								// no message.
								int status = newSMS[0].canDoOp("createPairAndSync", mirror_option);
								if (status != 0) {
									switch (status) {
										case 2 : // mirror pair limit
											msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit").replaceAll("#VP_LIMIT#", (String.valueOf(SMP_SYSTEM_LIMIT)))+"!",parent.getProperty("MessageTitleWarning"),JOptionPane.WARNING_MESSAGE);
											break;
										case 3 : // destination ld has reached the pair limit
											msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_DestSMSCountReachedLimit"),parent.getProperty("MessageTitleWarning"),JOptionPane.WARNING_MESSAGE);
											break;
									}
									return;
								}
							}
						}
					}

					// The mirror path goes straight to the summary.
					if (mirror_option == 1)
						show(showType, 3, mirror_option);

					else {
						// For a copy whose target container and target partition coincide, the
						// split must be confirmed first; answering No leaves the wizard on step 2.
						if (vals[1][0] == vals[1][2] && vals[1][1] == vals[1][3]) {
							if (msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_NeedSplitConfirm")+" ?", parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION) == 0) {
								// For a scheduled copy, the schedule dialog opens first, starting
								// one minute from now; only a ready schedule reaches the summary.
								if (rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer) {
									setVisible(false);
									Calendar cal = Calendar.getInstance();
									cal.add(Calendar.MINUTE, 1);
									ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
									if (ruleDialogVCSch.isReady2Create()) {
										show(showType, 3, mirror_option);
									} else {
										show(showType, 2, mirror_option);
									}
								}
								else
									show(showType, 3, mirror_option);
							}
						}
						else {
							if (rbutCopy[1].isSelected() && parent.getCurrentDevice().connectedNdmpServer) {
								setVisible(false);
								Calendar cal = Calendar.getInstance();
								cal.add(Calendar.MINUTE, 1);
								ruleDialogVCSch.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
								if (ruleDialogVCSch.isReady2Create()) {
									show(showType, 3, mirror_option);
								} else {
									show(showType, 2, mirror_option);
								}
							}
							else
								show(showType, 3, mirror_option);
						}
					}
				}
				else{
					// Reached when the chosen remote extent is partition 0.
					msg.showMessageDialog("You should select a prtition that was not a Snapshot Container!",parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
				}
			}
			else if (step==3) {
				// A scheduled copy creates the pair with actMode 1, so no copy starts now. The
				// pair id then goes to the schedule dialog, and the schedule is added after the
				// device's pair list is refreshed.
				if (parent.getCurrentDevice().connectedNdmpServer && this.rbutCopy[1].isSelected()) {
					parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSAS"));
					(new SwingWorker() {
						public Object construct() {

							try {
								SMP dSMP;
								// createSMP runs on the worker thread because it sleeps while
								// waiting for the device; the freeze dialog is hidden when it
								// ends, whether or not it succeeded.
								if ( (dSMP = createSMP(1, priorityComboBox.getSelectedIndex(), txtFildName.getText(), mirror_option, chkEnableInitCopy.isSelected(), chkAsyncVolumeMirror.isSelected())) != null ) {
									ruleDialogVCSch.setTargetSMP(dSMP.getSMPIdString());

									try {
										parent.getCurrentDevice().initDummySMP();
									}catch(Exception ee){ee.printStackTrace();}
									ruleDialogVCSch.doAddSchedule();
								}
							}
							catch(Exception e) {e.printStackTrace();}

							parent.m_freezeDlg.setVisible(false);

							return this;
						}
					}).start();
					parent.m_freezeDlg.setVisible(true);
				}
				else {
					parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSAS"));
					(new SwingWorker() {
						public Object construct() {

							try {
								// An immediate creation uses actMode 0, so createSMP starts the
								// mirroring or copying itself.
								createSMP(0, priorityComboBox.getSelectedIndex(), txtFildName.getText(), mirror_option, chkEnableInitCopy.isSelected(), chkAsyncVolumeMirror.isSelected());
							}
							catch(Exception e) {e.printStackTrace();}

							parent.m_freezeDlg.setVisible(false);

							return this;
						}
					}).start();
					parent.m_freezeDlg.setVisible(true);
				}

				// The wizard is hidden once the creation has been handed to the worker.
				setVisible(false);
			}
		}
	}

	// Returns false when the source and the container are the same partition
	boolean checkSASCreateInput(){
		// Only step 1 compares, and only when both selections are LDs or both are LVs; a mixed
		// pair or any other step passes.
		if(step == 1){
			Object smsObj = SMSLDLVPane.listLd.getSelectedValue();
			Object sasObj = SASLDLVPane.listLd.getSelectedValue();
			if(sasObj instanceof DummyLD && smsObj instanceof DummyLD){
				DummyLD targetLd = (DummyLD)sasObj;
				DummyLD sourceLd = (DummyLD)smsObj;
				if(targetLd.getId() == sourceLd.getId()&&SMSPartitionPane.getSelectedIndex()==SASPartitionPane.getSelectedIndex())
					return false;
			}
			if(sasObj instanceof DummyLV && smsObj instanceof DummyLV){
				DummyLV targetLv = (DummyLV)sasObj;
				DummyLV sourceLv = (DummyLV)smsObj;
				if(targetLv.getId() == sourceLv.getId()&&SMSPartitionPane.getSelectedIndex()==SASPartitionPane.getSelectedIndex())
					return false;
			}
		}
		return true;
	}

	boolean checkSMSSelectedSAS() {
		// Outside step 1 this always returns false.
		if (step==1) {
			return SMSPartitionPane.getIsSAS(SMSPartitionPane.getSelectedIndex());
		}
		else if (step==2) {
			return false;
		}
		return false;
	}


	// Check if the selected container partition is already a SAS
	boolean checkSASSelectedSAS() {
		if (step==1) {
			return SASPartitionPane.getIsSAS(SASPartitionPane.getSelectedIndex());
		}
		else if (step==2) {
			return false;
		}
		return false;
	}

	/**
	 * Reads the localized texts again; the priority box is refilled, which moves its selection
	 * back to the first entry.
	 */
	public void setText() {
		rbutCopy[0].setText(parent.getProperty("SplitMirror_RadioImmediate"));
		rbutCopy[1].setText(parent.getProperty("SplitMirror_RadioSchedule"));
		labPriority.setText(parent.getProperty("SplitMirror_LabelPriority")+" :");
		labName.setText(parent.getProperty("SplitMirror_LabelName")+" :");
		chkEnableInitCopy.setText(parent.getProperty("SplitMirror_ChkBoxEnableInitCopy"));
		priorityComboBox.setText();
	}

	/**
	 * One JLabel is reused for every cell of both lists. It shows the id, an assignment tag,
	 * getRaidLvString for LDs, and the size followed by the MB unit label.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer{
		public Component getListCellRendererComponent(JList list, Object value,int index, boolean isSelected, boolean cellHasFocus) {
			if(value != null){
				if (value instanceof DummyLD) {
					DummyLD ld = (DummyLD)value;
					// For an LD with assignment by controller role, the tag is (P) or (S) when not
					// assigning by location, and (A) or (B) when assigning by location. getAssign
					// 0 picks the first letter; without role assignment the tag is left out.
					String assign = "";
					if (!parent.getCurrentDevice().isAssignByLocation()) {
						if (parent.getCurrentDevice().isAssignByCtlrRole()){
							assign = (ld.getAssign()==0)?"(P), ":"(S), ";
						}
						else {
							assign = "";
						}
					}
					else {
						if (parent.getCurrentDevice().isAssignByCtlrRole()){
							assign = (ld.getAssign()==0)?"(A), ":"(B), ";
						}
						else {
							assign = "";
						}
					}
					this.setText(parent.getProperty("IdLabel")+": "+ld.getIdString()+", "+assign+ld.getRaidLvString()+
							", "+parent.getProperty("SizeLabel")+": "+ld.getSize()+parent.getProperty("SizeUnitLabel_MB"));
				}
				else if (value instanceof DummyLV) {
					DummyLV lv = (DummyLV)value;
					String assign = "";
					// For an LV the location test is reversed: by location gives (P) or (S),
					// otherwise (A) or (B).
					if (parent.getCurrentDevice().isAssignByLocation()) {
						if (parent.getCurrentDevice().isAssignByCtlrRole()){
							assign = (lv.getAssign()==0)?"(P), ":"(S), ";
						}
						else {
							assign = "";
						}
					}
					else {
						if (parent.getCurrentDevice().isAssignByCtlrRole()){
							assign = (lv.getAssign()==0)?"(A), ":"(B), ";
						}
						else {
							assign = "";
						}
					}
					this.setText(parent.getProperty("IdLabel")+": "+lv.getIdString()+", "+assign+parent.getProperty("SizeLabel")+": "+lv.getSize()+parent.getProperty("SizeUnitLabel_MB"));
				}
			}
			// A selected cell is bold, opaque and in the selected colours; an unselected one takes
			// the source list's colours and keeps whatever opacity was last set.
			if(isSelected){
				if(value instanceof DummyLD){
					this.setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
				}else if(value instanceof DummyLV){
					this.setIcon(parent.getImageIcon("logicalVolumeListSelectedIcon"));
				}
				this.setFont(this.getFont().deriveFont(Font.BOLD));
				this.setOpaque(true);
				this.setBackground(MainFrame.selectedBackground);
				this.setForeground(MainFrame.selectedForeground);
			}
			else{
				if(value instanceof DummyLD){
					this.setIcon(parent.getImageIcon("logicalDriveListIcon"));
				}
				else if (value instanceof DummyLV) {
					this.setIcon(parent.getImageIcon("logicalVolumeListIcon"));
				}
				this.setBackground(SMSLDLVPane.listLd.getBackground());
				this.setForeground(SMSLDLVPane.listLd.getForeground());
				this.setFont(this.getFont().deriveFont(Font.PLAIN));
			}
			return this;
		}
	}

	class MouseListenerOnSMSLdLv extends MouseInputAdapter{
		/**
		 * Handles presses on the source list: it resets the panel, shows the pressed volume's
		 * partitions and pre-selects the same volume as the container.
		 */
		public void mousePressed(MouseEvent e) {
			// Clear all panels first
			if (grpBoxSAS.isVisible())
				jPanel1.remove(grpBoxSAS);
			// The groups are removed before the option bar is added again, so the bar always ends
			// up last in jPanel1.
			if (grpBoxRemoteSAS.isVisible())
				jPanel1.remove(grpBoxRemoteSAS);
			if (jPanelOption.isVisible())
				jPanel1.remove(jPanelOption);
			jPanel1.add(jPanelOption, null);

			JList table=(JList)e.getSource();
			// Only the left button changes the selection panels; other buttons just validate and
			// repaint.
			if(e.getButton()==e.BUTTON1){
				if(table.getSelectedIndex()<0){
					return;
				}

				// Stays {0, 0} unless partition 0 of the pressed volume already has an SMS, in
				// which case it holds the container's volume id and partition.
				int[] sasLdLvInfo = new int[2];
				if(table.getSelectedIndex()>=0&&step==1){
					if(table.getSelectedValue() instanceof DummyLD){
						DummyLD ld = (DummyLD)table.getSelectedValue();
						// The source view starts on partition 0, and the container list and view
						// switch to the same volume.
						SMSPartitionPane.setPartition(ld);
						SMSPartitionPane.setModifiable(1);
						SMSPartitionPane.setSelectedIndex(0);
						SASLDLVPane.setVisible(true);
						SASLDLVPane.setSelectedLdLv(ld);
						SASPartitionPane.setPartition(ld);
						if(parent.getCurrentDevice().getSMS(ld.getRealLD().getId(), 0) != null){
							sasLdLvInfo = parent.getCurrentDevice().getSASInfoBySMSPartition(ld.getRealLD().getId(), 0);
						}
						SASPartitionPane.setSelectedIndex(sasLdLvInfo[1]);
						cboxPane.setVisible(false);
					}
					else if (table.getSelectedValue() instanceof DummyLV) {
						DummyLV lv = (DummyLV)table.getSelectedValue();
						SMSPartitionPane.setPartition(lv);
						SMSPartitionPane.setModifiable(1);
						SMSPartitionPane.setSelectedIndex(0);
						SASLDLVPane.setVisible(true);
						SASLDLVPane.setSelectedLdLv(lv);
						SASPartitionPane.setPartition(lv);
						if(parent.getCurrentDevice().getSMS(lv.getRealLV().getId(), 0) != null){
							sasLdLvInfo = parent.getCurrentDevice().getSASInfoBySMSPartition(lv.getRealLV().getId(), 0);
						}
						SASPartitionPane.setSelectedIndex(sasLdLvInfo[1]);
						cboxPane.setVisible(false);
					}
					// The container view moves to another volume only when both the container id
					// and the partition are non-zero.
					if(sasLdLvInfo[0] != 0 && sasLdLvInfo[1] != 0){
						Object sasLdLv = null;
						sasLdLv = parent.getCurrentDevice().getLd(sasLdLvInfo[0]);
						if (sasLdLv == null)
							sasLdLv = parent.getCurrentDevice().getLv(sasLdLvInfo[0]);
						if(sasLdLv != null) {
							SASLDLVPane.setSelectedLdLv(sasLdLv);
							SASPartitionPane.setPartition(sasLdLv);
							SASPartitionPane.setSelectedIndex(sasLdLvInfo[1]);
						}
					}
					SMSPartitionPane.revalidate();
					SMSPartitionPane.repaint();
					SMSPartitionPane.setVisible(true);
					SMSPartitionPane.setModifiable(1);
					SASPartitionPane.revalidate();
					SASPartitionPane.repaint();
					SASPartitionPane.setVisible(true);
					SASPartitionPane.setModifiable(1);

					// The partition views removed by reInitLdLvListModel are put back into their
					// panes here.
					sasPane.add(SASPartitionPane,null);
					sasPane.revalidate();
					sasPane.repaint();

					grpBoxSMS.add(SMSPartitionPane,null);
					grpBoxSMS.revalidate();
					grpBoxSMS.repaint();
					SMSLDLVPane.repaint();
				}
				pack();
			}
			validate();
			repaint();
		}
	}


	class MouseListenerOnSASLdLv extends MouseInputAdapter{
		/**
		 * Handles presses on the container list: it shows the pressed volume's partitions with
		 * partition 0 selected and enables OK.
		 */
		public void mousePressed(MouseEvent e) {

			JList table=(JList)e.getSource();
			// A press with nothing selected selects the first row, so the partition view always
			// has a volume.
			if(table.getSelectedIndex()<0){
				table.setSelectedIndex(0);
			}
			if(e.getButton()==e.BUTTON1){
				if(table.getSelectedIndex()>=0&&step==1){
					if(table.getSelectedValue() instanceof DummyLD){
						DummyLD ld = (DummyLD)table.getSelectedValue();
						SASPartitionPane.setPartition(ld);
						SASPartitionPane.setModifiable(1);
						SASPartitionPane.setSelectedIndex(0);
						jButtonOK.setEnabled(true);
					}
					else if (table.getSelectedValue() instanceof DummyLV) {
						DummyLV lv = (DummyLV)table.getSelectedValue();
						SASPartitionPane.setPartition(lv);
						SASPartitionPane.setModifiable(1);
						SASPartitionPane.setSelectedIndex(0);
						jButtonOK.setEnabled(true);
					}
					SASPartitionPane.revalidate();
					SASPartitionPane.repaint();
					SASPartitionPane.setVisible(true);
					SASPartitionPane.setModifiable(1);

					sasPane.add(SASPartitionPane,null);
					sasPane.revalidate();
					sasPane.repaint();
				}
				pack();
			}
			validate();
			repaint();
		}
	}


	// Get params for SMP creation, Source and Target parts are selected by user manually
	class SMPParams {
		/**
		 * Source and destination ids start at 0 and partition indexes at -1 until a constructor or
		 * setDestParams sets them.
		 */
		int srcSasLdLvId = 0;
		int srcSasPartIdx = -1;
		int srcLdLvId = 0;
		int srcPartIdx = -1;
		long srcMediaId = 0;
		long srcSASUid = 0;
		int destSasLdLvId = 0;
		int destSasPartIdx = -1;
		int destLdLvId = 0;
		int destPartIdx = -1;
		/**
		 * Two rows of four: row 0 is the source and row 1 the destination, each {container id,
		 * container partition, volume id, partition}; row 1 stays zero until setDestParams
		 * succeeds.
		 */
		int[][] params;

		/**
		 * Status codes shared by the constructors and setDestParams; createSAS_actionPerformed
		 * maps each one to a warning.
		 */
		final static int STATUS_OK = 0;
		final static int STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV = 1;
		final static int STATUS_DEST_SAS_SAME_AS_SRC_SAS = 2;
		final static int STATUS_DEST_SMS_SAME_AS_SRC_SMS = 3;
		final static int STATUS_DEST_SAS_SAME_AS_SRC_SMS = 4;
		final static int STATUS_DEST_SMS_SAME_AS_SRC_SAS = 5;
		final static int STATUS_SRC_PART_MAPPED = 6;
		final static int STATUS_SRC_SAS_PART_MAPPED = 7;
		final static int STATUS_ALREADY_TARGET_SMS = 8;
		final static int STATUS_SRC_SHUTDOWN = 9;
		final static int STATUS_DEST_SHUTDOWN = 10;
		final static int STATUS_SAS_SHUTDOWN = 11;
		final static int STATUS_SAS_ALREADY_SMS = 12;
		final static int STATUS_DEST_ALREADY_SRC = 13;
		final static int STATUS_SAS_2_SMALL = 14;

		/**
		 * In the constructors, every check may overwrite this field, so the last failing check
		 * wins.
		 */
		int status =  STATUS_OK;
		/**
		 * Uses one volume as both container and source at partition 0, and checks only whether
		 * that volume is shut down.
		 */
		SMPParams(int ldlvId) {
			params = new int[2][4];
			// default params, source SAS, source SMS
			params[0][0] = srcSasLdLvId = ldlvId;
			params[0][1] = srcSasPartIdx = 0;
			params[0][2] = srcLdLvId = ldlvId;
			params[0][3] = srcPartIdx = 0;

			// check if source is shutdown
			Object ldlvObj = null;
			ldlvObj = parent.getCurrentDevice().getLd(ldlvId);
			if (ldlvObj == null)
				ldlvObj = parent.getCurrentDevice().getLv(ldlvId);
			if (ldlvObj != null) {
				if (ldlvObj instanceof DummyLD) {
					if (((DummyLD)ldlvObj).isShutdown())
						status = STATUS_SRC_SHUTDOWN;
				}
				else if (ldlvObj instanceof DummyLV) {
					if (((DummyLV)ldlvObj).isShutdown())
						status = STATUS_SRC_SHUTDOWN;
				}
			}

		}

		// Source taken from an existing BAT
		SMPParams(int srcSasLdLvId, int srcSasPartIdx, long srcMediaId) {
			// Builds the source from a BAT's container, with the source volume and partition set
			// to -1. Checks for a mapped container, a container that is already an SMS and a
			// shut-down container run in that order, and the last failure wins.
			params = new int[2][4];
			// default params, source SAS, source SMS
			this.srcMediaId = srcMediaId;
			params[0][0] = this.srcSasLdLvId = srcSasLdLvId;
			params[0][1] = this.srcSasPartIdx = srcSasPartIdx;
			params[0][2] = srcLdLvId = -1;
			params[0][3] = srcPartIdx = -1;

			// check if source SAS is mapped
			if (parent.getCurrentDevice().isBASMapped(srcSasLdLvId, srcSasPartIdx)) {
				status = STATUS_SRC_SAS_PART_MAPPED;
			}

			if (parent.getCurrentDevice().getSMS(srcSasLdLvId, srcSasPartIdx) != null)
				status = STATUS_SAS_ALREADY_SMS;

			// check if source is shutdown
			Object ldlvObj = null;
			ldlvObj = parent.getCurrentDevice().getLd(srcSasLdLvId);
			if (ldlvObj == null)
				ldlvObj = parent.getCurrentDevice().getLv(srcSasLdLvId);
			if (ldlvObj != null) {
				if (ldlvObj instanceof DummyLD) {
					if (((DummyLD)ldlvObj).isShutdown())
						status = STATUS_SAS_SHUTDOWN;
				}
				else if (ldlvObj instanceof DummyLV) {
					if (((DummyLV)ldlvObj).isShutdown())
						status = STATUS_SAS_SHUTDOWN;
				}
			}

		}


		/**
		 * Checks run in this order: different volumes on the mirror path, container mapped,
		 * container already an SMS, container shut down, container smaller than 512, source shut
		 * down. A shut-down source with a container of size 300 ends with STATUS_SRC_SHUTDOWN.
		 */
		SMPParams(int srcSasLdLvId, int srcSasPartIdx, int srcLdLvId, int srcPartIdx) {
			params = new int[2][4];
			// default params, source SAS, source SMS
			params[0][0] = this.srcSasLdLvId = srcSasLdLvId;
			params[0][1] = this.srcSasPartIdx = srcSasPartIdx;
			params[0][2] = this.srcLdLvId = srcLdLvId;
			params[0][3] = this.srcPartIdx = srcPartIdx;

			// check if source SAS is the same as SMS or not
			if (mirror_option == 1 ) {	// For VM, LD is the same
				if(srcSasLdLvId!=srcLdLvId)
					status = STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV;
			}

			// check if source SAS is mapped
			if (parent.getCurrentDevice().isBASMapped(srcSasLdLvId, srcSasPartIdx)) {
				status = STATUS_SRC_SAS_PART_MAPPED;
			}
			if(parent.getCurrentDevice().getSMS(srcSasLdLvId, srcSasPartIdx)!=null)
				status = STATUS_SAS_ALREADY_SMS;

			Object sasldlvObj = null, srcldlvObj = null;
			sasldlvObj = parent.getCurrentDevice().getLd(srcSasLdLvId);
			if (sasldlvObj == null)
				sasldlvObj = parent.getCurrentDevice().getLv(srcSasLdLvId);
			if (sasldlvObj != null) {
				if (sasldlvObj instanceof DummyLD) {
					if (((DummyLD)sasldlvObj).isShutdown())
						status = STATUS_SAS_SHUTDOWN;
					// partitionData column 1 is compared with 512, so a container partition of
					// size 300 gives STATUS_SAS_2_SMALL.
					if (((DummyLD)sasldlvObj).getRealLD().partitionData[srcSasPartIdx][1] < (long)(vc_container))
						status = STATUS_SAS_2_SMALL;
				}
				else if (sasldlvObj instanceof DummyLV) {
					if (((DummyLV)sasldlvObj).isShutdown())
						status = STATUS_SAS_SHUTDOWN;
					if (((DummyLV)sasldlvObj).getRealLV().partitionData[srcSasPartIdx][1] < (long)(vc_container))
						status = STATUS_SAS_2_SMALL;
				}
			}

			// check if source is shutdown
			srcldlvObj = parent.getCurrentDevice().getLd(srcLdLvId);
			if (srcldlvObj == null)
				srcldlvObj = parent.getCurrentDevice().getLv(srcLdLvId);
			if (srcldlvObj != null) {
				if (srcldlvObj instanceof DummyLD) {
					if (((DummyLD)srcldlvObj).isShutdown())
						status = STATUS_SRC_SHUTDOWN;
				}
				else if (srcldlvObj instanceof DummyLV) {
					if (((DummyLV)srcldlvObj).isShutdown())
						status = STATUS_SRC_SHUTDOWN;
				}
			}
		}

		// Return status code
		int getStatus() {
			return status;
		}

		int getSrcLdLvId() { return srcLdLvId;}

		int getSrcPartIdx() { return srcPartIdx;}

		int getSrcSasPartId() { return srcSasPartIdx;}

		// Called after source check
		int setDestParams(int destSasLdLvId, int destSasPartIdx, int destLdLvId, int destPartIdx) {
			// Unlike the constructors, this returns at the first failed check; only a full pass
			// writes row 1 and returns STATUS_OK.
			DummySMS sms = null;
			if ((sms = parent.getCurrentDevice().getSMS(destLdLvId, destPartIdx)) != null && sms.isDestSMS())
				return STATUS_ALREADY_TARGET_SMS;
			if ((sms = parent.getCurrentDevice().getSMS(destLdLvId, destPartIdx)) != null && sms.isSrcSMS())
				return STATUS_DEST_ALREADY_SRC;

			// The container-mapped check runs only while the step's container group is in jPanel1.
			if (isSASGroupVisible() && parent.getCurrentDevice().isBASMapped(destSasLdLvId, destSasPartIdx))
				return STATUS_SRC_SAS_PART_MAPPED;
			if (parent.getCurrentDevice().isBASMapped(destLdLvId, destPartIdx))
				return STATUS_SRC_PART_MAPPED;

			if(parent.getCurrentDevice().getSMS(destSasLdLvId, destSasPartIdx)!=null)
				return STATUS_SAS_ALREADY_SMS;

			// check if the destination container is shutdown or too small
			Object destSasldlvObj = null,destldlvObj=null,srcldlvObj=null;
			destSasldlvObj = parent.getCurrentDevice().getLd(destSasLdLvId);
			if (destSasldlvObj == null)
				destSasldlvObj = parent.getCurrentDevice().getLv(destSasLdLvId);

			if (destSasldlvObj != null && destSasldlvObj instanceof DummyLD) {
				DummyLD ld = (DummyLD)destSasldlvObj;
				if (ld.isShutdown())
					return STATUS_SAS_SHUTDOWN;
				// Here the size comes from the volume's partition list rather than from
				// partitionData.
				if(((Long)ld.partition.get(destSasPartIdx)) < (long)(vc_container) )
					return STATUS_SAS_2_SMALL;
			}
			else if (destSasldlvObj != null && destSasldlvObj instanceof DummyLV) {
				DummyLV lv = (DummyLV)destSasldlvObj;
				if (lv.isShutdown())
					return STATUS_SAS_SHUTDOWN;
				if(	 ((Long)lv.partition.get(destSasPartIdx)).longValue() < (long)(vc_container))
					return STATUS_SAS_2_SMALL;
			}

			destldlvObj = parent.getCurrentDevice().getLd(destLdLvId);
			if (destldlvObj == null)
				destldlvObj = parent.getCurrentDevice().getLv(destLdLvId);

			if (destldlvObj != null && destldlvObj instanceof DummyLD) {
				DummyLD ld = (DummyLD)destldlvObj;
				if (ld.isShutdown())
					return STATUS_DEST_SHUTDOWN;
			}
			else if (destldlvObj != null && destldlvObj instanceof DummyLV) {
				DummyLV lv = (DummyLV)destldlvObj;
				if (lv.isShutdown())
					return STATUS_DEST_SHUTDOWN;
			}

			params[1][0] = this.destSasLdLvId = destSasLdLvId;
			params[1][1] = this.destSasPartIdx = destSasPartIdx;
			params[1][2] = this.destLdLvId = destLdLvId;
			params[1][3] = this.destPartIdx = destPartIdx;
			return STATUS_OK;
		}

		/**
		 * Returns the live array, not a copy, so a caller that writes to it changes this object.
		 */
		int[][] getParams() { return params;}
	}

	// Choose source part by row
	class MouseListenerOnSMSPartition extends MouseInputAdapter{
		/**
		 * Recomputes usedPart and sasPart0Exist for the selected source volume, then shows the
		 * container group only when the choice needs one.
		 */
		public void mouseClicked(MouseEvent e) {
			usedPart = false; // reset
			sasPart0Exist = false;

			if(step == 1&&SMSLDLVPane.listLd.getSelectedIndex()>=0){
				Object ldlvObj1 = SMSLDLVPane.listLd.getSelectedValue();
				if (ldlvObj1 instanceof DummyLD) {
					DummyLD ld = (DummyLD)ldlvObj1;
					// usedPart is true when the volume has more than one partition, or when
					// isPartitionMapped, isPartitionSASorBAS or isPartSMS is true for its
					// partition; a single partition with none of these leaves it false.
					usedPart = ld.getRealLD().partitionData.length > 1;
					for(int i=0;i<ld.getRealLD().partitionData.length;i++){
						if(usedPart||ld.isPartitionMapped(i)||ld.isPartitionSASorBAS(i)||ld.isPartSMS(i)){
							usedPart = true;
							break;
						}
					}
					// check if SAS exists
					if (SMSPartitionPane.getIsSAS(0) == true)
						sasPart0Exist = true;

				}
				else if (ldlvObj1 instanceof DummyLV) {
					DummyLV lv = (DummyLV)ldlvObj1;
					usedPart = lv.getRealLV().partitionData.length > 1;
					for(int i=0;i<lv.getRealLV().partitionData.length;i++){
						if(usedPart||lv.isPartitionMapped(i)||lv.isPartitionSASorBAS(i)||lv.isPartSMS(i)){
							usedPart = true;
							break;
						}
					}
					// check if SAS exists
					if (SMSPartitionPane.getIsSAS(0) == true)
						sasPart0Exist = true;
				}

				// The container group is offered only for a used volume whose selected partition
				// is not an SMS and whose partition 0 is not a SAS.
				if(grpBoxSAS.isVisible()){
					jPanel1.remove(grpBoxSAS);
				}
				if(jPanelOption.isVisible())
					jPanel1.remove(jPanelOption);

				// Do not show if partition is already a Snapshot Container
				if(usedPart&&!SMSPartitionPane.isSMSPartition(SMSPartitionPane.getSelectedIndex())&&!sasPart0Exist)// If partition exist and not  query partition, then display the SAS choice.
					jPanel1.add(grpBoxSAS, null);	//target group

				if (sasPart0Exist)
					SASPartitionPane.setSelectedIndex(0);

				// The option bar is added last so it stays below the container group.
				jPanel1.add(jPanelOption, null);
			}
			pack();
			validate();
			repaint();
		}

		public void mouseReleased(MouseEvent e) {
			System.out.println("Selected "+SMSLDLVPane.listLd.getSelectedIndex());
		}

	}

	// Property class for summary
	public static class BeanBeanInfo extends BaseBeanInfo{
		/**
		 * Reads the static showType when it is constructed, so the copy type lists Media ID
		 * instead of the five source volume properties; the display names are fixed English text.
		 */
		public BeanBeanInfo() {
			super(Bean.class);

			addProperty("Type").setDisplayName("Type");
			addProperty("pairName").setDisplayName("Name");
			if (showType == TYPE_COPY_BAT) {
				addProperty("mediaId").setCategory("Source Volume").setDisplayName("Media ID");
			}
			else {
				addProperty("srcLdLvId").setCategory("Source Volume").setDisplayName("LD/LV ID");
				addProperty("srcLdLvName").setCategory("Source Volume").setDisplayName("LD/LV Name");
				addProperty("srcPartition").setCategory("Source Volume").setDisplayName("Partition");
				addProperty("srcPartitionName").setCategory("Source Volume").setDisplayName("Partition Name");
				addProperty("srcSize").setCategory("Source Volume").setDisplayName("Size");
			}
			addProperty("destDeviceId").setCategory("Target Volume").setDisplayName("Device ID");
			addProperty("destLdLvId").setCategory("Target Volume").setDisplayName("Remote LD ID");
			addProperty("destPartition").setCategory("Target Volume").setDisplayName("Partition");
			addProperty("destSize").setCategory("Target Volume").setDisplayName("Size");
			addProperty("scheName").setCategory("Scheduler").setDisplayName("Schedule Name");
			addProperty("scheStart").setCategory("Scheduler").setDisplayName("Start at");
		}
	}

	/**
	 * Ties a bean to a property sheet: it fills the sheet from the bean's BeanInfo and writes
	 * edits in the sheet back to the bean.
	 */
	class BeanBinder {
	    private Object bean;
	    private PropertySheetPanel sheet;
	    private PropertyChangeListener listener;

	    /**
	     * automatically build the Properties of form the given object
	     * using its BeanInfo
	     */
	    public BeanBinder(Object bean, PropertySheetPanel sheet) {
	        // Resolves the BeanInfo from the bean's class; for Bean this is BeanBeanInfo.
	        this(bean, sheet, new DefaultBeanInfoResolver().getBeanInfo(bean));
	    }

	    /**
	     * automatically build the Properties of form the given object
	     * using the given BeanInfo
	     */
	    public BeanBinder(Object bean, PropertySheetPanel sheet, BeanInfo beanInfo) {

	        this.bean = bean;
	        this.sheet = sheet;

	        // get properties from BeanInfo
			// set them in the PropertySheet
			sheet.setProperties(beanInfo.getPropertyDescriptors());
	        // Properties are set before values are read, so each value has a property to land in.
	        sheet.readFromObject(bean);

	        // add listener to catch changes
	        listener = new PropertyChangeListener() {
	            // Writes an edited value back to the bean; a vetoed write gives error feedback and
	            // restores the old value.
	            public void propertyChange(PropertyChangeEvent evt) {
	                Property prop = (Property) evt.getSource();
	                // write back to bean
	                try {
	                    prop.writeToObject(bean);
	                } catch(RuntimeException e) {
	                    if (e.getCause() instanceof PropertyVetoException) {
	                        // provide error notification and restore back
	                        UIManager.getLookAndFeel().provideErrorFeedback(sheet);
	                        prop.setValue(evt.getOldValue());
	                    }
	                }
	            }
	        };
	        sheet.addPropertySheetChangeListener(listener);
	    }

	    /**
	     * Removes the change listener and empties the sheet; initSummaryPanel calls it before
	     * binding a new Bean.
	     */
	    public void unbind() {
	        sheet.removePropertyChangeListener(listener);
	        sheet.setProperties(new Property[0]);
	    }
	}

	/**
	 * Items are added as low, medium, high, so their indexes 0 to 2 are what createSMP turns into
	 * priorities 1, 3 and 5.
	 */
	public class PriorityComboBox extends JComboBox implements SetTextCall{
		public PriorityComboBox(){
			setText();
		}
		public void makeItemStrings() {
			this.addItem(parent.getProperty("SplitMirror_CboxLow"));
			this.addItem(parent.getProperty("SplitMirror_CboxMedium"));
			this.addItem(parent.getProperty("SplitMirror_CboxHigh"));
		}
		/**
		 * Rebuilds the items from the current localized texts.
		 */
		public void setText() {
			this.removeAllItems();
			makeItemStrings();
		}
	}
	/**
	 * Plain holder of already formatted strings for the summary sheet; its property names match
	 * those added by BeanBeanInfo.
	 */
	public class Bean {
		private String mediaId;
		/**
		 * Capitalized to match the Type property name used by BeanBeanInfo.
		 */
		private String Type;
		private String pairName;

		private String srcLdLvId;
		private String srcLdLvName;
		private String srcPartition;
		private String srcPartitionName;
		private String srcSize;

		private String destDeviceId;
		private String destLdLvId;
		private String destPartition;
		private String destSize;

		// schedule
		private String scheName;
		private String scheStart;

		public Bean() {

		}

		public String getMediaId() {
			return mediaId;
		}

		public void setMediaId(String mediaId) {
			this.mediaId = mediaId;
		}

		public String getType() {
			return Type;
		}

		public void setType(String type) {
			Type = type;
		}

		public String getPairName() {
			return pairName;
		}

		public void setPairName(String pairName) {
			this.pairName = pairName;
		}

		public String getSrcLdLvId() {
			return srcLdLvId;
		}

		public void setSrcLdLvId(String srcLdLvId) {
			this.srcLdLvId = srcLdLvId;
		}

		public String getSrcLdLvName() {
			return srcLdLvName;
		}

		public void setSrcLdLvName(String srcLdLvName) {
			this.srcLdLvName = srcLdLvName;
		}

		public String getSrcPartition() {
			return srcPartition;
		}

		public void setSrcPartition(String srcPartition) {
			this.srcPartition = srcPartition;
		}

		public String getSrcPartitionName() {
			return srcPartitionName;
		}

		public void setSrcPartitionName(String srcPartitionName) {
			this.srcPartitionName = srcPartitionName;
		}

		public String getSrcSize() {
			return srcSize;
		}

		public void setSrcSize(String srcSize) {
			this.srcSize = srcSize;
		}

		public String getDestDeviceId() {
			return destDeviceId;
		}

		public void setDestDeviceId(String destDeviceId) {
			this.destDeviceId = destDeviceId;
		}

		public String getDestLdLvId() {
			return destLdLvId;
		}

		public void setDestLdLvId(String destLdLvId) {
			this.destLdLvId = destLdLvId;
		}

		public String getDestPartition() {
			return destPartition;
		}

		public void setDestPartition(String destPartition) {
			this.destPartition = destPartition;
		}

		public String getDestSize() {
			return destSize;
		}

		public void setDestSize(String destSize) {
			this.destSize = destSize;
		}

		public String getScheName() {
			return scheName;
		}

		public void setScheName(String scheName) {
			this.scheName = scheName;
		}

		public String getScheStart() {
			return scheStart;
		}

		public void setScheStart(String scheStart) {
			this.scheStart = scheStart;
		}

		/**
		 * Lists only the schedule fields.
		 */
		public String toString() {
			return "[scheName="+getScheName()+",scheStart="+getScheStart()+"]";
		}

	}


}
