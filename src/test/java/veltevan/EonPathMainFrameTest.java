package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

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
    standIn = new EonPathStandIn(LoginDialog.MPIO_PORT);
    standIn.start();
  }

  @AfterClass
  public static void stop() throws Exception {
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
  public void multipathLoginListsDevicesAndTheWizardMakesOne() throws Exception {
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
        // The menu action is called directly with a null event. It is posted because it opens a
        // dialog.
        desk.initMPIOMenuItem_actionPerformed(null);
      }
    });
    final LoginDialog dlg = (LoginDialog) GuiFixture.waitFor(new Find() {
      public Object find() {
        Window w = GuiFixture.visibleWindow(LoginDialog.class);
        // eonpathMIPO tells the multipath login apart from an ordinary LoginDialog, which this
        // search also matches.
        return w != null && ((LoginDialog) w).eonpathMIPO ? w : null;
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dlg.ipTxt.setSelectedItem("127.0.0.1");
      }
    });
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
    final JTable mds = (JTable) VdsMainFrameTest.first(f.eonPathViewPane, JTable.class);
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
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JList luns = (JList) VdsMainFrameTest.first(wz.getContentPane(), JList.class);
        // Two LUNs are offered. The first is chosen, then Next and Finish are clicked in one EDT
        // task.
        assertEquals(2, luns.getModel().getSize());
        luns.setSelectedIndex(0);
        VdsMainFrameTest.button(wz.getContentPane(), desk.getProperty("ButNext")).doClick();
        VdsMainFrameTest.button(wz.getContentPane(), desk.getProperty("ButFinish")).doClick();
      }
    });
    GuiFixture.waitFor(new Find() {
      public Object find() {
        // Waits for both the wizard to close and the view to reach two rows.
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
    polling.join(5000);
    assertFalse(polling.isAlive());
  }
}
