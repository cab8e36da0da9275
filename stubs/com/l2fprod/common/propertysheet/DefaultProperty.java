/*
 * Stand-in for the property sheet of the l2fprod-common library (its propertysheet module is on
 * no package registry; the served tasks and shared modules lack it). Written from the project's calls.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.l2fprod.common.beans.BaseBeanInfo;

/**
 * A property holding its own value. Made from a PropertyDescriptor, it reads and writes that bean
 * property; a descriptor from BaseBeanInfo also gives its category.
 */
public class DefaultProperty implements Property {
	private String name;
	private String displayName;
	private String description;
	private String category;
	private Object value;
	private boolean editable = true;
	private Method reader;
	private Method writer;
	private final List subProperties = new ArrayList();

	public DefaultProperty() {
	}

	DefaultProperty(PropertyDescriptor d) {
		name = d.getName();
		displayName = d.getDisplayName();
		description = d.getShortDescription();
		if (d instanceof BaseBeanInfo.CategorizedDescriptor) {
			category = ((BaseBeanInfo.CategorizedDescriptor) d).getCategory();
		}
		reader = d.getReadMethod();
		writer = d.getWriteMethod();
		editable = writer != null && (d.getPropertyType() == String.class);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getShortDescription() {
		return description != null ? description : displayName;
	}

	public String getCategory() {
		return category;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Only stores the value; l2fprod's DefaultProperty also reports the change to its property
	 * change listeners, which this stub does not keep.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isEditable() {
		return editable;
	}

	public void readFromObject(Object bean) {
		if (reader == null) {
			return;
		}
		try {
			reader.setAccessible(true);
			value = reader.invoke(bean, new Object[0]);
		} catch (Exception e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}

	public void writeToObject(Object bean) {
		if (writer == null) {
			return;
		}
		try {
			writer.setAccessible(true);
			writer.invoke(bean, new Object[] { value });
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void addSubProperty(Property p) {
		subProperties.add(p);
	}

	public Property[] getSubProperties() {
		return (Property[]) subProperties.toArray(new Property[subProperties.size()]);
	}
}
