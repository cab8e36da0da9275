package veltevan.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.controller.ControllerStandIn;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;
import veltevan.view.FrontViewPane;

/**
 * A free drive is made a global spare through the drive pane's spare wizard, and a drive is
 * identified and read/write tested, against the stand-in controller.
 */
public class DrivePaneTest
{
	static MainFrame frame;
	static DrivePane pane;

	@BeforeClass
	public static void open() throws Exception
	{
		frame = GuiFixture.open();
		pane = frame.drivePane;
		// showPane returns only once the pane is showing and the loading dialog is hidden, so
		// every test can use the pane's tables at once.
		GuiFixture.showPane(pane.getRootNode(), pane);
	}

	@AfterClass
	public static void close() throws Exception
	{
		GuiFixture.close();
	}

	@Test
	public void freeDriveBecomesGlobalSpare() throws Exception
	{
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.jTabbedPane1.setSelectedIndex(1);
			}
		});
		final DummyDrive[] d = new DummyDrive[1];
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// Column 0 of each row holds the DummyDrive itself; the first drive in good status
				// is chosen, and the break keeps any later one from replacing it.
				for (int i = 0; i < pane.tabSpare.model.getRowCount(); i++) {
					DummyDrive r = (DummyDrive) pane.tabSpare.model.getValueAt(i, 0);
					if (r.status == DummyDrive.STATUS_GOOD) {
						d[0] = r;
						pane.tabSpare.table.changeSelection(i, 1, false, false);
						break;
					}
				}
			}
		});
		assertNotNull(d[0]);
		// Uses click rather than clickLater, so the wizard's next page, with its logical drive
		// list, is built before the renderer is read below.
		GuiFixture.click(pane.spareNextBut);
		// the local spare's logical drives are named as the other lists of logical drives name them
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				DummyLD ld = (DummyLD) pane.cbxSpareLd.getItemAt(0);
				// The combo's own renderer draws item 0 into a throwaway JList, so the label text
				// is what the user sees, for example "IdLabel: <id>, <raid>, SizeLabel:
				// <size>SizeUnitLabel_MB".
				JLabel shown = (JLabel) pane.cbxSpareLd.getRenderer().getListCellRendererComponent(new JList(), ld, 0, false, false);
				assertEquals(frame.getProperty("IdLabel") + ": " + ld.getIdString() + ", " + ld.getRaidLvString() + ", "
						+ frame.getProperty("SizeLabel") + ": " + ld.getSize() + frame.getProperty("SizeUnitLabel_MB"), shown.getText());
			}
		});
		GuiFixture.click(pane.rbGlobalSpare);
		GuiFixture.click(pane.spareFinBut);
		// Checked straight after the finish click, which runs on the event thread and returns once
		// the pane has updated the DummyDrive.
		assertEquals(DummyDrive.STATUS_SPARE, d[0].status);
		// a fresh read of the controller has it as a spare
		frame.getCurrentDevice().realDevice.initAllDisks();
		jalterix.data.Disk disk = d[0].getRealDrive();
		assertEquals(9, frame.getCurrentDevice().realDevice
				.getDiskObject(disk.getLogicalChannelNumber(), disk.getScsiID()).getDriveStatus());
	}

	/** Selects the drive of this slot in the spare wizard's table; null when it is not listed. */
	static DummyDrive spareRow(final int slot) throws Exception
	{
		final DummyDrive[] d = new DummyDrive[1];
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.jTabbedPane1.setSelectedIndex(1);
				for (int i = 0; i < pane.tabSpare.model.getRowCount(); i++)
					if (((DummyDrive) pane.tabSpare.model.getValueAt(i, 0)).slot == slot) {
						d[0] = (DummyDrive) pane.tabSpare.model.getValueAt(i, 0);
						pane.tabSpare.table.changeSelection(i, 1, false, false);
					}
			}
		});
		return d[0];
	}

	/**
	 * A local spare of the seeded logical drive is listed as a spare and deleted in the wizard; the
	 * logical drive counts it while it is held.
	 */
	@Test
	public void localSpareIsListedAndDeleted() throws Exception
	{
		final DummyDrive d = spareRow(5);
		GuiFixture.click(pane.spareNextBut);
		GuiFixture.click(pane.rbLocalSpare);
		GuiFixture.click(pane.spareFinBut);
		// The local spare is bound to the seeded logical drive, whose ID is 0x3E01.
		assertEquals(0x3E01, d.logicalDriveID);
		assertEquals(DummyDrive.STATUS_SPARE, d.status);
		// The spare list holds the same DummyDrive after the wizard ends, and selecting it again
		// makes the delete button act on that drive.
		assertSame(d, spareRow(5));
		// The logical drive's spare count is updated later than the drive itself, so it is polled
		// instead of asserted.
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return frame.getCurrentDevice().getLd(0x3E01).spareCount == 1 ? Boolean.TRUE : null;
			}
		});
		GuiFixture.clickLater(pane.spareDeleteBut);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				// The drive's status, its logical drive ID and the logical drive's spare count
				// must all be back to their values before the spare was made.
				return d.status == DummyDrive.STATUS_GOOD && d.logicalDriveID == 0
						&& frame.getCurrentDevice().getLd(0x3E01).spareCount == 0 ? Boolean.TRUE : null;
			}
		});
	}

	@Test
	public void cloneRunsOnTheOfferedSpare() throws Exception
	{
		final DummyDrive[] target = new DummyDrive[1];
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.jTabbedPane1.setSelectedIndex(2);
				pane.tabCloneSource.table.changeSelection(0, 1, false, false);
			}
		});
		GuiFixture.click(pane.cloneNextBut);
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// Exactly one drive is offered as the clone target for the first source row.
				assertEquals(1, pane.tabCloneTarget.model.getRowCount());
				target[0] = (DummyDrive) pane.tabCloneTarget.model.getValueAt(0, 0);
				pane.tabCloneTarget.table.changeSelection(0, 1, false, false);
			}
		});
		GuiFixture.click(pane.rbClonePerpetual);
		GuiFixture.click(pane.cloneFinBut);
		// the controller clones onto the drive chosen (status 17 cloning)
		frame.getCurrentDevice().realDevice.initAllDisks();
		jalterix.data.Disk disk = target[0].getRealDrive();
		assertEquals(17, frame.getCurrentDevice().realDevice
				.getDiskObject(disk.getLogicalChannelNumber(), disk.getScsiID()).getDriveStatus());
	}

	@Test
	public void identifyFlashesTheSelectedDrive() throws Exception
	{
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.jTabbedPane1.setSelectedIndex(0);
				pane.tabUtility.table.changeSelection(0, 1, false, false);
			}
		});
		GuiFixture.clickLater(pane.butIdentify);
		String text = GuiFixture.answer(JOptionPane.OK_OPTION);
		// The expected message is the identify text, the slot label and the selected drive's slot
		// number, each separated by one space.
		assertEquals(frame.getProperty("driveMsg_Identify") + " " + frame.getProperty("DriveInfor_Slot") + " "
				+ pane.tabUtility.getSelectedDrive().slot, text);
	}

	@Test
	public void finishedReadWriteTestLeavesTheDrivesStatus() throws Exception
	{
		final int[] row = new int[1];
		final String[] good = new String[1];
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.jTabbedPane1.setSelectedIndex(0);
				for (int i = 0; i < pane.tabUtility.model.getRowCount(); i++) {
					DummyDrive r = (DummyDrive) pane.tabUtility.model.getValueAt(i, 0);
					// Only a free drive in good status is tested; the text in column 5 is kept to
					// see it change and then come back.
					if (r.status == DummyDrive.STATUS_GOOD && r.logicalDriveID == 0) {
						row[0] = i;
						good[0] = (String) pane.tabUtility.model.getValueAt(i, 5);
						pane.tabUtility.table.changeSelection(i, 1, false, false);
						break;
					}
				}
			}
		});
		GuiFixture.clickLater(pane.butRWTestDevice);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				// The first wait ends once column 5 shows something other than the kept text, that
				// is, once the test is running.
				return !good[0].equals(pane.tabUtility.model.getValueAt(row[0], 5)) ? Boolean.TRUE : null;
			}
		});
		// the stand-in ends the test at a command after its time; its drive notice redraws the row
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				try {
					frame.getCurrentDevice().realDevice.getPage51().refreshData();
				} catch (Exception e) {
				}
				return good[0].equals(pane.tabUtility.model.getValueAt(row[0], 5)) ? Boolean.TRUE : null;
			}
		});
	}

	@Test
	public void memberDriveIsNotFormatted() throws Exception
	{
		final DummyDrive[] d = new DummyDrive[1];
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.jTabbedPane1.setSelectedIndex(0);
				for (int i = 0; i < pane.tabUtility.model.getRowCount(); i++) {
					DummyDrive r = (DummyDrive) pane.tabUtility.model.getValueAt(i, 0);
					// The first drive that belongs to a logical drive is picked, so formatting
					// must be refused for it.
					if (r.logicalDriveID != 0) {
						d[0] = r;
						pane.tabUtility.table.changeSelection(i, 1, false, false);
						break;
					}
				}
			}
		});
		assertNotNull(d[0]);
		GuiFixture.clickLater(pane.lowLevelFormatBut);
		assertEquals(frame.getProperty("driveMsg_NotFreeDrive"), GuiFixture.answer(JOptionPane.OK_OPTION));
		// The refusal leaves the drive's status untouched.
		assertEquals(DummyDrive.STATUS_GOOD, d[0].status);
	}

	/** A cloned drive names its source's slot, also with an empty slot before the source. */
	@Test
	public void clonedDriveNamesItsSourceSlot() throws Exception
	{
		Properties s = ControllerStandIn.loadSettings();
		// The pattern matches "disk.2" and "disk.2.<anything>" but not "disk.20", so only the
		// second disk is removed and an empty slot is left before the source.
		for (Iterator i = s.keySet().iterator(); i.hasNext();)
			if (((String) i.next()).matches("disk\\.2(\\..*)?"))
				i.remove();
		// Disk 6 is marked cloned from the drive at channel 1, ID 0, which the expected status
		// string below names as slot 5.
		s.setProperty("disk.6.DriveStatus", "18");
		s.setProperty("disk.6.LogicalDriveChannelnumberofdrivebeingcloned", "1");
		s.setProperty("disk.6.SCSIIDofdrivebeingcloned", "0");
		GuiFixture.close();
		frame = GuiFixture.open(s);
		try {
			// The device's drive map is read with the key 6.
			DummyDrive d = (DummyDrive) frame.getCurrentDevice().drives.get(new Integer(6));
			assertEquals(frame.getProperty("DriveStatus_Cloned") + "(" + frame.getProperty("DriveStatus_ClonedSourceSlot") + ":5)",
					d.getStatusString());
		} finally {
			GuiFixture.close();
			// open() also shows the drive pane again, which later tests rely on.
			open();
		}
	}

	/**
	 * Two one-bay JBODs of an undefined model (16 cells, 15 of them no slot): the bay of the
	 * second holds the drive that follows the first's.
	 */
	@Test
	public void secondJbodShowsTheDriveAfterTheFirstJbods() throws Exception
	{
		Properties s = ControllerStandIn.loadSettings();
		// Units 3 and 4 each get a JBOD unit of the undefined model, and gtdev 33 and 34 are tied
		// to them by their "@unit" key.
		for (int u = 3; u <= 4; u++) {
			s.setProperty("unit." + u, "safteUnit.def 64");
			s.setProperty("unit." + u + ".TypeCode", "4");
			s.setProperty("unit." + u + ".LogicalUnitID", "\"JBOD" + u + "\"");
			s.setProperty("gtdev." + (30 + u), "safteDevice.def 96");
			s.setProperty("gtdev." + (30 + u) + ".@unit", String.valueOf(u));
			s.setProperty("gtdev." + (30 + u) + ".TypeCode", "17");
		}
		GuiFixture.close();
		frame = GuiFixture.open(s);
		try {
			DummyDrive[][][] disks = (DummyDrive[][][]) field(frame.drivePane.frontView, "disks");
			// The first bay of the second JBOD is expected to hold slot 8, the drive after the
			// last one in the first JBOD.
			assertEquals(8, disks[2][0][0].slot);
		} finally {
			GuiFixture.close();
			open();
		}
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field declared in a superclass
	 * is not found and fails the test.
	 */
	static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * The front view of a model whose trays stand on their side (direction 1), turned three
	 * quarters by its arrow, lies as a model of direction 0: full-width trays, each one drawn.
	 */
	@Test
	public void sidewaysModelTurnedThreeQuartersDrawsItsTrays() throws Exception
	{
		final FrontViewPane fv = pane.frontView;
		// The model definition is edited in place; the finally block sets the direction back to 0
		// for the other tests.
		final Properties def = (Properties) field(frame.getCurrentDevice().modelDef[0], "def");
		final JLabel arrow = ((JLabel[]) field(fv, "labDir"))[0];
		final JTable[] tables = (JTable[]) field(fv, "driveTables");
		final Runnable turn = new Runnable() {
			public void run()
			{
				// A synthetic left click on the first direction arrow turns the front view one
				// quarter.
				arrow.dispatchEvent(new MouseEvent(arrow, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			}
		};
		final int[] width = new int[1];
		def.setProperty("direction", "1");
		try {
			GuiFixture.onEdt(new Runnable() {
				public void run()
				{
					for (int k = 0; k < 3; k++)
						turn.run();
					JTable t = tables[0];
					width[0] = t.getColumnModel().getColumn(0).getWidth();
					// Preparing every cell's renderer makes a tray that cannot be drawn throw on
					// the event thread, which fails the test through onEdt.
					for (int r = 0; r < t.getRowCount(); r++)
						for (int c = 0; c < t.getColumnCount(); c++)
							t.prepareRenderer(t.getCellRenderer(r, c), r, c);
				}
			});
			// In the direction-0 layout the first column is as wide as the empty tray image.
			assertEquals(frame.desk.imgTrayEmpty[0].getIconWidth(), width[0]);
		} finally {
			def.setProperty("direction", "0");
			// A fourth quarter turn, after the three above, brings the view back to where it
			// started.
			GuiFixture.onEdt(turn);
		}
	}
}
