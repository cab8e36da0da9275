/*
 * Holds one host LUN filter entry: the mapped drive or volume, its partition, the snapshot volume,
 * the channel, SCSI ID and LUN address, the mode, the host ID and mask, the name and the entry
 * index. Every constructor chains to the first one, which stores the common values. The extra
 * constructors add an actual LUN, a priority, or both. delMe removes the map on the device and
 * then drops this object from the device's LUN_FILTER list.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

/**
 * A host LUN filter: a map of a drive or volume partition (or snapshot volume) that applies to
 * one host ID or ID mask.
 */
public class filterObject {

	private Device device;
	private int logicalVolumeId;
	private int partitionNo;
	private long snapshotLVolId;
	private int channelNum;
	private int scsiID;
	private int lunNum;
	private int mode;
	private String hostId;
	private String mask;
	private String name;
	private int entryIndex;
	/**
	 * Stays -1 unless one of the two constructors with an actualLun argument is used.
	 */
	private int actualLun = -1;
	/**
	 * Stays -1 unless one of the two constructors with a priority argument is used.
	 */
	private int priority = -1;
	private boolean primary;

	public filterObject(byte[] source, int lvId, int partNo, long snapshotLVolId, int logicalChlNum, int scsiID,
			int lun, int mode, String hostId, String mask, StringBuffer name, int entryIndex, Device device) {
		this.device = device;
		logicalVolumeId = lvId;
		partitionNo = partNo;
		this.snapshotLVolId = snapshotLVolId;
		channelNum = logicalChlNum;
		this.scsiID = scsiID;
		lunNum = lun;
		this.mode = mode;
		this.hostId = hostId;
		this.mask = mask;
		// The name is turned into a String here, so later changes to the caller's StringBuffer do
		// not show in this filter.
		this.name = name.toString();
		this.entryIndex = entryIndex;
	}

	public filterObject(byte[] source, int lvId, int partNo, long snapshotLVolId, int logicalChlNum, int scsiID,
			int lun, int mode, String hostId, String mask, StringBuffer name, int entryIndex, Device device,
			int priority) {
		// The chained call stores the common fields first, and only then does priority replace its
		// -1 default.
		this(source, lvId, partNo, snapshotLVolId, logicalChlNum, scsiID, lun, mode, hostId, mask, name, entryIndex,
				device);
		this.priority = priority;
	}

	public filterObject(byte[] source, int lvId, int partNo, long snapshotLVolId, int logicalChlNum, int scsiID,
			int lun, int mode, String hostId, String mask, StringBuffer name, int entryIndex, int actualLun,
			Device device) {
		this(source, lvId, partNo, snapshotLVolId, logicalChlNum, scsiID, lun, mode, hostId, mask, name, entryIndex,
				device);
		this.actualLun = actualLun;
	}

	public filterObject(byte[] source, int lvId, int partNo, long snapshotLVolId, int logicalChlNum, int scsiID,
			int lun, int mode, String hostId, String mask, StringBuffer name, int entryIndex, int actualLun,
			Device device, int priority) {
		// Chains through the actualLun constructor, so actualLun and priority are both set.
		this(source, lvId, partNo, snapshotLVolId, logicalChlNum, scsiID, lun, mode, hostId, mask, name, entryIndex,
				actualLun, device);
		this.priority = priority;
	}

	/** Whether the ID is a primary controller's (whether it maps a drive, and its size, are not kept). */
	public void setParams(boolean primary, boolean onLogicalDrive, long size) {
		this.primary = primary;
	}

	/** Removes the map this filter belongs to from the controller and from the device's list. */
	public void delMe() throws AgentException, EIException {
		// The device call comes first; if it throws, the remove below is skipped and the filter
		// stays in the list.
		device.deleteHostLun(channelNum, scsiID, lunNum);
		device.dataManager.getEIObjects(DataManager.LUN_FILTER).remove(this);
	}

	public int getChannelNum() {
		return channelNum;
	}

	public int getScsiID() {
		return scsiID;
	}

	public int getLunNum() {
		return lunNum;
	}

	public int getLogicalVolumeId() {
		return logicalVolumeId;
	}

	public int getPartitionNo() {
		return partitionNo;
	}

	public long getSnapshotLVolId() {
		return snapshotLVolId;
	}

	public int getMode() {
		return mode;
	}

	public String getHostId() {
		return hostId;
	}

	public String getMask() {
		return mask;
	}

	public boolean isWildCard() {
		// The mask is read as hex, so "00000000" parses to 0 and counts as a wildcard, while "FF"
		// does not. A null mask gives false without parsing. A non-hex mask, or one beyond the
		// range of long, throws NumberFormatException.
		return mask != null && Long.parseLong(mask, 16) == 0;
	}

	public String getName() {
		return name;
	}

	public int getEntryIndex() {
		return entryIndex;
	}

	public int getActualLun() {
		return actualLun;
	}

	public boolean isPrimary() {
		return primary;
	}
}
