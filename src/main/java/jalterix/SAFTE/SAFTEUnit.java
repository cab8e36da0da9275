package jalterix.SAFTE;

import jalterix.Device;
import jalterix.data.EIObject;

/**
 * An enclosure-management unit (layout safteUnit.def, the general-target reply from byte 12):
 * type 1 SAF-TE, 2 controller, 3 I2C, 4 SES. The device keeps its devices in SAFTEDevices.
 */
public class SAFTEUnit extends EIObject {

	public int descriptor;
	public int typeCode;
	public int channelNum;
	public int deviceID;
	public int enclosureID;
	/** bit 1: the redundant (secondary) controller's unit. */
	public int controllerState;
	public String SN;
	public String logicalUnitIDString;
	/** Numbering of the I2C and SES units, set by the device while it reads them. */
	public int I2CIndex = 0;
	public int SESIndex = 0;

	/**
	 * Fields are read once here; a changed configuration needs a new unit.
	 */
	public SAFTEUnit(Device device, byte[] config, int descriptor) {
		super(config, 0, "safteUnit.def", device);
		this.descriptor = descriptor;
		typeCode = getIntValue("TypeCode");
		channelNum = getIntValue("ChannelNum");
		deviceID = getIntValue("DeviceID");
		enclosureID = getIntValue("EnclosureID");
		// Bit 1 (value 2) makes every device of this unit non-primary in SAFTEDevice.parseFields.
		controllerState = getIntValue("ControllerState");
		SN = getStringValue("SerialNumber");
		logicalUnitIDString = getStringValue("LogicalUnitID");
	}

	/** The unit is shown by its icon alone in the sensor tables' first column. */
	public String toString() {
		return "";
	}
}
