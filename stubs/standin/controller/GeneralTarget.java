/*
 * Part of the controller stand-in (see ControllerStandIn): the enclosure ("general target") of the
 * controller - its SAF-TE/SES units and their devices (power supplies, fans, sensors, battery, drive
 * slots) - answering the requests of jalterix.message.CreateGeneralTargetCmd that Device sends as the
 * in-block of config page 1/1. Units and devices are records of safteUnit.def / safteDevice.def
 * seeded from controller.properties ("unit.<n>", "gtdev.<n>" with "@unit", "@status", "@value").
 */
package standin.controller;

import jalterix.message.CreateGeneralTargetCmd;

import java.util.ArrayList;

public class GeneralTarget
{
	Controller c;
	int updateSeq = 1;

	public GeneralTarget(Controller c)
	{
		this.c = c;
	}

	/** Descriptor of a unit or device: its "@descriptor" note, else 1-based position. */
	static int descriptor(Record r, int pos)
	{
		String d = (String) r.meta.get("descriptor");
		return d != null ? Integer.decode(d).intValue() : pos + 1;
	}

	Record find(String kind, int descriptor)
	{
		ArrayList l = c.list(kind);
		for (int i = 0; i < l.size(); i++)
			if (descriptor((Record) l.get(i), i) == descriptor)
				return (Record) l.get(i);
		return null;
	}

	/**
	 * The general target record (what Device reads from reply byte 12): 4-5 general target status
	 * (0 ok, 1 unknown object, 2 not supported), data from 8.
	 */
	public byte[] handle(byte[] in)
	{
		int op = ControllerStandIn.u(in, 0, 2);
		int desc = ControllerStandIn.u(in, 4, 4);
		int p1 = ControllerStandIn.u(in, 8, 4);
		byte[] r;
		switch (op)
		{
		case CreateGeneralTargetCmd.GT_TARGET_CONFIG:
			// capabilities at data 12: bit 0 enclosure units present
			r = new byte[32];
			ControllerStandIn.put(r, c.list("unit").isEmpty() ? 0 : 1, 20, 2);
			return r;
		case CreateGeneralTargetCmd.GT_UNIT_DESCRIPTORS:
		{
			// count at data 10, 8-byte entries (u32 descriptor first) from data 12
			ArrayList l = c.list("unit");
			r = new byte[20 + 8 * l.size()];
			ControllerStandIn.put(r, l.size(), 18, 2);
			for (int i = 0; i < l.size(); i++)
				ControllerStandIn.put(r, descriptor((Record) l.get(i), i), 20 + 8 * i, 4);
			return r;
		}
		case CreateGeneralTargetCmd.GT_UNIT_CONFIG:
		{
			Record u = find("unit", desc);
			return u == null ? status(1) : u.data.clone();
		}
		case CreateGeneralTargetCmd.GT_DEVICE_DESCRIPTORS:
		{
			// count at data 14, 8-byte entries from data 16
			ArrayList devs = devicesOf(desc);
			r = new byte[24 + 8 * devs.size()];
			ControllerStandIn.put(r, devs.size(), 22, 2);
			for (int i = 0; i < devs.size(); i++)
				ControllerStandIn.put(r, ((Integer) devs.get(i)).intValue(), 24 + 8 * i, 4);
			return r;
		}
		case CreateGeneralTargetCmd.GT_DEVICE_CONFIG:
		{
			Record d = find("gtdev", desc);
			return d == null ? status(1) : d.data.clone();
		}
		case CreateGeneralTargetCmd.GT_DEVICE_STATUS:
		{
			Record d = find("gtdev", desc);
			if (d == null)
				return status(1);
			Record s = new Record("safteStatus.def", 16);
			s.set("Status", Long.decode(meta(d, "status", "0")).longValue());
			s.set("Value", Long.decode(meta(d, "value", "0")).longValue());
			return s.data;
		}
		case CreateGeneralTargetCmd.GT_UPDATE_SEQ:
			r = new byte[16];
			ControllerStandIn.put(r, updateSeq, 8, 4);
			return r;
		case CreateGeneralTargetCmd.GT_SET_DEVICE_CONFIG:
		case CreateGeneralTargetCmd.GT_SET_DEVICE_MODE_VALUE:
		{
			// p1 = field: the device's .def field "Index<p1>"; value u64 in the data
			Record d = find("gtdev", desc);
			if (d == null)
				return status(1);
			String f = "Index" + p1;
			if (!d.has(f))
				return status(2);
			long v = ControllerStandIn.getLong(in, CreateGeneralTargetCmd.HEADER_LEN);
			if (op == CreateGeneralTargetCmd.GT_SET_DEVICE_MODE_VALUE)
			{
				long mask = ControllerStandIn.u(in, 12, 4) & 0xffffffffL;
				v = (d.get(f) & ~mask) | (v & mask);
			}
			d.set(f, v);
			updateSeq++;
			return status(0);
		}
		default:
			// OEM data and FRU ids: this enclosure keeps none
			return status(2);
		}
	}

	static String meta(Record r, String name, String def)
	{
		String v = (String) r.meta.get(name);
		return v == null ? def : v;
	}

	/** Descriptors of the devices of a unit ("@unit" = the unit's descriptor). */
	ArrayList devicesOf(int unit)
	{
		ArrayList l = c.list("gtdev");
		ArrayList rc = new ArrayList();
		for (int i = 0; i < l.size(); i++)
		{
			Record d = (Record) l.get(i);
			if (Integer.decode(meta(d, "unit", "1")).intValue() == unit)
				rc.add(new Integer(descriptor(d, i)));
		}
		return rc;
	}

	static byte[] status(int st)
	{
		byte[] r = new byte[8];
		ControllerStandIn.put(r, st, 4, 2);
		return r;
	}
}
