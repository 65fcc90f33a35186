package com.ibm.ftt.properties;

/**
 * Told by a property group manager of changes to its groups.
 */
public interface IPropertyGroupContainerListener {

	/**
	 * Saved files refer to groups by name, so oldName is what those entries still hold.
	 */
	public void propertyGroupRenamed(IPropertyGroup group, String oldName);
}
