/*
 * Connect opens a DataServer to the host in the text field, authenticates, registers this frame as
 * its observer and calls refresh(), which reloads both tables from the agent. refresh() reads the
 * schedules page by page and the event log 20 entries at a time, then rebuilds each table from
 * scratch. Agent notifications arrive through update(), which runs on the Swing thread and either
 * reports a lost connection or reloads everything. Failures from connect or refresh end up as the
 * exception message on the status line at the bottom.
 */
package ndmpc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import ndmp.data.Schedule;
import ndmp.data.nEvent;
import ndmpc.data.DataServer;
import xdr.Data;

/**
 * The backup service window: connects to a host's schedule agent and shows the schedules it
 * keeps and its event log, refreshed when the agent reports a change.
 */
public class MainFrame extends JInternalFrame implements Observer {
	Object owner;
	/**
	 * Current agent connection; null until the first Connect and replaced on each later one.
	 */
	DataServer server;
	JTextField txt_host = new JTextField("127.0.0.1", 12);
	JTextField txt_user = new JTextField("root", 8);
	JPasswordField pwd = new JPasswordField(8);
	JButton but_connect = new JButton("Connect");
	JLabel lab_status = new JLabel(" ");
	/**
	 * Rows are rebuilt by refresh(); returning false from isCellEditable keeps both tables
	 * display-only.
	 */
	DefaultTableModel schedules = new DefaultTableModel(new Object[] { "ID", "Type", "Target", "Status",
			"Last run", "Next run" }, 0) {
		public boolean isCellEditable(int r, int c) {
			return false;
		}
	};
	DefaultTableModel events = new DefaultTableModel(new Object[] { "Index", "Type", "Time", "Message" }, 0) {
		public boolean isCellEditable(int r, int c) {
			return false;
		}
	};
	/**
	 * Formats the agent's epoch-millisecond times for the Last run, Next run and event Time
	 * columns.
	 */
	static final SimpleDateFormat FMT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * Indexed by Schedule.status 0 to 4; any other value is shown as its raw number.
	 */
	static final String[] STATUS = { "Finished", "On schedule", "Running", "Error", "Invalid" };

	public MainFrame(Object owner) {
		super("Backup Service", true, true, true, true);
		this.owner = owner;
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Host:"));
		top.add(txt_host);
		top.add(new JLabel("User:"));
		top.add(txt_user);
		top.add(new JLabel("Password:"));
		top.add(pwd);
		top.add(but_connect);
		but_connect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connect();
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(new JTable(schedules)),
				new JScrollPane(new JTable(events)));
		// Gives the schedules table 60% of any extra height and the events table 40%.
		split.setResizeWeight(0.6);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(lab_status, BorderLayout.SOUTH);
		setSize(720, 420);
	}

	void connect() {
		try {
			// The old connection loses this frame as an observer before it is closed, so
			// notifications still queued for it cannot reload the tables.
			if (server != null) {
				server.deleteObserver(this);
				server.close();
			}
			server = new DataServer(txt_host.getText().trim());
			// Connect timeout in seconds, so this waits up to 7 seconds.
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(1, txt_user.getText().trim(), new String(pwd.getPassword()));
			// Observing starts only after authentication succeeds; a refused login throws first
			// and the frame never observes this server.
			server.addObserver(this);
			lab_status.setText("Connected to " + server);
			refresh();
		} catch (Exception ex) {
			lab_status.setText(ex.getMessage());
		}
	}

	/** Reloads the schedule list (page by page) and the event log. */
	public void refresh() {
		try {
			ArrayList all = new ArrayList(), page = new ArrayList();
			Data.IFT_SCHEDULE_GETALL_REPLY r;
			do {
				page.clear();
				// The start index is the number of schedules gathered so far: with total_count 45
				// and pages of 20, 20 and 5, requests start at 0, 20 and 40.
				r = (Data.IFT_SCHEDULE_GETALL_REPLY) server.IFT_SCHEDULE_GETALL(all.size(), page);
				all.addAll(page);
			} while (r.return_count > 0 && all.size() < r.total_count);
			// The table is cleared only after every page arrived, so a failed page leaves the
			// previous rows in place.
			schedules.setRowCount(0);
			for (Iterator i = all.iterator(); i.hasNext();) {
				Schedule s = (Schedule) i.next();
				Vector row = new Vector();
				row.add(new Long(s.uid));
				row.add(s.bu_type);
				row.add(s.targetAuth == null ? "" : s.targetAuth.pwd);
				row.add(s.status >= 0 && s.status < STATUS.length ? STATUS[s.status] : String.valueOf(s.status));
				// A zero or negative time leaves the cell blank.
				row.add(s.last_time > 0 ? FMT.format(new Date(s.last_time)) : "");
				row.add(s.next_time > 0 ? FMT.format(new Date(s.next_time)) : "");
				schedules.addRow(row);
			}
			ArrayList evts = new ArrayList(), got = new ArrayList();
			do {
				got.clear();
				// Reads up to 20 events from the current count and stops only on an empty reply:
				// 45 events take requests at 0, 20 and 40, then one more at 45.
				server.IFT_GET_EVENT(evts.size(), 20, got);
				evts.addAll(got);
			} while (got.size() > 0);
			// Schedules are already replaced at this point, so a failure while reading events
			// leaves new schedules beside the old event rows.
			events.setRowCount(0);
			for (Iterator i = evts.iterator(); i.hasNext();) {
				nEvent e = (nEvent) i.next();
				events.addRow(new Object[] { new Long(e.index), e.getTypeString(), FMT.format(new Date(e.time)), e.msg });
			}
		} catch (Exception ex) {
			lab_status.setText(ex.getMessage());
		}
	}

	/** Agent notifications arrive on the reader thread; the tables are reloaded on the Swing thread. */
	public void update(Observable o, final Object note) {
		// DataServer reports a broken connection straight from its reader thread, so the work is
		// moved to the Swing thread here.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (note instanceof Data.IFT_CONNECT_BROKEN_REQUEST) {
					// The tables keep their last contents after the connection is lost.
					lab_status.setText("Connection to the schedule agent lost");
				} else {
					refresh();
				}
			}
		});
	}
}
