package veltevan.sound;

/**
 * What the sound alert option dialog edits. Type is a bit mask (0x01 controller, 0x02 drive,
 * 0x04 host, 0x08 LD/LV, 0x10 general target); severity is 7 (all), 6 (warning and critical),
 * 4 (critical only).
 */
public interface SoundOptionFilter
{
	/**
	 * Bits can be combined, e.g. 0x03 for controller and drive events.
	 */
	public int getTypeFilter();

	public int getSeverityFilter();

	public void setTypeFilter(int type);

	public void setSeverityFilter(int severity);

	/** Takes the settings into use. */
	public void applySoundSetting();

	public void defaultFilter();
}
