package jalterix.data;

import jalterix.Device;

public class WWNLabel extends EIObject {

	public WWNLabel(byte[] source, Device device) {
		super(source, 0, "wwnLabel.def", device);
	}
}
