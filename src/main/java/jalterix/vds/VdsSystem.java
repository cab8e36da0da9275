package jalterix.vds;

import jalterix.AgentException;
import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

/**
 * One storage subsystem of a hardware provider with its controllers, drives, LUNs and the drive
 * extents that tie LUN plexes to drives. The front-view fields (sortType .. indexMap) describe
 * how the drives sit in the enclosures; VdsMainFrame sets them from its layout file.
 */
public class VdsSystem {

  /**
   * Subsystem properties. Record: 0 u32 index, 4 u32 provider index, 8 u32 status, 12 u32
   * health, 16 u32 flags, 20 u32 bus, 24 u32 slot, 28 u32 controller count, 32 u32 rebuild
   * priority, 36 u32 supported LUN types (bit n set: VdsLun type n-10 .. see VdsLun), 40 32-byte
   * name, 72 32-byte identification.
   */
  public static class SubSystemProp {
    public int index, status, health, flags, bus, slot, controllers, rebuildPriority, lunTypes;
    public String name, identification;

    SubSystemProp(byte[] r) {
      index = Tool.getInt(r, 0, 4);
      // The provider index at offset 4 is read by the VdsSystem constructor, not here.
      status = Tool.getInt(r, 8, 4);
      health = Tool.getInt(r, 12, 4);
      flags = Tool.getInt(r, 16, 4);
      bus = Tool.getInt(r, 20, 4);
      slot = Tool.getInt(r, 24, 4);
      controllers = Tool.getInt(r, 28, 4);
      rebuildPriority = Tool.getInt(r, 32, 4);
      lunTypes = Tool.getInt(r, 36, 4);
      name = VdsMain.text(r, 40, 32);
      identification = VdsMain.text(r, 72, 32);
    }

    public String getName() {
      return name;
    }

    /** A row in VdsMainFrame.getSysModelCol order. */
    public Vector toTableVector() {
      Vector v = new Vector();
      v.add(name);
      v.add(identification);
      v.add(VdsMain.statusText(status));
      v.add(VdsMain.healthText(health));
      v.add(VdsMain.flagText(flags));
      v.add(new Integer(bus));
      v.add(new Integer(slot));
      v.add(new Integer(controllers));
      v.add(new Integer(rebuildPriority));
      return v;
    }
  }

  VdsMain main;
  /** Position in VdsMain.vdss. */
  public int index;
  int providerIndex;
  public VdsMain.Provider hwProvider;
  public SubSystemProp subs;
  /** Controller rows in VdsMainFrame.getControllerModelCol order. */
  public ArrayList controllers = new ArrayList();
  public ArrayList drives = new ArrayList();
  public ArrayList luns = new ArrayList();

  public int sortType;
  public int numOfTab = 1;
  public int[] numOfRow, numOfCol;
  public int rule1, rule2;
  public int[][][] indexMap;

  VdsSystem(VdsMain main, byte[] record) {
    this.main = main;
    subs = new SubSystemProp(record);
    providerIndex = Tool.getInt(record, 4, 4);
  }

  /** The subsystem's own index at the service. */
  int id() {
    return subs.index;
  }

  /**
   * Re-reads the subsystem's controllers, drives, LUNs, plexes and drive extents and links them:
   * each extent to its drive and (unless free) to its LUN plex.
   */
  public void refresh() throws AgentException, VdsException {
    // Picks this subsystem from a fresh listing by service index; if it is missing, subs keeps its
    // old value. From init this repeats the listing that was just read.
    byte[][] recs = VdsMain.records(main.request(VdsMain.QUERY_SUBSYSTEMS, 0, null));
    for (int i = 0; i < recs.length; i++)
      if (Tool.getInt(recs[i], 0, 4) == id())
        subs = new SubSystemProp(recs[i]);

    ArrayList ctls = new ArrayList();
    // The argument is the service index id(), not the position index.
    recs = VdsMain.records(main.request(VdsMain.QUERY_CONTROLLERS, id(), null));
    for (int i = 0; i < recs.length; i++) {
      // 0 u32 index, 4 u32 status, 8 u32 health, 12 u32 port count, 16 32-byte name, 48 32-byte identification
      Vector v = new Vector();
      v.add(VdsMain.text(recs[i], 16, 32));
      v.add(VdsMain.text(recs[i], 48, 32));
      v.add(VdsMain.statusText(Tool.getInt(recs[i], 4, 4)));
      v.add(VdsMain.healthText(Tool.getInt(recs[i], 8, 4)));
      ctls.add(v);
    }

    ArrayList drvs = new ArrayList();
    recs = VdsMain.records(main.request(VdsMain.QUERY_DRIVES, id(), null));
    for (int i = 0; i < recs.length; i++) {
      VdsDrive d = new VdsDrive(this, recs[i]);
      d.index = i;
      drvs.add(d);
    }

    ArrayList lns = new ArrayList();
    recs = VdsMain.records(main.request(VdsMain.QUERY_LUNS, id(), null));
    for (int i = 0; i < recs.length; i++) {
      VdsLun lun = new VdsLun(this, recs[i]);
      lun.index = i;
      lns.add(lun);
    }

    recs = VdsMain.records(main.request(VdsMain.QUERY_LUN_PLEXES, id(), null));
    for (int i = 0; i < recs.length; i++) {
      VdsLun lun = findLun(lns, Tool.getInt(recs[i], 0, 4));
      if (lun != null)
        lun.plexs.add(new VdsLunPlex(lun, recs[i]));
    }

    // Extents are read after the plexes because they link into the plex lists built above.
    recs = VdsMain.records(main.request(VdsMain.QUERY_DRIVE_EXTENTS, id(), null));
    for (int i = 0; i < recs.length; i++) {
      VdsExtent ext = new VdsExtent(recs[i]);
      for (int j = 0; j < drvs.size(); j++) {
        VdsDrive d = (VdsDrive) drvs.get(j);
        if (d.id == ext.driveId) {
          ext.drive = d;
          d.extents.add(ext);
        }
      }
      VdsLun lun = findLun(lns, ext.lunId);
      if (lun != null)
        for (int j = 0; j < lun.plexs.size(); j++) {
          VdsLunPlex plex = (VdsLunPlex) lun.plexs.get(j);
          if (plex.index == ext.plexIndex) {
            ext.plex = plex;
            plex.extents.add(ext);
          }
        }
    }
    // subs is updated at the start, but these lists change only after every request has succeeded.
    controllers = ctls;
    drives = drvs;
    luns = lns;
  }

  /** The LUN with the service's ID id. */
  public static VdsLun findLun(ArrayList lns, int id) {
    for (int i = 0; i < lns.size(); i++)
      if (((VdsLun) lns.get(i)).id == id)
        return (VdsLun) lns.get(i);
    return null;
  }

  /** Asks the subsystem's provider to refresh its cached state. */
  public void refreshProvider() throws AgentException, VdsException {
    // Without a linked provider, every provider is asked.
    main.request(VdsMain.REFRESH, hwProvider == null ? -1 : hwProvider.index, null);
  }

  /** Whether the subsystem can make LUNs of the given VdsLun type. */
  public boolean supportsLunType(int type) {
    // Bit type - 10 of lunTypes; e.g. type 12 tests mask 4. Types below 10 or from 42 up are
    // always false.
    return type >= 10 && type < 42 && (subs.lunTypes & (1 << (type - 10))) != 0;
  }

  /**
   * Makes a LUN of type (VdsLun.TYPE_*) and sizeBytes over the drives given by index; returns
   * the new LUN's service ID (see findLun). Call refresh to see it.
   */
  public int createLun(int type, long sizeBytes, int[] driveIndexes, String name)
      throws AgentException, VdsException {
    // 16 header bytes, 4 per drive and a 32-byte name, e.g. 3 drives make 60 bytes. driveIndexes
    // are positions in drives from the last refresh; one outside the list throws
    // IndexOutOfBoundsException before anything is sent.
    byte[] p = new byte[16 + 4 * driveIndexes.length + 32];
    Tool.setValue(p, type, 0, 4);
    Tool.setValue(p, sizeBytes, 4, 8);
    Tool.setValue(p, driveIndexes.length, 12, 4);
    for (int i = 0; i < driveIndexes.length; i++)
      Tool.setValue(p, ((VdsDrive) drives.get(driveIndexes[i])).id, 16 + 4 * i, 4);
    // A null name leaves the field zero; a name is cut at 32 bytes.
    byte[] t = (name == null ? "" : name).getBytes();
    System.arraycopy(t, 0, p, 16 + 4 * driveIndexes.length, Math.min(t.length, 32));
    return Tool.getInt(main.request(VdsMain.CREATE_LUN, id(), p), 0, 4);
  }

  public void deleteLun(VdsLun lun) throws AgentException, VdsException {
    byte[] p = new byte[4];
    Tool.setValue(p, lun.id, 0, 4);
    // The request names the LUN by its service ID, not its list position.
    main.request(VdsMain.DELETE_LUN, id(), p);
  }

  public void setLunFlags(VdsLun lun, int flags, boolean set) throws AgentException, VdsException {
    // The owner is this subsystem's service index and the object the LUN's service ID.
    main.set(VdsMain.SET_LUN, id(), lun.id, set ? VdsMain.OP_SET_FLAGS : VdsMain.OP_CLEAR_FLAGS, flags, null);
  }

  public void setDriveFlags(VdsDrive drive, int flags, boolean set) throws AgentException, VdsException {
    main.set(VdsMain.SET_DRIVE, id(), drive.id, set ? VdsMain.OP_SET_FLAGS : VdsMain.OP_CLEAR_FLAGS, flags, null);
  }

  public String toString() {
    return subs.getName();
  }
}
