package jalterix.message;

import tool.Tool;

/**
 * Builds the general target (enclosure: SAF-TE / SES units and their devices) requests. Device
 * sends each one as the in-block of CreateEICmd.getControllerConfig(1, 1, ...). In-block layout,
 * little-endian:
 * <pre>
 *  0 u16 general target opcode (GT_*)   2 u16 type (target type, or the OEM / FRU id code)
 *  4 u32 descriptor (unit or device)    8 u32 p1   12 u32 p2   16 u32 p3
 * 20 u32 data length                    24 data
 * </pre>
 * Replies (after the 12-byte config page header): 0-3 reserved, 4-5 status, 6-7 reserved, then
 * the general target data from reply byte 20.
 */
public class CreateGeneralTargetCmd {

	/**
	 * Requests are at least 24 bytes. Any data starts here, and the length at offset 20 counts
	 * only the data.
	 */
	public static final int HEADER_LEN = 24;

	public static final int GT_TARGET_CONFIG = 1; // capabilities
	public static final int GT_UNIT_DESCRIPTORS = 2; // p1 class qualifier
	public static final int GT_UNIT_CONFIG = 3; // descriptor = unit
	public static final int GT_DEVICE_DESCRIPTORS = 4; // descriptor = unit
	public static final int GT_DEVICE_CONFIG = 5; // descriptor = device
	public static final int GT_DEVICE_STATUS = 6; // p1, p2 data format revision major, minor
	public static final int GT_UPDATE_SEQ = 7;
	public static final int GT_SET_DEVICE_CONFIG = 8; // p1 field index; data u64 value
	public static final int GT_SET_DEVICE_MODE_VALUE = 9; // p1 field index, p2 mask; data u64 value
	public static final int GT_GET_OEM = 10; // p1 length, p2 offset
	public static final int GT_SET_OEM = 11; // p1 block length, p2 offset (total length when p1 is 0); data the block
	public static final int GT_GET_FRU_ID = 12; // p1 length, p2 offset
	public static final int GT_GET_FRU_ID_OEM = 13; // p1 length, p2 offset, p3 FRU id type
	public static final int GT_SET_FRU_ID = 14; // p1 total length (0: finish), or data: the FRU id

	public byte[] getTargetConfiguration(int type) {
		return build(GT_TARGET_CONFIG, type, 0, 0, 0, 0, null);
	}

	public byte[] getLogicalUnitDescriptor(int type, int classQualifier) {
		return build(GT_UNIT_DESCRIPTORS, type, 0, classQualifier, 0, 0, null);
	}

	public byte[] getLogicalUnitConfiguration(int type, int unitDescriptor) {
		return build(GT_UNIT_CONFIG, type, unitDescriptor, 0, 0, 0, null);
	}

	public byte[] getDeviceDescriptor(int type, int unitDescriptor) {
		return build(GT_DEVICE_DESCRIPTORS, type, unitDescriptor, 0, 0, 0, null);
	}

	public byte[] getDeviceConfiguration(int type, int deviceDescriptor) {
		return build(GT_DEVICE_CONFIG, type, deviceDescriptor, 0, 0, 0, null);
	}

	public byte[] getDeviceStatus(int deviceDescriptor, int dataFormatRevMaj, int dataFormatRevMin) {
		// Device status takes no target type, so the type field stays 0.
		return build(GT_DEVICE_STATUS, 0, deviceDescriptor, dataFormatRevMaj, dataFormatRevMin, 0, null);
	}

	public byte[] getGeneralUpdateSeqNum() {
		return build(GT_UPDATE_SEQ, 0, 0, 0, 0, 0, null);
	}

	public byte[] setDeviceConfiguration(int type, int deviceDescriptor, int index, long value) {
		return build(GT_SET_DEVICE_CONFIG, type, deviceDescriptor, index, 0, 0, u64(value));
	}

	public byte[] setDeviceConfigurationModeValue(int type, int deviceDescriptor, int index,
			int mask, long value) {
		return build(GT_SET_DEVICE_MODE_VALUE, type, deviceDescriptor, index, mask, 0, u64(value));
	}

	public byte[] getDeviceConfigurationOEM(int code, int deviceDescriptor, int length, int offset) {
		return build(GT_GET_OEM, code, deviceDescriptor, length, offset, 0, null);
	}

	/** With blkSize 0, offset is the total length to come; else data[offset, offset+blkSize). */
	public byte[] setDeviceConfigurationOEM(int code, int deviceDescriptor, int blkSize, int offset,
			byte[] data) {
		// With blkSize 0 this is an empty array, so no data is sent and offset carries the total
		// length. Otherwise data must hold offset + blkSize bytes, or arraycopy throws.
		byte[] block = new byte[blkSize];
		if (blkSize > 0)
			System.arraycopy(data, offset, block, 0, blkSize);
		return build(GT_SET_OEM, code, deviceDescriptor, blkSize, offset, 0, block);
	}

	public byte[] getDeviceConfigurationFruId(int type, int deviceDescriptor, int length, int offset) {
		return build(GT_GET_FRU_ID, type, deviceDescriptor, length, offset, 0, null);
	}

	public byte[] getDeviceConfigurationFruId_OEM(int code, int deviceDescriptor, int length,
			int fruIdType, int offset) {
		// The parameter order differs from the wire order: offset goes to p2 and fruIdType to p3.
		return build(GT_GET_FRU_ID_OEM, code, deviceDescriptor, length, offset, fruIdType, null);
	}

	/** Starts (total length) or finishes (0) writing a FRU id. */
	public byte[] setDeviceConfigurationFruId(int code, int deviceDescriptor, int totalLength) {
		// This shares its opcode with the data form below, which sends p1 0. A nonzero totalLength
		// starts a write, and 0 with no data finishes it.
		return build(GT_SET_FRU_ID, code, deviceDescriptor, totalLength, 0, 0, null);
	}

	/** The FRU id itself. */
	public byte[] setDeviceConfigurationFruId(int code, int deviceDescriptor, byte[] fruId) {
		return build(GT_SET_FRU_ID, code, deviceDescriptor, 0, 0, 0, fruId);
	}

	static byte[] build(int opcode, int type, int descriptor, int p1, int p2, int p3, byte[] data) {
		// Null data and an empty array both give a bare 24-byte request with length 0.
		int len = data == null ? 0 : data.length;
		byte[] rc = new byte[HEADER_LEN + len];
		Tool.setValue(rc, opcode, 0, 2);
		Tool.setValue(rc, type, 2, 2);
		Tool.setValue(rc, descriptor, 4, 4);
		Tool.setValue(rc, p1, 8, 4);
		Tool.setValue(rc, p2, 12, 4);
		Tool.setValue(rc, p3, 16, 4);
		// For example, setDeviceConfiguration sends 24 + 8 = 32 bytes, with 8 in this field.
		Tool.setValue(rc, len, 20, 4);
		if (len > 0)
			Tool.setValue(rc, data, HEADER_LEN, len);
		return rc;
	}

	/**
	 * The value is 8 little-endian bytes, so 1 becomes 01 00 00 00 00 00 00 00.
	 */
	private static byte[] u64(long value) {
		byte[] rc = new byte[8];
		Tool.setValue(rc, value, 0, 8);
		return rc;
	}
}
