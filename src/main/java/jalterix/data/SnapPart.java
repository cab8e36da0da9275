package jalterix.data;

import jalterix.Agent;

public class SnapPart {

	public SnapPart(byte[] source, Agent agent) {
	}
}
