/*
 * Writes shorts, ints and longs lowest byte first: writeInt(0x01020304) emits 04 03 02 01, and
 * writeShort keeps only the low 16 bits of its argument.
 */
package tool;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes primitive values least significant byte first, as the controller's data structures are laid out. */
public class LittleEndianDataOutputStream extends FilterOutputStream {

	public LittleEndianDataOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * Passes the array straight to the wrapped stream instead of FilterOutputStream's byte-by-byte
	 * copy.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	public void writeByte(int v) throws IOException {
		out.write(v & 0xFF);
	}

	public void writeShort(int v) throws IOException {
		out.write(v & 0xFF);
		out.write((v >>> 8) & 0xFF);
	}

	public void writeInt(int v) throws IOException {
		for (int i = 0; i < 4; i++) {
			out.write((v >>> (8 * i)) & 0xFF);
		}
	}

	public void writeLong(long v) throws IOException {
		for (int i = 0; i < 8; i++) {
			out.write((int) (v >>> (8 * i)) & 0xFF);
		}
	}
}
