package com.ibm.ftt.properties;

import java.io.IOException;
import java.util.List;

public interface IPropertyGroupManager {

	public List<IPropertyGroupContainer> getPropertyGroupContainers();

	/**
	 * Returns the registered category of this name, or null.
	 */
	public ICategory getCategory(String name);

	public void save() throws IOException;

	/**
	 * In InternalAbstractPropertyGroupManager, a listener added twice is told twice.
	 */
	public void addListener(IPropertyGroupContainerListener listener);

	public void removeListener(IPropertyGroupContainerListener listener);
}
