/*
 * Names the two local state files, which share one folder under the workspace root's metadata
 * area; each lookup creates that folder if it is absent.
 */
package com.ibm.ftt.properties.local;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 * The local property files, in the plug-in's state folder of the workspace.
 */
public class PropertyFiles {

	public static File getPropertyGroupFile() {
		return new File(getStateFolder(), "localPropertyGroups.properties");
	}

	public static File getResourceInfoFile() {
		return new File(getStateFolder(), "localResourceInfo.properties");
	}

	private static File getStateFolder() {
		File folder = ResourcesPlugin.getWorkspace().getRoot().getLocation()
				.append(".metadata/.plugins/com.ibm.ftt.properties").toFile();
		// The result of mkdirs is ignored; it is false when the folder already exists.
		folder.mkdirs();
		return folder;
	}
}
