package com.ibm.ftt.properties.local;

import com.ibm.ftt.properties.DuplicateInstanceException;
import com.ibm.ftt.properties.DuplicatePropertyGroupException;
import com.ibm.ftt.properties.ICategory;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.IPropertyGroupContainer;
import com.ibm.ftt.properties.IPropertyGroupManager;
import com.ibm.ftt.properties.IllegalPropertyException;
import com.ibm.ftt.properties.NoOverrideException;
import com.ibm.ftt.properties.UnregisteredCategoryException;
import com.ibm.ftt.properties.UnregisteredPropertyException;
import com.ibm.ftt.properties.impl.AbstractPropertyGroupContainer;
import com.ibm.ftt.properties.impl.InternalAbstractPropertyGroupManager;
import com.ibm.ftt.properties.impl.PropertyGroupPersistence;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.eclipse.core.resources.IResource;

public class LocalPropertyGroupContainer extends AbstractPropertyGroupContainer 
implements IPropertyGroupContainer {
	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2008, 2021 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	// This is the persistent resource map that we allocate the first 
	// time it is needed.  It is used to map resources to their 
	// assigned property group, and to save any mappings in case the user has 
	// overridden any selected property values.
	private LocalResourceInfoContainer container;

	/**
	 * Instantiates a new local property group container.
	 *
	 * @param manager the manager
	 */
	public LocalPropertyGroupContainer(IPropertyGroupManager manager)
	{
		super(manager);
	}

	/**
	 * The resource map is cleared only if it has already been created; a map that was never loaded
	 * holds no entries for the deleted group.
	 */
	public void deletePropertyGroup(IPropertyGroup propertySet) {
		super.deletePropertyGroup(propertySet);
		if (container != null) container.delete(propertySet);
	}

	/**
	 * @see IPropertyGroupContainer#exportPropertyGroups(List, OutputStream)
	 */
	public void exportPropertyGroups(List<IPropertyGroup> propertyGroups, OutputStream output) 
	throws IOException
	{
		PropertyGroupPersistence.savePropertySets(propertyGroups, output);
	}

	/**
	 * @see IPropertyGroupContainer#importPropertyGroups(InputStream)
	 */
	public void importPropertyGroups(InputStream input) throws DuplicatePropertyGroupException, 
	IOException, UnregisteredCategoryException, UnregisteredPropertyException, DuplicateInstanceException
	{
		// Loaded groups are checked for duplicates only after the category check passes, so an
		// unregistered category is reported ahead of any duplicate.
		List<IPropertyGroup> sets = PropertyGroupPersistence.loadPropertySets(LocalPropertyGroupManager.getLocalPropertyGroupManager(), this, input);
		// The category error is read from a static field on the persistence class, so it reflects
		// whichever load ran last, not necessarily this one.
		UnregisteredCategoryException exception = PropertyGroupPersistence.categoryException;
		// A category exception with empty details is treated as no error and the import carries
		// on.
		if (exception != null && !"".equals(exception.getDetails())) {
			throw exception;
		}
		checkForDuplicates(sets);
	}

	/**
	 * Returns the file in which to save or read the local property groups.
	 */
	private File getFile()
	{
		return PropertyFiles.getPropertyGroupFile();	
	}

	/**
	 * Reloads the local property groups.
	 */
	public void load()
	{
		// Load the resource map 
		File resourceInfoFile = PropertyFiles.getResourceInfoFile();

		// The resource map is loaded before the group file, and any load failure is swallowed so
		// that a bad map never stops the groups from loading.
		if (resourceInfoFile.exists()) {
			try{
				getResourceInfoContainer().load();
			} catch(Exception ignore){}
		}

		// Now reload our property group file
		File file = getFile();

		// A missing group file means no saved groups; the dirty flag is left as it was.
		if(!file.exists()) return;

		try (InputStream input = new BufferedInputStream(new FileInputStream(file)))
		{
			// Loaded groups are appended to the current list rather than replacing it, so calling
			// this twice duplicates the entries.
			List<IPropertyGroup> sets = PropertyGroupPersistence.loadPropertySets(LocalPropertyGroupManager.getLocalPropertyGroupManager(), this, input);
			propertyGroups.addAll(sets);
		} catch(Exception ignore){}

		// Cleared even when loading failed, so a partial load is not written back until something
		// changes.
		isDirty = false;
	}

	/**
	 * Saves the local property groups.
	 */
	public void save() throws IOException
	{
		// Update the persistent resource map if it's been changed...
		if (container != null) container.save();

		// This indicates that no changes have been made since the last save, so abort.
		if (!isDirty) return;

		// The resource map is saved first and without regard to the dirty flag, so mapping changes
		// persist even when the groups themselves are unchanged.
		File file = getFile();

		// If no property groups exist, just delete the file...
		if (propertyGroups.isEmpty()) {			
			// With no groups left, the file is removed instead of being written empty, and no save
			// notification is sent on this path.
			if (file.exists()) file.delete();
			isDirty = false;
			return;
		}

		// Listeners are notified only after the file has been written and closed; a write failure
		// throws before the flag is cleared.
		try (OutputStream output = new BufferedOutputStream(new FileOutputStream(file))) {
			PropertyGroupPersistence.savePropertySets(propertyGroups, output);
		}

		isDirty = false;
		if(manager instanceof LocalPropertyGroupManager){
			((LocalPropertyGroupManager)manager).notifyLocalPropertyGroupsSaved();
		}
	}

	/**
	 * Rename.
	 *
	 * @param newName the new name
	 */
	public void rename(String newName)
	{
		// Local container doesn't do anything here...
	}

	/**
	 * @see IPropertyGroupContainer#delete()
	 */
	public void delete(){
		File file = getFile();
		file.delete();
	}

	/**
	 * Gets the resource map container, creating it if has not yet been created.
	 */
	public LocalResourceInfoContainer getResourceInfoContainer()
	{
		// Created lazily, so the resource map exists only once some mapping call or load needs it.
		if (container == null) container = new LocalResourceInfoContainer(this);
		return container;
	}
	
	/**
	 * Only forwards the rename to the manager, which must be an
	 * InternalAbstractPropertyGroupManager or the cast fails.
	 */
	public void rename(IPropertyGroup group, String oldName){
		((InternalAbstractPropertyGroupManager)this.manager).notifyRenamePropertyGroup(group, oldName);
	}

	/**
	 * Add a property group to the container's list of property groups
	 * @param group
	 */
	public void addPropertyGroup(IPropertyGroup group){
		// Does not mark the container dirty, so a group added here is not saved unless something
		// else sets the flag.
		propertyGroups.add(group);
	}
	
	// All of these methods are basically simple pass-throughs to the resource map

	void setCurrentPropertyGroup(IResource resource, IPropertyGroup group)
	{
		// Every call wraps the resource in a fresh wrapper; lookups in the map depend on the map's
		// own equality test, not on the wrapper's identity.
		LocalResourceWrapper wrapper = new LocalResourceWrapper(resource);
		getResourceInfoContainer().setCurrentPropertyGroup(wrapper, group);

		//Notify the listeners that the assigned property group changed...
		if(manager instanceof LocalPropertyGroupManager){
			((LocalPropertyGroupManager)manager).notifyAssignedPropertyGroupChanged(resource, group);
		}
	}

	IPropertyGroup getCurrentPropertyGroup(IResource resource)
	{
		LocalResourceWrapper wrapper = new LocalResourceWrapper(resource);
		return getResourceInfoContainer().getCurrentPropertyGroup(wrapper);
	}

	void setOverride(IResource resource, IProperty property, String newValue)
	throws IllegalPropertyException
	{
		LocalResourceWrapper wrapper = new LocalResourceWrapper(resource);
		getResourceInfoContainer().setOverride(wrapper, property, newValue);
	}

	void deleteOverride(IResource resource, IProperty property) throws NoOverrideException
	{
		LocalResourceWrapper wrapper = new LocalResourceWrapper(resource);
		getResourceInfoContainer().deleteOverride(wrapper, property);
	}

	List<IProperty> getOverriddenProperties(IResource resource)
	{
		LocalResourceWrapper wrapper = new LocalResourceWrapper(resource);
		return getResourceInfoContainer().getOverriddenProperties(wrapper);
	}

	void deleteOverriddenPropertiesInCategory(IResource resource, ICategory category) 
	throws NoOverrideException
	{
		LocalResourceWrapper wrapper = new LocalResourceWrapper(resource);
		getResourceInfoContainer().deleteOverriddenPropertiesInCategory(wrapper, category);
	}
}
