package ntool;

import static org.junit.Assert.assertEquals;

import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.SAS;

import java.util.ArrayList;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmpc.data.DataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.controller.ControllerStandIn;
import standin.schedule.ScheduleAgent;

/**
 * The schedule pane's new-schedule path (RuleDialog2 with the new UI hands its rules to
 * SchedulerLib) against the controller and schedule agent stand-ins, both in-process on 127.0.0.1.
 */
public class SchedulerLibTest {
	ControllerStandIn standIn;
	ScheduleAgent agent;
	Device device;
	DataServer ds;

	@Before
	public void start() throws Exception {
		standIn = new ControllerStandIn(ControllerStandIn.loadSettings());
		standIn.start(0);
		device = new Device(null, "127.0.0.1", standIn.getPort(), standIn.controller.uid,
				standIn.controller.deviceID, (byte) 4, false);
		device.initAllData();
		agent = new ScheduleAgent();
		agent.start(0);
		ds = new DataServer("127.0.0.1", agent.getPort());
		ds.connect(7);
		ds.NDMP_CONNECT_CLIENT_AUTH(1, "root", "secret");
	}

	@After
	public void stop() {
		ds.close();
		agent.stop();
		device.getAgent().close();
		standIn.stop();
	}

	/** Job: snapshot schedules for two volumes with a prune rule are added as one group and listed. */
	@Test
	public void takeSnapshotSchedule() throws Exception {
		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		SAS pool = device.createAndGetSAS(0L, 0L, ld.getLogicalDriveID(), 0, 0L, 1024L, 0, 0L, "pool");
		ArrayList bass = new ArrayList();
		bass.add(device.createAndGetBAS(pool.getSASUid(), 0, 0, 9, device.getMaxBATPerBAS()));
		bass.add(device.createAndGetBAS(pool.getSASUid(), 0, 0, 9, device.getMaxBATPerBAS()));
		ArrayList rules = new ArrayList();
		rules.add(new Rule("daily", 2, 2, 150, 0, 0, System.currentTimeMillis() + 60000L));
		SchedulerLib.setScheduleRuleList(rules);
		SchedulerLib.setPruneRule(new Rule("daily", 3, 0, 5, 0, 0, 0));
		SchedulerLib.setScheduleTakeSI(ds, bass, 0);

		ArrayList list = new ArrayList();
		ds.IFT_SCHEDULE_GETALL(0, list);
		assertEquals(3, list.size());
		Schedule main = (Schedule) list.get(0), other = (Schedule) list.get(1), prune = (Schedule) list.get(2);
		assertEquals("CREATEBAT", main.bu_type);
		assertEquals(String.valueOf(((BAS) bass.get(0)).getBASUid()), main.targetAuth.pwd);
		assertEquals(String.valueOf(device.uid), main.targetAuth.id);
		assertEquals("CREATEBATS", other.bu_type);
		assertEquals("DELBAT", prune.bu_type);
		assertEquals(main.group, prune.group);
		assertEquals(1, main.status);
		assertEquals(5, ((Rule) prune.rules.get(0)).every_time);
	}
}
