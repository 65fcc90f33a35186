/*
 * Registered category: a name plus its property names, passed by reference to each instance that
 * makeInstance creates, with one unset property per name.
 */
package com.ibm.ftt.properties.impl;

import com.ibm.ftt.properties.ICategory;
import com.ibm.ftt.properties.ICategoryInstance;

import java.util.List;

public class Category implements ICategory {

	private String name;

	private List<String> propertyNames;

	public Category(String name, List<String> propertyNames) {
		this.name = name;
		this.propertyNames = propertyNames;
	}

	public String getName() {
		return name;
	}

	public ICategoryInstance makeInstance() {
		return new CategoryInstance(this, propertyNames);
	}
}
