package com.ibm.ftt.properties;

import java.util.List;

/**
 * A named set of category instances, at most one for each category.
 */
public interface IPropertyGroup {

	/**
	 * Containers and the resource map find a group by this name.
	 */
	public String getName();

	/**
	 * Renames the group; its container is told of the old name.
	 */
	public void setName(String name);

	/**
	 * May be null; the save then writes no description key.
	 */
	public String getDescription();

	public List<ICategoryInstance> getCategoryInstances();

	/**
	 * @throws DuplicateInstanceException if the group already holds an instance of the same category
	 */
	public void addCategoryInstance(ICategoryInstance instance) throws DuplicateInstanceException;
}
