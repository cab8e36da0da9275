package jalterix.message;

import tool.Tool;

/**
 * Builds the EI requests that Device sends through Agent.ndPassThrough. Every request is one
 * 20-byte header, little-endian, followed by the data block:
 * <pre>
 *  0 u16 opcode (OP_*)            2 u16 sub-code (per opcode: SUB_*, MISC_*, DRV_*, NET_*, ...)
 *  4 u8  page                     5 u8  sub-page           (config and valid-value requests)
 *  6 u8  version major            7 u8  version minor      (layout the caller asks for, else 0)
 *  8 s32 object index             (logical drive/volume id, channel, partition, entry; -1 none)
 * 12 u8  logical channel         13 u8  SCSI id    14 u8 LUN    15 u8 flags (FLAG_*)
 * 16 u32 data length             20 data
 * </pre>
 * Fields a command does not use are 0 (channel/id/LUN: 0xFF). Replies start with an 8-byte
 * header: 0-1 reserved, 2-3 opcode, 4-5 status, 6-7 additional status; config page replies add
 * 8 page, 9 sub-page, 10-11 data length and carry the page from byte 12.
 */
public class CreateEICmd {

	public static final int HEADER_LEN = 20;
	public static final int OFF_OPCODE = 0, OFF_SUBCODE = 2, OFF_PAGE = 4, OFF_SUBPAGE = 5,
			OFF_VER_MAJ = 6, OFF_VER_MIN = 7, OFF_INDEX = 8, OFF_CHANNEL = 12, OFF_ID = 13,
			OFF_LUN = 14, OFF_FLAGS = 15, OFF_LENGTH = 16;

	// controller, config pages, time, events, statistics
	public static final int OP_GET_CONFIG_PAGE = 0x01; // data: optional in-block (page 1/1 general target, 1/2 data services)
	public static final int OP_SET_CONFIG_PAGE = 0x02; // built by SetPageData
	public static final int OP_GET_VALID_VALUES = 0x03; // index = parameter index
	public static final int OP_GET_DATE_TIME = 0x04;
	public static final int OP_SET_DATE_TIME = 0x05;
	public static final int OP_READ_EVENT = 0x06;
	public static final int OP_GET_STATISTIC = 0x07;
	public static final int OP_RESET_STATISTIC = 0x08;
	public static final int OP_GET_PERIPHERAL = 0x09;
	// channels, hosts, network, serial ports
	public static final int OP_GET_CHANNEL = 0x10;
	public static final int OP_SET_CHANNEL = 0x11;
	public static final int OP_GET_HOST_ID_LIST = 0x12; // sub-code HOST_*
	public static final int OP_SET_NET_CHANNEL = 0x13; // sub-code NET_*
	public static final int OP_SET_RS232 = 0x14; // sub-code RS232_*
	// drives
	public static final int OP_GET_DRIVE_LIST = 0x20;
	public static final int OP_GET_DRIVE = 0x21; // sub-code 1: the 3.81 (disk381.def) layout
	public static final int OP_SET_DRIVE = 0x22;
	public static final int OP_DRIVE_MAINTAIN = 0x23; // sub-code DRV_*
	public static final int OP_MEDIA_SCAN = 0x24; // sub-code SCAN_*
	public static final int OP_ADD_SPARE = 0x25;
	// logical drives
	public static final int OP_GET_LD_LIST = 0x30;
	public static final int OP_GET_LD = 0x31; // version 3.42 or 3.47 layout
	public static final int OP_CREATE_LD = 0x32; // version 3.42 or 3.47 layout
	public static final int OP_SET_LD = 0x33;
	public static final int OP_DELETE_LD = 0x34;
	public static final int OP_LD_ABORT = 0x35;
	public static final int OP_LD_SHUTDOWN = 0x36;
	public static final int OP_LD_EXPAND = 0x37; // sub-code 0 start, 1 abort
	public static final int OP_LD_ADD_DISKS = 0x38;
	public static final int OP_LD_MIGRATE = 0x39; // sub-code 0 logical drive, 1 logical volume
	public static final int OP_LD_REBUILD = 0x3A; // sub-code REBUILD_*
	public static final int OP_LD_PARITY = 0x3B; // sub-code 0 regenerate, 1 abort
	public static final int OP_LD_PROGRESS = 0x3C;
	public static final int OP_GET_STRIPE_LIST = 0x3D;
	public static final int OP_SET_REBUILD_MODE = 0x3E;
	// logical volumes, partitions
	public static final int OP_GET_LV_LIST = 0x40;
	public static final int OP_GET_LV = 0x41;
	public static final int OP_SET_LV = 0x42;
	public static final int OP_DELETE_LV = 0x43;
	public static final int OP_GET_PARTITIONS = 0x48;
	public static final int OP_GET_PARTITION = 0x49;
	public static final int OP_SET_PARTITION = 0x4A;
	public static final int OP_GET_PARTITION_TAG = 0x4B;
	// host LUN maps, WWN names
	public static final int OP_GET_LUN_MAP = 0x50; // version 1.0 old, 1.1 new filter, 1.2 minor 2
	public static final int OP_SET_LUN_MAP = 0x51;
	public static final int OP_DELETE_LUN_MAP = 0x52;
	public static final int OP_ADD_WWN = 0x53;
	public static final int OP_DELETE_WWN = 0x54;
	// scheduled tasks
	public static final int OP_GET_SCHEDULE = 0x58;
	public static final int OP_SET_SCHEDULE = 0x59; // sub-code 0 media scan task, 1 power saving task
	// miscellaneous functions, sub-code MISC_*
	public static final int OP_MISC = 0x60;
	// SCSI command pass-through, sub-code 1 issue, 2 send, 3 receive, 4 status
	public static final int OP_ISSUE_SCSI = 0x70;

	public static final int FLAG_ALL = 0x01; // request addresses every object (e.g. all LUN maps)
	public static final int FLAG_ONLINE = 0x02; // expand online
	public static final int FLAG_LV = 0x04; // object index names a logical volume

	public static final int HOST_LIST = 0, HOST_ATTRIBUTE_COUNT = 1, HOST_ISCSI_ATTRIBUTE = 2;
	public static final int NET_ADDRESS = 0, NET_MODE = 1, NET_IPV4 = 2, NET_IPV6 = 3,
			NET_IPV4V6 = 4, NET_CLEAR = 5;
	public static final int RS232_BAUDRATE = 0, RS232_TERMINATION = 1;
	public static final int DRV_IDENTIFY = 1, DRV_SCAN = 2, DRV_ADD_CLEAR = 3, DRV_FORMAT = 4,
			DRV_RW_TEST = 5, DRV_TEST_STATUS = 6;
	public static final int SCAN_START = 0, SCAN_ABORT = 1, SCAN_PROGRESS = 2;
	public static final int REBUILD = 0, REBUILD_ADD_CONTINUE = 1, REBUILD_MIGRATE_CONTINUE = 2;

	public static final int MISC_MUTE_BEEPER = 1, MISC_FLUSH_CACHE = 2, MISC_RESET = 3,
			MISC_RESTORE_DEFAULT = 4, MISC_RAW_DATA = 5, MISC_PASSWORD = 6, MISC_GET_SERVICE = 7,
			MISC_LICENSE_INFO = 8, MISC_LICENSE_DOWNLOAD = 9, MISC_LICENSE_RECORD = 10,
			MISC_LICENSE_ACTIVATE = 11, MISC_TRIAL_ACTIVATE = 12, MISC_TRIAL_REMOVE = 13,
			MISC_FW_FIRST = 14, MISC_FW_RECORD = 15, MISC_CFG_DOWNLOAD_INIT = 16,
			MISC_CFG_DOWNLOAD_RECORD = 17, MISC_CFG_UPLOAD_INIT = 18, MISC_CFG_UPLOAD_RECORD = 19,
			MISC_CFG_SAVE_RESTORE = 20, MISC_CFG_SAVE_RESTORE_POLL = 21, MISC_ID_GET = 22,
			MISC_ID_DOWNLOAD = 23, MISC_ID_UPLOAD = 24, MISC_CORE_DUMP_UPLOAD = 25,
			MISC_BOOT_FIRST = 26, MISC_BOOT_RECORD = 27;

	/** Reads config page page/subPage. */
	public byte[] getControllerConfig(int page, int subPage) {
		return getControllerConfig(page, subPage, null);
	}

	/**
	 * Reads config page page/subPage with an in-block: the selector of pages 2/1 and 2/4, the
	 * general target request of page 1/1, the data service request of page 1/2.
	 */
	public byte[] getControllerConfig(int page, int subPage, byte[] inBlock) {
		return build(OP_GET_CONFIG_PAGE, 0, page, subPage, 0, 0, -1, 0xFF, 0xFF, 0xFF, 0, inBlock);
	}

	/**
	 * One request: the header with the given fields, then data (null is an empty block).
	 */
	static byte[] build(int opcode, int subCode, int page, int subPage, int verMaj, int verMin,
			int index, int channel, int id, int lun, int flags, byte[] data) {
		int len = data == null ? 0 : data.length;
		byte[] rc = new byte[HEADER_LEN + len];
		Tool.setValue(rc, opcode, OFF_OPCODE, 2);
		Tool.setValue(rc, subCode, OFF_SUBCODE, 2);
		Tool.setValue(rc, page, OFF_PAGE, 1);
		Tool.setValue(rc, subPage, OFF_SUBPAGE, 1);
		Tool.setValue(rc, verMaj, OFF_VER_MAJ, 1);
		Tool.setValue(rc, verMin, OFF_VER_MIN, 1);
		Tool.setValue(rc, index, OFF_INDEX, 4);
		Tool.setValue(rc, channel, OFF_CHANNEL, 1);
		Tool.setValue(rc, id, OFF_ID, 1);
		Tool.setValue(rc, lun, OFF_LUN, 1);
		Tool.setValue(rc, flags, OFF_FLAGS, 1);
		Tool.setValue(rc, len, OFF_LENGTH, 4);
		if (len > 0)
			Tool.setValue(rc, data, HEADER_LEN, len);
		return rc;
	}

	/** A request on one object (or none: index -1) with no disk address. */
	static byte[] build(int opcode, int subCode, int index, byte[] data) {
		return build(opcode, subCode, 0, 0, 0, 0, index, 0xFF, 0xFF, 0xFF, 0, data);
	}

	/** A request on one disk (channel, id, LUN). */
	static byte[] buildDisk(int opcode, int subCode, int channel, int id, int lun, byte[] data) {
		return build(opcode, subCode, 0, 0, 0, 0, -1, channel, id, lun, 0, data);
	}

	/** A MISC_* request. */
	static byte[] misc(int function, byte[] data) {
		return build(OP_MISC, function, -1, data);
	}
}
