/*
 * Part of the controller stand-in (see ControllerStandIn): what each EI command of
 * jalterix.message.CreateEICmd does to the kept controller, and its reply in the layout Device
 * reads (8-byte header, then the body). The fields that identify an object are named in the
 * settings ("field.<kind>.<role> = <.def field>").
 */
package standin.controller;

import jalterix.message.CreateEICmd;

import java.util.ArrayList;

public class EICommands
{
	Controller c;

	public EICommands(Controller c)
	{
		this.c = c;
	}

	/** The .def field of an object kind that plays the given role (e.g. ld/id). */
	String f(String kind, String role)
	{
		return c.settings.getProperty("field." + kind + "." + role, role);
	}

	static Controller.EIFail invalid(String msg)
	{
		return new Controller.EIFail(Controller.EI_INVALID, 3, msg);
	}

	static Controller.EIFail unsupported(String msg)
	{
		return new Controller.EIFail(Controller.EI_NOT_SUPPORTED, 0, msg);
	}

	public byte[] run(Controller.EI e) throws Controller.EIFail
	{
		switch (e.opcode)
		{
		case CreateEICmd.OP_GET_CONFIG_PAGE:
			return getPage(e);
		case CreateEICmd.OP_SET_CONFIG_PAGE:
			return setPage(e);
		case CreateEICmd.OP_GET_DATE_TIME:
		{
			byte[] r = e.reply(0, 0, 20);
			ControllerStandIn.put(r, c.bootTime + c.clockOffset, 8, 4);
			ControllerStandIn.put(r, Controller.now() + c.clockOffset, 16, 4);
			r[20] = (byte) c.timeZone;
			return r;
		}
		case CreateEICmd.OP_SET_DATE_TIME:
			if (e.data.length < 4)
				throw invalid("no time");
			c.clockOffset = (ControllerStandIn.u(e.data, 0, 4) & 0xffffffffL) - Controller.now();
			if (e.data.length > 4)
				c.timeZone = e.data[4];
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_GET_CHANNEL:
			return e.ok(channel(e.sub, e.index).data);
		case CreateEICmd.OP_GET_PERIPHERAL:
			if (c.list("peripheral").isEmpty())
				throw unsupported("no peripheral status");
			return e.ok(((Record) c.list("peripheral").get(0)).data);
		case CreateEICmd.OP_GET_DRIVE_LIST:
			return driveList(e);
		case CreateEICmd.OP_GET_DRIVE:
			return e.ok(disk(e.channel, e.id, e.lun).data);
		case CreateEICmd.OP_GET_LD_LIST:
			// -1 lists the deleted logical drives (for undelete)
			return e.index == -1 ? idList(e, "ldDeleted", 0) : idList(e, "ld", e.index);
		case CreateEICmd.OP_GET_LD:
			return e.ok(find("ld", "id", e.index).data);
		case CreateEICmd.OP_CREATE_LD:
			return createLD(e);
		case CreateEICmd.OP_DELETE_LD:
			return deleteLD(e);
		case CreateEICmd.OP_GET_LV_LIST:
			return idList(e, "lv", 0);
		case CreateEICmd.OP_GET_LV:
			return e.ok(find("lv", "id", e.index).data);
		case CreateEICmd.OP_GET_LUN_MAP:
			return getMaps(e);
		case CreateEICmd.OP_SET_LUN_MAP:
			return setMap(e);
		case CreateEICmd.OP_DELETE_LUN_MAP:
			c.maps.remove(mapKey(e.channel, e.id, e.lun));
			c.dataUpdate(4, e.channel | (e.id << 8) | (e.lun << 16), 3, 0, 9);
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_ADD_WWN:
		{
			if (e.index < 1 || e.data.length < 12 * e.index)
				throw invalid("no WWN descriptors");
			byte[] entry = new byte[12 * e.index];
			System.arraycopy(e.data, 0, entry, 0, entry.length);
			entries(WWN_KEY).add(entry);
			return e.reply(0, 0, 0);
		}
		case CreateEICmd.OP_DELETE_WWN:
		{
			ArrayList l = entries(WWN_KEY);
			if (e.index < 0 || e.index >= l.size())
				throw invalid("no WWN entry " + e.index);
			l.remove(e.index);
			return e.reply(0, 0, 0);
		}
		case CreateEICmd.OP_MISC:
			return misc(e);
		default:
			throw unsupported("EI opcode 0x" + Integer.toHexString(e.opcode));
		}
	}

	byte[] getPage(Controller.EI e) throws Controller.EIFail
	{
		if (e.page == 1 && e.subpage == 2)
		{
			byte[] r = (byte[]) c.callDataService("handle", e.data);
			if (r == null)
				throw unsupported("data services");
			return r;
		}
		Record p = c.page(e.page, e.subpage);
		if (p == null && e.page == 1 && e.subpage == 1)
			p = new Record(null, 512); // general target: no enclosure units, no capabilities
		if (p == null)
			throw unsupported("no page " + e.page + "/" + e.subpage);
		byte[] r = e.reply(0, 0, 4 + p.data.length);
		r[8] = (byte) e.page;
		r[9] = (byte) e.subpage;
		ControllerStandIn.put(r, p.data.length, 10, 2);
		System.arraycopy(p.data, 0, r, 12, p.data.length);
		return r;
	}

	/**
	 * SetPageData's block: u16 specific block length, u16 field count, the specific block, then
	 * per field u32 parameter index, u32 mask, u32 value length and the value. Parameter index N is
	 * the page's .def field "Index<N>".
	 */
	byte[] setPage(Controller.EI e) throws Controller.EIFail
	{
		Record p = c.page(e.page, e.subpage);
		if (p == null)
			throw unsupported("no page " + e.page + "/" + e.subpage);
		byte[] d = e.data;
		int spec = ControllerStandIn.u(d, 0, 2);
		int n = ControllerStandIn.u(d, 2, 2);
		int o = 4 + spec;
		Record next = p.copy();
		for (int i = 0; i < n; i++)
		{
			if (o + 12 > d.length)
				throw invalid("short field block");
			int len = ControllerStandIn.u(d, o + 8, 4);
			byte[] v = new byte[Math.max(0, Math.min(len, d.length - o - 12))];
			System.arraycopy(d, o + 12, v, 0, v.length);
			apply(next, ControllerStandIn.u(d, o, 4), ControllerStandIn.u(d, o + 4, 4) & 0xffffffffL, v);
			o += 12 + len;
		}
		p.data = next.data;
		c.pageChanged(e.page, e.subpage);
		byte[] r = e.reply(0, 0, 4 + spec);
		System.arraycopy(d, 4, r, 12, Math.min(spec, d.length - 4));
		return r;
	}

	/** Field blocks of the object setters: u32 index, u32 mask, u32 value; mask 0: u32 length, bytes. */
	void setFields(Record r, byte[] d) throws Controller.EIFail
	{
		Record next = r.copy();
		int o = 0;
		while (o + 12 <= d.length)
		{
			int index = ControllerStandIn.u(d, o, 4);
			long mask = ControllerStandIn.u(d, o + 4, 4) & 0xffffffffL;
			if (mask == 0)
			{
				int len = ControllerStandIn.u(d, o + 8, 4);
				byte[] v = new byte[Math.max(0, Math.min(len, d.length - o - 12))];
				System.arraycopy(d, o + 12, v, 0, v.length);
				apply(next, index, 0, v);
				o += 12 + len;
			}
			else
			{
				apply(next, index, mask, new byte[] { d[o + 8], d[o + 9], d[o + 10], d[o + 11] });
				o += 12;
			}
		}
		r.data = next.data;
	}

	/** Sets parameter index of a record: the masked bits, or (mask 0) the whole field. */
	static void apply(Record r, int index, long mask, byte[] v) throws Controller.EIFail
	{
		String field = "Index" + index;
		if (!r.has(field))
			throw invalid("no parameter " + index + " in " + r.def);
		if (mask != 0)
		{
			long val = ControllerStandIn.getLong(v, 0);
			r.set(field, (r.get(field) & ~mask) | (val & mask));
		}
		else
			r.setBytes(field, v);
	}

	static final String WWN_KEY = "255/0/255";

	static String mapKey(int chl, int id, int lun)
	{
		return chl + "/" + id + "/" + lun;
	}

	/** The map entries of a host LUN (each entry: its descriptor blocks, flag bit 3 = more follow). */
	ArrayList entries(String key)
	{
		ArrayList l = (ArrayList) c.maps.get(key);
		if (l == null)
		{
			l = new ArrayList();
			c.maps.put(key, l);
		}
		return l;
	}

	/**
	 * Host LUN maps (or, for channel 255 LUN 255, the WWN names). Data: u32 start entry, u32
	 * block count. Count 0 answers the total number of blocks at 10; else the entries from start
	 * that fit, their number at 10, and their blocks (20 bytes; WWN names 12) from 12.
	 */
	byte[] getMaps(Controller.EI e)
	{
		int blockLen = e.lun == 255 ? 12 : 20;
		int start = ControllerStandIn.u(e.data, 0, 4);
		int count = ControllerStandIn.u(e.data, 4, 4);
		ArrayList l;
		if ((e.flags & CreateEICmd.FLAG_ALL) != 0 && e.lun != 255)
		{
			l = new ArrayList();
			for (java.util.Iterator i = c.maps.keySet().iterator(); i.hasNext();)
			{
				String k = (String) i.next();
				if (!k.equals(WWN_KEY))
					l.addAll((ArrayList) c.maps.get(k));
			}
		}
		else
			l = entries(e.lun == 255 ? WWN_KEY : mapKey(e.channel, e.id, e.lun));
		int total = 0;
		for (int i = 0; i < l.size(); i++)
			total += ((byte[]) l.get(i)).length / blockLen;
		if (count == 0)
		{
			byte[] r = e.reply(0, 0, 4);
			ControllerStandIn.put(r, total * blockLen, 8, 2);
			ControllerStandIn.put(r, total, 10, 2);
			return r;
		}
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		int n = 0;
		for (int i = start; i < l.size(); i++)
		{
			byte[] entry = (byte[]) l.get(i);
			if (b.size() + entry.length > count * blockLen)
				break;
			b.write(entry, 0, entry.length);
			n++;
		}
		byte[] body = b.toByteArray();
		byte[] r = e.reply(0, 0, 4 + body.length);
		ControllerStandIn.put(r, total * blockLen, 8, 2);
		ControllerStandIn.put(r, n, 10, 2);
		System.arraycopy(body, 0, r, 12, body.length);
		return r;
	}

	/**
	 * Maps a host LUN. Data: u32 start entry (65535 appends), u32 descriptor count, then the
	 * descriptors (20 bytes: id of the logical drive/volume at 4, partition at 8); the short form
	 * is u32 id, u8 partition. Without descriptors the entry at start is removed.
	 */
	byte[] setMap(Controller.EI e) throws Controller.EIFail
	{
		int start = ControllerStandIn.u(e.data, 0, 4);
		int count = ControllerStandIn.u(e.data, 4, 4);
		ArrayList l = entries(mapKey(e.channel, e.id, e.lun));
		byte[] entry;
		if (e.data.length <= 8)
		{
			if (start < l.size())
				l.remove(start);
			return e.reply(0, 0, 0);
		}
		if (e.data.length == 16)
		{
			entry = new byte[20];
			entry[2] = (byte) e.lun;
			System.arraycopy(e.data, 8, entry, 4, 5);
		}
		else
		{
			if (e.data.length < 8 + 20 * count || count < 1)
				throw invalid("short map descriptors");
			entry = new byte[20 * count];
			System.arraycopy(e.data, 8, entry, 0, entry.length);
		}
		long target = ControllerStandIn.u(entry, 4, 4) & 0xffffffffL;
		if (!exists("ld", target) && !exists("lv", target))
			throw invalid("no logical drive or volume " + Long.toHexString(target));
		if (start == 65535 || start >= l.size())
			l.add(entry);
		else
			l.set(start, entry);
		c.dataUpdate(4, e.channel | (e.id << 8) | (e.lun << 16), 3, 0, 9);
		return e.reply(0, 0, 0);
	}

	/** The object of a kind whose role field holds value. */
	Record find(String kind, String role, long value) throws Controller.EIFail
	{
		ArrayList l = c.list(kind);
		for (int i = 0; i < l.size(); i++)
		{
			Record r = (Record) l.get(i);
			if (r.get(f(kind, role)) == (value & 0xffffffffL))
				return r;
		}
		throw invalid("no " + kind + " " + Long.toHexString(value));
	}

	/** Channel i of a type: 0 any (by physical number), 1 the i-th drive channel, 2 the i-th host channel. */
	Record channel(int type, int i) throws Controller.EIFail
	{
		ArrayList l = c.list("channel");
		if (type == 0)
			return find("channel", "physical", i);
		String role = type == 1 ? "drive" : "host";
		int n = 0;
		for (int k = 0; k < l.size(); k++)
		{
			Record r = (Record) l.get(k);
			if (role.equals(r.meta.get("role")) && n++ == i)
				return r;
		}
		throw invalid("no " + role + " channel " + i);
	}

	Record disk(int chl, int id, int lun) throws Controller.EIFail
	{
		ArrayList l = c.list("disk");
		for (int i = 0; i < l.size(); i++)
		{
			Record r = (Record) l.get(i);
			if (r.getInt(f("disk", "channel")) == chl && r.getInt(f("disk", "id")) == id
					&& r.getInt(f("disk", "lun")) == lun)
				return r;
		}
		throw invalid("no disk " + chl + "/" + id + "/" + lun);
	}

	/** u16 count at 8, then channel, id, LUN and a flag byte per disk from 12. */
	byte[] driveList(Controller.EI e)
	{
		ArrayList l = c.list("disk");
		ArrayList hit = new ArrayList();
		for (int i = 0; i < l.size(); i++)
		{
			Record r = (Record) l.get(i);
			if ((e.channel == 0xff || r.getInt(f("disk", "channel")) == e.channel)
					&& (e.index <= 0 || r.get(f("disk", "ld")) == e.index))
				hit.add(r);
		}
		byte[] out = e.reply(0, 0, 4 + 4 * hit.size());
		ControllerStandIn.put(out, hit.size(), 8, 2);
		for (int i = 0; i < hit.size(); i++)
		{
			Record r = (Record) hit.get(i);
			out[12 + 4 * i] = (byte) r.getInt(f("disk", "channel"));
			out[13 + 4 * i] = (byte) r.getInt(f("disk", "id"));
			out[14 + 4 * i] = (byte) r.getInt(f("disk", "lun"));
		}
		return out;
	}

	/** u8 count at 8, then the 4-byte ids from 12 (logical drives of one volume when lv != 0). */
	byte[] idList(Controller.EI e, String kind, long lv)
	{
		ArrayList l = c.list(kind);
		ArrayList ids = new ArrayList();
		for (int i = 0; i < l.size(); i++)
		{
			Record r = (Record) l.get(i);
			if (lv > 0 && r.get(f(kind, "lv")) != lv)
				continue;
			ids.add(new Long(r.get(f(kind, "id"))));
		}
		byte[] out = e.reply(0, 0, 4 + 4 * ids.size());
		out[8] = (byte) ids.size();
		for (int i = 0; i < ids.size(); i++)
			ControllerStandIn.put(out, ((Long) ids.get(i)).longValue(), 12 + 4 * i, 4);
		return out;
	}

	/**
	 * Create-logical-drive block (Device.createAndGetLogicalDrive347): stripe 8, data drives 10,
	 * RAID level 12, sectors per member disk 16 (8 bytes; 0 all), flags 24-31, index 32, spares 36, member count
	 * 56, member addresses (channel, id, LUN, 0) from 60. The new drive's id answers at 8.
	 */
	byte[] createLD(Controller.EI e) throws Controller.EIFail
	{
		byte[] d = e.data;
		if (d.length < 60)
			throw invalid("short create block");
		int members = ControllerStandIn.u(d, 56, 2);
		if (members < 1 || d.length < 60 + 4 * members)
			throw invalid("no member disks");
		long perDisk = ControllerStandIn.getLong(d, 16); // sectors taken from each member
		ArrayList disks = new ArrayList();
		long diskSectors = Long.MAX_VALUE;
		for (int i = 0; i < members; i++)
		{
			Record r = disk(d[60 + 4 * i] & 0xff, d[61 + 4 * i] & 0xff, d[62 + 4 * i] & 0xff);
			if (r.get(f("disk", "ld")) != 0)
				throw new Controller.EIFail(Controller.EI_INVALID, 3, "disk already used");
			disks.add(r);
			diskSectors = Math.min(diskSectors, r.get(f("disk", "sectors")));
		}
		int level = d[12] & 0xff;
		int data = Math.max(1, ControllerStandIn.u(d, 10, 2));
		if (perDisk == 0 || perDisk > diskSectors)
			perDisk = diskSectors;
		long sectors = perDisk * data;
		String decl = c.settings.getProperty("template.ld", "ld347.def 256").trim();
		String[] v = decl.split("\\s+");
		Record ld = new Record(v[0], Integer.decode(v[1]).intValue());
		long id;
		do
		{
			id = (System.nanoTime() ^ (System.currentTimeMillis() << 20)) & 0x7fffffffL;
		}
		while (id == 0 || exists("ld", id));
		ld.set(f("ld", "id"), id);
		set(ld, f("ld", "raidLevel"), level);
		set(ld, f("ld", "stripe"), d[8] & 0xff);
		set(ld, f("ld", "sectors"), sectors);
		set(ld, f("ld", "memberCount"), members);
		set(ld, f("ld", "index"), ControllerStandIn.u(d, 32, 2));
		set(ld, f("ld", "status"), Long.decode(c.settings.getProperty("template.ld.status", "0")).longValue());
		for (int i = 0; i < disks.size(); i++)
			((Record) disks.get(i)).set(f("disk", "ld"), id);
		c.list("ld").add(ld);
		c.logEvent("ldCreated", new String[] { "LDId" }, new long[] { id });
		c.ldChanged(id, 1);
		byte[] r = e.reply(0, 0, 4);
		ControllerStandIn.put(r, id, 8, 4);
		return r;
	}

	byte[] deleteLD(Controller.EI e) throws Controller.EIFail
	{
		Record ld = find("ld", "id", e.index);
		ArrayList lvs = c.list("lv");
		for (int i = 0; i < lvs.size(); i++)
			if (((Record) lvs.get(i)).has(f("lv", "member")) && ((Record) lvs.get(i)).get(f("lv", "member")) == (e.index & 0xffffffffL))
				throw new Controller.EIFail(Controller.EI_INVALID, 3, "logical drive is in a volume");
		c.list("ld").remove(ld);
		c.list("ldDeleted").add(ld);
		ArrayList disks = c.list("disk");
		for (int i = 0; i < disks.size(); i++)
		{
			Record r = (Record) disks.get(i);
			if (r.get(f("disk", "ld")) == (e.index & 0xffffffffL))
				r.set(f("disk", "ld"), 0);
		}
		c.logEvent("ldDeleted", new String[] { "LDId" }, new long[] { e.index & 0xffffffffL });
		c.ldChanged(e.index & 0xffffffffL, 1);
		return e.reply(0, 0, 0);
	}

	boolean exists(String kind, long id)
	{
		try
		{
			find(kind, "id", id);
			return true;
		}
		catch (Controller.EIFail x)
		{
			return false;
		}
	}

	static void set(Record r, String field, long v)
	{
		if (r.has(field))
			r.set(field, v);
	}

	/**
	 * Miscellaneous functions. The password check compares the one set on the controller;
	 * licence queries answer that the controller holds no key.
	 */
	byte[] misc(Controller.EI e) throws Controller.EIFail
	{
		switch (e.sub)
		{
		case CreateEICmd.MISC_MUTE_BEEPER:
		case CreateEICmd.MISC_FLUSH_CACHE:
			return e.reply(0, 0, 0);
		case CreateEICmd.MISC_PASSWORD:
		{
			String pw = ControllerStandIn.str(e.data, 0, e.data.length);
			if (c.password.length() > 0 && !c.password.equals(pw))
				throw new Controller.EIFail(Controller.EI_INVALID, 1, "wrong password");
			return e.reply(0, 0, 8);
		}
		case CreateEICmd.MISC_LICENSE_INFO:
		case CreateEICmd.MISC_LICENSE_RECORD:
		case CreateEICmd.MISC_LICENSE_DOWNLOAD:
		case CreateEICmd.MISC_LICENSE_ACTIVATE:
		case CreateEICmd.MISC_TRIAL_ACTIVATE:
		case CreateEICmd.MISC_TRIAL_REMOVE:
			throw unsupported("no licence key");
		default:
			throw unsupported("misc function " + e.sub);
		}
	}
}
