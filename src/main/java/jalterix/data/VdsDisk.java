package jalterix.data;

import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsMain;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

/**
 * A disk the VDS host sees. Record layout, little-endian: 0 u32 ID, 4 u32 status, 8 u32 flags,
 * 12 u32 dynamic type (0 basic, 1 dynamic), 16 u64 size (bytes), 24 s32 subsystem index and
 * 28 s32 LUN ID it stands for (-1 none), 32 32-byte name.
 */
public class VdsDisk {
  /** Position in the host's disk list. */
  public int index;
  /**
   * index is not set here; it stays 0 until assigned.
   */
  public int id;
  public VdsHostSystem host;
  public int status, flags, dynType, subsystem, lunId;
  long size;
  public String name;
  /** Its VdsDiskExtent pieces in offset order. */
  public ArrayList extents = new ArrayList();

  public VdsDisk(VdsHostSystem host, byte[] r) {
    this.host = host;
    id = Tool.getInt(r, 0, 4);
    status = Tool.getInt(r, 4, 4);
    flags = Tool.getInt(r, 8, 4);
    dynType = Tool.getInt(r, 12, 4);
    // Size is 64-bit, in bytes.
    size = Tool.getLong(r, 16, 8);
    subsystem = Tool.getInt(r, 24, 4);
    // -1 when the disk stands for no LUN.
    lunId = Tool.getInt(r, 28, 4);
    name = VdsMain.text(r, 32, 32);
  }

  public long getSize() {
    return size;
  }

  /** Bytes in free extents. */
  public long getFreeSize() {
    long free = 0;
    // With no extents, free size is 0.
    for (int i = 0; i < extents.size(); i++) {
      VdsDiskExtent ext = (VdsDiskExtent) extents.get(i);
      if (ext.getType() == VdsDiskExtent.TYPE_FREE)
        free += ext.getSize();
    }
    return free;
  }

  /** A row in VdsMainFrame.getDiskModelCol order (size in MB). */
  public Vector toTableVector() {
    Vector v = new Vector();
    v.add(new Integer(index));
    // Truncated to MB: 1073741824 bytes give 1024, and 1048575 give 0.
    v.add(new Long(size >> 20));
    v.add(VdsMain.statusText(status));
    v.add(VdsMain.flagText(flags));
    return v;
  }

  /** A row in VdsMainFrame.getDiskModelCol2 order: index, free MB, used MB. */
  public Vector toTableVector2() {
    Vector v = new Vector();
    v.add(new Integer(index));
    v.add(new Long(getFreeSize() >> 20));
    // Used equals size minus free, each truncated to MB separately from the free column.
    v.add(new Long((size - getFreeSize()) >> 20));
    return v;
  }

  public String toString() {
    return "Disk " + index + " (" + name + ")";
  }
}
