package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.vds.event.VdsEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tool.Tool;

/**
 * Client of a host's VDS service (Virtual Disk Service) reached through the management agent as
 * client type 7. It holds the hardware providers, their subsystems (vdss) and the host
 * (vdsHosts). VDS requests go through the agent link; each reply payload starts with an s32
 * result (0 ok, else the service's HRESULT, thrown as VdsException), then the data. Lists come as
 * u32 count, then each record as u16 length + record (layouts in the classes that read them).
 */
public class VdsMain {
  public static final byte CLIENT_VDS = 7;

  public static final int QUERY_PROVIDERS = 0x70;
  public static final int QUERY_SUBSYSTEMS = 0x71;
  public static final int QUERY_CONTROLLERS = 0x72; // arg: subsystem index
  public static final int QUERY_DRIVES = 0x73;
  public static final int QUERY_DRIVE_EXTENTS = 0x74;
  public static final int QUERY_LUNS = 0x75;
  public static final int QUERY_LUN_PLEXES = 0x76;
  public static final int QUERY_HOSTS = 0x78;
  public static final int QUERY_DISKS = 0x79; // arg: host index
  public static final int QUERY_DISK_EXTENTS = 0x7A;
  public static final int QUERY_VOLUMES = 0x7B;
  public static final int QUERY_VOLUME_PLEXES = 0x7C;
  public static final int QUERY_HBA_PORTS = 0x7D;
  /** arg: subsystem; payload u32 LUN type, u64 size (bytes), u32 drive count, u32 drive index each, 32-byte name; reply u32 new LUN index. */
  public static final int CREATE_LUN = 0x7E;
  /** arg: subsystem; payload u32 LUN index. */
  public static final int DELETE_LUN = 0x7F;
  public static final int REENUMERATE = 0x80;
  /** arg: provider index, -1 for all. */
  public static final int REFRESH = 0x81;
  /** payload: u32 object kind (SET_*), u32 owner (subsystem or host) index, u32 object index, u32 operation (OP_*), u32 value, 32-byte text. */
  public static final int SET = 0x82;

  public static final int SET_LUN = 1, SET_DRIVE = 2, SET_VOLUME = 3, SET_DISK = 4;
  public static final int OP_SET_FLAGS = 1, OP_CLEAR_FLAGS = 2, OP_ADD_ACCESS_PATH = 3,
      OP_DELETE_ACCESS_PATH = 4, OP_SET_NAME = 5;

  /** A hardware (or software) VDS provider. Record: 0 u32 index, 4 u32 type (1 software, 2 hardware), 8 u32 flags, 12 32-byte ID, 44 32-byte name, 76 16-byte version. */
  public static class Provider {
    public int index, type, flags;
    public String id, name, version;

    Provider(byte[] r) {
      index = Tool.getInt(r, 0, 4);
      type = Tool.getInt(r, 4, 4);
      flags = Tool.getInt(r, 8, 4);
      id = text(r, 12, 32);
      name = text(r, 44, 32);
      version = text(r, 76, 16);
    }

    public String getTypeString() {
      return type == 2 ? "Hardware" : type == 1 ? "Software" : "Unknown";
    }

    public String toString() {
      return name;
    }
  }

  public Agent agent;
  public ArrayList providers = new ArrayList();
  public ArrayList vdss = new ArrayList();
  public ArrayList vdsHosts = new ArrayList();
  String myIp;

  /**
   * If login or init throws AgentException or VdsException, the agent is closed before the
   * exception is rethrown.
   */
  public VdsMain(String ip, int port, boolean ssl) throws IOException, AgentException, VdsException {
    myIp = ip;
    agent = new Agent(ip, port, CLIENT_VDS, ssl);
    try {
      agent.login();
      init();
    } catch (AgentException e) {
      agent.close();
      throw e;
    } catch (VdsException e) {
      agent.close();
      throw e;
    }
  }

  /** Reads providers, subsystems (each refreshed) and hosts afresh. */
  public void init() throws AgentException, VdsException {
    // The lists are built locally and assigned at the end, so a failed request leaves the previous
    // ones.
    ArrayList provs = new ArrayList();
    byte[][] recs = records(request(QUERY_PROVIDERS, 0, null));
    for (int i = 0; i < recs.length; i++)
      provs.add(new Provider(recs[i]));
    ArrayList syss = new ArrayList();
    recs = records(request(QUERY_SUBSYSTEMS, 0, null));
    for (int i = 0; i < recs.length; i++) {
      VdsSystem sys = new VdsSystem(this, recs[i]);
      // index is the position in this reply; the subsystem's own service index stays in subs.index
      // (id()).
      sys.index = i;
      // There is no break, so the last matching provider wins; with no match hwProvider keeps its
      // initial value.
      for (int j = 0; j < provs.size(); j++)
        if (((Provider) provs.get(j)).index == sys.providerIndex)
          sys.hwProvider = (Provider) provs.get(j);
      // Each refresh sends its own queries, so init makes several requests per subsystem.
      sys.refresh();
      syss.add(sys);
    }
    ArrayList hosts = new ArrayList();
    recs = records(request(QUERY_HOSTS, 0, null));
    for (int i = 0; i < recs.length; i++) {
      VdsHostSystem host = new VdsHostSystem(this, recs[i]);
      host.refresh();
      hosts.add(host);
    }
    providers = provs;
    vdss = syss;
    vdsHosts = hosts;
  }

  /** Asks the service to look for new and removed devices. */
  public void reenumerate() throws AgentException, VdsException {
    request(REENUMERATE, 0, null);
  }

  /** Asks every hardware provider to refresh its cached state. */
  public void refreshHwProvider() throws AgentException, VdsException {
    // -1 selects all providers.
    request(REFRESH, -1, null);
  }

  /** Every event the service has logged, oldest first; later ones arrive by notification. */
  public List initAllEvents() throws AgentException {
    // Pages through the log: each request holds a u64 start index and a u32 4096; each reply holds
    // the u64 index of its first event, a u32 count, then u16 length + record per event.
    ArrayList list = new ArrayList();
    long index = 0;
    while (true) {
      byte[] p = new byte[12];
      Tool.setValue(p, index, 0, 8);
      Tool.setValue(p, 4096, 8, 4);
      byte[] r;
      try {
        r = agent.io.request(Agent.GET_VDS_EVENT, 0, 0, p);
      } catch (AgentException e) {
        // A failure other than this one propagates, and the events read so far are lost.
        if (e.status == 358) // no event at that index
          break;
        throw e;
      }
      long first = Tool.getLong(r, 0, 8);
      int n = Tool.getInt(r, 8, 4);
      if (n == 0)
        break;
      int o = 12;
      for (int i = 0; i < n; i++) {
        int len = Tool.getInt(r, o, 2);
        list.add(new VdsEvent(Tool.getByte(r, o + 2, len)));
        o += 2 + len;
      }
      // The next page starts after the last event returned, e.g. first 0 and n 50 give 50.
      index = first + n;
    }
    // Leaves the agent at the first index that was not read.
    agent.curEvtIndex = index;
    return list;
  }

  /** Sends a VDS request; returns the data after the result code. */
  byte[] request(int code, int arg, byte[] payload) throws AgentException, VdsException {
    byte[] r = agent.io.request(code, 0, arg, payload);
    // Any nonzero s32 result is thrown as VdsException; only 0 lets the data through.
    int hr = Tool.getInt(r, 0, 4);
    if (hr != 0)
      throw new VdsException(hr);
    return Tool.getByte(r, 4, r.length - 4);
  }

  /** The request of SET: changes one field of a LUN, drive, volume or disk. */
  void set(int kind, int owner, int object, int op, int value, String text)
      throws AgentException, VdsException {
    // 5 u32 fields (20 bytes) + 32 bytes of text = 52; with no text the text field stays zero.
    byte[] p = new byte[52];
    Tool.setValue(p, kind, 0, 4);
    Tool.setValue(p, owner, 4, 4);
    Tool.setValue(p, object, 8, 4);
    Tool.setValue(p, op, 12, 4);
    Tool.setValue(p, value, 16, 4);
    if (text != null) {
      byte[] t = text.getBytes();
      // Text is cut at 32 bytes; exactly 32 bytes leaves no terminating zero.
      System.arraycopy(t, 0, p, 20, Math.min(t.length, 32));
    }
    // Everything is in the payload, so the argument is 0.
    request(SET, 0, p);
  }

  /**
   * Example: count 2 with a first record of length 40 puts its length at 4, data at 6..45 and the
   * second length at 46.
   */
  static byte[][] records(byte[] r) {
    int n = Tool.getInt(r, 0, 4);
    byte[][] recs = new byte[n][];
    int o = 4;
    for (int i = 0; i < n; i++) {
      int len = Tool.getInt(r, o, 2);
      recs[i] = Tool.getByte(r, o + 2, len);
      o += 2 + len;
    }
    return recs;
  }

  /** Zero-terminated ASCII of a fixed-size field. */
  public static String text(byte[] b, int offset, int len) {
    // Stops at the first zero, at len or at the array's end, whichever comes first; the result is
    // also trimmed.
    int n = 0;
    while (n < len && offset + n < b.length && b[offset + n] != 0)
      n++;
    return new String(b, offset, n).trim();
  }

  static final String[] STATUS = { "Unknown", "Online", "Not Ready", "No Media", "Offline", "Failed" };
  static final String[] HEALTH = { "Unknown", "Healthy", "Rebuilding", "Stale", "Failing",
      "Failing Redundancy", "Failed Redundancy", "Failed Redundancy Failing", "Failed" };
  static final String[] TRANSITION = { "Unknown", "Stable", "Extending", "Shrinking", "Reconfiguring" };

  public static String statusText(int status) {
    // A code outside the table is shown as the number itself.
    return status >= 0 && status < STATUS.length ? STATUS[status] : String.valueOf(status);
  }

  public static String healthText(int health) {
    return health >= 0 && health < HEALTH.length ? HEALTH[health] : String.valueOf(health);
  }

  public static String transitionText(int state) {
    return state >= 0 && state < TRANSITION.length ? TRANSITION[state] : String.valueOf(state);
  }

  public static String flagText(int flags) {
    // E.g. 255 gives "0xFF".
    return "0x" + Integer.toHexString(flags).toUpperCase();
  }

  public String toString() {
    return myIp;
  }

  public void close() {
    try {
      // A failed logout is ignored so that the link is always closed.
      agent.logout();
    } catch (Exception e) {
    }
    agent.close();
  }
}
