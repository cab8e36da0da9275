package jalterix.data;

import jalterix.Device;

public class ScheduleDescriptor extends EIObject {

	public ScheduleDescriptor(byte[] source, Device device) {
		super(source, 0, "schedule.def", device);
	}
}
