package jalterix.data;

import jalterix.Device;

/**
 * One 20-byte descriptor of a host LUN map reply (layout lunMap.def). The first descriptor of an
 * entry gives the mapped drive or volume (or, for data-service maps, the snapshot volume), the
 * flags and the host ID; later ones (Mode bit 3 set on the one before) give the ID mask (Mode
 * bit 0 clear) or 16 bytes of the host name (Mode bit 0 set).
 */
public class LunMap extends EIObject {

	public LunMap(byte[] source, Device device) {
		// Each descriptor is read from byte 0 of its own 20-byte slice.
		super(source, 0, "lunMap.def", device);
	}

	/** bit 0 name descriptor, 1 exclude, 2 read-only, 3 more descriptors follow, 4 bootable. */
	public int getMode() {
		return getIntValue("Mode");
	}

	public boolean hasMoreDescriptor() {
		// While set, the next descriptor belongs to the same entry; the entry ends at the first
		// one without it.
		return (getMode() & 0x08) != 0;
	}

	public boolean isDataServiceAlloc() {
		// Bit 0 marks a data-service map, whose volume is given by SnapShotLogicalVolID.
		return (getIntValue("AllocFlags") & 1) != 0;
	}

	/** Low byte: the actual LUN. */
	public int getFlag() {
		// The actual LUN is Flag & 0xff; the higher bits are not part of it.
		return getIntValue("Flag");
	}

	public int getPriority() {
		return getIntValue("Priority");
	}

	public int getLogicalVolumeID() {
		return getIntValue("LogicalVolumeID");
	}

	public int getPartitionIndex() {
		return getIntValue("PartitionIndex");
	}

	public long getSnapShotLogicalVolID() {
		return getLongValue("SnapShotLogicalVolID");
	}

	public byte[] getIdTemplateBytes() {
		return getByteValue("IdTemplate");
	}

	public byte[] getIDMaskBytes() {
		return getByteValue("IDMask");
	}

	public byte[] getNameBytes() {
		return getByteValue("Name");
	}
}
