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
 * The multipath client against the multipath stand-in on 127.0.0.1: connecting and closing as
 * main does, the lists it builds, and making a multipath device.
 */
public class EonPathMainTest {
  EonPathStandIn standIn;

  @Before
  public void start() throws Exception {
    standIn = new EonPathStandIn(0);
    standIn.start();
  }

  @After
  public void stop() {
    standIn.close();
  }

  @Test
  public void mainConnectsToTheServiceNamedByItsArgumentsAndCloses() throws Exception {
    EonPathMain.main(new String[] { "127.0.0.1", String.valueOf(standIn.getPort()) });
    // main reports failures only by printing; connect as it does and check the loaded lists
    EonPathMain main = new EonPathMain("127.0.0.1", standIn.getPort(), false, false);
    assertEquals(6, main.luns.size());
    assertEquals(1, main.MDs.size());
    assertEquals(2, ((EonPathMultipathDev) main.MDs.get(0)).getLUNs().size());
    assertEquals(2, main.AvailableLuns.size());
    main.close();
    assertTrue(main.agent.io.isClosed());
  }

  @Test
  public void aNewMultipathDeviceTakesEveryPathOfItsLun() throws Exception {
    EonPathMain main = new EonPathMain("127.0.0.1", standIn.getPort(), false, false);
    EonPathLun lun = (EonPathLun) main.AvailableLuns.get(0);
    assertFalse(main.LunCanDoOP(lun, "AddPath"));
    main.agent.EonPathMakeMD(lun.index);
    main.initAvailableLuns();
    assertEquals(2, main.MDs.size());
    assertEquals(1, main.AvailableLuns.size());
    EonPathMultipathDev md = (EonPathMultipathDev) main.MDs.get(1);
    main.initSetPathActive(md.getUniqueId());
    main.initSetPathPassive(md.getUniqueId());
    assertEquals(1, main.listSetPathActive.size());
    assertEquals(1, main.listSetPathPassive.size());
    try {
      main.agent.EonPathMakeMD(lun.index);
      fail("the service made a second device for one LUN");
    } catch (EonPathException e) {
      assertEquals(2, e.status);
    }
    main.close();
  }
}
