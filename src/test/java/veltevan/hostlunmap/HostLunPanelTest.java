package veltevan.hostlunmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.DummyLun;
import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * A LUN map, a host WWN and a WWN filter on the LUN are added and removed through the host LUN
 * pane the device window opens (and its map dialog), against the stand-in controller.
 */
public class HostLunPanelTest
{
	static MainFrame frame;
	static HostLunPanel pane;

	@BeforeClass
	public static void open() throws Exception
	{
		// a Fibre controller: the seed's iSCSI host ports unread (an iSCSI one maps by IQN, and its
		// MCS group pane takes the channel pane's place)
		java.util.Properties s = standin.controller.ControllerStandIn.loadSettings();
		s.setProperty("page.0.0.hostchannelcount", "2");
		frame = GuiFixture.open(s);
		pane = frame.hostlunpanel;
		GuiFixture.showPane(pane.getRootNode(), pane);
	}

	@AfterClass
	public static void close() throws Exception
	{
		GuiFixture.close();
	}

	static void waitRows(final javax.swing.JTable t, final int n) throws Exception
	{
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return t.getRowCount() == n ? Boolean.TRUE : null;
			}
		});
	}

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
		GuiFixture.clickLater(f.jButton5);
		// the partition is mapped already: the dialog asks before a second map
		final int want = lunRows + 1;
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				java.awt.Window w = GuiFixture.visibleWindow(javax.swing.JDialog.class);
				javax.swing.JOptionPane p = w == null ? null
						: (javax.swing.JOptionPane) GuiFixture.first((java.awt.Container) w, javax.swing.JOptionPane.class);
				if (p != null)
					p.setValue(new Integer(JOptionPane.YES_OPTION));
				return pane.HostLunTable.getRowCount() == want ? Boolean.TRUE : null;
			}
		});
		final int chl = Integer.parseInt((String) pane.HostLunTable.getValueAt(lunRows, 1));
		final int id = Integer.parseInt((String) pane.HostLunTable.getValueAt(lunRows, 2));
		final int lun = Integer.parseInt((String) pane.HostLunTable.getValueAt(lunRows, 3));
		int logChl = frame.getCurrentDevice().realDevice.getChannelObject(chl, 1) == null ? chl
				: frame.getCurrentDevice().realDevice.getChannelObject(chl, 1).getLogicalChannelNumber();
		assertTrue(frame.getCurrentDevice().realDevice.getHostLun(logChl, id, lun).size() > 0);

		// a host WWN
		int wwnRows = pane.WWNTable.getRowCount();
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
				f.jComboBox10.getEditor().setItem("210000E08B000001");
				f.jComboBox10.setSelectedItem("210000E08B000001");
				f.jTextField4.setText("host1");
			}
		});
		GuiFixture.clickLater(f.jButton2);
		waitRows(pane.WWNTable, wwnRows + 1);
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
		if (pane.HostLunTable.getRowCount() > lunRows) {
			GuiFixture.onEdt(new Runnable() {
				public void run()
				{
					pane.HostLunTable.changeSelection(row, 1, false, false);
				}
			});
			GuiFixture.clickLater(pane.jMenuItem2);
			GuiFixture.answer(JOptionPane.YES_OPTION);
		}
		waitRows(pane.HostLunTable, lunRows);
		assertEquals(0, frame.getCurrentDevice().realDevice.getHostLun(logChl, id, lun).size());

		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.WWNTable.changeSelection(pane.WWNTable.getRowCount() - 1, 1, false, false);
				pane.removeWwn_actionPerformed();
			}
		});
		waitRows(pane.WWNTable, wwnRows);
	}
}
