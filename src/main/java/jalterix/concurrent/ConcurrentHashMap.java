package jalterix.concurrent;

import java.util.Map;

/**
 * Thread-safe map shared between the device model and the GUI refresh threads; hands on to
 * java.util.concurrent.ConcurrentHashMap.
 */
public class ConcurrentHashMap extends java.util.concurrent.ConcurrentHashMap {

	/**
	 * As in the superclass, null keys and null values are refused.
	 */
	public ConcurrentHashMap() {
		super();
	}

	public ConcurrentHashMap(Map m) {
		super(m);
	}
}
