package ndmp.data;

import java.text.SimpleDateFormat;

import xdr.Data;
import xdr.XdrException;

/**
 * When a schedule runs. type 0: once at on_time; 1: repeatedly within the daily window
 * interval_from_time..interval_to_time; 2 and up: repeatedly. period 1 hourly (every_time
 * hours), 2 daily (every_time = minutes after midnight), 3 weekly (every_time = Calendar
 * DAY_OF_WEEK), 4 monthly (every_time = day of month). Times are epoch milliseconds; on_time is
 * also the start of a repeating rule.
 */
public class Rule {
	/**
	 * SimpleDateFormat is not synchronized; these shared instances are for one thread at a time.
	 */
	public static final SimpleDateFormat FORMAT_HOUR = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat FORMAT_TIME2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public static final SimpleDateFormat FORMAT_WEEK = new SimpleDateFormat("EEEE", java.util.Locale.ENGLISH);
	public static final SimpleDateFormat FORMAT_DAY = new SimpleDateFormat("d");

	public String name;
	public int type;
	public int period;
	public int every_time;
	public long interval_from_time;
	public long interval_to_time;
	public long on_time;

	public Rule(String name, int type, int period, int every_time, long interval_from_time,
			long interval_to_time, long on_time) {
		this.name = name == null ? "" : name;
		this.type = type;
		this.period = period;
		this.every_time = every_time;
		this.interval_from_time = interval_from_time;
		this.interval_to_time = interval_to_time;
		this.on_time = on_time;
	}

	/**
	 * The field order is the wire format: name, three ints, three hypers. decode reads the same
	 * order.
	 */
	public void encode(Data d) {
		d.putString(name);
		d.putInt(type);
		d.putInt(period);
		d.putInt(every_time);
		d.putHyper(interval_from_time);
		d.putHyper(interval_to_time);
		d.putHyper(on_time);
	}

	public static Rule decode(Data d) throws XdrException {
		String name = d.getString();
		// Declarators run left to right, so the ints come off in encode order.
		int type = d.getInt(), period = d.getInt(), every = d.getInt();
		long from = d.getHyper(), to = d.getHyper(), on = d.getHyper();
		return new Rule(name, type, period, every, from, to, on);
	}

	public String toString() {
		return name;
	}
}
