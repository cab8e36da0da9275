package xdr;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * XDR (RFC 4506) encoding of the schedule agent's messages: big-endian 4-byte units, strings as a
 * length and bytes padded to 4. A message is an NDMP-style header (sequence, time stamp, type,
 * code, reply sequence, error) and a body, sent as one record-marked fragment. The nested classes
 * are the message bodies the client keeps or hands to its observers.
 */
public class Data {
	public static final int MSG_REQUEST = 0, MSG_REPLY = 1;

	public static final int NDMP_CONNECT_CLIENT_AUTH = 0x901;
	public static final int NDMP_CONNECT_CLOSE = 0x902;
	public static final int IFT_SCHEDULE_ADD = 0xF001;
	public static final int IFT_SCHEDULE_DEL = 0xF002;
	public static final int IFT_SCHEDULE_GETALL = 0xF003;
	public static final int IFT_GET_EVENT = 0xF004;
	public static final int IFT_REMOVE_EVENT = 0xF005;
	public static final int IFT_NOTIFY_SCHEDULE = 0xF101;
	public static final int IFT_NOTIFY_EVENT = 0xF102;

	public static final int NDMP_NO_ERR = 0, NDMP_NOT_AUTHORIZED_ERR = 4, NDMP_ILLEGAL_ARGS_ERR = 9,
			NDMP_NOT_SUPPORTED_ERR = 1;

	/**
	 * Six 4-byte header fields: 6 × 4 = 24 bytes. A received record shorter than this cannot hold
	 * a header and is refused.
	 */
	public static final int HEADER_LEN = 24;

	/** Reply to IFT_SCHEDULE_GETALL: the agent's total and how many this page holds. */
	public static class IFT_SCHEDULE_GETALL_REPLY {
		public int total_count;
		public int return_count;
	}

	/** Sent by the agent when an event was logged; index -1 means reload the whole log. */
	public static class IFT_NOTIFY_EVENT_REQUEST {
		public long index;

		public IFT_NOTIFY_EVENT_REQUEST(long index) {
			this.index = index;
		}
	}

	/** Sent by the agent when its schedule list changed. */
	public static class IFT_NOTIFY_SCHEDULE_REQUEST {
	}

	/** Handed to the observers by the client itself when the connection to the agent broke. */
	public static class IFT_CONNECT_BROKEN_REQUEST {
	}

	// ---- one message: header fields and the body buffer
	public int sequence, timeStamp, type, code, replySequence, error;
	private ByteArrayOutputStream out;
	private byte[] in;
	private int pos;

	/** A message to send. */
	public Data(int sequence, int type, int code, int replySequence, int error) {
		this.sequence = sequence;
		// Seconds since the epoch, cut to an int because the header carries a single 4-byte time
		// stamp.
		this.timeStamp = (int) (System.currentTimeMillis() / 1000);
		this.type = type;
		this.code = code;
		this.replySequence = replySequence;
		this.error = error;
		out = new ByteArrayOutputStream();
	}

	/** A message received: header decoded, body ready to read. */
	private Data(byte[] record) throws XdrException {
		if (record.length < HEADER_LEN) {
			throw new XdrException("short XDR message");
		}
		in = record;
		sequence = getInt();
		timeStamp = getInt();
		type = getInt();
		code = getInt();
		replySequence = getInt();
		error = getInt();
	}

	public void putInt(int v) {
		// Big-endian, high byte first. ByteArrayOutputStream.write keeps only the low 8 bits of
		// each shifted value, so 0x01020304 is written as 01 02 03 04.
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	public void putHyper(long v) {
		// High word first. The cast keeps the low 32 bits, so 0x0000000100000002 goes out as 1,
		// then 2.
		putInt((int) (v >>> 32));
		putInt((int) v);
	}

	public void putBool(boolean b) {
		putInt(b ? 1 : 0);
	}

	public void putString(String s) {
		byte[] b;
		try {
			// A null string is sent as an empty one: length 0 and no bytes.
			b = (s == null ? "" : s).getBytes("UTF-8");
		} catch (IOException e) {
			b = new byte[0];
		}
		putInt(b.length);
		out.write(b, 0, b.length);
		// Zero bytes up to the next multiple of 4. For example, "abcde" is 5 bytes, gets 3 zeros
		// and takes 8 bytes after its length.
		for (int i = b.length; i % 4 != 0; i++) {
			out.write(0);
		}
	}

	public int getInt() throws XdrException {
		if (pos + 4 > in.length) {
			throw new XdrException("XDR message ends early");
		}
		int v = ((in[pos] & 0xff) << 24) | ((in[pos + 1] & 0xff) << 16) | ((in[pos + 2] & 0xff) << 8)
				| (in[pos + 3] & 0xff);
		pos += 4;
		return v;
	}

	public long getHyper() throws XdrException {
		long hi = getInt();
		// The low word is masked so its sign bit does not spread into the high half. The high word
		// keeps its sign.
		long lo = getInt() & 0xffffffffL;
		return (hi << 32) | lo;
	}

	public boolean getBool() throws XdrException {
		return getInt() != 0;
	}

	public String getString() throws XdrException {
		int len = getInt();
		// A negative length, or one running past the buffer, is refused before any bytes are read.
		if (len < 0 || pos + len > in.length) {
			throw new XdrException("bad XDR string length " + len);
		}
		String s;
		try {
			s = new String(in, pos, len, "UTF-8");
		} catch (IOException e) {
			throw new XdrException(e.toString());
		}
		// Skips the padding too: a length of 5 advances 8, a length of 4 advances 4. The padding
		// is not checked, so pos may end past the buffer; the next getInt then throws.
		pos += (len + 3) & ~3;
		return s;
	}

	/** Writes the header and body as one last-fragment record. */
	public void send(OutputStream os) throws IOException {
		byte[] body = out.toByteArray();
		ByteArrayOutputStream rec = new ByteArrayOutputStream();
		// putInt always writes to out. out is pointed at the record buffer for the header and
		// restored afterwards, so the body stays as it was.
		ByteArrayOutputStream saved = out;
		out = rec;
		// Record mark: the high bit flags the last fragment and the rest is the length, header
		// included. A 10-byte body gives 0x80000000 | 34 = 0x80000022.
		putInt(0x80000000 | (HEADER_LEN + body.length));
		putInt(sequence);
		putInt(timeStamp);
		putInt(type);
		putInt(code);
		putInt(replySequence);
		putInt(error);
		out = saved;
		rec.write(body);
		// Senders that lock the same stream cannot interleave their records.
		synchronized (os) {
			os.write(rec.toByteArray());
			os.flush();
		}
	}

	/** Reads one message (joining its fragments); null at the end of the stream. */
	public static Data receive(InputStream is) throws IOException, XdrException {
		DataInputStream dis = new DataInputStream(is);
		ByteArrayOutputStream rec = new ByteArrayOutputStream();
		boolean last = false;
		while (!last) {
			int mark;
			try {
				mark = dis.readInt();
			} catch (java.io.EOFException e) {
				// End of stream before a record starts is a normal end. Inside a record it is an
				// error.
				if (rec.size() == 0) {
					return null;
				}
				throw e;
			}
			last = (mark & 0x80000000) != 0;
			int len = mark & 0x7fffffff;
			// Fragments over 1 << 24 bytes (16 MiB) are refused before their buffer is allocated.
			if (len > (1 << 24)) {
				throw new XdrException("XDR fragment too long: " + len);
			}
			byte[] frag = new byte[len];
			dis.readFully(frag);
			rec.write(frag);
		}
		return new Data(rec.toByteArray());
	}

	/** Reads a counted list of items with the given reader. */
	public ArrayList getList(Reader r) throws XdrException {
		int n = getInt();
		// The count is capped so a corrupt value fails at once instead of looping over millions of
		// reads.
		if (n < 0 || n > 65536) {
			throw new XdrException("bad XDR list length " + n);
		}
		ArrayList rc = new ArrayList();
		for (int i = 0; i < n; i++) {
			rc.add(r.read(this));
		}
		return rc;
	}

	/** Decodes one item of a list. */
	public interface Reader {
		Object read(Data d) throws XdrException;
	}
}
