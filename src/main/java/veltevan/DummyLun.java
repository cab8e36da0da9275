package veltevan;

import jalterix.data.LunPackage;
import jalterix.data.filterObject;
import jalterix.data.lunObject;

import java.util.Iterator;
import java.util.Vector;

/**
 * One LUN of a host channel ID: unmapped, mapped to a logical drive/volume partition for all
 * hosts, or mapped through host filters (extended).
 */
public class DummyLun
{
	DummyDevice device;
	public int channelId;
	public int scsiId;
	public int lunno;
	public boolean mapped = false;
	/** mapped through host filters rather than to every host */
	public boolean extended = false;
	public int logicalDriveID = 0;
	public int logicalVolumeID = 0;
	public int partitionno = -1;
	public int raidlvl = 0;
	public long size = 0;
	public Vector Filters = new Vector();

	public DummyLun(DummyDevice device, int channelId, int scsiId, int lunno)
	{
		this.device = device;
		this.channelId = channelId;
		this.scsiId = scsiId;
		this.lunno = lunno;
	}

	/** Maps the LUN to an LD (ldId) or LV (lvId) partition; isAll maps it to every host. */
	public void add(int ldId, int lvId, int partitionNo, int raidLv, int size, boolean isAll)
	{
		logicalDriveID = ldId;
		logicalVolumeID = lvId;
		partitionno = partitionNo;
		raidlvl = raidLv;
		this.size = size;
		mapped = true;
		// isAll false marks the LUN as filtered even though no DummyFilter is added here.
		extended = !isAll;
		recordMap(false);
	}

	/** A plain mapping as the controller reports it (package type 0). */
	public void add(LunPackage pack)
	{
		setTarget(pack.getLogicalVolumeId(), pack.getPartitionNo());
		mapped = true;
		extended = false;
		recordMap(false);
	}

	/** A plain mapping from the host-LUN map list. */
	public void add_1(lunObject lun)
	{
		setTarget(lun.getLogicalVolumeId(), lun.getPartitionNo());
		mapped = true;
		extended = false;
		recordMap(false);
	}

	/**
	 * Notes this LUN in the mapping list of its logical drive or volume (the LD/LV panes and the
	 * partition panel read whether a partition is mapped from there).
	 */
	void recordMap(boolean filter)
	{
		DummyLD ld = logicalDriveID != 0 ? device.getLd(logicalDriveID) : null;
		DummyLV lv = logicalVolumeID != 0 ? device.getLv(logicalVolumeID) : null;
		if (ld != null) {
			if (filter)
				ld.setMapFilter(partitionno, channelId, scsiId, lunno);
			else
				ld.setMap(partitionno, channelId, scsiId, lunno);
		} else if (lv != null) {
			if (filter)
				lv.setMapFilter(partitionno, channelId, scsiId, lunno);
			else
				lv.setMap(partitionno, channelId, scsiId, lunno);
		}
	}

	/** The controller reports one id for LDs and LVs; the device's lists tell which it is. */
	void setTarget(int id, int partNo)
	{
		partitionno = partNo;
		// LD ids are tried first. An id that is not an LD is taken as an LV, and the RAID level is
		// then left as it was.
		DummyLD ld = device.getLd(id);
		if (ld != null) {
			logicalDriveID = id;
			logicalVolumeID = 0;
			raidlvl = ld.getRaidLv();
			size = partitionSize(ld.getPartition(), partNo);
		} else {
			logicalDriveID = 0;
			logicalVolumeID = id;
			DummyLV lv = device.getLv(id);
			if (lv != null)
				size = partitionSize(lv.getPartition(), partNo);
		}
	}

	static long partitionSize(java.util.List parts, int partNo)
	{
		// Each entry is a Long partition size. With sizes [100, 200], partNo 1 gives 200, and
		// partNo 2 or -1 gives 0.
		if (parts == null || partNo < 0 || partNo >= parts.size())
			return 0;
		return ((Long) parts.get(partNo)).longValue();
	}

	public void addfilter(DummyFilter f)
	{
		Filters.add(f);
		logicalDriveID = f.logicalDriveId;
		logicalVolumeID = f.logicalVolumeId;
		partitionno = f.partitionNo;
		size = f.size;
		mapped = true;
		extended = true;
		// A filter onto a snapshot volume (snapshotLVolId > 0) is kept but is not noted in any
		// LD/LV map.
		if (f.snapshotLVolId <= 0)
			recordMap(true);
	}

	/** Filters as the controller reports them (package type 2). */
	public void addfilters(Vector packs)
	{
		for (Iterator i = packs.iterator(); i.hasNext();) {
			LunPackage p = (LunPackage) i.next();
			// Only entries of package type 2 are filters; the others are skipped.
			if (p.getPackageType() != 2)
				continue;
			int id = p.getLogicalVolumeId();
			boolean isLd = device.getLd(id) != null;
			int mode = p.getMode();
			// Bits 1 and 2 of the mode go to the filter as 0/1 flags. Mode 6 gives 1 and 1; mode 2
			// gives 1 and 0.
			DummyFilter f = new DummyFilter(isLd ? id : 0, isLd ? 0 : id, p.getPartitionNo(),
					p.getSnapshotLVolId(), 0, p.getName(), p.getHostId(), p.getMask(),
					(mode >> 1) & 1, (mode >> 2) & 1, true);
			f.setActualLun(p.getActualLun());
			addfilter(f);
			// setTarget runs after addfilter, so the RAID level and size come from the device's
			// own LD/LV and replace the filter's size. The last such filter decides the LUN's
			// target.
			if (f.snapshotLVolId <= 0)
				setTarget(id, p.getPartitionNo());
		}
	}

	/** Filters from the LUN filter list. */
	public void addfilters_1(Vector filters)
	{
		for (Iterator i = filters.iterator(); i.hasNext();) {
			filterObject o = (filterObject) i.next();
			int id = o.getLogicalVolumeId();
			boolean isLd = device.getLd(id) != null;
			int mode = o.getMode();
			DummyFilter f = new DummyFilter(isLd ? id : 0, isLd ? 0 : id, o.getPartitionNo(),
					o.getSnapshotLVolId(), 0, o.getName(), o.getHostId(), o.getMask(),
					(mode >> 1) & 1, (mode >> 2) & 1, true);
			addfilter(f);
			if (f.snapshotLVolId <= 0)
				setTarget(id, o.getPartitionNo());
		}
	}

	/**
	 * Removes filter number fIdx of this LUN on the controller (entry index fIdx of the LUN's
	 * definition) and here; the last filter leaves the LUN unmapped.
	 */
	public void removefilter(int chlLogicalNum, int scsiId, int fIdx, DummyFilter filter)
	{
		// Without a controller (demo device), only the state here changes.
		if (device.realDevice != null) {
			try {
				// The filter builders here set exactly one of the two ids, so the sum is that id.
				int id = filter.logicalDriveId + filter.logicalVolumeId;
				device.realDevice.setHostLun(chlLogicalNum, scsiId, lunno, fIdx, -1, id, filter.partitionNo);
			} catch (Exception e) {
				tool.Tool.printDebugMsg(e);
				e.printStackTrace();
				device.mainFrame.msg.showMessageDialog(
						device.mainFrame.getProperty("MSG_DelLun") + " " + device.mainFrame.getProperty("Fail") + "!",
						device.mainFrame.getProperty("MSG_DelLun"), javax.swing.JOptionPane.ERROR_MESSAGE);
				// On failure nothing is changed here, so the LUN still matches the controller.
				return;
			}
		}
		// The filter leaves the list before mapsPartition runs. Otherwise it would find itself,
		// and the map would never be cleared.
		Filters.remove(filter);
		if (filter.snapshotLVolId <= 0 && !mapsPartition(filter)) {
			DummyLD ld = device.getLd(filter.logicalDriveId);
			DummyLV lv = device.getLv(filter.logicalVolumeId);
			if (ld != null)
				ld.delMapFilter(filter.partitionNo, channelId, scsiId, lunno);
			else if (lv != null)
				lv.delMapFilter(filter.partitionNo, channelId, scsiId, lunno);
		}
		if (Filters.isEmpty())
			remove();
	}

	/** Whether another filter of this LUN still maps the partition that f mapped. */
	boolean mapsPartition(DummyFilter f)
	{
		for (Iterator i = Filters.iterator(); i.hasNext();) {
			DummyFilter o = (DummyFilter) i.next();
			if (o.snapshotLVolId <= 0 && o.logicalDriveId == f.logicalDriveId
					&& o.logicalVolumeId == f.logicalVolumeId && o.partitionNo == f.partitionNo)
				return true;
		}
		return false;
	}

	/** Whether any host sees this LUN read-only. */
	public boolean isReadOnlyMode()
	{
		// A LUN mapped to all hosts has no filters, so it is never read-only here.
		for (Iterator i = Filters.iterator(); i.hasNext();) {
			if (((DummyFilter) i.next()).isReadOnly())
				return true;
		}
		return false;
	}

	/** Unmaps the LUN here (the caller has unmapped it on the controller). */
	public void remove()
	{
		// Every field goes back to its constructor value; partitionno -1 means no partition.
		mapped = false;
		extended = false;
		logicalDriveID = 0;
		logicalVolumeID = 0;
		partitionno = -1;
		raidlvl = 0;
		size = 0;
		Filters.clear();
	}
}
