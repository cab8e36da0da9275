/*
 * Reads the drive-side parameters page: the Mode field as a long, plus integer fields for I/O
 * timeout, check and polling periods, global SCSI tags and the access delay. The tags and the
 * access delay also come with minimum and maximum fields.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller configuration page 6/2, the drive-side parameters (layout page62.def).
 */
public class PAGE62 extends EIObject {

	/**
	 * dataIndex and defFile are set before initKeys is called, so it sees this page.
	 */
	public PAGE62() {
		dataIndex = PAGE62;
		defFile = "page62.def";
		initKeys();
	}

	public PAGE62(byte[] source, Device device) {
		super(source, PAGE62, "page62.def", device);
	}

	/**
	 * Read as a long, while every other getter here returns an int.
	 */
	public long getMode() {
		return getLongValue("Mode");
	}

	public int getCurrentSCSIIOTimeout() {
		return getIntValue("CurrentSCSIIOTimeout");
	}

	public int getCurrentSCSICheckPeriod() {
		return getIntValue("CurrentSCSICheckPeriod");
	}

	public int getCurrentAutoDetectFailedDrivePeriod() {
		return getIntValue("CurrentAutoDetectFailedDrivePeriod");
	}

	public int getCurrentSAFTEPollingPeriod() {
		return getIntValue("CurrentSAFTEPollingPeriod");
	}

	public int getCurrentGlobalSCSITags() {
		return getIntValue("CurrentGlobalSCSITags");
	}

	public int getMinGlobalSCSITags() {
		return getIntValue("MinGlobalSCSITags");
	}

	public int getMaxGlobalSCSITags() {
		return getIntValue("MaxGlobalSCSITags");
	}

	public int getCurrentTimeDelayToAccess() {
		return getIntValue("CurrentTimeDelayToAccess");
	}

	public int getMinTimeDelayToAccess() {
		return getIntValue("MinTimeDelayToAccess");
	}

	public int getMaxTimeDelayToAccess() {
		return getIntValue("MaxTimeDelayToAccess");
	}

	public int getCurrentDriveSpindownIdlePeriod() {
		return getIntValue("CurrentDriveSpindownIdlePeriod");
	}

	/**
	 * Returns the stored index field, not a threshold count.
	 */
	public int getBadBlockReassignWarningThresholdIndex() {
		return getIntValue("BadBlockReassignWarningThresholdIndex");
	}
}
