package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import jalterix.Device;
import jalterix.data.Disk;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.controller.ControllerStandIn;
import standin.eonpath.EonPathStandIn;
import veltevan.dialog.GuiFixture;
import veltevan.dialog.GuiFixture.Find;
import veltevan.eonpath.MPIOCreateWizard;

/**
 * The multipath window as the desktop opens it, against the multipath stand-in on 127.0.0.1
 * (the window always uses the service's port 58670): its panes list the devices and LUNs, and
 * the create wizard makes a device the view then lists. Runs under Xvfb.
 */
public class EonPathMainFrameTest {
  static EonPathStandIn standIn;

  @BeforeClass
  public static void start() throws Exception {
    // Bound to the fixed LoginDialog.MPIO_PORT, unlike the ControllerStandIn in the second test,
    // which starts on 0.
    standIn = new EonPathStandIn(LoginDialog.MPIO_PORT);
    standIn.start();
  }

  @After
  public void closeWindows() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
          all[i].dispose();
      }
    });
  }

  @AfterClass
  public static void stop() throws Exception {
    standIn.close();
  }

  /** Starts the desktop, logs in to the multipath stand-in and returns the multipath window. */
  static EonPathMainFrame login() throws Exception {
    Thread main = new Thread("MainApp") {
      public void run() {
        new MainApp(false, "", new String[0]);
      }
    };
    main.setDaemon(true);
    main.start();
    final DesktopFrame desk = ((LoginDialog) GuiFixture.waitFor(new Find() {
      public Object find() {
        return GuiFixture.visibleWindow(LoginDialog.class);
      }
    })).frame;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Calls the multipath menu handler directly with a null event; it is queued because it
        // opens the login dialog.
        desk.initMPIOMenuItem_actionPerformed(null);
      }
    });
    final LoginDialog dlg = (LoginDialog) GuiFixture.waitFor(new Find() {
      public Object find() {
        Window w = GuiFixture.visibleWindow(LoginDialog.class);
        // Only a dialog with eonpathMIPO set is taken, so the plain login dialog already showing
        // does not match.
        return w != null && ((LoginDialog) w).eonpathMIPO ? w : null;
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dlg.ipTxt.setSelectedItem("127.0.0.1");
      }
    });
    // OK is queued, as it may open a modal message.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dlg.okBut.doClick();
      }
    });
    final EonPathMainFrame f = (EonPathMainFrame) GuiFixture.waitFor(new Find() {
      public Object find() {
        for (int i = 0; i < desk.allFrames.size(); i++)
          if (desk.allFrames.get(i) instanceof EonPathMainFrame && ((EonPathMainFrame) desk.allFrames.get(i)).isShowing())
            return desk.allFrames.get(i);
        return null;
      }
    });
    return f;
  }

  @Test
  public void multipathLoginListsDevicesAndTheWizardMakesOne() throws Exception {
    final EonPathMainFrame f = login();
    final DesktopFrame desk = f.desk;
    final JTable mds = (JTable) VdsMainFrameTest.first(f.eonPathViewPane, JTable.class);
    // The service's starting data: one multipath device in the view pane and six rows in the
    // create pane.
    assertEquals(1, mds.getRowCount());
    assertEquals(6, ((JTable) VdsMainFrameTest.first(f.createEonPathPane, JTable.class)).getRowCount());

    final AbstractButton create = VdsMainFrameTest.button(f.createEonPathPane, desk.getProperty("MultiPathCreateMD"));
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        create.doClick();
      }
    });
    final MPIOCreateWizard wz = (MPIOCreateWizard) GuiFixture.waitFor(new Find() {
      public Object find() {
        return GuiFixture.visibleWindow(MPIOCreateWizard.class);
      }
    });
    // The wizard runs in one event-thread task: pick the first of its two LUNs, press Next, then
    // Finish.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JList luns = (JList) VdsMainFrameTest.first(wz.getContentPane(), JList.class);
        assertEquals(2, luns.getModel().getSize());
        luns.setSelectedIndex(0);
        VdsMainFrameTest.button(wz.getContentPane(), desk.getProperty("ButNext")).doClick();
        VdsMainFrameTest.button(wz.getContentPane(), desk.getProperty("ButFinish")).doClick();
      }
    });
    // Done once the wizard has closed and the view's table has grown from one row to two; MDs must
    // then hold two devices.
    GuiFixture.waitFor(new Find() {
      public Object find() {
        return !wz.isShowing() && ((JTable) VdsMainFrameTest.first(f.eonPathViewPane, JTable.class)).getRowCount() == 2 ? f : null;
      }
    });
    assertEquals(2, f.eonpath.MDs.size());

    // a language change rebuilds the panes; the replaced view stops polling
    final Thread polling = f.eonPathViewPane.polling;
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        f.setText();
      }
    });
    // join waits at most five seconds; a thread still alive after that fails the assertion.
    polling.join(5000);
    assertFalse(polling.isAlive());
  }

  /**
   * The front view's drives of a controller behind the host (as the multipath login reads it when
   * the front view is on) are built on the controller's disks.
   */
  @Test
  public void frontViewDrivesAreBuiltOnTheControllersDisks() throws Exception {
    // A separate controller on its own port, stopped in finally even if login or a check fails.
    ControllerStandIn ctlr = new ControllerStandIn(ControllerStandIn.loadSettings());
    ctlr.start(0);
    try {
      EonPathMainFrame f = login();
      // The Device reads its pages, channels and disks before close; the multipath window receives
      // it only through raid_devices.
      Device dev = new Device("127.0.0.1", ctlr.getPort(), ctlr.controller.uid, ctlr.controller.deviceID, (byte) 4, false);
      dev.initControllerPagesData(new int[][] { { 0, 0, 0x60 }, { 1, 8, 0x6c }, { 5, 2, 0x40 } });
      dev.initAllChannels();
      dev.initAllDisks();
      dev.close();
      f.eonpath.raid_devices.add(dev);
      // initDrivesAndView builds drives again from raid_devices, and drives[0] is then looked up
      // by each disk's slot number.
      f.initDrivesAndView();
      ArrayList disks = dev.dataManager.getEIObjects(11);
      assertFalse(disks.isEmpty());
      for (int i = 0; i < disks.size(); i++) {
        Disk disk = (Disk) disks.get(i);
        // Every disk read from the controller must have, at its slot, a DummyDrive that wraps a
        // real drive.
        assertNotNull(((DummyDrive) f.drives[0].get(new Integer(disk.getSlotNumber()))).getRealDrive());
      }
    } finally {
      ctlr.stop();
    }
  }
}
