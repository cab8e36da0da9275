package jalterix.data;

import tool.Tool;

/**
 * One entry of page 2/4: 0-7 name (e.g. "TELNET"), 8 flags (bit 0 supported, bit 1 enabled),
 * 9 index the controller knows it by, 10-11 port (unused here), 12-13 inactive timeout period.
 */
public class NetworkProtocal {

	public static final int ENTRY_LEN = 16;

	private byte[] source;

	public NetworkProtocal(byte[] source) {
		this.source = source;
	}

	public String getId() {
		int n = 0;
		while (n < 8 && source[n] != 0)
			n++;
		return new String(source, 0, n).trim();
	}

	public boolean isSupport() {
		return (source[8] & 1) != 0;
	}

	public boolean isEnable() {
		return (source[8] & 2) != 0;
	}

	public int getIndex() {
		return source[9] & 0xff;
	}

	public int getTimeoutPeriod() {
		return Tool.getInt(source, 12, 2);
	}
}
