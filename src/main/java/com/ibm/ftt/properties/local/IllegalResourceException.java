package com.ibm.ftt.properties.local;

import org.eclipse.core.resources.IResource;

/**
 * Raised for a resource that is not in a project with the local nature.
 */
public class IllegalResourceException extends Exception {

	/**
	 * Fixed because exceptions are serializable.
	 */
	private static final long serialVersionUID = 1L;

	public IllegalResourceException(IResource resource) {
		// A null resource gives a message ending in "null" instead of throwing here.
		super("Not a resource of a local project: " + ((resource == null) ? null : resource.getFullPath()));
	}
}
