package com.ibm.ftt.properties.local;

import com.ibm.ftt.common.tracing.Trace;
import com.ibm.ftt.properties.ICategory;
import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.IPropertyGroupContainer;
import com.ibm.ftt.properties.IPropertyGroupContainerListener;
import com.ibm.ftt.properties.IPropertyGroupManager;
import com.ibm.ftt.properties.IllegalPropertyException;
import com.ibm.ftt.properties.NoOverrideException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;

public class LocalPropertyGroupManager extends InternalLocalPropertyGroupManager implements IPropertyGroupManager, IResourceChangeListener{
	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2008, 2021 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public static final String LOCAL_NATURE_ID = "com.ibm.ftt.ui.views.project.navigator.local";
	public static final String OFFLINE_NATURE_ID = "com.ibm.ftt.projects.core.offlinesubproject";
	
	// This is the one and only local property group manager - guaranteed
	private static LocalPropertyGroupManager manager;

	// We have only one IPropertyGroupContainer
	protected List<IPropertyGroupContainer> containers;

	/**
	 * Instantiates a new local property group manager.
	 */
	private LocalPropertyGroupManager()
	{
	}

	/**
	 * Returns the single instance of the local manager.
	 * 
	 * @return the local property group manager
	 */
	public static LocalPropertyGroupManager getLocalPropertyGroupManager()
	{
		// Lazy singleton without synchronization; two threads calling at once could each create an
		// instance.
		if (manager == null) manager = new LocalPropertyGroupManager();

		return manager;
	}

	/**
	 * @see IPropertyGroupManager#getPropertyGroupContainers()
	 */
	public List<IPropertyGroupContainer> getPropertyGroupContainers()
	{
		// The single local container is created and loaded from disk on first access; until then
		// save does nothing.
		if (containers == null){
			containers = new ArrayList<IPropertyGroupContainer>();
			containers.add(new LocalPropertyGroupContainer(this));

			// Load up the property group list
			containers.get(0).load();
		}

		return containers;
	}

	/**
	 * Saves any model changes to the persistent store.
	 */
	public void save() throws IOException
	{
		// Bail out if the model hasn't been set up yet...
		if (containers == null) return;

		// Save the property groups - the resource info container gets 
		// saved as part of this call...
		containers.get(0).save();
	}

	/**
	 * Returns whether a resource is in a project with the local nature.
	 */
	public static boolean isLegalResource(IResource resource) {
		if(resource ==  null)
		{
			return false;
		}
		IProject p = null;
		if (resource instanceof IProject) {
			p = (IProject)resource;
		} else {
			// The workspace root has no project, so it yields null and is rejected.
			if (!(resource instanceof IWorkspaceRoot)) {
				p = resource.getProject();
			}
		}
		
		try {
			// A project that cannot be queried, for example because it is closed, counts as not
			// local.
			if(p != null && p.hasNature(LOCAL_NATURE_ID))
				return true;
		} catch (CoreException e) {}
		
		return false;
	}
	
	/**
	 * Sets the property group that is associated with the resource.
	 */
	public void setCurrentPropertyGroup(IResource resource, IPropertyGroup group) 
	throws IllegalResourceException
	{
		// Every public mapping method checks this first, so resources outside local-nature
		// projects never reach the container.
		if(!isLegalResource(resource)) throw new IllegalResourceException(resource);
		
		// Fetch the resource/property group mapping container and set property group
		getContainer().setCurrentPropertyGroup(resource, group);
	}

	/**
	 * Returns the property group that is associated with the resource, if any.
	 */
	public IPropertyGroup getCurrentPropertyGroup(IResource resource) 
	throws IllegalResourceException
	{
		if(!isLegalResource(resource)) throw new IllegalResourceException(resource);
		
		// Fetch the resource/property group mapping container and return property group
		return getContainer().getCurrentPropertyGroup(resource);
	}

	/**
	 * Overrides the value of the specified property for the specified resource.
	 * 
	 * @param resource The resource for which the property will be overriden.
	 * @param property The property to override.
	 * @param newValue The new value of the property
	 * 
	 * @throws IllegalPropertyException Raised if the property is not managed by the 
	 * resource's assigned property group.
	 * @throws IllegalResourceException 
	 */
	public void setOverride(IResource resource, IProperty property, String newValue) 
	throws IllegalPropertyException, IllegalResourceException
	{
		if(!isLegalResource(resource)) throw new IllegalResourceException(resource);
		
		checkForIllegalProperty(resource, property); 
		getContainer().setOverride(resource, property, newValue);
	}

	/**
	 * Check for illegal property.
	 *
	 * @param resource the resource
	 * @param property the property
	 *
	 * @throws IllegalPropertyException the illegal property exception
	 * @throws IllegalResourceException 
	 */
	private void checkForIllegalProperty(IResource resource, IProperty property) 
	throws IllegalPropertyException, IllegalResourceException{
		
		// The group is searched up through the parents, so a property is legal when any ancestor's
		// assigned group contains its category instance.
		IPropertyGroup group = manager.getCurrentPropertyGroup(resource, true);
		boolean inPropGroup = false;
		if(group == null) 
		{
			// A resource with no group anywhere in its parent chain cannot hold overrides.
			throw new IllegalPropertyException(property);
		}
		else
		{
			ICategoryInstance categoryInstance = property.getCategoryInstance();
			inPropGroup = group.getCategoryInstances().contains(categoryInstance);
			if(!inPropGroup) throw new IllegalPropertyException(property);
		}		
	}

	/**
	 * Deletes a value override for the specified property and resource.  This has no effect if
	 * the specified property does not have any overrides.
	 */
	public void deleteOverride(IResource resource, IProperty property) 
	throws NoOverrideException, IllegalResourceException
	{
		
		if(!isLegalResource(resource)) throw new IllegalResourceException(resource);
		
		getContainer().deleteOverride(resource, property);
	}

	/**
	 * Returns a list of all properties that have been overriden for the specified resource.  The list may be empty.
	 */
	public List<IProperty> getOverriddenProperties(IResource resource) 
	throws IllegalResourceException
	{
		
		if(!isLegalResource(resource)) throw new IllegalResourceException(resource);
		
		return getContainer().getOverriddenProperties(resource);
	}

	/**
	 * Deletes any overriden properties for the specified resource that are in the 
	 * specified category.  This has no effect if there are no overriden properties for the resource in the category.
	 * 
	 * @param resource the resource
	 * @param category the category
	 *
	 * @throws NoOverrideException the no override exception
	 * @throws IllegalResourceException 
	 */
	public void deleteOverriddenPropertiesInCategory(IResource resource, ICategory category) 
	throws NoOverrideException, IllegalResourceException{
		
		if(!isLegalResource(resource)) throw new IllegalResourceException(resource);
		
		getContainer().deleteOverriddenPropertiesInCategory(resource, category);
	}
	
	/**
	 * This is a home brewed resource inheritance check used to determine if the resource should 
	 * have a property group.
	 * 
	 * @param resource IResource
	 * 
	 * @return the property group of the resource or, when searching parents, of its nearest ancestor that has one
	 */
	public IPropertyGroup getCurrentPropertyGroup(IResource resource, boolean searchParents)
	throws IllegalResourceException
	{
		// Each ancestor goes through the legality check as well; an ancestor outside a local
		// project would throw IllegalResourceException.
		if(!searchParents) return this.getCurrentPropertyGroup(resource);
		
		IPropertyGroup set = this.getCurrentPropertyGroup(resource);
		IResource parent = resource.getParent();
		// The walk stops at the first resource that has a group, or at the workspace root, which
		// is never looked up itself. Example: for /P/src/a.cbl with nothing set on the file, src
		// is tried and then P.
		while(set == null && parent != null && !(parent instanceof IWorkspaceRoot)){
			set = this.getCurrentPropertyGroup(parent);
			parent = parent.getParent();
		}
		return set;
	}
	
	///////////////////////////////////////////////////////////////////
	//	NOTIFICATION METHODS
	///////////////////////////////////////////////////////////////////
	
	public void notifyAssignedPropertyGroupChanged(IResource resource, IPropertyGroup propertyGroup){
		
		// Reads the resource name before the null check on the listeners, so a null resource fails
		// even when nobody is listening.
		Trace.trace(this, "com.ibm.ftt.properties", 3,
		"LocalPropertyGroupManager#notifyAssignedPropertyGroupChanged " +
		"Notify of property group assignement change for the resource: " +
		(resource.getName()) +
		" property group: " +
		((propertyGroup == null) ? "null" : propertyGroup.getName()));
		
		if(listeners == null) return;
		
		// Listeners are copied before iterating, so a listener may add or remove listeners during
		// the callback.
		Object[] notifyListeners = listeners.toArray();
		for(int i=0;i<notifyListeners.length;i++){
			IPropertyGroupContainerListener listener = (IPropertyGroupContainerListener)notifyListeners[i];
			if(listener instanceof ILocalResourcePropertyGroupListener){
				((ILocalResourcePropertyGroupListener)listener).assignedPropertyGroupChanged(resource, propertyGroup);
			}
		}
	}
	
	
	public void notifyLocalPropertyGroupsSaved(){
		
		Trace.trace(this, "com.ibm.ftt.properties", 3,
		"LocalPropertyGroupManager#notifynotifyLocalPropertyGroupSaved " +
		"Notify of local property group was saved.");
		
		if(listeners == null) return;
		
		// Copied for the same reason as the assignment notification, letting callbacks change the
		// listener list.
		Object[] notifyListeners = listeners.toArray();
		for(int i=0;i<notifyListeners.length;i++){
			IPropertyGroupContainerListener listener = (IPropertyGroupContainerListener)notifyListeners[i];
			if(listener instanceof ILocalResourcePropertyGroupListener){
				((ILocalResourcePropertyGroupListener)listener).localPropertyGroupsSaved();
			}
		}
	}}
