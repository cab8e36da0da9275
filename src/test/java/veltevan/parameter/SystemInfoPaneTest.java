package veltevan.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * The system information pane the device window opens shows the stand-in controller's cache
 * size and serial number; the iSCSI host ports show their link.
 */
public class SystemInfoPaneTest
{
	static MainFrame frame;

	@BeforeClass
	public static void open() throws Exception
	{
		frame = GuiFixture.open();
	}

	@AfterClass
	public static void close() throws Exception
	{
		GuiFixture.close();
	}

	@Test
	public void showsTheControllersCacheAndSerial() throws Exception
	{
		final SystemInfoPane pane = frame.sysInfoPane;
		GuiFixture.showPane(pane.getRootNode(), pane);
		// The table fills in after the pane shows, so wait for at least two rows.
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return pane.tableModel.getRowCount() >= 2 ? Boolean.TRUE : null;
			}
		});
		StringBuffer all = new StringBuffer();
		// Column 0 is skipped; cells are joined with '|' so a whole cell such as "|1.03|" can be
		// matched.
		for (int i = 0; i < pane.tableModel.getRowCount(); i++)
			for (int j = 1; j < pane.tableModel.getColumnCount(); j++)
				all.append(pane.tableModel.getValueAt(i, j)).append('|');
		String cache = frame.getCurrentDevice().realDevice.getCachesize() + "MB";
		// Both sides are upper-cased hex, so a serial of 0xab12 is found as "AB12".
		String serial = Integer.toHexString(frame.getCurrentDevice().realDevice.getSerialNum()).toUpperCase();
		assertTrue(all.toString(), all.indexOf(cache) >= 0);
		assertTrue(all.toString(), all.toString().toUpperCase().indexOf(serial) >= 0);
		assertTrue(all.toString(), all.indexOf("|1.03|") >= 0); // the seed's boot record version
		// the redundant partner's serial number (the Slot B row)
		String partner = Long.toHexString(Long.decode(standin.controller.ControllerStandIn.loadSettings()
				.getProperty("partner.uid")).longValue()).toUpperCase();
		assertTrue(all.toString(), all.toString().toUpperCase().indexOf("(0X" + partner + ")") >= 0);
		// a sensor row's icon column holds its unit, shown without text (no "...")
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				int sensors = 0;
				for (int i = 0; i < pane.tableModel.getRowCount(); i++)
					if (pane.tableModel.getValueAt(i, 0) != null) {
						sensors++;
						// The unit is drawn without text, so a narrow column never shows an
						// ellipsis.
						assertEquals("", ((JLabel) pane.jTable1.prepareRenderer(pane.jTable1.getCellRenderer(i, 0), i, 0)).getText());
					}
				assertTrue(sensors > 0);
			}
		});
		// write-back set and in effect (the battery is charged): no forced write-through note
		assertTrue(all.toString(), all.indexOf(frame.getProperty("AppendForcedWT")) < 0);
	}

	/** The pane's polling rewrites the cache row's note when write-back stops being in effect and again when it resumes. */
	@Test
	public void pollingFollowsTheForcedWriteThroughNote() throws Exception
	{
		final SystemInfoPane pane = frame.sysInfoPane;
		GuiFixture.showPane(pane.getRootNode(), pane);
		waitForNote(0x0001, frame.getProperty("AppendForcedWT")); // write-back set, the battery not charged
		// Run after the first wait, so the note must both appear and then clear; with this mode
		// write-back is in effect again.
		waitForNote(0x1001, "");
	}

	static void waitForNote(long mode, final String note) throws Exception
	{
		GuiFixture.standIn.controller.page(3, 1).set("Mode", mode);
		frame.getCurrentDevice().realDevice.getPage31().refreshData();
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				// Row 0, column 3 is the cache row's note.
				return note.equals(frame.sysInfoPane.tableModel.getValueAt(0, 3)) ? Boolean.TRUE : null;
			}
		});
	}

	@Test
	public void iscsiHostPortsShowTheirLink() throws Exception
	{
		int iscsi = 0;
		for (Object o : frame.getCurrentDevice().HCs.values()) {
			DummyChannel ch = (DummyChannel) o;
			if (ch.getChannelType() == DummyChannel.TYPE_iSCSI) {
				iscsi++;
				assertEquals("Negotiated to 1Gb/sec, Full Duplex", ch.getSyncTransferClockString());
			}
		}
		assertEquals(2, iscsi);
	}
}
