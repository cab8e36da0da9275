package jalterix.data;

import tool.Tool;

/**
 * A piece of a VDS drive: free, or part of a LUN plex. Record layout, little-endian: 0 u32 drive
 * ID, 4 s32 LUN ID (-1 free), 8 s32 plex index (-1 free), 12 u32 reserved, 16 u64 offset,
 * 24 u64 size (bytes).
 */
public class VdsExtent {
  public VdsDrive drive;
  /** The plex it belongs to, null when free. */
  public VdsLunPlex plex;
  public int driveId, lunId, plexIndex;
  public long offset;
  long size;

  /**
   * Bytes 12-15 are reserved and skipped. drive and plex are left null; lunId and plexIndex keep
   * the values as read.
   */
  public VdsExtent(byte[] r) {
    driveId = Tool.getInt(r, 0, 4);
    lunId = Tool.getInt(r, 4, 4);
    plexIndex = Tool.getInt(r, 8, 4);
    offset = Tool.getLong(r, 16, 8);
    size = Tool.getLong(r, 24, 8);
  }

  public long getSize() {
    return size;
  }

  public String toString() {
    // Offset and size in whole MB, truncated: offset 3,145,728 and size 1,048,576 print as "Extent
    // 3+1 MB".
    return "Extent " + (offset >> 20) + "+" + (size >> 20) + " MB";
  }
}
