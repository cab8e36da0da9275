/*
 * Shows the controller's page 6.1 host-side settings as combo boxes and writes back only the ones
 * the user changed. The constructor builds the layout, then setText labels it and calls refresh.
 * refresh reads the page and rebuilds every combo together with the arrays and value lists that
 * map each combo position to the number the page stores. butApply_actionPerformed turns the picked
 * positions back into page values through those same arrays, so they must stay in step with the
 * combo items. The two newer-firmware rows are always built, but they are shown and filled only
 * when the parent reports support for that firmware.
 */
package veltevan.parameter;

import com.borland.jbcl.layout.VerticalFlowLayout;

import jalterix.data.PAGE61;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * Host-side parameters (page 6.1): the maximum queued I/O count, the LUNs per host SCSI ID and,
 * from firmware 3.47 on, the concurrent host-LUN connections and the tags reserved per connection.
 * Counts are powers of two; the page takes their index n (count 1 << (n-1), queue index 0 is auto).
 */
public class HostSideParamPanel extends JPanel
{
	MainFrame parent;
	/**
	 * Dialog helper taken from parent, used for the apply result and for error messages.
	 */
	JOptionPanel msg;

	JPanel panMain = new JPanel();
	JPanel panButton = new JPanel();
	JButton butApply = new JButton();
	JLabel labMaxQueue = new JLabel();
	JLabel labLunPerId = new JLabel();
	JLabel labConcurrent = new JLabel();
	JLabel labTags = new JLabel();
	JComboBox cbMaxQueue = new JComboBox();
	JComboBox cbLunPerId = new JComboBox();
	JComboBox cbConcurrent = new JComboBox();
	JComboBox cbTags = new JComboBox();
	JPanel rowConcurrent;
	JPanel rowTags;

	/** Page index of each combo item. */
	int[] queueIdx = new int[0];
	int[] lunIdx = new int[0];
	ValidValueList concurrentList;
	ValidValueList tagsList;

	public HostSideParamPanel(MainFrame parent)
	{
		this.parent = parent;
		this.msg = parent.msg;
		// Failures here are only logged, so the panel can appear partly built or with empty
		// choices.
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
		this.setBackground(MainFrame.mainBackground);
		panMain.setLayout(new VerticalFlowLayout());
		panMain.setBackground(MainFrame.mainBackground);
		panMain.add(row(labMaxQueue, cbMaxQueue));
		panMain.add(row(labLunPerId, cbLunPerId));
		rowConcurrent = row(labConcurrent, cbConcurrent);
		rowTags = row(labTags, cbTags);
		panMain.add(rowConcurrent);
		panMain.add(rowTags);
		// The flag is read only here for visibility; refresh and apply test it again before
		// touching these rows.
		boolean v347 = parent.support347FW;
		rowConcurrent.setVisible(v347);
		rowTags.setVisible(v347);

		butApply.setBackground(MainFrame.buttonColor);
		butApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				butApply_actionPerformed(e);
			}
		});
		panButton.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butApply);
		this.add(panMain, BorderLayout.CENTER);
		this.add(panButton, BorderLayout.SOUTH);
		// User level 2 sees every value, but Apply stays disabled.
		butApply.setEnabled(parent.getUserLevel() != 2);
	}

	private JPanel row(JLabel lab, JComboBox cb)
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		p.setBackground(MainFrame.secondBackground);
		p.setPreferredSize(new Dimension(420, 30));
		lab.setPreferredSize(new Dimension(280, 20));
		cb.setPreferredSize(new Dimension(120, 24));
		p.add(lab);
		p.add(cb);
		return p;
	}

	public void setText()
	{
		labMaxQueue.setText(parent.getProperty("HostSideMaxQueueIo") + ":");
		labLunPerId.setText(parent.getProperty("HostSideLunOfScsi") + ":");
		labConcurrent.setText(parent.getProperty("HostSideMaxConcurrentHostLUNConnection") + ":");
		labTags.setText(parent.getProperty("HostSideNumberOfTagsReservedPerHostLUNConnect") + ":");
		butApply.setText(parent.getProperty("ButApply"));
		// refresh comes last because it also fills the queue combo's first item, the Auto text,
		// from the same properties.
		refresh();
	}

	/** Index n of a power-of-two count (count == 1 << (n-1)). */
	static int countToIndex(int count)
	{
		// Counts the shifts needed to bring count down to 1. For 8, i runs 1, 2, 3, 4 and stops at
		// 4 because 8 >> 3 == 1, and 1 << 3 == 8. A count of 0, 1 or any negative gives 1; a count
		// that is not a power of two, such as 6, gives 3, the index of the next lower power.
		int i;
		for (i = 1; (count >> (i - 1)) > 1; i++)
			;
		return i;
	}

	/** Rebuilds the choices and selects the controller's current values. */
	public void refresh()
	{
		// In dummy mode the page is not read and the combos keep their previous items.
		if (parent.dummyMode)
			return;
		try {
			PAGE61 page = parent.getCurrentDevice().realDevice.getPage61();
			cbMaxQueue.removeAllItems();
			int min = page.getMinHostQueCount();
			int max = page.getMaxHostQueCount();
			// Index 0 belongs to the Auto entry, so the real range starts at 1.
			if (min == 0)
				min++;
			// One slot for Auto plus one per index. With min 0 and max 4, min becomes 1 and the
			// five slots hold 0, 1, 2, 3, 4, shown as Auto, 1, 2, 4, 8.
			queueIdx = new int[max - min + 2];
			queueIdx[0] = 0;
			cbMaxQueue.addItem(parent.getProperty("HostSideMaxQueueIoAuto"));
			for (int i = min; i <= max; i++) {
				queueIdx[i - min + 1] = i;
				cbMaxQueue.addItem(Integer.toString(1 << (i - 1)));
			}
			select(cbMaxQueue, queueIdx, page.getCurrentHostQueCount());

			cbLunPerId.removeAllItems();
			// The page gives LUN limits as counts; they become indices so that each item is one
			// power of two. For example, 1 to 32 LUNs gives indices 1 to 6 and six items.
			int lmin = countToIndex(page.getMinLuns());
			int lmax = countToIndex(page.getMaxLuns());
			// Math.max keeps the array size from going negative when the maximum index is below
			// the minimum; the loop then adds nothing.
			lunIdx = new int[Math.max(0, lmax - lmin + 1)];
			for (int i = lmin; i <= lmax; i++) {
				lunIdx[i - lmin] = i;
				cbLunPerId.addItem((1 << (i - 1)) + ((1 << (i - 1)) == 1 ? " LUN" : " LUNs"));
			}
			// The current count is converted too, so select compares index with index.
			select(cbLunPerId, lunIdx, countToIndex(page.getCurrentLuns()));

			if (parent.support347FW) {
				// Fields 4 and 5 of page 6.1 come with a list of allowed values; fill shows those
				// values and selects the current one.
				concurrentList = parent.getCurrentDevice().realDevice.getPageDataValueList(6, 1, 4);
				fill(cbConcurrent, concurrentList, page.getMaximumConcurrentHostLUNConnections());
				tagsList = parent.getCurrentDevice().realDevice.getPageDataValueList(6, 1, 5);
				fill(cbTags, tagsList, page.getNumberOfReservedIOResourcesperHostLUNConnection());
			}
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Selects the first position whose stored index equals value; if none matches, the selection
	 * is left as the combo box had it.
	 */
	private void select(JComboBox cb, int[] idx, int value)
	{
		for (int i = 0; i < idx.length; i++) {
			if (idx[i] == value) {
				cb.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Position i shows value i of the list, so apply turns a position back into a page value by
	 * adding the list's base index.
	 */
	private void fill(JComboBox cb, ValidValueList list, int current)
	{
		cb.removeAllItems();
		int[] v = list.getValueList();
		// Bounded by getNumberOfValue rather than by the array length.
		for (int i = 0; i < list.getNumberOfValue(); i++) {
			cb.addItem(Integer.toString(v[i]));
			if (v[i] == current)
				cb.setSelectedIndex(i);
		}
	}

	/**
	 * Sends the changed values in one page write, reads the page back and shows it; the
	 * controller takes them into use after a reset.
	 */
	void butApply_actionPerformed(ActionEvent e)
	{
		if (parent.dummyMode)
			return;
		try {
			PAGE61 page = parent.getCurrentDevice().realDevice.getPage61();
			// This SetPageData belongs to the device's parameter store and is reused, so it is
			// cleared first; otherwise blocks from an earlier write would be sent again.
			SetPageData pageData = parent.getCurrentDevice().ctlrParameter.setPageData;
			pageData.clearPageData();
			pageData.setPageNumber(6, 1);
			boolean changed = false;
			// getSelectedIndex is -1 for an empty combo, and the guards skip that case. A block is
			// added only when the picked index differs from the controller's current one.
			int q = cbMaxQueue.getSelectedIndex();
			if (q >= 0 && queueIdx[q] != page.getCurrentHostQueCount()) {
				// Block 2 takes the queue index itself, where 0 means Auto.
				pageData.addDataBlock(2, 0, queueIdx[q]);
				changed = true;
			}
			int l = cbLunPerId.getSelectedIndex();
			if (l >= 0 && lunIdx[l] != countToIndex(page.getCurrentLuns())) {
				pageData.addDataBlock(3, 0, lunIdx[l]);
				changed = true;
			}
			// Values are compared here, but the page is sent base index plus combo position: base
			// 1 and position 2 write 3.
			if (parent.support347FW && concurrentList != null && cbConcurrent.getSelectedIndex() >= 0
					&& concurrentList.getValueList()[cbConcurrent.getSelectedIndex()] != page.getMaximumConcurrentHostLUNConnections()) {
				pageData.addDataBlock(4, 0, concurrentList.getBaseIndex() + cbConcurrent.getSelectedIndex());
				changed = true;
			}
			if (parent.support347FW && tagsList != null && cbTags.getSelectedIndex() >= 0
					&& tagsList.getValueList()[cbTags.getSelectedIndex()] != page.getNumberOfReservedIOResourcesperHostLUNConnection()) {
				pageData.addDataBlock(5, 0, tagsList.getBaseIndex() + cbTags.getSelectedIndex());
				changed = true;
			}
			// When nothing changed there is no write, no re-read and no message.
			if (!changed)
				return;
			parent.getCurrentDevice().realDevice.setPageData(pageData);
			// Re-reading the page before refresh makes the combos show what the controller
			// accepted rather than what was picked.
			page.refreshData();
			// Reached only after the write returned; an exception above skips it.
			parent.toStoreNVRAM = true;
			refresh();
			msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_ResetToTakeEffect"),
					parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			// Any exception, whether from reading the page or from the write, ends in the same
			// generic failure message.
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			msg.showMessageDialog(parent.getProperty("cfgParaPaneHostSide") + " " + parent.getProperty("Fail") + "!",
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
