package veltevan.logicalDrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * Creating and deleting a logical drive through the pane the device window opens, against the
 * stand-in controller; and the pane's own message for an empty size.
 */
public class LdInfoPaneTest
{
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
		final LdInfoPane.LdDialog dlg = openCreateDialog();
		GuiFixture.clickLater(dlg.butOk);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return device.LDs.size() == before + 1 && !dlg.isShowing() ? Boolean.TRUE : null;
			}
		});
		DummyLD ld = null;
		for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
			DummyLD row = (DummyLD) device.tabmodLds.getValueAt(i, 0);
			if (row.getRaidLv() == 1)
				ld = row;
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
		device.realDevice.initAllLogicalDrives();
		assertNotNull(device.realDevice.getLDObject(id));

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
		assertEquals(frame.getProperty("Dialog_mustInput_Integer"), GuiFixture.answer(JOptionPane.OK_OPTION));
		assertTrue(dlg.isShowing());
		assertEquals(before, frame.getCurrentDevice().LDs.size());
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				dlg.dispose();
			}
		});
	}
}
