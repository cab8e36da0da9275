package jalterix.EonPath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.eonpath.EonPathStandIn;

/**
 * The multipath client against the multipath stand-in on 127.0.0.1: main connects, reads the lists
 * and closes; making a multipath device.
 */
public class EonPathMainTest {
  EonPathStandIn standIn;

  /** The requests the service got, in order. */
  final java.util.List codes = new java.util.Vector();

  @Before
  public void start() throws Exception {
    standIn = new EonPathStandIn(0) {
      protected byte[] handle(int code, int deviceID, int arg, byte[] payload) throws Status {
        codes.add(new Integer(code));
        return super.handle(code, deviceID, arg, payload);
      }
    };
    standIn.start();
  }

  @After
  public void stop() {
    standIn.close();
  }

  @Test(timeout = 60000)
  public void mainConnectsToTheServiceNamedByItsArgumentsAndCloses() throws Exception {
    EonPathMain.main(new String[] { "127.0.0.1", String.valueOf(standIn.getPort()) });
    // main reports failures only by printing: the service saw it ping and read both lists
    assertTrue(codes.toString(), codes.contains(new Integer(EonPathStandIn.PING))
        && codes.contains(new Integer(EonPathStandIn.GET_LUNS)) && codes.contains(new Integer(EonPathStandIn.GET_MDS)));
    // and main closed its connection: the service's thread for it ends
    while (clientThreadAlive())
      Thread.sleep(50);
  }

  static boolean clientThreadAlive() {
    for (Thread t : Thread.getAllStackTraces().keySet())
      if (t.getName().startsWith("client ") && t.isAlive())
        return true;
    return false;
  }

  @Test
  public void aNewMultipathDeviceTakesEveryPathOfItsLun() throws Exception {
    EonPathMain main = new EonPathMain("127.0.0.1", standIn.getPort(), false, false);
    EonPathLun lun = (EonPathLun) main.AvailableLuns.get(0);
    assertFalse(main.LunCanDoOP(lun, "AddPath"));
    main.agent.EonPathMakeMD(lun.index);
    // main's lists change only when rebuilt, so the counts are read after initAvailableLuns.
    main.initAvailableLuns();
    assertEquals(2, main.MDs.size());
    assertEquals(1, main.AvailableLuns.size());
    EonPathMultipathDev md = (EonPathMultipathDev) main.MDs.get(1);
    main.initSetPathActive(md.getUniqueId());
    main.initSetPathPassive(md.getUniqueId());
    // Both of the LUN's paths go to the new device, one active and one passive.
    assertEquals(1, main.listSetPathActive.size());
    assertEquals(1, main.listSetPathPassive.size());
    try {
      main.agent.EonPathMakeMD(lun.index);
      fail("the service made a second device for one LUN");
    } catch (EonPathException e) {
      // Status 2 is the service refusing a second device for the same LUN.
      assertEquals(2, e.status);
    }
    main.close();
  }
}
