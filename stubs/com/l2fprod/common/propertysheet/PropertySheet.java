/*
 * Stand-in for the property sheet of the l2fprod-common library (its propertysheet module is on
 * no package registry; the served tasks and shared modules lack it). Written from the project's calls.
 */
package com.l2fprod.common.propertysheet;

/** Display modes of a property sheet. */
public interface PropertySheet {
	/** All properties in one list, sub-properties indented under their parent. */
	int VIEW_AS_FLAT_LIST = 0;
	/** Properties grouped under their category. */
	int VIEW_AS_CATEGORIES = 1;

	void setProperties(Property[] properties);
}
