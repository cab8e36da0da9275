/*
 * Stand-in for the property sheet of the l2fprod-common library (its propertysheet module is on
 * no package registry; the served tasks and shared modules lack it). Written from the project's calls.
 */
package com.l2fprod.common.propertysheet;

/** One named value shown as a row of a PropertySheetPanel, optionally bound to a bean property. */
public interface Property {
	String getName();

	String getDisplayName();

	String getShortDescription();

	String getCategory();

	Object getValue();

	void setValue(Object value);

	boolean isEditable();

	/** Sets the value from the bound property of the bean. */
	void readFromObject(Object bean);

	/** Writes the value to the bound property of the bean. */
	void writeToObject(Object bean);

	Property[] getSubProperties();
}
