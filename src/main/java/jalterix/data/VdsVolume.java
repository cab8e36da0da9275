package jalterix.data;

import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsMain;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

/**
 * A volume of the VDS host. Record layout, little-endian: 0 u32 ID, 4 u32 type (10 simple,
 * 11 span, 12 stripe, 13 mirror, 14 parity), 8 u32 status, 12 u32 health, 16 u32 flags (FLAG_*),
 * 20 u32 transition state, 24 u64 size (bytes), 32 32-byte access path ("" none), 64 32-byte name.
 */
public class VdsVolume {
  /**
   * Bit masks for the flags word; several can be set at once.
   */
  public static final int FLAG_SYSTEM = 0x1, FLAG_BOOT = 0x2, FLAG_READONLY = 0x10,
      FLAG_HIDDEN = 0x20, FLAG_NO_DEFAULT_DRIVE_LETTER = 0x80;
  static final String[] TYPE_KEYS = { "VDS_VT_SIMPLE", "VDS_VT_SPAN", "VDS_VT_STRIPE",
      "VDS_VT_MIRROR", "VDS_VT_PARITY" };

  /** Position in the host's volume list. */
  public int index;
  public int id;
  public VdsHostSystem host;
  public int type, status, health, flags, transition;
  long size;
  public String accessPath, name;
  /** Its VdsVolumePlex plexes. */
  public ArrayList plexs = new ArrayList();

  /**
   * Reads 96 bytes. The access path is the text at 32, and an empty path means none, which
   * toString checks.
   */
  public VdsVolume(VdsHostSystem host, byte[] r) {
    this.host = host;
    id = Tool.getInt(r, 0, 4);
    type = Tool.getInt(r, 4, 4);
    status = Tool.getInt(r, 8, 4);
    health = Tool.getInt(r, 12, 4);
    flags = Tool.getInt(r, 16, 4);
    transition = Tool.getInt(r, 20, 4);
    size = Tool.getLong(r, 24, 8);
    accessPath = VdsMain.text(r, 32, 32);
    name = VdsMain.text(r, 64, 32);
  }

  public long getSize() {
    return size;
  }

  /** The language key of the type, e.g. VDS_VT_SIMPLE. */
  public String getTypeString() {
    // Volume codes start at 10, two below the matching LUN codes: 13 gives VDS_VT_MIRROR. Values
    // outside 10-14 give VDS_VT_UNKNOWN.
    if (type >= 10 && type < 10 + TYPE_KEYS.length)
      return TYPE_KEYS[type - 10];
    return "VDS_VT_UNKNOWN";
  }

  /** A row in VdsMainFrame.getVolumeModelCol order (size in MB); the type is a language key. */
  public Vector toTableVector() {
    Vector v = new Vector();
    v.add(new Integer(index));
    // The column order differs from VdsLun: the access path takes the name's place, and flags come
    // before health.
    v.add(accessPath);
    v.add(new Long(size >> 20));
    v.add(getTypeString());
    v.add(VdsMain.statusText(status));
    v.add(VdsMain.flagText(flags));
    v.add(VdsMain.healthText(health));
    v.add(VdsMain.transitionText(transition));
    return v;
  }

  public String toString() {
    // A volume without an access path prints as just "Volume 3".
    return "Volume " + index + (accessPath.length() > 0 ? " (" + accessPath + ")" : "");
  }
}
