/*
 * Part of the controller stand-in (see ControllerStandIn): the one controller (and its redundant
 * partner) kept in memory, seeded from controller.properties, and the EI commands of
 * jalterix.message.CreateEICmd decoded against it. Records use the project's .def layouts (see
 * Record). It holds no licence key of any kind: every licence query answers "none".
 */
package standin.controller;

import jalterix.message.CreateEICmd;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

public class Controller
{
	// EI reply status
	static final int EI_OK = 0, EI_INVALID = 0xFFFF, EI_NOT_SUPPORTED = 0xFFFE, EI_BUSY = 1;

	ControllerStandIn server;
	Properties settings;

	public int uid;
	public int deviceID;
	public String name;
	public String model;
	public String agentVersion;
	String password;
	int partnerUid;

	long clockOffset = 0; // controller time = host time + offset (seconds)
	long bootTime;
	int timeZone; // quarter hours east of GMT
	int shutdownState; // 0 running, 3 shut down
	boolean resetPending; // a flush-and-reset resets once its shutdown is seen

	/** Config pages by "page/subpage". */
	TreeMap pages = new TreeMap();
	/** Objects by kind ("channel", "disk", "ld", "lv", "partition", "lunmap", "wwn", "iqn"). */
	TreeMap objects = new TreeMap();
	/** Host LUN maps by "channel/id/lun" (WWN names under "255/0/255"): lists of descriptor entries. */
	TreeMap maps = new TreeMap();
	/** Plain (unfiltered) host LUN maps by "channel/id/lun": {logical drive/volume id, partition}. */
	TreeMap plainMaps = new TreeMap();
	/** Partitions by logical drive/volume id (see EICommands.parts). */
	java.util.HashMap partitions = new java.util.HashMap();
	/** Scheduled tasks (descriptors as the client sends them) and the list's sequence number. */
	ArrayList tasks = new ArrayList();
	/** iSCSI initiator attribute sets by id. */
	TreeMap iqns = new TreeMap();
	int scheduleSeq = 1, lastTaskId = 0;
	/** Running operations (rebuild, expand, media scan, ...) by object key: {start ms, duration ms}. */
	java.util.HashMap operations = new java.util.HashMap();
	/** What runs on each key of operations, until it ends (its progress answers 100 once after). */
	java.util.HashMap running = new java.util.HashMap();
	ArrayList events = new ArrayList(); // event records (see eventRecord)
	long firstEventIndex = 1;
	long nextEventIndex = 1;
	public Files files = new Files();
	GeneralTarget generalTarget = new GeneralTarget(this);
	Object lockHolder = null;
	byte[] upload, download, firmware; // configuration and firmware transfers in progress
	byte[] savedOnDrives; // the configuration image saved to the drives
	/** Statistics counters by "page/target qualifier": {read requests, write requests, sectors read, sectors written, last read ms}. */
	java.util.HashMap statistics = new java.util.HashMap();
	java.util.Random random = new java.util.Random();
	/** Open SCSI pass-through commands by tag: the data they return (null: none). */
	java.util.HashMap scsiCommands = new java.util.HashMap();
	long scsiTag;
	DataServiceHandler dataService = new DataServiceHandler();

	public Controller(Properties s, ControllerStandIn server)
	{
		this.server = server;
		this.settings = s;
		uid = Integer.decode(s.getProperty("uid", "0x1A2B3")).intValue();
		deviceID = Integer.decode(s.getProperty("deviceID", String.valueOf(uid))).intValue();
		partnerUid = Integer.decode(s.getProperty("partner.uid", "0")).intValue();
		name = s.getProperty("name", "");
		model = s.getProperty("model", "");
		agentVersion = s.getProperty("agent.version", "1.0.A");
		password = s.getProperty("password", "");
		timeZone = Integer.parseInt(s.getProperty("time.zone", "0"));
		bootTime = now() - Long.parseLong(s.getProperty("uptime", "3600"));
		loadRecords(s);
		if (page(0, 0) != null)
			page(0, 0).set("PartnerSerialNumber", partnerUid);
		dataService.controller = this;
	}

	static long now()
	{
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * Records: "<kind>.<n> = <def> <size>" declares one, "<kind>.<n>.<Field> = value" sets its
	 * fields (see Record.setValue). Pages are "page.<page>.<subpage>". "file./path = text" seeds a
	 * file, "event.<n>" the event log.
	 */
	void loadRecords(Properties s)
	{
		TreeMap decl = new TreeMap();
		TreeMap evtDecl = new TreeMap();
		for (Enumeration e = s.propertyNames(); e.hasMoreElements();)
		{
			String k = (String) e.nextElement();
			if (k.startsWith("file."))
				files.write(k.substring(5), s.getProperty(k).replace("\\n", "\n").getBytes(), 0, Files.REPLACE);
			else if (k.startsWith("event.") && isDecl(k))
				evtDecl.put(sortKey(k), k);
			else if (k.startsWith("map.") && isDecl(k))
			{
				String[] v = s.getProperty(k).trim().split("\\s+");
				plainMaps.put(v[0], new long[] { Long.decode(v[1]).longValue(), Integer.parseInt(v[2]) });
			}
			else if (k.startsWith("iqn.") && isDecl(k))
				iqns.put(Integer.valueOf(k.substring(4)), hex(s.getProperty(k).trim()));
			else if (isDecl(k) && s.getProperty(k).trim().matches("\\S+\\.def\\s+\\S+"))
				decl.put(sortKey(k), k);
		}
		for (Iterator i = decl.values().iterator(); i.hasNext();)
		{
			String k = (String) i.next();
			String[] v = s.getProperty(k).trim().split("\\s+");
			Record r = new Record(v[0], Integer.decode(v[1]).intValue());
			String prefix = k + ".";
			for (Enumeration e = s.propertyNames(); e.hasMoreElements();)
			{
				String f = (String) e.nextElement();
				if (f.startsWith(prefix) && f.indexOf('.', prefix.length()) < 0)
				{
					try
					{
						if (f.startsWith(prefix + "@"))
							r.meta.put(f.substring(prefix.length() + 1), s.getProperty(f).trim());
						else
							r.setValue(f.substring(prefix.length()), s.getProperty(f));
					}
					catch (RuntimeException ex)
					{
						System.err.println("stand-in settings: " + f + ": " + ex.getMessage());
					}
				}
			}
			for (Iterator m = r.meta.keySet().iterator(); m.hasNext();)
			{
				// "@at<offset> = text" (or hex:...) puts the bytes into the record at that offset
				String n = (String) m.next();
				if (n.startsWith("at"))
				{
					String text = (String) r.meta.get(n);
					byte[] t = text.startsWith("hex:") ? hex(text) : text.getBytes();
					int at = Integer.parseInt(n.substring(2));
					System.arraycopy(t, 0, r.data, at, Math.min(t.length, r.data.length - at));
				}
			}
			// drives pad their model, serial number and firmware revision strings with spaces
			String[] padded = { "DriveModel", "SerialNumber", "FWRev" };
			for (int p = 0; p < padded.length; p++)
				if (r.has(padded[p] + "StringStartingOffset"))
				{
					int at = r.getInt(padded[p] + "StringStartingOffset"), end = at + r.getInt(padded[p] + "StringLength");
					for (int b = at; b < end && b < r.data.length; b++)
						if (r.data[b] == 0)
							r.data[b] = ' ';
				}
			String[] parts = k.split("\\.");
			if (parts[0].equals("page"))
				pages.put(parts[1] + "/" + parts[2], r);
			else
				list(parts[0]).add(r);
		}
		for (Iterator i = evtDecl.values().iterator(); i.hasNext();)
		{
			String k = (String) i.next();
			String[] v = s.getProperty(k).trim().split("\\s+");
			long age = Long.parseLong(s.getProperty(k + ".@age", "0"));
			addEvent(eventRecord(Integer.parseInt(v[0]), hex(v[1]), now() - age));
		}
	}

	static byte[] hex(String v)
	{
		if (v.startsWith("hex:"))
			v = v.substring(4);
		byte[] b = new byte[v.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(v.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/**
	 * An event record as Agent.getEvent hands it to jalterix.event.Event: u64 index (set when
	 * logged), u32 time, u8 severity, u8 source (0 this controller), u16 body length, then the body
	 * as EventHandler reads it (type at 0, codes and object fields after it).
	 */
	byte[] eventRecord(int severity, byte[] body, long time)
	{
		byte[] r = new byte[16 + body.length];
		ControllerStandIn.put(r, time + clockOffset, 8, 4);
		r[12] = (byte) severity;
		ControllerStandIn.put(r, body.length, 14, 2);
		System.arraycopy(body, 0, r, 16, body.length);
		return r;
	}

	static boolean isDecl(String k)
	{
		String[] p = k.split("\\.");
		if (p[0].equals("page"))
			return p.length == 3;
		if (p.length != 2)
			return false;
		try
		{
			Integer.parseInt(p[1]);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	static String sortKey(String k)
	{
		String[] p = k.split("\\.");
		StringBuffer b = new StringBuffer(p[0]);
		for (int i = 1; i < p.length; i++)
			b.append('.').append(String.valueOf(100000 + Integer.parseInt(p[i])));
		return b.toString();
	}

	public ArrayList list(String kind)
	{
		ArrayList l = (ArrayList) objects.get(kind);
		if (l == null)
		{
			l = new ArrayList();
			objects.put(kind, l);
		}
		return l;
	}

	public Record page(int p, int s)
	{
		return (Record) pages.get(p + "/" + s);
	}

	// ------------------------------------------------------------------ agent level

	byte[] loginReply()
	{
		byte[] r = new byte[8];
		ControllerStandIn.put(r, Integer.parseInt(settings.getProperty("agent.protocol.major", "4")), 0, 2);
		ControllerStandIn.put(r, Integer.parseInt(settings.getProperty("agent.protocol.minor", "0")), 2, 2);
		r[4] = (byte) ("true".equals(settings.getProperty("agent.inband")) ? 1 : 0);
		String[] v = agentVersion.split("\\.");
		r[5] = (byte) Integer.parseInt(v[0]);
		r[6] = (byte) (v.length > 1 ? Integer.parseInt(v[1]) : 0);
		r[7] = (byte) (v.length > 2 && v[2].length() > 0 ? v[2].charAt(0) - 64 : 0);
		return r;
	}

	byte[] allComm()
	{
		byte[] r = new byte[12];
		ControllerStandIn.put(r, 1, 0, 4);
		ControllerStandIn.put(r, uid, 4, 4);
		ControllerStandIn.put(r, deviceID, 8, 4);
		return r;
	}

	byte[] allDevices(int port)
	{
		byte[] r = new byte[4 + 76];
		ControllerStandIn.put(r, 1, 0, 4);
		ControllerStandIn.put(r, uid, 4, 4);
		ControllerStandIn.put(r, deviceID, 8, 4);
		ControllerStandIn.put(r, port, 12, 4);
		byte[] n = name.getBytes(), m = model.getBytes();
		System.arraycopy(n, 0, r, 16, Math.min(32, n.length));
		System.arraycopy(m, 0, r, 48, Math.min(32, m.length));
		return r;
	}

	/** Discovery answer: address 2-5, port at 10, device ID at 12, uid at 16, name length at 20 and name, model length and model. */
	byte[] discoveryAnswer(int port)
	{
		byte[] n = name.getBytes(), m = model.getBytes();
		byte[] a = new byte[22 + n.length + m.length];
		a[0] = (byte) 0xfa;
		a[1] = (byte) 0xaf;
		a[2] = 127;
		a[5] = 1;
		ControllerStandIn.put(a, port, 10, 2);
		ControllerStandIn.put(a, deviceID, 12, 4);
		ControllerStandIn.put(a, uid, 16, 4);
		a[20] = (byte) n.length;
		System.arraycopy(n, 0, a, 21, n.length);
		a[21 + n.length] = (byte) m.length;
		System.arraycopy(m, 0, a, 22 + n.length, m.length);
		return a;
	}

	byte[] misInfor(int type, int sub)
	{
		byte[] r = new byte[4];
		if (type == 1)
			ControllerStandIn.put(r, Integer.parseInt(settings.getProperty("assignByControllerSlot", "0")), 0, 4);
		return r;
	}

	void checkPassword(String pw) throws ControllerStandIn.Fail
	{
		if (password.length() > 0 && !password.equals(pw))
			throw new ControllerStandIn.Fail(ControllerStandIn.ST_BAD_PASSWORD, "wrong password");
	}

	synchronized void lock(Object session, boolean force, int pwIndex, String pw) throws ControllerStandIn.Fail
	{
		checkPassword(pw);
		if (lockHolder != null && lockHolder != session)
		{
			if (!force)
				throw new ControllerStandIn.Fail(ControllerStandIn.ST_LOCKED, "locked by another client");
			// tell the old holder it lost the lock: uid, holder length, holder (this session)
			byte[] p = new byte[12];
			ControllerStandIn.put(p, uid, 0, 4);
			p[4] = 4;
			ControllerStandIn.put(p, session.hashCode(), 8, 4);
			((ControllerStandIn.Session) lockHolder).send(59, 2, 0, 0, deviceID, p);
		}
		lockHolder = session;
	}

	synchronized void unlock(Object session)
	{
		if (lockHolder == session)
			lockHolder = null;
	}

	synchronized boolean checkLocked(Object session) throws ControllerStandIn.Fail
	{
		if (lockHolder != null && lockHolder != session)
			throw new ControllerStandIn.Fail(ControllerStandIn.ST_LOCKED, "locked by another client");
		return lockHolder == session;
	}

	synchronized void released(Object session)
	{
		if (lockHolder == session)
			lockHolder = null;
	}

	/**
	 * Data update notify (114) to registered clients: payload u32 uid, u8 update type at 4, the
	 * type's fields from 6, u16 command code at 16.
	 */
	void dataUpdate(int type, long a, int aLen, int b, int bOff)
	{
		byte[] p = new byte[20];
		ControllerStandIn.put(p, uid, 0, 4);
		p[4] = (byte) type;
		ControllerStandIn.put(p, a, 6, aLen);
		ControllerStandIn.put(p, b, bOff, 1);
		if (server != null)
			server.notifyAll(114, p, null);
	}

	/** A config page changed (type 0: page at 6, sub-page at 7). */
	void pageChanged(int page, int subpage)
	{
		dataUpdate(0, page, 1, subpage, 7);
	}

	/** A logical drive (kind 1) or volume (2) changed (type 2: id at 6, kind at 10). */
	void ldChanged(long id, int kind)
	{
		dataUpdate(2, id, 4, kind, 10);
	}

	/**
	 * The configuration image (NVRAM): "SICFG", then per config page u8 page, u8 sub-page, u16
	 * length and the page.
	 */
	synchronized byte[] configImage()
	{
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		b.write('S');
		b.write('I');
		b.write('C');
		b.write('F');
		b.write('G');
		for (Iterator i = pages.keySet().iterator(); i.hasNext();)
		{
			String k = (String) i.next();
			byte[] d = ((Record) pages.get(k)).data;
			String[] ps = k.split("/");
			b.write(Integer.parseInt(ps[0]));
			b.write(Integer.parseInt(ps[1]));
			b.write(d.length & 0xff);
			b.write(d.length >> 8);
			b.write(d, 0, d.length);
		}
		return b.toByteArray();
	}

	/** Puts the pages of a configuration image back; false when it is none. */
	synchronized boolean applyConfigImage(byte[] img)
	{
		if (img.length < 5 || !new String(img, 0, 5).equals("SICFG"))
			return false;
		TreeMap next = new TreeMap();
		int o = 5;
		while (o + 4 <= img.length)
		{
			String k = (img[o] & 0xff) + "/" + (img[o + 1] & 0xff);
			int len = ControllerStandIn.u(img, o + 2, 2);
			Record r = (Record) pages.get(k);
			if (r == null || o + 4 + len > img.length || len != r.data.length)
				return false;
			byte[] d = new byte[len];
			System.arraycopy(img, o + 4, d, 0, len);
			next.put(k, d);
			o += 4 + len;
		}
		for (Iterator i = next.keySet().iterator(); i.hasNext();)
		{
			String k = (String) i.next();
			((Record) pages.get(k)).data = (byte[]) next.get(k);
		}
		return true;
	}

	/** Puts the config pages back as the settings file seeds them. */
	synchronized void restoreDefaults()
	{
		Controller fresh = new Controller(settings, null);
		pages = fresh.pages;
	}

	/** A controller reset: running again, booted now, the reset logged. */
	void reset()
	{
		shutdownState = 0;
		resetPending = false;
		bootTime = now();
		logEvent("reset", 0);
	}

	void startOperation(long key, String what)
	{
		long ms = Long.parseLong(settings.getProperty("operation.seconds", "20")) * 1000L;
		operations.put(new Long(key), new long[] { System.currentTimeMillis(), ms });
		running.put(new Long(key), what);
		new EICommands(this).operationState(key, what, true, false);
	}

	/** Ends the operation on key before its time (abort): the state it set goes back. */
	void endOperation(long key)
	{
		operations.remove(new Long(key));
		String what = (String) running.remove(new Long(key));
		if (what != null)
			new EICommands(this).operationState(key, what, false, false);
	}

	/** Operations whose time is up are done: the state they set is cleared. */
	void finishOperations()
	{
		for (Iterator i = new ArrayList(running.keySet()).iterator(); i.hasNext();)
		{
			Long k = (Long) i.next();
			long[] op = (long[]) operations.get(k);
			if (op == null || System.currentTimeMillis() - op[0] >= op[1])
				new EICommands(this).operationState(k.longValue(), (String) running.remove(k), false, true);
		}
	}

	// ------------------------------------------------------------------ events

	synchronized long addEvent(byte[] rec)
	{
		long index = nextEventIndex++;
		ControllerStandIn.put(rec, index, 0, 8);
		events.add(rec);
		return index;
	}

	/**
	 * Logs the event of settings template "eventTemplate.<name> = <severity> hex:<body>", with the
	 * id put at the body offset "eventTemplate.<name>.@id", and tells registered clients.
	 */
	void logEvent(String name, long id)
	{
		String t = settings.getProperty("eventTemplate." + name);
		if (t == null)
			return;
		String[] v = t.trim().split("\\s+");
		byte[] body = hex(v[1]);
		String at = settings.getProperty("eventTemplate." + name + ".@id");
		if (at != null)
			ControllerStandIn.put(body, id, Integer.parseInt(at.trim()), 4);
		long index = addEvent(eventRecord(Integer.parseInt(v[0]), body, now()));
		byte[] p = new byte[8];
		ControllerStandIn.put(p, deviceID, 0, 4);
		ControllerStandIn.put(p, index + 1, 4, 4);
		if (server != null)
			server.notifyAll(52, p, null);
	}

	/** The record of event index (readEvent). */
	synchronized byte[] eventRecord(long index) throws EIFail
	{
		if (index < firstEventIndex || index >= nextEventIndex)
			throw new EIFail(EI_INVALID, 3, "no event " + index);
		return (byte[]) events.get((int) (index - firstEventIndex));
	}

	synchronized byte[] eventRange()
	{
		byte[] r = new byte[16];
		ControllerStandIn.put(r, firstEventIndex, 0, 8);
		ControllerStandIn.put(r, nextEventIndex, 8, 8);
		return r;
	}

	synchronized byte[] eventIndex()
	{
		byte[] r = new byte[16];
		ControllerStandIn.put(r, nextEventIndex, 0, 8);
		ControllerStandIn.put(r, firstEventIndex, 8, 8);
		return r;
	}

	/** Events from index on, at most maxBytes of records (none past the newest). */
	synchronized byte[] events(long index, int maxBytes)
	{
		if (index < firstEventIndex)
			index = firstEventIndex;
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		int n = 0;
		for (long i = index; i < nextEventIndex; i++)
		{
			byte[] rec = (byte[]) events.get((int) (i - firstEventIndex));
			if (n > 0 && b.size() + rec.length + 2 > maxBytes)
				break;
			b.write(rec.length & 0xff);
			b.write(rec.length >> 8);
			b.write(rec, 0, rec.length);
			n++;
		}
		byte[] body = b.toByteArray();
		byte[] r = new byte[12 + body.length];
		ControllerStandIn.put(r, index, 0, 8);
		ControllerStandIn.put(r, n, 8, 4);
		System.arraycopy(body, 0, r, 12, body.length);
		return r;
	}

	/** Drops the events before index (all with index past the end). */
	synchronized byte[] clearEvents(long index)
	{
		if (index > nextEventIndex || index <= 0)
			index = nextEventIndex;
		while (firstEventIndex < index && !events.isEmpty())
		{
			events.remove(0);
			firstEventIndex++;
		}
		firstEventIndex = index;
		byte[] r = new byte[8];
		ControllerStandIn.put(r, firstEventIndex, 0, 8);
		return r;
	}

	// ------------------------------------------------------------------ pass-through

	/** Snapshot agent frames go to the data-service part. */
	byte[] snapshotAgent(byte[] frame) throws ControllerStandIn.Fail
	{
		byte[] r = dataService.handleSnapshotAgent(frame);
		if (r == null)
			throw new ControllerStandIn.Fail(ControllerStandIn.ST_NOT_SUPPORTED, "no snapshot agent");
		return r;
	}

	/** Several EI commands: u16 count, then per command u16 length and the command. */
	byte[] batchEI(byte[] p, int selector)
	{
		int n = ControllerStandIn.u(p, 0, 2);
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		b.write(n & 0xff);
		b.write(n >> 8);
		int o = 2;
		for (int i = 0; i < n && o + 2 <= p.length; i++)
		{
			int len = ControllerStandIn.u(p, o, 2);
			byte[] c = new byte[len];
			System.arraycopy(p, o + 2, c, 0, Math.min(len, p.length - o - 2));
			o += 2 + len;
			byte[] r = ei(c, selector);
			b.write(0);
			b.write(0);
			b.write(r.length & 0xff);
			b.write(r.length >> 8);
			b.write(r, 0, r.length);
		}
		return b.toByteArray();
	}

	/** One EI command; the reply starts with the 8-byte EI header (status at 4). */
	public synchronized byte[] ei(byte[] c, int selector)
	{
		if (c.length < CreateEICmd.HEADER_LEN)
		{
			// too short for an EI request: invalid parameter
			byte[] r = new byte[8];
			ControllerStandIn.put(r, c.length >= 2 ? ControllerStandIn.u(c, 0, 2) : 0, 2, 2);
			ControllerStandIn.put(r, EI_INVALID, 4, 2);
			return r;
		}
		EI e = new EI(c);
		e.selector = selector;
		finishOperations();
		try
		{
			if (Boolean.getBoolean("standin.traceAll"))
				System.err.println("stand-in: EI 0x" + Integer.toHexString(e.opcode) + "/" + e.sub + " index "
						+ Integer.toHexString(e.index) + " disk " + e.channel + "/" + e.id + "/" + e.lun + " data " + e.data.length);
			return new EICommands(this).run(e);
		}
		catch (EIFail f)
		{
			if (Boolean.getBoolean("standin.trace"))
				System.err.println("stand-in: EI 0x" + Integer.toHexString(e.opcode) + "/" + e.sub + " -> 0x"
						+ Integer.toHexString(f.status) + ": " + f.getMessage());
			return e.reply(f.status, f.addStatus, 0);
		}
		catch (RuntimeException x)
		{
			x.printStackTrace();
			return e.reply(EI_INVALID, 3, 0);
		}
	}

	/** A decoded EI request (CreateEICmd's 20-byte header and data). */
	public static class EI
	{
		public int opcode, sub, page, subpage, verMaj, verMin, index, channel, id, lun, flags, selector;
		public byte[] data;

		EI(byte[] c)
		{
			opcode = ControllerStandIn.u(c, CreateEICmd.OFF_OPCODE, 2);
			sub = ControllerStandIn.u(c, CreateEICmd.OFF_SUBCODE, 2);
			page = ControllerStandIn.u(c, CreateEICmd.OFF_PAGE, 1);
			subpage = ControllerStandIn.u(c, CreateEICmd.OFF_SUBPAGE, 1);
			verMaj = ControllerStandIn.u(c, CreateEICmd.OFF_VER_MAJ, 1);
			verMin = ControllerStandIn.u(c, CreateEICmd.OFF_VER_MIN, 1);
			index = ControllerStandIn.u(c, CreateEICmd.OFF_INDEX, 4);
			channel = ControllerStandIn.u(c, CreateEICmd.OFF_CHANNEL, 1);
			id = ControllerStandIn.u(c, CreateEICmd.OFF_ID, 1);
			lun = ControllerStandIn.u(c, CreateEICmd.OFF_LUN, 1);
			flags = ControllerStandIn.u(c, CreateEICmd.OFF_FLAGS, 1);
			int len = ControllerStandIn.u(c, CreateEICmd.OFF_LENGTH, 4);
			len = Math.max(0, Math.min(len, c.length - CreateEICmd.HEADER_LEN));
			data = new byte[len];
			System.arraycopy(c, CreateEICmd.HEADER_LEN, data, 0, len);
		}

		/** The 8-byte reply header and room for body bytes after it. */
		public byte[] reply(int status, int addStatus, int bodyLen)
		{
			byte[] r = new byte[8 + bodyLen];
			ControllerStandIn.put(r, opcode, 2, 2);
			ControllerStandIn.put(r, status, 4, 2);
			ControllerStandIn.put(r, addStatus, 6, 2);
			return r;
		}

		/** A successful reply carrying body from byte 8. */
		public byte[] ok(byte[] body)
		{
			byte[] r = reply(0, 0, body.length);
			System.arraycopy(body, 0, r, 8, body.length);
			return r;
		}
	}

	/** An EI error status. */
	public static class EIFail extends Exception
	{
		int status, addStatus;

		public EIFail(int status, int addStatus, String msg)
		{
			super(msg);
			this.status = status;
			this.addStatus = addStatus;
		}
	}
}
