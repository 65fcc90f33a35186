/*
 * Checks how include-library registries are stored and read. The first test covers the text form:
 * systems, library order, removing and inserting libraries, empty paths and unknown system names.
 * The other tests store registries through a group assigned to a local project. They read them
 * back per language, and an override can switch the system in use. They also check languages whose
 * category instance the group lacks, and projects that are not local.
 */
package com.ibm.ftt.properties.local.include;

import static com.ibm.ftt.properties.local.TestWorkspace.cobolGroup;
import static com.ibm.ftt.properties.local.TestWorkspace.file;
import static com.ibm.ftt.properties.local.TestWorkspace.localProject;
import static com.ibm.ftt.properties.local.TestWorkspace.property;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.properties.IPropertyGroup;
import com.ibm.ftt.properties.local.LocalPropertyGroupManager;
import com.ibm.ftt.properties.local.TestWorkspace;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

class IncludeLibraryUtilsTest {

	/**
	 * Libraries come as name and path pairs. For ("SYSLIB", "A.COPY", "MYLIB", "B.COPY") the loop
	 * runs with i = 0 and 2. An odd count throws ArrayIndexOutOfBoundsException on libraries[i +
	 * 1].
	 */
	private static SystemIncludeLibraries system(boolean remote, String name, String... libraries) {
		SystemIncludeLibraries system = new SystemIncludeLibraries(remote, IncludeLibraryUtils.findSystem(name), "");
		for (int i = 0; i < libraries.length; i += 2) {
			system.addIncludeLibrary(new IncludeLibrary(libraries[i], libraries[i + 1]));
		}
		return system;
	}

	private static IncludeLibrariesRegistry remoteRegistry() {
		// With null text the registry starts empty.
		IncludeLibrariesRegistry registry = new IncludeLibrariesRegistry(true, null);
		registry.addSystemIncludeLibraries(system(true, "MVS1", "SYSLIB", "A.COPY", "MYLIB", "B.COPY"));
		registry.addSystemIncludeLibraries(system(true, "MVS2", "OTHER", "C.COPY", "SYSLIB", "D.COPY"));
		return registry;
	}

	private static List<String> names(List<IncludeLibrary> libraries) {
		List<String> names = new ArrayList<String>();
		for (IncludeLibrary library : libraries) {
			names.add(library.getLibraryName() + "=" + library.getLibraryPath());
		}
		return names;
	}

	@Test
	void storedFormKeepsSystemsLibrariesAndOrder() {
		// Parsing the text of a registry gives back the same systems, with libraries in the order
		// they were added.
		IncludeLibrariesRegistry read = new IncludeLibrariesRegistry(true, remoteRegistry().toString());
		assertEquals(List.of("SYSLIB=A.COPY", "MYLIB=B.COPY"), names(read.getSystemIncludeLibraries("MVS1").getIncludeLibraries()));
		assertEquals(List.of("OTHER=C.COPY", "SYSLIB=D.COPY"), names(read.getSystemIncludeLibraries("MVS2").getIncludeLibraries()));
		assertEquals(remoteRegistry().toString(), read.toString());

		SystemIncludeLibraries system = system(true, "MVS1", "A", "1", "B", "2", "a", "3", "C", "4");
		// Removal ignores case: "a" removes both A=1 and a=3, leaving B=2 and C=4.
		system.removeIncludeLibrary("a");
		// X is not in the list, so it is inserted at position 1, before C=4, giving B, X, C.
		system.updateIncludeLibrary("X", "9", 1);
		assertEquals(List.of("B=2", "X=9", "C=4"), names(system.getIncludeLibraries()));

		for (SystemIncludeLibraries emptyPaths : List.of(system(true, "MVS1", "A", "", "B", "2"), system(true, "MVS1", "A", "1", "B", ""))) {
			// The stored form is the body with its length, from formatLength, in front; an empty
			// path first or last must survive the round trip.
			String stored = IncludeLibraryUtils.formatLength(emptyPaths.toString()) + emptyPaths;
			assertEquals(stored, new IncludeLibrariesRegistry(true, stored).toString());
		}

		// Each name is stored after a four-digit length, so 0004MVS1 becomes 0007UNKNOWN, a system
		// that findSystem does not know.
		String unknown = system(true, "MVS1", "SYSLIB", "A.COPY").toString().replace("0004MVS1", "0007UNKNOWN");
		IncludeLibrariesRegistry kept = new IncludeLibrariesRegistry(true, IncludeLibraryUtils.formatLength(unknown) + unknown);
		// The unknown system reads back as null, but its libraries are kept.
		assertNull(kept._includeLibraries.get(0).getSystem());
		assertEquals(List.of("SYSLIB=A.COPY"), names(kept._includeLibraries.get(0).getIncludeLibraries()));
	}

	@Test
	void remoteLibrariesAreStoredInTheGroupAndReadBack() throws Exception {
		LocalPropertyGroupManager manager = TestWorkspace.fresh();
		IProject project = localProject("Remote Libraries");
		IFile file = file(project, "src/a.cbl");
		IPropertyGroup group = cobolGroup("Remote Libraries");
		manager.setCurrentPropertyGroup(project, group);

		IncludeLibraryUtils.setIncludeLibraryRegistry(remoteRegistry(), file, "COBOL", 2);
		IncludeLibraryUtils.setRemoteLibrariesSystem("MVS1", file, "COBOL", 1);
		assertEquals(remoteRegistry().toString(), IncludeLibraryUtils.getRemoteIncludeLibraryRegistry(file, "COBOL", 2).toString());
		assertEquals("MVS1", IncludeLibraryUtils.getRemoteLibrariesSystem(file, "COBOL", 2).getName());
		assertEquals(List.of("SYSLIB=A.COPY", "MYLIB=B.COPY"), names(IncludeLibraryUtils.getIncludeLibraries(file, "MVS1", "COBOL", 2)));
		// The current system is MVS1. "mylib" matches MYLIB despite case, and "ANY" and the empty
		// name also report true. OTHER exists only under MVS2, so it reports false.
		assertTrue(IncludeLibraryUtils.isRemoteLibrariesDefined("mylib", file, "COBOL", 2));
		assertTrue(IncludeLibraryUtils.isRemoteLibrariesDefined("ANY", file, "COBOL", 2));
		assertTrue(IncludeLibraryUtils.isRemoteLibrariesDefined("", file, "COBOL", 2));
		assertFalse(IncludeLibraryUtils.isRemoteLibrariesDefined("OTHER", file, "COBOL", 2));

		// An override on the file switches the system to MVS2, and then OTHER counts.
		manager.setOverride(file, property(group, "REMOTE_INCLUDE_LIBRARIES_SYSTEM"), "MVS2");
		assertEquals("MVS2", IncludeLibraryUtils.getRemoteLibrariesSystem(file, "COBOL", 2).getName());
		assertTrue(IncludeLibraryUtils.isRemoteLibrariesDefined("OTHER", file, "COBOL", 2));
	}

	@Test
	void localLibrariesAndLanguagesWithoutACategoryInstance() throws Exception {
		LocalPropertyGroupManager manager = TestWorkspace.fresh();
		IProject project = localProject("Local Libraries");
		IFile file = file(project, "a.cbl");
		IPropertyGroup group = cobolGroup("Local Libraries");
		manager.setCurrentPropertyGroup(project, group);
		IncludeLibrariesRegistry local = new IncludeLibrariesRegistry(false, null);
		local.addSystemIncludeLibraries(system(false, "LOCAL", "SYSLIB", "/copy"));
		// The local registry is stored as text in INCLUDE_LIBRARIES of the group's COBOL_SETTINGS
		// instance.
		group.getCategoryInstances().get(0).setValue("INCLUDE_LIBRARIES", local.toString());

		assertEquals(local.toString(), IncludeLibraryUtils.getLocalIncludeLibraryRegistry(file, "COBOL", 2).toString());
		assertEquals(List.of("SYSLIB=/copy"), names(IncludeLibraryUtils.getIncludeLibraries(file, "LOCAL", "COBOL", 2)));

		// The group has no instance for PLI, so nothing is stored: the PLI registry reads back
		// empty and the COBOL remote property stays null.
		IncludeLibraryUtils.setIncludeLibraryRegistry(remoteRegistry(), file, "PLI", 2);
		assertEquals("", IncludeLibraryUtils.getRemoteIncludeLibraryRegistry(file, "PLI", 2).toString());
		assertNull(property(group, "REMOTE_INCLUDE_LIBRARIES").getValue());
		// A file in a project without the local nature gives null here instead of an exception.
		assertNull(IncludeLibraryUtils.getRemoteIncludeLibraryRegistry(file(TestWorkspace.project("Not Local"), "a.cbl"), "COBOL", 2));
	}
}
