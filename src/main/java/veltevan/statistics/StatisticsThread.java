package veltevan.statistics;

import jalterix.Device;
import jalterix.data.HostDriveStatisticsPage_RWCount;

import java.util.Random;

import veltevan.MainFrame;

import tool.IftThread;
import tool.Tool;

/**
 * Feeds one statistics monitor once a second while its row is checked. Type 1 is the host
 * read/write throughput in MB/s (from two readings of the host statistics page); type 0 the dirty
 * cache blocks. The demo device shows a generated curve.
 */
public class StatisticsThread extends IftThread
{
	static final int TYPE_CACHE_DIRTY = 0;
	static final int TYPE_RW_PERFORMANCE = 1;

	MainFrame parent;
	StatisticMonitor monitor;
	int page;
	int type;
	boolean getFromPrimary;
	boolean demo;
	HostDriveStatisticsPage_RWCount last;
	long lastTime;

	/** For the demo device: values are generated, nothing is read. */
	public StatisticsThread(MainFrame parent, String name, StatisticMonitor monitor, boolean getFromPrimary)
	{
		this.parent = parent;
		this.monitor = monitor;
		this.getFromPrimary = getFromPrimary;
		this.demo = true;
		setName("Statistics" + name);
		start();
	}

	public StatisticsThread(MainFrame parent, String name, int page, int type, StatisticMonitor monitor, boolean getFromPrimary)
	{
		this.parent = parent;
		this.page = page;
		this.type = type;
		this.monitor = monitor;
		this.getFromPrimary = getFromPrimary;
		this.demo = false;
		setName("Statistics" + name);
		// Only device-reading threads are registered; the demo thread starts unregistered.
		parent.registerThread(this, "Statistics" + name);
		start();
	}

	public synchronized void run()
	{
		Random random = new Random();
		float demoValue = 50;
		try {
			while (status != STATUS_STOP) {
				if (status == STATUS_PAUSE) {
					// Pausing drops the last reading, so the first rate after resuming is 0 rather
					// than an average over the pause.
					last = null;
					monitor.surf.setPaintable(false);
					// run is synchronized, so it may wait here until notified.
					wait();
					continue;
				}
				if (demo) {
					demoValue += random.nextInt(21) - 10;
					if (demoValue < 0)
						demoValue = 0;
					monitor.surf.setCounterCurrentValue(demoValue);
				} else {
					try {
						monitor.surf.setCounterCurrentValue(read());
					} catch (Exception e) {
						// A failed reading is logged, and the curve is repainted without a new
						// value.
						Tool.printDebugMsg(e);
					}
				}
				monitor.surf.repaint();
				// Uses wait rather than sleep, so the lock is released and a notify can wake it
				// early.
				wait(1000);
			}
		} catch (InterruptedException e) {
		}
	}

	/** One reading: MB/s since the previous reading, or the dirty cache blocks now. */
	float read() throws Exception
	{
		Device device = parent.getCurrentDevice().realDevice;
		if (type == TYPE_CACHE_DIRTY)
			return device.getDirtyCacheBlock();
		HostDriveStatisticsPage_RWCount now = device.getHostDriveStatisticPages_RWCount(true, getFromPrimary);
		long time = System.currentTimeMillis();
		float rate = 0;
		// The first reading, or a clock that did not advance, gives 0.
		if (last != null && time > lastTime) {
			long sectors = now.diffOfSectorRead(last) + now.diffOfSectorWrite(last);
			// Example: 2048 sectors of 512 bytes in 1000 ms give 1 MB/s.
			rate = (float) (sectors * 512.0 / (1024 * 1024) * 1000.0 / (time - lastTime));
		}
		last = now;
		lastTime = time;
		return rate;
	}
}
