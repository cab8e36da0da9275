package veltevan.Installation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jalterix.data.Channel;
import standin.controller.ControllerStandIn;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * The installation wizard the device window's tree opens is walked with Next to its end; it
 * leaves a new logical drive on the stand-in controller.
 */
public class InstallWizardTest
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
	public void wizardWalksToItsEndAndCreatesADrive() throws Exception
	{
		final int before = frame.getCurrentDevice().LDs.size();
		walkWizard();
		// the device's drive list is rebuilt by the controller's notice, which may come after the wizard closes
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return frame.getCurrentDevice().LDs.size() > before ? Boolean.TRUE : null;
			}
		});
	}

	/** Where every host LUN is mapped already, the wizard still comes to its end. */
	@Test
	public void wizardEndsWhenEveryHostLunIsTaken() throws Exception
	{
		Properties s = ControllerStandIn.loadSettings();
		// the two Fibre host channels with one ID of one LUN each, both mapped
		s.setProperty("page.0.0.hostchannelcount", "2");
		s.setProperty("page.6.1.CurrentLuns", "1");
		s.setProperty("channel.1.PrimaryIDMap", "hex:00000000000000000000000000000100");
		s.setProperty("channel.2.PrimaryIDMap", "hex:00000000000000000000000000000100");
		s.setProperty("channel.2.SecondaryIDMap", "hex:00000000000000000000000000000000");
		s.setProperty("map.2", "1/112/0 0x00003E01 0");
		GuiFixture.close();
		frame = GuiFixture.open(s);
		try {
			walkWizard();
		} finally {
			GuiFixture.close();
			frame = GuiFixture.open();
		}
	}

	/** Choosing the wizard in the tree puts its pane in the view on the event thread. */
	@Test
	public void wizardPaneIsPutInTheViewOnTheEventThread() throws Exception
	{
		assertFalse(GuiFixture.showPaneOffEventThread(frame.installWizardPane.getRootNode(), frame.installWizardPane));
	}

	/** Opens the installation wizard and walks it with Next until it closes. */
	static void walkWizard() throws Exception
	{
		final InstallWizardPane pane = frame.installWizardPane;
		GuiFixture.showPane(pane.getRootNode(), pane);
		GuiFixture.clickLater(pane.btnAdvanceWizard);
		final AdvanceInstallWizardPane wiz = (AdvanceInstallWizardPane) GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return GuiFixture.visibleWindow(AdvanceInstallWizardPane.class);
			}
		});
		for (int step = 0; step < 10 && wiz.isDisplayable(); step++) {
			GuiFixture.waitFor(new GuiFixture.Find() {
				public Object find()
				{
					return !wiz.isDisplayable() || wiz.btnNext.isEnabled() && !frame.m_freezeDlg.isVisible() ? Boolean.TRUE : null;
				}
			});
			if (!wiz.isDisplayable())
				break;
			final int at = wiz.typeIndex;
			GuiFixture.clickLater(wiz.btnNext);
			// the click is done: the wizard moved on or went away, or it asks something
			Object done = GuiFixture.waitFor(new GuiFixture.Find() {
				public Object find()
				{
					Window w = GuiFixture.visibleWindow(javax.swing.JDialog.class);
					if (w != null && w != wiz && GuiFixture.first((java.awt.Container) w, JOptionPane.class) != null)
						return w;
					return !wiz.isShowing() || wiz.typeIndex != at && !frame.m_freezeDlg.isVisible() ? Boolean.TRUE : null;
				}
			});
			if (done instanceof Window)
				GuiFixture.answer(JOptionPane.OK_OPTION);
		}
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return !wiz.isDisplayable() ? Boolean.TRUE : null;
			}
		});
	}

	/**
	 * Where the controller allows no mixed drive types, quick install builds its drive from disks
	 * of the chosen type only (a controller with no drive, SAS disks and a SATA one).
	 */
	@Test
	public void quickInstallUsesDisksOfTheChosenTypeOnly() throws Exception
	{
		Properties s = ControllerStandIn.loadSettings();
		for (Iterator i = s.keySet().iterator(); i.hasNext();) {
			String k = (String) i.next();
			if (k.startsWith("ld.1") || k.equals("map.1"))
				i.remove();
		}
		for (int d = 1; d <= 3; d++) {
			s.setProperty("disk." + d + ".LogicalDriveID", "0");
			s.setProperty("disk." + d + ".DriveStatus", "0");
		}
		s.setProperty("page.1.10.FeatureFlags", "0x414");
		s.setProperty("channel.4.ChannelType", String.valueOf(Channel.SATA));
		GuiFixture.close();
		frame = GuiFixture.open(s);
		try {
			QuickInstallPane pane = frame.quickInstallPane;
			GuiFixture.showPane(pane.getRootNode(), pane);
			GuiFixture.clickLater(pane.butApply);
			GuiFixture.answer(JOptionPane.YES_OPTION);
			DummyLD ld = (DummyLD) GuiFixture.waitFor(new GuiFixture.Find() {
				public Object find()
				{
					Iterator i = frame.getCurrentDevice().LDs.values().iterator();
					return i.hasNext() ? i.next() : null;
				}
			});
			assertEquals(4, ld.drives.size());
			for (int i = 0; i < ld.drives.size(); i++)
				assertEquals("SAS", ((DummyDrive) ld.drives.get(i)).getRealDrive().getTypeString());
		} finally {
			GuiFixture.close();
			frame = GuiFixture.open();
		}
	}
}
