package veltevan.sound;

import java.awt.Toolkit;

/**
 * Beeps on the local machine while an alert is pending: level 1 every 4 s, level 2 every 2 s,
 * level 3 every 0.5 s. The switch mutes it without stopping the thread; destroy ends it.
 */
public class beeper extends Thread
{
	private volatile int level = 0;
	private volatile boolean on = true;
	private volatile boolean alive = true;
	private Toolkit toolkit;

	public beeper()
	{
		setName("beeper");
		// Daemon, so a beeper that is never destroyed does not keep the application running.
		setDaemon(true);
	}

	/** Gets the toolkit that sounds the beep. */
	public void loadlibrary()
	{
		try {
			toolkit = Toolkit.getDefaultToolkit();
		} catch (Throwable t) {
			toolkit = null;
		}
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public void setSwitch(boolean onoff)
	{
		on = onoff;
	}

	public void destroy()
	{
		alive = false;
		// The interrupt cuts the current sleep short, so the loop sees alive false at once.
		interrupt();
	}

	public void run()
	{
		while (alive) {
			int lv = level;
			if (on && lv > 0 && toolkit != null)
				toolkit.beep();
			// Level 0 still wakes every 4 s without beeping, which lets it pick up a new level.
			long wait = lv >= 3 ? 500 : (lv == 2 ? 2000 : 4000);
			try {
				sleep(wait);
			} catch (InterruptedException e) {
			}
		}
	}
}
