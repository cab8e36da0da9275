package jalterix.data;

import jalterix.vds.VdsMain;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

/**
 * A plex (one full copy) of a VDS LUN. Record layout, little-endian: 0 u32 LUN ID, 4 u32 plex
 * index, 8 u32 type, 12 u32 status, 16 u32 health, 20 u32 flags, 24 u32 transition state,
 * 28 u32 rebuild priority, 32 u64 size (bytes).
 */
public class VdsLunPlex {
  public VdsLun lun;
  public int index;
  public int type, status, health, flags, transition, rebuildPriority;
  long size;
  /** Its VdsExtent pieces. */
  public ArrayList extents = new ArrayList();

  /**
   * The LUN ID at 0 is not stored; the owner is the lun argument instead. The record needs at
   * least 40 bytes.
   */
  public VdsLunPlex(VdsLun lun, byte[] r) {
    this.lun = lun;
    index = Tool.getInt(r, 4, 4);
    type = Tool.getInt(r, 8, 4);
    status = Tool.getInt(r, 12, 4);
    health = Tool.getInt(r, 16, 4);
    flags = Tool.getInt(r, 20, 4);
    transition = Tool.getInt(r, 24, 4);
    rebuildPriority = Tool.getInt(r, 28, 4);
    size = Tool.getLong(r, 32, 8);
  }

  public long getSize() {
    return size;
  }

  /** A row in VdsMainFrame.getLunPlexModelCol order (size in MB); the type is a language key. */
  public Vector toTableVector() {
    Vector v = new Vector();
    v.add(new Integer(index));
    v.add(new Long(size >> 20));
    v.add(VdsMain.statusText(status));
    v.add(VdsMain.healthText(health));
    v.add(VdsMain.flagText(flags));
    // Plex types share the LUN key table, so they use the same 10-based numbering.
    v.add(VdsLun.getTypeString(type));
    v.add(VdsMain.transitionText(transition));
    v.add(new Integer(rebuildPriority));
    return v;
  }

  public String toString() {
    // Needs lun to be non-null; prints e.g. "LUN 2 (data) plex 1".
    return lun.toString() + " plex " + index;
  }
}
