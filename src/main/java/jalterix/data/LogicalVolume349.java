package jalterix.data;

import jalterix.Device;

public class LogicalVolume349 extends LogicalVolume {

	public LogicalVolume349(byte[] source, Device device) {
		super(source, 13, "lv349.def", device);
	}
}
