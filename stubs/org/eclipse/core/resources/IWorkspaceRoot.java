/*
 * Stand-in for the Eclipse IDE's workspace API (org.eclipse.core.resources), which runs only inside
 * the whole platform. Only the members that this project and its example call.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IWorkspaceRoot extends IContainer {

	/**
	 * All projects, open or closed.
	 */
	public IProject[] getProjects();

	public IProject getProject(String name);

	/**
	 * The folder on disk that holds the workspace, named by the system property osgi.instance.area.
	 */
	public IPath getLocation();
}
