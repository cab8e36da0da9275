/*
 * Shows the host LUN mapping of the current device in three read-only tables: the mapped LUNs of
 * all host channels, the filters of the LUN selected there, and the host WWNs or, on IQN devices,
 * the device's own initiator table model. Each LUN row keeps its DummyLun in a hidden first
 * column, and its channel, SCSI id and primary flag at the same index in rowSources, so any action
 * on a row reads both lists by that index. Right-click popups open LunMapFrame to add maps,
 * filters, WWNs and IQNs. Removals call the device objects directly, then reread the LUNs and
 * rebuild the LD and LV models.
 */
package veltevan.hostlunmap;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyDevice;
import veltevan.DummyFilter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummyWWName;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * The host LUN mapping pane: the mapped LUNs of every host channel, the filters of the selected
 * LUN, and the host WWN list (or the iSCSI initiator list). Mapping and filter entry go through
 * LunMapFrame; removal is done here.
 */
public class HostLunPanel extends JPanel implements SetTextCall
{
	public MainFrame parent;
	JOptionPanel msg;
	public LunMapFrame lunframe;

	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	PanelTitle panTitle;

	public JTable HostLunTable;
	JTable FilterTable;
	public JTable WWNTable;
	DefaultTableModel lunTableModel;
	DefaultTableModel filterTableModel;
	DefaultTableModel wwnTableModel;

	GroupBox groupBoxLun = new GroupBox();
	GroupBox groupBoxFilter = new GroupBox();
	public GroupBox groupBoxWWN = new GroupBox();
	JScrollPane jScrollPaneLun = new JScrollPane();
	JScrollPane jScrollPaneFilter = new JScrollPane();
	public JScrollPane jScrollPaneWWN = new JScrollPane();
	JSplitPane jSplitPaneLun = new JSplitPane();
	public JSplitPane jSplitPaneFilter_WWN = new JSplitPane();

	JPopupMenu popupLun = new JPopupMenu();
	JMenuItem jMenuItem1 = new JMenuItem();
	JMenuItem jMenuItem2 = new JMenuItem();
	JMenuItem jMenuItem3 = new JMenuItem();
	JMenuItem jMenuItem4 = new JMenuItem();
	JMenuItem jMenuItem5 = new JMenuItem();

	/** For each LUN table row: {DummyChannel, DummySCSIID, Boolean primary}. */
	ArrayList rowSources = new ArrayList();

	public HostLunPanel(MainFrame parent)
	{
		this.parent = parent;
		this.msg = parent.msg;
		try {
			jbInit();
			// The frame is created after jbInit, so the setText call made inside jbInit sees
			// lunframe as null and skips it; if jbInit throws, the exception is only logged and
			// lunframe is never created.
			lunframe = new LunMapFrame(this, parent);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configHostLunString"));
		treeListener = new NaviTreeSelectionListener();
		panTitle = new PanelTitle(parent, parent.getProperty("configHostLunString"));

		// The LUN and filter tables use ReadOnlyModel, so their cells can't be edited.
		lunTableModel = new ReadOnlyModel();
		filterTableModel = new ReadOnlyModel();
		HostLunTable = makeTable(lunTableModel);
		FilterTable = makeTable(filterTableModel);
		if (parent.getCurrentDevice().supportIscsiIQN()) {
			// On IQN devices the WWN table shows the device's own tabmodIscsiInit model, so its
			// columns come from that model and setColumns leaves them alone.
			wwnTableModel = parent.getCurrentDevice().tabmodIscsiInit;
		} else {
			wwnTableModel = new ReadOnlyModel();
		}
		WWNTable = makeTable(wwnTableModel);
		setColumns();

		HostLunTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				// Events fired while the selection is still changing are skipped, so the filter
				// list is rebuilt once per settled selection.
				if (e.getValueIsAdjusting())
					return;
				int row = HostLunTable.getSelectedRow();
				// Column 0 of a LUN row holds its DummyLun; when nothing is selected the filter
				// list is emptied.
				updateFilterTable(row >= 0 ? (DummyLun) lunTableModel.getValueAt(row, 0) : null);
			}
		});

		// Each mouse handler is added to both the scroll pane and the table, so a right-click in
		// the empty area below the rows opens the popup as well.
		jScrollPaneLun.addMouseListener(new HostLunPanel_jScrollPaneLun_mouseAdapter(this));
		HostLunTable.addMouseListener(new HostLunPanel_jScrollPaneLun_mouseAdapter(this));
		jScrollPaneFilter.addMouseListener(new HostLunPanel_jScrollPaneFilter_mouseAdapter(this));
		FilterTable.addMouseListener(new HostLunPanel_jScrollPaneFilter_mouseAdapter(this));
		jScrollPaneWWN.addMouseListener(new HostLunPanel_jScrollPaneWWN_mouseAdapter(this));
		WWNTable.addMouseListener(new HostLunPanel_jScrollPaneWWN_mouseAdapter(this));

		jMenuItem1.addActionListener(new HostLunPanel_jMenuItem1_actionAdapter(this));
		jMenuItem2.addActionListener(new HostLunPanel_jMenuItem2_actionAdapter(this));
		jMenuItem3.addActionListener(new HostLunPanel_jMenuItem3_actionAdapter(this));
		jMenuItem4.addActionListener(new HostLunPanel_jMenuItem4_actionAdapter(this));
		jMenuItem5.addActionListener(new HostLunPanel_jMenuItem5_actionAdapter(this));

		jScrollPaneLun.getViewport().add(HostLunTable, null);
		jScrollPaneFilter.getViewport().add(FilterTable, null);
		jScrollPaneWWN.getViewport().add(WWNTable, null);
		jScrollPaneLun.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPaneFilter.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPaneWWN.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPaneLun.setPreferredSize(new Dimension(560, 180));
		jScrollPaneFilter.setPreferredSize(new Dimension(300, 140));
		jScrollPaneWWN.setPreferredSize(new Dimension(300, 140));

		groupBoxLun.setLayout(new BorderLayout());
		groupBoxFilter.setLayout(new BorderLayout());
		groupBoxWWN.setLayout(new BorderLayout());
		groupBoxLun.setBackground(MainFrame.mainBackground);
		groupBoxFilter.setBackground(MainFrame.mainBackground);
		groupBoxWWN.setBackground(MainFrame.mainBackground);
		groupBoxLun.add(jScrollPaneLun, BorderLayout.CENTER);
		groupBoxFilter.add(jScrollPaneFilter, BorderLayout.CENTER);
		groupBoxWWN.add(jScrollPaneWWN, BorderLayout.CENTER);

		jSplitPaneFilter_WWN.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		jSplitPaneFilter_WWN.add(groupBoxFilter, JSplitPane.LEFT);
		jSplitPaneFilter_WWN.add(groupBoxWWN, JSplitPane.RIGHT);
		// A weight of 0.5 gives each of the filter and WWN boxes half of any extra width.
		jSplitPaneFilter_WWN.setResizeWeight(0.5);
		// the filter list appears only where the device has a filter list
		groupBoxFilter.setVisible(parent.getCurrentDevice().showFilterPanel());

		jSplitPaneLun.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPaneLun.add(groupBoxLun, JSplitPane.TOP);
		jSplitPaneLun.add(jSplitPaneFilter_WWN, JSplitPane.BOTTOM);
		// The LUN list gets 0.6 of any extra height and the lower split gets the rest.
		jSplitPaneLun.setResizeWeight(0.6);

		VerticalFlowLayout vlay = new VerticalFlowLayout();
		vlay.setVerticalFill(true);
		this.setLayout(vlay);
		this.setBackground(MainFrame.mainBackground);
		this.add(panTitle, null);
		this.add(jSplitPaneLun, null);
		this.addAncestorListener(new HostLunPanel_this_ancestorAdapter(this));
		setText();
	}

	/**
	 * Single selection is set because every action reads getSelectedRow as the one row it works
	 * on.
	 */
	private JTable makeTable(DefaultTableModel model)
	{
		JTable t = new JTable(model);
		t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		t.getTableHeader().setReorderingAllowed(false);
		t.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
		t.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
		t.setBackground(MainFrame.tableRowBackground);
		t.setForeground(MainFrame.tableRowForeground);
		t.setSelectionBackground(MainFrame.selectedBackground);
		t.setSelectionForeground(MainFrame.selectedForeground);
		return t;
	}

	/** The first column of every table holds the row's object; it is kept narrow and unlabelled. */
	private void setColumns()
	{
		Vector col = new Vector();
		col.add(" ");
		col.add(parent.getProperty("hostLunMapTableHeader_ChannelID"));
		col.add(parent.getProperty("hostLunMapTableHeader_ScsiID"));
		col.add(parent.getProperty("hostLunMapTableHeader_Lun"));
		col.add(parent.getProperty("hostLunMapLdLvID"));
		col.add(parent.getProperty("hostLunMapPartitionIndex"));
		col.add(parent.getProperty("hostLunMapPartitionSize"));
		col.add(parent.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel"));
		col.add(parent.getProperty("hostLunMapFilter"));
		lunTableModel.setColumnIdentifiers(col);
		// setColumnIdentifiers rebuilds the column model, so column 0 has to be hidden again after
		// every call.
		hideFirstColumn(HostLunTable);

		col = new Vector();
		col.add(" ");
		col.add(parent.getProperty("hostLunMapFilterHostID"));
		col.add(parent.getProperty("hostLunMapFilterIdMask"));
		col.add(parent.getProperty("hostLunMapFilterType"));
		col.add(parent.getProperty("hostLunMapFilterAccessMode"));
		col.add(parent.getProperty("hostLunMapFilterGroupName"));
		filterTableModel.setColumnIdentifiers(col);
		hideFirstColumn(FilterTable);

		// The WWN header is set only on non-IQN devices; the IQN model keeps its own columns.
		if (!parent.getCurrentDevice().supportIscsiIQN()) {
			col = new Vector();
			col.add(" ");
			col.add(parent.getProperty("hostLunMapWWNhostID"));
			col.add(parent.getProperty("hostLunMapWWNname"));
			wwnTableModel.setColumnIdentifiers(col);
		}
		hideFirstColumn(WWNTable);
	}

	private void hideFirstColumn(JTable t)
	{
		// A model with no columns has no column 0, and getColumn(0) would throw, so such a table
		// is left unchanged.
		if (t.getColumnModel().getColumnCount() == 0)
			return;
		// Minimum, maximum and preferred widths are all set to 0, so the user can't drag the
		// column open.
		t.getColumnModel().getColumn(0).setMinWidth(0);
		t.getColumnModel().getColumn(0).setMaxWidth(0);
		t.getColumnModel().getColumn(0).setPreferredWidth(0);
	}

	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("configHostLunString"));
		// A new listener object replaces the field; a tree that already holds the listener
		// returned earlier by getTreeSelectionListener keeps using the old one.
		treeListener = new NaviTreeSelectionListener();
		panTitle.setTitle(parent.getProperty("configHostLunString"));
		groupBoxLun.setLabel(parent.getProperty("hostLunMapLunList"));
		groupBoxFilter.setLabel(parent.getProperty("hostLunMapFilterEntry"));
		groupBoxWWN.setLabel(parent.getCurrentDevice().supportIscsiIQN()
				? parent.getProperty("hostLunMapTableHeader_ISCSIIQN") : parent.getProperty("hostLunMapWWN"));
		jMenuItem1.setText(parent.getProperty("hostLunMapMenu_MapPidLun"));
		jMenuItem4.setText(parent.getProperty("hostLunMapMenu_MapSidLun"));
		jMenuItem3.setText(parent.getProperty("hostLunMapMenu_MapSlotALun"));
		jMenuItem5.setText(parent.getProperty("hostLunMapMenu_MapSlotBLun"));
		jMenuItem2.setText(parent.getProperty("hostLunMapFrameTitle_UnmapLun"));
		// The headers are rebuilt in the current language, which clears the hidden state of column
		// 0 again, so setColumns hides it once more.
		setColumns();
		if (lunframe != null)
			lunframe.setText();
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	/** Rereads the three tables from the device's model. */
	public void refresh()
	{
		updateLunTable();
		updateWwnameTable();
	}

	/**
	 * Lists every mapped LUN of every host channel, primary ids before secondary ids, in channel,
	 * id and LUN order. The selection is kept on the same channel, id and LUN when it still exists.
	 */
	public synchronized void updateLunTable()
	{
		// The selection is saved as the channel, id and LUN text in columns 1 to 3, because the
		// rows and the objects behind them are rebuilt below.
		String[] oldSel = null;
		int sel = HostLunTable.getSelectedRow();
		if (sel >= 0 && sel < lunTableModel.getRowCount())
			oldSel = new String[] { (String) lunTableModel.getValueAt(sel, 1),
					(String) lunTableModel.getValueAt(sel, 2), (String) lunTableModel.getValueAt(sel, 3) };

		lunTableModel.setRowCount(0);
		// rowSources is cleared together with the rows, so index i in both lists keeps describing
		// the same row.
		rowSources.clear();
		DummyDevice device = parent.getCurrentDevice();
		ArrayList chls = new ArrayList(device.HCs.values());
		Collections.sort(chls, new Comparator() {
			public int compare(Object a, Object b)
			{
				// Channels are ordered by physical number; for example, physical numbers 2, 0 and
				// 1 become 0, 1 and 2.
				return ((DummyChannel) a).getChannelPhysicalNum() - ((DummyChannel) b).getChannelPhysicalNum();
			}
		});
		for (int c = 0; c < chls.size(); c++) {
			DummyChannel chl = (DummyChannel) chls.get(c);
			// For each channel the primary ids come first and the secondary ids follow, so the
			// order runs channel 0 primary, channel 0 secondary, channel 1 primary, and so on.
			addLunRows(chl, sortedIds(chl.pscsiid.values()), true);
			addLunRows(chl, sortedIds(chl.sscsiid.values()), false);
		}
		lunTableModel.fireTableDataChanged();

		int newSel = -1;
		// When there was no old selection, oldSel is null and the loop doesn't run.
		for (int i = 0; oldSel != null && i < lunTableModel.getRowCount(); i++) {
			if (oldSel[0].equals(lunTableModel.getValueAt(i, 1)) && oldSel[1].equals(lunTableModel.getValueAt(i, 2))
					&& oldSel[2].equals(lunTableModel.getValueAt(i, 3))) {
				newSel = i;
				break;
			}
		}
		// changeSelection fires the selection listener, which lists the filters of the reselected
		// LUN; when no row matches, the filter list is emptied directly.
		if (newSel >= 0)
			HostLunTable.changeSelection(newSel, 1, false, false);
		else
			updateFilterTable(null);
	}

	private ArrayList sortedIds(java.util.Collection ids)
	{
		ArrayList list = new ArrayList(ids);
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b)
			{
				// Ids are sorted by ascending scsiid number.
				return ((DummySCSIID) a).scsiid - ((DummySCSIID) b).scsiid;
			}
		});
		return list;
	}

	private void addLunRows(DummyChannel chl, ArrayList ids, boolean primary)
	{
		for (int j = 0; j < ids.size(); j++) {
			DummySCSIID scsi = (DummySCSIID) ids.get(j);
			// Every LUN number from lowlun up to maxlun, both included, is checked; getLun can
			// return null for a number that has no LUN.
			for (int k = DummySCSIID.lowlun; k <= DummySCSIID.maxlun; k++) {
				DummyLun lun = scsi.getLun(k);
				// Only LUNs flagged mapped or extended get a row.
				if (lun == null || !(lun.mapped || lun.extended))
					continue;
				Vector row = new Vector();
				row.add(lun);
				row.add(Integer.toString(chl.getChannelPhysicalNum()));
				row.add(Integer.toString(scsi.scsiid));
				row.add(Integer.toString(k));
				// The ID column shows the sum of the drive and volume ids in uppercase hex; for
				// example, 418 plus 0 is shown as 1A2. addFilter_actionPerformed hands the same
				// sum to the map dialog.
				int id = lun.logicalDriveID + lun.logicalVolumeID;
				row.add(Integer.toHexString(id).toUpperCase());
				row.add(Integer.toString(lun.partitionno));
				row.add(String.valueOf(lun.size));
				row.add(raidString(lun));
				row.add(lun.Filters != null && lun.Filters.size() > 0 ? "Y" : "N");
				lunTableModel.addRow(row);
				// The primary flag stored here is read back by addFilter_actionPerformed to choose
				// which host ids the dialog lists.
				rowSources.add(new Object[] { chl, scsi, new Boolean(primary) });
			}
		}
	}

	/**
	 * The RAID text comes from the LD with the LUN's drive id if one exists, then from the LV with
	 * its volume id, and otherwise from the LUN's own raidlvl code.
	 */
	private String raidString(DummyLun lun)
	{
		DummyLD ld = parent.getCurrentDevice().getLd(lun.logicalDriveID);
		if (ld != null)
			return ld.getRaidLvString();
		DummyLV lv = parent.getCurrentDevice().getLv(lun.logicalVolumeID);
		if (lv != null)
			return lv.getRaidLvString();
		return DummyLD.getRaidLvString(lun.raidlvl);
	}

	/** Lists the filters of one LUN; null empties the list. */
	public synchronized void updateFilterTable(DummyLun lun)
	{
		// The old filter rows are cleared first, so a null LUN or a null filter list leaves the
		// table empty.
		filterTableModel.setRowCount(0);
		if (lun != null && lun.Filters != null) {
			// Rows follow the iteration order of lun.Filters, so filter row i is the filter at
			// index i; removeFilter_actionPerformed relies on this.
			for (Iterator i = lun.Filters.iterator(); i.hasNext();) {
				DummyFilter f = (DummyFilter) i.next();
				Vector row = new Vector();
				row.add(f);
				row.add(f.hostid);
				row.add(f.hostidmask);
				// A filtertype of 0 is shown as Include and any other value as Exclude; an
				// accessmode of 1 is shown as read-only and any other value as read/write.
				row.add(parent.getProperty(f.filtertype == 0 ? "hostLunMapFrameFilterType_Include" : "hostLunMapFrameFilterType_Exclude"));
				row.add(parent.getProperty(f.accessmode == 1 ? "hostLunMapFrameAccessMode_ReadOnly" : "hostLunMapFrameAccessMode_ReadWrite"));
				row.add(f.groupname);
				filterTableModel.addRow(row);
			}
		}
		filterTableModel.fireTableDataChanged();
	}

	/**
	 * Lists the host WWNs by host id and name. On iSCSI devices the table shows the device's
	 * initiator model, which the IQN objects keep themselves.
	 */
	public synchronized void updateWwnameTable()
	{
		if (parent.getCurrentDevice().supportIscsiIQN()) {
			// On IQN devices the rows belong to the device's model, so they are not rebuilt here;
			// the call only tells the table to repaint.
			wwnTableModel.fireTableDataChanged();
			return;
		}
		wwnTableModel.setRowCount(0);
		ArrayList wns = parent.getCurrentDevice().WNs;
		// Rows are added in the order of WNs, so a WWN row index is also its index in WNs;
		// removeWwn_actionPerformed passes that index on.
		for (int i = 0; i < wns.size(); i++) {
			DummyWWName wn = (DummyWWName) wns.get(i);
			Vector row = new Vector();
			row.add(wn);
			row.add(wn.hostid);
			row.add(wn.wwname);
			wwnTableModel.addRow(row);
		}
		wwnTableModel.fireTableDataChanged();
	}

	/**
	 * Opens the map dialog for a new LUN on the primary (PID, slot A) or secondary (SID, slot B)
	 * ids of the host channels.
	 */
	void add_actionPerformed(ActionEvent e, boolean isSecondary)
	{
		lunframe.setMapObj(null);
		lunframe.setMapFromRemoteMe(false);
		lunframe.ldlabelpanel.setSelectable(true);
		// setHostChannelList takes a primary flag, so isSecondary is negated here; its last
		// argument is false here and true in addFilter_actionPerformed.
		lunframe.setHostChannelList(parent.getCurrentDevice().HCs, !isSecondary, false);
		lunframe.show(0, true);
		lunframe.pack();
		lunframe.setVisible(true);
		// The LUN table is rebuilt right after setVisible returns.
		updateLunTable();
	}

	/** Unmaps the selected LUN, after the user confirms, together with its filters. */
	void remove_actionPerformed(ActionEvent e)
	{
		// Nothing happens without a selected row; the row index is read before the confirm dialog
		// and used for every lookup below.
		int row = HostLunTable.getSelectedRow();
		if (row < 0)
			return;
		if (msg.showConfirmDialog(parent.getProperty("hostLunMapFrameTitle_UnmapLun") + " ?",
				parent.getProperty("hostLunMapFrameTitle_UnmapLun"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		final DummyLun lun = (DummyLun) lunTableModel.getValueAt(row, 0);
		final Object[] src = (Object[]) rowSources.get(row);
		// The LUN number is parsed back from the column 3 text that addLunRows wrote with
		// Integer.toString.
		final int lunNo = Integer.parseInt((String) lunTableModel.getValueAt(row, 3));
		parent.setCursorStartWait();
		try {
			DummyChannel chl = (DummyChannel) src[0];
			DummySCSIID scsi = (DummySCSIID) src[1];
			if (lun.Filters != null && lun.Filters.size() > 0) {
				// a filtered LUN goes away filter by filter, from the last one
				ArrayList filters = new ArrayList(lun.Filters);
				// Filters are removed from the highest index down to 0, so each lower index still
				// points at the same filter; with three filters the order is 2, 1, 0.
				for (int i = filters.size() - 1; i >= 0; i--)
					lun.removefilter(chl.logicalNum, scsi.scsiid, i, (DummyFilter) filters.get(i));
			} else {
				// A LUN without filters is unmapped by LUN number, channel logical number and
				// partition number.
				scsi.removelun(lunNo, chl.logicalNum, lun.partitionno, parent);
			}
			// The NVRAM flag is set only when no exception was thrown during the removal.
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			msg.showMessageDialog(parent.getProperty("MSG_DelLun") + " " + parent.getProperty("Fail") + "!",
					parent.getProperty("MSG_DelLun"), JOptionPane.ERROR_MESSAGE);
		} finally {
			// The wait cursor is cleared in finally, so it ends even when the removal fails.
			parent.setCursorStopWait();
		}
		// The LUNs are reread whether the removal succeeded or failed.
		rereadLuns();
	}

	/** Adds a filter to the selected LUN through the map dialog. */
	void addFilter_actionPerformed()
	{
		int row = HostLunTable.getSelectedRow();
		if (row < 0) {
			msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_SelectLdLv"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		Object[] src = (Object[]) rowSources.get(row);
		DummyLun lun = (DummyLun) lunTableModel.getValueAt(row, 0);
		lunframe.setMapObj(null);
		lunframe.setMapFromRemoteMe(false);
		// The dialog lists primary or secondary host ids to match the selected row's kind, as
		// stored in rowSources.
		lunframe.setHostChannelList(parent.getCurrentDevice().HCs, ((Boolean) src[2]).booleanValue(), true);
		lunframe.show(3, true);
		// the map dialog preselects the mapped LD or LV and partition of this LUN
		lunframe.updatePartitionPanel(lun.logicalDriveID + lun.logicalVolumeID);
		Object owner = lunframe.partitionpanel.getPartitionOwner();
		if (owner != null)
			lunframe.ldlabelpanel.setSelectedLdLv(owner);
		// The LUN's partition number is used as the partition list index.
		lunframe.partitionpanel.setSelectedIndex(lun.partitionno);
		lunframe.pack();
		lunframe.setVisible(true);
		updateLunTable();
	}

	/** Removes the selected filter of the selected LUN. */
	void removeFilter_actionPerformed()
	{
		int lunRow = HostLunTable.getSelectedRow();
		int fRow = FilterTable.getSelectedRow();
		// A LUN row and a filter row must both be selected; fRow doubles as the filter's index,
		// because filter rows follow the order of lun.Filters.
		if (lunRow < 0 || fRow < 0)
			return;
		if (msg.showConfirmDialog(parent.getProperty("hostLunMapMenu_UnmapFilter") + " ?",
				parent.getProperty("hostLunMapMenu_UnmapFilter"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		DummyLun lun = (DummyLun) lunTableModel.getValueAt(lunRow, 0);
		Object[] src = (Object[]) rowSources.get(lunRow);
		DummyFilter f = (DummyFilter) filterTableModel.getValueAt(fRow, 0);
		try {
			lun.removefilter(((DummyChannel) src[0]).logicalNum, ((DummySCSIID) src[1]).scsiid, fRow, f);
			// The NVRAM flag is set only when removefilter didn't throw.
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			msg.showMessageDialog(parent.getProperty("hostLunMapMenu_UnmapFilter") + " " + parent.getProperty("Fail") + "!",
					parent.getProperty("hostLunMapMenu_UnmapFilter"), JOptionPane.ERROR_MESSAGE);
		}
		rereadLuns();
	}

	/**
	 * After a removal the LUNs are read again from the controller (a LUN can keep a map when its
	 * last filter goes), then the tables and the LD and LV lists.
	 */
	private void rereadLuns()
	{
		// In dummy mode the controller isn't read again, and the tables are rebuilt from the model
		// as it stands.
		if (!parent.dummyMode) {
			try {
				parent.getCurrentDevice().initChannelAndLun();
			} catch (Exception ex) {
				// A failed reread is only logged; the tables then show whatever the model still
				// holds.
				Tool.printDebugMsg(ex);
			}
		}
		updateLunTable();
		refreshLdLvModels();
	}

	/** A removed map frees its partition: the LD and LV lists are rebuilt from the device. */
	private void refreshLdLvModels()
	{
		DummyDevice device = parent.getCurrentDevice();
		for (Iterator i = device.LDs.values().iterator(); i.hasNext();)
			((DummyLD) i.next()).initModels(true);
		for (Iterator i = device.LVs.values().iterator(); i.hasNext();)
			((DummyLV) i.next()).initModels(true);
	}

	void jScrollPaneLun_mouseClicked(MouseEvent e)
	{
		// The popup opens only for the platform's popup trigger or for the right mouse button.
		if (!(e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3))
			return;
		// A right-click on a table row selects that row first, so the menu acts on the row under
		// the pointer.
		if (e.getSource() == HostLunTable) {
			int row = HostLunTable.rowAtPoint(e.getPoint());
			if (row >= 0)
				HostLunTable.changeSelection(row, 1, false, false);
		}
		popupLun.removeAll();
		DummyDevice device = parent.getCurrentDevice();
		boolean redundant = device.isRedundantEnabled();
		// Devices that assign by location get the slot A and slot B items, the others get the PID
		// and SID items; the second item of each pair appears only when redundancy is enabled.
		if (device.isAssignByLocation()) {
			popupLun.add(jMenuItem3);
			if (redundant)
				popupLun.add(jMenuItem5);
		} else {
			popupLun.add(jMenuItem1);
			if (redundant)
				popupLun.add(jMenuItem4);
		}
		// Unmap is enabled only while a LUN row is selected.
		jMenuItem2.setEnabled(HostLunTable.getSelectedRow() >= 0);
		popupLun.add(jMenuItem2);
		// For user level 2 the menu is built and the clicked row is selected, but no popup is
		// shown; the filter and WWN handlers return before selecting anything for that level.
		if (parent.getUserLevel() == 2)
			return;
		popupLun.show(e.getComponent(), e.getX(), e.getY());
	}

	void jScrollPaneFilter_mouseClicked(MouseEvent e)
	{
		if (!(e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) || parent.getUserLevel() == 2)
			return;
		if (e.getSource() == FilterTable) {
			int row = FilterTable.rowAtPoint(e.getPoint());
			if (row >= 0)
				FilterTable.changeSelection(row, 1, false, false);
		}
		// A new popup and new items are built on each click, so their enabled states always match
		// the current selections.
		JPopupMenu popup = new JPopupMenu();
		JMenuItem add = new JMenuItem(parent.getProperty("hostLunMapMenu_MapFilter"));
		// Map filter needs a selected LUN, because addFilter_actionPerformed reads that row.
		add.setEnabled(HostLunTable.getSelectedRow() >= 0);
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				addFilter_actionPerformed();
			}
		});
		popup.add(add);
		JMenuItem remove = new JMenuItem(parent.getProperty("hostLunMapMenu_UnmapFilter"));
		remove.setEnabled(FilterTable.getSelectedRow() >= 0);
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				removeFilter_actionPerformed();
			}
		});
		popup.add(remove);
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	void jScrollPaneWWN_mouseClicked(MouseEvent e)
	{
		if (!(e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) || parent.getUserLevel() == 2)
			return;
		if (e.getSource() == WWNTable) {
			int row = WWNTable.rowAtPoint(e.getPoint());
			if (row >= 0)
				WWNTable.changeSelection(row, 1, false, false);
		}
		JPopupMenu popup = new JPopupMenu();
		// IQN devices get Add, Edit (enabled only with a selected row) and the initiator list;
		// other devices get Add and Remove WWN.
		if (parent.getCurrentDevice().supportIscsiIQN()) {
			JMenuItem add = new JMenuItem(parent.getProperty("hostLunMapMenu_AddIQN"));
			add.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					// Add clears the WWN selection first, while Edit keeps the selected row.
					WWNTable.clearSelection();
					lunframe.gBoxIQN.setLabel(parent.getProperty("hostLunMapMenu_AddIQN"));
					lunframe.show(7, true);
					lunframe.pack();
					lunframe.setVisible(true);
					updateWwnameTable();
				}
			});
			popup.add(add);
			JMenuItem edit = new JMenuItem(parent.getProperty("hostLunMapMenu_EditIQN"));
			edit.setEnabled(WWNTable.getSelectedRow() >= 0);
			edit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					lunframe.gBoxIQN.setLabel(parent.getProperty("hostLunMapMenu_EditIQN"));
					lunframe.show(8, true);
					lunframe.pack();
					lunframe.setVisible(true);
					updateWwnameTable();
				}
			});
			popup.add(edit);
			JMenuItem list = new JMenuItem(parent.getProperty("dialog_edit_ISCSI_initiator"));
			list.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					// The table isn't refreshed after this dialog here.
					new IQNEditDialog(parent);
				}
			});
			popup.add(list);
		} else {
			JMenuItem add = new JMenuItem(parent.getProperty("hostLunMapMenu_MapWWN"));
			add.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					addWwn_actionPerformed();
				}
			});
			popup.add(add);
			JMenuItem remove = new JMenuItem(parent.getProperty("hostLunMapMenu_UnmapWWN"));
			remove.setEnabled(WWNTable.getSelectedRow() >= 0);
			remove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					removeWwn_actionPerformed();
				}
			});
			popup.add(remove);
		}
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/** Opens the map dialog's WWN form for a new host WWN. */
	void addWwn_actionPerformed()
	{
		lunframe.setWwNameList();
		lunframe.show(1, true);
		lunframe.pack();
		lunframe.setVisible(true);
		updateWwnameTable();
	}

	/** Removes the selected host WWN from the controller. */
	void removeWwn_actionPerformed()
	{
		int row = WWNTable.getSelectedRow();
		if (row < 0)
			return;
		// The row index is passed as the WWN index, which matches WNs because updateWwnameTable
		// adds rows in WNs order.
		parent.getCurrentDevice().deleteWwn(parent, row);
		updateWwnameTable();
	}

	void this_ancestorAdded(AncestorEvent e)
	{
		// The AncestorEvent isn't used; all tables are simply rebuilt.
		refresh();
	}

	class ReadOnlyModel extends DefaultTableModel
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	}

	class NaviTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			JTree naviTree = (JTree) e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
			if (node == null)
				return;
			// Only the node whose user object equals the localized title triggers a load; setText
			// renames rootNode, so the match still holds after a language change.
			if (node.getUserObject().equals(parent.getProperty("configHostLunString"))) {
				parent.setCursorStartWait();
				parent.m_loadingDlg.setModal(true);
				parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
				// The worker refreshes the tables and puts this panel into the action view; the
				// loading dialog is shown after the worker starts.
				SwingWorker worker = new SwingWorker() {
					public Object construct()
					{
						try {
							refresh();
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(HostLunPanel.this);
						} catch (Exception ex) {
							Tool.printDebugMsg(ex);
						} finally {
							// The dialog is hidden and the cursor restored in finally, so both
							// happen even when refresh throws.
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
}
