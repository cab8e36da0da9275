package jalterix.message;

import tool.Tool;

/**
 * Builds data update notifications (agent notify code 114) as the agent would send them, so that
 * NotifyHandleThread can turn controller events into the same refreshes. Frame: the 40-byte agent
 * header (0 u32 frame length, 4 u16 notify code, 6 u16 flags 2), then 40 u32 device uid, 44 u8
 * update type, the type's fields from 46, 56 u16 command code.
 */
public class CreateNotifyEmu {

	public static final int DATA_UPDATE_NOTIFY = 114;
	/**
	 * Every update type uses this one frame size. The widest fields, the u64 at 48 to 55, end just
	 * before the command code at 56. Bytes not written stay 0.
	 */
	public static final int FRAME_LEN = 64;

	public static final int UPDATE_PAGE = 0, UPDATE_CHANNEL = 1, UPDATE_LOGICAL_DRIVE = 2,
			UPDATE_MAPPING = 4, UPDATE_DRIVE = 5, UPDATE_REDUNDANT = 6, UPDATE_EVENT = 9,
			UPDATE_DATA_SERVICE = 10, UPDATE_MEDIA_EXTENT = 14, UPDATE_CUSTOM = 65536;

	/**
	 * This stays 0 until setUid is called, and each frame takes the value current when it is
	 * built.
	 */
	private int uid;

	public void setUid(int uid) {
		this.uid = uid;
	}

	/** A page changed: 46 page, 47 sub-page. */
	public byte[] pageNotifyEmu(int page, int subPage, int cmdCode) {
		byte[] rc = frame(UPDATE_PAGE, cmdCode);
		Tool.setValue(rc, page, 46, 1);
		Tool.setValue(rc, subPage, 47, 1);
		return rc;
	}

	/** A channel changed: 46 logical channel, 47 type (1 drive, 2 host). */
	public byte[] channelNotifyEmu(int channel, int type, int cmdCode) {
		byte[] rc = frame(UPDATE_CHANNEL, cmdCode);
		Tool.setValue(rc, channel, 46, 1);
		Tool.setValue(rc, type, 47, 1);
		return rc;
	}

	/** A logical drive (type 1) or volume (type 2) changed: 46 u32 id, 50 type. */
	public byte[] ldNotifyEmu(long id, int type, int cmdCode) {
		byte[] rc = frame(UPDATE_LOGICAL_DRIVE, cmdCode);
		Tool.setValue(rc, id, 46, 4);
		Tool.setValue(rc, type, 50, 1);
		return rc;
	}

	/** A host LUN map changed: 46 channel, 47 id, 48 LUN (0xFF: all). */
	public byte[] mappingNotifyEmu(int channel, int id, int lun, int cmdCode) {
		byte[] rc = frame(UPDATE_MAPPING, cmdCode);
		Tool.setValue(rc, channel, 46, 1);
		Tool.setValue(rc, id, 47, 1);
		Tool.setValue(rc, lun, 48, 1);
		return rc;
	}

	/** A drive changed: 46 channel, 47 id (0xFF: all drives). */
	public byte[] driveNotifyEmu(int channel, int id, int cmdCode) {
		byte[] rc = frame(UPDATE_DRIVE, cmdCode);
		Tool.setValue(rc, channel, 46, 1);
		Tool.setValue(rc, id, 47, 1);
		return rc;
	}

	/** The redundant pair changed: 46 state. */
	public byte[] redundantNotifyEmu(int state, int cmdCode) {
		byte[] rc = frame(UPDATE_REDUNDANT, cmdCode);
		Tool.setValue(rc, state, 46, 1);
		return rc;
	}

	/** A controller went down: a controller event (46 event type 1), so the status is read again. */
	public byte[] ctlrDownNotifyEmu(int cmdCode) {
		byte[] rc = frame(UPDATE_EVENT, cmdCode);
		// Event type 1 marks a controller event.
		Tool.setValue(rc, 1, 46, 1);
		return rc;
	}

	/** 46 operation, 47 second operation, 48 u32 logical volume id. */
	public byte[] customNotifyEmu(int operation, int operation2, long lvId, int cmdCode) {
		byte[] rc = frame(UPDATE_CUSTOM, cmdCode);
		Tool.setValue(rc, operation, 46, 1);
		Tool.setValue(rc, operation2, 47, 1);
		Tool.setValue(rc, lvId, 48, 4);
		return rc;
	}

	/** A data service object changed: 46 operation, 47 object type, 48 u64 object uid (0: all). */
	public byte[] dataServiceNotifyEmu(int operation, int objType, long objId, int cmdCode) {
		byte[] rc = frame(UPDATE_DATA_SERVICE, cmdCode);
		Tool.setValue(rc, operation, 46, 1);
		Tool.setValue(rc, objType, 47, 1);
		Tool.setValue(rc, objId, 48, 8);
		return rc;
	}

	/** Media extents changed: 46 operation, 47 sub-operation, 48 u32 id (big-endian). */
	public byte[] mediaExtentNotifyEmu(int operation, int subOp, long id, int cmdCode) {
		byte[] rc = frame(UPDATE_MEDIA_EXTENT, cmdCode);
		Tool.setValue(rc, operation, 46, 1);
		Tool.setValue(rc, subOp, 47, 1);
		// This is the only big-endian field. The id is cut to its low 32 bits before writing.
		Tool.setValueInBig(rc, (int) id, 48, 4);
		return rc;
	}

	private byte[] frame(int updateType, int cmdCode) {
		// Each call builds a new array, so frames already returned do not change.
		byte[] rc = new byte[FRAME_LEN];
		Tool.setValue(rc, FRAME_LEN, 0, 4);
		Tool.setValue(rc, DATA_UPDATE_NOTIFY, 4, 2);
		Tool.setValue(rc, 2, 6, 2);
		Tool.setValue(rc, uid, 40, 4);
		Tool.setValue(rc, updateType, 44, 1);
		Tool.setValue(rc, cmdCode, 56, 2);
		return rc;
	}
}
