package jalterix.data;

import java.util.ArrayList;

import tool.Tool;

/**
 * A plex of a host volume. Record layout, little-endian: 0 u32 volume ID, 4 u32 plex index,
 * 8 u32 type, 12 u32 status, 16 u32 health, 20 u64 size (bytes).
 */
public class VdsVolumePlex {
  public VdsVolume vol;
  public int index;
  public int type, status, health;
  long size;
  /** Its VdsDiskExtent pieces. */
  public ArrayList extents = new ArrayList();

  /**
   * Reads 28 bytes. The volume ID at 0 is not stored, and the size sits at 20, right after health,
   * with no flags or transition words.
   */
  public VdsVolumePlex(VdsVolume vol, byte[] r) {
    this.vol = vol;
    index = Tool.getInt(r, 4, 4);
    type = Tool.getInt(r, 8, 4);
    status = Tool.getInt(r, 12, 4);
    health = Tool.getInt(r, 16, 4);
    size = Tool.getLong(r, 20, 8);
  }

  public long getSize() {
    return size;
  }

  public String toString() {
    // Needs vol to be non-null; prints e.g. "Volume 0 plex 1".
    return vol.toString() + " plex " + index;
  }
}
