package jalterix.data;

import jalterix.Device;

public class filterObject extends EIObject {

	public filterObject(byte[] source, Device device) {
		super(source, 0, "filter.def", device);
	}
}
