package jalterix.vds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsLun;
import jalterix.vds.event.VdsEvent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.vds.VdsStandIn;

/**
 * The VDS client against the VDS stand-in on 127.0.0.1: reading the subsystems and host, making
 * and deleting LUNs, and its events.
 */
public class VdsMainTest {
  VdsStandIn standIn;
  VdsMain vds;

  @Before
  public void connect() throws Exception {
    standIn = new VdsStandIn(0);
    standIn.start();
    vds = new VdsMain("127.0.0.1", standIn.getPort(), false);
  }

  @After
  public void close() {
    vds.close();
    standIn.close();
  }

  @Test
  public void createdLunShowsOnItsDrivesOnTheHostAndInTheEvents() throws Exception {
    VdsSystem sys = (VdsSystem) vds.vdss.get(0);
    VdsHostSystem host = (VdsHostSystem) vds.vdsHosts.get(0);
    int disks = host.disks.size();
    // Asks for 4L << 30 bytes striped over drives 2 and 3, so each drive's first extent should
    // hold half, 2L << 30.
    int id = sys.createLun(VdsLun.TYPE_STRIPE, 4L << 30, new int[] { 2, 3 }, "Stripe");
    // The LUN and disk lists are read only after both refreshes.
    sys.refresh();
    host.refresh();
    VdsLun lun = VdsSystem.findLun(sys.luns, id);
    assertNotNull(lun);
    assertEquals(sys.luns.indexOf(lun), lun.index);
    assertEquals(4L << 30, lun.getSize());
    VdsExtent ext = (VdsExtent) ((jalterix.data.VdsLunPlex) lun.plexs.get(0)).extents.get(0);
    assertEquals(2L << 30, ext.getSize());
    assertEquals(2, ext.drive.index);
    // The new LUN shows on the host as exactly one more disk.
    assertEquals(disks + 1, host.disks.size());
    List events = vds.initAllEvents();
    // The second-to-last event is checked, not the last one.
    assertEquals(108, ((VdsEvent) events.get(events.size() - 2)).event);
  }

  /** Job: a new event of the service reaches the agent's event listeners (the VDS window's event tab). */
  @Test
  public void newEventsReachTheEventListeners() throws Exception {
    // A Vector is used because the listener may add events from a thread other than the test
    // thread.
    final List got = new java.util.Vector();
    vds.agent.addEvtListener(new java.util.Observer() {
      public void update(java.util.Observable o, Object arg) {
        got.addAll((List) arg);
      }
    });
    vds.initAllEvents();
    VdsSystem sys = (VdsSystem) vds.vdss.get(0);
    sys.createLun(VdsLun.TYPE_SIMPLE, 1L << 30, new int[] { 6 }, "Live");
    // Polls every 100 ms for at most about 10 seconds.
    for (int i = 0; i < 100 && got.isEmpty(); i++)
      Thread.sleep(100);
    assertTrue(!got.isEmpty());
    assertEquals(108, ((VdsEvent) got.get(0)).event);
  }

  @Test
  public void deletingALunFreesAndJoinsItsExtentsAndKeepsRowIndexes() throws Exception {
    VdsSystem sys = (VdsSystem) vds.vdss.get(0);
    int a = sys.createLun(VdsLun.TYPE_SIMPLE, 1L << 30, new int[] { 4 }, "A");
    int b = sys.createLun(VdsLun.TYPE_SIMPLE, 1L << 30, new int[] { 4 }, "B");
    sys.refresh();
    sys.deleteLun(VdsSystem.findLun(sys.luns, a));
    sys.refresh();
    assertNull(VdsSystem.findLun(sys.luns, a));
    // B keeps row index 1 after A is removed.
    assertEquals(1, VdsSystem.findLun(sys.luns, b).index);
    sys.deleteLun(VdsSystem.findLun(sys.luns, b));
    sys.refresh();
    VdsDrive d = (VdsDrive) sys.drives.get(4);
    // Once both LUNs are gone, drive 4 holds a single extent and all of its size is free.
    assertEquals(1, d.extents.size());
    assertEquals(d.getSize(), d.getFreeSize());
  }
}
