/*
 * Keeps, per resource path, an entry with its property group and its overridden properties, and
 * writes them to and reads them from the file a subclass supplies. Loaded entries hold group and
 * override names as text. Each lookup through getPropertyGroupResourceFromResourceList calls
 * resolve, which binds those names to the container's groups, and save resolves every entry first.
 * Setters add an entry on demand and set isDirty, and save writes only when this map or the group
 * container is dirty. Subclasses decide how wrappers are built and compared.
 */
package com.ibm.ftt.properties.impl;

import com.ibm.ftt.properties.ICategory;
import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.NoOverrideException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The resource map: each resource's assigned property group and overridden properties, saved as
 * properties text (resource.N.path, resource.N.group, resource.N.override.M.group/category/name/value).
 * It is loaded before the groups, so a loaded entry keeps names until it is looked up.
 */
public abstract class AbstractResourceInfoContainer {

	/**
	 * Group container that stored names resolve against; save also writes when this container's
	 * isDirty is set.
	 */
	protected AbstractPropertyGroupContainer container;

	/**
	 * Entries in insertion order; save numbers them from zero in this order and skips empty ones.
	 */
	protected List<PropertyGroupResource> resources = new ArrayList<PropertyGroupResource>();

	protected boolean isDirty;

	public AbstractResourceInfoContainer(AbstractPropertyGroupContainer container) {
		this.container = container;
	}

	/**
	 * Whether a stored resource (r1) is the resource asked for (r2).
	 */
	protected abstract boolean equals(IResourceWrapper r1, IResourceWrapper r2);

	public abstract File getFile();

	public abstract void rename(IResourceWrapper wrapper, String oldName);

	/**
	 * Makes the wrapper of a stored path.
	 */
	protected abstract IResourceWrapper createResourceWrapper(String path);

	/**
	 * Returns the first entry whose stored wrapper matches, after binding its loaded names, so a
	 * mere lookup can move stored overrides into getOverrides; returns null when nothing matches.
	 */
	public PropertyGroupResource getPropertyGroupResourceFromResourceList(IResourceWrapper wrapper) {
		for (PropertyGroupResource resource : resources) {
			if (equals(resource.getResource(), wrapper)) {
				resource.resolve(container);
				return resource;
			}
		}
		return null;
	}

	private PropertyGroupResource getOrAddResource(IResourceWrapper wrapper) {
		PropertyGroupResource resource = getPropertyGroupResourceFromResourceList(wrapper);
		if (resource == null) {
			resource = new PropertyGroupResource(wrapper);
			resources.add(resource);
		}
		// Marks the map dirty even when the entry already existed, since each caller changes it
		// next.
		isDirty = true;
		return resource;
	}

	public void setCurrentPropertyGroup(IResourceWrapper wrapper, IPropertyGroup group) {
		getOrAddResource(wrapper).setPropertyGroup(group);
	}

	public IPropertyGroup getCurrentPropertyGroup(IResourceWrapper wrapper) {
		PropertyGroupResource resource = getPropertyGroupResourceFromResourceList(wrapper);
		return (resource == null) ? null : resource.getPropertyGroup();
	}

	/**
	 * Replaces any override of the same property.
	 */
	public void setOverride(IResourceWrapper wrapper, IProperty property, String newValue) {
		List<IProperty> overrides = getOrAddResource(wrapper).getOverrides();
		// findOverride returns null when nothing matches, and removing null from a list that holds
		// no nulls changes nothing; the new override always goes to the end.
		overrides.remove(findOverride(overrides, property));
		overrides.add(new Property(property.getName(), newValue, property.getCategoryInstance()));
	}

	/**
	 * Has no effect when the property is not overridden.
	 */
	public void deleteOverride(IResourceWrapper wrapper, IProperty property) throws NoOverrideException {
		PropertyGroupResource resource = getPropertyGroupResourceFromResourceList(wrapper);
		if (resource != null && resource.getOverrides().remove(findOverride(resource.getOverrides(), property))) {
			isDirty = true;
		}
	}

	public List<IProperty> getOverriddenProperties(IResourceWrapper wrapper) {
		PropertyGroupResource resource = getPropertyGroupResourceFromResourceList(wrapper);
		// Returns a copy, or a new empty list when the resource has no entry, so changing the
		// result leaves the map untouched.
		return (resource == null) ? new ArrayList<IProperty>() : new ArrayList<IProperty>(resource.getOverrides());
	}

	/**
	 * Has no effect when no property of the category is overridden.
	 */
	public void deleteOverriddenPropertiesInCategory(IResourceWrapper wrapper, ICategory category) throws NoOverrideException {
		PropertyGroupResource resource = getPropertyGroupResourceFromResourceList(wrapper);
		// Matches by category name, so overrides from any group's instance of that category are
		// removed.
		if (resource != null && resource.getOverrides().removeIf(
				property -> property.getCategoryInstance().getCategory().getName().equals(category.getName()))) {
			isDirty = true;
		}
	}

	private IProperty findOverride(List<IProperty> overrides, IProperty property) {
		for (IProperty override : overrides) {
			// The instance must be the very same object: one property name in two groups'
			// instances of the same category gives two separate overrides.
			if (override.getName().equals(property.getName()) && override.getCategoryInstance() == property.getCategoryInstance()) {
				return override;
			}
		}
		return null;
	}

	/**
	 * Removes a deleted group's assignments and the overrides of its properties, also from entries
	 * that still hold them by name.
	 */
	public void delete(IPropertyGroup group) {
		for (PropertyGroupResource resource : resources) {
			// Clears the assignment whether it is held as an object or still as a loaded name.
			if (resource.getPropertyGroup() == group || group.getName().equals(resource.groupName)) resource.setPropertyGroup(null);
			resource.getOverrides().removeIf(property -> group.getCategoryInstances().contains(property.getCategoryInstance()));
			// stored[0] is the owning group's name, so the group's overrides that are still
			// unresolved go as well.
			resource.storedOverrides.removeIf(stored -> group.getName().equals(stored[0]));
		}
		isDirty = true;
	}

	/**
	 * Moves the entries stored at oldPath, or below it, to newPath.
	 */
	public void changeResourceNames(String newPath, String oldPath) {
		for (PropertyGroupResource resource : resources) {
			String path = resource.getResource().getPath();
			// The "/" keeps siblings apart: with oldPath /P/src and newPath /P/lib, /P/src/a.cbl
			// becomes /P/lib/a.cbl, while /P/srcx is left alone.
			if (path.equals(oldPath) || path.startsWith(oldPath + "/")) {
				resource.setResource(createResourceWrapper(newPath + path.substring(oldPath.length())));
				isDirty = true;
			}
		}
	}

	public void load() throws IOException {
		Properties store = new Properties();
		// A missing or unreadable file throws here, before resources is replaced, so the entries
		// held so far stay.
		try (InputStream input = new FileInputStream(getFile())) {
			store.load(input);
		}
		resources = new ArrayList<PropertyGroupResource>();
		// Indexes are read from 0 up to the first gap: with resource.0 and resource.2 stored, only
		// resource.0 is loaded; overrides stop in the same way at the first missing name key.
		for (int r = 0; store.containsKey("resource." + r + ".path"); r++) {
			String prefix = "resource." + r + ".";
			PropertyGroupResource resource = new PropertyGroupResource(createResourceWrapper(store.getProperty(prefix + "path")));
			resource.groupName = store.getProperty(prefix + "group");
			for (int o = 0; store.containsKey(prefix + "override." + o + ".name"); o++) {
				String overridePrefix = prefix + "override." + o + ".";
				// Kept in {group, category, name, value} order, which resolve reads as stored[0]
				// to stored[3].
				resource.storedOverrides.add(new String[] {store.getProperty(overridePrefix + "group"),
						store.getProperty(overridePrefix + "category"), store.getProperty(overridePrefix + "name"),
						store.getProperty(overridePrefix + "value")});
			}
			resources.add(resource);
		}
		isDirty = false;
	}

	/**
	 * Writes the map when it or the groups (whose names it stores) changed; with no entry left the
	 * file is deleted.
	 */
	public void save() throws IOException {
		// Group changes mark only the container dirty, yet the map stores group names, so either
		// flag forces a write.
		if (!isDirty && !container.isDirty) return;
		Properties store = new Properties();
		int r = 0;
		for (PropertyGroupResource resource : resources) {
			resource.resolve(container);
			// Overrides still unresolved are written first, unchanged, so they outlast saves until
			// their group is there.
			List<String[]> overrides = new ArrayList<String[]>(resource.storedOverrides);
			for (IProperty property : resource.getOverrides()) {
				overrides.add(new String[] {getOwner(property.getCategoryInstance()).getName(),
						property.getCategoryInstance().getCategory().getName(), property.getName(), property.getValue()});
			}
			IPropertyGroup group = resource.getPropertyGroup();
			// Falls back to the loaded name when that group is not in the container.
			String groupName = (group != null) ? group.getName() : resource.groupName;
			// An entry with no group and no overrides takes no number: entries A (group), B
			// (empty), C (override) are written as resource.0 and resource.1.
			if (groupName == null && overrides.isEmpty()) continue;

			String prefix = "resource." + r++ + ".";
			store.setProperty(prefix + "path", resource.getResource().getPath());
			if (groupName != null) store.setProperty(prefix + "group", groupName);
			for (int o = 0; o < overrides.size(); o++) {
				String[] override = overrides.get(o);
				String overridePrefix = prefix + "override." + o + ".";
				store.setProperty(overridePrefix + "group", override[0]);
				store.setProperty(overridePrefix + "category", override[1]);
				store.setProperty(overridePrefix + "name", override[2]);
				store.setProperty(overridePrefix + "value", override[3]);
			}
		}
		File file = getFile();
		// When no entry was written the file is deleted instead; the result of File.delete is not
		// checked.
		if (r == 0) {
			file.delete();
		} else {
			try (OutputStream output = new FileOutputStream(file)) {
				store.store(output, "Resource property groups");
			}
		}
		isDirty = false;
	}

	private IPropertyGroup getOwner(ICategoryInstance instance) {
		for (IPropertyGroup group : container.getPropertyGroups()) {
			if (group.getCategoryInstances().contains(instance)) return group;
		}
		return null;
	}
}
