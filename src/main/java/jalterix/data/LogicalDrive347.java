package jalterix.data;

import jalterix.Device;

public class LogicalDrive347 extends LogicalDrive {

	public LogicalDrive347(byte[] source, Device device) {
		super(source, 12, "ld347.def", device);
	}
}
