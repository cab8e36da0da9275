package jalterix.data;

import jalterix.Device;

public class wwnObject extends EIObject {

	public wwnObject(byte[] source, Device device) {
		super(source, 0, "wwn.def", device);
	}
}
