package jalterix.data;

import jalterix.Agent;

public class SnapVol {

	public SnapVol(byte[] source, Agent agent) {
	}
}
