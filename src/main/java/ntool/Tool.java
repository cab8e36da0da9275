package ntool;

/**
 * Small helpers of the schedule client.
 */
public class Tool {
	/** value in the given radix, padded on the left with pad to at least width characters. */
	public static String num2str(long value, int width, int radix, char pad) {
		// num2str(255, 4, 16, '0') gives "00FF". A longer result is not cut.
		StringBuffer sb = new StringBuffer(Long.toString(value, radix).toUpperCase());
		while (sb.length() < width) {
			sb.insert(0, pad);
		}
		return sb.toString();
	}
}
