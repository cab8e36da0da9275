package jalterix.SAFTE;

import jalterix.AgentException;
import jalterix.EIException;

/**
 * A temperature sensor. The status reply gives the temperature in tempUnit (0.001 K) steps; the
 * configuration holds the thresholds in the same unit.
 */
public class TemperatureSensor extends SAFTEDevice {

	public int tempUnit = 1;

	public TemperatureSensor(SAFTEDevice d) {
		super(d);
	}

	private float celsius(String key) {
		// Raw step count to Celsius with an offset of 273: raw 300000 at tempUnit 1 gives 300000 /
		// 1000 - 273 = 27.0 C.
		return getIntValue(key) * tempUnit / 1000.0f - 273.0f;
	}

	public float getCurLowTemperatureThreshold() {
		return celsius("CurLowThreshold");
	}

	public float getCurHighTemperatureThreshold() {
		return celsius("CurHighThreshold");
	}

	public float getDefLowTemperatureThreshold() {
		return celsius("DefLowThreshold");
	}

	public float getDefHighTemperatureThreshold() {
		return celsius("DefHighThreshold");
	}

	public float getMinLowTemperatureThreshold() {
		return celsius("MinLowThreshold");
	}

	/** {low max, low min, low default, low current, high max, high min, high default, high current}. */
	public float[] getTemperatureThreshold() {
		return new float[] { celsius("MaxLowThreshold"), celsius("MinLowThreshold"), celsius("DefLowThreshold"),
				celsius("CurLowThreshold"), celsius("MaxHighThreshold"), celsius("MinHighThreshold"),
				celsius("DefHighThreshold"), celsius("CurHighThreshold") };
	}

	public void setMinTemperatureThreshold(float c) throws AgentException, EIException {
		// Inverse of celsius(). The cast truncates toward zero, so 27.5 C at tempUnit 1 writes
		// 300500, and a fraction below one step is dropped.
		setValueOnSource("CurLowThreshold", (int) ((c + 273.0f) * 1000.0f / tempUnit));
	}

	public void setMaxTemperatureThreshold(float c) throws AgentException, EIException {
		setValueOnSource("CurHighThreshold", (int) ((c + 273.0f) * 1000.0f / tempUnit));
	}

	public float getTemperature() {
		// Same conversion as celsius(), applied to the reading from the status reply.
		return value * tempUnit / 1000.0f - 273.0f;
	}

	public boolean isWithinSafeRange() {
		float t = getTemperature();
		// Both ends are inclusive, so a reading equal to a threshold still counts as in range.
		return t >= getCurLowTemperatureThreshold() && t <= getCurHighTemperatureThreshold();
	}

	public String getDeviceValueString() {
		// When bit 0x80 of status is set, the status text replaces the reading; otherwise the
		// reading is rounded to whole degrees.
		return (status & 0x80) != 0 ? getStatusString() : Math.round(getTemperature()) + " C";
	}
}
