package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.controller.ControllerStandIn;
import tool.Tool;

/**
 * Pools, virtual volumes and snapshot images through Device against the controller stand-in
 * (started in-process on 127.0.0.1). The stand-in reports no licence; these runs begin behind the
 * GUI's and the CLI's licence checks, at the Device calls those checks guard.
 */
public class DataServiceTest
{
	ControllerStandIn standIn;
	Device device;

	@Before
	public void start() throws Exception
	{
		standIn = new ControllerStandIn(ControllerStandIn.loadSettings());
		standIn.start(0);
		device = new Device(null, "127.0.0.1", standIn.getPort(), standIn.controller.uid,
				standIn.controller.deviceID, (byte) 4, false);
		device.initAllData();
	}

	@After
	public void stop()
	{
		if (device != null)
			device.getAgent().close();
		standIn.stop();
	}

	/** Job: a pool, a virtual volume in it and a snapshot image of that volume are created, listed and deleted. */
	@Test
	public void poolVirtualVolumeSnapshot() throws Exception
	{
		assertTrue("data services offered", device.supportSnapshot);
		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);

		SAS pool = device.createAndGetSAS(0L, 0L, ld.getLogicalDriveID(), 0, 0L, 1024L, 0, 0L, "pool1");
		pool.setAttribute(dataServiceCode.virtualObjAttribute[2], "1");
		BAS vvBas = device.createAndGetBAS(pool.getSASUid(), 0, 0, 9, device.getMaxBATPerBAS());
		vvBas.setAttribute(dataServiceCode.virtualObjAttribute[4], pool.getSASIdString());
		BAT vv = device.createAndGetBAT(vvBas.getBASUid(), 0, 256L);
		device.setBASActive(pool.getSASUid(), vvBas.getBASUid(), 0, 0);
		long vvId = vv.getBATUid();
		BAS siBas = device.createAndGetBAS(pool.getSASUid(), (int) (vvId & 0xFFFFFFFF), (int) (vvId >> 32), 9,
				device.getMaxBATPerBAS());
		BAT si = device.createAndGetBAT(siBas.getBASUid(), 0);
		device.setBASActive(pool.getSASUid(), siBas.getBASUid(), 0, 0);

		device.initAllSASAndBASAndBAT();
		assertEquals(1, device.dataManager.getEIObjects(20).size());
		SAS listed = (SAS) device.dataManager.getEIObjects(20).get(0);
		assertEquals("pool1", listed.getName());
		assertEquals(1, device.dataManager.getEIObjects(21).size());
		assertEquals(2, device.dataManager.getEIObjects(22).size());
		assertEquals(2, device.dataManager.getEIObjects(23).size());
		BAT listedVV = device.getBATObject(vvId);
		assertTrue(listedVV.isActive());
		assertEquals(vvId, device.getBASObject(siBas.getBASUid()).getAffLogicalMediaId());

		device.deleteBAT(device.getBATObject(si.getBATUid()));
		device.deleteBAS(device.getBASObject(siBas.getBASUid()));
		device.deleteBAT(listedVV);
		device.deleteBAS(device.getBASObject(vvBas.getBASUid()));
		device.deleteSAS(listed);
		device.initAllSASAndBASAndBAT();
		assertTrue(device.dataManager.getEIObjects(20).isEmpty());
		assertTrue(device.dataManager.getEIObjects(23).isEmpty());
		assertNull(device.getSASObject(pool.getSASUid()));
	}

	/** A volume set's block size reads the same in bytes and as the shown size. */
	@Test
	public void blockSizeShownAsStored() throws Exception
	{
		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		SAS pool = device.createAndGetSAS(0L, 0L, ld.getLogicalDriveID(), 0, 0L, 512L, 0, 0L, "p");
		BAS bas = device.createAndGetBAS(pool.getSASUid(), 0, 0, 9, device.getMaxBATPerBAS());
		assertEquals(bas.getDataBlockSize() / 1024 + "K", bas.getBlockSizeString());
	}

	/** Deleting a pool takes its media extents and volumes with it; an unknown object is refused. */
	@Test
	public void deletePoolAndUnknownObject() throws Exception
	{
		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		SAS pool = device.createAndGetSAS(0L, 0L, ld.getLogicalDriveID(), 0, 0L, 512L, 0, 0L, "p");
		device.createAndGetBAS(pool.getSASUid(), 0, 0, 9, device.getMaxBATPerBAS());
		device.deleteSAS(pool);
		device.initAllSASAndBASAndBAT();
		List bass = device.dataManager.getEIObjects(22);
		assertTrue(bass.isEmpty());
		try
		{
			device.deleteSAS(pool);
			assertFalse("deleting a pool twice", true);
		}
		catch (EIException expected)
		{
			assertEquals(0xFFFF, expected.status);
		}
	}

	/** A split-mirror set in the pool on partition 0 of the first logical drive, listed. */
	private SMS partitionSMS(SAS pool, long uid) throws Exception
	{
		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		SMS sms = new SMS(new byte[120], 0L, device);
		sms.setValueOnSource("SectionAllocationSystemUniqueID", pool.getSASUid());
		sms.setValueOnSource("SMSUniqueID", uid);
		sms.setValueOnSource("AffiliatedLogicalMediaID", ld.getLogicalDriveID() & 0xFFFFFFFFL);
		device.dataManager.getEIObjects(31).add(sms);
		return sms;
	}

	/** Async sets of a pair whose media is a logical drive partition, no virtual volume. */
	@Test
	public void asyncSetsOfAPartitionMedia() throws Exception
	{
		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		SAS pool = device.createAndGetSAS(0L, 0L, ld.getLogicalDriveID(), 0, 0L, 512L, 0, 0L, "p");
		SMS sms = partitionSMS(pool, 0x51L);
		BAS bas = device.createAndGetBASForAsync(sms, 9, device.getMaxBATPerBAS(), false, false);
		assertEquals(pool.getSASUid(), bas.getSASUid());

		partitionSMS(pool, 0x52L);
		byte[] pair = new byte[100];
		Tool.setValue(pair, 0x51L, 16, 8);
		Tool.setValue(pair, 0x52L, 24, 8);
		device.delAllBasBatForAsync(new SMP(pair, device, false));
	}

	/** An inband take whose activation fails after the host LUN was locked unlocks it with the lock's handle. */
	@Test
	public void lockedLunUnlockedWhenActivationFails() throws Exception
	{
		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		SAS pool = device.createAndGetSAS(0L, 0L, ld.getLogicalDriveID(), 0, 0L, 512L, 0, 0L, "p");
		SMS sms = partitionSMS(pool, 0x51L);
		final boolean[] locked = { false };
		final List unlocked = new ArrayList();
		Agent agent = new Agent("127.0.0.1", standIn.getPort(), (byte) 4, false) {
			public void ndPassThrough(byte[] in, byte[] out, int id) throws AgentException {
				if (locked[0])
					throw new AgentException(1); // the activation
				super.ndPassThrough(in, out, id);
			}
			public void ndPassThrough(byte[] in, int inLen, byte[] out, int outLen, int id) throws AgentException {
				int cmd = Tool.getInt(in, 6, 2);
				if (cmd == 0x10) { // lock: one handle
					locked[0] = true;
					Tool.setValue(out, cmd, 6, 2);
					Tool.setValue(out, 1, 12, 4);
					Tool.setValue(out, 0x77, 16, 4);
				} else if (cmd == 0x11) { // unlock: handle count at 60, handles from 64
					unlocked.add(Integer.valueOf(Tool.getInt(in, 64, 4)));
					Tool.setValue(out, cmd, 6, 2);
				} else
					super.ndPassThrough(in, inLen, out, outLen, id);
			}
		};
		agent.login();
		agent.inband = true;
		Agent real = device.getAgent();
		device.setAgent(agent);
		try
		{
			device.createAndGetBASForAsyncTakeSI(sms, 9, device.getMaxBATPerBAS(), true);
			assertFalse("activation failed", true);
		}
		catch (AgentException expected)
		{
		}
		finally
		{
			device.setAgent(real);
			agent.close();
		}
		assertTrue(locked[0]);
		assertEquals(java.util.Collections.singletonList(Integer.valueOf(0x77)), unlocked);
	}

	/** The label of a split-mirror pair the controller does not know is refused, not read as "". */
	@Test
	public void unknownPairLabelRefused() throws Exception
	{
		try
		{
			device.getSMPLabel_raw(1L, 2L, 3L, "name");
			assertFalse("label of an unknown pair", true);
		}
		catch (EIException expected)
		{
		}
	}
}
