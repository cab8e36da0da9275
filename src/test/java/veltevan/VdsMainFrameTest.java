/*
 * Drives the desktop program through its VDS login into a VdsMainFrame and checks that frame
 * against a VdsStandIn server. The server is started once for the class and shared by all tests.
 * Each test calls login(), which starts a fresh MainApp, waits for the login dialogs and returns
 * the showing frame. The GUI is touched only on the event thread, through invokeAndWait or
 * invokeLater. Results are polled with GuiFixture.waitFor. After all tests, every window is
 * disposed and the server is closed.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static veltevan.dialog.GuiFixture.visibleWindow;
import static veltevan.dialog.GuiFixture.waitFor;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import veltevan.dialog.GuiFixture.Find;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.vds.VdsStandIn;

/**
 * The VDS window as the desktop opens it, against the VDS stand-in on 127.0.0.1: the VDS login,
 * the tree with provider, subsystem and host, making a LUN, the event list. Runs under Xvfb.
 */
public class VdsMainFrameTest {
  static final long WAIT = 60000;
  static VdsStandIn standIn;

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 is passed here; login() reads the port actually used through getPort().
    standIn = new VdsStandIn(0);
    standIn.start();
  }

  @AfterClass
  public static void stop() throws Exception {
    // Windows are disposed on the event thread, and invokeAndWait makes sure they are gone before
    // the server closes under them.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
          all[i].dispose();
      }
    });
    standIn.close();
  }

  @Test
  public void vdsLoginOpensTheWindowWhereALunIsMadeAndShown() throws Exception {
    final VdsMainFrame f = login();
    // the information branch holds provider, subsystem, host and host devices
    List names = new ArrayList();
    // Child user objects of the information node are compared with the localized root-node labels
    // from getProperty.
    for (int i = 0; i < f.inforNode.getChildCount(); i++)
      names.add(((DefaultMutableTreeNode) f.inforNode.getChildAt(i)).getUserObject());
    assertTrue(names.contains(f.getProperty("ProviderInforPanel_RootNode")));
    assertTrue(names.contains(f.getProperty("SubSystemInforPane_RootNode")));
    assertTrue(names.contains(f.getProperty("HostSystemInforPane_RootNode")));
    select(f, f.sysInfor.getRootNode());
    assertEquals(1, f.sysInfor.lunTable.getRowCount());
    // Index 2 is the third JTable under sysInfor, in the depth-first add order that all() returns.
    assertEquals(8, ((JTable) all(f.sysInfor, JTable.class).get(2)).getRowCount());
    assertTrue(((JTable) first(f.evtViewPane, JTable.class)).getRowCount() >= 5);

    // a stripe LUN of 2048 MB over drives 2 and 3
    select(f, f.lunCreatePane.getRootNode());
    // All inputs are set in one invokeAndWait so the create click, queued afterwards, sees every
    // value. Combo index 1 is the second combo box, and drive rows 2 and 3 get their column-0
    // check set.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JComboBox type = (JComboBox) all(f.lunCreatePane, JComboBox.class).get(1);
        type.setSelectedItem(f.statusTool.getText("VDS_LT_STRIPE"));
        ((JTextField) all(f.lunCreatePane, JTextField.class).get(0)).setText("2048");
        JTable drives = (JTable) first(f.lunCreatePane, JTable.class);
        drives.setValueAt(Boolean.TRUE, 2, 0);
        drives.setValueAt(Boolean.TRUE, 3, 0);
      }
    });
    final AbstractButton create = button(f.lunCreatePane, f.desk.getProperty("ButCreate"));
    // invokeLater leaves the test thread free, so it polls the result with waitFor instead of
    // waiting inside the click.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        create.doClick();
      }
    });
    // This returns non-null only once a second LUN row exists and the information pane is showing
    // again.
    waitFor(new Find() {
      public Object find() {
        return f.sysInfor.lunTable.getRowCount() == 2 && f.sysInfor.isShowing() ? f : null;
      }
    });
    // The new LUN is expected in row 1, already selected, with 2048 as a Long in column 2.
    assertEquals(1, f.sysInfor.lunTable.getSelectedRow());
    assertEquals(new Long(2048), f.sysInfor.lunTable.getValueAt(1, 2));
  }

  /** Job: the event option dialog opened on a filter with a start time keeps that time on OK. */
  @Test
  public void eventOptionKeepsTheStoredStartTime() throws Exception {
    final VdsMainFrame f = login();
    final java.util.Date from = new java.util.Date(86400000L * 10000);
    // Only a start time is set; a null end leaves the upper bound open.
    f.evtPane.setTimeFilter(new java.util.Date[] { from, null });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        f.desk.vdsEvtOp.setEventFilter(f.evtPane);
        button(f.desk.vdsEvtOp.getContentPane(), f.desk.getProperty("ButOk")).doClick();
      }
    });
    assertEquals(from, f.evtPane.getTimeFilter()[0]);
  }

  /** Job: the window opens and shows the drives when one drive holds twenty LUN extents. */
  @Test
  public void aDriveWithTwentyExtentsIsShown() throws Exception {
    // A separate VdsMain client connects to the same server and creates LUNs before the window
    // opens, so the window reads them at login.
    jalterix.vds.VdsMain vds = new jalterix.vds.VdsMain("127.0.0.1", standIn.getPort(), false);
    jalterix.vds.VdsSystem sys = (jalterix.vds.VdsSystem) vds.vdss.get(0);
    List ids = new ArrayList();
    try {
      for (int i = 0; i < 20; i++)
        ids.add(new Integer(sys.createLun(jalterix.data.VdsLun.TYPE_SIMPLE, 64L << 20, new int[] { 4 }, "L" + i)));
      final VdsMainFrame f = login();
      select(f, f.sysInfor.getRootNode());
      waitFor(new Find() {
        public Object find() {
          // More than 20 rows, since the server already holds at least one LUN of its own.
          return f.sysInfor.isShowing() && f.sysInfor.lunTable.getRowCount() > 20 ? f : null;
        }
      });
    } finally {
      // refresh() reloads sys.luns so findLun can resolve the created ids. Cleanup runs even when
      // the wait times out.
      sys.refresh();
      for (int i = 0; i < ids.size(); i++)
        sys.deleteLun(jalterix.vds.VdsSystem.findLun(sys.luns, ((Integer) ids.get(i)).intValue()));
      vds.close();
    }
  }

  VdsMainFrame login() throws Exception {
    // MainApp is built on its own daemon thread so its constructor cannot hold the test thread and
    // cannot keep the JVM alive after the tests.
    Thread main = new Thread("MainApp") {
      public void run() {
        new MainApp(false, "", new String[0]);
      }
    };
    main.setDaemon(true);
    main.start();
    final DesktopFrame desk = ((LoginDialog) waitFor(new Find() {
      public Object find() {
        Window w = visibleWindow(LoginDialog.class);
        return w;
      }
    })).frame;
    // invokeLater, because the VDS menu action opens a login dialog that may block its caller.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        desk.initVdsMenuItem_actionPerformed(null);
      }
    });
    // The usevds flag tells the VDS login dialog apart from the first login dialog.
    final LoginDialog dlg = (LoginDialog) waitFor(new Find() {
      public Object find() {
        Window w = visibleWindow(LoginDialog.class);
        return w != null && ((LoginDialog) w).usevds ? w : null;
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dlg.ipTxt.setSelectedItem("127.0.0.1");
        dlg.portTxt.setText(String.valueOf(standIn.getPort()));
      }
    });
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dlg.okBut.doClick();
      }
    });
    return (VdsMainFrame) waitFor(new Find() {
      public Object find() {
        for (int i = 0; i < desk.allFrames.size(); i++)
          if (desk.allFrames.get(i) instanceof VdsMainFrame && ((VdsMainFrame) desk.allFrames.get(i)).isShowing())
            return desk.allFrames.get(i);
        return null;
      }
    });
  }

  static void select(final VdsMainFrame f, final DefaultMutableTreeNode node) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        f.naviTree.setSelectionPath(new TreePath(node.getPath()));
      }
    });
  }


  /** Every component of type under c, depth first in add order. */
  static List all(Container c, Class type) {
    // Each component is added before its own children are searched, so nested matches follow their
    // parents in add order.
    List r = new ArrayList();
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (type.isInstance(cs[i]))
        r.add(cs[i]);
      if (cs[i] instanceof Container)
        r.addAll(all((Container) cs[i], type));
    }
    return r;
  }

  static Object first(Container c, Class type) {
    List r = all(c, type);
    return r.isEmpty() ? null : r.get(0);
  }

  /**
   * This returns the first button whose text equals text exactly, or null when none matches; text
   * itself must not be null.
   */
  static AbstractButton button(Container c, String text) {
    List r = all(c, AbstractButton.class);
    for (int i = 0; i < r.size(); i++)
      if (text.equals(((AbstractButton) r.get(i)).getText()))
        return (AbstractButton) r.get(i);
    return null;
  }
}
