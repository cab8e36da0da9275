/*
 * Stand-in for the controller's data-service engine (pools, media extents, block association
 * systems and tables, split mirror sets and pairs) and for the host's snapshot agent. Not the real
 * firmware: it keeps the objects it is asked to create in memory and answers the requests that
 * jalterix.message.CreateDataServiceCmd and jalterix.snapshot.SnapshotCmd build, with records laid
 * out by the same ds*.def files the client reads (src/main/resources/jalterix/data). It reports no
 * licence: the licence pages are the controller stand-in's and say "none".
 * Called by Controller for getControllerConfig page 1 subpage 2 and for snapshot-agent frames.
 */
package standin.controller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class DataServiceHandler
{
	// object types as the requests name them
	static final int T_GLOBAL = 0, T_SAS = 1, T_ME = 2, T_BAS = 17, T_BAT = 18, T_SMS = 33, T_SMP = 34;
	static final int OP_GET_NEXT = 1, OP_GET = 17, OP_GET_ATTR = 19, OP_SET_ATTR = 20, OP_DELETE = 34,
			OP_ACTIVATE = 37, OP_CREATE = 161, OP_DELETE_NEW = 162, OP_CREATE_OLD = 33;
	static final int DS_CODE = 0x21;	// the object interface code offered for the data services
	static final long BASETIME = 946684800L;	// seconds from 1970 to the record time base
	static final int ST_ERROR = 0xFFFF, AS_NOT_FOUND = 24, AS_NOT_SUPPORTED = 1, AS_BAD_REQUEST = 2;
	// record lengths: the smallest buffer a client reads each record into, less 24
	static final int LEN_SAS = 80, LEN_ME = 106, LEN_BAS = 120, LEN_BAT = 96, LEN_SMS = 120, LEN_SMP = 100;

	static class Obj
	{
		int type;
		long sas, uid, parent;	// parent: the BAS of a BAT
		byte[] rec;
		LinkedHashMap attrs = new LinkedHashMap();
		Obj(int type, long sas, long uid, long parent, int len)
		{
			this.type = type; this.sas = sas; this.uid = uid; this.parent = parent; rec = new byte[len];
		}
	}

	final TreeMap objs = new TreeMap();	// uid -> Obj, all types (uids are unique)
	final LinkedHashMap globals = new LinkedHashMap();
	final ArrayList dbSettings = new ArrayList();
	long nextUid = 0x1000;
	final HashMap defs = new HashMap();
	Controller controller;	// the controller whose logical drives the snapshot agent's host sees

	public DataServiceHandler()
	{
		globals.put("DataServicesSupportLevel", new Integer(0));	// the product level: no licence
		globals.put("MaxBlkAssocTablesPerSystem", new Integer(1024));
		globals.put("MaxBlkAssocTableMapsPerSystem", new Integer(256));
		globals.put("MaxSourceVolumes", new Integer(16));
		globals.put("SnapshotSchedulingSupport", new Integer(1));
		globals.put("BlkAssocTablePruningSupport", new Integer(1));
		globals.put("BlkAssocTablePurgingSupport", new Integer(1));
		globals.put("RCRoutingMode", new Integer(0));
		globals.put("SectAllocSysExtendSupport", new Integer(1));
	}

	// ------------------------------------------------------------------ record layout (.def)

	/** Name -> {offset, length} of one of the client's ds*.def files. */
	Map def(String file)
	{
		Map d = (Map) defs.get(file);
		if (d != null)
			return d;
		d = new HashMap();
		InputStream in = DataServiceHandler.class.getResourceAsStream("/jalterix/data/" + file);
		if (in == null)
			throw new IllegalStateException("missing /jalterix/data/" + file + " on the class path");
		try
		{
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
			String line;
			while ((line = r.readLine()) != null)
			{
				int hash = line.indexOf('#');
				if (hash >= 0)
					line = line.substring(0, hash);
				int eq = line.indexOf('=');
				if (eq < 0)
					continue;
				String[] v = line.substring(eq + 1).split(",");
				d.put(line.substring(0, eq).trim().toLowerCase(), new int[] { Integer.decode(v[0].trim()).intValue(), Integer.decode(v[1].trim()).intValue() });
			}
			r.close();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e.toString());
		}
		defs.put(file, d);
		return d;
	}

	static String defFile(int type)
	{
		switch (type)
		{
		case T_SAS: return "dsSAS.def";
		case T_ME: return "dsSASMediaExtent.def";
		case T_BAS: return "dsBAS.def";
		case T_BAT: return "dsBAT.def";
		case T_SMS: return "dsSMS.def";
		default: return "dsSMP.def";
		}
	}

	void set(Obj o, String name, long value)
	{
		int[] f = (int[]) def(defFile(o.type)).get(name.toLowerCase());
		if (f == null)
			throw new IllegalStateException(name + " not in " + defFile(o.type));
		put(o.rec, f[0], value, f[1]);
	}

	long get(Obj o, String name)
	{
		int[] f = (int[]) def(defFile(o.type)).get(name.toLowerCase());
		return getL(o.rec, f[0], f[1]);
	}

	static void put(byte[] b, int off, long v, int len)
	{
		for (int i = 0; i < len; i++, v >>= 8)
			b[off + i] = (byte) v;
	}

	static long getL(byte[] b, int off, int len)
	{
		long v = 0;
		for (int i = len - 1; i >= 0; i--)
			v = (v << 8) | (b[off + i] & 0xff);
		return v;
	}

	static int getI(byte[] b, int off, int len)
	{
		return (int) getL(b, off, len);
	}

	static long now()
	{
		return System.currentTimeMillis() / 1000 - BASETIME;
	}

	// ------------------------------------------------------------------ replies

	/** EI reply: 16-byte control header, then the data-service block (op, status, extra status, data). */
	static byte[] reply(int op, int status, int addStatus, int dataLen)
	{
		byte[] r = new byte[16 + 8 + dataLen];
		put(r, 16 + 2, op, 2);
		put(r, 16 + 4, status, 2);
		put(r, 16 + 6, addStatus, 2);
		return r;
	}

	static byte[] error(int op, int addStatus)
	{
		return reply(op, ST_ERROR, addStatus, 0);
	}

	/** Returns the bytes of the EI reply, or null when the request is not a data-service one. */
	public synchronized byte[] handle(byte[] in, int outLen)
	{
		if (in == null || in.length < 12)
			return null;
		int code = getI(in, 0, 2);
		if (code == 0 && getI(in, 2, 2) == 0)
			return identify(in);
		if (code != DS_CODE)
			return error(0, AS_NOT_SUPPORTED);
		int min = in[5] & 0xff, op = in[8] & 0xff, type = in[9] & 0xff;
		try
		{
			switch (op)
			{
			case OP_GET_NEXT:
				return getNext(op, type, in);
			case OP_GET:
				return min == 0 ? getById(op, type, in, 12) : error(op, AS_NOT_SUPPORTED);
			case OP_GET_ATTR:
				return getAttr(op, type, min, in);
			case OP_SET_ATTR:
				return setAttr(op, type, min, in);
			case OP_CREATE:
			case OP_CREATE_OLD:
				return create(op, type, in);
			case OP_DELETE:
			case OP_DELETE_NEW:
				return delete(op, type, in, 12);
			case OP_ACTIVATE:
				return in.length - 12 == 32 ? activate(op, in) : error(op, AS_NOT_SUPPORTED);
			default:
				return error(op, AS_NOT_SUPPORTED);
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			return error(op, AS_BAD_REQUEST);
		}
	}

	/** Object interface identifier query: data services are offered, media extent access is not. */
	byte[] identify(byte[] in)
	{
		int off = getI(in, 10, 2), len = getI(in, 8, 2);
		String name = "";
		if (off + len <= in.length && len >= 4)
		{
			int l = getI(in, off + 2, 2);
			name = new String(in, off + 4, Math.min(l, in.length - off - 4));
		}
		byte[] r = new byte[16 + 14];
		put(r, 16 + 4, 6, 2);	// identifier list length
		put(r, 16 + 6, 8, 2);	// and offset
		put(r, 16 + 8, 1, 2);	// one entry
		put(r, 16 + 10, 4, 2);	// at offset 4 of the list
		put(r, 16 + 12, name.endsWith(" Data Services") ? DS_CODE : 0, 2);
		return r;
	}

	// ------------------------------------------------------------------ lookups

	Obj find(int type, long uid)
	{
		Obj o = (Obj) objs.get(new Long(uid));
		return o != null && o.type == type ? o : null;
	}

	/** The object an identifier block (SAS[, child[, grandchild]]) at off names. */
	Obj byId(int type, byte[] in, int off)
	{
		switch (type)
		{
		case T_SAS: return find(T_SAS, getL(in, off, 8));
		case T_ME: case T_BAS: case T_SMS: return find(type, getL(in, off + 8, 8));
		case T_BAT: case T_SMP: return find(type, getL(in, off + 16, 8));
		}
		return null;
	}

	/** Children of the given kind in uid order: all SASs, or those of a SAS / BAS. */
	ArrayList list(int type, long sas, long bas)
	{
		ArrayList rc = new ArrayList();
		for (Iterator i = objs.values().iterator(); i.hasNext();)
		{
			Obj o = (Obj) i.next();
			if (o.type != type)
				continue;
			if (type == T_SAS || (type == T_BAT ? o.parent == bas : o.sas == sas))
				rc.add(o);
		}
		return rc;
	}

	byte[] record(int op, Obj o)
	{
		byte[] r = reply(op, 0, 0, o.rec.length);
		System.arraycopy(o.rec, 0, r, 24, o.rec.length);
		return r;
	}

	/** Get-next walk: the first object after the given uid; extra status 1 when there is none. */
	byte[] getNext(int op, int type, byte[] in)
	{
		long sas = getL(in, 12, 8), after;
		long bas = -1;
		switch (type)
		{
		case T_SAS: after = sas; break;
		case T_BAT: bas = getL(in, 20, 8); after = getL(in, 28, 8); break;
		case T_SMP: after = getL(in, 28, 8); break;
		default: after = getL(in, 20, 8);
		}
		for (Iterator i = list(type, sas, bas).iterator(); i.hasNext();)
		{
			Obj o = (Obj) i.next();
			if (o.uid > after)
				return record(op, o);
		}
		return reply(op, 0, 1, 0);
	}

	byte[] getById(int op, int type, byte[] in, int off)
	{
		Obj o = byId(type, in, off);
		return o == null ? error(op, AS_NOT_FOUND) : record(op, o);
	}

	// ------------------------------------------------------------------ attributes

	/** Attribute get; one reply layout for the single (min 0) and the list (min 1, 2) forms. */
	byte[] getAttr(int op, int type, int min, byte[] in)
	{
		int idLen = getI(in, 12, 2), idOff = 4 + getI(in, 14, 2);
		int keyLen = getI(in, 16, 2), keyOff = 4 + getI(in, 18, 2);
		Map attrs;
		if (type == T_GLOBAL)
			attrs = globals;
		else
		{
			Obj o = byId(type, in, idOff);
			if (o == null)
				return error(op, AS_NOT_FOUND);
			attrs = o.attrs;
		}
		ArrayList keys = new ArrayList();
		if (min == 0)
			keys.add(new String(in, keyOff, keyLen));
		else
		{
			for (int p = 0; p + 2 <= keyLen;)
			{
				int l = getI(in, keyOff + p, 2);
				keys.add(new String(in, keyOff + p + 2, l));
				p += 2 + l;
			}
			if (keys.size() == 1 && keys.get(0).equals("*"))
			{
				keys.clear();
				keys.addAll(attrs.keySet());
			}
		}
		ArrayList values = new ArrayList();
		for (Iterator i = keys.iterator(); i.hasNext();)
		{
			Object v = attrs.get(i.next());
			if (v instanceof Integer)
			{
				byte[] b = new byte[4];
				put(b, 0, ((Integer) v).intValue(), 4);
				values.add(b);
			}
			else
				values.add(bytes(v == null ? "" : (String) v));
		}
		int kl = 0, vl = 0;
		for (int i = 0; i < keys.size(); i++)
		{
			kl += (min == 0 ? 0 : 2) + ((String) keys.get(i)).length();
			vl += (min == 0 ? 0 : 2) + ((byte[]) values.get(i)).length;
		}
		int base = 40;	// key area at 40 of the data-service block, then values, then the id list
		byte[] r = reply(op, 0, 0, base - 8 + kl + vl + 2 * keys.size());
		int b = 16;
		put(r, b + 12, kl, 2);
		put(r, b + 14, base, 2);
		put(r, b + 16, vl, 2);
		put(r, b + 18, base + kl, 2);
		put(r, b + 20, vl, 2);
		put(r, b + 34, base + kl + vl, 2);
		int kp = b + base, vp = b + base + kl, ip = b + base + kl + vl;
		for (int i = 0; i < keys.size(); i++)
		{
			byte[] k = ((String) keys.get(i)).getBytes(), v = (byte[]) values.get(i);
			if (min != 0)
			{
				put(r, kp, k.length, 2); kp += 2;
				put(r, vp, v.length, 2); vp += 2;
			}
			System.arraycopy(k, 0, r, kp, k.length); kp += k.length;
			System.arraycopy(v, 0, r, vp, v.length); vp += v.length;
			put(r, ip, i + 1, 2); ip += 2;
		}
		return r;
	}

	byte[] setAttr(int op, int type, int min, byte[] in)
	{
		int idOff = 4 + getI(in, 14, 2);
		int keyLen = getI(in, 16, 2), keyOff = 4 + getI(in, 18, 2);
		int dataLen = getI(in, 20, 2), dataOff = 4 + getI(in, 22, 2);
		Obj o = byId(type, in, idOff);
		if (o == null)
			return error(op, AS_NOT_FOUND);
		if (min == 0)
		{
			String key = new String(in, keyOff, keyLen);
			byte[] data = new byte[dataLen];
			System.arraycopy(in, dataOff, data, 0, dataLen);
			if (key.equals("BASBackupSchedule"))
				numberSchedules(data);
			o.attrs.put(key, text(data, 0, dataLen));
		}
		else
		{
			for (int kp = 0, vp = 0; kp + 2 <= keyLen && vp + 2 <= dataLen;)
			{
				int kl = getI(in, keyOff + kp, 2), vl = getI(in, dataOff + vp, 2);
				o.attrs.put(new String(in, keyOff + kp + 2, kl), text(in, dataOff + vp + 2, vl));
				kp += 2 + kl;
				vp += 2 + vl;
			}
		}
		return reply(op, 0, 0, 0);
	}

	/** Attribute values are kept as the bytes sent (one char per byte). */
	static String text(byte[] b, int off, int len)
	{
		try
		{
			return new String(b, off, len, "ISO-8859-1");
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e.toString());
		}
	}

	static byte[] bytes(String s)
	{
		try
		{
			return s.getBytes("ISO-8859-1");
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e.toString());
		}
	}

	/** Backup schedule descriptors (length at 2, uid at 4) without a uid get one. */
	void numberSchedules(byte[] d)
	{
		for (int off = 0; off + 8 <= d.length;)
		{
			int len = getI(d, off + 2, 2);
			if (len < 8)
				break;
			if (getI(d, off + 4, 4) == 0)
				put(d, off + 4, newUid(), 4);
			off += len;
		}
	}

	// ------------------------------------------------------------------ create, delete, activate

	long newUid()
	{
		return nextUid++;
	}

	byte[] create(int op, int type, byte[] in)
	{
		int b = 12;	// the create structure
		if (type == T_SAS)
		{
			int mode = in[b + 4] & 3;
			if (mode != 0)
				return error(op, AS_NOT_SUPPORTED);
			long ld = getI(in, b + 24, 4) & 0xffffffffL, tag = getI(in, b + 28, 4) & 0xffffffffL;
			long meOff = getL(in, b + 32, 8), meSize = getL(in, b + 40, 8);
			int das = in[b + 48] & 0xff;
			long maxSections = getL(in, b + 56, 8);
			int nameLen = getI(in, b + 96, 2);
			String name = nameLen > 0 ? new String(in, b + getI(in, b + 98, 2), nameLen) : "";
			if (meSize <= 0)
				return error(op, AS_BAD_REQUEST);
			if (das == 0)
				das = 11;	// 1 MB sections
			long sections = meSize >> das;
			Obj sas = new Obj(T_SAS, 0, newUid(), 0, LEN_SAS);
			sas.sas = sas.uid;
			set(sas, "SectionAllocationSystemUniqueID", sas.uid);
			set(sas, "SASStatusFlags", 0x10);	// on-line, mounted
			set(sas, "MaximumMediaExtentCount", 16);
			set(sas, "ActualMediaExtentCount", 1);
			set(sas, "DataAreaSectionSize", das);
			set(sas, "TotalNumberOfDataAreaSections", sections);
			set(sas, "MaximumSectionCount", maxSections > 0 ? maxSections : sections);
			set(sas, "TotalNumberOfInodes", 1024);
			if (name.length() > 0)
				sas.attrs.put("SASName", name);
			Obj me = new Obj(T_ME, sas.uid, newUid(), 0, LEN_ME);
			set(me, "SectionAllocationSystemUniqueID", sas.uid);
			set(me, "MediaExtentUniqueID", me.uid);
			set(me, "LogicalMediaID", ld | (tag << 32));
			set(me, "MediaExtentStatusFlags", 0x10);
			set(me, "LogicalOffsetOfBaseOfMediaExtent", meOff);
			set(me, "MediaExtentSize", meSize);
			set(me, "DataAreaSectionSize", das);
			set(me, "TotalNumberOfDataAreaSectionsInMediaExtent", sections);
			set(me, "TotalNumberofInodesinMediaExtent", 1024);
			objs.put(new Long(sas.uid), sas);
			objs.put(new Long(me.uid), me);
			byte[] r = reply(op, 0, 0, 16);
			put(r, 24, sas.uid, 8);
			put(r, 32, me.uid, 8);
			return r;
		}
		if (type == T_BAS)
		{
			Obj sas = find(T_SAS, getL(in, b + 4, 8));
			if (sas == null)
				return error(op, AS_NOT_FOUND);
			Obj bas = new Obj(T_BAS, sas.uid, newUid(), 0, LEN_BAS);
			set(bas, "SectionAllocationSystemUniqueID", sas.uid);
			set(bas, "BlockAssociationSystemUniqueID", bas.uid);
			set(bas, "AffiliatedLogicalMediaID", getL(in, b + 28, 8));
			set(bas, "BASStatusFlags", 0x10);	// on-line, mounted
			set(bas, "MaximumNumberOfBlockAssociationTables", getI(in, b + 40, 4));
			set(bas, "DataBlockSize", 7 + (in[b + 36] & 0xff));	// 64 KB blocks
			objs.put(new Long(bas.uid), bas);
			byte[] r = reply(op, 0, 0, 16);
			put(r, 24, sas.uid, 8);
			put(r, 32, bas.uid, 8);
			return r;
		}
		if (type == T_BAT)
		{
			Obj bas = find(T_BAS, getL(in, b + 12, 8));
			if (bas == null)
				return error(op, AS_NOT_FOUND);
			ArrayList bats = list(T_BAT, 0, bas.uid);
			if (bats.size() >= get(bas, "MaximumNumberOfBlockAssociationTables") && get(bas, "MaximumNumberOfBlockAssociationTables") > 0)
				return error(op, AS_BAD_REQUEST);
			Obj bat = new Obj(T_BAT, bas.sas, newUid(), bas.uid, LEN_BAT);
			set(bat, "SectionAllocationSystemUniqueID", bas.sas);
			set(bat, "BlockAssociationSystemUniqueID", bas.uid);
			set(bat, "BlockAssociationTableUniqueID", bat.uid);
			set(bat, "BATCreationTime", now());
			set(bat, "BATLastModificationTime", now());
			set(bat, "IndexOfBATInSetOfBATs", bats.size() + 1);
			set(bat, "OperationStatus", 0x11);	// create (1) complete (1)
			long cap = getL(in, b + 28, 8);
			set(bat, "TotalVolumeCapacity", cap);
			set(bat, "TotalVolumeCapacityAfterOP", cap);
			int nameLen = getI(in, b + 64, 2);
			if (nameLen > 0)
				bat.attrs.put("BATName", new String(in, b + getI(in, b + 66, 2), nameLen));
			objs.put(new Long(bat.uid), bat);
			set(bas, "ActualNumberOfBATs", bats.size() + 1);
			byte[] r = reply(op, 0, 0, 24);
			put(r, 24, bas.sas, 8);
			put(r, 32, bas.uid, 8);
			put(r, 40, bat.uid, 8);
			return r;
		}
		return error(op, AS_NOT_SUPPORTED);
	}

	byte[] delete(int op, int type, byte[] in, int off)
	{
		Obj o = byId(type, in, off);
		if (o == null)
			return error(op, AS_NOT_FOUND);
		remove(o);
		return reply(op, 0, 0, 0);
	}

	/** Removes an object with everything that belongs to it. */
	void remove(Obj o)
	{
		objs.remove(new Long(o.uid));
		for (Iterator i = new ArrayList(objs.values()).iterator(); i.hasNext();)
		{
			Obj c = (Obj) i.next();
			if ((o.type == T_SAS && c.sas == o.uid) || (o.type == T_BAS && c.type == T_BAT && c.parent == o.uid))
				objs.remove(new Long(c.uid));
		}
		if (o.type == T_BAT)
		{
			Obj bas = find(T_BAS, o.parent);
			if (bas != null)
			{
				set(bas, "ActualNumberOfBATs", list(T_BAT, 0, bas.uid).size());
				if (get(bas, "CurrentlyActiveBlockAssociationTableUniqueID") == o.uid)
					set(bas, "CurrentlyActiveBlockAssociationTableUniqueID", 0);
			}
		}
	}

	/** Makes a BAT of a BAS the active one (BAT uid 0: the newest one never activated). */
	byte[] activate(int op, byte[] in)
	{
		Obj bas = find(T_BAS, getL(in, 12 + 12, 8));
		if (bas == null)
			return error(op, AS_NOT_FOUND);
		long want = getL(in, 12 + 20, 8);
		Obj bat = null;
		for (Iterator i = list(T_BAT, 0, bas.uid).iterator(); i.hasNext();)
		{
			Obj c = (Obj) i.next();
			if (want != 0 ? c.uid == want : get(c, "BATActivationActualTime") == 0)
				bat = c;
		}
		if (bat == null)
			return error(op, AS_NOT_FOUND);
		set(bat, "BATActivationActualTime", now());
		set(bat, "ActivationSequenceNumber", get(bas, "ActualNumberOfBATs"));
		set(bas, "CurrentlyActiveBlockAssociationTableUniqueID", bat.uid);
		byte[] r = reply(op, 0, 0, 32);
		put(r, 24, bas.sas, 8);
		put(r, 32, bas.uid, 8);
		put(r, 40, bat.uid, 8);
		put(r, 48, bat.uid, 8);
		return r;
	}

	// ------------------------------------------------------------------ snapshot agent

	/**
	 * The host snapshot agent's frames (code, version, command, then the body; little-endian).
	 * It knows login, the volume list (one volume per logical drive, as host disks 1, 2, ...), their
	 * partitions and the database flush settings; other commands answer "not supported" (0xFFF4),
	 * which the client reads as an agent without that function.
	 */
	public synchronized byte[] handleSnapshotAgent(byte[] frame)
	{
		if (frame == null || frame.length < 8)
			return null;
		int cmd = getI(frame, 6, 2);
		byte[] r;
		switch (cmd)
		{
		case 0x0001:	// login
			r = agentReply(cmd, 0, 12 + "standin".length());
			put(r, 12, 1, 2);
			put(r, 14, 0, 2);
			put(r, 16, "standin".length(), 2);
			System.arraycopy("standin".getBytes(), 0, r, 20, "standin".length());
			return r;
		case 0x0002:	// volumes: count at 12, 32-byte entries (snapVol.def) from 16
		{
			ArrayList lds = controller.list("ld");
			r = agentReply(cmd, 0, 4 + 32 * lds.size());
			put(r, 12, lds.size(), 2);
			for (int i = 0; i < lds.size(); i++)
			{
				put(r, 20 + 32 * i, i + 1, 4);
				put(r, 24 + 32 * i, controller.page(0, 0).getInt("SerialNumber"), 4);
				put(r, 28 + 32 * i, ((Record) lds.get(i)).get(controller.settings.getProperty("field.ld.id")), 4);
			}
			return r;
		}
		case 0x0003:	// partitions of a volume: count at 12, 60-byte entries (snapPart.def) from 16
		{
			int disk = getI(frame, 8, 4);
			ArrayList lds = controller.list("ld");
			if (disk < 1 || disk > lds.size())
				return agentReply(cmd, ST_ERROR, 0);
			r = agentReply(cmd, 0, 4 + 60);
			put(r, 12, 1, 2);
			put(r, 28, ((Record) lds.get(disk - 1)).get(controller.settings.getProperty("field.ld.size")) << 20, 8);
			return r;
		}
		case 0x0100:	// add settings
		case 0x0101:	// remove settings
		{
			int n = getI(frame, 8, 2), len = n == 0 ? 0 : (frame.length - 10) / n;
			for (int i = 0; i < n; i++)
			{
				byte[] rec = new byte[len];
				System.arraycopy(frame, 10 + i * len, rec, 0, len);
				removeSetting(rec);
				if (cmd == 0x0100)
					dbSettings.add(rec);
			}
			return agentReply(cmd, 0, 0);
		}
		case 0x0102:	// list settings from an index
		{
			int from = getI(frame, 8, 2), len = dbSettings.isEmpty() ? 0 : ((byte[]) dbSettings.get(0)).length;
			int n = len == 0 ? 0 : Math.max(0, Math.min(dbSettings.size() - from, (1024 - 16) / len));
			r = agentReply(cmd, 0, 4 + n * len);
			put(r, 12, dbSettings.size(), 2);
			put(r, 14, n, 2);
			for (int i = 0; i < n; i++)
				System.arraycopy((byte[]) dbSettings.get(from + i), 0, r, 16 + i * len, len);
			return r;
		}
		default:
			return agentReply(cmd, 0xFFF4, 0);
		}
	}

	void removeSetting(byte[] rec)
	{
		for (Iterator i = dbSettings.iterator(); i.hasNext();)
			if (java.util.Arrays.equals((byte[]) i.next(), rec))
				i.remove();
	}

	static byte[] agentReply(int cmd, int status, int dataLen)
	{
		byte[] r = new byte[12 + dataLen];
		put(r, 0, 0xfdfa0000L, 4);
		put(r, 6, cmd, 2);
		put(r, 8, status, 2);
		return r;
	}
}
