/*
 * Stand-in part: the frame server shared by the host-program stand-ins for the multipath service
 * (standin.eonpath) and the VDS service (standin.vds). It speaks the agent link that
 * jalterix.AgentIO speaks: little-endian frames with a 40-byte header (0 u32 frame length,
 * 4 u16 code, 6 u16 flags, 8 u32 sequence, 12 u32 status, 16 u32 device ID, 20 u32 argument),
 * payload at 40. Replies carry flag 1 and echo the sequence; notify frames (flag 2) go to the
 * clients that asked for them at login (payload byte 2).
 */
package standin.eonpath;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class FrameServer implements Runnable {
	public static final int HEADER_LEN = 40;
	public static final int LOGIN = 0x01, LOGOUT = 0x02, GET_VERSION = 0x03;
	/** Status for a request the stand-in does not serve. */
	public static final int NOT_SUPPORTED = 357;

	/** A refused request: status goes into the reply header, the message into its payload. */
	public static class Status extends Exception {
		public int status;

		public Status(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	ServerSocket server;
	java.util.List notifyOuts = new java.util.Vector();

	/** Listens on 127.0.0.1:port (0 picks a free port). */
	public FrameServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Accepts clients on a daemon thread. */
	public FrameServer start() {
		Thread t = new Thread(this, getClass().getSimpleName());
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
	}

	/** Answers one request; returns the reply payload (null for none). */
	protected abstract byte[] handle(int code, int deviceID, int arg, byte[] payload) throws Status;

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "client " + s.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				int len = Integer.reverseBytes(in.readInt());
				if (len < HEADER_LEN)
					return;
				byte[] f = new byte[len];
				in.readFully(f, 4, len - 4);
				int code = getInt(f, 4, 2);
				byte[] payload = new byte[len - HEADER_LEN];
				System.arraycopy(f, HEADER_LEN, payload, 0, payload.length);
				int status = 0;
				byte[] data;
				try {
					synchronized (this) {
						data = handle(code, getInt(f, 16, 4), getInt(f, 20, 4), payload);
					}
				} catch (Status e) {
					status = e.status;
					data = e.getMessage().getBytes();
				}
				if (data == null)
					data = new byte[0];
				byte[] r = new byte[HEADER_LEN + data.length];
				setInt(r, r.length, 0, 4);
				setInt(r, code, 4, 2);
				setInt(r, 1, 6, 2);
				setInt(r, getInt(f, 8, 4), 8, 4);
				setInt(r, status, 12, 4);
				System.arraycopy(data, 0, r, HEADER_LEN, data.length);
				synchronized (out) {
					out.write(r);
					out.flush();
				}
				if (code == LOGIN && status == 0 && payload.length > 2 && payload[2] != 0)
					notifyOuts.add(out);
				if (code == LOGOUT)
					return;
			}
		} catch (IOException e) {
		} finally {
			try {
				notifyOuts.remove(s.getOutputStream());
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Sends a notify frame to every client that asked for them. */
	protected void notifyClients(int code, byte[] payload) {
		byte[] r = new byte[HEADER_LEN + payload.length];
		setInt(r, r.length, 0, 4);
		setInt(r, code, 4, 2);
		setInt(r, 2, 6, 2);
		System.arraycopy(payload, 0, r, HEADER_LEN, payload.length);
		Object[] outs = notifyOuts.toArray();
		for (int i = 0; i < outs.length; i++) {
			OutputStream out = (OutputStream) outs[i];
			try {
				synchronized (out) {
					out.write(r);
					out.flush();
				}
			} catch (IOException e) {
				notifyOuts.remove(out);
			}
		}
	}

	public static int getInt(byte[] b, int off, int len) {
		int v = 0;
		for (int i = 0; i < len && i < 4; i++)
			v |= (b[off + i] & 0xff) << (8 * i);
		return v;
	}

	public static long getLong(byte[] b, int off) {
		long v = 0;
		for (int i = 0; i < 8; i++)
			v |= ((long) (b[off + i] & 0xff)) << (8 * i);
		return v;
	}

	public static void setInt(byte[] b, long v, int off, int len) {
		for (int i = 0; i < len; i++)
			b[off + i] = (byte) (v >> (8 * i));
	}

	/** Zero-padded ASCII into a fixed-size field. */
	public static void setText(byte[] b, String s, int off, int len) {
		byte[] t = s.getBytes();
		System.arraycopy(t, 0, b, off, Math.min(t.length, len));
	}

	/** u32 count, then each record as u16 length + record. */
	public static byte[] records(java.util.List recs) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] n = new byte[4];
		setInt(n, recs.size(), 0, 4);
		o.write(n, 0, 4);
		for (int i = 0; i < recs.size(); i++) {
			byte[] r = (byte[]) recs.get(i);
			o.write(r.length & 0xff);
			o.write((r.length >> 8) & 0xff);
			o.write(r, 0, r.length);
		}
		return o.toByteArray();
	}

	/** The login reply: protocol 4.0, out of band, version 1.0.0. */
	public static byte[] loginReply() {
		byte[] r = new byte[8];
		setInt(r, 4, 0, 2);
		r[5] = 1;
		return r;
	}
}
