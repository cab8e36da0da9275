package jalterix.data;

import jalterix.Device;

public class AvOptimizationDescriptor extends EIObject {

	public AvOptimizationDescriptor(byte[] source, Device device) {
		super(source, 0, "avOptimization.def", device);
	}
}
