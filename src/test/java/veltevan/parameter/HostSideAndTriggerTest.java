/*
 * Drives the host-side, trigger and communication tabs of the parameter pane in a window opened
 * once for the class and shared by every test. Each test sets controls on the event thread, clicks
 * the tab's apply button and answers any message. Then it either rereads the controller's page and
 * compares the value with what was set, or waits for the trunk-group table to list the new group.
 */
package veltevan.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.MainFrame;
import veltevan.dialog.DialogTrunkGroupCreate;
import veltevan.dialog.GuiFixture;

/**
 * The host-side and trigger tabs of the parameter pane apply a value that a fresh read of the
 * stand-in controller's page returns; a trunk group made on the communication tab is listed.
 */
public class HostSideAndTriggerTest
{
	static MainFrame frame;
	static CfgParameterPane pane;

	@BeforeClass
	public static void open() throws Exception
	{
		frame = GuiFixture.open();
		pane = frame.paramNode;
		GuiFixture.showPane(pane.getRootNode(), pane);
	}

	@AfterClass
	public static void close() throws Exception
	{
		GuiFixture.close();
	}

	@Test
	public void lunsPerHostIdAreAppliedAndReadBack() throws Exception
	{
		final HostSideParamPanel p = pane.hostSidePanel;
		final int[] want = new int[1];
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				int n = p.cbLunPerId.getItemCount();
				int cur = p.cbLunPerId.getSelectedIndex();
				// Picks the last item when the first is selected and the first item otherwise, so
				// the selection always changes and the apply sends a new value.
				p.cbLunPerId.setSelectedIndex(cur == 0 ? n - 1 : 0);
				// lunIdx holds a code for each list position, and the expected LUN count is 2 to
				// the power of that code less one. For example, code 4 gives 1 << 3 = 8.
				want[0] = 1 << (p.lunIdx[p.cbLunPerId.getSelectedIndex()] - 1);
			}
		});
		// With only one item the toggle above could not change the selection, and the test would
		// prove nothing.
		assertTrue(p.cbLunPerId.getItemCount() > 1);
		GuiFixture.clickLater(p.butApply);
		GuiFixture.answer(JOptionPane.OK_OPTION);
		// Rereads page 6/1 so the comparison uses what the controller now holds.
		frame.getCurrentDevice().realDevice.getPage61().refreshData();
		assertEquals(want[0], frame.getCurrentDevice().realDevice.getPage61().getCurrentLuns());
	}

	@Test
	public void concurrentConnectionsAndDelayListsOfferTheControllersValues() throws Exception
	{
		final HostSideParamPanel p = pane.hostSidePanel;
		// These are the values the controller reports before any change; the delay list's second
		// entry is one minute.
		assertEquals("4", p.cbConcurrent.getSelectedItem());
		assertEquals("32", p.cbTags.getSelectedItem());
		assertEquals("1 Min", pane.triggerPanel.cbDelay.getItemAt(1));
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				p.cbConcurrent.setSelectedItem("16");
			}
		});
		GuiFixture.clickLater(p.butApply);
		GuiFixture.answer(JOptionPane.OK_OPTION);
		frame.getCurrentDevice().realDevice.getPage61().refreshData();
		assertEquals(16, frame.getCurrentDevice().realDevice.getPage61().getMaximumConcurrentHostLUNConnections());
	}

	@Test
	public void fanTriggerIsAppliedAndReadBack() throws Exception
	{
		final TriggerPanel p = pane.triggerPanel;
		final boolean[] want = new boolean[1];
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// Flipping whatever the fan trigger shows lets the test pass from either starting
				// state.
				want[0] = !p.chkTrigger[4].isSelected();
				p.chkTrigger[4].setSelected(want[0]);
			}
		});
		GuiFixture.click(p.butApply);
		frame.getCurrentDevice().realDevice.getPage51().refreshData();
		assertEquals(want[0], frame.getCurrentDevice().realDevice.getPage51().getEventTrigger(4));
		// The check box must still show the applied state after the apply.
		assertEquals(want[0], p.chkTrigger[4].isSelected());
	}

	@Test
	public void trunkGroupMadeInTheDialogIsListed() throws Exception
	{
		final TrunkGroupPanel tg = pane.commParamPanel.tgPanel;
		GuiFixture.clickLater(tg.butCreate);
		final JDialog dlg = (JDialog) GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return GuiFixture.visibleWindow(DialogTrunkGroupCreate.class);
			}
		});
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// The channel check boxes sit in the first panel of the dialog; CH 2 and CH 3 are
				// ticked.
				Component[] c = ((Container) GuiFixture.first(dlg.getContentPane(), JPanel.class)).getComponents();
				for (int i = 0; i < c.length; i++)
					if (c[i] instanceof JCheckBox && ("CH 2".equals(((JCheckBox) c[i]).getText())
							|| "CH 3".equals(((JCheckBox) c[i]).getText())))
						((JCheckBox) c[i]).setSelected(true);
			}
		});
		// The first button in the dialog's content pane confirms the group.
		GuiFixture.clickLater((JButton) GuiFixture.first(dlg.getContentPane(), JButton.class));
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				// The new group is the only row, and its channels are joined as "CH 2, CH 3".
				return tg.tableModel.getRowCount() == 1 && "CH 2, CH 3".equals(tg.tableModel.getValueAt(0, 1)) ? Boolean.TRUE : null;
			}
		});
	}
}
