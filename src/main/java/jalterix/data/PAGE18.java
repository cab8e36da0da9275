/*
 * Reads the controller names page. Most getters return one named string or number field, and
 * getUIDName turns the UID into text.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller configuration page 1/8, the controller names (layout page18.def).
 */
public class PAGE18 extends EIObject {

	/**
	 * The page fields are set before initKeys so that it runs for this page.
	 */
	public PAGE18() {
		dataIndex = PAGE18;
		defFile = "page18.def";
		initKeys();
	}

	public PAGE18(byte[] source, Device device) {
		super(source, PAGE18, "page18.def", device);
	}

	public String getControllerName() {
		return getStringValue("ControllerName");
	}

	public int getControllerNameMaxLength() {
		return getIntValue("ControllerNameMaxLength");
	}

	public long getUID() {
		return getLongValue("UID");
	}

	/**
	 * Gives uppercase hex with no leading zeros, so a UID of 0x00AB12 gives "AB12".
	 */
	public String getUIDName() {
		return Long.toHexString(getUID()).toUpperCase();
	}

	public String getModelName() {
		return getStringValue("ModelName");
	}

	public String getVendorName() {
		return getStringValue("VendorName");
	}

	public String getLogoName() {
		return getStringValue("LogoName");
	}

	public String getAppendFileId() {
		return getStringValue("AppendFileId");
	}
}
