/*
 * Stand-in for the IDE's resource-properties input: the properties of one resource, by core key.
 */
package com.ibm.ftt.common.team.integration;

public interface IResourcePropertiesInput {

	/**
	 * Returns the value stored for the key, or null.
	 */
	public Object getProperty(String key);
}
