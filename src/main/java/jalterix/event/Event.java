package jalterix.event;

import jalterix.Device;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.WeakHashMap;

import tool.Tool;

/**
 * One controller event. Record as the agent hands it on (little-endian): 0-7 index, 8-11 time
 * (seconds since 1970, the controller's clock), 12 severity (1 information, 2 warning,
 * 3 notification, 4 critical), 13 source (0 primary, 1 secondary controller), 14-15 body length,
 * then the body: byte 0 the type (1 controller, 17 drive, 18 host, 33 logical drive,
 * 63 enclosure, 127 text), the rest as EventHandler reads it. evtString is the text composed
 * from evtmsg.def.
 */
public class Event {

	public static final int HEADER_LEN = 16;

	/** One text handler (evtmsg.def) a device. */
	private static final WeakHashMap handlers = new WeakHashMap();
	/**
	 * The handler for events with no device. It is built once and kept whether or not its texts
	 * loaded.
	 */
	private static EventHandler plainHandler;

	public long index;
	public long time;
	public int evtType;
	public String evtString = "";

	private int severity;
	private byte[] body;

	public Event(byte[] record) {
		this(record, null);
	}

	public Event(byte[] record, Device device) {
		index = Tool.getLong(record, 0, 8);
		time = Tool.getLong(record, 8, 4);
		severity = Tool.getInt(record, 12, 1);
		// The stated body length is trusted only as far as the record goes. A record shorter than
		// 16 bytes gives a negative value, which becomes an empty body below.
		int len = Math.min(Tool.getInt(record, 14, 2), record.length - HEADER_LEN);
		body = Tool.getByte(record, HEADER_LEN, Math.max(len, 0));
		// Masked so type bytes above 127 stay positive. An empty body gives type 0, which isValid
		// reports as not valid.
		evtType = body.length > 0 ? body[0] & 0xff : 0;
		// If the text fails to compose, the failure is logged and evtString stays empty. The event
		// is still built.
		try {
			evtString = handler(device).EvtMsgCompose(body, 0, eventTime(device));
		} catch (Exception e) {
			Tool.printDebugMsg("event " + index + ": " + e);
		}
	}

	/**
	 * Synchronized because the cache is static and WeakHashMap is not thread-safe. A device's
	 * handler drops out once the device is no longer referenced.
	 */
	private static synchronized EventHandler handler(Device device) {
		EventHandler h = device == null ? plainHandler : (EventHandler) handlers.get(device);
		if (h == null) {
			h = new EventHandler(device);
			if (device == null) {
				try {
					// Without a device, the texts come from the def resource next to EIObject.
					h.load(jalterix.data.EIObject.class.getResource("def/" + h.getEventStringFilename()).openStream());
				} catch (Exception e) {
					Tool.printWarnMsg("event texts", e);
				}
				plainHandler = h;
			} else {
				h.init(null);
				handlers.put(device, h);
			}
		}
		return h;
	}

	private EventTime eventTime(Device device) {
		EventTime t = new EventTime();
		Calendar c = Calendar.getInstance();
		if (device != null) {
			// Device events show in the device's time zone. Otherwise the JVM default applies.
			c.setTimeZone(device.DATE_FMT.getTimeZone());
			t.ip = device.getAgent() == null ? "" : device.getAgent().ip;
			try {
				t.serial = device.getSerialNum();
			} catch (Exception e) {
			}
		}
		c.setTime(getDateTime());
		t.severity = severity;
		t.year = c.get(Calendar.YEAR);
		// Calendar months start at 0, so +1 gives 1-12.
		t.month = c.get(Calendar.MONTH) + 1;
		t.day = c.get(Calendar.DAY_OF_MONTH);
		t.hour = c.get(Calendar.HOUR_OF_DAY);
		t.minute = c.get(Calendar.MINUTE);
		t.second = c.get(Calendar.SECOND);
		return t;
	}

	private Date getDateTime() {
		// Controller time is in seconds; for example, 60 becomes 60000 ms.
		return new Date(time * 1000L);
	}

	/**
	 * Reads past the body give 0 instead of an exception. word does the same for 4-byte reads.
	 */
	private int b(int i) {
		return i < body.length ? body[i] & 0xff : 0;
	}

	private int word(int i) {
		return i + 4 <= body.length ? Tool.getInt(body, i, 4) : 0;
	}

	/** An event that carries a body of a known kind. */
	public boolean isValid() {
		return evtType != 0;
	}

	public int getSeverity() {
		return severity;
	}

	/**
	 * Formats in the JVM default time zone, unlike evtString, which uses the device's zone.
	 */
	public String getDate() {
		return new SimpleDateFormat("yyyy/MM/dd").format(getDateTime());
	}

	public String getTime() {
		return new SimpleDateFormat("HH:mm:ss").format(getDateTime());
	}

	/** {index, severity, type, time (ms since 1970), text}: one row of the event table. */
	public Vector toTableVector2() {
		Vector v = new Vector();
		v.add(new Long(index));
		v.add(new Integer(severity));
		v.add(new Integer(evtType));
		v.add(new Long(time * 1000L));
		v.add(evtString);
		return v;
	}

	public int Controller_getCode() {
		return b(4);
	}

	public int Controller_getModifier() {
		return b(8);
	}

	public int Drive_getLDId() {
		return word(4);
	}

	public int Drive_getLogicalChlNum() {
		return b(8);
	}

	public int Drive_getScsiID() {
		return b(9);
	}

	public int Drive_getScsiLun() {
		return b(10);
	}

	public int LD_getLDId() {
		return word(4);
	}

	public int LD_getCode() {
		return b(8);
	}

	/** Sub code of a state-change event. */
	public int LD_getStateChgEvt() {
		return b(9) & 0x07;
	}

	public int LD_getLogicalChlNum() {
		return b(12);
	}

	public int LD_getScsiID() {
		return b(13);
	}

	/** The event names a logical volume (ID with bit 31 set). */
	public boolean LD_isLV() {
		// Byte 7 is the top byte of the little-endian id at 4, so bit 7 here is id bit 31.
		return (b(7) & 0x80) != 0;
	}

	public int Gene_getUnitDescriptor() {
		return word(4);
	}

	public int Gene_getDeviceDescriptor() {
		return word(8);
	}
}
