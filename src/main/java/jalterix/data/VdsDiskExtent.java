package jalterix.data;

import tool.Tool;

/**
 * A piece of a host disk. Record layout, little-endian: 0 u32 disk ID, 4 u32 type (TYPE_*),
 * 8 s32 volume ID and 12 s32 plex index (-1 none), 16 u64 offset, 24 u64 size (bytes).
 */
public class VdsDiskExtent {
  public static final int TYPE_FREE = 1, TYPE_DATA = 2;

  public VdsDisk disk;
  /** The volume plex it belongs to, null for none. */
  public VdsVolumePlex plex;
  public int diskId, volumeId, plexIndex;
  int type;
  public long offset;
  long size;

  /**
   * Reads the 32-byte record at offsets 0-31; disk and plex are left null here for the caller to
   * set.
   */
  public VdsDiskExtent(byte[] r) {
    diskId = Tool.getInt(r, 0, 4);
    type = Tool.getInt(r, 4, 4);
    volumeId = Tool.getInt(r, 8, 4);
    plexIndex = Tool.getInt(r, 12, 4);
    offset = Tool.getLong(r, 16, 8);
    size = Tool.getLong(r, 24, 8);
  }

  public int getType() {
    return type;
  }

  public long getSize() {
    return size;
  }
}
