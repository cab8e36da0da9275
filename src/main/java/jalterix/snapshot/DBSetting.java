/*
 * Holds one database setting for the snapshot agent and converts it to and from a fixed 464-byte
 * little-endian record. toByte writes type, port and volume id in the first 16 bytes, then six
 * zero-padded string fields. fromByte reads the same layout back at a given offset, and read2Objs
 * repeats it across a listing reply. Strings go through the platform default charset, and equality
 * looks only at type, volume, port, address, database name and user.
 */
package jalterix.snapshot;

import java.util.ArrayList;

import tool.Tool;

/**
 * A database the snapshot agent flushes before it takes a snapshot of a volume. On the wire one
 * setting is a fixed record of REC_LEN little-endian bytes (see toByte).
 */
public class DBSetting {
	public static final int DB_ORACLE = 1, DB_MS_SQL = 2, DB_MYSQL = 3, DB_DB2 = 4;
	static final String[] TYPE_NAMES = { "", "DB_ORACLE", "DB_MS_SQL", "DB_MYSQL", "DB_DB2" };

	// type(2) port(2) pad(4) volId(8) then the strings, each in a zero-padded field
	static final int IP_LEN = 64, NAME_LEN = 64, USER_LEN = 32, PWD_LEN = 32, PATH_LEN = 128;
	/**
	 * 16 + 64 + 64 + 32 + 32 + 2 * 128 = 464 bytes.
	 */
	public static final int REC_LEN = 16 + IP_LEN + NAME_LEN + USER_LEN + PWD_LEN + 2 * PATH_LEN;

	public int type;
	public String serverIp;
	public int port;
	public String dbName;
	public String userName;
	public String password;
	public long volId;
	public String dataPath;
	public String logPath;

	public DBSetting(int type, String serverIp, int port, String dbName, String userName,
			String password, long volId, String dataPath, String logPath) {
		this.type = type;
		// Nulls become empty strings, so toByte, equals and hashCode never meet a null string
		// field.
		this.serverIp = serverIp == null ? "" : serverIp;
		this.port = port;
		this.dbName = dbName == null ? "" : dbName;
		this.userName = userName == null ? "" : userName;
		this.password = password == null ? "" : password;
		this.volId = volId;
		this.dataPath = dataPath == null ? "" : dataPath;
		this.logPath = logPath == null ? "" : logPath;
	}

	/** "DB_MYSQL" -> DB_MYSQL; 0 for an unknown name. */
	public static int typeS2type(String s) {
		for (int i = 1; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equals(s)) {
				return i;
			}
		}
		return 0;
	}

	public String getDbTypeString() {
		return type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "Unknown";
	}

	public byte[] toByte() {
		byte[] rc = new byte[REC_LEN];
		Tool.setValue(rc, type, 0, 2);
		Tool.setValue(rc, port, 2, 2);
		// Bytes 4 to 7 are left zero as padding.
		Tool.setValue(rc, volId, 8, 8);
		int off = 16;
		off = putString(rc, off, serverIp, IP_LEN);
		off = putString(rc, off, dbName, NAME_LEN);
		off = putString(rc, off, userName, USER_LEN);
		off = putString(rc, off, password, PWD_LEN);
		off = putString(rc, off, dataPath, PATH_LEN);
		// The last field ends at offset 464, which is REC_LEN, so the returned offset is not
		// needed.
		putString(rc, off, logPath, PATH_LEN);
		return rc;
	}

	public static DBSetting fromByte(byte[] b, int off) {
		int type = Tool.getInt(b, off, 2);
		int port = Tool.getInt(b, off + 2, 2);
		long volId = Tool.getLong(b, off + 8, 8);
		int p = off + 16;
		String ip = getString(b, p, IP_LEN); p += IP_LEN;
		String name = getString(b, p, NAME_LEN); p += NAME_LEN;
		String user = getString(b, p, USER_LEN); p += USER_LEN;
		String pwd = getString(b, p, PWD_LEN); p += PWD_LEN;
		String data = getString(b, p, PATH_LEN); p += PATH_LEN;
		String log = getString(b, p, PATH_LEN);
		return new DBSetting(type, ip, port, name, user, pwd, volId, data, log);
	}

	/** Reads the records of a listing reply: the page count sits 2 bytes before offset. */
	public static ArrayList read2Objs(byte[] buf, int offset) {
		ArrayList rc = new ArrayList();
		int count = Tool.getInt(buf, offset - 2, 2);
		// Stops early when the buffer holds fewer whole records than the count claims; a count of
		// 3 with room for only two records yields two settings.
		for (int i = 0; i < count && offset + (i + 1) * REC_LEN <= buf.length; i++) {
			rc.add(fromByte(buf, offset + i * REC_LEN));
		}
		return rc;
	}

	private static int putString(byte[] rc, int off, String s, int len) {
		byte[] b = s.getBytes();
		// Copies at most len - 1 bytes, so each field keeps a terminating zero and longer strings
		// are cut; a 70-byte address keeps 63 bytes.
		System.arraycopy(b, 0, rc, off, Math.min(b.length, len - 1));
		return off + len;
	}

	private static String getString(byte[] b, int off, int len) {
		int n = 0;
		// Stops at the first zero byte or at the end of the field.
		while (n < len && b[off + n] != 0) {
			n++;
		}
		return new String(b, off, n);
	}

	public boolean equals(Object o) {
		if (!(o instanceof DBSetting)) {
			return false;
		}
		DBSetting d = (DBSetting) o;
		// Password and both paths are not compared, so settings that differ only there are equal.
		return d.type == type && d.volId == volId && d.port == port && d.serverIp.equals(serverIp)
				&& d.dbName.equals(dbName) && d.userName.equals(userName);
	}

	public int hashCode() {
		// Uses only fields that equals compares, so equal settings hash alike.
		return (int) volId ^ dbName.hashCode();
	}

	public String toString() {
		return getDbTypeString() + " " + dbName + "@" + serverIp + ":" + port;
	}
}
