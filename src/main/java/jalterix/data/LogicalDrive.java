package jalterix.data;

import jalterix.Device;

public class LogicalDrive extends EIObject {

	public LogicalDrive(byte[] source, int dataIndex, String defFile, Device device) {
		super(source, dataIndex, defFile, device);
	}
}
