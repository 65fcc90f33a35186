package com.ibm.ftt.properties.local;

import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.IPropertyGroupContainerListener;

import org.eclipse.core.resources.IResource;

/**
 * Listener for local-resource events; the manager only calls these methods on registered listeners
 * that implement this interface, so plain container listeners never receive them.
 */
public interface ILocalResourcePropertyGroupListener extends IPropertyGroupContainerListener 
{
	/**
	 * Called when the property group assignment has changed for one 
	 * of the resources managed by the manager.
	 * 
	 * @param resource the resource with the changed value.
	 * @param newPropertyGroup the property group that is assigned to the resource
	 */
	public void assignedPropertyGroupChanged(IResource resource, IPropertyGroup newPropertyGroup);	
	
	/**
	 * Called when the local property groups and resource mapping data was saved.
	 */
	public void localPropertyGroupsSaved();
	
	
}
