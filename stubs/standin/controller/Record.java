/*
 * Stand-in for the controller's firmware records (part of the controller and management-agent
 * stand-in, see ControllerStandIn): one record (config page, channel, disk, logical drive, ...) kept
 * as bytes and read and written by field name through the project's own ".def" layout files
 * (resources of jalterix.data, "Name=offset,length[,big]"), so no offset is written twice.
 */
package standin.controller;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Record
{
	static final Map layouts = new HashMap();

	public String def;
	public byte[] data;
	/** Settings of the record that are no field ("@name"), e.g. a channel's role. */
	public Map meta = new HashMap();
	Map keys;

	public Record(String def, int size)
	{
		this.def = def;
		this.data = new byte[size];
		this.keys = layout(def);
	}

	public Record(String def, byte[] data)
	{
		this.def = def;
		this.data = data;
		this.keys = layout(def);
	}

	public Record copy()
	{
		Record r = new Record(def, data.clone());
		r.meta.putAll(meta);
		return r;
	}

	/** Layout of a .def file: field name (lower case) to {offset, length, big}. */
	static Map layout(String def)
	{
		if (def == null)
			return new HashMap();
		synchronized (layouts)
		{
			Map m = (Map) layouts.get(def);
			if (m != null)
				return m;
			m = new HashMap();
			InputStream in = Record.class.getResourceAsStream("/jalterix/data/" + def);
			if (in != null)
			{
				try
				{
					BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
					String line;
					while ((line = r.readLine()) != null)
					{
						int c = line.indexOf('#');
						if (c >= 0)
							line = line.substring(0, c);
						int eq = line.indexOf('=');
						if (eq < 0)
							continue;
						String[] v = line.substring(eq + 1).split(",");
						int[] f = new int[3];
						f[0] = Integer.decode(v[0].trim()).intValue();
						f[1] = Integer.decode(v[1].trim()).intValue();
						f[2] = (v.length > 2 && v[2].trim().equalsIgnoreCase("big")) ? 1 : 0;
						m.put(line.substring(0, eq).trim().toLowerCase(), f);
					}
					r.close();
				}
				catch (Exception e)
				{
					System.err.println("stand-in: bad layout " + def + ": " + e);
				}
			}
			else
				System.err.println("stand-in: layout not found: " + def);
			layouts.put(def, m);
			return m;
		}
	}

	public boolean has(String field)
	{
		return keys.containsKey(field.toLowerCase());
	}

	int[] field(String name)
	{
		int[] f = (int[]) keys.get(name.toLowerCase());
		if (f == null)
			throw new IllegalArgumentException("no field " + name + " in " + def);
		if (f[0] + f[1] > data.length)
		{
			byte[] b = new byte[f[0] + f[1]];
			System.arraycopy(data, 0, b, 0, data.length);
			data = b;
		}
		return f;
	}

	public long get(String name)
	{
		int[] f = field(name);
		long v = 0;
		for (int i = 0; i < f[1] && i < 8; i++)
		{
			int b = data[f[2] == 1 ? f[0] + i : f[0] + f[1] - 1 - i] & 0xff;
			v = (v << 8) | b;
		}
		return v;
	}

	public int getInt(String name)
	{
		return (int) get(name);
	}

	public void set(String name, long value)
	{
		int[] f = field(name);
		for (int i = 0; i < f[1]; i++)
		{
			int pos = f[2] == 1 ? f[0] + f[1] - 1 - i : f[0] + i;
			data[pos] = (byte) (i < 8 ? value >> (8 * i) : 0);
		}
	}

	public String getText(String name)
	{
		int[] f = field(name);
		int n = 0;
		while (n < f[1] && data[f[0] + n] != 0)
			n++;
		return new String(data, f[0], n).trim();
	}

	public void setBytes(String name, byte[] b)
	{
		int[] f = field(name);
		for (int i = 0; i < f[1]; i++)
			data[f[0] + i] = i < b.length ? b[i] : 0;
	}

	public byte[] getBytes(String name)
	{
		int[] f = field(name);
		byte[] b = new byte[f[1]];
		System.arraycopy(data, f[0], b, 0, f[1]);
		return b;
	}

	/**
	 * Sets a field from a settings value: a number (decimal or 0x hex), "text" in double quotes
	 * (zero padded) or hex:0a0b... raw bytes.
	 */
	public void setValue(String name, String value)
	{
		value = value.trim();
		if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2)
			setBytes(name, value.substring(1, value.length() - 1).getBytes());
		else if (value.startsWith("hex:"))
		{
			String h = value.substring(4);
			byte[] b = new byte[h.length() / 2];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Integer.parseInt(h.substring(i * 2, i * 2 + 2), 16);
			setBytes(name, b);
		}
		else
			set(name, Long.decode(value).longValue());
	}
}
