/*
 * Stand-in for the host multipath service (the host program behind jalterix.EonPath, default
 * port 58670). It keeps a few host paths to storage LUNs in memory (two paths per LUN serial
 * number, one LUN already under a multipath device) and answers the multipath requests of
 * jalterix.Agent from that state; making a multipath device changes it.
 * Start: java standin.eonpath.EonPathStandIn [port]   (listens on 127.0.0.1 only)
 */
package standin.eonpath;

import java.io.IOException;
import java.util.ArrayList;

public class EonPathStandIn extends FrameServer {
	public static final int PING = 0x60, GET_LUNS = 0x61, GET_MDS = 0x62, MAKE_MD = 0x63,
			GET_VERSION_MP = 0x64;
	public static final int USED = 0x01, OK = 0x02, PASSIVE = 0x04;

	/** One host path: its fields in the order of jalterix.data.EonPathLun's record. */
	static class Path {
		int index, state, enclosure, ld, minor;
		long uid, sizeMB;
		String sn, dev;

		byte[] record() {
			byte[] r = new byte[136];
			setInt(r, index, 0, 4);
			setInt(r, state, 4, 4);
			setInt(r, uid, 8, 8);
			setInt(r, enclosure, 16, 4);
			setInt(r, ld, 20, 4);
			setInt(r, sizeMB, 24, 8);
			setInt(r, 8, 32, 4); // major number of sd devices
			setInt(r, minor, 36, 4);
			setText(r, sn, 40, 32);
			setText(r, dev, 72, 64);
			return r;
		}
	}

	/** One multipath device: its fields in the order of EonPathMultipathDev's record. */
	static class MD {
		long uid, sizeMB;
		int index, state = OK, policy;
		String sn, dev;

		byte[] record() {
			byte[] r = new byte[128];
			setInt(r, uid, 0, 8);
			setInt(r, index, 8, 4);
			setInt(r, state, 12, 4);
			setInt(r, sizeMB, 16, 8);
			setInt(r, policy, 24, 4);
			setText(r, sn, 32, 32);
			setText(r, dev, 64, 64);
			return r;
		}
	}

	ArrayList paths = new ArrayList();
	ArrayList mds = new ArrayList();
	long nextUid = 0x1000;

	public EonPathStandIn(int port) throws IOException {
		super(port);
		String[] sns = { "8A3C21F40001", "8A3C21F40002", "8A3C21F40003" };
		long[] sizes = { 10240, 20480, 51200 };
		int idx = 0;
		for (int l = 0; l < sns.length; l++) {
			for (int p = 0; p < 2; p++) {
				Path path = new Path();
				path.index = idx;
				path.uid = nextUid++;
				path.enclosure = 0x8A3C21;
				path.ld = 0x1F40 + l;
				path.sizeMB = sizes[l];
				path.minor = idx * 16;
				path.sn = sns[l];
				path.dev = "/dev/sd" + (char) ('b' + idx);
				paths.add(path);
				idx++;
			}
		}
		makeMD(0);
	}

	/** Puts every path with the serial number of path lunIndex under a new multipath device. */
	int makeMD(int lunIndex) {
		Path first = null;
		for (int i = 0; i < paths.size(); i++) {
			Path p = (Path) paths.get(i);
			if (p.index == lunIndex)
				first = p;
		}
		if (first == null)
			return 1; // no such path
		if ((first.state & USED) != 0)
			return 2; // already under a multipath device
		MD md = new MD();
		md.uid = nextUid++;
		md.index = mds.size();
		md.sizeMB = first.sizeMB;
		md.sn = first.sn;
		md.dev = "/dev/mpath" + md.index;
		boolean active = true;
		for (int i = 0; i < paths.size(); i++) {
			Path p = (Path) paths.get(i);
			if (!p.sn.equals(first.sn))
				continue;
			p.state = USED | OK | (active ? 0 : PASSIVE);
			active = false;
		}
		mds.add(md);
		return 0;
	}

	protected byte[] handle(int code, int deviceID, int arg, byte[] payload) throws Status {
		ArrayList recs = new ArrayList();
		switch (code) {
		case LOGIN:
			return loginReply();
		case LOGOUT:
		case PING:
			return null;
		case GET_VERSION:
		case GET_VERSION_MP:
			return "1.0.0 (stand-in)".getBytes();
		case GET_LUNS:
			for (int i = 0; i < paths.size(); i++)
				recs.add(((Path) paths.get(i)).record());
			return records(recs);
		case GET_MDS:
			for (int i = 0; i < mds.size(); i++)
				recs.add(((MD) mds.get(i)).record());
			return records(recs);
		case MAKE_MD:
			if (payload.length < 4)
				throw new Status(NOT_SUPPORTED, "missing LUN index");
			byte[] r = new byte[4];
			setInt(r, makeMD(getInt(payload, 0, 4)), 0, 4);
			return r;
		default:
			throw new Status(NOT_SUPPORTED, "request 0x" + Integer.toHexString(code) + " not served");
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 58670;
		EonPathStandIn s = new EonPathStandIn(port);
		System.out.println("multipath stand-in on 127.0.0.1:" + s.getPort());
		s.run();
	}
}
