/*
 * Keeps the local container's resource map in step with moves in the workspace. Each instance
 * registers itself as a resource-change listener when it is built. The delta tree of every event
 * is then walked depth-first. Each delta flagged as moved-from has its map entry renamed from the
 * old resource to the new one, through the container that getContainer returns.
 */
package com.ibm.ftt.properties.local;

import com.ibm.ftt.properties.impl.InternalAbstractPropertyGroupManager;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * The local manager's link to the workspace: a moved resource keeps its entry in the resource map.
 */
public abstract class InternalLocalPropertyGroupManager extends InternalAbstractPropertyGroupManager
implements IResourceChangeListener {

	protected InternalLocalPropertyGroupManager() {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	/**
	 * Returns the local container, loading it on first use.
	 */
	protected LocalPropertyGroupContainer getContainer() {
		// The first container in the list is taken to be the local one; the cast throws if it is
		// of any other type.
		return (LocalPropertyGroupContainer)getPropertyGroupContainers().get(0);
	}

	public void resourceChanged(IResourceChangeEvent event) {
		// Some kinds of resource-change event carry no delta, so only events that have one are
		// walked.
		if (event.getDelta() != null) renameMoved(event.getDelta());
	}

	private void renameMoved(IResourceDelta delta) {
		if ((delta.getFlags() & IResourceDelta.MOVED_FROM) != 0) {
			IResource resource = delta.getResource();
			IPath oldPath = delta.getMovedFromPath();
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			// A project's moved-from path is only /Name, so the project is found by its last
			// segment. For /Moving moved to /Moved this gives getProject("Moving"). Folders and
			// files are found by their full old path.
			IResource oldResource = (resource.getType() == IResource.PROJECT) ? root.getProject(oldPath.lastSegment())
					: (resource.getType() == IResource.FOLDER) ? root.getFolder(oldPath) : root.getFile(oldPath);
			// The old name passed on is the last segment of the old path: moving b.cbl to c.cbl
			// passes "b.cbl".
			getContainer().getResourceInfoContainer().rename(new LocalResourceWrapper(resource, oldResource), oldPath.lastSegment());
		}
		// Children are visited even under a moved parent, so every moved member that the tree
		// reports is renamed as well, not only the top resource.
		for (IResourceDelta child : delta.getAffectedChildren()) {
			renameMoved(child);
		}
	}
}
