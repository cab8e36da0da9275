package ndmpc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.schedule.ScheduleAgent;
import xdr.Data;
import xdr.XdrException;

/**
 * The schedule client against the schedule agent stand-in, started in-process on 127.0.0.1.
 */
public class DataServerTest {
	ScheduleAgent agent;
	DataServer ds;
	final ArrayList notes = new ArrayList();

	@Before
	public void start() throws Exception {
		agent = new ScheduleAgent();
		agent.start(0);
		ds = new DataServer("127.0.0.1", agent.getPort());
		// The observer is registered before connecting, so notes sent from then on are caught.
		ds.addObserver(new Observer() {
			public void update(Observable o, Object note) {
				synchronized (notes) {
					notes.add(note);
					notes.notifyAll();
				}
			}
		});
		ds.connect(7);
		ds.NDMP_CONNECT_CLIENT_AUTH(1, "root", "secret");
	}

	@After
	public void stop() {
		ds.close();
		agent.stop();
	}

	static Schedule snapshotSchedule(long onTime) {
		ArrayList rules = new ArrayList();
		rules.add(new Rule("nightly", 0, 0, 0, 0, 0, onTime));
		Schedule s = new Schedule(rules, "", "", "", "CREATEBAT", null, null, new AuthData("7", "4096"), false);
		// group is set outside the constructor. The listing checks that it comes back as 42.
		s.group = 42;
		return s;
	}

	/** Job: a schedule rule is added, listed with its rule, and deleted again. */
	@Test
	public void addListDelete() throws Exception {
		ArrayList add = new ArrayList();
		add.add(snapshotSchedule(System.currentTimeMillis() + 3600000L));
		ds.IFT_SCHEDULE_ADD(add);
		Schedule sent = (Schedule) add.get(0);
		// The add fills in uid and status on the very schedule objects passed in.
		assertTrue(sent.uid != 0);
		assertEquals(1, sent.status);

		ArrayList list = new ArrayList();
		Data.IFT_SCHEDULE_GETALL_REPLY r = (Data.IFT_SCHEDULE_GETALL_REPLY) ds.IFT_SCHEDULE_GETALL(0, list);
		assertEquals(1, r.total_count);
		Schedule got = (Schedule) list.get(0);
		assertEquals(sent.uid, got.uid);
		assertEquals("CREATEBAT", got.bu_type);
		assertEquals("4096", got.targetAuth.pwd);
		assertEquals(42, got.group);
		assertEquals("nightly", ((Rule) got.rules.get(0)).name);

		ds.IFT_SCHEDULE_DEL(list);
		list.clear();
		ds.IFT_SCHEDULE_GETALL(0, list);
		assertTrue(list.isEmpty());
	}

	/** A schedule that comes due is logged as an event of its kind, the client is told, and the log can be cleared. */
	@Test(timeout = 60000)
	public void dueScheduleLogsEvent() throws Exception {
		// a once-only rule whose time passed before the agent got it never comes due: try a later one
		Schedule sent;
		// The lead doubles (500, 1000, 2000 ms, ...) until the agent accepts with status 1. The
		// test's timeout bounds the loop.
		for (long lead = 500; ; lead *= 2) {
			ArrayList add = new ArrayList();
			add.add(sent = snapshotSchedule(System.currentTimeMillis() + lead));
			ds.IFT_SCHEDULE_ADD(add);
			if (sent.status == 1)
				break;
		}
		synchronized (notes) {
			// notes is filled under its own lock, so the wait sees each notifyAll. The timeout
			// ends the test if no event note arrives.
			while (!hasEventNote())
				notes.wait();
		}
		ArrayList events = new ArrayList();
		ds.IFT_GET_EVENT(0, 10, events);
		assertEquals(1, events.size());
		nEvent e = (nEvent) events.get(0);
		assertEquals("Take Snapshot", e.getTypeString());
		// The event is removed by the index the agent gave it.
		ds.IFT_REMOVE_EVENT((int) e.index);
		events.clear();
		ds.IFT_GET_EVENT(0, 10, events);
		assertTrue(events.isEmpty());
	}

	private boolean hasEventNote() {
		for (int i = 0; i < notes.size(); i++)
			if (notes.get(i) instanceof Data.IFT_NOTIFY_EVENT_REQUEST)
				return true;
		return false;
	}

	/** Requests before the client authenticated are refused, and a dropped agent is reported as a broken connection. */
	@Test(timeout = 60000)
	public void unauthenticatedAndBroken() throws Exception {
		DataServer other = new DataServer("127.0.0.1", agent.getPort());
		other.connect(7);
		try {
			other.IFT_SCHEDULE_GETALL(0, new ArrayList());
			fail("listing without authentication");
		} catch (XdrException expected) {
			assertEquals(Data.NDMP_NOT_AUTHORIZED_ERR, expected.error);
		}
		other.close();
		// Stopping the agent under the still-open connection is what the client must report as
		// broken.
		agent.stop();
		synchronized (notes) {
			// Only the last note is checked, so the broken-connection note must be the latest one.
			while (!(notes.size() > 0 && notes.get(notes.size() - 1) instanceof Data.IFT_CONNECT_BROKEN_REQUEST))
				notes.wait();
		}
	}
}
