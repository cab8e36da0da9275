/*
 * Shows the logical drives of the current device: a table over the device's shared tabmodLds model
 * with one navigation tree node per row, the partition panel for the selected row, and buttons
 * whose enabled state follows the selection and user level. Each button checks the selected
 * DummyLD, asks the user, calls the drive's own operation, then calls refresh, which rebuilds the
 * tree nodes and the partition panel from the model on the Swing event thread. Controller events
 * arrive through notify, are grouped into LD and drive issue sets, and are applied on a worker
 * thread before a refresh. LdDialog is the modal form for both creating a drive and migrating the
 * selected one.
 */
package veltevan.logicalDrive;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import jalterix.event.Event;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import veltevan.DummyDevice;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.drive.DriveIssue;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.FrontViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * The logical drive pane: the front view, the logical drive list with one tree node per drive,
 * the partitions of the selected drive, and the create, delete, expand, migrate, rebuild and
 * parity operations. LD and drive events refresh it.
 */
public class LdInfoPane extends JPanel implements SetTextCall
{
	/**
	 * Supplies the properties text, the user level, the free-drive list and the shared main-window
	 * widgets used throughout the pane.
	 */
	MainFrame parent;
	/**
	 * Read once at construction, so the pane keeps showing this device even if the main frame's
	 * current device changes later.
	 */
	DummyDevice device;
	JOptionPanel msg;

	/** The device window reaches the list view of this pane through ldView (it is the pane itself). */
	public LdInfoPane ldView = this;
	public FrontViewPane frontView;

	DefaultMutableTreeNode rootNode;
	/**
	 * Handed to the navigation tree through getTreeSelectionListener; that listener is what fills
	 * in naviTree.
	 */
	NaviTreeSelectionListener treeListener;
	/**
	 * Stays null until the first tree selection event, so updateTreeNodes can only tell the tree
	 * about node changes after that event.
	 */
	JTree naviTree;

	PanelTitle panTitle;
	GroupBox gboxLd = new GroupBox();
	GroupBox gboxPart = new GroupBox();
	JTable tabLd;
	JScrollPane spanLd = new JScrollPane();
	PartitionPanel partPanel;
	JPanel panButtons = new JPanel();
	JButton butCreate = new JButton();
	JButton butDelete = new JButton();
	JButton butExpand = new JButton();
	JButton butMigrate = new JButton();
	JButton butRebuild = new JButton();
	JButton butParity = new JButton();

	/** RAID level codes offered for a new logical drive (see DummyLD.getRaidLvString). */
	static final int[] RAID_CODES = { 1, 2, 3, 4, 6, 7 };

	public LdInfoPane(MainFrame parent)
	{
		this.parent = parent;
		this.device = parent.getCurrentDevice();
		this.msg = parent.msg;
		try {
			// jbInit has to run first, because setText writes to the nodes, boxes and buttons that
			// jbInit creates.
			jbInit();
			setText();
			// The device sends events only in live mode, so in dummy mode notify is never called
			// and the pane changes only through its own buttons.
			if (!parent.dummyMode)
				device.registerListenEvent(this);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configLogicalDriveString"));
		treeListener = new NaviTreeSelectionListener();
		panTitle = new PanelTitle(parent, parent.getProperty("configLogicalDriveString"));
		frontView = new FrontViewPane(parent);

		// Every cell is read-only, and column 0 is kept at zero width, so the user sees and
		// selects rows while getSelectedLd reads the DummyLD object from the hidden column.
		tabLd = new JTable(device.tabmodLds) {
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}

			public void createDefaultColumnsFromModel()
			{
				super.createDefaultColumnsFromModel();
				// column 0 holds the DummyLD of the row and is not shown
				if (getColumnModel().getColumnCount() > 0) {
					getColumnModel().getColumn(0).setMinWidth(0);
					getColumnModel().getColumn(0).setMaxWidth(0);
					getColumnModel().getColumn(0).setPreferredWidth(0);
				}
			}
		};
		// Called again once the anonymous subclass is fully built, so the width-zero rule for
		// column 0 is applied to the columns that are actually used.
		tabLd.createDefaultColumnsFromModel();
		tabLd.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabLd.getTableHeader().setReorderingAllowed(false);
		tabLd.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
		tabLd.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
		tabLd.setBackground(MainFrame.tableRowBackground);
		tabLd.setForeground(MainFrame.tableRowForeground);
		tabLd.setSelectionBackground(MainFrame.selectedBackground);
		tabLd.setSelectionForeground(MainFrame.selectedForeground);
		tabLd.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				// Waits for the final selection event, so dragging across rows does not reload the
				// partition panel for every row it passes.
				if (!e.getValueIsAdjusting())
					selectionChanged();
			}
		});
		device.tabmodLds.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e)
			{
				// Only inserts, deletes and structure changes rebuild the tree nodes; a cell
				// update leaves the set of rows unchanged.
				if (e.getType() != TableModelEvent.UPDATE)
					updateTreeNodes();
			}
		});

		spanLd.getViewport().setBackground(MainFrame.mainBackground);
		spanLd.setPreferredSize(new Dimension(560, 140));
		spanLd.getViewport().add(tabLd, null);
		gboxLd.setLayout(new BorderLayout());
		gboxLd.setBackground(MainFrame.mainBackground);
		gboxLd.add(spanLd, BorderLayout.CENTER);

		partPanel = new PartitionPanel(parent, 560);
		partPanel.setModifiable(PartitionPanel.MODIFY_EDIT);
		gboxPart.setLayout(new BorderLayout());
		gboxPart.setBackground(MainFrame.mainBackground);
		gboxPart.add(partPanel, BorderLayout.CENTER);

		panButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panButtons.setBackground(MainFrame.mainBackground);
		JButton[] buts = { butCreate, butDelete, butExpand, butMigrate, butRebuild, butParity };
		for (int i = 0; i < buts.length; i++) {
			buts[i].setBackground(MainFrame.buttonColor);
			panButtons.add(buts[i]);
		}
		butCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				butCreate_actionPerformed(e);
			}
		});
		butDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				butDelete_actionPerformed(e);
			}
		});
		butExpand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				butExpand_actionPerformed(e);
			}
		});
		butMigrate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				butMigrate_actionPerformed(e);
			}
		});
		butRebuild.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				butRebuild_actionPerformed(e);
			}
		});
		butParity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				butParity_actionPerformed(e);
			}
		});

		VerticalFlowLayout vlay = new VerticalFlowLayout();
		vlay.setVerticalFill(true);
		this.setLayout(vlay);
		this.setBackground(MainFrame.mainBackground);
		this.add(panTitle, null);
		this.add(frontView, null);
		this.add(gboxLd, null);
		this.add(gboxPart, null);
		this.add(panButtons, null);
		// Builds the tree nodes and button states from the rows the model already holds, before
		// any event arrives.
		updateTreeNodes();
		selectionChanged();
	}

	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("configLogicalDriveString"));
		// A new listener object is made on each text change; getTreeSelectionListener returns the
		// most recent one.
		treeListener = new NaviTreeSelectionListener();
		panTitle.setTitle(parent.getProperty("configLogicalDriveString"));
		gboxLd.setLabel(parent.getProperty("arrayLdInfoPanel_LdList"));
		gboxPart.setLabel(parent.getProperty("configLdPartition"));
		butCreate.setText(parent.getProperty("configLdBut_Create"));
		butDelete.setText(parent.getProperty("configLdBut_Delete"));
		butExpand.setText(parent.getProperty("configLdBut_Expand"));
		butMigrate.setText(parent.getProperty("configLdBut_Migrate"));
		butRebuild.setText(parent.getProperty("configLdBut_Rebuild"));
		butParity.setText(parent.getProperty("configLdBut_Parity"));
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	/** Re-reads the list view: the rows, the tree nodes and the selected drive's partitions. */
	public void initValue()
	{
		refresh();
	}

	/** Redraws the list, the tree nodes, the partitions and the buttons from the device's model. */
	public void refresh()
	{
		// notify's worker thread calls refresh, so a call from any other thread is re-posted to
		// the event thread and this call returns at once.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					refresh();
				}
			});
			return;
		}
		tabLd.revalidate();
		tabLd.repaint();
		updateTreeNodes();
		selectionChanged();
	}

	/** Rebuilds the child nodes of the tree node, one per logical drive in list order. */
	void updateTreeNodes()
	{
		Vector ids = new Vector();
		for (int i = 0; i < device.tabmodLds.getRowCount(); i++)
			ids.add(nodeText((String) device.tabmodLds.getValueAt(i, 2)));
		boolean same = ids.size() == rootNode.getChildCount();
		for (int i = 0; same && i < ids.size(); i++)
			same = ids.get(i).equals(((DefaultMutableTreeNode) rootNode.getChildAt(i)).getUserObject());
		// When the texts match the current children one for one and in order, the nodes are left
		// untouched, so the tree keeps its selection and expansion.
		if (same)
			return;
		rootNode.removeAllChildren();
		for (int i = 0; i < ids.size(); i++)
			rootNode.add(new DefaultMutableTreeNode(ids.get(i)));
		if (naviTree != null) {
			((DefaultTreeModel) naviTree.getModel()).nodeStructureChanged(rootNode);
			// Expands the root again after the rebuild so the new drive nodes are visible at once.
			naviTree.expandPath(new TreePath(rootNode.getPath()));
		}
	}

	String nodeText(String ldId)
	{
		return "LD " + ldId;
	}

	/** The selected logical drive, or null. */
	public DummyLD getSelectedLd()
	{
		int row = tabLd.getSelectedRow();
		// Guards against a selection that points past the last row after rows were removed from
		// the model.
		if (row < 0 || row >= device.tabmodLds.getRowCount())
			return null;
		Object o = device.tabmodLds.getValueAt(row, 0);
		return (o instanceof DummyLD) ? (DummyLD) o : null;
	}

	public void selectLd(String ldId)
	{
		for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
			if (ldId.equals(device.tabmodLds.getValueAt(i, 2))) {
				// Selects column 1, since column 0 is hidden; the selection listener then loads
				// that drive's partitions.
				tabLd.changeSelection(i, 1, false, false);
				return;
			}
		}
	}

	void selectionChanged()
	{
		DummyLD ld = getSelectedLd();
		if (ld != null) {
			partPanel.setPartition(ld);
			partPanel.setVisible(true);
		} else {
			partPanel.setPartition(null);
		}
		// Any user level other than 2 gets the buttons; level 2 disables every operation.
		boolean admin = parent.getUserLevel() != 2;
		butCreate.setEnabled(admin);
		// Create needs no selected drive, but every other operation works on the selected one.
		butDelete.setEnabled(admin && ld != null);
		butExpand.setEnabled(admin && ld != null);
		butMigrate.setEnabled(admin && ld != null);
		butRebuild.setEnabled(admin && ld != null);
		butParity.setEnabled(admin && ld != null);
	}

	/**
	 * LD and LV events (type 0x21) and drive events (type 0x11) are gathered into issue sets; the
	 * device updates those drives and refreshes the panes.
	 */
	public void notify(List newEvts)
	{
		final Set ldIssues = new HashSet();
		final Set driveIssues = new HashSet();
		for (Iterator i = newEvts.iterator(); i.hasNext();) {
			Object o = i.next();
			if (!(o instanceof Event))
				continue;
			Event evt = (Event) o;
			// A failing event accessor is logged and only that event is skipped; the others are
			// still collected.
			try {
				if (evt.evtType == 0x21)
					ldIssues.add(new LDIssue(evt.LD_getLDId()));
				else if (evt.evtType == 0x11)
					driveIssues.add(new DriveIssue(evt.Drive_getLogicalChlNum(), evt.Drive_getScsiID(), evt.Drive_getScsiLun()));
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
		if (ldIssues.isEmpty() && driveIssues.isEmpty())
			return;
		// The device updates run off the event-delivery thread; refresh then posts the redraw to
		// the Swing thread.
		new Thread("LdInfoPaneEvent") {
			public void run()
			{
				try {
					device.updateDriveSet(driveIssues);
					for (Iterator i = ldIssues.iterator(); i.hasNext();) {
						DummyLD ld = device.getLd(((LDIssue) i.next()).logicalID);
						if (ld != null)
							ld.update();
					}
					device.updateLDEvent(ldIssues);
				} catch (Exception e) {
					Tool.printDebugMsg(e);
				}
				// Runs even if an update threw, so the view shows whatever state the model
				// reached.
				refresh();
			}
		}.start();
	}

	void butCreate_actionPerformed(ActionEvent e)
	{
		// With no free drive outside a logical drive, nothing could be chosen, so the dialog is
		// not opened.
		if (parent.getAvailableNonLdDisk().size() == 0) {
			msg.showMessageDialog(parent.getProperty("configQuickInstallMessage_availableDrive"),
					parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		LdDialog dlg = new LdDialog(null);
		// The dialog is modal, so this call returns only after it closes, and the refresh then
		// shows any new drive.
		dlg.setVisible(true);
		refresh();
	}

	void butDelete_actionPerformed(ActionEvent e)
	{
		DummyLD ld = getSelectedLd();
		if (ld == null)
			return;
		if (ld.getCodeOfCanDoOp("delete") != DummyLD.CODE_ALLOW) {
			msg.showMessageDialog(parent.getProperty("configLdMsg_CannotDelete").replaceAll("#LogicalDriveID#", ld.getIdString()),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (msg.showConfirmDialog(parent.getProperty("configLdMsg_ConfirmDelete").replaceAll("#LogicalDriveID#", ld.getIdString()),
				parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		parent.setCursorStartWait();
		String rc;
		try {
			// delMe returns an error text; null or empty means success, and only then is the NVRAM
			// marked for saving.
			rc = ld.delMe(true);
		} finally {
			// Restores the cursor even if delMe throws.
			parent.setCursorStopWait();
		}
		if (rc != null && rc.length() > 0)
			msg.showMessageDialog(rc, parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		else
			parent.toStoreNVRAM = true;
		device.updateFrontViewComponent();
		refresh();
	}

	/** Asks for the size in MB to add to the selected logical drive. */
	void butExpand_actionPerformed(ActionEvent e)
	{
		DummyLD ld = getSelectedLd();
		if (ld == null)
			return;
		if (!ld.canDoOp("expand")) {
			msg.showMessageDialog(parent.getProperty("configLdMsg_CannotExpand"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		long max = ld.getExpandableSize();
		String input = msg.showInputDialog(parent.getProperty("configLdMsg_ExpandSize") + " (1 - " + max + " MB)",
				parent.getProperty("configLdBut_Expand"), JOptionPane.QUESTION_MESSAGE);
		// A null input means the dialog was cancelled.
		if (input == null)
			return;
		// With max at 500, an entry of 600 or 0 shows a warning and gives -1, so nothing changes.
		int size = parseSize(input, max);
		if (size < 0)
			return;
		ld.setExpand(size, true);
		parent.toStoreNVRAM = true;
		refresh();
	}

	void butMigrate_actionPerformed(ActionEvent e)
	{
		DummyLD ld = getSelectedLd();
		if (ld == null)
			return;
		if (!ld.canDoOp("migrate")) {
			msg.showMessageDialog(parent.getProperty("configLdMsg_CannotMigrate"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		LdDialog dlg = new LdDialog(ld);
		dlg.setVisible(true);
		refresh();
	}

	void butRebuild_actionPerformed(ActionEvent e)
	{
		DummyLD ld = getSelectedLd();
		if (ld == null)
			return;
		if (!ld.canDoOp("rebuild")) {
			msg.showMessageDialog(parent.getProperty("configLdMsg_CannotRebuild"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			ld.setRebuild();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			msg.showMessageDialog(parent.getProperty("configLdBut_Rebuild") + " " + parent.getProperty("Fail") + "!",
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
		refresh();
	}

	void butParity_actionPerformed(ActionEvent e)
	{
		DummyLD ld = getSelectedLd();
		if (ld == null)
			return;
		if (!ld.canDoOp("parity")) {
			msg.showMessageDialog(parent.getProperty("configLdMsg_CannotParity"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			// Starts a parity check with both arguments set to 0; a failure shows a message and
			// the list is still refreshed.
			ld.setGenerateParityCheck(0, 0);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			msg.showMessageDialog(parent.getProperty("configLdBut_Parity") + " " + parent.getProperty("Fail") + "!",
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
		refresh();
	}

	/**
	 * Reads a size in MB between 1 and max; an empty or non-numeric entry, or one out of range,
	 * shows the pane's message and gives -1.
	 */
	int parseSize(String input, long max)
	{
		int size;
		try {
			// An empty entry goes through the same catch as non-numeric text, so both show the
			// must-enter-an-integer warning.
			if (input == null || input.trim().length() == 0)
				throw new NumberFormatException();
			// Text beyond int range also fails here, before the comparison with the long max.
			size = Integer.parseInt(input.trim());
		} catch (NumberFormatException ex) {
			msg.showMessageDialog(parent.getProperty("Dialog_mustInput_Integer"),
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return -1;
		}
		// The upper bound is checked first; if max is 0, every positive entry is reported as too
		// large.
		if (size > max) {
			msg.showMessageDialog(parent.getProperty("Dialog_tooLarge") + " " + max,
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return -1;
		}
		if (size < 1) {
			msg.showMessageDialog(parent.getProperty("Dialog_tooSmall") + " 1",
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return -1;
		}
		return size;
	}

	/** The fewest member drives of a RAID level code. */
	static int minDrives(int raid)
	{
		// For example, code 4 with two selected drives fails the check in ok_actionPerformed,
		// while three drives pass.
		switch (raid) {
			case 3:
				return 2;
			case 4:
			case 6:
				return 3;
			case 7:
				return 4;
			default:
				return 1;
		}
	}


	/**
	 * Creates a logical drive (target null) or migrates target to another RAID level: free drives
	 * to use, RAID level, size per drive in MB, and for a new drive its name, write policy and
	 * controller.
	 */
	class LdDialog extends JDialog
	{
		DummyLD target;
		DefaultTableModel driveModel;
		JTable tabDrive;
		JComboBox cbxRaid = new JComboBox();
		JComboBox cbxStripe = new JComboBox();
		Vector stripeIdx = new Vector();
		JTextField txtSize = new JTextField(8);
		JTextField txtName = new JTextField(12);
		JComboBox cbxPolicy = new JComboBox();
		JComboBox cbxAssign = new JComboBox();
		JButton butOk = new JButton();
		JButton butCancel = new JButton();
		ArrayList freeDrives;
		Vector raidCodes = new Vector();

		LdDialog(DummyLD target)
		{
			// Modal over the main desktop window, so the caller's setVisible(true) blocks until
			// dispose.
			super(parent.desk, true);
			this.target = target;
			setTitle(target == null ? parent.getProperty("configLdBut_Create") : parent.getProperty("configLdBut_Migrate"));
			// Row i of driveModel is built from element i of freeDrives, and selectedDrives
			// depends on those indexes matching.
			freeDrives = parent.getAvailableNonLdDisk();

			Vector col = new Vector();
			col.add(" ");
			col.add(parent.getProperty("DriveInfor_Slot"));
			col.add(parent.getProperty("SizeWithUnitLabel_MB"));
			col.add(parent.getProperty("DriveInfor_Vendor"));
			driveModel = new DefaultTableModel(col, 0) {
				public Class getColumnClass(int c)
				{
					return c == 0 ? Boolean.class : Object.class;
				}

				public boolean isCellEditable(int row, int c)
				{
					return c == 0;
				}
			};
			for (int i = 0; i < freeDrives.size(); i++) {
				DummyDrive d = (DummyDrive) freeDrives.get(i);
				Vector row = new Vector();
				row.add(Boolean.FALSE);
				row.add(Integer.toString(d.slot));
				row.add(String.valueOf(d.size));
				row.add(d.getVendor());
				driveModel.addRow(row);
			}
			// Each tick or untick refills the size field with the smallest selected drive; for
			// example, ticking 500 MB and 300 MB drives gives 300, and unticking all of them
			// leaves it empty.
			driveModel.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e)
				{
					long min = smallestSelected();
					txtSize.setText(min > 0 ? String.valueOf(min) : "");
				}
			});
			tabDrive = new JTable(driveModel);
			tabDrive.getColumnModel().getColumn(0).setMaxWidth(30);
			JScrollPane sp = new JScrollPane(tabDrive);
			sp.setPreferredSize(new Dimension(360, 150));

			for (int i = 0; i < RAID_CODES.length; i++) {
				// Code 7 is offered only when the Support_RAID6 customization is active.
				if (RAID_CODES[i] == 7 && !parent.isCustomizedActive("Support_RAID6"))
					continue;
				if (target != null && RAID_CODES[i] == target.getRaidLv())
					continue;
				raidCodes.add(new Integer(RAID_CODES[i]));
				cbxRaid.addItem(DummyLD.getRaidLvString(RAID_CODES[i]));
			}
			cbxRaid.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					fillStripes();
				}
			});
			// Called directly because adding items to the combo box does not fire the action
			// listener registered above.
			fillStripes();
			cbxPolicy.addItem(parent.getProperty("configCreateLdPanel_WritePolicy_Default"));
			cbxPolicy.addItem(parent.getProperty("configCreateLdPanel_WritePolicy_WriteThrough"));
			cbxPolicy.addItem(parent.getProperty("configCreateLdPanel_WritePolicy_WriteBack"));
			cbxAssign.addItem(parent.getCtlrAssignItem(0, true));
			if (device.isRedundantEnabled())
				cbxAssign.addItem(parent.getCtlrAssignItem(1, true));

			JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
			form.setBackground(MainFrame.mainBackground);
			form.add(new JLabel(parent.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel") + ":"));
			form.add(cbxRaid);
			form.add(new JLabel(parent.getProperty("arrayLdInfoPanel_LdListTableHeader_StripeSize") + ":"));
			form.add(cbxStripe);
			form.add(new JLabel(parent.getProperty("configCreateLdPanel_DriveSize") + ":"));
			form.add(txtSize);
			if (target == null) {
				form.add(new JLabel(parent.getProperty("arrayLdInfoPanel_LdListTableHeader_Name") + ":"));
				form.add(txtName);
				form.add(new JLabel(parent.getProperty("configCreateLdPanel_WritePolicy") + ":"));
				form.add(cbxPolicy);
				form.add(new JLabel(parent.getProperty("configCreateLdPanel_Assignment") + ":"));
				form.add(cbxAssign);
			}

			butOk.setText(parent.getProperty("ButOk"));
			butCancel.setText(parent.getProperty("ButCancel"));
			butOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					ok_actionPerformed();
				}
			});
			butCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			});
			JPanel panBut = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			panBut.setBackground(MainFrame.mainBackground);
			panBut.add(butOk);
			panBut.add(butCancel);

			JPanel main = new JPanel(new BorderLayout(4, 4));
			main.setBackground(MainFrame.mainBackground);
			main.add(sp, BorderLayout.NORTH);
			main.add(form, BorderLayout.CENTER);
			main.add(panBut, BorderLayout.SOUTH);
			getContentPane().add(main);
			getRootPane().setDefaultButton(butOk);
			pack();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(Math.max(0, (screen.width - getWidth()) / 2), Math.max(0, (screen.height - getHeight()) / 2));
		}

		/** The stripe sizes the controller takes for the chosen level (none for NRAID and single drives). */
		void fillStripes()
		{
			cbxStripe.removeAllItems();
			stripeIdx.clear();
			// With an empty combo box, raid is taken as 0, which gives the single "-" entry.
			int raid = cbxRaid.getSelectedIndex() < 0 ? 0 : ((Integer) raidCodes.get(cbxRaid.getSelectedIndex())).intValue();
			if (raid < 2 || device.ldStripeSizeList == null) {
				stripeIdx.add(new Integer(0));
				cbxStripe.addItem("-");
				return;
			}
			// The list is indexed by level minus 2; for example, code 3 reads entry 1.
			jalterix.data.ValidValueList v = device.ldStripeSizeList[raid - 2];
			int[] values = v.getValueList();
			for (int i = 0; i < values.length; i++) {
				// stripeIdx stores the controller's index, base index plus position, for each
				// shown item, so the combo box position maps back to the value sent.
				stripeIdx.add(new Integer(v.getBaseIndex() + i));
				// Each value v shows as 2^(v-1) KB; for example, 3 shows "4 KB" and 7 shows "64
				// KB".
				cbxStripe.addItem((1 << (values[i] - 1)) + " KB");
				if (v.getBaseIndex() + i == v.getDefaultIndex())
					cbxStripe.setSelectedIndex(i);
			}
		}

		int stripeIndex()
		{
			// With nothing selected, this falls back to the first entry.
			return ((Integer) stripeIdx.get(Math.max(0, cbxStripe.getSelectedIndex()))).intValue();
		}

		ArrayList selectedDrives()
		{
			ArrayList list = new ArrayList();
			for (int i = 0; i < driveModel.getRowCount(); i++)
				if (Boolean.TRUE.equals(driveModel.getValueAt(i, 0)))
					list.add(freeDrives.get(i));
			return list;
		}

		long smallestSelected()
		{
			long min = 0;
			ArrayList sel = selectedDrives();
			for (int i = 0; i < sel.size(); i++) {
				long s = ((DummyDrive) sel.get(i)).size;
				if (min == 0 || s < min)
					min = s;
			}
			return min;
		}

		void ok_actionPerformed()
		{
			// Commits a checkbox still being edited, so selectedDrives sees the latest tick.
			if (tabDrive.isEditing())
				tabDrive.getCellEditor().stopCellEditing();
			ArrayList drives = selectedDrives();
			if (cbxRaid.getSelectedIndex() < 0)
				return;
			int raid = ((Integer) raidCodes.get(cbxRaid.getSelectedIndex())).intValue();
			// A migration counts the drive's current members as well; for example, two existing
			// drives plus one new drive make three.
			int members = drives.size() + (target != null ? target.drives.size() : 0);
			// Too few and too many members show the same message, which names only the maximum.
			if (drives.size() == 0 || members < minDrives(raid)) {
				msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_DisksCountError")
						.replaceAll("#MAX#", String.valueOf(device.getMaxDisksPerLD())),
						parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (members > device.getMaxDisksPerLD()) {
				msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_DisksCountError")
						.replaceAll("#MAX#", String.valueOf(device.getMaxDisksPerLD())),
						parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The size per drive may not exceed the smallest selected drive.
			int size = parseSize(txtSize.getText(), smallestSelected());
			if (size < 0)
				return;
			int raidVariation = 0;
			int raidNLev = 0;
			// Only code 7 under Support_RAID6 gets the variation and level values 1 and 2; every
			// other level passes 0 and 0.
			if (parent.isCustomizedActive("Support_RAID6") && raid == 7) {
				raidVariation = 1;
				raidNLev = 2;
			}
			parent.setCursorStartWait();
			try {
				if (target == null) {
					// Checked inside the try, so the return still runs the finally that restores
					// the cursor and redraws the front view.
					if (device.LDs.size() >= device.getMaxSupportLD()) {
						msg.showMessageDialog(parent.getProperty("configCreateLdPanel_Msg_LdCountError"),
								parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					DummyLD newLd = new DummyLD(newLdId(), raid, raidVariation, raidNLev, size, size, txtName.getText().trim(),
							cbxAssign.getSelectedIndex(), drives, 0, stripeIndex(), 1, cbxPolicy.getSelectedIndex(),
							device, false);
					newLd.setName(txtName.getText().trim());
					newLd.update();
				} else {
					target.migrateLD(stripeIndex(), raid, raidVariation, raidNLev, size, drives);
				}
				parent.toStoreNVRAM = true;
				// The dialog closes only on success; after an exception it stays open with the
				// entries intact.
				dispose();
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				msg.showMessageDialog(getTitle() + " " + parent.getProperty("Fail") + "! " + ex.getMessage(),
						parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			} finally {
				parent.setCursorStopWait();
				device.updateFrontViewComponent();
			}
		}

		/** A random id as the installation wizard makes; the controller gives the real one. */
		int newLdId()
		{
			// Math.random is in [0, 1), so the bit string either begins with hex digit 3 or is
			// "0"; eight digits then stay below 0x40000000 and always parse to a non-negative int.
			String idStr = Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase();
			if (idStr.length() > 8)
				idStr = idStr.substring(0, 8);
			return Integer.parseInt(idStr, 16);
		}
	}

	class NaviTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			// The tree is only known from the event source, so it is saved here for
			// updateTreeNodes.
			naviTree = (JTree) e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
			if (node == null)
				return;
			final String ldNode;
			// A node with the root's text counts as the root, and the whole list is shown without
			// changing the selection.
			if (node == rootNode || node.getUserObject().equals(parent.getProperty("configLogicalDriveString")))
				ldNode = null;
			else if (node.getParent() == rootNode)
				ldNode = node.getUserObject().toString();
			else
				return;
			parent.setCursorStartWait();
			parent.m_loadingDlg.setModal(true);
			parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
			SwingWorker worker = new SwingWorker() {
				public Object construct()
				{
					try {
						parent.actionViewPane.getViewport().removeAll();
						parent.actionViewPane.getViewport().add(LdInfoPane.this);
						if (ldNode != null)
							selectLd(ldNode.substring(3));
					} catch (Exception ex) {
						Tool.printDebugMsg(ex);
					} finally {
						// Hiding the loading dialog in finally releases the modal wait begun
						// below, even if swapping the view failed.
						parent.m_loadingDlg.setVisible(false);
						parent.setCursorStopWait();
					}
					return this;
				}
			};
			worker.start();
			// The modal loading dialog blocks here until construct hides it.
			parent.m_loadingDlg.setVisible(true);
		}
	}
}
