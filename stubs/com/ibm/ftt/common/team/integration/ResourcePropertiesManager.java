/*
 * Stand-in for the IDE's resource-properties manager, for resources of local projects: a core key
 * is mapped through PropertyMapper to a category and property, whose value is the resource's own
 * override, else the value in the property group found for it (searching parents).
 */
package com.ibm.ftt.common.team.integration;

import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.impl.PropertyMapper;
import com.ibm.ftt.properties.local.IllegalResourceException;
import com.ibm.ftt.properties.local.LocalPropertyGroupManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

public class ResourcePropertiesManager {

	public static final ResourcePropertiesManager INSTANCE = new ResourcePropertiesManager();

	private PropertyMapper mapper = new PropertyMapper();

	/**
	 * Returns null for anything but a resource of a local project.
	 */
	public IResourcePropertiesInput getResourcePropertiesInput(Object source) {
		if (!(source instanceof IResource) || !LocalPropertyGroupManager.isLegalResource((IResource)source)) {
			return null;
		}
		IResource resource = (IResource)source;
		return key -> getProperty(resource, key);
	}

	private String getProperty(IResource resource, String key) {
		String category = mapper.getCategory(key);
		LocalPropertyGroupManager manager = LocalPropertyGroupManager.getLocalPropertyGroupManager();
		try {
			// The resource's overrides come first, then the properties of its group
			List<IProperty> properties = manager.getOverriddenProperties(resource);
			IPropertyGroup group = manager.getCurrentPropertyGroup(resource, true);
			for (ICategoryInstance instance : (group == null) ? new ArrayList<ICategoryInstance>() : group.getCategoryInstances()) {
				properties.addAll(instance.getProperties());
			}
			for (IProperty property : properties) {
				if (property.getCategoryInstance().getCategory().getName().equals(category)
						&& property.getName().equals(mapper.getProperty(key))) {
					return property.getValue();
				}
			}
		} catch (IllegalResourceException e) {
			// isLegalResource was checked above
		}
		return null;
	}
}
