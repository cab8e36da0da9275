/*
 * Reads the host-side parameters page. Each getter returns one field by its key, and the host
 * queue count and the LUNs each come as current, default, minimum and maximum fields.
 * isVirtualLunNonPagedMode is the only method that tests a single bit, bit 8 of Mode.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller configuration page 6/1, the host-side parameters (layout page61.def).
 */
public class PAGE61 extends EIObject {

	/**
	 * dataIndex and defFile are set first, so initKeys, called last, works on this page's layout.
	 */
	public PAGE61() {
		dataIndex = PAGE61;
		defFile = "page61.def";
		initKeys();
	}

	/**
	 * Wraps bytes already read, passing the page index and layout name on to EIObject.
	 */
	public PAGE61(byte[] source, Device device) {
		super(source, PAGE61, "page61.def", device);
	}

	/**
	 * Reads the field as a long. isVirtualLunNonPagedMode reads the same field and tests bit 8.
	 */
	public long getMode() {
		return getLongValue("Mode");
	}

	public int getCurrentHostQueCount() {
		return getIntValue("CurrentHostQueCount");
	}

	public int getDefaultHostQueCount() {
		return getIntValue("DefaultHostQueCount");
	}

	public int getMinHostQueCount() {
		return getIntValue("MinHostQueCount");
	}

	public int getMaxHostQueCount() {
		return getIntValue("MaxHostQueCount");
	}

	public int getCurrentLuns() {
		return getIntValue("CurrentLuns");
	}

	public int getDefaultLuns() {
		return getIntValue("DefaultLuns");
	}

	public int getMinLuns() {
		return getIntValue("MinLuns");
	}

	public int getMaxLuns() {
		return getIntValue("MaxLuns");
	}

	public int getCylinderHeadSectorMappingIndex() {
		return getIntValue("CylinderHeadSectorMappingIndex");
	}

	public int getFibreConnOpt() {
		return getIntValue("FibreConnOpt");
	}

	public int getMaxConcurrentHostLUNConnectIndex() {
		return getIntValue("MaxConcurrentHostLUNConnectIndex");
	}

	public int getReservedIOResourcesperHostLUNConnectIndex() {
		return getIntValue("ReservedIOResourcesperHostLUNConnectIndex");
	}

	public int getPeripheralDeviceType() {
		return getIntValue("PeripheralDeviceType");
	}

	public int getPeripheralDeviceModesFlags() {
		return getIntValue("PeripheralDeviceModesFlags");
	}

	public int getMaximumConcurrentHostLUNConnections() {
		return getIntValue("MaximumConcurrentHostLUNConnections");
	}

	public int getNumberOfReservedIOResourcesperHostLUNConnection() {
		return getIntValue("NumberOfReservedIOResourcesperHostLUNConnection");
	}

	/**
	 * Only bit 8 counts here, so Mode 0x100 or 0x101 gives true and 0x0FF gives false.
	 */
	public boolean isVirtualLunNonPagedMode() {
		return (getLongValue("Mode") & 0x100) != 0;
	}
}
