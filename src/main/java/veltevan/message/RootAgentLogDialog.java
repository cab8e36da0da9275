package veltevan.message;

import jalterix.Agent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.AncestorEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import veltevan.DesktopFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * A desktop window with the log files of a management agent (its "/log" folder), one tab a file.
 * The file list is read when the window is shown; a file's text when its tab is selected.
 */
public class RootAgentLogDialog extends JInternalFrame implements SetTextCall
{
	DesktopFrame desk;
	Agent agent;
	int deviceID;
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	/** The agent path of each tab's file. */
	ArrayList paths = new ArrayList();
	/**
	 * Runs parallel to paths and to the tabs: entry i is Boolean.TRUE once tab i's text has been
	 * read.
	 */
	ArrayList loaded = new ArrayList();

	public RootAgentLogDialog(DesktopFrame desk, Agent agent, int deviceID, String title)
	{
		super(title, true, true, true, true);
		this.desk = desk;
		this.agent = agent;
		this.deviceID = deviceID;
		try {
			jbInit();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(MainFrame.mainBackground);
		jTabbedPane1.setBackground(MainFrame.secondBackground);
		jTabbedPane1.addChangeListener(new RootAgentLogDialog_jTabbedPane1_changeAdapter(this));
		getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
		setPreferredSize(new Dimension(640, 420));
		setSize(640, 420);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent e) {
				closed();
			}
		});
		this.addAncestorListener(new RootAgentLogDialog_this_ancestorAdapter(this));
	}

	/** The window leaves the desktop and its Window menu. */
	void closed()
	{
		// Removes the window from the desktop pane, the frame list and the Window menu.
		desk.deskPane.remove(this);
		desk.allFrames.remove(this);
		desk.removeWinMenu(this);
		desk.deskPane.repaint();
	}

	/** Relabels the window in the current language. */
	public void setText()
	{
		setTitle(desk.getProperty("mainFrameMenuAgentLog"));
	}

	/** Reads the agent's list of log files and makes one tab each. */
	void this_ancestorAdded(AncestorEvent e)
	{
		// This fires each time the window is shown. The list is read only while no tab exists, so
		// tabs are never added twice; an empty list is retried next time.
		if (!paths.isEmpty())
			return;
		try {
			String[][] files = agent.getFileList(deviceID, "/log");
			for (int i = 0; files != null && i < files.length; i++) {
				// Only entries whose first field is "F" (in any case) become tabs; the second
				// field is the file name.
				if (!"F".equalsIgnoreCase(files[i][0]))
					continue;
				paths.add("/log/" + files[i][1]);
				loaded.add(Boolean.FALSE);
				JTextArea text = new JTextArea();
				text.setEditable(false);
				text.setFont(new Font("Monospaced", Font.PLAIN, 12));
				jTabbedPane1.add(new JScrollPane(text), files[i][1]);
			}
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		// Loads the tab selected now, since no change event need follow. The loaded flag prevents
		// a second read.
		if (jTabbedPane1.getTabCount() > 0)
			jTabbedPane1_stateChanged(null);
	}

	/** The window goes away: the texts are dropped and read again next time. */
	void this_ancestorRemoved(AncestorEvent e)
	{
		// Only the flags are reset. Each text stays in its area until its tab is selected again
		// and reread.
		for (int i = 0; i < loaded.size(); i++)
			loaded.set(i, Boolean.FALSE);
	}

	/** Loads the selected tab's file from the agent the first time it is shown. */
	void jTabbedPane1_stateChanged(ChangeEvent e)
	{
		int idx = jTabbedPane1.getSelectedIndex();
		// The index is -1 when there are no tabs. The bounds check keeps tabs and paths from being
		// read out of step.
		if (idx < 0 || idx >= paths.size() || Boolean.TRUE.equals(loaded.get(idx)))
			return;
		JTextArea text = (JTextArea) ((JScrollPane) jTabbedPane1.getComponentAt(idx)).getViewport().getView();
		try {
			byte[] data = agent.readFileExt3((String) paths.get(idx), deviceID);
			// ISO-8859-1 maps every byte to one character, so any content decodes without an
			// exception.
			text.setText(new String(data, "ISO-8859-1"));
			// Shows the top of the file rather than where setText leaves the caret.
			text.setCaretPosition(0);
			// The flag is set only on success. A failure shows the error text, and the file is
			// read again on the next selection.
			loaded.set(idx, Boolean.TRUE);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			text.setText(ex.toString());
		}
	}
}
