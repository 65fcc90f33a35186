package com.ibm.ftt.properties.impl;

import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A resource's entry in the resource map: its property group and its overrides.
 */
public class PropertyGroupResource {

	private IResourceWrapper resource;

	private IPropertyGroup group;

	private List<IProperty> overrides = new ArrayList<IProperty>();

	// What was loaded and not yet found among the groups: the group's name, and each override as
	// {group, category, property, value}
	String groupName;

	List<String[]> storedOverrides = new ArrayList<String[]>();

	public PropertyGroupResource(IResourceWrapper resource) {
		this.resource = resource;
	}

	public IResourceWrapper getResource() {
		return resource;
	}

	public void setResource(IResourceWrapper resource) {
		this.resource = resource;
	}

	public IPropertyGroup getPropertyGroup() {
		return group;
	}

	public void setPropertyGroup(IPropertyGroup group) {
		this.group = group;
		// Setting a group, or null, drops the stored name, so save no longer writes it.
		groupName = null;
	}

	public List<IProperty> getOverrides() {
		return overrides;
	}

	/**
	 * Binds what was loaded by name to the container's groups and their category instances.
	 */
	void resolve(AbstractPropertyGroupContainer container) {
		// A name whose group is not there yet is kept for a later call.
		IPropertyGroup named = (groupName == null) ? null : container.getPropertyGroup(groupName);
		if (named != null) setPropertyGroup(named);
		for (Iterator<String[]> iterator = storedOverrides.iterator(); iterator.hasNext();) {
			String[] stored = iterator.next();
			IPropertyGroup owner = container.getPropertyGroup(stored[0]);
			// When the owning group is not present, the stored override is kept for a later
			// resolve or save.
			if (owner == null) continue;
			for (ICategoryInstance instance : owner.getCategoryInstances()) {
				// Takes the first instance of the named category; a group holds at most one per
				// category.
				if (instance.getCategory().getName().equals(stored[1])) {
					overrides.add(new Property(stored[2], stored[3], instance));
					// Removed once bound, so a repeated resolve does not add it twice.
					iterator.remove();
					break;
				}
			}
		}
	}
}
