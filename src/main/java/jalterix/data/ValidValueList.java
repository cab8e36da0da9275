package jalterix.data;

import jalterix.Device;

/**
 * The values a parameter may take (layout validValueList.def): NumberOfValue values of
 * ValueSize bytes from ValueListOffset; a parameter's stored index is BaseIndex + the position
 * of its value.
 */
public class ValidValueList extends EIObject {

	public ValidValueList(byte[] source, Device device) {
		super(source, 0, "validValueList.def", device);
	}

	public int getNumberOfValue() {
		return getIntValue("NumberOfValue");
	}

	public int getBaseIndex() {
		return getIntValue("BaseIndex");
	}

	public int getDefaultIndex() {
		return getIntValue("DefaultIndex");
	}

	public int[] getValueList() {
		int n = getNumberOfValue();
		// A ValueSize of 0 is taken as 1, so positions still advance.
		int size = Math.max(1, getIntValue("ValueSize"));
		int off = getIntValue("ValueListOffset");
		int[] rc = new int[n];
		// Position i starts at ValueListOffset + i * size.
		for (int i = 0; i < n; i++)
			rc[i] = tool.Tool.getInt(source, off + i * size, size);
		return rc;
	}

	/** The value at the default index (-1, none, when it lies outside the list). */
	public int getDefaultValue() {
		// Example: base 1 and default 3 give position 2.
		int i = getDefaultIndex() - getBaseIndex();
		// The list is rebuilt from the bytes on each call.
		int[] v = getValueList();
		return i >= 0 && i < v.length ? v[i] : -1;
	}
}
