/*
 * Turns a battery's status byte, set by SAFTEDevice.parseStatus, into presence, enable, fault and
 * charging states and one status text.
 */
package jalterix.SAFTE;

/**
 * A backup battery. Status bits beyond the common ones: 0x02 charging, 0x04 disabled.
 */
public class Battery extends SAFTEDevice {

	public boolean isCharging;

	public Battery(SAFTEDevice d) {
		super(d);
	}

	public void parseStatus(byte[] reply) {
		super.parseStatus(reply);
		// Runs after super.parseStatus so the cached charging flag matches the status just read.
		isCharging = isCharging();
	}

	public boolean isCharging() {
		return (status & 0x02) != 0 && !isNotPresent();
	}

	public boolean isEnable() {
		return (status & 0x04) == 0;
	}

	public boolean isNotPresent() {
		return status != 0xFF && (status & 0x80) != 0;
	}

	public boolean isMalFunctioning() {
		return status != 0xFF && (status & 0x01) != 0;
	}

	public String getStatusString() {
		// Checks go in priority order, so an absent battery is reported as absent even when its
		// charging bit is set.
		if (isNotPresent())
			return "Battery is not present";
		if (!isEnable())
			return "Battery is disabled";
		if (isMalFunctioning())
			return "Battery malfunctioning";
		if (isCharging())
			return "Battery charging";
		return "Battery charged";
	}
}
