package jalterix.data;

import jalterix.Device;

/**
 * Host block I/O statistics (layout hostBlockIoStat.def): sectors read and written over the
 * controller's statistics window.
 */
public class HostBlockIoReqSecCountStatistics extends EIObject {

	/**
	 * Layout is read from byte 0, so source must start at the record.
	 */
	public HostBlockIoReqSecCountStatistics(byte[] source, Device device) {
		super(source, 0, "hostBlockIoStat.def", device);
	}
}
