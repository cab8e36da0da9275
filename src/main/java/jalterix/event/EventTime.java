package jalterix.event;

/**
 * When and where an event happened, as the event texts (evtmsg.def) print it: agent address,
 * controller serial number, severity and the controller's local date and time.
 */
public class EventTime {

	public String ip = "";
	public int serial;
	public int severity;
	/**
	 * Month is 1-12 and hour is 0-23, in the device's time zone when one is known.
	 */
	public int year, month, day, hour, minute, second;
}
