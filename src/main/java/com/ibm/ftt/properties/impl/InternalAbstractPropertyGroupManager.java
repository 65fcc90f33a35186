/*
 * Builds the category registry on the first getCategory call from the categories.properties table,
 * where each key is a category name and its value a comma-separated list of property names; later
 * calls reuse the map. Also keeps the listener list, created on the first add, and passes group
 * renames on to each listener.
 */
package com.ibm.ftt.properties.impl;

import com.ibm.ftt.properties.ICategory;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.IPropertyGroupContainerListener;
import com.ibm.ftt.properties.IPropertyGroupManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps a manager's listeners and the registry of categories, read from categories.properties.
 */
public abstract class InternalAbstractPropertyGroupManager implements IPropertyGroupManager {

	// Null until the first listener is added
	protected List<IPropertyGroupContainerListener> listeners;

	/**
	 * Null until the first getCategory call fills it.
	 */
	private Map<String, ICategory> categories;

	public ICategory getCategory(String name) {
		if (categories == null) {
			categories = new HashMap<String, ICategory>();
			Properties registry = PropertyMapper.loadTable("categories.properties");
			for (String category : registry.stringPropertyNames()) {
				// Example: A=P,Q gives category A with properties P and Q; split does not trim, so
				// "P, Q" gives a second name with a leading space.
				categories.put(category, new Category(category, Arrays.asList(registry.getProperty(category).split(","))));
			}
		}
		return categories.get(name);
	}

	public void addListener(IPropertyGroupContainerListener listener) {
		if (listeners == null) listeners = new ArrayList<IPropertyGroupContainerListener>();
		listeners.add(listener);
	}

	public void removeListener(IPropertyGroupContainerListener listener) {
		if (listeners != null) listeners.remove(listener);
	}

	public void notifyRenamePropertyGroup(IPropertyGroup group, String oldName) {
		if (listeners == null) return;
		// Loops over a snapshot array, so a listener that adds or removes listeners during the
		// call does not disturb the loop.
		for (Object listener : listeners.toArray()) {
			((IPropertyGroupContainerListener)listener).propertyGroupRenamed(group, oldName);
		}
	}
}
