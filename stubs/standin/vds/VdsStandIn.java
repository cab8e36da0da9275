/*
 * Stand-in for a host's VDS service (the Virtual Disk Service host program behind jalterix.vds,
 * reached through the management agent link as client type 7). It keeps in memory one hardware
 * provider with two subsystems (controllers, drives, LUNs with plexes and drive extents), the
 * host (disks, volumes, HBA ports) and an event log, and answers jalterix.vds.VdsMain's
 * requests from that state: creating or deleting a LUN carves or frees drive extents, adds or
 * removes the host disk for it and logs events (each one announced by event notification 52).
 * Start: java standin.vds.VdsStandIn [port]   (listens on 127.0.0.1 only; default 58632)
 */
package standin.vds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import standin.eonpath.FrameServer;

public class VdsStandIn extends FrameServer {
	public static final int GET_VDS_EVENT = 0x31;
	public static final int QUERY_PROVIDERS = 0x70, QUERY_SUBSYSTEMS = 0x71, QUERY_CONTROLLERS = 0x72,
			QUERY_DRIVES = 0x73, QUERY_DRIVE_EXTENTS = 0x74, QUERY_LUNS = 0x75, QUERY_LUN_PLEXES = 0x76,
			QUERY_HOSTS = 0x78, QUERY_DISKS = 0x79, QUERY_DISK_EXTENTS = 0x7A, QUERY_VOLUMES = 0x7B,
			QUERY_VOLUME_PLEXES = 0x7C, QUERY_HBA_PORTS = 0x7D, CREATE_LUN = 0x7E, DELETE_LUN = 0x7F,
			REENUMERATE = 0x80, REFRESH = 0x81, SET = 0x82;
	/** Client type of VDS logins; other clients get status 371 (no VDS here). */
	public static final int CLIENT_VDS = 7, NO_VDS = 371;
	/** Service result codes. */
	public static final int E_INVALIDARG = 0x80070057, E_OBJECT_NOT_FOUND = 0x80042405,
			E_NOT_ENOUGH_SPACE = 0x8004240F;
	public static final int LT_SIMPLE = 12, LT_SPAN = 13, LT_STRIPE = 14, LT_MIRROR = 15, LT_PARITY = 16;
	static final long MB = 1L << 20, GB = 1L << 30;

	static class Extent {
		long offset, size;
		int lun = -1, plex = -1; // drive extents: LUN ID and plex; disk extents: volume ID and plex
		int type = 1; // disk extents: 1 free, 2 data
	}

	static class Drive {
		int id, slot, flags;
		long size;
		String name;
		ArrayList extents = new ArrayList();
	}

	static class Lun {
		int id, type, flags;
		long size;
		String name;
		int plexes;
	}

	static class SubSystem {
		int id, lunTypes;
		String name, ident;
		ArrayList drives = new ArrayList();
		ArrayList luns = new ArrayList();
		int nextLun;
	}

	static class Disk {
		int id, sub, lun;
		long size;
		ArrayList extents = new ArrayList();
	}

	static class Volume {
		int id, flags;
		long size;
		String path;
	}

	static class Event {
		long index, time;
		int type, event;
		String text;
	}

	ArrayList subsystems = new ArrayList();
	ArrayList disks = new ArrayList();
	ArrayList volumes = new ArrayList();
	ArrayList events = new ArrayList();
	int nextDisk, nextVolume;

	public VdsStandIn(int port) throws IOException {
		super(port);
		log(200, 0, "VDS service started");
		int allTypes = (1 << (LT_SIMPLE - 10)) | (1 << (LT_SPAN - 10)) | (1 << (LT_STRIPE - 10))
				| (1 << (LT_MIRROR - 10)) | (1 << (LT_PARITY - 10));
		addSubSystem("Array A", "SA-0001", 8, 100 * GB, allTypes);
		addSubSystem("Array B", "SA-0002", 4, 50 * GB, allTypes & ~(1 << (LT_PARITY - 10)));
		SubSystem a = (SubSystem) subsystems.get(0);
		Lun lun = createLun(a, LT_MIRROR, 20 * GB, new int[] { 0, 1 }, "Data");
		Disk disk = findDisk(a.id, lun.id);
		Volume v = new Volume();
		v.id = nextVolume++;
		v.size = disk.size;
		v.path = "E:\\";
		volumes.add(v);
		Extent e = (Extent) disk.extents.get(0);
		e.type = 2;
		e.lun = v.id;
		e.plex = 0;
		log(11, 4, "Volume " + v.id + " arrived (" + v.path + ")");
	}

	void addSubSystem(String name, String ident, int drives, long size, int lunTypes) {
		SubSystem s = new SubSystem();
		s.id = subsystems.size();
		s.name = name;
		s.ident = ident;
		s.lunTypes = lunTypes;
		for (int i = 0; i < drives; i++) {
			Drive d = new Drive();
			d.id = i;
			d.slot = i + 1;
			d.size = size;
			d.name = "Disk " + name.charAt(name.length() - 1) + i;
			Extent e = new Extent();
			e.size = size;
			d.extents.add(e);
			s.drives.add(d);
		}
		subsystems.add(s);
		log(30, 101, "Subsystem " + name + " arrived with " + drives + " drives");
	}

	void log(int type, int event, String text) {
		Event e = new Event();
		e.index = events.size();
		e.time = System.currentTimeMillis();
		e.type = type;
		e.event = event;
		e.text = text;
		events.add(e);
		// event notification: device 0, index of the newest event + 1
		byte[] p = new byte[8];
		setInt(p, e.index + 1, 4, 4);
		notifyClients(52, p);
	}

	// ------------------------------------------------------------------ LUNs

	/** Takes size bytes from the first free extent of d that holds them; null when none does. */
	static Extent take(Drive d, long size, int lun, int plex) {
		for (int i = 0; i < d.extents.size(); i++) {
			Extent e = (Extent) d.extents.get(i);
			if (e.lun != -1 || e.size < size)
				continue;
			Extent used = new Extent();
			used.offset = e.offset;
			used.size = size;
			used.lun = lun;
			used.plex = plex;
			e.offset += size;
			e.size -= size;
			if (e.size == 0)
				d.extents.set(i, used);
			else
				d.extents.add(i, used);
			return used;
		}
		return null;
	}

	static long largestFree(Drive d) {
		long max = 0;
		for (int i = 0; i < d.extents.size(); i++) {
			Extent e = (Extent) d.extents.get(i);
			if (e.lun == -1 && e.size > max)
				max = e.size;
		}
		return max;
	}

	/** Frees every extent of the LUN on d and joins neighbouring free extents. */
	static void free(Drive d, int lun) {
		for (int i = 0; i < d.extents.size(); i++) {
			Extent e = (Extent) d.extents.get(i);
			if (e.lun == lun) {
				e.lun = -1;
				e.plex = -1;
			}
		}
		for (int i = d.extents.size() - 1; i > 0; i--) {
			Extent a = (Extent) d.extents.get(i - 1), b = (Extent) d.extents.get(i);
			if (a.lun == -1 && b.lun == -1) {
				a.size += b.size;
				d.extents.remove(i);
			}
		}
	}

	static class Refused extends Exception {
		int hr;

		Refused(int hr) {
			this.hr = hr;
		}
	}

	/** Per-drive need of a LUN of type and size over n drives; 0 for a layout that cannot be. */
	static long perDrive(int type, long size, int n) {
		switch (type) {
		case LT_SIMPLE:
			return n == 1 ? size : 0;
		case LT_MIRROR:
			return n >= 2 ? size : 0;
		case LT_STRIPE:
			return n >= 2 && size % n == 0 ? size / n : 0;
		case LT_PARITY:
			return n >= 3 && size % (n - 1) == 0 ? size / (n - 1) : 0;
		case LT_SPAN:
			return n >= 1 ? -1 : 0; // taken greedily drive by drive
		}
		return 0;
	}

	Lun createLun(SubSystem s, int type, long size, int[] driveIds, String name) {
		try {
			return makeLun(s, type, size, driveIds, name);
		} catch (Refused r) {
			throw new IllegalStateException("seed LUN refused " + Integer.toHexString(r.hr));
		}
	}

	Lun makeLun(SubSystem s, int type, long size, int[] driveIds, String name) throws Refused {
		if (type < 10 || type > 41 || (s.lunTypes & (1 << (type - 10))) == 0 || size <= 0 || size % MB != 0)
			throw new Refused(E_INVALIDARG);
		Drive[] ds = new Drive[driveIds.length];
		for (int i = 0; i < ds.length; i++) {
			if (driveIds[i] < 0 || driveIds[i] >= s.drives.size())
				throw new Refused(E_OBJECT_NOT_FOUND);
			ds[i] = (Drive) s.drives.get(driveIds[i]);
			for (int j = 0; j < i; j++)
				if (ds[j] == ds[i])
					throw new Refused(E_INVALIDARG);
		}
		long need = perDrive(type, size, ds.length);
		if (need == 0)
			throw new Refused(E_INVALIDARG);
		if (need > 0) {
			for (int i = 0; i < ds.length; i++)
				if (largestFree(ds[i]) < need)
					throw new Refused(E_NOT_ENOUGH_SPACE);
		} else {
			long total = 0;
			for (int i = 0; i < ds.length; i++)
				total += largestFree(ds[i]);
			if (total < size)
				throw new Refused(E_NOT_ENOUGH_SPACE);
		}
		Lun lun = new Lun();
		lun.id = s.nextLun++;
		lun.type = type;
		lun.size = size;
		lun.name = name.length() > 0 ? name : "LUN" + lun.id;
		lun.plexes = type == LT_MIRROR ? ds.length : 1;
		long left = size;
		for (int i = 0; i < ds.length; i++) {
			int plex = type == LT_MIRROR ? i : 0;
			if (need > 0)
				take(ds[i], need, lun.id, plex);
			else if (left > 0) {
				long part = Math.min(left, largestFree(ds[i]));
				take(ds[i], part, lun.id, plex);
				left -= part;
			}
		}
		s.luns.add(lun);
		log(33, 108, "LUN " + lun.id + " (" + lun.name + ") arrived on " + s.name);
		// the host sees the new LUN as a basic disk with one free extent
		Disk disk = new Disk();
		disk.id = nextDisk++;
		disk.sub = s.id;
		disk.lun = lun.id;
		disk.size = size;
		Extent e = new Extent();
		e.size = size;
		disk.extents.add(e);
		disks.add(disk);
		log(13, 8, "Disk " + disk.id + " arrived");
		return lun;
	}

	void deleteLun(SubSystem s, int lunId) throws Refused {
		Lun lun = findLun(s, lunId);
		if (lun == null)
			throw new Refused(E_OBJECT_NOT_FOUND);
		for (int i = 0; i < s.drives.size(); i++)
			free((Drive) s.drives.get(i), lunId);
		s.luns.remove(lun);
		Disk disk = findDisk(s.id, lunId);
		if (disk != null) {
			for (int i = 0; i < disk.extents.size(); i++) {
				Volume v = findVolume(((Extent) disk.extents.get(i)).lun);
				if (v != null) {
					volumes.remove(v);
					log(11, 5, "Volume " + v.id + " removed");
				}
			}
			disks.remove(disk);
			log(13, 9, "Disk " + disk.id + " removed");
		}
		log(33, 109, "LUN " + lunId + " (" + lun.name + ") removed from " + s.name);
	}

	static Lun findLun(SubSystem s, int id) {
		for (int i = 0; i < s.luns.size(); i++)
			if (((Lun) s.luns.get(i)).id == id)
				return (Lun) s.luns.get(i);
		return null;
	}

	Disk findDisk(int sub, int lun) {
		for (int i = 0; i < disks.size(); i++) {
			Disk d = (Disk) disks.get(i);
			if (d.sub == sub && d.lun == lun)
				return d;
		}
		return null;
	}

	Volume findVolume(int id) {
		for (int i = 0; i < volumes.size(); i++)
			if (((Volume) volumes.get(i)).id == id)
				return (Volume) volumes.get(i);
		return null;
	}

	SubSystem sub(int id) throws Refused {
		if (id < 0 || id >= subsystems.size())
			throw new Refused(E_OBJECT_NOT_FOUND);
		return (SubSystem) subsystems.get(id);
	}

	// ------------------------------------------------------------------ requests

	protected byte[] handle(int code, int deviceID, int arg, byte[] p) throws Status {
		switch (code) {
		case LOGIN:
			if (p.length < 1 || p[0] != CLIENT_VDS)
				throw new Status(NO_VDS, "no VDS service for client type " + (p.length > 0 ? p[0] : -1));
			return loginReply();
		case LOGOUT:
			return null;
		case GET_VERSION:
			return "1.0.0 (VDS stand-in)".getBytes();
		case GET_VDS_EVENT:
			return events(p.length >= 8 ? getLong(p, 0) : 0, p.length >= 12 ? getInt(p, 8, 4) : 4096);
		}
		if (code < QUERY_PROVIDERS || code > SET)
			throw new Status(NOT_SUPPORTED, "request 0x" + Integer.toHexString(code) + " not served");
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		int hr = 0;
		try {
			byte[] data = vds(code, arg, p);
			o.write(data, 0, data.length);
		} catch (Refused r) {
			hr = r.hr;
		}
		byte[] d = o.toByteArray();
		byte[] r = new byte[4 + d.length];
		setInt(r, hr, 0, 4);
		System.arraycopy(d, 0, r, 4, d.length);
		return r;
	}

	byte[] events(long start, int maxBytes) {
		ArrayList recs = new ArrayList();
		int bytes = 0;
		for (long i = Math.max(0, start); i < events.size(); i++) {
			Event e = (Event) events.get((int) i);
			byte[] t = e.text.getBytes();
			byte[] r = new byte[24 + t.length];
			setInt(r, e.index, 0, 8);
			setInt(r, e.time, 8, 8);
			setInt(r, e.type, 16, 4);
			setInt(r, e.event, 20, 4);
			System.arraycopy(t, 0, r, 24, t.length);
			if (bytes + r.length + 2 > maxBytes && recs.size() > 0)
				break;
			bytes += r.length + 2;
			recs.add(r);
		}
		byte[] list = records(recs);
		byte[] r = new byte[8 + list.length];
		setInt(r, start, 0, 8);
		System.arraycopy(list, 0, r, 8, list.length);
		return r;
	}

	byte[] vds(int code, int arg, byte[] p) throws Refused {
		ArrayList recs = new ArrayList();
		byte[] r;
		switch (code) {
		case QUERY_PROVIDERS:
			r = new byte[92];
			setInt(r, 2, 4, 4);
			setText(r, "{5A3C-STANDIN-0001}", 12, 32);
			setText(r, "Stand-in Hardware Provider", 44, 32);
			setText(r, "1.0", 76, 16);
			recs.add(r);
			break;
		case QUERY_SUBSYSTEMS:
			for (int i = 0; i < subsystems.size(); i++) {
				SubSystem s = (SubSystem) subsystems.get(i);
				r = new byte[104];
				setInt(r, s.id, 0, 4);
				setInt(r, 1, 8, 4); // online
				setInt(r, 1, 12, 4); // healthy
				setInt(r, 1, 20, 4);
				setInt(r, i, 24, 4);
				setInt(r, 2, 28, 4);
				setInt(r, 3, 32, 4);
				setInt(r, s.lunTypes, 36, 4);
				setText(r, s.name, 40, 32);
				setText(r, s.ident, 72, 32);
				recs.add(r);
			}
			break;
		case QUERY_CONTROLLERS:
			sub(arg);
			for (int i = 0; i < 2; i++) {
				r = new byte[80];
				setInt(r, i, 0, 4);
				setInt(r, 1, 4, 4);
				setInt(r, 1, 8, 4);
				setInt(r, 4, 12, 4);
				setText(r, "Controller " + (char) ('A' + i), 16, 32);
				setText(r, sub(arg).ident + "-C" + i, 48, 32);
				recs.add(r);
			}
			break;
		case QUERY_DRIVES:
			for (int i = 0; i < sub(arg).drives.size(); i++) {
				Drive d = (Drive) sub(arg).drives.get(i);
				r = new byte[96];
				setInt(r, d.id, 0, 4);
				setInt(r, 1, 4, 4);
				setInt(r, 1, 8, 4);
				setInt(r, d.flags, 12, 4);
				setInt(r, 0, 16, 4);
				setInt(r, d.slot, 20, 4);
				setInt(r, d.size, 24, 8);
				setText(r, d.name, 32, 32);
				setText(r, sub(arg).ident + "-D" + d.id, 64, 32);
				recs.add(r);
			}
			break;
		case QUERY_DRIVE_EXTENTS:
			for (int i = 0; i < sub(arg).drives.size(); i++) {
				Drive d = (Drive) sub(arg).drives.get(i);
				for (int j = 0; j < d.extents.size(); j++) {
					Extent e = (Extent) d.extents.get(j);
					r = new byte[32];
					setInt(r, d.id, 0, 4);
					setInt(r, e.lun, 4, 4);
					setInt(r, e.plex, 8, 4);
					setInt(r, e.offset, 16, 8);
					setInt(r, e.size, 24, 8);
					recs.add(r);
				}
			}
			break;
		case QUERY_LUNS:
			for (int i = 0; i < sub(arg).luns.size(); i++) {
				Lun l = (Lun) sub(arg).luns.get(i);
				r = new byte[100];
				setInt(r, l.id, 0, 4);
				setInt(r, l.type, 4, 4);
				setInt(r, 1, 8, 4);
				setInt(r, 1, 12, 4);
				setInt(r, l.flags, 16, 4);
				setInt(r, 1, 20, 4);
				setInt(r, l.size, 24, 8);
				setText(r, l.name, 36, 32);
				setText(r, sub(arg).ident + "-L" + l.id, 68, 32);
				recs.add(r);
			}
			break;
		case QUERY_LUN_PLEXES:
			for (int i = 0; i < sub(arg).luns.size(); i++) {
				Lun l = (Lun) sub(arg).luns.get(i);
				for (int j = 0; j < l.plexes; j++) {
					r = new byte[40];
					setInt(r, l.id, 0, 4);
					setInt(r, j, 4, 4);
					setInt(r, l.type == LT_MIRROR ? LT_SIMPLE : l.type, 8, 4);
					setInt(r, 1, 12, 4);
					setInt(r, 1, 16, 4);
					setInt(r, 1, 24, 4);
					setInt(r, 3, 28, 4);
					setInt(r, l.size, 32, 8);
					recs.add(r);
				}
			}
			break;
		case QUERY_HOSTS:
			r = new byte[68];
			setText(r, "standin-host", 4, 32);
			setText(r, "Windows Server 2003", 36, 32);
			recs.add(r);
			break;
		case QUERY_DISKS:
			for (int i = 0; i < disks.size(); i++) {
				Disk d = (Disk) disks.get(i);
				r = new byte[64];
				setInt(r, d.id, 0, 4);
				setInt(r, 1, 4, 4);
				setInt(r, d.size, 16, 8);
				setInt(r, d.sub, 24, 4);
				setInt(r, d.lun, 28, 4);
				setText(r, "PhysicalDrive" + (d.id + 1), 32, 32);
				recs.add(r);
			}
			break;
		case QUERY_DISK_EXTENTS:
			for (int i = 0; i < disks.size(); i++) {
				Disk d = (Disk) disks.get(i);
				for (int j = 0; j < d.extents.size(); j++) {
					Extent e = (Extent) d.extents.get(j);
					r = new byte[32];
					setInt(r, d.id, 0, 4);
					setInt(r, e.type, 4, 4);
					setInt(r, e.lun, 8, 4);
					setInt(r, e.plex, 12, 4);
					setInt(r, e.offset, 16, 8);
					setInt(r, e.size, 24, 8);
					recs.add(r);
				}
			}
			break;
		case QUERY_VOLUMES:
			for (int i = 0; i < volumes.size(); i++) {
				Volume v = (Volume) volumes.get(i);
				r = new byte[96];
				setInt(r, v.id, 0, 4);
				setInt(r, 10, 4, 4); // simple
				setInt(r, 1, 8, 4);
				setInt(r, 1, 12, 4);
				setInt(r, v.flags, 16, 4);
				setInt(r, 1, 20, 4);
				setInt(r, v.size, 24, 8);
				setText(r, v.path, 32, 32);
				setText(r, "Volume" + v.id, 64, 32);
				recs.add(r);
			}
			break;
		case QUERY_VOLUME_PLEXES:
			for (int i = 0; i < volumes.size(); i++) {
				Volume v = (Volume) volumes.get(i);
				r = new byte[28];
				setInt(r, v.id, 0, 4);
				setInt(r, 10, 8, 4);
				setInt(r, 1, 12, 4);
				setInt(r, 1, 16, 4);
				setInt(r, v.size, 20, 8);
				recs.add(r);
			}
			break;
		case QUERY_HBA_PORTS:
			for (int i = 0; i < 2; i++) {
				r = new byte[32];
				setInt(r, i, 0, 4);
				setInt(r, 3, 4, 4); // fabric
				setInt(r, 1, 8, 4);
				setInt(r, 4, 12, 4);
				setInt(r, 0x210000E08B000010L + i, 16, 8);
				setInt(r, 0x200000E08B000010L, 24, 8);
				recs.add(r);
			}
			break;
		case CREATE_LUN: {
			if (p.length < 16)
				throw new Refused(E_INVALIDARG);
			int n = getInt(p, 12, 4);
			if (n < 1 || n > 64 || p.length < 16 + 4 * n + 32)
				throw new Refused(E_INVALIDARG);
			int[] ids = new int[n];
			for (int i = 0; i < n; i++)
				ids[i] = getInt(p, 16 + 4 * i, 4);
			String name = new String(p, 16 + 4 * n, 32).trim();
			Lun lun = makeLun(sub(arg), getInt(p, 0, 4), getLong(p, 4), ids, name);
			r = new byte[4];
			setInt(r, lun.id, 0, 4);
			return r;
		}
		case DELETE_LUN:
			if (p.length < 4)
				throw new Refused(E_INVALIDARG);
			deleteLun(sub(arg), getInt(p, 0, 4));
			return new byte[0];
		case REENUMERATE:
		case REFRESH:
			return new byte[0];
		case SET:
			set(p);
			return new byte[0];
		default:
			throw new Refused(E_INVALIDARG);
		}
		return records(recs);
	}

	/** SET: u32 kind (1 LUN, 2 drive, 3 volume), owner, object, op (1 set flags, 2 clear flags, 3 add path, 4 delete path), value, 32-byte text. */
	void set(byte[] p) throws Refused {
		if (p.length < 52)
			throw new Refused(E_INVALIDARG);
		int kind = getInt(p, 0, 4), owner = getInt(p, 4, 4), obj = getInt(p, 8, 4), op = getInt(p, 12, 4);
		int value = getInt(p, 16, 4);
		String text = new String(p, 20, 32).trim();
		if (kind == 1) {
			Lun l = findLun(sub(owner), obj);
			if (l == null || op > 2)
				throw new Refused(l == null ? E_OBJECT_NOT_FOUND : E_INVALIDARG);
			l.flags = op == 1 ? l.flags | value : l.flags & ~value;
			log(33, 110, "LUN " + l.id + " flags now 0x" + Integer.toHexString(l.flags));
		} else if (kind == 2) {
			SubSystem s = sub(owner);
			if (obj < 0 || obj >= s.drives.size() || op > 2)
				throw new Refused(obj < 0 || obj >= s.drives.size() ? E_OBJECT_NOT_FOUND : E_INVALIDARG);
			Drive d = (Drive) s.drives.get(obj);
			d.flags = op == 1 ? d.flags | value : d.flags & ~value;
			log(32, 107, d.name + " flags now 0x" + Integer.toHexString(d.flags));
		} else if (kind == 3) {
			Volume v = findVolume(obj);
			if (v == null)
				throw new Refused(E_OBJECT_NOT_FOUND);
			if (op == 1 || op == 2)
				v.flags = op == 1 ? v.flags | value : v.flags & ~value;
			else if (op == 3 && text.length() > 0)
				v.path = text;
			else if (op == 4 && text.equals(v.path))
				v.path = "";
			else
				throw new Refused(E_INVALIDARG);
			log(11, 6, "Volume " + v.id + " changed");
		} else
			throw new Refused(E_INVALIDARG);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 58632;
		VdsStandIn s = new VdsStandIn(port);
		System.out.println("VDS stand-in on 127.0.0.1:" + s.getPort());
		s.run();
	}
}
