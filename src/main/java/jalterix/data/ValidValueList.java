package jalterix.data;

import jalterix.Device;

public class ValidValueList extends EIObject {

	public ValidValueList(byte[] source, Device device) {
		super(source, 0, "validValueList.def", device);
	}
}
