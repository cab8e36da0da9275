package jalterix.data;

import jalterix.Device;

/**
 * A logical volume as 3.49 firmware reports it through the logical drive command (layout
 * lv349.def).
 */
public class LogicalVolume349 extends LogicalVolume {

	public LogicalVolume349(byte[] source, Device device) {
		super(source, 13, "lv349.def", device);
	}

	/**
	 * Flags are read from bits 0-2 instead of 5-7.
	 */
	protected boolean is349() {
		return true;
	}
}
