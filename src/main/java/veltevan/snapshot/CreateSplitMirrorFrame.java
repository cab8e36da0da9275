/*
 * Runs a modal, step-based dialog in which the user picks a source and a target logical drive or
 * volume partition, plus the container partitions that back them, checks the choice and then
 * creates a volume pair for mirroring or copying. show() lays out each page from showType, step
 * and mirror_option. The OK/Next button ends in createSAS_actionPerformed, which validates the
 * current page and calls show() for the next one. An SMPParams table carries the chosen IDs: it is
 * built at step 1, completed at step 2, and read by the summary page and by createSMP. The
 * partition click listener sets usedPart and sasPart0Exist, and the step handlers set the create
 * flags that decide whether containers and SMS objects are created or looked up. At the summary
 * step createSMP runs on a SwingWorker behind the parent's freeze dialog, creating or reusing each
 * container and SMS, then the pair, then starting sync or copy.
 */
package veltevan.snapshot;

import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.dataServiceCode;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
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
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySCSIID;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * Holds the wizard's widgets and the state shared between steps. show() rebuilds jPanel1's
 * children on every call instead of opening another dialog. Fields such as params, usedPart,
 * sasPart0Exist and the four create flags therefore survive from one step to the next, until
 * Cancel clears params or a new step 1 replaces it.
 */
public class CreateSplitMirrorFrame extends InternalDialog implements 
SetTextCall {
	private static final long serialVersionUID = -8449422224545631413L;
	
	/**
	 * Values for showType. TYPE_CREATE_SMS is a single page. TYPE_CREATE_SMP runs steps 1 to 3.
	 * TYPE_COPY_BAT has layouts only for steps 2 and 3, because its source comes from
	 * createSrcDataStep1 rather than from a list selection.
	 */
	public static final int TYPE_CREATE_SMS = 1;
	public static final int TYPE_CREATE_SMP = 2;
	public static final int TYPE_COPY_BAT 	= 3;
	
	JPanel 					jPanel1				= new JPanel();
	JLabel 				jLabStep			= new JLabel();
	GroupBox				grpBoxSMS			= new GroupBox();
	GroupBox				grpBoxSAS			= new GroupBox();
	GroupBox				grpBoxSummary		= new GroupBox();
	
	JPanel 				sasPane			= new JPanel();
	JPanel 				radioPane		= new JPanel();
	JPanel 				copyRadioPane	= new JPanel();
	JPanel 				cboxPane		= new JPanel();
	JPanel					smpCfgPane		= new JPanel();
	JPanel					summaryPane		= new JPanel();
	
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	
	int	channelid	= -1;
	int pscsiid		= -1;
	int lunno		= -1;
	
	JButton jButtonPre = new JButton();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	GridBagLayout gridBagLayout7 = new GridBagLayout();

	/**
	 * The two list panes and the two partition panes form the source and container halves of the
	 * page. Both list panes are built on allLdLvListModel, so one refill in reInitLdLvListModel
	 * updates both lists.
	 */
	LdListViewPane		SMSLDLVPane;
	LdListViewPane		SASLDLVPane;
	PartitionPanel		SMSPartitionPane;
	PartitionPanel		SASPartitionPane;
	MainFrame 			parent;
	/**
	 * Used after a sync or copy has been started, when createSMP calls createPreviousJob on it.
	 */
	VolumeCopyMirrorPane volumeCopyMirrorPane;
	
	ButtonGroup						buttonGroup1		= new ButtonGroup();
	PriorityComboBox				priorityComboBox;
	JTextField 						txtFildName			= new JTextField();
	JCheckBox 						chkEnableInitCopy	= new JCheckBox();
	JCheckBox 						chkAsyncVolumeMirror= new JCheckBox();
	JLabel 							labPriority			= new JLabel();
	JLabel 							labName				= new JLabel();
	/**
	 * Set by setHostChannelList. Among the shown members, only that method reads it.
	 */
	HashMap 						hostchannelidlist;
	FlowLayout 						flowLayout1			= new FlowLayout();
	JPanel 							butPanel			= new JPanel();
	JPanel 							jPanelOption 		= new JPanel(
			new VerticalFlowLayout());
	
	JPanel 					jPanel3		= new JPanel();
	JPanel 					jPaneTextFields		= new JPanel();
	FlowLayout 		TextFieldsLayout	= new FlowLayout();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	FlowLayout flowLayout4 = new FlowLayout();
	
	MyCellRenderer cellRenderer = new MyCellRenderer();
	MouseListenerOnSMSLdLv smsLdLvListener;
	MouseListenerOnSASLdLv sasListener;
	DummyChannel selectedChannel;

	/**
	 * allLdLvListModel is the model reInitLdLvListModel fills. The primary and secondary models
	 * are not touched by the methods in this class.
	 */
	DefaultListModel allLdLvListModel = new DefaultListModel();
	DefaultListModel primaryLdLvListModel = new DefaultListModel();
	DefaultListModel secondaryLdLvListModel = new DefaultListModel();

	JOptionPanel msg;
	boolean mapToPrimary = true;
	VerticalFlowLayout vflowLayout1 = new VerticalFlowLayout();	
	JLabel lab_pruneUnit = new JLabel();
	JLabel lab_purgeUnit = new JLabel();
	int[] rv = null;
	/**
	 * rbutSync index 0 means sync and index 1 means copy. Step 3 turns them into createSMP's
	 * SyncOrCopy argument, 1 or 2. rbutCopy index 0 means start immediately and index 1 means
	 * schedule. Only rbutCopy sits in copyRadioPane, which is shown only for copies on a device
	 * with an NDMP server connected.
	 */
	JRadioButton[] rbutSync;
	JRadioButton[] rbutCopy;
	ButtonGroup groupRbut = new ButtonGroup();
	ButtonGroup groupRbutCpy = new ButtonGroup();
	/**
	 * These five icons are fetched once in jbInit and shared by every radio button in both groups,
	 * so the two groups always look the same.
	 */
	Icon rb;
	Icon rbs;
	Icon rbp;
	Icon rbr;
	Icon rbrs;
	
	//mode
	static int 		showType= 0;
	
	//Status
	int step			= 0;
	/**
	 * 1 selects mirroring and 2 selects copying. This drives titles, the summary type label, the
	 * rule in SMPParams that requires the container and source to be on the same LD/LV, and which
	 * sync radio button is forced. 0 leaves both sync radio buttons visible in the source list
	 * listener.
	 */
	int mirror_option	= 0;
	
	/**
	 * Set by MouseListenerOnSMSPartition. When false, the selected source volume has a single
	 * partition that is not mapped, is not a SAS or BAS, and is not an SMS. Step handlers then
	 * build params from the whole volume and always create a container by splitting.
	 */
	boolean usedPart		= false;
	/**
	 * True when partition 0 of the selected source volume is already a SAS, as reported by the
	 * source partition pane. Later steps then use partition 0 of that same volume as the
	 * container.
	 */
	boolean sasPart0Exist	= false;
	
	//Parameters need check
	SMPParams params			= null;
	
	//Summary panel instances
	PropertySheetPanel sheet;
	/**
	 * data and binder belong to the summary page. initSummaryPanel replaces both on every call and
	 * unbinds the old binder first, so an earlier sheet no longer receives property changes.
	 */
	Bean data = null;
	BeanBinder binder = null;
	
	//Listeners
	MouseListenerOnSMSPartition smslistener = new MouseListenerOnSMSPartition(); 
	
	/**
	 * Schedule dialog for copies that are started by a schedule rather than immediately. Step 2
	 * and the Previous button open it, and step 3 registers the schedule for the new pair.
	 */
	public RuleDialogVCSch ruleDialogVCSch;
	/**
	 * Formats the schedule start shown on the summary as weekday, month, day, time and year. The
	 * English locale is fixed so month and day names stay in English whatever the default locale
	 * is.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	
	/**
	 * Decided at steps 1 and 2 and read by createSMP. When a flag is true, that object is created
	 * for the row. When it is false, the existing object is looked up by LD/LV id and partition.
	 */
	boolean createSrcSMS = false;
	boolean createSrcSAS = false;
	boolean createTargetSMS = false;
	boolean createTargetSAS = false;
	
	/**
	 * createSAS_actionPerformed refuses to start any step once the device holds 16 pairs. The same
	 * number replaces #VP_LIMIT# in the warning text.
	 */
	public static final int SMP_SYSTEM_LIMIT 	= 16;
	public static final int SRC_TO_DEST_LIMIT	= 8;
	/**
	 * Space taken from a partition to hold a container. Size checks subtract it when source and
	 * container share a partition, and SMPParams reports STATUS_SAS_2_SMALL when a container
	 * partition's size is below it. It matches the 512 carved off by splitPartition in createSMP.
	 */
	public static final int vc_container = 512;
	
    /**
     * Builds the schedule dialog, the widgets and the localized texts. Exceptions from jbInit or
     * setText are only printed and logged, so construction still completes even if part of the
     * layout failed.
     */
    public CreateSplitMirrorFrame(MainFrame parent,
                             VolumeCopyMirrorPane volumeCopyMirrorPane) {
        super(parent, "", true, false);
        this.parent = parent;
        // Created here, before jbInit, because step 2, the Previous button and the summary page
        // all read this dialog.
        this.ruleDialogVCSch = new RuleDialogVCSch(parent, 1, 2);
        this.volumeCopyMirrorPane = volumeCopyMirrorPane;
        this.smslistener = new MouseListenerOnSMSPartition();
        // Borrows the parent's message panel, so every warning and error in the wizard is shown
        // through the same component.
        msg = this.parent.msg;
        try {
            jbInit();
            setText();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

	/**
	 * Centers the dialog on the screen before showing it. Each dimension is clamped to the screen
	 * first, so the computed location is never negative. With a 1280 by 1024 screen and a 786 by
	 * 324 dialog, the location is ((1280-786)/2, (1024-324)/2) = (247, 350).
	 */
	public void setVisible(boolean visible) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		Dimension cd = this.getSize();
		// Only the local Dimension is clamped; the dialog itself is not resized here.
		if(cd.height > d.height)
			cd.height = d.height;
		if(cd.width > d.width)
			cd.width = d.width;
		this.setLocation((d.width - cd.width) / 2, (d.height - cd.height) / 2);
		super.setVisible(visible);
		this.setResizable(false);
	}
	
    /**
     * Builds every widget and the fixed layout once. Later pages do not rebuild widgets: show()
     * and the mouse listeners add, remove and hide the panels created here.
     */
    private void jbInit() throws Exception {
    	summaryPane.setBackground(MainFrame.mainBackground);
    	summaryPane.setLayout(new BorderLayout());
  
    	// Must exist before cboxPane is filled below. Its constructor already loads the three
    	// priority labels through setText.
    	priorityComboBox = new PriorityComboBox();

    	labPriority.setText(parent.getProperty("SplitMirror_LabelPriority") + " :");
    	labName.setText(parent.getProperty("SplitMirror_LabelName") + " :");
    	// Icon keys for the normal, selected, pressed, rollover and rollover-selected states.
    	rb 	 = parent.getImageIcon("radioButton_none");
    	rbs  = parent.getImageIcon("radioButton_select");
    	rbp	 = parent.getImageIcon("radioButton_press");
    	rbr	 = parent.getImageIcon("radioButton_mouseIn");
    	rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
    	
    	radioPane.setOpaque(true);
    	radioPane.setLayout(new FlowLayout());
    	radioPane.setBackground(MainFrame.secondBackground);
    	
    	copyRadioPane.setOpaque(true);
    	copyRadioPane.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
    	copyRadioPane.setBackground(MainFrame.secondBackground);
    	
    	cboxPane.setOpaque(true);
    	cboxPane.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    	cboxPane.setBackground(MainFrame.secondBackground);

    	// The two sync/copy buttons share groupRbut, so exactly one can be selected once show()
    	// selects index 0 at step 2.
    	rbutSync = new JRadioButton[2];
    	for(int i = 0; i < rbutSync.length; i++) {
    		rbutSync[i] = new JRadioButton();
    		rbutSync[i].setBackground(MainFrame.secondBackground);
    		rbutSync[i].setIcon(rb);
    		rbutSync[i].setPressedIcon(rbp);
    		rbutSync[i].setRolloverIcon(rbr);
    		rbutSync[i].setRolloverSelectedIcon(rbrs);
    		rbutSync[i].setSelectedIcon(rbs);
    		groupRbut.add(rbutSync[i]);
    	}
    	
    	// Immediate and scheduled copy buttons. They go straight into copyRadioPane, which stays
    	// hidden until show() reaches step 2 of a copy.
    	rbutCopy = new JRadioButton[2];
    	for(int i = 0; i < rbutCopy.length; i++) {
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
    	
    	// Text is set after the loops because each loop only creates and styles the buttons.
    	rbutSync[0].setText(parent.getProperty("SplitMirror_Msg_StartSyncAfterCreation"));
    	rbutSync[1].setText(parent.getProperty("SplitMirror_Msg_StartCopyAfterCreation"));
    	
    	rbutCopy[0].setText(parent.getProperty("SplitMirror_RadioImmediate"));
    	rbutCopy[1].setText(parent.getProperty("SplitMirror_RadioSchedule"));
    	
    	this.jLabStep.setText(parent.getProperty("SplitMirror_Step1"));
    	this.jLabStep.setFont(new Font("SansSerif", Font.BOLD, 13));

    	jPanel1.setLayout(verticalFlowLayout2);
    	verticalFlowLayout2.setAlignment(FlowLayout.LEFT);
    	jPanel1.setBackground(MainFrame.mainBackground);
    	
    	// Both partition panes are created with the same width argument so the source and
    	// container halves line up.
    	SMSPartitionPane = new PartitionPanel(parent, 440);
    	SASPartitionPane = new PartitionPanel(parent, 440);
    	SASPartitionPane.setModifiable(1);
    	
    	SMSPartitionPane.setModifiable(1);		
    	// Clicking a source partition recomputes usedPart and sasPart0Exist and decides whether
    	// the container group appears; see MouseListenerOnSMSPartition.
    	SMSPartitionPane.addMouseListenerOnDrives(smslistener);

    	// Closing with the window control only hides the dialog, keeping its fields for the next
    	// show().
    	this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    	
    	// Both list panes receive the same model object; see reInitLdLvListModel.
    	SMSLDLVPane = new LdListViewPane(parent, this.allLdLvListModel);
    	
    	SASLDLVPane = new LdListViewPane(parent, this.allLdLvListModel);

    	// The OK/Next button has one listener for every page. createSAS_actionPerformed, which it
    	// is named after, branches on step.
    	jButtonOK.addActionListener(new CreateSplitMirrorFrame_createSAS_actionAdapter(this));

		this.grpBoxSMS.setFont(new Font("SansSerif", Font.PLAIN, 11));
		this.grpBoxSAS.setFont(new Font("SansSerif", Font.PLAIN, 11));
		this.grpBoxSummary.setFont(new Font("SansSerif", Font.PLAIN, 11));
        
		SMSLDLVPane.setBackground(MainFrame.mainBackground);
		SMSLDLVPane.setMaximumSize(new Dimension(265, 150));
		SMSLDLVPane.setMinimumSize(new Dimension(265, 150));
		SMSLDLVPane.setOpaque(true);
		SMSLDLVPane.setPreferredSize(new Dimension(265, 150));
		
		SASLDLVPane.setBackground(MainFrame.mainBackground);
		SASLDLVPane.setMaximumSize(new Dimension(265, 150));
		SASLDLVPane.setMinimumSize(new Dimension(265, 150));
		SASLDLVPane.setOpaque(true);
		SASLDLVPane.setPreferredSize(new Dimension(265, 150));
		
		SMSPartitionPane.setBackground(MainFrame.mainBackground);
		SASPartitionPane.setBackground(MainFrame.mainBackground);

		this.flowLayout1.setAlignment(FlowLayout.LEFT);
		this.flowLayout1.setHgap(5);
		butPanel.setLayout(flowLayout4);
		this.flowLayout4.setAlignment(FlowLayout.RIGHT);
		jPanel3.setLayout(new BorderLayout());
		
		butPanel.setBackground(MainFrame.secondBackground);
		jPanelOption.setBackground(MainFrame.secondBackground);
		jPanel3.setBackground(MainFrame.secondBackground);
		this.flowLayout4.setAlignment(FlowLayout.RIGHT);

		getContentPane().setBackground(MainFrame.mainBackground);
		this.jButtonPre.setBackground(MainFrame.buttonColor);
		this.jButtonOK.setBackground(MainFrame.buttonColor);
		this.jButtonCancel.setBackground(MainFrame.buttonColor);

		// jPanel1 is the only child the pages change. show() and the listeners rebuild its
		// children.
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    	
    	// The source group places the LD/LV list on the left and its partitions in the center. The
    	// container group below uses the same arrangement inside sasPane.
    	grpBoxSMS.setLayout(new BorderLayout());
    	grpBoxSMS.add(SMSLDLVPane, BorderLayout.WEST);
    	grpBoxSMS.add(SMSPartitionPane, BorderLayout.CENTER);

        // Initial order is step label, source group, then options. The container group is inserted
        // later, before the options, by the partition click listener.
        jPanel1.add(jLabStep, null);
        jPanel1.add(grpBoxSMS,null);
        jPanel1.add(jPanelOption,null);
        
        grpBoxSMS.setOpaque(true);
        grpBoxSAS.setOpaque(true);
        grpBoxSummary.setOpaque(true);
        
        grpBoxSAS.setLayout(new BorderLayout());
        grpBoxSummary.setLayout(new BorderLayout());
        
        // Priority, pair name and the two mirror checkboxes share one row. show() hides the row on
        // step 1 and on the summary.
        cboxPane.add(labPriority);
        cboxPane.add(priorityComboBox);
        txtFildName.setPreferredSize(new Dimension(120, 23));
        cboxPane.add(labName);
        cboxPane.add(txtFildName);
        cboxPane.add(chkEnableInitCopy);
        cboxPane.add(chkAsyncVolumeMirror);
        
        // Initial copy is on by default but shown only at step 2 of a mirror. Async mirroring
        // starts off and hidden.
        this.chkEnableInitCopy.setVisible(false);
        this.chkEnableInitCopy.setText(parent.getProperty("SplitMirror_ChkBoxEnableInitCopy"));
        this.chkEnableInitCopy.setBackground(MainFrame.secondBackground);
        this.chkEnableInitCopy.setSelected(true);
        
        this.chkAsyncVolumeMirror.setVisible(false);
        this.chkAsyncVolumeMirror.setText(parent.getProperty("SplitMirror_ChkBoxAsyncVolumeMirror"));
        this.chkAsyncVolumeMirror.setBackground(MainFrame.secondBackground);
        this.chkAsyncVolumeMirror.setSelected(false);
        
        radioPane.add(rbutSync[0]);
        radioPane.add(rbutSync[1]);
        sasPane.setOpaque(true);
        sasPane.setLayout(new BorderLayout());
        sasPane.setBackground(MainFrame.mainBackground);
        
        smpCfgPane.setOpaque(true);
        smpCfgPane.setLayout(vflowLayout1);
        smpCfgPane.setBackground(MainFrame.mainBackground);
    	
    	// Only the container group gets a label here. The source group's label changes per step in
    	// show().
    	this.grpBoxSAS.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));

    	this.jButtonPre.setText("< " + parent.getProperty("SplitMirror_ButtonPre"));
    	this.jButtonPre.addActionListener(new CreateSplitMirrorFrame_jButtonPre_actionAdapter(this));
    	this.jButtonCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
    	this.jButtonCancel.addActionListener(new CreateSplitMirrorFrame_jButtonCancel_actionAdapter(this));

    	// No earlier page exists on the first step, so Previous starts hidden.
    	this.jButtonPre.setVisible(false);
    	
        // Options sit on the left of the bottom bar and the Previous/OK/Cancel buttons on the
        // right.
        jPanel3.add(butPanel, BorderLayout.EAST);
        jPanel3.add(cboxPane, BorderLayout.WEST);
        
        jPanelOption.add(copyRadioPane,null);
        jPanelOption.add(jPanel3,null);
        
        // Hidden until show() decides that a copy on a device with an NDMP server can be
        // scheduled.
        copyRadioPane.setVisible(false);
        
        // Spacer panel placed before the buttons in the right-hand bar.
        JPanel gap = new JPanel();
        gap.setSize(new Dimension(30, 10));
        gap.setBackground(MainFrame.secondBackground);
        
        butPanel.add(gap, null);
        butPanel.add(jButtonPre, null);
        butPanel.add(jButtonOK, null);
        butPanel.add(jButtonCancel, null);
        
        // The container group always wraps sasPane. Its partition pane is detached by
        // reInitLdLvListModel and re-added by the list listeners.
        grpBoxSAS.add(sasPane, BorderLayout.CENTER);
    	sasPane.add(SASLDLVPane, BorderLayout.WEST);
    	sasPane.add(SASPartitionPane, BorderLayout.CENTER);
    	
    	TextFieldsLayout.setAlignment(FlowLayout.CENTER);
    	
		// One renderer instance serves both lists. See MyCellRenderer for the text and icons.
		this.SMSLDLVPane.addCellRenderer(this.cellRenderer);
		this.SASLDLVPane.addCellRenderer(this.cellRenderer);
    	
        smsLdLvListener= new MouseListenerOnSMSLdLv();
    	sasListener = new MouseListenerOnSASLdLv();
    	
		// Pressing in the source list fills both partition panes. Pressing in the container list
		// fills only the container pane.
		SMSLDLVPane.addMouseListenerOnDrives(smsLdLvListener);
		SASLDLVPane.addMouseListenerOnDrives(sasListener);
    	
    	// Escape hides the dialog like the close control. Unlike Cancel, it leaves params as they
    	// are.
    	KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // Runs on the event thread through the root pane's action map. It only hides the dialog.
        Action escapeAction = new AbstractAction() {
        	private static final long serialVersionUID = 9080737194874294861L;
        	
            public void actionPerformed(ActionEvent e) {
            	CreateSplitMirrorFrame.this.setVisible(false);
            }
        };

        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
        
        this.setResizable(false);
    }
    
    /**
     * Prepares params for a BAT copy. It finds the SAS whose uid equals the BAT's SAS uid and
     * takes the LD/LV id and partition of that SAS's first media extent as the source container.
     * The result is SMPParams's media-id form, whose source SMS columns are -1. If no SAS matches,
     * the container id and partition stay 0. A matching SAS with no media extent makes get(0)
     * throw to the caller.
     */
    public void createSrcDataStep1(DummyBAT dBAT) throws Exception {
    	int sasld = 0;
    	int sasldpart = 0;
		Iterator i = parent.getCurrentDevice().SASs.values().iterator();
		while (i.hasNext()) {
			DummySAS dSAS = (DummySAS)i.next();
			// The first match ends the search, so any later SAS with the same uid is ignored.
			if (dSAS.getRealSAS().getSASUid() == dBAT.getRealBAT().getSASUid()) {
				DummySASMediaExtent dMe = (DummySASMediaExtent)dSAS.getBelongMediaExtent().get(0);
				sasld = dMe.getRealSASMediaExtent().getLdLvId();
				sasldpart = dMe.getRealSASMediaExtent().getPartitionIndex();
				break;
			}
		}
		
		// Replaces any params from an earlier run, together with its status.
		this.params = this.new SMPParams(sasld, sasldpart, dBAT.getRealBAT().getBATUid());
    }

	/**
	 * Builds the read-only summary page from params. Row 0 of the table is the source and row 1
	 * the target; each row holds container id, container partition, SMS id and SMS partition. Each
	 * id is resolved as an LD first and then as an LV. Size is column 1 of that partition's
	 * partitionData entry. Names are filled only for LDs, so an LV row shows an empty LD/LV name.
	 */
	private void initSummaryPanel() {
		// Left empty when mirror_option is neither 1 nor 2, so the type row is blank.
		String opt = "";
		if(mirror_option == 1) {
			opt = this.parent.getProperty("SplitMirror_Summary_TypeMirror");
		} else if(mirror_option == 2) {
			opt = this.parent.getProperty("SplitMirror_Summary_TypeCopy");
		}

		DefaultProperty mirrorOpt = new DefaultProperty();
		mirrorOpt.setDisplayName(parent.getProperty("SplitMirror_Summary_Type"));
		mirrorOpt.setValue(opt);
		
		int[][] params = this.params.getParams(); 
		long srcSize = 0;
		long targetSize = 0;
		
		String srcLdLvName = "";
		String srcPartitionName = "";
		
		// getLd is tried first and getLv only when it finds nothing, the lookup order used
		// throughout the class.
		Object ldlvObj = this.parent.getCurrentDevice().getLd(params[0][2]);
		if(ldlvObj == null)
			ldlvObj = this.parent.getCurrentDevice().getLv(params[0][2]);
		
		if(ldlvObj != null && ldlvObj instanceof DummyLD) {
			srcLdLvName = ((DummyLD)ldlvObj).getName();
				
			srcSize = ((DummyLD)ldlvObj).getRealLD().partitionData[params[0][3] ][1];
			srcPartitionName = ((DummyLD) ldlvObj).getRealLD().partitionName[params[0][3]];
		} else if(ldlvObj != null && ldlvObj instanceof DummyLV) {
			srcSize = ((DummyLV)ldlvObj).getRealLV().partitionData[params[0][3] ][1];
			srcPartitionName = ((DummyLV) ldlvObj).getRealLV().partitionName[params[0][3]];
		}
		
		// The same lookup is repeated for the target row.
		ldlvObj = this.parent.getCurrentDevice().getLd(params[1][2]);
		
		String targetLdLvName = "";
		String targetPartitionName = "";
		if(ldlvObj == null)
			ldlvObj = this.parent.getCurrentDevice().getLv(params[1][2]);
		
		if(ldlvObj != null && ldlvObj instanceof DummyLD) {
				targetLdLvName = ((DummyLD)ldlvObj).getName();
			
			targetSize = ((DummyLD)ldlvObj).getRealLD().partitionData[params[1][3] ][1];
			targetPartitionName = ((DummyLD) ldlvObj).getRealLD().partitionName[params[1][3] ];
		} else if(ldlvObj != null && ldlvObj instanceof DummyLV) {
			targetSize = ((DummyLV)ldlvObj).getRealLV().partitionData[params[1][3] ][1];
			targetPartitionName = ((DummyLV) ldlvObj).getRealLV().partitionName[params[1][3] ];
		}
		
		// A fresh Bean each time, so values from an earlier visit to the summary cannot remain.
		this.data = null;
		this.data = this.new Bean();
		this.data.setType(opt);
		this.data.setPairName(this.txtFildName.getText());
		
		// For BAT copies the source shows only the media id, in upper-case hex: a media id of 6699
		// becomes "1A2B". LD/LV ids are shown the same way, so id 26 appears as "1A".
		if(showType == TYPE_COPY_BAT) {
			this.data.setMediaId(Long.toHexString(this.params.srcMediaId).toUpperCase());
		} else {
			this.data.setSrcLdLvId(Integer.toHexString(params[0][2]).toUpperCase());
			this.data.setSrcLdLvName(srcLdLvName);
			this.data.setSrcPartition(String.valueOf(params[0][3] ));
			this.data.setSrcPartitionName(srcPartitionName);
			this.data.setSrcSize(String.valueOf(srcSize));
		}
		
		// Target fields are always filled. They read row 1 as setDestParams or createSMP left it.
		this.data.setDestLdLvId(Integer.toHexString(params[1][2]).toUpperCase());
		this.data.setDestLdLvName(targetLdLvName);
		this.data.setDestPartition(String.valueOf(params[1][3] ));
		this.data.setDestPartitionName(targetPartitionName);
		this.data.setDestSize(String.valueOf(targetSize));
		
		// Schedule values appear only for a copy on a device with an NDMP server when scheduling
		// was chosen. In every other case both fields read N/A.
		if(this.mirror_option == 2 && this.parent.getCurrentDevice().connectedNdmpServer && this.rbutCopy[1].isSelected()) {
			this.data.setScheName(this.ruleDialogVCSch.getScheduleName());
			this.data.setScheStart(DATE_FMT.format(this.ruleDialogVCSch.getOnTime()));
		} else {
			this.data.setScheName("N/A");
			this.data.setScheStart("N/A");
		}
		
		// Category view without sorting keeps the order in which BeanBeanInfo adds the properties.
		// The toolbar and description area are hidden because the sheet is display-only.
		this.sheet = new PropertySheetPanel();
		sheet.setMode(PropertySheetPanel.VIEW_AS_CATEGORIES);
		sheet.setSortingCategories(false);
		sheet.setSortingProperties(false);
		sheet.setRestoreToggleStates(true);
		sheet.setToolBarVisible(false);
		sheet.setDescriptionVisible(false);
		
		// The old binder's listener is removed before a new binder attaches to a new sheet.
		if(this.binder != null) {
			this.binder.unbind();
			this.binder = null;
		}
		
		// Reading the bean into the sheet happens inside BeanBinder's constructor, so data must be
		// complete before this line.
		this.binder = new BeanBinder(data, sheet);
		
		// summaryPane and grpBoxSummary are emptied before the new sheet goes in, so repeated
		// visits never stack sheets.
		this.summaryPane.removeAll();
	    this.summaryPane.add(sheet, BorderLayout.CENTER);
	    
	    this.grpBoxSummary.removeAll();
	    this.grpBoxSummary.add(this.summaryPane, BorderLayout.CENTER);
	}
	
    /**
     * Shows one page of the wizard. It records type, step and mirror option, resets the page's
     * panels, and lays out the widgets for that combination. Then it packs and shows the dialog.
     * Every call resets usedPart to false, so a partition must be clicked again on each page
     * before the step handlers see it as true. Step 3 replaces the source group with the summary
     * group.
     */
    public void show(int type, int step, int mirrorOption) {
    	this.usedPart = false;
    	// showType is static, so the value set here is also what BeanBeanInfo reads when the
    	// summary's property list is built.
    	CreateSplitMirrorFrame.showType = type;
    	this.step = step;
    	this.mirror_option = mirrorOption;
    	
		String tmp = "";
		int cnt = 0;
		
		// The summary page is narrower and taller than the selection pages.
		if(this.step != 3)
			this.setMinimumSize(new Dimension(786, 324));
		else
			this.setMinimumSize(new Dimension(506, 564));
		this.grpBoxSMS.setPreferredSize(new Dimension(770, 200));
		this.grpBoxSummary.setPreferredSize(new Dimension(490, 440));
		
		// Puts jPanel1 back to step label plus source group, dropping the summary layout a
		// previous step 3 left there.
		if (this.grpBoxSummary.isVisible()) {
			this.jPanel1.removeAll();
			this.jPanel1.add(this.jLabStep, null);
			this.jPanel1.add(this.grpBoxSMS, null);
		}
		 
		// The container group and options are taken out here. Options are re-added next so they
		// stay last, and the container group returns only through the partition click listener.
		if(this.grpBoxSAS.isVisible()) {
			this.jPanel1.remove(this.grpBoxSAS);
			this.jPanel1.remove(this.jPanelOption);
		}
		
        this.jPanel1.add(jPanelOption, null);
        
		// Partitions stay hidden and both lists unselected until the user presses a list entry on
		// this page.
		this.SMSPartitionPane.setVisible(false);
		this.SMSLDLVPane.unSelectLdLv();
		this.SASLDLVPane.unSelectLdLv();
		
		this.cboxPane.setVisible(true);
		this.copyRadioPane.setVisible(false);
		// Each case sets titles, step label and button texts; only the summary cases replace the
		// page content.
		switch (CreateSplitMirrorFrame.showType) {
			// Single-page flow: no step label, no Previous button, and the button reads OK.
			case TYPE_CREATE_SMS:
				this.reInitLdLvListModel();
				this.grpBoxSAS.setPreferredSize(new Dimension(770, 200));
				this.setTitle(parent.getProperty("SplitMirror_CreateSMSFrameTitle"));
				this.jLabStep.setVisible(false);;
				this.jButtonPre.setVisible(false);;
				this.jButtonOK.setText(parent.getProperty("SplitMirror_ButtonOK"));
				this.SASLDLVPane.setVisible(false);
				this.cboxPane.setVisible(false);
				break;
			case TYPE_CREATE_SMP:
				this.jLabStep.setVisible(true);
				// The list is refilled on every page, so objects created or changed since the last
				// page show up.
				this.reInitLdLvListModel();
				
				switch(this.step) {
					// Step 1 picks the source, so the container list and option row stay hidden
					// until a source is chosen.
					case 1:
						this.grpBoxSAS.setPreferredSize(new Dimension(770, 200));
						this.jLabStep.setText(this.parent.getProperty("SplitMirror_Step1"));
						this.grpBoxSMS.setLabel(this.parent.getProperty("SplitMirror_LDLVForSMS"));
						this.jButtonPre.setVisible(false);
						if(mirrorOption == 2) {
							this.setTitle(this.parent.getProperty("SplitMirror_FrameTitleVolCopyStep1"));
						} else if(mirrorOption == 1) {
							this.setTitle(this.parent.getProperty("SplitMirror_FrameTitleStep1"));
						}
						
						this.jButtonOK.setText(this.parent.getProperty("SplitMirror_ButtonNext")  + " >");
						this.SASLDLVPane.setVisible(false);
						this.cboxPane.setVisible(false);
						break;
					case 2:
						this.chkEnableInitCopy.setSelected(true);
						// The pair table's current row count gives the default name. With two
						// pairs listed, the name is the localized prefix followed by " 2".
						cnt = this.parent.volumeCopyMirrorPane.getJTableMirrorPair().getRowCount();					
						
						// A mirror shows the initial-copy and async checkboxes, with async reset
						// to off on each visit.
						if(mirrorOption == 1) {
							tmp = this.parent.getProperty("SplitMirror_VolumeMirrorName") + " " + cnt;
							this.chkEnableInitCopy.setVisible(true);
							this.chkAsyncVolumeMirror.setSelected(false);
							this.chkAsyncVolumeMirror.setVisible(true);
							this.setTitle(this.parent.getProperty("SplitMirror_FrameTitleStep2"));
						} else if(mirrorOption == 2) {
							// For a copy, the scheduling radios are shown only when an NDMP server
							// is connected; the second setVisible decides.
							tmp = this.parent.getProperty("SplitMirror_VolumeCopyName") + " " + cnt;
							this.copyRadioPane.setVisible(true);
							this.copyRadioPane.setVisible(this.parent.getCurrentDevice().connectedNdmpServer);
							this.chkEnableInitCopy.setVisible(false);
							this.chkAsyncVolumeMirror.setSelected(false);
							this.chkAsyncVolumeMirror.setVisible(false);
							this.setTitle(this.parent.getProperty("SplitMirror_FrameTitleVolCopyStep2"));
						}
						
						this.txtFildName.setText(tmp);
						// Index 1 is the middle entry of the three priority levels, which
						// createSMP turns into device priority 3.
						this.priorityComboBox.setSelectedIndex(1);
						
						// Each visit to step 2 resets the choices to immediate copy and sync.
						this.rbutCopy[0].setSelected(true);
						this.rbutSync[0].setSelected(true);
						
						this.grpBoxSAS.setPreferredSize(new Dimension(770, 200));
						this.jLabStep.setText(this.parent.getProperty("SplitMirror_Step2"));
						this.grpBoxSMS.setLabel(this.parent.getProperty("SplitMirror_LDLVForTargetSMS"));
						this.jButtonPre.setVisible(true);
						this.jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");
						break;
					case 3:
						// The summary title depends on mirror_option, and the step label and OK
						// text switch to the final form.
						if(mirrorOption == 1) {
							this.setTitle(parent.getProperty("SplitMirror_FrameTitleSummary"));
						} else if(mirrorOption == 2) {
							this.setTitle(parent.getProperty("SplitMirror_FrameTitleVolCopySummary"));
						}	
						this.jLabStep.setText(this.parent.getProperty("SplitMirror_StepSummary"));
						this.jButtonOK.setText(this.parent.getProperty("SplitMirror_ButtonOK") );
						this.jButtonPre.setVisible(true);
						
						this.cboxPane.setVisible(false);
						// Must run before jPanel1 is rebuilt, because it fills grpBoxSummary,
						// which is added next.
						initSummaryPanel();
						
						// The summary page holds only step label, summary group and the button
						// bar.
						this.jPanel1.removeAll();
						this.jPanel1.add(jLabStep);
						this.jPanel1.add(grpBoxSummary);
						this.jPanel1.add(jPanelOption, null);
						this.jPanel1.revalidate();
						break;
				}
				
				break;
			case TYPE_COPY_BAT:
				// BAT copies start at step 2, so this switch has no case 1.
				this.reInitLdLvListModel();
				
				switch(this.step) {
					case 2:
						// Same default naming rule as step 2 of a pair.
						cnt = this.parent.volumeCopyMirrorPane.getJTableMirrorPair().getRowCount();
						tmp = this.parent.getProperty("SplitMirror_VolumeCopyName") + " " + cnt;
						this.txtFildName.setText(tmp);
						// The step label is hidden for BAT copies at step 2 and shown again at the
						// summary.
						this.jLabStep.setVisible(false);
						this.priorityComboBox.setSelectedIndex(1);
						
						this.grpBoxSAS.setPreferredSize(new Dimension(770, 200));
						this.jLabStep.setText(this.parent.getProperty("SplitMirror_Step2"));
						this.setTitle(this.parent.getProperty("SplitMirror_FrameTitleVolCopyStep2"));
						this.jButtonOK.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");
						this.jButtonPre.setVisible(false);
						this.cboxPane.setVisible(true);
						break;
					// Summary for a BAT copy. initSummaryPanel shows the media id instead of the
					// source LD/LV fields.
					case 3:
						this.jLabStep.setVisible(true);
						this.setTitle(parent.getProperty("SplitMirror_FrameTitleVolCopySummary"));
						this.jLabStep.setText(this.parent.getProperty("SplitMirror_StepSummary"));
						this.jButtonOK.setText(this.parent.getProperty("SplitMirror_ButtonOK") );
						initSummaryPanel();
						// Adds summaryPane to the summary group again after initSummaryPanel.
						this.grpBoxSummary.add(this.summaryPane, BorderLayout.CENTER);
						
						this.jPanel1.removeAll();
						this.jPanel1.add(jLabStep);
						this.jPanel1.add(grpBoxSummary);
						this.jPanel1.add(jPanelOption, null);
						this.cboxPane.setVisible(false);
						break;
				}
				
				break;
		}

		// pack sizes the dialog to the new page before setVisible centers it using that size.
		this.pack();
        this.validate();
        this.repaint();
        this.setVisible(true);
    }

    /**
     * Stores the channel map and picks one channel. Channels with no primary and no secondary SCSI
     * ids are skipped. When isPrimary is true, channels without primary ids are also skipped; when
     * it is false, channels without secondary ids are. Only the first channel that passes, in the
     * map's iteration order, goes to setScsiIdList.
     */
    public void setHostChannelList(HashMap hostchannelidlist, boolean isPrimary) {
    	this.hostchannelidlist = hostchannelidlist;
    	boolean first = true;
    	Iterator iter = hostchannelidlist.entrySet().iterator();
    	while(iter.hasNext()) {
    		final Map.Entry e = (Map.Entry)iter.next();
    		final DummyChannel chl = (DummyChannel)e.getValue();
    		// Each skipped channel leaves first unchanged, so a later channel can still become the
    		// selected one.
    		if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
    			continue;
    		} else if (isPrimary && chl.pscsiid.isEmpty()) {
    			continue;
    		} else if (!isPrimary && chl.sscsiid.isEmpty()) {
    			continue;
    		}
    		// Arrays are filled for every qualifying channel but go no further than this method.
    		final DummySCSIID pids[] = new DummySCSIID[chl.pscsiid.size()];
    		final DummySCSIID sids[] = new DummySCSIID[chl.sscsiid.size()];
    		chl.pscsiid.values().toArray(pids);
    		chl.sscsiid.values().toArray(sids);
    		// first flips after one call, so later qualifying channels are only iterated.
    		if (first) {
    			setScsiIdList(chl); 
    			first = false;
    		}
    	}
    }
    
    /**
     * Records the channel as selectedChannel and copies its primary and secondary SCSI id values
     * into arrays local to this call.
     */
    void setScsiIdList(final DummyChannel channel) {
    	selectedChannel = channel;
    	DummySCSIID pids[] = new DummySCSIID[channel.pscsiid.size()];
		DummySCSIID sids[] = new DummySCSIID[channel.sscsiid.size()];
		channel.pscsiid.values().toArray(pids);
		channel.sscsiid.values().toArray(sids);
    }
    
    /**
     * Refills the shared list model with the volumes that can take part in a pair. It also
     * detaches both partition panes, which the list listeners re-add once a volume is chosen.
     */
    private void reInitLdLvListModel() {
    	// Clearing first means each call shows only the device's current objects, without
    	// duplicates from earlier pages.
    	allLdLvListModel.removeAllElements();
        // Detaching here keeps a previous volume's partitions from showing before the user picks
        // again.
        this.sasPane.remove(SASPartitionPane);
        this.grpBoxSMS.remove(SMSPartitionPane);
        for (int i = 0; i < this.parent.getCurrentDevice().lstmodLdLvAll.size(); i++) {
	  		// Check the status of logical volume and logical drive
	  		Object obj = this.parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
	  		// An LD is listed only if it is not bad-with-nonzero-RAID-level, reports canOperate,
	  		// and has logicalVolumeId 0. LDs with a nonzero logical volume id are left out here.
	  		if (obj instanceof DummyLD) {
	  			DummyLD ld = (DummyLD)obj;
	  			if (ld.isBad() && ld.getRaidLv() != 0)
	  				continue;
	  			
	  			if(ld.canOperate()) {
	  				if(ld.logicalVolumeId == 0) {
	  					allLdLvListModel.addElement(ld);
	  				}
	  			}
	  		} else if (obj instanceof DummyLV){
	  			// Every LV in the device list is added, with no status filter.
	  			DummyLV lv = (DummyLV)obj;
	  			allLdLvListModel.addElement(lv);
	  		}
        }
    }
    
    /**
     * Creates the pair from params, then returns it, or null on the failures that return early.
     * Rows run in order, source then target. For each row it resolves the container LD/LV, splits
     * a shared partition when needed, finds, creates or looks up the SAS, and waits for it to come
     * online. It then creates or looks up the SMS and remaps the volume. Then it creates the SMP,
     * sets priority, name and attribute, and starts sync or copy as SyncOrCopy and actMode say.
     */
    private DummySMP createSMP(int actMode, int priorityIdx, String name, int SyncOrCopy/*sync = 1; copy = 2*/, boolean initCopy, boolean async) {
    	// This is the live array inside params. The partition rewrite after a split changes what
    	// later code, such as the summary, reads through getParams.
    	int[][] params = this.params.getParams();
    	DummySAS[] newSAS = new DummySAS[params.length]; //0 is src; 1 is dest
    	DummySMS[] newSMS = new DummySMS[params.length]; //0 is src; 1 is dest
    	
    	// The parent's freeze dialog shows progress; its text switches to pair creation once both
    	// rows are done.
    	this.parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMS"));
    	
    	//Do for src sas first, then dest:
    	//1.check whether sas already exists. if not, then create it. 
    	//2.create or look up the sms object and map it
    	for(int p = 0; p < params.length; p++) {
        	// Reset per row, so a SAS found for the source cannot carry into the target row.
        	newSAS[p] = null;
        	Object sasldlvObj = null;
    		// Column 0 is the container LD/LV id, resolved as an LD and then as an LV.
    		sasldlvObj = this.parent.getCurrentDevice().getLd(params[p][0]);
    		
    		if (sasldlvObj == null)
    			sasldlvObj = this.parent.getCurrentDevice().getLv(params[p][0]);
    		
    		//Partition splitting step
    		boolean needSplitPart = false;
    		
    		// Splitting is needed only when container and SMS name the same LD/LV and the same
    		// partition. Row {5,0,5,0} splits partition 0, and after the split the row reads
    		// {5,0,5,1}. Row {3,0,5,1} is left alone.
    		needSplitPart = (params[p][0] == params[p][2]) && (params[p][1] == params[p][3]); 
			
			// Offset and both uids stay 0 and are passed to DummySAS.create as they are.
			long MEOffset	= 0;
			long MESize	= 0;
			long SASUid		= 0;
			long SASMEUid	= 0;
			int partIndexSAS = params[p][1];
           
			try
			{
				// Forces the freeze dialog modal before device calls.
				if(!this.parent.m_freezeDlg.isModal()) {
					this.parent.m_freezeDlg.setModal(true);
				}
				
		    	if(sasldlvObj instanceof DummyLD) {
		    		DummyLD ld = (DummyLD)sasldlvObj;
		    		
		    		//try to split partition if needed
		    		if(needSplitPart) {
		    			try {
		    				// Carves 512 off partition 0 for the SAS container. After the split,
		    				// the SAS uses partition 0 and the SMS uses partition 1, so the params
		    				// row is rewritten to match. If the split throws, an error is shown
		    				// and creation stops.
		    				ld.splitPartition(0, 512L);
		    				ld.update();
		    				
		    				params[p][1] = 0;
		    				params[p][3] = 1;
		    				
		    				partIndexSAS = params[p][1];
		    			} catch(Exception ex) {
		    				ex.printStackTrace();
				            Tool.printDebugMsg(ex.toString());
				            this.parent.m_freezeDlg.setVisible(false);
				            this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_createSASFailed"), this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				            return null;
		    			}
		    			
		    		}
		    		
					// Read after any split, so a split row takes the size of the new partition 0.
					// The same value later chooses between the two failure messages.
					MESize = (Long) ld.getPartition().get(partIndexSAS);
		    	} else if(sasldlvObj instanceof DummyLV) {
		    		DummyLV lv = (DummyLV)sasldlvObj;
		    		
					if(needSplitPart) {
						try {
		    				lv.splitPartition(0, 512L);
		    				lv.update();
		    				
		    				params[p][1] = 0;
		    				params[p][3] = 1;
		    				
		    				partIndexSAS = params[p][1];
		    			} catch(Exception ex) {
		    				ex.printStackTrace();
				            Tool.printDebugMsg(ex.toString());
				            this.parent.m_freezeDlg.setVisible(false);
				            this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_createSASFailed"), this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				            return null;
		    			}
		    		}
					MESize = (Long) lv.getPartition().get(partIndexSAS); 
		    	}
	
				// The matching loop below looks for an existing SAS whose media extent sits on
				// this row's container id and partition.
				int ldId_tmp = 0;
				int partIndex_tmp = 0;
				
	    		// The label lets the first match leave both loops at once.
	    		outer:
	    		for(final Iterator i = this.parent.getCurrentDevice().SASs.values().iterator();i.hasNext();) {
	    			final DummySAS dSAS = (DummySAS)i.next();
	    			
	    			// Extents are refreshed on each SAS before they are compared, since a split or
	    			// an earlier row may have changed them.
	    			dSAS.initBelongMediaExtent();
	    			
	    			ArrayList belongMes = dSAS.getBelongMediaExtent();
	    			for(Iterator j = belongMes.iterator(); j.hasNext();) {
	    				DummySASMediaExtent dMe = (DummySASMediaExtent)j.next();
	    				
	    				ldId_tmp = dMe.getRealSASMediaExtent().getLdLvId(); 
	    				partIndex_tmp = dMe.getRealSASMediaExtent().getPartitionIndex();
	    				
		    			if(params[p][0] == ldId_tmp 
		    					&& params[p][1] == partIndex_tmp) {
		    				newSAS[p] = dSAS;
		    				break outer;
		    			}
	    			}
	    		}
	
		        // Raised to 4 while containers and SMS objects are created, and set back to 2 only
		        // after the pair has been created.
		        this.parent.getCurrentDevice().setIOTimeout(4);
		        
		        // A SAS is created only if none was found, or the one found is being deleted, and
		        // this row's create flag asks for one. Column 1 may be the rewritten partition
		        // after a split.
		        if(((newSAS[p] == null || newSAS[p].deleting) && ((p == 0 && this.createSrcSAS) || (p == 1 && this.createTargetSAS)))) {
			    	newSAS[p] = DummySAS.create(SASUid, SASMEUid, params[p][0], params[p][1], MEOffset, MESize, this.parent.getCurrentDevice());
			    	
			    	Tool.printDebugMsg("SAS create complete");
		        }
		        
		        // When the row's create flag is off, the SAS is looked up by container id and
		        // partition. This replaces whatever the matching loop found.
		        if ((p == 0 && !this.createSrcSAS) || (p == 1 && !this.createTargetSAS)) {
		        	newSAS[p] = this.parent.getCurrentDevice().getSAS(params[p][0], params[p][1]);
		        }
		        
	            //Wait for the SAS to come online
	            boolean isSASOnline = false;
	            // Up to six checks, each failed one followed by a 10000 ms sleep, so a row can
	            // wait about a minute for its SAS.
	            int retry = 6;
	            while(retry > 0) {
	            	if(!newSAS[p].getRealSAS().isOnline()) {
	            		retry--;
	                    try {
	                    	Thread.sleep(10000);
	                    }
	                    catch(Exception e) {
	                        e.printStackTrace();
	                    }
	                    
	            	} else {
	            		isSASOnline = true;
	            		break;
	            	}
	            }
	            
	            // A SAS still offline after the retries ends creation with a warning, before any
	            // SMS or pair work for that row.
	            if(!isSASOnline) {
					this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_SASisNotOnline") + " !", this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
					return null;
	            }

	            if(!this.parent.m_freezeDlg.isModal()) {
	        		this.parent.m_freezeDlg.setModal(true);
	            }
				
		        //create sms
				try {
					// For a BAT copy the source SMS is tied to the media id rather than to an
					// LD/LV partition. An existing SMS for that media id is reused instead of
					// being created again.
					if((showType == TYPE_COPY_BAT && p == 0)) {
						if(this.parent.getCurrentDevice().getSMSByBATUid(this.params.srcMediaId) == null)
				    		newSMS[p] = DummySMS.create(newSAS[p].getRealSAS().getSASUid(), this.params.srcMediaId, 0, 0, 0, this.parent.getCurrentDevice());
				    	else
				    		newSMS[p] = this.parent.getCurrentDevice().getSMSByBATUid(this.params.srcMediaId);
					} 
					
					// Target rows of a BAT copy, and every row of the other types, create the SMS
					// on column 2's LD/LV and column 3's partition, or look it up there.
					if((showType == TYPE_COPY_BAT && p == 1) || showType != TYPE_COPY_BAT) {
						if ((p == 0 && this.createSrcSMS) || (p == 1 && this.createTargetSMS))
							newSMS[p] = DummySMS.create(newSAS[p].getRealSAS().getSASUid(), params[p][2], params[p][3], 0, 0, 0, this.parent.getCurrentDevice());
				    
				        if ((p == 0 && !this.createSrcSMS) || (p == 1 && !this.createTargetSMS)) {
				        	newSMS[p] = this.parent.getCurrentDevice().getSMS(params[p][2], params[p][3]);
				        }
				        
			            // Only a sync marks the source SMS with srcCreatingSMP; copies leave it as
			            // it is.
			            if (p == 0 && (SyncOrCopy == 1)) {
			            	newSMS[p].srcCreatingSMP = true;
			            }
					}
		    	}
		    	catch(Exception ex) {
		    		Tool.printDebugMsg(ex);
		    		ex.printStackTrace();
		    		this.parent.m_freezeDlg.setVisible(false);
		    		// A device status of 1 gets its own in-progress message; any other failure
		    		// gets the generic SMS failure text. Both return null, so no pair is created.
		    		if (ex instanceof EIException && ((EIException)ex).status == 1) {
						this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_operationIsInProgress"), this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
					} else {		    		
						this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_CreateSMSFailed") + " !", this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
					}
		    		return null;
		    	}
		    	Tool.printDebugMsg("SMS create complete");
		    	
		    	// Mapping is refreshed on the container LD/LV after its SAS and SMS exist.
		    	if(sasldlvObj instanceof DummyLD) {
		    		DummyLD ld = (DummyLD)sasldlvObj;
		    		ld.mapping(false);
		    	} else if(sasldlvObj instanceof DummyLV) {
		    		DummyLV lv = (DummyLV)sasldlvObj;
		    		lv.mapping();
		    	}
	    	}catch(EIException ei)
			{
		    	// For status 1 the freeze dialog stays up. Other statuses hide it and pick the
		    	// message by size: a container partition below 16 gets the less-than-16 text.
		    	if(ei.status==1){
				    this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_operationIsInProgress"), this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		    	}else{
		    		this.parent.m_freezeDlg.setVisible(false);
		    		ei.printStackTrace();
		    		if(MESize < 16)
		    			this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_createSASFailed_lessthan16"), this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		    		else
		    			this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_createSASFailed"), this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		    	}
				
			}
			catch(Exception ex)
			{
				// Any other exception in the row is reported with the same size rule. After these
				// two handlers the loop carries on with the next row.
				Tool.printDebugMsg(ex);
		        ex.printStackTrace();
		        this.parent.m_freezeDlg.setVisible(false);
		        if(MESize < 16)
		        	this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_createSASFailed_lessthan16"), this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		        else
		        	this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_CreateSMSFailed"), this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			}

    	}
    	
    	Tool.printDebugMsg("All SMS create complete");

        this.parent.m_freezeDlg.setMsg(this.parent.getProperty("operateSnapShot_creatingSMP"));
    	//create smp
        DummySMP newSMP = null;
        try {
        	// Both rows' SMS objects go into one create call. Any exception ends the method with
        	// null after the matching message.
        	newSMP = DummySMP.create(newSMS[0], newSMS[1], this.parent.getCurrentDevice());        	
            this.parent.getCurrentDevice().setIOTimeout(2);
        	
        }catch(Exception ex){
    		Tool.printDebugMsg(ex);
    		ex.printStackTrace();
    		this.parent.m_freezeDlg.setVisible(false);
    		
    		if (ex instanceof EIException && ((EIException)ex).status == 1) {
				this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_operationIsInProgress"), this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
    		} else {
    			this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_CreateSMPFailed") + " !", this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
    		}

    		return null;
    	}
    	// Settings applied after creation are each in their own try, so a failure to set priority
    	// or name leaves the pair in place.
    	if(newSMP != null) {
    		try {
    			// Combo index 0, 1 or 2 maps to device priority 1, 3 or 5 through idx*2+1; the
    			// default Medium gives 3.
    			newSMP.getRealSMP().setPriority(priorityIdx*2 + 1);
    		}catch (Exception ex) {
    	         Tool.printDebugMsg(ex);
    	         ex.printStackTrace();
    		}
    		
	        try {
	        	// Stores the user's pair name and marks the pair with a fixed attribute value.
	        	newSMP.getRealSMP().setName(dataServiceCode.preDefinedObjAttribute[0], name);
	        	newSMP.getRealSMP().setAttribute(dataServiceCode.SMPObjCommonAttribute[0], "Volume_Pair_Local");
	        } catch (Exception ex) {
	             Tool.printDebugMsg(ex);
	             ex.printStackTrace();
	        }
	        
	        // SyncOrCopy 1 comes from the first sync radio button.
	        if(SyncOrCopy == 1) {
				try {
					// A synchronous mirror starts syncing at once, with or without an initial
					// copy. An async mirror only gets an op code, 7 with initial copy and 8
					// without.
					if (!async)
						newSMP.startSync(initCopy);
					else {
						if (initCopy)
							newSMP.getRealSMP().setOp(7);
						else
							newSMP.getRealSMP().setOp(8);
					}
					
					// Runs only when the start or op call did not throw.
					this.volumeCopyMirrorPane.createPreviousJob();
				} catch(Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					this.parent.m_freezeDlg.setVisible(false);
					this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_StartSyncFailed") + " !", this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				}
				
			}	else if(SyncOrCopy == 2) {
				// actMode 1 is passed by the scheduled path in step 3, so the copy is left to the
				// schedule. actMode 0 starts it now.
				if(actMode != 1) {
					try {
						newSMP.startCopy();
						this.volumeCopyMirrorPane.createPreviousJob();
					} catch(Exception ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
						this.parent.m_freezeDlg.setVisible(false);
						this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_StartCopyFailed") + " !", this.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
    	}
		
		// Returned even when starting sync or copy failed. The caller then registers a schedule
		// only for a non-null pair.
		return newSMP;
    }

    /**
     * Goes back one page. From the summary of a scheduled copy on a device with an NDMP server, it
     * hides this dialog and reopens the schedule dialog with a start time one minute from now. It
     * returns to the summary if the schedule is ready to create and to step 2 otherwise. Every
     * other case simply shows step minus 1.
     */
    void jButtonPre_actionPerformed(ActionEvent e) {
    	if(this.step == 3 && (this.rbutCopy[1].isSelected()) && this.parent.getCurrentDevice().connectedNdmpServer) {
    		this.setVisible(false);
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, 1);
			this.ruleDialogVCSch.showNew(this.parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
			if(this.ruleDialogVCSch.isReady2Create()) {
				this.show(showType, 3, this.mirror_option);
			} else {
			    this.show(showType, 2, this.mirror_option);
			}
    	}
    	else {
    		// From step 2 of a BAT copy this asks show() for step 1, which that type has no layout
    		// for.
    		this.show(showType, step-1, this.mirror_option);
    	}
    }

    /**
     * Clearing params means the next run has to start from step 1 before later steps can read it.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        this.params = null;
        this.setVisible(false);
    }
    
    /**
     * Checks whether grpBoxSAS is one of jPanel1's current children rather than calling isVisible.
     * The group is added and removed, never hidden, so membership is the real test. Several checks
     * apply only when this returns true.
     */
    private boolean isSASGroupVisible() {
    	for(int i = 0; i < this.jPanel1.getComponentCount(); i++) {
    		if(this.jPanel1.getComponent(i) == this.grpBoxSAS)
    			return true;
    	}
    	
    	return false;
    }
    
    /**
     * Handles OK/Next for every page. General checks come first. Step 1 validates the source and
     * builds params. Step 2 checks sizes, validates the target through setDestParams, sets the
     * target create flags and checks that existing SMS objects can still be paired. Step 3 hides
     * the dialog and runs createSMP on a worker. Any failed check shows a message and leaves the
     * page as it is. TYPE_CREATE_SMS has no branch after the general checks.
     */
    void createSAS_actionPerformed(ActionEvent e) {
    	//Limit the number of volume pairs on the GUI
    	if(this.parent.getCurrentDevice().SMPs.size() >= SMP_SYSTEM_LIMIT) {
            // Checked before anything else, so no page advances once the device holds 16 pairs.
            msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit").replaceAll("#VP_LIMIT#", String.valueOf(SMP_SYSTEM_LIMIT)) + "!", 
                    parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
            return;
    	}
    	
	    	// These container checks apply only while the container group is on the page.
	    	if(this.isSASGroupVisible() && !this.checkSASCreateInput()) {
	    		this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_createSAS_samePartition") + ".", this.parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
	    		return;
	    	}
	    	
	    	if(this.isSASGroupVisible() && this.SASPartitionPane.getSelectedIndex() == -1) {
	    		this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_createSAS_msg_1"), this.parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
	    		return;
	    	}
	    	
	    	// A partition that is already a SAS cannot be chosen as a source or target SMS.
	    	if(this.checkSMSSelectedSAS()) {
	    		this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_createSAS_AllocatedForSAS") + ".", this.parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);			
	    		return;
	    	}
    	
    	long[][] List = null;
    	if(showType == TYPE_CREATE_SMP || showType == TYPE_COPY_BAT) {
    		
    		// Step 1 starts from a clean params. Until a new one is assigned below, nothing from
    		// an earlier run can be read.
    		if(this.step == 1) {
    			this.params = null;
    			
    			// With nothing selected both ids stay 0 and the checks below run against id 0.
    			Object smsldlvObj = this.SMSLDLVPane.listLd.getSelectedValue();
    			Object sasldlvObj = this.SASLDLVPane.listLd.getSelectedValue();
    			int sasldId = 0;
    			int srcldId = 0;
    			
    			if(smsldlvObj instanceof DummyLD) {
    				DummyLD ld = (DummyLD)smsldlvObj;
    				srcldId = ld.getId();
    				List = ld.getRealLD().partitionData;
    			} else if(smsldlvObj instanceof DummyLV) {
    				DummyLV lv = (DummyLV)smsldlvObj;
    				srcldId = lv.getId();
    				List = lv.getRealLV().partitionData;
    			}
    			
    			if(sasldlvObj instanceof DummyLD) {
    				DummyLD ld = (DummyLD)sasldlvObj;
    				sasldId = ld.getId();
    			} else if(sasldlvObj instanceof DummyLV) {
    				DummyLV lv = (DummyLV)sasldlvObj;
    				sasldId = lv.getId();
    			}
    			
    			//Check dest sms
    			DummySMS sms = null;
    			// For a new pair, a source partition that is already some pair's target is
    			// refused. Otherwise, with the container group shown, a container partition that
    			// is already an SMS is refused.
    			if(showType == TYPE_CREATE_SMP && ((sms = this.parent.getCurrentDevice().getSMS(srcldId, this.SMSPartitionPane.getSelectedIndex())) != null && sms.isDestSMS())) {
    				this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_alreadyDestSMS"), this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
    				return;
    			} else if(this.isSASGroupVisible() && this.parent.getCurrentDevice().isSMSPart(sasldId, this.SASPartitionPane.getSelectedIndex())) { 
    				this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_alreadySMS"), this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
    				return;				
    			}
    			
    			// Source and container must not be assigned remotely; each has its own message.
    			if(this.parent.getCurrentDevice().realDevice.isLDAssignedRemote(srcldId, this.SMSPartitionPane.getSelectedIndex())) {
    				this.msg.showMessageDialog(this.parent.getProperty("RemoteDiskPane_Msg_SourceVolumeAlreadyExported"), this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
    				return;
    			}
    			
    			if(this.parent.getCurrentDevice().realDevice.isLDAssignedRemote(sasldId, this.SASPartitionPane.getSelectedIndex())) {
    				this.msg.showMessageDialog(this.parent.getProperty("RemoteDiskPane_Msg_SourceContainerAlreadyExported"), this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
    				return;
    			}
    			
    			// The source SMS is created only if the chosen partition has none; an existing one
    			// is reused.
    			this.createSrcSMS = this.parent.getCurrentDevice().getSMS(srcldId, this.SMSPartitionPane.getSelectedIndex()) == null;
    			
    			// With no container group, the container comes from params rather than from the
    			// user, so it is not marked for creation here.
    			if(this.isSASGroupVisible())
    				this.createSrcSAS = this.parent.getCurrentDevice().getSAS(sasldId, this.SASPartitionPane.getSelectedIndex()) == null;
    			else
    				this.createSrcSAS = false;
    			
    			// An untouched volume always gets a new container, carved by the split in
    			// createSMP.
    			if(!this.usedPart) {
    				this.createSrcSAS = true;
    			}
	        		
    			// Container choice. An untouched volume uses partition 0 for both container and
    			// SMS, and createSMP splits it. A new container uses the user's container
    			// selection. A reused source SMS keeps the container of its SAS. Otherwise
    			// partition 0 of the source volume is used when it is already a SAS, and the
    			// selected container partition in any other case.
    			if(!this.usedPart) {
    				this.params = new SMPParams(sasldId);
    			} else if(this.createSrcSAS) {
    				this.params = new SMPParams(sasldId, this.SASPartitionPane.getSelectedIndex(), srcldId, this.SMSPartitionPane.getSelectedIndex());
    			} else {
    				DummySMS srcSMS = null;
    				DummySAS sas = null;
    				
    				if((srcSMS = this.parent.getCurrentDevice().getSMS(srcldId, this.SMSPartitionPane.getSelectedIndex())) != null) {
    					sas = this.parent.getCurrentDevice().getSAS(srcSMS.getRealSMS().getSASUid());
    					
    					if(sas != null) {
    						int sasld = 0;
    						int sasldpart = 0;
    						
    	    				// The SAS's first media extent gives the container id and partition
    	    				// used in the new params.
    	    				final DummySASMediaExtent dMe = (DummySASMediaExtent)sas.getBelongMediaExtent().get(0);
    	    				sasld = dMe.getRealSASMediaExtent().getLdLvId();
    	    				sasldpart = dMe.getRealSASMediaExtent().getPartitionIndex();
    	    				
    						this.params = new SMPParams(sasld, sasldpart, srcldId, this.SMSPartitionPane.getSelectedIndex());
    					}
    					
    				} else if(this.sasPart0Exist) {
    					this.params = new SMPParams(srcldId, 0, srcldId, this.SMSPartitionPane.getSelectedIndex());
    				} else {
    					this.params = new SMPParams(sasldId, this.SASPartitionPane.getSelectedIndex(), srcldId, this.SMSPartitionPane.getSelectedIndex());
    				}
    			}
    			
    			//Check SAS size
    			if(!this.createSrcSAS) {
    				// The size test is enforced only when an existing container is reused; a
    				// container created at step 3 is not held to it here.
    				if(this.params.getStatus() == SMPParams.STATUS_SAS_2_SMALL) {
    					this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_SASPartSize2Small") + " .", this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
    					this.params = null;
    					return;
    				}
    			}
    			
    			// Checks run in a fixed order, and each failure clears params before returning.
    			// The container-versus-source rule applies only while the container group is
    			// shown.
    			if(this.params.getStatus() == SMPParams.STATUS_SAS_ALREADY_SMS) {
					this.msg.showMessageDialog(this.parent.getProperty("configSnapshot_createSASUsingSMS") + " .", this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params = null;
					return;    				
    			} else if(this.params.getStatus() == SMPParams.STATUS_SRC_SHUTDOWN) {
					this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown") + " .", this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params = null;
					return;
    			} else if(this.params.getStatus() == SMPParams.STATUS_SAS_SHUTDOWN) {
					this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_SASLdLvShutdown") + " .", this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params = null;
					return;    				
    			} else if(this.isSASGroupVisible() && this.params.getStatus() == SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV) {
					this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame") + " .", this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params = null;
					return;
    			} else if(this.params.getStatus() == SMPParams.STATUS_SRC_SAS_PART_MAPPED) {
					this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_PartMapped") + " .", this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					this.params = null;
					return;
    			}
    			
    			// Row 0 is now final for this step. Its columns decide whether a split is needed.
    			int[][] vals = this.params.getParams();
    				
    				// A mirror goes straight to step 2. A copy whose container and source share a
    				// partition, such as {5,0,5,0}, asks to confirm the split first, and declining
    				// stays on step 1 with params kept.
    				if(this.mirror_option == 1) {
    					this.show(showType, 2, this.mirror_option);
    				} else {
	    				//Source SAS and SMS on the same partition: it has to be split
	    				if(vals[0][0] == vals[0][2] && vals[0][1] == vals[0][3]) {
	    					if(this.msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_NeedSplitConfirm") + " ?", this.parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION) 
    							== JOptionPane.YES_OPTION) {
	    						this.show(showType, 2, this.mirror_option);
	    					}
	    				} else {
	    					this.show(showType, 2, this.mirror_option);
	    				}
    				}
    		} else if(this.step == 2) {
    			// For a BAT copy the source SMS is always made by the media-id path in createSMP,
    			// so its flag is forced on.
    			if(showType == TYPE_COPY_BAT) {
    				this.createSrcSMS = true;
    			}
    			
    			Object smsldlvObj = this.SMSLDLVPane.listLd.getSelectedValue();
    			Object sasldlvObj = this.SASLDLVPane.listLd.getSelectedValue();
    			int destldId = 0;
    			int sasldId = 0;
    			long srcSize = 0;
    			long destSize = 0;
    			
    			// Looked up for the size check when usedPart is true. The later branch repeats the
    			// lookup itself.
    			Object src = this.parent.getCurrentDevice().getLd(this.params.getSrcLdLvId());
    			
    			if(src == null)
    				src = this.parent.getCurrentDevice().getLv(this.params.getSrcLdLvId());
    			
    			// Target size is column 1 of the selected partition's partitionData entry. Nothing
    			// selected gives index -1.
    			if(smsldlvObj instanceof DummyLD) {
    				DummyLD ld = (DummyLD)smsldlvObj;
    				destldId = ld.getId();
    				destSize = ld.getRealLD().partitionData[this.SMSPartitionPane.getSelectedIndex() ][1];
    			} else if(smsldlvObj instanceof DummyLV) {
    				DummyLV lv = (DummyLV)smsldlvObj;
    				destldId = lv.getId();
    				destSize = lv.getRealLV().partitionData[this.SMSPartitionPane.getSelectedIndex() ][1];
    			}
    			
    			if(sasldlvObj instanceof DummyLD) {
    				DummyLD ld = (DummyLD)sasldlvObj;
    				sasldId = ld.getId();
    			} else if(sasldlvObj instanceof DummyLV) {
    				DummyLV lv = (DummyLV)sasldlvObj;
    				sasldId = lv.getId();
    			}
    			
    			// The same remote-assignment checks as step 1, this time for target and container.
    			if(this.parent.getCurrentDevice().realDevice.isLDAssignedRemote(destldId, this.SMSPartitionPane.getSelectedIndex())) {
    				this.msg.showMessageDialog(this.parent.getProperty("RemoteDiskPane_Msg_SourceVolumeAlreadyExported"), this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
    				return;
    			}
    			
    			if(this.parent.getCurrentDevice().realDevice.isLDAssignedRemote(sasldId, this.SASPartitionPane.getSelectedIndex())) {
    				this.msg.showMessageDialog(this.parent.getProperty("RemoteDiskPane_Msg_SourceContainerAlreadyExported"), this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
    				return;
    			}
    			
    			// The target must be at least as large as the source. When source and container
    			// share a partition and the container is new, its 512 is taken off the source
    			// first. A 10240 source becomes 9728, so a 9700 target is refused while 9800
    			// passes.
    			if(this.usedPart) {
    				if(src instanceof DummyLD) {
    					DummyLD ld = (DummyLD)src;
    					srcSize = ld.getRealLD().partitionData[this.params.getSrcPartIdx() ][1];
    				} else if(src instanceof DummyLV) {
    					DummyLV lv = (DummyLV)src;
    					srcSize = lv.getRealLV().partitionData[this.params.getSrcPartIdx() ][1];
    				}    				
    				
    				int[][] vals = this.params.getParams();
    				if(vals[0][0] == vals[0][2] && vals[0][1] == vals[0][3] && this.createSrcSAS)
    					srcSize -= vc_container;
    				
    				if(destSize < srcSize) {
    					this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge") + " !", this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
    					return;
    				}
    			} else {
    				DummyLD srcld = null;
    				DummyLV srclv = null;
    				
    				// Untouched target volume: the source size comes from the source LD, or from
    				// the LV when no LD has that id.
    				if(showType != TYPE_COPY_BAT) {
	    				srcld = this.parent.getCurrentDevice().getLd(this.params.getSrcLdLvId());
	    				if(srcld == null) {
	    					srclv = this.parent.getCurrentDevice().getLv(this.params.getSrcLdLvId());
	    					srcSize = srclv.getRealLV().partitionData[this.params.getSrcPartIdx()][1];
	    				}
	    				else
	    					srcSize = srcld.getRealLD().partitionData[this.params.getSrcPartIdx()][1];
	    				
	    				int[][] vals = this.params.getParams();
	    				if(vals[0][0] == vals[0][2] && vals[0][1] == vals[0][3] && this.createSrcSAS)
	    					srcSize -= vc_container;
	    				
	    				// Row 1 is read from params as it is stored at this point, before
	    				// setDestParams below writes the new target.
	    				if(vals[1][0] == vals[1][2] && vals[1][1] == vals[1][3])
	    					destSize -= vc_container;
	    				
	    				if(destSize < srcSize) {
	    					this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge") + " !", this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	    					return;
	    				}
    				} else {   	
    					// For a BAT copy the source size is the size of the BAS partition behind
    					// the BAT's media id.
    					BAS selectedBAS = this.parent.getCurrentDevice().getBAT(this.params.srcMediaId).getOwnBAS().getRealBAS();
    	    			if(this.parent.getCurrentDevice().getLd(selectedBAS.getLdLvId()) != null)
    	    				srcSize = this.parent.getCurrentDevice().getLd(selectedBAS.getLdLvId()).getRealLD().partitionData[selectedBAS.getPartitionIndex()][1];
    	    			else
    	    				srcSize = this.parent.getCurrentDevice().getLv(selectedBAS.getLdLvId()).getRealLV().partitionData[selectedBAS.getPartitionIndex()][1];
    	    			
    	    			int[][] vals = this.params.getParams();
    	    			if(vals[1][0] == vals[1][2] && vals[1][1] == vals[1][3])
    	    				destSize -= vc_container;
    	    			
    	    			if(destSize < srcSize) {
    	    				this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge") + " !", this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
    	    				return;
    	    			}
    				}
    			}
    			
    			// Choosing the source's own LD/LV as target needs an extra confirmation; declining
    			// leaves the page unchanged.
    			if (this.params.getSrcLdLvId() == destldId){
					if(this.msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_SrcDestLdLvTheSame") + " ?", 
							this.parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}
					
					int code = 0;
					
					// Target container rule. On a used volume, partition 0 is the container when
					// it is already a SAS, and the selected container partition otherwise. An
					// untouched volume uses partition 0 of the container volume for both container
					// and SMS.
					if(this.usedPart) {
						if(this.sasPart0Exist)
							code = this.params.setDestParams(destldId, 0, destldId, this.SMSPartitionPane.getSelectedIndex());
						else
							code = this.params.setDestParams(sasldId, this.SASPartitionPane.getSelectedIndex(), destldId, this.SMSPartitionPane.getSelectedIndex());
					} else {
						// This call passes sasldId for the target SMS's LD/LV as well as for the
						// container.
						code = this.params.setDestParams(sasldId, 0, sasldId, 0);
					}
					
					String ret = "";
					// Each status from setDestParams maps to its own message. Any status other
					// than STATUS_OK stops the step with a warning, and a rejected target leaves
					// row 1 unchanged.
					if(code == SMPParams.STATUS_ALREADY_TARGET_SMS) {
						ret = this.parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
					} else if(code == SMPParams.STATUS_SAS_2_SMALL) {
						ret = this.parent.getProperty("SplitMirror_Msg_SASPartSize2Small") + " .";
					} else if(code == SMPParams.STATUS_DEST_SHUTDOWN) {
						ret = this.parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown") + " .";
					} else if(code == SMPParams.STATUS_SAS_SHUTDOWN) {
						ret = this.parent.getProperty("SplitMirror_Msg_SASLdLvShutdown") + " .";
					} else if(code == SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV) {
						ret = this.parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame");
					} else if(code == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SAS) {
						ret = this.parent.getProperty("SplitMirror_Msg_DestSASSameAsSrc");
					} else if(code == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SMS) {
						ret = this.parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrc");
					} else if(code == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SMS) {
						ret = this.parent.getProperty("SplitMirror_Msg_DestSASSameAsSrcSMS");
					} else if(code == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SAS) {
						ret = this.parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrcSAS");
					} else if(code == SMPParams.STATUS_SRC_PART_MAPPED) {
						ret = this.parent.getProperty("SplitMirror_Msg_PartMapped");						
					} else if(code == SMPParams.STATUS_SRC_SAS_PART_MAPPED) {
						ret = this.parent.getProperty("SplitMirror_Msg_PartMapped");						
					} else if(code == SMPParams.STATUS_SAS_ALREADY_SMS) {
						ret = this.parent.getProperty("configSnapshot_createSASUsingSMS");
					} else if(code == SMPParams.STATUS_DEST_ALREADY_SRC) {
						ret = this.parent.getProperty("configSnapshot_createTargetUsingSrc");
					}
					
					if(code != SMPParams.STATUS_OK) {
						this.msg.showMessageDialog(ret, this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}
    			} else {
    				// Same target validation as above, without the same-volume confirmation.
    				int code = 0;
					
					if(this.usedPart) {
						if(this.sasPart0Exist)
							code = this.params.setDestParams(destldId, 0, destldId, this.SMSPartitionPane.getSelectedIndex());
						else
							code = this.params.setDestParams(sasldId, this.SASPartitionPane.getSelectedIndex(), destldId, this.SMSPartitionPane.getSelectedIndex());
					} else {
						code = this.params.setDestParams(sasldId, 0, sasldId, 0);
					}
					
					String ret = "";
					if(code == SMPParams.STATUS_ALREADY_TARGET_SMS) {
						ret = this.parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
					} else if(code == SMPParams.STATUS_SAS_2_SMALL) {
						ret = this.parent.getProperty("SplitMirror_Msg_SASPartSize2Small") + " .";
					} else if(code == SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV) {
						ret = this.parent.getProperty("SplitMirror_Msg_SASAndSMSLdNotTheSame");
					} else if(code == SMPParams.STATUS_DEST_SHUTDOWN) {
						ret = this.parent.getProperty("SplitMirror_Msg_SMSLdLvShutdown") + " .";
					} else if(code == SMPParams.STATUS_SAS_SHUTDOWN) {
						ret = this.parent.getProperty("SplitMirror_Msg_SASLdLvShutdown") + " .";
					} else if(code == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SAS) {
						ret = this.parent.getProperty("SplitMirror_Msg_DestSASSameAsSrc");
					} else if(code == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SMS) {
						ret = this.parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrc");
					} else if(code == SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SMS) {
						ret = this.parent.getProperty("SplitMirror_Msg_DestSASSameAsSrcSMS");
					} else if(code == SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SAS) {
						ret = this.parent.getProperty("SplitMirror_Msg_DestSMSSameAsSrcSAS");
					} else if(code == SMPParams.STATUS_SRC_PART_MAPPED) {
						ret = this.parent.getProperty("SplitMirror_Msg_PartMapped") + " !";						
					} else if(code == SMPParams.STATUS_SRC_SAS_PART_MAPPED) {
						ret = this.parent.getProperty("SplitMirror_Msg_PartMapped") + " !";						
					} else if(code == SMPParams.STATUS_ALREADY_TARGET_SMS) {
						ret = this.parent.getProperty("SplitMirror_Msg_alreadyTargetSMS");
					} else if(code == SMPParams.STATUS_SAS_ALREADY_SMS) {
						ret = this.parent.getProperty("configSnapshot_createSASUsingSMS");
					} else if(code == SMPParams.STATUS_DEST_ALREADY_SRC) {
						ret = this.parent.getProperty("configSnapshot_createTargetUsingSrc");
					}
					
					if(code != SMPParams.STATUS_OK) {
						this.msg.showMessageDialog(ret, this.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}
    			}
    			
    			// The target SMS is created only if the selected partition has none.
    			this.createTargetSMS = this.parent.getCurrentDevice().getSMS(destldId, this.SMSPartitionPane.getSelectedIndex()) == null;
    		
    			// With no container group the previous value of createTargetSAS is kept. The next
    			// line forces it on for an untouched volume.
    			if(this.isSASGroupVisible())
    				this.createTargetSAS = this.parent.getCurrentDevice().getSAS(sasldId, this.SASPartitionPane.getSelectedIndex()) == null;
    			
    			if(!this.usedPart) {
    				this.createTargetSAS = true;
    			}
    			
    			//Check that existing SMS objects can still be paired
    			int[][] params = this.params.getParams();
    			// Only rows whose SMS will be reused are checked, and each check goes through
    			// newSMS[0], the source SMS. When the source SMS will be created, row 0 leaves it
    			// null and row 1 skips the checks.
    			DummySMS[] newSMS = new DummySMS[params.length];
    			for(int p = 0; p < params.length; p++) {
					Object volObj = null;
					volObj = this.parent.getCurrentDevice().getLd(params[p][0]);
					
					if(volObj == null)
						volObj = this.parent.getCurrentDevice().getLv(params[p][0]);
					
			        if((p == 0 && !this.createSrcSMS) || (p == 1 && !this.createTargetSMS)) {
			        	newSMS[p] = this.parent.getCurrentDevice().getSMS(params[p][2], params[p][3]);
			        	
			        	DummySMP newSMP = null;
			        	// A source SMS already in a pair is refused when canDoOp returns 1.
			        	if(newSMS[0] != null) {
				        	if((newSMP = newSMS[0].getSMP()) != null) {
				        		int status = newSMS[0].canDoOp("createPairAndSync", this.rbutSync[0].isSelected() ? 1 : 2);
				        		if(status == 1) {
				        			this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_CrateVMFailed") + " !", 
				        					this.parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
				        			return;    			        			
				        		}
				        	}
				        	
			        		// Status 2 means the device-wide pair limit and 3 the target SMS
			        		// limit. Any nonzero status stops the step; codes other than 2 and 3
			        		// stop it without a message.
			        		int status = newSMS[0].canDoOp("createPairAndSync", this.rbutSync[0].isSelected() ? 1 : 2);
			        		
			        		if (status != 0) {
			        			switch(status) {
				        			case 2:
				        				this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit").replaceAll("#VP_LIMIT#", String.valueOf(SMP_SYSTEM_LIMIT)) + "!", 
				        						this.parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);					
				        				break;
				        			case 3:
				        				this.msg.showMessageDialog(this.parent.getProperty("SplitMirror_Msg_DestSMSCountReachedLimit"), 
				        						this.parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
				        				break;
			        			}
			        			
			        			return;
			        		}
			        	}
			        }
    			}
		        
		        // A mirror goes to the summary. A copy whose target shares its container partition
		        // asks to confirm the split, and declining stays on step 2. For a scheduled copy
		        // on a device with an NDMP server, the schedule dialog is opened before the
		        // summary.
		        if(this.mirror_option == 1)
		        	this.show(showType, 3, this.mirror_option);
		        else {
			        // Both branches below end with show(): step 3 when the schedule dialog reports
			        // ready to create or no schedule is needed, step 2 otherwise.
			        if(params[1][0] == params[1][2] && params[1][1] == params[1][3]) {
			        	if(this.msg.showConfirmDialog(parent.getProperty("SplitMirror_Msg_NeedSplitConfirm") + " ?", 
			        			this.parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					    	if(this.rbutCopy[1].isSelected() && this.parent.getCurrentDevice().connectedNdmpServer) {
					        	this.setVisible(false);
								Calendar cal = Calendar.getInstance();
								cal.add(Calendar.MINUTE, 1);
								this.ruleDialogVCSch.showNew(this.parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
								if(this.ruleDialogVCSch.isReady2Create()) {
						        	this.show(showType, 3, this.mirror_option);
								} else {
							        this.show(showType, 2, this.mirror_option);
								}
							} else {
								this.show(showType, 3, this.mirror_option);
							}
			        	}
			    	} else {
			        	if(this.rbutCopy[1].isSelected() && this.parent.getCurrentDevice().connectedNdmpServer) {
			        		this.setVisible(false);
				        	Calendar cal = Calendar.getInstance();
							cal.add(Calendar.MINUTE, 1);
							this.ruleDialogVCSch.showNew(this.parent.getProperty("configSnapshot_scheduleNewSch"), cal.getTime());
							
							if(this.ruleDialogVCSch.isReady2Create()) {
								this.show(showType, 3, this.mirror_option);
							} else {
							    this.show(showType, 2, this.mirror_option);
							}
			        	}
			        	else {
			        		this.show(showType, 3, this.mirror_option);
			        	}
			    	}
		        }
    		} else if(this.step == 3) {
    			// The dialog is hidden before the worker starts, so only the freeze dialog stays
    			// on screen while objects are created.
    			this.setVisible(false);
    			// A scheduled copy on a device with an NDMP server passes actMode 1, so createSMP
    			// leaves the copy unstarted. Only if a pair was returned does it get a schedule,
    			// registered by the pair's id string.
    			if(this.parent.getCurrentDevice().connectedNdmpServer && this.rbutSync[1].isSelected() && this.rbutCopy[1].isSelected()) {
    				this.parent.m_freezeDlg.setMsg(this.parent.getProperty("operateSnapShot_creatingSAS"));
  	      		  	SwingWorker worker = new SwingWorker() {      
  	      		  		public Object construct() {
  	      		  			try {
  	      		  				// The sync radio buttons map to SyncOrCopy 1 or 2. -1 is passed
  	      		  				// only if neither is selected.
  	      		  				int type = -1;
	  	      		  			if(rbutSync[0].isSelected())
	  	      		  				type = 1;
	  	      		  			else if(rbutSync[1].isSelected())
	  	      		  				type = 2;
	    							
  	      		  				DummySMP dSMP;
  	      		  				if((dSMP = createSMP(1, priorityComboBox.getSelectedIndex(), txtFildName.getText(), type, chkEnableInitCopy.isSelected(), chkAsyncVolumeMirror.isSelected())) != null) {
  	      		  					CreateSplitMirrorFrame.this.ruleDialogVCSch.setTargetSMP(dSMP.getRealSMP().getSMPIdString());
  	      		  					CreateSplitMirrorFrame.this.ruleDialogVCSch.doAddSchedule();
  	      		  				}
  	      		  			} catch (Exception e) {
  	      		  				e.printStackTrace();
  	      		  			}
  	      		  			
    			        	// The worker hides the freeze dialog when createSMP returns, whether
    			        	// or not it succeeded.
    			        	parent.m_freezeDlg.setVisible(false);

    			        	return this;
    			        }
  	      		  	};
    			        
    			    // Started before the freeze dialog is shown, so the worker runs while that
    			    // dialog is up.
    			    worker.start();
    			    
    		        this.parent.m_freezeDlg.setVisible(true);
    		        
    			} else {
    				this.parent.m_freezeDlg.setMsg(this.parent.getProperty("operateSnapShot_creatingSAS"));
  	      		  	// Immediate path: actMode 0 lets createSMP start the sync or copy itself.
  	      		  	SwingWorker worker = new SwingWorker() {      
				        public Object construct() {
						    try {
						    	int type = -1;
  	      		  				if(rbutSync[0].isSelected())
  	      		  					type = 1;
  	      		  				else if(rbutSync[1].isSelected())
  	      		  					type = 2;
						        
						        createSMP(0, priorityComboBox.getSelectedIndex(), txtFildName.getText(), type, chkEnableInitCopy.isSelected(), chkAsyncVolumeMirror.isSelected());
						    } catch (Exception e) {
						        e.printStackTrace();
						    }
						    
				        	parent.m_freezeDlg.setVisible(false);

				        	return this;
				        }
  	      		  	};
				        
				    worker.start();
				    
			        this.parent.m_freezeDlg.setVisible(true);
    			}
    		}
    	}
    }
    
    /**
     * Returns false when the source and container selections are the same LD, or the same LV, and
     * the same partition index; otherwise true. An LD paired with an LV, or an empty selection,
     * always passes.
     */
    boolean checkSASCreateInput() {
    	Object smsObj = this.SMSLDLVPane.listLd.getSelectedValue();
    	Object sasObj = this.SASLDLVPane.listLd.getSelectedValue();
    	
    	if (sasObj instanceof DummyLD && smsObj instanceof DummyLD) {
    		DummyLD targetLd = (DummyLD)sasObj;
    		DummyLD sourceLd = (DummyLD)smsObj;
    		if (targetLd.getId() == sourceLd.getId()) {
    			if (this.SMSPartitionPane.getSelectedIndex() == this.SASPartitionPane.getSelectedIndex()) {
    				return false;
    			}
    		}
    	}
    	if (sasObj instanceof DummyLV && smsObj instanceof DummyLV) {
    		DummyLV targetLv = (DummyLV)sasObj;
    		DummyLV sourceLv = (DummyLV)smsObj;
    		if (targetLv.getId() == sourceLv.getId()) {
    			if (this.SMSPartitionPane.getSelectedIndex() == this.SASPartitionPane.getSelectedIndex()) {
    				return false;
    			}
    		}
    	}
    	
    	return true;
    }
    
    /**
     * True when the partition selected on the source side is already a SAS.
     */
    boolean checkSMSSelectedSAS() {
    	return this.SMSPartitionPane.getIsSAS(this.SMSPartitionPane.getSelectedIndex());
    }
    
    /**
     * Same test for the partition selected in the container pane.
     */
    boolean checkSASSelectedSAS()
    {
    	return this.SASPartitionPane.getIsSAS(this.SASPartitionPane.getSelectedIndex());
    }
    /**
     * Reapplies the localized texts. Rebuilding the priority items also drops the current priority
     * selection, which show() sets again at step 2.
     */
    public void setText() {
        this.rbutCopy[0].setText(parent.getProperty("SplitMirror_RadioImmediate"));
        this.rbutCopy[1].setText(parent.getProperty("SplitMirror_RadioSchedule"));
        this.labPriority.setText(parent.getProperty("SplitMirror_LabelPriority") + " :");
        this.labName.setText(parent.getProperty("SplitMirror_LabelName") + " :");
        this.chkEnableInitCopy.setText(parent.getProperty("SplitMirror_ChkBoxEnableInitCopy"));
       
        this.priorityComboBox.setText();
    }

    /**
     * Renders each list entry as an icon and one line of text. An LD line has the form "<id
     * label>: <id>, <assign><RAID level>, <size label>: <size><MB unit>"; an LV line is the same
     * without the RAID level. Selected rows use bold text on the selection colors, and other rows
     * take the source list's colors.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {
    	private static final long serialVersionUID = 4445789644925925886L;
    	
    	public Component getListCellRendererComponent(JList list, Object value, int index, 
    			boolean isSelected, boolean cellHasFocus) {

			if(value != null) {
				if(value instanceof DummyLD) {
					DummyLD ld = (DummyLD) value;
		        	String assign = "";
		        	// For LDs, (P)/(S) is used when assignment is not by location and (A)/(B) when
		        	// it is. Either is shown only when assignment follows controller role, with
		        	// assign value 0 taking the first letter.
		        	if(!CreateSplitMirrorFrame.this.parent.getCurrentDevice().isAssignByLocation())
		        		assign = CreateSplitMirrorFrame.this.parent.getCurrentDevice().isAssignByCtlrRole()
		        				? (ld.getAssign() == 0 ? "(P), " : "(S), ") : "";
		        	else
		        		assign = CreateSplitMirrorFrame.this.parent.getCurrentDevice().isAssignByCtlrRole()
		        				? (ld.getAssign() == 0 ? "(A), " : "(B), ") : "";
		        	setText(CreateSplitMirrorFrame.this.parent.getProperty("IdLabel") + ": " + ld.getIdString() 
		        			+ ", " + assign + ld.getRaidLvString() + ", " + CreateSplitMirrorFrame.this.parent.getProperty("SizeLabel") + ": " 
		        			+ ld.getSize() + CreateSplitMirrorFrame.this.parent.getProperty("SizeUnitLabel_MB"));
				} else if (value instanceof DummyLV) {
		        	DummyLV lv = (DummyLV) value;
		        	String assign = "";
		        	// For LVs, (P)/(S) is used when assignment is by location and (A)/(B) when it
		        	// is not, again only when assignment follows controller role.
		        	if(CreateSplitMirrorFrame.this.parent.getCurrentDevice().isAssignByLocation())
		        		assign = CreateSplitMirrorFrame.this.parent.getCurrentDevice().isAssignByCtlrRole()
		        				? (lv.getAssign() == 0 ? "(P), " : "(S), ") : "";
		        	else
		        		assign = CreateSplitMirrorFrame.this.parent.getCurrentDevice().isAssignByCtlrRole()
		        				? (lv.getAssign() == 0 ? "(A), " : "(B), ") : "";
		        	setText(CreateSplitMirrorFrame.this.parent.getProperty("IdLabel") + ": " + lv.getIdString() 
		        			+ ", " + assign + CreateSplitMirrorFrame.this.parent.getProperty("SizeLabel") + ": " 
		        			+ lv.getSize() + CreateSplitMirrorFrame.this.parent.getProperty("SizeUnitLabel_MB"));
		        }
		    }

			// A null value keeps the label's previous text and icon; only the colors change.
			if (isSelected) {
				if(value instanceof DummyLD) {
					setIcon(CreateSplitMirrorFrame.this.parent.getImageIcon("logicalDriveListSelectedIcon"));
				} else if(value instanceof DummyLV) {
					setIcon(CreateSplitMirrorFrame.this.parent.getImageIcon("logicalVolumeListSelectedIcon"));
				}
				
				setFont(getFont().deriveFont(Font.BOLD));
				setOpaque(true); 
				setBackground(MainFrame.selectedBackground);
				setForeground(MainFrame.selectedForeground);
			} else {
				if(value instanceof DummyLD) {
					setIcon(CreateSplitMirrorFrame.this.parent.getImageIcon("logicalDriveListIcon"));
				} else if(value instanceof DummyLV) {
					setIcon(CreateSplitMirrorFrame.this.parent.getImageIcon("logicalVolumeListIcon"));
				}
			    
				// Unselected rows in both lists take their colors from the source list.
				setBackground(CreateSplitMirrorFrame.this.SMSLDLVPane.listLd.getBackground());
				setForeground(CreateSplitMirrorFrame.this.SMSLDLVPane.listLd.getForeground());
				setFont(getFont().deriveFont(Font.PLAIN));
			}
			
			return this;
		}
    }
    
    /**
     * Handles a press in the source list. It resets the page to source plus options. On a left
     * press with a selection, it loads that volume's partitions into both partition panes and
     * selects partition 0. If partition 0 is an SMS, it jumps the container side to that SMS's
     * container. At step 2 it also shows the option row and sets the sync radio buttons from
     * mirror_option.
     */
    class MouseListenerOnSMSLdLv extends MouseInputAdapter {
    	public void mousePressed(MouseEvent e) {
    		// Container group and options come off first and only the options are re-added, so the
    		// container group stays away until a partition click brings it back.
    		if (CreateSplitMirrorFrame.this.grpBoxSAS.isVisible()) {
    			CreateSplitMirrorFrame.this.jPanel1.remove(CreateSplitMirrorFrame.this.grpBoxSAS);
    		}
    		
    		if(CreateSplitMirrorFrame.this.jPanelOption.isVisible()) {
    			CreateSplitMirrorFrame.this.jPanel1.remove(CreateSplitMirrorFrame.this.jPanelOption);
    		}
    		
            CreateSplitMirrorFrame.this.jPanel1.add(jPanelOption, null);    		
    		
    		JList table = (JList) e.getSource();
    		
    		// Other buttons only revalidate. A left press with no selection returns early and
    		// skips pack.
    		if(e.getButton() == MouseEvent.BUTTON1) {
    			if(table.getSelectedIndex() < 0) {
    				return;
    			}

    			// {0, 0} unless partition 0 of the chosen volume is an SMS. Index 1 is the
    			// container partition selected below.
    			int [] sasLdLvInfo = new int[2];    			
    			if(table.getSelectedIndex() >=0) {
    				if(table.getSelectedValue() instanceof DummyLD) {
    					DummyLD ld = (DummyLD) table.getSelectedValue();
    	    			// Source partitions are loaded and partition 0 selected, so the partition
    	    			// click rules start from the first partition.
    	    			CreateSplitMirrorFrame.this.SMSPartitionPane.setPartition(ld);
    	    			CreateSplitMirrorFrame.this.SMSPartitionPane.setModifiable(1);
    	    			CreateSplitMirrorFrame.this.SMSPartitionPane.setSelectedIndex(0);
    	    			
    	    			// The container side defaults to the same volume as the source.
    	    			SASLDLVPane.setVisible(true);
    	    			CreateSplitMirrorFrame.this.SASLDLVPane.setSelectedLdLv(ld);
    	    			CreateSplitMirrorFrame.this.SASPartitionPane.setPartition(ld);    	    					    	    			
    	    			
    	    			// Only partition 0 is checked for an existing SMS here.
    	    			if(CreateSplitMirrorFrame.this.parent.getCurrentDevice().getSMS(ld.getRealLD().getId(), 0) != null) {
    	    				sasLdLvInfo = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getSASInfoBySMSPartition(ld.getRealLD().getId(), 0);
    	    			}
    	    			
    	    			CreateSplitMirrorFrame.this.SASPartitionPane.setSelectedIndex(sasLdLvInfo[1]);
    	    			
	    		    	CreateSplitMirrorFrame.this.cboxPane.setVisible(false);
	    		    	
	    		    	// Only step 2 of a pair or BAT copy shows the option row. Mirror forces
	    		    	// sync and copy forces copy, both with the radio buttons hidden;
	    		    	// mirror_option 0 shows both.
	    		    	if(showType == TYPE_CREATE_SMP || showType == TYPE_COPY_BAT)
	    		    		if(CreateSplitMirrorFrame.this.step == 2) {
	    		    			CreateSplitMirrorFrame.this.cboxPane.setVisible(true);
	    		    		
	    		    			if(CreateSplitMirrorFrame.this.mirror_option == 0) {
		    		    			CreateSplitMirrorFrame.this.rbutSync[0].setVisible(true);
		    		    			CreateSplitMirrorFrame.this.rbutSync[1].setVisible(true);
	    		    			} else if(CreateSplitMirrorFrame.this.mirror_option == 1) {
	    		    				CreateSplitMirrorFrame.this.rbutSync[0].setSelected(true);
		    		    			CreateSplitMirrorFrame.this.rbutSync[0].setVisible(false);
		    		    			CreateSplitMirrorFrame.this.rbutSync[1].setVisible(false);
	    		    			} else if(CreateSplitMirrorFrame.this.mirror_option == 2) {
	    		    				CreateSplitMirrorFrame.this.rbutSync[1].setSelected(true);
		    		    			CreateSplitMirrorFrame.this.rbutSync[0].setVisible(false);
		    		    			CreateSplitMirrorFrame.this.rbutSync[1].setVisible(false);
	    		    			}
	    		    		}
    				} else if(table.getSelectedValue() instanceof DummyLV) {
    					DummyLV lv = (DummyLV) table.getSelectedValue();
    					CreateSplitMirrorFrame.this.SMSPartitionPane.setPartition(lv);
    					CreateSplitMirrorFrame.this.SMSPartitionPane.setModifiable(1);
    	    			CreateSplitMirrorFrame.this.SMSPartitionPane.setSelectedIndex(0);
    	    			
    	    			SASLDLVPane.setVisible(true);
    	    			CreateSplitMirrorFrame.this.SASLDLVPane.setSelectedLdLv(lv);
    	    			CreateSplitMirrorFrame.this.SASPartitionPane.setPartition(lv);
    	    			
    	    			if(CreateSplitMirrorFrame.this.parent.getCurrentDevice().getSMS(lv.getRealLV().getId(), 0) != null) {
    	    				sasLdLvInfo = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getSASInfoBySMSPartition(lv.getRealLV().getId(), 0);
    	    			}
    	    			
    	    			CreateSplitMirrorFrame.this.SASPartitionPane.setSelectedIndex(sasLdLvInfo[1]);
    	    			
    	    			CreateSplitMirrorFrame.this.cboxPane.setVisible(false);
    	    			
	    				if(showType == TYPE_CREATE_SMP || showType == TYPE_COPY_BAT)
	    		    		if(CreateSplitMirrorFrame.this.step == 2) {
	    		    			CreateSplitMirrorFrame.this.cboxPane.setVisible(true);
	    		    			
	    		    			if(CreateSplitMirrorFrame.this.mirror_option == 0) {
		    		    			CreateSplitMirrorFrame.this.rbutSync[0].setVisible(true);
		    		    			CreateSplitMirrorFrame.this.rbutSync[1].setVisible(true);
	    		    			} else if(CreateSplitMirrorFrame.this.mirror_option == 1) {
	    		    				CreateSplitMirrorFrame.this.rbutSync[0].setSelected(true);
		    		    			CreateSplitMirrorFrame.this.rbutSync[0].setVisible(false);
		    		    			CreateSplitMirrorFrame.this.rbutSync[1].setVisible(false);
	    		    			} else if(CreateSplitMirrorFrame.this.mirror_option == 2) {
	    		    				CreateSplitMirrorFrame.this.rbutSync[1].setSelected(true);
		    		    			CreateSplitMirrorFrame.this.rbutSync[0].setVisible(false);
		    		    			CreateSplitMirrorFrame.this.rbutSync[1].setVisible(false);
	    		    			}
	    		    		}
    				}
    				
    				// The container volume changes only when both the id and the partition of the
    				// SMS's container are nonzero, so a container on partition 0 keeps the default
    				// volume.
    				if (sasLdLvInfo[0] != 0 && sasLdLvInfo[1] != 0) {
    					Object sasLdLv = null;
	    				sasLdLv = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLd(sasLdLvInfo[0]);
	    				if(sasLdLv == null)
	    					sasLdLv = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLv(sasLdLvInfo[0]);
	    				
	    				if(sasLdLv != null) {
	    					CreateSplitMirrorFrame.this.SASLDLVPane.setSelectedLdLv(sasLdLv);
	    					CreateSplitMirrorFrame.this.SASPartitionPane.setPartition(sasLdLv);
	    					CreateSplitMirrorFrame.this.SASPartitionPane.setSelectedIndex(sasLdLvInfo[1]);
	    				}
    				}
    				
    				// Both partition panes are made visible and re-added here, because
    				// reInitLdLvListModel detached them.
    				CreateSplitMirrorFrame.this.SMSPartitionPane.revalidate();
    				CreateSplitMirrorFrame.this.SMSPartitionPane.repaint();
    				CreateSplitMirrorFrame.this.SMSPartitionPane.setVisible(true);
    				CreateSplitMirrorFrame.this.SMSPartitionPane.setModifiable(1);
    				
    				CreateSplitMirrorFrame.this.SASPartitionPane.revalidate();
    				CreateSplitMirrorFrame.this.SASPartitionPane.repaint();
    				CreateSplitMirrorFrame.this.SASPartitionPane.setVisible(true);
    				CreateSplitMirrorFrame.this.SASPartitionPane.setModifiable(1);
    				CreateSplitMirrorFrame.this.sasPane.add(CreateSplitMirrorFrame.this.SASPartitionPane, null);
    				CreateSplitMirrorFrame.this.sasPane.revalidate();
    				CreateSplitMirrorFrame.this.sasPane.repaint();

    				CreateSplitMirrorFrame.this.grpBoxSMS.add(CreateSplitMirrorFrame.this.SMSPartitionPane, null);
    				CreateSplitMirrorFrame.this.grpBoxSMS.revalidate();
    				CreateSplitMirrorFrame.this.grpBoxSMS.repaint();
    				
    				CreateSplitMirrorFrame.this.SMSLDLVPane.repaint();
    			}
    			
    			// pack runs only after a left press that passed the empty-selection check.
    			CreateSplitMirrorFrame.this.pack();
    		}

    		CreateSplitMirrorFrame.this.validate();
            CreateSplitMirrorFrame.this.repaint();
        }
    }
    
    /**
     * Handles a press in the container list: it selects the first entry if nothing is selected,
     * loads the chosen volume's partitions with partition 0 selected, and enables OK.
     */
    class MouseListenerOnSASLdLv extends MouseInputAdapter {
    	public void mousePressed(MouseEvent e) {
    		JList table = (JList) e.getSource();
    		
    		// Guarantees a selection, so a press on empty space still loads a volume.
    		if(table.getSelectedIndex() < 0)
    			table.setSelectedIndex(0);

    		if(e.getButton() == MouseEvent.BUTTON1) {
    			if(table.getSelectedIndex() >=0) {
    				if(table.getSelectedValue() instanceof DummyLD) {
    					DummyLD ld = (DummyLD) table.getSelectedValue();
    					CreateSplitMirrorFrame.this.SASPartitionPane.setPartition(ld);
    					CreateSplitMirrorFrame.this.SASPartitionPane.setModifiable(1);
    					CreateSplitMirrorFrame.this.SASPartitionPane.setSelectedIndex(0);
    					CreateSplitMirrorFrame.this.jButtonOK.setEnabled(true);
    				} else if(table.getSelectedValue() instanceof DummyLV) {
    					DummyLV lv = (DummyLV) table.getSelectedValue();
    					CreateSplitMirrorFrame.this.SASPartitionPane.setPartition(lv);
    					CreateSplitMirrorFrame.this.SASPartitionPane.setModifiable(1);
    					CreateSplitMirrorFrame.this.SASPartitionPane.setSelectedIndex(0);
    					CreateSplitMirrorFrame.this.jButtonOK.setEnabled(true);
    				}
    				
    				CreateSplitMirrorFrame.this.SASPartitionPane.revalidate();
    				CreateSplitMirrorFrame.this.SASPartitionPane.repaint();
    				CreateSplitMirrorFrame.this.SASPartitionPane.setVisible(true);
    				CreateSplitMirrorFrame.this.SASPartitionPane.setModifiable(1);
    				// Re-added because reInitLdLvListModel removes this pane from sasPane.
    				CreateSplitMirrorFrame.this.sasPane.add(CreateSplitMirrorFrame.this.SASPartitionPane, null);
    				CreateSplitMirrorFrame.this.sasPane.revalidate();
    				CreateSplitMirrorFrame.this.sasPane.repaint();
    			}
    			
    			CreateSplitMirrorFrame.this.pack();
    		}

    		CreateSplitMirrorFrame.this.validate();
            CreateSplitMirrorFrame.this.repaint();
        }
    }
    
    /**
     * Carries the pair's ids between steps. The params table and the named fields hold the same
     * values except where createSMP rewrites partitions through getParams after a split.
     * Constructors validate the source row and store the last failing check in status, so a later
     * check overrides an earlier one. setDestParams validates the target, returns the first
     * failing code, and writes row 1 only on STATUS_OK.
     */
    class SMPParams {
    	/**
    	 * The named fields mirror the table so checks can compare source with target directly.
    	 * Partition indexes start at -1 until set.
    	 */
    	int srcSasLdLvId = 0;
    	int srcSasPartIdx = -1;
    	
    	int srcLdLvId = 0;
    	int srcPartIdx = -1;
    	
    	/**
    	 * Set only by the media-id constructor, for BAT copies.
    	 */
    	long srcMediaId = 0;
    	long srcSASUid = 0;
    	
    	int destSasLdLvId = 0;
    	int destSasPartIdx = -1;
    	
    	int destLdLvId = 0;
    	int destPartIdx = -1;
    	
    	/**
    	 * Row 0 is the source and row 1 the target. Columns are container LD/LV id, container
    	 * partition, SMS LD/LV id and SMS partition. Row 1 stays all zeros until setDestParams
    	 * succeeds.
    	 */
    	int[][] params = new int[2][4];
    	
    	/**
    	 * STATUS_OK is 0. Every other value names the check that failed, and the step handlers map
    	 * each one to a message.
    	 */
    	final static int STATUS_OK 							= 0;
    	final static int STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV 	= 1;
    	final static int STATUS_DEST_SAS_SAME_AS_SRC_SAS	= 2;
    	final static int STATUS_DEST_SMS_SAME_AS_SRC_SMS	= 3;
    	final static int STATUS_DEST_SAS_SAME_AS_SRC_SMS	= 4;
    	final static int STATUS_DEST_SMS_SAME_AS_SRC_SAS	= 5;
    	final static int STATUS_SRC_PART_MAPPED				= 6;
    	final static int STATUS_SRC_SAS_PART_MAPPED			= 7;
    	final static int STATUS_ALREADY_TARGET_SMS			= 8;
    	final static int STATUS_SRC_SHUTDOWN				= 9;
    	final static int STATUS_DEST_SHUTDOWN				= 10;
    	final static int STATUS_SAS_SHUTDOWN				= 11;
    	final static int STATUS_SAS_ALREADY_SMS				= 12;
    	final static int STATUS_DEST_ALREADY_SRC			= 13;
    	final static int STATUS_SAS_2_SMALL					= 14;
    	
    	int status = 0;
    	
    	/**
    	 * Untouched volume: container and SMS are both partition 0 of the same LD/LV, which
    	 * createSMP later splits. Only shutdown is checked, and an id that is neither LD nor LV
    	 * keeps STATUS_OK.
    	 */
    	SMPParams(int ldlvId) {
    		this.status = SMPParams.STATUS_OK;
    		
    		this.params[0][0] = ldlvId;
    		this.srcSasLdLvId = ldlvId;
    		
    		this.params[0][1] = 0;
    		this.srcSasPartIdx = 0;
    		
    		this.params[0][2] = ldlvId;
    		this.srcLdLvId = ldlvId;
    		
    		this.params[0][3] = 0;
    		this.srcPartIdx = 0;
    		
    		Object ldlvObj = null;
    		
    		ldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLd(ldlvId);
    		if(ldlvObj == null)
    			ldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLv(ldlvId);
    			
            if(ldlvObj != null) {
            	if(ldlvObj instanceof DummyLD) {
            		if(((DummyLD)ldlvObj).isShutdown())
                   		this.status = SMPParams.STATUS_SRC_SHUTDOWN;
            	} else if(ldlvObj instanceof DummyLV) {
            		if(((DummyLV)ldlvObj).isShutdown()) {
                   		this.status = SMPParams.STATUS_SRC_SHUTDOWN;
            		}
            	}
            }
    	}
    	
    	/**
    	 * BAT copy source: row 0 names only the container, and both SMS columns are -1 because the
    	 * source SMS is keyed by media id.
    	 */
    	SMPParams(int srcSasLdLvId, int srcSasPartIdx, long srcMediaId) {
    		this.status = SMPParams.STATUS_OK;
    			
    		this.srcMediaId = srcMediaId;
    		
    		this.params[0][0] = srcSasLdLvId;
    		this.srcSasLdLvId = srcSasLdLvId;
    		
    		this.params[0][1] = srcSasPartIdx;
    		this.srcSasPartIdx = srcSasPartIdx;
    		
    		this.params[0][2] = -1;
    		this.srcLdLvId = -1;
    		
    		this.params[0][3] = -1;
    		this.srcPartIdx = -1;
    		
    		// Later checks override earlier ones: a container that is both mapped and already an
    		// SMS reports STATUS_SAS_ALREADY_SMS, and shutdown overrides both.
    		if(CreateSplitMirrorFrame.this.parent.getCurrentDevice().isBASMapped(srcSasLdLvId, srcSasPartIdx)) {
    			this.status = SMPParams.STATUS_SRC_SAS_PART_MAPPED;
    		}
    		
    		if(CreateSplitMirrorFrame.this.parent.getCurrentDevice().getSMS(srcSasLdLvId, srcSasPartIdx) != null) {
    			this.status = SMPParams.STATUS_SAS_ALREADY_SMS;
    		}
    		
    		Object ldlvObj = null;
    		
    		ldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLd(srcSasLdLvId);
    		if(ldlvObj == null)
    			ldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLv(srcSasLdLvId);
    			
            if(ldlvObj != null) {
            	if(ldlvObj instanceof DummyLD) {
            		if(((DummyLD)ldlvObj).isShutdown())
            			this.status = SMPParams.STATUS_SAS_SHUTDOWN;
            	} else if(ldlvObj instanceof DummyLV) {
            		if(((DummyLV)ldlvObj).isShutdown())
            			this.status = SMPParams.STATUS_SAS_SHUTDOWN;
            	}
            }
    	}
    	
    	/**
    	 * General source form. Checks run in this order, and the last failing one sets status:
    	 * container and source on different LD/LVs for a mirror, container mapped, container
    	 * already an SMS, container shut down, container partition below 512, source shut down.
    	 * For example, a mirror with container on LD 3 and source on LD 5, where LD 3 is also shut
    	 * down, reports STATUS_SAS_SHUTDOWN.
    	 */
    	SMPParams(int srcSasLdLvId, int srcSasPartIdx, 
    			int srcLdLvId, int srcPartIdx) {
    		this.status = SMPParams.STATUS_OK;
    		
    		this.params[0][0] = srcSasLdLvId;
    		this.srcSasLdLvId = srcSasLdLvId;
    		
    		this.params[0][1] = srcSasPartIdx;
    		this.srcSasPartIdx = srcSasPartIdx;
    		
    		this.params[0][2] = srcLdLvId;
    		this.srcLdLvId = srcLdLvId;
    		
    		this.params[0][3] = srcPartIdx;
    		this.srcPartIdx = srcPartIdx;
    		
    		// Only mirrors need container and source on the same LD/LV; copies may use any
    		// container.
    		if(CreateSplitMirrorFrame.this.mirror_option == 1 && this.srcSasLdLvId != this.srcLdLvId) {
    			this.status = SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV;
    		}
    		
    		if(CreateSplitMirrorFrame.this.parent.getCurrentDevice().isBASMapped(srcSasLdLvId, srcSasPartIdx)) {
    			this.status = SMPParams.STATUS_SRC_SAS_PART_MAPPED;
    		}
    		
    		if(CreateSplitMirrorFrame.this.parent.getCurrentDevice().getSMS(srcSasLdLvId, srcSasPartIdx) != null) {
    			this.status = SMPParams.STATUS_SAS_ALREADY_SMS;
    		}
    		
    		//Check ldlv status
    		Object sasldlvObj = null;
    		Object srcldlvObj = null;
    		
    		sasldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLd(srcSasLdLvId);
    		if(sasldlvObj == null)
    			sasldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLv(srcSasLdLvId);
    			
            if(sasldlvObj != null) {
            	if(sasldlvObj instanceof DummyLD) {
            		if(((DummyLD)sasldlvObj).isShutdown())
            			this.status = SMPParams.STATUS_SAS_SHUTDOWN;
            		
            		// Column 1 of partitionData is the size compared with vc_container; a
            		// partition of 511 is too small and 512 passes.
            		if(((DummyLD)sasldlvObj).getRealLD().partitionData[srcSasPartIdx][1] < vc_container) {
            			this.status = SMPParams.STATUS_SAS_2_SMALL;
            		}
            	} else if(sasldlvObj instanceof DummyLV) {
            		if(((DummyLV)sasldlvObj).isShutdown())
            			this.status = SMPParams.STATUS_SAS_SHUTDOWN;
            		
            		if(((DummyLV)sasldlvObj).getRealLV().partitionData[srcSasPartIdx][1] < vc_container) {
            			this.status = SMPParams.STATUS_SAS_2_SMALL;
            		}
            	}
            }
    		
            // Checked last, so a shut-down source overrides every container status.
            srcldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLd(srcLdLvId);
    		if(srcldlvObj == null)
    			srcldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLv(srcLdLvId);
    			
            if(srcldlvObj != null) {
            	if(srcldlvObj instanceof DummyLD) {
            		if(((DummyLD)srcldlvObj).isShutdown())
            			this.status = SMPParams.STATUS_SRC_SHUTDOWN;
            	} else if(srcldlvObj instanceof DummyLV) {
            		if(((DummyLV)srcldlvObj).isShutdown())
            			this.status = SMPParams.STATUS_SRC_SHUTDOWN;
            	}
            }
    	}
    	
    	int getStatus() {
    		return this.status;
    	}
    	
    	int getSrcLdLvId() {
    		return this.srcLdLvId;
    	}
    	
    	int getSrcPartIdx() {
    		return this.srcPartIdx;
    	}
    	
    	/**
    	 * Returns the container partition index as the constructor stored it; the post-split
    	 * rewrite does not update this field.
    	 */
    	int getSrcSasPartId() {
    		return this.srcSasPartIdx;
    	}
    	
    	/**
    	 * Validates a target and returns the first failing status code. Only on STATUS_OK are row
    	 * 1 and the target fields written, so a rejected target leaves the previous row 1
    	 * unchanged. Container checks that depend on the container group run only while it is on
    	 * the page.
    	 */
    	int setDestParams(int destSasLdLvId, int destSasPartIdx, 
    			int destLdLvId, int destPartIdx) {
    		DummySMS sms = null;
    		// A target partition that is already a target SMS, or already a source SMS, is refused
    		// before any comparison with the source.
    		if((sms = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getSMS(destLdLvId, destPartIdx)) != null && sms.isDestSMS())
    			return SMPParams.STATUS_ALREADY_TARGET_SMS;
    		
    		if((sms = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getSMS(destLdLvId, destPartIdx)) != null && sms.isSrcSMS())
    			return SMPParams.STATUS_DEST_ALREADY_SRC;
    		
    		// For mirrors with the container group shown, the target container must be on the
    		// target's own LD/LV.
    		if(CreateSplitMirrorFrame.this.mirror_option == 1 && CreateSplitMirrorFrame.this.isSASGroupVisible() && destSasLdLvId != destLdLvId) {
    			return SMPParams.STATUS_SRC_SAS_NOT_EQUAL_SMS_LDLV;
    		}
    		
    		// Target SMS on the source SMS's partition gives STATUS_DEST_SMS_SAME_AS_SRC_SMS.
    		if(this.srcLdLvId == destLdLvId && this.srcPartIdx == destPartIdx)
    			return SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SMS;
    		
    		// Target SMS on the source container's partition gives
    		// STATUS_DEST_SAS_SAME_AS_SRC_SMS.
    		if(this.srcSasLdLvId == destLdLvId && this.srcSasPartIdx == destPartIdx)
    			return SMPParams.STATUS_DEST_SAS_SAME_AS_SRC_SMS;
    		
    		// Target container on the source SMS's partition gives
    		// STATUS_DEST_SMS_SAME_AS_SRC_SAS, checked only with the container group shown.
    		if(CreateSplitMirrorFrame.this.isSASGroupVisible() && this.srcLdLvId == destSasLdLvId && this.srcPartIdx == destSasPartIdx)
    			return SMPParams.STATUS_DEST_SMS_SAME_AS_SRC_SAS;
    		
    		// A mapped target container is refused only with the group shown; a mapped target
    		// partition is always refused.
    		if(CreateSplitMirrorFrame.this.isSASGroupVisible() && CreateSplitMirrorFrame.this.parent.getCurrentDevice().isBASMapped(destSasLdLvId, destSasPartIdx)) {
    			return SMPParams.STATUS_SRC_SAS_PART_MAPPED;
    		}
    		
    		if(CreateSplitMirrorFrame.this.parent.getCurrentDevice().isBASMapped(destLdLvId, destPartIdx)) {
    			return SMPParams.STATUS_SRC_PART_MAPPED;
    		}
    		
    		// The target container partition must not already be an SMS.
    		if(CreateSplitMirrorFrame.this.parent.getCurrentDevice().getSMS(destSasLdLvId, destSasPartIdx) != null) {
    			return SMPParams.STATUS_SAS_ALREADY_SMS;
    		}
    		
    		Object destSasldlvObj = null;
    		Object destldlvObj = null;
    		Object srcldlvObj = null;
    		
    		destSasldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLd(destSasLdLvId);
    		if(destSasldlvObj == null)
    			destSasldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLv(destSasLdLvId);
    			
            if(destSasldlvObj != null &&
               destSasldlvObj instanceof DummyLD) {
            	DummyLD ld = (DummyLD)destSasldlvObj;
            	if(ld.isShutdown())
            		return SMPParams.STATUS_SAS_SHUTDOWN;
            	// Size here comes from the volume's partition list cast to Long, not from
            	// partitionData; below 512 is too small.
            	if((Long) ld.partition.get(destSasPartIdx) < vc_container)
            		return SMPParams.STATUS_SAS_2_SMALL;
            } else if(destSasldlvObj != null &&
                      destSasldlvObj instanceof DummyLV) {
            	DummyLV lv = (DummyLV)destSasldlvObj;
            	if(lv.isShutdown())
            		return SMPParams.STATUS_SAS_SHUTDOWN;
            	if((Long) lv.partition.get(destSasPartIdx) < vc_container)
            		return SMPParams.STATUS_SAS_2_SMALL;
            }
            
            // Target shutdown is the last check before row 1 is written.
            destldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLd(destLdLvId);
    		if(destldlvObj == null)
    			destldlvObj = CreateSplitMirrorFrame.this.parent.getCurrentDevice().getLv(destLdLvId);
    			
            if(destldlvObj != null &&
               destldlvObj instanceof DummyLD) {
            	DummyLD ld = (DummyLD)destldlvObj;
            	if(ld.isShutdown())
            		return SMPParams.STATUS_DEST_SHUTDOWN;
            } else if(destldlvObj != null &&
                      destldlvObj instanceof DummyLV) {
            	DummyLV lv = (DummyLV)destldlvObj;
            	if(lv.isShutdown())
            		return SMPParams.STATUS_DEST_SHUTDOWN;
            }
            
    		// Reached only when every check passed.
    		this.params[1][0] = destSasLdLvId;
    		this.destSasLdLvId = destSasLdLvId;
    		
    		this.params[1][1] = destSasPartIdx;
    		this.destSasPartIdx = destSasPartIdx;
    		
    		this.params[1][2] = destLdLvId;
    		this.destLdLvId = destLdLvId;
    		
    		this.params[1][3] = destPartIdx;
    		this.destPartIdx = destPartIdx;
    		
    		return SMPParams.STATUS_OK;
    	}
    	
    	/**
    	 * Returns the internal array itself, not a copy. Writes through it, such as createSMP's
    	 * split rewrite, change this object's table but not its named fields.
    	 */
    	int[][] getParams() {
    		return this.params;
    	}
    }
    
    /**
     * Recomputes usedPart and sasPart0Exist each time a source partition is clicked, and decides
     * whether the container group appears. The group is added only for a used volume whose clicked
     * partition is not an SMS and whose partition 0 is not a SAS; in every other case the
     * container is implied.
     */
    class MouseListenerOnSMSPartition extends MouseInputAdapter {
    	public void mouseClicked(MouseEvent e) {
    		// Both flags reset first, so clicking with no list selection leaves them false.
    		CreateSplitMirrorFrame.this.usedPart = false;
    		CreateSplitMirrorFrame.this.sasPart0Exist = false;
    		Object ldlvObj1 = CreateSplitMirrorFrame.this.SMSLDLVPane.listLd.getSelectedValue();
    		
    		if(CreateSplitMirrorFrame.this.SMSLDLVPane.listLd.getSelectedIndex() >= 0) {
    			if(ldlvObj1 instanceof DummyLD) {
    				DummyLD ld = (DummyLD)ldlvObj1;
    				// More than one partition already counts as used. A single partition counts as
    				// used if it is mapped, a SAS or BAS, or an SMS. One unmapped plain partition
    				// leaves usedPart false.
    				CreateSplitMirrorFrame.this.usedPart = ld.getRealLD().partitionData.length > 1;
    				for(int i = 0; i < ld.getRealLD().partitionData.length; i++) {
    					if(CreateSplitMirrorFrame.this.usedPart || ld.isPartitionMapped(i) || ld.isPartitionSASorBAS(i) || ld.isPartSMS(i)) {
    						CreateSplitMirrorFrame.this.usedPart = true;
    						break;
    					}
    				}
    				
    				// Read from the source partition pane, which shows the same volume as this LD.
    				if(CreateSplitMirrorFrame.this.SMSPartitionPane.getIsSAS(0))
    					CreateSplitMirrorFrame.this.sasPart0Exist = true;
    				
    			} else if(ldlvObj1 instanceof DummyLV) {
    				DummyLV lv = (DummyLV)ldlvObj1;
    				CreateSplitMirrorFrame.this.usedPart = lv.getRealLV().partitionData.length > 1;
    				for(int i = 0; i < lv.getRealLV().partitionData.length; i++) {
    					if(CreateSplitMirrorFrame.this.usedPart || lv.isPartitionMapped(i) || lv.isPartitionSASorBAS(i) || lv.isPartSMS(i)) {
    						CreateSplitMirrorFrame.this.usedPart = true;
    						break;
    					}
    				}
					
    				if(CreateSplitMirrorFrame.this.SMSPartitionPane.getIsSAS(0))
    					CreateSplitMirrorFrame.this.sasPart0Exist = true;
				}
    			
    			
    			// Container group and options come off and go back in a fixed order, so the
    			// container group, when present, always sits above the options.
    			if (CreateSplitMirrorFrame.this.grpBoxSAS.isVisible()) {
    				CreateSplitMirrorFrame.this.jPanel1.remove(CreateSplitMirrorFrame.this.grpBoxSAS);
    			}
    			
    			if(CreateSplitMirrorFrame.this.jPanelOption.isVisible()) {
    				CreateSplitMirrorFrame.this.jPanel1.remove(CreateSplitMirrorFrame.this.jPanelOption);
    			}
    			
        		// The three conditions must all hold for the user to choose a container; otherwise
        		// the step handlers derive it.
        		if(CreateSplitMirrorFrame.this.usedPart && !CreateSplitMirrorFrame.this.SMSPartitionPane.isSMSPartition(CreateSplitMirrorFrame.this.SMSPartitionPane.getSelectedIndex()) &&
        				!CreateSplitMirrorFrame.this.sasPart0Exist) {
        			CreateSplitMirrorFrame.this.jPanel1.add(CreateSplitMirrorFrame.this.grpBoxSAS, null);
    			}
        		
        		// With a SAS on partition 0, the container pane points at that partition to match
        		// what step 1 will use.
        		if(CreateSplitMirrorFrame.this.sasPart0Exist)
        			CreateSplitMirrorFrame.this.SASPartitionPane.setSelectedIndex(0);
        		
                CreateSplitMirrorFrame.this.jPanel1.add(CreateSplitMirrorFrame.this.jPanelOption, null);
                
    		}
    		
        	CreateSplitMirrorFrame.this.pack();
    		
    		CreateSplitMirrorFrame.this.validate();
            CreateSplitMirrorFrame.this.repaint();
    	}

        /**
         * Writes the source list's selected index to standard output on release.
         */
        public void mouseReleased(MouseEvent e) { 
        	System.out.println("Selected " + CreateSplitMirrorFrame.this.SMSLDLVPane.listLd.getSelectedIndex());
        }
    }
    
    /**
     * Describes Bean's properties for the property sheet. By the JavaBeans naming rule of bean
     * class name plus BeanInfo, it is the BeanInfo that DefaultBeanInfoResolver looks for. It has
     * to be static with a public no-argument constructor to be created reflectively. That is why
     * it reads the static showType rather than an instance field: the property list follows
     * whichever type show() last set. Properties are added in display order, and the summary sheet
     * keeps that order because sorting is off.
     */
    public static class BeanBeanInfo extends BaseBeanInfo {
    	public BeanBeanInfo() {
	        super(Bean.class);
	        // Display names and categories here are fixed English strings, unlike the rest of the
	        // dialog.
	        this.addProperty("type").setDisplayName("Type");
	        
	        this.addProperty("pairName").setDisplayName("Name");
	        
	        // For BAT copies the only source property is the media id. Other types list the LD/LV
	        // id, name, partition, partition name and size.
	        if(showType == TYPE_COPY_BAT) {
		        this.addProperty("mediaId").
		        			setCategory("Source Volume").
		        			setDisplayName("Media ID");
	        } else {
		        this.addProperty("srcLdLvId").
		        			setCategory("Source Volume").
		        			setDisplayName("LD/LV ID");
		
		        this.addProperty("srcLdLvName").
			        	setCategory("Source Volume").
			        	setDisplayName("LD/LV Name");
		        
		        this.addProperty("srcPartition").
			        	setCategory("Source Volume").
			        	setDisplayName("Partition");
		        
		        this.addProperty("srcPartitionName").
			        	setCategory("Source Volume").
			        	setDisplayName("Partition Name");
		        
		        this.addProperty("srcSize").
	        			setCategory("Source Volume").
	        			setDisplayName("Size");
	        }
	        
	        this.addProperty("destLdLvId").
	        			setCategory("Target Volume").
	        			setDisplayName("LD/LV ID");
	        
	        this.addProperty("destLdLvName").
		        	setCategory("Target Volume").
		        	setDisplayName("LD/LV Name");
	        
	        this.addProperty("destPartition").
		        	setCategory("Target Volume").
		        	setDisplayName("Partition");
	        
	        this.addProperty("destPartitionName").
		        	setCategory("Target Volume").
		        	setDisplayName("Partition Name");
	        
	        this.addProperty("destSize").
        			setCategory("Target Volume").
        			setDisplayName("Size");
	        
	        this.addProperty("scheName").setCategory("Scheduler").setDisplayName("Schedule Name");
	        this.addProperty("scheStart").setCategory("Scheduler").setDisplayName("Start at"); 
	    }
    }
    
    /**
     * Links a bean to a property sheet. It loads the bean's property descriptors into the sheet,
     * copies the current values in, and writes edits back to the bean. A vetoed edit triggers the
     * look-and-feel's error feedback and restores the old value. unbind detaches the listener and
     * empties the sheet.
     */
    class BeanBinder {
        private Object bean;
        private PropertySheetPanel sheet;
        private PropertyChangeListener listener;

        public BeanBinder(Object bean,
                          PropertySheetPanel sheet) {
            // Resolves the BeanInfo for the bean's class; for Bean that is BeanBeanInfo.
            this(bean, sheet, new DefaultBeanInfoResolver().getBeanInfo(bean));
        }
        
        public BeanBinder(Object bean,
                          PropertySheetPanel sheet,
                          BeanInfo beanInfo) {
            this.bean = bean;
            this.sheet = sheet;
            // Properties must be set before readFromObject, which fills their values from the
            // bean.
            sheet.setProperties(beanInfo.getPropertyDescriptors());
            sheet.readFromObject(bean);
            
            // Writes each changed property straight back to the bean. Only runtime failures caused
            // by a PropertyVetoException are handled; other runtime failures are swallowed here.
            listener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    Property prop = (Property)evt.getSource();
                    
                    try {
                        prop.writeToObject(BeanBinder.this.bean);
                    } catch (RuntimeException e) {
                        if (e.getCause() instanceof PropertyVetoException) {
                            UIManager.getLookAndFeel().provideErrorFeedback(BeanBinder.this.sheet);
                            prop.setValue(evt.getOldValue());
                        }
                    }
                }
            };
            
            // Registered last, so the initial read does not fire write-backs.
            sheet.addPropertySheetChangeListener(listener);
        }
        
        /**
         * Clearing the properties empties the sheet, which initSummaryPanel then discards.
         */
        public void unbind() {
        	sheet.removePropertyChangeListener(listener);
        	sheet.setProperties(new Property[]{});
        }
    }
    
    /**
     * String holder for the summary page. Each getter/setter pair is one property named in
     * BeanBeanInfo, and initSummaryPanel fills every field as text, with ids already in hex.
     */
    public class Bean {
        private String mediaId;
        
    	private String type;
    	
        private String pairName;
        
        private String srcLdLvId;
        private String srcLdLvName;
        private String srcPartition;
        private String srcPartitionName;
        private String srcSize;
        
        private String destLdLvId;
        private String destLdLvName;
        private String destPartition;
        private String destPartitionName;
        private String destSize;
        
        private String scheName;
        private String scheStart;
        
        public String getMediaId() {
        	return mediaId;
        }
        
        public void setMediaId(String mediaId) {
        	this.mediaId = mediaId;
        }

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }
        
        public String getPairName() {
            return this.pairName;
        }

        public void setPairName(String pairName) {
            this.pairName = pairName;
        }
        
        public String getSrcLdLvId() {
            return this.srcLdLvId;
        }

        public void setSrcLdLvId(String srcLdLvId) {
            this.srcLdLvId = srcLdLvId;
        }
        
        public String getSrcLdLvName() {
            return this.srcLdLvName;
        }

        public void setSrcLdLvName(String srcLdLvName) {
            this.srcLdLvName = srcLdLvName;
        }

        public String getSrcPartition() {
            return this.srcPartition;
        }

        public void setSrcPartition(String srcPartition) {
            this.srcPartition = srcPartition;
        }
        
        public String getSrcPartitionName() {
            return this.srcPartitionName;
        }

        public void setSrcPartitionName(String srcPartitionName) {
            this.srcPartitionName = srcPartitionName;
        }
        
        public String getSrcSize() {
            return this.srcSize;
        }

        public void setSrcSize(String srcSize) {
            this.srcSize = srcSize;
        }
        
        public String getDestLdLvId() {
            return this.destLdLvId;
        }

        public void setDestLdLvId(String destLdLvId) {
            this.destLdLvId = destLdLvId;
        }

        public String getDestLdLvName() {
            return this.destLdLvName;
        }

        public void setDestLdLvName(String destLdLvName) {
            this.destLdLvName = destLdLvName;
        }

        public String getDestPartition() {
            return this.destPartition;
        }

        public void setDestPartition(String destPartition) {
            this.destPartition = destPartition;
        }
        
        public String getDestPartitionName() {
            return this.destPartitionName;
        }

        public void setDestPartitionName(String destPartitionName) {
            this.destPartitionName = destPartitionName;
        }
        
        public String getDestSize() {
            return this.destSize;
        }

        public void setDestSize(String destSize) {
            this.destSize = destSize;
        }
        
        public String getScheName() {
            return this.scheName;
        }

        public void setScheName(String scheName) {
            this.scheName = scheName;
        }
        
        public String getScheStart() {
            return this.scheStart;
        }

        public void setScheStart(String scheStart) {
            this.scheStart = scheStart;
        }

        /**
         * Includes only the schedule fields.
         */
        public String toString() {
            return "[scheName=" + this.getScheName() + 
            ",scheStart=" + getScheStart() + 
            "]";
        }
    }

    /**
     * Priority picker with three levels, Low, Medium and High, in that order. createSMP turns the
     * selected index into device priority with idx*2+1, so the levels map to 1, 3 and 5.
     */
    public class PriorityComboBox extends JComboBox implements SetTextCall {
		private static final long serialVersionUID = 1592226810933702384L;

		public PriorityComboBox() {
            this.setText();
        }
        /**
         * Item order fixes the index-to-priority mapping; reordering the items changes the device
         * priority each level gets.
         */
        public void makeItemStrings() {
            this.addItem(CreateSplitMirrorFrame.this.parent.getProperty("SplitMirror_CboxLow"));
            this.addItem(CreateSplitMirrorFrame.this.parent.getProperty("SplitMirror_CboxMedium"));
            this.addItem(CreateSplitMirrorFrame.this.parent.getProperty("SplitMirror_CboxHigh"));
        }

        /**
         * Clears before adding, so calling it again after a language change does not duplicate
         * items. The selection is reset as a result.
         */
        public void setText() {
            this.removeAllItems();
            this.makeItemStrings();
        }
    }
    
}
