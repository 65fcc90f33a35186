package com.ibm.ftt.properties;

import java.util.List;

/**
 * The values of one category's properties inside a property group.
 */
public interface ICategoryInstance {

	/**
	 * Duplicate checks and override deletion reach the category through here and compare it by
	 * name.
	 */
	public ICategory getCategory();

	/**
	 * Returns a property for each name the category registers; an unset one has a null value.
	 */
	public List<IProperty> getProperties();

	/**
	 * @throws UnregisteredPropertyException if the category does not register the name
	 */
	public void setValue(String name, String value) throws UnregisteredPropertyException;
}
