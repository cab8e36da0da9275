package jalterix.data;

import jalterix.Agent;

public class SnapVss {

	public SnapVss(byte[] source, Agent agent) {
	}
}
