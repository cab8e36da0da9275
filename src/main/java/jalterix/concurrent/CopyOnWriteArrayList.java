package jalterix.concurrent;

import java.util.Collection;

/**
 * List that can be iterated while another thread changes it; hands on to
 * java.util.concurrent.CopyOnWriteArrayList.
 */
public class CopyOnWriteArrayList extends java.util.concurrent.CopyOnWriteArrayList {

	/**
	 * Every change copies the backing array, and iterators walk the snapshot taken when they were
	 * made.
	 */
	public CopyOnWriteArrayList() {
		super();
	}

	public CopyOnWriteArrayList(Collection c) {
		super(c);
	}
}
