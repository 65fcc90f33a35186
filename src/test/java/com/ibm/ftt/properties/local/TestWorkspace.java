package com.ibm.ftt.properties.local;

import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

/**
 * Builds resources in the stand-in workspace and restarts the local manager's container.
 */
public class TestWorkspace {

	/** The manager as after a restart: its container is loaded again from the state files. */
	public static LocalPropertyGroupManager restart() {
		LocalPropertyGroupManager manager = LocalPropertyGroupManager.getLocalPropertyGroupManager();
		// Clearing the containers makes the next getPropertyGroupContainers load them again from
		// the state files. Workspace resources are untouched.
		manager.containers = null;
		return manager;
	}

	/** The manager with no state files. */
	public static LocalPropertyGroupManager fresh() {
		// The state files are deleted before reloading. A missing file is not an error.
		PropertyFiles.getPropertyGroupFile().delete();
		PropertyFiles.getResourceInfoFile().delete();
		return restart();
	}

	public static IProject project(String name, String... natures) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// The project has to be open before its description, and so its natures, can be set.
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// With no natures the project is a plain one and is refused by the local manager.
		description.setNatureIds(natures);
		project.setDescription(description, null);
		return project;
	}

	public static IProject localProject(String name) throws Exception {
		return project(name, LocalPropertyGroupManager.LOCAL_NATURE_ID);
	}

	/** Creates the file and the folders on its path. */
	public static IFile file(IContainer container, String path) throws Exception {
		Path relative = new Path(path);
		// Every folder above the file is created first; "lib/sub/d.cbl" creates "lib" and then
		// "lib/sub".
		for (int i = 1; i < relative.segmentCount(); i++) {
			if (!container.getFolder(relative.uptoSegment(i)).exists()) container.getFolder(relative.uptoSegment(i)).create(true, true, null);
		}
		IFile file = container.getFile(relative);
		// The file is created with no content.
		file.create(null, true, null);
		return file;
	}

	/** A new group of the local container with a COBOL_SETTINGS instance. */
	public static IPropertyGroup cobolGroup(String name) throws Exception {
		LocalPropertyGroupManager manager = LocalPropertyGroupManager.getLocalPropertyGroupManager();
		// Tests rely on the description being the name plus " description".
		IPropertyGroup group = manager.getPropertyGroupContainers().get(0).createPropertyGroup(name, name + " description");
		group.addCategoryInstance(manager.getCategory("COBOL_SETTINGS").makeInstance());
		return group;
	}

	public static IProperty property(IPropertyGroup group, String name) {
		for (ICategoryInstance instance : group.getCategoryInstances()) {
			for (IProperty property : instance.getProperties()) {
				if (property.getName().equals(name)) return property;
			}
		}
		// Null when no instance of the group has a property with that name.
		return null;
	}
}
