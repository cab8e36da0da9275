/*
 * Checks the byte layouts of requests built by CreateEICmd and SetPageData, and of notifications
 * built by CreateNotifyEmu, by building each one and reading its fields back with Tool at fixed
 * offsets. Each test builds its own encoder and shares no state with the others. The request tests
 * read the body from a copy shifted past HEADER_LEN.
 */
package jalterix.message;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tool.Tool;

/**
 * The request encodings that the controller and Device's readers depend on.
 */
public class CreateEICmdTest {

	/** Device.getScheduledTaskList walks the stored descriptor by its length byte and TISL/TISO. */
	@Test
	public void scheduledTaskCarriesTheDescriptorTheListReturns() {
		CreateEICmd cmd = new CreateEICmd();
		byte[] param = cmd.setMediaScanSchedule(2, 17, false, new int[] { 0x1234 });
		// The media scan parameter block is built first and passed in whole, so it must be
		// complete before the task wraps it.
		byte[] req = cmd.setScheduledTask(5, 0, true, 1700000000000L, 7, param);

		assertEquals(CreateEICmd.OP_SET_SCHEDULE, Tool.getInt(req, CreateEICmd.OFF_OPCODE, 2));
		assertEquals(req.length - CreateEICmd.HEADER_LEN, Tool.getInt(req, CreateEICmd.OFF_LENGTH, 4));
		assertEquals(5, Tool.getInt(req, CreateEICmd.HEADER_LEN, 4));
		// Skips the header and the 4-byte task index (5), leaving the descriptor.
		byte[] d = Tool.shiftByte(req, CreateEICmd.HEADER_LEN + 4);
		assertEquals(d.length, Tool.getInt(d, 2, 1));
		// The name is located through the descriptor's own offset (at 24) and length (at 22), not
		// at a fixed place.
		assertEquals("MediaScan", new String(Tool.getByte(d, Tool.getInt(d, 24, 2), Tool.getInt(d, 22, 2))));
		assertEquals(1, Tool.getInt(d, 8, 1) & 1);
		// The time is stored in seconds: 1700000000000 ms is read back as 1700000000 from four
		// bytes at 12.
		assertEquals(1700000000L, Tool.getLong(d, 12, 4));
		assertEquals(7, Tool.getInt(d, 16, 4));
		byte[] p = Tool.getByte(d, Tool.getInt(d, 28, 2), Tool.getInt(d, 26, 2));
		assertEquals(1, Tool.getInt(p, 4, 1)); // not concurrent
		assertEquals(2, Tool.getInt(p, 5, 1));
		assertEquals(17, Tool.getInt(p, 7, 1));
		assertEquals(0x1234, Tool.getInt(p, 8, 4));
	}

	/** Each field block says its index, mask and value length; the reply size follows the spec. */
	@Test
	public void setPageDataEncodesPageAndFieldBlocks() {
		SetPageData page = new SetPageData();
		page.setPageNumber(1, 8);
		page.addDataBlock(1, 0, "ctl");
		page.addDataBlock(9L, 0L, 4L, 0xABCDE);
		page.setSpecificParameter(new byte[] { 3, 0, 0, 0 });
		byte[] req = page.getDataBlock();

		assertEquals(CreateEICmd.OP_SET_CONFIG_PAGE, Tool.getInt(req, CreateEICmd.OFF_OPCODE, 2));
		assertEquals(1, Tool.getInt(req, CreateEICmd.OFF_PAGE, 1));
		assertEquals(8, Tool.getInt(req, CreateEICmd.OFF_SUBPAGE, 1));
		byte[] d = Tool.shiftByte(req, CreateEICmd.HEADER_LEN);
		assertEquals(4, Tool.getInt(d, 0, 2));
		assertEquals(2, Tool.getInt(d, 2, 2));
		assertEquals(3, Tool.getInt(d, 4, 1));
		// Field blocks begin at 8: index at +0, length at +8, value at +12.
		int at = 8;
		assertEquals(1, Tool.getInt(d, at, 4));
		assertEquals(3, Tool.getInt(d, at + 8, 4));
		assertEquals("ctl", new String(Tool.getByte(d, at + 12, 3)));
		// The string block is 12 + 3 = 15 bytes, so the integer block starts at 23 and ends at 39,
		// the body's length.
		at += 15;
		assertEquals(9, Tool.getInt(d, at, 4));
		assertEquals(4, Tool.getInt(d, at + 8, 4));
		assertEquals(0xABCDE, Tool.getInt(d, at + 12, 4));
		assertEquals(d.length, at + 16);

		page.clearPageData();
		// Clearing drops every field block, leaving only the 4 leading bytes.
		assertEquals(4, page.getDataBlock().length - CreateEICmd.HEADER_LEN);
	}

	/** NotifyHandleThread reads the update type at 44 and each type's fields at fixed offsets. */
	@Test
	public void emulatedNotificationsReadAsDataUpdates() {
		CreateNotifyEmu emu = new CreateNotifyEmu();
		emu.setUid(0x77);
		byte[] ld = emu.ldNotifyEmu(0x12345678L, 2, -1);
		assertEquals(114, Tool.getInt(ld, 4, 2));
		assertEquals(0x77, Tool.getInt(ld, 40, 4));
		assertEquals(2, Tool.getInt(ld, 44, 1));
		assertEquals(0x12345678, Tool.getInt(ld, 46, 4));
		assertEquals(2, Tool.getInt(ld, 50, 1));
		// The -1 argument is stored as 0xFFFF in two bytes.
		assertEquals(0xFFFF, Tool.getInt(ld, 56, 2));

		byte[] me = emu.mediaExtentNotifyEmu(3, 2, 0x0A0B0C0DL, 1);
		assertEquals(14, Tool.getInt(me, 44, 1));
		// This field is read big-endian, unlike the neighbouring ones.
		assertEquals(0x0A0B0C0D, Tool.getIntInBig(me, 48, 4));
		byte[] ds = emu.dataServiceNotifyEmu(162, 18, 0x1122334455667788L, 1);
		assertEquals(0x1122334455667788L, Tool.getLong(ds, 48, 8));
		assertEquals(1, Tool.getInt(ds, 56, 2));
	}
}
