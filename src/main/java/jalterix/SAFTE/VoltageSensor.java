package jalterix.SAFTE;

import jalterix.AgentException;
import jalterix.EIException;

/**
 * A voltage sensor. The status reply gives the voltage in voltageUnit (mV) steps; the
 * configuration holds the thresholds in the same unit.
 */
public class VoltageSensor extends SAFTEDevice {

	public int voltageUnit = 1;

	public VoltageSensor(SAFTEDevice d) {
		super(d);
	}

	private float volts(String key) {
		// Raw steps to volts: raw 12000 at voltageUnit 1 gives 12.0 V, and at voltageUnit 10 it
		// gives 120.0 V.
		return getIntValue(key) * voltageUnit / 1000.0f;
	}

	public float getCurLowVoltageThreshold() {
		return volts("CurLowThreshold");
	}

	public float getCurHighVoltageThreshold() {
		return volts("CurHighThreshold");
	}

	public float getDefLowVoltageThreshold() {
		return volts("DefLowThreshold");
	}

	public float getDefHighVoltageThreshold() {
		return volts("DefHighThreshold");
	}

	/** {low max, low min, low default, low current, high max, high min, high default, high current}. */
	public float[] getVoltageThreshold() {
		return new float[] { volts("MaxLowThreshold"), volts("MinLowThreshold"), volts("DefLowThreshold"),
				volts("CurLowThreshold"), volts("MaxHighThreshold"), volts("MinHighThreshold"),
				volts("DefHighThreshold"), volts("CurHighThreshold") };
	}

	public void setMinVoltageThreshold(float v) throws AgentException, EIException {
		// Inverse of volts(). The cast truncates, so a value that lands just under a whole step is
		// written one step low.
		setValueOnSource("CurLowThreshold", (int) (v * 1000.0f / voltageUnit));
	}

	public void setMaxVoltageThreshold(float v) throws AgentException, EIException {
		setValueOnSource("CurHighThreshold", (int) (v * 1000.0f / voltageUnit));
	}

	public float getVoltage() {
		return value * voltageUnit / 1000.0f;
	}

	public boolean isWithinSafeRange() {
		float v = getVoltage();
		// Both ends are inclusive.
		return v >= getCurLowVoltageThreshold() && v <= getCurHighVoltageThreshold();
	}

	public String getDeviceValueString() {
		// Unlike the temperature text, the voltage is shown unrounded, with all its float digits.
		return (status & 0x80) != 0 ? getStatusString() : getVoltage() + " V";
	}
}
