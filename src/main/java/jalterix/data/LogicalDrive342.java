package jalterix.data;

import jalterix.Device;

public class LogicalDrive342 extends LogicalDrive {

	public LogicalDrive342(byte[] source, Device device) {
		super(source, 12, "ld342.def", device);
	}
}
