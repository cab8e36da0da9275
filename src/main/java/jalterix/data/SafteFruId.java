package jalterix.data;

import jalterix.Device;

public class SafteFruId extends EIObject {

	public SafteFruId(byte[] source, Device device) {
		super(source, 0, "fruId.def", device);
	}
}
