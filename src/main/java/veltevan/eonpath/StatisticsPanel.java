/*
 * Shows, for the multipath device picked in a combo box, a read-only table of that device's paths
 * with their index, device path name, state text and size in MB. The device list and the path list
 * both live on the eonpath object of the main frame, which is looked up through the parent each
 * time it is needed. rePaintOnly refills the combo from eonpath.MDs. Each selection change reaches
 * showPaths through the combo's action listener. showPaths has eonpath rebuild listViewStatistics
 * for the chosen device's unique id, then copies that list into a new table model. setText reloads
 * the label and runs the whole refill again.
 */
package veltevan.eonpath;

import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelWithTitle;

/**
 * Per multipath device: the paths in service (EonPathMain.listViewStatistics) with their state
 * and size.
 */
public class StatisticsPanel extends JPanel implements SetTextCall {

	DesktopFrame parent;
	int MPIOMainFrameCode = 0;
	Color defaultColor = new Color(255, 255, 255);

	PanelWithTitle panTitle;
	JComboBox mdCbx = new JComboBox();
	JLabel mdLab = new JLabel();
	/**
	 * The override returns false for every cell, so the table only displays and never opens an
	 * editor.
	 */
	JTable pathTable = new JTable() {
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};
	JScrollPane jScrollPathTable = new JScrollPane(pathTable);

	public StatisticsPanel(DesktopFrame parent, int MPIOMainFrameCode) {
		this.parent = parent;
		this.MPIOMainFrameCode = MPIOMainFrameCode;
		initView();
	}

	void initView() {
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.setBackground(defaultColor);
		mdLab.setText(parent.getProperty("MultiPathStatisticMD"));
		top.add(mdLab);
		top.add(mdCbx);
		mdCbx.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPaths();
			}
		});
		panTitle = new PanelWithTitle(parent.getProperty("MultiPathStatistic"), 0,
				parent.getImageIcon("", "eonpath/Multipathstatic.gif"));
		panTitle.setContentLayout(new BorderLayout());
		panTitle.addContent(top, BorderLayout.NORTH);
		panTitle.addContent(jScrollPathTable, BorderLayout.CENTER);
		this.setLayout(new BorderLayout());
		this.add(panTitle);
		rePaintOnly();
	}

	EonPathMainFrame getMainFrame() {
		// The cast assumes the container registered under MPIOMainFrameCode is an
		// EonPathMainFrame; any other type throws ClassCastException here.
		return (EonPathMainFrame) parent.getContainer(MPIOMainFrameCode);
	}

	/** Refills the device choice, keeping the chosen device when it is still there. */
	public void rePaintOnly() {
		Object sel = mdCbx.getSelectedItem();
		// The selection is remembered by unique id, not by object, so a new object carrying the
		// same id is selected again after the refill; -1 stands for no earlier selection.
		long selUid = sel == null ? -1 : ((EonPathMultipathDev) sel).getUniqueId();
		// removeAllItems and addItem can fire the combo's action listener, so showPaths may run
		// more than once during one refill.
		mdCbx.removeAllItems();
		java.util.ArrayList mds = getMainFrame().eonpath.MDs;
		for (int i = 0; i < mds.size(); i++) {
			EonPathMultipathDev md = (EonPathMultipathDev) mds.get(i);
			mdCbx.addItem(md);
			// When no device matches the old id, the combo keeps the first item added, because an
			// empty JComboBox selects the first item it receives.
			if (md.getUniqueId() == selUid)
				mdCbx.setSelectedItem(md);
		}
		// Runs even when the device list is empty; the table is then left with headers and no
		// rows.
		showPaths();
	}

	void showPaths() {
		Vector cols = new Vector();
		cols.add(parent.getProperty("MultiPathCreateTabLunIdx"));
		cols.add(parent.getProperty("MultiPathCreateTabLunDev"));
		cols.add(parent.getProperty("MultiPathCreateTabLunStatus"));
		cols.add(parent.getProperty("MultiPathCreateTabLunSize"));
		Vector rows = new Vector();
		EonPathMultipathDev md = (EonPathMultipathDev) mdCbx.getSelectedItem();
		if (md != null) {
			try {
				// initViewStatistics must run before listViewStatistics is read, because the list
				// is read straight after this call for the same device id.
				getMainFrame().eonpath.initViewStatistics(md.getUniqueId());
				javax.swing.DefaultListModel list = getMainFrame().eonpath.listViewStatistics;
				for (int i = 0; i < list.size(); i++) {
					EonPathLun lun = (EonPathLun) list.get(i);
					Vector row = new Vector();
					row.add(new Integer(lun.index));
					row.add(lun.getDevPathName());
					row.add(MPIOCreateWizard.stateString(parent, lun.getState()));
					row.add(lun.getDevSize() + "(MB)");
					rows.add(row);
				}
			} catch (Exception ex) {
				// A failure is only printed, and the rows gathered before it are still shown
				// below.
				ex.printStackTrace();
			}
		}
		// A new model is set on each call, so JTable rebuilds its columns from the localized names
		// on every refresh.
		pathTable.setModel(new DefaultTableModel(rows, cols));
	}

	public void setText() {
		mdLab.setText(parent.getProperty("MultiPathStatisticMD"));
		rePaintOnly();
	}
}
