package com.ibm.ftt.properties.impl;

import com.ibm.ftt.properties.DuplicatePropertyGroupException;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.IPropertyGroupContainer;
import com.ibm.ftt.properties.IPropertyGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the property groups of one container; subclasses load and save them.
 */
public abstract class AbstractPropertyGroupContainer implements IPropertyGroupContainer {

	protected IPropertyGroupManager manager;

	/**
	 * Names are unique here because every add goes through checkForDuplicates.
	 */
	protected List<IPropertyGroup> propertyGroups = new ArrayList<IPropertyGroup>();

	// Set by every change to the groups, cleared by load and save
	protected boolean isDirty;

	public AbstractPropertyGroupContainer(IPropertyGroupManager manager) {
		this.manager = manager;
	}

	/**
	 * Returns a copy, so callers cannot add groups past the duplicate check or the dirty flag.
	 */
	public List<IPropertyGroup> getPropertyGroups() {
		return new ArrayList<IPropertyGroup>(propertyGroups);
	}

	/**
	 * Returns the group of this name, or null.
	 */
	public IPropertyGroup getPropertyGroup(String name) {
		// First match by exact, case-sensitive name.
		for (IPropertyGroup group : propertyGroups) {
			if (group.getName().equals(name)) return group;
		}
		return null;
	}

	public IPropertyGroup createPropertyGroup(String name, String description) throws DuplicatePropertyGroupException {
		List<IPropertyGroup> groups = new ArrayList<IPropertyGroup>();
		// The single group goes through the batch check, so a taken name adds nothing.
		groups.add(new PropertyGroup(name, description, this));
		checkForDuplicates(groups);
		return groups.get(0);
	}

	public void deletePropertyGroup(IPropertyGroup propertyGroup) {
		// Only a group that was actually held marks the container dirty.
		if (propertyGroups.remove(propertyGroup)) isDirty = true;
	}

	/**
	 * Adds the groups, or none of them when one has the name of a group the container holds.
	 */
	protected void checkForDuplicates(List<IPropertyGroup> groups) throws DuplicatePropertyGroupException {
		// Every name is checked before anything is added, so a rejected batch leaves the list
		// unchanged.
		for (IPropertyGroup group : groups) {
			if (getPropertyGroup(group.getName()) != null) {
				throw new DuplicatePropertyGroupException("A property group named " + group.getName() + " already exists");
			}
		}
		propertyGroups.addAll(groups);
		isDirty = true;
	}

	/**
	 * Called by a group of this container after it was renamed.
	 */
	public abstract void rename(IPropertyGroup group, String oldName);
}
