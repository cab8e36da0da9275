package jalterix.event;

public class Event {

	public Event(byte[] record) {
	}
}
