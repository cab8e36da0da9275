package veltevan.channel;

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
		// -1 means no free id was found, which fails the assertion below.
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
						// The check box text is the id; parseInt throws if it is not a number.
						added[0] = Integer.parseInt(c.getText());
						break;
					}
				}
			}
		});
		assertTrue(added[0] >= 0);
		// Taken before Apply, so the poll re-reads the same channel.
		final DummyChannel chl = pane.selChl;
		// clickLater, because Apply asks for confirmation and the test thread has to answer it.
		GuiFixture.clickLater(pane.btn_apply);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		// a fresh read of the channel lists the new id
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				// A failing read counts as not yet; the poll retries until the timeout.
				try {
					chl.update();
				} catch (Exception e) {
					return null;
				}
				int[] pids = chl.getRealChannel().getHostIdList(true);
				// A null id list is treated as empty.
				for (int i = 0; pids != null && i < pids.length; i++)
					if (pids[i] == added[0])
						return Boolean.TRUE;
				return null;
			}
		});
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
		// At least: the list may hold more channels than the ones counted here.
		assertTrue(pane.chlView.getListModel().getSize() >= fibreHosts);
		// the status of the first channel is read from the controller
		assertTrue(pane.l_speedValue.getText() != null && pane.l_speedValue.getText().length() > 0);
	}
}
