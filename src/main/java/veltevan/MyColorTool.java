package veltevan;

import java.awt.Color;
import java.util.LinkedHashMap;

/**
 * Distinct colours to tell logical drives (and mirror pairs) apart.
 */
public class MyColorTool
{
	/**
	 * count colours spread around the hue circle, alternating two brightness levels, keyed by
	 * their index; in the order they are made.
	 */
	public static LinkedHashMap getColorList(int count)
	{
		LinkedHashMap colors = new LinkedHashMap();
		for (int i = 0; i < count; i++) {
			// Hue is i / count, so colours spread evenly over [0, 1); count 4 gives 0, 0.25, 0.5,
			// 0.75. count 0 returns an empty map.
			float hue = (float) i / count;
			// Even indices are bright and odd ones dimmer, so neighbours differ in brightness as
			// well as hue.
			float bright = (i % 2 == 0) ? 0.95f : 0.7f;
			colors.put(new Integer(i), Color.getHSBColor(hue, 0.75f, bright));
		}
		return colors;
	}
}
