/*
 * Static helpers that pack and unpack integers in byte buffers in little- and big-endian order,
 * render bytes as hex or printable ASCII, parse and format IPv4 addresses, convert between
 * megabytes and larger size units, and write to a log4j logger. The only shared state is the
 * static logger, which the static initializer sets up when the class loads and which the hex-dump
 * and message methods write to. All other methods work only on their arguments, and several of
 * them write into the caller's array.
 */
package tool;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Tool {
	/* 定義一些常數 */
	final public static int BYTES_OF_KB = 1024;
	final public static int KB_OF_MB = 1024;
	final public static int MB_OF_GB = 1024;
	final public static int GB_OF_TB = 1024;
	final public static int TB_OF_PB = 1024;

	/**
	 * Returns -2 when the lengths differ, the index of the first differing byte otherwise, or -1
	 * when every byte matches; for example {1,2,3} against {1,5,3} gives 1.
	 */
	public static int compareData(byte[] src, byte[] dest) {
		if (src.length != dest.length) {
			return -2;
		}

		for (int i = 0; i < src.length; i++) {
			// The XOR is non-zero exactly when the two bytes differ.
			if ((src[i] ^ dest[i]) != 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Masks the sign-extended byte to 0..255, so (byte)0xFF gives 255 rather than -1.
	 */
	public static int getInt(byte b) {
		return b & 0x0ff;
	}

	/**
	 * Reads up to four bytes little-endian, shifting byte i left by 8*i, so {0x34,0x12} gives
	 * 0x1234; a null array or a range past the end returns 0, which cannot be told apart from a
	 * stored zero.
	 */
	public static int getInt(byte[] b, int offset, int len) {
		int i;
		int v = 0;

		if (b == null) {
			return 0;
		}

		if (b.length < len || b.length < (offset + len)) {
			return 0;
		}

		for (i = 0; (i < 4) && (i < len); i++) {
			v |= (((int) b[offset + i] & 0xff) << (8 * i));
		}

		return v;
	}

	/**
	 * Reverses input[offset .. offset+length-1] in place and returns the same array, or null when
	 * the range runs past the end; with offset 0 and length 4 it swaps indices 3 and 0, then 2 and
	 * 1, and an odd length leaves the middle byte where it is.
	 */
	public static byte[] offsetbytereverse(byte[] input, int offset, int length) {
		int i;
		byte temp;

		if ((offset + length) > input.length)
			return null;

		for (i = offset + 1; i <= offset + (length / 2); i++) {
			temp = input[((offset + length) - (i - offset))];
			input[((offset + length) - (i - offset))] = input[i - 1];
			input[i - 1] = temp;
		}
		return input;
	}

	/**
	 * Reads two bytes little-endian as an unsigned value from 0 to 65535, so {0x34,0x12} gives
	 * 0x1234.
	 */
	public static int getShort(byte[] array, int offset) {
		int result = array[offset + 1] & 0xFF;
		result <<= 8;
		result |= array[offset] & 0xFF;

		return result;
	}

	/**
	 * Big-endian counterpart of getInt: each byte is shifted in below the previous ones, so
	 * {0x12,0x34} gives 0x1234, with the same 0 result for null or out-of-range input.
	 */
	public static int getIntInBig(byte[] b, int offset, int len) {
		int i;
		int v = 0;

		if (b == null) {
			return 0;
		}

		if (b.length < len || b.length < (offset + len)) {
			return 0;
		}

		for (i = 0; (i < 4) && (i < len); i++) {
			v = (v << 8) | ((int) b[offset + i]) & 0xff;
		}

		return v;
	}

	/**
	 * Casting to long before shifting lets shifts of up to 56 bits work, so up to eight
	 * little-endian bytes are read.
	 */
	public static long getLong(byte[] b, int offset, int len) {
		int i;
		long v = 0;

		if (b == null) {
			return 0;
		}

		if (b.length < len || b.length < (offset + len)) {
			return 0;
		}

		for (i = 0; (i < 8) && (i < len); i++) {
			v |= (((long) b[offset + i] & 0xff) << (8 * i));
		}

		return v;
	}

	/**
	 * Because & binds tighter than |, each byte is masked to 0..255 before it is ORed into the
	 * shifted total.
	 */
	public static long getLongInBig(byte[] b, int offset, int len) {
		int i;
		long v = 0;

		if (b == null) {
			return 0;
		}

		if (b.length < len || b.length < (offset + len)) {
			return 0;
		}

		for (i = 0; (i < 8) && (i < len); i++) {
			v = (v << 8) | ((int) b[offset + i]) & 0xff;
		}

		return v;
	}

	/**
	 * Returns a new array of len bytes; an out-of-range offset or len throws from
	 * System.arraycopy.
	 */
	public static byte[] getByte(byte[] b, int offset, int len) {
		byte[] rc = new byte[len];

		System.arraycopy(b, offset, rc, 0, len);

		return rc;
	}

	/**
	 * Returns a reversed copy of the range, so rc[0] is b[offset+len-1].
	 */
	public static byte[] getByteReverse(byte[] b, int offset, int len) {
		byte[] rc = new byte[len];
		int i;

		for (i = 0; i < len; i++) {
			rc[i] = b[offset + len - i - 1];
		}

		return rc;
	}

	/**
	 * Writes the low len bytes of value little-endian, so 0x1234 with len 2 gives {0x34,0x12}; the
	 * shift keeps the sign, so any byte past the fourth is 0 for non-negative values and 0xFF for
	 * negative ones.
	 */
	public static void setValue(byte[] buf, int value, int offset, int len) {
		int i;

		for (i = 0; i < len; i++) {
			buf[offset + i] = ((byte) (value & 0xff));
			value >>= 8;
		}
	}

	/**
	 * Fills from the last position backwards, so 0x1234 with len 2 gives {0x12,0x34}.
	 */
	public static void setValueInBig(byte[] buf, int value, int offset, int len) {
		int i;

		for (i = 1; i <= len; i++) {
			buf[offset + len - i] = ((byte) (value & 0xff));
			value >>= 8;
		}
	}

	public static void setValue(byte[] buf, long value, int offset, int len) {
		int i;

		for (i = 0; i < len; i++) {
			buf[offset + i] = ((byte) (value & 0xff));
			value >>= 8;
		}
	}

	/**
	 * Copies value[0..len) into buf starting at offset; an out-of-range copy throws to the caller
	 * as it would from a plain arraycopy.
	 */
	public static void setValue(byte[] buf, byte[] value, int offset, int len) {
		try {
			System.arraycopy(value, 0, buf, offset, len);
		} catch (java.lang.ArrayIndexOutOfBoundsException e) {
			throw e;
		}
	}

	/**
	 * Bytes from 33 to 126 become their characters, and everything else, including the space byte
	 * 32 and all negative bytes, becomes a space, so the result is as long as the input.
	 */
	public static java.lang.String getASCIIFromBytes(byte[] data) {
		StringBuffer ASCII = new StringBuffer();
		byte[] tmpByte = new byte[1];
		int l = 0;
		for (int i = 0, len = data.length; i < len; i++) {

			tmpByte[0] = data[i];

			if ((tmpByte[0]) > (Byte.parseByte("32"))
					&& ((tmpByte[0]) < (Byte.parseByte("127")))) {

				String tempst = String.valueOf((char) tmpByte[0]);
				ASCII.append(tempst);
			} else {

				ASCII.append(" ");

			}
		} // end for
		return ASCII.toString();
	} // END METHOD

	/**
	 * Appends the low nibble and then the high nibble from the last byte backwards, then reverses
	 * the whole buffer; {0x1A,0x2B} builds "b2a1", which becomes "1A2B".
	 */
	public static String getBytesString(byte[] b) {
		StringBuffer sb = new StringBuffer();

		if (b == null)
			return "null";

		for (int i = b.length - 1; i >= 0; i--) {
			sb.append(Integer.toHexString(((int) b[i]) & 0x0f));
			sb.append(Integer.toHexString((((int) b[i]) & 0xf0) >> 4));
		}
		sb.reverse();
		return sb.toString().toUpperCase();
	}

	/**
	 * Same as getBytesString without the null check, so a null array throws.
	 */
	public static String getHexBytesString(byte[] b) {
		StringBuffer sb = new StringBuffer();

		for (int i = b.length - 1; i >= 0; i--) {
			sb.append(Integer.toHexString(((int) b[i]) & 0x0f));
			sb.append(Integer.toHexString((((int) b[i]) & 0xf0) >> 4));
		}
		sb.reverse();
		return sb.toString().toUpperCase();
	}

	/**
	 * Walks forward, writing the high nibble first, so no reversal is needed; {0x1A,0x2B} gives
	 * "1A2B".
	 */
	public static String getHexBytesString(byte[] b, int offset, int len) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < len; i++) {
			sb.append(Integer.toHexString((((int) b[offset + i]) & 0xf0) >> 4));
			sb.append(Integer.toHexString(((int) b[offset + i]) & 0xf));
		}

		return sb.toString().toUpperCase();
	}

	/**
	 * Writes to standard output, 16 bytes per line, and starts a new line before the first byte as
	 * well.
	 */
	public static void printHexBytesStringForDebug(byte[] b, int offset, int len) {
		for (int i = 0; i < len; i++) {
			if ((i % 16) == 0)
				System.out.println();
			System.out.print(" " + getHexBytesString(b, offset + i, 1));
		}

		System.out.println();
	}

	/**
	 * Reads the range from its last byte to its first, so little-endian {0x34,0x12} prints as
	 * "1234".
	 */
	public static String getHexBytesStringInLittle(byte[] b, int offset, int len) {
		if (len == 0)
			return "";

		StringBuffer sb = new StringBuffer();

		for (int i = len - 1; i >= 0; i--) {
			sb.append(Integer.toHexString((((int) b[offset + i]) & 0xf0) >> 4));
			sb.append(Integer.toHexString(((int) b[offset + i]) & 0xf));
		}

		return sb.toString().toUpperCase();
	}

	/* print bytes in hex */
	public static void printHexBytes(byte[] b) {
		printHexBytes(b, "");
	}

	/**
	 * Shared by every logging method and assigned once in the static initializer.
	 */
	static Logger log;

	/**
	 * Because the buffer is reversed at the end, each separator appended after byte i appears
	 * before it, so a space precedes bytes 0, 16, 32 and so on, a CR LF precedes bytes 0, 32, 64
	 * and so on, and the message begins with a line break.
	 */
	public static void printHexBytes(byte[] b, String description) {
		StringBuffer sb = new StringBuffer();
		for (int i = b.length - 1; i >= 0; i--) {
			sb.append(Integer.toHexString(((int) b[i]) & 0x0f));
			sb.append(Integer.toHexString((((int) b[i]) & 0xf0) >> 4));
			if (i % 16 == 0)
				sb.append(' ');
			if (i % 32 == 0) {
				sb.append("\n\r");
			}
		}
		sb.reverse();

		log.debug(description + " " + sb.toString().toUpperCase());

	}

	/**
	 * Same layout as printHexBytes, logged at trace level.
	 */
	public static void printHexBytes_trace(byte[] b, String description) {
		StringBuffer sb = new StringBuffer();
		for (int i = b.length - 1; i >= 0; i--) {
			sb.append(Integer.toHexString(((int) b[i]) & 0x0f));
			sb.append(Integer.toHexString((((int) b[i]) & 0xf0) >> 4));
			if (i % 16 == 0)
				sb.append(' ');
			if (i % 32 == 0) {
				sb.append("\n\r");
			}
		}
		sb.reverse();

		log.trace(description + " " + sb.toString().toUpperCase());

	}

	static {
		// The system properties are set from the current local time before the configuration file
		// is read; Date counts years from 1900 and months from 0, hence the +1900 and +1.
		try {
			Date now = new Date();
			System.setProperty("log4j.year", String.valueOf(now.getYear() + 1900));
			System.setProperty("log4j.month", String.valueOf(now.getMonth() + 1));
			System.setProperty("log4j.date", String.valueOf(now.getDate()));
			System.setProperty("log4j.hours", String.valueOf(now.getHours()));
			System.setProperty("log4j.minutes", String.valueOf(now.getMinutes()));
			System.setProperty("log4j.seconds", String.valueOf(now.getSeconds()));
			// The file name is relative, so it is looked up against the working directory; any
			// exception here is swallowed.
			PropertyConfigurator.configure("watch_log.properties");
		} catch (Exception e) {

		}
		// The logger is obtained even when configuration failed.
		log = Logger.getLogger("watch_log");

	}

	/**
	 * These wrappers pass the message, and the throwable when there is one, to the shared logger
	 * at debug, info or warn level.
	 */
	public static void printDebugMsg(Object obj) {
		log.debug(obj);
	}

	public static void printDebugMsg(Object obj, Throwable t) {
		log.debug(obj, t);
	}

	public static void printInfoMsg(Object obj) {
		log.info(obj);
	}

	public static void printInfoMsg(Object obj, Throwable t) {
		log.info(obj, t);
	}

	public static void printWarnMsg(Object obj) {
		log.warn(obj);
	}

	public static void printWarnMsg(Object obj, Throwable t) {
		log.warn(obj, t);
	}

	public static void printHexBytes(byte[] b, int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = length - 1; i >= 0; i--) {
			sb.append(Integer.toHexString(((int) b[i]) & 0x0f));
			sb.append(Integer.toHexString((((int) b[i]) & 0xf0) >> 4));
			sb.append(' ');
			if (i % 16 == 0)
				sb.append('\n');
		}
		sb.reverse();
	}

	/**
	 * Drops the first shift bytes, so 10 bytes with a shift of 3 give 7; a shift larger than the
	 * array makes the array size negative and throws.
	 */
	public static byte[] shiftByte(byte[] source, int shift) {
		byte[] rc = new byte[source.length - shift];

		System.arraycopy(source, shift, rc, 0, rc.length);

		return rc;

	}

	/**
	 * Splits on '.' by hand, and anything other than exactly three dots returns null; each part is
	 * parsed as an int and cast to its low 8 bits, so "192" is stored as (byte)-64, and an empty
	 * part throws NumberFormatException.
	 */
	public static byte[] getIpByte(String ip) {
		int i, count = 0, ipInt;
		byte[] ipByte = new byte[] { 0, 0, 0, 0 };
		String[] ipStr = { "", "", "", "" };

		for (i = 0; i < ip.length(); i++) {
			if (ip.charAt(i) != '.')
				ipStr[count] += ip.charAt(i);
			else
				count++;
		}

		if (count != 3) {
			return null;
		}

		for (i = 0; i < 4; i++) {
			ipInt = Integer.parseInt(ipStr[i]);

			if (ipInt > 0x7f) {
				ipByte[i] = (byte) (ipInt);
			} else {
				// the byte cast keeps the low 8 bits, so this equals (byte) ipInt
				ipByte[i] = (byte) (ipInt - 256);
			}
		}
		return ipByte;
	}

	/**
	 * InetAddress.getByAddress accepts only 4- or 16-byte arrays and throws UnknownHostException
	 * otherwise.
	 */
	public static String getIPStringV6Compatible(byte[] data) throws UnknownHostException {
		String r = InetAddress.getByAddress(data).toString();
		// drop a leading non-digit character such as '/'
		if (r.charAt(0) < '0' || r.charAt(0) > '9') {
			r = r.substring(1);
		}
		return r;
	}

	/**
	 * Formats the four bytes at offset as unsigned dotted decimal, or returns null when fewer than
	 * four bytes remain.
	 */
	public static String getIPString(byte[] data, int offset) {
		String rc = null;
		StringBuffer buf = new StringBuffer();

		if (data.length - offset >= 4) {
			for (int i = 0; i < 4; i++) {
				if (i != 3)
					buf.append((data[i + offset] & 0xff) + ".");
				else
					buf.append(data[i + offset] & 0xff);
			}
			rc = buf.toString();
		}
		return rc;
	}

	public static String getIPInHex(String IP) {
		int s = 0;
		StringBuffer hex = new StringBuffer();
		hex.setLength(0);
		for (int i = 0; i < IP.length(); i = s + 1) {
			s = IP.indexOf('.', i);
			String tmpHex;
			if (s == -1)
				tmpHex = Integer.toHexString(Integer.valueOf(IP.substring(i, IP.length())));
			else
				tmpHex = Integer.toHexString(Integer.valueOf(IP.substring(i, s)));
			hex.insert(0, tmpHex);
			if (tmpHex.length() == 1)
				hex.insert(0, "0");
			if (s == -1)
				break;
		}
		return hex.toString();
	}

	public static byte[] reverse(byte[] source) {
		byte[] rc = new byte[source.length];

		for (int i = 0; i < rc.length; i++) {
			rc[i] = source[(rc.length - i - 1)];
		}

		return rc;
	}

	/**
	 * Shifts right by startbit and keeps endbit-startbit+1 bits; val 0b101100 with bits 2 to 4
	 * gives 0b011, which is 3, and an endbit below startbit leaves a one-bit mask.
	 */
	public static int getBitValue(int val, int startbit, int endbit) {

		int nv = val >> startbit;
		int b = 1, mask = 1;

		for (int i = 1; i <= (endbit - startbit) && i < 32; i++) {
			mask |= b << i;
		}

		return nv & mask;
	}

	/**
	 * tz counts quarter hours, so -22 gives "GMT-05:30" and 5 gives "GMT+01:15".
	 */
	public static String getTimeZoneString(int tz) {

		String timeZone;
		if (tz < 0) {
			timeZone = "-";
			tz = 0 - tz;
		} else {
			timeZone = "+";
		}

		timeZone += ((tz / 4) < 10) ? "0" : "";
		timeZone += Integer.toString((tz / 4));
		timeZone += ":";
		timeZone += ((tz % 4) == 0) ? "00" : Integer.toString((tz % 4) * 15);
		timeZone = "GMT" + timeZone;

		return timeZone;
	}

	/**
	 * Keeps only the characters XML 1.0 allows and returns "" for null or empty input.
	 */
	public static String stripInvalidCharacters(String in) {
		if (in == null || "".equals(in)) {
			return "";
		}

		StringBuffer out = new StringBuffer();

		for (int i = 0; i < in.length(); i++) {
			int current = in.codePointAt(i);
			// codePointAt has already combined a surrogate pair, so the low half is skipped; a
			// lone surrogate comes back as its own value and falls outside every allowed range.
			if (Character.charCount(current) == 2) {
				i++;
			}

			// 	ALLOWING
			// #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]

			if (!((current == 0x9) || (current == 0xA) || (current == 0xD) || ((current >= ' ') && (current <= '\uD7FF'))
					|| ((current >= '\uE000') && (current <= '\uFFFD')) || ((current >= 65536) && (current <= 1114111)))) {
				// NOT ALLOWING
				continue;

			}

			out.appendCodePoint(current);
		}

		return out.toString();
	}

	/**
	 * Returns usable capacity in the units of eachDriveSize, or -1 for any level the branches
	 * don't match; level 5 with 5 drives, 1 spare and 1000 per drive gives 1000*(5-1-1) = 3000.
	 */
	public static long caculateLdSize(int raidLevel, // raid level
			int raidLvVar, // level variation
			int raidN, // specific to the raid10 x
			int driveCount, // how many drives of this raid
			int spareCnt, // spare drive count
			long eachDriveSize) { // how much size of this drive
		long availableSize = -1;
		if (raidLevel == 1 || raidLevel == 2) { // raid1, raid2
			availableSize = eachDriveSize * (driveCount - spareCnt);
		} else if (raidLevel == 3) { // raid3 ,
			availableSize = (eachDriveSize * (driveCount - spareCnt)) / 2;
		} else if (raidLevel == 4 || raidLevel == 5 || raidLevel == 6) { // raid4, raid5, raid6
			availableSize = eachDriveSize * (driveCount - spareCnt - 1);
		} else if (raidLevel == 7 && raidLvVar == 1 && raidN == 2) { // raid10x2 special case for raid10 x2
			availableSize = eachDriveSize * (driveCount - spareCnt - 2);
		}
		return availableSize;
	}

	public static String getSizeUnitString(long megabyte) {
		return getSizeUnitString((double) megabyte);
	}

	/**
	 * Same scaling as getSizeUnitString(double), but returns the number and the unit, without its
	 * leading space, as separate strings.
	 */
	public static String[] getSizeUnitStringArray(double size) {
		String[] ret = new String[2];
		long megabyte = (long) size;
		int lv = 0;

		String[] unit = new String[] { "MB", "GB", "TB", "PB" };

		while (size > 1024 && lv < unit.length - 1) {
			size /= 1024;
			megabyte = megabyte >> 10;
			lv++;

		}
		if (size == megabyte) {
			ret[0] = String.valueOf(megabyte);
			ret[1] = String.valueOf(unit[lv]);
		} else {
			ret[0] = String.valueOf(Tool.roundDecimalAfter(2, size));
			ret[1] = String.valueOf(unit[lv]);
		}
		return ret;
	}

	/**
	 * Takes megabytes and divides by 1024 while the value is above 1024, stopping at PB; megabyte
	 * follows the same steps with integer shifts, so an exact multiple prints as an integer. 2048
	 * gives "2 GB", 1536 gives "1.5 GB", and 1024 stays "1024 MB" because the test is strict.
	 */
	public static String getSizeUnitString(double size) {
		long megabyte = (long) size;
		int lv = 0;

		String[] unit = new String[] { " MB", " GB", " TB", " PB" };

		while (size > 1024 && lv < unit.length - 1) {
			size /= 1024;
			megabyte = megabyte >> 10;
			lv++;

		}
		if (size == megabyte) {
			return megabyte + unit[lv];
		}

		return Tool.roundDecimalAfter(2, size) + unit[lv];
	}

	/**
	 * Truncates with floor instead of rounding, so 1.239 gives "1.23" and -1.231 gives "-1.24";
	 * the "#." pattern drops trailing zeros, so 2.0 prints as "2", and Locale.US makes the
	 * separator '.'.
	 */
	public static String roundDecimalAfter(int decimal, double value) {

		long base = (long) Math.pow(10, decimal);
		value = Math.floor(value * base) / base;
		String pattern;

		pattern = "#.";
		for (int i = 0; i < decimal; i++) {
			pattern += "#";
		}
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		DecimalFormat df = (DecimalFormat) nf;
		df.applyPattern(pattern);

		return df.format(value);
	}

	/**
	 * Reverses getSizeUnitString into megabytes, so "1.5 GB" gives 1536; the unit needs its
	 * leading space, and an unknown unit or an unparsable number returns -1.
	 */
	public static long getUnitStringSize(String unitString) {
		String[] unit = new String[] { " MB", " GB", " TB", " PB" };
		double[] unitMultiply = new double[] { 1, 1024, 1024 * 1024, 1024 * 1024 * 1024 };
		for (int i = 0; i < unit.length; i++) {
			if (unitString.endsWith(unit[i])) {
				String numPart = unitString.substring(0, unitString.indexOf(unit[i]));
				double num = -1;
				try {
					num = Double.parseDouble(numPart);
				} catch (Exception e) {
					return -1;
				}

				return Math.round(num * unitMultiply[i]);
			}

		}
		return -1;
	}

	public static boolean isIpFormat(String ip) {
		InetAddress addr = null;
		try {
			// A string that parses as a plain integer is rejected here; null also fails to parse,
			// so it reaches the null check in the catch block.
			Integer.valueOf(ip);
			return false;
		} catch (Exception e) {
			try {
				if (ip == null) {
					return false;
				}
				if (ip.length() == 0) {
					return false;
				}
				if (ip.indexOf('%') != -1) {
					return false;
				}
				if (ip.indexOf(' ') != -1) {
					return false;
				}

				// Strings without a colon go to the strict IPv4 check, and others are accepted
				// only if InetAddress.getByName returns without throwing.
				if (ip.indexOf(':') == -1) {
					return isValidIPV4(ip);
				} else {
					addr = InetAddress.getByName(ip);
				}
			} catch (Exception ee) {
				return false;
			}
			return true;
		}

	}

	public static boolean isValidIPV4(String ip) {
		boolean correctFormat = ip.matches("^[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}$");
		if (correctFormat) {
			boolean validIp = true;
			String values[] = ip.split("[.]");
			for (int k = 0; k < values.length; k++) {
				short v = Short.valueOf(values[k]);
				if (v < 0 || v > 255) {
					validIp = false;
					break;
				}
			}
			return validIp;
		} else {
			return false;
		}
	}

	/**
	 * Writes objId little-endian into len bytes, then prints bytes 7 down to 0 as 16 hex digits,
	 * most significant first, so len must be at least 8; 0x1234 gives "0000000000001234".
	 */
	public static String getObjectIdString(long objId, int len) {
		StringBuffer rc = new StringBuffer();
		byte[] id = new byte[len];

		Tool.setValue(id, objId, 0, len);

		for (int i = 7; i >= 0; i--) {
			rc.append(Integer.toHexString((id[i] & 0xf0) >> 4));
			rc.append(Integer.toHexString((id[i] & 0x0f)));
		}

		return rc.toString().toUpperCase();
	}

	/**
	 * Reads both parts of a dotted pair as hex and prints them in decimal, so "1A.0F" gives
	 * "26.15"; input without a dot throws.
	 */
	public static String toDecimalStr(String input) {
		String[] ver = input.split("[.]");
		String major = ver[0], minor = ver[1];
		return String.valueOf(Integer.parseInt(major, 16)) + "." + String.valueOf(Integer.parseInt(minor, 16));
	}

	/**
	 * Get integer percentage.
	 * 
	 * @return Percentage value. Rounding down to nearest integer in double floor value for percentage.
	 */
	public static int getPercentage(long numerator, long denominator) {
		// The cast truncates toward zero, so 1 of 3 gives 33; a negative ratio is clamped to 0,
		// while a ratio above 1 gives more than 100.
		if (0 == denominator) {
			return 0;
		} else {
			int p = (int) (((double) numerator / (double) denominator) * 100);
			return p < 0 ? 0 : p;
		}
	}
	// end getPercentage
}
