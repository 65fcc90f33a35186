/*
 * Checks what the local manager writes to its state files and reads back. The test saves, drops
 * the loaded container with restart and compares the reloaded groups, assignments and overrides.
 * It also covers notices for saving and renaming, how export and import round-trip, and how import
 * refuses a known name or an unknown category.
 */
package com.ibm.ftt.properties.local;

import static com.ibm.ftt.properties.local.TestWorkspace.cobolGroup;
import static com.ibm.ftt.properties.local.TestWorkspace.file;
import static com.ibm.ftt.properties.local.TestWorkspace.localProject;
import static com.ibm.ftt.properties.local.TestWorkspace.property;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ftt.properties.DuplicatePropertyGroupException;
import com.ibm.ftt.properties.IProperty;
import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.IPropertyGroupContainer;
import com.ibm.ftt.properties.UnregisteredCategoryException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;

class PersistenceTest {

	/**
	 * JUnit makes a new instance for each test method, so told starts empty in every test.
	 */
	private final List<String> told = new ArrayList<String>();

	private final ILocalResourcePropertyGroupListener listener = new ILocalResourcePropertyGroupListener() {
		public void assignedPropertyGroupChanged(IResource resource, IPropertyGroup newGroup) {
		}
		public void localPropertyGroupsSaved() {
			told.add("saved");
		}
		public void propertyGroupRenamed(IPropertyGroup group, String oldName) {
			told.add(oldName + " -> " + group.getName());
		}
	};

	@Test
	void groupsAssignmentsAndOverridesSurviveARestart() throws Exception {
		LocalPropertyGroupManager manager = TestWorkspace.fresh();
		IProject project = localProject("Saved");
		IFile file = file(project, "src/a.cbl");
		IPropertyGroup group = cobolGroup("Saved");
		group.getCategoryInstances().get(0).setValue("PROGRAM_LOOKUP_PATH", "A.LOAD");
		manager.setCurrentPropertyGroup(project, group);
		manager.setOverride(file, property(group, "PROGRAM_LOOKUP_PATH"), "B.LOAD");
		manager.addListener(listener);
		manager.save();
		manager.removeListener(listener);
		// One save gives one notice.
		assertEquals(List.of("saved"), told);

		manager = TestWorkspace.restart();
		IPropertyGroup loaded = manager.getCurrentPropertyGroup(project);
		// cobolGroup sets the description to the name plus " description", and that survives the
		// reload.
		assertEquals("Saved description", loaded.getDescription());
		assertEquals("A.LOAD", property(loaded, "PROGRAM_LOOKUP_PATH").getValue());
		// The file inherits exactly the reloaded group object from its project.
		assertSame(loaded, manager.getCurrentPropertyGroup(file, true));
		List<IProperty> overrides = manager.getOverriddenProperties(file);
		assertEquals("B.LOAD", overrides.get(0).getValue());
		// The reloaded override links to the category instance of the reloaded group itself.
		assertSame(loaded.getCategoryInstances().get(0), overrides.get(0).getCategoryInstance());

		manager.getPropertyGroupContainers().get(0).deletePropertyGroup(loaded);
		manager.save();
		// With no groups left, saving leaves no group file instead of writing an empty one.
		assertFalse(PropertyFiles.getPropertyGroupFile().exists());
	}

	@Test
	void renamedGroupIsToldAndKeepsItsResources() throws Exception {
		LocalPropertyGroupManager manager = TestWorkspace.fresh();
		IProject project = localProject("Renamed");
		IPropertyGroup group = cobolGroup("Before");
		manager.setCurrentPropertyGroup(project, group);
		manager.save();
		manager.addListener(listener);
		// Setting the name alone sends the notice, with the old name and the new one.
		group.setName("After");
		manager.removeListener(listener);
		assertEquals(List.of("Before -> After"), told);
		manager.save();

		// The project's assignment follows the new name through a save and a restart.
		assertEquals("After", TestWorkspace.restart().getCurrentPropertyGroup(project).getName());
	}

	@Test
	void importAddsGroupsUnlessACategoryOrANameIsRefused() throws Exception {
		LocalPropertyGroupManager manager = TestWorkspace.fresh();
		IPropertyGroupContainer container = manager.getPropertyGroupContainers().get(0);
		IPropertyGroup group = cobolGroup("Exported");
		group.getCategoryInstances().get(0).setValue("INCLUDE_LIBRARIES", "SYSLIB");
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		container.exportPropertyGroups(List.of(group), output);
		// The export is read as ISO-8859-1, and stream encodes with the same charset, so the bytes
		// round-trip unchanged.
		String exported = output.toString("ISO-8859-1");

		// The exported group still exists, so importing it again is refused by name.
		assertThrows(DuplicatePropertyGroupException.class, () -> container.importPropertyGroups(stream(exported)));
		UnregisteredCategoryException refused = assertThrows(UnregisteredCategoryException.class,
				() -> container.importPropertyGroups(stream(exported.replace("COBOL_SETTINGS", "NO_SETTINGS"))));
		assertEquals("NO_SETTINGS", refused.getDetails());
		// Neither refused import added a group.
		assertEquals(List.of(group), container.getPropertyGroups());

		container.deletePropertyGroup(group);
		manager.save();
		// Once the group is deleted, the same text imports, and its value is still there after a
		// save and a restart.
		container.importPropertyGroups(stream(exported));
		manager.save();
		IPropertyGroup imported = TestWorkspace.restart().getPropertyGroupContainers().get(0).getPropertyGroups().get(0);
		assertEquals("SYSLIB", property(imported, "INCLUDE_LIBRARIES").getValue());
	}

	private static ByteArrayInputStream stream(String text) throws Exception {
		return new ByteArrayInputStream(text.getBytes("ISO-8859-1"));
	}
}
