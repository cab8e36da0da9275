package veltevan.job;

import veltevan.DummyDevice;
import veltevan.MainFrame;

import tool.Tool;

/**
 * Runs one job of the device's job pool on its own thread. This base runs the demo form of a job
 * (the demo device has no controller): it waits the job's time, then reports the end. The end is
 * reported to the pool and then to jobFinish, which the callers override.
 */
public class JobThread extends Thread
{
	protected MainFrame parent;
	protected JobKeyObject jobKey;
	protected Object obj;
	/** result of the job: status and additional status as the controller answers them */
	public int[] status = new int[] { 0, 0 };
	/** how long the demo form of a job takes */
	static final long DEMO_JOB_MILLIS = 2000;

	public JobThread(MainFrame parent, JobKeyObject jobKey, Object obj)
	{
		this.parent = parent;
		this.jobKey = jobKey;
		this.obj = obj;
		setName("JobThread");
	}

	public void run()
	{
		try {
			doJob();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
			// A status the job already set, such as a controller error, is kept; otherwise -1
			// marks the failure.
			if (status[0] == 0)
				status[0] = -1;
		}
		DummyDevice dev = parent.getCurrentDevice();
		// Without a key, device or pool nothing is reported, yet jobFinish still runs.
		if (jobKey != null && dev != null && dev.JobPool != null) {
			if (status[0] == 0)
				dev.JobPool.finishJob(jobKey);
			else
				dev.JobPool.abortJob(jobKey);
		}
		// Runs after the pool has been told, even for a failed job.
		jobFinish();
	}

	/** The work of the job; the demo form only waits. */
	protected void doJob() throws Exception
	{
		Thread.sleep(DEMO_JOB_MILLIS);
	}

	/** Called on this thread once the job has ended; status holds the result. */
	public void jobFinish()
	{
	}
}
