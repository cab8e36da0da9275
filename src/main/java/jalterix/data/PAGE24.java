package jalterix.data;

import jalterix.Device;

import java.util.ArrayList;

/**
 * Controller configuration page 2/4, the network protocols (layout page24.def): ProtocolCount
 * entries of NetworkProtocal.ENTRY_LEN bytes from ProtocolListOffset.
 */
public class PAGE24 extends EIObject {

	public PAGE24() {
		dataIndex = PAGE24;
		defFile = "page24.def";
		initKeys();
	}

	public PAGE24(byte[] source, Device device) {
		super(source, PAGE24, "page24.def", device);
	}

	public ArrayList getProtocals() {
		// A ProtocolCount of 0 gives an empty list.
		ArrayList rc = new ArrayList();
		int n = getIntValue("ProtocolCount");
		int off = getIntValue("ProtocolListOffset");
		// Entry i starts at ProtocolListOffset + i * 16; offset 8 puts entry 2 at 40.
		for (int i = 0; i < n; i++)
			rc.add(new NetworkProtocal(getByteValue(off + i * NetworkProtocal.ENTRY_LEN, NetworkProtocal.ENTRY_LEN)));
		return rc;
	}
}
