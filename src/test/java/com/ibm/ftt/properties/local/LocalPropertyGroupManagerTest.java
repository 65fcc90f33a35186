/*
 * Checks the local manager's rules for groups, assignments and overrides. Group names and category
 * instances must be unique, and values need registered properties. Deleting a group drops the
 * assignments that point to it, even after a restart. Assignments are inherited only on request,
 * and listeners hear of them. Non-local resources are refused. An override must come from the
 * resource's own group.
 */
package com.ibm.ftt.properties.local;

import static com.ibm.ftt.properties.local.TestWorkspace.cobolGroup;
import static com.ibm.ftt.properties.local.TestWorkspace.file;
import static com.ibm.ftt.properties.local.TestWorkspace.localProject;
import static com.ibm.ftt.properties.local.TestWorkspace.property;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.properties.DuplicateInstanceException;
import com.ibm.ftt.properties.DuplicatePropertyGroupException;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.IPropertyGroupContainer;
import com.ibm.ftt.properties.IllegalPropertyException;
import com.ibm.ftt.properties.UnregisteredPropertyException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LocalPropertyGroupManagerTest {

	private LocalPropertyGroupManager manager;

	@BeforeEach
	void setUp() {
		// fresh deletes both state files and drops the loaded container, so no group of an earlier
		// test is seen; workspace resources are not deleted, hence each test uses names of its
		// own.
		manager = TestWorkspace.fresh();
	}

	@Test
	void groupsRefuseDuplicatesAndUnregisteredProperties() throws Exception {
		IPropertyGroupContainer container = manager.getPropertyGroupContainers().get(0);
		IPropertyGroup group = cobolGroup("Groups");
		// cobolGroup already made a group named "Groups", so a second group of that name is
		// refused.
		assertThrows(DuplicatePropertyGroupException.class, () -> container.createPropertyGroup("Groups", ""));
		// cobolGroup already added a COBOL_SETTINGS instance, so a second instance of that
		// category is refused.
		assertThrows(DuplicateInstanceException.class,
				() -> group.addCategoryInstance(manager.getCategory("COBOL_SETTINGS").makeInstance()));
		assertThrows(UnregisteredPropertyException.class, () -> group.getCategoryInstances().get(0).setValue("NO_SUCH", "x"));
		// None of the refused calls left anything behind: the container still holds just the one
		// group.
		assertEquals(List.of(group), container.getPropertyGroups());
	}

	@Test
	void deletedGroupLeavesItsResources() throws Exception {
		IProject project = localProject("Deleted");
		IPropertyGroup group = cobolGroup("Deleted");
		manager.setCurrentPropertyGroup(project, cobolGroup("Project"));
		manager.setCurrentPropertyGroup(file(project, "a.cbl"), group);
		manager.getPropertyGroupContainers().get(0).deletePropertyGroup(group);
		// The file's own assignment is gone; the one-argument lookup does not fall back to the
		// project's group.
		assertNull(manager.getCurrentPropertyGroup(project.getFile(new Path("a.cbl"))));

		// After a restart the map holds the assignment by name until it is looked up
		manager.save();
		manager = TestWorkspace.restart();
		IPropertyGroupContainer container = manager.getPropertyGroupContainers().get(0);
		// After the restart only the group "Project" remains, and it is deleted before the
		// project's assignment to it has been looked up.
		container.deletePropertyGroup(container.getPropertyGroups().get(0));
		manager.save();
		manager = TestWorkspace.restart();
		// A new group that reuses the name must not pick up the old assignment; that shows the
		// deletion cleared it by name.
		cobolGroup("Project");
		assertNull(manager.getCurrentPropertyGroup(project));
	}

	@Test
	void assignmentIsInheritedAndTold() throws Exception {
		IProject project = localProject("Assigned");
		IFile file = file(project, "src/a.cbl");
		IPropertyGroup group = cobolGroup("Assigned");
		// Collects each resource passed to the listener's assignment notice.
		List<IResource> told = new ArrayList<IResource>();
		ILocalResourcePropertyGroupListener listener = new ILocalResourcePropertyGroupListener() {
			public void assignedPropertyGroupChanged(IResource resource, IPropertyGroup newGroup) {
				told.add(resource);
			}
			public void localPropertyGroupsSaved() {
			}
			public void propertyGroupRenamed(IPropertyGroup renamed, String oldName) {
			}
		};
		manager.addListener(listener);
		manager.setCurrentPropertyGroup(project, group);
		manager.removeListener(listener);

		// Only the resource that was assigned is reported, not the file below it.
		assertEquals(List.of(project), told);
		assertEquals(group, manager.getCurrentPropertyGroup(project));
		// Without the flag, only a direct assignment counts; with true, the lookup walks up to the
		// project's group.
		assertNull(manager.getCurrentPropertyGroup(file));
		assertEquals(group, manager.getCurrentPropertyGroup(file, true));
	}

	@Test
	void resourcesOutsideLocalProjectsAreRefused() throws Exception {
		IProject plain = TestWorkspace.project("Plain");
		IPropertyGroup group = cobolGroup("Refused");
		assertThrows(IllegalResourceException.class, () -> manager.setCurrentPropertyGroup(plain, group));
		// Even with inheritance asked for, a file in a project without the local nature is
		// refused.
		assertThrows(IllegalResourceException.class, () -> manager.getCurrentPropertyGroup(file(plain, "a.cbl"), true));
		// The workspace root belongs to no project, so it is refused as well.
		assertThrows(IllegalResourceException.class,
				() -> manager.getOverriddenProperties(ResourcesPlugin.getWorkspace().getRoot()));
	}

	@Test
	void overridesCarryTheirValueUntilDeleted() throws Exception {
		IProject project = localProject("Overrides");
		IFile file = file(project, "src/a.cbl");
		IPropertyGroup group = cobolGroup("Overrides");
		manager.setCurrentPropertyGroup(project, group);

		manager.setOverride(file, property(group, "PROGRAM_LOOKUP_PATH"), "A.LOAD");
		// Setting the same property again replaces its value, so the file ends with two overrides,
		// not three.
		manager.setOverride(file, property(group, "PROGRAM_LOOKUP_PATH"), "B.LOAD");
		manager.setOverride(file, property(group, "INCLUDE_LIBRARIES"), "SYSLIB");
		assertEquals(2, manager.getOverriddenProperties(file).size());
		assertEquals("B.LOAD", manager.getOverriddenProperties(file).get(0).getValue());
		// The override points back to the category instance of the group it came from.
		assertEquals(group.getCategoryInstances().get(0), manager.getOverriddenProperties(file).get(0).getCategoryInstance());

		manager.deleteOverride(file, property(group, "PROGRAM_LOOKUP_PATH"));
		assertEquals("INCLUDE_LIBRARIES", manager.getOverriddenProperties(file).get(0).getName());
		// Removes every override of that category still on the file, here INCLUDE_LIBRARIES.
		manager.deleteOverriddenPropertiesInCategory(file, manager.getCategory("COBOL_SETTINGS"));
		assertTrue(manager.getOverriddenProperties(file).isEmpty());
	}

	@Test
	void overrideOutsideTheResourcesGroupIsRefused() throws Exception {
		IProject project = localProject("Illegal");
		IFile file = file(project, "a.cbl");
		IPropertyGroup other = cobolGroup("Other");
		// With no group on the file yet, a property of any group is refused.
		assertThrows(IllegalPropertyException.class, () -> manager.setOverride(file, property(other, "PROGRAM_LOOKUP_PATH"), "X"));
		manager.setCurrentPropertyGroup(project, cobolGroup("Illegal"));
		// After the project gets a group, a property of a different group is still refused.
		assertThrows(IllegalPropertyException.class, () -> manager.setOverride(file, property(other, "PROGRAM_LOOKUP_PATH"), "X"));
	}
}
