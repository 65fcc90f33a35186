package com.ibm.ftt.properties.impl;

/**
 * A resource as the resource map knows it: by its full path.
 */
public interface IResourceWrapper {

	/**
	 * Paths use / separators; changeResourceNames relies on that to match descendants.
	 */
	public String getPath();
}
