package jalterix.SAFTE;

import jalterix.Device;

public class SAFTEDevice {

	public SAFTEDevice(Device device, byte[] config, int descriptor, SAFTEUnit unit) {
	}
}
