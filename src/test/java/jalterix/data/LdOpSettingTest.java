package jalterix.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The operation rules (ldOPSetting*.def) applied to a logical drive's status, state and level.
 */
public class LdOpSettingTest {

	private static LogicalDrive ld(int raidLevel, int status, int state) {
		byte[] r = new byte[248];
		r[5] = (byte) raidLevel;
		r[6] = (byte) status;
		r[8] = (byte) state;
		return new LogicalDrive347(r, null);
	}

	@Test
	public void rulesFollowStatusStateAndLevel() {
		LdOpSetting rules = new LdOpSetting("ldOPSettingFW347.def", false);
		assertFalse(rules.notPermit("rebuild", ld(6, 3, 0))); // degraded RAID 5
		assertTrue(rules.notPermit("rebuild", ld(6, 2, 0))); // initializing
		assertTrue(rules.notPermit("rebuild", ld(2, 3, 0))); // RAID 0: below level 3
		assertTrue(rules.notPermit("expand", ld(6, 0, 0x10))); // adding drives (state mask 48)
		assertTrue(rules.notPermit("migrate", ld(2, 0, 0)));
		assertFalse(rules.notPermit("no such operation", ld(6, 5, 0)));
		// with migration supported, migrate needs level 3 whatever the rule says
		assertFalse(new LdOpSetting("ldOPSettingFW347.def", true).notPermit("migrate", ld(3, 0, 0)));
	}
}
