package veltevan.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import standin.controller.ControllerStandIn;
import veltevan.AboutFrame;
import veltevan.DesktopFrame;
import veltevan.LoginDialog;
import veltevan.MainApp;
import veltevan.MainFrame;

/**
 * Opens the device window as the program does (MainApp, login dialog, stand-in controller on
 * 127.0.0.1) for the pane tests, and drives Swing from the test thread: waiting, clicking,
 * answering option panes. Runs under Xvfb.
 */
public class GuiFixture
{
	public static final long WAIT = 60000;
	public static final String PASSWORD = "standin";
	public static ControllerStandIn standIn;
	public static DesktopFrame desk;
	public static MainFrame frame;

	public interface Find
	{
		Object find();
	}

	/** Starts a stand-in and the desktop, logs in at the configuration level and returns the device window. */
	public static MainFrame open() throws Exception
	{
		return open(ControllerStandIn.loadSettings());
	}

	/** open() with the stand-in seeded from these settings. */
	public static MainFrame open(java.util.Properties settings) throws Exception
	{
		standIn = new ControllerStandIn(settings);
		standIn.start(0);
		Thread main = new Thread("MainApp") {
			public void run()
			{
				new MainApp(false, "", new String[0]);
			}
		};
		main.setDaemon(true);
		main.start();
		final LoginDialog dlg = (LoginDialog) waitFor(new Find() {
			public Object find()
			{
				return visibleWindow(LoginDialog.class);
			}
		});
		desk = (DesktopFrame) field(dlg, "frame");
		final Object user = field(dlg, "userLoginPanel");
		onEdt(new Runnable() {
			public void run()
			{
				((JComboBox) field(dlg, "ipTxt")).setSelectedItem("127.0.0.1");
				dlg.portTxt.setText(String.valueOf(standIn.getPort()));
				((JComboBox) field(user, "cbxUserName")).setSelectedIndex(0);
				((JPasswordField) field(user, "txt_password")).setText(PASSWORD);
				((AbstractButton) field(dlg, "okBut")).doClick();
			}
		});
		frame = (MainFrame) waitFor(new Find() {
			public Object find()
			{
				for (int i = 0; i < desk.allFrames.size(); i++) {
					Object o = desk.allFrames.get(i);
					if (o instanceof MainFrame && ((MainFrame) o).isShowing())
						return o;
				}
				return null;
			}
		});
		// the licence view opens over an unlicensed controller's window; it is closed here
		final Window about = (Window) waitFor(new Find() {
			public Object find()
			{
				return visibleWindow(AboutFrame.class);
			}
		});
		onEdt(new Runnable() {
			public void run()
			{
				about.dispose();
			}
		});
		return frame;
	}

	/** Closes every window and stops the stand-in; the closed window asks nothing about its lost connection. */
	public static void close() throws Exception
	{
		if (frame != null)
			frame.userClose = true;
		onEdt(new Runnable() {
			public void run()
			{
				Window[] all = Window.getWindows();
				for (int i = 0; i < all.length; i++)
					all[i].dispose();
			}
		});
		if (standIn != null)
			standIn.stop();
		standIn = null;
		frame = null;
	}

	/** A field of the login dialog, which keeps its controls to its own package. */
	static Object field(Object o, String name)
	{
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Object waitFor(Find f) throws Exception
	{
		long end = System.currentTimeMillis() + WAIT;
		while (System.currentTimeMillis() < end) {
			final Object[] r = new Object[1];
			final Find ff = f;
			onEdt(new Runnable() {
				public void run()
				{
					r[0] = ff.find();
				}
			});
			if (r[0] != null && !Boolean.FALSE.equals(r[0]))
				return r[0];
			Thread.sleep(200);
		}
		throw new AssertionError("timed out");
	}

	public static void onEdt(Runnable r) throws Exception
	{
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeAndWait(r);
	}

	/** Clicks on the event thread without waiting, for buttons that open modal dialogs. */
	public static void clickLater(final AbstractButton b)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				b.doClick();
			}
		});
	}

	public static void click(final AbstractButton b) throws Exception
	{
		onEdt(new Runnable() {
			public void run()
			{
				b.doClick();
			}
		});
	}

	public static Window visibleWindow(Class type)
	{
		Window[] all = Window.getWindows();
		for (int i = all.length - 1; i >= 0; i--)
			if (all[i].isShowing() && type.isInstance(all[i]))
				return all[i];
		return null;
	}

	/** The option pane of the dialog now showing. */
	public static JOptionPane waitOptionPane() throws Exception
	{
		return (JOptionPane) waitFor(new Find() {
			public Object find()
			{
				Window[] all = Window.getWindows();
				for (int i = all.length - 1; i >= 0; i--) {
					if (all[i].isShowing() && all[i] instanceof JDialog) {
						Component p = first((Container) all[i], JOptionPane.class);
						if (p != null)
							return p;
					}
				}
				return null;
			}
		});
	}

	/** Answers the option pane now showing (YES/OK ...) and returns its message. */
	public static String answer(final int value) throws Exception
	{
		final JOptionPane p = waitOptionPane();
		final String[] text = new String[1];
		onEdt(new Runnable() {
			public void run()
			{
				text[0] = String.valueOf(p.getMessage());
				p.setValue(new Integer(value));
			}
		});
		return text[0];
	}

	/** Types into the input pane now showing and confirms it. */
	public static String answerInput(final String input) throws Exception
	{
		final JOptionPane p = waitOptionPane();
		final String[] text = new String[1];
		onEdt(new Runnable() {
			public void run()
			{
				text[0] = String.valueOf(p.getMessage());
				p.setInputValue(input);
				p.setValue(new Integer(JOptionPane.OK_OPTION));
			}
		});
		return text[0];
	}

	/** Selects a node in the device window's navigation tree and waits for the pane to show. */
	public static void showPane(final DefaultMutableTreeNode node, final Component pane) throws Exception
	{
		final JTree tree = (JTree) first(frame.getContentPane(), JTree.class);
		onEdt(new Runnable() {
			public void run()
			{
				tree.clearSelection();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				tree.setSelectionPath(new TreePath(node.getPath()));
			}
		});
		waitFor(new Find() {
			public Object find()
			{
				return pane.isShowing() && !frame.m_loadingDlg.isVisible() ? pane : null;
			}
		});
	}

	/** Shows the pane as showPane does; true when a component went into the view off the event thread. */
	public static boolean showPaneOffEventThread(DefaultMutableTreeNode node, Component pane) throws Exception
	{
		final boolean[] offThread = new boolean[1];
		ContainerAdapter l = new ContainerAdapter() {
			public void componentAdded(ContainerEvent e)
			{
				offThread[0] |= !SwingUtilities.isEventDispatchThread();
			}
		};
		frame.actionViewPane.getViewport().addContainerListener(l);
		showPane(node, pane);
		frame.actionViewPane.getViewport().removeContainerListener(l);
		return offThread[0];
	}

	public static Component first(Container c, Class type)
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
}
