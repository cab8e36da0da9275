package jalterix.dataService;

import jalterix.Device;

import tool.Tool;

/**
 * One extended host info entry of a media extent: which subsystem (and its host addresses) the
 * extent is assigned to. Layout, as CreateDataServiceCmd.setExtendedHostInfo builds it: a 16-byte
 * head of three (offset, length) pairs at 4, 8 and 12 for the subsystem record, the IP entries
 * and the IQN entries. The 12-byte subsystem record ends in a big-endian word: bit 31 read-only,
 * the rest the subsystem uid. Each IP entry is a 4-byte head (byte 2: 1, or 17 for a 16-byte address) and the address.
 */
public class ExtendedHostInfo {
	public byte[] source;
	public Device device;
	public MediaExtentId mediaExtentId;

	public ExtendedHostInfo(byte[] b, Device dev, MediaExtentId meId) {
		source = b;
		device = dev;
		mediaExtentId = meId;
	}

	/**
	 * The head words at 4 (offset) and 6 (length) locate the subsystem record. A zero offset, a
	 * record under 12 bytes, or one running past the end gives 0, which reads as no uid and not
	 * read-only.
	 */
	private int subsystemWord() {
		int off = Tool.getInt(source, 4, 2), len = Tool.getInt(source, 6, 2);
		if (off == 0 || len < 12 || off + 12 > source.length) {
			return 0;
		}
		// Read big-endian, unlike the head words read with Tool.getInt.
		return Tool.getIntInBig(source, off + 8, 4);
	}

	/** The uid of the subsystem the extent is assigned to; 0 if the entry names none. */
	public int getHI_subsystemUid() {
		return subsystemWord() & 0x7fffffff;
	}

	public boolean isReadOnly() {
		return (subsystemWord() & 0x80000000) != 0;
	}

	/** The first host IP address of the entry, dotted (IPv4) or as hex words; "" if none. */
	public String getIP_ipAddress() {
		int off = Tool.getInt(source, 8, 2), len = Tool.getInt(source, 10, 2);
		// An IP entry needs at least 8 bytes: the 4-byte head plus an IPv4 address.
		if (off == 0 || len < 8 || off + 8 > source.length) {
			return "";
		}
		// byte 2 of an IP entry: bit 4 set for a 16-byte address
		boolean v6 = (source[off + 2] & 0x10) != 0;
		StringBuffer sb = new StringBuffer();
		if (!v6) {
			for (int i = 0; i < 4; i++) {
				// The & 0xff mask keeps bytes above 127 from printing as negative numbers.
				sb.append(i > 0 ? "." : "").append(source[off + 4 + i] & 0xff);
			}
		} else if (off + 20 <= source.length) {
			// Eight big-endian 16-bit words in hex, with no zero padding and no :: compression.
			for (int i = 0; i < 16; i += 2) {
				sb.append(i > 0 ? ":" : "").append(Integer.toHexString(Tool.getIntInBig(source, off + 4 + i, 2)));
			}
		}
		return sb.toString();
	}

	public long getMediaExtentVolumeId() {
		return mediaExtentId.getMediaExtentVolumeId();
	}

	public int getLdLvId() {
		return mediaExtentId.getLdLvId();
	}

	public int getPartitionTag() {
		return mediaExtentId.getPartitionTag();
	}

	public boolean isBAT() {
		return mediaExtentId.isBAT();
	}
}
