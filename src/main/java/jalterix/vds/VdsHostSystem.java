/*
 * Mirrors one host as the VDS service reports it, parsed from the host record. refresh sends five
 * list queries for this host's index: disks, volumes, volume plexes, disk extents and HBA ports.
 * It links each disk extent to its disk and to its volume plex, and builds everything in local
 * lists before assigning the fields. The other methods send SET requests keyed by this host's
 * index and a volume's id.
 */
package jalterix.vds;

import jalterix.AgentException;
import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsHbaPort;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;

import java.util.ArrayList;

import tool.Tool;

/**
 * The host the VDS service runs on: its disks (the LUNs it sees), their extents, the volumes
 * built on them and its HBA ports. Host record: 0 u32 index, 4 32-byte name, 36 32-byte
 * operating system.
 */
public class VdsHostSystem {
  VdsMain main;
  public int index;
  public String name, os;
  public ArrayList disks = new ArrayList();
  public ArrayList volumes = new ArrayList();
  public ArrayList ports = new ArrayList();

  /**
   * Reads only the host record; the lists stay empty until refresh is called.
   */
  VdsHostSystem(VdsMain main, byte[] r) {
    this.main = main;
    index = Tool.getInt(r, 0, 4);
    name = VdsMain.text(r, 4, 32);
    os = VdsMain.text(r, 36, 32);
  }

  /** Re-reads disks, volumes, plexes, disk extents and ports and links extents to both sides. */
  public void refresh() throws AgentException, VdsException {
    ArrayList dsks = new ArrayList();
    byte[][] recs = VdsMain.records(main.request(VdsMain.QUERY_DISKS, index, null));
    for (int i = 0; i < recs.length; i++) {
      VdsDisk d = new VdsDisk(this, recs[i]);
      // index is the position in the reply, while linking below matches on the service's id.
      d.index = i;
      dsks.add(d);
    }
    ArrayList vols = new ArrayList();
    recs = VdsMain.records(main.request(VdsMain.QUERY_VOLUMES, index, null));
    for (int i = 0; i < recs.length; i++) {
      VdsVolume v = new VdsVolume(this, recs[i]);
      v.index = i;
      vols.add(v);
    }
    // Plexes must be read after volumes, because each plex record names its volume's id at offset
    // 0; a plex whose volume is not in the list is dropped.
    recs = VdsMain.records(main.request(VdsMain.QUERY_VOLUME_PLEXES, index, null));
    for (int i = 0; i < recs.length; i++) {
      VdsVolume v = findVolume(vols, Tool.getInt(recs[i], 0, 4));
      if (v != null)
        v.plexs.add(new VdsVolumePlex(v, recs[i]));
    }
    recs = VdsMain.records(main.request(VdsMain.QUERY_DISK_EXTENTS, index, null));
    for (int i = 0; i < recs.length; i++) {
      VdsDiskExtent ext = new VdsDiskExtent(recs[i]);
      // An extent is added to every disk with a matching id; if none matches, ext.disk stays null.
      for (int j = 0; j < dsks.size(); j++) {
        VdsDisk d = (VdsDisk) dsks.get(j);
        if (d.id == ext.diskId) {
          ext.disk = d;
          d.extents.add(ext);
        }
      }
      VdsVolume v = findVolume(vols, ext.volumeId);
      if (v != null)
        for (int j = 0; j < v.plexs.size(); j++) {
          VdsVolumePlex plex = (VdsVolumePlex) v.plexs.get(j);
          if (plex.index == ext.plexIndex) {
            ext.plex = plex;
            plex.extents.add(ext);
          }
        }
    }
    ArrayList prts = new ArrayList();
    recs = VdsMain.records(main.request(VdsMain.QUERY_HBA_PORTS, index, null));
    for (int i = 0; i < recs.length; i++) {
      VdsHbaPort p = new VdsHbaPort(recs[i]);
      p.index = i;
      prts.add(p);
    }
    // Fields are replaced only after every query succeeded, so a thrown exception leaves the
    // previous lists in place.
    disks = dsks;
    volumes = vols;
    ports = prts;
  }

  /**
   * Linear search returning the first volume with that id, or null.
   */
  static VdsVolume findVolume(ArrayList vols, int id) {
    for (int i = 0; i < vols.size(); i++)
      if (((VdsVolume) vols.get(i)).id == id)
        return (VdsVolume) vols.get(i);
    return null;
  }

  public void setVolumeFlags(VdsVolume vol, int flags, boolean set) throws AgentException, VdsException {
    // set true sends OP_SET_FLAGS and false sends OP_CLEAR_FLAGS, with the same flag mask.
    main.set(VdsMain.SET_VOLUME, index, vol.id, set ? VdsMain.OP_SET_FLAGS : VdsMain.OP_CLEAR_FLAGS, flags, null);
  }

  public void addAccessPath(VdsVolume vol, String path) throws AgentException, VdsException {
    // VdsMain.set copies at most 32 bytes of the path.
    main.set(VdsMain.SET_VOLUME, index, vol.id, VdsMain.OP_ADD_ACCESS_PATH, 0, path);
  }

  public void deleteAccessPath(VdsVolume vol, String path) throws AgentException, VdsException {
    main.set(VdsMain.SET_VOLUME, index, vol.id, VdsMain.OP_DELETE_ACCESS_PATH, 0, path);
  }

  public String toString() {
    return name;
  }
}
