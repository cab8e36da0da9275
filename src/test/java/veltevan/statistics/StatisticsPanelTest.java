package veltevan.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * The statistics pane the device window opens lists its monitors; a checked monitor reads the
 * stand-in controller once a second and shows a value; unchecked, it stops.
 */
public class StatisticsPanelTest
{
	static MainFrame frame;
	static StatisticsPanel pane;

	@BeforeClass
	public static void open() throws Exception
	{
		frame = GuiFixture.open();
		pane = frame.statisticsPane;
		GuiFixture.showPane(pane.getRootNode(), pane);
	}

	@AfterClass
	public static void close() throws Exception
	{
		GuiFixture.close();
	}

	@Test
	public void checkedMonitorShowsReadings() throws Exception
	{
		final StatisticsTableModel model = frame.getCurrentDevice().tmodStatistics;
		assertTrue(model.getRowCount() >= 2);
		assertEquals(frame.getProperty("statisticsCacheDirty"), model.getValueAt(1, 1));
		final JLabel value = pane.labStat[0];
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// the click handler runs before the check box editor toggles the cell
				pane.tabStatistics_mouseClicked(0, 0);
				model.setValueAt(Boolean.TRUE, 0, 0);
			}
		});
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return value.getText() != null && value.getText().length() > 0 ? Boolean.TRUE : null;
			}
		});
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.tabStatistics_mouseClicked(0, 0);
				model.setValueAt(Boolean.FALSE, 0, 0);
			}
		});
		// paused: no further readings
		Thread.sleep(1500);
		String last = value.getText();
		Thread.sleep(2500);
		assertEquals(last, value.getText());
	}
}
