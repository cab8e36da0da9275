package jalterix;

import jalterix.EonPath.EonPathException;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;
import jalterix.event.Event;
import jalterix.vds.event.VdsEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.Properties;

import tool.Tool;

/**
 * Client of the management agent that fronts one or more controllers. Each call is one framed
 * request over TCP (see AgentIO for the frame); a reply status other than 0 becomes an
 * AgentException. EI commands built by CreateEICmd and friends travel inside ndPassThrough.
 * Notify frames the agent pushes are queued for NotifyHandleThread.
 */
public class Agent
{
	// request codes
	public static final int LOGIN = 0x01;
	public static final int LOGOUT = 0x02;
	public static final int GET_VERSION = 0x03;
	public static final int GET_ALL_COMM = 0x04;
	public static final int GET_ALL_DEVICES = 0x05;
	public static final int ALIVE = 0x06;
	public static final int REGISTER = 0x10;
	public static final int REGISTER_PRIMARY = 0x11;
	public static final int UNREGISTER = 0x12;
	public static final int ND_PASSTHROUGH = 0x20;
	public static final int SNAPSHOT_PASSTHROUGH = 0x21;
	public static final int BATCH_EI_OBJ = 0x22;
	public static final int BATCH_EI_CMD = 0x23;
	public static final int GET_EVENT = 0x30;
	public static final int GET_VDS_EVENT = 0x31;
	public static final int GET_EVENT_INDEX = 0x32;
	public static final int CLEAR_LOG = 0x33;
	public static final int LOCK = 0x36;
	public static final int AUTHENTICATE = 0x37;
	public static final int UNLOCK = 0x38;
	public static final int CHECK_LOCKED = 0x39;
	public static final int FORCE_LOCK = 0x3A;
	public static final int FORCE_LOCK_PRIMARY = 0x3B;
	public static final int AUTHENTICATE_PRIMARY = 0x3C;
	public static final int READ_FILE = 0x40;
	public static final int WRITE_FILE = 0x44;
	public static final int FILE_LIST = 0x45;
	public static final int READ_WHOLE_FILE = 301;
	public static final int MIS_INFOR = 0x50;
	public static final int MISC_REQUEST = 0x51;
	public static final int SYNC_SMP = 0x52;
	public static final int PAUSE_SCAN_SCSI = 0x53;
	public static final int GET_AGENT_CONFIG = 0x54;
	public static final int EONPATH_PING = 0x60;
	public static final int EONPATH_GET_LUNS = 0x61;
	public static final int EONPATH_GET_MDS = 0x62;
	public static final int EONPATH_MAKE_MD = 0x63;
	public static final int EONPATH_GET_VERSION = 0x64;

	// writeFile modes: write at the offset, truncate first, replace the whole file
	public static final int WRITE_AT = 0;
	public static final int WRITE_TRUNCATE = 1;
	public static final int WRITE_REPLACE = 2;

	// controller selector of ndPassThrough: the one named by the device ID, primary, secondary
	public static final int SELECT_DEFAULT = 0;

	/** Client type of the multipath service connection. */
	public static final byte CLIENT_EONPATH = 6;

	/** IO timeout (seconds) of each timeout type; 0 waits without limit. */
	static final int[] IO_TIMEOUTS = { 0, 10, 30, 60, 600, 5 };

	public String ip;
	public int port;
	public byte clientType;
	public boolean useSSL;
	public Device device;
	public NotifyHandler handler;
	public AgentIO io;

	/** True when the agent runs on a host that reaches the controller through SCSI. */
	public boolean inband = false;

	/** Controllers the agent serves (Device objects), filled by getAllComm. */
	public ArrayList devices = new ArrayList();

	public long curEvtIndex = 0;
	public long earliestEvtIndex = 0;

	public int proMaj = 0, proMin = 0;
	public int verMajor = 0, verMinor = 0, verEngineer = 0;

	public boolean IO_CANCEL = false;
	public boolean HASLOCK = false;

	boolean ses = false;
	boolean notify = true;
	boolean retryLock = false;
	String password = null;
	/**
	 * Type 2, 30 seconds, until setIOTimeout picks another.
	 */
	int ioTimeoutType = 2;

	/**
	 * Filled by notifyArrived from AgentIO's reader and drained by NotifyHandleThread, so it is
	 * shared between threads.
	 */
	CopyOnWriteArrayList notifyBuf = new CopyOnWriteArrayList();
	EventObservable evtObservable = new EventObservable();
	NotifyHandleThread notifyHandler;
	Thread notifyThread;

	public Agent(String ip, int port, byte clientType, boolean ssl) throws IOException
	{
		this(ip, port, clientType, ssl, null, false, true, false, null);
	}

	public Agent(String ip, int port, boolean encryption) throws IOException
	{
		this(ip, port, CLIENT_EONPATH, encryption, null, false, true, false, null);
	}

	public Agent(String ip, int port, byte clientType, boolean ssl, boolean ses, boolean notify)
			throws IOException
	{
		this(ip, port, clientType, ssl, null, ses, notify, false, null);
	}

	public Agent(String ip, int port, byte clientType, boolean ssl, Device device) throws IOException
	{
		this(ip, port, clientType, ssl, device, false, true, false, null);
	}

	/** A simple agent takes no notifications. */
	public Agent(String ip, int port, byte clientType, boolean ssl, Device device, boolean simple)
			throws IOException
	{
		this(ip, port, clientType, ssl, device, false, !simple, false, null);
	}

	public Agent(String ip, int port, byte clientType, boolean ssl, Device device, boolean ses,
			boolean notify) throws IOException
	{
		this(ip, port, clientType, ssl, device, ses, notify, false, null);
	}

	/**
	 * With retryLock and a password, login also takes the controller lock with that password.
	 */
	public Agent(String ip, int port, byte clientType, boolean ssl, Device device, boolean ses,
			boolean notify, boolean retryLock, String password) throws IOException
	{
		this.ip = ip;
		this.port = port;
		this.clientType = clientType;
		this.useSSL = ssl;
		this.device = device;
		this.ses = ses;
		this.notify = notify;
		this.retryLock = retryLock;
		this.password = password;
		// io must exist before setIOTimeout, which sets its timeout.
		io = new AgentIO(this, ip, port, ssl);
		io.sesPoll = ses;
		setIOTimeout(ioTimeoutType);
	}

	public String getIP()
	{
		return ip;
	}

	public String toString()
	{
		return ip + ":" + port;
	}

	byte[] call(int code, int deviceID, int arg, byte[] payload) throws AgentException
	{
		return io.request(code, deviceID, arg, payload);
	}

	// ---------------------------------------------------------------- session

	public void login() throws AgentException
	{
		// Payload: client type, SES poll flag, notify flag, then one zero byte.
		byte[] p = new byte[4];
		p[0] = clientType;
		p[1] = (byte) (ses ? 1 : 0);
		p[2] = (byte) (notify ? 1 : 0);
		byte[] r = call(LOGIN, 0, clientType, p);
		// Reply: protocol major and minor (2 bytes each), the in-band flag at byte 4, then the
		// agent's major, minor and engineer version bytes.
		proMaj = Tool.getInt(r, 0, 2);
		proMin = Tool.getInt(r, 2, 2);
		inband = r.length > 4 && r[4] != 0;
		verMajor = Tool.getInt(r, 5, 1);
		verMinor = Tool.getInt(r, 6, 1);
		verEngineer = Tool.getInt(r, 7, 1);
		// The thread starts once per Agent, and later logins reuse it until close. It is a daemon,
		// so it does not keep the JVM running.
		if (notify && notifyThread == null)
		{
			notifyHandler = new NotifyHandleThread(this, notifyBuf, evtObservable);
			notifyThread = new Thread(notifyHandler, "NotifyHandleThread " + ip);
			notifyThread.setDaemon(true);
			notifyThread.start();
		}
		// The lock needs a logged-in session, so it comes last.
		if (retryLock && password != null && device != null)
			forceLock(password, 0, device.deviceID);
	}

	public void logout() throws AgentException
	{
		call(LOGOUT, 0, 0, null);
	}

	public void close()
	{
		if (notifyThread != null)
		{
			notifyThread.interrupt();
			// Cleared so a later login starts a new thread.
			notifyThread = null;
		}
		if (io != null)
			io.close();
	}

	/** Agent version, e.g. "2.1.C". */
	public String getVersion() throws AgentException
	{
		return str(call(GET_VERSION, 0, 0, null));
	}

	/** Fills devices with one Device (uid and device ID only) per controller. */
	public void getAllComm() throws AgentException
	{
		// Reply: a count (4), then 8 bytes per controller, so entry 2 starts at byte 20.
		byte[] r = call(GET_ALL_COMM, 0, 0, null);
		int n = Tool.getInt(r, 0, 4);
		// Cleared only after the call returns, so a failed call keeps the old list.
		devices.clear();
		for (int i = 0; i < n; i++)
			devices.add(new Device(Tool.getInt(r, 4 + i * 8, 4), Tool.getInt(r, 8 + i * 8, 4), this));
	}

	/**
	 * Controllers known to the agent as DeviceEntry objects. Each entry is 76 bytes: uid, device
	 * ID, port (4 each), controller name and model name (32 bytes each).
	 */
	public ArrayList getAllDevices(int type) throws AgentException
	{
		byte[] r = call(GET_ALL_DEVICES, 0, type, null);
		int n = Tool.getInt(r, 0, 4);
		ArrayList list = new ArrayList();
		for (int i = 0; i < n; i++)
		{
			// Entry 1 starts at byte 80. DeviceEntry takes the fields at o+8, o+4 and o in that
			// order, and the name at o+44 before the one at o+12.
			int o = 4 + i * 76;
			list.add(new DeviceEntry(ip, Tool.getInt(r, o + 8, 4), Tool.getInt(r, o + 4, 4),
					Tool.getInt(r, o, 4), useSSL, str(Tool.getByte(r, o + 44, 32)),
					str(Tool.getByte(r, o + 12, 32)), "", true, false));
		}
		return list;
	}

	public void alive() throws AgentException
	{
		call(ALIVE, 0, 0, null);
	}

	// ---------------------------------------------------------------- lock and password

	static byte[] pwPayload(String pw, int pwIndex)
	{
		// Payload: the password index (4), then the password in UTF-8. A null password sends the
		// index alone.
		byte[] b = bytes(pw == null ? "" : pw);
		byte[] p = new byte[4 + b.length];
		Tool.setValue(p, pwIndex, 0, 4);
		System.arraycopy(b, 0, p, 4, b.length);
		return p;
	}

	/** Takes the controller lock; status 344 when another client holds it, 345 on a wrong password. */
	public void lock(String pw, int pwIndex, int deviceID) throws AgentException
	{
		call(LOCK, deviceID, 0, pwPayload(pw, pwIndex));
		// Set only when the call returns; an error status throws first and leaves HASLOCK as it
		// was.
		HASLOCK = true;
	}

	/** Takes the lock even from another client (which gets a lock holder notification). */
	public void forceLock(String pw, int pwIndex, int deviceID) throws AgentException
	{
		call(FORCE_LOCK, deviceID, 0, pwPayload(pw, pwIndex));
		HASLOCK = true;
	}

	public void forceLockOnPrimaryAgent(String pw, int pwIndex, int deviceID) throws AgentException
	{
		call(FORCE_LOCK_PRIMARY, deviceID, 0, pwPayload(pw, pwIndex));
		HASLOCK = true;
	}

	public void unLock(int deviceID) throws AgentException
	{
		call(UNLOCK, deviceID, 0, null);
		HASLOCK = false;
	}

	/** True when this client holds the lock; status 344 when another client does. */
	public boolean checkLocked(int deviceID) throws AgentException
	{
		byte[] r = call(CHECK_LOCKED, deviceID, 0, null);
		// An empty reply counts as not locked.
		HASLOCK = r.length > 0 && r[0] != 0;
		return HASLOCK;
	}

	public void authenticate(String pwd, int deviceID) throws AgentException
	{
		call(AUTHENTICATE, deviceID, 0, pwPayload(pwd, 0));
	}

	public void authenticateOnPrimaryAgent(String pwd, int deviceID) throws AgentException
	{
		call(AUTHENTICATE_PRIMARY, deviceID, 0, pwPayload(pwd, 0));
	}

	// ---------------------------------------------------------------- registration and events

	/** Subscribes to the controller's notifications and takes its event index range. */
	public void register(int deviceID) throws AgentException
	{
		byte[] r = call(REGISTER, deviceID, 0, null);
		// Reply: earliest index first, then current, the reverse of getPrimaryEventIndex.
		earliestEvtIndex = Tool.getLong(r, 0, 8);
		curEvtIndex = Tool.getLong(r, 8, 8);
	}

	public void registerOnPrimary(int deviceID) throws AgentException
	{
		call(REGISTER_PRIMARY, deviceID, 0, null);
	}

	public void unRegister(int deviceID) throws AgentException
	{
		call(UNREGISTER, deviceID, 0, null);
	}

	/**
	 * Appends the events from index on (at most bufSize bytes of records) to list and returns the
	 * index of the first one returned; past the newest event nothing is appended.
	 */
	public long getEvent(long index, int bufSize, List list, int deviceID) throws AgentException
	{
		return readEvents(call(GET_EVENT, deviceID, 0, eventRequest(index, bufSize)), list);
	}

	/**
	 * Every event of the controller's log, oldest first; internal also takes the controller's
	 * internal (diagnostic) events.
	 */
	public void getAllEvent(int deviceID, List list, boolean internal) throws AgentException
	{
		long[] range = getPrimaryEventIndex(deviceID);
		// range is {current, earliest}, so reading runs from the earliest index up to the current
		// one, 1024 bytes of records a request.
		long index = range[1];
		while (index < range[0])
		{
			int before = list.size();
			long sIndex;
			try
			{
				sIndex = readEvents(call(GET_EVENT, deviceID, internal ? 1 : 0, eventRequest(index, 1024)), list);
			}
			catch (AgentException e)
			{
				// Status 358 ends the reading without error.
				if (e.status == 358)
					return;
				throw e;
			}
			// A reply with no records stops the loop, which would otherwise ask for the same index
			// again and again.
			if (list.size() == before)
				return;
			// The next request starts after the last record: first index 100 with 25 records gives
			// 125.
			index = sIndex + list.size() - before;
		}
	}

	/** As getEvent, from the VDS service's log (VdsEvent records). */
	public long getVdsEvent(long index, int bufSize, List list) throws AgentException
	{
		// Same reply layout as readEvents, with the records kept as VdsEvent.
		byte[] r = call(GET_VDS_EVENT, 0, 0, eventRequest(index, bufSize));
		int o = 12;
		for (int i = Tool.getInt(r, 8, 4); i > 0; i--)
		{
			int len = Tool.getInt(r, o, 2);
			list.add(new VdsEvent(Tool.getByte(r, o + 2, len)));
			o += 2 + len;
		}
		return Tool.getLong(r, 0, 8);
	}

	static byte[] eventRequest(long index, int bufSize)
	{
		// Index (8 bytes), then buffer size (4).
		byte[] p = new byte[12];
		Tool.setValue(p, index, 0, 8);
		Tool.setValue(p, bufSize, 8, 4);
		return p;
	}

	/** Reply: first index (8), count (4), then each record as a 2-byte length and the record. */
	long readEvents(byte[] r, List list)
	{
		long sIndex = Tool.getLong(r, 0, 8);
		int n = Tool.getInt(r, 8, 4);
		int o = 12;
		for (int i = 0; i < n; i++)
		{
			int len = Tool.getInt(r, o, 2);
			byte[] rec = Tool.getByte(r, o + 2, len);
			// Events are tied to the device when the agent has one.
			list.add(device != null ? new Event(rec, device) : new Event(rec));
			o += 2 + len;
		}
		return sIndex;
	}

	/** {current event index, earliest event index} of the controller. */
	public long[] getPrimaryEventIndex(int deviceID) throws AgentException
	{
		byte[] r = call(GET_EVENT_INDEX, deviceID, 0, null);
		return new long[] { Tool.getLong(r, 0, 8), Tool.getLong(r, 8, 8) };
	}

	/** Clears the event log up to index; returns the index the log now starts at. */
	public long clearLog(long index, int deviceID) throws AgentException
	{
		byte[] p = new byte[8];
		Tool.setValue(p, index, 0, 8);
		long next = Tool.getLong(call(CLEAR_LOG, deviceID, 0, p), 0, 8);
		// The earliest index follows the agent's reply, not the index asked for.
		earliestEvtIndex = next;
		return next;
	}

	public void addEvtListener(Observer observer)
	{
		evtObservable.addObserver(observer);
	}

	public void removeEvtListener(Observer observer)
	{
		evtObservable.deleteObserver(observer);
	}

	public void removeAllEvtListener()
	{
		evtObservable.deleteObservers();
	}

	public void setNotifyHandler(NotifyHandler handler)
	{
		this.handler = handler;
	}

	/** Called by AgentIO's reader for each notify frame. */
	void notifyArrived(byte[] frame)
	{
		// Frames that arrive while no handler thread runs (notify off, or before login) are
		// dropped.
		if (notifyHandler != null)
			notifyBuf.add(frame);
	}

	/** Called by AgentIO when the connection drops without close(). */
	void connectionDown()
	{
		if (handler != null)
			handler.notifyCall(902, 0, device != null ? device.uid : 0, 0);
	}

	// ---------------------------------------------------------------- pass-through

	/** Sends an EI command to the controller; its reply is copied into out. */
	public void ndPassThrough(byte[] in, byte[] out, int deviceID) throws AgentException
	{
		ndPassThrough(in, out, deviceID, SELECT_DEFAULT);
	}

	/** As above, to the controller picked by selector (1 primary, 2 secondary). */
	public void ndPassThrough(byte[] in, byte[] out, int deviceID, int selector) throws AgentException
	{
		// At most out.length bytes are copied, and a shorter reply leaves the rest of out as it
		// was.
		copy(call(ND_PASSTHROUGH, deviceID, selector, in), out, out.length);
	}

	/** Snapshot agent frame (SnapshotCmd's framing) of inLen bytes; outLen bytes of reply. */
	public void ndPassThrough(byte[] in, int inLen, byte[] out, int outLen, int deviceID)
			throws AgentException
	{
		// Only the first inLen bytes of in are sent.
		copy(call(SNAPSHOT_PASSTHROUGH, deviceID, 0, Tool.getByte(in, 0, inLen)), out, outLen);
	}

	public void BatchEIObj(int objectType, int subObjectType, byte[] data, byte[] out, int deviceID)
			throws AgentException
	{
		// Payload: object type (2), sub type (2), then the data.
		byte[] p = new byte[4 + data.length];
		Tool.setValue(p, objectType, 0, 2);
		Tool.setValue(p, subObjectType, 2, 2);
		System.arraycopy(data, 0, p, 4, data.length);
		copy(call(BATCH_EI_OBJ, deviceID, 0, p), out, out.length);
	}

	public void BatchEICmd(byte[] data, byte[] out, int deviceID) throws AgentException
	{
		copy(call(BATCH_EI_CMD, deviceID, 0, data), out, out.length);
	}

	static void copy(byte[] r, byte[] out, int max)
	{
		// Copies the least of reply length, out length and max.
		System.arraycopy(r, 0, out, 0, Math.min(Math.min(r.length, out.length), max));
	}

	// ---------------------------------------------------------------- files

	static byte[] pathPayload(String path, int a, int b)
	{
		byte[] pb = bytes(path);
		// Payload: a and b (4 each), path length (2), then the path in UTF-8, so "/a" gives 12
		// bytes. Reads pass offset and length, writes pass offset and mode, listings pass zeros.
		byte[] p = new byte[10 + pb.length];
		Tool.setValue(p, a, 0, 4);
		Tool.setValue(p, b, 4, 4);
		Tool.setValue(p, pb.length, 8, 2);
		System.arraycopy(pb, 0, p, 10, pb.length);
		return p;
	}

	byte[] read(String path, int offset, int len, int deviceID) throws AgentException
	{
		return call(READ_FILE, deviceID, 0, pathPayload(path, offset, len));
	}

	/** len bytes of the file from offset, in a buffer of size bytes. */
	public byte[] readFile(int size, String path, int offset, int len) throws AgentException
	{
		byte[] r = read(path, offset, len, 0);
		// At least size bytes, zero-filled past the reply; a longer reply is kept whole.
		byte[] b = new byte[Math.max(size, r.length)];
		System.arraycopy(r, 0, b, 0, r.length);
		return b;
	}

	/** The file part parsed as key=value lines. */
	public Properties readFileExt(int size, String path, int offset, int len) throws AgentException
	{
		return readFileExt(size, path, offset, len, 0);
	}

	public Properties readFileExt(int size, String path, int offset, int len, int deviceID)
			throws AgentException
	{
		// Asks for no more than size bytes.
		byte[] r = read(path, offset, Math.min(size, len), deviceID);
		Properties p = new Properties();
		try
		{
			// On a load error, whatever was parsed up to that point is returned.
			p.load(new ByteArrayInputStream(r));
		}
		catch (IOException e)
		{
		}
		return p;
	}

	/** A size-byte buffer: the count of bytes read (4 bytes), then the bytes. */
	public byte[] readFileExt2(int size, String path, int offset, int len) throws AgentException
	{
		return readFileExt2(size, path, offset, len, 0);
	}

	public byte[] readFileExt2(int size, String path, int offset, int len, int deviceID)
			throws AgentException
	{
		byte[] r = read(path, offset, len, deviceID);
		// The buffer grows past size when needed: 10 bytes read with size 8 gives a 14-byte
		// buffer.
		byte[] b = new byte[Math.max(size, 4 + r.length)];
		Tool.setValue(b, r.length, 0, 4);
		System.arraycopy(r, 0, b, 4, r.length);
		return b;
	}

	/** The whole file. */
	public byte[] readFileExt3(String path) throws AgentException
	{
		return readFileExt3(path, 0);
	}

	public byte[] readFileExt3(String path, int deviceID) throws AgentException
	{
		return call(READ_WHOLE_FILE, deviceID, 0, pathPayload(path, 0, 0));
	}

	void write(String path, byte[] data, int offset, int mode, int deviceID) throws AgentException
	{
		byte[] h = pathPayload(path, offset, mode);
		byte[] p = new byte[h.length + data.length];
		System.arraycopy(h, 0, p, 0, h.length);
		System.arraycopy(data, 0, p, h.length, data.length);
		call(WRITE_FILE, deviceID, 0, p);
	}

	/** Writes buf at offset of the file. */
	public void writeFile(String path, byte[] buf, int offset) throws AgentException
	{
		write(path, buf, offset, WRITE_AT, 0);
	}

	/** Writes text at offset; create 1 starts the file afresh. */
	public void writeFileExt(String path, String text, int offset, int create) throws AgentException
	{
		writeFileExt(path, text, offset, create, 0);
	}

	public void writeFileExt(String path, String text, int offset, int create, int deviceID)
			throws AgentException
	{
		// Any create value other than 1 writes at offset without truncating.
		write(path, bytes(text), offset, create == 1 ? WRITE_TRUNCATE : WRITE_AT, deviceID);
	}

	public void writeFileExt2(String path, byte[] data, int offset, int create) throws AgentException
	{
		writeFileExt2(path, data, offset, create, 0);
	}

	public void writeFileExt2(String path, byte[] data, int offset, int create, int deviceID)
			throws AgentException
	{
		write(path, data, offset, create == 1 ? WRITE_TRUNCATE : WRITE_AT, deviceID);
	}

	/** Replaces the whole file. */
	public void writeFileExt3(String path, byte[] data) throws AgentException
	{
		writeFileExt3(path, data, 0);
	}

	public void writeFileExt3(String path, byte[] data, int deviceID) throws AgentException
	{
		write(path, data, 0, WRITE_REPLACE, deviceID);
	}

	/**
	 * Entries of a directory: {"F" or "D", name, size}. Reply: count (4), then per entry the type
	 * byte, the size (4), a 2-byte name length and the name.
	 */
	public String[][] getFileList(int deviceID, String path) throws AgentException
	{
		byte[] r = call(FILE_LIST, deviceID, 0, pathPayload(path, 0, 0));
		int n = Tool.getInt(r, 0, 4);
		String[][] list = new String[n][];
		int o = 4;
		for (int i = 0; i < n; i++)
		{
			// Entry: type byte, size (4), name length (2), then the name, so a name "ab" makes a
			// 9-byte entry.
			int len = Tool.getInt(r, o + 5, 2);
			list[i] = new String[] { String.valueOf((char) r[o]), str(Tool.getByte(r, o + 7, len)),
					String.valueOf(Tool.getLong(r, o + 1, 4)) };
			o += 7 + len;
		}
		return list;
	}

	// ---------------------------------------------------------------- miscellaneous

	/** Agent information item (type 1: controllers are assigned by slot, 1 = yes). */
	public int misInfor(int type, int subType, int deviceID) throws AgentException
	{
		byte[] p = new byte[8];
		Tool.setValue(p, type, 0, 4);
		Tool.setValue(p, subType, 4, 4);
		return Tool.getInt(call(MIS_INFOR, deviceID, 0, p), 0, 4);
	}

	/** Agent housekeeping request (3: reload the SNTP configuration). */
	public void miscRequest(int opCode) throws AgentException
	{
		miscRequest(opCode, 0);
	}

	public void miscRequest(int opCode, int deviceID) throws AgentException
	{
		call(MISC_REQUEST, deviceID, opCode, null);
	}

	/** Agent configuration; only an agent with in-band access has one. */
	public byte[] getAgentConfig() throws AgentException
	{
		return call(GET_AGENT_CONFIG, 0, 0, null);
	}

	/** Asks the agent to copy a snapshot image pair (op 0: start an asynchronous sync). */
	public void syncSMP(int op, long smpUid, long srcBASUid, long srcBATUid, long targetBASUid,
			long targetBATUid, int deviceID) throws AgentException
	{
		// 44 bytes: op (4), then five 8-byte uids.
		byte[] p = new byte[44];
		Tool.setValue(p, op, 0, 4);
		Tool.setValue(p, smpUid, 4, 8);
		Tool.setValue(p, srcBASUid, 12, 8);
		Tool.setValue(p, srcBATUid, 20, 8);
		Tool.setValue(p, targetBASUid, 28, 8);
		Tool.setValue(p, targetBATUid, 36, 8);
		call(SYNC_SMP, deviceID, 0, p);
	}

	/** Pauses the agent's SCSI device scan for the given seconds (0 resumes it). */
	public void pauseScanScsi(int seconds) throws AgentException
	{
		byte[] p = new byte[4];
		Tool.setValue(p, seconds, 0, 4);
		// Device ID 0 when the agent has no device.
		call(PAUSE_SCAN_SCSI, device != null ? device.deviceID : 0, 0, p);
	}

	/** Picks one of the IO timeout types (0 none, 1 short, 2 normal, 3 long, 4 longest, 5 probe). */
	public void setIOTimeout(int type)
	{
		// An unknown type falls back to 2 (30 s). Type 4 gives 600000 ms.
		if (type < 0 || type >= IO_TIMEOUTS.length)
			type = 2;
		ioTimeoutType = type;
		io.setTimeout(IO_TIMEOUTS[type] * 1000L);
	}

	public int getIOTimeoutType()
	{
		return ioTimeoutType;
	}

	/** The current IO timeout in seconds. */
	public long getIOTimeout()
	{
		// In seconds, from the table; 0 means no limit.
		return IO_TIMEOUTS[ioTimeoutType];
	}

	// ---------------------------------------------------------------- multipath service

	public void EonPathPing() throws AgentException
	{
		call(EONPATH_PING, 0, 0, null);
	}

	public String EonPathGetVersion() throws AgentException
	{
		return str(call(EONPATH_GET_VERSION, 0, 0, null));
	}

	/** Reply: count (4), then each record as a 2-byte length and the record. */
	public ArrayList EonPathGetLuns() throws AgentException
	{
		ArrayList list = new ArrayList();
		byte[][] recs = records(call(EONPATH_GET_LUNS, 0, 0, null));
		for (int i = 0; i < recs.length; i++)
			list.add(new EonPathLun(recs[i]));
		return list;
	}

	public ArrayList EonPathGetMDs() throws AgentException
	{
		ArrayList list = new ArrayList();
		byte[][] recs = records(call(EONPATH_GET_MDS, 0, 0, null));
		for (int i = 0; i < recs.length; i++)
			list.add(new EonPathMultipathDev(recs[i]));
		return list;
	}

	/** Makes a multipath device of a LUN; the service's result (s32) other than 0 is an EonPathException. */
	public void EonPathMakeMD(int lunIndex) throws AgentException
	{
		byte[] p = new byte[4];
		Tool.setValue(p, lunIndex, 0, 4);
		int result = Tool.getInt(call(EONPATH_MAKE_MD, 0, 0, p), 0, 4);
		if (result != 0)
			throw new EonPathException(result);
	}

	static byte[][] records(byte[] r)
	{
		int n = Tool.getInt(r, 0, 4);
		byte[][] recs = new byte[n][];
		int o = 4;
		for (int i = 0; i < n; i++)
		{
			// Each record is a 2-byte length and the record, so records of 3 and 5 bytes after the
			// 4-byte count end at byte 16.
			int len = Tool.getInt(r, o, 2);
			recs[i] = Tool.getByte(r, o + 2, len);
			o += 2 + len;
		}
		return recs;
	}

	// ---------------------------------------------------------------- helpers

	static byte[] bytes(String s)
	{
		try
		{
			// Every Java platform supports UTF-8, so the fallback is not reached in practice.
			return s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s.getBytes();
		}
	}

	/** Text up to the first zero byte. */
	static String str(byte[] b)
	{
		// Fixed-size name fields lose their zero padding; with no zero byte the whole array is
		// text.
		int n = 0;
		while (n < b.length && b[n] != 0)
			n++;
		try
		{
			return new String(b, 0, n, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return new String(b, 0, n);
		}
	}
}
