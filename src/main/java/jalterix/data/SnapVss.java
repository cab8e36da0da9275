package jalterix.data;

import jalterix.Agent;

/**
 * A shadow copy the host snapshot agent keeps (layout snapVss.def): 56 fixed bytes, then a
 * tail of TailLength bytes.
 */
public class SnapVss extends EIObject {

	public SnapVss(byte[] source, Agent agent) {
		super(source, 0, "snapVss.def", null);
	}

	/** The shadow copy's 16-byte ID. */
	public byte[] getSnapshotID() {
		// The raw 16 bytes, not formatted as text.
		return getByteValue("SnapshotID");
	}
}
