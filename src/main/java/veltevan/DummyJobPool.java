package veltevan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;

/**
 * The jobs running on a device (logical drive initialisation, firmware and NVRAM transfer, data
 * service copies): kept with their description and times until they finish or are aborted, when
 * their creator is told.
 */
public class DummyJobPool
{
	/** job types */
	public static final int TYPE_LOGICAL_DRIVE = 0;
	public static final int TYPE_SYSTEM = 2;
	public static final int TYPE_DATA_SERVICE = 4;

	MainFrame mainFrame;
	ArrayList jobs = new ArrayList();
	public DefaultTableModel tabmodJobs = new DefaultTableModel();
	Vector columns = new Vector();
	/**
	 * SimpleDateFormat is not thread-safe, so it is used only inside the synchronized
	 * refreshTable.
	 */
	SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	class Job
	{
		int type;
		String description;
		Date start, predict;
		JobKeyObject key;
		boolean abortable;
	}

	public DummyJobPool(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
		setText();
	}

	public synchronized void addJob(int type, String description, Date start, Date predict,
			JobKeyObject key, boolean abortable)
	{
		Job j = new Job();
		j.type = type;
		j.description = description;
		j.start = start;
		j.predict = predict;
		j.key = key;
		j.abortable = abortable;
		jobs.add(j);
		refreshTable();
	}

	/** The job ended well: it leaves the pool and its creator is told. */
	public void finishJob(JobKeyObject key)
	{
		// The creator is told outside the pool's lock; remove holds the lock only while the list
		// changes.
		JobCreater c = remove(key);
		if (c != null)
			c.jobFinish(key);
	}

	public void abortJob(JobKeyObject key)
	{
		JobCreater c = remove(key);
		if (c != null)
			c.jobAbort(key);
	}

	synchronized JobCreater remove(JobKeyObject key)
	{
		for (Iterator i = jobs.iterator(); i.hasNext();) {
			Job j = (Job) i.next();
			if (j.key == key || j.key.equals(key)) {
				i.remove();
				refreshTable();
				// This is the creator of the key passed in, not of the stored key.
				return key.getCreater();
			}
		}
		return null;
	}

	synchronized void refreshTable()
	{
		// The table is rebuilt whole from the list, in the order the jobs were added.
		tabmodJobs.setRowCount(0);
		for (Iterator i = jobs.iterator(); i.hasNext();) {
			Job j = (Job) i.next();
			Vector row = new Vector();
			row.add(j.description);
			row.add(fmt.format(j.start));
			row.add(fmt.format(j.predict));
			tabmodJobs.addRow(row);
		}
	}

	public void setText()
	{
		columns.clear();
		columns.add(mainFrame.getProperty("JobPool_Description"));
		columns.add(mainFrame.getProperty("JobPool_StartTime"));
		columns.add(mainFrame.getProperty("JobPool_PredictTime"));
		tabmodJobs.setColumnIdentifiers(columns);
		refreshTable();
	}
}
