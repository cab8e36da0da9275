package jalterix.data;

import jalterix.Device;

/**
 * A logical drive as firmware before 3.47 reports it (layout ld342.def).
 */
public class LogicalDrive342 extends LogicalDrive {

	public LogicalDrive342(byte[] source, Device device) {
		// is347 stays false, so status is masked to 3 bits and flags read from bits 5-7.
		super(source, 12, "ld342.def", device);
	}
}
