package veltevan.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * The statistics pane the device window opens lists its monitors; the first click on a row's check
 * box starts its monitor, which reads the stand-in controller and shows a value; the second stops it.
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

	/** Presses, releases and clicks the left button on a cell, as the mouse does. */
	static void clickCell(final int row, final int col) throws Exception
	{
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				Rectangle r = pane.tabStatistics.getCellRect(row, col, true);
				// The cell's centre, so the events land on the check box.
				int x = r.x + r.width / 2, y = r.y + r.height / 2;
				int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
				for (int i = 0; i < ids.length; i++)
					pane.tabStatistics.dispatchEvent(new MouseEvent(pane.tabStatistics, ids[i], System.currentTimeMillis(),
							ids[i] == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
							MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Polls the row's monitor thread until it reaches the given state.
	 */
	static void waitState(final int row, final Thread.State state) throws Exception
	{
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return pane.thread[row].getState() == state ? Boolean.TRUE : null;
			}
		});
	}

	@Test
	public void firstClickStartsAndSecondStops() throws Exception
	{
		final StatisticsTableModel model = frame.getCurrentDevice().tmodStatistics;
		// Row 1 is the monitor named by this property.
		assertEquals(frame.getProperty("statisticsCacheDirty"), model.getValueAt(1, 1));
		final JLabel value = pane.labStat[1];
		// a paused monitor waits without a time limit, a running one between its readings
		waitState(1, Thread.State.WAITING);
		clickCell(1, 0);
		// Column 0 holds the row's check box state.
		assertEquals(Boolean.TRUE, model.getValueAt(1, 0));
		waitState(1, Thread.State.TIMED_WAITING);
		// The monitor fills the label after its first reading, not at once.
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return value.getText() != null && value.getText().length() > 0 ? Boolean.TRUE : null;
			}
		});
		// The shown value must parse as a float, and no reading is negative.
		assertTrue(Float.parseFloat(value.getText()) >= 0);
		clickCell(1, 0);
		assertEquals(Boolean.FALSE, model.getValueAt(1, 0));
		// Back to WAITING means the monitor is paused again, not ended.
		waitState(1, Thread.State.WAITING);
	}
}
