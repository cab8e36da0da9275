/*
 * Shows the main frame's multipath devices in a read-only, single-selection table. A double click
 * or the paths button opens a non-modal dialog with three path lists for the selected device. The
 * active and passive lists are bound to list models owned by the main frame's eonpath object,
 * which showPaths asks to refill for that device; the failed list is filled here. Once started,
 * the inner Polling thread sleeps, re-reads LUNs and devices off the event thread, and then queues
 * rePaintOnly on the event thread.
 */
package veltevan.eonpath;

import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelWithTitle;

/**
 * Lists the multipath devices; a double click (or the paths button) opens eonpathMDOpFrame with
 * the chosen device's active, passive and failed paths. polling re-reads the service's lists
 * every few seconds while the frame is open.
 */
public class EonPathViewPane extends JPanel implements SetTextCall {

	DesktopFrame parent;
	int MPIOMainFrameCode = 0;
	Color defaultColor = new Color(255, 255, 255);

	PanelWithTitle panTitle;
	/**
	 * isCellEditable returns false for every cell, so the table is display-only and a double click
	 * never opens a cell editor.
	 */
	JTable tabMDs = new JTable() {
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};
	JScrollPane jScrollMDTable = new JScrollPane(tabMDs);
	JButton btnPaths = new JButton();
	public JDialog eonpathMDOpFrame;
	JList activeList, passiveList, failedList;
	/**
	 * The thread is created here but not started; it runs only after startPolling is called, and a
	 * Thread can be started just once.
	 */
	public Polling polling = new Polling();

	public EonPathViewPane(DesktopFrame parent, int MPIOMainFrameCode) {
		this.parent = parent;
		this.MPIOMainFrameCode = MPIOMainFrameCode;
		initView();
	}

	EonPathMainFrame getMainFrame() {
		return (EonPathMainFrame) parent.getContainer(MPIOMainFrameCode);
	}

	void initView() {
		tabMDs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabMDs.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A click count of 2 acts on the row that the first click selected.
				if (e.getClickCount() == 2)
					showPaths();
			}
		});
		btnPaths.setText(parent.getProperty("MultiPathViewPaths"));
		btnPaths.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPaths();
			}
		});
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.setBackground(defaultColor);
		btnPanel.add(btnPaths);
		panTitle = new PanelWithTitle(parent.getProperty("MultiPathListMD"), 0,
				parent.getImageIcon("", "eonpath/list.gif"));
		panTitle.setContentLayout(new BorderLayout());
		panTitle.addContent(jScrollMDTable, BorderLayout.CENTER);
		panTitle.addContent(btnPanel, BorderLayout.SOUTH);
		this.setLayout(new BorderLayout());
		this.add(panTitle);

		// The dialog is non-modal (last argument false), so the table stays usable while the path
		// lists are open. The dialog is built once and reused for each device.
		eonpathMDOpFrame = new JDialog(parent, parent.getProperty("MultiPathViewPaths"), false);
		// listSetPathPassive holds the paths in active use (those that can be made passive), and
		// listSetPathActive the passive ones
		activeList = new JList(getMainFrame().eonpath.listSetPathPassive);
		passiveList = new JList(getMainFrame().eonpath.listSetPathActive);
		// The failed list owns its own model, which showPaths clears and refills each time it
		// runs.
		failedList = new JList(new DefaultListModel());
		JPanel lists = new JPanel(new GridLayout(1, 3, 5, 5));
		lists.add(titled(activeList, "MultiPathStateActive"));
		lists.add(titled(passiveList, "MultiPathStatePassive"));
		lists.add(titled(failedList, "MultiPathStateFailure"));
		eonpathMDOpFrame.getContentPane().add(lists);
		eonpathMDOpFrame.setSize(600, 250);
		rePaintOnly();
	}

	JScrollPane titled(JList list, String key) {
		JScrollPane sp = new JScrollPane(list);
		sp.setBorder(BorderFactory.createTitledBorder(parent.getProperty(key)));
		return sp;
	}

	/** One row per multipath device: index, device, serial number, size, paths. */
	public void rePaintOnly() {
		Vector cols = new Vector();
		cols.add(parent.getProperty("MultiPathCreateTabLunIdx"));
		cols.add(parent.getProperty("MultiPathViewTabDev"));
		cols.add(parent.getProperty("MultiPathViewTabSN"));
		cols.add(parent.getProperty("MultiPathCreateTabLunSize"));
		cols.add(parent.getProperty("MultiPathViewTabPaths"));
		Vector rows = new Vector();
		ArrayList mds = getMainFrame().eonpath.MDs;
		for (int i = 0; i < mds.size(); i++) {
			EonPathMultipathDev md = (EonPathMultipathDev) mds.get(i);
			Vector row = new Vector();
			row.add(new Integer(md.index));
			row.add(md.getDevName());
			row.add(md.getLunSN());
			row.add(md.getDevSize() + "(MB)");
			row.add(new Integer(md.getLUNs().size()));
			rows.add(row);
		}
		// A new model drops the selection, so the old row index is restored only while it still
		// exists. For example, if row 4 was selected and there are now 3 rows, nothing stays
		// selected. Selection is kept by index, not by device.
		int sel = tabMDs.getSelectedRow();
		tabMDs.setModel(new DefaultTableModel(rows, cols));
		if (sel >= 0 && sel < rows.size())
			tabMDs.setRowSelectionInterval(sel, sel);
		this.revalidate();
		this.repaint();
	}

	/** Fills the path lists of the selected device and shows them. */
	void showPaths() {
		int row = tabMDs.getSelectedRow();
		ArrayList mds = getMainFrame().eonpath.MDs;
		// Row indexes map straight onto the device list. The check covers no selection (-1) and a
		// list that got shorter after a poll.
		if (row < 0 || row >= mds.size())
			return;
		EonPathMultipathDev md = (EonPathMultipathDev) mds.get(row);
		try {
			// Both init calls take the device's unique id and refill the models that the active
			// and passive JLists were bound to at build time.
			getMainFrame().eonpath.initSetPathActive(md.getUniqueId());
			getMainFrame().eonpath.initSetPathPassive(md.getUniqueId());
			DefaultListModel failed = (DefaultListModel) failedList.getModel();
			failed.clear();
			for (int i = 0; i < md.getLUNs().size(); i++) {
				EonPathLun lun = (EonPathLun) md.getLUNs().get(i);
				// Any path whose 0x02 bit is clear goes to the failed list. For example, state
				// 0x05 is listed here and 0x07 is not.
				if ((lun.getState() & 0x02) == 0)
					failed.addElement(lun);
			}
		} catch (Exception ex) {
			// A failure only prints the trace; the dialog still opens with whatever the lists hold
			// at that point.
			ex.printStackTrace();
		}
		eonpathMDOpFrame.setTitle(parent.getProperty("MultiPathViewPaths") + " " + md.getDevName());
		eonpathMDOpFrame.setVisible(true);
	}

	public void setText() {
		btnPaths.setText(parent.getProperty("MultiPathViewPaths"));
		rePaintOnly();
	}

	/** Re-reads LUNs and devices from the service every POLL_SECONDS until interrupted. */
	public class Polling extends Thread {
		public static final int POLL_SECONDS = 10;

		public Polling() {
			setDaemon(true);
		}

		public void startPolling() {
			start();
		}

		public void run() {
			// The sleep comes first, so the first refresh happens POLL_SECONDS after start. An
			// interrupt during the sleep ends the loop through the InterruptedException branch.
			while (!isInterrupted()) {
				try {
					Thread.sleep(POLL_SECONDS * 1000L);
					// initLuns and initMDs run on this thread, and only the table rebuild is
					// handed to the Swing event thread.
					getMainFrame().eonpath.initLuns();
					getMainFrame().eonpath.initMDs();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							rePaintOnly();
						}
					});
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					// Other failures are printed and the loop waits for the next period.
					e.printStackTrace();
				}
			}
		}
	}
}
