package jalterix.SAFTE;

/**
 * A drive slot of an enclosure: the channel and ID of the drive in it.
 */
public class Slot extends SAFTEDevice {

	public int channelNum;
	public int deviceID;

	public Slot(SAFTEDevice d) {
		super(d);
		// Both fields are copied from the record once, here; later changes to the record do not
		// reach them.
		channelNum = getIntValue("SlotChannel");
		deviceID = getIntValue("SlotDeviceID");
	}
}
