package jalterix.SAFTE;

import jalterix.Device;
import jalterix.data.EIObject;
import jalterix.data.SafteFruId;

import tool.Tool;

/**
 * A device of an enclosure unit: configuration from safteDevice.def, status from
 * safteStatus.def (both general-target replies from byte 12). Types: 1 power supply, 2 fan,
 * 3 temperature, 4 UPS, 5 voltage, 6 current, 7 temperature out of range, 8 door, 9 door lock,
 * 10 speaker, 11 battery, 17 drive slot. Status bits: 0x80 not present, 0x40 off,
 * 0x01 malfunctioning; 0xFF unknown.
 */
public class SAFTEDevice extends EIObject {

	public int descriptor;
	public int typeCode;
	public int index;
	public int dataFormatRevMaj;
	public int dataFormatRevMin;
	public String deviceString = "";
	/**
	 * 0xFF until parseStatus runs; every check treats it as unknown, not as all bits set.
	 */
	public int status = 0xFF;
	public boolean isPrimary = true;
	public SAFTEUnit safteUnit;
	public SafteFruId safteFruId;
	public byte[] rawData;

	/** The value the status reply reports (rpm, 0.001 K, 0.001 V, ...). */
	protected int value;

	/**
	 * Starts empty and grows as FRU blocks are stored.
	 */
	private byte[] fruId = new byte[0];

	public SAFTEDevice(Device device, byte[] config, int descriptor, SAFTEUnit unit) {
		super(config, 0, "safteDevice.def", device);
		this.descriptor = descriptor;
		safteUnit = unit;
		rawData = config;
		parseFields();
	}

	/** Copy of d as the same device (for the subclasses). */
	protected SAFTEDevice(SAFTEDevice d) {
		// Rebuilt from rawData: status returns to 0xFF, and value, FRU data and safteFruId are not
		// carried over.
		this(d.device, d.rawData, d.descriptor, d.safteUnit);
	}

	/** Reads the configuration fields from rawData. */
	public void parseFields() {
		source = rawData;
		typeCode = getIntValue("TypeCode");
		index = getIntValue("Index");
		dataFormatRevMaj = getIntValue("DataFormatRevMaj");
		dataFormatRevMin = getIntValue("DataFormatRevMin");
		deviceString = getStringValue("DeviceString");
		// Bit 1 (value 2) of the unit's controllerState marks the device non-primary; with no unit
		// it counts as primary.
		isPrimary = ((safteUnit == null ? 0 : safteUnit.controllerState) & 2) == 0;
	}

	/** This device as the class of its type (Slot, Fan, ...). */
	public SAFTEDevice getDevice() {
		// Returns a new object each call, so state set on the result is not seen on this one;
		// other types stay SAFTEDevice.
		switch (typeCode) {
		case 2:
			return new Fan(this);
		case 3:
			return new TemperatureSensor(this);
		case 5:
			return new VoltageSensor(this);
		case 11:
			return new Battery(this);
		case 17:
			return new Slot(this);
		}
		return this;
	}

	public void parseStatus(byte[] reply) {
		EIObject st = new EIObject(reply, 0, "safteStatus.def", device);
		status = st.getIntValue("Status");
		value = st.getIntValue("Value");
	}

	public int getStatus() {
		return status;
	}

	public boolean isFail() {
		// Mask 0x81: not present or malfunctioning; off (0x40) alone is not a failure, and unknown
		// never is.
		return status != 0xFF && (status & 0x81) != 0;
	}

	public String getStatusString() {
		if (status == 0xFF)
			return "Unknown";
		if ((status & 0x80) != 0)
			return "Not Present";
		if ((status & 0x40) != 0)
			return "Off";
		if ((status & 0x01) != 0)
			return "Malfunctioning";
		return "OK";
	}

	public String getDeviceValueString() {
		return getStatusString();
	}

	/** Total length of the FRU ID data, from the first FRU reply. */
	public int getFruIdTotalLength(byte[] reply) {
		return Tool.getInt(reply, 8, 2);
	}

	public int getFruIdTotalLength_OEM(byte[] reply) {
		// The total minus the bytes already stored, i.e. what is still to fetch.
		return Tool.getInt(reply, 8, 2) - fruId.length;
	}

	/** Stores one block of FRU ID data (from byte 8 of the reply) at offset. */
	public void parseFruId(byte[] reply, int offset) {
		// A reply of 8 bytes or less adds nothing. With 10 bytes stored, offset 10 and a 40-byte
		// reply, 32 bytes are added, giving 42.
		int n = Math.max(0, reply.length - 8);
		// An offset past the end leaves a zero-filled gap; a smaller offset overwrites stored
		// bytes.
		byte[] b = new byte[Math.max(fruId.length, offset + n)];
		System.arraycopy(fruId, 0, b, 0, fruId.length);
		System.arraycopy(reply, 8, b, offset, n);
		fruId = b;
	}

	public void parseFruId_OEM(byte[] reply, int offset) {
		parseFruId(reply, offset);
	}

	public byte[] getFruIdByteArray() {
		return fruId;
	}

	public String getFruIdString() {
		return safteFruId == null ? "" : safteFruId.getSNString();
	}

	public String toString() {
		return deviceString;
	}
}
