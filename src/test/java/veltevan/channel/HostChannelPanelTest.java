package veltevan.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * The channel pane the device window opens adds a host ID to a host channel, which a fresh read
 * of the stand-in controller returns; the fibre channel status pane lists the controller's host
 * channels.
 */
public class HostChannelPanelTest
{
	static MainFrame frame;

	@BeforeClass
	public static void open() throws Exception
	{
		// a Fibre controller: the seed's iSCSI host ports unread (an iSCSI one maps by IQN, and its
		// MCS group pane takes the channel pane's place)
		java.util.Properties s = standin.controller.ControllerStandIn.loadSettings();
		s.setProperty("page.0.0.hostchannelcount", "2");
		frame = GuiFixture.open(s);
	}

	@AfterClass
	public static void close() throws Exception
	{
		GuiFixture.close();
	}

	@Test
	public void hostIdIsAppliedAndReadBack() throws Exception
	{
		final HostChannelPanel pane = frame.hostChannelPane;
		GuiFixture.showPane(pane.getRootNode(), pane);
		final int[] added = new int[] { -1 };
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.SetSelectedChannelIndex(0);
				pane.tabPaneChannelInfo.setSelectedIndex(
						pane.tabPaneChannelInfo.indexOfTab(frame.getProperty("hostChannelListPanelIdTab")));
				// check the first primary id not in use yet
				for (int i = 0; i < pane.pidListModel.size(); i++) {
					JCheckBox c = (JCheckBox) pane.pidListModel.elementAt(i);
					if (!c.isSelected() && c.isEnabled()) {
						c.setSelected(true);
						added[0] = Integer.parseInt(c.getText());
						break;
					}
				}
			}
		});
		assertTrue(added[0] >= 0);
		final DummyChannel chl = pane.selChl;
		GuiFixture.clickLater(pane.btn_apply);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		// a fresh read of the channel lists the new id
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				try {
					chl.update();
				} catch (Exception e) {
					return null;
				}
				int[] pids = chl.getRealChannel().getHostIdList(true);
				for (int i = 0; pids != null && i < pids.length; i++)
					if (pids[i] == added[0])
						return Boolean.TRUE;
				return null;
			}
		});
	}

	/** An ID checked both as PID and as SID is refused, not sent to the controller. */
	@Test
	public void sameIdAsPidAndSidIsRefused() throws Exception
	{
		final HostChannelPanel pane = frame.hostChannelPane;
		GuiFixture.showPane(pane.getRootNode(), pane);
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.SetSelectedChannelIndex(0);
				pane.tabPaneChannelInfo.setSelectedIndex(
						pane.tabPaneChannelInfo.indexOfTab(frame.getProperty("hostChannelListPanelIdTab")));
				int last = pane.pidListModel.size() - 1;
				((JCheckBox) pane.pidListModel.elementAt(last)).setSelected(true);
				((JCheckBox) pane.sidListModel.elementAt(last)).setSelected(true);
			}
		});
		GuiFixture.clickLater(pane.btn_apply);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		assertEquals(frame.getProperty(frame.getCurrentDevice().isAssignByLocation() ? "MSG_SetChlScsiId_Equals_PID"
				: "MSG_SetChlScsiId_Equals_AID"), GuiFixture.answer(JOptionPane.OK_OPTION));
	}

	/**
	 * A Fibre drive channel with its ID on auto, on a controller without a partner, shows its ID
	 * panel.
	 */
	@Test
	public void driveChannelWithAutoIdShowsWithoutAPartner() throws Exception
	{
		java.util.Properties s = standin.controller.ControllerStandIn.loadSettings();
		s.setProperty("page.0.0.hostchannelcount", "2");
		s.setProperty("page.5.1.RControllerConfig", "0");
		s.setProperty("page.5.2.CurrentRedundantConCfg", "0");
		s.setProperty("channel.3.ChannelType", "2");
		s.setProperty("channel.3.PrimaryDriveID", "127");
		GuiFixture.close();
		frame = GuiFixture.open(s);
		try {
			final HostChannelPanel pane = frame.hostChannelPane;
			GuiFixture.showPane(pane.getRootNode(), pane);
			GuiFixture.onEdt(new Runnable() {
				public void run()
				{
					for (int i = 0; i < pane.chlView.getListModel().size(); i++)
						if (((DummyChannel) pane.chlView.getListModel().get(i)).getChannelPhysicalNum() == 2)
							pane.SetSelectedChannelIndex(i);
				}
			});
			assertEquals(frame.getProperty("hostChannelListPanelIdAuto"), pane.cmbPidDrvId.getSelectedItem());
		} finally {
			GuiFixture.close();
			open();
		}
	}

	/** Choosing the fibre status in the tree puts its pane in the view and fills it on the event thread. */
	@Test
	public void fibreStatusIsPutInTheViewOnTheEventThread() throws Exception
	{
		assertFalse(GuiFixture.showPaneOffEventThread(frame.fcStatusPane.getRootNode(), frame.fcStatusPane));
	}

	@Test
	public void fibreStatusListsTheHostChannels() throws Exception
	{
		final FibreChannelStatusPanel pane = frame.fcStatusPane;
		GuiFixture.showPane(pane.getRootNode(), pane);
		int fibreHosts = 0;
		for (java.util.Iterator i = frame.getCurrentDevice().HCs.values().iterator(); i.hasNext();)
			if (((DummyChannel) i.next()).getChannelType() == 2)
				fibreHosts++;
		assertTrue(fibreHosts > 0);
		assertTrue(pane.chlView.getListModel().getSize() >= fibreHosts);
		// the status of the first channel is read from the controller
		assertTrue(pane.l_speedValue.getText() != null && pane.l_speedValue.getText().length() > 0);
	}
}
