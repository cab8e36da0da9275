package jalterix.data;

import jalterix.Device;

public class MediaScanScheduleDescriptor extends ScheduleDescriptor {

	public MediaScanScheduleDescriptor(byte[] source, Device device) {
		super(source, device);
	}
}
