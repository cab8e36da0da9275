package jalterix.data;

import java.util.Properties;

public class LdOpSetting extends Properties {

	public LdOpSetting() {
	}

	public LdOpSetting(String file, boolean isSupportLDMigration) {
	}
}
