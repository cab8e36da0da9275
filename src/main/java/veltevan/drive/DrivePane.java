/*
 * Builds a drive-management pane that lists the device's present drives in six single-selection
 * tables and acts on the selected drive through DummyDrive and the real controller objects. Most
 * action handlers take the same path: read a selection, check it, sometimes ask for confirmation,
 * call the drive, then afterOperation, which rereads that drive and calls refresh. refresh sorts
 * the drives into free, member, spare-candidate, clone and clone-target lists, fills each table,
 * then has updateButtons set every button from the user level, the selections and the three wizard
 * step counters. Each step counter is 0 or 1; it picks the card its wizard shows and, for clone
 * and copy, what the source table lists, and any tab change resets all three to 0.
 */
package veltevan.drive;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyDevice;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.FrontViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * The drive pane: the front view and, in tabs, the drive utilities (identify, scan, media scan,
 * format, low-level format, read/write test) and the spare, clone and copy-and-replace wizards.
 * Each works on the drives picked in the tab's table.
 */
public class DrivePane extends JPanel implements SetTextCall
{
	/** setScsiDeviceOperation codes: operation 0 scans a slot, 1 the channels, 17 identifies; 9 formats and tests. */
	static final int OP_SCAN_DEVICE = 0;
	static final int OP_SCAN_NEW = 1;
	static final int OP_IDENTIFY = 17;
	static final int OP_FORMAT_TEST = 9;
	/**
	 * Second-argument codes used with OP_FORMAT_TEST: ACT_STATUS is sent to learn what is running,
	 * ACT_ABORT stops it, and the other two start a low-level format or a read/write test.
	 */
	static final int ACT_STATUS = 0;
	static final int ACT_ABORT = 16;
	static final int ACT_LOW_LEVEL_FORMAT = 17;
	static final int ACT_RW_TEST = 23;

	MainFrame parent;
	/**
	 * Captured once in the constructor; every drive list and controller call in this pane goes
	 * through it.
	 */
	DummyDevice device;
	JOptionPanel msg;
	/**
	 * Shared by all six tables: finishing a row selection in any of them highlights that drive's
	 * slot here.
	 */
	public FrontViewPane frontView;

	/**
	 * Root of this pane's navigation node; its user object is the localized label that
	 * NaviTreeSelectionListener compares against before showing this pane.
	 */
	DefaultMutableTreeNode rootNode;
	/**
	 * Rebuilt by setText; getTreeSelectionListener returns whichever instance is current.
	 */
	NaviTreeSelectionListener treeListener;
	PanelTitle panTitle;
	/**
	 * Tab order matters: setText retitles tabs by index 0 to 3 in the order jbInit adds them.
	 */
	JTabbedPane jTabbedPane1 = new JTabbedPane();

	// utilities tab
	JPanel panUtility = new JPanel();
	DriveTable tabUtility;
	JButton butIdentify = new JButton();
	JButton butScanDevice = new JButton();
	JButton butScanNew = new JButton();
	JButton scanBut = new JButton();
	JButton butFormat = new JButton();
	JButton lowLevelFormatBut = new JButton();
	JButton butRWTestDevice = new JButton();

	// spare wizard
	JPanel panSpare = new JPanel();
	CardLayout spareCards = new CardLayout();
	JPanel spareSteps = new JPanel(spareCards);
	DriveTable tabSpare;
	JRadioButton rbGlobalSpare = new JRadioButton();
	JRadioButton rbLocalSpare = new JRadioButton();
	JRadioButton rbEnclosureSpare = new JRadioButton();
	/**
	 * Refilled by spareNextBut with the logical drives eligible for a local spare; its items are
	 * DummyLD objects drawn by the custom renderer.
	 */
	JComboBox cbxSpareLd = new JComboBox();
	JButton sparePrevBut = new JButton();
	JButton spareNextBut = new JButton();
	JButton spareFinBut = new JButton();
	JButton spareDeleteBut = new JButton();
	/**
	 * 0 while the drive is chosen, 1 while the spare type is chosen; updateButtons shows card
	 * spareStep + 1.
	 */
	int spareStep = 0;

	// clone wizard
	JPanel panClone = new JPanel();
	CardLayout cloneCards = new CardLayout();
	JPanel cloneSteps = new JPanel(cloneCards);
	DriveTable tabCloneSource;
	DriveTable tabCloneTarget;
	JRadioButton rbCloneReplace = new JRadioButton();
	JRadioButton rbClonePerpetual = new JRadioButton();
	JButton clonePrevBut = new JButton();
	JButton cloneNextBut = new JButton();
	JButton cloneFinBut = new JButton();
	JButton cloneAbortBut = new JButton();
	/**
	 * 0 while the source is chosen, 1 while target and mode are chosen; refresh narrows the source
	 * table to member drives at step 1.
	 */
	int cloneStep = 0;

	// copy and replace wizard
	JPanel panCopy = new JPanel();
	CardLayout copyCards = new CardLayout();
	JPanel copySteps = new JPanel(copyCards);
	DriveTable tabCopySource;
	DriveTable tabCopyTarget;
	JButton copyPrevBut = new JButton();
	JButton copyNextBut = new JButton();
	JButton copyFinBut = new JButton();
	JButton copyAbortBut = new JButton();
	/**
	 * Same meaning as cloneStep, for the copy-and-replace wizard.
	 */
	int copyStep = 0;

	JLabel labSpareStep1 = new JLabel();
	JLabel labSpareStep2 = new JLabel();
	JLabel labCloneStep1 = new JLabel();
	JLabel labCloneStep2 = new JLabel();
	JLabel labCopyStep1 = new JLabel();
	JLabel labCopyStep2 = new JLabel();

	/**
	 * Order matters: jbInit builds and wires the components, then setText fills labels, tab titles
	 * and table columns; an exception in either is only logged, leaving the pane partly built.
	 */
	public DrivePane(MainFrame parent)
	{
		this.parent = parent;
		this.device = parent.getCurrentDevice();
		this.msg = parent.msg;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configDriveString"));
		treeListener = new NaviTreeSelectionListener();
		panTitle = new PanelTitle(parent, parent.getProperty("configDriveString"));
		frontView = new FrontViewPane(parent);

		// Six separate tables, each with its own model and selection, so the same DummyDrive can
		// be selected in one and not another.
		tabUtility = new DriveTable();
		tabSpare = new DriveTable();
		tabCloneSource = new DriveTable();
		tabCloneTarget = new DriveTable();
		tabCopySource = new DriveTable();
		tabCopyTarget = new DriveTable();

		// utilities
		butIdentify.addActionListener(new DrivePane_butIdentify_actionAdapter(this));
		butScanDevice.addActionListener(new DrivePane_butScanDevice_actionAdapter(this));
		butScanNew.addActionListener(new DrivePane_butScanNew_actionAdapter(this));
		scanBut.addActionListener(new DrivePane_scanBut_actionAdapter(this));
		butFormat.addActionListener(new DrivePane_butFormat_actionAdapter(this));
		lowLevelFormatBut.addActionListener(new DrivePane_lowLevelFormatBut_actionAdapter(this));
		butRWTestDevice.addActionListener(new DrivePane_butRWTestDevice_actionAdapter(this));
		panUtility.setLayout(new BorderLayout());
		panUtility.add(tabUtility.scroll, BorderLayout.CENTER);
		panUtility.add(buttonRow(new JButton[] { butIdentify, butScanDevice, butScanNew, scanBut, butFormat,
				lowLevelFormatBut, butRWTestDevice }), BorderLayout.SOUTH);

		// spare wizard
		ButtonGroup spareGroup = new ButtonGroup();
		spareGroup.add(rbGlobalSpare);
		spareGroup.add(rbLocalSpare);
		spareGroup.add(rbEnclosureSpare);
		// Global is the default spare type; spareNextBut falls back to it when no local target
		// exists.
		rbGlobalSpare.setSelected(true);
		JPanel spareStep1 = new JPanel(new BorderLayout());
		spareStep1.add(labSpareStep1, BorderLayout.NORTH);
		spareStep1.add(tabSpare.scroll, BorderLayout.CENTER);
		JPanel spareStep2 = new JPanel(new VerticalFlowLayout());
		spareStep2.add(labSpareStep2);
		spareStep2.add(rbGlobalSpare);
		JPanel local = new JPanel(new FlowLayout(FlowLayout.LEFT));
		local.add(rbLocalSpare);
		// Draws each logical drive as id, RAID level string and size in MB; a null value, as in an
		// empty combo, is drawn as an empty string.
		cbxSpareLd.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList l, Object v, int i, boolean sel, boolean foc)
			{
				DummyLD ld = (DummyLD) v;
				return super.getListCellRendererComponent(l, ld == null ? "" : parent.getProperty("IdLabel") + ": " + ld.getIdString() + ", "
						+ ld.getRaidLvString() + ", " + parent.getProperty("SizeLabel") + ": " + ld.getSize() + parent.getProperty("SizeUnitLabel_MB"), i, sel, foc);
			}
		});
		local.add(cbxSpareLd);
		spareStep2.add(local);
		spareStep2.add(rbEnclosureSpare);
		// Card names are "1" and "2" because updateButtons shows card step + 1.
		spareSteps.add(spareStep1, "1");
		spareSteps.add(spareStep2, "2");
		sparePrevBut.addActionListener(new DrivePane_sparePrevBut_actionAdapter(this));
		spareNextBut.addActionListener(new DrivePane_spareNextBut_actionAdapter(this));
		spareFinBut.addActionListener(new DrivePane_spareFinBut_actionAdapter(this));
		spareDeleteBut.addActionListener(new DrivePane_spareDeleteBut_actionAdapter(this));
		panSpare.setLayout(new BorderLayout());
		panSpare.add(spareSteps, BorderLayout.CENTER);
		panSpare.add(buttonRow(new JButton[] { spareDeleteBut, sparePrevBut, spareNextBut, spareFinBut }), BorderLayout.SOUTH);

		// clone wizard
		ButtonGroup cloneGroup = new ButtonGroup();
		cloneGroup.add(rbCloneReplace);
		cloneGroup.add(rbClonePerpetual);
		// Replace is the default clone mode; the choice reaches setClone as a boolean.
		rbCloneReplace.setSelected(true);
		JPanel cloneStep1 = new JPanel(new BorderLayout());
		cloneStep1.add(labCloneStep1, BorderLayout.NORTH);
		cloneStep1.add(tabCloneSource.scroll, BorderLayout.CENTER);
		JPanel cloneStep2 = new JPanel(new BorderLayout());
		cloneStep2.add(labCloneStep2, BorderLayout.NORTH);
		cloneStep2.add(tabCloneTarget.scroll, BorderLayout.CENTER);
		JPanel cloneMode = new JPanel(new FlowLayout(FlowLayout.LEFT));
		cloneMode.add(rbCloneReplace);
		cloneMode.add(rbClonePerpetual);
		cloneStep2.add(cloneMode, BorderLayout.SOUTH);
		cloneSteps.add(cloneStep1, "1");
		cloneSteps.add(cloneStep2, "2");
		clonePrevBut.addActionListener(new DrivePane_clonePrevBut_actionAdapter(this));
		cloneNextBut.addActionListener(new DrivePane_cloneNextBut_actionAdapter(this));
		cloneFinBut.addActionListener(new DrivePane_cloneFinBut_actionAdapter(this));
		cloneAbortBut.addActionListener(new DrivePane_cloneAbortBut_actionAdapter(this));
		panClone.setLayout(new BorderLayout());
		panClone.add(cloneSteps, BorderLayout.CENTER);
		panClone.add(buttonRow(new JButton[] { cloneAbortBut, clonePrevBut, cloneNextBut, cloneFinBut }), BorderLayout.SOUTH);

		// copy and replace wizard
		JPanel copyStep1 = new JPanel(new BorderLayout());
		copyStep1.add(labCopyStep1, BorderLayout.NORTH);
		copyStep1.add(tabCopySource.scroll, BorderLayout.CENTER);
		JPanel copyStep2 = new JPanel(new BorderLayout());
		copyStep2.add(labCopyStep2, BorderLayout.NORTH);
		copyStep2.add(tabCopyTarget.scroll, BorderLayout.CENTER);
		copySteps.add(copyStep1, "1");
		copySteps.add(copyStep2, "2");
		copyPrevBut.addActionListener(new DrivePane_copyPrevBut_actionAdapter(this));
		copyNextBut.addActionListener(new DrivePane_copyNextBut_actionAdapter(this));
		copyFinBut.addActionListener(new DrivePane_copyFinBut_actionAdapter(this));
		copyAbortBut.addActionListener(new DrivePane_copyAbortBut_actionAdapter(this));
		panCopy.setLayout(new BorderLayout());
		panCopy.add(copySteps, BorderLayout.CENTER);
		panCopy.add(buttonRow(new JButton[] { copyAbortBut, copyPrevBut, copyNextBut, copyFinBut }), BorderLayout.SOUTH);

		JPanel[] pans = { panUtility, panSpare, panClone, panCopy, spareStep1, spareStep2, cloneStep1, cloneStep2,
				copyStep1, copyStep2, spareSteps, cloneSteps, copySteps, local, cloneMode };
		for (int i = 0; i < pans.length; i++)
			pans[i].setBackground(MainFrame.mainBackground);
		JRadioButton[] rbs = { rbGlobalSpare, rbLocalSpare, rbEnclosureSpare, rbCloneReplace, rbClonePerpetual };
		for (int i = 0; i < rbs.length; i++)
			rbs[i].setBackground(MainFrame.mainBackground);

		jTabbedPane1.setBackground(MainFrame.secondBackground);
		// Placeholder titles; setText replaces them by index.
		jTabbedPane1.add(panUtility, "utility");
		jTabbedPane1.add(panSpare, "spare");
		jTabbedPane1.add(panClone, "clone");
		jTabbedPane1.add(panCopy, "copy");
		jTabbedPane1.setPreferredSize(new Dimension(600, 280));
		// Registered after the tabs are added, so adding them does not run the step reset.
		jTabbedPane1.addChangeListener(new DrivePane_jTabbedPane1_changeAdapter(this));

		VerticalFlowLayout vlay = new VerticalFlowLayout();
		vlay.setVerticalFill(true);
		this.setLayout(vlay);
		this.setBackground(MainFrame.mainBackground);
		this.add(panTitle, null);
		this.add(frontView, null);
		this.add(jTabbedPane1, null);
		// refresh ends in updateButtons, so action buttons start disabled until a drive is
		// selected.
		refresh();
	}

	/**
	 * Lays the buttons right-aligned in the order given, so the last entry, Finish on the wizards,
	 * sits at the far right, and gives each the shared button colour.
	 */
	private JPanel buttonRow(JButton[] buts)
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		p.setBackground(MainFrame.mainBackground);
		for (int i = 0; i < buts.length; i++) {
			buts[i].setBackground(MainFrame.buttonColor);
			p.add(buts[i]);
		}
		return p;
	}

	public void setText()
	{
		// The root node's user object is reset to the same configDriveString text the tree
		// listener compares against, so navigation keeps matching after a language change.
		rootNode.setUserObject(parent.getProperty("configDriveString"));
		treeListener = new NaviTreeSelectionListener();
		panTitle.setTitle(parent.getProperty("configDriveString"));
		jTabbedPane1.setTitleAt(0, parent.getProperty("driveTab_Utility"));
		jTabbedPane1.setTitleAt(1, parent.getProperty("driveTab_Spare"));
		jTabbedPane1.setTitleAt(2, parent.getProperty("driveTab_Clone"));
		jTabbedPane1.setTitleAt(3, parent.getProperty("driveTab_CopyReplace"));
		butIdentify.setText(parent.getProperty("driveBut_Identify"));
		butScanDevice.setText(parent.getProperty("driveBut_ScanDevice"));
		butScanNew.setText(parent.getProperty("driveBut_ScanNew"));
		scanBut.setText(parent.getProperty("driveBut_MediaScan"));
		butFormat.setText(parent.getProperty("driveBut_Format"));
		lowLevelFormatBut.setText(parent.getProperty("driveBut_LowLevelFormat"));
		butRWTestDevice.setText(parent.getProperty("driveBut_RWTest"));
		rbGlobalSpare.setText(parent.getProperty("DriveStatus_GSpare"));
		rbLocalSpare.setText(parent.getProperty("DriveStatus_LSapre"));
		rbEnclosureSpare.setText(parent.getProperty("DriveStatus_EnSpare"));
		rbCloneReplace.setText(parent.getProperty("driveClone_Replace"));
		rbClonePerpetual.setText(parent.getProperty("driveClone_Perpetual"));
		labSpareStep1.setText(parent.getProperty("driveSpare_Step1"));
		labSpareStep2.setText(parent.getProperty("driveSpare_Step2"));
		labCloneStep1.setText(parent.getProperty("driveClone_Step1"));
		labCloneStep2.setText(parent.getProperty("driveClone_Step2"));
		labCopyStep1.setText(parent.getProperty("driveCopy_Step1"));
		labCopyStep2.setText(parent.getProperty("driveCopy_Step2"));
		JButton[] prev = { sparePrevBut, clonePrevBut, copyPrevBut };
		JButton[] next = { spareNextBut, cloneNextBut, copyNextBut };
		JButton[] fin = { spareFinBut, cloneFinBut, copyFinBut };
		// Index i pairs the spare, clone and copy wizard buttons; the three arrays list them in
		// the same order.
		for (int i = 0; i < 3; i++) {
			prev[i].setText(parent.getProperty("ButPrev"));
			next[i].setText(parent.getProperty("ButNext"));
			fin[i].setText(parent.getProperty("ButFinish"));
		}
		spareDeleteBut.setText(parent.getProperty("driveSpare_Delete"));
		cloneAbortBut.setText(parent.getProperty("driveBut_Abort"));
		copyAbortBut.setText(parent.getProperty("driveBut_Abort"));
		// Column headers are localized too, so they are reinstalled on every language change.
		setColumns();
	}

	private void setColumns()
	{
		// Column 0 holds the DummyDrive itself under a blank header and DriveTable.setColumns
		// hides it; all six tables share this one header vector.
		Vector col = new Vector();
		col.add(" ");
		col.add(parent.getProperty("DriveInfor_Slot"));
		col.add(parent.getProperty("hostLunMapTableHeader_ChannelID"));
		col.add(parent.getProperty("hostLunMapTableHeader_ScsiID"));
		col.add(parent.getProperty("SizeWithUnitLabel_MB"));
		col.add(parent.getProperty("arrayLdInfoPanel_LdListTableHeader_Status"));
		col.add(parent.getProperty("arrayLdInfoPanel_LdListTableHeader_ID"));
		col.add(parent.getProperty("DriveInfor_Vendor"));
		DriveTable[] tabs = { tabUtility, tabSpare, tabCloneSource, tabCloneTarget, tabCopySource, tabCopyTarget };
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setColumns(col);
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	/** Rereads every table of the pane from the device's drives and redraws the front view. */
	public void refresh()
	{
		ArrayList all = presentDrives();
		ArrayList free = new ArrayList();
		ArrayList members = new ArrayList();
		ArrayList spareCandidates = new ArrayList();
		ArrayList clones = new ArrayList();
		// Device.setDiskClone names no target: the controller clones onto its first global spare
		ArrayList cloneTargets = new ArrayList();
		for (int i = 0; i < all.size(); i++) {
			DummyDrive d = (DummyDrive) all.get(i);
			// Example: status GOOD with logicalDriveID 0 is free and also a spare candidate; GOOD
			// with logicalDriveID 2 is a member; status SPARE is a spare candidate but neither
			// free nor member.
			boolean isFree = d.status == DummyDrive.STATUS_GOOD && d.logicalDriveID == 0;
			if (isFree)
				free.add(d);
			if (d.status == DummyDrive.STATUS_GOOD && d.logicalDriveID != 0)
				members.add(d);
			if (isFree || d.status == DummyDrive.STATUS_SPARE)
				spareCandidates.add(d);
			// Drives in a clone or copy-and-replace, and spares whose real status is 18, are
			// collected so they can be picked for Abort at step 0.
			if (d.isCloning() || d.isCopyReplace() || d.status == DummyDrive.STATUS_SPARE && d.getRealStatus() == 18)
				clones.add(d);
			if (cloneTargets.isEmpty() && d.status == DummyDrive.STATUS_SPARE && d.getRealStatus() == 9 && d.logicalDriveID == 0)
				cloneTargets.add(d);
		}
		tabUtility.setDrives(all);
		tabSpare.setDrives(spareCandidates);
		// At step 0 the source table adds the clone list to the members so Abort can act on them;
		// at step 1 only members remain, matching what cloneNextBut accepts.
		tabCloneSource.setDrives(cloneStep == 0 ? concat(members, clones) : members);
		tabCloneTarget.setDrives(cloneTargets);
		tabCopySource.setDrives(copyStep == 0 ? concat(members, clones) : members);
		// Copy-and-replace targets are all free drives, unlike the single clone target.
		tabCopyTarget.setDrives(free);
		// Buttons are recomputed from the refilled tables before the front view is redrawn.
		updateButtons();
		frontView.refresh();
	}

	private ArrayList concat(ArrayList a, ArrayList b)
	{
		// Returns a new list in a's order followed by b's entries not already present, compared
		// with equals; neither input changes. Example: a = [d1, d2], b = [d2, d3] gives [d1, d2,
		// d3].
		ArrayList r = new ArrayList(a);
		for (int i = 0; i < b.size(); i++)
			if (!r.contains(b.get(i)))
				r.add(b.get(i));
		return r;
	}

	/** The drives in a slot, in slot order. */
	private ArrayList presentDrives()
	{
		ArrayList list = new ArrayList();
		for (Iterator i = device.drives.values().iterator(); i.hasNext();) {
			DummyDrive d = (DummyDrive) i.next();
			// Empty and unused slots are left out of every table.
			if (d.status != DummyDrive.STATUS_EMPTY && d.status != DummyDrive.STATUS_NOT_USE)
				list.add(d);
		}
		// Ascending slot order, e.g. slots 3, 1, 2 become 1, 2, 3.
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b)
			{
				return ((DummyDrive) a).slot - ((DummyDrive) b).slot;
			}
		});
		return list;
	}

	private void updateButtons()
	{
		// Any user level other than 2 may run operations; at level 2 every action button stays off
		// and only the Previous buttons ignore the level.
		boolean admin = parent.getUserLevel() != 2;
		boolean sel = tabUtility.getSelectedDrive() != null;
		JButton[] util = { butIdentify, butScanDevice, scanBut, butFormat, lowLevelFormatBut, butRWTestDevice };
		for (int i = 0; i < util.length; i++)
			util[i].setEnabled(admin && sel);
		// Scanning for new drives needs no selection, only the level check.
		butScanNew.setEnabled(admin);

		sparePrevBut.setEnabled(spareStep > 0);
		spareNextBut.setEnabled(admin && spareStep == 0);
		spareFinBut.setEnabled(admin && spareStep == 1);
		DummyDrive sp = tabSpare.getSelectedDrive();
		// Delete is offered only on step 0 and only for a drive that is already a spare.
		spareDeleteBut.setEnabled(admin && spareStep == 0 && sp != null && sp.status == DummyDrive.STATUS_SPARE);
		// Step 0 shows card "1", step 1 card "2".
		spareCards.show(spareSteps, Integer.toString(spareStep + 1));

		clonePrevBut.setEnabled(cloneStep > 0);
		cloneNextBut.setEnabled(admin && cloneStep == 0);
		cloneFinBut.setEnabled(admin && cloneStep == 1);
		DummyDrive cs = tabCloneSource.getSelectedDrive();
		// Abort needs a source that isCloning or has real status 18, the same drives refresh adds
		// to the step 0 source table.
		cloneAbortBut.setEnabled(admin && cloneStep == 0 && cs != null && (cs.isCloning() || cs.getRealStatus() == 18));
		cloneCards.show(cloneSteps, Integer.toString(cloneStep + 1));

		copyPrevBut.setEnabled(copyStep > 0);
		copyNextBut.setEnabled(admin && copyStep == 0);
		copyFinBut.setEnabled(admin && copyStep == 1);
		DummyDrive ps = tabCopySource.getSelectedDrive();
		// Copy abort is offered only for a source that isCopyReplace.
		copyAbortBut.setEnabled(admin && copyStep == 0 && ps != null && ps.isCopyReplace());
		copyCards.show(copySteps, Integer.toString(copyStep + 1));
	}

	void jTabbedPane1_stateChanged(ChangeEvent e)
	{
		// Any tab switch drops every wizard back to step 0 before refreshing, so a half-finished
		// wizard on another tab is abandoned.
		spareStep = 0;
		cloneStep = 0;
		copyStep = 0;
		refresh();
	}

	private void warn(String key)
	{
		// Shows the localized text for key as a warning; callers return right after, so nothing is
		// sent to the drive.
		msg.showMessageDialog(parent.getProperty(key), parent.getProperty("notificationDialogTitle_Warning"),
				JOptionPane.WARNING_MESSAGE);
	}

	private void fail(String titleKey, Exception ex)
	{
		// Logs the exception and shows the localized title followed by the fail word and "!", e.g.
		// the Identify button's text; callers then still call afterOperation so the pane shows
		// what the controller now reports.
		Tool.printDebugMsg(ex);
		msg.showMessageDialog(parent.getProperty(titleKey) + " " + parent.getProperty("Fail") + "!",
				parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
	}

	private boolean confirm(String key)
	{
		// True only when the user answers Yes; No or closing the dialog counts as a refusal.
		return msg.showConfirmDialog(parent.getProperty(key), parent.getProperty("notificationDialogTitle_Warning"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/** Rereads one drive from the controller and redraws the pane. */
	private void afterOperation(DummyDrive d)
	{
		try {
			// Only drives with a real drive behind them are reread from the controller; a failed
			// reread is logged and the pane is refreshed anyway.
			if (d != null && d.getRealDrive() != null)
				d.update();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
		// Front view components are updated before refresh redraws the front view.
		device.updateFrontViewComponent();
		refresh();
	}

	/** Flashes the selected drive's LED. */
	void butIdentify_actionPerformed(ActionEvent e)
	{
		DummyDrive d = tabUtility.getSelectedDrive();
		if (d == null) {
			warn("driveMsg_SelectDrive");
			return;
		}
		try {
			// Sends the identify operation with second argument 1; this handler does not refresh
			// the pane afterwards, unlike the other utilities.
			d.setScsiDeviceOperation(OP_IDENTIFY, 1, 0);
			msg.showMessageDialog(parent.getProperty("driveMsg_Identify") + " " + parent.getProperty("DriveInfor_Slot") + " " + d.slot,
					parent.getProperty("driveBut_Identify"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			fail("driveBut_Identify", ex);
		}
	}

	/** Scans the selected slot for a drive. */
	void butScanDevice_actionPerformed(ActionEvent e)
	{
		DummyDrive d = tabUtility.getSelectedDrive();
		if (d == null) {
			warn("driveMsg_SelectDrive");
			return;
		}
		try {
			// afterOperation below runs even when this call fails.
			d.setScsiDeviceOperation(OP_SCAN_DEVICE, 0, 0);
		} catch (Exception ex) {
			fail("driveBut_ScanDevice", ex);
		}
		afterOperation(d);
	}

	/** Rescans every drive channel for newly inserted drives and rebuilds the drive list. */
	void butScanNew_actionPerformed(ActionEvent e)
	{
		// The wait cursor is restored in the finally block whatever the scan does.
		parent.setCursorStartWait();
		try {
			// In dummy mode no channel is scanned and only refresh runs.
			if (!parent.dummyMode) {
				ArrayList chls = new ArrayList(device.DCs.values());
				for (int i = 0; i < chls.size(); i++) {
					DummyChannel chl = (DummyChannel) chls.get(i);
					// Every channel is scanned with OP_SCAN_NEW; only after all of them are the
					// disks reinitialised and the drive list and front view rebuilt.
					device.realDevice.scanScsiDevice(chl.logicalNum, 255, 255, OP_SCAN_NEW);
				}
				device.realDevice.initAllDisks();
				device.initDrivesAndView();
				device.reInitFrontViewComponent();
			}
		} catch (Exception ex) {
			fail("driveBut_ScanNew", ex);
		} finally {
			parent.setCursorStopWait();
		}
		refresh();
	}

	/** Starts a media scan of the selected drive, or aborts the one running. */
	void scanBut_actionPerformed(ActionEvent e)
	{
		DummyDrive d = tabUtility.getSelectedDrive();
		if (d == null) {
			warn("driveMsg_SelectDrive");
			return;
		}
		try {
			// One button toggles: a running scan is offered for abort, otherwise a new scan starts
			// without asking.
			if (d.isMediaScan()) {
				if (confirm("driveMsg_AbortMediaScan"))
					d.setMediaScanAbort();
			} else {
				// once, at normal priority
				d.setMediaScan(0, 1);
			}
		} catch (Exception ex) {
			fail("driveBut_MediaScan", ex);
		}
		// Runs after either branch, including a declined abort.
		afterOperation(d);
	}

	/** Adds or removes the reserved space of a free drive. */
	void butFormat_actionPerformed(ActionEvent e)
	{
		DummyDrive d = tabUtility.getSelectedDrive();
		if (d == null) {
			warn("driveMsg_SelectDrive");
			return;
		}
		// Only a free drive, status GOOD with no logical drive, may be formatted; the same test
		// guards low-level format and read/write test.
		if (d.logicalDriveID != 0 || d.status != DummyDrive.STATUS_GOOD) {
			warn("driveMsg_NotFreeDrive");
			return;
		}
		// The question depends on the drive's state: a formatted drive is asked about removing
		// reserved space, an unformatted one about adding it.
		if (!confirm(d.getIsFormated() ? "driveMsg_RemoveReservedSpace" : "driveMsg_AddReservedSpace"))
			return;
		try {
			d.setFormat();
			// Reached only when setFormat does not throw.
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			fail("driveBut_Format", ex);
		}
		afterOperation(d);
	}

	/** Low-level formats a free drive, or aborts the format running on it; member drives are refused. */
	void butLowLevelFormat_actionPerformed(ActionEvent e)
	{
		DummyDrive d = tabUtility.getSelectedDrive();
		if (d == null) {
			warn("driveMsg_SelectDrive");
			return;
		}
		if (d.logicalDriveID != 0 || d.status != DummyDrive.STATUS_GOOD) {
			warn("driveMsg_NotFreeDrive");
			return;
		}
		try {
			// The drive is queried first; a reply with 1 in entry 0 and ACT_LOW_LEVEL_FORMAT in
			// entry 1 is treated as a format in progress, and any other reply, including null,
			// leads to the start prompt.
			int[] st = d.setScsiDeviceOperation(OP_FORMAT_TEST, ACT_STATUS, 0);
			if (st != null && st[0] == 1 && st[1] == ACT_LOW_LEVEL_FORMAT) {
				if (confirm("driveMsg_AbortFormat"))
					d.setScsiDeviceOperation(OP_FORMAT_TEST, ACT_ABORT, 0);
			} else if (confirm("driveMsg_ConfirmLowLevelFormat")) {
				d.setScsiDeviceOperation(OP_FORMAT_TEST, ACT_LOW_LEVEL_FORMAT, 0);
			}
		} catch (Exception ex) {
			fail("driveBut_LowLevelFormat", ex);
		}
		afterOperation(d);
	}

	/** Starts a read/write test of a free drive, or aborts the test running on it. */
	void butRWTestDevice_actionPerformed(ActionEvent e)
	{
		DummyDrive d = tabUtility.getSelectedDrive();
		if (d == null) {
			warn("driveMsg_SelectDrive");
			return;
		}
		if (d.logicalDriveID != 0 || d.status != DummyDrive.STATUS_GOOD) {
			warn("driveMsg_NotFreeDrive");
			return;
		}
		try {
			int[] st = d.setScsiDeviceOperation(OP_FORMAT_TEST, ACT_STATUS, 0);
			// Here the running case accepts entry 1 being either 20 or ACT_RW_TEST.
			if (st != null && st[0] == 1 && (st[1] == 20 || st[1] == ACT_RW_TEST)) {
				if (confirm("driveMsg_AbortRWTest"))
					d.setScsiDeviceOperation(OP_FORMAT_TEST, ACT_ABORT, 0);
			} else if (confirm("driveMsg_ConfirmRWTest")) {
				d.setScsiDeviceOperation(OP_FORMAT_TEST, ACT_RW_TEST, 0);
			}
		} catch (Exception ex) {
			fail("driveBut_RWTest", ex);
		}
		afterOperation(d);
	}

	void sparePrevBut_actionPerformed(ActionEvent e)
	{
		// Unlike the clone and copy wizards, going back needs no refresh, since the spare table
		// does not depend on the step.
		spareStep = 0;
		updateButtons();
	}

	/** Step 2 of the spare wizard: a free drive is chosen; the logical drives are offered for a local spare. */
	void spareNextBut_actionPerformed(ActionEvent e)
	{
		DummyDrive d = tabSpare.getSelectedDrive();
		// Spares are listed in the step 1 table for deletion but cannot be chosen again; only a
		// GOOD drive moves on.
		if (d == null || d.status != DummyDrive.STATUS_GOOD) {
			warn("driveMsg_SelectFreeDrive");
			return;
		}
		// The combo is refilled on every Next so it reflects the logical drives as they are now;
		// only those with getRaidLv() of 3 or more are offered.
		cbxSpareLd.removeAllItems();
		ArrayList lds = new ArrayList(device.LDs.values());
		for (int i = 0; i < lds.size(); i++) {
			DummyLD ld = (DummyLD) lds.get(i);
			if (ld.getRaidLv() >= 3)
				cbxSpareLd.addItem(ld);
		}
		rbLocalSpare.setEnabled(cbxSpareLd.getItemCount() > 0);
		cbxSpareLd.setEnabled(cbxSpareLd.getItemCount() > 0);
		// The dummyMode test comes first, so realDevice is not queried in dummy mode.
		rbEnclosureSpare.setVisible(!parent.dummyMode && device.realDevice.isEISupport("support_Enclosure_Spare", ""));
		// Keeps Finish off the local path when no logical drive can be chosen.
		if (!rbLocalSpare.isEnabled() && rbLocalSpare.isSelected())
			rbGlobalSpare.setSelected(true);
		spareStep = 1;
		updateButtons();
	}

	/** Makes the chosen drive a global, local or enclosure spare. */
	void spareFinBut_actionPerformed(ActionEvent e)
	{
		DummyDrive d = tabSpare.getSelectedDrive();
		if (d == null)
			return;
		try {
			if (rbLocalSpare.isSelected()) {
				DummyLD ld = (DummyLD) cbxSpareLd.getSelectedItem();
				if (ld == null) {
					warn("driveMsg_SelectLd");
					return;
				}
				d.setSpare(ld.getId());
			} else if (rbEnclosureSpare.isSelected() && rbEnclosureSpare.isVisible()) {
				d.setSpare(0, true, true);
			} else {
				d.setSpare(0);
			}
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			fail("driveTab_Spare", ex);
		}
		// The step resets even when setSpare failed, and afterOperation's refresh shows card 1
		// again.
		spareStep = 0;
		afterOperation(d);
	}

	/** Turns the selected spare back into a free drive. */
	void spareDeleteBut_actionPerformed(ActionEvent e)
	{
		DummyDrive d = tabSpare.getSelectedDrive();
		if (d == null || d.status != DummyDrive.STATUS_SPARE)
			return;
		if (!confirm("driveMsg_ConfirmDeleteSpare"))
			return;
		try {
			boolean pool = !parent.dummyMode && device.realDevice.isEISupport("support_Enclosure_Spare", "");
			if (!parent.dummyMode) {
				// The delete call depends on the drive's state: with enclosure spare support, real
				// status 9 and logicalDriveID 1 take the enclosure delete, logicalDriveID 0 a
				// global delete, anything else deleteSpare.
				if (pool && d.getRealStatus() == 9 && d.logicalDriveID == 1)
					d.getRealDrive().deleteSpareEnclosure();
				else if (d.logicalDriveID == 0)
					d.getRealDrive().deleteGlobalSpare();
				else
					d.getRealDrive().deleteSpare();
			}
			// Set in dummy mode as well, where no controller call is made.
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			fail("driveSpare_Delete", ex);
		}
		afterOperation(d);
	}

	void clonePrevBut_actionPerformed(ActionEvent e)
	{
		// Going back refreshes so the source table again includes the drives from the clone list.
		cloneStep = 0;
		refresh();
	}

	void cloneNextBut_actionPerformed(ActionEvent e)
	{
		DummyDrive src = tabCloneSource.getSelectedDrive();
		// Only drives in a logical drive can be cloned; a non-member shown at step 0 for aborting
		// is refused here.
		if (src == null || src.logicalDriveID == 0) {
			warn("driveMsg_SelectMemberDrive");
			return;
		}
		cloneStep = 1;
		refresh();
		// Reselects the source after the table was refilled with members only, so Finish reads the
		// same drive.
		tabCloneSource.select(src);
	}

	/** Clones the member drive onto the spare offered, replacing it at the end when asked. */
	void cloneFinBut_actionPerformed(ActionEvent e)
	{
		DummyDrive src = tabCloneSource.getSelectedDrive();
		DummyDrive target = tabCloneTarget.getSelectedDrive();
		// The target table holds at most one drive, the first spare refresh admitted; with none,
		// Finish only warns.
		if (src == null || target == null) {
			warn("driveMsg_SelectDrive");
			return;
		}
		// A target exactly as large as the source is accepted.
		if (target.size < src.size) {
			warn("driveMsg_TargetTooSmall");
			return;
		}
		try {
			// The clone is issued on the target with the replace-or-perpetual choice and the
			// source's logical channel, SCSI id and LUN; in dummy mode nothing is sent.
			if (!parent.dummyMode)
				target.getRealDrive().setClone(rbCloneReplace.isSelected(), src.getRealDrive().getLogicalChannelNumber(),
						src.getRealDrive().getScsiID(), src.getRealDrive().getScsiLun());
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			fail("driveTab_Clone", ex);
		}
		cloneStep = 0;
		// Both drives are reread, and each afterOperation call refreshes the whole pane.
		afterOperation(target);
		afterOperation(src);
	}

	/** Stops the clone onto the selected drive. */
	void cloneAbortBut_actionPerformed(ActionEvent e)
	{
		// Taken from the source table, where step 0 also lists drives from the clone list.
		DummyDrive d = tabCloneSource.getSelectedDrive();
		if (d == null || !confirm("driveMsg_ConfirmAbortClone"))
			return;
		try {
			if (!parent.dummyMode)
				d.getRealDrive().deleteClone();
		} catch (Exception ex) {
			fail("driveTab_Clone", ex);
		}
		afterOperation(d);
	}

	void copyPrevBut_actionPerformed(ActionEvent e)
	{
		copyStep = 0;
		refresh();
	}

	void copyNextBut_actionPerformed(ActionEvent e)
	{
		DummyDrive src = tabCopySource.getSelectedDrive();
		if (src == null || src.logicalDriveID == 0) {
			warn("driveMsg_SelectMemberDrive");
			return;
		}
		copyStep = 1;
		refresh();
		tabCopySource.select(src);
	}

	/** Copies the member drive onto the chosen free drive, which then takes its place. */
	void copyFinBut_actionPerformed(ActionEvent e)
	{
		DummyDrive src = tabCopySource.getSelectedDrive();
		DummyDrive target = tabCopyTarget.getSelectedDrive();
		if (src == null || target == null) {
			warn("driveMsg_SelectFreeDrive");
			return;
		}
		if (target.size < src.size) {
			warn("driveMsg_TargetTooSmall");
			return;
		}
		try {
			// Unlike the clone, this call goes through DummyDrive in dummy mode too, and the
			// target is any free drive picked in step 2.
			target.setCopyAndReplace(src);
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			fail("driveTab_CopyReplace", ex);
		}
		copyStep = 0;
		afterOperation(target);
		afterOperation(src);
	}

	/** Stops the copy and replace of the selected drive onto the drive copying it. */
	void copyAbortBut_actionPerformed(ActionEvent e)
	{
		DummyDrive d = tabCopySource.getSelectedDrive();
		if (d == null || !confirm("driveMsg_ConfirmAbortCopy"))
			return;
		DummyDrive src = null;
		// The partner drive is found by slot; a slot of 0 or less, or no drive there, means no
		// abort call is made, but the pane is still refreshed.
		int srcSlot = d.getSourceSlotOfCloned();
		if (srcSlot > 0)
			src = device.getDrive(srcSlot);
		try {
			if (src != null)
				d.setCopyAndReplaceAbort(src);
		} catch (Exception ex) {
			fail("driveTab_CopyReplace", ex);
		}
		afterOperation(d);
	}

	/** A table of drives: slot, channel, id, size, status, LD, vendor; column 0 holds the drive. */
	class DriveTable
	{
		/**
		 * Cells are read-only; the table is only for picking a drive.
		 */
		DefaultTableModel model = new DefaultTableModel() {
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		JTable table = new JTable(model);
		JScrollPane scroll = new JScrollPane();

		DriveTable()
		{
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getTableHeader().setReorderingAllowed(false);
			table.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
			table.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
			table.setBackground(MainFrame.tableRowBackground);
			table.setForeground(MainFrame.tableRowForeground);
			table.setSelectionBackground(MainFrame.selectedBackground);
			table.setSelectionForeground(MainFrame.selectedForeground);
			// Each finished selection change highlights the chosen slot in the shared front view
			// and recomputes the buttons; events still adjusting, as during a drag, are skipped.
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e)
				{
					if (e.getValueIsAdjusting())
						return;
					DummyDrive d = getSelectedDrive();
					// Clearing the selection leaves the front view highlight as it was.
					if (d != null) {
						frontView.unSelectedAllDrives();
						frontView.setSelectedBySlot(d.slot);
					}
					updateButtons();
				}
			});
			scroll.getViewport().setBackground(MainFrame.mainBackground);
			scroll.setPreferredSize(new Dimension(560, 150));
			scroll.getViewport().add(table, null);
		}

		void setColumns(Vector col)
		{
			// setColumnIdentifiers makes the table rebuild its column model, so column 0 has to be
			// hidden again on every call by pinning its widths to 0.
			model.setColumnIdentifiers(col);
			table.getColumnModel().getColumn(0).setMinWidth(0);
			table.getColumnModel().getColumn(0).setMaxWidth(0);
			table.getColumnModel().getColumn(0).setPreferredWidth(0);
		}

		void setDrives(ArrayList drives)
		{
			// The selected drive is remembered, the rows replaced, and the same object reselected
			// if it is still listed.
			DummyDrive sel = getSelectedDrive();
			// Clearing the rows clears the selection and fires the listener, so updateButtons also
			// runs in the middle of a refresh.
			model.setRowCount(0);
			for (int i = 0; i < drives.size(); i++) {
				DummyDrive d = (DummyDrive) drives.get(i);
				Vector row = new Vector();
				// The drive object itself sits in hidden column 0, where getSelectedDrive reads it
				// back.
				row.add(d);
				row.add(Integer.toString(d.slot));
				row.add(Integer.toString(d.physicakChlNum));
				row.add(Integer.toString(d.scsiID));
				row.add(String.valueOf(d.size));
				row.add(d.getStatusString());
				row.add(d.logicalDriveID == 0 ? "" : d.getLdIdString());
				row.add(d.getVendor());
				model.addRow(row);
			}
			if (sel != null)
				select(sel);
		}

		DummyDrive getSelectedDrive()
		{
			int row = table.getSelectedRow();
			// Guards against a selection index left over from before the rows were replaced.
			if (row < 0 || row >= model.getRowCount())
				return null;
			return (DummyDrive) model.getValueAt(row, 0);
		}

		void select(DummyDrive d)
		{
			for (int i = 0; i < model.getRowCount(); i++) {
				// Matches by identity, so the drive must be the very object the table was filled
				// with.
				if (model.getValueAt(i, 0) == d) {
					// Column 1 is targeted because column 0 is hidden.
					table.changeSelection(i, 1, false, false);
					return;
				}
			}
		}
	}

	/**
	 * Shows this pane when the navigation tree's selected node carries this pane's label.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			JTree naviTree = (JTree) e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
			if (node == null)
				return;
			// Compared with the label in the current language; setText keeps rootNode's user
			// object equal to it.
			if (node.getUserObject().equals(parent.getProperty("configDriveString"))) {
				parent.setCursorStartWait();
				// The loading dialog is made modal so that setVisible(true) below waits until the
				// worker's finally block hides it.
				parent.m_loadingDlg.setModal(true);
				parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
				// refresh and swapping this pane into the action view run inside construct; the
				// dialog and wait cursor are released in finally even if either step throws.
				SwingWorker worker = new SwingWorker() {
					public Object construct()
					{
						try {
							refresh();
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(DrivePane.this);
						} catch (Exception ex) {
							Tool.printDebugMsg(ex);
						} finally {
							parent.m_loadingDlg.setVisible(false);
							parent.setCursorStopWait();
						}
						return this;
					}
				};
				// The worker starts before the modal dialog is shown, since showing the dialog
				// blocks this listener.
				worker.start();
				parent.m_loadingDlg.setVisible(true);
			}
		}
	}
}
