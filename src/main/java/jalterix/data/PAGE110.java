/*
 * Reads the controller's feature page: each test method checks one bit of the FeatureFlags field,
 * bits 0 through 10 in order, and returns true when that bit is set.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller configuration page 1/10, the feature flags (layout page110.def).
 */
public class PAGE110 extends EIObject {

	/**
	 * dataIndex and defFile are set before initKeys is called, so that call works with this page's
	 * values.
	 */
	public PAGE110() {
		dataIndex = PAGE110;
		defFile = "page110.def";
		initKeys();
	}

	public PAGE110(byte[] source, Device device) {
		super(source, PAGE110, "page110.def", device);
	}

	/**
	 * A FeatureFlags value of 0x0009 sets bits 0 and 3, so this test and isSupportLDMigration
	 * return true and the other tests return false.
	 */
	public boolean isSupportCrossCtlrLdMapLun() {
		return (getIntValue("FeatureFlags") & (1 << 0)) != 0;
	}

	public boolean isSupportSlotBasesResourceAssignment() {
		return (getIntValue("FeatureFlags") & (1 << 1)) != 0;
	}

	public boolean isSupportExtendLun() {
		return (getIntValue("FeatureFlags") & (1 << 2)) != 0;
	}

	public boolean isSupportLDMigration() {
		return (getIntValue("FeatureFlags") & (1 << 3)) != 0;
	}

	public boolean isSupportRAID6() {
		return (getIntValue("FeatureFlags") & (1 << 4)) != 0;
	}

	public boolean isSupportRaid1LV() {
		return (getIntValue("FeatureFlags") & (1 << 5)) != 0;
	}

	public boolean isSupportRollingFirmawreUpgrade() {
		return (getIntValue("FeatureFlags") & (1 << 6)) != 0;
	}

	public boolean isSupportAdaptiveWritePolicy() {
		return (getIntValue("FeatureFlags") & (1 << 7)) != 0;
	}

	public boolean isSupportTelnetInactiveTimeout() {
		return (getIntValue("FeatureFlags") & (1 << 8)) != 0;
	}

	public boolean isNotworkProtocolEnable() {
		return (getIntValue("FeatureFlags") & (1 << 9)) != 0;
	}

	/**
	 * Bit 10 is the highest bit tested, so bits above it in FeatureFlags have no effect in this
	 * class.
	 */
	public boolean disallowMixedDriveTypeLD() {
		return (getIntValue("FeatureFlags") & (1 << 10)) != 0;
	}
}
