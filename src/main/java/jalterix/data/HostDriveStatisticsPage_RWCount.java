package jalterix.data;

/**
 * Read/write counters of the host side or the drive side (statistics page reply from byte 20,
 * little-endian): 0-7 read requests, 8-15 write requests, 16-23 sectors read, 24-31 sectors
 * written. Two readings taken one after the other give the activity in between.
 */
public class HostDriveStatisticsPage_RWCount {

	private long readRequest, writeRequest, sectorRead, sectorWrite;

	/**
	 * source must already start at the counters (reply byte 20) and hold at least 32 bytes.
	 */
	public HostDriveStatisticsPage_RWCount(byte[] source, boolean isHost) {
		readRequest = tool.Tool.getLong(source, 0, 8);
		writeRequest = tool.Tool.getLong(source, 8, 8);
		sectorRead = tool.Tool.getLong(source, 16, 8);
		sectorWrite = tool.Tool.getLong(source, 24, 8);
	}

	/**
	 * Counter now minus the earlier reading, e.g. 1500 then 1200 gives 300; negative when the
	 * earlier object holds the larger count.
	 */
	public long diffOfReadRequest(HostDriveStatisticsPage_RWCount earlier) {
		return readRequest - earlier.readRequest;
	}

	public long diffOfWriteRequest(HostDriveStatisticsPage_RWCount earlier) {
		return writeRequest - earlier.writeRequest;
	}

	public long diffOfSectorRead(HostDriveStatisticsPage_RWCount earlier) {
		return sectorRead - earlier.sectorRead;
	}

	public long diffOfSectorWrite(HostDriveStatisticsPage_RWCount earlier) {
		return sectorWrite - earlier.sectorWrite;
	}
}
