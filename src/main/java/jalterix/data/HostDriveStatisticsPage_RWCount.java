package jalterix.data;

public class HostDriveStatisticsPage_RWCount {

	public HostDriveStatisticsPage_RWCount(byte[] source, boolean isHost) {
	}
}
