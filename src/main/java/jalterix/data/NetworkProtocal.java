package jalterix.data;

import tool.Tool;

/**
 * One entry of page 2/4: 0-7 name (e.g. "TELNET"), 8-11 flags (bit 0 supported, bit 1 enabled,
 * bits 16-19 inactive timeout index), 12 index the controller knows it by. Page 2/4 parameter 1
 * is the flags word of the entry whose index the request's specific block (byte 0) names.
 */
public class NetworkProtocal {

	public static final int ENTRY_LEN = 16;

	private byte[] source;

	public NetworkProtocal(byte[] source) {
		this.source = source;
	}

	public String getId() {
		int n = 0;
		// The name ends at the first zero byte, 8 bytes at most, decoded with the platform default
		// charset.
		while (n < 8 && source[n] != 0)
			n++;
		return new String(source, 0, n).trim();
	}

	public boolean isSupport() {
		return (Tool.getInt(source, 8, 4) & 1) != 0;
	}

	public boolean isEnable() {
		return (Tool.getInt(source, 8, 4) & 2) != 0;
	}

	public int getIndex() {
		// Read unsigned: 0xFF gives 255.
		return source[12] & 0xff;
	}

	/** Index of the inactive timeout. */
	public int getTimeoutPeriod() {
		// Example: flags 0x00030003 give timeout index 3, supported and enabled.
		return (Tool.getInt(source, 8, 4) >> 16) & 0x0f;
	}
}
