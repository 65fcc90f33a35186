/*
 * Stand-in for the Eclipse IDE's workspace API (org.eclipse.core.resources), which runs only inside
 * the whole platform. Only the members that this project and its example call.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IProject extends IContainer {

	/**
	 * Creates the project, closed.
	 */
	public void create(IProgressMonitor monitor) throws CoreException;

	public void open(IProgressMonitor monitor) throws CoreException;

	public void close(IProgressMonitor monitor) throws CoreException;

	public boolean isOpen();

	/**
	 * @throws CoreException if the project does not exist or is closed
	 */
	public boolean hasNature(String natureId) throws CoreException;

	public IProjectDescription getDescription() throws CoreException;

	public void setDescription(IProjectDescription description, IProgressMonitor monitor) throws CoreException;
}
