/*
 * Stand-in for the Eclipse IDE's workspace API (org.eclipse.core.resources), which runs only inside
 * the whole platform. Only the members that this project and its example call.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IResourceDelta {

	public static final int MOVED_FROM = 0x1000;

	public IResource getResource();

	public int getFlags();

	/**
	 * The old path of a resource flagged MOVED_FROM.
	 */
	public IPath getMovedFromPath();

	public IResourceDelta[] getAffectedChildren();
}
