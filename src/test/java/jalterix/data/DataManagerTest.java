package jalterix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The device's store: live lists, single records, and the lists derived from stored ones.
 */
public class DataManagerTest {

	/** Stands for a data-service pool: only isPool() matters to DataManager. */
	public static class Pool {
		boolean pool;

		Pool(boolean pool) {
			this.pool = pool;
		}

		public boolean isPool() {
			return pool;
		}
	}

	/** A list handed out is the stored one: changes made through it stay. */
	@Test
	public void listsAreLive() {
		DataManager dm = new DataManager();
		ArrayList a = dm.getEIObjects(11);
		assertTrue(a.isEmpty());
		a.add("disk");
		assertSame(a, dm.getEIObjects(11));
		assertEquals(1, dm.getEIObjects(11).size());
		ArrayList b = new ArrayList();
		dm.addData(11, b);
		assertSame(b, dm.getEIObjects(11));
	}

	/** Key 33 holds the pools of key 20, taken again on every read. */
	@Test
	public void derivedListFollowsItsSource() {
		DataManager dm = new DataManager();
		Pool p = new Pool(true);
		ArrayList sas = dm.getEIObjects(20);
		sas.add(p);
		sas.add(new Pool(false));
		sas.add("not a pool object");
		ArrayList pools = dm.getEIObjects(33);
		assertEquals(1, pools.size());
		assertSame(p, pools.get(0));
		sas.remove(p);
		assertSame(pools, dm.getEIObjects(33));
		assertTrue(pools.isEmpty());
	}

	/** A page is kept as one record; asked as a list it is the list's only entry. */
	@Test
	public void singleRecords() {
		DataManager dm = new DataManager();
		PAGE00 page = new PAGE00();
		dm.addData(EIObject.PAGE00, page);
		assertSame(page, dm.getEIObject(1));
		assertSame(page, dm.getEIObjects(1).get(0));
		assertSame(page, dm.getEIObject(1));
		assertTrue(dm.getEIObjectsInMap(24).isEmpty());
		dm.getEIObjectsInMap(24).put("k", "v");
		assertEquals("v", dm.getEIObjectsInMap(24).get("k"));
	}
}
