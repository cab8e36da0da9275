package jalterix.dataService;

import tool.Tool;

/**
 * One descriptor of a BAS's "BASBackupSchedule" attribute: the snapshot policy of the BAS, as
 * purge (prune) rules and snapshot intervals. Layout, little-endian: type(2) length(2) uid(4)
 * purge count(2) interval count(2) name length(2) reserved(2); then per purge rule priority(4)
 * type(4) threshold(4); then per interval the interval in seconds(4), a base time count(4) and the
 * base times(4 each); then the name. The controller assigns the uid.
 */
public class BackupSchedule {
	public static final int TYPE_PRUNE_ONLY = 1;
	static final int HEAD_LEN = 16, PURGE_LEN = 12;

	public int type = TYPE_PRUNE_ONLY;
	public int uid = 0;
	public String name = "";
	// purge priority: 0 low, 1 normal, 2 improved, 3 high
	public int[] purgePri = new int[0];
	// purge type 0: threshold is an age in seconds; 1: a count of images
	public int[] purgeType = new int[0];
	public int[] purgeThres = new int[0];
	// snapshot intervals in seconds, each with the base times it counts from
	public int[] interval = new int[0];
	public int[][] baseTimes = new int[0][];

	/**
	 * Parses one descriptor without checking the length word at 2. The counts in the head set
	 * every array size.
	 */
	public BackupSchedule(byte[] b) {
		type = Tool.getInt(b, 0, 2);
		uid = Tool.getInt(b, 4, 4);
		int purges = Tool.getInt(b, 8, 2), intervals = Tool.getInt(b, 10, 2), nameLen = Tool.getInt(b, 12, 2);
		purgePri = new int[purges];
		purgeType = new int[purges];
		purgeThres = new int[purges];
		// Purge rules are fixed 12-byte entries that start right after the 16-byte head.
		int off = HEAD_LEN;
		for (int i = 0; i < purges; i++, off += PURGE_LEN) {
			purgePri[i] = Tool.getInt(b, off, 4);
			purgeType[i] = Tool.getInt(b, off + 4, 4);
			purgeThres[i] = Tool.getInt(b, off + 8, 4);
		}
		interval = new int[intervals];
		baseTimes = new int[intervals][];
		// Interval entries vary in length (8 bytes plus 4 per base time), so off must advance
		// entry by entry.
		for (int i = 0; i < intervals; i++) {
			interval[i] = Tool.getInt(b, off, 4);
			int n = Tool.getInt(b, off + 4, 4);
			off += 8;
			baseTimes[i] = new int[n];
			for (int j = 0; j < n; j++, off += 4) {
				baseTimes[i][j] = Tool.getInt(b, off, 4);
			}
		}
		// The name is clamped to the bytes left in b and decoded with the platform default
		// charset, the same one toListData encodes with.
		name = new String(b, off, Math.min(nameLen, b.length - off));
	}

	private BackupSchedule() {
	}

	/**
	 * Yields TYPE_PRUNE_ONLY, uid 0, an empty name, and no rules or intervals.
	 */
	public static BackupSchedule createEmpty() {
		return new BackupSchedule();
	}

	/**
	 * Makes this a schedule that only purges, at normal priority: images older than value seconds
	 * (type 0) or beyond value images (type 1).
	 */
	public void setPruneOnly(int value, int purgeType) {
		type = TYPE_PRUNE_ONLY;
		this.purgePri = new int[] { 1 };
		this.purgeType = new int[] { purgeType };
		this.purgeThres = new int[] { value };
		this.interval = new int[0];
		this.baseTimes = new int[0][];
	}

	public byte[] toListData() {
		// A null name is written with length 0.
		byte[] nameBytes = name == null ? new byte[0] : name.getBytes();
		// Size is 16, plus 12 per purge rule, plus 8 and 4 per base time for each interval, plus
		// the name. One rule, one interval with two base times and a 4-byte name give 16+12+16+4 =
		// 48.
		int len = HEAD_LEN + purgePri.length * PURGE_LEN + nameBytes.length;
		for (int i = 0; i < interval.length; i++) {
			len += 8 + 4 * baseTimes[i].length;
		}
		byte[] rc = new byte[len];
		Tool.setValue(rc, type, 0, 2);
		Tool.setValue(rc, len, 2, 2);
		// A new schedule carries uid 0; the controller assigns the real one.
		Tool.setValue(rc, uid, 4, 4);
		Tool.setValue(rc, purgePri.length, 8, 2);
		Tool.setValue(rc, interval.length, 10, 2);
		Tool.setValue(rc, nameBytes.length, 12, 2);
		int off = HEAD_LEN;
		// purgeType and purgeThres must be at least as long as purgePri, and baseTimes at least as
		// long as interval.
		for (int i = 0; i < purgePri.length; i++, off += PURGE_LEN) {
			Tool.setValue(rc, purgePri[i], off, 4);
			Tool.setValue(rc, purgeType[i], off + 4, 4);
			Tool.setValue(rc, purgeThres[i], off + 8, 4);
		}
		for (int i = 0; i < interval.length; i++) {
			Tool.setValue(rc, interval[i], off, 4);
			Tool.setValue(rc, baseTimes[i].length, off + 4, 4);
			off += 8;
			for (int j = 0; j < baseTimes[i].length; j++, off += 4) {
				Tool.setValue(rc, baseTimes[i][j], off, 4);
			}
		}
		Tool.setValue(rc, nameBytes, off, nameBytes.length);
		return rc;
	}
}
