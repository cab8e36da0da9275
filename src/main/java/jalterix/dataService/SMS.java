package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.RemoteMediaExtent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

/**
 * A split-mirror set: the source or destination side of a volume copy/mirror pair (SMP), bound to
 * one LD/LV partition (its affiliated logical media id) inside a pool (SAS). Decoded from the
 * device record with dsSMS.def.
 */
public class SMS extends EIObject {
	public boolean deleting = false;
	long DeviceID = 0;
	long ownerSASUid = 0;

	/**
	 * SASUid is the pool the SMS was created in; the record itself also names its pool.
	 */
	public SMS(byte[] b, long SASUid, Device dev) throws AgentException, EIException {
		super(b, 306, "dsSMS.def", dev);
		ownerSASUid = SASUid;
		// Taken once here, so it does not follow later changes to the device's UID.
		DeviceID = device.getUID();
		mapping();
	}

	/** Nothing is cached from the record, so a refresh only needs the new source bytes. */
	public SMS mapping() {
		return this;
	}

	public long getDeviceID() {
		return DeviceID;
	}

	/**
	 * Reads from index from down to index to, high index first: bytes {0x01, 0x02} with from 1 and
	 * to 0 give "0201". Each nibble becomes one digit, so leading zeros stay.
	 */
	private static String idString(byte[] id, int from, int to) {
		StringBuffer rc = new StringBuffer();
		for (int i = from; i >= to; --i) {
			rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
			rc.append(Integer.toHexString((id[i] & 0x0F)));
		}
		return rc.toString().toUpperCase();
	}

	public long getSMSUid() {
		return getLongValue("SMSUniqueID");
	}

	public String getSMSIdString() {
		return idString(getByteValue("SMSUniqueID"), 7, 0);
	}

	public long getSASUid() {
		long uid = getLongValue("SectionAllocationSystemUniqueID");
		// A zero pool id in the record falls back to the pool given at construction.
		return uid != 0 ? uid : ownerSASUid;
	}

	public String getSASIdString() {
		// Shows the record's bytes even when they are zero, unlike getSASUid.
		return idString(getByteValue("SectionAllocationSystemUniqueID"), 7, 0);
	}

	public long getAffLogicalMediaId() {
		return getLongValue("AffiliatedLogicalMediaID");
	}

	/** The LD/LV id is bytes 0-3 of the affiliated media id, the partition tag bytes 4-7. */
	public int getLdLvId() {
		return Tool.getInt(getByteValue("AffiliatedLogicalMediaID"), 0, 4);
	}

	public String getLdLvIdString() {
		return Integer.toHexString(getLdLvId()).toUpperCase();
	}

	public int getPartitionTag() {
		return Tool.getInt(getByteValue("AffiliatedLogicalMediaID"), 4, 4);
	}

	/** The LD list is searched before the LV list; -1 when the id matches neither. */
	public int getPartitionIndex() {
		ArrayList realLDs = device.dataManager.getEIObjects(12);
		for (int i = 0; realLDs != null && i < realLDs.size(); i++) {
			LogicalDrive ld = (LogicalDrive) realLDs.get(i);
			if (getLdLvId() == ld.getId()) {
				return ld.partTag2partIdx(getPartitionTag());
			}
		}
		ArrayList realLVs = device.dataManager.getEIObjects(13);
		for (int i = 0; realLVs != null && i < realLVs.size(); i++) {
			LogicalVolume lv = (LogicalVolume) realLVs.get(i);
			if (getLdLvId() == lv.getId()) {
				return lv.partTag2partIdx(getPartitionTag());
			}
		}
		return -1;
	}

	/** Size of the partition the SMS stands on, as the LD/LV partition table gives it. */
	public Long getSize() {
		// Looks for an LD first, then an LV; column 1 of the partition row is the size.
		LogicalDrive ld = device.getLDObject(getLdLvId());
		if (ld != null) {
			return new Long(ld.partitionData[getPartitionIndex()][1]);
		}
		LogicalVolume lv = device.getLVObject(getLdLvId());
		return new Long(lv.partitionData[getPartitionIndex()][1]);
	}

	public int getStatus() {
		return getIntValue("SMSStatusFlags");
	}

	public boolean isOnline() {
		// Bit 0 set means offline; the SMS is online while it is clear.
		return (getStatus() & 0x01) != 0x01;
	}

	public boolean isInconsistencies() {
		// Bit 8 flags inconsistencies and bit 9 flags recovered-but-suspect data.
		return (getStatus() & 0x100) == 0x100;
	}

	public boolean isRecoveredButDataSuspected() {
		return (getStatus() & 0x200) == 0x200;
	}

	/** 0 unmounted or op in progress, 1 mounted, 2 mount failed, 3 mounted but data suspect. */
	public int getMountState() {
		// Bits 4-5: status 0x20 gives 2, mount failed.
		return (getStatus() & 0x30) >> 4;
	}

	public int getCreateDeletState() {
		// Bits 6-7, giving 0-3.
		return (getStatus() & 0xC0) >> 6;
	}

	public boolean isMountFailed() {
		return getMountState() == 2;
	}

	public long getBlocksContainingInvalidData() {
		return getLongValue("BlocksContainingInvalidData");
	}

	public int getCompletePercentage() {
		return getIntValue("OperationCompletePercentage");
	}

	/** The pair this SMS is the source or the destination of; null if it is in none. */
	public SMP getSMP() {
		ArrayList smps = device.dataManager.getEIObjects(32);
		if (smps == null) {
			return null;
		}
		// Walks a copy of the list, so the device's list can change during the search.
		for (Iterator i = new ArrayList(smps).iterator(); i.hasNext();) {
			SMP smp = (SMP) i.next();
			// The first pair that names this SMS on either side is returned.
			if (smp.getSrcSMSUid() == getSMSUid() || smp.getDstSMSUid() == getSMSUid()) {
				return smp;
			}
		}
		return null;
	}

	public boolean isSrcSMS() {
		SMP smp = getSMP();
		// isSrcSMS and isDestSMS each search the pairs again, and both are false when the SMS is
		// in no pair.
		return smp != null && smp.getSrcSMSUid() == getSMSUid();
	}

	public boolean isDestSMS() {
		SMP smp = getSMP();
		return smp != null && smp.getDstSMSUid() == getSMSUid();
	}

	/** The number of data blocks the SMS spans; a pair needs a destination at least as large. */
	public long getDataBlockSize() {
		return getLongValue("NumberOfDataBlocks");
	}

	/** Whether the SMS's volume is mapped to a host: a virtual volume's BAT, else its LD/LV partition. */
	public boolean isSrcMapped() {
		// A BAT lookup by the full affiliated id comes first. Only when none is found is the id
		// taken as an LD/LV plus partition.
		BAT vv = device.getBATObject(getAffLogicalMediaId());
		if (vv != null) {
			return vv.isMapped();
		}
		return device.IsLdLvMapped(getLdLvId(), getPartitionIndex());
	}

	public String getAffLogicalMediaIdString() {
		return idString(getByteValue("AffiliatedLogicalMediaID"), 7, 0);
	}

	/** Whether the SMS's volume is a remote media extent, not a local LD/LV or virtual volume. */
	public boolean isRemote() {
		ArrayList remotes = device.dataManager.getEIObjects(41);
		if (remotes == null) {
			return false;
		}
		for (Iterator i = new ArrayList(remotes).iterator(); i.hasNext();) {
			// Compares the full 8-byte affiliated id with each remote extent's volume id.
			if (((RemoteMediaExtent) i.next()).getDataServiceVolumeID() == getAffLogicalMediaId()) {
				return true;
			}
		}
		return false;
	}

	/** The size of the SMS's pool (SAS.getPoolSize()); 0 when the pool is not known. */
	public long getSASSize() {
		SAS sas = device.getSASObject(getSASUid());
		return sas == null ? 0 : sas.getPoolSize();
	}

	/** The BAT (virtual volume) the SMS stands on; null when it stands on an LD/LV partition. */
	public BAT getSrcBAT() {
		return device.getBATObject(getAffLogicalMediaId());
	}

	/** Writes one of the SMS's labels (attributes) on the device. */
	public void setLabel(String key, String value) throws AgentException, EIException {
		device.setSMPLabel(this, key, value, true);
	}

	public static final int STATUS_OK = 0, STATUS_IN_PAIR = 4;
	public static final int OP_DELETE = 1;

	/** OP_DELETE: refused (STATUS_IN_PAIR) while the SMS belongs to a pair. */
	public int canDoOp(int op) {
		// Only OP_DELETE is checked; every other op returns STATUS_OK.
		if (op == OP_DELETE && getSMP() != null) {
			return STATUS_IN_PAIR;
		}
		return STATUS_OK;
	}

	/**
	 * The LD/LV id (hex) and partition index of each media extent of the SMS's pool, one Vector
	 * of two entries each.
	 */
	public ArrayList getSASLDLVInfo() {
		ArrayList rc = new ArrayList();
		ArrayList mes = device.dataManager.getEIObjects(21);
		if (mes == null) {
			return rc;
		}
		for (Iterator i = new ArrayList(mes).iterator(); i.hasNext();) {
			SASMediaExtent me = (SASMediaExtent) i.next();
			// Matches on getSASUid, so a record with no pool id uses the pool given at
			// construction.
			if (me.getSASUid() == getSASUid()) {
				Vector v = new Vector();
				v.add(me.getLdLvIdString());
				v.add(new Integer(me.getPartitionIndex()));
				rc.add(v);
			}
		}
		return rc;
	}

	public void delMe() throws AgentException, EIException {
		// deleting is set before the call and cleared only when the call throws; after a
		// successful delete it stays true.
		deleting = true;
		try {
			device.deleteSMS(getSASUid(), getSMSUid());
		} catch (AgentException aEx) {
			deleting = false;
			throw aEx;
		} catch (EIException eEx) {
			deleting = false;
			throw eEx;
		}
	}

	public String toString() {
		return getSMSIdString();
	}
}
