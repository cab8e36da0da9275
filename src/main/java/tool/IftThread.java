package tool;

/**
 * A polling thread with a run/pause/stop state. Subclasses loop in a synchronized run(),
 * work while status is STATUS_RUN, wait() on themselves while STATUS_PAUSE and end on STATUS_STOP.
 */
public class IftThread extends Thread {
	public static final int STATUS_RUN = 0;
	public static final int STATUS_PAUSE = 1;
	public static final int STATUS_STOP = 2;

	/**
	 * Volatile, so the loop sees a change without taking the monitor. A new thread starts paused
	 * and waits for setContinue.
	 */
	protected volatile int status = STATUS_PAUSE;

	public IftThread() {
		// Daemon, so a loop left running does not keep the JVM alive.
		setDaemon(true);
	}

	/**
	 * Sets the running state and wakes a paused loop. Waking needs the monitor that a running
	 * loop holds while it sleeps, so callers call this off the event thread.
	 */
	public void setContinue() {
		if (status == STATUS_RUN) {
			// Already running: returns without taking the monitor.
			return;
		}
		status = STATUS_RUN;
		synchronized (this) {
			notifyAll();
		}
	}

	/** The loop waits on its next pass; not synchronized, so the caller never blocks on a sleeping loop. */
	public void setPause() {
		status = STATUS_PAUSE;
	}

	/** Ends the loop: wakes it if paused and breaks a sleep. */
	public void setStop() {
		status = STATUS_STOP;
		interrupt();
	}
}
