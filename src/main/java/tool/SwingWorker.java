package tool;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread and then finished() on the event dispatch thread.
 * Subclasses put the slow work in construct() and the GUI update in finished().
 */
public abstract class SwingWorker {
	private Object value;
	private Thread thread;

	/** The work done off the event thread; its result is kept as the worker's value. */
	public abstract Object construct();

	/** Called on the event dispatch thread after construct() returns. */
	public void finished() {
	}

	public SwingWorker() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};
		Runnable doConstruct = new Runnable() {
			public void run() {
				try {
					value = construct();
				} finally {
					// Cleared even when construct() throws, so a later start() does nothing.
					thread = null;
				}
				// Reached only when construct() returns normally; if it throws, finished() is
				// never called.
				SwingUtilities.invokeLater(doFinished);
			}
		};
		thread = new Thread(doConstruct);
	}

	/** Starts the worker thread. */
	public void start() {
		Thread t = thread;
		if (t != null) {
			t.start();
		}
	}
}
