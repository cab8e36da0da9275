package ndmp.data;

import xdr.Data;
import xdr.XdrException;

/**
 * One entry of the schedule agent's event log. type: 1 take snapshot, 2 prune snapshot, 3 and 7
 * error, 4 sync, 5 split, 6 sync+split, 8 copy, 9 async; negative types are the same events still
 * in progress. time is epoch milliseconds.
 */
public class nEvent {
	/**
	 * Indexed by the absolute type; entry 0 is unused.
	 */
	static final String[] TYPES = { "", "Take Snapshot", "Prune Snapshot", "Error", "Sync Volume",
			"Split Volume", "Sync+Split Volume", "Error", "Copy Volume", "Async Volume" };

	public long index;
	public int type;
	public long time;
	public String msg;

	public nEvent(long index, int type, long time, String msg) {
		this.index = index;
		this.type = type;
		this.time = time;
		this.msg = msg == null ? "" : msg;
	}

	public String getTypeString() {
		// Negative (in progress) types take the same name as their finished event. Types past 9
		// show as "Unknown".
		int t = Math.abs(type);
		return t < TYPES.length ? TYPES[t] : "Unknown";
	}

	public void encode(Data d) {
		d.putHyper(index);
		d.putInt(type);
		d.putHyper(time);
		d.putString(msg);
	}

	/**
	 * Reads in encode order: index, type, time, msg.
	 */
	public static final Data.Reader READER = new Data.Reader() {
		public Object read(Data d) throws XdrException {
			long index = d.getHyper();
			int type = d.getInt();
			long time = d.getHyper();
			return new nEvent(index, type, time, d.getString());
		}
	};

	public String toString() {
		return index + " " + getTypeString() + " " + msg;
	}
}
