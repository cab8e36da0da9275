package jalterix.data;

import jalterix.Device;

public class IscsiIQN extends EIObject {

	public IscsiIQN(byte[] source, Device device, int count) {
		super(source, 410, "iqn.def", device);
	}
}
