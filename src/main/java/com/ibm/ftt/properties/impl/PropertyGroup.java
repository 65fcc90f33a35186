/*
 * Group belonging to one container, keeping its category instances in a list that
 * getCategoryInstances hands out directly. addCategoryInstance refuses a second instance of a
 * category, and setName reports the old name to the container.
 */
package com.ibm.ftt.properties.impl;

import com.ibm.ftt.properties.DuplicateInstanceException;
import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IPropertyGroup;

import java.util.ArrayList;
import java.util.List;

public class PropertyGroup implements IPropertyGroup {

	private String name;

	private String description;

	private AbstractPropertyGroupContainer container;

	private List<ICategoryInstance> instances = new ArrayList<ICategoryInstance>();

	public PropertyGroup(String name, String description, AbstractPropertyGroupContainer container) {
		this.name = name;
		this.description = description;
		this.container = container;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		// Dirty is set before rename runs, and rename gets the old name because the field already
		// holds the new one.
		container.isDirty = true;
		container.rename(this, oldName);
	}

	public String getDescription() {
		return description;
	}

	public List<ICategoryInstance> getCategoryInstances() {
		return instances;
	}

	public void addCategoryInstance(ICategoryInstance instance) throws DuplicateInstanceException {
		String category = instance.getCategory().getName();
		for (ICategoryInstance existing : instances) {
			// Compares category names, not instances, so two separate makeInstance results of one
			// category count as duplicates.
			if (existing.getCategory().getName().equals(category)) {
				throw new DuplicateInstanceException(name + " already holds an instance of " + category);
			}
		}
		instances.add(instance);
	}
}
