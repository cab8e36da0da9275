package jalterix.data;

import jalterix.Device;

/**
 * Controller configuration page 1/9, the firmware version (layout page19.def).
 */
public class PAGE19 extends EIObject {

	public PAGE19() {
		dataIndex = PAGE19;
		defFile = "page19.def";
		initKeys();
	}

	public PAGE19(byte[] source, Device device) {
		super(source, PAGE19, "page19.def", device);
	}

	public String getExFwVersion() {
		// Returned as stored text, with no number formatting.
		return getStringValue("ExFwVersion");
	}
}
