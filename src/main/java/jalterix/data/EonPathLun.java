package jalterix.data;

import tool.Tool;

/**
 * One path (host device) to a storage LUN as the host multipath service reports it. Record
 * layout, little-endian:
 * 0 u32 index, 4 u32 state (bit 0x01 used by a multipath device, 0x02 path OK, 0x04 passive),
 * 8 u64 unique ID, 16 u32 enclosure ID, 20 u32 logical drive ID, 24 u64 size (MB),
 * 32 4-byte major number (all 0xFF when the host OS has none), 36 u32 minor number,
 * 40 32-byte serial number, 72 64-byte device path name (both zero-padded ASCII).
 */
public class EonPathLun {
  /**
   * 72 + 64 = 136, the end of the path name field.
   */
  public static final int RECORD_LEN = 136;

  public int index;
  /** Position among the paths of its multipath device; set by EonPathMain. */
  public int indexInMD = -1;

  int state;
  long uniqueId;
  int lunUid;
  int lunLDId;
  long devSize;
  byte[] majorNumber;
  int minorNumber;
  String lunSN;
  String devPathName;

  public EonPathLun(byte[] record) {
    index = Tool.getInt(record, 0, 4);
    state = Tool.getInt(record, 4, 4);
    uniqueId = Tool.getLong(record, 8, 8);
    lunUid = Tool.getInt(record, 16, 4);
    lunLDId = Tool.getInt(record, 20, 4);
    devSize = Tool.getLong(record, 24, 8);
    // Kept as raw bytes, because all 0xFF marks that the host OS has no major number.
    majorNumber = Tool.getByte(record, 32, 4);
    minorNumber = Tool.getInt(record, 36, 4);
    lunSN = text(record, 40, 32);
    devPathName = text(record, 72, 64);
  }

  /** Zero-terminated ASCII text of a fixed-size field. */
  static String text(byte[] b, int offset, int len) {
    int n = 0;
    // Stops at a NUL, at the end of the field or at the end of the array, whichever comes first.
    while (n < len && offset + n < b.length && b[offset + n] != 0)
      n++;
    // Decoded with the platform's default charset. Leading and trailing blanks are cut.
    return new String(b, offset, n).trim();
  }

  public int getState() {
    return state;
  }

  public long getUniqueId() {
    return uniqueId;
  }

  public int getLunUid() {
    return lunUid;
  }

  public int getLunLDId() {
    return lunLDId;
  }

  public long getDevSize() {
    return devSize;
  }

  public byte[] getMajorNumber() {
    return majorNumber;
  }

  public int getMinorNumber() {
    return minorNumber;
  }

  public String getLunSN() {
    return lunSN;
  }

  public String getDevPathName() {
    return devPathName;
  }

  public String toString() {
    return devPathName + " (" + lunSN + ")";
  }
}
