package jalterix.data;

import jalterix.Device;

import java.util.HashMap;

import tool.Tool;

/**
 * The cylinder/head/sector choices of the host-side parameters (layout
 * hostSideValidValueList.def): NumberOfValue entries of three 2-byte numbers (cylinder, head,
 * sector; 0 = variable) from ValueListOffset, numbered from BaseIndex.
 */
public class HostSideValidValueList extends EIObject {

	public HostSideValidValueList(byte[] source, Device device) {
		super(source, 0, "hostSideValidValueList.def", device);
	}

	public int getNumberfValue() {
		return getIntValue("NumberOfValue");
	}

	/** Index (Integer) to {cylinder, head, sector} as text. */
	public HashMap getvalueCountMap() {
		HashMap m = new HashMap();
		int off = getIntValue("ValueListOffset");
		// NumberOfValue is read again on each pass; 0 gives an empty map.
		for (int i = 0; i < getNumberfValue(); i++) {
			String[] chs = new String[3];
			for (int j = 0; j < 3; j++)
				chs[j] = Integer.toString(Tool.getInt(source, off + i * 6 + j * 2, 2));
			// Keys count from BaseIndex, so with BaseIndex 1 the first entry is key 1.
			m.put(new Integer(getIntValue("BaseIndex") + i), chs);
		}
		return m;
	}
}
