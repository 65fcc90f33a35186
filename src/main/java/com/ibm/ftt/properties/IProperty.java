/*
 * Read-only view of a named value and the category instance it belongs to.
 */
package com.ibm.ftt.properties;

public interface IProperty {

	public String getName();

	public String getValue();

	public ICategoryInstance getCategoryInstance();
}
