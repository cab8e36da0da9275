/*
 * Stand-in for the RAID controller and its management agent (a device and a host program that
 * cannot be had here). One program: it listens on 127.0.0.1 (default port 58632; the SSL form on
 * port-2, i.e. 58630), speaks the frame format of jalterix.Agent/AgentIO, keeps one controller
 * (and its redundant partner) in memory, seeded from controller.properties beside this class, and
 * answers UDP discovery on 58640 (127.0.0.1 only). It reports no licence key of any kind.
 *
 * Run: java -cp <classes>:src/main/resources:stubs standin.controller.ControllerStandIn [port]
 */
package standin.controller;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class ControllerStandIn
{
	public static final int DEFAULT_PORT = 58632;
	public static final int DISCOVERY_PORT = 58640;
	public static final int DISCOVERY_REPLY_PORT = 58641;

	// agent request codes (jalterix.Agent)
	static final int LOGIN = 0x01, LOGOUT = 0x02, GET_VERSION = 0x03, GET_ALL_COMM = 0x04,
			GET_ALL_DEVICES = 0x05, ALIVE = 0x06, REGISTER = 0x10, REGISTER_PRIMARY = 0x11,
			UNREGISTER = 0x12, ND_PASSTHROUGH = 0x20, SNAPSHOT_PASSTHROUGH = 0x21,
			BATCH_EI_OBJ = 0x22, BATCH_EI_CMD = 0x23, GET_EVENT = 0x30, GET_VDS_EVENT = 0x31,
			GET_EVENT_INDEX = 0x32, CLEAR_LOG = 0x33, LOCK = 0x36, AUTHENTICATE = 0x37,
			UNLOCK = 0x38, CHECK_LOCKED = 0x39, FORCE_LOCK = 0x3A, FORCE_LOCK_PRIMARY = 0x3B,
			AUTHENTICATE_PRIMARY = 0x3C, READ_FILE = 0x40, WRITE_FILE = 0x44, FILE_LIST = 0x45,
			READ_WHOLE_FILE = 301, MIS_INFOR = 0x50, MISC_REQUEST = 0x51, SYNC_SMP = 0x52,
			PAUSE_SCAN_SCSI = 0x53, GET_AGENT_CONFIG = 0x54;

	// agent status codes
	public static final int ST_LOCKED = 344, ST_BAD_PASSWORD = 345, ST_NOT_SUPPORTED = 0x15C,
			ST_BAD_DEVICE = 357, ST_NO_DATA = 358, ST_BAD_REQUEST = 360;

	static final int HEADER_LEN = 40;

	public Controller controller;
	ServerSocket server;
	ServerSocket sslServer;
	DatagramSocket discovery;
	final ArrayList sessions = new ArrayList();
	volatile boolean running = false;

	public ControllerStandIn(Properties settings)
	{
		controller = new Controller(settings, this);
	}

	/** The settings: -Dstandin.settings=<file>, else controller.properties on the class path. */
	public static Properties loadSettings() throws IOException
	{
		Properties p = new Properties();
		String f = System.getProperty("standin.settings");
		InputStream in = f != null ? new FileInputStream(new File(f))
				: ControllerStandIn.class.getResourceAsStream("controller.properties");
		if (in == null)
			throw new IOException("controller.properties not found");
		p.load(in);
		in.close();
		return p;
	}

	/** Listens on 127.0.0.1:port (0 picks a free port). */
	public void start(int port) throws IOException
	{
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		running = true;
		accept(server, "agent");
	}

	/** The SSL form, with a self-signed key made for this run. */
	public void startSSL(int port) throws Exception
	{
		sslServer = SelfSignedSSL.serverSocket(port);
		accept(sslServer, "agent-ssl");
	}

	/** Answers discovery requests that come from 127.0.0.1. */
	public void startDiscovery(int port) throws IOException
	{
		discovery = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread("stand-in discovery") {
			public void run()
			{
				byte[] buf = new byte[64];
				while (running)
				{
					try
					{
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						discovery.receive(p);
						if (!p.getAddress().isLoopbackAddress() || p.getLength() < 8
								|| (buf[0] & 0xff) != 0xfa || (buf[1] & 0xff) != 0xae)
							continue;
						byte[] a = controller.discoveryAnswer(getPort());
						discovery.send(new DatagramPacket(a, a.length, InetAddress.getByName("127.0.0.1"),
								DISCOVERY_REPLY_PORT));
					}
					catch (IOException e)
					{
						if (!running)
							return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public int getSSLPort()
	{
		return sslServer.getLocalPort();
	}

	public void stop()
	{
		running = false;
		try
		{
			server.close();
			if (sslServer != null)
				sslServer.close();
			if (discovery != null)
				discovery.close();
		}
		catch (IOException e)
		{
		}
		ArrayList list;
		synchronized (sessions)
		{
			list = new ArrayList(sessions);
		}
		for (Iterator i = list.iterator(); i.hasNext();)
			((Session) i.next()).close();
	}

	void accept(final ServerSocket ss, String name)
	{
		Thread t = new Thread("stand-in " + name + " " + ss.getLocalPort()) {
			public void run()
			{
				while (running)
				{
					try
					{
						Socket s = ss.accept();
						Session se = new Session(s);
						synchronized (sessions)
						{
							sessions.add(se);
						}
						se.start();
					}
					catch (IOException e)
					{
						if (!running || ss.isClosed())
							return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Sends a notify frame to every session registered for the controller (but skip). */
	void notifyAll(int code, byte[] payload, Session skip)
	{
		ArrayList list;
		synchronized (sessions)
		{
			list = new ArrayList(sessions);
		}
		for (int i = 0; i < list.size(); i++)
		{
			Session s = (Session) list.get(i);
			if (s != skip && s.registered && s.notify)
				s.send(code, 2, 0, 0, controller.deviceID, payload);
		}
	}

	/** An agent error carrying its status. */
	static class Fail extends Exception
	{
		int status;

		Fail(int status, String msg)
		{
			super(msg);
			this.status = status;
		}
	}

	/** One client connection. */
	class Session extends Thread
	{
		Socket socket;
		OutputStream out;
		boolean loggedIn = false;
		boolean registered = false;
		boolean notify = false;
		int clientType;

		Session(Socket s)
		{
			super("stand-in session " + s.getPort());
			setDaemon(true);
			socket = s;
		}

		public void run()
		{
			try
			{
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				while (true)
				{
					int len = Integer.reverseBytes(in.readInt());
					if (len < HEADER_LEN || len > (64 << 20))
						break;
					byte[] f = new byte[len];
					in.readFully(f, 4, len - 4);
					int code = u(f, 4, 2);
					int seq = u(f, 8, 4);
					int dev = u(f, 16, 4);
					int arg = u(f, 20, 4);
					byte[] payload = new byte[len - HEADER_LEN];
					System.arraycopy(f, HEADER_LEN, payload, 0, payload.length);
					byte[] reply;
					int status = 0;
					try
					{
						reply = handle(code, dev, arg, payload);
					}
					catch (Fail e)
					{
						status = e.status;
						reply = e.getMessage() == null ? new byte[0] : e.getMessage().getBytes();
					}
					catch (Throwable e)
					{
						// every request gets its reply, whatever went wrong in the stand-in
						e.printStackTrace();
						status = ST_BAD_REQUEST;
						reply = String.valueOf(e).getBytes();
					}
					send(code, 1, seq, status, dev, reply);
				}
			}
			catch (IOException e)
			{
			}
			close();
		}

		synchronized void send(int code, int flags, int seq, int status, int dev, byte[] payload)
		{
			if (payload == null)
				payload = new byte[0];
			byte[] f = new byte[HEADER_LEN + payload.length];
			put(f, f.length, 0, 4);
			put(f, code, 4, 2);
			put(f, flags, 6, 2);
			put(f, seq, 8, 4);
			put(f, status, 12, 4);
			put(f, dev, 16, 4);
			System.arraycopy(payload, 0, f, HEADER_LEN, payload.length);
			try
			{
				out.write(f);
				out.flush();
			}
			catch (IOException e)
			{
				// the session's own thread sees the socket end and cleans up (outside any lock)
				try
				{
					socket.close();
				}
				catch (IOException x)
				{
				}
			}
		}

		void close()
		{
			controller.released(this);
			synchronized (sessions)
			{
				sessions.remove(this);
			}
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}

		byte[] handle(int code, int dev, int arg, byte[] p) throws Fail
		{
			Controller c = controller;
			if (code != LOGIN && !loggedIn)
				throw new Fail(ST_BAD_REQUEST, "not logged in");
			// 0 and -1 (a controller picked without its id) name the agent's controller
			if (dev != 0 && dev != -1 && dev != c.deviceID && code != GET_VDS_EVENT)
				throw new Fail(ST_BAD_DEVICE, "no controller " + Integer.toHexString(dev));
			switch (code)
			{
			case LOGIN:
				clientType = p.length > 0 ? p[0] : arg;
				notify = p.length > 2 && p[2] != 0;
				loggedIn = true;
				return c.loginReply();
			case LOGOUT:
				c.released(this);
				registered = false;
				loggedIn = false;
				return null;
			case GET_VERSION:
				return c.agentVersion.getBytes();
			case GET_ALL_COMM:
				return c.allComm();
			case GET_ALL_DEVICES:
				return c.allDevices(getPort());
			case ALIVE:
			case PAUSE_SCAN_SCSI:
				return null;
			case REGISTER:
			case REGISTER_PRIMARY:
				registered = true;
				return c.eventRange();
			case UNREGISTER:
				registered = false;
				return null;
			case LOCK:
			case FORCE_LOCK:
			case FORCE_LOCK_PRIMARY:
				c.lock(this, code != LOCK, u(p, 0, 4), str(p, 4, p.length - 4));
				return null;
			case UNLOCK:
				c.unlock(this);
				return null;
			case CHECK_LOCKED:
				return new byte[] { (byte) (c.checkLocked(this) ? 1 : 0) };
			case AUTHENTICATE:
			case AUTHENTICATE_PRIMARY:
				c.checkPassword(str(p, 4, p.length - 4));
				return null;
			case ND_PASSTHROUGH:
				return c.ei(p, arg);
			case SNAPSHOT_PASSTHROUGH:
				return c.snapshotAgent(p);
			case BATCH_EI_CMD:
				return c.batchEI(p, arg);
			case BATCH_EI_OBJ:
				throw new Fail(ST_NOT_SUPPORTED, "batch object read not supported");
			case GET_EVENT:
			case GET_VDS_EVENT:
				return c.events(getLong(p, 0), u(p, 8, 4));
			case GET_EVENT_INDEX:
				return c.eventIndex();
			case CLEAR_LOG:
				return c.clearEvents(getLong(p, 0));
			case READ_FILE:
				return c.files.read(path(p), u(p, 0, 4), u(p, 4, 4));
			case READ_WHOLE_FILE:
				return c.files.read(path(p), 0, -1);
			case WRITE_FILE:
			{
				String path = path(p);
				int o = 10 + u(p, 8, 2);
				byte[] d = new byte[p.length - o];
				System.arraycopy(p, o, d, 0, d.length);
				c.files.write(path, d, u(p, 0, 4), u(p, 4, 4));
				return null;
			}
			case FILE_LIST:
				return c.files.list(path(p));
			case MIS_INFOR:
				return c.misInfor(u(p, 0, 4), u(p, 4, 4));
			case MISC_REQUEST:
				return null;
			case SYNC_SMP:
				throw new Fail(ST_NOT_SUPPORTED, "no snapshot image pair copy on this agent");
			case GET_AGENT_CONFIG:
				throw new Fail(ST_NOT_SUPPORTED, "out-of-band agent");
			default:
				throw new Fail(ST_BAD_REQUEST, "unknown request 0x" + Integer.toHexString(code));
			}
		}
	}

	static String path(byte[] p)
	{
		return str(p, 10, u(p, 8, 2));
	}

	static String str(byte[] b, int off, int len)
	{
		if (off >= b.length || len <= 0)
			return "";
		int n = 0;
		while (n < len && off + n < b.length && b[off + n] != 0)
			n++;
		return new String(b, off, n);
	}

	public static int u(byte[] b, int off, int len)
	{
		int v = 0;
		for (int i = 0; i < len && off + i < b.length; i++)
			v |= (b[off + i] & 0xff) << (8 * i);
		return v;
	}

	public static long getLong(byte[] b, int off)
	{
		long v = 0;
		for (int i = 0; i < 8 && off + i < b.length; i++)
			v |= ((long) (b[off + i] & 0xff)) << (8 * i);
		return v;
	}

	public static void put(byte[] b, long v, int off, int len)
	{
		for (int i = 0; i < len; i++)
			b[off + i] = (byte) (v >> (8 * i));
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		ControllerStandIn s = new ControllerStandIn(loadSettings());
		s.start(port);
		try
		{
			s.startSSL(port - 2);
		}
		catch (Exception e)
		{
			System.err.println("stand-in: no SSL listener: " + e);
		}
		try
		{
			s.startDiscovery(Integer.getInteger("standin.discovery", DISCOVERY_PORT).intValue());
		}
		catch (IOException e)
		{
			System.err.println("stand-in: no discovery listener: " + e);
		}
		System.out.println("controller stand-in on 127.0.0.1:" + s.getPort() + " (SSL " + (port - 2)
				+ "), uid " + Integer.toHexString(s.controller.uid).toUpperCase());
		synchronized (s)
		{
			s.wait();
		}
	}
}
