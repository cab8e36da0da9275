package jalterix.data;

import jalterix.Device;

/**
 * A logical volume as read with the volume command (before 3.49 firmware; layout lv347.def).
 */
public class LogicalVolume347 extends LogicalVolume {

	public LogicalVolume347(byte[] source, Device device) {
		// is349 stays false, so the flags are read from bits 5-7.
		super(source, 13, "lv347.def", device);
	}
}
