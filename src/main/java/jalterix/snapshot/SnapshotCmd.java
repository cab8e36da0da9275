/*
 * Builds binary request packets for a snapshot service, sends each one through the shared Agent's
 * ndPassThrough call, and decodes the reply buffer at fixed byte offsets. Every command method
 * follows one sequence: initCmd resets the shared request buffer and writes the 8-byte header, the
 * method appends its fixed-layout fields, the packet goes to the agent, and checkStatus (plus
 * checkAddStatus for lock commands) turns a nonzero status into an exception before any reply
 * field is read. Because in_bs and IPB are instance fields reused by every command, one
 * SnapshotCmd must carry only one command at a time. The host-LUN helpers chain getVols12 and
 * lockVol or unlockVol, matching a volume by its ld id and partition tag.
 */
package jalterix.snapshot;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.data.SnapVss;
import jalterix.dataService.BAS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import tool.LittleEndianDataOutputStream;
import tool.Tool;

public class SnapshotCmd {
	Agent agent;
	/**
	 * Both stay -1 until login succeeds and copies the server's version from the reply.
	 */
	public int server_ver_maj = -1, server_ver_min = -1;
	public String server_os;
	public static int HEAD_CODE = 0xfdfa0000;
	/**
	 * Request bytes for the current command; initCmd clears it, so each packet starts empty.
	 */
	ByteArrayOutputStream in_bs = new ByteArrayOutputStream();
	LittleEndianDataOutputStream IPB = new LittleEndianDataOutputStream(in_bs);
	/**
	 * Base offset for reply fields: the op code is read at HEAD_LEN+2 (byte 6), the status at byte
	 * 8, the extra status at byte 10, and most command data at HEAD_LEN+8 (byte 12).
	 */
	final static int HEAD_LEN = 4;
	public static byte PRO_MAJ = 00, PRO_MIN = 00;

	public SnapshotCmd(Agent _agent) {
		agent = _agent;
	}

	/**
	 * Any failure while closing the agent is swallowed, so close never throws.
	 */
	public void close() {
		try {
			agent.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Writes the 8-byte header (4-byte HEAD_CODE, protocol major and minor bytes, 2-byte command
	 * code). It must run before the other fields of a command are written, because the reset drops
	 * whatever the previous command left in the buffer.
	 */
	public void initCmd(short cmd) throws IOException {
		in_bs.reset();
		IPB.writeInt(HEAD_CODE);
		IPB.writeByte(PRO_MAJ);
		IPB.writeByte(PRO_MIN);
		IPB.writeShort(cmd);
	}

	/**
	 * The exception carries the op echoed at byte 6 together with the 2-byte status at byte 8; a
	 * status of 0 lets the caller go on to parse the reply.
	 */
	public void checkStatus(byte[] buf) throws SnapshotException {
		int op = Tool.getInt(buf, HEAD_LEN + 2, 2);
		int sts = Tool.getInt(buf, HEAD_LEN + 2 + 2, 2);
		if (sts != 0)
			throw new SnapshotException(op, sts);
	}

	/**
	 * Same check as checkStatus, but on the second status word at byte 10; lockVol and unlockVol
	 * call it only after checkStatus has passed.
	 */
	public void checkAddStatus(byte[] buf) throws DBFlushException {
		int op = Tool.getInt(buf, HEAD_LEN + 2, 2);
		int sts = Tool.getInt(buf, HEAD_LEN + 2 + 4, 2);
		if (sts != 0)
			throw new DBFlushException(op, sts);
	}

	public void login(String user, String pwd) throws AgentException,
			SnapshotException, IOException {
		// After the header come two length/offset pairs (user, then password), then the raw user
		// and password bytes.
		initCmd((short) 0x0001);
		IPB.writeShort(user.length());
		IPB.writeShort(HEAD_LEN + 8);
		IPB.writeShort(pwd.length());
		IPB.writeShort(user.length() + HEAD_LEN + 8);
		IPB.write(user.getBytes());
		IPB.write(pwd.getBytes());
		in_bs.flush();
		byte[] out = new byte[512];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 512, 0);
		this.checkStatus(out);
		// Reply layout: major version at 12, minor at 14, OS string length at 16, and the OS
		// string bytes starting at 20.
		server_ver_maj = Tool.getInt(out, HEAD_LEN + 8, 2);
		server_ver_min = Tool.getInt(out, HEAD_LEN + 8 + 2, 2);
		int len = Tool.getInt(out, HEAD_LEN + 8 + 4, 2);
		server_os = new String(Tool.getByte(out, HEAD_LEN + 8 + 8, len));
	}

	/**
	 * Tries the newer list command (0x0015) first. Only a status whose low 16 bits are 0xFFF4
	 * falls back to the older command (0x0002); any other failure is rethrown unchanged.
	 */
	public ArrayList<SnapVol> getVols12() throws AgentException,
			SnapshotException, IOException {
		try {
			return this.getVols2();
		} catch (SnapshotException ex) {
			if ((ex.status & 0xFFFF) == 0xFFF4) {
				return this.getVols();
			} else
				throw ex;
		}
	}

	public void reclaim(String volName, long SASUid, long BASUid, long BATUid,
			int sectionSizeInSectorExp) throws AgentException,
			SnapshotException, IOException {
		// Volume names travel in a 50-byte field padded with zero bytes; a name whose bytes exceed
		// 50 makes arraycopy throw before anything is sent.
		byte[] volbyte = new byte[50];
		if (volName != null)
			System.arraycopy(volName.getBytes(), 0, volbyte, 0, volName
					.getBytes().length);
		initCmd((short) 0x0030);
		// Field order after the name: 2 zero bytes, a 1 byte, 3 pad bytes, the section-size
		// exponent, the three uids, then the ints 1 and 0.
		IPB.write(volbyte);
		IPB.writeShort(0);
		IPB.writeByte(1);
		IPB.write(new byte[3]);
		IPB.writeInt(sectionSizeInSectorExp);
		IPB.writeLong(SASUid);
		IPB.writeLong(BASUid);
		IPB.writeLong(BATUid);
		IPB.writeInt(1);
		IPB.writeInt(0);
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public void reclaim_op(String volName, long BATUid, int op)
			throws AgentException, SnapshotException, IOException {
		byte[] volbyte = new byte[50];
		if (volName != null)
			System.arraycopy(volName.getBytes(), 0, volbyte, 0, volName
					.getBytes().length);
		initCmd((short) 0x0031);
		IPB.write(volbyte);
		IPB.write(new byte[10]);
		IPB.writeLong(BATUid);
		IPB.writeInt(op);
		IPB.write(new byte[7]);
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	/**
	 * Returns three Longs in this order: the values at reply bytes 12, 20 and 28, each 8 bytes
	 * wide.
	 */
	public Vector reclaim_info(String volName, long BATUid)
			throws AgentException, SnapshotException, IOException {
		Vector rc = new Vector();
		byte[] volbyte = new byte[50];
		if (volName != null)
			System.arraycopy(volName.getBytes(), 0, volbyte, 0, volName
					.getBytes().length);
		initCmd((short) 0x0032);
		IPB.write(volbyte);
		IPB.write(new byte[10]);
		IPB.writeLong(BATUid);
		in_bs.flush();
		// 12 bytes of reply header plus 32 bytes of body, of which the three longs use 24.
		byte[] out = new byte[12 + 32];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out,
				12 + 32, 0);
		this.checkStatus(out);
		rc.add(new Long(Tool.getLong(out, 12, 8))); // BatSize
		rc.add(new Long(Tool.getLong(out, 20, 8))); // sectionSize
		rc.add(new Long(Tool.getLong(out, 28, 8))); // sectionCount
		return rc;
	}

	public ArrayList<SnapVol> getVols() throws AgentException,
			SnapshotException, IOException {

		ArrayList rc = new ArrayList();
		initCmd((short) 0x0002);
		in_bs.flush();
		byte[] out = new byte[10240];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 1024, 0);
		this.checkStatus(out);

		// Record size depends on the byte at offset 4: 96 bytes per volume, or 32 when that byte
		// is zero.
		int volsize = 96;
		if (Tool.getInt(out, HEAD_LEN, 1) == 0) {
			volsize = 32;
		}
		// The count sits at byte 12 and records begin at byte 16. With 96-byte records, volume 0
		// spans 16..111 and volume 1 starts at 112. The second loop test stops before a record
		// would run past the end of out.
		int count = Tool.getInt(out, HEAD_LEN + 8, 2);
		for (int i = 0; i < count && HEAD_LEN + 12 + volsize * i <= out.length
				- volsize; i++) {
			rc.add(new SnapVol(Tool.getByte(out, HEAD_LEN + 12 + volsize * i,
					volsize), agent));
		}
		return rc;
	}

	public ArrayList<SnapVol> getVols2() throws AgentException,
			SnapshotException, IOException {

		// Same reply decoding as getVols; this request differs by its command code and an extra
		// zero int after the header.
		ArrayList rc = new ArrayList();
		initCmd((short) 0x0015);
		IPB.writeInt(0);
		in_bs.flush();
		byte[] out = new byte[10240];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 1024, 0);
		this.checkStatus(out);

		int volsize = 96;
		if (Tool.getInt(out, HEAD_LEN, 1) == 0) {
			volsize = 32;
		}
		int count = Tool.getInt(out, HEAD_LEN + 8, 2);
		for (int i = 0; i < count && HEAD_LEN + 12 + volsize * i <= out.length
				- volsize; i++) {
			rc.add(new SnapVol(Tool.getByte(out, HEAD_LEN + 12 + volsize * i,
					volsize), agent));
		}
		return rc;
	}

	public ArrayList getParts(SnapVol vol) throws AgentException,
			SnapshotException, IOException {
		ArrayList rc = new ArrayList();
		initCmd((short) 0x0003);
		// The request names the volume by disk number, type bytes, padding and its uid.
		IPB.writeInt(vol.getPhysicalDiskNum());
		IPB.write(vol.getVolType());
		IPB.writeShort(0);
		IPB.write(0);
		IPB.writeLong(vol.getUId());
		in_bs.flush();
		byte[] out = new byte[1024];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 1024, 0);
		this.checkStatus(out);
		int count = Tool.getInt(out, HEAD_LEN + 8, 2);
		// Partition records are 60 bytes each starting at byte 16, so partition i begins at 16 +
		// 60*i. Unlike the volume list, this loop does not check count against the buffer size.
		for (int i = 0; i < count; i++) {
			rc.add(new SnapPart(Tool.getByte(out, HEAD_LEN + 12 + 60 * i, 60),
					agent));
		}
		return rc;
	}

	public void rescanbus(int ability) throws AgentException,
			SnapshotException, IOException {
		initCmd((short) 0x0006);
		// The ability value takes one byte, followed by three zero pad bytes.
		IPB.writeByte(ability);
		IPB.writeByte(0);
		IPB.writeByte(0);
		IPB.writeByte(0);
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public void addDBSet(List dbs) throws AgentException, SnapshotException,
			IOException {
		// Writes the number of entries and then each DBSetting's serialized bytes back to back;
		// the single-item overload below sends the same layout with a count of 1.
		initCmd((short) 0x0100);
		IPB.writeShort(dbs.size());
		Iterator i = dbs.iterator();
		while (i.hasNext()) {
			DBSetting db = (DBSetting) i.next();
			IPB.write(db.toByte());
		}
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public void addDBSet(DBSetting db) throws AgentException,
			SnapshotException, IOException {
		initCmd((short) 0x0100);
		IPB.writeShort(1);
		IPB.write(db.toByte());
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public void removeDBSet(List dbs) throws AgentException, SnapshotException,
			IOException {
		// Mirror of addDBSet with command 0x0101.
		initCmd((short) 0x0101);
		IPB.writeShort(dbs.size());
		Iterator i = dbs.iterator();
		while (i.hasNext()) {
			DBSetting db = (DBSetting) i.next();
			IPB.write(db.toByte());
		}
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public void removeDBSet(DBSetting db) throws AgentException,
			SnapshotException, IOException {
		initCmd((short) 0x0101);
		IPB.writeShort(1);
		IPB.write(db.toByte());
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public ArrayList getAllDBSet() throws AgentException, SnapshotException,
			IOException {
		// Fetches the list in pages. count is both the running total received so far and the start
		// index sent with the next request.
		int tol = 0, r_count = 0, count = 0;
		ArrayList rc = new ArrayList();
		do {
			initCmd((short) 0x0102);
			IPB.writeShort(count);
			IPB.writeShort(0);
			in_bs.flush();
			byte[] out = new byte[1024];
			agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 1024, 0);
			this.checkStatus(out);
			// Reply gives the server's total at byte 12 and this page's entry count at byte 14.
			// The loop only ends once the received count reaches the total, so with a total of 25
			// and pages of 10, 10 and 5 it sends three requests.
			tol = Tool.getInt(out, HEAD_LEN + 8, 2);
			r_count = Tool.getInt(out, HEAD_LEN + 8 + 2, 2);
			count += r_count;
			if (r_count > 0) {
				rc.addAll(DBSetting.read2Objs(out, HEAD_LEN + 12));
			}
		} while (tol > count);
		return rc;
	}

	public char assignDrv(char drvLetter, String volName)
			throws AgentException, SnapshotException, IOException {
		byte[] volbyte = new byte[50];
		byte[] volbyteName = volName.getBytes();

		System.arraycopy(volbyteName, 0, volbyte, 0, volbyteName.length);
		initCmd((short) 0x0007);
		IPB.write(volbyte);

		// The flag byte is 1 when no drive letter (char 0) is given and 0 when one is; the letter
		// itself always follows as one byte.
		if (drvLetter == 0) {
			IPB.writeByte(1);
		} else {
			IPB.writeByte(0);
		}

		IPB.writeByte(drvLetter);
		in_bs.flush();
		byte[] out = new byte[16];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 16, 0);
		this.checkStatus(out);
		// The one-byte value at reply offset 12 is returned as the drive letter.
		return (char) Tool.getInt(out, HEAD_LEN + 8, 1);
	}

	public void removePath(String volName, String path) throws AgentException,
			SnapshotException, IOException {
		byte[] volbyte = new byte[50];
		byte[] volbyteName = volName.getBytes();

		System.arraycopy(volbyteName, 0, volbyte, 0, volbyteName.length);
		initCmd((short) 0x0008);
		IPB.write(volbyte);

		// A null path is sent as a zero length with no path bytes.
		if (path == null) {
			IPB.writeShort(0);
		} else {
			byte[] dd = path.getBytes();
			IPB.writeShort(dd.length);
			IPB.write(dd);
		}

		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public void dismount(String volName, int handle) throws AgentException,
			SnapshotException, IOException {
		byte[] volbyte = new byte[50];
		byte[] volbyteName = volName.getBytes();

		System.arraycopy(volbyteName, 0, volbyte, 0, volbyteName.length);
		initCmd((short) 0x0009);
		IPB.write(volbyte);

		IPB.writeInt(handle);

		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public void checkCluster(int diskNo) throws AgentException,
			SnapshotException, IOException {
		initCmd((short) 0x0012);
		IPB.writeInt(diskNo);
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public void triggerDbg(int diskNo) throws AgentException,
			SnapshotException, IOException {
		initCmd((short) 0x0013);
		IPB.writeInt(diskNo);
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	/**
	 * Returns the handle bytes from the reply, or null when the main status is all ones in 32 bits
	 * or in its low 16 bits; any other nonzero status is rethrown.
	 */
	public byte[] lockVol(String volName, int ldid, int partTag, int flushflag)
			throws AgentException, DBFlushException, SnapshotException,
			IOException {
		byte[] volbyte = new byte[50];
		byte[] volbyteName = volName.getBytes();

		System.arraycopy(volbyteName, 0, volbyte, 0, volbyteName.length);
		initCmd((short) 0x0010);
		IPB.write(volbyte);
		// The three ints after the name go in this order: flush flag, ld id, partition tag.
		IPB.writeInt(flushflag); // flush
		IPB.writeInt(ldid); // ld
		IPB.writeInt(partTag); // part tag
		in_bs.flush();
		byte[] out = new byte[96];
		Tool.printHexBytes(in_bs.toByteArray(), " lockVol ");
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, out.length,
				0);
		try {
			this.checkStatus(out);
		} catch (SnapshotException e) {
			if (e.status == 0xFFFFFFFF || (e.status & 0xFFFF) == 0xFFFF)
				return null;
			else
				throw e;
		}
		this.checkAddStatus(out);
		Tool.printHexBytes(out, "lockvol out:");
		// The handle count is a 4-byte value at byte 12; handles follow at byte 16, 4 bytes each.
		// A count of 3 returns bytes 16..27.
		int hc = Tool.getInt(out, HEAD_LEN + 8, 4);
		byte[] rc = Tool.getByte(out, HEAD_LEN + 8 + 4, hc * 4);
		return rc;
	}

	public void unlockVol(String volName, int ldid, int partTag, byte[] handles)
			throws AgentException, DBFlushException, SnapshotException,
			IOException {
		byte[] volbyte = new byte[50];
		byte[] volbyteName = volName.getBytes();

		System.arraycopy(volbyteName, 0, volbyte, 0, volbyteName.length);
		initCmd((short) 0x0011);
		IPB.write(volbyte);
		// Layout after the name: 2 zero bytes, a handle count, the handle bytes, then ld id and
		// partition tag.
		IPB.writeShort(0);
		// A null handle array is sent as one all-zero handle, so the count written is 1.
		if (handles == null)
			handles = new byte[4];
		// The count is the byte length divided by 4, which matches the 4-byte handles that lockVol
		// returns.
		IPB.writeInt(handles.length / 4);
		IPB.write(handles);
		IPB.writeInt(ldid); // ld
		IPB.writeInt(partTag); // part tag

		in_bs.flush();
		Tool.printDebugMsg("unlockvol in: " + in_bs.toByteArray());
		Tool.printHexBytes(in_bs.toByteArray(), "unlockvol in:");
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		Tool.printHexBytes(out, "unlockvol out:");

		this.checkStatus(out);
		this.checkAddStatus(out);
	}

	public boolean isBATMapOnHost(long BATUid) throws AgentException,
			SnapshotException, IOException {
		// A uid of 0 returns false without querying the server.
		if (BATUid == 0) {
			return false;
		}
		Iterator i = this.getVols12().iterator();
		while (i.hasNext()) {
			SnapVol disk = (SnapVol) i.next();
			if (disk.getUId() == BATUid) {
				return true;
			}
		}
		return false;
	}

	public byte[] lockHostLunByBAS(BAS bas, int flushflag)
			throws AgentException, DBFlushException, SnapshotException,
			IOException {
		SnapVol disk_bas = null;

		// Locates the host volume whose ld id and partition tag both match the BAS, then locks it
		// by its physical disk number.
		Iterator i = this.getVols12().iterator();
		while (i.hasNext()) {
			SnapVol disk = (SnapVol) i.next();
			Tool.printDebugMsg("bas ldlvId " + bas.getLdLvId() + ",part "
					+ bas.getPartitionTag());
			if (disk.getLdLvId() == bas.getLdLvId()
					&& disk.getPartTag() == bas.getPartitionTag()) {
				disk_bas = disk;
				break;
			}
		}
		if (disk_bas == null) {
			throw new IOException("Can't find BAS disk on host");
		}
		// The Java literal yields the device path \\.\PhysicalDriveN, with N being the matched
		// disk's physical number.
		String bas_disk_name = "\\\\.\\PhysicalDrive"
				+ disk_bas.getPhysicalDiskNum();
		return this.lockVol(bas_disk_name, bas.getLdLvId(),
				bas.getPartitionTag(), flushflag);
	}

	public byte[] lockHostLunByBAS(long basId, int ldlvId, int ldTag,
			int flushflag) throws AgentException, DBFlushException,
			SnapshotException, IOException {
		SnapVol disk_bas = null;

		System.err.println("lock disk0:" + ldlvId + "," + ldTag);
		// An ld id of 0 throws at once, before any volume list is fetched.
		if (ldlvId == 0) {
			throw new IOException("Can't find BAS disk on host");
		}

		Iterator i = this.getVols12().iterator();
		while (i.hasNext()) {
			SnapVol disk = (SnapVol) i.next();
			System.err.println("lock disk:" + disk.getLdLvId() + ","
					+ disk.getPartTag());
			System.err.println("lock uid:"
					+ Long.toHexString(disk.getUId()).toUpperCase());
			if (disk.getLdLvId() == ldlvId && disk.getPartTag() == ldTag) {
				disk_bas = disk;
				break;
			}
		}
		if (disk_bas == null) {
			throw new IOException("Can't find BAS disk on host");
		}
		String bas_disk_name = "\\\\.\\PhysicalDrive"
				+ disk_bas.getPhysicalDiskNum();
		return this.lockVol(bas_disk_name, ldlvId, ldTag, flushflag);
	}

	public byte[] lockHostLunByDisk(int ldId, int partTag, int diskNo,
			int flushflag) throws AgentException, DBFlushException,
			SnapshotException, IOException {
		SnapVol disk_bas = null;

		// Skips the volume lookup and locks the given disk number directly.
		String bas_disk_name = "\\\\.\\PhysicalDrive" + diskNo;
		return this.lockVol(bas_disk_name, ldId, partTag, flushflag);
	}

	public void unLockHostLunByBAS(BAS bas, byte[] handles)
			throws AgentException, DBFlushException, SnapshotException,
			IOException {
		SnapVol disk_bas = null;

		// Same lookup as lockHostLunByBAS; the handles passed in go unchanged to unlockVol.
		Iterator i = this.getVols12().iterator();
		while (i.hasNext()) {
			SnapVol disk = (SnapVol) i.next();
			if (disk.getLdLvId() == bas.getLdLvId()
					&& disk.getPartTag() == bas.getPartitionTag()) {
				disk_bas = disk;
				break;
			}
		}
		if (disk_bas == null) {
			throw new IOException("Can't find BAS disk on host");
		}
		String bas_disk_name = "\\\\.\\PhysicalDrive"
				+ disk_bas.getPhysicalDiskNum();
		this.unlockVol(bas_disk_name, bas.getLdLvId(), bas.getPartitionTag(),
				handles);
	}

	public void unLockHostLunByBAS(long bas_id, int ldlvId, int ld_tag,
			byte[] handles) throws AgentException, DBFlushException,
			SnapshotException, IOException {
		SnapVol disk_bas = null;
		// Like its lock counterpart, rejects an ld id of 0 before any lookup.
		if (ldlvId == 0) {
			throw new IOException("Can't find BAS disk on host");
		}

		Iterator i = this.getVols12().iterator();
		while (i.hasNext()) {
			SnapVol disk = (SnapVol) i.next();
			if (disk.getLdLvId() == ldlvId && disk.getPartTag() == ld_tag) {
				disk_bas = disk;
				break;
			}
		}
		if (disk_bas == null) {
			throw new IOException("Can't find BAS disk on host");
		}
		String bas_disk_name = "\\\\.\\PhysicalDrive"
				+ disk_bas.getPhysicalDiskNum();
		this.unlockVol(bas_disk_name, ldlvId, ld_tag, handles);
	}

	public void unLockHostLunByDisk(int ldlvId, int ld_tag, int diskNo,
			byte[] handles) throws AgentException, DBFlushException,
			SnapshotException, IOException {
		// Unlocks the given disk number without checking that it appears in the volume list.
		String bas_disk_name = "\\\\.\\PhysicalDrive" + diskNo;
		this.unlockVol(bas_disk_name, ldlvId, ld_tag, handles);
	}

	public SnapVss vssCreateSnap(String volName, String exposeName)
			throws AgentException, SnapshotException, IOException {
		byte[] volbyte = new byte[50];
		byte[] volbyteName = volName.getBytes();

		System.arraycopy(volbyteName, 0, volbyte, 0, volbyteName.length);
		initCmd((short) 0x0050);
		IPB.write(volbyte);
		// A null or empty expose name is sent as a zero length with no bytes.
		if (exposeName != null && exposeName.length() > 0) {
			byte[] data = exposeName.getBytes();
			IPB.writeShort(data.length);
			IPB.write(data);
		} else {
			IPB.writeShort(0);
		}
		in_bs.flush();
		byte[] out = new byte[12 + 112];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out,
				12 + 112, 0);
		this.checkStatus(out);
		// The snapshot record starts at reply byte 12: 56 fixed bytes, with a 2-byte name length
		// at byte 60 (record offset 48) and that many bytes after the fixed part. The 124-byte
		// reply buffer holds the 12-byte header plus 112 record bytes, so at most 56 name bytes.
		int len = Tool.getInt(out, 12 + 48, 2);
		return new SnapVss(Tool.getByte(out, 12, 4 * 14 + len), agent);
	}

	public void vssDelSnap(SnapVss vsssnap) throws AgentException,
			SnapshotException, IOException {

		initCmd((short) 0x0051);
		// Identifies the snapshot by the ID bytes the SnapVss object holds, with no volume name.
		IPB.write(vsssnap.getSnapshotID());
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public void vssDelAllSnap(String volName) throws AgentException,
			SnapshotException, IOException {
		byte[] volbyte = new byte[50];
		byte[] volbyteName = volName.getBytes();

		System.arraycopy(volbyteName, 0, volbyte, 0, volbyteName.length);
		initCmd((short) 0x0052);
		IPB.write(volbyte);
		in_bs.flush();
		byte[] out = new byte[12];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 12, 0);
		this.checkStatus(out);
	}

	public ArrayList vssGetAllSnap(String volName) throws AgentException,
			SnapshotException, IOException {
		ArrayList rc = new ArrayList();
		byte[] volbyte = new byte[50];
		byte[] volbyteName = volName.getBytes();

		System.arraycopy(volbyteName, 0, volbyte, 0, volbyteName.length);
		initCmd((short) 0x0053);
		IPB.write(volbyte);
		in_bs.flush();
		byte[] out = new byte[2048];
		agent.ndPassThrough(in_bs.toByteArray(), in_bs.size(), out, 2048, 0);
		this.checkStatus(out);
		// The snapshot count is a 4-byte value at byte 12 and records are packed from byte 16.
		int count = Tool.getInt(out, 12, 4);
		int offset = 12 + 4;
		for (int i = 0; i < count; i++) {
			// Each record is 56 bytes plus the length read at record offset 48. The first record
			// starts at 16 with its length at 64; if that length is 20, the next record starts at
			// 16 + 76 = 92.
			int len = Tool.getInt(out, offset + 36 + 12, 2);
			SnapVss snap = new SnapVss(Tool.getByte(out, offset, 4 * 14 + len),
					agent);
			rc.add(snap);
			offset = offset + 4 * 14 + len;
		}
		return rc;
	}
}
