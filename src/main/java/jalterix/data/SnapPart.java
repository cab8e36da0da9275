package jalterix.data;

import jalterix.Agent;

/**
 * A partition of a volume the host snapshot agent sees (60 bytes; layout snapPart.def).
 */
public class SnapPart extends EIObject {

	public SnapPart(byte[] source, Agent agent) {
		// Built with a null Device.
		super(source, 0, "snapPart.def", null);
	}
}
