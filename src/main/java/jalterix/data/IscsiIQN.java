package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.LinkedHashMap;

import tool.Tool;

/**
 * An iSCSI host entry: a list of attributes, each 1 byte code, 1 byte 0, 2 bytes length, data.
 * Codes: 1 entry ID, 2 host IQN, 3 IP address, 4 net mask, 5 alias, 17 target name, 18 target
 * password, 19 user name, 20 user password. Its group comes from the device's alias/group
 * settings (entry ID in hex to group).
 */
public class IscsiIQN extends EIObject {

	private int attributeCount;

	private String group = "";

	public IscsiIQN(byte[] source, Device device, int attributeCount) {
		super(source, 410, null, device);
		this.attributeCount = attributeCount;
		// The group is looked up once here; call updateGroupSet again after the device's
		// alias/group settings change.
		updateGroupSet();
	}

	/** Creates the entry on the controller (id 0 makes a new one). */
	public IscsiIQN(int id, LinkedHashMap attributes, Device device) throws AgentException, EIException {
		super(new byte[0], 410, null, device);
		device.createOrEditISCSIHostAttribute(id, attributes);
	}

	/** Raw data of the attribute with the code, or null. */
	private byte[] attribute(int code) {
		int off = 0;
		// Stops after attributeCount entries or when a 4-byte header no longer fits; e.g. after a
		// 2-byte ID and a 20-byte IQN, the third header is at 4+2+4+20 = 30.
		for (int i = 0; i < attributeCount && off + 4 <= source.length; i++) {
			int len = Tool.getInt(source, off + 2, 2);
			if ((source[off] & 0xff) == code)
				return getByteValue(off + 4, len);
			off += 4 + len;
		}
		return null;
	}

	private String text(int code) {
		byte[] b = attribute(code);
		return b == null ? "" : new String(b).trim();
	}

	private String ip(int code) {
		byte[] b = attribute(code);
		// A missing attribute, one shorter than 4 bytes, or an all-zero address all give an empty
		// string.
		return b == null || b.length < 4 || Tool.getInt(b, 0, 4) == 0 ? "" : Tool.getIPString(b, 0);
	}

	public int getId() {
		byte[] b = attribute(1);
		// The whole attribute is read as one number, whatever its length; without an ID attribute
		// the result is 0.
		return b == null ? 0 : Tool.getInt(b, 0, b.length);
	}

	public String getHexIdString() {
		return Integer.toHexString(getId()).toUpperCase();
	}

	public String getHostIQN() {
		return text(2);
	}

	public String getIp() {
		return ip(3);
	}

	public String getNetMask() {
		return ip(4);
	}

	/** The alias; an edit (LunMapFrame) writes it as "alias/group", the group after the slash. */
	public String getAliasName() {
		String a = text(5);
		// Only the text before the first slash, so "web/grpA" gives "web".
		return a.indexOf('/') < 0 ? a : a.substring(0, a.indexOf('/'));
	}

	public String getTargetName() {
		return text(17);
	}

	public String getTargetPassword() {
		return text(18);
	}

	public String getUserName() {
		return text(19);
	}

	public String getUserPassword() {
		return text(20);
	}

	public String getGroup() {
		return group;
	}

	public void updateGroupSet() {
		// The settings are keyed by lower-case hex ID, e.g. ID 26 as "1a"; with no key, the group
		// is empty.
		group = device.getAliasGroupSet().getProperty(getHexIdString().toLowerCase(), "");
	}

	/** Writes the attributes (code to value) to this entry and reads it again. */
	public void setAttriData(LinkedHashMap attributes, Device device) throws AgentException, EIException {
		// Edits by the current ID; an entry without an ID attribute passes 0, which by the
		// constructor's rule makes a new entry.
		device.createOrEditISCSIHostAttribute(getId(), attributes);
		refreshData();
	}

	public void delMe() throws AgentException, EIException {
		device.deleteIscsiIQN(this);
	}
}
