/*
 * Lists the controller's trunk groups in a read-only table and runs create, expand, shrink and
 * delete on them. refresh rebuilds the table and the groups list side by side, so table row i and
 * groups entry i describe the same group. Expand, shrink and delete take the selected row's
 * logical channel numbers from groups. Create, expand and shrink do their work inside their
 * dialogs, while delete runs here. Each action ends in done, which reports the status and always
 * refreshes the list.
 */
package veltevan.parameter;

import jalterix.data.Channel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import veltevan.MainFrame;
import veltevan.dialog.DialogTrunkGroupCreate;
import veltevan.dialog.DialogTrunkGroupExpand;
import veltevan.dialog.DialogTrunkGroupShrink;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * The iSCSI trunk groups of the controller, one row each (its channels by logical number), with
 * create, expand, shrink and delete. A change that needs a reset offers one.
 */
public class TrunkGroupPanel extends JPanel
{
	MainFrame parent;
	JOptionPanel msg;

	/**
	 * No cell is ever editable; the table serves only for picking a group.
	 */
	DefaultTableModel tableModel = new DefaultTableModel() {
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
	};
	JTable tabGroups = new JTable(tableModel);
	JScrollPane spanGroups = new JScrollPane();
	JPanel panButton = new JPanel();
	JButton butCreate = new JButton();
	JButton butExpand = new JButton();
	JButton butShrink = new JButton();
	JButton butDelete = new JButton();

	/** The logical channel numbers of each row. */
	ArrayList groups = new ArrayList();

	public TrunkGroupPanel(MainFrame parent)
	{
		this.parent = parent;
		this.msg = parent.msg;
		// the channel notices list a group made, grown, shrunk or deleted (MainFrame.notifyOperation)
		parent.registerListenNotify(this);
		try {
			jbInit();
			setText();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception
	{
		this.setLayout(new BorderLayout());
		this.setBackground(MainFrame.secondBackground);
		tabGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabGroups.getTableHeader().setReorderingAllowed(false);
		tabGroups.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
		tabGroups.setBackground(MainFrame.tableRowBackground);
		tabGroups.setSelectionBackground(MainFrame.selectedBackground);
		tabGroups.setSelectionForeground(MainFrame.selectedForeground);
		spanGroups.setPreferredSize(new Dimension(420, 90));
		spanGroups.getViewport().setBackground(MainFrame.mainBackground);
		spanGroups.getViewport().add(tabGroups, null);

		// All four buttons share one colour and are disabled for user level 2.
		JButton[] buts = { butCreate, butExpand, butShrink, butDelete };
		panButton.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panButton.setBackground(MainFrame.secondBackground);
		for (int i = 0; i < buts.length; i++) {
			buts[i].setBackground(MainFrame.buttonColor);
			buts[i].setEnabled(parent.getUserLevel() != 2);
			panButton.add(buts[i]);
		}
		butCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				DialogTrunkGroupCreate dlg = new DialogTrunkGroupCreate(parent, butCreate.getText(), "");
				// Passing true makes done show the too-few-channels message for status -2.
				done(dlg.getStatus(), true);
			}
		});
		butExpand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Expand and shrink stop here, after a warning, when no group row is selected.
				int[] chls = selectedGroup();
				if (chls == null)
					return;
				DialogTrunkGroupExpand dlg = new DialogTrunkGroupExpand(parent, butExpand.getText(), chls);
				done(dlg.getStatus(), false);
			}
		});
		butShrink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				int[] chls = selectedGroup();
				if (chls == null)
					return;
				DialogTrunkGroupShrink dlg = new DialogTrunkGroupShrink(parent, butShrink.getText(),
						parent.getProperty("trunkGroupShrinkDescription"), chls);
				done(dlg.getStatus(), false);
			}
		});
		butDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				butDelete_actionPerformed(e);
			}
		});
		this.add(spanGroups, BorderLayout.CENTER);
		this.add(panButton, BorderLayout.SOUTH);
	}

	public void setText()
	{
		Vector col = new Vector();
		col.add(parent.getProperty("trunkGroupRadioButton"));
		col.add(parent.getProperty("hostLunMapTableHeader_ChannelID"));
		tableModel.setColumnIdentifiers(col);
		butCreate.setText(parent.getProperty("trunkGroupBut_Create"));
		butExpand.setText(parent.getProperty("trunkGroupBut_Expand"));
		butShrink.setText(parent.getProperty("trunkGroupBut_Shrink"));
		butDelete.setText(parent.getProperty("trunkGroupBut_Delete"));
		refresh();
	}

	/** Lists the controller's trunk groups. */
	public void refresh()
	{
		// Both are cleared before the dummy-mode check, so in dummy mode the panel lists no
		// groups.
		tableModel.setRowCount(0);
		groups.clear();
		if (parent.dummyMode)
			return;
		try {
			ArrayList<ArrayList<Channel>> all = parent.getCurrentDevice().realDevice.getAllTrunkGroups();
			// A null result is treated as no groups.
			for (int i = 0; all != null && i < all.size(); i++) {
				ArrayList<Channel> tg = all.get(i);
				int[] chls = new int[tg.size()];
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < tg.size(); j++) {
					chls[j] = tg.get(j).getLogicalChannelNumber();
					// Channels appear in the order returned; channels 2 and 3 give "CH 2, CH 3".
					// The first column is the group's position, counted from 0.
					sb.append(j == 0 ? "" : ", ").append("CH ").append(chls[j]);
				}
				groups.add(chls);
				Vector row = new Vector();
				row.add(Integer.toString(i));
				row.add(sb.toString());
				tableModel.addRow(row);
			}
		} catch (Exception ex) {
			// Errors are only logged; groups read before the failure stay listed.
			Tool.printDebugMsg(ex);
		}
	}

	private int[] selectedGroup()
	{
		int row = tabGroups.getSelectedRow();
		// The groups.size bound rejects a selected row that has no matching entry.
		if (row < 0 || row >= groups.size()) {
			msg.showMessageDialog(parent.getProperty("trunkGroupMsg_Select"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return null;
		}
		// Returns the stored array itself, not a copy.
		return (int[]) groups.get(row);
	}

	/**
	 * Reports a dialog's result: 1 means the change needs a reset, -1 a failure, -2 too few
	 * channels (create) or the master channel picked (shrink); 0 is done.
	 */
	void done(int status, boolean create)
	{
		// Any status other than 1, -1 and -2 shows nothing; the create flag only chooses the -2
		// message.
		if (status == 1)
			parent.getCurrentDevice().askForReset(parent);
		else if (status == -1)
			msg.showMessageDialog(parent.getProperty("trunkGroupRadioButton") + " " + parent.getProperty("Fail") + "!",
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		else if (status == -2)
			msg.showMessageDialog(parent.getProperty(create ? "trunkGroupMsg_TwoChannels" : "trunkGroupMsg_MasterChannel"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
		// Refreshes after every status, failures included, so the table shows the controller's
		// current groups.
		refresh();
	}

	void butDelete_actionPerformed(ActionEvent e)
	{
		int[] chls = selectedGroup();
		if (chls == null)
			return;
		// Any answer other than YES_OPTION cancels the delete.
		if (msg.showConfirmDialog(parent.getProperty("trunkGroupMsg_ConfirmDelete"),
				parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		int status;
		try {
			// groups holds logical channel numbers; they are converted to physical ones for the
			// delete call.
			status = parent.getCurrentDevice().realDevice.deleteTrunkGroup(
					parent.getCurrentDevice().realDevice.logChNumsToPhy(chls));
			// Set as soon as the call returns, whatever status it gave.
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			// An exception is reported as a failed status, through done.
			status = -1;
		}
		done(status, false);
	}
}
