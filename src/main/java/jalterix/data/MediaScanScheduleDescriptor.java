package jalterix.data;

import jalterix.Device;

/**
 * Parameters of a scheduled media scan (layout mediaScanSchedule.def): what to scan (type 0x00
 * one drive, 0x11 a logical drive, 0x12 global spares, 0x19 assigned, 0x1a eligible drives) and
 * at which priority.
 */
public class MediaScanScheduleDescriptor extends EIObject {

	public MediaScanScheduleDescriptor(byte[] source, Device device) {
		// Fields are looked up by name in mediaScanSchedule.def.
		super(source, 0, "mediaScanSchedule.def", device);
	}

	public int getDestinationIdentifierType() {
		return getIntValue("DestinationIdentifierType");
	}

	public int getPriority() {
		return getIntValue("Priority");
	}

	public int getMode() {
		return getIntValue("Mode");
	}

	public int getLogicalChannelNumber() {
		return getIntValue("LogicalChannelNumber");
	}

	/**
	 * Which of these IDs apply depends on getDestinationIdentifierType.
	 */
	public int getDriveId() {
		return getIntValue("DriveID");
	}

	public int getLun() {
		return getIntValue("Lun");
	}

	public int getSlotNumber() {
		return getIntValue("SlotNumber");
	}

	public int getLogicalDriveId() {
		return getIntValue("LogicalDriveID");
	}
}
