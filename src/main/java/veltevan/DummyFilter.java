package veltevan;

/**
 * One host filter of a LUN mapping: which host (id and mask, or a named group) sees which
 * logical drive/volume partition or snapshot image, read-only or read/write, included or
 * excluded.
 */
public class DummyFilter
{
	public int logicalDriveId;
	public int logicalVolumeId;
	public int partitionNo;
	/** snapshot image (BAT) mapped through this filter, or -1/0 for none */
	public long snapshotLVolId;
	public long size;
	public String groupname;
	public String hostid;
	public String hostidmask;
	/** 0 include, 1 exclude */
	public int filtertype;
	/** 1 read-only, 0 read/write (the controller's mode bit 2) */
	public int accessmode;
	/** the LUN the host sees, where the controller chooses it */
	public int actualLun = -1;
	public boolean valid;

	/**
	 * actualLun is not a parameter; it stays -1 until setActualLun is called.
	 */
	public DummyFilter(int logicalDriveId, int logicalVolumeId, int partitionNo, long snapshotLVolId,
			long size, String groupname, String hostid, String hostidmask, int filtertype,
			int accessmode, boolean valid)
	{
		this.logicalDriveId = logicalDriveId;
		this.logicalVolumeId = logicalVolumeId;
		this.partitionNo = partitionNo;
		this.snapshotLVolId = snapshotLVolId;
		this.size = size;
		this.groupname = groupname;
		this.hostid = hostid;
		this.hostidmask = hostidmask;
		this.filtertype = filtertype;
		this.accessmode = accessmode;
		this.valid = valid;
	}

	public void setActualLun(int actualLun)
	{
		this.actualLun = actualLun;
	}

	public boolean isReadOnly()
	{
		// Any accessmode other than 1 counts as read/write.
		return accessmode == 1;
	}

	public String toString()
	{
		// A non-empty group name wins; otherwise the host id is shown, which may be null.
		return (groupname != null && groupname.length() > 0) ? groupname : hostid;
	}
}
