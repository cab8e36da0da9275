package jalterix.data;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The device's store of what was read from the controller, by type code: single records (the
 * configuration pages, the peripheral status), lists (10 channels, 11 disks, 12 logical drives,
 * 13 logical volumes, 20-23 and 31/32/44 data-service objects, ...) and maps (24, 29).
 * Lists are live: getEIObjects hands out the stored list itself, an empty one stored on first
 * use. The keys 33-40 are derived: each is the part of a stored list whose objects answer true
 * to a test, refilled on every read.
 */
public class DataManager {

	public static final int HOST_LUN_MAP = 25;
	public static final int LUN_FILTER = 26;
	public static final int JBOD = 27;
	public static final int WWN = 45;

	/** Derived lists: key, the list they are taken from, and the test the objects must pass. */
	private static final Object[][] DERIVED = {
			{ new Integer(33), new Integer(20), "isPool" }, // pools
			{ new Integer(34), new Integer(22), "isBASForVirtualVolume" },
			{ new Integer(35), new Integer(23), "isVirtualVolume" },
			{ new Integer(36), new Integer(23), "isVirtualSnapshot" },
			{ new Integer(37), new Integer(23), "isBATForAsync" },
			{ new Integer(38), new Integer(32), "isVirtualSMP" },
			{ new Integer(39), new Integer(22), "isBASForVirtualSnapshot" },
			{ new Integer(40), new Integer(22), "isBASForVolPairAsync" } };

	private HashMap data = new HashMap();

	/** Stores a record, a list or a map under the type code, replacing what was there. */
	public synchronized void addData(int type, Object o) {
		data.put(new Integer(type), o);
	}

	/** The single record kept under the type code, or null. */
	public synchronized EIObject getEIObject(int type) {
		Object o = data.get(new Integer(type));
		if (o instanceof ArrayList) {
			ArrayList l = (ArrayList) o;
			// When a list is stored under the key, its first element stands for the single record.
			return l.isEmpty() ? null : (EIObject) l.get(0);
		}
		return (EIObject) o;
	}

	/** The live list kept under the type code (stored empty when there is none yet). */
	public synchronized ArrayList getEIObjects(int type) {
		Integer key = new Integer(type);
		Object o = data.get(key);
		// A single record found under the key is wrapped into a one-element list and stored back,
		// so getEIObject still returns it.
		if (!(o instanceof ArrayList)) {
			ArrayList l = new ArrayList();
			if (o != null)
				l.add(o);
			data.put(key, l);
			o = l;
		}
		ArrayList list = (ArrayList) o;
		for (int i = 0; i < DERIVED.length; i++) {
			if (((Integer) DERIVED[i][0]).intValue() == type) {
				// A derived list is cleared and refilled on every call. The list object stays the
				// same, so references handed out earlier see the new contents.
				list.clear();
				// Iterates a copy of the source list. The nested call re-enters this monitor on
				// the same thread, and source keys are never derived keys, so it goes only one
				// level deep.
				Iterator it = new ArrayList(getEIObjects(((Integer) DERIVED[i][1]).intValue())).iterator();
				while (it.hasNext()) {
					Object obj = it.next();
					if (test(obj, (String) DERIVED[i][2]))
						list.add(obj);
				}
			}
		}
		return list;
	}

	/** The map kept under the type code (stored empty when there is none yet). */
	public synchronized HashMap getEIObjectsInMap(int type) {
		Integer key = new Integer(type);
		Object o = data.get(key);
		// A value under the key that is not a map is replaced by an empty map and lost.
		if (!(o instanceof HashMap)) {
			o = new HashMap();
			data.put(key, o);
		}
		return (HashMap) o;
	}

	private static boolean test(Object obj, String method) {
		try {
			Method m = obj.getClass().getMethod(method, new Class[0]);
			return ((Boolean) m.invoke(obj, new Object[0])).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}
}
