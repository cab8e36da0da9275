package jalterix.dataService;

import tool.Tool;

/**
 * One descriptor of a BAS's "BASBackupSchedule" attribute: the purge (prune) policy of the BAS's
 * snapshot images. Layout, little-endian: type(2) length(2) uid(4) count(2) reserved(6), then
 * count entries of purge type(4) and threshold(4). The controller assigns the uid.
 */
public class BackupSchedule {
	public static final int TYPE_PRUNE_ONLY = 1;
	static final int HEAD_LEN = 16, ENTRY_LEN = 8;

	public int type = TYPE_PRUNE_ONLY;
	public int uid = 0;
	// purge type 0: threshold is an age in seconds; 1: a count of images
	public int[] purgeType = new int[0];
	public int[] purgeThres = new int[0];

	public BackupSchedule(byte[] b) {
		type = Tool.getInt(b, 0, 2);
		uid = Tool.getInt(b, 4, 4);
		int count = Tool.getInt(b, 8, 2);
		purgeType = new int[count];
		purgeThres = new int[count];
		for (int i = 0; i < count; i++) {
			purgeType[i] = Tool.getInt(b, HEAD_LEN + i * ENTRY_LEN, 4);
			purgeThres[i] = Tool.getInt(b, HEAD_LEN + i * ENTRY_LEN + 4, 4);
		}
	}

	private BackupSchedule() {
	}

	public static BackupSchedule createEmpty() {
		return new BackupSchedule();
	}

	/** Makes this a schedule that only purges: images older than value seconds (type 0) or beyond value images (type 1). */
	public void setPruneOnly(int value, int purgeType) {
		type = TYPE_PRUNE_ONLY;
		this.purgeType = new int[] { purgeType };
		this.purgeThres = new int[] { value };
	}

	public byte[] toListData() {
		int count = purgeType.length;
		byte[] rc = new byte[HEAD_LEN + count * ENTRY_LEN];
		Tool.setValue(rc, type, 0, 2);
		Tool.setValue(rc, rc.length, 2, 2);
		Tool.setValue(rc, uid, 4, 4);
		Tool.setValue(rc, count, 8, 2);
		for (int i = 0; i < count; i++) {
			Tool.setValue(rc, purgeType[i], HEAD_LEN + i * ENTRY_LEN, 4);
			Tool.setValue(rc, purgeThres[i], HEAD_LEN + i * ENTRY_LEN + 4, 4);
		}
		return rc;
	}
}
