/*
 * Reads the caching parameters page: the Mode field as a long and the DirtyCacheBlock field as an
 * int, each through the inherited field lookup.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller configuration page 3/1, the caching parameters (layout page31.def).
 */
public class PAGE31 extends EIObject {

	public PAGE31() {
		dataIndex = PAGE31;
		defFile = "page31.def";
		initKeys();
	}

	public PAGE31(byte[] source, Device device) {
		super(source, PAGE31, "page31.def", device);
	}

	public long getMode() {
		return getLongValue("Mode");
	}

	public int getDirtyCacheBlock() {
		return getIntValue("DirtyCacheBlock");
	}
}
