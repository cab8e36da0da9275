/*
 * Gives the controller identity page as typed values, each getter reading one named field through
 * the inherited EIObject lookups; the two version getters also format their numbers as text.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller configuration page 0/0, the controller identity (layout page00.def).
 */
public class PAGE00 extends EIObject {

	/**
	 * Sets the page index and layout file first, so initKeys, called last, runs with this page's
	 * values.
	 */
	public PAGE00() {
		dataIndex = PAGE00;
		defFile = "page00.def";
		initKeys();
	}

	public PAGE00(byte[] source, Device device) {
		super(source, PAGE00, "page00.def", device);
	}

	/**
	 * Both parts come out as two-digit uppercase hex: major 1 and minor 0x20 give "01.20".
	 */
	public String getEISpecVersion() {
		return hex2(getIntValue("EISpecVersionMajor")) + "." + hex2(getIntValue("EISpecVersionMinor"));
	}

	/**
	 * The major part is decimal and the minor part is hex, so major 2 and minor 5 give "2.05".
	 */
	public String getBRVersion() {
		return getIntValue("BRVersionMajor") + "." + hex2(getIntValue("BRVersionMinor"));
	}

	public String getBoardID() {
		return getStringValue("BoardID");
	}

	public String getCPUType() {
		return getStringValue("CPUType");
	}

	public int getSerialNum() {
		return getIntValue("SerialNumber");
	}

	public int getCacheSize() {
		return getIntValue("CacheSize");
	}

	public int getMemoryType() {
		return getIntValue("MemoryType");
	}

	public boolean getPOST() {
		return getIntValue("POSTSupport") != 0;
	}

	/** 1 when SDRAM ECC is on (bit 12 of the controller flags). */
	public int getECCFun() {
		return (getIntValue("ControllerFlags") >> 12) & 1;
	}

	public int getHostChannelCount() {
		return getIntValue("hostchannelcount");
	}

	public int getDriveChannelCount() {
		return getIntValue("drivechannelcount");
	}

	/**
	 * Pads to at least two digits: 9 gives "09" and 0x1A gives "1A", while 0x123 stays "123".
	 */
	private static String hex2(int v) {
		String s = Integer.toHexString(v).toUpperCase();
		return s.length() < 2 ? "0" + s : s;
	}
}
