package jalterix.SAFTE;

/**
 * A cooling fan; the status reply gives its speed in rpm.
 */
public class Fan extends SAFTEDevice {

	public Fan(SAFTEDevice d) {
		super(d);
	}

	public float getRPM() {
		return value;
	}

	public String getDeviceValueString() {
		// A value of 0 or less shows the status text instead of an rpm figure.
		return value > 0 ? value + " RPM" : getStatusString();
	}
}
