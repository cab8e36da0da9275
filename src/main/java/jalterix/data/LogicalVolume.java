package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A logical volume, made of logical drives (layouts lv347.def, lv349.def). Its ID has bit 31
 * set; status and state read as for a LogicalDrive.
 */
public class LogicalVolume extends EIObject {

	/** Partitions: {offset, size (MB), tag, attribute flags}; filled by Device.updatePartitionData. */
	public long[][] partitionData = new long[0][4];
	public String[] partitionName = new String[0];

	public LogicalVolume(byte[] source, int dataIndex, String defFile, Device device) {
		super(source, dataIndex, defFile, device);
	}

	public int getId() {
		return getIntValue("LogicalVolumeID");
	}

	public String getIdString() {
		return Integer.toHexString(getId()).toUpperCase();
	}

	public int getIndex() {
		return getIntValue("LogicalVolumeIndex");
	}

	/** RAID level of the volume over its drives (0 none, else level + 1). */
	public int getLvRaidLev() {
		return getIntValue("RaidLevel");
	}

	public int getStatus() {
		return getIntValue("Status");
	}

	public long getState() {
		return getLongValue("State");
	}

	/** True for volumes read with the logical drive command (3.49 firmware). */
	protected boolean is349() {
		return false;
	}

	/** 0 default, 2 write-through, 3 write-back. */
	public int getWritePolicy() {
		return is349() ? getIntValue("Flags") & 3 : (getIntValue("Flags") >> 5) & 3;
	}

	/** 0 the primary controller, 1 the secondary. */
	public int getAssignController() {
		return is349() ? (getIntValue("Flags") >> 2) & 1 : (getIntValue("Flags") >> 7) & 1;
	}

	public int getStripeIndex() {
		return getIntValue("StripeIndex");
	}

	/** Size in MB. */
	public long getSize() {
		return getLongValue("LogicalVolumeSize");
	}

	/** Space taken from each member drive, in MB. */
	public long getUsedSize() {
		return getLongValue("UsedSizePerDrive");
	}

	public long getExpandableSize() {
		return getLongValue("ExpandableSize");
	}

	public int getLdCount() {
		return getIntValue("LdCount");
	}

	/** IDs of the member drives. */
	public int[] getLdsId() {
		// f[0] is the field's offset in source, f[1] its length in bytes.
		int[] f = field("MemberLDIDs");
		// The count is capped by the field's room at 4 bytes an ID; LdCount 8 with a 16-byte field
		// gives 4.
		int n = Math.min(getLdCount(), f[1] / 4);
		int off = f[0];
		int[] rc = new int[n];
		for (int i = 0; i < n; i++)
			rc[i] = tool.Tool.getInt(source, off + 4 * i, 4);
		return rc;
	}

	public boolean isLdIncluded(int ldId) {
		int[] ids = getLdsId();
		for (int i = 0; i < ids.length; i++)
			if (ids[i] == ldId)
				return true;
		return false;
	}

	/** The member drive with that ID, or null. */
	public LogicalDrive getLDMember(int ldId) {
		// Only member IDs are looked up; the device may still return null.
		return isLdIncluded(ldId) ? device.getLogicalDriveObject(ldId) : null;
	}

	/** The member drives the device knows. */
	public ArrayList getLDskList() {
		ArrayList rc = new ArrayList();
		int[] ids = getLdsId();
		for (int i = 0; i < ids.length; i++) {
			LogicalDrive ld = device.getLogicalDriveObject(ids[i]);
			// IDs the device does not know are skipped, so the list can be shorter than
			// getLdCount.
			if (ld != null)
				rc.add(ld);
		}
		return rc;
	}

	public String getLDMemberString() {
		StringBuffer sb = new StringBuffer("LD ");
		Iterator i = getLDskList().iterator();
		while (i.hasNext()) {
			sb.append(((LogicalDrive) i.next()).getIdString());
			if (i.hasNext())
				sb.append(",");
		}
		// E.g. "LD 0A1B,2C3D"; with no known members, trim leaves "LD".
		return sb.toString().trim();
	}

	public int getPartitionCount() {
		return partitionData.length;
	}

	/** A Vector {offset, size, tag} (Longs) for each partition, as the callers read them. */
	public ArrayList getPartitionList() {
		return LogicalDrive.partitionList(partitionData);
	}

	public String getPartitionName(int idx) {
		// An index past the names or a null name gives "".
		return idx < partitionName.length && partitionName[idx] != null ? partitionName[idx] : "";
	}

	public int partTag2partIdx(int tag) {
		for (int i = 0; i < partitionData.length; i++)
			if (partitionData[i][2] == tag)
				return i;
		return -1;
	}

	public boolean isInitOffline() {
		// Uses the LogicalDrive status codes and the same state bits.
		return getStatus() == LogicalDrive.STATUS_INIT && ((getState() & 0xC) >> 2) == 0;
	}

	public boolean isFatalFail() {
		return getStatus() == LogicalDrive.STATUS_FATAL;
	}

	public boolean isShutdown() {
		return getStatus() == LogicalDrive.STATUS_SHUTDOWN;
	}

	public boolean canMap() {
		// Unlike LogicalDrive.canMap, there is no incomplete or deleted check.
		return !isInitOffline() && !isShutdown() && !isFatalFail();
	}

	public void setWritePolicy(int policy) throws AgentException, EIException {
		device.setLogicalVolumeWritePolicy(this, policy);
		refreshData();
	}

	public void setAssignController(int assign) throws AgentException, EIException {
		device.setLogicalVolumeAssignController(this, assign);
		refreshData();
	}

	public void setLogicalVolumeExpand(long size, boolean online) throws AgentException, EIException {
		device.setLogicalVolumeExpandSize(this, 0, size, online);
		refreshData();
	}

	public void MigrateLDs(int variation, int raidNLevel, ArrayList lds) throws AgentException, EIException {
		device.setLogicalVolumeMigrate(this, variation, raidNLevel, lds);
		refreshData();
	}

	public void setRegenerateParity(int flag) throws AgentException, EIException {
		device.setLogicalVolumeRegenerateParity(this, flag);
		refreshData();
	}

	public void abortRegenerateParity() throws AgentException, EIException {
		device.setLogicalVolumeRegenerateParityAbort(this);
		refreshData();
	}

	/** Shuts the volume down; returns 0. */
	public int shutdownLogicalVolume() throws AgentException, EIException {
		// Volumes are shut down and brought back through the logical drive commands, with the
		// volume's ID.
		device.shutdownLogicalDrive(getId());
		refreshData();
		return 0;
	}

	/** Brings a shut-down volume back on line; returns the controller's answer. */
	public int restartMe() throws AgentException, EIException {
		int rc = device.setLogicalDriveOnline(getId());
		refreshData();
		return rc;
	}

	public void setPartition(ArrayList list) throws AgentException, EIException {
		device.setPartition(getId(), list);
		refreshData();
	}
}
