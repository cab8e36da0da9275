package jalterix.data;

import jalterix.Device;

/**
 * The FRU ID data of a battery (layout fruId.def): battery cell details and, when
 * IFTDataOffset is not 0, the vendor block (serial and part number, manufacturing date).
 */
public class SafteFruId extends EIObject {

	public SafteFruId(byte[] source, Device device) {
		super(source, 0, "fruId.def", device);
	}

	public String getVendorVersion() {
		return getStringValue("VendorVersion");
	}

	/** Capacity in mAh. */
	public int getCapacity() {
		return getIntValue("Capacity");
	}

	public String getCellSource() {
		return getStringValue("CellSource");
	}

	public int getCellQty() {
		return getIntValue("CellQty");
	}

	public String getCellMfgDate() {
		return getStringValue("CellMfgDate");
	}

	public int getIFTDataOffset() {
		// 0 means there is no vendor block, so the getters below it have no data behind them.
		return getIntValue("IFTDataOffset");
	}

	public int getIFTVersion() {
		return getIntValue("IFTVersion");
	}

	public long getSN() {
		// Read as long.
		return getLongValue("SerialNumber");
	}

	public String getSNString() {
		// Uppercase hex without padding: 0xAB12 gives "AB12".
		return Long.toHexString(getSN()).toUpperCase();
	}

	public String getPartNumberString() {
		return getStringValue("PartNumber");
	}

	public String getMfgDate() {
		return getStringValue("MfgDate");
	}
}
