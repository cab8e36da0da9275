package jalterix.data;

import jalterix.Device;

public class HostSideValidValueList extends EIObject {

	public HostSideValidValueList(byte[] source, Device device) {
		super(source, 0, "hostSideValidValueList.def", device);
	}
}
