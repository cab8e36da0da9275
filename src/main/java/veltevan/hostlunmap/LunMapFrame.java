/*
 * Builds one modal dialog that maps partitions of logical drives (LD) or logical volumes (LV) to a
 * host channel, SCSI id and LUN slot. The same dialog also adds host filters on such slots and
 * creates host WWN and iSCSI IQN entries. jbInit lays out every group box once. show(type,
 * canModifed) then hides them all and reveals only the set for the chosen mode; the caller makes
 * the dialog visible afterwards. setHostChannelList and setScsiIdList fill the channel, SCSI id
 * and LUN combo boxes, and reInitLdLvListModel uses them to pick the LD/LV list for the primary or
 * secondary side. Each OK handler validates its inputs, calls the device model through
 * parent.getCurrentDevice(), refreshes the owning HostLunPanel tables and hides the dialog.
 */
package veltevan.hostlunmap;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.RemoteMediaExtent;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyIscsiIQN;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.DummyWWName;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * setText() is the SetTextCall hook. It reapplies every localized label and button text, and it
 * rebuilds the filter-type and access-mode combos. The constructor calls it once after jbInit, so
 * the texts jbInit sets are overwritten straight away with the same property keys.
 */
public class LunMapFrame extends InternalDialog implements SetTextCall {

	/**
	 * chkBox1 starts hidden and unchecked. Only show(5) makes it visible, and only when the device
	 * shows a filter panel. Ticking it reveals the host id row, and on older filter devices the id
	 * mask row too (see cbxEnableWWN_actionPerformed).
	 */
	JCheckBox chkBox1 = new JCheckBox();
	JLabel jLabel21 = new JLabel();
	JComboBox jComboBox10 = new JComboBox();
	JLabel jLabel22 = new JLabel();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JTextField jTextField4 = new JTextField();
	GroupBox groupBox16 = new GroupBox();
	GroupBox groupBoxBootable = new GroupBox();
	public GroupBox groupBox15 = new GroupBox();
	GroupBox groupBox13 = new GroupBox();
	public GroupBox groupBox10 = new GroupBox();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GroupBox groupBox11 = new GroupBox();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gBagLayoutIQN = new GridBagLayout();
	FlowLayout fLayout1 = new FlowLayout();
	JComboBox jComboBox8 = new JComboBox();
	JComboBox jComboBox9 = new JComboBox();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel labAliasName = new JLabel();
	JLabel labHostIQN = new JLabel();
	JLabel labUserName = new JLabel();
	JLabel labTargetName = new JLabel();
	JLabel labUserPwd = new JLabel();
	JLabel labTargetPwd = new JLabel();
	JLabel labIPAddr = new JLabel();
	JLabel labNetMask = new JLabel();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JLabel jLabel12 = new JLabel();
	JLabel jLabel20 = new JLabel();
	GroupBox groupBox17 = new GroupBox();
	GroupBox gBoxIQN = new GroupBox();
	JTextField jTextField3 = new JTextField();
	JTextField txtAliasName = new JTextField();
	JComboBox cboxHostIQN = new JComboBox();
	JPasswordField texUserPwd = new JPasswordField();
	JPasswordField texTargetPwd = new JPasswordField();
	JTextField texUserName = new JTextField();
	JTextField texTargetName = new JTextField();
	JTextField texIPAddr = new JTextField();
	JTextField texNetMask = new JTextField();
	JComboBox jComboBox6 = new JComboBox();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JComboBox jComboBox2 = new JComboBox();
	JLabel jLabel6 = new JLabel();
	JComboBox jComboBox1 = new JComboBox();
	JComboBox jComboBox3 = new JComboBox();
	JTextField jTextField1 = new JTextField();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JButton butIQNApply = new JButton();
	JButton butIQNCancel = new JButton();
	HostLunPanel hostlunpanel;
	JButton jButton3 = new JButton();
	JButton jButton4 = new JButton();
	int channelid = -1; // the last selected channel id;
	int pscsiid = -1; // the last selected scsi id;
	int lunno = -1; // the last selected lun no;
	public JButton jButton5 = new JButton();
	public JButton jButton6 = new JButton();
	JButton jButton7 = new JButton();
	GroupBox groupBox14 = new GroupBox();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	JComboBox jComboBox11 = new JComboBox();

	JLabel labelActualLun = new JLabel();
	/**
	 * When false, jbInit never adds labelActualLun to the layout. selectActualLun results still
	 * land in its text, but they are not displayed.
	 */
	boolean isShowActualLunLabel = false;
	JLabel imageAccessWarningMsg = new JLabel();

	public LdListViewPane ldlabelpanel = null;
	public PartitionPanel partitionpanel = null;
	MainFrame parent;
	ButtonGroup buttonGroup1 = new ButtonGroup();
	/**
	 * Maps an Integer channel key to a DummyChannel. setHostChannelList stores it. The channel and
	 * SCSI id combo handlers iterate it, so they throw NullPointerException if a combo event
	 * arrives before the first setHostChannelList call.
	 */
	HashMap hostchannelidlist = null;
	JPanel jPanel1 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JPanel jPanel2 = new JPanel();
	FlowLayout flowLayout2 = new FlowLayout();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	FlowLayout flowLayout3 = new FlowLayout();
	BoxLayout boxLayout1;
	LunMapFrame_MyCellRenderer cellRenderer = new LunMapFrame_MyCellRenderer();
	MouseListenerOnDrives drivesListener;
	MouseListenerOnPartition partListener;

	/**
	 * Set by setScsiIdList to the channel whose SCSI ids fill jComboBox9. reInitLdLvListModel
	 * reads its primary and secondary id arrays, and jComboBox9_itemStateChanged reads its host
	 * WWPNs.
	 */
	DummyChannel selectedChannel = null;

	/**
	 * These three models are rebuilt together by reInitLdLvListModel from the device's
	 * lstmodLdLvAll. Each mappable LD or LV goes into exactly one of primary or secondary, and
	 * also into allLdLvListModel. listLd is switched between them according to the selected SCSI
	 * id.
	 */
	public DefaultListModel primaryLdLvListModel = new DefaultListModel();
	public DefaultListModel secondaryLdLvListModel = new DefaultListModel();
	public DefaultListModel allLdLvListModel = new DefaultListModel();
	/**
	 * Copied from the isPrimary argument of setHostChannelList. setScsiIdList uses it to list a
	 * channel's primary SCSI ids (sorted) or its secondary ids (in map order).
	 */
	boolean setIdForPrimary;
	WwnRenderer wwnRenderer = new WwnRenderer();

	JOptionPanel msg;
	/**
	 * The controller side of the SCSI id last matched in reInitLdLvListModel.
	 * checkMapInput(boolean) compares it with the chosen LD/LV's own assignment to detect a
	 * cross-controller map. addLun_actionPerformed uses it to word the remap warning.
	 */
	boolean mapToPrimary = true;
	GridBagLayout gBagLayout = new GridBagLayout();
	/**
	 * Gates setVisible. reInitLdLvListModel clears it when no channel was selected, so a later
	 * setVisible(true) keeps the dialog hidden. The next show() call sets it back to true.
	 */
	boolean canShow = true;
	/*
	 * isMapFromBASorBAT: the mapping operation is from BAS or BAT; so if this operation causes a re-map, the partition re-map confirm
	 * dialog is not shown
	 */
	boolean isMapFromBASorBAT = false;
	/**
	 * Set through setMapFromRemoteMe. When true, add_map sends the mapping through
	 * addMapForRemoteSMS with remoteSMS instead of adding a LUN for the listed LD/LV. The LD/LV
	 * remap confirmation is also skipped. The cancel handler resets both fields, and so do
	 * successful and failed map attempts.
	 */
	boolean isMapFromRemoteMe = false; // add lun to incoming Me
	DummySMS remoteSMS = null;

	/**
	 * Holds the DummyBAT or DummyBAS given to setMapObj. Its type decides which remap confirmation
	 * the map and filter handlers show, and whether show(5) and addFilter treat the target as a
	 * snapshot BAT.
	 */
	Object BASOrBAT;

	/**
	 * Read only through isSupportNewMap. When true, setScsiIdList ends by replacing the LUN list
	 * with the single entry from setLunId.
	 */
	boolean supportNewMap = false;

	JCheckBox checkBoxBootable = new JCheckBox();

	/**
	 * Any exception from jbInit or setText is logged and printed, then swallowed, so the
	 * constructor can still return a dialog whose layout was only partly built.
	 */
	public LunMapFrame(HostLunPanel hostlunpanel, MainFrame parent) {
		super(parent, "", true, false);
		this.parent = parent;
		this.msg = parent.msg;
		this.hostlunpanel = hostlunpanel;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		// check WWN List & iSCSI IQN
		if (parent.getCurrentDevice().supportIscsiIQN()) {
			chkBox1.setText(parent.getProperty("hostLunMapFrameMapFilter_EnableISCSI"));
		}
		else {
			chkBox1.setText(parent.getProperty("hostLunMapFrameMapFilter_EnableWWN"));
		}
		chkBox1.setBackground(MainFrame.mainBackground);
		chkBox1.setVisible(false);
		// The handler runs only while chkBox1 owns keyboard focus. Action events that arrive while
		// the box is unfocused do not toggle the host id fields.
		chkBox1.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (e != null) {
					if (chkBox1.isFocusOwner()) {
						cbxEnableWWN_actionPerformed(e);
					}
				}
			}
		});

		partitionpanel = new PartitionPanel(parent, this);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The LD list first shows the device's shared lstmodLdLvAll model. reInitLdLvListModel
		// later swaps in one of this dialog's three models, depending on the selected SCSI id.
		ldlabelpanel = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
		jPanel1.setLayout(verticalFlowLayout2);
		jButton5.addActionListener(new veltevan.hostlunmap.LunMapFrame_jButton5_actionAdapter(this));
		gBoxIQN.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
		gBoxIQN.setForeground(SystemColor.textHighlight);
		groupBox17.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
		groupBox17.setForeground(SystemColor.textHighlight);
		groupBox15.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
		groupBox15.setForeground(SystemColor.textHighlight);
		groupBox11.setFont(new java.awt.Font("SansSerif", 0, 11));
		groupBox11.setForeground(SystemColor.textHighlight);
		groupBox13.setFont(new java.awt.Font("SansSerif", 0, 11));
		groupBox13.setForeground(SystemColor.textHighlight);
		groupBox14.setFont(new java.awt.Font("SansSerif", 0, 11));
		groupBox14.setForeground(SystemColor.textHighlight);
		groupBox10.setFont(new java.awt.Font("SansSerif", 0, 11));
		groupBox10.setForeground(SystemColor.textHighlight);
		ldlabelpanel.setBackground(MainFrame.mainBackground);
		ldlabelpanel.setMaximumSize(new Dimension(250, 150));
		ldlabelpanel.setMinimumSize(new Dimension(250, 150));
		ldlabelpanel.setOpaque(true);
		ldlabelpanel.setPreferredSize(new Dimension(250, 150));
		partitionpanel.setBackground(MainFrame.mainBackground);
		partitionpanel.setMaximumSize(new Dimension(580, 150));
		partitionpanel.setMinimumSize(new Dimension(580, 150));
		partitionpanel.setPreferredSize(new Dimension(580, 150));
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(5);
		jPanel2.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		jPanel4.setLayout(flowLayout3);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		flowLayout3.setHgap(5);
		jPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT));

		jPanel4.setBackground(MainFrame.mainBackground);
		this.getContentPane().setBackground(MainFrame.mainBackground);
		jPanel1.setBackground(MainFrame.mainBackground);
		jButton3.setBackground(MainFrame.buttonColor);
		jButton4.setBackground(MainFrame.buttonColor);
		jButton5.setBackground(MainFrame.buttonColor);
		jButton7.setBackground(MainFrame.buttonColor);
		jButton6.setBackground(MainFrame.buttonColor);
		jPanel3.setBackground(MainFrame.mainBackground);
		jPanel2.setBackground(MainFrame.mainBackground);
		butIQNCancel.setBackground(MainFrame.buttonColor);
		butIQNApply.setBackground(MainFrame.buttonColor);
		jButton2.setBackground(MainFrame.buttonColor);
		jButton1.setBackground(MainFrame.buttonColor);

		jTextField4.setMinimumSize(new Dimension(90, 24));
		jTextField4.setPreferredSize(new Dimension(90, 24));
		jTextField4.setSelectionStart(10);
		jComboBox10.setMinimumSize(new Dimension(200, 24));
		jComboBox10.setPreferredSize(new Dimension(200, 24));
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		groupBox16.setVisible(true);
		groupBox16.setOpaque(true);
		groupBox16.setLayout(gridBagLayout5);
		groupBox16.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapWWN"));
		jTextField4.setText("Group Name");
		jLabel22.setText(parent.getProperty("hostLunMapFrameMapWWN_HostID"));
		jLabel21.setText(parent.getProperty("hostLunMapFrameMapWWN_WWName") + ":");

		groupBox15.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapLun"));
		groupBox15.setOpaque(true);
		groupBox15.setToolTipText("");
		groupBox15.setLayout(verticalFlowLayout1);
		groupBox13.setOpaque(true);
		groupBox13.setLayout(gridBagLayout4);
		groupBox13.setLabel(parent.getProperty("hostLunMapFrameMapLun_ScsiId"));
		groupBox10.setOpaque(true);
		groupBox10.setLayout(gBagLayout);
		groupBox10.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvList"));
		groupBox11.setLabel(parent.getProperty("hostLunMapFrameMapLun_ChannelId"));
		groupBox11.setLayout(gridBagLayout2);
		groupBox11.setOpaque(true);

		jLabel1.setText(parent.getProperty("hostLunMapFrameMapFilter_BATUid") + ":");
		jLabel1.setVisible(false);
		jLabel8.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_AddWWNFirst") + ")");
		jLabel4.setText(parent.getProperty("hostLunMapFrameMapFilter_GroupName") + ":");
		labAliasName.setText(parent.getProperty("hostLunMapTableHeader_ISCSAliasName") + ":");
		labHostIQN.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIQN") + ":");
		labUserName.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserName") + ":");
		labTargetName.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetName") + ":");
		labUserPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserPwd") + ":");
		labTargetPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetPwd") + ":");
		labIPAddr.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIPAddr") + ":");
		labNetMask.setText(parent.getProperty("hostLunMapTableHeader_ISCSINetMask") + ":");

		jLabel12.setText(parent.getProperty("hostLunMapFrameMapFilter_AccessMode") + ":");
		jLabel20.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex") + ")");
		imageAccessWarningMsg.setText(parent.getProperty("hostLunMapFrameMapFilter_warnMsg"));
		gBoxIQN.setLayout(gBagLayoutIQN);
		gBoxIQN.setToolTipText("");
		gBoxIQN.setOpaque(true);

		groupBox17.setLayout(gridBagLayout6);
		groupBox17.setToolTipText("");
		groupBox17.setOpaque(true);
		groupBox17.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
		jTextField3.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultIdMask"));
		jLabel9.setText(parent.getProperty("hostLunMapFrameMapFilter_Type") + ":");
		jLabel7.setText(parent.getProperty("hostLunMapFrameMapFilter_IdMask") + ":");
		jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId") + ":");
		jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
		jComboBox3.setEditable(false);
		jComboBox1.setEditable(false);
		// Any change of host id recomputes the actual host LUN shown in labelActualLun.
		// selectActualLun may pop an error dialog and return -1 when the chosen id is not valid
		// hex, or when no IQN row matches the alias in iSCSI mode.
		jComboBox1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				int actualLun = selectActualLun();
				labelActualLun.setText(actualLun + "");
			}

		});
		cboxHostIQN.setEditable(false);
		jComboBox10.setEditable(true);
		jButton1.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButton1.addActionListener(new veltevan.hostlunmap.LunMapFrame_jButton1_actionAdapter(this));
		butIQNCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		butIQNCancel.addActionListener(new veltevan.hostlunmap.LunMapFrame_jButton1_actionAdapter(this));
		butIQNApply.setText(parent.getProperty("ButtonOk"));
		butIQNApply.addActionListener(new veltevan.hostlunmap.LunMapFrame_jButtonAddIQN_actionAdapter(this));
		jButton2.setText(parent.getProperty("ButtonOk"));
		jButton2.addActionListener(new veltevan.hostlunmap.LunMapFrame_jButton2_actionAdapter(this));
		jButton3.setText(parent.getProperty("ButtonOk"));
		jButton3.addActionListener(new veltevan.hostlunmap.LunMapFrame_jButton3_actionAdapter(this));
		jButton4.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButton4.addActionListener(new veltevan.hostlunmap.LunMapFrame_jButton4_actionAdapter(this));
		jButton5.setText(parent.getProperty("hostLunMapFrameMapLunButton"));

		jButton6.setText(parent.getProperty("hostLunMapFrameMapLunFilterButton"));
		jButton6.addActionListener(new veltevan.hostlunmap.LunMapFrame_jButton6_actionAdapter(this));
		jButton7.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButton7.addActionListener(new veltevan.hostlunmap.LunMapFrame_jButton7_actionAdapter(this));
		jComboBox8.addItemListener(new veltevan.hostlunmap.LunMapFrame_jComboBox8_itemAdapter(this));
		jComboBox9.addItemListener(new veltevan.hostlunmap.LunMapFrame_jComboBox9_itemAdapter(this));

		// The guard skips events while either combo has no selection or jComboBox9 is empty, so
		// the LUN list is never rebuilt from a half-filled pair. The focus check limits the
		// rebuild to selections the user makes.
		jComboBox8.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (jComboBox8.getSelectedItem() == null || jComboBox9.getItemCount() == 0) {
					return;
				}
				if (jComboBox8.isFocusOwner()) {
					LunMapFrame_jComboBox8_actionPerformed(e);
				}
			}
		});
		// This mirrors the channel combo guard. A SCSI id change rebuilds the LUN list only when
		// the channel combo is populated and the SCSI id combo owns focus.
		jComboBox9.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (jComboBox9.getSelectedItem() == null || jComboBox8.getItemCount() == 0) {
					return;
				}
				if (jComboBox9.isFocusOwner()) {
					LunMapFrame_jComboBox9_actionPerformed(e);
				}
			}
		});
		groupBox14.setLabel(parent.getProperty("hostLunMapFrameMapLun_Lun"));
		groupBox14.setLayout(gridBagLayout7);
		groupBox14.setOpaque(true);
		groupBox16.add(jTextField4, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 34, 0));
		groupBox16.add(jLabel22, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox16.add(jLabel21, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox16.add(jComboBox10, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		groupBox16.add(jButton2, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox16.add(jButton1, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(groupBox17, null);
		groupBox17.add(chkBox1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jComboBox3, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 81, 0));
		groupBox17.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 21), 0, 0));
		groupBox17.add(jTextField1, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 59, 0));
		groupBox17.add(jLabel6, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jComboBox1, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 81, 0));
		groupBox17.add(jLabel7, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jTextField3, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 39, 0));
		groupBox17.add(jLabel9, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jComboBox2, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jLabel12, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jComboBox6, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox17.add(jLabel8, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
		groupBox17.add(jLabel20, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
		groupBox17.add(imageAccessWarningMsg, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JPanel butPane = new JPanel();
		butPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		butPane.setBackground(MainFrame.mainBackground);
		butPane.add(jButton3, null);
		butPane.add(jButton4, null);
		groupBox17.add(butPane, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(groupBox15, null);

		checkBoxBootable.setBackground(MainFrame.mainBackground);
		checkBoxBootable.setText(parent.getProperty("hostLunMapFrameMapLun_Bootable"));
		// Toggling bootable changes the bootable argument (1 or 0) passed to getAvailableHLunNum,
		// so the actual LUN label is recomputed the same way as for a host id change.
		checkBoxBootable.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {

				int actualLun = selectActualLun();
				labelActualLun.setText(actualLun + "");
			}

		});

		// On new-filter devices the bootable checkbox takes grid cell (0,0) in the filter box, the
		// same cell as chkBox1. show() hides chkBox1 in every filter mode except type 5.
		if (parent.getCurrentDevice().realDevice.isSupportNewFilter) {
			groupBox17.add(checkBoxBootable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			if (isShowActualLunLabel) {
				groupBox17.add(labelActualLun, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}
		}

		groupBox15.add(jPanel2, null);
		jPanel3.add(jButton6);
		jPanel3.add(Box.createHorizontalGlue());
		jPanel3.add(jButton5);
		jPanel3.add(jButton7);
		jPanel1.add(groupBox16, null);
		jPanel2.add(groupBox11, null);

		jComboBox8.setMinimumSize(new Dimension(80, 24));
		jComboBox9.setMinimumSize(new Dimension(80, 24));
		jComboBox11.setMinimumSize(new Dimension(80, 24));
		jComboBox8.setPreferredSize(new Dimension(80, 24));
		jComboBox9.setPreferredSize(new Dimension(80, 24));
		jComboBox11.setPreferredSize(new Dimension(80, 24));
		groupBox11.add(jComboBox8, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		jPanel2.add(groupBox13, null);
		groupBox13.add(jComboBox9, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(groupBox14, null);
		groupBox14.add(jComboBox11, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		groupBox15.add(jPanel4, null);
		jPanel4.add(groupBox10, null);

		jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Include"));
		jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Exclude"));
		jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));
		jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));
		groupBox10.add(ldlabelpanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 10, 0), 0, 0));
		groupBox10.add(partitionpanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 0), 0, 0));

		groupBox15.add(jPanel3, null);
		txtAliasName.setMaximumSize(new Dimension(150, 24));
		txtAliasName.setMinimumSize(new Dimension(150, 24));
		txtAliasName.setPreferredSize(new Dimension(150, 24));
		texUserName.setMaximumSize(new Dimension(150, 24));
		texUserName.setMinimumSize(new Dimension(150, 24));
		texUserName.setPreferredSize(new Dimension(150, 24));
		texUserPwd.enableInputMethods(true);
		texUserPwd.setMaximumSize(new Dimension(150, 24));
		texUserPwd.setMinimumSize(new Dimension(150, 24));
		texUserPwd.setPreferredSize(new Dimension(150, 24));
		texTargetName.setMaximumSize(new Dimension(150, 24));
		texTargetName.setMinimumSize(new Dimension(150, 24));
		texTargetName.setPreferredSize(new Dimension(150, 24));
		texTargetPwd.enableInputMethods(true);
		texTargetPwd.setMaximumSize(new Dimension(150, 24));
		texTargetPwd.setMinimumSize(new Dimension(150, 24));
		texTargetPwd.setPreferredSize(new Dimension(150, 24));
		texIPAddr.setMaximumSize(new Dimension(150, 24));
		texIPAddr.setMinimumSize(new Dimension(150, 24));
		texIPAddr.setPreferredSize(new Dimension(150, 24));
		texNetMask.setMaximumSize(new Dimension(150, 24));
		texNetMask.setMinimumSize(new Dimension(150, 24));
		texNetMask.setPreferredSize(new Dimension(150, 24));
		jPanel1.add(gBoxIQN, null);
		// gridx and gridy of -1 are GridBagConstraints.RELATIVE and gridwidth 0 is REMAINDER. Each
		// label therefore sits after the previous component, and each field ends its row. The
		// result is a two-column form without explicit coordinates.
		gBoxIQN.add(labAliasName, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(txtAliasName, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labHostIQN, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(cboxHostIQN, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labUserName, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texUserName, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labUserPwd, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texUserPwd, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labTargetName, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texTargetName, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labTargetPwd, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texTargetPwd, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labIPAddr, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texIPAddr, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(labNetMask, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		gBoxIQN.add(texNetMask, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		gBoxIQN.add(butIQNApply, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 45, 1, 5), 0, 0));
		gBoxIQN.add(butIQNCancel, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		txtAliasName.setText("");
		texUserName.setText("");
		texUserPwd.setText("");
		texTargetName.setText("");
		texTargetPwd.setText("");
		texIPAddr.setText("");
		texNetMask.setText("");

		// The custom renderer draws the LD/LV rows. The drives listener reloads the partition
		// panel when an LD/LV row is clicked, and the partition listener shows or hides the map
		// buttons for the clicked partition.
		ldlabelpanel.addCellRenderer(cellRenderer);
		drivesListener = new MouseListenerOnDrives();
		ldlabelpanel.addMouseListenerOnDrives(drivesListener);
		partListener = new MouseListenerOnPartition();
		partitionpanel.addMouseListenerOnDrives(partListener);
		// get(0) throws IndexOutOfBoundsException when the device has no host channels. That
		// aborts jbInit before the Escape binding is installed, and the constructor's catch
		// swallows the exception.
		ArrayList chls = new ArrayList(parent.getCurrentDevice().HCs.values());
		DummyChannel chl = (DummyChannel) chls.get(0);
		// The filter button exists only on devices whose showFilterPanel() is true. show() and the
		// mouse listeners reapply this rule every time they make it visible again.
		jButton6.setVisible(parent.getCurrentDevice().showFilterPanel());

		// Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it works from any child
		// component. It disposes the dialog rather than hiding it, so the remote-map flags are not
		// reset the way jButton7 resets them.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {// close the dialog
				dispose();
			}
		};
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
	}

	/**
	 * Ticking shows the host id label and combo. The id mask field and its hex hint follow the
	 * checkbox only on non-iSCSI devices without the new filter, and iSCSI always hides them.
	 * After the visibility change the OK button is re-evaluated and the dialog is packed to its
	 * new size.
	 */
	private void cbxEnableWWN_actionPerformed(ActionEvent e) {
		jLabel6.setVisible(chkBox1.isSelected());
		jComboBox1.setVisible(chkBox1.isSelected());
		if (parent.getCurrentDevice().supportIscsiIQN()) {
			jTextField3.setVisible(false);
			jLabel7.setVisible(false);
			jLabel8.setVisible(false);
			jLabel20.setVisible(false);
		}
		else {
			jLabel8.setVisible(chkBox1.isSelected());
			if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
				jTextField3.setVisible(chkBox1.isSelected());
				jLabel7.setVisible(chkBox1.isSelected());
				jLabel20.setVisible(chkBox1.isSelected());
			}
		}

		// Example: checked with an empty jComboBox1 disables OK, because there is no host id to
		// choose. Unchecked enables OK even with no ids, since the filter then needs no host id.
		if (chkBox1.isSelected()) {
			if (jComboBox1.isVisible()) {
				if (jComboBox1.getItemCount() > 0) {
					jButton3.setEnabled(true);
				}
				else {
					jButton3.setEnabled(false);
				}
			}
		}
		else {
			jButton3.setEnabled(true);
		}
		pack();
	}

	public void setMapObj(Object BASOrBAT) {
		this.BASOrBAT = BASOrBAT;
	}

	public Object getMapObj() {
		return BASOrBAT;
	}

	public void setMapFromRemoteMe(boolean mapFromRemoteMe) {

		isMapFromRemoteMe = mapFromRemoteMe;
	}

	public void setRemoteSMS(DummySMS selectedSMS) {

		this.remoteSMS = selectedSMS;
	}

	/**
	 * Type 1 clears the IQN form for a new entry and fills the netmask with 255.255.255.0. Type 2
	 * loads columns 1 to 8 of the selected WWNTable row. Both refill the host IQN combo through
	 * setDiscoveryComboBox with the same type.
	 */
	private void initIQNGroupBox(int type) {
		switch (type) {
			case 1:

				txtAliasName.setText(""); // Send out Empty Alias Name
				setDiscoveryComboBox(type);
				texUserName.setText("");
				texUserPwd.setText("");
				texTargetName.setText("");
				texTargetPwd.setText("");
				texIPAddr.setText("");
				// default net mask
				texNetMask.setText("255.255.255.0");

				break;
			case 2:
				// A row must be selected. With getSelectedRow() at -1, getValueAt throws, so
				// show(8) needs a prior row selection in the IQN table.
				int row = hostlunpanel.WWNTable.getSelectedRow();
				DefaultTableModel iqnTableModel = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
				String aliasName = (String) iqnTableModel.getValueAt(row, 1);
				String hostIQN = (String) iqnTableModel.getValueAt(row, 2);
				String userName = (String) iqnTableModel.getValueAt(row, 3);
				String userPwd = (String) iqnTableModel.getValueAt(row, 4);
				String targerName = (String) iqnTableModel.getValueAt(row, 5);
				String targetPwd = (String) iqnTableModel.getValueAt(row, 6);
				String Ip = (String) iqnTableModel.getValueAt(row, 7);
				String netMask = (String) iqnTableModel.getValueAt(row, 8);

				txtAliasName.setText(aliasName);

				setDiscoveryComboBox(type);
				texUserName.setText(userName);
				texUserPwd.setText(userPwd);
				texTargetName.setText(targerName);
				texTargetPwd.setText(targetPwd);
				texIPAddr.setText(Ip.equals("0.0.0.0") ? "" : Ip);
				texNetMask.setText(netMask);
				break;
			default:
				break;
		}
	}

	/**
	 * Every show request recenters the dialog. Each dimension is clamped to the screen first.
	 * Example: screen 1920x1080 and dialog 800x600 put the top-left corner at (560, 240).
	 */
	public void setVisible(boolean bl) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); // 取得螢幕的大小
		Dimension frameSize = this.getSize(); // 取得視窗的 size
		// 動態調整視窗大小
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		// When canShow is false (reInitLdLvListModel found no channel), setVisible(true) leaves
		// the dialog hidden.
		super.setVisible(bl && canShow);
	}

	private boolean isSupportNewMap() {
		return supportNewMap;
	}

	/**
	 * Returns the host LUN that the device would really assign for the current channel, SCSI id,
	 * LUN, bootable flag and host id. The value comes from realDevice.getAvailableHLunNum. It
	 * returns -6 when the device lacks the new filter or the filter panel, or when any needed
	 * combo has no selection. It returns -1 when the host id is not valid.
	 */
	public int selectActualLun() {

		int actualLun = 0;

		if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
			return -6; // no change
		}
		else if (!parent.getCurrentDevice().showFilterPanel()) {
			return -6; // no change)
		}

		int chlId;
		int scsiId;
		int lunNo;
		boolean bootable = false;

		if (jComboBox8 == null || jComboBox9 == null || jComboBox11 == null || checkBoxBootable == null) {
			return -6; // no change);
		}
		if (jComboBox8.getSelectedItem() == null || jComboBox9.getSelectedItem() == null || jComboBox11.getSelectedItem() == null) {

			return -6; // no change);
		}
		if (jComboBox1.getSelectedItem() == null) {
			return -6; // no host id selected
		}

		// The LUN combo may hold Integer items (from the range loops) or String items (from
		// setLunId). toString() plus parseInt accepts both.
		chlId = Integer.parseInt(jComboBox8.getSelectedItem().toString());
		scsiId = Integer.parseInt(jComboBox9.getSelectedItem().toString());
		lunNo = Integer.parseInt((jComboBox11.getSelectedItem()).toString());
		bootable = checkBoxBootable.isSelected();

		String strId = "";
		DummyIscsiIQN selIQN = null;
		// In iSCSI mode jComboBox1 lists alias names. The loop scans every IQN table row and keeps
		// the last row whose column 1 equals the selected alias, taking its DummyIscsiIQN from
		// column 0.
		if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
			DefaultTableModel iqnTableModel = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
			for (int i = 0; i < iqnTableModel.getRowCount(); i++) {
				String tmpAliasName = (String) iqnTableModel.getValueAt(i, 1);
				if (jComboBox1.getSelectedItem().toString().equals(tmpAliasName)) {
					selIQN = (DummyIscsiIQN) iqnTableModel.getValueAt(i, 0);
				} // end of if
			} // end of for
		} // end of if

		// in iSCSI mode no matching IQN may be found, so selIQN may be null
		try {
			// With no matching alias, selIQN stays null and getHexIdString throws
			// NullPointerException, which the catch below turns into the alias error.
			if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
				strId = selIQN.getHexIdString(); // get 16 characters HexIdString
			}
			else if (jComboBox1.isVisible()) {
				strId = jComboBox1.getSelectedItem().toString().toUpperCase();
			}
		} catch (Exception ex) {
			// Only iSCSI mode reports the failure and returns -1. On other devices the exception
			// is dropped, and strId continues as an empty string.
			strId = "";
			if (parent.getCurrentDevice().realDevice.supportIscsiIQN() && (strId.length() == 0 || strId.equals(""))) {
				msg.showMessageDialog(parent.getProperty("addInvalidFilter_aliasNameInvalid"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
				return -1;
			}
		}

		String strName = jTextField1.getText();
		String strMask = "";
		// Host id entries look like "hostid (wwname)". Cutting at one before '(' also drops the
		// space. Example: "21AB (grp)" has '(' at index 5, so substring(0, 4) gives "21AB".
		int parenIdx = strId.indexOf('(');
		if (parenIdx >= 0) {
			strId = strId.substring(0, parenIdx - 1);
		}

		// The id is left-padded to 16 hex digits. Example: "ABC" has length 3, so the 19-character
		// string "0000000000000000ABC" is cut at (3, 19), giving "0000000000000ABC".
		if (strId.length() < 16)// not a full-size WWN,fill '0' in front.
			strId = ("0000000000000000" + strId).substring(strId.length(), 16 + strId.length());

		strId = strId.toUpperCase();

		// Any character outside 0-9 and A-F returns -1. Only non-iSCSI devices show the
		// invalid-filter dialog; the iSCSI hex id is returned silently.
		for (int i = 0; i < strId.length(); i++) {
			if ((strId.charAt(i) < '0' || strId.charAt(i) > '9') && (strId.charAt(i) < 'A' || strId.charAt(i) > 'F')) {
				if (!parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
					msg.showMessageDialog(parent.getProperty("addInvalidFilter"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
				}
				return -1;
			}
		}

		actualLun = parent.getCurrentDevice().realDevice.getAvailableHLunNum(chlId, scsiId, lunNo, bootable ? 1 : 0, strId);
		return actualLun;
	}

	/**
	 * Configures the dialog for one mode without showing it. Type 0 or 3 maps a LUN. Type 1 adds a
	 * WWN name. Types 2, 5 and 9 add a filter, with 5 for a snapshot BAT and 9 for iSCSI aliases.
	 * Types 7 and 8 add or edit an iSCSI IQN. canModifed false marks the call as a BAS/BAT mapping
	 * and can lock the partition panel. The caller then calls setVisible.
	 */
	public void show(int type, boolean canModifed) {
		// Each call first hides every group box and resets enablement. Fields shown by the
		// previous mode therefore never stay visible in the next one.
		imageAccessWarningMsg.setVisible(false);
		canShow = true;
		chkBox1.setVisible(false);
		chkBox1.setSelected(false);
		jLabel1.setVisible(false);
		jComboBox3.setVisible(false);
		groupBox15.setVisible(false);
		groupBox16.setVisible(false);
		groupBox17.setVisible(false);
		gBoxIQN.setVisible(false);
		jComboBox1.setEnabled(true);
		jComboBox8.setEnabled(true);
		jComboBox9.setEnabled(true);
		jComboBox11.setEnabled(true);
		jButton5.setVisible(true);
		jButton6.setVisible(parent.getCurrentDevice().showFilterPanel());
		cboxHostIQN.setEditable(false);
		jButton3.setEnabled(true);
		// isMapFromBASorBAT later suppresses the partition remap confirmation in
		// addLun_actionPerformed and enables the BAS/BAT remap checks instead.
		isMapFromBASorBAT = !canModifed;

		// new filter: bootable option shown, mask, filter type and access mode fixed and hidden
		if (parent.getCurrentDevice().realDevice.isSupportNewFilter) {
			checkBoxBootable.setVisible(true);
			checkBoxBootable.setSelected(false);
			jTextField3.setEditable(false);
			jTextField3.setVisible(false);
			jLabel7.setVisible(false);
			jLabel20.setVisible(false);
			// On new-filter devices the mask is fixed at all F digits, and access mode index 1 is
			// selected. addFilter passes index 0 as 1 and any other index as 0, so this default
			// sends 0.
			jTextField3.setText("FFFFFFFFFFFFFFFF");
			jComboBox2.setEnabled(false);
			jComboBox2.setVisible(false);
			jLabel9.setVisible(false);
			jComboBox2.setSelectedIndex(0);
			jComboBox6.setEnabled(false);
			jComboBox6.setVisible(false);
			jLabel12.setVisible(false);
			jComboBox6.setSelectedIndex(1); // readwrite
			if (isShowActualLunLabel) {
				labelActualLun.setVisible(true);
			}

			// The actual LUN is computed from the combo selections as they stand before the
			// per-type code below changes them. The host id combo listener and the bootable
			// checkbox listener update it again later.
			labelActualLun.setText(selectActualLun() + "");
		}
		else
			checkBoxBootable.setVisible(false);

		switch (type) {
			case 0: // add group
				break;
			case 1: // add wwn
				jTextField4.setText(parent.getProperty("hostLunMapFrameMapWWN_WWName"));
				groupBox16.setVisible(true);
				break;
			case 2: // add filter
			// Types 2, 5 and 9 share the filter form: host id combo, group name, and on old
			// devices the id mask. The branches below then adjust it for a plain filter, a
			// snapshot BAT filter or an iSCSI alias filter.
			case 5:
			case 9:
				jComboBox1.setVisible(true);
				jLabel4.setVisible(true);
				jTextField1.setVisible(true);
				if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
					jTextField3.setVisible(true);
				}
				if (parent.getCurrentDevice().supportIscsiIQN()) {
					jLabel8.setVisible(false);
					jLabel20.setVisible(false);
				}
				else {
					jLabel8.setVisible(true);
					if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
						jLabel20.setVisible(true);
					}
				}
				if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
					jLabel7.setVisible(true);
				}
				jLabel6.setVisible(true);
				jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId") + ":");
				jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
				jTextField3.setText("FFFFFFFFFFFFFFFF");
				if (jComboBox2.getItemCount() > 0)
					jComboBox2.setSelectedIndex(0);

				groupBox17.setVisible(true);
				if (type == 2) {
					chkBox1.setVisible(false);

					if (jComboBox6.getItemCount() > 0) {
						if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
							jComboBox6.setSelectedIndex(0);
						}
					}
				}
				else if (type == 5) {
					// Type 5 shows the BAT uid in a disabled one-item combo. The host id and mask
					// fields follow chkBox1. show() has just unchecked it, so they start hidden
					// until the user ticks the box.
					imageAccessWarningMsg.setVisible(true);
					chkBox1.setVisible(parent.getCurrentDevice().showFilterPanel());
					jLabel1.setVisible(true);
					jComboBox3.setVisible(true);
					jComboBox3.setEnabled(false);
					jComboBox3.removeAllItems();

					Object BASorBAT = getMapObj();
					if (BASorBAT != null && BASorBAT instanceof DummyBAT) {
						DummyBAT bat = (DummyBAT) BASorBAT;
						jComboBox3.addItem(bat.getRealBAT().getBATIdString());

						if (parent.getCurrentDevice().supportIscsiIQN()) {
							jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_AliasName") + ":");
							jLabel8.setVisible(false);
							jLabel20.setVisible(false);
						}
						else {
							jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId") + ":");
							jLabel8.setVisible(chkBox1.isSelected());
							if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
								jLabel20.setVisible(chkBox1.isSelected());
							}
						}
						jLabel6.setVisible(chkBox1.isSelected());
						jComboBox1.setVisible(chkBox1.isSelected());
						if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
							jTextField3.setVisible(chkBox1.isSelected());
							jLabel7.setVisible(chkBox1.isSelected());
						}
					}
				}
				else if (type == 9) {
					// Type 9 shows the image-access warning only when the LD list is locked and
					// the mapping object is a BAT. It hides group name and mask, and relabels the
					// host id as an alias name.
					if (!ldlabelpanel.listLd.isEnabled()) {
						Object BASorBAT = getMapObj();
						if (BASorBAT != null && BASorBAT instanceof DummyBAT) {
							imageAccessWarningMsg.setVisible(true);
						}
					}
					chkBox1.setVisible(false);
					jLabel4.setVisible(false);
					jLabel7.setVisible(false);
					jTextField3.setVisible(false);
					jTextField1.setVisible(false);
					if (cboxHostIQN.getItemCount() > 0) {
						cboxHostIQN.setSelectedIndex(0);
					}
					jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_AliasName") + ":");
					jLabel8.setVisible(false);
					jLabel20.setVisible(false);
				}

				// When the host id combo is visible, the first id is preselected. OK is disabled
				// if the combo is empty, because the filter would have no host.
				if (jComboBox1.isVisible()) {
					if (jComboBox1.getItemCount() > 0) {
						jComboBox1.setSelectedIndex(0);
						jButton3.setEnabled(true);
					}
					else {
						jButton3.setEnabled(false);
					}
				}

				break;
			case 3: // add lun
				// Type 3 locks the slot to the selected HostLunTable row. Columns 1 to 3 hold the
				// channel, SCSI id and LUN as strings. A row must be selected, and the LUN combo
				// items must be Integers for the cast to succeed.
				int chl = -1;
				int scsi = -1;
				int lun = -1;
				int selRow = hostlunpanel.HostLunTable.getSelectedRow();
				DefaultTableModel tableModel = (DefaultTableModel) hostlunpanel.HostLunTable.getModel();
				chl = Integer.parseInt((String) tableModel.getValueAt(selRow, 1));
				scsi = Integer.parseInt((String) tableModel.getValueAt(selRow, 2));
				lun = Integer.parseInt((String) tableModel.getValueAt(selRow, 3));
				for (int i = 0; i < jComboBox8.getItemCount(); i++) {
					if (chl == Integer.parseInt((String) jComboBox8.getItemAt(i))) {
						jComboBox8.setSelectedIndex(i);
						break;
					}
				}
				for (int i = 0; i < jComboBox9.getItemCount(); i++) {
					if (scsi == Integer.parseInt((String) jComboBox9.getItemAt(i))) {
						jComboBox9.setSelectedIndex(i);
						break;
					}
				}
				for (int i = 0; i < jComboBox11.getItemCount(); i++) {
					if (lun == ((Integer) jComboBox11.getItemAt(i)).intValue()) {
						jComboBox11.setSelectedIndex(i);
						break;
					}
				}
				jComboBox8.setEnabled(false);
				jComboBox9.setEnabled(false);
				jComboBox11.setEnabled(false);
				jButton5.setVisible(false);

				jButton6.setVisible(true);

				break;
			case 7: // add iscsi iqn
			case 8: // edit iscsi iqn
				// Both IQN modes make the host IQN combo editable, so a name outside the discovery
				// list can be typed. Type 7 starts from a blank form; type 8 loads the selected
				// row.
				cboxHostIQN.setEditable(true);// allow the host IQN to be typed in
				if (type == 7) {
					initIQNGroupBox(1);
				}
				if (type == 8) {
					initIQNGroupBox(2);
				}
				gBoxIQN.setVisible(true);
				break;
		}

		// The LUN-map modes rebuild the LD/LV list for the current SCSI id. If the selected
		// partition is SAS, BAS/BAT or SMS, both map buttons are hidden. With canModifed false the
		// partition panel is also made unmodifiable.
		if (type == 0 || type == 3) {
			reInitLdLvListModel();

			partitionpanel.setModifiable(1);
			groupBox15.setVisible(true);
			if (partitionpanel.getIsSelectedSAS() || partitionpanel.getIsSelectedBASorBAT() || partitionpanel.isSMSPartition(partitionpanel.getSelectedIndex())) {
				jButton5.setVisible(false);
				jButton6.setVisible(false);
				if (!canModifed) {
					partitionpanel.setModifiable(0);
				}
			}
			else {
				jButton5.setVisible(true);
				jButton6.setVisible(parent.getCurrentDevice().showFilterPanel());
			}
		}

		// pack() sizes the dialog to the components this mode left visible, then the same
		// clamp-and-center rule as setVisible positions it.
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); // 取得螢幕的大小
		Dimension frameSize = this.getSize(); // 取得視窗的 size
		// 動態調整視窗大小
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	/**
	 * Collects every host channel's WWPNs into the WWN name combo, in HCs iteration order. Index
	 * -1 leaves the editable field blank so the user must choose or type one.
	 */
	public synchronized void setWwNameList() {
		jComboBox10.removeAllItems();
		ArrayList chls = new ArrayList(parent.getCurrentDevice().HCs.values());

		for (int i = 0; i < chls.size(); i++) {
			DummyChannel chl = (DummyChannel) chls.get(i);
			if (chl.getHostWwpnCount() > 0) {
				for (int j = 0; j < chl.getHostWwpnCount(); j++) {
					jComboBox10.addItem(chl.getHostWwpn(j));
				}
			}
		}
		jComboBox10.setRenderer(wwnRenderer);
		jComboBox10.setSelectedIndex(-1);
	}

	public void setDiscoveryComboBox(int type) {

		try {
			// A failed reload is only logged. The code below then uses whatever iscsiDiscoveryList
			// holds, possibly null.
			parent.getCurrentDevice().initIscsiDiscoveryList();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}

		Vector discoveryList = parent.getCurrentDevice().iscsiDiscoveryList;
		int row = hostlunpanel.WWNTable.getSelectedRow();
		DefaultTableModel iqnTableModel = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
		String val = null;
		String hostIQN = "";

		if (row != -1) {
			hostIQN = (String) iqnTableModel.getValueAt(row, 2);
		}

		cboxHostIQN.removeAllItems();

		// When editing, the row's current IQN is put first if the discovery list does not contain
		// it, so the existing value stays selectable. Example: current "q" and list [a, b] give
		// items [q, a, b], and the combo selects q as the first item added.
		if (type == 2) {
			// discoveryList may be null when its reload failed.
			if (!hostIQN.equals("") && (discoveryList == null || !discoveryList.contains(hostIQN))) {
				cboxHostIQN.addItem(hostIQN);
			}

			if (discoveryList != null) {
				for (int i = 0; i < discoveryList.size(); i++) {
					val = (String) discoveryList.get(i);
					cboxHostIQN.addItem(val);
				}

				// Set checked Item
				if (!hostIQN.equals("") && discoveryList.contains(hostIQN)) {
					cboxHostIQN.setSelectedItem(hostIQN);
				}

			}
		}
		else if (type == 1) {
			if (discoveryList != null) {
				for (int i = 0; i < discoveryList.size(); i++) {
					val = (String) discoveryList.get(i);
					cboxHostIQN.addItem(val);
				}
			}
		}

		// With no discovered IQNs the combo is 150 pixels wide, the same as the other fields. With
		// any IQN it widens to 300 to fit full names.
		if (discoveryList == null || discoveryList.size() == 0) {
			cboxHostIQN.setMinimumSize(new Dimension(150, 24));
			cboxHostIQN.setPreferredSize(new Dimension(150, 24));
		}
		else {
			cboxHostIQN.setMinimumSize(new Dimension(300, 24));
			cboxHostIQN.setPreferredSize(new Dimension(300, 24));
		}
	}

	/**
	 * Parallel lists: HostWWNs.get(i) is a WWPN seen on the channel whose physical number is
	 * WWNChls.get(i). setHostIdList fills them, and WwnRenderer reads them to prefix matching
	 * entries with "chl=N".
	 */
	ArrayList<String> HostWWNs = new ArrayList();
	ArrayList<Integer> WWNChls = new ArrayList();

	/**
	 * Records the slot being filtered and refills the host id combo. In iSCSI mode it lists the
	 * device's IQN alias names. Otherwise it notes the chosen channel's WWPNs for the renderer and
	 * lists each WWName as "hostid (wwname)".
	 */
	public synchronized void setHostIdList(ArrayList wwnamelist, int channelid, int pscsiid, int lunno) {
		this.channelid = channelid; // record last selected channel id
		this.pscsiid = pscsiid;
		this.lunno = lunno;
		jComboBox1.removeAllItems();
		HostWWNs.clear();
		WWNChls.clear();

		if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
			for (int i = 0; i < parent.getCurrentDevice().IQNs.size(); i++) {
				DummyIscsiIQN dIQN = (DummyIscsiIQN) parent.getCurrentDevice().IQNs.get(i);
				jComboBox1.addItem(dIQN.getAliasName());
			}
		}
		else {
			DummyChannel chl = null;
			// The loop stops at the channel whose physical number equals channelid. chl is null
			// only when HCs is empty.
			Iterator iter = parent.getCurrentDevice().HCs.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry e = (Map.Entry) iter.next();
				chl = (DummyChannel) e.getValue();
				if (chl.getChannelPhysicalNum() == channelid) {
					break;
				}
			}
			if (chl != null) {
				for (int i = 0; i < chl.getHostWwpnCount(); i++) {
					HostWWNs.add(chl.getHostWwpn(i));
					WWNChls.add(new Integer(chl.getChannelPhysicalNum()));
				}
			}
			for (int i = 0; i < wwnamelist.size(); i++) {
				DummyWWName dummywwname = (DummyWWName) wwnamelist.get(i);
				jComboBox1.addItem(dummywwname.hostid + " (" + dummywwname.wwname + ")");
			}
			jComboBox1.setRenderer(wwnRenderer);
		}
	}

	/**
	 * Fills the channel combo from hostchannelidlist. It keeps only channels with SCSI ids on the
	 * requested side, and only the lowest-numbered member of each trunk group. The first kept
	 * channel becomes the default: its SCSI ids and the LUN range are loaded at once.
	 */
	public void setHostChannelList(HashMap hostchannelidlist, boolean isPrimary, boolean isFilter) {
		this.hostchannelidlist = hostchannelidlist;
		jComboBox8.removeAllItems();
		setIdForPrimary = isPrimary;
		boolean first = true;
		int lowIdx = 0;
		int maxIdx = 0;
		int key = 0;
		// cnt counts entries not yet visited, while key probes Integer keys upward from 0. A
		// missing key advances key without using up cnt. Example: keys {0, 2} visit key 0 (cnt 1),
		// skip key 1, visit key 2 (cnt 0) and stop.
		int cnt = hostchannelidlist.size();
		while (cnt > 0) {
			DummyChannel chl = (DummyChannel) hostchannelidlist.get(new Integer(key));

			if (chl == null) {
				key++;
				continue;
			}

			// A channel with no primary and no secondary SCSI id cannot take a mapping, so it is
			// never listed.
			if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
				key++;
				cnt--;
				continue;
			}

			if ((isPrimary && chl.pscsiid.isEmpty()) || (!isPrimary && chl.sscsiid.isEmpty())) {
				key++;
				cnt--;
				continue;
			}

			// Only the lowest member of a trunk group is listed. Example: for a trunk of channels
			// 2 and 3, channel 3 is skipped because channel 2 is lower.
			ArrayList<Channel> trunks = parent.getCurrentDevice().realDevice.getTrunkGroupByChNum(chl.getChannelPhysicalNum());
			boolean isMinimum = true;
			if (trunks != null) {
				for (int i = 0; i < trunks.size(); i++) {
					if (trunks.get(i).getPhysicalChannelNumber() < chl.getChannelPhysicalNum()) {
						isMinimum = false;
						break;
					}
				}
			}
			if (isMinimum == false) {
				key++;
				cnt--;
				continue;
			}

			cnt--;
			key++;
			jComboBox8.addItem(Integer.toString(chl.getChannelPhysicalNum()));

			if (first) { // the first listed channel is the default
				jComboBox8.setSelectedItem(Integer.toString(chl.getChannelPhysicalNum()));
				setScsiIdList(chl);

				if (chl.pscsiid.size() > 0) {
					DummySCSIID scsiid = (DummySCSIID) chl.pscsiid.get(new Integer(0));
					// The LUN bounds come from the static fields DummySCSIID.lowlun and maxlun, so
					// every channel and id shares one range. Example: lowlun 0 and maxlun 3 fill
					// the LUN combo with Integers 0, 1, 2 and 3.
					lowIdx = DummySCSIID.lowlun;
					DummySCSIID scsiid1 = (DummySCSIID) chl.pscsiid.get(new Integer(0));
					maxIdx = DummySCSIID.maxlun;
				}
				else {
					DummySCSIID scsiid = (DummySCSIID) chl.pscsiid.get(new Integer(0));
					lowIdx = DummySCSIID.lowlun;
					DummySCSIID scsiid1 = (DummySCSIID) chl.pscsiid.get(new Integer(0));
					maxIdx = DummySCSIID.maxlun;
				}

				first = false;
				jComboBox11.removeAllItems();
				for (int i = lowIdx; i <= maxIdx; i++) {
					jComboBox11.addItem(new Integer(i));
				}
			}
		}
	}

	/**
	 * Makes chl the selected channel and refills the SCSI id combo from its primary or secondary
	 * ids, as setIdForPrimary chooses.
	 */
	void setScsiIdList(DummyChannel chl) {

		selectedChannel = chl;
		jComboBox9.removeAllItems();
		DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
		DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
		chl.pscsiid.values().toArray(pids);
		chl.sscsiid.values().toArray(sids);

		if (setIdForPrimary) {
			for (int j = 0; j < chl.pscsiid.size(); j++) {
				DummySCSIID scsi = pids[j];

				// insert the id and keep the list sorted
				int[] temp = new int[jComboBox9.getItemCount() + 1];

				for (int i = 0; i < temp.length; i++) {
					if (i == temp.length - 1) {
						temp[i] = scsi.scsiid;
					}
					else {
						temp[i] = Integer.parseInt(jComboBox9.getItemAt(i).toString());
					}
				}
				Arrays.sort(temp);

				jComboBox9.removeAllItems();

				for (int i = 0; i < temp.length; i++) {
					jComboBox9.addItem(Integer.toString(temp[i]));
				}

				temp = null;
			}
		}
		else {
			// Secondary ids are added in the order of the sscsiid map's values, without sorting.
			for (int j = 0; j < chl.sscsiid.size(); j++) {
				DummySCSIID scsi = sids[j];

				jComboBox9.addItem(Integer.toString(scsi.scsiid));
			}
		}

		if (isSupportNewMap()) {
			setLunId();
		}
	}

	/**
	 * Replaces the LUN choices with a single String entry: "0" when bootable is ticked, otherwise
	 * "32".
	 */
	private void setLunId() {

		jComboBox11.removeAllItems();
		if (checkBoxBootable.isSelected()) {
			jComboBox11.addItem(Integer.toString(0));

		}
		else {
			jComboBox11.addItem(Integer.toString(32));
		}
	}

	/**
	 * Points the partition panel at the LD whose id matches, or else at the LV with that id. LDs
	 * are searched first and the first match returns. If neither matches, the panel is left
	 * unchanged.
	 */
	public void updatePartitionPanel(int id) {
		ArrayList lds = new ArrayList(parent.getCurrentDevice().LDs.values());
		for (int i = 0; i < lds.size(); i++) {
			DummyLD ld = (DummyLD) lds.get(i);
			if (ld.getId() == id) {
				partitionpanel.setPartition(ld);
				partitionpanel.setModifiable(1);
				return;
			}
		}

		ArrayList lvs = new ArrayList(parent.getCurrentDevice().LVs.values());
		for (int i = 0; i < lvs.size(); i++) {
			DummyLV lv = (DummyLV) lvs.get(i);
			if (lv.getId() == id) {
				partitionpanel.setPartition(lv);
				partitionpanel.setModifiable(1);
			}
		}
	}

	/**
	 * Validates the iSCSI IQN form and sends it as attribute data keyed by Integer. Key 1 is the
	 * id (0 for a new entry), 2 the host IQN, 3 and 4 the IP and netmask, 5 the alias, and 17 to
	 * 20 the target and user credentials. The group box label decides between create and edit.
	 */
	public void addIQN_actionPerformed(ActionEvent e) {

		boolean selDiscoveryList = false;
		LinkedHashMap attriData = new LinkedHashMap();

		int row = hostlunpanel.WWNTable.getSelectedRow();
		DefaultTableModel iqnTableModel = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
		DummyIscsiIQN selIQN = null;

		// Key 1 carries the selected row's IQN id when a row is selected, and 0 otherwise.
		if (row != -1) {
			selIQN = (DummyIscsiIQN) iqnTableModel.getValueAt(row, 0);
		}

		// The host IQN must be non-blank after trimming, so input made only of spaces is rejected.
		if (cboxHostIQN.getSelectedItem() == null || cboxHostIQN.getSelectedItem().toString().trim().equals("") || cboxHostIQN.getSelectedItem().toString().trim().length() == 0) { // empty
			msg.showMessageDialog(parent.getProperty("addHostIQNValue") + ".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The 148-character limit is checked on the untrimmed text, so surrounding spaces count
		// toward it.
		if (cboxHostIQN.getSelectedItem().toString().length() > 148) { // maximum
			// length
			msg.showMessageDialog(parent.getProperty("addHostIQNValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		attriData.put(new Integer(1), new String(String.valueOf((selIQN == null) ? 0 : selIQN.getId())));
		String val = cboxHostIQN.getSelectedItem().toString();

		if (parent.getCurrentDevice().iscsiDiscoveryList.contains(val)) {
			selDiscoveryList = true;
		}

		attriData.put(new Integer(2), new String(cboxHostIQN.getSelectedItem().toString()));

		if (texIPAddr.getText().equals("") || texIPAddr.getText().length() == 0) { // empty
			attriData.put(new Integer(3), new String("0.0.0.0"));
		}
		else {
			if (!MainFrame.isValidIp(texIPAddr.getText())) {
				msg.showMessageDialog(parent.getProperty("addIPAddrInvalid") + " !", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			attriData.put(new Integer(3), new String(texIPAddr.getText()));
		}

		if (texNetMask.getText().equals("") || texNetMask.getText().length() == 0) { // empty
			attriData.put(new Integer(4), new String("0.0.0.0"));
		}
		else {
			if (!MainFrame.isValidIp(texNetMask.getText())) {
				msg.showMessageDialog(parent.getProperty("addNetMaskInvalid") + " !", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			attriData.put(new Integer(4), new String(texNetMask.getText()));
		}

		// The alias must be 1 to 16 characters with no '/'. When editing, '/' and the IQN's group
		// are appended. Example: alias "db1" with group "g2" is sent as "db1/g2".
		if (txtAliasName.getText().equals("") || txtAliasName.getText().length() == 0) { // empty
			msg.showMessageDialog(parent.getProperty("addAliasNameValue") + ".", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
			return;

		}
		else if (txtAliasName.getText().length() > 16) { // maximum length
			msg.showMessageDialog(parent.getProperty("addAliasNameValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
			return;

		}
		else if (txtAliasName.getText().indexOf("/") != -1) {
			msg.showMessageDialog(parent.getProperty("addAliasNameValueSlash") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		else {
			String aliasGroup = txtAliasName.getText();
			if (selIQN != null) {
				aliasGroup += "/" + selIQN.getGroup();
			} // end of if (selIQN != null)
			attriData.put(new Integer(5), new String(aliasGroup)); // AliasName;
		}

		// Target and user names are optional (blank becomes empty) but limited to 32 characters.
		// Both passwords are limited to 16 characters and read from the password fields' char
		// arrays.
		if (texTargetName.getText().equals("") || texTargetName.getText().length() == 0) { // empty
			attriData.put(new Integer(17), new String("")); // empty
		}
		else {
			if (texTargetName.getText().length() > 32) { // maximum length
				msg.showMessageDialog(parent.getProperty("addTargetNameValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			attriData.put(new Integer(17), new String(texTargetName.getText()));
		}

		if (texTargetPwd.getPassword().equals("") && new String(texTargetPwd.getPassword()).length() == 0) { // empty
			attriData.put(new Integer(18), new String(""));
		}
		else {
			if (texTargetPwd.getPassword().length > 16) { // maximum length
				msg.showMessageDialog(parent.getProperty("addTargetPasswordValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);

				return;
			}
			attriData.put(new Integer(18), new String(texTargetPwd.getPassword()));
		}
		if (texUserName.getText().equals("") || texUserName.getText().length() == 0) { // empty
			attriData.put(new Integer(19), new String("")); // empty
		}
		else {
			if (texUserName.getText().length() > 32) { // maximum length
				msg.showMessageDialog(parent.getProperty("addUserNameValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			attriData.put(new Integer(19), new String(texUserName.getText()));
		}

		if (texUserPwd.getPassword().equals("") || new String(texUserPwd.getPassword()).length() == 0) { // empty
			attriData.put(new Integer(20), new String(""));
		}
		else {
			if (texUserPwd.getPassword().length > 16) { // maximum length
				msg.showMessageDialog(parent.getProperty("addUserPasswordValue2Long") + "!", parent.getProperty("hostLunMapMenu_AddIQN"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			attriData.put(new Integer(20), new String(texUserPwd.getPassword()));
		}

		// The label must equal the localized add or edit title. If it matches neither, nothing is
		// sent, but the table is still refreshed and the dialog hidden.
		if (gBoxIQN.getLabel().equals(parent.getProperty("hostLunMapMenu_AddIQN"))) {
			try {
				selIQN = new DummyIscsiIQN(0, attriData, parent.getCurrentDevice());
				parent.getCurrentDevice().IQNs.add(selIQN);
				msg.showMessageDialog(parent.getProperty("hostLunMapCreateIQN_MessageOk") + ".", parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.INFORMATION_MESSAGE);
				parent.inforPane.refresh();
			} catch (EIException eex) {
				Tool.printDebugMsg(eex);
				eex.printStackTrace();
				// Detailed messages appear only for status 65535. Each listed addStatus value
				// selects its own localized error, and any other value, or any other status, shows
				// nothing beyond the log.
				if (eex.status == 65535) {
					switch (eex.addStatus) {
						case 65529:
							msg.showMessageDialog(parent.getProperty("hostLunMap_Message_IntiatorNameDuplicated"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							break;
						case 65530:
							msg.showMessageDialog(parent.getProperty("hostLunMap_Message_AliasNameDuplicated"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							break;

						case 65531:
							msg.showMessageDialog(parent.getProperty("hostLunMap_Message_IlledalEIRequest"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							break;

						case 65532:
							msg.showMessageDialog(parent.getProperty("hostLunMap_Message_NotEnoughNVRAM"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							break;

						case 65533:
							msg.showMessageDialog(parent.getProperty("hostLunMap_Message_InvalidAttributeData"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							break;

						case 65534:
							msg.showMessageDialog(parent.getProperty("hostLunMap_Message_TooManyEntryAdded"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							break;

						case 65535:
							msg.showMessageDialog(parent.getProperty("hostLunMap_Message_EntryNotFound"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							break;

						default:
							break;
					}
				}
			} catch (AgentException aex) {
				Tool.printDebugMsg(aex);
				aex.printStackTrace();
				msg.showMessageDialog(parent.getProperty("hostLunMapCreateIQN_MessageFail") + ".", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (gBoxIQN.getLabel().equals(parent.getProperty("hostLunMapMenu_EditIQN"))) {
			try {
				// Edit applies the attributes on the real device, shows the success message, and
				// then calls update() on the edited IQN before refreshing the info pane.
				selIQN.setAttriData(attriData, parent.getCurrentDevice().realDevice); // setAttriData update iqn
				msg.showMessageDialog(parent.getProperty("hostLunMapEditIQN_MessageOk") + ".", parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.INFORMATION_MESSAGE);

				selIQN.update();
				parent.inforPane.refresh();

			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				msg.showMessageDialog(parent.getProperty("hostLunMapEditIQN_MessageFail") + ".", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		// The WWN table is refreshed and the dialog hidden after every outcome, including a failed
		// create or edit.
		hostlunpanel.updateWwnameTable();
		setVisible(false);
	}

	/**
	 * Reads the WWN from the editable combo, uppercases it, and checks that it is 1 to 16
	 * characters. It pads it to 16 hex digits and checks every digit. The group name must be 1 to
	 * 16 characters. The pair is then added to the device as a DummyWWName.
	 */
	void addWwn_actionPerformed(ActionEvent e) {
		String strId = jComboBox10.getSelectedItem() == null ? "" : jComboBox10.getSelectedItem().toString().toUpperCase();

		if (strId.length() == 0) { // empty
			msg.showMessageDialog(parent.getProperty("addWWNHostIdEmpty"), parent.getProperty("hostLunMapMenu_MapWWN"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (strId.length() > 16) { // maximum length
			msg.showMessageDialog(parent.getProperty("addWWNHostId2Long"), parent.getProperty("hostLunMapMenu_MapWWN"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Padding example: "21ab" becomes "21AB" and then "00000000000021AB".
		if (strId.length() < 16)// not a full-size WWN,fill '0' in front.
			strId = ("0000000000000000" + strId).substring(strId.length(), 16 + strId.length());

		strId = strId.toUpperCase();

		// check all 0 string
		if (strId.equals("0000000000000000")) {
			msg.showMessageDialog(parent.getProperty("addInvalidWwn"), parent.getProperty("hostLunMapMenu_MapWWN"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		for (int i = 0; i < strId.length(); i++) {
			if ((strId.charAt(i) < '0' || strId.charAt(i) > '9') && (strId.charAt(i) < 'A' || strId.charAt(i) > 'F')) {
				msg.showMessageDialog(parent.getProperty("addInvalidWwn"), parent.getProperty("hostLunMapMenu_MapWWN"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// A group name outside 1 to 16 characters reuses the invalid-WWN message, so both checks
		// report the same text.
		String strName = jTextField4.getText();

		if ((strName.length() > 16) || (strName.length() < 1)) {
			msg.showMessageDialog(parent.getProperty("addInvalidWwn"), parent.getProperty("hostLunMapMenu_MapWWN"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		System.out.println("strName=" + strName + "  strID=" + strId);
		DummyWWName wwn = new DummyWWName(strName, strId);

		parent.getCurrentDevice().addWwn(parent, wwn);
		hostlunpanel.updateWwnameTable();
		setVisible(false);
	}

	void cancelWwn_actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	void jButton4_actionPerformed(ActionEvent e) {// cancel add filter
		setVisible(false);

	}

	/**
	 * Cancelling a LUN map also clears the remote-extent flags, so a later LUN map uses the normal
	 * path.
	 */
	void jButton7_actionPerformed(ActionEvent e) {// cancel add lun
		setVisible(false);
		setMapFromRemoteMe(false);
		setRemoteSMS(null);
	}

	/**
	 * Rebuilds the LUN list when the channel changes. The bounds come from the first entry of
	 * hostchannelidlist, but since lowlun and maxlun are static every entry yields the same range.
	 */
	void LunMapFrame_jComboBox8_actionPerformed(ActionEvent e) {
		Iterator iter = hostchannelidlist.entrySet().iterator();
		jComboBox11.removeAllItems();

		int lowIdx = 0;
		int maxIdx = 0;

		if (iter.hasNext()) {
			Map.Entry me = (Map.Entry) iter.next();
			DummyChannel chl = (DummyChannel) me.getValue();
			if (chl.pscsiid.size() > 0) {
				DummySCSIID scsiid = (DummySCSIID) chl.pscsiid.get(new Integer(0));
				lowIdx = DummySCSIID.lowlun;
				DummySCSIID scsiid1 = (DummySCSIID) chl.pscsiid.get(new Integer(0));
				maxIdx = DummySCSIID.maxlun;
			}
			else {
				DummySCSIID scsiid = (DummySCSIID) chl.pscsiid.get(new Integer(0));
				lowIdx = DummySCSIID.lowlun;
				DummySCSIID scsiid1 = (DummySCSIID) chl.pscsiid.get(new Integer(0));
				maxIdx = DummySCSIID.maxlun;
			}
		}

		//if filter
		if (getTitle().equalsIgnoreCase(parent.getProperty("hostLunMapFrameTitle_MapFilter"))) {
			for (int i = lowIdx; i <= maxIdx; i++) {
				jComboBox11.addItem(new Integer(i));
			}
			return;
		}
		// Without a filter panel, only free LUNs are listed. Example: if channel 0 with the first
		// listed SCSI id has LUN 1 mapped, checkMapInput returns 1 for i = 1, so 1 is left out and
		// 0, 2, 3 remain.
		if (!parent.getCurrentDevice().showFilterPanel()) {
			for (int i = lowIdx; i <= maxIdx; i++) {
				if (checkMapInput(Integer.parseInt(jComboBox8.getSelectedItem().toString()), Integer.parseInt(jComboBox9.getItemAt(0).toString()), i) != i) {
					jComboBox11.addItem(new Integer(i));
				}
			}
		}
		else {
			for (int i = lowIdx; i <= maxIdx; i++) {
				jComboBox11.addItem(new Integer(i));
			}
		}
	}

	/**
	 * A SCSI id change always relists the whole LUN range. Unlike the channel handler, it does not
	 * drop LUNs that are already mapped.
	 */
	void LunMapFrame_jComboBox9_actionPerformed(ActionEvent e) {
		Iterator iter = hostchannelidlist.entrySet().iterator();
		jComboBox11.removeAllItems();

		int lowIdx = 0;
		int maxIdx = 0;

		if (iter.hasNext()) {
			Map.Entry me = (Map.Entry) iter.next();
			DummyChannel chl = (DummyChannel) me.getValue();
			if (chl.pscsiid.size() > 0) {
				DummySCSIID scsiid = (DummySCSIID) chl.pscsiid.get(new Integer(0));
				lowIdx = DummySCSIID.lowlun;
				DummySCSIID scsiid1 = (DummySCSIID) chl.pscsiid.get(new Integer(0));
				maxIdx = DummySCSIID.maxlun;
			}
			else {
				DummySCSIID scsiid = (DummySCSIID) chl.pscsiid.get(new Integer(0));
				lowIdx = DummySCSIID.lowlun;
				DummySCSIID scsiid1 = (DummySCSIID) chl.pscsiid.get(new Integer(0));
				maxIdx = DummySCSIID.maxlun;
			}
		}

		//if filter
		if (getTitle().equalsIgnoreCase(parent.getProperty("hostLunMapFrameTitle_MapFilter"))) {
			for (int i = lowIdx; i <= maxIdx; i++) {
				jComboBox11.addItem(new Integer(i));
			}
			return;
		}
		for (int i = lowIdx; i <= maxIdx; i++) {
			jComboBox11.addItem(new Integer(i));
		}

	}

	/**
	 * A user-chosen channel reloads the SCSI id combo from the hostchannelidlist entry with that
	 * physical number. Changes not made through the focused combo are ignored.
	 */
	void jComboBox8_itemStateChanged(ItemEvent e) {
		if (!jComboBox8.isFocusOwner()) {
			return;
		}
		Iterator iter = hostchannelidlist.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry e1 = (Map.Entry) iter.next();
			DummyChannel rc1 = (DummyChannel) e1.getValue();
			if (jComboBox8.getItemCount() > 0) {
				if (rc1.getChannelPhysicalNum() == Integer.parseInt((String) (jComboBox8.getSelectedItem()))) {
					setScsiIdList(rc1);
					break;
				}
			}
		}

	}

	/**
	 * Sorts the device's LDs and LVs into the primary, secondary and all models, then chooses
	 * which one listLd shows from the selected SCSI id and the device's assignment rules. Finally
	 * it selects the first entry and loads its partitions.
	 */
	void reInitLdLvListModel() {
		// A disabled LD list means the caller has locked the dialog to one LD/LV, so its model is
		// left untouched.
		if (!ldlabelpanel.listLd.isEnabled()) {
			return;
		}

		// Without a selected channel there is no SCSI id set to classify against. canShow is
		// cleared so the following setVisible(true) does not open an empty dialog.
		if (selectedChannel == null) {
			msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_ChannelIDNotExist"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			canShow = false;
			return;
		}

		canShow = true;

		allLdLvListModel.removeAllElements();
		primaryLdLvListModel.removeAllElements();
		secondaryLdLvListModel.removeAllElements();

		if (parent.getCurrentDevice().lstmodLdLvAll.size() == 0) {
			partitionpanel.setVisible(false);
		}

		boolean isAssignByController = parent.getCurrentDevice().isAssignByCtlrRole();

		for (int i = 0; i < parent.getCurrentDevice().lstmodLdLvAll.size(); i++) {
			Object obj = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
			if (obj instanceof DummyLD) {
				DummyLD ld = (DummyLD) obj;
				if (ld.isDeleted()) {
					continue;
				}
				// Deleted LDs are skipped. An LD is listed if it can be mapped or its RAID level
				// reads 0, and it is not part of an LV (logicalVolumeId 0).
				if ((ld.canMap() || ld.getRaidLv() == 0) && ld.logicalVolumeId == 0) { // logicalVolumeId=0 => not LV
					// An assignment of 0, or a device not assigning by controller role, files the
					// entry as primary. Everything else goes to the secondary model.
					if (ld.getAssign() == 0 || !isAssignByController) { // primary
						primaryLdLvListModel.addElement(ld);
					}
					else { // secondary
						secondaryLdLvListModel.addElement(ld);
					}
					allLdLvListModel.addElement(ld);
				}
			}
			else if (obj instanceof DummyLV) {
				DummyLV lv = (DummyLV) obj;
				if ((lv.getAssign() == 0) || !isAssignByController) { // primary
					primaryLdLvListModel.addElement(lv);

				}
				else { // secondary
					secondaryLdLvListModel.addElement(lv);
				}
				allLdLvListModel.addElement(lv);
			}
		}

		// The selected SCSI id is matched against primary ids first, then secondary ids, and the
		// match sets listLd's model and mapToPrimary. Example: pids [0], sids [1] and selection
		// "1" match at i = 1 against sids[0], so mapToPrimary becomes false.
		int[] pids = selectedChannel.getPID();
		int[] sids = selectedChannel.getSID();
		for (int i = 0; i < pids.length + sids.length; i++) {
			if (jComboBox9.getItemCount() > 0 && jComboBox9.getSelectedIndex() >= 0) {
				if (i < pids.length) {
					if (Integer.parseInt(jComboBox9.getSelectedItem().toString()) == pids[i]) {
						if (!parent.getCurrentDevice().isAssignByLocation()) {
							groupBox10.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvListForPrimary"));
							ldlabelpanel.listLd.setModel(primaryLdLvListModel);
						}
						else {
							ldlabelpanel.listLd.setModel(allLdLvListModel);
						}
						mapToPrimary = true;
					}
				}
				else {
					if (Integer.parseInt(jComboBox9.getSelectedItem().toString()) == sids[i - pids.length]) {
						if (!parent.getCurrentDevice().isAssignByLocation()) {
							groupBox10.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvListForSecondary"));
							ldlabelpanel.listLd.setModel(secondaryLdLvListModel);
						}
						else {
							ldlabelpanel.listLd.setModel(allLdLvListModel);
						}
						mapToPrimary = false;
					}
				}
			}
		}

		// The loop's choice is then overridden. Devices assigning neither by location nor by
		// controller role always show the primary model, and location-based devices always show
		// the full list.
		if (!parent.getCurrentDevice().isAssignByLocation()) {
			if (!parent.getCurrentDevice().isAssignByCtlrRole()) {
				ldlabelpanel.listLd.setModel(primaryLdLvListModel);
			}
		}
		else {
			ldlabelpanel.listLd.setModel(allLdLvListModel);
		}
		// An empty list hides the partition panel and both map buttons, and clears the partition
		// selection.
		if (ldlabelpanel.listLd.getModel().getSize() == 0) { // no LD/LV in the list
			partitionpanel.setVisible(false);
			partitionpanel.setSelectedIndex(-1);
			jButton5.setVisible(false);
			jButton6.setVisible(false);
		}

		else {
			// Otherwise the first LD/LV is selected and its partitions are shown. The first
			// partition is selected if the panel has none yet.
			ldlabelpanel.listLd.setSelectedIndex(0);
			partitionpanel.setPartition(ldlabelpanel.listLd.getModel().getElementAt(0));
			if (partitionpanel.getSelectedIndex() == -1) {
				partitionpanel.setSelectedIndex(0);
			}

			partitionpanel.revalidate();
			partitionpanel.repaint();
			partitionpanel.setVisible(true);
		}

		groupBox15.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapLun"));
	}

	/**
	 * A user-chosen SCSI id refills the host id combo on non-iSCSI devices. First come the raw
	 * WWPNs of selectedChannel, then each device WWName as "hostid (wwname)".
	 */
	void jComboBox9_itemStateChanged(ItemEvent e) {
		if (!jComboBox9.isFocusOwner()) {
			return;
		}

		if (!parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
			jComboBox1.removeAllItems();
			for (int i = 0; i < selectedChannel.getHostWwpnCount(); i++) {
				jComboBox1.addItem(selectedChannel.getHostWwpn(i));
			}
			ArrayList wwnamelist = parent.getCurrentDevice().WNs;
			for (int i = 0; wwnamelist != null && i < wwnamelist.size(); i++) {
				DummyWWName dummywwname = (DummyWWName) wwnamelist.get(i);
				jComboBox1.addItem(dummywwname.hostid + " (" + dummywwname.wwname + ")");
			}
			jComboBox1.setRenderer(wwnRenderer);
		}
	}

	/**
	 * Returns the smallest channel number in the iSCSI group of the channel with physical number
	 * chlId, or 0 when no host channel has that number.
	 */
	private int checkIscsiGroup(int chlId) { // returns the smallest channel number in the iSCSI group of chlId
		int rc = 0;
		Iterator i = parent.getCurrentDevice().HCs.values().iterator();
		while (i.hasNext()) {
			DummyChannel hChl = (DummyChannel) i.next();
			if (hChl.getChannelPhysicalNum() == chlId) {
				rc = parent.getCurrentDevice().realDevice.getSmallestChNumByGroupId(hChl.getIscsiGroupIdx());
			}
		}

		return rc;
	}

	/**
	 * Returns lunId when a HostLunTable row already maps that channel, SCSI id and LUN, and -1
	 * otherwise. Columns 1 to 3 are parsed from strings.
	 */
	private int checkMapInput(int chlId, int scsiId, int lunId) {
		DefaultTableModel tableModel = (DefaultTableModel) hostlunpanel.HostLunTable.getModel();
		int rv = -1;
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			int rowChl = Integer.parseInt((String) tableModel.getValueAt(i, 1));
			int rowScsi = Integer.parseInt((String) tableModel.getValueAt(i, 2));
			int rowLun = Integer.parseInt((String) tableModel.getValueAt(i, 3));
			if (rowChl == chlId && rowScsi == scsiId && rowLun == lunId) {
				rv = rowLun;
				break;
			}
		}
		return rv;
	}

	/**
	 * Validates a LUN map or filter request before any device call. It refuses a slot already used
	 * in the table, a missing LD/LV or partition selection, and disallowed cross-controller maps.
	 * It warns about partitions over the size limit. It returns true when the caller may continue.
	 */
	private boolean checkMapInput(boolean isFilter) {
		DefaultTableModel tableModel = (DefaultTableModel) hostlunpanel.HostLunTable.getModel();

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			int rowChl = Integer.parseInt((String) tableModel.getValueAt(i, 1));
			int rowScsi = Integer.parseInt((String) tableModel.getValueAt(i, 2));
			int rowLun = Integer.parseInt((String) tableModel.getValueAt(i, 3));
			// Column 8 holds "Y" when the table row is a filtered mapping.
			boolean rowFilter = (((String) tableModel.getValueAt(i, 8)).equals("Y")) ? true : false;

			if (jComboBox8.getSelectedItem() == null) {
				msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_InvalidChannelID"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (jComboBox9.getSelectedItem() == null) {
				msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_InvalidSCSIID"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (jComboBox11.getSelectedItem() == null) {
				msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_InvalidLUN"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// An occupied slot blocks only on devices without a filter panel, and only if this is
			// not a filter or the row is not filtered. Example: adding a filter on a filtered row
			// makes both terms false, so it passes.
			if (rowChl == Integer.parseInt(jComboBox8.getSelectedItem().toString()) && rowScsi == Integer.parseInt(jComboBox9.getSelectedItem().toString()) && rowLun == Integer.parseInt(jComboBox11.getSelectedItem().toString()) && ((isFilter ? false : true) | (rowFilter ? false : true)) && !parent.getCurrentDevice().showFilterPanel()) {
				msg.showConfirmDialog(parent.getProperty("hostLunMapTableHeader_ChannelID") + ":" + rowChl + ", " + parent.getProperty("hostLunMapTableHeader_ScsiID") + ":" + rowScsi + ", " + parent.getProperty("hostLunMapTableHeader_Lun") + ":" + rowLun + ", " + parent.getProperty("hostLunMapFrameMsg_HasMapped"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		boolean isSelPri = true;

		if (ldlabelpanel.listLd.getSelectedIndex() == -1) {
			msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_SelectLdLv"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (partitionpanel.getSelectedIndex() == -1) {
			msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_SelectPartition"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		Object obj = ldlabelpanel.listLd.getSelectedValue();

		// The partition list holds Long sizes, and the entry at the panel's selected index is the
		// size being mapped.
		long partSize = -1;
		if (obj instanceof DummyLD) {
			DummyLD ld = (DummyLD) obj;
			isSelPri = (ld.getAssign() == 0) ? true : false;
			partSize = (Long) ld.getPartition().get(partitionpanel.getSelectedIndex());
		}
		else {
			DummyLV lv = (DummyLV) obj;
			isSelPri = (lv.getAssign() == 0) ? true : false;
			partSize = (Long) lv.getPartition().get(partitionpanel.getSelectedIndex());
		}

		// Partitions above 2.0 × 10^6 in the partition list's size units only trigger a warning;
		// the map still proceeds.
		if (partSize > 2.0 * Math.pow(10, 6)) {
			msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_MapToMoreThan2TB"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
		}

		// Role-based devices ask for confirmation when the SCSI id side differs from the LD/LV's
		// side. Location-based devices ask on older firmware. With the support348FW flag they ask
		// only if cross-controller mapping is supported, and otherwise refuse.
		if (!parent.getCurrentDevice().isAssignByLocation()) {
			if (!parent.getCurrentDevice().isAssignByCtlrRole()) {
				// DO NOTHING
			}
			else if (mapToPrimary != isSelPri) {
				if (msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_MapToDifferentCtlr"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		else if (mapToPrimary != isSelPri) {
			if (!parent.getCurrentDevice().realDevice.support348FW) {
				if (msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_MapToDifferentCtlr"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				if (parent.getCurrentDevice().realDevice.supportCrossCtlrMap()) {
					if (msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_MapToDifferentCtlr"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
						return true;
					}
					else {
						return false;
					}
				}
				else {
					msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_CanNotCollaterallyMap") + " !", parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Finds the selected channel, then the selected SCSI id among its primary and then secondary
	 * ids. It then adds a LUN for the chosen LD/LV partition, or a snapshot LUN filter for the
	 * remote SMS. It shows a failure message and returns false if anything is missing or the add
	 * fails.
	 */
	private boolean add_map() {
		ArrayList hostChls = new ArrayList(parent.getCurrentDevice().HCs.values());
		DummyChannel chl = null;
		for (int i = 0; i < hostChls.size(); i++) {
			chl = (DummyChannel) hostChls.get(i);
			// chl is reset to null after each miss, so a null after the loop means no channel had
			// the selected physical number.
			if (chl.getChannelPhysicalNum() == Integer.parseInt(jComboBox8.getSelectedItem().toString())) {
				break;
			}
			chl = null;
		}
		if (chl == null) {
			return false;
		}
		DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
		DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
		chl.pscsiid.values().toArray(pids);
		chl.sscsiid.values().toArray(sids);
		DummySCSIID scsi = null;
		for (int i = 0; i < chl.pscsiid.size() + chl.sscsiid.size(); i++) {
			if (i < chl.pscsiid.size()) {
				scsi = pids[i];
			}
			else {
				scsi = sids[i - chl.pscsiid.size()];
			}
			if (scsi.scsiid == Integer.parseInt(jComboBox9.getSelectedItem().toString())) {
				break;
			}
			scsi = null;
		}
		if (scsi == null) {
			return false;
		}

		boolean result = false;
		// A remote-extent map without an SMS fails at once with the standard failure message.
		if (!isMapFromRemoteMe) {

			Object selectObj = ldlabelpanel.listLd.getSelectedValue();
			if (selectObj instanceof DummyLD) {
				DummyLD ld = (DummyLD) selectObj;
				result = scsi.addlun(Integer.parseInt(jComboBox11.getSelectedItem().toString()), ld, chl.getChannelLogicalNum(), partitionpanel.getSelectedIndex(), false);
			}
			else {
				DummyLV lv = (DummyLV) selectObj;
				result = scsi.addlun(Integer.parseInt(jComboBox11.getSelectedItem().toString()), lv, chl.getChannelLogicalNum(), partitionpanel.getSelectedIndex(), false);
			}
		}
		else {
			if (remoteSMS != null) {
				result = addMapForRemoteSMS(chl, scsi);
			}
			else {
				result = false;
			}
		}

		if (!result) {
			msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapLunFailed"), parent.getProperty("hostLunMapMenu_MapLun"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else {
			return true;
		}

	}

	/**
	 * Searches the data manager objects returned for type 41 for the remote media extent of the
	 * SMS's LD/LV with partition index 1. It adds a snapshot LUN filter for the SMS's affiliated
	 * media id on the selected slot. Only the first matching extent is used. It returns false when
	 * none matches or the add throws.
	 */
	private boolean addMapForRemoteSMS(DummyChannel chl, DummySCSIID scsi) {

		boolean result = false;

		String grpName = "Group Name";
		String strId = "0000000000000000";
		String strMask = "FFFFFFFFFFFFFFFF";
		String iScsiHexIdString = "0000000000000000";
		int filterType = 0;
		int writeMode = 0;
		int priority = 0;

		ArrayList meList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(41);
		RemoteMediaExtent meId;
		boolean foundSourceLDLV = false;
		boolean foundTargetLDLV = false;

		Iterator list = meList.iterator();
		while (list.hasNext()) {
			meId = (RemoteMediaExtent) list.next();
			if (meId.getLogicalVolumeID() == remoteSMS.getRealSMS().getLdLvId() && meId.getPartIdx() == 1) {
				// Devices with an iSCSI channel get the iSCSI hex id string and an empty group
				// name. Others get the fixed group name, id and all-F mask.
				if (parent.getCurrentDevice().hasIscsiChl()) {
					try {
						parent.getCurrentDevice().realDevice.addSnapshotLunFilter(chl.getChannelLogicalNum(), scsi.scsiid, Integer.parseInt(jComboBox11.getSelectedItem().toString()), filterType, writeMode, remoteSMS.getRealSMS().getAffLogicalMediaId(), "FFFFFFFFFFFFFFFF", iScsiHexIdString, "", priority);
						result = true;
					} catch (Exception e) {
						result = false;
						e.printStackTrace();
					}
				}
				else {
					try {
						parent.getCurrentDevice().realDevice.addSnapshotLunFilter(chl.getChannelLogicalNum(), scsi.scsiid, Integer.parseInt(jComboBox11.getSelectedItem().toString()), filterType, writeMode, remoteSMS.getRealSMS().getAffLogicalMediaId(), strMask, strId, grpName, priority);
						result = true;
					} catch (Exception e) {
						result = false;
						e.printStackTrace();
					}
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Runs the LUN-map checks in order. Existing filter, read-only slot, iSCSI group rule,
	 * partition remap, BAS/BAT remap, remote-assigned LD and unsplit mirror destination each stop
	 * the map. checkMapInput(false) and add_map then do the work.
	 */
	void addLun_actionPerformed(ActionEvent e) {
		int Chl = Integer.parseInt(jComboBox8.getSelectedItem().toString());
		int Scsi = Integer.parseInt(jComboBox9.getSelectedItem().toString());
		int Lun = Integer.parseInt(jComboBox11.getSelectedItem().toString());

		if (parent.getCurrentDevice().checkMapInputFilter(Chl, Scsi, Lun)) {
			msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMapFilter_addLunAlreadyHaveFilter").replaceAll("#CHANNEL#", Integer.toString(Chl)).replaceAll("#SCSIID#", Integer.toString(Scsi)).replaceAll("#LUNNO#", Integer.toString(Lun)), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (!parent.getCurrentDevice().isLUNMappable(Chl, Scsi, Lun)) {
			msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMap_Msg_CanNotChangeLUNToReadOnly").replaceAll("#CHANNEL#", Integer.toString(Chl)).replaceAll("#SCSIID#", Integer.toString(Scsi)).replaceAll("#LUNNO#", Integer.toString(Lun)), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (parent.getCurrentDevice().supportIscsiIQN()) {
			if (parent.getCurrentDevice().realDevice.supportIscsiGroup()) {
				// On grouped iSCSI channels a map must target the group's smallest channel.
				// Example: a group of channels 4 and 5 with channel 5 chosen gives rec 4, so the
				// user is told to use channel 4.
				int rec = checkIscsiGroup(Chl);
				if (rec != Chl) {
					msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMapFilter_addMappSmallestIscsiId").replaceAll("#CH1#", Integer.toString(Chl)).replaceAll("#CH2#", Integer.toString(rec)), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		}

		if (partitionpanel.getIsMapped(partitionpanel.getSelectedIndex()) && !isMapFromBASorBAT && !isMapFromRemoteMe) {
			// The stronger both-controllers warning appears when the partition is already on both
			// sides, or on the opposite side from this SCSI id. A same-side remap gets the plain
			// remap warning.
			if ((partitionpanel.isMappedToPrimary(partitionpanel.getSelectedIndex()) && partitionpanel.isMappedToSecondary(partitionpanel.getSelectedIndex())) || (partitionpanel.isMappedToPrimary(partitionpanel.getSelectedIndex()) && !mapToPrimary) || (partitionpanel.isMappedToSecondary(partitionpanel.getSelectedIndex()) && mapToPrimary)) {
				if (msg.showConfirmDialog(LunMapFrame.this, parent.getProperty("hostLunMap_Warning_MappingToBoth"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
			}

			else {
				if (msg.showConfirmDialog(LunMapFrame.this, parent.getProperty("hostLunMap_Warning_doingReMap"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
			}
		} // end if

		if (BASOrBAT != null && isMapFromBASorBAT) {
			if (BASOrBAT instanceof DummyBAT) {
				if (parent.getCurrentDevice().isBATMapped(((DummyBAT) BASOrBAT).getRealBAT().getBATUid())) {
					if (msg.showConfirmDialog(LunMapFrame.this, parent.getProperty("hostLunMap_Warning_doingReMap"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
						return;
					}
				}
			}
			else if (BASOrBAT instanceof DummyBAS) {
				if (parent.getCurrentDevice().isBASMapped(((DummyBAS) BASOrBAT).getRealBAS().getLdLvId(), partitionpanel.getSelectedIndex())) {
					if (msg.showConfirmDialog(LunMapFrame.this, parent.getProperty("hostLunMap_Warning_doingReMap"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
						return;
					}
				}
			}

			// A BAS cannot be mapped onto a slot that HostLunTable already shows as mapped; the
			// user must pick a free LUN.
			if (BASOrBAT instanceof DummyBAS && checkMapInput(Chl, Scsi, Lun) == Lun) {
				msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMapFilter_addLunAlreadyMapped").replaceAll("#CHANNEL#", Integer.toString(Chl)).replaceAll("#SCSIID#", Integer.toString(Scsi)).replaceAll("#LUNNO#", Integer.toString(Lun)), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		// for SMS SplitMirror
		Object ldlvObj = ldlabelpanel.listLd.getSelectedValue();
		int ldlvId = 0;
		if (ldlvObj instanceof DummyLD) {
			ldlvId = ((DummyLD) ldlvObj).getId();
		}
		else if (ldlvObj instanceof DummyLV) {
			ldlvId = ((DummyLV) ldlvObj).getId();
		}

		if (ldlvObj instanceof DummyLD) {
			if (parent.getCurrentDevice().realDevice.isLDAssignedRemote(ldlvId, partitionpanel.getSelectedIndex())) {
				msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_AddLunFailed_PartitionAlreadyAssignRemote"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
				return;
			}

		}

		// Every mirror pair is checked. If its destination SMS sits on this LD/LV and partition
		// and the pair is not split, the map is refused.
		Iterator i = parent.getCurrentDevice().SMPs.values().iterator();

		while (i.hasNext()) {
			DummySMP dSMP = (DummySMP) i.next();
			DummySMS destSMS = dSMP.getDestSMS();

			if (destSMS != null && destSMS.getRealSMS().getLdLvId() == ldlvId && destSMS.getRealSMS().getPartitionIndex() == partitionpanel.getSelectedIndex() && !dSMP.getRealSMP().isVolSplit()) {
				msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_AddLunFailed_DestSMSNotSplit"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		try {

			// The && keeps add_map from running unless checkMapInput(false) passed. The dialog
			// closes and the table refreshes only after both succeed.
			if (checkMapInput(false) && add_map()) {
				hostlunpanel.updateLunTable();
				setVisible(false);
				// The remote-extent flags are cleared once the dialog closes, so the next map is a
				// normal one.
				setMapFromRemoteMe(false);
				setRemoteSMS(null);
			}

		} catch (Exception ex) {
			// An exception in validation or mapping hides the dialog and clears the remote-extent
			// flags before reporting failure.
			ex.printStackTrace();
			setVisible(false);
			setMapFromRemoteMe(false);
			setRemoteSMS(null);
			msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapLunFailed"), parent.getProperty("hostLunMapMenu_MapLun"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Validates that the selected slot and partition may take a filter. It then loads host ids for
	 * that slot and reconfigures the dialog as the filter form (type 9, 5 or 2) instead of
	 * mapping.
	 */
	void jButton6_actionPerformed(ActionEvent e) {
		int Chl = Integer.parseInt(jComboBox8.getSelectedItem().toString());
		int Scsi = Integer.parseInt(jComboBox9.getSelectedItem().toString());
		int Lun = Integer.parseInt(jComboBox11.getSelectedItem().toString());

		if (!parent.getCurrentDevice().isLUNMappable(Chl, Scsi, Lun)) {
			msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMap_Msg_ReadOnlyLUN").replaceAll("#CHANNEL#", Integer.toString(Chl)).replaceAll("#SCSIID#", Integer.toString(Scsi)).replaceAll("#LUNNO#", Integer.toString(Lun)), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (parent.getCurrentDevice().supportIscsiIQN()) {
			if (parent.getCurrentDevice().realDevice.supportIscsiGroup()) {
				int rowChl = Integer.parseInt(jComboBox8.getSelectedItem().toString());
				int rec = checkIscsiGroup(rowChl);
				if (rec != rowChl) {
					msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMapFilter_addMappSmallestIscsiId").replaceAll("#CH1#", Integer.toString(rowChl)).replaceAll("#CH2#", Integer.toString(rec)), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		}

		// Only one remap prompt applies, tried in this order: a mapped BAT, then an existing
		// filter on the partition, then a BAS on an occupied unfiltered slot, which is refused
		// outright.
		if (BASOrBAT != null && BASOrBAT instanceof DummyBAT) {
			if (parent.getCurrentDevice().isBATMapped(((DummyBAT) BASOrBAT).getRealBAT().getBATUid())) {
				if (msg.showConfirmDialog(LunMapFrame.this, parent.getProperty("hostLunMap_Warning_doingReMap"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
			}
		}
		else if (partitionpanel.getIsMappedFilter(partitionpanel.getSelectedIndex())) {
			if (msg.showConfirmDialog(LunMapFrame.this, parent.getProperty("hostLunMap_Warning_doingReFilter"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
				return;
			}
		}
		else if (BASOrBAT instanceof DummyBAS && parent.getCurrentDevice().showFilterPanel() && checkMapInput(Chl, Scsi, Lun) == Lun) {
			if (!parent.getCurrentDevice().checkMapInputFilter(Chl, Scsi, Lun)) {
				msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMapFilter_addLunAlreadyMapped").replaceAll("#CHANNEL#", Integer.toString(Chl)).replaceAll("#SCSIID#", Integer.toString(Scsi)).replaceAll("#LUNNO#", Integer.toString(Lun)), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		try {
			if (parent.getCurrentDevice().supportSnapshot) {
				Object obj = ldlabelpanel.listLd.getSelectedValue();
				int LdLvId = -1;
				if (obj instanceof DummyLD) {
					DummyLD ld = (DummyLD) obj;
					LdLvId = ld.getId();
				}
				else {
					DummyLV lv = (DummyLV) obj;
					LdLvId = lv.getId();
				}
				// With snapshot support, code 2 from isBAS_LUN_Can_Map_Filter refuses the filter.
				// Other codes continue.
				int code = parent.getCurrentDevice().isBAS_LUN_Can_Map_Filter(LdLvId, partitionpanel.getSelectedIndex());
				if (code == 2) { // BAS bit is off
					msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilter_NotBASLun"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			if (!checkMapInput(true)) {
				return;
			}

			int rowChl = Integer.parseInt(jComboBox8.getSelectedItem().toString());
			int rowScsi = Integer.parseInt(jComboBox9.getSelectedItem().toString());
			int rowLun = Integer.parseInt(jComboBox11.getSelectedItem().toString());
			// The host id list must be loaded for the chosen slot before show() preselects its
			// first entry and enables OK.
			setHostIdList(parent.getCurrentDevice().WNs, rowChl, rowScsi, rowLun);

			// A locked LD list means a BAS/BAT mapping. A BAT uid selects the snapshot filter form
			// (type 5) unless the device uses iSCSI IQNs, which always gets type 9.
			if (!ldlabelpanel.listLd.isEnabled()) {
				long snapshotLVolId = -1;
				Object BASorBAT = getMapObj();
				if (parent.getCurrentDevice().supportSnapshot && BASorBAT != null && BASorBAT instanceof DummyBAT) {
					snapshotLVolId = ((DummyBAT) BASorBAT).getRealBAT().getBATUid();
				}
				if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
					show(9, true);
				}
				else if (snapshotLVolId != -1) {
					show(5, true);
				}
				else {
					show(2, true);
				}
				return;
			}

			if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
				show(9, true);
			}
			else {
				show(2, true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			setVisible(false);
			msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilterFailed"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds and adds a host filter for the selected slot. It resolves the host id or iSCSI hex id
	 * and checks it is hex, confirms WWNs seen on other channels, and validates and pads the mask.
	 * It then gets the actual LUN on new-filter devices and adds the filter to the LD, LV or
	 * snapshot BAT. Finally it refreshes the LUN and filter tables.
	 */
	public void addFilter_actionPerformed(ActionEvent e) {
		int Chl = Integer.parseInt(jComboBox8.getSelectedItem().toString());
		int Scsi = Integer.parseInt(jComboBox9.getSelectedItem().toString());
		int Lun = Integer.parseInt(jComboBox11.getSelectedItem().toString());

		// On older filter devices, a slot already mapped without a filter is refused, matching the
		// check jButton6 made before opening this form.
		if (!parent.getCurrentDevice().realDevice.isSupportNewFilter) {
			if (parent.getCurrentDevice().showFilterPanel() && checkMapInput(Chl, Scsi, Lun) == Lun) {
				if (!parent.getCurrentDevice().checkMapInputFilter(Chl, Scsi, Lun)) {
					msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMapFilter_addLunAlreadyMapped").replaceAll("#CHANNEL#", Integer.toString(Chl)).replaceAll("#SCSIID#", Integer.toString(Scsi)).replaceAll("#LUNNO#", Integer.toString(Lun)), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		}

		try {
			String strId = "";
			DummyIscsiIQN selIQN = null;
			// Same alias-to-IQN lookup as selectActualLun: the last row whose alias equals the
			// selected item provides the IQN.
			if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
				DefaultTableModel iqnTableModel = (DefaultTableModel) hostlunpanel.WWNTable.getModel();
				for (int i = 0; i < iqnTableModel.getRowCount(); i++) {
					String tmpAliasName = (String) iqnTableModel.getValueAt(i, 1);
					if (jComboBox1.getSelectedItem().toString().equals(tmpAliasName)) {
						selIQN = (DummyIscsiIQN) iqnTableModel.getValueAt(i, 0);
					} // end of if
				} // end of for
			} // end of if

			// in iSCSI mode no matching IQN may be found, so selIQN may be null
			try {
				if (parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
					strId = selIQN.getHexIdString(); // get 16 characters HexIdString
				}
				else if (jComboBox1.isVisible()) {
					strId = jComboBox1.getSelectedItem().toString().toUpperCase();
				}
			} catch (Exception ex) {
				strId = "";
				if (parent.getCurrentDevice().realDevice.supportIscsiIQN() && (strId.length() == 0 || strId.equals(""))) {
					msg.showMessageDialog(parent.getProperty("addInvalidFilter_aliasNameInvalid"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			String strName = jTextField1.getText();
			String strMask = "";
			// Strips the " (wwname)" suffix and pads to 16 hex digits, as in selectActualLun.
			// Example: "21AB (grp)" becomes "000000000000" + "21AB".
			int parenIdx = strId.indexOf('(');
			if (parenIdx >= 0) {
				strId = strId.substring(0, parenIdx - 1);
			}

			if (strId.length() < 16)// not a full-size WWN,fill '0' in front.
				strId = ("0000000000000000" + strId).substring(strId.length(), 16 + strId.length());

			strId = strId.toUpperCase();

			for (int i = 0; i < strId.length(); i++) {
				if ((strId.charAt(i) < '0' || strId.charAt(i) > '9') && (strId.charAt(i) < 'A' || strId.charAt(i) > 'F')) {
					if (!parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
						msg.showMessageDialog(parent.getProperty("addInvalidFilter"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
					}
					return;
				}
			}

			if (parent.getCurrentDevice().realDevice.isSupportNewFilter) {
				strMask = "FFFFFFFFFFFFFFFF";
			}

			// warn when the WWN belongs to another channel or to no channel
			boolean findWWNinChannel = false;
			// For non-iSCSI host ids, each channel WWPN equal to the id on another channel asks
			// for confirmation. An id found on no channel asks too, and Cancel at either prompt
			// stops the filter.
			if (!parent.getCurrentDevice().realDevice.supportIscsiIQN()) {
				if (jComboBox1.isVisible()) {
					DummyChannel chl = null;
					Iterator iter = parent.getCurrentDevice().HCs.entrySet().iterator();

					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						chl = (DummyChannel) entry.getValue();
						for (int i = 0; i < chl.getHostWwpnCount(); i++) {
							if (chl.getHostWwpn(i).compareTo(strId) == 0) {
								findWWNinChannel = true;
								if (chl.getChannelPhysicalNum() != Chl && msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_WWNMapToDifferentChannel"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
									return;
								}
							}
						}
					}

					if (findWWNinChannel == false) {
						if (msg.showConfirmDialog(parent.getProperty("hostLunMapFrameMsg_WWNMapToDifferentChannel"), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
							return;
						}
					}
				}
			}

			// The mask is taken from the mask field for every device. With a filter panel it must
			// be 1 to 16 characters. A snapshot device with chkBox1 ticked and a mask that parses
			// to zero is refused, and the dialog closes.
			strMask = jTextField3.getText().toUpperCase();
			if (parent.getCurrentDevice().showFilterPanel()) {
				if ((strMask.length() > 16) || (strMask.length() < 1)) {
					msg.showMessageDialog(parent.getProperty("addInvalidFilter"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				try {
					// A mask that is not unsigned hex only prints a stack trace here. The byte
					// parse below then reports it as an invalid filter.
					if (parent.getCurrentDevice().supportSnapshot && Long.parseUnsignedLong(strMask, 16) == 0 && chkBox1.isSelected()) {
						msg.showMessageDialog(parent.getProperty("addInvalidFilter_snapshotMaskZero"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
						setVisible(false);
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// The mask is left-padded to 16 digits and split into 8 byte pairs as a hex check.
			// Example: "FF00" becomes "000000000000FF00", giving bytes 0, 0, 0, 0, 0, 0, -1, 0.
			if (strMask.length() < 16)// not a full-size mask,fill '0' in front.
				strMask = ("0000000000000000" + strMask).substring(strMask.length(), 16 + strMask.length());

			byte mask[] = new byte[8];

			try {
				for (int i = 0; i < 8; i++)
					mask[i] = (byte) Integer.parseInt(strMask.substring(2 * i, 2 * (i + 1)), 16);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				msg.showMessageDialog(parent.getProperty("addInvalidFilter"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			if (!parent.getCurrentDevice().supportIscsiIQN() && strId.equalsIgnoreCase("0000000000000000") && parent.getCurrentDevice().checkMapInputFilter(Chl, Scsi, Lun)) {
				msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMap_Msg_CanNotChangeLUNToReadOnly").replaceAll("#CHANNEL#", Integer.toString(Chl)).replaceAll("#SCSIID#", Integer.toString(Scsi)).replaceAll("#LUNNO#", Integer.toString(Lun)), parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}

			int chlId = -1;
			int scsiId = -1;
			int lunNo = -1;
			int LdLvId = -1;
			int partitionNo = -1;

			int ldId = 0;
			int lvId = 0;

			int actualLun = -1;

			long size = -1;
			long snapshotLVolId = -1;
			boolean bootable = false;

			Object BASorBAT = getMapObj();
			// A snapshot BAT target (locked list, snapshot support) takes its id from the BAT uid.
			// The LD/LV lookups and mirror checks below are then skipped.
			if (parent.getCurrentDevice().supportSnapshot && !ldlabelpanel.listLd.isEnabled() && BASorBAT != null && BASorBAT instanceof DummyBAT) {
				snapshotLVolId = ((DummyBAT) BASorBAT).getRealBAT().getBATUid();
			}
			chlId = Integer.parseInt(jComboBox8.getSelectedItem().toString());
			scsiId = Integer.parseInt(jComboBox9.getSelectedItem().toString());
			lunNo = Integer.parseInt((jComboBox11.getSelectedItem()).toString());
			bootable = checkBoxBootable.isSelected();
			partitionNo = partitionpanel.getSelectedIndex();

			// For a normal target the partition size is read and the remote-assignment and
			// unsplit-mirror checks run. LdLvId is ldId + lvId because one of them stays 0.
			// Example: LD 5 gives 5 + 0 = 5.
			if (snapshotLVolId == -1) {
				if (ldlabelpanel.listLd.getSelectedValue() instanceof DummyLD) {
					ldId = ((DummyLD) ldlabelpanel.listLd.getSelectedValue()).getId();
					size = (Long) ((DummyLD) ldlabelpanel.listLd.getSelectedValue()).getPartition().get(partitionNo);

					if (parent.getCurrentDevice().realDevice.isLDAssignedRemote(ldId, partitionNo)) {
						msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_AddLunFailed_PartitionAlreadyAssignRemote"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
						return;
					}

					// for SMS SplitMirror, we cannot add filter/lun to the volume which is not split
					Iterator i = parent.getCurrentDevice().SMPs.values().iterator();
					while (i.hasNext()) {
						DummySMP dSMP = (DummySMP) i.next();
						DummySMS destSMS = parent.getCurrentDevice().getSMS(dSMP.getRealSMP().getDstSMSUid());

						if (destSMS != null && destSMS.getRealSMS().getLdLvId() == ldId && destSMS.getRealSMS().getPartitionIndex() == partitionNo && !dSMP.getRealSMP().isVolSplit()) {
							msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_AddLunFailed_DestSMSNotSplit"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}
				else {
					lvId = ((DummyLV) ldlabelpanel.listLd.getSelectedValue()).getId();
					size = (Long) ((DummyLV) ldlabelpanel.listLd.getSelectedValue()).getPartition().get(partitionNo);

					Iterator i = parent.getCurrentDevice().SMPs.values().iterator();
					while (i.hasNext()) {
						DummySMP dSMP = (DummySMP) i.next();
						DummySMS destSMS = parent.getCurrentDevice().getSMS(dSMP.getRealSMP().getDstSMSUid());

						if (destSMS != null && destSMS.getRealSMS().getLdLvId() == lvId && destSMS.getRealSMS().getPartitionIndex() == partitionNo && !dSMP.getRealSMP().isVolSplit()) {
							msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_AddLunFailed_DestSMSNotSplit"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}
				LdLvId = ldId + lvId;
			}

			ArrayList hostChls = new ArrayList(parent.getCurrentDevice().HCs.values());
			DummyChannel chl = null;
			for (int i = 0; i < hostChls.size(); i++) {
				chl = (DummyChannel) hostChls.get(i);
				if (chl.getChannelPhysicalNum() == chlId) {
					break;
				}
			}

			// The SCSI id is searched among primary then secondary ids. If none matches, the
			// method returns with the dialog still open and no message.
			DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
			DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
			chl.pscsiid.values().toArray(pids);
			chl.sscsiid.values().toArray(sids);
			DummySCSIID scsi = null;
			for (int i = 0; i < chl.pscsiid.size() + chl.sscsiid.size(); i++) {
				if (i < chl.pscsiid.size()) {
					scsi = pids[i];
				}
				else {
					scsi = sids[i - chl.pscsiid.size()];
				}
				if (scsi.scsiid == scsiId) {
					break;
				}
				scsi = null;
			}
			if (scsi == null) {
				return;
			}
			// The LUN object is fetched before the filter is added, so updateFilterTable can show
			// that LUN's filters afterwards.
			DummyLun lun = scsi.getLun(lunNo);

			// Filter type is the include/exclude index. Access mode index 0 is passed as 1 and any
			// other index as 0.
			DummyFilter filter = new DummyFilter(ldId, lvId, partitionNo, snapshotLVolId, size, strName, strId, strMask, jComboBox2.getSelectedIndex(), jComboBox6.getSelectedIndex() == 0 ? 1 : 0, true);
			if (parent.getCurrentDevice().realDevice.isSupportNewFilter) {
				// New-filter devices ask the device for the real host LUN. Each of -3, -4, -5 and
				// -6 stops with its own warning, and any other value is stored on the filter with
				// setActualLun.
				actualLun = parent.getCurrentDevice().realDevice.getAvailableHLunNum(chlId, scsiId, lunNo, bootable ? 1 : 0, strId);

				if (actualLun == -3) {
					msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMapFilter_addLunSetAlreadyMapped"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.WARNING_MESSAGE);
					return;
				}

				if (actualLun == -4) {
					msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMapFilter_addLunNoHLUNAvailable"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.WARNING_MESSAGE);
					return;
				}

				if (actualLun == -5) {
					msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMapFilter_addLunHostIDUnAvailable"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.WARNING_MESSAGE);
					return;
				}

				if (actualLun == -6) {
					msg.showMessageDialog(LunMapFrame.this, parent.getProperty("hostLunMapFilter_addBootableHostLunFail"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.WARNING_MESSAGE);
					return;
				}

				filter.setActualLun(actualLun);

			}
			try {
				// The LD path uses a snapshot call when a BAT uid is set, and addFilter otherwise.
				// Failing that, the LV path uses addFilter. With neither found, only a snapshot
				// BAT target may continue. The masked snapshot call is used when chkBox1 is shown
				// and ticked, or on iSCSI devices.
				DummyLD ld = parent.getCurrentDevice().getLd(LdLvId);
				if (ld != null) {
					if ((parent.getCurrentDevice().supportSnapshot) && snapshotLVolId != -1) {
						if ((chkBox1.isVisible() && chkBox1.isSelected()) || parent.getCurrentDevice().supportIscsiIQN()) {
							scsi.addSnapshotFilter_mask(lunNo, chl.getChannelLogicalNum(), snapshotLVolId, filter);
						}
						else {
							scsi.addSnapshotFilter(lunNo, snapshotLVolId, filter);
						}
					}
					else {
						scsi.addFilter(lunNo, ld, chl.getChannelLogicalNum(), partitionNo, filter);
					}
				}
				else {
					DummyLV lv = parent.getCurrentDevice().getLv(LdLvId);
					if (lv != null) {
						scsi.addFilter(lunNo, lv, chl.getChannelLogicalNum(), partitionNo, filter);
					}
					else {
						if (!((parent.getCurrentDevice().supportSnapshot) && snapshotLVolId != -1)) {
							msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilterFailed"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
							return;
						}

						if ((chkBox1.isVisible() && chkBox1.isSelected()) || parent.getCurrentDevice().supportIscsiIQN()) {
							scsi.addSnapshotFilter_mask(lunNo, chl.getChannelLogicalNum(), snapshotLVolId, filter);
						}
						else {
							scsi.addSnapshotFilter(lunNo, snapshotLVolId, filter);
						}
					}
				}
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilterFailed"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// After the LUN table refresh, the row for this slot is reselected so the filter table
			// can show the new filter.
			hostlunpanel.updateLunTable();
			DefaultTableModel tableModel = (DefaultTableModel) hostlunpanel.HostLunTable.getModel();
			for (int i = 0; i < tableModel.getRowCount(); i++) {
				int rowChl = Integer.parseInt((String) tableModel.getValueAt(i, 1));
				int rowScsi = Integer.parseInt((String) tableModel.getValueAt(i, 2));
				int rowLun = Integer.parseInt((String) tableModel.getValueAt(i, 3));
				if (rowChl == chlId && rowScsi == scsiId && rowLun == lunNo) {
					hostlunpanel.HostLunTable.changeSelection(i, 0, false, false);
					break;
				}
			}
			hostlunpanel.updateFilterTable(lun);
		} catch (Exception ex) {
			ex.printStackTrace();
			msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapFilterFailed"), parent.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);

		}
		// Reached after success or after the outer catch has reported a failure. Earlier returns
		// skip this and leave the dialog open with its flags.
		setMapFromRemoteMe(false);
		setVisible(false);
	}

	public boolean isMapFromBASorBAT() {
		return isMapFromBASorBAT;
	}

	/**
	 * A left-button release on an LD/LV row reloads the partition panel for that entry and selects
	 * its first partition. It then shows or hides the map buttons according to that partition,
	 * disabling them and showing a wait cursor until the worker finishes.
	 */
	class MouseListenerOnDrives extends MouseInputAdapter {
		JList table;

		public void mouseReleased(MouseEvent e) {
			table = (JList) e.getSource();
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (ldlabelpanel.isEnabled()) {
					if (table.getSelectedIndex() >= 0) {
						jButton5.setEnabled(false);
						jButton6.setEnabled(false);
						hostlunpanel.parent.setCursorStartWait(LunMapFrame.this);
						// The worker's construct sets partitions, button visibility and the
						// cursor. It re-enables both buttons and repacks the dialog when it ends,
						// so the buttons stay disabled until then.
						SwingWorker swk = new SwingWorker() {
							public Object construct() {
								if (table.getSelectedValue() instanceof DummyLD) {
									DummyLD ld = (DummyLD) table.getSelectedValue();
									partitionpanel.setPartition(ld);
									partitionpanel.setModifiable(1);
								}
								else {
									DummyLV lv = (DummyLV) table.getSelectedValue();
									partitionpanel.setPartition(lv);
									partitionpanel.setModifiable(1);
								}

								partitionpanel.setSelectedIndex(0);
								// SAS and BAS/BAT partitions, and partitions where the panel
								// reports both an SMS and a normal SMS, cannot be mapped here, so
								// both buttons are hidden.
								if (partitionpanel.getIsSelectedSAS() || partitionpanel.getIsSelectedBASorBAT()) {
									jButton5.setVisible(false);
									jButton6.setVisible(false);

								}
								else if (partitionpanel.isSMSPartition(partitionpanel.getSelectedIndex()) && partitionpanel.isNormalSMS(partitionpanel.getSelectedIndex())) {
									jButton5.setVisible(false);
									jButton6.setVisible(false);

								}
								else {
									jButton5.setVisible(true);
									jButton5.requestFocus();
									jButton6.setVisible(LunMapFrame.this.parent.getCurrentDevice().showFilterPanel());
								}
								partitionpanel.revalidate();
								partitionpanel.setVisible(true);
								partitionpanel.setModifiable(1);
								ldlabelpanel.repaint();
								jButton5.setEnabled(true);
								jButton6.setEnabled(true);
								hostlunpanel.parent.setCursorStopWait(LunMapFrame.this);
								LunMapFrame.this.pack();
								return this;
							}
						};
						swk.start();
					}
					// The dialog is packed right away for the click and again at the end of the
					// worker, once the partition panel has its new contents.
					pack();
				}
			}
		}

	}

	/**
	 * A click on the partition panel re-evaluates the map buttons for the selected partition,
	 * using the same SAS, BAS/BAT and SMS rules as the LD/LV click, provided an LD/LV row is
	 * selected.
	 */
	class MouseListenerOnPartition extends MouseInputAdapter {
		public void mouseClicked(MouseEvent ee) {
			JList table = ldlabelpanel.listLd;

			if (table.getSelectedIndex() >= 0) {
				if (partitionpanel.getIsSelectedSAS() || partitionpanel.getIsSelectedBASorBAT()) {
					jButton5.setVisible(false);
					jButton6.setVisible(false);
				}
				else if (partitionpanel.isSMSPartition(partitionpanel.getSelectedIndex()) && partitionpanel.isNormalSMS(partitionpanel.getSelectedIndex())) {
					jButton5.setVisible(false);
					jButton6.setVisible(false);
				}
				else {
					jButton5.setEnabled(true);
					jButton5.setVisible(true);
					jButton6.setEnabled(true);
					jButton6.setVisible(parent.getCurrentDevice().showFilterPanel());
				}
			}

		}

	}

	/**
	 * Draws each LD/LV row as a label with id, controller tag, RAID level (LDs only) and size in
	 * MB. Selected rows get a selected icon, bold font and the main frame's selection colors;
	 * other rows use the list's own colors.
	 */
	class LunMapFrame_MyCellRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value != null) {
				if (value instanceof DummyLD) {
					DummyLD ld = (DummyLD) value;
					String assign = "";

					// The tag is empty unless the device assigns by controller role. An assignment
					// of 0 takes the first tag of the pair, (P) or (A), and any other value takes
					// the second, (S) or (B).
					if (!LunMapFrame.this.parent.getCurrentDevice().isAssignByLocation())
						assign = !LunMapFrame.this.parent.getCurrentDevice().isAssignByCtlrRole() ? "" : (ld.getAssign() == 0) ? "(P), " : "(S), ";
					else
						assign = !LunMapFrame.this.parent.getCurrentDevice().isAssignByCtlrRole() ? "" : (ld.getAssign() == 0) ? "(A), " : "(B), ";

					setText(LunMapFrame.this.parent.getProperty("IdLabel") + ": " + ld.getIdString() + ", " + assign + ld.getRaidLvString() + ", " + LunMapFrame.this.parent.getProperty("SizeLabel") + ": " + ld.getSize() + LunMapFrame.this.parent.getProperty("SizeUnitLabel_MB"));
				}
				else {
					DummyLV lv = (DummyLV) value;
					String assign = "";

					if (LunMapFrame.this.parent.getCurrentDevice().isAssignByLocation())
						assign = !LunMapFrame.this.parent.getCurrentDevice().isAssignByCtlrRole() ? "" : (lv.getAssign() == 0) ? "(P), " : "(S), ";
					else
						assign = !LunMapFrame.this.parent.getCurrentDevice().isAssignByCtlrRole() ? "" : (lv.getAssign() == 0) ? "(A), " : "(B), ";

					setText(LunMapFrame.this.parent.getProperty("IdLabel") + ": " + lv.getIdString() + ", " + assign + LunMapFrame.this.parent.getProperty("SizeLabel") + ": " + lv.getSize() + LunMapFrame.this.parent.getProperty("SizeUnitLabel_MB"));
				}
			}
			if (isSelected) {
				if (value instanceof DummyLD) {
					setIcon(LunMapFrame.this.parent.getImageIcon("logicalDriveListSelectedIcon"));
				}
				else if (value instanceof DummyLV) {
					setIcon(LunMapFrame.this.parent.getImageIcon("logicalVolumeListSelectedIcon"));
				}
				setFont(getFont().deriveFont(Font.BOLD));
				setOpaque(true);
				setBackground(MainFrame.selectedBackground);
				setForeground(MainFrame.selectedForeground);

			}
			else {
				if (value instanceof DummyLD) {
					setIcon(LunMapFrame.this.parent.getImageIcon("logicalDriveListIcon"));
				}
				else if (value instanceof DummyLV) {
					setIcon(LunMapFrame.this.parent.getImageIcon("logicalVolumeListIcon"));
				}
				setBackground(ldlabelpanel.listLd.getBackground());
				setForeground(ldlabelpanel.listLd.getForeground());
				setFont(getFont().deriveFont(Font.PLAIN));
			}
			return this;
		}
	}

	/**
	 * Draws host ids in the host id and WWN combos. An entry whose WWN (text before " (") equals a
	 * HostWWNs item, ignoring case, gets a channel icon and a "chl=N " prefix. Example: HostWWNs
	 * ["2100ABCD"] with WWNChls [1] turns "2100abcd (grp)" into "chl=1 2100abcd (grp)".
	 */
	class WwnRenderer extends JLabel implements ListCellRenderer {
		public WwnRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value == null || !(value instanceof String) || HostWWNs == null) {
				setIcon(null);
				setText("");
			}
			else {
				int i = 0;
				String wwn = (String) value;
				for (i = 0; i < HostWWNs.size(); i++) {
					if (wwn.indexOf("(") != -1) {
						if (HostWWNs.get(i).equalsIgnoreCase(wwn.substring(0, wwn.indexOf("(") - 1))) {
							setIcon(LunMapFrame.this.parent.getImageIcon("channelListIcon"));
							setText("chl=" + WWNChls.get(i) + " " + wwn);
							break;
						}
					}
					else {
						if (HostWWNs.get(i).equalsIgnoreCase(wwn)) {
							setIcon(LunMapFrame.this.parent.getImageIcon("channelListIcon"));
							setText("chl=" + WWNChls.get(i) + " " + wwn);
							break;
						}
					}
				}
				// The loop reaches HostWWNs.size() only without a match, so unknown ids are drawn
				// as plain text with no icon.
				if (i == HostWWNs.size()) {
					setIcon(null);
					setText(wwn);
				}
			}

			if (isSelected) {
				setOpaque(true);
				setBackground(MainFrame.selectedBackground);
				setForeground(MainFrame.selectedForeground);
				setFont(getFont().deriveFont(Font.BOLD));
			}
			else {
				setBackground(jComboBox10.getBackground());
				setForeground(jComboBox10.getForeground());
				setFont(getFont().deriveFont(Font.PLAIN));
			}
			return this;
		}

	}

	/**
	 * Reapplies every localized text from parent.getProperty. It rebuilds the filter-type and
	 * access-mode combos, which resets them to their first item, and resets the group name and id
	 * mask fields to their localized defaults.
	 */
	@Override
	public void setText() {
		if (parent.getCurrentDevice().supportIscsiIQN()) {
			chkBox1.setText(parent.getProperty("hostLunMapFrameMapFilter_EnableISCSI"));
		}
		else {
			chkBox1.setText(parent.getProperty("hostLunMapFrameMapFilter_EnableWWN"));
		}
		groupBox16.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapWWN"));
		jLabel1.setText(parent.getProperty("hostLunMapFrameMapFilter_BATUid") + ":");
		jLabel22.setText(parent.getProperty("hostLunMapFrameMapWWN_HostID"));
		jLabel21.setText(parent.getProperty("hostLunMapFrameMapWWN_WWName") + ":");
		groupBox15.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapLun"));
		groupBox13.setLabel(parent.getProperty("hostLunMapFrameMapLun_ScsiId"));
		groupBox10.setLabel(parent.getProperty("hostLunMapFrameMapLun_LdLvList"));
		groupBox11.setLabel(parent.getProperty("hostLunMapFrameMapLun_ChannelId"));
		jLabel8.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_AddWWNFirst") + ")");
		jLabel4.setText(parent.getProperty("hostLunMapFrameMapFilter_GroupName") + ":");

		jLabel12.setText(parent.getProperty("hostLunMapFrameMapFilter_AccessMode") + ":");
		jLabel20.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex") + ")");
		groupBox17.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
		jTextField3.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultIdMask"));
		jLabel9.setText(parent.getProperty("hostLunMapFrameMapFilter_Type") + ":");
		jLabel7.setText(parent.getProperty("hostLunMapFrameMapFilter_IdMask") + ":");
		labAliasName.setText(parent.getProperty("hostLunMapTableHeader_ISCSAliasName") + ":");
		jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId") + ":");
		labHostIQN.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIQN") + ":");
		labUserName.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserName") + ":");
		labTargetName.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetName") + ":");
		labUserPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSIUserPwd") + ":");
		labTargetPwd.setText(parent.getProperty("hostLunMapTableHeader_ISCSITargetPwd") + ":");
		labIPAddr.setText(parent.getProperty("hostLunMapTableHeader_ISCSIIPAddr") + ":");
		labNetMask.setText(parent.getProperty("hostLunMapTableHeader_ISCSINetMask") + ":");
		jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
		imageAccessWarningMsg.setText(parent.getProperty("hostLunMapFrameMapFilter_warnMsg"));

		butIQNApply.setText(parent.getProperty("ButtonOk"));
		butIQNCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButton1.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButton2.setText(parent.getProperty("ButtonOk"));
		jButton3.setText(parent.getProperty("ButtonOk"));
		jButton4.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		jButton5.setText(parent.getProperty("hostLunMapFrameMapLunButton"));
		jButton6.setText(parent.getProperty("hostLunMapFrameMapLunFilterButton"));
		jButton7.setText(parent.getProperty("hostLunMapFrameCancelButton"));
		groupBox14.setLabel(parent.getProperty("hostLunMapFrameMapLun_Lun"));

		// Both combos are refilled in the fixed order include/exclude and read-only/read-write.
		// addFilter depends on that order, because it reads their selected indexes.
		jComboBox2.removeAllItems();
		jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Include"));
		jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Exclude"));
		jComboBox6.removeAllItems();
		jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));
		jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));
	}
}
