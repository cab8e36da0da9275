package jalterix.data;

import jalterix.Device;

import tool.Tool;

/**
 * A plain host LUN map: the 24-byte header reply of the LUN map query when it lists no filter
 * (mapped drive or volume ID at 12, partition at 16).
 */
public class lunObject {

	private int channelNum;
	private int scsiID;
	private int lunNum;
	private int logicalVolumeId;
	private int partitionNo;
	private boolean primary;

	/**
	 * Reads only the mapped ID (4 bytes at 12) and the partition (1 byte at 16) from the reply.
	 * Channel, SCSI ID and LUN come from the caller, and device is not kept.
	 */
	public lunObject(byte[] source, int logicalChlNum, int scsiID, int lun, Device device) {
		channelNum = logicalChlNum;
		this.scsiID = scsiID;
		lunNum = lun;
		logicalVolumeId = Tool.getInt(source, 12, 4);
		partitionNo = Tool.getInt(source, 16, 1);
	}

	/** Whether the ID is a primary controller's (whether it maps a drive, and its size, are not kept). */
	public void setParams(boolean primary, boolean onLogicalDrive, long size) {
		this.primary = primary;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public int getScsiID() {
		return scsiID;
	}

	public int getLunNum() {
		return lunNum;
	}

	public int getLogicalVolumeId() {
		return logicalVolumeId;
	}

	public int getPartitionNo() {
		return partitionNo;
	}

	public boolean isPrimary() {
		return primary;
	}
}
