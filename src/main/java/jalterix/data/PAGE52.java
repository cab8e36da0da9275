/*
 * Reads the redundancy parameters page. Most getters return one field, while getModeConfigurable
 * and the two RedundantFlags tests check bits inside a field.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller configuration page 5/2, the redundancy parameters (layout page52.def).
 */
public class PAGE52 extends EIObject {

	public PAGE52() {
		dataIndex = PAGE52;
		defFile = "page52.def";
		initKeys();
	}

	public PAGE52(byte[] source, Device device) {
		super(source, PAGE52, "page52.def", device);
	}

	public int getCurrentRedundantConCfg() {
		return getIntValue("CurrentRedundantConCfg");
	}

	public int getCurrentRedundantConMode() {
		return getIntValue("CurrentRedundantConMode");
	}

	public int getCurrentRedundantConRccChannelType() {
		return getIntValue("CurrentRedundantConRccChannelType");
	}

	/**
	 * Returns true when any bit of mask is set in ModeConfigurable: with the field at 0x5, mask
	 * 0x4 gives true and mask 0x2 gives false.
	 */
	public boolean getModeConfigurable(int mask) {
		return (getIntValue("ModeConfigurable") & mask) != 0;
	}

	public int getNumOfRcc() {
		return getIntValue("NumOfRcc");
	}

	public int getRccBitmap() {
		return getIntValue("RccBitmap");
	}

	public byte[] getSupportRCC() {
		return getByteValue("SupportRCC");
	}

	public boolean isAssignByCtlrRole() {
		return (getIntValue("RedundantFlags") & (1 << 0)) != 0;
	}

	/**
	 * Tests bit 1 of RedundantFlags, while isAssignByCtlrRole reads bit 0.
	 */
	public boolean isAutoAssignLd() {
		return (getIntValue("RedundantFlags") & (1 << 1)) != 0;
	}
}
