/*
 * Stand-in for the Eclipse IDE's workspace API (org.eclipse.core.resources), which runs only inside
 * the whole platform. Only the members that this project and its example call.
 */
package org.eclipse.core.resources;

public interface IResourceChangeEvent {

	/**
	 * The delta of the workspace root.
	 */
	public IResourceDelta getDelta();
}
