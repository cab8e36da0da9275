/*
 * The constructor splits the format once into the text before the first conversion, its flags,
 * width, precision and letter, and the text after it, turning "%%" into "%" in both texts. Each
 * sprintf overload chooses a path by the conversion letter, and format() turns the parts into a
 * java.util.Formatter pattern, removing flag mixes Java rejects and emulating C integer precision
 * through padDigits. The result is the prefix, the formatted value and the suffix.
 */
package tool;

import java.util.IllegalFormatException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * C printf-style formatting of one value: a format such as "%02d:" or "%s bytes" holds one
 * conversion (flags, width, precision, C length modifiers, conversion letter) and literal text.
 */
public class PrintfFormat {
	/**
	 * Group 1 is the flags, 2 the width, 3 the precision with its dot, 4 a C length modifier that
	 * is matched only to be skipped, 5 the conversion letter.
	 */
	private static final Pattern SPEC = Pattern
			.compile("%([-#+ 0]*)(\\d+)?(\\.\\d+)?(hh|h|ll|l|L|q|j|z|t)?([diouxXeEfgGcsp%])");

	private final String prefix;
	private final String flags;
	private final String width;
	private final String precision;
	private final char conversion;
	private final String suffix;

	public PrintfFormat(String fmt) {
		Matcher m = SPEC.matcher(fmt);
		if (m.find()) {
			prefix = fmt.substring(0, m.start()).replace("%%", "%");
			flags = m.group(1);
			width = m.group(2) == null ? "" : m.group(2);
			precision = m.group(3) == null ? "" : m.group(3);
			conversion = m.group(5).charAt(0);
			suffix = fmt.substring(m.end()).replace("%%", "%");
		} else {
			// With no conversion the whole format is literal text and conversion stays 0.
			prefix = fmt;
			flags = width = precision = suffix = "";
			conversion = 0;
		}
	}

	public String sprintf(int x) {
		// The zero-extended value feeds the unsigned conversions: -1 prints as 4294967295 under %u
		// and ffffffff under %x, while %d still gives -1.
		return sprintf((long) x, x & 0xFFFFFFFFL);
	}

	public String sprintf(long x) {
		return sprintf(x, x);
	}

	public String sprintf(double x) {
		switch (conversion) {
		case 'e': case 'E': case 'f': case 'g': case 'G':
			return wrap(format(String.valueOf(conversion), Double.valueOf(x)));
		case 's':
			return wrap(format("s", String.valueOf(x)));
		default:
			// Integer conversions truncate toward zero, so 3.9 under %d prints 3.
			return sprintf((long) x);
		}
	}

	public String sprintf(String x) {
		if (conversion == 's' || conversion == 0 || conversion == '%') {
			// Literal-only and "%%" formats go through sprintf(Object), which handles those two
			// cases.
			return conversion == 's' ? wrap(format("s", x)) : sprintf((Object) x);
		}
		try {
			// Numeric text such as " 42 " is trimmed, parsed and formatted as a long.
			return sprintf(Long.parseLong(x.trim()));
		} catch (NumberFormatException e) {
			// A text value under a numeric conversion is printed whole, in the same field width.
			int w = width.length() == 0 ? 0 : Integer.parseInt(width);
			// For example "abc" under "%5d" gives "  abc", and under "%-5d" gives "abc  ".
			StringBuffer sb = new StringBuffer(x);
			while (sb.length() < w) {
				if (flags.indexOf('-') >= 0) {
					sb.append(' ');
				} else {
					sb.insert(0, ' ');
				}
			}
			return wrap(sb.toString());
		}
	}

	public String sprintf(Object x) {
		if (x instanceof Number) {
			Number n = (Number) x;
			if (x instanceof Double || x instanceof Float) {
				return sprintf(n.doubleValue());
			}
			return sprintf(n.longValue());
		}
		if (conversion == '%') {
			return prefix + "%" + suffix;
		}
		if (conversion == 0) {
			return prefix + suffix;
		}
		return sprintf(String.valueOf(x));
	}

	/** unsigned is the value C reads for %u, %o, %x of a 32-bit int. */
	private String sprintf(long x, long unsigned) {
		switch (conversion) {
		case 'd': case 'i':
			return wrap(format("d", Long.valueOf(x)));
		case 'u':
			return wrap(format("d", Long.valueOf(unsigned)));
		case 'o': case 'x': case 'X':
			return wrap(format(String.valueOf(conversion), Long.valueOf(unsigned)));
		case 'p':
			// %p prints the unsigned value in hex after "0x", ignoring width and flags.
			return wrap("0x" + Long.toHexString(unsigned));
		case 'c':
			// The cast keeps the low 16 bits, so 65 prints "A".
			return wrap(format("c", Character.valueOf((char) x)));
		case 'e': case 'E': case 'f': case 'g': case 'G':
			return wrap(format(String.valueOf(conversion), Double.valueOf(x)));
		case 's':
			return wrap(format("s", String.valueOf(x)));
		case '%':
			return prefix + "%" + suffix;
		default:
			return prefix + suffix;
		}
	}

	private String format(String conv, Object value) {
		String f = flags;
		// C ignores '0' with '-' and with a precision on integers; Java rejects those mixes.
		if (f.indexOf('-') >= 0 || (precision.length() > 0 && "doxX".indexOf(conv) >= 0)) {
			f = f.replace("0", "");
		}
		if ("s".equals(conv) || "c".equals(conv)) {
			// Java rejects these flags with %s and %c.
			f = f.replaceAll("[0#+ ]", "");
		}
		if ("oxX".indexOf(conv) >= 0) {
			// Java rejects '+' and ' ' with %o, %x and %X.
			f = f.replaceAll("[+ ]", "");
		}
		if (f.indexOf('-') >= 0 && width.length() == 0) {
			// Java requires a width whenever '-' is given.
			f = f.replace("-", "");
		}
		String prec = precision;
		// Java rejects a precision on integer and char conversions; padDigits applies it
		// afterwards.
		if ("doxXc".indexOf(conv) >= 0) {
			prec = "";
		}
		try {
			String out = String.format("%" + f + width + prec + conv, value);
			if (precision.length() > 1 && "doxX".indexOf(conv) >= 0) {
				out = padDigits(out, Integer.parseInt(precision.substring(1)));
			}
			return out;
		} catch (IllegalFormatException e) {
			return String.valueOf(value);
		}
	}

	/** An integer precision gives the least number of digits, as in C. */
	private String padDigits(String out, int digits) {
		// With "%6.3d" and 7, Java gives "     7"; the trimmed "7" becomes "007" and is padded
		// back to "   007".
		String t = out.trim();
		String sign = "";
		if (t.startsWith("-") || t.startsWith("+")) {
			sign = t.substring(0, 1);
			t = t.substring(1);
		}
		StringBuffer sb = new StringBuffer(sign);
		for (int i = t.length(); i < digits; i++) {
			sb.append('0');
		}
		sb.append(t);
		String s = sb.toString();
		int w = width.length() == 0 ? 0 : Integer.parseInt(width);
		while (s.length() < w) {
			// Padding goes on the right when '-' is set, otherwise on the left.
			s = flags.indexOf('-') >= 0 ? s + " " : " " + s;
		}
		return s;
	}

	private String wrap(String body) {
		return prefix + body + suffix;
	}
}
