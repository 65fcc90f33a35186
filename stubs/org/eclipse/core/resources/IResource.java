/*
 * Stand-in for the Eclipse IDE's workspace API (org.eclipse.core.resources), which runs only inside
 * the whole platform. Only the members that this project and its example call.
 */
package org.eclipse.core.resources;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;

public interface IResource {

	public static final int FILE = 0x1;
	public static final int FOLDER = 0x2;
	public static final int PROJECT = 0x4;
	public static final int ROOT = 0x8;

	public String getName();

	public IPath getFullPath();

	public int getType();

	public boolean exists();

	/**
	 * The workspace root has no parent.
	 */
	public IContainer getParent();

	/**
	 * The workspace root has no project.
	 */
	public IProject getProject();

	public Map<QualifiedName, String> getPersistentProperties() throws CoreException;

	public void setPersistentProperty(QualifiedName key, String value) throws CoreException;

	/**
	 * Moves the resource and all below it; a relative destination is taken from the resource's parent.
	 * The workspace's listeners are then told, with a delta flagged MOVED_FROM.
	 */
	public void move(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException;
}
