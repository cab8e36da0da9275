/*
 * Lists the partitions of one logical drive or volume in a read-only table and, at edit level,
 * splits or merges them. setPartition stores the owner, and refresh rebuilds the rows. It asks the
 * owner for sizes and mapping, and asks the current device for SAS, BAS and SMS use.
 * setSelectedIndex and setModifiable hold the selected row in lockedIndex; at level 0 the table's
 * changeSelection refuses any other row. Split and merge act on the owner, set the parent's
 * toStoreNVRAM flag, then refresh. An owner that is neither DummyLD nor DummyLV is shown with no
 * partitions.
 */
package veltevan.partition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.hostlunmap.LunMapFrame;

import tool.Tool;

/**
 * The partitions of one logical drive or volume as a table (index, size in MB, use). At level 0
 * the selection is fixed, at 1 the user picks a partition, at 2 the user may also split and merge
 * partitions through the right-click menu.
 */
public class PartitionPanel extends JPanel
{
	/**
	 * Only MODIFY_NONE and MODIFY_EDIT are tested; MODIFY_SELECT works by being neither, which
	 * leaves selection free and the popup off.
	 */
	public static final int MODIFY_NONE = 0;
	public static final int MODIFY_SELECT = 1;
	public static final int MODIFY_EDIT = 2;

	MainFrame parent;
	/**
	 * Set only by the first constructor; the width constructor leaves it null.
	 */
	LunMapFrame lunMapFrame;
	/**
	 * Width of the scroll pane. jbInit reads it, so the second constructor assigns it before
	 * calling jbInit.
	 */
	int preWidth = 580;

	JScrollPane spanMain = new JScrollPane();
	public JTable tabPartition;
	DefaultTableModel tableModel;
	/**
	 * Expected to be a DummyLD or DummyLV; anything else, null included, yields no partitions and
	 * owner id -1.
	 */
	Object ldlv;
	int modifiable = MODIFY_NONE;
	/**
	 * The row the selection is pinned to at level 0; -1 leaves selection free even at that level.
	 */
	int lockedIndex = -1;

	public PartitionPanel(MainFrame parent, LunMapFrame frame)
	{
		this.parent = parent;
		this.lunMapFrame = frame;
		try {
			jbInit();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	public PartitionPanel(MainFrame parent, int width)
	{
		this.parent = parent;
		this.preWidth = width;
		try {
			jbInit();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		Vector column = new Vector();
		column.add(parent.getProperty("hostLunMapPartitionIndex"));
		column.add(parent.getProperty("hostLunMapPartitionSize"));
		column.add(parent.getProperty("hostLunMapTableHeader_Lun"));
		// The fourth column holds the use text and has a blank header.
		column.add(" ");
		tableModel = new DefaultTableModel(column, 0) {
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		tabPartition = new JTable(tableModel) {
			// setSelectedIndex goes through the selection model rather than here, so code can
			// still move the selection at level 0.
			public void changeSelection(int row, int col, boolean toggle, boolean extend)
			{
				// at level 0 the user cannot move the selection
				if (modifiable == MODIFY_NONE && lockedIndex >= 0 && row != lockedIndex)
					return;
				super.changeSelection(row, col, toggle, extend);
			}
		};
		tabPartition.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabPartition.getTableHeader().setReorderingAllowed(false);
		tabPartition.setDefaultRenderer(Object.class, new PartRenderer());
		tabPartition.setBackground(MainFrame.tableRowBackground);
		tabPartition.setForeground(MainFrame.tableRowForeground);
		tabPartition.setSelectionBackground(MainFrame.selectedBackground);
		tabPartition.setSelectionForeground(MainFrame.selectedForeground);
		tabPartition.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
		tabPartition.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
		tabPartition.addMouseListener(new MouseInputAdapter() {
			public void mouseReleased(MouseEvent e)
			{
				// Opens on release, for the platform popup trigger or the right button, and only
				// at edit level.
				if (modifiable == MODIFY_EDIT && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3))
					showPopup(e);
			}
		});

		this.setLayout(new BorderLayout());
		this.setBackground(MainFrame.mainBackground);
		spanMain.getViewport().setBackground(MainFrame.mainBackground);
		spanMain.setPreferredSize(new Dimension(preWidth, 150));
		spanMain.getViewport().add(tabPartition, null);
		this.add(spanMain, BorderLayout.CENTER);
	}

	/** Shows the partitions of a DummyLD or DummyLV; the first partition is selected. */
	public void setPartition(Object ldlv)
	{
		// refresh keeps the previously selected row when the new owner has that many partitions;
		// otherwise it selects row 0.
		this.ldlv = ldlv;
		refresh();
	}

	public Object getPartitionOwner()
	{
		return ldlv;
	}

	/** Rebuilds the rows from the owner's partition list, keeping the selection where it can. */
	public void refresh()
	{
		// Read before the rows are cleared, because removing them drops the selection.
		int sel = tabPartition.getSelectedRow();
		tableModel.setRowCount(0);
		ArrayList parts = getPartitions();
		for (int i = 0; i < parts.size(); i++) {
			Vector row = new Vector();
			row.add(Integer.toString(i));
			// The owner's list must hold Long sizes in MB; any other element type fails this cast.
			row.add(String.valueOf(((Long) parts.get(i)).longValue()));
			// Y for mapped, F for mapped through a filter, tested in that order; blank otherwise.
			row.add(getIsMapped(i) ? "Y" : (getIsMappedFilter(i) ? "F" : ""));
			row.add(getUseString(i));
			tableModel.addRow(row);
		}
		// With no partitions the table is left without a selection.
		if (parts.size() > 0)
			setSelectedIndex((sel >= 0 && sel < parts.size()) ? sel : 0);
		tabPartition.revalidate();
		tabPartition.repaint();
	}

	private ArrayList getPartitions()
	{
		if (ldlv instanceof DummyLD)
			return ((DummyLD) ldlv).getPartition();
		if (ldlv instanceof DummyLV)
			return ((DummyLV) ldlv).getPartition();
		// A fresh empty list lets callers loop and take size() without a null check.
		return new ArrayList();
	}

	private int getOwnerId()
	{
		if (ldlv instanceof DummyLD)
			return ((DummyLD) ldlv).getId();
		if (ldlv instanceof DummyLV)
			return ((DummyLV) ldlv).getId();
		return -1;
	}

	private String getUseString(int idx)
	{
		// Tested in this order, so a partition that is both SAS and SMS shows SAS.
		if (getIsSAS(idx))
			return "SAS";
		if (getIsBAS(idx))
			return "BAS";
		if (isSMSPartition(idx))
			return "SMS";
		if (getIsRemote(idx))
			return "Remote";
		return "";
	}

	/** 0 fixes the selection, 1 lets the user select, 2 adds split and merge. */
	public void setModifiable(int modifiable)
	{
		this.modifiable = modifiable;
		// Pins whatever is selected now, so call it after setSelectedIndex; with no row selected
		// nothing is pinned.
		lockedIndex = tabPartition.getSelectedRow();
	}

	public int getSelectedIndex()
	{
		return tabPartition.getSelectedRow();
	}

	public void setSelectedIndex(int index)
	{
		// An out-of-range index, -1 included, clears the selection and unpins it.
		if (index < 0 || index >= tabPartition.getRowCount()) {
			tabPartition.clearSelection();
			lockedIndex = -1;
			return;
		}
		// Uses the selection model directly, bypassing the level-0 check, and pins the new row.
		tabPartition.getSelectionModel().setSelectionInterval(index, index);
		lockedIndex = index;
	}

	public void addMouseListenerOnDrives(MouseInputAdapter ada)
	{
		tabPartition.addMouseListener(ada);
	}

	public boolean getIsSAS(int idx)
	{
		// A missing owner or negative index gives false without asking the device.
		if (ldlv == null || idx < 0)
			return false;
		return getDevice().isSASPartition(getOwnerId(), idx);
	}

	public boolean getIsBAS(int idx)
	{
		if (ldlv == null || idx < 0)
			return false;
		return getDevice().isBASSourcePartition(getOwnerId(), idx);
	}

	/** Only a logical drive partition can be assigned to a remote controller. */
	public boolean getIsRemote(int idx)
	{
		if (!(ldlv instanceof DummyLD) || idx < 0)
			return false;
		return ((DummyLD) ldlv).isAssignedRemote(idx);
	}

	/**
	 * The mapping queries all return false for a negative index, so getSelectedIndex() can be
	 * passed when nothing is selected.
	 */
	public boolean getIsMapped(int idx)
	{
		if (idx < 0)
			return false;
		if (ldlv instanceof DummyLD)
			return ((DummyLD) ldlv).isPartitionMapped(idx);
		if (ldlv instanceof DummyLV)
			return ((DummyLV) ldlv).isPartitionMapped(idx);
		return false;
	}

	public boolean getIsMappedFilter(int idx)
	{
		if (idx < 0)
			return false;
		if (ldlv instanceof DummyLD)
			return ((DummyLD) ldlv).isPartitionMappedFilter(idx);
		if (ldlv instanceof DummyLV)
			return ((DummyLV) ldlv).isPartitionMappedFilter(idx);
		return false;
	}

	public boolean isMappedToPrimary(int idx)
	{
		if (idx < 0)
			return false;
		if (ldlv instanceof DummyLD)
			return ((DummyLD) ldlv).isMappedToPrimary(idx);
		if (ldlv instanceof DummyLV)
			return ((DummyLV) ldlv).isMappedToPrimary(idx);
		return false;
	}

	public boolean isMappedToSecondary(int idx)
	{
		if (idx < 0)
			return false;
		if (ldlv instanceof DummyLD)
			return ((DummyLD) ldlv).isMappedToSecondary(idx);
		if (ldlv instanceof DummyLV)
			return ((DummyLV) ldlv).isMappedToSecondary(idx);
		return false;
	}

	public boolean getIsSelectedSAS()
	{
		return getIsSAS(getSelectedIndex());
	}

	public boolean getIsSelectedBASorBAT()
	{
		return getIsBAS(getSelectedIndex());
	}

	public boolean isSMSPartition(int idx)
	{
		if (ldlv == null || idx < 0)
			return false;
		return getDevice().isSMSPart(getOwnerId(), idx);
	}

	/** An SMS that is neither the source nor the destination of a mirror pair. */
	public boolean isNormalSMS(int idx)
	{
		if (ldlv == null || idx < 0)
			return false;
		DummySMS sms = getDevice().getSMS(getOwnerId(), idx);
		// A partition with no SMS record counts as not normal.
		return sms != null && !sms.isSrcSMS() && !sms.isDestSMS();
	}

	private DummyDevice getDevice()
	{
		// Looked up on every call, so the answers follow whichever device is current.
		return parent.getCurrentDevice();
	}

	private void showPopup(MouseEvent e)
	{
		int row = tabPartition.rowAtPoint(e.getPoint());
		if (row < 0)
			return;
		// The row under the pointer is selected first, so both menu actions work on it.
		setSelectedIndex(row);
		JPopupMenu popup = new JPopupMenu();
		JMenuItem split = new JMenuItem(parent.getProperty("partitionMenu_Split"));
		split.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				// The index is read when the item is clicked, not when the menu opens.
				split_actionPerformed(getSelectedIndex());
			}
		});
		popup.add(split);
		JMenuItem merge = new JMenuItem(parent.getProperty("partitionMenu_Merge"));
		// Merging needs a second partition.
		merge.setEnabled(getPartitions().size() > 1);
		merge.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				merge_actionPerformed(getSelectedIndex());
			}
		});
		popup.add(merge);
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Asks for the size in MB of a new partition cut from the front of partition idx. A mapped
	 * partition, an empty or non-numeric size, or a size not below the partition's are refused.
	 */
	public void split_actionPerformed(int idx)
	{
		if (idx < 0)
			return;
		// Plain and filter mapping both block the change.
		if (getIsMapped(idx) || getIsMappedFilter(idx)) {
			parent.msg.showMessageDialog(parent.getProperty("partitionMsg_MappedCannotChange"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		long partSize = ((Long) getPartitions().get(idx)).longValue();
		// The range shown is 1 to size-1: for a 1000 MB partition the prompt reads "1 - 999 MB".
		String input = parent.msg.showInputDialog(parent.getProperty("partitionMsg_InputSize") + " (1 - " + (partSize - 1) + " MB)",
				parent.getProperty("partitionMenu_Split"), JOptionPane.QUESTION_MESSAGE);
		// null means the dialog was cancelled.
		if (input == null)
			return;
		long size;
		try {
			// Blank input gets the same integer warning as text that does not parse.
			if (input.trim().length() == 0)
				throw new NumberFormatException();
			size = Long.parseLong(input.trim());
		} catch (NumberFormatException ex) {
			parent.msg.showMessageDialog(parent.getProperty("Dialog_mustInput_Integer"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// For a 1000 MB partition 1000 is refused and 400 passes; a 1 MB partition accepts no
		// size.
		if (size < 1 || size >= partSize) {
			parent.msg.showMessageDialog(parent.getProperty("partitionMsg_SizeOutOfRange") + " (1 - " + (partSize - 1) + " MB)",
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			// An owner of another type is skipped, but the flag is still set and the table
			// refreshed.
			if (ldlv instanceof DummyLD)
				((DummyLD) ldlv).splitPartition(idx, size);
			else if (ldlv instanceof DummyLV)
				((DummyLV) ldlv).splitPartition(idx, size);
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			parent.msg.showMessageDialog(parent.getProperty("partitionMsg_Fail"),
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
		refresh();
		// Reselects idx after refresh, so the split partition stays selected.
		setSelectedIndex(idx);
	}

	/** Merges partition idx with the one before it (partition 0 with 1); mapped ones are refused. */
	public void merge_actionPerformed(int idx)
	{
		if (idx < 0 || getPartitions().size() < 2)
			return;
		// Partition 0 pairs with 1 and any other with the one before, so idx 3 checks 2 and 3.
		// Only idx is passed to mergePartition.
		int other = (idx == 0) ? 1 : idx - 1;
		if (getIsMapped(idx) || getIsMappedFilter(idx) || getIsMapped(other) || getIsMappedFilter(other)) {
			parent.msg.showMessageDialog(parent.getProperty("partitionMsg_MappedCannotChange"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			if (ldlv instanceof DummyLD)
				((DummyLD) ldlv).mergePartition(idx);
			else if (ldlv instanceof DummyLV)
				((DummyLV) ldlv).mergePartition(idx);
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			parent.msg.showMessageDialog(parent.getProperty("partitionMsg_Fail"),
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
		// Runs after failure as well; refresh keeps the selected row if it is still in range.
		refresh();
	}

	/** Greys out the rows that cannot be used at selection level. */
	class PartRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Both branches set a colour because one renderer component is reused for every cell.
			// This applies at every level, and selected rows keep the selection colours.
			if (!isSelected)
				c.setForeground(getIsSAS(row) || getIsBAS(row) ? java.awt.Color.gray : MainFrame.tableRowForeground);
			return c;
		}
	}
}
