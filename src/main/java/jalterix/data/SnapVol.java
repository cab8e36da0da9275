package jalterix.data;

import jalterix.Agent;

import java.util.ArrayList;

/**
 * A volume the host snapshot agent sees (layout snapVol.def; 32 or 96 bytes): a controller
 * drive or volume partition (type 0) or a data-service volume (type 1), the host disk number
 * it appears as, and its partitions once read (parts, SnapPart). snap_value is set by the GUI
 * (-1 none, 1 source of a snapshot, 2 a snapshot image).
 */
public class SnapVol extends EIObject {

	/**
	 * Holds SnapPart entries; empty until the partitions are read.
	 */
	public ArrayList parts = new ArrayList();

	/**
	 * Stays -1 until the GUI marks the volume.
	 */
	public int snap_value = -1;

	public SnapVol(byte[] source, Agent agent) {
		// Built with a null Device.
		super(source, 0, "snapVol.def", null);
	}

	public int getVolType() {
		return getIntValue("VolType");
	}

	public int getPhysicalDiskNum() {
		return getIntValue("PhysicalDiskNum");
	}

	public int getControllerSn() {
		return getIntValue("ControllerSerialNumber");
	}

	public int getLdLvId() {
		return getIntValue("LdLvID");
	}

	public int getPartTag() {
		return getIntValue("PartitionTag");
	}

	/** Unique ID of the data-service volume (type 1). */
	public long getUId() {
		// Meaningful for type 1 only.
		return getLongValue("UniqueID");
	}

	public long getHostNode() {
		return getLongValue("HostNodeName");
	}

	/** Named as the Flush Agent pane's RAID Information table names the disk. */
	public String toString() {
		// Example: disk number 2 gives "Disk 2".
		return "Disk " + getPhysicalDiskNum();
	}
}
