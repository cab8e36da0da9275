package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalterix.Device;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;

import java.awt.Point;
import java.security.Permission;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.controller.ControllerStandIn;
import veltevan.dialog.GuiFixture;
import veltevan.dialog.GuiFixture.Find;

/**
 * RemoveServiceDialog started as its main starts it, against the controller stand-in on
 * 127.0.0.1: Apply removes the controller's host LUN maps and logical drives. Closing the dialog
 * ends the program (System.exit from its watcher thread), so the test blocks that exit while it
 * closes the dialog. Runs under Xvfb.
 */
public class RemoveServiceDialogTest {
  static ControllerStandIn standIn;
  RemoveServiceDialog shown;

  @BeforeClass
  public static void start() throws Exception {
    standIn = new ControllerStandIn(ControllerStandIn.loadSettings());
    standIn.start(0);
  }

  @AfterClass
  public static void stop() {
    standIn.stop();
  }

  @Test
  public void applyRemovesTheMapsAndLogicalDrives() throws Exception {
    Thread main = new Thread("RemoveServiceDialog") {
      public void run() {
        RemoveServiceDialog.main(new String[] { "127.0.0.1:" + standIn.getPort() });
      }
    };
    // A daemon thread, so a main that never returns cannot keep the JVM alive after the tests.
    main.setDaemon(true);
    main.start();
    // Stored in the field before any assertion, so closeDialog closes it even when the test fails.
    final RemoveServiceDialog dlg = shown = (RemoveServiceDialog) GuiFixture.waitFor(new Find() {
      public Object find() {
        return GuiFixture.visibleWindow(RemoveServiceDialog.class);
      }
    });
    // the stand-in's seed maps its logical drive to a host LUN
    Device dev = new Device(new JFrame(), "127.0.0.1", standIn.getPort(), (byte) 4, false);
    // A separate connection reads the controller, so the checks do not depend on what the dialog
    // holds.
    dev.initAllData();
    dev.initAllHostLuns();
    assertTrue(dev.dataManager.getEIObjects(DataManager.HOST_LUN_MAP).size() > 0);
    assertTrue(dev.dataManager.getEIObjects(12).size() > 0);
    // the logical drives are listed in their own column, not under the device list
    GuiFixture.waitFor(new Find() {
      public Object find() {
        // The list's centre in content-pane coordinates must hit the list itself; a list covered
        // by another column fails this wait.
        Point p = SwingUtilities.convertPoint(dlg.ldList, dlg.ldList.getWidth() / 2, dlg.ldList.getHeight() / 2, dlg.getContentPane());
        return dlg.ldList.isShowing() && SwingUtilities.getDeepestComponentAt(dlg.getContentPane(), p.x, p.y) == dlg.ldList ? dlg : null;
      }
    });
    assertTrue(logicalDrivesListed(dlg) > 0);
    // invokeAndWait returns once the click handler has run; the worker's stages are followed by
    // the two waits below.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dlg.btnApply.doClick();
      }
    });
    // Apply runs on a worker, disables itself and enables itself again when all stages are done
    GuiFixture.waitFor(new Find() {
      // Waiting for enabled alone could pass on the button's state before Apply disabled it.
      public Object find() {
        return dlg.btnApply.isEnabled() ? null : dlg;
      }
    });
    GuiFixture.waitFor(new Find() {
      public Object find() {
        return dlg.btnApply.isEnabled() ? dlg : null;
      }
    });
    // Re-read after Apply; the dialog's own list must also be empty.
    dev.initAllData();
    dev.initAllHostLuns();
    assertEquals(0, dev.dataManager.getEIObjects(DataManager.HOST_LUN_MAP).size());
    assertEquals(0, dev.dataManager.getEIObjects(12).size());
    assertEquals(0, logicalDrivesListed(dlg));
    dev.close();
  }

  /**
   * Only LogicalDrive entries count; other entries of the model are ignored.
   */
  static int logicalDrivesListed(RemoveServiceDialog dlg) {
    int n = 0;
    for (int i = 0; i < dlg.ldList.getModel().getSize(); i++)
      if (dlg.ldList.getModel().getElementAt(i) instanceof LogicalDrive)
        n++;
    return n;
  }

  @After
  public void closeDialog() throws Exception {
    if (shown != null)
      closeWithoutExit(shown);
  }

  /** Disposes the dialog; its watcher's System.exit is refused until the watcher has ended. */
  static void closeWithoutExit(final RemoveServiceDialog dlg) throws Exception {
    // An array, so the anonymous security manager can read the thread found below.
    final Thread[] watcher = new Thread[1];
    // The watcher is the last thread found running run() of a nested class of RemoveServiceDialog;
    // when none matches it stays null and no exit is refused.
    for (Iterator i = Thread.getAllStackTraces().entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      StackTraceElement[] st = (StackTraceElement[]) e.getValue();
      for (int j = 0; j < st.length; j++)
        if (st[j].getClassName().startsWith(RemoveServiceDialog.class.getName() + "$") && st[j].getMethodName().equals("run"))
          watcher[0] = (Thread) e.getKey();
    }
    try {
      System.setSecurityManager(new SecurityManager() {
        // Every other permission is allowed, so installing and later removing this manager is not
        // refused.
        public void checkPermission(Permission perm) {
        }

        public void checkExit(int status) {
          if (Thread.currentThread() == watcher[0])
            throw new SecurityException("test keeps the JVM");
        }
      });
    } catch (UnsupportedOperationException e) {
      // setSecurityManager throws this on JVMs where installing a security manager is disallowed.
      return; // no security manager on this JVM: leave the dialog open
    }
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          dlg.dispose();
        }
      });
      // Waits up to 10 s so the manager is still installed when the watcher calls System.exit.
      if (watcher[0] != null)
        watcher[0].join(10000);
    } finally {
      // Removed even when dispose or join throws, so later tests run without it.
      System.setSecurityManager(null);
    }
  }
}
