package jalterix.data;

import jalterix.Device;

public class HostBlockIoReqSecCountStatistics extends EIObject {

	public HostBlockIoReqSecCountStatistics(byte[] source, Device device) {
		super(source, 0, "hostBlockIoStat.def", device);
	}
}
