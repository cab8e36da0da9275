package jalterix.data;

import jalterix.Device;

public class LogicalVolume347 extends LogicalVolume {

	public LogicalVolume347(byte[] source, Device device) {
		super(source, 13, "lv347.def", device);
	}
}
