package jalterix.message;

import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.util.ArrayList;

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
 * Fields a command does not use are 0 (index: -1, channel/id/LUN: 0xFF). Arguments that have no
 * header field go into the data block in call order: int and boolean as u32, long as u64; each
 * method says what its block holds. Replies start with an 8-byte header: 0-1 reserved, 2-3 opcode,
 * 4-5 status, 6-7 additional status; config page replies add 8 page, 9 sub-page, 10-11 data
 * length and carry the page from byte 12.
 */
public class CreateEICmd {

	/**
	 * Size of the fixed request header. Data starts here, and the length at OFF_LENGTH counts only
	 * what follows.
	 */
	public static final int HEADER_LEN = 20;
	public static final int OFF_OPCODE = 0, OFF_SUBCODE = 2, OFF_PAGE = 4, OFF_SUBPAGE = 5,
			OFF_VER_MAJ = 6, OFF_VER_MIN = 7, OFF_INDEX = 8, OFF_CHANNEL = 12, OFF_ID = 13,
			OFF_LUN = 14, OFF_FLAGS = 15, OFF_LENGTH = 16;

	// controller, config pages, time, events, statistics
	public static final int OP_GET_CONFIG_PAGE = 0x01; // data: optional in-block (page 1/1 general target, 1/2 data services)
	public static final int OP_SET_CONFIG_PAGE = 0x02; // built by SetPageData
	public static final int OP_GET_VALID_VALUES = 0x03;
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
	public static final int OP_DRIVE_CLONE = 0x26; // clone, copy and replace; sub-code = operation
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
	// logical volumes, partitions
	public static final int OP_GET_LV_LIST = 0x40;
	public static final int OP_GET_LV = 0x41;
	public static final int OP_CREATE_LV = 0x42;
	public static final int OP_DELETE_LV = 0x43;
	public static final int OP_SET_LV = 0x44;
	public static final int OP_GET_PARTITIONS = 0x48;
	public static final int OP_GET_PARTITION = 0x49;
	public static final int OP_SET_PARTITION = 0x4A; // sub-code 0 table, 1 name
	public static final int OP_GET_PARTITION_TAG = 0x4B;
	// host LUN maps, WWN names
	public static final int OP_GET_LUN_MAP = 0x50; // version 1.0 old, 1.1 new filter, 1.2 minor 2
	public static final int OP_SET_LUN_MAP = 0x51;
	public static final int OP_DELETE_LUN_MAP = 0x52;
	public static final int OP_ADD_WWN = 0x53;
	public static final int OP_DELETE_WWN = 0x54;
	// scheduled tasks
	public static final int OP_GET_SCHEDULE = 0x58; // sub-code 0 list, 2 valid values, 3 disable
	public static final int OP_SET_SCHEDULE = 0x59; // sub-code SCHEDULE_*
	// miscellaneous functions, sub-code MISC_*
	public static final int OP_MISC = 0x60;
	// SCSI command pass-through, sub-code 1 issue, 2 send, 3 receive, 4 status
	public static final int OP_ISSUE_SCSI = 0x70;

	/**
	 * Flag bits are ORed into the one flags byte; for example, FLAG_LV | FLAG_ONLINE = 0x06.
	 */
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
	public static final int SCHEDULE_MEDIA_SCAN = 0, SCHEDULE_POWER_SAVING = 1;

	public static final int MISC_MUTE_BEEPER = 1, MISC_FLUSH_CACHE = 2, MISC_RESET = 3,
			MISC_RESTORE_DEFAULT = 4, MISC_RAW_DATA = 5, MISC_PASSWORD = 6, MISC_GET_SERVICE = 7,
			MISC_LICENSE_INFO = 8, MISC_LICENSE_DOWNLOAD = 9, MISC_LICENSE_RECORD = 10,
			MISC_LICENSE_ACTIVATE = 11, MISC_TRIAL_ACTIVATE = 12, MISC_TRIAL_REMOVE = 13,
			MISC_FW_FIRST = 14, MISC_FW_RECORD = 15, MISC_CFG_DOWNLOAD_INIT = 16,
			MISC_CFG_DOWNLOAD_RECORD = 17, MISC_CFG_UPLOAD_INIT = 18, MISC_CFG_UPLOAD_RECORD = 19,
			MISC_CFG_SAVE_RESTORE = 20, MISC_CFG_SAVE_RESTORE_POLL = 21, MISC_ID_GET = 22,
			MISC_ID_DOWNLOAD = 23, MISC_ID_UPLOAD = 24, MISC_CORE_DUMP_UPLOAD = 25,
			MISC_ID_RECORD = 26;

	/** Schedule descriptor: fixed part before the identifier string (see setScheduledTask). */
	public static final int TASK_FIXED_LEN = 32;

	// ---------------------------------------------------------------- config pages, controller

	/** Reads config page page/subPage. */
	public byte[] getControllerConfig(int page, int subPage) {
		// With no in-block, the request is the bare 20-byte header.
		return getControllerConfig(page, subPage, null);
	}

	/**
	 * Reads config page page/subPage with an in-block: the selector of pages 2/1 and 2/4, the
	 * general target request of page 1/1, the data service request of page 1/2.
	 */
	public byte[] getControllerConfig(int page, int subPage, byte[] inBlock) {
		// Config requests address no object: index -1, channel/id/LUN 0xFF.
		return build(OP_GET_CONFIG_PAGE, 0, page, subPage, 0, 0, -1, 0xFF, 0xFF, 0xFF, 0, inBlock);
	}

	/** Valid values of parameter index of page/subPage. */
	public byte[] getPageValidValueList(int page, int subPage, int index) {
		return build(OP_GET_VALID_VALUES, 0, page, subPage, 0, 0, index, 0xFF, 0xFF, 0xFF, 0, null);
	}

	/** Valid values of one bit field: sub-code = bit; data = the specific parameter block. */
	public byte[] getPageValidValueList(int page, int subPage, byte[] spec, int index, int bit) {
		// The bit number travels in the sub-code, not in the index.
		return build(OP_GET_VALID_VALUES, bit, page, subPage, 0, 0, index, 0xFF, 0xFF, 0xFF, 0, spec);
	}

	public byte[] getDateTime() {
		return build(OP_GET_DATE_TIME, 0, -1, null);
	}

	/** data: the caller's date/time block. */
	public byte[] setDateTime(byte[] dataBlock) {
		return build(OP_SET_DATE_TIME, 0, -1, dataBlock);
	}

	/** index = event index; data: u32 source, u32 severity. */
	public byte[] readEvent(int source, int severity, int index) {
		// index selects the event. The data is 8 bytes, so the request is 28.
		return build(OP_READ_EVENT, 0, index, ints(new long[] { source, severity }));
	}

	/**
	 * page = statistics page, sub-code = mode, index = page qualifier; data: u16 length of the
	 * parameter target qualifier, u16 length of the data qualifier, then both blocks.
	 */
	public byte[] getStatistic(int pageNum, int mode, int pageQualifier,
			byte[] parameterTargetQualifier, byte[] dataQualifier) {
		byte[] q1 = parameterTargetQualifier == null ? new byte[0] : parameterTargetQualifier;
		byte[] q2 = dataQualifier == null ? new byte[0] : dataQualifier;
		// Two u16 lengths, then both blocks. For example, an 8-byte target qualifier and no data
		// qualifier give 4 + 8 = 12 bytes. A null block counts as length 0.
		byte[] data = new byte[4 + q1.length + q2.length];
		Tool.setValue(data, q1.length, 0, 2);
		Tool.setValue(data, q2.length, 2, 2);
		Tool.setValue(data, q1, 4, q1.length);
		Tool.setValue(data, q2, 4 + q1.length, q2.length);
		// The page qualifier goes in the index field and the mode in the sub-code.
		return build(OP_GET_STATISTIC, mode, pageNum, 0, 0, 0, pageQualifier, 0xFF, 0xFF, 0xFF, 0, data);
	}

	/** page = statistics page, sub-code = mode. */
	public byte[] setResetStatistic(int pageNum, int mode) {
		return build(OP_RESET_STATISTIC, mode, pageNum, 0, 0, 0, -1, 0xFF, 0xFF, 0xFF, 0, null);
	}

	public byte[] getPeripheralDevice() {
		return build(OP_GET_PERIPHERAL, 0, -1, null);
	}

	// ---------------------------------------------------------------- channels, hosts, network

	/** index = channel, sub-code = type (0 physical, 1 drive, 2 host), version = reply layout. */
	public byte[] getChannelData(int channel, int type, int verMaj, int verMin) {
		// The reply layout follows verMaj.verMin; 0.0 asks for none.
		return build(OP_GET_CHANNEL, type, 0, 0, verMaj, verMin, channel, 0xFF, 0xFF, 0xFF, 0, null);
	}

	/** As getChannelData; data: the caller's field blocks (u32 index, u32 mask, value). */
	public byte[] setChannelData(int channel, int type, int verMaj, int verMin, byte[] dataBlock) {
		return build(OP_SET_CHANNEL, type, 0, 0, verMaj, verMin, channel, 0xFF, 0xFF, 0xFF, 0, dataBlock);
	}

	/** index = logical channel; data: u32 node type, u32 sequence, u32 count, u32 start. */
	public byte[] getHostIdList(int channel, int nodeType, int seq, int count, int start) {
		// Here the channel travels in the index field, not in the channel byte.
		return build(OP_GET_HOST_ID_LIST, HOST_LIST, channel,
				ints(new long[] { nodeType, seq, count, start }));
	}

	public byte[] getHostIdList_OverallAttributeCnt() {
		return build(OP_GET_HOST_ID_LIST, HOST_ATTRIBUTE_COUNT, -1, null);
	}

	/**
	 * iSCSI host attribute set id: index = id; data: u32 operation (1 get, 0x81 get discovery, 2
	 * set; 2 with no attributes deletes), u32 attribute code, u32 p1, u32 p2, u32 length, then the
	 * attribute records.
	 */
	public byte[] getHostIdList_iscsiHostAttribute(int operation, long id, int attriCode, int p1,
			int p2, int length, byte[] attri) {
		// A null attri leaves just the 20 bytes of the five u32 values.
		return build(OP_GET_HOST_ID_LIST, HOST_ISCSI_ATTRIBUTE, id,
				concat(ints(new long[] { operation, attriCode, p1, p2, length }), attri));
	}

	/** Old form: index = physical channel; data: the net block (see netBlock). */
	public byte[] setNetChannel(byte[] ip, byte[] mask, byte[] gateway, int phyChNo, int ipType,
			int curIpType) {
		// Only the own address, mask and gateway are set. The partner's IPv4 and all IPv6 fields
		// stay 0.
		return build(OP_SET_NET_CHANNEL, NET_ADDRESS, 0, 0, 0, 0, phyChNo, 0xFF, 0xFF, 0xFF, 0,
				netBlock(ipType, curIpType, 0, 0, new byte[][] { ip, mask, gateway }, null));
	}

	/** index = physical channel; data: the net block with the four address types, no addresses. */
	public byte[] setNetChannelMode(int maj, int min, int phyChNo, int ipType, int curIpType,
			int v6IpType, int curV6IpType) {
		// Types only; every address field is 0.
		return build(OP_SET_NET_CHANNEL, NET_MODE, 0, 0, maj, min, phyChNo, 0xFF, 0xFF, 0xFF, 0,
				netBlock(ipType, curIpType, v6IpType, curV6IpType, null, null));
	}

	/** index = physical channel; data: the net block with the IPv4 fields (null = not set). */
	public byte[] setIPV4(int maj, int min, byte[] ip, byte[] mask, byte[] gateway, byte[] ipR,
			byte[] maskR, byte[] gatewayR, int phyChNo) {
		// The four type bytes are 0 here; only the address fields carry values.
		return build(OP_SET_NET_CHANNEL, NET_IPV4, 0, 0, maj, min, phyChNo, 0xFF, 0xFF, 0xFF, 0,
				netBlock(0, 0, 0, 0, new byte[][] { ip, mask, gateway, ipR, maskR, gatewayR }, null));
	}

	/** index = physical channel; data: the net block with the IPv6 fields (null = not set). */
	public byte[] setIPV6(int maj, int min, byte[] ip, byte[] mask, byte[] gateway, byte[] ipR,
			byte[] maskR, byte[] gatewayR, int phyChNo) {
		return build(OP_SET_NET_CHANNEL, NET_IPV6, 0, 0, maj, min, phyChNo, 0xFF, 0xFF, 0xFF, 0,
				netBlock(0, 0, 0, 0, null, new byte[][] { ip, mask, gateway, ipR, maskR, gatewayR }));
	}

	/** index = physical channel; data: the net block with both families (null = not set). */
	public byte[] setIPV4V6(int maj, int min, byte[] ip, byte[] mask, byte[] gateway, byte[] ipR,
			byte[] maskR, byte[] gatewayR, byte[] v6ip, byte[] v6mask, byte[] v6gateway,
			byte[] v6ipR, byte[] v6maskR, byte[] v6gatewayR, int phyChNo) {
		return build(OP_SET_NET_CHANNEL, NET_IPV4V6, 0, 0, maj, min, phyChNo, 0xFF, 0xFF, 0xFF, 0,
				netBlock(0, 0, 0, 0, new byte[][] { ip, mask, gateway, ipR, maskR, gatewayR },
						new byte[][] { v6ip, v6mask, v6gateway, v6ipR, v6maskR, v6gatewayR }));
	}

	/** Clears the addresses of physical channel phyChNo (index). */
	public byte[] clearIP(int maj, int min, int phyChNo) {
		return build(OP_SET_NET_CHANNEL, NET_CLEAR, 0, 0, maj, min, phyChNo, 0xFF, 0xFF, 0xFF, 0, null);
	}

	/** index = port; data: u32 baud rate index. */
	public byte[] setRs232Baudrate(int portIndex, int baudrateIndex) {
		return build(OP_SET_RS232, RS232_BAUDRATE, portIndex, ints(new long[] { baudrateIndex }));
	}

	/** index = port; data: u32 enable. */
	public byte[] setRs232Termination(int portIndex, int enable) {
		return build(OP_SET_RS232, RS232_TERMINATION, portIndex, ints(new long[] { enable }));
	}

	// ---------------------------------------------------------------- drives

	/** channel = logical channel, sub-code = type, index = logical drive id (0 all). */
	public byte[] getSCSIDriveDeviceList(int channel, int type, long logicalDriveID) {
		// The channel goes in the channel byte and the logical drive id in the index. ID and LUN
		// are 0xFF.
		return build(OP_GET_DRIVE_LIST, type, 0, 0, 0, 0, logicalDriveID, channel, 0xFF, 0xFF, 0, null);
	}

	/** One drive record in the disk.def layout (channel byte bit 7: physical channel). */
	public byte[] getSCSIDriveDevice(int channel, int id, int lun) {
		return buildDisk(OP_GET_DRIVE, 0, channel, id, lun, null);
	}

	/** One drive record in the disk381.def layout. */
	public byte[] getSCSIDriveDevice381(int channel, int id, int lun) {
		return buildDisk(OP_GET_DRIVE, 1, channel, id, lun, null);
	}

	/** data: the caller's field block (u32 index, u32 mask, value). */
	public byte[] setDisk(int channel, int id, int lun, byte[] dataBlock) {
		return buildDisk(OP_SET_DRIVE, 0, channel, id, lun, dataBlock);
	}

	/** data: u32 operation, u32 action. */
	public byte[] identifyScsiDevice(int channel, int id, int lun, int operation, int action) {
		return buildDisk(OP_DRIVE_MAINTAIN, DRV_IDENTIFY, channel, id, lun,
				ints(new long[] { operation, action }));
	}

	/** data: u32 operation. */
	public byte[] scanScsiDevice(int channel, int id, int lun, int operation) {
		return buildDisk(OP_DRIVE_MAINTAIN, DRV_SCAN, channel, id, lun, ints(new long[] { operation }));
	}

	/** data: u32 operation, u32 action. */
	public byte[] addClearScsiDevice(int channel, int id, int lun, int operation, int action) {
		return buildDisk(OP_DRIVE_MAINTAIN, DRV_ADD_CLEAR, channel, id, lun,
				ints(new long[] { operation, action }));
	}

	/** data: u32 operation, u32 action. */
	public byte[] lowLevelFormatDrive(int channel, int id, int lun, int operation, int action) {
		return buildDisk(OP_DRIVE_MAINTAIN, DRV_FORMAT, channel, id, lun,
				ints(new long[] { operation, action }));
	}

	/** data: u32 operation, u32 action, u32 mode flag. */
	public byte[] readWriteTestDrive(int channel, int id, int lun, int operation, int action,
			int modeFlag) {
		return buildDisk(OP_DRIVE_MAINTAIN, DRV_RW_TEST, channel, id, lun,
				ints(new long[] { operation, action, modeFlag }));
	}

	/** Status of (or an operation on) a format / read-write test; data: u32 operation, u32 action. */
	public byte[] getFormatReadWriteTestStatus(int channel, int id, int lun, int operation,
			int action) {
		return buildDisk(OP_DRIVE_MAINTAIN, DRV_TEST_STATUS, channel, id, lun,
				ints(new long[] { operation, action }));
	}

	/** data: u32 mode, u32 priority. */
	public byte[] DiskMediaScan(int mode, int priority, int channel, int id, int lun) {
		return buildDisk(OP_MEDIA_SCAN, SCAN_START, channel, id, lun, ints(new long[] { mode, priority }));
	}

	public byte[] DiskMediaScanAbort(int channel, int id, int lun) {
		return buildDisk(OP_MEDIA_SCAN, SCAN_ABORT, channel, id, lun, null);
	}

	/** Progress of a media scan or clone on the drive. */
	public byte[] completedDiskMediaScan(int channel, int id, int lun) {
		return buildDisk(OP_MEDIA_SCAN, SCAN_PROGRESS, channel, id, lun, null);
	}

	/**
	 * index = logical drive id (0: global spare), disk address; version 3.47 when support347;
	 * data: u32 mode flag.
	 */
	public byte[] AddSpareDisk(boolean support347, long logicalDriveId, int channel, int id,
			int lun, int modeFlag) {
		// Version 3.47 is asked for when support347, else 0.0. The disk address goes in the
		// channel/id/LUN bytes.
		return build(OP_ADD_SPARE, 0, 0, 0, support347 ? 3 : 0, support347 ? 47 : 0,
				logicalDriveId, channel, id, lun, 0, ints(new long[] { modeFlag }));
	}

	/** Clone / copy and replace; sub-code = operation; data: the caller's drive block. */
	public byte[] setLogicalDiskRebuild(int operation, byte[] dataBlock) {
		return build(OP_DRIVE_CLONE, operation, -1, dataBlock);
	}

	// ---------------------------------------------------------------- logical drives

	/** index = logical volume id (0: every logical drive). */
	public byte[] getLogicalDriveList(long logicalVolumeId) {
		return build(OP_GET_LD_LIST, 0, logicalVolumeId, null);
	}

	public byte[] getLogicalDrive342(long logicalDriveId) {
		return build(OP_GET_LD, 0, 0, 0, 3, 42, logicalDriveId, 0xFF, 0xFF, 0xFF, 0, null);
	}

	public byte[] getLogicalDrive347(long logicalDriveId) {
		return build(OP_GET_LD, 0, 0, 0, 3, 47, logicalDriveId, 0xFF, 0xFF, 0xFF, 0, null);
	}

	/** data: the caller's creation block (3.42 layout). */
	public byte[] setNewLogicalDrive(byte[] dataBlock) {
		return build(OP_CREATE_LD, 0, 0, 0, 3, 42, -1, 0xFF, 0xFF, 0xFF, 0, dataBlock);
	}

	/** data: the caller's creation block (3.47 layout). */
	public byte[] setNewLogicalDrive347(byte[] dataBlock) {
		return build(OP_CREATE_LD, 0, 0, 0, 3, 47, -1, 0xFF, 0xFF, 0xFF, 0, dataBlock);
	}

	/**
	 * sub-code = operation, version 0.ver, index = logical drive or volume id; data: the caller's
	 * field block (u32 field index, u32 mask, u32 value; the name: u32 index, u32 0, u32 length,
	 * bytes).
	 */
	public byte[] setLogicalDrive(int operation, int ver, long id, byte[] dataBlock) {
		// The major version is always 0; ver is the minor.
		return build(OP_SET_LD, operation, 0, 0, 0, ver, id, 0xFF, 0xFF, 0xFF, 0, dataBlock);
	}

	public byte[] deleteLogicalDrive(long id) {
		return build(OP_DELETE_LD, 0, id, null);
	}

	public byte[] abortLogicalDrive(long id) {
		return build(OP_LD_ABORT, 0, id, null);
	}

	/** data: the caller's field block. */
	public byte[] shutdownLogicalDrive(long id, byte[] dataBlock) {
		return build(OP_LD_SHUTDOWN, 0, id, dataBlock);
	}

	/** FLAG_LV when not isLd, FLAG_ONLINE; data: u64 size to add (sectors). */
	public byte[] expandLogicalDrive(boolean isLd, long id, long size, boolean online) {
		// For example, a logical volume expanded online gets flags 0x06. The data is one u64 (8
		// bytes).
		return build(OP_LD_EXPAND, 0, 0, 0, 0, 0, id, 0xFF, 0xFF, 0xFF,
				(isLd ? 0 : FLAG_LV) | (online ? FLAG_ONLINE : 0), longs(new long[] { size }));
	}

	public byte[] LogicalDriveExpandAbort(long id) {
		return build(OP_LD_EXPAND, 1, id, null);
	}

	/** Progress of the running operation on a logical drive or volume. */
	public byte[] completedLogicalDrive(long id) {
		return build(OP_LD_PROGRESS, 0, id, null);
	}

	/** data: u32 count, then per disk u8 channel, u8 id, u8 LUN, u8 0. */
	public byte[] LogicalDriveAddDisks(long id, ArrayList disks) {
		return build(OP_LD_ADD_DISKS, 0, id, members(disks));
	}

	/**
	 * sub-code 0; data: u32 stripe index, u32 RAID level, u32 variation, u32 RAID N level, u64
	 * drive size, u32 count, per disk u8 channel, u8 id, u8 LUN, u8 0.
	 */
	public byte[] LogicalDriveMigrate(long id, int stripIdx, int raidLev, int variation,
			int raidNLevel, long drvSize, ArrayList disks) {
		return build(OP_LD_MIGRATE, 0, id, concat(migrateParams(stripIdx, raidLev, variation,
				raidNLevel, drvSize), members(disks)));
	}

	/** sub-code 1; as LogicalDriveMigrate, members are u32 logical drive ids. */
	public byte[] LogicalVolumeMigrate(long id, long stripIdx, long raidLev, int variation,
			int raidNLevel, long size, ArrayList lds) {
		return build(OP_LD_MIGRATE, 1, id, concat(migrateParams(stripIdx, raidLev, variation,
				raidNLevel, size), members(lds)));
	}

	public byte[] LogicalDriveRebuild(long id) {
		return build(OP_LD_REBUILD, REBUILD, id, null);
	}

	public byte[] LogicalDriveRebuildAddConti(long id) {
		return build(OP_LD_REBUILD, REBUILD_ADD_CONTINUE, id, null);
	}

	public byte[] LogicalDriveRebuildMigrateConti(long id) {
		return build(OP_LD_REBUILD, REBUILD_MIGRATE_CONTINUE, id, null);
	}

	/** FLAG_LV when not isLd; data: u32 flag. */
	public byte[] LogicalDriveRegenerateParity(boolean isLd, long id, int flag) {
		return build(OP_LD_PARITY, 0, 0, 0, 0, 0, id, 0xFF, 0xFF, 0xFF, isLd ? 0 : FLAG_LV,
				ints(new long[] { flag }));
	}

	/** Aborts the parity check or rebuild running on the logical drive or volume. */
	public byte[] LogicalDriveRegenerateParityAbort(long id) {
		return build(OP_LD_PARITY, 1, id, null);
	}

	/** index = RAID level (2..7). */
	public byte[] getLogicalDriveStripValueList(int raidLevel) {
		// The RAID level goes in the index field.
		return build(OP_GET_STRIPE_LIST, 0, raidLevel, null);
	}

	// ---------------------------------------------------------------- logical volumes, partitions

	public byte[] getLogicalVolumeList() {
		return build(OP_GET_LV_LIST, 0, -1, null);
	}

	public byte[] getLogicalVolume(long id) {
		return build(OP_GET_LV, 0, id, null);
	}

	/** data: the caller's creation block. */
	public byte[] setLogicalVolume(byte[] dataBlock) {
		return build(OP_CREATE_LV, 0, -1, dataBlock);
	}

	/** data: the caller's field block. */
	public byte[] setLogicalVolume(long id, byte[] dataBlock) {
		return build(OP_SET_LV, 0, id, dataBlock);
	}

	/** Expands a logical volume (before 3.49 firmware): as expandLogicalDrive(false, id, size, false). */
	public byte[] setLogicalVolume(long id, long size) {
		// Sets FLAG_LV and never FLAG_ONLINE.
		return expandLogicalDrive(false, id, size, false);
	}

	public byte[] deleteLogicalVolume(long id) {
		return build(OP_DELETE_LV, 0, id, null);
	}

	/** Partition table of a logical drive or volume, without names. */
	public byte[] getPartitionAllData(long id) {
		return build(OP_GET_PARTITIONS, 0, id, null);
	}

	/** Partition table with names, in layout version maj.min. */
	public byte[] getPartitionAllData(int maj, int min, long id) {
		return build(OP_GET_PARTITIONS, 0, 0, 0, maj, min, id, 0xFF, 0xFF, 0xFF, 0, null);
	}

	/** One partition; data: u32 partition index. */
	public byte[] getPartitionData(int maj, int min, long id, int partition) {
		// The partition index travels in the data, not in the header.
		return build(OP_GET_PARTITION, 0, 0, 0, maj, min, id, 0xFF, 0xFF, 0xFF, 0,
				ints(new long[] { partition }));
	}

	/** sub-code 0; data: per partition u64 start, u64 size (bytes). */
	public byte[] setPartitionData(long id, byte[] table) {
		return build(OP_SET_PARTITION, 0, id, table);
	}

	/** sub-code 1; data: u32 partition index, u32 name length, name bytes. */
	public byte[] setPartitionData(long id, int index, String name) {
		return build(OP_SET_PARTITION, 1, id, concat(ints(new long[] { index }), string(name)));
	}

	/** Data service tag of one partition; data: u32 partition index. */
	public byte[] getDataServicePartitionIdx(long id, int partition) {
		return build(OP_GET_PARTITION_TAG, 0, id, ints(new long[] { partition }));
	}

	// ---------------------------------------------------------------- host LUN maps, WWN

	/** Old layout (1.0); data: u32 start index, u32 count. */
	public byte[] getScsiLunDef(int channel, int id, int lun, int startIdx, int count) {
		// The host port address goes in channel/id/LUN, and the index is -1.
		return build(OP_GET_LUN_MAP, 0, 0, 0, 1, 0, -1, channel, id, lun, 0,
				ints(new long[] { startIdx, count }));
	}

	/** Filter layout (1.1); data: u32 start index, u32 count. */
	public byte[] getScsiLunDefNew(int channel, int id, int lun, int startIdx, int count) {
		return build(OP_GET_LUN_MAP, 0, 0, 0, 1, 1, -1, channel, id, lun, 0,
				ints(new long[] { startIdx, count }));
	}

	/** Layout 1.2, FLAG_ALL for every map; data: u32 start index, u32 count. */
	public byte[] getScsiLunDefMinor2(int channel, int id, int lun, int startIdx, int count,
			boolean all) {
		// FLAG_ALL is set only when all is true.
		return build(OP_GET_LUN_MAP, 0, 0, 0, 1, 2, -1, channel, id, lun, all ? FLAG_ALL : 0,
				ints(new long[] { startIdx, count }));
	}

	/**
	 * version 1.ver; data: u32 start index, u32 descriptor count, then the caller's block (u32
	 * logical drive/volume id, u8 partition, 3 bytes 0), absent when null.
	 */
	public byte[] setScsiLunDef(int channel, int id, int lun, int startIdx, int desCount, int ver,
			byte[] dataBlock) {
		// A null dataBlock leaves just the 8 bytes of start index and count.
		return build(OP_SET_LUN_MAP, 0, 0, 0, 1, ver, -1, channel, id, lun, 0,
				concat(ints(new long[] { startIdx, desCount }), dataBlock));
	}

	public byte[] deleteScsiLun(int channel, int id, int lun) {
		return build(OP_DELETE_LUN_MAP, 0, 0, 0, 1, 1, -1, channel, id, lun, 0, null);
	}

	public byte[] deleteScsiLunMinor2(int channel, int id, int lun) {
		return build(OP_DELETE_LUN_MAP, 0, 0, 0, 1, 2, -1, channel, id, lun, 0, null);
	}

	/** index = descriptor count, version 1.ver; data: the caller's 12-byte descriptors. */
	public byte[] addWwn(int descriptors, int ver, byte[] data) {
		// The descriptor count goes in the index, so data should be 12 × descriptors bytes.
		return build(OP_ADD_WWN, 0, 0, 0, 1, ver, descriptors, 0xFF, 0xFF, 0xFF, 0, data);
	}

	/** index = WWN entry, version 1.ver. */
	public byte[] deleteWwn(int entryIndex, int ver) {
		return build(OP_DELETE_WWN, 0, 0, 0, 1, ver, entryIndex, 0xFF, 0xFF, 0xFF, 0, null);
	}

	// ---------------------------------------------------------------- scheduled tasks

	/**
	 * sub-code = operation: 0 list (data: u32 sequence, u32 count, u32 start), 2 valid values
	 * (data: u16 TISL, u16 TISO counted from 12 bytes before the block, u8 field, ...), 3 disable
	 * (data: u32 sequence, u32 task identifier).
	 */
	public byte[] getScheduledTask(int operation, byte[] dataBlock) {
		return build(OP_GET_SCHEDULE, operation, -1, dataBlock);
	}

	/**
	 * Adds (id 0) or replaces a media scan task. data: u32 sequence, then the task descriptor as
	 * the list returns it: 0 u8 0, 1 u8 0, 2 u8 length, 3 u8 0, 4 u32 identifier, 8 u8 mode (bit 0
	 * run at controller start), 12 u32 start time (seconds), 16 u32 period, 22 u16 TISL, 24 u16 TISO,
	 * 26 u16 TPDL, 28 u16 TPDO, 32 identifier string ("MediaScan"), then the parameter block.
	 */
	public byte[] setScheduledTask(int seqNum, int id, boolean isExeOnCtlrInit, long startDate,
			int period, byte[] parameter) {
		// startDate is in milliseconds and the descriptor takes seconds; for example, 90000
		// becomes 90. Id 0 adds a task; any other id replaces that task.
		return build(OP_SET_SCHEDULE, SCHEDULE_MEDIA_SCAN, id, concat(ints(new long[] { seqNum }),
				taskDescriptor(id, isExeOnCtlrInit ? 1 : 0, startDate / 1000L, period, "MediaScan",
						parameter)));
	}

	/**
	 * Media scan parameter block: 4 u8 mode (0 concurrent, 1 one by one), 5 u8 priority, 7 u8
	 * object type (0 drive, 17 logical drive), 8 the arguments as u32 (channel, id, LUN / logical
	 * drive id).
	 */
	public byte[] setMediaScanSchedule(int priority, int idType, boolean isExeConcurrent, int[] argv) {
		byte[] rc = taskParameter(idType, argv);
		// Inverted: concurrent is 0, one by one is 1.
		Tool.setValue(rc, isExeConcurrent ? 0 : 1, 4, 1);
		Tool.setValue(rc, priority, 5, 1);
		return rc;
	}

	/** As setScheduledTask, for a "DrivePowerSave" task (no start time, no period). */
	public byte[] setPowerSavingTask(int seqNum, int id, byte[] parameter) {
		// No start time or period: those descriptor fields are 0.
		return build(OP_SET_SCHEDULE, SCHEDULE_POWER_SAVING, id, concat(ints(new long[] { seqNum }),
				taskDescriptor(id, 0, 0, 0, "DrivePowerSave", parameter)));
	}

	/**
	 * Power saving parameter block: 5 u8 mode (2 sleep, 3 idle), 6 u8 time index, 7 u8 scope (17
	 * logical drives, 18 global), 8 the logical drive ids as u32.
	 */
	public byte[] setPowerSaving(int modeIndex, int time, int idType, int[] argv) {
		byte[] rc = taskParameter(idType, argv);
		Tool.setValue(rc, modeIndex, 5, 1);
		Tool.setValue(rc, time, 6, 1);
		return rc;
	}

	// ---------------------------------------------------------------- miscellaneous functions

	public byte[] miscMuteBeeper() {
		return misc(MISC_MUTE_BEEPER, null);
	}

	/** data: u32 operation. */
	public byte[] miscFlushCache(int op) {
		return misc(MISC_FLUSH_CACHE, ints(new long[] { op }));
	}

	/** data: u32 operation (1 reset, 2 reset, 3 shutdown, 4 query shutdown state, ...). */
	public byte[] miscResetCtlrOrEngageFirmware(int operation) {
		return misc(MISC_RESET, ints(new long[] { operation }));
	}

	/** data: u32 mode. */
	public byte[] miscRestoreFactoryDefault(int mode) {
		return misc(MISC_RESTORE_DEFAULT, ints(new long[] { mode }));
	}

	/** data: u32 length wanted. */
	public byte[] miscGetControllerRawData(int len) {
		return misc(MISC_RAW_DATA, ints(new long[] { len }));
	}

	/** data: u32 operation (bit 0 set, bits 4.. password index), u32 length, password bytes. */
	public byte[] miscCheckOrSetPassword(int operation, String password) {
		// The operation comes first, then the password as a u32 byte length and its bytes.
		return misc(MISC_PASSWORD, concat(ints(new long[] { operation }), string(password)));
	}

	/** data: u32 service. */
	public byte[] miscGetService(int service) {
		return misc(MISC_GET_SERVICE, ints(new long[] { service }));
	}

	/** data: u32 licence type. */
	public byte[] miscGetLicenseKeyInfo(int type) {
		return misc(MISC_LICENSE_INFO, ints(new long[] { type }));
	}

	/** data: u32 total length. */
	public byte[] miscDownloadLicenseKey(int totalLen) {
		return misc(MISC_LICENSE_DOWNLOAD, ints(new long[] { totalLen }));
	}

	/** data: u32 offset, u32 length, bytes. */
	public byte[] miscDownloadLicenseKeyRecord(byte[] dataBlock, int offset) {
		// Sends the whole dataBlock as one record; offset is its position in the key.
		return misc(MISC_LICENSE_RECORD, record(dataBlock, offset, dataBlock.length));
	}

	public byte[] miscActivateLicenseKey() {
		return misc(MISC_LICENSE_ACTIVATE, null);
	}

	public byte[] miscActivateTrialKey() {
		return misc(MISC_TRIAL_ACTIVATE, null);
	}

	public byte[] miscRemoveTrialKey() {
		return misc(MISC_TRIAL_REMOVE, null);
	}

	/** data: u32 boot record length, u32 firmware length, u32 BIOS length. */
	public byte[] miscDownloadFirmwareFirstRecord(int bootLength, int firmwareLength, int biosLength) {
		return misc(MISC_FW_FIRST, ints(new long[] { bootLength, firmwareLength, biosLength }));
	}

	/** data: u32 offset, u32 length, the first length bytes of dataBlock. */
	public byte[] miscDownloadFirmwareSubsequentRecord(byte[] dataBlock, int offset, int length) {
		return misc(MISC_FW_RECORD, record(dataBlock, offset, length));
	}

	/** data: u32 total length. */
	public byte[] miscInitDownloadCfgData(int length) {
		return misc(MISC_CFG_DOWNLOAD_INIT, ints(new long[] { length }));
	}

	/** data: u32 offset, u32 length, the first length bytes of dataBlock. */
	public byte[] miscDownloadCfgDataRecord(byte[] dataBlock, int offset, int length) {
		return misc(MISC_CFG_DOWNLOAD_RECORD, record(dataBlock, offset, length));
	}

	public byte[] miscInitUploadCfgData() {
		return misc(MISC_CFG_UPLOAD_INIT, null);
	}

	/** data: u32 maximum record length, u32 offset. */
	public byte[] miscGetUploadCfgDataRecord(int maxRecordLength, int offset) {
		return misc(MISC_CFG_UPLOAD_RECORD, ints(new long[] { maxRecordLength, offset }));
	}

	/** data: u32 operation, u32 restore password (0/1), u32 modifier. */
	public byte[] miscSaveRestoreCfgData(int operation, boolean supportRestorePSWD, int opModifier) {
		// The boolean goes out as u32 1 or 0.
		return misc(MISC_CFG_SAVE_RESTORE,
				ints(new long[] { operation, supportRestorePSWD ? 1 : 0, opModifier }));
	}

	public byte[] miscSaveRestoreCfgDataPollStatus() {
		return misc(MISC_CFG_SAVE_RESTORE_POLL, null);
	}

	/** data: u32 record type, u32 operation. */
	public byte[] miscGetSnOrMcOrFruId(int recordType, int operation) {
		return misc(MISC_ID_GET, ints(new long[] { recordType, operation }));
	}

	/** data: u32 record type, u32 operation, u32 maximum record length, u32 offset. */
	public byte[] miscUploadSnOrMcOrFruId(int recordType, int operation, int maxRecordLength,
			int offset) {
		return misc(MISC_ID_UPLOAD, ints(new long[] { recordType, operation, maxRecordLength, offset }));
	}

	/** Starts a download; data: u32 total length, u32 record type. */
	public byte[] miscDownloadSnOrMcOrFruId(int totalDataLength, int recordType) {
		return misc(MISC_ID_DOWNLOAD, ints(new long[] { totalDataLength, recordType }));
	}

	/**
	 * One record; data: u32 record type, u32 offset, u32 length, then the record in the upload
	 * layout: serial (type bit 0) u32, manufacturing code (bit 1) u8 length + bytes, FRU id (bit 2)
	 * u32 length + bytes.
	 */
	public byte[] miscDownloadSnOrMcOrFruId(int recordType, int recordOffset, int recordLength,
			int controllerSn, byte[] manufacturingCode, byte[] fruId) {
		byte[] rec = new byte[0];
		// Parts follow in bit order: serial, manufacturing code, FRU id. For example, type 5 with
		// an 8-byte FRU id gives 4 + 4 + 8 = 16 bytes.
		if ((recordType & 1) != 0)
			rec = concat(rec, ints(new long[] { controllerSn }));
		if ((recordType & 2) != 0) {
			byte[] mc = manufacturingCode == null ? new byte[0] : manufacturingCode;
			// The (byte) cast keeps only the low 8 bits of the length.
			rec = concat(rec, concat(new byte[] { (byte) mc.length }, mc));
		}
		if ((recordType & 4) != 0) {
			byte[] fru = fruId == null ? new byte[0] : fruId;
			rec = concat(rec, concat(ints(new long[] { fru.length }), fru));
		}
		return misc(MISC_ID_RECORD,
				concat(ints(new long[] { recordType, recordOffset, recordLength }), rec));
	}

	/** data: u32 object type, u32 maximum record length, u32 offset. */
	public byte[] miscUploadSimpleCoreDumpData(int objTypeCode, int maxRecordLength, int offset) {
		return misc(MISC_CORE_DUMP_UPLOAD, ints(new long[] { objTypeCode, maxRecordLength, offset }));
	}

	// ---------------------------------------------------------------- SCSI pass-through

	/** sub-code 1 issue, 2 send, 3 receive, 4 status; data: the caller's 24-byte header and data. */
	public byte[] setIssueSCSICmd(int operation, byte[] dataBlock) {
		// The operation goes in the sub-code. A null dataBlock sends the header alone.
		return build(OP_ISSUE_SCSI, operation, -1, dataBlock);
	}

	// ---------------------------------------------------------------- layout

	/**
	 * One request: the header with the given fields, then data (null is an empty block).
	 */
	static byte[] build(int opcode, int subCode, int page, int subPage, int verMaj, int verMin,
			long index, int channel, int id, int lun, int flags, byte[] data) {
		// Null data gives a bare 20-byte header with length 0.
		int len = data == null ? 0 : data.length;
		// For example, readEvent gives 20 + 8 = 28 bytes.
		byte[] rc = new byte[HEADER_LEN + len];
		Tool.setValue(rc, opcode, OFF_OPCODE, 2);
		Tool.setValue(rc, subCode, OFF_SUBCODE, 2);
		Tool.setValue(rc, page, OFF_PAGE, 1);
		Tool.setValue(rc, subPage, OFF_SUBPAGE, 1);
		Tool.setValue(rc, verMaj, OFF_VER_MAJ, 1);
		Tool.setValue(rc, verMin, OFF_VER_MIN, 1);
		// index is a long, so an unsigned id with bit 31 set can be passed. The field is 4 bytes,
		// and -1 marks no object.
		Tool.setValue(rc, index, OFF_INDEX, 4);
		Tool.setValue(rc, channel, OFF_CHANNEL, 1);
		Tool.setValue(rc, id, OFF_ID, 1);
		Tool.setValue(rc, lun, OFF_LUN, 1);
		Tool.setValue(rc, flags, OFF_FLAGS, 1);
		// The length counts the data only, never the header.
		Tool.setValue(rc, len, OFF_LENGTH, 4);
		if (len > 0)
			Tool.setValue(rc, data, HEADER_LEN, len);
		return rc;
	}

	/** A request on one object (or none: index -1) with no disk address. */
	static byte[] build(int opcode, int subCode, long index, byte[] data) {
		// Defaults: page, sub-page and version 0, no disk (0xFF), no flags.
		return build(opcode, subCode, 0, 0, 0, 0, index, 0xFF, 0xFF, 0xFF, 0, data);
	}

	/** A request on one disk (channel, id, LUN). */
	static byte[] buildDisk(int opcode, int subCode, int channel, int id, int lun, byte[] data) {
		// Disk requests carry no index (-1); the disk is named by the channel/id/LUN bytes.
		return build(opcode, subCode, 0, 0, 0, 0, -1, channel, id, lun, 0, data);
	}

	/** A MISC_* request. */
	static byte[] misc(int function, byte[] data) {
		// The MISC_* function goes in the sub-code, with index -1.
		return build(OP_MISC, function, -1, data);
	}

	/** The values as u32 each. */
	static byte[] ints(long[] values) {
		// 4 bytes per value; for example, {3, 1} gives 8 bytes.
		byte[] rc = new byte[4 * values.length];
		for (int i = 0; i < values.length; i++)
			Tool.setValue(rc, values[i], 4 * i, 4);
		return rc;
	}

	/** The values as u64 each. */
	static byte[] longs(long[] values) {
		byte[] rc = new byte[8 * values.length];
		for (int i = 0; i < values.length; i++)
			Tool.setValue(rc, values[i], 8 * i, 8);
		return rc;
	}

	/** u32 byte length, then the bytes (null is empty). */
	static byte[] string(String s) {
		// getBytes uses the platform default charset. The length written is the byte count, not
		// the character count. A null string gives just a u32 0.
		byte[] b = s == null ? new byte[0] : s.getBytes();
		return concat(ints(new long[] { b.length }), b);
	}

	static byte[] concat(byte[] a, byte[] b) {
		// A null side counts as empty, so an optional block may be passed as null. The result is
		// always a new array.
		if (a == null)
			a = new byte[0];
		if (b == null)
			b = new byte[0];
		byte[] rc = new byte[a.length + b.length];
		System.arraycopy(a, 0, rc, 0, a.length);
		System.arraycopy(b, 0, rc, a.length, b.length);
		return rc;
	}

	/** u32 offset, u32 length, then the first length bytes of data. */
	private static byte[] record(byte[] data, int offset, int length) {
		// The copied bytes come from index 0 of data; offset is only written into the record. data
		// must be non-null and hold at least length bytes, or arraycopy throws.
		byte[] rc = new byte[8 + length];
		Tool.setValue(rc, offset, 0, 4);
		Tool.setValue(rc, length, 4, 4);
		System.arraycopy(data, 0, rc, 8, length);
		return rc;
	}

	private static byte[] migrateParams(long stripIdx, long raidLev, int variation, int raidNLevel,
			long size) {
		// Four u32 then a u64: 24 bytes before the member list.
		return concat(ints(new long[] { stripIdx, raidLev, variation, raidNLevel }),
				longs(new long[] { size }));
	}

	/**
	 * u32 count, then one 4-byte entry per member: a Disk as u8 channel, u8 id, u8 LUN, u8 0; a
	 * LogicalDrive or a number as its u32 id.
	 */
	private static byte[] members(ArrayList list) {
		// A null or empty list gives just the count 0 (4 bytes). Two members give 12.
		int n = list == null ? 0 : list.size();
		byte[] rc = new byte[4 + 4 * n];
		Tool.setValue(rc, n, 0, 4);
		for (int i = 0; i < n; i++) {
			Object o = list.get(i);
			int at = 4 + 4 * i;
			if (o instanceof Disk) {
				Disk d = (Disk) o;
				// This is the logical channel number; byte 3 of the entry stays 0.
				Tool.setValue(rc, d.getLogicalChannelNumber(), at, 1);
				Tool.setValue(rc, d.getScsiID(), at + 1, 1);
				Tool.setValue(rc, d.getScsiLun(), at + 2, 1);
			} else if (o instanceof LogicalDrive) {
				Tool.setValue(rc, (long) ((LogicalDrive) o).getLogicalDriveID(), at, 4);
			} else {
				// Any other entry must be a Number. Another type throws ClassCastException, and a
				// null entry throws NullPointerException.
				Tool.setValue(rc, ((Number) o).longValue(), at, 4);
			}
		}
		return rc;
	}

	/** A schedule task descriptor (layout in setScheduledTask's comment). */
	private static byte[] taskDescriptor(int id, int mode, long startSeconds, int period,
			String name, byte[] parameter) {
		byte[] nm = name.getBytes();
		byte[] par = parameter == null ? new byte[0] : parameter;
		// For example, "MediaScan" (9 bytes) with a 20-byte parameter block gives 32 + 9 + 20 = 61
		// bytes.
		byte[] rc = new byte[TASK_FIXED_LEN + nm.length + par.length];
		// The whole descriptor length in one byte: 61 in the example above.
		Tool.setValue(rc, rc.length, 2, 1);
		Tool.setValue(rc, id, 4, 4);
		Tool.setValue(rc, mode, 8, 1);
		Tool.setValue(rc, startSeconds, 12, 4);
		Tool.setValue(rc, period, 16, 4);
		Tool.setValue(rc, nm.length, 22, 2);
		// The name always starts right after the fixed part and the parameter block right after
		// the name. TPDO is 41 for "MediaScan".
		Tool.setValue(rc, TASK_FIXED_LEN, 24, 2);
		Tool.setValue(rc, par.length, 26, 2);
		Tool.setValue(rc, TASK_FIXED_LEN + nm.length, 28, 2);
		Tool.setValue(rc, nm, TASK_FIXED_LEN, nm.length);
		Tool.setValue(rc, par, TASK_FIXED_LEN + nm.length, par.length);
		return rc;
	}

	/** Task parameter: 7 u8 object type, then the arguments as u32 from 8. */
	private static byte[] taskParameter(int idType, int[] argv) {
		int n = argv == null ? 0 : argv.length;
		// Bytes 0-6 stay 0 here; the callers set 4-6. For example, three arguments give 8 + 12 =
		// 20 bytes.
		byte[] rc = new byte[8 + 4 * n];
		Tool.setValue(rc, idType, 7, 1);
		for (int i = 0; i < n; i++)
			Tool.setValue(rc, argv[i], 8 + 4 * i, 4);
		return rc;
	}

	/**
	 * The net block: 0 u8 IPv4 type, 1 u8 current IPv4 type, 2 u8 IPv6 type, 3 u8 current IPv6
	 * type; 4 IPv4 address, mask, gateway, then the partner controller's three (4 bytes each); 28
	 * IPv6 address, mask, gateway, then the partner's three (16 bytes each). 124 bytes; an address
	 * not given is all 0.
	 */
	static byte[] netBlock(int ipType, int curIpType, int v6IpType, int curV6IpType,
			byte[][] v4, byte[][] v6) {
		// 4 type bytes + 6 × 4 IPv4 + 6 × 16 IPv6 = 124.
		byte[] rc = new byte[124];
		Tool.setValue(rc, ipType, 0, 1);
		Tool.setValue(rc, curIpType, 1, 1);
		Tool.setValue(rc, v6IpType, 2, 1);
		Tool.setValue(rc, curV6IpType, 3, 1);
		// At most six entries each: a seventh IPv4 entry would land in the IPv6 area, and a
		// seventh IPv6 entry would run past the end. Longer addresses are cut to 4 (16) bytes;
		// shorter ones leave the rest 0.
		for (int i = 0; v4 != null && i < v4.length; i++)
			if (v4[i] != null)
				System.arraycopy(v4[i], 0, rc, 4 + 4 * i, Math.min(4, v4[i].length));
		for (int i = 0; v6 != null && i < v6.length; i++)
			if (v6[i] != null)
				System.arraycopy(v6[i], 0, rc, 28 + 16 * i, Math.min(16, v6[i].length));
		return rc;
	}
}
