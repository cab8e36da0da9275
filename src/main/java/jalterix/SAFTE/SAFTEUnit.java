package jalterix.SAFTE;

import jalterix.Device;

public class SAFTEUnit {

	public SAFTEUnit(Device device, byte[] config, int descriptor) {
	}
}
