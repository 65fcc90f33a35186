package com.ibm.ftt.properties.local;

import com.ibm.ftt.properties.impl.AbstractResourceInfoContainer;
import com.ibm.ftt.properties.impl.IResourceWrapper;
import com.ibm.ftt.properties.impl.PropertyGroupResource;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The LocalResourceInfoContainer is used to store resources (Files, directories and projects)
 * in association with a {@link IPropertyGroup} currently assigned to that resource.
 * The container is also responsible to storing properties and their values in case they have been overridden.
 */
public class LocalResourceInfoContainer extends AbstractResourceInfoContainer {

	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2008 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	
	public LocalResourceInfoContainer(LocalPropertyGroupContainer container){
		super(container);
	}
	
	/**
	 * Both arguments must be LocalResourceWrapper or the casts throw.
	 */
	protected boolean equals(IResourceWrapper r1, IResourceWrapper r2){
		
		// This is swapped to deal with the rename case where 
		// old resource names are used for comparison....
		// Have to compare both because the new resource starts out with 
		// it's old and new name equal.
		LocalResourceWrapper lr1 = (LocalResourceWrapper)r1;
		LocalResourceWrapper lr2 = (LocalResourceWrapper)r2;
		
		// Only the second wrapper's old path is tried, so the result is not symmetric. Example: r1
		// at /P/old.cbl matches r2 renamed from /P/old.cbl to /P/new.cbl.
		if(lr1 == lr2) return true;
		// A match on the old path lets a stored entry still keyed by the pre-rename path be found
		// with the renamed wrapper.
		if(lr2.getOldResource() != null && lr1.getPath().equals(lr2.getOldResource().getFullPath().toString())) return true;
		return lr1.getPath().equals(lr2.getPath());
	}
	
	
	public File getFile(){
		return PropertyFiles.getResourceInfoFile();
	}

	public void rename(IResourceWrapper wrapper, String oldName){
		// The entry is rebound to the new wrapper only when it carries an old resource; either way
		// the map is marked dirty.
		PropertyGroupResource resource = getPropertyGroupResourceFromResourceList(wrapper);
		if(resource != null){
			LocalResourceWrapper local = (LocalResourceWrapper)wrapper;
			if(local.getOldResource() != null)
				resource.setResource(wrapper);
			isDirty = true;
		}
		// Stored paths are rewritten from the old path to the new one even when no entry matched
		// the wrapper itself, which covers children of a renamed folder.
		changeResourceNames(wrapper.getPath(), getOldPath(wrapper, oldName));
	}

	protected IResourceWrapper createResourceWrapper(String path){
		return new LocalResourceWrapper(path);
	}

	public String getOldPath(IResourceWrapper wrapper, String oldName){
		Path p = new Path(wrapper.getPath());
		// A single segment is a project, so the old path is just the root plus the old name.
		// Example: /NewProj with old name OldProj gives /OldProj.
		if(p.segmentCount() == 1){
			return "/" + oldName;
		} else {
			// Otherwise only the last segment is swapped. Example: /P/src/b.cbl with old name
			// a.cbl gives /P/src/a.cbl.
			IPath p2 = p.removeLastSegments(1);
			p2 = p2.append(oldName);
			return p2.toString();
		}
	}

	
}
