/*
 * Tests a device window's event pane through its right-click popup menu, sharing one frame that is
 * opened before all tests and closed after them. The menu helper sends a right-button press on the
 * event thread, then searches every window for a showing popup and clicks the item whose text
 * matches. The main test waits for events, saves them through a file chooser, filters them by
 * severity, restores the default filter and clears the log. The other tests call the private
 * localLogFile by reflection and check that a stored "from" time survives the filter dialog's OK.
 */
package veltevan.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * The device window's event list, through its right-click menu: the stand-in's events are
 * listed, saved to a file, filtered by severity and cleared.
 */
public class EvtPaneTest
{
	/**
	 * Static so that every test method works on the same window and pane.
	 */
	static MainFrame frame;
	static EvtPane pane;

	@BeforeClass
	public static void open() throws Exception
	{
		frame = GuiFixture.open();
		pane = frame.evtPane;
	}

	@AfterClass
	public static void close() throws Exception
	{
		GuiFixture.close();
	}

	/** Right-clicks the event pane and clicks the menu item with this text. */
	static void menu(final String text) throws Exception
	{
		menu(text, -1);
	}

	/** The same with a table row selected first (-1: none). */
	static void menu(final String text, final int row) throws Exception
	{
		// invokeAndWait makes the press finish on the event thread before the popup is searched
		// for.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				// Clears any earlier selection so that only the row given here, if any, is
				// selected.
				pane.evtTable.clearSelection();
				// on a row: the table's own press selects it; elsewhere the pane's
				java.awt.Component target = pane;
				java.awt.Point at = new java.awt.Point(10, 10);
				if (row >= 0) {
					target = pane.evtTable;
					// With column 0 and a cell rectangle of x=0, y=32, width 100 and height 16,
					// the press lands at (50, 40), the centre of the cell.
					java.awt.Rectangle r = pane.evtTable.getCellRect(row, 0, true);
					at = new java.awt.Point(r.x + r.width / 2, r.y + r.height / 2);
				}
				// The true argument marks the press as a popup trigger.
				target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, at.x, at.y, 1, true, MouseEvent.BUTTON3));
			}
		});
		final JMenuItem item = (JMenuItem) GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				// The finder returns null until a popup is showing and holds the item.
				JPopupMenu p = (JPopupMenu) firstShowing(pane, JPopupMenu.class);
				if (p == null)
					return null;
				// Only the popup's top-level elements are searched, so items inside submenus are
				// never matched.
				MenuElement[] items = p.getSubElements();
				for (int i = 0; i < items.length; i++)
					if (items[i] instanceof JMenuItem && text.equals(((JMenuItem) items[i]).getText()))
						return items[i];
				return null;
			}
		});
		GuiFixture.clickLater(item);
	}

	/**
	 * Returns the first match found across all open windows, in the order that Window.getWindows
	 * gives them.
	 */
	static Component firstShowing(Component root, Class type)
	{
		java.awt.Window[] all = java.awt.Window.getWindows();
		for (int i = 0; i < all.length; i++) {
			Component c = find(all[i], type);
			if (c != null)
				return c;
		}
		return null;
	}

	/**
	 * Depth-first search: a matching component that is not showing is skipped, but its children
	 * are still searched.
	 */
	static Component find(Container c, Class type)
	{
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (type.isInstance(cs[i]) && cs[i].isShowing())
				return cs[i];
			if (cs[i] instanceof Container) {
				Component r = find((Container) cs[i], type);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	static int severity(EvtPane.EvtTableModel m, int row)
	{
		// Column 1 of the row's data vector holds the severity as an Integer; callers compare its
		// absolute value, so its sign is ignored.
		return ((Integer) ((Vector) m.getDataVector().get(row)).get(1)).intValue();
	}

	@Test
	public void eventsAreListedSavedFilteredAndCleared() throws Exception
	{
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				// The test waits for at least three events so that it has rows to save, filter and
				// clear.
				return pane.evtTableModel.getRowCount() >= 3 ? Boolean.TRUE : null;
			}
		});
		int listed = pane.evtTableModel.getRowCount();

		// save
		final File out = File.createTempFile("events", ".txt");
		// Only the temporary name is kept; deleting the file means a length above zero can only
		// come from the save.
		out.delete();
		menu(frame.getProperty("EvtPaneMnuEvtToFile"));
		final JFileChooser fc = (JFileChooser) GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return firstShowing(pane, JFileChooser.class);
			}
		});
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				fc.setSelectedFile(out);
				fc.approveSelection();
			}
		});
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return out.length() > 0 ? Boolean.TRUE : null;
			}
		});
		// ISO-8859-1 turns every byte into one character, so any content can be decoded and
		// searched.
		String saved = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
		assertTrue(saved.indexOf(frame.getCurrentDevice().getModelName()) >= 0);
		out.delete();

		// filter: warnings and critical events only
		int notifications = 0;
		// Rows with severity 1 or -1 are the ones the filter below should remove.
		for (int i = 0; i < listed; i++)
			if (Math.abs(severity(pane.evtTableModel, i)) == 1)
				notifications++;
		menu(frame.getProperty("EvtPaneMnuFilterOpt"));
		final EventOption op = frame.desk.evtOp;
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return op.isShowing() ? Boolean.TRUE : null;
			}
		});
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				op.severityChkBox[0].setSelected(false);
				op.severityChkBox[1].setSelected(true);
				op.severityChkBox[2].setSelected(true);
				op.okBut.doClick();
			}
		});
		// Read from the table itself, because the filtered rows may sit in a model other than
		// evtTableModel.
		EvtPane.EvtTableModel shown = (EvtPane.EvtTableModel) pane.evtTable.getModel();
		assertEquals(listed - notifications, shown.getRowCount());
		for (int i = 0; i < shown.getRowCount(); i++)
			assertTrue(Math.abs(severity(shown, i)) > 1);
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// Restores the default filter so that later steps and tests see every event.
				pane.defaultFilter();
				pane.applyView();
			}
		});

		// clear: the list and the controller's log are emptied (offered on the oldest row)
		int oldest = frame.getSets("supportEventDescend").equals("false") ? 0 : pane.evtTable.getRowCount() - 1;
		// The oldest row is row 0 when supportEventDescend is "false", and the last row otherwise.
		menu(frame.getProperty("EvtPaneMnuClearAllLogOpt"), oldest);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return pane.evtTableModel.getRowCount() == 0 ? Boolean.TRUE : null;
			}
		});
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				// The list is reloaded, and it is still empty only if the controller's log was
				// cleared too.
				pane.refresh(true);
			}
		});
		assertEquals(0, pane.evtTableModel.getRowCount());
	}

	/** An agent log file listed by an absolute name is written in the working directory. */
	@Test
	public void agentLogFileStaysInTheWorkingDirectory() throws Exception
	{
		java.lang.reflect.Method local = EvtPane.class.getDeclaredMethod("localLogFile", String.class);
		local.setAccessible(true);
		// The absolute name "/tmp/agent.log" is expected to resolve to ./tmp/agent.log under the
		// canonical working directory.
		File f = (File) local.invoke(pane, "/tmp/agent.log");
		assertEquals(new File(".").getCanonicalPath() + File.separator + "tmp" + File.separator + "agent.log", f.getPath());
	}

	/** The filter options show a stored "from" time, and OK keeps it. */
	@Test
	public void filterOptionsKeepAStoredFromTime() throws Exception
	{
		// The time is thirty days back, rounded down to a whole minute by dividing by 60000 and
		// multiplying again, so seconds and milliseconds cannot spoil the equality check.
		final Date from = new Date((System.currentTimeMillis() - 30L * 24 * 3600 * 1000) / 60000 * 60000);
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.setTimeFilter(new Date[] { from, null });
			}
		});
		menu(frame.getProperty("EvtPaneMnuFilterOpt"));
		final EventOption op = frame.desk.evtOp;
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return op.isShowing() ? Boolean.TRUE : null;
			}
		});
		GuiFixture.click(op.okBut);
		// The dialog is closed with OK without any changes, so the start time must come back
		// unchanged.
		assertEquals(from, pane.getTimeFilter()[0]);
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				pane.defaultFilter();
				pane.applyView();
			}
		});
	}
}
