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
		if (kind.equals("ldDeleted"))
			kind = "ld";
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
			// field blocks (u32 index, u32 mask, u32 value): 4 the time, 5 the zone; the clients send
			// the controller's wall clock counted as if it were GMT, and read back GMT
			if (e.data.length < 12)
				throw invalid("no time");
			for (int o = 0; o + 12 <= e.data.length; o += 12)
			{
				int index = ControllerStandIn.u(e.data, o, 4), v = ControllerStandIn.u(e.data, o + 8, 4);
				if (index == 4)
					c.clockOffset = (v & 0xffffffffL) - c.timeZone * 900L - Controller.now();
				else if (index == 5 && v >= -48 && v <= 56)
					c.timeZone = v;
				else
					throw invalid("date/time parameter " + index);
			}
			c.logEvent("timeChanged", 0);
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_GET_CHANNEL:
		{
			byte[] r = e.ok(channel(e.sub, e.index).data);
			if (e.selector == 2) // the partner's copy: no address block (AL 0); these entries hold its addresses
				r[8 + 48] = r[8 + 49] = 0;
			return r;
		}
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
			// a volume id (bit 31) answers with the volume's record (lv349.def), a deleted drive's id
			// with its record
			if (exists("ldDeleted", e.index))
				return e.ok(find("ldDeleted", "id", e.index).data);
			return e.ok(ldOrLv(e.index).data);
		case CreateEICmd.OP_CREATE_LD:
			return createLD(e);
		case CreateEICmd.OP_DELETE_LD:
			// 3.49: a volume id deletes the volume
			return exists("lv", e.index) ? deleteLV(e) : deleteLD(e);
		case CreateEICmd.OP_GET_LV_LIST:
			return idList(e, "lv", 0);
		case CreateEICmd.OP_GET_LV:
			return e.ok(find("lv", "id", e.index).data);
		case CreateEICmd.OP_CREATE_LV:
			return createLV(e);
		case CreateEICmd.OP_DELETE_LV:
			return deleteLV(e);
		case CreateEICmd.OP_GET_LUN_MAP:
			return getMaps(e);
		case CreateEICmd.OP_SET_LUN_MAP:
			return setMap(e);
		case CreateEICmd.OP_DELETE_LUN_MAP:
			c.maps.remove(mapKey(e.channel, e.id, e.lun));
			c.plainMaps.remove(mapKey(e.channel, e.id, e.lun));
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
			if (e.sub == CreateEICmd.MISC_RESET && ControllerStandIn.u(e.data, 0, 4) >= 5)
				return failOver(e);
			return misc(e);
		case CreateEICmd.OP_SET_LD:
			if (exists("ldDeleted", e.index))
				return undelete(e);
			setFields(ldOrLv(e.index), e.data);
			c.ldChanged(e.index & 0xffffffffL, exists("ld", e.index) ? 1 : 2);
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_SET_LV:
			setFields(find("lv", "id", e.index), e.data);
			c.ldChanged(e.index & 0xffffffffL, 2);
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_LD_SHUTDOWN:
			c.endOperation(e.index & 0xffffffffL);
			setRole(ldOrLv(e.index), exists("ld", e.index) ? "ld" : "lv", "status", value("ld.shutdown"));
			c.ldChanged(e.index & 0xffffffffL, exists("ld", e.index) ? 1 : 2);
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_LD_ABORT:
			ldOrLv(e.index);
			c.endOperation(e.index & 0xffffffffL);
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_LD_EXPAND:
			return expand(e);
		case CreateEICmd.OP_LD_ADD_DISKS:
			return addDisks(e);
		case CreateEICmd.OP_LD_MIGRATE:
		{
			Record r = ldOrLv(e.index);
			setRole(r, "ld", "stripe", ControllerStandIn.u(e.data, 0, 4));
			setRole(r, "ld", "raidLevel", ControllerStandIn.u(e.data, 4, 4));
			if (e.sub == 0)
				migrateMembers(r, e);
			return start(e, "migrate");
		}
		case CreateEICmd.OP_LD_REBUILD:
			ldOrLv(e.index);
			return start(e, "rebuild");
		case CreateEICmd.OP_LD_PARITY:
			ldOrLv(e.index);
			if (e.sub == 1)
			{
				c.endOperation(e.index & 0xffffffffL);
				return e.reply(0, 0, 0);
			}
			return start(e, "parity");
		case CreateEICmd.OP_LD_PROGRESS:
			return progress(e, e.index & 0xffffffffL);
		case CreateEICmd.OP_GET_STRIPE_LIST:
			return e.ok(byMeta("stripe", "level", String.valueOf(e.index)).data);
		case CreateEICmd.OP_GET_VALID_VALUES:
		{
			// u32 length at 8, then the specific block sent (if any) and the list from 16 + its length
			byte[] v = byMeta("valid", "key", e.page + "/" + e.subpage + "/" + e.index).data;
			byte[] r = e.reply(0, 0, 8 + e.data.length + v.length);
			ControllerStandIn.put(r, e.data.length + v.length, 8, 4);
			System.arraycopy(e.data, 0, r, 16, e.data.length);
			System.arraycopy(v, 0, r, 16 + e.data.length, v.length);
			return r;
		}
		case CreateEICmd.OP_SET_DRIVE:
			setFields(disk(e.channel, e.id, e.lun), e.data);
			c.dataUpdate(5, e.channel | (e.id << 8), 2, 0, 9);
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_DRIVE_MAINTAIN:
			if (e.sub != CreateEICmd.DRV_SCAN || e.id != 255) // ID 255 scans the whole channel
				disk(e.channel, e.id, e.lun);
			if (e.sub == CreateEICmd.DRV_FORMAT && ControllerStandIn.u(e.data, 4, 4) == 16)
				c.endOperation(diskKey(e)); // action 16 aborts the format / read-write test
			else if (e.sub == CreateEICmd.DRV_FORMAT || e.sub == CreateEICmd.DRV_RW_TEST)
			{
				disk(e.channel, e.id, e.lun).meta.put("testAction", new Long(ControllerStandIn.u(e.data, 4, 4)));
				c.startOperation(diskKey(e), e.sub == CreateEICmd.DRV_FORMAT ? "format" : "rwtest");
			}
			if (e.sub == CreateEICmd.DRV_TEST_STATUS)
				return testStatus(e);
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_MEDIA_SCAN:
			disk(e.channel, e.id, e.lun);
			if (e.sub == CreateEICmd.SCAN_START)
				c.startOperation(diskKey(e), "mediascan");
			else if (e.sub == CreateEICmd.SCAN_ABORT)
				c.endOperation(diskKey(e));
			else
				return progress(e, diskKey(e));
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_ADD_SPARE:
		{
			Record d = disk(e.channel, e.id, e.lun);
			long st = d.get(f("disk", "status"));
			if ((ControllerStandIn.u(e.data, 0, 4) & 1) == 0)
			{
				// mode flag 0 (2 an enclosure spare) takes the spare away: a free drive again
				if (st != value("disk.globalSpare") && st != value("disk.localSpare"))
					throw invalid("disk is no spare");
				long ld = st == value("disk.localSpare") ? d.get(f("disk", "spareLd")) : 0;
				setRole(d, "disk", "spareLd", 0);
				setRole(d, "disk", "status", value("disk.free"));
				c.dataUpdate(5, e.channel | (e.id << 8), 2, 0, 9);
				countSpare(ld, -1);
				return e.reply(0, 0, 0);
			}
			if (d.get(f("disk", "ld")) != 0)
				throw invalid("disk is a member of a logical drive");
			if (e.index != 0)
				find("ld", "id", e.index);
			setRole(d, "disk", "spareLd", e.index & 0xffffffffL);
			setRole(d, "disk", "status", value(e.index == 0 ? "disk.globalSpare" : "disk.localSpare"));
			c.dataUpdate(5, e.channel | (e.id << 8), 2, 0, 9);
			countSpare(e.index & 0xffffffffL, 1);
			return e.reply(0, 0, 0);
		}
		case CreateEICmd.OP_DRIVE_CLONE:
			return clone(e);
		case CreateEICmd.OP_SET_CHANNEL:
			// type 0 sets each record of that physical number, both of a host network port too (MCS groups)
			if (e.sub != 0)
				setFields(channel(e.sub, e.index), e.data);
			else
			{
				find("channel", "physical", e.index);
				ArrayList l = c.list("channel");
				for (int k = 0; k < l.size(); k++)
					if (((Record) l.get(k)).get(f("channel", "physical")) == e.index)
						setFields((Record) l.get(k), e.data);
			}
			c.dataUpdate(1, e.index, 1, e.sub, 7);
			return e.reply(0, 0, 0);
		case CreateEICmd.OP_SET_NET_CHANNEL:
			return setNet(e);
		case CreateEICmd.OP_SET_RS232:
		{
			Record p = c.page(2, 1);
			if (p == null)
				throw unsupported("no serial port");
			if (e.sub == CreateEICmd.RS232_BAUDRATE)
			{
				int i = ControllerStandIn.u(e.data, 0, 4);
				if (i < p.getInt("MinBaudRateIndex") || i > p.getInt("MaxBaudRateIndex"))
					throw invalid("baud rate index " + i);
				p.set("CurrentBaudRateIndex", i);
			}
			else if (e.sub == CreateEICmd.RS232_TERMINATION)
				p.set("Mode", (p.get("Mode") & ~1L) | (ControllerStandIn.u(e.data, 0, 4) & 1)); // bit 0 terminal emulation
			return e.reply(0, 0, 0);
		}
		case CreateEICmd.OP_GET_PARTITIONS:
			return partitions(e);
		case CreateEICmd.OP_GET_PARTITION:
			return partition(e);
		case CreateEICmd.OP_SET_PARTITION:
			return setPartitions(e);
		case CreateEICmd.OP_GET_PARTITION_TAG:
		{
			int i = ControllerStandIn.u(e.data, 0, 4);
			if (i >= parts(e.index).size())
				throw invalid("no partition " + i);
			byte[] r = e.reply(0, 0, 8);
			r[14] = (byte) i;
			return r;
		}
		case CreateEICmd.OP_GET_SCHEDULE:
			return schedules(e);
		case CreateEICmd.OP_SET_SCHEDULE:
		{
			if (ControllerStandIn.u(e.data, 0, 4) != c.scheduleSeq)
				throw invalid("schedule list changed");
			byte[] task = new byte[e.data.length - 4];
			System.arraycopy(e.data, 4, task, 0, task.length);
			int id = e.index;
			if (id <= 0)
			{
				id = ++c.lastTaskId;
				ControllerStandIn.put(task, id, 4, 4);
				c.tasks.add(task);
			}
			else
			{
				int i = taskIndex(id);
				c.tasks.set(i, task);
			}
			c.scheduleSeq++;
			return e.reply(0, 0, 0);
		}
		case CreateEICmd.OP_GET_HOST_ID_LIST:
			if (e.sub == CreateEICmd.HOST_LIST)
				return hostIds(e);
			return iqn(e);
		case CreateEICmd.OP_ISSUE_SCSI:
			return scsi(e);
		case CreateEICmd.OP_READ_EVENT:
			return e.ok(c.eventRecord(e.index & 0xffffffffL));
		case CreateEICmd.OP_GET_STATISTIC:
			return statistic(e);
		case CreateEICmd.OP_RESET_STATISTIC:
			// page 0 clears every page's counters
			for (java.util.Iterator i = c.statistics.keySet().iterator(); i.hasNext();)
				if (((String) i.next()).startsWith(e.page + "/") || e.page == 0)
					i.remove();
			return e.reply(0, 0, 0);
		default:
			throw unsupported("EI opcode 0x" + Integer.toHexString(e.opcode));
		}
	}

	byte[] getPage(Controller.EI e) throws Controller.EIFail
	{
		if (e.page == 1 && e.subpage == 2)
		{
			byte[] r = c.dataService.handle(e.data, 65536);
			if (r == null)
				throw unsupported("data services");
			return r;
		}
		Record p = c.page(e.page, e.subpage);
		if (e.page == 1 && e.subpage == 1)
			p = new Record(null, c.generalTarget.handle(e.data)); // the enclosure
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
			int index = ControllerStandIn.u(d, o, 4);
			long mask = ControllerStandIn.u(d, o + 4, 4) & 0xffffffffL;
			if (e.page == 6 && e.subpage == 9 && (index == 16 || index == 17))
				isns(next, index == 16, new String(v).trim());
			else if (e.page == 2 && e.subpage == 4 && index == 1 && spec > 0)
				protocol(next, d[4] & 0xff, mask, ControllerStandIn.getLong(v, 0));
			else if (e.page == 6 && e.subpage == 1 && index == 3)
				next.set("CurrentLuns", 1L << (ControllerStandIn.getLong(v, 0) - 1)); // LUNs per ID: sent as an index, read as a count
			else
			{
				apply(next, index, mask, v);
				listValue(next, e.page + "/" + e.subpage + "/" + index, ControllerStandIn.getLong(v, 0));
			}
			o += 12 + len;
		}
		if (e.page == 3 && e.subpage == 1) // bit 12, write-back in effect, follows bit 0 (the battery is charged)
			next.set("Mode", (next.get("Mode") & ~0x1000L) | (next.get("Mode") & 1) << 12);
		p.data = next.data;
		c.pageChanged(e.page, e.subpage);
		byte[] r = e.reply(0, 0, 4 + spec);
		System.arraycopy(d, 4, r, 12, Math.min(spec, d.length - 4));
		return r;
	}

	/**
	 * Statistics of an object (page, then the parameter target qualifier): from reply byte 20 u64
	 * read requests, write requests, sectors read and sectors written, kept per object and
	 * advanced by the I/O done since the last read (from the last reset).
	 */
	byte[] statistic(Controller.EI e)
	{
		int q = ControllerStandIn.u(e.data, 0, 2);
		StringBuffer key = new StringBuffer(e.page + "/");
		for (int i = 0; i < q && 4 + i < e.data.length; i++)
			key.append(Integer.toHexString(e.data[4 + i] & 0xff)).append('.');
		long now = System.currentTimeMillis();
		long[] s = (long[]) c.statistics.get(key.toString());
		if (s == null)
		{
			s = new long[] { 0, 0, 0, 0, now };
			c.statistics.put(key.toString(), s);
		}
		long ms = now - s[4];
		// The counters here grow at random rates, not by any I/O done: 50 to 299 reads and 20 to
		// 169 writes a second, 128 sectors each. For example, 2000 ms since the last read adds 100
		// to 598 reads. A controller counts the requests it has served.
		long reads = ms * (50 + c.random.nextInt(250)) / 1000, writes = ms * (20 + c.random.nextInt(150)) / 1000;
		s[0] += reads;
		s[1] += writes;
		s[2] += reads * 128;
		s[3] += writes * 128;
		s[4] = now;
		byte[] r = e.reply(0, 0, 256);
		for (int i = 0; i < 4; i++)
			ControllerStandIn.put(r, s[i], 20 + 8 * i, 8);
		return r;
	}

	/**
	 * SCSI pass-through to a disk: 1 issue (channel 8, id 9, LUN 10, CDB length 14, the CDB from
	 * 24; the tag answers at 12), 2 send, 3 receive (offset 16, most 20; offset at 20, length at
	 * 24, the data from 28), 4 response (I/O status 20, target status 22, sense from 24), 11 free.
	 * INQUIRY answers from the disk's model, serial number and firmware revision; any other command
	 * ends with CHECK CONDITION, ILLEGAL REQUEST (invalid command operation code).
	 */
	byte[] scsi(Controller.EI e) throws Controller.EIFail
	{
		byte[] d = e.data;
		if (e.sub == 1)
		{
			Record disk = disk(d[8] & 0xff, d[9] & 0xff, d[10] & 0xff);
			byte[] cdb = new byte[Math.min(d[14] & 0xff, Math.max(0, d.length - 24))];
			System.arraycopy(d, 24, cdb, 0, cdb.length);
			byte[] in = null;
			// Only an INQUIRY gets data here. Every other CDB ends in CHECK CONDITION, TEST UNIT
			// READY included, whereas a SCSI disk answers the commands SPC makes mandatory, such
			// as TEST UNIT READY and REQUEST SENSE.
			if (cdb.length >= 6 && (cdb[0] & 0xff) == 0x12)
				in = inquiry(disk, cdb);
			Long tag = new Long(++c.scsiTag);
			c.scsiCommands.put(tag, in);
			byte[] r = e.reply(0, 0, 12);
			r[8] = 1;
			ControllerStandIn.put(r, tag.longValue(), 12, 8);
			return r;
		}
		Long tag = new Long(ControllerStandIn.getLong(d, 8));
		if (!c.scsiCommands.containsKey(tag))
			throw new Controller.EIFail(Controller.EI_INVALID, 1, "no SCSI command " + tag);
		byte[] in = (byte[]) c.scsiCommands.get(tag);
		byte[] r;
		switch (e.sub)
		{
		case 2:
			r = e.reply(0, 0, 20);
			ControllerStandIn.put(r, ControllerStandIn.u(d, 16, 4), 20, 4);
			ControllerStandIn.put(r, ControllerStandIn.u(d, 20, 4), 24, 4);
			break;
		case 3:
		{
			int off = ControllerStandIn.u(d, 16, 4), n = in == null ? 0 : Math.max(0, Math.min(ControllerStandIn.u(d, 20, 4), in.length - off));
			r = e.reply(0, 0, 20 + n);
			ControllerStandIn.put(r, off, 20, 4);
			ControllerStandIn.put(r, n, 24, 4);
			if (n > 0)
				System.arraycopy(in, off, r, 28, n);
			break;
		}
		case 4:
			r = e.reply(0, 0, 16 + 18);
			if (in == null)
			{
				// The same sense data (ASC 20h) also ends an INQUIRY that asks for an unlisted VPD
				// page. A SCSI device reports that case as INVALID FIELD IN CDB (24h).
				r[22] = 2; // CHECK CONDITION, fixed sense: ILLEGAL REQUEST, 20h/00h
				r[24] = 0x70;
				r[26] = 5;
				r[31] = 10;
				r[36] = 0x20;
			}
			break;
		case 11:
			c.scsiCommands.remove(tag);
			r = e.reply(0, 0, 12);
			break;
		default:
			throw invalid("SCSI pass-through operation " + e.sub);
		}
		r[8] = (byte) e.sub;
		return r;
	}

	/** Standard INQUIRY data (vendor, product, revision), or the unit serial number page 80h. */
	static byte[] inquiry(Record disk, byte[] cdb)
	{
		String model = diskString(disk, "DriveModel"), serial = diskString(disk, "SerialNumber");
		byte[] r;
		// The allocation length in CDB bytes 3-4 is ignored, and the full data is kept. SPC has a
		// device return no more than that many bytes, but here only the receive length of
		// operation 3 limits what is read.
		if ((cdb[1] & 1) != 0)
		{
			// With EVPD set, only page 80h answers here. A SCSI device that supports VPD pages
			// also gives page 00h, the list of its supported pages.
			if ((cdb[2] & 0xff) != 0x80)
				return null;
			r = new byte[4 + serial.length()];
			r[1] = (byte) 0x80;
			r[3] = (byte) serial.length();
			System.arraycopy(serial.getBytes(), 0, r, 4, serial.length());
		}
		else
		{
			r = new byte[36];
			java.util.Arrays.fill(r, 8, 36, (byte) ' ');
			r[2] = 5;
			r[3] = 2;
			r[4] = 31;
			// "VENDOR PRODUCT" models name the vendor first; else the vendor field stays blank
			int sp = model.indexOf(' ');
			String vendor = sp > 0 && sp <= 8 ? model.substring(0, sp) : "", product = model.substring(vendor.length()).trim();
			byte[] rev = diskString(disk, "FWRev").getBytes();
			System.arraycopy(vendor.getBytes(), 0, r, 8, vendor.length());
			System.arraycopy(product.getBytes(), 0, r, 16, Math.min(16, product.length()));
			System.arraycopy(rev, 0, r, 32, Math.min(4, rev.length));
		}
		return r;
	}

	/** A disk's identification string ("<name>StringStartingOffset", "<name>StringLength"), trimmed. */
	static String diskString(Record disk, String name)
	{
		int off = disk.getInt(name + "StringStartingOffset"), len = disk.getInt(name + "StringLength");
		return ControllerStandIn.str(disk.data, off, len).trim();
	}

	/** Page 6/9: adds or removes an iSNS server (17-byte entries: u8 0 v4 / 1 v6, 16-byte address). */
	static void isns(Record p, boolean add, String address) throws Controller.EIFail
	{
		byte[] a;
		try
		{
			a = java.net.InetAddress.getByName(address).getAddress();
		}
		catch (java.net.UnknownHostException x)
		{
			throw invalid("not an address: " + address);
		}
		int n = p.getInt("IPCount"), off = p.getInt("IPListOffset");
		if (off == 0)
			off = 16;
		byte[] entry = new byte[17];
		entry[0] = (byte) (a.length == 4 ? 0 : 1);
		System.arraycopy(a, 0, entry, 1, a.length);
		int at = -1;
		for (int i = 0; i < n; i++)
			if (java.util.Arrays.equals(entry, java.util.Arrays.copyOfRange(p.data, off + 17 * i, off + 17 * i + 17)))
				at = i;
		if (add)
		{
			if (at >= 0)
				throw invalid("iSNS server already listed");
			if (off + 17 * (n + 1) > p.data.length)
				throw new Controller.EIFail(0xFFFD, 0, "iSNS list full");
			System.arraycopy(entry, 0, p.data, off + 17 * n, 17);
			n++;
		}
		else
		{
			if (at < 0)
				throw invalid("no such iSNS server");
			System.arraycopy(p.data, off + 17 * (at + 1), p.data, off + 17 * at, 17 * (n - at - 1));
			java.util.Arrays.fill(p.data, off + 17 * (n - 1), off + 17 * n, (byte) 0);
			n--;
		}
		p.set("IPCount", n);
		p.set("IPListOffset", off);
	}

	/** Page 2/4: the flags word (entry offset 8) of the protocol entry whose index (offset 12) is given. */
	static void protocol(Record p, int index, long mask, long value) throws Controller.EIFail
	{
		int n = p.getInt("ProtocolCount"), off = p.getInt("ProtocolListOffset");
		for (int i = 0; i < n; i++)
		{
			int e = off + 16 * i;
			if ((p.data[e + 12] & 0xff) == index)
			{
				long old = ControllerStandIn.u(p.data, e + 8, 4) & 0xffffffffL;
				long v = mask == 0 ? value : (old & ~mask) | (value & mask);
				ControllerStandIn.put(p.data, v, e + 8, 4);
				return;
			}
		}
		throw invalid("no protocol " + index);
	}

	/** Field blocks of the object setters: u32 index, u32 mask, u32 value; a text field: u32 length, bytes. */
	void setFields(Record r, byte[] d) throws Controller.EIFail
	{
		Record next = r.copy();
		int o = 0;
		while (o + 12 <= d.length)
		{
			int index = ControllerStandIn.u(d, o, 4);
			long mask = ControllerStandIn.u(d, o + 4, 4) & 0xffffffffL;
			if (mask == 0 && textField(r, index))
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

	/** A parameter set as text (u32 length, bytes): one longer than a number. */
	static boolean textField(Record r, int index)
	{
		int[] f = (int[]) r.keys.get(("index" + index));
		return f != null && f[1] > 8;
	}

	/** Sets parameter index of a record: the masked bits, or (mask 0) the whole field. */
	static void apply(Record r, int index, long mask, byte[] v) throws Controller.EIFail
	{
		if ("channel.def".equals(r.def) && (index == 4 || index == 5))
		{
			long val = ControllerStandIn.getLong(v, 0);
			if ((r.getInt("ChannelMode") & 1) == 0)
			{
				// drive channel: the controller's own ID on it (4 primary, 5 secondary)
				r.set(index == 4 ? "PrimaryDriveID" : "SecondaryDriveID", val & 0xff);
				return;
			}
			// host channel: u16 bitmap of primary IDs, u16 of secondary IDs, IDs base*16 to
			// base*16+15 (base from the ID group of parameter 3, bits 5-7, on Fibre)
			int base = (r.getInt("ChannelType") & 0x3f) == 2 ? (r.getInt("IscsiGroupIndex") >> 5) & 7 : 0;
			byte[] pm = r.getBytes("PrimaryIDMap"), sm = r.getBytes("SecondaryIDMap");
			if (2 * base + 1 >= pm.length)
				throw invalid("host ID group " + base);
			pm[2 * base] = (byte) val;
			pm[2 * base + 1] = (byte) (val >> 8);
			sm[2 * base] = (byte) (val >> 16);
			sm[2 * base + 1] = (byte) (val >> 24);
			r.setBytes("PrimaryIDMap", pm);
			r.setBytes("SecondaryIDMap", sm);
			return;
		}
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
		if (e.channel == 0xff && e.lun != 0xff && count == 0
				&& !"true".equals(c.settings.getProperty("lunmap.newFilter")))
			return e.reply(0xFFFF, 0, 0); // the new LUN filter probe: not on this controller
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
			// the plain map of the LUN (no filter) rides in this header: id at 12, partition at 16
			byte[] r = e.reply(0, 0, 16);
			ControllerStandIn.put(r, total * blockLen, 8, 2);
			ControllerStandIn.put(r, total, 10, 2);
			long[] plain = (long[]) c.plainMaps.get(mapKey(e.channel, e.id, e.lun));
			if (plain != null && e.lun != 255)
			{
				ControllerStandIn.put(r, plain[0], 12, 4);
				r[16] = (byte) plain[1];
			}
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
	 * Maps a host LUN. Data: u32 start entry (65535 or -1 appends), u32 descriptor count, then
	 * filter descriptors (20 bytes, lunMap.def: id of the logical drive/volume at 4, partition at
	 * 8; listed back as they came), or the short form u32 id, u8 partition: the LUN's plain map.
	 * Descriptor count -1 with an entry index removes that filter entry; no block removes the plain
	 * map.
	 */
	byte[] setMap(Controller.EI e) throws Controller.EIFail
	{
		int start = ControllerStandIn.u(e.data, 0, 4);
		int count = ControllerStandIn.u(e.data, 4, 4);
		String key = mapKey(e.channel, e.id, e.lun);
		ArrayList l = entries(key);
		byte[] entry;
		if (count == -1 && start >= 0)
		{
			// descriptor count -1 with an entry index: that filter entry goes
			if (start >= l.size())
				throw invalid("no filter entry " + start + " on " + key);
			l.remove(start);
			c.dataUpdate(4, e.channel | (e.id << 8) | (e.lun << 16), 3, 0, 9);
			return e.reply(0, 0, 0);
		}
		if (e.data.length <= 8)
		{
			// no block: the LUN's plain map goes
			if (c.plainMaps.remove(key) == null)
				throw invalid("LUN " + key + " is not mapped");
			c.dataUpdate(4, e.channel | (e.id << 8) | (e.lun << 16), 3, 0, 9);
			return e.reply(0, 0, 0);
		}
		if (e.data.length == 16)
		{
			// the short form (u32 id, u8 partition): the LUN's plain map
			long target = ControllerStandIn.u(e.data, 8, 4) & 0xffffffffL;
			if (!exists("ld", target) && !exists("lv", target))
				throw invalid("no logical drive or volume " + Long.toHexString(target));
			long[] had = (long[]) c.plainMaps.get(key);
			if (had != null && (had[0] != target || had[1] != (e.data[12] & 0xff)))
				throw invalid("LUN " + key + " is mapped already");
			c.plainMaps.put(key, new long[] { target, e.data[12] & 0xff });
			c.dataUpdate(4, e.channel | (e.id << 8) | (e.lun << 16), 3, 0, 9);
			return e.reply(0, 0, 0);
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
		if (start < 0 || start == 65535 || start >= l.size())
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

	/**
	 * A channel: type 0 by physical number (network host ports are only seen as host channels), 1
	 * the drive channel and 2 the host channel with that logical number (logical numbers count per
	 * kind; a host network port is also found by its physical number).
	 */
	Record channel(int type, int i) throws Controller.EIFail
	{
		ArrayList l = c.list("channel");
		if (type == 0)
		{
			Record r = find("channel", "physical", i);
			if (role(r).equals("host") && (r.getInt("ChannelType") & 0x3f) == 32)
				throw invalid("channel " + i + " is a host network port");
			return r;
		}
		String role = type == 1 ? "drive" : "host";
		for (int pass = 0; pass < 2; pass++)
			for (int k = 0; k < l.size(); k++)
			{
				Record r = (Record) l.get(k);
				if (role.equals(role(r)) && r.get(f("channel", pass == 0 ? "logical" : "physical")) == i
						&& (pass == 0 || (r.getInt("ChannelType") & 0x3f) == 32))
					return r;
			}
		throw invalid("no " + role + " channel " + i);
	}

	/**
	 * Sets the address entries (96 bytes each at AO, as jalterix.data.Channel reads them) of each
	 * record of physical channel index from the net block (CreateEICmd.netBlock): the static entry
	 * (kind 1 at entry byte 0), then, while a mechanism is set, a dynamic one (kind 0; AL 192).
	 * Sub-code 5 clears the static addresses and drops the dynamic entry; 1 (and the old form 0)
	 * sets the mechanisms (block byte 0 IPv4, 2 IPv6 into the dynamic entry's byte 1); 2-4 (and 0)
	 * the static addresses: IPv4 address, mask, gateway at entry 4, the partner's at 49; IPv6
	 * address, prefix length, gateway at 16, the partner's at 61.
	 */
	byte[] setNet(Controller.EI e) throws Controller.EIFail
	{
		channel(0, e.index);
		byte[] d = java.util.Arrays.copyOf(e.data, 124);
		int logical = 0xFF;
		ArrayList l = c.list("channel");
		for (int k = 0; k < l.size(); k++)
		{
			Record r = (Record) l.get(k);
			if (r.get(f("channel", "physical")) != e.index)
				continue;
			logical = r.getInt(f("channel", "logical"));
			if (r.getInt("AO") == 0 || r.getInt("AL") < 96)
			{
				r.set("AO", 84); // room for the static and the dynamic entry in the 284 bytes
				r.set("AL", 96);
				r.data = java.util.Arrays.copyOf(r.data, Math.max(r.data.length, 276));
				r.data[84] = 1;
				r.data[85] = 0;
				r.data[86] = r.data[87] = (byte) 0xff; // in no trunk group
			}
			byte[] en = new byte[96];
			System.arraycopy(r.data, r.getInt("AO"), en, 0, 96);
			if (e.sub == CreateEICmd.NET_CLEAR)
			{
				java.util.Arrays.fill(en, 4, 96, (byte) 0);
				r.set("AL", 96);
			}
			if (e.sub == CreateEICmd.NET_MODE || e.sub == CreateEICmd.NET_ADDRESS)
			{
				byte[] dyn = new byte[96];
				System.arraycopy(en, 2, dyn, 2, 2); // its trunk group
				dyn[1] = (byte) ((d[0] & 0xf) | (d[2] << 4));
				System.arraycopy(dyn, 0, r.data, r.getInt("AO") + 96, 96);
				r.set("AL", dyn[1] == 0 ? 96 : 192);
			}
			if (e.sub == CreateEICmd.NET_ADDRESS || e.sub == CreateEICmd.NET_IPV4 || e.sub == CreateEICmd.NET_IPV4V6)
			{
				System.arraycopy(d, 4, en, 4, 12);
				System.arraycopy(d, 16, en, 49, 12);
			}
			if (e.sub == CreateEICmd.NET_IPV6 || e.sub == CreateEICmd.NET_IPV4V6)
				for (int s = 0; s < 2; s++)
				{
					int from = 28 + 48 * s, to = s == 0 ? 16 : 61;
					System.arraycopy(d, from, en, to, 16);
					int prefix = 0;
					for (int i = 0; i < 16; i++)
						prefix += Integer.bitCount(d[from + 16 + i] & 0xff);
					en[to + 16] = (byte) prefix;
					System.arraycopy(d, from + 32, en, to + 17, 16);
				}
			System.arraycopy(en, 0, r.data, r.getInt("AO"), 96);
		}
		c.dataUpdate(1, logical, 1, 0, 7); // the client refreshes its channels of that logical number
		return e.reply(0, 1, 0); // additional status 1: applied, in use after a controller reset
	}

	/** "host" or "drive": the record's "@role" note, else bit 0 of its mode. */
	String role(Record r)
	{
		String has = (String) r.meta.get("role");
		if (has == null)
			has = (r.get(f("channel", "mode")) & 1) == 1 ? "host" : "drive";
		return has;
	}

	/** A disk by drive channel (bit 7 set: the physical channel number), SCSI ID and LUN. */
	Record disk(int chl, int id, int lun) throws Controller.EIFail
	{
		ArrayList l = c.list("disk");
		String chField = (chl & 0x80) != 0 ? f("disk", "physical") : f("disk", "channel");
		for (int i = 0; i < l.size(); i++)
		{
			Record r = (Record) l.get(i);
			if (r.getInt(chField) == (chl & 0x7f) && r.getInt(f("disk", "id")) == id
					&& r.getInt(f("disk", "lun")) == lun)
				return r;
		}
		throw invalid("no disk " + chl + "/" + id + "/" + lun);
	}

	/** u16 count at 8, then channel, id, LUN and a flag byte per disk from 12 (type 0x3f: remote). */
	byte[] driveList(Controller.EI e) throws Controller.EIFail
	{
		ArrayList l = c.list("disk");
		ArrayList hit = new ArrayList();
		if (e.sub == 0x3f)
			l = new ArrayList(); // remote media extents: none on this controller
		boolean deleted = e.index > 0 && exists("ldDeleted", e.index);
		if (deleted) // a deleted drive's former members
			l = (ArrayList) find("ldDeleted", "id", e.index).meta.get("members");
		for (int i = 0; i < l.size(); i++)
		{
			Record r = (Record) l.get(i);
			if ((e.channel == 0xff || r.getInt(f("disk", "channel")) == e.channel)
					&& (e.index <= 0 || deleted || r.get(f("disk", "ld")) == e.index))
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
	 * RAID level 12, sectors per member disk 16 (8 bytes; 0 all; sizes kept in MB), flags 24-31 (26 bit 0: map it to a LUN), index 32, spares 36, member count
	 * 56, member addresses (channel, id, LUN, 0) from 60. The new drive's id answers at 8.
	 */
	byte[] createLD(Controller.EI e) throws Controller.EIFail
	{
		byte[] d = e.data;
		if (d.length < 60)
			throw invalid("short create block");
		int members = ControllerStandIn.u(d, 56, 2);
		if ((d[3] & 0x80) != 0)
		{
			// 3.49 volume: member logical drive ids (u32) from 60; spares are counted but not listed
			int n = Math.min(members, (d.length - 60) / 4);
			long[] ids = new long[n];
			for (int i = 0; i < n; i++)
				ids[i] = ControllerStandIn.u(d, 60 + 4 * i, 4) & 0xffffffffL;
			int flags = ControllerStandIn.u(d, 28, 4);
			return newLV(e, ids, d[12] & 0xff, flags & 0x3, (flags & 0x4) != 0 ? 1 : 0);
		}
		if (members < 1 || d.length < 60 + 4 * members)
			throw invalid("no member disks");
		long perDisk = ControllerStandIn.getLong(d, 16) >> 11; // MB taken from each member
		ArrayList disks = new ArrayList();
		long diskMB = Long.MAX_VALUE;
		for (int i = 0; i < members; i++)
		{
			Record r = disk(d[60 + 4 * i] & 0xff, d[61 + 4 * i] & 0xff, d[62 + 4 * i] & 0xff);
			String st = c.settings.getProperty("field.disk.status");
			if (r.get(f("disk", "ld")) != 0 || (st != null && r.has(st) && r.get(st) != value("disk.free")))
				throw new Controller.EIFail(Controller.EI_INVALID, 3, "disk already used");
			disks.add(r);
			diskMB = Math.min(diskMB, r.get(f("disk", "blocks")) >> 11);
		}
		int level = d[12] & 0xff;
		int data = dataDisks(level, ControllerStandIn.u(d, 10, 2));
		if (data < 1)
			throw invalid("RAID level " + level + " with " + members + " disks");
		if (perDisk == 0 || perDisk > diskMB)
			perDisk = diskMB;
		String decl = c.settings.getProperty("template.ld", "ld347.def 248").trim();
		String[] v = decl.split("\\s+");
		Record ld = new Record(v[0], Integer.decode(v[1]).intValue());
		long id = newId();
		ld.set(f("ld", "id"), id);
		set(ld, f("ld", "raidLevel"), level);
		set(ld, f("ld", "stripe"), d[8] & 0xff);
		set(ld, f("ld", "size"), perDisk * data);
		set(ld, f("ld", "sizeToBe"), perDisk * data);
		set(ld, f("ld", "usedPerDrive"), perDisk);
		set(ld, "ExpandableSize", (diskMB - perDisk) * data); // the members' free space
		set(ld, f("ld", "memberCount"), members);
		long index = ControllerStandIn.u(d, 32, 2);
		for (long n = 1; index == 0; n++) // 0: the next free index, counting from 1
			if (!exists("ld", "index", n))
				index = n;
		set(ld, f("ld", "index"), index);
		set(ld, f("ld", "flags"), ControllerStandIn.u(d, 28, 4) & 0xF);
		set(ld, f("ld", "nameMax"), 32);
		set(ld, f("ld", "status"), Long.decode(c.settings.getProperty("template.ld.status", "0")).longValue());
		for (int i = 0; i < disks.size(); i++)
		{
			((Record) disks.get(i)).set(f("disk", "ld"), id);
			setRole((Record) disks.get(i), "disk", "status", value("disk.member"));
		}
		c.list("ld").add(ld);
		c.logEvent("ldCreated", id);
		c.ldChanged(id, 1);
		if ((d[26] & 1) != 0)
			mapFirstFreeLun(id);
		byte[] r = e.reply(0, 0, 4);
		ControllerStandIn.put(r, id, 8, 4);
		return r;
	}

	/** Maps a logical drive to the first free LUN of a host channel's first primary ID (none free: unmapped). */
	void mapFirstFreeLun(long id)
	{
		ArrayList l = c.list("channel");
		for (int k = 0; k < l.size(); k++)
		{
			Record r = (Record) l.get(k);
			if (!role(r).equals("host"))
				continue;
			byte[] pm = r.getBytes("PrimaryIDMap");
			for (int scsiId = 0; scsiId < pm.length * 8; scsiId++)
			{
				if ((pm[scsiId / 8] & (1 << (scsiId % 8))) == 0)
					continue;
				int chl = r.getInt(f("channel", "logical")), luns = r.getInt("MaxSupportLun");
				for (int lun = 0; lun < (luns > 0 ? luns : 32); lun++)
				{
					String key = mapKey(chl, scsiId, lun);
					if (!c.plainMaps.containsKey(key) && (c.maps.get(key) == null || ((ArrayList) c.maps.get(key)).isEmpty()))
					{
						c.plainMaps.put(key, new long[] { id, 0 });
						c.dataUpdate(4, chl | (scsiId << 8) | (lun << 16), 3, 0, 9);
						return;
					}
				}
				break;
			}
		}
	}

	/**
	 * A field block on a deleted logical drive: clearing its deleted state bit brings it back on
	 * its old disks, if they are still free.
	 */
	byte[] undelete(Controller.EI e) throws Controller.EIFail
	{
		Record ld = find("ldDeleted", "id", e.index);
		Record next = ld.copy();
		setFields(next, e.data);
		String state = c.settings.getProperty("field.ld.state");
		if (state == null || (next.get(state) & value("ld.deleted")) != 0)
			throw invalid("logical drive is deleted");
		ArrayList members = (ArrayList) ld.meta.get("members");
		for (int i = 0; members != null && i < members.size(); i++)
		{
			Record d = (Record) members.get(i);
			if (d.get(f("disk", "ld")) != 0 || (d.has(f("disk", "status")) && d.get(f("disk", "status")) != value("disk.free")))
				throw invalid("a member disk is in use");
		}
		for (int i = 0; members != null && i < members.size(); i++)
		{
			((Record) members.get(i)).set(f("disk", "ld"), e.index & 0xffffffffL);
			setRole((Record) members.get(i), "disk", "status", value("disk.member"));
		}
		ld.data = next.data;
		ld.meta.remove("members");
		c.list("ldDeleted").remove(ld);
		c.list("ld").add(ld);
		c.ldChanged(e.index & 0xffffffffL, 1);
		return e.reply(0, 0, 0);
	}

	/** Deletes a logical volume; its logical drives become free. */
	byte[] deleteLV(Controller.EI e) throws Controller.EIFail
	{
		Record lv = find("lv", "id", e.index);
		if (mapped(e.index & 0xffffffffL))
			throw invalid("logical volume is mapped");
		c.list("lv").remove(lv);
		ArrayList lds = c.list("ld");
		for (int i = 0; i < lds.size(); i++)
		{
			Record r = (Record) lds.get(i);
			if (r.get(f("ld", "lv")) == (e.index & 0xffffffffL))
				r.set(f("ld", "lv"), 0);
		}
		c.ldChanged(e.index & 0xffffffffL, 2);
		return e.reply(0, 0, 0);
	}

	/** True when a host LUN maps the logical drive or volume. */
	boolean mapped(long id)
	{
		for (java.util.Iterator i = c.plainMaps.values().iterator(); i.hasNext();)
			if (((long[]) i.next())[0] == id)
				return true;
		for (java.util.Iterator i = c.maps.keySet().iterator(); i.hasNext();)
		{
			String k = (String) i.next();
			if (k.equals(WWN_KEY))
				continue;
			ArrayList l = (ArrayList) c.maps.get(k);
			for (int j = 0; j < l.size(); j++)
				if ((ControllerStandIn.u((byte[]) l.get(j), 4, 4) & 0xffffffffL) == id)
					return true;
		}
		return false;
	}

	/**
	 * Disks whose space holds data, by RAID level code (as tool.Tool.caculateLdSize counts them): 0
	 * single drive, 1 NRAID, 2 RAID0, 3 RAID1 (mirrored halves), 4-6 RAID3/4/5 (one parity), 7 RAID6
	 * (two).
	 */
	static int dataDisks(int level, int n)
	{
		switch (level)
		{
		case 0:
			return n == 1 ? 1 : 0;
		case 1:
		case 2:
			return n;
		case 3:
			return n >= 2 && n % 2 == 0 ? n / 2 : 0;
		case 4:
		case 5:
		case 6:
			return n >= 3 ? n - 1 : 0;
		case 7:
			return n >= 4 ? n - 2 : 0;
		default:
			return 0;
		}
	}

	/** A new id for a logical drive or volume. */
	long newId()
	{
		long id;
		do
			id = (System.nanoTime() ^ (System.currentTimeMillis() << 20)) & 0x7fffffffL;
		while (id == 0 || exists("ld", id) || exists("lv", id | 0x80000000L) || exists("ldDeleted", id));
		return id;
	}

	/**
	 * Create-logical-volume block (Device.createAndGetLogicalVolume347): member count 4, RAID level
	 * 5, write policy bits 5-6 and controller bit 7 at 6, the member logical drive ids from 8.
	 */
	byte[] createLV(Controller.EI e) throws Controller.EIFail
	{
		byte[] d = e.data;
		int n = d.length > 4 ? d[4] & 0xff : 0;
		if (n < 1 || d.length < 8 + 4 * n)
			throw invalid("no member logical drives");
		long[] ids = new long[n];
		for (int i = 0; i < n; i++)
			ids[i] = ControllerStandIn.u(d, 8 + 4 * i, 4) & 0xffffffffL;
		return newLV(e, ids, d[5] & 0xff, (d[6] >> 5) & 0x3, (d[6] >> 7) & 0x1);
	}

	/** A logical volume over the given logical drives; its id (bit 31 set) answers at 8. */
	byte[] newLV(Controller.EI e, long[] ldIds, int raidLevel, int writePolicy, int assign)
			throws Controller.EIFail
	{
		int n = ldIds.length;
		if (n < 1)
			throw invalid("no member logical drives");
		ArrayList lds = new ArrayList();
		long size = 0;
		for (int i = 0; i < n; i++)
		{
			Record ld = find("ld", "id", ldIds[i]);
			if (ld.get(f("ld", "lv")) != 0 || lds.contains(ld))
				throw invalid("logical drive is in a logical volume");
			lds.add(ld);
			size += ld.get(f("ld", "size"));
		}
		String[] v = c.settings.getProperty("template.lv", "lv349.def 100").trim().split("\\s+");
		Record lv = new Record(v[0], Integer.decode(v[1]).intValue());
		long id = newId() | 0x80000000L;
		lv.set(f("lv", "id"), id);
		set(lv, f("lv", "raidLevel"), raidLevel);
		set(lv, f("lv", "memberCount"), n);
		set(lv, f("lv", "size"), size);
		set(lv, f("lv", "flags"), writePolicy | (assign << 2) | 0x8);
		set(lv, f("lv", "nameMax"), 32);
		long index = 0;
		for (long k = 1; index == 0; k++) // the next free index, counting from 1
			if (!exists("lv", "index", k))
				index = k;
		set(lv, f("lv", "index"), index);
		byte[] ids = new byte[4 * n];
		for (int i = 0; i < lds.size(); i++)
		{
			Record ld = (Record) lds.get(i);
			ld.set(f("ld", "lv"), id);
			ControllerStandIn.put(ids, ld.get(f("ld", "id")), 4 * i, 4);
		}
		if (lv.has(f("lv", "members")))
			lv.setBytes(f("lv", "members"), ids);
		c.list("lv").add(lv);
		c.ldChanged(id, 2);
		byte[] r = e.reply(0, 0, 4);
		ControllerStandIn.put(r, id, 8, 4);
		return r;
	}

	byte[] deleteLD(Controller.EI e) throws Controller.EIFail
	{
		Record ld = find("ld", "id", e.index);
		if (mapped(e.index & 0xffffffffL))
			throw invalid("logical drive is mapped");
		if (ld.has(f("ld", "lv")) && ld.get(f("ld", "lv")) != 0)
			throw invalid("logical drive is in a logical volume");
		c.list("ld").remove(ld);
		c.list("ldDeleted").add(ld);
		ArrayList members = new ArrayList();
		ArrayList disks = c.list("disk");
		for (int i = 0; i < disks.size(); i++)
		{
			Record r = (Record) disks.get(i);
			if (r.get(f("disk", "ld")) == (e.index & 0xffffffffL))
			{
				if (r.get(f("disk", "status")) != value("disk.localSpare"))
					members.add(r); // a local spare is freed, not brought back by undelete
				r.set(f("disk", "ld"), 0);
				setRole(r, "disk", "status", value("disk.free"));
			}
		}
		set(ld, f("ld", "spares"), 0);
		ld.meta.put("members", members);
		String state = c.settings.getProperty("field.ld.state");
		if (state != null && ld.has(state))
			ld.set(state, ld.get(state) | value("ld.deleted"));
		c.logEvent("ldDeleted", e.index & 0xffffffffL);
		c.ldChanged(e.index & 0xffffffffL, 1);
		return e.reply(0, 0, 0);
	}

	/**
	 * A local spare counted in (1) or out (-1) of its logical drive's spare count (id 0: no
	 * logical drive); the clients re-read the logical drives.
	 */
	void countSpare(long id, int n) throws Controller.EIFail
	{
		if (id == 0)
			return;
		Record ld = find("ld", "id", id);
		set(ld, f("ld", "spares"), ld.get(f("ld", "spares")) + n);
		c.ldChanged(id, 1);
	}

	boolean exists(String kind, long id)
	{
		return exists(kind, "id", id);
	}

	boolean exists(String kind, String role, long value)
	{
		try
		{
			find(kind, role, value);
			return true;
		}
		catch (Controller.EIFail x)
		{
			return false;
		}
	}

	/** A logical drive, else a logical volume, by id. */
	Record ldOrLv(long id) throws Controller.EIFail
	{
		return exists("ld", id) ? find("ld", "id", id) : find("lv", "id", id);
	}

	long diskKey(Controller.EI e)
	{
		return 0x100000000L | (e.channel << 16) | (e.id << 8) | e.lun;
	}

	/**
	 * A parameter set by an index of its value list whose page also holds the value ("@value" of
	 * the list: the field, which gets the value at that index, 0 outside the list).
	 */
	void listValue(Record p, String key, long index) throws Controller.EIFail
	{
		Record l = byMeta("valid", "key", key);
		String field = (String) l.meta.get("value");
		if (field == null)
			return;
		int i = (int) index - l.getInt("BaseIndex"), size = l.getInt("ValueSize");
		p.set(field, i >= 0 && i < l.getInt("NumberOfValue")
				? ControllerStandIn.u(l.data, l.getInt("ValueListOffset") + i * size, size) : 0);
	}

	/** A record matched by one of its notes ("@name"), else the one noted "default". */
	Record byMeta(String kind, String name, String value) throws Controller.EIFail
	{
		ArrayList l = c.list(kind);
		Record d = null;
		for (int i = 0; i < l.size(); i++)
		{
			Record r = (Record) l.get(i);
			if (value.equals(r.meta.get(name)))
				return r;
			if ("true".equals(r.meta.get("default")))
				d = r;
		}
		if (d == null)
			throw unsupported("no " + kind + " " + value);
		return d;
	}

	long value(String name)
	{
		return Long.decode(c.settings.getProperty("value." + name, "0")).longValue();
	}

	void setRole(Record r, String kind, String role, long v)
	{
		String field = c.settings.getProperty("field." + kind + "." + role);
		if (field != null && r.has(field))
			r.set(field, v);
	}

	byte[] start(Controller.EI e, String what)
	{
		c.startOperation(e.index & 0xffffffffL, what);
		c.ldChanged(e.index & 0xffffffffL, exists("ld", e.index) ? 1 : 2);
		return e.reply(0, 0, 0);
	}

	/**
	 * Sets (on) or clears what a running operation shows: a logical drive's Status 1 (rebuild) or
	 * State bits (0 parity check, 2-3 expansion: 3 on-line, 1 off-line; 4 adding drives, 5 migration); a disk's
	 * DriveState bit 0 (media scan) or DriveStatus (0x19 format / read-write test, 0x11 cloning,
	 * 0x13 copying). A clone done is a valid clone (0x12); a copy (or a clone that replaces) done
	 * takes the source's place; an abort puts the status back.
	 */
	void operationState(long key, String what, boolean on, boolean done)
	{
		try
		{
			if ((key & 0x100000000L) != 0)
			{
				Record d = disk((int) (key >> 16) & 0xff, (int) (key >> 8) & 0xff, (int) key & 0xff);
				String st = f("disk", "status");
				if (what.equals("mediascan"))
					d.set("DriveState", on ? d.get("DriveState") | 1 : d.get("DriveState") & ~1L);
				else if (on)
				{
					d.meta.put("statusBefore", new Long(d.get(st)));
					d.set(st, what.startsWith("clone") ? 0x11 : what.equals("copy") ? 0x13 : 0x19);
				}
				else if (done && what.equals("clone"))
					d.set(st, 0x12);
				else if (done && (what.equals("copy") || what.equals("clonereplace")))
					replace((Record) d.meta.get("source"), d);
				else
					d.set(st, ((Long) d.meta.get("statusBefore")).longValue());
				c.dataUpdate(5, ((key >> 16) & 0xff) | (key & 0xff00), 2, 0, 9);
				return;
			}
			Record r = ldOrLv(key);
			long bit = what.equals("parity") ? 1 : what.equals("expand") ? 0xC : what.equals("expandoffline") ? 4 : what.equals("adddisks") ? 0x10
					: what.equals("migrate") ? 0x20 : 0;
			if (what.equals("rebuild"))
			{
				if (on)
					r.meta.put("statusBefore", new Long(r.get(f("ld", "status"))));
				setRole(r, "ld", "status", on ? 1 : done ? 0 : ((Long) r.meta.get("statusBefore")).longValue());
			}
			else if (bit != 0 && r.has("State"))
				r.set("State", on ? r.get("State") | bit : r.get("State") & ~bit);
			if (!on)
				c.ldChanged(key, exists("ld", key) ? 1 : 2);
		}
		catch (Controller.EIFail x)
		{
			// the object is gone
		}
	}

	/** The clone (or copy) takes the place of its source, which becomes a free drive. */
	void replace(Record src, Record dst)
	{
		dst.set(f("disk", "ld"), src.get(f("disk", "ld")));
		setRole(dst, "disk", "status", value("disk.member"));
		src.set(f("disk", "ld"), 0);
		setRole(src, "disk", "status", value("disk.free"));
	}

	/**
	 * Clone / copy and replace (Device.setDiskClone, setDiskCopyAndReplace, setReplaceClone and the
	 * abort): byte 0 the operation (0 clone, 1 clone then replace, 3 copy and replace, 0x80 a valid
	 * clone takes the source's place, 0x81 abort), the source drive at 4-6, the target at 8-10
	 * (0xFF at 8: a global spare is taken).
	 */
	byte[] clone(Controller.EI e) throws Controller.EIFail
	{
		byte[] d = e.data;
		if (d.length < 12)
			throw invalid("short clone block");
		int op = d[0] & 0xff;
		Record src = disk(d[4] & 0xff, d[5] & 0xff, d[6] & 0xff), dst = null;
		if ((d[8] & 0xff) != 0xff)
			dst = disk(d[8] & 0xff, d[9] & 0xff, d[10] & 0xff);
		for (int i = 0; dst == null && i < c.list("disk").size(); i++)
		{
			Record r = (Record) c.list("disk").get(i);
			if (r.get(f("disk", "status")) == value("disk.globalSpare") && r.get(f("disk", "ld")) == 0)
				dst = r;
		}
		if (dst == null)
			throw invalid("no spare drive to clone to");
		long key = 0x100000000L | (dst.getInt(f("disk", "channel")) << 16) | (dst.getInt(f("disk", "id")) << 8)
				| dst.getInt(f("disk", "lun"));
		if (op == 0x81)
		{
			if (c.running.containsKey(new Long(key)))
				c.endOperation(key);
			else if (dst.meta.get("statusBefore") != null)
				operationState(key, "clone", false, false);
			return e.reply(0, 0, 0);
		}
		if (op == 0x80)
		{
			replace(src, dst);
			c.dataUpdate(5, dst.getInt(f("disk", "channel")) | (dst.getInt(f("disk", "id")) << 8), 2, 0, 9);
			return e.reply(0, 0, 0);
		}
		if (src.get(f("disk", "ld")) == 0 || c.running.containsKey(new Long(key)))
			throw invalid("nothing to clone or the target is busy");
		dst.meta.put("source", src);
		dst.set("LogicalDriveChannelnumberofdrivebeingcloned", src.get(f("disk", "channel")));
		dst.set("SCSIIDofdrivebeingcloned", src.get(f("disk", "id")));
		dst.set("SCSILUNofdrivebeingcloned", src.get(f("disk", "lun")));
		c.startOperation(key, op == 0 ? "clone" : op == 1 ? "clonereplace" : "copy");
		return e.reply(0, 0, 0);
	}

	/** Format / read-write test status: EI status 0; 1 at 6 while one runs, its action at 8, percent done at 14. */
	byte[] testStatus(Controller.EI e) throws Controller.EIFail
	{
		Record d = disk(e.channel, e.id, e.lun);
		Long key = new Long(diskKey(e));
		long[] op = (long[]) c.operations.get(key);
		byte[] r = e.reply(0, 0, 8);
		String what = (String) c.running.get(key);
		if (op != null && ("format".equals(what) || "rwtest".equals(what)))
		{
			r[6] = 1;
			r[8] = (byte) ((Long) d.meta.get("testAction")).longValue();
			ControllerStandIn.put(r, Math.min(100, (System.currentTimeMillis() - op[0]) * 100 / Math.max(1, op[1])), 14, 2);
		}
		return r;
	}

	/** Progress of the operation on key: total at 8, done at 12; status 1 when none runs. */
	byte[] progress(Controller.EI e, long key)
	{
		long[] op = (long[]) c.operations.get(new Long(key));
		if (op == null)
			return e.reply(1, 0, 8);
		long done = Math.min(100, (System.currentTimeMillis() - op[0]) * 100 / Math.max(1, op[1]));
		if (done >= 100)
			c.operations.remove(new Long(key));
		byte[] r = e.reply(0, 0, 8);
		ControllerStandIn.put(r, 100, 8, 4);
		ControllerStandIn.put(r, done, 12, 4);
		return r;
	}

	/** Adds sectors (u64) to a logical drive or volume. */
	byte[] expand(Controller.EI e) throws Controller.EIFail
	{
		Record r = ldOrLv(e.index);
		if (e.sub == 1)
		{
			c.endOperation(e.index & 0xffffffffL);
			return e.reply(0, 0, 0);
		}
		long add = ControllerStandIn.getLong(e.data, 0) >> 11; // sectors sent, MB kept
		String kind = exists("ld", e.index) ? "ld" : "lv";
		String field = f(kind, "size");
		if (add <= 0)
			throw invalid("nothing to add");
		if (r.has(field))
			r.set(field, r.get(field) + add);
		if (r.has("ExpandableSize"))
			r.set("ExpandableSize", Math.max(0, r.get("ExpandableSize") - add));
		return start(e, (e.flags & CreateEICmd.FLAG_ONLINE) != 0 ? "expand" : "expandoffline");
	}

	/** Data: u32 count, per disk channel, id, LUN, 0. */
	byte[] addDisks(Controller.EI e) throws Controller.EIFail
	{
		Record ld = find("ld", "id", e.index);
		int n = ControllerStandIn.u(e.data, 0, 4);
		if (n < 1 || e.data.length < 4 + 4 * n)
			throw invalid("no disks");
		ArrayList add = new ArrayList();
		for (int i = 0; i < n; i++)
		{
			Record d = disk(e.data[4 + 4 * i] & 0xff, e.data[5 + 4 * i] & 0xff, e.data[6 + 4 * i] & 0xff);
			if (d.get(f("disk", "ld")) != 0)
				throw invalid("disk already used");
			add.add(d);
		}
		for (int i = 0; i < add.size(); i++)
			((Record) add.get(i)).set(f("disk", "ld"), e.index & 0xffffffffL);
		String mc = f("ld", "memberCount");
		if (ld.has(mc))
			ld.set(mc, ld.get(mc) + n);
		return start(e, "adddisks");
	}

	/**
	 * A drive's migration block: per-member MB at 16 (u64), u32 count at 24, per disk channel, id,
	 * LUN, 0 from 28. Listed disks not yet members join; the size is what the level makes of them.
	 */
	void migrateMembers(Record ld, Controller.EI e) throws Controller.EIFail
	{
		long id = e.index & 0xffffffffL;
		ArrayList add = new ArrayList();
		for (int i = 0; i < ControllerStandIn.u(e.data, 24, 4); i++)
		{
			Record d = disk(e.data[28 + 4 * i] & 0xff, e.data[29 + 4 * i] & 0xff, e.data[30 + 4 * i] & 0xff);
			if (d.get(f("disk", "ld")) != id && d.get(f("disk", "ld")) != 0)
				throw invalid("disk already used");
			if (d.get(f("disk", "ld")) == 0)
				add.add(d);
		}
		for (int i = 0; i < add.size(); i++)
		{
			((Record) add.get(i)).set(f("disk", "ld"), id);
			setRole((Record) add.get(i), "disk", "status", value("disk.member"));
		}
		String mc = f("ld", "memberCount");
		if (ld.has(mc))
			ld.set(mc, ld.get(mc) + add.size());
		long perDisk = ControllerStandIn.getLong(e.data, 16);
		long size = ld.has(mc) ? perDisk * dataDisks(ControllerStandIn.u(e.data, 4, 4), (int) ld.get(mc)) : 0;
		if (size <= 0)
			return;
		set(ld, f("ld", "size"), size);
		set(ld, f("ld", "sizeToBe"), size);
		set(ld, f("ld", "usedPerDrive"), perDisk);
	}

	/** Partitions of a logical drive or volume: {start, size} (sectors) and names; one whole by default. */
	ArrayList parts(long id) throws Controller.EIFail
	{
		Record r = ldOrLv(id);
		Long key = new Long(id & 0xffffffffL);
		ArrayList l = (ArrayList) c.partitions.get(key);
		if (l == null)
		{
			l = new ArrayList();
			String kind = exists("ld", id) ? "ld" : "lv";
			long size = r.has(f(kind, "size")) ? r.get(f(kind, "size")) << 11 : 0;
			l.add(new Object[] { new long[] { 0, size }, "" });
			c.partitions.put(key, l);
		}
		return l;
	}

	/** u8 count at 8; from version 0.2 the entries' offset at 18 (24); u64 start, u64 size each. */
	byte[] partitions(Controller.EI e) throws Controller.EIFail
	{
		ArrayList l = parts(e.index);
		int at = e.verMin >= 2 ? 24 : 16;
		byte[] r = e.reply(0, 0, at - 8 + 16 * l.size());
		r[8] = (byte) l.size();
		ControllerStandIn.put(r, at, 18, 2);
		for (int i = 0; i < l.size(); i++)
		{
			long[] p = (long[]) ((Object[]) l.get(i))[0];
			ControllerStandIn.put(r, p[0], at + 16 * i, 8);
			ControllerStandIn.put(r, p[1], at + 8 + 16 * i, 8);
		}
		return r;
	}

	/** One partition: u8 count 1 at 8, entry offset 18, name length 20, name offset 22. */
	byte[] partition(Controller.EI e) throws Controller.EIFail
	{
		ArrayList l = parts(e.index);
		int i = ControllerStandIn.u(e.data, 0, 4);
		if (i >= l.size())
			throw invalid("no partition " + i);
		Object[] p = (Object[]) l.get(i);
		byte[] name = ((String) p[1]).getBytes();
		byte[] r = e.reply(0, 0, 32 + name.length);
		r[8] = 1;
		ControllerStandIn.put(r, 24, 18, 2);
		ControllerStandIn.put(r, name.length, 20, 2);
		ControllerStandIn.put(r, 40, 22, 2);
		ControllerStandIn.put(r, ((long[]) p[0])[0], 24, 8);
		ControllerStandIn.put(r, ((long[]) p[0])[1], 32, 8);
		System.arraycopy(name, 0, r, 40, name.length);
		return r;
	}

	/** Sub-code 0: the table (u64 start, u64 size each); 1: u32 index, u32 length, the name. */
	byte[] setPartitions(Controller.EI e) throws Controller.EIFail
	{
		ArrayList l = parts(e.index);
		if (e.sub == 1)
		{
			int i = ControllerStandIn.u(e.data, 0, 4);
			if (i >= l.size())
				throw invalid("no partition " + i);
			((Object[]) l.get(i))[1] = ControllerStandIn.str(e.data, 8, ControllerStandIn.u(e.data, 4, 4));
		}
		else
		{
			int n = e.data.length / 16;
			long max = ((long[]) ((Object[]) parts(e.index).get(0))[0])[1];
			for (int i = 1; i < l.size(); i++)
				max += ((long[]) ((Object[]) l.get(i))[0])[1];
			if (n < 1 || n > c.page(0, 0).getInt("MaxSupportedPartitionCountPerLogicalVolume"))
				throw invalid("partition count " + n);
			ArrayList next = new ArrayList();
			long end = 0;
			for (int i = 0; i < n; i++)
			{
				long start = ControllerStandIn.getLong(e.data, 16 * i), size = ControllerStandIn.getLong(e.data, 16 * i + 8);
				if (start < end || size <= 0 || start + size > max)
					throw invalid("partition " + i + " out of range");
				end = start + size;
				next.add(new Object[] { new long[] { start, size }, i < l.size() ? ((Object[]) l.get(i))[1] : "" });
			}
			l.clear();
			l.addAll(next);
		}
		c.dataUpdate(3, e.index & 0xffffffffL, 4, 0, 10);
		return e.reply(0, 0, 0);
	}

	/**
	 * Valid values of a scheduled task field: 0 the most tasks (at 12); 12 media scan priorities,
	 * 15 drive power saving times and 20 periods (seconds): u16 count at 12, u8 value size at 14,
	 * then the values (from 20, resp. 24).
	 */
	byte[] scheduleValues(Controller.EI e, int field) throws Controller.EIFail
	{
		byte[] r = e.reply(0, 0, 56);
		switch (field)
		{
		case 0:
			r[12] = 16;
			return r;
		case 12:
			ControllerStandIn.put(r, 4, 12, 2);
			r[14] = 1;
			r[16] = 1; // default: normal
			for (int i = 0; i < 4; i++)
				r[20 + i] = (byte) i;
			return r;
		case 20:
		{
			long[] periods = { 0, 86400, 604800, 2419200 };
			ControllerStandIn.put(r, periods.length, 12, 2);
			r[14] = 4;
			for (int i = 0; i < periods.length; i++)
				ControllerStandIn.put(r, periods[i], 24 + 4 * i, 4);
			return r;
		}
		case 15:
		{
			// drive power saving idle (mode 2) and sleep (mode 3) times in seconds; 0 = off
			long[] t = (e.data.length > 8 && e.data[8] == 3) ? new long[] { 0, 300, 1800, 3600, 7200 }
					: new long[] { 0, 60, 300, 600, 1800, 3600 };
			ControllerStandIn.put(r, t.length, 12, 2);
			r[14] = 4;
			for (int i = 0; i < t.length; i++)
				ControllerStandIn.put(r, t[i], 20 + 4 * i, 4);
			return r;
		}
		default:
			throw unsupported("schedule field " + field);
		}
	}

	int taskIndex(int id) throws Controller.EIFail
	{
		for (int i = 0; i < c.tasks.size(); i++)
			if (ControllerStandIn.u((byte[]) c.tasks.get(i), 4, 4) == id)
				return i;
		throw invalid("no scheduled task " + id);
	}

	/**
	 * Sub-code 0 lists (data u32 sequence, u32 count, u32 start: sequence at 8, total at 12, the
	 * task descriptors from 20); 3 disables one (data u32 sequence, u32 id).
	 */
	byte[] schedules(Controller.EI e) throws Controller.EIFail
	{
		if (e.sub == 3)
		{
			c.tasks.remove(taskIndex(ControllerStandIn.u(e.data, 4, 4)));
			c.scheduleSeq++;
			return e.reply(0, 0, 0);
		}
		if (e.sub == 2)
			return scheduleValues(e, e.data.length > 4 ? e.data[4] & 0xff : 0);
		if (e.sub != 0)
			throw unsupported("schedule query " + e.sub);
		int count = ControllerStandIn.u(e.data, 4, 4), start = ControllerStandIn.u(e.data, 8, 4);
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		for (int i = start; i < c.tasks.size() && i < start + count; i++)
		{
			byte[] t = (byte[]) c.tasks.get(i);
			b.write(t, 0, t.length);
		}
		byte[] body = b.toByteArray();
		byte[] r = e.reply(0, 0, 12 + body.length);
		ControllerStandIn.put(r, c.scheduleSeq, 8, 4);
		ControllerStandIn.put(r, c.tasks.size(), 12, 4);
		System.arraycopy(body, 0, r, 20, body.length);
		return r;
	}

	/**
	 * Node type 0: the host ports seen on a channel ("hostids.<channel> = wwpn,..." in the
	 * settings); else the channel's own names, one row per host ID of its ID maps. Data: u32 node
	 * type, u32 sequence, u32 count, u32 start; sequence at 8, total at 12, then 20-byte records from
	 * 20 (index at 1-3, node name 4-11, port name 12-19, big-endian).
	 */
	byte[] hostIds(Controller.EI e)
	{
		int nodeType = ControllerStandIn.u(e.data, 0, 4);
		ArrayList names = new ArrayList();
		if (nodeType == 0)
		{
			String v = c.settings.getProperty("hostids." + e.index, "").trim();
			String[] ids = v.length() == 0 ? new String[0] : v.split(",");
			for (int i = 0; i < ids.length; i++)
				names.add(new Long(Long.parseLong(ids[i].trim(), 16)));
		}
		else
		{
			try
			{
				Record ch = channel(2, e.index);
				byte[][] maps = { ch.getBytes("PrimaryIDMap"), ch.getBytes("SecondaryIDMap") };
				for (int m = 0; m < 2; m++)
					for (int id = 0; id < maps[m].length * 8; id++)
						if ((maps[m][id / 8] & (1 << (id % 8))) != 0)
							names.add(new Long(0x2000000000000000L | ((long) (c.uid & 0xffffff) << 16)
									| (m << 12) | (e.index << 8) | id));
			}
			catch (Controller.EIFail x)
			{
			}
		}
		int count = Math.min(ControllerStandIn.u(e.data, 8, 4), names.size());
		byte[] r = e.reply(0, 0, 12 + 20 * count);
		ControllerStandIn.put(r, 1, 8, 4);
		ControllerStandIn.put(r, count == 0 ? names.size() : count, 12, 4);
		for (int i = 0; i < count; i++)
		{
			long wwpn = ((Long) names.get(i)).longValue();
			int o = 20 + 20 * i;
			r[o + 3] = (byte) (i + 1);
			for (int k = 0; k < 8; k++)
			{
				r[o + 4 + k] = (byte) ((wwpn ^ 0x1000000000000000L) >> (56 - 8 * k));
				r[o + 12 + k] = (byte) (wwpn >> (56 - 8 * k));
			}
		}
		return r;
	}

	/**
	 * iSCSI initiator (IQN) attribute sets, kept as the client sends them (u8 code, u8 0, u16
	 * length, data each). Counts: sets at 12, attributes at 16. Get (operation 1, attribute 0):
	 * the first set after the given id - its id at 12, attribute count at 20, length at 24, the
	 * attributes from 28, additional status 1 on the last. Set (operation 2): id 0 adds, else
	 * replaces; no attributes deletes; the id answers at 12.
	 */
	byte[] iqn(Controller.EI e) throws Controller.EIFail
	{
		java.util.TreeMap sets = c.iqns;
		if (e.sub == CreateEICmd.HOST_ATTRIBUTE_COUNT)
		{
			int attrs = 0;
			for (java.util.Iterator i = sets.values().iterator(); i.hasNext();)
				attrs += attributeCount((byte[]) i.next());
			byte[] r = e.reply(0, 0, 16);
			ControllerStandIn.put(r, sets.size(), 12, 4);
			ControllerStandIn.put(r, attrs, 16, 4);
			return r;
		}
		int op = ControllerStandIn.u(e.data, 0, 4);
		int code = ControllerStandIn.u(e.data, 4, 4);
		int len = ControllerStandIn.u(e.data, 16, 4);
		Integer id = new Integer(e.index);
		if (op == 2)
		{
			if (len == 0)
			{
				if (sets.remove(id) == null)
					throw invalid("no IQN set " + e.index);
				byte[] r = e.reply(0, 0, 8);
				ControllerStandIn.put(r, e.index, 12, 4);
				return r;
			}
			byte[] a = new byte[Math.min(len, e.data.length - 20)];
			System.arraycopy(e.data, 20, a, 0, a.length);
			if (e.index == 0)
				id = new Integer(sets.isEmpty() ? 1 : ((Integer) sets.lastKey()).intValue() + 1);
			else if (!sets.containsKey(id))
				throw invalid("no IQN set " + e.index);
			sets.put(id, withEntryId(a, id.intValue()));
			byte[] r = e.reply(0, 0, 8);
			ControllerStandIn.put(r, id.intValue(), 12, 4);
			return r;
		}
		java.util.SortedMap after = code == 0 ? sets.tailMap(new Integer(e.index + 1)) : sets.tailMap(id);
		if (after.isEmpty() || (code != 0 && !after.firstKey().equals(id)))
			throw invalid("no IQN set after " + e.index);
		Integer k = (Integer) after.firstKey();
		byte[] a = (byte[]) sets.get(k);
		byte[] r = e.reply(0, after.size() == 1 ? 1 : 0, 20 + a.length);
		ControllerStandIn.put(r, k.intValue(), 12, 4);
		ControllerStandIn.put(r, attributeCount(a), 20, 4);
		ControllerStandIn.put(r, a.length, 24, 4);
		System.arraycopy(a, 0, r, 28, a.length);
		return r;
	}

	/** The attributes with attribute 1 (the entry id, u32) first, in place of any sent. */
	static byte[] withEntryId(byte[] a, int id)
	{
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		b.write(new byte[] { 1, 0, 4, 0, (byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24) }, 0, 8);
		for (int o = 0; o + 4 <= a.length; o += 4 + ControllerStandIn.u(a, o + 2, 2))
			if (a[o] != 1)
				b.write(a, o, Math.min(4 + ControllerStandIn.u(a, o + 2, 2), a.length - o));
		return b.toByteArray();
	}

	static int attributeCount(byte[] a)
	{
		int n = 0;
		for (int o = 0; o + 4 <= a.length; o += 4 + ControllerStandIn.u(a, o + 2, 2))
			n++;
		return n;
	}

	static void set(Record r, String field, long v)
	{
		if (r.has(field))
			r.set(field, v);
	}

	/**
	 * Fail-over of the redundant pair (reset operation 5 fails the primary controller, slot A, 6
	 * the secondary, slot B; 7 de-asserts, bringing the failed one back): the peripheral status
	 * reads 0x3F while one has failed, 0x12 again after. With slot A failed the partner answers:
	 * slot B, its serial number in page 0/0.
	 */
	byte[] failOver(Controller.EI e) throws Controller.EIFail
	{
		int op = ControllerStandIn.u(e.data, 0, 4);
		if (op > 7 || c.list("peripheral").isEmpty())
			throw unsupported("reset operation " + op);
		Record p = (Record) c.list("peripheral").get(0);
		if (p.getInt("RedundantStatus") != (op == 7 ? 0x3F : 0x12))
			throw invalid(op == 7 ? "no controller failed" : "the pair is not redundant");
		if (op == 5 || (op == 7 && p.getInt("ControllerSlot") == 1))
		{
			Record p0 = c.page(0, 0);
			long sn = p0.get("SerialNumber");
			p0.set("SerialNumber", p0.get("PartnerSerialNumber"));
			p0.set("PartnerSerialNumber", sn);
			p.set("ControllerSlot", 1 - p.getInt("ControllerSlot"));
		}
		p.set("RedundantStatus", op == 7 ? 0x12 : 0x3F);
		c.pageChanged(0, 0);
		return e.reply(0, 0, 8);
	}

	/**
	 * Miscellaneous functions. The password check compares the one set on the controller;
	 * licence queries answer that the controller holds no key (and keys offered are refused); the configuration (NVRAM) upload
	 * and download move the config pages.
	 */
	byte[] misc(Controller.EI e) throws Controller.EIFail
	{
		byte[] d = e.data;
		switch (e.sub)
		{
		case CreateEICmd.MISC_MUTE_BEEPER:
		case CreateEICmd.MISC_FLUSH_CACHE:
		case CreateEICmd.MISC_CFG_SAVE_RESTORE_POLL:
			return e.reply(0, 0, 8);
		case CreateEICmd.MISC_CFG_SAVE_RESTORE:
			// 17 saves the configuration to the drives, 18 loads it back
			if (ControllerStandIn.u(d, 0, 4) == 17)
				c.savedOnDrives = c.configImage();
			else if (ControllerStandIn.u(d, 0, 4) == 18)
			{
				if (c.savedOnDrives == null || !c.applyConfigImage(c.savedOnDrives))
					throw invalid("no configuration saved on the drives");
			}
			return e.reply(0, 0, 8);
		case CreateEICmd.MISC_RESET:
		{
			// 0, 1 reset; 2 flush and reset (shut down, then reset once that is seen); 3 shut
			// down; 4 the shutdown state as status (0 none, 3 shut down)
			int op = ControllerStandIn.u(d, 0, 4), state = c.shutdownState;
			if (op == 4)
			{
				if (c.resetPending)
					c.reset();
				return e.reply(state, 0, 8);
			}
			if (op == 3 || op == 2)
				c.shutdownState = 3;
			c.resetPending = op == 2;
			if (op < 2)
				c.reset();
			return e.reply(0, 0, 8);
		}
		case CreateEICmd.MISC_RESTORE_DEFAULT:
			c.restoreDefaults();
			return e.reply(0, 0, 0);
		case CreateEICmd.MISC_PASSWORD:
		{
			int op = ControllerStandIn.u(d, 0, 4);
			int len = ControllerStandIn.u(d, 4, 4);
			String pw = ControllerStandIn.str(d, 8, len);
			if ((op & 1) != 0)
				c.password = pw;
			else if (c.password.length() > 0 && !c.password.equals(pw))
				throw new Controller.EIFail(Controller.EI_INVALID, 1, "wrong password");
			return e.reply(0, 0, 8);
		}
		case CreateEICmd.MISC_CFG_UPLOAD_INIT:
		{
			c.upload = c.configImage();
			byte[] r = e.reply(0, 0, 8);
			ControllerStandIn.put(r, c.upload.length, 12, 4);
			return r;
		}
		case CreateEICmd.MISC_CFG_UPLOAD_RECORD:
		{
			if (c.upload == null)
				throw invalid("no upload started");
			int max = ControllerStandIn.u(d, 0, 4), off = ControllerStandIn.u(d, 4, 4);
			int n = Math.max(0, Math.min(max, c.upload.length - off));
			byte[] r = e.reply(0, 0, 8 + n);
			ControllerStandIn.put(r, n, 10, 2);
			System.arraycopy(c.upload, off, r, 16, n);
			return r;
		}
		case CreateEICmd.MISC_CFG_DOWNLOAD_INIT:
			c.download = new byte[ControllerStandIn.u(d, 0, 4)];
			return e.reply(0, 0, 0);
		case CreateEICmd.MISC_CFG_DOWNLOAD_RECORD:
		{
			int off = ControllerStandIn.u(d, 0, 4), len = ControllerStandIn.u(d, 4, 4);
			if (c.download == null || off + len > c.download.length || 8 + len > d.length)
				throw invalid("record outside the download");
			System.arraycopy(d, 8, c.download, off, len);
			if (off + len == c.download.length && !c.applyConfigImage(c.download))
				throw invalid("not a configuration image");
			return e.reply(0, 0, 0);
		}
		case CreateEICmd.MISC_FW_FIRST:
			// boot record, firmware and BIOS lengths: the image holds them one after the other
			c.firmware = new byte[ControllerStandIn.u(d, 0, 4) + ControllerStandIn.u(d, 4, 4) + ControllerStandIn.u(d, 8, 4)];
			return e.reply(0, 0, 0);
		case CreateEICmd.MISC_FW_RECORD:
		{
			int off = ControllerStandIn.u(d, 0, 4), len = ControllerStandIn.u(d, 4, 4);
			if (c.firmware == null || off + len > c.firmware.length || 8 + len > d.length)
				throw invalid("record outside the firmware image");
			System.arraycopy(d, 8, c.firmware, off, len);
			return e.reply(0, 0, 0);
		}
		case CreateEICmd.MISC_LICENSE_INFO:
		{
			// every key slot empty: no licence, no trial, no product key; days 65535 = not available
			byte[] r = e.reply(0, 0xFFFF, 64);
			// thin provisioning (4363) is the one whose reader takes value 0 as licensed
			if (ControllerStandIn.u(d, 0, 4) == 4363)
				r[16] = 1;
			return r;
		}
		case CreateEICmd.MISC_LICENSE_RECORD:
		case CreateEICmd.MISC_LICENSE_DOWNLOAD:
		case CreateEICmd.MISC_LICENSE_ACTIVATE:
		case CreateEICmd.MISC_TRIAL_ACTIVATE:
		case CreateEICmd.MISC_TRIAL_REMOVE:
			throw invalid("licence key refused");
		default:
			throw unsupported("misc function " + e.sub);
		}
	}
}
