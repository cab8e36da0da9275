package jalterix.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jalterix.EIException;

import java.util.ArrayList;

import org.junit.Test;

import tool.Tool;

/**
 * Records decoded through their .def layouts.
 */
public class EIObjectTest {

	/** A logical drive record: fields where ld347.def puts them, state rules on top. */
	@Test
	public void logicalDriveDecodedByItsLayout() {
		byte[] r = new byte[248];
		Tool.setValue(r, 0x3E01, 0, 4);
		r[5] = 5; // RAID 5
		Tool.setValue(r, 0x6, 12, 2); // write-through (2), secondary controller (bit 2)
		Tool.setValue(r, 1138688L, 24, 8);
		Tool.setValue(r, "LD-A".getBytes(), 56, 4);
		LogicalDrive ld = new LogicalDrive347(r, null);
		assertEquals(0x3E01, ld.getId());
		assertEquals("3E01", ld.getIdString());
		assertEquals(5, ld.getRaidLevel());
		assertEquals(1138688L, ld.getSize());
		assertEquals("LD-A", ld.getLogicalDriveName());
		assertEquals(2, ld.getWritePolicy());
		assertEquals(1, ld.getAssignController());
		assertTrue(ld.isGood());

		r[6] = 3; // degraded, rebuild running
		r[8] = 1;
		assertTrue(ld.isRebuild());
		assertFalse(ld.isGood());
		r[6] = 2; // initializing off-line
		r[8] = 0;
		assertTrue(ld.isInitOffline());
		assertFalse(ld.isInitOnline());
		r[6] = 0;
		r[8] = 0x0C; // expanding on-line
		assertTrue(ld.isExpand());
		assertFalse(ld.isExpandOffline());
		r[6] = 5;
		assertTrue(ld.isShutdown());
		assertFalse(ld.canMap());
	}

	/** Names match ignoring case; a field the layout lacks or a short record reads as 0. */
	@Test
	public void layoutLookupRules() {
		byte[] p = new byte[0x60];
		p[2] = 4;
		p[0] = 3;
		p[1] = 0x75;
		PAGE00 page = new PAGE00();
		page.source = p;
		assertEquals(4, page.getIntValue("TotalChannelCount"));
		assertEquals("03.75", page.getEISpecVersion());
		assertEquals(0, page.getIntValue("NoSuchField"));
		page.source = new byte[2];
		assertEquals(0, page.getIntValue("totalchannelcount"));
		assertEquals("", page.getStringValue("BoardID"));
	}

	/** setValueOnSource writes where getIntValue reads, number or bytes. */
	@Test
	public void valueWrittenBackToSource() {
		LogicalDrive ld = new LogicalDrive347(new byte[248], null);
		ld.setValueOnSource("LogicalDriveID", 0x1234);
		ld.setValueOnSource("LogicalDriveName", "NEW".getBytes());
		assertEquals(0x1234, ld.getId());
		assertEquals("NEW", ld.getLogicalDriveName());
		assertEquals(0x34, ld.source[0]);
	}

	/** The channel's address block: dynamic and static entries, their address slots. */
	@Test
	public void channelAddressEntries() throws Exception {
		byte[] r = new byte[284];
		int ao = 84;
		Tool.setValue(r, 2 * Channel.IP_ENTRY_LEN, 48, 2);
		Tool.setValue(r, ao, 50, 2);
		// dynamic entry: DHCP (1) for IPv4
		r[ao] = 0;
		r[ao + 1] = 1;
		Tool.setValue(r, Tool.getIpByte("10.0.0.9"), ao + 4, 4);
		// static entry, trunk group 3
		int st = ao + Channel.IP_ENTRY_LEN;
		r[st] = 1;
		Tool.setValue(r, 3, st + 2, 2);
		Tool.setValue(r, Tool.getIpByte("192.168.1.10"), st + 4, 4);
		Tool.setValue(r, Tool.getIpByte("255.255.255.0"), st + 8, 4);
		Tool.setValue(r, Tool.getIpByte("192.168.1.1"), st + 12, 4);
		Channel c = new Channel(r, null);
		ArrayList mech = new ArrayList();
		byte[][] e = c.getV6IPEntry(mech);
		assertEquals(2, mech.size());
		assertArrayEquals(new int[] { 1, 0 }, c.getV6ChannelType());
		assertEquals("10.0.0.9", c.getIPStringArray(e[0])[0]);
		assertEquals("192.168.1.10", c.getIPString(e[1]));
		assertEquals("255.255.255.0", c.getIPMaskStringArray(e[1])[0]);
		assertEquals("192.168.1.1", c.getIPGateStringArray(e[1])[0]);
		assertEquals("", c.getIPStringArray(e[1])[2]);
		assertEquals("3", c.getTrunkGroupId(e[1]));
		assertEquals("0", c.getTrunkGroupId(e[0]));
		try {
			c.getIPStringArray(new byte[10]);
			fail("a short entry is not an address entry");
		} catch (EIException ex) {
		}
	}
}
