package jalterix.data;

import jalterix.Device;

/**
 * The controller's peripheral status (layout peripheral.def): redundancy status, which slot
 * this controller sits in, and the device status flags with their valid-bits mask.
 */
public class PeripheralDevice extends EIObject {

	public PeripheralDevice(byte[] source, Device device) {
		super(source, 14, "peripheral.def", device);
	}

	/** Redundancy status: low 6 bits the state (0x11 failed over, 0x12 active pair, 0x3F none). */
	public int getRedundantStatus() {
		return getIntValue("RedundantStatus");
	}

	public String getRedundantStatusString() {
		// Only the low 6 bits pick the state: 0x52 masks to 0x12, "Enabled".
		switch (getRedundantStatus() & 0x3F) {
		case 0x00:
			return "Inactive";
		case 0x11:
			return "Failed";
		case 0x12:
			return "Enabled";
		case 0x13:
			return "Scanning";
		case 0x14:
			return "Detected";
		case 0x3F:
			return "Not Redundant";
		}
		// Any code not listed, such as 0x10, gives "Unknown".
		return "Unknown";
	}

	/** 0 slot A, 1 slot B. */
	public int getControllerSlot() {
		return getIntValue("ControllerSlot");
	}

	public int getDeviceStatusFlags() {
		return getIntValue("DeviceStatusFlags");
	}

	public int getDeviceStatusMask() {
		// Tells which bits of getDeviceStatusFlags are valid.
		return getIntValue("DeviceStatusMask");
	}
}
