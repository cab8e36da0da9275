package jalterix.data;

import jalterix.Device;

public class LunMap extends EIObject {

	public LunMap(byte[] source, Device device) {
		super(source, 0, "lunMap.def", device);
	}
}
