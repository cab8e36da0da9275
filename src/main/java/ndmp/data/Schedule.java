package ndmp.data;

import java.util.ArrayList;
import java.util.Iterator;

import xdr.Data;
import xdr.XdrException;

/**
 * A task the schedule agent runs by its rules: bu_type names the task (CREATEBAT, CREATEBATS,
 * DELBAT, VOLUMECOPY, STARTSYNC, ...), targetAuth its target. Schedules of one group (the same
 * group id) belong together. uid, status, last_time and next_time are the agent's.
 * status: 0 finished, 1 on schedule, 2 running, 3 error, 4 invalid.
 */
public class Schedule {
	public long uid = 0;
	public long group = 0;
	/**
	 * A new schedule starts as 1, on schedule. IFT_SCHEDULE_ADD replaces this with the agent's
	 * status.
	 */
	public int status = 1;
	public long last_time = 0;
	public long next_time = 0;

	public ArrayList rules;
	public String name;
	public String src;
	public String dst;
	public String bu_type;
	public AuthData sourceAuth;
	public AuthData destAuth;
	public AuthData targetAuth;
	public boolean disabled;

	public Schedule(ArrayList rules, String name, String src, String dst, String bu_type,
			AuthData sourceAuth, AuthData destAuth, AuthData targetAuth, boolean disabled) {
		this.rules = rules == null ? new ArrayList() : rules;
		this.name = name == null ? "" : name;
		this.src = src == null ? "" : src;
		this.dst = dst == null ? "" : dst;
		this.bu_type = bu_type == null ? "" : bu_type;
		this.sourceAuth = sourceAuth;
		this.destAuth = destAuth;
		this.targetAuth = targetAuth;
		this.disabled = disabled;
	}

	/**
	 * This order is the wire format and must match decode. The rule list goes last.
	 */
	public void encode(Data d) {
		d.putHyper(uid);
		d.putHyper(group);
		d.putInt(status);
		d.putHyper(last_time);
		d.putHyper(next_time);
		d.putString(name);
		d.putString(src);
		d.putString(dst);
		d.putString(bu_type);
		encodeAuth(d, sourceAuth);
		encodeAuth(d, destAuth);
		encodeAuth(d, targetAuth);
		d.putBool(disabled);
		// a dialog left without a prune rule hands in null: such an entry is not sent
		ArrayList sent = new ArrayList(rules);
		// remove(Object) drops only the first null.
		sent.remove(null);
		d.putInt(sent.size());
		for (Iterator i = sent.iterator(); i.hasNext();) {
			((Rule) i.next()).encode(d);
		}
	}

	private static void encodeAuth(Data d, AuthData a) {
		// Each AuthData is preceded by a presence flag, so null survives the round trip.
		d.putBool(a != null);
		if (a != null) {
			a.encode(d);
		}
	}

	private static AuthData decodeAuth(Data d) throws XdrException {
		return d.getBool() ? AuthData.decode(d) : null;
	}

	public static Schedule decode(Data d) throws XdrException {
		long uid = d.getHyper(), group = d.getHyper();
		int status = d.getInt();
		long last = d.getHyper(), next = d.getHyper();
		String name = d.getString(), src = d.getString(), dst = d.getString(), type = d.getString();
		AuthData sa = decodeAuth(d), da = decodeAuth(d), ta = decodeAuth(d);
		boolean disabled = d.getBool();
		// Rules come last, as encode writes them.
		ArrayList rules = d.getList(new Data.Reader() {
			public Object read(Data x) throws XdrException {
				return Rule.decode(x);
			}
		});
		Schedule s = new Schedule(rules, name, src, dst, type, sa, da, ta, disabled);
		s.uid = uid;
		s.group = group;
		s.status = status;
		s.last_time = last;
		s.next_time = next;
		return s;
	}

	public static final Data.Reader READER = new Data.Reader() {
		public Object read(Data d) throws XdrException {
			return decode(d);
		}
	};

	/** Schedules are the same when the agent gave them the same uid. */
	public boolean equals(Object o) {
		if (!(o instanceof Schedule)) {
			return false;
		}
		Schedule s = (Schedule) o;
		// Before the agent assigns a uid (uid 0), only the same object is equal, so two unsent
		// schedules never match.
		return uid != 0 ? s.uid == uid : s == this;
	}

	public int hashCode() {
		// Folds the high half into the low half: uid 0x100000001 hashes to 0. All unsent schedules
		// hash to 0, which agrees with equals. IFT_SCHEDULE_ADD changes uid and so the hash; a
		// hash set holding a schedule from before then would not find it after.
		return (int) (uid ^ (uid >>> 32));
	}

	public String toString() {
		return bu_type + "#" + uid;
	}
}
