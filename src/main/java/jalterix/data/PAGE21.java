package jalterix.data;

import jalterix.Device;

import tool.Tool;

/**
 * Controller configuration page 2/1, the serial ports (layout page21.def). The page is read once
 * a port: source holds port 0, source2 port 1.
 */
public class PAGE21 extends EIObject {

	public byte[] source2 = null;

	public PAGE21() {
		dataIndex = PAGE21;
		defFile = "page21.def";
		initKeys();
	}

	public PAGE21(byte[] source, Device device) {
		super(source, PAGE21, "page21.def", device);
	}

	public void setSource2(byte[] source2) {
		this.source2 = source2;
	}

	/**
	 * Reads one port's field: f[0] is the offset, f[1] the length.
	 */
	private int port(int i, String key) {
		int[] f = field(key);
		// A key missing from the layout reads as 0.
		if (f == null)
			return 0;
		// Any port other than 0 reads source2, so setSource2 must come first.
		return Tool.getInt(i == 0 ? source : source2, f[0], f[1]);
	}

	public int getRs232Count() {
		return getIntValue("Rs232Count");
	}

	public int getMinBaudRateIndex() {
		return getIntValue("MinBaudRateIndex");
	}

	public int getMaxBaudRateIndex() {
		return getIntValue("MaxBaudRateIndex");
	}

	public int getCurrentBaudRateIndex(int i) {
		return port(i, "CurrentBaudRateIndex");
	}

	public long getMode(int i) {
		return port(i, "Mode");
	}
}
