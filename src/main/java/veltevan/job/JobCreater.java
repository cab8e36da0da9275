package veltevan.job;

/**
 * Implemented by whatever starts a job in the device's job pool; the pool tells it how the job
 * ended.
 */
public interface JobCreater
{
	/**
	 * Reports a job that ended normally; jobAbort reports one that failed.
	 */
	public void jobFinish(JobKeyObject jobKey);

	public void jobAbort(JobKeyObject jobKey);
}
