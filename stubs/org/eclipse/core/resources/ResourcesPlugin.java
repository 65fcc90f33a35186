/*
 * Stand-in for the Eclipse IDE's workspace API (org.eclipse.core.resources), which runs only inside
 * the whole platform. Only the members that this project and its example call.
 */
package org.eclipse.core.resources;

import java.io.File;

public class ResourcesPlugin {

	private static IWorkspace workspace;

	/**
	 * The one in-memory workspace, located at the system property osgi.instance.area (default: ./workspace).
	 */
	public static IWorkspace getWorkspace() {
		if (workspace == null) workspace = new Workspace(new File(System.getProperty("osgi.instance.area", "workspace")));
		return workspace;
	}
}
