package jalterix.data;

import jalterix.Device;

/**
 * A media extent of another controller seen through a remote-replication link (read with the
 * drive command, layout remoteMediaExtent.def): which controller, which drive or volume
 * partition, or which data-service volume (a BAT or SMS) it is.
 */
public class RemoteMediaExtent extends EIObject {

	public RemoteMediaExtent(byte[] source, Device device) {
		super(source, 41, "remoteMediaExtent.def", device);
	}

	/** Unique ID of the controller that owns the extent. */
	public int getDeviceUid() {
		return getIntValue("DeviceUID");
	}

	public int getLogicalVolumeID() {
		return getIntValue("LogicalVolumeID");
	}

	public String getLogicalVolumeIDString() {
		// Uppercase hex without padding: 0x2F gives "2F".
		return Integer.toHexString(getLogicalVolumeID()).toUpperCase();
	}

	public int getPartIdx() {
		return getIntValue("PartitionIndex");
	}

	public long getDataServiceVolumeID() {
		return getLongValue("DataServiceVolumeID");
	}

	/** Size in MB. */
	public long getCapacity() {
		// Read as long.
		return getLongValue("Capacity");
	}

	/** The extent is a data-service volume (BAT). */
	public boolean isBAT() {
		// Bits 0 and 1 of ExtentKind are tested on their own, so isBAT and isSMS can both be true.
		return (getIntValue("ExtentKind") & 1) != 0;
	}

	/** The extent is a mirror set (SMS). */
	public boolean isSMS() {
		return (getIntValue("ExtentKind") & 2) != 0;
	}
}
