/*
 * Checks that moving a file, a folder and then the whole project keeps assignments and overrides
 * on the new paths. The manager updates its map from workspace move events, without any call from
 * the test. Old paths must then report nothing, and the moved state must survive a save and a
 * restart.
 */
package com.ibm.ftt.properties.local;

import static com.ibm.ftt.properties.local.TestWorkspace.cobolGroup;
import static com.ibm.ftt.properties.local.TestWorkspace.file;
import static com.ibm.ftt.properties.local.TestWorkspace.localProject;
import static com.ibm.ftt.properties.local.TestWorkspace.property;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.properties.IPropertyGroup;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class ResourceRenameTest {

	@Test
	void movedFilesFoldersAndProjectsKeepTheirGroupsAndOverrides() throws Exception {
		LocalPropertyGroupManager manager = TestWorkspace.fresh();
		IProject project = localProject("Moving");
		IFile child = file(project, "src/a.cbl");
		IFile file = file(project, "b.cbl");
		IPropertyGroup group = cobolGroup("Moving");
		IPropertyGroup fileGroup = cobolGroup("File");
		manager.setCurrentPropertyGroup(project, group);
		manager.setOverride(child, property(group, "PROGRAM_LOOKUP_PATH"), "A.LOAD");
		manager.setCurrentPropertyGroup(file, fileGroup);
		manager.setOverride(file, property(fileGroup, "PROGRAM_LOOKUP_PATH"), "B.LOAD");

		// The move event renames the map entry: the new path has the group and the override, and
		// the old path keeps neither.
		file.move(new Path("c.cbl"), true, null);
		IFile renamed = project.getFile(new Path("c.cbl"));
		assertSame(fileGroup, manager.getCurrentPropertyGroup(renamed));
		assertEquals("B.LOAD", manager.getOverriddenProperties(renamed).get(0).getValue());
		assertNull(manager.getCurrentPropertyGroup(file));
		assertTrue(manager.getOverriddenProperties(file).isEmpty());

		// Only the folder moves, yet the override of the file inside it follows to lib/a.cbl.
		project.getFolder(new Path("src")).move(new Path("lib"), true, null);
		assertEquals("A.LOAD", manager.getOverriddenProperties(project.getFile(new Path("lib/a.cbl"))).get(0).getValue());

		// For a project, the old resource is found by name, so /Moving becomes /Moved with its
		// group intact.
		project.move(new Path("/Moved"), true, null);
		IProject moved = ResourcesPlugin.getWorkspace().getRoot().getProject("Moved");
		assertSame(group, manager.getCurrentPropertyGroup(moved));

		manager.save();
		manager = TestWorkspace.restart();
		// After the restart, the entries saved for moved paths still resolve, both for the renamed
		// file and for the file in the moved folder.
		assertEquals("File", manager.getCurrentPropertyGroup(moved.getFile(new Path("c.cbl"))).getName());
		assertEquals("A.LOAD", manager.getOverriddenProperties(moved.getFile(new Path("lib/a.cbl"))).get(0).getValue());
	}
}
