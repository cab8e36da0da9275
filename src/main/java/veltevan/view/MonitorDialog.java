/*
 * Opens a non-modal chart window for one statistics row and feeds it with its own
 * StatisticsThread. The row is reduced modulo each table's length, so any non-negative row picks
 * an entry; for example, row 4 takes ROW_TYPE[1].
 */
package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;

import veltevan.MainFrame;
import veltevan.statistics.StatisticMonitor;
import veltevan.statistics.StatisticsPanel;
import veltevan.statistics.StatisticsThread;

/**
 * A larger window with the running chart of one statistics row; it has its own reading thread,
 * which stops when the window closes.
 */
public class MonitorDialog extends JDialog
{
	/** statistic type of each row: 1 read/write performance, 0 dirty cache */
	static final int[] ROW_TYPE = { 1, 0, 1 };

	MainFrame parent;
	JLabel labValue = new JLabel(" ");
	StatisticMonitor monitor;
	StatisticsThread thread;

	public MonitorDialog(MainFrame parent, int row, String title, boolean getFromPrimary)
	{
		super(parent.desk, title, false);
		this.parent = parent;
		int max = StatisticsPanel.maxVal[row % StatisticsPanel.maxVal.length];
		monitor = new StatisticMonitor(labValue, max);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(monitor, BorderLayout.CENTER);
		getContentPane().add(labValue, BorderLayout.SOUTH);
		// In dummy mode the thread gets no statistics page or type.
		if (parent.dummyMode)
			thread = new StatisticsThread(parent, "Monitor" + row, monitor, getFromPrimary);
		else
			thread = new StatisticsThread(parent, "Monitor" + row,
					StatisticsPanel.pageStat[row % StatisticsPanel.pageStat.length],
					ROW_TYPE[row % ROW_TYPE.length], monitor, getFromPrimary);
		// A user close fires windowClosing and then, through DISPOSE_ON_CLOSE, windowClosed, so
		// stopThread can run twice; a plain dispose fires only windowClosed.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				stopThread();
			}

			public void windowClosing(WindowEvent e) {
				stopThread();
			}
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(new Dimension(500, 300));
		setLocationRelativeTo(parent.desk);
		setVisible(true);
		// Reading starts only after the window is visible.
		thread.setContinue();
	}

	void stopThread()
	{
		thread.setStop();
		parent.unregisterThread(thread);
	}
}
