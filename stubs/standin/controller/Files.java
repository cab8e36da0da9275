/*
 * Part of the controller stand-in (see ControllerStandIn): the agent's and controller's small
 * file store (configuration files, logs), kept in memory.
 */
package standin.controller;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Files
{
	public static final int AT = 0, TRUNCATE = 1, REPLACE = 2;

	TreeMap files = new TreeMap(); // path -> byte[]

	static String norm(String path)
	{
		path = path.replace('\\', '/');
		return path.startsWith("/") ? path : "/" + path;
	}

	/** len bytes from offset (len -1: to the end); status 358 when the file does not exist. */
	public synchronized byte[] read(String path, int offset, int len) throws ControllerStandIn.Fail
	{
		byte[] f = (byte[]) files.get(norm(path));
		if (f == null)
			throw new ControllerStandIn.Fail(ControllerStandIn.ST_NO_DATA, "no file " + path);
		if (offset < 0 || offset > f.length)
			offset = f.length;
		int n = len < 0 ? f.length - offset : Math.min(len, f.length - offset);
		byte[] r = new byte[n];
		System.arraycopy(f, offset, r, 0, n);
		return r;
	}

	public synchronized void write(String path, byte[] data, int offset, int mode)
	{
		path = norm(path);
		byte[] f = (byte[]) files.get(path);
		if (f == null || mode != AT)
			f = new byte[0];
		if (mode == REPLACE)
			offset = 0;
		int end = Math.max(f.length, offset + data.length);
		byte[] n = new byte[end];
		System.arraycopy(f, 0, n, 0, f.length);
		System.arraycopy(data, 0, n, offset, data.length);
		files.put(path, n);
	}

	/** Entries directly under dir: u32 count, then type 'F'/'D', u32 size, u16 name length, name. */
	public synchronized byte[] list(String dir)
	{
		dir = norm(dir);
		if (!dir.endsWith("/"))
			dir += "/";
		TreeMap entries = new TreeMap();
		for (Iterator i = files.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry e = (Map.Entry) i.next();
			String p = (String) e.getKey();
			if (!p.startsWith(dir))
				continue;
			String rest = p.substring(dir.length());
			int s = rest.indexOf('/');
			if (s >= 0)
				entries.put(rest.substring(0, s), null);
			else
				entries.put(rest, e.getValue());
		}
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		byte[] n = new byte[4];
		ControllerStandIn.put(n, entries.size(), 0, 4);
		b.write(n, 0, 4);
		for (Iterator i = entries.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry e = (Map.Entry) i.next();
			byte[] name = ((String) e.getKey()).getBytes();
			byte[] h = new byte[7];
			h[0] = (byte) (e.getValue() == null ? 'D' : 'F');
			ControllerStandIn.put(h, e.getValue() == null ? 0 : ((byte[]) e.getValue()).length, 1, 4);
			ControllerStandIn.put(h, name.length, 5, 2);
			b.write(h, 0, 7);
			b.write(name, 0, name.length);
		}
		return b.toByteArray();
	}
}
