package jalterix.data;

import jalterix.Device;

public class lunObject {

	public lunObject(byte[] source, int logicalChlNum, int scsiID, int lun, Device device) {
	}
}
