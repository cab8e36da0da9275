package jalterix.data;

import jalterix.vds.VdsMain;

import java.util.Vector;

import tool.Tool;

/**
 * An HBA port of the VDS host. Record layout, little-endian: 0 u32 ID, 4 u32 type (1 fabric,
 * 2 loop, 3 point-to-point ...), 8 u32 status, 12 u32 speed (Gbit/s), 16 u64 port WWN,
 * 24 u64 node WWN.
 */
public class VdsHbaPort {
  /**
   * Indexed directly by the type word, so entry 0 is type 0.
   */
  static final String[] TYPES = { "Unknown", "Other", "Not Present", "Fabric", "Public Loop",
      "FL Port", "F Port", "E Port", "G Port", "L Port", "Private Loop", "Point to Point" };
  static final String[] STATES = { "Unknown", "Online", "Offline", "Bypassed", "Diagnostics",
      "Link Down", "Error", "Loopback" };

  /** Position in the host's port list. */
  public int index;
  public int id, type, status, speed;
  public long wwpn, wwnn;

  public VdsHbaPort(byte[] r) {
    id = Tool.getInt(r, 0, 4);
    type = Tool.getInt(r, 4, 4);
    status = Tool.getInt(r, 8, 4);
    speed = Tool.getInt(r, 12, 4);
    wwpn = Tool.getLong(r, 16, 8);
    wwnn = Tool.getLong(r, 24, 8);
  }

  /**
   * Fixed 16 uppercase hex digits, left-padded with zeros: 0x1234 gives 0000000000001234.
   * Long.toHexString treats negative values as unsigned, so no minus sign appears.
   */
  static String wwn(long w) {
    String s = Long.toHexString(w).toUpperCase();
    while (s.length() < 16)
      s = "0" + s;
    return s;
  }

  /** A row in VdsMainFrame.getPortModelCol order. */
  public Vector toTableVector() {
    Vector v = new Vector();
    v.add(new Integer(index));
    v.add(wwn(wwpn));
    v.add(wwn(wwnn));
    // Values outside the array, including negatives, show as the plain number instead of throwing.
    v.add(type >= 0 && type < TYPES.length ? TYPES[type] : String.valueOf(type));
    v.add(status >= 0 && status < STATES.length ? STATES[status] : String.valueOf(status));
    v.add(speed + " Gbit/s");
    return v;
  }

  public String toString() {
    return "Port " + index + " " + wwn(wwpn);
  }
}
