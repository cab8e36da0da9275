/*
 * Builds a Swing panel that lists a device's logical volumes from the shared table model
 * device.tabmodLvs. It also shows the partitions of the selected row and offers create, delete and
 * expand. Table selection drives selectionChanged, which feeds the partition panel and sets which
 * buttons are enabled. Insert and delete events on the model rebuild child nodes under rootNode.
 * When a tree's selection reaches the listener returned by getTreeSelectionListener, it puts this
 * pane into parent's action view and selects the matching row. Device events of type 0x21 and
 * every button action end in refresh, which moves to the event dispatch thread before repainting
 * and resyncing.
 */
package veltevan.logicalVolume;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import jalterix.event.Event;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.FrontViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * The logical volume pane: the front view, the volume list with one tree node per volume, the
 * partitions of the selected volume, and create (from free logical drives), delete and expand.
 */
public class LvInfoPane extends JPanel implements SetTextCall
{
	/**
	 * Supplies the device, message dialogs, localized strings, user level, wait cursor and the
	 * toStoreNVRAM flag used throughout.
	 */
	MainFrame parent;
	/**
	 * Captured once in the constructor; every model read and volume operation below goes through
	 * this device, not through whatever parent reports later.
	 */
	DummyDevice device;
	JOptionPanel msg;
	public FrontViewPane frontView;

	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	JTree naviTree;

	PanelTitle panTitle;
	GroupBox gboxLv = new GroupBox();
	GroupBox gboxPart = new GroupBox();
	JTable tabLv;
	JScrollPane spanLv = new JScrollPane();
	PartitionPanel partPanel;
	JPanel panButtons = new JPanel();
	JButton butCreate = new JButton();
	JButton butDelete = new JButton();
	JButton butExpand = new JButton();

	public LvInfoPane(MainFrame parent)
	{
		this.parent = parent;
		this.device = parent.getCurrentDevice();
		this.msg = parent.msg;
		try {
			jbInit();
			setText();
			// In dummy mode the pane does not register with the device for events.
			if (!parent.dummyMode)
				device.registerListenEvent(this);
		} catch (Exception e) {
			// Setup failures are logged and swallowed, so the constructor still returns a pane,
			// possibly half built.
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configLogicalVolumeString"));
		treeListener = new NaviTreeSelectionListener();
		panTitle = new PanelTitle(parent, parent.getProperty("configLogicalVolumeString"));
		frontView = new FrontViewPane(parent);

		// Column 2 of this model is read as the volume id string, and column 0 as the DummyLV
		// itself.
		tabLv = new JTable(device.tabmodLvs) {
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}

			// JTable calls this again whenever the model reports a structure change, so hiding
			// column 0 here survives rebuilt columns. Min width is set to zero before max width
			// because TableColumn never lets max width drop below min width.
			public void createDefaultColumnsFromModel()
			{
				super.createDefaultColumnsFromModel();
				// column 0 holds the DummyLV of the row and is not shown
				if (getColumnModel().getColumnCount() > 0) {
					getColumnModel().getColumn(0).setMinWidth(0);
					getColumnModel().getColumn(0).setMaxWidth(0);
					getColumnModel().getColumn(0).setPreferredWidth(0);
				}
			}
		};
		tabLv.createDefaultColumnsFromModel();
		tabLv.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabLv.getTableHeader().setReorderingAllowed(false);
		tabLv.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
		tabLv.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
		tabLv.setBackground(MainFrame.tableRowBackground);
		tabLv.setForeground(MainFrame.tableRowForeground);
		tabLv.setSelectionBackground(MainFrame.selectedBackground);
		tabLv.setSelectionForeground(MainFrame.selectedForeground);
		tabLv.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips the intermediate events of a drag or keyboard gesture so the partition
				// panel is reloaded once per finished selection.
				if (!e.getValueIsAdjusting())
					selectionChanged();
			}
		});
		device.tabmodLvs.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e)
			{
				// Only INSERT and DELETE events rebuild the nodes. Swing reports whole-table data
				// and structure changes as UPDATE, so those reach the tree only through a later
				// refresh.
				if (e.getType() != TableModelEvent.UPDATE)
					updateTreeNodes();
			}
		});

		spanLv.getViewport().setBackground(MainFrame.mainBackground);
		// Width matches the 560 given to the partition panel below, so both group boxes line up.
		spanLv.setPreferredSize(new Dimension(560, 120));
		spanLv.getViewport().add(tabLv, null);
		gboxLv.setLayout(new BorderLayout());
		gboxLv.setBackground(MainFrame.mainBackground);
		gboxLv.add(spanLv, BorderLayout.CENTER);

		partPanel = new PartitionPanel(parent, 560);
		partPanel.setModifiable(PartitionPanel.MODIFY_EDIT);
		gboxPart.setLayout(new BorderLayout());
		gboxPart.setBackground(MainFrame.mainBackground);
		gboxPart.add(partPanel, BorderLayout.CENTER);

		panButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panButtons.setBackground(MainFrame.mainBackground);
		JButton[] buts = { butCreate, butDelete, butExpand };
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

		VerticalFlowLayout vlay = new VerticalFlowLayout();
		vlay.setVerticalFill(true);
		this.setLayout(vlay);
		this.setBackground(MainFrame.mainBackground);
		this.add(panTitle, null);
		this.add(frontView, null);
		this.add(gboxLv, null);
		this.add(gboxPart, null);
		this.add(panButtons, null);
		// Builds the initial nodes and button states. With no row selected, delete and expand
		// start disabled.
		updateTreeNodes();
		selectionChanged();
	}

	/**
	 * Relabels every text from parent's current properties. It also replaces treeListener, so
	 * getTreeSelectionListener returns a new listener afterwards, while one already added to a
	 * tree stays attached.
	 */
	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("configLogicalVolumeString"));
		treeListener = new NaviTreeSelectionListener();
		panTitle.setTitle(parent.getProperty("configLogicalVolumeString"));
		gboxLv.setLabel(parent.getProperty("arrayLdInfoPanel_LvList"));
		gboxPart.setLabel(parent.getProperty("configLdPartition"));
		butCreate.setText(parent.getProperty("configLvBut_Create"));
		butDelete.setText(parent.getProperty("configLvBut_Delete"));
		butExpand.setText(parent.getProperty("configLvBut_Expand"));
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	/** Redraws the list, tree nodes and partitions from the device's model. */
	public void refresh()
	{
		// Device events may call this off the event dispatch thread. The method then reposts
		// itself there and returns, so the Swing work below runs only on that thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					refresh();
				}
			});
			return;
		}
		tabLv.revalidate();
		tabLv.repaint();
		updateTreeNodes();
		selectionChanged();
	}

	/**
	 * Derives one label "LV " + column 2 per row and compares it, in order, with the existing
	 * children. Rows with ids "0" and "1" give "LV 0" and "LV 1". If the children already match,
	 * nothing is touched and the tree keeps its expansion and selection.
	 */
	void updateTreeNodes()
	{
		Vector ids = new Vector();
		for (int i = 0; i < device.tabmodLvs.getRowCount(); i++)
			ids.add("LV " + device.tabmodLvs.getValueAt(i, 2));
		boolean same = ids.size() == rootNode.getChildCount();
		for (int i = 0; same && i < ids.size(); i++)
			same = ids.get(i).equals(((DefaultMutableTreeNode) rootNode.getChildAt(i)).getUserObject());
		if (same)
			return;
		rootNode.removeAllChildren();
		for (int i = 0; i < ids.size(); i++)
			rootNode.add(new DefaultMutableTreeNode(ids.get(i)));
		// naviTree stays null until the listener has seen a tree event. Until then the children
		// change without any tree model being told. Afterwards the root is expanded again so the
		// new volume nodes are visible.
		if (naviTree != null) {
			((DefaultTreeModel) naviTree.getModel()).nodeStructureChanged(rootNode);
			naviTree.expandPath(new TreePath(rootNode.getPath()));
		}
	}

	public DummyLV getSelectedLv()
	{
		// Null results when no row is selected, when the index is past the model's current row
		// count, or when column 0 does not hold a DummyLV.
		int row = tabLv.getSelectedRow();
		if (row < 0 || row >= device.tabmodLvs.getRowCount())
			return null;
		Object o = device.tabmodLvs.getValueAt(row, 0);
		return (o instanceof DummyLV) ? (DummyLV) o : null;
	}

	/**
	 * Compares lvId by equals with column 2 of each row, so lvId must not be null. The first match
	 * is selected through column 1, the first visible column, which fires the selection listener
	 * and so selectionChanged. Without a match the selection is left as it was.
	 */
	public void selectLv(String lvId)
	{
		for (int i = 0; i < device.tabmodLvs.getRowCount(); i++) {
			if (lvId.equals(device.tabmodLvs.getValueAt(i, 2))) {
				tabLv.changeSelection(i, 1, false, false);
				return;
			}
		}
	}

	void selectionChanged()
	{
		DummyLV lv = getSelectedLv();
		partPanel.setPartition(lv);
		// User level 2 disables all three buttons. Any other level enables create, and enables
		// delete and expand only while a volume is selected. The partition panel gets null when
		// nothing is selected.
		boolean admin = parent.getUserLevel() != 2;
		butCreate.setEnabled(admin);
		butDelete.setEnabled(admin && lv != null);
		butExpand.setEnabled(admin && lv != null);
	}

	/** An event on a member logical drive or on a volume refreshes the volume list. */
	public void notify(List newEvts)
	{
		// Non-Event entries are skipped, and an exception from one event is logged before the loop
		// moves on. Only the first event of type 0x21 is acted on: the matching volume, if found,
		// is updated, then the pane refreshes and the rest of the list is ignored.
		for (Iterator i = newEvts.iterator(); i.hasNext();) {
			Object o = i.next();
			if (!(o instanceof Event))
				continue;
			Event evt = (Event) o;
			try {
				if (evt.evtType == 0x21) {
					DummyLV lv = device.getLv(evt.LD_getLDId());
					if (lv != null)
						lv.update();
					refresh();
					return;
				}
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
	}

	void butCreate_actionPerformed(ActionEvent e)
	{
		// Two preconditions are checked before the dialog opens: at least one free logical drive,
		// and a volume count below the device's maximum.
		if (device.lstmodLdFreeForLv.size() == 0) {
			msg.showMessageDialog(parent.getProperty("configLvMsg_NoFreeLd"),
					parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (device.LVs.size() >= device.getMaxSupportLV()) {
			msg.showMessageDialog(parent.getProperty("configLvMsg_LvCountError"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The dialog is modal, so this call blocks until OK succeeds or the dialog is cancelled.
		// The refresh then runs in both cases.
		new CreateLvDialog().setVisible(true);
		refresh();
	}

	void butDelete_actionPerformed(ActionEvent e)
	{
		DummyLV lv = getSelectedLv();
		if (lv == null)
			return;
		if (msg.showConfirmDialog(parent.getProperty("configLvMsg_ConfirmDelete").replaceAll("#ID#", lv.getIdString()),
				parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// The wait cursor is reset even if delMe throws. In that case the exception propagates,
		// and the result handling, front-view update and refresh below are skipped.
		parent.setCursorStartWait();
		String rc;
		try {
			rc = lv.delMe(true);
		} finally {
			parent.setCursorStopWait();
		}
		// A null or empty result counts as success and marks NVRAM for storing. Non-blank text is
		// shown as the error itself. A result of only whitespace, such as " ", gives the generic
		// "<Delete> <Fail>!" message instead.
		if (rc != null && rc.trim().length() > 0)
			msg.showMessageDialog(rc, parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		else if (rc != null && rc.length() > 0)
			msg.showMessageDialog(parent.getProperty("configLvBut_Delete") + " " + parent.getProperty("Fail") + "!",
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		else
			parent.toStoreNVRAM = true;
		// Runs after success and after either error message alike.
		device.updateFrontViewComponent();
		refresh();
	}

	/** Asks for the size in MB to add to every member of the selected volume. */
	void butExpand_actionPerformed(ActionEvent e)
	{
		DummyLV lv = getSelectedLv();
		if (lv == null)
			return;
		// The upper bound comes from the volume and is shown in the prompt as the range 1 - max
		// MB.
		long max = lv.getExpandableSize();
		String input = msg.showInputDialog(parent.getProperty("configLdMsg_ExpandSize") + " (1 - " + max + " MB)",
				parent.getProperty("configLvBut_Expand"), JOptionPane.QUESTION_MESSAGE);
		// Null means the input dialog was cancelled, so nothing is asked or changed.
		if (input == null)
			return;
		long size;
		try {
			// Blank input is sent to the same integer warning as non-numeric text.
			if (input.trim().length() == 0)
				throw new NumberFormatException();
			size = Long.parseLong(input.trim());
		} catch (NumberFormatException ex) {
			msg.showMessageDialog(parent.getProperty("Dialog_mustInput_Integer"),
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The warning names the violated bound. With max 500, input 0 shows tooSmall followed by "
		// 1", and input 800 shows tooLarge followed by " 500". If max is below 1, every number
		// fails here.
		if (size < 1 || size > max) {
			msg.showMessageDialog(parent.getProperty(size < 1 ? "Dialog_tooSmall" : "Dialog_tooLarge") + " " + (size < 1 ? 1 : max),
					parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			// NVRAM is flagged only when setExpand returns normally. The refresh below runs after
			// success or failure.
			lv.setExpand(size);
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			msg.showMessageDialog(parent.getProperty("configLvBut_Expand") + " " + parent.getProperty("Fail") + "!",
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
		refresh();
	}

	/** Picks the free logical drives of a new volume, its write policy and controller. */
	class CreateLvDialog extends JDialog
	{
		JList listLd = new JList();
		JComboBox cbxPolicy = new JComboBox();
		JComboBox cbxAssign = new JComboBox();
		JButton butOk = new JButton();
		JButton butCancel = new JButton();

		CreateLvDialog()
		{
			super(parent.desk, true);
			setTitle(parent.getProperty("configLvBut_Create"));
			// Copies the free-drive model into a Vector at construction, so the list does not
			// follow changes to that model while the dialog is open.
			Vector lds = new Vector();
			for (int i = 0; i < device.lstmodLdFreeForLv.size(); i++)
				lds.add(device.lstmodLdFreeForLv.elementAt(i));
			listLd.setListData(lds);
			// Every element is cast to DummyLD, giving lines such as "<Id>: x, <raid>, <Size>:
			// nMB" built from the localized labels.
			listLd.setCellRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList l, Object v, int i, boolean sel, boolean foc)
				{
					DummyLD ld = (DummyLD) v;
					return super.getListCellRendererComponent(l, parent.getProperty("IdLabel") + ": " + ld.getIdString() + ", " + ld.getRaidLvString()
							+ ", " + parent.getProperty("SizeLabel") + ": " + ld.getSize() + parent.getProperty("SizeUnitLabel_MB"), i, sel, foc);
				}
			});
			// Any number of drives may be picked; each selected drive is added to the new volume's
			// list.
			listLd.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			JScrollPane sp = new JScrollPane(listLd);
			sp.setPreferredSize(new Dimension(300, 120));

			cbxPolicy.addItem(parent.getProperty("configCreateLdPanel_WritePolicy_Default"));
			cbxPolicy.addItem(parent.getProperty("configCreateLdPanel_WritePolicy_WriteThrough"));
			cbxPolicy.addItem(parent.getProperty("configCreateLdPanel_WritePolicy_WriteBack"));
			// Item 0 is always offered and item 1 only on a redundant device. The selected index
			// is what reaches DummyLV as the assignment.
			cbxAssign.addItem(parent.getCtlrAssignItem(0, true));
			if (device.isRedundantEnabled())
				cbxAssign.addItem(parent.getCtlrAssignItem(1, true));

			JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
			form.setBackground(MainFrame.mainBackground);
			form.add(new JLabel(parent.getProperty("configCreateLdPanel_WritePolicy") + ":"));
			form.add(cbxPolicy);
			form.add(new JLabel(parent.getProperty("configCreateLdPanel_Assignment") + ":"));
			form.add(cbxAssign);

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
			main.add(new JLabel(parent.getProperty("configLvMsg_SelectLd")), BorderLayout.NORTH);
			JPanel center = new JPanel(new BorderLayout());
			center.add(sp, BorderLayout.CENTER);
			center.add(form, BorderLayout.SOUTH);
			main.add(center, BorderLayout.CENTER);
			main.add(panBut, BorderLayout.SOUTH);
			getContentPane().add(main);
			getRootPane().setDefaultButton(butOk);
			pack();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the dialog on screen, clamped to zero when the dialog is larger than the
			// screen.
			setLocation(Math.max(0, (screen.width - getWidth()) / 2), Math.max(0, (screen.height - getHeight()) / 2));
		}

		void ok_actionPerformed()
		{
			Object[] sel = listLd.getSelectedValues();
			if (sel.length == 0) {
				msg.showMessageDialog(parent.getProperty("configLvMsg_SelectLd"),
						parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			ArrayList lds = new ArrayList();
			// Sums the selected drive sizes, for example 1000 + 2000 = 3000, and passes the total
			// to DummyLV as an int.
			long total = 0;
			for (int i = 0; i < sel.length; i++) {
				lds.add(sel[i]);
				total += ((DummyLD) sel[i]).getSize();
			}
			parent.setCursorStartWait();
			try {
				// DummyLV takes the controller's code: 0 default, 2 write-through, 3 write-back
				int policy = cbxPolicy.getSelectedIndex() == 0 ? 0 : cbxPolicy.getSelectedIndex() + 1;
				// The new object is not kept here. Success is decided only by whether the
				// constructor throws, and device.LVs.size() is passed as its index.
				new DummyLV(0, (int) total, lds, cbxAssign.getSelectedIndex(), policy, 0, device,
						device.LVs.size());
				parent.toStoreNVRAM = true;
				// The dialog closes only on success; after a failure it stays open for another
				// try. The finally block restores the cursor and updates the front view either
				// way.
				dispose();
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				msg.showMessageDialog(getTitle() + " " + parent.getProperty("Fail") + "!",
						parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			} finally {
				parent.setCursorStopWait();
				device.updateFrontViewComponent();
			}
		}
	}

	class NaviTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			// Remembers the source tree so updateTreeNodes can later notify its model and expand
			// the root.
			naviTree = (JTree) e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
			if (node == null)
				return;
			final String lvNode;
			// The root, or any node labeled with the root's current title, shows the pane without
			// choosing a volume. A direct child of rootNode names a volume. Deeper nodes are
			// ignored.
			if (node == rootNode || node.getUserObject().equals(parent.getProperty("configLogicalVolumeString")))
				lvNode = null;
			else if (node.getParent() == rootNode)
				lvNode = node.getUserObject().toString();
			else
				return;
			parent.setCursorStartWait();
			// The worker is started before the modal loading dialog is shown, because showing it
			// blocks this handler until the worker's finally block hides it. Hiding it in finally
			// means an exception cannot leave it open.
			parent.m_loadingDlg.setModal(true);
			parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
			SwingWorker worker = new SwingWorker() {
				public Object construct()
				{
					try {
						parent.actionViewPane.getViewport().removeAll();
						parent.actionViewPane.getViewport().add(LvInfoPane.this);
						if (lvNode != null)
							selectLv(lvNode.substring(3));
					} catch (Exception ex) {
						Tool.printDebugMsg(ex);
					} finally {
						parent.m_loadingDlg.setVisible(false);
						parent.setCursorStopWait();
					}
					return this;
				}
			};
			worker.start();
			parent.m_loadingDlg.setVisible(true);
		}
	}
}
