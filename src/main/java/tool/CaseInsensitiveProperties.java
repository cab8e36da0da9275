/*
 * Lowercases String keys on put and get, so "AB12" and "ab12" address one entry. getProperty reads
 * through get, so a non-String value counts as absent and the default applies.
 */
package tool;

import java.util.Properties;

/** Properties whose keys are matched without regard to case (board IDs are hex strings). */
public class CaseInsensitiveProperties extends Properties {
	private static final long serialVersionUID = 1L;

	public synchronized Object put(Object key, Object value) {
		return super.put(key instanceof String ? ((String) key).toLowerCase() : key, value);
	}

	public synchronized Object get(Object key) {
		return super.get(key instanceof String ? ((String) key).toLowerCase() : key);
	}

	public String getProperty(String key) {
		Object v = get(key);
		return v instanceof String ? (String) v : null;
	}

	public String getProperty(String key, String defaultValue) {
		String v = getProperty(key);
		return v == null ? defaultValue : v;
	}
}
