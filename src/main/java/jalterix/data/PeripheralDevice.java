package jalterix.data;

import jalterix.Device;

public class PeripheralDevice extends EIObject {

	public PeripheralDevice(byte[] source, Device device) {
		super(source, 14, "peripheral.def", device);
	}
}
