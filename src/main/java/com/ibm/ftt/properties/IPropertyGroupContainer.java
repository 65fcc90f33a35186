/*
 * Contract for a store of property groups. Groups are created and deleted in memory, save writes
 * them out and load reads them back, and export and import move a chosen list through streams.
 * Import declares each failure a read can meet: duplicate names, unregistered categories or
 * properties, repeated instances.
 */
package com.ibm.ftt.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A store of property groups.
 */
public interface IPropertyGroupContainer {

	public void load();

	public void save() throws IOException;

	public List<IPropertyGroup> getPropertyGroups();

	public IPropertyGroup createPropertyGroup(String name, String description) throws DuplicatePropertyGroupException;

	public void deletePropertyGroup(IPropertyGroup propertyGroup);

	public void exportPropertyGroups(List<IPropertyGroup> propertyGroups, OutputStream output) throws IOException;

	public void importPropertyGroups(InputStream input) throws DuplicatePropertyGroupException,
	IOException, UnregisteredCategoryException, UnregisteredPropertyException, DuplicateInstanceException;

	/**
	 * Deletes the container's persistent store.
	 */
	public void delete();

	public void rename(String newName);
}
