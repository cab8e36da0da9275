package veltevan.logicalDrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * Creating and deleting a logical drive through the pane the device window opens, against the
 * stand-in controller, while the controller's notices rebuild the list; and the pane's own message
 * for an empty size.
 */
public class LdInfoPaneTest
{
	/**
	 * One login serves every test in the class, so each test leaves the drive count as it found
	 * it.
	 */
	static MainFrame frame;
	static LdInfoPane pane;

	@BeforeClass
	public static void open() throws Exception
	{
		frame = GuiFixture.open();
		pane = frame.panLdInfo;
		GuiFixture.showPane(pane.getRootNode(), pane);
	}

	@AfterClass
	public static void close() throws Exception
	{
		GuiFixture.close();
	}

	/**
	 * Opens the create dialog with the first listed drive ticked and the first RAID choice; both
	 * dialog tests start from this.
	 */
	static LdInfoPane.LdDialog openCreateDialog() throws Exception
	{
		GuiFixture.clickLater(pane.butCreate);
		final LdInfoPane.LdDialog dlg = (LdInfoPane.LdDialog) GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return GuiFixture.visibleWindow(LdInfoPane.LdDialog.class);
			}
		});
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// one free drive, NRAID
				dlg.driveModel.setValueAt(Boolean.TRUE, 0, 0);
				dlg.cbxRaid.setSelectedIndex(0);
			}
		});
		return dlg;
	}

	@Test
	public void createdDriveIsListedAndReadBackThenDeleted() throws Exception
	{
		final DummyDevice device = frame.getCurrentDevice();
		final int before = device.LDs.size();
		// the seeded drive, mapped to a host LUN, is selected while the new one is made
		final DummyLD mapped = device.getLd(0x3E01);
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.selectLd(mapped.getIdString());
			}
		});
		final LdInfoPane.LdDialog dlg = openCreateDialog();
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// RAID 0 with the largest stripe size the controller offers for it
				dlg.cbxRaid.setSelectedIndex(dlg.raidCodes.indexOf(new Integer(2)));
				dlg.cbxStripe.setSelectedIndex(dlg.cbxStripe.getItemCount() - 1);
				dlg.txtName.setText("made-in-pane");
			}
		});
		// The list holds exponents: the last value v gives 1 << (v - 1) KB, so v = 8 gives 128 KB.
		int values[] = device.ldStripeSizeList[0].getValueList();
		final String stripeKB = String.valueOf(1 << (values[values.length - 1] - 1));
		assertEquals(stripeKB + " KB", dlg.cbxStripe.getSelectedItem());
		GuiFixture.clickLater(dlg.butOk);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return device.LDs.size() == before + 1 && !dlg.isShowing() ? Boolean.TRUE : null;
			}
		});
		// the controller's notice rebuilds the drives: the mapped one stays selected, keeps its map
		// and its partition is not split
		final DummyLD[] now = new DummyLD[2];
		// An array, so the anonymous Find can hand back both reads.
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				now[0] = device.getLd(mapped.getId());
				now[1] = pane.getSelectedLd();
				// The wait ends when getLd returns a new object for the mapped id, which shows the
				// list was rebuilt.
				return now[0] != mapped ? Boolean.TRUE : null;
			}
		});
		assertSame(now[0], now[1]);
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				// Queued so that this thread can answer the refusal message.
				pane.partPanel.split_actionPerformed(0);
			}
		});
		assertEquals(frame.getProperty("partitionMsg_MappedCannotChange"), GuiFixture.answer(JOptionPane.OK_OPTION));
		DummyLD ld = null;
		for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
			DummyLD row = (DummyLD) device.tabmodLds.getValueAt(i, 0);
			// Column 7 holds the name, column 5 the stripe size in KB and column 1 the index.
			if ("made-in-pane".equals(device.tabmodLds.getValueAt(i, 7))) {
				ld = row;
				assertEquals(stripeKB, device.tabmodLds.getValueAt(i, 5));
				// the Index column reads the controller's index less one: the seeded drive has 1
				assertEquals("1", device.tabmodLds.getValueAt(i, 1));
			}
		}
		assertNotNull(ld);
		final int id = ld.getId();
		// the tree shows it, and a fresh read of the controller has it
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return pane.getRootNode().getChildCount() == device.tabmodLds.getRowCount() ? Boolean.TRUE : null;
			}
		});
		// A fresh read, so getLDObject reflects the controller and not the pane's list.
		device.realDevice.initAllLogicalDrives();
		assertEquals("made-in-pane", device.realDevice.getLDObject(id).getLogicalDriveName());
		assertEquals(stripeKB, String.valueOf(device.realDevice.getLDObject(id).getStripeSize()));

		final String idString = ld.getIdString();
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.selectLd(idString);
			}
		});
		GuiFixture.clickLater(pane.butDelete);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return device.LDs.size() == before ? Boolean.TRUE : null;
			}
		});
		device.realDevice.initAllLogicalDrives();
		assertNull(device.realDevice.getLDObject(id));
	}

	@Test
	public void emptySizeShowsThePanesMessage() throws Exception
	{
		final LdInfoPane.LdDialog dlg = openCreateDialog();
		int before = frame.getCurrentDevice().LDs.size();
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				dlg.txtSize.setText("");
			}
		});
		GuiFixture.clickLater(dlg.butOk);
		// An empty size is refused with the integer-input message; the dialog stays open and no
		// drive is made.
		assertEquals(frame.getProperty("Dialog_mustInput_Integer"), GuiFixture.answer(JOptionPane.OK_OPTION));
		assertTrue(dlg.isShowing());
		assertEquals(before, frame.getCurrentDevice().LDs.size());
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// OK left the dialog open, so it is closed here.
				dlg.dispose();
			}
		});
	}

	@Test
	public void raidLevelsNeedTheirFewestDrives()
	{
		// NRAID and RAID 0 one drive, RAID 1 two, RAID 3 and 5 three, RAID 6 four
		assertEquals(1, LdInfoPane.minDrives(1));
		assertEquals(1, LdInfoPane.minDrives(2));
		assertEquals(2, LdInfoPane.minDrives(3));
		assertEquals(3, LdInfoPane.minDrives(4));
		assertEquals(3, LdInfoPane.minDrives(6));
		assertEquals(4, LdInfoPane.minDrives(7));
	}

	@Test
	public void mappedDriveIsNotDeleted() throws Exception
	{
		final DummyDevice device = frame.getCurrentDevice();
		// the stand-in's seeded logical drive is mapped to a host LUN
		DummyLD mapped = null;
		// Every LUN of every primary id on every host channel is scanned; the last mapped LUN
		// whose drive is known wins.
		for (java.util.Iterator c = device.HCs.values().iterator(); c.hasNext();) {
			veltevan.DummyChannel chl = (veltevan.DummyChannel) c.next();
			for (java.util.Iterator s = chl.pscsiid.values().iterator(); s.hasNext();) {
				veltevan.DummySCSIID id = (veltevan.DummySCSIID) s.next();
				// From lowlun to maxlun, both inclusive.
				for (int l = veltevan.DummySCSIID.lowlun; l <= veltevan.DummySCSIID.maxlun; l++)
					if (id.getLun(l).mapped && device.getLd(id.getLun(l).logicalDriveID) != null)
						mapped = device.getLd(id.getLun(l).logicalDriveID);
			}
		}
		assertNotNull(mapped);
		final String idString = mapped.getIdString();
		int before = device.LDs.size();
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.selectLd(idString);
			}
		});
		GuiFixture.clickLater(pane.butDelete);
		// Two dialogs follow: the confirmation, answered YES, then the refusal.
		String first = GuiFixture.answer(JOptionPane.YES_OPTION);
		// confirmed, then refused by the client's own check before anything is sent
		assertEquals(frame.getProperty("configLdMsg_ConfirmDelete").replaceAll("#LogicalDriveID#", idString), first);
		assertEquals("LD(" + idString + ") has been mapped, so it cannot be deleted.", GuiFixture.answer(JOptionPane.OK_OPTION));
		assertEquals(before, device.LDs.size());
		device.realDevice.initAllLogicalDrives();
		assertNotNull(device.realDevice.getLDObject(mapped.getId()));
	}
}
