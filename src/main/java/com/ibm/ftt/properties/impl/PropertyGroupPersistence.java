/*
 * Converts property groups to and from java.util.Properties text. savePropertySets numbers groups
 * and their instances from zero in list order and writes only properties that have a value.
 * loadPropertySets reads groups until group.N.name has a gap, rebuilds each instance from the
 * manager's category registry and fills it from the matching property keys. Unregistered
 * categories are collected and reported through the static categoryException rather than thrown,
 * so a caller reads that field after each load.
 */
package com.ibm.ftt.properties.impl;

import com.ibm.ftt.properties.DuplicateInstanceException;
import com.ibm.ftt.properties.ICategory;
import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.IPropertyGroupManager;
import com.ibm.ftt.properties.UnregisteredCategoryException;
import com.ibm.ftt.properties.UnregisteredPropertyException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Writes and reads property groups as properties text: group.N.name, group.N.description,
 * group.N.instance.M.category and group.N.instance.M.property.NAME.
 */
public class PropertyGroupPersistence {

	/**
	 * Set by every load; its details name the unregistered categories met, and are empty when none.
	 */
	public static UnregisteredCategoryException categoryException;

	public static void savePropertySets(List<IPropertyGroup> groups, OutputStream output) throws IOException {
		Properties store = new Properties();
		for (int g = 0; g < groups.size(); g++) {
			String prefix = "group." + g + ".";
			store.setProperty(prefix + "name", groups.get(g).getName());
			// Properties rejects null values, so a missing description is left out and loads back
			// as null.
			if (groups.get(g).getDescription() != null) store.setProperty(prefix + "description", groups.get(g).getDescription());
			List<ICategoryInstance> instances = groups.get(g).getCategoryInstances();
			for (int i = 0; i < instances.size(); i++) {
				String instancePrefix = prefix + "instance." + i + ".";
				store.setProperty(instancePrefix + "category", instances.get(i).getCategory().getName());
				for (IProperty property : instances.get(i).getProperties()) {
					// Unset properties are skipped; on load they stay null in the fresh instance.
					if (property.getValue() != null) store.setProperty(instancePrefix + "property." + property.getName(), property.getValue());
				}
			}
		}
		// Properties writes keys in no fixed order; loading looks keys up by name, so the order
		// does not matter.
		store.store(output, "Property groups");
	}

	/**
	 * Reads the groups of the stream; an instance of an unregistered category is left out and named
	 * in categoryException.
	 */
	public static List<IPropertyGroup> loadPropertySets(IPropertyGroupManager manager, AbstractPropertyGroupContainer container, InputStream input)
	throws IOException, UnregisteredPropertyException, DuplicateInstanceException {
		Properties store = new Properties();
		store.load(input);
		List<IPropertyGroup> groups = new ArrayList<IPropertyGroup>();
		List<String> unregistered = new ArrayList<String>();
		for (int g = 0; store.containsKey("group." + g + ".name"); g++) {
			String prefix = "group." + g + ".";
			IPropertyGroup group = new PropertyGroup(store.getProperty(prefix + "name"), store.getProperty(prefix + "description"), container);
			for (int i = 0; store.containsKey(prefix + "instance." + i + ".category"); i++) {
				String categoryName = store.getProperty(prefix + "instance." + i + ".category");
				ICategory category = manager.getCategory(categoryName);
				// The index still advances, so the next instance is read; the skipped instance's
				// property keys are ignored.
				if (category == null) {
					unregistered.add(categoryName);
					continue;
				}
				ICategoryInstance instance = category.makeInstance();
				String propertyPrefix = prefix + "instance." + i + ".property.";
				// The prefix's closing dot keeps instances apart: for
				// group.0.instance.1.property., key group.0.instance.1.property.PATH gives PATH,
				// while instance.10 keys do not match. A name the category does not register
				// throws and ends the whole load.
				for (String key : store.stringPropertyNames()) {
					if (key.startsWith(propertyPrefix)) instance.setValue(key.substring(propertyPrefix.length()), store.getProperty(key));
				}
				// Two stored instances of one category in a group throw DuplicateInstanceException
				// here.
				group.addCategoryInstance(instance);
			}
			groups.add(group);
		}
		// Assigned only when the load completes; a load that throws leaves the previous value in
		// place.
		categoryException = new UnregisteredCategoryException(String.join(", ", unregistered));
		return groups;
	}
}
