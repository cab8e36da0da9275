package jalterix.data;

import jalterix.Device;

/**
 * Controller configuration page 5/1, the redundant controller configuration and event triggers (layout page51.def).
 */
public class PAGE51 extends EIObject {

	public PAGE51() {
		dataIndex = PAGE51;
		defFile = "page51.def";
		initKeys();
	}

	public PAGE51(byte[] source, Device device) {
		super(source, PAGE51, "page51.def", device);
	}

	public int getRControllerConfig() {
		return getIntValue("RControllerConfig");
	}

	/** Whether event trigger i (bit i of EventTriggers) is on. */
	public boolean getEventTrigger(int i) {
		// Example: EventTriggers 0x5 has triggers 0 and 2 on; the shift takes i mod 32.
		return (getIntValue("EventTriggers") & (1 << i)) != 0;
	}
}
