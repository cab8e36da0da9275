package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.controller.ControllerStandIn;
import tool.Tool;

/**
 * The model read from the controller stand-in through Device, as the programs call it: the
 * records decoded by their layouts, and changes read back.
 */
public class DeviceTest {

	ControllerStandIn standIn;
	Device device;

	@Before
	public void connect() throws Exception {
		standIn = new ControllerStandIn(ControllerStandIn.loadSettings());
		standIn.start(0);
		device = new Device(null, "127.0.0.1", standIn.getPort(), standIn.controller.uid,
				standIn.controller.deviceID, (byte) 4, false);
		device.initAllData();
	}

	@After
	public void close() {
		device.getAgent().close();
		standIn.stop();
	}

	/** Identity, channels, disks and logical drives as the stand-in's settings seed them. */
	@Test
	public void readsTheController() throws Exception {
		assertEquals("03.75", device.getEISpecVersion());
		assertTrue(device.support383Q3FW);
		assertEquals(ControllerStandIn.loadSettings().getProperty("model"), device.getModelName());
		assertEquals(standIn.controller.uid, device.getSerialNum());
		assertFalse(device.getExistDriveTypes().isEmpty()); // the drives' model strings read whole

		ArrayList chls = device.dataManager.getEIObjects(10);
		int hosts = 0;
		for (Iterator i = chls.iterator(); i.hasNext();) {
			Channel c = (Channel) i.next();
			if (c.isHost())
				hosts++;
		}
		assertEquals(device.getPage00().getHostChannelCount(), hosts);

		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		assertEquals(Integer.decode(ControllerStandIn.loadSettings().getProperty("ld.1.RaidLevel")).intValue(),
				ld.getRaidLevel());
		assertEquals("StandIn-LD0", ld.getLogicalDriveName());
		assertEquals(1, ld.getWritePolicy());
		assertTrue(ld.isGood());
		ArrayList members = ld.getDiskList();
		assertEquals(ld.getIntValue("MemberDiskCount"), members.size());
		Disk d = (Disk) members.get(0);
		assertTrue(ld.containsDisk(d.getPhysicalChannelNumber(), d.getScsiID()));
		assertTrue(ld.getPartitionCount() >= 1);
		assertNotNull(device.getPeripheralDeviceStatus());
	}

	/** A drive with an inactive and two active paths shows its channel and the other active one. */
	@Test
	public void driveWithTwoActivePaths() throws Exception {
		close();
		java.util.Properties settings = ControllerStandIn.loadSettings();
		settings.setProperty("disk.1.AlternatePathListOffset", "50");
		settings.setProperty("disk.1.AlternatePathListLength", "60");
		settings.setProperty("disk.1.@at50", "hex:000000008000000000000000000000000000000000000000000000000000000000000000000000000000000001");
		standIn = new ControllerStandIn(settings);
		standIn.start(0);
		device = new Device(null, "127.0.0.1", standIn.getPort(), standIn.controller.uid,
				standIn.controller.deviceID, (byte) 4, false);
		device.initAllData();
		Disk d = (Disk) device.dataManager.getEIObjects(11).get(0);
		assertEquals("2(3)", d.getAltPhysicalChlString());
	}

	/** A change made through the model is what the next read of the record shows. */
	@Test
	public void changeReadBack() throws Exception {
		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		ld.setLogicalDriveName("Renamed");
		ld.setWritePolicy(2);
		assertEquals("Renamed", ld.getLogicalDriveName());
		assertEquals(2, ld.getWritePolicy());
		device.initAllLogicalDrives();
		LogicalDrive again = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		assertEquals("Renamed", again.getLogicalDriveName());
		assertFalse(again == ld);

		Channel drive = (Channel) device.dataManager.getEIObjects(10).get(2);
		device.setChannelScsiIdInMap(drive, new byte[] { 5, 6 });
		device.initAllChannels();
		drive = (Channel) device.dataManager.getEIObjects(10).get(2);
		assertEquals(5, drive.getDriveId(true));
		assertEquals(6, drive.getDriveId(false));
	}

	private void restart(java.util.Properties settings) throws Exception {
		close();
		standIn = new ControllerStandIn(settings);
		standIn.start(0);
		device = new Device(null, "127.0.0.1", standIn.getPort(), standIn.controller.uid,
				standIn.controller.deviceID, (byte) 4, false);
	}

	/** Host channel 1 takes more LUNs than channel 0; a host with no free hLun gets status -4. */
	@Test
	public void hLunsOfTheNewFilter() throws Exception {
		java.util.Properties settings = ControllerStandIn.loadSettings();
		settings.setProperty("lunmap.newFilter", "true");
		settings.setProperty("channel.2.MaxSupportLun", "64");
		restart(settings);
		device.initAllData();
		assertEquals(64, device.hLunList.length);
		assertEquals(-4, device.getAvailableHLunNum(1, 112, 40, 0, "210000E08B00ABCD"));
		assertEquals(-4, device.getAvailableHLunMinNum(0, 112, 3, 0, "210000E08B00ABCD"));
	}

	/** The support flags follow the version the controller reports after an upgrade. */
	@Test
	public void supportFlagsOfTheGivenVersion() throws Exception {
		java.util.Properties settings = ControllerStandIn.loadSettings();
		settings.setProperty("page.0.0.EISpecVersionMinor", "0x61");
		restart(settings);
		assertFalse(device.support383Q3FW);
		standIn.controller.page(0, 0).set("EISpecVersionMinor", 0x75);
		device.initControllerPagesData();
		device.chkEIVersion(device.getEISpecVersion());
		assertTrue(device.support383Q3FW);
	}

	/** The configuration report shows a dead drive that is expanding on-line as both. */
	@Test
	public void reportShowsDeadExpandingDrive() throws Exception {
		java.util.Properties settings = ControllerStandIn.loadSettings();
		settings.setProperty("ld.1.Status", "4");
		settings.setProperty("ld.1.State", "0xc");
		restart(settings);
		device.initAllData();
		ApiPackage api = new ApiPackage();
		api.device = device;
		CfgDatTree report = new CfgDatTree(api);
		report.mainFrame.lang.setProperty("LogicalDriveStatus_Dead", "Dead");
		report.mainFrame.lang.setProperty("LogicalDriveStatus_OnLineExpand", "Expanding");
		String s = report.new DummyLD(report.mainFrame, device,
				(LogicalDrive) device.dataManager.getEIObjects(12).get(0)).getStatusString();
		assertTrue(s, s.contains("Expanding,") && s.contains("Dead,"));
	}

	/** Pages read from a table of their own: serial page 2/1 read afresh, with both ports. */
	@Test
	public void pagesOfTheGivenTable() throws Exception {
		standIn.controller.page(2, 1).set("CurrentBaudRateIndex", 7);
		device.getControllerPagesData(new int[][] { { 2, 1, 0x18 } });
		jalterix.data.PAGE21 p21 = (jalterix.data.PAGE21) device.dataManager.getEIObject(3);
		assertEquals(7, p21.getCurrentBaudRateIndex(0));
		assertEquals(7, p21.getCurrentBaudRateIndex(1));
	}

	/** A volume made of the logical drive, read back with the logical drive command (3.49 form). */
	@Test
	public void volumeOfTheDrive() throws Exception {
		ArrayList disks = new ArrayList();
		for (Iterator i = device.dataManager.getEIObjects(11).iterator(); i.hasNext();) {
			Disk d = (Disk) i.next();
			if (d.getDriveStatus() == 0 && disks.size() < 2)
				disks.add(d);
		}
		LogicalDrive ld = device.createAndGetLogicalDrive347(3, 0, 0, 0, false, false, false, true, 0, 0, 0, disks, 0, 0, 0);
		ArrayList lds = new ArrayList();
		lds.add(ld);
		device.createAndGetLogicalVolume349(2, 0, 0, 0, false, false, false, true, 1, 0, 0, lds, 0, 0, 0);
		device.initAllLogicalVolumes();
		LogicalVolume lv = (LogicalVolume) device.dataManager.getEIObjects(13).get(0);
		assertTrue(lv.getId() < 0); // bit 31 marks a volume
		assertEquals(1, lv.getLdCount());
		assertTrue(lv.isLdIncluded(ld.getId()));
		assertTrue(lv.getLDMember(ld.getId()) == device.getLogicalDriveObject(ld.getId()));
		assertEquals(1, lv.getWritePolicy());
	}

	/** A plain map and a host filter on a Fibre host ID, listed back as their LUN entries. */
	/** A drive made with the map-LUN flag, as Quick Installation makes it, is mapped to a host LUN. */
	@Test
	public void driveMadeWithMapLunIsMapped() throws Exception {
		ArrayList disks = new ArrayList();
		for (Iterator i = device.dataManager.getEIObjects(11).iterator(); i.hasNext();) {
			Disk d = (Disk) i.next();
			if (d.getDriveStatus() == 0 && disks.size() < 2)
				disks.add(d);
		}
		LogicalDrive ld = device.createAndGetLogicalDrive347(3, 0, 0, 0, true, false, false, true, 0, 0, 0, disks, 0, 0, 0);
		device.initAllLogicalDrives();
		device.initAllHostLuns();
		assertTrue(ld.isMapped());
	}

	@Test
	public void lunMapsReadBack() throws Exception {
		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		Channel host = null;
		for (Iterator i = device.dataManager.getEIObjects(10).iterator(); i.hasNext();) {
			Channel c = (Channel) i.next();
			if (c.isHost() && c.getChannelType() == Channel.FIBER && c.getHostIdList(true).length > 0)
				host = c;
		}
		int chl = host.getLogicalChannelNumber(), id = host.getHostIdList(true)[0];
		device.setHostLun(chl, id, 5, 0, 0, ld.getId(), 0);
		device.addHostLunFilterNew(chl, id, 6, 6, 0, 0, ld.getId(), 0, "", "210000E08B00ABCD", "hostA");
		LunPackage plain = (LunPackage) device.getHostLun(chl, id, 5).get(0);
		assertEquals(0, plain.getPackageType());
		assertEquals(ld.getId(), plain.getLogicalVolumeId());
		Vector v = device.getHostLun(chl, id, 6);
		LunPackage filter = (LunPackage) v.get(0);
		assertEquals(2, filter.getPackageType());
		assertEquals(ld.getId(), filter.getLogicalVolumeId());
		assertEquals(0, filter.getPartitionNo());
		assertEquals("210000e08b00abcd", filter.getHostId());
		assertEquals("hostA", filter.getName());
		assertTrue(ld.isMapped());
	}

	/** Aborting a logical drive's media scan stops its member disks' scans and keeps the drive. */
	@Test
	public void logicalDriveMediaScanAbort() throws Exception {
		LogicalDrive ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(0);
		Disk d = (Disk) ld.getDiskList().get(0);
		device.setDiskMediaScan(d, 0, 1);
		device.setDiskMediaScanAbort(ld.getId());
		device.initAllLogicalDrives();
		assertNotNull(device.getLogicalDriveObject(ld.getId()));
		assertEquals(-1, device.getLogicalMediaScanCompletedStatus(d.getLogicalChannelNumber(), d.getScsiID(),
				d.getIntValue("SCSILUN"))[1]);
	}

	/** Runs body with an agent whose batch reads and EI requests are answered by the given one. */
	private void withAgent(Agent fake, Runnable body) throws Exception {
		Agent real = device.getAgent();
		device.setAgent(fake);
		try {
			body.run();
		} finally {
			device.setAgent(real);
			fake.close();
		}
	}

	/** Status 355 after the first of two disks: the read starts over and stores the two disks once. */
	@Test
	public void batchReadStartsOverAfterStatus355() throws Exception {
		final int[] calls = { 0 };
		withAgent(new Agent("127.0.0.1", standIn.getPort(), (byte) 4, false) {
			public void BatchEIObj(int type, int sub, byte[] data, byte[] out, int id) throws AgentException {
				if (calls[0]++ == 1)
					throw new AgentException(355);
				int n = calls[0] == 1 ? 1 : 2;
				Tool.setValue(out, 2, 2, 2); // total
				Tool.setValue(out, n, 6, 2); // returned
				for (int off = 24; off < 24 + n * (16 + 128); off += 16 + 128) {
					out[off] = 5; // disk
					Tool.setValue(out, 128, off + 2, 2);
				}
			}
		}, new Runnable() {
			public void run() {
				try {
					device.updateDataManager_Batch(11);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals(2, device.dataManager.getEIObjects(11).size());
	}

	/** A plane ID longer than 128 bytes (blocks of up to 256 are read) comes back whole. */
	@Test
	public void longPlaneIdReadWhole() throws Exception {
		final byte[] id = new byte[200];
		java.util.Arrays.fill(id, (byte) 'P');
		final byte[][] read = new byte[1][];
		withAgent(new Agent("127.0.0.1", standIn.getPort(), (byte) 4, false) {
			public void ndPassThrough(byte[] in, byte[] out, int dev, int selector) {
				java.util.Arrays.fill(out, (byte) 0);
				if (read[0] == null) { // the length
					Tool.setValue(out, id.length, 28, 4);
					read[0] = new byte[0];
				} else { // the block, as far as the buffer holds it
					Tool.setValue(out, id.length, 32, 4);
					System.arraycopy(id, 0, out, 40, Math.min(id.length, out.length - 40));
				}
			}
		}, new Runnable() {
			public void run() {
				try {
					read[0] = device.getDevicePlaneID(1);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertTrue(java.util.Arrays.equals(id, read[0]));
	}

	/** Busy on a forced cancel: the next request names the 64-bit uids the busy reply gave. */
	@Test
	public void forcedCancelKeepsTheWholeUids() throws Exception {
		final ArrayList requests = new ArrayList();
		withAgent(new Agent("127.0.0.1", standIn.getPort(), (byte) 4, false) {
			public void ndPassThrough(byte[] in, byte[] out, int id, int selector) {
				requests.add(in);
				java.util.Arrays.fill(out, (byte) 0);
				if (requests.size() == 1) {
					Tool.setValue(out, 1, 16 + 4, 2); // busy
					Tool.setValue(out, 0x100000001L, 16 + 12, 8);
					Tool.setValue(out, 0x100000002L, 16 + 20, 8);
					Tool.setValue(out, 0x100000003L, 16 + 28, 8);
				}
			}
		}, new Runnable() {
			public void run() {
				try {
					device.deleteMultipleObjects(1L, 2L, 0x12, new ArrayList(), new ArrayList(), true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		byte[] next = (byte[]) requests.get(1);
		assertEquals(0x100000001L, Tool.getLong(next, next.length - 24, 8));
		assertEquals(0x100000002L, Tool.getLong(next, next.length - 16, 8));
		assertEquals(0x100000003L, Tool.getLong(next, next.length - 8, 8));
	}
}
