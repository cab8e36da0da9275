package jalterix.message;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;

import java.util.ArrayList;

import tool.Tool;

/**
 * Collects the fields to set on one config page and builds the request (CreateEICmd.OP_SET_CONFIG_PAGE,
 * page and sub-page in the header). Data block: u16 length of the specific parameter block, u16
 * block count, the specific parameter block, then per field u32 field index, u32 mask, u32 value
 * length and the value (a number as 4 little-endian bytes unless a length is given, a string as
 * its bytes). The reply is 12 bytes plus the specific parameter block.
 */
public class SetPageData {

	private int page;
	private int subPage;
	private byte[] specific = new byte[0];
	/**
	 * Each entry is a complete field block, and the request sends them in the order they were
	 * added.
	 */
	private ArrayList blocks = new ArrayList();

	/**
	 * The page and sub-page numbers are kept.
	 */
	public void clearPageData() {
		blocks.clear();
		specific = new byte[0];
	}

	public void setPageNumber(int page, int subPage) {
		this.page = page;
		this.subPage = subPage;
	}

	/** Sets the bits of mask (0: the whole field) of field index to value. */
	public void addDataBlock(long index, long mask, long value) {
		addDataBlock(index, mask, 4, value);
	}

	/** A number field of length bytes. */
	public void addDataBlock(long index, long mask, long length, long value) {
		// The caller sets the width, for example 1 for a byte field. Length 0 sends a field with
		// no value bytes.
		byte[] v = new byte[(int) length];
		Tool.setValue(v, value, 0, v.length);
		add(index, mask, v);
	}

	/** A string field (the empty string clears it). */
	public void addDataBlock(long index, long mask, String value) {
		// The string is encoded in the platform default charset. Null and the empty string both
		// send a zero-length value.
		add(index, mask, value == null ? new byte[0] : value.getBytes());
	}

	/** The block that selects what the page applies to, e.g. the protocol index of page 2/4. */
	public void setSpecificParameter(byte[] spec) {
		specific = spec == null ? new byte[0] : spec;
	}

	public int getSpecificBlockLength() {
		return specific.length;
	}

	/** The request. */
	public byte[] getDataBlock() {
		// With a 2-byte specific block and one 4-byte number field, this is 4 + 2 + (12 + 4) = 22
		// bytes.
		int len = 4 + specific.length;
		for (int i = 0; i < blocks.size(); i++)
			len += ((byte[]) blocks.get(i)).length;
		byte[] data = new byte[len];
		Tool.setValue(data, specific.length, 0, 2);
		Tool.setValue(data, blocks.size(), 2, 2);
		Tool.setValue(data, specific, 4, specific.length);
		int at = 4 + specific.length;
		for (int i = 0; i < blocks.size(); i++) {
			byte[] b = (byte[]) blocks.get(i);
			Tool.setValue(data, b, at, b.length);
			at += b.length;
		}
		return CreateEICmd.build(CreateEICmd.OP_SET_CONFIG_PAGE, 0, page, subPage, 0, 0, -1,
				0xFF, 0xFF, 0xFF, 0, data);
	}

	/** Reads the page again into the object the device keeps for it, if it keeps one. */
	public void updatePageData(Device device) throws AgentException, EIException {
		EIObject o;
		try {
			// The field name joins the two numbers, so page 2 sub-page 4 looks up PAGE24. When
			// there is no such static field, nothing is refreshed.
			o = device.dataManager.getEIObject(EIObject.class.getField("PAGE" + page + subPage).getInt(null));
		} catch (NoSuchFieldException e) {
			return;
		} catch (IllegalAccessException e) {
			return;
		}
		if (o != null)
			device.refreshEIObjectData(o);
	}

	private void add(long index, long mask, byte[] value) {
		// Each field has a 12-byte head of index, mask and value length, followed by the value.
		byte[] b = new byte[12 + value.length];
		Tool.setValue(b, index, 0, 4);
		Tool.setValue(b, mask, 4, 4);
		Tool.setValue(b, value.length, 8, 4);
		Tool.setValue(b, value, 12, value.length);
		blocks.add(b);
	}
}
