/*
 * Stand-in for the beans module of the l2fprod-common library (com.l2fprod.common.beans.BaseBeanInfo
 * is on no package registry; the served shared module lacks it). Written from the project's calls.
 */
package com.l2fprod.common.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

/** A BeanInfo whose subclass lists the bean's properties, in order, with addProperty. */
public class BaseBeanInfo extends SimpleBeanInfo {
	private final Class type;
	private final List properties = new ArrayList();

	public BaseBeanInfo(Class type) {
		this.type = type;
	}

	/** Adds the bean property of that name (read by getX or isX, written by setX). */
	public CategorizedDescriptor addProperty(String propertyName) {
		try {
			CategorizedDescriptor d = new CategorizedDescriptor(propertyName, type);
			properties.add(d);
			return d;
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return (PropertyDescriptor[]) properties.toArray(new PropertyDescriptor[properties.size()]);
	}

	/** A property descriptor with the category the sheet groups it under. */
	public static class CategorizedDescriptor extends PropertyDescriptor {
		private String category;

		public CategorizedDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
			super(propertyName, beanClass);
		}

		public CategorizedDescriptor setCategory(String category) {
			this.category = category;
			return this;
		}

		public String getCategory() {
			return category;
		}
	}
}
