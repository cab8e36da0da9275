package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

import java.util.ArrayList;

import tool.Tool;

/**
 * One 16-byte media extent identifier of the "Media Extent Access Services" list: the volume id
 * (bytes 0-7: LD/LV id in 0-3 and partition tag in 4-7, or a virtual volume's BAT uid), then the
 * extent type in byte 8 (0 LD/LV partition, 1 virtual volume). The list reply gives no record
 * layout file, so the fields are read directly.
 */
public class MediaExtentId extends EIObject {
	public static final int TYPE_PARTITION = 0, TYPE_VIRTUAL_VOLUME = 1;
	public static final int OP_UNASSIGN = 1;

	private ArrayList meHostInfo = null;

	/**
	 * Skips the layout-file constructor and sets source and device directly; the getters read
	 * source at fixed offsets.
	 */
	public MediaExtentId(byte[] b, Device dev) {
		super();
		source = b;
		device = dev;
		dataIndex = 42;
	}

	/**
	 * All 8 id bytes as one value. For partitions it packs the LD/LV id and the partition tag that
	 * the getters below read separately.
	 */
	public long getMediaExtentVolumeId() {
		return Tool.getLong(source, 0, 8);
	}

	public int getLdLvId() {
		return Tool.getInt(source, 0, 4);
	}

	public int getPartitionTag() {
		return Tool.getInt(source, 4, 4);
	}

	public int getType() {
		return Tool.getInt(source, 8, 1);
	}

	public boolean isBAT() {
		return getType() == TYPE_VIRTUAL_VOLUME;
	}

	/** The host info entries (ExtendedHostInfo) the extent is assigned with; empty if none. */
	public ArrayList getMeHostInfo() {
		// Returns a fresh empty list when none was set, so adding to that list stores nothing.
		return meHostInfo == null ? new ArrayList() : meHostInfo;
	}

	public void setMeHostInfo(ArrayList hostInfo) {
		meHostInfo = hostInfo;
	}

	/**
	 * Nonzero when op has something to act on: for OP_UNASSIGN, the number of host info entries
	 * the extent is assigned with.
	 */
	public int canDoOp(int op) {
		if (op == OP_UNASSIGN) {
			return getMeHostInfo().size();
		}
		return 0;
	}

	public String toString() {
		// LD/LV id 0x1A2B with tag 3 prints as 1A2B/3.
		return Integer.toHexString(getLdLvId()).toUpperCase() + "/" + getPartitionTag();
	}
}
