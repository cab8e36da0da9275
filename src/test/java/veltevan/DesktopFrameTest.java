/*
 * Drives the whole Swing desktop end to end, against a ControllerStandIn started once for the
 * class. Each test starts MainApp on a daemon thread, waits for its login dialog and fills it on
 * the event thread, then asserts on the DesktopFrame's allFrames, frameMenu and menus. waitFor
 * polls the component tree on the event thread every 200 ms for up to a minute. Clicks that may
 * open a modal dialog are queued with invokeLater, so the test thread is not blocked behind them.
 * Every window is disposed after each test, so the next start finds only its own dialog.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.controller.ControllerStandIn;
import veltevan.message.RootAgentLogDialog;

/**
 * The desktop's jobs as MainApp joins them, against the controller stand-in on 127.0.0.1:
 * login (with a wrong password first), the device window's tree, logout. Runs under Xvfb.
 */
public class DesktopFrameTest
{
	/**
	 * Password every login here types for the first user in the name list; only the first test
	 * types a different one first.
	 */
	static final String PASSWORD = "standin";
	/**
	 * Milliseconds waitFor keeps polling before it fails: one minute.
	 */
	static final long WAIT = 60000;
	/**
	 * Shared by all tests and started before any of them, because fillLogin reads its port for
	 * every login.
	 */
	static ControllerStandIn standIn;
	/**
	 * Desktop of the current test, set by startDesktop from the login dialog's frame field; later
	 * assertions on menus and frames all go through it.
	 */
	DesktopFrame desk;

	@BeforeClass
	public static void startStandIn() throws Exception
	{
		standIn = new ControllerStandIn(ControllerStandIn.loadSettings());
		// Started with port 0, so no test hard-codes a port: fillLogin reads the actual one back
		// through getPort.
		standIn.start(0);
	}

	@AfterClass
	public static void stopStandIn()
	{
		standIn.stop();
	}

	@After
	public void closeDesktop() throws Exception
	{
		// Runs on the event thread and waits for it, so no LoginDialog or message from this test
		// is left for the next test's visibleWindow to find first.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Window[] all = Window.getWindows();
				for (int i = 0; i < all.length; i++)
					all[i].dispose();
			}
		});
	}

	@Test
	public void loginAsksAgainForAWrongPasswordThenOpensTheDeviceWindow() throws Exception
	{
		// A wrong password must open no device window; instead a DummyDevice.JPasswordPanel window
		// asks again, and a retry with PASSWORD through that window's own OK button must succeed.
		LoginDialog dlg = startDesktop();
		typeLogin(dlg, "wrong-password");
		JDialog ask = (JDialog) waitFor(new Find() {
			public Object find() {
				return visibleWindow(DummyDevice.JPasswordPanel.class);
			}
		});
		assertTrue(texts(ask).contains("Connect failed! Maybe the password is wrong, please input the password again."));
		final JPasswordField pw = (JPasswordField) first(ask, JPasswordField.class);
		// The OK button is found by its text, the desktop's ButOk property, so the lookup follows
		// whichever language the properties load.
		final AbstractButton ok = button(ask, desk.getProperty("ButOk"));
		// Typing and clicking happen in one event-thread task; invokeAndWait returns once the
		// click's listeners return.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pw.setText(PASSWORD);
				ok.doClick();
			}
		});
		MainFrame f = waitForDeviceWindow();
		assertEquals(0, f.UserLevel);
		assertTrue(f.getTitle().length() > 0);
		assertNotNull(f.getCurrentDevice().realDevice);
	}

	@Test
	public void loginRefusesAnInvalidAddress() throws Exception
	{
		// Octet 300 is above 255, so this is not a valid IPv4 address; the desktop must answer
		// with a message and open no frame.
		final LoginDialog dlg = startDesktop();
		typeLogin(dlg, "127.0.0.300", PASSWORD);
		JDialog msg = (JDialog) waitFor(new Find() {
			public Object find() {
				Window w = visibleWindow(JDialog.class);
				// The message is any other showing JDialog that holds a JOptionPane; the login
				// dialog is excluded because visibleWindow may return it.
				return (w != dlg && w != null && first((JDialog) w, JOptionPane.class) != null) ? w : null;
			}
		});
		JOptionPane pane = (JOptionPane) first(msg, JOptionPane.class);
		// The expected text is the addIPAddrInvalid property followed by " !".
		assertEquals(desk.getProperty("addIPAddrInvalid") + " !", pane.getMessage());
		msg.dispose();
		assertTrue(desk.allFrames.isEmpty());
	}

	@Test
	public void eachTreeNodeOpensItsPane() throws Exception
	{
		typeLogin(startDesktop(), PASSWORD);
		final MainFrame f = waitForDeviceWindow();
		// Collects the navigation tree's leaves depth first, leaving out infoNode and configNode,
		// and requires at least eight of them.
		List nodes = new ArrayList();
		for (Enumeration e = f.rootNode.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n.isLeaf() && n != f.infoNode && n != f.configNode)
				nodes.add(n);
		}
		assertTrue(nodes.size() >= 8);
		List panes = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			final DefaultMutableTreeNode n = (DefaultMutableTreeNode) nodes.get(i);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Clearing the selection and emptying the viewport first means the next view
					// found was put there by the new selection, not left over from the last node.
					f.naviTree.clearSelection();
					f.actionViewPane.getViewport().removeAll();
				}
			});
			// Selection is queued rather than waited on, because a node's handler may show a
			// dialog that holds the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					f.naviTree.setSelectionPath(new TreePath(n.getPath()));
				}
			});
			Object shown = waitFor("pane of " + n, new Find() {
				public Object find() {
					Component v = f.actionViewPane.getViewport().getView();
					// A pane counts only once it is on screen and m_loadingDlg is hidden, so a
					// pane still loading is not taken.
					return (v != null && v.isShowing() && !f.m_loadingDlg.isVisible()) ? v : null;
				}
			});
			// the node's own pane, not the one before it, and no message (a refusal) over it
			assertFalse("pane of " + n, panes.contains(shown.getClass()));
			// Pane classes are recorded so that, for example, a second leaf that still shows the
			// first leaf's pane class fails the check above.
			panes.add(shown.getClass());
			JDialog msg = (JDialog) visibleWindow(JDialog.class);
			assertTrue("message over the pane of " + n, msg == null || first(msg, JOptionPane.class) == null);
		}
	}

	@Test
	public void logoutClosesTheDeviceWindow() throws Exception
	{
		typeLogin(startDesktop(), PASSWORD);
		final MainFrame f = waitForDeviceWindow();
		// While the device window is selected its logout item sits in the desktop's System menu;
		// logging out must close the frame, drop it from allFrames and frameMenu, and take the
		// item out of that menu.
		final JMenuItem logout = f.mnuSysLogout;
		assertTrue(desk.sysMenu.isMenuComponent(logout));
		// click waits for the listeners to return, so the assertions below see the state after
		// logout has been handled.
		click(logout);
		assertTrue(f.isClosed());
		assertFalse(desk.allFrames.contains(f));
		assertFalse(desk.sysMenu.isMenuComponent(logout));
		assertEquals(0, desk.frameMenu.size());
	}

	@Test
	public void windowMenuHidesShowsAndClosesTheDeviceWindow() throws Exception
	{
		typeLogin(startDesktop(), PASSWORD);
		final MainFrame f = waitForDeviceWindow();
		// frameMenu maps each open frame to its own entry in the Window menu.
		assertTrue(desk.winMenu.isMenuComponent((JMenuItem) desk.frameMenu.get(f)));
		click(desk.hideWinMenuItem);
		assertTrue(f.isIcon());
		// the window's own entry brings it back, as Next does
		click((JMenuItem) desk.frameMenu.get(f));
		assertTrue(!f.isIcon() && f.isSelected());
		click(desk.hideWinMenuItem);
		click(desk.nextWinMenuItem);
		assertTrue(!f.isIcon() && f.isSelected());
		// Cascade must leave the frame not maximized.
		click(desk.casWinMenuItem);
		assertFalse(f.isMaximum());
		// Only one frame was opened, so closing it from the Window menu must leave allFrames
		// empty.
		click(desk.closeWinMenuItem);
		assertTrue(f.isClosed());
		assertTrue(desk.allFrames.isEmpty());
	}

	@Test
	public void closedAgentLogLeavesTheWindowMenu() throws Exception
	{
		typeLogin(startDesktop(), PASSWORD);
		final MainFrame f = waitForDeviceWindow();
		// The agent log opens as a RootAgentLogDialog internal frame, registered in allFrames with
		// its own entry in the Window menu.
		click(f.mnuSysAgentLog);
		final JInternalFrame log = (JInternalFrame) waitFor(new Find() {
			public Object find() {
				for (int i = 0; i < desk.allFrames.size(); i++)
					if (desk.allFrames.get(i) instanceof RootAgentLogDialog)
						return desk.allFrames.get(i);
				return null;
			}
		});
		assertTrue(desk.winMenu.isMenuComponent((JMenuItem) desk.frameMenu.get(log)));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Closing through the frame's default close action must remove both its frameMenu
				// entry and its place in allFrames.
				log.doDefaultCloseAction();
			}
		});
		assertFalse(desk.frameMenu.containsKey(log));
		assertFalse(desk.allFrames.contains(log));
	}

	/** Enter in the address field logs in once: one device window opens. */
	@Test
	public void enterInTheAddressFieldLogsInOnce() throws Exception
	{
		LoginDialog dlg = startDesktop();
		fillLogin(dlg, "127.0.0.1", PASSWORD);
		// The address is an editable combo box, so the key events go to its editor component,
		// pressed and then released as a user would type them.
		final Component field = dlg.ipTxt.getEditor().getEditorComponent();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
		waitForDeviceWindow();
		// Waiting one more second gives a second login, for example one fired on both press and
		// release, time to add a second MainFrame before the count.
		Thread.sleep(1000);
		int windows = 0;
		for (int i = 0; i < desk.allFrames.size(); i++)
			if (desk.allFrames.get(i) instanceof MainFrame)
				windows++;
		assertEquals(1, windows);
	}

	/** Auto discovery (System menu) lists the controller in the login dialog; its entry logs in. */
	@Test
	public void discoveredControllerIsListedAndLogsIn() throws Exception
	{
		// discovery asks every host of the host address's /24: only where that is this machine
		Assume.assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
		// Binding a loopback UDP socket to port 0 and closing it yields a port that was free a
		// moment ago; both the discovery responder and the veltevan.discovery.port property then
		// use it.
		DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		int udp = free.getLocalPort();
		free.close();
		standIn.startDiscovery(udp);
		System.setProperty("veltevan.discovery.port", String.valueOf(udp));
		typeLogin(startDesktop(), PASSWORD);
		final MainFrame first = waitForDeviceWindow();
		// The auto discovery item is clicked with supportInitAutoDiscovery set to true in the
		// desktop's settings.
		desk.sets.setProperty("supportInitAutoDiscovery", "true");
		click(desk.autoDiscoveryMenuItem);
		// autoDevices becoming non-empty shows that discovery heard the ControllerStandIn.
		waitFor("a discovered controller", new Find() {
			public Object find() {
				return desk.autoDevices.isEmpty() ? null : Boolean.TRUE;
			}
		});
		// Open Host is queued because it shows the login dialog, which the test then waits for.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				desk.openHostMenuItem.doClick();
			}
		});
		final LoginDialog dlg = (LoginDialog) waitFor(new Find() {
			public Object find() {
				return visibleWindow(LoginDialog.class);
			}
		});
		final String entry = "IP:127.0.0.1, ID:" + Integer.toHexString(standIn.controller.uid).toUpperCase();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < dlg.ipTxt.getItemCount(); i++)
					if (String.valueOf(dlg.ipTxt.getItemAt(i)).startsWith(entry))
						dlg.ipTxt.setSelectedIndex(i);
				dlg.userLoginPanel.cbxUserName.setSelectedIndex(0);
				dlg.userLoginPanel.txt_password.setText(PASSWORD);
			}
		});
		// Checked after the event-thread task, so a missing entry fails here instead of logging in
		// to whatever address was selected before.
		assertTrue(String.valueOf(dlg.ipTxt.getSelectedItem()).startsWith(entry));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dlg.okBut.doClick();
			}
		});
		// Success is a showing MainFrame other than the one from the first login.
		waitFor("the discovered controller's window", new Find() {
			public Object find() {
				for (int i = 0; i < desk.allFrames.size(); i++) {
					Object o = desk.allFrames.get(i);
					if (o != first && o instanceof MainFrame && ((MainFrame) o).isShowing())
						return o;
				}
				return null;
			}
		});
	}

	/**
	 * Clicks on the event thread and waits until the item's listeners return; where a click may
	 * open a modal dialog the tests use invokeLater instead.
	 */
	static void click(final JMenuItem item) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	// ---- helpers ------------------------------------------------------------------------------

	interface Find
	{
		/**
		 * Returns the awaited object, or null to keep waiting; waitFor always calls it on the
		 * event thread.
		 */
		Object find();
	}

	static Object waitFor(Find f) throws Exception
	{
		// The label "window" appears in the timeout message.
		return waitFor("window", f);
	}

	/**
	 * Calls f on the event thread every 200 ms until it returns non-null or WAIT ms have passed,
	 * then throws an AssertionError that names what it waited for. The result comes out through a
	 * one-element array, since the anonymous Runnable can only capture final locals.
	 */
	static Object waitFor(String what, Find f) throws Exception
	{
		long end = System.currentTimeMillis() + WAIT;
		while (System.currentTimeMillis() < end) {
			final Object[] r = new Object[1];
			final Find ff = f;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					r[0] = ff.find();
				}
			});
			if (r[0] != null)
				return r[0];
			Thread.sleep(200);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * Scans from the end of Window.getWindows, so the last showing window of the type in that
	 * order is returned; null when none of that type is showing.
	 */
	static Window visibleWindow(Class type)
	{
		Window[] all = Window.getWindows();
		for (int i = all.length - 1; i >= 0; i--) {
			if (all[i].isShowing() && type.isInstance(all[i]))
				return all[i];
		}
		return null;
	}

	/** Starts the program as its main does, and waits for the login dialog. */
	LoginDialog startDesktop() throws Exception
	{
		// The program runs on its own daemon thread, so the test thread stays free to wait for the
		// dialog, and the JVM can exit while the program still runs.
		Thread main = new Thread("MainApp") {
			public void run() {
				new MainApp(false, "", new String[0]);
			}
		};
		main.setDaemon(true);
		main.start();
		LoginDialog dlg = (LoginDialog) waitFor(new Find() {
			public Object find() {
				return visibleWindow(LoginDialog.class);
			}
		});
		// Every later use of desk in the test depends on this assignment.
		desk = dlg.frame;
		return dlg;
	}

	/** Types the stand-in's address and port, the configuration level and a password, then OK. */
	void typeLogin(LoginDialog dlg, String password) throws Exception
	{
		typeLogin(dlg, "127.0.0.1", password);
	}

	void typeLogin(final LoginDialog dlg, final String ip, final String password) throws Exception
	{
		// Filling uses the ControllerStandIn's actual port whatever ip is typed, so the
		// invalid-address test differs only in the address.
		fillLogin(dlg, ip, password);
		// OK may open a modal message, so the click does not wait
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dlg.okBut.doClick();
			}
		});
	}

	void fillLogin(final LoginDialog dlg, final String ip, final String password) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dlg.ipTxt.setSelectedItem(ip);
				dlg.portTxt.setText(String.valueOf(standIn.getPort()));
				dlg.userLoginPanel.cbxUserName.setSelectedIndex(0);
				dlg.userLoginPanel.txt_password.setText(password);
			}
		});
	}

	MainFrame waitForDeviceWindow() throws Exception
	{
		// Requires the logout item to be in the System menu, not just a showing frame, so callers
		// can use System menu items as soon as this returns.
		return (MainFrame) waitFor(new Find() {
			public Object find() {
				for (int i = 0; i < desk.allFrames.size(); i++) {
					Object o = desk.allFrames.get(i);
					// shown, then selected (its items join the System menu) by the login's worker
					if (o instanceof MainFrame && ((MainFrame) o).isShowing()
							&& desk.sysMenu.isMenuComponent(((MainFrame) o).mnuSysLogout))
						return o;
				}
				return null;
			}
		});
	}

	/**
	 * Collects the text of every JLabel at any depth, so the retry prompt is found wherever the
	 * panel nests it.
	 */
	static List texts(Container c)
	{
		List l = new ArrayList();
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JLabel)
				l.add(((JLabel) cs[i]).getText());
			if (cs[i] instanceof Container)
				l.addAll(texts((Container) cs[i]));
		}
		return l;
	}

	/**
	 * Depth-first search in component order; it returns the first match and does not search inside
	 * a component that already matches, or null when nothing matches.
	 */
	static Component first(Container c, Class type)
	{
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (type.isInstance(cs[i]))
				return cs[i];
			if (cs[i] instanceof Container) {
				Component r = first((Container) cs[i], type);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	/**
	 * The same search, matching buttons by exact text; text must not be null, since equals is
	 * called on it.
	 */
	static AbstractButton button(Container c, String text)
	{
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText()))
				return (AbstractButton) cs[i];
			if (cs[i] instanceof Container) {
				AbstractButton r = button((Container) cs[i], text);
				if (r != null)
					return r;
			}
		}
		return null;
	}
}
