package veltevan.job;

/**
 * Identifies a job in the device's job pool: the kind of object it works on, the action, the
 * controller event code that ends it, the object's id, and the creator to report back to.
 */
public class JobKeyObject
{
	/** object types */
	public static final int OBJ_CONTROLLER = 0;
	public static final int OBJ_LOGICAL_DRIVE = 1;
	public static final int OBJ_DATA_SERVICE = 4;

	boolean logicalDriveJob = false;
	int objectType;
	int actionType;
	/**
	 * -1 marks no ending event and no object, as the controller constructor leaves them.
	 */
	int eventCode = -1;
	long objectId = -1;
	JobCreater creater;

	/** A controller job (firmware, NVRAM) that ends when its thread ends. */
	public JobKeyObject(int objectType, int actionType, JobCreater creater)
	{
		this.objectType = objectType;
		this.actionType = actionType;
		this.creater = creater;
	}

	/** A job on an object known by its unique id, ended by the event eventCode. */
	public JobKeyObject(int objectType, int actionType, int eventCode, long objectUid, JobCreater creater)
	{
		this(objectType, actionType, creater);
		this.eventCode = eventCode;
		this.objectId = objectUid;
	}

	/** A logical drive job, ended by the event eventCode of that drive. */
	public JobKeyObject(boolean logicalDriveJob, int objectType, int actionType, int eventCode,
			int logicalDriveId, JobCreater creater)
	{
		this(objectType, actionType, eventCode, logicalDriveId, creater);
		// The drive id is kept widened in objectId; getLogicalDriveID narrows it back.
		this.logicalDriveJob = logicalDriveJob;
	}

	public int getObjectType()
	{
		return objectType;
	}

	public int getActionType()
	{
		return actionType;
	}

	public int getEventCode()
	{
		return eventCode;
	}

	public long getObjectId()
	{
		return objectId;
	}

	public int getLogicalDriveID()
	{
		return (int) objectId;
	}

	public boolean isLogicalDriveJob()
	{
		return logicalDriveJob;
	}

	public JobCreater getCreater()
	{
		return creater;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof JobKeyObject))
			return false;
		JobKeyObject k = (JobKeyObject) o;
		// The creator and the logical drive flag take no part, so keys that differ only there
		// match the same job.
		return k.objectType == objectType && k.actionType == actionType
				&& k.eventCode == eventCode && k.objectId == objectId;
	}

	public int hashCode()
	{
		// Summed as long because objectId is long, then cut to int. A controller key with action 2
		// and no event or id gives 0 + 34 - 7 - 1 = 26.
		return (int) (objectType * 31 + actionType * 17 + eventCode * 7 + objectId);
	}
}
