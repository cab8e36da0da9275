package jalterix;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import tool.Tool;

/**
 * The agent connection: sends framed requests, matches replies to them by sequence number and
 * hands notify frames to the agent.
 * <p>
 * Frame (both ways, little-endian): a 40-byte header, then the payload.
 * <pre>
 *  0  4  frame length (header + payload)
 *  4  2  request, reply or notify code
 *  6  2  flags: 1 reply, 2 notify
 *  8  4  sequence (a reply carries its request's)
 * 12  4  status (0 ok; else the agent's error code)
 * 16  4  controller device ID
 * 20  4  argument (controller selector, client type, ...)
 * 24 16  reserved
 * 40  .. payload
 * </pre>
 */
public class AgentIO implements Runnable
{
	/**
	 * Any frame shorter than this is rejected by the reader as a bad length.
	 */
	public static final int HEADER_LEN = 40;
	public static final int FLAG_REPLY = 1;
	public static final int FLAG_NOTIFY = 2;

	/** Status given when the connection cannot be made, when it is lost during a request (902, the
	 * controller going down to the callers), or when a reply does not come in time. */
	public static final int STATUS_CONNECTION_DOWN = 354;
	public static final int STATUS_CONNECTION_LOST = 902;
	public static final int STATUS_TIMEOUT = 356;

	Agent agent;
	Socket socket;
	DataInputStream in;
	OutputStream out;
	Thread reader;
	/**
	 * Pre-incremented under pending, so the first request carries 1; past Integer.MAX_VALUE it
	 * wraps to negative keys.
	 */
	int seq = 0;
	/**
	 * Its monitor guards seq, closed and the slots, and is also where requesters wait for replies.
	 */
	HashMap pending = new HashMap(); // Integer seq -> byte[1][] reply slot
	boolean closed = false;
	long timeoutMillis = 30000L;

	// SES poll settings handed down by Device.setPollSafteDevicesStatus
	public boolean sesPoll = false;
	public long sesPollMagicNo = 0;
	public boolean sesPollUpdateSafteDeviceStatus = true;

	public AgentIO(Agent agent, String ip, int port, boolean ssl) throws IOException
	{
		this.agent = agent;
		if (ssl)
		{
			try
			{
				// Controllers present self-signed certificates.
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(null, new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] c, String a) {}
					public void checkServerTrusted(X509Certificate[] c, String a) {}
					public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
				} }, null);
				socket = ctx.getSocketFactory().createSocket();
			}
			catch (Exception e)
			{
				throw new IOException("SSL not available: " + e);
			}
		}
		else
			socket = new Socket();
		socket.connect(new InetSocketAddress(ip, port), 10000);
		socket.setTcpNoDelay(true);
		if (ssl)
		{
			// Bounds only the handshake to 10 s; reads must then block without limit, since the
			// reader waits between frames.
			socket.setSoTimeout(10000);
			((SSLSocket) socket).startHandshake();
			socket.setSoTimeout(0);
		}
		in = new DataInputStream(socket.getInputStream());
		out = socket.getOutputStream();
		reader = new Thread(this, "AgentIO " + ip + ":" + port);
		// A daemon, so an open connection does not keep the JVM running.
		reader.setDaemon(true);
		reader.start();
	}

	public void setTimeout(long millis)
	{
		timeoutMillis = millis;
	}

	public void setSESPollThreadUpdateSafteDeviceStatus(long magicNo, boolean canDoPollSafteDevs)
	{
		sesPollMagicNo = magicNo;
		sesPollUpdateSafteDeviceStatus = canDoPollSafteDevs;
	}

	/**
	 * Sends one request and waits for its reply. Returns the reply payload; a nonzero status
	 * throws AgentException carrying the status and the request code.
	 */
	public byte[] request(int code, int deviceID, int arg, byte[] payload) throws AgentException
	{
		if (payload == null)
			payload = new byte[0];
		// One-element holder the reader fills; null means no reply yet.
		byte[][] slot = new byte[1][];
		int mySeq;
		byte[] frame = new byte[HEADER_LEN + payload.length];
		synchronized (pending)
		{
			if (closed)
				throw fail(STATUS_CONNECTION_LOST, code, "agent connection closed");
			// Registered before sending, so a reply that arrives at once finds its slot.
			mySeq = ++seq;
			pending.put(new Integer(mySeq), slot);
		}
		Tool.setValue(frame, frame.length, 0, 4);
		Tool.setValue(frame, code, 4, 2);
		Tool.setValue(frame, mySeq, 8, 4);
		Tool.setValue(frame, deviceID, 16, 4);
		Tool.setValue(frame, arg, 20, 4);
		System.arraycopy(payload, 0, frame, HEADER_LEN, payload.length);
		try
		{
			// Locked so frames from concurrent requests are not interleaved on the socket.
			synchronized (out)
			{
				out.write(frame);
				out.flush();
			}
		}
		catch (IOException e)
		{
			synchronized (pending)
			{
				pending.remove(new Integer(mySeq));
			}
			throw fail(STATUS_CONNECTION_LOST, code, "agent send failed: " + e.getMessage());
		}

		// A timeout of 0 or less waits without a deadline.
		long deadline = timeoutMillis > 0 ? System.currentTimeMillis() + timeoutMillis : Long.MAX_VALUE;
		byte[] reply;
		// an interrupt does not abandon the request (its reply still comes): it stays set for the caller
		boolean interrupted = false;
		synchronized (pending)
		{
			while (slot[0] == null && !closed)
			{
				long left = deadline - System.currentTimeMillis();
				if (left <= 0 || agent.IO_CANCEL)
					break;
				try
				{
					// Wakes at least every 500 ms so IO_CANCEL is seen without a notify.
					pending.wait(Math.min(left, 500));
				}
				catch (InterruptedException e)
				{
					interrupted = true;
				}
			}
			// Removed on every outcome, so a reply arriving later is dropped by the reader.
			pending.remove(new Integer(mySeq));
			reply = slot[0];
		}
		if (interrupted)
			Thread.currentThread().interrupt();
		if (reply == null)
		{
			// A lost connection is reported before a timeout or cancel.
			if (closed)
				throw fail(STATUS_CONNECTION_LOST, code, "agent connection closed");
			throw fail(STATUS_TIMEOUT, code, agent.IO_CANCEL ? "request canceled" : "agent IO timeout");
		}
		int status = Tool.getInt(reply, 12, 4);
		byte[] data = Tool.getByte(reply, HEADER_LEN, reply.length - HEADER_LEN);
		// An error reply's payload is read as the message text.
		if (status != 0)
			throw fail(status, code, new String(data).trim());
		return data;
	}

	static AgentException fail(int status, int code, String msg)
	{
		AgentException ae = new AgentException(status, "Agent request 0x" + Integer.toHexString(code)
				+ " status " + status + (msg.length() > 0 ? ": " + msg : ""));
		ae.opcode = code;
		return ae;
	}

	/** Reader: replies wake their requester, notify frames go to the agent. */
	public void run()
	{
		try
		{
			while (true)
			{
				// readInt is big-endian; reversing gives the little-endian length, e.g. bytes 28
				// 00 00 00 give 40.
				int len = Integer.reverseBytes(in.readInt());
				// Allows 40 bytes up to 64 MiB (67108864), so a corrupt length cannot force a huge
				// allocation.
				if (len < HEADER_LEN || len > (64 << 20))
					throw new IOException("bad frame length " + len);
				byte[] frame = new byte[len];
				// The length is put back so the frame holds the full header as sent.
				Tool.setValue(frame, len, 0, 4);
				in.readFully(frame, 4, len - 4);
				int flags = Tool.getInt(frame, 6, 2);
				if ((flags & FLAG_NOTIFY) != 0)
				{
					// Runs on the reader thread: replies behind this notify wait until it returns.
					agent.notifyArrived(frame);
					continue;
				}
				synchronized (pending)
				{
					byte[][] slot = (byte[][]) pending.get(new Integer(Tool.getInt(frame, 8, 4)));
					// No slot means the requester already gave up; the reply is discarded.
					if (slot != null)
					{
						slot[0] = frame;
						pending.notifyAll();
					}
				}
			}
		}
		catch (IOException e)
		{
			boolean wasClosed;
			synchronized (pending)
			{
				// close sets closed first, so a deliberate close does not report connectionDown.
				wasClosed = closed;
				closed = true;
				pending.notifyAll();
			}
			if (!wasClosed)
				agent.connectionDown();
		}
	}

	public void close()
	{
		synchronized (pending)
		{
			closed = true;
			pending.notifyAll();
		}
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
		}
	}

	public boolean isClosed()
	{
		return closed;
	}
}
