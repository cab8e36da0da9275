package jalterix.data;

import jalterix.Device;

/**
 * A scheduled task of the controller (layout schedule.def): when it starts (seconds since
 * 1970), how often, what kind (the identifier string, e.g. "MediaScan") and its parameters.
 */
public class ScheduleDescriptor extends EIObject {

	public ScheduleDescriptor(byte[] source, Device device) {
		super(source, 0, "schedule.def", device);
	}

	public int getIdentifier() {
		return getIntValue("Identifier");
	}

	public String getIdentifierString() {
		// The text sits where two fields point, not at a fixed place.
		return getStringValue(getIntValue("IdentifierStringOffset"), getIntValue("IdentifierStringLength"));
	}

	public int getMode() {
		return getIntValue("Mode");
	}

	public long getStartingTime() {
		return getLongValue("StartingTime");
	}

	/** Period code (see the task schedule texts). */
	public int getPeriod() {
		return getIntValue("Period");
	}

	/** The parameters: a MediaScanScheduleDescriptor for media-scan tasks, else the raw bytes. */
	public Object getParameterObj() {
		// The parameters sit at an offset and length taken from the record.
		byte[] p = getByteValue(getIntValue("ParameterOffset"), getIntValue("ParameterLength"));
		// Case-insensitive match; any other kind returns byte[], so callers must check the type.
		if (getIdentifierString().equalsIgnoreCase("MediaScan"))
			return new MediaScanScheduleDescriptor(p, device);
		return p;
	}
}
