/*
 * Stand-in for the Eclipse IDE's workspace API (org.eclipse.core.resources), which runs only inside
 * the whole platform. Only the members that this project and its example call.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface IContainer extends IResource {

	public IResource[] members(boolean includePhantoms) throws CoreException;

	/**
	 * A handle to a file at the path relative to this container, which may not exist.
	 */
	public IFile getFile(IPath path);

	public IFolder getFolder(IPath path);
}
