package jalterix.data;

import jalterix.Device;

/**
 * A logical drive as 3.47 and later firmware reports it (layout ld347.def).
 */
public class LogicalDrive347 extends LogicalDrive {

	public LogicalDrive347(byte[] source, Device device) {
		super(source, 12, "ld347.def", device);
	}

	protected boolean is347() {
		// Makes status a full byte and moves the flag and off-line bits.
		return true;
	}
}
