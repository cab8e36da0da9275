package jalterix.dataService;

import jalterix.Device;

import tool.Tool;

/**
 * The mount status extra information block of a SAS, SAS media extent or BAS record. Layout:
 * length(2) reserved(2) status byte at 4 (bits 0-3 mount completion status, bit 4 extent failure
 * encountered, bits 5-6 consistency check result, bit 7 data suspect), reserved(1), then the
 * offset(2) and length(2) of the optional consistency check extra information (0 = none).
 */
public class MountStatusExtraInfor {
	public byte[] source;
	public Device device;
	public CheckExtraInfor checkExtraInfor = null;

	static final String[] CONS_CHECK = { "Not checked", "No inconsistencies", "Inconsistencies found",
			"Inconsistencies corrected" };

	public MountStatusExtraInfor(byte[] b, Device dev) {
		source = b;
		device = dev;
		// The words at 6 and 8 give the offset and length in source. The block is taken only when
		// both are nonzero and it fits; otherwise checkExtraInfor stays null.
		int off = Tool.getInt(source, 6, 2);
		int len = Tool.getInt(source, 8, 2);
		if (off != 0 && len > 0 && off + len <= source.length) {
			checkExtraInfor = new CheckExtraInfor(Tool.getByte(source, off, len));
		}
	}

	/** The whole status byte; bits 0-3 are the completion status code. */
	public int getMountCompletionStatus() {
		return Tool.getInt(source, 4, 1);
	}

	public int getMountCompStatusCode() {
		return Tool.getBitValue(getMountCompletionStatus(), 0, 3);
	}

	public String getFailureEncounteredString() {
		return (getMountCompletionStatus() & 0x10) != 0 ? "Yes" : "No";
	}

	public String getConsCheckResultString() {
		// Bits 5-6 give 0-3, so the index always falls inside CONS_CHECK: status 0x40 gives
		// "Inconsistencies found".
		return CONS_CHECK[(getMountCompletionStatus() >> 5) & 0x3];
	}

	public String getDataSuspectedString() {
		return (getMountCompletionStatus() & 0x80) != 0 ? "Yes" : "No";
	}

	/**
	 * Consistency check extra information: op code in bits 5-7 of the first word, then a 4-byte
	 * word holding the percentage (bits 0-7) and progress flags (bits 8-15).
	 */
	public static class CheckExtraInfor {
		byte[] SCEI;

		CheckExtraInfor(byte[] b) {
			SCEI = b;
		}

		public byte[] getSCEI() {
			return SCEI;
		}

		public String getSCEIString() {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < SCEI.length; i++) {
				String h = Integer.toHexString(SCEI[i] & 0xff).toUpperCase();
				// Two uppercase hex digits per byte, separated by spaces: bytes 0x0A, 0xFF give
				// "0A FF".
				sb.append(h.length() == 1 ? "0" + h : h);
				if (i < SCEI.length - 1) {
					sb.append(' ');
				}
			}
			return sb.toString();
		}
	}
}
