/*
 * A Swing panel that shows the current device's SAS list in a scrolling JList, in single-selection
 * mode by default. refresh binds the list to parent.getCurrentDevice().lstmodSASlList and must be
 * called again when the current device changes. Selection changes come back through the listener
 * adapter to list_valueChanged, which records listSelectedIdx. The accessors expect a
 * DefaultListModel whose elements are DummySAS.
 */
package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.snapshot.DataServicePane;

import tool.Tool;

public class SasListViewPane extends JPanel {
	MainFrame parent;
	DataServicePane dataServicePane;
	BorderLayout bdlayMain = new BorderLayout();
	public JScrollPane scrollpanMain = new JScrollPane();
	JList list;

	public SasListViewPane(MainFrame parent,
			DataServicePane dataServicePane) {
		this.parent = parent;
		this.dataServicePane = dataServicePane;
		try {
			jbInit();
			// refresh needs a current device; any exception here is logged, and the panel is left
			// without a list view.
			refresh();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
            e.printStackTrace();
		}

	}

	private void jbInit() throws Exception {

		this.setLayout(bdlayMain);
		this.setBackground(MainFrame.mainBackground);

		this.setMinimumSize(new Dimension(300, 240));
		this.setPreferredSize(new Dimension(300, 240));

		list = new JList();
		list.setBackground(MainFrame.secondBackground);
		list.setSelectionForeground(MainFrame.listSelectedForeground);
		list
				.addListSelectionListener(new SasListViewPane_list_listSelectionAdapter(
						this));

		scrollpanMain.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollpanMain.getViewport().setBackground(MainFrame.mainBackground);
		scrollpanMain.setAutoscrolls(true);
		scrollpanMain.setMinimumSize(new Dimension(300, 240));
		scrollpanMain.setPreferredSize(new Dimension(300, 240));

		this.add(scrollpanMain, BorderLayout.CENTER);

		setEnableMultipleSelect(false);

		this.validate();
		this.repaint();
	}

	public void refresh() {
		this.list.setModel(parent.getCurrentDevice().lstmodSASlList);
		// The list becomes the viewport's view only here, so it appears only after the first
		// successful refresh.
		scrollpanMain.getViewport().setView(list);
		this.validate();
		this.repaint();
	}

	/**
	 * Returns the selected SAS. An idx of -1 clears the selection and returns null. An
	 * out-of-range idx returns null and leaves the selection unchanged; with 3 entries, idx 3 does
	 * this.
	 */
	public DummySAS setSelectedIndex(int idx) {
		if (idx < -1 || idx >= list.getModel().getSize())
			return null;
		list.setSelectedIndex(idx);
		if (idx == -1)
			return null;
		return (DummySAS) ((DefaultListModel) list.getModel()).get(idx);
	}

	public void setEnableMultipleSelect(boolean enable) {
		if (enable)
			list.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		else
			list
					.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
	}

	public void addCellRenderer(ListCellRenderer cellRenderer) {
		list.setCellRenderer(cellRenderer);
	}

	MouseInputAdapter ada;

	/**
	 * Removes the listener registered by the previous call first, so this method keeps at most one
	 * mouse listener on the list.
	 */
	public void addMouseListenerOnSASList(MouseInputAdapter ada) {
		if (this.ada != null)
			list.removeMouseListener(this.ada);
		this.ada = ada;
		list.addMouseListener(ada);
	}

	public int listSelectedIdx = -1;

	/**
	 * Stores the new selected index, which is -1 when the selection is cleared.
	 */
	void list_valueChanged(ListSelectionEvent e) {
		listSelectedIdx = list.getSelectedIndex();
		list.getSelectedIndex();
	}

	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public DefaultListModel getListModel() {
		return (DefaultListModel) list.getModel();
	}

	/**
	 * With nothing selected the index is -1, and DefaultListModel.get throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public DummySAS getSelectedSas() {
		return (DummySAS) getListModel().get(getSelectedIndex());
	}

	public Color getSelectionBackground() {
		return list.getSelectionBackground();
	}

	public Color getSelectionForeground() {
		return list.getSelectionForeground();
	}

	public Color getUnselectionBackground() {
		return list.getBackground();
	}

	public Color getUnselectionForeground() {
		return list.getForeground();
	}

}
