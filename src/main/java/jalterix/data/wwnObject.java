package jalterix.data;

import jalterix.Device;

/**
 * A host WWN the controller keeps, with the group it belongs to in the
 * device's alias/group settings (host ID to group).
 */
public class wwnObject {

	private Device device;
	private String hostId;
	private String group = "";

	public wwnObject(byte[] source, String hostId, StringBuffer name, int entryIndex, Device device) {
		this.device = device;
		this.hostId = hostId;
		updateGroupSet();
	}

	public void updateGroupSet() {
		// The lookup key is the lower-cased host ID. An ID with no entry gets an empty group.
		group = device.getAliasGroupSet().getProperty(hostId.toLowerCase(), "");
	}
}
