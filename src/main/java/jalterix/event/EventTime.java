package jalterix.event;

public class EventTime {
}
