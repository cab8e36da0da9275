package jalterix.vds.event;

import java.util.Vector;

import jalterix.vds.VdsMain;
import tool.Tool;

/**
 * One VDS notification kept in the service's event log. Record layout, little-endian:
 * 0 u64 index, 8 u64 time (ms since 1970), 16 u32 target type (VDS_NTT_*: 10 pack, 11 volume,
 * 13 disk, 30 subsystem, 31 controller, 32 drive, 33 LUN, 60 partition, 200 service ...),
 * 20 u32 event (VDS_NF_*: e.g. 108 LUN arrive, 109 LUN depart, 110 LUN modify), 24 description
 * (ASCII to the end of the record).
 */
public class VdsEvent {
  public long index;
  public long time;
  public int type;
  public int event;
  public String description;

  public VdsEvent(byte[] record) {
    index = Tool.getLong(record, 0, 8);
    time = Tool.getLong(record, 8, 8);
    type = Tool.getInt(record, 16, 4);
    event = Tool.getInt(record, 20, 4);
    // The description runs from byte 24 to the end, stopping at a zero and trimmed; a 24-byte
    // record gives "".
    description = VdsMain.text(record, 24, record.length - 24);
  }

  /** A row of the event table: index, type, time, description. */
  public Vector toTableVector() {
    Vector v = new Vector();
    v.add(new Long(index));
    v.add(new Integer(type));
    // time goes into the row as raw milliseconds, not as a formatted date.
    v.add(new Long(time));
    v.add(description);
    return v;
  }

  public String toString() {
    return index + " " + description;
  }
}
