package jalterix.data;

import jalterix.Device;

import java.util.HashMap;

/**
 * The AV-optimization choices of the disk array parameters (layout avOptimization.def): Count
 * descriptions of 16 bytes from ListOffset, numbered from BaseIndex.
 */
public class AvOptimizationDescriptor extends EIObject {

	public static final int ENTRY_LEN = 16;

	public AvOptimizationDescriptor(byte[] source, Device device) {
		super(source, 0, "avOptimization.def", device);
	}

	public String[] getValueList() {
		// A Count of 0 gives an empty array.
		String[] rc = new String[getIntValue("Count")];
		int off = getIntValue("ListOffset");
		for (int i = 0; i < rc.length; i++)
			rc[i] = getStringValue(off + i * ENTRY_LEN, ENTRY_LEN);
		return rc;
	}

	/** Index (Integer) to description. */
	public HashMap getAvOpMap() {
		HashMap m = new HashMap();
		String[] v = getValueList();
		for (int i = 0; i < v.length; i++)
			m.put(new Integer(getIntValue("BaseIndex") + i), v[i]);
		return m;
	}

	/** The index of each choice, in list order. */
	public int[] getOpIdx() {
		int[] rc = new int[getIntValue("Count")];
		for (int i = 0; i < rc.length; i++)
			rc[i] = getIntValue("BaseIndex") + i;
		return rc;
	}
}
