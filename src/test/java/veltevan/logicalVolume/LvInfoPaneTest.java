package veltevan.logicalVolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.DummyDevice;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * A logical volume made from a free logical drive through the pane the device window opens, then
 * a partition cut from it; both are shown and read back from the stand-in controller, and the volume
 * stays selected when a notice rebuilds the lists.
 */
public class LvInfoPaneTest
{
	static MainFrame frame;
	static LvInfoPane pane;

	@BeforeClass
	public static void open() throws Exception
	{
		frame = GuiFixture.open();
		pane = frame.lvPane1;
		GuiFixture.showPane(pane.getRootNode(), pane);
	}

	@AfterClass
	public static void close() throws Exception
	{
		GuiFixture.close();
	}

	@Test
	public void volumeAndPartitionAreMadeAndShown() throws Exception
	{
		final DummyDevice device = frame.getCurrentDevice();
		final int before = device.LVs.size();
		// a free logical drive for the volume (the seeded one is mapped)
		ArrayList one = new ArrayList();
		// The first free physical drive, used at its full size.
		one.add(frame.getAvailableNonLdDisk().get(0));
		DummyDrive d = (DummyDrive) one.get(0);
		// Constructing the DummyLD makes the drive on the device, just as the second one is made
		// further down; it becomes the free drive the create dialog lists.
		final DummyLD ld = new DummyLD(0, 1, 0, 0, (int) d.size, d.size, "", 0, one, 0, 4, 1, 0, device, false);
		GuiFixture.clickLater(pane.butCreate);
		final LvInfoPane.CreateLvDialog dlg = (LvInfoPane.CreateLvDialog) GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return GuiFixture.visibleWindow(LvInfoPane.CreateLvDialog.class);
			}
		});
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// named as the other lists of logical drives name them
				JLabel shown = (JLabel) dlg.listLd.getCellRenderer().getListCellRendererComponent(dlg.listLd, ld, 0, false, false);
				assertEquals(frame.getProperty("IdLabel") + ": " + ld.getIdString() + ", " + ld.getRaidLvString() + ", " + frame.getProperty("SizeLabel") + ": "
						+ ld.getSize() + frame.getProperty("SizeUnitLabel_MB"), shown.getText());
				dlg.listLd.setSelectedValue(ld, false);
				dlg.cbxPolicy.setSelectedIndex(2); // write-back
			}
		});
		GuiFixture.clickLater(dlg.butOk);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				// Both the device's volume list and the tree must hold the new volume before it is
				// read.
				return device.LVs.size() == before + 1 && pane.getRootNode().getChildCount() == before + 1 ? Boolean.TRUE : null;
			}
		});
		// The new volume is the last row of tabmodLvs.
		final DummyLV lv = (DummyLV) device.tabmodLvs.getValueAt(device.tabmodLvs.getRowCount() - 1, 0);
		assertEquals("0", device.tabmodLvs.getValueAt(device.tabmodLvs.getRowCount() - 1, 1)); // its index, counting from 0
		device.realDevice.initAllLogicalDrives();
		assertNotNull(lv.getRealLV());
		// write-back as the controller reads it back (code 3), and after System > Refresh
		device.realDevice.initAllLogicalVolumes();
		assertEquals(3, device.realDevice.getLVObject(lv.getId()).getWritePolicy());
		frame.refresh();
		// the creation's data-update notices rebuild the lists on their own thread: wait for it there
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				DummyLV v = device.getLv(lv.getIdString());
				// In the pane, the write-back chosen above is policy index 2, while the controller
				// reports code 3.
				return device.LVs.size() == before + 1 && v != null && v.getPolicy() == 2 ? Boolean.TRUE : null;
			}
		});

		// selected and split in one event (one partition, split in two)
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				pane.selectLv(lv.getIdString());
				// Selection and split run in one queued event, so no rebuild can come between
				// them.
				pane.partPanel.split_actionPerformed(0);
			}
		});
		// The first partition gets 1000; the rest of the volume forms the second.
		GuiFixture.answerInput("1000");
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return pane.partPanel.tabPartition.getRowCount() == 2 ? Boolean.TRUE : null;
			}
		});
		assertEquals("1000", pane.partPanel.tabPartition.getValueAt(0, 1));
		// the controller holds the two partitions
		assertEquals(2, device.realDevice.getPartitionAllList(lv.getId()).size());

		// a logical drive made meanwhile: its notice rebuilds the lists, the volume stays selected
		final Object[] now = new Object[4];
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// The volume object from before the new drive is taken on the EDT, so the
				// rebuild's replacement can be told apart from it.
				now[3] = device.getLv(lv.getIdString());
			}
		});
		ArrayList two = new ArrayList();
		two.add(d = (DummyDrive) frame.getAvailableNonLdDisk().get(0));
		new DummyLD(0, 1, 0, 0, (int) d.size, d.size, "", 0, two, 0, 4, 1, 0, device, false);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				now[0] = device.getLv(lv.getIdString());
				now[1] = pane.getSelectedLv();
				now[2] = new Integer(pane.partPanel.tabPartition.getRowCount());
				return now[0] != now[3] ? Boolean.TRUE : null;
			}
		});
		assertSame(now[0], now[1]);
		// The rebuild keeps both partitions in the table.
		assertEquals(new Integer(2), now[2]);
	}
}
