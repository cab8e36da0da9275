package jalterix.data;

import jalterix.Device;

public class LogicalVolume extends EIObject {

	public LogicalVolume(byte[] source, int dataIndex, String defFile, Device device) {
		super(source, dataIndex, defFile, device);
	}
}
