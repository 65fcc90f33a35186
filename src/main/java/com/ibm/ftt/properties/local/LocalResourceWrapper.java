package com.ibm.ftt.properties.local;

import com.ibm.ftt.properties.impl.IResourceWrapper;

import org.eclipse.core.resources.IResource;

/**
 * A local resource in the resource map; after a move it also knows the resource it was before.
 */
public class LocalResourceWrapper implements IResourceWrapper {

	/**
	 * The full workspace path, such as "/Moving/src/a.cbl", is the key in the resource map.
	 */
	private String path;

	/**
	 * Null unless the wrapper was built from a move.
	 */
	private IResource oldResource;

	public LocalResourceWrapper(IResource resource) {
		this(resource, null);
	}

	public LocalResourceWrapper(IResource resource, IResource oldResource) {
		// Only the path of the current resource is kept, not the resource itself.
		this(resource.getFullPath().toString());
		this.oldResource = oldResource;
	}

	public LocalResourceWrapper(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public IResource getOldResource() {
		return oldResource;
	}
}
