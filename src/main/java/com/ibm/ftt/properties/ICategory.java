package com.ibm.ftt.properties;

/**
 * A registered category: a name and the names of the properties it holds.
 */
public interface ICategory {

	/**
	 * Groups and saved files match categories by this name, not by object.
	 */
	public String getName();

	/**
	 * Returns a new instance of the category, with every property unset.
	 */
	public ICategoryInstance makeInstance();
}
