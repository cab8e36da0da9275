package jalterix.data;

import jalterix.vds.VdsMain;
import jalterix.vds.VdsSystem;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

/**
 * A physical drive of a VDS subsystem. Record layout, little-endian: 0 u32 ID, 4 u32 status,
 * 8 u32 health, 12 u32 flags (FLAG_*), 16 u32 bus, 20 u32 slot, 24 u64 size (bytes),
 * 32 32-byte name, 64 32-byte identification.
 */
public class VdsDrive {
  public static final int FLAG_HOTSPARE = 0x1;

  /** Position in its subsystem's drive list; -1 for an empty slot of the enclosure view. */
  public int index = -1;
  /** The service's ID of the drive. */
  public int id = -1;
  public VdsSystem vds;
  public int status, health, flags, bus, slotNumber;
  long size;
  public String name = "", identification = "";
  /** Its VdsExtent pieces in offset order. */
  public ArrayList extents = new ArrayList();
  /** Placed in the enclosure view; selected there. */
  public boolean isMap, selected;

  /** An empty enclosure slot. */
  public VdsDrive() {
  }

  /**
   * Parses a 96-byte record, since the two 32-byte text fields end at offset 96. index and extents
   * are not in the record and keep -1 and an empty list.
   */
  public VdsDrive(VdsSystem vds, byte[] r) {
    this.vds = vds;
    id = Tool.getInt(r, 0, 4);
    status = Tool.getInt(r, 4, 4);
    health = Tool.getInt(r, 8, 4);
    flags = Tool.getInt(r, 12, 4);
    bus = Tool.getInt(r, 16, 4);
    slotNumber = Tool.getInt(r, 20, 4);
    size = Tool.getLong(r, 24, 8);
    name = VdsMain.text(r, 32, 32);
    identification = VdsMain.text(r, 64, 32);
  }

  public int getSlotNumber() {
    return slotNumber;
  }

  /** Size in bytes. */
  public long getSize() {
    return size;
  }

  /** Bytes no LUN uses. */
  public long getFreeSize() {
    // Only extents with no plex count as free. A drive with no extents reports 0, not its full
    // size.
    long free = 0;
    for (int i = 0; i < extents.size(); i++) {
      VdsExtent ext = (VdsExtent) extents.get(i);
      if (ext.plex == null)
        free += ext.getSize();
    }
    return free;
  }

  /** A row in VdsMainFrame.getDriveModelCol order (size in MB). */
  public Vector toTableVector() {
    Vector v = new Vector();
    v.add(new Integer(index));
    v.add(name);
    v.add(new Integer(slotNumber));
    // Bytes become MB by a 20-bit shift, which truncates: 1,572,864 bytes (1.5 MB) shows as 1.
    v.add(new Long(size >> 20));
    v.add(VdsMain.statusText(status));
    v.add(VdsMain.healthText(health));
    // The hot-spare bit replaces the generic flag text, so other flags set alongside it are not
    // shown.
    v.add((flags & FLAG_HOTSPARE) != 0 ? "Hot Spare" : VdsMain.flagText(flags));
    return v;
  }

  public String toString() {
    // Empty enclosure slots (index below 0) print as an empty string.
    return index < 0 ? "" : "Drive " + index + " (" + name + ")";
  }
}
