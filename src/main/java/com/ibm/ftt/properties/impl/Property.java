/*
 * Named value tied to its category instance; value is package-visible so CategoryInstance.setValue
 * can change it in place, while the name and the instance stay fixed.
 */
package com.ibm.ftt.properties.impl;

import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IProperty;

/**
 * A property of a category instance, or a resource's override of one.
 */
public class Property implements IProperty {

	private String name;

	String value;

	private ICategoryInstance categoryInstance;

	public Property(String name, String value, ICategoryInstance categoryInstance) {
		this.name = name;
		this.value = value;
		this.categoryInstance = categoryInstance;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public ICategoryInstance getCategoryInstance() {
		return categoryInstance;
	}
}
