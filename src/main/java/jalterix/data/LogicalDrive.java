package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * A logical drive (layouts ld342.def, ld347.def). Status and state as the 3.47 firmware reports
 * them: status 0 good, 1 rebuilding, 2 initializing, 3 degraded, 4 fatal fail, 5 shut down,
 * 6 incomplete, 7 drive missing (older firmware: the low 3 bits, bit 7 off-line); state bit 0
 * rebuild/parity running, bits 2-3 initialization/expansion (1 expanding off-line, 2 initializing
 * on-line, 3 expanding on-line), bit 4 adding drives, bit 5 migrating, bit 20 paused.
 */
public class LogicalDrive extends EIObject {

	/**
	 * Compared with getStatus; older firmware's full status is first masked to its low 3 bits.
	 */
	public static final int STATUS_GOOD = 0, STATUS_REBUILD = 1, STATUS_INIT = 2, STATUS_DEGRADED = 3,
			STATUS_FATAL = 4, STATUS_SHUTDOWN = 5, STATUS_INCOMPLETE = 6, STATUS_MISSING = 7;

	/** Partitions: {offset, size (MB), tag, attribute flags}; filled by Device.updatePartitionData. */
	public long[][] partitionData = new long[0][4];
	public String[] partitionName = new String[0];

	/** Per-slot state of the members for the front view (slot to Integer). */
	public HashMap drvList = new HashMap();

	private int powerSavingIdleIdentifier = -1;
	private int powerSavingIdleTimeIndex = 0;
	private int powerSavingSleepIdentifier = -1;
	private int powerSavingSleepTimeIndex = 0;

	public LogicalDrive(byte[] source, int dataIndex, String defFile, Device device) {
		super(source, dataIndex, defFile, device);
	}

	/** True for the 3.47 layout, whose status is a full byte. */
	protected boolean is347() {
		// LogicalDrive347 overrides this; it decides the status width, where the flag bits sit and
		// which off-line bit is read.
		return false;
	}

	public int getId() {
		return getIntValue("LogicalDriveID");
	}

	public int getLogicalDriveID() {
		return getId();
	}

	public String getIdString() {
		return Integer.toHexString(getId()).toUpperCase();
	}

	public int getIndex() {
		return getIntValue("LogicalDriveIndex");
	}

	public int getLogicalVolumeID() {
		return getIntValue("LogicalVolumeID");
	}

	public String getLogicalDriveName() {
		return getStringValue("LogicalDriveName");
	}

	public int getRaidLevel() {
		return getIntValue("RaidLevel");
	}

	/** RAID level variation (e.g. N of RAID 10/50) kept in the high nibble of idx. */
	public int getRAIDLvVariation(int idx) {
		// E.g. 0x25 gives 2.
		return (idx >> 4) & 0x0f;
	}

	public int getRAIDNLevel(int idx) {
		// E.g. 0x25 gives 5.
		return idx & 0x0f;
	}

	public int getFullStatus() {
		return getIntValue("Status");
	}

	public int getStatus() {
		// Older firmware: 0x83 (off line, degraded) gives 3.
		return is347() ? getFullStatus() : getFullStatus() & 7;
	}

	public long getState() {
		return getLongValue("State");
	}

	public int getStateConditions() {
		return getIntValue("StateConditions");
	}

	/** 0 default, 1 write-back, 2 write-through. */
	public int getWritePolicy() {
		// 3.47 keeps this in flag bits 0-1, older firmware in bits 5-6; e.g. older flags 0x40 give
		// 2.
		return is347() ? getIntValue("Flags") & 3 : (getIntValue("Flags") >> 5) & 3;
	}

	/** 0 the primary controller (slot A), 1 the secondary (slot B). */
	public int getAssignController() {
		// 3.47 flag bit 2, older firmware bit 7.
		return is347() ? (getIntValue("Flags") >> 2) & 1 : (getIntValue("Flags") >> 7) & 1;
	}

	public int getStripeIndex() {
		return getIntValue("StripeIndex");
	}

	/** Stripe size in KB: 2^(index-10), index 16 meaning 64 KB. */
	public int getStripeSize() {
		// Index 16 gives 64 and 12 gives 4; an index below 10 rounds down to 0.
		return (int) Math.pow(2, getStripeIndex() - 10);
	}

	/** Size in MB. */
	public long getSize() {
		return getLongValue("LogicalDriveSize");
	}

	public long getLogicalDriveSize() {
		return getSize();
	}

	/** Size in MB once a running expansion or initialization ends. */
	public long getSizeToBeSize() {
		return getLongValue("SizeToBe");
	}

	/** Space taken from each member, in MB. */
	public long getUsedSize() {
		return getLongValue("UsedSizePerDrive");
	}

	/** How much the drive can grow, in MB. */
	public long getExpandableSize() {
		return getLongValue("ExpandableSize");
	}

	public int getSpareDriveCount() {
		return getIntValue("SpareDriveCount");
	}

	public int getFailedDriveCount() {
		return getIntValue("FailedDriveCount");
	}

	public int getPartitionCount() {
		return partitionData.length;
	}

	/** A Vector {offset, size, tag} (Longs) for each partition, as the callers read them. */
	public ArrayList getPartitionList() {
		return partitionList(partitionData);
	}

	/**
	 * Only the first three columns; the attribute flags are left out.
	 */
	static ArrayList partitionList(long[][] partitionData) {
		ArrayList l = new ArrayList();
		for (int i = 0; i < partitionData.length; i++) {
			Vector v = new Vector();
			v.add(new Long(partitionData[i][0]));
			v.add(new Long(partitionData[i][1]));
			v.add(new Long(partitionData[i][2]));
			l.add(v);
		}
		return l;
	}

	/**
	 * Looks up by tag, not by position; -1 when no partition has it.
	 */
	public int partTag2partIdx(int tag) {
		for (int i = 0; i < partitionData.length; i++)
			if (partitionData[i][2] == tag)
				return i;
		return -1;
	}

	public int partIdx2partTag(int idx) {
		if (idx < 0 || idx >= partitionData.length)
			return -1;
		return (int) partitionData[idx][2];
	}

	/** The member disks (disks that name this drive; a deleted drive's: that hold it as deleted). */
	public ArrayList getDiskList() {
		ArrayList rc = new ArrayList();
		boolean deleted = isDeleted();
		// Walks a copy of the device's list; everything getEIObjects(11) returns must be a Disk.
		Iterator i = new ArrayList(device.dataManager.getEIObjects(11)).iterator();
		while (i.hasNext()) {
			Disk d = (Disk) i.next();
			// A deleted drive finds its disks through their deleteLDs by this ID; a live drive
			// takes the disks that name it, except those with drive status 0x03.
			if (deleted ? d.deleteLDs.containsKey(new Integer(getId()))
					: d.getLogicalDriveID() == getId() && d.getDriveStatus() != 0x03)
				rc.add(d);
		}
		return rc;
	}

	/** The disks that name this drive, its local spares included. */
	public ArrayList getMemberDisk() {
		ArrayList rc = new ArrayList();
		Iterator i = new ArrayList(device.dataManager.getEIObjects(11)).iterator();
		while (i.hasNext()) {
			Disk d = (Disk) i.next();
			// Unlike getDiskList, there is no status filter and no deleted-drive case.
			if (d.getLogicalDriveID() == getId())
				rc.add(d);
		}
		return rc;
	}

	public Disk getDiskMember(int logicalChl, int scsiId) {
		Iterator i = getDiskList().iterator();
		while (i.hasNext()) {
			Disk d = (Disk) i.next();
			// Matches the logical channel; containsDisk matches the physical one.
			if (d.getLogicalChannelNumber() == logicalChl && d.getScsiID() == scsiId)
				return d;
		}
		return null;
	}

	/** A member sits at this physical channel and ID. */
	public boolean containsDisk(int phyChl, int scsiId) {
		Iterator i = getDiskList().iterator();
		while (i.hasNext()) {
			Disk d = (Disk) i.next();
			if (d.getPhysicalChannelNumber() == phyChl && d.getScsiID() == scsiId)
				return true;
		}
		return false;
	}

	public boolean isDeleted() {
		// Deleted means listed among the device's type-15 objects, matched by equals.
		return device.dataManager.getEIObjects(15).contains(this);
	}

	/** Off line: 3.47 state condition bit 1, older firmware status bit 7. */
	public boolean isOffLine() {
		return is347() ? (getStateConditions() & 2) != 0 : (getFullStatus() & 0x80) != 0;
	}

	public boolean isGood() {
		// Needs status 0 and state bits 2-3 clear, so a good drive initializing on line is not
		// good.
		return getStatus() == STATUS_GOOD && ((getState() & 0xC) >> 2) == 0;
	}

	public boolean isRebuild() {
		// A degraded drive with state bit 0 set also counts as rebuilding.
		return getStatus() == STATUS_REBUILD || (getStatus() == STATUS_DEGRADED && (getState() & 1) == 1);
	}

	public boolean isParity() {
		return getStatus() == STATUS_GOOD && (getState() & 1) == 1;
	}

	public boolean isInitOffline() {
		return getStatus() == STATUS_INIT && ((getState() & 0xC) >> 2) == 0;
	}

	public boolean isInitOnline() {
		// On-line initialization shows with status good as well as with status initializing.
		return (getStatus() == STATUS_INIT || getStatus() == STATUS_GOOD) && ((getState() & 0xC) >> 2) == 2;
	}

	public boolean isExpand() {
		// Bits 2-3 equal to 1 (0x4) or 3 (0xC).
		return (getState() & 0xC) == 4 || (getState() & 0xC) == 12;
	}

	public boolean isExpandOffline() {
		return (getState() & 0xC) == 4;
	}

	public boolean isAddDrive() {
		return (getState() & 0x10) != 0;
	}

	public boolean isAddingDrive() {
		return isAddDrive() && !isAddDrivePause();
	}

	public boolean isAddDrivePause() {
		// The pause bit 20 counts only while bit 4 is set.
		return isAddDrive() && (getState() & 0x100000L) != 0;
	}

	public boolean isMigrateDrive() {
		return (getState() & 0x20) != 0;
	}

	public boolean isMigrateDrivePause() {
		return isMigrateDrive() && (getState() & 0x100000L) != 0;
	}

	public boolean isDrvDegraded() {
		return getStatus() == STATUS_DEGRADED;
	}

	public boolean isFatalFail() {
		return getStatus() == STATUS_FATAL;
	}

	public boolean isPseudoFatal() {
		return getStatus() == STATUS_FATAL && (getStateConditions() & 1) != 0;
	}

	public boolean isShutdown() {
		return getStatus() == STATUS_SHUTDOWN;
	}

	public boolean isIncomplete() {
		return getStatus() == STATUS_INCOMPLETE;
	}

	/** Some member is being media-scanned. */
	public boolean isMediaScan() {
		Iterator i = getDiskList().iterator();
		while (i.hasNext())
			if ((((Disk) i.next()).getDriveState() & Disk.STATE_MEDIA_SCANING) != 0)
				return true;
		return false;
	}

	public boolean isMapped() {
		return device.IsLdLvMapped(getId());
	}

	public boolean isAssignedRemote() {
		return device.isLDAssignedRemote(getId());
	}

	/** A partition of the drive is a pool member or the source of a data-service object. */
	public boolean isPartitionSAS() {
		for (int i = 0; i < partitionData.length; i++)
			if (device.isSASPartition(getId(), i))
				return true;
		return false;
	}

	public boolean isPartitionBAS() {
		for (int i = 0; i < partitionData.length; i++)
			if (device.isBASSourcePartition(getId(), i))
				return true;
		return false;
	}

	public boolean canMap() {
		return !isInitOffline() && !isShutdown() && !isIncomplete() && !isFatalFail() && !isDeleted();
	}

	/**
	 * Whether op may run on this drive now: by the operation rules (ldOPSetting) where they name
	 * op, else by the drive's state.
	 */
	public boolean canDoOp(String op) {
		// Where the rule file names op, it alone decides; the state checks below apply only to ops
		// it does not name.
		if (device.chkLdOp != null && device.chkLdOp.hasRule(op))
			return !device.chkLdOp.notPermit(op, this);
		if (op.equalsIgnoreCase("restart"))
			return isShutdown();
		if (op.equalsIgnoreCase("shutdown") || op.equalsIgnoreCase("map") || op.equalsIgnoreCase("createLV"))
			return canMap();
		// Refused below RAID level 3, and for a drive that is good, already rebuilding,
		// initializing off line or shut down.
		if (op.equalsIgnoreCase("rebuild"))
			return !isGood() && !isRebuild() && !isInitOffline() && !isShutdown() && getRaidLevel() >= 3;
		if (op.equalsIgnoreCase("parity"))
			return isGood() && getRaidLevel() >= 3;
		// Any other op is allowed unless the drive is shut down or initializing off line.
		return !isShutdown() && !isInitOffline();
	}

	public int getPowerSavingIdleIdentifier() {
		return powerSavingIdleIdentifier;
	}

	public void setPowerSavingIdleIdentifier(int v) {
		powerSavingIdleIdentifier = v;
	}

	public int getPowerSavingIdleTimeIndex() {
		return powerSavingIdleTimeIndex;
	}

	public void setPowerSavingIdleTimeIndex(int v) {
		powerSavingIdleTimeIndex = v;
	}

	public int getPowerSavingSleepIdentifier() {
		return powerSavingSleepIdentifier;
	}

	public void setPowerSavingSleepIdentifier(int v) {
		powerSavingSleepIdentifier = v;
	}

	public int getPowerSavingSleepTimeIndex() {
		return powerSavingSleepTimeIndex;
	}

	public void setPowerSavingSleepTimeIndex(int v) {
		powerSavingSleepTimeIndex = v;
	}

	// Operations: each hands on to the device and reads the drive again.

	public void setLogicalDriveName(String name) throws AgentException, EIException {
		// When the device call throws, refreshData is skipped and the drive keeps its old data.
		device.setLogicalDriveName(this, name);
		refreshData();
	}

	public void setWritePolicy(int policy) throws AgentException, EIException {
		device.setLogicalDriveWritePolicy(this, policy);
		refreshData();
	}

	public void setAssignController(int assign) throws AgentException, EIException {
		device.setLogicalDriveAssignController(this, assign);
		refreshData();
	}

	public void setLogicalDriveExpand(int expand, boolean online) throws AgentException, EIException {
		device.setLogicalDriveExpand(this, expand, online);
		refreshData();
	}

	public void setLogicalDriveExpandAbort() throws AgentException, EIException {
		device.setLogicalDriveExpandAbort(this);
		refreshData();
	}

	public void AddDisks(ArrayList disks) throws AgentException, EIException {
		device.setLogicalDriveAddDisks(this, disks);
		refreshData();
	}

	/** Adds the disks as local spares of this drive. */
	public void AddSpareDisks(ArrayList disks) throws AgentException, EIException {
		for (int i = 0; i < disks.size(); i++)
			((Disk) disks.get(i)).setLocalSpareDrive(getId());
		refreshData();
	}

	public void MigrateLD(int stripIdx, int raidLev, int variation, int raidNLevel, long drvSize, ArrayList disks)
			throws AgentException, EIException {
		device.setLogicalDriveMigrate(this, stripIdx, raidLev, variation, raidNLevel, drvSize, disks);
		refreshData();
	}

	public void MigrateLDConti() throws AgentException, EIException {
		device.setLogicalDriveMigrateConti(this);
		refreshData();
	}

	public void setRegenerateParity(int flag) throws AgentException, EIException {
		device.setLogicalDriveRegenerateParity(this, flag);
		refreshData();
	}

	public void abortRegenerateParity() throws AgentException, EIException {
		device.setLogicalDriveRegenerateParityAbort(this);
		refreshData();
	}

	public void setLogicalDriveRebuild() throws AgentException, EIException {
		device.setLogicalDriveRebuild(this);
		refreshData();
	}

	public void setLogicalDriveRebuildAbort() throws AgentException, EIException {
		device.setLogicalDriveRebuildAbort(this);
		refreshData();
	}

	public void setRebuildAddConti() throws AgentException, EIException {
		device.setRebuildAddConti(this);
		refreshData();
	}

	/** Shuts the drive down; returns 0. */
	public int shutdownLogicalDrive() throws AgentException, EIException {
		device.shutdownLogicalDrive(getId());
		refreshData();
		return 0;
	}

	/** Brings a shut-down drive back on line; returns the controller's answer. */
	public int restartMe() throws AgentException, EIException {
		int rc = device.setLogicalDriveOnline(getId());
		refreshData();
		return rc;
	}

	public void clearState() throws AgentException, EIException {
		device.clearLogicalDriveState(getId());
		refreshData();
	}

	/** Sets the partition sizes (a list of Long, MB). */
	public void setPartition(ArrayList list) throws AgentException, EIException {
		device.setPartition(getId(), list);
		refreshData();
	}
}
