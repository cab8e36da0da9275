/*
 * Holds the values of one host LUN listing entry in fields set only by its constructors and read
 * through getters. The filter constructor first runs the plain-map one, then sets its type to 2
 * and the host fields; the fullest constructor runs the filter one and then adds the actual LUN
 * and priority. The include, protect and boot flags are decoded from mode each time they are asked
 * for.
 */
package jalterix.data;

/**
 * One entry of a host LUN listing (Device.getHostLun): type 0 a plain map of a drive or volume
 * partition, type 1 a host WWN and its name, type 2 a filter (map for one host ID or mask).
 */
public class LunPackage {

	private int packageType;
	private int logicalVolumeId;
	private int partitionNo;
	private long snapshotLVolId;
	private int logicalChlNum;
	private int scsiID;
	private int lunNo;
	private int mode;
	private String hostId;
	private String mask;
	/**
	 * Starts as "" so a plain map, which never sets it, gives an empty name rather than null.
	 */
	private String name = "";
	private int entryIndex;
	/**
	 * actualLun and priority stay -1 unless the fullest constructor sets them.
	 */
	private int actualLun = -1;
	private boolean dataServiceAlloc;
	private int priority = -1;

	/** A host WWN (type 1). */
	public LunPackage(String hostId, StringBuffer name, int entryIndex) {
		packageType = 1;
		this.hostId = hostId;
		// Trimmed so spaces around the name in the buffer are dropped.
		this.name = name.toString().trim();
		this.entryIndex = entryIndex;
	}

	/** A plain map (type 0). */
	public LunPackage(int id, int partNo, int logicalChlNum, int scsiID, int lun, int mode) {
		packageType = 0;
		logicalVolumeId = id;
		partitionNo = partNo;
		this.logicalChlNum = logicalChlNum;
		this.scsiID = scsiID;
		lunNo = lun;
		this.mode = mode;
	}

	/** A filter (type 2). */
	public LunPackage(int lvId, int partNo, long snapshotLVolId, int logicalChlNum, int scsiID, int lun, int mode,
			String hostId, String mask, StringBuffer name, int entryIndex, boolean dataServiceAlloc) {
		this(lvId, partNo, logicalChlNum, scsiID, lun, mode);
		// Must follow the chained call, which sets the type to 0.
		packageType = 2;
		this.snapshotLVolId = snapshotLVolId;
		this.hostId = hostId;
		this.mask = mask;
		this.name = name.toString().trim();
		this.entryIndex = entryIndex;
		this.dataServiceAlloc = dataServiceAlloc;
	}

	public LunPackage(int lvId, int partNo, long snapshotLVolId, int logicalChlNum, int scsiID, int lun, int mode,
			String hostId, String mask, StringBuffer name, int entryIndex, int actualLun, boolean dataServiceAlloc,
			int priority) {
		this(lvId, partNo, snapshotLVolId, logicalChlNum, scsiID, lun, mode, hostId, mask, name, entryIndex,
				dataServiceAlloc);
		this.actualLun = actualLun;
		this.priority = priority;
	}

	public int getPackageType() {
		return packageType;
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

	public int getLogicalChlNum() {
		return logicalChlNum;
	}

	public int getScsiID() {
		return scsiID;
	}

	public int getLunNo() {
		return lunNo;
	}

	public int getActualLun() {
		return actualLun;
	}

	public int getMode() {
		return mode;
	}

	/** 0 include (the ID or mask may access), 1 exclude. */
	public int getIncludeMode() {
		// Bit 1 of mode; for example mode 0x06 gives (0x06 >> 1) & 1 = 1, exclude, and
		// getProtectMode gives (0x06 >> 2) & 1 = 1, read-only.
		return (mode >> 1) & 1;
	}

	/** 0 read-write, 1 read-only. */
	public int getProtectMode() {
		return (mode >> 2) & 1;
	}

	public Boolean isBootable() {
		return Boolean.valueOf((mode & 0x10) != 0);
	}

	public String getHostId() {
		return hostId;
	}

	public String getMask() {
		return mask;
	}

	public String getIdMask() {
		return mask;
	}

	/** A filter that matches every host (all-zero mask). */
	public boolean isWildcard() {
		// The mask is read as hexadecimal text into a long, so "00000000" parses to 0 and counts
		// as a wildcard; other types never count, even with a mask.
		return packageType == 2 && mask != null && Long.parseLong(mask, 16) == 0;
	}

	public String getName() {
		return name;
	}

	public String getAliasName() {
		return name;
	}

	public String getGroup() {
		return "";
	}

	public int getEntryIndex() {
		return entryIndex;
	}

	public boolean isDataServiceAlloc() {
		return dataServiceAlloc;
	}

	public String getPriorityString() {
		// Any other value, the default -1 included, falls through to "".
		switch (priority) {
		case 0:
			return "Low";
		case 1:
			return "Normal";
		case 2:
			return "High";
		}
		return "";
	}
}
