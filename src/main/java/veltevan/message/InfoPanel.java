/*
 * Shows configuration data as a two-column parameter/value table inside a scroll pane, with a
 * right-click popup that saves the table to a file. The constructor builds the table from an
 * InfomationList model, colours it from MainFrame's static colours, and then disables it. The
 * popup's single item asks for a file name and writes the model's outputAsByteArray bytes to that
 * file.
 */
package veltevan.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import veltevan.MainFrame;

import tool.Tool;

public class InfoPanel extends JScrollPane {
	JTable jTable1;
	MainFrame parent;
	JTableHeader tabHeadInfo;
	InfomationList cfgInfoList;

	public InfoPanel(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
			// This runs only when jbInit returned without throwing; disabling the table stops cell
			// selection and editing.
			jTable1.setEnabled(false);
		} catch (Exception ex) {
			// A failure in jbInit is logged and printed but not rethrown, so the panel can end up
			// without a table.
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		// Column headers are localized text from the parent's properties. InfomationList also
		// reads the parent's current device, so the parent must have one set before this panel is
		// built.
		String[] colName = { parent.getProperty("InfoPaneColumnPara"),
				parent.getProperty("InfoPaneColumnValue") };
		cfgInfoList = new InfomationList(parent, colName);
		jTable1 = new JTable(cfgInfoList.tableModel);

		jTable1.setSelectionBackground(MainFrame.selectedBackground);
		jTable1.setSelectionForeground(MainFrame.selectedForeground);
		jTable1.setBackground(MainFrame.tableRowBackground);
		jTable1.setForeground(MainFrame.tableRowForeground);

		jTable1.addMouseListener(new InfoPanel_jTable1_mouseAdapter(this));
		getViewport().setBackground(MainFrame.mainBackground);
		getViewport().add(jTable1);
		tabHeadInfo = jTable1.getTableHeader();
		tabHeadInfo.setBackground(MainFrame.tableHeaderBackground);
		tabHeadInfo.setForeground(MainFrame.tableHeaderForeground);
	}

	void jTable1_mouseClicked(MouseEvent e) {
		if (e.isPopupTrigger() || e.getButton() == 3)
			maybeShowPopup(e);
	}

	void jTable1_mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger() || e.getButton() == 3)
			maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {

		// The right-button test is repeated here. A new popup and menu item are built on every
		// call, so no menu state is kept between clicks.
		if (e.getButton() == 3 || e.isPopupTrigger()) {
			JPopupMenu popup = new JPopupMenu();
			JMenuItem output = new JMenuItem(parent
					.getProperty("InfoPaneMnuCfgToFile"));
			output.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The chooser opens in the working directory. Cancelling or closing it skips
					// the export entirely.
					JFileChooser fc = new JFileChooser(".");
					int rc = fc.showSaveDialog(parent);
					if (rc == JFileChooser.APPROVE_OPTION) {
						File f = fc.getSelectedFile();
						try {
							// The export overwrites an existing file without asking, and any
							// IOException is reported to the user in an error dialog.
							BufferedOutputStream out = new BufferedOutputStream(
									new FileOutputStream(f));
							out
									.write(cfgInfoList.tableModel
											.outputAsByteArray());
							out.close();
						} catch (IOException ioe) {
							Tool.printDebugMsg(ioe);
							JOptionPane.showMessageDialog(parent, ioe.toString(),
									parent.getProperty("InfoPaneMnuCfgToFile"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			});
			popup.add(output);
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

}
