/*
 * Holds one Property per name of its category, each starting with a null value. setValue finds the
 * property by exact, case-sensitive name and writes its value field in place. getProperties
 * returns a new list of the same Property objects, so later setValue calls show through in it.
 */
package com.ibm.ftt.properties.impl;

import com.ibm.ftt.properties.ICategory;
import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.UnregisteredPropertyException;

import java.util.ArrayList;
import java.util.List;

public class CategoryInstance implements ICategoryInstance {

	private ICategory category;

	// One property for each name the category registers, in the category's order
	private List<Property> properties = new ArrayList<Property>();

	public CategoryInstance(ICategory category, List<String> propertyNames) {
		this.category = category;
		for (String name : propertyNames) {
			properties.add(new Property(name, null, this));
		}
	}

	public ICategory getCategory() {
		return category;
	}

	public List<IProperty> getProperties() {
		return new ArrayList<IProperty>(properties);
	}

	public void setValue(String name, String value) throws UnregisteredPropertyException {
		for (Property property : properties) {
			if (property.getName().equals(name)) {
				property.value = value;
				return;
			}
		}
		// Reached only when no name matched; nothing has been changed at that point.
		throw new UnregisteredPropertyException(category.getName() + " has no property " + name);
	}
}
