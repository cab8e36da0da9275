package tool;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties read from a stream in a named charset (the language, help and definition files are
 * UTF-16). Without a charset, a byte-order mark selects UTF-16 or UTF-8, else ISO-8859-1 as in
 * Properties.
 */
public class UnicodeProperties extends Properties {
	private static final long serialVersionUID = 1L;

	public synchronized void load(InputStream in) throws IOException {
		BufferedInputStream bin = new BufferedInputStream(in);
		// The three peeked bytes are reset afterwards, so the decoder still reads from the start
		// of the stream.
		bin.mark(3);
		int b0 = bin.read(), b1 = bin.read(), b2 = bin.read();
		bin.reset();
		if ((b0 == 0xFE && b1 == 0xFF) || (b0 == 0xFF && b1 == 0xFE)) {
			// The UTF-16 mark is kept because the decoder reads it to choose the byte order.
			load(bin, "UTF-16");
		} else if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
			// The UTF-8 mark is skipped, or it would become part of the first key.
			bin.skip(3);
			load(bin, "UTF-8");
		} else {
			// A stream shorter than two bytes reads -1 here and ends up in this branch.
			super.load(bin);
		}
	}

	public synchronized void load(InputStream in, String charset) throws IOException {
		load(new InputStreamReader(in, charset));
	}
}
