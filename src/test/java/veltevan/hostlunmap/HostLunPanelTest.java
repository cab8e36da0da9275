package veltevan.hostlunmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalterix.data.IscsiIQN;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import standin.controller.ControllerStandIn;

import veltevan.DummyLun;
import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * A LUN map, a host WWN and a WWN filter on the LUN are added and removed through the host LUN
 * pane the device window opens (and its map dialog), against the stand-in controller; with an
 * iSCSI host port, an initiator (IQN) is added and edited.
 */
public class HostLunPanelTest
{
	/**
	 * Each test opens the frame and pane itself, since the two tests log in with different
	 * settings; close() shuts them after every test.
	 */
	static MainFrame frame;
	static HostLunPanel pane;

	/** Logs in to a stand-in with its Fibre host ports only, or (iscsi) its iSCSI host ports too. */
	static void open(boolean iscsi) throws Exception
	{
		// a Fibre controller leaves the seed's iSCSI host ports unread (an iSCSI one maps by IQN)
		Properties s = ControllerStandIn.loadSettings();
		// Only the Fibre run changes the loaded settings; the iSCSI run uses them as loaded.
		if (!iscsi)
			s.setProperty("page.0.0.hostchannelcount", "2");
		frame = GuiFixture.open(s);
		pane = frame.hostlunpanel;
		GuiFixture.showPane(pane.getRootNode(), pane);
	}

	@After
	public void close() throws Exception
	{
		GuiFixture.close();
	}

	/**
	 * Waits until table t has exactly n rows; a count that passes n does not end the wait.
	 */
	static void waitRows(final javax.swing.JTable t, final int n) throws Exception
	{
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return t.getRowCount() == n ? Boolean.TRUE : null;
			}
		});
	}

	/**
	 * Waits until the map frame is on screen; the add actions and menu items used here all open
	 * this same frame.
	 */
	static void waitFrame() throws Exception
	{
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return pane.lunframe.isShowing() ? Boolean.TRUE : null;
			}
		});
	}

	@Test
	public void lunMapAndWwnFilterAreAddedAndRemoved() throws Exception
	{
		open(false);
		final LunMapFrame f = pane.lunframe;
		int lunRows = pane.HostLunTable.getRowCount();

		// map partition 0 of the first logical drive on LUN 1 of the first primary id
		GuiFixture.clickLater(pane.jMenuItem1);
		waitFrame();
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				f.ldlabelpanel.listLd.setSelectedIndex(0);
				f.partitionpanel.setPartition(f.ldlabelpanel.listLd.getSelectedValue());
				f.partitionpanel.setSelectedIndex(0);
				f.jComboBox11.setSelectedIndex(1);
			}
		});
		// The click is queued first, then answer presses YES and returns the dialog's message.
		GuiFixture.clickLater(f.jButton5);
		// the partition is mapped already: the dialog asks before a second map
		assertEquals(frame.getProperty("hostLunMap_Warning_doingReMap"), GuiFixture.answer(JOptionPane.YES_OPTION));
		// The new map is appended, so its row is at index lunRows.
		waitRows(pane.HostLunTable, lunRows + 1);
		// Columns 1 to 3 of that row hold the channel, id and LUN as strings.
		final int chl = Integer.parseInt((String) pane.HostLunTable.getValueAt(lunRows, 1));
		final int id = Integer.parseInt((String) pane.HostLunTable.getValueAt(lunRows, 2));
		final int lun = Integer.parseInt((String) pane.HostLunTable.getValueAt(lunRows, 3));
		// The controller is asked by logical channel: the channel object's logical number when
		// getChannelObject(chl, 1) finds one, otherwise chl itself.
		int logChl = frame.getCurrentDevice().realDevice.getChannelObject(chl, 1) == null ? chl
				: frame.getCurrentDevice().realDevice.getChannelObject(chl, 1).getLogicalChannelNumber();
		assertTrue(frame.getCurrentDevice().realDevice.getHostLun(logChl, id, lun).size() > 0);

		// a host WWN
		int wwnRows = pane.WWNTable.getRowCount();
		// Queued rather than awaited, so the test thread goes on to wait for the frame.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				pane.addWwn_actionPerformed();
			}
		});
		waitFrame();
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// The value is set both in the combo box's editor and as its selection, so either
				// read of it yields the WWN.
				f.jComboBox10.getEditor().setItem("210000E08B000001");
				f.jComboBox10.setSelectedItem("210000E08B000001");
				f.jTextField4.setText("host1");
			}
		});
		GuiFixture.clickLater(f.jButton2);
		waitRows(pane.WWNTable, wwnRows + 1);
		// WNs is rebuilt here, so its size counts the WWN just added.
		frame.getCurrentDevice().initWWNLabel();
		assertEquals(wwnRows + 1, frame.getCurrentDevice().WNs.size());

		// a filter on the new LUN for that WWN
		final int row = lunRows;
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.HostLunTable.changeSelection(row, 1, false, false);
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				pane.addFilter_actionPerformed();
			}
		});
		waitFrame();
		// jButton3 is clicked only once jComboBox1 is showing and has an item in it.
		GuiFixture.clickLater(f.jButton6);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return f.jComboBox1.isShowing() && f.jComboBox1.getItemCount() > 0 ? Boolean.TRUE : null;
			}
		});
		GuiFixture.clickLater(f.jButton3);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return pane.FilterTable.getRowCount() == 1 ? Boolean.TRUE : null;
			}
		});
		// Column 0 holds the map's DummyLun, whose Filters must hold exactly the one filter.
		DummyLun mapped = (DummyLun) pane.HostLunTable.getValueAt(row, 0);
		assertEquals(1, mapped.Filters.size());

		// remove the filter, the map and the WWN
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.FilterTable.changeSelection(0, 1, false, false);
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				pane.removeFilter_actionPerformed();
			}
		});
		GuiFixture.answer(JOptionPane.YES_OPTION);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return pane.FilterTable.getRowCount() == 0 ? Boolean.TRUE : null;
			}
		});
		// the map stays without its filter; then it is removed
		assertEquals(lunRows + 1, pane.HostLunTable.getRowCount());
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.HostLunTable.changeSelection(row, 1, false, false);
			}
		});
		GuiFixture.clickLater(pane.jMenuItem2);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		waitRows(pane.HostLunTable, lunRows);
		// The map is gone from the controller as well as from the table.
		assertEquals(0, frame.getCurrentDevice().realDevice.getHostLun(logChl, id, lun).size());

		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// The WWN added above is taken to be the last row.
				pane.WWNTable.changeSelection(pane.WWNTable.getRowCount() - 1, 1, false, false);
				pane.removeWwn_actionPerformed();
			}
		});
		waitRows(pane.WWNTable, wwnRows);
	}

	/** Right-clicks a row of the initiator table and clicks the menu item of that text. */
	static void menu(final int row, final String text) throws Exception
	{
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// The press lands 5 pixels inside the cell in column 1 and is marked as a popup
				// trigger.
				java.awt.Rectangle r = pane.WWNTable.getCellRect(row, 1, true);
				pane.WWNTable.dispatchEvent(new MouseEvent(pane.WWNTable, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		JMenuItem item = (JMenuItem) GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				// The popup can sit in a window of its own, so every showing window is searched.
				Window[] all = Window.getWindows();
				for (int i = 0; i < all.length; i++) {
					JPopupMenu m = all[i].isShowing() ? (JPopupMenu) GuiFixture.first(all[i], JPopupMenu.class) : null;
					for (int c = 0; m != null && c < m.getComponentCount(); c++)
						if (m.getComponent(c) instanceof JMenuItem && text.equals(((JMenuItem) m.getComponent(c)).getText()))
							return m.getComponent(c);
				}
				return null;
			}
		});
		GuiFixture.clickLater(item);
		// Only items that open the map frame suit this helper, as it always waits for that frame.
		waitFrame();
	}

	/** The alias of the controller's initiator entry with this IQN, read again from the controller. */
	static String aliasOnController(String iqn) throws Exception
	{
		// The initiators are read from the controller again first, so the list shows the last
		// apply; the result is null when no entry has the IQN.
		frame.getCurrentDevice().realDevice.getAllISCSIHostAttribute();
		ArrayList list = frame.getCurrentDevice().realDevice.dataManager.getEIObjects(30);
		for (int i = 0; i < list.size(); i++)
			if (iqn.equals(((IscsiIQN) list.get(i)).getHostIQN()))
				return ((IscsiIQN) list.get(i)).getAliasName();
		return null;
	}

	@Test
	public void iqnIsAddedAndEdited() throws Exception
	{
		open(true);
		final LunMapFrame f = pane.lunframe;
		// the seeded initiator is listed
		waitRows(pane.WWNTable, 1);
		// Column 1 shows the alias and column 2 the IQN.
		assertEquals("host1", pane.WWNTable.getValueAt(0, 1));

		final String iqn = "iqn.2026-12.standin.host:added";
		menu(0, frame.getProperty("hostLunMapMenu_AddIQN"));
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				f.cboxHostIQN.setSelectedItem(iqn);
				f.txtAliasName.setText("added");
			}
		});
		GuiFixture.clickLater(f.butIQNApply);
		// The success message is the property text with a full stop added.
		assertEquals(frame.getProperty("hostLunMapCreateIQN_MessageOk") + ".", GuiFixture.answer(JOptionPane.OK_OPTION));
		// The added initiator is listed after the seeded one, at row 1.
		waitRows(pane.WWNTable, 2);
		assertEquals(iqn, pane.WWNTable.getValueAt(1, 2));
		assertEquals("added", aliasOnController(iqn));

		// the seeded initiator is edited
		final String seeded = (String) pane.WWNTable.getValueAt(0, 2);
		// The seeded IQN is kept before editing, so its controller entry can still be found once
		// the alias changes.
		menu(0, frame.getProperty("hostLunMapMenu_EditIQN"));
		// The edit form opens filled with the entry's current alias.
		assertEquals("host1", f.txtAliasName.getText());
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				f.txtAliasName.setText("edited");
			}
		});
		GuiFixture.clickLater(f.butIQNApply);
		assertEquals(frame.getProperty("hostLunMapEditIQN_MessageOk") + ".", GuiFixture.answer(JOptionPane.OK_OPTION));
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return "edited".equals(pane.WWNTable.getValueAt(0, 1)) ? Boolean.TRUE : null;
			}
		});
		assertEquals(2, pane.WWNTable.getRowCount());
		assertEquals("edited", aliasOnController(seeded));
	}
}
