package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import tool.Tool;

/**
 * A record the controller returns, read through its layout file (a ".def" resource beside this
 * class). Layout format, one field a line: <code>Name=offset,length[,big]</code> - byte offset from
 * the start of the record (source[0], the reply less its header), length in bytes, little-endian
 * unless "big"; '#' starts a comment; names are matched ignoring case. A field "Index<N>" is the
 * one a set command's parameter N writes. dataIndex is the record's type code, the key it is
 * kept under in DataManager (see PAGEnn).
 */
public class EIObject {

	/** Type codes of the configuration pages (DataManager keys and dataIndex values). */
	public static final int PAGE00 = 1;
	public static final int PAGE18 = 2;
	public static final int PAGE21 = 3;
	public static final int PAGE31 = 4;
	public static final int PAGE41 = 5;
	public static final int PAGE51 = 6;
	public static final int PAGE52 = 7;
	public static final int PAGE61 = 8;
	public static final int PAGE62 = 9;
	public static final int PAGE24 = 17;
	public static final int PAGE19 = 18;
	public static final int PAGE69 = 19;
	public static final int PAGE110 = 220;

	/** Layouts already read, by file name: field name (lower case) to {offset, length, big}. */
	private static final Map layouts = new HashMap();

	public byte[] source;

	public Device device;

	public int dataIndex;

	public String defFile;

	/** This record's layout: field name (lower case) to {offset, length, big}. */
	protected Map keys;

	public EIObject() {
	}

	public EIObject(byte[] source, int dataIndex, String defFile, Device device) {
		this.source = source;
		this.dataIndex = dataIndex;
		this.defFile = defFile;
		this.device = device;
		initKeys();
	}

	/** Reads (once per file) the layout named by defFile. */
	public void initKeys() {
		if (defFile == null) {
			keys = new HashMap();
			return;
		}
		// The cache is shared by all instances, and every record of a file gets the same map
		// object, so keys must not be changed.
		synchronized (layouts) {
			keys = (Map) layouts.get(defFile);
			if (keys == null) {
				keys = readLayout(defFile);
				layouts.put(defFile, keys);
			}
		}
	}

	private static Map readLayout(String file) {
		Map m = new HashMap();
		InputStream in = EIObject.class.getResourceAsStream(file);
		if (in == null) {
			Tool.printWarnMsg("layout not found: " + file);
			return m;
		}
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
			String line;
			while ((line = r.readLine()) != null) {
				// Comments are cut before '=' is searched for, so '#' cannot occur in a name or a
				// value.
				int c = line.indexOf('#');
				if (c >= 0)
					line = line.substring(0, c);
				int eq = line.indexOf('=');
				if (eq < 0)
					continue;
				String[] v = line.substring(eq + 1).split(",");
				int[] f = new int[3];
				// Integer.decode also reads "0x" hex and leading-zero octal, so "010" is 8, not
				// 10.
				f[0] = Integer.decode(v[0].trim()).intValue();
				f[1] = Integer.decode(v[1].trim()).intValue();
				// Only a third part of "big", ignoring case, selects big-endian; anything else
				// means little-endian.
				f[2] = (v.length > 2 && v[2].trim().equalsIgnoreCase("big")) ? 1 : 0;
				m.put(line.substring(0, eq).trim().toLowerCase(), f);
			}
			r.close();
		} catch (Exception e) {
			Tool.printWarnMsg("bad layout " + file, e);
		}
		return m;
	}

	/** {offset, length, big} of a field, or null (with a warning) when the layout lacks it. */
	protected int[] field(String key) {
		// keys is still null after the no-argument constructor.
		if (keys == null)
			initKeys();
		int[] f = (int[]) keys.get(key.toLowerCase());
		if (f == null)
			Tool.printWarnMsg("no field " + key + " in " + defFile);
		return f;
	}

	public int getIntValue(String key) {
		int[] f = field(key);
		// A missing field reads as 0, the same as a zero stored in the field.
		if (f == null)
			return 0;
		return f[2] == 1 ? Tool.getIntInBig(source, f[0], f[1]) : Tool.getInt(source, f[0], f[1]);
	}

	/** Number at a fixed offset of the record (little-endian, at most 4 bytes). */
	public int getIntValue(int offset, int len) {
		return Tool.getInt(source, offset, len);
	}

	public long getLongValue(String key) {
		int[] f = field(key);
		if (f == null)
			return 0;
		return f[2] == 1 ? Tool.getLongInBig(source, f[0], f[1]) : Tool.getLong(source, f[0], f[1]);
	}

	/** The field's raw bytes (zeros past the end of a short record). */
	public byte[] getByteValue(String key) {
		int[] f = field(key);
		if (f == null)
			return new byte[0];
		return getByteValue(f[0], f[1]);
	}

	public byte[] getByteValue(int offset, int len) {
		// A negative length gives an empty array.
		byte[] rc = new byte[Math.max(len, 0)];
		// Bytes past the end of the source stay zero. With a 10-byte source, offset 8 and length
		// 4, 2 bytes are copied and 2 are zero.
		if (source != null && offset >= 0 && offset < source.length)
			System.arraycopy(source, offset, rc, 0, Math.min(len, source.length - offset));
		return rc;
	}

	/** Text field: the bytes up to the first NUL, trailing blanks cut. */
	public String getStringValue(String key) {
		int[] f = field(key);
		if (f == null)
			return "";
		return getStringValue(f[0], f[1]);
	}

	public String getStringValue(int offset, int len) {
		byte[] b = getByteValue(offset, len);
		int n = 0;
		// The text stops at the first NUL. trim() then cuts leading as well as trailing characters
		// up to ' '.
		while (n < b.length && b[n] != 0)
			n++;
		try {
			// ISO-8859-1 maps each byte to exactly one char.
			return new String(b, 0, n, "ISO-8859-1").trim();
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(b, 0, n).trim();
		}
	}

	public void setValueOnSource(String key, int value) {
		setValueOnSource(key, (long) value);
	}

	public void setValueOnSource(String key, long value) {
		int[] f = field(key);
		// Writing to a field the layout lacks only leaves the warning.
		if (f == null)
			return;
		if (f[2] == 1) {
			// Big-endian: the lowest byte goes to the last position. 0x1234 in 2 bytes becomes 12
			// 34, and bits beyond the field length are dropped.
			for (int i = f[1] - 1; i >= 0; i--, value >>= 8)
				source[f[0] + i] = (byte) value;
		} else
			Tool.setValue(source, value, f[0], f[1]);
	}

	public void setValueOnSource(String key, byte[] value) {
		int[] f = field(key);
		if (f == null)
			return;
		// A shorter value is padded with zeros and a longer one is cut to the field length.
		byte[] b = new byte[f[1]];
		System.arraycopy(value, 0, b, 0, Math.min(value.length, f[1]));
		Tool.setValue(source, b, f[0], f[1]);
	}

	public byte[] getSource() {
		return source;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	/** Reads this record again from the controller, in place; returns it. */
	public EIObject refreshData() throws AgentException, EIException {
		return device.refreshEIObjectData(this);
	}
}
