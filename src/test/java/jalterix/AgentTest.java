package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.controller.ControllerStandIn;

/**
 * The agent client against the controller stand-in, started in-process on a free 127.0.0.1 port.
 */
public class AgentTest
{
	ControllerStandIn standIn;
	Properties settings;
	int port, uid, devId;
	Device device;

	@Before
	public void start() throws Exception
	{
		settings = ControllerStandIn.loadSettings();
		standIn = new ControllerStandIn(settings);
		standIn.start(0);
		port = standIn.getPort();
		uid = standIn.controller.uid;
		devId = standIn.controller.deviceID;
	}

	@After
	public void stop()
	{
		if (device != null)
			device.getAgent().close();
		standIn.stop();
	}

	Device connect() throws Exception
	{
		device = new Device(null, "127.0.0.1", port, uid, devId, (byte) 4, false);
		return device;
	}

	/** A change made by one client reaches another registered client as an event notification. */
	@Test
	public void eventNotification() throws Exception
	{
		Device watcher = connect();
		watcher.initAllData();
		final List got = new ArrayList();
		watcher.addEvtListener(new java.util.Observer() {
			public void update(java.util.Observable o, Object arg)
			{
				synchronized (got)
				{
					got.addAll((List) arg);
					got.notifyAll();
				}
			}
		});
		// This is read before the other client's change, so the check below counts exactly one new
		// event index.
		long before = watcher.getAgent().curEvtIndex;
		Device other = new Device(null, "127.0.0.1", port, uid, devId, (byte) 4, false);
		try
		{
			other.initAllData();
			other.createAndGetLogicalDrive347(1, 0, 0, 17, false, false, false, true, 0, 0, 1024,
					freeDisks(other, 2), 0, 0, 0);
		}
		finally
		{
			// Closing in finally releases the second connection even when the create fails, before
			// the wait below.
			other.getAgent().close();
		}
		synchronized (got)
		{
			// The listener runs on another thread. wait(500) rechecks the ten-second deadline, so
			// a missing event fails the size check instead of hanging.
			long end = System.currentTimeMillis() + 10000;
			while (got.isEmpty() && System.currentTimeMillis() < end)
				got.wait(500);
		}
		assertEquals(1, got.size());
		assertEquals(before + 1, watcher.getAgent().curEvtIndex);
	}

	/** A drive's media error past sector 2^31 reads as that sector in the event log. */
	@Test
	public void mediaErrorEventShowsTheSector() throws Exception
	{
		standIn.stop();
		settings.setProperty("event.5", "2 hex:11000000013e00000000000004000000000000800000000000000000");
		standIn = new ControllerStandIn(settings);
		standIn.start(0);
		port = standIn.getPort();
		List events = new ArrayList();
		Device d = connect();
		d.initAllData();
		d.getAgent().getAllEvent(devId, events, false);
		// The last event read is taken as the seeded one.
		String text = ((jalterix.event.Event) events.get(events.size() - 1)).evtString;
		assertTrue(text, text.contains("Media error at sector 2147483648 ("));
	}

	/** A logical drive created and then deleted through Device shows in, then leaves, the next read. */
	@Test
	public void createThenDeleteLogicalDrive() throws Exception
	{
		Device d = connect();
		d.initAllData();
		int before = d.getLogicalDriveList(0).length;
		LogicalDrive ld = d.createAndGetLogicalDrive347(1, 0, 0, 17, false, false, false, true, 0, 0, 1024,
				freeDisks(d, 2), 0, 0, 0);
		assertEquals(before + 1, d.getLogicalDriveList(0).length);
		d.deleteLogicalDrive(ld);
		assertEquals(before, d.getLogicalDriveList(0).length);
		// a second delete names a drive that is gone
		try
		{
			d.deleteLogicalDrive(ld);
			fail("deleted twice");
		}
		catch (EIException expected)
		{
		}
	}

	/** n disks in no logical drive and no spare. */
	static ArrayList freeDisks(Device d, int n)
	{
		ArrayList free = new ArrayList();
		List disks = d.dataManager.getEIObjects(11);
		// The loop stops at n. The assertion fails the test when fewer free disks exist.
		for (int i = 0; i < disks.size() && free.size() < n; i++)
			if (((Disk) disks.get(i)).getLogicalDriveID() == 0 && ((Disk) disks.get(i)).getDriveStatus() == 0)
				free.add(disks.get(i));
		assertEquals(n, free.size());
		return free;
	}
}
