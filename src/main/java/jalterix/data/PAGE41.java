/*
 * Reads the disk array parameters page, where each getter returns one integer field by its key.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller configuration page 4/1, the disk array parameters (layout page41.def).
 */
public class PAGE41 extends EIObject {

	/**
	 * dataIndex and defFile are set before initKeys runs.
	 */
	public PAGE41() {
		dataIndex = PAGE41;
		defFile = "page41.def";
		initKeys();
	}

	public PAGE41(byte[] source, Device device) {
		super(source, PAGE41, "page41.def", device);
	}

	public int getWriteVeriMode() {
		return getIntValue("WriteVerifyMode");
	}

	public int getCurrentRebuildPriIndex() {
		return getIntValue("CurrentRebuildPriorityIndex");
	}

	public int getMaximumDriveResponseTimeout() {
		return getIntValue("MaximumDriveResponseTimeout");
	}

	/**
	 * Returns the single AVOptimizationIndex integer field.
	 */
	public int getAVOptimizationValidOptionDescList() {
		return getIntValue("AVOptimizationIndex");
	}
}
