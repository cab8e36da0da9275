package jalterix.data;

import jalterix.vds.VdsMain;
import jalterix.vds.VdsSystem;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

/**
 * A LUN of a VDS subsystem. Record layout, little-endian: 0 u32 ID, 4 u32 type (TYPE_*),
 * 8 u32 status, 12 u32 health, 16 u32 flags, 20 u32 transition state, 24 u64 size (bytes),
 * 32 u32 reserved, 36 32-byte name, 68 32-byte identification.
 */
public class VdsLun {
  /**
   * Type codes 12-16. getTypeString maps 10-16 onto TYPE_KEYS, so codes 10 and 11 give the
   * fault-tolerant and non-fault-tolerant keys.
   */
  public static final int TYPE_SIMPLE = 12, TYPE_SPAN = 13, TYPE_STRIPE = 14, TYPE_MIRROR = 15,
      TYPE_PARITY = 16;
  static final String[] TYPE_KEYS = { "VDS_LT_FAULT_TOLERANT", "VDS_LT_NON_FAULT_TOLERANT",
      "VDS_LT_SIMPLE", "VDS_LT_SPAN", "VDS_LT_STRIPE", "VDS_LT_MIRROR", "VDS_LT_PARITY" };

  /** Position in its subsystem's LUN list (and row of the LUN tables). */
  public int index;
  /** The service's ID of the LUN. */
  public int id;
  public VdsSystem vds;
  public int type, status, health, flags, transition;
  long size;
  public String name, identification;
  /** Its VdsLunPlex plexes. */
  public ArrayList plexs = new ArrayList();

  /**
   * Parses a 100-byte record (name at 36 and identification at 68, 32 bytes each); bytes 32-35 are
   * skipped. index is not in the record.
   */
  public VdsLun(VdsSystem vds, byte[] r) {
    this.vds = vds;
    id = Tool.getInt(r, 0, 4);
    type = Tool.getInt(r, 4, 4);
    status = Tool.getInt(r, 8, 4);
    health = Tool.getInt(r, 12, 4);
    flags = Tool.getInt(r, 16, 4);
    transition = Tool.getInt(r, 20, 4);
    size = Tool.getLong(r, 24, 8);
    name = VdsMain.text(r, 36, 32);
    identification = VdsMain.text(r, 68, 32);
  }

  public long getSize() {
    return size;
  }

  /** The language key of the type, e.g. VDS_LT_MIRROR. */
  public String getTypeString() {
    return getTypeString(type);
  }

  /**
   * Codes start at 10: type 15 gives TYPE_KEYS[5], VDS_LT_MIRROR. Anything outside 10-16 returns
   * VDS_LT_UNKNOWN rather than throwing.
   */
  public static String getTypeString(int type) {
    if (type >= 10 && type < 10 + TYPE_KEYS.length)
      return TYPE_KEYS[type - 10];
    return "VDS_LT_UNKNOWN";
  }

  /** A row in VdsMainFrame.getLunModelCol order (size in MB); the type is a language key. */
  public Vector toTableVector() {
    Vector v = new Vector();
    v.add(new Integer(index));
    v.add(name);
    // Shown in MB, truncated by the 20-bit shift.
    v.add(new Long(size >> 20));
    v.add(VdsMain.statusText(status));
    v.add(VdsMain.healthText(health));
    v.add(VdsMain.flagText(flags));
    v.add(getTypeString());
    v.add(VdsMain.transitionText(transition));
    return v;
  }

  public String toString() {
    return "LUN " + index + " (" + name + ")";
  }
}
