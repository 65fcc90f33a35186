/*
 * Stand-in for the Eclipse IDE's workspace API (org.eclipse.core.resources), which runs only inside
 * the whole platform. Only the members that this project and its example call.
 */
package org.eclipse.core.resources;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFile extends IResource {

	/**
	 * Creates the file; its contents are not kept.
	 */
	public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException;
}
