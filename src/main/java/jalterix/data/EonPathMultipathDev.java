package jalterix.data;

import java.util.ArrayList;

import tool.Tool;

/**
 * A multipath device (MD) of the host multipath service: one device that stands for every path
 * to the LUN with the same serial number. Record layout, little-endian:
 * 0 u64 unique ID, 8 u32 index, 12 u32 state (0x02 OK), 16 u64 size (MB), 24 u32 load-balance
 * policy (0 failover, 1 round robin), 28 u32 reserved, 32 32-byte serial number,
 * 64 64-byte device name (both zero-padded ASCII).
 */
public class EonPathMultipathDev {
  /**
   * Length of one record; the device name, 64 bytes from offset 64, ends exactly here.
   */
  public static final int RECORD_LEN = 128;

  public int index;
  long uniqueId;
  int state;
  long devSize;
  int policy;
  String lunSN;
  String devName;
  /** Its paths, filled by EonPathMain from the LUN list. */
  ArrayList luns = new ArrayList();

  /**
   * Reads fixed offsets, so the record must hold at least 128 bytes; text fields are read through
   * EonPathLun.text.
   */
  public EonPathMultipathDev(byte[] record) {
    uniqueId = Tool.getLong(record, 0, 8);
    index = Tool.getInt(record, 8, 4);
    state = Tool.getInt(record, 12, 4);
    devSize = Tool.getLong(record, 16, 8);
    policy = Tool.getInt(record, 24, 4);
    lunSN = EonPathLun.text(record, 32, 32);
    devName = EonPathLun.text(record, 64, 64);
  }

  public long getUniqueId() {
    return uniqueId;
  }

  public int getState() {
    return state;
  }

  public long getDevSize() {
    return devSize;
  }

  public int getPolicy() {
    return policy;
  }

  public String getLunSN() {
    return lunSN;
  }

  public String getDevName() {
    return devName;
  }

  public void clearLUNs() {
    luns.clear();
  }

  /** Adds a path once; EonPathMain may offer the same LUN again on a refresh. */
  public void insertLUN(EonPathLun lun) {
    // A duplicate is judged by EonPathLun's equals, so a refresh that offers the same path again
    // leaves one entry.
    if (!luns.contains(lun))
      luns.add(lun);
  }

  public ArrayList getLUNs() {
    // Returns the live list, not a copy; changing it changes this device's paths.
    return luns;
  }

  public String toString() {
    return devName;
  }
}
